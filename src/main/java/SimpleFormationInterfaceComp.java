/*
 * Launches a standalone process hosting one SimpleFormationInterface component. main initialises
 * the manager, installs this object as the module init hook, then activates and runs the manager.
 * The manager calls myModuleInit, which registers the factory and creates the instance.
 */
import jp.go.aist.rtm.RTC.Manager;
import jp.go.aist.rtm.RTC.ModuleInitProc;
import jp.go.aist.rtm.RTC.RTObject_impl;
import jp.go.aist.rtm.RTC.util.Properties;

public class SimpleFormationInterfaceComp implements ModuleInitProc {
	public void myModuleInit(Manager mgr) {
		Properties prop = new Properties(SimpleFormationInterface.component_conf);
		mgr.registerFactory(prop,
		                    new SimpleFormationInterface(),
		                    new SimpleFormationInterface());
		// The name must match type_name in component_conf, or no factory is found and null is
		// returned.
		RTObject_impl comp = mgr.createComponent("SimpleFormationInterface");
		if (comp == null) {
			System.err.println("Component create failed.");
			// The process exits with status 0 even on this failure.
			System.exit(0);
		}
	}
    
	public static void main(String[] args) {
		Manager manager = Manager.init(args);
		SimpleFormationInterfaceComp init = new SimpleFormationInterfaceComp();
		manager.setModuleInitProc(init);
		manager.activateManager();
		manager.runManager();
	}
}
