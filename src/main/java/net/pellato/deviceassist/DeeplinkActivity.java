/*
 * Shows the deeplink, passthrough value and deferred flag that reach this screen, and starts a
 * test-device registration when the deeplink contains "register". Data arrives by two paths: the
 * Singular SDK's link handler, configured in onCreate, and string extras that MainActivity puts on
 * the intent. Both paths end in processDeeplink, which posts its text updates to the UI thread.
 * Registration reads the advertising ID on a worker thread and stores it in googleAdsId. It then
 * sends the ID in a Volley GET to an address from resources, and a successful response opens
 * MainActivity.
 */
package net.pellato.deviceassist;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;
import com.singular.sdk.Singular;
import com.singular.sdk.SingularConfig;
import com.singular.sdk.SingularLinkHandler;
import com.singular.sdk.SingularLinkParams;

import java.io.IOException;

public class DeeplinkActivity extends AppCompatActivity implements View.OnClickListener {
    @BindView(R.id.txt_deeplink) TextView tvDeeplink;
    @BindView(R.id.txt_passthrough) TextView tvPassthrough;
    @BindView(R.id.txt_is_deferred) TextView tvIsDeferred;
    @BindView(R.id.btn_go_to_main) TextView btnGoToMain;
    @BindView(R.id.version) TextView version;
    @BindView(R.id.txt_deeplink_title) TextView tvDeeplinkTitle;

    /**
     * Filled from string resources by initData, which has to run before onCreate builds the
     * SingularConfig from these two values.
     */
    String apiKey;
    String secretKey;
    /**
     * Written by the registration worker thread, not the UI thread.
     */
    String googleAdsId;

