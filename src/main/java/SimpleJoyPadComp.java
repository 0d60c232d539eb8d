/*
 * Launches a standalone process hosting one SimpleJoyPad component. main initialises the manager,
 * installs this object as the module init hook, then activates and runs it. myModuleInit registers
 * a factory built from SimpleJoyPad.component_conf and creates the single instance.
 */
import jp.go.aist.rtm.RTC.Manager;
import jp.go.aist.rtm.RTC.ModuleInitProc;
import jp.go.aist.rtm.RTC.RTObject_impl;
import jp.go.aist.rtm.RTC.util.Properties;

public class SimpleJoyPadComp implements ModuleInitProc {
	public void myModuleInit(Manager mgr) {
		Properties prop = new Properties(SimpleJoyPad.component_conf);
		mgr.registerFactory(prop,
		                    new SimpleJoyPad(),
		                    new SimpleJoyPad());
		RTObject_impl comp = mgr.createComponent("SimpleJoyPad");
		if (comp == null) {
			System.err.println("Component create failed.");
			// A failed creation ends the process with status 0.
			System.exit(0);
		}
	}
    
	public static void main(String[] args) {
		Manager manager = Manager.init(args);
		SimpleJoyPadComp init = new SimpleJoyPadComp();
		manager.setModuleInitProc(init);
		manager.activateManager();
		manager.runManager();
	}
}
