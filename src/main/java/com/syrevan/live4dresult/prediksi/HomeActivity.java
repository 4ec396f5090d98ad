/*
 * The main screen: it hides the base app bar and shows HomeFragment in the content_home container.
 * On start it sends the device's Firebase instance token to the backend, keyed by the Android ID.
 * It publishes itself through a static field so that other code can open or close the drawer and
 * swap the fragment.
 */
package com.syrevan.live4dresult.prediksi;

import android.os.Bundle;
import android.view.View;

import androidx.core.view.GravityCompat;
import androidx.fragment.app.Fragment;

import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.InstanceIdResult;
import com.syrevan.live4dresult.prediksi.fragments.HomeFragment;

public class HomeActivity extends BaseNavigationActivity {
    /**
     * Set in onCreate to the most recently created instance, so other code can reach it
     * statically, and cleared when that instance is destroyed.
     */
    public static HomeActivity instance;
    HomeFragment homeFragment;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        instance = this;
        setContentView(R.layout.activity_home);
        this.appBarLayout.setVisibility(View.GONE);
        FirebaseInstanceId.getInstance().getInstanceId().addOnSuccessListener(new OnSuccessListener<InstanceIdResult>() {
            @Override
            public void onSuccess(InstanceIdResult instanceIdResult) {
                // Sent only on success, with the response ignored. No failure listener is
                // attached, so a failed token lookup sends nothing.
                String token = instanceIdResult.getToken();
                HomeActivity.this.post(new BaseActivity.Listener() {
                    @Override
                    public void onResponse(String response) {
                    }
                }, Constants.API_URL + "/user/update_fcm_token", "android_id", Util.getAndroidID(HomeActivity.this), "fcm_token", token);
            }
        });
        this.homeFragment = new HomeFragment();
        selectFragment(this.homeFragment);
    }

    public void openMenu() {
        this.drawer.openDrawer(GravityCompat.START);
    }

    public void closeMenu() {
        this.drawer.closeDrawer(GravityCompat.START);
    }

    public void selectFragment(Fragment fragment) {
        // replace swaps whatever fragment is in content_home. Nothing is added to the back stack,
        // so Back does not return to the previous fragment.
        getSupportFragmentManager().beginTransaction().replace(R.id.content_home, fragment).commit();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The reference is cleared only if it still points here, so a newer instance that already
        // replaced it stays reachable.
        if (instance == this)
            instance = null;
    }
}
