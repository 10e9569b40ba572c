package teldevik;

import codset.CodSetSesBean;

import codsetf.CodSetSesFBean;

import common.db.DBConnectionManager;
import common.db.DBManipulation1;
import common.log.Logger;
import common.utils.Utils;

import document.DocumentSesBean;

import enterbean.BillNum;
import enterbean.EntAsp;

import enterepknl.CdsSesEJBBean;
import enterepknl.ModSesBean;
import enterepknl.MsgSesEJBBean;
import enterepknl.OptSesEJBBean;
import enterepknl.UsrPrmSesEJBBean;

import enterepusr.EntUsrSesBean;

import foreignbean.Cursys;
import foreignbean.Hscod;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Vector;

import javax.ejb.EJBException;
import javax.naming.InitialContext;

import salmng.ExceptionHandle;

import trade.baseinfo.TradeflowregBean;

/**
 * Builds the XML for the new letter-of-credit page, checks whether a credit number exists and
 * stores a new credit with its details.
 */
public class Credit {
	static Logger log = new Logger();	//日志组件
	DBConnectionManager manager = DBConnectionManager.getInstance();
	ModSesBean modSes = null;
	OptSesEJBBean optSesEJB = null;	//选项业务处理器
	UsrPrmSesEJBBean usrPrmSesEJB = null;	//用户权限业务处理器
	TradeflowregBean tradeflowregBean = null;	//贸易流程业务处理器
	DocumentSesBean documentSes = null;
	CdsSesEJBBean cdsSesEJB = null;	
	EntUsrSesBean entUsrSes = null;
	CodSetSesBean codSetSes = null;
	CodSetSesFBean codSetSesF = null;
	MsgSesEJBBean msgSesEJB = null;
	String EntsoftPath = EntAsp.getEntsoftPath("DBA");

	/**
	 * Construction failures are only logged, so the object is still returned.
	 */
	public Credit() {
		try {
			new InitialContext();

			modSes = new ModSesBean();
			
			usrPrmSesEJB = new UsrPrmSesEJBBean();
			tradeflowregBean = new TradeflowregBean();
			optSesEJB = new OptSesEJBBean();
			documentSes = new DocumentSesBean();
			cdsSesEJB = new CdsSesEJBBean();
			entUsrSes = new EntUsrSesBean();	
			// 下拉列表的加载
			cdsSesEJB = new CdsSesEJBBean();
			codSetSes = new CodSetSesBean();
			//提醒
			msgSesEJB =  new MsgSesEJBBean();
		} 
		catch (Exception e) {
			log.writeLog("ERROR", "", "", "Import", "Import()", e.getMessage());
		}
	}

