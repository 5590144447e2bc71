/*
 * Runs one HTTP request off the main thread and hands the reply text to a subclass's
 * onPostExecute. Callers set the URL, auth code, activity and dialog flag before execute().
 * onPreExecute then shows the dialog on the main thread, the subclass's doInBackground calls
 * request(), and the subclass's onPostExecute must dismiss the dialog itself. Any exception while
 * requesting becomes a null result, so subclasses treat null as "no reply".
 */
package com.norsavia.ninja;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.AsyncTask;

import com.google.gson.Gson;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * What HttpGETAsyncTask and HttpPOSTAsyncTask share: the request settings, the progress dialog,
 * the request itself and the mapping of a reply onto a Gson model. The reply body is the result,
 * null when no reply came.
 */
public abstract class HttpAsyncTask extends AsyncTask<JSONObject, Void, String> {

    /**
     * Must be set before execute(); a null or malformed URL throws inside request(), which turns
     * it into a null result.
     */
    private String url;
    private String authCode;
    protected Activity activity;
    protected boolean showProgDialog;
    protected ProgressDialog progDialog;

    public void setURL(String url) {
        this.url = url;
    }

    public void setAuthCode(String authCode) {
        this.authCode = authCode;
    }

    public void setActivity(Activity activity) {
        this.activity = activity;
    }

    public void showProgDialog(boolean showProgDialog) {
        this.showProgDialog = showProgDialog;
    }

    @Override
    protected void onPreExecute() {
        if (showProgDialog) {
            // An indeterminate dialog with no title. The handle is kept so that the subclass's
            // onPostExecute can dismiss it.
            progDialog = ProgressDialog.show(activity, null, "Please wait...", true);
        }
    }

    /** Sends the request with the auth code; a body is sent when one is given. */
    protected String request(String method, JSONObject body) {
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setRequestMethod(method);
            connection.setRequestProperty("Authorization", authCode);
            if (body != null) {
                // setDoOutput must come before getOutputStream. The try-with-resources closes the
                // stream, ending the body before the response is read.
                connection.setDoOutput(true);
                connection.setRequestProperty("Content-Type", "application/json");
                try (OutputStream out = connection.getOutputStream()) {
                    out.write(body.toString().getBytes("UTF-8"));
                }
            }
            // Status 400 and above is read from the error stream, so a refusal body still comes
            // back as text rather than null. If there is no error stream, the read throws and the
            // result is null.
            InputStream in = connection.getResponseCode() < 400
                    ? connection.getInputStream() : connection.getErrorStream();
            ByteArrayOutputStream reply = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            for (int n; (n = in.read(buffer)) != -1; ) {
                reply.write(buffer, 0, n);
            }
            in.close();
            // The bytes are collected first and decoded once, so a multi-byte UTF-8 character
            // split across two 4096-byte reads stays whole.
            return reply.toString("UTF-8");
        } catch (Exception e) {
            return null;
        }
    }

    public Object getMappedModel(String json, Class<?> modelClass) {
        // Builds a new Gson on each call, and the caller casts the result. An empty string gives
        // null, and malformed JSON throws JsonSyntaxException, which is not caught here.
        return new Gson().fromJson(json, modelClass);
    }
}
