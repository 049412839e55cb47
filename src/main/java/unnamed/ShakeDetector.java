/*
 * Sensor listener that tells its OnShakeListener about a shake when strong changes in the three
 * event values arrive quickly one after another. The count and timing live in fields that reset
 * after each shake or after a slow gap.
 */
package unnamed;

import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;

public class ShakeDetector implements SensorEventListener{
	
	private long firstTime = 0;
	private int shakeCount = 0;
	private long lastTime;
	private float lastX =0;
	private float lastY = 0;
	private float lastZ =0;
	private OnShakeListener listener;
	
	public void setListener(OnShakeListener listener){
		this.listener=listener;
	}
	
	public interface OnShakeListener{
		public void onShake();
	}
	
	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {
		
	}

	@Override
	public void onSensorChanged(SensorEvent event) {
		
		float x = event.values[0];
		float y = event.values[1];
		float z = event.values[2];
		// The change is the sum of the three values minus the last counted reading, which is all
		// zeros after a reset. For example, values 4, 3 and 5 from a fresh state give 12, which
		// counts as strong.
		float s = x+y+z-lastX-lastY-lastZ;
		
		// three strong movements, each within 200 ms of the last and all within 400 ms, make a shake
		if(Math.abs(s)>10){
			long now = System.currentTimeMillis();
			if(firstTime == 0){
				firstTime = now;
				lastTime = now;
			}
			if(now - lastTime<200){
				lastTime = now;
				shakeCount++;
				lastX=x;
				lastY=y;
				lastZ=z;
				if(shakeCount>=3&&now - firstTime < 400){
					// setListener must have been called before this point, or this line throws
					// NullPointerException.
					listener.onShake();
					resetState();
				}
			}
			else {
				resetState();
			}
			
		}
		
	}

	private void resetState(){
		firstTime=0;
		shakeCount=0;
		lastTime=0;
		lastX=0;
		lastY=0;
		lastZ=0;
	}

	
}
