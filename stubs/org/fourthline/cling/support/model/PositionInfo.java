// Stand-in for the UPnP stack's PositionInfo: the outputs of AVTransport GetPositionInfo.
package org.fourthline.cling.support.model;

import java.util.Map;

import org.fourthline.cling.model.ModelUtil;
import org.fourthline.cling.model.action.ActionArgumentValue;

public class PositionInfo {

    private final String trackDuration;
    private final String trackMetaData;
    private final String trackURI;
    private final String relTime;

    public PositionInfo(String trackDuration, String trackMetaData, String trackURI, String relTime) {
        this.trackDuration = trackDuration;
        this.trackMetaData = trackMetaData;
        this.trackURI = trackURI;
        this.relTime = relTime;
    }

    /**
     * Reads only the four outputs kept here; the library's PositionInfo also keeps the Track,
     * AbsTime, RelCount and AbsCount outputs.
     */
    public PositionInfo(Map<String, ActionArgumentValue> outputs) {
        this(outputs.get("TrackDuration").toString(), outputs.get("TrackMetaData").toString(),
                outputs.get("TrackURI").toString(), outputs.get("RelTime").toString());
    }

    public String getTrackDuration() {
        return trackDuration;
    }

    public String getTrackMetaData() {
        return trackMetaData;
    }

    public String getTrackURI() {
        return trackURI;
    }

    public String getRelTime() {
        return relTime;
    }

    public long getTrackDurationSeconds() {
        return seconds(trackDuration);
    }

    public long getTrackElapsedSeconds() {
        return seconds(relTime);
    }

    // A renderer answers NOT_IMPLEMENTED for a time it doesn't keep.
    private static long seconds(String time) {
        return time == null || time.equals("NOT_IMPLEMENTED") ? 0 : ModelUtil.fromTimeString(time);
    }
}
