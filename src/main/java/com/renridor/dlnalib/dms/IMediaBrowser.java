/*
 * Contract for paging through a UPnP ContentDirectory by container id. Results and failures reach
 * a listener, tagged with the caller's cookie, id, title and offset.
 */
package com.renridor.dlnalib.dms;

import com.renridor.dlnalib.HsDevice;

import org.fourthline.cling.support.model.DIDLContent;

public interface IMediaBrowser {

    /**
     * Page size used by the browse overloads that take no count.
     */
    Long MAX_RESULT = 256L;

    void browse(String cookie, String entranceMediaId, String title);

    void browse(String cookie, String entranceMediaId, String title, long index);

    void browse(String cookie, String entranceMediaId, String title, long index, long count);

    void setListener(IMediaBrowserListener listener);

    HsDevice getDevice();

    interface IMediaBrowserListener {
        /**
         * needMore is true when the page came back full, so the caller can request the next
         * offset.
         */
        void onBrowseSuccess(String cookie, String mediaId, String title, DIDLContent result, long offset, boolean needMore);

        void onBrowseFail(String cookie, String mediaId, String title, String msg, long offset);
    }


}
