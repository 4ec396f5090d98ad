/*
 * Checks the launch path. MainActivity sets up the notification channel and finishes after
 * starting the splash, and the splash then starts home. TestSupport.follow builds each started
 * activity from its intent, and runFor advances the clock past the splash delay.
 */
package com.syrevan.live4dresult.prediksi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.NotificationManager;
import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    /** The launcher's own init makes the channel and hands on to the splash, then home. */
    @Test
    public void launcherReachesHome() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertTrue(main.isFinishing());
        Context context = RuntimeEnvironment.getApplication();
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        assertTrue(manager.getNotificationChannel(Constants.NOTIFICATION_CHANNEL_ID) != null);

        SplashActivity splash = TestSupport.follow(main);
        // Without these 3000 ms of clock time, the splash's delayed start of home would not have
        // run.
        TestSupport.runFor(3000);
        HomeActivity home = TestSupport.follow(splash);
        assertTrue(splash.isFinishing());
        assertTrue(home.findViewById(R.id.content_home) != null);
        // 8 is View.GONE, so the home app bar layout is hidden.
        assertEquals(8, home.findViewById(R.id.app_bar_layout).getVisibility());
    }
}
