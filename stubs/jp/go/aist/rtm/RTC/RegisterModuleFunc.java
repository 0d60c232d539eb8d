/* Stand-in for OpenRTM-aist: a module that registers its factory with the running manager. */
package jp.go.aist.rtm.RTC;

public interface RegisterModuleFunc {
	void registerModule();
}
