// Stand-in for the UPnP stack's DIDLParser: writes DIDL-Lite XML and reads it back.
package org.fourthline.cling.support.contentdirectory;

import java.io.StringReader;
import java.net.URI;
import java.util.List;

import javax.xml.parsers.DocumentBuilderFactory;

import org.fourthline.cling.model.types.InvalidValueException;
import org.fourthline.cling.support.model.DIDLAttribute;
import org.fourthline.cling.support.model.DIDLContent;
import org.fourthline.cling.support.model.DIDLObject;
import org.fourthline.cling.support.model.DIDLObject.Property;
import org.fourthline.cling.support.model.Person;
import org.fourthline.cling.support.model.PersonWithRole;
import org.fourthline.cling.support.model.ProtocolInfo;
import org.fourthline.cling.support.model.Res;
import org.fourthline.cling.support.model.WriteStatus;
import org.fourthline.cling.support.model.container.Container;
import org.fourthline.cling.support.model.item.Item;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.xml.sax.InputSource;

/**
 * This stub neither writes nor reads desc metadata, which Cling's parser handles both ways.
 */
public class DIDLParser {

    private static final String[] RES_ATTRIBUTES = {"protocolInfo", "size", "duration", "bitrate", "sampleFrequency",
            "bitsPerSample", "nrAudioChannels", "colorDepth", "protection", "resolution", "importUri"};

    public String generate(DIDLContent content) {
        StringBuilder xml = new StringBuilder("<DIDL-Lite xmlns=\"").append(DIDLContent.NAMESPACE_URI)
                .append("\" xmlns:dc=\"").append(Property.DC.NAMESPACE_URI)
                .append("\" xmlns:upnp=\"").append(Property.UPNP.NAMESPACE_URI)
                .append("\" xmlns:dlna=\"").append(Property.DLNA.NAMESPACE_URI).append("\">");
        for (Container container : content.getContainers()) {
            xml.append("<container");
            attributes(xml, container);
            if (container.getChildCount() != null) attribute(xml, "childCount", container.getChildCount());
            attribute(xml, "searchable", container.isSearchable() ? "1" : "0");
            xml.append('>');
            elements(xml, container);
            xml.append("</container>");
        }
        for (Item item : content.getItems()) {
            xml.append("<item");
            attributes(xml, item);
            if (item.getRefID() != null) attribute(xml, "refID", item.getRefID());
            xml.append('>');
            elements(xml, item);
            xml.append("</item>");
        }
        return xml.append("</DIDL-Lite>").toString();
    }

    private void attributes(StringBuilder xml, DIDLObject object) {
        attribute(xml, "id", object.getId());
        attribute(xml, "parentID", object.getParentID());
        attribute(xml, "restricted", object.isRestricted() ? "1" : "0");
    }

    @SuppressWarnings("unchecked")
    private void elements(StringBuilder xml, DIDLObject object) {
        element(xml, "dc:title", object.getTitle());
        element(xml, "dc:creator", object.getCreator());
        if (object.getClazz() != null) element(xml, "upnp:class", object.getClazz().getValue());
        if (object.getWriteStatus() != null) element(xml, "upnp:writeStatus", object.getWriteStatus().name());
        for (Property<?> property : (List<Property<?>>) (List) object.getProperties()) {
            String name = property.getPrefix() + ":" + property.getDescriptorName();
            xml.append('<').append(name);
            if (property.getValue() instanceof PersonWithRole && ((PersonWithRole) property.getValue()).getRole() != null) {
                attribute(xml, "role", ((PersonWithRole) property.getValue()).getRole());
            }
            for (Property<DIDLAttribute> attribute : property.getAttributes()) {
                attribute(xml, attribute.getValue().getPrefix() + ":" + attribute.getDescriptorName(), attribute.getValue().getValue());
            }
            Object value = property.getValue();
            xml.append('>').append(escape(value instanceof Person ? ((Person) value).getName() : String.valueOf(value)))
                    .append("</").append(name).append('>');
        }
        for (Res res : object.getResources()) {
            xml.append("<res");
            Object[] values = {res.getProtocolInfo(), res.getSize(), res.getDuration(), res.getBitrate(),
                    res.getSampleFrequency(), res.getBitsPerSample(), res.getNrAudioChannels(), res.getColorDepth(),
                    res.getProtection(), res.getResolution(), res.getImportUri()};
            for (int i = 0; i < values.length; i++) {
                if (values[i] != null) attribute(xml, RES_ATTRIBUTES[i], values[i]);
            }
            xml.append('>').append(escape(res.getValue())).append("</res>");
        }
    }

    private static void element(StringBuilder xml, String name, String text) {
        if (text != null) xml.append('<').append(name).append('>').append(escape(text)).append("</").append(name).append('>');
    }

    private static void attribute(StringBuilder xml, String name, Object value) {
        if (value != null) xml.append(' ').append(name).append("=\"").append(escape(value.toString())).append('"');
    }

