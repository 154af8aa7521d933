// Stand-in for the UPnP stack's Container: a DIDL-Lite container with its child containers and items.
package org.fourthline.cling.support.model.container;

import java.util.ArrayList;
import java.util.List;

import org.fourthline.cling.support.model.DIDLObject;
import org.fourthline.cling.support.model.item.Item;

/**
 * Keeps no create or search classes; the library's Container also holds lists of those for
 * upnp:createClass and upnp:searchClass.
 */
public class Container extends DIDLObject {

    protected Integer childCount;
    protected boolean searchable;
    protected List<Container> containers = new ArrayList<>();
    protected List<Item> items = new ArrayList<>();

    public Container() {
    }

    @Override
    protected void copy(DIDLObject other) {
        super.copy(other);
        if (other instanceof Container) {
            Container container = (Container) other;
            childCount = container.childCount;
            searchable = container.searchable;
            containers = new ArrayList<>(container.containers);
            items = new ArrayList<>(container.items);
        }
    }

    public Integer getChildCount() { return childCount; }

    public void setChildCount(Integer childCount) { this.childCount = childCount; }

    public boolean isSearchable() { return searchable; }

    public void setSearchable(boolean searchable) { this.searchable = searchable; }

    public List<Container> getContainers() { return containers; }

    public Container addContainer(Container container) {
        containers.add(container);
        return this;
    }

    public List<Item> getItems() { return items; }

    public Container addItem(Item item) {
        items.add(item);
        return this;
    }
}
