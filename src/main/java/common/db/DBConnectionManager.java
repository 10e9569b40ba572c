package common.db;

import java.io.InputStream;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.util.Properties;

/**
 * Hands out connections to the one database named in teldevik.properties.
 * Pool and tenant names are accepted and do not change the target.
 */
public class DBConnectionManager {
	private static final DBConnectionManager instance = new DBConnectionManager();

	private DBConnectionManager() {
	}

	/** The shared instance; no I/O. */
	public static DBConnectionManager getInstance() {
		return instance;
	}

	/**
	 * An entry of teldevik.properties; a system property of the same name overrides it.
	 * null when neither is set.
	 */
	public static String setting(String key) {
		String val = System.getProperty(key);
		if (val != null) {
			return val;
		}
		Properties props = new Properties();
		try (InputStream in = DBConnectionManager.class.getClassLoader().getResourceAsStream("teldevik.properties")) {
			if (in != null) {
				props.load(in);
			}
		} catch (Exception e) {
			// unreadable file: no entries
		}
		return props.getProperty(key);
	}

	/** A new connection to the database; pool and tenant are ignored. */
	public Connection getConnection(String pool, String tenant) throws Exception {
		Class.forName(setting("db.driver"));
		return DriverManager.getConnection(setting("db.url"), setting("db.user"), setting("db.password"));
	}

	/** Closes c; c may be null. */
	public void freeConnection(String pool, Connection c) throws SQLException {
		if (c != null) {
			c.close();
		}
	}
}
