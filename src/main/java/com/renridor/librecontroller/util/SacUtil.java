/*
 * Talks to a speaker's setup web server over HTTP: it reads the device name and the Wi-Fi networks
 * the speaker sees, then posts the chosen network's credentials back. A scan runs as a callback
 * chain: loadScanResult asks for the device name, that response starts the scan-result request,
 * and the parsed list goes to SacScanListener. The node variants skip the name request, take the
 * name from the DdmsNode and build their URLs from its address. A request that fails at the
 * transport level is sent again with retry lowered by one, and onScanFailure fires once retry is
 * zero, so retry n allows n + 1 attempts.
 */
package com.renridor.librecontroller.util;

import android.text.Html;
import android.text.TextUtils;
import android.util.Log;

import com.renridor.librecontroller.lssdp.DdmsNode;
import com.renridor.librecontroller.model.SacScanResult;
import com.renridor.okhttplib.OkHttpManager;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * <p>
 * SacUtil: SAC 设置
 */

public class SacUtil {
    private static final String TAG = "SacUtil";

    /**
     * JSON keys of the scan-result body, which parseScanResult expects in the shape
     * {"Items":[{"SSID":"Home","Security":"WPA2"}]}.
     */
    public interface SsidTokens {
        String KEY_ITEMS = "Items";
        String KEY_SSID = "SSID";
        String KEY_SECURITY = "Security";
    }

    /**
     * HOST is read from the system property once, when this interface is first initialized, so
     * setting the property later does not change these URLs. The first three URLs always use HOST;
     * the _NODE formats take a device address through String.format and fix port 80.
     */
    public interface Urls {
        // Setting platinlife.sac.host: the device's own access point address.
        String HOST = System.getProperty("platinlife.sac.host", "192.168.43.1:80");
        String DEVICE_NAME = "http://" + HOST + "/devicename.asp";
        String SCAN_RESULT = "http://" + HOST + "/scanresult.asp";
        String SAC_CONFIGURATION = "http://" + HOST + "/goform/HandleSACConfiguration";

        String SCAN_RESULT_NODE = "http://%s:80";
        String SAC_CONFIGURATION_NODE = "http://%s:80/goform/HandleSACConfiguration";
    }

    public interface Params {
        String SSID = "SSID";
        String PASSPHRASE = "Passphrase";
        String SECURITY = "Security";
        String DEVICENAME = "Devicename";
    }

    /**
     * Keeps the order of Items and keeps duplicate SSIDs, but drops entries whose SSID is empty:
     * Items with SSIDs "A", "" and "A" give two results. An empty Items array gives an empty list.
     * A missing Items key, or an item without SSID or Security, makes getJSONArray or getString
     * throw JSONException.
     */
    public static List<SacScanResult> parseScanResult(String jsonStr) throws JSONException {
        List<SacScanResult> sacScanResults = new ArrayList<>();
        JSONObject jsonObject = new JSONObject(jsonStr);
        JSONArray jsonArray = jsonObject.getJSONArray(SsidTokens.KEY_ITEMS);
        for (int i = 0; i < jsonArray.length(); i++) {
            JSONObject itemJSONObject = jsonArray.getJSONObject(i);
            String ssid = itemJSONObject.getString(SsidTokens.KEY_SSID);
            String security = itemJSONObject.getString(SsidTokens.KEY_SECURITY);
            if (!TextUtils.isEmpty(ssid)) {
                sacScanResults.add(new SacScanResult(ssid, security));
            }
        }
        return sacScanResults;
    }

    /**
     * Receives the end of a scan chain: the device name with the parsed networks, or a failure
     * with no detail.
     */
    public interface SacScanListener {
        void onScanSuccess(String deviceName, List<SacScanResult> sacScanResults);

        void onScanFailure();
    }

    public interface SacSaveListener {
        void onSuccess();

        void onFailure();
    }

    /**
     * The retry count covers only the device-name request; the scan request that follows always
     * starts with retry 1. With retry 2 there are up to three name attempts, then up to two scan
     * attempts.
     */
    public static void loadScanResult(int retry, final SacScanListener scanListener) {
        getDeviceName(retry, scanListener);
    }

    /**
     * Uses ddmsNode.name as the device name without a name request, so retry applies to the scan
     * request alone.
     */
    public static void loadScanResult(final DdmsNode ddmsNode, int retry, final SacScanListener scanListener) {
        getScanResult(ddmsNode, retry, ddmsNode.name, scanListener);
    }

