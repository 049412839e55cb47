/*
 * Draws the theme's selectable item background over the button's image and keeps that drawable's
 * state in step with the button's drawable state. init, called by every constructor, clears the
 * button's own background and padding and fetches that drawable. drawableStateChanged forwards
 * state changes, onSizeChanged records the view's bounds, and onDraw paints the highlight after
 * the image.
 */
package com.evridex.intellicataloge;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageButton;

public class TouchHighlightImageButton extends ImageButton
{
	private Rect bounds = new Rect();
	private Drawable highlightDrawable;

	
	public TouchHighlightImageButton(Context context)
	{
		super(context);
		init();
	}

	public TouchHighlightImageButton(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		init();
	}

	public TouchHighlightImageButton(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
		init();
	}

	private void init()
	{
		// Clear the default background; the selectable highlight drawable
		// is drawn and its state managed manually instead
		setBackgroundColor(Color.TRANSPARENT);
		setPadding(0, 0, 0, 0);

		TypedArray styledAttributes = getContext().obtainStyledAttributes(new int[] { android.R.attr.selectableItemBackground });
		highlightDrawable = styledAttributes.getDrawable(0);
		// Registering the callback, together with verifyDrawable accepting this drawable, lets the
		// drawable's own state animations redraw this view.
		highlightDrawable.setCallback(this);
		styledAttributes.recycle();
	}

	@Override
	protected void drawableStateChanged()
	{
		super.drawableStateChanged();

		if (highlightDrawable.isStateful())
			highlightDrawable.setState(getDrawableState());
		// Redraws so the updated highlight state appears at once.
		invalidate();
	}

	@Override
	protected boolean verifyDrawable(Drawable who)
	{
		return who == highlightDrawable || super.verifyDrawable(who);
	}

	@Override
	protected void onDraw(Canvas canvas)
	{
		super.onDraw(canvas);

		// The bounds come from onSizeChanged and cover the whole view, so the highlight covers the
		// image.
		highlightDrawable.setBounds(bounds);
		highlightDrawable.draw(canvas);
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh)
	{
		super.onSizeChanged(w, h, oldw, oldh);
		
		bounds.set(0, 0, w, h);
	}

}
