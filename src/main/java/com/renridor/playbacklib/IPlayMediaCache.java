/*
 * Cache of browsed content by key, storing each entry's parent key alongside it.
 */
package com.renridor.playbacklib;

public interface IPlayMediaCache<T> {
    boolean contains(String key);

    void put(String key, String parentKey, T value);

    T getContent(String key);

    String getTitle(String key);

    void clear();
}
