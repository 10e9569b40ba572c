package teldevik;
import common.db.DBManipulation1;
import common.log.Logger;
import common.utils.Utils;

import enterepknl.CdsSesEJBBean;
import enterepknl.ModSesBean;
import enterepknl.OptSesEJBBean;
import enterepknl.UsrPrmSesEJBBean;

import enterepusr.EntUsrSesBean;

import foreignbean.Cursys;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Vector;

import javax.ejb.EJBException;

/**
 * Builds the XML for the import invoice edit page, covering the header
 * settings, the form fields and the item grids.
 */
public class Invoice {

	static Logger log = new Logger();

	/**
	 * These session beans must be set before getOneInvoice runs; they are used without null
	 * checks.
	 */
	ModSesBean modSes = null;
	OptSesEJBBean optSesEJB = null;
	UsrPrmSesEJBBean usrPrmSesEJB = null;
	CdsSesEJBBean cdsSesEJB = null;
	EntUsrSesBean entUsrSes = null;

	/**
	 * Returns the whole page XML as one buffer: page title, settings, form fields with dropdowns,
	 * then the oGrid and oGridbg grids with footers and detail rows. The lookups have to finish
	 * before the first append, because their results feed the setting block.
	 */
	public StringBuffer getOneInvoice(String dbURL, String modNum,
			String invoicenum, String usr_id, String usrName) {

		DBManipulation1 dbManipulation = null;
		StringBuffer strXML = new StringBuffer("");
		String syspath = "";
		String purflag = "N";
		String exportdate = "";
		String[] colnum_sql = null;
		
		String readflag = "N";
		String stcod = "";
		String strSql = "select ";

		String showclsnum = "N";
		String root = "";
		HashMap hm = null;

		ArrayList al = null;
		// Single quotes are doubled so the invoice number stays inside one SQL string literal:
		// O'Neil becomes 'O''Neil'.
		String strwhere = "c_invoicenum ='"
				+ (invoicenum == null ? null : invoicenum.replace("'", "''")) + "'";
		// Runs before the try block, so a missing result or empty record list throws here as-is,
		// not as EJBException. Row 0 is the invoice header, and its positions are read by index
		// all through the method.
		hm = getOneInvoiceh(invoicenum,strwhere);
		if(hm != null) al = (ArrayList) hm.get("Record");
		// Header position 4 is the category number. It becomes the grid root when
		// CATEGORYGROUPFLAG is Y, and it picks the selected clsnum option.
		String clsnum = ((ArrayList)al.get(0)).get(4).toString().trim();		

		try {
			// modNum picks the grid column configuration and defaults to Invoice_edit.
			modNum = Utils.nullToDefault(modNum, "Invoice_edit");
			// Every later lookup uses the value from Utils.getTenantID, not the raw argument.
			dbURL = Utils.getTenantID(dbURL);

			usr_id = Utils.nullToDefault(usr_id, "");
			usrName = Utils.nullToDefault(usrName, "");

			if (readflag.equals("H"))
				readflag = "Y";
			else
				readflag = "N";

			// A missing CATEGORYGROUPFLAG counts as "N".
			showclsnum = optSesEJB.getOptVal(dbURL, "CATEGORYGROUPFLAG");
			showclsnum = Utils.nullToDefault(showclsnum, "N");
			if (showclsnum.equals("Y")) {
				// root filters the grid column set in getColPrpViaModNum; it stays "" unless
				// category grouping is on.
				root = clsnum;
			}
			List clsnum_list = modSes.getclsList(dbURL);

			syspath = optSesEJB.getOptVal(dbURL, "DOCINFFILSYSDFTPTH");

			// purflag becomes Y only when usr_id is in the watalltrk group list. It decides
			// whether the full staff dropdown is built.
			Vector v = (Vector) usrPrmSesEJB.getSubPrmGrpOrUsrDtl(dbURL,		
					"watalltrk", new Character('U'));
			for (int h = 0; h < v.size(); h++) {
				if ((v.get(h).toString().trim()).equals(usr_id)) {
					purflag = "Y";
					break;
				}
			}
			Date date = new Date();
			SimpleDateFormat sdFormat = new SimpleDateFormat("yyyy-MM-dd");

			exportdate = sdFormat.format(date);
			String addflag = "";
			String updflag = "";
			String isUpddpt = "";
			String amtflag = "";

			// Missing permissions become a blank string, so a check such as amtflag.equals("T") is
			// false for them.
			addflag = usrPrmSesEJB.getOneModprm(usr_id, "Invoice", "c_add");
			addflag = Utils.nullToSpace(addflag);

			updflag = usrPrmSesEJB.getOneModprm(usr_id, "Invoice", "c_upd");
			updflag = Utils.nullToSpace(updflag);

			isUpddpt = usrPrmSesEJB.getOneModprm(usr_id, "Invoice", "c_upddpt");
			isUpddpt = Utils.nullToSpace(isUpddpt);

			amtflag = usrPrmSesEJB.getOneModprm(usr_id, "Invoice", "c_amt");
			amtflag = Utils.nullToSpace(amtflag);

			String dptadminfalg = ""; // 采购管理员 ---00单部门采购管理员--客服部//M多部门采购管理员---经理
			String dptFlag = "";
			String isUpdptNum = "N";
			Vector vectorDptcod = new Vector();
			HashMap hmDptcod = new HashMap();
			ArrayList alDptcod = new ArrayList();
			// The department block runs only with the c_upddpt permission "T". Otherwise
			// dptadminfalg stays "" and isUpdptNum stays "N".
			if (isUpddpt.equals("T")) { // 表示可以编辑采购单管理部门
				String stfnumS = "''";
				dptadminfalg = optSesEJB.getOptVal(dbURL, "PURADMINMODE"); // 采购管理员----
				// 00单部门采购管理员 M多部门采购管理员
				dptadminfalg = Utils.nullToDefault(dptadminfalg, "");
				String dptcod = "";
				vectorDptcod = null;
				// Only mode M looks up the user's departments; the first department returned is
				// used.
				if (dptadminfalg.equals("M")) {
					hmDptcod = entUsrSes.getDptmanager(dbURL, usrName);
					alDptcod = (ArrayList) hmDptcod.get("Record");
					vectorDptcod = (Vector) entUsrSes.getDptNumAndNamViaStfNum(
							dbURL, usr_id);
					if (vectorDptcod != null && vectorDptcod.size() > 0) {
						dptcod = (String) vectorDptcod.get(0);
					}
					if (dptcod == null) {
						dptcod = "";
					}
				}
				List usrLst = new ArrayList(usrPrmSesEJB.getUsrLstActive(dbURL));
				if (("M").equals(dptadminfalg) && (!dptcod.equals(""))) {
					if (!(entUsrSes.getStfcode(dptcod, usrLst).trim()).equals("")) {
						stfnumS = (stfnumS) + ","
								+ entUsrSes.getStfcode(dptcod, usrLst);
					}
				} 
				// isUpdptNum is Y whenever usr_id occurs anywhere in the stfnumS text. That text
				// starts as "''" and gets the department's staff codes only in mode M with a known
				// department.
				int nI = stfnumS.indexOf(usr_id);
				if (nI == -1) {
					isUpdptNum = "N";
				} else {
					isUpdptNum = "Y";
				}
			}
			// The active-user list is flat, four entries per user: offset 0 is the user id, 1 the
			// name and 2 the value kept in stcod. Lists of this shape are walked with a step of 4.
			ArrayList usrLst = new ArrayList(usrPrmSesEJB.getUsrLstActive(dbURL));
			for (int i = 0; i < usrLst.size(); i += 4) {
				if (((String) usrLst.get(i)).equals(usr_id)) {
					stcod = ((String) usrLst.get(i + 2)).trim();
					break;
				}
			}
			// Code lists are flat, four entries per code, and the dropdowns below read the text at
			// offset 1. Every loop reads index i+1, so a list length that is not a multiple of 4
			// can run past the end.
			Vector mdka = new Vector(cdsSesEJB.cdsDtlGetLst(dbURL, "0060"));
			Vector jgtk = new Vector(cdsSesEJB.cdsDtlGetLst(dbURL, "0064"));
			Vector bzdw = new Vector(cdsSesEJB.cdsDtlGetLst(dbURL, "0042"));
			Vector zyka = new Vector(cdsSesEJB.cdsDtlGetLst(dbURL, "0066"));
			Vector ysfs = new Vector(cdsSesEJB.cdsDtlGetLst(dbURL, "0070"));

			// 单价小数位数，未设置时默认为 2
			String ITEMPRICEDECDIGITS;
			ITEMPRICEDECDIGITS = optSesEJB.getOptVal(dbURL, "ITEMPRICEDECDIGITS");
			if (ITEMPRICEDECDIGITS == null || (ITEMPRICEDECDIGITS.equals(""))) {
				ITEMPRICEDECDIGITS = "2";
			}else{
				ITEMPRICEDECDIGITS = ITEMPRICEDECDIGITS.trim();
			}

			String sysflag = "N";
			// sysflag is Y only for members of the systemadmin group.
			v = (Vector) usrPrmSesEJB.getSubPrmGrpOrUsrDtl(dbURL,	"systemadmin", new Character('U'));
			for (int h = 0; h < v.size(); h++) {
				if ((v.get(h).toString().trim()).equals(usr_id)) {
					sysflag = "Y";
					break;
				}
			}
			Vector vusr_DZY = null;
			vusr_DZY = usrPrmSesEJB.getUsrLstByWhere(dbURL,	"  and c_dzyflg = 'Y' ");
			HashMap UpdMap = null;
			ArrayList aUpdlist = null;
			UpdMap = modSes.excQryEx("t0135H");
			if (UpdMap != null)
				aUpdlist = (ArrayList) UpdMap.get("result");			

			// Only "en-us" switches grid labels to English; anything else, including the zh-cn
			// default, keeps the Chinese labels.
			String language = optSesEJB.getOptUsrSet(dbURL, usr_id,	"LANGUAGEFLG");
			language = Utils.nullToDefault(language, "zh-cn");

			strXML.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
			strXML.append("<root>");

			strXML.append("<metadata category=\"page\">");
			strXML.append("<item name=\"title\">编辑进口发票</item>");
			strXML.append("</metadata>");
			strXML.append("<setting>");
			strXML.append("<item name=\"purflag\">"  + purflag   + "</item>");
			strXML.append("<item name=\"readflag\">" + readflag  + "</item>");
			// status falls back to "1" when header position 25 is null, while balastatus reads the
			// same position and falls back to "".
			strXML.append("<item name=\"status\">" + Utils.specialCharForXml(((ArrayList) al.get(0)).get(25) == null ? "1" : ((ArrayList) al.get(0)).get(25).toString().trim()) + "</item>");
			strXML.append("<item name=\"addflag\">" + addflag  + "</item>");
			strXML.append("<item name=\"updflag\">" + updflag  + "</item>");
			strXML.append("<item name=\"dptadminfalg\">" + dptadminfalg + "</item>");
			strXML.append("<item name=\"isUpdptNum\">" + isUpdptNum + "</item>");
			strXML.append("<item name=\"dptFlag\">" + dptFlag  + "</item>");
			strXML.append("<item name=\"sysflag\">" + sysflag  + "</item>");
			strXML.append("<item name=\"stfnum\">" + Utils.specialCharForXml(((ArrayList) al.get(0)).get(2) == null ? "" : ((ArrayList) al.get(0)).get(2).toString().trim()) + "</item>");
			strXML.append("<item name=\"showclsnum\">" + Utils.specialCharForXml(showclsnum) + "</item>");
			strXML.append("<item name=\"balastatus\">" + Utils.specialCharForXml(((ArrayList) al.get(0)).get(25) == null ? "" : ((ArrayList) al.get(0)).get(25).toString().trim()) + "</item>");
			strXML.append("<item name=\"ITEMPRICEDECDIGITS\">" + ITEMPRICEDECDIGITS + "</item>");
			strXML.append("</setting>");

			strXML.append("<metadata category=\"form\" name=\"base-form\" >");
			strXML.append("<item name=\"invoicenum\" required = \"true\" >"
					+ Utils.specialCharForXml(invoicenum) + "</item>");
			strXML.append("<item name=\"compnum\">"
					+ Utils.specialCharForXml(((ArrayList) al.get(0)).get(1) == null ? ""
							: ((ArrayList) al.get(0)).get(1).toString().trim()) + "</item>");
			strXML.append("<item name=\"freight\">"
					+ Utils.specialCharForXml(((ArrayList) al.get(0)).get(9) == null ? ""
							: ((ArrayList) al.get(0)).get(9).toString().trim()) + "</item>");
			strXML.append("<item name=\"inovicedate\" >"
					+ Utils.specialCharForXml(((ArrayList) al.get(0)).get(14) == null ? ""
							: ((ArrayList) al.get(0)).get(14).toString().trim()) + "</item>");
			strXML.append("<item name=\"premium\" >"
					+ Utils.specialCharForXml(((ArrayList) al.get(0)).get(10) == null ? ""
							: ((ArrayList) al.get(0)).get(10).toString().trim()) + "</item>");
			strXML.append("<item name=\"othercost\">"
					+ Utils.specialCharForXml(((ArrayList) al.get(0)).get(11) == null ? ""
							: ((ArrayList) al.get(0)).get(11).toString().trim()) + "</item>");
			strXML.append("<item name=\"filename\">"
					+ Utils.specialCharForXml(((ArrayList) al.get(0)).get(24) == null ? ""
							: ((ArrayList) al.get(0)).get(24).toString().trim()) + "</item>");

			// Only members of the watalltrk group get the full staff list; everyone else sees just
			// the stored name.
			if (purflag.equals("Y")) {

				if (usrLst.size() > 0) {
					boolean isCon = false;

					// i++ plus i += 3 walks one user per four entries. The header's staff id at
					// position 2 is compared with the user id at offset 0, and the name at offset
					// 1 is used as both value and label.
					for (int i = 0; i < usrLst.size(); i++) {

						String strTemp = String.valueOf(usrLst.get(i)).trim();
						if ((((ArrayList) al.get(0)).get(2) == null ? ""
								: ((ArrayList) al.get(0)).get(2).toString().trim()).equals(strTemp)) {
							strXML
									.append("<item name=\"stfnam\" selected=\"selected\" value=\""
											+ Utils.replaceCharForXml(usrLst.get(i + 1).toString())
											+ "\">"
											+ Utils.specialCharForXml(usrLst.get(i + 1).toString())
											+ "</item>");
							isCon = true;
						} else {
							strXML
									.append("<item name=\"stfnam\" value=\""
											+ Utils
													.replaceCharForXml((usrLst
															.get(i + 1)
															.toString()
															.trim()))
											+ "\">"
											+ Utils
													.specialCharForXml((usrLst
															.get(i + 1)
															.toString()
															.trim()))
											+ "</item>");
						}
						i += 3;
					}
					// If the stored staff id is not among the active users, the stored name at
					// position 3 is added as the selected entry, so the saved value still shows.
					if (!isCon) {
						strXML.append("<item name=\"stfnam\" selected=\"selected\" value=\""
								+ Utils.replaceCharForXml(((ArrayList) al.get(0)).get(3) == null ? ""
										: ((ArrayList) al.get(0)).get(3).toString().trim())
								+ "\">"
								+ Utils.specialCharForXml(((ArrayList) al.get(0)).get(3) == null ? ""
										: ((ArrayList) al.get(0)).get(3).toString().trim()) + "</item>");
					}
				} else {
					strXML.append("<item name=\"stfnam\" selected=\"selected\" value=\""
							+ Utils.replaceCharForXml(((ArrayList) al.get(0)).get(3) == null ? ""
									: ((ArrayList) al.get(0)).get(3).toString().trim())
							+ "\">"
							+ Utils.specialCharForXml(((ArrayList) al.get(0)).get(3) == null ? ""
									: ((ArrayList) al.get(0)).get(3).toString().trim()) + "</item>");
				}
			} else {
				strXML.append("<item name=\"stfnam\" selected=\"selected\" value=\""
						+ Utils.replaceCharForXml(((ArrayList) al.get(0)).get(3) == null ? ""
								: ((ArrayList) al.get(0)).get(3).toString().trim())
						+ "\">"
						+ Utils.specialCharForXml(((ArrayList) al.get(0)).get(3) == null ? ""
								: ((ArrayList) al.get(0)).get(3).toString().trim()) + "</item>");
			}

			if (zyka != null && zyka.size() > 0) { // 装运口岸
				boolean isCon = false;

				// Same four-entry walk for each dropdown; the option text doubles as value and
				// label.
				for (int i = 0; i < zyka.size(); i++) {

					String strTemp = zyka.get(i + 1).toString().trim();
					if ((strTemp).equals(((ArrayList) al.get(0)).get(23) == null ? ""
							: ((ArrayList) al.get(0)).get(23).toString().trim())) {
						strXML
								.append("<item name=\"destport\" selected=\"selected\" value=\""
										+ Utils.replaceCharForXml(strTemp)
										+ "\" >"
										+ Utils.specialCharForXml(strTemp)
										+ " </item>");
						isCon = true;
					} else {
						strXML.append("<item name=\"destport\" value=\""
								+ Utils.replaceCharForXml(strTemp) + "\" >"
								+ Utils.specialCharForXml(strTemp) + " </item>");
					}
					i += 3;
				}
				// If no list entry matches, the stored value is added as the selected option, so a
				// code removed from the list still shows on the invoice.
				if (!isCon) {
					strXML
							.append("<item name=\"destport\" selected=\"selected\" value=\""
									+ Utils.replaceCharForXml(((ArrayList) al.get(0)).get(23) == null ? ""
											: ((ArrayList) al.get(0)).get(23).toString().trim())
									+ "\" >"
									+ Utils.specialCharForXml(((ArrayList) al.get(0)).get(5) == null ? ""
											: ((ArrayList) al.get(0)).get(5).toString().trim())
									+ " </item>");
				}
			} else {
				strXML
						.append("<item name=\"destport\" selected=\"selected\" value=\""
								+ Utils.replaceCharForXml(((ArrayList) al.get(0)).get(23) == null ? ""
										: ((ArrayList) al.get(0)).get(23).toString().trim())
								+ "\" >"
								+ Utils.specialCharForXml(((ArrayList) al.get(0)).get(5) == null ? ""
										: ((ArrayList) al.get(0)).get(5).toString().trim())
								+ " </item>");
			}

			if (mdka != null && mdka.size() > 0) { // 目的口岸
				boolean isCon = false;

				for (int i = 0; i < mdka.size(); i++) {

					String strTemp = mdka.get(i + 1).toString().trim();
					if ((strTemp).equals(((ArrayList) al.get(0)).get(22) == null ? ""
							: ((ArrayList) al.get(0)).get(22).toString().trim())) {
						strXML
								.append("<item name=\"shipport\" selected=\"selected\" value=\""
										+ Utils.replaceCharForXml(strTemp)
										+ "\" >"
										+ Utils.specialCharForXml(strTemp)
										+ " </item>");
						isCon = true;
					} else {
						strXML.append("<item name=\"shipport\"  value=\""
								+ Utils.replaceCharForXml(strTemp) + "\" >"
								+ Utils.specialCharForXml(strTemp) + " </item>");
					}
					i += 3;
				}
				if (!isCon) {
					strXML
							.append("<item name=\"shipport\" selected=\"selected\" value=\""
									+ Utils.replaceCharForXml(((ArrayList) al.get(0)).get(22) == null ? ""
											: ((ArrayList) al.get(0)).get(22).toString().trim())
									+ "\" >"
									+ Utils.specialCharForXml(((ArrayList) al.get(0)).get(6) == null ? ""
											: ((ArrayList) al.get(0)).get(6).toString().trim())
									+ " </item>");
				}
			} else {
				strXML
						.append("<item name=\"shipport\" selected=\"selected\" value=\""
								+ Utils.replaceCharForXml(((ArrayList) al.get(0)).get(22) == null ? ""
										: ((ArrayList) al.get(0)).get(22).toString().trim())
								+ "\" >"
								+ Utils.specialCharForXml(((ArrayList) al.get(0)).get(6) == null ? ""
										: ((ArrayList) al.get(0)).get(6).toString().trim())
								+ " </item>");
			}

			if (ysfs != null && ysfs.size() > 0) { // 运输方式
				boolean isCon = false;

				for (int i = 0; i < ysfs.size(); i++) {

					String strTemp = ysfs.get(i + 1).toString().trim();
					if ((strTemp).equals(((ArrayList) al.get(0)).get(15) == null ? ""
							: ((ArrayList) al.get(0)).get(15).toString().trim())) {
						strXML
								.append("<item name=\"ex1\" selected=\"selected\" value=\""
										+ Utils.replaceCharForXml(strTemp)
										+ "\" >"
										+ Utils.specialCharForXml(strTemp)
										+ " </item>");
						isCon = true;
					} else {
						strXML.append("<item name=\"ex1\" value=\""
								+ Utils.replaceCharForXml(strTemp) + "\" >"
								+ Utils.specialCharForXml(strTemp) + " </item>");
					}
					i += 3;
				}
				if (!isCon) {
					strXML
							.append("<item name=\"ex1\" selected=\"selected\" value=\""
									+ Utils.replaceCharForXml(((ArrayList) al.get(0)).get(15) == null ? ""
											: ((ArrayList) al.get(0)).get(15).toString().trim())
									+ "\" >"
									+ Utils.specialCharForXml(((ArrayList) al.get(0)).get(52) == null ? ""
											: ((ArrayList) al.get(0)).get(52).toString().trim())
									+ " </item>");
				}
			} else {
				strXML
						.append("<item name=\"ex1\" selected=\"selected\" value=\""
								+ Utils.replaceCharForXml(((ArrayList) al.get(0)).get(15) == null ? ""
										: ((ArrayList) al.get(0)).get(15).toString().trim())
								+ "\" >"
								+ Utils.specialCharForXml(((ArrayList) al.get(0)).get(52) == null ? ""
										: ((ArrayList) al.get(0)).get(52).toString().trim())
								+ " </item>");
			}

			strXML.append("<item name=\"declaration\">"
					+ Utils.specialCharForXml(((ArrayList) al.get(0)).get(13) == null ? ""
							: ((ArrayList) al.get(0)).get(13).toString().trim()) + "</item>");
			strXML.append("<item name=\"shipdate\">"
					+ Utils.specialCharForXml(((ArrayList) al.get(0)).get(17) == null ? ""
							: ((ArrayList) al.get(0)).get(17).toString().trim()) + "</item>");
			strXML.append("<item name=\"inovicedate\">"
					+ Utils.specialCharForXml(((ArrayList) al.get(0)).get(14) == null ? ""
							: ((ArrayList) al.get(0)).get(14).toString().trim()) + "</item>");
			strXML.append("<item name=\"shipname\">"
					+ Utils.specialCharForXml(((ArrayList) al.get(0)).get(16) == null ? ""
							: ((ArrayList) al.get(0)).get(16).toString().trim()) + "</item>");
			strXML.append("<item name=\"arrivedate\">"
					+ Utils.specialCharForXml(((ArrayList) al.get(0)).get(18) == null ? ""
							: ((ArrayList) al.get(0)).get(18).toString().trim()) + "</item>");
			strXML.append("<item name=\"getdate\">"
					+ Utils.specialCharForXml(((ArrayList) al.get(0)).get(19) == null ? ""
							: ((ArrayList) al.get(0)).get(19).toString().trim()) + "</item>");
			strXML.append("<item name=\"gooname\">"
					+ Utils.specialCharForXml(((ArrayList) al.get(0)).get(32) == null ? ""
							: ((ArrayList) al.get(0)).get(32).toString().trim()) + "</item>");
			strXML.append("<item name=\"startdate\">"
					+ Utils.specialCharForXml(((ArrayList) al.get(0)).get(20) == null ? ""
							: ((ArrayList) al.get(0)).get(20).toString().trim()) + "</item>");

			if (jgtk != null && jgtk.size() > 0) { // 价格条款
				boolean isCon = false;

				for (int i = 0; i < jgtk.size(); i++) {

					String strTemp = jgtk.get(i + 1).toString().trim();
					if ((strTemp).equals(((ArrayList) al.get(0)).get(12) == null ? ""
							: ((ArrayList) al.get(0)).get(12).toString().trim())) {
						strXML
								.append("<item name=\"priceterms\" selected=\"selected\" value=\""
										+ Utils.replaceCharForXml(strTemp)
										+ "\" >"
										+ Utils.specialCharForXml(strTemp)
										+ " </item>");
						isCon = true;
					} else {
						strXML.append("<item name=\"priceterms\" value=\""
								+ Utils.replaceCharForXml(strTemp) + "\" >"
								+ Utils.specialCharForXml(strTemp) + " </item>");
					}
					i += 3;
				}
				if (!isCon) {
					strXML
							.append("<item name=\"priceterms\" selected=\"selected\" value=\""
									+ Utils.replaceCharForXml(((ArrayList) al.get(0)).get(12) == null ? ""
											: ((ArrayList) al.get(0)).get(12).toString().trim())
									+ "\" >"
									+ Utils.specialCharForXml(((ArrayList) al.get(0)).get(7) == null ? ""
											: ((ArrayList) al.get(0)).get(7).toString().trim())
									+ " </item>");
				}
			} else {
				strXML
						.append("<item name=\"priceterms\" selected=\"selected\" value=\""
								+ Utils.replaceCharForXml(((ArrayList) al.get(0)).get(12) == null ? ""
										: ((ArrayList) al.get(0)).get(12).toString().trim())
								+ "\" >"
								+ Utils.specialCharForXml(((ArrayList) al.get(0)).get(7) == null ? ""
										: ((ArrayList) al.get(0)).get(7).toString().trim())
								+ " </item>");
			}

			if (clsnum_list != null && clsnum_list.size() > 0) {
				// The category list is walked three entries per category: offset 0 is the code and
				// 1 the name. There is no fallback option when no code matches.
				for (int i = 0; i < clsnum_list.size(); i += 3) {
					if (clsnum_list.get(i).toString().trim().equals(clsnum)) {
						strXML
								.append("<item name=\"clsnum\" selected=\"selected\" value=\""
										+ Utils
												.replaceCharForXml(clsnum_list
														.get(i).toString()
														.trim())
										+ "\" >"
										+ Utils
												.specialCharForXml(clsnum_list
														.get(i + 1).toString()
														.trim()) + " </item>");
					} else {
						strXML.append("<item name=\"clsnum\"  value=\""
								+ Utils.replaceCharForXml(clsnum_list.get(i)
										.toString().trim())
								+ "\" >"
								+ Utils.specialCharForXml(clsnum_list
										.get(i + 1).toString().trim())
								+ " </item>");
					}
				}
			}
			strXML.append("<item name=\"remark\" >"
					+ Utils.specialCharForXml(((ArrayList) al.get(0)).get(26) == null ? ""
							: ((ArrayList) al.get(0)).get(26).toString().trim()) + "</item>");
			strXML.append("<item name=\"startnum\" >"
					+ Utils.specialCharForXml(((ArrayList) al.get(0)).get(21) == null ? ""
							: ((ArrayList) al.get(0)).get(21).toString().trim()) + "</item>");

			Cursys cursysC = new Cursys();
			ArrayList alcursys = null;
			HashMap hmC = null;

			hmC = cursysC.getCursysList();
			if (hmC != null)
				alcursys = (ArrayList) hmC.get("partRecord");

			String vCurSys = "";

			if (alcursys != null && alcursys.size() > 0) { // 把币种设置成选中的
				boolean isCon = false;
				// Currency rows: position 0 is the code and 4 the exchange rate. One CurSys_ExRate
				// item is written per currency, right after its cursys item, so the two lists stay
				// in the same order.
				for (int k = 0; k < alcursys.size(); k++) {

					if (((ArrayList) alcursys.get(k)).get(0) == null)
						vCurSys = "";
					else
						vCurSys = ((ArrayList) alcursys.get(k)).get(0)
								.toString().trim();
					if (vCurSys
							.equals(((ArrayList) al.get(0)).get(5) == null ? ""
									: ((ArrayList) al.get(0)).get(5).toString().trim())) {
						strXML
								.append("<item name=\"cursys\" selected=\"selected\" value=\""
										+ Utils.replaceCharForXml(vCurSys)
										+ "\" >"
										+ Utils.specialCharForXml(vCurSys)
										+ "</item>");
						strXML
								.append("<item name=\"CurSys_ExRate\" force=\"true\" selected=\"selected\" value=\""
										+ Utils
												.replaceCharForXml(((ArrayList) alcursys
														.get(k)).get(4)
														.toString().trim())
										+ "\"></item>");

						isCon = true;
					} else {
						strXML.append("<item name=\"cursys\"  value=\""
								+ Utils.replaceCharForXml(vCurSys) + "\" >"
								+ Utils.specialCharForXml(vCurSys) + "</item>");
						strXML
								.append("<item name=\"CurSys_ExRate\" force=\"true\" selected=\"selected\" value=\""
										+ Utils
												.replaceCharForXml(((ArrayList) alcursys
														.get(k)).get(4)
														.toString().trim())
										+ "\"></item>");
					}
				}
				// A stored currency missing from the currency list is still shown as selected.
				if (!isCon) {
					strXML
							.append("<item name=\"cursys\" selected=\"selected\" value=\""
									+ Utils.replaceCharForXml(((ArrayList) al.get(0)).get(5) == null ? ""
											: ((ArrayList) al.get(0)).get(5).toString().trim())
									+ "\" >"
									+ Utils.specialCharForXml(((ArrayList) al.get(0)).get(5) == null ? ""
											: ((ArrayList) al.get(0)).get(5).toString().trim())
									+ "</item>");
				}
			} else {
				strXML
						.append("<item name=\"cursys\" selected=\"selected\" value=\""
								+ Utils.replaceCharForXml(((ArrayList) al.get(0)).get(5) == null ? ""
										: ((ArrayList) al.get(0)).get(5).toString().trim())
								+ "\" >"
								+ Utils.specialCharForXml(((ArrayList) al.get(0)).get(5) == null ? ""
										: ((ArrayList) al.get(0)).get(5).toString().trim())
								+ "</item>");
			}

			strXML.append("<item name=\"exrate\" >"
					+ Utils.specialCharForXml(((ArrayList) al.get(0)).get(6) == null ? ""
							: ((ArrayList) al.get(0)).get(6).toString().trim()) + "</item>");
			// Without the c_amt permission ("T"), both amounts are sent with stat="password".
			if (amtflag.equals("T")) {
				strXML
						.append("<item name=\"currency\" >"
								+ Utils.specialCharForXml(((ArrayList) al.get(0)).get(8) == null ? ""
										: ((ArrayList) al.get(0)).get(8).toString().trim())
								+ "</item>");
				strXML
						.append("<item name=\"rmbamt\" >"
								+ Utils.specialCharForXml(((ArrayList) al.get(0)).get(7) == null ? ""
										: ((ArrayList) al.get(0)).get(7).toString().trim())
								+ "</item>");

			} else {
				strXML
						.append("<item name=\"currency\" stat=\"password\">"
								+ Utils.specialCharForXml(((ArrayList) al.get(0)).get(8) == null ? ""
										: ((ArrayList) al.get(0)).get(8).toString().trim())
								+ "</item>");
				strXML
						.append("<item name=\"rmbamt\" stat=\"password\">"
								+ Utils.specialCharForXml(((ArrayList) al.get(0)).get(7) == null ? ""
										: ((ArrayList) al.get(0)).get(7).toString().trim())
								+ "</item>");
			}
			strXML.append("<item name=\"contractnum\" >"
					+ Utils.specialCharForXml(((ArrayList) al.get(0)).get(27) == null ? ""
							: ((ArrayList) al.get(0)).get(27).toString().trim()) + "</item>");
			strXML.append("<item name=\"declarationnum\" >"
					+ Utils.specialCharForXml(((ArrayList) al.get(0)).get(28) == null ? ""
							: ((ArrayList) al.get(0)).get(28).toString().trim()) + "</item>");
			strXML.append("<item name=\"hscode\" >"
					+ Utils.specialCharForXml(((ArrayList) al.get(0)).get(29) == null ? ""
							: ((ArrayList) al.get(0)).get(29).toString().trim()) + "</item>");
			strXML.append("<item name=\"importdate\" >"
					+ Utils.specialCharForXml(((ArrayList) al.get(0)).get(30) == null ? ""
							: ((ArrayList) al.get(0)).get(30).toString().trim()) + "</item>");
			strXML.append("<item name=\"baoguanhang\" >"
					+ Utils.specialCharForXml(((ArrayList) al.get(0)).get(31) == null ? ""
							: ((ArrayList) al.get(0)).get(31).toString().trim()) + "</item>");
			strXML.append("<item name=\"gooname\" >"
					+ Utils.specialCharForXml(((ArrayList) al.get(0)).get(32) == null ? ""
							: ((ArrayList) al.get(0)).get(32).toString().trim()) + "</item>");
			strXML.append("<item name=\"origin\" >"
					+ Utils.specialCharForXml(((ArrayList) al.get(0)).get(33) == null ? ""
							: ((ArrayList) al.get(0)).get(33).toString().trim()) + "</item>");
			strXML.append("<item name=\"declaratiocode\" >"
					+ Utils.specialCharForXml(((ArrayList) al.get(0)).get(34) == null ? ""
							: ((ArrayList) al.get(0)).get(34).toString().trim()) + "</item>");
			strXML.append("<item name=\"documentdate\" >"
					+ Utils.specialCharForXml(((ArrayList) al.get(0)).get(35) == null ? ""
							: ((ArrayList) al.get(0)).get(35).toString().trim()) + "</item>");
			strXML.append("<item name=\"declaratioport\" >"
					+ Utils.specialCharForXml(((ArrayList) al.get(0)).get(36) == null ? ""
							: ((ArrayList) al.get(0)).get(36).toString().trim()) + "</item>");
			strXML.append("<item name=\"custom\" >"
					+ Utils.specialCharForXml(((ArrayList) al.get(0)).get(37) == null ? ""
							: ((ArrayList) al.get(0)).get(37).toString().trim()) + "</item>");
			strXML.append("<item name=\"billoflad\" >"
					+ Utils.specialCharForXml(((ArrayList) al.get(0)).get(38) == null ? ""
							: ((ArrayList) al.get(0)).get(38).toString().trim()) + "</item>");
			strXML.append("</metadata>");

			// 将必填字段标记为 required
			for (int uI = 0; uI < aUpdlist.size(); uI++) {
				String c_colnum = "";
				String c_colcurnam = "";

				if (((ArrayList) aUpdlist.get(uI)).get(0) == null)
					c_colnum = "";
				else
					c_colnum = ((String) ((ArrayList) aUpdlist.get(uI)).get(0))
							.trim();
				if (((ArrayList) aUpdlist.get(uI)).get(1) == null)
					c_colcurnam = "";
				else
					c_colcurnam = ((String) ((ArrayList) aUpdlist.get(uI))
							.get(1)).trim();
				// Drops the two-character prefix: "c_remark" becomes "remark". A null or
				// one-character value becomes too short here and throws
				// StringIndexOutOfBoundsException.
				c_colnum = c_colnum.substring(2);
				// Only the first name="remark" in the XML built so far is changed, becoming <item
				// required = "true" name="remark" >. Later items with the same name, such as the
				// second gooname or inovicedate, keep no required attribute.
				int ni = strXML.indexOf("name=\"" + c_colnum + "\"");
				if (ni != -1)
					strXML.insert(ni, "required = \"true\" ");
			}
			strXML.append("<metadata category=\"grid\">");

			ArrayList arraylist = modSes.getColPrpViaModNum(dbURL, modNum,
					"c_qryord", "", "", root);

			String c_colnum = "";
			String c_coldftnam = "";
			String c_colcurnam = "";
			String c_dsplbl = "";
			String c_inputtyp = "";
			String c_datatyp = "";
			String c_editflg = "";
			String c_length = "";

			String c_colenam = "";
			String cdslstid = "";

			// One entry per configured column. colnum_sql drives both the detail query and the
			// cell-to-column mapping.
			colnum_sql = new String[arraylist.size()];

			strXML.append("<rows name=\"oGrid\">");
			strXML.append("<head>");

			// The counter and checkbox columns always come first, in this order; the footer and
			// the row cells count on them.
			if (language.equals("en-us")) {
				strXML
						.append("<column type=\"cntr\" id=\"cntr\" align=\"center\" sort=\"na\" width=\"40\">Serial number</column>");
			} else {
				strXML
						.append("<column type=\"cntr\" id=\"cntr\" align=\"center\" sort=\"na\" width=\"40\">序号</column>");
			}

			strXML
					.append("<column type=\"ch\" id=\"chk\" align=\"center\" sort=\"na\" width=\"25\">#master_checkbox</column>");

			for (int i = 0; i < arraylist.size(); i++) {
				// Column config positions: 12 column name, 1 default label, 2 current label, 21
				// English label, 3 display flag, 15 input type, 16 data type, 17 edit flag, 18
				// width, 22 code list id.
				c_colnum = ((ArrayList) (arraylist.get(i))).get(12) == null ? ""
						: ((ArrayList) (arraylist.get(i))).get(12).toString()
								.trim();
				c_coldftnam = ((ArrayList) (arraylist.get(i))).get(1) == null ? ""
						: ((ArrayList) (arraylist.get(i))).get(1).toString()
								.trim();
				c_colcurnam = ((ArrayList) (arraylist.get(i))).get(2) == null ? ""
						: ((ArrayList) (arraylist.get(i))).get(2).toString()
								.trim();
				c_colenam = ((ArrayList) (arraylist.get(i))).get(21) == null ? ""
						: ((ArrayList) (arraylist.get(i))).get(21).toString()
								.trim();
				c_dsplbl = ((ArrayList) (arraylist.get(i))).get(3) == null ? ""
						: ((ArrayList) (arraylist.get(i))).get(3).toString()
								.trim();
				c_inputtyp = ((ArrayList) (arraylist.get(i))).get(15) == null ? ""
						: ((ArrayList) (arraylist.get(i))).get(15).toString()
								.trim();
				c_datatyp = ((ArrayList) (arraylist.get(i))).get(16) == null ? ""
						: ((ArrayList) (arraylist.get(i))).get(16).toString()
								.trim();
				c_editflg = ((ArrayList) (arraylist.get(i))).get(17) == null ? ""
						: ((ArrayList) (arraylist.get(i))).get(17).toString()
								.trim();
				// Width falls back to 120 when position 18 is null or empty.
				c_length = ((ArrayList) (arraylist.get(i))).get(18) == null ? "120"
						: ((ArrayList) (arraylist.get(i))).get(18).toString()
								.trim();

				cdslstid = ((ArrayList) (arraylist.get(i))).get(22) == null ? ""
						: ((ArrayList) (arraylist.get(i))).get(22).toString()
								.trim();

				if (c_length.equals("")) {
					c_length = "120";
				}
				colnum_sql[i] = c_colnum;

				// A display flag of "Y" shows the column; any other value, including empty, hides
				// it.
				if (c_dsplbl.equals("Y")) {
					c_dsplbl = "false";
				} else {
					c_dsplbl = "true";
				}

				// Without the c_amt permission, the c_otherprice, c_amt and c_ex9 columns are
				// hidden whatever the configuration says.
				if (!(amtflag.equals("T"))
						&& (c_colnum.equals("c_otherprice")
								|| c_colnum.equals("c_amt") || c_colnum
								.equals("c_ex9"))) {
					c_dsplbl = "true";
				}

				// Input type letters map to grid cell types only for editable columns. Unknown
				// letters become "ed", and any column without edit flag "Y" is "ro".
				if (c_editflg.equals("Y")) {
					if (c_inputtyp.equals("S")) {
						c_inputtyp = "co";
					} else if (c_inputtyp.equals("T")) {
						c_inputtyp = "txt";
					} else if (c_inputtyp.equals("D")) {
						c_inputtyp = "calendar";
					} else if (c_inputtyp.equals("C")) {
						c_inputtyp = "ch";
					} else if (c_inputtyp.equals("R")) {
						c_inputtyp = "ra";
					} else if (c_inputtyp.equals("I")) {
						c_inputtyp = "img";
					} else {
						c_inputtyp = "ed";
					}
				} else {
					c_inputtyp = "ro";
				}
				// In en-us a non-empty English label replaces the current label; a blank label
				// falls back to the default label.
				if (language.equals("en-us") && c_colenam != "") {
					c_colcurnam = c_colenam;
				}
				// Only "N" sorts numerically; "C" and every other value sort as text.
				if (c_datatyp.equals("C")) {
					c_datatyp = "str";
				} else if (c_datatyp.equals("N")) {
					c_datatyp = "int";
				} else {
					c_datatyp = "str";
				}

				// c_pcs and c_clsnam get fixed types (uint and slink) whatever their configured
				// input type.
				if (c_colnum.equals("c_pcs")) {
					strXML
							.append("<column id=\"" + c_colnum
									+ "\"  hideFlag=\"" + c_dsplbl
									+ "\" type=\"uint" + "\" sort=\""
									+ c_datatyp + "\" width=\"" + c_length
									+ "\">"
									+ Utils
											.specialCharForXml(c_colcurnam
													.equals("") ? c_coldftnam
													: c_colcurnam)
									+ "</column>");
				} else if (c_colnum.equals("c_clsnam")) {
					strXML
							.append("<column id=\"" + c_colnum
									+ "\"  hideFlag=\"" + c_dsplbl
									+ "\" type=\"slink\" sort=\"" + c_datatyp
									+ "\" width=\"" + c_length + "\">"
									+ Utils
											.specialCharForXml(c_colcurnam
													.equals("") ? c_coldftnam
													: c_colcurnam)
									+ "</column>");
				} else {
					// Combo columns list their options from the code list named at position 22,
					// using the text at offset 1 of every four entries. Their sort is "na".
					if (c_inputtyp.equals("co")) {
						strXML.append("<column id=\"" + c_colnum
								+ "\"  hideFlag=\"" + c_dsplbl
								+ "\" type=\"" + c_inputtyp
								+ "\" sort=\"na\" width=\"" + c_length + "\">"
								+ Utils.specialCharForXml(c_colcurnam.equals("")? c_coldftnam: c_colcurnam));

						Vector vecterDtl = new Vector(cdsSesEJB.cdsDtlGetLst(dbURL, cdslstid));
						if (vecterDtl != null) {
							for (int k = 0; k < vecterDtl.size(); k = k + 4) {
								strXML.append("<option value=\""
												+ Utils.replaceCharForXml(vecterDtl.get(k + 1).toString().trim())
												+ "\">"
												+ vecterDtl.get(k + 1).toString().trim()
												+ "</option>");
							}
						}
						strXML.append("</column>");

					} else {
						strXML.append("<column id=\"" + c_colnum
								+ "\"  hideFlag=\"" + c_dsplbl
								+ "\" type=\"" + c_inputtyp + "\" sort=\""
								+ c_datatyp + "\" width=\"" + c_length + "\">"
								+ Utils
										.specialCharForXml(c_colcurnam.equals("") ? c_coldftnam
												: c_colcurnam) + "</column>");
					}
				}
			}

			// Hidden column that holds the last value of every detail row.
			strXML
					.append("<column id=\"c_oriseqno\" hideFlag=\"true\" type=\"ro\" sort=\"str\">oriseqno</column>");
			String total_column = "";

			if (language.equals("en-us")) {
				total_column = "total,&nbsp;,";
			} else {
				total_column = "合计,&nbsp;,";
			}
			for (int i = 0; i < arraylist.size(); i++) {
				c_colnum = ((ArrayList) (arraylist.get(i))).get(12) == null ? ""
						: ((ArrayList) (arraylist.get(i))).get(12).toString()
								.trim();

				if ((c_colnum.equals("c_pcs") || c_colnum.equals("c_qty")
						|| c_colnum.equals("c_cubage")
						|| c_colnum.equals("c_otherqty")
						|| c_colnum.equals("c_amt")
						|| c_colnum.equals("c_netweight") || c_colnum
						.equals("c_grossweight"))) {
					// Footer example: columns c_qty, c_remark, c_amt give
					// "合计,&nbsp;,#stat_total,&nbsp;,#stat_total". The first two entries cover the
					// counter and checkbox columns; the hidden c_oriseqno column gets no entry.
					total_column = total_column + "#stat_total" + ",";
				} else {
					total_column = total_column + "&nbsp;" + ",";
				}
			}
			// Strips the trailing comma; the string always ends in one, because the two fixed
			// entries are written first.
			total_column = total_column.substring(0,
					total_column.length() - 1);

			strXML.append("<beforeInit>");
			strXML.append("<call command=\"attachFooter\">");
			strXML.append("<param>"
					+ Utils.specialCharForXml(total_column) + "</param>");
			strXML.append("</call>");
			strXML.append("</beforeInit>");
			
			strXML.append("<settings><colwidth>px</colwidth></settings>");
			strXML.append("</head>");

			// 根据查询条件查询相应的记录
			if (colnum_sql != null) {
				hm = getInvoiceDNew(dbURL, invoicenum, colnum_sql);
				Vector vcd = null;
				if(hm != null) vcd = (Vector) hm.get("vct");

				// allCount comes back as a String and is parsed; a null hm or non-numeric count
				// throws and is rethrown as EJBException.
				int cnt = Integer.parseInt((String) hm.get("allCount"));

				if (cnt > 0) {
					for (int i = 0; i < cnt; i++) {
						ArrayList ald = (ArrayList) vcd.get(i);
						if (al != null) {
							strXML.append("<row id=\"" + ald.get(0).toString().trim() + "\">");
							// The empty cell fills the counter column and "0" leaves the checkbox
							// column unticked, matching the two fixed leading columns in the head.
							strXML.append("<cell></cell>");
							strXML.append("<cell>0</cell>");
							// Detail row layout: position 0 is the row id, 1 to size-2 follow
							// colnum_sql (value j belongs to column j-1), and the last value goes
							// into the hidden c_oriseqno column. colnum_sql order must match the
							// column order of getInvoiceDNew, or cells land under the wrong
							// headers.
							for (int j = 1; j < ald.size(); j++) {
								if(j == ald.size() - 1) {
									strXML.append("<cell>"
											+ Utils.specialCharForXml((ald.get(j) == null ? "" : ald.get(j).toString().trim()))
											+ "</cell>");
								} else if (colnum_sql[j-1].equals("c_clsnam")) {
									// The "^seleCls" suffix goes with the slink column type given
									// to c_clsnam in the head.
									strXML.append("<cell>"
											+ Utils.specialCharForXml((ald.get(j) == null ? "" : (ald.get(j).toString().trim()+"^seleCls")))
											+ "</cell>");
								} else if (colnum_sql[j-1].equals("c_shipdate")) {
									String temp = (ald.get(j) == null ? "" : ald.get(j).toString().trim());
									// The 1900-01-01 value is shown as an empty cell; other values
									// go through Utils.emptyStrReturn10LengthTimestamp without XML
									// escaping.
									if(temp.equals("1900-01-01 00:00:00.0")) temp= "";
									strXML.append("<cell>"  + Utils.emptyStrReturn10LengthTimestamp(temp)
											+ "</cell>");
								} else {
									strXML.append("<cell>"
											+ Utils.specialCharForXml((ald.get(j) == null ? "" : ald.get(j).toString().trim()))
											+ "</cell>");
								}
							}
						}
						strXML.append("</row>");
					}
				}
			}

			strXML.append("</rows>");
		
			// Second grid with the same head built again; its rows come from getInvoiceaptocDNew.
			strXML.append("<rows name=\"oGridbg\">");
			
			strXML.append("<head>");
			
			if (language.equals("en-us")) {
				strXML.append("<column type=\"cntr\" id=\"cntr\" align=\"center\" sort=\"na\" width=\"40\">Serial number</column>");
			} else {
				strXML.append("<column type=\"cntr\" id=\"cntr\" align=\"center\" sort=\"na\" width=\"40\">序号</column>");
			}
			strXML.append("<column type=\"ch\" id=\"chk\" align=\"center\" sort=\"na\" width=\"25\">#master_checkbox</column>");

			for (int i = 0; i < arraylist.size(); i++) {
				c_colnum = ((ArrayList) (arraylist.get(i))).get(12) == null ? ""
						: ((ArrayList) (arraylist.get(i))).get(12).toString()
								.trim();
				c_coldftnam = ((ArrayList) (arraylist.get(i))).get(1) == null ? ""
						: ((ArrayList) (arraylist.get(i))).get(1).toString()
								.trim();
				c_colcurnam = ((ArrayList) (arraylist.get(i))).get(2) == null ? ""
						: ((ArrayList) (arraylist.get(i))).get(2).toString()
								.trim();
				c_colenam = ((ArrayList) (arraylist.get(i))).get(21) == null ? ""
						: ((ArrayList) (arraylist.get(i))).get(21).toString()
								.trim();
				c_dsplbl = ((ArrayList) (arraylist.get(i))).get(3) == null ? ""
						: ((ArrayList) (arraylist.get(i))).get(3).toString()
								.trim();
				c_inputtyp = ((ArrayList) (arraylist.get(i))).get(15) == null ? ""
						: ((ArrayList) (arraylist.get(i))).get(15).toString()
								.trim();
				c_datatyp = ((ArrayList) (arraylist.get(i))).get(16) == null ? ""
						: ((ArrayList) (arraylist.get(i))).get(16).toString()
								.trim();
				c_editflg = ((ArrayList) (arraylist.get(i))).get(17) == null ? ""
						: ((ArrayList) (arraylist.get(i))).get(17).toString()
								.trim();
				c_length = ((ArrayList) (arraylist.get(i))).get(18) == null ? "120"
						: ((ArrayList) (arraylist.get(i))).get(18).toString()
								.trim();

				cdslstid = ((ArrayList) (arraylist.get(i))).get(22) == null ? ""
						: ((ArrayList) (arraylist.get(i))).get(22).toString()
								.trim();

				if (c_length.equals("")) {
					c_length = "120";
				}
				colnum_sql[i] = c_colnum;

				if (c_dsplbl.equals("Y")) {
					c_dsplbl = "false";
				} else {
					c_dsplbl = "true";
				}

				if (!(amtflag.equals("T"))
						&& (c_colnum.equals("c_otherprice")
								|| c_colnum.equals("c_amt") || c_colnum
								.equals("c_ex9"))) {
					c_dsplbl = "true";
				}

				if (c_editflg.equals("Y")) {
					if (c_inputtyp.equals("S")) {
						c_inputtyp = "co";
					} else if (c_inputtyp.equals("T")) {
						c_inputtyp = "txt";
					} else if (c_inputtyp.equals("D")) {
						c_inputtyp = "calendar";
					} else if (c_inputtyp.equals("C")) {
						c_inputtyp = "ch";
					} else if (c_inputtyp.equals("R")) {
						c_inputtyp = "ra";
					} else if (c_inputtyp.equals("I")) {
						c_inputtyp = "img";
					} else {
						c_inputtyp = "ed";
					}
				} else {
					c_inputtyp = "ro";
				}
				if (language.equals("en-us") && c_colenam != "") {
					c_colcurnam = c_colenam;
				}
				if (c_datatyp.equals("C")) {
					c_datatyp = "str";
				} else if (c_datatyp.equals("N")) {
					c_datatyp = "int";
				} else {
					c_datatyp = "str";
				}

				if (c_colnum.equals("c_pcs")) {
					strXML.append("<column id=\"" + c_colnum
							+ "\"  hideFlag=\"" + c_dsplbl
							+ "\" type=\"uint" + "\" sort=\"" + c_datatyp
							+ "\" width=\"" + c_length + "\">"
							+ Utils.specialCharForXml(c_colcurnam.equals("") ? c_coldftnam
									: c_colcurnam) + "</column>");
				} else if (c_colnum.equals("c_clsnam")) {
					strXML.append("<column id=\"" + c_colnum
							+ "\"  hideFlag=\"" + c_dsplbl
							+ "\" type=\"slink\" sort=\"" + c_datatyp
							+ "\" width=\"" + c_length + "\">"
							+ Utils.specialCharForXml(c_colcurnam.equals("") ? c_coldftnam
									: c_colcurnam) + "</column>");
				} else {
					if (c_inputtyp.equals("co")) {
						strXML.append("<column id=\"" + c_colnum
								+ "\"  hideFlag=\"" + c_dsplbl
								+ "\" type=\"" + c_inputtyp
								+ "\" sort=\"na\" width=\"" + c_length + "\">"
								+ Utils.specialCharForXml(c_colcurnam.equals("")? c_coldftnam: c_colcurnam));

						Vector vecterDtl = new Vector(cdsSesEJB.cdsDtlGetLst(dbURL, cdslstid));
						if (vecterDtl != null) {
							for (int k = 0; k < vecterDtl.size(); k = k + 4) {
								strXML.append("<option value=\""
												+ Utils.replaceCharForXml(vecterDtl.get(k + 1).toString().trim())
												+ "\">"
												+ vecterDtl.get(k + 1).toString().trim()
												+ "</option>");
							}
						}
						strXML.append("</column>");

					} else {
						strXML.append("<column id=\"" + c_colnum
								+ "\"  hideFlag=\"" + c_dsplbl
								+ "\" type=\"" + c_inputtyp + "\" sort=\""
								+ c_datatyp + "\" width=\"" + c_length + "\">"
								+ Utils.specialCharForXml(c_colcurnam.equals("") ? c_coldftnam
								: c_colcurnam) + "</column>");
					}
				}
			}
			
			// The footer is rebuilt for oGridbg with the same sum columns as oGrid.
			total_column = "";
			if (language.equals("en-us")) {
				total_column = "total,&nbsp;,";
			} else {
				total_column = "合计,&nbsp;,";
			}
			for (int i = 0; i < arraylist.size(); i++) {
				c_colnum = ((ArrayList) (arraylist.get(i))).get(12) == null ? ""
						: ((ArrayList) (arraylist.get(i))).get(12).toString()
								.trim();

				if ((c_colnum.equals("c_pcs") || c_colnum.equals("c_qty")
						|| c_colnum.equals("c_cubage")
						|| c_colnum.equals("c_otherqty")
						|| c_colnum.equals("c_amt")
						|| c_colnum.equals("c_netweight") || c_colnum
						.equals("c_grossweight"))) {
					total_column = total_column + "#stat_total" + ",";
				} else {
					total_column = total_column + "&nbsp;" + ",";
				}
			}
			total_column = total_column.substring(0,
					total_column.length() - 1);

			strXML.append("<beforeInit>");
			strXML.append("<call command=\"attachFooter\">");
			strXML.append("<param>"
					+ Utils.specialCharForXml(total_column) + "</param>");
			strXML.append("</call>");
			strXML.append("</beforeInit>");
			
			strXML.append("<settings><colwidth>px</colwidth></settings>");
			strXML.append("</head>");

			// 根据查询条件查询相应的记录
			if (colnum_sql != null) {
				// Reuses colnum_sql from this head, which holds the same names as for oGrid
				// because both heads read the same arraylist.
				hm = getInvoiceaptocDNew(dbURL, invoicenum, colnum_sql);
				Vector vcd = null;
				if(hm != null) vcd = (Vector) hm.get("vct");

				int cnt = Integer.parseInt((String) hm.get("allCount"));

				if (cnt > 0) {
					for (int i = 0; i < cnt; i++) {
						ArrayList ald = (ArrayList) vcd.get(i);
						if (al != null) {
							strXML.append("<row id=\"" + ald.get(0).toString().trim() + "\">");
							strXML.append("<cell></cell>");
							strXML.append("<cell>0</cell>");
							// Same cell layout as oGrid, but c_shipdate gets no special handling
							// in this grid.
							for (int j = 1; j < ald.size(); j++) {
								if(j == ald.size() - 1) {
									strXML.append("<cell>"
											+ Utils.specialCharForXml((ald.get(j) == null ? "" : ald.get(j).toString().trim()))
											+ "</cell>");
								} else if (colnum_sql[j-1].equals("c_clsnam")) {
									strXML.append("<cell>"
											+ Utils.specialCharForXml((ald.get(j) == null ? "" : (ald.get(j).toString().trim()+"^seleCls")))
											+ "</cell>");
								} else {
									strXML.append("<cell>"
											+ Utils.specialCharForXml((ald.get(j) == null ? "" : ald.get(j).toString().trim()))
											+ "</cell>");
								}
							}
						}
						strXML.append("</row>");
					}
				}
			}

			strXML.append("</rows>");
			
			strXML.append("</metadata>");

			strXML.append("</root>");

			return strXML;
		} catch (Exception ex) {
			ex.printStackTrace();
			System.out
					.println("ShipSesBean-->getOneNewShipses-->error-->strXML:"
							+ strXML);
			log.writeLog("ERROR", "", "", "ShipSesBean", "getOneNewShipses", ex
					.getMessage());
			throw new EJBException(ex.getMessage());
		}
	}	
			
}
