/*
 * Binder service that reports whether the device looks rooted by scanning each directory on the
 * PATH environment variable for a file with the setuid or setgid bit. The static systemRootState
 * caches the answer, so only the first call in the process scans. At construction, init reads a
 * factory flag from OEM info storage and, when it is set, runs the check and writes a positive
 * result back to OEM info.
 */
package android.os.rootcheck;

import android.content.Context;
import android.os.RemoteException;
import android.system.Os;
import android.util.Slog;

import com.pelrivex.oeminfo.OemInfoNative;

import java.io.File;

public class RootCheckService extends IRootCheckManager.Stub {
	private static String TAG = "RootCheckService";
	private static final boolean DBG = true;
	/** Permission is Suid */
	private static final int S_ISUID = 04000;
	/** Permission is Sgid */
	private static final int S_ISGID = 02000;
	private Context mContext;
	private static final int kSystemRootStateUnknow = -1;
	private static final int kSystemRootStateDisable = 0;
	private static final int kSystemRootStateEnable = 1;
	/**
	 * Stays -1 until a scan ends, then becomes 0 or 1; being static, it is shared by every
	 * instance in the process.
	 */
	private static int systemRootState = kSystemRootStateUnknow;
	private boolean root = false;
	private boolean factoryflag = false;
	private static final byte ROOT = 0x54;
	private static final byte UNROOT = 0x46;

	public RootCheckService(Context context) {
		mContext = context;
		init();
	}

	public void init() {
		try {
			if (checkFactoryFlag()) {
				setOemRootInfo();
			}
		} catch (RemoteException e) {
			e.printStackTrace();
		}

	}

	public void setOemRootInfo() throws RemoteException {
		root = rootCheck();
		Slog.i(TAG, "rootCheckresult:" + root);
		byte[] oemValue = new byte[1];
		if (root) {
			// root
			oemValue[0] = ROOT;
			OemInfoNative.setElem("MISC", "user_root_flag", oemValue);
		}

	}

	public boolean checkFactoryFlag() {
		byte[] b = OemInfoNative.getElem("PRODUCTLINE", "FactoryFlag");
		// The factory flag counts as set only when the element is non-empty and its first byte
		// equals ROOT.
		if (b.length > 0 && ROOT == b[0]) {
			factoryflag = true;
		}
		Slog.i(TAG, "checkFactoryFlag:" + String.valueOf(factoryflag));
		return factoryflag;

	}

	private boolean isSetSuid(int st_mode) {
		// Example: mode 0104755 has bit 04000 set and matches, while 0100755 has neither 04000 nor
		// 02000 and does not.
		return ((st_mode & S_ISUID) == S_ISUID)
				|| ((st_mode & S_ISGID) == S_ISGID);
	}

	@Override
	public boolean rootCheck() throws RemoteException {
		Slog.i(TAG, "methodrootCheck..begin");

		if (systemRootState == kSystemRootStateEnable) {
			return true;
		} else if (systemRootState == kSystemRootStateDisable) {
			return false;
		}

		boolean result = false;
		String[] kSuSearchPaths = System.getenv("PATH").split(":");

		try {
			for (int i = 0; i < kSuSearchPaths.length; i++) {
				File[] fileList = getFileList(new File(kSuSearchPaths[i]));

				if (DBG) {
					Slog.d(TAG,
							"Filelist size = "
									+ (fileList == null ? null : fileList.length));
				}

				if (null != fileList) {
					for (File efile : fileList) {
						try {
							// If stat fails on one file, the error is logged and the scan moves on
							// to the next entry.
							int eStMode = Os.stat(efile.getPath()).st_mode;

							if (DBG) {
								Slog.d(TAG, "checking suid for = " + efile
										+ " st_mode=" + eStMode);
							}

							if (isSetSuid(eStMode)) {
								Slog.e(TAG, "got suid file " + efile
										+ " with st_mode=" + eStMode);
								// Stops at the first match, so later files are not scanned, and
								// caches the positive state.
								result = true;
								systemRootState = kSystemRootStateEnable;
								return result;
							}
						} catch (Exception e) {
							Slog.d(TAG, "rootCheck stmode soft Exception " + e);
						}
					}
				}
			}

		} catch (Exception e) {
			Slog.e(TAG, "rootCheck Exception " + e);
		}

		// Reached when nothing matched or an exception ended the scan; the negative result is
		// cached either way.
		systemRootState = kSystemRootStateDisable;
		Slog.i(TAG, "methodrootCheck..end");
		return result;

	}

	private File[] getFileList(File path) {
		if (DBG)
			Slog.d(TAG, "getFileList from path " + path.toString());
		try {
			// Missing or non-directory PATH entries yield null, which the caller skips.
			if (path.isDirectory() && path.exists()) {
				if (DBG)
					Slog.d(TAG, "getFileList path [" + path.toString()
							+ "] exists");
				return path.listFiles();
			} else if (DBG) {
				Slog.d(TAG, "getFileList path [" + path.toString()
						+ "] not exists");
			}
		} catch (Exception e) {
			Slog.e(TAG, "getFileList error" + e);
		}
		return null;
	}

}
