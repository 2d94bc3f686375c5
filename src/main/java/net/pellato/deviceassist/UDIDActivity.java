/*
 * Screen that reads the device's advertising ID from Google Play Services on a background thread,
 * shows it, and uses it with a typed API key to fetch per-app attribution records over HTTP.
 * onCreate binds the views, starts the ID lookup in initData, and only then attaches the click
 * handlers. The shared field googleAdsId stays null until the background thread sets it, and the
 * check button sends no request until it is non-empty. A successful response becomes a map from
 * app long name to that entry's JSON text, which is handed to UDIDDetailActivity as an intent
 * extra.
 */
package net.pellato.deviceassist;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.JsonArrayRequest;
import com.android.volley.toolbox.Volley;
import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;
import com.google.android.gms.common.GooglePlayServicesUtil;

import java.io.IOException;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The activity is its own click listener, so one onClick switches on the view id for both buttons.
 */
public class UDIDActivity extends AppCompatActivity implements View.OnClickListener {
    @BindView(R.id.btn_check_implementation) TextView btnCheckImplementation;
    @BindView(R.id.txt_google_id) EditText googleID;
    @BindView(R.id.txt_input_api) EditText inputAPIKey;
    @BindView(R.id.btn_go_to_main) TextView btnGoToMain;
    @BindView(R.id.version) TextView version;

