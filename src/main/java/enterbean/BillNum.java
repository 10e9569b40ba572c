/*
 * Hands out the next number of a bill type by advancing its tbs_billnum counter and reading the
 * row back on one connection in one transaction. Because the update comes first, the number read
 * is the one this call advanced.
 */
package enterbean;

import common.db.DBConnectionManager;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.Vector;

/**
 * Bill numbers from tbs_billnum.
 */
public class BillNum {

	/**
	 * [0] mode ("H" = system-made), [1] the next number: c_prefix + c_lastseq+1 zero-padded
	 * to c_seqlen. The counter is advanced in one transaction. Unknown type gives ["",""].
	 */
	public static Vector getBillNumSe(String billtype) throws Exception {
		Vector vc = new Vector();
		DBConnectionManager manager = DBConnectionManager.getInstance();
		Connection conn = null;
		try {
			conn = manager.getConnection("usr", "");
			conn.setAutoCommit(false);
			int n;
			// When no row has this bill type, n is 0, the read is skipped and the result is two
			// blanks.
			try (PreparedStatement ps = conn.prepareStatement("update tbs_billnum set c_lastseq = c_lastseq + 1 where c_billtype = ?")) {
				ps.setString(1, billtype);
				n = ps.executeUpdate();
			}
			String mode = "";
			String num = "";
			if (n > 0) {
				try (PreparedStatement ps = conn.prepareStatement("select c_mode, c_prefix, c_seqlen, c_lastseq from tbs_billnum where c_billtype = ?")) {
					ps.setString(1, billtype);
					try (ResultSet rs = ps.executeQuery()) {
						if (rs.next()) {
							mode = rs.getString(1) == null ? "" : rs.getString(1).trim();
							String prefix = rs.getString(2) == null ? "" : rs.getString(2).trim();
							// E.g. prefix "IM", c_lastseq 42 and c_seqlen 5 give "IM00042"; a
							// sequence already longer than c_seqlen is kept whole.
							StringBuilder seq = new StringBuilder(String.valueOf(rs.getInt(4)));
							while (seq.length() < rs.getInt(3)) {
								seq.insert(0, '0');	//补零到流水号长度
							}
							num = prefix + seq;
						}
					}
				}
			}
			conn.commit();
			vc.add(mode);
			vc.add(num);
			return vc;
		} catch (Exception e) {
			if (conn != null) {
				// Rolling back undoes the increment, so a failed read does not use up a number.
				conn.rollback();
			}
			throw e;
		} finally {
			// freeConnection accepts null, which covers a failed getConnection.
			manager.freeConnection("usr", conn);
		}
	}
}
