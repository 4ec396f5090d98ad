/*
 * Robolectric tests of premium access. The settings switches store per-country flags and queue
 * topic subscribe or unsubscribe operations, rewarded videos count toward a free premium day, and
 * a purchase handed to the billing client is recorded by the backend and grants premium. Each test
 * points the backend stub at its temporary folder, writes a one-entry past-predictions list under
 * the country's URL path, builds the activity, and drives it through dialogs found with
 * ShadowDialog. The helpers poll the main looper for dialogs and read the Firebase app-id
 * preferences file as a queue of topic operations.
 */
package com.syrevan.live4dresult.prediksi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.accounts.AccountManager;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.Switch;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.Purchase;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.reward.RewardedVideoAdListener;
import com.google.firebase.FirebaseApp;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class PremiumTest {
    /**
     * A single past prediction in the backend's JSON shape, enough for the prediction dialogs to
     * load a list.
     */
    private static final String PAST = "[{\"date\":\"2020-01-02\",\"hari\":\"Kamis\",\"nomor\":\"1234\",\"table_type\":\"1\"}]";

    /**
     * Each test gets a fresh data root. The subscribing test also reads recorded.txt from it to
     * see what reached the backend.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * Runs both before and after each test, because Constants.IS_SUBSCRIBING is static and the
     * billing client's test state would otherwise carry over into other tests in the same JVM.
     */
    @Before
    @After
    public void notPremium() {
        Constants.IS_SUBSCRIBING = false;
        BillingClient.resetForTest();
    }

    /** New-result switches store and (un)subscribe their topic; prediction switches need premium. */
    @Test
    public void settingsSwitches() throws Exception {
        // serve returns the same folder, and put lays the china past list out in it by URL path
        // for the settings screen to load.
        File data = TestSupport.serve(folder.getRoot());
        TestSupport.put(data, "apps/live2d/public/china/prediksi/past/json", PAST);
        SettingsActivity activity = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        Switch newResult = activity.findViewById(R.id.settings_2);
        assertTrue(newResult.isChecked());
        newResult.performClick();
        // Each read passes the opposite of the expected value as its default, so it can only pass
        // if the click really stored the value; the read after the second click does the same in
        // reverse.
        assertFalse(Util.readEncrypted(activity, "china_new_result", true));
        // Topic changes are written asynchronously, so this polls until the last U! entry for
        // china_4d sits after the last S! entry, and then the reverse after the second click.
        TestSupport.waitFor(() -> queuedLast("U!/topics/china_4d", "S!/topics/china_4d"));
        newResult.performClick();
        assertTrue(Util.readEncrypted(activity, "china_new_result", false));
        TestSupport.waitFor(() -> queuedLast("S!/topics/china_4d", "U!/topics/china_4d"));

        // Without premium, turning predictions on opens a dialog with a subscribe button, leaves
        // the switch off and stores nothing.
        Switch prediction = activity.findViewById(R.id.settings_6);
        prediction.performClick();
        AlertDialog dialog = awaitDialog();
        assertFalse(prediction.isChecked());
        assertTrue(dialog.findViewById(R.id.subscribe) != null);
        assertFalse(Util.readEncrypted(activity, "china_prediction", false));
        dialog.dismiss();

        // An end one hour ahead (3600000 ms) makes china premium, so the same click now turns the
        // switch on and stores the flag.
        Util.writeEncrypted(activity, "china_premium_end", System.currentTimeMillis() + 3600000L);
        prediction.performClick();
        assertTrue(prediction.isChecked());
        assertTrue(Util.readEncrypted(activity, "china_prediction", false));
    }

    /** A failed load grants nothing; one rewarded video leaves one, two give a free day. */
    @Test
    public void freeDayByVideos() throws Exception {
        LivePredictionActivity activity = openJapanDialog();
        dialog().findViewById(R.id.free).performClick();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.subscribe_container).getVisibility());
        TextView remaining = activity.findViewById(R.id.remaining_videos);
        ((ViewGroup) remaining.getParent()).getChildAt(1).performClick();
        // Clicking shows a loading dialog while the ad loads; once it hides, the load has ended.
        Dialog loading = ShadowDialog.getLatestDialog();
        TestSupport.waitFor(() -> !loading.isShowing());
        RewardedVideoAdListener listener = MobileAds.getRewardedVideoAdInstance(activity).getRewardedVideoAdListener();
        // Closing the ad without onRewarded first stands for a video not watched through and must
        // grant nothing.
        listener.onRewardedVideoAdClosed();
        assertFalse(Util.isPremium(activity, "japan"));

        listener.onRewarded(null);
        listener.onRewardedVideoAdClosed();
        // One reward leaves the counter text starting with "1 ", with no premium and no activity
        // started.
        assertTrue(remaining.getText().toString().startsWith("1 "));
        assertFalse(Util.isPremium(activity, "japan"));
        assertNull(TestSupport.nextStarted(activity));

        listener.onRewarded(null);
        listener.onRewardedVideoAdClosed();
        assertTrue(Util.isPremium(activity, "japan"));
        // The second reward grants premium and resets the watched count to 0. The default of -1
        // makes a missing key fail the check, and the japan country screen is started.
        assertEquals(0, Util.readEncrypted(activity, "live_prediction_japan_ads_watched", -1));
        Intent next = TestSupport.nextStarted(activity);
        assertEquals(LivePredictionCountryActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("japan", next.getStringExtra("country"));
    }

    /** Choosing a plan buys nothing from the stand-in; a handed-in purchase is sent and grants premium. */
    @Test
    public void subscribing() throws Exception {
        LivePredictionActivity activity = openJapanDialog();
        // The permission is granted before the click so the subscribe path reaches the account
        // picker, which is started for a result with request code 1.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.GET_ACCOUNTS);
        dialog().findViewById(R.id.subscribe).performClick();
        ShadowActivity.IntentForResult picker = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(1, picker.requestCode);

        // With no purchase available, choosing a plan leaves premium and IS_SUBSCRIBING unset, and
        // the absent recorded.txt shows nothing reached the backend.
        choosePlan(activity, picker.intent);
        assertFalse(Util.isPremium(activity, "japan"));
        assertFalse(Constants.IS_SUBSCRIBING);
        assertFalse(new File(folder.getRoot(), "recorded.txt").exists());

        // A monthly purchase with order ID GPA.1 is handed to the billing client, then the same
        // picker result is replayed.
        BillingClient.handPurchaseForTest(new Purchase("{\"productId\":\"live_prediction_monthly\",\"orderId\":\"GPA.1\","
                + "\"purchaseTime\":1,\"purchaseState\":1,\"purchaseToken\":\"t\"}", ""));
        choosePlan(activity, picker.intent);
        // IS_SUBSCRIBING turning true marks the purchase as handled; recorded.txt must then hold
        // the subscribe request with the account and the order ID.
        TestSupport.waitFor(() -> Constants.IS_SUBSCRIBING);
        String recorded = new String(Files.readAllBytes(new File(folder.getRoot(), "recorded.txt").toPath()));
        assertTrue(recorded.contains("subscribe?email=user@example.com") && recorded.contains("GPA.1"));
        assertTrue(Util.isPremium(activity, "japan"));
        assertEquals("japan", TestSupport.nextStarted(activity).getStringExtra("country"));
    }

    /**
     * Serves japan's past list, opens japan's prediction dialog, lets 1000 ms of looper time pass
     * for the request and animations, then waits until the dialog shows. Callers rely on it being
     * the latest ShadowDialog.
     */
    private LivePredictionActivity openJapanDialog() throws Exception {
        File data = TestSupport.serve(folder.getRoot());
        TestSupport.put(data, "apps/live2d/public/japan/prediksi/past/json", PAST);
        LivePredictionActivity activity = Robolectric.buildActivity(LivePredictionActivity.class).setup().get();
        activity.openPrediction3(null);
        TestSupport.runFor(1000);
        awaitDialog();
        return activity;
    }

    /**
     * Answers the account picker with RESULT_OK and an account name, expects four plans in the
     * dialog's list, picks the first, then idles the main looper a few times so the posted
     * follow-up work runs.
     */
    private void choosePlan(Activity activity, Intent picker) throws Exception {
        shadowOf(activity).receiveResult(picker, Activity.RESULT_OK,
                new Intent().putExtra(AccountManager.KEY_ACCOUNT_NAME, "user@example.com"));
        ListView plans = dialog().getListView();
        assertEquals(4, plans.getCount());
        plans.performItemClick(plans.getChildAt(0), 0, 0);
        for (int i = 0; i < 3; i++) {
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /**
     * The dialog only appears after background loading, so this polls until the latest dialog is a
     * showing AlertDialog.
     */
    private static AlertDialog awaitDialog() throws Exception {
        TestSupport.waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing());
        return dialog();
    }

    private static AlertDialog dialog() {
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    /**
     * lastIndexOf gives -1 when a string is absent. An operation never queued therefore loses to
     * any present other, and with neither present the result is false.
     */
    private static boolean queuedLast(String operation, String other) {
        String queue = topicQueue();
        return queue.lastIndexOf(operation) > queue.lastIndexOf(other);
    }

    /**
     * Reads the Firebase app-id shared preferences XML as raw text. A missing file or a read error
     * gives an empty queue, so waitFor keeps polling until its timeout.
     */
    private static String topicQueue() {
        File prefs = new File(FirebaseApp.getInstance().getApplicationContext().getDataDir(), "shared_prefs/com.google.android.gms.appid.xml");
        try {
            return prefs.exists() ? new String(Files.readAllBytes(prefs.toPath())) : "";
        } catch (java.io.IOException e) {
            return "";
        }
    }
}
