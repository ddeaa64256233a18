/*
 * Main screen that starts or stops the overlay service, posts or cancels an ongoing notification,
 * and opens the help, onboarding, customisation, store and share screens. onCreate reads the
 * loadhelp preference. On the first run it opens onboarding, stores 1 and leaves the overlay off;
 * otherwise it starts the overlay at once. The counters overlayToggleCount and
 * notificationToggleCount hold each toggle's state by parity, so onCreate sets them to match what
 * it started. The button handlers then flip them and write the new state string to their own
 * preferences files. Starting the overlay may first go through the system overlay-permission
 * screen, whose result onActivityResult handles.
 */
package garvavio.hidename;

import android.annotation.TargetApi;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.usage.UsageStats;
import android.app.usage.UsageStatsManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Vibrator;
import android.provider.Settings;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.AdRequest;

import java.util.List;

/**
 * Main screen: toggles the overlay service and the ongoing notification and links to the other screens.
 */
public class MainActivity extends AppCompatActivity {
   /**
    * Even means the overlay is off and the next press starts it; odd means it is on and the next
    * press stops it.
    */
   public int overlayToggleCount = 0;
    /**
     * Same parity rule for the notification; onCreate sets it to 1 because it always posts the
     * notification.
     */
    public int notificationToggleCount = 0;
    Button switchButton;
    /**
     * Read from the loadhelp preference; 0 until the first run has been recorded.
     */
    int helpLoadState;
    TextView notificationText;
    /**
     * "on" or "off". buttonclick writes it to the overlaystate preference.
     */
    String overlayState="";
    String notificationState = "";
    Notification notification;
    /**
     * Assigned only in showNotification; notificationbuttonclick cancels through it, so
     * showNotification must have run first, as onCreate ensures.
     */
    NotificationManager notificationManager ;
   private AdView adView ;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        SharedPreferences loadHelp = getSharedPreferences("loadhelp", Context.MODE_PRIVATE);
        SharedPreferences.Editor loadHelpEditor=loadHelp.edit();
        // Defaults to 0 when the key is absent, which marks the first launch.
        helpLoadState= loadHelp.getInt("loadhelp", 0);
        loadHelpEditor.commit();
        // The overlay is assumed on unless the first-run branch below switches it off.
        overlayState = "on";
        // On the first run, onboarding opens and the flag is stored as 1 so later launches skip
        // it. The overlay is left off.
        if(helpLoadState== 0) {

            startActivity(new Intent(this, OnBoardingActivity.class));
            SharedPreferences.Editor prefsEditor = loadHelp.edit();
            prefsEditor.putInt("loadhelp", 1);
            prefsEditor.commit();
            overlayState = "off";
        }


