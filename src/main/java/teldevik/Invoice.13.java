package teldevik;
import common.db.DBManipulation1;
import common.log.Logger;
import common.utils.Utils;
import enterepknl.ModSesBean;
import enterepknl.OptSesEJBBean;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Vector;

import javax.ejb.EJBException;

import salmng.ExceptionHandle;

public class Invoice {
	static Logger log = new Logger();
	ModSesBean modSes = null;// 模块属性接口
	OptSesEJBBean optSesEJB = null;

	/**
	 * 按模块列属性把明细行写入 tbt_invoiced_aptoc
	 */
	public void addInvoiceDaptocNew(String tenantID, String modNum,
			String invoicenum, Vector vct, String clsnum) throws EJBException {
		DBManipulation1 dbManipulation = null;
		String goonum = "";
		String ysqty = "";
		String strSql = "", c_colnum = "", cloTxt = "", strCol = "";
		ArrayList al_Tmp = new ArrayList();
		ArrayList al_Tmp2 = new ArrayList();
		ArrayList alD = new ArrayList();
		try {
			if (vct != null) {
				if (tenantID == null) {
					tenantID = "";
				}
				dbManipulation = new DBManipulation1(
						new StringBuilder().append("usr").append(tenantID).toString());
				ArrayList arraylist = modSes.getColPrpViaModNum(tenantID,
						modNum, "c_qryord", "", "", clsnum);
				String strcolnum = "";
				for (int i = 0; i < arraylist.size(); i++) {
					strcolnum = ((ArrayList) arraylist.get(i)).get(12) == null ? ""
							: ((ArrayList) arraylist.get(i)).get(12).toString()
									.trim();
					c_colnum = new StringBuilder().append(c_colnum)
							.append(strcolnum).append(",").toString();
				}
				c_colnum = new StringBuilder().append(c_colnum)
						.append("c_seqno").toString();

				if (invoicenum == null) {
					invoicenum = "";
				}
				invoicenum = Utils.specialChar(invoicenum.trim());

				for (int i = 0; i < vct.size(); i++) {
					String c_seqno = "";
					String inseqno = "";
					cloTxt = "";
					String pic = "";
					String pic_path = "";
					String quotnum = "";
					al_Tmp = (ArrayList) vct.get(i);
					inseqno = (String) al_Tmp.get(0);
					for (int j = 0; j < arraylist.size(); j++) {
						strCol = ((ArrayList) arraylist.get(j)).get(12) == null ? ""
								: ((ArrayList) arraylist.get(j)).get(12)
										.toString().trim();
						if ((strCol.equals("c_packsize"))
								|| (strCol.equals("c_pcs"))
								|| (strCol.equals("c_qty"))
								|| (strCol.equals("c_otherqty"))
								|| (strCol.equals("c_ex2"))
								|| (strCol.equals("c_ex3"))
								|| (strCol.equals("c_ex4"))
								|| (strCol.equals("c_ex5"))
								|| (strCol.equals("c_costprice"))
								|| (strCol.equals("c_costamt"))) {
							cloTxt = new StringBuilder().append(cloTxt)
									.append(al_Tmp.get(j + 2) == null ? "0','"
											: new StringBuilder().append(
															Utils.specialChar(al_Tmp.get(j + 2)
																	.toString()
																	.trim()))
													.append("','").toString())
									.toString();
						} else if (strCol.equals("c_goonum")) {
							goonum = al_Tmp.get(j + 2) == null ? "" : Utils
									.specialChar(al_Tmp.get(j + 2).toString()
											.trim());
							cloTxt = new StringBuilder().append(cloTxt)
									.append(al_Tmp.get(j + 2) == null ? "','"
											: new StringBuilder().append(
															Utils.specialChar(al_Tmp.get(
																			j + 2)
																			.toString()
																			.trim()))
													.append("','").toString())
									.toString();
						} else if (strCol.equals("c_color")) {
							ysqty = al_Tmp.get(j + 2) == null ? "" : Utils
									.specialChar(al_Tmp.get(j + 2).toString()
											.trim());
							cloTxt = new StringBuilder().append(cloTxt)
									.append(al_Tmp.get(j + 2) == null ? "','"
											: new StringBuilder().append(
															Utils.specialChar(al_Tmp.get(
																			j + 2)
																			.toString()
																			.trim()))
													.append("','").toString())
									.toString();
						} else if (strCol.equals("c_shipdate")) {
							String temp = al_Tmp.get(j + 2) == null ? ""
									: Utils.specialChar(al_Tmp.get(j + 2)
											.toString().trim());
							if (temp.equals("")) {
								temp = "1900-01-01 00:00:00.0";
							}
							cloTxt = new StringBuilder().append(cloTxt)
									.append(temp).append("','").toString();
						} else {
							cloTxt = new StringBuilder().append(cloTxt)
									.append(al_Tmp.get(j + 2) == null ? "','"
											: new StringBuilder().append(
															Utils.specialChar(al_Tmp.get(
																			j + 2)
																			.toString()
																			.trim()))
													.append("','").toString())
									.toString();
						}
					}
					cloTxt = new StringBuilder().append(cloTxt)
							.append(Utils.specialChar(inseqno.toString())).toString();

					strSql = new StringBuilder().append(
							"insert into tbt_invoiced_aptoc (c_invoicenum,").append(c_colnum)
							.append(") values('").append(invoicenum).append("','")
							.append(cloTxt).append("')").toString();
					dbManipulation.execUpdate(strSql);
				}
			}
		} catch (Exception ex) {
			System.out.println(new StringBuilder().append("strSql=").append(strSql).toString());
			String error = codset.ExceptionHandle.exceptionHandle(3,ex.getMessage());
			log.writeLog("ERROR", "", "", "ShipSesBean",
					"addShipSesDaptocNew", ex.getMessage());
			throw new EJBException(error);
		} finally {
			try {
				if (dbManipulation != null)
					dbManipulation.disConnect();
			} catch (Exception e) {
			}
		}
	}

