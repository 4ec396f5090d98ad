/*
 * Decodes the asset named by the "asset_path" extra into a bitmap and shows it in the layout's
 * image view.
 */
package com.syrevan.live4dresult.prediksi;

import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.widget.ImageView;

import java.io.InputStream;

/**
 * Shows one image from the assets, given by the "asset_path" extra, full screen.
 */
public class ViewImageActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_view_image);

        ImageView imageView = findViewById(R.id.image);

        try {
            // Any failure, such as a missing asset or a null extra, is only printed and leaves the
            // image view as the layout set it.
            InputStream inputStream = getAssets().open(getIntent().getStringExtra("asset_path"));
            imageView.setImageBitmap(BitmapFactory.decodeStream(inputStream));
            inputStream.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
