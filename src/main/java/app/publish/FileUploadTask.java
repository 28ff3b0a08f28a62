/*
 * run checks the fragment's file path, uploads the file as multipart form data and, only after a
 * 200, asks the server through statusRequester to mark the image uploaded. Each of the three
 * outcomes becomes a missing-file, pending or failure runnable, which runs on the UI thread after
 * the fragment's progress dialog is dismissed. run makes blocking network calls.
 */
package app.publish;

import android.app.Activity;

import app.util.Utils;

import it.welbetor.shittagram.activity.MainActivity;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Locale;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

/**
 * Uploads the fragment's file for the new imageID, marks it uploaded on the server, then reports
 * on the UI thread.
 */
public class FileUploadTask implements Runnable {
    public final PublishFragment owner;
    public final Activity activity;
    public final int imageID;

    public FileUploadTask(PublishFragment owner, int imageID) {
        this.owner = owner;
        // Captured at construction, so run never calls getActivity itself.
        this.activity = owner.getActivity();
        this.imageID = imageID;
    }

    public void run() {
        File file = new File(owner.filePath);
        final Runnable result;
        if (!file.isFile()) {
            result = new MissingFileRunnable(owner);
        } else if (upload(file) && markUploaded()) {
            result = new ShowPendingRunnable(owner);
        } else {
            result = new UploadFailureRunnable(owner);
        }
        // The progress dialog is always dismissed before any outcome is shown.
        activity.runOnUiThread(new Runnable() {
            public void run() {
                owner.insertProgressDialog.dismiss();
                result.run();
            }
        });
    }

    // multipart/form-data: field imageID and part uploaded_file named <%06d imageID>.<extension>.
    public boolean upload(File file) {
        String boundary = "----StronzagramBoundary" + System.currentTimeMillis();
        // imageID 42 with extension jpg gives 000042.jpg.
        String fileName = String.format(Locale.US, "%06d", imageID) + "." + owner.fileExtension;
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(owner.uploadUrl).openConnection();
            connection.setDoOutput(true);
            connection.setRequestMethod("POST");
            connection.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
            OutputStream out = connection.getOutputStream();
            // Parts go in order: the imageID field, the file part header, the file bytes, then the
            // closing boundary with trailing dashes.
            out.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"imageID\"\r\n\r\n" + imageID
                    + "\r\n--" + boundary + "\r\nContent-Disposition: form-data; name=\"uploaded_file\"; filename=\""
                    + fileName + "\"\r\nContent-Type: application/octet-stream\r\n\r\n").getBytes("utf-8"));
            InputStream in = new FileInputStream(file);
            Utils.copyStream(in, out);
            in.close();
            out.write(("\r\n--" + boundary + "--\r\n").getBytes("utf-8"));
            out.close();
            // Read after the body is closed; only 200 counts, so 201 or a redirect fails too.
            return connection.getResponseCode() == HttpURLConnection.HTTP_OK;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }

    public boolean markUploaded() {
        ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("imageID", Integer.toString(imageID)));
        params.add(new BasicNameValuePair("userID", Integer.toString(MainActivity.user.userId)));
        params.add(new BasicNameValuePair("sessionID", MainActivity.user.label));
        JSONObject json = owner.statusRequester.request(MainActivity.phpServerUrl + owner.updateUploadedScript, "POST", params);
        // optInt gives 0 for a missing or non-numeric key, so only a value of 1 succeeds; a null
        // reply also fails.
        return json != null && json.optInt(owner.successKey) == 1;
    }
}
