/*
 * Shows attribution data for the apps returned by the lookup screen. onCreate binds the views,
 * sets up a toolbar with an up arrow, then setUDIDData parses the intent's map of app name to JSON
 * text and, through setEvent, loads the app names into a NumberPicker. Choosing an app calls
 * setEventDetail, which fills the name, install and re-engagement fields and gives the
 * RecyclerView a new EventDetailAdapter over that app's events array. UDIDJSONResult is built
 * once, and the picker listener reads it on every later change.
 */
package net.pellato.deviceassist;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.NumberPicker;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import java.util.HashMap;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UDIDDetailActivity extends AppCompatActivity{
    @BindView(R.id.app_picker) NumberPicker appPicker;
    @BindView(R.id.txt_app_name) TextView appName;
    @BindView(R.id.txt_install_time) TextView installTime;
    @BindView(R.id.txt_install_network) TextView installNetwork;
    @BindView(R.id.txt_install_campaign) TextView installCampaign;
    @BindView(R.id.txt_reeng_time) TextView reengTime;
    @BindView(R.id.txt_reeng_network) TextView reengNetwork;
    @BindView(R.id.txt_reeng_campaign) TextView reengCampaign;

    /**
     * Filled by setUDIDData. It stays null if the intent has no UDIDResult, and in that case
     * setEvent is never called.
     */
    HashMap<String, JSONObject> UDIDJSONResult;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_udiddetail);
        ButterKnife.bind(this);
        // The toolbar is looked up directly rather than bound. If the layout has none, no action
        // bar is set and the up arrow is skipped.
        Toolbar toolbar = findViewById(R.id.toolbar);
        if (toolbar != null) {
            toolbar.setTitle(R.string.app_name);
            setSupportActionBar(toolbar);
            if (getSupportActionBar() != null){
                getSupportActionBar().setDisplayHomeAsUpEnabled(true);
                getSupportActionBar().setDisplayShowHomeEnabled(true);
            }
        }
        setUDIDData();
    }

    @Override
    public boolean onSupportNavigateUp(){
        // The up arrow behaves like back and returns to whichever screen started this one.
        // Returning true marks the event as handled.
        onBackPressed();
        return true;
    }

    private void setUDIDData(){
        Intent intent = getIntent();
        // Without the extra, only a toast is shown, and the picker and fields keep their layout
        // defaults.
        if (intent.hasExtra("UDIDResult")) {
            @SuppressWarnings("unchecked")
            HashMap<String, String> UDIDResult = (HashMap<String, String>) intent.getSerializableExtra("UDIDResult");
            UDIDJSONResult = new HashMap<>();
            // An entry whose text fails to parse is logged and left out, so the picker lists only
            // apps with valid JSON. If every entry fails, setEvent finds an empty map and shows
            // the same no-record toast.
            for (String key:UDIDResult.keySet()){
                String value = UDIDResult.get(key);
                JSONObject jsonValue;
                try {
                    jsonValue = new JSONObject(value);
                    UDIDJSONResult.put(key, jsonValue);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            setEvent();
        }
        else{
            Toast.makeText(this, "No record found. Please integrate SDK in your app first and contact our support if you encounter this message after testing.", Toast.LENGTH_SHORT).show();
        }
    }

    private void setEvent(){
        Set<String> keys = UDIDJSONResult.keySet();
        if(!keys.isEmpty()){
            // The names follow the HashMap's key order, which is neither sorted nor the response
            // order. The listener captures data, so a picker index always maps back to the same
            // key.
            String[] data = keys.toArray(new String[keys.size()]);
            appPicker.setMinValue(0);
            // setDisplayedValues needs at least max - min + 1 strings, and this range makes the
            // count exact. For example, three apps give a range of 0..2, and index 1 shows
            // data[1].
            appPicker.setMaxValue(data.length - 1);
            appPicker.setDisplayedValues(data);

            appPicker.setOnValueChangedListener((picker, oldVal, newVal) -> setEventDetail(UDIDJSONResult.get(data[newVal])));

            // The listener fires only on a change, so the first app is shown here; without this
            // call the fields would start empty.
            setEventDetail(UDIDJSONResult.get(data[0]));
        }
        else{
            Toast.makeText(this, "No record found. Please integrate SDK in your app first and contact our support if you encounter this message after testing.", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Fills the header fields and the event list for one app. Each section has its own try block,
     * so a missing or malformed section does not stop the others. A section that fails is shown
     * empty.
     */
    private void setEventDetail(JSONObject result){
        // set app name
        try {
            appName.setText(result.getString("app_name"));
        } catch (JSONException e) {
            e.printStackTrace();
            appName.setText("");
        }

        // set install info
        try {
            // install_info is read as a string and then parsed. If it is a nested object, its text
            // form is parsed the same way. If any key is missing, all three fields are set to
            // empty, including ones already filled.
            JSONObject installInfo = new JSONObject(result.getString("install_info"));
            installTime.setText(installInfo.getString("install_time"));
            installNetwork.setText(installInfo.getString("network"));
            installCampaign.setText(installInfo.getString("campaign_name"));
        } catch (JSONException e) {
            e.printStackTrace();
            installTime.setText("");
            installNetwork.setText("");
            installCampaign.setText("");
        }

        // set reeng info
        try {
            JSONObject reengInfo = new JSONObject(result.getString("re_engagement_info"));
            // The re-engagement section reads the key install_time as well, not a separately named
            // key.
            reengTime.setText(reengInfo.getString("install_time"));
            reengNetwork.setText(reengInfo.getString("network"));
            reengCampaign.setText(reengInfo.getString("campaign_name"));
        } catch (JSONException e) {
            e.printStackTrace();
            reengTime.setText("");
            reengNetwork.setText("");
            reengCampaign.setText("");
        }

        // set event list
        RecyclerView recyclerView = findViewById(R.id.rcview_app_detail);
        // A new layout manager and adapter are set each time the chosen app changes, replacing the
        // previous list.
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(linearLayoutManager);

        JSONArray eventsArray = null;
        try {
            // Without an "events" array, an empty list is set.
            eventsArray = result.getJSONArray("events");
            EventDetailAdapter adapter = new EventDetailAdapter(eventsArray);
            recyclerView.setAdapter(adapter);
        } catch (JSONException e) {
            e.printStackTrace();
            // A null array is accepted because getItemCount returns 0 for it, so onBindViewHolder
            // is never reached with a null list.
            recyclerView.setAdapter(new EventDetailAdapter(null));
        }
    }

    /**
     * As on the lookup screen, a tap on the root layout hides the keyboard if some view has focus.
     */
    @OnClick(R.id.udid_detail_layout_id)
    public void closeKeyboard() {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // Check if no view has focus:
        View focus = getCurrentFocus();
        if (focus != null) {
            imm.hideSoftInputFromWindow(focus.getWindowToken(), 0);
        }
    }

    /**
     * Mutable holder for one event's name, first time, last time and count, all kept as strings.
     */
    public class eventDetail {
        private String eventName;
        private String firstEventTime;
        private String lastEventTime;
        private String eventCount;

        public eventDetail(String eventName, String firstEventTime, String lastEventTime, String eventCount) {
            this.eventName = eventName;
            this.firstEventTime = firstEventTime;
            this.lastEventTime = lastEventTime;
            this.eventCount = eventCount;
        }

        public String getEventName() {
            return eventName;
        }

        public void setEventName(String eventName) {
            this.eventName = eventName;
        }

        public String getFirstEventTime() {
            return firstEventTime;
        }

        public void setFirstEventTime(String firstEventTime) {
            this.firstEventTime = firstEventTime;
        }

        public String getLastEventTime() {
            return lastEventTime;
        }

        public void setLastEventTime(String lastEventTime) {
            this.lastEventTime = lastEventTime;
        }

        public String getEventCount() {
            return eventCount;
        }

        public void setEventCount(String eventCount) {
            this.eventCount = eventCount;
        }
    }

    /**
     * Binds one row per element of a JSONArray. The array is kept as it is passed in, and null
     * stands for an empty list.
     */
    public class EventDetailAdapter extends RecyclerView.Adapter<EventDetailAdapter.EventDetailViewHolder>{
        private JSONArray itemJsonList;

        @NonNull
        @Override
        public EventDetailViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
            // Inflated with attachToRoot set to false, because RecyclerView attaches rows itself.
            View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.event_info, viewGroup, false);
            EventDetailViewHolder viewHolder = new EventDetailViewHolder(view);
            return viewHolder;
        }

        public EventDetailAdapter(JSONArray jsonArray){
            itemJsonList = jsonArray;
        }

        @Override
        public void onBindViewHolder(@NonNull EventDetailViewHolder viewHolder, int position) {
            try {
                // An element that is not an object throws here, and the catch only logs it, so a
                // recycled row then keeps the text from its previous binding.
                JSONObject itemDetail = itemJsonList.getJSONObject(position);

                // An absent key shows as empty text, so a recycled row keeps none of its old values.
                // Values of any JSON type are shown as text.
                viewHolder.tvEventName.setText(itemDetail.optString("event_name"));
                viewHolder.tvFirstEventTime.setText(itemDetail.optString("first_event_time"));
                viewHolder.tvLastEventTime.setText(itemDetail.optString("last_event_time"));
                viewHolder.tvEventCount.setText(itemDetail.optString("event_count"));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        @Override
        public int getItemCount() {
            return itemJsonList != null ? itemJsonList.length() : 0;
        }

        public class EventDetailViewHolder extends RecyclerView.ViewHolder{
            protected TextView tvEventName;
            protected TextView tvFirstEventTime;
            protected TextView tvLastEventTime;
            protected TextView tvEventCount;

            /**
             * The four text views are found once per row, so binding only has to set text.
             */
            private EventDetailViewHolder(@NonNull View itemView) {
                super(itemView);
                tvEventName = itemView.findViewById(R.id.event_name);
                tvFirstEventTime = itemView.findViewById(R.id.first_event_time);
                tvLastEventTime = itemView.findViewById(R.id.last_event_time);
                tvEventCount = itemView.findViewById(R.id.event_count);
            }
        }
    }
}
