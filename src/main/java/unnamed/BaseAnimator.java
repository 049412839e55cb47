/*
 * Abstract base for animators: subclasses supply duration and interpolator, while start, cancel
 * and end do nothing here and are meant to be overridden. Listeners live in a list that is created
 * on the first add and dropped when the last one is removed. clone delegates to createClone, which
 * takes the field-by-field copy and gives it its own listener list holding the same listener
 * objects.
 */
package unnamed;

import android.view.animation.Interpolator;

import java.util.ArrayList;

public abstract class BaseAnimator implements Cloneable{
	
	ArrayList<AnimatorListener> listeners = null;
	
	public void start(){}
	
	public void cancel(){}
	
	public void end(){}
	
	public abstract BaseAnimator setDuration(long duration);
	
	public abstract void setInterpolator(Interpolator interpolator);
	
	public void addListener(AnimatorListener listener){
		if (listeners == null) {
			listeners = new ArrayList<BaseAnimator.AnimatorListener>();
		}
		listeners.add(listener);
	}
	
	public void removeListener(AnimatorListener listener){
		if (listeners == null) {
			return;
		}
		
		listeners.remove(listener);
		// Setting the list back to null keeps it either null or non-empty, so the null check is
		// the only emptiness test needed.
		if (listeners.size() == 0) {
			listeners = null;
		}
	}
	
	@Override
	public Object clone(){
		return createClone();
	}
	
	public interface AnimatorListener{
		void onAnimationStart(BaseAnimator animator);
		void onAnimationEnd(BaseAnimator animator);
		void onAnimationCancel(BaseAnimator animator);
		void onAnimationRepeat(BaseAnimator animator);
	}
	
	public BaseAnimator createClone(){
		BaseAnimator clone = null;
		
		try {
			clone = (BaseAnimator) super.clone();
			if (listeners != null) {
				ArrayList<AnimatorListener> oldListeners = listeners;
				clone.listeners = new ArrayList<BaseAnimator.AnimatorListener>();
				
				int numListeners = oldListeners.size();
				for (int i = 0; i < numListeners; i++) {
					clone.listeners.add(oldListeners.get(i));
				}
			}
		} catch (CloneNotSupportedException e) {
			throw new AssertionError();
		}
		return clone;
	}
}
