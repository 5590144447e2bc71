/*
 * Base for the screen tests. Before each test it loads the data file, shifts every task's
 * collection date by one common offset, serves the result on port 18080 and makes AsyncTask work
 * run inline. signIn fills in and clicks LoginActivity and returns the intent it fired. openMain
 * feeds that intent into a MainActivity.
 */
package com.norsavia.ninja;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import backend.Backend;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.nio.file.Files;
import java.nio.file.Path;
import java.time.LocalDate;
import java.time.ZoneId;
import java.time.temporal.ChronoUnit;

/**
 * Runs the app under Robolectric against the backend stand-in, started on the port that
 * R.string.api_endpoint names, with stubs/backend-data.json moved so that its 2026-12-16 is today
 * in IST. Requests run on the calling thread; idle() delivers their replies.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

    /**
     * Evaluated once when the class loads, in the same zone the tests' expected dates use, so
     * expected and served dates agree.
     */
    static final LocalDate TODAY = LocalDate.now(ZoneId.of("Asia/Kolkata"));

    Backend backend;
    LabNinjaApplication app;

    @Before
    public void startBackend() throws Exception {
        JsonObject data = JsonParser.parseString(Files.readString(Path.of("stubs/backend-data.json"))).getAsJsonObject();
        for (JsonElement task : data.getAsJsonArray("tasks")) {
            LocalDate date = LocalDate.parse(task.getAsJsonObject().get("collectionDate").getAsString());
            // The offset from the file's fixed reference day. For example, a task two days after
            // it becomes TODAY plus 2, and earlier tasks get a negative offset.
            long days = ChronoUnit.DAYS.between(LocalDate.of(2026, 12, 16), date);
            task.getAsJsonObject().addProperty("collectionDate", TODAY.plusDays(days).toString());
        }
        // The data is read fresh for each test, so status changes made by one test never reach the
        // next.
        backend = new Backend(data, 18080);
        backend.start();
        // With this executor, doInBackground runs inside execute(), so a stopped server is hit
        // during the click itself.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        app = (LabNinjaApplication) RuntimeEnvironment.getApplication();
    }

    @After
    public void stopBackend() {
        // Frees the port for the next test's server.
        backend.stop();
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Signs in on LoginActivity as the given collector; the intent it started, or null. */
    Intent signIn(String username, String password) {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.username)).setText(username);
        ((EditText) login.findViewById(R.id.password)).setText(password);
        login.findViewById(R.id.signIn).performClick();
        idle();
        // Null when sign-in started nothing, as after a refused password.
        return shadowOf(app).getNextStartedActivity();
    }

    /** Signs in as asha and opens the MainActivity that sign-in started. */
    ActivityController<MainActivity> openMain() {
        // Assumes sign-in succeeds. MainActivity is built from the intent LoginActivity fired, and
        // idle() delivers any reply its first screen requested.
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class, signIn("asha", "collect123")).setup();
        idle();
        return main;
    }
}
