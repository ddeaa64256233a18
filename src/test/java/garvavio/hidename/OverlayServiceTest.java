/*
 * Runs overlayservice through a Robolectric service controller and checks the floating icon window
 * it adds, how touches drag and snap that icon, and what a tap does depending on the app that
 * usage stats show in front. With WhatsApp or this app in front, or with usage access refused, a
 * tap opens a second window holding a chat header built from the stored name, status, size and
 * picture. Over any other app a first tap only warns and a second opens WhatsApp or its store
 * page. Destroying the service removes its windows and sends the broadcast that may bring it back.
 */
package garvavio.hidename;

import static garvavio.hidename.Ui.prefs;
import static garvavio.hidename.Ui.storeIcon;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AppOpsManager;
import android.app.Application;
import android.app.usage.UsageStatsManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowUsageStatsManager;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.util.List;

/** The floating icon and chat header, and the receiver that brings the service back. */
@RunWith(RobolectricTestRunner.class)
public class OverlayServiceTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private ServiceController<overlayservice> controller;
    private overlayservice service;

    @Before
    public void startService() {
        // The tap counter is static, so without this reset taps made by an earlier test's service
        // would carry over.
        overlayservice.whatsAppTapCount = 0;
        // Only create is run, which already adds the icon window the tests inspect.
        controller = Robolectric.buildService(overlayservice.class).create();
        service = controller.get();
    }

    private List<View> windows() {
        // The shadow lists the views added as windows in order: index 0 is the icon and 1 the
        // header while it is open.
        return ((ShadowWindowManagerImpl) shadowOf((WindowManager) app.getSystemService(Context.WINDOW_SERVICE))).getViews();
    }

    private WindowManager.LayoutParams iconParams() {
        return (WindowManager.LayoutParams) service.iconView.getLayoutParams();
    }

    private void touch(int action, float x, float y) {
        service.iconView.dispatchTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(), action, x, y, 0));
    }

    private void drag(float dx, float dy) {
        touch(MotionEvent.ACTION_DOWN, 50, 50);
        touch(MotionEvent.ACTION_MOVE, 50 + dx, 50 + dy);
        touch(MotionEvent.ACTION_UP, 50 + dx, 50 + dy);
    }

    private void tap() {
        // A tap is a down and an up at the same point, with a zero-length move between them.
        drag(0, 0);
    }

    private void usageAccess(int mode) {
        // Sets the usage stats app-op for this app's uid and package; MODE_IGNORED is how the
        // header test refuses usage access.
        shadowOf((AppOpsManager) app.getSystemService(Context.APP_OPS_SERVICE))
                .setMode(AppOpsManager.OPSTR_GET_USAGE_STATS, app.getApplicationInfo().uid, app.getPackageName(), mode);
    }

    private void inFront(String packageName) {
        usageAccess(AppOpsManager.MODE_ALLOWED);
        long now = System.currentTimeMillis();
        ShadowUsageStatsManager usage = shadowOf((UsageStatsManager) app.getSystemService(Context.USAGE_STATS_SERVICE));
        // Both records end now, but the given package has the later lastTimeUsed, so it is the
        // most recently used app.
        usage.addUsageStats(UsageStatsManager.INTERVAL_DAILY, ShadowUsageStatsManager.UsageStatsBuilder.newBuilder()
                .setPackageName("some.other.app").setFirstTimeStamp(now - 2000).setLastTimeStamp(now).setLastTimeUsed(now - 1000).build());
        usage.addUsageStats(UsageStatsManager.INTERVAL_DAILY, ShadowUsageStatsManager.UsageStatsBuilder.newBuilder()
                .setPackageName(packageName).setFirstTimeStamp(now - 2000).setLastTimeStamp(now).setLastTimeUsed(now).build());
    }

    @Test
    public void dragMovesTheIconAndReleaseSnapsItToTheNearerSide() {
        assertEquals(List.of(service.iconView), windows());
        int width = ((WindowManager) app.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getWidth();
        int startY = iconParams().y;

        // A drag from (50,50) to (90,70) moves the icon by the same 40 and 20; on release x snaps
        // to 0 because 40 is nearer the left edge.
        touch(MotionEvent.ACTION_DOWN, 50, 50);
        touch(MotionEvent.ACTION_MOVE, 90, 70);
        assertEquals(40, iconParams().x);
        assertEquals(startY + 20, iconParams().y);
        touch(MotionEvent.ACTION_UP, 90, 70);
        assertEquals(0, iconParams().x);

        // Moving past half the width ends nearer the right edge, so x snaps to the display width,
        // while the huge upward move leaves y stopped at 100.
        drag(width / 2 + 10, -10_000);
        assertEquals(width, iconParams().x);
        assertEquals(100, iconParams().y);
        // Neither drag opened the header.
        assertEquals(1, windows().size());
    }

    @Test
    public void tapOpensAndClosesTheChatHeaderWithTheStoredSettings() throws Exception {
        prefs("name").edit().putString("name", "Mum").commit();
        prefs("status").edit().putString("status", "typing").commit();
        prefs("iconsize").edit().putInt("iconsize", 150).commit();
        // null stands for refused usage access, the others for the package put in front; only the
        // null round shows the empty picture, because storeIcon at the end of each round stores
        // one for the next.
        for (String front : new String[]{null, "com.whatsapp", "garvavio.hidename"}) {
            if (front == null) {
                usageAccess(AppOpsManager.MODE_IGNORED);
            } else {
                inFront(front);
            }
            tap();
            // front is the failure message, naming the round that failed.
            assertEquals(front, 2, windows().size());
            View header = windows().get(1);
            assertEquals("Mum", ((TextView) header.findViewById(R.id.fakename1)).getText().toString());
            assertEquals("typing", ((TextView) header.findViewById(R.id.status1)).getText().toString());
            Drawable picture = ((ImageView) header.findViewById(R.id.iconc)).getDrawable();
            assertEquals(front == null, shadowOf(picture).getCreatedFromResId() == R.mipmap.empty);
            // The stored iconsize of 150 becomes the header window's height.
            assertEquals(150, ((WindowManager.LayoutParams) header.getLayoutParams()).height);

            // A second tap closes the header, leaving only the icon window.
            tap();
            assertEquals(List.of(service.iconView), windows());
            storeIcon();
        }
    }

    @Test
    public void tapOverAnotherAppWarnsThenOpensTheChatAppOrItsStorePage() {
        inFront("some.browser");
        tap();
        // The first tap over another app only toasts and starts nothing.
        assertEquals("Tap Again to Open WhatsApp...", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(app).getNextStartedActivity());
        // With no WhatsApp launcher activity known to the package manager, the second tap opens
        // its store page instead.
        tap();
        assertEquals("market://details?id=com.whatsapp", shadowOf(app).getNextStartedActivity().getDataString());

        ComponentName chat = new ComponentName("com.whatsapp", "com.whatsapp.Main");
        IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
        launcher.addCategory(Intent.CATEGORY_LAUNCHER);
        // Once a launcher activity is registered for com.whatsapp, two more taps start it
        // directly, and the header stays closed throughout.
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(chat);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(chat, launcher);
        tap();
        tap();
        assertEquals(1, windows().size());
        assertEquals(chat, shadowOf(app).getNextStartedActivity().getComponent());
    }

    @Test
    public void destroyRemovesTheWindowsAndTheReceiverRestartsOnlyWhenSwitchedOn() {
        inFront("com.whatsapp");
        tap();
        assertEquals(2, windows().size());
        // Destroying removes both windows and sends the RestarterBroadcastReceiver broadcast.
        controller.destroy();
        assertTrue(windows().isEmpty());
        assertEquals("RestarterBroadcastReceiver", shadowOf(app).getBroadcastIntents().get(0).getAction());
        // Idling delivers that broadcast; with overlaystate not stored, the receiver starts
        // nothing.
        shadowOf(Looper.getMainLooper()).idle();
        assertNull("overlay state not stored", shadowOf(app).getNextStartedService());

        // With overlaystate stored as "on", the same broadcast starts overlayservice again.
        prefs("overlaystate").edit().putString("overlaystate", "on").commit();
        app.sendBroadcast(new Intent("RestarterBroadcastReceiver"));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(overlayservice.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
    }
}
