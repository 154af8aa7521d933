// Stand-in for the UPnP stack's UDA 1.0 descriptor binders: device and service descriptions written and read.
package org.fourthline.cling.binding.xml;

import java.net.URI;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.fourthline.cling.model.meta.Action;
import org.fourthline.cling.model.meta.ActionArgument;
import org.fourthline.cling.model.meta.DeviceDetails;
import org.fourthline.cling.model.meta.LocalDevice;
import org.fourthline.cling.model.meta.LocalService;
import org.fourthline.cling.model.meta.ManufacturerDetails;
import org.fourthline.cling.model.meta.ModelDetails;
import org.fourthline.cling.model.meta.RemoteDevice;
import org.fourthline.cling.model.meta.RemoteDeviceIdentity;
import org.fourthline.cling.model.meta.RemoteService;
import org.fourthline.cling.model.meta.Service;
import org.fourthline.cling.model.meta.StateVariable;
import org.fourthline.cling.model.types.Datatype;
import org.fourthline.cling.model.types.DeviceType;
import org.fourthline.cling.model.types.ServiceId;
import org.fourthline.cling.model.types.ServiceType;
import org.fourthline.cling.model.types.UDN;
import org.fourthline.cling.transport.HttpMessage;
import org.w3c.dom.Element;

import static org.fourthline.cling.transport.Soap.child;
import static org.fourthline.cling.transport.Soap.children;
import static org.fourthline.cling.transport.Soap.element;
import static org.fourthline.cling.transport.Soap.parse;
import static org.fourthline.cling.transport.Soap.text;

/**
 * A local device's URLs are paths under base: base/desc.xml for the device, and for each service
 * base/ID/desc.xml, base/ID/control and base/ID/event, ID being its service id.
 */
public class DescriptorBinder {

