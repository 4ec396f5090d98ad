/*
 * Static helpers used across the app. They cover an encrypted store over one SharedPreferences
 * file, HTTP GET and POST run on a new thread with the reply handed back on the main thread, JSON
 * getters that tolerate null, notifications, the premium check, native ads, weekday translation,
 * random digits, language switching and opening the store listing. Every typed readEncrypted and
 * writeEncrypted overload goes through the String pair, which goes through crypt, so each value is
 * stored as text. isPremium and getDayNameInLocale both read their values through that same store.
 */
package com.syrevan.live4dresult.prediksi;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.util.Base64;
import android.util.Log;
import android.widget.Toast;

import androidx.core.app.NotificationCompat;

import com.google.android.ads.nativetemplates.TemplateView;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.formats.UnifiedNativeAd;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Random;
import java.util.concurrent.atomic.AtomicInteger;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import org.json.JSONObject;

/**
 * Static helpers shared by the activities and the messaging service.
 */
public class Util {
    private static final String TAG = "Live4DPrediksi";
    private static final String PREFERENCES = "settings";
    /**
     * Seeded from the clock and cast to int, so the first id may be any int, negative included.
     * getAndIncrement hands out consecutive ids safely across threads and wraps past
     * Integer.MAX_VALUE.
     */
    private static final AtomicInteger NOTIFICATION_ID = new AtomicInteger((int) System.currentTimeMillis());

    /**
     * Both arrays list the days in the same order, Monday first, because getDayNameInLocale uses
     * one index for both.
     */
    private static final String[] ENGLISH_DAYS = {"Monday", "Tuesday", "Wednesday", "Thursday", "Friday", "Saturday", "Sunday"};
    private static final String[] INDONESIAN_DAYS = {"Senin", "Selasa", "Rabu", "Kamis", "Jumat", "Sabtu", "Minggu"};

    /**
     * Called once per request, with the body of the reply or "" after a failure.
     */
    public interface Listener {
        void onResponse(String response);
    }

    public static void log(String log) {
        Log.d(TAG, log);
    }

    /**
     * AES with a key made from the package name, then Base64, so the preferences file holds no
     * value in plain text. The key is not secret; it only keeps values from being read or edited
     * directly.
     */
    private static String crypt(Context context, int mode, String value) throws Exception {
        // SHA-256 of the package name gives 32 bytes, and only the first 16 are used, which makes
        // an AES-128 key. The key is the same on every run, so stored values stay readable.
        byte[] hash = MessageDigest.getInstance("SHA-256").digest(context.getPackageName().getBytes("UTF-8"));
        // ECB takes no IV, so the key alone is enough both to encrypt and to decrypt.
        Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
        cipher.init(mode, new SecretKeySpec(hash, 0, 16, "AES"));
        if (mode == Cipher.ENCRYPT_MODE) {
            // NO_WRAP keeps the Base64 on one line, and the decode below uses the same flag.
            return Base64.encodeToString(cipher.doFinal(value.getBytes("UTF-8")), Base64.NO_WRAP);
        }
        // Text that this method did not write, such as bad Base64 or wrong padding, throws here,
        // and readEncrypted turns that into the default.
        return new String(cipher.doFinal(Base64.decode(value, Base64.NO_WRAP)), "UTF-8");
    }

