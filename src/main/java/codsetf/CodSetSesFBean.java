package codsetf;

import common.db.DBManipulation1;

import java.util.ArrayList;

/**
 * Goods master lookups (tba_goocod), image location.
 */
public class CodSetSesFBean {

	public CodSetSesFBean() {
	}

	/** The tenant is accepted and ignored: there is one database. */
	public CodSetSesFBean(String tenant) {
	}

	/**
	 * tba_goocod.c_imgpathsign: "D" = image under the document root, otherwise under the JBoss
	 * image directory; null for no goods or no sign.
	 */
	public String getGooimgPathSign(String goonum) throws Exception {
		ArrayList rows = DBManipulation1.query("select c_imgpathsign from tba_goocod where c_goonum = ?", 1,
				goonum == null ? "" : goonum.trim());
		if (rows == null || rows.isEmpty())
			return null;
		return (String) ((ArrayList) rows.get(0)).get(0);
	}
}
