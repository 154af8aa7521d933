package standin;

import java.io.IOException;
import java.util.HashMap;

import fi.iki.elonen.NanoHTTPD;

/**
 * The stand-in speaker's web server on port 80 (part of the stand-in for the speaker hardware):
 * its setup pages, its firmware progress pages and the firmware catalogue, as Speaker.page gives
 * them.
 */
class SpeakerWeb extends NanoHTTPD {
    private final Speaker speaker;

    SpeakerWeb(Speaker speaker) {
        super(speaker.address, Speaker.HTTP_PORT);
        this.speaker = speaker;
    }

    @Override
    public Response serve(IHTTPSession session) {
        if (session.getMethod() == Method.POST) {
            try {
                session.parseBody(new HashMap<String, String>());
            } catch (IOException | ResponseException e) {
                return new Response(Response.Status.BAD_REQUEST, MIME_PLAINTEXT, e.getMessage());
            }
        }
        String page = speaker.page(session.getUri(), session.getParms());
        if (page == null) {
            return new Response(Response.Status.NOT_FOUND, MIME_PLAINTEXT, "Not found");
        }
        return new Response(Response.Status.OK, page.startsWith("<?xml") ? "text/xml" : MIME_HTML, page);
    }
}
