/*
 * Gathers LUCI protocol constants as interface fields, which are implicitly public, static and
 * final: message box ids, command types and statuses, payload keywords, JSON keys and playback
 * event strings. LuciMessage reads MID_MAX to bound box ids. The nested enums turn payload text
 * into typed values and back, and each parse method falls back to a default on text it does not
 * recognise.
 */
package com.renridor.librecontroller.luci;

public interface LuciDefines {
    /**
     * Box ids go into header bytes 3 and 4 of a LuciMessage and must stay below MID_MAX. Hex and
     * decimal forms are mixed but are plain numbers: 0x2a is 42 and 0x41 is 65.
     * MID_GOOGLE_Serial_Number and MID_GCAST_SERIAL_NUMBER both hold 231, so they can't both be
     * case labels in one switch.
     */
    short MID_NOT_REGISTER = 0,
            MID_REGISTER = 3,
            MID_DEREGISTER = 4,
            MID_NEW_SOURCE = 10,
            MID_BLUETOOTH = 209,
            MID_NETWORK_STATUS = 124,
            MID_NETWORK_CONFIGURE = 125,
            MID_FIRMWARE_VERSION = 5,
            MID_HOST_PRESENT = 9,
            MID_HOST_VERSION = 6,
            MID_IOT_CONTROL = 207,
            MID_FIRMWARE_UPGRADE_REQUEST = 0x41,
            MID_RSSI_INDICATOR = 151,
            MID_RE_BOOT_REQUEST = 114,
            MID_REBOOT = 115,
            DEVICE_ATTACHMENT_STATUS = 0x26,
            MID_BROWSE_CONTROL = 0x29,
            MID_GET_UI = (short) 0x2a,
            MID_CURRENT_PLAY_STATUS = (short) 51,
            MID_CURRENT_SOURCE = (short) 50,
            MID_ENV_ITEM = (short) 208,
            MID_PLAY_CONTROL = (short) 40,
            MID_TUNNELING_START = (short) 111,
            MID_AUX_START = (short) 95,
            MID_AUX_STOP = (short) 96,
            MID_PLAYBACK_EVENT = (short) 54,
            MID_PLAY_ELAPSED = (short) 49,
            MID_VOLUME = (short) 64,
            MID_DEVICE_NAME = (short) 90,
            MID_DEVICE_MAC = (short) 91,
            MID_EQ_PRESET = (short) 145,
            MID_CONFIGURE = (short) 142,
            MID_DDMS_TRIGGER = (short) 100,
            MID_DDMS_QUERY = (short) 103,
            MID_DDMS_ZONE_ID = (short) 104,
            MID_DDMS_SSID = (short) 105,
            MID_SPEAKER_TYPE_SET = (short) 106,
            MID_SA_MODE = (short) 101,
            MID_LS_MODULE_SEARCH = (short) 102,
            MID_SCENE_NAME = (short) 107,
            MID_GOOGLE_Serial_Number = (short) 231,
            MID_SPOTIFY_SLAVE_INFO = (short) 216,
            MID_ZONE_VOLUME = (short) 219,
            MID_GCAST_SERIAL_NUMBER = (short) 231;

    ;

    /**
     * Exclusive upper bound checked by LuciMessage.isMessageBoxIdValid, so valid ids run from 0 to
     * 1199.
     */
    int MID_MAX = 1200;

    /**
     * Command types go in header byte 2 and statuses in byte 5. The String-payload LuciMessage
     * constructor always writes status 0, the same value as COMMAND_STATUS_INVALID.
     */
    byte COMMAND_TYPE_GET = 1,
            COMMAND_TYPE_SET = 2,
            COMMAND_STATUS_INVALID = 0,
            COMMAND_STATUS_SUCCESS = 1,
            COMMAND_STATUS_ERROR = 2,
            COMMAND_STATUS_NOT_READY = 3;

    /**
     * AUDIO SOURCE - MID_CURRENT_SOURCE
     **/
    enum PlaySource {
        /**
         * Ordinals stand for source numbers, so the UnknownNN placeholders fill the gaps:
         * Unknown11 at ordinal 11 keeps DdmsSlave on 12. Inserting, removing or reordering a
         * constant shifts every later source.
         */
        None,
        Airplay,
        DMR,
        DMP,
        Spotify,
        USB,
        SdCard,
        Melon,
        vTuner,
        TuneIn,
        Miracast,
        Unknown11,
        DdmsSlave,
        Unknown13,
        LineIn,
        Unknown15,
        AppleDeviceViaUSB,
        DirectUrl,
        QQMusic,
        Bluetooth,
        Unknown20,
        Deezer,
        Tidal,
        Favorites,
        GoogleCast,
        ExternalSourceViaMCU,
        Unknown26,
        RoonLabs,
        Alexa,
        /**
         * Sentinel at ordinal 29, one past Alexa; parse returns None for it and anything above.
         */
        Maximum;

