package pl.brisatra.sozp.core;

import android.os.AsyncTask;
import android.util.Log;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Scanner;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Fetches a URL in the background, parses the body as JSON and hands it to the listener from that
 * background thread. A failed request or parse is only logged and the listener is not called.
 */
public class HttpConnect extends AsyncTask<String, Void, Void> {

    WebServiceResponseListener listener;

    public HttpConnect(WebServiceResponseListener listener) {
        this.listener = listener;
    }

    @Override
    protected Void doInBackground(String... urls) {
        JSONObject response;
        try {
            // Only the first URL is used; any others are ignored.
            HttpURLConnection connection = (HttpURLConnection) new URL(urls[0]).openConnection();
            try {
                // getInputStream throws for an error status such as 404
                Scanner scanner = new Scanner(connection.getInputStream(), "UTF-8").useDelimiter("\\A");
                // The "\A" delimiter reads the whole body as one token; an empty body gives "",
                // which JSONObject rejects.
                response = new JSONObject(scanner.hasNext() ? scanner.next() : "");
            } finally {
                connection.disconnect();
            }
        } catch (IOException | JSONException e) {
            Log.e("HttpConnect", "Request to " + urls[0] + " failed", e);
            return null;
        }
        // Called outside the try, so only request and parse failures are logged and swallowed.
        listener.OnResponseListener(response);
        return null;
    }
}