    static void getDeviceName(final int retry, final SacScanListener scanListener) {
        OkHttpManager.getResponse(Urls.DEVICE_NAME, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Log.e(TAG, "get device name error");
                if (retry > 0) {
                    getDeviceName(retry - 1, scanListener);
                } else {
                    scanListener.onScanFailure();
                }
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // string() reads the whole body into memory and closes it, so the body can be read
                // only once.
                String deviceResult = response.body().string();
                Log.d(TAG, "device name: " + deviceResult);
                {
                    String logStr = deviceResult;
                    if (deviceResult.length() > 64) {
                        logStr = deviceResult.substring(0, 64);
                    }
                    Log.d(TAG, "device name: " + logStr);
                }
                // The body is trimmed and its HTML decoded, so "Kitchen &amp; Bath\n" becomes
                // "Kitchen & Bath".
                String deviceName = Html.fromHtml(deviceResult.trim()).toString();
                // The scan step gets a fixed retry of 1, whatever retry this call had.
                getScanResult(1, deviceName, scanListener);
            }
        });
    }

    /**
     * Failures retry like getDeviceName. A body that fails to parse gives onScanFailure, without a
     * retry.
     */
    static void getScanResult(final int retry, final String deviceName, final SacScanListener scanListener) {
        OkHttpManager.getResponse(Urls.SCAN_RESULT, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Log.e(TAG, "get device name error");
                if (retry > 0) {
                    getScanResult(retry - 1, deviceName, scanListener);
                } else {
                    scanListener.onScanFailure();
                }
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String scanResult = response.body().string();
                {
                    String logStr = scanResult;
                    if (scanResult.length() > 64) {
                        logStr = scanResult.substring(0, 64);
                    }
                    Log.d(TAG, "scan result: " + logStr);
                }
                try {
                    List<SacScanResult> sacScanResults = parseScanResult(scanResult);
                    scanListener.onScanSuccess(deviceName, sacScanResults);
                } catch (JSONException e) {
                    e.printStackTrace();
                    scanListener.onScanFailure();
                }
            }
        });
    }

    static void getScanResult(final DdmsNode ddmsNode, final int retry, final String deviceName, final SacScanListener scanListener) {
        // The node address fills the %s of SCAN_RESULT_NODE, so the list is fetched from the root
        // path of that node on port 80.
        String urlScanResult = String.format(Urls.SCAN_RESULT_NODE, ddmsNode.address);
        Log.e(TAG, urlScanResult + "   " + deviceName);
        OkHttpManager.getResponse(urlScanResult, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Log.e(TAG, "get device name error");
                if (retry > 0) {
                    getScanResult(ddmsNode, retry - 1, deviceName, scanListener);
                } else {
                    scanListener.onScanFailure();
                }
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String scanResult = response.body().string();
                {
                    String logStr = scanResult;
                    if (scanResult.length() > 64) {
                        logStr = scanResult.substring(0, 64);
                    }
                    Log.d(TAG, "scan result: " + logStr);
                }
                // As in the host variant, a body that is not valid scan JSON ends the chain with
                // onScanFailure and is not retried.
                try {
                    List<SacScanResult> sacScanResults = parseScanResult(scanResult);
                    scanListener.onScanSuccess(deviceName, sacScanResults);
                } catch (JSONException e) {
                    e.printStackTrace();
                    scanListener.onScanFailure();
                }
            }
        });
    }

    /**
     * 保存和手机连接的wifi信息
     *
     * @param scanResult the wifi scan result
     * @param password   the wifi password
     */
    public static void saveNetworkSetup(final String deviceName, final SacScanResult scanResult,
                                        final String password, final SacSaveListener listener) {
        // Double-brace initialization builds an anonymous HashMap subclass that captures the final
        // parameters; the map gives no field order. The SSID goes through ssidFromHtml while
        // Security is sent as scanned.
        Map<String, String> paramMap = new HashMap<String, String>() {{
            put(Params.SSID, scanResult.ssidFromHtml());
            put(Params.PASSPHRASE, password);
            put(Params.SECURITY, scanResult.security);
            put(Params.DEVICENAME, deviceName);
        }};
        OkHttpManager.postRequestNoEncode(Urls.SAC_CONFIGURATION, paramMap, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                listener.onFailure();
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // The body is not read, so the response is closed here. The status code is not
                // looked at: any response passed to onResponse reports onSuccess, and only
                // onFailure reports failure.
                response.close();
                listener.onSuccess();
            }
        });
    }

    /**
     * 保存和手机连接的wifi信息
     *
     * @param ddmsNode   the checked DDMS node
     * @param scanResult the wifi scan result
     * @param password   the wifi password
     */
    public static void saveNetworkSetup(final DdmsNode ddmsNode, final SacScanResult scanResult,
                                        final String password, final SacSaveListener listener) {
        Map<String, String> paramMap = new HashMap<String, String>() {{
            put(Params.SSID, scanResult.ssidFromHtml());
            put(Params.PASSPHRASE, password);
            put(Params.SECURITY, scanResult.security);
            put(Params.DEVICENAME, ddmsNode.name);
        }};
        // Same request as the host variant, but sent to the node's address and carrying the node's
        // name as Devicename.
        String urlSacConfiguration = String.format(Urls.SAC_CONFIGURATION_NODE, ddmsNode.address);
        OkHttpManager.postRequestNoEncode(urlSacConfiguration, paramMap, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                listener.onFailure();
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                response.close();
                listener.onSuccess();
            }
        });
    }

    public static LinkedHashMap<String, String> WifiScanSSIDSecurityMap = new LinkedHashMap<>();
}
