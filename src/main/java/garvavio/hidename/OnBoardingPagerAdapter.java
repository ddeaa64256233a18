/*
 * Pager adapter that inflates one onboard_item layout per OnBoardItem and fills in its image,
 * header and description. The inflated page view is returned as the key object. For that reason
 * isViewFromObject compares by identity, and destroyItem removes that same object from the
 * container.
 */
package garvavio.hidename;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;

final class OnBoardingPagerAdapter extends PagerAdapter {
    ArrayList<OnBoardItem> items = new ArrayList<OnBoardItem>();
    private Context context;

    /**
     * Keeps the caller's list itself rather than a copy, replacing the empty list from the field
     * initializer.
     */
    public OnBoardingPagerAdapter(Context context, ArrayList<OnBoardItem> items) {
        this.context = context;
        this.items = items;
    }

    // page count
    @Override
    public int getCount() {
        return items.size();
    }

    // whether the page view belongs to the given key object
    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    // creates the page at the given position
    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        LayoutInflater inflater = LayoutInflater.from(context);
        // attachToRoot is false because the view is added to the container explicitly further
        // down, before it is returned.
        View onboardPage = inflater.inflate(R.layout.onboard_item, container, false);

        OnBoardItem item = items.get(position);

        ImageView onboardImage = (ImageView) onboardPage.findViewById(R.id.iv_onboard);
        onboardImage.setImageResource(item.imageResId);

        TextView tvHeader = (TextView) onboardPage.findViewById(R.id.tv_header);
        tvHeader.setText(item.header);

        TextView tvDesc = (TextView) onboardPage.findViewById(R.id.tv_desc);
        tvDesc.setText(item.description);

        container.addView(onboardPage);

        return onboardPage;
    }

    // removes a page view from the container
    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // The cast requires the root view of onboard_item to be a LinearLayout.
        container.removeView((LinearLayout) object);
    }
}
