/*
 * Models one speaker built from the headers of an LSSDP discovery message, and acts as the handle
 * through which commands reach it. The constructor parses header values and fills in fallbacks.
 * update merges a later announcement for the same address into this node, then either reconnects
 * or posts an Updated DdmsNodeEvent on the EventBus. Most commands are LuciMessage lists handed to
 * LuciController.send with this node, while send writes straight to the TcpClient made by
 * createConnection. The DDMS group calls set settingDdmsState until update sees a changed state,
 * and the LED calls do nothing until both the ledController flag and ledStatus are set.
 */
package com.renridor.librecontroller.lssdp;

import android.text.TextUtils;

import com.renridor.librecontroller.event.DdmsNodeEvent;
import com.renridor.librecontroller.luci.LuciController;
import com.renridor.librecontroller.luci.LuciDefines;
import com.renridor.librecontroller.luci.LuciMessage;
import com.renridor.librecontroller.model.FirmwareInfo;
import com.renridor.librecontroller.model.LedStatus;
import com.renridor.librecontroller.model.PlaybackMetadata;
import com.renridor.librecontroller.util.NetworkUtil;

import java.math.BigInteger;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class DdmsNode {
    public String fwVersion;
    String ddmsSsid;
    String zoneId;
    public LuciDefines.DdmsState ddmsState;
    public LuciDefines.AudioOutput audioOutput;
    public PlaybackMetadata metadata;
    public PlaybackListener playbackListener;
    public LedStatus ledStatus;
    public String wifiBand;
    public String name;
    public final String address;
    public final LuciDefines.NetworkType networkType;
    final String netMode;
    public final String tcpPort;
    public final String udpPort;
    public final String usn;
    public final Capability capability;
    /**
     * LUCI TCP client, replaced by createConnection; send silently drops messages while it is
     * null.
     */
    TcpClient socket;
    /**
     * Creation time of the current TcpClient in milliseconds; stays 0 until createConnection runs,
     * so the 5000 ms guard in update never blocks a first reconnect.
     */
    long socketCreateTime;
    TunnelClient tunnelSocket;
    boolean firstNotify;
    /**
     * Copied from the newer node on every update; it is the base for the reconnect window check.
     */
    long latestNotifyTime;
    boolean ledController;
    public boolean isMute = false;
    public String gcastVersion = "";
    public String sceneName = "";
    public int volume = 0;
    public int zoneVolume = 0;
    /**
     * Raised by toBeMaster, toBeSlaveOfMaster and toBeFree, and cleared by update once a reported
     * DDMS state differs from the stored one.
     */
    public boolean settingDdmsState = false;
    public String modelType = "";
    public String libreVersion = "";
    public String mcuVersion = "";
    public String regionType = "";
    public int rssi = Integer.MIN_VALUE;

    public interface PlaybackListener {
        void onPlaySourceEvent(LuciDefines.PlaySource playSource);

        void onPlaybackEvent(String event);
    }

    /**
     * Events are dropped when no listener is set; triggerPlaySourceEvent behaves the same way.
     */
    void triggerPlaybackEvent(String event) {
        if (this.playbackListener != null) {
            this.playbackListener.onPlaybackEvent(event);
        }
    }

    void triggerPlaySourceEvent(LuciDefines.PlaySource playSource) {
        if (this.playbackListener != null) {
            this.playbackListener.onPlaySourceEvent(playSource);
        }
    }

    /**
     * Returns the group identifier to hand to slaves. WLAN nodes use the DDMS SSID, ETH and SA
     * nodes use the zone ID, and any other type keeps the SSID set on the first line.
     */
    public String getDdmsId() {
        String ddmsId = this.ddmsSsid;
        switch (this.networkType) {
            case WLAN:
                ddmsId = this.ddmsSsid;
                break;
            case ETH:
            case SA:
                ddmsId = this.zoneId;
                break;
            default:
                break;
        }
        return ddmsId;
    }

    /**
     * Each header is read from the raw announcement text; where a fallback argument is given, it
     * supplies the value for the enum parsers below.
     */
    DdmsNode(String host, String data) {
        this.address = host;
        this.usn = LssdpParser.parseHeaderValue(data, "USN");
        setFirmwareVersion(LssdpParser.parseHeaderValue(data, "FWVERSION"));
        this.gcastVersion = LssdpParser.parseHeaderValue(data, "CAST_FWVERSION");
        this.udpPort = LssdpParser.parseHeaderValue(data, "PORT");
        this.tcpPort = LssdpParser.parseHeaderValue(data, Constant.META_TCP_PORT);
        this.netMode = LssdpParser.parseHeaderValue(data, Constant.META_NET_NODE, Constant.NET_MODE_SA);
        this.networkType = LuciDefines.NetworkType.parse(this.netMode);
        // Any FN value other than "0" counts as a first notify; the fallback is "0", which yields
        // false.
        this.firstNotify = !LssdpParser.parseHeaderValue(data, Constant.META_FN, Constant.FIRST_NOTIFY_FALSE).equals("0");
        this.name = LssdpParser.parseHeaderValue(data, Constant.META_DEVICE_NAME);
        String stateShort = LssdpParser.parseHeaderValue(data, Constant.META_DDMS_STATE, "F");
        this.ddmsState = LuciDefines.DdmsState.parseShort(stateShort);
        String speakerType = LssdpParser.parseHeaderValue(data, Constant.META_SPEAKER_TYPE, Constant.SPEAKER_TYPE_STEREO);
        this.audioOutput = LuciDefines.AudioOutput.parseShort(speakerType);
        this.zoneId = LssdpParser.parseHeaderValue(data, Constant.META_ZONEID, Constant.DEFAULT_ZONE_ID);
        this.ddmsSsid = LssdpParser.parseHeaderValue(data, Constant.META_DDMS_SSID);
        String sourceList = LssdpParser.parseHeaderValue(data, Constant.META_SOURCE_LIST);
        // capability stays null when no source list is advertised, so callers must check it before
        // reading flags.
        if (!TextUtils.isEmpty(sourceList)) {
            this.capability = new Capability(sourceList);
        } else {
            this.capability = null;
        }
        String wifi = LssdpParser.parseHeaderValue(data, Constant.META_WIFI_BAND);
        // Only a case-insensitive "5G" maps to 5GHz; "2G", any other value or an empty header all
        // give 2.4GHz.
        if (!TextUtils.isEmpty(wifi)) {
            if (wifi.equalsIgnoreCase(Constant.WIFI_5G)) {
                this.wifiBand = Constant.WIFI_5GHZ;
            } else {
                this.wifiBand = Constant.WIFI_2GHZ;
            }
        } else {
            this.wifiBand = Constant.WIFI_2GHZ;
        }
        // Stamps receipt time; update copies this from the incoming node, so the stored value
        // tracks the latest announcement.
        this.latestNotifyTime = System.currentTimeMillis();
    }

    public boolean isLedController() {
        // LED control needs both the flag and a received LedStatus, which keeps every LED method
        // below from dereferencing a null ledStatus.
        return this.ledController && this.ledStatus != null;
    }

    public void setLedController(boolean ledController) {
        this.ledController = ledController;
    }

    /**
     * Merges a freshly parsed node for the same device into this one. Notify time and firstNotify
     * are always taken; each other field is copied only when it differs, and any difference marks
     * the node as updated.
     */
    public synchronized void update(DdmsNode ddmsNode) {
        boolean updated = false;
        this.latestNotifyTime = ddmsNode.latestNotifyTime;
        this.firstNotify = ddmsNode.firstNotify;
        if (!this.name.equals(ddmsNode.name)) {
            this.name = ddmsNode.name;
            updated = true;
        }
        if (!this.fwVersion.equals(ddmsNode.fwVersion)) {
            // Goes through setFirmwareVersion so that libreVersion, mcuVersion and regionType are
            // split again alongside fwVersion.
            setFirmwareVersion(ddmsNode.fwVersion);
            updated = true;
        }
        if (!this.gcastVersion.equals(ddmsNode.gcastVersion)) {
            this.gcastVersion = ddmsNode.gcastVersion;
            updated = true;
        }
        if (!this.ddmsState.equals(ddmsNode.ddmsState)) {
            this.ddmsState = ddmsNode.ddmsState;
            // A changed reported state means the requested master, slave or free switch has taken
            // effect, so the pending flag is cleared.
            this.settingDdmsState = false;
            updated = true;
        }
        if (!this.audioOutput.equals(ddmsNode.audioOutput)) {
            this.audioOutput = ddmsNode.audioOutput;
            updated = true;
        }
        // WLAN nodes are grouped by SSID and other types by zone ID, matching getDdmsId.
        if (this.networkType == LuciDefines.NetworkType.WLAN) {
            if (!this.ddmsSsid.equals(ddmsNode.ddmsSsid)) {
                this.ddmsSsid = ddmsNode.ddmsSsid;
                updated = true;
            }
        } else if (!this.zoneId.equals(ddmsNode.zoneId) && !ddmsNode.zoneId.equals(Constant.DEFAULT_ZONE_ID)) {
            this.zoneId = ddmsNode.zoneId;
            updated = true;
        }
        // A first notify means the device restarted; reconnect unless the socket is brand new
        if (ddmsNode.firstNotify && this.latestNotifyTime - this.socketCreateTime >= 5000) {
            // Example: socket created at 10000 and first notify at 12000 gives 2000 ms, so no
            // reconnect; at 16000 the 6000 ms gap reconnects. On a reconnect no Updated event is
            // posted, even if fields changed.
            closeConnection();
            createConnection();
        } else if (updated) {
            EventBus.getDefault().post(new DdmsNodeEvent(DdmsNodeEvent.Type.Updated, this));
        }
    }

    void createConnection() {
        // The time is taken before the client is built, so the 5000 ms window in update counts
        // from the start of the connection attempt.
        this.socketCreateTime = System.currentTimeMillis();
        this.socket = new TcpClient(this, Constant.CONNECTION_PORT);
    }

    /**
     * The tunnel client is closed only inside the TCP null check; the fields keep their references
     * after closing.
     */
    void closeConnection() {
        TcpClient tcpClient = this.socket;
        if (tcpClient != null) {
            tcpClient.safeClose();
            TunnelClient tunnelClient = this.tunnelSocket;
            if (tunnelClient != null) {
                tunnelClient.safeClose();
            }
        }
    }

    public void createTunnelConnection(int tunnelPort) {
        this.tunnelSocket = new TunnelClient(this, tunnelPort);
    }

    /**
     * True only when a TunnelClient exists and its connected flag is set; sendTunnel drops bytes
     * otherwise.
     */
    public boolean isTunnelConnected() {
        TunnelClient tunnelClient = this.tunnelSocket;
        return tunnelClient != null && tunnelClient.connected;
    }

    /**
     * Sends this device's local IPv4 address on the active interface as a register message;
     * nothing is sent when there is no active interface or no IPv4 address.
     */
    void register() {
        InetAddress local4Address;
        NetworkInterface activeNetworkInterface = NetworkUtil.getActiveNetworkInterface();
        if (activeNetworkInterface != null && (local4Address = NetworkUtil.getLocal4Address(activeNetworkInterface)) != null) {
            LuciMessage luciMessage = new LuciMessage(local4Address.getHostAddress(), LuciDefines.MID_REGISTER, LuciDefines.COMMAND_TYPE_SET);
            LuciController.send(luciMessage, this);
        }
    }

    /**
     * Builds one query per value (scene name, LED control, model, volume, zone volume, play view,
     * RSSI) and sends them in a single call.
     */
    void requestValues() {
        LuciMessage sceneName = new LuciMessage(LuciDefines.MID_SCENE_NAME, LuciDefines.COMMAND_TYPE_GET);
        LuciMessage ledControl = new LuciMessage("READ_LEDControl", LuciDefines.MID_ENV_ITEM, LuciDefines.COMMAND_TYPE_SET);
        LuciMessage model = new LuciMessage("READ_Model", LuciDefines.MID_ENV_ITEM, LuciDefines.COMMAND_TYPE_SET);
        LuciMessage volume = new LuciMessage(LuciDefines.MID_VOLUME, LuciDefines.COMMAND_TYPE_GET);
        LuciMessage zoneVolume = new LuciMessage(LuciDefines.MID_ZONE_VOLUME, LuciDefines.COMMAND_TYPE_GET);
        LuciMessage playView = new LuciMessage("GETUI:PLAY", LuciDefines.MID_BROWSE_CONTROL, LuciDefines.COMMAND_TYPE_SET);
        LuciMessage rssi = new LuciMessage(LuciDefines.MID_RSSI_INDICATOR, LuciDefines.COMMAND_TYPE_GET);
        List<LuciMessage> messages = new ArrayList<>();
        // List order, not construction order, decides the order handed to LuciController: model
        // first, RSSI last.
        messages.add(model);
        messages.add(volume);
        messages.add(zoneVolume);
        messages.add(playView);
        messages.add(sceneName);
        messages.add(ledControl);
        messages.add(rssi);
        LuciController.send(messages, this);
    }

    void requestLedStatus() {
        LuciController.send(new LuciMessage("GET_DEVICE_STATUS", LuciDefines.MID_IOT_CONTROL, LuciDefines.COMMAND_TYPE_SET), this);
    }

    void requestSceneName() {
        LuciController.send(new LuciMessage(LuciDefines.MID_SCENE_NAME, LuciDefines.COMMAND_TYPE_GET), this);
    }

    void requestDeviceName() {
        LuciController.send(new LuciMessage(LuciDefines.MID_DEVICE_NAME, LuciDefines.COMMAND_TYPE_GET), this);
    }

    public void send(LuciMessage luciMessage) {
        TcpClient tcpClient = this.socket;
        if (tcpClient != null) {
            tcpClient.send(luciMessage);
        }
    }

    public void sendTunnel(byte[] bytes) {
        if (isTunnelConnected()) {
            this.tunnelSocket.send(bytes);
        }
    }

    /**
     * The port is sent as a decimal string, e.g. 5000 becomes "5000".
     */
    public void requestTunnelingStart(int port) {
        LuciController.send(new LuciMessage(String.valueOf(port), LuciDefines.MID_TUNNELING_START, LuciDefines.COMMAND_TYPE_SET), this);
    }

    /**
     * Splits the version at dots into libre, MCU and region parts. Empty or null input clears all
     * four fields to "".
     */
    public void setFirmwareVersion(String fwVersion) {
        if (!TextUtils.isEmpty(fwVersion)) {
            this.fwVersion = fwVersion;
            // Split "libre.mcu.region" into at most three parts
            char[] fwChars = fwVersion.toCharArray();
            String[] splits = new String[3];
            StringBuilder part = new StringBuilder();
            int index = 0;
            for (int i = 0; i < fwChars.length; i++) {
                if (fwChars[i] == '.') {
                    splits[index] = part.toString();
                    if (index + 1 == splits.length) {
                        break;
                    }
                    index++;
                    part.setLength(0);
                } else {
                    part.append(fwChars[i]);
                    // The final non-dot character flushes the pending part, e.g. "1.2.3" stores
                    // "3" as the third part. A trailing dot, as in "1.2.", leaves the next slot
                    // unfilled.
                    if (i == fwChars.length - 1) {
                        splits[index] = part.toString();
                        part.setLength(0);
                        break;
                    }
                }
            }
            // splits[0] is always filled for non-empty input, either at the first dot or at the
            // last character. The MCU and region parts stay null when there are fewer dots, e.g.
            // "7" gives a null mcuVersion and regionType.
            this.libreVersion = splits[0];
            this.mcuVersion = splits[1];
            this.regionType = splits[2];
            return;
        }
        this.fwVersion = "";
        this.libreVersion = "";
        this.mcuVersion = "";
        this.regionType = "";
    }

    /**
     * Makes this node a group master. The zone ID message is queued before the SETMASTER trigger,
     * and zoneId is set locally at once rather than waiting for an announcement.
     */
    public void toBeMaster() {
        this.settingDdmsState = true;
        List<LuciMessage> messages = new ArrayList<>();
        // Non-WLAN masters need a distinct zone from DdmsScanner; WLAN masters use the default
        // multicast zone.
        if (!this.networkType.equals(LuciDefines.NetworkType.WLAN)) {
            String uniqueZoneID = DdmsScanner.INSTANCE.getUniqueZoneID();
            this.zoneId = uniqueZoneID;
            messages.add(new LuciMessage(uniqueZoneID, LuciDefines.MID_DDMS_ZONE_ID, LuciDefines.COMMAND_TYPE_SET));
        } else {
            this.zoneId = Constant.DEFAULT_ZONE_ID;
            messages.add(new LuciMessage(Constant.DEFAULT_ZONE_ID, LuciDefines.MID_DDMS_ZONE_ID, LuciDefines.COMMAND_TYPE_SET));
        }
        messages.add(new LuciMessage("SETMASTER", LuciDefines.MID_DDMS_TRIGGER, LuciDefines.COMMAND_TYPE_SET));
        LuciController.send(messages, this);
    }

    /**
     * Sends the master's group ID (SSID or zone per getDdmsId), then the master's zone ID, then
     * SETSLAVE, in that order in one batch.
     */
    public void toBeSlaveOfMaster(DdmsNode master) {
        this.settingDdmsState = true;
        LuciMessage ddmsSsid = new LuciMessage(master.getDdmsId(), LuciDefines.MID_DDMS_SSID, LuciDefines.COMMAND_TYPE_SET);
        LuciMessage zoneId = new LuciMessage(master.zoneId, LuciDefines.MID_DDMS_ZONE_ID, LuciDefines.COMMAND_TYPE_SET);
        LuciMessage setSlave = new LuciMessage("SETSLAVE", LuciDefines.MID_DDMS_TRIGGER, LuciDefines.COMMAND_TYPE_SET);
        List<LuciMessage> messages = new ArrayList<>();
        messages.add(ddmsSsid);
        messages.add(zoneId);
        messages.add(setSlave);
        LuciController.send(messages, this);
    }

    public void toBeFree() {
        this.settingDdmsState = true;
        LuciController.send(new LuciMessage("SETFREE", LuciDefines.MID_DDMS_TRIGGER, LuciDefines.COMMAND_TYPE_SET), this);
    }

    /**
     * Sends only the changes against the stored ledStatus. The RGB enable state is sent only when
     * it differs. An RGB colour is sent when RGB is requested; otherwise a current flash is
     * stopped. The stored ledStatus itself is not changed here.
     */
    public void setLedScenario(LedStatus ledStatus) {
        if (isLedController()) {
            List<LuciMessage> messages = new ArrayList<>();
            if (this.ledStatus.isRgbEnable() != ledStatus.isRgbEnable()) {
                messages.add(new LuciMessage(ledStatus.luciRGBEnable(), LuciDefines.MID_IOT_CONTROL, LuciDefines.COMMAND_TYPE_SET));
            }
            if (ledStatus.isRgbEnable()) {
                messages.add(new LuciMessage(ledStatus.luciRGBHex(), LuciDefines.MID_IOT_CONTROL, LuciDefines.COMMAND_TYPE_SET));
            } else if (this.ledStatus.isFlashing()) {
                messages.add(new LuciMessage(LedStatus.luciFlashing(false), LuciDefines.MID_IOT_CONTROL, LuciDefines.COMMAND_TYPE_SET));
            }
            LuciController.send(messages, this);
        }
    }

    /**
     * RGB is enabled first when it is off, so the flashing command follows in the same batch.
     */
    public void setLedFlashing(boolean ledFlashing) {
        if (isLedController()) {
            List<LuciMessage> messages = new ArrayList<>();
            if (!this.ledStatus.isRgbEnable()) {
                messages.add(new LuciMessage(LedStatus.luciRGBEnable(true), LuciDefines.MID_IOT_CONTROL, LuciDefines.COMMAND_TYPE_SET));
            }
            messages.add(new LuciMessage(LedStatus.luciFlashing(ledFlashing), LuciDefines.MID_IOT_CONTROL, LuciDefines.COMMAND_TYPE_SET));
            LuciController.send(messages, this);
        }
    }

    /**
     * Stores the value locally before sending, so volume reflects the request; e.g. 35 is sent as
     * "35". seekZoneVolume does the same for zoneVolume.
     */
    public void seekVolume(int volume) {
        this.volume = volume;
        LuciController.send(new LuciMessage(volume + "", LuciDefines.MID_VOLUME, LuciDefines.COMMAND_TYPE_SET), this);
    }

    public void seekZoneVolume(int zoneVolume) {
        this.zoneVolume = zoneVolume;
        LuciController.send(new LuciMessage(zoneVolume + "", LuciDefines.MID_ZONE_VOLUME, LuciDefines.COMMAND_TYPE_SET), this);
    }

    /**
     * Without LED control the node is treated as on; otherwise the amber value must differ from
     * IOT_POWER_OFF (1).
     */
    public boolean isPowerOn() {
        return !isLedController() || this.ledStatus.getAmber() != Constant.IOT_POWER_OFF;
    }

    public void powerSwitchTrigger() {
        if (isLedController()) {
            // Requests the opposite power state as two hex digits: a powered node sends
            // "LED_AMBER:01", an off node sends "LED_AMBER:00". The & 255 keeps the value to one
            // byte.
            LuciController.send(new LuciMessage(String.format("%s%s%02X", "LED_AMBER", ":", (isPowerOn() ? Constant.IOT_POWER_OFF : Constant.IOT_POWER_ON) & 255), LuciDefines.MID_IOT_CONTROL, LuciDefines.COMMAND_TYPE_SET), this);
        }
    }

    /**
     * Without LED control it reports on. Otherwise only the active channel counts: RGB intensity
     * when RGB is enabled, white intensity when it is not, with 0 meaning off.
     */
    public boolean isLedOn() {
        if (!isLedController()) {
            return true;
        }
        if (this.ledStatus.isRgbEnable()) {
            if (this.ledStatus.getRgbIntensity() == 0) {
                return false;
            }
        } else if (this.ledStatus.getWhiteIntensity() == 0) {
            return false;
        }
        return true;
    }

    public void ledSwitch(Boolean isOn) {
        if (isLedController()) {
            // On sets 255 and off sets 0, and both RGB and white intensity are sent so either mode
            // follows the switch.
            int intensity = isOn ? 255 : 0;
            LuciController.send(new ArrayList<LuciMessage>() {
                {
                    add(new LuciMessage(LedStatus.luciRGBIntensity(intensity), LuciDefines.MID_IOT_CONTROL, LuciDefines.COMMAND_TYPE_SET));
                    add(new LuciMessage(LedStatus.luciWhiteIntensity(intensity), LuciDefines.MID_IOT_CONTROL, LuciDefines.COMMAND_TYPE_SET));
                }
            }, this);
        }
    }

    /**
     * Compares only the libre part of the version, ignoring case; MCU and region parts are not
     * checked.
     */
    public boolean isLatestFirmware(FirmwareInfo firmwareInfo) {
        return this.libreVersion.equalsIgnoreCase(firmwareInfo.getLibreVersion());
    }

    public void triggerInternetUpgrade(String url) {
        // The download URL is written into an environment item first, then the upgrade request
        // names this node's address, so both travel in one batch in that order.
        LuciMessage envItem = new LuciMessage(String.format("%s,%s", "WRITE_fwdownload_xml", url), LuciDefines.MID_ENV_ITEM, LuciDefines.COMMAND_TYPE_SET);
        LuciMessage triggerUpgrade = new LuciMessage(String.format("%s,%s,0,0", "Internet", this.address), LuciDefines.MID_FIRMWARE_UPGRADE_REQUEST, LuciDefines.COMMAND_TYPE_SET);
        List<LuciMessage> messages = new ArrayList<>();
        messages.add(envItem);
        messages.add(triggerUpgrade);
        LuciController.send(messages, this, 2000);
    }

    /**
     * Node identity is the address alone; other fields may differ.
     */
    public boolean sameAs(DdmsNode ddmsNode) {
        return this.address.equals(ddmsNode.address);
    }

    /**
     * An empty or non-hex mask yields zero, which leaves every capability flag false.
     */
    private static BigInteger parseSourceMask(String hex) {
        try {
            return new BigInteger(hex, 16);
        } catch (NumberFormatException e) {
            return BigInteger.ZERO;
        }
    }

    /**
     * Source capabilities decoded from a SOURCE_LIST value of the form model::hexmask.
     */
    public class Capability {
        public boolean AppleDevice;
        public boolean Deezer;
        public boolean DMP;
        public boolean DdmsSlave;
        public boolean ExternalSource;
        public boolean GoogleCast;
        public boolean Melon;
        public boolean RoonLabs;
        public boolean Spotify;
        public boolean Tidal;
        public boolean TuneIn;
        public boolean USB;
        public boolean vTuner;
        final String hexValue;
        public final String model;
        final String sourceList;
        public boolean AuxIn = false;
        public boolean Bluetooth = false;
        public boolean QQMusic = false;
        public boolean Alexa = false;
        public boolean DirectUrl = false;
        public boolean Airplay = false;
        public boolean DMR = false;
        public boolean Miracast = false;
        public boolean Favourites = false;
        public boolean SdCard = false;

        Capability(String sourceList) {
            this.sourceList = sourceList;
            // A list without "::" gives the whole text as model and an empty mask. A value of just
            // "::" splits into no parts and gives an empty model.
            String[] split = sourceList.split("::");
            this.model = split.length > 0 ? split[0] : "";
            String hex = split.length > 1 ? split[1] : "";
            // An optional 0x prefix is removed, e.g. "0x5" becomes "5", whose bits 0 and 2 set the
            // flags for the play sources at ordinals 1 and 3.
            this.hexValue = hex.startsWith("0x") ? hex.substring(2) : hex;
            BigInteger bigInteger = parseSourceMask(this.hexValue);
            // Bit i of the mask corresponds to the play source following None
            for (int i = 0; i < LuciDefines.PlaySource.Maximum.ordinal(); i++) {
                boolean testBit = bigInteger.testBit(i);
                // i runs below Maximum's ordinal, so i + 1 reaches Maximum itself on the last
                // pass, which falls to default.
                switch (LuciDefines.PlaySource.values()[i + 1]) {
                    case AppleDeviceViaUSB:
                        this.AppleDevice = testBit;
                        break;
                    case Melon:
                        this.Melon = testBit;
                        break;
                    case LineIn:
                        this.AuxIn = testBit;
                        break;
                    case Airplay:
                        this.Airplay = testBit;
                        break;
                    case DirectUrl:
                        this.DirectUrl = testBit;
                        break;
                    case DMR:
                        this.DMR = testBit;
                        break;
                    case DMP:
                        this.DMP = testBit;
                        break;
                    case Spotify:
                        this.Spotify = testBit;
                        break;
                    case USB:
                        this.USB = testBit;
                        break;
                    case SdCard:
                        this.SdCard = testBit;
                        break;
                    case ExternalSourceViaMCU:
                        this.ExternalSource = testBit;
                        break;
                    case Miracast:
                        this.Miracast = testBit;
                        break;
                    case vTuner:
                        this.vTuner = testBit;
                        break;
                    case TuneIn:
                        this.TuneIn = testBit;
                        break;
                    case Favorites:
                        this.Favourites = testBit;
                        break;
                    case QQMusic:
                        this.QQMusic = testBit;
                        break;
                    case Tidal:
                        this.Tidal = testBit;
                        break;
                    case Deezer:
                        this.Deezer = testBit;
                        break;
                    case RoonLabs:
                        this.RoonLabs = testBit;
                        break;
                    case Bluetooth:
                        this.Bluetooth = testBit;
                        break;
                    case GoogleCast:
                        this.GoogleCast = testBit;
                        break;
                    case Alexa:
                        this.Alexa = testBit;
                        break;
                    case DdmsSlave:
                        this.DdmsSlave = testBit;
                        break;
                    // Play sources without a matching field leave no trace.
                    default:
                        break;
                }
            }
        }
    }

    /**
     * Header names, protocol strings and fixed values shared by discovery and node parsing.
     */
    public interface Constant {
        public static final String DDMS_STATE_FREE = "F";
        public static final String DDMS_STATE_FREE_FULL = "FREE";
        public static final String DDMS_STATE_MASTER = "M";
        public static final String DDMS_STATE_MASTER_FULL = "MASTER";
        public static final String DDMS_STATE_SLAVE = "S";
        public static final String DDMS_STATE_SLAVE_FULL = "SLAVE";
        public static final String DEFAULT_ZONE_ADDRESS = "239.255.255.251";
        /**
         * The default zone is the default zone address joined to port 3000; update does not let an
         * announcement carrying this value replace a stored zone on non-WLAN nodes.
         */
        public static final String DEFAULT_ZONE_ID = "239.255.255.251:3000";
        public static final String DEFAULT_ZONE_PORT = "3000";
        public static final int DEFAULT_ZONE_PORT_NUMBER = 3000;
        public static final String FIRST_NOTIFY_FALSE = "0";
        public static final String FIRST_NOTIFY_TRUE = "1";
        public static final int INCREASE_ZONE_PORT_NUMBER = 100;
        /**
         * Amber LED values used by isPowerOn and powerSwitchTrigger.
         */
        public static final int IOT_POWER_OFF = 1;
        public static final int IOT_POWER_ON = 0;
        public static final String META_CAST_TIMEZONE = "CAST_TIMEZONE";
        public static final String META_DDMS_SSID = "DDMSConcurrentSSID";
        public static final String META_DDMS_STATE = "State";
        public static final String META_DEVICE_NAME = "DeviceName";
        public static final String META_FN = "FN";
        public static final String META_FW_VERSION = "FWVERSION";
        public static final String META_GCAST_VERSION = "CAST_FWVERSION";
        public static final String META_NET_NODE = "NETMODE";
        public static final String META_SOURCE_LIST = "SOURCE_LIST";
        public static final String META_SPEAKER_TYPE = "SPEAKERTYPE";
        public static final String META_TCP_PORT = "TCPPORT";
        public static final String META_UDP_PORT = "PORT";
        public static final String META_USN = "USN";
        public static final String META_WIFI_BAND = "WIFIBAND";
        public static final String META_ZONEID = "ZoneID";
        public static final String NET_MODE_ETH = "ETH0";
        public static final String NET_MODE_SA = "P2P-GO";
        public static final String NET_MODE_SA_LIKE = "P2P";
        public static final String NET_MODE_WLAN = "WLAN";
        public static final String NTS_ALIVE = "ssdp:alive";
        public static final String NTS_BYEBYE = "ssdp:byebye";
        public static final String NTS_UPDATE = "ssdp:update";
        public static final String SL_MSEARCH = "M-SEARCH * HTTP/1.1";
        public static final String SL_NOTIFY = "NOTIFY * HTTP/1.1";
        public static final String SL_OK = "HTTP/1.1 200 OK";
        public static final String SPEAKER_TYPE_LEFT = "1";
        public static final String SPEAKER_TYPE_LEFT_FULL = "LEFT";
        public static final String SPEAKER_TYPE_RIGHT = "2";
        public static final String SPEAKER_TYPE_RIGHT_FULL = "RIGHT";
        public static final String SPEAKER_TYPE_STEREO = "0";
        public static final String SPEAKER_TYPE_STEREO_FULL = "STEREO";
        public static final String WIFI_2G = "2G";
        public static final String WIFI_2GHZ = "2.4GHz";
        public static final String WIFI_5G = "5G";
        public static final String WIFI_5GHZ = "5GHz";
        /**
         * TCP port used by createConnection for the LUCI socket.
         */
        public static final int CONNECTION_PORT = 7777;
    }
}
