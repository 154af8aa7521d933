/*
 * Builds a UPnP media server from the device's audio library and publishes it through the shared
 * UpnpService. The constructor creates a ContentTree, an HTTP content server and the local device
 * description, then starts a background thread. That thread reads artists, albums, genres and
 * tracks from MediaStore, in that order, into the tree, and registers the device once the scan
 * finishes. Each track is linked from several containers under its own id per container. The
 * static create methods keep one instance; start, stop and dispose control the HTTP server and the
 * registration.
 */
package com.renridor.dlnalib.dms;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;

import com.renridor.dlnalib.HsUtil;
import com.renridor.dlnalib.LogUtil;
import com.renridor.dlnalib.dms.model.TrackContainer;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.net.URI;
import java.util.HashMap;
import java.util.StringTokenizer;
import java.util.UUID;

import org.fourthline.cling.UpnpService;
import org.fourthline.cling.binding.annotations.AnnotationLocalServiceBinder;
import org.fourthline.cling.model.DefaultServiceManager;
import org.fourthline.cling.model.ModelUtil;
import org.fourthline.cling.model.ValidationException;
import org.fourthline.cling.model.meta.DeviceDetails;
import org.fourthline.cling.model.meta.DeviceIdentity;
import org.fourthline.cling.model.meta.LocalDevice;
import org.fourthline.cling.model.meta.LocalService;
import org.fourthline.cling.model.meta.ManufacturerDetails;
import org.fourthline.cling.model.meta.ModelDetails;
import org.fourthline.cling.model.types.DeviceType;
import org.fourthline.cling.model.types.UDADeviceType;
import org.fourthline.cling.model.types.UDN;
import org.fourthline.cling.support.connectionmanager.ConnectionManagerService;
import org.fourthline.cling.support.model.DIDLObject;
import org.fourthline.cling.support.model.PersonWithRole;
import org.fourthline.cling.support.model.Res;
import org.fourthline.cling.support.model.WriteStatus;
import org.fourthline.cling.support.model.container.Container;
import org.fourthline.cling.support.model.container.MusicAlbum;
import org.fourthline.cling.support.model.container.MusicArtist;
import org.fourthline.cling.support.model.container.MusicGenre;
import org.fourthline.cling.support.model.container.StorageFolder;
import org.fourthline.cling.support.model.item.MusicTrack;

public class MediaServer {
	/**
	 * Maps a file extension such as "mp3" to a MIME type such as "audio/mpeg", filled once by the
	 * static block below.
	 */
	static HashMap<String, String> MIME_TYPES = new HashMap<String, String>();

	private static final String TAG = MediaServer.class.getSimpleName();

	private Context context;

	private int httpPort;

	private String wifiIpAddress;

	private String uriPrefix;

	private ContentTree contentTree;

	private ContentHttpServer contentServer;

	private UpnpService upnpService;

	private LocalDevice localDevice;

	private boolean showFolderView = false;

	static {
		// StringTokenizer's default delimiters include spaces and tabs, so the runs of tabs and
		// the trailing spaces vanish and tokens alternate extension, type, extension, type.
		StringTokenizer st = new StringTokenizer(
				"css\t\ttext/css "
						+ "js\t\t\ttext/javascript "
						+ "htm\t\ttext/html " + "html\t\ttext/html "
						+ "txt\t\ttext/plain " + "asc\t\ttext/plain "
						+ "gif\t\timage/gif "
						+ "jpg\t\timage/jpeg " + "jpeg\t\timage/jpeg "
						+ "png\t\timage/png " + "mp3\t\taudio/mpeg "
						+ "wav\t\taudio/wav " + "flac\t\taudio/x-flac "
						+ "wma\t\taudio/x-ms-wma " + "m3u\t\taudio/mpeg-url "
						+ "m4a\t\taudio/mp4 " + "aac\t\taudio/mp4 "
						+ "aiff\t\taudio/x-aiff "
						+ "pdf\t\tapplication/pdf "
						+ "doc\t\tapplication/msword "
						+ "ogg\t\tapplication/ogg "
						+ "zip\t\tapplication/octet-stream "
						+ "exe\t\tapplication/octet-stream "
						+ "class\t\tapplication/octet-stream ");
		// Each pass takes two tokens, so every extension in the table must be followed by exactly
		// one type or the pairs shift out of step.
		while (st.hasMoreTokens())
			MIME_TYPES.put(st.nextToken(), st.nextToken());
	}

