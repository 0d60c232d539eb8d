/* Stand-in for OpenRTM-aist: a planar position and heading. */
package RTC;

import java.io.Serializable;

public class Pose2D implements Serializable {
	private static final long serialVersionUID = 1L;
	public Point2D position = new Point2D();
	public double heading;
}
