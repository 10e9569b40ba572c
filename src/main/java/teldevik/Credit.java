/*
 * Serves the letter-of-credit screens and the import-contract approval flow of a tenant-aware
 * trade application. The page builders addOneNewCredit, getOneCredit, getListForCreditXML and
 * getTitleColumnXML return XML strings. They fill form items, option lists, settings and grid
 * heads from the service beans the constructor creates and from rows read by the query helpers.
 * Saves run in a fixed order: addNewCreditNew writes the header to tbt_credith and then the detail
 * rows to tbt_creditd, and doUpdByContractNew updates the header and then synchronises the details
 * by sequence number. doAudit, doPass and doBack move a contract in tbt_importh through the flow
 * nodes returned by tradeflowregBean, changing c_status and sending messages through msgSesEJB.
 * Most methods open a DBManipulation1 of their own and disconnect it in finally; the paged list
 * query instead borrows a pooled connection from the shared DBConnectionManager.
 */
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
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.math.BigDecimal;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.StringTokenizer;
import java.util.Vector;
import java.util.regex.Matcher;

import javax.ejb.EJBException;
import javax.naming.InitialContext;

import org.dom4j.Document;
import org.dom4j.DocumentHelper;
import org.dom4j.Element;

import salmng.ExceptionHandle;

import trade.baseinfo.TradeflowregBean;
import trade.baseinfo.TradeflowsettingBean;
import trade.baseinfo.TradeflowsettingData;

public class Credit {
	/**
	 * Static, so one logger is shared by all instances; most catch blocks below write a level, a
	 * component tag, a method tag and the exception message through it before rethrowing.
	 */
	static Logger log = new Logger();	//日志组件
	/**
	 * Singleton connection pool; only getOneListcredit uses it, taking a connection with
	 * getConnection and handing it back with freeConnection in its finally block.
	 */
	DBConnectionManager manager = DBConnectionManager.getInstance();
	ModSesBean modSes = null;
	OptSesEJBBean optSesEJB = null;	//选项业务处理器
	/**
	 * doPass calls usrPrmSesEJB, tradeflowregBean and msgSesEJB without a null check, so they must
	 * be set before it runs; a null one surfaces as an EJBException.
	 */
	UsrPrmSesEJBBean usrPrmSesEJB = null;	//用户权限业务处理器
	TradeflowregBean tradeflowregBean = null;	//贸易流程业务处理器
	DocumentSesBean documentSes = null;
	CdsSesEJBBean cdsSesEJB = null;	
	EntUsrSesBean entUsrSes = null;
	CodSetSesBean codSetSes = null;
	CodSetSesFBean codSetSesF = null;
	MsgSesEJBBean msgSesEJB = null;
	/**
	 * Resolved once per instance when the field initialisers run; doCloneContract uses it as the
	 * root of the directory tree from which detail pictures are copied to a cloned contract.
	 */
	String EntsoftPath = EntAsp.getEntsoftPath("DBA");

	/**
	 * Creates each service bean directly with new. The InitialContext built first is not kept. An
	 * exception from any bean is only logged, so the fields assigned after the failing one stay
	 * null, and later calls through them throw NullPointerException, which most methods rethrow as
	 * EJBException.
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
			// The constructor does not rethrow, so a Credit object is returned even when bean
			// creation stopped part way; callers cannot tell from the constructor whether the
			// fields are usable.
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
		// The page is built in this one buffer in document order; the required-field pass further
		// down edits text already appended, so it has to run after the form items and before the
		// grid block is added.
		StringBuffer strXML = new StringBuffer("");
		String applydate = ""; // 申请日期
		String givedate = ""; // 开证日期
    	String colnum_sql[] = null;	//字段编号 -- sql传递参数
		// 取流水号
		String creditnum = ""; // 信用证号
		// Fallback values used until the bill-number service and the STOCKDATASOURCE option
		// answer; the exception path never returns them, because any failure ends in EJBException.
		String readflag = "N";
		String stockdatasource = "Credit";
		try {
			// A null module number becomes "Credit", and dbURL is replaced by the tenant id that
			// Utils.getTenantID derives from it; the option, user and code-list lookups below
			// receive that tenant id.
			modNum = Utils.nullToDefault(modNum,"Credit");
			dbURL = Utils.getTenantID(dbURL);
			
			usr_id = Utils.nullToDefault(usr_id,"");
			usrName = Utils.nullToDefault(usrName,"");

			// The bill-number service returns the proposed credit number at index 1 and the read
			// flag at index 0; the number fills the creditnum form item and the flag goes out as
			// the readflag setting unchanged.
			Vector vc = BillNum.getBillNumSe("Credit");
			creditnum = (String) vc.get(1);
			readflag = (String) vc.get(0);
			
			//取得库存数据来源	
			stockdatasource = optSesEJB.getOptVal(dbURL, "STOCKDATASOURCE");		
			// STOCKDATASOURCE is sent to the client as the stockdatasource setting, with "Credit"
			// passed to Utils.nullToDefault as the fallback; getOneCredit uses "S" as the fallback
			// instead.
			stockdatasource = Utils.nullToDefault(stockdatasource, "Credit");
			
			Date date = new Date();
			SimpleDateFormat sdFormat = new SimpleDateFormat("yyyy-MM-dd");	//与新增信用证申请数据库中一致
			// Today's date in yyyy-MM-dd fills the applydate form item, the same text form the
			// credit header stores and getOneCredith returns for editing.
			applydate = sdFormat.format(date);
			givedate = sdFormat.format(date);
			
			// The active-user list is flat: each user takes four consecutive entries, read here as
			// login id at offset 0 and display name at offset 1, while doAudit and doPass read the
			// staff number at offset 2. That is why the loops over it step by four.
			ArrayList usrLst = new ArrayList(usrPrmSesEJB.getUsrLstActive(dbURL));
			// Code lists 0064, 0086 and 0087 feed the priceterms, bank and noticebank options;
			// each list is also flat with four entries per code, and only the entry at offset 1 is
			// shown and used as the option value.
			Vector jgtk = new Vector(cdsSesEJB.cdsDtlGetLst(dbURL, "0064"));
			Vector kzyh = new Vector(cdsSesEJB.cdsDtlGetLst(dbURL, "0086"));
			Vector tzh = new Vector(cdsSesEJB.cdsDtlGetLst(dbURL, "0087"));

			// Users flagged with c_gdyflg = 'Y' become the followman choices; each element is a
			// row list with the login id at index 0 and the display name at index 1.
			Vector vusr_GDY = usrPrmSesEJB.getUsrLstByWhere(dbURL, "  and c_gdyflg = 'Y' ");

			// 读取模板
			HashMap hmPrint = null;
			ArrayList alPrint = null;
			String datasource = "Credit";
			int incount = 0;
			// Only the number of document templates registered for data source "Credit" is used on
			// the add page; it goes out as the incount setting and stays 0 when the map or its
			// Record list is missing.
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

			// The Credit entry of the permission map supplies c_amt; a null value inside the entry
			// becomes "F", and a missing entry leaves amtflag empty. Any value other than "T"
			// masks the totals and hides the grid amount column further down.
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
			// sysflag becomes "Y" when a trimmed member of the systemadmin group, fetched with
			// kind 'U', equals the current user id exactly; the loop stops at the first match.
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
			// Each row of the CreditH query result holds a column number at index 0; those columns
			// are marked required once the form section has been written.
			UpdMap = modSes.excQryEx("CreditH");		
			if (UpdMap != null){
				aUpdlist = (ArrayList)UpdMap.get("result");		
			}
			
			// The document holds a page metadata block, a setting block, the base-form metadata
			// and a grid metadata block, one after another inside root.
			strXML.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>"); // XML首标签
			strXML.append("<root>");
			strXML.append("<metadata category=\"page\">");
			strXML.append("<item name=\"title\">新增信用证申请</item>");
			strXML.append("</metadata>");
			strXML.append("<setting>");
			strXML.append("<item name=\"readflag\">" + readflag+ "</item>");
			// New records start with status 1, the same value addOneCredith writes into c_status
			// when the record is saved.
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
			// The stfnum setting carries the login id of the current user, not a staff number from
			// the user list.
			strXML.append("<item name=\"stfnum\">" + usr_id + "</item>");
			// 取得库存数据来源
			strXML.append("<item name=\"stockdatasource\">"+ Utils.specialCharForXml(stockdatasource) + "</item>");		
			strXML.append("</setting>");
			strXML.append("<metadata category=\"form\" name=\"base-form\">");
			// The form opens with the proposed credit number, already carrying the required
			// attribute; the other header fields start empty or with fixed defaults.
			strXML.append("<item name=\"creditnum\" required = \"true\" >"+ creditnum + "</item>");
			strXML.append("<item name=\"credit\"></item>");
			strXML.append("<item name=\"banknum\"></item>");
			strXML.append("<item name=\"confirmation\"></item>");
			strXML.append("<item name=\"loop\"></item>");
			strXML.append("<item name=\"applydate\">" + applydate + "</item>"); 

			// 币制下拉列表
			Cursys cursysC = new Cursys();
			// Each currency row from the Cursys partRecord list gives its code at index 0 and its
			// exchange rate at index 4; every currency emits a cursys item followed by a
			// CurSys_ExRate item carrying that rate as its value.
			ArrayList alcursys = null;
			HashMap hmC = null;
			hmC = cursysC.getCursysList();
			if (hmC != null) {
				alcursys = (ArrayList) hmC.get("partRecord");
			}			
			// exrate keeps the rate of the USD row for the exrate form item; when no row's code is
			// USD it stays empty, so that item goes out blank.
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
						// USD, matched case-insensitively, is the preselected currency on a new
						// credit; both its code item and its rate item carry selected.
						strXML.append("<item name=\"cursys\" "+" selected=\"selected\" "+" value=\""
								+ Utils.replaceCharForXml(vCurSys) + "\" >" 
								+ Utils.specialCharForXml(vCurSys) + "</item>");
							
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
				
				// With no currency rows a single empty cursys item is sent, so the field still
				// exists on the form.
				strXML.append("<item name=\"cursys\" ></item>");
			
			}
			strXML.append("<item name=\"exrate\" >" +Utils.specialCharForXml(exrate)+ "</item>");
			strXML.append("<item name=\"revocation\" ></item>");


			strXML.append("<item name=\"stfnum\" >"
					+ Utils.specialCharForXml(usr_id) + "</item>");
			// The current user is sent first as the selected applicant, with value "(id)name"; for
			// example id u01 and name N1 give "(u01)N1". The full active-user list follows as
			// unselected options in the same format.
			strXML.append("<item name=\"stfnam\" selected=\"selected\"" + " value=\"("
					+ Utils.replaceCharForXml(usr_id) + ")"
					+ Utils.replaceCharForXml(usrName) + "\">"
					+ Utils.specialCharForXml(usrName) + "</item>");

			// 销售员下拉列表
			if (usrLst.size() > 0) {
				// Steps by four through the flat user list, pairing offset 0 as the id inside
				// parentheses with offset 1 as the name.
				for (int i = 0; i < usrLst.size(); i += 4) {
					strXML.append("<item name=\"stfnam\""+ " value=\"("+ Utils.replaceCharForXml(usrLst.get(i).toString()) + ")"+ Utils.replaceCharForXml(usrLst.get(i + 1).toString().trim()) + "\">"+ Utils.specialCharForXml(usrLst.get(i + 1).toString().trim()) + "</item>");
				}
			}

			// 跟单员
			if(vusr_GDY != null){
				// k keeps the index of the current user among the followers so the second loop
				// skips that entry. For followers A, B, C and user B the order is B, A, C; for
				// user D an empty-valued item comes first, then A, B, C.
				int k = -1;
				// 当前登录用户是相应模块跟单员权限默认为当前用户。
				for (int i = 0; i < vusr_GDY.size(); i++) {
					if (((ArrayList)vusr_GDY.get(i)).get(0).toString().trim().equals(usr_id)) {
						k = i;
						// 当前用户为跟单员
						strXML.append("<item name=\"followman\"  value=\""+ Utils.specialCharForXml(usr_id) + "\">"+ Utils.specialCharForXml(usrName) + "</item>");
					}
				}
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
				// When the follower list is null the current user is offered as the only followman
				// choice.
				strXML.append("<item name=\"followman\"  value=\""+ Utils.specialCharForXml(usr_id)+ "\">"+ Utils.specialCharForXml(usrName) + "</item>");
			}
			// 开户银行下拉选择框 --- 支持输入
			strXML.append("<item name=\"bank\" value=\"\"></item>");
			// An empty bank option goes out first so the field can be left blank; the listed banks
			// follow, each value and label taken from offset 1 of a four-entry code group.
			if (kzyh != null && kzyh.size() > 0) {
				for (int i = 0; i < kzyh.size(); i += 4) {
					strXML.append("<item name=\"bank\" value=\"" +
							Utils.replaceCharForXml(kzyh.get(i + 1).toString().trim()) + "\">"+ 
							Utils.specialCharForXml(kzyh.get(i + 1).toString().trim())+ "</item>");
				}
			}
			// 通知银行下拉选择框 --- 支持输入
			strXML.append("<item name=\"noticebank\" value=\"\"></item>");
			// Same layout as the bank list: an empty leading option, then one option per
			// four-entry group of code list 0087.
			if (tzh != null && tzh.size() > 0) {
				for (int i = 0; i < tzh.size(); i += 4) {
					strXML.append("<item name=\"noticebank\" value=\"" +
							Utils.replaceCharForXml(tzh.get(i + 1).toString().trim()) + "\">"+ 
							Utils.specialCharForXml(tzh.get(i + 1).toString().trim()) + "</item>");
				}
			}			
			// 价格条款
			if (jgtk != null && jgtk.size() > 0) {
				// Unlike bank and noticebank, price terms get no empty leading option, so the
				// first listed term is the one a client shows by default.
				for (int i = 0; i < jgtk.size(); i += 4) {
					strXML.append("<item name=\"priceterms\" value=\"" + 
							Utils.replaceCharForXml(jgtk.get(i + 1).toString().trim()) + "\" >"+ 
							Utils.specialCharForXml(jgtk.get(i + 1).toString().trim())+ " </item>");
				}
			}
			// 可转让
			strXML.append("<item name=\"transfer\" ></item>");
			// ex3 and ex4 start as N on a new record.
			strXML.append("<item name=\"ex3\" >N</item>");
			strXML.append("<item name=\"ex4\" >N</item>");			
			
			//开证总额显示: 人民币金额、币制金额
			if(amtflag.equals("T")){
				// With amount permission "T" the two totals are plain; otherwise stat="password"
				// is added to both items so the client masks them.
				strXML.append("<item name=\"rmb\" >0.00</item>");
				strXML.append("<item name=\"currency\" >0.00</item>");
			}else{
				strXML.append("<item name=\"rmb\" stat=\"password\">0.00</item>");
				strXML.append("<item name=\"currency\" stat=\"password\">0.00</item>");
			}
			strXML.append("</metadata>");
			
			// 在必输栏位上加 required 标记
			for(int uI = 0;uI < aUpdlist.size();uI ++){
				// Required-field pass: each configured column number loses its first two
				// characters, and the first item anywhere in the buffer with a matching name gets
				// required = "true" inserted just before its name attribute. For example "c_bank"
				// becomes "bank", so the empty leading bank option is the one marked. A null
				// column number becomes empty and substring(2) then throws, which the catch turns
				// into EJBException.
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
			// The user's LANGUAGEFLG setting selects English captions when it equals "en-us"; any
			// other value gives the Chinese captions.
			String language = optSesEJB.getOptUsrSet(dbURL, usr_id,"LANGUAGEFLG");
			colnum_sql = new String[arraylist.size()];

			// The detail grid has seven columns: counter, master checkbox, contract, supplier,
			// issue type, issue amount and issue date. getOneCredit emits the same head, and each
			// of its rows supplies five data cells after the counter and checkbox cells.
			strXML.append("<rows name=\"grid1\">"); 
				strXML.append("<head>");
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
						// Without amount permission the amount column is sent hidden rather than
						// left out, so the column count still matches the footer string and the
						// cells each row supplies.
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
				
				// The footer has one entry per grid column, with #stat_total under the amount
				// column; getOneCredit builds the identical string for its edit grid.
				total_column += "&nbsp;,&nbsp;,&nbsp;,"
					+ "#stat_total,&nbsp;";
			
				strXML.append("<beforeInit>");
				strXML.append("<call command=\"attachFooter\">");
				strXML.append("<param>" + Utils.specialCharForXml(total_column) + "</param>");
				strXML.append("</call>");
				strXML.append("</beforeInit>");
				strXML.append("<settings><colwidth>px</colwidth></settings>");
			strXML.append("</head>");

			// A new credit has no detail rows yet, so the grid closes with only its head.
			strXML.append("</rows>");
			strXML.append("</metadata>");
			strXML.append("</root>");
			return strXML;
		} catch (Exception ex) {
			// Prints the partly built XML, logs the message under the tags shown and rethrows it
			// wrapped in EJBException; no partial page is returned to the caller.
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
		// Returns "N" from inside the try when the header query finds no row, and "Y" after the
		// finally when a row exists; the finally disconnects in both cases.
		DBManipulation1 dbManipulation = null;
		ArrayList al_Tmp = new ArrayList(); // 取得数据
		String strSql = "";
		try {
			dbManipulation = new DBManipulation1("usr");
			if (creditnum != null) {
				// Trimming first means " LC1 " and "LC1" test the same header row.
				creditnum = creditnum.trim();
				// 转义单引号，防止SQL注入
				creditnum = creditnum.replace("'", "''");
			}

			strSql = "select 1 from DBA.tbt_credith"
					+ " where c_creditnum='" + creditnum + "'";

			// The second argument of execSQL is the number of selected columns, here one; the
			// returned row lists are only tested for existence.
			al_Tmp = dbManipulation.execSQL(strSql, 1);

			Iterator it = al_Tmp.iterator();
			if (!it.hasNext()) {
				return "N";
			}
		} catch (Exception ex) {
			log.writeLog("ERROR", "", "", "Import", "isExistCreditnum", ex
					.getMessage());
			String error = ExceptionHandle.exceptionHandle(3, ex.getMessage());
			// Database errors are logged, turned into a message by ExceptionHandle.exceptionHandle
			// with code 3, and rethrown as EJBException carrying that message.
			throw new EJBException(error);
		} finally {
			try {
				// If the DBManipulation1 constructor threw, dbManipulation is null here and the
				// NullPointerException from disConnect is swallowed by the empty catch, leaving
				// the original exception to propagate.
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

			// The header insert runs on its own connection and finishes before the detail insert
			// starts; nothing in this method undoes the header row if addCreditDNew then throws.
			addOneCredith(credithBean);
			
			//返回credit主合同号
			String creditnum = credithBean.getCreditnum();
			// The detail rows are keyed by the credit number read from the bean as given, with no
			// trimming here.
			addCreditDNew(tenantID,modNum,creditnum,v);      
	}
	

    /**
     * Used for values placed inside quoted SQL literals; null is passed through, so string
     * concatenation writes the text null between the quotes.
     */
    private static String sqlText(String value) {
        return value == null ? null : Utils.pasteStr(value);
    }

    /**
     * Builds one INSERT for tbt_credith from the bean. Text fields are trimmed, defaulted to empty
     * when null and passed through Utils.specialReal and then Utils.pasteStr. Dates and numeric
     * fields skip those helpers and have their single quotes doubled just before the statement is
     * built.
     */
    private void addOneCredith(CredithBean credith) throws EJBException {
        String strSql = "";
        String creditnum = ""; //信用证号
        String stfnum = ""; //申请人编号
        String stfnam = ""; //申请人名称
        String applydate = ""; //申请日期
        String credit = ""; //信用证金额
        String banknum = ""; //银行编号
        String bank = ""; //开证银行
        String cursys = ""; //结算方式
        String exrate = ""; //汇率
        String noticebank = ""; //通知银行
        String currency = ""; //币种
        String rmb = ""; //折人民币
        String filename = ""; //文档名
        String revocation = ""; //是否可撤销
        String transfer = ""; //是否可转让
        String confirmation = ""; //是否保兑
        String loop = ""; //是否循环
        String creditproperty = ""; //信用证性质
        String forward = ""; //跟单专员
        String from = ""; //申请状态
        String status = ""; //状态
        String remark = ""; //注释
        String priceterms = ""; //价格条款
        String givedate = ""; //开证日期
        String lastdate = ""; //到期日期
        String lcdate = ""; //有效期
        String overrate = ""; //溢装
        String grant = ""; //可否经通知
        String transship = ""; //是否分批装运
        String marginrate = ""; //保证金比例
        String margin = ""; //保证金
        String description = ""; //抬头
        String beneficiary = ""; //开证受益人
        DBManipulation1 dbManipulation = null;
        try {
            dbManipulation = new DBManipulation1("usr");
            //获取信用证头表信息
            creditnum = credith.getCreditnum();
            // creditnum, stfnum, stfnam and credit also treat the literal text "null" as a missing
            // value; the later fields only test for a real null.
            if (creditnum != null && !"null".equals(creditnum)) {
                creditnum = creditnum.trim();
            } else {
                creditnum = "";
            }
            creditnum = Utils.specialReal(creditnum);
            creditnum = Utils.pasteStr(creditnum);
            stfnum = credith.getStfnum();
            if (stfnum != null && !"null".equals(stfnum)) {
                stfnum = stfnum.trim();
            } else {
                stfnum = "";
            }
            stfnum = Utils.specialReal(stfnum);
            stfnum = Utils.pasteStr(stfnum);
            stfnam = credith.getStfnam();
            if (stfnam != null && !"null".equals(stfnam)) {
                stfnam = stfnam.trim();
            } else {
                stfnam = "";
            }
            stfnam = Utils.specialReal(stfnam);
            stfnam = Utils.pasteStr(stfnam);
            credit = credith.getCredit();
            if (credit != null && !"null".equals(credit)) {
                credit = credit.trim();
            } else {
                credit = "";
            }
            credit = Utils.specialReal(credit);
            credit = Utils.pasteStr(credit);
            applydate = credith.getApplydate();
            // applydate gets no 1900-01-01 default, unlike the other dates, so a null apply date
            // is written as an empty literal.
            if (applydate == null) {
                applydate = "";
            } else {
                applydate = applydate.trim();
            }
            banknum = credith.getBanknum();
            if (banknum == null) {
                banknum = "";
            } else {
                banknum = banknum.trim();
            }
            banknum = Utils.specialReal(banknum);
            banknum = Utils.pasteStr(banknum);
            bank = credith.getBank();
            if (bank == null) {
                bank = "";
            } else {
                bank = bank.trim();
            }
            bank = Utils.specialReal(bank);
            bank = Utils.pasteStr(bank);
            noticebank = credith.getNoticebank();
            if (noticebank == null) {
                noticebank = "";
            } else {
                noticebank = noticebank.trim();
            }
            noticebank = Utils.specialReal(noticebank);
            noticebank = Utils.pasteStr(noticebank);
            currency = credith.getCurrency();
            if (currency == null) {
                currency = "";
            } else {
                currency = currency.trim();
            }
            currency = Utils.specialReal(currency);
            currency = Utils.pasteStr(currency);
            priceterms = credith.getPriceterms();
            if (priceterms == null) {
                priceterms = "";
            } else {
                priceterms = priceterms.trim();
            }
            priceterms = Utils.specialReal(priceterms);
            priceterms = Utils.pasteStr(priceterms);
            cursys = credith.getCursys();
            if (cursys == null) {
                cursys = "";
            } else {
                cursys = cursys.trim();
            }
            cursys = Utils.specialReal(cursys);
            cursys = Utils.pasteStr(cursys);
            overrate = credith.getOverrate();
            if (overrate == null) {
                overrate = "";
            } else {
                overrate = overrate.trim();
            }
            // The form gives the overfill rate as a percentage and the table stores a fraction:
            // "5" becomes 5/100 = 0.05 and "12.5" becomes 0.125. The division is done in float and
            // the float's text is parsed again into BigDecimal. A non-numeric value throws
            // NumberFormatException, rethrown as EJBException. getOneCredith turns the fraction
            // back into a percentage.
            BigDecimal bdoverrate = new BigDecimal(
                    overrate.equals("") ? "0" : overrate);
            float foverrate = bdoverrate.floatValue();
            foverrate /= 100;
            overrate = String.valueOf(foverrate);
            bdoverrate = new BigDecimal(overrate.equals("") ? "0" : overrate);
            givedate = credith.getGivedate();
            if (givedate == null) {
                // Missing give, last and lc dates are stored as 1900-01-01; readers in this class
                // treat that value as no date, as getOneCredit does for detail dates and the list
                // query does for apply dates.
                givedate = "1900-01-01";
            } else {
                givedate = givedate.trim();
            }
            rmb = credith.getRmb();
            if (rmb == null) {
                rmb = "";
            } else {
                rmb = rmb.trim();
            }
            rmb = Utils.specialReal(rmb);
            rmb = Utils.pasteStr(rmb);
            revocation = credith.getRevocation();
            if (revocation == null) {
                revocation = "";
            } else {
                revocation = revocation.trim();
            }
            revocation = Utils.specialReal(revocation);
            revocation = Utils.pasteStr(revocation);
            transfer = credith.getTransfer();
            if (transfer == null) {
                transfer = "";
            } else {
                transfer = transfer.trim();
            }
            transfer = Utils.specialReal(transfer);
            transfer = Utils.pasteStr(transfer);
            confirmation = credith.getConfirmation();
            if (confirmation == null) {
                confirmation = "";
            } else {
                confirmation = confirmation.trim();
            }
            confirmation = Utils.specialReal(confirmation);
            confirmation = Utils.pasteStr(confirmation);
            loop = credith.getLoop();
            if (loop == null) {
                loop = "";
            } else {
                loop = loop.trim();
            }
            loop = Utils.specialReal(loop);
            loop = Utils.pasteStr(loop);
            creditproperty = credith.getCreditproperty();
            if (creditproperty == null) {
                creditproperty = "";
            } else {
                creditproperty = creditproperty.trim();
            }
            creditproperty = Utils.specialReal(creditproperty);
            creditproperty = Utils.pasteStr(creditproperty);
            remark = credith.getRemark();
            if (remark == null) {
                remark = "";
            } else {
                remark = remark.trim();
            }
            remark = Utils.specialReal(remark);
            remark = Utils.pasteStr(remark);
            filename = credith.getFilename();
            if (filename == null) {
                filename = "";
            } else {
                filename = filename.trim();
            }
            forward = credith.getForward();
            if (forward == null) {
                forward = "";
            } else {
                forward = forward.trim();
            }
            forward = Utils.specialReal(forward);
            forward = Utils.pasteStr(forward);
            from = credith.getFrom();
            if (from == null) {
                from = "";
            } else {
                from = from.trim();
            }
            from = Utils.specialReal(from);
            from = Utils.pasteStr(from);
            lastdate = credith.getLastdate();
            if (lastdate == null) {
                lastdate = "1900-01-01";
            } else {
                lastdate = lastdate.trim();
            }
            lcdate = credith.getLcdate();
            if (lcdate == null) {
                lcdate = "1900-01-01";
            } else {
                lcdate = lcdate.trim();
            }
            grant = credith.getGrant();
            if (grant == null) {
                grant = "";
            } else {
                grant = grant.trim();
            }
            grant = Utils.specialReal(grant);
            grant = Utils.pasteStr(grant);
            exrate = credith.getExrate();
            if (exrate == null) {
                // A null exchange rate and a null margin default to 1.00 and a null margin rate to
                // 0, so those numeric columns are not written as empty literals when the bean
                // leaves them unset.
                exrate = "1.00";
            } else {
                exrate = exrate.trim();
            }
            margin = credith.getMargin();
            if (margin == null) {
                margin = "1.00";
            } else {
                margin = margin.trim();
            }
            // From transship on, null values are defaulted but not trimmed, unlike the fields
            // above, so surrounding spaces reach the database.
            transship = credith.getTransship();
            if (transship == null) {
                transship = "";
            }
            transship = Utils.specialReal(transship);
            transship = Utils.pasteStr(transship);
            marginrate = credith.getMarginrate();
            if (marginrate == null) {
                marginrate = "0";
            }
            description = credith.getDescription();
            if (description == null) {
                description = "";
            }
            description = Utils.specialReal(description);
            description = Utils.pasteStr(description);
            beneficiary = credith.getBeneficiary();
            if (beneficiary == null) {
                beneficiary = "";
            }
            beneficiary = Utils.specialReal(beneficiary);
            beneficiary = Utils.pasteStr(beneficiary);
            String followman = credith.getFollowman();
            if (followman == null) {
                followman = "";
            }
            followman = Utils.specialReal(followman);
            followman = Utils.pasteStr(followman);
            // These fields bypass Utils.pasteStr, so their single quotes are doubled here to keep
            // each value inside its quoted literal; a quote in a date, for example, becomes two
            // quotes.
            applydate = applydate.replaceAll("'", "''");
            givedate = givedate.replaceAll("'", "''");
            filename = filename.replaceAll("'", "''");
            lastdate = lastdate.replaceAll("'", "''");
            lcdate = lcdate.replaceAll("'", "''");
            exrate = exrate.replaceAll("'", "''");
            margin = margin.replaceAll("'", "''");
            marginrate = marginrate.replaceAll("'", "''");
            //begin insert
            strSql = "insert DBA.tbt_credith ("
                    + "c_creditnum,c_stfnum,c_applydate,c_credit,c_banknum,"
                    + "c_bank,c_noticebank,c_currency,c_priceterms,c_cursys,"
                    + "c_overrate,c_filename,c_rmb,c_revocation,c_transfer,"
                    + "c_confirmation,c_loop,c_creditproperty,c_forward,c_status,"
                    + "c_remark,c_from,c_givedate,c_lastdate,"
                    + "c_stfnam,c_lcdate,c_exrate,c_grant,c_transship,c_marginrate,"
                    + "c_margin,c_description,c_followman,c_beneficiary ) values("
                    + "'" + creditnum + "','" + stfnum + "','" + applydate + "',"
                    + "'" + credit + "','" + banknum + "','" + bank + "',"
                    + "'" + noticebank + "',"
                    + "'" + currency + "','" + priceterms + "',"
                    + "'" + cursys + "','" + bdoverrate + "','" + filename + "',"
                    + "'" + rmb + "',"
                    + "'" + revocation + "','" + transfer + "',"
                    + "'" + confirmation + "','" + loop + "','" + creditproperty + "',"
                    + "'" + forward + "',"
                    + "'1','" + remark + "','" + from + "',"
                    + "'" + givedate + "'," + "'" + lastdate + "','" + stfnam + "',"
                    + "'" + lcdate + "','"
                    + exrate + "','" + grant + "','" + transship + "',"
                    + "'" + marginrate + "','" + margin + "',"
                    + "'" + description + "','" + followman + "','" + beneficiary + "')";
            // The statement writes 34 columns and fixes c_status at '1', the starting status;
            // doCancel later sets '0' and setCreditStatus sets '2'.
            dbManipulation.execUpdate(strSql);
            //end insert
        } //end try
        catch (Exception ex) {
            // On failure the full statement is printed for diagnosis, the message logged, and the
            // message rethrown as EJBException.
            System.out.println("import-->addOneSaleContracth-->strSql=" + strSql);
            log.writeLog("ERROR", "", "", "import", "addOneSaleContracth", ex.getMessage());
            throw new EJBException(ex.getMessage());
        } //end catch
        finally {
            try {
                dbManipulation.disConnect();
            } //end try
            catch (Exception e) {
            }
            ;
        } //end finally
    }