	/**
	 * Port used only by the deprecated two-argument create.
	 */
	private static int HTTP_PORT = 57421;
	/**
	 * The single instance set by create and cleared by dispose; getInstance returns null before
	 * create or after dispose.
	 */
	private static MediaServer mediaServer = null;

	private MediaServer() {
	}

	private MediaServer(Context context, UpnpService upnpService, int httpPort)
			throws ValidationException {
		this(context, upnpService, httpPort, false);
	}

	/**
	 * Builds every part of the server but serves nothing yet: the HTTP server waits for start(),
	 * and the device is registered only after the background scan.
	 */
	private MediaServer(Context context, UpnpService upnpService,
			int httpPort, boolean showFolderView) throws ValidationException {
		this.context = context;
		this.upnpService = upnpService;
		this.httpPort = httpPort;
		this.wifiIpAddress = HsUtil.getWifiIpv4Address(context);
		this.uriPrefix = "http://" + wifiIpAddress + ":" + httpPort;
		this.showFolderView = showFolderView;

		contentTree = new ContentTree(showFolderView);
		// Constructed only; start() must be called before any resource URI built from uriPrefix
		// can be fetched.
		contentServer = new ContentHttpServer(httpPort);

		localDevice = buildLocalDevice();
		// Runs after buildLocalDevice so the scan thread never sees a null localDevice.
		scanMediaStore(context.getContentResolver());
	}

	private void scanMediaStore(final ContentResolver contentResolver) {
		// The scan runs off the caller's thread, so create returns before the tree is filled and
		// before the device is visible on the network.
		new Thread(new Runnable() {
			public void run() {
				try {
					// Order matters: albums attach to artist nodes and tracks attach to artist
					// "All Tracks", album and genre nodes, and each lookup finds nothing if the
					// earlier scan has not run.
					scanArtists(contentResolver);
					scanAlbums(contentResolver);
					scanGenres(contentResolver);
					scanAllTracks(contentResolver);
					
					// Adding the device only after all four scans means controllers never browse a
					// half-built tree.
					upnpService.getRegistry().addDevice(localDevice);
					
					LogUtil.d(TAG, "Local DMS added, " + localDevice.toString());
				}catch (Throwable t) {
					t.printStackTrace();
				}
			}
		}).start();
	}

	private void scanAlbums(final ContentResolver contentResolver) {
		Cursor cursor = contentResolver.query(
				MediaStore.Audio.Albums.EXTERNAL_CONTENT_URI, new String[] {
						MediaStore.Audio.Albums._ID,
						MediaStore.Audio.AlbumColumns.ALBUM,
						MediaStore.Audio.AlbumColumns.ARTIST_ID,
						MediaStore.Audio.AlbumColumns.ARTIST,
						MediaStore.Audio.AlbumColumns.ALBUM_ART }, null, null,
				null);
		// A null cursor or an empty result leaves the tree untouched; the cursor is closed when
		// there is one.
		if (cursor == null || cursor.moveToFirst() == false) {
			if (cursor != null) {
				cursor.close();
			}
			return;
		}
		ContentNode albumTopNode = contentTree
				.getNode("/external/audio/albums");

		// Getting the column id
		int idColumn = cursor
				.getColumnIndexOrThrow(MediaStore.Audio.Albums._ID);
		int albumColumn = cursor
				.getColumnIndexOrThrow(MediaStore.Audio.AlbumColumns.ALBUM);
		int artistIdColumn = cursor
				.getColumnIndexOrThrow(MediaStore.Audio.AlbumColumns.ARTIST_ID);
		int artistColumn = cursor
				.getColumnIndexOrThrow(MediaStore.Audio.AlbumColumns.ARTIST);
		int albumArtColumn = cursor
				.getColumnIndexOrThrow(MediaStore.Audio.AlbumColumns.ALBUM_ART);

		do {
			int albumId = cursor.getInt(idColumn);
			String albumTitle = cursor.getString(albumColumn);
			// Read as text so it matches the artist ids built in scanArtists from the integer id,
			// e.g. artist 7 in both places.
			String artistId = cursor.getString(artistIdColumn);
			String artist = cursor.getString(artistColumn);
			String albumArt = cursor.getString(albumArtColumn);

			LogUtil.v(TAG, "album: " + albumId + ", " + albumTitle
					+ ", " + artistId + ", " + artist + ", " + albumArt);

			MusicAlbum album = new MusicAlbum();
			album.setId(ContentTree.getContentId(
					"/external/audio/albums", "" + albumId));
			album.setTitle(albumTitle);
			album.setCreator(artist);
			album.setRestricted(true);
			album.setSearchable(true);
			album.setWriteStatus(WriteStatus.NOT_WRITABLE);
			album.setChildCount(0);
			album.setArtists(new PersonWithRole[] { new PersonWithRole(
					artist) });

			// The album art URI points at the album's own content id on this server, so the HTTP
			// server is expected to answer it with the art whose path is kept in the node below.
			album.setAlbumArtURIs(new URI[] { URI.create(uriPrefix
					+ album.getId()) });

			// The third argument carries the MediaStore album art path with the node.
			ContentNode albumNode = new ContentNode(album.getId(), album,
					albumArt);
			// An album whose artist was not found in scanArtists is still added under the albums
			// top node, just not under any artist.
			if (artistId != null) {
				String artistMusicNodeId = ContentTree.getContentId(
						"/external/audio/artists", artistId);
				ContentNode artistNode = contentTree.getNode(artistMusicNodeId);
				if (artistNode != null) {
					artistNode.addChild(albumNode);
				}
			}
			contentTree.addNode(albumNode.getId(), albumNode, albumTopNode);

		} while (cursor.moveToNext());
		cursor.close();
	}

