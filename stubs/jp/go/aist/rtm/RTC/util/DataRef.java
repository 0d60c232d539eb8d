/* Stand-in for OpenRTM-aist: the value that a port reads into or writes from. */
package jp.go.aist.rtm.RTC.util;

public class DataRef<T> {
	public T v;

	public DataRef(T v) {
		this.v = v;
	}
}