        /**
         * Looks up the source by ordinal. "19" gives Bluetooth, and "4" gives Spotify. "29" and
         * non-numeric text such as "" or "BT" give None. A null string also gives None, because
         * Integer.parseInt reports null as a NumberFormatException, which is swallowed here.
         */
        public static PlaySource parse(String sourceStr) {
            PlaySource source = None;
            try {
                int sourceInt = Integer.parseInt(sourceStr);
                if (sourceInt < Maximum.ordinal()) {
                    source = PlaySource.values()[sourceInt];
                }
            } catch (NumberFormatException ex) {
            }
            return source;
        }
    }

    /**
     * MID_PLAY_CONTROL
     **/
    enum Repeat {
        OFF,
        ONE,
        ALL
    }

    ;

    enum Shuffle {
        OFF,
        ON
    }

    ;

    /**
     * MID_CURRENT_PLAY_STATUS
     **/
    enum PlayState {
        /**
         * Each ordinal equals the matching DATA_PLAY_STATUS_* number (Playing 0 through Buffering
         * 5); keep the two in step.
         */
        Playing,
        Stopped,
        Paused,
        Connecting,
        Receiving,
        Buffering
    }

    /**
     * MID_SPEAKER_TYPE_SET
     **/
    enum AudioOutput {
        STEREO,
        LEFT,
        RIGHT;

        /**
         * "1" gives LEFT, "2" gives RIGHT, and every other string, "0" included, gives STEREO. A
         * string switch throws NullPointerException on null, and the same holds for every parse
         * method below.
         */
        public static AudioOutput parseShort(String dataS) {
            switch (dataS) {
                case "1":
                    return LEFT;
                case "2":
                    return RIGHT;
                default:
                    return STEREO;
            }
        }

        /**
         * Case-sensitive, so "left" falls through to STEREO.
         */
        public static AudioOutput parseFull(String dataS) {
            switch (dataS) {
                case "LEFT":
                    return LEFT;
                case "RIGHT":
                    return RIGHT;
                default:
                    return STEREO;
            }
        }

        /**
         * Returns the set command text, e.g. RIGHT yields "SETRIGHT". The initial value is needed
         * because the compiler does not treat a switch without a default as assigning the
         * variable.
         */
        public String toLuciPayload() {
            String payloadS = LuciDefines.DATA_SETSTEREO;
            switch (this) {
                case STEREO:
                    payloadS = LuciDefines.DATA_SETSTEREO;
                    break;
                case LEFT:
                    payloadS = LuciDefines.DATA_SETLEFT;
                    break;
                case RIGHT:
                    payloadS = LuciDefines.DATA_SETRIGHT;
                    break;
            }
            return payloadS;
        }
    }

    /**
     * DDMS State
     **/
    enum DdmsState {
        FREE,
        MASTER,
        SLAVE;

        /**
         * "M" gives MASTER and "S" gives SLAVE. "F" or any other text gives FREE, so an
         * unrecognised reply reads as a free speaker.
         */
        public static DdmsState parseShort(String dataS) {
            switch (dataS) {
                case "M":
                    return MASTER;
                case "S":
                    return SLAVE;
                case "F":
                default:
                    return FREE;
            }

        }

        /**
         * Full-name form with the same FREE fallback; it is case-sensitive, so "Master" gives
         * FREE.
         */
        public static DdmsState parseFull(String dataS) {
            switch (dataS) {
                case "MASTER":
                    return MASTER;
                case "SLAVE":
                    return SLAVE;
                case "FREE":
                default:
                    return FREE;
            }
        }
    }

    enum NetworkType {
        WLAN,
        ETH,
        SA;

        /**
         * "WLAN" maps to WLAN and "ETH0" (not "ETH") maps to ETH. Anything else, lower-case names
         * included, maps to SA.
         */
        public static NetworkType parse(String dataS) {
            switch (dataS) {
                case "WLAN":
                    return WLAN;
                case "ETH0":
                    return ETH;
                default:
                    return SA;
            }

        }

    }

