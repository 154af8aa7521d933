// Stand-in for the UPnP stack's ActionCallback: runs one action invocation and reports success or failure.
package org.fourthline.cling.controlpoint;

import org.fourthline.cling.model.DefaultServiceManager;
import org.fourthline.cling.model.action.ActionException;
import org.fourthline.cling.model.action.ActionInvocation;
import org.fourthline.cling.model.message.UpnpResponse;
import org.fourthline.cling.model.meta.LocalService;
import org.fourthline.cling.model.meta.Service;
import org.fourthline.cling.model.types.ErrorCode;

public abstract class ActionCallback implements Runnable {

    protected final ActionInvocation actionInvocation;
    protected ControlPoint controlPoint;

    protected ActionCallback(ActionInvocation actionInvocation, ControlPoint controlPoint) {
        this.actionInvocation = actionInvocation;
        this.controlPoint = controlPoint;
    }

    protected ActionCallback(ActionInvocation actionInvocation) {
        this(actionInvocation, null);
    }

    public ActionInvocation getActionInvocation() {
        return actionInvocation;
    }

    public ControlPoint getControlPoint() {
        return controlPoint;
    }

    public void setControlPoint(ControlPoint controlPoint) {
        this.controlPoint = controlPoint;
    }

    @Override
    public void run() {
        Service service = actionInvocation.getAction().getService();
        UpnpResponse response = null;
        if (service instanceof LocalService) {
            DefaultServiceManager manager = ((LocalService) service).getManager();
            if (manager == null) {
                actionInvocation.setFailure(new ActionException(ErrorCode.ACTION_FAILED, "No service manager of " + service));
            } else {
                manager.execute(actionInvocation);
            }
        } else {
            // With no control point set, a remote service's call fails here with a
            // NullPointerException; Cling's ActionCallback checks first and throws
            // IllegalStateException.
            response = controlPoint.invokeRemote(actionInvocation);
        }
        if (actionInvocation.getFailure() != null) {
            failure(actionInvocation, response);
        } else {
            success(actionInvocation);
        }
    }

    protected String createDefaultFailureMessage(ActionInvocation invocation, UpnpResponse operation) {
        String message = "Error: ";
        ActionException exception = invocation.getFailure();
        if (exception != null) message += exception.getMessage();
        if (operation != null) message += " (HTTP response was: " + operation.getResponseDetails() + ")";
        return message;
    }

    protected void failure(ActionInvocation invocation, UpnpResponse operation) {
        failure(invocation, operation, createDefaultFailureMessage(invocation, operation));
    }

    public abstract void success(ActionInvocation invocation);

    public abstract void failure(ActionInvocation invocation, UpnpResponse operation, String defaultMsg);

    @Override
    public String toString() {
        return "(ActionCallback) " + actionInvocation;
    }
}
