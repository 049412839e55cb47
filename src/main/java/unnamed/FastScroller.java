/*
 * Draws a section index strip along the right edge of a ListView whose adapter implements
 * SectionIndexer, and handles touches on it. onSizeChanged, draw and onTouchEvent are fed from the
 * list's own callbacks. onSizeChanged must run before the strip is drawn or touched, because
 * indexRect is only created there. A Handler-driven state machine fades the strip in, holds it for
 * 3000 ms, then fades it out, invalidating the list on each 10 ms step. Dragging inside the strip
 * maps y to a section, jumps the list to that section's position and draws a centred preview of
 * its label.
 */
package unnamed;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.Adapter;
import android.widget.ListView;
import android.widget.SectionIndexer;

public class FastScroller {
	
	private static final int STATE_NONE = 0;
	private static final int STATE_VISIBLE = 1;
	private static final int STATE_DRAGGING = 2;
	private static final int STATE_ANIMATING = 3;
	
	private ListView listView = null;
	private float density;
	private float scaledDensity;
	private int state = STATE_NONE;
	private float fadeProgress;
	
	private int currentSection = -1;
	
	private boolean dragging = false;
	
	private int viewWidth;
	private int viewHeight;
	
	private float indexWidth;
	private float verticalPadding;
	private float labelPadding;
	private RectF indexRect;
	
	private SectionIndexer sectionIndexer = null;
	private String[] sections = null;
	
	/**
	 * Every message uses what 0, and each one advances the current state. During fade-in
	 * fadeProgress moves 20% of the remaining way to 1 per tick (0 → 0.2 → 0.36 → 0.488…). It
	 * snaps to 1 once past 0.9, which takes 11 ticks.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg){
			super.handleMessage(msg);
			switch (state) {
			case STATE_VISIBLE:
				
				fadeProgress += (1 - fadeProgress) * .2;
				if (fadeProgress > .9) {
					fadeProgress = 1;
					setState(STATE_DRAGGING);
				}
				
				listView.invalidate();
				scheduleStateChange(10);
				
				break;
			// Reached 10 ms after fade-in ends, because the VISIBLE branch schedules one more tick
			// after switching state. This step moves straight into the 3000 ms hold.
			case STATE_DRAGGING:
				
				setState(STATE_ANIMATING);
				
				break;
			case STATE_ANIMATING:
				
				// Fade-out shrinks fadeProgress by 20% per tick (1 → 0.8 → 0.64…) and drops below
				// 0.1 after 11 ticks, about 110 ms.
				fadeProgress -= fadeProgress * .2;
				if (fadeProgress < .1) {
					fadeProgress = 0;
					setState(STATE_NONE);
				}
				
				listView.invalidate();
				scheduleStateChange(10);
				
				break;
			}
		}
	};

	public FastScroller(Context context, ListView listView) {
		density = context.getResources().getDisplayMetrics().density;
		scaledDensity = context.getResources().getDisplayMetrics().scaledDensity;
		this.listView = listView;
		setAdapter(this.listView.getAdapter());
		
		// Sizes are given in dp and converted with the display density. At density 2 the strip is
		// 40 px wide with 20 px vertical padding.
		indexWidth = 20 * density;
		verticalPadding = 10 * density;
		labelPadding = 5 * density;
	}
	
	/**
	 * Splits the strip's inner height evenly among the sections. For example, with an inner height
	 * of 400 px and 20 sections each band is 20 px, so y = top + padding + 45 gives section 2.
	 * Points above or below the inner area clamp to the first or last section.
	 */
	private int getSectionForY(float y) {
		if (sections == null ||  sections.length == 0) {
			return 0;
		}
		
		if (y < indexRect.top + verticalPadding) {
			return 0;
		}
		
		if (y >= indexRect.top + indexRect.height() - verticalPadding) {
			return sections.length - 1;
		}
		
		return (int)((y - indexRect.top - verticalPadding) / ((indexRect.height() - verticalPadding * 2) / sections.length));
	}
	
	/**
	 * STATE_ANIMATING resets fadeProgress to 1 and schedules the next tick 3000 ms out, which is
	 * the hold before fade-out. STATE_DRAGGING cancels pending ticks, so the strip stays while a
	 * finger is down.
	 */
	private void setState(int state) {
		if (state < STATE_NONE || state > STATE_ANIMATING) {
			return;
		}
		
		this.state = state;
		
		switch (this.state) {
		case STATE_NONE:
			handler.removeMessages(0);
			break;
		case STATE_VISIBLE:
			fadeProgress = 0;
			scheduleStateChange(0);
			break;
		case STATE_DRAGGING:
			handler.removeMessages(0);
			break;
		case STATE_ANIMATING:
			fadeProgress = 1;
			scheduleStateChange(3000);
			break;
		}
	}
	
	/**
	 * Removes any pending tick before posting, so at most one message is queued at a time.
	 */
	private void scheduleStateChange(long delay) {
		handler.removeMessages(0);
		handler.sendEmptyMessageAtTime(0, SystemClock.uptimeMillis() + delay);
	}
	
	/**
	 * Checks only the left edge and the vertical span, so a touch in the padding to the right of
	 * the strip also counts as inside.
	 */
	private boolean isTouchInside(float x, float y) {
		if (x >= indexRect.left && y >= indexRect.top && y <= indexRect.top + indexRect.height()) {
			return true;
		}
		
		return false;
	}
	
