/*
 * Keeps a draggable floating icon in a system overlay window. A tap, meaning a touch released
 * exactly where it started, either opens a second overlay pinned to the top right with the stored
 * fake name, status and picture, or removes that overlay again; chatWindowShown records which
 * state applies. Before opening, the service checks the foreground app through usage stats. If
 * that app is neither com.whatsapp nor this app, the first tap asks the user to tap again and the
 * second launches com.whatsapp or its store page. A drag moves the icon, which snaps to a screen
 * edge on release. The service is sticky and sends a "RestarterBroadcastReceiver" broadcast when
 * its task is removed or it is destroyed.
 */
package garvavio.hidename;

import android.app.ActivityManager;
import android.app.AppOpsManager;
import android.app.Service;
import android.app.usage.UsageStats;
import android.app.usage.UsageStatsManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.PixelFormat;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.IBinder;
import android.os.Vibrator;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.util.List;
import java.util.SortedMap;
import java.util.TreeMap;

public class overlayservice extends Service {


    final WindowManager.LayoutParams iconLayoutParams = new WindowManager.LayoutParams();
    /**
     * Reused for every opening of the chat window. The no-arg constructor leaves width at
     * MATCH_PARENT, and type, flags, gravity and height are set again before each addView.
     */
    final WindowManager.LayoutParams chatWindowParams = new WindowManager.LayoutParams();

    /**
     * Overwritten from "iconsize" (default 170) before each opening and used as the chat window
     * height in pixels.
     */
    int iconSize = 70;
    String statusText = "";
    String fakeName = "";

    LayoutInflater inflater;

    public ImageView iconView;
    RelativeLayout chatWindowView;

    WindowManager windowManager;

    /**
     * 0 while the chat window is detached, 1 while it is attached; it flips only after addView or
     * removeView returns, and onDestroy relies on it.
     */
    int chatWindowShown = 0;

    static int spareCount = 0;
    /**
     * Counts taps made while another app is in front; at 1, the next such tap launches the app and
     * resets it. Being static, it is shared by every instance of the service in the process.
     */
    static int whatsAppTapCount = 0;