	/**
	 * Creates one MusicArtist container per artist under the artists top node, each with a child
	 * "All Tracks" container that scanAllTracks fills.
	 */
	private void scanArtists(final ContentResolver contentResolver) {
		Cursor cursor = contentResolver.query(
				MediaStore.Audio.Artists.EXTERNAL_CONTENT_URI, new String[] {
						MediaStore.Audio.Artists._ID,
						MediaStore.Audio.ArtistColumns.ARTIST }, null, null,
				null);
		if (cursor == null || cursor.moveToFirst() == false) {
			if (cursor != null) {
				cursor.close();
			}
			return;
		}
		ContentNode artistTopNode = contentTree
				.getNode("/external/audio/artists");

		int idColumn = cursor
				.getColumnIndexOrThrow(MediaStore.Audio.Artists._ID);
		int artistColumn = cursor
				.getColumnIndexOrThrow(MediaStore.Audio.ArtistColumns.ARTIST);

		do {
			int artistId = cursor.getInt(idColumn);
			String artist = cursor.getString(artistColumn);

			LogUtil.v(TAG, "artist: " + artistId + ", " + artist);

			MusicArtist artistMusic = new MusicArtist();
			artistMusic.setId(ContentTree.getContentId(
					"/external/audio/artists", "" + artistId));
			artistMusic.setTitle(artist);
			artistMusic.setCreator(artist);
			artistMusic.setRestricted(true);
			artistMusic.setSearchable(true);
			artistMusic.setWriteStatus(WriteStatus.NOT_WRITABLE);
			artistMusic.setChildCount(0);

			ContentNode artistNode = new ContentNode(artistMusic.getId(),
					artistMusic);

			contentTree.addNode(artistNode.getId(), artistNode, artistTopNode);

			// Add All Tracks folder
			Container allTracks = new TrackContainer();
			// Uses its own "/external/audio/artists/all" prefix with the artist id, so
			// scanAllTracks can rebuild the same id from a track's artist id and find this
			// container.
			allTracks.setId(ContentTree.getContentId(
					"/external/audio/artists/all", "" + artistId));
			allTracks.setTitle("All Tracks");
			allTracks.setCreator("Acme MediaServer");
			allTracks.setRestricted(true);
			allTracks.setSearchable(true);
			allTracks.setWriteStatus(WriteStatus.NOT_WRITABLE);
			allTracks.setChildCount(0);

			ContentNode allNode = new ContentNode(allTracks.getId(), allTracks);
			contentTree.addNode(allNode.getId(), allNode, artistNode);

		} while (cursor.moveToNext());
		cursor.close();
	}

