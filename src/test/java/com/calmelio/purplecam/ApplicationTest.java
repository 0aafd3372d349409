/*
 * Checks that onCreate reloads isSubscribe from storage: an unsaved true is lost on the next
 * onCreate, while a true stored by writePref survives.
 */
package com.calmelio.purplecam;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ApplicationTest {

    @Test
    public void subscriptionFlagIsKeptForTheNextStartOnlyWhenWritten() {
        Application app = (Application) RuntimeEnvironment.getApplication();
        assertFalse(app.isSubscribe);

        app.isSubscribe = true;
        app.onCreate();
        assertFalse(app.isSubscribe);

        app.isSubscribe = true;
        app.writePref();
        // Cleared so that the true seen next can come only from storage.
        app.isSubscribe = false;
        app.onCreate();
        assertTrue(app.isSubscribe);
    }
}
