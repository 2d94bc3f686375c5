package net.pellato.deviceassist;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest.permission;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.text.TextUtils;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.net.InetAddress;
import java.net.ServerSocket;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    private Context context;

    @Before
    public void setUp() throws Exception {
        AppStart.preparePhone();
        context = RuntimeEnvironment.getApplication();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(MainActivity.perms);
    }

    private MainActivity startWithAdId() throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertTrue(AppStart.await(() -> activity.googleID.getText().length() > 0 && activity.ipAddress.getText().length() > 0));
        return activity;
    }

    @Test
    public void launcherScreenShowsVersionLabel() {
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        assertEquals(MainActivity.class.getName(), launch.getComponent().getClassName());

        MainActivity activity = Robolectric.buildActivity(MainActivity.class, launch).setup().get();

        assertEquals("Version 1.6", activity.version.getText().toString());
    }

    @Test
    public void showsDeviceIdPublicIpAndAdvertisingId() throws Exception {
        MainActivity activity = startWithAdId();

        assertEquals("3f2a9c41d7e8b650", activity.deviceID.getText().toString());
        assertEquals("127.0.0.1", activity.ipAddress.getText().toString());
        assertEquals(AdvertisingIdClient.getAdvertisingIdInfo(context).getId(), activity.googleID.getText().toString());
    }

    @Test
    public void showsNoConnectionWithoutNetwork() throws Exception {
        shadowOf((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);

        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();

        assertTrue(AppStart.await(() -> TextUtils.equals(context.getString(R.string.no_connection), activity.ipAddress.getText())));
    }

    @Test
    public void slowNetworkDoesNotHoldTheScreen() throws Exception {
        String port = System.getProperty("http.proxyPort");
        try (ServerSocket silent = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            System.setProperty("http.proxyPort", Integer.toString(silent.getLocalPort()));
            long start = System.nanoTime();

            MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();

            assertTrue(System.nanoTime() - start < 5_000_000_000L);
            assertEquals("", activity.ipAddress.getText().toString());
        } finally {
            System.setProperty("http.proxyPort", port);
        }
    }

    @Test
    public void asksForAllPermissionsOnlyWhenOneIsMissing() {
        MainActivity granted = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertNull(shadowOf(granted).getLastRequestedPermission());

        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(permission.READ_PHONE_STATE);
        MainActivity missing = Robolectric.buildActivity(MainActivity.class).setup().get();

        assertEquals(1, shadowOf(missing).getLastRequestedPermission().requestCode);
        assertArrayEquals(MainActivity.perms, shadowOf(missing).getLastRequestedPermission().requestedPermissions);
    }

    @Test
    public void copyPutsInfoTextOnClipboard() throws Exception {
        MainActivity activity = startWithAdId();

        activity.btnClipboard.performClick();

        ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        String text = clipboard.getPrimaryClip().getItemAt(0).getText().toString();
        assertTrue(text.startsWith("- Device Assist Info -"));
        assertTrue(text.contains("Google Advertising ID(GAID): " + activity.googleID.getText()));
        assertTrue(text.contains("Device ID: 3f2a9c41d7e8b650"));
        assertTrue(text.endsWith("IP Address: 127.0.0.1"));
    }

    @Test
    public void startTestingReportsRevenueAndOpensTestGuide() throws Exception {
        MainActivity activity = startWithAdId();

        activity.btnStartTesting.performClick();

        Intent browser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals(context.getString(R.string.test_guide_address), browser.getDataString());
        assertTrue(ShadowLog.getLogsForTag("Singular").stream().anyMatch(log -> log.msg.equals("revenue 1.0 USD")));
    }

    @Test
    public void shareSendsInfoText() throws Exception {
        MainActivity activity = startWithAdId();

        activity.btnShare.performClick();

        Intent share = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("text/plain", share.getType());
        assertEquals(activity.shareData, share.getStringExtra(Intent.EXTRA_TEXT));
        assertTrue(activity.shareData.contains("IP Address: 127.0.0.1"));
    }

    @Test
    public void checkImplementationOpensAttributionLookup() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();

        activity.btnCheckImplementation.performClick();

        assertEquals(UDIDActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }
}
