/* Stand-in for OpenRTM-aist: properties made from alternating keys and values. */
package jp.go.aist.rtm.RTC.util;

public class Properties extends java.util.Properties {
	private static final long serialVersionUID = 1L;

	/** Entries alternate key then value; a lone last entry, such as the closing "", is ignored. */
	public Properties(String[] conf) {
		for (int i = 0; i + 1 < conf.length; i += 2) {
			setProperty(conf[i], conf[i + 1]);
		}
	}
}
