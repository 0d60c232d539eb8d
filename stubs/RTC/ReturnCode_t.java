/* Stand-in for OpenRTM-aist: what a component's lifecycle calls return. */
package RTC;

public enum ReturnCode_t {
	RTC_OK
}
