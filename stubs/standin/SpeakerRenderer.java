/*
 * Imitates a speaker's DLNA renderer and media server over the Cling UPnP library. Every action
 * reads and writes playback state on the shared Speaker under its lock and tells the app through
 * LUCI boxes. Transport-state changes go into the LastChange and are sent to subscribers on one
 * background thread. A track whose metadata gives no duration runs until stopped, since tick ends
 * a track only when durationMs is above zero.
 */
package standin;

import java.io.IOException;
import java.net.URI;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.fourthline.cling.UpnpServiceImpl;
import org.fourthline.cling.binding.annotations.AnnotationLocalServiceBinder;
import org.fourthline.cling.binding.annotations.UpnpAction;
import org.fourthline.cling.binding.annotations.UpnpInputArgument;
import org.fourthline.cling.binding.annotations.UpnpOutputArgument;
import org.fourthline.cling.binding.annotations.UpnpService;
import org.fourthline.cling.binding.annotations.UpnpServiceId;
import org.fourthline.cling.binding.annotations.UpnpServiceType;
import org.fourthline.cling.binding.annotations.UpnpStateVariable;
import org.fourthline.cling.model.DefaultServiceManager;
import org.fourthline.cling.model.ModelUtil;
import org.fourthline.cling.model.ValidationException;
import org.fourthline.cling.model.action.ActionException;
import org.fourthline.cling.model.meta.DeviceDetails;
import org.fourthline.cling.model.meta.DeviceIdentity;
import org.fourthline.cling.model.meta.LocalDevice;
import org.fourthline.cling.model.meta.LocalService;
import org.fourthline.cling.model.meta.ManufacturerDetails;
import org.fourthline.cling.model.meta.ModelDetails;
import org.fourthline.cling.model.types.UDADeviceType;
import org.fourthline.cling.model.types.UDN;
import org.fourthline.cling.model.types.UnsignedIntegerFourBytes;
import org.fourthline.cling.model.types.UnsignedIntegerTwoBytes;
import org.fourthline.cling.support.avtransport.lastchange.AVTransportLastChangeParser;
import org.fourthline.cling.support.avtransport.lastchange.AVTransportVariable;
import org.fourthline.cling.support.connectionmanager.ConnectionManagerService;
import org.fourthline.cling.support.contentdirectory.AbstractContentDirectoryService;
import org.fourthline.cling.support.contentdirectory.ContentDirectoryException;
import org.fourthline.cling.support.contentdirectory.DIDLParser;
import org.fourthline.cling.support.lastchange.LastChange;
import org.fourthline.cling.support.lastchange.LastChangeAwareServiceManager;
import org.fourthline.cling.support.lastchange.LastChangeDelegator;
import org.fourthline.cling.support.model.BrowseFlag;
import org.fourthline.cling.support.model.BrowseResult;
import org.fourthline.cling.support.model.DIDLContent;
import org.fourthline.cling.support.model.DIDLObject;
import org.fourthline.cling.support.model.PersonWithRole;
import org.fourthline.cling.support.model.PositionInfo;
import org.fourthline.cling.support.model.Res;
import org.fourthline.cling.support.model.TransportInfo;
import org.fourthline.cling.support.model.TransportState;
import org.fourthline.cling.support.model.TransportStatus;
import org.fourthline.cling.support.model.container.Container;
import org.fourthline.cling.support.model.container.StorageFolder;
import org.fourthline.cling.support.model.item.Item;
import org.fourthline.cling.support.model.item.MusicTrack;

/**
 * The stand-in speaker's UPnP side, on the stubs/ UPnP stack at the speaker's own address (its
 * SSDP port is the one platinlife.ssdp.address lists for that address): a MediaRenderer
 * (AVTransport with LastChange events, RenderingControl on the speaker's volume, ConnectionManager)
 * and a MediaServer whose ContentDirectory holds one folder of tracks. It plays nothing. While it
 * "plays", the speaker's source is DMR and the speaker's clock runs the track for the duration its
 * metadata gives; at the end the speaker tells the app "dmrplayback_complete" (LUCI box 54). The
 * option trackseconds sets the duration of the folder's tracks (180), tracks their number (3), and
 * subfolder the name of an empty folder listed ahead of them (none).
 */
