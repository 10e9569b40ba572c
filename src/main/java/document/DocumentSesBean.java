package document;

import common.db.DBManipulation1;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Print templates (tbs_doctpl) and the documents already edited for a bill (tbt_documents).
 */
public class DocumentSesBean {

	public DocumentSesBean() {
	}

	/** The tenant is accepted and ignored: there is one database. */
	public DocumentSesBean(String tenant) {
	}

	/**
	 * Templates of a data source, compared case-insensitively ("import" and "Import" both match).
	 * "Record": rows [c_docnum, c_docnam, "", "", "", c_datasource], never null cells;
	 * "allCount": the row count as a String.
	 */
	public HashMap getDocumentTempletList(String datasource) throws Exception {
		HashMap hm = new HashMap();
		ArrayList record = new ArrayList();
		ArrayList rows = DBManipulation1.query("select c_docnum, coalesce(c_docnam,''), coalesce(c_datasource,'') from tbs_doctpl"
				+ " where lower(c_datasource) = lower(?) order by c_docnum", 3, datasource == null ? "" : datasource.trim());
		for (int i = 0; i < rows.size(); i++) {
			ArrayList r = (ArrayList) rows.get(i);
			ArrayList al = new ArrayList();
			al.add(r.get(0));
			al.add(r.get(1));
			al.add("");
			al.add("");
			al.add("");
			al.add(r.get(2));
			record.add(al);
		}
		hm.put("Record", record);
		hm.put("allCount", String.valueOf(record.size()));
		return hm;
	}

	/**
	 * Documents edited for one bill. "Record": rows [c_shipmentnum, c_docnum, c_docnam,
	 * c_createdate (Timestamp text), c_createman]; "allCount" as a String.
	 */
	public HashMap getDocumentsList(String billno, String billtype) throws Exception {
		HashMap hm = new HashMap();
		ArrayList record = DBManipulation1.query("select c_shipmentnum, c_docnum, c_docnam, c_createdate, c_createman"
				+ " from tbt_documents where c_shipmentnum = ? and c_billtype = ? order by c_createdate desc, c_docnum", 5,
				billno == null ? "" : billno.trim(), billtype == null ? "" : billtype.trim());
		if (record == null)
			record = new ArrayList();
		hm.put("Record", record);
		hm.put("allCount", String.valueOf(record.size()));
		return hm;
	}
}
