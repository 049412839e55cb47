/*
 * Image view that marks where it is touched. Each touch event adds its x and y to points and calls
 * invalidate, and onDraw then paints a dot of radius 5 at every stored point. Points are only ever
 * added, so the dots accumulate.
 */
package com.evridex.intellicataloge;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.widget.ImageView;

import java.util.ArrayList;
import java.util.List;

public class MyImageView extends ImageView {
	
	 class    TouchPoint{
		float touchX;
		float touchY;
		
		@Override
		public String toString() {
			return touchX +", " +touchY;
		}
	}
	List<TouchPoint> points = new ArrayList<MyImageView.TouchPoint>();
	Paint pointPaint = new Paint();

	public MyImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// The dots are drawn after super.onDraw, so they show over the image.
		for (TouchPoint tp: points) {
			canvas.drawCircle(tp.touchX, tp.touchY, 5, pointPaint);
		}
		
	}
	

	/**
	 * Returning true keeps the gesture's later events coming here, so a drag leaves a trail of
	 * points.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		super.onTouchEvent(event);
		TouchPoint tp = new TouchPoint();
		tp.touchX = event.getX();
		tp.touchY = event.getY();
		
		points.add(tp);
		invalidate();

		Log.d("", "point: " + tp);
		
		return true;
	}
	
}
