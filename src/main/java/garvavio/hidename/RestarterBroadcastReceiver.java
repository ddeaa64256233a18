/*
 * Starts overlayservice when a broadcast arrives, but only if the string "overlaystate" in the
 * private preferences file of the same name equals "on". A missing value defaults to "off", so
 * nothing starts until that flag has been written.
 */
package garvavio.hidename;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

public class RestarterBroadcastReceiver extends BroadcastReceiver {
String overlayState = "";
    @Override
    public void onReceive(Context context, Intent intent) {
        SharedPreferences preferences= context.getSharedPreferences("overlaystate",Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        overlayState = preferences.getString("overlaystate","off");
        editor.commit();
        if(overlayState.equals("on"))
        {
        context.startService(new Intent(context, overlayservice.class));}
    }
}