	/**
	 * Creates one MusicGenre container per genre under the genres top node; tracks are attached to
	 * them later in scanAllTracks.
	 */
	private void scanGenres(final ContentResolver contentResolver) {
		Cursor cursor = contentResolver.query(
				MediaStore.Audio.Genres.EXTERNAL_CONTENT_URI, new String[] {
						MediaStore.Audio.Genres._ID,
						MediaStore.Audio.GenresColumns.NAME }, null, null, null);
		if (cursor == null || cursor.moveToFirst() == false) {
			if (cursor != null) {
				cursor.close();
			}
			return;
		}
		ContentNode genresTopNode = contentTree
				.getNode("/external/audio/genres");

		int idColumn = cursor
				.getColumnIndexOrThrow(MediaStore.Audio.Genres._ID);
		int genresColumn = cursor
				.getColumnIndexOrThrow(MediaStore.Audio.GenresColumns.NAME);

		do {
			int genresId = cursor.getInt(idColumn);
			String genres = cursor.getString(genresColumn);

			LogUtil.v(TAG, "genres: " + genresId + ", " + genres);

			MusicGenre genresMusic = new MusicGenre();
			genresMusic.setId(ContentTree.getContentId(
					"/external/audio/genres", "" + genresId));
			genresMusic.setTitle(genres);
			genresMusic.setCreator(genres);
			genresMusic.setRestricted(true);
			genresMusic.setSearchable(true);
			genresMusic.setWriteStatus(WriteStatus.NOT_WRITABLE);
			genresMusic.setChildCount(0);

			ContentNode genresNode = new ContentNode(genresMusic.getId(),
					genresMusic);

			contentTree.addNode(genresNode.getId(), genresNode, genresTopNode);

		} while (cursor.moveToNext());
		cursor.close();
	}

