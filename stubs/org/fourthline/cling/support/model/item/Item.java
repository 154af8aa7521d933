// Stand-in for the UPnP stack's Item: a DIDL-Lite item, maybe a reference to another by refID.
package org.fourthline.cling.support.model.item;

import org.fourthline.cling.support.model.DIDLObject;

public class Item extends DIDLObject {

    protected String refID;

    public Item() {
    }

    public Item(Item other) {
        copy(other);
    }

    @Override
    protected void copy(DIDLObject other) {
        super.copy(other);
        if (other instanceof Item) refID = ((Item) other).refID;
    }

    public String getRefID() { return refID; }

    public void setRefID(String refID) { this.refID = refID; }
}
