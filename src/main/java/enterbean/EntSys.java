package enterbean;

/**
 * The JBoss root directory.
 */
public class EntSys {

	/**
	 * The jboss.path setting as an absolute directory ending in "/", created if missing.
	 * A relative or blank value is taken from the working directory. Never throws.
	 */
	public static String getJbossPath() {
		return EntAsp.dir("jboss.path", "target/jboss/");
	}
}
