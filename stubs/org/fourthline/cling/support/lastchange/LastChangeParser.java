// Stand-in for the UPnP stack's LastChangeParser: reads and writes LastChange XML of one namespace.
package org.fourthline.cling.support.lastchange;

import java.io.StringReader;
import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.xml.sax.InputSource;

/**
 * The form: Event (in the namespace), then one InstanceID element per instance with its "val",
 * holding one element per variable, named as its EventedValue class, with its value in "val".
 */
public abstract class LastChangeParser {

    protected abstract String getNamespace();

    protected Set<Class<? extends EventedValue>> getEventedVariables() {
        return Collections.emptySet();
    }

    /**
     * The values of each instance; elements of variables this parser doesn't know are skipped.
     */
    @SuppressWarnings("unchecked")
    public Map<Long, List<EventedValue>> parse(String xml) throws Exception {
        DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
        factory.setNamespaceAware(true);
        Element event = factory.newDocumentBuilder().parse(new InputSource(new StringReader(xml))).getDocumentElement();
        if (!"Event".equals(event.getLocalName())) throw new IllegalArgumentException("Not a LastChange event: " + event.getLocalName());
        Map<Long, List<EventedValue>> instances = new LinkedHashMap<>();
        for (Node instance = event.getFirstChild(); instance != null; instance = instance.getNextSibling()) {
            if (!(instance instanceof Element) || !"InstanceID".equals(instance.getLocalName())) continue;
            List<EventedValue> values = new ArrayList<>();
            instances.put(Long.valueOf(((Element) instance).getAttribute("val").trim()), values);
            for (Node variable = instance.getFirstChild(); variable != null; variable = variable.getNextSibling()) {
                if (!(variable instanceof Element)) continue;
                for (Class<? extends EventedValue> type : getEventedVariables()) {
                    if (!type.getSimpleName().equals(variable.getLocalName())) continue;
                    NamedNodeMap attributes = variable.getAttributes();
                    Map.Entry<String, String>[] entries = new Map.Entry[attributes.getLength()];
                    for (int i = 0; i < entries.length; i++) {
                        Node attribute = attributes.item(i);
                        String name = attribute.getLocalName() != null ? attribute.getLocalName() : attribute.getNodeName();
                        entries[i] = new AbstractMap.SimpleEntry<>(name, attribute.getNodeValue());
                    }
                    values.add(type.getConstructor(Map.Entry[].class).newInstance((Object) entries));
                }
            }
        }
        return instances;
    }

    public String generate(Map<Long, List<EventedValue>> instances) {
        StringBuilder xml = new StringBuilder("<Event xmlns=\"").append(escape(getNamespace())).append("\">");
        for (Map.Entry<Long, List<EventedValue>> instance : instances.entrySet()) {
            xml.append("<InstanceID val=\"").append(instance.getKey()).append("\">");
            for (EventedValue<?> value : instance.getValue()) {
                xml.append('<').append(value.getName());
                for (Map.Entry<String, String> attribute : value.getAttributes()) {
                    xml.append(' ').append(attribute.getKey()).append("=\"").append(escape(attribute.getValue())).append('"');
                }
                xml.append("/>");
            }
            xml.append("</InstanceID>");
        }
        return xml.append("</Event>").toString();
    }

    static String escape(String s) {
        return s == null ? "" : s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;")
                .replace("\"", "&quot;").replace("'", "&apos;");
    }
}
