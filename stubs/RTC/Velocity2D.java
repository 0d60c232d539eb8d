/* Stand-in for OpenRTM-aist: a planar velocity. */
package RTC;

import java.io.Serializable;

public class Velocity2D implements Serializable {
	private static final long serialVersionUID = 1L;
	public double vx;
	public double vy;
	public double va;
}
