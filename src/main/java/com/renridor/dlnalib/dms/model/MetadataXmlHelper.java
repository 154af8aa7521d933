/*
 * Builds and reads DIDL-Lite XML metadata describing a single audio item. The two getMetadata
 * overloads turn either a Cling MusicTrack or an IPlayable into a document with a DIDL-Lite root,
 * one item and one res element, using the names in the nested Tag and Attribute interfaces.
 * getPlayableFromMetadata works the other way: it pull-parses such a document and hands each start
 * tag to parseTag, which fills a MetadataPlayable. Writing failures return an empty string and
 * parsing failures return null. A static extension-to-MIME-type table is filled once when the
 * class loads.
 */
package com.renridor.dlnalib.dms.model;

import android.text.TextUtils;
import android.util.Xml;

import com.renridor.dlnalib.dms.MediaServerUtil;
import com.renridor.playbacklib.IPlayable;
import com.renridor.playbacklib.TimeUtil;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.StringWriter;
import java.net.URI;
import java.util.HashMap;
import java.util.StringTokenizer;

import org.fourthline.cling.model.ModelUtil;
import org.fourthline.cling.support.model.DIDLObject;
import org.fourthline.cling.support.model.PersonWithRole;
import org.fourthline.cling.support.model.item.MusicTrack;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlSerializer;

public class MetadataXmlHelper {
    private static final String TAG = MetadataXmlHelper.class.getSimpleName();
    /**
     * Every serializer call passes this as its namespace. Prefixes are part of the tag strings
     * themselves, and their xmlns bindings are written as ordinary attributes on the root element.
     */
    public static final String NAMESPACE = "";


    /**
     * Element names used both for writing and for matching parsed tags. parseTag compares against
     * prefix, colon and local name, so each entry must carry the same prefix the documents use.
     */
    interface Tag {
        String DIDL_Lite = "DIDL-Lite";
        String item = "item";

        String upnp_class = "upnp:class";

        String dc_title = "dc:title";
        String dc_creator = "dc:creator";

        String upnp_artist = "upnp:artist";
        String upnp_album = "upnp:album";
        String upnp_albumArtURI = "upnp:albumArtURI";

        String upnp_originalTrackNumber = "upnp:originalTrackNumber";

        String res = "res";
    }

    /**
     * Attribute names for the root, item and res elements, along with the fixed values written for
     * the namespace declarations.
     */
    interface Attribute {

        String item_id = "id";
        String item_parentID = "parentID";
        String item_restricted = "restricted";

        String xmlns = "xmlns";
        String xmlns_value = "urn:schemas-upnp-org:metadata-1-0/DIDL-Lite/";

        String xmlns_upnp = "xmlns:upnp";
        String xmlns_upnp_value = "urn:schemas-upnp-org:metadata-1-0/upnp/";

        String xmlns_dc = "xmlns:dc";
        String xmlns_dc_value = "http://purl.org/dc/elements/1.1/";

        String xmlns_dlna = "xmlns:dlna";
        String xmlns_dlna_value = "urn:schemas-dlna-org:metadata-1-0/";


        String res_protocolInfo = "protocolInfo";
        /**
         * Used as the fourth protocolInfo field whenever the track's resource gives a wildcard
         * there.
         */
        String res_protocolInfo_dlna_value = "DLNA.ORG_OP=01;DLNA.ORG_FLAGS=01700000000000000000000000000000";
        String res_bitrate = "bitrate";
        String res_sampleFrequency = "sampleFrequency";
        String res_nrAudioChannels = "nrAudioChannels";
        String res_size = "size";
        String res_duration = "duration";

    }



