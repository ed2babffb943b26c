/*
 * Robolectric smoke test that the running Application is the instance MyApp.getInstance returns,
 * and that start-up has set up the Fresco image pipeline and the default FirebaseApp.
 */
package com.order.pad;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.google.firebase.FirebaseApp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {
    @Test
    public void applicationStartsImagesAndPush() {
        assertSame(RuntimeEnvironment.getApplication(), MyApp.getInstance());
        assertNotNull(Fresco.getImagePipeline());
        assertNotNull(FirebaseApp.getInstance());
    }
}
