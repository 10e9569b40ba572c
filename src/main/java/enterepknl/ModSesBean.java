package enterepknl;

import common.db.DBManipulation1;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Module metadata: goods categories (tba_clscod), required form fields (tbs_modreq) and
 * grid columns (tbs_modcol).
 */
public class ModSesBean {

	public ModSesBean() {
	}

	/** The tenant is accepted and ignored: there is one database. */
	public ModSesBean(String tenant) {
	}

	/**
	 * All categories, flat with 3 Strings each: [i] c_clsnum, [i+1] c_clsnam, [i+2] c_clsord.
	 * null cells give "".
	 */
	public List getclsList(String tenant) throws Exception {
		ArrayList rows = DBManipulation1.query(
				"select c_clsnum, c_clsnam, c_clsord from tba_clscod order by c_clsord, c_clsnum", 3);
		return CdsSesEJBBean.flat(rows, 3);
	}

	/**
	 * The required fields of a form: {"result": ArrayList of [c_colnum, c_colcurnam]}.
	 * The list is never null; an unknown form gives it empty.
	 */
	public HashMap excQryEx(String qryId) throws Exception {
		ArrayList rows = DBManipulation1.query(
				"select c_colnum, c_colcurnam from tbs_modreq where c_qrynum = ? order by c_colnum", 2,
				qryId == null ? "" : qryId.trim());
		HashMap hm = new HashMap();
		hm.put("result", rows);
		return hm;
	}

	/**
	 * The generic grid columns of modNum (c_clsnum ''), ordered by orderCol. Each row holds 23
	 * Strings, never null: [0] c_modnum, [1] c_coldftnam, [2] c_colcurnam, [3] c_dsplbl,
	 * [12] c_colnum, [15] c_inputtyp, [16] c_datatyp, [17] c_editflg, [18] c_length,
	 * [21] c_colenam, [22] c_cdslstid; the other slots are "".
	 */
	public ArrayList getColPrpViaModNum(String tenant, String modNum, String orderCol) throws Exception {
		return cols(modNum, "", orderCol);
	}

	/**
	 * The columns of category clsnum, or the generic ones when that category has none or
	 * clsnum is blank. a4 and a5 are ignored (callers pass "").
	 */
	public ArrayList getColPrpViaModNum(String tenant, String modNum, String orderCol, String a4, String a5,
			String clsnum) throws Exception {
		clsnum = clsnum == null ? "" : clsnum.trim();
		ArrayList list = cols(modNum, clsnum, orderCol);
		if (list.size() == 0 && !clsnum.equals(""))
			list = cols(modNum, "", orderCol);
		return list;
	}

	private static ArrayList cols(String modNum, String clsnum, String orderCol) throws Exception {
		// only known column names go into the order by
		String order = "c_qryord";
		if ("c_colnum".equalsIgnoreCase(orderCol == null ? "" : orderCol.trim()))
			order = "c_colnum";
		ArrayList rows = DBManipulation1.query("select c_modnum, c_coldftnam, c_colcurnam, c_dsplbl, c_colnum,"
				+ " c_inputtyp, c_datatyp, c_editflg, c_length, c_colenam, c_cdslstid from tbs_modcol"
				+ " where c_modnum = ? and coalesce(c_clsnum,'') = ? order by " + order + ", c_colnum", 11,
				modNum == null ? "" : modNum.trim(), clsnum);
		int[] slot = { 0, 1, 2, 3, 12, 15, 16, 17, 18, 21, 22 };
		ArrayList list = new ArrayList();
		for (int i = 0; i < rows.size(); i++) {
			ArrayList row = (ArrayList) rows.get(i);
			ArrayList out = new ArrayList(23);
			for (int j = 0; j < 23; j++)
				out.add("");
			for (int j = 0; j < slot.length; j++) {
				String s = (String) row.get(j);
				// blank cells are the literal "", which some callers compare with !=
				if (s != null && !s.trim().equals(""))
					out.set(slot[j], s);
			}
			list.add(out);
		}
		return list;
	}
}