    public static String describe(LocalDevice device, String base) {
        // The device description holds only type, friendly name, manufacturer, model name,
        // description and number, UDN and services, unlike the UPnP stack's UDA 1.0 binder, which
        // also writes URLs, serial number, icons and embedded devices when the device has them.
        StringBuilder xml = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?><root xmlns=\"urn:schemas-upnp-org:device-1-0\">"
                + "<specVersion><major>1</major><minor>0</minor></specVersion><device>");
        element(xml, "deviceType", device.getType().toString());
        DeviceDetails details = device.getDetails();
        if (details != null) {
            element(xml, "friendlyName", details.getFriendlyName());
            if (details.getManufacturerDetails() != null) {
                element(xml, "manufacturer", details.getManufacturerDetails().getManufacturer());
            }
            ModelDetails model = details.getModelDetails();
            if (model != null) {
                element(element(element(xml, "modelName", model.getModelName()), "modelDescription",
                        model.getModelDescription()), "modelNumber", model.getModelNumber());
            }
        }
        element(xml, "UDN", device.getIdentity().getUdn().toString()).append("<serviceList>");
        for (LocalService service : device.getServices()) {
            String path = base + "/" + service.getServiceId().getId() + "/";
            element(xml.append("<service>"), "serviceType", service.getServiceType().toString());
            element(xml, "serviceId", service.getServiceId().toString());
            element(element(element(xml, "SCPDURL", path + "desc.xml"), "controlURL", path + "control"),
                    "eventSubURL", path + "event").append("</service>");
        }
        return xml.append("</serviceList></device></root>").toString();
    }

    public static String describe(Service<?, ?> service) {
        StringBuilder xml = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?><scpd xmlns=\"urn:schemas-upnp-org:service-1-0\">"
                + "<specVersion><major>1</major><minor>0</minor></specVersion><actionList>");
        for (Action action : service.getActions()) {
            element(xml.append("<action>"), "name", action.getName()).append("<argumentList>");
            for (ActionArgument argument : action.getArguments()) {
                element(xml.append("<argument>"), "name", argument.getName());
                element(xml, "direction", argument.getDirection() == ActionArgument.Direction.IN ? "in" : "out");
                element(xml, "relatedStateVariable", argument.getRelatedStateVariableName()).append("</argument>");
            }
            xml.append("</argumentList></action>");
        }
        xml.append("</actionList><serviceStateTable>");
        for (StateVariable variable : service.getStateVariables()) {
            xml.append("<stateVariable sendEvents=\"").append(variable.isSendEvents() ? "yes" : "no").append("\">");
            // Each variable gets only name and dataType here; the UPnP stack's binder also writes
            // default values and allowed value lists or ranges.
            element(element(xml, "name", variable.getName()), "dataType", descriptorName(variable.getDatatype()))
                    .append("</stateVariable>");
        }
        return xml.append("</serviceStateTable></scpd>").toString();
    }

    /**
     * Fetches the description at location and the descriptions of its services.
     */
    public static RemoteDevice read(URI location) throws Exception {
        Element device = child(parse(get(location)), "device");
        DeviceDetails details = new DeviceDetails(text(device, "friendlyName"), new ManufacturerDetails(text(device, "manufacturer")),
                new ModelDetails(text(device, "modelName"), text(device, "modelDescription"), text(device, "modelNumber")));
        List<RemoteService> services = new ArrayList<>();
        Element serviceList = child(device, "serviceList");
        for (Element service : serviceList == null ? new ArrayList<Element>() : children(serviceList)) {
            URI descriptor = location.resolve(text(service, "SCPDURL"));
            String[] id = text(service, "serviceId").split(":");
            services.add(readService(ServiceType.valueOf(text(service, "serviceType")), new ServiceId(id[1], id[id.length - 1]),
                    descriptor, location.resolve(text(service, "controlURL")), location.resolve(text(service, "eventSubURL"))));
        }
        return new RemoteDevice(new RemoteDeviceIdentity(UDN.valueOf(text(device, "UDN")), location.toURL()),
                DeviceType.valueOf(text(device, "deviceType")), details, services.toArray(new RemoteService[0]));
    }

    private static RemoteService readService(ServiceType type, ServiceId id, URI descriptor, URI control, URI event) throws Exception {
        Element scpd = parse(get(descriptor));
        Map<String, StateVariable> variables = new HashMap<>();
        Element table = child(scpd, "serviceStateTable");
        for (Element variable : table == null ? new ArrayList<Element>() : children(table)) {
            // An unknown dataType falls back to string in this stub, while the UPnP stack keeps it
            // as a custom datatype under its own name.
            Datatype.Builtin builtin = Datatype.Builtin.getByDescriptorName(text(variable, "dataType"));
            String name = text(variable, "name");
            variables.put(name, new StateVariable(name, (builtin == null ? Datatype.Builtin.STRING : builtin).getDatatype(),
                    !"no".equals(variable.getAttribute("sendEvents"))));
        }
        List<Action> actions = new ArrayList<>();
        Element actionList = child(scpd, "actionList");
        for (Element action : actionList == null ? new ArrayList<Element>() : children(actionList)) {
            List<ActionArgument> arguments = new ArrayList<>();
            Element argumentList = child(action, "argumentList");
            for (Element argument : argumentList == null ? new ArrayList<Element>() : children(argumentList)) {
                String related = text(argument, "relatedStateVariable");
                StateVariable variable = variables.get(related);
                arguments.add(new ActionArgument(text(argument, "name"), related,
                        "out".equals(text(argument, "direction")) ? ActionArgument.Direction.OUT : ActionArgument.Direction.IN,
                        variable == null ? Datatype.Builtin.STRING.getDatatype() : variable.getDatatype()));
            }
            actions.add(new Action(text(action, "name"), arguments.toArray(new ActionArgument[0])));
        }
        return new RemoteService(type, id, descriptor, control, event, actions.toArray(new Action[0]),
                variables.values().toArray(new StateVariable[0]));
    }

    private static String get(URI uri) throws Exception {
        HttpMessage response = HttpMessage.request("GET", uri).send(uri);
        if (response.getStatus() != 200) throw new IllegalStateException(uri + ": " + response);
        return response.getBodyText();
    }

    private static String descriptorName(Datatype datatype) {
        for (Datatype.Builtin builtin : Datatype.Builtin.values()) {
            if (builtin.getDatatype() == datatype) return builtin.getDescriptorName();
        }
        return Datatype.Builtin.STRING.getDescriptorName();
    }
}
