package unnamed;

import android.content.Context;
import android.content.SharedPreferences;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.SystemClock;

import com.dorlavia.shotgun.Preferences;

/**
 * Subclasses override the hooks at the bottom to react to shakes and tilts.
 */
public class ShakeDetector
{
	public ShakeDetector(Context context, SharedPreferences preferences)
	{
		this.context    = context;
		sensorManager = (SensorManager) context.getSystemService (Context.SENSOR_SERVICE);
		this.preferences = preferences;
	}

	final Context		  context;
	final SharedPreferences preferences;

	final float[] lastValues     	 = new float[3];		// The previous reading on each axis
	final float[] delta         = new float[3];
	final float[] currentValues = new float[3];
	long       lastEventTime;               				// The uptime of the last processed reading
	protected int threshold = 50;          					// Minimum delay between processed readings, in milliseconds
	public final SensorManager  sensorManager;

	/** Registers the listener for accelerometer events. */
	public final void start()
	{
		// Game rate gives frequent readings. The threshold below spaces out the ones that are
		// processed.
		sensorManager.registerListener(sensorListener, sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER), SensorManager.SENSOR_DELAY_GAME);
	}

	public final SensorEventListener	sensorListener =	new SensorEventListener()
	{
		public void onAccuracyChanged(Sensor sensor, int accuracy)
		{
		}

		public void onSensorChanged(SensorEvent event)
		{
            // Locks the shared value arrays and timer against concurrent readings.
            synchronized(ShakeDetector.this)
			{
				if (event == null || event.values == null) return;
				final int screenRotation = DisplayOrientation.getRotation(context);

				// Axes are remapped to the screen rotation so x and y follow the display, not the
				// device.
				DisplayOrientation.remapAxes(screenRotation, event.values, currentValues);

		        for (int i = 0; i < ShakeDetector.this.currentValues.length; i++)
                {
					// Every reading updates lastValues, even ones skipped by the timer below. The
					// delta is always against the previous reading.
					delta[i]  =  Math.round(currentValues[i] - lastValues[i]);		// Rounded difference with the previous value
                    lastValues[i] =  currentValues[i];
                }
				final long  now	= SystemClock.uptimeMillis();
				// lastEventTime starts at 0, so the first reading always passes.
				if (now - lastEventTime > threshold)               // Ignore readings that come too fast
				{
					threshold = 50;
					lastEventTime = 0;              // Reset the last event time
					final float	x = ShakeDetector.this.delta[0];
					final float	y = ShakeDetector.this.delta[1];

					final float precision = Preferences.getPrecision(preferences);
					boolean xSet  = Math.abs(x) > precision;
					final boolean ySet	= Math.abs(y) > precision;

					// Only a movement clearly on one axis counts. Exceeding the precision on both
					// axes is ignored.
					if ((xSet || ySet) && !(xSet && ySet))  	// Either, but not both
					{
						if (ySet)                               // Movement on the y axis
						{
							// A y movement fires onShake only when the subclass agrees.
							final boolean shake = shouldTrigger();
							if (shake) onShake();
						}
						else             // Movement on the x axis
						{
							// An x movement always triggers a tilt followed by a reset.
							onTilt ();
							onReset();
						}
					}
					lastEventTime = now;		// Update the timer
				}
			}
		}
	};

	/** Hooks to be implemented by subclasses. */
	public boolean shouldTrigger() { return false; }

	public void onTilt	(){}

	public void onReset	(){}
	public void onShake(){}
}