    /**
     * Constants ending in ':' or '_' are prefixes that take their argument appended directly.
     * Derived constants resolve at compile time: DATA_ENV_READ_MODEL is "READ_Model", and
     * ZONE_ID_DEFAULT is ZONE_ID_PREFIX followed by "3000". DATA_EVN_WRITE_DDMS_SSID already ends
     * with the ',' separator, while DATA_EVN_WRITE_DDMS_PSW does not. JSON keys such as "Window
     * CONTENTS" and "Current Source" contain spaces. The play-view title and contents keys alias
     * the IOT keys, so they stay identical.
     */
    String DATA_GET_UI_CMD_ID = "CMD ID",
            DATA_GET_UI_HOME = "GETUI:HOME",
            DATA_GET_UI_PLAY = "GETUI:PLAY",
            DATA_BACK = "BACK",
            DATA_SELECT_ITEM = "SELECTITEM",
            DATA_SCROLL_UP = "SCROLLUP",
            DATA_SCROLL_DOWM = "SCROLLDOWN",
            DATA_PLAYITEM_DIRECT = "PLAYITEM:DIRECT:",
            DATA_IOT_CMD_SEPARATOR = ":",
            DATA_PLAY_CONTROL_PLAY = "PLAY",
            DATA_PLAY_CONTROL_STOP = "STOP",
            DATA_PLAY_CONTROL_PREV = "PREV",
            DATA_PLAY_CONTROL_NEXT = "NEXT",
            DATA_PLAY_CONTROL_SEEK = "SEEK:",
            DATA_PLAY_CONTROL_PAUSE = "PAUSE",
            DATA_PLAY_CONTROL_RESUME = "RESUME",
            DATA_PLAY_CONTROL_SHUFFLE_ON = "SHUFFLE:ON",
            DATA_PLAY_CONTROL_SHUFFLE_OFF = "SHUFFLE:OFF",
            DATA_PLAY_CONTROL_REPEAT_ONE = "REPEAT:ONE",
            DATA_PLAY_CONTROL_REPEAT_ALL = "REPEAT:ALL",
            DATA_PLAY_CONTROL_REPEAT_OFF = "REPEAT:OFF",
            DATA_SPOTIFY_SLAVE_INFO_PREFIX = "SLAVEINFO_",
            DATA_SETLEFT = "SETLEFT",
            DATA_SETRIGHT = "SETRIGHT",
            DATA_SETSTEREO = "SETSTEREO",
            DATA_SETFREE = "SETFREE",
            DATA_SETSLAVE = "SETSLAVE",
            DATA_SETMASTER = "SETMASTER",
            DATA_PLAY_CONTROL_MUTE = "MUTE",
            DATA_PLAY_CONTROL_UNMUTE = "UNMUTE",
            ZONE_ID_PREFIX = "239.255.255.251:",
            ZONE_ID_DEFAULT = ZONE_ID_PREFIX + "3000",
            DATA_INTERNET_UPGRADE = "Internet",
            DATA_IOT_LED_STATUS = "LED_DEVICE_STATUS",
            DATA_IOT_LED_RGB_ENABLE = "LED_DEVICE",
            DATA_IOT_LED_RGB = "LED_RGB",
            DATA_IOT_LED_AMBER = "LED_AMBER",
            DATA_IOT_LED_WHITE_INTENSITY = "LED_WHITE",
            DATA_IOT_LED_RGB_INTENSITY = "LED_INTENSITY",
            DATA_IOT_LED_FLASHING = "LED_FLASHING",
            DATA_IOT_DEVICE_STATUS = "GET_DEVICE_STATUS",
            DATA_SELECT_ITEM_REFIX = "SELECTITEM:",
            DATA_ENV_WRITE_PREFIX = "WRITE_",
            DATA_EVN_WRITE_DDMS_SSID = DATA_ENV_WRITE_PREFIX + "ddms_SSID,",
            DATA_EVN_WRITE_DDMS_PSW = DATA_ENV_WRITE_PREFIX + "ddms_password",
            DATA_ENV_WRITE_SEPARATOR = ",",
            DATA_ENV_MODEL = "Model",
            DATA_ENV_LED_CONTROL = "LEDControl",
            DATA_ENV_LED_CONTROL_TRUE = "1",
            DATA_ENV_WRITE_FWDOWNLOAD_XML = DATA_ENV_WRITE_PREFIX + "fwdownload_xml",
            DATA_ENV_READ_PREFIX = "READ_",
            DATA_ENV_READ_SEPARATOR = ":",
            DATA_ENV_READ_MODEL = DATA_ENV_READ_PREFIX + DATA_ENV_MODEL,
            DATA_ENV_READ_LED_CONTROL = DATA_ENV_READ_PREFIX + DATA_ENV_LED_CONTROL,
            DATA_ENV_FWDOWNLOAD_XML = "fwdownload_xml",
            DATA_BT_ON = "BT:ON",
            DATA_BT_OFF = "BT:OFF",
            DATA_BT_CLEAR="CLEARALL",
            /** IOT JSON **/
    DATA_IOT_JSON_TITLE = "Title",
            DATA_IOT_JSON_CONTENTS = "Window CONTENTS",
            /** VIEW_PLAY **/
    DATA_PLAY_VIEW_JSON_TITLE = DATA_IOT_JSON_TITLE,
            DATA_PLAY_VIEW_JSON_CONTENTS = DATA_IOT_JSON_CONTENTS,
            DATA_PLAY_VIEW_JSON_ALBUM = "Album",
            DATA_PLAY_VIEW_JSON_ARTIST = "Artist",
            DATA_PLAY_VIEW_JSON_COVER_ART_URL = "CoverArtUrl",
            DATA_PLAY_VIEW_JSON_CURRENT_SOURCE = "Current Source",
            DATA_PLAY_VIEW_JSON_PLAY_STATE = "PlayState",
            DATA_PLAY_VIEW_JSON_PLAY_URL = "PlayUrl",
            DATA_PLAY_VIEW_JSON_TOTAL_TIME = "TotalTime",
            DATA_PLAY_VIEW_JSON_CURRENT_TIME = "Current_time",
            DATA_PLAY_VIEW_JSON_GENRE = "Genre",
            DATA_PLAY_VIEW_JSON_TRACK_NAME = "TrackName",
            DATA_PLAY_VIEW_JSON_REPEAT = "Repeat",
            DATA_PLAY_VIEW_JSON_SHUFFLE = "Shuffle",
            DATA_PLAY_VIEW_JSON_FAVOURITE = "Favourite",
            DATA_PLAYBACK_EVENT_SUCCESS = "success"
            ;

