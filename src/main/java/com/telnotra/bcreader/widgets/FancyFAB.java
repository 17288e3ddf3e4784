/*
 * Wraps a floating action button and a circle behind it in a looping pulse. The button shows a
 * placeholder Snackbar when clicked. startAnimations builds two animation sets, and each restarts
 * itself from an end listener, so both wait 3 seconds and then pulse for half a second, over and
 * over.
 */
package com.telnotra.bcreader.widgets;

import android.content.Context;
import android.support.design.widget.FloatingActionButton;
import android.support.design.widget.Snackbar;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.widget.FrameLayout;

import com.telnotra.bcreader.R;

public class FancyFAB extends FrameLayout {
	
	FloatingActionButton fab;
	
	public FancyFAB(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		init(context);
	}

	public FancyFAB(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public FancyFAB(Context context) {
		super(context);
		init(context);
	}
	private void init(Context context)
    {
        // Inflation has to come first, because attachViews looks up the button in the inflated
        // layout.
        inflate(getContext(), R.layout.fancy_fab_view, this);
        attachViews();
    }
	
	private void attachViews() {
		fab = (FloatingActionButton) findViewById(R.id.fab_fancy);
		fab.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Snackbar.make(v, "Replace with your own action", Snackbar.LENGTH_LONG)
				.setAction("Action", null).show();
			}
		});
	}

	public void startAnimations(){
		final ScaleAnimation set1 = new ScaleAnimation(1, 1.1f, 1, 1.1f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
		set1.setStartOffset(3000);
		set1.setDuration(250);
		set1.setFillAfter(true);
		
		// 0.909 is about 1/1.1, so the grow and this shrink compose back to the original size: 1.1
		// × 0.909 ≈ 1.0.
		final ScaleAnimation set2 = new ScaleAnimation(1, 0.909f, 1, 0.909f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
		set2.setDuration(250);
		set2.setStartOffset(3250);
		set2.setFillAfter(true);
		
		final AnimationSet set = new AnimationSet(true);
		set.addAnimation(set1);
		set.addAnimation(set2);
		
		// set2 ends at 3500 ms, and restarting from there replays the 3000 ms wait and both scales
		// on every loop.
		set2.setAnimationListener(new Animation.AnimationListener() {
			
			@Override
			public void onAnimationStart(Animation animation) {}
			
			@Override
			public void onAnimationRepeat(Animation animation) {}
			
			@Override
			public void onAnimationEnd(Animation animation) {
				fab.startAnimation(set);
			}
		});
		
		fab.startAnimation(set);
		
		final View circle = findViewById(R.id.fab_circle);
		// The circle grows to 1.5× while fading to zero between 3000 and 3500 ms, the same window
		// as the button's pulse.
		final ScaleAnimation circleSet1 = new ScaleAnimation(1, 1.5f, 1, 1.5f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
		circleSet1.setStartOffset(3000);
		circleSet1.setDuration(500);
		
		AlphaAnimation circleSet2 = new AlphaAnimation(1, 0);
		circleSet2.setDuration(500);
		circleSet2.setStartOffset(3000);
		
		final AnimationSet circleSet = new AnimationSet(true);
		circleSet.addAnimation(circleSet1);
		circleSet.addAnimation(circleSet2);
	
		circleSet2.setAnimationListener(new Animation.AnimationListener() {
			
			@Override
			public void onAnimationStart(Animation animation) {
				circle.setVisibility(View.VISIBLE);
			}
			
			@Override
			public void onAnimationRepeat(Animation animation) {}
			
			@Override
			public void onAnimationEnd(Animation animation) {
				// The circle is hidden at the end of each pass, and the start callback makes it
				// visible again when the next pass begins.
				circle.setVisibility(View.INVISIBLE);
				circle.startAnimation(circleSet);
			}
		});
		
		circle.startAnimation(circleSet);
		
	}
}
