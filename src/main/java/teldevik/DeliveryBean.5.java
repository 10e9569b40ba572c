package teldevik;
import common.db.DBManipulation1;
import common.log.Logger;
import common.utils.Utils;

import enterepknl.CdsSesEJBBean;
import enterepknl.ModSesBean;
import enterepknl.OptSesEJBBean;
import enterepknl.UsrPrmSesEJBBean;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import javax.ejb.EJBException;

/**
 * Builds the delivery-from-sale-order form and grid XML. The collaborators are fields that must be
 * assigned before any method is called.
 */
public class DeliveryBean {
	OptSesEJBBean optSesEJB = null;
	ModSesBean modSes = null;
	UsrPrmSesEJBBean usrPrmSesEJB = null;
	CdsSesEJBBean cdsSesEJB = null;
	Sale sale = null;
	static Logger log = new Logger();
	
	/**
	 * 外贸业务单-一次性出库-----根据销售单编号取销售单明细
	 * 
	 * @param tenantID
	 * @param modNum
	 * @param mununum 销售单编号
	 * @param usr_id
	 * @param seqnos 销售单子表当前销售序号字符串
	 * @return
	 */
	public StringBuffer getOneInstockBySale(String tenantID,String modNum,String mununum,String usr_id,String seqnos)
	{
		StringBuffer strXML = new StringBuffer("");
		Vector vc = null;
		HashMap hm = null;
		String[] colnum_sql = null;
		String root = "";
		try {
			modNum = Utils.nullToDefault(modNum, "Delivery_edit");
			tenantID = Utils.getTenantID(tenantID);
			mununum = Utils.nullToSpace(mununum);
			seqnos = Utils.nullToSpace(seqnos); 
			// A per-user setting. Only the value T lets price and amount columns be shown further
			// down.
			String amtflag = usrPrmSesEJB.getOneModprm(usr_id, "Delivery","c_amt");
			amtflag = Utils.nullToSpace(amtflag);
			usr_id = Utils.nullToSpace(usr_id);
			strXML.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
			strXML.append("<root>");
			//主表信息
			vc = sale.getOneManufactureh(tenantID, mununum);//查找一条订货记录
			String clsnum = vc.get(47).toString().trim();//品名类别编号
			clsnum = Utils.nullToSpace(clsnum);
			String showclsnum = optSesEJB.getOptVal(tenantID, "CATEGORYGROUPFLAG");// 取工厂品名类别标志
			showclsnum = Utils.nullToDefault(showclsnum, "N");
			// When category grouping is on, the order's category becomes the root passed to
			// getColPrpViaModNum, so the grid columns depend on the category.
			if (showclsnum.equals("Y")) {
				root = clsnum;
			}
			List clsnum_list = modSes.getclsList(tenantID);
			strXML.append("<metadata category=\"form\">"); 
			strXML.append("<item name=\"manunum\">" + Utils.specialCharForXml(mununum) + "</item>");
			strXML.append("<item name=\"gesnum\">" + Utils.specialCharForXml(vc.get(3).toString().trim()) + "</item>");
			strXML.append("<item name=\"gesnam\">" + Utils.specialCharForXml(vc.get(23).toString().trim()) + "</item>");
			
			strXML.append("<item name=\"compnum\">" + Utils.specialCharForXml((vc.get(26)==null?"":vc.get(26).toString().trim())) + "</item>");
			strXML.append("<item name=\"rmbamt\">" + Utils.specialCharForXml(vc.get(39) ==null?"":vc.get(39).toString().trim()) + "</item>");
			strXML.append("<item name=\"remark\">" + Utils.specialCharForXml(vc.get(14) ==null?"":vc.get(14).toString().trim()) + "</item>");
			
			
			// 品名类别列表每3项为一组：编号、名称、…
			if (clsnum_list != null && clsnum_list.size() > 0)
			{
				// The category list is read in steps of three. i is the code and i+1 is the
				// displayed name, and the order's own category is marked selected.
				for (int i = 0; i < clsnum_list.size(); i =i+3) {
					if(clsnum_list.get(i).toString().trim().equals(clsnum))
					{
						strXML.append("<item name=\"clsnum\" selected=\"selected\" value=\""+Utils.replaceCharForXml(clsnum_list.get(i).toString().trim())+"\" >"+Utils.specialCharForXml(clsnum_list.get(i+1).toString().trim())+" </item>");
					}
					else
					{
						strXML.append("<item name=\"clsnum\"  value=\""+Utils.replaceCharForXml(clsnum_list.get(i).toString().trim())+"\" >"+Utils.specialCharForXml(clsnum_list.get(i+1).toString().trim())+" </item>");
					}
				}
			}
			strXML.append("</metadata>");
			//子表信息
			Vector jbdw = new Vector(cdsSesEJB.cdsDtlGetLst(tenantID, "0022"));//根据模块编号取得数据常用字典明细表信息
			Vector bzdw = new Vector(cdsSesEJB.cdsDtlGetLst(tenantID, "0074"));//根据模块编号取得数据常用字典明细表信息
			strXML.append("<metadata category=\"grid\">");
				ArrayList arraylist = modSes.getColPrpViaModNum(tenantID, modNum, "c_qryord", "", "", root);
				String c_colnum = "";// 原始字段名
				String c_coldftnam = ""; // 字段名初始化值
				String c_colcurnam = ""; // 字段当前值
				String c_dsplbl = "";// 属性不显示
				String c_inputtyp = "";// 输入类型
				String c_datatyp = "";// 字段类型
				String c_editflg = "";// 能编辑标志
				String c_length = "";// 字段长度
				String c_colenam="";
				// ---*******多语言支持--*-********
				String language = optSesEJB.getOptUsrSet(tenantID, usr_id, "LANGUAGEFLG");
				   language = Utils.nullToDefault(language, "zh-cn");
				colnum_sql = new String[arraylist.size()];
				strXML.append("<rows name=\"grid1\">");
				
				strXML.append("<head>");
				// Fixed header labels are Chinese only for zh-cn. Configured column names switch
				// to English only for en-us with a non-empty English name, so other languages mix
				// English fixed labels with default names.
				if (language.equals("zh-cn")) {						
					strXML.append("<column type=\"cntr\" id=\"cntr\" align=\"center\" sort=\"na\" width=\"40\">序号</column>");				
					strXML.append("<column type=\"ch\" id=\"chk\" align=\"center\" sort=\"na\" width=\"25\">#master_checkbox</column>");
					strXML.append("<column type=\"ro\" id=\"c_orseqno\" align=\"center\" hideFlag=\"true\" width=\"35\">原始序号</column>");
				}else{
					strXML.append("<column type=\"cntr\" id=\"cntr\" align=\"center\" sort=\"na\" width=\"40\">Serial number</column>");				
					strXML.append("<column type=\"ch\" id=\"chk\" align=\"center\" sort=\"na\" width=\"25\">#master_checkbox</column>");
					strXML.append("<column type=\"ro\" id=\"c_orseqno\" align=\"center\" hideFlag=\"true\" width=\"35\">The original serial number</column>");
				}
				for (int i = 0; i < arraylist.size(); i++) {
					c_colnum = (((ArrayList) arraylist.get(i)).get(12) == null ? ""	: ((ArrayList) arraylist.get(i)).get(12).toString().trim());			
					c_coldftnam = (((ArrayList) arraylist.get(i)).get(1) == null ? "": ((ArrayList) arraylist.get(i)).get(1).toString().trim());
					c_colcurnam = (((ArrayList) arraylist.get(i)).get(2) == null ? "": ((ArrayList) arraylist.get(i)).get(2).toString().trim());
					//多语言
					c_colenam=(((ArrayList) arraylist.get(i)).get(21) == null ? "": ((ArrayList) arraylist.get(i)).get(21).toString().trim());
					
					c_dsplbl = (((ArrayList) arraylist.get(i)).get(3) == null ? "": ((ArrayList) arraylist.get(i)).get(3).toString().trim());
					c_inputtyp = (((ArrayList) arraylist.get(i)).get(15) == null ? "": ((ArrayList) arraylist.get(i)).get(15).toString().trim());
					c_datatyp = (((ArrayList) arraylist.get(i)).get(16) == null ? "": ((ArrayList) arraylist.get(i)).get(16).toString().trim());
					c_editflg = (((ArrayList) arraylist.get(i)).get(17) == null ? "": ((ArrayList) arraylist.get(i)).get(17).toString().trim());
					// Width falls back to 120 when the setting is null or empty.
					c_length = (((ArrayList) arraylist.get(i)).get(18) == null ? "120": ((ArrayList) arraylist.get(i)).get(18).toString().trim());
					c_length=(c_length.equals("")?"120":c_length);
					
					if(c_colnum.equals("c_goonam"))
					{
						// Only the selected column name changes here. The grid column id written
						// below stays c_goonam.
						colnum_sql[i] = "c_gooname";//***特别注意将 c_goonam 转换为 c_gooname
					}else if(c_colnum.equals("c_leavedate"))//离开日期
					{
						// Leave date comes from the sale header of the same order. Single quotes
						// in the order number are doubled to keep the literal intact.
						colnum_sql[i]="( select c_leavedate from tbt_saleh where c_manunum = '"+mununum.replace("'", "''")+"') as c_leavedate";
					}else
					{
						colnum_sql[i] = c_colnum;
					}
					//隐藏字段，true为隐藏，false为显示
					if (c_dsplbl.equals("Y"))
						c_dsplbl = "false";
					else
						c_dsplbl = "true";
					//没有金额权限(T)时，隐藏单价和金额列
					if(amtflag.equals("T")==false && (c_colnum.equals("c_otherprice")||c_colnum.equals("c_amt")))
					{
						c_dsplbl = "true";
					}
					// 定义grid如何显示
					if (c_editflg.equals("Y")) {
						if (c_inputtyp.equals("S")) {
							c_inputtyp = "co";// 下拉框
						} else if (c_inputtyp.equals("T"))// 可输入文本框
						{
							c_inputtyp = "txt";
						} else if (c_inputtyp.equals("D")) {
							c_inputtyp = "calendar";
						} else if (c_inputtyp.equals("C")) {
							c_inputtyp = "ch";// 选择框
						} else if (c_inputtyp.equals("R")) {
							c_inputtyp = "ra";//单选按钮
						} else if (c_inputtyp.equals("I")) {
							c_inputtyp = "img";//图片显示
						} else 
						{
							c_inputtyp = "ed";// 输入文本框
						}
					} else {
						c_inputtyp = "ro";
					}
					if(language.equals("en-us")&&!c_colenam.equals(""))
					{
						c_colcurnam=c_colenam;
					}
					// 字段类型判断{int}{str}
					if (c_datatyp.equals("N"))
						c_datatyp = "int";
					else
						c_datatyp = "str";
					if(c_colnum.equals("c_otherunit")||c_colnum.equals("c_unit"))//单位从下拉框取值
					{
						strXML.append("<column id=\"" + c_colnum + "\" hideFlag=\"" + c_dsplbl + "\" type=\"" + c_inputtyp + "\" sort=\"na\" width=\"" + c_length + "\">"	+ Utils.specialCharForXml((c_colcurnam.equals("") ? c_coldftnam : c_colcurnam)));
						if (jbdw.size() > 0) {
							// Unit dictionary entries come in groups of four. Entry j+1 is used as
							// both the option value and its label.
							for (int j = 0; j < jbdw.size(); j = j + 4) {
				                strXML.append("<option value=\""+Utils.replaceCharForXml(((String)jbdw.get(j + 1)).trim())+"\">" + Utils.specialCharForXml(((String) jbdw.get(j + 1)).trim())+"</option>");
							}
						}
						strXML.append("</column>");
					}else if(c_colnum.equals("c_pcs"))//包装数量
					{
						strXML.append("<column id=\"" + c_colnum + "\" hideFlag=\"" + c_dsplbl + "\" type=\"uint\" sort=\"" + c_datatyp + "\" width=\"" + c_length + "\">"	+ Utils.specialCharForXml((c_colcurnam.equals("") ? c_coldftnam : c_colcurnam)) + "</column>");
					}else if(c_colnum.equals("c_clsnam"))//类别栏目用slink类型
					{
						strXML.append("<column id=\"" + c_colnum + "\"  hideFlag=\"" + c_dsplbl  + "\" type=\"slink\" sort=\"" + c_datatyp + "\" width=\"" + c_length  + "\">" + Utils.specialCharForXml(c_colcurnam.equals("") ? c_coldftnam: c_colcurnam) + "</column>");
					}else if(c_colnum.equals("c_packunit"))// 包装单位从下拉框取值
					{
						strXML.append("<column id=\"" + c_colnum + "\"  hideFlag=\"" + c_dsplbl + "\" type=\"" + c_inputtyp + "\" sort=\"na\" width=\"" + c_length + "\">"	+ Utils.specialCharForXml((c_colcurnam.equals("") ? c_coldftnam : c_colcurnam)));
						if (bzdw.size() > 0) {
							for (int k = 0; k < bzdw.size(); k = k + 4) {
				                strXML.append("<option value=\""+Utils.replaceCharForXml(((String)bzdw.get(k + 1)).trim())+"\">" + Utils.specialCharForXml(((String) bzdw.get(k + 1)).trim())+"</option>");
							}
						}
						strXML.append("</column>");
					} else {
					strXML.append("<column id=\"" + c_colnum + "\"  hideFlag=\"" + c_dsplbl	+ "\" type=\"" + c_inputtyp + "\" sort=\"" + c_datatyp + "\" width=\"" + c_length + "\">"
							+ Utils.specialCharForXml((c_colcurnam.equals("") ? c_coldftnam : c_colcurnam))	+ "</column>");
					}
				}
				strXML.append("<settings><colwidth>px</colwidth></settings>");
				// 合计
				String hjL = "合计,&nbsp;,&nbsp;,";
				for (int i = 0; i < arraylist.size(); i++) {
					c_colnum = (((ArrayList) arraylist.get(i)).get(12) == null ? ""	: ((ArrayList) arraylist.get(i)).get(12).toString().trim());
					if (c_colnum.equals("c_pcs")||c_colnum.equals("c_qty")||c_colnum.equals("c_otherqty")||c_colnum.equals("c_amt")) 
					{
						hjL += "#stat_total," ;
					} else {
						hjL += "&nbsp;,";
					}
				}
				// Drops the trailing comma. The footer starts with three entries for the counter,
				// checkbox and c_orseqno columns, then has one entry per configured column, in the
				// same order as the head.
				hjL = hjL.substring(0, hjL.lastIndexOf(","));
				strXML.append("<beforeInit><call command=\"attachFooter\"><param>" + Utils.specialCharForXml(hjL) + "</param></call></beforeInit>");
				strXML.append("</head>");
				hm = getOneManufactured(tenantID, mununum,colnum_sql,seqnos);
				Vector vcd = null;
				if(hm != null){
					vcd = (Vector)hm.get("vct");	
				}
				int cnt = Integer.parseInt((String)hm.get("allCount"));
				// With no eligible lines, the grid still carries its head and footer but no rows.
				if(cnt > 0){
					for (int i = 0; i < vcd.size(); i++) {
						Date date =new Date(); 
						ArrayList al = (ArrayList) vcd.get(i);
						// Row ids are the current millisecond time plus the row index. Time never
						// goes backwards and the index grows, so ids within one response are
						// strictly increasing.
						strXML.append("<row id=\"" + String.valueOf(date.getTime()+i) + "\">");
						strXML.append("<cell></cell>");//序号
						strXML.append("<cell>0</cell>");//选择框
						strXML.append("<cell>"+al.get(0).toString().trim()+"</cell>");//顺序号c_seqno
						// Cell j comes from colnum_sql[j-1], since al.get(0) is the sequence
						// number already written to the hidden c_orseqno cell.
						for (int j = 1; j < al.size(); j++) {
							if (colnum_sql[j-1].equals("c_clsnam") ) {
								strXML.append("<cell>"+ Utils.specialCharForXml(al.get(j) == null ? "" : (al.get(j).toString().trim() + "^seleCls")) + "</cell>");
							}else if (colnum_sql[j-1].equals("c_clsnam")) {
								strXML.append("<cell>" + Utils.specialCharForXml(al.get(j) == null ? "" : (al.get(j).toString().trim() + "^seleCls")) + "</cell>");
							} else if(colnum_sql[j-1].equals("c_shipdate")||colnum_sql[j-1].equals("c_leavedate"))//如果是日期
							{
								String temp = (al.get(j) == null ? "" : al.get(j).toString().trim());
								// This timestamp stands for "no date" and is shown as an empty
								// cell.
								if(temp.equals("1900-01-01 00:00:00.0")){ temp="";}
								strXML.append("<cell>" + Utils.emptyStrReturn10LengthTimestamp(temp) + "</cell>");
							}else {
								strXML.append("<cell>" + Utils.specialCharForXml(al.get(j) == null ? "" : al.get(j).toString().trim()) + "</cell>");
							}
						}
						strXML.append("</row>");
					}
				} 
			strXML.append("</rows>");
			strXML.append("</metadata>");
			strXML.append("</root>");
			return strXML;
		} catch (Exception ex) {
			ex.printStackTrace();
			throw new EJBException(ex.getMessage());
		}
	}
	/**
	 * 外贸业务单-一次性出库-----根据销售单编号取销售单明细
	 * 
	 * @param tenantID
	 * @param mununum 销售单编号
	 * @param colnum_sql 要查询的字段
	 * @param seqnos 销售单子表序号字符串，以逗号分隔
	 * @return 明细(vct)及记录数(allCount)
	 */
	public HashMap getOneManufactured(String tenantID,String mununum,String colnum_sql[],String seqnos) {
		HashMap hm = new HashMap();
		DBManipulation1 dbManipulation = null;
		String colnum = "c_seqno,";
		String whrseqno="";
		String[] tempseqno = null;
		// An empty seqnos applies no sequence filter, so every eligible line of the order is
		// returned. For "3, 5" the filter becomes " and c_seqno in('3','5')".
		if(!seqnos.equals("")){
			String temno = "";
			tempseqno = seqnos.split(",");
			for(int i=0;i<tempseqno.length;i++){
				temno += "'"+tempseqno[i].trim().replace("'", "''")+"',";
			}
			temno = temno.substring(0,temno.length()-1);
			whrseqno = " and c_seqno in("+temno+")";
		}
		int count = 0;
		ArrayList al_Tmp = new ArrayList();
		ArrayList al_Tmp2 = new ArrayList();
		Vector vct = new Vector();
		String strSql = "";
		
		String instockcontrol = "";
		String strwhere = "";
		try {
			dbManipulation = new DBManipulation1("usr" + tenantID);
			instockcontrol = optSesEJB.getOptVal(tenantID, "INSTOCKCONTROL");
			if(instockcontrol==null)
			{
				instockcontrol = "N";
			}
			if(instockcontrol.equals("Y"))
			{
				strwhere = " and c_conclusion='1'"; 
			}
			String precision = optSesEJB.getOptVal(tenantID, "ITEMPRICEDECDIGITS");//取得物料单价小数位数
			if(precision == null)
			{
				precision = "2";
			}
			int precision1 = Integer.parseInt(precision);
			String qtydecd = optSesEJB.getOptVal(tenantID, "ITEMQTYDECDIGITS");//取得物料数量小数位数
			if(qtydecd==null || qtydecd.trim().equals(""))
			{
				qtydecd = "2";
			}
			int qtydecd1 = Integer.parseInt(qtydecd.trim());
			
			if(colnum_sql != null){
				for(int i=0; i<colnum_sql.length; i++){
					// Quantity columns show the remaining amount, ordered minus already in stock.
					// The c_amt and c_pcs expressions read the otherqty alias built here.
					if(colnum_sql[i].trim().equals("c_otherqty"))
						colnum+="(isnull(c_otherqty,0)-isnull(c_instockqty,0)) as otherqty,";
					else if(colnum_sql[i].trim().equals("c_qty"))
						colnum+="(isnull(c_qty,0)-isnull(c_instockqty,0)) as qty,";
					else if(colnum_sql[i].trim().equals("c_amt"))
						colnum+="Cast((isnull(otherqty,0))*isnull(c_otherprice,0) as float) as amt,";
					else if(colnum_sql[i].trim().equals("c_pcs"))
						colnum+="Cast(if(isnull(c_packsize,0))=0 then '0' else if round((isnull(otherqty,0)/c_packsize),0) < isnull((isnull(otherqty,0)/c_packsize),0) then round((isnull(otherqty,0)/c_packsize),0)+1 else round((isnull(otherqty,0)/c_packsize),0) endif endif as int) as pcs,";
					else
						colnum+=colnum_sql[i]+",";
				}
			}
			// colnum always holds at least "c_seqno,", so the last comma always exists and is
			// removed.
			if(colnum.lastIndexOf(",")!=-1){
				colnum = colnum.substring(0,colnum.lastIndexOf(","));
			}
			// Only lines still having quantity left to deliver are returned. When INSTOCKCONTROL
			// is Y, lines must also have c_conclusion='1'.
			strSql = "select "+colnum+" from tbt_saled  where c_mununum = '"+String.valueOf(mununum).replace("'", "''")+"' "+whrseqno+" and isnull(c_otherqty,0) > isnull(c_instockqty,0)"+strwhere;
			// The expected column count is one more than colnum_sql because c_seqno is always
			// selected first. Row index i+1 therefore lines up with colnum_sql[i].
			al_Tmp = dbManipulation.execSQL(strSql, colnum_sql.length + 1);
			for (Iterator it = al_Tmp.iterator(); it.hasNext();) {
				String strTmp = "";
				al_Tmp2 = (ArrayList) it.next();
				ArrayList al_Tmp3 = new ArrayList();
				al_Tmp3.add(al_Tmp2.get(0) == null ? "" : al_Tmp2.get(0).toString().trim());
				for (int i = 0; i < colnum_sql.length; i++) {
					strTmp = (String) (al_Tmp2.get(i + 1) == null ? "" : al_Tmp2.get(i + 1).toString().trim());
					if (colnum_sql[i].trim().equals("c_cost")||colnum_sql[i].trim().equals("c_otherprice")) {
						//*****设置物料单价指数转换为小数精度
						if(strTmp==null||strTmp.equals(""))
							strTmp = "0.00";
						strTmp = Utils.specialChar(strTmp);
						BigDecimal bigcost = new BigDecimal(strTmp);
						// An empty price becomes zero. ROUND_HALF_DOWN at the configured digits
						// turns 1.235 into 1.23 and 1.236 into 1.24 when the precision is 2.
						bigcost=bigcost.setScale(precision1, BigDecimal.ROUND_HALF_DOWN);
						al_Tmp3.add(bigcost);
					} else  if(colnum_sql[i].trim().equals("c_otherqty")
							||colnum_sql[i].trim().equals("c_qty")
							||colnum_sql[i].trim().equals("c_packsize")){
						//*****设置订货数量指数转换为小数精度
						if(strTmp==null||strTmp.equals(""))
							strTmp = "0.00";
						strTmp = Utils.specialChar(strTmp);
						BigDecimal bigqty = new BigDecimal(strTmp);
						bigqty=bigqty.setScale(qtydecd1, BigDecimal.ROUND_HALF_DOWN);
						al_Tmp3.add(bigqty);
					}else{
						al_Tmp3.add(strTmp);
					}
				}
				vct.add(al_Tmp3);
				// count always equals vct.size(). The caller reads it as the string allCount.
				count++;
			}
			
		} catch (Exception ex) {
			System.out.println("strSql=" + strSql);
			log.writeLog("ERROR", "", "", "InstockBean", "getOneManufactured", ex.getMessage());
			throw new EJBException(ex.getMessage());
		} finally {
			try
			{
				// Any failure while disconnecting, including when the connection was never opened,
				// is ignored so the original exception reaches the caller.
				dbManipulation.disConnect();
			}
			catch(Exception ex)
			{
				ex = null;
			}
		}

		hm.put("vct", vct);
		hm.put("allCount", String.valueOf(count));
		return hm;
	}
}
