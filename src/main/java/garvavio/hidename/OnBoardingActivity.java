/*
 * Shows three intro pages in a swipeable pager, with a row of dot indicators and a button that
 * slides up on the last page. onCreate builds the page list from string and drawable resources,
 * hands it to OnBoardingPagerAdapter, registers a page listener and then creates the dots. The
 * listener indexes the dots array, so setupDots must have run before the first page change. The
 * listener keeps currentPage as the last selected position plus one and uses it to decide whether
 * to slide the button in or out. Tapping the button opens the URL from a string resource and
 * closes this activity.
 */
package garvavio.hidename;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import java.util.ArrayList;

//to add dots and change dot position as view pager pages change
//and to open the link from R.string.youlink
public class OnBoardingActivity extends AppCompatActivity {
    Button getStartedButton;

    //dots counter
    private int pageCount;
    /**
     * One ImageView per page, created in setupDots and switched between the selected and
     * non-selected drawables by the page listener.
     */
    private ImageView[] dots;

    /**
     * Last selected position plus one, or 0 before any change; compared with pageCount to tell
     * whether the previous page was the last one.
     */
    int currentPage = 0;

    private ViewPager viewPager;
    private OnBoardingPagerAdapter adapter;
    private LinearLayout dotsLayout;

    ArrayList<OnBoardItem> pages = new ArrayList<>();

    /**
     * Adds one unselected dot per adapter item to dotsLayout, then marks the first dot as selected
     * to match page 0, which is shown at start.
     */
    private void setupDots() {
        pageCount =  adapter.items.size();
        dots = new ImageView[pageCount];

        for(int i = 0; i < pageCount; i++) {
            dots[i] = new ImageView(this);
            dots[i].setImageDrawable(ContextCompat.getDrawable(this, R.drawable.non_selected_item_dot));

            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT
            );
            // Margins are in pixels, 6 on each side, so neighbouring dots sit 12 pixels apart.
            params.setMargins(6, 0, 6, 0);
            dotsLayout.addView(dots[i], params);
        }

        dots[0].setImageDrawable(ContextCompat.getDrawable(this, R.drawable.selected_item_dot));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_on_boarding);

        getStartedButton = (Button) findViewById(R.id.btn_get_started);
        viewPager = (ViewPager) findViewById(R.id.pager_introduction);
        dotsLayout = (LinearLayout) findViewById(R.id.viewPagerCountDots);

        String[] titles = {
                getResources().getString(R.string.ob_header1),
                getResources().getString(R.string.ob_header2),
                getResources().getString(R.string.ob_header3)
        };

        String[] descriptions = {
                getResources().getString(R.string.ob_desc1),
                getResources().getString(R.string.ob_desc2),
                getResources().getString(R.string.ob_desc3)
        };

        int[] images = {
                R.drawable.onboard_page1,
                R.drawable.onboard_page2,
                R.drawable.onboard_page3
        };

        // The count of 3 must match the length of the three arrays above; index i pairs the title,
        // description and image of the same page.
        for(int i = 0; i < 3; i++) {
            OnBoardItem item  = new OnBoardItem();

            item.imageResId = images[i];
            item.header = titles[i];
            item.description = descriptions[i];

            pages.add(item);
        }

        adapter = new OnBoardingPagerAdapter(this, pages);
        viewPager.setAdapter(adapter);
        viewPager.setCurrentItem(0);

        // Captured so the anonymous listeners can use the activity as a Context.
        final Activity activity = this;

        ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // Resets every dot and then highlights the one at position, so exactly one dot is
                // selected after each change.
                for(int i = 0; i < pageCount; i++) {
                    dots[i].setImageDrawable(ContextCompat.getDrawable(activity, R.drawable.non_selected_item_dot));
                }

                dots[position].setImageDrawable(ContextCompat.getDrawable(activity, R.drawable.selected_item_dot));

                // currentPage holds the previous position plus one, or 0 in a new or recreated
                // activity. Reaching the last of 3 pages from any other page gives position 2 and
                // currentPage below 3, so 2 + 1 == 3 and 2 != 3, and the button slides in.
                if(position + 1 == pageCount && currentPage != pageCount) {
                    // The button is made visible when the animation starts, so it slides in from
                    // hidden; clearAnimation at the end leaves it resting in its layout position.
                    Animation animation = AnimationUtils.loadAnimation(activity, R.anim.slide_up_anim);

                    getStartedButton.startAnimation(animation);

                    animation.setAnimationListener(new Animation.AnimationListener() {
                        @Override
                        public void onAnimationStart(Animation animation) {
                            getStartedButton.setVisibility(Button.VISIBLE);
                        }

                        @Override
                        public void onAnimationEnd(Animation animation) {
                            getStartedButton.clearAnimation();
                        }

                        @Override
                        public void onAnimationRepeat(Animation animation) {

                        }
                    });
                } else if(position + 1 == pageCount - 1 && currentPage == pageCount) {
                    // Taken only on a step from the last page to the one directly before it: with
                    // 3 pages, position 1 gives 1 + 1 == 2, and currentPage is 3 from having been
                    // on page 2. A jump from the last page to page 0 gives 1 != 2 and leaves the
                    // button as it is.
                    Animation animation = AnimationUtils.loadAnimation(activity, R.anim.slide_down_anim);

                    getStartedButton.startAnimation(animation);

                    animation.setAnimationListener(new Animation.AnimationListener() {
                        @Override
                        public void onAnimationStart(Animation animation) {

                        }

                        @Override
                        public void onAnimationEnd(Animation animation) {
                            getStartedButton.clearAnimation();
                            // The button is hidden only at the end, so it stays visible while it
                            // slides down.
                            getStartedButton.setVisibility(Button.GONE);
                        }

                        @Override
                        public void onAnimationRepeat(Animation animation) {

                        }
                    });
                }

                // Stored after both checks, so those checks compare against the previous page.
                currentPage = position + 1;

            }
        };
        viewPager.addOnPageChangeListener(pageChangeListener);
        getStartedButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent=new Intent(Intent.ACTION_VIEW, Uri.parse(getResources().getString(R.string.youlink)));
                startActivity(intent);
                // Finishing right after launching the link means that pressing back from the link
                // does not return to the intro pages.
                finish();


            }
            });
        // Runs after the adapter is created because it reads adapter.items for the dot count.
        setupDots();
    }
}
