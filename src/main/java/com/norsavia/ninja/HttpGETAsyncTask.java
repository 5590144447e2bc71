/*
 * Issues a GET with no body; any JSONObject passed to execute() is ignored.
 */
package com.norsavia.ninja;

import org.json.JSONObject;

/** GET request; execute() takes no body. */
public class HttpGETAsyncTask extends HttpAsyncTask {

    @Override
    protected String doInBackground(JSONObject... params) {
        return request("GET", null);
    }
}