public class SpeakerRenderer {
    static final int DMR = 2;
    static final String[] TRACKS = {"Sunrise", "Daylight", "Sunset"};

    final Speaker speaker;
    final UpnpServiceImpl upnp;
    final AVTransport avTransport = new AVTransport();
    final LastChangeAwareServiceManager<AVTransport> avTransportManager;
    final ExecutorService events = Executors.newSingleThreadExecutor(Speaker::daemon);
    /** The track set by SetAVTransportURI, and what its metadata tells. */
    volatile String uri = "", metadata = "", title = "", artist = "", album = "", art = "";
    volatile int durationMs;
    TransportState announced;
    /** The actions called, as "Name" or "Name argument", in order. */
    public final List<String> calls = new CopyOnWriteArrayList<>();

    SpeakerRenderer(Speaker speaker) throws ValidationException {
        this.speaker = speaker;
        upnp = new UpnpServiceImpl(speaker.address);
        LocalService<AVTransport> transport = new AnnotationLocalServiceBinder().read(AVTransport.class);
        avTransportManager = new LastChangeAwareServiceManager<AVTransport>(transport, AVTransport.class, new AVTransportLastChangeParser()) {
            @Override
            protected AVTransport createServiceInstance() {
                return avTransport;
            }
        };
        transport.setManager(avTransportManager);
        String protocol = "http-get:*:audio/mpeg:*";
        upnp.getRegistry().addDevice(device("MediaRenderer", speaker.name, transport,
                bind(RenderingControl.class, new RenderingControl()),
                bind(ConnectionManagerService.class, new ConnectionManagerService("", protocol))));
        upnp.getRegistry().addDevice(device("MediaServer", speaker.name + " media", bind(ContentDirectory.class, new ContentDirectory()),
                bind(ConnectionManagerService.class, new ConnectionManagerService(protocol, ""))));
    }

    static SpeakerRenderer start(Speaker speaker) throws IOException {
        try {
            return new SpeakerRenderer(speaker);
        } catch (ValidationException e) {
            throw new IOException(e);
        }
    }

    void stop() {
        upnp.shutdown();
        events.shutdownNow();
    }

    LocalDevice device(String type, String name, LocalService... services) throws ValidationException {
        UDN udn = new UDN(UUID.nameUUIDFromBytes((type + " " + speaker.address).getBytes()));
        return new LocalDevice(new DeviceIdentity(udn), new UDADeviceType(type, 1),
                new DeviceDetails(name, new ManufacturerDetails("Stand-in"), new ModelDetails(speaker.env.get("Model"), type, "1")), services);
    }

    static <T> LocalService<T> bind(Class<T> type, T instance) {
        LocalService<T> service = new AnnotationLocalServiceBinder().read(type);
        service.setManager(new DefaultServiceManager<T>(service, type) {
            @Override
            protected T createServiceInstance() {
                return instance;
            }
        });
        return service;
    }

    /** Under the speaker's lock. */
    TransportState state() {
        if (uri.isEmpty()) return TransportState.NO_MEDIA_PRESENT;
        if (speaker.source != DMR) return TransportState.STOPPED;
        return speaker.playState == 0 ? TransportState.PLAYING
                : speaker.playState == 2 ? TransportState.PAUSED_PLAYBACK : TransportState.STOPPED;
    }

    /** Puts a new transport state in the LastChange, and sends what changed to the subscribers. */
    void announce() {
        synchronized (speaker) {
            TransportState state = state();
            if (state != announced) {
                announced = state;
                avTransport.lastChange.setEventedValue(0, new AVTransportVariable.TransportState(state));
            }
        }
        events.execute(avTransportManager::fireLastChange);
    }

    // ---- hooks of the speaker, called under its lock

    /** Now playing while the source is DMR: the renderer's track. */
    String playView() {
        return "{\"CMD ID\":3,\"Title\":\"PlayView\",\"Window CONTENTS\":{\"TrackName\":" + Speaker.quote(title) + ",\"Album\":"
                + Speaker.quote(album) + ",\"CoverArtUrl\":" + Speaker.quote(art) + ",\"PlayUrl\":" + Speaker.quote(uri) + ",\"Artist\":"
                + Speaker.quote(artist) + ",\"Genre\":\"\",\"Current_time\":" + speaker.position + ",\"TotalTime\":" + durationMs
                + ",\"PlayState\":" + speaker.playState + ",\"Current Source\":" + DMR + ",\"Repeat\":" + speaker.repeat
                + ",\"Shuffle\":" + speaker.shuffle + ",\"Favourite\":false}}";
    }

