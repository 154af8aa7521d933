package com.renridor.dlnalib.dms;

import org.fourthline.cling.support.model.DIDLObject;
import org.fourthline.cling.support.model.container.Container;
import org.fourthline.cling.support.model.item.Item;

/**
 * A node of the content tree: a container, or an item with the file it serves. An album container
 * carries its album art file.
 */
public class ContentNode {

    /**
     * Exactly one of container and item is set; isItem tells which.
     */
    private final String id;
    private final Container container;
    private final Item item;
    private final String fullPath;

    public ContentNode(String id, Container container) {
        this(id, container, null);
    }

    public ContentNode(String id, Container container, String fullPath) {
        this.id = id;
        this.container = container;
        this.item = null;
        this.fullPath = fullPath;
    }

    public ContentNode(String id, Item item, String fullPath) {
        this.id = id;
        this.container = null;
        this.item = item;
        this.fullPath = fullPath;
    }

    public String getId() {
        return id;
    }

    public Container getContainer() {
        return container;
    }

    public Item getItem() {
        return item;
    }

    public String getFullPath() {
        return fullPath;
    }

    public boolean isItem() {
        return item != null;
    }

    /**
     * The child's object joins this container, which counts it, and names it as its parent.
     */
    public void addChild(ContentNode child) {
        DIDLObject object;
        if (child.isItem()) {
            container.addItem(child.getItem());
            object = child.getItem();
        } else {
            container.addContainer(child.getContainer());
            object = child.getContainer();
        }
        // The parent link is set here, so a child needs no ID of its own parent when it is built.
        object.setParentID(id);
        // The count is recomputed from both lists on each add, e.g. 2 containers and 3 items give
        // 5.
        container.setChildCount(container.getContainers().size() + container.getItems().size());
    }
}