    /**
     * Every type is stored as an encrypted string. An absent or unreadable value gives the
     * default.
     */
    public static String readEncrypted(Context context, String key, String defaultValue) {
        try {
            // getString throws ClassCastException if the key holds a value that is not a string;
            // the catch below handles that too.
            String value = context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE).getString(key, null);
            return value == null ? defaultValue : crypt(context, Cipher.DECRYPT_MODE, value);
        } catch (Exception e) {
            return defaultValue;
        }
    }

    public static int readEncrypted(Context context, String key, int defaultValue) {
        try {
            // The null default makes an absent value reach parseInt as null, which throws
            // NumberFormatException and so gives defaultValue; the cast selects the String
            // overload. A stored "12x" also gives the default.
            return Integer.parseInt(readEncrypted(context, key, (String) null));
        } catch (Exception e) {
            return defaultValue;
        }
    }

    public static long readEncrypted(Context context, String key, long defaultValue) {
        try {
            // Works the same way as the int reader: an absent or non-numeric value gives
            // defaultValue.
            return Long.parseLong(readEncrypted(context, key, (String) null));
        } catch (Exception e) {
            return defaultValue;
        }
    }

    public static double readEncrypted(Context context, String key, double defaultValue) {
        try {
            // parseDouble throws NullPointerException for an absent value rather than
            // NumberFormatException; the catch covers both.
            return Double.parseDouble(readEncrypted(context, key, (String) null));
        } catch (Exception e) {
            return defaultValue;
        }
    }

    public static boolean readEncrypted(Context context, String key, boolean defaultValue) {
        String value = readEncrypted(context, key, (String) null);
        // parseBoolean never throws. Only "true", in any case, gives true, so a stored "yes" reads
        // as false rather than as the default.
        return value == null ? defaultValue : Boolean.parseBoolean(value);
    }

    public static void writeEncrypted(Context context, String key, String value) {
        try {
            // apply writes to disk in the background but updates the in-memory values at once, so
            // a readEncrypted right after this call sees the new value.
            context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE).edit()
                    .putString(key, crypt(context, Cipher.ENCRYPT_MODE, value)).apply();
        } catch (Exception e) {
            // When encryption fails nothing is stored, and any earlier value stays in place.
            log("Could not store " + key + ": " + e);
        }
    }

    public static void writeEncrypted(Context context, String key, int value) {
        // String.valueOf produces the text that the matching reader parses back.
        writeEncrypted(context, key, String.valueOf(value));
    }

    public static void writeEncrypted(Context context, String key, long value) {
        writeEncrypted(context, key, String.valueOf(value));
    }

    public static void writeEncrypted(Context context, String key, double value) {
        writeEncrypted(context, key, String.valueOf(value));
    }

    public static void writeEncrypted(Context context, String key, boolean value) {
        writeEncrypted(context, key, String.valueOf(value));
    }

    public static void get(Context context, Listener listener, String url) {
        // context is not passed on; a GET is chosen by passing null params.
        request(listener, url, null);
    }

    /**
     * params are key, value, key, value and are sent form-urlencoded.
     */
    public static void post(Context context, Listener listener, String url, String... params) {
        // params needs an even length: with an odd count params[i + 1] is out of range, and
        // request logs that and delivers "".
        request(listener, url, params);
    }

    /**
     * A GET when params is null, otherwise a POST. The body of the answer (of the error stream
     * for HTTP 400 and above) reaches the listener on the main thread. Any failure is logged and
     * gives "".
     */
    private static void request(final Listener listener, final String url, final String[] params) {
        // Each call starts its own thread for the network work, and the listener is then posted
        // back to the main thread through runLater.
        run(new Runnable() {
            @Override
            public void run() {
                String response = "";
                HttpURLConnection connection = null;
                try {
                    connection = (HttpURLConnection) new URL(url).openConnection();
                    if (params != null) {
                        StringBuilder body = new StringBuilder();
                        // Pairs are joined with '&', and each key and value is URL-encoded: params
                        // "a", "1 2", "b", "x&y" give a=1+2&b=x%26y.
                        for (int i = 0; i < params.length; i += 2) {
                            if (i > 0) {
                                body.append('&');
                            }
                            body.append(URLEncoder.encode(params[i], "UTF-8")).append('=').append(URLEncoder.encode(params[i + 1], "UTF-8"));
                        }
                        // The method, doOutput and the content type have to be set before
                        // getOutputStream, because that call opens the request.
                        connection.setRequestMethod("POST");
                        connection.setDoOutput(true);
                        connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                        OutputStream outputStream = connection.getOutputStream();
                        outputStream.write(body.toString().getBytes("UTF-8"));
                        outputStream.close();
                    }
                    // getResponseCode sends the request as a GET when no body was written. For
                    // codes of 400 and above getInputStream would throw, so the error stream is
                    // read instead, and that stream can be null when the server sent no body.
                    InputStream inputStream = connection.getResponseCode() >= 400 ? connection.getErrorStream() : connection.getInputStream();
                    if (inputStream != null) {
                        ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
                        // Reads in 8 KB chunks until -1 and decodes the whole body as UTF-8 in one
                        // step, so multi-byte characters that span two chunks stay intact.
                        byte[] bytes = new byte[8192];
                        int read;
                        while ((read = inputStream.read(bytes)) != -1) {
                            outputStream.write(bytes, 0, read);
                        }
                        inputStream.close();
                        response = new String(outputStream.toByteArray(), "UTF-8");
                    }
                } catch (Exception e) {
                    log("Request to " + url + " failed: " + e);
                } finally {
                    // connection is still null when the URL cannot be opened, so the check avoids
                    // a second exception here.
                    if (connection != null) {
                        connection.disconnect();
                    }
                }
                // The inner Runnable needs a final copy of the response.
                final String result = response;
                runLater(new Runnable() {
                    @Override
                    public void run() {
                        // Runs on the main thread, so the listener may update views. It is called
                        // exactly once per request, with "" after any failure.
                        listener.onResponse(result);
                    }
                });
            }
        });
    }

    public static void run(Runnable run) {
        // Starts a new thread on each call; no pool is used.
        new Thread(run).start();
    }

    public static void runLater(Runnable run) {
        // Posts to the main looper, so the runnable runs after the current main-thread work, even
        // when this is called from the main thread.
        new Handler(Looper.getMainLooper()).post(run);
    }

    public static void show(Context context, String message) {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }

    public static void show(Context context, int messageID) {
        Toast.makeText(context, messageID, Toast.LENGTH_SHORT).show();
    }

    public static ProgressDialog createDialog(Context context, String message) {
        ProgressDialog dialog = new ProgressDialog(context);
        dialog.setMessage(message);
        return dialog;
    }

    public static ProgressDialog createDialog(Context context, int messageID) {
        return createDialog(context, context.getString(messageID));
    }

    /**
     * isNull is true for an absent key as well as for JSON null. The opt methods turn a number
     * into text and parse a numeric string.
     */
    public static String getString(JSONObject data, String key, String defaultValue) {
        // For {"n":5} this gives "5"; for {"n":null} or {} it gives defaultValue.
        return data.isNull(key) ? defaultValue : data.optString(key, defaultValue);
    }

    public static int getInt(JSONObject data, String key, int defaultValue) {
        // optInt turns "7" into 7 and 7.9 into 7; a value it cannot convert gives defaultValue.
        return data.isNull(key) ? defaultValue : data.optInt(key, defaultValue);
    }

    public static long getLong(JSONObject data, String key, long defaultValue) {
        return data.isNull(key) ? defaultValue : data.optLong(key, defaultValue);
    }

    public static boolean getBoolean(JSONObject data, String key, boolean defaultValue) {
        // optBoolean also accepts the strings "true" and "false" in any case; any other value
        // gives defaultValue.
        return data.isNull(key) ? defaultValue : data.optBoolean(key, defaultValue);
    }

    public static double getDouble(JSONObject data, String key, double defaultValue) {
        return data.isNull(key) ? defaultValue : data.optDouble(key, defaultValue);
    }

    public static String getAppName(Context context) {
        return context.getApplicationInfo().loadLabel(context.getPackageManager()).toString();
    }

    public static String getAndroidID(Context context) {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    /**
     * Posted on the channel MainActivity creates. Each notification gets its own id so that a new
     * one does not replace an earlier one.
     */
    public static void showNotification(Context context, String title, String message, PendingIntent intent) {
        // The channel id has to match a channel already created on Android 8 and later, or nothing
        // is shown. setAutoCancel removes the notification when a tap fires intent.
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, Constants.NOTIFICATION_CHANNEL_ID)
                .setSmallIcon(R.drawable.ic_notification)
                .setContentTitle(title)
                .setContentText(message)
                .setAutoCancel(true)
                .setContentIntent(intent);
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // getAndIncrement gives each call a new id, even when calls come from several threads.
        manager.notify(NOTIFICATION_ID.getAndIncrement(), builder.build());
    }

    /**
     * Premium while subscribed, or until the end time stored for the country (set after watching
     * the rewarded videos).
     */
    public static boolean isPremium(Context context, String country) {
        // The end time is in epoch milliseconds under country + "_premium_end", for example
        // "china_premium_end". An absent value reads as 0, which is never in the future.
        // IS_SUBSCRIBING is checked first, so no preference is read while it is true.
        return Constants.IS_SUBSCRIBING || readEncrypted(context, country + "_premium_end", 0L) > System.currentTimeMillis();
    }

    public static void loadNativeAds(Context context, final TemplateView template) {
        // The ad unit id comes from the native_ad_id string resource. The template is filled only
        // when an ad loads; no failure listener is set, so a failed load changes nothing.
        AdLoader adLoader = new AdLoader.Builder(context, context.getString(R.string.native_ad_id))
                .forUnifiedNativeAd(new UnifiedNativeAd.OnUnifiedNativeAdLoadedListener() {
                    @Override
                    public void onUnifiedNativeAdLoaded(UnifiedNativeAd unifiedNativeAd) {
                        template.setNativeAd(unifiedNativeAd);
                    }
                }).build();
        adLoader.loadAd(new AdRequest.Builder().build());
    }

    /**
     * The server sends the weekday in English or Indonesian, in any case. It comes back in the
     * stored language ("in" for Indonesian, otherwise English); an unknown name is returned as it
     * is.
     */
    public static String getDayNameInLocale(Context context, String day) {
        // Any stored language other than "in", including none at all, selects English.
        String[] days = readEncrypted(context, "language", "en").equals("in") ? INDONESIAN_DAYS : ENGLISH_DAYS;
        for (int i = 0; i < days.length; i++) {
            // Each index is tested against both arrays, trimmed and ignoring case, so a name in
            // either language matches: with "in" stored, " thursday " gives "Kamis".
            if (day.trim().equalsIgnoreCase(ENGLISH_DAYS[i]) || day.trim().equalsIgnoreCase(INDONESIAN_DAYS[i])) {
                return days[i];
            }
        }
        // An unknown name comes back unchanged, untrimmed.
        return day;
    }

    /**
     * A random number from min to max inclusive that is none of excluded. Throws
     * IllegalArgumentException if every number in the range is excluded.
     */
    public static int getRandomNumber(int min, int max, int... excluded) {
        // Builds the full list of allowed numbers, so the work grows with max - min; when min is
        // greater than max the list is empty.
        List<Integer> allowed = new ArrayList<>();
        for (int number = min; number <= max; number++) {
            boolean isExcluded = false;
            for (int value : excluded) {
                if (value == number) {
                    isExcluded = true;
                }
            }
            if (!isExcluded) {
                allowed.add(number);
            }
        }
        // getRandomNumber(0, 3, 1, 3) leaves [0, 2] and returns either one with equal chance; an
        // empty list makes nextInt(0) throw.
        return allowed.get(new Random().nextInt(allowed.size()));
    }

    /**
     * A random digit 0 to 9 that is none of excluded.
     */
    public static int generateRandomNumber(int[] excluded) {
        // An empty array excludes nothing, so any digit from 0 to 9 can be returned.
        return getRandomNumber(0, 9, excluded);
    }

    /**
     * Updates the default locale and the resources of the context and of the application, so
     * screens started afterwards use the strings for that language.
     */
    public static void changeLanguage(Context context, String language) {
        Locale locale = new Locale(language);
        // Locale.setDefault affects formatting and parsing across the whole process, not only
        // strings.
        Locale.setDefault(locale);
        // An activity context and the application context hold separate Resources objects, so both
        // are updated.
        for (Resources resources : new Resources[]{context.getResources(), context.getApplicationContext().getResources()}) {
            // Copying the current configuration keeps every setting except the locale.
            Configuration config = new Configuration(resources.getConfiguration());
            config.setLocale(locale);
            resources.updateConfiguration(config, resources.getDisplayMetrics());
        }
    }

    public static void openPlaystore(Context context, String packageName) {
        try {
            // The market: scheme opens a store app. When none is installed, startActivity throws
            // ActivityNotFoundException and the web listing is opened instead.
            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName)));
        } catch (ActivityNotFoundException e) {
            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + packageName)));
        }
    }
}
