/*
 * Covers the first two screens against the served data. The splash loads the catalogue at once but
 * waits for its timer before opening sign-in, and a dead server gives the connectivity toast.
 * Sign-in either stores an auth code and opens MainActivity, or shows the server's reason and
 * stays put.
 */
package com.norsavia.ninja;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

public class SplashAndSignInTest extends AppTestBase {

    @Test
    public void splashLoadsCatalogueThenOpensSignIn() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        idle();
        assertEquals(4, app.getMedicalTests().size());
        assertEquals("Lipid Profile", app.getMedicalTests().get(1).getName());
        // Nothing has started yet: the catalogue reply alone does not move on, only the timer
        // does.
        assertNull(shadowOf(app).getNextStartedActivity());

        // Advancing the main looper's clock by 2 s fires the splash timer.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(splash.isFinishing());
    }

    @Test
    public void splashWithoutBackendShowsConnectivityToast() {
        backend.stop();
        Robolectric.buildActivity(SplashActivity.class).setup();
        idle();
        assertEquals("Please check your internet connection", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void signInKeepsAuthCodeAndOpensMain() {
        Intent next = signIn("asha", "collect123");
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertNotNull(app.getAuthCode());
    }

    @Test
    public void wrongPasswordShowsReasonAndStays() {
        // A refused password starts no activity, leaves the auth code null and toasts the reason
        // the server returned.
        assertNull(signIn("asha", "wrong"));
        assertNull(app.getAuthCode());
        assertEquals("Wrong username or password", ShadowToast.getTextOfLatestToast());
    }
}
