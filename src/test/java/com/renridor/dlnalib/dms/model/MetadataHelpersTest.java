/*
 * Round-trips one MusicTrack through every metadata writer and reader used here. DIDLPlayable
 * wraps the track, and its DIDL-Lite is read back by MetadataXmlHelper and parsed by
 * BrowseResultXmlHelper. The same checks then run on XML from the dms and playbacklib
 * MetadataXmlHelper writers. The JSON test round-trips one playable through the dms.model
 * MetadataJsonHelper and a two-track list through the dsms.model one. track builds the shared
 * fixture, and assertReadBack compares the five IPlayable fields every round trip must keep.
 */
package com.renridor.dlnalib.dms.model;

import com.renridor.playbacklib.IPlayable;

import java.net.URI;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

import org.fourthline.cling.support.model.DIDLContent;
import org.fourthline.cling.support.model.DIDLObject;
import org.fourthline.cling.support.model.PersonWithRole;
import org.fourthline.cling.support.model.Res;
import org.fourthline.cling.support.model.item.MusicTrack;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * J25: DIDL-Lite metadata written by both MetadataXmlHelpers and read back, and the JSON of both
 * MetadataJsonHelpers.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class MetadataHelpersTest {

    /**
     * The "&" in creator and artist and the angle brackets in the album have to survive XML
     * escaping for the read-backs to match.
     */
    static MusicTrack track(String id, String title) {
        MusicTrack track = new MusicTrack();
        track.setId(id);
        track.setParentID("/external/audio/tracks");
        track.setTitle(title);
        track.setCreator("Ann & Bob");
        track.setAlbum("First <Album>");
        track.setArtists(new PersonWithRole[]{new PersonWithRole("Ann & Bob")});
        track.setOriginalTrackNumber(3);
        track.addProperty(new DIDLObject.Property.UPNP.GENRE("Jazz"));
        track.addProperty(new DIDLObject.Property.UPNP.ALBUM_ART_URI(URI.create("http://127.0.0.1:57912/external/audio/albums/2")));
        // The resource has size 4321, duration 0:03:25.500, and a URL built from the server
        // address, the id and a ?x=1 query.
        track.getResources().add(new Res("audio/mpeg", 4321L, "0:03:25.500", 0L, "http://127.0.0.1:57912" + id + "?x=1"));
        return track;
    }

    static void assertReadBack(IPlayable written, IPlayable read) {
        assertEquals(written.getTitle(), read.getTitle());
        assertEquals(written.getArtist(), read.getArtist());
        assertEquals(written.getAlbum(), read.getAlbum());
        assertEquals(written.getAlbumArt(), read.getAlbumArt());
        assertEquals(written.getURI(), read.getURI());
    }

    @Test
    public void didlWrittenAndReadBack() throws Exception {
        DIDLPlayable playable = new DIDLPlayable("owner", track("/external/audio/tracks/7", "Song"));
        // getURI returns the resource URL without its ?x=1 query.
        assertEquals("http://127.0.0.1:57912/external/audio/tracks/7", playable.getURI());
        // 0:03:25.500 is 3 × 60 + 25 = 205 s; the half second is dropped.
        assertEquals(205, playable.getDuration());

        MetadataPlayable read = MetadataXmlHelper.getPlayableFromMetadata(playable.getMetaData());
        assertReadBack(playable, read);
        assertEquals(205, read.getDuration());
        assertEquals("00:03:25", read.getDurationText());
        // Reading back keeps the metadata string exactly as written, not a rewrite of it.
        assertEquals(playable.getMetaData(), read.getMetaData());

        // The app's own DIDL-Lite reader takes what its writers write.
        DIDLContent didl = new BrowseResultXmlHelper().parse(playable.getMetaData());
        MusicTrack parsed = (MusicTrack) didl.getItems().get(0);
        assertEquals("Song", parsed.getTitle());
        // The Res was built from a MIME type alone, so the DLNA.ORG parameters in this
        // protocolInfo come from the writer.
        assertEquals("http-get:*:audio/mpeg:DLNA.ORG_OP=01;DLNA.ORG_FLAGS=01700000000000000000000000000000",
                parsed.getFirstResource().getProtocolInfo().toString());
        assertEquals(Integer.valueOf(3), parsed.getOriginalTrackNumber());

        // The cast selects the getMetadata overload that takes an IPlayable, so this XML is
        // written from the IPlayable getters.
        String fromPlayable = MetadataXmlHelper.getMetadata((IPlayable) playable);
        assertReadBack(playable, MetadataXmlHelper.getPlayableFromMetadata(fromPlayable));
        // The album's angle brackets come back unescaped after parsing.
        assertEquals("First <Album>", ((MusicTrack) new BrowseResultXmlHelper().parse(fromPlayable).getItems().get(0)).getAlbum());

        // Fully qualified because this package has its own MetadataXmlHelper. The playbacklib
        // writer's output is checked for its protocolInfo prefix only by contains.
        String simple = com.renridor.playbacklib.MetadataXmlHelper.getMetadata(playable);
        assertReadBack(playable, MetadataXmlHelper.getPlayableFromMetadata(simple));
        assertEquals("Song", new BrowseResultXmlHelper().parse(simple).getItems().get(0).getTitle());
        assertTrue(simple.contains("protocolInfo=\"http-get:*:audio/mpeg:DLNA.ORG_OP=01;"));
    }

    @Test
    public void jsonWrittenAndReadBack() throws Exception {
        DIDLPlayable playable = new DIDLPlayable("owner", track("/external/audio/tracks/7", "Song"));
        DIDLPlayable read = MetadataJsonHelper.getPlayable(MetadataJsonHelper.getMetadata(playable, 4));
        assertReadBack(playable, read);
        assertEquals(playable.getProtocolInfo(), read.getProtocolInfo());
        // Size, duration, track number and genre come from the Res and the properties set in
        // track.
        assertEquals(4321, read.getSize());
        assertEquals(205, read.getDuration());
        assertEquals("00:03:25", read.getDurationText());
        assertEquals(3, read.getTrackNo());
        assertEquals("Jazz", read.getGenre());
        assertEquals("owner", read.getOwnerKey());
        assertTrue(read.getMetaData().contains("Song"));
        // read back, the same track is found in a set that holds it
        assertTrue(new HashSet<IPlayable>(Arrays.asList(playable)).contains(read));

        List<IPlayable> list = Arrays.<IPlayable>asList(playable,
                new DIDLPlayable("other", track("/external/audio/tracks/8", "Tune")));
        // Named in full because the simple name MetadataJsonHelper here means the dms.model
        // helper. The list comes back in order, so index i is compared with index i.
        List<IPlayable> back = com.renridor.dlnalib.dsms.model.MetadataJsonHelper.toPlaylist(
                com.renridor.dlnalib.dsms.model.MetadataJsonHelper.toJsonString(list));
        assertEquals(2, back.size());
        for (int i = 0; i < 2; i++) {
            assertReadBack(list.get(i), back.get(i));
            assertEquals(list.get(i).getOwnerKey(), back.get(i).getOwnerKey());
            assertEquals(list.get(i).getMetaData(), back.get(i).getMetaData());
        }
    }
}