    /**
     * Volume runs from 0 to 100 inclusive. IOT hex values fit in one unsigned byte. Browse
     * selections use 0 to 7, with -1 meaning none. Play status numbers 0 to 5 equal the PlayState
     * ordinals.
     */
    int DATA_VOLUME_MIN = 0,
            DATA_VOLUME_MAX = 100,
            DATA_ENV_VALUE_ON = 1,
            DATA_ENV_VALUE_OFF = 0,
            DATA_BROWSE_VIEW_SELECT_ITEM_NONE = -1,
            DATA_BROWSE_VIEW_SELECT_ITEM_DMS = 0,
            DATA_BROWSE_VIEW_SELECT_ITEM_VTUNER = 1,
            DATA_BROWSE_VIEW_SELECT_ITEM_TUNEIN = 2,
            DATA_BROWSE_VIEW_SELECT_ITEM_USB = 3,
            DATA_BROWSE_VIEW_SELECT_ITEM_SDCARD = 4,
            DATA_BROWSE_VIEW_SELECT_ITEM_DEEZER = 5,
            DATA_BROWSE_VIEW_SELECT_ITEM_TIDAL = 6,
            DATA_BROWSE_VIEW_SELECT_ITEM_FAV = 7,
            DATA_IOT_HEX_MIN = 0x00,
            DATA_IOT_HEX_MAX = 0xFF,
            DATA_PLAY_STATUS_PLAYING = 0,
            DATA_PLAY_STATUS_STOPPED = 1,
            DATA_PLAY_STATUS_PAUSED = 2,
            DATA_PLAY_STATUS_CONNECTING = 3,
            DATA_PLAY_STATUS_RECEIVING = 4,
            DATA_PLAY_STATUS_BUFFERING = 5;

    /**
     * The contents and title keys reuse the IOT keys. "Item Count" and "Item ID" contain a space.
     */
    String DATA_BROWSE_VIEW_JSON_HOME = "HOME",
            DATA_BROWSE_VIEW_JSON_BROWSER = "Browser",
            DATA_BROWSE_VIEW_JSON_CONTENTS = DATA_IOT_JSON_CONTENTS,
            DATA_BROWSE_VIEW_JSON_ITEM_LIST = "ItemList",
            DATA_BROWSE_VIEW_JSON_ITEM_NAME = "Name",
            DATA_BROWSE_VIEW_JSON_TITLE = DATA_IOT_JSON_TITLE,
            DATA_BROWSE_VIEW_JSON_CURRENT_INDEX = "Index",
            DATA_BROWSE_VIEW_JSON_ITEM_COUNT = "Item Count",
            DATA_BROWSE_VIEW_JSON_ITEM_ID = "Item ID",
            DATA_BROWSE_VIEW_JSON_ITEM_TYPE = "ItemType";

    int DATA_BROWSE_VIEW_JSON_ID = 1,
            DATA_PLAY_VIEW_JSON_ID = 3;
    /**
     * DATA_PLAYBACK_EVENT_SUCCESS sits in the earlier String block rather than here.
     */
    String DATA_PLAYBACK_EVENT_FAIL_TRY_NEXT = "error_playfailtrynext",
            DATA_PLAYBACK_EVENT_FAIL = "error_playfail",
            DATA_PLAYBACK_EVENT_NOT_SUPPORTED = "error_unsupportedformat",
            DATA_PLAYBACK_EVENT_NO_PREV = "error_noprevsong",
            DATA_PLAYBACK_EVENT_NO_NEXT = "error_nonextsong",
            DATA_PLAYBACK_EVENT_UPNP_COMPLETED = "dmrplayback_complete",
            DATA_PLAYBACK_EVENT_NO_URL = "error_nourl";
}