    /**增加信用证表体
     * 增加信用证表体函数.
     * @param creditnum String 信用证号
     * @param vector Vector 序列号、合同、供货商、发证状态、发证金额、发证日期等数组
     */
    public void addCreditDNew(String tenantID, String modNum, String creditnum,
            Vector vector) throws EJBException {
        // Inserts one tbt_creditd row per vector element and deletes nothing, so it suits a credit
        // with no detail rows yet; edits go through uptCreditDNew, which deletes, updates and
        // inserts.
        DBManipulation1 dbManipulation = null;
        String goonum = ""; //货号
        String ysqty = ""; //已收数量
        String strSql = ""; //Sql
        ArrayList al_Tmp = new ArrayList();
        ArrayList al_warehouseTmp = new ArrayList();
        /*以下定义字段*/
        String c_contractnum = ""; //合同编号
        String c_splnum = ""; //供货商编号
        String c_splnam = ""; //供货商
        String c_isstype = ""; //发证状态
        String c_issamt = ""; //发证金额
        String c_issdate = ""; //发证日期
        try {
            dbManipulation = new DBManipulation1("usr", tenantID);
            if (tenantID == null) {
                tenantID = "";
            }
            if (c_contractnum == null) {
                c_contractnum = "";
            }
            c_contractnum = c_contractnum.trim();
            // Each element is a row list: 0 sequence number, 2 contract number, 3 supplier name, 4
            // issue type, 5 issue amount, 6 issue date. Index 1 is not read, and c_splnum is not
            // written.
            for (int i = 0; i < vector.size(); i++) {
                //获取信用证表体信息
                String inseqno = "";
                al_Tmp = (ArrayList) vector.get(i);
                inseqno = (String) al_Tmp.get(0); //序列号
                c_contractnum = (String) al_Tmp.get(2); //合同
                if (c_contractnum == null) {
                    c_contractnum = "";
                }
                c_splnam = (String) al_Tmp.get(3); //供货商
                if (c_splnam == null) {
                    c_splnam = "";
                }
                c_isstype = (String) al_Tmp.get(4); //发证状态
                if (c_isstype == null) {
                    c_isstype = "";
                }
                c_issamt = (String) al_Tmp.get(5); //发证金额
                if (c_issamt == null) {
                    c_issamt = "";
                }
                c_issdate = (String) al_Tmp.get(6); //发证日期
                // An empty or null issue date becomes 1900-01-01, the no-date value that
                // getOneCredit blanks when it shows the row.
                if (c_issdate == null || "".equals(c_issdate)) {
                    c_issdate = "1900-01-01";
                }
                // Every value goes through sqlText. The amount is stored as the text received, and
                // the sequence number becomes c_seqno, which getCreditDNew sorts by and
                // uptCreditDNew matches on.
                strSql = "insert into tbt_creditd (c_creditnum,c_contractnum,c_splnam,c_isstype,c_issamt,c_issdate,c_seqno) values"
                        + "('" + sqlText(creditnum) + "','" + sqlText(c_contractnum) + "',"
                        + "'" + sqlText(c_splnam) + "','" + sqlText(c_isstype) + "','" + sqlText(c_issamt) + "','" + sqlText(c_issdate) + "','" + sqlText(inseqno) + "')";
                dbManipulation.execUpdate(strSql);
            }
        } catch (Exception ex) {
            System.out.println("Import-->addContractDNew-->strSql=" + strSql);
            // Errors are mapped through codset.ExceptionHandle with code 3 and rethrown; rows
            // inserted before the failing one are not removed by this method.
            String error = codset.ExceptionHandle.exceptionHandle(3, ex.getMessage());
            log.writeLog("ERROR", "", "", "Import", "addContractDNew", ex.getMessage());
            throw new EJBException(error);
        } finally {
            try {
                // disConnect runs only when the connection object was created, so a constructor
                // failure does not add a second exception.
                if (dbManipulation != null) {
                    dbManipulation.disConnect();
                }
            } catch (Exception e) {
            }
        }
    }

    /**审批合同
     * 审批进口合同函数.
     * 根据参数(进口合同号码、流程序号、流程编号)进入审批流程
     * 对合同进行相应的操作，并对合同的状态进行修改(从待审状态改为成功或者失败)
     * @param inStrContractNum String 合同编号
     * @param strwhere String 条件
     * @param btacheseqno String 流程序号
     * @param flownum String 流程编号
     */
    public void doAudit(String inStrContractNum, String strwhere,
            String btacheseqno, String flownum) throws EJBException {

        // Submits an import contract to its approval flow starting at node btacheseqno and sets
        // tbt_importh.c_status from the outcome. doAddtradeflowmove answering Y sets '3'. A
        // missing node, or N at a one-element node, sets '2'. Every branch ends in return except
        // the two-element N and unmet-condition cases, which try node i+1.
        DBManipulation1 dbManipulation = null;
        ArrayList al_Tmp = new ArrayList();
        ArrayList al_Tmp2 = new ArrayList();
        Vector vector = null;
        String stfnum = "";
        String appterm = "";
        String strSql = "";
        int i;
        String strreturn = "";
        try {
            dbManipulation = new DBManipulation1("usr");
            if (inStrContractNum == null) {
                inStrContractNum = "";
            } else {
                inStrContractNum = inStrContractNum.trim();
            }
            if (strwhere == null) {
                strwhere = "";
            } else {
                strwhere = strwhere.trim();
            }
            if (btacheseqno == null) {
                btacheseqno = "";
            } else {
                btacheseqno = btacheseqno.trim();
            }
            // An empty start node means node 1.
            if ("".equals(btacheseqno)) {
                btacheseqno = "1";
            }
            // The quote-handled contract number is used in every statement and in the condition
            // substitution below, while the flow service receives the raw trimmed number.
            String contractNumSql = sqlText(inStrContractNum);
            strSql = "select c_stfnum from DBA.tbt_importh where c_contractnum='"
                    + contractNumSql + "'";
            // The submitter's login id comes from c_stfnum of the contract header; it stays empty
            // when the contract does not exist.
            al_Tmp = dbManipulation.execSQL(strSql, 1);// 获取制单人
            Iterator it = al_Tmp.iterator();
            if (it.hasNext()) {
                al_Tmp2 = (ArrayList) it.next();
                if (al_Tmp2.get(0) == null) {
                    stfnum = "";
                } else {
                    stfnum = al_Tmp2.get(0).toString().trim();
                }
            }
            // Maps the login id to the staff number at offset 2 of each four-entry user group;
            // when no user matches, stfnum keeps the login id read from the header.
            List usrLst = new ArrayList(usrPrmSesEJB.getUsrLstActive(""));
            if (!"".equals(stfnum)) {
                for (i = 0; i < usrLst.size(); i += 4) {
                    if (((String) usrLst.get(i)).equals(stfnum)) {
                        stfnum = ((String) usrLst.get(i + 2)).trim();
                        break;
                    }
                }
            }
            // A non-numeric start node throws NumberFormatException, which the catch rethrows as
            // EJBException.
            i = Integer.valueOf(btacheseqno).intValue();
            // The loop has no bound other than its returns: it advances i until a node yields an
            // answer, or until getTradeappterm returns null, which sets status '2'.
            while (i >= 0) {
                vector = tradeflowregBean.getTradeappterm("importflow", String.valueOf(i), flownum);
                if (vector == null) {
                    strSql = "update DBA.tbt_importh set c_status='2' where c_contractnum='"
                            + contractNumSql + "'";
                    dbManipulation.execUpdate(strSql);
                    return;
                }
                // The vector size picks the branch: with one element, an unmet condition or an N
                // answer ends with status '2'; with two elements the same cases move on to node
                // i+1.
                if (vector.size() == 1) {
                    appterm = vector.get(0).toString().trim();
                    // The placeholder v_contractnum in the stored condition is replaced by the
                    // escaped number. Matcher.quoteReplacement stops a dollar sign or backslash in
                    // the number from being read as a group reference by replaceAll.
                    appterm = appterm.replaceAll("v_contractnum",
                            Matcher.quoteReplacement(contractNumSql));
                    // An empty condition means the node applies without a check, so the flow move
                    // is tried at once.
                    if ("".equals(appterm)) {
                        //直接提交审批流程，并改变合同状态为成功
                        strreturn = tradeflowregBean.doAddtradeflowmove(
                                "importflow", inStrContractNum, String.valueOf(i), stfnum, flownum);
                        if ("Y".equals(strreturn)) {
                            strSql = "update DBA.tbt_importh set c_status='3' where c_contractnum='"
                                    + contractNumSql + "'";
                            dbManipulation.execUpdate(strSql);
                            return;
                        } else if ("N".equals(strreturn)) {
                            strSql = "update DBA.tbt_importh set c_status='2' where c_contractnum='"
                                    + contractNumSql + "'";
                            dbManipulation.execUpdate(strSql);
                            return;
                        } else {
                            // Any answer other than Y or N leaves the status unchanged and only
                            // prints a message.
                            System.out.println("进口合同提交审批操作出现异常现象！");
                            return;
                        }
                    } else {
                        //执行该条件
                        al_Tmp = dbManipulation.execSQL(appterm, 1);
                        it = al_Tmp.iterator();
                        // The condition is a query; any returned row counts as met and leads to
                        // the flow move.
                        if (it.hasNext()) {
                            strreturn = tradeflowregBean.doAddtradeflowmove(
                                    "importflow", inStrContractNum, String.valueOf(i), stfnum, flownum);
                            if ("Y".equals(strreturn)) {
                                strSql = "update DBA.tbt_importh set c_status='3' where c_contractnum='"
                                        + contractNumSql + "'";
                                dbManipulation.execUpdate(strSql);
                                return;
                            } else if ("N".equals(strreturn)) {
                                strSql = "update DBA.tbt_importh set c_status='2' where c_contractnum='"
                                        + contractNumSql + "'";
                                dbManipulation.execUpdate(strSql);
                                return;
                            } else {
                                System.out.println("进口合同提交审批操作出现异常现象！");
                                return;
                            }
                        } else {
                            strSql = "update DBA.tbt_importh set c_status='2' where c_contractnum='"
                                    + contractNumSql + "'";
                            dbManipulation.execUpdate(strSql);
                            return;
                        }
                    }
                } else if (vector.size() == 2) {
                    // Same handling as the one-element case, except that an N answer, an unmet
                    // condition or the literal text "null" as condition all continue with node i+1
                    // instead of ending.
                    appterm = vector.get(0).toString().trim().trim();
                    appterm = appterm.replaceAll("v_contractnum",
                            Matcher.quoteReplacement(contractNumSql));
                    if ("".equals(appterm)) {
                        //直接提交审批流程，并改变合同状态为成功
                        strreturn = tradeflowregBean.doAddtradeflowmove(
                                "importflow", inStrContractNum, String.valueOf(i), stfnum, flownum);
                        if ("Y".equals(strreturn)) {
                            strSql = "update DBA.tbt_importh set c_status='3' where c_contractnum='"
                                    + contractNumSql + "'";
                            dbManipulation.execUpdate(strSql);
                            return;
                        } else if ("N".equals(strreturn)) {
                            i++;
                            continue;
                        } else {
                            System.out.println("进口合同提交审批操作出现异常现象！");
                            return;
                        }
                    } else if ("null".equals(appterm)) {
                        i++;
                        continue;
                    } else {
                        al_Tmp = dbManipulation.execSQL(appterm, 1);
                        it = al_Tmp.iterator();
                        if (it.hasNext()) {
                            strreturn = tradeflowregBean.doAddtradeflowmove(
                                    "importflow", inStrContractNum, String.valueOf(i), stfnum, flownum);
                            if ("Y".equals(strreturn)) {
                                strSql = "update DBA.tbt_importh set c_status='3' where c_contractnum='"
                                        + contractNumSql + "'";
                                dbManipulation.execUpdate(strSql);
                                return;
                            } else if ("N".equals(strreturn)) {
                                i++;
                                continue;
                            } else {
                                System.out.println("进口合同提交审批操作出现异常现象！");
                                return;
                            }
                        } else {
                            i++;
                            continue;
                        }
                    }
                } else {
                    // A vector of any other size stops the submission without touching the status.
                    System.out.println("进口合同提交审批操作出现异常现象！");
                    return;
                }
            }
        } catch (Exception ex) {
            // Prints the last statement and rethrows; status updates already executed stay in
            // place.
            System.out.println("strSql=" + strSql);
            System.out.println("出现异常：import doAudit():" + ex.getMessage());
            throw new EJBException(ex.getMessage());
        } finally {
            try {
                dbManipulation.disConnect();
            } catch (Exception e) {
            }
        }
    }

  /**
   * 添加流程监控表体部分
   * @param contractnum String 合同编号
   * @param nowdate String 当前日期
   * @param usr_id String 用户编号
   * @param kind String 合同类型
   * @param appdec String 流程序号
   */
  public void addbill (String contractnum, String nowdate, String usr_id,
                       String kind, String appdec) {
    // Appends one history row to tbt_billcourselist with bill type 'Import' and course type 'S':
    // contractnum as bill number, usr_id as operator, kind as content, nowdate as date and appdec
    // as remark.
    DBManipulation1 dbManipulation = null;
    String strSql = "";
    try {
      dbManipulation = new DBManipulation1("usr");
      strSql = "insert into tbt_billcourselist(c_billtype,c_coursetype,c_billno," +
          "c_operator,c_content,c_date,c_remark) values('Import','S','" +
          sqlText(contractnum) + "','"
          + sqlText(usr_id) + "',"
          + "'" + sqlText(kind) + "','" + sqlText(nowdate) + "','" + sqlText(appdec) + "')";
      dbManipulation.execUpdate(strSql);
    }
    catch (Exception ex) {
      // Unlike most methods here, the error is not written to the log before being rethrown.
      String error = codset.ExceptionHandle.exceptionHandle(3, ex.getMessage());
      throw new EJBException(error);
    }
    finally {
      try {
        dbManipulation.disConnect();
      }
      catch (Exception e) {
      }
    }
  }

