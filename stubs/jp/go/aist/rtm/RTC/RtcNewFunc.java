/* Stand-in for OpenRTM-aist: a factory that creates a component. */
package jp.go.aist.rtm.RTC;

public interface RtcNewFunc {
	RTObject_impl createRtc(Manager mgr);
}
