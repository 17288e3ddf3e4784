/*
 * Hosts the first-run tutorial: a four-page ViewPager whose first three pages are FragmentInfo
 * slides and whose last is the FragmentOldLogin form. A page-change listener blends the pager
 * background between per-page colours while scrolling. It also swaps the next arrow for a use-now
 * button on the last page. Skip, use-now and a finished login all end in openMainActivity, which
 * finishes the activity. The result set in onCreate is OK, and onDestroy broadcasts that the
 * tutorial is over.
 */
package com.telnotra.bcreader.presentation.screen.tutorial;

import android.animation.ArgbEvaluator;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;

import butterknife.BindView;

import com.telnotra.bcreader.R;
import com.telnotra.bcreader.components.BusinessCardApplication;
import com.telnotra.bcreader.handler.AnalyticsHandler;
import com.liuguangqiang.swipeback.SwipeBackActivity;
import com.liuguangqiang.swipeback.SwipeBackLayout;
import com.merhold.extensiblepageindicator.ExtensiblePageIndicator;

import javax.inject.Inject;

public class TutorialActivity extends SwipeBackActivity implements View.OnClickListener {

    @Inject AnalyticsHandler analyticsHandler;

    Button skip_button;
    Button use_now_button;
    ViewPager viewPager = null;
    ImageButton next_button;

    /**
     * One colour per page, indexed by page position and filled in attachViews.
     */
    Integer[] colors;
    ArgbEvaluator argbEvaluator;

    /**
     * Page count shared by the adapter, the scroll blend and the button logic; it must not exceed
     * the cases MyAdapter.getItem handles.
     */
    int numberOfViewPagerChildren = 4;

    @BindView(R.id.bottomBar) ViewGroup mBottomBar;

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The layout must be set before attachViews looks up its children.
        setContentView(R.layout.tutorial_layout);

        BusinessCardApplication.component().inject(this);

        attachViews();

        setDragEdge(SwipeBackLayout.DragEdge.RIGHT);

