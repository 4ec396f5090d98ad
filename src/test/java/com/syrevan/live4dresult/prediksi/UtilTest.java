/*
 * Robolectric tests of Util and app-wide services: the language restart, push notifications per
 * topic, premium expiry, encrypted settings, random digits with exclusions, failing requests and
 * location updates. setUp clears the static subscribing flag and keeps the application context.
 * Only the request test serves a temporary folder through the backend stub.
 */
package com.syrevan.live4dresult.prediksi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.google.firebase.messaging.RemoteMessage;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

@RunWith(RobolectricTestRunner.class)
public class UtilTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * The application context, used for settings, system services and requests.
     */
    private Context context;

    @Before
    public void setUp() {
        Constants.IS_SUBSCRIBING = false;
        context = RuntimeEnvironment.getApplication();
    }

    /** Drawer > language > Indonesian restarts the app, whose next screen is in Indonesian. */
    @Test
    public void languageSwitchRestartsInIndonesian() throws Exception {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        home.navigationView.getMenu().performIdentifierAction(R.id.language, 0);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // Choosing Indonesian finishes home and starts MainActivity. Following it through the
        // splash to a new home shows Indonesian labels, and Util.getDayNameInLocale maps Thursday
        // to Kamis.
        dialog.findViewById(R.id.indonesia).performClick();
        assertTrue(home.isFinishing());
        MainActivity main = TestSupport.follow(home);
        SplashActivity splash = TestSupport.follow(main);
        TestSupport.runFor(3000);
        HomeActivity restarted = TestSupport.follow(splash);
        assertEquals("Hasil Terbaru", ((TextView) restarted.findViewById(R.id.home_new_result)).getText().toString());
        assertEquals("Kamis", Util.getDayNameInLocale(restarted, "Thursday"));
    }

    /** A message on a new-result or prediction topic posts a notification opening that country. */
    @Test
    public void pushMessagesOpenTheirCountry() throws Exception {
        // Two new-result topics and one prediction topic each arrive as the message's from value,
        // and each must post one notification.
        MyFirebaseMessagingService service = Robolectric.setupService(MyFirebaseMessagingService.class);
        service.onMessageReceived(message("/topics/cambodia_4d"));
        service.onMessageReceived(message("/topics/china_4d"));
        service.onMessageReceived(message("/topics/Prediction_japan"));
        List<Notification> notifications = shadowOf((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
        assertEquals(3, notifications.size());
        Set<String> opened = new HashSet<>();
        for (Notification notification : notifications) {
            Intent intent = shadowOf(notification.contentIntent).getSavedIntent();
            // Takes the country extra when present and otherwise country_name. The expected pairs
            // show new-result screens opened by country_name and the prediction screen opened by
            // country.
            String country = intent.hasExtra("country") ? intent.getStringExtra("country") : intent.getStringExtra("country_name");
            opened.add(intent.getComponent().getShortClassName() + " " + country);
        }
        assertTrue(opened.toString(), opened.contains(".NewResultCountryActivity cambodia"));
        assertTrue(opened.toString(), opened.contains(".NewResultCountryActivity china"));
        assertTrue(opened.toString(), opened.contains(".LivePredictionCountryActivity japan"));
    }

    /**
     * Builds a message from a bundle whose "from" key holds the topic path.
     */
    private static RemoteMessage message(String from) {
        Bundle bundle = new Bundle();
        bundle.putString("from", from);
        return new RemoteMessage(bundle);
    }

    /** Premium lasts until the stored end passes. */
    @Test
    public void premiumEndsWhenEndPasses() {
        // Premium is kept per country under the "<country>_premium_end" key. An end one hour ahead
        // makes only japan premium, and an end 1 ms in the past ends it.
        assertFalse(Util.isPremium(context, "japan"));
        Util.writeEncrypted(context, "japan_premium_end", System.currentTimeMillis() + 3600000L);
        assertTrue(Util.isPremium(context, "japan"));
        assertFalse(Util.isPremium(context, "china"));
        Util.writeEncrypted(context, "japan_premium_end", System.currentTimeMillis() - 1);
        assertFalse(Util.isPremium(context, "japan"));
    }

    /** Settings: each type reads back, nothing is stored in plain text, absent or unreadable gives the default. */
    @Test
    public void encryptedSettingsReadBack() {
        // Each write uses the overload for its type, and each read passes a default of the same
        // type.
        Util.writeEncrypted(context, "s", "plain words");
        Util.writeEncrypted(context, "i", 4242);
        Util.writeEncrypted(context, "l", 1234567890123L);
        Util.writeEncrypted(context, "d", 3.25);
        Util.writeEncrypted(context, "b", true);
        assertEquals("plain words", Util.readEncrypted(context, "s", "x"));
        assertEquals(4242, Util.readEncrypted(context, "i", 0));
        assertEquals(1234567890123L, Util.readEncrypted(context, "l", 0L));
        assertEquals(3.25, Util.readEncrypted(context, "d", 0.0), 0);
        assertTrue(Util.readEncrypted(context, "b", false));
        // Every stored value in the "settings" preferences must differ from all of the plain forms
        // written above.
        for (Object value : context.getSharedPreferences("settings", 0).getAll().values()) {
            for (String plain : new String[]{"plain", "4242", "1234567890123", "3.25", "true"}) {
                assertFalse(value + " holds " + plain, value.toString().contains(plain));
            }
        }
        // For each type, an absent key gives back the default passed in.
        assertEquals("x", Util.readEncrypted(context, "none", "x"));
        assertEquals(7, Util.readEncrypted(context, "none", 7));
        assertEquals(8L, Util.readEncrypted(context, "none", 8L));
        assertEquals(1.5, Util.readEncrypted(context, "none", 1.5), 0);
        assertTrue(Util.readEncrypted(context, "none", true));
        // A raw "12" written straight into the preferences cannot be read as an encrypted value,
        // so the read falls back to the default 5.
        context.getSharedPreferences("settings", 0).edit().putString("raw", "12").commit();
        assertEquals(5, Util.readEncrypted(context, "raw", 5));
    }

    /** Random digits never take an excluded value, and every allowed one comes up. */
    @Test
    public void randomNumbersSkipExcluded() {
        Set<Integer> seen = new HashSet<>();
        for (int i = 0; i < 500; i++) {
            // Range 1 to 9 minus 2, 3, 5 and 7 leaves 1, 4, 6, 8 and 9, which 500 draws must all
            // hit. generateRandomNumber, given the excluded digits 0 to 6 and 8, may return only 7
            // or 9.
            int number = Util.getRandomNumber(1, 9, 2, 3, 5, 7);
            assertTrue(String.valueOf(number), number >= 1 && number <= 9 && number != 2 && number != 3 && number != 5 && number != 7);
            seen.add(number);
            int digit = Util.generateRandomNumber(new int[]{0, 1, 2, 3, 4, 5, 6, 8});
            assertTrue(String.valueOf(digit), digit == 7 || digit == 9);
        }
        assertEquals(5, seen.size());
        // Excluding both values of the range 1 to 2 leaves nothing to pick, which must throw
        // IllegalArgumentException.
        assertThrows(IllegalArgumentException.class, () -> Util.getRandomNumber(1, 2, 1, 2));
    }

    /** Requests: a 404 and a malformed URL still reach the listener on the main thread. */
    @Test
    public void failedRequestsStillAnswer() throws Exception {
        TestSupport.serve(folder.getRoot());
        final String[] answers = new String[2];
        final Thread main = Thread.currentThread();
        // The first listener stores the response only when it is called on the test's own thread,
        // and otherwise stores "off main". The 404 must arrive as "not found", and the request
        // with no URL must still answer.
        Util.get(context, response -> answers[0] = Thread.currentThread() == main ? response : "off main", "https://backend.example/apps/live4d/public/nothing/json");
        Util.get(context, response -> answers[1] = response, "");
        TestSupport.waitFor(() -> answers[0] != null && answers[1] != null);
        assertEquals("not found", answers[0]);
        assertEquals("", answers[1]);
    }

    /** Location: with no last fix both providers are watched until each gives one, and only the first is passed on. */
    @Test
    public void locationUpdatesStopAfterFirstFix() {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        List<Double> fixes = new ArrayList<>();
        home.getLocation((latitude, longitude) -> fixes.add(latitude));
        // With no last fix, home registers one listener for each of the two providers.
        assertEquals(2, shadowOf(manager).getLocationUpdateListeners().size());
        for (String provider : new String[]{"gps", "network"}) {
            Location location = new Location(provider);
            // The latitude is the provider name's length, so gps gives 3.0 and network gives 7.0.
            // The single 3.0 shows that only the first fix was passed on, and both listeners must
            // then be removed.
            location.setLatitude(provider.length());
            shadowOf(manager).simulateLocation(location);
        }
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Collections.singletonList(3.0), fixes);
        assertTrue(shadowOf(manager).getLocationUpdateListeners().isEmpty());
    }
}
