package com.evridex.touchview;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

/**
 * An ImageView the user zooms with two fingers and pans with one. It draws through its image
 * matrix (scale type MATRIX), so a matrix set from outside with setImageMatrix takes effect too.
 * The zoom stays between 1 and the maximum zoom.
 */
public class TouchImageView extends ImageView {

	private static final float MIN_ZOOM = 1f;

	private final Matrix matrix = new Matrix();
	private final PointF lastTouch = new PointF();
	private float maxZoom = 3f;
	private float zoom = 1f;
	private ScaleGestureDetector scaleDetector;

	public TouchImageView(Context context) {
		super(context);
		init(context);
	}

	public TouchImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context context) {
		setScaleType(ScaleType.MATRIX);
		scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
			@Override
			public boolean onScale(ScaleGestureDetector detector) {
				float target = Math.max(MIN_ZOOM, Math.min(maxZoom, zoom * detector.getScaleFactor()));
				float factor = target / zoom;
				zoom = target;
				matrix.set(getImageMatrix());
				matrix.postScale(factor, factor, detector.getFocusX(), detector.getFocusY());
				setImageMatrix(matrix);
				return true;
			}
		});
	}

	public void setMaxZoom(float max) {
		maxZoom = max;
	}

	/** Shows the image at the given zoom from its top left corner. */
	public void setZoom(float scale) {
		zoom = Math.max(MIN_ZOOM, Math.min(maxZoom, scale));
		matrix.setScale(zoom, zoom);
		setImageMatrix(matrix);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		scaleDetector.onTouchEvent(event);
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			lastTouch.set(event.getX(), event.getY());
			break;
		case MotionEvent.ACTION_MOVE:
			// One finger pans the zoomed image; a pinch in progress only zooms.
			if (!scaleDetector.isInProgress() && event.getPointerCount() == 1 && zoom > MIN_ZOOM) {
				matrix.set(getImageMatrix());
				matrix.postTranslate(event.getX() - lastTouch.x, event.getY() - lastTouch.y);
				setImageMatrix(matrix);
			}
			lastTouch.set(event.getX(), event.getY());
			break;
		case MotionEvent.ACTION_POINTER_UP:
			// The finger left on the screen goes on panning from where it is.
			int remaining = event.getActionIndex() == 0 ? 1 : 0;
			lastTouch.set(event.getX(remaining), event.getY(remaining));
			break;
		}
		return true;
	}
}
