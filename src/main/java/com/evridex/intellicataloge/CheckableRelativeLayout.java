/*
 * A RelativeLayout that keeps its own checked flag and passes each change on to the Checkable
 * views nested inside it. After inflation, onFinishInflate walks the child tree once and caches
 * every Checkable descendant in checkableViews. setChecked and toggle then act only on that cached
 * list, so views added after inflation are not reached.
 */
package com.evridex.intellicataloge;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Checkable;
import android.widget.RelativeLayout;

import java.util.ArrayList;
import java.util.List;

public class CheckableRelativeLayout extends RelativeLayout implements Checkable {

    private boolean m_Checked;
    private List<Checkable> checkableViews;

    public CheckableRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initialize(attrs);
    }

    public CheckableRelativeLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initialize(attrs);
    }

    private void initialize(AttributeSet attrs){
        m_Checked = false;
        // Five is only the starting capacity; the list grows as more Checkable descendants are
        // found.
        int checkableViewCount = 5;
        checkableViews = new ArrayList<Checkable>(checkableViewCount);

    }

    // Recursively gathers every Checkable descendant so it mirrors this layout's state
    private void collectCheckables(View v)
    {
        if (v instanceof Checkable) {
            checkableViews.add((Checkable) v);
        }

        // A ViewGroup that is itself Checkable is both added and searched, so its Checkable
        // children are added too.
        if (v instanceof ViewGroup) {
            ViewGroup vg = (ViewGroup)v;
            int len = vg.getChildCount();
            for (int i = 0; i < len; i++) {
                collectCheckables(vg.getChildAt(i));
            }
        }
    }

    @Override
    public boolean isChecked() {
        return m_Checked;
    }

    @Override
    protected void onFinishInflate()
    {
        super.onFinishInflate();
        int len = getChildCount();
        for (int i = 0; i < len; i++) {
            collectCheckables(getChildAt(i));
        }
    }

    @Override
    public void setChecked(boolean checked) {
        m_Checked = checked;
        for (Checkable c : checkableViews) {
            c.setChecked(checked);
        }
    }

    @Override
    public void toggle() {
        // Each cached child flips its own state instead of being set to m_Checked.
        m_Checked = !m_Checked;

        for (Checkable c : checkableViews) {
            c.toggle();
        }}

}
