/*
 * Builds the fixed top of a media server's content hierarchy and indexes nodes by id in a map. The
 * constructor creates the root container with id "0", then adds as its children Albums, Artists,
 * Genres, an optional storage Folder and All Tracks. Each of these is restricted, not writable and
 * starts with a child count of 0. Later content is registered through addNode, which indexes a
 * node and links it to its parent. getNode and hasNode read only the map.
 */
package com.renridor.dlnalib.dms;

import com.renridor.dlnalib.dms.model.TrackContainer;

import java.util.HashMap;

import org.fourthline.cling.support.model.WriteStatus;
import org.fourthline.cling.support.model.container.Album;
import org.fourthline.cling.support.model.container.Container;
import org.fourthline.cling.support.model.container.GenreContainer;
import org.fourthline.cling.support.model.container.PersonContainer;
import org.fourthline.cling.support.model.container.StorageFolder;

public class ContentTree {
    public static final String ROOT_ID = "0";
    public static final String AUDIO_FOLDER_ID = "/external/audio/folder";
    public static final String AUDIO_ARTISTS_ID = "/external/audio/artists";
    public static final String AUDIO_ARTISTS_TRACKS_ID = "/external/audio/artists/all";
    public static final String AUDIO_ALBUMS_ID = "/external/audio/albums";
    public static final String AUDIO_GENRES_ID = "/external/audio/genres";
    public static final String AUDIO_PLAYLIST_ID = "/external/audio/playlist";
    public static final String AUDIO_TRACKS_ID = "/external/audio/tracks";
    public static final String AUDIO_ALBUMART_ID = "/external/audio/albumart";
    /**
     * Common prefix of the audio ids, with a trailing separator.
     */
    public static final String AUDIO_ID = "/external/audio/";

    public static final String AUDIO_FOLDER_TITLE = "Folder";
    public static final String AUDIO_ARTISTS_TITLE = "Artists";
    public static final String AUDIO_ALBUMS_TITLE = "Albums";
    public static final String AUDIO_GENRES_TITLE = "Genres";
    public static final String AUDIO_PLAYLIST_TITLE = "Playlists";
    public static final String AUDIO_TRACKS_TITLE = "All Tracks";

    public static final String SEPARATOR = "/";

    private HashMap<String, ContentNode> contentMap = new HashMap<String, ContentNode>();
    private ContentNode rootNode;

    /**
     * Example: getContentId(AUDIO_ALBUMS_ID, "7") gives "/external/audio/albums/7".
     */
    public static String getContentId(String stem, String trailer) {
        return stem + SEPARATOR + trailer;
    }

    /**
     * The root must exist before buildContentTree runs, because every top-level container is
     * linked to rootNode.
     */
    public ContentTree(boolean isAudioFirst) {
        rootNode = createRootNode();
        buildContentTree(isAudioFirst);
    }

    public ContentTree() {
        this(false);
    }

    private ContentNode createRootNode() {
        Container root = new Container();
        root.setId(ROOT_ID);
        // "-1" gives the root no parent id; it is the only node placed in the map directly instead
        // of through addNode.
        root.setParentID("-1");
        root.setTitle("Media Server root directory");
        root.setCreator("Platin MediaServer");
        root.setRestricted(true);
        root.setSearchable(true);
        root.setWriteStatus(WriteStatus.NOT_WRITABLE);
        root.setChildCount(0);

        ContentNode node = new ContentNode(ROOT_ID, root);
        contentMap.put(ROOT_ID, node);

        return node;
    }

    public ContentNode getRootNode() {
        return rootNode;
    }

    public ContentNode getNode(String id) {
        // Returns null for an id that was never added.
        return contentMap.containsKey(id) ? contentMap.get(id) : null;
    }

    public boolean hasNode(String id) {
        return contentMap.containsKey(id);
    }

    /**
     * A repeated id replaces the earlier map entry. With a null parent, the node is indexed but
     * linked to nothing.
     */
    public void addNode(String id, ContentNode node, ContentNode parent) {
        contentMap.put(id, node);
        if (parent != null) {
            parent.addChild(node);
        }
    }

    private void buildContentTree() {
        buildContentTree(false);
    }

    /**
     * The children are added in the order Albums, Artists, Genres, Folder, All Tracks. Folder is
     * created only when isAudioFirst is true, so the root gets five children in that case and four
     * otherwise.
     */
    private void buildContentTree(boolean isAudioFirst) {
        Container albums = new Album();
        albums.setId(AUDIO_ALBUMS_ID);
        albums.setTitle(AUDIO_ALBUMS_TITLE);
        albums.setCreator("Platin MediaServer");
        albums.setRestricted(true);
        albums.setSearchable(false);
        albums.setWriteStatus(WriteStatus.NOT_WRITABLE);
        albums.setChildCount(0);

        ContentNode albumsNode = new ContentNode(albums.getId(), albums);
        addNode(albumsNode.getId(), albumsNode, rootNode);

        Container artists = new PersonContainer();
        artists.setId(AUDIO_ARTISTS_ID);
        artists.setTitle(AUDIO_ARTISTS_TITLE);
        artists.setCreator("Platin MediaServer");
        artists.setRestricted(true);
        artists.setSearchable(false);
        artists.setWriteStatus(WriteStatus.NOT_WRITABLE);
        artists.setChildCount(0);

        ContentNode artistsNode = new ContentNode(artists.getId(), artists);
        addNode(artistsNode.getId(), artistsNode, rootNode);

        Container genres = new GenreContainer();
        genres.setId(AUDIO_GENRES_ID);
        genres.setTitle(AUDIO_GENRES_TITLE);
        genres.setCreator("Platin MediaServer");
        genres.setRestricted(true);
        genres.setSearchable(false);
        genres.setWriteStatus(WriteStatus.NOT_WRITABLE);
        genres.setChildCount(0);

        ContentNode genresNode = new ContentNode(genres.getId(), genres);
        addNode(genresNode.getId(), genresNode, rootNode);

        if (isAudioFirst) {
            Container folder = new StorageFolder();
            folder.setId(AUDIO_FOLDER_ID);
            folder.setTitle(AUDIO_FOLDER_TITLE);
            folder.setCreator("Platin MediaServer");
            folder.setRestricted(true);
            folder.setSearchable(false);
            folder.setWriteStatus(WriteStatus.NOT_WRITABLE);
            folder.setChildCount(0);

            ContentNode folderNode = new ContentNode(folder.getId(), folder);
            addNode(folderNode.getId(), folderNode, rootNode);
        }

        Container tracks = new TrackContainer();
        tracks.setId(AUDIO_TRACKS_ID);
        tracks.setTitle(AUDIO_TRACKS_TITLE);
        tracks.setCreator("Platin MediaServer");
        tracks.setRestricted(true);
        tracks.setSearchable(false);
        tracks.setWriteStatus(WriteStatus.NOT_WRITABLE);
        tracks.setChildCount(0);

        ContentNode tracksNode = new ContentNode(tracks.getId(), tracks);
        addNode(tracksNode.getId(), tracksNode, rootNode);
    }
}
