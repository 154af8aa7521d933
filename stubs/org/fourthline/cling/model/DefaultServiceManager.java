// Stand-in for the UPnP stack's DefaultServiceManager: makes a local service's instance, runs its actions, sends its events.
package org.fourthline.cling.model;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import org.fourthline.cling.binding.annotations.UpnpStateVariable;
import org.fourthline.cling.model.action.ActionArgumentValue;
import org.fourthline.cling.model.action.ActionException;
import org.fourthline.cling.model.action.ActionInvocation;
import org.fourthline.cling.model.meta.Action;
import org.fourthline.cling.model.meta.ActionArgument;
import org.fourthline.cling.model.meta.LocalService;
import org.fourthline.cling.model.meta.StateVariable;
import org.fourthline.cling.model.state.StateVariableValue;
import org.fourthline.cling.model.types.ErrorCode;
import org.fourthline.cling.model.types.InvalidValueException;
import org.fourthline.cling.model.types.UnsignedVariableInteger;

public class DefaultServiceManager<T> {

    /**
     * Hears a service's events: first its current state, then each change.
     */
    public interface Subscriber {
        void eventReceived(Map<String, StateVariableValue> values);
    }

    protected final LocalService<T> service;
    protected final Class<T> serviceClass;
    private final List<Subscriber> subscribers = new CopyOnWriteArrayList<>();
    private T implementation;

    public DefaultServiceManager(LocalService<T> service, Class<T> serviceClass) {
        this.service = service;
        this.serviceClass = serviceClass;
    }

    public LocalService<T> getService() {
        return service;
    }

    public synchronized T getImplementation() {
        if (implementation == null) {
            try {
                implementation = createServiceInstance();
            } catch (Exception ex) {
                throw new IllegalStateException("Can't create an instance of " + serviceClass, ex);
            }
        }
        return implementation;
    }

    protected T createServiceInstance() throws Exception {
        // Only the no-argument constructor is tried; Cling's version first tries a constructor
        // taking the LocalService and falls back to the no-argument one.
        return serviceClass.getDeclaredConstructor().newInstance();
    }

    /**
     * Calls the action's method with the inputs converted to its parameter types and sets the
     * outputs, or the failure, on the invocation. One action runs at a time.
     */
    public void execute(ActionInvocation invocation) {
        // Cling's DefaultServiceManager has no such method: actions run through the service's
        // action executors, which reach the instance under the manager's lock.
        Action action = invocation.getAction();
        Method method = service.getActionMethod(action);
        if (method == null) {
            invocation.setFailure(new ActionException(ErrorCode.INVALID_ACTION, action.getName() + " is not an action of " + service));
            return;
        }
        try {
            List<ActionArgument> inputs = action.getInputArguments();
            Class<?>[] types = method.getParameterTypes();
            Object[] args = new Object[types.length];
            for (int i = 0; i < types.length; i++) {
                ActionArgumentValue value = invocation.getInput(inputs.get(i).getName());
                args[i] = toJava(value == null ? null : value.getValue(), types[i]);
            }
            Object result;
            synchronized (this) {
                result = method.invoke(getImplementation(), args);
            }
            for (ActionArgument output : action.getOutputArguments()) {
                Object value = output.getGetterName() == null ? result
                        : method.getReturnType().getMethod(output.getGetterName()).invoke(result);
                invocation.setOutput(output.getName(), value);
            }
        } catch (InvocationTargetException ex) {
            Throwable cause = ex.getCause();
            invocation.setFailure(cause instanceof ActionException ? (ActionException) cause
                    : new ActionException(ErrorCode.ACTION_FAILED, String.valueOf(cause), cause));
        } catch (InvalidValueException | IllegalArgumentException ex) {
            invocation.setFailure(new ActionException(ErrorCode.ARGUMENT_VALUE_INVALID, ex.getMessage(), ex));
        } catch (Exception ex) {
            invocation.setFailure(new ActionException(ErrorCode.ACTION_FAILED, ex.toString(), ex));
        }
    }

    /**
     * The evented state variables' values, read from the annotated fields of the instance.
     */
    public Map<String, StateVariableValue> getCurrentState() throws Exception {
        Map<String, StateVariableValue> values = new LinkedHashMap<>();
        T instance = getImplementation();
        // Only annotated fields are read here; Cling reads evented variables through their
        // accessors, which may be getter methods, and returns a collection rather than a map.
        for (Class<?> c = instance.getClass(); c != null && c != Object.class; c = c.getSuperclass()) {
            for (Field field : c.getDeclaredFields()) {
                UpnpStateVariable annotation = field.getAnnotation(UpnpStateVariable.class);
                if (annotation == null) continue;
                String name = annotation.name().isEmpty()
                        ? Character.toUpperCase(field.getName().charAt(0)) + field.getName().substring(1) : annotation.name();
                StateVariable variable = service.getStateVariable(name);
                if (variable == null || !variable.isSendEvents()) continue;
                field.setAccessible(true);
                values.put(name, new StateVariableValue(variable, field.get(instance)));
            }
        }
        return values;
    }

    /**
     * Adds a subscriber and sends it the current state as its first event.
     */
    public void subscribe(Subscriber subscriber) throws Exception {
        synchronized (this) {
            subscribers.add(subscriber);
            subscriber.eventReceived(getCurrentState());
        }
    }

    public void unsubscribe(Subscriber subscriber) {
        subscribers.remove(subscriber);
    }

    protected void fireEvent(Map<String, StateVariableValue> values) {
        // Subscribers hear only what is passed to this method; Cling learns of changes from
        // property change events that the service instance fires.
        for (Subscriber subscriber : subscribers) {
            subscriber.eventReceived(values);
        }
    }

    @SuppressWarnings("unchecked")
    private static Object toJava(Object value, Class<?> type) {
        if (value == null || type.isInstance(value)) return value;
        if (value instanceof UnsignedVariableInteger) value = ((UnsignedVariableInteger) value).getValue();
        if (value instanceof Number) {
            Number n = (Number) value;
            if (type == long.class || type == Long.class) return n.longValue();
            if (type == int.class || type == Integer.class) return n.intValue();
        }
        if (type == boolean.class && value instanceof Boolean) return value;
        if (type == String.class) return value.toString();
        if (type.isEnum()) return Enum.valueOf((Class<Enum>) type, value.toString());
        try {
            return type.getConstructor(String.class).newInstance(value.toString());
        } catch (Exception ex) {
            throw new InvalidValueException("Can't convert " + value + " to " + type.getSimpleName(), ex);
        }
    }
}
