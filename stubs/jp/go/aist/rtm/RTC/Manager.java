/*
 * Stand-in for OpenRTM-aist's manager, written for this project's two programs: it reads the
 * "-o key:value" options, registers component factories, creates components and runs their cycle.
 */
package jp.go.aist.rtm.RTC;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import jp.go.aist.rtm.RTC.util.Properties;

public class Manager {
	private static Manager manager;

	private record Factory(Properties profile, RtcNewFunc newFunc) {}

	private final Properties config = new Properties(new String[0]);
	private final Map<String, Factory> factories = new HashMap<>();
	private final List<RTObject_impl> components = new ArrayList<>();
	private ModuleInitProc initProc;

	/** Makes the running manager, with each "-o key:value" option in its properties. */
	public static Manager init(String[] args) {
		manager = new Manager();
		for (int i = 0; i + 1 < args.length; i++) {
			if (args[i].equals("-o")) {
				String option = args[++i];
				int colon = option.indexOf(':');
				if (colon > 0) {
					manager.config.setProperty(option.substring(0, colon), option.substring(colon + 1));
				}
			}
		}
		return manager;
	}

	public static Manager instance() {
		return manager;
	}

	public void setModuleInitProc(ModuleInitProc proc) {
		initProc = proc;
	}

	public void activateManager() {
		if (initProc != null) {
			initProc.myModuleInit(this);
		}
	}

	public void registerFactory(Properties profile, RtcNewFunc newFunc, RtcDeleteFunc deleteFunc) {
		factories.put(profile.getProperty("implementation_id"), new Factory(profile, newFunc));
	}

	/**
	 * Creates a component through the factory registered under that implementation_id, gives it
	 * the factory's profile overlaid by the manager's options and initialises it; null when no
	 * factory has that id.
	 */
	public RTObject_impl createComponent(String type) {
		Factory factory = factories.get(type);
		if (factory == null) {
			return null;
		}
		RTObject_impl component = factory.newFunc().createRtc(this);
		component.m_properties.putAll(factory.profile());
		component.m_properties.putAll(config);
		component.onInitialize();
		components.add(component);
		return component;
	}

	/** Activates each component, then executes each at exec_cxt.periodic.rate Hz until the end. */
	public void runManager() {
		for (RTObject_impl component : components) {
			component.onActivated(0);
		}
		double rate = Double.parseDouble(config.getProperty("exec_cxt.periodic.rate", "10"));
		while (true) {
			for (RTObject_impl component : components) {
				component.onExecute(0);
			}
			try {
				Thread.sleep((long) (1000 / rate));
			} catch (InterruptedException e) {
				return;
			}
		}
	}
}