        if(overlayState.equals("on")) {

            startOverlay();
        }
        adView = (AdView)this.findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);
        switchButton= (Button)findViewById(R.id.switchtog);
        // Keeps the counter's parity in line with the state: off gives 0, so the next press starts
        // the overlay.
        if( overlayState.equals("off")) {
            overlayToggleCount  = 0;
            switchButton.setText(getResources().getString(R.string.start));
        }
        else
        {
            overlayToggleCount = 1;
            switchButton.setText(getResources().getString(R.string.stop));
        }
        notificationText = (TextView)findViewById(R.id.custbut5);
        // The notification is posted unconditionally below, so the odd value 1 makes the next
        // press cancel it.
        notificationToggleCount =1 ;
        notificationState = "on";
        notificationText.setText(getResources().getString(R.string.notion));
        showNotification();

    Toast.makeText(this,getResources().getString(R.string.youcanscroll),Toast.LENGTH_LONG).show();
              }

    /**
     * Below API 23, or once the permission is held, the service is started directly.
     */
    private void startOverlay() {
        // From API 23 the user must allow drawing over other apps. Request code 5463 is checked in
        // onActivityResult, which starts the service once the permission is granted.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !Settings.canDrawOverlays(this)) {
            startActivityForResult(new Intent(android.provider.Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                    Uri.parse("package:" + getPackageName())), 5463);
        }
        else
        {
            startService(new Intent(this, overlayservice.class));
        }
    }

    /**
     * A 50 ms vibration used as tap feedback by most buttons.
     */
    private void vibrate() {
        Vibrator vh = ((Vibrator) getSystemService(Context.VIBRATOR_SERVICE));
        vh.vibrate(50);

    }
    /**
     * Builds an ongoing notification that the user cannot swipe away and that reopens MainActivity
     * when tapped. It is posted with id 11.
     */
    private void showNotification() {
        notificationManager = (NotificationManager) this .getSystemService(NOTIFICATION_SERVICE);
        Intent notificationIntent = new Intent(this, MainActivity.class);
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 1, notificationIntent, 0);

        final Notification.Builder builder = new Notification.Builder(this);

        builder.setAutoCancel(false);
        builder.setTicker("this is ticker text");
        builder.setContentTitle("Hide Chat Name");
        builder.setContentText("Tap to Open");
        builder.setSmallIcon(R.mipmap.ic_launcher_round);
        builder.setContentIntent(pendingIntent);
        builder.setOngoing(true);
        builder.build();

        notification = builder.getNotification();
        // notificationbuttonclick cancels this notification by the same id, 11.
        notificationManager.notify(11, notification);

    }
    /**
     * After onCreate on a later launch the counter is 1: the first press is odd and stops the
     * service (count 2), and the next is even and starts it (count 3). The new state is then saved
     * with commit, which writes synchronously.
     */
    public void buttonclick (View v)
    {
        vibrate();
        if(overlayToggleCount %2 == 0 )
        {
            overlayState = "on";
            switchButton.setText(getResources().getString(R.string.stop));
            // This may only open the permission screen; the service then starts from
            // onActivityResult after the user grants it.
            startOverlay();
            overlayToggleCount++;
        }
        else
        {
            overlayState ="off";
            switchButton.setText(getResources().getString(R.string.start));
            MainActivity.this.stopService(new Intent(MainActivity.this, overlayservice.class));
             overlayToggleCount++;
        }
        SharedPreferences switchState = getSharedPreferences("overlaystate", Context.MODE_PRIVATE);
        SharedPreferences.Editor prefsEditor =switchState.edit();
        prefsEditor.putString("overlaystate",overlayState);
        prefsEditor.commit();


    }





    public void chatwidus(View v)
    {
        startActivity(new Intent(MainActivity.this, chatwidus.class));

    }
    public void customise  (View v)
    {
        vibrate();
        // Opens the icon customisation screen.
        startActivity(new Intent(MainActivity.this, iconcustomise.class));

    }
    /**
     * Opens the address in the youlink string resource with whichever app handles ACTION_VIEW for
     * it.
     */
    final void openYouTubeLink() {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(getResources().getString(R.string.youlink)));
        startActivity(intent);
    }
    /**
     * Asks a yes/no question before closing. Yes opens the store page of another package and No
     * just dismisses; both buttons finish the activity.
     */
    public void exit (View v)
    {
        vibrate();
        AlertDialog alertDialog = new AlertDialog.Builder(MainActivity.this)
                // set title, message, buttons and icon
                .setTitle(getResources().getString(R.string.skyball))
                .setMessage(getResources().getString(R.string.skydesc))
                .setPositiveButton(getResources().getString(R.string.yes), new DialogInterface.OnClickListener() {
                    @Override
                    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
                    public void onClick(DialogInterface dialog, int which) {
                        // FLAG_ACTIVITY_NEW_TASK is needed because the activity is started from
                        // the application context rather than from an activity.
                        Intent intent = new Intent(Intent.ACTION_VIEW);
                        intent.setData(Uri.parse("market://details?id=com.example.ball"));
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        getApplicationContext().startActivity(intent);

                        MainActivity.this.finish();

                    }
                })
                .setNegativeButton(getResources().getString(R.string.no), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                        dialog.dismiss();
                        MainActivity.this.finish();
                    }
                })

                .setIcon(android.R.drawable.ic_menu_send)
                .create();
        // The dialog uses the activity's own application window type.
        alertDialog.getWindow().setType(WindowManager.LayoutParams.TYPE_APPLICATION);
        alertDialog.show();
    }
    public void help (View v)
    {

       vibrate();
        startActivity(new Intent(MainActivity.this,helpactivity.class));
    }
    public void info (View v)
    {   vibrate();
        startActivity(new Intent(MainActivity.this,OnBoardingActivity.class));
    }

    /**
     * Same store intent as the exit dialog's Yes button, but the activity stays open.
     */
    public void installnew (View v)
    { vibrate();
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(Uri.parse("market://details?id=com.example.ball"));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        getApplicationContext().startActivity(intent);
    }
    public void moreapps(View v)
    {
        vibrate();
        Toast.makeText(this,getResources().getString(R.string.thanks),Toast.LENGTH_SHORT).show();

        Intent i = new Intent(Intent.ACTION_VIEW);
        i.setData(Uri.parse("https://play.google.com/store/apps/developer?id=ExampleStudio"));
        startActivity(i);
    }
    /**
     * After onCreate the counter is 1, so the first press is odd and cancels notification 11
     * (count 2); the next press posts it again (count 3).
     */
    public void notificationbuttonclick(View v)
    {
        vibrate();
        if(notificationToggleCount%2 == 0 )
        {
            notificationState = "on";
            notificationText.setText(getResources().getString(R.string.notion));
            showNotification();
            notificationToggleCount++;

        }
        else
        {
            notificationState ="off";
            notificationText.setText(getResources().getString(R.string.notioff));
            notificationManager.cancel(11);
            notificationToggleCount++;

        }
        // The state string is kept in its own preferences file, separate from overlaystate.
        SharedPreferences switchState = getSharedPreferences("notificationstate", Context.MODE_PRIVATE);
        SharedPreferences.Editor prefsEditor =switchState.edit();
        prefsEditor.putString("notificationstate",notificationState);
        prefsEditor.commit();

    }



    /**
     * Only request code 5463 is acted on. The permission is checked again because the user can
     * return from the settings screen without granting it; in that case nothing happens. The code
     * 0 used by onlywzapp is ignored here.
     */
    @Override
        @TargetApi(Build.VERSION_CODES.M)
        protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
            //Check if the overlay permission has been granted.
            if (requestCode == 5463) {
                if (Settings.canDrawOverlays(this)) {
                      Toast.makeText(this,getResources().getString(R.string.permissiongranted),Toast.LENGTH_SHORT).show();
                      startService(new Intent(this, overlayservice.class));

                }
            }

        }



    /**
     * Replaces the default back behaviour with a dialog. Yes opens this app's store page and
     * finishes; No finishes without opening anything.
     */
    @Override
    public void onBackPressed() {
        AlertDialog alertDialog = new AlertDialog.Builder(MainActivity.this)
                // set title, message, buttons and icon
                .setTitle(getResources().getString(R.string.anysuggestion))
                .setMessage(getResources().getString(R.string.suggestionhelp))
                .setPositiveButton(getResources().getString(R.string.yes), new DialogInterface.OnClickListener() {
                    @Override
                    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
                    public void onClick(DialogInterface dialog, int which) {
                        Intent intent = new Intent(Intent.ACTION_VIEW);
                        intent.setData(Uri.parse("market://details?id=com.example.hidename"));
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        getApplicationContext().startActivity(intent);
                        MainActivity.this.finish();



                    }
                })
                .setNegativeButton(getResources().getString(R.string.no), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        MainActivity.this.finish();
                    }
                })

                .setIcon(android.R.drawable.ic_menu_send)
                .create();
        alertDialog.getWindow().setType(WindowManager.LayoutParams.TYPE_APPLICATION);
        alertDialog.show();

    }

    /**
     * Offers to watch the guide through openYouTubeLink or cancel. The vibration runs after the
     * dialog is shown.
     */
    public void showguide (View v)
    {
       AlertDialog alertDialog = new AlertDialog.Builder(MainActivity.this)
                // set title, message, buttons and icon
                .setTitle(getResources().getString(R.string.usageguide))
                .setMessage(getResources().getString(R.string.usageguidehelp))
                .setPositiveButton(getResources().getString(R.string.watchguide), new DialogInterface.OnClickListener() {
                    @Override
                    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
                    public void onClick(DialogInterface dialog, int which) {
                        openYouTubeLink();

                    }
                })
                .setNegativeButton(getResources().getString(R.string.cancel), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })

                .setIcon(android.R.drawable.ic_dialog_info)
                .create();
       alertDialog.getWindow().setType(WindowManager.LayoutParams.TYPE_APPLICATION);
       alertDialog.show();
       vibrate();
    }
    public void youtubee (View v)
    {
        openYouTubeLink();
    }
    public void rateus (View v)
    {
        Intent i = new Intent(Intent.ACTION_VIEW);
        i.setData(Uri.parse("https://play.google.com/store/apps/details?id=com.example.hidename"));
        startActivity(i);
    }

    /**
     * Sends a plain-text message with the store address through a chooser. Any exception is caught
     * and ignored, so the thank-you toast appears only if startActivity returned normally.
     */
    public void share(View v)
    {
        vibrate();
        try {
            Intent sharingIntent = new Intent(Intent.ACTION_SEND);
            sharingIntent.setType("text/plain");
            sharingIntent.putExtra(Intent.EXTRA_SUBJECT, "Hide Chat Name");
            sharingIntent.putExtra(Intent.EXTRA_TEXT, getResources().getString(R.string.sharetext)+ "https://play.google.com/store/apps/details?id=com.example.hidename \n\n");
            startActivity(Intent.createChooser(sharingIntent, "Choose an App"));
            Toast.makeText(MainActivity.this, "Thanks For Sharing Our App", Toast.LENGTH_SHORT).show();

        } catch (Exception e) {
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * On API 21 and above, queries daily usage stats for the last 1000*1000 = 1,000,000 ms (about
     * 16.7 minutes). An empty list leads to a dialog that can open the usage-access settings;
     * otherwise a toast reports access is already granted. Below API 21 only a not-supported toast
     * is shown.
     */
    public void onlywzapp (View v)
    {
                {
                    vibrate();

                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        UsageStatsManager usm = (UsageStatsManager) this.getSystemService(Context.USAGE_STATS_SERVICE);
                        long time = System.currentTimeMillis();
                        // An empty result means usage access has not been granted
                        List<UsageStats> appList = usm.queryUsageStats(UsageStatsManager.INTERVAL_DAILY,
                                time - 1000 * 1000, time);
                        if (appList.size() == 0) {
                            AlertDialog alertDialog = new AlertDialog.Builder(MainActivity.this)
                                    // set title, message, buttons and icon
                                    .setTitle(getResources().getString(R.string.onlywhatsapp))
                                    .setMessage(getResources().getString(R.string.onlywhatsapphint))
                                    .setPositiveButton("Settings", new DialogInterface.OnClickListener() {
                                        @Override
                                        @TargetApi(Build.VERSION_CODES.LOLLIPOP)
                                        public void onClick(DialogInterface dialog, int which) {
                                            Intent packageSettings = new Intent(
                                                    Settings.ACTION_USAGE_ACCESS_SETTINGS);
                                            packageSettings .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                            // Request code 0 has no branch in onActivityResult, so
                                            // returning from the settings screen triggers nothing.
                                            MainActivity.this.startActivityForResult(packageSettings,0);

                                        }
                                    })
                                    .setNegativeButton(getResources().getString(R.string.cancel), new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {

                                            dialog.dismiss();
                                        }
                                    })

                                    .setIcon(android.R.drawable.ic_dialog_alert)
                                    .create();
                            alertDialog.getWindow().setType(WindowManager.LayoutParams.TYPE_APPLICATION);
                            alertDialog.show();
                        }
                        else
                        {
                            Toast.makeText(MainActivity.this,getResources().getString(R.string.permissiongrantedalready),Toast.LENGTH_SHORT).show();
                        }
                    }
                    else
                    {
                        Toast.makeText(MainActivity.this, getResources().getString(R.string.featurenot), Toast.LENGTH_SHORT).show();
                    }


                }

    }


}
