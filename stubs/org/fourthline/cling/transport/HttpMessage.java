// Stand-in for the UPnP stack's stream messages: one HTTP/1.1 request or response over a socket.
package org.fourthline.cling.transport;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.DataInputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.URI;
import java.util.Map;
import java.util.TreeMap;

import static java.nio.charset.StandardCharsets.ISO_8859_1;
import static java.nio.charset.StandardCharsets.UTF_8;

/**
 * Descriptions, SOAP and GENA all go as these messages, one exchange per connection, each with
 * its Content-Length. (GENA's SUBSCRIBE, UNSUBSCRIBE and NOTIFY are methods that neither
 * HttpURLConnection nor NanoHTTPD 2.1 takes, so the stack reads and writes HTTP itself.)
 */
public class HttpMessage {

    static final int TIMEOUT = 10000;

    private final String startLine;
    private final Map<String, String> headers = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);
    private byte[] body = new byte[0];
    /** For a response: what to do once it is sent, such as a subscription's first event. */
    Runnable afterSent;

    public HttpMessage(String startLine) {
        this.startLine = startLine;
    }

    public static HttpMessage request(String method, URI uri) {
        String path = uri.getRawPath() == null || uri.getRawPath().isEmpty() ? "/" : uri.getRawPath();
        return new HttpMessage(method + " " + path + (uri.getRawQuery() == null ? "" : "?" + uri.getRawQuery()) + " HTTP/1.1")
                .header("HOST", uri.getHost() + ":" + port(uri));
    }

    public static HttpMessage response(int status, String reason) {
        return new HttpMessage("HTTP/1.1 " + status + " " + reason);
    }

    public HttpMessage header(String name, String value) {
        headers.put(name, value);
        return this;
    }

    public String getHeader(String name) {
        return headers.get(name);
    }

    public HttpMessage body(String contentType, String text) {
        body = text.getBytes(UTF_8);
        return header("CONTENT-TYPE", contentType);
    }

    public String getBodyText() {
        return new String(body, UTF_8);
    }

    public String getMethod() {
        return startLine.split(" ")[0];
    }

    public String getPath() {
        return startLine.split(" ")[1];
    }

    public int getStatus() {
        return Integer.parseInt(startLine.split(" ")[1]);
    }

    public String getReason() {
        String[] parts = startLine.split(" ", 3);
        return parts.length > 2 ? parts[2] : "";
    }

    /**
     * Sends this request to the host of uri and reads the answer.
     */
    public HttpMessage send(URI uri) throws IOException {
        try (Socket socket = new Socket()) {
            socket.connect(new InetSocketAddress(uri.getHost(), port(uri)), TIMEOUT);
            socket.setSoTimeout(TIMEOUT);
            write(new BufferedOutputStream(socket.getOutputStream()));
            return read(new BufferedInputStream(socket.getInputStream()));
        }
    }

    /**
     * Only Content-Length delimits a body here, so a chunked body reads as empty. A full HTTP
     * client would read it.
     */
    static HttpMessage read(InputStream in) throws IOException {
        HttpMessage message = new HttpMessage(line(in));
        for (String line = line(in); !line.isEmpty(); line = line(in)) {
            int colon = line.indexOf(':');
            if (colon > 0) message.headers.put(line.substring(0, colon).trim(), line.substring(colon + 1).trim());
        }
        String length = message.headers.remove("Content-Length");
        message.body = new byte[length == null ? 0 : Integer.parseInt(length)];
        new DataInputStream(in).readFully(message.body);
        return message;
    }

    void write(OutputStream out) throws IOException {
        StringBuilder head = new StringBuilder(startLine).append("\r\n");
        for (Map.Entry<String, String> header : headers.entrySet()) {
            head.append(header.getKey()).append(": ").append(header.getValue()).append("\r\n");
        }
        head.append("Content-Length: ").append(body.length).append("\r\nConnection: close\r\n\r\n");
        out.write(head.toString().getBytes(ISO_8859_1));
        out.write(body);
        out.flush();
    }

    private static String line(InputStream in) throws IOException {
        StringBuilder line = new StringBuilder();
        for (int c = in.read(); c != '\n'; c = in.read()) {
            if (c == -1) throw new EOFException("HTTP message ends early");
            if (c != '\r') line.append((char) c);
        }
        return line.toString();
    }

    private static int port(URI uri) {
        return uri.getPort() == -1 ? 80 : uri.getPort();
    }

    @Override
    public String toString() {
        return startLine;
    }
}
