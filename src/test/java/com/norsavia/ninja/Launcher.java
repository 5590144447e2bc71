/*
 * Needs a server already listening at the endpoint resource, since nothing here starts one. It
 * prints the result and asserts nothing.
 */
package com.norsavia.ninja;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

/**
 * Starts the app in its host, Robolectric, against the backend at R.string.api_endpoint: launches
 * SplashActivity as the launcher would, runs its 2 s timer and prints the screen it reached. Not a
 * test (surefire's default names leave it out); the README runs it.
 */
@RunWith(RobolectricTestRunner.class)
public class Launcher {

    @Test
    public void launch() {
        // The package manager's launch intent carries the MAIN action and LAUNCHER category, so
        // SplashActivity starts as it would from the home screen.
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        Robolectric.buildActivity(SplashActivity.class, launch).setup();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        // Null if the splash started nothing within the 2 s, and then the next line throws
        // NullPointerException.
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        System.out.println("Screen reached: " + next.getComponent().getShortClassName());
    }
}
