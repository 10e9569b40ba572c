package enterepknl;

import common.db.DBManipulation1;

import java.util.ArrayList;
import java.util.Collection;

/**
 * Code lists (tba_cdsdtl).
 */
public class CdsSesEJBBean {

	public CdsSesEJBBean() {
	}

	/**
	 * The entries of one list, ordered by c_cdsord, flat with 4 Strings per entry:
	 * [k] c_cdsnum, [k+1] c_cdsnam, [k+2] c_cdslstid, [k+3] c_cdsord. null cells give "".
	 * An unknown list gives an empty list. The tenant is accepted and ignored.
	 */
	public Collection cdsDtlGetLst(String tenant, String listId) throws Exception {
		ArrayList rows = DBManipulation1.query("select c_cdsnum, c_cdsnam, c_cdslstid, c_cdsord from tba_cdsdtl"
				+ " where c_cdslstid = ? order by c_cdsord, c_cdsnum", 4, listId == null ? "" : listId.trim());
		return flat(rows, 4);
	}

	/** Rows of n cells laid out one after another, null cells giving "". */
	static ArrayList flat(ArrayList rows, int n) {
		ArrayList list = new ArrayList();
		for (int i = 0; i < rows.size(); i++) {
			ArrayList row = (ArrayList) rows.get(i);
			for (int j = 0; j < n; j++)
				list.add(row.get(j) == null ? "" : row.get(j));
		}
		return list;
	}
}
