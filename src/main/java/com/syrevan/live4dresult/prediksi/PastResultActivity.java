/*
 * Shows a menu of four countries whose past results can be browsed, plus a banner built from a
 * JSON response. Each of the four openCountry methods plays a rubber-band animation on its button
 * and, only when it ends, calls openDialog with a fixed lowercase country key. openDialog requests
 * a JSON array of past draws for that key, builds one row per entry inside an AlertDialog, and a
 * tap on a row starts PastResultCountryActivity with the country and that entry's "nilai" string.
 * onDestroy clears the static reference only if it still points at this object.
 */
package com.syrevan.live4dresult.prediksi;

import android.animation.Animator;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;

import com.bumptech.glide.DrawableTypeRequest;
import com.bumptech.glide.Glide;
import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;


import org.json.JSONArray;
import org.json.JSONObject;

public class PastResultActivity extends BaseNavigationActivity {

    /**
     * Animation targets for openCountry1 to openCountry4, looked up once in onCreate; playOn needs
     * them non-null, so setContentView must run first.
     */
    RelativeLayout button1;
    RelativeLayout button2;
    RelativeLayout button3;
    RelativeLayout button4;
    /**
     * Holds the most recently created instance so PastResultCountryActivity can finish this screen
     * from its home button. It is set in onCreate and cleared in onDestroy.
     */
    public static PastResultActivity instance;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Assigned before the layout and requests are set up, so the reference exists as soon as
        // this screen is created.
        instance = this;

        setContentView(R.layout.activity_past_result);
        setTitle(R.string.past_result);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setBackgroundDrawable(ContextCompat.getDrawable(PastResultActivity.this, R.drawable.toolbar_bg_02));

        button1 = findViewById(R.id.button_1);
        button2 = findViewById(R.id.button_2);
        button3 = findViewById(R.id.button_3);
        button4 = findViewById(R.id.button_4);

        Util.loadNativeAds(PastResultActivity.this, findViewById(R.id.ad));

