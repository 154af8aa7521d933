/*
 * Publishes this device as a local UPnP device offering a shared-playlist service and a
 * shared-media-controller service, and holds the state those services read through the static
 * instance: the shared playlist, the current playback and the remote device a share was made with.
 * create must run before getInstance returns anything but null, and the service actions rely on
 * that instance. Evented state reaches subscribers when a service writes its LastChange and then
 * calls the matching fire method here. unSharePlayback sends an Unshare action to the remote
 * ShareMediaController service that setShareMediaDevice looked up.
 */
package com.renridor.dlnalib.dsms;

import android.content.Context;
import android.os.Build;

import com.renridor.dlnalib.HsDevice;
import com.renridor.dlnalib.HsUtil;
import com.renridor.dlnalib.LogUtil;
import com.renridor.dlnalib.dsms.service.ShareMediaControllerService;
import com.renridor.dlnalib.dsms.service.SharePlaylistService;
import com.renridor.dlnalib.dsms.service.callback.Unshare;
import com.renridor.dlnalib.dsms.service.lastchange.ShareMediaControllerLastChangeParser;
import com.renridor.dlnalib.dsms.service.lastchange.SharePlaylistLastChangeParser;
import com.renridor.playbacklib.IPlayback;
import com.renridor.playbacklib.IPlaylist;
import com.renridor.playbacklib.PlaylistImpl;

import java.math.BigInteger;
import java.security.MessageDigest;
import java.util.UUID;

import org.fourthline.cling.UpnpService;
import org.fourthline.cling.binding.annotations.AnnotationLocalServiceBinder;
import org.fourthline.cling.model.ValidationException;
import org.fourthline.cling.model.action.ActionInvocation;
import org.fourthline.cling.model.message.UpnpResponse;
import org.fourthline.cling.model.meta.Device;
import org.fourthline.cling.model.meta.DeviceDetails;
import org.fourthline.cling.model.meta.DeviceIdentity;
import org.fourthline.cling.model.meta.LocalDevice;
import org.fourthline.cling.model.meta.LocalService;
import org.fourthline.cling.model.meta.ManufacturerDetails;
import org.fourthline.cling.model.meta.ModelDetails;
import org.fourthline.cling.model.meta.Service;
import org.fourthline.cling.model.types.DeviceType;
import org.fourthline.cling.model.types.ServiceType;
import org.fourthline.cling.model.types.UDADeviceType;
import org.fourthline.cling.model.types.UDN;
import org.fourthline.cling.support.lastchange.LastChangeAwareServiceManager;

public class ShareMediaServer {
	private static final String TAG = ShareMediaServer.class.getSimpleName();
    /**
     * Set only by create; later create calls keep the first instance and ignore their arguments.
     */
    private static ShareMediaServer shareMediaServer = null;
    
    private final Context context;
    private final UpnpService upnpService;

    private final LocalDevice localDevice;
    private LocalService shareMediaControllerService;
    private LocalService sharePlaylistService;
    
	private final IPlaylist playlist;
	
	private IPlayback playback;
    
	private final String wifiIpAddress; 	
	
	private HsDevice shareMediaDevice;
	private Service shareMediaController;
	
	/**
	 * Builds and registers the device on the first call only; if the constructor throws a
	 * ValidationException, the assignment never happens, so the instance stays null and a later
	 * call tries again.
	 */
	public static void create(Context context, UpnpService upnpService) throws ValidationException{
		if(null == shareMediaServer){
			shareMediaServer = new ShareMediaServer(context, upnpService);
		}
	}
	
	public static ShareMediaServer getInstance(){
		return shareMediaServer;
	}
	
	private ShareMediaServer (Context context, UpnpService upnpService) throws ValidationException{
		this.context = context;
		this.upnpService = upnpService;
		// The address must be read before buildLocalDevice, because uniqueSystemIdentifier hashes
		// it into the device's UDN.
		this.wifiIpAddress = HsUtil.getWifiIpv4Address(context); 
        this.localDevice = buildLocalDevice();
        // Adding the local device to the registry makes it known on the network; the shared
        // playlist is created only after this.
        this.upnpService.getRegistry().addDevice(localDevice);
        
        this.playlist = new PlaylistImpl();
        
        LogUtil.d(TAG, "Local ShareMediaServer added, " +
                localDevice.toString());
	}	
	
