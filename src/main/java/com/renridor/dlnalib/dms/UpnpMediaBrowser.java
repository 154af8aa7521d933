/*
 * Browses a UPnP ContentDirectory container, fetching its children in pages of up to 256 entries
 * through the control point and collecting them in a cache under a key built from the parent and
 * container ids. Each finished listing goes to the listener, and its key is pushed on the
 * navigation stack, so browseBack and browseLatest can replay earlier listings from the cache
 * without a new request. The isCancelled flag and the currentBrowse key are shared with the
 * asynchronous callbacks, which drop any response that no longer matches the latest browse.
 */
package com.renridor.dlnalib.dms;

import com.renridor.dlnalib.HsDevice;
import com.renridor.playbacklib.IPlayMediaBrowser;
import com.renridor.playbacklib.IPlayMediaBrowserListener;
import com.renridor.playbacklib.IPlayMediaBrowserStack;

import org.fourthline.cling.controlpoint.ControlPoint;
import org.fourthline.cling.model.action.ActionInvocation;
import org.fourthline.cling.model.message.UpnpResponse;
import org.fourthline.cling.model.meta.Service;
import org.fourthline.cling.model.types.ServiceType;
import org.fourthline.cling.support.contentdirectory.callback.Browse;
import org.fourthline.cling.support.model.BrowseFlag;
import org.fourthline.cling.support.model.DIDLContent;

public class UpnpMediaBrowser implements IPlayMediaBrowser {
    private static final String KEY_SPLITER = "#";//所有元素之间用这个分隔

    /**
     * Cleared at the start of each browse and set by browseCancel; a callback that sees it set
     * ignores its response.
     */
    private boolean isCancelled = false;

    private UpnpMediaCache cache;
    private UpnpMediaBrowserStack stack;
    /**
     * Key of the browse most recently started, or empty before any browse and after a cancel; no
     * real key matches empty because each one contains the separator.
     */
    private String currentBrowse;

    private ControlPoint controlPoint;
    /**
     * Null when the device has no ContentDirectory service, in which case browse reports a failure
     * instead of sending a request.
     */
    private Service contentDirectoryService;
    private IPlayMediaBrowserListener<DIDLContent> listener;
    private HsDevice device;

    /**
     * Title that goes with the root container "0" when browseLatest starts from an empty stack.
     */
    private String rootTitle="0";

    public UpnpMediaBrowser(HsDevice device, ControlPoint controlPoint, UpnpMediaCache cache, UpnpMediaBrowserStack stack) {
        this.cache = cache;
        this.stack = stack;
        this.currentBrowse = "";
        this.controlPoint = controlPoint;
        this.device = device;
        contentDirectoryService = device.getDevice().findService(new ServiceType("schemas-upnp-org", "ContentDirectory"));
    }

    public UpnpMediaBrowser(HsDevice device, ControlPoint controlPoint,String rootTitle) {
        this(device,controlPoint,new UpnpMediaCache(),new UpnpMediaBrowserStack(),rootTitle);
    }

    public UpnpMediaBrowser(HsDevice device, ControlPoint controlPoint, UpnpMediaCache cache, UpnpMediaBrowserStack stack,String rootTitle) {
        this(device,controlPoint,cache,stack);
        this.rootTitle=rootTitle;
    }

    @Override
    public String getBrowseKey(String parentId, String containerId) {
        // For example, parent "dev1" and container "12" give "dev1#12", which serves as both the
        // cache key and the stack key.
        return parentId + KEY_SPLITER + containerId;
    }

    @Override
    public void browse(final String parentId, final String containerId, final String containerTitle) {
        if (contentDirectoryService == null) {
            fireOnBrowseFailEvent(parentId, containerId, containerTitle, "Service not found");
        } else {
            fireOnBrowseLoading();
            // The flag is reset before the key is set, so a browse that follows a cancel is
            // accepted by its callbacks.
            isCancelled = false;
            currentBrowse = getBrowseKey(parentId, containerId);
            browse(parentId, containerId, containerTitle, 0);
        }
    }