        get(new BaseActivity.Listener() {
            @Override
            public void onResponse(String response) {
                final String imageURL, url;
                // "gambar" supplies the image address and "url" the tap target; both default to
                // empty and are trimmed. Any exception while parsing or binding is only logged,
                // and the banner view keeps whatever it showed before.
                try {
                    JSONObject json = new JSONObject(response);
                    imageURL = getString(json, "gambar", "").trim();
                    url = getString(json, "url", "").trim();

                    final ImageView imageView = findViewById(R.id.custom_ad);
                    imageView.setClickable(true);
                    DrawableTypeRequest<Uri> requestBuilder = Glide.with(getApplicationContext()).load(Uri.parse(imageURL));
                    // The check is case-sensitive and runs on the trimmed address: "a.gif" takes
                    // Glide's GIF path, while "a.GIF" or "a.png" take the default request.
                    if (imageURL.endsWith(".gif")) {
                        requestBuilder.asGif().into(imageView);
                    } else {
                        requestBuilder.into(imageView);
                    }

                    imageView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // With an empty "url" the banner still receives taps but does nothing,
                            // so no view intent is ever started with an empty URI.
                            if (url.isEmpty())
                                return;
                            Intent i = new Intent(Intent.ACTION_VIEW);
                            i.setData(Uri.parse(url));
                            startActivity(i);
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }, "https://billing.numberhub.example/api/getIklan/71");
    }

    /**
     * The view argument is ignored. The 700 ms RubberBand plays on button1, and the dialog opens
     * only from the end callback, after the animation finishes. The other three openCountry
     * methods differ only in button and country key.
     */
    public void openCountry1(View view) {
        YoYo.with(Techniques.RubberBand).duration(700).onEnd(new YoYo.AnimatorCallback() {
            @Override
            public void call(Animator animator) {
                openDialog("cambodia");
            }
        }).playOn(button1);
    }

    public void openCountry2(View view) {
        YoYo.with(Techniques.RubberBand).duration(700).onEnd(new YoYo.AnimatorCallback() {
            @Override
            public void call(Animator animator) {
                openDialog("china");
            }
        }).playOn(button2);
    }

    public void openCountry3(View view) {
        YoYo.with(Techniques.RubberBand).duration(700).onEnd(new YoYo.AnimatorCallback() {
            @Override
            public void call(Animator animator) {
                openDialog("japan");
            }
        }).playOn(button3);
    }

    public void openCountry4(View view) {
        YoYo.with(Techniques.RubberBand).duration(700).onEnd(new YoYo.AnimatorCallback() {
            @Override
            public void call(Animator animator) {
                openDialog("taiwan");
            }
        }).playOn(button4);
    }

    /**
     * country is spliced straight into the request path, so it must be one of the keys the
     * openCountry methods pass. A loading dialog is shown first and stays up until onResponse
     * runs. Each call inflates a fresh layout, so rows from an earlier dialog never carry over.
     * Any exception is logged and reported with the load_failed message.
     */
    public void openDialog(final String country) {
        final ProgressDialog dialog = createDialog(R.string.loading);
        dialog.show();
        get(new BaseActivity.Listener() {
            @Override
            public void onResponse(String response) {
                try {
                    // Dismissed as the first step inside try, so the loading dialog closes even if
                    // parsing the array then fails.
                    dialog.dismiss();

                    JSONArray responses = new JSONArray(response);

                    View view = LayoutInflater.from(PastResultActivity.this).inflate(R.layout.past_result, null);
                    RelativeLayout close = view.findViewById(R.id.close);
                    LinearLayout dates = view.findViewById(R.id.dates);

                    // One row per array element, in the order received; an empty array still opens
                    // the dialog, just with no rows.
                    for (int j = 0; j < responses.length(); j++) {
                        // Declared final so the row's click listener can read "nilai" from it
                        // later.
                        final JSONObject json = responses.getJSONObject(j);

                        View select = LayoutInflater.from(PastResultActivity.this).inflate(R.layout.past_result_item, null);
                        LinearLayout selectLayout = select.findViewById(R.id.select);
                        final TextView text = select.findViewById(R.id.result);
                        // The label is "date (day)", where "day" goes through
                        // Util.getDayNameInLocale. For example, date "A" and day "B" give "A (" +
                        // localized B + ")", wrapped in a white font tag and rendered through
                        // Html.fromHtml.
                        text.setText(Html.fromHtml("<font color='#FFFFFF'>" + getString(json, "date", "").trim() + " (" + Util.getDayNameInLocale(PastResultActivity.this, getString(json, "day", "").trim()) + ")"));

                        selectLayout.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // "nilai" is read when the row is tapped, not when it is built.
                                // PastResultCountryActivity slices its first four characters into
                                // the digit views.
                                startActivity(new Intent(PastResultActivity.this, PastResultCountryActivity.class).putExtra("country_name", country)
                                        .putExtra("value", getString(json, "nilai", "")));
                            }
                        });
                        dates.addView(select);
                    }

                    final AlertDialog alertDialog = new AlertDialog.Builder(PastResultActivity.this)
                            .setView(view)
                            .create();
                    alertDialog.setOnShowListener(new DialogInterface.OnShowListener() {
                        @Override
                        public void onShow(DialogInterface dialogInterface) {
                            // Removes the dialog window's default background, so only the inflated
                            // layout is drawn. This is done in onShow.
                            alertDialog.getWindow().setBackgroundDrawable(null);
                        }
                    });

                    close.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // The close control belongs to the inflated layout, so it must dismiss
                            // the AlertDialog explicitly.
                            alertDialog.dismiss();
                        }
                    });

                    alertDialog.show();
                } catch (Exception e) {
                    e.printStackTrace();
                    show(R.string.load_failed);
                }
            }
        }, "https://numberhub.example/apps/live4d/public/" + country + "/result/past/json");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The identity check means that if a newer instance has already replaced the reference,
        // destroying this older one leaves the newer one reachable.
        if (instance == this)
            instance = null;
    }
}
