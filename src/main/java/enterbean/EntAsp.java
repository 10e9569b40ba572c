package enterbean;

import common.db.DBConnectionManager;

import java.io.File;

/**
 * The Entsoft root directory.
 */
public class EntAsp {

	/**
	 * The entsoft.path setting as an absolute directory ending in "/", created if missing.
	 * A relative or blank value is taken from the working directory. tenant is ignored. Never throws.
	 */
	public static String getEntsoftPath(String tenant) {
		return dir("entsoft.path", "target/entsoft/");
	}

	/** The directory of setting key (dflt when blank), as getEntsoftPath describes; also for EntSys. */
	static String dir(String key, String dflt) {
		String p = DBConnectionManager.setting(key);
		if (p == null || p.trim().length() == 0) {
			p = dflt;
		}
		File dir = new File(p.trim()).getAbsoluteFile();
		try {
			dir.mkdirs();
		} catch (RuntimeException e) {
			// returned as is; the caller's file access reports it
		}
		String path = dir.getPath().replace(File.separatorChar, '/');
		return path.endsWith("/") ? path : path + "/";
	}
}
