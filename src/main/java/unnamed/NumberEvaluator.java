/*
 * Linearly interpolates between two Numbers as floats: start + fraction × (end − start). For
 * example, fraction 0.25 from 10 to 30 gives 15.
 */
package unnamed;

import android.animation.TypeEvaluator;

public class NumberEvaluator implements TypeEvaluator<Number> {

	@Override
	public Float evaluate(float fraction, Number startValue, Number endValue) {
		float startFloat = startValue.floatValue();
		return startFloat + fraction * (endValue.floatValue() - startFloat);
	}
}