	public void updOneImportSendqty(String invoicenum) {
		DBManipulation1 dbManipulation = null;
		ArrayList alD = new ArrayList();
		ArrayList al_Tmp = new ArrayList();
		ArrayList al_Tmp2 = new ArrayList();

		String strSql = "", strflag = "", strseqno = "", strmanuno = "", stroriseqno = "", strgoonum = "";
		try {
			dbManipulation = new DBManipulation1("usr");
			strflag = "S";

			String strContractnum = "";
			strSql = new StringBuilder().append(
					"select c_contractnum from DBA.tbt_invoiceh where c_invoicenum='")
					.append(invoicenum == null ? invoicenum : Utils.specialChar(invoicenum)).append("'").toString();
			al_Tmp = dbManipulation.execSQL(strSql, 1);
			// 只取第一行的合同号
			Iterator it = al_Tmp.iterator();
			if (it.hasNext()) {
				al_Tmp2 = (ArrayList) it.next();
				if (al_Tmp2.get(0) == null)
					strContractnum = "";
				else {
					strContractnum = al_Tmp2.get(0).toString().trim();
				}

				String[] contractnums = strContractnum.split(",");
				for (int i = 0; i < contractnums.length; i++) {
					if (i == 0) {
						strContractnum = Utils.specialChar(contractnums[i]);
					} else {
						strContractnum = new StringBuilder().append(
								strContractnum).append("','").append(
								Utils.specialChar(contractnums[i])).toString();
					}
				}
			}

			strSql = new StringBuilder().append(
					"update DBA.tbt_importd as sd set sd.c_sendqty=")
					.append("isnull((select isnull(sum(shd.c_otherqty),0) ")
					.append("from DBA.tbt_invoiceh as shh,DBA.tbt_invoiced as shd ")
					.append("where shh.c_invoicenum=shd.c_invoicenum ")
					.append(" and sd.c_seqno = shd.c_oriseqno ")
					.append("and shd.c_contractnum = sd.c_contractnum ")
					.append("and shh.c_status <> '0'")
					.append("),0) where sd.c_contractnum in ('")
					.append(strContractnum).append("')").toString();

			dbManipulation.execUpdate(strSql);
		} catch (Exception ex) {
			log.writeLog("ERROR", "", "", "ShipSesBean",
					"updOneSalecontractSendqty", ex.getMessage());

			String error = ExceptionHandle.exceptionHandle(3, ex.getMessage());
			throw new EJBException(error);
		} finally {
			try {
				dbManipulation.disConnect();
			} catch (Exception e) {
			}
		}

	}

