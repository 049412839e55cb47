/*
 * Listener adapter with empty bodies for all four callbacks, so a subclass overrides only the ones
 * it needs.
 */
package unnamed;

public abstract class EmptyAnimatorListener implements BaseAnimator.AnimatorListener {

	@Override
	public void onAnimationStart(BaseAnimator animator) {
		
	}

	@Override
	public void onAnimationEnd(BaseAnimator animator) {
		
	}

	@Override
	public void onAnimationCancel(BaseAnimator animator) {
		
	}

	@Override
	public void onAnimationRepeat(BaseAnimator animator) {
		
	}

}
