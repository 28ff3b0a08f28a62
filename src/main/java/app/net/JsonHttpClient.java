/*
 * Sends form-encoded HTTP requests and parses the response body as a JSON object. request uses a
 * plain DefaultHttpClient and requestSsl uses an SslHttpClient; otherwise both follow the same
 * steps: build a POST or GET from the name-value pairs, read the entity stream line by line, then
 * parse the text. Each step returns null on failure. The last stream, body and parsed object are
 * kept in static fields shared by every instance.
 */
package app.net;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.utils.URLEncodedUtils;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONException;
import org.json.JSONObject;

import app.net.ssl.SslHttpClient;

public class JsonHttpClient {
    /**
     * Static, so each call from any instance overwrites them; they hold the most recent response
     * stream, text and parsed object.
     */
    public static InputStream stream = null;
    public static String body = "";
    public static JSONObject json = null;

    /**
     * method is matched case-sensitively against "POST" and "GET". A failure while sending,
     * reading or parsing returns null, so callers cannot tell these causes apart.
     */
    public JSONObject request(String url, String method,
            List<NameValuePair> params) {

        try {
            DefaultHttpClient httpClient = null;
            HttpEntity entity = null;

            if ("POST".equals(method)) {
                httpClient = new DefaultHttpClient();
                HttpPost httpPost = new HttpPost(url);
                // POST puts the pairs in the body as application/x-www-form-urlencoded UTF-8 text;
                // for example, name=a b and id=7 become name=a+b&id=7.
                httpPost.setEntity(new UrlEncodedFormEntity(params, "utf-8"));
                HttpResponse httpResponse = httpClient.execute(httpPost);
                entity = httpResponse.getEntity();
                stream = entity.getContent();
            } else if ("GET".equals(method)) {
                httpClient = new DefaultHttpClient();
                // GET appends the same encoding as a query string; an empty list gives the url
                // followed by a bare question mark.
                String paramString = URLEncodedUtils.format(params, "utf-8");
                url += "?" + paramString;
                HttpGet httpGet = new HttpGet(url);

                HttpResponse httpResponse = httpClient.execute(httpGet);
                entity = httpResponse.getEntity();
                stream = entity.getContent();
            }

        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            return null;
        } catch (ClientProtocolException e) {
            e.printStackTrace();
            return null;
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }

        // The body is decoded as UTF-8, the charset of JSON. The reader buffers 8 chars and closes
        // the stream also when a read fails.
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(
                stream, "utf-8"), 8)) {
            StringBuilder sb = new StringBuilder();
            String line = null;
            // readLine drops line endings, so each line gets a newline back; a body with the lines
            // a and b becomes "a\nb\n".
            while ((line = reader.readLine()) != null) {
                sb.append(line + "\n");
            }

            stream.close();
            body = sb.toString();

        } catch (Exception e) {
            return null;
        }

        try {
            // JSONObject needs a top-level object, so a body such as [1,2], or an HTML error page,
            // throws JSONException and the method returns null.
            json = new JSONObject(body);
            return json;
        } catch (JSONException e) {
            return null;
        }

    }

    /**
     * Same steps as request, but both methods use SslHttpClient, which registers its own https
     * scheme on port 443 with DelegatingHostnameVerifier.
     */
    public JSONObject requestSsl(String url, String method,
            List<NameValuePair> params) {
        // Making HTTP request
        try {
            DefaultHttpClient httpClient = null;
            HttpEntity entity = null;

            if ("POST".equals(method)) {
                // request method is POST

                httpClient = new SslHttpClient();

                HttpPost httpPost = new HttpPost(url);

                httpPost.setEntity(new UrlEncodedFormEntity(params, "utf-8"));

                HttpResponse httpResponse = httpClient.execute(httpPost);

                entity = httpResponse.getEntity();
                stream = entity.getContent();
            } else if ("GET".equals(method)) {
                // request method is GET
                httpClient = new SslHttpClient();
                String paramString = URLEncodedUtils.format(params, "utf-8");
                url += "?" + paramString;
                HttpGet httpGet = new HttpGet(url);

                HttpResponse httpResponse = httpClient.execute(httpGet);
                entity = httpResponse.getEntity();
                stream = entity.getContent();
            }

        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            return null;
        } catch (ClientProtocolException e) {
            e.printStackTrace();
            return null;
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }

        // Reading and parsing work as in request, with the same null results on failure.
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(
                stream, "utf-8"), 8)) {
            StringBuilder sb = new StringBuilder();
            String line = null;
            while ((line = reader.readLine()) != null) {
                sb.append(line + "\n");
            }

            stream.close();
            body = sb.toString();

        } catch (Exception e) {
            return null;
        }

        try {
            json = new JSONObject(body);
            return json;
        } catch (JSONException e) {
            return null;
        }
    }
}
