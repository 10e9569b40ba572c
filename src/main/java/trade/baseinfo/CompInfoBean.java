package trade.baseinfo;

import common.db.DBManipulation1;

import java.util.ArrayList;

/**
 * Companies of the group (tbt_exportincinfo).
 */
public class CompInfoBean {

	public CompInfoBean() {
	}

	/** Rows [c_compnum, c_compnam] ordered by code; the name is "" when unset. Never null. */
	public ArrayList getAllCompNum() throws Exception {
		ArrayList rows = null;
		DBManipulation1 db = null;
		try {
			db = new DBManipulation1("usr");
			rows = db.execSQL("select c_compnum, coalesce(c_compnam,'') from tbt_exportincinfo order by c_compnum", 2);
		} finally {
			if (db != null)
				db.disConnect();
		}
		return rows == null ? new ArrayList() : rows;
	}
}