    /**
     * Reads every value from the track and its first resource before writing anything. Text
     * elements are skipped when their value is empty. res attributes are skipped when null, and
     * bitrate is also skipped when 0. Returns an empty string if writing throws IOException or
     * IllegalArgumentException.
     */
    public static String getMetadata(MusicTrack musicTrack) {
        String res_uri = "";

        // Only a null list or a null first entry is guarded here. A null resource value leaves the
        // URI text as an empty string.
        if (musicTrack.getResources() != null && musicTrack.getResources().get(0) != null) {
            String value = musicTrack.getResources().get(0).getValue();
            if (value != null) {
                res_uri = value;
            }

        }

        String item_id = musicTrack.getId();

        String item_pid = musicTrack.getParentID();

        String item_restricted = musicTrack.isRestricted() ? "1" : "0";

        // getClazz() is dereferenced without a check, so the track must carry a class.
        String upnp_class = musicTrack.getClazz().getValue();

        String title = musicTrack.getTitle();

        String album = musicTrack.getAlbum();

        String jpg_uri = null;
        URI uri = musicTrack.getFirstPropertyValue(DIDLObject.Property.UPNP.ALBUM_ART_URI.class);
        if (uri != null) {
            jpg_uri = uri.toString();
        }


        String creator = musicTrack.getCreator();

        // Artist starts as the creator and is replaced by the first artist's name when one exists,
        // so dc:creator and upnp:artist can end up holding different values.
        String artist = musicTrack.getCreator();
        PersonWithRole firstArtist = musicTrack.getFirstArtist();
        if (null != firstArtist) {
            artist = firstArtist.getName();
        }

        Integer orderTrackNo = musicTrack.getOriginalTrackNumber();

        // getFirstResource() and its protocol info are dereferenced with no null check, so the
        // track must have a first resource with protocol info.
        String res_protocol = musicTrack.getFirstResource().getProtocolInfo().getProtocol().toString();

        String res_network = musicTrack.getFirstResource().getProtocolInfo().getNetwork();
        String res_contentFormat = musicTrack.getFirstResource().getProtocolInfo().getContentFormat();
        String res_protocolInfo_value = musicTrack.getFirstResource().getProtocolInfo().toString();

        // Example: a resource whose protocolInfo is http-get:*:audio/mpeg:* is rebuilt from its
        // first three fields, and the fixed DLNA value is appended after the last colon.
        String res_protocolInfo_dlnaInfo = musicTrack.getFirstResource().getProtocolInfo().getAdditionalInfo();
        // A wildcard in the fourth protocolInfo field is replaced by fixed DLNA operation and flag
        // values. The first three fields are kept as they are.
        if (res_protocolInfo_dlnaInfo.equals("*")) {
            // Wildcard additional info is replaced by default DLNA flags
            res_protocolInfo_value = res_protocol + ":" + res_network + ":" + res_contentFormat + ":" + Attribute.res_protocolInfo_dlna_value;
        }

        // These boxed values may be null. The checks at the res element decide from that whether
        // each attribute is written.
        Long res_bitrate = musicTrack.getFirstResource().getBitrate();
        Long res_sampleFrequency = musicTrack.getFirstResource().getSampleFrequency();
        Long res_nrAudioChannels = musicTrack.getFirstResource().getNrAudioChannels();
        Long res_size = musicTrack.getFirstResource().getSize();
        String res_duration = musicTrack.getFirstResource().getDuration();


        // No startDocument call is made, so the output has no XML declaration. endDocument closes
        // any open tags and flushes into the StringWriter before it is read.
        XmlSerializer xmlSerializer = android.util.Xml.newSerializer();
        StringWriter writer = new StringWriter();
        try {
            xmlSerializer.setOutput(writer);
            // The braces mirror the element nesting. Each attribute call must come straight after
            // its startTag and before any text or child tag, which is why the namespace and item
            // attributes are written first.
            xmlSerializer.startTag(NAMESPACE, Tag.DIDL_Lite);
            {
                xmlSerializer.attribute(NAMESPACE, Attribute.xmlns, Attribute.xmlns_value);
                xmlSerializer.attribute(NAMESPACE, Attribute.xmlns_upnp, Attribute.xmlns_upnp_value);
                xmlSerializer.attribute(NAMESPACE, Attribute.xmlns_dc, Attribute.xmlns_dc_value);
                xmlSerializer.attribute(NAMESPACE, Attribute.xmlns_dlna, Attribute.xmlns_dlna_value);

                xmlSerializer.startTag(NAMESPACE, Tag.item);
                {
                    xmlSerializer.attribute(NAMESPACE, Attribute.item_id, item_id);
                    xmlSerializer.attribute(NAMESPACE, Attribute.item_parentID, item_pid);
                    // restricted is written as 1 or 0 from the track's flag.
                    xmlSerializer.attribute(NAMESPACE, Attribute.item_restricted, item_restricted);

                    xmlSerializer.startTag(NAMESPACE, Tag.upnp_class);
                    // upnp:class is the only child element that is always written.
                    xmlSerializer.text(upnp_class);
                    xmlSerializer.endTag(NAMESPACE, Tag.upnp_class);

                    if (!TextUtils.isEmpty(title)) {
                        xmlSerializer.startTag(NAMESPACE, Tag.dc_title);
                        xmlSerializer.text(title);
                        xmlSerializer.endTag(NAMESPACE, Tag.dc_title);
                    }

                    if (!TextUtils.isEmpty(creator)) {
                        xmlSerializer.startTag(NAMESPACE, Tag.dc_creator);
                        xmlSerializer.text(creator);
                        xmlSerializer.endTag(NAMESPACE, Tag.dc_creator);
                    }

                    if (!TextUtils.isEmpty(artist)) {
                        xmlSerializer.startTag(NAMESPACE, Tag.upnp_artist);
                        xmlSerializer.text(artist);
                        xmlSerializer.endTag(NAMESPACE, Tag.upnp_artist);
                    }

                    if (!TextUtils.isEmpty(album)) {
                        xmlSerializer.startTag(NAMESPACE, Tag.upnp_album);
                        xmlSerializer.text(album);
                        xmlSerializer.endTag(NAMESPACE, Tag.upnp_album);
                    }

                    // Album art comes from the first albumArtURI property on the track, if one is
                    // present.
                    if (jpg_uri != null && !jpg_uri.isEmpty()) {
                        xmlSerializer.startTag(NAMESPACE, Tag.upnp_albumArtURI);
                        xmlSerializer.text(jpg_uri);
                        xmlSerializer.endTag(NAMESPACE, Tag.upnp_albumArtURI);
                    }

                    // The original track number is written only when the track has one.
                    if (orderTrackNo != null) {
                        xmlSerializer.startTag(NAMESPACE, Tag.upnp_originalTrackNumber);
                        xmlSerializer.text(orderTrackNo.toString());
                        xmlSerializer.endTag(NAMESPACE, Tag.upnp_originalTrackNumber);
                    }

                    xmlSerializer.startTag(NAMESPACE, Tag.res);
                    {
                        xmlSerializer.attribute(NAMESPACE, Attribute.res_protocolInfo, res_protocolInfo_value);
                        // A bitrate of 0 is treated as absent. The other numeric attributes are
                        // skipped only when null, so a size of 0 is still written.
                        if (res_bitrate != null && !res_bitrate.equals(0L))
                            xmlSerializer.attribute(NAMESPACE, Attribute.res_bitrate, res_bitrate.toString());
                        if (res_sampleFrequency != null)
                            xmlSerializer.attribute(NAMESPACE, Attribute.res_sampleFrequency, res_sampleFrequency.toString());
                        if (res_nrAudioChannels != null)
                            xmlSerializer.attribute(NAMESPACE, Attribute.res_nrAudioChannels, res_nrAudioChannels.toString());
                        if (res_size != null)
                            xmlSerializer.attribute(NAMESPACE, Attribute.res_size, res_size.toString());
                        if (!TextUtils.isEmpty(res_duration))
                            xmlSerializer.attribute(NAMESPACE, Attribute.res_duration, res_duration);
                        // The resource URI becomes the text of res. If the track had none, res
                        // holds an empty string.
                        xmlSerializer.text(res_uri);
                    }
                    xmlSerializer.endTag(NAMESPACE, Tag.res);
                }
                xmlSerializer.endTag(NAMESPACE, Tag.item);
            }
            xmlSerializer.endTag(NAMESPACE, Tag.DIDL_Lite);

            xmlSerializer.endDocument();

        } catch (IOException | IllegalArgumentException e) {
            e.printStackTrace();
            return "";
        }

        return writer.toString();
    }

