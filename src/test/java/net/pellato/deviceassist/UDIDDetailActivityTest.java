package net.pellato.deviceassist;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class UDIDDetailActivityTest {
    private static final String NO_RECORD = "No record found. Please integrate SDK in your app first and contact our support if you encounter this message after testing.";

    @Before
    public void setUp() throws Exception {
        AppStart.preparePhone();
    }

    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    private static String[] eventRow(RecyclerView events, int row) {
        View view = events.getChildAt(row);
        return new String[] {text(view, R.id.event_name), text(view, R.id.first_event_time),
                text(view, R.id.last_event_time), text(view, R.id.event_count)};
    }

    @Test
    public void showsEachAppOfTheLookup() throws Exception {
        UDIDDetailActivity detail = Robolectric.buildActivity(UDIDDetailActivity.class,
                UDIDActivityTest.lookup("demo-api-key")).setup().get();
        List<String> apps = Arrays.asList(detail.appPicker.getDisplayedValues());
        assertEquals(new HashSet<>(Arrays.asList("net.pellato.shop", "net.pellato.news")), new HashSet<>(apps));
        int shop = apps.indexOf("net.pellato.shop");
        assertEquals(shop == 0 ? "Pellato Shop" : "Pellato News", detail.appName.getText().toString());
        shadowOf(detail.appPicker).getOnValueChangeListener().onValueChange(detail.appPicker, 0, shop);

        assertEquals("Pellato Shop", detail.appName.getText().toString());
        assertEquals("2026-12-01 10:15:00", detail.installTime.getText().toString());
        assertEquals("Organic", detail.installNetwork.getText().toString());
        assertEquals("none", detail.installCampaign.getText().toString());
        assertEquals("2026-12-10 18:40:00", detail.reengTime.getText().toString());
        assertEquals("Email", detail.reengNetwork.getText().toString());
        assertEquals("winter-sale", detail.reengCampaign.getText().toString());
        RecyclerView events = detail.findViewById(R.id.rcview_app_detail);
        events.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        events.layout(0, 0, 1080, 1920);
        assertEquals(2, events.getChildCount());
        assertArrayEquals(new String[] {"__SESSION__", "2026-12-01 10:15:02", "2026-12-17 09:01:44", "12"}, eventRow(events, 0));
        assertArrayEquals(new String[] {"purchase", "2026-12-03 20:11:09", "2026-12-16 12:30:51", "3"}, eventRow(events, 1));

        shadowOf(detail.appPicker).getOnValueChangeListener().onValueChange(detail.appPicker, shop, 1 - shop);
        assertEquals("Pellato News", detail.appName.getText().toString());
        assertEquals("daily-digest", detail.reengCampaign.getText().toString());

        shadowOf(detail).clickMenuItem(android.R.id.home);
        assertTrue(detail.isFinishing());
    }

    @Test
    public void appWithoutReengagementOrEventsShowsNoneOfThePreviousApp() throws Exception {
        HashMap<String, String> result = new HashMap<>();
        result.put("full", "{app_name: Full, install_info: {install_time: t1, network: n1, campaign_name: c1},"
                + " re_engagement_info: {install_time: t2, network: n2, campaign_name: c2},"
                + " events: [{event_name: e, first_event_time: f, last_event_time: l, event_count: 1}]}");
        result.put("bare", "{app_name: Bare, install_info: {install_time: t3, network: n3, campaign_name: c3}}");
        UDIDDetailActivity detail = Robolectric.buildActivity(UDIDDetailActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), UDIDDetailActivity.class).putExtra("UDIDResult", result)).setup().get();
        List<String> apps = Arrays.asList(detail.appPicker.getDisplayedValues());
        shadowOf(detail.appPicker).getOnValueChangeListener().onValueChange(detail.appPicker, 0, apps.indexOf("full"));
        shadowOf(detail.appPicker).getOnValueChangeListener().onValueChange(detail.appPicker, 0, apps.indexOf("bare"));

        assertEquals("Bare", detail.appName.getText().toString());
        assertEquals("", detail.reengTime.getText().toString() + detail.reengNetwork.getText() + detail.reengCampaign.getText());
        assertEquals(0, ((RecyclerView) detail.findViewById(R.id.rcview_app_detail)).getAdapter().getItemCount());
    }

    @Test
    public void showsNoRecordWithoutExtraOrApps() {
        Robolectric.buildActivity(UDIDDetailActivity.class).setup();
        assertEquals(NO_RECORD, ShadowToast.getTextOfLatestToast());
        ShadowToast.reset();

        Intent empty = new Intent(RuntimeEnvironment.getApplication(), UDIDDetailActivity.class)
                .putExtra("UDIDResult", new HashMap<String, String>());
        Robolectric.buildActivity(UDIDDetailActivity.class, empty).setup();
        assertEquals(NO_RECORD, ShadowToast.getTextOfLatestToast());
    }
}
