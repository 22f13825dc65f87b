/*
 * Sends one HTTP POST with the body written by writeUTF, so a two-byte length comes before the
 * text. Only a 200 response is read, and it goes to success. Any other code, or an exception, ends
 * at the failure callback with null. The connection is closed in finally on every path.
 */
import java.io.DataOutputStream;
import java.io.InputStream;

import javax.microedition.io.Connector;
import javax.microedition.io.HttpConnection;

/**
 * Posts a text to a URL on its own thread; the response text goes to the success callback, a
 * failure to the other one with null.
 */
final class PostTask implements Runnable {
    private final String body, url;
    private final ActionListener success, failure;

    PostTask(String body, String url, ActionListener success, ActionListener failure) {
        this.body = body;
        this.url = url;
        this.success = success;
        this.failure = failure;
    }

    public final void run() {
        HttpConnection connection = null;
        try {
            connection = (HttpConnection) Connector.open(url, Connector.READ_WRITE);
            connection.setRequestMethod(HttpConnection.POST);
            DataOutputStream out = connection.openDataOutputStream();
            out.writeUTF(body);
            out.close();
            if (connection.getResponseCode() == HttpConnection.HTTP_OK) {
                InputStream in = connection.openInputStream();
                StringBuffer text = new StringBuffer();
                int c;
                while ((c = in.read()) != -1) {
                    // Each byte is cast to one char on its own, so only single-byte text comes
                    // through unchanged.
                    text.append((char) c);
                }
                in.close();
                if (success != null) {
                    success.onAction(text.toString());
                }
                // This return skips the failure call below, and finally still closes the
                // connection.
                return;
            }
        } catch (Exception e) {
        } finally {
            try {
                if (connection != null) {
                    connection.close();
                }
            } catch (Exception e) {
            }
        }
        // Reached on a response code other than 200, or after any exception while opening, writing
        // or reading.
        if (failure != null) {
            failure.onAction(null);
        }
    }
}
