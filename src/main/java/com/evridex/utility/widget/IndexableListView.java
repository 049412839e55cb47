package com.evridex.utility.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.widget.ListAdapter;
import android.widget.ListView;

import unnamed.FastScroller;

/**
 * A ListView with a section index strip (FastScroller) along its right edge. The strip shows
 * while the list is flung and jumps to the section touched; its sections come from an adapter
 * that is a SectionIndexer.
 */
public class IndexableListView extends ListView {

	private FastScroller scroller;
	private GestureDetector gestureDetector;

	public IndexableListView(Context context) {
		super(context);
	}

	public IndexableListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public IndexableListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	public void setFastScrollEnabled(boolean enabled) {
		if (!enabled) {
			if (scroller != null)
				scroller.hide();
			scroller = null;
			return;
		}
		if (scroller == null) {
			scroller = new FastScroller(getContext(), this);
			// The strip is placed by its size; a list laid out already gets it at once.
			if (getWidth() > 0)
				scroller.onSizeChanged(getWidth(), getHeight(), 0, 0);
			gestureDetector = new GestureDetector(getContext(), new GestureDetector.SimpleOnGestureListener() {
				@Override
				public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
					if (scroller != null)
						scroller.show();
					return false;
				}
			});
		}
	}

	@Override
	public void draw(Canvas canvas) {
		super.draw(canvas);
		if (scroller != null)
			scroller.draw(canvas);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (scroller != null && scroller.onTouchEvent(ev))
			return true;
		if (gestureDetector != null)
			gestureDetector.onTouchEvent(ev);
		return super.onTouchEvent(ev);
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		super.setAdapter(adapter);
		if (scroller != null)
			scroller.setAdapter(adapter);
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		if (scroller != null)
			scroller.onSizeChanged(w, h, oldw, oldh);
	}
}
