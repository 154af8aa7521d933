/*
 * Holds the listing and its title for each browse key in two maps that put fills together.
 * contains checks only the content map. getContent returns the stored object itself, so
 * UpnpMediaBrowser appends later pages into it in place.
 */
package com.renridor.dlnalib.dms;

import com.renridor.playbacklib.IPlayMediaCache;

import java.util.HashMap;
import java.util.Map;

import org.fourthline.cling.support.model.DIDLContent;

public class UpnpMediaCache implements IPlayMediaCache<DIDLContent>{
    private Map<String,DIDLContent> contentMap;
    private Map<String,String> titleMap;

    public UpnpMediaCache() {
        this.contentMap = new HashMap<>();
        this.titleMap = new HashMap<>();
    }

    @Override
    public void put(String key, String title, DIDLContent content) {
        contentMap.put(key,content);
        titleMap.put(key,title);
    }

    @Override
    public DIDLContent getContent(String key) {
        // Returns null for a key that was never put.
        return contentMap.get(key);
    }

    @Override
    public String getTitle(String key) {
        return titleMap.get(key);
    }

    @Override
    public boolean contains(String key) {
        return contentMap.containsKey(key);
    }

    @Override
    public void clear() {
        contentMap.clear();
        titleMap.clear();
    }
}
