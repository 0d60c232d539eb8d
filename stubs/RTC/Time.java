/* Stand-in for OpenRTM-aist: a sample's time stamp, which the components only create. */
package RTC;

import java.io.Serializable;

public class Time implements Serializable {
	private static final long serialVersionUID = 1L;
}
