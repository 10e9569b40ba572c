/*
 * Builds the XML page descriptions for a set of sales-order screens and writes orders to tbt_saleh
 * headers and tbt_saled detail rows. The screens are a new order, an existing order, an order
 * built from contracts, the order list, the contracts still open for sale, and a product picker.
 * Each XML builder reads option values, permission-group membership, the column template for a
 * module number and code lists, then appends setting, form and grid metadata to one StringBuffer.
 * Saves and updates write the header first, then the detail rows, then re-sum the header c_amt and
 * recompute c_saleqty on the contract lines in tbt_importd. All methods share the service beans
 * created in the constructor.
 */
package teldevik;

import codset.CodSetSesBean;

import codsetf.CodSetSesFBean;

import common.db.DBConnectionManager;
import common.db.DBManipulation1;
import common.log.Logger;
import common.utils.Thumbnail;
import common.utils.Utils;

import document.DocumentSesBean;

import enterbean.BillNum;
import enterbean.EntSys;

import enterepknl.CdsSesEJBBean;
import enterepknl.ModSesBean;
import enterepknl.MsgSesEJBBean;
import enterepknl.OptSesEJBBean;
import enterepknl.UsrPrmSesEJBBean;

import enterepusr.EntUsrSesBean;

import foreignbean.Cursys;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.math.BigDecimal;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;
import java.sql.Timestamp;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.ejb.EJBException;
import javax.naming.InitialContext;

import manufacture.ManufacturehBean;

import salecontract.SaleConSesBean;

import salmng.ExceptionHandle;

import trade.baseinfo.CompInfoBean;
import trade.baseinfo.TradeflowregBean;

/**
 * 采购订单调用方法
 */
@SuppressWarnings("unchecked")
public class Sale {

    /**
     * Shared by every instance; each catch block in this class writes its error through it before
     * rethrowing or returning.
     */
    static Logger log = new Logger();

    /**
     * Connection pool used only by the two paged list readers, which take a raw Connection and
     * hand it back with freeConnection under the key usr plus tenant ID.
     */
    DBConnectionManager manager = DBConnectionManager.getInstance();

    /**
     * These service beans start as null and are filled by the constructor. Methods call them
     * without null checks, so if one bean's constructor throws, that field and every field after
     * it stay null and later calls through them fail.
     */
    ModSesBean modSes = null;
    OptSesEJBBean optSesEJB = null;
    UsrPrmSesEJBBean usrPrmSesEJB = null;
    TradeflowregBean tradeflowregBean = null;
    DocumentSesBean documentSes = null;
    CdsSesEJBBean cdsSesEJB = null;
    EntUsrSesBean entUsrSes = null;
    CodSetSesBean codSetSes = null;
    CodSetSesFBean codSetSesF = null;
    MsgSesEJBBean msgSesEJB = null;
    /**
     * Supplies contract headers to getOneManufactureBySale through getOneSalecontracth.
     */
    Import imp = null;
    /**
     * Used only by getmodify, which hands the modification-history lookup to this bean.
     */
    SaleConSesBean saleConSes = null;

    /**
     * 构造函数，创建所需的业务Bean
     */
    public Sale(){
        try {
            // The InitialContext instance is not kept; every bean below is created directly with
            // new.
            new InitialContext();

            modSes = new ModSesBean();
            usrPrmSesEJB = new UsrPrmSesEJBBean();
            tradeflowregBean = new TradeflowregBean();
            optSesEJB = new OptSesEJBBean();
            documentSes = new DocumentSesBean();
            cdsSesEJB = new CdsSesEJBBean();
            entUsrSes = new EntUsrSesBean();
            codSetSesF = new CodSetSesFBean();
            codSetSes = new CodSetSesBean();
            msgSesEJB = new MsgSesEJBBean();
            imp = new Import();
            saleConSes = new SaleConSesBean();

        }catch(Exception e){
            // Any exception is only logged, so construction always completes, even when some beans
            // were never created.
            log.writeLog("ERROR", "", "", "Import", "Import()", e.getMessage());
        }
    }
	/**
	 * 根据模式名称，获取采购订单单据记录字段界面信息
	 */
	public StringBuffer getOneManufactureForT0115(
			String dbURL,
			String modNum,
			String 	usr_id,
			String 	stfCod,
			String 	usrName) {
	   // Builds the XML for an empty new-order form. It holds the page title, a setting block of
	   // flags read by client scripts, form items with their drop-down choices, and two grid heads
	   // without data rows: the order lines (grid1) and the modification history (grid2). Any
	   // exception is printed together with the XML built so far, logged, and rethrown as
	   // EJBException.
	   StringBuffer strXML = new StringBuffer("");

	   // A new order is never under examination, so this builder always sends N for examineFlag.
	   String examineFlag ="N";

	   String c_colnum = "";
		String c_coldftnam = "";
		String c_colenam = "";
		String c_colcurnam = "";
		String c_dsplbl = "";
 		String c_inputtyp = "";
 		String c_datatyp = "";
 		String c_length = "";
 		String c_editflg = "";
 		String billreworkset = "";

		String sysflag="N";
		String purflag="N";
		String amtflag="";

		String readflag="N";
		String isModT0125 ="";
		String addflagForT0125 = "";

		String showclsnum = "N";
		// A new order starts at status 1, the same value addOneManufactureh writes into c_status
		// when the order is saved.
		int curstatusVal = 1;//单据状态值

	   try {

		  String 	billdate = "";
		  String 	leavedate = "";
		  String 	shipdate = "";
		  String	splnam = "";
		  String	contractnum = "";
		  // addflag and updflag are fixed to T because the form is for a new record; the edit
		  // builder reads them from the Sale module permissions instead.
		  String addflag = "T";
		  String updflag = "T";
		  String dptadminfalg = "";

		  String colnum_sql[] = null;

		  String createman = "";
		  String createdate = "";

		  String manunum = "";

		  String printflag = "N";
			String ITEMPRICEDECDIGITS = "";

		  // A null module number falls back to Sale_edit, whose column template defines the grid
		  // columns below.
		  modNum = Utils.nullToDefault(modNum, "Sale_edit");

		  String stockdatasource = "Sale";//库存查询数据源

			dbURL = Utils.getTenantID(dbURL);
			usr_id = Utils.nullToSpace(usr_id);
			stfCod = Utils.nullToSpace(stfCod);
			usrName = Utils.nullToSpace(usrName);

			//获取单据号
			java.util.Vector vc = BillNum.getBillNumSe("Sale");
			// getBillNumSe returns the order number at index 1 and a mode flag at index 0. Mode H
			// makes the number read-only on the client (readflag Y); any other mode leaves it
			// editable (N).
			manunum = (String) vc.get(1);//单据编号
			readflag  = (String) vc.get(0);
			if (readflag.equals("H")) {
			   readflag = "Y";
			}else{
			   readflag = "N";
			}

			//是否显示类别分组
			showclsnum = optSesEJB.getOptVal(dbURL,"CATEGORYGROUPFLAG");
			// CATEGORYGROUPFLAG controls whether the client shows class grouping; an unset option
			// means N.
			showclsnum = Utils.nullToDefault(showclsnum,"N");


		  //类别
			List clsnum_list = modSes.getclsList(dbURL);


			billreworkset = optSesEJB.getOptVal(dbURL,"BILLREWORKSET");
			billreworkset = Utils.nullToSpace(billreworkset);
			//系统管理员
			java.util.Vector vl = (java.util.Vector)usrPrmSesEJB.getSubPrmGrpOrUsrDtl(
						 dbURL,
						 "systemadmin",
						 new Character('U'));
			//判断是否为系统管理员
			for (int h = 0; h < vl.size(); h++) {
				// Membership of usr_id in the systemadmin group sets sysflag Y; the loop stops at
				// the first match because one hit is enough.
				if (vl.get(h).toString().trim().equals(usr_id)) {
					sysflag = "Y";
					break;
				}
			}

			//取得有效小数位
			ITEMPRICEDECDIGITS = optSesEJB.getOptVal(dbURL, "ITEMPRICEDECDIGITS");
			// A missing or empty ITEMPRICEDECDIGITS falls back to 2 price decimals, sent to the
			// client as ITEMPRICEDECDIGITS.
			if(ITEMPRICEDECDIGITS == null || ITEMPRICEDECDIGITS.equals("")){
				ITEMPRICEDECDIGITS = "2";
			} else {
				ITEMPRICEDECDIGITS = ITEMPRICEDECDIGITS.trim();
			}
			//获取判断是否采购主管选项
			java.util.Vector v = (java.util.Vector)usrPrmSesEJB.getSubPrmGrpOrUsrDtl(
						dbURL,
						"splcontroller",
						new Character('U'));
			// The same membership test against the splcontroller group sets purflag.
			for (int h = 0; h < v.size(); h++) {
				if (v.get(h).toString().trim().equals(usr_id)) {
					purflag = "Y";
					break;
				}
			}
			//金额是否有权限显示
			amtflag = usrPrmSesEJB.getOneModprm(usr_id,"Sale","c_amt");
			// The c_amt permission value T lets the user see amounts. Any other value hides the
			// price and amount columns and masks the amount fields.
			amtflag = Utils.nullToSpace(amtflag);


			String modboarddataft = optSesEJB.getOptVal(dbURL,"MODBOARDDATAFT");
			modboarddataft = Utils.nullToSpace(modboarddataft);

			//未审核通过的单据是否限制打印
			printflag = optSesEJB.getOptVal(dbURL,"NOAUDITPASSMANUFACTURERESTRICTPR");
			printflag = Utils.nullToDefault(printflag,"N");
			// Only an exact Y restricts printing of orders that are not approved; every other
			// value, blanks included, is normalised to N.
			if(!printflag.equals("Y")){
				printflag = "N";
			}

			//打印模板
			HashMap hmPrint = null;
			ArrayList alPrint = null;
			String datasource = "Sale";
			int incount = 0;
			String documentnum = "";
			String documentname = "";
			// Print templates for data source Sale. With exactly one template, its data source,
			// number and name are sent so the client can print without asking; with none or
			// several, incount tells the client how many exist and those fields keep their
			// defaults.
			hmPrint = documentSes.getDocumentTempletList(datasource);
			if(hmPrint != null){
				alPrint = (ArrayList)hmPrint.get("Record");
			}
			if(alPrint != null){
				incount = alPrint.size();
			}
			if(incount == 1){
				// Template rows hold the template number at index 0, its name at index 1 and its
				// data source at index 5.
				datasource = ((ArrayList)alPrint.get(0)).get(5).toString().trim();
				documentnum = ((ArrayList)alPrint.get(0)).get(0).toString().trim();
				documentname = ((ArrayList)alPrint.get(0)).get(1).toString().trim();
			}

			// Bill, leave and ship dates all default to today in yyyy-MM-dd, a form that
			// addOneManufactureh accepts by appending a midnight time.
			Date date = new Date();
			SimpleDateFormat sdFormat = new SimpleDateFormat("yyyy-MM-dd");
			billdate = sdFormat.format(date);
			leavedate = sdFormat.format(date);
			shipdate = sdFormat.format(date);

				Vector vusr_GDY = null;
				Vector jsfs = null;
				Vector fkfs = null;
				Vector ysfs = null;
				Vector zyka = null;

				new Vector<>(cdsSesEJB.cdsDtlGetLst(dbURL, "0022"));
				new Vector<>(cdsSesEJB.cdsDtlGetLst(dbURL, "0074"));
				//结算方式
				jsfs = new Vector<>(cdsSesEJB.cdsDtlGetLst(dbURL, "0083"));
				//付款方式
				fkfs = new Vector<>(cdsSesEJB.cdsDtlGetLst(dbURL, "0084"));
				//运输方式
				ysfs = new Vector<>(cdsSesEJB.cdsDtlGetLst(dbURL, "0085"));
				// Code lists come back as flat vectors with four entries per code; every loop
				// below steps by 4 and uses the entry at offset 1 as both value and label. Lists
				// 0083, 0084 and 0085 feed ex12, ex14 and ex11, and 0066 feeds ex8.
				zyka = new Vector<>(cdsSesEJB.cdsDtlGetLst(dbURL, "0066"));

					//获取跟单员信息
				    vusr_GDY = usrPrmSesEJB.getUsrLstByWhere(dbURL, "  and c_gdyflg = 'Y' ");

				// Company rows hold the company code at index 0 and its name at index 1.
				CompInfoBean company = null;
				company = new CompInfoBean();
				ArrayList  al1 = null;
				al1 =  company.getAllCompNum();

				  //币种
				   ArrayList alcursys = null;
					HashMap hmcursys = new HashMap();
					Cursys cursys_hm = new Cursys();
					// Currency rows come from the partRecord entry of the map; index 0 is the
					// currency code and index 4 its exchange rate.
					hmcursys = cursys_hm.getCursysList();

					if(hmcursys!=null){
					  alcursys = (ArrayList)hmcursys.get("partRecord");
					}

	        //必输入字段设定
	        ArrayList aUpdlist = null;
	        // Rows from excQryEx("SaleH") name header fields that must be filled. They are applied
	        // only after the form block is complete, in the loop that follows the form metadata.
	        HashMap UpdMap = modSes.excQryEx("SaleH");
	        if(UpdMap != null){
	        	aUpdlist = (ArrayList)UpdMap.get("result");
	        }


			// Sections follow a fixed order: page metadata, setting, form metadata, grid1
			// metadata, grid2 metadata. The required-field pass depends on the form items already
			// being in the buffer when it runs.
			strXML.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
			strXML.append("<root>");

			strXML.append("<metadata category=\"page\">");

			strXML.append("<item name=\"title\">"+"新增采购订单"+"</item>");
			strXML.append("</metadata>");


			// Setting items are flags read by client scripts; only the text values wrapped in
			// Utils.specialCharForXml are passed through it, and the rest are appended as they
			// are.
			strXML.append("<setting>");//--设置 -----
			strXML.append("<item name=\"examineFlag\">"+examineFlag +"</item>");

			strXML.append("<item name=\"billreworkset\">"+billreworkset+"</item>");
			strXML.append("<item name=\"sysflag\">"+sysflag+"</item>");
			strXML.append("<item name=\"purflag\">"+purflag+"</item>");
			strXML.append("<item name=\"addflagForT0125\">"+addflagForT0125+"</item>");
			strXML.append("<item name=\"isModT0125\">"+isModT0125+"</item>");
			strXML.append("<item name=\"readflag\">"+readflag+"</item>");

			strXML.append("<item name=\"status\">"+String.valueOf(curstatusVal)+"</item>");//单据状态

			strXML.append("<item name=\"modboarddataft\">"+modboarddataft+"</item>");
            strXML.append("<item name=\"printflag\">"+printflag+"</item>");
			strXML.append("<item name=\"addflag\">"+addflag+"</item>");
            strXML.append("<item name=\"updflag\">"+updflag+"</item>");
			strXML.append("<item name=\"dptadminfalg\">"+dptadminfalg+"</item>");
			strXML.append("<item name=\"isUpdptNum\">"+"Y"+"</item>");
			strXML.append("<item name=\"dptFlag\"></item>");
			strXML.append("<item name=\"createman\">"+createman+"</item>");
			strXML.append("<item name=\"createdate\">"+createdate+"</item>");
			strXML.append("<item name=\"datasource\">"+datasource+"</item>");
			strXML.append("<item name=\"documentnum\">"+String.valueOf(documentnum)+"</item>");
			strXML.append("<item name=\"incount\">"+String.valueOf(incount)+"</item>");
			strXML.append("<item name=\"documentname\">"+Utils
							.specialCharForXml(documentname)+"</item>");
			strXML
				.append("<item name=\"isEdFlag\">"
					+ "N"
					+ "</item>");

			strXML.append("<item name=\"operator\">"+
	                        Utils.specialCharForXml(usrName)+"</item>");

			strXML
				.append("<item name=\"stockdatasource\">"
					+ Utils.specialCharForXml(
						stockdatasource)
					+ "</item>");
			strXML
			.append("<item name=\"showclsnum\">"
				+ Utils.specialCharForXml(
					showclsnum)
				+ "</item>");

				strXML
						.append("<item name=\"ITEMPRICEDECDIGITS\">"
								+ ITEMPRICEDECDIGITS
								+ "</item>");



			strXML.append("</setting>");//--设置 -----



			// Several form items share one name when they describe the options of a single
			// drop-down, so all followman items together build the follower list.
			strXML.append("<metadata category=\"form\">");//Form 元数据

			strXML.append("<item name=\"manunum\" required = \"true\">"+manunum+"</item>");


			strXML.append("<item name=\"contractnum\">"+contractnum+"</item>");
			strXML.append("<item name=\"splnam\" required = \"true\">"+splnam+"</item>");

		    strXML.append("<item name=\"operator\">"+
	                        Utils.specialCharForXml(usrName)+"</item>");




				// The logged-in staff code is preselected when it appears in the follower list.
				// Its item is written first, labelled with the user's own name, and all other
				// followers follow. Example: followers A, B, C and stfCod B give items B, A, C. If
				// no follower matches, k stays -1 and an empty first item is written so nothing is
				// preselected.
				if(vusr_GDY != null){
					int k = -1;
					for(int i=0; i<vusr_GDY.size(); i++){
					if(((ArrayList)vusr_GDY.get(i)).get(0).toString().trim().equals(stfCod)){//先判断该登录用户是否是跟单员用户 ,是的话，选中该用户并显示
						 k = i;
						 //跟单员变为下拉
						 strXML.append("<item name=\"followman\"  value=\""+
								 Utils.specialCharForXml(stfCod)+"\">"+
								 Utils.specialCharForXml(usrName)+"</item>");
					}
				  }
				   if(k== -1){
					   strXML.append("<item name=\"followman\"  value=\"\"></item>");
				   }
				   // The second pass writes every follower except the one already written at
				   // position k.
				   for(int i=0; i<vusr_GDY.size(); i++){
					if(i!=k){//再将所有其他跟单员用户一一对应
						  strXML.append("<item name=\"followman\" value=\""+
								Utils.replaceCharForXml(((ArrayList)vusr_GDY.get(i)).get(0).toString().trim())+ "\">"+
								Utils.specialCharForXml(((ArrayList)vusr_GDY.get(i)).get(1).toString().trim())
								+"</item>");
					}
				  }
				}else{
					//跟单员变为下拉
			      strXML.append("<item name=\"followman\"  value=\""+
	                       Utils.specialCharForXml(stfCod)+"\">"+
	                        Utils.specialCharForXml(usrName)+"</item>");
				}

		     // RMB is marked as selected. Every currency, RMB included, is followed by a
		     // CurSys_ExRate item carrying its rate, so the client can look up the rate for
		     // whichever code is chosen.
		     if(alcursys != null) {
				 for(int i=0; i<alcursys.size(); i++){
					if(((ArrayList)alcursys.get(i)).get(0).toString().trim().equals("RMB")){
						 strXML.append("<item name=\"cursys\""+
								 " value=\""+
		                         String.valueOf("RMB")+
								  "\" selected=\"selected\">"+
		                        "RMB"
		                       	+"</item>");

					}else{
						strXML.append("<item name=\"cursys\" value=\""+
								Utils.replaceCharForXml(((ArrayList)alcursys.get(i)).get(0).toString().trim())+
								"\">"+
		                        "</item>");
					}

					strXML.append("<item name=\"CurSys_ExRate\" force=\"true\" value=\""+
							Utils.replaceCharForXml(((ArrayList)alcursys.get(i)).get(4).toString().trim())+"\">"
							+"</item>");


				 }
			}
		    // A blank company item always comes first and is selected, so no company is chosen
		    // until the user picks one.
		    strXML.append("<item selected=\"selected\" name=\"compnum\" value=\"\"></item>");
		    // With two or more companies, all of them follow the blank item.
		    if(al1 != null && al1.size() >= 2){


				for(int i=0 ;i<al1.size();i++){
					strXML.append(
						"<item "
						+ " name=\"compnum\" value=\""
						+ Utils.replaceCharForXml(((ArrayList)al1.get(i)).get(0).toString())
						+ "\">"
						+ Utils.specialCharForXml(((ArrayList)al1.get(i)).get(1).toString())
						+ "</item>"
						);
				}
		     }
			  else if(al1 != null && al1.size() == 1){

				  // With exactly one company, that company follows the blank item; with none, only
				  // the blank item remains.
				  strXML.append(
						"<item "
						+ " name=\"compnum\" value=\""
						+ Utils.replaceCharForXml(((ArrayList)al1.get(0)).get(0).toString())
						+ "\">"
						+ Utils.specialCharForXml(((ArrayList)al1.get(0)).get(1).toString())
						+ "</item>");
			  }

		          //结算方式下拉
				  strXML.append("<item  name=\"ex12\" value=\"\"></item>");

				  // Each code drop-down starts with a blank choice, then one item per code group
				  // in list order.
				  for (int k = 0; k < jsfs.size(); k += 4) {
				    strXML.append("<item  name=\"ex12\" value=\""+Utils.replaceCharForXml(((String)jsfs.get(k+1)).trim())+"\">"
					+Utils.specialCharForXml(((String)jsfs.get(k+1)).trim())+"</item>");

					}
				  // 付款方式select下拉
				  strXML.append("<item  name=\"ex14\" value=\"\"></item>");
				  for (int k = 0; k < fkfs.size(); k += 4) {
					  strXML.append("<item  name=\"ex14\" value=\""+Utils.replaceCharForXml(((String)fkfs.get(k+1)).trim())+"\">"
					  +Utils.specialCharForXml(((String)fkfs.get(k+1)).trim())+"</item>");

					}
				  // 运输方式select下拉
				  strXML.append("<item  name=\"ex11\" value=\"\"></item>");
				  for (int k = 0; k < ysfs.size(); k += 4) {
					  strXML.append("<item  name=\"ex11\" value=\""+Utils.replaceCharForXml(((String)ysfs.get(k+1)).trim())+"\">"
					  +Utils.specialCharForXml(((String)ysfs.get(k+1)).trim())+"</item>");

					}


			// Without amount permission both amount fields are sent as password-style items with
			// the value 0, so totals stay masked.
			if (!amtflag.equals("T"))   {
				strXML.append("<item name=\"amt\" stat=\"password\">0</item>");// 金额无权限时隐藏
				strXML.append("<item name=\"rmbamt\" stat=\"password\">0</item>");
			}

			// A new order starts with exchange rate 1.00; the client replaces it from the
			// CurSys_ExRate items once a currency is chosen.
			strXML.append("<item name=\"exrate\">1.00</item>");
			strXML.append("<item name=\"billdate\">"+billdate+"</item>");//单据日期
			strXML.append("<item name=\"leavedate\">"+leavedate+"</item>");//离开日期
			strXML.append("<item name=\"shipdate\">"+shipdate+"</item>");//发货日期

			strXML.append("<item name=\"deladd\"></item>");
			strXML.append("<item name=\"ex8\" value=\"\" ></item>");
			// ex8 choices use the same four-entry grouping; an empty code list leaves only the
			// blank choice written above.
			if(zyka!=null && zyka.size()>0){
			for (int i = 0; i < zyka.size(); i += 4) {
				strXML.append("<item name=\"ex8\" value=\""+Utils.replaceCharForXml(zyka.get(i + 1).toString().trim())+"\" >"+	Utils.specialCharForXml(zyka.get(i + 1).toString().trim())+" </item>");
			 }
		  }

			strXML.append("<item name=\"ex6\"></item>");
			strXML.append("<item name=\"ex9\"></item>");
			strXML.append("<item name=\"overrate\"></item>");
			strXML.append("<item name=\"ex10\"></item>");

			strXML.append("<item name=\"mark\">"+""+"</item>");//备注
			strXML.append("<item name=\"ex13\">"+""+"</item>");



			strXML.append("<item name=\"ex3\"></item>");
			strXML.append("<item name=\"ex7\"></item>");
			strXML.append("<item name=\"ex4\"></item>");
            strXML.append("<item name=\"packing\"></item>");


            strXML.append("<item name=\"remark\"></item>");
            // Class list entries come in groups of three: the code at i and the name at i+1; the
            // third entry of each group is not used here.
            if(clsnum_list !=null && clsnum_list.size() >0) {
                for (int i = 0; i < clsnum_list.size(); i+=3) {
                    strXML.append("<item name=\"clsnum\" value=\""+
                    		Utils.replaceCharForXml(clsnum_list.get(i).toString().trim())+"\" >"+
                            Utils.specialCharForXml(clsnum_list.get(i+1).toString().trim())+" </item>");
                }
            }


            strXML.append("</metadata>");//Form 元数据







            //将设定的字段转为必输入字段
            for(int uI=0; aUpdlist != null && uI<aUpdlist.size(); uI++){
            	// Each required field is stored with a two-character prefix that substring(2)
            	// removes, so c_splnam becomes splnam. The first occurrence of name="splnam" in
            	// the buffer gets required = "true" inserted just before it. The search covers the
            	// whole buffer, so a name that also appears in the setting block, such as
            	// operator, is marked there first. A null or one-character entry makes substring
            	// throw, ending the method with EJBException.
            	c_colnum = "";
	            if(((ArrayList)aUpdlist.get(uI)).get(0)==null) c_colnum = "";
	            else c_colnum = ((String)((ArrayList)aUpdlist.get(uI)).get(0)).trim();
	            c_colnum = c_colnum.substring(2);
	            int ni=strXML.indexOf("name=\""+c_colnum+"\"");
	            if(ni != -1) strXML.insert(ni, "required = \"true\" ");
            }

			strXML.append("<metadata category=\"grid\">");
			// Template rows are lists indexed as follows: 12 column code, 1 default label, 2
			// custom label, 3 show flag, 15 input type, 16 data type, 17 edit flag, 18 width, 21
			// English label, 22 code-list id for drop-down columns. Every column loop in this
			// class depends on this layout.
			ArrayList arraylist = modSes.getColPrpViaModNum(dbURL,modNum,"c_qryord");
			c_colnum = "";
			c_coldftnam = "";
			c_colcurnam = "";
			c_dsplbl = "";
	 		c_inputtyp = "";
	 		c_datatyp = "";
	 		c_editflg = "";
	 		c_length = "";
			String colwidth = "px";
			c_colenam = "";
			String cdslstid = "";
			// The user's LANGUAGEFLG setting picks English labels for en-us; anything else, or no
			// setting, uses the zh-cn labels.
			String language = optSesEJB.getOptUsrSet(dbURL, usr_id, "LANGUAGEFLG");
			language = Utils.nullToDefault(language,"zh-cn");
			// colnum_sql records the column codes in template order. Here it is filled but no data
			// query follows, because a new order has no lines yet.
			colnum_sql = new String[arraylist.size()];
			strXML.append("<rows name=\"grid1\">");//行元素
			strXML.append("<head>");//头部

			// Four fixed columns come before the template columns: a row counter, the master
			// checkbox, and the hidden c_orseqno and c_songooflg columns that carry each line's
			// link to its contract line.
			if(language.equals("en-us")){
				strXML.append("<column type=\"cntr\" id=\"cntr\" align=\"center\" sort=\"na\" width=\"40\">Serial number</column>");
				strXML.append("<column type=\"ch\" id=\"chk\" align=\"center\" sort=\"na\" width=\"25\">#master_checkbox</column>");
				strXML.append("<column id=\"c_orseqno\" " + " hideFlag=\"true\" type=\"txt\" sort=\"na\" width=\"35\">The original serial number</column>");
				strXML.append("<column id=\"c_songooflg\" " + " hideFlag=\"true\" type=\"txt\" sort=\"na\" width=\"35\">Finished Parts logo</column>");

			}else{
				strXML.append("<column type=\"cntr\" id=\"cntr\" align=\"center\" sort=\"na\" width=\"40\">序号</column>");
				strXML.append("<column type=\"ch\" id=\"chk\" align=\"center\" sort=\"na\" width=\"25\">#master_checkbox</column>");
				strXML.append("<column id=\"c_orseqno\" " + " hideFlag=\"true\" type=\"txt\" sort=\"na\" width=\"35\">原始序号</column>");
				strXML.append("<column id=\"c_songooflg\" " + " hideFlag=\"true\" type=\"txt\" sort=\"na\" width=\"35\">成品配件标志</column>");
			}

			for(int i=0; i<arraylist.size(); i++){
				c_colnum = ((ArrayList)arraylist.get(i)).get(12)==null?"":((ArrayList)arraylist.get(i)).get(12).toString().trim();
				c_coldftnam = ((ArrayList)arraylist.get(i)).get(1)==null?"":((ArrayList)arraylist.get(i)).get(1).toString().trim();
				c_colcurnam = ((ArrayList)arraylist.get(i)).get(2)==null?"":((ArrayList)arraylist.get(i)).get(2).toString().trim();
				c_colenam = ((ArrayList)arraylist.get(i)).get(21)==null?"":((ArrayList)arraylist.get(i)).get(21).toString().trim();
			    c_dsplbl = ((ArrayList)arraylist.get(i)).get(3)==null?"":((ArrayList)arraylist.get(i)).get(3).toString().trim();
				c_inputtyp = ((ArrayList)arraylist.get(i)).get(15)==null?"":((ArrayList)arraylist.get(i)).get(15).toString().trim();
				c_datatyp=((ArrayList)arraylist.get(i)).get(16)==null?"":((ArrayList)arraylist.get(i)).get(16).toString().trim();
				c_editflg=((ArrayList)arraylist.get(i)).get(17)==null?"":((ArrayList)arraylist.get(i)).get(17).toString().trim();
				// A missing width becomes 120, and an empty one is replaced with 120 just below.
				c_length=((ArrayList)arraylist.get(i)).get(18)==null?"120":((ArrayList)arraylist.get(i)).get(18).toString().trim();

				cdslstid = ((ArrayList)arraylist.get(i)).get(22)==null?"":((ArrayList)arraylist.get(i)).get(22).toString().trim();

				if(c_length.equals("")) c_length = "120";
				colnum_sql[i] = c_colnum;
				// The template show flag is inverted into the client's hideFlag: Y (show) becomes
				// false, anything else becomes true.
				if(c_dsplbl.equals("Y"))
				c_dsplbl="false";
				else
				c_dsplbl="true";

				//不显示价格
				if(!amtflag.equals("T")){
					// Price and amount columns are forced hidden when the user lacks amount
					// permission, whatever the template says.
					if((c_colnum.equals("c_otherprice")||c_colnum.equals("c_amt")))
						c_dsplbl = "true";
				}

				// In English the English label replaces the custom label only when one is set;
				// otherwise the custom label, or the default label when that is empty, is used.
				if(language.equals("en-us")){
					if(!c_colenam.equals("")){
						c_colcurnam = c_colenam;
					}
				}

				if(c_editflg.equals("Y")){
					if(c_inputtyp.equals("S")){
						c_inputtyp ="co";
					}
					else if(c_inputtyp.equals("T"))
					{
						c_inputtyp ="txt";
					}
					else if(c_inputtyp.equals("D"))
					{
						c_inputtyp ="calendar";
					}
					else if(c_inputtyp.equals("C"))
					{
						c_inputtyp ="ch";//checkbox
					}
					else if(c_inputtyp.equals("R"))
					{
						c_inputtyp ="ra";//radio
					}else if(c_inputtyp.equals("I")){
						c_inputtyp ="img";
					}
					else
						c_inputtyp ="ed";
				}
				else
				  c_inputtyp ="ro";
				// Data type N sorts as int; C and every other value sort as str.
				if(c_datatyp.equals("C")){
					c_datatyp ="str";
				}else if(c_datatyp.equals("N")){
					c_datatyp = "int";
				}else{
					c_datatyp ="str";
				}
			   // Special columns are matched before the generic drop-down case: c_pcs is forced to
			   // type uint, c_clsnam to slink, and c_pic keeps its mapped type but cannot be
			   // sorted.
			   if(c_colnum.equals("c_pcs")){
                    strXML.append("<column id=\""+c_colnum+"\""+" hideFlag=\""+c_dsplbl+"\""+
                    		" type=\""+"uint"+"\" sort=\""+
                        c_datatyp + "\" width=\"" + c_length+"\">"+Utils
                        .specialCharForXml((c_colcurnam.equals("")?c_coldftnam:c_colcurnam))+"</column>");
                } else if(c_colnum.equals("c_clsnam")){
                    strXML.append(
                        "<column id=\"" + c_colnum + "\" "
                        + " hideFlag=\"" + c_dsplbl + "\"" + " type=\"slink\"" + " sort=\""
                        + c_datatyp + "\" width=\"" + c_length + "\">"
                        + Utils.specialCharForXml((c_colcurnam.equals("")?c_coldftnam:c_colcurnam)) + "</column>");
                } else if(c_colnum.equals("c_pic")){
                    strXML.append("<column id=\""+c_colnum+"\" "+" hideFlag=\""+c_dsplbl+"\""+
                    		" type=\""+c_inputtyp+"\" sort=\"na\" width=\"" + c_length+"\">"+Utils
                        .specialCharForXml((c_colcurnam.equals("")?c_coldftnam:c_colcurnam))+"</column>");
                } else if(c_inputtyp.equals("co")){
                    strXML.append("<column id=\""+c_colnum+"\" "+" hideFlag=\""+c_dsplbl+"\""+
                    		" type=\""+c_inputtyp+"\" sort=\"na\" width=\"" + c_length+"\">"+Utils
                        .specialCharForXml((c_colcurnam.equals("")?c_coldftnam:c_colcurnam)));

                    // A drop-down column embeds its options from the code list named at template
                    // index 22, stepping by four entries and using offset 1 for value and label.
                    Vector vecterDtl = new Vector<>(cdsSesEJB.cdsDtlGetLst(dbURL, cdslstid));
                    if(vecterDtl !=null){

                        for (int k = 0; k < vecterDtl.size(); k += 4) {
                            strXML.append("<option value=\""+Utils.replaceCharForXml(vecterDtl.get(k+1).toString().trim())+"\">" +
                            		Utils.specialCharForXml(vecterDtl.get(k+1).toString().trim())+"</option>");
                        }

                    }
                    strXML.append("</column>");
                }

                else{
                    strXML.append("<column id=\""+c_colnum+"\" "+" hideFlag=\""+c_dsplbl+"\""+
                    		" type=\""+c_inputtyp+"\" sort=\""+
                        c_datatyp + "\" width=\"" + c_length+"\">"+Utils
                        .specialCharForXml((c_colcurnam.equals("")?c_coldftnam:c_colcurnam))+"</column>");
                }
			}
			strXML.append("<settings><colwidth>" + colwidth + "</colwidth></settings>");
            //设置合计栏标题值
            String hjL = "";

			// The footer string has one comma-separated entry per grid column: the total label and
			// three &nbsp; entries for the fixed columns, then #stat_total for summed columns and
			// &nbsp; for the rest. Example in English with template columns c_goonum, c_qty,
			// c_amt: total,&nbsp;,&nbsp;,&nbsp;,&nbsp;,#stat_total,#stat_total once the trailing
			// comma is cut.
			if(language.equals("en-us")){
				//合计栏前4个默认填充不设值
				hjL = "total,"+"&nbsp;"+","+"&nbsp;"+","+"&nbsp;"+",";
			}else{
				//合计栏前4个默认填充不设值
				hjL = "合计"+","+"&nbsp;"+","+"&nbsp;"+","+"&nbsp;"+",";
			}

            for (int i = 0; i < arraylist.size(); i++) {
                c_colnum = ((ArrayList)arraylist.get(i)).get(12)==null?"":((ArrayList)arraylist.get(i)).get(12).toString().trim();
                // Only c_pcs, c_qty, c_otherqty and c_amt are totalled in the new-order grid.
                if (c_colnum.equals("c_pcs") || c_colnum.equals("c_qty")
                		|| c_colnum.equals("c_otherqty")|| c_colnum.equals("c_amt")) {
                    hjL += "#stat_total,";
                } else {
                    hjL += "&nbsp;,";
                }
            }
			// Removes the trailing comma left by the loop; the fixed prefix guarantees that a
			// comma exists even with an empty template.
			hjL = hjL.substring(0,hjL.lastIndexOf(","));
			strXML.append("<beforeInit><call command=\"attachFooter\"><param>"+
            Utils.specialCharForXml(hjL)+"</param></call></beforeInit>");
			strXML.append("</head>");
			strXML.append("</rows>");
			strXML.append("</metadata>");
			//-grid1 end----------

			//-grid2 start----------
			String[] colnums = {"c_user","c_content","c_modifydate"};
			// The history grid has fixed columns; width * lets the content column take whatever
			// space the other two leave.
			String[] lengths = {"150","*","150"};
			String[] colnams = null;
			strXML.append("<metadata category=\"grid\">");
			strXML.append("<rows name=\"grid2\">");//行元素
			strXML.append("<head>");
			if(language.equals("en-us")){
				colnams = new String[]{"Modify User","Modify Remark","Modify Date"};
				for (int i=0;i<3;i++){
					strXML.append("<column id=\"" + colnums[i] + "\"" + " hideFlag=\"false\"" + " type=\"ro\"" + " sort=\"str\" width=\""
                        + lengths[i] + "\">" + Utils.specialCharForXml(colnams[i]) + "</column>");
				}
			}else{
				colnams = new String[]{"修改人","修改备注","修改时间"};
				for (int i=0;i<3;i++){
					strXML.append("<column id=\"" + colnums[i] + "\"" + " hideFlag=\"false\"" + " type=\"ro\"" + " sort=\"str\" width=\""
                        + lengths[i] + "\">" + Utils.specialCharForXml(colnams[i]) + "</column>");
				}
			}
			strXML.append("<settings><colwidth>" + colwidth + "</colwidth></settings>");


			strXML.append("</head>");
			strXML.append("</rows>");
			strXML.append("</metadata>");

            strXML.append("</root>");
           return strXML;
	   } catch (Exception ex) {
	   	// The partial XML is printed so the failing step can be located from the last tag written;
	   	// the error is then logged and rethrown.
	   	System.out.println("ManuSesBean-->getOneManufactureForT0115-->error-->strXML:"+strXML);

	      log.writeLog("ERROR", "", "", "ManuSesBean",
	                   "getOneManufactureForT0115", ex.getMessage());
	      throw new EJBException(ex.getMessage());
	   }
	}


