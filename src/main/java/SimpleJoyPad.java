import jp.go.aist.rtm.RTC.Manager;
import jp.go.aist.rtm.RTC.RTObject_impl;
import jp.go.aist.rtm.RTC.RtcDeleteFunc;
import jp.go.aist.rtm.RTC.RtcNewFunc;

public class SimpleJoyPad implements RtcNewFunc, RtcDeleteFunc {
	/**
	 * Entries alternate key then value. The defaults here must match the names and defaults bound
	 * in SimpleJoyPadImpl.onInitialize.
	 */
	public static String component_conf[] = {
		"implementation_id", "SimpleJoyPad",
		"type_name",         "SimpleJoyPad",
		"description",       "Simple joypad for velocity input",
		"version",           "1.0.0",
		"vendor",            "kyoto-u",
		"category",          "UI",
		"activity_type",     "STATIC",
		"max_instance",      "0",
		"language",          "Java",
		"lang_type",         "compile",
		// Configuration variables
		"conf.default.double_maxvel",  "0.6",
		"conf.default.double_maxavel", "1.0",
		""
	};

	public RTObject_impl createRtc(Manager mgr) {
		return new SimpleJoyPadImpl(mgr);
	}

	public void deleteRtc(RTObject_impl rtcBase) {
		rtcBase = null;
	}
}