	/**
	 * 增加页面跳转至新增信用证申请功能页面
	 * @param dbURL		租户id值　地址
	 * @param modNum	模块编号
	 * @param usr_id	用户id值
	 * @param usrName	用户名称
	 * @return strXML   增加页面		
	 * @throws javax.ejb.EJBException
	 */
	public StringBuffer addOneNewCredit(String dbURL, String modNum, String usr_id, String usrName) throws EJBException {
		StringBuffer strXML = new StringBuffer("");
		String applydate = ""; // 申请日期
		String givedate = ""; // 开证日期
    	String colnum_sql[] = null;	//字段编号 -- sql传递参数
		// 取流水号
		String creditnum = ""; // 信用证号
		String readflag = "N";
		String stockdatasource = "Credit";
		try {
			// A null module number falls back to "Credit", which also selects the grid columns
			// below.
			modNum = Utils.nullToDefault(modNum,"Credit");
			dbURL = Utils.getTenantID(dbURL);
			
			usr_id = Utils.nullToDefault(usr_id,"");
			usrName = Utils.nullToDefault(usrName,"");

			Vector vc = BillNum.getBillNumSe("Credit");
			// Index 0 of the bill-number vector is the read flag and index 1 is the generated
			// credit number.
			creditnum = (String) vc.get(1);
			readflag = (String) vc.get(0);
			
			//取得库存数据来源	
			stockdatasource = optSesEJB.getOptVal(dbURL, "STOCKDATASOURCE");		
			// A missing STOCKDATASOURCE option falls back to "Credit".
			stockdatasource = Utils.nullToDefault(stockdatasource, "Credit");
			
			Date date = new Date();
			// applydate and givedate are both today's date in yyyy-MM-dd form.
			SimpleDateFormat sdFormat = new SimpleDateFormat("yyyy-MM-dd");	//与新增信用证申请数据库中一致
			applydate = sdFormat.format(date);
			givedate = sdFormat.format(date);
			
			ArrayList usrLst = new ArrayList(usrPrmSesEJB.getUsrLstActive(dbURL));
			Vector jgtk = new Vector(cdsSesEJB.cdsDtlGetLst(dbURL, "0064"));
			Vector kzyh = new Vector(cdsSesEJB.cdsDtlGetLst(dbURL, "0086"));
			Vector tzh = new Vector(cdsSesEJB.cdsDtlGetLst(dbURL, "0087"));

			Vector vusr_GDY = usrPrmSesEJB.getUsrLstByWhere(dbURL, "  and c_gdyflg = 'Y' ");

			// 读取模板
			HashMap hmPrint = null;
			ArrayList alPrint = null;
			String datasource = "import";
			int incount = 0;
			hmPrint = documentSes.getDocumentTempletList(datasource);
			if (hmPrint != null) {
				alPrint = (ArrayList) hmPrint.get("Record");
			}
			if (alPrint != null) {
				incount = alPrint.size();
			}

			// 获取加载模块权限。
			Vector vectorRight = null;
			vectorRight = new Vector(usrPrmSesEJB.getHavRgtMod(dbURL, usr_id));
			String strModid = "";
			if (vectorRight != null) {
				for (int i = 0; i < vectorRight.size(); i++) {
					if (i == 0) {
						strModid = ((String) vectorRight.get(i)).trim();
					} else {
						strModid = strModid + ";"+ ((String) vectorRight.get(i)).trim();
					}
				}
			}

			HashMap hmAllmodprm = null;
			HashMap hmModprm = null;

			String isMAdd = "";
			String isIAdd = "";
			String isSAdd = "";
			String amtflag = "";

			hmAllmodprm = usrPrmSesEJB.getAllModprm(usr_id);

			if (hmAllmodprm != null) {
				hmModprm = (HashMap) hmAllmodprm.get("Credit");
			}
			if (hmModprm != null) {
				amtflag = (String) hmModprm.get("c_amt");
				amtflag = Utils.nullToDefault(amtflag, "F");
			} 
			
			//比较当前访问用户是不是系统管理员
			String sysflag = "N";
			// The user counts as administrator only if his id, trimmed, matches a member of the
			// systemadmin group.
			Vector v = (Vector) usrPrmSesEJB.getSubPrmGrpOrUsrDtl(dbURL,  "systemadmin", new Character('U'));
			for (int h = 0; h < v.size(); h++) {
				if (v.get(h).toString().trim().equals(usr_id)) {
					sysflag = "Y";
					break;
				}
			}					
			
			// 取得必输栏位，用于在页面上标记必输项
			HashMap UpdMap = null ;
			ArrayList aUpdlist = null;
			UpdMap = modSes.excQryEx("CreditH");		
			if (UpdMap != null){
				aUpdlist = (ArrayList)UpdMap.get("result");		
			}
			
			strXML.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>"); // XML首标签
			strXML.append("<root>");
			strXML.append("<metadata category=\"page\">");
			strXML.append("<item name=\"title\">新增信用证申请</item>");
			strXML.append("</metadata>");
			strXML.append("<setting>");
			strXML.append("<item name=\"readflag\">" + readflag+ "</item>");
			strXML.append("<item name=\"status\">" + String.valueOf(1)	+ "</item>");
			strXML.append("<item name=\"addflag\">T</item>");
			strXML.append("<item name=\"updflag\">T</item>");
			// 管理员选项
			strXML.append("<item name=\"dptadminfalg\">M</item>");
			strXML.append("<item name=\"isUpdptNum\">Y</item>"); // 是否更新部门合同号
			strXML.append("<item name=\"dptFlag\">Y</item>");
			strXML.append("<item name=\"datasource\">" + "Credit"+ "</item>");
			strXML.append("<item name=\"documentnum\"></item>");
			strXML.append("<item name=\"incount\">" + incount + "</item>");
			strXML.append("<item name=\"documentname\"></item>");
			strXML.append("<item name=\"isEdFlag\">N</item>");
			strXML.append("<item name=\"IsCrestedFlag\">N</item>");
			strXML.append("<item name=\"IsCresteShipdFlag\">N</item>");
			strXML.append("<item name=\"isMAdd\">" + isMAdd + "</item>");
			strXML.append("<item name=\"isIAdd\">" + isIAdd + "</item>");
			strXML.append("<item name=\"isSAdd\">" + isSAdd + "</item>");
			strXML.append("<item name=\"sysflag\">" + sysflag + "</item>");
			//是否存在对应的开证明细
			strXML.append("<item name=\"strexistM\">N</item>");
			strXML.append("<item name=\"strexistS\">N</item>");
			strXML.append("<item name=\"stfnum\">" + usr_id + "</item>");
			// 取得库存数据来源
			strXML.append("<item name=\"stockdatasource\">"+ Utils.specialCharForXml(stockdatasource) + "</item>");		
			strXML.append("</setting>");
			strXML.append("<metadata category=\"form\" name=\"base-form\">");
			strXML.append("<item name=\"creditnum\" required = \"true\" >"+ creditnum + "</item>");
			strXML.append("<item name=\"credit\"></item>");
			strXML.append("<item name=\"banknum\"></item>");
			strXML.append("<item name=\"confirmation\"></item>");
			strXML.append("<item name=\"loop\"></item>");
			strXML.append("<item name=\"applydate\">" + applydate + "</item>"); 

			// 币制下拉列表
			Cursys cursysC = new Cursys();
			ArrayList alcursys = null;
			HashMap hmC = null;
			hmC = cursysC.getCursysList();
			if (hmC != null) {
				alcursys = (ArrayList) hmC.get("partRecord");
			}			
			String exrate="";
			String vCurSys = "";
			//根据alcursys中的各个值创建下拉列表
			if (alcursys != null && alcursys.size() > 0) {
				for (int k = 0; k < alcursys.size(); k++) {
					if (((ArrayList)alcursys.get(k)).get(0) == null) {
						vCurSys = "";
					} else {
						vCurSys = ((ArrayList)alcursys.get(k)).get(0).toString().trim();
					}	
					//判断币制是不是美元
					if(vCurSys.equalsIgnoreCase("USD")){
						strXML.append("<item name=\"cursys\" "+" selected=\"selected\" "+" value=\""
								+ Utils.replaceCharForXml(vCurSys) + "\" >" 
								+ Utils.specialCharForXml(vCurSys) + "</item>");
							
						// Every currency option is paired with a CurSys_ExRate item from column 4
						// of the same row.
						strXML.append("<item name=\"CurSys_ExRate\" "+" force=\"true\""+" selected=\"selected\""+" value=\""	+ Utils.replaceCharForXml(((ArrayList)alcursys.get(k)).get(4).toString().trim()) + "\">"+ "</item>");
						exrate = ((ArrayList)alcursys.get(k)).get(4).toString().trim();	
					}else{						
					strXML.append("<item name=\"cursys\""+" value=\""
							+ Utils.replaceCharForXml(vCurSys) + "\" >" 
							+ Utils.specialCharForXml(vCurSys) + "</item>");
					strXML.append("<item name=\"CurSys_ExRate\""+" force=\"true\""+" value=\""	+ Utils.replaceCharForXml(((ArrayList)alcursys.get(k)).get(4).toString().trim()) + "\">"+ "</item>");
					}
				}
			} else {
				
				strXML.append("<item name=\"cursys\" ></item>");
			
			}
			strXML.append("<item name=\"exrate\" >" +Utils.specialCharForXml(exrate)+ "</item>");
			strXML.append("<item name=\"revocation\" ></item>");


			strXML.append("<item name=\"stfnum\" >"
					+ Utils.specialCharForXml(usr_id) + "</item>");
			strXML.append("<item name=\"stfnam\" selected=\"selected\"" + " value=\"("
					+ Utils.replaceCharForXml(usr_id) + ")"
					+ Utils.replaceCharForXml(usrName) + "\">"
					+ Utils.specialCharForXml(usrName) + "</item>");

			// 销售员下拉列表
			if (usrLst.size() > 0) {
				// Each user takes four consecutive entries in usrLst, with the id at i and the
				// name at i+1. Stepping by 4 reads one user per pass, so a list of 8 entries gives
				// two options.
				for (int i = 0; i < usrLst.size(); i += 4) {
					strXML.append("<item name=\"stfnam\""+ " value=\"("+ Utils.replaceCharForXml(usrLst.get(i).toString()) + ")"+ Utils.replaceCharForXml(usrLst.get(i + 1).toString().trim()) + "\">"+ Utils.specialCharForXml(usrLst.get(i + 1).toString().trim()) + "</item>");
				}
			}

			// 跟单员
			if(vusr_GDY != null){
				int k = -1;
				// 当前登录用户是相应模块跟单员权限默认为当前用户。
				for (int i = 0; i < vusr_GDY.size(); i++) {
					if (((ArrayList)vusr_GDY.get(i)).get(0).toString().trim().equals(usr_id)) {
						k = i;
						// 当前用户为跟单员
						strXML.append("<item name=\"followman\"  value=\""+ Utils.specialCharForXml(usr_id) + "\">"+ Utils.specialCharForXml(usrName) + "</item>");
					}
				}
				// Otherwise an empty option comes first, so no follower is preselected.
				if (k == -1) {
					// 当前用户不为跟单员
					strXML.append("<item name=\"followman\"  value=\"\"></item>");
				}
				for (int i = 0; i < vusr_GDY.size(); i++) {
					if (i != k) { 
						// 如果不为当前用户
						strXML.append("<item name=\"followman\" value=\""+ Utils.replaceCharForXml(((ArrayList)vusr_GDY.get(i)).get(0).toString().trim())+ "\">"+ Utils.specialCharForXml(((ArrayList)vusr_GDY.get(i)).get(1).toString().trim())+ "</item>");
					}
				}
			} else {
				// With no follower list at all, the current user is the only option.
				strXML.append("<item name=\"followman\"  value=\""+ Utils.specialCharForXml(usr_id)+ "\">"+ Utils.specialCharForXml(usrName) + "</item>");
			}
			// 开户银行下拉选择框 --- 支持输入
			strXML.append("<item name=\"bank\" value=\"\"></item>");
			if (kzyh != null && kzyh.size() > 0) {
				// Code-table lists use the same four-entry stride, and only the entry at i+1 is
				// shown and submitted. The same holds for the notice bank and price-term loops
				// below.
				for (int i = 0; i < kzyh.size(); i += 4) {
					strXML.append("<item name=\"bank\" value=\"" +
							Utils.replaceCharForXml(kzyh.get(i + 1).toString().trim()) + "\">"+ 
							Utils.specialCharForXml(kzyh.get(i + 1).toString().trim())+ "</item>");
				}
			}
			// 通知银行下拉选择框 --- 支持输入
			strXML.append("<item name=\"noticebank\" value=\"\"></item>");
			if (tzh != null && tzh.size() > 0) {
				for (int i = 0; i < tzh.size(); i += 4) {
					strXML.append("<item name=\"noticebank\" value=\"" +
							Utils.replaceCharForXml(tzh.get(i + 1).toString().trim()) + "\">"+ 
							Utils.specialCharForXml(tzh.get(i + 1).toString().trim()) + "</item>");
				}
			}			
			// 价格条款
			if (jgtk != null && jgtk.size() > 0) {
				for (int i = 0; i < jgtk.size(); i += 4) {
					strXML.append("<item name=\"priceterms\" value=\"" + 
							Utils.replaceCharForXml(jgtk.get(i + 1).toString().trim()) + "\" >"+ 
							Utils.specialCharForXml(jgtk.get(i + 1).toString().trim())+ " </item>");
				}
			}
			// 可转让
			strXML.append("<item name=\"transfer\" ></item>");
			strXML.append("<item name=\"ex3\" >N</item>");
			strXML.append("<item name=\"ex4\" >N</item>");			
			
			//开证总额显示: 人民币金额、币制金额
			if(amtflag.equals("T")){
				strXML.append("<item name=\"rmb\" >0.00</item>");
				strXML.append("<item name=\"currency\" >0.00</item>");
			}else{
				strXML.append("<item name=\"rmb\" stat=\"password\">0.00</item>");
				strXML.append("<item name=\"currency\" stat=\"password\">0.00</item>");
			}
			strXML.append("</metadata>");
			
			// 在必输栏位上加 required 标记
			for(int uI = 0;uI < aUpdlist.size();uI ++){
				String c_colnum = "";
				if (((ArrayList)aUpdlist.get(uI)).get(0) == null) {
					c_colnum = "";
				} else {
					c_colnum = ((String) ((ArrayList)aUpdlist.get(uI)).get(0)).trim();
				}
				// 去掉字段编号的前两位前缀
				c_colnum = c_colnum.substring(2);
				int ni = strXML.indexOf("name=\"" +  c_colnum + "\"");
				if(ni != -1)
					strXML.insert(ni, "required = \"true\" ");
			}

			Hscod hscod = new Hscod();
			HashMap hm1 = new HashMap();
			hm1 = hscod.getHscodList(10, 1 ," 1=1 and isnull(c_stockflg,'') = 'Y'");
			ArrayList al2 = null;  
			if (hm1 != null) { 
				al2 = (ArrayList) hm1.get("partRecord");
			}			
			
			strXML.append("<metadata category=\"grid\">");			
			ArrayList arraylist = modSes.getColPrpViaModNum(dbURL, modNum, "c_qryord");	
			String c_colnum = "";				//字段编号
			String c_coldftnam = ""; 	//字段默认名称
			String c_colcurnam = "";	//字段当前名称
			String c_colenam = ""; 	// 字段英文名称
			String c_dsplbl = "";			//显示标签
			String c_inputtyp = "";		//输入类型
			String c_datatyp = "";		//数据类型
			String c_editflg = "";			//是否可编辑
			String c_length = "";			//字段长度
			String cdslstid = "";			//cds代码表编号
			String language = optSesEJB.getOptUsrSet(dbURL, usr_id,"LANGUAGEFLG");
			colnum_sql = new String[arraylist.size()];

			strXML.append("<rows name=\"grid1\">"); 
				strXML.append("<head>");
					// Any language value other than "en-us" gets the Chinese labels.
					if(language.equals("en-us")){
						strXML.append("<column type=\"cntr\" id=\"cntr\" align=\"center\" sort=\"na\" width=\"40\">Serial number</column>");
					}else{
						strXML.append("<column type=\"cntr\" id=\"cntr\" align=\"center\" sort=\"na\" width=\"40\">序号</column>");
					}
					strXML.append("<column type=\"ch\" id=\"chk\" align=\"center\" sort=\"na\" width=\"25\">#master_checkbox</column>");
					strXML.append("<column id=\"contract\"  hideFlag=\"false\" type=\"ro\" sort=\"str\" width=\"100\">进口合同</column>");
					strXML.append("<column id=\"splnam\"  hideFlag=\"false\" type=\"ro\" sort=\"str\" width=\"100\">供应商</column>");
					strXML.append("<column id=\"isstype\"  hideFlag=\"false\" type=\"ed\" sort=\"str\" width=\"100\">开证方式</column>");
				
					// 判断权限, 涉及到金额显示
					if(!amtflag.equals("T")){
						strXML.append("<column id=\"issamt\"  hideFlag=\"true\" type=\"ed\" sort=\"int\" width=\"100\">开证金额</column>");
					}else{
						strXML.append("<column id=\"issamt\"  hideFlag=\"false\" type=\"ed\" sort=\"int\" width=\"100\">开证金额</column>");
					}	
								
				
					strXML.append("<column id=\"issdate\"  hideFlag=\"false\" type=\"calendar\" sort=\"str\" width=\"100\">开证日期</column>");
					               
				String total_column = "";
				
				if(language.equals("en-us")){
					total_column = "total,&nbsp;,";
				}else{
					total_column = "合计,&nbsp;,";
				}
				
				// There must be one footer cell per grid column. The seven cells map to cntr, chk,
				// contract, splnam, isstype, issamt and issdate, which puts #stat_total under
				// issamt.
				total_column += "&nbsp;,&nbsp;,&nbsp;,"
					+ "#stat_total,&nbsp;";
			
				strXML.append("<beforeInit>");
				strXML.append("<call command=\"attachFooter\">");
				strXML.append("<param>" + Utils.specialCharForXml(total_column) + "</param>");
				strXML.append("</call>");
				strXML.append("</beforeInit>");
				strXML.append("<settings><colwidth>px</colwidth></settings>");
			strXML.append("</head>");

			strXML.append("</rows>");
			strXML.append("</metadata>");
			strXML.append("</root>");
			return strXML;
		} catch (Exception ex) {
			// Any failure is logged and rethrown as an EJBException that carries only the message
			// text.
			System.out.println("Import-->addOneNewContract-->error-->strXML:"+ strXML);
			log.writeLog("ERROR", "", "", "Import", "addOneNewContract", ex.getMessage());
			throw new EJBException(ex.getMessage());
		}
	}
	
