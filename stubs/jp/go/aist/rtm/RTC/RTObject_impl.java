/*
 * Stand-in for OpenRTM-aist's component base: the lifecycle that the manager calls, configuration
 * binding, and ports connected to the loopback address in option "port.NAME".
 */
package jp.go.aist.rtm.RTC;

import java.io.IOException;

import RTC.ReturnCode_t;
import jp.go.aist.rtm.RTC.port.InPort;
import jp.go.aist.rtm.RTC.port.OutPort;
import jp.go.aist.rtm.RTC.util.Properties;
import jp.go.aist.rtm.RTC.util.ValueHolder;

public class RTObject_impl {
	/** The factory's profile overlaid by the manager's options, filled before onInitialize. */
	final Properties m_properties = new Properties(new String[0]);
	protected ConfigSets m_configsets = new ConfigSets(m_properties);

	public RTObject_impl(Manager manager) {
	}

	protected ReturnCode_t onInitialize() {
		return ReturnCode_t.RTC_OK;
	}

	protected ReturnCode_t onActivated(int ec_id) {
		return ReturnCode_t.RTC_OK;
	}

	protected ReturnCode_t onDeactivated(int ec_id) {
		return ReturnCode_t.RTC_OK;
	}

	protected ReturnCode_t onExecute(int ec_id) {
		return ReturnCode_t.RTC_OK;
	}

	/** Sets the holder from conf.default.NAME where given, else from the default. */
	protected void bindParameter(String name, ValueHolder holder, String defaultValue) {
		m_configsets.bind(name, holder, defaultValue);
	}

	protected <DataType> void registerInPort(Class<DataType> type, String name, InPort<DataType> port)
			throws IOException {
		String address = m_properties.getProperty("port." + name);
		if (address != null) {
			port.connect(address);
		}
	}

	protected <DataType> void registerOutPort(String name, OutPort<DataType> port) throws IOException {
		String address = m_properties.getProperty("port." + name);
		if (address != null) {
			port.connect(address);
		}
	}
}
