package net.pellato.deviceassist;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.view.inputmethod.InputMethodManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.HashMap;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class UDIDActivityTest {
    @Before
    public void setUp() throws Exception {
        AppStart.preparePhone();
    }

    /** Opens the lookup screen once the GAID has posted, types the key and taps check. */
    static UDIDActivity check(String key) throws Exception {
        UDIDActivity activity = Robolectric.buildActivity(UDIDActivity.class).setup().get();
        assertTrue(AppStart.await(() -> activity.googleID.getText().length() > 0));
        activity.inputAPIKey.setText(key);
        activity.btnCheckImplementation.performClick();
        return activity;
    }

    /** The detail screen's intent that a lookup with this key starts. */
    static Intent lookup(String key) throws Exception {
        UDIDActivity activity = check(key);
        assertTrue(AppStart.await(() -> shadowOf(activity).peekNextStartedActivity() != null));
        Intent detail = shadowOf(activity).getNextStartedActivity();
        assertEquals(UDIDDetailActivity.class.getName(), detail.getComponent().getClassName());
        return detail;
    }

    @SuppressWarnings("unchecked")
    private static Map<String, String> results(Intent detail) {
        return (HashMap<String, String>) detail.getSerializableExtra("UDIDResult");
    }

    @Test
    public void knownKeyOpensDetailWithOneRecordPerApp() throws Exception {
        Map<String, String> results = results(lookup("demo-api-key"));

        assertEquals(2, results.size());
        assertTrue(results.get("net.pellato.shop").contains("\"app_name\":\"Pellato Shop\""));
        assertTrue(results.get("net.pellato.news").contains("\"app_name\":\"Pellato News\""));
    }

    @Test
    public void entryWithoutAppLongNameIsSkipped() throws Exception {
        Map<String, String> results = results(lookup("partial-api-key"));

        assertEquals(1, results.size());
        assertTrue(results.containsKey("net.pellato.notes"));
        assertEquals("Unable to fetch data: invalid results", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void unknownKeyShowsFailureToastAndStays() throws Exception {
        UDIDActivity activity = check("unknown-key");

        assertTrue(AppStart.await(() -> ShadowToast.getTextOfLatestToast() != null));
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Unable to fetch data: invalid API key"));
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void checkNeedsKeyAndGaid() throws Exception {
        UDIDActivity activity = check("");
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Please input API key."));

        activity.googleAdsId = null;
        activity.inputAPIKey.setText("demo-api-key");
        activity.btnCheckImplementation.performClick();
        assertEquals("A valid GAID is needed to proceed.", ShadowToast.getTextOfLatestToast());
        AppStart.await(() -> false);
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void goToMainAndTapOnLayoutHidesKeyboard() {
        UDIDActivity activity = Robolectric.buildActivity(UDIDActivity.class).setup().get();
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        shadowOf(activity).setCurrentFocus(activity.inputAPIKey);
        imm.showSoftInput(activity.inputAPIKey, 0);
        assertTrue(shadowOf(imm).isSoftInputVisible());

        activity.findViewById(R.id.udid_layout_id).performClick();
        assertFalse(shadowOf(imm).isSoftInputVisible());

        activity.btnGoToMain.performClick();
        assertEquals(MainActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }
}
