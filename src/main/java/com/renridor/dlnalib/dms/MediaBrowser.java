/*
 * Runs asynchronous UPnP Browse actions against a device's ContentDirectory service through a
 * Cling control point, one page of direct children at a time. The callback's success handler is
 * replaced so that the DIDL XML is parsed by BrowseResultXmlHelper. An empty result is delivered
 * as an empty DIDLContent, and a parse error as a failure. Each outcome goes to the single
 * registered listener, with cookie, id, title and offset echoed back so replies can be matched to
 * requests. If no listener is set, outcomes are dropped.
 */
package com.renridor.dlnalib.dms;

import android.util.Log;

import com.renridor.dlnalib.HsDevice;
import com.renridor.dlnalib.dms.model.BrowseResultXmlHelper;

import org.fourthline.cling.controlpoint.ControlPoint;
import org.fourthline.cling.model.action.ActionException;
import org.fourthline.cling.model.action.ActionInvocation;
import org.fourthline.cling.model.message.UpnpResponse;
import org.fourthline.cling.model.meta.Service;
import org.fourthline.cling.model.types.ErrorCode;
import org.fourthline.cling.model.types.ServiceType;
import org.fourthline.cling.model.types.UnsignedIntegerFourBytes;
import org.fourthline.cling.support.contentdirectory.callback.Browse;
import org.fourthline.cling.support.model.BrowseFlag;
import org.fourthline.cling.support.model.BrowseResult;
import org.fourthline.cling.support.model.DIDLContent;

public class MediaBrowser implements IMediaBrowser {

    private static final String TAG = "MediaBrowser";
    private ControlPoint controlPoint;
    private Service contentDirectoryService;
    private HsDevice device;
    private IMediaBrowserListener listener;

    public MediaBrowser(HsDevice device, ControlPoint controlPoint) {
        this.controlPoint = controlPoint;
        this.device = device;
        // The service is looked up once; if the device lacks it, every browse fails at once with
        // "Service not found".
        this.contentDirectoryService = device.getDevice().findService(new ServiceType("schemas-upnp-org", "ContentDirectory"));
    }

    @Override
    public void browse(String cookie, String entranceMediaId, String title) {
        // Starts at offset 0 with a page size of 256.
        browse(cookie, entranceMediaId, title, 0L, MAX_RESULT);
    }

    @Override
    public void browse(String cookie, String entranceMediaId, String title, long index) {
        browse(cookie, entranceMediaId, title, index, MAX_RESULT);
    }

    @Override
    public void browse(final String cookie, final String entranceMediaId, final String title, final long offset, final long count) {
        if (contentDirectoryService == null) {
            fireOnBrowseFailEvent(cookie, entranceMediaId, title, "Service not found", offset);
            return;
        }
        // Lists only the direct children of entranceMediaId, and the "*" filter asks for all
        // properties.
        Browse browse = new Browse(contentDirectoryService, entranceMediaId, BrowseFlag.DIRECT_CHILDREN, "*", offset, count) {
            @Override
            public boolean receivedRaw(ActionInvocation actionInvocation, BrowseResult browseResult) {
                Log.d(TAG, "onBrowseRaw: " + browseResult.getCount());
                // The base result decides whether parsing continues in success.
                return super.receivedRaw(actionInvocation, browseResult);
            }

            @Override
            public void received(ActionInvocation actionInvocation, DIDLContent didlContent) {
                fireOnBrowseSuccessEvent(cookie, entranceMediaId, title, didlContent, offset, count);
            }

            // Parses the DIDL result with BrowseResultXmlHelper instead of the default parser
            @Override
            public void success(ActionInvocation invocation) {
                // The four outputs are read by their ContentDirectory Browse argument names, and
                // the three counts are cast to the unsigned four-byte type.
                BrowseResult browseResult = new BrowseResult(invocation.getOutput("Result").getValue().toString(),
                        (UnsignedIntegerFourBytes) invocation.getOutput("NumberReturned").getValue(),
                        (UnsignedIntegerFourBytes) invocation.getOutput("TotalMatches").getValue(),
                        (UnsignedIntegerFourBytes) invocation.getOutput("UpdateID").getValue());
                boolean ok = receivedRaw(invocation, browseResult);

                // Parsing happens only when the reply reports at least one returned entry and
                // non-empty XML; otherwise an empty DIDLContent is delivered as a success.
                if (ok && browseResult.getCountLong() > 0 && browseResult.getResult().length() > 0) {
                    try {
                        DIDLContent didl = new BrowseResultXmlHelper().parse(browseResult.getResult());
                        received(invocation, didl);
                        updateStatus(Status.OK);
                    } catch (Exception ex) {
                        // The failure is recorded on the invocation and routed through the failure
                        // path, which ends in onBrowseFail.
                        invocation.setFailure(new ActionException(ErrorCode.ACTION_FAILED, "Can't parse DIDL XML response: " + ex, ex));
                        failure(invocation, null);
                    }
                } else {
                    received(invocation, new DIDLContent());
                    updateStatus(Status.NO_CONTENT);
                }
            }

            // Left empty, so status changes are not reported to anyone.
            @Override
            public void updateStatus(Status status) {

            }

            @Override
            public void failure(ActionInvocation actionInvocation, UpnpResponse upnpResponse, String defaultMsg) {
                // Cling's default message is passed through as the failure text.
                fireOnBrowseFailEvent(cookie, entranceMediaId, title, defaultMsg, offset);
            }
        };
        // The action runs asynchronously, so browse returns before the listener is called.
        controlPoint.execute(browse);
    }

    @Override
    public void setListener(IMediaBrowserListener listener) {
        this.listener = listener;
    }

    @Override
    public HsDevice getDevice() {
        return device;
    }

    private void fireOnBrowseSuccessEvent(String cookie, String mediaId, String title, DIDLContent result, long offset, long count) {
        if (listener != null) {
            // Example: with count 256, a page of 256 entries sets needMore true and a page of 100
            // sets it false. A final page of exactly 256 still sets it true, and the next request
            // then comes back empty.
            listener.onBrowseSuccess(cookie, mediaId, title, result, offset, result.getCount() == count);
        }
    }

    private void fireOnBrowseFailEvent(String cookie, String mediaId, String title, String msg, long offset) {
        if (listener != null) {
            listener.onBrowseFail(cookie, mediaId, title, msg, offset);
        }
    }
}
