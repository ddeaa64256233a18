/*
 * Opens a chat in a messaging app through a send link, using the text typed in number1 or, when
 * that is empty, the awesome string resource. chatstart takes a View so that the layout can wire
 * it as a click handler.
 */
package garvavio.hidename;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.EditText;

import java.net.URLEncoder;

public class chatwidus extends AppCompatActivity {

    public void chatstart(View view) {
        EditText editText = (EditText) findViewById(R.id.number1);
        String awesome = getResources().getString(R.string.awesome);
        String message;
        // Only an exactly empty string falls back to the default text; text made only of spaces is
        // still sent as typed.
        if(!editText.getText().toString().equals(""))
        {
            message = editText.getText().toString();
        }
        else
        {
            message = awesome;
        }

        PackageManager packageManager = getPackageManager();
        Intent i = new Intent(Intent.ACTION_VIEW);

        try {
            // The message is URL-encoded as UTF-8 so spaces and symbols survive in the text
            // parameter; for example, "hi there" becomes "hi+there".
            String url = "https://api.whatsapp.com/send?phone="+ "910000000002" +"&text=" + URLEncoder.encode(message, "UTF-8");
            // Restricting the intent to one package and checking resolveActivity means nothing
            // starts, and no error is shown, when that app is not installed.
            i.setPackage("com.whatsapp");
            i.setData(Uri.parse(url));
            if (i.resolveActivity(packageManager) != null) {
                startActivity(i);
            }
        } catch (Exception e){
            // Encoding or parsing failures are only printed to the log; the user sees no message.
            e.printStackTrace();
        }
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chatwidus);




    }
}
