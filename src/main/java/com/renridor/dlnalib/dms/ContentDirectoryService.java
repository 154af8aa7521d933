/*
 * Serves UPnP Browse requests from the node tree of MediaServer.getInstance(). A METADATA browse
 * returns the node itself; any other flag returns a page of its children, containers first and
 * items after, with firstResult and maxResults clamped to the child count. The page goes out as
 * DIDL-Lite together with the number returned, the full child count and the current system update
 * id.
 */
package com.renridor.dlnalib.dms;

import java.util.ArrayList;
import java.util.List;

import org.fourthline.cling.support.contentdirectory.AbstractContentDirectoryService;
import org.fourthline.cling.support.contentdirectory.ContentDirectoryException;
import org.fourthline.cling.support.contentdirectory.DIDLParser;
import org.fourthline.cling.support.model.BrowseFlag;
import org.fourthline.cling.support.model.BrowseResult;
import org.fourthline.cling.support.model.DIDLContent;
import org.fourthline.cling.support.model.DIDLObject;
import org.fourthline.cling.support.model.container.Container;
import org.fourthline.cling.support.model.item.Item;

/**
 * The ContentDirectory of the phone's media server: answers Browse from MediaServer's content
 * tree, containers before items.
 */
public class ContentDirectoryService extends AbstractContentDirectoryService {

    @Override
    public BrowseResult browse(String objectID, BrowseFlag browseFlag, String filter, long firstResult,
                               long maxResults, String sortCriteria) throws ContentDirectoryException {
        MediaServer mediaServer = MediaServer.getInstance();
        ContentNode node = mediaServer == null ? null : mediaServer.getNode(objectID);
        // An unknown id, or no MediaServer instance, answers NO_SUCH_OBJECT.
        if (node == null) {
            throw new ContentDirectoryException(ContentDirectoryException.NO_SUCH_OBJECT, "No such object: " + objectID);
        }

        List<DIDLObject> objects = new ArrayList<>();
        long total;
        if (browseFlag == BrowseFlag.METADATA) {
            objects.add(node.isItem() ? node.getItem() : node.getContainer());
            total = 1;
        } else {
            List<DIDLObject> children = new ArrayList<>();
            // An item has no children, so browsing them gives an empty page with total 0.
            if (!node.isItem()) {
                children.addAll(node.getContainer().getContainers());
                children.addAll(node.getContainer().getItems());
            }
            total = children.size();
            int from = (int) Math.min(firstResult, total);
            // A maxResults of 0 means everything from firstResult on; e.g. 10 children,
            // firstResult 8, maxResults 5: from is 8, to is min(10, 13) = 10, so two objects come
            // back.
            int to = (int) (maxResults == 0 ? total : Math.min(total, firstResult + maxResults));
            // Math.max never lets the end fall below the start, so the subList range stays valid.
            objects.addAll(children.subList(from, Math.max(from, to)));
        }

        DIDLContent didl = new DIDLContent();
        for (DIDLObject object : objects) {
            if (object instanceof Container) {
                didl.addContainer((Container) object);
            } else {
                didl.addItem((Item) object);
            }
        }
        return new BrowseResult(new DIDLParser().generate(didl), objects.size(), total, systemUpdateID.getValue());
    }
}
