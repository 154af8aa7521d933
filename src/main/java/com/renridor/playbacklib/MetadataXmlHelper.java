/*
 * Builds a DIDL-Lite XML string describing one audio track, the metadata format UPnP AV uses for a
 * media item. getMetadata reads the URI, title, artist, album, album art, MIME type and bitrate
 * from a playable and writes them through an XmlSerializer into a string. An IOException during
 * writing gives an empty string. A static table maps file extensions to MIME types, but
 * getMetadata uses the playable's own MIME type instead.
 */
package com.renridor.playbacklib;

import android.util.Xml;

import java.io.IOException;
import java.io.StringWriter;
import java.util.HashMap;
import java.util.StringTokenizer;

import org.xmlpull.v1.XmlSerializer;

public class MetadataXmlHelper {
    private static final String TAG = MetadataXmlHelper.class.getSimpleName();
    /**
     * With an empty namespace, prefixed names such as dc:title are written as literal tag names.
     * The namespaces are declared as plain xmlns attributes on the root element, not through the
     * serializer.
     */
    public static final String NAMESPACE = "";

    interface Tag {
        String DIDL_Lite = "DIDL-Lite";
        String item = "item";
        String upnp_class = "upnp:class";
        String upnp_album = "upnp:album";
        String dc_title = "dc:title";
        String dc_creator = "dc:creator";
        String upnp_artist = "upnp:artist";
        String upnp_albumArtURI = "upnp:albumArtURI";
        String upnp_originalTrackNumber = "upnp:originalTrackNumber";
        String res = "res";
    }

    interface Attribute {
        String xmlns = "xmlns";
        String xmlns_value = "urn:schemas-upnp-org:metadata-1-0/DIDL-Lite/";
        String xmlns_upnp = "xmlns:upnp";
        String xmlns_upnp_value = "urn:schemas-upnp-org:metadata-1-0/upnp/";
        String xmlns_dc = "xmlns:dc";
        String xmlns_dc_value = "http://purl.org/dc/elements/1.1/";
        String xmlns_dlna = "xmlns:dlna";
        String xmlns_dlna_value = "urn:schemas-dlna-org:metadata-1-0/";

        String item_id = "id";
        String item_parentID = "parentID";
        String item_restricted = "restricted";

        String res_protocolInfo = "protocolInfo";
        /**
         * Appended as the fourth field of each res protocolInfo, after the protocol, network and
         * MIME type fields.
         */
        String res_protocolInfo_dlna_value = "DLNA.ORG_OP=01;DLNA.ORG_FLAGS=01700000000000000000000000000000";
        String res_nrAudioChannels = "nrAudioChannels";
        String res_sampleFrequency = "sampleFrequency";
        String res_bitrate = "bitrate";
        String res_duration = "duration";
        String res_size = "size";
    }

    /**
     * Keyed by extension without the dot, in lower case, and filled once when the class loads.
     */
    static HashMap<String, String> MIME_TYPES = new HashMap<String,String>();
    static {
        StringTokenizer st = new StringTokenizer(
                "css		text/css "+
                        "js			text/javascript "+
                        "htm		text/html "+
                        "html		text/html "+
                        "txt		text/plain "+
                        "asc		text/plain "+
                        "gif		image/gif "+
                        "jpg		image/jpeg "+
                        "jpeg		image/jpeg "+
                        "png		image/png "+
                        "mp3		audio/mpeg "+
                        "wav		audio/wav "+
                        "flac		audio/x-flac "+
                        "wma		audio/x-ms-wma "+
                        "m3u		audio/mpeg-url "+
                        "m4a		audio/mp4 "+
                        "aac		audio/mp4 "+
                        "aiff		audio/x-aiff "+
                        "pdf		application/pdf "+
                        "doc		application/msword "+
                        "ogg		application/ogg "+
                        "zip		application/octet-stream "+
                        "exe		application/octet-stream "+
                        "class		application/octet-stream " );
        // The tokenizer splits on spaces and tabs, so tokens alternate between extension and MIME
        // type, and each pair of nextToken calls stores one entry; for example "mp3 audio/mpeg"
        // maps mp3 to audio/mpeg. An odd token count would make the second call throw
        // NoSuchElementException.
        while ( st.hasMoreTokens())
            MIME_TYPES.put( st.nextToken(), st.nextToken());
    }

