/*
 * Holds one freehand stroke as a Path and paints it with a fixed antialiased, round-jointed
 * 8-pixel stroke on each draw. Callers feed points in order: touchStart, any number of touchMove
 * calls, then touchUp. clearPath empties the stroke and asks for a redraw.
 */
package com.evridex.utility.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.view.View;

/** A transparent overlay that draws the freehand stroke the user traces over an image. */
public class DrawingView extends View {
	private final Path path = new Path();
	private final Paint paint = new Paint();
	private float lastX;
	private float lastY;

	public DrawingView(Context context) {
		super(context);
		paint.setAntiAlias(true);
		paint.setColor(0xFFD32F2F);
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeJoin(Paint.Join.ROUND);
		paint.setStrokeCap(Paint.Cap.ROUND);
		paint.setStrokeWidth(8);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		canvas.drawPath(path, paint);
	}

	public void touchStart(float x, float y) {
		path.moveTo(x, y);
		lastX = x;
		lastY = y;
	}

	public void touchMove(float x, float y) {
		// Uses the previous point as the curve's control and the midpoint as its end, so the line
		// smooths between samples; for example, last (0,0) and touch (10,20) end the curve at
		// (5,10).
		path.quadTo(lastX, lastY, (x + lastX) / 2, (y + lastY) / 2);
		lastX = x;
		lastY = y;
	}

	public void touchUp() {
		path.lineTo(lastX, lastY);
	}

	public void clearPath() {
		path.reset();
		invalidate();
	}
}
