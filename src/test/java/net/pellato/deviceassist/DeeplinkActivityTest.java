package net.pellato.deviceassist;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.singular.sdk.SingularLinkParams;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class DeeplinkActivityTest {
    private Context context;
    private StandInServer server;

    @Before
    public void setUp() throws Exception {
        server = AppStart.preparePhone();
        context = RuntimeEnvironment.getApplication();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(MainActivity.perms);
    }

    /** The link as a tap on it sends it, to the activity that the manifest's filters pick. */
    private Intent link(String uri, Class<?> expected) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(uri)).addCategory(Intent.CATEGORY_BROWSABLE);
        String target = context.getPackageManager().resolveActivity(intent, 0).activityInfo.name;
        assertEquals(expected.getName(), target);
        return intent.setClassName(context, target);
    }

    @Test
    public void mainScreenForwardsSingularLinkToLinkScreen() {
        String uri = "https://link.pellato.net/singular?passthrough=promo";
        MainActivity main = Robolectric.buildActivity(MainActivity.class, link(uri, MainActivity.class)).setup().get();

        Intent forwarded = shadowOf(main).getNextStartedActivity();
        assertEquals(DeeplinkActivity.class.getName(), forwarded.getComponent().getClassName());
        assertEquals(uri, forwarded.getStringExtra(context.getString(R.string.deeplink_string)));
        assertEquals("promo", forwarded.getStringExtra(context.getString(R.string.passthrough_string)));
        assertEquals("false", forwarded.getStringExtra(context.getString(R.string.is_deferred_string)));

        DeeplinkActivity screen = Robolectric.buildActivity(DeeplinkActivity.class, forwarded).setup().get();
        assertEquals(uri, screen.tvDeeplink.getText().toString());
        assertEquals("promo", screen.tvPassthrough.getText().toString());
        assertEquals("false", screen.tvIsDeferred.getText().toString());
    }

    @Test
    public void mainScreenKeepsOtherLinks() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class,
                link("https://link.pellato.net/offer?passthrough=promo", MainActivity.class)).setup().get();

        assertNull(shadowOf(main).getNextStartedActivity());
        main.processDeeplink(new SingularLinkParams(null, "promo", false));
        assertNull(shadowOf(main).getNextStartedActivity());
    }

    @Test
    public void ownLinkShowsItsValuesAndGoesToMain() {
        String uri = "deviceassist://open?passthrough=hello";
        DeeplinkActivity screen = Robolectric.buildActivity(DeeplinkActivity.class, link(uri, DeeplinkActivity.class)).setup().get();

        assertEquals(uri, screen.tvDeeplink.getText().toString());
        assertEquals("hello", screen.tvPassthrough.getText().toString());
        assertEquals("false", screen.tvIsDeferred.getText().toString());

        screen.btnGoToMain.performClick();
        assertEquals(MainActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void linkWithoutPassthroughShowsDefault() {
        DeeplinkActivity screen = Robolectric.buildActivity(DeeplinkActivity.class,
                link("deviceassist://open", DeeplinkActivity.class)).setup().get();

        assertEquals(context.getString(R.string.deeplink_default), screen.tvPassthrough.getText().toString());
    }

    @Test
    public void registerLinkRegistersDeviceThenOpensMain() throws Exception {
        int before = server.requests.size();
        DeeplinkActivity screen = Robolectric.buildActivity(DeeplinkActivity.class,
                link("deviceassist://register", DeeplinkActivity.class)).setup().get();

        assertEquals(context.getString(R.string.registering_device), screen.tvDeeplinkTitle.getText().toString());
        assertTrue(AppStart.await(() -> shadowOf(screen).peekNextStartedActivity() != null));
        assertEquals(MainActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
        assertTrue(server.requests.subList(before, server.requests.size()).contains("/register-device"));
    }
}