    private static String escape(String s) {
        return s == null ? "" : s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    /**
     * Reads the top-level containers and items, and the items inside the containers, as plain
     * Containers and Items, then puts the specific types in their place. Elements other than the
     * common ones (title, creator, class, write status, artist, album, album art, genre, track
     * number, date, description, res) are skipped.
     */
    public DIDLContent parse(String xml) throws Exception {
        DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
        factory.setNamespaceAware(true);
        Element root = factory.newDocumentBuilder().parse(new InputSource(new StringReader(xml))).getDocumentElement();
        if (!DIDLContent.NAMESPACE_URI.equals(root.getNamespaceURI()) || !"DIDL-Lite".equals(root.getLocalName())) {
            throw new IllegalArgumentException("Not a DIDL-Lite document");
        }
        DIDLContent content = new DIDLContent();
        for (Node node = root.getFirstChild(); node != null; node = node.getNextSibling()) {
            if (!(node instanceof Element) || !DIDLContent.NAMESPACE_URI.equals(node.getNamespaceURI())) continue;
            Element element = (Element) node;
            if ("container".equals(element.getLocalName())) {
                Container container = new Container();
                read(element, container);
                if (!element.getAttribute("childCount").isEmpty()) container.setChildCount(Integer.valueOf(element.getAttribute("childCount")));
                container.setSearchable(isTrue(element.getAttribute("searchable")));
                for (Node child = element.getFirstChild(); child != null; child = child.getNextSibling()) {
                    if (child instanceof Element && "item".equals(child.getLocalName())
                            && DIDLContent.NAMESPACE_URI.equals(child.getNamespaceURI())) {
                        container.addItem(readItem((Element) child));
                    }
                }
                content.addContainer(container);
            } else if ("item".equals(element.getLocalName())) {
                content.addItem(readItem(element));
            }
        }
        content.replaceGenericContainerAndItems();
        return content;
    }

    private Item readItem(Element element) {
        Item item = new Item();
        read(element, item);
        if (element.hasAttribute("refID")) item.setRefID(element.getAttribute("refID"));
        return item;
    }

    private void read(Element element, DIDLObject object) {
        object.setId(element.getAttribute("id"));
        object.setParentID(element.getAttribute("parentID"));
        if (element.hasAttribute("restricted")) object.setRestricted(isTrue(element.getAttribute("restricted")));
        for (Node node = element.getFirstChild(); node != null; node = node.getNextSibling()) {
            if (!(node instanceof Element)) continue;
            Element e = (Element) node;
            String ns = e.getNamespaceURI(), name = e.getLocalName(), text = e.getTextContent().trim();
            if (Property.DC.NAMESPACE_URI.equals(ns)) {
                if (name.equals("title")) object.setTitle(text);
                else if (name.equals("creator")) object.setCreator(text);
                else if (name.equals("date")) object.addProperty(new Property.DC.DATE(text));
                else if (name.equals("description")) object.addProperty(new Property.DC.DESCRIPTION(text));
            } else if (Property.UPNP.NAMESPACE_URI.equals(ns)) {
                if (name.equals("class")) object.setClazz(new DIDLObject.Class(text, e.hasAttribute("name") ? e.getAttribute("name") : null));
                else if (name.equals("writeStatus")) object.setWriteStatus(WriteStatus.valueOf(text));
                else if (name.equals("artist")) object.addProperty(new Property.UPNP.ARTIST(new PersonWithRole(text, e.hasAttribute("role") ? e.getAttribute("role") : null)));
                else if (name.equals("album")) object.addProperty(new Property.UPNP.ALBUM(text));
                else if (name.equals("albumArtURI")) object.addProperty(new Property.UPNP.ALBUM_ART_URI(URI.create(text)));
                else if (name.equals("genre")) object.addProperty(new Property.UPNP.GENRE(text));
                else if (name.equals("originalTrackNumber")) object.addProperty(new Property.UPNP.ORIGINAL_TRACK_NUMBER(Integer.valueOf(text)));
            } else if (DIDLContent.NAMESPACE_URI.equals(ns) && name.equals("res")) {
                try {
                    object.addResource(readRes(e, text));
                } catch (InvalidValueException ex) {
                    // a res whose protocolInfo can't be read is left out
                }
            }
        }
    }

    private Res readRes(Element e, String text) {
        Res res = new Res();
        res.setProtocolInfo(new ProtocolInfo(e.getAttribute("protocolInfo")));
        if (e.hasAttribute("size")) res.setSize(Long.valueOf(e.getAttribute("size")));
        if (e.hasAttribute("duration")) res.setDuration(e.getAttribute("duration"));
        if (e.hasAttribute("bitrate")) res.setBitrate(Long.valueOf(e.getAttribute("bitrate")));
        if (e.hasAttribute("sampleFrequency")) res.setSampleFrequency(Long.valueOf(e.getAttribute("sampleFrequency")));
        if (e.hasAttribute("bitsPerSample")) res.setBitsPerSample(Long.valueOf(e.getAttribute("bitsPerSample")));
        if (e.hasAttribute("nrAudioChannels")) res.setNrAudioChannels(Long.valueOf(e.getAttribute("nrAudioChannels")));
        if (e.hasAttribute("colorDepth")) res.setColorDepth(Long.valueOf(e.getAttribute("colorDepth")));
        if (e.hasAttribute("protection")) res.setProtection(e.getAttribute("protection"));
        if (e.hasAttribute("resolution")) res.setResolution(e.getAttribute("resolution"));
        if (e.hasAttribute("importUri")) res.setImportUri(URI.create(e.getAttribute("importUri")));
        res.setValue(text);
        return res;
    }

    private static boolean isTrue(String s) {
        return s.equals("1") || s.equalsIgnoreCase("true");
    }
}
