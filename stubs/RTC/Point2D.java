/* Stand-in for OpenRTM-aist: a planar point. */
package RTC;

import java.io.Serializable;

public class Point2D implements Serializable {
	private static final long serialVersionUID = 1L;
	public double x;
	public double y;
}