	/**
	 * 读取 tbt_invoiced_aptoc 明细, 返回 HashMap KEY :1.allCount 2.vct
	 */
	public HashMap getInvoiceaptocDNew(String dbURL, String invoicenum,
			String[] colnum_sql) {
		HashMap hm = new HashMap();
		DBManipulation1 dbManipulation = null;
		Vector vct = new Vector();
		ArrayList al_Tmp = new ArrayList();
		ArrayList al_Tmp2 = new ArrayList();
		String colnum = "c_seqno,";
		int count = 0;
		String strSql = "";
		try {
			dbManipulation = new DBManipulation1(new StringBuilder().append("usr").append(dbURL).toString());
			String precision = this.optSesEJB.getOptVal(dbURL,"ITEMPRICEDECDIGITS");
			if (precision == null) {
				precision = "2";
			}
			int precision1 = Integer.parseInt(precision);
			String qtyision = this.optSesEJB.getOptVal(dbURL,"ITEMQTYDECDIGITS");
			if (qtyision == null) {
				qtyision = "2";
			}
			int qtyision1 = Integer.parseInt(qtyision);
			if (colnum_sql != null) {
				for (int i = 0; i < colnum_sql.length; i++) {
					if ("c_wahqty".equals(colnum_sql[i]))
						colnum = new StringBuilder().append(colnum)
								.append("'',").toString();
					else if ("c_shipdate".equals(colnum_sql[i]))
						colnum = new StringBuilder().append(colnum)
								.append("'',").toString();
					else
						colnum = new StringBuilder().append(colnum)
								.append(colnum_sql[i]).append(",").toString();
				}
			}
			if (colnum.lastIndexOf(",") != -1) {
				colnum = colnum.substring(0, colnum.lastIndexOf(","));
			}
			strSql = new StringBuilder().append("select ").append(colnum)
					.append(" from")
					.append(" tbt_invoiced_aptoc ")
					.append(" where c_invoicenum = '").append(invoicenum == null ? invoicenum : Utils.specialChar(invoicenum))
					.append("'").toString();

			al_Tmp = dbManipulation.execSQL(strSql, colnum_sql.length + 1);

			for (Iterator it = al_Tmp.iterator(); it.hasNext();) {
				al_Tmp2 = (ArrayList) it.next();
				String strTmp = "";
				ArrayList al_Tmp3 = new ArrayList();
				al_Tmp3.add(al_Tmp2.get(0) == null ? "" : al_Tmp2.get(0)
						.toString().trim());

				for (int i = 0; i < colnum_sql.length; i++) {
					strTmp = al_Tmp2.get(i + 1) == null ? "" : al_Tmp2
							.get(i + 1).toString().trim();
					if ((colnum_sql[i].trim().equals("c_otherprice"))
							|| (colnum_sql[i].trim().equals("c_costprice"))) {
						if (strTmp == null || strTmp.equals("")) {
							strTmp = "0.00";
						}
						strTmp = Utils.specialChar(strTmp);
						BigDecimal bigcost = new BigDecimal(strTmp);
						bigcost = bigcost.setScale(precision1, 5);
						al_Tmp3.add(bigcost);
					} else if ((colnum_sql[i].trim().equals("c_otherqty"))
							|| (colnum_sql[i].trim().equals("c_packsize"))) {
						if (strTmp == null || strTmp.equals("")) {
							strTmp = "0.00";
						}
						strTmp = Utils.specialChar(strTmp);
						BigDecimal bigqty = new BigDecimal(strTmp);
						bigqty = bigqty.setScale(qtyision1, 5);
						al_Tmp3.add(bigqty);
					} else {
						al_Tmp3.add(Utils.specialReal(strTmp));
					}

				}
				vct.add(al_Tmp3);
				count++;
			}
		} catch (Exception ex) {
			System.out.println(new StringBuilder().append("strSql=").append(strSql).toString());
			log.writeLog("ERROR", "", "", "ShipSesBean",
					"getShipSesaptocDNew", ex.getMessage());
			throw new EJBException(ex.getMessage());
		} finally {
			try {
				dbManipulation.disConnect();
			} catch (Exception e) {
			}
		}
		hm.put("vct", vct);
		hm.put("allCount", String.valueOf(count));
		return hm;
	}

