// Stand-in for the UPnP stack's DIDLContent: the containers and items of a DIDL-Lite document.
package org.fourthline.cling.support.model;

import java.util.ArrayList;
import java.util.List;

import org.fourthline.cling.support.model.container.Album;
import org.fourthline.cling.support.model.container.Container;
import org.fourthline.cling.support.model.container.GenreContainer;
import org.fourthline.cling.support.model.container.MusicAlbum;
import org.fourthline.cling.support.model.container.MusicArtist;
import org.fourthline.cling.support.model.container.MusicGenre;
import org.fourthline.cling.support.model.container.PersonContainer;
import org.fourthline.cling.support.model.container.StorageFolder;
import org.fourthline.cling.support.model.item.Item;
import org.fourthline.cling.support.model.item.MusicTrack;

public class DIDLContent {

    public static final String NAMESPACE_URI = "urn:schemas-upnp-org:metadata-1-0/DIDL-Lite/";

    private static final Class<?>[] CONTAINER_TYPES = {Album.class, MusicAlbum.class, PersonContainer.class,
            MusicArtist.class, GenreContainer.class, MusicGenre.class, StorageFolder.class};
    private static final Class<?>[] ITEM_TYPES = {MusicTrack.class};

    protected List<Container> containers = new ArrayList<>();
    protected List<Item> items = new ArrayList<>();

    public List<Container> getContainers() {
        return containers;
    }

    public DIDLContent addContainer(Container container) {
        containers.add(container);
        return this;
    }

    public List<Item> getItems() {
        return items;
    }

    public DIDLContent addItem(Item item) {
        items.add(item);
        return this;
    }

    public long getCount() {
        return containers.size() + items.size();
    }

    /**
     * Puts an object of the specific type its upnp:class names in place of each plain Container
     * and Item, here and inside the containers; classes without a type here stay as they are.
     */
    public void replaceGenericContainerAndItems() {
        replace(containers, Container.class, CONTAINER_TYPES);
        replace(items, Item.class, ITEM_TYPES);
        for (Container container : containers) {
            replace(container.getItems(), Item.class, ITEM_TYPES);
        }
    }

    @SuppressWarnings("unchecked")
    private static <T extends DIDLObject> void replace(List<T> list, Class<T> generic, Class<?>[] types) {
        for (int i = 0; i < list.size(); i++) {
            T object = list.get(i);
            if (object.getClass() != generic || object.getClazz() == null) continue;
            for (Class<?> type : types) {
                try {
                    T specific = (T) type.getDeclaredConstructor().newInstance();
                    if (specific.getClazz().getValue().equals(object.getClazz().getValue())) {
                        specific.copy(object);
                        list.set(i, specific);
                        break;
                    }
                } catch (ReflectiveOperationException ex) {
                    throw new IllegalStateException(ex);
                }
            }
        }
    }
}
