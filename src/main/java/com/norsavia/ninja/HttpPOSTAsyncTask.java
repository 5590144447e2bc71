/*
 * Issues a POST whose body is the first JSONObject given to execute(); any further ones are
 * ignored.
 */
package com.norsavia.ninja;

import org.json.JSONObject;

/** POST request; the JSONObject given to execute is the body. */
public class HttpPOSTAsyncTask extends HttpAsyncTask {

    @Override
    protected String doInBackground(JSONObject... params) {
        return request("POST", params[0]);
    }
}
