/*
 * Starts an internet firmware upgrade on one device and follows it by polling the device's web
 * pages, reporting each step and percentage to an UpdateListener. startUpdate builds the base,
 * download and status URLs from the node address and hands them to an AsyncTask. The task's
 * background work runs the phases in a fixed order: wait for the device to answer again, track the
 * download, track the update, and optionally wait for a reboot. Each phase loops on a volatile
 * flag that an HTTP callback clears, while waitingForHttpResponse keeps at most one request chain
 * open. Progress and the final Done report arrive through onProgressUpdate and onPostExecute,
 * which AsyncTask runs on the main thread.
 */
package com.renridor.librecontroller.util;

import android.os.AsyncTask;
import android.util.Log;

import com.renridor.librecontroller.lssdp.DdmsNode;
import com.renridor.okhttplib.OkHttpManager;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

public class FirmwareUtil {

    /**
     * Steps reported to the listener. Each ordinal travels through publishProgress and is mapped
     * back in onProgressUpdate; this code never publishes Undefined.
     */
    public enum UpdateStep {
        Undefined,
        Initialize,
        Download,
        Update,
        Apply,
        Done
    }

    public interface UpdateListener {
        /**
         * progress is a percentage for Download and Update, both of which first report 0.
         * Initialize, Apply and Done carry -1, since they have no percentage.
         */
        void onRefresh(DdmsNode node, UpdateStep step, int progress);
    }

    /**
     * Same as the four-argument form with requestBootup true, so the Apply wait runs.
     */
    public static void startUpdate(DdmsNode node, String fileFullPath, UpdateListener listener) {
        startUpdate(node, fileFullPath, listener, true);
    }

    public static void startUpdate(DdmsNode node, String fileFullPath
            , UpdateListener listener, boolean requestBootup) {
        node.triggerInternetUpgrade(fileFullPath);

        String updateWebPrefix = String.format("%s%s", UrlConst.HTTP_PREFIX, node.address);
        String updateDownload = String.format("%s%s", updateWebPrefix, UrlConst.DOWNLOAD);
        String updateStatus = String.format("%s%s", updateWebPrefix, UrlConst.UPDATE_STATUS);

        // AsyncTask allows execute only once per instance, so each update gets a new task.
        new UpdateAsyncTask(node, listener, requestBootup).execute(
                updateWebPrefix, updateDownload, updateStatus, updateWebPrefix);
    }

    interface UrlConst {
        String HTTP_PREFIX = "http://";
        String DOWNLOAD = "/downloading.asp";
        String UPDATE_STATUS = "/status.asp";
    }

    private static class UpdateAsyncTask extends AsyncTask<String,Integer,Boolean> {
        private static final String TAG = "UpdateAsyncTask";

        DdmsNode node;
        UpdateListener listener;
        boolean requestBootup;
        /**
         * Phase loop flags. They are volatile because the response callbacks write them while the
         * polling loop in doInBackground reads them.
         */
        volatile boolean rebooting;
        volatile boolean downloading;
        volatile boolean updating;
        volatile boolean applying;
        /**
         * Set while a request chain is outstanding. The loops send nothing new while it is set, so
         * polls do not pile up when the device is slow.
         */
        volatile boolean waitingForHttpResponse;