	/**
	 * Creates one MusicTrack per music file and places it under all tracks, plus under its album,
	 * its artist's "All Tracks", its genre and, if enabled, the folder view.
	 */
	private void scanAllTracks(final ContentResolver contentResolver) {
		// Only rows with IS_MUSIC equal to 1 are read; the last column is a raw SQL subquery
		// giving the track's genre id under the alias GENRES_ID.
		Cursor cursor = contentResolver.query(
				MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, new String[] {
						/* 0 */MediaStore.Audio.Media._ID,
						/* 1 */MediaStore.Audio.Media.TITLE,
						/* 2 */MediaStore.Audio.Media.IS_MUSIC,
						/* 3 */MediaStore.Audio.Media.MIME_TYPE,
						/* 4 */MediaStore.Audio.Media.DURATION,
						/* 5 */MediaStore.Audio.Media.SIZE,
						/* 6 */MediaStore.Audio.Media.TRACK,
						/* 7 */MediaStore.Audio.Media.DISPLAY_NAME,
						/* 8 */MediaStore.Audio.Media.COMPOSER,
						/* 9 */MediaStore.Audio.Media.ARTIST_ID,
						/* 10 */MediaStore.Audio.Media.ARTIST,
						/* 11 */MediaStore.Audio.Media.ALBUM_ID,
						/* 12 */MediaStore.Audio.Media.ALBUM,
						/* 13 */MediaStore.Audio.Media.DATA,
						/* 14 */"(SELECT genre_id FROM audio_genres_map WHERE audio._id=audio_genres_map.audio_id) AS GENRES_ID"

				},
				MediaStore.Audio.Media.IS_MUSIC + "=1", null, null);
		if (cursor == null || cursor.moveToFirst() == false) {
			if (cursor != null) {
				cursor.close();
			}
			return;
		}
		ContentNode folderTopNode = contentTree
				.getNode("/external/audio/folder");
		ContentNode alltracksNode = contentTree
				.getNode("/external/audio/tracks");
		int idColumn = cursor.getColumnIndexOrThrow(MediaStore.Audio.Media._ID);
		int titleColumn = cursor
				.getColumnIndexOrThrow(MediaStore.Audio.Media.TITLE);
		int mimeTypeColumn = cursor
				.getColumnIndexOrThrow(MediaStore.Audio.Media.MIME_TYPE);
		int durationColumn = cursor
				.getColumnIndexOrThrow(MediaStore.Audio.Media.DURATION);
		int sizeColumn = cursor
				.getColumnIndexOrThrow(MediaStore.Audio.Media.SIZE);
		int trackColumn = cursor
				.getColumnIndexOrThrow(MediaStore.Audio.Media.TRACK);
		int displayNameColumn = cursor
				.getColumnIndexOrThrow(MediaStore.Audio.Media.DISPLAY_NAME);
		int composerColumn = cursor
				.getColumnIndexOrThrow(MediaStore.Audio.Media.COMPOSER);
		int artistIdColumn = cursor
				.getColumnIndexOrThrow(MediaStore.Audio.Media.ARTIST_ID);
		int artistColumn = cursor
				.getColumnIndexOrThrow(MediaStore.Audio.Media.ARTIST);
		int albumIdColumn = cursor
				.getColumnIndexOrThrow(MediaStore.Audio.Media.ALBUM_ID);
		int albumColumn = cursor
				.getColumnIndexOrThrow(MediaStore.Audio.Media.ALBUM);
		int dataColumn = cursor
				.getColumnIndexOrThrow(MediaStore.Audio.Media.DATA);
		// Looked up by the alias given in the query's projection, not by a MediaStore constant.
		int genresColumn = cursor.getColumnIndexOrThrow("GENRES_ID");

		do {
			int trackId = cursor.getInt(idColumn);
			String title = cursor.getString(titleColumn);
			String mimetype = cursor.getString(mimeTypeColumn);
			long duration = cursor.getLong(durationColumn);
			long size = cursor.getLong(sizeColumn);
			int track = cursor.getInt(trackColumn);
			String displayName = cursor.getString(displayNameColumn);
			String composer = cursor.getString(composerColumn);
			String artistId = cursor.getString(artistIdColumn);
			String artist = cursor.getString(artistColumn);
			String albumId = cursor.getString(albumIdColumn);
			String album = cursor.getString(albumColumn);
			String path = cursor.getString(dataColumn);
			String genres = cursor.getString(genresColumn);

			LogUtil.v(TAG, "track: " + trackId + ", " + title
					+ ", " + mimetype + ", " + duration + ", " + size + ", "
					+ track + ", \n" + displayName + ", " + composer + ", "
					+ artistId + ", " + artist + ", " + albumId + ", " + album
					+ ", " + genres + ", \n" + path);
			
			MusicTrack mt = new MusicTrack();
			mt.setId(ContentTree.getContentId("/external/audio/tracks",
					"" + trackId));
			mt.setTitle(title);
			mt.setCreator(artist);
			mt.setRestricted(true);
			mt.setWriteStatus(WriteStatus.NOT_WRITABLE);
			mt.setOriginalTrackNumber(track);
			mt.setAlbum(album);
			mt.setArtists(new PersonWithRole[] { new PersonWithRole(artist) });
			// MediaStore durations are milliseconds; dividing by 1000 turns 215000 into 215
			// seconds before formatting, dropping any fraction.
			String durationStr = ModelUtil.toTimeString(duration / 1000);
			// Bitrate is left at 0; the resource URI is uriPrefix followed by the track's id under
			// the tracks prefix.
			Res res = new Res(mimetype, size, durationStr,
					0L, URI.create(uriPrefix + mt.getId())
							.toString());
			mt.getResources().add(res);

			// Stays empty and albumNode stays null when the track has no album id, which skips the
			// album placement below.
			String albumNodeId = "";
			ContentNode albumNode = null;
			if (albumId != null) {
				// Add album art of the album to the track
				albumNodeId = ContentTree.getContentId(
						"/external/audio/albums", albumId);
				DIDLObject.Property<URI> albumArtURI = new DIDLObject.Property.UPNP.ALBUM_ART_URI(
						URI.create(uriPrefix + albumNodeId));
				mt.addProperty(albumArtURI);

				// May be null if scanAlbums did not create this album, and then the track is not
				// placed under it even though the art property was added.
				albumNode = contentTree.getNode(albumNodeId);
			}

			// Add to all tracks of the artist
			String artistAllTracksNodeId = "";
			ContentNode artistAllTracksNode = null;
			if (artistId != null) {
				artistAllTracksNodeId = ContentTree.getContentId(
						"/external/audio/artists/all", artistId);
				artistAllTracksNode = contentTree.getNode(artistAllTracksNodeId);
			}

			String genresNodeId ="";
			ContentNode genresNode = null;
			// The genre id is only used to find the genre node; the genre property is set from
			// that node's title, so an unknown genre adds neither property nor placement.
			if(genres != null) {
				genresNodeId = ContentTree.getContentId(
						"/external/audio/genres", genres);
				genresNode = contentTree.getNode(genresNodeId);
				
				if(genresNode != null) {
					DIDLObject.Property<String> genreProperty = new DIDLObject.Property.UPNP.GENRE(genresNode.getContainer().getTitle());
					mt.addProperty(genreProperty);
				}
			}
			
			if (albumNode != null) {
				// Each placement gets a new MusicTrack built from mt with an id under its parent,
				// e.g. album id plus track id, so one track has a distinct id in every container.
				MusicTrack mTrack = new MusicTrack(mt);
				mTrack.setId(ContentTree.getContentId(albumNodeId, ""
						+ trackId));
				ContentNode allAlbumNode = new ContentNode(mTrack.getId(),
						mTrack, path);
				contentTree.addNode(allAlbumNode.getId(), allAlbumNode,
						albumNode);
			}

			if (artistAllTracksNode != null) {
				MusicTrack mTrack = new MusicTrack(mt);
				mTrack.setId(ContentTree.getContentId(
						artistAllTracksNodeId, "" + trackId));
				ContentNode allArtistNode = new ContentNode(mTrack.getId(),
						mTrack, path);
				contentTree.addNode(allArtistNode.getId(), allArtistNode,
						artistAllTracksNode);
			}
			
			if(genresNode != null) {
				MusicTrack mTrack = new MusicTrack(mt);
				mTrack.setId(ContentTree.getContentId(
						genresNodeId, "" + trackId));
				ContentNode allGenresNode = new ContentNode(mTrack.getId(),
						mTrack, path);
				contentTree.addNode(allGenresNode.getId(), allGenresNode,
						genresNode);
			}
			
			// Add to folder view
			if (showFolderView && folderTopNode != null) {
				// The folder copy's id joins the folder top node id with the track's full content
				// id, not the bare track number.
				MusicTrack mTrack = new MusicTrack(mt);
				mTrack.setId(ContentTree.getContentId(
						folderTopNode.getId(), "" + mt.getId()));
				ContentNode folderNode = new ContentNode(mTrack.getId(),
						mTrack, path);
				addToFolder(folderTopNode, folderNode, path);
			}

			// Add to all
			ContentNode allNode = new ContentNode(mt.getId(), mt, path);
			// The base mt, with its tracks-prefix id, is what the resource and album art URIs
			// above were built from.
			contentTree.addNode(allNode.getId(), allNode, alltracksNode);

		} while (cursor.moveToNext());
		cursor.close();
	}

