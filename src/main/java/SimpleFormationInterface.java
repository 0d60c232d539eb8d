/*
 * Declares the component's identity and its "patternfile" setting as flat key/value pairs, and
 * serves as the factory that the RT middleware manager uses to create and delete the component.
 * registerModule wraps the pairs in Properties and registers a new instance of this class as both
 * the creator and the deleter, so each createComponent call goes through createRtc and builds a
 * fresh SimpleFormationInterfaceImpl.
 */
import jp.go.aist.rtm.RTC.Manager;
import jp.go.aist.rtm.RTC.RTObject_impl;
import jp.go.aist.rtm.RTC.RegisterModuleFunc;
import jp.go.aist.rtm.RTC.RtcDeleteFunc;
import jp.go.aist.rtm.RTC.RtcNewFunc;
import jp.go.aist.rtm.RTC.util.Properties;

public class SimpleFormationInterface implements
		RtcNewFunc, RtcDeleteFunc, RegisterModuleFunc {
	/**
	 * Entries alternate key, value; the trailing empty string ends the list. The "conf.default."
	 * entry gives the configuration default that the Impl binds under "patternfile".
	 */
	public static String component_conf[] = {
		"implementation_id", "SimpleFormationInterface",
		"type_name",         "SimpleFormationInterface",
		"description",       "Simple GUI for formation",
		"version",           "1.0.0",
		"vendor",            "kyoto-u",
		"category",          "UI",
		"activity_type",     "STATIC",
		"max_instance",      "0",
		"language",          "Java",
		"lang_type",         "compile",
		// Configuration variables
		"conf.default.patternfile", "pattern.conf",

		// Widget
		"conf.__widget__.patternfile", "text",
		""
	};
	
	public RTObject_impl createRtc(Manager mgr) {
		return new SimpleFormationInterfaceImpl(mgr);
	}
	
	public void deleteRtc(RTObject_impl rtcBase) {
		rtcBase = null;
	}
	
	public void registerModule() {
		Properties prop = new Properties(component_conf);
		Manager manager = Manager.instance();
		// Registration must happen before the manager can create a component of this type_name.
		manager.registerFactory(prop,
								new SimpleFormationInterface(),
								new SimpleFormationInterface());
	}
}