    /** Once a second; true when the renderer's track runs the clock (the source is DMR). */
    boolean tick() {
        announce();
        if (speaker.source != DMR) return false;
        if (speaker.playState == 0) {
            speaker.position += 1000;
            if (durationMs == 0 || speaker.position < durationMs) {
                speaker.all(49, "" + speaker.position);
            } else {
                speaker.playState = 1;
                speaker.position = 0;
                speaker.all(42, playView());
                speaker.all(51, "1");
                speaker.all(54, "dmrplayback_complete");
                announce();
            }
        }
        return true;
    }

    /** A LUCI playback command while the source is DMR; true when it is done here. */
    boolean luci(String command) {
        if (command.equals("NEXT") || command.equals("PREV")) {
            speaker.all(54, command); // the controller that set the track holds the queue
            return true;
        }
        events.execute(this::announce);
        return false;
    }

    // ---- the services

    @UpnpService(serviceId = @UpnpServiceId("AVTransport"), serviceType = @UpnpServiceType(value = "AVTransport", version = 1),
            stringConvertibleTypes = LastChange.class)
    public class AVTransport implements LastChangeDelegator {
        @UpnpStateVariable
        final LastChange lastChange = new LastChange(new AVTransportLastChangeParser());

        @UpnpAction
        public void setAVTransportURI(@UpnpInputArgument(name = "InstanceID") UnsignedIntegerFourBytes id,
                                      @UpnpInputArgument(name = "CurrentURI") String currentURI,
                                      @UpnpInputArgument(name = "CurrentURIMetaData") String currentURIMetaData) {
            calls.add("SetAVTransportURI " + currentURI);
            String[] track = {"", "", "", ""};
            int duration = 0;
            try {
                Item item = new DIDLParser().parse(currentURIMetaData).getItems().get(0);
                PersonWithRole artist = item.getFirstPropertyValue(DIDLObject.Property.UPNP.ARTIST.class);
                URI albumArt = item.getFirstPropertyValue(DIDLObject.Property.UPNP.ALBUM_ART_URI.class);
                String album = item.getFirstPropertyValue(DIDLObject.Property.UPNP.ALBUM.class);
                track = new String[]{item.getTitle(), artist == null ? "" : artist.getName(), album == null ? "" : album,
                        albumArt == null ? "" : albumArt.toString()};
                duration = (int) ModelUtil.fromTimeString(item.getFirstResource().getDuration()) * 1000;
            } catch (Exception e) {
                // no metadata, or none that tells the track
            }
            synchronized (speaker) {
                uri = currentURI;
                metadata = currentURIMetaData == null ? "" : currentURIMetaData;
                title = track[0];
                artist = track[1];
                album = track[2];
                art = track[3];
                durationMs = duration;
                lastChange.setEventedValue(0, new AVTransportVariable.CurrentTrackURI(URI.create(uri)),
                        new AVTransportVariable.CurrentTrackMetaData(metadata),
                        new AVTransportVariable.CurrentTrackDuration(ModelUtil.toTimeString(duration / 1000)));
                if (speaker.source == DMR) {
                    speaker.position = 0;
                    speaker.all(42, playView());
                }
            }
            announce();
        }

        @UpnpAction
        public void play(@UpnpInputArgument(name = "InstanceID") UnsignedIntegerFourBytes id,
                         @UpnpInputArgument(name = "Speed") String speed) throws ActionException {
            calls.add("Play");
            synchronized (speaker) {
                // The Speed argument is ignored, so any requested speed plays as normal, where an
                // AVTransport renderer may refuse a speed it does not support.
                if (uri.isEmpty()) throw new ActionException(701, "No track set");
                speaker.source = DMR;
                speaker.playState = 0;
                speaker.all(42, playView());
                speaker.all(51, "0");
                speaker.all(50, "" + DMR);
            }
            announce();
        }

        @UpnpAction
        public void pause(@UpnpInputArgument(name = "InstanceID") UnsignedIntegerFourBytes id) {
            calls.add("Pause");
            change(2);
        }

