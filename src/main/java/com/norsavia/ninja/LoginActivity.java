/*
 * Builds a JSON body from the username and password fields and posts it to the login call while a
 * progress dialog shows; LoginTask maps the reply onto LoginResponse. On success it stores the
 * auth code on LabNinjaApplication, starts MainActivity and finishes this screen, so back does not
 * return to it. A refusal toasts the server's reason and keeps the screen, and a null reply toasts
 * a connectivity message.
 */
package com.norsavia.ninja;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import org.json.JSONObject;

/**
 * Signs the collector in; on success keeps the auth code on the application and opens MainActivity.
 */
public class LoginActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        findViewById(R.id.signIn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                signIn();
            }
        });
    }

    private void signIn() {
        JSONObject obj = new JSONObject();
        try {
            obj.put("username", ((EditText) findViewById(R.id.username)).getText().toString());
            obj.put("password", ((EditText) findViewById(R.id.password)).getText().toString());
        } catch (Exception e) {
        }
        LoginTask loginTask = new LoginTask();
        // The login path is appended to the api_endpoint string resource, so that resource decides
        // which server is called.
        loginTask.setURL(getString(R.string.api_endpoint) + "/api/v0/login");
        loginTask.setActivity(this);
        loginTask.showProgDialog(true);
        loginTask.execute(obj);
    }

    class LoginTask extends HttpPOSTAsyncTask {

        @Override
        protected void onPostExecute(String result) {
            // Dismissed before any branch, so the dialog closes on failure as well as on success.
            if (showProgDialog) {
                progDialog.dismiss();
            }
            // request() returns null for every exception, so this message also covers bad URLs and
            // unreadable replies, not only a missing network.
            if (result == null) {
                Toast.makeText(LoginActivity.this, "Please check your internet connection", Toast.LENGTH_LONG).show();
                return;
            }
            LoginResponse loginResponse = (LoginResponse) getMappedModel(result, LoginResponse.class);
            // Putting the constant first means a reply with no result field counts as a refusal
            // instead of throwing.
            if ("success".equals(loginResponse.getResult())) {
                ((LabNinjaApplication) getApplication()).setAuthCode(loginResponse.getAuthCode());
                startActivity(new Intent(LoginActivity.this, MainActivity.class));
                finish();
            } else {
                Toast.makeText(LoginActivity.this, loginResponse.getReason(), Toast.LENGTH_LONG).show();
            }
        }
    }
}
