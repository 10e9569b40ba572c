/*
 * Stand-in for the SQL Anywhere server: a JDBC driver for jdbc:sqlanywhere:<rest> that opens the
 * H2 database jdbc:h2:<rest> (MSSQLServer mode, IGNORECASE, no LIKE escape character, schema DBA)
 * and hands it every SQL string after SqlRewriter has turned the SQL Anywhere dialect into SQL
 * that H2 takes.
 */
package sqlanywhere;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Proxy;
import java.sql.Connection;
import java.sql.Driver;
import java.sql.DriverManager;
import java.sql.DriverPropertyInfo;
import java.sql.SQLException;
import java.sql.SQLFeatureNotSupportedException;
import java.sql.Statement;
import java.util.Properties;
import java.util.logging.Logger;

public final class StandInDriver implements Driver {
	private static final String PREFIX = "jdbc:sqlanywhere:";

	static {
		try {
			DriverManager.registerDriver(new StandInDriver());
		} catch (SQLException e) {
			throw new ExceptionInInitializerError(e);
		}
	}

	@Override
	public boolean acceptsURL(String url) {
		return url != null && url.startsWith(PREFIX);
	}

	@Override
	public Connection connect(String url, Properties info) throws SQLException {
		if (!acceptsURL(url))
			return null;
		String h2 = "jdbc:h2:" + url.substring(PREFIX.length());
		String upper = h2.toUpperCase();
		if (!upper.contains(";MODE="))
			h2 += ";MODE=MSSQLServer";
		if (!upper.contains(";IGNORECASE="))
			h2 += ";IGNORECASE=TRUE";
		if (!upper.contains(";DEFAULT_ESCAPE="))
			h2 += ";DEFAULT_ESCAPE="; // LIKE has no escape character, as in SQL Anywhere
		Connection c = org.h2.Driver.load().connect(h2, info == null ? new Properties() : info);
		try (Statement st = c.createStatement()) {
			st.execute("CREATE SCHEMA IF NOT EXISTS DBA");
			st.execute("SET SCHEMA DBA");
		} catch (SQLException e) {
			c.close();
			throw e;
		}
		return (Connection) wrap(c, Connection.class);
	}

	/**
	 * A proxy that rewrites the SQL string given as first argument to prepareStatement and to the
	 * Statement methods, and wraps the Statements that createStatement returns.
	 */
	private static Object wrap(Object target, Class<?> type) {
		InvocationHandler h = (proxy, m, args) -> {
			String name = m.getName();
			if (args != null && args.length > 0 && args[0] instanceof String
					&& (name.equals("prepareStatement") || name.startsWith("execute") || name.equals("addBatch")))
				args[0] = SqlRewriter.rewrite((String) args[0]);
			Object r;
			try {
				r = m.invoke(target, args);
			} catch (InvocationTargetException e) {
				throw e.getCause();
			}
			if (name.equals("createStatement"))
				return wrap(r, Statement.class);
			return r;
		};
		return Proxy.newProxyInstance(StandInDriver.class.getClassLoader(), new Class<?>[] { type }, h);
	}

	@Override
	public DriverPropertyInfo[] getPropertyInfo(String url, Properties info) {
		return new DriverPropertyInfo[0];
	}

	@Override
	public int getMajorVersion() {
		return 1;
	}

	@Override
	public int getMinorVersion() {
		return 0;
	}

	@Override
	public boolean jdbcCompliant() {
		return false;
	}

	@Override
	public Logger getParentLogger() throws SQLFeatureNotSupportedException {
		throw new SQLFeatureNotSupportedException();
	}
}
