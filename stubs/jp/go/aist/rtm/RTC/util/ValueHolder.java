/* Stand-in for OpenRTM-aist: a configuration value that bindParameter sets from its text. */
package jp.go.aist.rtm.RTC.util;

public interface ValueHolder {
	void set(String text);
}