    public static String getMetadata(IPlayable playable) {
        String res_URI =playable.getURI();
        // Every item carries id "1" and parentID "1", whatever the playable is.
        String itemID = "1";
        String itemPID = "1";
        String item_restricted = "1";
        String item_class = "object.item.audioItem.musicTrack";
        String album = playable.getAlbum();
        String X_AlbumArt_URI = playable.getAlbumArt();
        String artist = playable.getArtist();
        boolean extract_trackNo = false;
        Integer trackNo = null;
        String protocol = "http-get";
        String network = "*";
        // getMimeType must not return null, or toLowerCase throws a NullPointerException before
        // any XML is written.
        String contentFormat = playable.getMimeType().toLowerCase();
        // Example: a MIME type of audio/FLAC gives "http-get:*:audio/flac:" followed by the DLNA
        // value.
        String res_protocolInfo_value = protocol + ":" + network + ":" + contentFormat + ":" + Attribute.res_protocolInfo_dlna_value;
        long res_bitrate_value = playable.getBitrate();

        XmlSerializer serializer = Xml.newSerializer();
        StringWriter writer = new StringWriter();
        try {
            // The writer collects the XML, and its contents become the return value.
            serializer.setOutput(writer);
            // <DIDL-Lite>
            serializer.startTag(NAMESPACE, Tag.DIDL_Lite);
            serializer.attribute(NAMESPACE, Attribute.xmlns, Attribute.xmlns_value);
            serializer.attribute(NAMESPACE, Attribute.xmlns_upnp, Attribute.xmlns_upnp_value);
            serializer.attribute(NAMESPACE, Attribute.xmlns_dc, Attribute.xmlns_dc_value);
            serializer.attribute(NAMESPACE, Attribute.xmlns_dlna, Attribute.xmlns_dlna_value);

            // <item>
            serializer.startTag(NAMESPACE, Tag.item);
            serializer.attribute(NAMESPACE, Attribute.item_id, itemID);
            serializer.attribute(NAMESPACE, Attribute.item_parentID, itemPID);
            serializer.attribute(NAMESPACE, Attribute.item_restricted, item_restricted);

            // <upnp:class>
            serializer.startTag(NAMESPACE, Tag.upnp_class);
            serializer.text(item_class);
            serializer.endTag(NAMESPACE, Tag.upnp_class);

            // <dc:title>
            serializer.startTag(NAMESPACE, Tag.dc_title);
            serializer.text(playable.getTitle());
            serializer.endTag(NAMESPACE, Tag.dc_title);

            // <dc:creator>
            serializer.startTag(NAMESPACE, Tag.dc_creator);
            // The artist is written twice, as dc:creator and as upnp:artist.
            serializer.text(playable.getArtist());
            serializer.endTag(NAMESPACE, Tag.dc_creator);

            // <upnp:artist>
            serializer.startTag(NAMESPACE, Tag.upnp_artist);
            serializer.text(artist);
            serializer.endTag(NAMESPACE, Tag.upnp_artist);

            // <upnp:album>
            serializer.startTag(NAMESPACE, Tag.upnp_album);
            serializer.text(album);
            serializer.endTag(NAMESPACE, Tag.upnp_album);

            // <upnp:albumArtURI>
            if (X_AlbumArt_URI != null && !X_AlbumArt_URI.isEmpty()) {
                serializer.startTag(NAMESPACE, Tag.upnp_albumArtURI);
                serializer.text(X_AlbumArt_URI);
                serializer.endTag(NAMESPACE, Tag.upnp_albumArtURI);
            }

            // <upnp:originalTrackNumber>
            if (extract_trackNo) {
                serializer.startTag(NAMESPACE, Tag.upnp_originalTrackNumber);
                serializer.text(trackNo.toString());
                serializer.endTag(NAMESPACE, Tag.upnp_originalTrackNumber);
            }

            // <res>
            serializer.startTag(NAMESPACE, Tag.res);
            serializer.attribute(NAMESPACE, Attribute.res_protocolInfo, res_protocolInfo_value);
            // A bitrate of 320000 is written as bitrate="320000"; zero leaves the attribute out.
            if (res_bitrate_value != 0)
                serializer.attribute(NAMESPACE, Attribute.res_bitrate, "" + res_bitrate_value);
            // The stream URI is the text content of res, and the serializer escapes characters
            // such as ampersands.
            serializer.text(res_URI);
            serializer.endTag(NAMESPACE, Tag.res);

            serializer.endTag(NAMESPACE, Tag.item);

            serializer.endTag(NAMESPACE, Tag.DIDL_Lite);
            // endDocument flushes the serializer, so the writer holds the complete XML before
            // toString reads it.
            serializer.endDocument();
        } catch (IOException e){
            e.printStackTrace();
            // On failure the caller gets an empty string, never partial XML.
            return "";
        }

        return writer.toString();
    }
}
