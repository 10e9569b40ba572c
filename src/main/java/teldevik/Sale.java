package teldevik;

import codset.CodSetSesBean;

import codsetf.CodSetSesFBean;

import common.db.DBConnectionManager;
import common.log.Logger;
import common.utils.Utils;

import document.DocumentSesBean;

import enterbean.BillNum;

import enterepknl.CdsSesEJBBean;
import enterepknl.ModSesBean;
import enterepknl.MsgSesEJBBean;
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
import javax.naming.InitialContext;

import salecontract.SaleConSesBean;

import trade.baseinfo.CompInfoBean;
import trade.baseinfo.TradeflowregBean;

/**
 * 采购订单调用方法
 */
public class Sale {

    static Logger log = new Logger();

    DBConnectionManager manager = DBConnectionManager.getInstance();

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
    Import imp = null;
    SaleConSesBean saleConSes = null;

    /**
     * 构造函数，创建所需的业务Bean
     */
    public Sale(){
        // Any failure here is only logged. Beans created after the failing one stay null.
        try {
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
	   // Builds the XML for a blank new-order page: page settings, the form's header fields with
	   // their drop-down options, and two grid definitions (order lines and modification history).
	   // Any failure is logged and rethrown as an EJBException that carries only the message.
	   StringBuffer strXML = new StringBuffer("");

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
		// A new bill always starts in status 1.
		int curstatusVal = 1;//单据状态值

	   try {

		  String 	billdate = "";
		  String 	leavedate = "";
		  String 	shipdate = "";
		  String	splnam = "";
		  String	contractnum = "";
		  String addflag = "T";
		  String updflag = "T";
		  String dptadminfalg = "";

		  String colnum_sql[] = null;

		  String createman = "";
		  String createdate = "";

		  String manunum = "";

		  String printflag = "N";
			String ITEMPRICEDECDIGITS = "";

		  // modNum selects the column configuration for the line grid and defaults to "Sale_edit".
		  modNum = Utils.nullToDefault(modNum, "Sale_edit");

		  String stockdatasource = "Sale";//库存查询数据源

			// dbURL is replaced by the tenant ID, and every option and code lookup below uses
			// that.
			dbURL = Utils.getTenantID(dbURL);
			usr_id = Utils.nullToSpace(usr_id);
			stfCod = Utils.nullToSpace(stfCod);
			usrName = Utils.nullToSpace(usrName);

			//获取单据号
			java.util.Vector vc = BillNum.getBillNumSe("Sale");
			// Index 0 of the bill-number result is a mode flag and index 1 is the number. "H" maps
			// to readflag Y and anything else maps to N.
			manunum = (String) vc.get(1);//单据编号
			readflag  = (String) vc.get(0);
			if (readflag.equals("H")) {
			   readflag = "Y";
			}else{
			   readflag = "N";
			}

			//是否显示类别分组
			showclsnum = optSesEJB.getOptVal(dbURL,"CATEGORYGROUPFLAG");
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
				// The user is treated as a system admin only if the trimmed group member equals
				// usr_id exactly.
				if (vl.get(h).toString().trim().equals(usr_id)) {
					sysflag = "Y";
					break;
				}
			}

			//取得有效小数位
			ITEMPRICEDECDIGITS = optSesEJB.getOptVal(dbURL, "ITEMPRICEDECDIGITS");
			// An unset or empty option defaults to 2 decimal places for item prices.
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
			for (int h = 0; h < v.size(); h++) {
				if (v.get(h).toString().trim().equals(usr_id)) {
					purflag = "Y";
					break;
				}
			}
			//金额是否有权限显示
			amtflag = usrPrmSesEJB.getOneModprm(usr_id,"Sale","c_amt");
			amtflag = Utils.nullToSpace(amtflag);


			String modboarddataft = optSesEJB.getOptVal(dbURL,"MODBOARDDATAFT");
			modboarddataft = Utils.nullToSpace(modboarddataft);

			//未审核通过的单据是否限制打印
			printflag = optSesEJB.getOptVal(dbURL,"NOAUDITPASSMANUFACTURERESTRICTPR");
			printflag = Utils.nullToDefault(printflag,"N");
			// Any value other than "Y" is normalised to "N".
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
			hmPrint = documentSes.getDocumentTempletList(datasource);
			if(hmPrint != null){
				alPrint = (ArrayList)hmPrint.get("Record");
			}
			if(alPrint != null){
				incount = alPrint.size();
			}
			// Template details are filled in only when exactly one template exists. With none or
			// several, datasource stays "Sale", the number and name stay empty, and incount tells
			// the page how many there are. Row positions: 5 data source, 0 number, 1 name.
			if(incount == 1){
				datasource = ((ArrayList)alPrint.get(0)).get(5).toString().trim();
				documentnum = ((ArrayList)alPrint.get(0)).get(0).toString().trim();
				documentname = ((ArrayList)alPrint.get(0)).get(1).toString().trim();
			}

			// Bill, leave and ship dates all start as the server's current date in yyyy-MM-dd
			// form.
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
				zyka = new Vector<>(cdsSesEJB.cdsDtlGetLst(dbURL, "0066"));

					//获取跟单员信息
				    vusr_GDY = usrPrmSesEJB.getUsrLstByWhere(dbURL, "  and c_gdyflg = 'Y' ");

				CompInfoBean company = null;
				company = new CompInfoBean();
				ArrayList  al1 = null;
				al1 =  company.getAllCompNum();

				  //币种
				   ArrayList alcursys = null;
					HashMap hmcursys = new HashMap();
					Cursys cursys_hm = new Cursys();
					hmcursys = cursys_hm.getCursysList();

					if(hmcursys!=null){
					  alcursys = (ArrayList)hmcursys.get("partRecord");
					}

	        //必输入字段设定
	        ArrayList aUpdlist = null;
	        HashMap UpdMap = modSes.excQryEx("SaleH");
	        if(UpdMap != null){
	        	aUpdlist = (ArrayList)UpdMap.get("result");
	        }


			strXML.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
			strXML.append("<root>");

			strXML.append("<metadata category=\"page\">");

			strXML.append("<item name=\"title\">"+"新增采购订单"+"</item>");
			strXML.append("</metadata>");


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



			strXML.append("<metadata category=\"form\">");//Form 元数据

			strXML.append("<item name=\"manunum\" required = \"true\">"+manunum+"</item>");


			strXML.append("<item name=\"contractnum\">"+contractnum+"</item>");
			strXML.append("<item name=\"splnam\" required = \"true\">"+splnam+"</item>");

		    strXML.append("<item name=\"operator\">"+
	                        Utils.specialCharForXml(usrName)+"</item>");




				// The logged-in staff member is listed first if they are a follower. Otherwise an
				// empty entry comes first. The second loop adds every other follower once,
				// skipping only index k.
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

		     // RMB is the preselected currency and the only one given a label. Every currency also
		     // adds an exchange-rate item taken from row index 4.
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
		    // An empty, preselected company option always comes first. Every company is then
		    // listed when there are two or more, or the single company when there is one.
		    strXML.append("<item selected=\"selected\" name=\"compnum\" value=\"\"></item>");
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
			  else if(al1.size() == 1){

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

				  // Code lists come back flat, with four entries per code. Index k+1 is used both
				  // as the submitted value and as the label, so the stride must stay 4.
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


			// Without amount permission, both amount fields are sent masked with the value 0.
			if (!amtflag.equals("T"))   {
				strXML.append("<item name=\"amt\" stat=\"password\">0</item>");// 金额无权限时隐藏
				strXML.append("<item name=\"rmbamt\" stat=\"password\">0</item>");
			}

			// A new order starts at an exchange rate of 1.00, matching the preselected RMB.
			strXML.append("<item name=\"exrate\">1.00</item>");
			strXML.append("<item name=\"billdate\">"+billdate+"</item>");//单据日期
			strXML.append("<item name=\"leavedate\">"+leavedate+"</item>");//离开日期
			strXML.append("<item name=\"shipdate\">"+shipdate+"</item>");//发货日期

			strXML.append("<item name=\"deladd\"></item>");
			strXML.append("<item name=\"ex8\" value=\"\" ></item>");
			// The same four-entry stride applies to this code list.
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
            if(clsnum_list !=null && clsnum_list.size() >0) {
                // The category list is flat with three entries per category. Index i is the value
                // and i+1 is the label.
                for (int i = 0; i < clsnum_list.size(); i+=3) {
                    strXML.append("<item name=\"clsnum\" value=\""+
                    		Utils.replaceCharForXml(clsnum_list.get(i).toString().trim())+"\" >"+
                            Utils.specialCharForXml(clsnum_list.get(i+1).toString().trim())+" </item>");
                }
            }


            strXML.append("</metadata>");//Form 元数据







            //将设定的字段转为必输入字段
            for(int uI=0; uI<aUpdlist.size(); uI++){
            	c_colnum = "";
	            if(((ArrayList)aUpdlist.get(uI)).get(0)==null) c_colnum = "";
	            else c_colnum = ((String)((ArrayList)aUpdlist.get(uI)).get(0)).trim();
	            // Configured column numbers carry a two-character prefix that form item names
	            // lack. For example, "c_splnam" becomes "splnam".
	            c_colnum = c_colnum.substring(2);
	            // Only the first item whose name matches gets the attribute. It is inserted just
	            // before name=, so it lands inside that item's tag. This pass has to run after the
	            // form metadata is appended, because it searches the text already built.
	            int ni=strXML.indexOf("name=\""+c_colnum+"\"");
	            if(ni != -1) strXML.insert(ni, "required = \"true\" ");
            }

			strXML.append("<metadata category=\"grid\">");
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
			String language = optSesEJB.getOptUsrSet(dbURL, usr_id, "LANGUAGEFLG");
			// Any language other than "en-us", including the "zh-cn" default, gets the Chinese
			// labels.
			language = Utils.nullToDefault(language,"zh-cn");
			colnum_sql = new String[arraylist.size()];
			strXML.append("<rows name=\"grid1\">");//行元素
			strXML.append("<head>");//头部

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
				// Each column-config row is read by position: 12 column number, 1 default name, 2
				// current name, 21 English name, 3 display flag, 15 input type, 16 data type, 17
				// edit flag, 18 width, 22 code-list id.
				c_colnum = ((ArrayList)arraylist.get(i)).get(12)==null?"":((ArrayList)arraylist.get(i)).get(12).toString().trim();
				c_coldftnam = ((ArrayList)arraylist.get(i)).get(1)==null?"":((ArrayList)arraylist.get(i)).get(1).toString().trim();
				c_colcurnam = ((ArrayList)arraylist.get(i)).get(2)==null?"":((ArrayList)arraylist.get(i)).get(2).toString().trim();
				c_colenam = ((ArrayList)arraylist.get(i)).get(21)==null?"":((ArrayList)arraylist.get(i)).get(21).toString().trim();
			    c_dsplbl = ((ArrayList)arraylist.get(i)).get(3)==null?"":((ArrayList)arraylist.get(i)).get(3).toString().trim();
				c_inputtyp = ((ArrayList)arraylist.get(i)).get(15)==null?"":((ArrayList)arraylist.get(i)).get(15).toString().trim();
				c_datatyp=((ArrayList)arraylist.get(i)).get(16)==null?"":((ArrayList)arraylist.get(i)).get(16).toString().trim();
				c_editflg=((ArrayList)arraylist.get(i)).get(17)==null?"":((ArrayList)arraylist.get(i)).get(17).toString().trim();
				c_length=((ArrayList)arraylist.get(i)).get(18)==null?"120":((ArrayList)arraylist.get(i)).get(18).toString().trim();

				cdslstid = ((ArrayList)arraylist.get(i)).get(22)==null?"":((ArrayList)arraylist.get(i)).get(22).toString().trim();

				// A missing or blank width falls back to 120.
				if(c_length.equals("")) c_length = "120";
				colnum_sql[i] = c_colnum;
				// A display flag of "Y" means shown (hideFlag false). Any other value, including
				// empty, hides the column.
				if(c_dsplbl.equals("Y"))
				c_dsplbl="false";
				else
				c_dsplbl="true";

				//不显示价格
				if(!amtflag.equals("T")){
					if((c_colnum.equals("c_otherprice")||c_colnum.equals("c_amt")))
						c_dsplbl = "true";
				}

				// The English name replaces the current name only in English and only when it is
				// non-empty. The label then falls back to the default name when the current name
				// is empty.
				if(language.equals("en-us")){
					if(!c_colenam.equals("")){
						c_colcurnam = c_colenam;
					}
				}

				// Input-type letters are translated only for editable columns. An unknown letter
				// becomes "ed", and every non-editable column becomes "ro".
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
				// Only "N" sorts numerically. Every other data type sorts as a string.
				if(c_datatyp.equals("C")){
					c_datatyp ="str";
				}else if(c_datatyp.equals("N")){
					c_datatyp = "int";
				}else{
					c_datatyp ="str";
				}
			   // Piece count always uses type uint, whatever input type is configured.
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
                    // The picture column and combo columns use sort "na", so they are never
                    // sortable.
                    strXML.append("<column id=\""+c_colnum+"\" "+" hideFlag=\""+c_dsplbl+"\""+
                    		" type=\""+c_inputtyp+"\" sort=\"na\" width=\"" + c_length+"\">"+Utils
                        .specialCharForXml((c_colcurnam.equals("")?c_coldftnam:c_colcurnam))+"</column>");
                } else if(c_inputtyp.equals("co")){
                    strXML.append("<column id=\""+c_colnum+"\" "+" hideFlag=\""+c_dsplbl+"\""+
                    		" type=\""+c_inputtyp+"\" sort=\"na\" width=\"" + c_length+"\">"+Utils
                        .specialCharForXml((c_colcurnam.equals("")?c_coldftnam:c_colcurnam)));

                    // The combo's options are read from the code list named in the row's code-list
                    // id, with the same four-entry stride.
                    Vector vecterDtl = new Vector<>(cdsSesEJB.cdsDtlGetLst(dbURL, cdslstid));
                    if(vecterDtl !=null){

                        for (int k = 0; k < vecterDtl.size(); k += 4) {
                            strXML.append("<option value=\""+Utils.replaceCharForXml(vecterDtl.get(k+1).toString().trim())+"\">" +
                            		vecterDtl.get(k+1).toString().trim()+"</option>");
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

			// The four leading footer cells line up with the fixed counter, checkbox, original
			// serial number and finished-part flag columns. After them comes one cell per
			// configured column, in the same order as the head.
			if(language.equals("en-us")){
				//合计栏前4个默认填充不设值
				hjL = "total,"+"&nbsp;"+","+"&nbsp;"+","+"&nbsp;"+",";
			}else{
				//合计栏前4个默认填充不设值
				hjL = "合计"+","+"&nbsp;"+","+"&nbsp;"+","+"&nbsp;"+",";
			}

            for (int i = 0; i < arraylist.size(); i++) {
                c_colnum = ((ArrayList)arraylist.get(i)).get(12)==null?"":((ArrayList)arraylist.get(i)).get(12).toString().trim();
                // Only these four columns get a running total in the footer.
                if (c_colnum.equals("c_pcs") || c_colnum.equals("c_qty")
                		|| c_colnum.equals("c_otherqty")|| c_colnum.equals("c_amt")) {
                    hjL += "#stat_total,";
                } else {
                    hjL += "&nbsp;,";
                }
            }
			hjL = hjL.substring(0,hjL.lastIndexOf(",")-1);
			strXML.append("<beforeInit><call command=\"attachFooter\"><param>"+
            Utils.specialCharForXml(hjL)+"</param></call></beforeInit>");
			strXML.append("</head>");
			strXML.append("</rows>");
			strXML.append("</metadata>");
			//-grid1 end----------

			//-grid2 start----------
			String[] colnums = {"c_user","c_content","c_modifydate"};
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
	   	// Prints whatever XML was built before the failure, to help locate the step that threw.
	   	System.out.println("ManuSesBean-->getOneManufactureForT0115-->error-->strXML:"+strXML);

	      log.writeLog("ERROR", "", "", "ManuSesBean",
	                   "getOneManufactureForT0115", ex.getMessage());
	      throw new EJBException(ex.getMessage());
	   }
	}
}
