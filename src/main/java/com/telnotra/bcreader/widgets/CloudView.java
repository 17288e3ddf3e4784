/*
 * Shows a cloud button with an arrow that drifts upward while an upload runs, then swaps in a
 * result icon. startUploadAnimationIndefinite resets the view and starts the arrow set. When a
 * pass ends, its listener reads the shared state field: at 0 it loops again, at 1 it shows the
 * done icon and at 2 the send icon. setMode changes that state along with the button's icon and
 * click handling, so a running loop stops after its current pass.
 */
package com.telnotra.bcreader.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;

import com.telnotra.bcreader.R;

public class CloudView extends FrameLayout {
	
	ImageView upload_arrow, upload_result;
	ImageButton cloud_view_button;
	/**
	 * The start call and the end listener share this set, and the listener restarts it on the
	 * arrow after each pass while state is 0.
	 */
	AnimationSet set;
	int state = 0;
	private OnClickListener onClickListener;
	public CloudView(Context context) {
		super(context);
		init(context);
	}
	
	public CloudView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		init(context);
	}

	public CloudView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}
	
	private void init(Context context) {
		inflate(context, R.layout.cloud_view, this);
		upload_arrow = (ImageView) findViewById(R.id.upload_arrow_view);
		upload_result= (ImageView) findViewById(R.id.upload_result_view);
		cloud_view_button = (ImageButton) findViewById(R.id.cloud_view_button);
		
		TranslateAnimation set1 = new TranslateAnimation(0, 0, 0, -2*dpToPx(14));
		set1.setDuration(1000);
		
		final TranslateAnimation set2= new TranslateAnimation(0, 0, 0, -1*dpToPx(12));
		set2.setDuration(500);
		// Holds the result icon 12dp up after its 500 ms rise instead of letting it snap back.
		set2.setFillAfter(true);
		
		AlphaAnimation set3 = new AlphaAnimation(0, 1);
		set3.setStartOffset(100);
		set3.setDuration(300);
		
		AlphaAnimation set4 = new AlphaAnimation(1, 0);
		set4.setStartOffset(700);
		set4.setDuration(300);
		
		// AnimationSet(false) lets each child keep its own timing. The arrow fades in from 100 to
		// 400 ms, rises 2×14dp over 1000 ms and fades out from 700 to 1000 ms, so each pass ends
		// at 1000 ms.
		set = new AnimationSet(false);
		set.addAnimation(set3);
		set.addAnimation(set1);
		set.addAnimation(set4);
		
		set.setAnimationListener(new Animation.AnimationListener() {
			
			@Override
			public void onAnimationStart(Animation animation) {
				upload_arrow.setVisibility(VISIBLE);
			}
			
			@Override
			public void onAnimationRepeat(Animation animation) {}
			
			@Override
			public void onAnimationEnd(Animation animation) {
				switch (state) {
				case 0:
					upload_arrow.setVisibility(INVISIBLE);
					upload_arrow.startAnimation(set);
					break;

				case 1:
					upload_result.setVisibility(VISIBLE);
					upload_result.setImageResource(R.drawable.ic_cloud_done_white_24dp);
					upload_result.startAnimation(set2);
					break;
					
				case 2:
					upload_result.setVisibility(VISIBLE);
					upload_result.setImageResource(R.drawable.ic_send_white_24dp);
					upload_result.startAnimation(set2);
					break;

				default:
					break;
				}
			}
		});
		
	}
	
	public float dpToPx(int dp){
		// Scales by xdpi over the 160 baseline and rounds, e.g. 14dp at 320 xdpi gives 28 px.
		return Math.round(dp*(getResources().getDisplayMetrics().xdpi/DisplayMetrics.DENSITY_DEFAULT));
	}
	
	public void startUploadAnimationIndefinite(){
		cloud_view_button.setImageResource(R.drawable.ic_cloud_queue_white_24dp);
		upload_result.setImageBitmap(null);
		upload_result.setVisibility(GONE);
		state = 0;
		upload_arrow.startAnimation(set);
	}
	
	public void setMode(int newState){
		// A running arrow loop ends on this state when its pass is over.
		state = newState;
		switch (newState) {
		case 1:
			upload_result.setImageBitmap(null);
			upload_result.setVisibility(GONE);
			upload_arrow.setVisibility(GONE);
			// The stored listener is attached to the button only here, and case 2 removes it
			// again.
			cloud_view_button.setOnClickListener(onClickListener);
			cloud_view_button.setImageResource(R.drawable.ic_cloud_upload_white_24dp);
			invalidate();
			break;
		case 2:
			cloud_view_button.setOnClickListener(null);
			cloud_view_button.setImageResource(R.drawable.ic_cloud_off_white_24dp);
			invalidate();
			break;
		default:
			break;
		}
	}
	
	@Override
	public void setOnClickListener(OnClickListener l) {
		this.onClickListener = l;
	}
}
