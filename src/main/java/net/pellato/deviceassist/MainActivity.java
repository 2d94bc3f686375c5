/*
 * Shows the device's Android ID, advertising ID and public IP address, and lets the user copy or
 * share them, open a test guide in a browser, or open UDIDActivity. onCreate binds views, asks for
 * any missing permission in perms, fills the fields, and then starts Singular with a link handler.
 * The ad ID and the IP are fetched on worker threads that write back through runOnUiThread. When a
 * resolved deeplink contains "singular", processDeeplink forwards the link data as string extras
 * to DeeplinkActivity. Each click reports a Singular event and rebuilds the shared text from the
 * current field values.
 */
package net.pellato.deviceassist;

import android.Manifest.permission;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.singular.sdk.Singular;
import com.singular.sdk.SingularConfig;
import com.singular.sdk.SingularLinkParams;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.FutureTask;
import java.util.concurrent.RunnableFuture;

public class MainActivity extends AppCompatActivity implements View.OnClickListener{
    @BindView(R.id.txt_device_id) EditText deviceID;
    @BindView(R.id.txt_google_id) EditText googleID;
    @BindView(R.id.txt_ip_address) EditText ipAddress;
    @BindView(R.id.btn_clipboard) TextView btnClipboard;
    @BindView(R.id.btn_start_testing) TextView btnStartTesting;
    @BindView(R.id.btn_share) TextView btnShare;
    @BindView(R.id.btn_check_implementation) TextView btnCheckImplementation;
    @BindView(R.id.version) TextView version;

    // Data to Save
    String apiKey;
    String secretKey;
    /**
     * Read synchronously from ANDROID_ID in initData, so this is set before any click.
     */
    String deviceUniqueId;
    /**
     * Set by the IP lookup thread, either to the lookup result or to the no_connection text, and
     * null until then.
     */
    String deviceIpAddress;
    /**
     * Set by the ad ID thread. It stays null when Play Services are unavailable or the fetch
     * fails.
     */
    String googleAdsId;
    String shareData;

    /**
     * The same array goes to hasPermissions and to requestPermissions, with request code 1.
     */
    public static String[]   perms        = {
            // TODO add the code for readPhoneStatePermission request in "READ_PHONE_STATE"
            permission.INTERNET, permission.ACCESS_NETWORK_STATE,
            permission.ACCESS_WIFI_STATE, permission.BLUETOOTH, permission.READ_PHONE_STATE
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_main);
        ButterKnife.bind(this);

        // hasPermissions returns true below API 23, so no request is made there.
        boolean permGiven = hasPermissions(this, perms);
        if (!permGiven) {
            // The request is asynchronous: onCreate goes on at once, and the setup below does not
            // wait for the answer.
            ActivityCompat.requestPermissions(this, perms, 1); // DO SOMETHING IN onRequestPermissionResult
        }

        // Init view's data
        initData();
        setEvent();

        // initData has already loaded apiKey and secretKey from resources, so they are set here.
        SingularConfig config = new SingularConfig(apiKey, secretKey);

        config.withSingularLink(getIntent(), params -> processDeeplink(params));

