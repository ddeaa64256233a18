/*
 * Steps through OnBoardingActivity's three-page ViewPager and checks the first page's header, text
 * and image, the row of dot images marking the current page, and the Get Started button that shows
 * only on the last page. Page changes scroll over time, so after each jump the main looper is run
 * for a second before anything is checked. The last step taps Get Started, which opens the youlink
 * address and finishes the activity.
 */
package garvavio.hidename;

import static garvavio.hidename.Ui.string;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class OnBoardingActivityTest {

    private static int resId(ImageView image) {
        return shadowOf(image.getDrawable()).getCreatedFromResId();
    }

    private static void settle() {
        // One second of looper time lets a page change's scroll finish and the page listeners run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    private static void assertSelectedDot(LinearLayout dots, int page) {
        for (int i = 0; i < dots.getChildCount(); i++) {
            // Exactly one dot, the one at page, uses the selected drawable; all others use the
            // non-selected one.
            assertEquals(i == page ? R.drawable.selected_item_dot : R.drawable.non_selected_item_dot, resId((ImageView) dots.getChildAt(i)));
        }
    }

    @Test
    public void pagesDotsAndGetStartedButton() {
        OnBoardingActivity activity = Robolectric.buildActivity(OnBoardingActivity.class).setup().get();
        ViewPager pager = activity.findViewById(R.id.pager_introduction);
        LinearLayout dots = activity.findViewById(R.id.viewPagerCountDots);
        View getStarted = activity.findViewById(R.id.btn_get_started);

        assertEquals(3, pager.getAdapter().getCount());
        assertEquals(3, dots.getChildCount());
        assertSelectedDot(dots, 0);
        ViewGroup firstPage = (ViewGroup) pager.getChildAt(0);
        assertEquals(string(R.string.ob_header1), ((TextView) firstPage.findViewById(R.id.tv_header)).getText().toString());
        assertEquals(string(R.string.ob_desc1), ((TextView) firstPage.findViewById(R.id.tv_desc)).getText().toString());
        assertEquals(R.drawable.onboard_page1, resId(firstPage.findViewById(R.id.iv_onboard)));
        assertEquals(View.GONE, getStarted.getVisibility());

        pager.setCurrentItem(1);
        // Reaching the last page shows Get Started; going back to page 1 below hides it again.
        pager.setCurrentItem(2);
        settle();
        assertSelectedDot(dots, 2);
        assertEquals(View.VISIBLE, getStarted.getVisibility());

        pager.setCurrentItem(1);
        settle();
        assertSelectedDot(dots, 1);
        assertEquals(View.GONE, getStarted.getVisibility());

        pager.setCurrentItem(2);
        settle();
        getStarted.performClick();
        assertEquals(string(R.string.youlink), shadowOf(activity).getNextStartedActivity().getDataString());
        assertTrue(activity.isFinishing());
    }
}