        @UpnpAction
        public void stop(@UpnpInputArgument(name = "InstanceID") UnsignedIntegerFourBytes id) {
            calls.add("Stop");
            change(1);
        }

        /** Pause or stop what plays here; nothing when the speaker plays another source. */
        void change(int playState) {
            synchronized (speaker) {
                if (speaker.source == DMR && speaker.playState != playState && speaker.playState != 1) {
                    speaker.playState = playState;
                    if (playState == 1) speaker.position = 0;
                    speaker.all(42, playView());
                    speaker.all(51, "" + playState);
                }
            }
            announce();
        }

        @UpnpAction
        public void seek(@UpnpInputArgument(name = "InstanceID") UnsignedIntegerFourBytes id,
                         @UpnpInputArgument(name = "Unit") String unit, @UpnpInputArgument(name = "Target") String target) {
            calls.add("Seek " + target);
            synchronized (speaker) {
                // Unit is ignored, so Target is always read as a time whichever unit the
                // controller names. The target is not kept within the track's duration, so a
                // target past the end makes the next tick finish the track while it plays.
                speaker.position = (int) ModelUtil.fromTimeString(target) * 1000;
                if (speaker.source == DMR) speaker.all(49, "" + speaker.position);
            }
        }

        @UpnpAction(out = {
                @UpnpOutputArgument(name = "CurrentTransportState", getterName = "getCurrentTransportState"),
                @UpnpOutputArgument(name = "CurrentTransportStatus", getterName = "getCurrentTransportStatus"),
                @UpnpOutputArgument(name = "CurrentSpeed", getterName = "getCurrentSpeed")})
        public TransportInfo getTransportInfo(@UpnpInputArgument(name = "InstanceID") UnsignedIntegerFourBytes id) {
            synchronized (speaker) {
                // Status is always OK and speed always "1" in this stub, whatever is playing.
                return new TransportInfo(state(), TransportStatus.OK, "1");
            }
        }

        @UpnpAction(out = {
                @UpnpOutputArgument(name = "TrackDuration", getterName = "getTrackDuration"),
                @UpnpOutputArgument(name = "TrackMetaData", getterName = "getTrackMetaData"),
                @UpnpOutputArgument(name = "TrackURI", getterName = "getTrackURI"),
                @UpnpOutputArgument(name = "RelTime", getterName = "getRelTime")})
        public PositionInfo getPositionInfo(@UpnpInputArgument(name = "InstanceID") UnsignedIntegerFourBytes id) {
            synchronized (speaker) {
                return new PositionInfo(ModelUtil.toTimeString(durationMs / 1000), metadata, uri,
                        ModelUtil.toTimeString(speaker.source == DMR ? speaker.position / 1000 : 0));
            }
        }

        @Override
        public LastChange getLastChange() {
            return lastChange;
        }

        @Override
        public void appendCurrentState(LastChange lastChange, UnsignedIntegerFourBytes instanceId) {
            synchronized (speaker) {
                lastChange.setEventedValue(instanceId, new AVTransportVariable.TransportState(state()),
                        new AVTransportVariable.TransportStatus(TransportStatus.OK),
                        new AVTransportVariable.CurrentTrackURI(uri.isEmpty() ? null : URI.create(uri)),
                        new AVTransportVariable.CurrentTrackMetaData(metadata),
                        new AVTransportVariable.CurrentTrackDuration(ModelUtil.toTimeString(durationMs / 1000)));
            }
        }

        @Override
        public UnsignedIntegerFourBytes[] getCurrentInstanceIds() {
            // Only instance 0 is reported, yet the actions above ignore InstanceID and serve any
            // value as instance 0, where AVTransport answers an unknown instance with an error.
            return new UnsignedIntegerFourBytes[]{new UnsignedIntegerFourBytes(0)};
        }
    }

    /** The Master channel's volume is the speaker's volume (LUCI box 64). */
    @UpnpService(serviceId = @UpnpServiceId("RenderingControl"), serviceType = @UpnpServiceType(value = "RenderingControl", version = 1))
    public class RenderingControl {
        @UpnpAction(out = @UpnpOutputArgument(name = "CurrentVolume"))
        public UnsignedIntegerTwoBytes getVolume(@UpnpInputArgument(name = "InstanceID") UnsignedIntegerFourBytes id,
                                                 @UpnpInputArgument(name = "Channel") String channel) {
            synchronized (speaker) {
                return new UnsignedIntegerTwoBytes(speaker.volume);
            }
        }