	/**
	 * Walks the file path one segment at a time, creating StorageFolder nodes as needed. For
	 * "/sdcard/Music/a.mp3": the leading slash is dropped, "sdcard" becomes a folder under the
	 * parent, then "Music" under it, and at "a.mp3", a single segment, the track node is added to
	 * the "Music" folder.
	 */
	private void addToFolder(ContentNode folderParentNode,
			ContentNode folderTrackNode, String filePath) {
		if (filePath.startsWith("/")) {
			filePath = filePath.substring(1);
		}
		String[] pathSplit = filePath.split("/");
		if (pathSplit.length < 2) {
			contentTree.addNode(folderTrackNode.getId(), folderTrackNode,
					folderParentNode);
		} else {
			String folderId = ContentTree.getContentId(
					folderParentNode.getId(), pathSplit[0]);
			// The remainder keeps its leading slash, e.g. "/Music/a.mp3", which the next call
			// strips at the top.
			String remainder = filePath.substring(filePath.indexOf('/'));
			// A folder is created only the first time a path segment is seen under this parent;
			// later tracks in the same directory reuse it.
			if (contentTree.hasNode(folderId) == false) {
				Container folder = new StorageFolder();
				folder.setId(folderId);
				folder.setTitle(pathSplit[0]);
				folder.setCreator("Acme MediaServer");
				folder.setRestricted(true);
				folder.setSearchable(false);
				folder.setWriteStatus(WriteStatus.NOT_WRITABLE);
				folder.setChildCount(0);

				ContentNode folderNode = new ContentNode(folder.getId(), folder);
				contentTree.addNode(folderId, folderNode, folderParentNode);

				addToFolder(folderNode, folderTrackNode, remainder);
			} else {
				ContentNode node = contentTree.getNode(folderId);
				addToFolder(node, folderTrackNode, remainder);
			}
		}
	}

