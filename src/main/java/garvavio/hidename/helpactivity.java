/*
 * Shows a fixed help screen: onCreate inflates the layout, fills each heading and body TextView
 * pair with hard-coded help text, and requests a banner ad, while back() closes the screen.
 */
package garvavio.hidename;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.TextView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

public class helpactivity extends AppCompatActivity {

    private AdView adView;

    /**
     * Takes a View so it can serve as a click handler; finish() closes this screen and returns to
     * the activity beneath it.
     */
    public void back(View v){
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before the findViewById calls below, or they return null and the
        // first setText throws.
        setContentView(R.layout.activity_helpactivity);


        TextView topic1 = (TextView)findViewById(R.id.topic1);
        TextView guide1 = (TextView)findViewById(R.id.guide1);
        topic1.setText("About Hide Chat Name");
        // The leading tab indents each body paragraph, and the same pattern repeats for every pair
        // below.
        guide1.setText("\t Hide Chat Name is a app designed to hide the name of the chatting Person in whatsapp.");

        TextView topic2 = (TextView)findViewById(R.id.topic2);
        TextView guide2 = (TextView)findViewById(R.id.guide2);
        topic2.setText("Everything on a Click");
        guide2.setText("\t Click on Enable/Disable to Start/Stop the Service");

        TextView topic3 = (TextView)findViewById(R.id.topic3);
        TextView guide3 = (TextView)findViewById(R.id.guide3);
        topic3.setText("What Happens then?");
        guide3.setText("\t When You start the Service, A Floating Icon will be shown which stays on the screen to hide the chat name");

        TextView topic4 = (TextView)findViewById(R.id.topic4);
        TextView guide4 = (TextView)findViewById(R.id.guide4);
        topic4.setText("Icon can be Moved");
        guide4.setText("\t You can move the Floating Icon to your desired location and for quick access.");

        TextView topic5 = (TextView)findViewById(R.id.topic5);
        TextView guide5 = (TextView)findViewById(R.id.guide5);
        topic5.setText("Click on Floating Icon");
        guide5.setText("\t When you are chatting in Whatsapp just click on the Floating Icon then the name of that Person will be hidden.");

        TextView topic6 = (TextView)findViewById(R.id.topic6);
        TextView guide6 = (TextView)findViewById(R.id.guide6);
        topic6.setText("Using Customizations Option");
        guide6.setText("\t Goto Customize and Give a fake name or a Fake Pic as You Want it to appear on the Chat name position");

        TextView topic7 = (TextView)findViewById(R.id.topic7);
        TextView guide7 = (TextView)findViewById(R.id.guide7);
        topic7.setText("More Apps");
        guide7.setText("\t Please Rate, Download and support the Developer");

        TextView topic9 = (TextView)findViewById(R.id.topic9);
        TextView guide9 = (TextView)findViewById(R.id.guide9);
        topic9.setText(" \t\t\t\t\t\t\t Thank You ");
        // The last body is blanked, so only the heading, padded by leading tabs, shows in this
        // pair.
        guide9.setText("");

        // The request has no targeting; loadAd fetches in the background, so onCreate returns
        // without waiting for the ad.
        adView = (AdView) this.findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);
    }
}
