/*
 * Stand-in for OpenRTM-aist's configuration sets: the component's bound parameters, set from its
 * properties "conf.SET.NAME".
 */
package jp.go.aist.rtm.RTC;

import java.util.LinkedHashMap;
import java.util.Map;

import jp.go.aist.rtm.RTC.util.Properties;
import jp.go.aist.rtm.RTC.util.ValueHolder;

public class ConfigSets {
	private final Properties properties;
	private final Map<String, ValueHolder> bound = new LinkedHashMap<>();

	ConfigSets(Properties properties) {
		this.properties = properties;
	}

	void bind(String name, ValueHolder holder, String defaultValue) {
		bound.put(name, holder);
		holder.set(properties.getProperty("conf.default." + name, defaultValue));
	}

	/** Applies conf.SET.NAME to each bound holder that the set gives a value. */
	public void update(String set) {
		for (Map.Entry<String, ValueHolder> entry : bound.entrySet()) {
			String value = properties.getProperty("conf." + set + "." + entry.getKey());
			if (value != null) {
				entry.getValue().set(value);
			}
		}
	}
}
