package enterbean;

import common.db.DBConnectionManager;

import java.io.File;

/**
 * The JBoss root directory.
 */
public class EntSys {

	/**
	 * The jboss.path setting as an absolute directory ending in "/", created if missing.
	 * A relative or blank value is taken from the working directory. Never throws.
	 */
	public static String getJbossPath() {
		String p = DBConnectionManager.setting("jboss.path");
		if (p == null || p.trim().length() == 0) {
			p = "target/jboss/";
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
