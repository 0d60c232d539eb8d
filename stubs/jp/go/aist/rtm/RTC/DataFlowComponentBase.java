/* Stand-in for OpenRTM-aist: the base of data flow components. */
package jp.go.aist.rtm.RTC;

public class DataFlowComponentBase extends RTObject_impl {
	public DataFlowComponentBase(Manager manager) {
		super(manager);
	}
}