	/**
	 * 删除发票的 tbt_invoiced_aptoc 明细后按模块列属性重新写入
	 */
	public void uptInvoiceDaptocNew(String tenantID, String modNum,
			String invoicenum, Vector vct, String clsnum) throws EJBException {
		DBManipulation1 dbManipulation = null;
		String goonum = "";
		String ysqty = "";
		String strSql = "", c_colnum = "", cloTxt = "", strCol = "";
		ArrayList alD = new ArrayList();
		ArrayList al_Tmp = new ArrayList();
		ArrayList al_Tmp2 = new ArrayList();
		ArrayList alParaH = new ArrayList();
		try {
			if (tenantID == null) {
				tenantID = "";
			}
			dbManipulation = new DBManipulation1(
					new StringBuilder().append("usr").append(tenantID).toString());
			ArrayList arraylist = modSes.getColPrpViaModNum(tenantID, modNum,"c_qryord", "", "", clsnum);
			String strcolnum = "";
			for (int i = 0; i < arraylist.size(); i++) {
				strcolnum = ((ArrayList) arraylist.get(i)).get(12) == null ? ""
						: ((ArrayList) arraylist.get(i)).get(12).toString()
								.trim();
				c_colnum = new StringBuilder().append(c_colnum)
						.append(strcolnum).append(",").toString();
			}
			c_colnum = new StringBuilder().append(c_colnum).append("c_seqno")
					.toString();

			if (invoicenum == null) {
				invoicenum = "";
			}
			invoicenum = Utils.specialChar(invoicenum.trim());

			strSql = new StringBuilder().append(
					"delete DBA.tbt_invoiced_aptoc where c_invoicenum='")
					.append(invoicenum).append("'").toString();

			dbManipulation.execUpdate(strSql);
			if (vct != null) {
				for (int i = 0; i < vct.size(); i++) {
					String c_seqno = "";
					String inseqno = "";
					cloTxt = "";
					al_Tmp = (ArrayList) vct.get(i);
					String inorseqno = (String) al_Tmp.get(0);
					for (int j = 0; j < arraylist.size(); j++) {
						strCol = ((ArrayList) arraylist.get(j)).get(12) == null ? ""
								: ((ArrayList) arraylist.get(j)).get(12)
										.toString().trim();
						if ((strCol.equals("c_packsize"))
								|| (strCol.equals("c_pcs"))
								|| (strCol.equals("c_qty"))
								|| (strCol.equals("c_otherqty"))
								|| (strCol.equals("c_ex2"))
								|| (strCol.equals("c_ex3"))
								|| (strCol.equals("c_ex4"))
								|| (strCol.equals("c_ex5"))
								|| (strCol.equals("c_costprice"))
								|| (strCol.equals("c_costamt"))) {

							cloTxt = new StringBuilder().append(cloTxt)
									.append(al_Tmp.get(j + 2) == null ? "0"
											: Utils.specialChar(al_Tmp.get(j + 2).toString().trim()))
									.append("','").toString();
						} else if (strCol.equals("c_goonum")) {
							goonum = al_Tmp.get(j + 2) == null ? "" : Utils
									.specialChar(al_Tmp.get(j + 2).toString()
											.trim());
							cloTxt = new StringBuilder().append(cloTxt)
									.append(goonum).append("','").toString();
						} else if (strCol.equals("c_color")) {
							ysqty = al_Tmp.get(j + 2) == null ? "" : Utils
									.specialChar(al_Tmp.get(j + 2).toString()
											.trim());
							cloTxt = new StringBuilder().append(cloTxt)
									.append(ysqty).append("','").toString();
						} else if (strCol.equals("c_shipdate")) {
							String temp = al_Tmp.get(j + 2) == null ? ""
									: Utils.specialChar(al_Tmp.get(j + 2)
											.toString().trim());
							if (temp.equals("")) {
								temp = "1900-01-01 00:00:00.0";
							}
							cloTxt = new StringBuilder().append(cloTxt)
									.append(temp).append("','").toString();
						} else {
							cloTxt = new StringBuilder().append(cloTxt)
									.append(al_Tmp.get(j + 2) == null ? ""
											: Utils.specialChar(al_Tmp.get(
															j + 2)
															.toString().trim()))
									.append("','").toString();
						}
					}

					cloTxt = new StringBuilder().append(cloTxt)
							.append(inorseqno == null ? inorseqno : Utils.specialChar(inorseqno)).toString();

					strSql = new StringBuilder().append(
							"insert into tbt_invoiced_aptoc (c_invoicenum,").append(c_colnum)
							.append(") values('").append(invoicenum).append("','")
							.append(cloTxt).append("')").toString();
					dbManipulation.execUpdate(strSql);

				}
			}
		} catch (Exception ex) {
			System.out.println(new StringBuilder().append("strSql=").append(strSql).toString());
			String error = codset.ExceptionHandle.exceptionHandle(3,ex.getMessage());
			log.writeLog("ERROR", "", "", "ShipSesBean",
					"uptShipsesDaptocNew", ex.getMessage());
			throw new EJBException(error);
		} finally {
			try {
				if (dbManipulation != null)
					dbManipulation.disConnect();
			} catch (Exception e) {
			}
		}
	}