    /**
     * Checks whether an order number already exists in tbt_saleh: it returns N when the query
     * yields no row and Y when it yields one. Any database error is logged and thrown as an
     * EJBException whose message is built by ExceptionHandle. A null number stays null and is
     * appended as the text null.
     */
    public String isExistManunum(String manunum) {
        DBManipulation1 dbManipulation = null;
        ArrayList al_Tmp = new ArrayList();
        String strSql = "";
        try {
            dbManipulation = new DBManipulation1("usr");
            // quotes are doubled so the value stays inside the SQL literal
            manunum = manunum != null ? manunum.trim().replace("'", "''") : manunum;
            strSql = new StringBuilder("select 1 from DBA.tbt_saleh where c_manunum='").append(manunum).append("'").toString();
            al_Tmp = dbManipulation.execSQL(strSql, 1);
            Iterator it = al_Tmp.iterator();
            // The loop body runs at most once: with no row it returns N; otherwise control falls
            // through to return Y after the finally block has disconnected.
            while (!it.hasNext()) {
                return "N";
            }
        } catch (Exception ex) {
            System.out.println(new StringBuilder("strSql=").append(strSql).toString());
            log.writeLog("ERROR", "", "", "ManuSesBean", "isExistManunum", ex.getMessage());
            String error = ExceptionHandle.exceptionHandle(3, ex.getMessage());
            throw new EJBException(error);
        } finally {
            try {
                dbManipulation.disConnect();
            } catch (Exception exception) {
            }
        }
        return "Y";
    }