    /**
     * The item id, parentID, restricted flag and class are fixed here, not taken from the
     * playable. The playable is cast to DIDLPlayable to get protocolInfo and size, so any other
     * IPlayable throws ClassCastException. Title, creator, artist and album are written even when
     * empty. Only IOException is caught.
     */
    public static String getMetadata(IPlayable playable) {

        String res_uri = playable.getURI();

        String item_id = "1";

        String item_pid = "1";

        String item_restricted = "1";

        String upnp_class = "object.item.audioItem.musicTrack";

        String album = playable.getAlbum();

        String jpg_uri = playable.getAlbumArt();

        String artist = playable.getArtist();

        // Always null here, so the original track number element is never written by this
        // overload.
        Integer orderTrackNo = null;

        // protocolInfo is passed through unchanged; there is no wildcard substitution as in the
        // MusicTrack overload.
        String res_protocolinfo_value = ((DIDLPlayable) playable).getProtocolInfo();

        long res_bitrate = playable.getBitrate();
        long res_size = ((DIDLPlayable) playable).getSize();
        // Duration is formatted by TimeUtil and always written as a res attribute.
        String res_duration = TimeUtil.toTimeString(playable.getDuration());


        XmlSerializer xmlSerializer = android.util.Xml.newSerializer();
        StringWriter writer = new StringWriter();
        try {
            xmlSerializer.setOutput(writer);
            xmlSerializer.startTag(NAMESPACE, Tag.DIDL_Lite);
            {
                xmlSerializer.attribute(NAMESPACE, Attribute.xmlns, Attribute.xmlns_value);
                xmlSerializer.attribute(NAMESPACE, Attribute.xmlns_upnp, Attribute.xmlns_upnp_value);
                xmlSerializer.attribute(NAMESPACE, Attribute.xmlns_dc, Attribute.xmlns_dc_value);
                xmlSerializer.attribute(NAMESPACE, Attribute.xmlns_dlna, Attribute.xmlns_dlna_value);

                xmlSerializer.startTag(NAMESPACE, Tag.item);
                {
                    xmlSerializer.attribute(NAMESPACE, Attribute.item_id, item_id);
                    xmlSerializer.attribute(NAMESPACE, Attribute.item_parentID, item_pid);
                    xmlSerializer.attribute(NAMESPACE, Attribute.item_restricted, item_restricted);

                    xmlSerializer.startTag(NAMESPACE, Tag.upnp_class);
                    xmlSerializer.text(upnp_class);
                    xmlSerializer.endTag(NAMESPACE, Tag.upnp_class);

                    xmlSerializer.startTag(NAMESPACE, Tag.dc_title);
                    xmlSerializer.text(playable.getTitle());
                    xmlSerializer.endTag(NAMESPACE, Tag.dc_title);

                    // dc:creator and upnp:artist both come from getArtist(), so they always match.
                    xmlSerializer.startTag(NAMESPACE, Tag.dc_creator);
                    xmlSerializer.text(playable.getArtist());
                    xmlSerializer.endTag(NAMESPACE, Tag.dc_creator);

                    xmlSerializer.startTag(NAMESPACE, Tag.upnp_artist);
                    xmlSerializer.text(artist);
                    xmlSerializer.endTag(NAMESPACE, Tag.upnp_artist);

                    xmlSerializer.startTag(NAMESPACE, Tag.upnp_album);
                    xmlSerializer.text(album);
                    xmlSerializer.endTag(NAMESPACE, Tag.upnp_album);

                    if (jpg_uri != null && !jpg_uri.isEmpty()) {
                        xmlSerializer.startTag(NAMESPACE, Tag.upnp_albumArtURI);
                        xmlSerializer.text(jpg_uri);
                        xmlSerializer.endTag(NAMESPACE, Tag.upnp_albumArtURI);
                    }

                    if (orderTrackNo != null) {
                        xmlSerializer.startTag(NAMESPACE, Tag.upnp_originalTrackNumber);
                        xmlSerializer.text(orderTrackNo.toString());
                        xmlSerializer.endTag(NAMESPACE, Tag.upnp_originalTrackNumber);
                    }

                    xmlSerializer.startTag(NAMESPACE, Tag.res);
                    {
                        xmlSerializer.attribute(NAMESPACE, Attribute.res_protocolInfo, res_protocolinfo_value);
                        // bitrate and size are primitive longs, so 0 is the only value treated as
                        // absent.
                        if (res_bitrate != 0)
                            xmlSerializer.attribute(NAMESPACE, Attribute.res_bitrate, "" + res_bitrate);
                        if (res_size != 0)
                            xmlSerializer.attribute(NAMESPACE, Attribute.res_size, "" + res_size);

                        xmlSerializer.attribute(NAMESPACE, Attribute.res_duration, res_duration);
                        xmlSerializer.text(res_uri);
                    }
                    xmlSerializer.endTag(NAMESPACE, Tag.res);
                }
                xmlSerializer.endTag(NAMESPACE, Tag.item);
            }
            xmlSerializer.endTag(NAMESPACE, Tag.DIDL_Lite);

            xmlSerializer.endDocument();

        } catch (IOException e) {
            e.printStackTrace();
            return "";
        }

        return writer.toString();
    }