	/**
	 * Builds the edit page for one credit: the header record from getOneCredith fills the form,
	 * the code and user lists become option sets with stored values selected, and the detail rows
	 * from getCreditDNew fill the grid. A number with no header gives an empty vector, so the
	 * first indexed read throws and the page fails with EJBException.
	 */
	public StringBuffer getOneCredit(String dbURL, String modNum,String creditnum,String usr_id,String usrName) {
		StringBuffer strXML=new StringBuffer("");
		String readflag="N";
		String stockdatasource="Credit";  //词表的数据来源
		String syspath="";
		HashMap hm = null;
		String root="";
		try
		{
			// A null module number becomes "Credit_edit"; the remaining arguments are defaulted as
			// on the add page.
			modNum=Utils.nullToDefault(modNum, "Credit_edit");
			dbURL=Utils.getTenantID(dbURL);
			usr_id=Utils.nullToDefault(usr_id, "");
			usrName=Utils.nullToDefault(usrName, "");
			// Header values by index: 0 creditnum, 1 stfnum, 2 applydate, 3 credit, 4 banknum, 5
			// bank, 6 noticebank, 7 currency, 8 priceterms, 9 cursys, 10 overrate as percent, 11
			// filename, 12 rmb, 13 revocation, 14 transfer, 15 confirmation, 16 loop, 17
			// creditproperty, 18 forward, 19 status, 20 remark, 21 from, 22 givedate, 23 lastdate,
			// 24 stfnam, 25 lcdate, 26 exrate, 27 grant, 28 transship, 29 marginrate, 30 margin,
			// 31 description, 32 followman, 33 beneficiary.
			Vector vector=getOneCredith(creditnum);
			HashMap hmPrint=null;
			ArrayList alPrint=null;
			String datasource="Credit";
			int incount=0;//创建文件模板数量
			String documentnum="";
			String documentname="";
			String createman="";
			String createdate="";
			String isEdFlag="N";//Y 已有模板 N:没有模板
			stockdatasource=optSesEJB.getOptVal(dbURL, "STOCKDATASOURCE");
			// Here the stock data source falls back to "S", where the add page falls back to
			// "Credit".
			stockdatasource=Utils.nullToDefault(stockdatasource, "S");
			syspath=optSesEJB.getOptVal(dbURL, "DOCINFFILSYSDFTPTH");
			//查询该模块所有模板信息
			hmPrint=documentSes.getDocumentTempletList(datasource);
			if(hmPrint!=null){
				alPrint=(ArrayList)hmPrint.get("Record");
			}
			if(alPrint!=null){
				incount=alPrint.size();
			}
			// Template details are taken only when exactly one template exists: its number, name
			// and the data source from index 5. The credit's stored documents are then checked,
			// and when the first one refers to that template, its name, creation date and creator
			// replace the defaults.
			if(incount==1){
				datasource=((ArrayList)alPrint.get(0)).get(5).toString().trim();  //单证规范
				documentnum=((ArrayList)alPrint.get(0)).get(0).toString().trim(); //单证编号
				documentname=((ArrayList)alPrint.get(0)).get(1).toString().trim(); //单证名称
				HashMap hms=null;
				ArrayList als=null;
				hms=documentSes.getDocumentsList(creditnum, "Credit");
				if (hms != null) {
					als=(ArrayList)hms.get("Record");
				}
				if(als!=null&&als.size()>0){
					if (documentnum.equals((((ArrayList)als.get(0)).get(1)==null?"":((ArrayList)als.get(0)).get(1).toString().trim()))) {   					
						if (((ArrayList)als.get(0)).get(2)==null) {
							documentname="";
						}else{
							documentname=((ArrayList)als.get(0)).get(2).toString().trim();   //模板名称
						}
						if (((ArrayList)als.get(0)).get(3)==null) {
							createdate="";
						}else{
							createdate=((ArrayList)als.get(0)).get(3).toString().trim();    //创建日期 
							// The creation date keeps its first ten characters; a shorter value
							// throws and fails the page.
							createdate=createdate.substring(0,10);
						}
						if (((ArrayList)als.get(0)).get(4)==null) {
							createman="";
						}else{
							createman=((ArrayList)als.get(0)).get(4).toString().trim();    //创建人
						}
						isEdFlag="Y";
					}	
				}
			}
			// Each permission is fetched separately for module Credit: c_add and c_upd go out as
			// settings, and c_amt decides whether amounts are masked and the grid amount column
			// hidden.
			String addflag=usrPrmSesEJB.getOneModprm(usr_id, "Credit", "c_add");
			addflag=Utils.nullToSpace(addflag);
			String updflag=usrPrmSesEJB.getOneModprm(usr_id, "Credit", "c_upd");
			updflag=Utils.nullToSpace(updflag);
			String isUpddpt=usrPrmSesEJB.getOneModprm(usr_id, "Credit", "c_upddpt");
			isUpddpt=Utils.nullToSpace(isUpddpt);
			String amtflag=usrPrmSesEJB.getOneModprm(usr_id, "Credit", "c_amt");
			amtflag=Utils.nullToSpace(amtflag);
			//跟单员
			Vector vusr_GDY=usrPrmSesEJB.getUsrLstByWhere(dbURL, "  and c_gdyflg = 'Y' ");
			if(readflag.equals("H")){
				readflag="Y";
			}else{
				readflag="N";
			}			
			ArrayList usrLst=new ArrayList(usrPrmSesEJB.getUsrLstActive(dbURL));  //所有使用者
			Vector jgtk=new Vector(cdsSesEJB.cdsDtlGetLst(dbURL,"0064")); //价格条款
			Vector kzyh=new Vector(cdsSesEJB.cdsDtlGetLst(dbURL,"0086")); //开证银行
			Vector tzh=new Vector(cdsSesEJB.cdsDtlGetLst(dbURL,"0087")); //通知行
			
			String sysflag = "N";
			Vector v =(Vector)  usrPrmSesEJB.getSubPrmGrpOrUsrDtl(dbURL,"systemadmin",new Character('U'));
			//适用用户
			for (int h = 0; h < v.size(); h++) {
				if(v.get(h).toString().trim().equals(usr_id)){
					sysflag = "Y"; //系统管理员
					break;
				}
			}
			// Any BILLREWORKSET value other than "C" is sent as "R".
			String billreworkset=optSesEJB.getOptVal(dbURL, "BILLREWORKSET"); //文件重作制度设定(C继承R重作)  
			billreworkset=Utils.nullToDefault(billreworkset, "");
			if (!billreworkset.equals("C")){
				billreworkset="R";
			}
			HashMap UpdMap =null;
			ArrayList aUpdlist=null;
			UpdMap = modSes.excQryEx("CreditH"); //表名 CreditH
			if (UpdMap!=null){
				aUpdlist=(ArrayList) UpdMap.get("result");	
			}
			strXML.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
			strXML.append("<root>");
			//metadata
			strXML.append("<metadata category=\"page\">");
			strXML.append("<item name=\"title\">编辑信用证申请</item>");
			strXML.append("</metadata>");
			//settings
			strXML.append("<setting>");
			strXML.append("<item name=\"readflag\">"+readflag+"</item>");
			// The stored status goes out, or "1" when the column is null.
			strXML.append("<item name=\"status\">"+Utils.specialCharForXml(vector.get(19) == null?"1":vector.get(19).toString().trim())+"</item>");
			strXML.append("<item name=\"addflag\">"+addflag+"</item>");
			strXML.append("<item name=\"updflag\">"+updflag+"</item>");
			strXML.append("<item name=\"datasource\">"+datasource+"</item>");
			strXML.append("<item name=\"documentnum\">"+String.valueOf(documentnum)+"</item>");
			strXML.append("<item name=\"incount\">"+String.valueOf(incount)+"</item>");
			strXML.append("<item name=\"documentname\">"+Utils.specialCharForXml(documentname)+"</item>");
			strXML.append("<item name=\"sysflag\">"+sysflag+"</item>");
			strXML.append("<item name=\"billreworkset\">"+billreworkset+"</item>");
			// The stfnum setting here carries the record's stored staff number, where the add page
			// sends the current login id.
			strXML.append("<item name=\"stfnum\">"+Utils.specialCharForXml(vector.get(1) == null?"":vector.get(1).toString().trim())+"</item>");
			strXML.append("<item name=\"stockdatasource\">" + Utils.specialCharForXml(stockdatasource) + "</item>");
			strXML.append("</setting>");
			strXML.append("<metadata category=\"form\" name=\"base-form\">");
			strXML.append("<item name=\"creditnum\" required = \"true\" >"+Utils.specialCharForXml(String.valueOf(creditnum))+"</item>");
			strXML.append("<item name=\"applydate\">"+Utils.specialCharForXml(vector.get(2) == null?"":vector.get(2).toString().trim())+"</item>");
			strXML.append("<item name=\"credit\">"+Utils.specialCharForXml(vector.get(3) == null?"":vector.get(3).toString().trim())+"</item>");
			
			//币制
			Cursys cursysC = new Cursys();
			ArrayList alcursys=null; //明细List
			HashMap hmC=null;
			hmC= cursysC.getCursysList();
			if (hmC!=null) {
				alcursys=(ArrayList)hmC.get("partRecord");
			}
			String vCurSys="";
			if(alcursys!=null&&alcursys.size()>0){
				for (int k=0;k<alcursys.size();k++){
					if (((ArrayList)alcursys.get(k)).get(0)==null){
						vCurSys="";
					}else{
						vCurSys=((ArrayList)alcursys.get(k)).get(0).toString().trim();
					}
					// Each currency emits a pair of items: the code and its rate from column 4.
					// The pair whose code equals record field 9 is marked selected.
					if((vector.get(9) == null?"":vector.get(9).toString().trim()).equals(vCurSys)){
						strXML.append("<item name=\"cursys\" selected=\"selected\" value=\""+Utils.replaceCharForXml(vCurSys)+"\" >"+Utils.specialCharForXml(vCurSys)+"</item>");
						strXML.append("<item name=\"CurSys_ExRate\" force=\"true\" selected=\"selected\" value=\""+Utils.replaceCharForXml(((ArrayList)alcursys.get(k)).get(4).toString().trim())+"\"></item>");
					}else{
						strXML.append("<item name=\"cursys\" value=\""+Utils.replaceCharForXml(vCurSys)+"\" >"+Utils.specialCharForXml(vCurSys)+"</item>");
						strXML.append("<item name=\"CurSys_ExRate\" force=\"true\" value=\""+Utils.replaceCharForXml(((ArrayList)alcursys.get(k)).get(4).toString().trim())+"\"></item>");
					}
				}
			}else{
				strXML.append("<item name=\"cursys\" ></item>");
			}

			strXML.append("<item name=\"banknum\" >"+Utils.specialCharForXml(vector.get(4) == null?"":vector.get(4).toString().trim())+"</item>");
			strXML.append("<item name=\"stfnum\" >"+Utils.specialCharForXml(vector.get(1) == null?"":vector.get(1).toString().trim())+"</item>");
			// isCon records whether the stored staff number was found among active users, so the
			// fallback below adds it only when it is missing.
			boolean isCon=false;
			if(usrLst.size()>0){
				for (int i=0;i<usrLst.size();i=i+4) {
					String strTemp=String.valueOf(usrLst.get(i)).trim();
					// Matching compares the trimmed user id with the trimmed stored number; the
					// match is marked selected and the others are plain options.
					if((vector.get(1) == null?"":vector.get(1).toString().trim()).equals(strTemp)){
						strXML.append("<item name=\"stfnam\" selected=\"selected\" value=\"("+Utils.replaceCharForXml(usrLst.get(i).toString())+")"+Utils.replaceCharForXml(usrLst.get(i+1).toString())+"\">"+Utils.specialCharForXml(usrLst.get(i+1).toString())+"</item>");
						isCon=true;
					}else{
						strXML.append("<item name=\"stfnam\" value=\"("+Utils.replaceCharForXml(usrLst.get(i).toString().trim())+")"+Utils.replaceCharForXml(usrLst.get(i+1).toString().trim())+"\">"+Utils.specialCharForXml(usrLst.get(i+1).toString().trim())+"</item>");
						
					}
				}
				// Keeps the record's own staff member selectable when that person is not among the
				// active users. The value is built from fields 1 and 24 and the label from field
				// 24.
				if(isCon==false){//当前业务员不在使用者列表中时，直接加入下拉列表
					strXML.append("<item name=\"stfnam\" selected=\"selected\" value=\"("+Utils.replaceCharForXml((vector.get(1) == null?"":vector.get(1).toString().trim()))+")"+Utils.replaceCharForXml((vector.get(24) == null?"":vector.get(24).toString().trim())) +"\">"+Utils.specialCharForXml((vector.get(24) == null?"":vector.get(24).toString().trim()))+"</item>");
				}
			}else{
				// With no active users the stored staff member is the only option, selected, built
				// from fields 1 and 24.
				strXML.append("<item name=\"stfnam\" selected=\"selected\" value=\"("+Utils.replaceCharForXml((vector.get(1) == null?"":vector.get(1).toString().trim()))+")"+Utils.replaceCharForXml((vector.get(24) == null?"":vector.get(24).toString().trim())) +"\">"+Utils.specialCharForXml((vector.get(24) == null?"":vector.get(24).toString().trim()))+"</item>");
			}
			//跟单员
			String followman=vector.get(32)==null?"":vector.get(32).toString().trim();
			// The stored follower is emitted first and selected: with its listed name when found,
			// otherwise, on reaching the last follower without a match, with the raw stored id as
			// both value and label. For example a stored X with followers A and B gives X, A, B.
			// An empty follower list emits no selected item.
			if (vusr_GDY!=null){
				for(int i=0;i<vusr_GDY.size();i++){
					if(followman.equals(((ArrayList)vusr_GDY.get(i)).get(0).toString().trim())){
						strXML.append("<item name=\"followman\"  value=\""+Utils.replaceCharForXml(((ArrayList)vusr_GDY.get(i)).get(0).toString().trim())+"\" selected=\"selected\">"+Utils.specialCharForXml(((ArrayList)vusr_GDY.get(i)).get(1).toString().trim())+"</item>");
						break;
					}else{
						if(i==vusr_GDY.size()-1){
							strXML.append("<item name=\"followman\"  value=\""+Utils.replaceCharForXml(followman)+"\" selected=\"selected\">"+Utils.specialCharForXml(followman)+"</item>");
						}
					}
				
				}
				// Then every follower other than the stored one is added unselected, in list
				// order.
				for(int i=0;i<vusr_GDY.size();i++){
					if(!followman.equals(((ArrayList)vusr_GDY.get(i)).get(0).toString().trim())){
						strXML.append("<item name=\"followman\" value=\""+Utils.replaceCharForXml(((ArrayList)vusr_GDY.get(i)).get(0).toString().trim())+"\">"+Utils.specialCharForXml(((ArrayList)vusr_GDY.get(i)).get(1).toString().trim())+"</item>");
					}
				}
			}else{
				// A null follower list leaves the stored id as the single option, not marked
				// selected.
				strXML.append("<item name=\"followman\"  value=\""+Utils.replaceCharForXml(followman)+"\">"+Utils.specialCharForXml(followman)+"</item>");
			}
			//开证银行
			isCon=false;
			// Bank, price terms and advising bank follow one pattern: options from the code list
			// with the stored value selected, plus the stored value appended as a selected extra
			// when no option matched. For example a stored B9 absent from options B1 and B2 yields
			// B1, B2, B9 with B9 selected.
			if (kzyh!=null&&kzyh.size()>0){
				for (int i=0;i<kzyh.size();i=i+4) {
					String strTemp=kzyh.get(i+1).toString().trim();
					if(strTemp.equals(vector.get(5) == null?"":vector.get(5).toString().trim())){
						strXML.append("<item name=\"bank\" selected=\"selected\" value=\""+Utils.replaceCharForXml(kzyh.get(i+1).toString().trim())+"\" >"+Utils.specialCharForXml(kzyh.get(i+1).toString().trim())+" </item>");
						isCon=true;
					}else{
						strXML.append("<item name=\"bank\" value=\""+Utils.replaceCharForXml(kzyh.get(i+1).toString().trim())+"\" >"+Utils.specialCharForXml(kzyh.get(i+1).toString().trim())+" </item>");
					}
				}
				if(isCon==false){
					strXML.append("<item name=\"bank\" selected=\"selected\" value=\""+Utils.replaceCharForXml(vector.get(5) == null?"":vector.get(5).toString().trim())+"\" >"+Utils.specialCharForXml(vector.get(5) == null?"":vector.get(5).toString().trim())+" </item>");
				}

			}else{
				strXML.append("<item name=\"bank\" selected=\"selected\" value=\""+Utils.replaceCharForXml(vector.get(5) == null?"":vector.get(5).toString().trim())+"\" >"+Utils.specialCharForXml(vector.get(5) == null?"":vector.get(5).toString().trim())+" </item>");
			}
			//价格条款
			isCon=false;
			if (jgtk!=null && jgtk.size()>0){
				for (int i=0;i<jgtk.size();i=i+4) {
					String strTemp=jgtk.get(i+1).toString().trim();
					if(strTemp.equals(vector.get(8) == null?"":vector.get(8).toString().trim())){
						strXML.append("<item name=\"priceterms\" selected=\"selected\" value=\""+Utils.replaceCharForXml(jgtk.get(i+1).toString().trim())+"\" >"+Utils.specialCharForXml(jgtk.get(i+1).toString().trim())+" </item>");
						isCon=true;
					}else{
						strXML.append("<item name=\"priceterms\" value=\""+Utils.replaceCharForXml(jgtk.get(i+1).toString().trim())+"\" >"+Utils.specialCharForXml(jgtk.get(i+1).toString().trim())+" </item>");
					}
				}
				if (isCon==false){
					strXML.append("<item name=\"priceterms\" selected=\"selected\" value=\""+Utils.replaceCharForXml(vector.get(8) == null?"":vector.get(8).toString().trim())+"\" >"+Utils.specialCharForXml(vector.get(8) == null?"":vector.get(8).toString().trim())+" </item>");
				}
				
			}else{
				strXML.append("<item name=\"priceterms\" selected=\"selected\" value=\""+Utils.replaceCharForXml(vector.get(8) == null?"":vector.get(8).toString().trim())+"\" >"+Utils.specialCharForXml(vector.get(8) == null?"":vector.get(8).toString().trim())+" </item>");
			}
			//通知行
			isCon=false;
			if (tzh!=null&&tzh.size()>0){
				for (int i=0;i<tzh.size();i=i+4) {
					String strTemp=tzh.get(i+1).toString().trim();
					if(strTemp.equals(vector.get(6) == null?"":vector.get(6).toString().trim())){
						strXML.append("<item name=\"noticebank\" selected=\"selected\" value=\""+Utils.replaceCharForXml(tzh.get(i+1).toString().trim())+"\" >"+Utils.specialCharForXml(tzh.get(i+1).toString().trim()) +" </item>");
						isCon=true;
					}else{
						strXML.append("<item name=\"noticebank\" value=\""+Utils.replaceCharForXml(tzh.get(i+1).toString().trim())+"\" >"+Utils.specialCharForXml(tzh.get(i+1).toString().trim()) +" </item>");
					}
				}
				if(isCon==false){
					strXML.append("<item name=\"noticebank\" selected=\"selected\" value=\""+Utils.replaceCharForXml(vector.get(6) == null?"":vector.get(6).toString().trim())+"\" >"+Utils.specialCharForXml(vector.get(6) == null?"":vector.get(6).toString().trim()) +" </item>");
				}
			}else{
				strXML.append("<item name=\"noticebank\" selected=\"selected\" value=\""+Utils.replaceCharForXml(vector.get(6) == null?"":vector.get(6).toString().trim())+"\" >"+Utils.specialCharForXml(vector.get(6) == null?"":vector.get(6).toString().trim()) +" </item>");
			}
			// Field 10 is already a percentage: the header query returns
			// floor(c_overrate*10000)/100, so a stored 0.05 shows as 5, ready for the conversion
			// addOneCredith and updOneCredith apply on save.
			strXML.append("<item name=\"overrate\" >"+Utils.specialCharForXml(vector.get(10) == null?"":vector.get(10).toString().trim())+"</item>");
			strXML.append("<item name=\"exrate\" >"+Utils.specialCharForXml(vector.get(26) == null?"":vector.get(26).toString().trim())+"</item>");
			//字段权限
			if (amtflag.equals("T")) {
				// Amount permission "T" shows the two amounts plainly; any other value adds
				// stat="password" to both.
				strXML.append("<item name=\"currency\" >"+Utils.specialCharForXml(vector.get(7) == null?"":vector.get(7).toString().trim())+"</item>");
				strXML.append("<item name=\"rmb\" >"+Utils.specialCharForXml(vector.get(12) == null?"":vector.get(12).toString().trim())+"</item>");
			}else{
				strXML.append("<item name=\"currency\" stat=\"password\">"+Utils.specialCharForXml(vector.get(7) == null?"":vector.get(7).toString().trim())+"</item>");
				strXML.append("<item name=\"rmb\" stat=\"password\">"+Utils.specialCharForXml(vector.get(12) == null?"":vector.get(12).toString().trim())+"</item>");
			}
			strXML.append("<item name=\"revocation\">"+Utils.specialCharForXml(vector.get(13) == null?"":vector.get(13).toString().trim())+"</item>");
			strXML.append("<item name=\"filename\">"+Utils.specialCharForXml(vector.get(11) == null?"":vector.get(11).toString().trim())+"</item>");
			strXML.append("<item name=\"transfer\">"+Utils.specialCharForXml(vector.get(14) == null?"":vector.get(14).toString().trim())+"</item>");
			strXML.append("<item name=\"confirmation\">"+Utils.specialCharForXml(vector.get(15) == null?"":vector.get(15).toString().trim())+"</item>");
			strXML.append("<item name=\"loop\">"+Utils.specialCharForXml(vector.get(16) == null?"":vector.get(16).toString().trim())+"</item>");
			strXML.append("<item name=\"creditproperty\">"+Utils.specialCharForXml(vector.get(17) == null?"":vector.get(17).toString().trim())+"</item>");
			strXML.append("<item name=\"forward\">"+Utils.specialCharForXml(vector.get(18) == null?"":vector.get(18).toString().trim())+"</item>");
			strXML.append("<item name=\"from\" >"+Utils.specialCharForXml(vector.get(21) == null?"":vector.get(21).toString().trim())+"</item>");
			strXML.append("<item name=\"remark\" >"+Utils.specialCharForXml(vector.get(20) == null?"":vector.get(20).toString().trim())+"</item>");
			strXML.append("<item name=\"priceterms\" >"+Utils.specialCharForXml(vector.get(8) == null?"":vector.get(8).toString().trim())+"</item>");
			strXML.append("<item name=\"givedate\" >"+Utils.specialCharForXml(vector.get(22) == null?"":vector.get(22).toString().trim())+"</item>");
			strXML.append("<item name=\"lastdate\" >"+Utils.specialCharForXml(vector.get(23) == null?"":vector.get(23).toString().trim())+"</item>");
			
			strXML.append("<item name=\"lcdate\" >"+Utils.specialCharForXml(vector.get(25) == null?"":vector.get(25).toString().trim())+"</item>");
			strXML.append("<item name=\"grant\" >"+Utils.specialCharForXml(vector.get(27) == null?"":vector.get(27).toString().trim())+"</item>");
			strXML.append("<item name=\"transship\" >"+Utils.specialCharForXml(vector.get(28) == null?"":vector.get(28).toString().trim())+"</item>");
			strXML.append("<item name=\"marginrate\" >"+Utils.specialCharForXml(vector.get(29) == null?"":vector.get(29).toString().trim())+"</item>");
			strXML.append("<item name=\"margin\" >"+Utils.specialCharForXml(vector.get(30) == null?"":vector.get(30).toString().trim())+"</item>");
			strXML.append("<item name=\"description\" >"+Utils.specialCharForXml(vector.get(31) == null?"":vector.get(31).toString().trim())+"</item>");
			strXML.append("<item name=\"beneficiary\" >"+Utils.specialCharForXml(vector.get(33) == null?"":vector.get(33).toString().trim())+"</item>");
			strXML.append("</metadata>");
			//必填字段
			String c_colnum="";
			// Same required-field pass as on the add page: prefix stripped and the first item in
			// the buffer with that name marked; a null column number throws from substring(2).
			for (int  uI=0;uI<aUpdlist.size();uI++) {
				if (((ArrayList)aUpdlist.get(uI)).get(0)==null) {
					c_colnum="";
				}else{
					c_colnum=((String)((ArrayList)aUpdlist.get(uI)).get(0)).trim();
				}
				c_colnum=c_colnum.substring(2);
				int ni=0;
				ni= strXML.indexOf("name=\""+c_colnum+"\"");
				if (ni!=-1){    
					strXML.insert(ni,"required = \"true\" ");
				}	
			}	
			//词表
			Hscod hscod = new Hscod();
			HashMap hm1 = new HashMap();
			hm1 = hscod.getHscodList(10, 1, " 1=1 and isnull(c_stockflg,'') = 'Y'");
			ArrayList al3 = null;
			if (hm1 != null){
				al3 = (ArrayList)hm1.get("partRecord");
			}
			strXML.append("<metadata category=\"grid\">");
			// The language setting is read here only for grid captions; "en-us" selects English.
			String language=optSesEJB.getOptUsrSet(dbURL, usr_id, "LANGUAGEFLG");//语言
			strXML.append("<rows name=\"grid1\">"); 
			strXML.append("<head>");
			if(language.equals("en-us")){
				strXML.append("<column type=\"cntr\" id=\"cntr\" align=\"center\" sort=\"na\" width=\"40\">Serial number</column>");
			}else{
				strXML.append("<column type=\"cntr\" id=\"cntr\" align=\"center\" sort=\"na\" width=\"40\">序号</column>");
			}
			strXML.append("<column type=\"ch\" id=\"chk\" align=\"center\" sort=\"na\" width=\"25\">#master_checkbox</column>");
			strXML.append("<column id=\"contract\"  hideFlag=\"false\" type=\"ro\" sort=\"str\" width=\"100\">进口合同</column>");
			strXML.append("<column id=\"splnam\"  hideFlag=\"false\" type=\"ro\" sort=\"str\" width=\"100\">供应商</column>");
			strXML.append("<column id=\"isstype\"  hideFlag=\"false\" type=\"ed\" sort=\"str\" width=\"100\">开证方式</column>");
			// The amount column is hidden rather than removed without permission, keeping it
			// aligned with the amount cell each detail row supplies.
			if(!amtflag.equals("T")){
				strXML.append("<column id=\"issamt\"  hideFlag=\"true\" type=\"ed\" sort=\"int\" width=\"100\">开证金额</column>");	
			}else{
				strXML.append("<column id=\"issamt\"  hideFlag=\"false\" type=\"ed\" sort=\"int\" width=\"100\">开证金额</column>");
			}
			strXML.append("<column id=\"issdate\"  hideFlag=\"false\" type=\"calendar\" sort=\"str\" width=\"100\">开证日期</column>");
			String total_column="";
			if(language.equals("en-us")){
				total_column="total,&nbsp;,";
			}else{
				total_column="合计,&nbsp;,";
			}
			// The footer needs one entry per column: counter, checkbox, contract, supplier, issue
			// type, amount, issue date. For example, "合计,&nbsp;," plus this suffix gives 7
			// entries, with #stat_total sixth, under the amount column. Adding or reordering
			// columns means changing this string to match.
			total_column+="&nbsp;,&nbsp;,&nbsp;,#stat_total,&nbsp;";
			strXML.append("<beforeInit>");
			strXML.append("<call command=\"attachFooter\">");
			strXML.append("<param>"+Utils.specialCharForXml(total_column)+"</param>");
			strXML.append("</call>");
			strXML.append("</beforeInit>");
			strXML.append("<settings><colwidth>px</colwidth></settings>");
			strXML.append("</head>");
			// getCreditDNew returns each detail as seqno, contract, supplier, issue type, amount,
			// issue date, seqno. The first seqno becomes the row id and the cell loop covers
			// indexes 1 to 5, leaving out the trailing seqno.
			hm=getCreditDNew(dbURL,creditnum);  //根据信用证号查询明细
			Vector vcd=null;
			if (hm!=null) {
				vcd=(Vector)hm.get("vct");
			}
			// allCount counts the rows added to vct by getCreditDNew, so indexes 0 to cnt-1 are
			// valid for the loop below.
			int cnt=Integer.parseInt((String)hm.get("allCount")); //明细记录条数
			if(cnt>0){
				for (int i=0;i<cnt;i++) { 
					ArrayList al=(ArrayList)vcd.get(i); 
					if(al!=null){
						strXML.append("<row id=\""+al.get(0).toString().trim()+"\">");
						// Each row starts with an empty counter cell and an unchecked checkbox
						// cell, matching the two fixed head columns.
						strXML.append("<cell></cell>");
						strXML.append("<cell>0</cell>");
						for (int j=1;j<al.size()-1;j++){		
							if(j==5){  //开证日期列
								String temp=(al.get(j)==null?"":al.get(j).toString().trim());
								// The no-date value 1900-01-01, in plain date or timestamp text,
								// is blanked before Utils.emptyStrReturn10LengthTimestamp formats
								// the cell.
								if ((temp.equals("1900-01-01") || temp.equals("1900-01-01 00:00:00.0"))){  
									temp="";
								}
								strXML.append("<cell>"+Utils.emptyStrReturn10LengthTimestamp(temp)+"</cell>");
							}else{
								strXML.append("<cell>"+Utils.specialCharForXml(al.get(j)==null?"":al.get(j).toString().trim())+"</cell>");
							}
						}
					}
					strXML.append("</row>");
				}
			}
			strXML.append("</rows>");
			strXML.append("</metadata>");
			strXML.append("</root>");
			return strXML;
		}catch(Exception ex){
			// Prints the stack trace and the partial XML, logs, and rethrows as EJBException.
			ex.printStackTrace();
			System.out.println("Import-->getOneContract-->error-->strXML:"+strXML);
			log.writeLog("ERROR", "", "", "Import", "getOneContract", ex.getMessage());
    		throw new EJBException(ex.getMessage());
		}
	}

	
	/**
	 * Reads one credit header by number and returns its 34 columns in select order, or an empty
	 * vector when no row matches; only the first row is used.
	 */
	public Vector getOneCredith(String creditnum){
		DBManipulation1 dbManipulation = null;
        ArrayList al_Tmp = new ArrayList();
        ArrayList al_Tmp2 = new ArrayList();
        Vector vector = new Vector();
        String strSql = "";
        try {
            dbManipulation = new DBManipulation1("usr");
            // floor(c_overrate*10000)/100 turns the stored fraction into a percentage truncated to
            // two decimals: 0.05 gives 5, and 0.12345 gives floor(1234.5)/100 = 12.34.
            strSql = "select c_creditnum,c_stfnum,c_applydate,c_credit,c_banknum,c_bank,c_noticebank,c_currency,c_priceterms,c_cursys,floor(c_overrate*10000)/100,c_filename,"
            		+"c_rmb,c_revocation,c_transfer,c_confirmation,c_loop,c_creditproperty,c_forward,c_status,c_remark,c_from,c_givedate,c_lastdate,c_stfnam,"
            		+"c_lcdate,c_exrate,c_grant,c_transship,c_marginrate,c_margin,c_description,c_followman,c_beneficiary "
            		+" from tbt_credith where c_creditnum = '"+(creditnum == null ? creditnum : Utils.specCharInSQL(creditnum))+"'";
            // 34 is the number of selected columns.
            al_Tmp = dbManipulation.execSQL(strSql, 34);

            Iterator it = al_Tmp.iterator();
            if (it.hasNext()){

                al_Tmp2 = (ArrayList)it.next();
             	vector.add(al_Tmp2.get(0));
             	vector.add(al_Tmp2.get(1));
             	String applydate = "";
    			// Date columns 2, 22, 23 and 25 keep their yyyy-MM-dd prefix when their text is
    			// longer than ten characters; otherwise the entry is an empty string.
    			if (al_Tmp2.get(2)!=null && al_Tmp2.get(2).toString().length()>10){
    				applydate = al_Tmp2.get(2).toString().substring(0,10);
    			}
             	vector.add(applydate);//2
             	vector.add(al_Tmp2.get(3));

             	vector.add(al_Tmp2.get(4));
             	vector.add(al_Tmp2.get(5));
             	vector.add(al_Tmp2.get(6));
             	vector.add(al_Tmp2.get(7));
             	vector.add(al_Tmp2.get(8));
             	vector.add(al_Tmp2.get(9));
             	
             	vector.add(al_Tmp2.get(10));
             	vector.add(al_Tmp2.get(11));
             	vector.add(al_Tmp2.get(12));
             	vector.add(al_Tmp2.get(13));
             	vector.add(al_Tmp2.get(14));
             	vector.add(al_Tmp2.get(15));
             	vector.add(al_Tmp2.get(16));
             	vector.add(al_Tmp2.get(17));
             	vector.add(al_Tmp2.get(18));
             	vector.add(al_Tmp2.get(19));
             	vector.add(al_Tmp2.get(20));
             	vector.add(al_Tmp2.get(21));
             	String givedate = "";
    			if (al_Tmp2.get(22)!=null && al_Tmp2.get(22).toString().length()>10){
    				givedate = al_Tmp2.get(22).toString().substring(0,10);
    			}
             	vector.add(givedate);
             	String lastdate = "";
    			if (al_Tmp2.get(23)!=null && al_Tmp2.get(23).toString().length()>10){
    				lastdate = al_Tmp2.get(23).toString().substring(0,10);
    			}
             	vector.add(lastdate);
             	vector.add(al_Tmp2.get(24));
             	String lcdate = "";
    			if (al_Tmp2.get(25)!=null && al_Tmp2.get(25).toString().length()>10){
    				lcdate = al_Tmp2.get(25).toString().substring(0,10);
    			}
             	vector.add(lcdate);
             	vector.add(al_Tmp2.get(26));vector.add(al_Tmp2.get(27));
             	vector.add(al_Tmp2.get(28));vector.add(al_Tmp2.get(29));
             	vector.add(al_Tmp2.get(30));vector.add(al_Tmp2.get(31));
             	vector.add(al_Tmp2.get(32));vector.add(al_Tmp2.get(33));	
            }
        } catch (Exception ex) {
            System.out.println("Import-->getOneSalecontracth-->strSql:" + strSql);
            log.writeLog("ERROR", "", "", "Import", "getOneSalecontracth", ex.getMessage());
            throw new EJBException(ex.getMessage());
        }
        finally{
        	// Disconnect failures, including a null connection, are ignored so the query result or
        	// the original exception is what the caller sees.
        	try{ dbManipulation.disConnect(); }catch(Exception e){}
        }
        return vector;
	}
	
  //进口信用证开证
    public HashMap getCreditDNew(String dbURL, String creditnum) {
        // Loads the detail rows of one credit in c_seqno order; the map holds the rows under "vct"
        // and their count as text under "allCount".
        HashMap hm = new HashMap();
        DBManipulation1 dbManipulation = null;
        Vector vct = new Vector();
        ArrayList al_Tmp = new ArrayList();
        ArrayList al_Tmp2 = new ArrayList();
        int count = 0;
        String strSql = "";
        try {
        	// The connection name is "usr" joined with the tenant id, unlike the header methods,
        	// which open "usr" alone.
        	dbManipulation = new DBManipulation1("usr" + dbURL);
        	// ITEMPRICEDECDIGITS sets the amount scale, 2 when the option is null; an empty or
        	// non-numeric value throws NumberFormatException.
        	String precision = optSesEJB.getOptVal(dbURL,"ITEMPRICEDECDIGITS");
    		if (precision==null) precision = "2";
    		int precision1 = Integer.parseInt(precision);
    		String qtyision = optSesEJB.getOptVal(dbURL,"ITEMQTYDECDIGITS");
    		if (qtyision==null) qtyision = "2";
    		Integer.parseInt(qtyision);//数量暂时没有用到
            strSql = "select c_contractnum,c_splnam,c_isstype,c_issamt,c_issdate,c_seqno from tbt_creditd  where "
	                    + "c_creditnum = '" + (creditnum == null ? creditnum : Utils.specCharInSQL(creditnum)) + "' order by c_seqno";
            al_Tmp = dbManipulation.execSQL(strSql, 6);
            Iterator it = al_Tmp.iterator();
            while (it.hasNext()) {
                al_Tmp2 = (ArrayList) it.next();
                String strTmp = "";
                ArrayList al_Tmp3 = new ArrayList();
                // The sequence number goes first so callers can use index 0 as the row id; the six
                // selected columns follow at indexes 1 to 6.
                al_Tmp3.add((al_Tmp2.get(5) == null) ? "" : al_Tmp2.get(5).toString().trim());
                for (int i = 0; i < 6; i++) {
                    strTmp = (al_Tmp2.get(i) == null) ? "" : al_Tmp2.get(i).toString().trim();
                    // The issue amount becomes a BigDecimal at the configured scale with
                    // ROUND_HALF_DOWN: with scale 2, 12.345 gives 12.34 and 12.346 gives 12.35. An
                    // empty amount becomes 0.00, and a non-numeric one throws
                    // NumberFormatException.
                    if(i==3){
                    	if(strTmp==null || strTmp.equals("")){
                    		strTmp = "0.00";
                    	}
                    	strTmp = Utils.specialChar(strTmp);
                    	BigDecimal bigcost=new BigDecimal(strTmp);
	        			bigcost=bigcost.setScale(precision1,BigDecimal.ROUND_HALF_DOWN);
	        			al_Tmp3.add(bigcost);
                    }else{
                    	// The other columns are trimmed, null becomes empty, and each passes
                    	// through Utils.specialReal.
                    	al_Tmp3.add(Utils.specialReal(strTmp)); 
                    }
                }
                vct.add(al_Tmp3);
                ++count;
            }
        } catch (Exception ex) {
            System.out.println("strSql=" + strSql);
            log.writeLog("ERROR", "", "", "Import", "getContractDNew", ex.getMessage());
            throw new EJBException(ex.getMessage());
        } finally{
        	try{ dbManipulation.disConnect(); }catch(Exception e){}
        }
        // The map is filled after the finally, so it is reached only when the query succeeded.
        hm.put("vct", vct);
        hm.put("allCount",String.valueOf(count));
        return hm;
    }
	
