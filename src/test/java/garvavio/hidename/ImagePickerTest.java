/*
 * Tests the two picture screens, ImageAttachmentActivity and the AttachmentFragment hosted by
 * ImageAttachmentFragment, by answering their chooser with a real PNG served through the shadow
 * content resolver. The checks then read the file written to external storage and the bitmap in
 * the preview. Native graphics mode makes bitmaps really encode and decode, which the pixel and
 * sameAs comparisons rely on. The storage permission is granted on the application shadow, either
 * before the screen starts or only after the fragment's own request has been answered.
 */
package garvavio.hidename;

import static garvavio.hidename.Ui.click;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;

/** Both picture screens, with a gallery pick answered by a content Uri as the chooser would. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ImagePickerTest {

    /**
     * createNewFile must succeed below, so this file must not exist when the test starts; the test
     * makes it exist before picking so that Reset is seen to delete it.
     */
    private final File icon = new File(Environment.getExternalStorageDirectory(), "HideChatName/icon_c.png");

    /** Answers the picker's chooser with a red 80 x 60 picture, or with a cancel. */
    private static void pick(Activity activity, String name, int resultCode) {
        // The chooser has to be the next activity started for result; checking for ACTION_CHOOSER
        // fails early if the screen started something else, such as a permission request.
        ShadowActivity.IntentForResult chooser = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_CHOOSER, chooser.intent.getAction());
        Bitmap picture = Bitmap.createBitmap(80, 60, Bitmap.Config.ARGB_8888);
        picture.eraseColor(Color.RED);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        picture.compress(Bitmap.CompressFormat.PNG, 100, png);
        // The Uri's last path segment is name, and ImagePicker passes getLastPathSegment on as the
        // image name, which is why the fragment test finds its file as cat.png.
        Uri uri = Uri.parse("content://media/external/images/media/" + name);
        // Tying the PNG bytes to this Uri lets openInputStream in ImagePicker.onActivityResult
        // decode them back into the 80 x 60 red bitmap.
        shadowOf(activity.getContentResolver()).registerInputStream(uri, new ByteArrayInputStream(png.toByteArray()));
        // Only the data Uri is set, with no "data" extra, so ImagePicker takes the gallery branch;
        // with RESULT_CANCELED it returns before reading the stream at all.
        shadowOf(activity).receiveResult(chooser.intent, resultCode, new Intent().setData(uri));
    }

    private static Bitmap shown(ImageView view) {
        // The cast assumes a picked image is on show.
        return ((BitmapDrawable) view.getDrawable()).getBitmap();
    }

    @Test
    public void iconPickerSavesARoundCropAndResetDeletesIt() throws Exception {
        // Granting before the screen starts lets openPicker go straight to the chooser without
        // asking.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        icon.getParentFile().mkdirs();
        assertTrue(icon.createNewFile());
        ImageAttachmentActivity activity = Robolectric.buildActivity(ImageAttachmentActivity.class).setup().get();
        ImageView preview = activity.findViewById(R.id.imageView);

        click(activity, "Choose Picture");
        pick(activity, "42", Activity.RESULT_OK);

        Bitmap saved = BitmapFactory.decodeFile(icon.getPath());
        // The 80 x 60 pick is saved as a 60 x 60 square whose corner pixel (0,0) is fully
        // transparent and whose centre (30,30) is red, as a round crop of the shorter side gives.
        assertEquals(60, saved.getWidth());
        assertEquals(60, saved.getHeight());
        assertEquals(0, Color.alpha(saved.getPixel(0, 0)));
        assertEquals(Color.RED, saved.getPixel(30, 30));
        // The preview shows exactly the pixels that were written to the file.
        assertTrue(shown(preview).sameAs(saved));

        click(activity, "Reset");
        assertFalse(icon.exists());
        // Reset deletes the saved icon and puts the add-image placeholder back in the preview.
        assertEquals(R.drawable.ph_add_image, shadowOf(preview.getDrawable()).getCreatedFromResId());

        click(activity, "Back");
        assertTrue(activity.isFinishing());
    }

    @Test
    public void fragmentScreenAsksForStorageThenShowsAndSavesThePick() {
        // This is the hosting activity; the screen under test is its first fragment.
        ImageAttachmentFragment activity = Robolectric.buildActivity(ImageAttachmentFragment.class).setup().get();
        AttachmentFragment fragment = (AttachmentFragment) activity.getSupportFragmentManager().getFragments().get(0);
        ImageView preview = fragment.previewView;
        Object placeholder = preview.getDrawable();

        // Denied first, then granted: each click finds no permission and asks again, and with a
        // support Fragment as listener the request goes through the fragment, which Robolectric
        // records as an activity started for result.
        for (int answer : new int[]{PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_GRANTED}) {
            preview.performClick();
            Intent request = shadowOf(activity).getNextStartedActivityForResult().intent;
            String[] asked = request.getStringArrayExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES");
            assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE, asked[0]);
            if (answer == PackageManager.PERMISSION_GRANTED) {
                // The grant is made before the result is delivered, because the granted branch
                // calls openPicker again and that checks the permission once more.
                shadowOf(activity.getApplication()).grantPermissions(asked);
            }
            // The reply mimics the system dialog with the permission names and one result per
            // name; ImagePicker only reads grantResults[0].
            shadowOf(activity).receiveResult(request, Activity.RESULT_OK, new Intent()
                    .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES", asked)
                    .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS", new int[]{answer}));
        }
        // Only the denied round shows the toast; the granted round leaves a chooser started, which
        // the cancelled pick below consumes.
        assertEquals("Permission Denied", ShadowToast.getTextOfLatestToast());
        // A cancel leaves the very same placeholder object in the preview and writes no file.
        pick(activity, "cat.png", Activity.RESULT_CANCELED);
        assertSame(placeholder, preview.getDrawable());
        File saved = new File(Environment.getExternalStorageDirectory(), "ImageAttach/cat.png");
        assertFalse(saved.exists());

        // Permission is held now, so this click opens a new chooser directly.
        preview.performClick();
        pick(activity, "cat.png", Activity.RESULT_OK);
        // The fragment keeps the full 80-pixel width, unlike the icon screen's square crop, and
        // the preview matches the file saved as ImageAttach/cat.png.
        assertEquals(80, shown(preview).getWidth());
        assertTrue(shown(preview).sameAs(BitmapFactory.decodeFile(saved.getPath())));
    }
}
