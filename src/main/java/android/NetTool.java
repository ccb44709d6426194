/*
 * Fetches a URL with one blocking HTTP GET and returns the body decoded as UTF-8. executeHttpGet
 * checks the status before anything is read, and readAll drains the response stream into memory.
 */
package android;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class NetTool {

    /**
     * Blocking GET returning the body; a status other than 200 throws.
     */
    public static String executeHttpGet(String url) throws IOException {
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        try {
            // getResponseCode sends the request if it has not gone out yet, so a non-200 status
            // throws before any body is read; the second call in the message returns the code
            // already received.
            if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                throw new IOException("GET " + url + " failed: " + conn.getResponseCode());
            }
            return new String(readAll(conn.getInputStream()), "UTF-8");
        } finally {
            // Being in finally, the disconnect also runs when the status check throws, so the
            // connection is released on both paths.
            conn.disconnect();
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[1024];
        int len;
        // read gives -1 only at end of stream, and each pass copies just the len bytes filled, so
        // a short read of 300 bytes adds 300 bytes, not 1024.
        while ((len = in.read(buf)) != -1) {
            out.write(buf, 0, len);
        }
        in.close();
        return out.toByteArray();
    }
}