    /**
     * Cancels a credit by setting c_status to '0'; the header and detail rows stay in place. The
     * list page hides status 0 unless that status is asked for, and getexistCredit ignores such
     * headers.
     */
    public void doCancel(String creditnum) throws EJBException {
    	
    	DBManipulation1 dbManipulation = null;
        
        String strSql = "";
        try {
        	dbManipulation = new DBManipulation1("usr");
        	strSql ="update tbt_credith set c_status='0' where c_creditnum='"+(creditnum == null ? creditnum : Utils.specCharInSQL(creditnum))+"'";  
			dbManipulation.execUpdate(strSql);
        } catch (Exception ex) {
            log.writeLog("ERROR", "", "", "Credit", "doCancel", ex.getMessage());
            throw new EJBException(ex.getMessage());
        } finally {
        	try{ dbManipulation.disConnect(); }catch(Exception e){}
        	
        }

    }
    /**
     * Builds the credit list page: filters from the arguments, columns from the Credit_desk
     * configuration, one page of rows from getOneListcredit, and checkbox and edit columns chosen
     * by the user's permissions and language.
     */
    public StringBuffer getListForCreditXML(String tenantID,String usr_id,String creditnum,String bdate,String edate,String stat,
    		String helpmark,int pageCount,int pageIndex,String colid,String strorder){
    	StringBuffer strXML = new StringBuffer("");
    	StringBuffer strXMLTMP = new StringBuffer("");
    	HashMap hm = null;
    	String[] colnum_sql = null;
    	try{
    		if (bdate==null){
    			bdate = "";
    		}else{
    			bdate = bdate.trim();
    		}
    		if (edate==null){
    			edate = "";
    		}else{
    			edate = edate.trim();
    		}
    		// With no start date the range becomes today minus 365 days to today plus 90 days,
    		// replacing any end date given; a start date with an empty end date is used as given.
    		if (bdate.equals("")){
    			java.util.Date date = new java.util.Date();
    			long end = date.getTime();
    			//定义“结束日期”为“今天”+90天
    			java.util.Date dateEnd = new java.util.Date(end + (long)90*24*60*60*1000);
    			SimpleDateFormat ffEnd = new SimpleDateFormat("yyyy-MM-dd");
    			edate = ffEnd.format(dateEnd);
    			//定义“开始日期”为“今天”-365天
    			java.util.Date dates = new java.util.Date(end - (long)365*24*60*60*1000);
    			SimpleDateFormat ffs = new SimpleDateFormat("yyyy-MM-dd");
    			bdate = ffs.format(dates);
    		}
    		stat = Utils.nullToDefault(stat,"");
    		creditnum = Utils.nullToDefault(creditnum,"");
    		helpmark = Utils.nullToDefault(helpmark,"");
    		// helpmark passes through Utils.pasteStr here and through Utils.specCharInSQL where it
    		// is placed in the LIKE patterns.
    		helpmark = Utils.pasteStr(helpmark);
    		colid = Utils.nullToDefault(colid,"");
    		strorder = Utils.nullToDefault(strorder,"");
    		tenantID = Utils.getTenantID(tenantID);
    		String stfnam ="";
    		List usrLst1 = new ArrayList(usrPrmSesEJB.getUsrLstActive(tenantID)); 
    		if (!"".equals(usr_id)){
    			for (int i=0;i<usrLst1.size();i=i+4){
    				if(((String)usrLst1.get(i+0)).equals(usr_id)){
    					stfnam = ((String)usrLst1.get(i+1)).trim();
    					break;
    				}
    			}
    		}
    		//取得模块权限
    		Vector vectorModprm = usrPrmSesEJB.getModprm(usr_id, "Credit", tenantID);
    		String isAdd = "";
    		String isDel = "";
    		String amtflag = "";
    		// Permission vector positions used: 0 add, 6 delete, 8 amount view; each string is
    		// compared with "T" below.
    		isAdd = vectorModprm.get(0).toString();
    		isAdd = Utils.nullToDefault(isAdd, "");
    		isDel = vectorModprm.get(6).toString();
    		isDel = Utils.nullToDefault(isDel, "");
    		amtflag = vectorModprm.get(8).toString();
    		amtflag = Utils.nullToDefault(amtflag, "");
    		
    		// Page size comes from ROWPERDEFAULTPAG (default 20), which must appear in the
    		// ROWPERPAG list (default 5;10;20;50;100); otherwise the first list entry is used. For
    		// example a default of 25 with list 10;30 gives 10.
    		String optValue = optSesEJB.getOptUsrSet(tenantID, usr_id, "ROWPERDEFAULTPAG");
    		optValue = Utils.nullToDefault(optValue, "20");
    		String optValue2 = optSesEJB.getOptUsrSet(tenantID, usr_id, "ROWPERPAG");
    		optValue2 = Utils.nullToDefault(optValue2, "5;10;20;50;100");
    		StringTokenizer stToken2 = new StringTokenizer(optValue2,";");
    		ArrayList al1=new ArrayList();
    		while(stToken2.hasMoreTokens()){
    			al1.add(stToken2.nextToken());
    		}
    		int Pflag=0;
    		for(int k=0;k<al1.size();k++){
    			if(al1.get(k).toString().trim().equals(optValue)){
    				Pflag=1;
    				break;
    			}
    		}
    		if(Pflag==0){
    			stToken2 = new StringTokenizer(optValue2,";");
    			optValue = stToken2.nextToken();
    		} 
    		// INTERFACECLOSED defaults to N and goes out unchanged as the interClose setting.
    		String interClose = optSesEJB.getOptVal(tenantID, "INTERFACECLOSED");
    		interClose = Utils.nullToDefault(interClose,"N");
            String sysflag = "N";
            Vector vt = (Vector) usrPrmSesEJB.getSubPrmGrpOrUsrDtl(tenantID, "systemadmin", new Character('U'));
            for (int h=0; h < vt.size(); h++){
            	if(vt.get(h).toString().trim().equals(usr_id)){
            		sysflag = "Y";
            		break;
            	}
            }
		    //得出当前用户的员工号。
		    String stfnum = "";
		    for(int i=0; i<usrLst1.size(); i=i+4){
		          if(((String)usrLst1.get(i)).equals(usr_id)){
		            stfnum = ((String)usrLst1.get(i+2)).trim();
		            break;
		          }
		    }
		    
		    String strwhere = "";
		    // Rows match when their apply date lies in the range or equals the no-date value
		    // 1900-01-01, so undated credits appear in any range.
		    strwhere = " (sh.c_applydate between '"+Utils.specCharInSQL(bdate)+"' and '"+Utils.specCharInSQL(edate)+"' or sh.c_applydate = '1900-01-01')";
		    
		    //增加资料对开证状态条件
		    if (!"".equals(stat)){
		    	// An explicit status filters on that status; with none, cancelled credits in
		    	// status 0 are left out.
		    	strwhere = strwhere+" and sh.c_status='"+Utils.specCharInSQL(stat)+"'";
		    }else{
		    	strwhere = strwhere+" and sh.c_status <>'0'";
		    }
		    //增加资料对开证单号条件
		    if (!"".equals(creditnum)){
		    	// The credit-number filter is an exact match after Utils.pasteStr and
		    	// Utils.specCharInSQL.
		    	strwhere = strwhere+" and sh.c_creditnum = '"+Utils.specCharInSQL(Utils.pasteStr(creditnum))+"'";
		    }
		    String strHelpMark = "";
		    if (helpmark.equals("")){
		    	strHelpMark = "";
		    }else{
				// The search text is matched case-insensitively as a substring of the credit
				// number, staff name, remark or currency; isnull turns missing values into empty
				// strings for three of them.
				strHelpMark=" and (lower(isnull(sh.c_creditnum,'')) like lower('%"+Utils.specCharInSQL(helpmark)+"%')"//大小写兼容
                +" or lower(sh.c_stfnam) like lower('%"+Utils.specCharInSQL(helpmark)+"%')"
                +" or lower(isnull(sh.c_remark,'')) like lower('%"+Utils.specCharInSQL(helpmark)+"%')"
                +" or lower(isnull(sh.c_cursys,'')) like lower('%"+Utils.specCharInSQL(helpmark)+"%'))";
		    }
		    strwhere = strwhere+strHelpMark;
		    
		    if(strwhere == null||strwhere == ""){
		    	strwhere = " and 1=1 ";
		    }
		    // A page count of 0 from the caller is replaced by the configured page size.
		    if(pageCount==0){
		    	pageCount = Integer.parseInt(optValue);
		    }
		    
		    ArrayList arraylist = modSes.getColPrpViaModNum(tenantID,"Credit_desk","c_qryord");
		    String c_colnum = "";
		    String c_coldftnam = "";
		    String c_colcurnam = "";
		    String c_colenam = "";
		    String c_dsplbl = "";
		    String c_inputtyp = "";
		    String c_datatyp = "";
		    String c_editflg = "";
		    String c_length = "";
		    String language = optSesEJB.getOptUsrSet(tenantID, usr_id, "LANGUAGEFLG");
		    colnum_sql = new String[arraylist.size()];
		    for(int i=0; i<arraylist.size(); i++) { 
		    	// Configuration row indexes used: 12 column name, 1 default caption, 2 current
		    	// caption, 21 English caption, 3 display flag, 15 input type, 16 data type, 17
		    	// editable flag, 18 width.
		    	c_colnum = ((((ArrayList)arraylist.get(i)).get(12) == null)?"":((ArrayList)arraylist.get(i)).get(12).toString().trim());
		    	c_coldftnam = ((((ArrayList)arraylist.get(i)).get(1) == null)?"":((ArrayList)arraylist.get(i)).get(1).toString().trim());
		    	c_colcurnam = ((((ArrayList)arraylist.get(i)).get(2) == null)?"":((ArrayList)arraylist.get(i)).get(2).toString().trim());
    		    c_colenam = ((((ArrayList)arraylist.get(i)).get(21) == null)?"":((ArrayList)arraylist.get(i)).get(21).toString().trim());
    		    c_dsplbl = ((((ArrayList)arraylist.get(i)).get(3) == null)?"":((ArrayList)arraylist.get(i)).get(3).toString().trim());
    		    c_inputtyp = ((((ArrayList)arraylist.get(i)).get(15) == null)?"":((ArrayList)arraylist.get(i)).get(15).toString().trim());
    		    c_datatyp = ((((ArrayList)arraylist.get(i)).get(16) == null)?"":((ArrayList)arraylist.get(i)).get(16).toString().trim());
    		    c_editflg = ((((ArrayList)arraylist.get(i)).get(17) == null)?"":((ArrayList)arraylist.get(i)).get(17).toString().trim());
    		    // Width defaults to 120 when missing or empty; c_gesnam gets "*".
    		    c_length = ((((ArrayList)arraylist.get(i)).get(18) == null)?"120":((ArrayList)arraylist.get(i)).get(18).toString().trim());
    		    if(c_length.equals("")){
    		      c_length = "120";
    		    }
    		    if("c_gesnam".equals(c_colnum)){
	    			c_length = "*";
	    		}
    		    // English users see the English caption when one is configured; otherwise the
    		    // current caption, falling back to the default caption when that is empty.
    		    if(language.equals("en-us") && !c_colenam.equals("")){
    		      c_colcurnam = c_colenam;
    		    }
    		    // colnum_sql holds the select expressions in column order: the two dates are
    		    // formatted and aliased applydate and givedate, which the sort mapping in
    		    // getOneListcredit relies on, and c_followman becomes a subquery returning the
    		    // follower's name from ta_stfcod.
    		    if(c_colnum.equals("c_applydate")){
            		colnum_sql[i] = "DATEFORMAT(sh.c_applydate,'YYYY-MM-DD') as applydate";
            	}else if(c_colnum.equals("c_givedate")){
            		colnum_sql[i] = "DATEFORMAT(sh.c_givedate,'YYYY-MM-DD') as givedate";
            	}else if(c_colnum.equals("c_followman")){
            		colnum_sql[i] = "(select c_stfnam from ta_stfcod where c_stfnum = sh.c_followman) as followman";
            	}else{
            		colnum_sql[i] = "sh."+c_colnum;
            	}
    		    // Display flag Y means shown (hideFlag false); any other value hides the column.
    		    // Without amount permission c_amt is hidden regardless of its flag.
    		    if (c_dsplbl.equals("Y")){
    		    	c_dsplbl = "false";
    	    	}else{
    	    		c_dsplbl = "true";
    	    	}
    		    if(!amtflag.equals("T")){//是否具有查看金额权限
    		    	if(c_colnum.equals("c_amt")){
    		    		c_dsplbl = "true";
    		    	}
    		    }
    		    if(c_editflg.equals("Y")){
    		    	if(c_inputtyp.equals("S")){
    		    		c_inputtyp = "co";
    		    	}else if(c_inputtyp.equals("T")){
    		    		c_inputtyp = "txt";
    		    	}else if(c_inputtyp.equals("D")){
    		    		c_inputtyp = "calendar";
    		    	}else if(c_inputtyp.equals("C")){
    		    		c_inputtyp = "ch";
    		    	}else if(c_inputtyp.equals("R")){
    		    		c_inputtyp = "ra";
    		    	}else if(c_inputtyp.equals("I")){
    		    		c_inputtyp = "img";
    		    	}else{
    		    		c_inputtyp = "ed";
    		    	}
    	    	}else{
    	    		c_inputtyp = "ro";
    	    	}
    		    if(c_datatyp.equals("C")){
    		    	c_datatyp = "str";
    		    }else if(c_datatyp.equals("N")){
    		    	c_datatyp = "int";
    		    }else{
    		    	c_datatyp = "str";
    		    }
            	//列标题：有当前名称时用当前名称，否则用默认名称
		    	strXMLTMP.append("<column id=\""+c_colnum+"\" hideFlag=\""+c_dsplbl+"\" type=\""+c_inputtyp+"\" sort=\""+c_datatyp+"\" width=\""+c_length+"\">"+Utils.specialCharForXml(c_colcurnam.equals("")?c_coldftnam:c_colcurnam)+"</column>");
    	    }
		    
		    // allCount from getOneListcredit is the total row count of the whole query, not the
		    // page size, and goes out as the allCount setting.
		    hm = (HashMap) getOneListcredit(tenantID, colnum_sql, strwhere, pageCount, pageIndex,colid,strorder);
		    int cnt = 0;
		    cnt = Integer.parseInt((String)hm.get("allCount"));

		    strXML.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
		    strXML.append("<root>");
		    strXML.append("<metadata category=\"page\">");
		    strXML.append("<item name=\"title\">进口信用证开证申请</item>");
		    strXML.append("</metadata>");
		    //xml setting 数据控制
	 		strXML.append("<setting>");
	 		strXML.append("<item name=\"isAdd\">"+ isAdd +"</item>");
	 		strXML.append("<item name=\"isDel\">"+ isDel +"</item>");
	 		strXML.append("<item name=\"pageCount\">"+ pageCount +"</item>");
	 		strXML.append("<item name=\"pageCountList\">"+ optValue2 +"</item>");
	 		strXML.append("<item name=\"interClose\">"+ interClose +"</item>");
	 		strXML.append("<item name=\"sysflag\">"+ sysflag +"</item>");
	 		strXML.append("<item name=\"allCount\">"+ String.valueOf(cnt) +"</item>");
	 		strXML.append("</setting>");
		    strXML.append("<metadata category=\"form\">");
		    strXML.append("</metadata>");

		    strXML.append("<metadata category=\"grid\">");
		    strXML.append("<rows name=\"grid1\">");
		    strXML.append("<head>");
		   	//全选checkbox区域
		   	if (isDel.equals("T")||isAdd.equals("T")){
		   		// The checkbox column appears only with add or delete permission; the rows below
		   		// add their checkbox cell under the same test, so head and cells line up.
		   		if(language.equals("en-us")){
		   			strXML.append("<column type=\"ch\" id=\"chk\" align=\"center\" sort=\"na\" width=\"50\">Choose</column>");
		   		}else{
		   			strXML.append("<column type=\"ch\" id=\"chk\" align=\"center\" sort=\"na\" width=\"50\">选择</column>");
		   		}
		   	}
		   	//数据项目
		   	strXML.append(strXMLTMP);
		   	//编辑链接栏
		   	if(language.equals("en-us")){
	    		strXML.append("<column id=\"c_colnum\" hideFlag=\"false\" type=\"imgbtn\" sort=\"na\" width=\"50\">Edit</column>");
	    	}else{
	    		strXML.append("<column id=\"c_colnum\" hideFlag=\"false\" type=\"imgbtn\" sort=\"na\" width=\"50\">编辑</column>");
	    	}
	    	strXML.append("<settings><colwidth>px</colwidth></settings>");
	    	strXML.append("</head>");
	    	
		    
	    	if(colnum_sql!=null){
	    		Vector vcd = null;
	    		if (hm!=null){
	    			vcd = (Vector)hm.get("vct");
	    		}
	    		if (vcd!=null){
		    		for(int i=0;i<vcd.size(); i++){
		    			ArrayList al = (ArrayList)vcd.get(i);
		    			if(al != null) {
		    				// Each row's id is the credit number at index 0; the following entries
		    				// are the configured columns in order, one cell each.
		    				strXML.append("<row id=\""+Utils.replaceCharForXml(al.get(0).toString().trim())+"\">");	
		    				if (isDel.equals("T")||isAdd.equals("T")){
		    					strXML.append("<cell>0</cell>");
		    				}
		    				for(int j=1; j<al.size(); j++){
		    					strXML.append("<cell>"+Utils.specialCharForXml((al.get(j)==null?"":al.get(j).toString().trim()))+"</cell>");
		    				}
		    				//编辑链接
		    				if(language.equals("en-us")){
		    					// The edit cell is a caret-separated string: image path, caption,
		    					// two empty parts and an openUpd call with the credit number.
		    					strXML.append("<cell>"+Utils.specialCharForXml("../image/edit.gif^edit^^^openUpd(\""+al.get(0).toString().trim()+"\")")+"</cell>");
		    				}else{
		    					strXML.append("<cell>"+Utils.specialCharForXml("../image/edit.gif^编辑^^^openUpd(\""+al.get(0).toString().trim()+"\")")+"</cell>");
		    				}
		    				strXML.append("</row>");
		    			}
		    		}
	    		}
	    	}
	    	
	    	strXML.append("</rows>");
	    	strXML.append("</metadata>");
	    	strXML.append("</root>");
    	}catch(Exception e){
    		e.printStackTrace();
    		// Errors are printed and rethrown without logging.
    		throw new EJBException(e.getMessage());
    	}
    	return strXML;
    }

	
	// Paged list of credit headers; each row starts with the credit number, followed by the requested columns
    @SuppressWarnings("unchecked")
	private Map getOneListcredit(String tenantID,String colnum_sql[],String strwhere,int pageCount,int pageIndex,String colid,String strorder){
        HashMap hm=new HashMap();
        Vector vct = new Vector();
        String strTmp="";
        Connection connUsr=null;
        String colnum = "";
        int count=0;
        String strSql="";
        Statement st = null;
        ResultSet rs = null;
        colid=(colid==null)?"":colid.trim();
        strorder=(strorder==null)?"":strorder.trim();
        // A null or empty tenant becomes DBA, which serves both as the connection argument and as
        // the schema prefix of tbt_credith.
        tenantID=(tenantID==null||"".equals(tenantID))?"DBA":tenantID.trim();
        try {
        	connUsr=manager.getConnection("usr",tenantID);

            if(colnum_sql != null){
            	// The select list is the comma-joined colnum_sql; the trailing comma is cut below.
            	for(int i = 0;i < colnum_sql.length;i++){
            		colnum = colnum +colnum_sql[i] +",";
            	}
            }
            if(colnum.lastIndexOf(",") != -1){
                colnum = colnum.substring(0,colnum.lastIndexOf(","));
            }

            if(strwhere == null) strwhere = "";
            
            // The sort column is mapped to the query's names: c_creditnum to sh.c_creditnum, the
            // two date columns to their aliases, and any other identifier of letters, digits and
            // underscores to sh.<name>. Anything else, or no column, falls back to applydate
            // desc,sh.c_creditnum.
            if(colid != null  && !"".equals(colid)){
            	if(colid.equals("c_creditnum")) colid = " sh.c_creditnum";
            	else if(colid.equals("c_applydate")) colid = " applydate";
            	else if(colid.equals("c_givedate")) colid = " givedate";
            	else if(colid.matches("[A-Za-z_][A-Za-z0-9_]*"))
            		colid = " sh." +colid;
            	else
            		colid = " applydate desc,sh.c_creditnum";
            }else{
            	colid = " applydate desc,sh.c_creditnum";
            }
            
            // Only "des" and "dsc" give descending; any other value, or none, gives ascending. The
            // direction is appended after the sort expression, so the fallback sorts by apply date
            // descending and then by credit number ascending.
            if(strorder != null && !"".equals(strorder)){
            	if(!strorder.equals("des")&&!strorder.equals("dsc")){
            	 strorder = " asc";
            	} else {
                 strorder = " desc";
            	}
            }else{
            	 strorder = " asc";
            }

            // distinct applies to the whole select list, so rows differing in any selected column
            // stay separate.
            strSql="select distinct "+colnum+" from "+tenantID+".tbt_credith as sh where "+strwhere;
            strSql += " order by " + colid + strorder;

            // A scrollable result set is needed for absolute() to skip earlier pages and for
            // last() to read the total.
            st = connUsr.createStatement(ResultSet.TYPE_SCROLL_SENSITIVE,ResultSet.CONCUR_READ_ONLY);
            rs=st.executeQuery(strSql);
            // Positions the cursor on the last row of the previous page: for page 3 with 20 rows
            // absolute(40) lands on row 40 and next() returns row 41. Page 1 or less starts from
            // the top.
            if(pageIndex>1 && pageCount>0){
                rs.absolute(pageCount*(pageIndex-1));
            }

            while(rs.next()){
                strTmp="";
                // Stops after pageCount rows; with a page count of 0 no row is collected.
                if(count>=pageCount){
                    break;
                }
                ArrayList ls=new ArrayList();
                // The leading credit number comes from the column whose expression is exactly
                // sh.c_creditnum; when none is configured the entry is empty and rows get an empty
                // id.
                for(int i = 0;i<colnum_sql.length;i++){
                    if(colnum_sql[i].trim().equals("sh.c_creditnum")){
                        strTmp=rs.getString(i+1);
                        break;
                    }
                }
                ls.add(strTmp);
                strTmp = "";
                for(int i = 0;i<colnum_sql.length;i++){
                  strTmp=rs.getString(i+1);

                  // Status is shown as a label: 0, 1 and 2 each have a fixed label, and any other
                  // number uses the label of 1. A null or non-numeric status throws
                  // NumberFormatException and fails the whole page.
                  if(colnum_sql[i].trim().equals("sh.c_status")){
                    switch(Integer.parseInt(strTmp)){
                	case 0:
                		strTmp = "\u4f5c\u5e9f";break;
                	case 1:
                		strTmp="\u5f55\u5165";break;
                	case 2:
                		strTmp="\u786e\u8ba4";break;
                	default:
                		strTmp="\u5f55\u5165";break;
                    }
                  }
                  ls.add(strTmp);
                }

                vct.add(ls);
                count++;
            }

            // total row count of the whole query, not just this page
            rs.last();
            count=rs.getRow();
            rs.close();
            st.close();

        } catch (Exception e) {
        	System.out.println("Credit-->getOneListcredit-->error-->strSql:"+strSql);
            e.printStackTrace();
            throw new EJBException(e.getMessage());
        } finally{
            try { if (rs != null) rs.close(); } catch (Exception ex) {}
            try { if (st != null) st.close(); } catch (Exception ex) {}
            try {
            	// The connection is handed back under the key "usr" joined with the tenant id.
            	if (connUsr!=null)
                    manager.freeConnection("usr"+tenantID,connUsr);
            } catch (Exception ex) {
            	ex.printStackTrace();
            }
        }
        hm.put("vct",vct);
        hm.put("allCount",count+"");
        return hm;
    }
 
    
	
	/**
	 * Deletes a credit outright: the header, its details and its documents of type Credit, in that
	 * order through one DBManipulation1. Unlike doCancel, no row remains; a failure between
	 * statements leaves the earlier deletes done.
	 */
	public void delCredit(String creditnum) {
		 DBManipulation1 dbManipulation = null;
		 String strSql="";
		 try {
			 dbManipulation=new DBManipulation1("usr");
			 // quotes doubled so the value cannot end the SQL string literal
			 String safeCreditnum = creditnum == null ? null : creditnum.replace("'", "''");
				 strSql = "delete DBA.tbt_credith where c_creditnum='"+safeCreditnum+"'";
				 dbManipulation.execUpdate(strSql);
				 strSql = "delete DBA.tbt_creditd where c_creditnum='"+safeCreditnum+"'";
				 dbManipulation.execUpdate(strSql);
				 // Documents are tied to the credit through c_shipmentnum, restricted to bill type
				 // Credit.
				 strSql = "delete DBA.tbt_documents where c_shipmentnum='"+safeCreditnum+"' and c_billtype='Credit'";
				 dbManipulation.execUpdate(strSql);


		 } catch (Exception ex) {
			 System.out.println("strSql="+strSql);
			 log.writeLog("ERROR", "", "", "SaleConSesBean", "delSalecon()",
						ex.getMessage());
			 String error = ExceptionHandle.exceptionHandle(  
						3,ex.getMessage());
			 throw new EJBException(error);
		 } finally{
			 try {
				dbManipulation.disConnect();
			} catch (Exception e) {}
		 }
	}
    


