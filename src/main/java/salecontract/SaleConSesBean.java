package salecontract;

import common.db.DBManipulation1;
import common.log.Logger;
import enterbean.BillNum;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Vector;

/**
 * Bill numbers and the modification history of a bill (tbt_billcourselist).
 */
public class SaleConSesBean {
	private static Logger log = new Logger();

	public SaleConSesBean() {
	}

	/** [0] mode ("H" = system-made), [1] the next number: the same as BillNum.getBillNumSe. */
	public Vector getBillNumSe(String billtype) throws Exception {
		return BillNum.getBillNumSe(billtype);
	}

	/**
	 * The history of one bill, oldest first. "vct": Vector of ArrayList [c_operator, c_content,
	 * c_date (Timestamp text)]; "allCount": the row count as a String. Never null and never throws:
	 * a failure is logged and gives an empty history.
	 */
	public HashMap getmodify(String billtype, String billno, String tenant) {
		HashMap hm = new HashMap();
		Vector vct = new Vector();
		try {
			ArrayList rows = DBManipulation1.query("select c_operator, c_content, c_date from tbt_billcourselist"
					+ " where c_billtype = ? and c_billno = ? order by c_date", 3,
					billtype == null ? "" : billtype.trim(), billno == null ? "" : billno.trim());
			if (rows != null)
				vct.addAll(rows);
		} catch (Exception e) {
			vct.clear();
			log.writeLog("ERROR", "", "", "SaleConSesBean", "getmodify", e.getMessage());
		}
		hm.put("vct", vct);
		hm.put("allCount", String.valueOf(vct.size()));
		return hm;
	}
}
