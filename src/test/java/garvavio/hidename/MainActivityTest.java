/*
 * Launches MainActivity under Robolectric and checks its startup branches, switches, dialogs and
 * links through what the shadows record: started activities and services, toasts, notifications
 * and preferences. The loadhelp preference picks the branch; unset means first launch and
 * onboarding, a stored 1 skips onboarding and goes to the overlay. The application shadow queues
 * every started activity and service for the whole test, so tests drain or clear those queues
 * before the step they check. Dialog buttons are pressed through press, which also lets posted
 * work run before the assertions.
 */
package garvavio.hidename;

import static garvavio.hidename.Ui.click;
import static garvavio.hidename.Ui.prefs;
import static garvavio.hidename.Ui.string;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.NotificationManager;
import android.app.usage.UsageStatsManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;
import android.support.v7.app.AlertDialog;
import android.view.WindowManager;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowUsageStatsManager;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * One shadow of the test's application, so its queues see everything the activity and its
     * dialogs start.
     */
    private final ShadowApplication shadowApp = shadowOf(app);

    private MainActivity launch(boolean firstTime) {
        if (!firstTime) {
            // Storing 1 marks onboarding as already seen, which sends the launch down the overlay
            // path instead.
            prefs("loadhelp").edit().putInt("loadhelp", 1).commit();
        }
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    private String label(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private boolean notificationPosted() {
        // True while a notification with id 11 is showing; the notification switch test toggles
        // that same one.
        return shadowOf((NotificationManager) app.getSystemService(Application.NOTIFICATION_SERVICE)).getNotification(11) != null;
    }

    /** Also checks that the dialog is an ordinary activity window, which needs no overlay permission. */
    private void press(int button) {
        assertEquals(WindowManager.LayoutParams.TYPE_APPLICATION, ShadowDialog.getLatestDialog().getWindow().getAttributes().type);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(button).performClick();
        // Idling runs the handlers and dismissal the click posted before the caller asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void firstLaunchOpensOnboardingAndLeavesTheOverlayOff() {
        MainActivity activity = launch(true);

        // First launch starts OnBoardingActivity and stores loadhelp as 1, yet starts no overlay
        // service even though the notification is posted.
        assertEquals(OnBoardingActivity.class.getName(), shadowApp.getNextStartedActivity().getComponent().getClassName());
        assertEquals(1, prefs("loadhelp").getInt("loadhelp", 0));
        assertNull(shadowApp.getNextStartedService());
        assertEquals(string(R.string.start), label(activity, R.id.switchtog));
        assertTrue(notificationPosted());
        assertEquals(string(R.string.notion), label(activity, R.id.custbut5));
    }

    @Test
    public void laterLaunchAsksForOverlayPermissionThenStartsTheOverlay() {
        // Overlay drawing is refused before launch, so the launch opens the overlay settings for
        // result, with request code 5463, instead of starting the service.
        ShadowSettings.setCanDrawOverlays(false);
        MainActivity activity = launch(false);

        ShadowActivity.IntentForResult request = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, request.intent.getAction());
        assertEquals(5463, request.requestCode);
        assertNull(shadowApp.getNextStartedService());
        // The switch already reads stop while the permission answer is pending.
        assertEquals(string(R.string.stop), label(activity, R.id.switchtog));

        // Drawing is allowed before the result comes back, so the result handling sees it granted,
        // toasts and starts overlayservice.
        ShadowSettings.setCanDrawOverlays(true);
        shadowOf(activity).receiveResult(request.intent, Activity.RESULT_OK, null);
        assertEquals(string(R.string.permissiongranted), ShadowToast.getTextOfLatestToast());
        assertEquals(overlayservice.class.getName(), shadowApp.getNextStartedService().getComponent().getClassName());
    }

    @Test
    public void switchStopsThenStartsTheOverlay() {
        ShadowSettings.setCanDrawOverlays(true);
        MainActivity activity = launch(false);
        // Drains the service started at launch, so the next started service checked below comes
        // from the switch.
        shadowApp.getNextStartedService();

        // The switch is found by its text: stop while the overlay runs, start after; each press
        // stores overlaystate as "off" or "on".
        click(activity, string(R.string.stop));
        assertEquals(overlayservice.class.getName(), shadowApp.getNextStoppedService().getComponent().getClassName());
        assertEquals(string(R.string.start), label(activity, R.id.switchtog));
        assertEquals("off", prefs("overlaystate").getString("overlaystate", ""));

        click(activity, string(R.string.start));
        assertEquals(overlayservice.class.getName(), shadowApp.getNextStartedService().getComponent().getClassName());
        assertEquals(string(R.string.stop), label(activity, R.id.switchtog));
        assertEquals("on", prefs("overlaystate").getString("overlaystate", ""));
    }

    @Test
    public void notificationSwitchCancelsThenPostsAgain() {
        MainActivity activity = launch(true);

        // The button's label flips between notion and notioff, and each press cancels or reposts
        // notification 11 and stores notificationstate to match.
        click(activity, string(R.string.notion));
        assertTrue(!notificationPosted());
        assertEquals(string(R.string.notioff), label(activity, R.id.custbut5));
        assertEquals("off", prefs("notificationstate").getString("notificationstate", ""));

        click(activity, string(R.string.notioff));
        assertTrue(notificationPosted());
        assertEquals(string(R.string.notion), label(activity, R.id.custbut5));
        assertEquals("on", prefs("notificationstate").getString("notificationstate", ""));
    }

    @Test
    public void exitAndBackDialogsFinishWithOrWithoutTheStorePage() {
        // Each row names a dialog and the store page its positive button opens: the ball app's
        // page for Exit, this app's page for Back.
        String[][] cases = {{"exit", "market://details?id=com.example.ball"}, {"back", "market://details?id=com.example.hidename"}};
        for (String[] dialog : cases) {
            for (int button : new int[]{DialogInterface.BUTTON_POSITIVE, DialogInterface.BUTTON_NEGATIVE}) {
                // A fresh activity per case, since every button finishes it; clearing the queue
                // drops whatever the launch itself started.
                MainActivity activity = launch(false);
                shadowApp.clearNextStartedActivities();
                if (dialog[0].equals("exit")) {
                    click(activity, "Exit");
                } else {
                    activity.onBackPressed();
                }
                press(button);

                Intent opened = shadowApp.getNextStartedActivity();
                if (button == DialogInterface.BUTTON_POSITIVE) {
                    assertEquals(dialog[1], opened.getDataString());
                } else {
                    // The negative button opens nothing but still finishes the activity.
                    assertNull(opened);
                }
                // dialog[0] is the failure message, naming the dialog that did not finish.
                assertTrue(dialog[0], activity.isFinishing());
            }
        }
    }

    @Test
    public void usageGuideDialogOpensTheGuideVideo() {
        MainActivity activity = launch(true);
        // Clearing drops the onboarding activity that the first launch started.
        shadowApp.clearNextStartedActivities();

        click(activity, "Usage Guide");
        press(DialogInterface.BUTTON_POSITIVE);
        assertEquals(string(R.string.youlink), shadowApp.getNextStartedActivity().getDataString());
    }

    @Test
    public void usageAccessAsksForSettingsUntilUsageStatsAreReadable() {
        MainActivity activity = launch(true);

        // With no usage record available, the dialog's positive button sends the user to the usage
        // access settings for result.
        click(activity, "Only in WhatsApp");
        press(DialogInterface.BUTTON_POSITIVE);
        assertEquals(Settings.ACTION_USAGE_ACCESS_SETTINGS, shadowOf(activity).getNextStartedActivityForResult().intent.getAction());

        long now = System.currentTimeMillis();
        // Once the shadow holds a recent WhatsApp usage record, the second click only toasts that
        // access is already granted and opens no settings.
        ShadowUsageStatsManager usage = shadowOf((UsageStatsManager) app.getSystemService("usagestats"));
        usage.addUsageStats(UsageStatsManager.INTERVAL_DAILY, ShadowUsageStatsManager.UsageStatsBuilder.newBuilder()
                .setPackageName("com.whatsapp").setFirstTimeStamp(now - 1000).setLastTimeStamp(now).build());
        click(activity, "Only in WhatsApp");
        assertEquals(string(R.string.permissiongrantedalready), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void linksOpenTheirScreensAndPages() {
        MainActivity activity = launch(true);
        String[][] links = {
                {"Chat With Us", chatwidus.class.getName()},
                {"Customise", iconcustomise.class.getName()},
                {"Help", helpactivity.class.getName()},
                {"Info", OnBoardingActivity.class.getName()},
                {"Install Sky Ball", "market://details?id=com.example.ball"},
                {"Rate Us", "https://play.google.com/store/apps/details?id=com.example.hidename"},
                {"More Apps", "https://play.google.com/store/apps/developer?id=ExampleStudio"},
                {"Video", string(R.string.youlink)},
        };
        // An opened intent is compared by component class when it names one, otherwise by its data
        // Uri, so screens and web or store links share one table; the label is the failure
        // message.
        for (String[] link : links) {
            shadowApp.clearNextStartedActivities();
            click(activity, link[0]);
            Intent opened = shadowApp.getNextStartedActivity();
            assertEquals(link[0], link[1], opened.getComponent() != null ? opened.getComponent().getClassName() : opened.getDataString());
        }

        click(activity, "Share");
        Intent chooser = shadowApp.getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The shared text sits in the chooser's EXTRA_INTENT, and only its start is compared with
        // sharetext.
        Intent shared = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertNotNull(shared);
        assertTrue(shared.getStringExtra(Intent.EXTRA_TEXT).startsWith(string(R.string.sharetext)));
    }
}