	/*
	 * 生成当前单据模式的表格列头XML
	 *
	 * @param clsnum    String  库存分类代码
	 * @param tenantID  String  租户ID
	 * @param usr_id    String  用户ID
	 * @param modNum    String  模块号码
	 * @return          StringBuffer
	 * 表头列属性：0-单据头列名 1-默认名称 2-当前名称 3-显示标志 4-只读标志 5-关联字段 6-保留两位  
	 *      7-计算字段 8-公式  9-公式类型 10-控制权限  11-控制ID  12-列名  13-0010类型  14-有否汇率  
	 *     15-时间控件类型  16-列内容类型  17-是否可编辑 18-显示宽度 19-格式类型 20-排序字段 21-英文名称 22-关联选择清单 23 字段类型（T000050）
	 */
	@SuppressWarnings({ "unchecked", "deprecation", "rawtypes" })
	public StringBuffer  getTitleColumnXML(String clsnum,String tenantID,String usr_id,String modNum){

		// Builds a grid head for the item grid of a module chosen by modNum: columns come from
		// that module's configuration, filtered by stock class when CATEGORYGROUPFLAG is Y, and
		// the footer puts #stat_total under the quantity and amount columns.
		StringBuffer  strXML    = new StringBuffer("");
		String[]  colnum_sql = (String[])null;
		HashMap   hm = null;
		HashMap   hmAllmodprm = null;
		HashMap   hmModprm    = null;

		String amtflag   = ""; 

		//当你想为执行特定代码中发生的异常专门设计相关错误提示信息的时候,就可以用到捕捉异常
		try{
			
			hmAllmodprm = usrPrmSesEJB.getAllModprm(usr_id);

			// Amount permission is read from the Import entry of the permission map; without that
			// entry amtflag stays empty and the price and amount columns are hidden.
			if(hmAllmodprm != null)
				//暂时返回是 HashMap
				hmModprm = (HashMap)hmAllmodprm.get("Import");

			if(hmModprm != null){

				amtflag = (String)hmModprm.get("c_amt");
				amtflag = Utils.nullToDefault(amtflag,"F");
			}
			
			modNum    = Utils.nullToSpace(modNum);
			tenantID = tenantID==null?"":tenantID.trim();
			clsnum   = Utils.nullToSpace(clsnum);
			optSesEJB.getOptVal(tenantID, "DOCINFFILSYSDFTPTH");
			String showcolclsnum                        = optSesEJB.getOptVal(tenantID, "CATEGORYGROUPFLAG");	
			showcolclsnum = Utils.nullToDefault(showcolclsnum, "N");
			// Unless the option is Y, the class filter is dropped and the configured columns of
			// every class are returned.
			if(!showcolclsnum.equals("Y")){
				clsnum = "";
			}
			Hscod hscod = new Hscod();	//库存分类
		    HashMap hm1 =new HashMap();
		    hm1 =hscod.getHscodList(10, 1, " 1=1 and isnull(c_stockflg,'') = 'Y'");
		    ArrayList al2 = null; //item  
		    if (hm1!=null)
		    {
		    	al2 = (ArrayList)hm1.get("partRecord"); 	    	
		    }
			Vector vtclstyp          = new Vector(); //分类类型
			Vector vtproductbelongto = new Vector(); //产品所属分类
			vtclstyp = new Vector(cdsSesEJB.cdsDtlGetLst(tenantID,"0022"));
			vtproductbelongto = new Vector(cdsSesEJB.cdsDtlGetLst(tenantID,"0074"));

			strXML.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
			strXML.append("<root>");
			strXML.append("<metadata category=\"grid\">");
			//查表
			ArrayList arraylist = modSes.getColPrpViaModNum(tenantID, modNum, "c_qryord", "", "", clsnum);
			String c_colnum    = "";  //列名
			String c_coldftnam = "";  //列默认名称
			String c_colcurnam = "";  //列当前名称
			String c_colenam   = "";  //英文名称
			String c_dsplbl    = "";  //显示标志 true  false
			String c_inputtyp  = "";  //输入控件类型
			String c_datatyp   = "";  //列内容类型
			String c_editflg   = "";  //是否可编辑（标志） Y  N
			String c_length    = "";  //显示宽度（长度）
			String cdslstid    = "";  //关联选择清单

			int pic_num   = 0; 
			int goonum_num  = 0; 	

			String language = optSesEJB.getOptUsrSet(tenantID,usr_id,"LANGUAGEFLG");
			
			colnum_sql = new String[arraylist.size()];
            //按模块号码确定表格名称
			if(modNum.equals("Import_edit") || modNum.equals("Tqtespla_edit") || modNum.equals("T0110_edit")
					|| modNum.equals("T0115_edit") || modNum.equals("T0125_edit") || modNum.equals("Quotegask_edit")){
				// The rows name depends on the module: grid1 for the six edit modules listed,
				// oGrid for T0135_edit and grid for Tqtext.
				strXML.append("<rows name=\"grid1\">");
			}else if(modNum.equals("T0135_edit")){
				strXML.append("<rows name=\"oGrid\">");
			}else if(modNum.equals("Tqtext")){   //报价费用单
				strXML.append("<rows name=\"grid\">");
			}

			strXML.append("<head>");
			// The counter and master checkbox columns always lead, ahead of the configured
			// columns.
			if(language.equals("en-us"))
			strXML.append("<column type=\"cntr\" id=\"cntr\" align=\"center\" sort=\"na\" width=\"40\">Serial number</column>");
			else
			strXML.append("<column type=\"cntr\" id=\"cntr\" align=\"center\" sort=\"na\" width=\"40\">序号</column>");
			strXML.append("<column type=\"ch\" id=\"chk\" align=\"center\" sort=\"na\" width=\"25\">#master_checkbox" + "</column>");

			int i = 0;
			for(i = 0; i < arraylist.size(); i++){

				c_colnum    = ((ArrayList)arraylist.get(i)).get(12)   == null?"":((ArrayList)arraylist.get(i)).get(12).toString().trim();
				c_coldftnam = ((ArrayList)arraylist.get(i)).get(1)    == null?"":((ArrayList)arraylist.get(i)).get(1).toString().trim();
				c_colcurnam = ((ArrayList)arraylist.get(i)).get(2)    == null?"":((ArrayList)arraylist.get(i)).get(2).toString().trim();
				c_colenam   = ((ArrayList)arraylist.get(i)).get(21)    == null?"":((ArrayList)arraylist.get(i)).get(21).toString().trim();
				c_dsplbl    = ((ArrayList)arraylist.get(i)).get(3)    == null?"":((ArrayList)arraylist.get(i)).get(3).toString().trim();
				c_inputtyp  = ((ArrayList)arraylist.get(i)).get(15)   == null?"":((ArrayList)arraylist.get(i)).get(15).toString().trim();
				c_datatyp   = ((ArrayList)arraylist.get(i)).get(16)   == null?"":((ArrayList)arraylist.get(i)).get(16).toString().trim();
				c_editflg   = ((ArrayList)arraylist.get(i)).get(17)   == null?"":((ArrayList)arraylist.get(i)).get(17).toString().trim();
				c_length    = ((ArrayList)arraylist.get(i)).get(18)   == null?"120":((ArrayList)arraylist.get(i)).get(18).toString().trim();
				cdslstid    = ((ArrayList)arraylist.get(i)).get(22)   == null?"":((ArrayList)arraylist.get(i)).get(22).toString().trim();

				if(c_length.equals(""))  c_length = "120";

				colnum_sql[i] = c_colnum; 

				if(c_dsplbl.equals("Y"))
					c_dsplbl    = "false";
				else
					c_dsplbl    = "true";

				if(!amtflag.equals("T")){

					// Without amount permission the four price and amount columns are forced
					// hidden, whatever their display flag says.
					if(c_colnum.equals("c_otherprice") || c_colnum.equals("c_amt") || c_colnum.equals("c_costprice") || c_colnum.equals("c_costamt")){

						c_dsplbl = "true";
					}
				}

				if(c_editflg.equals("Y")){

					if(c_inputtyp.equals("S"))
						c_inputtyp = "co";
					else if(c_inputtyp.equals("T"))
						c_inputtyp = "txt";
					else if(c_inputtyp.equals("D"))
						c_inputtyp = "calendar";
					else if(c_inputtyp.equals("C"))
						c_inputtyp = "ch";
					else if(c_inputtyp.equals("R"))
						c_inputtyp = "ra";
					else if(c_inputtyp.equals("I"))
						c_inputtyp = "img";
					else
						c_inputtyp = "ed";
				}
				else
					c_inputtyp = "ro";

				if(c_datatyp.equals("C"))
					c_datatyp = "str";
				else if(c_datatyp.equals("N"))
					c_datatyp = "int";
				else
					c_datatyp = "str";
				if(language.equals("en-us") && !c_colenam.equals("") )
					c_colcurnam   = c_colenam;		

				// Several columns get fixed types whatever the configuration says: c_pcs uint, the
				// two tax rates dec, c_songooflg ch, c_splnam and c_clsnam slink; c_pic is not
				// sortable.
				if(c_colnum.equals("c_pic")){   //图片

					pic_num = i;

					strXML.append("<column id=\""+c_colnum+"\"  hideFlag=\""+c_dsplbl+"\" type=\""+c_inputtyp+"\" sort=\"na\" width=\""+c_length+"\">"+ Utils.specialCharForXml(c_colcurnam.equals("")?c_coldftnam:c_colcurnam) +"</column>");
				}
				else if(c_colnum.equals("c_goonum")){

					goonum_num    = i;

					strXML.append("<column id=\""+c_colnum+"\"  hideFlag=\""+c_dsplbl+"\" type=\""+c_inputtyp+"\" sort=\""+c_datatyp+"\" width=\""+c_length+"\">"+ Utils.specialCharForXml(c_colcurnam.equals("")?c_coldftnam:c_colcurnam) +"</column>");	
				}
				else if(c_colnum.equals("c_untreadtaxamt")){

					if(c_dsplbl.equals("false"))
					{
						int ni = strXML.indexOf("</setting>");
						if(ni!= -1)
						{
							//增加一个隐藏字段来标识列c_untreadtaxamt存在，便于模板打印
							strXML.insert(ni,"<item name=\"isuntred\">Y</item> ");
						}
					}
					strXML.append("<column id=\""+c_colnum+"\"  hideFlag=\""+c_dsplbl+"\" type=\""+c_inputtyp+"\" sort=\""+c_datatyp+"\" width=\""+c_length+"\">"+ Utils.specialCharForXml(c_colcurnam.equals("")?c_coldftnam:c_colcurnam) +"</column>");	
				}
				else if(c_colnum.equals("c_pcs")){

					strXML.append("<column id=\""+c_colnum+"\"  hideFlag=\""+c_dsplbl+"\" type=\""+"uint"+"\" sort=\""+c_datatyp+"\" width=\""+c_length+"\">"+ Utils.specialCharForXml(c_colcurnam.equals("")?c_coldftnam:c_colcurnam) +"</column>");
				}
				else if(c_colnum.equals("c_vataxrate") || c_colnum.equals("c_untreadtaxrate")){

					strXML.append("<column id=\""+c_colnum+"\"  hideFlag=\""+c_dsplbl+"\" type=\""+"dec"+"\" sort=\""+c_datatyp+"\" width=\""+c_length+"\">"+ Utils.specialCharForXml(c_colcurnam.equals("")?c_coldftnam:c_colcurnam) +"</column>");	
				}
				else if(c_colnum.equals("c_songooflg")){   //控制询价+是否赠品

					strXML.append("<column id=\""+c_colnum+"\"  hideFlag=\""+c_dsplbl+"\" type=\""+"ch"+"\" sort=\""+c_datatyp+"\" width=\""+c_length+"\">"+ Utils.specialCharForXml(c_colcurnam.equals("")?c_coldftnam:c_colcurnam) +"</column>");
				}
				else if(c_colnum.equals("c_splnam") || c_colnum.equals("c_clsnam")){    //分供商导航
					strXML.append("<column id=\""+c_colnum+"\"  hideFlag=\""+c_dsplbl+"\" type=\"slink\" sort=\""+c_datatyp+"\" width=\""+c_length+"\">"+ Utils.specialCharForXml(c_colcurnam.equals("")?c_coldftnam:c_colcurnam) +"</column>");	

				}
				else if(c_colnum.equals("c_ciqgoonum")){   //商品性质

					// c_ciqgoonum carries option children built from index 0 of each Hscod row;
					// the column element is closed only after the options.
					strXML.append("<column id=\""+c_colnum+"\"  hideFlag=\""+c_dsplbl+"\" type=\""+c_inputtyp+"\" sort=\"na\" width=\""+c_length+"\">"+ Utils.specialCharForXml(c_colcurnam.equals("")?c_coldftnam:c_colcurnam) );

					if(al2 !=null)
					{
						for(int k=0; k< al2.size();k++)
						{
							strXML.append("<option value=\""+Utils.replaceCharForXml(((ArrayList)al2.get(k)).get(0).toString().trim())+"\">"+((ArrayList)al2.get(k)).get(0).toString().trim()+"</option>");
						} 
					}


					strXML.append("</column>");

				}
				else if(c_inputtyp.equals("co")){   // 下拉框

					strXML.append("<column id=\""+c_colnum+"\"  hideFlag=\""+c_dsplbl+"\" type=\""+c_inputtyp+"\" sort=\"na\" width=\""+c_length+"\">"+ Utils.specialCharForXml(c_colcurnam.equals("")?c_coldftnam:c_colcurnam) );

					// Other combo columns take their options from the code list named by
					// configuration index 22, one option per four-entry group at offset 1.
					Vector vecterDtl = new Vector(cdsSesEJB.cdsDtlGetLst(tenantID,cdslstid));

					if(vecterDtl !=null){

						for(int k=0; k< vecterDtl.size();k=k+4){

							strXML.append("<option value=\""+Utils.replaceCharForXml(vecterDtl.get(k+1).toString().trim())+"\">"+vecterDtl.get(k+1).toString().trim()+"</option>");
						}          
					}

					strXML.append("</column>");					
				}
				else{

					strXML.append("<column id=\""+c_colnum+"\"  hideFlag=\""+c_dsplbl+"\" type=\""+c_inputtyp+"\" sort=\""+c_datatyp+"\" width=\""+c_length+"\">"+ Utils.specialCharForXml(c_colcurnam.equals("")?c_coldftnam:c_colcurnam) +"</column>");
				}
			}

			// The leading footer cells cover the fixed serial and checkbox columns. In the default
			// case with three configured columns where only the second is c_qty, the result is
			// "total,&nbsp;,&nbsp;,#stat_total,&nbsp;" once the trailing comma is removed.
			String total_column = "";   //合计行

			// The footer prefix covers the leading columns of each grid layout: one entry for
			// Tqtespla_edit and Quotegask_edit, three for T0110_edit and T0125_edit, four for
			// T0115_edit, two otherwise.
			if(modNum.equals("Tqtespla_edit") || modNum.equals("Quotegask_edit")){

				if(language.equals("en-us"))
					total_column = "total,";
				else
					total_column = "合计,";
			}
			else if(modNum.equals("T0110_edit") || modNum.equals("T0125_edit")){

				if(language.equals("en-us"))
					total_column = "total,&nbsp;,&nbsp;,";
				else
					total_column = "合计,&nbsp;,&nbsp;,";
			}
			else if(modNum.equals("T0115_edit")){

				if(language.equals("en-us"))
					total_column = "total,&nbsp;,&nbsp;,&nbsp;,";
				else
					total_column = "合计,&nbsp;,&nbsp;,&nbsp;,";
			}
			else{

				if(language.equals("en-us"))
					total_column = "total,&nbsp;,";
				else
					total_column = "合计,&nbsp;,";
			}

			for(i = 0; i < arraylist.size(); i++){

				c_colnum = ((ArrayList)arraylist.get(i)).get(12)   == null?"":((ArrayList)arraylist.get(i)).get(12).toString().trim();

				// The nine listed columns get #stat_total and all others a blank entry, so each
				// configured column adds exactly one footer entry.
				if(c_colnum.equals("c_pcs") || c_colnum.equals("c_qty") || c_colnum.equals("c_otherqty") || c_colnum.equals("c_costamt") || c_colnum.equals("c_amt") || c_colnum.equals("c_ex11") || c_colnum.equals("c_ex10") || c_colnum.equals("c_ex5") || c_colnum.equals("c_untreadtaxamt")){

					total_column = total_column+"#stat_total"+",";
				}
				else{

					total_column = total_column+"&nbsp;"+",";
				}
			}

			// Drops the trailing comma left by the loop.
			total_column = total_column.substring(0,total_column.length() - 1);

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
		}
		catch(Exception onfex){

			System.out.println("Import-->TitleColumnXML-->strXML="+strXML);
			// Errors are mapped through codset.ExceptionHandle with code 3, logged and rethrown as
			// EJBException.
			String error = codset.ExceptionHandle.exceptionHandle(3,onfex.getMessage());
			//通过我们自己定制的系统调用日志处理模块，记录发生的 ERROR
			log.writeLog("ERROR","","","Import","TitleColumnXML",onfex.getMessage());
			//重新抛出内容为 ERROR:java程序中发现异常后的信息
			throw new EJBException(error);
		}
	}

	
/**
 * <p>Description: 看证业务</p>
 */
	public void doPass(String inStrContractNum, String strwhere, String btacheseqno, String actuserid,String flownum) throws
				EJBException {
		// Records an approval of an import contract at node btacheseqno and moves the flow on.
		// Status '3' is set when a move to a further node succeeds and '6' when the flow ends.
		// Each change sends a message to the submitter, and several branches also notify the other
		// approvers of the starting node.
		DBManipulation1  dbManipulation = null;
		ArrayList  al_Tmp = new ArrayList();
		ArrayList  al_Tmp2 = new ArrayList();
		Vector vector = null;
		String stfnum = "";                             //读取经办员工的员工号
		String stfnam = "";                             //读取员工的姓名
		String appterm = "";
		String actusername = "";                          //活动的姓名
		String dptcod = "";
		String strSql = "";
		String strreturn = "";
		
		
		try{
			dbManipulation = new DBManipulation1("usr");
			//读取入参
			if (inStrContractNum == null) {
				inStrContractNum = "";
			}
			else {
				inStrContractNum = inStrContractNum.trim();
			}
			//SQL语句中使用的合同号，单引号已转义
			String sqlContractNum = inStrContractNum.replace("'", "''");
			if (btacheseqno == null) {
				btacheseqno = "";
			}
			else {
				btacheseqno = btacheseqno.trim();
			}
			// btacheseqno may carry a department after an asterisk: "3*D01" gives node 3 and
			// department D01, and the move is then made on that node-and-department key.
			if (btacheseqno.indexOf("*") >= 0) {
				dptcod = btacheseqno.substring(btacheseqno.indexOf("*") + 1);
				btacheseqno = btacheseqno.substring(0,btacheseqno.indexOf("*"));
			}
			// An empty node means node 1, which also covers an input such as "*D01".
			if ("".equals(btacheseqno)) {
				btacheseqno = "1";
			}
			if (dptcod == null) {
				dptcod = "";
			}
			else {
				dptcod = dptcod.trim();
			}
			if (actuserid == null) {
				actuserid = "";
			}
			else {
				actuserid = actuserid.trim();
			}
			flownum = Utils.nullToSpace(flownum);
			String userid = "";
			//读取合同表中项目经理
			strSql = "select c_stfnum from DBA.tbt_importh where c_contractnum='" +
							 sqlContractNum + "'";
			// userid is the submitter's login id from the contract header; the messages about this
			// contract go to it.
			al_Tmp = dbManipulation.execSQL(strSql, 1);
			Iterator it = al_Tmp.iterator();
			if (it.hasNext()) {
				al_Tmp2 = (ArrayList)it.next();
				if (al_Tmp2.get(0) == null) {
					userid = "";
				}
				else {
					userid = al_Tmp2.get(0).toString().trim();
				}
			}
			//读取员工表中员工号
			List usrLst = new ArrayList(usrPrmSesEJB.getUsrLstActive(""));
			// Three lookups in the four-entry user groups: login id to staff number at offset 2,
			// staff number to name at offset 1, and acting user id to name.
			if (!"".equals(userid)) {
				for (int i = 0; i < usrLst.size(); i = i + 4) {
					if (((String) usrLst.get(i)).equals(userid)) {
						stfnum = ((String) usrLst.get(i + 2)).trim();
						break;
					}
				}
			}
			if (!"".equals(stfnum)) {               //读取员工表中员工姓名
				for (int i = 0; i < usrLst.size(); i = i + 4) {
					if (((String) usrLst.get(i + 2)).equals(stfnum)) {
						stfnam = ((String) usrLst.get(i + 1)).trim();
						break;
					}
				}
			}
			if (!"".equals(actuserid)) {
				for (int i = 0; i < usrLst.size(); i = i + 4) {
					if (((String) usrLst.get(i)).equals(actuserid)) {
						actusername = ((String) usrLst.get(i + 1)).trim();
						break;
					}
				}
			}
			//取当前节点
			int i = Integer.valueOf(btacheseqno).intValue();
			// The starting node's settings; a null result only prints a message and leaves the
			// contract unchanged.
			vector = tradeflowregBean.getTradeappterm("importflow",String.valueOf(i),flownum);
			if (vector == null) {
				System.out.println("异常现象：无审核设置！");
			}
			else {
				// One-element node: without a department the contract is finished with status '6';
				// with one, the department move decides, Y setting '3' and N setting '6'.
				if (vector.size() == 1) {                //没有前置条件
					if ("".equals(dptcod)) {             //  合同审批完成
						strSql = "update DBA.tbt_importh set c_status='6' where c_contractnum='" +
										 sqlContractNum + "'";
						dbManipulation.execUpdate(strSql);
						msgSesEJB.msgSnd("", "L", "S", "System", userid,"您的\u201c" + inStrContractNum + "\u201d号合同已审批完成!","", "","", "业务消息", "N");
						
						//通知相关人合同已经批准
						TradeflowsettingBean tb = tradeflowregBean
								.getTradeflowsetting("importflow", flownum);
						// Notification: for each flow setting of the starting node, the approver
						// text is cut at its first asterisk and then loses its last
						// comma-separated entry; if a comma remains, each listed approver except
						// the actor gets a message. "u1,u2,u3*x" becomes "u1,u2", so u1 and u2 are
						// told; a single approver with no comma gets nothing.
						Vector v = tb.getVector();
						if (v != null) {
							for (int j = 0; j < v.size(); j++) {
								TradeflowsettingData scdData = (TradeflowsettingData) v
										.get(j);
								String appman = scdData.getAppman();
								String tacheseqnoTem = scdData.getTacheseqno();
								if (tacheseqnoTem.equals(String.valueOf(i))) {
									if (appman.indexOf("*") >= 0) {
										appman = appman
												.substring(0, appman
														.indexOf("*"));
										if (appman.indexOf(",") > 0) {
											appman = appman.substring(0,
													appman.lastIndexOf(","));
										}
									}
									if (!appman.equals("")
											&& appman.indexOf(",") > 0) {
										String[] appmans = appman.split(",");
										for (int k = 0; k < appmans.length; k++) {
											appman = appmans[k];
											if (!appman.equals(actuserid)) {
												msgSesEJB
														.msgSnd(
																"",
																"L",
																"S",
																"System",
																appman,
																stfnam + "的" + "\u201c"
																		+ inStrContractNum
																		+ "\u201d"
																		+ "号出口合同已由 "
																		+ actusername
																		+ " 审批!",
																"", "",
																"", "业务消息",
																"N");
											}
										}
									}
								}
							}
						}
					}
					else {
						strreturn = tradeflowregBean.doAddtradeflowmove("importflow", inStrContractNum, btacheseqno + "*" + dptcod, stfnum,flownum);
						if ("Y".equals(strreturn)) {
							//	节点审批完成
							strSql = "update DBA.tbt_importh set c_status='3' where c_contractnum='" +
											 sqlContractNum + "'";
							dbManipulation.execUpdate(strSql);
							msgSesEJB.msgSnd("", "L", "S", "System", userid,actusername + " 已通过您的\u201c" +inStrContractNum +"\u201d号合同!", "", "","", "业务消息","N");
						}
						else if ("N".equals(strreturn)) {
							//  合同审批完成
							strSql = "update DBA.tbt_importh set c_status='6' where c_contractnum='" +
											 sqlContractNum + "'";
							dbManipulation.execUpdate(strSql);
							msgSesEJB.msgSnd("", "L", "S", "System",userid, "您的\u201c" +inStrContractNum + "\u201d号合同已审批完成!", "", "", "","业务消息", "N");
						}
						else {
							System.out.println("异常现象！");
						}
					}
				}
				else if (vector.size() == 2) {                           //需要进行条件判断
					// Two-element node with a department: a Y from the department move sets '3'
					// and returns at once; an N or any other answer falls through to the condition
					// walk below.
					if (!"".equals(dptcod)) {
						//进入当前节点审批
						strreturn = tradeflowregBean.doAddtradeflowmove("importflow",inStrContractNum, btacheseqno + "*" + dptcod,stfnum,flownum);
						if ("Y".equals(strreturn)) {
							// 节点审批完成
							strSql = "update DBA.tbt_importh set c_status='3' where c_contractnum='" + sqlContractNum + "'";
							dbManipulation.execUpdate(strSql);
							msgSesEJB.msgSnd("", "L", "S", "System", userid,actusername + " 已通过您的\u201c" +inStrContractNum +"\u201d号合同!", "", "","", "业务消息","N");
							return;
						}
						else if ("N".equals(strreturn)) {//无节点
						}
						else {
							System.out.println("异常现象！");
						}
					}
					appterm = vector.get(0).toString().trim().trim();
					appterm = appterm.replace("v_contractnum",sqlContractNum);;
					// Index 1 holds the node number where the walk continues; a non-numeric value
					// throws NumberFormatException.
					String stacheseqno = vector.get(1).toString().trim().trim();
					int t = Integer.valueOf(stacheseqno).intValue();
					// The walk over nodes from t ends by break: on a null node, on a successful
					// move, on an unexpected answer, or, at a one-element node whose condition
					// returns no row, after finishing the contract.
					while (t >= 0) {
						vector = tradeflowregBean.getTradeappterm("importflow", String.valueOf(t),flownum);
						if (vector == null) {
							System.out.println("合同审批通过异常现象：无审核设置！");
							break;
						}
						else if (vector.size() == 1) {              //没有条件判断
							appterm = vector.get(0).toString().trim();
							
							// String.replace substitutes the placeholder literally, so no
							// replacement quoting is needed here, unlike the replaceAll call in
							// doAudit.
							appterm = appterm.replace("v_contractnum",sqlContractNum);;
							
							// One-element node with an empty condition: Y sets '3' and notifies, N
							// tries node t+1, anything else stops.
							if ("".equals(appterm)) {
								//流程进行下一节点，更新相关标记
								strreturn = tradeflowregBean.doAddtradeflowmove("importflow", inStrContractNum, String.valueOf(t), stfnum,flownum);
								if ("Y".equals(strreturn)) {
									//节点审批完成
									strSql = "update DBA.tbt_importh set c_status='3' where c_contractnum='" +sqlContractNum + "'";
									dbManipulation.execUpdate(strSql);
									msgSesEJB.msgSnd("", "L", "S", "System",userid, actusername + " 已通过您的\u201c" +inStrContractNum + "\u201d号合同!", "","", "", "业务消息", "N");
									
									TradeflowsettingBean tb = tradeflowregBean
											.getTradeflowsetting("importflow",
													flownum);
									Vector v = tb.getVector();
									if (v != null) {
										for (int j = 0; j < v.size(); j++) {
											TradeflowsettingData scdData = (TradeflowsettingData) v
													.get(j);
											String appman = scdData.getAppman();
											String tacheseqnoTem = scdData.getTacheseqno();
											// Settings are matched against the starting node i,
											// not the node t the flow has moved to.
											if (tacheseqnoTem.equals(String.valueOf(i))) {
												if (appman.indexOf("*") >= 0) {
													appman = appman
															.substring(
																	0,
																	appman
																			.indexOf("*"));
													if (appman.indexOf(",") > 0) {
														appman = appman
																.substring(
																		0,
																		appman.lastIndexOf(","));
													}
												}
												if (!appman.equals("")
														&& appman
																.indexOf(",") > 0) {
													String[] appmans = appman
															.split(",");
													for (int k = 0; k < appmans.length; k++) {
														appman = appmans[k];
														if (!appman
																.equals(actuserid)) {
															msgSesEJB
																	.msgSnd(
																			"",
																			"L",
																			"S",
																			"System",
																			appman,
																			stfnam
																					+ "的"
																					+ "\u201c"
																					+ inStrContractNum
																					+ "\u201d号出口合同已由 "
																					+ actusername
																					+ " 审批!",
																			"",
																			"",
																			"",
																			"业务消息",
																			"N");
														}
													}
												}
											}
										}
									}
									
									break;
								}
								else if ("N".equals(strreturn)) {
									t = t + 1;
								}
								else {
									System.out.println("合同审批通过异常现象！");
									break;
								}
							}
							else {               //进行条件判断
							// A one-element node with a condition runs it as a query: a row means
							// the move is tried; no row finishes the contract with status '6' and
							// a completion message.
							al_Tmp = dbManipulation.execSQL(appterm, 1);
							it = al_Tmp.iterator();
							if (it.hasNext()) {
								//流程进行下一节点，更新相关标记
								strreturn = tradeflowregBean.doAddtradeflowmove("importflow", inStrContractNum, String.valueOf(t), stfnum,flownum);
								if ("Y".equals(strreturn)) {
									//节点审批完成
									strSql = "update DBA.tbt_importh set c_status='3' where c_contractnum='" +sqlContractNum + "'";
									dbManipulation.execUpdate(strSql);
									msgSesEJB.msgSnd("", "L", "S", "System",userid, actusername + " 已通过您的\u201c" +inStrContractNum + "\u201d号合同!", "","", "", "业务消息", "N");
									
									TradeflowsettingBean tb = tradeflowregBean
											.getTradeflowsetting("importflow",
													flownum);
									Vector v = tb.getVector();
									if (v != null) {
										for (int j = 0; j < v.size(); j++) {
											TradeflowsettingData scdData = (TradeflowsettingData) v
													.get(j);
											String appman = scdData.getAppman();
											String tacheseqnoTem = scdData.getTacheseqno();
											if (tacheseqnoTem.equals(String.valueOf(i))) {
												if (appman.indexOf("*") >= 0) {
													appman = appman
															.substring(
																	0,
																	appman
																			.indexOf("*"));
													if (appman.indexOf(",") > 0) {
														appman = appman
																.substring(
																		0,
																		appman.lastIndexOf(","));
													}
												}
												if (!appman.equals("")
														&& appman
																.indexOf(",") > 0) {
													String[] appmans = appman
															.split(",");
													for (int k = 0; k < appmans.length; k++) {
														appman = appmans[k];
														if (!appman
																.equals(actuserid)) {
															msgSesEJB
																	.msgSnd(
																			"",
																			"L",
																			"S",
																			"System",
																			appman,
																			stfnam
																					+ "的"
																					+ "\u201c"
																					+ inStrContractNum
																					+ "\u201d号出口合同已由 "
																					+ actusername
																					+ " 审批!",
																			"",
																			"",
																			"",
																			"业务消息",
																			"N");
														}
													}
												}
											}
										}
									}
									
									break;
								}
								else if ("N".equals(strreturn)) {
									t = t + 1;
								}
								else {
									System.out.println("合同审批通过异常现象！");
									break;
								}
							}
							else {
								//  合同审批完成
								strSql = "update DBA.tbt_importh set c_status='6' where c_contractnum='" +sqlContractNum + "'";
								dbManipulation.execUpdate(strSql);
								msgSesEJB.msgSnd("", "L", "S", "System",userid, "您的\u201c" +inStrContractNum + "\u201d号合同已审批完成!", "", "", "","业务消息", "N");
								
								//通知相关人合同已经批准
								TradeflowsettingBean tb = tradeflowregBean
										.getTradeflowsetting("importflow",
												flownum);
								Vector v = tb.getVector();
								if (v != null) {
									for (int j = 0; j < v.size(); j++) {
										TradeflowsettingData scdData = (TradeflowsettingData) v
												.get(j);
										String appman = scdData.getAppman();
										String tacheseqnoTem = scdData.getTacheseqno();
										if (tacheseqnoTem.equals(String.valueOf(i))) {
											if (appman.indexOf("*") >= 0) {
												appman = appman
														.substring(
																0,
																appman
																		.indexOf("*"));
												if (appman.indexOf(",") > 0) {
													appman = appman
															.substring(
																	0,
																	appman.lastIndexOf(","));
												}
											}
											if (!appman.equals("")
													&& appman
															.indexOf(",") > 0) {
												String[] appmans = appman
														.split(",");
												for (int k = 0; k < appmans.length; k++) {
													appman = appmans[k];
													if (!appman
															.equals(actuserid)) {
														msgSesEJB
																.msgSnd(
																		"",
																		"L",
																		"S",
																		"System",
																		appman,
																		stfnam
																				+ "的"
																				+ "\u201c"
																				+ inStrContractNum
																				+ "\u201d号出口合同已由 "
																				+ actusername
																				+ " 审批!",
																		"",
																		"",
																		"",
																		"业务消息",
																		"N");
													}
												}
											}
										}
									}
								}
								
								break;
							}
						}
					}
					else if (vector.size() == 2) {          //需要条件判断
					// Two-element node inside the walk: an empty condition tries the move; the
					// text "null" or a query with no row skips to node t+1; a row tries the move.
					// An N answer also moves on.
					appterm = vector.get(0).toString().trim().trim();
					
					appterm = appterm.replace("v_contractnum",sqlContractNum);;
					if ("".equals(appterm)) {
						//流程进行下一节点，更新相关标记
						strreturn = tradeflowregBean.doAddtradeflowmove("importflow", inStrContractNum, String.valueOf(t), stfnum,flownum);
						if ("Y".equals(strreturn)) {
							// 节点审批完成
							strSql = "update DBA.tbt_importh set c_status='3' where c_contractnum='" +sqlContractNum + "'";
							dbManipulation.execUpdate(strSql);
							msgSesEJB.msgSnd("", "L", "S", "System", userid,actusername + " 已通过您的\u201c" +inStrContractNum + "\u201d号合同!", "", "", "", "业务消息", "N");
							
							//发送消息 
							TradeflowsettingBean tb = tradeflowregBean
								.getTradeflowsetting("importflow", flownum);
							Vector v = tb.getVector();
							if (v != null) {
								for (int j = 0; j < v.size(); j++) {
									TradeflowsettingData scdData = (TradeflowsettingData) v
											.get(j);
									String appman = scdData.getAppman();
									String tacheseqnoTem = scdData.getTacheseqno();
									if (tacheseqnoTem.equals(String.valueOf(i))) {
										if (appman.indexOf("*") >= 0) {
											appman = appman
													.substring(
															0,
															appman
																	.indexOf("*"));
											if (appman.indexOf(",") > 0) {
												appman = appman
														.substring(
																0,
																appman.lastIndexOf(","));
											}
										}
										if (!appman.equals("")
												&& appman
														.indexOf(",") > 0) {
											String[] appmans = appman
													.split(",");
											for (int k = 0; k < appmans.length; k++) {
												appman = appmans[k];
												if (!appman
														.equals(actuserid)) {
													msgSesEJB
															.msgSnd(
																	"",
																	"L",
																	"S",
																	"System",
																	appman,
																	stfnam
																			+ "的"
																			+ "\u201c"
																			+ inStrContractNum
																			+ "\u201d号出口合同已由 "
																			+ actusername
																			+ " 审批!",
																	"",
																	"",
																	"",
																	"业务消息",
																	"N");
												}
											}
										}
									}
								}
							}
							break;
						}
						else if ("N".equals(strreturn)) {
							t = t + 1;
							continue;
						}
						else {
							System.out.println("合同审批通过异常现象！");
							break;
						}
					}
					else if ("null".equals(appterm)) {             //条件设置为null
						t = t + 1;
						continue;
					}
					al_Tmp = dbManipulation.execSQL(appterm, 1);
					it = al_Tmp.iterator();
					if (it.hasNext()) {
						//流程进行下一节点，更新相关标记
						strreturn = tradeflowregBean.doAddtradeflowmove("importflow", inStrContractNum, String.valueOf(t), stfnum,flownum);
						if ("Y".equals(strreturn)) {
							//节点审批完成
							strSql = "update DBA.tbt_importh set c_status='3' where c_contractnum='" +sqlContractNum + "'";
							dbManipulation.execUpdate(strSql);
							msgSesEJB.msgSnd("", "L", "S", "System", userid,actusername + " 已通过您的\u201c" +inStrContractNum + "\u201d号合同!", "", "","", "业务消息", "N");
							
							TradeflowsettingBean tb = tradeflowregBean
									.getTradeflowsetting("importflow", flownum);
							Vector v = tb.getVector();
							if (v != null) {
								for (int j = 0; j < v.size(); j++) {
									TradeflowsettingData scdData = (TradeflowsettingData) v
											.get(j);
									String appman = scdData.getAppman();
									String tacheseqnoTem = scdData.getTacheseqno();
									if (tacheseqnoTem.equals(String.valueOf(i))) {
										if (appman.indexOf("*") >= 0) {
											appman = appman
													.substring(
															0,
															appman
																	.indexOf("*"));
											if (appman.indexOf(",") > 0) {
												appman = appman
														.substring(
																0,
																appman.lastIndexOf(","));
											}
										}
										if (!appman.equals("")
												&& appman
														.indexOf(",") > 0) {
											String[] appmans = appman
													.split(",");
											for (int k = 0; k < appmans.length; k++) {
												appman = appmans[k];
												if (!appman
														.equals(actuserid)) {
													msgSesEJB
															.msgSnd(
																	"",
																	"L",
																	"S",
																	"System",
																	appman,
																	stfnam
																			+ "的"
																			+ "\u201c"
																			+ inStrContractNum
																			+ "\u201d号出口合同已由 "
																			+ actusername
																			+ " 审批!",
																	"",
																	"",
																	"",
																	"业务消息",
																	"N");
												}
											}
										}
									}
								}
							}
							break;
						}
						else if ("N".equals(strreturn)) {
							t = t + 1;
						}
						else {
							System.out.println("合同审批通过异常现象！");
							break;
						}
					}
					else {
						t = t + 1;
					}
					}
					else {
						// A node vector of any other size ends the walk without a status change.
						System.out.println("合同审批通过异常现象！");
						break;
					}
				}
			}
			else {
				// A starting node vector of another size only prints a message.
				System.out.println("异常现象！");
			}
		}
		}
		catch (Exception ex) {
			// Errors are printed and rethrown; status changes and messages already sent remain.
			System.out.println("出现异常：import doPass():"+ex.getMessage());
			throw new EJBException(ex.getMessage());
		}
		finally {
			try {
				if (dbManipulation != null) {
					dbManipulation.disConnect();
				}
			}
			catch (Exception ex) {}
		}
		return ;
	}
	
	
	

    
    /**
     * 退回合同，并通知业务员及流程中的其他审批人
     */
    public void doBack(String inStrContractNum, String strwhere,String actuserid,String flownum) throws EJBException {
        
        // Returns a contract to its submitter: status '4', a message to the submitter naming the
        // acting user, then messages to the other approvers of each flow setting whose approver
        // text contains the acting user's id.
        DBManipulation1 dbManipulation = null;
        ArrayList al_Tmp = new ArrayList();
        ArrayList al_Tmp2 = new ArrayList();
        String stfnam="";
        String actusername="";
        String strSql = "";
        
        try {
            dbManipulation = new DBManipulation1("usr");
            
            if (inStrContractNum == null) {
                inStrContractNum = "";
            } else {
                inStrContractNum = inStrContractNum.trim();
            }

            if (actuserid == null) {
                actuserid = "";
            } else {
                actuserid = actuserid.trim();
            }
            flownum=Utils.nullToSpace(flownum);
            
            String userid = "";   // 业务员登录名编号
            // The submitter's login id; quotes in the contract number are doubled with replaceAll.
            strSql = "select c_stfnum from DBA.tbt_importh where c_contractnum='" + inStrContractNum.replaceAll("'", "''") + "'";
            al_Tmp = dbManipulation.execSQL(strSql,1);
            Iterator it = al_Tmp.iterator();
            if (it.hasNext()) {
                al_Tmp2 = (ArrayList)it.next();
                if (al_Tmp2.get(0) == null) {
                    userid = "";
                } else {
                    userid = al_Tmp2.get(0).toString().trim();
                }
            }
            List usrLst = new ArrayList(usrPrmSesEJB.getUsrLstActive(""));
            // Looks up the submitter's name and the acting user's name in the four-entry user
            // groups; names stay empty when no user matches.
            if (!(("").equals(userid))) {
            	
                for (int i = 0; i < usrLst.size(); i = i + 4) {
                    if (((String) usrLst.get(i)).equals(userid)) {
                        stfnam = ((String) usrLst.get(i + 1)).trim();
                        break;
                    }
                }
            }
            if (!(("").equals(actuserid))) {
                for (int i = 0; i < usrLst.size(); i = i + 4) {
                    if (((String) usrLst.get(i)).equals(actuserid)) {
                        actusername = ((String) usrLst.get(i + 1)).trim();
                        break;
                    }
                }
            }
            strSql = "update DBA.tbt_importh set c_status='4' where c_contractnum='" + inStrContractNum.replaceAll("'", "''") + "'";    
            dbManipulation.execUpdate(strSql); 
            
            //给业务发退回的通知信息
            msgSesEJB.msgSnd("", "L", "S", "System",userid, "您的“" +inStrContractNum+"”"+ "号合同已被 " + actusername + " 退回!", "", "", "", "业务消息", "N");
            
                      
            //取相关流程管理的所有联系人，并发消息
            TradeflowsettingBean tb = tradeflowregBean.getTradeflowsetting("importflow", flownum);
            Vector v = tb.getVector();
            if(v!=null){
            	for (int j = 0; j < v.size(); j++) {
                        TradeflowsettingData scdData = (TradeflowsettingData) (v.get(j));
                        String appman = scdData.getAppman();//流程配制里的审批人员
                        // A substring test: an empty actuserid is contained in any text, so every
                        // setting is then used.
                        if(appman.indexOf(actuserid)>=0){
                        	// Same approver parsing as in doPass: cut at the first asterisk, drop
                        	// the last comma entry, then message each remaining approver except
                        	// the actor when a comma is left.
                        	if(appman.indexOf("*")>=0){
                               appman=appman.substring(0,appman.indexOf("*")); // 截取负责人，或最后一个审批人编号
                               if(appman.indexOf(",")>0){
                              	   appman=appman.substring(0,appman.lastIndexOf(",")); //截取同级其他人员编号
                                     }
                                }
                            if(!appman.equals("")&&appman.indexOf(",")>0){
                            	String[] appmans=appman.split(",");
                               	for(int k=0;k<appmans.length;k++){
                                	  appman=appmans[k];//每个审批人
                               	if(!appman.equals(actuserid)){
                               		msgSesEJB.msgSnd("", "L", "S", "System", appman, stfnam+"的"+ "“" + inStrContractNum+ "”" +"号出口合同已由 "+actusername+" 审批退回!", "", "", "", "业务消息", "N");
                               	}
                            	
                               }
                            }
                        	
                        }
                      
            }
            return;
            }
        } catch (Exception ex) {
            System.out.println("出现异常：Import doBack():" + ex.getMessage());
            throw new EJBException(ex.getMessage());
        }
        finally {
            try {
                dbManipulation.disConnect();
            }
            catch(Exception e) {
            }
        }
    }
    
