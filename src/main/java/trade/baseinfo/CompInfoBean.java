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
		ArrayList rows = DBManipulation1.query("select c_compnum, coalesce(c_compnam,'') from tbt_exportincinfo order by c_compnum", 2);
		return rows == null ? new ArrayList() : rows;
	}
}
