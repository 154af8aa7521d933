// Stand-in for the UPnP stack's LastChangeDelegator: a service whose state goes out in one LastChange variable.
package org.fourthline.cling.support.lastchange;

import org.fourthline.cling.model.types.UnsignedIntegerFourBytes;

public interface LastChangeDelegator {

    LastChange getLastChange();

    void appendCurrentState(LastChange lastChange, UnsignedIntegerFourBytes instanceId) throws Exception;

    UnsignedIntegerFourBytes[] getCurrentInstanceIds();
}