    /**
     * 更新信用证信息
     */
    public void doUpdByContractNew(String tenantID, String modNum, CredithBean credithBean, Vector v) throws EJBException {
        // The header update and the detail synchronisation each use their own connection; the
        // details are keyed by the bean's credit number as given.
        updOneCredith(credithBean);    // 更新信用证主表
        String creditnum = credithBean.getCreditnum();
        uptCreditDNew(tenantID, modNum,creditnum, v);    // 更新信用证明细表

    }
    

    /*
     * 更新信用证主表
     */
    private void updOneCredith(CredithBean credith) throws EJBException {
        // Mirrors addOneCredith field by field but issues an UPDATE keyed by c_creditnum; c_status
        // and the number itself are not changed.
        String strSql = "";
        String creditnum = "";
        String stfnum = "";
        String stfnam = "";
        String applydate = "";
        String credit = "";
        String banknum = "";
        String bank = "";
        String cursys = "";
        String exrate = "";
        String noticebank = "";
        String currency = "";
        String rmb = "";
        String filename = "";
        String revocation = "";
        String transfer = "";
        String confirmation = "";
        String loop = "";
        String creditproperty = "";
        String forward= "";
        String from= "";
        String status= "";
        String remark= "";
        String priceterms= "";
        String givedate = "";
        String lastdate="";
        String lcdate = "";
        String overrate = "";
        String grant = "";
        String transship="";
        String marginrate="";
        String margin="";
        String description="";
        String beneficiary="";
        DBManipulation1 dbManipulation = null;
        try {
            dbManipulation = new DBManipulation1("usr");

            creditnum = credith.getCreditnum();
            if (creditnum == null || "null".equals(creditnum)) {
                creditnum = "";
            } else {
                creditnum = creditnum.trim();
            }
            creditnum=Utils.specialReal(creditnum);
            // The number in the WHERE clause gets the same trimming and Utils processing as at
            // insert time, so an unchanged number finds the stored row.
            creditnum=Utils.pasteStr(creditnum);
            
            stfnum = credith.getStfnum();
            if (stfnum == null || "null".equals(stfnum)) {
                stfnum = "";
            } else {
                stfnum = stfnum.trim();
            }
            stfnum=Utils.specialReal(stfnum);
            stfnum=Utils.pasteStr(stfnum);
            
            stfnam = credith.getStfnam();
            if (stfnam == null || "null".equals(stfnam)) {
                stfnam = "";
            } else {
                stfnam = stfnam.trim();
            }
            stfnam=Utils.specialReal(stfnam);
            stfnam=Utils.pasteStr(stfnam);

            credit = credith.getCredit();
            if (credit == null || "null".equals(credit)) {
                credit = "";
            } else {
                credit = credit.trim();
            }
            credit=Utils.specialReal(credit);
            credit=Utils.pasteStr(credit);
            
            applydate = credith.getApplydate();
            if (applydate == null) {
                applydate = "";
            } else {
                applydate = applydate.trim();
            }
            
            banknum = credith.getBanknum();
            if (banknum == null) {
                banknum = "";
            } else {
                banknum = banknum.trim();
            }
            banknum=Utils.specialReal(banknum);
            banknum=Utils.pasteStr(banknum);
            
            bank = credith.getBank();
            if (bank == null) {
                bank = "";
            } else {
                bank = bank.trim();
            }
            bank=Utils.specialReal(bank);
            bank=Utils.pasteStr(bank);
            
            noticebank = credith.getNoticebank();
            if (noticebank == null) {
                noticebank = "";
            } else {
                noticebank = noticebank.trim();
            }
            noticebank=Utils.specialReal(noticebank);
            noticebank=Utils.pasteStr(noticebank);
            
            currency = credith.getCurrency();
            if (currency == null) {
                currency = "";
            } else {
                currency = currency.trim();
            }
            currency=Utils.specialReal(currency);
            currency=Utils.pasteStr(currency);
           
            priceterms = credith.getPriceterms();
            if (priceterms == null) {
                priceterms = "";
            } else {
                priceterms = priceterms.trim();
            }
            priceterms = Utils.specialReal(priceterms);
            priceterms = Utils.pasteStr(priceterms);
           
            cursys = credith.getCursys();
            if (cursys == null) {
                cursys = "";
            } else {
                cursys = cursys.trim();
            }
            cursys=Utils.specialReal(cursys);
            cursys=Utils.pasteStr(cursys);
           
            overrate = credith.getOverrate();
            if (overrate == null) {
                overrate = "";
            } else {
                overrate = overrate.trim();
            }
            // Same percentage-to-fraction conversion as in addOneCredith: "5" is stored as 0.05,
            // and a non-numeric value throws.
            BigDecimal bdoverrate = new BigDecimal(overrate.equals("")?"0":overrate);
            float foverrate = bdoverrate.floatValue();       
            foverrate = foverrate / 100;
            overrate = String.valueOf(foverrate);
            bdoverrate = new BigDecimal(overrate.equals("") ? "0" : overrate);
            
            givedate = credith.getGivedate();
            if (givedate == null) {
            	givedate = "1900-01-01";
            } else {
            	givedate = givedate.trim();
            }

            rmb = credith.getRmb();
            if (rmb == null) {
                rmb = "";
            } else {
                rmb = rmb.trim();
            }
            rmb=Utils.specialReal(rmb);
            rmb=Utils.pasteStr(rmb);
            
            revocation = credith.getRevocation();
            if (revocation == null) {
                revocation = "";
            } else {
                revocation = revocation.trim();
            }
            revocation=Utils.specialReal(revocation);
            revocation=Utils.pasteStr(revocation);
            
            transfer = credith.getTransfer();
            if (transfer == null) {
                transfer = "";
            } else {
                transfer = transfer.trim();
            }
            transfer=Utils.specialReal(transfer);
            transfer=Utils.pasteStr(transfer);
           
            confirmation = credith.getConfirmation();
            if (confirmation == null) {
                confirmation = "";
            } else {
                confirmation = confirmation.trim();
            }
            confirmation=Utils.specialReal(confirmation);
            confirmation=Utils.pasteStr(confirmation);
            
            loop = credith.getLoop();
            if (loop == null) {
                loop = "";
            } else {
                loop = loop.trim();
            }
            loop=Utils.specialReal(loop);
            loop=Utils.pasteStr(loop);
           
            creditproperty= credith.getCreditproperty();
            if (creditproperty == null) {
                creditproperty = "";
            } else {
                creditproperty = creditproperty.trim();
            }
            creditproperty=Utils.specialReal(creditproperty);
            creditproperty=Utils.pasteStr(creditproperty);
           
            remark= credith.getRemark();
            if (remark == null) {
                remark = "";
            } else {
                remark = remark.trim();
            }
            remark=Utils.specialReal(remark);
            remark=Utils.pasteStr(remark);
         
            filename= credith.getFilename();
            if (filename == null) {
                filename = "";
            } else {
                filename = filename.trim();
            }
          
            forward= credith.getForward();
            if (forward == null) {
                forward = "";
            } else {
                forward = forward.trim();
            }
            forward=Utils.specialReal(forward);
            forward=Utils.pasteStr(forward);
           
            from= credith.getFrom();
            if (from == null) {
                from = "";
            } else {
                from = from.trim();
            }
            from=Utils.specialReal(from);
            from=Utils.pasteStr(from);
           
            lastdate = credith.getLastdate();
            if (lastdate == null) {
            	lastdate = "1900-01-01";
            } else {
            	lastdate = lastdate.trim();
            }
            
            
            lcdate = credith.getLcdate();
            if (lcdate == null) {
            	lcdate = "1900-01-01";
            } else {
            	lcdate = lcdate.trim();
            }
          
            grant= credith.getGrant();
            if (grant == null) {
                grant = "";
            } else {
                grant = grant.trim();
            }
            grant=Utils.specialReal(grant);
            grant=Utils.pasteStr(grant);
           
            exrate = credith.getExrate();
            if (exrate == null) {
                exrate = "1.00";
            } else {
                exrate = exrate.trim();
            }
           
            margin = credith.getMargin();
            if (margin == null) {
                margin = "1.00";
            } else {
                margin = margin.trim();
            }
         
            transship= credith.getTransship();
            if (transship == null) {
                transship = "";
            }
            transship=Utils.specialReal(transship);
            transship=Utils.pasteStr(transship);
          
            marginrate= credith.getMarginrate();
            if (marginrate == null) {
            	marginrate = "0";
            }
          
            description= credith.getDescription();
            if (description == null) {
            	description = "";
            }
            description=Utils.specialReal(description);
            description=Utils.pasteStr(description);
           
            beneficiary= credith.getBeneficiary();
            if (beneficiary == null) {
            	beneficiary = "";
            }
            beneficiary=Utils.specialReal(beneficiary);
            beneficiary=Utils.pasteStr(beneficiary);
            
            String followman = credith.getFollowman();
            if (followman == null) {
            	followman = "";
        }
            followman=Utils.specialReal(followman);
            followman=Utils.pasteStr(followman);
            applydate = applydate.replaceAll("'", "''");
            givedate = givedate.replaceAll("'", "''");
            filename = filename.replaceAll("'", "''");
            lastdate = lastdate.replaceAll("'", "''");
            lcdate = lcdate.replaceAll("'", "''");
            exrate = exrate.replaceAll("'", "''");
            margin = margin.replaceAll("'", "''");
            marginrate = marginrate.replaceAll("'", "''");
            // Sets 32 columns, leaving c_status as it was, so updating a cancelled or confirmed
            // credit does not change its status.
            strSql = "update tbt_credith set c_stfnum = '" + stfnum + "',c_applydate = '" + applydate +
                    "',c_credit = '" + credit + "',c_banknum ='" + banknum + "',c_bank ='" + bank  +
                    "',c_noticebank ='" + noticebank + "',c_currency ='" + currency  + "',c_priceterms ='" + priceterms +
                    "',c_cursys ='" + cursys + "',c_overrate ='" + bdoverrate + "',c_filename ='" + filename + "',c_rmb ='" + rmb +
                    "',c_revocation ='" + revocation + "',c_transfer ='" + transfer + "',c_confirmation ='" + confirmation +
                    "',c_loop ='" + loop + "',c_creditproperty ='" + creditproperty + "',c_forward ='" + forward +
                    "',c_remark ='" + remark + "',c_stfnam ='" + stfnam + "',c_from = '" + from + "',c_givedate = '"+ givedate +
                    "',c_lastdate = '"+ lastdate +"',c_lcdate ='" + lcdate + "',c_exrate='"+exrate+"',c_grant='"+grant+"',c_transship= '"+transship+"',c_marginrate= '"+marginrate+"',c_margin = '"+margin+"',c_description = '"+description+"',c_followman='"+followman+"',c_beneficiary = '"+beneficiary+"' where c_creditnum='" + creditnum + "'";
            
            dbManipulation.execUpdate(strSql);

        } catch (Exception ex) {
        	System.out.println("Import-->updOneSaleContracth-->strSql="+ strSql);
        	log.writeLog("ERROR", "", "", "Import", "updOneSaleContracth()", ex.getMessage());
            throw new EJBException(ex.getMessage());
        }
        finally {
            try {
                dbManipulation.disConnect();
            }
            catch(Exception e) {
            }
        }
    }
    
   /**
    * Reads one supplier from DBA.tba_splcod and returns its 19 columns followed by one contact
    * string; an unknown number yields an empty vector.
    */
   public Vector getOneGesByNum(String gesnum) {
	    DBManipulation1 dbManipulation = null;
	    ArrayList al_Tmp = new ArrayList();
	    ArrayList al_Tmp2 = new ArrayList();
	    ArrayList al_Tmp3 = new ArrayList();
	    Vector vector = new Vector();
	    String strSql = "";
	    String eml  = "";
	    StringBuffer connamInfo = new StringBuffer();
	    try {
	        dbManipulation = new DBManipulation1("usr");
	        if (gesnum != null) {
	            gesnum = gesnum.trim().replaceAll("'", "''");
	        }
	        // Index 10 of the result is the constant empty string from the select list.
	        strSql = "select c_splnum,c_splnam,c_reg,c_add,c_pos,c_tratel,c_conman,c_condut,c_contel,c_conmbl,'',c_eml,c_othereml,c_ecopro,c_bnkacc,c_opnbnk,c_taxnum,c_hlpmrk,c_oth" +
	                " from DBA.tba_splcod where c_splnum='" + gesnum + "'";
	        al_Tmp = dbManipulation.execSQL(strSql, 19);
	        Iterator it = al_Tmp.iterator();
	        
	        if (it.hasNext()) {
	            al_Tmp2 = (ArrayList)it.next();
	            vector.add(al_Tmp2.get(0));
	            vector.add(al_Tmp2.get(1));
	            vector.add(al_Tmp2.get(2));
	            vector.add(al_Tmp2.get(3));
	            vector.add(al_Tmp2.get(4));
	            vector.add(al_Tmp2.get(5));
	            vector.add(al_Tmp2.get(6));
	            vector.add(al_Tmp2.get(7));
	            vector.add(al_Tmp2.get(8));
	            vector.add(al_Tmp2.get(9));
	            vector.add(al_Tmp2.get(10));
	            vector.add(al_Tmp2.get(11));
	            vector.add(al_Tmp2.get(12));
	            vector.add(al_Tmp2.get(13));
	            vector.add(al_Tmp2.get(14));
	            vector.add(al_Tmp2.get(15));
	            vector.add(al_Tmp2.get(16));
	            vector.add(al_Tmp2.get(17));
	            vector.add(al_Tmp2.get(18));
	            
	            strSql = "select c_connam,isnull(c_primrk,''),isnull(c_eml,'') from DBA.tba_splconman where c_splnum='" + gesnum + "'";
	            al_Tmp3 = dbManipulation.execSQL(strSql,3);
	            Iterator it2 = al_Tmp3.iterator();
	            
	            // Contacts are encoded as {name;flag;email} groups joined by commas, with the
	            // supplier's own email first as a group with a fixed label and flag N. For example
	            // email e1 and one contact C1 with flag Y and email e2 give
	            // {label;N;e1},{C1;Y;e2}.
	            eml = al_Tmp2.get(11)==null?"":al_Tmp2.get(11).toString().trim();
	            
	            if (!eml.equals("")) {
	            	connamInfo.append("{").append("公司邮箱").append(";").append("N").append(";").append(eml).append("}");
	            }
	            
	            while (it2.hasNext()) {
	            	// A comma is added before a contact only when the buffer already holds a
	            	// group.
	            	if (!connamInfo.toString().equals("")) {
	            		connamInfo.append(",");
	            	} 
	                al_Tmp3 = (ArrayList)it2.next();
	                connamInfo.append("{")
	                	      .append(al_Tmp3.get(0)==null?"":al_Tmp3.get(0).toString().trim()).append(";")
	                	      .append(al_Tmp3.get(1)==null?"":al_Tmp3.get(1).toString().trim()).append(";")
	               	          .append(al_Tmp3.get(2)==null?"":al_Tmp3.get(2).toString().trim())
	               	          .append("}");
	                
	            }
	            vector.add(connamInfo.toString());
	            return vector;
	        }
	    }
	    catch (Exception ex) {
	    	System.out.println("Import-->getOneGesByNum-->strSql:" + strSql);
            log.writeLog("ERROR", "", "", "Import", "getOneGesByNum", ex.getMessage());
            String error = ExceptionHandle.exceptionHandle(3, ex.getMessage());
            throw new EJBException(error);
	    }
	    finally {
	        try {
	            dbManipulation.disConnect();
	        }
	        catch(Exception e) {
	        }
	    }
	    return vector;
	}
    
