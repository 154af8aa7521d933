package com.renridor.platinlife.mvp.model;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Type;

import retrofit.Callback;
import retrofit.RestAdapter;
import retrofit.converter.ConversionException;
import retrofit.converter.Converter;
import retrofit.http.GET;
import retrofit.mime.TypedInput;
import retrofit.mime.TypedOutput;
import retrofit.mime.TypedString;

/**
 * Retrofit client for a speaker's own web pages, at a base URL such as "http://<ip>:80".
 */
public class LSDeviceClient {

    public interface DeviceNameService {
        /**
         * The Wi-Fi networks the speaker sees, as JSON: {"Items":[{"SSID":..,"Security":..}]}.
         */
        @GET("/scanresult.asp")
        void getScanResult(Callback<Object> callback);
    }

    private final DeviceNameService deviceNameService;

    public LSDeviceClient(String baseUrl) {
        RestAdapter restAdapter = new RestAdapter.Builder()
                .setEndpoint(baseUrl)
                .setConverter(new BodyTextConverter())
                .build();
        deviceNameService = restAdapter.create(DeviceNameService.class);
    }

    public DeviceNameService getDeviceNameService() {
        return deviceNameService;
    }

    /**
     * Hands a response body back as its text, so that the caller's toString() is the JSON itself
     * (a parsed Gson object would print as a map, which is not JSON).
     */
    static class BodyTextConverter implements Converter {
        @Override
        public Object fromBody(TypedInput body, Type type) throws ConversionException {
            // The stream is closed even when reading fails; a read error is handed on as a
            // ConversionException.
            try (InputStream in = body.in()) {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                byte[] buffer = new byte[4096];
                for (int n; (n = in.read(buffer)) != -1; ) {
                    out.write(buffer, 0, n);
                }
                // Decoded as UTF-8 whatever charset the response declares.
                return out.toString("UTF-8");
            } catch (IOException e) {
                throw new ConversionException(e);
            }
        }

        @Override
        public TypedOutput toBody(Object object) {
            // A request body is sent as the object's text; a null object gives the text "null".
            return new TypedString(String.valueOf(object));
        }
    }
}
