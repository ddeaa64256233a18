/*
 * Lets the user pick an image, turns it into a circular icon and saves it as icon_c.png in the
 * HideChatName folder on external storage. onCreate starts loading an interstitial ad and builds
 * the ImagePicker, and tapping the preview or the Choose button opens the picker. Activity and
 * permission results are forwarded to the picker. onImageSelected, the ImagePicker.ImageListener
 * callback, crops the image to a centred square, draws it as a circle, shows it and hands it to
 * the picker to save. back shows the ad first if it is ready, and reset deletes the saved icon.
 */
package garvavio.hidename;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Shader;
import android.os.Bundle;
import android.os.Environment;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

import java.io.File;

/**
 * Activity to pick an image, crop it to a circle and save it as the custom icon.
 */
public class ImageAttachmentActivity extends AppCompatActivity implements
        ImagePicker.ImageListener {

    /**
     * UI element showing preview of the selected image.
     */
    ImageView previewImage;
    /**
     * Always "icon_c.png" once an image has been handled; the name passed to saveImage.
     */
    private String iconFileName;
    InterstitialAd interstitialAd;
    /**
     * Null until an image has been processed; closeWithToast uses this to decide whether to show
     * the toast.
     */
    private Bitmap croppedBitmap;

    /**
     * Picker used to capture or select an image.
     */
    ImagePicker imagePicker;

    public void Choose(View view) {
        imagePicker.openPicker();
    }

    @Override
    public void onImageSelected(String name, Bitmap image) {
        String dir = Environment.getExternalStorageDirectory() + File.separator + "HideChatName" + File.separator;

        // Any earlier icon is deleted first, so the picker writes to a fresh file of the same
        // name.
        File file = new File(dir + "icon_c.png");
        if (file.exists()) {
            file.delete();


        }
        int width = image.getWidth();
        int height = image.getHeight();
        // The side of the square is the shorter edge. For 400x300 it is 300, so the crop starts at
        // x=(400-300)/2=50, y=0.
        int newWidth = width > height ? height : width;

        // Square crop from the centre of the image
        Bitmap cropImg = Bitmap.createBitmap(image, (width - newWidth) / 2, (height - newWidth) / 2, newWidth, newWidth);
        // ARGB_8888 keeps an alpha channel, so the area outside the drawn circle stays
        // transparent.
        Bitmap output = Bitmap.createBitmap(newWidth, newWidth, Bitmap.Config.ARGB_8888);
        if (output == null) {
            output = Bitmap.createBitmap(newWidth,
                    newWidth, Bitmap.Config.ARGB_8888);
        }
        // Draw the square as a circle
        Canvas canvas = new Canvas(output);
        Paint paint = new Paint();
        // CLAMP on both axes only matters outside the bitmap, and the circle never reaches past it
        // because it is the same size as the square.
        final BitmapShader shader = new BitmapShader(cropImg,
                Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
        paint.setShader(shader);
        paint.setAntiAlias(true);
        // For newWidth 300, r is 150, so the circle is centred at (150,150) and touches all four
        // edges.
        float r = newWidth / 2f;
        canvas.drawCircle(r, r, r, paint);
        croppedBitmap = output;
        iconFileName = "icon_c.png";

        previewImage.setImageBitmap(output);
        Toast.makeText(this, "New Pic Saved", Toast.LENGTH_SHORT).show();
        imagePicker.saveImage(output, iconFileName, dir);

    }

    /**
     * The listener is attached after show() and finishes the activity only once the ad closes. It
     * also requests a new ad so one is ready the next time.
     */
    public void back(View view) {
        if (interstitialAd.isLoaded()) {
            interstitialAd.show();
            interstitialAd.setAdListener(new AdListener() {
                                  @Override
                                  public void onAdClosed() {
                                      interstitialAd.loadAd(new AdRequest.Builder().build());
                                      closeWithToast();
                                  }
                              }
            );
        } else {
            closeWithToast();
        }
    }

    public final void closeWithToast() {
        if (croppedBitmap != null) {
            Toast.makeText(this, "New Pic Saved", Toast.LENGTH_SHORT).show();
        }
        this.finish();
    }



    /**
     * Called when another Activity is returning a result.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        imagePicker.onActivityResult(requestCode, resultCode, data);

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_attachment);


        interstitialAd = new InterstitialAd(this);
        interstitialAd.setAdUnitId("ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX");
        AdRequest adRequest = new AdRequest.Builder().build();
        interstitialAd.loadAd(adRequest);


        // Built before the click listener below, which calls imagePicker.
        imagePicker = new ImagePicker(this);
        previewImage = (ImageView) findViewById(R.id.imageView);
        previewImage.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                imagePicker.openPicker();
            }
        });


    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        imagePicker.onRequestPermissionsResult(requestCode, grantResults);
    }

    /**
     * Both branches reset the preview to the placeholder; only the first also deletes the saved
     * icon.
     */
    public void reset(View v) {
        String dir = Environment.getExternalStorageDirectory() + File.separator + "HideChatName" + File.separator;

        File file = new File(dir + "icon_c.png");
        if (file.exists()) {
            file.delete();

            previewImage.setImageResource(R.drawable.ph_add_image);
        } else {
            previewImage.setImageResource(R.drawable.ph_add_image);
        }

    }
}
