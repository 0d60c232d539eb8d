/* Stand-in for OpenRTM-aist: what the manager calls when it activates. */
package jp.go.aist.rtm.RTC;

public interface ModuleInitProc {
	void myModuleInit(Manager mgr);
}
