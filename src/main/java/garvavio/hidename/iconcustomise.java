/*
 * Lets the user choose what the overlay's chat window shows: a fake name, a status line, a picture
 * and a height. Each setting goes to its own SharedPreferences file ("name", "status",
 * "iconsize"). The picture is read from icon_c.png in the HideChatName folder of external storage.
 * The overlay service reads these same keys and that path whenever it opens its window. onCreate
 * loads the stored values into the labels and registers the status listener, and onResume
 * refreshes the picture each time the screen comes back.
 */
package garvavio.hidename;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Environment;
import android.os.Vibrator;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.io.File;

public class iconcustomise extends AppCompatActivity {

    String statusText = "";
    String fakeName = "";
    /**
     * Matches the fallback used when "iconsize" was never stored; labels show it divided by 5, so
     * 170 reads as 34.
     */
    int iconSize = 170;


    /**
     * A 50 ms haptic tick given by the size, save and status handlers before they act.
     */
    public final void vibrate() {
        ((Vibrator)this.getSystemService(VIBRATOR_SERVICE)).vibrate(50);
    }

    private AdView adView;

    /**
     * Shows the stored custom picture when the file exists, otherwise the empty placeholder
     * resource.
     */
    private void loadIconImage()
    {
        String Images_path = Environment.getExternalStorageDirectory() + File.separator + "HideChatName" + File.separator;
        String iconImage_path = Images_path + "icon_c.png";
        File imageFile = new File(iconImage_path);
        if(imageFile.exists())
        {
            Bitmap image = BitmapFactory.decodeFile(imageFile.getAbsolutePath());
            ImageView Icon = (ImageView)findViewById(R.id.iconc);
            Icon.setImageBitmap(image);
        }
        else
        {
            ImageView Icon = (ImageView)findViewById(R.id.iconc);
            Icon.setImageResource(R.mipmap.empty);
        }
    }

    /**
     * Refreshes iconSize from the "iconsize" file, falling back to 170 when nothing has been
     * stored yet.
     */
    private void loadIconSize()
    {
        SharedPreferences sharedPreferences = getSharedPreferences("iconsize",Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();

        iconSize = sharedPreferences.getInt("iconsize",170);

        editor.commit();
    }

    /**
     * Re-reads the stored size before changing it so the step applies to the persisted value, not
     * a stale field. The size stops at 5, so repeated taps never reach zero.
     */
    public void decrease(View v)
    {
        vibrate();

        loadIconSize();

        iconSize = Math.max(iconSize - 5, 5);

        TextView sizeShow = (TextView)findViewById(R.id.sizeshow);
        // The label counts steps of 5, so at the floor of 5 it reads 1.
        sizeShow.setText(""+iconSize/5);

        SharedPreferences sharedPreferences = getSharedPreferences("iconsize",MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();

        editor.putInt("iconsize",iconSize);

        // commit() writes synchronously, so the overlay service sees the new size the next time it
        // opens its window.
        editor.commit();

    }

    /**
     * Mirrors decrease but has no upper bound; each tap adds 5, so 170 becomes 175 and the label
     * goes from 34 to 35.
     */
    public void increase(View v)
    {
        vibrate();

        loadIconSize();

        iconSize = iconSize + 5;

        TextView sizeShow = (TextView)findViewById(R.id.sizeshow);
        sizeShow.setText("" + iconSize/5);

        SharedPreferences sharedPreferences = getSharedPreferences("iconsize",MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();

        editor.putInt("iconsize", iconSize);

        editor.commit();

    }

    /**
     * startActivity() returns before the picker finishes, so loadIconImage() here still shows the
     * old image; onResume() shows the newly chosen one on return.
     */
    public void iconget(View v)
    {
        Intent i = new Intent(this,ImageAttachmentActivity.class);
        startActivity(i);

        loadIconImage();

    }


    @Override
    protected void onResume() {
        super.onResume();
        // Follows onCreate and each return from the picker, so onCreate need not load the picture too.
        loadIconImage();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_iconcustomise);

        //Retrieving values
        SharedPreferences namePreferences = getSharedPreferences("name",Context.MODE_PRIVATE);
        SharedPreferences.Editor nameEditor = namePreferences.edit();

        // The empty default leaves the name label blank until a name has been saved.
        fakeName = namePreferences.getString("name","");

        nameEditor.commit();

        loadIconSize();

        SharedPreferences sharedPreferences = getSharedPreferences("status",Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();

        statusText = sharedPreferences.getString("status","");

        editor.commit();

        TextView n = (TextView)findViewById(R.id.fakename);
        n.setText(fakeName);

        TextView s = (TextView)findViewById(R.id.status);
        s.setText(statusText);

        TextView sizeShow = (TextView)findViewById(R.id.sizeshow);
        sizeShow.setText("" + iconSize/5);


        adView = (AdView) this.findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);

        RadioGroup rg = (RadioGroup)findViewById(R.id.rg);

        // On each change the handler sets the field, persists it under "status" and refreshes the
        // label, so the overlay picks it up on its next opening.
        rg.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                if (checkedId == R.id.online) {
                    statusText = getResources().getString(R.string.online);
                    Toast.makeText(iconcustomise.this, getResources().getString(R.string.settoonline), Toast.LENGTH_SHORT).show();

                } else if (checkedId == R.id.typing) {
                    statusText = getResources().getString(R.string.typing);
                    Toast.makeText(iconcustomise.this, getResources().getString(R.string.settotyping), Toast.LENGTH_SHORT).show();

                } else if (checkedId == R.id.empty) {
                    // The empty choice stores an empty string, so the overlay's status line shows
                    // no text.
                    statusText = "";
                    Toast.makeText(iconcustomise.this, getResources().getString(R.string.nothing), Toast.LENGTH_SHORT).show();

                }

                vibrate();

                SharedPreferences sharedPreferences = getSharedPreferences("status", Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = sharedPreferences.edit();

                editor.putString("status", statusText);

                editor.commit();

                TextView s = (TextView) findViewById(R.id.status);
                s.setText(statusText);

            }
        });
    }

    /**
     * Stores the typed text even when it is empty, then clears the input and shows the value in
     * the label. The local fakeName shadows the field, so the field keeps the value loaded in
     * onCreate.
     */
    public void save (View v)
    {

        vibrate();

        EditText fake = (EditText)findViewById(R.id.fake);
         String fakeName=fake.getText().toString();

        SharedPreferences sharedPreferences = getSharedPreferences("name",Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();

        editor.putString("name", fakeName);

        editor.commit();

        Toast.makeText(iconcustomise.this, " Saved ", Toast.LENGTH_SHORT).show();
        fake.setText("");

        TextView n = (TextView)findViewById(R.id.fakename);
        n.setText(fakeName);

    }


}
