package garvavio.hidename;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import java.io.File;

/**
 * Fragment to hold the UI to select an image.
 */
public class AttachmentFragment extends Fragment implements ImagePicker.ImageListener {

    /**
     * UI element showing preview of the selected image.
     */
    ImageView previewView;

    /**
     * Picker used to capture or select an image.
     */
    ImagePicker imagePicker;

    /**
     * Creates the fragment's view and opens the picker when the preview is tapped.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without attaching, because the caller adds the returned view to container.
        View view=inflater.inflate(R.layout.fragment_attachment,container,false);

        // Built after getActivity() can return the host, and before the click listener below, which depends
        // on imagePicker.
        imagePicker = new ImagePicker(getActivity(), this);

        previewView = (ImageView) view. findViewById(R.id.imageView);

        previewView.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                imagePicker.openPicker();
            }
        });

        return  view ;
    }

    /**
     * Passes an activity result on to the picker.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.d("Fragment", "onActivityResult: ");
        imagePicker.onActivityResult(requestCode,resultCode ,data);
    }

    /**
     * Passes a permission result on to the picker.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        Log.d("Fragment", "onRequestPermissionsResult: " + requestCode);
        imagePicker.onRequestPermissionsResult(requestCode, grantResults);
    }

    /**
     * Shows the image first, then saves it under its given name in an "ImageAttach" folder at the
     * root of external storage.
     */
    @Override
    public void onImageSelected(String name, Bitmap image) {
        previewView.setImageBitmap(image);
        String dir = Environment.getExternalStorageDirectory() +File.separator+"ImageAttach"+File.separator;
        imagePicker.saveImage(image,name ,dir);

    }
}
