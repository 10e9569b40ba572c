package foreignbean;

import common.db.DBManipulation1;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * HS codes (tba_hscod).
 */
public class Hscod {

	public Hscod() {
	}

	/**
	 * One page of codes matching where, a fragment appended as given (callers pass
	 * " 1=1 and isnull(c_stockflg,'') = 'Y'"). pageIndex counts from 1; pageSize <= 0 means all.
	 * "partRecord": rows [c_hscod] of the page; "allCount": the total match count as a String.
	 */
	public HashMap getHscodList(int pageSize, int pageIndex, String where) throws Exception {
		HashMap hm = new HashMap();
		ArrayList part = new ArrayList();
		if (where == null || where.trim().equals(""))
			where = " 1=1";
		ArrayList rows = DBManipulation1.query("select c_hscod from tba_hscod where " + where + " order by c_hscod", 1);
		if (rows == null)
			rows = new ArrayList();
		// paged here, so the SQL stays free of dialect-specific paging
		int from = 0;
		int to = rows.size();
		if (pageSize > 0) {
			from = (Math.max(pageIndex, 1) - 1) * pageSize;
			to = Math.min(from + pageSize, rows.size());
		}
		for (int i = from; i < to; i++)
			part.add(rows.get(i));
		hm.put("partRecord", part);
		hm.put("allCount", String.valueOf(rows.size()));
		return hm;
	}
}
