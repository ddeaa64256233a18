package garvavio.hidename;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;

/**
 * Activity which hosts a fragment to attach an image.
 */
public class ImageAttachmentFragment extends AppCompatActivity {

    /**
     * Called when another Activity is returning a result.
     * Only logs the result and passes it on, so the hosted fragment can receive it.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.d("Activity", "onActivityResult: ");
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The fragment is expected to come from this layout, since no code here adds it.
        setContentView(R.layout.activity_image_attachment_fragment);

    }
}
