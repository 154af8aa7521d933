/*
 * Implements the UPnP ShareMediaController service through which a remote control point drives the
 * playback shared via ShareMediaServer. The setURI, play, pause and stop actions fetch the current
 * IPlayback from the server's static instance, act on it, then record the current playable number
 * and renderer key in the LastChange under instance 0 and ask the server to fire the event. Those
 * four actions expect ShareMediaServer.create and setPlayback to have run. appendCurrentState
 * gives the same two values to new subscribers, falling back to 0 and an empty key when no
 * playlist or playback is present.
 */
package com.renridor.dlnalib.dsms.service;

import com.renridor.dlnalib.dsms.ShareMediaServer;
import com.renridor.dlnalib.dsms.service.lastchange.ShareMediaControllerLastChangeParser;
import com.renridor.dlnalib.dsms.service.lastchange.ShareMediaControllerVariable;
import com.renridor.playbacklib.IPlayback;
import com.renridor.playbacklib.IPlaylist;

import java.beans.PropertyChangeSupport;

import org.fourthline.cling.binding.annotations.UpnpAction;
import org.fourthline.cling.binding.annotations.UpnpInputArgument;
import org.fourthline.cling.binding.annotations.UpnpService;
import org.fourthline.cling.binding.annotations.UpnpServiceId;
import org.fourthline.cling.binding.annotations.UpnpServiceType;
import org.fourthline.cling.binding.annotations.UpnpStateVariable;
import org.fourthline.cling.binding.annotations.UpnpStateVariables;
import org.fourthline.cling.model.types.UnsignedIntegerFourBytes;
import org.fourthline.cling.model.types.UnsignedIntegerTwoBytes;
import org.fourthline.cling.support.lastchange.EventedValue;
import org.fourthline.cling.support.lastchange.LastChange;
import org.fourthline.cling.support.lastchange.LastChangeDelegator;

@UpnpService(
        serviceId = @UpnpServiceId("ShareMediaController"),
        serviceType = @UpnpServiceType(value = "ShareMediaController", version = 1),
        stringConvertibleTypes = {
                LastChange.class
        }
)
@UpnpStateVariables({
	// PlayableNo is not evented; it types setURI's argument as ui2, so a requested number lies
	// between 0 and 65535.
	@UpnpStateVariable(name = "PlayableNo", sendEvents = false, datatype = "ui2")
})
public class ShareMediaControllerService implements LastChangeDelegator{
	@SuppressWarnings("unused")
	private static final String TAG = ShareMediaControllerService.class.getSimpleName();
    protected final PropertyChangeSupport propertyChangeSupport;

    // Holds evented values between fires; Cling sends changes of this variable to subscribers no
    // more often than once every 500 ms.
    @UpnpStateVariable(eventMaximumRateMilliseconds = 500)
    final protected LastChange lastChange =
                new LastChange(new ShareMediaControllerLastChangeParser());
    
    public ShareMediaControllerService() {
        propertyChangeSupport = new PropertyChangeSupport(this);
    }
    
	// The number is offered first to the playback's own playlist; only when that returns true is
	// the server's playlist moved to the same number and the playback loaded with the new current
	// playable. For example, PlayableNo 3 that the playback's playlist accepts selects entry 3 in
	// both lists, loads it and fires one event, while a refused number changes nothing and fires
	// no event.
	@UpnpAction
	public void setURI(@UpnpInputArgument(name = "PlayableNo") UnsignedIntegerTwoBytes playableNo) { 
		
		IPlayback playback = ShareMediaServer.getInstance().getPlayback();
		
		int no = playableNo.getValue().intValue();
		if (playback.getPlaylist().setCurrentNo(no)) {
			IPlaylist playlist = ShareMediaServer.getInstance().getPlaylist(); 
			playlist.setCurrentNo(no);
			
			playback.setURI(playback.getPlaylist().currentPlayable());
			setLastChangeEvent();
		}
		
	}
	
	@UpnpAction	
	public void play() {
		
		IPlayback playback = ShareMediaServer.getInstance().getPlayback();
		playback.play();	
		setLastChangeEvent();
	}
	
	@UpnpAction	
	public void pause() {

		IPlayback playback = ShareMediaServer.getInstance().getPlayback();
		playback.pause();
		setLastChangeEvent();
	}
	
	@UpnpAction	
	public void stop() {

		IPlayback playback = ShareMediaServer.getInstance().getPlayback();
		playback.stop();
		setLastChangeEvent();
	}
	
	// Reports the share as ended with playable 0 and an empty renderer key; this action itself
	// leaves the server's playback in place.
	@UpnpAction	
	public void unshare(){
		
		lastChange.setEventedValue(
                0,
                new ShareMediaControllerVariable.CurrentPlayableNo(new UnsignedIntegerTwoBytes(0)),
                new ShareMediaControllerVariable.RendererKey("")
        );
		
		ShareMediaServer.getInstance().fireLastChangeOnControllerService();

	}
	
    // Values are read back from the playback after the action, so the event reflects what the
    // playback reports rather than what was requested.
    private void setLastChangeEvent() {

		IPlayback playback = ShareMediaServer.getInstance().getPlayback();
		
        lastChange.setEventedValue(
                0, 
                new ShareMediaControllerVariable.CurrentPlayableNo(new UnsignedIntegerTwoBytes(playback.getPlaylist().getCurrentNo())),
                new ShareMediaControllerVariable.RendererKey(playback.getKey()));
		
		ShareMediaServer.getInstance().fireLastChangeOnControllerService();
    }	
	
    @Override
    public LastChange getLastChange() {
        return lastChange;
    }    
    
    
    @Override
    public void appendCurrentState(LastChange lastChange, UnsignedIntegerFourBytes instanceId) throws Exception {
    	
    	int currentNo = 0;

		IPlaylist playlist = ShareMediaServer.getInstance().getPlaylist();
		
		IPlayback playback = ShareMediaServer.getInstance().getPlayback();
		
		if(playlist != null)
			currentNo = playlist.getCurrentNo();
		
		String rendererKey = "";
		if(playback != null)
			rendererKey = playback.getKey();
		
    	lastChange.setEventedValue(
                0,
                new ShareMediaControllerVariable.CurrentPlayableNo(new UnsignedIntegerTwoBytes(currentNo)),
                new ShareMediaControllerVariable.RendererKey(rendererKey));    	
    }

	// Every evented value is written under instance 0, the one instance reported.
	@Override
	public UnsignedIntegerFourBytes[] getCurrentInstanceIds() {
		return new UnsignedIntegerFourBytes[]{new UnsignedIntegerFourBytes(0)};
	}
}
