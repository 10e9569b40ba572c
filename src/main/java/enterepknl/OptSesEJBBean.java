package enterepknl;

import common.db.DBManipulation1;

import java.util.ArrayList;

/**
 * System options (tbs_opt) and per-user options (tbs_optusr).
 */
public class OptSesEJBBean {

	public OptSesEJBBean() {
	}

	/** The tenant is accepted and ignored: there is one database. */
	public OptSesEJBBean(String tenant) {
	}

	/** tbs_opt.c_optval of key, or null when the option is absent. Callers default it. */
	public String getOptVal(String tenant, String key) throws Exception {
		return first("select c_optval from tbs_opt where c_optnum = ?", key);
	}

	/**
	 * The user's value of key (tbs_optusr); without one, the system value (tbs_opt);
	 * null when neither exists.
	 */
	public String getOptUsrSet(String tenant, String usr, String key) throws Exception {
		String val = first("select c_optval from tbs_optusr where c_usr_id = ? and c_optnum = ?", usr, key);
		if (val == null)
			val = getOptVal(tenant, key);
		return val;
	}

	// the first cell of the first row, or null
	private static String first(String sql, Object... params) throws Exception {
		ArrayList rows = DBManipulation1.query(sql, 1, params);
		if (rows.size() == 0)
			return null;
		return (String) ((ArrayList) rows.get(0)).get(0);
	}
}
