/*
 * Contract for browsing media by key with a back stack of visited levels; results and failures go
 * to a listener.
 */
package com.renridor.playbacklib;

public interface IPlayMediaBrowser {
    void setListener(IPlayMediaBrowserListener listener);

    String getBrowseKey(String key, String value);

    void browse(String key, String title, String type);

    void browseLatest();

    void browseBack();

    void browseCancel();

    void clearBroserStack();

    void copyBrowserStack(IPlayMediaBrowserStack stack);

    IPlayMediaBrowserStack cloneBrowserStack();
}
