/*
 * Gives subclasses short forwarding methods to Util, each passing the activity itself as the
 * Context, for logging, encrypted preferences, HTTP get and post, messages, progress dialogs,
 * typed JSON reads, scheduling, the app name and notifications. It also has logic of its own in
 * two places. Runtime permissions are checked and requested, and the listener waits in a field
 * until onRequestPermissionsResult reports the outcome. Location is looked up once per getLocation
 * call, and a static flag shared by every instance lets only the first fix through gotLocation.
 */
package com.syrevan.live4dresult.prediksi;

import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.os.Build;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import org.json.JSONObject;

public class BaseActivity extends AppCompatActivity {
    /**
     * Static, so one flag serves every BaseActivity subclass instance. A getLocation call on any
     * screen resets it, which reopens delivery for lookups still pending elsewhere.
     */
    private static boolean gotNewLocation = false;
    /**
     * Written by checkPermissions and read later in onRequestPermissionsResult. A second
     * checkPermissions call before the result arrives replaces it, so only the most recent caller
     * is told the outcome.
     */
    private PermissionListener listener = null;

    public void log(String log) {
        Util.log(log);
    }

    /**
     * Checks the permissions in order and stops at the first one not granted. For {A, B} with only
     * B missing, the whole array, A included, goes to requestPermissions. An empty array counts as
     * granted and reports success at once. Below API 23 nothing is checked and success is reported
     * directly.
     */
    public void checkPermissions(String[] permissions, PermissionListener permissionListener) {
        this.listener = permissionListener;
        boolean granted = true;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            int length = permissions.length;
            int i = 0;
            while (true) {
                if (i >= length) {
                    break;
                } else if (checkSelfPermission(permissions[i]) != PackageManager.PERMISSION_GRANTED) {
                    granted = false;
                    break;
                } else {
                    i++;
                }
            }
            if (granted) {
                if (permissionListener != null) {
                    permissionListener.onPermissionGranted();
                    return;
                }
                return;
            }
            // Result is delivered to onRequestPermissionsResult with request code 1
            requestPermissions(permissions, 1);
        } else if (permissionListener != null) {
            permissionListener.onPermissionGranted();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        boolean allGranted = true;
        // Only request code 1 is handled, the code checkPermissions uses. Other codes go only to
        // the super call.
        if (requestCode == 1) {
            int length = grantResults.length;
            int i = 0;
            while (true) {
                if (i >= length) {
                    break;
                } else if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                    allGranted = false;
                    break;
                } else {
                    i++;
                }
            }
            if (allGranted) {
                if (this.listener != null) {
                    this.listener.onPermissionGranted();
                    return;
                }
                return;
            }
            if (this.listener != null) {
                this.listener.onPermissionDenied();
            }
        }
    }

    /**
     * The readEncrypted and writeEncrypted overloads all forward to Util with this activity as the
     * Context, one pair per value type. What is stored, and the default behaviour, are decided
     * inside Util.
     */
    public String readEncrypted(String key, String defaultValue) {
        return Util.readEncrypted(this, key, defaultValue);
    }

    public int readEncrypted(String key, int defaultValue) {
        return Util.readEncrypted(this, key, defaultValue);
    }

    public long readEncrypted(String key, long defaultValue) {
        return Util.readEncrypted(this, key, defaultValue);
    }

    public double readEncrypted(String key, double defaultValue) {
        return Util.readEncrypted(this, key, defaultValue);
    }

    public boolean readEncrypted(String key, boolean defaultValue) {
        return Util.readEncrypted(this, key, defaultValue);
    }

    public void writeEncrypted(String key, String value) {
        Util.writeEncrypted(this, key, value);
    }

    public void writeEncrypted(String key, int value) {
        Util.writeEncrypted(this, key, value);
    }

    public void writeEncrypted(String key, long value) {
        Util.writeEncrypted(this, key, value);
    }

    public void writeEncrypted(String key, double value) {
        Util.writeEncrypted(this, key, value);
    }

    public void writeEncrypted(String key, boolean value) {
        Util.writeEncrypted(this, key, value);
    }

    /**
     * Wraps the caller's BaseActivity.Listener in a Util.Listener. A null listener is therefore
     * allowed, and the response is then dropped.
     */
    public void get(final Listener listener, String url) {
        Util.get(this, new Util.Listener() {
            @Override
            public void onResponse(String response) {
                if (listener != null) {
                    listener.onResponse(response);
                }
            }
        }, url);
    }

    /**
     * params go through unchanged as varargs. HomeActivity passes them as alternating name and
     * value strings.
     */
    public void post(final Listener listener, String url, String... params) {
        Util.post(this, new Util.Listener() {
            @Override
            public void onResponse(String response) {
                if (listener != null) {
                    listener.onResponse(response);
                }
            }
        }, url, params);
    }

    public void show(String message) {
        Util.show(this, message);
    }

    public void show(int messageID) {
        Util.show(this, messageID);
    }

    public ProgressDialog createDialog(String message) {
        return Util.createDialog(this, message);
    }

    public ProgressDialog createDialog(int messageID) {
        return Util.createDialog(this, messageID);
    }

    /**
     * These JSON getters forward key and defaultValue to Util, so subclasses can read response
     * fields without a Util prefix.
     */
    public String getString(JSONObject data, String key, String defaultValue) {
        return Util.getString(data, key, defaultValue);
    }

    public int getInt(JSONObject data, String key, int defaultValue) {
        return Util.getInt(data, key, defaultValue);
    }

    public long getLong(JSONObject data, String key, long defaultValue) {
        return Util.getLong(data, key, defaultValue);
    }

    public boolean getBoolean(JSONObject data, String key, boolean defaultValue) {
        return Util.getBoolean(data, key, defaultValue);
    }

    public double getDouble(JSONObject data, String key, double defaultValue) {
        return Util.getDouble(data, key, defaultValue);
    }

    public interface Listener {
        void onResponse(String response);
    }

    public interface LocationListener {
        void onNewLocation(double latitude, double longitude);
    }

    /**
     * The last known GPS fix is tried first, then the network one, and either is reported straight
     * away. If neither exists, both providers are watched with zero minimum time and distance, each
     * until its first fix, and gotLocation passes on only the first fix. Any exception, such as a
     * missing location permission, is printed and the listener is never called.
     */
    public void getLocation(final LocationListener listener) {
        // Cleared before each lookup, so a fix from this call can pass gotLocation even when an
        // earlier call already set the flag.
        gotNewLocation = false;
        try {
            final LocationManager locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
            // GPS is preferred. The network provider's cached fix is used only when GPS has none.
            Location location = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
            if (location == null) {
                location = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
            }
            if (location == null) {
                locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 0L, 0.0f, new android.location.LocationListener() {
                    @Override
                    public void onLocationChanged(Location newLocation) {
                        // Unregistering first means each provider's listener acts on its first
                        // callback only. A fix from the second provider is then stopped by the
                        // flag in gotLocation.
                        locationManager.removeUpdates(this);
                        if (newLocation != null) {
                            BaseActivity.this.gotLocation(listener, newLocation.getLatitude(), newLocation.getLongitude());
                        }
                    }

                    @Override
                    public void onStatusChanged(String provider, int status, Bundle extras) {
                    }

                    @Override
                    public void onProviderEnabled(String provider) {
                    }

                    @Override
                    public void onProviderDisabled(String provider) {
                    }
                });
                locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 0L, 0.0f, new android.location.LocationListener() {
                    @Override
                    public void onLocationChanged(Location newLocation) {
                        locationManager.removeUpdates(this);
                        if (newLocation != null) {
                            BaseActivity.this.gotLocation(listener, newLocation.getLatitude(), newLocation.getLongitude());
                        }
                    }

                    @Override
                    public void onStatusChanged(String provider, int status, Bundle extras) {
                    }

                    @Override
                    public void onProviderEnabled(String provider) {
                    }

                    @Override
                    public void onProviderDisabled(String provider) {
                    }
                });
            } else if (listener != null) {
                // A cached fix reaches the listener synchronously, before getLocation returns.
                // With a null listener nothing is reported.
                listener.onNewLocation(location.getLatitude(), location.getLongitude());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The flag is set only when a listener is present, so a call with a null listener leaves later
     * fixes free to pass.
     */
    public void gotLocation(LocationListener listener, double latitude, double longitude) {
        if (listener != null && !gotNewLocation) {
            gotNewLocation = true;
            listener.onNewLocation(latitude, longitude);
        }
    }

    /**
     * run and runLater forward the Runnable to Util, which decides on which thread it runs and
     * when.
     */
    public void run(Runnable run) {
        Util.run(run);
    }

    public void runLater(Runnable run) {
        Util.runLater(run);
    }

    public String getAppName() {
        return Util.getAppName(this);
    }

    public void showNotification(String title, String message, PendingIntent intent) {
        Util.showNotification(this, title, message, intent);
    }

    public interface PermissionListener {
        void onPermissionDenied();

        void onPermissionGranted();
    }
}
