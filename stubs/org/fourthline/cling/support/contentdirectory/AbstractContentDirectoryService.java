// Stand-in for the UPnP stack's AbstractContentDirectoryService: the ContentDirectory:1 actions around browse().
package org.fourthline.cling.support.contentdirectory;

import org.fourthline.cling.binding.annotations.UpnpAction;
import org.fourthline.cling.binding.annotations.UpnpInputArgument;
import org.fourthline.cling.binding.annotations.UpnpOutputArgument;
import org.fourthline.cling.binding.annotations.UpnpService;
import org.fourthline.cling.binding.annotations.UpnpServiceId;
import org.fourthline.cling.binding.annotations.UpnpServiceType;
import org.fourthline.cling.binding.annotations.UpnpStateVariable;
import org.fourthline.cling.model.types.ErrorCode;
import org.fourthline.cling.model.types.UnsignedIntegerFourBytes;
import org.fourthline.cling.support.model.BrowseFlag;
import org.fourthline.cling.support.model.BrowseResult;

/**
 * This stub has no Search action; Cling's service has one.
 */
@UpnpService(
        serviceId = @UpnpServiceId("ContentDirectory"),
        serviceType = @UpnpServiceType(value = "ContentDirectory", version = 1)
)
public abstract class AbstractContentDirectoryService {

    @UpnpStateVariable(name = "SystemUpdateID")
    protected UnsignedIntegerFourBytes systemUpdateID = new UnsignedIntegerFourBytes(0);

    /**
     * Always empty here; Cling returns the search and sort capabilities given to its constructor.
     */
    @UpnpAction(out = @UpnpOutputArgument(name = "SearchCaps"))
    public String getSearchCapabilities() {
        return "";
    }

    @UpnpAction(out = @UpnpOutputArgument(name = "SortCaps"))
    public String getSortCapabilities() {
        return "";
    }

    @UpnpAction(out = @UpnpOutputArgument(name = "Id", stateVariable = "SystemUpdateID"))
    public UnsignedIntegerFourBytes getSystemUpdateID() {
        return systemUpdateID;
    }

    @UpnpAction(name = "Browse", out = {
            @UpnpOutputArgument(name = "Result", getterName = "getResult"),
            @UpnpOutputArgument(name = "NumberReturned", getterName = "getCount"),
            @UpnpOutputArgument(name = "TotalMatches", getterName = "getTotalMatches"),
            @UpnpOutputArgument(name = "UpdateID", getterName = "getContainerUpdateID")
    })
    public BrowseResult browse(@UpnpInputArgument(name = "ObjectID") String objectId,
                               @UpnpInputArgument(name = "BrowseFlag") String browseFlag,
                               @UpnpInputArgument(name = "Filter") String filter,
                               @UpnpInputArgument(name = "StartingIndex") UnsignedIntegerFourBytes firstResult,
                               @UpnpInputArgument(name = "RequestedCount") UnsignedIntegerFourBytes maxResults,
                               @UpnpInputArgument(name = "SortCriteria") String sortCriteria)
            throws ContentDirectoryException {
        BrowseFlag flag = BrowseFlag.valueOrNullOf(browseFlag);
        if (flag == null) throw new ContentDirectoryException(ErrorCode.ARGUMENT_VALUE_INVALID, "Unknown BrowseFlag " + browseFlag);
        // The sort criteria pass on as the raw string; Cling first parses them into SortCriterion
        // objects.
        return browse(objectId, flag, filter, firstResult.getValue(), maxResults.getValue(), sortCriteria);
    }

    /**
     * maxResults 0 asks for every child from firstResult on.
     */
    public abstract BrowseResult browse(String objectID, BrowseFlag browseFlag, String filter,
                                        long firstResult, long maxResults, String sortCriteria)
            throws ContentDirectoryException;
}