	/**
	 * In STATE_ANIMATING, re-entering the same state restarts the 3000 ms hold at full opacity, so
	 * repeated calls keep the strip up. Calls while fading in or dragging change nothing.
	 */
	public void show() {
		if (state == STATE_NONE) {
			setState(STATE_VISIBLE);
		}
		else if (state == STATE_ANIMATING) {
			setState(STATE_ANIMATING);
		}
	}
	
	public void hide() {
		if (state == STATE_DRAGGING) {
			setState(STATE_ANIMATING);
		}
	}
	
	public void onSizeChanged(int w, int h, int oldw, int oldh) {
		this.viewWidth = w;
		this.viewHeight = h;
		
		// The strip is inset by verticalPadding from the right, top and bottom. At w = 480 px,
		// padding 20 px and width 40 px it spans x 420 to 460.
		indexRect = new RectF(w - verticalPadding - indexWidth, verticalPadding, w - verticalPadding, h - verticalPadding);
	}
	
	public void draw(Canvas canvas) {
		if (state == STATE_NONE) {
			return;
		}
		
		Paint indexBackPaint = new Paint();
		indexBackPaint.setColor(Color.BLACK);
		// Background alpha follows the fade, reaching at most 64 of 255.
		indexBackPaint.setAlpha((int)(64 * fadeProgress));
		indexBackPaint.setAntiAlias(true);
		
		canvas.drawRoundRect(indexRect, 5 * density, 5 * density, indexBackPaint);
		
		if (sections != null && sections.length > 0) {
			if (currentSection >= 0) {
				Paint previewPaint = new Paint();
				previewPaint.setColor(Color.BLACK);
				previewPaint.setAlpha(96);
				previewPaint.setAntiAlias(true);
				previewPaint.setShadowLayer(3, 0, 0, Color.argb(64, 0, 0, 0));
				
				Paint previewTextPaint = new Paint();
				previewTextPaint.setColor(Color.WHITE);
				previewTextPaint.setAntiAlias(true);
				previewTextPaint.setTextSize(50 * scaledDensity);
				
				float previewTextWidth = previewTextPaint.measureText(sections[currentSection]);
				// The preview is a square whose side is the text's line height plus labelPadding
				// on each side, centred in the view.
				float previewSize = 2 * labelPadding + previewTextPaint.descent() - previewTextPaint.ascent();
				RectF previewRect = new RectF((viewWidth - previewSize) / 2, (viewHeight - previewSize) / 2, (viewWidth - previewSize) / 2 + previewSize, (viewHeight - previewSize) / 2 + previewSize);
				
				canvas.drawRoundRect(previewRect, 5 * density, 5 * density, previewPaint);
				canvas.drawText(sections[currentSection], previewRect.left + (previewSize - previewTextWidth) / 2 - 1, previewRect.top + labelPadding - previewTextPaint.ascent() + 1, previewTextPaint);
			}
			
			Paint indexPaint = new Paint();
			indexPaint.setColor(Color.WHITE);
			indexPaint.setAlpha((int)(255 * fadeProgress));
			indexPaint.setAntiAlias(true);
			indexPaint.setTextSize(12 * scaledDensity);
			
			float sectionHeight = (indexRect.height() - 2 * verticalPadding) / sections.length;
			// Each label is centred in its equal-height band. Subtracting the negative ascent
			// turns the label's top into a baseline y.
			float paddingTop = (sectionHeight - (indexPaint.descent() - indexPaint.ascent())) / 2;
			for (int i = 0; i < sections.length; i++) {
				float paddingLeft = (indexWidth - indexPaint.measureText(sections[i])) / 2;
				canvas.drawText(sections[i], paddingLeft + indexRect.left, indexRect.top + verticalPadding + i * sectionHeight + paddingTop - indexPaint.ascent(), indexPaint);
			}
		}
	}
	
	public void setAdapter(Adapter adapter) {
		// An adapter that is not a SectionIndexer leaves the previous indexer and sections in
		// place. The cast needs getSections to return an actual String[], or it throws
		// ClassCastException.
		if (adapter instanceof SectionIndexer) {
			sectionIndexer = (SectionIndexer) adapter;
			sections = (String[]) sectionIndexer.getSections();
		}
	}
	
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// A press starts a drag only while the strip is shown and an indexer is set. Returning
			// true consumes the event.
			if (state != STATE_NONE && sectionIndexer != null && isTouchInside(event.getX(), event.getY())) {
				setState(STATE_DRAGGING);
				
				dragging = true;
				currentSection = getSectionForY(event.getY());
				listView.setSelection(sectionIndexer.getPositionForSection(currentSection));
				
				return true;
			}
			break;
		case MotionEvent.ACTION_MOVE:
			if (dragging) {
				// Moves outside the strip keep the drag going and are still consumed, but they
				// leave the section unchanged.
				if (isTouchInside(event.getX(), event.getY())) {
					currentSection = getSectionForY(event.getY());
					listView.setSelection(sectionIndexer.getPositionForSection(currentSection));
				}
				
				return true;
			}
			break;
		case MotionEvent.ACTION_CANCEL:
		case MotionEvent.ACTION_UP:
			if (dragging) {
				dragging = false;
				// Setting currentSection to -1 stops draw from painting the preview.
				currentSection = -1;
			}
			if (state == STATE_DRAGGING)
				setState(STATE_ANIMATING);
			break;
		}
		return false;
	}
}
