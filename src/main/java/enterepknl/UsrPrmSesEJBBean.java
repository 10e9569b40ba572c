package enterepknl;

import common.db.DBManipulation1;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Vector;

/**
 * Users (tbs_usr), user groups (tbs_usrgrp) and module rights (tbs_modprm, 'T'/'F').
 * Staff numbers are tbs_usr.c_stf_id (c_usr_id = c_stf_id in the framework data).
 */
public class UsrPrmSesEJBBean {
	// the right columns of tbs_modprm
	private static final List RIGHTS = Arrays.asList(new String[] { "c_add", "c_upd", "c_del", "c_dsp", "c_amt",
			"c_upddpt", "c_dspdpt", "c_deldpt" });

	public UsrPrmSesEJBBean() {
	}

	/** The tenant is accepted and ignored: there is one database. */
	public UsrPrmSesEJBBean(String tenant) {
	}

	/**
	 * Active users by c_usr_id, flat with 4 Strings each: [i] c_usr_id, [i+1] c_usrnam,
	 * [i+2] c_stf_id, [i+3] the staff's c_dptcod. null cells give "".
	 */
	public Collection getUsrLstActive(String tenant) throws Exception {
		ArrayList rows = DBManipulation1.query("select u.c_usr_id, u.c_usrnam, u.c_stf_id, s.c_dptcod from tbs_usr u"
				+ " left join ta_stfcod s on s.c_stfnum = u.c_stf_id"
				+ " where u.c_actflg = 'Y' order by u.c_usr_id", 4);
		return CdsSesEJBBean.flat(rows, 4);
	}

	/**
	 * Active users matching frag, a fragment appended to the where clause as given
	 * (e.g. "  and c_gdyflg = 'Y' "): rows [c_stf_id, c_usrnam], null cells as "".
	 */
	public Vector getUsrLstByWhere(String tenant, String frag) throws Exception {
		ArrayList rows = DBManipulation1.query("select c_stf_id, c_usrnam from tbs_usr where c_actflg = 'Y' "
				+ (frag == null ? "" : frag) + " order by c_usr_id", 2);
		Vector v = new Vector();
		for (int i = 0; i < rows.size(); i++) {
			ArrayList row = (ArrayList) rows.get(i);
			for (int j = 0; j < 2; j++)
				if (row.get(j) == null)
					row.set(j, "");
			v.add(row);
		}
		return v;
	}

	/** The user ids (Strings) in group; kind 'U' only, any other kind gives an empty Vector. */
	public Vector getSubPrmGrpOrUsrDtl(String tenant, String group, Character kind) throws Exception {
		Vector v = new Vector();
		if (kind == null || kind.charValue() != 'U')
			return v;
		ArrayList rows = DBManipulation1.query("select c_usr_id from tbs_usrgrp where c_grpnum = ? order by c_usr_id",
				1, group == null ? "" : group.trim());
		for (int i = 0; i < rows.size(); i++) {
			String s = (String) ((ArrayList) rows.get(i)).get(0);
			if (s != null)
				v.add(s);
		}
		return v;
	}

	/** "T" or "F" for one right (a tbs_modprm column name); "F" without a row or for an unknown right. */
	public String getOneModprm(String usr, String module, String right) throws Exception {
		right = right == null ? "" : right.trim().toLowerCase();
		if (!RIGHTS.contains(right))
			return "F";
		ArrayList rows = DBManipulation1.query("select " + right + " from tbs_modprm where c_usr_id = ? and c_modnum = ?",
				1, usr == null ? "" : usr, module == null ? "" : module);
		if (rows.size() == 0)
			return "F";
		return flag(((ArrayList) rows.get(0)).get(0));
	}

	/**
	 * Always 9 Strings ("F" without a row): [0] c_add, [1] c_upddpt, [2] c_dspdpt, [3] c_deldpt,
	 * [4] c_upd, [5] c_dsp, [6] c_del, [7] "F", [8] c_amt.
	 */
	public Vector getModprm(String usr, String module, String tenant) throws Exception {
		ArrayList rows = DBManipulation1.query("select c_add, c_upddpt, c_dspdpt, c_deldpt, c_upd, c_dsp, c_del, c_amt"
				+ " from tbs_modprm where c_usr_id = ? and c_modnum = ?", 8,
				usr == null ? "" : usr, module == null ? "" : module);
		ArrayList row = rows.size() == 0 ? null : (ArrayList) rows.get(0);
		Vector v = new Vector();
		for (int j = 0; j < 8; j++) {
			if (j == 7)
				v.add("F");
			v.add(row == null ? "F" : flag(row.get(j)));
		}
		return v;
	}

	/** module → HashMap(right column → "T"/"F") for each tbs_modprm row of the user. */
	public HashMap getAllModprm(String usr) throws Exception {
		ArrayList rows = DBManipulation1.query("select c_modnum, c_add, c_upd, c_del, c_dsp, c_amt, c_upddpt, c_dspdpt,"
				+ " c_deldpt from tbs_modprm where c_usr_id = ?", 9, usr == null ? "" : usr);
		HashMap all = new HashMap();
		for (int i = 0; i < rows.size(); i++) {
			ArrayList row = (ArrayList) rows.get(i);
			HashMap hm = new HashMap();
			for (int j = 0; j < RIGHTS.size(); j++)
				hm.put(RIGHTS.get(j), flag(row.get(j + 1)));
			all.put(((String) row.get(0)).trim(), hm);
		}
		return all;
	}

	/** The modules (Strings) in which the user holds any right "T". */
	public Collection getHavRgtMod(String tenant, String usr) throws Exception {
		ArrayList rows = DBManipulation1.query("select c_modnum from tbs_modprm where c_usr_id = ? and (c_add = 'T'"
				+ " or c_upd = 'T' or c_del = 'T' or c_dsp = 'T' or c_amt = 'T' or c_upddpt = 'T' or c_dspdpt = 'T'"
				+ " or c_deldpt = 'T')"
				+ " order by c_modnum", 1, usr == null ? "" : usr);
		ArrayList list = new ArrayList();
		for (int i = 0; i < rows.size(); i++)
			list.add(((ArrayList) rows.get(i)).get(0));
		return list;
	}

	/** The user's tbs_usr row keyed by column name (c_usr_id, c_usrnam, c_stf_id, ...); empty when unknown. */
	public HashMap getUsrinfByusrid(String tenant, String usr) throws Exception {
		String[] names = { "c_usr_id", "c_usrnam", "c_stf_id", "c_actflg", "c_gdyflg", "c_dzyflg" };
		ArrayList rows = DBManipulation1.query("select c_usr_id, c_usrnam, c_stf_id, c_actflg, c_gdyflg, c_dzyflg"
				+ " from tbs_usr where c_usr_id = ?", names.length, usr == null ? "" : usr);
		HashMap hm = new HashMap();
		if (rows.size() > 0) {
			ArrayList row = (ArrayList) rows.get(0);
			for (int j = 0; j < names.length; j++)
				hm.put(names[j], row.get(j));
		}
		return hm;
	}

	// a stored right: "T" stays "T", anything else (null included) is "F"
	private static String flag(Object o) {
		return o != null && o.toString().trim().equalsIgnoreCase("T") ? "T" : "F";
	}
}