        Singular.init(this, config);
    }

    void processDeeplink(SingularLinkParams params) {
        String deeplink = params.getDeeplink();
        if (deeplink != null && deeplink.contains("singular")) {
            String passthrough = params.getPassthrough();
            String isDeferred = Boolean.toString(params.isDeferred());

            Intent intent = new Intent(getBaseContext(), DeeplinkActivity.class);
            // The extra keys come from string resources and must match the keys DeeplinkActivity
            // reads back in its onCreate.
            intent.putExtra(getResources().getString(R.string.deeplink_string), deeplink);
            intent.putExtra(getResources().getString(R.string.passthrough_string), passthrough);
            intent.putExtra(getResources().getString(R.string.is_deferred_string), isDeferred);

            startActivity(intent);

            Log.d("Deeplink Activated", "withSingularLink, deeplink:" + deeplink + ", passthrough: " + passthrough +
                    ", isDeferred: " + isDeferred);
        }
    }

    /**
     * getGoogleAdsId and the IP lookup finish asynchronously, so googleAdsId and deviceIpAddress
     * can still be null after initData returns.
     */
    private void initData() {
        // Init data
        getGoogleAdsId();
        deviceUniqueId = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
        deviceID.setText(deviceUniqueId);
        // A null result, from no network or a failed request, shows the no_connection text
        // instead. The lookup waits on the network, so it runs off the UI thread.
        new Thread(() -> {
            // getPublicIPAddress blocks until its own worker finishes, so it is called from this
            // extra thread to keep the UI thread free.
            String publicIp = getPublicIPAddress(this,getResources().getString(R.string.public_ip_reference));
            deviceIpAddress = publicIp == null ? getResources().getString(R.string.no_connection) : publicIp;
            // The view update is posted to the UI thread after deviceIpAddress is assigned, so the
            // posted code reads the new value.
            runOnUiThread(() -> ipAddress.setText(deviceIpAddress));
        }).start();
        version.setText(getResources().getString(R.string.version) + " 1.6");

        // Params
        apiKey = getResources().getString(R.string.apiKey);
        // The keys are read last in initData, but before onCreate builds the SingularConfig.
        secretKey = getResources().getString(R.string.secretKey);
    }

    private void setEvent() {
        btnClipboard.setOnClickListener(this);
        btnStartTesting.setOnClickListener(this);
        btnShare.setOnClickListener(this);
        btnCheckImplementation.setOnClickListener(this);
    }

    /**
     * Returns false at the first permission that is not granted. It returns true below API 23,
     * when context or permissions is null, when the list is empty, or when every permission is
     * granted.
     */
    public boolean hasPermissions(Context context, String... permissions) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && context != null && permissions != null) {
            for (String permission : permissions) {
                if (ActivityCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                    return false;
                }
            }
        }
        return true;
    }

    private void getGoogleAdsId() {
        // get AdID from Google Play Services
        Log.v("OBSDK", "trying to get AdId from Google Play Services");
        GoogleApiAvailability googleAPI = GoogleApiAvailability.getInstance();
        int result = googleAPI.isGooglePlayServicesAvailable(this);
        // Any other status only logs, and the googleID field keeps its current text.
        if (result == ConnectionResult.SUCCESS) {
            new Thread(() -> {
                // get the AIFA
                AdvertisingIdClient.Info adInfo = null;
                try {
                    // This call blocks, which is why it runs off the UI thread.
                    adInfo = AdvertisingIdClient.getAdvertisingIdInfo(this);
                } catch (IOException e) {
                    Log.e("OBSDK", String.valueOf(e.getMessage()));
                } catch (GooglePlayServicesNotAvailableException e) {
                    Log.e("OBSDK", String.valueOf(e.getMessage()));
                } catch (GooglePlayServicesRepairableException e) {
                    Log.e("OBSDK", String.valueOf(e.getMessage()));
                }

                // use the adId only if getting it was successful
                if (adInfo == null) {
                    // Leaving here keeps googleAdsId null, so the shared text and the events carry
                    // null.
                    return;
                }
                googleAdsId = adInfo.getId();
                // googleAdsId is assigned before posting, so the UI-thread code shows the fetched
                // value.
                runOnUiThread(() ->{googleID.setText(googleAdsId);});
                // The flag only picks the log message below. The ID is shown either way.
                boolean userOptOutAdTracking = adInfo.isLimitAdTrackingEnabled();

                if (userOptOutAdTracking) {
                    Log.v("OBSDK", "userOptOutAdTracking --> Removing AdId from Prefs");
                } else {
                    Log.v("OBSDK", "Saving AdId: " + googleAdsId + " to Prefs");
                }
            }).start();
        } else {
            // GooglePlayServicesUtil is used here only to put the status code into the message.
            Log.e("OBSDK", "Error: Google Play Services are not available, error: " + GooglePlayServicesUtil.isGooglePlayServicesAvailable(this));
        }
    }

    @Override
    public void onClick(View view) {
        // shareData is rebuilt on every click, so it picks up googleAdsId and deviceIpAddress once
        // the worker threads set them. Until then the text contains "null".
        String appName = getResources().getString(R.string.app_name);

        // prepare String for sharing
        shareData = "- " + appName + " Info -" + "\n\n" + " Google Advertising ID(GAID): " + googleAdsId +
                " \n\n" + " Device ID: " + deviceUniqueId + "\n\n" + " IP Address: " + deviceIpAddress;

        Log.d("Singular", Integer.toString(view.getId()) + ", " + Integer.toString(R.id.btn_check_implementation));

        switch (view.getId()) {
            case R.id.btn_clipboard:
                // The event name comes from resources, with the pairs "type"/"AIFA" and
                // "id"/googleAdsId. The ID may still be null.
                Singular.event(getResources().getString(R.string.btn_copy), "type", "AIFA", "id", googleAdsId);
                ClipboardUtil.copyToClipboard(this, shareData);
                break;
            case R.id.btn_start_testing:
                Singular.event(getResources().getString(R.string.btn_start_testing));

                // A revenue of 1.0 USD is reported together with the start-testing event.
                Singular.revenue("USD", 1.0);
                // Open Web Browser
                Intent browserIntent = new Intent(Intent.ACTION_VIEW,
                        Uri.parse(getResources().getString(R.string.test_guide_address)));
                startActivity(browserIntent);
                break;
            case R.id.btn_share:

                Singular.event(getResources().getString(R.string.btn_share), "type", "AIFA", "id", googleAdsId);

                Intent sendIntent = new Intent();
                // ACTION_SEND with the type text/plain set below lets the system offer apps that
                // accept plain text.
                sendIntent.setAction(Intent.ACTION_SEND);
                sendIntent.putExtra(Intent.EXTRA_TEXT, shareData);
                // Start the activity
                sendIntent.setType("text/plain");
                startActivity(sendIntent);
                break;
            case R.id.btn_check_implementation:
                Intent intent = new Intent(this, UDIDActivity.class);
                startActivity(intent);
                break;
        }
    }

    /**
     * Checks the active network on the calling thread, then runs a GET to IPReference on a new
     * thread and blocks on the result. It returns null when there is no connected network, when
     * any exception occurs, or when the wait fails. A response other than HTTP 200 returns an
     * empty string instead of null. The caller therefore shows an empty field in that case, not
     * no_connection.
     */
    public static String getPublicIPAddress(final Context context, final String IPReference) {
        final ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // The network state is read before the task starts, so the check uses the state at call
        // time.
        final NetworkInfo info = cm.getActiveNetworkInfo();
        RunnableFuture<String> futureRun = new FutureTask<>(new Callable<String>() {
            @Override
            public String call() throws Exception {
                    if (info == null || !info.isAvailable() || !info.isConnected()) {
                        Log.v("OBSDK", "No network available INTERNET OFF!");
                        return null;
                    }

                    String ip = new String();
                    try {
                        StringBuilder response = new StringBuilder();

                        HttpURLConnection urlConnection = (HttpURLConnection) new URL(IPReference).openConnection();
                        urlConnection.setRequestProperty("User-Agent", "Android-device");
                        // Both the read and connect timeouts are 15000 ms. A timeout ends up in
                        // the catch below and gives null.
                        urlConnection.setReadTimeout(15000);
                        urlConnection.setConnectTimeout(15000);
                        urlConnection.setRequestMethod("GET");
                        urlConnection.setRequestProperty("Content-type", "application/json");
                        urlConnection.connect();
                        // Only a 200 body is read. For example, a 503 leaves response empty, and
                        // the method returns "".
                        if (urlConnection.getResponseCode() == HttpURLConnection.HTTP_OK)
                        {
                            InputStream in = new BufferedInputStream(urlConnection.getInputStream());
                            BufferedReader reader = new BufferedReader(new InputStreamReader(in));
                            String line;
                            // readLine drops line endings and the lines are joined with no
                            // separator, so a one-line body with a trailing newline comes back as
                            // just that line.
                            while ((line = reader.readLine()) != null) {
                                response.append(line);
                            }
                        }
                        urlConnection.disconnect();
                        ip = response.toString();
                    } catch (Exception e) {
                        e.printStackTrace();
                        return null;
                    }
                    return ip;
                }
        });


        Thread th = new Thread(futureRun);
        th.start();
        String result = null;
        try {
            // get waits until call returns. An interruption or a failure inside the task is logged
            // and leaves result null.
            result = futureRun.get();
        } catch (InterruptedException | ExecutionException e) {
            e.printStackTrace();
        }

        return result;
    }
}
