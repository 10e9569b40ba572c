package common.log;

import java.util.logging.Level;

/**
 * Error log over java.util.logging.
 */
public class Logger {

	public Logger() {
	}

	/** Writes one SEVERE record "cls.method: msg"; level, a and b are not used. Never throws. */
	public void writeLog(String level, String a, String b, String cls, String method, String msg) {
		try {
			java.util.logging.Logger.getLogger("teldevik").logp(Level.SEVERE, cls, method, cls + "." + method + ": " + msg);
		} catch (RuntimeException e) {
			// logging must not fail the caller
		}
	}
}
