// Stand-in for the UPnP stack's Browse callback: ContentDirectory Browse, its result read as DIDL-Lite.
package org.fourthline.cling.support.contentdirectory.callback;

import org.fourthline.cling.controlpoint.ActionCallback;
import org.fourthline.cling.model.action.ActionException;
import org.fourthline.cling.model.action.ActionInvocation;
import org.fourthline.cling.model.meta.Service;
import org.fourthline.cling.model.types.ErrorCode;
import org.fourthline.cling.model.types.UnsignedIntegerFourBytes;
import org.fourthline.cling.support.contentdirectory.DIDLParser;
import org.fourthline.cling.support.model.BrowseFlag;
import org.fourthline.cling.support.model.BrowseResult;
import org.fourthline.cling.support.model.DIDLContent;

public abstract class Browse extends ActionCallback {

    public enum Status {
        NO_CONTENT, LOADING, OK
    }

    /**
     * maxResults null asks for every child.
     */
    public Browse(Service service, String objectID, BrowseFlag flag, String filter, long firstResult, Long maxResults) {
        super(new ActionInvocation(service.getAction("Browse")));
        actionInvocation.setInput("ObjectID", objectID);
        actionInvocation.setInput("BrowseFlag", flag.toString());
        actionInvocation.setInput("Filter", filter);
        actionInvocation.setInput("StartingIndex", new UnsignedIntegerFourBytes(firstResult));
        actionInvocation.setInput("RequestedCount", new UnsignedIntegerFourBytes(maxResults == null ? 0 : maxResults));
        actionInvocation.setInput("SortCriteria", "");
    }

    @Override
    public void run() {
        updateStatus(Status.LOADING);
        super.run();
    }

    @Override
    public void success(ActionInvocation invocation) {
        BrowseResult result = new BrowseResult(invocation.getOutput("Result").getValue().toString(),
                (UnsignedIntegerFourBytes) invocation.getOutput("NumberReturned").getValue(),
                (UnsignedIntegerFourBytes) invocation.getOutput("TotalMatches").getValue(),
                (UnsignedIntegerFourBytes) invocation.getOutput("UpdateID").getValue());
        if (receivedRaw(invocation, result) && result.getCountLong() > 0 && result.getResult().length() > 0) {
            try {
                received(invocation, new DIDLParser().parse(result.getResult()));
                updateStatus(Status.OK);
            } catch (Exception ex) {
                invocation.setFailure(new ActionException(ErrorCode.ACTION_FAILED, "Can't parse DIDL XML response: " + ex, ex));
                failure(invocation, null);
            }
        } else {
            received(invocation, new DIDLContent());
            updateStatus(Status.NO_CONTENT);
        }
    }

    /**
     * Sees the raw result first; false skips reading it.
     */
    public boolean receivedRaw(ActionInvocation actionInvocation, BrowseResult browseResult) {
        return true;
    }

    public abstract void received(ActionInvocation actionInvocation, DIDLContent didl);

    public abstract void updateStatus(Status status);
}
