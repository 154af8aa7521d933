/*
 * Keeps one shared copy of the NorthStar firmware catalogue, fetched over HTTP in the background
 * and parsed into a FirmwareInfo. Until a response is parsed, northStartInfo is null. During that
 * time updateAvailable returns false and getFirmwareInfo returns null, even for NorthStar nodes. A
 * node counts as NorthStar when its model type matches either model name, ignoring case; other
 * nodes get false or null from every query.
 */
package com.renridor.platinlife.util;

import android.util.Log;

import com.renridor.librecontroller.lssdp.DdmsNode;
import com.renridor.librecontroller.model.FirmwareInfo;
import com.renridor.okhttplib.OkHttpManager;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

public enum FirmwareHelper {
    INSTANCE;
    static final String TAG = "FirmwareHelper";

    interface Constant {
        String NORTH_STAR_MODEL_1 = "HS_NORTHLIGHT";
        String NORTH_STAR_MODEL_2 = "NorthStar";
        // Setting platinlife.firmware.host: the host of the firmware catalogue.
        String NORTH_STAR_FIRMWARE_URL = "http://" + System.getProperty("platinlife.firmware.host", "203.0.113.10")
                + "/hs/northstar/firmware/firmware_download.xml";
    }

    /**
     * Set only from the response callback; a failed request leaves it unchanged.
     */
    public FirmwareInfo northStartInfo;

    public void requestInternetFirmwareInfo() {
        OkHttpManager.getResponse(Constant.NORTH_STAR_FIRMWARE_URL, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // A failure is only logged, and nothing retries the request.
                Log.w(TAG, "onFailure " + Constant.NORTH_STAR_FIRMWARE_URL);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String xml = response.body().string();
                Log.d(TAG, "onResponse " + Constant.NORTH_STAR_FIRMWARE_URL + "\n" + xml);
                // The catalogue URL is passed to the parser along with the XML text.
                northStartInfo = FirmwareInfo.parseFromXml(xml, Constant.NORTH_STAR_FIRMWARE_URL);
            }
        });
    }

    public boolean updateAvailable(DdmsNode node) {
        if (node.modelType.equalsIgnoreCase(Constant.NORTH_STAR_MODEL_1) ||
                node.modelType.equalsIgnoreCase(Constant.NORTH_STAR_MODEL_2)) {
            // An update is offered only when the catalogue is loaded and the node reports that its
            // firmware is not the latest.
            return northStartInfo != null && !node.isLatestFirmware(northStartInfo);
        }
        return false;
    }

    public FirmwareInfo getFirmwareInfo(DdmsNode node) {
        if (node.modelType.equalsIgnoreCase(Constant.NORTH_STAR_MODEL_1) ||
                node.modelType.equalsIgnoreCase(Constant.NORTH_STAR_MODEL_2)) {
            return northStartInfo;
        }
        return null;
    }

    public String getFirmwareUrl(DdmsNode node) {
        if (node.modelType.equalsIgnoreCase(Constant.NORTH_STAR_MODEL_1) ||
                node.modelType.equalsIgnoreCase(Constant.NORTH_STAR_MODEL_2)) {
            return Constant.NORTH_STAR_FIRMWARE_URL;
        }
        return null;
    }
}
