/*
 * Serves media over HTTP with NanoHTTPD. The URL-decoded request path is used as a content id and
 * looked up in the MediaServer singleton. Only music-track items and music-album containers are
 * streamed, from their full path resolved under the filesystem root; every other lookup result
 * gets a plain-text 404. serveFile picks a MIME type from the file extension and builds an ETag
 * from path, modification time and length. It answers with the whole file, a 304 when
 * If-None-Match matches, a 206 byte range or a 416.
 */
package com.renridor.dlnalib.dms;

import com.renridor.dlnalib.LogUtil;

import fi.iki.elonen.NanoHTTPD;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.Map;

import org.fourthline.cling.support.model.container.MusicAlbum;
import org.fourthline.cling.support.model.item.MusicTrack;

public class ContentHttpServer extends NanoHTTPD {
    private static final String TAG = ContentHttpServer.class.getSimpleName();
    /**
     * Used when the file has no extension or the extension is not in MediaServer.MIME_TYPES.
     */
    private static final String MIME_DEFAULT_BINARY = "application/octet-stream";

    /**
     * Node full paths are resolved against this directory; with "/", an absolute full path such as
     * "/music/a.mp3" maps to itself.
     */
    private File myRootDir = new File("/");

    public ContentHttpServer(String host, int port) {
        super(host, port);
    }

    public ContentHttpServer(int port) {
        super(port);
    }