	/**
	 * 生成发票明细表格的XML
	 * 
	 * @param modNum
	 *            模块属性编号
	 * @param usr_id
	 *            用户编号
	 */
	public StringBuffer getBycoverageCode(String dbURL, String modNum,
			String invoicenum, String usr_id, String type) {
		StringBuffer strXML = new StringBuffer("");
		Vector vectors = null;
		HashMap hm = null;
		String[] colnum_sql = (String[]) null;
		try {
			if (modNum == null)
				modNum = "Inovice_edit";
			modNum = modNum.trim();
			if (dbURL == null)
				dbURL = "";
			dbURL = dbURL.trim();

			if (usr_id == null)
				usr_id = "";
			usr_id = usr_id.trim();
			strXML.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
			strXML.append("<root>");
			strXML.append("<metadata category=\"grid\">");

			ArrayList arraylist = modSes.getColPrpViaModNum(dbURL, modNum,"c_qryord");

			String c_colnum = "";
			String c_coldftnam = "";
			String c_colcurnam = "";
			String c_dsplbl = "";
			String c_inputtyp = "";
			String c_datatyp = "";
			String c_editflg = "";
			int pic_num = 0;

			colnum_sql = new String[arraylist.size()];
			strXML.append("<rows name=\"grid2\">");
			for (int i = 0; i < arraylist.size(); i++) {
				c_colnum = ((ArrayList) arraylist.get(i)).get(12) == null ? ""
						: ((ArrayList) arraylist.get(i)).get(12).toString()
								.trim();
				c_coldftnam = ((ArrayList) arraylist.get(i)).get(1) == null ? ""
						: ((ArrayList) arraylist.get(i)).get(1).toString()
								.trim();
				c_colcurnam = ((ArrayList) arraylist.get(i)).get(2) == null ? ""
						: ((ArrayList) arraylist.get(i)).get(2).toString()
								.trim();
				c_dsplbl = ((ArrayList) arraylist.get(i)).get(3) == null ? ""
						: ((ArrayList) arraylist.get(i)).get(3).toString()
								.trim();
				c_inputtyp = ((ArrayList) arraylist.get(i)).get(15) == null ? ""
						: ((ArrayList) arraylist.get(i)).get(15).toString()
								.trim();
				c_datatyp = ((ArrayList) arraylist.get(i)).get(16) == null ? ""
						: ((ArrayList) arraylist.get(i)).get(16).toString()
								.trim();
				c_editflg = ((ArrayList) arraylist.get(i)).get(17) == null ? ""
						: ((ArrayList) arraylist.get(i)).get(17).toString()
								.trim();

				colnum_sql[i] = c_colnum;
			}

			if (colnum_sql != null) {
				hm = getBycoverageCodeD(dbURL, invoicenum, colnum_sql, type);
				Vector vcd = null;
				if (hm != null) {
					vcd = (Vector) hm.get("vct");
				}
				int cnt = Integer.parseInt((String) hm.get("allCount"));
				if (cnt > 0) {
					for (int i = 0; i < cnt; i++) {
						ArrayList al = (ArrayList) vcd.get(i);
						if (al != null) {
							Date date = new Date();
							String pic = al.get(pic_num + 1) == null ? "" : al
									.get(pic_num + 1).toString().trim();
							// 判定id唯一
							strXML.append(new StringBuilder().append("<row id=\"")
									.append(String.valueOf(date.getTime() + i))
									.append("\">").toString());

							strXML.append("<cell></cell>");
							strXML.append("<cell>0</cell>");
							for (int j = 1; j < al.size(); j++) {
								strXML.append(new StringBuilder().append("<cell>")
										.append(Utils.specialCharForXml(al.get(j) == null ? "": al.get(j).toString().trim()))
										.append("</cell>").toString());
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
			System.out.println(new StringBuilder().append("ShipSesBean-->getBycoverageCode-->error-->strXML:").append(strXML).toString());
			log.writeLog("ERROR", "", "", "ShipSesBean",
					"getOneQuoteNew", ex.getMessage());
			throw new EJBException(ex.getMessage());
		}
	}
}
