/*
 * Caches browse results and their titles under a key made from a parent id and a child id, and
 * tracks the browse path as a stack of ids. The stack starts with a bottom marker, and clearStack
 * pushes that marker back, so a caller can tell when navigation is back at the server root. Titles
 * and content are written together by putCache, and contains checks only the content map.
 */
package com.renridor.dlnalib.dms;

import java.util.HashMap;
import java.util.Map;
import java.util.Stack;

import org.fourthline.cling.support.model.DIDLContent;

public class ContentCache {
    private static final String KEY_SPLITER = "#";
    private static final String KEY_BROWSE_STACK_BOTTOM = "MEDIA_SERVER_ROOT";
    private Map<String, DIDLContent> cacheContent;
    private Map<String, String> cacheTitle;
    private Stack<String> stackBrowse = new Stack<String>();

    /**
     * Example: createKey("0", "/external/audio/albums") gives "0#/external/audio/albums".
     */
    public static String createKey(String parentDid, String currentDid) {
        return parentDid + KEY_SPLITER + currentDid;
    }

    public ContentCache() {
        stackBrowse.push(KEY_BROWSE_STACK_BOTTOM);
        cacheContent = new HashMap<String, DIDLContent>();
        cacheTitle = new HashMap<String, String>();
    }

    public void putCache(String keyWithParentDid, String title, DIDLContent content) {
        cacheTitle.put(keyWithParentDid, title);
        cacheContent.put(keyWithParentDid, content);
    }

    public DIDLContent getContent(String keyWithParentDid) {
        return cacheContent.get(keyWithParentDid);
    }

    public String getTitle(String keyWithParentDid) {
        return cacheTitle.get(keyWithParentDid);
    }

    public boolean contains(String keyWithParentDid) {
        return cacheContent.containsKey(keyWithParentDid);
    }

    public void pushStack(String did) {
        stackBrowse.push(did);
    }

    public String peekStack() {
        return stackBrowse.peek();
    }

    public String popStack() {
        return stackBrowse.pop();
    }

    /**
     * If popStack has removed the bottom marker, the stack is empty and peek throws
     * EmptyStackException.
     */
    public boolean isStackBottom() {
        return stackBrowse.peek().equals(KEY_BROWSE_STACK_BOTTOM);
    }

    public void clearStack() {
        stackBrowse.clear();
        stackBrowse.push(KEY_BROWSE_STACK_BOTTOM);
    }

    /**
     * The bottom marker is counted, so a fresh or cleared cache reports level 1.
     */
    public int browseLevel() {
        return stackBrowse.size();
    }
}
