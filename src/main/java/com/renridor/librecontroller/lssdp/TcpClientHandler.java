/*
 * Receives LUCI messages from a node's TCP connection, applies each one to the shared DdmsNode,
 * and decides whether a MessageEvent is posted on the default EventBus. channelRead wraps the raw
 * bytes in a LuciMessage and hands it to onLuciPacketRead, which picks a recv method by message
 * box id. Each recv method decodes the payload as text, updates fields of node, and returns
 * whether subscribers should be told. Connection changes are forwarded to the owning TcpClient.
 * channelActive stores the context that send writes through, so send does nothing until a channel
 * has become active.
 */
package com.renridor.librecontroller.lssdp;

import android.util.Log;

import com.renridor.librecontroller.event.MessageEvent;
import com.renridor.librecontroller.luci.LuciDefines;
import com.renridor.librecontroller.luci.LuciMessage;
import com.renridor.librecontroller.model.LedStatus;
import com.renridor.librecontroller.model.PlaybackMetadata;
import com.renridor.librecontroller.util.Utils;

import io.netty.buffer.ByteBuf;
import io.netty.channel.ChannelFuture;
import io.netty.channel.ChannelFutureListener;
import io.netty.channel.ChannelHandlerAdapter;
import io.netty.channel.ChannelHandlerContext;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

class TcpClientHandler extends ChannelHandlerAdapter {

    private static final String TAG = "TcpClientHandler";

    /**
     * TCP Client to interact with Node.
     */
    private TcpClient tcpClient;

    /**
     * Reference to Node within TCP Client.
     */
    private DdmsNode node;

    /**
     * Channel context to use to respond.
     */
    private ChannelHandlerContext channelHandlerContext;

    /**
     * The node is copied from tcpClient once, so this handler keeps updating the object taken here
     * even if the client's field later changes.
     */
    TcpClientHandler(TcpClient tcpClient) {
        this.tcpClient = tcpClient;
        this.node = tcpClient.node;
    }

    @Override
    public void channelRead(ChannelHandlerContext ctx, Object msg) throws Exception {

        // The pipeline must deliver each frame as a byte array. Any other type makes this cast
        // throw, which Netty routes to exceptionCaught, closing the connection.
        byte[] data = (byte[]) msg;
        LuciMessage message = new LuciMessage(data);

        // Play elapsed time updates are too frequent to log
        if(message.messageBoxId != LuciDefines.MID_PLAY_ELAPSED) {
            // Logging is wrapped so that a failure while re-serialising or formatting the message
            // cannot stop it from being handled below.
            try {
                Log.d(TAG, "recv luci: " + node.address + ", " + message.messageBoxId + ", " + Utils.logBytes(message.toByteArray()));
            } catch (Throwable t) {
                t.printStackTrace();
            }
        }

        onLuciPacketRead(message);
    }

    /**
     * willTrigger starts true, so message box ids with no case here are still posted. The
     * MessageEvent is built before the switch because recvGetUI attaches parsed JSON to it.
     */
    private void onLuciPacketRead(LuciMessage message) {
        boolean willTrigger = true;
        MessageEvent messageEvent = new MessageEvent(node.address, message);
        switch (message.messageBoxId) {
            case LuciDefines.MID_GET_UI:
                willTrigger = recvGetUI(message.payload, messageEvent);
                break;
            case LuciDefines.MID_PLAY_ELAPSED:
                willTrigger = recvPlayElapsed(message.payload);
                break;
            case LuciDefines.MID_CURRENT_PLAY_STATUS:
                willTrigger = recvPlayStatus(message.payload);
                break;
            case LuciDefines.MID_CURRENT_SOURCE:
                willTrigger = recvPlaySource(message.payload);
                break;
            case LuciDefines.MID_VOLUME:
                willTrigger = recvVolume(message.payload);
                break;
            case LuciDefines.MID_ZONE_VOLUME:
                willTrigger = recvZoneVolume(message.payload);
                break;
            case LuciDefines.MID_DEVICE_NAME:
                // A SET notice is not parsed. Instead the node is asked for the name, and the
                // answer, arriving with another command type, goes through recvDeviceName; nothing
                // is posted for the SET itself.
                if (message.commandType == LuciDefines.COMMAND_TYPE_SET) {
                    node.requestDeviceName();
                    willTrigger = false;
                } else {
                    willTrigger = recvDeviceName(message.payload);
                }
                break;
            case LuciDefines.MID_SCENE_NAME:
                // Same pattern as the device name: a SET triggers a fresh request, and the scene
                // name is only read from the non-SET reply.
                if (message.commandType == LuciDefines.COMMAND_TYPE_SET) {
                    node.requestSceneName();
                    willTrigger = false;
                } else {
                    willTrigger = recvSceneName(message.payload);
                }
                break;
            case LuciDefines.MID_DDMS_QUERY:
                willTrigger = recvDdmsQuery(message.payload);
                break;
            case LuciDefines.MID_PLAYBACK_EVENT:
                willTrigger = recvPlaybackEvent(message.payload);
                break;
            case LuciDefines.MID_TUNNELING_START:
                willTrigger = true;
                break;
            case LuciDefines.MID_IOT_CONTROL:
                willTrigger = recvIoTControl(message.payload);
                break;
            case LuciDefines.MID_ENV_ITEM:
                willTrigger = recvEnvItem(message.payload);
                break;
            case LuciDefines.MID_RSSI_INDICATOR:
                willTrigger = recvRSSI(message.payload);
                break;
            // When the node reports that this client is not registered, registration is sent and
            // the event is still posted.
            case LuciDefines.MID_NOT_REGISTER:
                node.register();
                willTrigger = true;
                break;
            // Once registered, the node's current values are requested and the registration event
            // is posted.
            case LuciDefines.MID_REGISTER:
                node.requestValues();
                willTrigger = true;

                Log.d("TcpClient", "Testing send function");
                break;
        }

        if (willTrigger) {
            // Post the message event to all subscribers.
            EventBus.getDefault().post(messageEvent);
        }
    }