	/**
	 * Describes the server as a UPnP MediaServer version 1 device with a ConnectionManager and a
	 * ContentDirectory service, named after the phone model.
	 */
	private LocalDevice buildLocalDevice() throws ValidationException {
		String friendlyName = "Media Server";
		friendlyName += " (" + Build.MODEL + ")";

		// The UUID is derived only from build values, so the same device gets the same id on each
		// run. The high half is the serial's hash; the low half puts the model hash in its upper
		// 32 bits and the fingerprint hash in its lower 32. Masking with 0xffffffffL stops sign
		// extension: a fingerprint hash of -1 would otherwise become all ones and erase the model
		// bits.
		UUID deviceUuid = new UUID((long) Build.SERIAL.hashCode(),
				((long) Build.MODEL.hashCode() << 32)
						| (Build.FINGERPRINT.hashCode() & 0xffffffffL));

		DeviceType type = new UDADeviceType("MediaServer", 1);

		DeviceDetails details = new DeviceDetails(friendlyName,
				new ManufacturerDetails("Acme"), new ModelDetails(
						"Acme Media Server", "Acme Media Server", "1.0.0"));

		// Each service is read from its annotations and given a DefaultServiceManager, which
		// creates the service implementation from its class.
		LocalService<ConnectionManagerService> connMgrSvc = new AnnotationLocalServiceBinder()
				.read(ConnectionManagerService.class);
		connMgrSvc.setManager(new DefaultServiceManager<ConnectionManagerService>(
				connMgrSvc, ConnectionManagerService.class));

		LocalService<ContentDirectoryService> contentDirService = new AnnotationLocalServiceBinder()
				.read(ContentDirectoryService.class);
		contentDirService
				.setManager(new DefaultServiceManager<ContentDirectoryService>(
						contentDirService, ContentDirectoryService.class));

		return new LocalDevice(new DeviceIdentity(new UDN(
				deviceUuid)), type, details, new LocalService[] {
				connMgrSvc, contentDirService });
	}

	@Deprecated
	public static void create(Context context, UpnpService upnpService) throws ValidationException {
		create(context, upnpService, HTTP_PORT);
	}
	
	/**
	 * Builds the server only on the first call; later calls keep the existing instance and ignore
	 * their arguments, including a different port or folder-view setting.
	 */
	public static void create(Context context, UpnpService upnpService,
			int httpPort) throws ValidationException {
		if (mediaServer == null) {
			mediaServer = new MediaServer(context, upnpService, httpPort);
		}
	}

	public static void create(Context context, UpnpService upnpService,
			int httpPort, boolean showFolderView) throws ValidationException {
		if (mediaServer == null) {
			mediaServer = new MediaServer(context, upnpService, httpPort,
					showFolderView);
		}
	}

	public static MediaServer getInstance() {
		return mediaServer;
	}

	/**
	 * Stops the HTTP server and unregisters the device by its UDN, then clears the instance so a
	 * later create builds a fresh one.
	 */
	public static void dispose() {
		if(mediaServer != null) {
			mediaServer.stop();
			mediaServer.upnpService.getRegistry().removeDevice(mediaServer.localDevice.getIdentity().getUdn());
		}
		mediaServer = null;
	}
	
	/**
	 * Returns null for an unknown id by checking hasNode before getNode.
	 */
	public ContentNode getNode(String id) {
		return contentTree.hasNode(id) ? contentTree.getNode(id)
				: null;
	}

	/**
	 * A failure to start, such as the port being taken, is only printed, so callers get no error
	 * signal.
	 */
	public void start() {
		if (contentServer != null) {
			try {
				contentServer.start();
			} catch (IOException ioe) {
				ioe.printStackTrace();
			}
		}
	}

	public void stop() {
		if (contentServer != null) {
			contentServer.stop();
		}
	}

	/**
	 * Opens the album art for a MediaStore album id through the content resolver; returns null
	 * when no art file is found.
	 */
	@Deprecated
	public InputStream getAlbumArt(String albumId) {
		InputStream inputStream = null;
		Uri sArtworkUri = Uri.parse("content://media/external/audio/albumart");
		Uri artUri = Uri.withAppendedPath(sArtworkUri, albumId);

		ContentResolver res = context.getContentResolver();
		try {
			inputStream = res.openInputStream(artUri);
		} catch (FileNotFoundException e) {
		}

		return inputStream;
	}
}
