package codset;

/**
 * The message text for an EJBException; same as salmng.ExceptionHandle.
 */
public class ExceptionHandle {

	/** msg, or a generic text when msg is null or blank. Never throws. */
	public static String exceptionHandle(int level, String msg) {
		return salmng.ExceptionHandle.exceptionHandle(level, msg);
	}
}
