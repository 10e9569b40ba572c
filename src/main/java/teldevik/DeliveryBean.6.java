package teldevik;
import common.db.DBManipulation1;
import common.log.Logger;
import common.utils.Utils;
import enterepknl.ModSesBean;
import enterepknl.OptSesEJBBean;
import enterepknl.UsrPrmSesEJBBean;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.ejb.EJBException;

import salmng.ExceptionHandle;

public class DeliveryBean {
	OptSesEJBBean optSesEJB = null;
	ModSesBean modSes = null;
	UsrPrmSesEJBBean usrPrmSesEJB = null;

	static Logger log = new Logger();

	public void setStatus(String tenantID, String deliverynum, String strStatus) {

		DBManipulation1 dbManipulation = null;
		String strSql = "";

		try {
			strStatus = Utils.nullToDefault(strStatus, "");
			tenantID = Utils.getTenantID(tenantID);
			dbManipulation = new DBManipulation1("usr", tenantID);
			strSql = "update tbt_deliveryh set c_status='" + Utils.pasteStr(strStatus) + "'" + " where c_deliverynum='"
					+ Utils.pasteStr(deliverynum) + "'";

			dbManipulation.execUpdate(strSql);
		} catch (Exception ex) {

			System.out.println("strSql:" + strSql);
			log.writeLog("ERROR", "", "", "InstockBean", "setStatus", ex.getMessage());
			String error = ExceptionHandle.exceptionHandle(3, ex.getMessage());
			throw new EJBException(error);
		} finally {
			try {
				dbManipulation.disConnect();
			} catch (Exception e) {

			}
		}

	}

