/*
 * Callbacks a browser uses to report loading, a result or failure for a key, and stack changes.
 */
package com.renridor.playbacklib;

public interface IPlayMediaBrowserListener<T> {
    void onBrowseLoading();

    void onBrowseResult(String key, String title, String type, T contentList);

    void onBrowseFail(String key, String title, String type, String reason);

    void onBrowseStack(String key, T tip, boolean isRoot);
}
