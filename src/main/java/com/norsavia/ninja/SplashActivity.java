/*
 * Shows a splash screen while it starts a GET for the medical-test catalogue and posts a 2000 ms
 * timer. The two run independently, so the timer opens LoginActivity after two seconds whether or
 * not the catalogue has arrived. When the reply comes, it is wrapped, mapped onto
 * GetNorsaviaTestsResponse and stored in the application object, where SearchMedicalTestsFragment
 * later reads it. Any failure only shows a toast, and the catalogue is not stored.
 */
package com.norsavia.ninja;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.Toast;

import org.json.JSONObject;

public class SplashActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);

        getNorsaviaTests();
        Handler handler = new Handler();
        // The delay is measured from onCreate, not from the fetch completing.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                Intent intent = new Intent(getApplicationContext(), LoginActivity.class);
                // NO_HISTORY keeps LoginActivity out of the back stack once it is left, and
                // finish() below removes the splash so Back cannot return to it.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
                SplashActivity.this.startActivity(intent);
                SplashActivity.this.finish();

            }
        }, 2000);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Returning true without adding items leaves the options menu empty.
        return true;
    }

    private void getNorsaviaTests()
    {
        Log.e("Error","Getting Norsavia Tests");
        GetNorsaviaTestsTask getNorsaviaTestsTask = new GetNorsaviaTestsTask();
        getNorsaviaTestsTask.setURL(getString(R.string.api_endpoint) + "/api/v0/tests");
        // The request sends this fixed code rather than a code taken from the application object.
        getNorsaviaTestsTask.setAuthCode("YOUR_AUTH_CODE");
        getNorsaviaTestsTask.setActivity(SplashActivity.this);
        // No progress dialog is shown, so the splash layout stays visible with nothing on top of
        // it.
        getNorsaviaTestsTask.showProgDialog(false);
        getNorsaviaTestsTask.execute();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return super.onOptionsItemSelected(item);
    }

    class GetNorsaviaTestsTask extends HttpGETAsyncTask{

        @Override
        protected void onPostExecute(String result) {
            try {
                // No reply: wrapped below, a null would parse as a null catalogue without failing.
                if (result == null) {
                    throw new Exception("No reply");
                }
                Log.e("Error","Got Norsavia Tests");
                Log.e("Error", result);
                // The endpoint returns a bare array; wrap it so it maps onto GetNorsaviaTestsResponse
                result = "{\"medicalTests\":"+result+"}";
                // If mapping fails it throws into the catch below, and the application's test list
                // is left as it was.
                GetNorsaviaTestsResponse getNorsaviaTestsResponse = (GetNorsaviaTestsResponse) getMappedModel(result, GetNorsaviaTestsResponse.class);
                ((LabNinjaApplication)getApplication()).setMedicalTests(getNorsaviaTestsResponse.getMedicalTests());
            } catch (Exception e) {
                // A null reply and a parse failure both produce this same message.
                Toast.makeText(getBaseContext(), "Please check your internet connection", Toast.LENGTH_LONG).show();
            }
        }

    }

}