	public StringBuffer getListManuForXML(String tenantID, String usr_id, String usrnam, String opernum, String mod_id,
			String bdate, String edate, String gesnam, String gesnum, String stat, int pageCount, int pageIndex,
			String colid, String strorder, String manunum, String deliverynum, String helpmark) {
		StringBuffer strXML = new StringBuffer("");
		StringBuffer strXMLTMP = new StringBuffer("");

		tenantID = Utils.getTenantID(tenantID);
		usr_id = Utils.nullToSpace(usr_id);
		mod_id = Utils.nullToDefault(mod_id, "Delivery");

		gesnam = Utils.nullToSpace(gesnam);
		gesnum = Utils.nullToSpace(gesnum);
		gesnam = Utils.pasteStr(gesnam);
		stat = Utils.pasteStr(stat);
		colid = Utils.pasteStr(colid);
		strorder = Utils.pasteStr(strorder);
		usrnam = Utils.pasteStr(usrnam);
		opernum = Utils.pasteStr(opernum);

		String strwhere = "";
		String flag = "N";
		String sysflag = "N";
		String addflag = "";
		String delflag = "";
		String dspflag = "";
		String amtflag = "";
		String language = "";
		String salesfollowbillfalg = "";
		String interClose = "";

		String[] colnum_sql = null;
		Map hm = new HashMap();
		bdate = (bdate == null) ? "" : bdate.trim();

		// without a start date, default to one year back up to about three months ahead
		if (bdate.equals("")) {
			Date date = new Date();
			long end = date.getTime();
			Date dateEnd = new Date(end + 3 * 30 * 24 * 60 * 60 * 1000L);
			SimpleDateFormat ffEnd = new SimpleDateFormat("yyyy-MM-dd");
			edate = ffEnd.format(dateEnd);

			Date dates = new Date(end - 365 * 24 * 60 * 60 * 1000L);
			SimpleDateFormat ffs = new SimpleDateFormat("yyyy-MM-dd");
			bdate = ffs.format(dates);
		}
		bdate = Utils.pasteStr(bdate);
		if (edate != null) {
			edate = Utils.pasteStr(edate);
		}

		try {
			new ArrayList(usrPrmSesEJB.getUsrLstActive(tenantID));
			salesfollowbillfalg = optSesEJB.getOptVal(tenantID, "SALESFOLLOWBILL");
			if (salesfollowbillfalg == null) {
				salesfollowbillfalg = "N";
			}
			Vector vv = (Vector) usrPrmSesEJB.getSubPrmGrpOrUsrDtl(tenantID, "watalltrk", new Character('U'));
			for (int h = 0; h < vv.size(); h++)
			{
				if (vv.get(h).toString().trim().equals(usr_id)) {
					flag = "Y";
					break;
				}
			}

			addflag = usrPrmSesEJB.getOneModprm(usr_id, "Delivery", "c_add");
			usrPrmSesEJB.getOneModprm(usr_id, "Delivery", "c_upd");
			delflag = usrPrmSesEJB.getOneModprm(usr_id, "Delivery", "c_del");
			dspflag = usrPrmSesEJB.getOneModprm(usr_id, "Delivery", "c_dsp");
			amtflag = usrPrmSesEJB.getOneModprm(usr_id, "Delivery", "c_amt");
			amtflag = Utils.nullToSpace(amtflag);
			if (strwhere.equals("")) {

				if (!"Y".equals(flag) && !dspflag.trim().equals("T")) {
					if (!"".equals(gesnam)) {
						if ("1".equals(stat)) {
							strwhere = "lower(isnull(s.c_gesnam,''))" + " like lower('%" + Utils.pasteStr(gesnam)
									+ "%') and mh.c_stfnum='" + usrnam + "' and mh.c_status='1' and mh.c_outdate between '"
									+ bdate + "' and '" + edate + "'";
						} else if ("0".equals(stat)) {
							strwhere = "lower(isnull(s.c_gesnam,''))" + " like lower('%" + Utils.pasteStr(gesnam)
									+ "%') and mh.c_stfnum='" + usrnam + "' and mh.c_status='0' and mh.c_outdate between '"
									+ bdate + "' and '" + edate + "'";
						} else if ("2".equals(stat)) {
							strwhere = "lower(isnull(s.c_gesnam,''))" + " like lower('%" + Utils.pasteStr(gesnam)
									+ "%') and mh.c_stfnum='" + usrnam + "' and mh.c_status='2' and mh.c_outdate between '"
									+ bdate + "' and '" + edate + "'";
						} else {
							strwhere = "lower(isnull(s.c_gesnam,''))" + " like lower('%" + Utils.pasteStr(gesnam)
									+ "%') and mh.c_stfnum='" + usrnam
									+ "' and mh.c_status in ('1','2') and mh.c_outdate between '" + bdate + "' and '" + edate
									+ "'";
						}
					} else {
						if ("1".equals(stat)) {
							strwhere = "mh.c_stfnum='" + usrnam + "' and mh.c_status='1' and mh.c_outdate between '" + bdate
									+ "' and '" + edate + "'";
						} else if ("0".equals(stat)) {
							strwhere = "mh.c_stfnum='" + usrnam + "' and mh.c_status='0' and mh.c_outdate between '" + bdate
									+ "' and '" + edate + "'";
						} else if ("2".equals(stat)) {
							strwhere = "mh.c_stfnum='" + usrnam + "' and mh.c_status='2' and mh.c_outdate between '" + bdate
									+ "' and '" + edate + "'";
						} else {
							strwhere = "mh.c_stfnum='" + usrnam
									+ "' and mh.c_status in ('1','2') and mh.c_outdate between '" + bdate + "' and '" + edate
									+ "'";
						}
					}
				} else {
					if (!"".equals(gesnam)) {
						if ("1".equals(stat)) {
							strwhere = "lower(isnull(s.c_gesnam,''))" + " like lower('%" + Utils.pasteStr(gesnam)
									+ "%') and mh.c_status='1' and mh.c_outdate between '" + bdate + "' and '" + edate + "'";
						} else if ("0".equals(stat)) {
							strwhere = "lower(isnull(s.c_gesnam,''))" + " like lower('%" + Utils.pasteStr(gesnam)
									+ "%') and mh.c_status='0' and mh.c_outdate between '" + bdate + "' and '" + edate + "'";
						} else if ("2".equals(stat)) {
							strwhere = "lower(isnull(s.c_gesnam,''))" + " like lower('%" + Utils.pasteStr(gesnam)
									+ "%') and mh.c_status='2' and mh.c_outdate between '" + bdate + "' and '" + edate + "'";
						} else {
							strwhere = "lower(isnull(s.c_gesnam,''))" + " like lower('%" + Utils.pasteStr(gesnam)
									+ "%') and mh.c_status in ('1','2') and mh.c_outdate between '" + bdate + "' and '" + edate
									+ "'";
						}
					} else {
						if ("1".equals(stat)) {
							strwhere = "mh.c_status='1' and mh.c_outdate between '" + bdate + "' and '" + edate + "'";
						} else if ("0".equals(stat)) {
							strwhere = "mh.c_status='0' and mh.c_outdate between '" + bdate + "' and '" + edate + "'";
						} else if ("2".equals(stat)) {
							strwhere = "mh.c_status='2' and mh.c_outdate between '" + bdate + "' and '" + edate + "'";
						} else {
							strwhere = "mh.c_status in ('1','2') and mh.c_outdate between '" + bdate + "' and '" + edate
									+ "'";
						}
					}
				}
				if (manunum != null && !manunum.equals("")) {
					strwhere = strwhere + " and mh.c_manunum = '" + Utils.pasteStr(manunum) + "'";
				}
				if (deliverynum != null && !deliverynum.equals("")) {
					strwhere = strwhere + " and mh.c_deliverynum ='" + Utils.pasteStr(deliverynum) + "'";
				}
				if (helpmark != null && !helpmark.equals("")) {
					String helpmarkSql = Utils.pasteStr(helpmark);
					strwhere = strwhere
							+ " and mh.c_deliverynum in (select c_deliverynum  from tbt_deliveryd where lower(isnull(c_goonum,'')) like lower('%"
							+ helpmarkSql + "%') or lower(isnull(c_goonam,'')) like lower('%" + helpmarkSql + "%')"
							+ " or lower(isnull(c_standard,'')) like lower('%" + helpmarkSql
							+ "%') or lower(isnull(c_standard,'')) like lower('%" + helpmarkSql + "%') )";
				}
			}

			if ((strwhere == null) || (strwhere == "")) {
				strwhere = " 1=1 ";
			}

			String optValue = optSesEJB.getOptUsrSet(tenantID, usr_id, "ROWPERDEFAULTPAG");
			optValue = Utils.nullToDefault(optValue, "20");
			String optValue2 = optSesEJB.getOptUsrSet(tenantID, usr_id, "ROWPERPAG");
			optValue2 = Utils.nullToDefault(optValue2, "5;10;20;50;100");
			StringTokenizer stToken2 = new StringTokenizer(optValue2, ";");
			ArrayList al1 = new ArrayList();
			while (stToken2.hasMoreTokens()) {
				al1.add(stToken2.nextToken());
			}
			int Pflag = 0;
			for (int k = 0; k < al1.size(); k++) {
				if (al1.get(k).toString().trim().equals(optValue)) {
					Pflag = 1;
					break;
				}
			}
			if (Pflag == 0) {
				stToken2 = new StringTokenizer(optValue2, ";");
				optValue = stToken2.nextToken();
			}

			interClose = optSesEJB.getOptVal(tenantID, "INTERFACECLOSED");
			interClose = Utils.nullToDefault(interClose, "N");

			Vector vt = (Vector) usrPrmSesEJB.getSubPrmGrpOrUsrDtl(tenantID, "systemadmin", new Character('U'));
			for (int h = 0; h < vt.size(); h++)
			{
				if (vt.get(h).toString().trim().equals(usr_id)) {
					sysflag = "Y";
					break;
				}
			}

			ArrayList arraylist = new ArrayList();
			arraylist = modSes.getColPrpViaModNum(tenantID, "Delivery_desk", "c_qryord");


			String c_colnum = "";
			String c_coldftnam = "";
			String c_colcurnam = "";
			String c_dsplbl = "";
			String c_inputtyp = "";
			String c_datatyp = "";
			String c_editflg = "";
			String c_length = "";
			String c_colenam = "";
			language = optSesEJB.getOptUsrSet(tenantID, usr_id, "LANGUAGEFLG");
			language = Utils.nullToDefault(language, "zh-cn");
			colnum_sql = new String[arraylist.size()];
			for (int i = 0; i < arraylist.size(); i++) {
				c_colnum = (((ArrayList) arraylist.get(i)).get(12) == null ? ""
						: ((ArrayList) arraylist.get(i)).get(12).toString().trim());
				c_coldftnam = (((ArrayList) arraylist.get(i)).get(1) == null ? ""
						: ((ArrayList) arraylist.get(i)).get(1).toString().trim());
				c_colcurnam = (((ArrayList) arraylist.get(i)).get(2) == null ? ""
						: ((ArrayList) arraylist.get(i)).get(2).toString().trim());
				c_colenam = (((ArrayList) arraylist.get(i)).get(21) == null ? ""
						: ((ArrayList) arraylist.get(i)).get(21).toString().trim());
				c_dsplbl = (((ArrayList) arraylist.get(i)).get(3) == null ? ""
						: ((ArrayList) arraylist.get(i)).get(3).toString().trim());
				c_inputtyp = (((ArrayList) arraylist.get(i)).get(15) == null ? ""
						: ((ArrayList) arraylist.get(i)).get(15).toString().trim());
				c_datatyp = (((ArrayList) arraylist.get(i)).get(16) == null ? ""
						: ((ArrayList) arraylist.get(i)).get(16).toString().trim());
				c_editflg = (((ArrayList) arraylist.get(i)).get(17) == null ? ""
						: ((ArrayList) arraylist.get(i)).get(17).toString().trim());
				c_length = (((ArrayList) arraylist.get(i)).get(18) == null ? "120"
						: ((ArrayList) arraylist.get(i)).get(18).toString().trim());
				c_length = (c_length.equals("") ? "120" : c_length);

				if (c_colnum.equals("c_outdate")) {
					colnum_sql[i] = "DATEFORMAT(mh.c_outdate,'YYYY-MM-DD') as outdate";
				} else if (c_colnum.equals("c_gesnam")) {
					colnum_sql[i] = "s.c_gesnam";
				} else {
					colnum_sql[i] = "mh." + c_colnum;
				}

				c_dsplbl = (c_dsplbl.equals("Y") ? "false" : "true");
				if (!amtflag.equals("T") && (c_colnum.equals("c_amt"))) {
					c_dsplbl = "true";
				}

				c_inputtyp = (c_inputtyp.equals("S") ? "co"
						: (c_inputtyp.equals("T") ? "txt"
								: (c_inputtyp.equals("D") ? "calendar"
										: (c_inputtyp.equals("C") ? "ch"
												: (c_inputtyp.equals("R") ? "ra" : (c_inputtyp.equals("I") ? "img" : "ed"))))));
				c_inputtyp = ((c_editflg.equals("Y")) ? c_inputtyp : "ro");
				c_colcurnam = (language.equals("en-us") && !c_colenam.equals("")) ? c_colenam : c_colcurnam;

				c_datatyp = (c_datatyp.equals("C") ? "str" : (c_datatyp.equals("N") ? "int" : "str"));

				if (c_colnum.equals("c_gesnam")) {
					strXMLTMP.append("<column id=\"" + c_colnum + "\" hideFlag=\"" + c_dsplbl + "\" type=\"" + c_inputtyp
							+ "\" sort=\"" + c_datatyp + "\" width=\"*\">"
							+ Utils.specialCharForXml(c_colcurnam.equals("") ? c_coldftnam : c_colcurnam) + "</column>");
				} else {
					strXMLTMP.append("<column id=\"" + c_colnum + "\" hideFlag=\"" + c_dsplbl + "\" type=\"" + c_inputtyp
							+ "\" sort=\"" + c_datatyp + "\" width=\"" + c_length + "\">"
							+ Utils.specialCharForXml(c_colcurnam.equals("") ? c_coldftnam : c_colcurnam) + "</column>");
				}
			}

			if (pageCount == 0) {
				pageCount = Integer.parseInt(optValue);
			}

			hm = this.getListStockin(tenantID, mod_id, colnum_sql, strwhere, pageCount, pageIndex, colid, strorder);
			int cnt = 0;
			cnt = Integer.parseInt((String) hm.get("allCount"));

			strXML.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
			strXML.append("<root>");
			strXML.append("<metadata category=\"page\">");
			strXML.append("<item name=\"title\">内销发货单</item>");
			strXML.append("</metadata>");
			strXML.append("<setting>");
			strXML.append("<item name=\"salesfollowbillfalg\">" + salesfollowbillfalg + "</item>");
			strXML.append("<item name=\"pageCount\">" + pageCount + "</item>");
			strXML.append("<item name=\"pageCountList\">" + optValue2 + "</item>");
			strXML.append("<item name=\"allCount\">" + cnt + "</item>");
			strXML.append("<item name=\"interClose\">" + interClose + "</item>");
			strXML.append("<item name=\"sysflag\">" + sysflag + "</item>");
			strXML.append("<item name=\"flag\">" + flag + "</item>");
			strXML.append("<item name=\"sysflag\">" + sysflag + "</item>");
			strXML.append("<item name=\"addflag\">" + addflag + "</item>");
			strXML.append("<item name=\"delflag\">" + delflag + "</item>");
			strXML.append("</setting>");
			strXML.append("<metadata category=\"form\">");
			strXML.append("</metadata>");
			strXML.append("<metadata category=\"grid\">");
			strXML.append("<rows name=\"grid1\">");
			strXML.append("<head>");
			if (delflag.trim().equals("T")) {
				if (language.equals("en-us")) {
					strXML.append("<column type=\"ch\" id=\"chk\" align=\"center\" sort=\"na\" width=\"50\">choose</column>");
				} else {
					strXML.append("<column type=\"ch\" id=\"chk\" align=\"center\" sort=\"na\" width=\"50\">选择</column>");
				}
			}
			strXML.append(strXMLTMP);
			if (language.equals("en-us")) {
				strXML.append(
						"<column id=\"opendetail\" hideFlag=\"false\" type=\"imgbtn\" sort=\"na\" width=\"50\">edit</column>");
			} else {
				strXML.append(
						"<column id=\"opendetail\" hideFlag=\"false\" type=\"imgbtn\" sort=\"na\" width=\"50\">编辑</column>");
			}

			strXML.append("<settings><colwidth>px</colwidth></settings>");

			strXML.append("</head>");

			Vector vcd = null;
			vcd = (Vector) hm.get("vct");
			ArrayList al = null;
			if (vcd != null) {
				for (int i = 0; i < vcd.size(); i++) {
					al = (ArrayList) vcd.get(i);

					if (al != null) {
						strXML.append("<row id=\"" + Utils.replaceCharForXml(al.get(0).toString().trim()) + "\">");
						if (delflag.trim().equals("T")) {
							strXML.append("<cell>0</cell>");
						}
						int num = al.size();
						for (int j = 1; j < num; j++) {

							strXML.append("<cell>" + Utils
									.specialCharForXml(al.get(j) == null ? "" : al.get(j).toString().trim()) + "</cell>");

						}


						if (language.equals("en-us")) {
							strXML.append("<cell>" + Utils.specialCharForXml("../image/edit.gif^edit^^^opendetail(\""
									+ al.get(0).toString().trim() + "\")") + "</cell>");
						} else {
							strXML.append("<cell>"
									+ Utils.specialCharForXml("../image/edit.gif^编辑^^^opendetail(\""
											+ al.get(0).toString().trim() + "\")")
									+ "</cell>");
						}

						strXML.append("</row>");
					}
				}
			}
			strXML.append("</rows>");
			strXML.append("</metadata>");
			strXML.append("</root>");


		} catch (Exception e) {
			System.out.println("ERROR-->InstockBean-->getListStockinForXML:" + strXML.toString());
			log.writeLog("ERROR", "", "", "InstockBean", "getListStockinForXML", e.getMessage());
		}

		return strXML;
	}
}
