/*
 * Robolectric tests that drive the result and banner screens against JSON stubs kept in a
 * temporary folder. Each test writes a stub with TestSupport.put under the path the screen
 * requests, starts the activity, and polls with TestSupport.waitFor until the reply reaches the
 * views, because replies arrive asynchronously. Rewriting a stub and then refreshing checks that a
 * screen fetches again rather than keeping its first reply. Started activities are read back
 * through TestSupport.nextStarted and TestSupport.follow.
 */
package com.syrevan.live4dresult.prediksi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;

@RunWith(RobolectricTestRunner.class)
public class BannerAndPastResultTest {
    /**
     * Each test gets a new folder, removed afterwards, so stubs from one test never reach another.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private static String text(android.app.Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * Joins the text of the given views in order. The result screens show one digit per view, so
     * four ids give a four-character string.
     */
    private static String digits(android.app.Activity activity, int... ids) {
        StringBuilder digits = new StringBuilder();
        for (int id : ids) {
            digits.append(text(activity, id));
        }
        return digits.toString();
    }

    /** The draw date gets its weekday, refresh refetches, a short value leaves the last digit "X". */
    @Test
    public void newResultDateRefreshAndShortValue() throws Exception {
        // data is the folder that the stubs are written into.
        File data = TestSupport.serve(folder.getRoot());
        String path = "apps/live4d/public/japan/result/json";
        TestSupport.put(data, path, "{\"date\":\"05-03-2026\",\"day\":\"Kamis\",\"nilai\":\"4821\"}");
        NewResultCountryActivity activity = Robolectric.buildActivity(NewResultCountryActivity.class,
                new Intent().putExtra("country_name", "japan")).setup().get();
        int[] ids = {R.id.new_result_1, R.id.new_result_2, R.id.new_result_3, R.id.new_result_4};
        // Waits for all four digits; the date and name are asserted only once they have appeared.
        TestSupport.waitFor(() -> digits(activity, ids).equals("4821"));
        // The stub's Indonesian "Kamis" is expected as the short English "Thu".
        assertEquals("05-03-2026 (Thu)", text(activity, R.id.date));
        assertEquals("Japan 4D", text(activity, R.id.country_name));

        TestSupport.put(data, path, "{\"date\":\"06-03-2026\",\"day\":\"Jumat\",\"nilai\":\"7390\"}");
        // The same path now holds a new reply, and the refresh item has to request it again for
        // the digits to change.
        shadowOf(activity).clickMenuItem(R.id.refresh);
        TestSupport.waitFor(() -> digits(activity, ids).equals("7390"));
        assertEquals("06-03-2026 (Fri)", text(activity, R.id.date));

        TestSupport.put(data, path, "{\"date\":\"07-03-2026\",\"day\":\"Sabtu\",\"nilai\":\"123\"}");
        shadowOf(activity).clickMenuItem(R.id.refresh);
        // A three-digit value fills only the first three views and the screen is expected to put
        // "X" in the fourth, so the test waits for the third digit and then checks all four.
        TestSupport.waitFor(() -> text(activity, R.id.new_result_3).equals("3"));
        assertEquals("123X", digits(activity, ids));
    }

    /** A country's past draws are listed with date and day; a tap shows that draw's digits. */
    @Test
    public void pastResultDialogOpensDraw() throws Exception {
        File data = TestSupport.serve(folder.getRoot());
        TestSupport.put(data, "apps/live4d/public/china/result/past/json",
                "[{\"date\":\"04-03-2026\",\"day\":\"Rabu\",\"nilai\":\"5521\"},"
                        + "{\"date\":\"03-03-2026\",\"day\":\"tuesday\",\"nilai\":\"0907\"}]");
        PastResultActivity activity = Robolectric.buildActivity(PastResultActivity.class).setup().get();
        // button_2 is expected to pick china, the only country that has a stub here.
        activity.findViewById(R.id.button_2).performClick();
        // Gives queued work time to run before polling for the dialog.
        TestSupport.runFor(1000);
        TestSupport.waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog);
        LinearLayout dates = ShadowDialog.getLatestDialog().findViewById(R.id.dates);
        assertEquals(2, dates.getChildCount());
        // Indonesian "Rabu" and lowercase English "tuesday" both come back as capitalized English,
        // in the order the stub lists them.
        assertEquals("04-03-2026 (Wednesday)", ((TextView) dates.getChildAt(0).findViewById(R.id.result)).getText().toString());
        assertEquals("03-03-2026 (Tuesday)", ((TextView) dates.getChildAt(1).findViewById(R.id.result)).getText().toString());

        // Tapping the second row has to open that draw with its own value, "0907", keeping the
        // leading zero.
        dates.getChildAt(1).findViewById(R.id.select).performClick();
        PastResultCountryActivity draw = TestSupport.follow(activity);
        assertEquals("China 4D", text(draw, R.id.country_name));
        assertEquals("0907", digits(draw, R.id.past_result_1, R.id.past_result_2, R.id.past_result_3, R.id.past_result_4));
    }

    /** The screen's banner image is loaded by Glide and a tap opens its link. */
    @Test
    public void bannerShowsImageAndOpensLink() throws Exception {
        File data = TestSupport.serve(folder.getRoot());
        // The banner request uses a numbered path. "gambar" holds the image address and "url" the
        // link to open on a tap.
        TestSupport.put(data, "api/getIklan/56",
                "{\"gambar\":\"https://ads.example/img/banner.png\",\"url\":\"https://ads.example/promo\"}");
        new File(data, "img").mkdirs();
        // The image file is copied under img/ so that the address in "gambar" can be answered from
        // the stub folder.
        Files.copy(Paths.get("stubs/data/img/banner.png"), new File(data, "img/banner.png").toPath());
        NewResultActivity activity = Robolectric.buildActivity(NewResultActivity.class).setup().get();
        ImageView banner = activity.findViewById(R.id.custom_ad);
        // A drawable appears only after Glide has loaded the image.
        TestSupport.waitFor(() -> banner.getDrawable() != null);

        banner.performClick();
        // The tap has to start an ACTION_VIEW intent for the "url" field.
        Intent intent = TestSupport.nextStarted(activity);
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals("https://ads.example/promo", intent.getDataString());
    }

    /** A banner whose reply has no link does nothing on a tap. */
    @Test
    public void bannerWithoutLinkIgnoresTap() throws Exception {
        File data = TestSupport.serve(folder.getRoot());
        // Only "gambar" is given, so the reply has no link.
        TestSupport.put(data, "api/getIklan/61", "{\"gambar\":\"https://ads.example/img/banner.png\"}");
        PredictionActivity activity = Robolectric.buildActivity(PredictionActivity.class).setup().get();
        ImageView banner = activity.findViewById(R.id.custom_ad);
        // Waits for the click listener rather than the image, because this test supplies no image
        // file to load.
        TestSupport.waitFor(banner::hasOnClickListeners);
        // checkActivities(true) makes Robolectric throw for an intent that no activity can handle,
        // so any launch attempt fails the test instead of passing unnoticed.
        shadowOf(activity.getApplication()).checkActivities(true);
        banner.performClick();
        // nextStarted returns null when nothing was started.
        assertNull(TestSupport.nextStarted(activity));
    }
}
