/*
 * Holds the endpoints the app calls, the notification channel id and a video-ad limit. It also
 * holds process-wide mutable state for each region's premium period and a subscription flag. The
 * final fields are compile-time constants. The non-final ones are plain static variables that
 * start at 0, an empty string or false. Nothing here persists them, so they return to those values
 * whenever the process restarts.
 */
package com.syrevan.live4dresult.prediksi;

public class Constants {
    /**
     * The numbered ad endpoints differ only in their final path segment, which is 53 plus the
     * suffix. AD_URL_1 ends in 54, AD_URL_10 in 63 and AD_URL_27 in 80. The declarations are
     * sorted as text, not by number. DreamBooksActivity requests AD_URL_2.
     */
    public static final String AD_URL_1 = "https://billing.ads-host.example/api/getIklan/54";
    public static final String AD_URL_10 = "https://billing.ads-host.example/api/getIklan/63";
    public static final String AD_URL_11 = "https://billing.ads-host.example/api/getIklan/64";
    public static final String AD_URL_12 = "https://billing.ads-host.example/api/getIklan/65";
    public static final String AD_URL_13 = "https://billing.ads-host.example/api/getIklan/66";
    public static final String AD_URL_14 = "https://billing.ads-host.example/api/getIklan/67";
    public static final String AD_URL_15 = "https://billing.ads-host.example/api/getIklan/68";
    public static final String AD_URL_16 = "https://billing.ads-host.example/api/getIklan/69";
    public static final String AD_URL_17 = "https://billing.ads-host.example/api/getIklan/70";
    public static final String AD_URL_18 = "https://billing.ads-host.example/api/getIklan/71";
    public static final String AD_URL_19 = "https://billing.ads-host.example/api/getIklan/72";
    public static final String AD_URL_2 = "https://billing.ads-host.example/api/getIklan/55";
    public static final String AD_URL_20 = "https://billing.ads-host.example/api/getIklan/73";
    public static final String AD_URL_21 = "https://billing.ads-host.example/api/getIklan/74";
    public static final String AD_URL_22 = "https://billing.ads-host.example/api/getIklan/75";
    public static final String AD_URL_23 = "https://billing.ads-host.example/api/getIklan/76";
    public static final String AD_URL_24 = "https://billing.ads-host.example/api/getIklan/77";
    public static final String AD_URL_25 = "https://billing.ads-host.example/api/getIklan/78";
    public static final String AD_URL_26 = "https://billing.ads-host.example/api/getIklan/79";
    public static final String AD_URL_27 = "https://billing.ads-host.example/api/getIklan/80";
    public static final String AD_URL_3 = "https://billing.ads-host.example/api/getIklan/56";
    public static final String AD_URL_4 = "https://billing.ads-host.example/api/getIklan/57";
    public static final String AD_URL_5 = "https://billing.ads-host.example/api/getIklan/58";
    public static final String AD_URL_6 = "https://billing.ads-host.example/api/getIklan/59";
    public static final String AD_URL_7 = "https://billing.ads-host.example/api/getIklan/60";
    public static final String AD_URL_8 = "https://billing.ads-host.example/api/getIklan/61";
    public static final String AD_URL_9 = "https://billing.ads-host.example/api/getIklan/62";
    /**
     * HomeActivity appends "/user/update_fcm_token" to this base. HOST holds the same path without
     * the scheme.
     */
    public static final String API_URL = "https://app-host.example/apps/live4d/public";
    /**
     * The premium fields come in pairs per region, a day count and a start string. Code outside
     * this class must assign them, since none is written here.
     */
    public static int CAMBODIA_PREMIUM_DAYS = 0;
    public static String CAMBODIA_PREMIUM_START = "";
    public static int CHINA_PREMIUM_DAYS = 0;
    public static String CHINA_PREMIUM_START = "";
    public static final String HOST = "app-host.example/apps/live4d/public";
    public static boolean IS_SUBSCRIBING = false;
    public static int JAPAN_PREMIUM_DAYS = 0;
    public static String JAPAN_PREMIUM_START = "";
    public static final int MAX_VIDEO_ADS = 2;
    public static final String NOTIFICATION_CHANNEL_ID = "com.syrevan.live4dresult.prediksi.NOTIFICATIONS";
    /**
     * This field has no initializer but still starts at 0, the Java default for a static int, like
     * the other day counts.
     */
    public static int TAIWAN_PREMIUM_DAYS;
    public static String TAIWAN_PREMIUM_START = "";
}