    @Override
    public Response serve(IHTTPSession session) {
        Response response;

        Method method = session.getMethod();
        String uri = session.getUri();
        LogUtil.d(TAG, method + " '" + uri + "' ");

        Map<String, String> header = session.getHeaders();
        for (Map.Entry<String, String> entry : header.entrySet()) {
            LogUtil.v(TAG, "  HDR: '" + entry.getKey() + "' = '" + entry.getValue() + "'");
        }

        Map<String, String> parms = session.getParms();
        for (Map.Entry<String, String> entry : parms.entrySet()) {
            LogUtil.v(TAG, "  PRM: '" + entry.getKey() + "' = '" + entry.getValue() + "'");
        }

        // URLDecoder also turns '+' into a space, so "/a%20b" and "/a+b" both become the id "/a
        // b".
        String itemId = uri;
        try {
            itemId = URLDecoder.decode(itemId, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            // UTF-8 is a charset every Java platform must support, so this branch is not expected
            // to run.
            e.printStackTrace();
            response = new Response(Response.Status.NOT_FOUND, "text/plain", Response.Status.NOT_FOUND.getDescription());
            return response;
        }

        MediaServer mediaServer = MediaServer.getInstance();

        // Before a MediaServer instance exists, every request is answered with 404.
        if (mediaServer == null) {
            response = new Response(Response.Status.NOT_FOUND, "text/plain", Response.Status.NOT_FOUND.getDescription());
        } else {
            ContentNode node = mediaServer.getNode(itemId);
            if (node == null) {
                response = new Response(Response.Status.NOT_FOUND, "text/plain", Response.Status.NOT_FOUND.getDescription());
            } else if (node.isItem() && node.getItem() instanceof MusicTrack) {
                response = serveFile(node.getFullPath(), myRootDir, session.getHeaders());
            } else if (!node.isItem() && node.getContainer() instanceof MusicAlbum) {
                response = serveFile(node.getFullPath(), myRootDir, session.getHeaders());
            } else {
                response = new Response(Response.Status.NOT_FOUND, "text/plain", Response.Status.NOT_FOUND.getDescription());
            }
        }

        return response;
    }

    @Deprecated
    private Response serveImage(String id) {
        Response response;
        MediaServer mediaServer = MediaServer.getInstance();

        if (mediaServer == null) {
            response = new Response(Response.Status.NOT_FOUND, "text/plain", Response.Status.NOT_FOUND.getDescription());
        } else {
            InputStream in = mediaServer.getAlbumArt(id);
            if (in == null) {
                response = new Response(Response.Status.NOT_FOUND, "text/plain", Response.Status.NOT_FOUND.getDescription());
            } else {
                try {
                    response = new Response(Response.Status.OK, "image/jpeg", in);
                    response.addHeader("Content-Length", "" + in.available());
                    String etag = Integer.toHexString(id.hashCode());
                    response.addHeader("ETag", etag);
                } catch (IOException e) {
                    response = new Response(Response.Status.NOT_FOUND, "text/plain", Response.Status.NOT_FOUND.getDescription());
                }
            }
        }

        return response;
    }

    /**
     * Preconditions: rootDir must be a directory, otherwise 500, and uri must be non-empty,
     * otherwise 403.
     */
    private Response serveFile(String uri, File rootDir, Map<String, String> header) {
        Response response;

        if (!rootDir.isDirectory()) {
            response = new Response(Response.Status.INTERNAL_ERROR, "text/plain", Response.Status.INTERNAL_ERROR.getDescription());
        } else if (uri == null || uri.equals("")) {
            response = new Response(Response.Status.FORBIDDEN, "text/plain", Response.Status.FORBIDDEN.getDescription());
        } else {
            // Converts platform separators to '/' and drops any query string; "music\a.mp3?x=1"
            // becomes "music/a.mp3" on Windows.
            uri = uri.trim().replace(File.separatorChar, '/');
            int qmi = uri.indexOf('?');
            if (qmi >= 0) {
                uri = uri.substring(0, qmi);
            }

            File f = new File(rootDir, uri);
            if (!f.exists()) {
                response = new Response(Response.Status.NOT_FOUND, "text/plain", Response.Status.NOT_FOUND.getDescription());
            } else if (f.isDirectory()) {
                response = new Response(Response.Status.FORBIDDEN, "text/plain", Response.Status.FORBIDDEN.getDescription());
            } else {
                try {
                    String mime = null;
                    // The last dot is searched in the whole canonical path, so a dotted directory
                    // name above an extensionless file yields a key that the map lookup will most
                    // likely miss, and the binary type is used. Example: "/music/Song.MP3" looks
                    // up "mp3".
                    int dot = f.getCanonicalPath().lastIndexOf('.');
                    if (dot >= 0) {
                        mime = MediaServer.MIME_TYPES.get(f.getCanonicalPath().substring(dot + 1).toLowerCase());
                    }
                    if (mime == null) {
                        mime = MIME_DEFAULT_BINARY;
                    }

                    // Any change to the path, modification time or size gives a different tag,
                    // which invalidates clients' If-None-Match.
                    String etag = Integer.toHexString((f.getAbsolutePath() + f.lastModified() + "" + f.length()).hashCode());

                    long startFrom = 0;
                    long endAt = -1;
                    // The header is looked up by its lowercase name.
                    String range = header.get("range");
                    if (range != null) {
                        // Only "bytes=start-end" forms with a start are parsed. For "bytes=-500",
                        // the minus sits at index 0, so startFrom stays 0 and endAt stays -1.
                        if (range.startsWith("bytes=")) {
                            range = range.substring("bytes=".length());
                            int minus = range.indexOf('-');
                            if (minus > 0) {
                                try {
                                    startFrom = Long.parseLong(range.substring(0, minus));
                                    // For "bytes=100-", startFrom is already 100 when parsing the
                                    // empty end throws, so endAt stays -1 and is widened to the
                                    // file end below.
                                    endAt = Long.parseLong(range.substring(minus + 1));
                                } catch (NumberFormatException ignored) {
                                }
                            }
                        }
                    }

                    long fileLen = f.length();
                    // Any Range header takes this branch, including one that was not parsed; with
                    // startFrom left at 0, the whole file is sent as 206.
                    if (range != null && startFrom >= 0) {
                        // Example: for a 1000-byte file, "bytes=1000-1999" gives 416 with
                        // Content-Range "bytes 0-0/1000".
                        if (startFrom >= fileLen) {
                            response = new Response(Response.Status.RANGE_NOT_SATISFIABLE, "text/plain", Response.Status.RANGE_NOT_SATISFIABLE.getDescription());
                            response.addHeader("Content-Range", "bytes 0-0/" + fileLen);
                            response.addHeader("ETag", etag);
                        } else {
                            if (endAt < 0 || endAt >= fileLen) {
                                // Example: 1000-byte file, "bytes=100-" or "bytes=100-5000" gives
                                // endAt 999 and newLen 900.
                                endAt = fileLen - 1;
                            }
                            long newLen = endAt - startFrom + 1;
                            // An inverted range such as "bytes=500-100" would give -399; it is
                            // clamped to an empty body.
                            if (newLen < 0) {
                                newLen = 0;
                            }

                            final long dataLen = newLen;

                            // available() reports the range length rather than the bytes left in
                            // the file, so a reader that sizes the body from it stops at endAt.
                            FileInputStream fis = new FileInputStream(f) {
                                @Override
                                public int available() throws IOException {
                                    return (int) dataLen;
                                }
                            };
                            // Skipping before the response is built makes the stream start at the
                            // first requested byte.
                            fis.skip(startFrom);

                            response = new Response(Response.Status.PARTIAL_CONTENT, mime, fis);
                            response.addHeader("Content-Length", "" + dataLen);
                            response.addHeader("Content-Range", "bytes " + startFrom + "-" + endAt + "/" + fileLen);
                            response.addHeader("ETag", etag);
                        }
                    } else {
                        // A matching If-None-Match gives 304 without opening the file.
                        if (etag.equals(header.get("if-none-match"))) {
                            response = new Response(Response.Status.NOT_MODIFIED, mime, Response.Status.NOT_MODIFIED.getDescription());
                        } else {
                            FileInputStream fis = new FileInputStream(f);
                            response = new Response(Response.Status.OK, mime, fis);
                            response.addHeader("Content-Length", "" + fileLen);
                            response.addHeader("ETag", etag);
                        }
                    }
                } catch (IOException ioe) {
                    response = new Response(Response.Status.FORBIDDEN, "text/plain", "FORBIDDEN: Reading file failed.");
                }
                // Added to every response for an existing regular file, the 403 read-failure
                // response included.
                response.addHeader("Accept-Ranges", "bytes");
            }
        }
        return response;
    }
}
