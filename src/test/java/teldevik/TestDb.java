package teldevik;

import common.db.DBConnectionManager;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.List;

/** Test data through the settings' database: parameterised statements and one-cell reads. */
final class TestDb {
	private TestDb() {
	}

	static int exec(String sql, Object... args) {
		try (Connection c = DBConnectionManager.getInstance().getConnection("usr", "DBA")) {
			PreparedStatement ps = c.prepareStatement(sql);
			for (int i = 0; i < args.length; i++)
				ps.setObject(i + 1, args[i]);
			return ps.executeUpdate();
		} catch (Exception e) {
			throw new IllegalStateException(sql, e);
		}
	}

	static List<List<String>> rows(String sql, Object... args) {
		try (Connection c = DBConnectionManager.getInstance().getConnection("usr", "DBA")) {
			PreparedStatement ps = c.prepareStatement(sql);
			for (int i = 0; i < args.length; i++)
				ps.setObject(i + 1, args[i]);
			ResultSet rs = ps.executeQuery();
			List<List<String>> out = new ArrayList<>();
			int n = rs.getMetaData().getColumnCount();
			while (rs.next()) {
				List<String> row = new ArrayList<>();
				for (int i = 1; i <= n; i++)
					row.add(rs.getString(i));
				out.add(row);
			}
			return out;
		} catch (Exception e) {
			throw new IllegalStateException(sql, e);
		}
	}

	/** The first cell of the first row, or null when there is no row. */
	static String one(String sql, Object... args) {
		List<List<String>> r = rows(sql, args);
		return r.isEmpty() ? null : r.get(0).get(0);
	}

	/** An active user who is also a staff member of dept (c_usr_id = c_stf_id), with every right in the modules. */
	static void user(String id, String name, String dept, String... modules) {
		exec("merge into tbs_usr (c_usr_id,c_usrnam,c_stf_id,c_actflg,c_gdyflg,c_dzyflg) key(c_usr_id) values (?,?,?,'Y','Y','Y')", id, name, id);
		exec("merge into ta_stfcod (c_stfnum,c_stfnam,c_dptcod) key(c_stfnum) values (?,?,?)", id, name, dept);
		for (String m : modules)
			exec("merge into tbs_modprm (c_usr_id,c_modnum,c_add,c_upd,c_del,c_dsp,c_amt,c_upddpt,c_dspdpt,c_deldpt) key(c_usr_id,c_modnum) values (?,?,'T','T','T','T','T','T','T','T')", id, m);
	}

	/** Sets the option key (null removes it) and returns its previous value. */
	static String opt(String key, String val) {
		String old = one("select c_optval from tbs_opt where c_optnum=?", key);
		if (val == null)
			exec("delete from tbs_opt where c_optnum=?", key);
		else
			exec("merge into tbs_opt (c_optnum,c_optval) key(c_optnum) values (?,?)", key, val);
		return old;
	}

	/** How often part stands in xml. */
	static int count(String xml, String part) {
		return xml.split(java.util.regex.Pattern.quote(part), -1).length - 1;
	}
}
