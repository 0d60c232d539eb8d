/* Stand-in for OpenRTM-aist: a bound configuration value of type String. */
package jp.go.aist.rtm.RTC.util;

public class StringHolder implements ValueHolder {
	public String value;

	public void set(String text) {
		value = text;
	}
}
