package codset;

import common.db.DBManipulation1;

import java.util.ArrayList;

/**
 * Goods master lookups (tba_goocod).
 */
public class CodSetSesBean {

	public CodSetSesBean() {
	}

	/** The tenant is accepted and ignored: there is one database. */
	public CodSetSesBean(String tenant) {
	}

	/** tba_goocod.c_gooimg: image names separated by ";", or null for no goods or no image. */
	public String getOneGooImg(String goonum) throws Exception {
		ArrayList rows = DBManipulation1.query("select c_gooimg from tba_goocod where c_goonum = ?", 1,
				goonum == null ? "" : goonum.trim());
		if (rows == null || rows.isEmpty())
			return null;
		return (String) ((ArrayList) rows.get(0)).get(0);
	}
}
