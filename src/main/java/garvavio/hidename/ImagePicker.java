package garvavio.hidename;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.widget.Toast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Lets the user pick an image from the gallery or take one with the camera, and hands it to a
 * listener. The host passes its permission and activity results on to this picker.
 */
public class ImagePicker {

    /**
     * Receives the display name of the picked image and the decoded bitmap.
     */
    public interface ImageListener {
        void onImageSelected(String name, Bitmap image);
    }

    /**
     * Both codes are checked on the way back, so results for other requests of the same host are
     * ignored.
     */
    static final int REQUEST_PICK = 4301;
    static final int REQUEST_PERMISSION = 4302;
    static final String PERMISSION = Manifest.permission.WRITE_EXTERNAL_STORAGE;

    private final Activity activity;
    private final ImageListener listener;

    public ImagePicker(Activity activity, ImageListener listener) {
        this.activity = activity;
        this.listener = listener;
    }

    public ImagePicker(Activity activity) {
        // The activity itself must implement ImageListener, or this cast throws at construction.
        this(activity, (ImageListener) activity);
    }

    /**
     * Asks for the storage permission first; once it is granted, opens the chooser. A support
     * Fragment listener makes both requests itself, since only the asking fragment gets the result.
     */
    public void openPicker() {
        if (ContextCompat.checkSelfPermission(activity, PERMISSION) != PackageManager.PERMISSION_GRANTED) {
            if (listener instanceof Fragment) {
                ((Fragment) listener).requestPermissions(new String[]{PERMISSION}, REQUEST_PERMISSION);
            } else {
                ActivityCompat.requestPermissions(activity, new String[]{PERMISSION}, REQUEST_PERMISSION);
            }
            // Nothing opens yet; onRequestPermissionsResult calls openPicker again once the grant
            // arrives.
            return;
        }
        Intent gallery = new Intent(Intent.ACTION_GET_CONTENT);
        gallery.setType("image/*");
        Intent chooser = Intent.createChooser(gallery, "Select Image");
        // Adds the camera as an extra entry next to the gallery apps that handle the GET_CONTENT
        // intent.
        chooser.putExtra(Intent.EXTRA_INITIAL_INTENTS, new Intent[]{new Intent(MediaStore.ACTION_IMAGE_CAPTURE)});
        if (listener instanceof Fragment) {
            ((Fragment) listener).startActivityForResult(chooser, REQUEST_PICK);
        } else {
            activity.startActivityForResult(chooser, REQUEST_PICK);
        }
    }

    public void onRequestPermissionsResult(int requestCode, int[] grantResults) {
        if (requestCode != REQUEST_PERMISSION) {
            return;
        }
        // An empty result array, as from a cancelled request, counts as a denial.
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            openPicker();
        } else {
            Toast.makeText(activity, "Permission Denied", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * A gallery pick arrives as a content Uri, a camera shot as a "data" thumbnail, which gets a
     * name stamped with the time.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A cancel or an empty result ends here without calling the listener.
        if (requestCode != REQUEST_PICK || resultCode != Activity.RESULT_OK || data == null) {
            return;
        }
        Uri uri = data.getData();
        if (uri != null) {
            try (InputStream in = activity.getContentResolver().openInputStream(uri)) {
                Bitmap image = BitmapFactory.decodeStream(in);
                // decodeStream gives null for data it cannot read, and then the listener is not
                // called.
                if (image != null) {
                    listener.onImageSelected(uri.getLastPathSegment(), image);
                }
            } catch (IOException e) {
                Log.e("ImagePicker", "Could not read " + uri, e);
            }
        } else if (data.getExtras() != null && data.getExtras().get("data") instanceof Bitmap) {
            // A camera thumbnail has no file name, so it gets "IMG_" plus the current
            // milliseconds, e.g. "IMG_1700000000000.png".
            listener.onImageSelected("IMG_" + System.currentTimeMillis() + ".png", (Bitmap) data.getExtras().get("data"));
        }
    }

    /**
     * Writes the image as a PNG named name into dir, creating dir when it is missing.
     */
    public void saveImage(Bitmap image, String name, String dir) {
        File folder = new File(dir);
        // The result is not checked; if the folder cannot be made, the stream below throws and the
        // error is only logged.
        folder.mkdirs();
        try (FileOutputStream out = new FileOutputStream(new File(folder, name))) {
            // PNG is lossless, so the quality of 100 has no effect.
            image.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (IOException e) {
            Log.e("ImagePicker", "Could not save " + name, e);
        }
    }
}