    /**
     * Takes the first comma-separated field as an integer, ignoring spaces around commas; for
     * example "-54, 3" splits into "-54" and "3" and sets rssi to -54. A non-numeric first field
     * leaves rssi unchanged, and true is returned either way.
     */
    private boolean recvRSSI(byte[] payload) {
        // Every recv method decodes its payload with the platform default charset.
        String rssiValue = new String(payload);
        String[] ss = rssiValue.split("\\s*,\\s*");
        try {      
            node.rssi = Integer.parseInt(ss[0]);
        } catch (Exception e) {
            Log.w(TAG, "recv RSSI: " + rssiValue);
        }
        return true;
    }

    /**
     * The source is stored in node.metadata before triggerPlaySourceEvent runs, so anything that
     * reads the metadata during that call already sees the new source.
     */
    private boolean recvPlaySource(byte[] payload) {
        String payloadValue = new String(payload);
        LuciDefines.PlaySource playSource = LuciDefines.PlaySource.parse(payloadValue);
        Log.d(TAG, "recv playSource: " + node.address + ", " + payloadValue + ", " + playSource);
        node.metadata.playSource = playSource;
        node.triggerPlaySourceEvent(playSource);
        return true;
    }

    /**
     * The payload must be exactly "key:value". Extra colons make the split longer than 2, so the
     * item is ignored. LEDControl and Model are handled here; the DDMS SSID and password are posted
     * for the DDMS and group network screens.
     */
    private boolean recvEnvItem(byte[] payload) {
        boolean any;
        String payloadValue = new String(payload);
        Log.d(TAG, "recv envItem: " + node.address + ", " + payloadValue);
        // Trailing empty parts are dropped by split, so "Model:" yields one part and is ignored,
        // while "LEDControl:1" yields two.
        String[] envValues = payloadValue.split(":");
        if (envValues.length != 2) {
            any = false;
        } else {
            switch (envValues[0]) {
                case "LEDControl":
                    any = true;
                    // Any value other than exactly "1" counts as off.
                    boolean newVal = envValues[1].equals("1");
                    node.setLedController(newVal);
                    if (newVal) {
                        // Populate LED status
                        node.requestLedStatus();
                    }
                    break;
                case "Model":
                    any = true;
                    node.modelType = envValues[1];
                    break;
                // These keys change no node field; returning true only lets the event reach
                // subscribers.
                case "ddms_SSID":
                case "ddms_password":
                    any = true;
                    break;
                default:
                    any = false;
                    break;
            }
        }
        return any;
    }

    /**
     * Payloads starting with "{" are read as a full JSON status. Anything else is treated as a
     * "key:value" update to the existing LED status.
     */
    private boolean recvIoTControl(byte[] payload) {
        boolean any;
        String payloadValue = new String(payload);
        Log.d(TAG, "recv iot: " + node.address + ", " + payloadValue);
        if (payloadValue.startsWith("{")) {
            any = recvIoTJson(payloadValue);
        } else {
            any = recvIoTItem(payloadValue);
        }
        return any;
    }

