/* Stand-in for OpenRTM-aist: a bound configuration value of type double. */
package jp.go.aist.rtm.RTC.util;

public class DoubleHolder implements ValueHolder {
	public double value;

	public double getValue() {
		return value;
	}

	public void set(String text) {
		value = Double.parseDouble(text.trim());
	}
}
