/*
 * Drives three screens under Robolectric: the help screen must fill its topic and guide texts, the
 * chat screen must open a link carrying the typed or preset message only once an app can handle
 * it, and the web screen's back button must first leave a fullscreen video, then step back through
 * history, then close. Each test builds its activity with setup, taps controls by their visible
 * text through Ui.click, and reads started intents and web view state from Robolectric shadows.
 */
package garvavio.hidename;

import static garvavio.hidename.Ui.click;
import static garvavio.hidename.Ui.string;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowWebView;

import java.net.URLEncoder;

/** The help, chat-with-us and web screens. */
@RunWith(RobolectricTestRunner.class)
public class ScreensTest {

    @Test
    public void helpFillsEveryTopicAndBackFinishes() {
        helpactivity activity = Robolectric.buildActivity(helpactivity.class).setup().get();
        int[] filled = {R.id.topic1, R.id.guide1, R.id.topic2, R.id.guide2, R.id.topic3, R.id.guide3, R.id.topic4, R.id.guide4,
                R.id.topic5, R.id.guide5, R.id.topic6, R.id.guide6, R.id.topic7, R.id.guide7, R.id.topic9};
        for (int id : filled) {
            // Text that is only whitespace counts as empty here, so each listed view must show
            // real characters.
            assertFalse(((TextView) activity.findViewById(id)).getText().toString().trim().isEmpty());
        }
        // The control is found by its exact label, so renaming the Back text breaks this step.
        click(activity, "Back");
        assertTrue(activity.isFinishing());
    }

    @Test
    public void chatWithUsSendsTheTypedOrPresetTextToTheChatApp() throws Exception {
        chatwidus activity = Robolectric.buildActivity(chatwidus.class).setup().get();
        click(activity, "Send");
        // No activity is registered yet to handle the link, so the first Send starts nothing.
        assertNull("chat app not installed", shadowOf(activity).getNextStartedActivity());

        ComponentName chat = new ComponentName("com.whatsapp", "com.whatsapp.Conversation");
        IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addDataScheme("https");
        // Registering the component and a VIEW filter with the default category and https scheme
        // lets the package manager resolve the link to that package.
        shadowOf(activity.getPackageManager()).addActivityIfNotPresent(chat);
        shadowOf(activity.getPackageManager()).addIntentFilterForActivity(chat, filter);
        String link = "https://api.whatsapp.com/send?phone=910000000002&text=";

        ((EditText) activity.findViewById(R.id.number1)).setText("hi & bye");
        click(activity, "Send");
        Intent sent = shadowOf(activity).getNextStartedActivity();
        assertEquals("com.whatsapp", sent.getPackage());
        // Form encoding turns spaces into + and & into %26, so "hi & bye" becomes hi+%26+bye after
        // text=.
        assertEquals(link + "hi+%26+bye", sent.getDataString());

        ((EditText) activity.findViewById(R.id.number1)).setText("");
        click(activity, "Send");
        // An empty field falls back to the awesome string resource, encoded the same way.
        assertEquals(link + URLEncoder.encode(string(R.string.awesome), "UTF-8"), shadowOf(activity).getNextStartedActivity().getDataString());
    }

    @Test
    public void webScreenLeavesFullscreenThenStepsBackThenCloses() {
        YoutubeHelp activity = Robolectric.buildActivity(YoutubeHelp.class).setup().get();
        WebView web = activity.findViewById(R.id.mWebView);
        ShadowWebView shadowWeb = shadowOf(web);
        View layout = activity.findViewById(R.id.rel);
        assertEquals("https://api.whatsapp.com/send?phone=910000000001", shadowWeb.getLastLoadedUrl());
        assertTrue(web.getSettings().getJavaScriptEnabled());

        View video = new View(activity);
        boolean[] hidden = {false};
        // Simulates the page asking for fullscreen; the callback records when the screen hides the
        // custom view.
        shadowWeb.getWebChromeClient().onShowCustomView(video, () -> hidden[0] = true);
        ViewGroup content = activity.findViewById(android.R.id.content);
        // The video sits inside a container that replaced the layout as content's first child, so
        // the rel layout leaves the hierarchy.
        assertSame(video, ((ViewGroup) content.getChildAt(0)).getChildAt(0));
        assertNull(activity.findViewById(R.id.rel));

        // While fullscreen, back first hides the custom view and puts the original layout back,
        // visible.
        activity.onBackPressed();
        assertTrue(hidden[0]);
        assertSame(layout, content.getChildAt(0));
        assertEquals(View.VISIBLE, layout.getVisibility());

        shadowWeb.setCanGoBack(true);
        // With history available, back calls goBack once and keeps the activity open.
        activity.onBackPressed();
        assertEquals(1, shadowWeb.getGoBackInvocations());
        assertFalse(activity.isFinishing());

        shadowWeb.setCanGoBack(false);
        // With no history left, back finishes the activity.
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }
}
