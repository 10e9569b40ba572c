package common.db;

import java.math.BigDecimal;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Timestamp;
import java.util.ArrayList;

/**
 * One connection per object (autocommit on until beginTrans()). Queries return rows of Strings.
 */
public class DBManipulation1 {
	private Connection conn = null;

	public DBManipulation1(String pool) throws Exception {
		this(pool, "");
	}

	public DBManipulation1(String pool, String tenant) throws Exception {
		conn = DBConnectionManager.getInstance().getConnection(pool, tenant);
		conn.setAutoCommit(true);
	}

	/**
	 * Runs a query. Each row is an ArrayList of exactly ncols cells (columns 1..ncols),
	 * a String or null: Timestamp as Timestamp.toString(), BigDecimal as plain text.
	 */
	public ArrayList execSQL(String sql, int ncols, Object... params) throws Exception {
		ArrayList rows = new ArrayList();
		Statement st = null;
		ResultSet rs = null;
		try {
			if (params.length == 0) {
				st = conn.createStatement();
				rs = st.executeQuery(sql);
			} else {
				PreparedStatement ps = conn.prepareStatement(sql);
				st = ps;
				bind(ps, params);
				rs = ps.executeQuery();
			}
			while (rs.next()) {
				ArrayList row = new ArrayList(ncols);
				for (int i = 1; i <= ncols; i++) {
					row.add(cell(rs, i));
				}
				rows.add(row);
			}
		} finally {
			if (rs != null) {
				rs.close();
			}
			if (st != null) {
				st.close();
			}
		}
		return rows;
	}

	/**
	 * Runs an update and returns the count. Without params the SQL may hold several
	 * statements joined by ';'; their counts are summed.
	 */
	public int execUpdate(String sql, Object... params) throws Exception {
		if (params.length > 0) {
			try (PreparedStatement ps = conn.prepareStatement(sql)) {
				bind(ps, params);
				return ps.executeUpdate();
			}
		}
		int total = 0;
		try (Statement st = conn.createStatement()) {
			boolean isRs = st.execute(sql);
			while (true) {
				if (!isRs) {
					int n = st.getUpdateCount();
					if (n == -1) {
						break;
					}
					total += n;
				}
				isRs = st.getMoreResults();
			}
		}
		return total;
	}

	/** execSQL on a connection ("usr") of its own, closed before returning. */
	public static ArrayList query(String sql, int ncols, Object... params) throws Exception {
		DBManipulation1 db = new DBManipulation1("usr");
		try {
			return db.execSQL(sql, ncols, params);
		} finally {
			db.disConnect();
		}
	}

	/** execUpdate on a connection ("usr") of its own, closed before returning. */
	public static int update(String sql, Object... params) throws Exception {
		DBManipulation1 db = new DBManipulation1("usr");
		try {
			return db.execUpdate(sql, params);
		} finally {
			db.disConnect();
		}
	}

	/** Starts a transaction: updates stand only once commit() is called. */
	public void beginTrans() throws SQLException {
		conn.setAutoCommit(false);
	}

	public void commit() throws SQLException {
		conn.commit();
	}

	/** Undoes the updates since beginTrans() or the last commit(). */
	public void rollback() throws SQLException {
		conn.rollback();
	}

	/** Closes the connection; a second call does nothing. */
	public void disConnect() throws SQLException {
		if (conn != null) {
			Connection c = conn;
			conn = null;
			c.close();
		}
	}

	private static void bind(PreparedStatement ps, Object[] params) throws SQLException {
		for (int i = 0; i < params.length; i++) {
			ps.setObject(i + 1, params[i]);
		}
	}

	private static String cell(ResultSet rs, int i) throws SQLException {
		Object o = rs.getObject(i);
		if (o == null) {
			return null;
		}
		if (o instanceof Timestamp) {
			return o.toString();
		}
		if (o instanceof BigDecimal) {
			return ((BigDecimal) o).toPlainString();
		}
		return rs.getString(i);
	}
}
