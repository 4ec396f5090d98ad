/*
 * Robolectric tests of the remaining screens: the help dialog, the prediction machine's generated
 * numbers and share text, the hiding of recent live predictions without premium, and the dream
 * book pager. Each test serves its temporary folder through the backend stub, builds an activity,
 * and checks views, the latest ShadowDialog, or the intents the activity started. notPremium
 * clears the static subscribing flag and the billing test state before each test.
 */
package com.syrevan.live4dresult.prediksi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.android.billingclient.api.BillingClient;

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
import java.util.Calendar;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

@RunWith(RobolectricTestRunner.class)
public class ScreensTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Before
    public void notPremium() {
        Constants.IS_SUBSCRIBING = false;
        BillingClient.resetForTest();
    }

    /**
     * Casts the found view to TextView, so it throws ClassCastException for any other view type.
     */
    private static String text(android.app.Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** Drawer > help shows the bundled help text rendered from HTML. */
    @Test
    public void helpShowsAssetText() throws Exception {
        TestSupport.serve(folder.getRoot());
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        home.openMenu();
        // performIdentifierAction fires the help item as if it were chosen from the drawer menu.
        home.navigationView.getMenu().performIdentifierAction(R.id.help, 0);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        String help = ((TextView) dialog.findViewById(R.id.help_content)).getText().toString();
        assertTrue(help, help.contains("Live 4D Result shows the latest 4D results"));
        // The absence of paragraph tags shows that the HTML was rendered rather than shown as
        // source.
        assertFalse(help.contains("<p>"));
    }

    /** Four typed digits, a tap on the machine and its spin give the numbers, which share sends. */
    @Test
    public void predictionMachineSpinsAndShares() throws Exception {
        TestSupport.serve(folder.getRoot());
        PredictionCountryActivity activity = Robolectric.buildActivity(PredictionCountryActivity.class,
                new Intent().putExtra("country_name", "cambodia")).setup().get();
        assertNotNull(activity.menu);
        EditText field = activity.findViewById(R.id.last_number);
        // Three digits leave the field editable, while the fourth fills it and disables it, and
        // the result view shows all four.
        field.append("123");
        assertTrue(field.isEnabled());
        field.append("4");
        assertFalse(field.isEnabled());
        assertEquals("1234", text(activity, R.id.result));

        ((ImageView) activity.findViewById(R.id.settings)).performClick();
        TestSupport.runFor(2500);
        assertTrue(activity.menu.findItem(R.id.share).isVisible());
        shadowOf(activity).clickMenuItem(R.id.share);
        Intent chooser = TestSupport.nextStarted(activity);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        String body = ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT);
        // The number must be 7 followed by three digits from 1 to 9, and the distinct-character
        // count of 4 makes all four digits differ. The AS digit is then 7 and the KOP digit is the
        // number's second digit, in both the views and the share text.
        Matcher number = Pattern.compile("4D Numbers : (7[1-9]{3})\n").matcher(body);
        assertTrue(body, number.find());
        String result = number.group(1);
        assertEquals(4, result.chars().distinct().count());
        assertEquals("7", text(activity, R.id.as_numbers_1));
        assertEquals(result.substring(1, 2), text(activity, R.id.kop_numbers_2));
        assertTrue(body, body.contains("AS Numbers : 7XXX\nKOP Numbers : X" + result.charAt(1) + "XX\n"));
        // "21" is "12" reversed and "01" is "10" reversed, so that slot takes "03".
        assertTrue(body, body.contains("2D BB Numbers : 10 12 14 16 18 03 23 25 27 29\n"));

        // Appending further digits and spinning again must give a new 2D BB list, here without
        // swapped slots: the even row 00 to 08 and the odd row 51 to 59.
        field.append("0005");
        ((ImageView) activity.findViewById(R.id.settings)).performClick();
        TestSupport.runFor(2500);
        shadowOf(activity).clickMenuItem(R.id.share);
        chooser = TestSupport.nextStarted(activity);
        body = ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT);
        assertTrue(body, body.contains("2D BB Numbers : 00 02 04 06 08 51 53 55 57 59\n"));
    }

    /** Without premium the live-predictions dialog lists past predictions but not the last three days. */
    @Test
    public void livePredictionsHideLastThreeDays() throws Exception {
        // Builds five entries dated 0, 1, 2, 3 and 9 days back, with numbers 1000 to 1004 and the
        // same Indonesian weekday.
        File data = TestSupport.serve(folder.getRoot());
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        String[] days = new String[5];
        int[] ago = {0, 1, 2, 3, 9};
        StringBuilder json = new StringBuilder("[");
        for (int i = 0; i < ago.length; i++) {
            Calendar calendar = Calendar.getInstance();
            calendar.add(Calendar.DATE, -ago[i]);
            days[i] = format.format(calendar.getTime());
            json.append(i > 0 ? "," : "").append("{\"date\":\"").append(days[i])
                    .append("\",\"hari\":\"Senin\",\"nomor\":\"").append(1000 + i).append("\",\"table_type\":\"1\"}");
        }
        TestSupport.put(data, "apps/live2d/public/taiwan/prediksi/past/json", json.append("]").toString());
        LivePredictionActivity activity = Robolectric.buildActivity(LivePredictionActivity.class).setup().get();
        // button_4 opens the dialog whose list comes from taiwan's past data, the only list served
        // here.
        activity.findViewById(R.id.button_4).performClick();
        TestSupport.runFor(1000);
        TestSupport.waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog);
        LinearLayout dates = ShadowDialog.getLatestDialog().findViewById(R.id.dates);
        // Only the entries 3 and 9 days back remain. The label's weekday is the English form of
        // the hari field, not the weekday of the date, since both entries show Monday.
        assertEquals(2, dates.getChildCount());
        assertEquals(days[3] + " (Monday)", ((TextView) dates.getChildAt(0).findViewById(R.id.prediction)).getText().toString());
        assertEquals(days[4] + " (Monday)", ((TextView) dates.getChildAt(1).findViewById(R.id.prediction)).getText().toString());
    }

    /** Prev and next wrap, the page list selects a page, a tap opens it full size. */
    @Test
    public void dreamBooksWrapSelectAndOpen() throws Exception {
        TestSupport.serve(folder.getRoot());
        DreamBooksActivity activity = Robolectric.buildActivity(DreamBooksActivity.class).setup().get();
        TextView page = activity.findViewById(R.id.page);
        // Pages are two-digit numbers from 00 to 99. prev from 00 wraps to 99, and next from 99
        // wraps back to 00.
        assertEquals("00", page.getText().toString());
        activity.prev(null);
        assertEquals("99", page.getText().toString());
        activity.next(null);
        assertEquals("00", page.getText().toString());

        page.performClick();
        ListView list = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        // The row view at position 42 is built through the adapter so it can be passed as the
        // clicked view, which selects page 42.
        list.performItemClick(list.getAdapter().getView(42, null, list), 42, 42);
        assertEquals("42", page.getText().toString());

        activity.findViewById(R.id.img).performClick();
        Intent intent = TestSupport.nextStarted(activity);
        assertEquals(ViewImageActivity.class.getName(), intent.getComponent().getClassName());
        // The opened asset path is dreambooks/ plus the page and .jpg, and the viewer must load it
        // into a drawable.
        assertEquals("dreambooks/42.jpg", intent.getStringExtra("asset_path"));
        ViewImageActivity view = Robolectric.buildActivity(ViewImageActivity.class, intent).setup().get();
        assertNotNull(((ImageView) view.findViewById(R.id.image)).getDrawable());
    }
}