    /**
     * Returns true only if the usage-stats app-op is MODE_ALLOWED. On KitKat and below mode stays
     * MODE_ALLOWED, so access is reported as granted.
     */
    final boolean hasUsageStatsAccess() {
        try {
            final PackageManager pm = getPackageManager();
            ApplicationInfo applicationInfo = pm.getApplicationInfo(getPackageName(), 0);
            AppOpsManager appOpsManager = (AppOpsManager) getSystemService(Context.APP_OPS_SERVICE);
            int mode = AppOpsManager.MODE_ALLOWED;
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT) {
                mode = appOpsManager.checkOpNoThrow(AppOpsManager.OPSTR_GET_USAGE_STATS,
                        applicationInfo.uid, applicationInfo.packageName);
            }
            return (mode == AppOpsManager.MODE_ALLOWED);
        } catch (PackageManager.NameNotFoundException e) {
            Toast.makeText(overlayservice.this,"Permission Not GRANTED", Toast.LENGTH_SHORT).show();
            return false;
        }
    }

    @Override
    public IBinder onBind(Intent arg0) {
        // The service is only started, never bound; returning null refuses binding.
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();

        windowManager = (WindowManager) getSystemService(WINDOW_SERVICE);

        iconView = new ImageView(this);
        iconView.setImageResource(R.mipmap.h);

        // TYPE_SYSTEM_ERROR draws the icon above other apps, and FLAG_NOT_FOCUSABLE leaves key
        // input to the app underneath.
        final WindowManager.LayoutParams params = new WindowManager.LayoutParams(
                WindowManager.LayoutParams.WRAP_CONTENT,
                WindowManager.LayoutParams.WRAP_CONTENT,
                WindowManager.LayoutParams.TYPE_SYSTEM_ERROR,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                PixelFormat.TRANSPARENT);
        params.gravity = Gravity.TOP | Gravity.LEFT;
        params.x = 0;
        // With TOP|LEFT gravity, x and y are offsets from the top-left corner, so the icon starts
        // at the left edge, halfway down the screen.
        params.y = windowManager.getDefaultDisplay().getHeight()/2;

        iconView.setOnTouchListener( new View.OnTouchListener() {
            // These hold the window position and the raw touch point from ACTION_DOWN. Moves are
            // applied relative to them, so the icon does not jump its corner under the finger.
            private int initialX;
            private int initialY;
            private float initialTouchX;
            private float initialTouchY;

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        initialX = params.x;
                        initialY = params.y;
                        initialTouchX = event.getRawX();
                        initialTouchY = event.getRawY();
                        return true;
                    case MotionEvent.ACTION_UP:

                        // Only a release at exactly the down coordinates counts as a tap. Any
                        // drag, even by one pixel, skips the toggle and only snaps the icon.
                        if(event.getRawX() == initialTouchX && event.getRawY() == initialTouchY){
                            ((Vibrator) getSystemService(VIBRATOR_SERVICE)).vibrate(50);
                            if(chatWindowShown == 0){

                                //Check if WhatsApp is Running in Foreground : Start
                                boolean checkWhatsApp = false;

                                if(!hasUsageStatsAccess()){
                                    // Without usage access the foreground app is unknown, so the chat window is shown
                                    checkWhatsApp = true;
                                }
                                else {
                                    // Stays "NULL" when no stats come back; that matches neither
                                    // allowed package, so the tap counts as one over another app.
                                    String currentApp = "NULL";
                                    if(android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
                                        UsageStatsManager usm = (UsageStatsManager) getSystemService(Context.USAGE_STATS_SERVICE);
                                        long time = System.currentTimeMillis();
                                        // Queries daily buckets covering the last 1,000,000 ms
                                        // (about 16.7 minutes) and takes the package with the
                                        // latest getLastTimeUsed as the app in front.
                                        List<UsageStats> appList = usm.queryUsageStats(UsageStatsManager.INTERVAL_DAILY,  time - 1000*1000, time);
                                        if (appList != null && appList.size() > 0) {
                                            SortedMap<Long, UsageStats> mySortedMap = new TreeMap<Long, UsageStats>();
                                            for (UsageStats usageStats : appList) {
                                                // Entries with equal last-used times overwrite each
                                                // other in the map, so the later one in the list
                                                // wins.
                                                mySortedMap.put(usageStats.getLastTimeUsed(),usageStats);
                                            }
                                            if (mySortedMap != null && !mySortedMap.isEmpty()) {
                                                currentApp = mySortedMap.get(mySortedMap.lastKey()).getPackageName();
                                            }
                                        }
                                    } else{
                                        ActivityManager am = (ActivityManager)getSystemService(Context.ACTIVITY_SERVICE);
                                        // Below Lollipop, the first running-process entry stands
                                        // in for the app in front.
                                        currentApp = am.getRunningAppProcesses().get(0).processName;
                                    }

                                    // Taps over this app's own screens open the chat window too.
                                    if(currentApp.equals("com.whatsapp") || currentApp.equals("garvavio.hidename") )
                                        checkWhatsApp = true;
                                }

                                if(checkWhatsApp == false){
                                    // Trace: the first tap over another app finds count 0, shows
                                    // the toast and sets it to 1; the second finds 1, resets it to
                                    // 0 and launches. Taps over allowed apps leave the count
                                    // alone, so one earlier unmatched tap still counts toward the
                                    // pair.
                                    if(whatsAppTapCount == 1){
                                        whatsAppTapCount = 0;
                                        Toast.makeText(overlayservice.this , "Opening WhatsApp...", Toast.LENGTH_LONG).show();

                                        Intent launchWhatsApp = getApplicationContext().getPackageManager().getLaunchIntentForPackage("com.whatsapp");
                                        if(launchWhatsApp == null) {
                                            launchWhatsApp = new Intent(Intent.ACTION_VIEW);
                                            launchWhatsApp.setData(Uri.parse("market://details?id=com.whatsapp"));
                                        }
                                        // Starting an activity from a non-activity context
                                        // requires FLAG_ACTIVITY_NEW_TASK.
                                        launchWhatsApp.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                        getApplicationContext().startActivity(launchWhatsApp);
                                    }
                                    else{

                                        Toast.makeText(overlayservice.this,"Tap Again to Open WhatsApp...", Toast.LENGTH_LONG).show();
                                        whatsAppTapCount++;
                                    }
                                }
                                else {

                                    //Retrieving value
                                    SharedPreferences iconSizePreferences = getSharedPreferences("iconsize",Context.MODE_PRIVATE);
                                    SharedPreferences.Editor iconSizeEditor = iconSizePreferences.edit();

                                    iconSize = iconSizePreferences.getInt("iconsize", 170);

                                    iconSizeEditor.commit();

                                    chatWindowParams.type = WindowManager.LayoutParams.TYPE_SYSTEM_ERROR;
                                    // NOT_TOUCH_MODAL passes touches outside the window to the app
                                    // below, and LAYOUT_NO_LIMITS lets the window extend past the
                                    // screen bounds.
                                    chatWindowParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE |
                                            WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL |
                                            WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS;
                                    chatWindowParams.gravity = Gravity.TOP | Gravity.RIGHT;

                                    // With MATCH_PARENT width, the window spans the top of the
                                    // screen at iconSize pixels high, e.g. 170 px by default.
                                    chatWindowParams.height = iconSize;

                                    inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);

                                    // A fresh view is inflated for each opening, so chatWindowView
                                    // always refers to the window attached most recently.
                                    chatWindowView = (RelativeLayout) inflater.inflate(R.layout.chatwindow, null);

                                    windowManager.addView(chatWindowView, chatWindowParams);


                                    //Load Icon Image
                                    String Images_path = Environment.getExternalStorageDirectory() + File.separator + "HideChatName" + File.separator;
                                    String iconImage_path = Images_path + "icon_c.png";
                                    File imageFile = new File(iconImage_path);
                                    // Uses the same path and placeholder rule as the customise
                                    // screen, so both show the same picture.
                                    if (imageFile.exists()) {
                                        Bitmap image = BitmapFactory.decodeFile(imageFile.getAbsolutePath());
                                        ImageView Icon = (ImageView) chatWindowView.findViewById(R.id.iconc);
                                        Icon.setImageBitmap(image);
                                    } else {
                                        ImageView Icon = (ImageView) chatWindowView.findViewById(R.id.iconc);
                                        Icon.setImageResource(R.mipmap.empty);
                                    }

                                    //Retrieving values
                                    SharedPreferences namePreferences = getSharedPreferences("name", Context.MODE_PRIVATE);
                                    SharedPreferences.Editor nameEditor = namePreferences.edit();

                                    fakeName = namePreferences.getString("name", "");

                                    nameEditor.commit();

                                    SharedPreferences sharedPreferences = getSharedPreferences("status", Context.MODE_PRIVATE);
                                    SharedPreferences.Editor editor = sharedPreferences.edit();

                                    statusText = sharedPreferences.getString("status", "");

                                    editor.commit();

                                    TextView n = (TextView) chatWindowView.findViewById(R.id.fakename1);
                                    n.setText(fakeName);

                                    TextView s = (TextView) chatWindowView.findViewById(R.id.status1);
                                    s.setText(statusText);

                                    // Reaching this line means addView returned, so the flag
                                    // becomes 1.
                                    chatWindowShown = (chatWindowShown + 1) % 2; //To toggle value between 0 and 1
                                }
                            }else{
                                // Removes the window attached by the earlier tap, which
                                // chatWindowView still refers to.
                                windowManager.removeView(chatWindowView);
                                chatWindowShown = (chatWindowShown + 1) % 2; //To toggle value between 0 and 1
                            }
                        }

                        //Switching icon to side of the screen : Start
                        int screenWidth = windowManager.getDefaultDisplay().getWidth();

                        // Keeps the icon at least 100 px below the top edge after any release.
                        if(params.y < 100)
                            params.y = 100;

                        // Snap example with screenWidth 1080: x=200 goes to 0 and x=600 goes to
                        // 1080. x=20 stays put because it is within 30 px of the left edge, and x
                        // at or past 1080, or negative, also stays.
                        if(params.x > 30 && params.x < screenWidth/2)
                            params.x = 0;
                        else if(params.x < screenWidth && params.x >= screenWidth/2)
                            params.x = screenWidth;

                        windowManager.updateViewLayout(iconView,params);
                        //Switching Icon to side of the screen : Stop

                        return true;
                    case MotionEvent.ACTION_MOVE:
                        // The float deltas from the down point are cut to int and added to the
                        // position saved at ACTION_DOWN.
                        int DifferenceX = (int) (event.getRawX() - initialTouchX);
                        int DifferenceY = (int) (event.getRawY() - initialTouchY);

                        params.x = initialX + DifferenceX;
                        params.y = initialY + DifferenceY;

                        windowManager.updateViewLayout(iconView, params);
                        return true;
                }

                // Other actions, such as ACTION_CANCEL, are not consumed.
                return false;
            }
        });

        // The icon is attached once per service creation. The listener updates the same params
        // object that is passed here.
        windowManager.addView(iconView, params);

    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        // Asks the system to recreate the service after it is killed; the intent is ignored
        // because all setup happens in onCreate.
        return START_STICKY;
    }

    @Override
    public void onTaskRemoved(Intent rootIntent) {

        // Sends an implicit broadcast with the action "RestarterBroadcastReceiver" when the app's
        // task is removed; any receiver registered for that action handles it.
        sendBroadcast(new Intent("RestarterBroadcastReceiver"));

    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        try{
            // The chat window is removed only while chatWindowShown says it is attached. A failure
            // in either removal is caught and shown as a toast rather than ending onDestroy early.
            if (chatWindowShown != 0)
                windowManager.removeView(chatWindowView);

            if (iconView != null)
                windowManager.removeView(iconView);
        } catch (Exception e){
            Toast.makeText(this,"Sorry For the Error : Restart Again", Toast.LENGTH_SHORT).show();
        }

        // Sent outside the try, so the broadcast still goes out even if removing a view failed.
        sendBroadcast(new Intent("RestarterBroadcastReceiver"));

    }
}
