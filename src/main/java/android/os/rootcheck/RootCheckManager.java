package android.os.rootcheck;

import android.os.RemoteException;

/**
 * Class that provides access to the root check service.
 */

public class RootCheckManager {

	private final IRootCheckManager rService;
	
	public RootCheckManager(IRootCheckManager rm) {
		rService = rm;
	}
	
	/**
	 * RemoteException reaches the caller unchanged. It is not rethrown unchecked.
	 */
	public boolean rootCheck()  throws RemoteException{
		return rService.rootCheck();
	}
}
