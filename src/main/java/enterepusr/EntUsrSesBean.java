package enterepusr;

import common.db.DBManipulation1;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.Vector;

/**
 * Departments (tba_dptcod, c_mgrusr = the manager's user id) and their staff
 * (ta_stfcod.c_dptcod). The tenant is accepted and ignored: there is one database.
 */
public class EntUsrSesBean {

	public EntUsrSesBean() {
	}

	/**
	 * The departments managed by the user whose tbs_usr.c_usrnam is usrName:
	 * {"Record": ArrayList of [c_dptcod, c_dptnam], "allCount": String}.
	 */
	public HashMap getDptmanager(String tenant, String usrName) throws Exception {
		ArrayList rows = DBManipulation1.query("select d.c_dptcod, d.c_dptnam from tba_dptcod d, tbs_usr u"
				+ " where d.c_mgrusr = u.c_usr_id and u.c_usrnam = ? order by d.c_dptcod", 2,
				usrName == null ? "" : usrName.trim());
		for (int i = 0; i < rows.size(); i++) {
			ArrayList row = (ArrayList) rows.get(i);
			for (int j = 0; j < 2; j++)
				if (row.get(j) == null)
					row.set(j, "");
		}
		HashMap hm = new HashMap();
		hm.put("Record", rows);
		hm.put("allCount", String.valueOf(rows.size()));
		return hm;
	}

	/** [c_dptcod, c_dptnam] of the staff member's department; empty when there is none. */
	public Vector getDptNumAndNamViaStfNum(String tenant, String stfnum) throws Exception {
		ArrayList rows = DBManipulation1.query("select d.c_dptcod, d.c_dptnam from ta_stfcod s, tba_dptcod d"
				+ " where s.c_dptcod = d.c_dptcod and s.c_stfnum = ?", 2, stfnum == null ? "" : stfnum.trim());
		Vector v = new Vector();
		if (rows.size() > 0) {
			ArrayList row = (ArrayList) rows.get(0);
			v.add(row.get(0) == null ? "" : row.get(0));
			v.add(row.get(1) == null ? "" : row.get(1));
		}
		return v;
	}

	/**
	 * 'u1','u2': the user ids usrLst[i] (usrLst flat, 4 per user as getUsrLstActive gives it)
	 * whose staff number usrLst[i+2] belongs to dptcod; "" when there are none.
	 */
	public String getStfcode(String dptcod, List usrLst) throws Exception {
		return pick(dptcod, usrLst, 0);
	}

	/** 'n1','n2': the names usrLst[i+1] of the same users; "" when there are none. */
	public String getStfnam(String dptcod, List usrLst) throws Exception {
		return pick(dptcod, usrLst, 1);
	}

	/** 's1','s2': the staff numbers (ta_stfcod.c_stfnum) of dptcod; "" when there are none. */
	public String getStfnum(String dptcod) throws Exception {
		if (dptcod == null || dptcod.trim().equals(""))
			return "";
		ArrayList rows = staff(dptcod);
		StringBuffer sb = new StringBuffer();
		for (int i = 0; i < rows.size(); i++) {
			String s = (String) ((ArrayList) rows.get(i)).get(0);
			if (s != null)
				add(sb, s.trim());
		}
		return sb.toString();
	}

	// usrLst[i+off] of the users whose staff number is in dptcod, as a quoted list
	private String pick(String dptcod, List usrLst, int off) throws Exception {
		StringBuffer sb = new StringBuffer();
		if (usrLst == null || usrLst.size() == 0 || dptcod == null || dptcod.trim().equals(""))
			return "";
		ArrayList rows = staff(dptcod);
		Set nums = new HashSet();
		for (int i = 0; i < rows.size(); i++) {
			String s = (String) ((ArrayList) rows.get(i)).get(0);
			if (s != null)
				nums.add(s.trim());
		}
		for (int i = 0; i + 2 < usrLst.size(); i += 4) {
			Object stf = usrLst.get(i + 2);
			Object val = usrLst.get(i + off);
			if (stf != null && val != null && nums.contains(stf.toString().trim()))
				add(sb, val.toString().trim());
		}
		return sb.toString();
	}

	// the staff numbers of dptcod
	private static ArrayList staff(String dptcod) throws Exception {
		return DBManipulation1.query("select c_stfnum from ta_stfcod where c_dptcod = ? order by c_stfnum", 1,
				dptcod.trim());
	}

	// appends 'val' (quotes doubled), comma-separated
	private static void add(StringBuffer sb, String val) {
		if (sb.length() > 0)
			sb.append(",");
		sb.append("'").append(val.replace("'", "''")).append("'");
	}
}
