/*
 * Shows a 100-page dream book whose pages are JPEG assets under "dreambooks/". The pages can be
 * stepped with next and prev, which wrap around, picked from a dialog, or tapped to open in
 * ViewImageActivity. currentPage is the state shared by all of these. The navigation methods
 * update it, and the tap handler reads it at click time. onCreate also requests one custom ad from
 * AD_URL_2 and shows it through Glide, and it loads native ads through Util.
 */
package com.syrevan.live4dresult.prediksi;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;

import com.bumptech.glide.DrawableTypeRequest;
import com.bumptech.glide.Glide;

import org.json.JSONObject;

import java.io.InputStream;

public class DreamBooksActivity extends BaseNavigationActivity {
    ImageView imgView;
    TextView pageView;
    /**
     * Labels "00" to "99". The file name is parseInt(label) + ".jpg", so the leading zero is
     * dropped: "07" becomes "7.jpg".
     */
    String[] pages;
    /**
     * Kept in 0..99, the index of the page on screen.
     */
    int currentPage = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dream_books);
        setTitle(R.string.dream_books);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setBackgroundDrawable(ContextCompat.getDrawable(this, R.drawable.toolbar_bg_01));
        this.imgView = findViewById(R.id.img);
        this.pageView = findViewById(R.id.page);
        // The loop fills the 100 labels. Once i reaches the array length, the else branch performs
        // the rest of the setup exactly once and returns.
        this.pages = new String[100];
        int i = 0;
        while (true) {
            if (i < this.pages.length) {
                this.pages[i] = String.format("%02d", i);
                i++;
            } else {
                try {
                    // On first show currentPage is 0, so label "00" parses to 0 and
                    // "dreambooks/0.jpg" is opened. A missing or unreadable asset is only printed,
                    // and the ImageView stays empty.
                    String filename = Integer.parseInt(this.pages[this.currentPage]) + ".jpg";
                    InputStream inputStream = getAssets().open("dreambooks/" + filename);
                    Bitmap bitmap = BitmapFactory.decodeStream(inputStream);
                    inputStream.close();
                    this.imgView.setImageBitmap(bitmap);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                this.imgView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Reads currentPage when the click happens, so the page on screen is the
                        // one passed on as the "asset_path" extra.
                        String filename = Integer.parseInt(DreamBooksActivity.this.pages[DreamBooksActivity.this.currentPage]) + ".jpg";
                        DreamBooksActivity.this.startActivity(new Intent(DreamBooksActivity.this, ViewImageActivity.class).putExtra("asset_path", "dreambooks/" + filename));
                    }
                });
                get(new BaseActivity.Listener() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            JSONObject obj = new JSONObject(response);
                            // The response must be a JSON object. A missing "gambar" (image URI)
                            // or "url" becomes "" through the default, and a parse failure is
                            // printed and leaves the ad view untouched.
                            String gambar = DreamBooksActivity.this.getString(obj, "gambar", "").trim();
                            final String url = DreamBooksActivity.this.getString(obj, "url", "").trim();
                            ImageView imageView = (ImageView) DreamBooksActivity.this.findViewById(R.id.custom_ad);
                            imageView.setClickable(true);
                            DrawableTypeRequest<Uri> request = Glide.with(DreamBooksActivity.this.getApplicationContext()).load(Uri.parse(gambar));
                            // The match is case-sensitive, so a ".GIF" image takes the static
                            // path.
                            if (gambar.endsWith(".gif")) {
                                request.asGif().into(imageView);
                            } else {
                                request.into(imageView);
                            }
                            // A click opens the ad's url, if it has one, with an ACTION_VIEW intent.
                            imageView.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    if (url.isEmpty())
                                        return;
                                    Intent intent = new Intent(Intent.ACTION_VIEW);
                                    intent.setData(Uri.parse(url));
                                    DreamBooksActivity.this.startActivity(intent);
                                }
                            });
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }, Constants.AD_URL_2);
                // Runs whether or not the custom ad request succeeds, filling R.id.ad separately.
                Util.loadNativeAds(this, findViewById(R.id.ad));
                return;
            }
        }
    }

    public void selectPage(View v) {
        // The dialog lists all 100 labels. Item i has label i zero-padded, so picking "42" sets
        // currentPage to 42 and loads "42.jpg".
        AlertDialog alertDialog = new AlertDialog.Builder(this).setItems(this.pages, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                try {
                    DreamBooksActivity.this.currentPage = Integer.parseInt(DreamBooksActivity.this.pages[i]);
                    DreamBooksActivity.this.pageView.setText(String.format("%02d", DreamBooksActivity.this.currentPage));
                    String filename = Integer.parseInt(DreamBooksActivity.this.pages[i]) + ".jpg";
                    InputStream inputStream = DreamBooksActivity.this.getAssets().open("dreambooks/" + filename);
                    Bitmap bitmap = BitmapFactory.decodeStream(inputStream);
                    inputStream.close();
                    DreamBooksActivity.this.imgView.setImageBitmap(bitmap);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }).create();
        alertDialog.show();
    }

    public void next(View v) {
        int i = this.currentPage;
        // Wraps forward: 98 goes to 99, and 99 goes back to 0.
        if (i < 99) {
            this.currentPage = i + 1;
        } else {
            this.currentPage = 0;
        }
        // The label updates before the load, so it still shows the new number if the asset fails
        // to open.
        this.pageView.setText(String.format("%02d", this.currentPage));
        String filename = Integer.parseInt(this.pages[this.currentPage]) + ".jpg";
        try {
            InputStream inputStream = getAssets().open("dreambooks/" + filename);
            Bitmap bitmap = BitmapFactory.decodeStream(inputStream);
            inputStream.close();
            this.imgView.setImageBitmap(bitmap);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void prev(View v) {
        int i = this.currentPage;
        // Wraps backward: 1 goes to 0, and 0 goes to 99.
        if (i > 0) {
            this.currentPage = i - 1;
        } else {
            this.currentPage = 99;
        }
        this.pageView.setText(String.format("%02d", this.currentPage));
        String filename = Integer.parseInt(this.pages[this.currentPage]) + ".jpg";
        try {
            InputStream inputStream = getAssets().open("dreambooks/" + filename);
            Bitmap bitmap = BitmapFactory.decodeStream(inputStream);
            inputStream.close();
            this.imgView.setImageBitmap(bitmap);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.dream_books, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == android.R.id.home) {
            finish();
        } else if (id == R.id.settings) {
            startActivity(new Intent(this, SettingsActivity.class));
        } else if (id == R.id.menu) {
            openDrawer();
        }
        // False is returned for every item, including those handled above.
        return false;
    }
}
