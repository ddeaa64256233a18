/*
 * Helpers for tests that act on the running app. click searches the window's view tree depth first
 * for a text view whose text equals a label, taps it, then drains the main looper so posted work
 * ends before assertions. string and prefs read resources and private preferences from the
 * Robolectric application, and storeIcon writes a small PNG to external storage.
 */
package garvavio.hidename;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/** Test helpers: taps a control by its text, as a user would, and reads and stores the user's settings. */
final class Ui {

    static void click(Activity activity, String text) {
        // Starting at the decor view covers the whole window, not just the content layout.
        View control = find(activity.getWindow().getDecorView(), text);
        if (control == null) {
            throw new AssertionError("no control reads " + text);
        }
        control.performClick();
        // Running pending main-looper tasks lets work posted by the click finish before the caller
        // checks results.
        shadowOf(Looper.getMainLooper()).idle();
    }

    static View find(View view, String text) {
        // The match is exact and case sensitive with no trimming; buttons pass because they extend
        // TextView.
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            // Children are visited in order, so with duplicate labels the first one found wins.
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    static String string(int id) {
        return RuntimeEnvironment.getApplication().getString(id);
    }

    static android.content.SharedPreferences prefs(String name) {
        return RuntimeEnvironment.getApplication().getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    /** Saves a custom picture where the icon picker leaves it and customise and the overlay read it. */
    static void storeIcon() throws IOException {
        File icon = new File(Environment.getExternalStorageDirectory(), "HideChatName/icon_c.png");
        icon.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(icon)) {
            // A 4×4 bitmap with all pixels zero is transparent; PNG ignores the quality value.
            Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
