/*
 * Robolectric tests for moving between screens: the home buttons, the drawer items, and the live
 * and past prediction flows, which read JSON stubs from a temporary folder. IS_SUBSCRIBING is
 * reset before each test, so premium comes only from a stored end time that a test writes. Started
 * intents are taken with TestSupport.nextStarted, and TestSupport.follow builds the activity that
 * an intent points at, so the next screen can be checked inside Robolectric.
 */
package com.syrevan.live4dresult.prediksi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.view.GravityCompat;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.text.SimpleDateFormat;

@RunWith(RobolectricTestRunner.class)
public class NavigationTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Before
    public void setUp() {
        // IS_SUBSCRIBING is static and shared between tests; a true left behind by another test
        // would make Util.isPremium return true for every country.
        Constants.IS_SUBSCRIBING = false;
    }

    /** Each home button opens its section and the menu button opens the drawer. */
    @Test
    public void homeButtonsOpenSections() {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        int[] buttons = {R.id.home_new_result, R.id.home_past_result, R.id.home_prediction_machine, R.id.home_live_predictions,
                R.id.home_past_predictions, R.id.home_dream_books, R.id.home_settings};
        Class<?>[] screens = {NewResultActivity.class, PastResultActivity.class, PredictionActivity.class, LivePredictionActivity.class,
                PastPredictionActivity.class, DreamBooksActivity.class, SettingsActivity.class};
        for (int i = 0; i < buttons.length; i++) {
            // Each click is checked right away, so nextStarted has to return the intent from that
            // click, in button order.
            home.findViewById(buttons[i]).performClick();
            assertEquals(screens[i].getName(), TestSupport.nextStarted(home).getComponent().getClassName());
        }
        home.findViewById(R.id.home_menu).performClick();
        // The drawer opens with an animation. Twenty rounds of 50 ms each, with computeScroll
        // advancing the settle, bring it to the open state before the check.
        for (int i = 0; i < 20; i++) {
            TestSupport.runFor(50);
            home.drawer.computeScroll();
        }
        TestSupport.runFor(100);
        assertTrue(home.drawer.isDrawerOpen(GravityCompat.START));
    }

    /** Drawer items home, past result, past predictions open their screens; rate us opens the store. */
    @Test
    public void drawerItemsOpenScreens() {
        NewResultActivity screen = Robolectric.buildActivity(NewResultActivity.class).setup().get();
        int[] items = {R.id.home, R.id.past_result, R.id.past_predictions};
        Class<?>[] screens = {HomeActivity.class, PastResultActivity.class, PastPredictionActivity.class};
        for (int i = 0; i < items.length; i++) {
            // performIdentifierAction runs the item's handler just as a tap would.
            screen.navigationView.getMenu().performIdentifierAction(items[i], 0);
            assertEquals(screens[i].getName(), TestSupport.nextStarted(screen).getComponent().getClassName());
        }
        screen.navigationView.getMenu().performIdentifierAction(R.id.rate_us, 0);
        Intent store = TestSupport.nextStarted(screen);
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        String uri = store.getDataString();
        // Both the market: scheme and the web listing are accepted, because Util.openPlaystore
        // falls back to the web when no app handles market:; the uri is the message shown on
        // failure.
        assertTrue(uri, (uri.startsWith("market://") || uri.contains("play.google.com")) && uri.endsWith("id=" + screen.getPackageName()));
    }

    /** With premium, the china button opens the live prediction screen with the stub's prediction. */
    @Test
    public void livePredictionShowsPrediction() throws Exception {
        File data = TestSupport.serve(folder.getRoot());
        // With no language stored, Util.getDayNameInLocale reads "en", so "Kamis" is expected as
        // "Thursday".
        TestSupport.put(data, "apps/live2d/public/china/prediksi/json", "{\"date\":\"2026-03-05\",\"hari\":\"Kamis\",\"nomor\":\"5831\",\"table_type\":\"live\"}");
        LivePredictionActivity live = Robolectric.buildActivity(LivePredictionActivity.class).setup().get();
        // Stores an end time one hour ahead under "china_premium_end", so Util.isPremium for
        // "china" is true before the china button is tapped.
        Util.writeEncrypted(live, "china_premium_end", System.currentTimeMillis() + 3600000L);
        live.openPrediction2(live.findViewById(R.id.button_2));
        TestSupport.runFor(1000);
        final LivePredictionCountryActivity screen = TestSupport.follow(live);
        assertEquals("china", screen.getIntent().getStringExtra("country"));
        // The number from "nomor" is set in the same listener call as the date and after it, so
        // once it shows, the date can be asserted straight away.
        TestSupport.waitFor(() -> "5831".equals(((TextView) screen.findViewById(R.id.prediction)).getText().toString()));
        assertEquals("2026-03-05 (Thursday)", ((TextView) screen.findViewById(R.id.date)).getText().toString());
        assertEquals(screen.getString(R.string.china) + " 4D", ((TextView) screen.findViewById(R.id.country_name)).getText().toString());
        // The flag is checked by the resource it was created from, which showCountry sets for
        // "china".
        assertEquals(R.drawable.china, shadowOf(((ImageView) screen.findViewById(R.id.flag)).getDrawable()).getCreatedFromResId());
    }

    /** Past predictions of cambodia leave today's out when not premium; the chosen one is shown. */
    @Test
    public void pastPredictionOpensChosenOne() throws Exception {
        File data = TestSupport.serve(folder.getRoot());
        // today uses the same yyyy-MM-dd form as the stub dates, so the first entry counts as
        // today's prediction.
        String today = new SimpleDateFormat("yyyy-MM-dd").format(System.currentTimeMillis());
        TestSupport.put(data, "apps/live2d/public/cambodia/prediksi/past/json", "[{\"date\":\"" + today + "\",\"hari\":\"Senin\",\"nomor\":\"1111\",\"table_type\":\"live\"},"
                + "{\"date\":\"2020-01-09\",\"hari\":\"Kamis\",\"nomor\":\"4927\",\"table_type\":\"live\"},"
                + "{\"date\":\"2020-01-08\",\"hari\":\"Rabu\",\"nomor\":\"3816\",\"table_type\":\"live\"}]");
        PastPredictionActivity past = Robolectric.buildActivity(PastPredictionActivity.class).setup().get();
        past.openCountry1(past.findViewById(R.id.button_1));
        TestSupport.runFor(1000);
        TestSupport.waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing());
        LinearLayout dates = ShadowDialog.getLatestDialog().findViewById(R.id.dates);
        // Three entries arrive, but without premium today's is left out, leaving two rows.
        assertEquals(2, dates.getChildCount());
        // Row 0 is therefore the second stub entry, with the number "4927" and the day "Kamis".
        dates.getChildAt(0).findViewById(R.id.select).performClick();
        PastPredictionCountryActivity screen = TestSupport.follow(past);
        // The line is built from the "date" and "day" extras, with "Kamis" turned into "Thursday"
        // for the default language.
        assertEquals("2020-01-09 (Thursday)", ((TextView) screen.findViewById(R.id.date)).getText().toString());
        assertEquals("4927", ((TextView) screen.findViewById(R.id.prediction)).getText().toString());
        assertEquals(screen.getString(R.string.cambodia) + " 4D", ((TextView) screen.findViewById(R.id.country_name)).getText().toString());
    }
}