    /**
     * Each service is bound from its annotated class and given a LastChangeAwareServiceManager
     * with that service's own parser, which is what lets the two fire methods cast getManager()
     * and send the accumulated LastChange values as events.
     */
    private LocalDevice buildLocalDevice() throws ValidationException {
        DeviceIdentity identity =
                new DeviceIdentity(uniqueSystemIdentifier("Share Media Server"));

        DeviceType localType = new UDADeviceType("ShareMediaServer", 1);

        DeviceDetails localDeviceDetails =
                new DeviceDetails(
                        "Share Media Server",
                        new ManufacturerDetails("Example Audio"),
                        new ModelDetails(
                        		"Share Media Server",
                                "Share Media Server",
                              "1.0.0"
                        )
                );

        sharePlaylistService = new AnnotationLocalServiceBinder().read(SharePlaylistService.class);
        sharePlaylistService.setManager(
                new LastChangeAwareServiceManager<SharePlaylistService>(
                		sharePlaylistService,
                        SharePlaylistService.class,
                        new SharePlaylistLastChangeParser()
                )
        );

        shareMediaControllerService = new AnnotationLocalServiceBinder().read(ShareMediaControllerService.class);
        shareMediaControllerService.setManager(
                new LastChangeAwareServiceManager<ShareMediaControllerService>(
                		shareMediaControllerService,
                        ShareMediaControllerService.class,
                        new ShareMediaControllerLastChangeParser()
                )
        );

        return new LocalDevice(
                identity,
                localType,
                localDeviceDetails,
                new LocalService[]{sharePlaylistService, shareMediaControllerService});
    }
    
    /**
     * The cast relies on the manager set in buildLocalDevice; the event carries whatever the
     * playlist service has written into its LastChange since the previous fire.
     */
    public void fireLastChangeOnPlaylistService() {
        LastChangeAwareServiceManager manager =
                (LastChangeAwareServiceManager)sharePlaylistService.getManager();
        manager.fireLastChange();
    }
    
    /**
     * ShareMediaControllerService calls this after each change it records, so subscribers see the
     * new playable number and renderer key.
     */
    public void fireLastChangeOnControllerService() {
        LastChangeAwareServiceManager manager =
                (LastChangeAwareServiceManager)shareMediaControllerService.getManager();
        manager.fireLastChange();
    }
    
    // Derives a stable UDN from the Wi-Fi address and device model, distinguished by the salt
    private UDN uniqueSystemIdentifier(String salt) {
    	StringBuilder builder = new StringBuilder();
    	builder.append(wifiIpAddress);
    	builder.append(android.os.Build.MODEL);
        try {
            MessageDigest digester = MessageDigest.getInstance("MD5");
            byte[] bytes = digester.digest(builder.toString().getBytes("UTF-8"));
            // The MD5 digest is read as a negative BigInteger and cut to its low 64 bits for the
            // UUID's high half, while the salt's hashCode fills the low half, so the same address
            // and model always give the same UDN and different salts give different ones.
            return new UDN(new UUID(new BigInteger(-1, bytes).longValue(), (long)salt.hashCode()));
        } catch (Exception e) {
            e.printStackTrace();
            throw new RuntimeException(e);
        }
    }	
    
    public IPlaylist getPlaylist(){
    	return playlist;
    }

	public IPlayback getPlayback() {
		return playback;
	}		
	
	public void setPlayback(IPlayback playback) {
		this.playback = playback;
	}
	
	/**
	 * Must run before unSharePlayback, which sends its action to the service found here; the
	 * lookup matches on the ShareMediaController service type of the given device.
	 */
	public void setShareMediaDevice(HsDevice shareMediaDevice) {
		this.shareMediaDevice = shareMediaDevice;
		Device upnpDevice = shareMediaDevice.getDevice();
		shareMediaController= upnpDevice.findService(new ServiceType("schemas-upnp-org", "ShareMediaController"));
	}
	
	/**
	 * Local playback is dropped first, then the Unshare action runs on the control point; both
	 * overrides only defer to Unshare's own handling, so the outcome changes no state in this
	 * class.
	 */
	public void unSharePlayback() {
		this.playback = null;
		
        upnpService.getControlPoint().execute(
                new Unshare(shareMediaController) {

                    @Override
                    public void success(ActionInvocation invocation) {
                        super.success(invocation);
                    }

                    @Override
                    public void failure(ActionInvocation invocation,
                                        UpnpResponse operation,
                                        String defaultMsg) {
                    	super.failure(invocation, operation, defaultMsg);
                    }
                }
        );		
	}
}
