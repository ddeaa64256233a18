/*
 * Drives the iconcustomise screen under Robolectric and checks how it shows and stores the fake
 * name, status and icon size, and where its picture button leads. Each test builds a fresh
 * activity, clicks buttons by their visible text and reads the results back both from the screen
 * and from the named preferences. Values are put into the preferences before a rebuild, so the
 * screen's reading of stored settings at creation is what gets checked.
 */
package garvavio.hidename;

import static garvavio.hidename.Ui.click;
import static garvavio.hidename.Ui.prefs;
import static garvavio.hidename.Ui.storeIcon;
import static garvavio.hidename.Ui.string;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.drawable.BitmapDrawable;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class IconCustomiseTest {

    private static String text(iconcustomise activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void showsStoredSettingsAndPlaceholderWithoutPicture() throws Exception {
        iconcustomise activity = Robolectric.buildActivity(iconcustomise.class).setup().get();
        // With no stored picture the icon view shows the R.mipmap.empty resource, and the size
        // label reads 34 before anything is stored.
        assertEquals(R.mipmap.empty, shadowOf(((ImageView) activity.findViewById(R.id.iconc)).getDrawable()).getCreatedFromResId());
        assertEquals("34", text(activity, R.id.sizeshow));

        prefs("name").edit().putString("name", "Mum").commit();
        prefs("status").edit().putString("status", "online").commit();
        prefs("iconsize").edit().putInt("iconsize", 200).commit();
        storeIcon();

        // The activity is rebuilt so that the name, status, size and icon stored above are read
        // when it is created.
        activity = Robolectric.buildActivity(iconcustomise.class).setup().get();
        assertEquals("Mum", text(activity, R.id.fakename));
        assertEquals("online", text(activity, R.id.status));
        // The label is the stored size divided by five: 200 / 5 = 40, and the 170 default that the
        // step test starts from gives 34.
        assertEquals("40", text(activity, R.id.sizeshow));
        assertTrue(((ImageView) activity.findViewById(R.id.iconc)).getDrawable() instanceof BitmapDrawable);
    }

    @Test
    public void saveStoresTheTypedNameEvenWhenEmpty() {
        iconcustomise activity = Robolectric.buildActivity(iconcustomise.class).setup().get();
        EditText field = activity.findViewById(R.id.fake);
        // The empty string comes after "Boss" to show that saving a blank field overwrites the
        // earlier name instead of being skipped; every save also clears the field.
        for (String name : new String[]{"Boss", ""}) {
            field.setText(name);
            click(activity, "Save Name");
            assertEquals(name, prefs("name").getString("name", null));
            assertEquals(name, text(activity, R.id.fakename));
            assertEquals("", field.getText().toString());
        }
    }

    @Test
    public void statusRadiosStoreTheirStatus() {
        iconcustomise activity = Robolectric.buildActivity(iconcustomise.class).setup().get();
        // Each row pairs a radio's label with the status it stores and shows; "No status" stores
        // and shows an empty string.
        String[][] radios = {{string(R.string.online), string(R.string.online)},
                {string(R.string.typing), string(R.string.typing)}, {"No status", ""}};
        for (String[] radio : radios) {
            click(activity, radio[0]);
            assertEquals(radio[1], prefs("status").getString("status", null));
            assertEquals(radio[1], text(activity, R.id.status));
        }
    }

    @Test
    public void sizeStepsByFiveAndPictureOpensThePicker() {
        iconcustomise activity = Robolectric.buildActivity(iconcustomise.class).setup().get();
        // Each + or - moves the stored size by 5 from 170 and the label follows at a fifth: 175
        // shows 35, and two presses of - give 165, shown as 33.
        click(activity, "+");
        assertEquals(175, prefs("iconsize").getInt("iconsize", 0));
        assertEquals("35", text(activity, R.id.sizeshow));
        click(activity, "-");
        click(activity, "-");
        assertEquals(165, prefs("iconsize").getInt("iconsize", 0));
        assertEquals("33", text(activity, R.id.sizeshow));

        // Change Picture leads to ImageAttachmentActivity.
        click(activity, "Change Picture");
        assertEquals(ImageAttachmentActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }
}
