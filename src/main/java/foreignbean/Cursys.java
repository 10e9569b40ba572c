package foreignbean;

import common.db.DBManipulation1;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Currencies (tba_cursys).
 */
public class Cursys {

	public Cursys() {
	}

	/**
	 * "partRecord": rows [c_cursys, c_sign, "", "", c_exrate] ordered by code; the rate is never
	 * null (1 when unset). "allCount": the row count as a String.
	 */
	public HashMap getCursysList() throws Exception {
		HashMap hm = new HashMap();
		ArrayList part = new ArrayList();
		ArrayList rows = DBManipulation1.query("select c_cursys, c_sign, coalesce(c_exrate,1) from tba_cursys order by c_cursys", 3);
		for (int i = 0; rows != null && i < rows.size(); i++) {
			ArrayList r = (ArrayList) rows.get(i);
			ArrayList al = new ArrayList();
			al.add(r.get(0));
			al.add(r.get(1));
			al.add("");
			al.add("");
			al.add(r.get(2) == null ? "1" : r.get(2));
			part.add(al);
		}
		hm.put("partRecord", part);
		hm.put("allCount", String.valueOf(part.size()));
		return hm;
	}
}
