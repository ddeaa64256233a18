/*
 * Shows a chat link in a WebView with JavaScript enabled and lets in-page video enter and leave
 * full screen. FullscreenChromeClient swaps the activity's content between the normal layout and a
 * black full-screen frame that holds the page's custom view. The shared fields customView,
 * customViewCallback and normalLayout record which mode is active. Back first leaves full screen,
 * then steps back through web history, and only then closes the activity.
 */
package garvavio.hidename;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

public class YoutubeHelp extends AppCompatActivity {
    private WebView webView;
    /**
     * Null until onCreate. onBackPressed uses it only while customView is set, which can only
     * happen after this client exists.
     */
    private FullscreenChromeClient chromeClient = null;
    /**
     * Non-null exactly while full screen is shown; checked by back handling and by both chrome
     * client callbacks.
     */
    private View customView;
    private RelativeLayout normalLayout;
    private FrameLayout fullscreenContainer;
    private WebChromeClient.CustomViewCallback customViewCallback;
    @Override
    public void onBackPressed() {
        if (customView != null) {
            chromeClient.onHideCustomView();
        }
        else if (webView.canGoBack())
        {
            webView.goBack();
        }
        else
        {
            super.onBackPressed();
        }
    }
    public final class FullscreenChromeClient extends WebChromeClient {
        /**
         * MATCH_PARENT in both directions, so the video fills the screen.
         */
        FrameLayout.LayoutParams fullscreenLayoutParams = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        @Override
        public void onShowCustomView(View view, WebChromeClient.CustomViewCallback callback) {
            // A second request while a view is already shown is declined at once through its
            // callback, so at most one full-screen view exists.
            if (customView != null) {
                callback.onCustomViewHidden();
                return;
            }
            // Looked up here, while the normal layout is still the content view, so that
            // onHideCustomView can restore it later.
            normalLayout = (RelativeLayout) findViewById(R.id.rel);
            normalLayout.setVisibility(View.GONE);
            fullscreenContainer = new FrameLayout(YoutubeHelp.this);
            fullscreenContainer.setLayoutParams(fullscreenLayoutParams);
            fullscreenContainer.setBackgroundResource(android.R.color.black);
            view.setLayoutParams(fullscreenLayoutParams);
            fullscreenContainer.addView(view);
            customView = view;
            customViewCallback = callback;
            fullscreenContainer.setVisibility(View.VISIBLE);
            // Replacing the content view takes the normal layout off screen; normalLayout keeps a
            // reference to it for the way back.
            setContentView(fullscreenContainer);
        }
        @Override
        public void onHideCustomView() {
            // This guard makes a repeated call, or one made before any full screen was shown, do
            // nothing.
            if (customView != null) {
                customView.setVisibility(View.GONE);
                fullscreenContainer.removeView(customView);
                customView = null;
                fullscreenContainer.setVisibility(View.GONE);
                // Tells the WebView that its custom view is gone, so its own full-screen state
                // ends too.
                customViewCallback.onCustomViewHidden();
                normalLayout.setVisibility(View.VISIBLE);
                setContentView(normalLayout);
            }
        }
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_youtube_help);
        Toast.makeText(YoutubeHelp.this,"Click Back to Close",Toast.LENGTH_LONG).show();
        webView = (WebView)findViewById(R.id.mWebView);
        chromeClient = new FullscreenChromeClient();
        webView.setWebChromeClient(chromeClient);
        // Returning false makes the WebView load each navigated URL itself instead of handing it
        // to another app.
        webView.setWebViewClient(new WebViewClient(){
        @Override
        public boolean shouldOverrideUrlLoading(WebView view,String url) {
            return false;
        }
        });
        webView.getSettings().setJavaScriptEnabled(true);
        webView.loadUrl("https://api.whatsapp.com/send?phone=910000000001");
    }
}
