package teldevik;
import common.db.DBManipulation1;
import common.log.Logger;
import common.utils.Utils;

import enterepknl.CdsSesEJBBean;
import enterepknl.ModSesBean;
import enterepknl.OptSesEJBBean;
import enterepknl.UsrPrmSesEJBBean;
import foreignbean.Hscod;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Vector;

import javax.ejb.EJBException;

import salmng.ExceptionHandle;

public class Invoice {

	static Logger log = new Logger();
	ModSesBean modSes = null;
	OptSesEJBBean optSesEJB = null;
	UsrPrmSesEJBBean usrPrmSesEJB = null;
	CdsSesEJBBean cdsSesEJB = null;

	
	private Map getOneListinvoice(String tenantID, String[] colnum_sql,
			String strwhere, int pageCount, int pageIndex, String colid,
			String strorder) {
		HashMap hm = new HashMap();
		DBManipulation1 dbManipulation = null;
		Vector vct = new Vector();
		ArrayList al_Tmp = new ArrayList();
		ArrayList al_Tmp2 = new ArrayList();
		String colnum = "";
		int count = 0;
		String strSql = "";
		String shipmentnum="";
		
		try {
			dbManipulation = new DBManipulation1("usr");
			if (colnum_sql != null) {
				for (int i = 0; i < colnum_sql.length; i++) {
					colnum += colnum_sql[i] + ",";
				}
			}
			if (colnum.lastIndexOf(",") != -1) {
				colnum = colnum.substring(0, colnum.lastIndexOf(","));
			}
			if (strwhere == null || strwhere.equals("")) {
				strwhere = " 1=1 ";
			}
			if (colid == null || !colid.matches("\\w+")) {
				colid = "inovicedate desc,th." + "c_invoicenum";
			} else {
				if (colid.equals("c_inovicedate")) {
				    colid="inovicedate";
				} else {
					colid="th."+colid;
				}
			}
			if (strorder == null) {
				strorder = " asc";
			} else {
				if (strorder.equals("des") || strorder.equals("dsc")) {
					strorder = " desc";
				} else {
					strorder = " asc";
				}
			}
			strSql = "select  "
		  +colnum
		  +" from DBA.tbt_invoiceh as th "
		  +" where "
		  +strwhere
		  +" order by "
		  +colid
		  +strorder;

			al_Tmp = dbManipulation.execSQL(strSql, colnum_sql.length);
			Iterator it = al_Tmp.iterator();
			while (it.hasNext()) {
				al_Tmp2 = (ArrayList) it.next();
				String strTmp = "";
				if (count >= pageCount * (pageIndex - 1)
						&& count < pageCount * pageIndex) {
					ArrayList al_Tmp3 = new ArrayList();
					
					for (int i = 0; i < colnum_sql.length; i++) {
						if(colnum_sql[i].trim().equals("th.c_invoicenum")){
							shipmentnum = al_Tmp2.get(i)== null ? "": al_Tmp2.get(i).toString().trim();
							break;
						}
					}
					al_Tmp3.add(shipmentnum);
					for (int i = 0; i < colnum_sql.length; i++) {
						strTmp = al_Tmp2.get(i) == null ? "": al_Tmp2.get(i).toString().trim();
						if (colnum_sql[i].trim().equals("th.c_status")) {
							if (strTmp.equals("0")) {
								strTmp = "作废";
							} else if (strTmp.equals("1")) {
								strTmp = "录入";
							} else if (strTmp.equals("2")) {
								strTmp = "确认";
							}
							al_Tmp3.add(strTmp);
						} else {
							al_Tmp3.add(strTmp);
						}
					}
					vct.add(al_Tmp3);

				}
				count++;
			}

		} catch (Exception ex) {
			System.out.println("ERROR-->ShipSesBean-->getOneListShipmenth::strSql="
					+ strSql);
			log.writeLog("ERROR", "", "", "ShipSesBean", "getOneListShipmenth",
					ex.getMessage());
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
	public void delSalecon(String invoicenum) {
		DBManipulation1 dbManipulation = null;
		String strSql = "";
		// quotes doubled so the value stays inside the SQL literal
		String safeInvoicenum = String.valueOf(invoicenum).replace("'", "''");
		try {
			dbManipulation = new DBManipulation1("usr");
			strSql = "delete DBA.tbt_invoiceh where c_invoicenum='"+safeInvoicenum+"'";
			dbManipulation.execUpdate(strSql);
			strSql = "delete DBA.tbt_invoiced where c_invoicenum='"+safeInvoicenum+"'";
			dbManipulation.execUpdate(strSql);
			strSql = "delete DBA.tbt_documents where c_shipmentnum='"+safeInvoicenum+"' and c_billtype='Invoice'";
			dbManipulation.execUpdate(strSql);
		} catch (Exception ex) {
			System.out.println("strSql=" + strSql);
			log.writeLog("ERROR", "", "", "SaleConSesBean", "delSalecon()", ex
					.getMessage());
			String error = ExceptionHandle.exceptionHandle(3, ex.getMessage());
			throw new EJBException(error);
		} finally {
			try {
				dbManipulation.disConnect();
			} catch (Exception e) {
			}
		}

	}
	public StringBuffer getTitleColumnXML(String clsnum, String tenantID,
			String usr_id, String modNum) {
		StringBuffer strXML = new StringBuffer("");
		String[] colnum_sql = null;
		HashMap hm = null;
		HashMap hmAllmodprm = null;
		HashMap hmImportmodprm = null;
		String amtflag = "";
		try {
			hmAllmodprm = this.usrPrmSesEJB.getAllModprm(usr_id);
			if (hmAllmodprm != null) {
				hmImportmodprm = (HashMap) hmAllmodprm.get("Import");
			}
			if (hmImportmodprm != null) {
				amtflag = (String) hmImportmodprm.get("c_amt");
				amtflag = Utils.nullToDefault(amtflag, "F");
			}

			modNum = Utils.nullToSpace(modNum);
			if (tenantID == null) {
				tenantID = "";

			}
			tenantID = tenantID.trim();
			clsnum = Utils.nullToSpace(clsnum);
			optSesEJB.getOptVal(tenantID,
					"DOCINFFILSYSDFTPTH");
			String showcolclsnum = optSesEJB.getOptVal(tenantID,
					"CATEGORYGROUPFLAG");
			showcolclsnum = Utils.nullToDefault(showcolclsnum, "N");
			if (!showcolclsnum.equals("Y")) {
				clsnum = "";
			}
			Hscod hscod = new Hscod();
			HashMap hm1 = new HashMap();
			hm1 = hscod.getHscodList(10, 1, " 1=1 and isnull(c_stockflg,'') = 'Y'");
			ArrayList al2=null;
			if(hm1 != null){
				 al2 = (ArrayList) hm1.get("partRecord");
			}
            new Vector(cdsSesEJB.cdsDtlGetLst(tenantID, "0022"));
            new Vector(cdsSesEJB.cdsDtlGetLst(tenantID, "0074"));
			strXML.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
			strXML.append("<root>");
			strXML.append("<metadata category=\"grid\">");

			ArrayList arraylist = modSes.getColPrpViaModNum(tenantID, modNum,
					"c_qryord", "", "", clsnum);
			String c_colnum = "";
			String c_coldftnam = "";
			String c_colcurnam = "";
			String c_colenam = "";
			String c_dsplbl = "";
			String c_inputtyp = "";
			String c_datatyp = "";
			String c_editflg = "";
			String c_length = "";
			String cdslstid = "";
			int pic_num=0;
			int goonum_num=0;
			String language = optSesEJB.getOptUsrSet(tenantID, usr_id,
					"LANGUAGEFLG");
			colnum_sql = new String[arraylist.size()];
			if (modNum.equals("Import_edit")||modNum.equals("Tqtespla_edit")||modNum.equals("T0110_edit")|| modNum.equals("T0115_edit")|| modNum.equals("T0125_edit")|| modNum.equals("Quotegask_edit")) {
				strXML.append("<rows name=\"grid1\">");
			} else if (modNum.equals("T0135_edit")) {
				strXML.append("<rows name=\"oGrid\">");
			} else if (modNum.equals("Tqtext")) {
				strXML.append("<rows name=\"grid\">");
			}

			strXML.append("<head>");
			if (language.equals("en-us")) {
				strXML
						.append("<column type=\"cntr\" id=\"cntr\" align=\"center\" sort=\"na\" width=\"40\">Serial number</column>");
			} else {
				strXML
						.append("<column type=\"cntr\" id=\"cntr\" align=\"center\" sort=\"na\" width=\"40\">序号</column>");
			}
			strXML.append("<column type=\"ch\" id=\"chk\" align=\"center\" sort=\"na\" width=\"25\">#master_checkbox</column>");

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
				c_colenam = ((ArrayList) arraylist.get(i)).get(21) == null ? ""
						: ((ArrayList) arraylist.get(i)).get(21).toString()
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
				c_length = ((ArrayList) arraylist.get(i)).get(18) == null ? "120"
						: ((ArrayList) arraylist.get(i)).get(18).toString()
								.trim();
				cdslstid = ((ArrayList) arraylist.get(i)).get(22) == null ? ""
						: ((ArrayList) arraylist.get(i)).get(22).toString()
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
				if (!amtflag.equals("T")
						&& (c_colnum.equals("c_otherprice")
								|| c_colnum.equals("c_amt")
								|| c_colnum.equals("c_costprice") || c_colnum
								.equals("c_costamt"))) {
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

                if (c_datatyp.equals("C")) {
					c_datatyp = "str";
				} else if (c_datatyp.equals("N")) {
					c_datatyp = "int";
				} else {
					c_datatyp = "str";
				}
                if (language.equals("en-us") && !c_colenam.equals("")) {
                	c_colcurnam = c_colenam;
                }
				if (c_colnum.equals("c_pic")) {
					pic_num = i;
					strXML.append("<column id=\"" + c_colnum
							+ "\"  hideFlag=\"" + c_dsplbl + "\" type=\""
							+ c_inputtyp + "\" sort=\"na\" width=\""
							+ c_length + "\">"
							+ Utils.specialCharForXml(c_colcurnam.equals("")? c_coldftnam: c_colcurnam)
							+ "</column>");
				} else if (c_colnum.equals("c_goonum")) {
					goonum_num = i;
					strXML.append("<column id=\"" + c_colnum
							+ "\"  hideFlag=\"" + c_dsplbl + "\" type=\""
							+ c_inputtyp + "\" sort=\"" + c_datatyp
							+ "\" width=\"" + c_length + "\">"
							+ Utils.specialCharForXml(c_colcurnam.equals("")? c_coldftnam: c_colcurnam)
							+ "</column>");
				}else if (c_colnum.equals("c_untreadtaxamt")) {
					if(c_dsplbl.equals("false")){
						int ni=strXML.indexOf("</setting>");
						if(ni!=-1){
							strXML.insert(ni,"<item name=\"isuntred"+"\"" +">Y</item> ");
						}
					}
					strXML.append("<column id=\"" + c_colnum
							+ "\"  hideFlag=\"" + c_dsplbl + "\" type=\""
							+ c_inputtyp + "\" sort=\"" + c_datatyp
							+ "\" width=\"" + c_length + "\">"
							+ Utils.specialCharForXml(c_colcurnam.equals("")? c_coldftnam: c_colcurnam)
							+ "</column>");
				} else if (c_colnum.equals("c_pcs")) {
					strXML.append("<column id=\"" + c_colnum
							+ "\"  hideFlag=\"" + c_dsplbl
							+ "\" type=\"uint\" sort=\"" + c_datatyp
							+ "\" width=\"" + c_length + "\">"
							+ Utils.specialCharForXml(c_colcurnam.equals("")? c_coldftnam: c_colcurnam)
							+ "</column>");
				} else if (c_colnum.equals("c_vataxrate")
						|| c_colnum.equals("c_untreadtaxrate")) {
					strXML.append("<column id=\"" + c_colnum
							+ "\"  hideFlag=\"" + c_dsplbl
							+ "\" type=\"dec\" sort=\"" + c_datatyp
							+ "\" width=\"" + c_length + "\">"
							+ Utils.specialCharForXml(c_colcurnam.equals("")? c_coldftnam: c_colcurnam)
							+ "</column>");
				}
				else if (c_colnum.equals("c_songooflg")) {
					strXML.append("<column id=\"" + c_colnum
							+ "\"  hideFlag=\"" + c_dsplbl
							+ "\" type=\"ch\" sort=\"" + c_datatyp
							+ "\" width=\"" + c_length + "\">"
							+ Utils.specialCharForXml(c_colcurnam.equals("")? c_coldftnam: c_colcurnam)
							+ "</column>");
				}
				else if (c_colnum.equals("c_splnam")
						|| c_colnum.equals("c_clsnam")) {
					strXML.append("<column id=\"" + c_colnum
							+ "\"  hideFlag=\"" + c_dsplbl
							+ "\" type=\"slink\" sort=\"" + c_datatyp
							+ "\" width=\"" + c_length + "\">"
							+ Utils.specialCharForXml(c_colcurnam.equals("")? c_coldftnam: c_colcurnam)
							+ "</column>");
				} else if (c_colnum.equals("c_ciqgoonum")) {
					strXML.append("<column id=\"" + c_colnum
							+ "\"  hideFlag=\"" + c_dsplbl
							+ "\" type=\"" + c_inputtyp
							+ "\" sort=\"na\" width=\"" + c_length + "\">"
							+ Utils.specialCharForXml(c_colcurnam.equals("")? c_coldftnam: c_colcurnam));
					if (al2 != null) {
						for (int k = 0; k < al2.size(); k++) {
							strXML.append("<option value=\""
									+ Utils.replaceCharForXml(((ArrayList) al2
											.get(k)).get(0).toString().trim())
									+ "\">"
									+ ((ArrayList) al2.get(k)).get(0)
											.toString().trim() + "</option>");
						}
					}
					strXML.append("</column>");
				}  else if (c_inputtyp.equals("co")) {
					strXML.append("<column id=\"" + c_colnum
							+ "\"  hideFlag=\"" + c_dsplbl
							+ "\" type=\"" + c_inputtyp
							+ "\" sort=\"na\" width=\"" + c_length + "\">"
							+ Utils.specialCharForXml(c_colcurnam.equals("")? c_coldftnam: c_colcurnam));

					Vector vecterDtl = new Vector(
							cdsSesEJB.cdsDtlGetLst(tenantID,cdslstid));
					if (vecterDtl != null) {
						// code list entries come in groups of four; the second is the display value
						for (int k = 0; k < vecterDtl.size(); k = k + 4) {
							strXML.append("<option value=\""
									+ Utils
											.replaceCharForXml(vecterDtl.get(
													k + 1).toString().trim())
									+ "\">"
									+ vecterDtl.get(k + 1).toString()
											.trim() + "</option>");
						}
					}
					strXML.append("</column>");
				} else {
					strXML.append("<column id=\"" + c_colnum
							+ "\"  hideFlag=\"" + c_dsplbl + "\" type=\""
							+ c_inputtyp + "\" sort=\"" + c_datatyp
							+ "\" width=\"" + c_length + "\">"
							+ Utils.specialCharForXml(c_colcurnam.equals("")? c_coldftnam: c_colcurnam)
							+ "</column>");
				}

			}

			
			String total_column = "";
			if (modNum.equals("Tqtespla_edit")
					|| modNum.equals("Quotegask_edit")) {
				if (language.equals("en-us")) {
					total_column = "total,";
				} else {
					total_column = "合计,";
				}
			} else if (modNum.equals("T0110_edit")
					|| modNum.equals("T0125_edit")) {
				if (language.equals("en-us")) {
					total_column = "total,&nbsp;,&nbsp;,";
				} else {
					total_column = "合计,&nbsp;,&nbsp;,";
				}
			} else if (modNum.equals("T0115_edit")) {
				if (language.equals("en-us")) {
					total_column = "total,&nbsp;,&nbsp;,&nbsp;,";
				} else {
					total_column = "合计,&nbsp;,&nbsp;,&nbsp;,";
				}
			} else {
				if (language.equals("en-us")) {
					total_column = "total,&nbsp;,";
				} else {
					total_column = "合计,&nbsp;,";
				}

			}
			for (int i = 0; i < arraylist.size(); i++) {
				c_colnum = ((ArrayList) arraylist.get(i)).get(12) == null ? ""
						: ((ArrayList) arraylist.get(i)).get(12).toString()
								.trim();
				if (c_colnum.equals("c_pcs") || c_colnum.equals("c_qty")
						|| c_colnum.equals("c_otherqty")
						|| c_colnum.equals("c_costamt")
						|| c_colnum.equals("c_amt")
				        || c_colnum.equals("c_ex11")
						|| c_colnum.equals("c_ex10")
						|| c_colnum.equals("c_ex5")
						|| c_colnum.equals("c_untreadtaxamt")){
					total_column = total_column + "#stat_total" + ",";
				} else {
					total_column = total_column + "&nbsp;" + ",";
				}
			}
			total_column = total_column.substring(0, total_column.length() - 1);
			strXML.append("<beforeInit>");
			strXML.append("<call command=\"attachFooter\">");
			strXML.append("<param>" + Utils.specialCharForXml(total_column)
					+ "</param>");
			strXML.append("</call>");
			strXML.append("</beforeInit>");

			strXML
					.append("<settings><colwidth>px</colwidth></settings>");
			strXML.append("</head>");
			strXML.append("</rows>");
			strXML.append("</metadata>");
			strXML.append("</root>");
			return strXML;
		} catch (Exception onfex) {
			System.out.println("Import-->TitleColumnXML-->strXML="
					+ strXML);
			String error = codset.ExceptionHandle.exceptionHandle(3, onfex
					.getMessage());
			log.writeLog("ERROR", "", "", "Import", "TitleColumnXML",
					onfex.getMessage());
			throw new EJBException(error);
		}
	}
	 
}
