// Stand-in for the UPnP stack's AnnotationLocalServiceBinder: reads an annotated class into a LocalService.
package org.fourthline.cling.binding.annotations;

import java.lang.annotation.Annotation;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.fourthline.cling.model.meta.Action;
import org.fourthline.cling.model.meta.ActionArgument;
import org.fourthline.cling.model.meta.LocalService;
import org.fourthline.cling.model.meta.StateVariable;
import org.fourthline.cling.model.types.Datatype;
import org.fourthline.cling.model.types.ServiceId;
import org.fourthline.cling.model.types.ServiceType;

public class AnnotationLocalServiceBinder {

    /**
     * State variables come from @UpnpStateVariables and annotated fields of the class and its
     * superclasses; actions from its public @UpnpAction methods. An argument's state variable is
     * the one named in its annotation, else one named like it or "A_ARG_TYPE_" and its name, else
     * a new one of the parameter's or output's Java type.
     */
    public <T> LocalService<T> read(Class<T> clazz) {
        UpnpService service = clazz.getAnnotation(UpnpService.class);
        // This stub throws IllegalArgumentException here and for the other binding errors below,
        // unlike the UPnP stack, whose binder throws its checked LocalServiceBindingException.
        if (service == null) throw new IllegalArgumentException(clazz + " has no @UpnpService");
        Set<Class> stringConvertible = new HashSet<>(Arrays.asList(service.stringConvertibleTypes()));

        Map<String, StateVariable> variables = new LinkedHashMap<>();
        for (Class<?> c = clazz; c != null && c != Object.class; c = c.getSuperclass()) {
            UpnpStateVariables listed = c.getAnnotation(UpnpStateVariables.class);
            if (listed != null) {
                for (UpnpStateVariable v : listed.value()) {
                    variables.put(v.name(), new StateVariable(v.name(), datatype(v.datatype(), String.class, stringConvertible), v.sendEvents()));
                }
            }
            for (Field field : c.getDeclaredFields()) {
                UpnpStateVariable v = field.getAnnotation(UpnpStateVariable.class);
                if (v == null) continue;
                String name = v.name().isEmpty() ? capitalize(field.getName()) : v.name();
                // Only name, datatype and sendEvents are kept, and eventMaximumRateMilliseconds is
                // ignored, unlike the UPnP stack, which carries it into the variable's event
                // details.
                variables.put(name, new StateVariable(name, datatype(v.datatype(), field.getType(), stringConvertible), v.sendEvents()));
            }
        }

        Map<Action, Method> actions = new LinkedHashMap<>();
        for (Method method : clazz.getMethods()) {
            UpnpAction upnpAction = method.getAnnotation(UpnpAction.class);
            if (upnpAction == null) continue;
            List<ActionArgument> arguments = new ArrayList<>();
            Annotation[][] parameterAnnotations = method.getParameterAnnotations();
            for (int i = 0; i < parameterAnnotations.length; i++) {
                UpnpInputArgument in = null;
                for (Annotation a : parameterAnnotations[i]) {
                    if (a instanceof UpnpInputArgument) in = (UpnpInputArgument) a;
                }
                if (in == null) throw new IllegalArgumentException(method + ": parameter " + i + " has no @UpnpInputArgument");
                StateVariable related = related(variables, in.name(), in.stateVariable(), method.getParameterTypes()[i], stringConvertible);
                arguments.add(new ActionArgument(in.name(), related.getName(), ActionArgument.Direction.IN, related.getDatatype()));
            }
            for (UpnpOutputArgument out : upnpAction.out()) {
                Class<?> type = method.getReturnType();
                String getter = out.getterName().isEmpty() ? null : out.getterName();
                if (getter != null) {
                    try {
                        type = type.getMethod(getter).getReturnType();
                    } catch (NoSuchMethodException ex) {
                        throw new IllegalArgumentException(method + ": no getter " + getter, ex);
                    }
                }
                StateVariable related = related(variables, out.name(), out.stateVariable(), type, stringConvertible);
                arguments.add(new ActionArgument(out.name(), related.getName(), ActionArgument.Direction.OUT, related.getDatatype(), getter));
            }
            String name = upnpAction.name().isEmpty() ? capitalize(method.getName()) : upnpAction.name();
            actions.put(new Action(name, arguments.toArray(new ActionArgument[0])), method);
        }

        ServiceType type = new ServiceType(service.serviceType().namespace(), service.serviceType().value(), service.serviceType().version());
        ServiceId id = new ServiceId(service.serviceId().namespace(), service.serviceId().value());
        return new LocalService<>(type, id, actions, variables.values().toArray(new StateVariable[0]));
    }

    private StateVariable related(Map<String, StateVariable> variables, String argument, String named,
                                  Class<?> javaType, Set<Class> stringConvertible) {
        String[] candidates = named.isEmpty() ? new String[]{argument, "A_ARG_TYPE_" + argument} : new String[]{named};
        for (String candidate : candidates) {
            if (variables.containsKey(candidate)) return variables.get(candidate);
        }
        String name = named.isEmpty() ? "A_ARG_TYPE_" + argument : named;
        StateVariable created = new StateVariable(name, datatype("", javaType, stringConvertible), false);
        variables.put(name, created);
        return created;
    }

    private Datatype datatype(String descriptor, Class<?> javaType, Set<Class> stringConvertible) {
        if (!descriptor.isEmpty()) {
            Datatype.Builtin builtin = Datatype.Builtin.getByDescriptorName(descriptor);
            if (builtin == null) throw new IllegalArgumentException("Unknown datatype " + descriptor);
            return builtin.getDatatype();
        }
        if (stringConvertible.contains(javaType)) return Datatype.Builtin.STRING.getDatatype();
        return Datatype.Builtin.getByJavaType(javaType).getDatatype();
    }

    private static String capitalize(String name) {
        return Character.toUpperCase(name.charAt(0)) + name.substring(1);
    }
}