    /**
     * The MetadataPlayable is built from the raw XML before parsing. Fields whose tags are missing
     * from the document are left as the constructor set them. Returns null on any parse or I/O
     * error.
     */
    public static MetadataPlayable getPlayableFromMetadata(String xml) {

        MetadataPlayable playable = new MetadataPlayable(xml);
        XmlPullParser pullParser = android.util.Xml.newPullParser();

        try {
            // getBytes() encodes with the platform default charset. Passing a null encoding lets
            // the parser detect the encoding from the bytes.
            pullParser.setInput(new ByteArrayInputStream(xml.getBytes()), null);

            int type = pullParser.getEventType();
            // The do-while handles the initial event before advancing. Only start tags matter, so
            // end tags and text fall through to default.
            do {
                switch (type) {
                    case XmlPullParser.START_TAG:
                        // parseTag may advance the parser by one event. If that event is itself a
                        // start tag, the loop's next() moves past it, and that element is never
                        // handled.
                        parseTag(playable, pullParser);
                        break;
                    case XmlPullParser.END_TAG:
                    default:
                        break;
                }


            } while ((type = pullParser.next()) != XmlPullParser.END_DOCUMENT);

        } catch (XmlPullParserException e) {
            e.printStackTrace();
            return null;
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }

        return playable;
    }

