/*
 * Fetches a url with a plain GET and parses the whole response body as a JSON array.
 */
package app.net;

import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;

public class JsonArrayFetcher {

    // GETs the url; any network, read or parse failure returns null.
    public JSONArray fetchJsonArray(String url) {
        try {
            // Any status code is parsed, so an error body that is not an array also yields null.
            return new JSONArray(EntityUtils.toString(new DefaultHttpClient().execute(new HttpGet(url)).getEntity()));
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
