/*
 * Pairs a LuciMessage with the address it belongs to. A JSONObject can be attached afterwards
 * through the setter; until then the getter returns null.
 */
package com.renridor.librecontroller.event;

import com.renridor.librecontroller.luci.LuciMessage;

import org.json.JSONObject;

public class MessageEvent {
    JSONObject jsonObject;
    public final LuciMessage message;
    public final String address;

    public MessageEvent(String address, LuciMessage luciMessage) {
        this.address = address;
        this.message = luciMessage;
    }

    public void setJsonObject(JSONObject jsonObject) {
        this.jsonObject = jsonObject;
    }

    public JSONObject getJsonObject() {
        return this.jsonObject;
    }
}
