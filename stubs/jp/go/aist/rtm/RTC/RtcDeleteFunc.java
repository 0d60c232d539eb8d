/* Stand-in for OpenRTM-aist: a factory that deletes a component. */
package jp.go.aist.rtm.RTC;

public interface RtcDeleteFunc {
	void deleteRtc(RTObject_impl rtcBase);
}
