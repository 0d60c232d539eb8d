package IIS;

import java.io.Serializable;

import RTC.Time;
import RTC.Velocity2D;

/**
 * A velocity command with its time stamp: the joypad's "vel" and the interface's "input".
 */
public class TimedVelocity2D implements Serializable {
	private static final long serialVersionUID = 1L;
	public Time tm = new Time();
	public Velocity2D data = new Velocity2D();
	/** Only ever set to null by the components. */
	public Object error;
}
