/*
 * Checks that Splashscreen starts MainActivity only after it becomes visible and its animation has
 * run, and that it then finishes itself.
 */
package com.calmelio.purplecam;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;

import com.calmelio.purplecam.activity.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class SplashscreenTest {

    @Test
    public void opensMainActivityOnceItsAnimationEnds() {
        ActivityController<Splashscreen> controller = Robolectric.buildActivity(Splashscreen.class).create().start().resume();
        Splashscreen splash = controller.get();
        long start = SystemClock.uptimeMillis();
        // Nothing starts while the screen is created, started and resumed but not yet visible.
        assertNull(shadowOf(splash).getNextStartedActivity());

        controller.visible();
        shadowOf(Looper.getMainLooper()).idle();

        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        // At least 600 ms of clock must pass, so the start waits for the animation rather than
        // happening right away.
        assertTrue(SystemClock.uptimeMillis() - start >= 600);
        assertTrue(splash.isFinishing());
    }
}