        // Set before any page is shown, so whatever closes the activity, its caller receives
        // RESULT_OK.
        setResult(Activity.RESULT_OK);
    }

    @Override protected void onDestroy() {
        super.onDestroy();
        // Sent on each destroy, whichever button or back press closed the activity.
        sendBroadcast(new Intent("com.telnotra.bcreader.TUTORIAL_FINISHED"));
    }

    @Override public void onBackPressed() {
        // Back steps one page left; only on the first page does it leave the tutorial.
        if (viewPager.getCurrentItem() > 0) {
            viewPager.setCurrentItem((viewPager.getCurrentItem() - 1), true);
        } else {
            super.onBackPressed();
        }
    }

    public void openMainActivity() {
        // Finishing returns to the caller; no other screen is started here.
        finish();
    }

    private void attachViews() {

        skip_button = (Button) findViewById(R.id.activity_tutorial_skip_button);
        use_now_button = (Button) findViewById(R.id.activity_tutorial_use_now_button);
        next_button = (ImageButton) findViewById(R.id.activity_tutorial_next_button);

        skip_button.setOnClickListener(this);
        use_now_button.setOnClickListener(this);
        next_button.setOnClickListener(this);

        viewPager = (ViewPager) findViewById(R.id.view_pager);
        ExtensiblePageIndicator indicator = (ExtensiblePageIndicator) findViewById(R.id.flexibleIndicator);

        viewPager.setAdapter(new MyAdapter(getSupportFragmentManager()));
        indicator.initViewPager(viewPager);

        colors = new Integer[]{
                ContextCompat.getColor(this, R.color.tutorial_fragment_1),
                ContextCompat.getColor(this, R.color.tutorial_fragment_2),
                ContextCompat.getColor(this, R.color.tutorial_fragment_3),
                ContextCompat.getColor(this, R.color.tutorial_fragment_4)
        };

        argbEvaluator = new ArgbEvaluator();

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                // blend the background between the colors of adjacent pages
                if ((position < (numberOfViewPagerChildren - 1)) && position < (colors.length - 1)) {
                    // Example: scrolling from page 1 halfway to page 2 gives positionOffset 0.5
                    // and a colour midway between colors[1] and colors[2]. The guard keeps
                    // position + 1 inside the array.
                    viewPager.setBackgroundColor((Integer) argbEvaluator.evaluate(positionOffset, colors[position], colors[position + 1]));
                } else {
                    // From the last page there is no next colour, so the last one is held.
                    viewPager.setBackgroundColor(colors[colors.length - 1]);
                }
            }

            @Override public void onPageSelected(int position) {
                // Position 3, the login page, shows use-now and hides the next arrow; every other
                // page does the reverse.
                if (position == (numberOfViewPagerChildren - 1)) {
                    use_now_button.setVisibility(View.VISIBLE);
                    next_button.setVisibility(View.INVISIBLE);
                } else {
                    use_now_button.setVisibility(View.INVISIBLE);
                    next_button.setVisibility(View.VISIBLE);
                }

            }

            @Override public void onPageScrollStateChanged(int state) {

            }
        });
    }

    @Override public void onClick(View v) {

        switch (v.getId()) {

            case R.id.activity_tutorial_next_button:
                int currentItem = viewPager.getCurrentItem();
                // With four pages, a tap on page 0 moves to page 1 with a smooth scroll.
                if (currentItem < numberOfViewPagerChildren) {
                    viewPager.setCurrentItem((currentItem + 1), true);
                }
                break;

            case R.id.activity_tutorial_skip_button:
                // Both exits record which button was used before closing.
                analyticsHandler.track("Button", "Tutorial Skip");
                openMainActivity();
                break;

            case R.id.activity_tutorial_use_now_button:
                analyticsHandler.track("Button", "Tutorial Use Now");
                openMainActivity();
                break;
        }
    }

    /**
     * Builds each page on demand. Because it is a state adapter, it may destroy off-screen page
     * fragments and rebuild them from saved state, so each page's data travels in its arguments
     * bundle.
     */
    private class MyAdapter extends FragmentStatePagerAdapter {

        MyAdapter(FragmentManager fragmentManager) {
            super(fragmentManager);
        }

        @Override public Fragment getItem(int position) {
            FragmentInfo fragmentInfo;
            Bundle bundle;

            switch (position) {
                case 0:
                    bundle = new Bundle();
                    // Keys must match those FragmentInfo reads; no background colour is passed, so
                    // these slides keep their layout's background.
                    bundle.putInt("title_reference", R.string.tutorial_credit_title);
                    bundle.putInt("content_reference", R.string.tutorial_credit_content);
                    bundle.putInt("image_reference", R.drawable.tutorial_shadow_businesscard);
                    fragmentInfo = new FragmentInfo();
                    fragmentInfo.setArguments(bundle);
                    return fragmentInfo;
                case 1:
                    bundle = new Bundle();
                    bundle.putInt("title_reference", R.string.tutorial_learning_title);
                    bundle.putInt("content_reference", R.string.tutorial_learning_content);
                    bundle.putInt("image_reference", R.drawable.tutorial_shadow_up);
                    fragmentInfo = new FragmentInfo();
                    fragmentInfo.setArguments(bundle);
                    return fragmentInfo;
                case 2:
                    bundle = new Bundle();
                    bundle.putInt("title_reference", R.string.tutorial_hot_title);
                    bundle.putInt("content_reference", R.string.tutorial_hot_content);
                    bundle.putInt("image_reference", R.drawable.tutorial_shadow_fire);
                    fragmentInfo = new FragmentInfo();
                    fragmentInfo.setArguments(bundle);
                    return fragmentInfo;

                case 3:
                    // The login page takes no arguments.
                    return new FragmentOldLogin();

                default:
                    // Positions past 3 have no page.
                    return null;
            }
        }

        @Override public int getCount() {
            return numberOfViewPagerChildren;
        }

        /**
         * Tags each page view with 1 for an info slide or 0 for the login form, then leaves the
         * view-to-page match to the base class.
         */
        @Override public boolean isViewFromObject(View view, Object object) {
            if (object instanceof FragmentInfo) {
                view.setTag(1);
            }
            if (object instanceof FragmentOldLogin) {
                view.setTag(0);
            }
            return super.isViewFromObject(view, object);
        }
    }
}