    /**
     * Saves a new order in three steps: the header through addOneManufactureh, the detail rows
     * through addOneManufacturedByCustomByT0115, then the sold quantities of the linked contract.
     * The order matters, because the detail step writes the summed c_amt into the header row and
     * the last step finds the contract through that header. Each step opens and closes its own
     * connection.
     */
    public void doSaveByCustom(String tenantID, String modNum, String c_billtype, ManufacturehBean manufactureh, Vector v) throws EJBException {
        String strmanunum = "";
        String stockdatasource = "S";
        try {
            stockdatasource = optSesEJB.getOptVal(tenantID, "STOCKDATASOURCE");
            if (stockdatasource == null) {
                stockdatasource = "S";
            }
            if (c_billtype == null) {
                c_billtype = "";
            }
            // A null bill type was turned into an empty string above so that the insert can clean
            // and quote it.
            this.addOneManufactureh(c_billtype, manufactureh);
            // Detail rows are keyed by the number as it is held in the bean, not by the cleaned
            // value that addOneManufactureh puts into the header.
            strmanunum = manufactureh.getManuNum();
            String clsnum = manufactureh.getEx15();
            if (clsnum == null) {
                clsnum = "";
            }
            clsnum = clsnum.trim();
            String showclsnum = "";
            // A failed option read is only printed, and showclsnum then falls back to N.
            try {
                showclsnum = this.optSesEJB.getOptVal(tenantID, "CATEGORYGROUPFLAG");
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            showclsnum = Utils.nullToDefault(showclsnum, "N");
            // The class number in ex15 picks a class-specific column template only when category
            // grouping is on; otherwise the template for an empty class is used.
            if (!showclsnum.equals("Y")) {
                clsnum = "";
            }
            // The rows in v must follow the column order of the template chosen here, the same
            // template that the edit and contract grids use for root.
            this.addOneManufacturedByCustomByT0115(tenantID, modNum, strmanunum, v, clsnum);
            // Runs after the details are in, so the recomputed c_saleqty already counts this
            // order's lines.
            this.updSalecontractOnqtyForT0115(tenantID, strmanunum);
        } catch (Exception e) {
            log.writeLog("ERROR", "", "", "ManuSesBean", "doSaveByCustom", e.getMessage());
            throw new EJBException(e.getMessage());
        }
    }

    /**
     * Inserts one tbt_saleh row built from the bean. Each text field is trimmed, turned into empty
     * text when null (and for the first fields also when it is the text null), passed through
     * Utils.specialReal and Utils.pasteStr, and placed in single quotes. Status is written as 1
     * and c_amt as 0.00; the real amount is filled in later from the detail rows. Mark images sent
     * as Base64 are written to files before the insert. Errors become an EJBException through
     * ExceptionHandle.
     */
    private void addOneManufactureh(String c_billtype, ManufacturehBean manufactureh) throws EJBException {
        DBManipulation1 dbManipulation = null;
        String manunum = "";
        String contractnum = "";
        String operator = "";
        String billdate = "";
        String gesnum = "";
        String gesnam = "";
        String deptnam = "";
        String followman = "";
        String leavedate = "";
        String shipdate = "";
        String remark = "";
        String splnum = "";
        String splnam = "";
        String deladd = "";
        String mark = "";
        String ex3 = "";
        String ex4 = "";
        String packing = "";
        String ex6 = "";
        String ex7 = "";
        String ex8 = "";
        String compnum = "";
        String ex9 = "";
        String ex10 = "";
        String ex11 = "";
        String ex12 = "";
        String ex13 = "";
        String ex14 = "";
        String ex15 = "";
        String filename = "";
        String cursys = "";
        String exrate = "";
        String rmbamt = "";
        String exenum = "";
        String overrate = "";
        String picturemark = "";
        String picturemarkpath = "";
        String picturemark64 = "";
        String picturesidemark = "";
        String picturesidemarkpath = "";
        String picturesidemark64 = "";
        String strSql = "";
        try {
            dbManipulation = new DBManipulation1("usr");
            manunum = manufactureh.getManuNum();
            // Both null and the literal text null count as missing for the fields up to followman;
            // from splnum on only null is tested.
            manunum = manunum != null && !"null".equals(manunum) ? manunum.trim() : "";
            manunum = Utils.specialReal(manunum);
            manunum = Utils.pasteStr(manunum);
            c_billtype = Utils.specialReal(c_billtype);
            c_billtype = Utils.pasteStr(c_billtype);
            contractnum = manufactureh.getContractNum();
            contractnum = contractnum != null && !"null".equals(contractnum) ? contractnum.trim() : "";
            contractnum = Utils.specialReal(contractnum);
            contractnum = Utils.pasteStr(contractnum);
            operator = manufactureh.getOperator();
            operator = operator != null && !"null".equals(operator) ? operator.trim() : "";
            operator = Utils.specialReal(operator);
            operator = Utils.pasteStr(operator);
            billdate = manufactureh.getBilldate();
            Timestamp date_billdate = null;
            billdate = billdate != null && !"null".equals(billdate) ? billdate.trim() : "";
            // Dates longer than ten characters are parsed as full timestamps; shorter ones are
            // taken as yyyy-MM-dd and given a midnight time. An empty date turns into "
            // 00:00:00.0", which Timestamp.valueOf rejects with IllegalArgumentException, so a
            // blank date ends the whole insert with EJBException.
            if (billdate.length() > 10) {
                date_billdate = Timestamp.valueOf(billdate);
            } else {
                date_billdate = Timestamp.valueOf(new StringBuilder(String.valueOf(billdate)).append(" 00:00:00.0").toString());
            }
            gesnum = manufactureh.getGesnum();
            gesnum = gesnum != null && !"null".equals(gesnum) ? gesnum.trim() : "";
            gesnum = Utils.specialReal(gesnum);
            gesnum = Utils.pasteStr(gesnum);
            gesnam = manufactureh.getGesnam();
            gesnam = gesnam != null && !"null".equals(gesnam) ? gesnam.trim() : "";
            gesnam = Utils.specialReal(gesnam);
            gesnam = Utils.pasteStr(gesnam);
            deptnam = manufactureh.getDeptnam();
            deptnam = deptnam != null && !"null".equals(deptnam) ? deptnam.trim() : "";
            deptnam = Utils.specialReal(deptnam);
            deptnam = Utils.pasteStr(deptnam);
            followman = manufactureh.getFollowman();
            followman = followman != null && !"null".equals(followman) ? followman.trim() : "";
            followman = Utils.specialReal(followman);
            followman = Utils.pasteStr(followman);
            leavedate = manufactureh.getLeavedate();
            Timestamp date_leavedate = null;
            leavedate = leavedate != null && !"null".equals(leavedate) ? leavedate.trim() : "";
            if (leavedate.length() > 10) {
                date_leavedate = Timestamp.valueOf(leavedate);
            } else {
                date_leavedate = Timestamp.valueOf(new StringBuilder(String.valueOf(leavedate)).append(" 00:00:00.0").toString());
            }
            shipdate = manufactureh.getShipdate();
            Timestamp date_shipdate = null;
            shipdate = shipdate != null && !"null".equals(shipdate) ? shipdate.trim() : "";
            if (shipdate.length() > 10) {
                date_shipdate = Timestamp.valueOf(shipdate);
            } else {
                date_shipdate = Timestamp.valueOf(new StringBuilder(String.valueOf(shipdate)).append(" 00:00:00.0").toString());
            }
            remark = manufactureh.getRemark();
            remark = remark != null && !"null".equals(remark) ? remark.trim() : "";
            remark = Utils.specialReal(remark);
            remark = Utils.pasteStr(remark);
            splnum = manufactureh.getSplnum();
            splnum = splnum == null ? "" : splnum.trim();
            splnum = Utils.specialReal(splnum);
            splnum = Utils.pasteStr(splnum);
            splnam = manufactureh.getSplnam();
            splnam = splnam == null ? "" : splnam.trim();
            splnam = Utils.specialReal(splnam);
            splnam = Utils.pasteStr(splnam);
            deladd = manufactureh.getDeladd();
            deladd = deladd == null ? "" : deladd.trim();
            deladd = Utils.specialReal(deladd);
            deladd = Utils.pasteStr(deladd);
            mark = manufactureh.getMark();
            mark = mark == null ? "" : mark.trim();
            mark = Utils.specialReal(mark);
            mark = Utils.pasteStr(mark);
            ex3 = manufactureh.getEx3();
            ex3 = ex3 == null ? "" : ex3.trim();
            ex3 = Utils.specialReal(ex3);
            ex3 = Utils.pasteStr(ex3);
            ex4 = manufactureh.getEx4();
            ex4 = ex4 == null ? "" : ex4.trim();
            ex4 = Utils.specialReal(ex4);
            ex4 = Utils.pasteStr(ex4);
            packing = manufactureh.getPacking();
            packing = packing == null ? "" : packing.trim();
            packing = Utils.specialReal(packing);
            packing = Utils.pasteStr(packing);
            ex6 = manufactureh.getEx6();
            ex6 = ex6 == null ? "" : ex6.trim();
            ex6 = Utils.specialReal(ex6);
            ex6 = Utils.pasteStr(ex6);
            ex7 = manufactureh.getEx7();
            ex7 = ex7 == null ? "" : ex7.trim();
            ex7 = Utils.specialReal(ex7);
            ex7 = Utils.pasteStr(ex7);
            ex8 = manufactureh.getEx8();
            ex8 = ex8 == null ? "" : ex8.trim();
            ex8 = Utils.specialReal(ex8);
            ex8 = Utils.pasteStr(ex8);
            compnum = manufactureh.getCompnum();
            compnum = compnum == null ? "" : compnum.trim();
            compnum = Utils.specialReal(compnum);
            compnum = Utils.pasteStr(compnum);
            ex9 = manufactureh.getStrex9();
            ex9 = ex9 == null ? "" : ex9.trim();
            ex9 = Utils.specialReal(ex9);
            ex9 = Utils.pasteStr(ex9);
            ex10 = manufactureh.getStrex10();
            ex10 = ex10 == null ? "" : ex10.trim();
            ex10 = Utils.specialReal(ex10);
            ex10 = Utils.pasteStr(ex10);
            ex11 = manufactureh.getStrex11();
            ex11 = ex11 == null ? "" : ex11.trim();
            ex11 = Utils.specialReal(ex11);
            ex11 = Utils.pasteStr(ex11);
            ex12 = manufactureh.getStrex12();
            ex12 = ex12 == null ? "" : ex12.trim();
            ex12 = Utils.specialReal(ex12);
            ex12 = Utils.pasteStr(ex12);
            ex13 = manufactureh.getStrex13();
            ex13 = ex13 == null ? "" : ex13.trim();
            ex13 = Utils.specialReal(ex13);
            ex13 = Utils.pasteStr(ex13);
            ex14 = manufactureh.getStrex14();
            ex14 = ex14 == null ? "" : ex14.trim();
            ex14 = Utils.specialReal(ex14);
            ex14 = Utils.pasteStr(ex14);
            ex15 = manufactureh.getEx15();
            ex15 = ex15 == null ? "" : ex15.trim();
            ex15 = Utils.specialReal(ex15);
            ex15 = Utils.pasteStr(ex15);
            filename = manufactureh.getFilename();
            filename = filename == null ? "" : filename.trim();
            filename = Utils.specialReal(filename);
            filename = Utils.pasteStr(filename);
            cursys = manufactureh.getStrcursys();
            cursys = cursys == null ? "" : cursys.trim();
            cursys = Utils.specialReal(cursys);
            cursys = Utils.pasteStr(cursys);
            exrate = manufactureh.getStrexrate();
            exrate = exrate == null ? "" : exrate.trim();
            // The exchange rate and RMB amount are parsed as BigDecimal, so a value that is not
            // numeric throws before any SQL runs; empty text counts as 0.
            BigDecimal bdc_exrate = new BigDecimal(exrate.equals("") ? "0" : exrate);
            rmbamt = manufactureh.getStrrmbamt();
            // A missing RMB amount becomes 0.00 and an empty one 0; both are written as numbers in
            // quotes.
            rmbamt = rmbamt == null ? "0.00" : rmbamt.trim();
            BigDecimal bdc_rmbamt = new BigDecimal(rmbamt.equals("") ? "0" : rmbamt);
            exenum = manufactureh.getStrexenum();
            exenum = exenum == null ? "" : exenum.trim();
            exenum = Utils.specialReal(exenum);
            exenum = Utils.pasteStr(exenum);
            overrate = manufactureh.getStroverrate();
            // The rate arrives as a percentage and is stored as a fraction: 12.5 becomes 0.125.
            // getOneManufactureh reverses this with floor(c_overrate*10000)/100, giving 12.5
            // again, with digits after the second decimal cut rather than rounded.
            overrate = overrate == null || overrate.equals("") ? "0.00" : overrate.trim();
            double doverrate = Double.parseDouble(overrate) / 100.0;
            overrate = String.valueOf(doverrate);
            picturemark = manufactureh.getPicturemark();
            picturemark = picturemark == null ? "" : picturemark.trim();
            picturemark = Utils.specialReal(picturemark);
            picturemark = Utils.pasteStr(picturemark);
            picturemark64 = manufactureh.getPicturemark64();
            picturemark64 = picturemark64 == null ? "" : picturemark64.trim();
            // The document root comes from DOCINFFILSYSDFTPTH read with an empty tenant; mark
            // images go to syspath/Manufacture/<order number>/mark.
            String syspath = this.optSesEJB.getOptVal("", "DOCINFFILSYSDFTPTH");
            boolean imageOk = false;
            // The mark directory must resolve inside syspath/Manufacture. If it does not, for
            // example because the order number contains .., both images are skipped and their path
            // columns stay empty. isUnderFolder can throw IOException, which ends the insert.
            boolean markdirOk = isUnderFolder(syspath + "/Manufacture", syspath + "/Manufacture/" + manunum + "/mark");
            if (markdirOk && !picturemark64.equals("")) {
                // GenerateImage writes the Base64 data as mark.jpg; only a true result records
                // that file name in c_picturemarkpath.
                imageOk = Utils.GenerateImage(picturemark64, new StringBuilder(String.valueOf(syspath)).append("/Manufacture/").append(manunum).append("/mark").toString(), "mark.jpg");
                if (imageOk) {
                    picturemarkpath = "mark.jpg";
                }
            }
            picturesidemark = manufactureh.getPicturesidemark();
            picturesidemark = picturesidemark == null ? "" : picturesidemark.trim();
            picturesidemark = Utils.specialReal(picturesidemark);
            picturesidemark = Utils.pasteStr(picturesidemark);
            picturesidemark64 = manufactureh.getPicturesidemark64();
            picturesidemark64 = picturesidemark64 == null ? "" : picturesidemark64.trim();
            // The side mark passes the same directory check and is written as mark_C.jpg into the
            // same folder.
            if (markdirOk && !picturesidemark64.equals("")) {
                imageOk = Utils.GenerateImage(picturesidemark64, new StringBuilder(String.valueOf(syspath)).append("/Manufacture/").append(manunum).append("/mark").toString(), "mark_C.jpg");
                if (imageOk) {
                    picturesidemarkpath = "mark_C.jpg";
                }
            }
            // The column list and the value list must stay aligned one to one; c_status and c_amt
            // are fixed literals in the middle of the values, and the timestamps are written in
            // their toString form.
            strSql = new StringBuilder("insert tbt_saleh (c_manunum,c_contractnum,c_gesnum,c_splnum,c_deptnam,c_followman,c_leavedate,c_shipdate,c_operator,c_billdate,c_status,c_billtype,c_amt,c_packing,c_remark,c_deladd,c_mark,c_ex3,c_ex4,c_ex6,c_ex7,c_ex8,c_compnum,c_ex9,c_ex10,c_ex11,c_ex12,c_ex13,c_ex14,c_filename,c_cursys,c_exrate,c_rmbamt,c_exenum,c_overrate,c_picturemark,c_picturemarkpath,c_picturesidemark,c_picturesidemarkpath,c_ex15) values('").append(manunum).append("','").append(contractnum).append("','").append(gesnum).append("','").append(splnum).append("','").append(deptnam).append("','").append(followman).append("','").append(date_leavedate).append("','").append(date_shipdate).append("','").append(operator).append("','").append(date_billdate).append("',").append("'1','").append(c_billtype).append("','0.00','").append(packing).append("','").append(remark).append("','").append(deladd).append("','").append(mark).append("','").append(ex3).append("','").append(ex4).append("','").append(ex6).append("','").append(ex7).append("','").append(ex8).append("','").append(compnum).append("','").append(ex9).append("','").append(ex10).append("','").append(ex11).append("','").append(ex12).append("','").append(ex13).append("','").append(ex14).append("','").append(filename).append("','").append(cursys).append("','").append(bdc_exrate).append("','").append(bdc_rmbamt).append("','").append(exenum).append("','").append(overrate).append("','").append(picturemark).append("','").append(picturemarkpath).append("','").append(picturesidemark).append("','").append(picturesidemarkpath).append("','").append(ex15).append("')").toString();
            dbManipulation.execUpdate(strSql);
        } catch (Exception ex) {
            System.out.println(new StringBuilder("ManuSesBean-->addOneManufactureh-->strSql=").append(strSql).toString());
            log.writeLog("ERROR", "", "", "ManuSesBean", "addOneManufactureh", ex.getMessage());
            String error = ExceptionHandle.exceptionHandle(3, ex.getMessage());
            throw new EJBException(error);
        } finally {
            try {
                if (dbManipulation != null) {
                    dbManipulation.disConnect();
                }
            } catch (Exception exception) {
            }
        }
    }

	
	/**
	 * 生成一票非生产性数据-T0115销售合同
	 * 
	 * @param tenantID 租户
	 * @param modNum 模板号
	 * @param mununum 主档号
	 * @param vector 含有list的vector
	 * @param clsnum 客户号
	 * @throws EJBException
	 */
	private void addOneManufacturedByCustomByT0115(String tenantID ,String modNum,String mununum,Vector vector,String clsnum)throws EJBException{
	
		// Inserts one tbt_saled row for each entry of the vector under order mununum, copies
		// pictures flagged S from the contract folder into the order folder, and finally writes
		// the sum of the detail c_amt into the header. A null vector does nothing, and the header
		// amount is then left as it was. The column list comes from the template for modNum and
		// clsnum, so the client rows must be laid out in that same order.
		DBManipulation1 dbManipulation = null;
		String goonum="";
		String ysqty="";
		String strSql="";
		// Two fixed columns start the insert list and c_seqno ends it, with the template columns
		// in between, for example c_orseqno,c_songooflg,c_goonum,c_qty,c_seqno.
		String c_colnum="c_orseqno,c_songooflg,";
		String cloTxt = "";
		String strCol="";
		ArrayList al_Tmp = new ArrayList();
		ArrayList al_Tmp2 = new ArrayList();
		try{
			if(vector != null){
				//添加空格保护程序
				if(tenantID == null){
					tenantID ="";
				}
				// A null tenant is treated as empty and trimmed before the connection and template
				// lookup use it.
				tenantID = tenantID.trim();
				//根据模板查询添加数据项
				dbManipulation = new DBManipulation1("usr",tenantID);
				// The same template lookup the edit grid uses, so template column j corresponds to
				// row entry j+4.
				ArrayList arraylist=modSes.getColPrpViaModNum(tenantID ,modNum,"c_qryord","","",clsnum );
				//生成insert的字段列						
				for(int i =0;i<arraylist.size();i++){
					c_colnum+=( (((ArrayList)arraylist.get(i)).get(12)) == null ? "" :((ArrayList)arraylist.get(i)).get(12).toString().trim()+"," );
				}
				// c_seqno closes the column list, matching inseqno, which closes each value list.
				c_colnum+="c_seqno";
				
				//表头空则补空格
				mununum=Utils.nullToSpace(mununum);
				// The Utils.specialChar form of the number is used inside SQL, while the raw
				// mununum builds folder paths for the picture copy.
				String mununumSql=Utils.specialChar(mununum);
				for(int i =0;i<vector.size();i++){
					String inseqno="";
					cloTxt = "";
					String pic="";
					String pic_path="";
					String conNum="";
					
					// Row layout read from the client: index 0 is c_seqno, 2 is c_orseqno, 3 is
					// c_songooflg, index 4 onward holds the template columns, and the last three
					// entries are the picture name, the picture source flag and the contract
					// number.
					al_Tmp = (ArrayList)vector.get(i);
					//主档自带的：主档
					cloTxt+=(al_Tmp.get(2) == null ? "" : Utils.specialChar( al_Tmp.get(2).toString().trim() ))+"','";
					//主档自带的：客户原单号                       
					cloTxt+=(al_Tmp.get(3) == null ? "" : Utils.specialChar( al_Tmp.get(3).toString().trim() ))+"','";
					
					//cloTxt为insert的字段值
					for(int j=0;j<arraylist.size();j++){
						strCol=((ArrayList)arraylist.get(j)).get(12) == null ? "" :((ArrayList)arraylist.get(j)).get(12).toString().trim();
						// Numeric columns default to 0 when the entry is null, so a missing value
						// is not sent as empty text; an empty string, however, is passed on as it
						// is.
						if(strCol.equals("c_packsize")||strCol.equals("c_otherqty")||strCol.equals("c_long")||strCol.equals("c_width")||strCol.equals("c_high")||strCol.equals("c_cost")||strCol.equals("c_qty")||strCol.equals("c_otherprice")){
							cloTxt+=(al_Tmp.get(j+4) == null ? "0" : Utils.specialChar( al_Tmp.get(j+4).toString().trim() ))+"','";
						}else if(strCol.equals("c_goonum")){
							//成品货号
							goonum=(al_Tmp.get(j+4) == null ? "" :Utils.specialChar( al_Tmp.get(j+4).toString().trim() ));
							// The goods code is also kept in goonum, because the picture copy
							// below builds its folders from it.
							cloTxt+=(al_Tmp.get(j+4) == null ? "" : Utils.specialChar( al_Tmp.get(j+4).toString().trim() ))+"','";
						}else if(strCol.equals("c_color")){
							ysqty=(al_Tmp.get(j+4) == null ? "" : Utils.specialChar( al_Tmp.get(j+4).toString().trim()));
							cloTxt+=(al_Tmp.get(j+4) == null ? "" : Utils.specialChar( al_Tmp.get(j+4).toString().trim()  ))+"','";
						}else if(strCol.equals("c_pic")){
							// The c_pic column takes its value from the third-last entry instead
							// of its template position; the last two entries give the picture
							// source flag and the contract number used to find the source file.
							pic=(al_Tmp.get(al_Tmp.size()-3) == null ? "" : Utils.specialChar( al_Tmp.get(al_Tmp.size()-3).toString().trim() ));
							pic_path=(al_Tmp.get(al_Tmp.size()-2) == null ? "" : Utils.specialChar( al_Tmp.get(al_Tmp.size()-2).toString().trim() ));
							conNum=(al_Tmp.get(al_Tmp.size()-1) == null ? "" : Utils.specialChar( al_Tmp.get(al_Tmp.size()-1).toString().trim() ));
							cloTxt+=pic+"','";
						}else if(strCol.equals("c_leavedate")||strCol.equals("c_shipdate")){
							//交货期
							String temp=(al_Tmp.get(j+4) == null ? "" : Utils.specialChar( al_Tmp.get(j+4).toString().trim()));
							// Empty leave and ship dates are stored as 1900-01-01; the edit grid
							// shows that value as an empty cell again.
							if(temp.equals("")){
								cloTxt+="1900-01-01"+"','";
							}else{
								cloTxt+=temp+"','";
							}
						}else{
							cloTxt+=(al_Tmp.get(j+4) == null ? "" : Utils.specialChar( al_Tmp.get(j+4).toString().trim() ))+"','";
						}
					}
					
					// A missing row sequence number defaults to 1.
					inseqno=(al_Tmp.get(0) == null ? "1" : Utils.specialChar( al_Tmp.get(0).toString().trim() ) );
					cloTxt+=inseqno;
					// Values are joined by ',' separators inside one pair of quotes, so every
					// column, numeric ones included, is sent as a quoted literal.
					strSql="insert into tbt_saled (c_mununum,"+c_colnum+") values('"+mununumSql+"','"+cloTxt+"')";
					dbManipulation.execUpdate(strSql);
					
					//图片转移
					if(!pic.equals("")  && pic_path.equals("S")){
						String syspath= optSesEJB.getOptVal(tenantID,"DOCINFFILSYSDFTPTH");
						// Source and target must both resolve inside their base folders; if either
						// check fails, the copy for this row is skipped with continue, and the row
						// itself has already been inserted.
						if(!isInsideFolder(syspath+"/Import", syspath+"/Import/"+conNum+"/"+goonum+"/"+pic) || !isInsideFolder(syspath+"/Sale", syspath+"/Sale/"+mununum+"/"+goonum+"/"+pic)) continue;
						try{	
							FileInputStream inputtextfile=new FileInputStream(syspath+"/Import/"+conNum+"/"+goonum+"/"+pic);	
							// available() is taken as the file size and the whole file is read
							// with one read call.
							int len=inputtextfile.available();	
							byte buffer[]=new byte[len];	
							inputtextfile.read(buffer);	
							inputtextfile.close();
							// The target goods folder is created on demand, including any missing
							// parent folders.
							File files=new File(syspath+"/Sale/"+mununum+"/"+goonum);
							if(!files.exists()){
								files.mkdirs();
							}
							File files1=new File(syspath+"/Sale/"+mununum+"/"+goonum+"/"+pic);	
							FileOutputStream fileout=new FileOutputStream(files1);	
							fileout.write(buffer);	
							fileout.close();	  
						}catch(Exception ex){
							// A failed copy is only printed; the insert loop carries on with the
							// next row.
							String error= codset.ExceptionHandle.exceptionHandle(3,ex.getMessage());
							System.out.println("ManuSesBean-->addOneManufacturedByCustomByT0115-->\u8f6c\u79fb\u56fe\u7247error="+error);
						}
					}
				}
				
				String c_amt="";
				// Once all rows are in, the header amount becomes the sum of detail c_amt for this
				// order. Example: rows of 100.50 and 20 give 120.50.
				strSql = "select sum(c_amt) from tbt_saled where c_mununum='"+mununumSql+"'";
				al_Tmp = dbManipulation.execSQL(strSql, 1);
				Iterator it = al_Tmp.iterator();
				if(it.hasNext()){
					al_Tmp2 = (ArrayList)it.next();	
					if (al_Tmp2.get(0) == null) {
						c_amt = "";
					}else{
						c_amt = al_Tmp2.get(0).toString().trim();
					} 
				}
				// No rows or a null sum give empty text, which is written as 0.
				BigDecimal bdc_amt = new BigDecimal(c_amt.equals("")?"0":c_amt);
			  	strSql = "update tbt_saleh set c_amt='"+bdc_amt+"' where c_manunum='"+mununumSql+"'";
			  	dbManipulation.execUpdate(strSql);
				
			}
	
		}
		catch(Exception ex){
			System.out.println("ManuSesBean-->addOneManufacturedByCustomByT0115-->strSql="+strSql);
			String error= codset.ExceptionHandle.exceptionHandle(3,ex.getMessage());
			log.writeLog("ERROR","","","ManuSesBean","addOneManufacturedByCustomByT0115",ex.getMessage());
			throw new EJBException(error);
		}
		finally{
			try{
				if( dbManipulation != null )
					dbManipulation.disConnect();
			}catch (Exception se){}
		} 
	}

	/**
	 * 生成一票非生产性数据-T0115反填销售合同的已卖货数
	 * 
	 * @param dbUrl url
	 * @param manunum 业务订单号
	 * @throws EJBException
	 */
	public void updSalecontractOnqtyForT0115(String dbUrl,String manunum){
		
		// Recomputes c_saleqty on every tbt_importd line of the contract that the given order
		// belongs to. Each line gets the sum of c_otherqty over tbt_saled rows whose c_orseqno
		// equals the line's c_seqno and whose header has the same contract and a status of 1, 2,
		// 5, 6, 7, 8 or 9. Example: orders holding 30 and 20 on a line plus a cancelled order
		// holding 10 give 50. Lines with no matching rows get 0 through isnull.
		DBManipulation1 dbManipulation = null;
		String strSql = "";
		ArrayList al_Tmp = new ArrayList();
		ArrayList al_Tmp2 = new ArrayList();
		ArrayList al_Tmp3 = new ArrayList();
		ArrayList al_Tmp4 = new ArrayList();
		
		try{
			// A null tenant is treated as empty before the connection is opened.
			if(dbUrl == null){//添加空格保护程序
				dbUrl ="";
			}
			dbUrl = dbUrl.trim();
			dbManipulation = new DBManipulation1("usr",dbUrl);
			
			if(manunum == null){//添加空格保护程序
				manunum ="";
			}else{
				// A null number becomes empty text, which the header lookups below compare
				// against.
				manunum=Utils.specialChar(manunum.trim());
			}
			
			// The contract number is looked up through the order header twice: once to pick the
			// sale rows to count and once to pick the contract lines to update.
			strSql="update tbt_importd as sd set sd.c_saleqty=isnull((select sum(isnull(md.c_otherqty,0)) from tbt_saleh as mh,tbt_saled as md " +
					"where mh.c_manunum=md.c_mununum and md.c_orseqno = sd.c_seqno " +
					"and mh.c_status in('1','2','5','6','7','8','9') " +
					"and mh.c_contractnum=(select c_contractnum from tbt_saleh where c_manunum='"+ manunum +"') " +
					"),0) where sd.c_contractnum=(select c_contractnum from tbt_saleh where c_manunum='"+ manunum +"')";
			// Status 0 is not in the counted list, so after doCancel the cancelled order's
			// quantities stop counting toward c_saleqty.
			dbManipulation.execUpdate(strSql);
		}catch(Exception ex){
			System.out.println("ManuSesBean-->updSalecontractOnqtyForT0115-->strSql="+strSql);
			String error= codset.ExceptionHandle.exceptionHandle(3,ex.getMessage());
			log.writeLog("ERROR","","","ManuSesBean","updSalecontractOnqtyForT0115()",ex.getMessage());
			throw new EJBException(error);
		}
		finally{
			try{
				if( dbManipulation != null )
					dbManipulation.disConnect();
			}catch (Exception se){}
		} 
	}


	
    
    /**
     * 根据制造单号来获取所添加修改的制造单信息
     * modnum 模块
     * manunum 制造单号
     * usr_id 用户工号
     * usrName 用户名称
     * @return StringBuffer strXML
     */
    public StringBuffer getOneManufactureUpdForT0115(String dbURL,String modNum,String manunum,String usr_id,String usrName) {
		// Builds the XML for editing an existing order. The setting block carries flags and
		// permissions, the form block carries the saved header values with their drop-downs
		// preselected, grid1 carries the order lines as rows with picture cells, and grid2 carries
		// the modification history rows. Errors are printed with the partial XML, logged, and
		// rethrown as EJBException.
		StringBuffer strXML = new StringBuffer("");
		String examineFlag = "N";
		String sysflag = "N";
		String purflag = "N";
		Vector vc = null;
		HashMap hm = null;
		String billdate = "";
		String leavedate = "";
		String shipdate = "";
		String[] colnum_sql = null;
		String readflag = "N";
		String addflag = "N";
		String updflag = "N";
		String modboarddataft="";
    	String printflag="";
    	String isupdateapprove ="";//是否可以修改审核通过合同
		String billreworkset = "";//生成出货方式
		String isUpddpt = "";//部门管理员
		String dptadminfalg = "";//部门管理员类型
		String dptFlag = "";//是否允许部门管理员审核
		String isUpdptNum = "N";//是否和跟单员同部门
		String amtflag = "";//金额查看修改权限
		String stockdatasource = "Sale" ;
		String syspath = "";
		String ITEMPRICEDECDIGITS = "";//保留小数点
		String c_colnum = "";
    	String showclsnum = "N";
    	String root = "";//默认值
		
    	try{
    		modNum = Utils.nullToDefault(modNum,"Sale_edit");
    		dbURL = Utils.getTenantID(dbURL);
    		manunum = Utils.nullToSpace(manunum);
    		usr_id = Utils.nullToSpace(usr_id);
    		// syspath is the document root; line pictures and mark images are looked up beneath
    		// it.
    		syspath = optSesEJB.getOptVal(dbURL,"DOCINFFILSYSDFTPTH");
    		
    		// Unlike the new-order builder, the stock data source comes from the STOCKDATASOURCE
    		// option, with Sale as the default.
    		stockdatasource = optSesEJB.getOptVal(dbURL,"STOCKDATASOURCE");
    		stockdatasource = Utils.nullToDefault(stockdatasource,"Sale");
    		
    		//***************系统管理员权限判断***************//
			//权限  systemadmin
    		Vector vl = (Vector)usrPrmSesEJB.getSubPrmGrpOrUsrDtl(dbURL,"systemadmin",new Character('U'));
    		for(int h=0;h<vl.size();h++)
    		{
    			if(vl.get(h).toString().trim().equals(usr_id))
    			{
    				sysflag = "Y";
    				break;
    			}
    		}
    		//***************系统管理员权限判断***************//
    		//权限  splcontroller
    		Vector v = (Vector)usrPrmSesEJB.getSubPrmGrpOrUsrDtl(dbURL,"splcontroller",new Character('U'));
    		for(int h=0;h<v.size();h++)
    		{
    			if(v.get(h).toString().trim().equals(usr_id))
    			{
    				purflag = "Y";
    				break;
    			}
    		}
			// 用于处理保留小数点位数
			ITEMPRICEDECDIGITS = optSesEJB.getOptVal(dbURL,"ITEMPRICEDECDIGITS");
    		// An empty or missing ITEMPRICEDECDIGITS falls back to 2, as in the new-order builder.
    		if(ITEMPRICEDECDIGITS != null && !"".equals(ITEMPRICEDECDIGITS)){
    			ITEMPRICEDECDIGITS = ITEMPRICEDECDIGITS.trim();
    		}else{
    			ITEMPRICEDECDIGITS = "2";
    		}
			HashMap hmPrint = null;
			ArrayList alPrint = null;
			String datasource ="Sale";
			int incount = 0;
			String  documentnum="";
			String documentname="";
			String createman="";
			String createdate="";
			String isEdFlag="N";
			//********系统参数******//
			billreworkset = optSesEJB.getOptVal(dbURL,"BILLREWORKSET");
			billreworkset = Utils.nullToSpace(billreworkset);
			modboarddataft=optSesEJB.getOptVal(dbURL,"MODBOARDDATAFT");
			modboarddataft=Utils.nullToSpace(modboarddataft);
			printflag = optSesEJB.getOptVal(dbURL,"NOAUDITPASSMANUFACTURERESTRICTPR");
			printflag = Utils.nullToDefault(printflag,"N");
			if(!printflag.equals("Y")){
				printflag = "N";
			}
			// ISUPDATEAPPROVE is read with an empty tenant and defaults to N; it is only passed to
			// the client.
			isupdateapprove = optSesEJB.getOptVal("","ISUPDATEAPPROVE");
			isupdateapprove =Utils.nullToDefault(isupdateapprove,"N");
			
			hmPrint = documentSes.getDocumentTempletList(datasource );
			if(hmPrint!=null){
				alPrint = (ArrayList)hmPrint.get("Record");
			}
			if(alPrint!=null){
				incount = alPrint.size();
			}
			// One template gives direct print data, as in the new-order builder.
			if(incount==1){
				datasource =((ArrayList)alPrint.get(0)).get(5).toString().trim();
				documentnum=((ArrayList)alPrint.get(0)).get(0).toString().trim();
				documentname=((ArrayList)alPrint.get(0)).get(1).toString().trim();
			}
			
			//**************币别信息*****************//
			HashMap hmcursys = new HashMap();
			Cursys cursys_hm = new Cursys();
			hmcursys = cursys_hm.getCursysList();
			ArrayList alcursys = null;
			if(hmcursys != null){
				alcursys = (ArrayList)hmcursys.get("partRecord");
			}
			// The header vector is indexed by the column positions of getOneManufactureh's select;
			// index 47 is c_ex15, read as the class number. When the order does not exist the
			// vector is empty, this read throws, and the method ends with EJBException.
			vc = getOneManufactureh(dbURL,manunum);
			String clsnum =vc.get(47) == null ?"":vc.get(47).toString().trim();
			showclsnum = optSesEJB.getOptVal(dbURL,"CATEGORYGROUPFLAG");
			showclsnum = Utils.nullToDefault(showclsnum, "N");
			// With category grouping on, root becomes the order's class, so grid1 uses the
			// template for that class; otherwise it uses the template for an empty class.
			if(showclsnum.equals("Y")){
				root =clsnum;
			}
			List clsnum_list = modSes.getclsList(dbURL);
			// Index 10 is c_status, sent to the client as the order status.
			String status = String.valueOf(vc.get(10) ==null?"":vc.get(10).toString().trim());//制单状态
			
			//**************权限*****************/
			//1.新增权限
			addflag= usrPrmSesEJB.getOneModprm(usr_id,"Sale","c_add");
			//2.修改权限
			updflag= usrPrmSesEJB.getOneModprm(usr_id,"Sale","c_upd");
			//部门管理员权限唯一标识
			isUpddpt= usrPrmSesEJB.getOneModprm(usr_id,"Sale","c_upddpt");
			//查看修改金额唯一标识
			amtflag = usrPrmSesEJB.getOneModprm(usr_id,"Sale","c_amt");
			// As in the other builders, T means amounts are visible and editable, and anything
			// else masks them.
			amtflag = Utils.nullToSpace(amtflag);
			//*************部门管理员处理*****************//
			if(isUpddpt.equals("T")){
				// stfnumS starts as an empty quoted string so that later appends can always begin
				// with a comma.
				String stfnumS ="''";
				
				//部门管理员类型
				dptadminfalg = optSesEJB.getOptVal(dbURL,"PURADMINMODE");
				dptadminfalg = Utils.nullToSpace(dptadminfalg);
	    		String dptcod = ""; 
	    		Vector vectorDptcod = null;
	    		HashMap hmDptcod = new HashMap();
	    		ArrayList alDptcod = new ArrayList();
	    		//所有启用用户
	        	List usrLst = new ArrayList();
	    		// Active users come in groups of four: user id at i, name at i+1, staff number at
	    		// i+2.
	    		usrLst = new ArrayList(usrPrmSesEJB.getUsrLstActive(dbURL));
	        	
	        	String opernum = "";//创建人员-工号
	        	String followman = "";//跟单员-工号
	        	// opernum becomes the staff number of the logged-in user; followman becomes the
	        	// staff number of the user whose name equals the header's follower at index 5.
	        	for(int i = 0;i < usrLst.size(); i=i+4){
	        		if(((String)usrLst.get(i)).equals(usr_id)){
	        			opernum = ((String)usrLst.get(i+2)).trim();
	        		}
	        		if(((String)usrLst.get(i+1)).equals((vc.get(5) == null ? "":vc.get(5).toString().trim()))){
	        			followman =  ((String)usrLst.get(i+2)).trim();
	        		}
	        	}
				// In department mode M, dptFlag is Y when the login name manages any department.
				// isUpdptNum is Y when the creator's or the follower's staff number appears in the
				// staff list of the creator's department.
				if(dptadminfalg.equals("M")){
					hmDptcod = entUsrSes.getDptmanager(dbURL,usrName);//查找部门管理员
					alDptcod = (ArrayList)hmDptcod.get("Record");
					vectorDptcod = (Vector)entUsrSes.getDptNumAndNamViaStfNum(dbURL, opernum);//查找创建人所属部门
					if(vectorDptcod!= null&&vectorDptcod.size()>0){
						dptcod = (String) vectorDptcod.get(0);
					}
					if(dptcod == null){
						dptcod ="";
					}
					
					if(alDptcod!=null&&alDptcod.size()>0){//根据登录人是否是部门管理员来设置可审核权限
						dptFlag = "Y";
					}
					if(!dptcod.equals("")){
						//查找部门人员
						stfnumS += ","+entUsrSes.getStfnum(dptcod);
					}
					// indexOf is a substring test on the joined list, so a staff number that is
					// part of a longer one also counts as found; an empty number is never
					// searched.
					int nI=followman.equals("")?-1:stfnumS.indexOf(followman);
					int nT=opernum.equals("")?-1:stfnumS.indexOf(opernum);
					if(nT==-1&&nI==-1){
						isUpdptNum = "N";//跟单人和创建人都不在本部门
					}else{
						isUpdptNum = "Y";
					}
				}
			}
			//*************部门管理员结束******************//
	    	new Vector(cdsSesEJB.cdsDtlGetLst(dbURL, "0022"));//客户开发方式
	    	new Vector(cdsSesEJB.cdsDtlGetLst(dbURL, "0074"));//模具资料状态
	    	Vector jsfs = new Vector(cdsSesEJB.cdsDtlGetLst(dbURL, "0083"));//结算方式
	    	Vector fkfs = new Vector(cdsSesEJB.cdsDtlGetLst(dbURL, "0084"));//付款方式
	    	Vector ysfs = new Vector(cdsSesEJB.cdsDtlGetLst(dbURL, "0085"));//运输方式
			Vector zyka = new Vector(cdsSesEJB.cdsDtlGetLst(dbURL, "0066"));//0066客户专用条码标签
			Vector vusr_GDY = usrPrmSesEJB.getUsrLstByWhere(dbURL, "  and c_gdyflg = 'Y' ");//跟单员列表
			CompInfoBean company = new CompInfoBean();
			ArrayList al1 = null;
			al1 = company.getAllCompNum();//获取分公司名称替换供应商名称
			
	    	// Header index 8 is c_operator and index 5 is c_followman.
	    	String operator = vc.get(8) ==null?"":vc.get(8).toString().trim();//制单人
	    	String followman = vc.get(5) ==null?"":vc.get(5).toString().trim();//跟单人
			//**判断哪些字段为必输项**//
			HashMap UpdMap = null;
			ArrayList aUpdlist = null;
			// Required-field rows for the header, applied once the form block is complete.
			UpdMap = modSes.excQryEx("SaleH");
			if(UpdMap!= null ){
				aUpdlist = (ArrayList)UpdMap.get("result");
			}
			
			//***** 拼XML *****//
			strXML.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
			strXML.append("<root>");
			strXML.append("<metadata category=\"page\">");//PAGE节点
			strXML.append("<item name=\"title\">编辑内销合同</item>");//网页标题
			strXML.append("</metadata>");
			
			strXML.append("<setting>");
			strXML.append("<item name=\"examineFlag\">"+examineFlag+"</item>");
			strXML.append("<item name=\"billreworkset\">"+billreworkset+"</item>");
			strXML.append("<item name=\"sysflag\">"+sysflag+"</item>");
			strXML.append("<item name=\"purflag\">"+purflag+"</item>");
			strXML.append("<item name=\"readflag\">"+readflag+"</item>");
			// The saved status replaces the fixed 1 that the new-order form sends.
			strXML.append("<item name=\"status\">"+status+"</item>");
			strXML.append("<item name=\"modboarddataft\">"+modboarddataft+"</item>");
			strXML.append("<item name=\"printflag\">"+printflag+"</item>");
			strXML.append("<item name=\"addflag\">"+addflag+"</item>");
			strXML.append("<item name=\"updflag\">"+updflag+"</item>");
			strXML.append("<item name=\"dptadminfalg\">"+dptadminfalg+"</item>");
			strXML.append("<item name=\"isUpdptNum\">"+isUpdptNum+"</item>");
			strXML.append("<item name=\"dptFlag\">"+dptFlag+"</item>");
			
			strXML.append("<item name=\"createman\">"+createman+"</item>");
			strXML.append("<item name=\"createdate\">"+createdate+"</item>");
			strXML.append("<item name=\"datasource\">"+datasource+"</item>");
			strXML.append("<item name=\"documentnum\">"+String.valueOf(documentnum)+"</item>");
			strXML.append("<item name=\"incount\">"+String.valueOf(incount)+"</item>");
			strXML.append("<item name=\"documentname\">"+Utils.specialCharForXml(documentname)+"</item>");
			strXML.append("<item name=\"isEdFlag\">"+isEdFlag+"</item>");
			strXML.append("<item name=\"operator\">"+Utils.specialCharForXml(operator)+"</item>");
			strXML.append("<item name=\"followman\">"+Utils.specialCharForXml(followman)+"</item>");
			strXML.append("<item name=\"stockdatasource\">"+Utils.specialCharForXml(stockdatasource)+"</item>");
			strXML.append("<item name=\"isupdateapprove\">"+Utils.specialCharForXml(isupdateapprove)+"</item>");
			strXML.append("<item name=\"showclsnum\">"+Utils.specialCharForXml(showclsnum)+"</item>");
			strXML.append("<item name=\"ITEMPRICEDECDIGITS\">"+ITEMPRICEDECDIGITS+"</item>");
			strXML.append("</setting>");
			
			// The form and both grids are written only inside this block, so the buffer stays
			// consistent with the status that was read.
			if(vc!=null){	
				//***** FORM节点 ******//
				strXML.append("<metadata category=\"form\">");
				strXML.append("<item name=\"manunum\" required = \"true\">"+Utils.specialCharForXml(manunum)+"</item>");//manunum 合同编号
				strXML.append("<item name=\"contractnum\">"+String.valueOf(vc.get(1)==null?"":vc.get(1).toString().trim())+"</item>");//contractnum 销售单号
				strXML.append("<item name=\"operator\">"+Utils.specialCharForXml(operator)+"</item>");//operator 制单人c_operator
	    		//生成跟单员列表	
	    		if(vusr_GDY !=null){
	    			// Follower drop-down: the saved follower is written first and selected. If it
	    			// is not in the follower list, its code is written as both value and label and
	    			// selected once the last entry has been compared. The second loop then adds
	    			// every other follower. Example: saved X with list A, B gives X (selected), A,
	    			// B.
	    			for(int i = 0;i<vusr_GDY.size();i++){
	    				if(followman.equals(((ArrayList)vusr_GDY.get(i)).get(0).toString().trim())){
	    					strXML.append("<item name=\"followman\" "+" value=\""+Utils.replaceCharForXml(((ArrayList)vusr_GDY.get(i)).get(0).toString().trim())+"\""+" selected=\"selected\">"+Utils.specialCharForXml(((ArrayList)vusr_GDY.get(i)).get(1).toString().trim())+"</item>");//followman 跟单人
	    					break;
	    				}else{
	    					if(i==vusr_GDY.size()-1){
	    						strXML.append("<item name=\"followman\" "+" value=\""+Utils.replaceCharForXml(followman)+"\""+" selected=\"selected\">"+Utils.specialCharForXml(followman)+"</item>");//followman 跟单人
	    					}
	    				}
	    			}
	    			for(int i = 0;i<vusr_GDY.size();i++){
	    				if(!followman.equals(((ArrayList)vusr_GDY.get(i)).get(0).toString().trim())){
	    					strXML.append("<item name=\"followman\""+" value=\""+Utils.replaceCharForXml(((ArrayList)vusr_GDY.get(i)).get(0).toString().trim())+"\">"+Utils.specialCharForXml(((ArrayList)vusr_GDY.get(i)).get(1).toString().trim())+"</item>");//followman 跟单人
	    				}
	    			}
	    		}	else{
	    			strXML.append("<item name=\"followman\" "+" value=\""+Utils.replaceCharForXml(followman)+"\">"+Utils.specialCharForXml(followman)+"</item>");//followman 跟单人
	    		}
	    		strXML.append("<item name=\"splnum\">"+Utils.specialCharForXml(vc.get(3)==null?"":vc.get(3).toString().trim())+"</item>");//splnum 客户编号
	    		strXML.append("<item name=\"splnam\" required = \"true\">"+Utils.specialCharForXml(vc.get(23)==null?"":vc.get(23).toString().trim())+"</item>");//splnam 客户名称
				String compnum = vc.get(26) ==null?"":vc.get(26).toString().trim();//分公司编号
	    		String compnam = "";//分公司名称
	    		// compnam becomes the name of the company whose code matches index 26 (c_compnum);
	    		// it stays empty when none matches.
	    		if(al1 != null){
	    			for(int i=0;i<al1.size();i++){
	    				if(compnum.equals((((ArrayList)al1.get(i)).get(0)))){
	    					compnam =((ArrayList)al1.get(i)).get(1).toString();
	    				}
	    			}
	    			// With two or more companies each is listed and the matching one is selected;
	    			// when none matches, the saved code is appended and selected so the stored
	    			// value is still shown. With one or no company only the saved code is written.
	    			if(al1.size() >= 2){
	    				boolean isCon = false;
	    				for(int i=0;i<al1.size();i++){
		    				if(compnum.equals((((ArrayList)al1.get(i)).get(0)))){
		    					strXML.append("<item name=\"compnum\" "+" selected=\"selected\"" +" value=\""+Utils.specialCharForXml(((ArrayList)al1.get(i)).get(0).toString())+"\">"+Utils.specialCharForXml(((ArrayList)al1.get(i)).get(1).toString())+"</item>");//分公司
		    					isCon = true;
		    				}else{
		    					strXML.append("<item name=\"compnum\" "+" value=\""+Utils.replaceCharForXml(((ArrayList)al1.get(i)).get(0).toString())+"\">"+Utils.specialCharForXml(((ArrayList)al1.get(i)).get(1).toString())+"</item>");//分公司
		    				}
	    				}
	    				if(!isCon){
	    					strXML.append("<item name=\"compnum\" "+" selected=\"selected\"" +" value=\""+Utils.replaceCharForXml(compnum)+"\">"+Utils.specialCharForXml(compnam)+"</item>");//分公司
	    				}
	    			}else if(al1.size() ==1){
	    				strXML.append("<item name=\"compnum\" "+" value=\""+Utils.replaceCharForXml(compnum)+"\">"+Utils.specialCharForXml(compnam)+"</item>");//分公司
	    			}else{
	    				strXML.append("<item name=\"compnum\" "+" value=\""+Utils.replaceCharForXml(compnum)+"\">"+Utils.specialCharForXml(compnam)+"</item>");//分公司
	    			}
	    		}else{
	    			strXML.append("<item name=\"compnum\" "+" value=\"\">" + "</item>");//分公司
	    		}
		    	// Header index 9 is c_billdate, 6 c_leavedate and 7 c_shipdate.
		    	billdate =vc.get(9) ==null?"":vc.get(9).toString().trim();
		    	billdate = Utils.emptyStrReturn10LengthTimestamp(billdate);
				strXML.append("<item name=\"billdate\">"+billdate+"</item>");//billdate 合同签订日期
			    leavedate =vc.get(6) ==null?"":vc.get(6).toString().trim();
			    leavedate = Utils.emptyStrReturn10LengthTimestamp(leavedate);
				strXML.append("<item name=\"leavedate\">"+leavedate+"</item>");//leavedate 货款预计最晚协议回款日
			    shipdate =vc.get(7) ==null?"":vc.get(7).toString().trim();
			    shipdate = Utils.emptyStrReturn10LengthTimestamp(shipdate);
				strXML.append("<item name=\"shipdate\">"+shipdate+"</item>");//shipdate 最晚交货期c_shipdate
				strXML.append("<item name=\"deladd\">"+Utils.specialCharForXml(vc.get(16)==null?"":vc.get(16).toString().trim())+"</item>");//deladd 交货地址
				
				//客户专用条码标签
				if(zyka != null && zyka.size() >0){
					// ex8 options: the one equal to the saved value at index 25 is selected, and a
					// saved value that is missing from the code list is appended and selected so
					// it still shows.
					boolean isCon = false;
					for(int i=0; i<zyka.size();i+=4){
						String strTemp = zyka.get(i+1).toString().trim();
						if(strTemp.equals(vc.get(25) ==null?"":vc.get(25).toString().trim())){
							strXML.append("<item name=\"ex8\" "+" selected=\"selected\""+" value=\""+Utils.replaceCharForXml(zyka.get(i+1).toString().trim())+"\" >"+Utils.specialCharForXml(zyka.get(i+1).toString().trim())+" </item>");
							isCon = true;
						}else{
							strXML.append("<item name=\"ex8\""+" value=\""+Utils.replaceCharForXml(zyka.get(i+1).toString().trim())+"\" >"+Utils.specialCharForXml(zyka.get(i+1).toString().trim())+" </item>");
						}
					}
					if(!isCon){
						strXML.append("<item name=\"ex8\""+" selected=\"selected\""+" value=\""+Utils.replaceCharForXml((vc.get(25) ==null?"":vc.get(25).toString().trim()))+"\" >"+Utils.specialCharForXml((vc.get(25) ==null?"":vc.get(25).toString().trim()))+" </item>");
					}
				}else{
					strXML.append("<item name=\"ex8\""+" selected=\"selected\""+" value=\""+Utils.replaceCharForXml((vc.get(25) ==null?"":vc.get(25).toString().trim()))+"\" >"+Utils.specialCharForXml((vc.get(25) ==null?"":vc.get(25).toString().trim()))+" </item>");
				}
				strXML.append("<item name=\"ex6\">"+Utils.specialCharForXml(vc.get(24)==null?"":vc.get(24).toString().trim())+"</item>");//ex6 包装要求
				strXML.append("<item name=\"ex9\">"+Utils.specialCharForXml(vc.get(29)==null?"":vc.get(29).toString().trim())+"</item>");//ex9 业务类型
				//结算方式
				String ex12 =vc.get(32) ==null?"":vc.get(32).toString().trim();
				// ex12 (index 32) uses the same preselect pattern. A matching code is written
				// selected and the loop stops; if the last group (k == size-4) is reached without
				// a match, the saved value itself is written selected. The second loop adds the
				// codes that do not match. Example: codes A, B and saved C give C selected, then
				// A, B.
				if(jsfs.size()>0){
					for(int k=0;k<jsfs.size();k=k+4)
					{
						if(ex12.equals((((String)jsfs.get(k+1)).trim())))
						{
							strXML.append("<item  name=\"ex12\" value=\""+Utils.replaceCharForXml(((String)jsfs.get(k+1)).trim())+"\" selected=\"selected\">"+Utils.specialCharForXml(((String)jsfs.get(k+1)).trim())+"</item>");
							break;
						}
						if(k==jsfs.size()-4)
						{
							strXML.append("<item  name=\"ex12\" value=\""+Utils.replaceCharForXml(ex12)+"\" selected=\"selected\">"+Utils.specialCharForXml(ex12)+"</item>");
						}
					}
					for(int k=0;k<jsfs.size();k=k+4)
					{
						if(!ex12.equals((((String)jsfs.get(k+1)).trim())))
						{
							strXML.append("<item  name=\"ex12\" value=\""+Utils.replaceCharForXml(((String)jsfs.get(k+1)).trim())+"\">"+Utils.specialCharForXml(((String)jsfs.get(k+1)).trim())+"</item>");
						}
					}
				}else{
						strXML.append("<item  name=\"ex12\" value=\""+Utils.replaceCharForXml(ex12)+"\" selected=\"selected\">"+Utils.specialCharForXml(ex12)+"</item>");
				}
				//付款方式
					String ex14 =vc.get(35) ==null?"":vc.get(35).toString().trim();
					// ex14 (index 35) follows the same pattern with code list 0084.
					if(fkfs.size()>0){
						for(int k=0;k<fkfs.size();k=k+4)
						{
							if(ex14.equals((((String)fkfs.get(k+1)).trim())))
							{
								strXML.append("<item  name=\"ex14\" value=\""+Utils.replaceCharForXml(((String)fkfs.get(k+1)).trim())+"\" selected=\"selected\">"+Utils.specialCharForXml(((String)fkfs.get(k+1)).trim())+"</item>");
								break;
							}
							if(k==fkfs.size()-4)
							{
								strXML.append("<item  name=\"ex14\" value=\""+Utils.replaceCharForXml(ex14)+"\" selected=\"selected\">"+Utils.specialCharForXml(ex14)+"</item>");
							}
						}
						for(int k=0;k<fkfs.size();k=k+4)
						{
							if(!ex14.equals((((String)fkfs.get(k+1)).trim())))
							{
								strXML.append("<item  name=\"ex14\" value=\""+Utils.replaceCharForXml(((String)fkfs.get(k+1)).trim())+"\">"+Utils.specialCharForXml(((String)fkfs.get(k+1)).trim())+"</item>");
							}
						}
					}else{
							strXML.append("<item  name=\"ex14\" value=\""+Utils.replaceCharForXml(ex14)+"\" selected=\"selected\">"+Utils.specialCharForXml(ex14)+"</item>");
					}
					//运输方式
					String ex11 =vc.get(31) ==null?"":vc.get(31).toString().trim();
					// ex11 (index 31) follows the same pattern with code list 0085.
					if(ysfs.size()>0){
						for(int k=0;k<ysfs.size();k=k+4)
						{
							if(ex11.equals((((String)ysfs.get(k+1)).trim())))
							{
								strXML.append("<item  name=\"ex11\" value=\""+Utils.replaceCharForXml(((String)ysfs.get(k+1)).trim())+"\" selected=\"selected\">"+Utils.specialCharForXml(((String)ysfs.get(k+1)).trim())+"</item>");
								break;
							}
							if(k==ysfs.size()-4)
							{
								strXML.append("<item  name=\"ex11\" value=\""+Utils.replaceCharForXml(ex11)+"\" selected=\"selected\">"+Utils.specialCharForXml(ex11)+"</item>");
							}
						}
						for(int k=0;k<ysfs.size();k=k+4)
						{
							if(!ex11.equals((((String)ysfs.get(k+1)).trim())))
							{
								strXML.append("<item  name=\"ex11\" value=\""+Utils.replaceCharForXml(((String)ysfs.get(k+1)).trim())+"\">"+Utils.specialCharForXml(((String)ysfs.get(k+1)).trim())+"</item>");
							}
						}
					}else{
							strXML.append("<item  name=\"ex11\" value=\""+Utils.replaceCharForXml(ex11)+"\" selected=\"selected\">"+Utils.specialCharForXml(ex11)+"</item>");
					}
				//金额，无金额权限时以密码方式显示
				if(!amtflag.equals("T")){
					// Without amount permission the saved amount (index 12) and RMB amount (index
					// 39) are sent as password-style items; missing values show as 0.00.
					strXML.append("<item name=\"amt\" stat=\"password\">"+Utils.specialCharForXml(vc.get(12)==null?"0.00":vc.get(12).toString().trim())+"</item>");
					strXML.append("<item name=\"rmbamt\" stat=\"password\">"+Utils.specialCharForXml(vc.get(39)==null?"0.00":vc.get(39).toString().trim())+"</item>");
				}else{
					strXML.append("<item name=\"amt\">"+Utils.specialCharForXml(vc.get(12)==null?"0.00":vc.get(12).toString().trim())+"</item>");
					strXML.append("<item name=\"rmbamt\">"+Utils.specialCharForXml(vc.get(39)==null?"0.00":vc.get(39).toString().trim())+"</item>");
				}
				//币别及汇率
				if(alcursys != null){
					// The currency at index 37 and its rate use the same preselect pattern; a
					// saved currency that is not in the list gets an empty rate item. Without a
					// currency list the saved rate at index 38, defaulting to 1.00, is used.
					for(int i=0;i<alcursys.size();i++){
						if((vc.get(37)==null?"":vc.get(37).toString().trim()).equals(((ArrayList)alcursys.get(i)).get(0).toString().trim())){
							strXML.append("<item name=\"cursys\" value=\""+Utils.replaceCharForXml(((ArrayList)alcursys.get(i)).get(0).toString().trim())+"\" selected=\"selected\">"+Utils.specialCharForXml(((ArrayList)alcursys.get(i)).get(0).toString().trim())+"</item>");
							strXML.append("<item name=\"CurSys_ExRate\" force=\"true\" value=\""+Utils.replaceCharForXml(((ArrayList)alcursys.get(i)).get(4).toString().trim())+"\" selected=\"selected\">"+Utils.specialCharForXml(((ArrayList)alcursys.get(i)).get(4).toString().trim())+"</item>");
							break;
						}
						if(i==alcursys.size()-1){
							strXML.append("<item name=\"cursys\" value=\""+Utils.replaceCharForXml(vc.get(37)==null?"":vc.get(37).toString().trim())+"\" selected=\"selected\">"+Utils.specialCharForXml(vc.get(37)==null?"":vc.get(37).toString().trim())+"</item>");
							strXML.append("<item name=\"CurSys_ExRate\" force=\"true\" value=\"\" selected=\"selected\"></item>");
						}
					}
					for(int i=0;i<alcursys.size();i++){
						if(!(vc.get(37)==null?"":vc.get(37).toString().trim()).equals(((ArrayList)alcursys.get(i)).get(0).toString().trim())){
							strXML.append("<item name=\"cursys\" value=\""+Utils.replaceCharForXml(((ArrayList)alcursys.get(i)).get(0).toString().trim())+"\">"+Utils.specialCharForXml(((ArrayList)alcursys.get(i)).get(0).toString().trim())+"</item>");
							strXML.append("<item name=\"CurSys_ExRate\" force=\"true\" value=\""+Utils.replaceCharForXml(((ArrayList)alcursys.get(i)).get(4).toString().trim())+"\">"+Utils.specialCharForXml(((ArrayList)alcursys.get(i)).get(4).toString().trim())+"</item>");
						}
					}
				}else{
					strXML.append("<item name=\"cursys\" value=\""+Utils.replaceCharForXml(vc.get(37)==null?"":vc.get(37).toString().trim())+"\" selected=\"selected\">"+Utils.specialCharForXml(vc.get(37)==null?"":vc.get(37).toString().trim())+"</item>");
					strXML.append("<item name=\"CurSys_ExRate\" force=\"true\" value=\""+Utils.replaceCharForXml(vc.get(38)==null?"1.00":vc.get(38).toString().trim())+"\" selected=\"selected\">"+Utils.specialCharForXml(vc.get(38)==null?"1.00":vc.get(38).toString().trim())+"</item>");
				}
				strXML.append("<item name=\"exrate\">"+Utils.specialCharForXml(vc.get(38)==null?"1.00":vc.get(38).toString().trim())+"</item>");//汇率
				strXML.append("<item name=\"ex10\">"+Utils.specialCharForXml((vc.get(30)==null?"":vc.get(30).toString().trim()))+"</item>");//ex10 模具资料情况
				strXML.append("<item name=\"ex13\">"+Utils.specialCharForXml(vc.get(33)==null?"":vc.get(33).toString().trim())+"</item>");//ex13 重要备注
				strXML.append("<item name=\"mark\">"+Utils.specialCharForXml(vc.get(15)==null?"":vc.get(15).toString().trim())+"</item>");//mark 唛头					  
				strXML.append("<item name=\"ex3\">"+Utils.specialCharForXml(vc.get(19)==null?"":vc.get(19).toString().trim())+"</item>");//ex3 杂项费用备注
				strXML.append("<item name=\"ex7\">"+Utils.specialCharForXml(vc.get(34)==null?"":vc.get(34).toString().trim())+"</item>");//ex7 付款期限
				strXML.append("<item name=\"ex4\">"+Utils.specialCharForXml(vc.get(20)==null?"":vc.get(20).toString().trim())+"</item>");//ex4 电子发票备注
				strXML.append("<item name=\"packing\">"+Utils.specialCharForXml(vc.get(13)==null?"":vc.get(13).toString().trim())+"</item>");//packing 包装方式
				strXML.append("<item name=\"remark\">"+Utils.specialCharForXml(vc.get(14)==null?"":vc.get(14).toString().trim())+"</item>");//remark 客户需求备注
				strXML.append("<item name=\"fileName\">"+Utils.specialCharForXml(vc.get(36)==null?"":vc.get(36).toString().trim())+"</item>");//文件名
				strXML.append("<item name=\"exenum\">"+Utils.specialCharForXml(vc.get(40)==null?"":vc.get(40).toString().trim())+"</item>");//发票号码
				strXML.append("<item name=\"overrate\">"+Utils.specialCharForXml(vc.get(41)==null?"":vc.get(41).toString().trim())+"</item>");//收款利率
				strXML.append("<item name=\"source\">"+Utils.specialCharForXml(vc.get(42)==null?"":vc.get(42).toString().trim())+"</item>");//货源
				String picturemarkpath =vc.get(43) ==null?"":vc.get(43).toString().trim();
				String picturemarkfile = syspath+"/Manufacture/"+manunum+"/mark/"+picturemarkpath;
				if(!picturemarkpath.equals("") && isInsideFolder(syspath+"/Manufacture", picturemarkfile)){
					String picturemark64 = Utils.GetImageStr(picturemarkfile);
					strXML.append("<item name=\"preview\">"+Utils.specialCharForXml(picturemark64)+"</item>");//图片唛头
				}
				strXML.append("<item name=\"cImksource\">"+Utils.specialCharForXml(vc.get(44)==null?"":vc.get(44).toString().trim())+"</item>");//侧唛货源
			    String picturesidemarkpath =vc.get(45) ==null?"":vc.get(45).toString().trim();
			    String picturesidemarkfile = syspath+"/Manufacture/"+manunum+"/mark/"+picturesidemarkpath;
			    if(!picturesidemarkpath.equals("") && isInsideFolder(syspath+"/Manufacture", picturesidemarkfile)){
			    	String picturesidemark64 = Utils.GetImageStr(picturesidemarkfile);
			    	strXML.append("<item name=\"cImkpreview\">"+Utils.specialCharForXml(picturesidemark64)+"</item>");//侧唛图片
			    }
			    //开始类型设置
			    if(clsnum_list != null && clsnum_list.size()>0){
			    	// Class choices come in groups of three, with the saved class selected.
			    	for(int i=0;i<clsnum_list.size();i+=3){
			    		if(clsnum_list.get(i).toString().trim().equals(clsnum)){
			    			strXML.append("<item name=\"clsnum\""+" selected=\"selected\""+" value=\""+Utils.replaceCharForXml(clsnum_list.get(i).toString().trim())+"\" >"+Utils.specialCharForXml(clsnum_list.get(i+1).toString().trim())+" </item>");
			    		}else{
			    			strXML.append("<item name=\"clsnum\" "+" value=\""+Utils.replaceCharForXml(clsnum_list.get(i).toString().trim())+"\" >"+Utils.specialCharForXml(clsnum_list.get(i+1).toString().trim())+" </item>");
			    		}
			    	}
			    }//结束类型设置
			    // Required-field marking works as in the new-order builder and runs only after the
			    // whole form block has been built.
			    strXML.append("</metadata>");
			    //**标记必输字段**//
			    for(int uI=0;uI<aUpdlist.size();uI++){
		    		 //forms添加必输项
		   	    	   c_colnum ="";
		   	    	   if(((ArrayList)aUpdlist.get(uI)).get(0)==null)
		   		       {
		   		    	  c_colnum ="";
		   		       }else
		   		       {
		   		    	  c_colnum = ((String)((ArrayList)aUpdlist.get(uI)).get(0)).trim();//列名
		   		       }
		   	    	   // The two-character prefix is stripped, so c_splnam marks the first
		   	    	   // name="splnam" in the buffer.
		   	    	   c_colnum=c_colnum.substring(2);
			    	  int ni=strXML.indexOf("name=\""+c_colnum+"\"");
			    	  if(ni!=-1){
			    		  strXML.insert(ni, "required = \"true\" ");
			    	  }
			     }
		
		//***** GRID节点 ******//
		strXML.append("<metadata category=\"grid\">");
		// The grid template depends on root, so the same class choice decides both the columns
		// shown here and the columns used when the rows were inserted.
		ArrayList arraylist = modSes.getColPrpViaModNum(dbURL,modNum,"c_qryord","","",root);
		String c_coldftnam = "";//默认列名
		String c_colcurnam = "";//自定义列名
		String c_dsplbl = "";//设置标签是否可见
		String c_inputtyp = "";//列类型
		String c_datatyp = "";//列排序类型
		String c_editflg = "";//列是否可修改
		String c_length = "";//列宽度
		String cdslstid = "";//列codes 
		int pic_num = 0;//图片列序号
		int goonum_num = 0;//串号列序号
		String c_colenam = "";//英文列名
		String strImg = "";
		String strImg_flag = "";
		String pic = "";//图片信息
		String language = optSesEJB.getOptUsrSet(dbURL,usr_id,"LANGUAGEFLG");//获得语言
		language = Utils.nullToDefault(language,"zh-cn");
		// colnum_sql holds the template column codes in order; it becomes the select list for the
		// detail rows below.
		colnum_sql = new String[arraylist.size()];
		//固定列
		strXML.append("<rows name=\"grid1\">");
		strXML.append("<head>");
			
		if(language.equals("en-us")){
			strXML.append("<column type=\"cntr\" id=\"cntr\" align=\"center\" sort=\"na\" width=\"40\">Serial number</column>");
			strXML.append("<column type=\"ch\" id=\"chk\" align=\"center\" sort=\"na\" width=\"25\">#master_checkbox</column>");
			strXML.append("<column id=\"c_orseqno\" hideFlag=\"true\" type=\"txt\" sort=\"na\" width=\"35\">"+"The original serial number"+"</column>");//原始序号
			strXML.append("<column id=\"c_songooflg\" hideFlag=\"true\" type=\"txt\" sort=\"na\" width=\"35\">"+"Finished Parts logo"+"</column>");//成品配件标志
			
		}else{
			strXML.append("<column type=\"cntr\" id=\"cntr\" align=\"center\" sort=\"na\" width=\"40\">"+"序号"+"</column>");
			strXML.append("<column type=\"ch\" id=\"chk\" align=\"center\" sort=\"na\" width=\"25\">#master_checkbox</column>");
			strXML.append("<column id=\"c_orseqno\" hideFlag=\"true\" type=\"txt\" sort=\"na\" width=\"35\">"+"原始序号"+"</column>");//原始序号
			strXML.append("<column id=\"c_songooflg\" hideFlag=\"true\" type=\"txt\" sort=\"na\" width=\"35\">"+"成品配件标志"+"</column>");//成品配件标志
		}
		
		//按模块列设置生成列
		for(int i = 0; i < arraylist.size(); i++){
			// nod_flag is the hideFlag value written for this column; it starts as shown (false).
			String nod_flag = "false";//隐藏标志
			
			c_colnum = ((ArrayList)arraylist.get(i)).get(12) == null ?"":((ArrayList)arraylist.get(i)).get(12).toString().trim();//列名
			c_coldftnam = ((ArrayList)arraylist.get(i)).get(1) == null ?"":((ArrayList)arraylist.get(i)).get(1).toString().trim();//默认名称
			c_colcurnam = ((ArrayList)arraylist.get(i)).get(2) == null ?"":((ArrayList)arraylist.get(i)).get(2).toString().trim();//自定义名称
			c_colenam = ((ArrayList)arraylist.get(i)).get(21) == null ?"":((ArrayList)arraylist.get(i)).get(21).toString().trim();//英文名称
			c_dsplbl = ((ArrayList)arraylist.get(i)).get(3) == null ?"":((ArrayList)arraylist.get(i)).get(3).toString().trim();//设置标签是否可见
			c_inputtyp = ((ArrayList)arraylist.get(i)).get(15) == null ?"":((ArrayList)arraylist.get(i)).get(15).toString().trim();//列类型
			c_datatyp = ((ArrayList)arraylist.get(i)).get(16) == null ?"":((ArrayList)arraylist.get(i)).get(16).toString().trim();//排序类型
			c_editflg = ((ArrayList)arraylist.get(i)).get(17) == null ?"":((ArrayList)arraylist.get(i)).get(17).toString().trim();//是否可修改
			c_length = ((ArrayList)arraylist.get(i)).get(18) == null ?"120":((ArrayList)arraylist.get(i)).get(18).toString().trim();//列宽度
			cdslstid = ((ArrayList)arraylist.get(i)).get(22) == null ?"":((ArrayList)arraylist.get(i)).get(22).toString().trim();//列codes
			
			if(c_length.equals("")){
				c_length = "120";
			}
			
			colnum_sql[i] = c_colnum;
			
			//是否隐藏。c_dsplbl=Y时显示列,否则隐藏列
			if(c_dsplbl.equals("Y")){
				nod_flag = "false";
			}else{
				nod_flag = "true";
			}
		
			// Price and amount columns are hidden without amount permission, whatever the template
			// says.
			if(!amtflag.equals("T")&&(c_colnum.equals("c_otherprice")||c_colnum.equals("c_amt"))){
				nod_flag = "true";
			}	
			
			if(language.equals("en-us")){
				if(!c_colenam.equals("")){
					c_colcurnam = c_colenam;
				}
			}
			//------------------- editflg ：N 则表示该列不可编辑-----------------------
			if(c_editflg.equals("Y")){
				if(c_inputtyp.equals("S")){
					c_inputtyp = "co";//grid框行中的选择框
				}else if(c_inputtyp.equals("T")){
					c_inputtyp = "txt";//文本框
				}else if(c_inputtyp.equals("D")){
					c_inputtyp = "calendar";//grid框行中的日历框
				}else if(c_inputtyp.equals("C")){
					c_inputtyp = "ch";//grid框行中的复选框
				}else if(c_inputtyp.equals("R")){
					c_inputtyp = "ra";//grid框行中的单选框
				}else if(c_inputtyp.equals("I")){
					c_inputtyp = "img";//grid框行中的图片
				}else{					
					c_inputtyp = "ed";//grid框行中的编辑框
				}
			}else{
				c_inputtyp = "ro";//grid框行中的只读框
			}
			if(c_datatyp.equals("C")){//grid框行中的类型。C:表示为str,N:表示为int
				c_datatyp = "str";
			}else if(c_datatyp.equals("N")){
				c_datatyp = "int";
			}else{
				c_datatyp = "str";
			}
			if(c_colnum.equals("c_pcs")){
				strXML.append("<column id=\""+c_colnum+"\" hideFlag=\""+nod_flag+"\" type=\"uint\" sort=\""+c_datatyp+"\" width=\""+c_length+"\">"+Utils.specialCharForXml((c_colcurnam.equals("")?c_coldftnam:c_colcurnam))+"</column>");//number row:数值文本
			}else if(c_colnum.equals("c_pic")){
				// pic_num and goonum_num remember the template positions of the picture and
				// goods-code columns, so the data loop can read them at position + 3.
				pic_num = i;
				strXML.append("<column id=\""+c_colnum+"\" hideFlag=\""+nod_flag+"\" type=\""+c_inputtyp+"\" sort=\"na\" width=\""+c_length+"\">"+Utils.specialCharForXml((c_colcurnam.equals("")?c_coldftnam:c_colcurnam))+"</column>");//图片row
			}else if(c_colnum.equals("c_clsnam")){
				strXML.append("<column id=\""+c_colnum+"\"  hideFlag=\""+nod_flag+"\" type=\"slink\" sort=\""+c_datatyp+"\" width=\""+c_length+"\">"+Utils.specialCharForXml((c_colcurnam.equals("")?c_coldftnam:c_colcurnam))+"</column>");//链接列
			}else if(c_colnum.equals("c_goonum")){//串号列
				goonum_num = i;
				strXML.append("<column id=\""+c_colnum+"\" hideFlag=\""+nod_flag+"\" type=\""+c_inputtyp+"\" sort=\""+c_datatyp+"\" width=\""+c_length+"\">"+Utils.specialCharForXml((c_colcurnam.equals("")?c_coldftnam:c_colcurnam))+"</column>");
			}else if(c_inputtyp.equals("co")){
				strXML.append("<column id=\""+c_colnum+"\"  hideFlag=\""+nod_flag+"\" type=\""+c_inputtyp+"\" sort=\"na\" width=\""+c_length+"\">"+Utils.specialCharForXml((c_colcurnam.equals("")?c_coldftnam:c_colcurnam)));//填充行选择框
				// A drop-down column embeds its options from the code list at template index 22.
				Vector vecterDtl =  new Vector(cdsSesEJB.cdsDtlGetLst(dbURL, cdslstid));
				if(vecterDtl!=null)
				{
				   for(int k=0;k<vecterDtl.size();k+=4)
				   {
					  strXML.append("<option value=\""+Utils.replaceCharForXml(vecterDtl.get(k+1).toString().trim())+"\">"+vecterDtl.get(k+1).toString().trim()+"</option>");//填充行选择框里内容
				   }
				}
				strXML.append("</column>");
			}else{
				strXML.append("<column id=\""+c_colnum+"\"  hideFlag=\""+nod_flag+"\" type=\""+c_inputtyp+"\" sort=\""+c_datatyp+"\" width=\""+c_length+"\">"+Utils.specialCharForXml((c_colcurnam.equals("")?c_coldftnam:c_colcurnam))+"</column>");//编辑框
			}		
		}
		strXML.append("<settings><colwidth>px</colwidth></settings>");
		// The footer is built as in the new-order builder: the total label plus three &nbsp;
		// entries for the fixed columns.
		String hjL ="合计,&nbsp;,&nbsp;,&nbsp;,";//合计行内容
		if(language.equals("en-us")){//按语言设置合计行
			hjL="total,&nbsp;,&nbsp;,&nbsp;,";
		}else{
			hjL ="合计,&nbsp;,&nbsp;,&nbsp;,";
		}
		for(int i = 0; i < arraylist.size(); i++){
			c_colnum = ((ArrayList)arraylist.get(i)).get(12) == null ?"":((ArrayList)arraylist.get(i)).get(12).toString().trim();//列名
			// Here c_pervol is totalled as well as c_pcs, c_qty, c_otherqty and c_amt.
			if(c_colnum.equals("c_pcs")||c_colnum.equals("c_qty")||c_colnum.equals("c_pervol")||c_colnum.equals("c_otherqty")||c_colnum.equals("c_amt")){//合计行指定计算列
				hjL+="#stat_total,";
			}else{
				hjL+="&nbsp;,";
			}
		}
		// Removes the trailing comma before the footer is attached.
		hjL = hjL.substring(0,(hjL.lastIndexOf(",")));
		strXML.append("<beforeInit><call command=\"attachFooter\"><param>"+Utils.specialCharForXml(hjL)+"</param></call></beforeInit>");
		strXML.append("</head>");
			
		if(colnum_sql != null){
			// Data rows come from getOneManufacturedMForT0115, whose rows are c_seqno, c_orseqno,
			// c_songooflg and then one value per template column; template column j-3 therefore
			// lines up with row entry j.
			hm = getOneManufacturedMForT0115(dbURL,manunum,colnum_sql);
			Vector vcd = null;
			if(hm != null){
				vcd = (Vector)hm.get("vct");
			}
			// allCount is the number of rows read, and the row vector is indexed up to it.
			int cnt = Integer.parseInt((String)hm.get("allCount"));//获得总行数
			if(cnt > 0){
				for(int i = 0; i < cnt; i++){
					ArrayList al = (ArrayList)vcd.get(i);
					if(al != null){
						// The goods code and the picture value of each row sit at their template
						// positions plus the three leading entries.
						String goonum = al.get(goonum_num + 3) == null ?"":al.get(goonum_num + 3).toString().trim();
						pic = al.get(pic_num + 3) == null ?"":al.get(pic_num + 3).toString().trim();
						// The row id is the detail c_seqno, which the picture edit link passes
						// back to the client script.
						strXML.append("<row id=\""+al.get(0).toString().trim()+"\">");
						// **************上传图片****************//
						if(pic.trim().equals("1")){//图片获取
							// A picture value of 1 means the goods master picture: pic userdata is
							// 1 only when the goods have an image, and pic_path G marks the
							// source. Any other value is a file already in the order folder and is
							// sent with pic_path M. Neither G nor M triggers a copy in
							// addOneManufacturedByCustomByT0115; only S does.
							strImg = codSetSes.getOneGooImg(goonum);
							strImg = Utils.nullToSpace(strImg);
							strImg_flag = "";
							if(!strImg.equals(""))
								strImg_flag = "1";
							strXML.append("<userdata name=\"pic\">"+Utils.specialCharForXml(strImg_flag)+"</userdata>");//获取图片
							strXML.append("<userdata name=\"pic_path\">G</userdata>");//本图片是商品图片，不是上传的
						}else{
					    	strXML.append("<userdata name=\"pic\">"+Utils.specialCharForXml(pic)+"</userdata>");//获取图片
							strXML.append("<userdata name=\"pic_path\">M</userdata>");//本图片是上传的
					    }
						// Cells for the four fixed columns: an empty counter, an unchecked box
						// (0), then c_orseqno and c_songooflg from the row.
						strXML.append("<cell></cell>");
						strXML.append("<cell>0</cell>");
						strXML.append("<cell>"+Utils.specialCharForXml(al.get(1) == null ?"":al.get(1).toString().trim())+"</cell>");
						strXML.append("<cell>"+Utils.specialCharForXml(al.get(2) == null ?"":al.get(2).toString().trim())+"</cell>");
						// Remaining cells follow the template order, one per requested column.
						for(int j = 3; j < al.size(); j++){
							if(colnum_sql[j-3].equals("c_pic")){
								// With no picture the default image is shown; files that are not
								// jpg or gif show a generic icon.
								String img = "../images/none_image.gif";//没有图片的时候使用默认图片
								if(!pic.trim().equals("")){
									if(pic.equals("1")){//获取商品图片
										if(!strImg.equals("")){
											//图片返回路径
											String imgpathsign=codSetSesF.getGooimgPathSign(goonum);
											if(imgpathsign==null)
											{
												imgpathsign="";
											}else{
												imgpathsign=imgpathsign.trim();
											}
											String path = "";
											// The goods image string can list several files
											// separated by semicolons; only the first is shown.
											String[] strA = strImg.split(";");
											String ext = "";
											// The extension is taken after the last dot and
											// lower-cased; only jpg and gif get thumbnails.
											ext = strA[0].substring(strA[0].lastIndexOf(".") + 1, strA[0].length());//后缀名
											ext = Utils.nullToSpace(ext).toLowerCase();
											if(ext != null && (ext.equalsIgnoreCase("jpg") || ext.equalsIgnoreCase("gif"))){
												//文档目录中的图片
												if(imgpathsign.equals("D"))
												{
													// Thumbnail naming: photo.gif becomes photo_gif.jpg.
													// A 94 x 94 thumbnail is made only when the source
													// exists and the thumbnail does not, and resizeFix
													// returns the file name actually written.
													String destFilename = strA[0].substring(0,strA[0].lastIndexOf("."))+"_"+ext+".jpg";
													// Path sign D means the picture lives in the
													// document folder goocodimg/<goods>/; any other sign
													// means the image folder under the deploy path.
													path = syspath+"/goocodimg/"+goonum+"/";
													File srcFile = new File(path + strA[0]);
													if(srcFile.exists()){
														File destFile = new File(path + destFilename);
														if(!destFile.exists()){
															Thumbnail thum = new Thumbnail(path, strA[0]);
															destFilename = thum.resizeFix(94, 94);
														}
													}
													img = "/enterdoc/goocodimg/"+goonum+"/"+destFilename;
												}else {
													//部署目录中的图片
													String	destFilename = strImg.substring(0,strImg.lastIndexOf(".")) + "_" + ext+".jpg";
													// In this branch the whole image string, not only
													// its first entry, is used as the file name.
													path = EntSys.getJbossPath()+"EnterCRM/server/default/deploy/entsoft.war/image/goocodimg/";//相对于部署路径而言生成的jpg文件路径
													File srcFile = new File(path + strImg);
													if(srcFile.exists())
													{
														File destFile = new File(path + destFilename);
														if(!destFile.exists())
														{
															Thumbnail thum = new Thumbnail(path, strImg);
															destFilename = thum.resizeFix( 94,94);
														}
													}
													img = "../image/goocodimg/"+destFilename;
												}																																								
											}else{
												img = "../image/other.gif";
											}
										}							
									}else{//非商品图片
										// Pictures already in the order live under
										// syspath/Sale/<order>/<goods>/, the folder the save step
										// copies into, and the cell points to the same segments
										// under the document web path.
										String ext = pic.substring(pic.lastIndexOf(".") + 1, pic.length());
										ext = Utils.nullToSpace(ext).toLowerCase();
										if(ext != null && (ext.equalsIgnoreCase("jpg") || ext.equalsIgnoreCase("gif"))){
												String destFilename = pic.substring(0,pic.lastIndexOf(".")) + "_" + ext+".jpg";
												String path = syspath+"/Sale/"+manunum+"/"+goonum+"/";
												File srcFile = new File(path+pic);
												if(srcFile.exists()){
													File destFile = new File(path+destFilename);
													if(!destFile.exists()){
														Thumbnail thum = new Thumbnail(path, pic);
														destFilename = thum.resizeFix( 94,94);
													}
												}
												img = "/enterdoc/Sale/" + manunum + "/" + goonum + "/" + destFilename;
											}else{
												img = "../image/other.gif";
											}
									}
								}

								//输出
									if(language.equals("en-us")){
										// Image cells carry image^tooltip^^^script, and the script
										// receives the row's c_seqno.
										strXML.append("<cell>"+Utils.specialCharForXml(img+"^view/Modify picture^^^imgedit(\""+al.get(0).toString().trim()+"\")")+"</cell>");//获取后缀,更改图标
									}else{
										strXML.append("<cell>"+Utils.specialCharForXml(img+"^查看/修改图片^^^imgedit(\""+al.get(0).toString().trim()+"\")")+"</cell>");//获取后缀,更改图标
									}
							}else if(colnum_sql[j-3].equals("c_otherqty")&&al.get(al.size()-1).toString().trim().equals("Y")){//副单位计算列
								// When the row's last entry is Y, the c_otherqty cell becomes a
								// scriptNum cell that calls setAmount with the row id, so editing
								// the quantity recalculates the amount.
								strXML.append("<cell type=\"scriptNum\">"+Utils.specialCharForXml((al.get(j) == null ?"":al.get(j).toString().trim()))+"^setAmount^"+Utils.specialCharForXml(al.get(0).toString().trim())+"</cell>");//c_otherqty 
							}else if(colnum_sql[j-3].equals("c_clsnam")){
								// Class name cells get ^seleCls appended so the slink cell opens
								// the class selector.
								strXML.append("<cell>"+Utils.specialCharForXml(al.get(j) == null ?"":al.get(j).toString().trim()+"^seleCls")+"</cell>");
							}else if(colnum_sql[j-3].equals("c_leavedate")){
								String temp = al.get(j) == null ?"":al.get(j).toString().trim();
								// The 1900-01-01 value written for empty delivery dates is shown
								// as an empty cell, in both its date and its timestamp form.
								if(temp.equals("1900-01-01") || temp.equals("1900-01-01 00:00:00.0")){
									temp = "";
								}
								strXML.append("<cell>"+Utils.emptyStrReturn10LengthTimestamp(temp)+"</cell>");
							}else if(colnum_sql[j-3].equals("c_shipdate")){
								String temp = al.get(j) == null ?"":al.get(j).toString().trim();
								if(temp.equals("1900-01-01") || temp.equals("1900-01-01 00:00:00.0")){
									temp = "";
								}
								strXML.append("<cell>"+Utils.emptyStrReturn10LengthTimestamp(temp)+"</cell>");
							}else{
								strXML.append("<cell>"+Utils.specialCharForXml(al.get(j) == null ?"":al.get(j).toString().trim())+"</cell>");
							}
						}
						strXML.append("</row>");
					}
				}
			}
		}
		
		strXML.append("</rows>");
		strXML.append("</metadata>");
		
		//***** 修改记录GRID节点 ******//
		String colnums[] = {"c_user", "c_content", "c_modifydate"};
		String lengths[] = {"150", "*", "150"};
		strXML.append("<metadata category=\"grid\">");
		strXML.append("<rows name=\"grid2\">");
		strXML.append("<head>");
			
		if(language.equals("en-us")){
			String[] colnams ={"Modify User","Modify Remark","Modify Date"};
			for(int i = 0; i < 3; i++){
				strXML.append("<column id=\""+colnums[i]+"\" hideFlag=\"false\" type=\"ro\" sort=\"str\" width=\""+lengths[i]+"\">"+Utils.specialCharForXml(colnams[i])+"</column>");
			}
			
		}else{
			String[] colnams ={"修改人","修改备注","修改时间"};
			for(int i = 0; i < 3; i++){
				strXML.append("<column id=\""+colnums[i]+"\" hideFlag=\"false\" type=\"ro\" sort=\"str\" width=\""+lengths[i]+"\">"+Utils.specialCharForXml(colnams[i])+"</column>");
			}			
		}
			
		//*****colwidth节点******//
		strXML.append("<settings><colwidth>px</colwidth></settings>");
		strXML.append("</head>");
		// History rows come from getmodify with module Sale and this order number; each row holds
		// user, content and date in that order.
		hm = getmodify("Sale", manunum,dbURL);
			
		Vector vcd = null;
		if(hm != null){
			vcd = (Vector)hm.get("vct");
		}
		int cnt = Integer.parseInt((String)hm.get("allCount"));
		if(cnt > 0){
			for(int i = 0; i < cnt; i++){
				ArrayList all = (ArrayList)vcd.get(i);
				// History row ids are running indexes from 0.
				strXML.append("<row id=\""+i+"\">");
				for(int j = 0; j < colnums.length; j++){
					strXML.append("<cell>"+Utils.specialCharForXml(all.get(j) == null ?"":all.get(j).toString().trim())+"</cell>");
				}					
				strXML.append("</row>");
			}
		}
			}
		
		strXML.append("</rows>");
		strXML.append("</metadata>");
			
		//***** ROOT节点结束 ******//
		
		strXML.append("</root>");
			
	}catch (Exception ex){
		System.out.println("ManuSesBean-->getOneManufactureUpdForT0115-->error-->strXML:" + strXML);
	    log.writeLog("ERROR","","","ManuSesBean","getOneManufactureUpdForT0115",ex.getMessage());

	    throw new EJBException(ex.getMessage());
	}
	return strXML;
}

	/**
	 * Returns true only when path, after resolving .. and links, lies strictly below base; the
	 * base folder itself does not count. Example: base /docs/Import with path
	 * /docs/Import/C1/G1/a.jpg gives true, and /docs/Importx/a.jpg gives false because the
	 * separator is part of the prefix. Any IOException counts as false.
	 */
	private static boolean isInsideFolder(String base, String path) {
		try {
			String basePath = new File(base).getCanonicalPath();
			String filePath = new File(path).getCanonicalPath();
			return filePath.startsWith(basePath + File.separator);
		} catch (IOException e) {
			return false;
		}
	}
	


    /**
     * 获取制造单主档数据
     * @param dbURL
     * @param manunum
     * @return
     */
    public Vector getOneManufactureh(String dbURL,String manunum){
        // Reads one order header joined to the customer name and returns its 48 selected values in
        // select order, so callers index by position: 0 c_manunum, 1 c_contractnum, 3 c_splnum, 5
        // c_followman, 10 c_status, 12 c_amt, 23 customer name, 26 c_compnum, 37 c_cursys, 38
        // c_exrate, 41 rate as a percentage, 47 c_ex15. Returns an empty Vector when no header
        // matches.
        DBManipulation1 dbManipulation = null;
        ArrayList al_Tmp = new ArrayList();
        ArrayList al_Tmp2 = new ArrayList();
        Vector vector = new Vector();
        
        String strSql = "";
        try
        {
        	// A null tenant is treated as empty before the connection is opened.
        	if(dbURL==null)
        	{
        		dbURL = "";
        	}
            dbURL = dbURL.trim();
            dbManipulation = new DBManipulation1("usr",dbURL);
            // The *= operator is an outer join in this SQL dialect, so a header whose c_splnum has
            // no customer row is still returned, with a null name. Positions 2 and 22 are empty
            // literals so the positions after them keep their numbers.
            // floor(h.c_overrate*10000)/100 turns the stored fraction back into a percentage with
            // two decimals.
            strSql = "select h.c_manunum,h.c_contractnum,'',h.c_splnum,h.c_deptnam,h.c_followman,h.c_leavedate,h.c_shipdate,h.c_operator,"
                     + "h.c_billdate,h.c_status,h.c_billtype,h.c_amt,h.c_packing,h.c_remark,"
                     + "h.c_mark,h.c_deladd,h.c_ex1,h.c_ex2,h.c_ex3,"
                     + "h.c_ex4,h.c_ex5,'',d.c_gesnam,h.c_ex6,h.c_ex8,h.c_compnum,h.c_awoketerm,"
                     + "h.c_awagaincyc,h.c_ex9,h.c_ex10,h.c_ex11,h.c_ex12,"
                     + "h.c_ex13,h.c_ex7,h.c_ex14,h.c_filename,h.c_cursys,"
                     + "h.c_exrate,h.c_rmbamt,h.c_exenum,floor(h.c_overrate*10000)/100,h.c_picturemark,"
                     + "h.c_picturemarkpath,h.c_picturesidemark,h.c_picturesidemarkpath,h.c_paymentdate,h.c_ex15 "
                     + " from tbt_saleh as h,tba_gescod as d"
                     + " where h.c_manunum = '" + (manunum == null ? null : manunum.replace("'", "''")) + "' and h.c_splnum*=d.c_gesnum";
            // 48 is the number of columns read per row and must match the select list.
            al_Tmp = dbManipulation.execSQL(strSql,48);

            // only the first row is used
            Iterator it = al_Tmp.iterator();
            if(it.hasNext())
            {
                al_Tmp2 = (ArrayList)it.next();
                /*****0*****/   vector.add(al_Tmp2.get(0));
                /*****1*****/   vector.add(al_Tmp2.get(1));
                /*****2*****/   vector.add(al_Tmp2.get(2));
                /*****3*****/   vector.add(al_Tmp2.get(3));
                /*****4*****/   vector.add(al_Tmp2.get(4));
                /*****5*****/   vector.add(al_Tmp2.get(5));
                /*****6*****/   vector.add(al_Tmp2.get(6));
                /*****7*****/   vector.add(al_Tmp2.get(7));
                /*****8*****/   vector.add(al_Tmp2.get(8));
                /*****9*****/   vector.add(al_Tmp2.get(9));
                /*****10*****/   vector.add(al_Tmp2.get(10));
                /*****11*****/   vector.add(al_Tmp2.get(11));
                /*****12*****/   vector.add(al_Tmp2.get(12));
                /*****13*****/   vector.add(al_Tmp2.get(13));
                /*****14*****/   vector.add(al_Tmp2.get(14));
                /*****15*****/   vector.add(al_Tmp2.get(15));
                /*****16*****/   vector.add(al_Tmp2.get(16));
                /*****17*****/   vector.add(al_Tmp2.get(17));
                /*****18*****/   vector.add(al_Tmp2.get(18));
                /*****19*****/  vector.add(al_Tmp2.get(19));
                /*****20*****/  vector.add(al_Tmp2.get(20));
                /*****21*****/  vector.add(al_Tmp2.get(21));
                /*****22*****/  vector.add(al_Tmp2.get(22));
                /*****23*****/  vector.add(al_Tmp2.get(23));
                /*****24*****/  vector.add(al_Tmp2.get(24));
                /*****25*****/  vector.add(al_Tmp2.get(25));
                /*****26*****/  vector.add(al_Tmp2.get(26));
                /*****27*****/  vector.add(al_Tmp2.get(27));
                /*****28*****/  vector.add(al_Tmp2.get(28));
                /*****29*****/  vector.add(al_Tmp2.get(29));
                /*****30*****/  vector.add(al_Tmp2.get(30));
                /*****31*****/  vector.add(al_Tmp2.get(31));
                /*****32*****/  vector.add(al_Tmp2.get(32));
                /*****33*****/  vector.add(al_Tmp2.get(33));
                /*****34*****/  vector.add(al_Tmp2.get(34));
                /*****35*****/  vector.add(al_Tmp2.get(35));
                /*****36*****/  vector.add(al_Tmp2.get(36));
                /*****37*****/  vector.add(al_Tmp2.get(37));
                /*****38*****/  vector.add(al_Tmp2.get(38));
                /*****39*****/  vector.add(al_Tmp2.get(39));
                /*****40*****/  vector.add(al_Tmp2.get(40));
                /*****41*****/  vector.add(al_Tmp2.get(41));
                /*****42*****/  vector.add(al_Tmp2.get(42));
                /*****43*****/  vector.add(al_Tmp2.get(43));
                /*****44*****/  vector.add(al_Tmp2.get(44));
                /*****45*****/  vector.add(al_Tmp2.get(45));
                /*****46*****/  vector.add(al_Tmp2.get(46));
                /*****47*****/  vector.add(al_Tmp2.get(47));

            }
        }catch(Exception ex)
        {
        	System.out.println("ManuSesBean-->getOneManufactureh-->strSql=" + strSql);
            log.writeLog("ERROR", "", "", "ManuSesBean", "getOneManufactureh",ex.getMessage());
        	String error = ExceptionHandle.exceptionHandle(3, ex.getMessage());
            throw new EJBException(error);
        } finally {
            try{dbManipulation.disConnect();}catch(Exception e){}
        }
        return vector;
    }

	/**
	 * Reads the detail rows of an order for the given column codes and returns a map holding vct,
	 * a Vector of row lists, and allCount, the row count as text. Each row list holds c_seqno,
	 * c_orseqno, c_songooflg and then one value per requested column; prices are scaled to
	 * ITEMPRICEDECDIGITS and quantities to ITEMQTYDECDIGITS.
	 */
	public HashMap getOneManufacturedMForT0115(String dbURL, String mununum, String[] colnum_sql) {
		HashMap hm = new HashMap();
		DBManipulation1 dbManipulation = null;
		Vector vct = new Vector();
		ArrayList al_Tmp = new ArrayList();
		ArrayList al_Tmp2 = new ArrayList();
		ArrayList al_Tmp3 = new ArrayList();
		// The three fixed columns come first so that callers can offset template positions by 3.
		String colnum = "c_seqno,c_orseqno,c_songooflg,";
		String strOpt = "";
		int count = 0;
		String strSql = "";
		try
		{
			strOpt = optSesEJB.getOptVal(dbURL,"COLORGENUS");
			if(strOpt == null)
			{
			    strOpt = "T";
			}
			strOpt = strOpt.trim();
			dbManipulation = new DBManipulation1("usr"+dbURL);
			String precision = optSesEJB.getOptVal(dbURL,"ITEMPRICEDECDIGITS");
			if(precision == null || precision.trim().equals("")){
				precision = "2";
			}
			// The decimal options must be integers; a value that is not numeric throws
			// NumberFormatException, and the read ends with EJBException.
			int precision1 = Integer.parseInt(precision.trim());
			String qtydecd = optSesEJB.getOptVal(dbURL,"ITEMQTYDECDIGITS");
			if(qtydecd == null || qtydecd.trim().equals("")){
				qtydecd = "2";
			}
			int qtydecd1 = Integer.parseInt(qtydecd.trim());
			if(colnum_sql != null)
			{
				for(int i =0;i<colnum_sql.length;i++)
				{
					colnum += colnum_sql[i] + ",";
				}
			}
			// Removes the trailing comma; with no requested columns only the three fixed ones are
			// read.
			if( colnum.lastIndexOf(",") != -1)
			{
				colnum = colnum.substring(0,colnum.lastIndexOf(","));  
			}
			strSql = "select " + colnum + " from tbt_saled "  //可能还得查其它的档如tbt_mannum...
			          + " where c_mununum = '" + (mununum == null ? null : mununum.replace("'", "''")) + "'";
			// The read width is the number of requested columns plus the three fixed ones.
			al_Tmp = dbManipulation.execSQL(strSql,colnum_sql.length + 3);
			String strTmp,ysxl="",goonum="",ysseqno="",ysqtys="",ys_tmp="",qty_tmp="";
			  
			for(Iterator it = al_Tmp.iterator();it.hasNext();)
			{
				al_Tmp2 = (ArrayList)it.next();
				strTmp = "";
				al_Tmp3 = new ArrayList();
				/*****0******/  ysseqno = (al_Tmp2.get(0) == null?"":al_Tmp2.get(0).toString().trim());
							   al_Tmp3.add(ysseqno);
				/*****1******/  al_Tmp3.add((al_Tmp2.get(1) == null?"":al_Tmp2.get(1).toString().trim()));
				/*****2******/  al_Tmp3.add((al_Tmp2.get(2) == null?"":al_Tmp2.get(2).toString().trim()));
	  
				// The goods code is located once per row; it is found only when c_goonum is among
				// the requested columns.
				for(int i=0;i<colnum_sql.length;i++)
				{
					if(colnum_sql[i].trim().equals("c_goonum"))
					{
						goonum = (al_Tmp2.get(i+3) == null?"":al_Tmp2.get(i+3).toString().trim());
						break;
					}
				}
				for(int i=0;i<colnum_sql.length;i++)
				{
					/****3*********/	
					strTmp = (al_Tmp2.get(i+3) == null?"":al_Tmp2.get(i+3).toString().trim());
					// Price columns c_cost and c_otherprice turn empty values into 0.00 and are
					// returned as BigDecimal.
					if(colnum_sql[i].trim().equals("c_cost") ||
					   colnum_sql[i].trim().equals("c_otherprice"))
					{
						if(strTmp == null || strTmp.equals(""))
						{
							strTmp = "0.00";
						}
						strTmp = Utils.specialChar(strTmp);
						BigDecimal bigcost = new BigDecimal(strTmp);
						// HALF_DOWN rounding: with 2 decimals, 1.235 becomes 1.23 and 1.236
						// becomes 1.24.
						bigcost = bigcost.setScale(precision1,BigDecimal.ROUND_HALF_DOWN);
						al_Tmp3.add(bigcost);  
					}else if(colnum_sql[i].equals("c_standard") ||
					           colnum_sql[i].equals("c_estandard"))
					{
						if(strTmp == null) strTmp="";
						// In the two standard-text columns, &acute; and &quot; are turned back
						// into quote characters for display.
						strTmp = strTmp.replaceAll("&acute;", "'");
						strTmp = strTmp.replaceAll("&quot;", "\"");
						al_Tmp3.add(strTmp);
					}else if(colnum_sql[i].trim().equals("c_otherqty") ||
					         colnum_sql[i].trim().equals("c_qty") ||
							 colnum_sql[i].trim().equals("c_packsize"))
					{
						if(strTmp == null || strTmp.equals(""))
						{
							strTmp = "0.00";
						}
						strTmp = Utils.specialChar(strTmp);
						BigDecimal bigqty = new BigDecimal(strTmp);
						// Quantities use the ITEMQTYDECDIGITS scale with the same rounding, e.g. 3
						// decimals turn 2 into 2.000.
						bigqty = bigqty.setScale(qtydecd1,BigDecimal.ROUND_HALF_DOWN);
						al_Tmp3.add(bigqty);  
					}
					else
					{
						al_Tmp3.add(strTmp);
					}
				}
				// Every row is added, so allCount always equals the size of vct.
				vct.add(al_Tmp3);
				count++;
			}
		}catch(Exception ex)
		{
			System.out.println("strSql=" + strSql);
			log.writeLog("ERROR", "", "", "ManuSesBean", "getOneManufacturedM",ex.getMessage());
			throw new EJBException(ex.getMessage());
		}finally
		{
			try{dbManipulation.disConnect();}catch(Exception e){}
		}
		hm.put("vct", vct);
		/*----- 表示总笔数 ----*/
		hm.put("allCount", String.valueOf(count));
		return hm;
		
	}
	/**
	 * 通过款式编号,款式颜色,系统编号取得款号的
	 * 物料列表
	 * @param style 款式
	 * @param gesnum 款式颜色
	 * @param tenantID 系统编号
	 * @return
	 */
	public HashMap getmodify(String style, String gesnum, String tenantID) {
		// Hands the lookup to the sale-contract bean; getOneManufactureUpdForT0115 calls it with
		// module Sale and the order number in the second position.
		return saleConSes.getmodify(style, gesnum, tenantID);
	}

	/**
	 * Rewrites an existing order: it updates the header, deletes all its detail rows, inserts the
	 * submitted rows again and recomputes the contract's sold quantities. The header goes first so
	 * the re-sum in the insert step and the contract lookup in the recompute step see the current
	 * header. Errors are printed, logged and rethrown as EJBException.
	 */
	public void doUpdByCustom(String tenantID,String modNum,ManufacturehBean manufactureh,Vector vector) throws javax.ejb.EJBException
	{
		DBManipulation1 dbManipulation = null;
		String manunum = "";
		String strSql = "";
		String stockdatasource = "S";
		try
		{
			tenantID = Utils.getTenantID(tenantID);
			dbManipulation = new DBManipulation1("usr",tenantID);
			stockdatasource = optSesEJB.getOptVal(tenantID,"STOCKDATASOURCE");
			stockdatasource = Utils.nullToDefault(stockdatasource,"Sale");
			// updOneManufactureh opens its own connection; the connection opened above is used
			// only for the delete.
			updOneManufactureh(manufactureh);
			
			manunum = manufactureh.getManuNum();
			String clsnum = manufactureh.getEx15();
			if(clsnum == null) clsnum="";
			clsnum = clsnum.trim();
			
			//是否显示客户分类
			String showclsnum = "";//Y表示要显示客户分类,N表示不显示
			try
			{
				showclsnum = optSesEJB.getOptVal(tenantID,"CATEGORYGROUPFLAG");
			}catch(Exception e)
			{
				e.printStackTrace();
			}
			showclsnum = Utils.nullToDefault(showclsnum,"N");
			// The class template choice matches doSaveByCustom, so the reinserted rows use the
			// same columns as when they were first saved.
			if(! showclsnum.equals("Y")) // N表示不显示
			{
				clsnum = "";
			}
			//删除详细数据
			strSql = "delete tbt_saled where c_mununum='"+(manunum == null ? null : manunum.replace("'", "''"))+"'";
			
			// All lines are removed and then added again, so the sequence numbers come from the
			// submitted rows rather than from the old lines.
			dbManipulation.execUpdate(strSql);
			
			//重新增加详细数据
			addOneManufacturedByCustomByT0115(tenantID,modNum,manunum,vector,clsnum);
			//更新销售合同已生成制造单数量
			updSalecontractOnqtyForT0115(tenantID,manunum);
			
		}catch(Exception ex)
		{
			ex.printStackTrace();
			System.out.println("ManuSesBean-->doUpdByCustom-->strSql=" + strSql);
			String error = codset.ExceptionHandle.exceptionHandle(3,ex.getMessage()); 
			log.writeLog("ERROR", "", "", "ManuSesBean", "doUpdByCustom",ex.getMessage());
			throw new EJBException(error);
		}finally
		{
			try
			{
				if(dbManipulation != null)
				{
					dbManipulation.disConnect();
				}
			}catch(Exception e){}
		}
	}


	
	/**
	 * Applies the same test as isInsideFolder but lets IOException reach the caller, whose catch
	 * turns it into EJBException.
	 */
	private static boolean isUnderFolder(String base, String path) throws IOException {
		String basePath = new File(base).getCanonicalPath();
		String fullPath = new File(path).getCanonicalPath();
		return fullPath.startsWith(basePath + File.separator);
	}
	
	/**
	 * Updates the editable tbt_saleh columns of the order from the bean, with the same cleaning
	 * rules as the insert. c_status, c_amt and c_exenum are not in the update, so the status and
	 * the amount derived from the details survive it. Mark images are rewritten when new Base64
	 * data is sent; when none is sent, the two path columns are set to empty.
	 */
	private void updOneManufactureh(ManufacturehBean manufactureh) throws EJBException {
			String manunum = "";// 制单号
			String contractnum = "";// 销售合同号
			String gesnum = "";// 客户ID
			String gesnam = "";// 客户名称
			String operator="";
			String deptnam = "";// 部门
			String followman = "";// 跟单人
			String leavedate = "";// 出发日期
			String shipdate = "";// 交货日期
			String billdate = "";// 制单日期
			String remark = "";// 备注

			// 销售关联字段
			String splnum = null; // 供应商id
			String splnam = null; // 供应商名称
			String deladd = null; // 交货地址
			String mark = "";// 唛头
			String ex3 = "";
			String ex4 = "";
			String packing = ""; // 包装说明
			String ex6 = "";
			String ex7 = "";
			String ex8 = "";
			String compnum = ""; // 进出口公司

			String ex9 = "";
			String ex10 = "";
			String ex11 = "";
			String ex12 = "";
			String ex13 = "";
			String ex14 = "";
			String ex15 = "";
			String filename="";
			String cursys="";
			String exrate="";
			String rmbamt="";
			String overrate="";

			String picturemark="";
		    String picturemarkpath="";
		    String picturemark64="";
		    
		    String picturesidemark="";//侧唛
		    String picturesidemarkpath="";
		    String picturesidemark64="";
		   
			String strSql = "";
			DBManipulation1 dbManipulation = null;
			
			try {
				dbManipulation = new DBManipulation1 ("usr");

					manunum = manufactureh.getManuNum();
					if (manunum != null && !"null".equals(manunum))
						manunum = manunum.trim();
					else
						manunum = "";
					manunum = Utils.specialReal(manunum);
					manunum = Utils.pasteStr(manunum);
					
					contractnum = manufactureh.getContractNum();
					if (contractnum != null && !"null".equals(contractnum))
						contractnum = contractnum.trim();
					else
						contractnum = "";
					contractnum = Utils.specialReal(contractnum);
					contractnum = Utils.pasteStr(contractnum);
					operator = manufactureh.getOperator();
					if (operator != null && !"null".equals(operator))
						operator = operator.trim();
					else
						operator = "";
					operator =Utils.specialReal(operator);
					operator = Utils.pasteStr(operator);
					billdate = manufactureh.getBilldate();
                    Timestamp date_billdate =null;
					if (billdate != null && !"null".equals(billdate))
						billdate = billdate.trim();
					else
						billdate = "";
					// Dates follow the insert rules: longer than ten characters parses as a full
					// timestamp, otherwise midnight is appended, and an empty date throws.
					if(billdate.length()>10){
						date_billdate=Timestamp.valueOf(billdate);
					}else{
						date_billdate=Timestamp.valueOf(billdate+" 00:00:00.0");
					}
					gesnum = manufactureh.getGesnum();
					if (gesnum != null && !"null".equals(gesnum))
						gesnum = gesnum.trim();
					else
						gesnum = "";
					gesnum = Utils.specialReal(gesnum);
					gesnum = Utils.pasteStr(gesnum);
					gesnam = manufactureh.getGesnam();
					if (gesnam != null && !"null".equals(gesnam))
						gesnam = gesnam.trim();
					else
						gesnam = "";
					gesnam = Utils.specialReal(gesnam);
					gesnam = Utils.pasteStr(gesnam);
					deptnam = manufactureh.getDeptnam();
					if (deptnam != null && !"null".equals(deptnam))
						deptnam = deptnam.trim();
					else
						deptnam = "";
					deptnam = Utils.specialReal(deptnam);
					deptnam = Utils.pasteStr(deptnam);
					followman = manufactureh.getFollowman();
					if (followman != null && !"null".equals(followman))
						followman = followman.trim();
					else
						followman = "";
					followman = Utils.specialReal(followman);
					followman = Utils.pasteStr(followman);
					
					leavedate = manufactureh.getLeavedate();
                    Timestamp date_leavedate =null;
					if (leavedate != null && !"null".equals(leavedate))
						leavedate = leavedate.trim();
					else
						leavedate = "";
					if(leavedate.length()>10){
						date_leavedate=Timestamp.valueOf(leavedate);
					}else{
						date_leavedate=Timestamp.valueOf(leavedate+" 00:00:00.0");
					}
					
					shipdate = manufactureh.getShipdate();
                    Timestamp date_shipdate =null;
					if (shipdate != null && !"null".equals(shipdate))
						shipdate = shipdate.trim();
					else
						shipdate = "";
					if(shipdate.length()>10){
						date_shipdate=Timestamp.valueOf(shipdate);
					}else{
						date_shipdate=Timestamp.valueOf(shipdate+" 00:00:00.0");
					}
					
					remark = manufactureh.getRemark();
					if (remark != null && !"null".equals(remark))
						remark = remark.trim();
					else
						remark = "";
					remark = Utils.specialReal(remark);
					remark = Utils.pasteStr(remark);
					
					
					splnum = manufactureh.getSplnum();
					if(splnum == null)
						splnum = "";
					else
						splnum = splnum.trim();
					splnum = Utils.specialReal(splnum);
					splnum = Utils.pasteStr(splnum);
					
					splnam = manufactureh.getSplnam();
					if(splnam == null)
						splnam = "";
					else
						splnam = splnam.trim();
					splnam = Utils.specialReal(splnam);
					splnam = Utils.pasteStr(splnam);
					
					deladd = manufactureh.getDeladd();
					if(deladd == null)
						deladd = "";
					else
						deladd = deladd.trim();
					deladd = Utils.specialReal(deladd);
					deladd = Utils.pasteStr(deladd);
					
					mark = manufactureh.getMark();
					if(mark == null)
						mark = "";
					else
						mark = mark.trim();
					mark = Utils.specialReal(mark);
					mark = Utils.pasteStr(mark);
					
					ex3= manufactureh.getEx3();
					if(ex3 == null)
						ex3 = "";
					else
						ex3 = ex3.trim();
					ex3 = Utils.specialReal(ex3);
					ex3 = Utils.pasteStr(ex3);
					
					ex4 = manufactureh.getEx4();
					if(ex4 == null)
						ex4 = "";
					else
						ex4 = ex4.trim();
					ex4 = Utils.specialReal(ex4);
					ex4 = Utils.pasteStr(ex4);
					
					packing = manufactureh.getPacking();
					if(packing == null)
						packing = "";
					else
						packing = packing.trim();
					packing = Utils.specialReal(packing);
					packing = Utils.pasteStr(packing);
					
					ex6 = manufactureh.getEx6();
					if(ex6 == null)
						ex6 = "";
					else
						ex6 = ex6.trim();
					ex6 = Utils.specialReal(ex6);
					ex6 = Utils.pasteStr(ex6);
					
					ex7 = manufactureh.getEx7();
					if(ex7 == null)
						ex7 = "";
					else
						ex7 = ex7.trim();
					ex7 = Utils.specialReal(ex7);
					ex7 = Utils.pasteStr(ex7);
					
					ex8 = manufactureh.getEx8();
					if(ex8 == null)
						ex8 = "";
					else
						ex8 = ex8.trim();
					ex8 = Utils.specialReal(ex8);
					ex8 = Utils.pasteStr(ex8);
					
					compnum = manufactureh.getCompnum();
					if(compnum == null)
						compnum = "";
					else
						compnum = compnum.trim();
					compnum = Utils.specialReal(compnum);
					compnum = Utils.pasteStr(compnum);
					
					ex9 = manufactureh.getStrex9();
					if(ex9 == null)
						ex9 = "";
					else
						ex9 = ex9.trim();
					ex9 = Utils.specialReal(ex9);
					ex9 = Utils.pasteStr(ex9);
					
					ex10 = manufactureh.getStrex10();
					if(ex10 == null)
						ex10 = "";
					else
						ex10 = ex10.trim();
					ex10 = Utils.specialReal(ex10);
					ex10 = Utils.pasteStr(ex10);
					
					ex11 = manufactureh.getStrex11();
					if(ex11 == null)
						ex11 = "";
					else
						ex11 = ex11.trim();
					ex11 = Utils.specialReal(ex11);
					ex11 = Utils.pasteStr(ex11);
					
					ex12 = manufactureh.getStrex12();
					if(ex12 == null)
						ex12 = "";
					else
						ex12 = ex12.trim();
					ex12 = Utils.specialReal(ex12);
					ex12 = Utils.pasteStr(ex12);
					
					ex13 = manufactureh.getStrex13();
					if(ex13 == null)
						ex13 = "";
					else
						ex13 = ex13.trim();
					ex13 = Utils.specialReal(ex13);
					ex13 = Utils.pasteStr(ex13);
					
					ex14 = manufactureh.getStrex14();
					if(ex14 == null)
						ex14 = "";
					else
						ex14 = ex14.trim();
					ex14 = Utils.specialReal(ex14);
					ex14 = Utils.pasteStr(ex14);
					
					ex15 = manufactureh.getEx15();
					if(ex15 == null)
						ex15 = "";
					else
						ex15 = ex15.trim();
					ex15 = Utils.specialReal(ex15);
					ex15 = Utils.pasteStr(ex15);
					
					filename = manufactureh.getFilename();
					if(filename == null)
						filename = "";
					else
						filename = filename.trim();
					filename = Utils.specialReal(filename);
					filename = Utils.pasteStr(filename);
					
					cursys=manufactureh.getStrcursys();
					if(cursys == null)
						cursys = "";
					else
						cursys = cursys.trim();
					cursys = Utils.specialReal(cursys);
					cursys = Utils.pasteStr(cursys);
					
					exrate = manufactureh.getStrexrate();
					if (exrate == null)
						exrate = "";
					else
						exrate = exrate.trim();
					exrate = Utils.specialReal(exrate);
					exrate = Utils.pasteStr(exrate);
					// Here the rate text also passes through specialReal and pasteStr before
					// BigDecimal parses it; empty text counts as 0.
					BigDecimal bdc_exrate=new BigDecimal(exrate.equals("")?"0":exrate);
					rmbamt = manufactureh.getStrrmbamt();
					if (rmbamt == null)
						rmbamt = "0.00";
					else
						rmbamt = rmbamt.trim();
					rmbamt = Utils.specialReal(rmbamt);
					rmbamt = Utils.pasteStr(rmbamt);
					BigDecimal bdc_rmbamt=new BigDecimal(rmbamt.equals("")?"0":rmbamt);
					overrate = manufactureh.getStroverrate();
					if (overrate == null || overrate.equals(""))
						overrate = "0.00";
					else
						overrate = overrate.trim();
					//百分数转为小数后存入数据库
					double doverrate = Double.parseDouble(overrate)/100;
					// Percentage to fraction, as in the insert: 8 becomes 0.08.
					overrate=String.valueOf(doverrate);
					overrate = Utils.specialReal(overrate);
					overrate = Utils.pasteStr(overrate);
					picturemark = manufactureh.getPicturemark();
					if (picturemark == null)
						picturemark = "";
					else
						picturemark = picturemark.trim();
					picturemark = Utils.specialReal(picturemark);
					picturemark = Utils.pasteStr(picturemark);
					
					picturemark64 = manufactureh.getPicturemark64();
					if (picturemark64 == null)
						picturemark64 = "";
					else
						picturemark64 = picturemark64.trim();
					// The document root is read with an empty tenant, so the folder matches the
					// one used by the insert.
					String syspath=optSesEJB.getOptVal("", 
					"DOCINFFILSYSDFTPTH");
					boolean b=false;
					String markdir = syspath+"/Manufacture/"+manunum+"/mark";
					// A folder that does not resolve inside syspath/Manufacture skips both image
					// writes.
					boolean markdirOk = isUnderFolder(syspath+"/Manufacture", markdir);
					// 将Base64图片写入文件，成功后记录文件名
					if(markdirOk && !picturemark64.equals("")){
						// A successful write records mark.jpg; a failed write leaves the path
						// empty, and the update then clears the stored path.
						b = Utils.GenerateImage(picturemark64, markdir, "mark.jpg");
						  if(b){
							  picturemarkpath = "mark.jpg";
						  }
					}
					
					
                    picturesidemark = manufactureh.getPicturesidemark();
					if (picturesidemark == null)
						picturesidemark = "";
					else
						picturesidemark = picturesidemark.trim();
					picturesidemark = Utils.specialReal(picturesidemark);
					picturesidemark = Utils.pasteStr(picturesidemark);
					
					picturesidemark64 = manufactureh.getPicturesidemark64();
					if (picturesidemark64 == null)
						picturesidemark64 = "";
					else
						picturesidemark64 = picturesidemark64.trim();
					if(markdirOk && !picturesidemark64.equals("")){
						b = Utils.GenerateImage(picturesidemark64, markdir, "mark_C.jpg");
						if(b){
							picturesidemarkpath = "mark_C.jpg";
						}
					}
					
					//更新销售单头
					strSql = "update tbt_saleh set c_contractnum='"+contractnum+"',c_gesnum='"+gesnum
							+"',c_deptnam='"+deptnam+"',c_followman='"+followman+"',c_leavedate='"+date_leavedate+"',c_shipdate='"+date_shipdate
							+"',c_operator='"+operator+"',c_billdate='"+date_billdate+"',c_remark='"+remark
							+"',c_splnum='"+splnum+"',c_deladd='"+deladd+"',c_mark='"+mark+"',c_ex3='"+ex3+"',c_ex4='"+ex4+"',c_packing='"+packing
							+"',c_ex6='"+ex6+"',c_ex7='"+ex7+"',c_ex8='"+ex8+"',c_compnum='"+compnum+"',c_ex9='"+ex9+"'"
							+",c_ex10='"+ex10+"',c_ex11='"+ex11+"',c_ex12='"+ex12+"',c_ex13='"+ex13+"',c_ex14='"+ex14+"',c_filename='"+filename+"'"
							+",c_cursys='"+cursys+"',c_exrate='"+bdc_exrate+"',c_rmbamt='"+bdc_rmbamt+"',c_overrate='"+overrate
							+"',c_picturemark='"+picturemark+"',c_picturemarkpath='"+picturemarkpath+"'"
							+",c_picturesidemark='"+picturesidemark+"',c_picturesidemarkpath='"+picturesidemarkpath+"',c_ex15 ='"+ex15+"' where c_manunum='"
							+ manunum + "'";

					// The where clause uses the cleaned order number, the same form the insert
					// stored.
					dbManipulation.execUpdate(strSql);
				
			} catch (Exception ex) {
				System.out.println("strSql="+strSql);
                String error=codset.ExceptionHandle.exceptionHandle(3,ex.getMessage());
                log.writeLog("ERROR","","","ManuSesBean","updOneManufactureh",ex.getMessage());
                throw new EJBException(error);
			} finally {
				try {
					if (dbManipulation != null)
						dbManipulation.disConnect();
				} catch (Exception e) {
					//无视
				}
			}
		}
	


	/**
	 * Builds the XML for creating an order from one or more contracts. The form gets values from
	 * the first contract's header, grid1 gets a head from the template with column codes mapped to
	 * contract-detail columns and rows for contract lines that still have open quantity, and the
	 * history grid is left empty. Cells are prepared so the rows can later be saved by
	 * addOneManufacturedByCustomByT0115.
	 */
	public StringBuffer getOneManufactureBySale(String dbURL, String modNum,
			String contractnum, String usr_id, String splnum, String seqnos,
			String songooflgs, String goonums, String manunum) {
		StringBuffer strXML = new StringBuffer("");
		 ArrayList al_Tmp2 = null;
		 Vector vc = null;
		 HashMap hm = null;
		String[] colnum_sql = (String []) null;
		String syspath = "";
		String root = "";

		try {
			// 模块号为空时使用默认值
			if (modNum == null || modNum.equals("")) {
				// An empty module number falls back to Sale_edit, as in the other order builders.
				modNum = "Sale_edit";
			}
			modNum = modNum.trim();

			// 判断dbURL不能空
			if (dbURL == null) {
				dbURL = "";
			}
			dbURL = dbURL.trim();
			// 判断主键值不能为空
			if (contractnum == null) {
				contractnum = "";
			}
			contractnum = contractnum.trim();

			if (usr_id == null) {
				usr_id = "";
			}

			usr_id = usr_id.trim();

			if (splnum == null) {
				splnum = "";
			}

			splnum = splnum.trim();
			// syspath locates contract and goods pictures for the picture cells.
			syspath = optSesEJB.getOptVal(dbURL, "DOCINFFILSYSDFTPTH");
			// SAMECONTRACTNUM Y makes the order number equal to the first contract number when no
			// number was given; a missing option means N.
			String sameflag = optSesEJB.getOptVal(dbURL, "SAMECONTRACTNUM");

			if (sameflag == null)
				sameflag = "N";

			// The c_amt permission hides price and amount columns when it is not T.
			String amtflag = usrPrmSesEJB.getOneModprm(usr_id,
					"Sale", "c_amt");
			amtflag = Utils.nullToSpace(amtflag);
			strXML.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
			strXML.append("<root>");
			String strcon = "";
			// Several contracts arrive as one comma-separated string, and the header values come
			// from the first one only: C1,C2 reads the header of C1. A comma at index 0 is not
			// treated as a separator.
			if (contractnum.indexOf(",") > 0) {
				strcon = contractnum.substring(0, contractnum.indexOf(","));
			} else {
				strcon = contractnum.trim();
			}

			// Header positions used below: 7 ex8, 22 remark, 27 company, 38 follower, 39 class.
			vc = imp.getOneSalecontracth(strcon);
			String clsnum = vc.get(39).toString().trim();
			clsnum = Utils.nullToSpace(clsnum.trim());
			String showclsnum = optSesEJB
					.getOptVal(dbURL, "CATEGORYGROUPFLAG");
			showclsnum = Utils.nullToDefault(showclsnum, "N");

			List clsnum_list = modSes.getclsList(dbURL);

			if (showclsnum.equals("Y"))
				root = clsnum;

			// The order number stays as passed unless the option asks for the contract number and
			// none was given.
			if (sameflag.equals("Y") && (manunum == null || manunum.equals("")))
				manunum = strcon;

			String language = optSesEJB.getOptUsrSet(dbURL, usr_id,
					"LANGUAGEFLG");
			language = Utils.nullToDefault(language, "zh-cn");

			if (vc != null) {
				strXML.append("<metadata category=\"form\">");
				strXML.append("<item name=\"manunum\">"
						+ Utils.specialCharForXml(manunum) + "</item>");
				strXML.append("<item name=\"contractnum\">"
						+ Utils.specialCharForXml(contractnum) + "</item>");
				strXML.append("<item name=\"ex8\">"
						+ Utils.specialCharForXml(vc.get(7) == null ? ""
								: vc.get(7).toString().trim()) + "</item>");
				// The company is written as one selected item, with the code as both value and
				// label.
				strXML.append("<item name=\"compnum\" selected=\"selected\" value=\""
						+ Utils.replaceCharForXml(vc.get(27) == null ? "" : vc
								.get(27).toString().trim())
						+ "\" >"
						+ Utils.specialCharForXml(vc.get(27) == null ? "" : vc
								.get(27).toString().trim()) + " </item>");

				strXML.append("<item name=\"remark\">"
						+ Utils.specialCharForXml(vc.get(22) == null ? "" : vc
								.get(22).toString().trim()) + "</item>");

				// The follower drop-down follows the same preselect pattern as the edit form,
				// starting from the contract's follower.
				String followman = vc.get(38) == null ? "" : vc.get(38)
						.toString().trim();

				Vector vusr_GDY = usrPrmSesEJB.getUsrLstByWhere(dbURL,
						"  and c_gdyflg = 'Y' ");

				if (vusr_GDY != null) {
					for (int i = 0; i < vusr_GDY.size(); i++) {
						if (followman.equals(((ArrayList) vusr_GDY.get(i))
								.get(0).toString().trim()))

						{
							strXML.append("<item name=\"followman\"  value=\""
									+ Utils.replaceCharForXml(((ArrayList) vusr_GDY
											.get(i)).get(0).toString().trim())
									+ "\" selected=\"selected\">"
									+ Utils.specialCharForXml(((ArrayList) vusr_GDY
											.get(i)).get(1).toString().trim())
									+ "</item>");
							break;
						} else {
							if (i == vusr_GDY.size() - 1) {
								strXML.append("<item name=\"followman\"  value=\""
										+ Utils.replaceCharForXml(followman)
										+ "\" selected=\"selected\">"
										+ Utils.specialCharForXml(followman)
										+ "</item>");
							}
							continue;

						}

					}

					for (int i = 0; i < vusr_GDY.size(); i++) {
						if (!followman.equals(((ArrayList) vusr_GDY.get(i))
								.get(0).toString().trim())) {
							strXML.append("<item name=\"followman\" value=\""
									+ Utils.replaceCharForXml(((ArrayList) vusr_GDY
											.get(i)).get(0).toString().trim())
									+ "\">"
									+ Utils.specialCharForXml(((ArrayList) vusr_GDY
											.get(i)).get(1).toString().trim())
									+ "</item>");
						}

					}

				} else {
					strXML.append("<item name=\"followman\"  value=\""
							+ Utils.replaceCharForXml(followman) + "\">"
							+ Utils.specialCharForXml(followman) + "</item>");
				}

				// Class choices in groups of three, with the contract's class selected.
				if (clsnum_list != null && clsnum_list.size() > 0) {
					for (int i = 0; i < clsnum_list.size(); i += 3) {
						if (clsnum_list.get(i).toString().trim().equals(clsnum)) {
							strXML.append("<item name=\"clsnum\" selected=\"selected\" value=\""
									+ Utils.replaceCharForXml(clsnum_list
											.get(i).toString().trim())
									+ "\" >"
									+ Utils.specialCharForXml(clsnum_list
											.get(i + 1).toString().trim())
									+ " </item>");
						} else {
							strXML.append("<item name=\"clsnum\"  value=\""
									+ Utils.replaceCharForXml(clsnum_list
											.get(i).toString().trim())
									+ "\" >"
									+ Utils.specialCharForXml(clsnum_list
											.get(i + 1).toString().trim())
									+ " </item>");
						}

					}
				}

				strXML.append("</metadata>");

				// List 0022 fills the c_unit and c_otherunit drop-downs, and list 0074 the
				// c_packunit drop-down.
				Vector jbdw = new Vector(cdsSesEJB.cdsDtlGetLst(dbURL, "0022"));
				Vector bzdw = new Vector(cdsSesEJB.cdsDtlGetLst(dbURL, "0074"));

				strXML.append("<metadata category=\"grid\">");
				// With category grouping on, root is the contract's class, so the template matches
				// the one used later when the rows are inserted.
				ArrayList arraylist = modSes.getColPrpViaModNum(dbURL, modNum,
						"c_qryord", "", "", root);
				String c_colnum = "";
				int pic_num = 0;
				int goonum_num = 0;
				// colnum_sql holds the contract-detail column read for each template column, in
				// template order.
				colnum_sql = new String[arraylist.size()];

				strXML.append("<rows name=\"grid1\">");

				String c_coldftnam = "";
				String c_colcurnam = "";
				String c_dsplbl = "";
				String c_inputtyp = "";
				String c_datatyp = "";
				String c_editflg = "";
				String c_length = "";
				String c_colenam = "";

				strXML.append("<head>");

				// The fixed columns are the same four as in the edit grid, but here their cells
				// carry the contract line's c_seqno and an empty value.
				if (language.equals("en-us")) {
					strXML.append("<column type=\"cntr\" id=\"cntr\" align=\"center\" sort=\"na\" width=\"40\">Serial number</column>");
					strXML.append("<column type=\"ch\" id=\"chk\" align=\"center\" sort=\"na\" width=\"25\">#master_checkbox</column>");
					strXML.append("<column id=\"c_orseqno\" hideFlag=\"true\" type=\"txt\" sort=\"na\" width=\"35\">The original serial number</column>");
				} else {
					strXML.append("<column type=\"cntr\" id=\"cntr\" align=\"center\" sort=\"na\" width=\"40\">序号</column>");
					strXML.append("<column type=\"ch\" id=\"chk\" align=\"center\" sort=\"na\" width=\"25\">#master_checkbox</column>");
					strXML.append("<column id=\"c_orseqno\" hideFlag=\"true\" type=\"txt\" sort=\"na\" width=\"35\">原始序号</column>");
				}

				if (language.equals("en-us")) {
					strXML.append("<column id=\"c_songooflg\"  hideFlag=\"true\" type=\"txt\" sort=\"na\" width=\"35\">Finished Parts logo</column>");
				} else {
					strXML.append("<column id=\"c_songooflg\"  hideFlag=\"true\" type=\"txt\" sort=\"na\" width=\"35\">成品配件标志</column>");
				}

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

					if (c_length.equals(""))
						c_length = "120";

					// Template columns map to contract-detail columns: c_cost to c_costamt,
					// c_long, c_width, c_high and c_pervol to c_ex2 through c_ex5, c_ex13 to
					// c_gooengname, and c_leavedate and c_delivery to an empty literal ''.
					// getOneContractedForT0115 turns '' into an empty value, so the column count
					// stays aligned.
					if (c_colnum.equals("c_leavedate"))
						colnum_sql[i] = "''";
					else if (c_colnum.equals("c_goonum")) {
						goonum_num = i;
						colnum_sql[i] = c_colnum;
					} else if (c_colnum.equals("c_cost"))
						colnum_sql[i] = "c_costamt";
					else if (c_colnum.equals("c_long"))
						colnum_sql[i] = "c_ex2";
					else if (c_colnum.equals("c_width"))
						colnum_sql[i] = "c_ex3";
					else if (c_colnum.equals("c_high"))
						colnum_sql[i] = "c_ex4";
					else if (c_colnum.equals("c_pervol"))
						colnum_sql[i] = "c_ex5";
					else if (c_colnum.equals("c_delivery"))
						colnum_sql[i] = "''";
					else if (c_colnum.equals("c_pic")) {
						pic_num = i;
						colnum_sql[i] = c_colnum;
					} else if (c_colnum.equals("c_ex13"))
						colnum_sql[i] = "c_gooengname";
					else
						colnum_sql[i] = c_colnum;

					// The show flag is inverted into hideFlag, and amounts are hidden without
					// permission, as in the other grids.
					if (c_dsplbl.equals("Y")) {
						c_dsplbl = "false";
					} else {
						c_dsplbl = "true";
					}

					if (!amtflag.equals("T")) {
						if (c_colnum.equals("c_otherprice")
								|| c_colnum.equals("c_amt"))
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

					if (language.equals("en-us") && !c_colenam.equals(""))
						c_colcurnam = c_colenam;

					if (c_datatyp.equals("C"))
						c_datatyp = "str";
					else if (c_datatyp.equals("N"))
						c_datatyp = "int";
					else
						c_datatyp = "str";

					// 特殊处理计价单位
					if (!c_colnum.equals("c_otherunit")
							&& !c_colnum.equals("c_unit")) {
						// Unit columns c_unit and c_otherunit always become unsortable drop-downs
						// fed by 0022, whatever their template type.
						if (c_colnum.equals("c_pcs")) {
							strXML.append("<column id=\""
									+ c_colnum
									+ "\" hideFlag=\""
									+ c_dsplbl
									+ "\" type=\"uint\" sort=\""
									+ c_datatyp
									+ "\" width=\""
									+ c_length
									+ "\">"
									+ Utils.specialCharForXml(c_colcurnam
											.equals("") ? c_coldftnam
											: c_colcurnam) + "</column>");
						} else if (c_colnum.equals("c_packunit")) {
							strXML.append("<column id=\""
									+ c_colnum
									+ "\"  hideFlag=\""
									+ c_dsplbl
									+ "\" type=\""
									+ c_inputtyp
									+ "\" sort=\"na\" width=\""
									+ c_length
									+ "\">"
									+ Utils.specialCharForXml(c_colcurnam
											.equals("") ? c_coldftnam
											: c_colcurnam));
							// c_packunit options come from code list 0074, one per four-entry
							// group.
							if (bzdw.size() > 0) {
								for (int k = 0; k < bzdw.size(); k += 4) {
									strXML.append("<option value=\""
											+ Utils.replaceCharForXml(((String) bzdw
													.get(k + 1)).trim()) + "\">"
											+ Utils.specialCharForXml(((String) bzdw
													.get(k + 1)).trim())
											+ "</option>");
								}
							}
							strXML.append("</column>");
						} else if (c_colnum.equals("c_pic")) {
							strXML.append("<column id=\""
									+ c_colnum
									+ "\"  hideFlag=\""
									+ c_dsplbl
									+ "\" type=\""
									+ c_inputtyp
									+ "\" sort=\"na\" width=\""
									+ c_length
									+ "\">"
									+ Utils.specialCharForXml(c_colcurnam
											.equals("") ? c_coldftnam
											: c_colcurnam) + "</column>");
						} else if (c_colnum.equals("c_clsnam")) {
							strXML.append("<column id=\""
									+ c_colnum
									+ "\"  hideFlag=\""
									+ c_dsplbl
									+ "\" type=\"slink\" sort=\""
									+ c_datatyp
									+ "\" width=\""
									+ c_length
									+ "\">"
									+ Utils.specialCharForXml(c_colcurnam
											.equals("") ? c_coldftnam
											: c_colcurnam) + "</column>");
						} else {
							strXML.append("<column id=\""
									+ c_colnum
									+ "\" hideFlag=\""
									+ c_dsplbl
									+ "\" type=\""
									+ c_inputtyp
									+ "\" sort=\""
									+ c_datatyp
									+ "\" width=\""
									+ c_length
									+ "\">"
									+ Utils.specialCharForXml(c_colcurnam
											.equals("") ? c_coldftnam
											: c_colcurnam) + "</column>");
						}

					} else {
						strXML.append("<column id=\""
								+ c_colnum
								+ "\" hideFlag=\""
								+ c_dsplbl
								+ "\" type=\""
								+ c_inputtyp
								+ "\" sort=\"na\" width=\""
								+ c_length
								+ "\">"
								+ Utils.specialCharForXml(c_colcurnam
										.equals("") ? c_coldftnam : c_colcurnam));

						if (jbdw.size() > 0) {
							for (int j = 0; j < jbdw.size(); j += 4) {
								strXML.append("<option value=\""
										+ Utils.replaceCharForXml(((String) jbdw
												.get(j + 1)).trim()) + "\">"
										+ Utils.specialCharForXml(((String) jbdw
												.get(j + 1)).trim())
										+ "</option>");
							}
						}

						strXML.append("</column>");
					}
				}

				strXML.append("<settings><colwidth>px</colwidth></settings>");

				String hjL = "";
				if (language.equals("en-us"))
					hjL = "total,&nbsp;,&nbsp;,&nbsp;,";
				else
					hjL = "合计,&nbsp;,&nbsp;,&nbsp;,";

				for (int i = 0; i < arraylist.size(); i++) {
					c_colnum = ((ArrayList) arraylist.get(i)).get(12) == null ? ""
							: ((ArrayList) arraylist.get(i)).get(12).toString()
									.trim();
					if (c_colnum.equals("c_pcs") || c_colnum.equals("c_qty")
							|| c_colnum.equals("c_pervol")
							|| c_colnum.equals("c_otherqty")
							|| c_colnum.equals("c_amt"))
						hjL += "#stat_total,";
					else
						hjL += "&nbsp;,";
				}

				// Removes the trailing comma before the footer is attached.
				hjL = hjL.substring(0, hjL.lastIndexOf(","));
				strXML.append("<beforeInit><call command=\"attachFooter\"><param>"
						+ Utils.specialCharForXml(hjL)
						+ "</param></call></beforeInit>");
				strXML.append("</head>");

				// 数据开始
				String strImg = "";
				String pic = "";
				String strImg_flag = "";
				// picI and lie become 2 because each contract row starts with c_seqno and an empty
				// entry before the column values.
				int picI = 1;

				if (colnum_sql != null) {
					// Only contract lines with open quantity are returned, narrowed to the chosen
					// seqnos when goods codes are passed.
					hm = getOneContractedForT0115(dbURL, contractnum,
							colnum_sql, splnum, seqnos, songooflgs, goonums,"", manunum);
					picI = 2;
					Vector vcd = null;

					if (hm != null) {
						vcd = (Vector) hm.get("vct");
					}

					// The row loop runs over the vector itself; allCount only decides whether it
					// runs.
					int cnt = Integer.parseInt((String) hm.get("allCount"));

					if (cnt > 0) {

						for (int i = 0; i < vcd.size(); i++) {
							ArrayList al = (ArrayList) vcd.get(i);
							// The picture value sits at the c_pic template position plus 2.
							pic = al.get(pic_num + picI) == null ? "" : al.get(
									pic_num + picI).toString().trim();
							Date date = new Date();
							// Row ids are the current time in milliseconds plus the row index, so
							// they differ within one response; the picture edit link and setAmount
							// receive this id.
							String id = String.valueOf(date.getTime() + i);
							strXML.append("<row id=\"" + String.valueOf(id)
									+ "\">");

							String goonum = al.get(goonum_num + picI)
									.toString().trim();

							// Goods master pictures get pic_path G; every other picture gets S,
							// which tells the save step to copy the file from the contract's
							// Import folder into the order's Sale folder.
							if (pic.equals("1")) {
								strImg = codSetSes.getOneGooImg(goonum);

								if (strImg == null) {
									strImg = "";
								} else {
									strImg = strImg.trim();
								}

								if (!strImg.equals("")) {
									strImg_flag = "1";
								}

								strXML.append("<userdata name=\"pic\">"
										+ Utils.specialCharForXml(strImg_flag)
										+ "</userdata>");
								strXML.append("<userdata name=\"pic_path\">G</userdata>");
							} else {
								strXML.append("<userdata name=\"pic\">"
										+ Utils.specialCharForXml(pic)
										+ "</userdata>");
								strXML.append("<userdata name=\"pic_path\">S</userdata>");
							}

							// Cells for the fixed columns: an empty counter, an unchecked box, the
							// contract line's c_seqno (saved later as c_orseqno) and the empty
							// second entry under c_songooflg.
							strXML.append("<cell></cell>");
							strXML.append("<cell>0</cell>");
							strXML.append("<cell>"
									+ Utils.specialCharForXml(al.get(0) == null ? ""
											: al.get(0).toString().trim())
									+ "</cell>");
							int lie = 1;
							strXML.append("<cell>"
									+ Utils.specialCharForXml(al.get(1) == null ? ""
											: al.get(1).toString().trim())
									+ "</cell>");
							lie = 2;
							for (int j = lie; j < al.size(); j++) {
								// When the row's last entry is Y the quantity cell calls setAmount
								// with the generated row id, as in the edit grid.
								if (colnum_sql[j - lie].equals("c_otherqty")
										&& al.get(al.size() - 1).toString()
												.trim().equals("Y")) {
									strXML.append("<cell type=\"scriptNum\">"
											+ Utils.specialCharForXml(al.get(j) == null ? ""
													: al.get(j).toString()
															.trim())
											+ "^setAmount^"
											+ String.valueOf(id) + "</cell>");
								} else if (colnum_sql[j - lie].equals("c_pic")) {
									String img = "../images/none_image.gif";

									if (!pic.trim().equals("")) {
										if (pic.equals("1")) {
											if (!strImg.equals("")) {
												String imgpathsign = codSetSesF
														.getGooimgPathSign(goonum);

												if (imgpathsign == null) {
													imgpathsign = "";
												} else {
													imgpathsign = imgpathsign
															.trim();
												}

												String path = "";
												String ext = "";
												String[] strA = strImg
														.split(";");
												ext = strA[0].substring(strA[0]
														.lastIndexOf(".") + 1,
														strA[0].length());
												ext = Utils.nullToSpace(ext)
														.toLowerCase();

												if (ext != null
														&& (ext.equalsIgnoreCase("jpg") || ext
																.equalsIgnoreCase("gif"))) {
													if (imgpathsign
															.equals("D")) {
														String destFilename = strA[0]
																.substring(
																		0,
																		strA[0]
																				.lastIndexOf("."))
																+ "_"
																+ ext
																+ ".jpg";

														path = syspath
																+ "/goocodimg/"
																+ goonum + "/";
														File srcFile = new File(
																path
																		+ strA[0]);

														if (srcFile.exists()) {
															File destFile = new File(
																	path
																			+ destFilename);

															if (!destFile
																	.exists()) {
																Thumbnail thum = new Thumbnail(
																		path,
																		strA[0]);
																destFilename = thum
																		.resizeFix(
																				94,
																				94);
															}

														}

														img = "/enterdoc/goocodimg/"
																+ goonum
																+ "/"
																+ destFilename;
													} else {
														String destFilename = strImg
																.substring(
																		0,
																		strImg.lastIndexOf("."))
																+ "_"
																+ ext
																+ ".jpg";

														path = EntSys
																.getJbossPath()
																+ "EnterCRM/server/default/deploy/entsoft.war/image/goocodimg/";

														File srcFile = new File(
																path
																		+ strImg);

														if (srcFile.exists()) {
															File destFile = new File(
																	path
																			+ destFilename);

															if (!destFile
																	.exists()) {
																Thumbnail thum = new Thumbnail(
																		path,
																		strImg);
																destFilename = thum
																		.resizeFix(
																				94,
																				94);
															}
														}

														img = "../image/goocodimg/"
																+ destFilename;
													}
												} else {
													img = "../image/other.gif";
												}
											}
										} else {
											String ext = pic.substring(pic
													.lastIndexOf(".") + 1, pic
													.length());
											ext = Utils.nullToSpace(ext)
													.toLowerCase();

											if (ext != null
													&& (ext.equalsIgnoreCase("jpg") || ext
															.equalsIgnoreCase("gif"))) {
												String destFilename = pic
														.substring(
																0,
																pic.lastIndexOf("."))
														+ "_" + ext + ".jpg";

												// Contract pictures are looked up under
												// syspath/Import/<contract string>/<goods>/; with
												// several contracts the whole comma-separated string
												// becomes part of the path.
												String path = syspath
														+ "/Import/"
														+ contractnum + "/"
														+ goonum + "/";
												File srcFile = new File(path
														+ pic);

												if (srcFile.exists()) {
													File destFile = new File(
															path + destFilename);

													if (!destFile.exists()) {
														Thumbnail thum = new Thumbnail(
																path, pic);
														destFilename = thum
																.resizeFix(94,
																		94);
													}
												}

												img = "/enterdoc/Import/"
														+ contractnum + "/"
														+ goonum + "/"
														+ destFilename;
											} else {
												img = "../image/other.gif";
											}
										}
									}

									strXML.append("<cell>"
											+ Utils.specialCharForXml(img
													+ "^查看/修改图片^^^imgedit(\""
													+ String.valueOf(id) + "\")")
											+ "</cell>");
								} else if (colnum_sql[j - lie]
										.equals("c_clsnam")) {
									strXML.append("<cell>"
											+ Utils.specialCharForXml(al.get(j) == null ? ""
													: (al.get(j).toString()
															.trim() + "^seleCls"))
											+ "</cell>");
								} else if (colnum_sql[j - lie]
										.equals("c_shipdate")) {
									String temp = al.get(j) == null ? ""
											: al.get(j).toString().trim();

									// Only the timestamp form of the 1900-01-01 value is blanked
									// here.
									if (temp.equals("1900-01-01 00:00:00.0")) {
										temp = "";
									}

									strXML.append("<cell>"
											+ Utils.emptyStrReturn10LengthTimestamp(temp)
											+ "</cell>");
								} else {
									strXML.append("<cell>"
											+ Utils.specialCharForXml(al.get(j) == null ? ""
													: al.get(j).toString()
															.trim())
											+ "</cell>");
								}
							}

							strXML.append("</row>");
						}
					}

				}

				strXML.append("</rows>");

				String[] colnums = { "c_user", "c_content", "c_modifydate" };
				String[] lengths = { "150", "*", "150" };
				String[] colnams = null;

				// Module T0110_edit names the history grid grid3; every other module uses grid2.
				// The grid gets only its head.
				if (modNum.equals("T0110_edit"))
					strXML.append("<rows name=\"grid3\">");
				else
					strXML.append("<rows name=\"grid2\">");
				strXML.append("<head>");

				if (language.equals("en-us"))
					colnams = new String[] { "Modify User", "Modify Remark",
							"Modify Date" };
				else
					colnams = new String[] { "修改人", "修改备注", "修改时间" };

				for (int i = 0; i < 3; i++) {
					strXML.append("<column id=\""
							+ colnums[i]
							+ "\" hideFlag=\"false\" type=\"ro\" sort=\"str\" width=\""
							+ lengths[i] + "\">"
							+ Utils.specialCharForXml(colnams[i]) + "</column>");
				}

				strXML.append("<settings><colwidth>px</colwidth></settings>");
				strXML.append("</head>");
				strXML.append("</rows>");

				strXML.append("</metadata>");
			}

			strXML.append("</root>");
		} catch (Exception ex) {
			ex.printStackTrace();
			log.writeLog("ERROR", "", "", "ManuSesBean",
					"getOneManufactureBySale", ex.getMessage());
			throw new EJBException(ex.getMessage());
		}

		return strXML;
	}




	/**
	   * 读取销售合同中的一条细单
	   * 
	   * @param dbURL
	   *            数据库名
	   * @param contractnum
	   *            合同号
	   * @param colnum_sql
	   *            显示参合查询的列数
	   * @return 含明细行(vct)和行数(allCount)的HashMap
	   */
	public HashMap getOneContractedForT0115(String dbURL, String contractnum,
			String[] colnum_sql, String splnum, String seqnos,String songooflgs,String goonums,String DRflag,String manunum) {
		// Reads the contract lines that still have open quantity and returns a map holding vct and
		// allCount. Each row list is the line's c_seqno, an empty entry, then one value per
		// requested column. Quantities are what remains after other active orders: the contract
		// quantity minus what orders other than manunum already hold. Lines can be narrowed to the
		// given seqnos.
		HashMap hm = new HashMap();
		DBManipulation1 dbManipulation = null;
		Vector vct = new Vector();
		ArrayList al_Tmp = new ArrayList();
		ArrayList al_Tmp2 = new ArrayList();
		ArrayList al_para = new ArrayList();
		ArrayList al_where = new ArrayList();
		ArrayList al_order = new ArrayList();
		String colnum = "sd.c_seqno,";
		int count = 0;
		String strSql = "";
		String strOpt = "";
		String noN=" in ";
		try {
			strOpt = optSesEJB.getOptVal(dbURL, "COLORGENUS");
			if (strOpt == null) {
				strOpt = "T";
			} else {
				strOpt = strOpt.trim();
			}

			// dbURL is passed as the connection's tenant argument.
			dbManipulation = new DBManipulation1("usr", dbURL);
			if (splnum == null) {
				splnum = "";
			}
			splnum = splnum.trim();
			if (DRflag == null) {
				DRflag = "";
			}else{
				DRflag = DRflag.trim();
			}
			if (DRflag.equals("Y")){
				noN = " not in ";
			}
			// The current time is compared with a supplier price's useful-life date in the price
			// expression below.
			Timestamp oprTim = new Timestamp(System.currentTimeMillis());

			// 加入 金额保留小数 以及 数量保留小数
			String precision = optSesEJB.getOptVal(dbURL, "ITEMPRICEDECDIGITS");
			if (precision == null) {
				precision = "2";
			}
			// A null price option defaults to 2, while an empty or non-numeric value throws.
			int precision1 = Integer.parseInt(precision);

			String qtydecd = optSesEJB.getOptVal(dbURL, "ITEMQTYDECDIGITS");
			if (qtydecd == null || qtydecd.trim().equals("")) {
				qtydecd = "2";
			}
			int qtydecd1 = Integer.parseInt(qtydecd.trim());

			// flg turns Y when the supplier goods code is requested, which switches to the select
			// that joins tba_splgoocod.
			String flg = "N";
			/**
			 * 处理字段title
			 */
			if (colnum_sql != null) {
				for (int i = 0; i < colnum_sql.length; i++) {
					// The supplier goods code comes from the supplier goods row when set,
					// otherwise from the goods master.
					if (colnum_sql[i].trim().equals("c_splgoonum")) {
						flg = "Y";
								colnum += "if (isnull(spd." + colnum_sql[i]
										+ ",'')='') then " 
										+ "(select gd1.c_splgoonum from tba_goocod as gd1 "
										+ "where gd1.c_goonum = sd.c_goonum) else " 
										+ "spd." + colnum_sql[i]
										+ " endif,";
					} else if (colnum_sql[i].trim().equals("''")) {
						// '' gives an empty constant column, keeping positions aligned for the
						// literals the caller put in place of unmapped columns.
						colnum += "'',";
					}else if (colnum_sql[i].trim().equals("c_otherqty")) {//this qty is onqty
						//已经出库数量为在途数量 
						colnum += "(isnull(sd.c_otherqty,0)-isnull((select sum(isnull(md.c_otherqty,0)) " +
								"from tbt_saled md where md.c_mununum in (select c_manunum from tbt_saleh " +
								"where c_contractnum=sd.c_contractnum and c_status in('1','2','5','6','7','8','9')) and md.c_mununum <> '"+Utils.pasteStr(manunum)+"' " +
								"and md.c_goonum=sd.c_goonum and md.c_orseqno=sd.c_seqno),0)) as otherqty,";
					}else if (colnum_sql[i].trim().equals("c_qty")) {// 出库未过账
						// Open quantity: contract c_qty minus the sum of c_otherqty held by other
						// active orders (status 1, 2, 5, 6, 7, 8, 9) for the same goods and
						// contract line, leaving out the order being edited. Example: 100 on the
						// contract with 30 and 20 on two other orders gives 50. The c_otherqty
						// expression just above applies the same rule to the contract c_otherqty
						// and is aliased otherqty.
						colnum += "(isnull(sd.c_qty,0)-isnull((select sum(isnull(md.c_otherqty,0)) " +
								"from tbt_saled md where md.c_mununum in (select c_manunum from tbt_saleh " +
								"where c_contractnum=sd.c_contractnum and c_status in('1','2','5','6','7','8','9')) and md.c_mununum <> '"+Utils.pasteStr(manunum)+"' " +
								"and md.c_goonum=sd.c_goonum and md.c_orseqno=sd.c_seqno),0)) as qty,";
					}else if (colnum_sql[i].trim().equals("c_otherprice")) {//this is price
						// Price: the line's c_costprice unless it is null or 0.0000. In that case
						// the supplier's price is used while its useful life has not passed and a
						// supplier code is set; otherwise the goods reference purchase price is
						// used.
						colnum += "if isnull(sd.c_costprice,'0.0000')='0.0000' then " +
								"(select if(isnull(spd1.c_usefullife,'3000-01-01')>='" + oprTim+ 
								"' and isnull(spd1.c_splcod,'')!='') then spd1.c_price else gd.c_refpurpri endif " +
								" from tba_goocod as gd,tba_splgoocod as spd1" +
								" where sd." + "c_goonum = gd.c_goonum and gd.c_goonum *= spd1.c_goonum " +
								" and spd1.c_splcod = '" + Utils.pasteStr(splnum) + "') else " +
								"sd.c_costprice endif as otherprice,";
					}else if (colnum_sql[i].trim().equals("c_amt")) {//this is totalamt
						// The amount multiplies the otherqty and otherprice aliases, so it depends
						// on those two columns being requested as well.
						colnum += "Cast((isnull(otherqty,0))*isnull(otherprice,0) as float) as amt," ;
					}else if (colnum_sql[i].trim().equals("c_pcs")) {//this is pcs
						// The package count rounds otherqty / packsize up: 24 / 10 = 2.4 rounds to
						// 2, which is below 2.4, so the result is 3; 20 / 10 gives exactly 2. A
						// missing or zero pack size gives 0.
						colnum += "Cast(if(isnull(sd.c_packsize,0))=0 then '0' else if " +
								"round((isnull(otherqty,0)/sd.c_packsize),0) < isnull((isnull(otherqty,0)/sd.c_packsize),0) " +
								"then round((isnull(otherqty,0)/sd.c_packsize),0)+1 else " +
								"round((isnull(otherqty,0)/sd.c_packsize),0) endif endif as int) as pcs," ;
					}else if (colnum_sql[i].trim().equals("c_percubage")) {//this is cubage
						// Unit volume multiplies c_ex2, c_ex3 and c_ex4 and divides by 1,000,000,
						// so 50 x 40 x 30 gives 0.06.
						colnum += "Cast((isnull(sd.c_ex2,0))*isnull(sd.c_ex3,0)*" +
								"isnull(sd.c_ex4,0) as float)/1000000 as percubage," ;
					}else if (colnum_sql[i].trim().equals("c_grossweight")) {//this is gw
						// Gross and net weights multiply the pcs alias by the weight per package.
						colnum += "Cast((isnull(pcs,0))*isnull(sd.c_perGW,0) as float)" +
								" as grossweight," ;//数量是pcs
					}else if (colnum_sql[i].trim().equals("c_netweight")) {//this is nw
						colnum += "Cast((isnull(pcs,0))*isnull(sd.c_perNW,0) as float) as netweight," ;
					} else {
						// Every other column is read directly from the contract line.
						colnum += "sd." + colnum_sql[i] + ",";
					}
				}
			}
			if (colnum.lastIndexOf(",") != -1) {
				colnum = colnum.substring(0, colnum.lastIndexOf(","));
			}
			String seqno = "";
			String goonumV = "";
			// When goods codes are given, the seqnos at the same positions are collected without
			// duplicates into a quoted list: 3,5,3 gives '3','5'. The loop length is the number of
			// goods codes, and each step reads the seqno at that same index.
			if (goonums != null && !goonums.equals("")){
				String[] seqnoVec = seqnos.split(",");
				String[] songooflgVec = songooflgs.split(",");
				String[] goonumVec = goonums.split(",");
				for (int i=0;i<goonumVec.length;i++){
					if (seqno.indexOf("'"+seqnoVec[i].replace("'","''")+"'") == -1){
								seqno += "'"+seqnoVec[i].replace("'","''")+"',";
					}
				}
				if (seqno.length()>0){
					seqno = seqno.substring(0,seqno.length()-1);
				}
				if (goonumV.length()>0){
					goonumV = goonumV.substring(0,goonumV.length()-1);
				}
			}
			// several contracts come as one comma-separated string
			String contractnums = "'" + Utils.pasteStr(contractnum).replace(",", "','") + "'";
			// sql1 selects the contract lines whose open quantity, computed as above, is above
			// zero; fully sold lines are left out.
			String sql1 = "select sd.c_seqno "+
					" from tbt_importd as sd "+
					" where sd.c_contractnum in ("+ contractnums + ") "+
					"and (isnull(sd.c_otherqty,0)-"+
					"isnull((select sum(isnull(md.c_otherqty,0)) " +
					"from tbt_saled md where md.c_mununum in " +
					"(select c_manunum from tbt_saleh " +
					"where c_contractnum=sd.c_contractnum and c_status in('1','2','5','6','7','8','9')) and md.c_mununum <> '"+Utils.pasteStr(manunum)+"' " +
					"and md.c_goonum=sd.c_goonum and md.c_orseqno=sd.c_seqno),0))>0 ";
			// 取得合同信息
			// tba_splgoocod 的关联字段是c_splcod
			if (flg.equals("Y")){
				// Both selects order by c_seqno, so rows come back in contract line order.
				strSql = "select "+colnum+" from tbt_importd as sd,tba_splgoocod as spd where sd.c_contractnum in ("+
					contractnums + ") "  +
							" and spd.c_splcod = '" + Utils.pasteStr(splnum) + 
							"' and sd.c_goonum *= spd.c_goonum and sd.c_seqno in ("+sql1+")"+(seqno.equals("")?"":" and sd.c_seqno in ("+seqno+")")+" order by sd.c_seqno";
			}else{
				strSql = "select "+colnum+" from tbt_importd as sd  " +
								"where sd.c_contractnum in ("+ contractnums + ") "+
								" and sd.c_seqno in ("+sql1+")"+(seqno.equals("")?"":" and sd.c_seqno in ("+seqno+")")+" order by sd.c_seqno";
			}
			// The read width is one more than the column count, for the leading c_seqno.
			al_Tmp = dbManipulation.execSQL(strSql, colnum_sql.length + 1);
			Iterator it = al_Tmp.iterator();
			ArrayList al_Tmp3 = new ArrayList();
			String ysxl = "";
			String goonum = "";
			String ysseqno = "";
			String ysqtys = "";
			String ys_tmp = "";
			String qty_tmp = "";
			while (it.hasNext()) {
				al_Tmp2 = (ArrayList) it.next();
				String strTmp = "";
				// The row's c_seqno becomes the first entry, followed by an empty second entry
				// that the grid writes under c_songooflg.
				ysseqno = al_Tmp2.get(0) == null ? ""
						: al_Tmp2.get(0).toString().trim();
				for (int i = 0; i < colnum_sql.length; i++) {
					if (colnum_sql[i].trim().equals("c_goonum")) {
						goonum = al_Tmp2.get(i+1) == null ? "" : al_Tmp2.get(i+1).toString().trim();
						break;
					}
				}
				ArrayList al_Tmp4 = new ArrayList();
				al_Tmp4.add(ysseqno);
				al_Tmp4.add("");
				for (int i = 0; i < colnum_sql.length; i++) {
					strTmp = al_Tmp2.get(i+1) == null ? "" : al_Tmp2.get(i+1).toString().trim();

					// 金额的处理
				       if (colnum_sql[i].trim().equals("c_costamt") ||
					colnum_sql[i].trim().equals("c_otherprice")) {
					    // Price values that are empty or read as OE-8 are treated as zero before
					    // scaling.
					    if (strTmp==null||strTmp.equals("")||strTmp.equals("OE-8")) strTmp = "0.00";
						strTmp = Utils.specialChar(strTmp);
						java.math.BigDecimal bigcost = new java.math.BigDecimal(
								strTmp);
						bigcost = bigcost.setScale(precision1,BigDecimal.ROUND_HALF_DOWN);
						al_Tmp4.add(bigcost);
						continue;
					}
					// 合同数量 用数量保留小数处理之
					else if(colnum_sql[i].trim().equals("c_otherqty") ||
							colnum_sql[i].trim().equals("c_qty") ||
							colnum_sql[i].trim().equals("c_packsize")) {
						// Quantities are scaled to ITEMQTYDECDIGITS with HALF_DOWN rounding.
						if (strTmp==null||strTmp.equals("")) strTmp = "0.00";
						strTmp = Utils.specialChar(strTmp);
						java.math.BigDecimal bigqty = new java.math.BigDecimal(strTmp);
						bigqty = bigqty.setScale(qtydecd1,BigDecimal.ROUND_HALF_DOWN);
						al_Tmp4.add(bigqty);
						continue;
						}

					else{
						// All other values pass through Utils.specialReal before being stored in
						// the row.
						al_Tmp4.add(Utils.specialReal(strTmp));
					}
				}
				vct.add(al_Tmp4);
				count++;
			}
		} catch (Exception ex) {
			System.out.println("ManuSesBean-->getOneContractedForT0115-->strSql=" +
					strSql);
			log.writeLog("ERROR", "", "", "ManuSesBean", "getOneContractedForT0115"
					, ex.getMessage());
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
	 * 销售出库单作废处理 
	 * @param dbURL 数据库名
	 * @param modID 作废修改人
	 * @param inStrNum 销售出库单号
	 */
	public void doCancel(String dbURL, String inStrNum,String modID) {

		// Cancels an order by setting c_status to 0, then recomputes the contract's sold
		// quantities. Status 0 is not among the counted statuses, so the order's quantities become
		// open on the contract again. A blank tenant falls back to DBA, which is also used as the
		// table owner prefix.
		DBManipulation1 dbManipulation = null;
		String strSql = "";

		try {
			if (dbURL == null || dbURL.trim().equals("")) {
				dbURL = "DBA";
			}
			if(modID==null){
				modID="";
			}
			else{
				modID=modID.trim();
			}
			dbManipulation = new DBManipulation1("usr", dbURL);
			//同时把状态清为'0'
			strSql = "update " + dbURL + ".tbt_saleh set c_status='0'"+
				" where c_manunum='" + Utils.pasteStr(inStrNum) + "'";
			dbManipulation.execUpdate(strSql);
			// Must run after the status update, or the cancelled order would still be counted.
			updSalecontractOnqtyForT0115(dbURL,inStrNum);

		} catch (Exception ex) {
			System.out.println("Manufacture-->doCancel-->strSql=" + strSql);
			log.writeLog("ERROR", "", "", "Manufacture", "doCancel()", ex
					.getMessage());
			throw new EJBException(ex.getMessage());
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
	 * 检查销售出库单明细中销售数量是否不小于在途数量
	 * @param tenantID 租户ID
	 * @param manunum 销售出库单号
	 * @return 销售数量不小于在途数量的商品编号
	 */
public Vector chkDnum(String tenantID, String manunum) {
		// Returns the goods codes of the order's detail rows whose c_saleqty is at least their
		// c_otherqty; null or empty values count as 0. Example: 5 and 5 is included, while 4
		// against 5 is not. Any read or parse error is logged and rethrown as EJBException.
		DBManipulation1 dbManipulation = null;
		ArrayList al_Tmp = new ArrayList();
		ArrayList al_Tmp2 = new ArrayList();
		String strSql = "";
		String goonum = "";
	    double onqty = 0.000D;
	    double otherQty = 0.000D;
	    Vector vector = new Vector();
	    try {
	    		dbManipulation = new DBManipulation1("usr" + tenantID);
				strSql = "select c_goonum,c_saleqty,c_otherqty from tbt_saled " +
						" where c_mununum = '" + Utils.pasteStr(manunum) + "'";
				al_Tmp = dbManipulation.execSQL(strSql, 3);
				Iterator it = al_Tmp.iterator();
				while (it.hasNext()) {
					al_Tmp2 = (ArrayList)(ArrayList)it.next();
					if ( !"".equals(al_Tmp2.get(0)) && al_Tmp2.get(0) != null) {
						goonum = (String) al_Tmp2.get(0);
					} else {
						goonum = "";
					}
					if ( !"".equals(al_Tmp2.get(1)) && al_Tmp2.get(1) != null) {
						onqty = Double.parseDouble((String) al_Tmp2.get(1));
					} else {
						onqty = 0.0D;
					}
					if ( !"".equals(al_Tmp2.get(2)) && al_Tmp2.get(2) != null) {
						otherQty = Double.parseDouble((String) al_Tmp2.get(2));
					} else {
						otherQty = 0.0D;
					}
					if ( (onqty >= otherQty)) {
						vector.add(goonum);
					}
				}
	        }catch (Exception ex) {
	            System.out.println("strSql=" + strSql);
	            log.writeLog("ERROR","","","ManuSesBean","chkDnum()", ex.getMessage());
	            String error = ExceptionHandle.exceptionHandle(3, ex.getMessage());
	            throw new EJBException(error);
	            
	        }finally {
	            try {
	                dbManipulation.disConnect();
	            } catch (Exception e) {
	            }
	        }
			return vector;
	}


    public StringBuffer getListManuForXML(String tenantID,
            String usr_id,
            String usrnam,
            String opernum,
            String mod_id,
            String bdate,
            String edate,
            String splnam,
            String splnum,
            String helpmark,
            String stat,
            String contractnum,
            int pageCount,
            int pageIndex,
            String colid,
            String strorder)
    {
    	// Builds the order list page: permission flags in setting, a grid1 head from the Sale_desk
    	// template, and one page of the orders the user may see. Visibility, search text, status,
    	// contract and date range become a where clause handed to getListManu, which also returns
    	// the total count used for paging.
    	StringBuffer strXML = new StringBuffer("");
    	StringBuffer strXMLTMP = new StringBuffer("");

        tenantID = Utils.getTenantID(tenantID);
        usr_id = Utils.nullToSpace(usr_id);
        mod_id = Utils.nullToDefault(mod_id,"Sale");
        splnam  = Utils.nullToSpace(splnam);
        splnum = Utils.nullToSpace(splnum);
        // The customer name and help text go through pasteStr before they are placed in LIKE
        // patterns.
        splnam = Utils.pasteStr(splnam);
        helpmark = Utils.nullToSpace(helpmark);
        helpmark = Utils.pasteStr(helpmark);
        stat = Utils.nullToSpace(stat);
        contractnum = Utils.nullToSpace(contractnum);
        colid = Utils.nullToSpace(colid);
        strorder = Utils.nullToSpace(strorder);
        usrnam = Utils.nullToSpace(usrnam);
        opernum = Utils.nullToSpace(opernum);
      
        String strwhere = "";
        String[] colnum_sql = null;
        Map hm = new HashMap(); //存储查询时返回的相关信息

        // bdate edate default
        bdate = (bdate == null) ? "" : bdate.trim();
		// Without a start date the range runs from 365 days ago to 90 days ahead, at 86,400,000 ms
		// per day, and any edate passed in is replaced. With a start date, edate is used exactly
		// as passed.
		if (bdate.equals(""))
		{
			Date date = new Date();
		    long end = date.getTime();
	        Date dateEnd = new Date(end+86400000L*90);   
	        SimpleDateFormat ffEnd= new SimpleDateFormat("yyyy-MM-dd");
	        edate = ffEnd.format(dateEnd);
	        Date dates = new Date(end-86400000L*365);    
			 SimpleDateFormat ffs= new SimpleDateFormat("yyyy-MM-dd");
	        bdate= ffs.format(dates);
		}
        try{
        	 List usrLst = new ArrayList(usrPrmSesEJB.getUsrLstActive(tenantID));
        	/**
			 * 外贸或者管理员相关设置
			 */
			  String salesfollowbillfalg=optSesEJB.getOptVal(tenantID, "SALESFOLLOWBILL");
			 salesfollowbillfalg= Utils.nullToDefault(salesfollowbillfalg,"N");
   
			String flag = "N";
			// Membership in watalltrk only sets flag, which is sent to the client.
			Vector vv = (Vector)usrPrmSesEJB.getSubPrmGrpOrUsrDtl(tenantID,"watalltrk",new Character('U'));
			for(int h = 0;h<vv.size();h++)
			{
				if(vv.get(h).toString().trim().equals(usr_id))
				{
					flag = "Y";
					break; 
				}
			}
			//采购管理员
	 		String splcontrolflag = "N";
	 		Vector v = (Vector)usrPrmSesEJB.getSubPrmGrpOrUsrDtl(tenantID,"splcontroller",new Character('U'));
			for(int h = 0;h<v.size();h++)
			{
				if(v.get(h).toString().trim().equals(usr_id))
				{
					splcontrolflag = "Y";
					break; 
				}
			}
	 		// PURADMINMODE T limits users to their own orders; M enables visibility by department.
	 		String dptadminfalg =optSesEJB.getOptVal(tenantID, "PURADMINMODE");
	 		dptadminfalg= Utils.nullToSpace(dptadminfalg);
        	String amtflag=usrPrmSesEJB.getOneModprm(usr_id,"Sale","c_amt");/** 查询合同是否显示**/
			amtflag=Utils.nullToSpace(amtflag);
			HashMap hmDptcod = new HashMap();
			ArrayList alDptcod = new ArrayList();
			String dptcod = "";
			if(dptadminfalg.equals("M")){
				hmDptcod = entUsrSes.getDptmanager(tenantID,usrnam);
				alDptcod = (ArrayList)hmDptcod.get("Record");	
			}
			
			String stfnumS = "''";
			String stfnamS = "''";
			
        	Vector vectorModprm = null;
            // Module permission positions used: 0 add, 2 department view, 3 department delete, 4
            // update, 5 view all, 6 delete.
            vectorModprm = usrPrmSesEJB.getModprm(usr_id,"Sale",tenantID);
            
            String isDsp = "";//外贸权限
            String isDspdpt = "";//部门权限
            String isAdd = "";
            String isDeldpt = "";
            String isDel = "";
            String isUpd = "";
            
            if(vectorModprm.size()>0 && vectorModprm!=null){
            	isDsp = vectorModprm.get(5).toString();
            	isDsp = Utils.nullToSpace(isDsp);
            	isUpd = vectorModprm.get(4).toString();
            	isUpd = Utils.nullToSpace(isUpd);
            	isAdd = vectorModprm.get(0).toString();
            	isAdd =Utils.nullToSpace(isAdd);
            	isDel = vectorModprm.get(6).toString();
            	isDel = Utils.nullToSpace(isDel);
            	isDspdpt = vectorModprm.get(2).toString();
            	isDspdpt =Utils.nullToSpace(isDspdpt);
            	isDeldpt = vectorModprm.get(3).toString();
            	isDeldpt = Utils.nullToSpace(isDeldpt);
            }
			
			// Visibility: splcontroller members and users with view-all see every order. Otherwise
			// mode T, or mode M with no managed department and no department view, limits rows to
			// orders the user created (by name) or follows (by staff number). Mode M with managed
			// departments or department view widens this to the staff of those departments.
			if(!"Y".equals(splcontrolflag) //不是内销管理员
				&&!isDsp.equals("T")) //没有查看所有的权限
			{
				if("T".equals(dptadminfalg)||//员工级别
					"M".equals(dptadminfalg) && alDptcod.size()==0&&!isDspdpt.equals("T"))//部门级别，没有负责部门
				{
					strwhere+=" and (mh.c_operator='"+Utils.pasteStr(usrnam)+"' or mh.c_followman = '"+Utils.pasteStr(opernum)+"' )";
				}else if("M".equals(dptadminfalg)&&alDptcod.size()>0||"M".equals(dptadminfalg)&&isDspdpt.equals("T"))//部门级别，负责部门
				{
					for(int i = 0;i<alDptcod.size();i++)
					{
						
						// For each managed department the staff numbers and names are added to
						// quoted lists; a department with no staff adds nothing.
						String str = entUsrSes.getStfnum(((ArrayList)alDptcod.get(i)).get(0).toString().trim());
						if(!str.trim().equals("")){
							stfnumS = stfnumS+","+str;
							stfnamS += ","+entUsrSes.getStfnam((((ArrayList)alDptcod.get(i)).get(0).toString().trim()),usrLst);
						}
						
						// Without department view the user is added to both lists when not already
						// found, so their own orders stay visible.
						int nI =  stfnumS.indexOf(opernum);
						if(!isDspdpt.equals("T")&&nI==-1){
							stfnumS+=","+"'"+Utils.pasteStr(opernum)+"'";
							stfnamS+=","+"'"+Utils.pasteStr(usrnam)+"'";
						}
					}
					//如果 有管理部门权限=T  将此部门 加入到  stfnumS中
					if(isDspdpt.equals("T")){
			     		 // With department view the staff of the user's own department are added
			     		 // as well.
			     		 Vector vectorDptcod = null;
			     		if(dptadminfalg.equals("M")){
			     			vectorDptcod = (Vector)entUsrSes.getDptNumAndNamViaStfNum(tenantID,opernum);
				     		if(vectorDptcod != null && vectorDptcod.size() > 0)
					     		dptcod = (String)vectorDptcod.get(0);
				     	dptcod = Utils.nullToSpace(dptcod);
			     		}
			     		//保存  dptcod 对应的员工编号  到stfnumS中
			     		if("M".equals(dptadminfalg)&&!dptcod.equals("")){
			     			stfnumS+=","+entUsrSes.getStfnum(dptcod);
			     			stfnamS+=","+entUsrSes.getStfnam(dptcod,usrLst);
			     		}
				     }
					// Orders match when the creator's name is in the name list or the follower's
					// number is in the number list.
					strwhere+=" and (mh.c_operator in ("+stfnamS
								+") or mh.c_followman in ("+stfnumS+") )";
				}
				
			
			}

			// A customer-name search filters with a case-insensitive LIKE on s.c_gesnam; otherwise
			// an outer-join condition on the contract number is appended instead.
			if (!"".equals(splnam))
	            strwhere += " and lower(isnull(s.c_gesnam,'')) like lower('%"+splnam+"%')";
			else
			strwhere+=" and mh.c_contractnum*=sh.c_contractnum";
	        
		    // An explicit status filters on that status; otherwise the list shows statuses 1, 2,
		    // 5, 6, 7, 8 and 9, leaving cancelled (0) orders out.
		    if (!"".equals(stat))
				strwhere += "  and mh.c_status='" + Utils.pasteStr(stat) + "'";
			else
				strwhere += "  and mh.c_status in('1','2','5','6','7','8','9')";
		    
		    if (!contractnum.equals(""))
				strwhere += " and mh.c_contractnum = '" + Utils.pasteStr(contractnum) + "'";
            
			// The help text searches the order number, contract number, ex7, ex8 and delivery
			// address.
			if (!helpmark.equals("")) {
				strwhere += " and (mh.c_manunum like '%"+Utils.pasteStr(helpmark)+"%'"
                            + " or mh.c_contractnum like '%"+Utils.pasteStr(helpmark)+"%'"
                            + " or mh.c_ex7 like '%"+Utils.pasteStr(helpmark)+"%'"
                            + " or mh.c_ex8 like '%"+Utils.pasteStr(helpmark)+"%'"
							+ " or mh.c_deladd like '%"+Utils.pasteStr(helpmark)+"%')";
			}
			// Orders match when the bill date or the leave date falls in the range, or when the
			// bill date is 1900-01-01.
			strwhere += " and (mh.c_billdate between '" + Utils.pasteStr(bdate) + "' and '" + Utils.pasteStr(edate) +"' or mh.c_billdate = '1900-01-01' or mh.c_leavedate between '" + Utils.pasteStr(bdate) + "' and '" + Utils.pasteStr(edate) + "')";
            String optValue = optSesEJB.getOptUsrSet(tenantID,usr_id,"ROWPERDEFAULTPAG");
            optValue = Utils.nullToDefault(optValue,"20");
			String optValue2 = optSesEJB.getOptUsrSet(tenantID,usr_id,"ROWPERPAG");
	            optValue2 =  Utils.nullToDefault(optValue2,"5;10;20;50;100");

	            // If the default page size is not one of the offered sizes, the first offered size
	            // is used: a default of 30 with the list 5;10;20 gives 5.
	            StringTokenizer stToken2 = new StringTokenizer(optValue2,";");
	            ArrayList al1 = new ArrayList();
	            while( stToken2.hasMoreTokens() )
	               	al1.add(stToken2.nextToken());
	           	int Pflag = 0;
	            for (int k=0;k<al1.size();k++){
	            	if ( al1.get(k).toString().trim().equals(optValue) ){
	            		Pflag = 1;
	            		break;
	            	}
	            }
		    	if(Pflag==0){ stToken2 = new StringTokenizer(optValue2,";");
		    	 optValue = stToken2.nextToken(); }

			String interClose = optSesEJB.getOptVal(tenantID, "INTERFACECLOSED");
	        interClose = Utils.nullToDefault(interClose, "N");

		    String sysflag = "N";
			Vector vt = (Vector)usrPrmSesEJB.getSubPrmGrpOrUsrDtl(tenantID,"systemadmin",new Character('U'));
			for(int h = 0;h<vt.size();h++)
			{
				if(vt.get(h).toString().trim().equals(usr_id))
				{
					sysflag = "Y";
					break;
				}
			}
            ArrayList arraylist = new ArrayList();
            // Sale_desk columns become qualified select expressions: customer columns use s., the
            // contract's c_splnam uses sh., the follower becomes the staff name st.c_stfnam, the
            // two dates are formatted as YYYY-MM-DD with aliases, and everything else uses mh.
            arraylist=modSes.getColPrpViaModNum(tenantID,"Sale_desk","c_qryord");//清单表排序

            String c_colnum = "";
            String c_coldftnam = "";
            String c_colcurnam = "";
            String c_dsplbl = "";
            String c_inputtyp = "";
            String c_datatyp = "";
            String c_editflg = "";
            String c_length = "";
            String c_colenam = "";
            String language = optSesEJB.getOptUsrSet(tenantID,usr_id,"LANGUAGEFLG");
			language = Utils.nullToDefault(language,"zh-cn");
            // Module T0110 reserves one extra slot, filled with mh.c_ex5 after the loop; it is
            // read but has no header column.
            if(mod_id.equals("T0110"))
            	colnum_sql = new String[arraylist.size()+1];
            else
            	colnum_sql = new String[arraylist.size()];
            for (int i=0;i<arraylist.size();i++){
            	c_colnum = (((ArrayList)arraylist.get(i)).get(12)==null)?"":((ArrayList)arraylist.get(i)).get(12).toString().trim();
                c_coldftnam = (((ArrayList)arraylist.get(i)).get(1)==null)?"":((ArrayList)arraylist.get(i)).get(1).toString().trim();
                c_colcurnam = (((ArrayList)arraylist.get(i)).get(2)==null)?"":((ArrayList)arraylist.get(i)).get(2).toString().trim();
                c_colenam = (((ArrayList)arraylist.get(i)).get(21)==null)?"":((ArrayList)arraylist.get(i)).get(21).toString().trim();
                c_dsplbl = (((ArrayList)arraylist.get(i)).get(3)==null)?"":((ArrayList)arraylist.get(i)).get(3).toString().trim();
                c_inputtyp = (((ArrayList)arraylist.get(i)).get(15)==null)?"":((ArrayList)arraylist.get(i)).get(15).toString().trim();
                c_datatyp = (((ArrayList)arraylist.get(i)).get(16)==null)?"":((ArrayList)arraylist.get(i)).get(16).toString().trim();
                c_editflg = (((ArrayList)arraylist.get(i)).get(17)==null)?"":((ArrayList)arraylist.get(i)).get(17).toString().trim();
                c_length =  (((ArrayList)arraylist.get(i)).get(18)==null)?"120":((ArrayList)arraylist.get(i)).get(18).toString().trim();
                
                if(c_length.equals("")) c_length="120";
                // c_gesnam also gets width * so it fills the remaining grid width.
                if(c_colnum.equals("c_gesnam"))
                {
                	c_length="*";
                	colnum_sql[i] = "s."+c_colnum;
                }
                else if(c_colnum.equals("c_leavedate"))
                	colnum_sql[i] = "DATEFORMAT(mh.c_leavedate,'YYYY-MM-DD') as leavedate";
                else if(c_colnum.equals("c_shipdate"))
                	colnum_sql[i] = "DATEFORMAT(mh.c_shipdate,'YYYY-MM-DD') as shipdate";
                else if(c_colnum.equals("c_splnam"))
                	colnum_sql[i] = "sh."+c_colnum;
                else if(c_colnum.equals("c_followman"))
                	colnum_sql[i] = "st.c_stfnam";
                else if(c_colnum.equals("c_gesnum"))
                	colnum_sql[i] = "s."+c_colnum;
                else
                	colnum_sql[i] = "mh."+c_colnum;
                
                if(c_dsplbl.equals("Y"))
                	c_dsplbl="false";
                else
                	c_dsplbl="true";
                // Without amount permission only the amount column is forced hidden in the list.
                if(!amtflag.equals("T")&&c_colnum.equals("c_amt"))
		         	c_dsplbl = "true";
                    
                if(language.equals("en-us") && !c_colenam.equals(""))
					c_colcurnam = c_colenam;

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
                }else
                	c_inputtyp = "ro";

                
                
                if(c_datatyp.equals("C"))
					c_datatyp = "str";
				else if(c_datatyp.equals("N"))
					c_datatyp = "int";
				else
					c_datatyp = "str";
                
                strXMLTMP.append("<column id=\""+c_colnum+"\" hideFlag=\""+
						  		c_dsplbl+"\" type=\""+c_inputtyp+"\" sort=\""+
						  		c_datatyp+"\" width=\""+
								c_length+"\">"+
								Utils.specialCharForXml(c_colcurnam.equals("") ? c_coldftnam : c_colcurnam)+"</column>") ;
				
			}
            if(mod_id.equals("T0110"))
            	colnum_sql[colnum_sql.length-1] = "mh.c_ex5";
            // A page count of 0 from the client falls back to the page size chosen above.
            if(pageCount==0)
				pageCount = Integer.parseInt(optValue);
            hm =  getListManu(tenantID,
						    mod_id,
						    colnum_sql,
						    strwhere,
						    pageCount,
						    pageIndex,
						    colid,
						    strorder);
            
            int cnt = 0;
			// allCount is the full number of matching orders, not only the rows on this page.
			cnt = Integer.parseInt((String) hm.get("allCount"));
			
			strXML.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
            strXML.append("<root>");
            strXML.append("<metadata category=\"page\">");
            strXML.append("<item name=\"title\">内销合同</item>");
            strXML.append("</metadata>");
            strXML.append("<setting>");
            strXML.append("<item name=\"dptadminfalg\">"+dptadminfalg+"</item>");
            strXML.append("<item name=\"isDsp\">"+isDsp+"</item>");
            strXML.append("<item name=\"isDspdpt\">"+isDspdpt+"</item>");
            strXML.append("<item name=\"isAdd\">"+isAdd+"</item>");
            strXML.append("<item name=\"isDel\">"+isDel+"</item>");
            strXML.append("<item name=\"isDeldpt\">"+isDeldpt+"</item>");
            strXML.append("<item name=\"splcontrolflag\">"+splcontrolflag+"</item>");
            strXML.append("<item name=\"alDptcodSIZE\">"+alDptcod.size()+"</item>");
            strXML.append("<item name=\"salesfollowbillfalg\">"+salesfollowbillfalg+"</item>");
            strXML.append("<item name=\"pageCount\">"+pageCount+"</item>");
            strXML.append("<item name=\"pageCountList\">"+optValue2+"</item>");
            strXML.append("<item name=\"allCount\">"+cnt+"</item>");
            strXML.append("<item name=\"interClose\">"+interClose+"</item>");
            strXML.append("<item name=\"sysflag\">"+sysflag+"</item>");
            strXML.append("<item name=\"flag\">"+flag+"</item>");
            strXML.append("</setting>");
            strXML.append("<metadata category=\"form\">");
            strXML.append("</metadata>");
            strXML.append("<metadata category=\"grid\">");
            strXML.append("<rows name=\"grid1\">");
            strXML.append("<head>");
            
            // The checkbox column appears when the user may delete, update or add, manages a
            // department in mode M, or belongs to splcontroller; each row repeats the same test so
            // its cells line up with the head.
            if(isDel.equals("T")||
            		"Y".equals(splcontrolflag) || //采购管理员
            		("M".equals(dptadminfalg)&&alDptcod.size()>0)||//分管部门权限
            		isUpd.equals("T")||isAdd.equals("T"))
            {
            	if(language.equals("en-us"))
	            	strXML.append("<column type=\"ch\" id=\"chk\" align=\"center\" sort=\"na\" width=\"50\">choose</column>");
	            else
	            	strXML.append("<column type=\"ch\" id=\"chk\" align=\"center\" sort=\"na\" width=\"50\">选择</column>");
            	
            
            }
            strXML.append(strXMLTMP);
            if(language.equals("en-us"))
            	strXML.append("<column id=\"opendetail\" hideFlag=\"false\" type=\"imgbtn\" sort=\"na\" width=\"50\">edit</column>");
            else
            	strXML.append("<column id=\"opendetail\" hideFlag=\"false\" type=\"imgbtn\" sort=\"na\" width=\"50\">编辑</column>");
            
            
            
            
            strXML.append("<settings><colwidth>px</colwidth></settings>");
            strXML.append("</head>");
          //转换
            if(colnum_sql!=null){
                Vector vcd = null ;
                if(hm!=null)
                    vcd = (Vector)hm.get("vct");
                if(vcd!=null){
                    for(int i=0 ;i<vcd.size();i++){
                        ArrayList al = (ArrayList)vcd.get(i); //Row Arraylist
                        if(al!=null){ //有票单记录
	                        	// Each row list starts with the order number, used as the row id
	                        	// and in the edit link; column values start at index 1.
	                        	strXML.append("<row id=\""+Utils.replaceCharForXml(al.get(0).toString().trim())+"\">");
							//判断 是否 显示选择框   查看=T
	                        	if(isDel.equals("T")||
	                        		"Y".equals(splcontrolflag) || //采购管理员
	                        		("M".equals(dptadminfalg)&&alDptcod.size()>0)||//分管部门权限
	                        		isUpd.equals("T")||isAdd.equals("T"))
	                        		strXML.append("<cell>0</cell>");
		                        int num = al.size();
								for(int j= 1 ;j<num;j++){
									strXML.append("<cell>"+Utils.specialCharForXml((al.get(j)== null
		                                    ? ""
		                                    : al.get(j).toString().trim()))+"</cell>");
									}
								// The English layout adds a processing-information link cell
								// before the edit cell.
								if(language.equals("en-us")){
									strXML.append("<cell>"+Utils.specialCharForXml("../image/edit.gif^Processing information^^^openT0115ApproveSchedule(\""+al.get(0).toString().trim()+"\")")+"</cell>");
									strXML.append("<cell>"+Utils.specialCharForXml("../image/edit.gif^edit^^^opendetail(\""+al.get(0).toString().trim()+"\")")+"</cell>");
								}else{
									strXML.append("<cell>"+Utils.specialCharForXml("../image/edit.gif^编辑^^^opendetail(\""+al.get(0).toString().trim()+"\")")+"</cell>");
									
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
        	System.out.println("ERROR-->ManuSesBean-->getListManuForXML:"+strXML);
        	log.writeLog("ERROR", "", "","ManuSesBean", "getListManuForXML",e.getMessage());
        	throw new EJBException(e.getMessage());
        }

        return strXML;

    }


	
/**
 * Runs the list query on a scrollable result set, skips to the requested page, collects at most
 * pageCount rows, then moves to the last row so allCount reports the full match count. Each row
 * list starts with the c_manunum value, followed by all column values, with c_status codes turned
 * into labels.
 */
private Map getListManu(String tenantID,String modNum,
		                    String[] colnum_sql,String strwhere,
                            int pageCount,int pageIndex,String colid,String strorder){
    	Map hm = new HashMap();
    	tenantID = Utils.getTenantID(tenantID);
		// An empty where clause becomes and 1=1, since the base query appends strwhere directly
		// after its own conditions.
		strwhere = Utils.nullToDefault(strwhere," and 1=1");
		int count=0;
		Connection connUsr=null;
		Statement st=null;
		ResultSet rs=null;
		Vector vct = new Vector();
		ArrayList al_Tmp1 = new ArrayList();
		String strSql="";
		String colnum = "";
		colid = Utils.nullToSpace(colid);
		strorder = Utils.nullToSpace(strorder);
		String c_billtype="S";
        try{
        	connUsr = manager.getConnection("usr",tenantID);
			if(colnum_sql!=null){
			   for(int i=0;i<colnum_sql.length;i++){
				   colnum=colnum+colnum_sql[i]+",";
			   }
			}
			if(colnum.lastIndexOf(",")!=-1){
				colnum=colnum.substring(0,colnum.lastIndexOf(","));
			}
			// Sort keys: known names map to their qualified or aliased forms, any other single
			// word is prefixed with mh., and anything else falls back to leave date descending,
			// then order number. Example: c_billdate becomes mh.c_billdate, while "c_billdate
			// desc" contains a space and falls back to the default.
			if(colid!=null && !"".equals(colid)){
				if(colid.equals("c_manunum")){
					colid=" mh.c_manunum";
				}else if(colid.equals("c_leavedate")){
					colid=" leavedate";
				}else if(colid.equals("c_shipdate")){
					colid=" shipdate";
				}else if(colid.equals("c_stfnam")){
					colid=" st.c_stfnam";
				}else if(colid.equals("c_gesnam")){
					colid=" s.c_gesnam";
				}else if(colid.equals("c_gesnum")){
					colid=" s.c_gesnum";
				}else if(colid.equals("c_splnam")){
					colid=" sh.c_splnam";
				}else if(colid.matches("\\w+")){
					colid=" mh."+colid;
				}else{
					colid=" leavedate desc,mh.c_manunum" ;
				}
			}else{
				colid=" leavedate desc,mh.c_manunum" ;
			}
			// des or dsc means descending; anything else, including empty, means ascending. With
			// the default key the suffix applies only to the last key, mh.c_manunum.
			if(strorder!=null && !"".equals(strorder)){
				if(strorder.equals("des") || strorder.equals("dsc")){
					strorder=" desc";
				}else{
					strorder=" asc";
				}
			}else{
				strorder = " asc";
			}
			// The joins tie each order to its contract header (outer), its customer (inner) and
			// its follower's staff row (outer); strwhere starts with and, so it is appended
			// directly.
			strSql="select "+colnum+" from tbt_saleh as mh,tbt_importh as sh,tba_gescod as s,ta_stfcod as st  where mh.c_contractnum*=sh.c_contractnum and mh.c_splnum=s.c_gesnum  and mh.c_followman*=st.c_stfnum "+strwhere+" order by "+colid+strorder;			
        	st=connUsr.createStatement(ResultSet.TYPE_SCROLL_SENSITIVE, ResultSet.CONCUR_READ_ONLY);
			rs=st.executeQuery(strSql);
			// Page offset: with pageCount 20 and pageIndex 3, absolute(40) places the cursor on
			// row 40, so the first next() reads row 41.
			if(pageIndex>1){
				if(pageCount>0){
					rs.absolute(pageCount*(pageIndex-1));
				}
			}
			while (rs.next()){
				String strTmp="";
				// With a pageCount of 0 or less the loop stops before reading any row, while the
				// total count is still returned.
				if(count>=pageCount) break;
				ArrayList al_Tmp3 = new ArrayList();
				// The order number column is located by the expression mh.c_manunum; without it
				// the row's first entry stays empty.
				for(int i=0;i<colnum_sql.length;i++){
						if(colnum_sql[i].trim().equals("mh.c_manunum")){
							strTmp = rs.getString(i+1);
							break;
						}
				}			
				al_Tmp3.add(strTmp);
					for(int i=0;i<colnum_sql.length;i++){				
						strTmp = rs.getString(i+1);

						if("mh.c_status".equals(colnum_sql[i].trim())){
							// Status codes 0, 1 and 2 get fixed labels, any other code gets the
							// same label as 1, and a status that is not numeric throws.
							switch(Integer.parseInt(strTmp)){
								case 0: strTmp = "\u4f5c\u5e9f";
										break;
								case 1: strTmp = "\u5f55\u5165";
										break;
								case 2: strTmp = "\u786e\u8ba4";
										break;
								default:strTmp = "\u5f55\u5165";
										break;
							}
						}
						al_Tmp3.add(strTmp);
					}
				vct.add(al_Tmp3);
				count=count+1;
			}
			// The total comes from the number of the last row; with no rows getRow returns 0.
			rs.last();
			count=rs.getRow();
			rs.close();
			st.close();					
        }catch(Exception e){
           System.out.println("ERROR-->ManuSesBean-->getListManu::strSql="+strSql);
           log.writeLog("ERROR","","","ManuSesBean","getListManu",e.getMessage());
           throw new EJBException(e.getMessage());
        }finally{
		   try{ if(rs!=null) rs.close(); }catch(Exception e){}
		   try{ if(st!=null) st.close(); }catch(Exception e){}
		   try{
                // The connection is returned under the key usr plus tenant; a failure to return it
                // is rethrown as EJBException.
                if(connUsr != null)  manager.freeConnection("usr" + tenantID,connUsr);
		   }catch(Exception e){
                throw new EJBException(e.getMessage());
		   }
		}
		hm.put("vct",vct);
		hm.put("allCount",String.valueOf(count));
		return hm;
    }

/**
 * Deletes an order's header and then its detail rows. Unlike doCancel it does not recompute the
 * contract's sold quantities.
 */
public void delManu(String manunum){
		DBManipulation1 dbManipulation = null;
		String strSql="";
        if(manunum==null) manunum="";
        manunum=manunum.trim();
		try{
			dbManipulation = new DBManipulation1("usr"); 
			manunum = Utils.pasteStr(manunum);
			strSql="delete from tbt_saleh where c_manunum='"+manunum+"'";
			dbManipulation.execUpdate(strSql);
			strSql="delete from tbt_saled where c_mununum='"+manunum+"'";
			dbManipulation.execUpdate(strSql);
		}catch(Exception ex){
			System.out.println("strSql="+strSql);
			log.writeLog("ERROR","","","ManuSesBean","delManu()",ex.getMessage());
			String error=ExceptionHandle.exceptionHandle(3,ex.getMessage());
			throw new EJBException(error);
		}finally{
			try{
				if(dbManipulation	!= null)
					dbManipulation.disConnect();
			}catch(Exception ex){
				System.out.println("ManuSesBean-->delManu():关闭数据库失败");
			}
		}
	}



    /**
     * Builds the list of contracts that can still be turned into orders: setting flags, a grid1
     * head from the Sale_dai template, and one page from getOneListToContract with a link on each
     * row that opens the product selection.
     */
    public StringBuffer getListManuContractForXML(String tenantID, String usr_id, String stfcod, String modNum, int pageCount,
            int pageIndex, String colid, String strorder) {
        StringBuffer strXML = new StringBuffer("");
        StringBuffer strXMLTMP = new StringBuffer("");
        tenantID = Utils.getTenantID(tenantID);
        usr_id = Utils.nullToSpace(usr_id);

        stfcod = Utils.nullToSpace(stfcod);
        modNum = Utils.nullToDefault(modNum, "Sale");

        HashMap hm = null;
        String[] colnum_sql = null;

        try {
            String purflag = "N";
            // Members of watalltrk see every open contract.
            Vector v = ((Vector) usrPrmSesEJB.getSubPrmGrpOrUsrDtl(tenantID, "watalltrk", new Character('U')));
            for (int h = 0; h < v.size(); h++) {
                if (v.get(h).toString().trim().equals(usr_id)) { // 如果是主管
                    purflag = "Y";
                    break;
                }
            }
            // Import module permission positions: 5 view all, 2 department view, 8 amount.
            Vector vectorModprm = usrPrmSesEJB.getModprm(usr_id, "Import", tenantID);
            String isDsp = "";
            String isDspdpt = "";
            String amtflag = "";
            if (vectorModprm.size() > 0 && vectorModprm != null) {
                // 5--Dsp， 2 --Dspdpt 单据部门显示(权限）
                // 8--amtflag，价格权限
                isDsp = vectorModprm.get(5).toString();
                isDsp = Utils.nullToSpace(isDsp);
                isDspdpt = vectorModprm.get(2).toString();
                isDspdpt = (isDspdpt == null) ? "" : isDspdpt;
                amtflag = vectorModprm.get(8).toString();
                amtflag = (amtflag == null) ? "" : amtflag;
            }

            // Sale module position 0 is the add permission.
            Vector vectorModprm2 = usrPrmSesEJB.getModprm(usr_id, "Sale", tenantID);
            String isAdd = "";
            if (vectorModprm2.size() > 0 && vectorModprm2 != null) {
                // 0--add ， 添加合同的功能权限
                isAdd = vectorModprm2.get(0).toString();
                isAdd = Utils.nullToSpace(isAdd);
            }
            String stfnam = "";
            String stfnum = "";
            // Active users come in groups of four: id at i, name at i+1, staff number at i+2; the
            // logged-in user's name and staff number are picked out.
            List usrLst1 = new ArrayList(usrPrmSesEJB.getUsrLstActive(tenantID));
            if (!"".equals(usr_id)) {
                for (int i = 0; i < usrLst1.size(); i = i + 4) {
                    if (((String) usrLst1.get(i + 0)).equals(usr_id)) {
                        stfnam = ((String) usrLst1.get(i + 1)).trim();
                        stfnum = ((String) usrLst1.get(i + 2)).trim();
                        break;
                    }
                }
            }
            String dptadminfalg = optSesEJB.getOptVal(tenantID, "PURADMINMODE"); //是否多部门
            dptadminfalg = Utils.nullToSpace(dptadminfalg);
            HashMap hmDptcod = new HashMap();
            ArrayList alDptcod = new ArrayList();
            if (dptadminfalg.equals("M")) { //多部门管理   dptadminfalg
                //当前部门管理员
                hmDptcod = entUsrSes.getDptmanager(tenantID, stfnam);
                alDptcod = (ArrayList) hmDptcod.get("Record");
            }
            // Y --单据跟踪=参与者or=跟踪人；其他-单据跟踪人=跟踪人
            String salesfollowbillfalg = optSesEJB.getOptVal(tenantID, "SALESFOLLOWBILL");
            salesfollowbillfalg = (salesfollowbillfalg == null) ? "N" : salesfollowbillfalg;
            String stfnumS = "''";
            //将所管理部门所有人找出来 //部门管理员
            String strwhere = "";
            String dptcod = "";
            if ("Y".equals(purflag)) {
                //采购主管
                strwhere = "";

            } else {
                if (isDsp.equals("T")) { //所有权限
                    strwhere = "";
                } else {
                    // Department scope: the staff codes of each managed department are collected
                    // into a quoted list, the user is added when missing unless department view is
                    // set, and with department view the user's own department is added too. Rows
                    // match when the contract's creator is in the list or its follower is the
                    // user.
                    if (("M".equals(dptadminfalg) && alDptcod.size() > 0) || ("M".equals(dptadminfalg) && isDspdpt.equals("T"))) { // 有管理哪个部门

                        for (int i = 0; i < alDptcod.size(); i++) {
                            if (entUsrSes.getStfcode(((ArrayList) alDptcod.get(i)).get(0).toString().trim(), usrLst1) != null) {
                                if (!entUsrSes.getStfcode(((ArrayList) alDptcod.get(i)).get(0).toString().trim(), usrLst1).equals("")) { //剔除空的
                                    stfnumS = stfnumS + "," + entUsrSes.getStfcode(((ArrayList) alDptcod.get(i)).get(0).toString().trim(), usrLst1);
                                }
                            }
                        }

                        int nI = stfnumS.indexOf(usr_id);
                        if ((!isDspdpt.equals("T")) && nI == -1) {
                            stfnumS = stfnumS + "," + "'" + usr_id + "'";
                        }

                        if (isDspdpt.equals("T")) { //单据所属部门

                            Vector vectorDptcod = null;
                            if (dptadminfalg.equals("M")) {
                                vectorDptcod = ((Vector) entUsrSes.getDptNumAndNamViaStfNum(tenantID, stfcod));
                                if (vectorDptcod != null && vectorDptcod.size() > 0) { //当前人所在部门
                                    dptcod = (String) vectorDptcod.get(0);
                                }
                                dptcod = (dptcod == null) ? "" : dptcod;
                            }

                            if (("M".equals(dptadminfalg) && !dptcod.equals(""))) {
                                stfnumS = stfnumS + "," + entUsrSes.getStfcode(dptcod, usrLst1);
                            }
                        }
                        strwhere = "and (sh.c_stfnum in (" + stfnumS + ") or sh.c_followman='" + stfnum + "') ";

                    } else {

                        // Without department scope, SALESFOLLOWBILL Y also shows contracts the
                        // user created; otherwise only contracts the user follows are shown.
                        if (!"Y".equals(salesfollowbillfalg)) {
                            strwhere = "and sh.c_followman='" + stfnum + "'";

                        } else {

                            strwhere = "and (sh.c_stfnum='" + usr_id + "' or sh.c_followman='" + stfnum + "')";
                        }
                    }
                }
            }
            // Page size is resolved as in the order list, falling back to the first offered size.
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

            String interClose = optSesEJB.getOptVal(tenantID, "INTERFACECLOSED");
            interClose = Utils.nullToDefault(interClose, "N");
            String sysflag = "N";

            Vector vt = (Vector) usrPrmSesEJB.getSubPrmGrpOrUsrDtl(tenantID, "systemadmin", new Character('U'));

            for (int h = 0; h < vt.size(); h++) {

                if (vt.get(h).toString().trim().equals(usr_id)) { // 如果是系统管理员

                    sysflag = "Y";

                    break;

                }

            }

            ArrayList arraylist = modSes.getColPrpViaModNum(tenantID, "Sale_dai", "c_qryord"); // 使用读取数据库的方法

            String c_colnum = ""; // 字段名(英文）

            String c_coldftnam = ""; // 字段名（中文）

            String c_colcurnam = ""; // 当前语言的字段名

            String c_dsplbl = ""; // 是否显示

            String c_inputtyp = ""; // 输入的方式

            String c_datatyp = ""; // 数据类型

            String c_editflg = ""; // 是否可编辑

            String c_length = ""; // 字段长度

            String c_colenam = ""; // 字段的英文名

            String language = optSesEJB.getOptUsrSet(tenantID, usr_id, "LANGUAGEFLG");

            language = Utils.nullToDefault(language, "zh-cn");

            // colnum_sql holds the select expression for each Sale_dai template column, in
            // template order.
            colnum_sql = new String[arraylist.size()];
            int ContrNUM = 0;

            for (int i = 0; i < arraylist.size(); i++) { // 遍历集合数组

                c_colnum = ((ArrayList) arraylist.get(i)).get(12) == null ? "" : ((ArrayList) arraylist.get(i)).get(12).toString().trim();

                c_coldftnam = ((ArrayList) arraylist.get(i)).get(1) == null ? "" : ((ArrayList) arraylist.get(i)).get(1).toString().trim();

                c_colcurnam = ((ArrayList) arraylist.get(i)).get(2) == null ? "" : ((ArrayList) arraylist.get(i)).get(2).toString().trim();

                c_colenam = ((ArrayList) arraylist.get(i)).get(21) == null ? "" : ((ArrayList) arraylist.get(i)).get(21).toString().trim();

                c_dsplbl = ((ArrayList) arraylist.get(i)).get(3) == null ? "" : ((ArrayList) arraylist.get(i)).get(3).toString().trim();

                c_inputtyp = ((ArrayList) arraylist.get(i)).get(15) == null ? "" : ((ArrayList) arraylist.get(i)).get(15).toString().trim();

                c_datatyp = ((ArrayList) arraylist.get(i)).get(16) == null ? "" : ((ArrayList) arraylist.get(i)).get(16).toString().trim();

                c_editflg = ((ArrayList) arraylist.get(i)).get(17) == null ? "" : ((ArrayList) arraylist.get(i)).get(17).toString().trim();

                c_length = ((ArrayList) arraylist.get(i)).get(18) == null ? "120" : ((ArrayList) arraylist.get(i)).get(18).toString().trim();

                if (c_length.equals("")) {

                    c_length = "120";
                }

                // Columns are qualified with sh.; c_splnam fills the remaining width, and the two
                // date columns are formatted as YYYY-MM-DD with the aliases subdate and shipdate
                // that the default sort uses.
                if (c_colnum.equals("c_splnam")) {

                    c_length = "*";
                    colnum_sql[i] = "sh.c_splnam";

                } else if (c_colnum.equals("c_subdate")) {

                    colnum_sql[i] = "DATEFORMAT(sh.c_subdate,'YYYY-MM-DD') as subdate";

                } else if (c_colnum.equals("c_shipdate")) {

                    colnum_sql[i] = "DATEFORMAT(sh.c_shipdate,'YYYY-MM-DD') as shipdate";

                } else {

                    colnum_sql[i] = "sh." + c_colnum;

                }

                if (c_dsplbl.equals("Y")) {

                    c_dsplbl = "false"; //false为显示

                } else {

                    c_dsplbl = "true";

                }

                if (!amtflag.equals("T") && c_colnum.equals("c_amt")) {
                    c_dsplbl = "true";
                }

                if (language.equals("en-us") && !"".equals(c_colenam)) {

                    c_colcurnam = c_colenam;

                }

                if (c_editflg.equals("Y")) {

                    if (c_inputtyp.equals("S")) {

                        c_inputtyp = "co"; // 下拉列表框

                    } else if (c_inputtyp.equals("T")) {

                        c_inputtyp = "txt"; // 文本框

                    } else if (c_inputtyp.equals("D")) {

                        c_inputtyp = "calendar"; // 日历控件，精确到天
                    } else if (c_inputtyp.equals("C")) {

                        c_inputtyp = "ch"; // 复选框

                    } else if (c_inputtyp.equals("R")) {

                        c_inputtyp = "ra"; // 单选框
                    } else if (c_inputtyp.equals("I")) {

                        c_inputtyp = "img"; // 图片

                    } else {
                        c_inputtyp = "ed"; // 可编辑文本框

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

                // With view-all permission the contract number column becomes an oWin link, and
                // ContrNUM remembers its position so that row cell j - 1 can be matched to it.
                if (c_colnum.equals("c_contractnum") && isDsp.equals("T")) { // 处理合同号(超链接）
                    ContrNUM = i;
                    strXMLTMP.append("<column id=\"").append(c_colnum).append("\" hideFlag=\"").append(c_dsplbl)
                            .append("\" type=\"oWin\" sort=\"").append(c_datatyp).append("\" width=\"").append(c_length).append("\">")
                            .append(Utils.specialCharForXml(c_colcurnam.equals("") ? c_coldftnam : c_colcurnam))
                            .append("</column>");

                } else {
                    strXMLTMP.append("<column id=\"").append(c_colnum).append("\" hideFlag=\"").append(c_dsplbl)
                            .append("\" type=\"").append(c_inputtyp).append("\" sort=\"").append(c_datatyp).append("\" width=\"")
                            .append(c_length).append("\">").append(Utils.specialCharForXml(c_colcurnam.equals("") ? c_coldftnam : c_colcurnam))
                            .append("</column>");

                }

            }

            if (pageCount == 0) {
                pageCount = Integer.parseInt(optValue);
            }

            // The where clause built above is passed on unchanged; getOneListToContract adds the
            // status and open-quantity conditions.
            hm = ((HashMap) getOneListToContract(tenantID, colnum_sql, strwhere, pageCount, pageIndex, colid, strorder));

            int cnt = 0;

            cnt = Integer.parseInt((String) hm.get("allCount"));

            strXML.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");

            strXML.append("<root>");

            strXML.append("<metadata category=\"page\">");

            strXML.append("<item name=\"title\">" + "待销售的合同" + "</item>");

            strXML.append("</metadata>");

            strXML.append("<setting>");

            strXML.append("<item name=\"dptadminfalg\">").append(dptadminfalg).append("</item>");

            strXML.append("<item name=\"isDsp\">").append(isDsp).append("</item>");

            strXML.append("<item name=\"isDspdpt\">").append(isDspdpt).append("</item>");

            strXML.append("<item name=\"isAdd\">").append(isAdd).append("</item>");

            strXML.append("<item name=\"alDptcodSIZE\">").append(alDptcod.size()).append("</item>"); // 按部门管理的大小

            strXML.append("<item name=\"salesfollowbillfalg\">").append(salesfollowbillfalg).append("</item>");

            // The setting sends the resolved page size, not the pageCount passed in.
            strXML.append("<item name=\"pageCount\">").append(optValue).append("</item>"); // 每页行数

            strXML.append("<item name=\"pageCountList\">").append(optValue2).append("</item>"); // 每页行数选项

            strXML.append("<item name=\"allCount\">").append(cnt).append("</item>"); // 总数

            strXML.append("<item name=\"interClose\">").append(interClose).append("</item>"); // 接口

            strXML.append("<item name=\"sysflag\">").append(sysflag).append("</item>");

            strXML.append("</setting>");

            strXML.append("<metadata category=\"form\">");

            strXML.append("</metadata>");

            strXML.append("<metadata category=\"grid\">");

            strXML.append("<rows name=\"grid1\">");

            strXML.append("<head>");

            strXML.append(strXMLTMP);

            if (language.equals("en-us")) {
                strXML.append("<column id=\"c_editContr\" hideFlag=\"false\" type=\"imgbtn\" sort=\"na\" width=\"80\">Generate purchase orders").append("</column>");
            } else {
                strXML.append("<column id=\"c_editContr\" hideFlag=\"false\" type=\"imgbtn\" sort=\"na\" width=\"80\">" + "生成内销合同").append("</column>");
            }

            strXML.append("<settings><colwidth>px</colwidth></settings>");

            strXML.append("</head>");

            if (colnum_sql != null) {

                Vector vcd = null;
                if (hm != null) {
                    vcd = (Vector) hm.get("vct");
                }

                if (vcd != null) {
                    for (int i = 0; i < vcd.size(); i++) {
                        ArrayList al = (ArrayList) vcd.get(i);
                        if (al != null) {
                            // Row lists hold the contract number, then the column values, then the
                            // count of open lines; the loop stops before that last entry.
                            strXML.append("<row id=\"").append(Utils.replaceCharForXml(al.get(0).toString().trim())).append("\">");

                            for (int j = 1; j < al.size() - 1; j++) {
                                if ((ContrNUM == j - 1) && isDsp.equals("T")) {

                                    strXML.append("<cell>").append(Utils.specialCharForXml(al.get(j) == null ? ("")
                                            : al.get(j).toString().trim() + "^opendetail(\"" + al.get(0).toString().trim() + "\")"))
                                            .append("</cell>");

                                } else {
                                    strXML.append("<cell>").append(Utils.specialCharForXml((al.get(j) == null) ? ("") : al.get(j).toString().trim()))
                                            .append("</cell>");

                                }
                            }

                            // The generate link passes the contract number, the open-line count
                            // and the module number to openSeleproduct.
                            if (language.equals("en-us")) {
                                strXML.append("<cell>")
                                        .append(Utils.specialCharForXml("../image/edit.gif^Generate purchase orders^^^openSeleproduct(\""
                                                                + al.get(0).toString().trim()
                                                                + "\",\""
                                                                + al.get(al.size() - 1).toString().trim()
                                                                + "\",\"" + modNum + "\")")).append("</cell>");

                            } else {
                                strXML.append("<cell>").append(Utils.specialCharForXml("../image/edit.gif^生成内销合同^^^openSeleproduct(\""
                                        + al.get(0).toString().trim() + "\",\"" + al.get(al.size() - 1).toString().trim() + "\",\"" + modNum + "\")"))
                                        .append("</cell>");
                            }
                            strXML.append("</row>");
                        }
                    }
                }

            }

            strXML.append("</rows>");

            strXML.append("</metadata>");

            strXML.append("</root>");

        } catch (Exception e) {

            e.printStackTrace();
            log.writeLog("ERROR", "", "", "ManuSesBean", "getListManuContractForXML", e.getMessage());
            throw new EJBException(e.getMessage());
        }
        return strXML;

    }


	/**
	 * 分页查询状态为确认或审批通过、且仍有未销售数量的合同
	 * @param tenantID 租户
	 * @param colnum_sql 查询字段
	 * @param strwhere 语句
	 * @param pageCount 每页记录数
	 * @param pageIndex 当前页数
	 * @param colid 排序id
	 * @param strorder 正反序
	 * @return
	 */
	private Map getOneListToContract(String tenantID,String[] colnum_sql,String strwhere,int pageCount,int pageIndex,String colid,String strorder){

		// Pages through contracts with status 2 or 6 that still have at least one line whose
		// c_otherqty exceeds its c_saleqty, and adds the count of such lines as an extra last
		// column. Returns vct and allCount as the other list readers do. Each row list is the
		// contract number followed by the column values and that count.
		HashMap hm = new HashMap();
		// 数据库连接对象
		Connection connUsr = null;
		Statement st = null;
		ResultSet rs = null;
		Vector vct = new Vector();
		ArrayList al_Tmp3 = null;
		String colnum = "";

		int count = 0;
		// 拼装SQL
		String strSql = "";
		String contractnum = "";
		try {
			tenantID = Utils.getTenantID(tenantID);
			connUsr = manager.getConnection("usr", tenantID);
			if(colnum_sql != null ){
				for(int i=0; i<colnum_sql.length;i++){
					colnum +=colnum_sql[i]+",";
				}
			}
			
			// 当主键字符串内包含","时，去除多余","
			if (colnum.lastIndexOf(",") != -1) {
				colnum = colnum.substring(0, colnum.lastIndexOf(","));
			}
			
			// A null where clause becomes empty text before it is appended to the query.
			strwhere = Utils.nullToSpace(strwhere);
			
			//定义排序方式
			if(colid == null) colid = "subdate,sh.c_contractnum";
			else if(colid.equals("c_subdate")) colid = "subdate";
			else if(colid.equals("c_shipdate")) colid = "shipdate";
			else if(colid.trim().matches("\\w+")) colid = "sh."+colid.trim();
			else colid = "subdate,sh.c_contractnum";
			// A null sort key means subdate, then contract number. c_subdate and c_shipdate use
			// their aliases, any other single word gets sh., and anything else falls back to the
			// default.
			if(strorder == null) strorder = " asc";
			else if(strorder.equals("des") || strorder.equals("dsc")) strorder = " desc";
			else strorder = " asc";
			//状态为确认或审批通过，且仍有未销售数量
			strSql ="select "+colnum+" ," +
					"(select count(c_goonum) from "+tenantID+".tbt_importd " +
					"where c_contractnum = sh.c_contractnum and isnull(c_otherqty,0)>isnull(c_saleqty,0))" +
					" from "+tenantID+".tbt_importh as sh where sh.c_status in('2','6') and (sh.c_contractnum " +
					"in (" +
					"select sd.c_contractnum from "+tenantID+".tbt_importd as sd " +
					"where sd.c_contractnum=sh.c_contractnum and isnull(sd.c_otherqty,0)>isnull(sd.c_saleqty,0)" +
					")) "+ strwhere +" order by "+colid+strorder; 

			// A scrollable result set lets the reader jump to the page start and then to the last
			// row for the total.
			st=connUsr.createStatement(ResultSet.TYPE_SCROLL_SENSITIVE,ResultSet.CONCUR_READ_ONLY);
			rs=st.executeQuery(strSql);
			// 设置当前页
			if(pageIndex>1&&pageCount>0)
				rs.absolute(pageCount*(pageIndex-1));
			while(rs.next()){ 
				String strTmp = "";
				// A pageCount of 0 or less returns no rows but still reports the full count.
				if(count>=pageCount )break;
				// 创建结果列表,将结果集放入列表
				al_Tmp3 = new ArrayList();

				// The contract number column must be requested as sh.c_contractnum; the loop stops
				// at the first match.
				for(int i = 0;i<colnum_sql.length+1;i++){
					if(colnum_sql[i].trim().equals("sh.c_contractnum")){
						contractnum = rs.getString(i+1);
						break;
					}
						
				}
				al_Tmp3.add(contractnum);
				boolean flg = true;//判断条件
				// The loop reads one more value than there are columns, to pick up the open-line
				// count. The first sh.c_status value is relabelled, with 2 and 6 getting fixed
				// labels; flg makes sure only that column changes, and once it is false the column
				// name is no longer checked.
				for(int i = 0;i<colnum_sql.length+1;i++){
					//根据状态字显示状态
					strTmp = rs.getString(i+1);
					if(flg&&colnum_sql[i].trim().equals("sh.c_status")){
						if("2".equals(strTmp))strTmp="确认";
						else if("6".equals(strTmp))strTmp="审批通过";
						flg = false;
					}
					al_Tmp3.add(strTmp);
				} 
				vct.add(al_Tmp3);
				count++;
			}
			// The total is the number of the last row, which becomes allCount.
			rs.last();
			count = rs.getRow();
		
			rs.close();
			st.close();

		}catch (Exception ex) {
			System.out.println("ERROR-->ManuSesBean-->getOneListToContract::strSql="+strSql);
			log.writeLog("ERROR","","","ManuSesBean","getOneListToContract",ex.getMessage());
			throw new EJBException(ex.getMessage());
		}finally{
			try { if (rs != null) rs.close(); } catch (Exception ex) {}
			try { if (st != null) st.close(); } catch (Exception ex) {}
			try{
				if(connUsr!=null){
					manager.freeConnection("usr"+tenantID, connUsr);
				}
			} catch (Exception ex) {}
		}
		hm.put("vct", vct);
		hm.put("allCount",String.valueOf(count));

		return hm;
	}
	/**
	 * 获取各状态的数量
	 * @param strwhere
	 * @return
	 */
	public String[] getRecordCount(String strwhere) throws EJBException
	{
		// Returns four counts as text: all tbt_saleh rows matching the where clause, then those
		// with status 0, 1 and 2. strwhere must be a complete condition without a leading and,
		// e.g. c_followman='X'. Counts that come back missing stay 0.
		DBManipulation1 dbManipulation=null;
		ArrayList al_Tmp=new ArrayList();
		ArrayList al_Tmp2=new ArrayList();
		// Array positions: 0 total, 1 status 0, 2 status 1, 3 status 2.
		String[] status={"0","0","0","0"};// 依次为合同数量总和及状态0、1、2的合同数量
		String strSql="";
		int count = 0;//当前数组元素个数，从第一个元素开始
		try
		{
			dbManipulation=new DBManipulation1("usr");

			//所有状态的合同数量总和
			strSql="SELECT count(*) FROM DBA.tbt_saleh where "+strwhere;
			al_Tmp=dbManipulation.execSQL(strSql,1);
			Iterator it=al_Tmp.iterator();
			if(it.hasNext())
			{
				al_Tmp2=(ArrayList)it.next();
				if(al_Tmp2.get(0)==null||al_Tmp2.get(0).toString().trim().equals(""))
					status[count]="0";
				else status[count]=al_Tmp2.get(0).toString().trim();
				count++;
			}
			// Each status query adds its own condition to the same where clause.
			for(int i=0;i<3;i++)//状态0、1、2
			{
				strSql="SELECT count(*) FROM DBA.tbt_saleh where  "+strwhere+" and c_status='"+i+"'";
				al_Tmp=dbManipulation.execSQL(strSql,1);
				it=al_Tmp.iterator();
				if(it.hasNext())
				{
					al_Tmp2=(ArrayList)it.next();
					if(al_Tmp2.get(0)==null||al_Tmp2.get(0).toString().trim().equals(""))
						status[count]="0";
					else status[count]=al_Tmp2.get(0).toString().trim();
					count++;
				}
			}
		}
		catch(Exception ex)
		{
			System.out.println("strSql="+strSql);
			log.writeLog("ERROR","","","ManuSesBean","getRecordCount()",ex.getMessage());
			String error=ExceptionHandle.exceptionHandle(3,ex.getMessage());
			throw new EJBException(error);
		}
		finally
		{
			try
			{
				dbManipulation.disConnect();
			}
			catch(Exception ex){System.out.println("ManuSesBean-->getRecordCount():关闭数据库失败");}
		}
		return status;
	}
	/**
	 * 判断选中合同是否符合条件
	 * @param dbURL
	 * @param sqlID
	 * @param selNum 选中点数据
	 * @return
	 */
	public String isExistBySysSQL(String dbURL,String sqlID,String selNum)
	{
		// Returns Y when the contract has status 2 or 6 and at least one line whose c_otherqty is
		// above its c_saleqty, the same rule getOneListToContract applies; otherwise it returns
		// the fixed message string.
		DBManipulation1 dbManipulation=null;
		String strMsg="该合同不符合条件！";//未查出则设置为不存在
		String strSql="";//获取查询语句
		try
		{ 
			if(dbURL==null) dbURL="";
			dbURL=dbURL.trim();

			ArrayList al_Tmp=new ArrayList();
			dbManipulation=new DBManipulation1("usr"+dbURL);
			strSql = "select c_contractnum from tbt_importh as sh " +
			" where sh.c_status in('2','6') and (sh.c_contractnum " +
			"in (" +
			"select sd.c_contractnum from tbt_importd as sd " +
			"where sd.c_contractnum=sh.c_contractnum and isnull(sd.c_otherqty,0)>isnull(sd.c_saleqty,0)" +
			")) " +
			"and c_contractnum = '"+(selNum==null?null:selNum.replace("'","''"))
			+"'";
			// Any returned row means the contract qualifies.
			al_Tmp=dbManipulation.execSQL(strSql,1);
			//已找到该数据，则表示该合同符合条件
			if(al_Tmp!=null&&al_Tmp.size()>0) strMsg="Y";


			return strMsg;
		}
		catch(Exception ex)
		{
			System.out.println("ManuSesBean-->isExistBySysSQL-->strSql:"+strSql);
			String error=codset.ExceptionHandle.exceptionHandle(3,ex.getMessage());
			log.writeLog("ERROR","","","ManuSesBean","isExistBySysSQL",ex.getMessage());
			throw new EJBException(error);
		}
		finally
		{
			try
			{
				if(dbManipulation!=null)dbManipulation.disConnect();
			}
			catch(Exception ex){}
		}
	}
	/**
	 * 将销售单状态更新为2
	 * @param dbURL
	 * @param manunum 合同号
	 */
	public void setStatus(String dbURL,String manunum)
	{
		// Sets the order's status to 2. The contract sold quantities are not recomputed here;
		// status 2 is already among the statuses that updSalecontractOnqtyForT0115 counts.
		DBManipulation1 dbManipulation=null;
		String strSql = "";//获取查询语句
		try
		{ 	
			if(dbURL==null) 
				dbURL="";
			dbURL=dbURL.trim();
			dbManipulation=new DBManipulation1("usr"+dbURL);
			//更新状态为2
			strSql = "update tbt_saleh set c_status = '2' where c_manunum = '"+(manunum==null?null:manunum.replace("'","''"))+"'";
			dbManipulation.execUpdate(strSql);
		}
		catch(Exception ex)
		{

			System.out.println("ManuSesBean-->setStatus-->strSql:"+strSql);
			String error=codset.ExceptionHandle.exceptionHandle(3,ex.getMessage());
			log.writeLog("ERROR","","","ManuSesBean","setStatus",ex.getMessage());
			throw new EJBException(error);
		}
		finally
		{
			try
			{
				if(dbManipulation!=null)
					dbManipulation.disConnect();
			}
			catch(Exception ex){}
		}
	}
	/**
	 * 查询选中合同中仍有未销售数量的产品，生成表格XML
	 * @param contractnum 选中的合同号，逗号分隔
	 * @param billnum
	 * @param modNum 产品编号
	 * @param tenantID 租户
	 * @return
	 */
	public StringBuffer selectProductForXML(String contractnum,String billnum,String modNum,String tenantID)
	{
		// Lists the open lines of the chosen contracts as a checkbox grid: lines whose c_otherqty
		// exceeds their c_saleqty, sorted by goods code or goods name. Every row starts checked.
		DBManipulation1 dbManipulation=null;
		ArrayList al_Tmp=new ArrayList();
		ArrayList al_Tmp2 = new ArrayList();

		StringBuffer strXML=new StringBuffer("");
		String strSql="";
		String strSQLson = "";
		String qtyStyle = "c_saleqty";
		// An empty input becomes a quoted empty pair, so the IN list below is never empty.
		if(contractnum==null||contractnum.equals("")) 
			contractnum="''";
		StringTokenizer st=new StringTokenizer(contractnum,",");
		String contractnums="";
		while(st.hasMoreTokens())//可多选
		{
			String strTmp=st.nextToken();
			// Each contract number is quoted with any inner quotes doubled, so A,B becomes
			// 'A','B'.
			contractnums+="'"+strTmp.replace("'","''")+"',";
		}
		// Removes the trailing comma from the quoted list.
		if(contractnums.length()>1)
		contractnums=contractnums.substring(0,contractnums.length()-1);
		try
		{   
			dbManipulation=new DBManipulation1("usr",tenantID);
			// GOODSCOMPOSITOR C, the default when the option is unset, sorts by goods code; N
			// sorts by goods name; any other value adds no order clause.
			String strhe=optSesEJB.getOptVal(tenantID, "GOODSCOMPOSITOR");
			if(strhe==null)
				strhe="C";//默认按代码
			else
				strhe=strhe.trim();
			//进口合同明细表
			strSql="select c_seqno,c_goonum,c_gooname,c_standard,c_remark,c_songooflg  from tbt_importd " +
					" where c_contractnum in ("+contractnums+") " +
					" and isnull(c_otherqty,0)>isnull("+qtyStyle+",0) "; 
						
			if("C".equals(strhe))
				strSql+=" order by c_goonum";
			else if("N".equals(strhe))
				strSql+=" order by c_gooname";

			// Six columns per row, matching the c_seqno, goods code, name, standard, remark and
			// c_songooflg columns that follow the checkbox in the head.
			al_Tmp=dbManipulation.execSQL(strSql,6);		
			Iterator it=al_Tmp.iterator();

			strXML.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
			strXML.append("<root>");
			strXML.append("<metadata category=\"grid\">");
			strXML.append("<rows name=\"oGrid\">");
			strXML.append("<head>");
			String str[]={"c_goonum","c_goonam","c_standard","c_remark"};
			String strName[] = {"产品代码","产品名称","规格","备注"}; 
			String hide = "true";
			strXML.append("<column type=\"ch\" id=\"chk\" width=\"50\" align=\"center\" sort=\"na\">#master_checkbox</column>");	
			strXML.append("<column id=\"c_seqno\" hideFlag=\"true\" type=\"ro\" sort=\"na\">流水号</column>");
			for(int j=0;j<str.length;j++)
			{	
				hide = "false";
					
				strXML.append("<column id=\""+String.valueOf(str[j])+"\" width=\"150\" hideFlag=\""+String.valueOf(hide)+
						"\" type=\"ro\" sort=\"na\">"+String.valueOf(strName[j])+"</column>");
			}
			strXML.append("<column id=\"c_songooflg\" hideFlag=\"true\" type=\"ro\" sort=\"na\">成品配件标志</column>");
			strXML.append("<settings><colwidth>px</colwidth></settings>");
			strXML.append("</head>");
			int i=0;
			while(it.hasNext())
			{
				al_Tmp2=(ArrayList)it.next();
				if(al_Tmp2!=null)
				{
					// Row ids are running indexes starting at 0.
					strXML.append("<row id=\""+String.valueOf(i)+"\">");
					// The value 1 checks each row's box, so all open lines start selected.
					strXML.append("<cell>"+"1"+"</cell>");
					//输出各列数据
					for(int k=0;k<al_Tmp2.size();k++){
						strXML.append("<cell>"+Utils.specialCharForXml(al_Tmp2.get(k)==null?"":al_Tmp2.get(k).toString().trim())+"</cell>");	
					}
				
					strXML.append("</row>");
				}
				i++;
			}
			strXML.append("</rows>");
			strXML.append("</metadata>");
			strXML.append("</root>");

			return strXML;
		}
		catch(Exception onfex)
		{
			System.out.println("SaleConSesBean-->selectProductForXML-->strSql="+strSql);
			System.out.println("SaleConSesBean-->selectProductForXML-->strXML="+strXML);

			String error=codset.ExceptionHandle.exceptionHandle(3,onfex.getMessage());
			log.writeLog("ERROR","","","SaleConSesBean","selectProductForXML",onfex.getMessage());
			throw new EJBException(error);
		}
		finally 
		{
			try
			{
				dbManipulation.disConnect();
			}
			catch(Exception ex){}
		}
	}
}
