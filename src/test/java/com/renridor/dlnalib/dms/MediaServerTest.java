/*
 * Runs the phone's media server end to end under Robolectric. A SQLite-backed content provider
 * registered under the "media" authority plays the host's MediaStore, and the test fills it with
 * three tracks in two albums and one genre. PhoneUpnpService then starts the server on a free port
 * during its onCreate. The test browses the server's tree twice, once through the phone's own
 * control point and once from a second UpnpServiceImpl that discovers it over the network, and
 * fetches a track's bytes over HTTP, whole and in ranges. Browse results travel through listener
 * into the browsed queue, and the browse helper takes one result per call.
 */
package com.renridor.dlnalib.dms;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

import com.renridor.dlnalib.HsDevice;
import com.renridor.dlnalib.HsUpnpHandler;
import com.renridor.dlnalib.HsUpnpService;
import com.renridor.librecontroller.lssdp.StandIns;
import com.renridor.librecontroller.util.NetworkUtil;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.file.Files;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.fourthline.cling.UpnpService;
import org.fourthline.cling.UpnpServiceImpl;
import org.fourthline.cling.model.ValidationException;
import org.fourthline.cling.support.model.DIDLContent;
import org.fourthline.cling.support.model.container.Container;
import org.fourthline.cling.support.model.container.MusicAlbum;
import org.fourthline.cling.support.model.item.MusicTrack;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * J19: the phone as a media server. Its tree is built from the host's MediaStore, browsed through
 * the control point on the phone's own device and by another UPnP stack that finds it over the
 * network, and its tracks served over HTTP.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class MediaServerTest {

    /** The host's MediaStore: its audio tables in SQLite, queried as the media provider is. */
    public static class MediaStoreProvider extends ContentProvider {
        /**
         * In-memory database, from a null path to SQLiteDatabase.create. It is public so the test
         * can insert rows straight into it and tearDown can close it.
         */
        public final SQLiteDatabase db = SQLiteDatabase.create(null);

        @Override
        public boolean onCreate() {
            // Only _id is typed; the other columns have no declared type, so SQLite stores the
            // strings and numbers the test binds as given.
            db.execSQL("CREATE TABLE audio (_id INTEGER PRIMARY KEY, title, is_music, mime_type, duration, _size, track,"
                    + " _display_name, composer, artist_id, artist, album_id, album, _data)");
            db.execSQL("CREATE TABLE audio_genres_map (audio_id, genre_id)");
            db.execSQL("CREATE TABLE genres (_id INTEGER PRIMARY KEY, name)");
            // Artists and albums are views over audio, so they never need their own inserts.
            // DISTINCT collapses the two Tides rows into one album, which gives the two albums the
            // test expects.
            db.execSQL("CREATE VIEW artists AS SELECT DISTINCT artist_id AS _id, artist FROM audio");
            // album_art is always NULL here, so no album row carries art.
            db.execSQL("CREATE VIEW albums AS SELECT DISTINCT album_id AS _id, album, artist_id, artist, NULL AS album_art FROM audio");
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // A URI whose last segment is "media" reads the audio table. Any other last segment is
            // used directly as the table or view name, so a URI ending in "genres" queries the
            // genres table.
            String table = uri.getLastPathSegment().equals("media") ? "audio" : uri.getLastPathSegment();
            return db.query(table, projection, selection, args, null, null, order);
        }

        /**
         * The remaining ContentProvider methods are stubs that change nothing; rows go in through
         * db directly.
         */
        public String getType(Uri uri) { return null; }

        public Uri insert(Uri uri, ContentValues values) { return null; }

        public int delete(Uri uri, String selection, String[] args) { return 0; }

        public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
    }

    /** The phone's UPnP service starting its media server, as the app's UpnpService does. */
    public static class PhoneUpnpService extends HsUpnpService {
        /**
         * Static because Robolectric constructs the service itself. The test must set it before
         * buildService(...).create(), since that call runs onCreate, which reads it.
         */
        static int port;

        @Override
        public void onCreate() {
            super.onCreate();
            try {
                // Called only after super.onCreate() has run, because it uses the inherited
                // upnpService. The checked ValidationException is rethrown unchecked, so a failed
                // create makes the service's creation fail.
                MediaServer.create(this, upnpService, port, true);
            } catch (ValidationException e) {
                throw new IllegalStateException(e);
            }
            MediaServer.getInstance().start();
        }
    }

    /**
     * Filled by listener with one entry per callback: a DIDLContent on success, or the failure
     * message String on failure.
     */
    private final BlockingQueue<Object> browsed = new LinkedBlockingQueue<>();
    private final IMediaBrowser.IMediaBrowserListener listener = new IMediaBrowser.IMediaBrowserListener() {
        public void onBrowseSuccess(String cookie, String mediaId, String title, DIDLContent result, long offset, boolean needMore) {
            browsed.add(result);
        }

        public void onBrowseFail(String cookie, String mediaId, String title, String msg, long offset) {
            browsed.add(msg);
        }
    };
    private ServiceController<PhoneUpnpService> service;
    private MediaStoreProvider mediaStore;

    @After
    public void tearDown() {
        MediaServer.dispose();
        service.destroy();
        mediaStore.db.close();
    }

    private DIDLContent browse(MediaBrowser browser, String id) throws Exception {
        // The listener ignores needMore and offset, so this helper returns only the first result
        // delivered for the id.
        browser.browse(null, id, null, 0, 256);
        // Waits at most 5 s. A timeout gives null and a failure gives the message String; either
        // one fails the instanceof check, with that value as the assertion message.
        Object result = browsed.poll(5, TimeUnit.SECONDS);
        assertTrue(String.valueOf(result), result instanceof DIDLContent);
        return (DIDLContent) result;
    }

    private static byte[] get(String url, String range) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        if (range != null) connection.setRequestProperty("Range", range);
        // A request without a Range header must get a full 200, and one with a Range header must
        // get 206 Partial Content. getResponseCode is the call that sends the request.
        assertEquals(range == null ? 200 : 206, connection.getResponseCode());
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (InputStream in = connection.getInputStream()) {
            // Reads one byte at a time until -1, so the whole body is compared however the server
            // sends it.
            for (int b; (b = in.read()) != -1; ) bytes.write(b);
        }
        return bytes.toByteArray();
    }

    @Test
    public void buildsServesAndIsBrowsed() throws Exception {
        System.setProperty("platinlife.interface", "lo");
        // Registers the provider under the authority "media". This also runs its onCreate, so the
        // tables exist before the inserts below.
        mediaStore = Robolectric.setupContentProvider(MediaStoreProvider.class, "media");
        File dir = Files.createTempDirectory("music").toFile();
        byte[] content = new byte[1000];
        // Byte i of each file is (byte) i, so every offset has a known value and any slice can be
        // checked against content.
        for (int i = 0; i < content.length; i++) content[i] = (byte) i;
        // Each row is id, title, artist_id, artist, album_id, album. Blue and Green share Ann's
        // album Tides; Red is Bob's album Fires.
        String[][] rows = {{"1", "Blue", "1", "Ann", "1", "Tides"}, {"2", "Green", "1", "Ann", "1", "Tides"}, {"3", "Red", "2", "Bob", "2", "Fires"}};
        for (String[] row : rows) {
            File file = new File(dir, row[1] + ".mp3");
            Files.write(file.toPath(), content);
            // Every track is music, audio/mpeg, 215000 ms long, 1000 bytes and track 1. _data is
            // the path of the file whose bytes the download must return.
            mediaStore.db.execSQL("INSERT INTO audio VALUES (?, ?, 1, 'audio/mpeg', 215000, 1000, 1, ?, NULL, ?, ?, ?, ?, ?)",
                    new Object[]{row[0], row[1], file.getName(), row[2], row[3], row[4], row[5], file.getPath()});
        }
        mediaStore.db.execSQL("INSERT INTO genres VALUES (5, 'Jazz')");
        // Only Red (id 3) is mapped to Jazz (genre 5), so the genres container holds one genre
        // with one track.
        mediaStore.db.execSQL("INSERT INTO audio_genres_map VALUES (3, 5)");

        // The port is also kept locally, to check the served URL against it.
        int port = PhoneUpnpService.port = NetworkUtil.findAvailableServerPort();
        service = Robolectric.buildService(PhoneUpnpService.class).create();
        // onBind(null) returns the handler that exposes the local device list and the control
        // point.
        HsUpnpHandler handler = (HsUpnpHandler) service.get().onBind(null);
        // Polls up to 100 times at 50 ms, about 5 s, for the server to appear as a local device.
        // If it never does, get(0) below throws.
        for (int i = 0; i < 100 && handler.getDeviceHandler().getLocal().isEmpty(); i++) Thread.sleep(50);
        List<HsDevice> local = handler.getDeviceHandler().getLocal();
        assertTrue(local.get(0).isDms());

        MediaBrowser browser = new MediaBrowser(local.get(0), handler.getControlPoint());
        browser.setListener(listener);

        DIDLContent root = browse(browser, ContentTree.ROOT_ID);
        assertEquals(5, root.getContainers().size());
        assertEquals("Albums", root.getContainers().get(0).getTitle());
        assertEquals(ContentTree.AUDIO_TRACKS_ID, root.getContainers().get(4).getId());

        DIDLContent albums = browse(browser, ContentTree.AUDIO_ALBUMS_ID);
        assertEquals(2, albums.getContainers().size());
        assertTrue(albums.getContainers().get(0) instanceof MusicAlbum);
        // Two items match Tides (Blue and Green), so this also checks that Tides is listed before
        // Fires.
        assertEquals(2, browse(browser, albums.getContainers().get(0).getId()).getItems().size());
        Container genre = browse(browser, ContentTree.AUDIO_GENRES_ID).getContainers().get(0);
        assertEquals("Red", browse(browser, genre.getId()).getItems().get(0).getTitle());

        DIDLContent tracks = browse(browser, ContentTree.AUDIO_TRACKS_ID);
        assertEquals(3, tracks.getItems().size());
        // Index 2 is Red, the third of the three inserted tracks.
        MusicTrack red = (MusicTrack) tracks.getItems().get(2);
        assertEquals("Red", red.getTitle());
        assertEquals("Fires", red.getAlbum());
        assertEquals("Jazz", red.getFirstGenre());
        // 215000 ms is 215 s, which is 3 min 35 s and is written as 00:03:35.
        assertEquals("00:03:35", red.getFirstResource().getDuration());
        String url = red.getFirstResource().getValue();
        // The resource URL is the server's address and port followed by a path that ends in the
        // track's _id, 3.
        assertEquals("http://127.0.0.1:" + port + "/external/audio/tracks/3", url);

        assertArrayEquals(content, get(url, null));
        byte[] range = new byte[10];
        System.arraycopy(content, 100, range, 0, 10);
        // bytes=100-109 includes both ends, so ten bytes come back: content[100] through
        // content[109].
        assertArrayEquals(range, get(url, "bytes=100-109"));
        // a range that ends past the file gets the bytes up to its end
        HttpURLConnection past = (HttpURLConnection) new URL(url).openConnection();
        past.setRequestProperty("Range", "bytes=990-1999");
        // getHeaderField sends the request and reads only the headers. The end 1999 is clipped to
        // 999, the last byte of the 1000-byte file, which leaves ten bytes.
        assertEquals("bytes 990-999/1000", past.getHeaderField("Content-Range"));
        assertEquals(10, past.getContentLengthLong());
        past.disconnect();
        // range is reused: its ten bytes are overwritten with content[990] through content[999].
        System.arraycopy(content, 990, range, 0, 10);
        assertArrayEquals(range, get(url, "bytes=990-1999"));

        // another stack finds the phone's server by SSDP and browses it with SOAP
        UpnpService other = new UpnpServiceImpl();
        try {
            // Uses the other stack's control point, so the browse requests cross the network and
            // never go through the phone's handler.
            MediaBrowser remote = new MediaBrowser(StandIns.find(other, "MediaServer"), other.getControlPoint());
            remote.setListener(listener);
            // The remote browse must give Red the same resource URL as the local browse did.
            assertEquals(url, browse(remote, ContentTree.AUDIO_TRACKS_ID).getItems().get(2).getFirstResource().getValue());
        } finally {
            // Shut down in finally so the second stack does not outlive the test, even when an
            // assertion fails.
            other.shutdown();
        }
    }
}