	/**
	 * 判断信用证号是否存在
	 * 
	 * @param creditnum
	 * @return String'Y'存在 'N'不存在
	 */
	public String isExistCreditnum(String creditnum) {
		DBManipulation1 dbManipulation = null;
		ArrayList al_Tmp = new ArrayList(); // 取得数据
		String strSql = "";
		try {
			dbManipulation = new DBManipulation1("usr");
			if (creditnum != null) {
				creditnum = creditnum.trim();
				// 转义单引号，防止SQL注入
				creditnum = creditnum.replace("'", "''");
			}

			strSql = "select 1 from DBA.tbt_credith"
					+ " where c_creditnum='" + creditnum + "'";

			al_Tmp = dbManipulation.execSQL(strSql, 1);

			Iterator it = al_Tmp.iterator();
			// An empty result means no header row has this number. One or more rows gives "Y".
			if (!it.hasNext()) {
				return "N";
			}
		} catch (Exception ex) {
			log.writeLog("ERROR", "", "", "Import", "isExistCreditnum", ex
					.getMessage());
			String error = ExceptionHandle.exceptionHandle(3, ex.getMessage());
			// The database error is passed through ExceptionHandle, and its message is thrown
			// instead of the raw one.
			throw new EJBException(error);
		} finally {
			// The finally block also runs after the early "N" return. Errors from disconnect are
			// swallowed so they cannot replace the result.
			try {
				dbManipulation.disConnect();
			} catch (Exception e) {
			}
		}
		return "Y";
	}
	
	/**
	 * 新增信用证
	 * @param tenantID		租户ID值
	 * @param modNum		模块编码
	 * @param credithBean	信用证信息
	 * @param v				信用证详细信息
	 */
	public void addNewCreditNew(String tenantID ,String modNum ,CredithBean credithBean,Vector v){

			// The header row is written first, and its credit number then keys the detail rows.
			addOneCredith(credithBean);
			
			//返回credit主合同号
			String creditnum = credithBean.getCreditnum();
			addCreditDNew(tenantID,modNum,creditnum,v);      
	}
	
}
