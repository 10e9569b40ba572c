package salmng;

/**
 * The message text for an EJBException.
 */
public class ExceptionHandle {

	/** msg, or a generic text when msg is null or blank; level is not used. Never throws. */
	public static String exceptionHandle(int level, String msg) {
		if (msg == null || msg.trim().length() == 0) {
			return "System error, please contact the administrator.";
		}
		return msg;
	}
}