    /**
     * The lookup key is the prefix plus colon plus local name, or just the name when there is no
     * prefix. This gives dc:title either way, whether the parser splits the prefix off or leaves
     * it inside the name. Tags not listed here, such as upnp:class and upnp:originalTrackNumber,
     * are ignored.
     */
    private static void parseTag(MetadataPlayable playable, XmlPullParser pullParser) throws IOException, XmlPullParserException {

        String tag;
        String prefix = pullParser.getPrefix();
        if (prefix == null) {
            prefix = "";
        } else {
            prefix += ":";
        }
        tag = prefix + pullParser.getName();

        if (tag.equals(Tag.dc_title)) {
            // The value is taken only if the very next event is text. An empty element such as
            // <dc:title/> produces END_TAG and leaves the title unchanged.
            pullParser.next();
            if (pullParser.getEventType() == XmlPullParser.TEXT) {
                playable.setTitle(pullParser.getText());
            }
        } else if (tag.equals(Tag.dc_creator)) {
            // dc:creator and upnp:artist both call setArtist, so whichever comes later in the
            // document wins.
            pullParser.next();
            if (pullParser.getEventType() == XmlPullParser.TEXT) {
                playable.setArtist(pullParser.getText());
            }
        } else if (tag.equals(Tag.upnp_artist)) {
            pullParser.next();
            if (pullParser.getEventType() == XmlPullParser.TEXT) {
                playable.setArtist(pullParser.getText());
            }
        } else if (tag.equals(Tag.upnp_album)) {
            pullParser.next();
            if (pullParser.getEventType() == XmlPullParser.TEXT) {
                playable.setAlbum(pullParser.getText());
            }
        } else if (tag.equals(Tag.upnp_albumArtURI)) {
            pullParser.next();
            if (pullParser.getEventType() == XmlPullParser.TEXT) {
                playable.setAlbumArt(pullParser.getText());
            }
        } else if (tag.equals(Tag.res)) {
            // Reads the duration attribute with no namespace. Every res element is processed, so a
            // later res overwrites the duration and URI set by an earlier one.
            String duration = pullParser.getAttributeValue(null, "duration");
            if (duration != null) {
                // Drop the fractional seconds part
                int ms_index = duration.indexOf(".");
                if (ms_index != -1) {
                    duration = duration.substring(0, ms_index);
                }
                // Example: 0:03:25.000 is cut to 0:03:25, which Cling parses as 205 seconds. The
                // long is then narrowed to int for the setter and the text formatter.
                int dur = (int) ModelUtil.fromTimeString(duration);
                String durationText = MediaServerUtil.toTimeString(dur);

                playable.setDuration( dur);
                playable.setDurationText(durationText);
            } else {
                // Without a duration attribute, both the numeric and the text duration are reset
                // to zero.
                playable.setDuration(0);
                playable.setDurationText("00:00:00");
            }
            // The res element's text is taken as the playable's URI. A res with no text leaves the
            // URI unchanged.
            pullParser.next();
            if (pullParser.getEventType() == XmlPullParser.TEXT) {
                playable.setUri(pullParser.getText());
            }
        }
    }