        UpdateAsyncTask(DdmsNode node, UpdateListener listener, boolean requestBootup) {
            this.node = node;
            this.listener = listener;
            this.requestBootup = requestBootup;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        /**
         * Returns false only when a sleep is interrupted, which stops at the current phase;
         * onPostExecute ignores the result and reports Done either way.
         */
        @Override
        protected Boolean doInBackground(String... params) {
            try {
                // wait until the device is reachable again
                refreshInitialize(params[0]);

                // with download
                refreshDownload(params[1], params[2]);

                // track the firmware update
                refreshUpdate(params[2]);

                // reboot
                if (requestBootup) {
                    refreshApply(params[3]);
                }
                return true;
            } catch (InterruptedException e) {
                e.printStackTrace();
                return false;
            }
        }

        /**
         * Any HTTP response, whatever its status, ends the wait. A failure means the device is
         * still down, and the next try comes about 2 s later.
         */
        private void refreshInitialize(String updateUrl) throws InterruptedException {
            publishProgress(UpdateStep.Initialize.ordinal(), -1);

            //wait for device to completely shut down
            Thread.sleep(10000);
            rebooting = true;
            waitingForHttpResponse = false;
            while (rebooting) {
                if (waitingForHttpResponse) {
                    // http still pending ...
                    Thread.sleep(2000);
                    continue;
                }
                waitingForHttpResponse = true;
                OkHttpManager.getResponse(updateUrl,
                        new Callback() {
                            @Override
                            public void onFailure(Call call, IOException e) {
                                Log.d(TAG, node.address + " rebooting");
                                waitingForHttpResponse = false;
                            }
                            @Override
                            public void onResponse(Call call, Response response) throws
                                    IOException {
                                Log.d(TAG, node.address + " reboot success");
                                response.close();
                                rebooting = false;
                                waitingForHttpResponse = false;
                            }
                        });
                // Pacing: 2 s after each send, plus 2 s per pass while the request is still
                // pending.
                Thread.sleep(2000);
            }

        }

        /**
         * Ends only when the status page shows an update percentage above 0, which is taken as the
         * download being complete, and Download 100 is then published. Otherwise the download page
         * is fetched, and its percentage is published when above 0.
         */
        private void refreshDownload(final String downloadUrl, final String updateUrl)
                throws InterruptedException {
            publishProgress(UpdateStep.Download.ordinal(), 0);

            downloading = true;
            waitingForHttpResponse = false;
            while (downloading) {
                if (waitingForHttpResponse) {
                    // http still pending ...
                    Thread.sleep(1000);
                    continue;
                }
                // check the update status first, fall back to the download page
                waitingForHttpResponse = true;
                // When the status page answers without update progress, waitingForHttpResponse
                // stays true until the nested download request completes, so status and download
                // requests never overlap.
                OkHttpManager.getResponse(updateUrl,
                        new Callback() {
                            @Override
                            public void onFailure(Call call, IOException e) {
                                Log.d(TAG, node.address + " refreshDownload(updateUrl) failed");
                                OkHttpManager.getResponse(downloadUrl, new Callback() {
                                    @Override
                                    public void onFailure(Call call, IOException e) {
                                        Log.d(TAG, node.address + " refreshDownload failed");
                                        waitingForHttpResponse = false;
                                    }

                                    @Override
                                    public void onResponse(Call call, Response response) throws IOException {
                                        waitingForHttpResponse = false;
                                        String html = response.body().string();
                                        int progress = httpGetDownloadProgress(html);
                                        Log.d(TAG, node.address + " download: " + progress);

                                        if (progress > 0) {
                                            publishProgress(UpdateStep.Download.ordinal(), progress);
                                        }
                                    }
                                });
                            }

                            @Override
                            public void onResponse(Call call, Response response) throws IOException {
                                String html = response.body().string();
                                int progress = httpGetUpdateProgress(html);
                                Log.d(TAG, node.address + " checking update: " + progress);
                                if (progress > 0) {
                                    waitingForHttpResponse = false;
                                    downloading = false;
                                    publishProgress(UpdateStep.Download.ordinal(), 100);
                                } else {
                                    OkHttpManager.getResponse(downloadUrl, new Callback() {
                                        @Override
                                        public void onFailure(Call call, IOException e) {
                                            Log.d(TAG, node.address + " refreshDownload failed");
                                            waitingForHttpResponse = false;
                                        }

                                        @Override
                                        public void onResponse(Call call, Response response) throws IOException {
                                            waitingForHttpResponse = false;
                                            String html = response.body().string();
                                            int progress = httpGetDownloadProgress(html);
                                            Log.d(TAG, node.address + " download: " + progress);

                                            if (progress > 0) {
                                                publishProgress(UpdateStep.Download.ordinal(), progress);
                                            }
                                        }
                                    });
                                }
                            }
                        });

                Thread.sleep(1000);
            }
        }

        /**
         * Ends when httpGetUpdateProgress returns 100, either from a parsed "100" or from the
         * reboot message. Values of 0 or -1 are not published and do not stop the loop.
         */
        private void refreshUpdate(final String updateUrl) throws InterruptedException {
            publishProgress(UpdateStep.Update.ordinal(), 0);

            updating = true;
            waitingForHttpResponse = false;
            while (updating) {
                if (waitingForHttpResponse) {
                    // http still pending ...
                    Thread.sleep(1000);
                    continue;
                }

                waitingForHttpResponse = true;
                OkHttpManager.getResponse(updateUrl, new Callback() {
                    @Override
                    public void onFailure(Call call, IOException e) {
                        Log.d(TAG, node.address + " refreshUpdate failed");
                        waitingForHttpResponse = false;
                    }

                    @Override
                    public void onResponse(Call call, Response response) throws IOException {
                        waitingForHttpResponse = false;

                        String html = response.body().string();
                        int progress = httpGetUpdateProgress(html);
                        Log.d(TAG, node.address + " update: " + progress);
                        if (progress > 0) {
                            //http succeed, trace next state
                            publishProgress(UpdateStep.Update.ordinal(), progress);
                            if (progress == 100) {
                                updating = false;
                            }
                        }
                    }
                });

                Thread.sleep(1000);
            }
        }

        /**
         * Same reachability wait as refreshInitialize, polling the base URL every 2 s after a 10 s
         * pause. It does not reset waitingForHttpResponse; the last refreshUpdate response set it
         * false before clearing updating.
         */
        private void refreshApply(String updateUrl) throws InterruptedException {
            //wait for device to completely shut down
            publishProgress(UpdateStep.Apply.ordinal(), -1);
            Thread.sleep(10000);

            applying = true;
            while (applying) {
                if (waitingForHttpResponse) {
                    Thread.sleep(2000);
                    continue;
                }
                waitingForHttpResponse = true;
                OkHttpManager.getResponse(updateUrl,
                        new Callback() {
                            @Override
                            public void onFailure(Call call, IOException e) {
                                Log.d(TAG, node.address + " applying");
                                waitingForHttpResponse = false;
                            }
                            @Override
                            public void onResponse(Call call, Response response) throws
                                    IOException {
                                Log.d(TAG, node.address + " apply success");
                                response.close();
                                waitingForHttpResponse = false;
                                applying = false;
                            }
                        });
                Thread.sleep(2000);
            }

            // Adds another 10 s after the device first answers before the task finishes and Done
            // is reported.
            Thread.sleep(10000);
        }

        /**
         * Returns the integer between the progress marker and "% completed". For "...Download is
         * in progress...35% completed</b>" the text between is "35", giving 35. If either marker
         * is missing or that text is not an integer, the result is -1.
         */
        private int httpGetDownloadProgress(String html) {
            int ret = -1;
            // <b>Download is in progress...35% completed</b>
            //<b>Download is in progress...1% completed</b><15hr 32min left>&nbsp
            int l = html.indexOf("Download is in progress...");
            if (l != -1) {
                int r = html.indexOf("% completed", l);
                if (r != -1) {
                    String s = html.substring(l + "Download is in progress...".length(), r).trim();
                    try {
                        ret = Integer.parseInt(s);
                    } catch (NumberFormatException e) {
                        ret = -1;
                    }
                }
            }

            return ret;
        }

        /**
         * The reboot message counts as 100 even without a percentage. Otherwise "Firmware upload
         * status: 42% completed" gives 42 after trimming. A missing marker or non-numeric text
         * gives -1.
         */
        private int httpGetUpdateProgress(String html) {
            int ret = -1;
            if (html.contains("Updating host image and rebooting to Application")) {
                ret = 100;
            } else {
                int l = html.indexOf("Firmware upload status:");
                if (l != -1) {
                    int r = html.indexOf("% completed", l);
                    if (r != -1) {
                        String s = html.substring(l + "Firmware upload status:".length(), r).trim();
                        try {
                            ret = Integer.parseInt(s);
                        } catch (NumberFormatException e) {
                            ret = -1;
                        }
                    }
                }
            }

            return ret;
        }

        @Override
        protected void onProgressUpdate(Integer... values) {
            super.onProgressUpdate(values);
            // values[0] is a step ordinal and values[1] the progress: the pair sent by every
            // publishProgress call.
            listener.onRefresh(node, UpdateStep.values()[values[0]], values[1]);
        }

        @Override
        protected void onPostExecute(Boolean aBoolean) {
            super.onPostExecute(aBoolean);
            // Done with -1 is sent whether the task completed or was interrupted.
            listener.onRefresh(node, UpdateStep.Done, -1);
        }
    }


}