        @UpnpAction
        public void setVolume(@UpnpInputArgument(name = "InstanceID") UnsignedIntegerFourBytes id,
                              @UpnpInputArgument(name = "Channel") String channel,
                              @UpnpInputArgument(name = "DesiredVolume") UnsignedIntegerTwoBytes volume) {
            calls.add("SetVolume " + volume);
            synchronized (speaker) {
                // Channel is ignored in both actions, so every channel reads and sets the one
                // speaker volume, where RenderingControl addresses the named channel's volume.
                speaker.volume = volume.getValue().intValue();
                speaker.all(64, "" + speaker.volume);
            }
        }
    }

    /** Root 0 holds the folder 1, "Music", which holds the folder 1.0 if there is one, then the tracks 1.1, 1.2, ... */
    public class ContentDirectory extends AbstractContentDirectoryService {
        final Container folder = new StorageFolder(), subfolder = new StorageFolder();

        ContentDirectory() {
            folder.setId("1");
            folder.setParentID("0");
            folder.setTitle("Music");
            String duration = ModelUtil.toTimeString(Long.parseLong(speaker.opt("trackseconds", "180")));
            int tracks = Integer.parseInt(speaker.opt("tracks", "" + TRACKS.length));
            for (int i = 0; i < tracks; i++) {
                String title = i < TRACKS.length ? TRACKS[i] : "Track " + (i + 1);
                MusicTrack track = new MusicTrack();
                track.setId("1." + (i + 1));
                track.setParentID("1");
                track.setTitle(title);
                track.setArtists(new PersonWithRole[]{new PersonWithRole("Stand-in", "Performer")});
                track.setAlbum("Music");
                track.addResource(new Res("audio/mpeg", 1000L, duration, 128000L,
                        "http://" + speaker.address + "/dlna/" + title.replace(' ', '_') + ".mp3"));
                folder.addItem(track);
            }
            if (speaker.opts.containsKey("subfolder")) {
                subfolder.setId("1.0");
                subfolder.setParentID("1");
                subfolder.setTitle(speaker.opt("subfolder", ""));
                folder.addContainer(subfolder);
            }
            folder.setChildCount(folder.getContainers().size() + tracks);
        }

        @Override
        public BrowseResult browse(String objectID, BrowseFlag browseFlag, String filter, long firstResult, long maxResults,
                                   String sortCriteria) throws ContentDirectoryException {
            List<DIDLObject> objects = new ArrayList<>();
            // Filter and sortCriteria are ignored, so every property is returned in the order the
            // folder was built. BrowseMetadata on the root "0" returns no object here, where a
            // ContentDirectory returns the root container's own metadata.
            if (objectID.equals("0")) {
                if (browseFlag == BrowseFlag.DIRECT_CHILDREN) objects.add(folder);
            } else if (objectID.equals("1")) {
                if (browseFlag == BrowseFlag.DIRECT_CHILDREN) objects.addAll(folder.getContainers());
                objects.addAll(browseFlag == BrowseFlag.DIRECT_CHILDREN ? folder.getItems() : Collections.singletonList(folder));
            } else if (objectID.equals(subfolder.getId())) {
                if (browseFlag == BrowseFlag.METADATA) objects.add(subfolder);
            } else {
                for (Item track : folder.getItems()) {
                    if (track.getId().equals(objectID) && browseFlag == BrowseFlag.METADATA) objects.add(track);
                }
                if (objects.isEmpty()) throw new ContentDirectoryException(ContentDirectoryException.NO_SUCH_OBJECT, "No such object: " + objectID);
            }
            int from = (int) Math.min(firstResult, objects.size());
            int to = (int) (maxResults == 0 ? objects.size() : Math.min(objects.size(), firstResult + maxResults));
            DIDLContent didl = new DIDLContent();
            for (DIDLObject object : objects.subList(from, Math.max(from, to))) {
                if (object instanceof Container) didl.addContainer((Container) object);
                else didl.addItem((Item) object);
            }
            // UpdateID is always 0 here, while a ContentDirectory raises it as its content
            // changes; the content built in the constructor never changes in this stub.
            return new BrowseResult(new DIDLParser().generate(didl), didl.getCount(), objects.size(), 0);
        }
    }
}