    /**
     * Only the LED_DEVICE_STATUS title is recognised, and it replaces node.ledStatus as a whole.
     * Other titles, missing keys and malformed JSON return false, so nothing is posted.
     */
    private boolean recvIoTJson(String payloadValue) {
        boolean any = false;
        try {
            JSONObject jsonObject = new JSONObject(payloadValue);
            switch (jsonObject.getString("Title")) {
                case "LED_DEVICE_STATUS":
                    any = true;
                    node.ledStatus = new LedStatus(jsonObject.getJSONObject("Window CONTENTS"));
                    break;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return any;
    }

    /**
     * Unlike recvEnvItem this accepts extra colons and uses only the first two parts, so
     * "LED_RGB:ff:00" passes "ff". Any payload with a non-empty value is posted, even for an
     * unknown key. The updates act on node.ledStatus, so a LedStatus must already be set on the
     * node.
     */
    private boolean recvIoTItem(String payloadValue) {
        boolean any;
        String[] iotValues = payloadValue.split(":");
        if (iotValues.length < 2) {
            any = false;
        } else {
            any = true;
            switch (iotValues[0]) {
                case "LED_DEVICE":
                    node.ledStatus.updateRGBEnable(iotValues[1]);
                    break;
                case "LED_AMBER":
                    node.ledStatus.updateAmber(iotValues[1]);
                    break;
                case "LED_RGB":
                    node.ledStatus.updateRGBHex(iotValues[1]);
                    break;
                case "LED_INTENSITY":
                    node.ledStatus.updateRGBIntensity(iotValues[1]);
                    break;
                case "LED_WHITE":
                    node.ledStatus.updateWhiteIntensity(iotValues[1]);
                    break;
                case "LED_FLASHING":
                    node.ledStatus.updateFlashing(iotValues[1]);
                    break;
                default:
                    break;
            }
        }
        return any;
    }

    /**
     * The parsed JSON is attached to the event before the CMD ID check, so subscribers receive it
     * whenever the event is posted. Play view replies replace node.metadata with a
     * PlaybackMetadata built from "Window CONTENTS". Browse view replies are posted without
     * changing the node. Other ids and parse errors are not posted.
     */
    private boolean recvGetUI(byte[] payload, MessageEvent messageEvent) {
        boolean any;
        String payloadValue = new String(payload);
        Log.d(TAG, "recv GetUI json: " + node.address + ", " + payloadValue);
        try {
            JSONObject jsonObject = new JSONObject(payloadValue);
            messageEvent.setJsonObject(jsonObject);
            switch (jsonObject.getInt("CMD ID")) {
                case LuciDefines.DATA_PLAY_VIEW_JSON_ID:
                    any = true;
                    node.metadata = new PlaybackMetadata(jsonObject.getJSONObject("Window CONTENTS"));
                    break;
                case LuciDefines.DATA_BROWSE_VIEW_JSON_ID:
                    any = true;
                    break;
                default:
                    any = false;
                    break;
            }
        } catch (JSONException e) {
            e.printStackTrace();
            any = false;
        }
        return any;
    }

    /**
     * Posts only when the name differs from the stored one, so a repeated name is not posted
     * again. node.name must be non-null for the comparison.
     */
    private boolean recvDeviceName(byte[] payload) {
        boolean any;
        String payloadValue = new String(payload);
        Log.d(TAG, "recv device name: " + node.address + ", " + payloadValue);
        if (node.name.equals(payloadValue)) {
            any = false;
        } else {
            any = true;
            node.name = payloadValue;
        }
        return any;
    }

    /**
     * Same rule as recvDeviceName, applied to node.sceneName, which must also be non-null.
     */
    private boolean recvSceneName(byte[] payload) {
        boolean any;
        String payloadValue = new String(payload);
        Log.d(TAG, "recv scene name: " + node.address + ", " + payloadValue);
        if (node.sceneName.equals(payloadValue)) {
            any = false;
        } else {
            any = true;
            node.sceneName = payloadValue;
        }
        return any;
    }

    /**
     * Posts only when the value changes. A non-integer payload such as "" or "50%" is ignored
     * without a log line.
     */
    private boolean recvZoneVolume(byte[] payload) {
        boolean any = false;
        String payloadValue = new String(payload);
        try {
            int zoneVolume = Integer.parseInt(payloadValue);
            Log.d(TAG, "recv zoneVolume: " + node.address + ", " + zoneVolume);
            if (node.zoneVolume != zoneVolume) {
                any = true;
                node.zoneVolume = zoneVolume;
            }
        } catch (NumberFormatException nfe) {
        }
        return any;
    }

    /**
     * Same rule as recvZoneVolume, for the node's own volume.
     */
    private boolean recvVolume(byte[] payload) {
        boolean any = false;
        String payloadValue = new String(payload);
        try {
            int volume = Integer.parseInt(payloadValue);
            Log.d(TAG, "recv volume: " + node.address + ", " + volume);
            if (node.volume != volume) {
                any = true;
                node.volume = volume;
            }
        } catch (NumberFormatException nfe) {
        }
        return any;
    }

    /**
     * The payload is in milliseconds and is truncated to whole seconds, so "61999" stores 61.
     * Every valid update is posted, even when the second count is unchanged. Nothing happens until
     * node.metadata exists.
     */
    private boolean recvPlayElapsed(byte[] payload) {
        boolean any = false;
        if (node.metadata != null) {
            String payloadValue = new String(payload);
            try {
                // Report seconds
                node.metadata.elapsedSeconds = Integer.parseInt(payloadValue) / 1000;
                any = true;
            } catch (NumberFormatException nfe) {
            }
        }
        return any;
    }

    /**
     * The payload is read as a PlayState ordinal: it is compared with the current state's ordinal
     * and used to index values(), so "0" selects the first constant. No event is posted without
     * metadata or without a change.
     */
    private boolean recvPlayStatus(byte[] payload) {
        boolean any = false;
        String payloadValue = new String(payload);
        try {
            int playStatus = Integer.parseInt(payloadValue);
            Log.d(TAG, "recv play status: " + node.address + ", " + playStatus);
            if (node.metadata != null && node.metadata.playState.ordinal() != playStatus) {
                any = true;
                node.metadata.playState = LuciDefines.PlayState.values()[playStatus];
            }
        } catch (NumberFormatException nfe) {
        }
        return any;
    }

    /**
     * Hands the raw text to node.triggerPlaybackEvent and always returns false, so no MessageEvent
     * is posted for this id.
     */
    private boolean recvPlaybackEvent(byte[] payload) {
        boolean any = false;
        String payloadValue = new String(payload);
        Log.d(TAG, "recv playbackEvent: " + payloadValue);
        node.triggerPlaybackEvent(payloadValue);
        return any;
    }

    /**
     * Expects exactly three comma-separated fields: DDMS state, audio output and an id. The id is
     * stored as ddmsSsid on WLAN nodes and as zoneId otherwise. settingDdmsState is cleared on any
     * three-field reply, even if nothing changed. The event is posted only if at least one field
     * changed.
     */
    private boolean recvDdmsQuery(byte[] payload) {
        boolean any = false;
        String payloadValue = new String(payload);
        Log.d(TAG, "recv ddms query: " + node.address + ", " + payloadValue);

        String[] splits = payloadValue.split(",");
        if (splits.length == 3) {
            node.settingDdmsState = false;
            LuciDefines.DdmsState ddmsState = LuciDefines.DdmsState.parseFull(splits[0]);
            LuciDefines.AudioOutput audioOutput = LuciDefines.AudioOutput.parseFull(splits[1]);
            String ddmsId = splits[2];
            if (!node.ddmsState.equals(ddmsState)) {
                any = true;
                node.ddmsState = ddmsState;
            }
            if (!node.audioOutput.equals(audioOutput)) {
                any = true;
                node.audioOutput = audioOutput;
            }
            if (node.networkType.equals(LuciDefines.NetworkType.WLAN)) {
                if (!node.ddmsSsid.equals(ddmsId)) {
                    any = true;
                    node.ddmsSsid = ddmsId;
                }
            } else {
                // Ethernet
                if (!node.zoneId.equals(ddmsId)) {
                    any = true;
                    node.zoneId = ddmsId;
                }
            }
        }

        return any;
    }


    @Override
    public void exceptionCaught(ChannelHandlerContext ctx, Throwable cause) throws Exception {
        // Close the connection when an exception is raised.
        ctx.close();
        // The client is told about the loss right away, without waiting for the close to complete.
        tcpClient.disconnected();
    }

    @Override
    public void channelActive(ChannelHandlerContext ctx) throws Exception {
        super.channelActive(ctx);

        // The context is stored before tcpClient.connected runs, so anything sent from that
        // callback can already be written.
        channelHandlerContext = ctx;

        tcpClient.connected();
    }

    @Override
    public void channelInactive(ChannelHandlerContext ctx) throws Exception {
        super.channelInactive(ctx);
        tcpClient.disconnected();
    }

    /**
     * Send data to the node using TCP.
     */
    void send(final LuciMessage message) {
        // Messages sent before the channel becomes active are dropped without an error.
        if (channelHandlerContext != null) {
            Log.d(TAG, "sending: " + node.address + ", " + message.messageBoxId);
            byte[] bytes = message.toByteArray();
            Log.v(TAG, "sent luci: " + node.address + ", " + Utils.logBytes(bytes));
            // The buffer is taken from the channel's allocator and sized to the encoded message.
            // writeAndFlush hands it to the pipeline, which releases it after writing.
            ByteBuf msg = channelHandlerContext.channel().alloc().buffer(bytes.length);
            msg.writeBytes(bytes);
            ChannelFuture future = channelHandlerContext.writeAndFlush(msg);
            future.addListener(new ChannelFutureListener() {
                @Override
                public void operationComplete(ChannelFuture channelFuture) throws Exception {
                }
            });
        }
    }
}