    /**
     * Maps a file extension with no dot to its MIME type. Example: mp3 maps to audio/mpeg. The map
     * is filled in the static block below and is package-visible and mutable.
     */
    static HashMap<String, String> MIME_TYPES = new HashMap<String, String>();

    static {
        // StringTokenizer splits on spaces and tabs by default, so the tokens alternate strictly
        // between extension and type. The tab runs inside each pair are only there for layout.
        StringTokenizer st = new StringTokenizer(
                "css		text/css " + "js			text/javascript " +
                        "htm		text/html " + "html		text/html " + "txt		text/plain " +
                        "asc		text/plain " + "gif		image/gif " + "jpg		image/jpeg " +
                        "jpeg		image/jpeg " + "png		image/png " + "mp3		audio/mpeg " +
                        "wav		audio/wav " + "flac		audio/x-flac " + "wma		audio/x-ms-wma " +
                        "m3u		audio/mpeg-url " + "m4a		audio/mp4 "
                        + "aac		audio/mp4 " + "aiff		audio/x-aiff "
                        + "pdf		application/pdf " + "doc		application/msword "
                        + "ogg		application/ogg " + "zip		application/octet-stream "
                        + "exe		application/octet-stream "
                        + "class		application/octet-stream ");


        // Pairs are consumed two tokens at a time. An odd token count would throw
        // NoSuchElementException during class initialization, and a repeated extension would keep
        // only its last type.
        while (st.hasMoreTokens()) {
            MIME_TYPES.put(st.nextToken(), st.nextToken());
        }

    }
}