    /**
     * Requests one page of direct children starting at offsetIndex, at most 256 entries, with all
     * properties (filter "*").
     */
    private void browse(final String parentId, final String containerId, final String containerTitle, final long offsetIndex) {
        controlPoint.execute(new Browse(contentDirectoryService, containerId, BrowseFlag.DIRECT_CHILDREN, "*", offsetIndex, 256L) {
            @Override
            public void received(ActionInvocation actionInvocation, DIDLContent didl) {
                // A response whose key no longer matches belongs to an older or cancelled browse,
                // so it is dropped and neither touches the cache nor reaches the listener.
                if (!isCancelled && currentBrowse.equals(getBrowseKey(parentId, containerId))) {
                    // Later pages are appended to the cached content object in place. The first
                    // page replaces any earlier entry, so browsing a container again refreshes it.
                    if (offsetIndex > 0 && cache.contains(currentBrowse)) {
                        DIDLContent cacheDidl = cache.getContent(currentBrowse);
                        cacheDidl.getContainers().addAll(didl.getContainers());
                        cacheDidl.getItems().addAll(didl.getItems());
                    }else{
                        cache.put(currentBrowse, containerTitle, didl);
                    }
                    // keep requesting the next page until the server returns an empty one
                    if (didl.getCount() > 0) {
                        // The offset advances by the received count: if the request at 0 returns
                        // 256 entries and the one at 256 returns 100, the next request at 356
                        // comes back empty.
                        browse(parentId,containerId,containerTitle, offsetIndex + didl.getCount());
                    }else{
                        fireOnBrowseResultEvent(parentId, containerId, containerTitle, cache.getContent(currentBrowse));
                        // The key is pushed only after the whole listing is cached, so a key
                        // pushed here always names a complete cache entry.
                        stack.push(currentBrowse);
                    }
                }
            }

            @Override
            public void updateStatus(Status status) {

            }

            @Override
            public void failure(ActionInvocation actionInvocation, UpnpResponse operation, String defaultMsg) {
                // A failure is reported only for the browse still in progress, and the cache and
                // stack are left untouched.
                if (!isCancelled && currentBrowse.equals(getBrowseKey(parentId, containerId))) {
                    fireOnBrowseFailEvent(parentId, containerId, containerTitle, defaultMsg);
                }
            }
        });
    }

    @Override
    public void setListener(IPlayMediaBrowserListener listener) {
        this.listener = listener;
    }

    @Override
    public void browseBack() {
        if (stack.isBottom()) {
            fireOnBrowseStack(null, null, true);
        } else {
            // The top entry is the listing currently shown, so it is popped and the entry beneath
            // it is replayed from the cache. Reaching the sentinel instead reports that navigation
            // is finished.
            stack.pop();
            if (stack.isBottom()) {
                fireOnBrowseStack(null, null, true);
            } else {
                String peek = stack.peek();
                fireOnBrowseStack(cache.getTitle(peek), cache.getContent(peek), false);
            }
        }
    }

    @Override
    public void browseCancel() {
        isCancelled = true;
        currentBrowse = "";
    }

    @Override
    public void browseLatest() {
        if (stack.isBottom()) {
            // With an empty history, browsing starts at the server root container "0", using the
            // device key as the parent id.
            browse(device.getKey(), "0",rootTitle);
        } else {
            String peek = stack.peek();
            fireOnBrowseStack(cache.getTitle(peek), cache.getContent(peek), false);
        }
    }

    @Override
    public IPlayMediaBrowserStack cloneBrowserStack() {
        return stack.clone();
    }

    @Override
    public void copyBrowserStack(IPlayMediaBrowserStack browserStack) {
        if (browserStack instanceof UpnpMediaBrowserStack) {
            // A clone is stored so that later changes to the caller's stack do not affect this
            // browser; stacks of any other type are ignored.
            stack = (UpnpMediaBrowserStack) browserStack.clone();
        }
    }

    @Override
    public void clearBroserStack() {
        stack.clear();
    }

    private void fireOnBrowseResultEvent(String parentId, String containerId, String containerTitle, DIDLContent result) {
        if (listener != null) {
            listener.onBrowseResult(parentId, containerId, containerTitle, result);
        }
    }

    private void fireOnBrowseFailEvent(String parentId, String containerId, String containerTitle, String message) {
        if (listener != null) {
            listener.onBrowseFail(parentId, containerId, containerTitle, message);
        }
    }

    private void fireOnBrowseStack(String title, DIDLContent result, boolean isFinished) {
        if (listener != null) {
            listener.onBrowseStack(title, result, isFinished);
        }
    }

    private void fireOnBrowseLoading() {
        if (listener != null) {
            listener.onBrowseLoading();
        }
    }
}