     @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_deeplink);
        // Binding has to come before initData, because initData writes to the version view and the
        // bound fields are null until this call.
        ButterKnife.bind(this);

         // Init view's data
        initData();
        setEvent();

        SingularConfig config = new SingularConfig(apiKey, secretKey);

        Uri uri = getIntent().getData();
        if (!Uri.EMPTY.equals(uri)) {
            config.withOpenURI(uri);
        }

        // processDeeplink wraps its view updates in runOnUiThread, so this handler works whichever
        // thread the SDK calls it on.
        config.withSingularLink(getIntent(), new SingularLinkHandler() {
            @Override
            public void onResolved(SingularLinkParams params) {
                String deeplink = params.getDeeplink();
                String passthrough = params.getPassthrough();
                // The flag is turned into "true" or "false" so that both entry paths pass the same
                // type, matching the string extra MainActivity sets.
                String isDeferred = Boolean.toString(params.isDeferred());

                processDeeplink(deeplink, passthrough, isDeferred);
            }
        });

        // The open URI and the link handler are added to the config before this call, so they are
        // part of the config handed to the SDK here.
        Singular.init(this, config);

        // This is the second entry path. MainActivity.processDeeplink sets these extras under the
        // same string-resource keys, and they are used only when the deeplink extra is non-empty.
        // A link that opens this screen directly carries no extras.
        Intent i = getIntent();
        String deeplink = i.getStringExtra(getResources().getString(R.string.deeplink_string));

        if (deeplink != null && !deeplink.isEmpty()){
            // getExtras() is non-null here, since getStringExtra has just returned a value. A
            // missing passthrough or deferred key yields null, and processDeeplink handles that.
            String passthrough = i.getExtras().getString(getResources().getString(R.string.passthrough_string));
            String isDeferred = i.getExtras().getString(getResources().getString(R.string.is_deferred_string));

            processDeeplink(deeplink, passthrough, isDeferred);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    void processDeeplink(final String deeplink, final String passthrough, final String isDeferred) {
        if (deeplink != null && deeplink.contains("register")) {
            // Registration only starts the asynchronous fetch here, so the text updates below are
            // not held up by network work.
            prepareTestDeviceRegistration();
        }
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (deeplink != null)
                    tvDeeplink.setText(deeplink);
                if (passthrough != null)
                    tvPassthrough.setText(passthrough);
                else
                    tvPassthrough.setText(getResources().getString(R.string.deeplink_default));
                if (isDeferred != null)
                    tvIsDeferred.setText(isDeferred);

                Log.d("Singular deeplink", "singularLink of deeplinkActivity, deeplink:" + deeplink + ", " +
                        "passthrough: " + passthrough + ", isDeferred: " + isDeferred);
            }
        });
    }

    /**
     * The title switches to registering_device even when Play Services are unavailable and no
     * request is sent.
     */
    private void prepareTestDeviceRegistration() {
        registerGoogleAdsId();

        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                tvDeeplinkTitle.setText(getResources().getString(R.string.registering_device));
            }
        });
    }

    private void initData() {
         apiKey = getResources().getString(R.string.apiKey);
         secretKey = getResources().getString(R.string.secretKey);
         // The shown version is the resource label followed by " 1.6".
         version.setText(getResources().getString(R.string.version) + " 1.6");
    }

    private void setEvent() {
        btnGoToMain.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // setEvent only wires the main button, so only that id needs a case.
        switch (view.getId()) {
            case R.id.btn_go_to_main:
                Intent intent = new Intent(this, MainActivity.class);
                startActivity(intent);
                break;
        }
    }

    // ===================================PREPARE DATA FOR TEST DEVICE REGISTRATION===================================

    private void registerGoogleAdsId() {
        // get AdID from Google Play Services
        Log.v("OBSDK", "trying to get AdId from Google Play Services");
        GoogleApiAvailability googleAPI = GoogleApiAvailability.getInstance();
        int result = googleAPI.isGooglePlayServicesAvailable(this);
        // Availability is checked on the calling thread, and a worker thread is started only on
        // SUCCESS.
        if (result == ConnectionResult.SUCCESS) {
            new Thread(() -> {
                // get the AIFA
                AdvertisingIdClient.Info adInfo = null;
                try {
                    // getAdvertisingIdInfo blocks on Play Services, which is why it runs on this
                    // thread.
                    adInfo = AdvertisingIdClient.getAdvertisingIdInfo(this);
                } catch (IOException e) {
                    // Each failure is logged and leaves adInfo null, so the null check below ends
                    // the thread without registering.
                    Log.e("OBSDK", String.valueOf(e.getMessage()));
                } catch (GooglePlayServicesNotAvailableException e) {
                    Log.e("OBSDK", String.valueOf(e.getMessage()));
                } catch (GooglePlayServicesRepairableException e) {
                    Log.e("OBSDK", String.valueOf(e.getMessage()));
                }

                // use the adId only if getting it was successful
                if (adInfo == null) {
                    return;
                }
                googleAdsId = adInfo.getId();
                boolean userOptOutAdTracking = adInfo.isLimitAdTrackingEnabled();

                // The limit-ad-tracking flag only picks the log message. The ID is registered
                // either way.
                if (userOptOutAdTracking) {
                    Log.v("OBSDK", "userOptOutAdTracking --> Removing AdId from Prefs");
                } else {
                    Log.v("OBSDK", "Saving AdId: " + googleAdsId + " to Prefs");
                }

                registerTestDevice(googleAdsId);
            }).start();
        } else {
            // isGooglePlayServicesAvailable is called again here only to put the status code into
            // the message.
            Log.e("OBSDK", "Error: Google Play Services are not available, error: " + GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(this));
        }
    }

    /**
     * Sends a GET with the advertising ID appended to the configured address. A successful
     * response opens MainActivity, and a failed one is only logged.
     */
    private void registerTestDevice(final String gaid) {
        // Instantiate the RequestQueue.
        RequestQueue queue = Volley.newRequestQueue(this);
        // The ID is appended as-is to the resource address. For example, an address ending in
        // "?id=" with gaid "abc" gives a URL ending in "?id=abc".
        String url = getResources().getString(R.string.device_registration_address) + gaid;

        // Request a string response from the provided URL.
        StringRequest stringRequest = new StringRequest(Request.Method.GET, url,
                response -> {
                        // Volley delivers response callbacks on the main thread, so an activity
                        // can be started here without runOnUiThread.
                        Intent intent = new Intent(getBaseContext(), MainActivity.class);
                        startActivity(intent);
                },
                error -> {
                    // TODO handle error if any
                    Log.v("OBSDK", "Request for registering is failed");
                });

        // Add the request to the RequestQueue.
        queue.add(stringRequest);
    }
}