	/**
	 * Lists sale contracts waiting in contractflow for a given approver: header fields joined with
	 * the pending flow move and its registration, leaving out moves whose c_flowflag is 2. Rows go
	 * under "partRecord" and their count under "allCount".
	 */
	public HashMap getContractApprove(String strappman, String strwhere) {
		HashMap hm = new HashMap();
		DBManipulation1 dbManipulation = null;
		ArrayList arraylist = new ArrayList();
		ArrayList al_Tmp = new ArrayList();
		ArrayList al_Tmp2 = new ArrayList();
		String strSql = "";
		int count = 0;
		try {
			dbManipulation = new DBManipulation1("usr");
			if (strappman != null) {
				strappman = strappman.replaceAll("'", "''");
			}
			// The four LIKE patterns match the approver as a whole entry of comma-separated
			// c_pendingappman: alone, first, middle or last. u2 matches "u1,u2,u3" through %,u2,%
			// but not "u22". Column 11 is the node, with *department when set. strwhere is
			// appended unchanged, so it must start with an operator such as and.
			strSql = "select sh.c_contractnum,sh.c_splnum,sh.c_splnam,sh.c_stfnum,sh.c_stfnam,sh.c_subdate,sh.c_shipdate,sh.c_priceterms,sh.c_amt,sh.c_cursys,tm.c_flowcode,if(isnull(tm.c_dptcod,'')<>'') then " +
					"String(tm.c_tacheseqno)+'*'+tm.c_dptcod else String(tm.c_tacheseqno) endif,tm.c_tachename,tm.c_pendingappman,tm.c_movemsg," +
					"tm.c_appstatus,tw.c_appurl,tm.c_referdate,tm.c_flownum,tm.c_flowflag from DBA.tbt_salecontracth as sh,DBA.tbt_tradeflowmove " +
					"as tm,DBA.tbt_tradeflowreg as tw where tm.c_flowcode=tw.c_flowcode and sh.c_contractnum=tm.c_billno and tm.c_flowcode='contractflow' " +
					"and isnull(tm.c_flowflag,'')<>2 and (tm.c_pendingappman like '"+strappman+"' or tm.c_pendingappman like '"+strappman+",%'"+
					" or tm.c_pendingappman like '%,"+strappman+",%' or tm.c_pendingappman like '%,"+strappman+"') "+strwhere;
			// 20 selected columns, copied one to one into each row list.
			al_Tmp = dbManipulation.execSQL(strSql, 20);
			Iterator it = al_Tmp.iterator();
			while (it.hasNext()) {
				ArrayList al = new ArrayList();
				al_Tmp2 = (ArrayList) it.next();
				al.add(al_Tmp2.get(0));
				al.add(al_Tmp2.get(1));
				al.add(al_Tmp2.get(2));
				al.add(al_Tmp2.get(3));
				al.add(al_Tmp2.get(4));
				al.add(al_Tmp2.get(5));
				al.add(al_Tmp2.get(6));
				al.add(al_Tmp2.get(7));
				al.add(al_Tmp2.get(8));
				al.add(al_Tmp2.get(9));
				al.add(al_Tmp2.get(10));
				al.add(al_Tmp2.get(11));
				al.add(al_Tmp2.get(12));
				al.add(al_Tmp2.get(13));
				al.add(al_Tmp2.get(14));
				al.add(al_Tmp2.get(15));
				al.add(al_Tmp2.get(16));
				al.add(al_Tmp2.get(17));
				al.add(al_Tmp2.get(18));
				al.add(al_Tmp2.get(19));
				arraylist.add(al);
				++count;
			}
		} catch (Exception ex) {
			System.out.println("出现异常：Import getContractApprove():"+ ex.getMessage());
			throw new EJBException(ex.getMessage());
		} finally {
			try {
				dbManipulation.disConnect();
			} catch (Exception e) {
			}
		}
		hm.put("partRecord", arraylist);
		hm.put("allCount", String.valueOf(count));
		return hm;
	}


/**
 * Credit business methods. getPrintDatath builds the print data for an import
 * contract: it queries the contract header table by contract number, normalises
 * the date columns and returns the record with its column list.
 */
    public HashMap getPrintDatath(String contractnum) {

        DBManipulation1 dbManipulation = null;
        ArrayList al = new ArrayList();
        ArrayList recordset = new ArrayList();
        ArrayList al_Tmp = new ArrayList();
        ArrayList al_Tmp2 = new ArrayList();
        ArrayList fi = new ArrayList();
        ArrayList rt = new ArrayList();
        ArrayList ppi = new ArrayList();
        ArrayList ptmp = null;
        String strSql = "";

        int count = 0;

        HashMap hm = new HashMap();
        String strcolumns = "";
        String stramt = "";
        double damt = 0.00;
        String capamt = "";
        String ecapamt = "";
        String ecapamt2 = "";
        String cursEname = "";
        String picturemarkpath = "";
        String picturesidemarkpath = "";

        String detailAmt = "";
        try {
            dbManipulation = new DBManipulation1("usr");  //连接数据库

            // single quotes are doubled so the value stays inside the SQL literal
            String safeContractnum = contractnum == null ? null : contractnum.replace("'", "''");
            // Selects 49 columns; overrate is turned into a percentage as in getOneCredith.
            strSql = "select c_contractnum,c_splnum,c_splnam,c_stfnum,c_subdate,c_subadd,c_shipport,c_destport,c_shipdate,c_paymode,c_priceterms,c_cursys,"
                    + "floor(c_overrate*10000)/100,"
                    + "c_filename,c_packterms,c_checkterms,c_inseterms,c_tranterms,c_payterms,c_claimterms,c_amt,c_status,c_remark,c_ex2,c_ex3,c_ex4,c_stfnam,"
                    + "c_compnum,c_exrate,c_rmbamt,c_qualityterms,c_consiterms,c_exprterms,c_customterms1,c_customterms2,c_customterms3,c_customterms4,"
                    + "c_customterms5,c_followman,c_clsnum,c_delivery,c_tradecountry,c_freight,c_premium,c_goodssupply,c_othercost,c_origin,c_firstshipdate,c_lastshipdate  from tbt_importh where c_contractnum = '" + safeContractnum + "'";


            al_Tmp = dbManipulation.execSQL(strSql, 49);
            Iterator itr = al_Tmp.iterator();

            // only the first matching row is used
            if (itr.hasNext()) {
                al = new ArrayList();
                al_Tmp2 = ((ArrayList) itr.next());


                al.add(al_Tmp2.get(0));

                al.add(al_Tmp2.get(1));

                al.add(al_Tmp2.get(2));

                al.add(al_Tmp2.get(3));

                // The no-date value is blanked in the four date columns 4, 8, 47 and 48 by prefix,
                // so both plain date and timestamp text are caught.
                String temp = al_Tmp2.get(4) == null ? "" : al_Tmp2.get(4).toString().trim();
                if (temp.startsWith("1900-01-01")) {
                    temp = "";
                }

                al.add(temp);

                al.add(al_Tmp2.get(5));

                al.add(al_Tmp2.get(6));

                al.add(al_Tmp2.get(7));

                 temp = al_Tmp2.get(8) == null ? "" : al_Tmp2.get(8).toString().trim();
                if (temp.startsWith("1900-01-01")) {
                    temp = "";
                }

                al.add(temp);

                al.add(al_Tmp2.get(9));

                al.add(al_Tmp2.get(10));

                al.add(al_Tmp2.get(11));
                al.add(al_Tmp2.get(12));
                al.add(al_Tmp2.get(13));
                al.add(al_Tmp2.get(14));
                al.add(al_Tmp2.get(15));
                al.add(al_Tmp2.get(16));
                al.add(al_Tmp2.get(17));
                al.add(al_Tmp2.get(18));
                al.add(al_Tmp2.get(19));
                al.add(al_Tmp2.get(20));
                al.add(al_Tmp2.get(21));
                al.add(al_Tmp2.get(22));
                al.add(al_Tmp2.get(23));
                al.add(al_Tmp2.get(24));

                al.add(al_Tmp2.get(25));
                al.add(al_Tmp2.get(26));
                al.add(al_Tmp2.get(27));
                al.add(al_Tmp2.get(28));
                al.add(al_Tmp2.get(29));
                al.add(al_Tmp2.get(30));
                al.add(al_Tmp2.get(31));
                al.add(al_Tmp2.get(32));
                al.add(al_Tmp2.get(33));
                al.add(al_Tmp2.get(34));
                al.add(al_Tmp2.get(35));
                al.add(al_Tmp2.get(36));
                al.add(al_Tmp2.get(37));
                al.add(al_Tmp2.get(38));
                al.add(al_Tmp2.get(39));
                al.add(al_Tmp2.get(40));
                al.add(al_Tmp2.get(41));
                al.add(al_Tmp2.get(42));
                al.add(al_Tmp2.get(43));
                al.add(al_Tmp2.get(44));
                al.add(al_Tmp2.get(45));
                al.add(al_Tmp2.get(46));

                temp = al_Tmp2.get(47) == null ? "" : al_Tmp2.get(47).toString().trim();
                if (temp.startsWith("1900-01-01")) {
                    temp = "";
                }

                al.add(temp);
                temp = al_Tmp2.get(48) == null ? "" : al_Tmp2.get(48).toString().trim();
                if (temp.startsWith("1900-01-01")) {
                    temp = "";
                }

                al.add(temp);

                recordset.add(al);
                count++;
            }

            // Field names for the print template, in the same order as the 49 record entries.
            strcolumns = "contractnum,splnum,splnam,stfnum,subdate,subadd,shipport,"
                    + "destport,shipdate,paymode,priceterms,cursys,overrate,"
                    + "filename,packterms,checkterms,inseterms,tranterms,payterms,claimterms,"
                    + "amt,status,remark,ex2,ex3,ex4,stfnam,compnum,exrate,rmbamt,qualityterms,"
                    + "consiterms,exprterms,customterms1,customterms2,customterms3,customterms4,customterms5,followman,clsnum,delivery"
                    + ",tradecountry"
                    + ",freight"
                    + ",premium"
                    + ",goodssupply"
                    + ",othercost"
                    + ",origin"
                    + ",firstshipdate"
                    + ",lastshipdate"
                    + " ";

            hm.put("Record", recordset);
            // allCount is 1 or 0, since only the first matching row is used.
            hm.put("allCount", String.valueOf(count));
            hm.put("columns", strcolumns);

            return hm;
        } catch (Exception ex) {
            System.out.println("Import-->getPrintDatath-->strSql=" + strSql);
            log.writeLog("ERROR", "", "", "Import"	//业务类型
                    , "getPrintDatath"	//所属方法名
                    , ex.getMessage());
            //DB操作错误处理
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
 * Reads import-contract detail rows for printing and keeps the credit detail table in step with rows
 * sent from the client. Every SQL statement is built by string concatenation, so each value placed
 * in a quoted literal has its single quotes doubled first.
 */
    public HashMap getPrintDatatd(String contractnum) { //打印
    	HashMap hm                 = new HashMap();
 		DBManipulation1 dbManipulation = null;
 		ArrayList arraylist            = new ArrayList();
 		ArrayList al_Tmp               = new ArrayList();
 		ArrayList al_Tmp2              = new ArrayList();
 		String strSql = "";
 		int count     = 0;
 		String strcolumns  = "";
 		String stramt      = ""; //处理添加小数位数    
        String A0309_CUST_OPENVALUES ="";
        String A0309_CUST_OPENVALUES_sql ="";
 		try {
 		     // A0309_CUST_OPENVALUES lists extra detail columns, comma separated, to insert after
 		     // c_ex27. "c_ex8,c_ex9" adds "sd.c_ex8,sd.c_ex9," to the select list, "ex8,ex9," to
 		     // the field names and two to the expected column count, shifting each later index by
 		     // two.
 		     A0309_CUST_OPENVALUES = optSesEJB.getOptVal("","A0309_CUST_OPENVALUES");
 		     if( A0309_CUST_OPENVALUES == null ) { A0309_CUST_OPENVALUES = ""; } else { A0309_CUST_OPENVALUES = A0309_CUST_OPENVALUES.trim(); }
 		     if(!A0309_CUST_OPENVALUES.equals("")){
 		    	 A0309_CUST_OPENVALUES_sql = "sd."+A0309_CUST_OPENVALUES.replaceAll(",",",sd.")+",";
 		     }
 		     String[] custArr = null;
 		     if(!A0309_CUST_OPENVALUES.equals("")){
 		    	 custArr = A0309_CUST_OPENVALUES.split(",");
	         }else{
	        	 // With no extra columns custArr is empty, so the index shifts below are zero.
	        	 custArr = new String[0]; 
	         }
 		     if(!A0309_CUST_OPENVALUES.equals("")){
 		       // replaceAll removes each c_ occurrence to form the field names, then a comma is
 		       // added so the names join the list.
 		       A0309_CUST_OPENVALUES = A0309_CUST_OPENVALUES.replaceAll("c_","")+",";
 		     }
 			dbManipulation = new DBManipulation1("usr");
 			// Base select list of 76 columns. For a set item (c_ex7 = 'set') the c_pervol column
 			// sums component c_pervol times quantity. The picture expression uses the goods table
 			// image when the detail picture is '1' or empty, otherwise the contract's own upload
 			// folder.
 			strSql = "select sd.c_contractnum,sd.c_goonum,sd.c_gesgoonum,sd.c_ciqgoonum,sd.c_gooname,sd.c_gooengname,sd.c_standard,sd.c_unit,sd.c_price,"+ //9
			 		 "sd.c_packsize,sd.c_packunit,sd.c_pcs,sd.c_qty,sd.c_sendqty,"+ //14
			 		 "floor(round(sd.c_amt*100,0))/100 as amt,sd.c_packing,sd.c_quality,sd.c_mark,sd.c_remark,"+ //19
			 		 "sd.c_ex1,sd.c_ex2,sd.c_ex3,sd.c_ex4,sd.c_ex5,sd.c_ex6,sd.c_onqty,sd.c_instockqty,sd.c_otherunit,sd.c_otherqty,"+ //29
			         "sd.c_seqno,sd.c_otherprice,sd.c_color,"+ //32
			         "(if sd.c_ex7<>'set' then (select gd.c_pervol from DBA.tba_goocod as gd where gd.c_goonum=sd.c_goonum) else (select sum(isnull(gd.c_pervol,0)*isnull(std.c_qty,0)) from DBA.tba_goocod as gd,DBA.tbt_setd as std where gd.c_goonum=std.c_goonum and sd.c_goonum=std.c_setid) endif),"+ //33
					 "sd.c_ex13,sd.c_ex20,sd.c_ex21,sd.c_ex22,sd.c_ex23,sd.c_ex26,sd.c_ex27," +//40
					 A0309_CUST_OPENVALUES_sql+"sd.c_costprice,sd.c_costamt,sd.c_ex10,sd.c_ex11," + //44(+custArr.length)
					 "(if(sd.c_pic='1' or isnull(sd.c_pic,'')='')then (if(isnull((select c_imgpathsign from DBA.tba_goocod as gd where gd.c_goonum = sd.c_goonum),'')='D') then '/enterdoc/goocodimg/'+sd.c_goonum+'/'+(select gd.c_gooimg from DBA.tba_goocod as gd where gd.c_goonum = sd.c_goonum) else '/image/goocodimg/'+(select gd.c_gooimg from DBA.tba_goocod as gd where gd.c_goonum = sd.c_goonum) endif) else '/enterdoc/Import/'+sd.c_contractnum+'/'+sd.c_goonum+'/'+sd.c_pic endif) " +//45
					 " ,sd.c_estandard,sd.c_epackmode,sd.c_perGW,sd.c_perNW,sd.c_goodes," + //50
					 "sd.c_egoodes,sd.c_packqty," + //52
					 "sd.c_splnum,sd.c_splnam " + //54
					 " ,(select c_sign from tba_cursys where c_cursys = sh.c_cursys)+' '+convert(varchar(50),sd.c_otherprice),"+ //cursys_otherprice
					 " (select c_sign from tba_cursys where c_cursys = sh.c_cursys)+' '+convert(varchar(50),sd.c_amt)," +//cursys_amt
					 " convert(varchar,sd.c_ex2)+'*'+convert(varchar,sd.c_ex3)+'*'+convert(varchar,sd.c_ex4)," + //l*w*h
					 " convert(varchar(50),sd.c_pcs)+' '+sd.c_packunit," + //pcs_unit
					 "convert(varchar(50),sd.c_ex5)+' '+'cbm',convert(varchar(50),sd.c_ex10)+' '+'kgs',convert(varchar(50),sd.c_ex11)+' '+'kgs'"+ // cubageCBM,grossweight_kgs,netweight_kgs
					 ",sd.c_goonum+' '+sd.c_gooname,sd.c_goonum+' '+sd.c_gooengname,sd.c_goonum+' '+sd.c_standard,"+
		             "sd.c_gooname+' '+sd.c_standard,sd.c_gooengname+' '+sd.c_standard,convert(varchar(50),sd.c_otherqty)+' '+sd.c_unit,convert(varchar(50),sd.c_packsize)+' '+sd.c_unit"+ //goonum_gooname ... packsize_packunit
	 				 //增值税
	 				 ",sd.c_vataxrate,sd.c_untreadtaxrate,sd.c_untreadtaxamt,isnull(sd.c_songooflg,'N')"+
	 				 ",(select tg.c_gesnam from DBA.tba_gesgoocod tg where tg.c_gesgoonum=sd.c_gesgoonum and tg.c_goonum=sd.c_goonum and tg.c_gesnum=sh.c_splnum) "+
	 				 " ,sd.c_packmode,sd.c_clsnum,sd.c_clsnam "+
			 		 " from tbt_importd as sd,tbt_importh as sh where sh.c_contractnum = sd.c_contractnum "+
			 		 " and sd.c_contractnum='"+(contractnum == null ? null : contractnum.replace("'", "''"))+"'"+
					 " order by sd.c_seqno";
 	        // The expected column count grows with the number of extra columns.
 	        if("".equals(A0309_CUST_OPENVALUES)){
 	        	al_Tmp = dbManipulation.execSQL(strSql,76);
	        }else{
	        	al_Tmp = dbManipulation.execSQL(strSql,76+custArr.length);
	        }
			Iterator it = al_Tmp.iterator();
		    while(it.hasNext())
		    {
		    	ArrayList  al = new ArrayList ();
		    	al_Tmp2 = (ArrayList)it.next();

				al.add(al_Tmp2.get(0));  //contractnum  
				al.add(al_Tmp2.get(1));  //goonum      1
				al.add(al_Tmp2.get(2));  //gesgoonum  2
				al.add(al_Tmp2.get(3));  //ciqgoonum  3
				al.add(al_Tmp2.get(4));  //gooname    4
				al.add(al_Tmp2.get(5));  //gooengname  5
				al.add(al_Tmp2.get(6));  //standard    
				al.add(al_Tmp2.get(7));  //unit        
				al.add(al_Tmp2.get(8));  //price     8
				al.add(al_Tmp2.get(9));  //packsize  9
				al.add(al_Tmp2.get(10));  //packunit  10
				al.add(al_Tmp2.get(11));  //pcs  11
				al.add(al_Tmp2.get(12));  //qty  12
				al.add(al_Tmp2.get(13));  //sendqty  13
				
				// The SQL already rounds the amount to two decimals. Values with no dot get
				// ".00", so "12" prints as "12.00" and a null prints as ".00".
				if(al_Tmp2.get(14)==null){
					stramt = "";
				}else{
					stramt = al_Tmp2.get(14).toString().trim();
				}
				if(stramt.indexOf(".")<=0){
					stramt=stramt+".00";
				}
				al.add(stramt); //amt    14
			 	al.add(al_Tmp2.get(15));  //packing    15          
			 	al.add(al_Tmp2.get(16));  //quality    16                               
			 	al.add(al_Tmp2.get(17));  //mark       17
			 	al.add(al_Tmp2.get(18));  //remark       18
			 	al.add(al_Tmp2.get(19));  //ex1       19
			 	al.add(al_Tmp2.get(20));  //ex2       20
			 	al.add(al_Tmp2.get(21));  //ex3       21
			 	al.add(al_Tmp2.get(22));  //ex4       22
			 	al.add(al_Tmp2.get(23));  //ex5       23
			 	al.add(al_Tmp2.get(24));  //ex6       24
			 	al.add(al_Tmp2.get(25));  //onqty     25
			 	al.add(al_Tmp2.get(26));  //instockqty  26
			 	al.add(al_Tmp2.get(27));  //otherunit   27
			 	al.add(al_Tmp2.get(28));  //otherqty    28
			 	al.add(al_Tmp2.get(29));  //seqno       29
			 	al.add(al_Tmp2.get(30));  //otherprice       30
			 	al.add(al_Tmp2.get(31));  //color       31
			 	al.add(al_Tmp2.get(32));  //cubaged       32		 	
			 	al.add(al_Tmp2.get(33));  //ex13       33
			 	al.add(al_Tmp2.get(34));  //ex20       34
			 	al.add(al_Tmp2.get(35));  //ex21       35
			 	al.add(al_Tmp2.get(36));  //ex22       36
			 	al.add(al_Tmp2.get(37));  //ex23       37	
			 	
			 	al.add(al_Tmp2.get(38));  //ex26       38	
			 	al.add(al_Tmp2.get(39));  //ex27       39
			 	// Extra columns occupy indexes 40 to 39+n and are trimmed, empty when null.
			 	if(!A0309_CUST_OPENVALUES.trim().equals("")){
		        	for(int e=1;e<custArr.length+1;e++){
			        	 al.add(al_Tmp2.get(39+e)==null?"":al_Tmp2.get(39+e).toString().trim());  	
			        }
		        }
			 	
			 	// Indexes after the extra columns are offset by custArr.length; the trailing
			 	// numbers in the line comments are the positions when there are no extra columns.
			 	al.add(al_Tmp2.get(40+custArr.length));  //costprice       40	
			 	al.add(al_Tmp2.get(41+custArr.length));  //costamt       41	
			 	al.add(al_Tmp2.get(42+custArr.length));  //ex10       42	
			 	al.add(al_Tmp2.get(43+custArr.length));  //ex11       43	
			 	
			 	al.add(al_Tmp2.get(44+custArr.length));  //Cpic       44	
	
			 	al.add(al_Tmp2.get(45+custArr.length));  //estandard       45	
			 	al.add(al_Tmp2.get(46+custArr.length));  //epackmode       46	
			 	al.add(al_Tmp2.get(47+custArr.length));  //perGW       47	
			 	al.add(al_Tmp2.get(48+custArr.length));  //perNW       48	
			 	al.add(al_Tmp2.get(49+custArr.length));  //goodes       49	
			 	al.add(al_Tmp2.get(50+custArr.length));  //egoodes       50	
			 	al.add(al_Tmp2.get(51+custArr.length));  //packqty       51	 		 	
			 	//颜色数量特殊格式处理
			 	String color   = "";
			 	String ysqtyA  = "";
			 	String ysqtyB  = "";
			 	String ysqtyC  = "";
			 	String ysqtyD  = "";
			 	// The quantity strings come from c_ex20 to c_ex23 at fixed indexes 34 to 37, which
			 	// lie before the extra columns and so need no offset; one trailing comma is
			 	// removed from each.
			 	String qtyA    =  al_Tmp2.get(34) == null ? "" : al_Tmp2.get(34).toString().trim();
    	        String qtyB    =  al_Tmp2.get(35) == null ? "" : al_Tmp2.get(35).toString().trim();
    	        String qtyC    =  al_Tmp2.get(36) == null ? "" : al_Tmp2.get(36).toString().trim();
    	        String qtyD    =  al_Tmp2.get(37) == null ? "" : al_Tmp2.get(37).toString().trim();
    	        if(qtyA.lastIndexOf(",")!=-1&&qtyA.lastIndexOf(",")==qtyA.length()-1){
    	        	qtyA = qtyA.substring(0,qtyA.lastIndexOf(","));
    	        }	
    	        if(qtyB.lastIndexOf(",")!=-1&&qtyB.lastIndexOf(",")==qtyB.length()-1){
    	        	qtyB = qtyB.substring(0,qtyB.lastIndexOf(","));
    	        }
    	        if(qtyC.lastIndexOf(",")!=-1&&qtyC.lastIndexOf(",")==qtyC.length()-1){
    	        	qtyC = qtyC.substring(0,qtyC.lastIndexOf(","));
    	        }
    	        if(qtyD.lastIndexOf(",")!=-1&&qtyD.lastIndexOf(",")==qtyD.length()-1){
    	        	qtyD = qtyD.substring(0,qtyD.lastIndexOf(","));
    	        }
			 	String c_value =  al_Tmp2.get(31) == null ? "" : al_Tmp2.get(31).toString().trim();
			 	// Color names are the parts of c_color split on ';', each cut at its first comma:
			 	// "Red,1;Blue,2" gives "Red,Blue".
			 	if(!c_value.trim().equals("")){
				 	String[] ysid = c_value.split(";");
				 	for(int k = 0;k<ysid.length;k++){
				 		if(ysid[k].indexOf(",")!= -1){
				 			color += ysid[k].substring(0,ysid[k].indexOf(","))+",";
				 		}else{
				 			color += ysid[k]+",";
				 		}
				 	}
				 	if(color.lastIndexOf(",")!= -1){
					 	color = color.substring(0,color.lastIndexOf(","));
				 	}
			 	}
			 	// Each quantity list is paired with the colors by position into color:qty, an
			 	// empty quantity showing as 0: colors Red,Blue with "10,5" give "Red:10,Blue:5",
			 	// with ",5" "Red:0,Blue:5". More quantities than colors raise an index error that
			 	// the inner catch prints, keeping what was built.
			 	if(!color.equals("")){
				 	String[] colors  = color.split(","); 
			        String[] qtysA  = qtyA.split(",");
			        String[] qtysB  = qtyB.split(",");
			        String[] qtysC  = qtyC.split(",");
			        String[] qtysD  = qtyD.split(",");
	    	        try{
	    	        	colors  = color.split(","); 
				        qtysA  = qtyA.split(",");
				        qtysB  = qtyB.split(",");
				        qtysC  = qtyC.split(",");
				        qtysD  = qtyD.split(",");
				        for(int j = 0;j<qtysA.length;j++){
					    	if(colors[j]==null || qtysA[j]==null || qtysA[j].equals("")){
					    		ysqtyA += colors[j] + ":" + 0 + ",";
					 		}else{
					 			ysqtyA += colors[j] + ":" + qtysA[j]  + ",";
					 		}
					    }
					    for(int j = 0;j<qtysB.length;j++){
					    	if(colors[j]==null || qtysB[j]==null || qtysB[j].equals("")){
					    		ysqtyB += colors[j] + ":" + 0 + ",";
					 		}else{
					 			ysqtyB += colors[j] + ":" + qtysB[j]  + ",";
					 		}	
					    }
					    for(int j = 0;j<qtysC.length;j++){
					    	if(colors[j]==null || qtysC[j]==null || qtysC[j].equals("")){
					    		ysqtyC += colors[j] + ":" + 0 + ",";
					 		}else{
					 			ysqtyC += colors[j] + ":" + qtysC[j]  + ",";
					 		}	
					    }
					    for(int j = 0;j<qtysD.length;j++){
					    	if(colors[j]==null || qtysD[j]==null || qtysD[j].equals("")){
					    		ysqtyD += colors[j] + ":" + 0 + ",";
					 		}else{
					 			ysqtyD += colors[j] + ":" + qtysD[j]  + ",";
					 		}	
					    }
					    
					    if(ysqtyA.lastIndexOf(",")==ysqtyA.length()-1){
					    	ysqtyA = ysqtyA.substring(0,ysqtyA.lastIndexOf(","));
					    }
					    if(ysqtyB.lastIndexOf(",")==ysqtyB.length()-1){
					    	ysqtyB = ysqtyB.substring(0,ysqtyB.lastIndexOf(","));
					    }
					    if(ysqtyC.lastIndexOf(",")==ysqtyC.length()-1){
					    	ysqtyC = ysqtyC.substring(0,ysqtyC.lastIndexOf(","));
					    }
					    if(ysqtyD.lastIndexOf(",")==ysqtyD.length()-1){
					    	ysqtyD = ysqtyD.substring(0,ysqtyD.lastIndexOf(","));
					    }
	    	        }catch(Exception ex1){
	    	        	System.out.println("SaleConSesBean-->getPrintDatatd-->对客户甲颜色数量特殊格式的处理错误："+ex1);
	    	        }
					}
				    // The four pair strings are appended for every row, empty when the row has no
				    // colors.
				    al.add(ysqtyA); 	 	
				    al.add(ysqtyB); 
				    al.add(ysqtyC); 
				    al.add(ysqtyD); 
					al.add(al_Tmp2.get(52+custArr.length));  //splnum       52
					al.add(al_Tmp2.get(53+custArr.length));  //splnam       53
					al.add(al_Tmp2.get(54+custArr.length));  //cursys_otherprice 54	
					al.add(al_Tmp2.get(55+custArr.length));  //cursys_amt 55
					al.add(al_Tmp2.get(56+custArr.length));  //l*w*h      56	
					al.add(al_Tmp2.get(57+custArr.length));  //pcs_unit   57	
					al.add(al_Tmp2.get(58+custArr.length));  //cubageCBM  58		
					al.add(al_Tmp2.get(59+custArr.length));  //grossweight_kgs 59	
					al.add(al_Tmp2.get(60+custArr.length));  //netweight_kgs  60
					al.add(al_Tmp2.get(61+custArr.length));  //goonum_gooname 61	
					al.add(al_Tmp2.get(62+custArr.length));  //goonum_gooengname 62
					al.add(al_Tmp2.get(63+custArr.length));  //goonum_standard 63
					al.add(al_Tmp2.get(64+custArr.length));  //gooname_standard 64	
					al.add(al_Tmp2.get(65+custArr.length));  //gooengname_standard  65	
					al.add(al_Tmp2.get(66+custArr.length));  //otherqty_unit   66	
					al.add(al_Tmp2.get(67+custArr.length));  //packsize_packunit  67	
					
				 	al.add(al_Tmp2.get(68+custArr.length));  //vataxrate       68	
				 	al.add(al_Tmp2.get(69+custArr.length));  //untreadtaxrate  69	
				 	al.add(al_Tmp2.get(70+custArr.length));  //untreadtaxamt    70
				 	al.add(al_Tmp2.get(71+custArr.length));  //songooflg  71
					al.add(al_Tmp2.get(72+custArr.length));//c_gesnam     72
					al.add(al_Tmp2.get(73+custArr.length));//c_packmode    73
					al.add(al_Tmp2.get(74+custArr.length));//c_clsnum	   74
					al.add(al_Tmp2.get(75+custArr.length));//c_clsnam	   75
					arraylist.add(al);
			 	count += 1;
		    }
		    // Field names in record order, with the extra column names after ex27 and the four
		    // color-quantity strings after packqty.
		    strcolumns = "contractnum,goonum,gesgoonum,ciqgoonum,gooname,gooengname,standard,unit,price,packsize," +
		                 "packunit,pcs,qty,sendqty,amt,packing," +
		    		     "quality,mark,remark,ex1,ex2," +
		    		     "ex3,ex4,ex5,ex6,onqty," +
		    		     "instockqty,otherunit,otherqty,seqno,otherprice," +
		    		     "color,cubaged,ex13,ex20,ex21," +
		    		     "ex22,ex23,ex26,ex27,"+A0309_CUST_OPENVALUES+"costprice,costamt,ex10,ex11,Cpic," +
		    		     "estandard,epackmode,perGW,perNW,goodes," +
				    	 "egoodes,packqty,ysqtyA,ysqtyB,ysqtyC,ysqtyD," +
				         "splnum,splnam"+
				         ",cursys_otherprice,cursys_amt,l_w_hs,pcs_unit,cubageCBM,grossweight_kgs,netweight_kgs," +
				         "goonum_gooname,goonum_gooengname,goonum_standard,"+
				         "gooname_standard,gooengname_standard,otherqty_unit,packsize_packunit"+
				         ",vataxrate,untreadtaxrate,untreadtaxamt,songooflg"+
				     ",gesnam,packmode,clsnum,clsnam";
		    
			hm.put("Record",arraylist);
			hm.put("allCount",String.valueOf(count));
			hm.put("columns",strcolumns); 
			return hm;
        }catch(Exception ex)
        {
        	System.out.println("strSql="+strSql);
            log.writeLog("ERROR","","","Import","getPrintDatatd",ex.getMessage());
            String error = ExceptionHandle.exceptionHandle(3,ex.getMessage());            
            throw new EJBException(error);
        }
    	finally{ 
	    	try{
	    		dbManipulation.disConnect();
    		}catch(Exception ex1){
    		}
    	}
    }

    /**
     * Synchronises a credit's details with the rows sent: stored sequence numbers missing from the
     * input are deleted, present ones updated, new ones inserted; an empty or null vector deletes
     * all details. Stored 1, 2, 3 with input 2, 4 deletes 1 and 3, updates 2 and inserts 4.
     */
    public void uptCreditDNew(String tenantID,String modNum,String creditnum,Vector vector) throws EJBException{
		DBManipulation1 dbManipulation = null;
		String goonum     = "";
		String ysqty      = "";
		String strSql     = "";
		String updSql     = "";
		ArrayList al_T    = new ArrayList();
		ArrayList al_Tmp  = new ArrayList();
		ArrayList al_TmpSel = new ArrayList();
		String contractnum = "";
		String splnum      = "";
		String splnam      = "";
		String isstype     = "";
		String issamt      = "";
		String issdate     = "";
		try {
			if (tenantID==null) {
				tenantID = "";
			}
			dbManipulation = new DBManipulation1("usr",tenantID);
			
			if (creditnum == null){ creditnum = ""; }
			creditnum = creditnum.trim().replace("'", "''");
    	    String inorseqnoList = "";
			if (vector!=null && vector.size()>0){
			   for (int i=0;i<vector.size();i++)
			   {
			       al_T = (ArrayList)vector.get(i);
			       String inorseqno = (String)al_T.get(0);
			       // Each number, quotes doubled, is followed by ','; for 1 and 2 the text is
			       // 1','2',' before the cut below. A null sequence number throws
			       // NullPointerException.
			       inorseqnoList = inorseqnoList + inorseqno.toString().replace("'", "''") + "','";
			   }
			   // Cuts the final "'," so the list reads 1','2 and becomes ('1','2') in the SQL.
			   inorseqnoList = inorseqnoList.substring(0,inorseqnoList.lastIndexOf(",")-1);//去掉最后的逗号 
	    	   strSql = "delete DBA.tbt_creditd where c_creditnum='"+creditnum+"' and c_seqno not in ('"+inorseqnoList+"')";
	    	   dbManipulation.execUpdate(strSql);
	    	   for(int i=0;i<vector.size();i++){
		    	    String inseqno = "";
					updSql = "";
					
					al_Tmp = (ArrayList)vector.get(i);
					String inorseqno = (String)al_Tmp.get(0);
					contractnum = (String)al_Tmp.get(2);    
					if (contractnum==null)
					{
						contractnum = "";
					}
					splnam = (String)al_Tmp.get(3);    
					if (splnam==null) { splnam = "";}	
					isstype = (String)al_Tmp.get(4);    
					if (isstype==null) { isstype = "";} 
					issamt = (String)al_Tmp.get(5);    
					if (issamt==null) { issamt = "";} 
					issdate = (String)al_Tmp.get(6);    
					// An empty date becomes the no-date value 1900-01-01, as in addCreditDNew.
					if (issdate==null || "".equals(issdate)) { issdate = "1900-01-01";} 
					// single quotes are doubled so values stay inside their SQL literals
					inorseqno = inorseqno.replace("'", "''");
					contractnum = contractnum.replace("'", "''");
					splnam = splnam.replace("'", "''");
					isstype = isstype.replace("'", "''");
					issamt = issamt.replace("'", "''");
					issdate = issdate.replace("'", "''");

		            strSql = "select 1 from tbt_creditd where c_creditnum = '"+creditnum+"' and c_seqno = '"+inorseqno+"'";
					al_TmpSel = new ArrayList();
					// An existence check per sequence number decides between UPDATE and INSERT;
					// c_splnum is not touched by either.
					al_TmpSel = dbManipulation.execSQL(strSql,1);
		    		if(al_TmpSel.size()>0){
			            strSql = "update tbt_creditd set c_contractnum = '"+contractnum+"',c_splnam = '"+splnam+"',c_isstype = '"+isstype+"',c_issamt = '"+issamt+"',c_issdate = '"+issdate+"' " +
				        		"where c_creditnum = '"+creditnum+"' and c_seqno = '"+inorseqno+"'";
			            dbManipulation.execUpdate(strSql);
			    	}else{
			    		strSql = "insert into tbt_creditd (c_creditnum,c_contractnum,c_splnam,c_isstype,c_issamt,c_issdate,c_seqno) " +
			    				"values('"+creditnum+"','"+contractnum+"','"+splnam+"','"+isstype+"','"+issamt+"','"+issdate+"','"+inorseqno+"')";
			    		dbManipulation.execUpdate(strSql);
			    	}
		    	}
			}else{
				strSql = "delete tbt_creditd where c_creditnum='"+creditnum+"'";
    	        dbManipulation.execUpdate(strSql);
			}
    	     
		} catch (Exception ex) {
			System.out.println("SaleConSesBean-->uptContractDNew-->strSql="+strSql);
			String error = codset.ExceptionHandle.exceptionHandle(3,ex.getMessage());
			log.writeLog("ERROR","","","SaleConSesBean","uptContractDNew",ex.getMessage());			
			throw new EJBException(error);
		}finally{
			try{
				if (dbManipulation != null) {
					dbManipulation.disConnect();
				}
			}catch(Exception ex1){
			}
		}
	}


 /**
  * Returns the number of a non-cancelled credit whose details name the contract, "N" when none
  * does, and "Y" when the matched number is null; with several matches the first returned row is
  * used.
  */
 public String getexistCredit(String strcontractnum){
    DBManipulation1 dbManipulation = null;
    ArrayList al_Tmp = new ArrayList();
    ArrayList al_Tmp2 = new ArrayList();
    String strexistM="N";
    String strSql="";
    try{
      dbManipulation = new DBManipulation1("usr");
      if (strcontractnum==null) {
          strcontractnum="";
      } else {
          strcontractnum=strcontractnum.trim();
      }
      strSql="select ch.c_creditnum from tbt_credith as ch,tbt_creditd as cd" +
             " where cd.c_contractnum='"+escapeLiteral(strcontractnum)+"'"+
             " and ch.c_status!='0' and ch.c_creditnum=cd.c_creditnum"; 
      al_Tmp = dbManipulation.execSQL(strSql,1);
      Iterator it=al_Tmp.iterator();
      if (it.hasNext()){
          al_Tmp2 = (ArrayList)it.next();
          if(al_Tmp2.get(0)==null)
             strexistM="Y";
          else
             strexistM=al_Tmp2.get(0).toString().trim();
      }else{
          strexistM="N";
      }
    }catch (Exception ex){
      log.writeLog("ERROR","","","Import","getexistMbyC()",ex.getMessage());
      String error = ExceptionHandle.exceptionHandle(3, ex.getMessage());
      throw new EJBException(error);
    }finally{
      try{dbManipulation.disConnect();}catch(Exception e){}
    }
    return  strexistM;
  }
   
      /**
       * Counts distinct credits matching the date and search filters into four slots: total, then
       * statuses 0, 1 and 2. Each slot starts as "0" and is filled in order only when its query
       * returns a row.
       */
      public String[] getRecordCount(String usr_id,String stfnam,String creditnum,String opernum,String bdate,
                               String edate,String helpmark) throws EJBException {

    DBManipulation1 dbManipulation = null;
    ArrayList al_Tmp = new ArrayList();
    ArrayList al_Tmp2 = new ArrayList();
    String strwhere="";
    String[] status = { "0","0","0","0" };  //总计，状态0，状态1，状态2
    String strSql="";
    int count=0;
    try{
      dbManipulation = new DBManipulation1("usr");
     
      String stfnum="";
      List usrLst1 = new ArrayList(usrPrmSesEJB.getUsrLstActive(""));
                if ((!"".equals(usr_id))) {
                    for (int i = 0; i < usrLst1.size(); i = i + 4) {
                        if (((String) usrLst1.get(i + 0)).equals(usr_id)) {
                            stfnum = ((String) usrLst1.get(i + 2)).trim();
                            break;
                        }
                    }
                }
                // helpmark passes through Utils.specialReal, specialChar and pasteStr before
                // Utils.specCharInSQL places it in the patterns.
                helpmark = Utils.specialReal(helpmark);
                helpmark = Utils.specialChar(helpmark);
                helpmark = Utils.pasteStr(helpmark);
                String strHelpMark = "";
                if (bdate == null || bdate.trim().equals("")) { // as the list: today-365 to today+90
                	SimpleDateFormat ff = new SimpleDateFormat("yyyy-MM-dd");
                	edate = ff.format(new java.util.Date(System.currentTimeMillis() + (long)90*24*60*60*1000));
                	bdate = ff.format(new java.util.Date(System.currentTimeMillis() - (long)365*24*60*60*1000));
                }
                // Same date rule as the list: credits with apply date 1900-01-01 are counted in
                // any range.
                strwhere = " (sh.c_applydate between '"+escapeLiteral(bdate)+"' and '"+escapeLiteral(edate)+"' or sh.c_applydate = '1900-01-01') ";

      if(helpmark.equals("")){
      	strHelpMark="";
      }else{
      	strHelpMark=" and (lower(isnull(sh.c_creditnum,'')) like lower('%"+Utils.specCharInSQL(helpmark)+"%')"
	  				 +" or lower(sh.c_stfnam) like lower('%"+Utils.specCharInSQL(helpmark)+"%') "
	  				 +" or lower(isnull(sh.c_remark,'')) like lower('%"+Utils.specCharInSQL(helpmark)+"%') "
	  				 +" or lower(isnull(sh.c_cursys,'')) like lower('%"+Utils.specCharInSQL(helpmark)+"%') ) ";
      }
      if(!strwhere.equals(""))
      	strwhere = strwhere+strHelpMark;
        // Unlike the list, the total covers every status, including cancelled credits.
        strSql="SELECT count(distinct sh.c_creditnum) FROM DBA.tbt_credith as sh "+" where  "+strwhere; //总计
        al_Tmp = dbManipulation.execSQL(strSql,1);
	Iterator it=al_Tmp.iterator();
	if (it.hasNext()){
	    al_Tmp2 = (ArrayList)it.next();
	    if (al_Tmp2.get(0)==null||al_Tmp2.get(0).toString().trim().equals("")) {
                status[count]="0";
            } else {
                status[count]=al_Tmp2.get(0).toString().trim();
            }
	    count++;
	}
	for (int i=0;i<3;i++){//按状态0、1、2分别计数
            // The status condition is appended to the shared where clause, with i running from 0
            // to 2.
            strSql="SELECT count(distinct sh.c_creditnum) FROM DBA.tbt_credith as sh "+" where  "+strwhere+" and c_status='"+i+"'";
            al_Tmp = dbManipulation.execSQL(strSql,1);
	    it=al_Tmp.iterator();
	    if (it.hasNext()){
	        al_Tmp2 = (ArrayList)it.next();
	        if (al_Tmp2.get(0)==null||al_Tmp2.get(0).toString().trim().equals("")) {
                    status[count]="0";
                } else {
                    status[count]=al_Tmp2.get(0).toString().trim();
                }
	        count++;
	    }
	}
    }catch (Exception ex){
      log.writeLog("ERROR","","","Credit","getRecordCount()",ex.getMessage());
      String error = ExceptionHandle.exceptionHandle(3, ex.getMessage());
      throw new EJBException(error);
    }finally{
    	try{dbManipulation.disConnect();}catch(Exception ex){System.out.println("Credit-->getRecordCount():关闭数据库失败");}
    }
    return status;
  }
  


 /**
  * Copies an import contract: header and detail rows are inserted under the new number through
  * INSERT ... SELECT, then the new rows are reset and the detail pictures copied on disk.
  */
 public void doCloneContract(String oldcontractnum,String newcontractnum,
                               String usrid,String usrnam) throws EJBException{
    DBManipulation1 dbManipulation = null;
    ArrayList al_Tmp = new ArrayList();
    ArrayList al_Tmp2 = new ArrayList();
    String goonum="",pic="";
    String strSql="";
    try{
      dbManipulation = new DBManipulation1("usr");
      if (oldcontractnum==null) {
            oldcontractnum="";
        } else {
            oldcontractnum=oldcontractnum.trim();
        }
      if (newcontractnum==null) {
            newcontractnum="";
        } else {
            newcontractnum=newcontractnum.trim();
        }
      // The copy takes the given user id and name as submitter; each other listed column is copied
      // from the old header.
      strSql="insert DBA.tbt_importh (c_contractnum,c_splnum,c_splnam,c_stfnum,c_subdate,"+
      			 "c_subadd,c_shipport,c_destport,c_shipdate,c_priceterms,c_cursys,"+
             "c_packterms,c_checkterms,c_inseterms,c_tranterms,c_payterms,c_claimterms,"+
             "c_amt,c_status,c_remark,c_ex2,c_ex3,c_ex4,c_ex5,c_ex6,c_stfnam,c_compnum,"+
             "c_exrate,c_rmbamt,c_qualityterms,c_consiterms,c_exprterms,c_customterms1,"+
             "c_customterms2,c_customterms3,c_customterms4,c_customterms5,c_clsnum,c_goodssupply,"+
             "c_delivery,c_tradecountry,c_freight,c_premium,c_othercost,c_origin,c_firstshipdate,c_lastshipdate)"+
             "select '"+escapeLiteral(newcontractnum)+"',thh.c_splnum,thh.c_splnam,'"+escapeLiteral(usrid)+"',thh.c_subdate,"+
             "thh.c_subadd,thh.c_shipport,thh.c_destport,thh.c_shipdate,"+
             "thh.c_priceterms,thh.c_cursys,"+
             "thh.c_packterms,thh.c_checkterms,"+
             "thh.c_inseterms,thh.c_tranterms,thh.c_payterms,thh.c_claimterms,thh.c_amt,"+
             "thh.c_status,thh.c_remark,thh.c_ex2,thh.c_ex3,"+
             "thh.c_ex4,thh.c_ex5,thh.c_ex6,'"+escapeLiteral(usrnam)+"',thh.c_compnum,thh.c_exrate,thh.c_rmbamt,"+
             "thh.c_qualityterms,thh.c_consiterms,thh.c_exprterms,thh.c_customterms1,thh.c_customterms2,thh.c_customterms3,thh.c_customterms4,thh.c_customterms5,"+
             "thh.c_clsnum,thh.c_goodssupply,thh.c_delivery,thh.c_tradecountry,thh.c_freight,thh.c_premium,thh.c_othercost,thh.c_origin,thh.c_firstshipdate,thh.c_lastshipdate"+
             " from DBA.tbt_importh as thh"+
             " where thh.c_contractnum='"+escapeLiteral(oldcontractnum)+"'";
      dbManipulation.execUpdate(strSql);
      // Detail rows keep the listed columns but get c_seqno negated, so an old sequence 3 becomes
      // -3 in the copy.
      strSql="insert DBA.tbt_importd (c_contractnum,c_goonum,c_gesgoonum,c_ciqgoonum,c_gooname,"+
             "c_gooengname,c_standard,c_unit,c_price,c_packsize,"+
             "c_packunit,c_pcs,c_qty,c_sendqty,c_amt,"+
             "c_packing,c_quality,c_mark,c_remark,c_ex1,"+
             "c_ex2,c_ex3,c_ex4,c_ex5,c_ex6,"+
             "c_onqty,c_instockqty,c_otherunit,c_otherqty,c_seqno,"+
             "c_otherprice,c_pic,c_ex31,c_ex32,c_ex33,c_ex34,c_ex35,c_ex36,c_ex37,c_ex38,c_ex39,c_ex40,c_ex10,c_ex11,c_estandard,c_epackmode,"+
             "c_perGW,c_perNW,c_goodes,c_packqty,c_egoodes,c_vataxrate,c_untreadtaxrate,c_untreadtaxamt,c_songooflg,"+
             "c_splnum,c_splnam,c_ex41,c_ex42,c_ex43,c_ex44,c_ex45,c_ex46,c_ex47,c_ex48,c_ex49,"+
      			 "c_ex50,c_ex51,c_ex52,c_ex53,c_ex54,c_ex55,c_ex56,c_ex57,c_ex58,c_ex59,c_ex60,c_costprice,c_costamt,"+
      			 "c_packmode,c_clsnum,c_clsnam,c_shipdate)"+
             "select '"+escapeLiteral(newcontractnum)+"',tdd.c_goonum,tdd.c_gesgoonum,tdd.c_ciqgoonum,tdd.c_gooname,"+
             "tdd.c_gooengname,tdd.c_standard,tdd.c_unit,tdd.c_price,tdd.c_packsize,"+
             "tdd.c_packunit,tdd.c_pcs,tdd.c_qty,tdd.c_sendqty,tdd.c_amt,"+
             "tdd.c_packing,tdd.c_quality,tdd.c_mark,tdd.c_remark,tdd.c_ex1,"+
             "tdd.c_ex2,tdd.c_ex3,tdd.c_ex4,tdd.c_ex5,tdd.c_ex6,"+
             "tdd.c_onqty,tdd.c_instockqty,tdd.c_otherunit,tdd.c_otherqty,-tdd.c_seqno,"+
             "tdd.c_otherprice,tdd.c_pic,tdd.c_ex31,tdd.c_ex32,tdd.c_ex33,tdd.c_ex34,tdd.c_ex35,tdd.c_ex36,tdd.c_ex37,tdd.c_ex38,tdd.c_ex39,tdd.c_ex40"+
             ",tdd.c_ex10,tdd.c_ex11,tdd.c_estandard,tdd.c_epackmode,tdd.c_perGW,tdd.c_perNW,tdd.c_goodes,tdd.c_packqty,tdd.c_egoodes,tdd.c_vataxrate,"+
             "tdd.c_untreadtaxrate,tdd.c_untreadtaxamt,tdd.c_songooflg,tdd.c_splnum,tdd.c_splnam,tdd.c_ex41,tdd.c_ex42,tdd.c_ex43,"+
             "tdd.c_ex44,tdd.c_ex45,tdd.c_ex46,tdd.c_ex47,tdd.c_ex48,tdd.c_ex49,tdd.c_ex50,tdd.c_ex51,tdd.c_ex52,tdd.c_ex53,tdd.c_ex54,tdd.c_ex55,tdd.c_ex56,"+
             "tdd.c_ex57,tdd.c_ex58,tdd.c_ex59,tdd.c_ex60,tdd.c_costprice,tdd.c_costamt,tdd.c_packmode,c_clsnum,c_clsnam,c_shipdate"+
             " from DBA.tbt_importd as tdd"+
             " where tdd.c_contractnum='"+escapeLiteral(oldcontractnum)+"'"; 
      dbManipulation.execUpdate(strSql);
      // The copy restarts at status '1' and with zero received, stocked and sent quantities.
      strSql="update DBA.tbt_importh set c_status='1' where c_contractnum='"+escapeLiteral(newcontractnum)+"'";
      dbManipulation.execUpdate(strSql);
      strSql="update DBA.tbt_importd set c_onqty='0',c_instockqty='0',c_sendqty='0' where c_contractnum='"+escapeLiteral(newcontractnum)+"'";
      dbManipulation.execUpdate(strSql);
      
      // 复制明细对应的图片文件到新合同目录
      strSql=" select c_goonum,c_pic from DBA.tbt_importd where c_contractnum='"+escapeLiteral(oldcontractnum)+"'";
      // For each old detail, the goods number and picture name give the path EntsoftPath plus a
      // fixed folder, /Import/<contract>/<goods>/<picture>; only existing files are copied.
      al_Tmp = dbManipulation.execSQL(strSql,2);
      for (Iterator it=al_Tmp.iterator();it.hasNext();){
      al_Tmp2 = (ArrayList)it.next();
          if(al_Tmp2.get(0)==null) 
             goonum="";
          else
             goonum=al_Tmp2.get(0).toString().trim();
          if(al_Tmp2.get(1)==null) 
             pic="";
          else
             pic=al_Tmp2.get(1).toString().trim();
          File strFile = new File(EntsoftPath+"Entsoft/enterdoc.war"+"/Import/"+oldcontractnum+"/"+goonum+"/"+pic);
          if (strFile.exists()){
              FileInputStream inputtextfile = null;
              FileOutputStream fileout = null;
              try {
              inputtextfile = new FileInputStream (EntsoftPath+"Entsoft/enterdoc.war"+"/Import/"+oldcontractnum+"/"+goonum+"/"+pic);
              // The buffer is sized by available() and filled by one read, then written whole to
              // the new location; the goods folder of the new contract is created first when
              // missing.
              int len = inputtextfile.available();
              byte[] buffer = new byte[len];
              inputtextfile.read(buffer);
              File files;
              files = new File(EntsoftPath+"Entsoft/enterdoc.war"+"/Import/"+newcontractnum+"/"+goonum);
              if (!files.exists()) {
                  files.mkdirs();
              }
              File filest;
              filest = new File(EntsoftPath+"Entsoft/enterdoc.war"+"/Import/"+newcontractnum+"/"+goonum+"/"+pic);
              fileout = new FileOutputStream(filest);
              fileout.write(buffer);
              inputtextfile.close();
              fileout.close();
              } finally {
                  // The streams are closed again in finally so a failed read or write still
                  // releases them; closing a second time is ignored.
                  try { if (inputtextfile != null) inputtextfile.close(); } catch (Exception ce) {}
                  try { if (fileout != null) fileout.close(); } catch (Exception ce) {}
              }
          }
      }
    }catch (Exception ex){
      System.out.println("strSql="+strSql);
      log.writeLog("ERROR","","","Import","doCloneContract()",ex.getMessage());
      String error = ExceptionHandle.exceptionHandle(3, ex.getMessage());
      throw new EJBException(error);
    }finally{
      try{dbManipulation.disConnect();}catch(Exception e){}
    }
  }

 /**
  * Returns, as a dom4j document <ent><row>...</row></ent>, the import contracts in status 2 or 6
  * that are not yet in a credit with status 2 and not among contractnums, ordered by submit date
  * and contract number.
  */
 public Document getContractTomakecredit(String tenantID,String strWhere, String modID,String contractnums){
    DBManipulation1 dbManipulation = null;
    ArrayList al_Tmp = new ArrayList();
    ArrayList al_Tmp2 = new ArrayList();
    ArrayList al = new ArrayList();
    ArrayList al2 = new ArrayList();
    String strSql ="";
    String contractnum= "";
    String splnam = "";
    String subdate = "";
    String amt="";
    String stfnam = "";
    try{
      if (tenantID != null && !tenantID.trim().equals("")) {
                tenantID = tenantID.trim();
            } else {
                tenantID = "DBA";
            }
      if (modID == null) {
          modID = "";
      } else {
          modID = modID.trim();
      }
      dbManipulation = new DBManipulation1("usr",tenantID);
      if (strWhere==null) {
          strWhere="";
      } else {
          strWhere=strWhere.trim();
      }
      // contractnums and strWhere go into the SQL unchanged: contractnums must be a
      // comma-separated list of quoted numbers such as 'C1','C2', and strWhere must start with an
      // operator such as and.
      strSql="select sh.c_contractnum,sh.c_splnam,sh.c_stfnam,sh.c_subdate,sh.c_amt "+
            " from "+tenantID+".tbt_importh as sh"+
            " where sh.c_contractnum not in ("+
            " select cd.c_contractnum "+
            " from tbt_creditd as cd,tbt_credith as ch"+
            " where ch.c_status = '2' and ch.c_creditnum=cd.c_creditnum ) and "+
            " sh.c_contractnum not in ("+
            contractnums+") and "+
            "sh.c_status in ('2','6') "+strWhere+
            " order by sh.c_subdate,sh.c_contractnum";
      al_Tmp = dbManipulation.execSQL(strSql,5);
      Iterator it=al_Tmp.iterator();
    	Document doc = DocumentHelper.createDocument();
    	Element ent = doc.addElement("ent");
     while(it.hasNext()){
      al_Tmp2 = (ArrayList)it.next();
        Element row = ent.addElement("row");
        if(al_Tmp2.get(0)==null)
          contractnum = "";
        else
          contractnum = al_Tmp2.get(0).toString().trim();
        // The text "null" is treated as empty, like a missing value.
        if("null".equals(contractnum)){
          contractnum = "";
        }
        row.addElement("contractnum").addText(contractnum);
        if(al_Tmp2.get(1)==null)
          splnam = "";
        else
          splnam = al_Tmp2.get(1).toString().trim();
        if("null".equals(splnam)){
          splnam = "";
        }
        row.addElement("splnam").addText(splnam);
        if(al_Tmp2.get(2)==null)
          stfnam = "";
        else
          stfnam = al_Tmp2.get(2).toString().trim();
        if("null".equals(stfnam)){
          stfnam = "";
        }
        row.addElement("stfnam").addText(stfnam);
        if(al_Tmp2.get(3)==null)
          subdate = "";
        else
          subdate = al_Tmp2.get(3).toString().trim();
        if("null".equals(subdate)){
          subdate = "";
        }
        // A non-empty submit date keeps its first ten characters; a shorter value throws and the
        // whole call fails.
        if(!subdate.equals(""))
          subdate = subdate.substring(0,10);
        row.addElement("subdate").addText(subdate);
        if(al_Tmp2.get(4)==null)
          amt = "";
        else
          amt = al_Tmp2.get(4).toString().trim();
        // The amount passes through Utils.specialReal and Utils.pasteStr before being written as
        // element text.
        amt=Utils.specialReal(amt);
        amt=Utils.pasteStr(amt);
        row.addElement("amt").addText(amt);
    }
    return doc;
    } catch (Exception ex) {
            System.out.println("strSql=" + strSql);
            String error = codset.ExceptionHandle.exceptionHandle(3, ex.getMessage());
            log.writeLog("ERROR", "", "", "ManuSesBean", "getContractTomakemanufacture", ex.getMessage());
            throw new EJBException(error);
        } finally {
            try {
                if (dbManipulation != null) {
                    dbManipulation.disConnect();
                }
            } catch (Exception e) {
            }
        }
}

  /**
   * Sets c_status to '2'; getContractTomakecredit then leaves out the contracts named in this
   * credit's details.
   */
  public void setCreditStatus(String creditnum) {
    DBManipulation1 dbManipulation = null;
    ArrayList al_Tmp = new ArrayList();
    ArrayList al_Tmp2 = new ArrayList();
    String strSql="";
    try{
      dbManipulation = new DBManipulation1("usr");
      if (creditnum==null) {
          creditnum="";
      } else {
          creditnum=creditnum.trim();
      }
      strSql="update tbt_credith set c_status = '2' where c_creditnum='"+escapeLiteral(creditnum)+"'";
      dbManipulation.execUpdate(strSql);
    }catch (Exception ex){
      log.writeLog("ERROR","","","Import","getexistMbyC()",ex.getMessage());
      String error = ExceptionHandle.exceptionHandle(3, ex.getMessage());
      throw new EJBException(error);
    }finally{
      try{dbManipulation.disConnect();}catch(Exception e){}
    }
  }

  /**
   * Prepares a value for a quoted SQL literal: each backslash is doubled, then each single quote.
   * For example a\b'c becomes a\\b''c; null is returned unchanged.
   */
  private static String escapeLiteral(String value) {
    if (value == null) {
      return value;
    }
    return value.replaceAll("\\\\", "\\\\\\\\").replaceAll("'", "''");
  }

}
