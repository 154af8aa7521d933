// Stand-in for the UPnP stack's SOAP and GENA message processors: the XML of control calls, faults and events.
package org.fourthline.cling.transport;

import java.io.StringReader;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.DocumentBuilderFactory;

import org.fourthline.cling.model.action.ActionException;
import org.fourthline.cling.model.meta.Service;
import org.fourthline.cling.model.meta.StateVariable;
import org.fourthline.cling.model.state.StateVariableValue;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.xml.sax.InputSource;

public class Soap {

    public static final String XML = "text/xml; charset=\"utf-8\"";

    /** The body of a control call or answer: the u:Action or u:ActionResponse element with its arguments. */
    public static String envelope(String name, String serviceType, Map<String, String> arguments) {
        StringBuilder xml = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?>"
                + "<s:Envelope xmlns:s=\"http://schemas.xmlsoap.org/soap/envelope/\""
                + " s:encodingStyle=\"http://schemas.xmlsoap.org/soap/encoding/\"><s:Body>");
        xml.append("<u:").append(name).append(" xmlns:u=\"").append(escape(serviceType)).append("\">");
        for (Map.Entry<String, String> argument : arguments.entrySet()) {
            element(xml, argument.getKey(), argument.getValue());
        }
        return xml.append("</u:").append(name).append("></s:Body></s:Envelope>").toString();
    }

    public static String fault(ActionException failure) {
        return "<?xml version=\"1.0\" encoding=\"utf-8\"?><s:Envelope xmlns:s=\"http://schemas.xmlsoap.org/soap/envelope/\""
                + " s:encodingStyle=\"http://schemas.xmlsoap.org/soap/encoding/\"><s:Body><s:Fault><faultcode>s:Client</faultcode>"
                + "<faultstring>UPnPError</faultstring><detail><UPnPError xmlns=\"urn:schemas-upnp-org:control-1-0\"><errorCode>"
                + failure.getErrorCode() + "</errorCode><errorDescription>" + escape(failure.getMessage())
                + "</errorDescription></UPnPError></detail></s:Fault></s:Body></s:Envelope>";
    }

    /** The first element in the envelope's Body: the call, its answer or a Fault. */
    public static Element body(String xml) throws Exception {
        Element body = child(parse(xml), "Body");
        if (body == null || children(body).isEmpty()) throw new IllegalArgumentException("No SOAP body");
        return children(body).get(0);
    }

    /** A GENA event's body: each variable's value in its own property. */
    public static String propertySet(Map<String, StateVariableValue> values) {
        StringBuilder xml = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?>"
                + "<e:propertyset xmlns:e=\"urn:schemas-upnp-org:event-1-0\">");
        for (Map.Entry<String, StateVariableValue> value : values.entrySet()) {
            element(xml.append("<e:property>"), value.getKey(), value.getValue().toString()).append("</e:property>");
        }
        return xml.append("</e:propertyset>").toString();
    }

    /** The values of an event; variables the service doesn't have are left out. */
    public static Map<String, StateVariableValue> readPropertySet(Service service, String xml) throws Exception {
        Map<String, StateVariableValue> values = new LinkedHashMap<>();
        for (Element property : children(parse(xml))) {
            for (Element variable : children(property)) {
                StateVariable stateVariable = service.getStateVariable(variable.getLocalName());
                if (stateVariable != null) {
                    values.put(stateVariable.getName(), new StateVariableValue(stateVariable, variable.getTextContent()));
                }
            }
        }
        return values;
    }

    public static Element parse(String xml) throws Exception {
        DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
        factory.setNamespaceAware(true);
        return factory.newDocumentBuilder().parse(new InputSource(new StringReader(xml))).getDocumentElement();
    }

    public static List<Element> children(Element parent) {
        List<Element> list = new ArrayList<>();
        for (Node node = parent.getFirstChild(); node != null; node = node.getNextSibling()) {
            if (node instanceof Element) list.add((Element) node);
        }
        return list;
    }

    /** The first child element of that local name, or null. */
    public static Element child(Element parent, String name) {
        for (Element child : children(parent)) {
            if (name.equals(child.getLocalName())) return child;
        }
        return null;
    }

    /** The text of the first child element of that name, trimmed; null when there is none. */
    public static String text(Element parent, String name) {
        Element child = child(parent, name);
        return child == null ? null : child.getTextContent().trim();
    }

    public static StringBuilder element(StringBuilder xml, String name, String text) {
        return xml.append('<').append(name).append('>').append(escape(text)).append("</").append(name).append('>');
    }

    public static String escape(String s) {
        return s == null ? "" : s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }
}