    /**
     * Written by the lookup thread in getGoogleAdsId and read on the UI thread by onClick and
     * requestUDID. It is null until that lookup succeeds, and it stays null if Play Services is
     * unavailable or the lookup throws.
     */
    String googleAdsId;
    /**
     * Created by requestUDID on the first check and reused for later checks.
     */
    RequestQueue queue;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_udid);
        // Binding must come before initData and setEvent, because both use the bound view fields,
        // which would still be null otherwise.
        ButterKnife.bind(this);
        initData();
        setEvent();
    }

    private void setEvent(){
        btnCheckImplementation.setOnClickListener(this);
        btnGoToMain.setOnClickListener(this);
    }

    private void initData(){
        getGoogleAdsId();
        // The version text is the string resource followed by a fixed suffix. For example, a
        // resource value of "Version" shows "Version 1.6".
        version.setText(this.getResources().getString(R.string.version) + " 1.6");
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_check_implementation: {
                String APIKey = inputAPIKey.getText().toString();
                // The checks run in order: an empty key is reported first, then a missing ID.
                // Pressing the button before the background lookup has finished therefore shows
                // the ID message.
                if(APIKey.isEmpty()) {
                    Toast.makeText(this, "Please input API key. You can find the key from Singular > Settings > API", Toast.LENGTH_SHORT).show();
                } else if(googleAdsId == null || googleAdsId.isEmpty()) {
                    Toast.makeText(this, "A valid GAID is needed to proceed.", Toast.LENGTH_SHORT).show();
                } else {
                    // requestUDID declares IOException; here it is only printed, so the user sees
                    // nothing in that case.
                    try {
                        requestUDID(APIKey);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                break;
            }
            case R.id.btn_go_to_main: {
                Intent intent = new Intent(this, MainActivity.class);
                startActivity(intent);
            }
            default:
                break;
        }
    }

    /**
     * Builds the lookup URL and queues one GET request. On success it opens UDIDDetailActivity
     * with one JSON string per app. On any Volley error it shows a toast and does not navigate. A
     * RequestQueue is created on the first call and reused after that.
     */
    private void requestUDID(String APIKey) throws IOException {
        String baseURL = this.getResources().getString(R.string.attribution_url);
        // The ID and key are appended exactly as they are, so the resource string must end where
        // the ID value belongs. For example, base B, ID abc and key k1 give B + "abc&api_key=k1".
        baseURL = baseURL + googleAdsId + "&api_key=" + APIKey;
        if (queue == null) {
            queue = Volley.newRequestQueue(this);
        }
        // Keyed by app long name, so two entries with the same long name keep only the later one's
        // JSON. A HashMap is used because it is Serializable, which the intent extra needs.
        final HashMap<String, String> results = new HashMap<>();
        JsonArrayRequest request = new JsonArrayRequest(baseURL,
                jsonArray -> {
                    // An element that is not an object, or that lacks app_long_name, shows a toast
                    // and is skipped while the loop goes on. Navigation still follows, so an empty
                    // array opens the detail screen with an empty map.
                    for (int i = 0; i < jsonArray.length(); i++) {
                        try {
                            JSONObject jsonObject = jsonArray.getJSONObject(i);
                            results.put(jsonObject.getString("app_long_name"), jsonObject.toString());
                        } catch (JSONException e) {
                            Toast toast = Toast.makeText(this, "Unable to fetch data: invalid results", Toast.LENGTH_SHORT);
                            toast.show();
                        }
                    }
                    Intent intent = new Intent(this, UDIDDetailActivity.class);
                    intent.putExtra("UDIDResult", results);
                    // Volley delivers both callbacks on the main thread, so the toasts and
                    // startActivity run there.
                    startActivity(intent);
                }, volleyError -> {
                    Toast toast = Toast.makeText(this, "Unable to fetch data: invalid API key or no event data yet. Check your API key from Settings > API or check your app status from Settings > Apps.", Toast.LENGTH_LONG);
                    toast.show();
                });
        // Add the request to the RequestQueue.
        queue.add(request);
    }

    /**
     * Checks Play Services availability on the calling thread, then makes the blocking advertising
     * ID call on a new thread, because AdvertisingIdClient refuses to run on the main thread.
     */
    private void getGoogleAdsId(){
        Log.v("OBSDK", "trying to get AdId from Google Play Services");
        GoogleApiAvailability googleAPI = GoogleApiAvailability.getInstance();
        int result = googleAPI.isGooglePlayServicesAvailable(this);
        if (result == ConnectionResult.SUCCESS) {
            // GPS is Available
            new Thread(() -> {
                AdvertisingIdClient.Info adInfo = null;
                try {
                    adInfo = AdvertisingIdClient.getAdvertisingIdInfo(this);
                } catch (IOException e) {
                    Log.e("OBSDK", String.valueOf(e.getMessage()));
                } catch (GooglePlayServicesNotAvailableException e) {
                    Log.e("OBSDK", String.valueOf(e.getMessage()));
                } catch (GooglePlayServicesRepairableException e) {
                    Log.e("OBSDK", String.valueOf(e.getMessage()));
                }
                // Any of the three caught exceptions leaves adInfo null, so the thread ends
                // without setting googleAdsId or the text field.
                if (adInfo == null) {
                    return;
                }
                googleAdsId = adInfo.getId();
                // Views may only be changed on the UI thread. onClick reads googleAdsId rather
                // than this EditText, so editing the shown text does not change the ID that is
                // sent.
                runOnUiThread(() -> googleID.setText(googleAdsId));
                Log.d("ej test", googleAdsId);
                // check if user has opted out of tracking
                final boolean userOptOutAdTracking = adInfo.isLimitAdTrackingEnabled();
                // The limit-ad-tracking flag only chooses which message is logged; googleAdsId has
                // already been set in either case.
                if (userOptOutAdTracking) {
                    Log.v("OBSDK", "userOptOutAdTracking --> Removing AdId from Prefs");
                } else {
                    Log.v("OBSDK", "Saving AdId: " + googleAdsId + " to Prefs");
                }
            }).start();
        } else {
            // GPS is not Available
            Log.e("OBSDK", "Error: Google Play Services are not available, error: " + GooglePlayServicesUtil.isGooglePlayServicesAvailable(this));
        }
    }

    /**
     * ButterKnife wires this to clicks on the root layout, so tapping outside the fields hides the
     * soft keyboard. With no focused view there is no window token, so nothing is done.
     */
    @OnClick(R.id.udid_layout_id)
    public void closeKeyboard() {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // Check if no view has focus:
        View focus = getCurrentFocus();
        if (focus != null) {
            imm.hideSoftInputFromWindow(focus.getWindowToken(), 0);
        }
    }
}
