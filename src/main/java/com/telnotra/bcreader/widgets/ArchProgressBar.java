/*
 * Draws a filled pie wedge, inset from the view edges, that grows clockwise from twelve o'clock as
 * progress rises. setProgress turns a percentage into sweep degrees and requests a redraw. onDraw
 * paints that sweep into a rectangle it builds from the first canvas size.
 */
package com.telnotra.bcreader.widgets;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;

import com.mikepenz.materialize.R;

public class ArchProgressBar extends View {
	
	int width;
	int height;
	float progress = 0;
	Paint paint;
	RectF mainRect;
	/**
	 * The first onDraw clears this, so the canvas size and rectangle are captured once and reused
	 * on every later draw.
	 */
	boolean once = true;
	int paddingW = 16;
	int paddingH = 16;
	public ArchProgressBar (Context context) {
	    this(context, null);
	}
	public ArchProgressBar(Context context,AttributeSet attrs) {
		super(context, attrs);
		paint = new Paint();
		paint.setAntiAlias(true);
		paint.setColor(getResources().getColor(R.color.primary_dark));
		paint.setStyle(Paint.Style.FILL);
		// Both paddings are replaced with 8dp in pixels, e.g. 16 at density 2, so the initial 16
		// values never reach drawing.
		paddingH =  (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8, getResources().getDisplayMetrics());
		paddingW =  (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8, getResources().getDisplayMetrics());
	}
	
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (once){
			width = canvas.getWidth();
			height = canvas.getHeight();
			Log.d("Canvas", "H: " + canvas.getHeight() + "   W: " + canvas.getWidth());
			once = false;
			mainRect = new RectF(paddingW,paddingH, width-paddingW, height-paddingH);
		}
		// Start angle -90 points straight up, and useCenter true joins the arc ends to the centre
		// to form a wedge.
		canvas.drawArc(mainRect, -90, progress, true, paint);
	}
	
	/**
	 * Returns the stored sweep in degrees, e.g. 90 after setProgress(25), not the percentage.
	 */
	public float getProgress() {
		return progress;
	}
	/**
	 * Takes a percentage and stores degrees, e.g. 25 becomes 90 and 100 a full 360; 150 becomes 540,
	 * wrapped to 180.
	 */
	public void setProgress(float progress) {
		this.progress = progress/100 * 360;
		if (this.progress > 360)
			this.progress%=360;
		invalidate();
	}
	
}
