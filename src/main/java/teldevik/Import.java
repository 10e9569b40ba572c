/*
 * Backs the import-contract pages with XML page models, and keeps import contracts in the header
 * table tbt_importh and the detail table tbt_importd, with picture files stored under document
 * folders. The new, edit, list and grid-title methods build their XML from module column settings,
 * option values and user permissions read through the session beans that the constructors create.
 * The write paths run in a fixed order: addNewContractNew inserts the header and then the details,
 * and doUpdByContractNew updates the header and then syncs the details. doAudit, doPass and doBack
 * move a contract through the importflow approval process by setting c_status and sending
 * messages. Every database method opens its own DBManipulation1 and disconnects it in a finally
 * block.
 */
package teldevik;

import codset.CodSetSesBean;

import codsetf.CodSetSesFBean;

import common.db.DBConnectionManager;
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
import java.util.List;
import java.util.Vector;

import javax.ejb.EJBException;

import trade.baseinfo.CompInfoBean;
import trade.baseinfo.TradeflowregBean;
import common.db.DBManipulation1;
import common.utils.Thumbnail;
import enterbean.EntSys;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.math.BigDecimal;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.Iterator;
import java.util.Map;
import java.util.StringTokenizer;
import java.util.regex.Matcher;
import org.dom4j.Document;
import org.dom4j.DocumentHelper;
import org.dom4j.Element;
import salmng.ExceptionHandle;
import trade.baseinfo.TradeflowsettingBean;
import trade.baseinfo.TradeflowsettingData;

/**
 * 进口合同的后台操作
 */
public class Import {
    /**
     * Shared by every instance. Error paths pass the class and method name to it so a log entry
     * can be traced to its method; some paths print to stdout instead.
     */
    static Logger   		 	log = new Logger();
    /**
     * Taken once when the object is built. Only getOneListcontract uses it, because that method
     * needs a scrollable JDBC result set; the other methods go through DBManipulation1.
     */
    DBConnectionManager     manager = DBConnectionManager.getInstance();
           //实例化bean对象
	ModSesBean modSes=null;
	OptSesEJBBean optSesEJB=null;
	UsrPrmSesEJBBean usrPrmSesEJB=null;
	TradeflowregBean tradeflowregBean=null;
	DocumentSesBean documentSes = null;
	CdsSesEJBBean cdsSesEJB=null;
	EntUsrSesBean entUsrSes=null;
	CodSetSesBean codSetSes=null;
    CodSetSesFBean codSetSesF = null;
    MsgSesEJBBean  msgSesEJB=null;
    /**
     * Set only by the one-argument constructor and left empty by the default one. getRecordCount
     * passes this field to getModprm, while most other methods take the tenant or dbURL as a
     * parameter instead.
     */
    private String tenantID = "";
	/**
	 * Field initializers run before either constructor body. This value is therefore first computed
	 * while tenantID still holds its initial value; the tenant constructor computes it again.
	 */
	String EntsoftPath = EntAsp.getEntsoftPath(tenantID);

    /**
     * Creates each bean with its no-argument constructor. Exceptions are logged and not rethrown,
     * so construction always finishes, possibly with some beans missing.
     */
    public Import(){
        try{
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
        }catch (Exception e){
            log.writeLog("ERROR","","","Import","Import()",e.getMessage());
        }
    }
    /**
     * Stores the tenant, recomputes EntsoftPath for it and passes it to every bean whose
     * constructor accepts one. cdsSesEJB, entUsrSes and msgSesEJB are built without a tenant, as
     * in the default constructor.
     */
    public Import(String tenantID){
        try{
        	this.tenantID = tenantID;
        	EntsoftPath = EntAsp.getEntsoftPath(tenantID);
        	modSes = new ModSesBean(tenantID);
	        usrPrmSesEJB = new UsrPrmSesEJBBean(tenantID);
	        tradeflowregBean = new TradeflowregBean(tenantID);
			optSesEJB = new OptSesEJBBean(tenantID);
			documentSes = new DocumentSesBean(tenantID);
	        cdsSesEJB = new CdsSesEJBBean();
			entUsrSes = new EntUsrSesBean();
	        codSetSesF = new CodSetSesFBean(tenantID);
	        codSetSes = new CodSetSesBean(tenantID);
	        msgSesEJB = new MsgSesEJBBean();
        }catch (Exception e){
            log.writeLog("ERROR","","","Import","Import()",e.getMessage());
        }
    } 
        

    /**
     * 增加一新合同
     * @return StringBuffer
     */
    public StringBuffer addOneNewContract(String dbURL,String modNum,String usr_id,String usrName) throws EJBException {
    	// Builds the XML page model for a blank contract: a setting block of flags, a base form
    	// with default values and option lists, required markers, and a grid head whose columns
    	// come from the module's column settings. Nothing is written to the database. Any
    	// exception prints the partial XML, is logged, and is rethrown as EJBException.
    	StringBuffer strXML = new StringBuffer("");
    	String examineFlag="N"; //审核人标志
    	String purflag="N";
    	String subdate ="";//报关日期
    	String shipdate="";//船期
    	String[] colnum_sql=null;
    	String contractnum="";
		String readflag="N";//获取合同号标志
		String stockdatasource="Import";//库存数据来源
		String showclsnum="N";
    	try{
			// modNum selects the grid column settings and falls back to "Import". dbURL is then
			// replaced by what Utils.getTenantID returns for it, and every option and list lookup
			// below uses that value.
			modNum=Utils.nullToDefault(modNum,"Import");
			dbURL = Utils.getTenantID(dbURL);
    		usr_id=Utils.nullToDefault(usr_id,"");
    		usrName=Utils.nullToDefault(usrName,"");
    	    
	        // BillNum returns a two-element vector: element 0 is a flag and element 1 is the
	        // contract number proposed for this contract, which is written into the form as given.
	        Vector vc = BillNum.getBillNumSe("Import");
	        contractnum = (String)vc.get(1);
			readflag = (String)vc.get(0);
			// Only the flag "H" turns readflag into "Y"; any other flag gives "N". The page
			// receives readflag in the setting block.
			if (readflag.equals("H"))
		    {
		  	  
		       List List_k = null;      
		       if(showclsnum.equals("Y"))
		       {
		        List_k = modSes.getclsList(dbURL);
		       }
	    	    
		  	   readflag = "Y";
			}	 
			else
			{
			  readflag = "N";
			}
			
			// Each option is passed through nullToDefault with its fallback: "Import" for the
			// stock data source and "N" for category grouping.
			stockdatasource=optSesEJB.getOptVal(dbURL,"STOCKDATASOURCE");//获取库存数据来源
			stockdatasource=Utils.nullToDefault(stockdatasource,"Import");
			showclsnum=optSesEJB.getOptVal(dbURL,"CATEGORYGROUPFLAG");//获取是否进行商品分类标志
			showclsnum=Utils.nullToDefault(showclsnum,"N");
	        // The category list is read whatever CATEGORYGROUPFLAG says. It is used in steps of
	        // three, with the code at offset 0 and the display name at offset 1.
	        List clsnum_list = modSes.getclsList(dbURL);
	        
	        // A non-null approval term for step "0" of importflow means an approval step is
	        // configured, so examineFlag becomes "Y".
	        Vector vec_audit=tradeflowregBean.getTradeappterm("importflow","0");
	        if(vec_audit!=null) {
	        	examineFlag="Y";
	        }
	       
	        // BOMEXISTENCS goes to the setting block unchanged after defaulting to "N".
	        String bomexistencs = optSesEJB.getOptVal(dbURL,"BOMEXISTENCS");
	        bomexistencs =Utils.nullToDefault(bomexistencs,"N");
	        
		   //审批流程数量标志: 0 无, 1 一个, N 多个
		   String flowlenth = "";
		   List list_flow = tradeflowregBean.getFlowListbystfnum(usr_id,"importflow");
		   // Example: two flows for this user give flowlenth "N", one flow gives "1", and a null
		   // or empty list gives "0".
		   if (list_flow != null && list_flow.size()>0)
		   {
			   if (list_flow.size() == 1)
			   {
				    flowlenth = "1";
			   }
			   else
			   {
				   flowlenth = "N";
			   }
		   }
		   else
		   {
			   flowlenth = "0";
		   }
	        
			// Only the exact value "Y" keeps the print restriction. Any other value, including
			// lower-case "y", becomes "N".
			String printflag = optSesEJB.getOptVal(dbURL,"NOAUDITPASSCONTRACTRESTRICTPRINT");
			printflag = Utils.nullToDefault(printflag,"N");
			if (!printflag.equals("Y"))
			{
				printflag = "N";
			}
	        
		    //日期
	        Date date= new Date();
			// The declaration date and the ship date both start as today's date in yyyy-MM-dd
			// form.
			SimpleDateFormat sdFormat = new SimpleDateFormat("yyyy-MM-dd");
			subdate=sdFormat.format(date);
			shipdate=sdFormat.format(date);
			
			// The active-user list is flat, with four entries per user: the user ID at offset 0
			// and the name at offset 1. Other methods here also read the staff number at offset 2,
			// so loops over it step by 4.
			ArrayList usrLst = new ArrayList(usrPrmSesEJB.getUsrLstActive(dbURL));
		    CompInfoBean company=new CompInfoBean();
		    ArrayList al1=null;
		    // Each company row is a list whose element 0 is the company number and element 1 is
		    // its name.
		    al1=company.getAllCompNum();
		    
	       	// Each code list comes back as a flat vector with four entries per code. The loops
	       	// below step by 4 and show only the entry at offset 1, using it as both the option
	       	// value and the label.
	       	Vector mdka=new Vector(cdsSesEJB.cdsDtlGetLst(dbURL,"0060"));    //目的港口
		   
			Vector fkfs=new Vector(cdsSesEJB.cdsDtlGetLst(dbURL,"0063"));   //付款方式
		   
			Vector jgtk=new Vector(cdsSesEJB.cdsDtlGetLst(dbURL,"0064"));   //价格条款
		   
			Vector zyka=new Vector(cdsSesEJB.cdsDtlGetLst(dbURL,"0066"));  //装运口岸
		   
			Vector ysfs=new Vector(cdsSesEJB.cdsDtlGetLst(dbURL,"0070"));   //运输方式 
		   
			Vector mygb=new Vector(cdsSesEJB.cdsDtlGetLst(dbURL,"0067"));	//贸易国别
		   
			//跟单员
			Vector vusr_GDY=null;
			// The follow-up staff vector holds one list per user, with the ID at element 0 and the
			// name at element 1. The where fragment keeps only users whose c_gdyflg is 'Y'.
			vusr_GDY = usrPrmSesEJB.getUsrLstByWhere(dbURL, "  and c_gdyflg = 'Y' ");
		    
			HashMap hmPrint = null ;
			ArrayList alPrint=null;
			String datasource="import";
			int incount=0;
			// incount is the number of print templates for the "import" data source. It stays 0
			// when no map or no Record list comes back.
			hmPrint = documentSes.getDocumentTempletList(datasource);
			if (hmPrint!=null){
				alPrint = (ArrayList)hmPrint.get("Record"); 
			}
			if (alPrint!=null)
			{
				incount=alPrint.size();
			}
		   Vector vectorRight = null;
   		   // The module IDs the user may open are joined with ";" so the checks below can look for
   		   // Invoice. Example: ["Import", "Invoice"] becomes "Import;Invoice", where ";Invoice" is
   		   // found past position 0, so dspflag is "Y".
   		   vectorRight = new Vector(usrPrmSesEJB.getHavRgtMod(dbURL,usr_id));
   		   String strModid="";
   		   if (vectorRight!=null)
   		   {
	   		   for (int i=0;i<vectorRight.size();i++)
	   		   {
	   			   if (i==0)
	   			   {
	   				   strModid = ((String)vectorRight.get(i)).trim();
	   			   }
	   			   else
	   			   {
	   				   strModid = strModid + ";" + ((String)vectorRight.get(i)).trim();
	   			   }
	   		   }
   		   }
   		   // With a single module there is no ";" and a plain contains test decides. With several
   		   // modules, Invoice counts when it is the first entry, a middle entry or the last entry.
   		   String dspflag="N";
   		   if (strModid.indexOf(";")>=0)
   		   {
   			   if (strModid.indexOf("Invoice;")==0||strModid.indexOf(";Invoice;")>0||strModid.indexOf(";Invoice")>0)
   			   {
   			   	  dspflag="Y";
   			   }
   			   else
   			   {
   				  dspflag="N";
   			   }
   		   }
   		   else
   		   {
   			   if (strModid.indexOf("Invoice")>=0)
			   {
   				   dspflag="Y";
			   }
   			   else
   			   {
   				  dspflag="N";
   			   }
   		   }
			HashMap hmAllmodprm=null;
	   		HashMap hmModprm=null;
	   		String isMAdd="";
	        String isIAdd="";
	   		String isSAdd="";
	   		String amtflag="";	   		
	   		// getAllModprm maps a module ID to that module's permission map. Invoice's c_add
	   		// becomes isMAdd and Import's c_amt becomes amtflag, each defaulting to "F" when its
	   		// value is missing. When the user has no map at all, both stay empty, and amtflag then
	   		// still counts as not "T".
	   		hmAllmodprm=usrPrmSesEJB.getAllModprm(usr_id);
	   		if (hmAllmodprm!=null)
	   		{
	   			hmModprm=(HashMap)hmAllmodprm.get("Invoice");
	   		}
	   		if (hmModprm!=null)
	   		{
	   			isMAdd=(String)hmModprm.get("c_add");
	   			isMAdd=Utils.nullToDefault(isMAdd,"F");
	   		}
	   		if (hmAllmodprm!=null)
	   		{
	   			hmModprm=(HashMap)hmAllmodprm.get("Import");
	   		}
	   		if (hmModprm!=null)
	   		{
	   			amtflag=(String)hmModprm.get("c_amt");
	   			amtflag=Utils.nullToDefault(amtflag,"F");
	   		}
	   		// The user counts as system administrator when their ID, trimmed, is in the
	   		// systemadmin group's user list. The loop stops at the first match.
	   		String sysflag="N";
			//判断是否为系统管理员
			Vector v=(Vector)usrPrmSesEJB.getSubPrmGrpOrUsrDtl(dbURL,"systemadmin",new Character('U'));	
			for (int h=0;h<v.size();h++)
			{
				if (v.get(h).toString().trim().equals(usr_id))
				{
					sysflag="Y";
					break;
				}			
			}
			   //获取主表 --非空标识 
			HashMap UpdMap = null;
			ArrayList aUpdlist=null;
			// excQryEx("importH") returns rows whose element 0 is a header column name. After the
			// form is built, these names decide which form items get required markers.
			UpdMap = modSes.excQryEx("importH");
			if (UpdMap != null)
			   aUpdlist = (ArrayList)UpdMap.get("result");
		   
		   //必填项,必填项样式，input的长度必须和table的长度一致
		   strXML.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
	       // The XML is built by string appends. Text taken from lists and records goes through
	       // Utils.specialCharForXml inside elements and Utils.replaceCharForXml inside attribute
	       // values, while fixed flags are appended directly.
	       strXML.append("<root>");
	       strXML.append("<metadata category=\"page\">");
	       strXML.append("<item name=\"title\">新增进口合同</item>");
		   strXML.append("</metadata>");
		   strXML.append("<setting>");
		   strXML.append("<item name=\"examineFlag\">"+examineFlag+"</item>");//审核人标志 
		   strXML.append("<item name=\"readflag\">"+readflag+"</item>");
		   strXML.append("<item name=\"status\">"+String.valueOf(1)+"</item>");//0:未知 1:新增 2:修改 3:浏览
		   strXML.append("<item name=\"printflag\">"+printflag+"</item>");//已经审核通过的合同是否限制打印
		   strXML.append("<item name=\"addflag\">T</item>");//增加权限 F:无 T:有
		   strXML.append("<item name=\"updflag\">T</item>");//修改权限 F:无 T:有
		   strXML.append("<item name=\"dptadminfalg\">M</item>");//自己负责的、下级部门负责的标志
		   strXML.append("<item name=\"isUpdptNum\">Y</item>");//能否修改单据负责部门  Y:可以  N:不可以
		   strXML.append("<item name=\"dptFlag\">Y</item>");//是否为空白部门，Y:空白  N:不是
		   strXML.append("<item name=\"bomexistencs\">"+bomexistencs+"</item>");//是否要进行成份数据转换
		   strXML.append("<item name=\"datasource\">Import</item>");//数据来源
		   strXML.append("<item name=\"documentnum\"></item>");//单证编号
		   strXML.append("<item name=\"incount\">"+incount+"</item>");//模板数量
		   strXML.append("<item name=\"documentname\"></item>");//单证名称
		   strXML.append("<item name=\"isEdFlag\">N</item>");//是否已编辑过
		   strXML.append("<item name=\"dspflag\">"+dspflag+"</item>");//是否有发票模块权限
		   strXML.append("<item name=\"IsCrestedFlag\">N</item>");//是否已生成过出货     
		   strXML.append("<item name=\"IsCresteShipdFlag\">N</item>");//是否已生成过出货单(配额时使用状态)
		   strXML.append("<item name=\"isMAdd\">"+isMAdd+"</item>");//发票单 菜单修改权限标志
		   strXML.append("<item name=\"isIAdd\">"+isIAdd+"</item>");
		   strXML.append("<item name=\"isSAdd\">"+isSAdd+"</item>");//出货单 菜单修改权限标志
		   strXML.append("<item name=\"sysflag\">"+sysflag+"</item>");//是否是系统管理员 Y:是 N:不是
		   strXML.append("<item name=\"strexistM\">N</item>");//是否已生成过发票
		   strXML.append("<item name=\"strexistS\">N</item>");//是否已生成过出货单
		   strXML.append("<item name=\"stfnum\">"+Utils.specialCharForXml(usr_id)+"</item>");//用于判断出货单等生成模块的权限----运用于发票单等    
		   strXML.append("<item name=\"stockdatasource\">"+Utils.specialCharForXml(stockdatasource)+"</item>");//库存来源
		   strXML.append("<item name=\"showclsnum\">"+Utils.specialCharForXml(showclsnum)+"</item>");//是否进行商品分类
		   strXML.append("<item name=\"flowlenth\">"+Utils.specialCharForXml(flowlenth)+"</item>");//审批流程数量标志
		   strXML.append("</setting>");
		   strXML.append("<metadata category=\"form\" name=\"base-form\">");
		   // Only contractnum and splnam are marked required here. More markers are inserted after
		   // the form is complete, from the importH column list.
		   strXML.append("<item name=\"contractnum\" required = \"true\" >"+contractnum+"</item>");//合同编号                    
		   strXML.append("<item name=\"splnum\"></item>");//供方
		   strXML.append("<item name=\"splnam\" required = \"true\" ></item>");        
			
		   // With two or more companies every company is offered; with exactly one, that single
		   // company is written. No company item is marked selected on a new contract.
		   if(al1!=null&&al1.size()>=2){
		   		for(int i = 0;i<al1.size();i++){	  
		   			strXML.append("<item required = \"true\" name=\"compnum\" value=\""+Utils.replaceCharForXml(((ArrayList)al1.get(i)).get(0).toString())+"\">"+Utils.specialCharForXml(((ArrayList)al1.get(i)).get(1).toString())+"</item>");//公司编码   
		   		}
		   }else if(al1.size() == 1){
		   	strXML.append("<item required = \"true\" name=\"compnum\" value=\""+Utils.replaceCharForXml(((ArrayList)al1.get(0)).get(0).toString())+"\">"+Utils.specialCharForXml(((ArrayList)al1.get(0)).get(1).toString())+"</item>");//公司编码  
		   }                 
		   strXML.append("<item name=\"goodssupply\"></item>");//供货单位               
		   strXML.append("<item name=\"subdate\">"+subdate+"</item>");//报关日期  
		   
		   // Currency rows come from the "partRecord" list, with the currency code at element 0
		   // and the exchange rate at element 4. Every currency adds a cursys item and a
		   // CurSys_ExRate item holding its rate, so the page can look up the rate of whichever
		   // currency is chosen.
		   Cursys cursysC=new Cursys();
	       ArrayList alcursys=null;
	       HashMap hmC=null;
	       hmC=cursysC.getCursysList();
	       if(hmC!=null) alcursys=(ArrayList)(hmC.get("partRecord"));
	       String exrate="";
	       String vCurSys="";
	       if (alcursys==null||alcursys.size()<=0) 
	       {
	    		strXML.append("<item name=\"cursys\" ></item>");//币别
	       }
	       else
	       {
	    	   for (int k=0;k<alcursys.size();k++)
	    	   {
	    			if(((ArrayList)alcursys.get(k)).get(0)==null)
	    			{
	    				vCurSys="";
	    			}
	    			else
	    			{
	    				vCurSys=((ArrayList)alcursys.get(k)).get(0).toString().trim();
	    			}
	    		   // USD, compared without case, is preselected, and its rate becomes the form's
	    		   // default exrate. If no USD row exists, no currency is selected and exrate
	    		   // stays empty.
	    		   if (vCurSys.equalsIgnoreCase("USD"))
	    		   {
	    			   strXML.append("<item name=\"cursys\"  selected=\"selected\"  value=\""+Utils.replaceCharForXml(vCurSys)+"\" >"+Utils.specialCharForXml(vCurSys)+"</item>");//币别
	    			   strXML.append("<item name=\"CurSys_ExRate\"  force=\"true\" selected=\"selected\" value=\""+Utils.replaceCharForXml(((ArrayList)alcursys.get(k)).get(4).toString().trim())+"\"></item>");//币汇率
	    			   exrate=((ArrayList)alcursys.get(k)).get(4).toString().trim();
	    		   }
	    		   else
	    		   {
	    			   strXML.append("<item name=\"cursys\" value=\""+Utils.replaceCharForXml(vCurSys)+"\" >"+Utils.specialCharForXml(vCurSys)+"</item>");//币别
	    			   strXML.append("<item name=\"CurSys_ExRate\" force=\"true\" value=\""+Utils.replaceCharForXml(((ArrayList)alcursys.get(k)).get(4).toString().trim())+"\"></item>");//币汇率
	    		   }
	    	   }
	       }
		   strXML.append("<item name=\"exrate\" >"+Utils.specialCharForXml(exrate)+"</item>");//汇率
		   strXML.append("<item name=\"subadd\" ></item>");//申报地点
		   // The salesperson number also goes into the setting block, where the page uses it to
		   // check rights for generating follow-up documents. Here it is the form value that the
		   // page submits.
		   strXML.append("<item name=\"stfnum\" >"+Utils.specialCharForXml(usr_id)+"</item>");//业务员    
		   // 业务员
		   //此处判断权限  如果有权增加其他业务员 则显示所有用户名
		   //否则只显示自己
		   if(purflag.equals("Y"))
		   {
		   	  strXML.append("<item name=\"stfnam\" selected=\"selected\" value=\"("+Utils.replaceCharForXml(usr_id)+")"+Utils.replaceCharForXml(usrName)+"\">"+Utils.specialCharForXml(usrName)+"</item>");//业务员	   	    
		   	
		    if(usrLst.size() > 0){
		        for(int i = 0;i<usrLst.size();i+=4)
		        {
		    	    strXML.append("<item name=\"stfnam\" value=\"("+Utils.replaceCharForXml(usrLst.get(i).toString())+")"+Utils.replaceCharForXml(usrLst.get(i+1).toString().trim())+"\">"+Utils.specialCharForXml(usrLst.get(i+1).toString().trim())+"</item>");//业务员    	
		        }//for
		    }	    

		   }else{
			    strXML.append("<item name=\"stfnam\" selected=\"selected\" value=\"("+Utils.replaceCharForXml(usr_id)+")"+Utils.replaceCharForXml(usrName)+"\">"+Utils.specialCharForXml(usrName)+"</item>");//业务员	   	   
		   }//else
		   // When the current user is in the follow-up staff list, they become the first followman
		   // option and k records their index so the second loop skips them. Otherwise an empty
		   // option comes first. Example: staff [B, A, C] with current user A gives the order A,
		   // B, C.
		   if(vusr_GDY!=null){
			   int k=-1;
			   for (int i=0;i<vusr_GDY.size();i++)
			    {
				   if (((ArrayList)vusr_GDY.get(i)).get(0).toString().trim().equals(usr_id))
				   {
					   k=i;
					   strXML.append("<item name=\"followman\"  value=\""+Utils.specialCharForXml(usr_id)+"\">"+Utils.specialCharForXml(usrName)+"</item>");//跟单员
				   }
			    }
			    if (k==-1)
			    {
			    	strXML.append("<item name=\"followman\"  value=\"\"></item>");//跟单员
			    }
			    for (int i=0;i<vusr_GDY.size();i++)
			    {
			    	if (i!=k)
			    	{
			    		strXML.append("<item name=\"followman\" value=\""+Utils.replaceCharForXml(((ArrayList)vusr_GDY.get(i)).get(0).toString().trim())+"\">"+Utils.specialCharForXml(((ArrayList)vusr_GDY.get(i)).get(1).toString().trim())+"</item>");//跟单员   	
			    	}
			    }
		    }
		    else{
			    // A null staff list leaves the current user as the only follow-up option.
			    strXML.append("<item name=\"followman\"  value=\""+Utils.specialCharForXml(usr_id)+"\">"+Utils.specialCharForXml(usrName)+"</item>");//跟单员
		   }   
	       	
		   // Each option list starts with an empty value, so the field can be left blank, and then
		   // lists the offset-1 entries of its code list.
		   strXML.append("<item name=\"tradecountry\" value=\"\"></item>");//贸易国别    
		   if(mygb!=null&&mygb.size()>0){
		  	for(int i=0;i<mygb.size();i+=4){
		  		strXML.append("<item name=\"tradecountry\" value=\""+Utils.replaceCharForXml(mygb.get(i+1).toString().trim())+"\">"+Utils.specialCharForXml(mygb.get(i+1).toString().trim())+"</item>");//贸易国别    
		  	}
		   }
	                       
		   strXML.append("<item name=\"destport\" value=\"\" ></item>");//装运口岸 
		   if(zyka!=null&&zyka.size()>0){
			  	for(int i=0;i<zyka.size();i+=4){
		            strXML.append("<item name=\"destport\" value=\""+Utils.replaceCharForXml(zyka.get(i+1).toString().trim())+"\" >"+Utils.specialCharForXml(zyka.get(i+1).toString().trim())+" </item>");//装运口岸  	
			  	}
		   }
		   strXML.append("<item name=\"shipport\" value=\"\" ></item>");//目的口岸	 
		   if(mdka!=null&&mdka.size()>0){
		  	for(int i=0;i<mdka.size();i+=4){
		  		strXML.append("<item name=\"shipport\" value=\""+Utils.replaceCharForXml(mdka.get(i+1).toString().trim())+"\" >"+Utils.specialCharForXml(mdka.get(i+1).toString().trim())+" </item>");//目的口岸
		  	}
		   }
		   strXML.append("<item name=\"priceterms\" value=\"\" ></item>");//价格条款      
	       if(jgtk!=null&&jgtk.size()>0){
		  	for(int i=0;i<jgtk.size();i+=4){
		  		strXML.append("<item name=\"priceterms\" value=\""+Utils.replaceCharForXml(jgtk.get(i+1).toString().trim())+"\" >"+Utils.specialCharForXml(jgtk.get(i+1).toString().trim())+" </item>");//价格条款
		  	}
		   }
		   strXML.append("<item name=\"shipdate\" >"+shipdate+"</item>");//船期 
		   if(ysfs!=null&&ysfs.size()>0){
		  	for(int i=0;i<ysfs.size();i+=4){
		  		strXML.append("<item name=\"ex2\" value=\""+Utils.replaceCharForXml(ysfs.get(i+1).toString().trim())+"\" >"+Utils.specialCharForXml(ysfs.get(i+1).toString().trim())+" </item>");//运输方式 
		  	}
		   }
		   strXML.append("<item name=\"ex3\" >N</item>");//转运标志 
		   strXML.append("<item name=\"ex4\" >N</item>");//分批标志
		   strXML.append("<item name=\"paymode\" value=\"\" ></item>");//付款方式   
		   if(fkfs!=null&&fkfs.size()>0){
		  	for(int i=0;i<fkfs.size();i+=4){
		  		strXML.append("<item name=\"paymode\" value=\""+Utils.replaceCharForXml(fkfs.get(i+1).toString().trim())+"\" >"+Utils.specialCharForXml(fkfs.get(i+1).toString().trim())+" </item>");//付款方式  
		  	}
		   }
		   //商品分类
		   if (clsnum_list!=null && clsnum_list.size() > 0)
		   {
				for(int i = 0; i < clsnum_list.size(); i += 3)
				{
					strXML.append("<item name=\"clsnum\" value=\""+Utils.replaceCharForXml(clsnum_list.get(i).toString().trim())+"\" >"+Utils.specialCharForXml(clsnum_list.get(i+1).toString().trim())+" </item>");
				}
		   }
		
		   //1.外购外销总金额 2.国内国际总金额
		   if (amtflag.equals("T"))
		   {
			   // With the Import amount permission "T" the totals are shown plainly. Otherwise
			   // stat="password" tells the page to mask them. Both totals start at 0.00 on a new
			   // contract.
			   strXML.append("<item name=\"totalamt\" >0.00</item>");
			   strXML.append("<item name=\"rmbamt\" >0.00</item>");//国外国内总金额 
		   }
		   else
		   {
			   strXML.append("<item name=\"totalamt\" stat=\"password\">0.00</item>");
			   strXML.append("<item name=\"rmbamt\" stat=\"password\">0.00</item>");//国外国内总金额 
		   }
	      // Closes the base form. The required-marker pass that follows searches only the text
	      // built so far, so the grid columns are never marked.
	      strXML.append("</metadata>");
	      //必填项
	      for(int uI = 0;uI < aUpdlist.size();uI++)
			{
				String c_colnum="";
				if (((ArrayList)aUpdlist.get(uI)).get(0) == null)
					c_colnum = "";
				else
					c_colnum = (String)((ArrayList)aUpdlist.get(uI)).get(0);
				c_colnum=c_colnum.trim();
				
				// The first two characters of each name are dropped, so "c_splnam" becomes
				// "splnam". required = "true" is then inserted just before the first name="splnam"
				// in the buffer. Only the first occurrence is marked, and names not present in the
				// form are ignored.
				c_colnum = c_colnum.substring(2);
				int ni = strXML.indexOf("name=\""+c_colnum+"\"");
				if (ni != -1)
				{
					strXML.insert(ni,"required = \"true\" ");
				}
			}
	      
	      // HS code rows whose c_stockflg is 'Y' supply the options of the c_ciqgoonum grid
	      // column. Element 0 of each row is both the option value and its label.
	      Hscod hscod = new Hscod();
		  HashMap hm1 = new HashMap();
		  hm1 = hscod.getHscodList(10,1," 1=1 and isnull(c_stockflg,'') = 'Y'");
		  ArrayList al2 = null;
		  if(hm1 != null)
		     al2 = (ArrayList)hm1.get("partRecord");
		  
		  strXML.append("<metadata category=\"grid\">");
		  //grid
		  ArrayList arraylist=modSes.getColPrpViaModNum(dbURL, modNum,"c_qryord");
		  String c_colnum="";
		  String c_coldftnam ="";
		  String c_colcurnam ="";
		  String c_colenam ="";
		  String c_dsplbl ="";
		  String c_inputtyp ="";
		  String c_datatyp ="";
		  String c_editflg ="";
		  String c_length="";
		  String cdslstid="";
		  
		  // Only the value "en-us" switches headers, labels and the footer text to English; any
		  // other value keeps Chinese.
		  String language=optSesEJB.getOptUsrSet(dbURL,usr_id,"LANGUAGEFLG");
		  // colnum_sql gets one entry per configured column, in grid order.
		  colnum_sql=new String[arraylist.size()];
		  strXML.append("<rows name=\"grid1\">");
		  strXML.append("<head>");
		 //序号
		  if (language.equals("en-us"))
				  strXML.append("<column type=\"cntr\" id=\"cntr\" align=\"center\" sort=\"na\" width=\"40\">Serial number</column>");
		  else
			  strXML.append("<column type=\"cntr\" id=\"cntr\" align=\"center\" sort=\"na\" width=\"40\">序号</column>");
		  //选择框
		  strXML.append("<column type=\"ch\" id=\"chk\" align=\"center\" sort=\"na\" width=\"25\">#master_checkbox</column>");
		
		 for (int i = 0 ; i < arraylist.size() ; i ++)
		 {
			 c_colnum = ((ArrayList)arraylist.get(i)).get(12) == null ?"":((ArrayList)arraylist.get(i)).get(12).toString().trim();//字段名
			 c_coldftnam = ((ArrayList)arraylist.get(i)).get(1) == null ?"":((ArrayList)arraylist.get(i)).get(1).toString().trim();//默认名称
			 c_colcurnam = ((ArrayList)arraylist.get(i)).get(2)== null ?"":((ArrayList)arraylist.get(i)).get(2).toString().trim();//别名
			 c_colenam = ((ArrayList)arraylist.get(i)).get(21) == null ?"":((ArrayList)arraylist.get(i)).get(21).toString().trim();//英文 
			 c_dsplbl = ((ArrayList)arraylist.get(i)).get(3) == null ?"":((ArrayList)arraylist.get(i)).get(3).toString().trim();//隐藏
			 c_inputtyp = ((ArrayList)arraylist.get(i)).get(15) == null ?"":((ArrayList)arraylist.get(i)).get(15).toString().trim();//输入类型
			 c_datatyp = ((ArrayList)arraylist.get(i)).get(16) == null ?"":((ArrayList)arraylist.get(i)).get(16).toString().trim();//是否数值类型
			 c_editflg = ((ArrayList)arraylist.get(i)).get(17) == null ?"":((ArrayList)arraylist.get(i)).get(17).toString().trim();//是否允许Edit
			 c_length = ((ArrayList)arraylist.get(i)).get(18) == null ?"120":((ArrayList)arraylist.get(i)).get(18).toString().trim();//列宽	 
			 cdslstid = ((ArrayList)arraylist.get(i)).get(22) == null ?"":((ArrayList)arraylist.get(i)).get(22).toString().trim();//cdslstid
			 
			 // A null width already reads as "120"; this also gives an empty width 120 pixels.
			 if(c_length.equals("")){
				 c_length = "120";
			 }
			 
//			   c_dsplbl 隐藏列
//			   false 显示列  ，true 隐藏列
//			   默认隐藏列,
			 	colnum_sql[i]=c_colnum;
			 
			 if(c_dsplbl.equals("Y"))
				 c_dsplbl ="false";
			 else
				 c_dsplbl = "true";
			 //若单价权限为false,原币,本币的单价,金额隐藏
			 if(!amtflag.equals("T")){
				 if(c_colnum.equals("c_otherprice") //原币单价
					||c_colnum.equals("c_amt")//原币金额
					||c_colnum.equals("c_costprice")//单价
					||c_colnum.equals("c_costamt")//金额
				 )
					 c_dsplbl ="true";
			 }
			 
			 // The combo branch below tests the mapped type "co". A column configured with input
			 // type S but not editable therefore becomes "ro" and gets no option list.
			 if(c_editflg.equals("Y")){
				 if(c_inputtyp.equals("S")){
				 	c_inputtyp ="co";
				 }else if(c_inputtyp.equals("T")){
				 	c_inputtyp ="txt";	
				 }else if(c_inputtyp.equals("D")){
				 	c_inputtyp ="calendar";	 
				 }else if(c_inputtyp.equals("C")){
				 	c_inputtyp ="ch";	  
				 }else if(c_inputtyp.equals("R")){
				 	c_inputtyp ="ra";
				 }else if(c_inputtyp.equals("I")){
				 	c_inputtyp ="img";  
				 }else{
				 	c_inputtyp ="ed";
				 }
			 }else{
			 	// Read-only applies whatever input code is configured. Several column names below
			 	// still override the type.
			 	c_inputtyp ="ro";
			 }
			  
			 // The data type only drives sorting: "N" sorts as integer and everything else sorts
			 // as text.
			 if(c_datatyp.equals("C")){
			 	c_datatyp ="str";
			 }else if(c_datatyp.equals("N")){
				c_datatyp ="int";
			 }else{
				c_datatyp ="str";
			 }
			 
//			 en_us 选择显示英文
			 if(language.equals("en-us")&&!c_colenam.equals(""))
				 c_colcurnam = c_colenam;
			 
			 // Special column names are checked in order before the combo test. c_pcs becomes
			 // "uint", the two tax rates "dec", c_songooflg a checkbox, and c_splnam and c_clsnam
			 // "slink". A name matched here never reaches the combo branch, even if its mapped
			 // type is "co".
			 if(c_colnum.equals("c_pic"))
				 strXML.append("<column id=\""+c_colnum+"\"  hideFlag=\""+c_dsplbl+"\" type=\""+c_inputtyp+"\" sort=\"na\" width=\""+c_length+"\">"+Utils.specialCharForXml(c_colcurnam.equals("")?c_coldftnam:c_colcurnam)+"</column>");
			 else if(c_colnum.equals("c_untreadtaxamt")){
				 //非退税商品拥有
				 if(c_dsplbl.equals("false")){
				 	// A visible c_untreadtaxamt column adds isuntred "Y" to the setting block. It
				 	// is inserted before the closing setting tag, which is already in the buffer
				 	// at this point.
				 	int ni = strXML.indexOf("</setting>");
					if (ni != -1)
					{
				 		strXML.insert(ni,"<item name=\"isuntred\">Y</item> ");
					}	 
				 }
				 strXML.append("<column id=\""+c_colnum+"\"  hideFlag=\""+c_dsplbl+"\" type=\""+c_inputtyp+"\" sort=\""+c_datatyp+"\" width=\""+c_length+"\">"+Utils.specialCharForXml(c_colcurnam.equals("")?c_coldftnam:c_colcurnam)+"</column>");
			 }
			 else if(c_colnum.equals("c_pcs"))
				 strXML.append("<column id=\""+c_colnum+"\"  hideFlag=\""+c_dsplbl+"\" type=\"uint\" sort=\""+c_datatyp+"\" width=\""+c_length+"\">"+Utils.specialCharForXml(c_colcurnam.equals("")?c_coldftnam:c_colcurnam)+"</column>");
			 else if(c_colnum.equals("c_vataxrate")||c_colnum.equals("c_untreadtaxrate")){
				 strXML.append("<column id=\""+c_colnum+"\"  hideFlag=\""+c_dsplbl+"\" type=\"dec\" sort=\""+c_datatyp+"\" width=\""+c_length+"\">"+Utils.specialCharForXml(c_colcurnam.equals("")?c_coldftnam:c_colcurnam)+"</column>");
			 }
			 else if(c_colnum.equals("c_songooflg")){
				 strXML.append("<column id=\""+c_colnum+"\"  hideFlag=\""+c_dsplbl+"\" type=\"ch\" sort=\""+c_datatyp+"\" width=\""+c_length+"\">"+Utils.specialCharForXml(c_colcurnam.equals("")?c_coldftnam:c_colcurnam)+"</column>");
			 }
			 else if(c_colnum.equals("c_splnam")||c_colnum.equals("c_clsnam")){
				 strXML.append("<column id=\""+c_colnum+"\"  hideFlag=\""+c_dsplbl+"\" type=\"slink\" sort=\""+c_datatyp+"\" width=\""+c_length+"\">"+Utils.specialCharForXml(c_colcurnam.equals("")?c_coldftnam:c_colcurnam)+"</column>");
			 }
			 else if(c_colnum.equals("c_ciqgoonum"))/*字段c_ciqgoonum为备案序号*/
			 {
				 // This column carries its HS code options as child elements, so the column text
				 // is written first and the column is closed after the options.
				 strXML.append("<column id=\""+c_colnum+"\"  hideFlag=\""+c_dsplbl+"\" type=\""+c_inputtyp+"\" sort=\"na\" width=\""+c_length+"\">"+Utils.specialCharForXml(c_colcurnam.equals("")?c_coldftnam:c_colcurnam));
				 if(al2!=null){
					for (int k=0; k < al2.size(); k++){
						strXML.append("<option value=\""+Utils.replaceCharForXml(((ArrayList)al2.get(k)).get(0).toString().trim())+"\">"+Utils.specialCharForXml(((ArrayList)al2.get(k)).get(0).toString().trim())+"</option>");
					}
				 }
				 strXML.append("</column>");
			 }
			 else if(c_inputtyp.equals("co")){
				 strXML.append("<column id=\""+c_colnum+"\"  hideFlag=\""+c_dsplbl+"\" type=\""+c_inputtyp+"\" sort=\"na\" width=\""+c_length+"\">"+Utils.specialCharForXml(c_colcurnam.equals("")?c_coldftnam:c_colcurnam));
				 // cdslstid names the code list for this combo column. As with the form lists, the
				 // entry at offset 1 of each group of four becomes the option.
				 Vector vecterDtl = new Vector(cdsSesEJB.cdsDtlGetLst(dbURL,cdslstid));
				 if(vecterDtl!=null){
					for (int k=0; k < vecterDtl.size(); k+=4){
						strXML.append("<option value=\""+Utils.replaceCharForXml(vecterDtl.get(k+1).toString().trim())+"\">"+Utils.specialCharForXml(vecterDtl.get(k+1).toString().trim())+"</option>");
					}
				 }
				 strXML.append("</column>");
			 }
			 else
				 strXML.append("<column id=\""+c_colnum+"\"  hideFlag=\""+c_dsplbl+"\" type=\""+c_inputtyp+"\" sort=\""+c_datatyp+"\" width=\""+c_length+"\">"+Utils.specialCharForXml(c_colcurnam.equals("")?c_coldftnam:c_colcurnam)+"</column>");
		 }
		 // The footer holds one entry per grid cell: the label under the counter column, a blank
		 // under the checkbox, and then one entry per configured column.
		 String total_column="";
		 if (language.equals("en-us"))
			 total_column = "total,&nbsp;,";
		 else
			 total_column = "合计,&nbsp;,";
		 // The listed columns get #stat_total so the grid shows their sums, and every other column
		 // gets a blank.
		 for (int i = 0 ; i < arraylist.size() ; i ++)
		 {
			 //获取字段名
			 c_colnum = ((ArrayList)arraylist.get(i)).get(12) == null ?"":((ArrayList)arraylist.get(i)).get(12).toString().trim();
			 //  #master_checkbox, #master_radio, #cntr, #text_filter, #stat_total
			 //数量//原币数量//未计费数量//原币金额//折后金额//厂商报价//增值税额//不免抵退
			 if(c_colnum.equals("c_pcs")||c_colnum.equals("c_qty")||c_colnum.equals("c_otherqty")||c_colnum.equals("c_costamt")
					 ||c_colnum.equals("c_amt")||c_colnum.equals("c_ex11")||c_colnum.equals("c_ex10")
					 ||c_colnum.equals("c_ex5")||c_colnum.equals("c_untreadtaxamt")
					 )
				 total_column +="#stat_total"+",";
			 else
				 total_column += "&nbsp;"+",";
		 }     			
		 // Removes the trailing comma. With three grid columns where only the second is c_qty, the
		 // footer becomes "合计,&nbsp;,&nbsp;,#stat_total,&nbsp;".
		 total_column = total_column.substring(0,total_column.length()-1);
		strXML.append("<beforeInit>");
		strXML.append("<call command=\"attachFooter\">");
		strXML.append("<param>"+Utils.specialCharForXml(total_column)+"</param>");
		strXML.append("</call>");
		strXML.append("</beforeInit>");
		strXML.append("<settings><colwidth>px</colwidth></settings>");
		strXML.append("</head>");
		strXML.append("</rows>");
		strXML.append("</metadata>");
		
		strXML.append("</root>");
		
      return strXML;	
    	}catch (Exception ex){
    		// The partial XML is printed to stdout so the failing step can be found from how far
    		// the page got.
    		System.out.println("Import-->addOneNewContract-->error-->strXML:"+strXML);
    		log.writeLog("ERROR","","","Import","addOneNewContract",ex.getMessage());	
    		throw new EJBException(ex.getMessage());
    	}
    }
    

    //判断原始合同号是否重复
    public String isExistContractnum(String contractnum) {
        // Returns "Y" when tbt_importh already has a row with this contract number after trimming,
        // and "N" otherwise. Single quotes are doubled so the number stays one SQL string literal.
        // A null number is concatenated as the text null. Query errors are logged and rethrown as
        // EJBException.
        DBManipulation1 dbManipulation = null;
        ArrayList al_Tmp = new ArrayList();
        String strSql = "";
        try {
            dbManipulation = new DBManipulation1("usr");
            if (contractnum != null) {
                contractnum = contractnum.trim();
                contractnum = contractnum.replace("'", "''");
            }
            strSql = "select 1 from DBA.tbt_importh where c_contractnum='" + contractnum + "'";
            // execSQL reads one column per row; only whether any row comes back matters.
            al_Tmp = dbManipulation.execSQL(strSql, 1);
            Iterator it = al_Tmp.iterator();
            if (it.hasNext()) {
                return "Y";
            } else {
                return "N";
            }
        } catch (Exception ex) {
            this.log.writeLog("ERROR", "", "", "Import", "isExistContractnum", ex.getMessage());
            String error =
                    ExceptionHandle.exceptionHandle(3, ex.getMessage());
            throw new EJBException(error);
        } finally {
            try {
                dbManipulation.disConnect();
            } catch (Exception e) {
            }
        }
    }

    //新增合同录入
    public void addNewContractNew(String tenantID, String modNum, ImporthBean importhBean,
                                  Vector v) {
        // Writes the header first through addOneSaleContracth. If that throws, no detail rows are
        // inserted. The contract number, supplier and category used for the details are read back
        // from the same bean.
        this.addOneSaleContracth(importhBean);
        String contractnum = importhBean.getContractNum();
        String splnum = importhBean.getSplNum();
        String clsnum = importhBean.getClsnum();
        if (clsnum == null) {
            clsnum = "";
        }
        clsnum = clsnum.trim();
        String showclsnum = "";
        DBManipulation1 dbManipulation = null;
        String strSql = "";
        try {
            // CATEGORYGROUPFLAG decides whether the category narrows the detail column settings. A
            // failed lookup is printed and then handled as "N".
            showclsnum = optSesEJB.getOptVal(tenantID, "CATEGORYGROUPFLAG");
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                dbManipulation.disConnect();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Unless the flag is exactly "Y", the category is cleared so the full column settings
        // apply.
        showclsnum = Utils.nullToDefault(showclsnum, "N");

        if (!showclsnum.equals("Y")) {
            clsnum = "";
        }
        // The detail rows in v must follow the same column settings, filtered the same way, that
        // the page used to build them, because addContractDNew matches values to columns by
        // position.
        this.addContractDNew(tenantID, modNum, contractnum, v, splnum, clsnum);
    }

    //第一步 添加记录到tbt_importh
    private void addOneSaleContracth(ImporthBean importh) throws EJBException {
        // Inserts one tbt_importh row from the bean. Each text field is trimmed and a null becomes
        // empty. Most fields then go through Utils.specialReal and Utils.pasteStr, while dates,
        // the file name, followman, the category and the fee fields only have single quotes
        // doubled. The new row always gets status '1'. Errors print the SQL, are logged and are
        // rethrown as EJBException.
        String contractnum = "";
        String splnum = "";
        String splnam = "";
        String stfnum = "";
        String stfnam = "";
        String subdate = "";
        String shipport = "";
        String destport = "";
        String subadd = "";
        String paymode = "";
        String priceterms = "";
        String cursys = "";
        String overrate = "";
        String shipdate = "";
        String packterms = "";
        String checkterms = "";
        String inseterms = "";
        String tranterms = "";
        String payterms = "";
        String claimterms = "";
        String remark = "";
        String filename = "";
        String amt = "";
        String c_ex2 = ""; //备用字段2
        String c_ex3 = ""; //备用字段3
        String c_ex4 = ""; //备用字段4
        String c_compnum = "";
        String exrate = "1.00";
        String rmbamt = "0.00";
        String qualityterms = "";
        String consiterms = "";
        String exprterms = "";

        String customterms1 = "";
        String customterms2 = "";
        String customterms3 = "";
        String customterms4 = "";
        String customterms5 = "";
        String followman = ""; //跟单员
        String strSql = "";
        String clsnum = "";
        String delivery = "";
        String tradecountry = "";

        String freight = ""; //费用
        String premium = ""; //保险
        String othercost = ""; //其他费用
        String origin = ""; //原产地
        String firstshipdate = ""; //最早装期
        String lastshipdate = ""; //最迟装期

        DBManipulation1 dbManipulation = null;
        try {
            dbManipulation = new DBManipulation1("usr");
            contractnum = importh.getContractNum();
            // For the contract, supplier and staff fields, the literal text "null" is treated like
            // a missing value.
            if (contractnum != null && !"null".equals(contractnum)) {
                contractnum = contractnum.trim();
            } else {
                contractnum = "";
            }
            contractnum = Utils.specialReal(contractnum);
            contractnum = Utils.pasteStr(contractnum);
            splnum = importh.getSplNum();
            if (splnum != null && !"null".equals(splnum)) {
                splnum = splnum.trim();
            } else {
                splnum = "";
            }
            splnum = Utils.specialReal(splnum);
            splnum = Utils.pasteStr(splnum);
            stfnum = importh.getStfNum();
            if (stfnum != null && !"null".equals(stfnum)) {
                stfnum = stfnum.trim();
            } else {
                stfnum = "";
            }
            stfnum = Utils.specialReal(stfnum);
            stfnum = Utils.pasteStr(stfnum);
            stfnam = importh.getStfNam();
            if (stfnam != null && !"null".equals(stfnam)) {
                stfnam = stfnam.trim();
            } else {
                stfnam = "";
            }
            stfnam = Utils.specialReal(stfnam);
            stfnam = Utils.pasteStr(stfnam);
            splnam = importh.getSplNam();
            if (splnam != null && !"null".equals(splnam)) {
                splnam = splnam.trim();
            } else {
                splnam = "";
            }
            splnam = Utils.specialReal(splnam);
            splnam = Utils.pasteStr(splnam);
            subdate = importh.getSubDate();
            if (subdate == null) {
                subdate = "";
            } else {
                subdate = subdate.trim();
            }
            subdate = subdate.replace("'", "''");
            shipport = importh.getShipPort();
            if (shipport == null) {
                shipport = "";
            } else {
                shipport = shipport.trim();
            }
            shipport = Utils.specialReal(shipport);
            shipport = Utils.pasteStr(shipport);
            destport = importh.getDestPort();
            if (destport == null) {
                destport = "";
            } else {
                destport = destport.trim();
            }
            destport = Utils.specialReal(destport);
            destport = Utils.pasteStr(destport);
            subadd = importh.getSubAdd();
            if (subadd == null) {
                subadd = "";
            } else {
                subadd = subadd.trim();
            }
            subadd = Utils.specialReal(subadd);
            subadd = Utils.pasteStr(subadd);
            paymode = importh.getPayMode();
            if (paymode == null) {
                paymode = "";
            } else {
                paymode = paymode.trim();
            }
            paymode = Utils.specialReal(paymode);
            paymode = Utils.pasteStr(paymode);
            priceterms = importh.getPriceTerms();
            if (priceterms == null) {
                priceterms = "";
            } else {
                priceterms = priceterms.trim();
            }
            priceterms = Utils.specialReal(priceterms);
            priceterms = Utils.pasteStr(priceterms);
            cursys = importh.getCurSys();
            if (cursys == null) {
                cursys = "";
            } else {
                cursys = cursys.trim();
            }
            cursys = Utils.specialReal(cursys);
            cursys = Utils.pasteStr(cursys);

            // The form sends the over/short rate as a percentage and the table stores a fraction:
            // "5" is stored as 0.05, and an empty value as 0. getOneSalecontracth reverses this
            // with floor(c_overrate*10000)/100. Text that is not a number makes BigDecimal throw,
            // and the insert fails.
            overrate = importh.getOverRate();

            if (overrate == null) {
                overrate = "";
            } else {
                overrate = overrate.trim();
            }

            BigDecimal bdoverrate = new BigDecimal(overrate.equals("") ? "0" : overrate);
            // The division is done in float, and the float's text builds the second BigDecimal.
            // Example: "12.5" gives 12.5f / 100 = 0.125, which is stored as 0.125.
            float foverrate = bdoverrate.floatValue();
            foverrate /= 100;
            overrate = String.valueOf(foverrate);
            bdoverrate = new BigDecimal(overrate.equals("") ? "0" : overrate);
            // A null ship date becomes the 1900-01-01 placeholder, which the readers treat as not
            // set. An empty ship date stays empty.
            shipdate = importh.getShipDate();
            if (shipdate == null) {
                shipdate = "1900-01-01";
            } else {
                shipdate = shipdate.trim();
            }
            shipdate = shipdate.replace("'", "''");
            packterms = importh.getPackTerms();

            if (packterms == null) {
                packterms = "";
            } else {
                packterms = packterms.trim();
            }
            packterms = Utils.specialReal(packterms);
            packterms = Utils.pasteStr(packterms);
            checkterms = importh.getCheckTerms();
            if (checkterms == null) {
                checkterms = "";
            } else {
                checkterms = checkterms.trim();
            }
            checkterms = Utils.specialReal(checkterms);
            checkterms = Utils.pasteStr(checkterms);
            inseterms = importh.getInseTerms();
            if (inseterms == null) {
                inseterms = "";
            } else {
                inseterms = inseterms.trim();
            }
            inseterms = Utils.specialReal(inseterms);
            inseterms = Utils.pasteStr(inseterms);
            tranterms = importh.getTranTerms();
            if (tranterms == null) {
                tranterms = "";
            } else {
                tranterms = tranterms.trim();
            }
            tranterms = Utils.specialReal(tranterms);
            tranterms = Utils.pasteStr(tranterms);
            payterms = importh.getPayTerms();
            if (payterms == null) {
                payterms = "";
            } else {
                payterms = payterms.trim();
            }
            payterms = Utils.specialReal(payterms);
            payterms = Utils.pasteStr(payterms);
            claimterms = importh.getClaimTerms();
            if (claimterms == null) {
                claimterms = "";
            } else {
                claimterms = claimterms.trim();
            }
            claimterms = Utils.specialReal(claimterms);
            claimterms = Utils.pasteStr(claimterms);
            remark = importh.getRemark();
            if (remark == null) {
                remark = "";
            } else {
                remark = remark.trim();
            }
            remark = Utils.specialReal(remark);
            remark = Utils.pasteStr(remark);
            filename = importh.getFileName();
            if (filename == null) {
                filename = "";
            } else {
                filename = filename.trim();
            }
            filename = filename.replace("'", "''");
            amt = importh.getAmt();
            if (amt == null) {
                amt = "";
            } else {
                amt = amt.trim();
            }
            // An empty amount is stored as 0. Any other text must parse as a decimal, or the
            // insert is abandoned with an EJBException.
            BigDecimal bdamt = new BigDecimal(amt.equals("") ? "0" : amt);
//备用字段2
            c_ex2 = importh.getEx2();
            if (c_ex2 == null) {
                c_ex2 = "";
            } else {
                c_ex2 = c_ex2.trim();
            }
            c_ex2 = Utils.specialReal(c_ex2);
            c_ex2 = Utils.pasteStr(c_ex2);
//备用字段3
            c_ex3 = importh.getEx3();
            if (c_ex3 == null) {
                c_ex3 = "";
            } else {
                c_ex3 = c_ex3.trim();
            }
            c_ex3 = c_ex3.replace("'", "''");

//备用字段4
            c_ex4 = importh.getEx4();
            if (c_ex4 == null) {
                c_ex4 = "";
            } else {
                c_ex4 = c_ex4.trim();
            }
            c_ex4 = c_ex4.replace("'", "''");
            c_compnum = importh.getInstrcompnum();
            if (c_compnum == null) {
                c_compnum = "";
            } else {
                c_compnum = c_compnum.trim();
            }
            c_compnum = Utils.specialReal(c_compnum);
            c_compnum = Utils.pasteStr(c_compnum);
            // A null exchange rate becomes "1.00" and a null RMB amount "0.00". Both are only
            // quote-doubled and must still be text the database accepts for those columns.
            exrate = importh.getExrate();
            if (exrate == null) {
                exrate = "1.00";
            } else {
                exrate = exrate.trim();
            }
            exrate = exrate.replace("'", "''");
            rmbamt = importh.getRmbamt();
            if (rmbamt == null) {
                rmbamt = "0.00";

            } else {
                rmbamt = rmbamt.trim();
            }
            rmbamt = rmbamt.replace("'", "''");
            // These term fields are null-checked but not trimmed, unlike the fields above.
            qualityterms = importh.getQualityterms();
            if (qualityterms == null) {
                qualityterms = "";
            }
            qualityterms = Utils.specialReal(qualityterms);
            qualityterms = Utils.pasteStr(qualityterms);
            consiterms = importh.getConsiterms();
            if (consiterms == null) {
                consiterms = "";
            }
            consiterms = Utils.specialReal(consiterms);
            consiterms = Utils.pasteStr(consiterms);
            exprterms = importh.getExprterms();
            if (exprterms == null) {
                exprterms = "";
            }
            exprterms = Utils.specialReal(exprterms);
            exprterms = Utils.pasteStr(exprterms);
            //5个自定义条款
            customterms1 = importh.getCustomterms1();
            if (customterms1 == null) {
                customterms1 = "";
            }
            customterms1 = Utils.specialReal(customterms1);
            customterms1 = Utils.pasteStr(customterms1);
            customterms2 = importh.getCustomterms2();
            if (customterms2 == null) {
                customterms2 = "";
            }
            customterms2 = Utils.specialReal(customterms2);
            customterms2 = Utils.pasteStr(customterms2);
            customterms3 = importh.getCustomterms3();
            if (customterms3 == null) {
                customterms3 = "";
            }
            customterms3 = Utils.specialReal(customterms3);
            customterms3 = Utils.pasteStr(customterms3);
            customterms4 = importh.getCustomterms4();
            if (customterms4 == null) {
                customterms4 = "";
            }
            customterms4 = Utils.specialReal(customterms4);
            customterms4 = Utils.pasteStr(customterms4);
            customterms5 = importh.getCustomterms5();
            if (customterms5 == null) {
                customterms5 = "";
            }
            customterms5 = Utils.specialReal(customterms5);
            customterms5 = Utils.pasteStr(customterms5);
            followman = importh.getFollowman();
            if (followman == null) {
                followman = "";
            }
            followman = followman.replace("'", "''");
            clsnum = importh.getClsnum();
            if (clsnum == null) {
                clsnum = "";
            }
            clsnum = clsnum.replace("'", "''");

            // From here on each field is trimmed and quote-doubled without going through
            // Utils.specialReal or Utils.pasteStr.
            String goodssupply = importh.getGoodssupply();
            if (goodssupply == null) {
                goodssupply = "";
            }
            goodssupply = goodssupply.trim();
            goodssupply = goodssupply.replace("'", "''");

            delivery = importh.getDelivery();
            if (delivery == null) {
                delivery = "";
            }
            delivery = delivery.trim();
            delivery = delivery.replace("'", "''");

            tradecountry = importh.getTradecountry();
            if (tradecountry == null) {
                tradecountry = "";
            }
            tradecountry = tradecountry.trim();
            tradecountry = tradecountry.replace("'", "''");
            freight = importh.getFreight();
            if (freight == null) {
                freight = "";
            }
            freight = freight.trim();
            freight = freight.replace("'", "''");
            premium = importh.getPremium();
            if (premium == null) {
                premium = "";
            }
            premium = premium.trim();
            premium = premium.replace("'", "''");
            othercost = importh.getOthercost();
            if (othercost == null) {
                othercost = "";
            }
            othercost = othercost.trim();
            othercost = othercost.replace("'", "''");
            origin = importh.getOrigin();
            if (origin == null) {
                origin = "";
            }
            origin = origin.trim();
            origin = origin.replace("'", "''");

            // Here both null and empty become 1900-01-01. This differs from the main ship date,
            // which uses the placeholder only for null.
            firstshipdate = importh.getFirstshipdate();
            if (firstshipdate == null || "".equals(firstshipdate)) {
                firstshipdate = "1900-01-01";
            }
            firstshipdate = firstshipdate.trim();
            firstshipdate = firstshipdate.replace("'", "''");

            lastshipdate = importh.getLastshipdate();
            if (lastshipdate == null || "".equals(lastshipdate)) {
                lastshipdate = "1900-01-01";
            }
            lastshipdate = lastshipdate.trim();
            lastshipdate = lastshipdate.replace("'", "''");

            // The column list and the value list must stay in the same order. c_overrate and c_amt
            // take the BigDecimal text, and c_status takes the fixed '1', which the list page
            // shows as 录入.
            strSql =
                    "insert DBA.tbt_Importh (c_contractnum,c_splnum,c_splnam," +
                    "c_stfnum,c_subdate,c_subadd,c_shipport," +
                    "c_destport,c_shipdate,c_paymode,c_priceterms," +
                    "c_cursys,c_overrate,c_filename," +
                    "c_packterms,c_checkterms,c_inseterms,c_tranterms," +
                    "c_payterms,c_claimterms,c_amt," +
                    "c_status,c_remark,c_ex2,c_ex3,c_ex4,c_stfnam," +
                    "c_compnum,c_exrate,c_rmbamt,c_qualityterms," +
                    "c_consiterms,c_exprterms,c_customterms1,c_customterms2,c_customterms3," +
                    "c_customterms4,c_customterms5,c_followman,c_clsnum,c_delivery," +
                    "c_tradecountry,c_freight,c_premium,c_goodssupply,c_othercost," +
                    "c_origin,c_firstshipdate,c_lastshipdate " +
                    ") values('" + contractnum + "','" + splnum + "','" +
                    splnam + "','" + stfnum + "','" +
                    subdate + "','" + subadd + "','" +
                    shipport + "','" + destport + "','" +
                    shipdate + "','" + paymode + "','" +
                    priceterms + "','" + cursys + "','" +
                    bdoverrate + "','" + filename + "','" +
                    packterms + "','" + checkterms + "','" +
                    inseterms + "','" + tranterms + "','" +
                    payterms + "','" + claimterms + "','" +
                    bdamt + "',"
                    + "'" + "1" + "','" + remark + "','" + c_ex2 + "','" +
                    c_ex3 + "'," + "'" + c_ex4 + "','" + stfnam + "','" +
                    c_compnum + "','" + exrate + "','" +
                    rmbamt + "','" + qualityterms + "','" +
                    consiterms + "','" + exprterms + "','" + customterms1 + "','" +
                    customterms2 + "','" + customterms3 + "','" + customterms4 + "','" +
                    customterms5 + "','" + followman + "','" + clsnum + "','" +
                    delivery + "','" + tradecountry + "','" + freight + "','" + premium + "','" + goodssupply + "','" + othercost + "','" +
                    origin + "','" + firstshipdate + "','" + lastshipdate + "')";

            // A single statement inserts the header. If it throws, addNewContractNew stops before
            // any detail row is written.
            dbManipulation.execUpdate(strSql);
        } catch (Exception ex) {
            System.out.println("import-->addOneSaleContracth-->strSql=" + strSql);
            this.log.writeLog("ERROR", "", "", "import", "addOneSaleContracth",
                              ex.getMessage());
            throw new EJBException(ex.getMessage());
        } finally {
            try {
                dbManipulation.disConnect();
            } catch (Exception e) {
            }
        }
    }



    /**
     * 按模板字段插入进口合同商品分录，并复制商品图片
     */
    public void addContractDNew(String tenantID, String modNum, String contractnum, Vector vector,
					String splnum, String clsnum) throws EJBException{
        // Inserts one tbt_importd row per entry of vector and copies each row's picture into the
        // contract's folder. Element 0 of an entry is the sequence number, element j+2 is the
        // value for configured column j, and the last two elements are the picture name and its
        // source code. An exception on any row stops the loop; rows already inserted remain, and
        // the error is logged and rethrown as EJBException.
        DBManipulation1 dbManipulation = null;
        String goonum = "";
        String ysqty = "";
        String strSql = "";
        String c_colnum = "";//存放模板选择的字段
        String cloTxt = "";
        String strCol = "";

        ArrayList al_Tmp = new ArrayList();
        try {
            // The connection opens before the null checks, so the early return for a null vector
            // still passes through the finally block and disconnects.
            dbManipulation = new DBManipulation1("usr", tenantID);
            //1、添加合同商品分录。
            if(vector == null)
                return;
            if(tenantID == null)
                tenantID = "";
            // The column settings are filtered by category, as on the page that produced the rows.
            // c_quotnum is left out of the insert column list, and the value loop below writes
            // nothing for it, which keeps the columns and values in step.
            ArrayList arraylist = modSes.getColPrpViaModNum(tenantID, modNum, "c_qryord", "", "", clsnum);
            for(int i = 0; i < arraylist.size(); i++)
            {
                String colName = ((ArrayList)arraylist.get(i)).get(12) != null ? ((ArrayList)arraylist.get(i)).get(12).toString().trim() : "";
                if(!colName.equals("c_quotnum")){
                	c_colnum += ((ArrayList)arraylist.get(i)).get(12) != null ? ((ArrayList)arraylist.get(i)).get(12).toString().trim()+"," : "";
                }
            }
            // c_seqno is always the last column, matching the sequence number appended last to the
            // values. Example: settings c_goonum, c_quotnum, c_qty give "c_goonum,c_qty,c_seqno".
            c_colnum += "c_seqno";

			//进口合同商品分录插入
			if(contractnum == null)
				contractnum = "";
			contractnum = contractnum.trim();
			// The number is passed through Utils.specialChar for use in SQL. The plain number is
			// kept for building picture paths.
			String contractSql = Utils.specialChar(contractnum);
            for(int i=0; i<vector.size(); i++){
				String inseqno = "";
				cloTxt = "";
                String pic = "";
                String pic_path = "";
                String quotnum = "";

				al_Tmp = (ArrayList)vector.get(i);//一条记录
				// The first element of each row is its sequence number, inserted into c_seqno.
				inseqno = (String)al_Tmp.get(0);

				for(int j=0; j<arraylist.size(); j++){
					strCol = ((ArrayList)arraylist.get(j)).get(12) != null ? ((ArrayList)arraylist.get(j)).get(12).toString().trim() : "";
					// These numeric columns get "0" when the value is null, so the insert always
					// supplies a number for them. Other null values become empty text.
					if(strCol.equals("c_packsize") || strCol.equals("c_pcs") || strCol.equals("c_qty") || strCol.equals("c_otherqty") 
					|| strCol.equals("c_ex2") || strCol.equals("c_ex3") || strCol.equals("c_ex4") || strCol.equals("c_ex5") 
					|| strCol.equals("c_costprice") || strCol.equals("c_costamt")){
						cloTxt += (al_Tmp.get(j + 2) != null ? Utils.specialChar(al_Tmp.get(j + 2).toString().trim()):"0")+"','";
					}else if(strCol.equals("c_goonum")){
						// goonum is kept for the picture path, which is built from it.
						goonum = al_Tmp.get(j + 2) != null ? Utils.specialChar(al_Tmp.get(j + 2).toString().trim()) : "";
						cloTxt += (al_Tmp.get(j + 2) != null ? Utils.specialChar(al_Tmp.get(j + 2).toString().trim()):"")+"','";
					}else if(strCol.equals("c_color")){
						ysqty = al_Tmp.get(j + 2) != null ? Utils.specialChar(al_Tmp.get(j + 2).toString().trim()) : "";
						cloTxt += (al_Tmp.get(j + 2) != null ? Utils.specialChar(al_Tmp.get(j + 2).toString().trim()):"")+"','";
					}else if(strCol.equals("c_quotnum")){
						// The quotation number is not inserted. It only locates the picture when
						// the source code is "Q".
						quotnum = al_Tmp.get(j + 2) != null ? al_Tmp.get(j + 2).toString().trim() : "";
					}else if(strCol.equals("c_pic")){
                        //图片名与图片来源取自记录的最后两列
                        pic = al_Tmp.get(al_Tmp.size()-2) != null ? Utils.specialChar(al_Tmp.get(al_Tmp.size()-2).toString().trim()) : "";
                        pic_path = al_Tmp.get(al_Tmp.size()-1) != null ? Utils.specialChar(al_Tmp.get(al_Tmp.size()-1).toString().trim()) : "";

                        // Only the picture's file name is stored in c_pic. The source code
                        // decides, further down, which folder the file is copied from.
                        cloTxt += pic+"','";

					}else if(strCol.equals("c_shipdate")){
                        String temp = al_Tmp.get(j + 2) != null ? Utils.specialChar(al_Tmp.get(j + 2).toString().trim()) : "";
                        // An empty ship date is stored as the 1900-01-01 placeholder, which
                        // getOneContract later shows as blank.
                        if(temp.equals(""))
                            cloTxt += "1900-01-01','";
                        else
						    cloTxt += temp + "','";
					}else{
						cloTxt += (al_Tmp.get(j + 2) != null ? Utils.specialChar(al_Tmp.get(j + 2).toString().trim()):"")+"','";
					}
				}//end of for (j)
				// Each value so far ends with "','", so the sequence number closes the list.
				// Example: G1, 5 and sequence 3 give G1','5','3, and the SQL below wraps that into
				// 'C1','G1','5','3'.
				cloTxt += Utils.specialChar(inseqno.toString());

				// No table schema prefix is used here, unlike the header insert. The connection
				// opened with the tenant decides which table is meant.
				strSql = "insert into tbt_importd (c_contractnum,"+c_colnum+") values('"+
					contractSql+"','"+cloTxt+"')";
				dbManipulation.execUpdate(strSql);

                //复制图片
				if(!pic.equals("")){
                    // Source "Q" copies from the quotation folder of quotnum, and "Ges" from the
                    // goods image folder under the supplier number. Any other source code copies
                    // nothing. DOCINFFILSYSDFTPTH gives the document root that all these paths
                    // start from.
                    if(pic_path.equals("Q")){
                        String syspath=optSesEJB.getOptVal(tenantID,"DOCINFFILSYSDFTPTH");
                        File ftemp = new File(syspath+"/Quote/Quotation/"+quotnum+"/"+goonum+"/"+pic);
                        File importBase = new File(syspath + "/Import");
                        // The copy runs only when the source and both target paths resolve inside
                        // their base folders and the source file exists. Otherwise the row stays
                        // inserted without a file.
                        if(isWithin(new File(syspath + "/Quote/Quotation"), ftemp) && isWithin(importBase, new File(syspath + "/Import/" + contractnum + "/" + goonum)) && isWithin(importBase, new File(syspath + "/Import/" + contractnum + "/" + goonum + "/" + pic)) && ftemp.exists()){
                            FileInputStream inputtextfile = new FileInputStream(syspath + "/Quote/Quotation/" + quotnum + "/" + goonum + "/"+pic);
                            // The file is read whole into one buffer sized by available() and
                            // written to the target, which replaces any existing file of that
                            // name.
                            int len= inputtextfile.available();
                            byte[] buffer = new byte[len];
                            inputtextfile.read(buffer);
                            inputtextfile.close();
                            // mkdirs creates the contract and goods folders, including any missing
                            // parents.
                            File files = new File(syspath + "/Import/" + contractnum + "/" + goonum );
                            if (!files.exists()){
                                files.mkdirs();
                            }
                            File files1 = new File(syspath + "/Import/" + contractnum + "/" + goonum + "/" + pic);
                            FileOutputStream fileout = new FileOutputStream(files1);
                            fileout.write(buffer);
                            fileout.close();

                        }
                    }else if(pic_path.equals("Ges")){
						String syspath=optSesEJB.getOptVal(tenantID,"DOCINFFILSYSDFTPTH");
                        if(splnum == null)
                            splnum = "";
                        else
                            splnum = splnum.trim();
						File ftemp = new File(syspath+"/goocodimg/"+goonum+"/"+splnum+"/"+pic);
						File importBase = new File(syspath + "/Import");
						if(isWithin(new File(syspath + "/goocodimg"), ftemp) && isWithin(importBase, new File(syspath + "/Import/" + contractnum + "/" + goonum)) && isWithin(importBase, new File(syspath + "/Import/" + contractnum + "/" + goonum + "/" + pic)) && ftemp.exists()){
							FileInputStream inputtextfile = new FileInputStream(syspath + "/goocodimg/" + goonum + "/" + splnum + "/" + pic);
							int len= inputtextfile.available();
							byte[] buffer = new byte[len];
							inputtextfile.read(buffer);
							inputtextfile.close();
							File files = new File(syspath + "/Import/" + contractnum + "/" + goonum);
							if (!files.exists()){
								files.mkdirs();
							}
							File files1 = new File(syspath + "/Import/" + contractnum + "/" + goonum + "/" + pic);
							FileOutputStream fileout = new FileOutputStream(files1);
							fileout.write(buffer);
							fileout.close();
						}
                    }
				}//end of if
			}

        } catch (Exception ex) {
			System.out.println("Import-->addContractDNew-->strSql=" + strSql);
            // Formatted with codset.ExceptionHandle, while several other methods use the imported
            // salmng ExceptionHandle.
            String error = codset.ExceptionHandle.exceptionHandle(3,ex.getMessage());
			log.writeLog("ERROR","","","Import","addContractDNew",ex.getMessage());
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
     * 提交进口合同审批流程
     */
	public void doAudit(String inStrContractNum, String strwhere, String btacheseqno, String flownum) throws EJBException{

		// Submits a contract into the importflow approval process, starting at step btacheseqno,
		// and sets c_status to record the outcome. In the labels used by getOneListcontract, '2'
		// means 确认 and '3' means 待审批. Errors print the SQL and are rethrown as EJBException.
		DBManipulation1 dbManipulation = null;
		ArrayList al_Tmp = new ArrayList();
		ArrayList al_Tmp2 = new ArrayList();
		//存放list
		Iterator it;
		Vector vector = null;
		String stfnum = ""; //流程的起始员工
		String appterm = "";	//申请条件
		String strSql = "",strreturn = "";

		try {
			dbManipulation = new DBManipulation1("usr");
			if(inStrContractNum == null)
				inStrContractNum = "";
			else
				inStrContractNum = inStrContractNum.trim();
			if(strwhere == null)
				strwhere = "";
			else
				strwhere = strwhere.trim();
			if(btacheseqno == null)
				btacheseqno = "";
			else
				btacheseqno = btacheseqno.trim(); //每批次的操作

			// An empty step means the first step, "1". A non-numeric step makes Integer.valueOf
			// throw, and the call fails.
			if("".equals(btacheseqno))
				btacheseqno="1";  //进口操作一开始默认为1
			// The number is passed through Utils.specialChar for SQL, while tradeflowregBean
			// receives the plain number.
			String contractSql = Utils.specialChar(inStrContractNum);
			//取得流程的起始员工
			strSql = "select c_stfnum from DBA.tbt_importh where c_contractnum='"+contractSql+"'";
			// stfnum first holds the header's c_stfnum, which is a user ID. The loop below
			// replaces it with the staff number at offset 2 of the matching user group. Without a
			// match the user ID is kept.
			al_Tmp = dbManipulation.execSQL(strSql,1);
			it = al_Tmp.iterator();
			if(it.hasNext())
			{
				al_Tmp2 = (ArrayList)it.next();
				if(al_Tmp2.get(0) == null)
					stfnum = "";
				else
					stfnum = al_Tmp2.get(0).toString().trim();
			}

			//将起始员工编号换成用户列表中对应的值
            List usrLst = new ArrayList(usrPrmSesEJB.getUsrLstActive(""));

			// The active-user list is read with an empty tenant. A match breaks out at once, so a
			// duplicate ID uses the first group.
			if(!"".equals(stfnum))
			{
				for(int i = 0;i < usrLst.size();i=i+4)
				{
					if(((String)usrLst.get(i)).equals(stfnum))
					{
						stfnum = ((String)usrLst.get(i+2)).trim();
						break;
					}
				}
			}


			//2、执行流程的提交
			for(int i = Integer.valueOf(btacheseqno);i >= 0 ;i++)
			{

				// Each pass reads the approval term of step i. The loop ends only through a
				// return: when no term exists, when a flow move is recorded, or when an unexpected
				// result appears. Example: step 1 has a two-element term whose condition finds no
				// row, so i becomes 2; step 2 has no term, so the contract is set to '2'.
				vector = tradeflowregBean.getTradeappterm("importflow",String.valueOf(i),flownum);
				// No term means no further step applies, so the contract is marked '2' without
				// recording a flow move.
				if(vector == null)
				{
					strSql = "update DBA.tbt_importh set c_status='2' where c_contractnum='"+contractSql+"'" ;
					dbManipulation.execUpdate(strSql);
					return;
				}
				if(vector.size() == 1)
				{
					// A one-element term holds either an SQL condition or nothing. v_contractnum
					// in the condition is replaced with the SQL-ready number, and
					// Matcher.quoteReplacement keeps any $ or \ in it literal.
					appterm = vector.get(0).toString().trim();
					appterm = appterm.replaceAll("v_contractnum",Matcher.quoteReplacement(contractSql));
					if("".equals(appterm))
					{
						// An empty condition applies the step directly. A "Y" result from the flow
						// move sets '3', "N" sets '2', and any other result prints a message and
						// leaves the status unchanged.
						strreturn = tradeflowregBean.doAddtradeflowmove("importflow",inStrContractNum,String.valueOf(i),stfnum,flownum);
						if("Y".equals(strreturn))
						{
							strSql = "update DBA.tbt_importh set c_status='3' where c_contractnum='"+contractSql+"'";
							dbManipulation.execUpdate(strSql);
							return;
						}
						else if("N".equals(strreturn))
						{
							strSql = "update DBA.tbt_importh set c_status='2' where c_contractnum='"+contractSql+"'" ;
							dbManipulation.execUpdate(strSql);
							return;
						}
						else
						{
							System.out.println("进口合同提交审批操作出现异常现象！");
							return;
						}
					}
					else
					{
						// The condition query decides whether the step applies: any row means yes
						// and a flow move is recorded.
						al_Tmp = dbManipulation.execSQL(appterm,1);
						it = al_Tmp.iterator();
						if(it.hasNext())
						{
							//添加 流程正常结束移动屏幕
							strreturn = tradeflowregBean.doAddtradeflowmove("importflow",inStrContractNum,String.valueOf(i),stfnum,flownum);
							//审批完成
							if("Y".equals(strreturn))
							{
								strSql = "update DBA.tbt_importh set c_status='3' where c_contractnum='"+contractSql+"'";
								dbManipulation.execUpdate(strSql);
								return;
							}
							else if("N".equals(strreturn))//此处不是回退的状态，只是审批不通过而已，
							{
								strSql = "update DBA.tbt_importh set c_status='2' where c_contractnum='"+contractSql+"'";
								dbManipulation.execUpdate(strSql);
								return;
							}
							else
							{
								System.out.println("进口合同提交审批操作出现异常现象！");
								return;
							}
						}
						else
						{
							//审批没通过,将流程切走
							strSql = "update DBA.tbt_importh set c_status='2' where c_contractnum='"+contractSql+"'";
							// With no row, a one-element step does not continue to later steps;
							// the contract is marked '2' at once.
							dbManipulation.execUpdate(strSql);
							return;
						}
					}
				}
				else if(vector.size() == 2)
				{
					// A two-element term differs from a one-element term: when the step does not
					// apply, the loop moves on to the next step instead of stopping. Element 1 is
					// not read here.
					appterm = vector.get(0).toString().trim().trim();
					appterm = appterm.replaceAll("v_contractnum",Matcher.quoteReplacement(contractSql));
					if("".equals(appterm))
					{
						strreturn = tradeflowregBean.doAddtradeflowmove("importflow",inStrContractNum,String.valueOf(i),stfnum,flownum);
						if("Y".equals(strreturn))
						{
							strSql = "update DBA.tbt_importh set c_status='3' where c_contractnum='"+contractSql+"'";
							dbManipulation.execUpdate(strSql);
							return;
						}
						else if("N".equals(strreturn))
						{
							// "N" from the flow move means this step did not take the contract, so
							// the next step is tried.
							continue;
						}
						else
						{
							System.out.println("进口合同提交审批操作出现异常现象！");
							return;
						}
					}
					else if("null".equals(appterm))
					{
						// The text "null" as a condition means this step is skipped.
						continue;
					}
					else
					{
						al_Tmp = dbManipulation.execSQL(appterm,1);
						it = al_Tmp.iterator();
						if(it.hasNext())
						{
							strreturn = tradeflowregBean.doAddtradeflowmove("importflow",inStrContractNum,String.valueOf(i),stfnum,flownum);
							if("Y".equals(strreturn))
							{
								strSql = "update DBA.tbt_importh set c_status='3' where c_contractnum='"+contractSql+"'";
								dbManipulation.execUpdate(strSql);
								return;
							}
							else if("N".equals(strreturn))
							{
								continue;
							}
							else
							{
								System.out.println("进口合同提交审批操作出现异常现象！");
								return;
							}
						}
						else
						{
							continue;
						}
					}
				}
				else
				{
					// Any other term size prints a message and returns without changing the
					// status.
					System.out.println("进口合同提交审批操作出现异常现象！");
					return;
				}
			}
		} catch (Exception ex) {
			System.out.println("strSql=" + strSql);
			System.out.println("出现异常：import doAudit():"+ex.getMessage());
			throw new EJBException(ex.getMessage());
		} finally {
			try {
				dbManipulation.disConnect();
			} catch (Exception ex) {
			}
		}
	}

    /**
     * 添加单据操作记录
     */
    public void addbill(String contractnum,String nowdate,String usr_id,String kind,String appdec){
		// Appends one operation-history row for an import contract: bill type 'Import', course
		// type 'S', then the contract, operator, content, date and remark. Every value passes
		// through sqlText, so a null argument is stored as the text null. Errors are rethrown as
		// EJBException formatted by codset.ExceptionHandle, without logging.
		DBManipulation1 dbManipulation = null;
		String strSql = "";
		try {
			dbManipulation = new DBManipulation1("usr");
			//添加操作信息记录表
			strSql = "insert into tbt_billcourselist(c_billtype,c_coursetype,c_billno,c_operator,c_content,c_date,c_remark)"
				+" values('Import','S','"
				+ sqlText(contractnum)+"','"
				+ sqlText(usr_id)+"','"
				+ sqlText(kind)+"','"
				+ sqlText(nowdate)+"','"
				+ sqlText(appdec)+"')";
			// Runs as its own statement, not tied to any contract update made by the caller.
			dbManipulation.execUpdate(strSql);
		}catch (Exception ex) {
			String error = codset.ExceptionHandle.exceptionHandle(3,ex.getMessage());
			throw new EJBException(error);
		} finally {
			try {
				dbManipulation.disConnect();
			} catch (Exception e) {
			}
		}
    }

    private static String sqlText(String value) {
        // Passes a value through Utils.specialChar for use inside an SQL string literal. A null is
        // returned as null, so the caller's concatenation writes the text null.
        return value == null ? null : Utils.specialChar(value);
    }

// 填充编辑进口合同页面数据
    public StringBuffer  getOneContract(String dbURL, String modNum, String contractnum, String usr_id, String usrName) {

        // Builds the edit-page XML for an existing contract: settings from options and
        // permissions, the base form and article form filled from the stored header, required
        // markers, the grid head, and one grid row per stored detail line with picture thumbnails.
        // Option lists keep the stored value selected even when it is no longer in the list.
        // Errors print the partial XML and the last grid column handled, are logged, and are
        // rethrown as EJBException.
        StringBuffer strXML = new StringBuffer("");
        String examineFlag = "N";
        String purflag = "N";
        String readflag = "N";
        // The stock data source defaults to "S" on this page, while the new-contract page defaults
        // it to "Import".
        String stockdatasource = "S";
        String syspath = "";
        String showclsnum = "N";

        HashMap hm = null;

        String root = "";
        String debug = "";

        try {
            // The edit page reads its grid settings from the "Import_edit" module unless the
            // caller names another.
            modNum = Utils.nullToDefault(modNum, "Import_edit");
            dbURL = Utils.getTenantID(dbURL);
            usr_id = Utils.nullToDefault(usr_id, "");
            usrName = Utils.nullToDefault(usrName, "");

            //  salecontracth contractnum
            Vector vector = getOneSalecontracth(contractnum);

            // The header vector follows the select order of getOneSalecontracth: index 39 is
            // c_clsnum, 3 the salesperson ID, 26 the salesperson name and 21 the status. When no
            // header row exists the vector is empty, this read throws, and the method ends with an
            // EJBException.
            String clsnum = vector.get(39).toString().trim();
            HashMap hmPrint = null;
            ArrayList alPrint = null;
            String datasource = "Import";
            int incount = 0;
            String documentnum = "";
            String documentname = "";
            String createman = "";
            String createdate = "";
            String isEdFlag = "N";
            stockdatasource = optSesEJB.getOptVal(dbURL, "STOCKDATASOURCE");
            stockdatasource = Utils.nullToDefault(stockdatasource, "S");

            showclsnum = optSesEJB.getOptVal(dbURL, "CATEGORYGROUPFLAG");
            showclsnum = Utils.nullToDefault(showclsnum, "N");

            // With category grouping on, the stored category narrows the grid column settings;
            // otherwise root stays empty and all columns apply.
            if (showclsnum.equals("Y")) {
                root = clsnum.trim();
            }

            List clsnum_list = modSes.getclsList(dbURL);

            //------------------------------
            //  进口合同参照流程限制
            String flowlenth = "";
            // Same rule as on the new page: "0" for no flow, "1" for one flow, "N" for several.
            List list_flow = tradeflowregBean.getFlowListbystfnum(usr_id, "importflow");
            if (list_flow != null && list_flow.size() > 0) {
                if (list_flow.size() == 1) {
                    flowlenth = "1";
                } else {
                    flowlenth = "N";
                }
            } else {
                flowlenth = "0";
            }
            
            

            //Document
            syspath = optSesEJB.getOptVal(dbURL, "DOCINFFILSYSDFTPTH");
            // syspath, the document root option, is used later to find the contract and goods
            // pictures on disk.
            hmPrint = documentSes.getDocumentTempletList(datasource);

            if (hmPrint != null) {
                alPrint = (ArrayList) hmPrint.get("Record");

            }
            if (alPrint != null) {
                incount = alPrint.size();
            }
            // Only when exactly one template exists are its data source (element 5), number
            // (element 0) and name (element 1) used. The first document stored for this contract
            // is then compared with that template number.
            if (incount == 1) {//只有一个打印模板时取其信息
                datasource = ((ArrayList) alPrint.get(0)).get(5).toString().trim();
                documentnum = ((ArrayList) alPrint.get(0)).get(0).toString().trim();
                documentname = ((ArrayList) alPrint.get(0)).get(1).toString().trim();

                //查询出对应管理号对应的已经编辑过的内容
                HashMap hms = null;
                ArrayList als = null;
                hms = documentSes.getDocumentsList(contractnum, "Import");
                if (hms != null) {
                    als = (ArrayList) hms.get("Record");
                }

                //如果合同对应的管理号在文档表存在，则取出对应数据，否再取特定管理号信息
                if ((als != null) && (als.size() > 0) && (documentnum.equals(((ArrayList) als.get(0)).get(1) == null ? "" : ((ArrayList) als.get(0)).get(1).toString().trim()))) {
                    // A match means this contract already has an edited document, so its stored
                    // name replaces the template name and isEdFlag becomes "Y".
                    documentname = (((ArrayList) als.get(0)).get(2) == null) ? "" : ((ArrayList) als.get(0)).get(2).toString().trim();
                    if (((ArrayList) als.get(0)).get(3) == null) {
                        createdate = "";
                    } else {
                        createdate = ((ArrayList) als.get(0)).get(3).toString().trim();
                        // Only the first ten characters of the creation date, the date part, are
                        // kept.
                        createdate = createdate.substring(0, 10);
                    }
                    createman = (((ArrayList) als.get(0)).get(4) == null) ? "" : ((ArrayList) als.get(0)).get(4).toString().trim();

                    isEdFlag = "Y";
                }
            }

            //*****************************************************************
            //关于Import按钮权限的控制
            String addflag = usrPrmSesEJB.getOneModprm(usr_id, "Import", "c_add");
            // Each permission is read on its own through getOneModprm and passed through
            // Utils.nullToSpace. addflag and updflag go to the page as they are, and the other
            // flags count as granted only when they equal "T".
            addflag = Utils.nullToSpace(addflag);
            String updflag = usrPrmSesEJB.getOneModprm(usr_id, "Import", "c_upd");
            updflag = Utils.nullToSpace(updflag);
            
            String isUpddpt = usrPrmSesEJB.getOneModprm(usr_id, "Import", "c_upddpt");
            isUpddpt = Utils.nullToSpace(isUpddpt);

            String amtflag = usrPrmSesEJB.getOneModprm(usr_id, "Import", "c_amt");
            amtflag = Utils.nullToSpace(amtflag);

            Vector vusr_GDY = usrPrmSesEJB.getUsrLstByWhere(dbURL, "  and c_gdyflg = 'Y' ");

            //判断是否有部门领导权限
            String dptadminfalg = "";
            String dptFlag = "";
            String isUpdptNum = "N";
            Vector vectorDptcod = new Vector();
            HashMap hmDptcod = new HashMap();
            ArrayList alDptcod = new ArrayList();
            // Only with the c_upddpt permission is the department check made; otherwise isUpdptNum
            // stays "N". Under PURADMINMODE "M", stfnumS collects the staff codes that getStfcode
            // returns for the user's own department.
            if (isUpddpt.equals("T")) {
                String stfnumS = "''";
                dptadminfalg = optSesEJB.getOptVal(dbURL, "PURADMINMODE");
                dptadminfalg = Utils.nullToDefault(dptadminfalg, "");
                String dptcod = "";
                vectorDptcod = null;
                if (("M").equals(dptadminfalg)) {
                    hmDptcod = entUsrSes.getDptmanager(dbURL, usrName);
                    alDptcod = (ArrayList) hmDptcod.get("Record");
                    vectorDptcod = (Vector) entUsrSes.getDptNumAndNamViaStfNum("", usr_id);
                    if (vectorDptcod != null && vectorDptcod.size() > 0) {
                        dptcod = (String) vectorDptcod.get(0);
                    }
                    dptcod = Utils.nullToDefault(dptcod, "");
                }

//               员工所在部门领导拥有修改权限控制开始
                List usrLst = new ArrayList(usrPrmSesEJB.getUsrLstActive(dbURL));
                if (("M").equals(dptadminfalg) && !dptcod.equals("")) {
                    if (!entUsrSes.getStfcode(dptcod, usrLst).trim().equals("")) {
                        stfnumS += "," + entUsrSes.getStfcode(dptcod, usrLst);
                    }
                }
                // isUpdptNum is "Y" when the user ID occurs anywhere in stfnumS. Example: stfnumS
                // "'','A01','A02'" and user A01 give "Y".
                int nI = stfnumS.indexOf(usr_id);
                if (nI == -1) {
                    isUpdptNum = "N";
                } else {
                    isUpdptNum = "Y";
                }
//            修改权限的控制结束


            }


            if (readflag.equals("H")) {
                readflag = "Y";
            } else {
                readflag = "N";
            }
            // A non-null term for step "0" of importflow turns on examineFlag, as on the new page.
            Vector vec_audit = tradeflowregBean.getTradeappterm("importflow", "0");
            if (vec_audit != null) {
                examineFlag = "Y";
            }
            // Members of the watalltrk group get purflag "Y", which lets the salesperson list
            // below offer every active user.
            Vector v = (Vector) usrPrmSesEJB.getSubPrmGrpOrUsrDtl(dbURL, "watalltrk", new Character('U'));
            //判断用户是否属于watalltrk权限组
            for (int h = 0; h < v.size(); h++) {
                if (v.get(h).toString().trim().equals(usr_id)) {
                    purflag = "Y";
                    break;
                }
            }

            CompInfoBean company = new CompInfoBean();
            ArrayList al1 = null;
            al1 = company.getAllCompNum();
            //未审核通过的合同是否限制打印
            String printflag = optSesEJB.getOptVal(dbURL, "NOAUDITPASSCONTRACTRESTRICTPRINT");
            // As on the new page, only the exact value "Y" keeps the print restriction.
            printflag = Utils.nullToDefault(printflag, "N");
            if (!printflag.equals("Y")) {
                printflag = "N";
            }
            //上游单据数据能被修改的控制
            String isupdateapprove = optSesEJB.getOptVal("", "ISUPDATEAPPROVE");
            // ISUPDATEAPPROVE is read with an empty tenant, not dbURL. It tells the page whether
            // data that later documents depend on may still be changed.
            isupdateapprove = Utils.nullToDefault(isupdateapprove, "N");
            // Groups of four, as on the new page: the ID at offset 0 and the name at offset 1.
            List usrLst = new ArrayList(usrPrmSesEJB.getUsrLstActive(dbURL));

            //取mdka 装运口岸
            String code = "0060";
            Vector mdka = new Vector<String>(cdsSesEJB.cdsDtlGetLst(dbURL, code));

            //取gysdm 供货商代码
            code = "0063";
            new Vector<String>(cdsSesEJB.cdsDtlGetLst(dbURL, code));
            //取jgtk 价格条款
            code = "0064";
            Vector jgtk = new Vector<String>(cdsSesEJB.cdsDtlGetLst(dbURL, code));
            //取zyka 目的地口岸
            code = "0066";
            Vector zyka = new Vector<String>(cdsSesEJB.cdsDtlGetLst(dbURL, code));
            //取ysfs 运输方式
            code = "0070";
            Vector ysfs = new Vector<String>(cdsSesEJB.cdsDtlGetLst(dbURL, code));
            code = "0067";
            Vector mygb = new Vector<String>(cdsSesEJB.cdsDtlGetLst(dbURL, code));

            //*******************************************************发票权限控制*************************************************************

            Vector vectorRight = null;
            // Same Invoice check as the new page; see the example there.
            vectorRight = new Vector(usrPrmSesEJB.getHavRgtMod(dbURL, usr_id));
            String strModid = "";
            if (vectorRight != null) {
                for (int i = 0; i < vectorRight.size(); i++) {
                    if (i == 0) {
                        strModid = ((String) vectorRight.get(i)).trim();
                    } else {
                        strModid = strModid + ";" + ((String) vectorRight.get(i)).trim();
                    }
                }
            }
            String dspflag = "N";
            if (strModid.indexOf(";") >= 0) {
                if ((strModid.indexOf("Invoice;") == 0) || (strModid.indexOf(";Invoice;") > 0) || (strModid.indexOf(";Invoice") > 0)) {
                    dspflag = "Y";
                } else {
                    dspflag = "N";
                }
            } else {
                if (strModid.indexOf("Invoice") >= 0) {
                    dspflag = "Y";
                } else {
                    dspflag = "N";
                }
            }

            HashMap hmAllmodprm = null;
            HashMap hmModprm = null;
            String isMAdd = "";
            String isIAdd = "";
            String isSAdd = "";

            // Only the Invoice c_add flag is read here. isIAdd and isSAdd stay empty.
            hmAllmodprm = usrPrmSesEJB.getAllModprm(usr_id);
            if (hmAllmodprm != null) {
                hmModprm = (HashMap) hmAllmodprm.get("Invoice");
            }

            if (hmModprm != null) {
                isMAdd = (String) hmModprm.get("c_add");
                if (isMAdd == null) {
                    isMAdd = "F";
                }
            }

//***************************************系统管理员的判断**********************************************************************************
            String sysflag = "N";
            v = (Vector) usrPrmSesEJB.getSubPrmGrpOrUsrDtl(dbURL, "systemadmin", new Character('U'));

            for (int h = 0; h < v.size(); h++) {
                if (v.get(h).toString().trim().equals(usr_id)) {
                    sysflag = "Y";
                    break;
                }
            }
//            取BILLREWORKSET开关值，非C时按R处理
            String billreworkset = optSesEJB.getOptVal(dbURL, "BILLREWORKSET");
            billreworkset = Utils.nullToDefault(billreworkset, "");
            // Any value other than "C", including an empty one, becomes "R", so the page only ever
            // receives "C" or "R".
            if (!billreworkset.equals("C")) {
                billreworkset = "R";
            }

//            填充发票单号信息
            String strexistC = "";
            // strexistC is the first credit number that refers to this contract, "Y" if that
            // number is null, or "N" when no credit refers to it.
            strexistC = getexistCredit(contractnum);


//          获得合同更新字段列表
            HashMap UpdMap = null;
            ArrayList aUpdlist = null;
            // Same required-marker source as the new page. The markers are added once both forms
            // are complete.
            UpdMap = modSes.excQryEx("importH");
            if (UpdMap != null) {
                aUpdlist = (ArrayList) UpdMap.get("result");
            }

            strXML.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
            strXML.append("<root>");
            strXML.append("<metadata category=\"page\">");
            strXML.append("<item name=\"title\">编辑进口合同</item>");
            strXML.append("</metadata>");
            strXML.append("<setting>");
            strXML.append("<item name=\"examineFlag\">" + examineFlag + "</item>");
            strXML.append("<item name=\"purflag\">" + purflag + "</item>");
            strXML.append("<item name=\"readflag\">" + readflag + "</item>");

            // A null status is shown as "1", the entry status.
            strXML.append("<item name=\"status\">" + Utils.specialCharForXml(vector.get(21) == null ? "1" : vector.get(21).toString().trim()) + "</item>");
            strXML.append("<item name=\"printflag\">" + printflag + "</item>");
            strXML.append("<item name=\"addflag\">" + addflag + "</item>");
            strXML.append("<item name=\"updflag\">" + updflag + "</item>");
            strXML.append("<item name=\"dptadminfalg\">" + dptadminfalg + "</item>");
            strXML.append("<item name=\"isUpdptNum\">" + isUpdptNum + "</item>");
            strXML.append("<item name=\"dptFlag\">" + dptFlag + "</item>");

            strXML.append("<item name=\"datasource\">" + datasource + "</item>");
            strXML.append("<item name=\"documentnum\">" + String.valueOf(documentnum) + "</item>");
            strXML.append("<item name=\"incount\">" + String.valueOf(incount) + "</item>");
            strXML.append("<item name=\"documentname\">" + Utils.specialCharForXml(documentname) + "</item>");

            strXML.append("<item name=\"dspflag\">" + dspflag + "</item>");
            strXML.append("<item name=\"isMAdd\">" + isMAdd + "</item>");
            strXML.append("<item name=\"isIAdd\">" + isIAdd + "</item>");
            strXML.append("<item name=\"isSAdd\">" + isSAdd + "</item>");

            strXML.append("<item name=\"sysflag\">" + sysflag + "</item>");
            strXML.append("<item name=\"billreworkset\">" + billreworkset + "</item>");

            strXML.append("<item name=\"strexistC\">" + strexistC + "</item>");
            
            // The stored salesperson ID goes to the setting block; the page uses it for the same
            // rights checks as on the new page.
            strXML.append("<item name=\"stfnum\">" + Utils.specialCharForXml(vector.get(3) == null ? "" : vector.get(3).toString().trim() )+ "</item>");

            strXML.append("<item name=\"stockdatasource\">" + Utils.specialCharForXml(stockdatasource) + "</item>");
            strXML.append("<item name=\"showclsnum\">" + Utils.specialCharForXml(showclsnum) + "</item>");
            strXML.append("<item name=\"isupdateapprove\">" + Utils.specialCharForXml(isupdateapprove) + "</item>");
            
            strXML.append("<item name=\"flowlenth\">" + Utils.specialCharForXml(flowlenth)+ "</item>");

            strXML.append("</setting>");


            //base-form 栏位属性定义开始  
            strXML.append("<metadata category=\"form\" name=\"base-form\">");
            strXML.append("<item name=\"contractnum\" required = \"true\" >" + Utils.specialCharForXml(contractnum) + "</item>"); // salecontracth contractnum

            strXML.append("<item name=\"splnum\">" + Utils.specialCharForXml(vector.get(1) == null ? "" : vector.get(1).toString().trim()) + "</item>");
          
            strXML.append("<item name=\"splnam\" required = \"true\" >" + Utils.specialCharForXml(vector.get(2) == null ? "" : vector.get(2).toString().trim()) + "</item>");

            strXML.append("<item name=\"subdate\">" + Utils.specialCharForXml(vector.get(4) == null ? "" : vector.get(4).toString().trim()) + "</item>");

            // The company name is looked up by the stored number and stays empty when the number
            // is not in the company list.
            String compnum = vector.get(27) == null ? "" : vector.get(27).toString().trim();
            String compnam = "";
            if (al1 != null) {
                for (int i = 0; i < al1.size(); i++) {
                    if (compnum.equals(((ArrayList) al1.get(i)).get(0))) {
                        compnam = ((ArrayList) al1.get(i)).get(1).toString();
                    }
                }
   
                // With two or more companies, every company is listed and the stored one is
                // selected. Example: companies A and B with stored C give A, B, and then C
                // selected with an empty label.
                if (al1.size() >= 2) {
                    boolean isCon = false;
                    for (int i = 0; i < al1.size(); i++) {

                        if (compnum.equals(((ArrayList) al1.get(i)).get(0))) {
                            strXML.append("<item name=\"compnum\" required = \"true\" selected=\"selected\" value=\"" + Utils.replaceCharForXml(compnum) + "\">" + Utils.specialCharForXml(compnam) + "</item>");
                            isCon = true;

                        } else {
                            strXML.append("<item name=\"compnum\" required = \"true\" value=\"" + Utils.replaceCharForXml(((ArrayList) al1.get(i)).get(0).toString()) + "\">" + Utils.specialCharForXml(((ArrayList) al1.get(i)).get(1).toString()) + "</item>");

                        }
                        // This runs on the last pass when no company matched, so a stored company
                        // missing from the list still shows as selected.
                        if (i == al1.size() - 1 && !isCon) {
                            strXML.append("<item name=\"compnum\" required = \"true\" selected=\"selected\" value=\"" + Utils.replaceCharForXml(compnum) + "\">" + Utils.specialCharForXml(compnam) + "</item>");
                        }
                    }

                } else if (al1.size() == 1) {
                    // With exactly one company, the stored company is always the selected first
                    // item, and the listed company is added only when it differs.
                    if (compnum.equals(((ArrayList) al1.get(0)).get(0))) {
                        strXML.append("<item name=\"compnum\" selected=\"selected\" required = \"true\" value=\"" + Utils.replaceCharForXml(compnum) + "\">" + Utils.specialCharForXml(compnam) + "</item>");
                    } else{
                        strXML.append("<item name=\"compnum\" selected=\"selected\" required = \"true\" value=\"" + Utils.replaceCharForXml(compnum) + "\">" + Utils.specialCharForXml(compnam) + "</item>");
                        strXML.append("<item name=\"compnum\" required = \"true\" value=\"" + Utils.replaceCharForXml(((ArrayList) al1.get(0)).get(0).toString()) + "\">" + Utils.specialCharForXml(((ArrayList) al1.get(0)).get(1).toString()) + "</item>");
                    }
                }else{
                    // With no companies, the stored value is written alone and without selected.
                    strXML.append("<item name=\"compnum\"  value=\"" + Utils.replaceCharForXml(compnum) + "\">" + Utils.specialCharForXml(compnam) + "</item>");
                }

            }

            // 币制
            Cursys cursysC = new Cursys();
            ArrayList alcursys = null;
            HashMap hmC = null;
            hmC = cursysC.getCursysList();
            if (hmC != null) {
                alcursys = (ArrayList) hmC.get("partRecord");
            }
            String vCurSys = "";
            // The stored currency at header index 11 is selected; each currency still brings its
            // own rate item.
            if ((alcursys != null) && (alcursys.size() > 0)) {
                for (int k = 0; k < alcursys.size(); k++) {
                    if (((ArrayList) alcursys.get(k)).get(0) == null) {
                        vCurSys = "";
                    } else {
                        vCurSys = ((ArrayList) alcursys.get(k)).get(0).toString().trim();
                    }                
                    // Here the rate shown in the form is the stored header value, written further
                    // down, not the selected currency's list rate.
                    if ((vector.get(11) == null ? "" : vector.get(11).toString().trim()).equals(vCurSys)) {                       
                        strXML.append("<item name=\"cursys\" selected=\"selected\" value=\"" + Utils.replaceCharForXml(vCurSys) + "\" >"
                                + Utils.specialCharForXml(vCurSys) + "</item>");
                       
                        strXML.append("<item name=\"CurSys_ExRate\" force=\"true\" selected=\"selected\" value=\"" + Utils.replaceCharForXml(((ArrayList) alcursys.get(k)).get(4).toString().trim()) + "\"></item>");
                    } else {
                        strXML.append("<item name=\"cursys\" value=\"" + Utils.replaceCharForXml(vCurSys) + "\" >"
                                + Utils.specialCharForXml(vCurSys) + "</item>");
                        strXML.append("<item name=\"CurSys_ExRate\" force=\"true\" value=\"" + Utils.replaceCharForXml(((ArrayList) alcursys.get(k)).get(4).toString().trim()) + "\"></item>");
                    }
                }            
            } else {
                strXML.append("<item name=\"cursys\" ></item>");
            }

            strXML.append("<item name=\"subadd\" >" + Utils.specialCharForXml(vector.get(5) == null ? "" : vector.get(5).toString().trim()) + "</item>");
            strXML.append("<item name=\"stfnum\" >" + Utils.specialCharForXml(vector.get(3) == null ? "" : vector.get(3).toString().trim()) + "</item>");
         
               // 填充员工信息下拉列表才可以进行选择员工的动作
               if (purflag.equals("Y")) {
                  // With purflag the whole active-user list is offered and the stored salesperson
                  // is selected. An empty user list falls back to the stored salesperson alone.
                  if (usrLst.size() > 0) {
                     boolean isCon = false;
                     for (int i = 0; i < usrLst.size(); i += 4) {
                        String strTemp = String.valueOf(usrLst.get(i)).trim();
                        if ((vector.get(3) == null ? "" : vector.get(3).toString().trim()).equals(strTemp)) {                           
                           strXML.append("<item name=\"stfnam\" selected=\"selected\" value=\"(" + Utils.replaceCharForXml(usrLst.get(i).toString()) + ")" 
                              + Utils.replaceCharForXml(usrLst.get(i + 1).toString()) + "\">" + Utils.specialCharForXml(usrLst.get(i + 1).toString()) + "</item>");
                           isCon = true;
                        } else {
                           strXML.append("<item name=\"stfnam\" value=\"(" + Utils.replaceCharForXml(usrLst.get(i).toString().trim()) 
                           + ")" + Utils.replaceCharForXml(usrLst.get(i + 1).toString().trim()) + "\">" + Utils.specialCharForXml(usrLst.get(i + 1).toString().trim()) + "</item>");
                        }
                     }
                  // A stored salesperson who is no longer active is added as a selected item,
                  // built from header indexes 3 and 26.
                  if (!isCon) {
                  strXML.append("<item name=\"stfnam\" selected=\"selected\" value=\"(" + Utils.replaceCharForXml(vector.get(3) == null ? "" : vector.get(3).toString().trim()) 
                  + ")" + Utils.replaceCharForXml(vector.get(26) == null ? "" : vector.get(26).toString().trim()) + "\">" 
                  + Utils.specialCharForXml(vector.get(26) == null ? "" : vector.get(26).toString().trim()) + "</item>");
                  }
                  } else {
                  strXML.append("<item name=\"stfnam\" selected=\"selected\" value=\"(" + Utils.replaceCharForXml(vector.get(3) == null ? "" : vector.get(3).toString().trim()) 
                  + ")" + Utils.replaceCharForXml(vector.get(26) == null ? "" : vector.get(26).toString().trim()) + "\">" + Utils.specialCharForXml(vector.get(26) == null ? "" : vector.get(26).toString().trim()) + "</item>");
                  }
               } else {
                      strXML.append("<item name=\"stfnam\" selected=\"selected\" value=\"(" + Utils.replaceCharForXml(vector.get(3) == null ? "" : vector.get(3).toString().trim()) + ")" 
                     + Utils.replaceCharForXml(vector.get(26) == null ? "" : vector.get(26).toString().trim()) + "\">" + Utils.specialCharForXml(vector.get(26) == null ? "" : vector.get(26).toString().trim()) + "</item>");
               }


            // The stored follow-up person is header index 38, a user ID.
            String followman = vector.get(38) == null ? "" : vector.get(38).toString().trim();
            if (vusr_GDY != null) {

                // The first loop writes the selected entry. On a match it writes that staff member
                // and stops. When the last entry is reached without a match, it writes the stored
                // ID as both value and label.
                for (int i = 0; i < vusr_GDY.size(); i++) {

                    if (followman.equals(((ArrayList) vusr_GDY.get(i)).get(0).toString().trim())) {

                        strXML.append("<item name=\"followman\"  value=\"" + Utils.replaceCharForXml(((ArrayList) vusr_GDY.get(i)).get(0).toString().trim()) + "\" selected=\"selected\">" + Utils.specialCharForXml(((ArrayList) vusr_GDY.get(i)).get(1).toString().trim()) + "</item>");
                        break;
                    }
                    // Example: staff [X, Y] with stored Z: i reaches 1 without a match, so Z is
                    // written selected.
                    if (i == vusr_GDY.size() - 1) {

                        strXML.append("<item name=\"followman\"  value=\"" + Utils.replaceCharForXml(followman) + "\" selected=\"selected\">" + Utils.specialCharForXml(followman) + "</item>");
                    }
                }
                // The second loop adds every staff member except the stored one, so the stored
                // person appears exactly once.
                for (int i = 0; i < vusr_GDY.size(); i++) {

                    if (!followman.equals(((ArrayList) vusr_GDY.get(i)).get(0).toString().trim())) {

                        strXML.append("<item name=\"followman\" value=\"" + Utils.replaceCharForXml(((ArrayList) vusr_GDY.get(i)).get(0).toString().trim()) + "\">" + Utils.specialCharForXml(((ArrayList) vusr_GDY.get(i)).get(1).toString().trim()) + "</item>");
                    }
                }

            } else {

                // Without a staff list the stored value is the only option and is not marked
                // selected.
                strXML.append("<item name=\"followman\"  value=\"" + Utils.replaceCharForXml(followman) + "\">" + Utils.specialCharForXml(followman) + "</item>");
            }

            strXML.append("<item name=\"goodssupply\" >" + Utils.specialCharForXml(vector.get(44) == null ? "" : vector.get(44).toString().trim()) + "</item>");

         
            // The zyka list fills destport against header index 7. The same pattern follows for
            // the other lists: mark the matching entry selected, and if none matched, append the
            // stored value as a selected item.
            if ((zyka != null) && (zyka.size() > 0)) {
                boolean isCon = false;
                for (int i = 0; i < zyka.size(); i = i + 4) {

                    String strTemp = zyka.get(i + 1).toString().trim();
                    if (strTemp.equals(vector.get(7) == null ? "" : vector.get(7).toString().trim())) {                       
                        strXML.append("<item name=\"destport\"  selected=\"selected\" value=\"" + Utils.replaceCharForXml(zyka.get(i + 1).toString().trim()) + "\" >" + Utils.specialCharForXml(zyka.get(i + 1).toString().trim()) + " </item>");
                        isCon = true;
                    } else {
                        strXML.append("<item name=\"destport\" value=\"" + Utils.replaceCharForXml(zyka.get(i + 1).toString().trim()) + "\" >" + Utils.specialCharForXml(zyka.get(i + 1).toString().trim()) + " </item>");
                    }
                }
                // If no entry matched, the stored port is appended and selected, so a value
                // removed from the code list is still shown.
                if (!isCon) {
                    strXML.append("<item name=\"destport\" selected=\"selected\" value=\"" + Utils.replaceCharForXml(vector.get(7) == null ? "" : vector.get(7).toString().trim()) + "\" >"
                            + Utils.specialCharForXml(vector.get(7) == null ? "" : vector.get(7).toString().trim()) + " </item>");
                }
            } else {
                strXML.append("<item name=\"destport\" selected=\"selected\" value=\"" + Utils.replaceCharForXml(vector.get(7) == null ? "" : vector.get(7).toString().trim()) + "\" >"
                        + Utils.specialCharForXml(vector.get(7) == null ? "" : vector.get(7).toString().trim()) + " </item>");
            }

            // The mdka list fills shipport and is compared with header index 6.
            if ((mdka != null) && (mdka.size() > 0)) {
                boolean isCon = false;
                for (int i = 0; i < mdka.size(); i = i + 4) {

                    String strTemp = mdka.get(i + 1).toString().trim();
                    if (strTemp.equals(vector.get(6) == null ? "" : vector.get(6).toString().trim())) {                    
                        strXML.append("<item name=\"shipport\" selected=\"selected\" value=\"" + Utils.replaceCharForXml(mdka.get(i + 1).toString().trim()) + "\" >" + Utils.specialCharForXml(mdka.get(i + 1).toString().trim()) + " </item>");
                        isCon = true;
                    } else {
                        strXML.append("<item name=\"shipport\" value=\"" + Utils.replaceCharForXml(mdka.get(i + 1).toString().trim()) + "\" >" + Utils.specialCharForXml(mdka.get(i + 1).toString().trim()) + " </item>");
                    }
                }
                if (!isCon) {
                    strXML.append("<item name=\"shipport\" selected=\"selected\" value=\"" + Utils.replaceCharForXml(vector.get(6) == null ? "" : vector.get(6).toString().trim()) + "\" >"
                            + Utils.specialCharForXml(vector.get(6) == null ? "" : vector.get(6).toString().trim()) + " </item>");
                }
            } else {
                strXML.append("<item name=\"shipport\" selected=\"selected\" value=\"" + Utils.replaceCharForXml(vector.get(6) == null ? "" : vector.get(6).toString().trim()) + "\" >"
                        + Utils.specialCharForXml(vector.get(6) == null ? "" : vector.get(6).toString().trim()) + " </item>");
            }

            if ((jgtk != null) && (jgtk.size() > 0)) {
                boolean isCon = false;
                for (int i = 0; i < jgtk.size(); i = i + 4) {

                    String strTemp = jgtk.get(i + 1).toString().trim();
                    if (strTemp.equals(vector.get(10) == null ? "" : vector.get(10).toString().trim())) {                     
                        strXML.append("<item name=\"priceterms\" selected=\"selected\" value=\"" + Utils.replaceCharForXml(jgtk.get(i + 1).toString().trim()) + "\" >" + Utils.specialCharForXml(jgtk.get(i + 1).toString().trim()) + " </item>");
                        isCon = true;
                    } else {
                        strXML.append("<item name=\"priceterms\" value=\"" + Utils.replaceCharForXml(jgtk.get(i + 1).toString().trim()) + "\" >" + Utils.specialCharForXml(jgtk.get(i + 1).toString().trim()) + " </item>");
                    }

                }
                if (!isCon) {
                    strXML.append("<item name=\"priceterms\" selected=\"selected\" value=\"" + Utils.replaceCharForXml(vector.get(10) == null ? "" : vector.get(10).toString().trim()) + "\" >"
                            + Utils.specialCharForXml(vector.get(10) == null ? "" : vector.get(10).toString().trim()) + " </item>");
                }
            } else {
                strXML.append("<item name=\"priceterms\" selected=\"selected\" value=\"" + Utils.replaceCharForXml(vector.get(10) == null ? "" : vector.get(10).toString().trim()) + "\" >"
                        + Utils.specialCharForXml(vector.get(10) == null ? "" : vector.get(10).toString().trim()) + " </item>");
            }



            // The ship date comes from header index 8, already cut to yyyy-MM-dd or left empty by
            // getOneSalecontracth.
            strXML.append("<item name=\"shipdate\" >" + Utils.specialCharForXml(vector.get(8) == null ? "" : vector.get(8).toString().trim()) + "</item>");

            if ((ysfs != null) && (ysfs.size() > 0)) {
                boolean isCon = false;
                for (int i = 0; i < ysfs.size(); i = i + 4) {

                    String strTemp = ysfs.get(i + 1).toString().trim();
                  
                    if (strTemp.equals(vector.get(23) == null ? "" : vector.get(23).toString().trim())) {                        
                        strXML.append("<item name=\"ex2\" selected=\"selected\" value=\"" + Utils.replaceCharForXml(ysfs.get(i + 1).toString().trim()) + "\" >" + Utils.specialCharForXml(ysfs.get(i + 1).toString().trim()) + " </item>");
                        isCon = true;
                    } else {
                        strXML.append("<item name=\"ex2\" value=\"" + Utils.replaceCharForXml(ysfs.get(i + 1).toString().trim()) + "\" >" + Utils.specialCharForXml(ysfs.get(i + 1).toString().trim()) + " </item>");
                    }

                }
                if (!isCon) {
                    strXML.append("<item name=\"ex2\" selected=\"selected\" value=\"" + Utils.replaceCharForXml(vector.get(23) == null ? "" : vector.get(23).toString().trim()) + "\" >"
                            + Utils.specialCharForXml(vector.get(23) == null ? "" : vector.get(23).toString().trim()) + " </item>");
                }
            } else {
                strXML.append("<item name=\"ex2\" selected=\"selected\" value=\"" + Utils.replaceCharForXml(vector.get(23) == null ? "" : vector.get(23).toString().trim()) + "\" >"
                        + Utils.specialCharForXml(vector.get(23) == null ? "" : vector.get(23).toString().trim()) + " </item>");
            }

            strXML.append("<item name=\"ex3\" >" + Utils.specialCharForXml(vector.get(24) == null ? "" : vector.get(24).toString().trim()) + "</item>");
            strXML.append("<item name=\"ex4\" >" + Utils.specialCharForXml(vector.get(25) == null ? "" : vector.get(25).toString().trim()) + "</item>");


            // The category list has no fallback item. A stored category missing from the list
            // leaves no category selected.
            if (clsnum_list != null && clsnum_list.size() > 0) {

                for (int i = 0; i < clsnum_list.size(); i = i + 3) {

                    if (clsnum_list.get(i).toString().trim().equals(clsnum)) {

                        strXML.append("<item name=\"clsnum\" selected=\"selected\" value=\"" + Utils.replaceCharForXml(clsnum_list.get(i).toString().trim()) + "\" >" + Utils.specialCharForXml(clsnum_list.get(i + 1).toString().trim()) + " </item>");
                    } else {

                        strXML.append("<item name=\"clsnum\"  value=\"" + Utils.replaceCharForXml(clsnum_list.get(i).toString().trim()) + "\" >" + Utils.specialCharForXml(clsnum_list.get(i + 1).toString().trim()) + " </item>");
                    }
                }

            }
            // Header index 12 is already a percentage, because getOneSalecontracth multiplied the
            // stored fraction back.
            strXML.append("<item name=\"overrate\" >" + Utils.specialCharForXml(vector.get(12) == null ? "" : vector.get(12).toString().trim()) + "</item>");

            // The exchange rate shown is the stored header value, not the rate of the selected
            // currency.
            strXML.append("<item name=\"exrate\" >" + Utils.specialCharForXml(vector.get(28) == null ? "" : vector.get(28).toString().trim()) + "</item>");


            //设置保密字段
            if (amtflag.equals("T")) {

                // totalamt is written empty; only rmbamt carries the stored value, from header
                // index 29.
                strXML.append("<item name=\"totalamt\" ></item>");
                strXML.append("<item name=\"rmbamt\" >" + Utils.specialCharForXml(vector.get(29) == null ? "" : vector.get(29).toString().trim()) + "</item>");

            } else {

                strXML.append("<item name=\"totalamt\" stat=\"password\"></item>");
                strXML.append("<item name=\"rmbamt\" stat=\"password\">" + Utils.specialCharForXml(vector.get(29) == null ? "" : vector.get(29).toString().trim()) + "</item>");
            }

            // delivery, tradecountry and the fee fields come from header indexes 40 to 48, in the
            // select order of getOneSalecontracth.
            strXML.append("<item name=\"delivery\">" + Utils.specialCharForXml(vector.get(40) == null ? "" : vector.get(40).toString().trim()) + "</item>");

            if (mygb != null && mygb.size() > 0) {
                String strTemp = "";
                boolean isCon = false;
                for (int i = 0; i < mygb.size(); i = i + 4) {
                    strTemp = mygb.get(i + 1).toString().trim();
                    if (strTemp.equals(vector.get(41) == null ? "" : vector.get(41).toString().trim())) {

                        strXML.append("<item name=\"tradecountry\" selected=\"selected\" value=\"" + Utils.replaceCharForXml(strTemp) + "\">" + Utils.specialCharForXml(strTemp) + "</item>");
                        isCon = true;
                    } else {
                        strXML.append("<item name=\"tradecountry\"  value=\"" + Utils.replaceCharForXml(strTemp) + "\">" + Utils.specialCharForXml(strTemp) + "</item>");
                    }
                }
                if (!isCon) {
                    strXML.append("<item name=\"tradecountry\" selected=\"selected\" value=\"" + Utils.replaceCharForXml(vector.get(41) == null ? "" : vector.get(41).toString().trim()) + "\">" + Utils.specialCharForXml(vector.get(41) == null ? "" : vector.get(41).toString().trim()) + "</item>");
                }
            } else {
                strXML.append("<item name=\"tradecountry\" selected=\"selected\" value=\"" + Utils.replaceCharForXml(vector.get(41) == null ? "" : vector.get(41).toString().trim()) + "\">" + Utils.specialCharForXml(vector.get(41) == null ? "" : vector.get(41).toString().trim()) + "</item>");
            }

            //附加字段,添加在最末尾
             strXML.append("<item name=\"freight\">" + Utils.specialCharForXml(vector.get(42) == null ? "" : vector.get(42).toString().trim()) + "</item>");
             strXML.append("<item name=\"premium\">" + Utils.specialCharForXml(vector.get(43) == null ? "" : vector.get(43).toString().trim()) + "</item>");
             strXML.append("<item name=\"othercost\">" + Utils.specialCharForXml(vector.get(45) == null ? "" : vector.get(45).toString().trim()) + "</item>");
             strXML.append("<item name=\"origin\">" + Utils.specialCharForXml(vector.get(46) == null ? "" : vector.get(46).toString().trim()) + "</item>");
             strXML.append("<item name=\"firstshipdate\">" + Utils.specialCharForXml(vector.get(47) == null ? "" : vector.get(47).toString().trim()) + "</item>");
             strXML.append("<item name=\"lastshipdate\">" + Utils.specialCharForXml(vector.get(48) == null ? "" : vector.get(48).toString().trim()) + "</item>");
            strXML.append("</metadata>");
            //栏位属性定义结束

            strXML.append("<metadata category=\"form\" name=\"article-form\" >");
            // The article form holds the contract terms, each read from its header index.
            strXML.append("<item name=\"qualityterms\" >" + Utils.specialCharForXml(vector.get(30) == null ? "" : vector.get(30).toString().trim()) + "</item>");
            strXML.append("<item name=\"checkterms\" >" + Utils.specialCharForXml(vector.get(15) == null ? "" : vector.get(15).toString().trim()) + "</item>");
            strXML.append("<item name=\"packterms\" >" + Utils.specialCharForXml(vector.get(14) == null ? "" : vector.get(14).toString().trim()) + "</item>");
            strXML.append("<item name=\"consiterms\" >" + Utils.specialCharForXml(vector.get(31) == null ? "" : vector.get(31).toString().trim()) + "</item>");
            strXML.append("<item name=\"inseterms\" >" + Utils.specialCharForXml(vector.get(16) == null ? "" : vector.get(16).toString().trim()) + "</item>");
            strXML.append("<item name=\"tranterms\" >" + Utils.specialCharForXml(vector.get(17) == null ? "" : vector.get(17).toString().trim()) + "</item>");
            strXML.append("<item name=\"payterms\" >" + Utils.specialCharForXml(vector.get(18) == null ? "" : vector.get(18).toString().trim()) + "</item>");
            strXML.append("<item name=\"claimterms\" >" + Utils.specialCharForXml(vector.get(19) == null ? "" : vector.get(19).toString().trim()) + "</item>");
            strXML.append("<item name=\"exprterms\" >" + Utils.specialCharForXml(vector.get(32) == null ? "" : vector.get(32).toString().trim()) + "</item>");
            strXML.append("<item name=\"customterms1\" >" + Utils.specialCharForXml(vector.get(33) == null ? "" : vector.get(33).toString().trim()) + "</item>");
            strXML.append("<item name=\"customterms2\" >" + Utils.specialCharForXml(vector.get(34) == null ? "" : vector.get(34).toString().trim()) + "</item>");
            strXML.append("<item name=\"customterms3\" >" + Utils.specialCharForXml(vector.get(35) == null ? "" : vector.get(35).toString().trim()) + "</item>");
            strXML.append("<item name=\"customterms4\" >" + Utils.specialCharForXml(vector.get(36) == null ? "" : vector.get(36).toString().trim()) + "</item>");
            strXML.append("<item name=\"customterms5\" >" + Utils.specialCharForXml(vector.get(37) == null ? "" : vector.get(37).toString().trim()) + "</item>");
           
            strXML.append("</metadata>");



            for (int uI = 0; uI < aUpdlist.size(); uI++) {
                String c_colnum = "";
                if (((ArrayList) aUpdlist.get(uI)).get(0) == null) {
                    c_colnum = "";
                } else {
                    c_colnum = ((String) ((ArrayList) aUpdlist.get(uI)).get(0)).trim();
                }
                // Same marker rule as the new page: "c_" removed, and the first matching name in
                // either form is marked required.
                c_colnum = c_colnum.substring(2);
                int ni = strXML.indexOf("name=\"" + c_colnum + "\"");
                if (ni != -1) {
                    strXML.insert(ni, "required = \"true\" ");
                }
            }

            // HS codes whose c_stockflg is 'Y' feed the c_ciqgoonum options, as on the new page.
            Hscod hscod = new Hscod();
            HashMap hm1 = new HashMap();
            hm1 = hscod.getHscodList(10, 1, " 1=1 and isnull(c_stockflg,'') = 'Y'");
            ArrayList al3 = null;
            if (hm1 != null) {
                al3 = (ArrayList) hm1.get("partRecord");
            }
            
            strXML.append("<metadata category=\"grid\">");
            // The grid settings are filtered by root, the stored category or empty, so the columns
            // match what addContractDNew wrote for this category.
            ArrayList arraylist = modSes.getColPrpViaModNum(dbURL, modNum, "c_qryord", "", "", root);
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
            // pic_num and goonum_num hold the configured positions of c_pic and c_goonum so they
            // can be found in each data row. They stay 0 when those columns are absent, which then
            // points at the first configured column.
            int pic_num = 0;
            int goonum_num = 0;

            String[] colnum_sql = (String[]) null;
            // 当前语言环境
            String language = optSesEJB.getOptUsrSet(dbURL, usr_id, "LANGUAGEFLG");
            // colnum_sql is filled in grid order, and getContractDNew selects detail columns in
            // the same order.
            colnum_sql = new String[arraylist.size()];

            strXML.append("<rows name=\"grid1\">");
            strXML.append("<head>");
            if (language.equals("en-us")) {
                strXML.append("<column type=\"cntr\" id=\"cntr\" align=\"center\" sort=\"na\" width=\"40\">Serial number</column>");
            } else {
                strXML.append("<column type=\"cntr\" id=\"cntr\" align=\"center\" sort=\"na\" width=\"40\">序号</column>");
            }

            strXML.append("<column type=\"ch\" id=\"chk\" align=\"center\" sort=\"na\" width=\"25\">#master_checkbox</column>");

            // The column types and flags are mapped exactly as on the new page, so both pages show
            // the same grid.
            for (int i = 0; i < arraylist.size(); i++) {
                c_colnum = ((ArrayList) arraylist.get(i)).get(12) == null ? "" : ((ArrayList) arraylist.get(i)).get(12).toString().trim();
                c_coldftnam = ((ArrayList) arraylist.get(i)).get(1) == null ? "" : ((ArrayList) arraylist.get(i)).get(1).toString().trim();
                c_colcurnam = ((ArrayList) arraylist.get(i)).get(2) == null ? "" : ((ArrayList) arraylist.get(i)).get(2).toString().trim();
                c_colenam = ((ArrayList) arraylist.get(i)).get(21) == null ? "" : ((ArrayList) arraylist.get(i)).get(21).toString().trim();
                c_dsplbl = ((ArrayList) arraylist.get(i)).get(3) == null ? "" : ((ArrayList) arraylist.get(i)).get(3).toString().trim();
                c_inputtyp = ((ArrayList) arraylist.get(i)).get(15) == null ? "" : ((ArrayList) arraylist.get(i)).get(15).toString().trim();
                c_datatyp = ((ArrayList) arraylist.get(i)).get(16) == null ? "" : ((ArrayList) arraylist.get(i)).get(16).toString().trim();
                c_editflg = ((ArrayList) arraylist.get(i)).get(17) == null ? "" : ((ArrayList) arraylist.get(i)).get(17).toString().trim();
                c_length = ((ArrayList) arraylist.get(i)).get(18) == null ? "120" : ((ArrayList) arraylist.get(i)).get(18).toString().trim();
                cdslstid = ((ArrayList) arraylist.get(i)).get(22) == null ? "" : ((ArrayList) arraylist.get(i)).get(22).toString().trim();
                if (c_length.equals("")) {
                    c_length = "120";
                }                
                colnum_sql[i] = c_colnum;      // 将字段名放入到String字符串数组
              
                if(c_dsplbl.equals("Y")){
                   c_dsplbl = "false";
                }else{
                   c_dsplbl="true";
                }                
                if ((!amtflag.equals("T")) && (c_colnum.equals("c_otherprice") || c_colnum.equals("c_amt") || c_colnum.equals("c_costprice") || c_colnum.equals("c_costamt"))) {
                    c_dsplbl = "true";
                }
               
                // 设置可以编辑的栏位信息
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

                //设置如果用户使用的是英语后，栏位名称用英文名称显示
                if (language.equals("en-us") && !c_colenam.equals("")) {
                    c_colcurnam = c_colenam;
                }
                
                if((c_colnum.equals("c_pic"))) {
                    pic_num = i;
                    strXML.append("<column id=\"" + c_colnum + "\"  hideFlag=\"" + c_dsplbl + "\" type=\""
                    + c_inputtyp + "\" sort=\"na\" width=\"" + c_length + "\">"
                    + Utils.specialCharForXml(c_colcurnam.equals("") ? c_coldftnam : c_colcurnam) + "</column>");
                } else if((c_colnum.equals("c_goonum"))) {
                    // goonum_num lets each row find its goods number for the picture path and the
                    // goods image lookup.
                    goonum_num = i;
                    strXML.append("<column id=\"" + c_colnum + "\"  hideFlag=\"" + c_dsplbl + "\" type=\""
                    + c_inputtyp + "\" sort=\"" + c_datatyp + "\" width=\"" + c_length + "\">"
                    + Utils.specialCharForXml(c_colcurnam.equals("") ? c_coldftnam : c_colcurnam) + "</column>");
                } else if(c_colnum.equals("c_untreadtaxamt")){
                    // A visible c_untreadtaxamt column sets isuntred "Y" in the setting block, as
                    // on the new page.
                    if (c_dsplbl.equals("false")) {
                        int ni = strXML.indexOf("</setting>");
                        if (ni != -1) {
                            strXML.insert(ni, "<item name=\"isuntred\">Y</item> ");
                        }
                    }
                    strXML.append("<column id=\"" + c_colnum + "\"  hideFlag=\"" + c_dsplbl + "\" type=\""
                    + c_inputtyp + "\" sort=\"" + c_datatyp + "\" width=\"" + c_length + "\">"
                    + Utils.specialCharForXml(c_colcurnam.equals("") ? c_coldftnam : c_colcurnam) + "</column>");
                } else if (c_colnum.equals("c_pcs")) {                 
                    strXML.append("<column id=\"" + c_colnum + "\"  hideFlag=\"" + c_dsplbl + "\" type=\"uint"
                    + "\" sort=\"" + c_datatyp + "\" width=\"" + c_length + "\">"
                    + Utils.specialCharForXml(c_colcurnam.equals("") ? c_coldftnam : c_colcurnam) + "</column>");
                    
                }else if(c_colnum.equals("c_vataxrate") || c_colnum.equals("c_untreadtaxrate")){
                    strXML.append("<column id=\"" + c_colnum + "\"  hideFlag=\"" + c_dsplbl + "\" type=\"dec"
                            + "\" sort=\"" + c_datatyp + "\" width=\"" + c_length + "\">"
                            + Utils.specialCharForXml(c_colcurnam.equals("") ? c_coldftnam : c_colcurnam)
                            + "</column>");
                }else if(c_colnum.equals("c_songooflg")){
                    strXML.append("<column id=\"" + c_colnum + "\"  hideFlag=\"" + c_dsplbl + "\" type=\"ch"
                            + "\" sort=\"" + c_datatyp + "\" width=\"" + c_length + "\">"
                            + Utils.specialCharForXml(c_colcurnam.equals("") ? c_coldftnam : c_colcurnam)
                            + "</column>");
                } else if (c_colnum.equals("c_splnam") || c_colnum.equals("c_clsnam")) {                  
                    strXML.append("<column id=\"" + c_colnum + "\"  hideFlag=\"" + c_dsplbl + "\" type=\"slink"
                            + "\" sort=\"" + c_datatyp + "\" width=\"" + c_length + "\">"
                            + Utils.specialCharForXml(c_colcurnam.equals("") ? c_coldftnam : c_colcurnam)
                            + "</column>");
                }else if(c_colnum.equals("c_ciqgoonum")){
                    strXML.append("<column id=\"" + c_colnum + "\"  hideFlag=\"" + c_dsplbl + "\" type=\""  + c_inputtyp 
                            + "\" sort=\"na\" width=\"" + c_length + "\">"
                            + Utils.specialCharForXml(c_colcurnam.equals("") ? c_coldftnam : c_colcurnam));
                       if(al3 != null){
                            for (int k = 0; k < al3.size(); k++) {
                                 strXML.append("<option value=\"" +  Utils.replaceCharForXml(((ArrayList)al3.get(k)).get(0).toString().trim()) +  "\">"
                                    +  Utils.specialCharForXml(((ArrayList)al3.get(k)).get(0).toString().trim())  + "</option>");
                            }
                        }               
                        strXML.append("</column>");
                } else if (c_inputtyp.equals("co")) {
                    strXML.append("<column id=\"" + c_colnum + "\"  hideFlag=\"" + c_dsplbl + "\" type=\""
                    + c_inputtyp + "\" sort=\"na\" width=\"" + c_length + "\">"
                    + Utils.specialCharForXml(c_colcurnam.equals("") ? c_coldftnam : c_colcurnam));
                    
                    // Combo options come from the code list named in the column settings, taking
                    // the entry at offset 1 of each group of four.
                    Vector vecterDtl = new Vector<String>(cdsSesEJB.cdsDtlGetLst(dbURL, cdslstid));
                    if (vecterDtl != null) {
                        for (int k = 0; k < vecterDtl.size(); k = k + 4) {                           
                            strXML.append("<option value=\"" +  Utils.replaceCharForXml(vecterDtl.get(k + 1).toString().trim()) +
                                    "\">" +  Utils.specialCharForXml(vecterDtl.get(k + 1).toString().trim()) +  "</option>");                          
                        }
                    }
                    strXML.append("</column>");                   
                }else {
                     strXML.append("<column id=\"" + c_colnum + "\"  hideFlag=\"" + c_dsplbl + "\" type=\""
                    + c_inputtyp + "\" sort=\"" + c_datatyp + "\" width=\"" + c_length + "\">"
                    + Utils.specialCharForXml(c_colcurnam.equals("") ? c_coldftnam : c_colcurnam) + "</column>");
                }
                    
             
            }
            // The footer label and totals follow the same rule as the new page.
            String total_column = "";
            if (language.equals("en-us")) {
                total_column = "total,&nbsp;,";
            } else {
                total_column = "合计,&nbsp;,";
            }

            for (int i = 0; i < arraylist.size(); i++) {
                c_colnum = ((ArrayList) arraylist.get(i)).get(12) == null ? "" : ((ArrayList) arraylist.get(i)).get(12).toString().trim();
                
                if (c_colnum.equals("c_pcs") || c_colnum.equals("c_qty") || c_colnum.equals("c_otherqty") || c_colnum.equals("c_costamt") || c_colnum.equals("c_amt")
                || c_colnum.equals("c_ex11") || c_colnum.equals("c_ex10") || c_colnum.equals("c_ex5") || c_colnum.equals("c_untreadtaxamt") )
                {

                    total_column = total_column + "#stat_total" + ",";
                } else {

                    total_column = total_column + "&nbsp;" + ",";
                }
            }
            total_column = total_column.substring(0, total_column.length() - 1);
            strXML.append("<beforeInit>");
            strXML.append("<call command=\"attachFooter\">");
            strXML.append("<param>" + Utils.specialCharForXml(total_column) + "</param>");
            strXML.append("</call>");
            strXML.append("</beforeInit>");
            strXML.append("<settings><colwidth>px</colwidth></settings>");
            strXML.append("</head>");

            if (colnum_sql != null) {
               // Each returned row has the sequence number at element 0 and the value of
               // colnum_sql[i] at element i+1, which is why the picture and goods number are read
               // at pic_num + 1 and goonum_num + 1.
               hm = getContractDNew(dbURL, contractnum, colnum_sql);
       
                Vector vcd = null;
                if (hm != null) {
                    vcd = (Vector) hm.get("vct");                   
                }
                // allCount is the number of detail rows read. An empty contract gets a grid head
                // with no rows.
                int cnt = Integer.parseInt((String) hm.get("allCount"));
                if (cnt > 0) {
                    String imgpathsign = "";
                    String pic = "";
                    String goonum = "";
                    String img = "";
                    String ext = "";
                    String temp = "";
                    String imgPath = "";
                    String strImg = "";
                   
                    // cnt equals the size of vcd, so every stored detail line becomes one grid
                    // row.
                    for (int i = 0; i < cnt; i++) {
                        ArrayList al = (ArrayList) vcd.get(i);                    
                        if (al != null) {
                            // A null picture or goods number becomes empty text.
                            pic = (al.get(pic_num + 1) == null) ? "" : al.get(pic_num + 1).toString().trim();                   
                            goonum = (al.get(goonum_num + 1) == null) ? "" : al.get(goonum_num + 1).toString().trim();                         
                            // The goods image text is split on ";" further down, and only its
                            // first part is used as a file name.
                            strImg = codSetSes.getOneGooImg(goonum);
                            if (strImg == null) {
                                strImg = "";
                            }                          
                            // The row ID is the detail's sequence number; the image cell's edit
                            // call passes it back.
                            strXML.append("<row id=\"" + al.get(0).toString().trim() + "\">");
                            strXML.append("<userdata name=\"pic\">" + Utils.specialCharForXml(pic) + "</userdata>");
                            // c_pic "1" means the goods master image, reported as pic_path "G".
                            // Any other value, a contract-specific file name or empty, reports
                            // "S".
                            if (pic.equals("1")) {
                                strXML.append("<userdata name=\"pic_path\">G</userdata>");                              
                            } else {
                                strXML.append("<userdata name=\"pic_path\">S</userdata>");
                            }
                            // The first two cells fill the counter and checkbox columns. The
                            // counter cell is left empty, and the checkbox starts unchecked with
                            // "0".
                            strXML.append("<cell></cell>"); // 第一列数据序列号
                            strXML.append("<cell>0</cell>");

                            // The loop formats cells up to the third-from-last element; the last
                            // two elements are written afterwards as plain cells, and one more "0"
                            // cell closes the row. Example: three configured columns give elements
                            // 0 to 3, the loop writes column 1, and elements 2 and 3 follow as
                            // plain cells.
                            for (int j = 1; j < al.size() - 2; j++) {
                                if (colnum_sql[j - 1].equals("c_pic")) {
                                    // The placeholder stays when there is no picture or when the
                                    // source file is missing.
                                    img = "../images/none_image.gif";
                                    if (!pic.trim().equals("")) {
                                        if (pic.equals("1")) {
                                            if (!strImg.equals("")) {
                                                imgpathsign =codSetSesF.getGooimgPathSign(goonum);                                               
                                                if (imgpathsign == null) {
                                                    imgpathsign = "";
                                                } else {
                                                    imgpathsign = imgpathsign.trim();
                                                }
                                                temp = "";
                                                ext = "";
                                                // The first part before ";" is the file the
                                                // thumbnail is made from.
                                                String[] strA = strImg.split(";");
                                                temp = strA[0];
                                                // The extension is the text after the last dot, in
                                                // lower case. Only jpg and gif get thumbnails; other
                                                // extensions show other.gif.
                                                ext = temp.substring(temp.lastIndexOf(".") + 1, temp.length());
                                                if (ext == null) {
                                                    ext = "";
                                                } else {
                                                    ext = ext.trim();
                                                }

                                                ext = ext.toLowerCase();
                                                if ((ext != null) && (ext.equalsIgnoreCase("jpg") || ext.equalsIgnoreCase("gif"))) {
                                                    // Image path sign "D" means the goods image lies
                                                    // under the document root, in goocodimg/<goods
                                                    // number>/.
                                                    if (imgpathsign.equals("D")) {                                                    
                                                        // Thumbnail names take the form name_ext.jpg:
                                                        // "shoe.gif" gives "shoe_gif.jpg". Different source
                                                        // formats with the same base name therefore get
                                                        // distinct thumbnails.
                                                        String destFilename = strA[0].substring(0, strA[0].lastIndexOf(".")) + "_" + ext + ".jpg";
                                                        // 储存缩略文件信息中间路径信息
                                                        imgPath = syspath + "/" + "goocodimg" + "/" + goonum + "/";

                                                        //原始文件路径
                                                        File srcFile = new File(imgPath + strA[0]);
                                                        File gooBase = new File(syspath + "/" + "goocodimg");
                                                        // The thumbnail is used only when the source file
                                                        // and its name resolve inside the goocodimg folder
                                                        // and the source exists.
                                                        if (isWithin(gooBase, srcFile) && isWithin(gooBase, new File(imgPath + destFilename)) && srcFile.exists()) {

                                                            File destFile = new File(imgPath + destFilename);
                                                            if (!destFile.exists()) {

                                                                // A missing thumbnail is generated at 94 by 94, and
                                                                // the name resizeFix returns is used in the URL. An
                                                                // existing one is reused unchanged.
                                                                Thumbnail thum = new Thumbnail(imgPath, strA[0]);                                                               //生成缩略文件
                                                                destFilename = thum.resizeFix(94, 94);
                                                            }
                                                            // The URL is served under /enterdoc, which mirrors
                                                            // the document root.
                                                            img = "/enterdoc/" + "goocodimg" + "/" + goonum + "/" + destFilename;

                                                        }
                                                    } else {
                                                        // Without the "D" sign, the image lies in the
                                                        // application's deployed image folder, and the whole
                                                        // stored text, not only its first part, is used as
                                                        // the file name.
                                                        String destFilename = strImg.substring(0, strImg.lastIndexOf(".")) + "_" + ext + ".jpg";

                                                        //原始文件路径
                                                        imgPath = EntSys.getJbossPath() + "EnterCRM/server/default/deploy/entsoft.war/image/" + "goocodimg/";
                                                        File srcFile = new File(imgPath + strImg);
                                                        File imgBase = new File(imgPath);
                                                        if (isWithin(imgBase, srcFile) && isWithin(imgBase, new File(imgPath + destFilename)) && srcFile.exists()) {
                                                            File destFile = new File(imgPath + destFilename);
                                                            if (!destFile.exists()) {
                                                                Thumbnail thum = new Thumbnail(imgPath, strImg);                                                              //生成缩略文件
                                                                destFilename = thum.resizeFix(94, 94);
                                                            }
                                                            // The URL is relative to the page, under
                                                            // ../image/goocodimg/.
                                                            img = "../image/" + "goocodimg/" + destFilename;
                                                        }
                                                    }
                                                } else {
                                                    // A goods image that is not jpg or gif gets the
                                                    // generic other.gif icon.
                                                    img = "../image/other.gif";
                                                }
                                            }
                                        } else {
                                            // Any other c_pic value is a file stored for this
                                            // contract under Import/<contract>/<goods number>/.
                                            ext = pic.substring(pic.lastIndexOf(".") + 1, pic.length());
                                            if (ext == null) {
                                                ext = "";
                                            } else {
                                                ext = ext.trim();
                                            }
                                            ext = ext.toLowerCase();
                                            if ((ext != null) && (ext.equalsIgnoreCase("jpg") || ext.equalsIgnoreCase("gif"))) {
                                                // Same naming rule as above, for example "a.jpg"
                                                // gives "a_jpg.jpg".
                                                String destFilename2 = pic.substring(0, pic.lastIndexOf(".")) + "_" + ext + ".jpg";

                                                imgPath = syspath + "/" + "Import" + "/" + contractnum + "/" + goonum + "/";
                                                File srcFile = new File(imgPath + pic);
                                                File importBase = new File(syspath + "/" + "Import");
                                                // The picture must resolve inside the Import folder
                                                // and exist; otherwise the placeholder stays.
                                                if (isWithin(importBase, srcFile) && isWithin(importBase, new File(imgPath + destFilename2)) && srcFile.exists()) {
                                                    File destFile = new File(imgPath + destFilename2);
                                                    if (!destFile.exists()) {
                                                        Thumbnail thum = new Thumbnail(imgPath, pic);                                                       //生成缩略文件
                                                        destFilename2 = thum.resizeFix(94, 94);
                                                    }
                                                    // Served under /enterdoc/Import/, the same folder
                                                    // that addContractDNew and uptContractDNew copy
                                                    // pictures into.
                                                    img = "/enterdoc/" + "Import" + "/" + contractnum + "/" + goonum + "/" + destFilename2;

                                                }
                                            } else {
                                                img = "../image/other.gif";
                                            }
                                        }
                                    }
                                    
                                    if (language.equals("en-us")) {
                                        // The cell text follows the grid's image format,
                                        // image^tooltip^^^action, with the action opening picture
                                        // editing for this row's sequence number.
                                        strXML.append("<cell>" + Utils.specialCharForXml(img + "^view/Modify picture^^^imgedit(\"" + al.get(0).toString().trim() + "\")")+ "</cell>");
                                    } else {
                                        strXML.append("<cell>" + Utils.specialCharForXml(img + "^查看/修改图片^^^imgedit(\"" + al.get(0).toString().trim() + "\")")+ "</cell>");
                                    } 
                                } else if(colnum_sql[j - 1].equals("c_splnam")){
                                    // Supplier and category name cells get a "^seleSpl" or
                                    // "^seleCls" suffix so the grid shows them as links to their
                                    // selectors. A null value gives an empty cell without the
                                    // suffix.
                                    strXML.append("<cell>" + Utils.specialCharForXml(al.get(j) == null ? "" : al.get(j).toString().trim()+"^seleSpl") + "</cell>");                                  
                                }else if(colnum_sql[j - 1].equals("c_clsnam")){
                                    strXML.append("<cell>" + Utils.specialCharForXml(al.get(j) == null ? "" : al.get(j).toString().trim()+"^seleCls") + "</cell>");                               
                                }else if (colnum_sql[j - 1].equals("c_shipdate")) {                                 
                                    temp = al.get(j) == null ? "" : al.get(j).toString().trim();
                                    if (temp.equals("1900-01-01") || temp.equals("1900-01-01 00:00:00.0")) {
                                        temp = "";
                                    }
                                    // The 1900-01-01 placeholder, with or without a time part, is
                                    // blanked before Utils.emptyStrReturn10LengthTimestamp formats
                                    // the cell.
                                    strXML.append("<cell>" + Utils.emptyStrReturn10LengthTimestamp(temp) + "</cell>");
                                } else {
                                    strXML.append("<cell>" + Utils.specialCharForXml(al.get(j) == null ? "" : al.get(j).toString().trim()) + "</cell>");
                                }
                                // debug records the last column handled so the error output names
                                // where the row failed.
                                debug = colnum_sql[j - 1];
                            }
                        }                   
                        // These two plain cells hold the last two configured columns, written raw
                        // without the special handling above.
                        strXML.append("<cell>" + Utils.specialCharForXml(al.get(al.size() - 2) == null ? "" : al.get(al.size() - 2).toString().trim()) + "</cell>");
                        strXML.append("<cell>" + Utils.specialCharForXml(al.get(al.size() - 1) == null ? "" : al.get(al.size() - 1).toString().trim()) + "</cell>");
                    
                        strXML.append("<cell>0</cell>");
                        strXML.append("</row>");
                    }            
                }
            }
            strXML.append("</rows>");         
            strXML.append("</metadata>");
            strXML.append("</root>");
            
            return strXML;

        } catch (Exception ex) {
            // The stack trace, the partial XML and the last column are printed before logging.
            ex.printStackTrace();
            System.out.println("Import-->getOneContract-->error-->strXML:" + strXML);
            System.out.println("Import-->getOneContract-->error-->debug:" + debug);
            log.writeLog("ERROR", "", "", "Import", "getOneContract", ex.getMessage());
            throw new EJBException(ex.getMessage());
        }

    }

    /**
     * Returns true only when the file's canonical path lies strictly under the base's canonical
     * path. Example: with base /data/Import, /data/Import/C1/a.jpg is inside, while
     * /data/ImportOld/a.jpg and /data/Import itself are not. getCanonicalPath resolves ".."
     * segments; its IOException reaches the callers' catch blocks and becomes an EJBException
     * there.
     */
    private static boolean isWithin(File base, File file) throws IOException {
        // Comparing canonical forms means a name containing "../" is judged by the folder it
        // really reaches, not by its text.
        String basePath = base.getCanonicalPath();
        String filePath = file.getCanonicalPath();
        String prefix = basePath.endsWith(File.separator) ? basePath : basePath + File.separator;
        return filePath.startsWith(prefix);
    }
  public Vector getOneSalecontracth(String contractnum)
  {
    // Reads the header row of one contract and returns its 49 columns in select order as a flat
    // vector; the trailing comments name the later positions. No match returns an empty vector.
    // Errors print the SQL, are logged and are rethrown as EJBException.
    DBManipulation1 dbManipulation = null;
    ArrayList al_Tmp = new ArrayList(); //搜出的值
    ArrayList al_Tmp2 = new ArrayList(); //搜出的值
    Vector vector = new Vector();
    String strSql = "";
    try {
      dbManipulation = new DBManipulation1("usr");
      // floor(c_overrate*10000)/100 turns the stored fraction back into a percentage, dropping
      // digits beyond two decimals. Example: 0.0537 gives floor(537)/100 = 5.37.
      strSql = "select c_contractnum,c_splnum,c_splnam,c_stfnum,c_subdate,c_subadd,c_shipport,c_destport,c_shipdate,c_paymode,c_priceterms,c_cursys,floor(c_overrate*10000)/100,c_filename,"
        + "c_packterms,c_checkterms,c_inseterms,c_tranterms,c_payterms,c_claimterms,c_amt,c_status,c_remark,c_ex2,c_ex3,c_ex4,c_stfnam,c_compnum,c_exrate,c_rmbamt,c_qualityterms,c_consiterms,"
        + "c_exprterms,c_customterms1,c_customterms2,c_customterms3,c_customterms4,c_customterms5,c_followman,c_clsnum,c_delivery,c_tradecountry,c_freight,c_premium,c_goodssupply,c_othercost,c_origin,"
        + "c_firstshipdate,c_lastshipdate  from tbt_importh where c_contractnum = '"
        + (contractnum == null ? null : contractnum.replace("'", "''")) + "'";
      // 49 is the number of selected columns and must change whenever the select list does.
      al_Tmp = dbManipulation.execSQL(strSql, 49);
      Iterator it = al_Tmp.iterator();
      // only the first matching row is read
      if(it.hasNext())
      {
        al_Tmp2 = (ArrayList)it.next();
        vector.add(al_Tmp2.get(0));
        vector.add(al_Tmp2.get(1));
        vector.add(al_Tmp2.get(2));
        vector.add(al_Tmp2.get(3));
        String subdate = "";
        // A date is kept only when its text is longer than ten characters, and then cut to the
        // date part. Example: "1900-01-01 00:00:00.0" becomes "1900-01-01". A null value becomes
        // empty.
        if(al_Tmp2.get(4) != null && al_Tmp2.get(4).toString().length() > 10 )
          subdate = al_Tmp2.get(4).toString().substring(0,10);
        vector.add(subdate);
        vector.add(al_Tmp2.get(5));
        vector.add(al_Tmp2.get(6));
        vector.add(al_Tmp2.get(7));
        String shipdate = "";
        if(al_Tmp2.get(8) != null && al_Tmp2.get(8).toString().length() > 10 )
          shipdate = al_Tmp2.get(8).toString().substring(0,10);
        vector.add(shipdate);
        vector.add(al_Tmp2.get(9));
        vector.add(al_Tmp2.get(10));
        vector.add(al_Tmp2.get(11));
        vector.add(al_Tmp2.get(12));
        vector.add(al_Tmp2.get(13));
        vector.add(al_Tmp2.get(14));
        vector.add(al_Tmp2.get(15));
        vector.add(al_Tmp2.get(16));
        vector.add(al_Tmp2.get(17));
        vector.add(al_Tmp2.get(18));// c_payterms
        vector.add(al_Tmp2.get(19));// c_claimterms
        vector.add(al_Tmp2.get(20));// c_amt
        vector.add(al_Tmp2.get(21));// c_status
        vector.add(al_Tmp2.get(22));// c_remark  
        vector.add(al_Tmp2.get(23));// c_ex2  
        vector.add(al_Tmp2.get(24));// c_ex3  
        vector.add(al_Tmp2.get(25));// c_ex4  
        vector.add(al_Tmp2.get(26));// c_stfnam  
        vector.add(al_Tmp2.get(27));// c_compnum
        vector.add(al_Tmp2.get(28));// c_exrate
        vector.add(al_Tmp2.get(29));// c_rmbamt
        vector.add(al_Tmp2.get(30));// c_qualityterms
        vector.add(al_Tmp2.get(31));// c_consiterms
        vector.add(al_Tmp2.get(32));// c_exprterms
        vector.add(al_Tmp2.get(33));// c_customterms1
        vector.add(al_Tmp2.get(34));// c_customterms2
        vector.add(al_Tmp2.get(35));// c_customterms3
        vector.add(al_Tmp2.get(36));// c_customterms4
        vector.add(al_Tmp2.get(37));// c_customterms5
        vector.add(al_Tmp2.get(38));// c_followman
        vector.add(al_Tmp2.get(39));// c_clsnum
        vector.add(al_Tmp2.get(40));// c_delivery
        vector.add(al_Tmp2.get(41));// c_tradecountry
        vector.add(al_Tmp2.get(42));// c_freight
        vector.add(al_Tmp2.get(43));// c_premium
        vector.add(al_Tmp2.get(44));// c_goodssupply
        vector.add(al_Tmp2.get(45));// c_othercost
        vector.add(al_Tmp2.get(46));// c_origin
        String firstshipdate = "";
        if(al_Tmp2.get(47) != null && al_Tmp2.get(47).toString().length() > 10 )
          firstshipdate = al_Tmp2.get(47).toString().substring(0,10);
        vector.add(firstshipdate);// c_firstshipdate
        String lastshipdate = "";
        if(al_Tmp2.get(48) != null && al_Tmp2.get(48).toString().length() > 10 )
          lastshipdate = al_Tmp2.get(48).toString().substring(0,10);
        vector.add(lastshipdate);// c_lastshipdate
      }

    } catch (Exception ex) {
      System.out.println("Import-->getOneSalecontracth-->strSql:" + strSql);
      log.writeLog("ERROR", "", "", "Import", "getOneSalecontracth", ex.getMessage());
      throw new EJBException(ex.getMessage());
    } finally {
      try {
        dbManipulation.disConnect();
      } catch (Exception e) {
      }
    }
    // Callers read this vector by position, so adding or removing a column shifts every later
    // index they use.
    return vector;
  }

  public HashMap getContractDNew(String dbURL,String contractnum,String[] colnum_sql)
  {
    // Reads all detail rows of a contract ordered by c_seqno, selecting c_seqno and then the given
    // columns. Each returned row starts with the sequence number, followed by one value per
    // column. Prices and quantities are rounded to the ITEMPRICEDECDIGITS and ITEMQTYDECDIGITS
    // options, which default to 2. Returns the rows as "vct" and their number as "allCount".
    HashMap hm = new HashMap();
    DBManipulation1 dbManipulation = null;
    Vector vct = new Vector();
    ArrayList al_Tmp = new ArrayList(); //搜出的值
    ArrayList al_Tmp2 = new ArrayList(); //搜出的值
    // The sequence number is always selected first, so row element 0 is the row ID that
    // getOneContract uses.
    String colnum = "c_seqno,";
    int count = 0;
    String strSql = "";
    try {
      // The connection name here is "usr" followed by dbURL, unlike the plain "usr" used by most
      // methods.
      dbManipulation = new DBManipulation1("usr"+dbURL);
      // A missing option gives 2 decimals. Text that is not a whole number makes parseInt throw,
      // and the call fails.
      String precision = optSesEJB.getOptVal(dbURL, "ITEMPRICEDECDIGITS");
      if (precision == null)precision = "2";
      int precision1 = Integer.parseInt(precision);
      String qtyision = optSesEJB.getOptVal(dbURL, "ITEMQTYDECDIGITS");
      if (qtyision == null)qtyision = "2";
      int qtyision1 = Integer.parseInt(qtyision);
      if (colnum_sql != null) {
        for (int i = 0; i < colnum_sql.length; i++) {
          colnum += (colnum_sql[i] + ",");
        }
      }

      // Removes the trailing comma. Example: ["c_goonum", "c_qty"] gives "c_seqno,c_goonum,c_qty".
      if (colnum.lastIndexOf(",") != -1)
        colnum = colnum.substring(0, colnum.lastIndexOf(","));


      strSql = "select " + colnum + "  from tbt_importd "
        + " where c_contractnum = '" + (contractnum == null ? null : contractnum.replace("'", "''"))
        + "' order by c_seqno";
      al_Tmp = dbManipulation.execSQL(strSql, colnum_sql.length+1);
      Iterator it = al_Tmp.iterator();
      while(it.hasNext())
      {
         al_Tmp2 = (ArrayList)it.next();
         String strTmp = "";
         ArrayList al_Tmp3 = new ArrayList();
         // Element 0 of each returned row is the trimmed sequence number, or empty when it is
         // null.
         al_Tmp3.add( (al_Tmp2.get(0) == null) ? "" :
                          al_Tmp2.get(0).toString().trim()); //序号
         for (int i = 0; i < colnum_sql.length; i++) {
           strTmp = (al_Tmp2.get(i+1) == null) ? "" :
                          al_Tmp2.get(i+1).toString().trim();
           // Price columns are rounded with ROUND_HALF_DOWN: with 2 digits, 1.235 becomes 1.23 and
           // 1.236 becomes 1.24. An empty price becomes 0.00. Non-numeric text makes BigDecimal
           // throw, and the whole read fails.
           if(colnum_sql[i].trim().equals("c_otherprice")||colnum_sql[i].trim().equals("c_costprice")){
             if(strTmp == null || strTmp.equals(""))
               strTmp = "0.00";
             strTmp = Utils.specialChar(strTmp);
             BigDecimal bigcost = new BigDecimal(strTmp);
             bigcost= bigcost.setScale(precision1, BigDecimal.ROUND_HALF_DOWN);
             al_Tmp3.add(bigcost);
           }else if(colnum_sql[i].trim().equals("c_otherqty")||colnum_sql[i].trim().equals("c_packsize")||colnum_sql[i].trim().equals("c_qty")){
             if(strTmp == null || strTmp.equals(""))
               strTmp = "0.00";
             strTmp = Utils.specialChar(strTmp);
             BigDecimal bigqty = new BigDecimal(strTmp);
             bigqty= bigqty.setScale(qtyision1, BigDecimal.ROUND_HALF_DOWN);
             al_Tmp3.add(bigqty);

           }else{
             // All other columns go through Utils.specialReal before they reach the page.
             al_Tmp3.add(Utils.specialReal(strTmp));
           }
         }
         vct.add(al_Tmp3);
         count++;
      }

    } catch (Exception ex) {
      System.out.println("strSql=" + strSql);
      log.writeLog("ERROR", "", "", "Import", "getContractDNew", ex.getMessage());
      throw new EJBException(ex.getMessage());
    } finally {
      try {
        dbManipulation.disConnect();
      } catch (Exception e) {}
    }
    // allCount is text, and getOneContract parses it back into an int.
    hm.put("vct", vct);
    hm.put("allCount",String.valueOf(count));
    return hm;
  }

  public void doCancel(String inStrContractNum) throws
    EJBException {
    // Marks a contract as voided by setting c_status to '0', which the list shows as 作废. Detail
    // rows and files are kept. Errors are logged and rethrown as EJBException.
    DBManipulation1 dbManipulation = null;
    String strSql = "";
    try {
      dbManipulation = new DBManipulation1("usr");
      // A null number is concatenated as the text null, so no row matches.
      strSql = "update tbt_importh set c_status='0' where c_contractnum='" +
            (inStrContractNum == null ? null : inStrContractNum.replace("'", "''")) + "'";
      dbManipulation.execUpdate(strSql);
    } catch (Exception ex) {
      log.writeLog("ERROR", "", "", "Import", "doCancel", ex.getMessage());
      throw new EJBException(ex.getMessage());
    } finally {
      try {
        dbManipulation.disConnect();
      } catch (Exception e) {
      }
    }
  }
	/**
	 * 获取进口合同列表，返回XML
	 * */
	public StringBuffer getListForContractXML(String tenantID,
			String usr_id, String contractnum, String gesnum, String gesnam,
			String bdate, String edate, String stat, String goonum,
			String ex1,String helpmark,int pageCount, int pageIndex, String colid, String strorder) {
		// Builds the list page XML: settings with permission flags and paging, a grid head from
		// the Import_desk column settings, and one row per contract on the requested page. Which
		// contracts are visible depends on the watalltrk group, the module's display permissions
		// and PURADMINMODE. The rows come from getOneListcontract, which receives the select
		// columns and the where fragment built here.
		StringBuffer strXML = new StringBuffer("");
		StringBuffer strXMLTMP = new StringBuffer("");
		HashMap hm = null;
		ArrayList arraylist=null;
		String []colnum_sql=null;
		try {
			if (bdate == null) {
				bdate = "";
			} else {
				bdate = bdate.trim();
			}
			if (edate == null) {
				edate = "";
			} else {
				edate = edate.trim();
			}
			// When no start date is given, the range runs from 365 days back to 90 days ahead, and
			// any end date given is replaced. The long literal keeps the millisecond products in
			// long arithmetic; 3600*24*365*1000 would overflow an int.
			if (bdate.equals("")) {
				Date date = new Date();
				long end = date.getTime();
				Date dateEnd = new Date(end + 3600L * 24 * 90 * 1000);
				SimpleDateFormat ffEnd = new SimpleDateFormat("yyyy-MM-dd");
				edate = ffEnd.format(dateEnd);
				Date dates = new Date(end - 3600L * 24 * 365 * 1000);
				SimpleDateFormat ffs = new SimpleDateFormat("yyyy-MM-dd");
				bdate = ffs.format(dates);
			}
			// Filter inputs default to empty, and empty filters are simply not added to the where
			// fragment.
			stat = Utils.nullToDefault(stat, "");
			gesnum = Utils.nullToDefault(gesnum, "");// 检查空值
			gesnam = Utils.nullToDefault(gesnam, "");// 检查空值
			gesnam = Utils.pasteStr(gesnam);// 将特殊字符转义
			contractnum = Utils.nullToDefault(contractnum, "");// 检查空值
			ex1 = Utils.nullToDefault(ex1, "");// 检查空值
			ex1 = Utils.pasteStr(ex1);// 将特殊字符转义
			goonum = Utils.nullToDefault(goonum, "");// 检查空值
			goonum = Utils.pasteStr(goonum);// 将特殊字符转义
			helpmark=Utils.nullToDefault(helpmark, "");
			helpmark=Utils.pasteStr(helpmark);
			colid=Utils.nullToDefault(colid, "");
			strorder=Utils.nullToDefault(strorder, "");
			// tenantID is replaced by what Utils.getTenantID returns, and every lookup below uses
			// it.
			tenantID=Utils.getTenantID(tenantID);
			
			String flag = "N";
			// Members of watalltrk get flag "Y", which lets them see all contracts and shows the
			// selection column.
			Vector v =(Vector) usrPrmSesEJB.getSubPrmGrpOrUsrDtl(tenantID,"watalltrk", new Character('U'));
			for(int h=0;h<v.size();h++){
				if(v.get(h).toString().trim().equals(usr_id))
				{ flag = "Y";
				  break;
				}
			}
			//查看本人的姓名
			String stfnam = "";
			// The user's own name is needed to find the departments they manage.
			List usrLst1 = new ArrayList(usrPrmSesEJB.getUsrLstActive(tenantID));
			if(!"".equals(usr_id)){
				for(int i=0;i<usrLst1.size();i+=4){
					if(((String)usrLst1.get(i+0)).equals(usr_id)){
						stfnam = ((String)usrLst1.get(i+1)).trim();
						break;
					}
				}
			}
			// 部门管理模式下取得所管理的部门
			String dptadminfalg = optSesEJB.getOptVal(tenantID, "PURADMINMODE");
			if (dptadminfalg == null)
				dptadminfalg = "";
			HashMap hmDptcod = new HashMap();
			ArrayList alDptcod = new ArrayList();
			String dptcod = "";
			// A missing "Record" key leaves alDptcod null, and the size checks below would then
			// fail.
			if (dptadminfalg.equals("M")) {
				hmDptcod = entUsrSes.getDptmanager(tenantID, stfnam);				
				alDptcod = (ArrayList) hmDptcod.get("Record");
			}
			String isDsp="",isDspdpt="",isAdd="",isDel="",isDeldpt="",amtflag="";
			// Positions in the permission vector: 0 add, 2 department display, 3 department
			// delete, 5 display all, 6 delete, 8 amount.
			Vector vectorModprm = usrPrmSesEJB.getModprm(usr_id, "Import",tenantID);
			if (vectorModprm.size() > 0 && vectorModprm != null){
				isDsp = vectorModprm.get(5).toString();
				if (isDsp==null)
					isDsp ="";
				isDspdpt = vectorModprm.get(2).toString();
				isDspdpt = Utils.nullToDefault(isDspdpt,"");
				isAdd = vectorModprm.get(0).toString();
				isAdd  = Utils.nullToDefault(isAdd ,"");
				
				isDel = vectorModprm.get(6).toString();
				isDel= Utils.nullToDefault(isDel,"");
				
				isDeldpt = vectorModprm.get(3).toString();
				isDeldpt= Utils.nullToDefault(isDeldpt,"");
				
				amtflag = vectorModprm.get(8).toString();
				amtflag = Utils.nullToDefault(amtflag,"");
			}
			// The default page size must be one of the allowed sizes; if it is not, the first
			// allowed size is used. Example: default "30" with the list "5;10;20;50;100" gives 5.
			String optValue = optSesEJB.getOptUsrSet(tenantID,usr_id, "ROWPERDEFAULTPAG");
			optValue	= Utils.nullToDefault(optValue,"20");
				
			//将参数设置中ROWPERPAG的个人级定义的值放到page中
			String optValue2 = optSesEJB.getOptUsrSet(tenantID,usr_id, "ROWPERPAG");
			optValue2	= Utils.nullToDefault(optValue2,"5;10;20;50;100");
			// The allowed sizes are separated by ";" and also go to the page as pageCountList.
			StringTokenizer stToken2 = new StringTokenizer(optValue2,";");
			ArrayList al1=new ArrayList();
			while (stToken2.hasMoreTokens()) {
				al1.add(stToken2.nextToken());
			}
			
			int Pflag=0;
			for(int k=0;k<al1.size();k++){
				if(al1.get(k).toString().trim().equals(optValue)){
					Pflag=1;
					break;
				}
			}
			// Pflag stays 0 only when no allowed size equals the default.
			if (Pflag==0){
				stToken2 = new StringTokenizer(optValue2,";");
				optValue = stToken2.nextToken();
			}
			//接口是否关闭
			String interClose = optSesEJB.getOptVal(tenantID, "INTERFACECLOSED");
			// INTERFACECLOSED goes to the page as interClose, defaulting to "N".
			interClose=Utils.nullToDefault(interClose,"N");
			
			//查询系统管理人员
			String sysflag = "N";
			// sysflag marks systemadmin members for the page, as on the contract pages.
			Vector vt =(Vector) usrPrmSesEJB.getSubPrmGrpOrUsrDtl(tenantID,"systemadmin", new Character('U'));
			for(int h=0;h<vt.size();h++){
				if(vt.get(h).toString().trim().equals(usr_id))
				{ sysflag = "Y";
				  break;
				}
			}
			//取得工号，用于查询跟单人
			String stfnum = "";
			
			// The staff number found here matches the follow-up field, which holds staff numbers
			// rather than user IDs.
			for(int i=0;i<usrLst1.size();i+=4){
				if(((String)usrLst1.get(i)).equals(usr_id)){
					stfnum = ((String)usrLst1.get(i+2)).trim();
					break;
				}
			}
			String strwhere = "";
			String stfnumS = "''";
			String stfnumST = "''";
			//如果是部门经理并且删除权限为本部门-所有单据就只取出本部门的		
			if("M".equals(dptadminfalg)&&isDeldpt.equals("T")&&!isDel.equals("T")){
				String opernum="";
				for(int i=0;i<usrLst1.size();i+=4){
					if(((String)usrLst1.get(i)).equals(usr_id)){
						opernum = ((String)usrLst1.get(i+2)).trim();
						break;
					}
				}
				for (int i = 0; i < alDptcod.size(); i++) {
					if(!entUsrSes.getStfcode(((ArrayList) alDptcod.get(i)).get(0).toString().trim(),usrLst1).trim().equals(""))
					stfnumST += "," + entUsrSes.getStfcode(((ArrayList) alDptcod.get(i)).get(0).toString().trim(),usrLst1);
					
					int nI=stfnumST.indexOf(usr_id);
					//如果用户在部门经理下则将用户列入
					if (!isDspdpt.equals("T")&&nI==-1){
						stfnumST += "," + "'" + usr_id + "'";
					}
				
				}
				//取得用户部门信息
				Vector vectorDptcod = null;
				if (dptadminfalg.equals("M")) {
					vectorDptcod = (Vector)entUsrSes.getDptNumAndNamViaStfNum("",opernum);
					if (vectorDptcod!=null&&vectorDptcod.size()>0){
						dptcod = (String)vectorDptcod.get(0);
					}
					if (dptcod==null) dptcod = "";
				}
				
				if ("M".equals(dptadminfalg)
						&& !dptcod.equals("")
						&& !entUsrSes.getStfcode(dptcod,usrLst1).trim()
								.equals("")) {
					stfnumST += "," + entUsrSes.getStfcode(dptcod,usrLst1);
				}
			}
			
			// With watalltrk or display-all, every contract is visible and only the supplier-name
			// filter applies.
			if ( "Y".equals(flag) || isDsp.equals("T")) {
				//查询人是否有查询所有的权限
				if (!"".equals(gesnam)) {
					strwhere = "  and lower(isnull(sh.c_splnam,'')) like lower('%"
							+ Utils.specCharInSQL(gesnam)
							+ "%')";//供货企业名称模糊查询
				}
			} else {
				// Under mode "T", or mode "M" with no managed department and no department
				// display, a user sees contracts where they are the salesperson or, by staff
				// number, the follow-up person.
				if ( "T".equals(dptadminfalg) || 
						("M".equals(dptadminfalg) && alDptcod.size()== 0 &&!isDspdpt.equals("T"))) {
					//只能查看本人的单据或本人跟单的单据
					if (!"".equals(gesnam)) {
						strwhere = " and lower(isnull(sh.c_splnam,'')) like lower('%"
								+ Utils.specCharInSQL(gesnam) + "%')";//供货企业名称模糊查询
						strwhere += " and (sh.c_stfnum='" + Utils.specCharInSQL(usr_id) + "' or sh.c_followman='"+ stfnum + "')";
					} else {
						strwhere += " and (sh.c_stfnum='" + Utils.specCharInSQL(usr_id)
								+ "' or sh.c_followman='" + stfnum + "')";
					}
				}
				// Under mode "M" with managed departments or department display, the salesperson
				// must be in stfnumS, or the follow-up must be the user's own staff number. Under
				// any other mode value neither branch adds a condition, so only the date, status
				// and search filters apply.
				if ("M".equals(dptadminfalg) && alDptcod.size() > 0 || 
						("M".equals(dptadminfalg) && isDspdpt.equals("T"))) {
					//取出本人工号
					String opernum="";
					for(int i=0;i<usrLst1.size();i+=4){
						if(((String)usrLst1.get(i)).equals(usr_id)){
							opernum = ((String)usrLst1.get(i+2)).trim();
							break;
						}
					}
					for (int i = 0; i < alDptcod.size(); i++) {
						// Whatever text getStfcode returns for each managed department is appended
						// after a comma, so stfnumS grows from "''" into an IN list.
						String strStfnumTemp = entUsrSes.getStfcode(((ArrayList) alDptcod.get(i)).get(0).toString().trim(),usrLst1);
						if (strStfnumTemp!=null&&!strStfnumTemp.equals(""))
							stfnumS += "," + strStfnumTemp;
						// Without department display, the user is added when their ID does not
						// already appear. Example: if getStfcode returns 'S1','S2' and the user is
						// U9, stfnumS becomes "'','S1','S2','U9'".
						int nI=stfnumS.indexOf(usr_id);
						//如果用户在部门经理下则将用户列入
						if (!isDspdpt.equals("T")&&nI==-1){
							stfnumS += "," + "'" + Utils.specCharInSQL(usr_id) + "'";
						}	
					}
					// With department display, the staff of the user's own department are added as
					// well.
					if (isDspdpt.equals("T")){
						//取得用户部门信息
						Vector vectorDptcod = null;
						if (dptadminfalg.equals("M")) {
							vectorDptcod = (Vector)entUsrSes.getDptNumAndNamViaStfNum("",opernum);
							if (vectorDptcod!=null&&vectorDptcod.size()>0){
								dptcod = (String)vectorDptcod.get(0);
							}
							dptcod = Utils.nullToDefault(dptcod,"");
						}
						
						if ("M".equals(dptadminfalg) && !dptcod.equals("")
								&& !entUsrSes.getStfcode(dptcod,usrLst1).trim()
										.equals("")) {
							stfnumS += "," + entUsrSes.getStfcode(dptcod,usrLst1);
						}
					}					
					// The supplier filter resets strwhere, and then the salesperson condition is
					// appended to it.
					if (!"".equals(gesnam)) {
						strwhere = "  and lower(isnull(sh.c_splnam,'')) like lower('%"
								+ Utils.specCharInSQL(gesnam)
								+ "%')";//供货企业名称模糊查询
						strwhere += " and (sh.c_stfnum in (" + stfnumS
								+ ") or sh.c_followman='" + opernum + "')";
					} else {
						strwhere += " and (sh.c_stfnum in (" + stfnumS
								+ ") or sh.c_followman='" + opernum + "')";
					}
				}
			
			}
			// The date window also admits contracts whose date is the 1900-01-01 placeholder, so
			// undated contracts always appear.
			strwhere += " and (sh.c_subdate between '" + Utils.specCharInSQL(bdate) 
						+ "' and '" + Utils.specCharInSQL(edate) + "' or sh.c_subdate = '1900-01-01')";

			// 状态
			if (!"".equals(stat)) {
				// A given status shows only that status.
				strwhere += " and sh.c_status='" + Utils.specCharInSQL(stat) + "'";
			} else {
				// With no status given, voided contracts ('0') are hidden.
				strwhere +=" and sh.c_status <>'0'";
			}
			//合同号
			if (!"".equals(contractnum)) {
				// Contract number is matched exactly here, unlike the partial match used by
				// getRecordCount.
				strwhere = strwhere + " and sh.c_contractnum = '"+Utils.specCharInSQL(Utils.pasteStr(contractnum))+"'";
			}
			String strHelpMark = "";
			if(!"".equals(goonum) || !"".equals(ex1)){
				String s = "";
				if(!"".equals(goonum))
					s += " and sd.c_goonum = '"+Utils.specCharInSQL(goonum)+"'";
				if(!"".equals(ex1))
					s += " and sd.c_ciqgoonum = '"+Utils.specCharInSQL(ex1)+"'";
				// Goods number and HS code filters select contracts that have at least one
				// matching detail line.
				strwhere += " and sh.c_contractnum in (select sd.c_contractnum from tbt_importd as sd where 1=1 "+s+") ";
			}
			if(helpmark.equals("")){
				strHelpMark = "";
			}else{
				// The quick search matches contract number, supplier, salesperson, amount, remark
				// or currency in the header, or a goods name in the details, ignoring case and
				// matching anywhere in the text.
				strHelpMark = " and (lower(isnull(sh.c_contractnum,'')) like lower('%"+Utils.specCharInSQL(helpmark)+"%')"+
                  " or lower(sh.c_splnam) like lower('%"+Utils.specCharInSQL(helpmark)+"%')"+
                  " or lower(sh.c_stfnam) like lower('%"+Utils.specCharInSQL(helpmark)+"%')"+
                  " or lower(isnull(sh.c_amt,'')) like lower('%"+Utils.specCharInSQL(helpmark)+"%')"+
                  " or lower(isnull(sh.c_remark,'')) like lower('%"+Utils.specCharInSQL(helpmark)+"%')"+
                  " or lower(isnull(sh.c_cursys,'')) like lower('%"+Utils.specCharInSQL(helpmark)+"%')"+
                  " or sh.c_contractnum in (select sd.c_contractnum from tbt_importd as sd where 1=1 "+
                  "and (lower(isnull(sd.c_gooname,'')) like lower('%"+Utils.specCharInSQL(helpmark)+"%') "+
                  "or lower(isnull(sd.c_gooengname,'')) like lower('%"+Utils.specCharInSQL(helpmark)+"%')))"+
                  ") ";
			}
			strwhere += strHelpMark;
		
			if (strwhere == null || strwhere == "")
				strwhere = " and 1=1 ";
			// A page size of 0 means the user's default.
			if (pageCount == 0)
				// 按个人设置的默认页行数显示
				pageCount = Integer.parseInt(optValue);
				
			//pageIndex 由程序传入			
			arraylist = modSes.getColPrpViaModNum(tenantID,
					"Import_desk", "c_qryord");// 取列属性-[桌面]，列表栏目的栏位属性设置，ArrayList里面包含的是 列属性的各项的值
			String c_colnum = "";
			String c_coldftnam = "";
			String c_colcurnam = "";
			String c_colenam = "";
			String c_dsplbl = "";
			String c_inputtyp = "";
			String c_datatyp = "";
			String c_editflg = "";
			String c_length = "";
			// LANGUAGEFLG "en-us" selects English column names where they are configured.
			String language = optSesEJB.getOptUsrSet(tenantID,usr_id, "LANGUAGEFLG");
			// colnum_sql holds the select expression of each column, in grid order.
			colnum_sql=new String[arraylist.size()];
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
				//供货企业名称列不设宽
				if(c_length.equals("")) c_length = "120";
				// The goods supplier name column takes the remaining width ("*") instead of a
				// fixed width.
				if("c_gesnam".equals(c_colnum))
					c_length = "*";
				
				if(language.equals("en-us")&&!c_colenam.equals("")) c_colcurnam=c_colenam; 				
				// The two date columns are formatted as YYYY-MM-DD and aliased as subdate and
				// shipdate. getOneListcontract sorts by those aliases.
				if(c_colnum.equals("c_subdate")) colnum_sql[i] = "DATEFORMAT(sh.c_subdate,'YYYY-MM-DD') as subdate";
				else if(c_colnum.equals("c_shipdate")) colnum_sql[i] = "DATEFORMAT(sh.c_shipdate,'YYYY-MM-DD') as shipdate";
				  else colnum_sql[i]="sh."+c_colnum;
				// Same visibility rule as the contract grids: "Y" shows the column.
				if (c_dsplbl.equals("Y"))
					c_dsplbl = "false";
				else
					c_dsplbl = "true";
				// Without the amount permission, only c_amt is hidden in the list.
				if (!amtflag.equals("T")&&c_colnum.equals("c_amt"))
					c_dsplbl = "true";
				
				if (c_editflg.equals("Y")) {
					if (c_inputtyp.equals("S"))
						c_inputtyp = "co";
					else if (c_inputtyp.equals("T"))
						c_inputtyp = "txt";
					else if (c_inputtyp.equals("D"))
						c_inputtyp = "calendar";
					else if (c_inputtyp.equals("C"))
						c_inputtyp = "ch";
					else if (c_inputtyp.equals("R"))
						c_inputtyp = "ra";
					else if (c_inputtyp.equals("I"))
						c_inputtyp = "img";
					else
						c_inputtyp = "ed";
				} else {
					c_inputtyp = "ro";
				}
				if (c_datatyp.equals("C"))
					c_datatyp = "str";
				else if (c_datatyp.equals("N"))
					c_datatyp = "int";
				else
					c_datatyp = "str";
				// The column heads are collected separately because the selection column, when
				// shown, must come before them.
				strXMLTMP.append("<column id=\"" + c_colnum + "\" hideFlag=\"" + c_dsplbl + "\" "
						+"type=\""+ c_inputtyp + "\" sort=\""
						+ c_datatyp + "\" width=\"" + c_length + "\">"
						+Utils.specialCharForXml((c_colcurnam.equals("")?c_coldftnam:c_colcurnam))+ "</column>");
			}

			// 此处读数据库产生query
			hm = (HashMap)getOneListcontract(tenantID,
					colnum_sql,  strwhere, pageCount, pageIndex, colid, strorder);
			int cnt = 0;
			// allCount is the total number of matching contracts, not the number on this page, and
			// the page uses it for paging.
			cnt = Integer.parseInt((String)hm.get("allCount"));
			strXML.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
			strXML.append("<root>");
			strXML.append("<metadata category=\"page\">");
			strXML.append("<item name=\"title\">进口合同</item>");
			strXML.append("</metadata>");
			strXML.append("<setting>");
			strXML.append("<item name=\"dptadminfalg\">" + dptadminfalg + "</item>");
			strXML.append("<item name=\"isDsp\">" + isDsp + "</item>");
			strXML.append("<item name=\"isDspdpt\">" + isDspdpt + "</item>");
			strXML.append("<item name=\"isAdd\">" + isAdd + "</item>");
			strXML.append("<item name=\"isDel\">" + isDel + "</item>");
			strXML.append("<item name=\"isDeldpt\">" + isDeldpt + "</item>");
			strXML.append("<item name=\"flag\">" + flag + "</item>");
			// The page receives the number of managed departments to apply the same delete rules.
			strXML.append("<item name=\"alDptcodSIZE\">" + alDptcod.size() + "</item>");
			
			strXML.append("<item name=\"pageCount\">" + pageCount + "</item>");
			strXML.append("<item name=\"pageCountList\">" + optValue2 + "</item>");
			strXML
			.append("<item name=\"interClose\">"
					+ interClose + "</item>");
			strXML
			.append("<item name=\"sysflag\">"
					+ sysflag + "</item>");
			strXML.append("<item name=\"allCount\">"
					+ String.valueOf(cnt) + "</item>");
			strXML.append("</setting>");
		

			strXML.append("<metadata category=\"form\">");

			strXML.append("</metadata>");
			strXML.append("<metadata category=\"grid\">");

			strXML.append("<rows name=\"grid1\">");// 表头
			strXML.append("<head>");
			// The selection column is shown when the user may delete, delete within the
			// department, sees all, manages departments, or may add. Java evaluates && before ||.
			// The row cells below test the same expression, so the columns stay aligned.
			if (isDel.equals("T") || "M".equals(dptadminfalg) 
					&& isDeldpt.equals("T") || flag.equals("Y") || 
					dptadminfalg.equals("M") && alDptcod.size() > 0 || isAdd.equals("T")) {
				if (language.equals("en-us"))
					strXML.append("<column type=\"ch\" id=\"chk\" align=\"center\" sort=\"na\" width=\"50\">Choose</column>");
				else
					strXML.append("<column type=\"ch\" id=\"chk\" align=\"center\" sort=\"na\" width=\"50\">选择</column>");
			}
			// The configured column heads follow the selection column, and two action columns are
			// added after them.
			strXML.append(strXMLTMP);
			if (language.equals("en-us")){
				strXML.append("<column id=\"ContractApproveSchedule\" hideFlag=\"false\" type=\"imgbtn\" sort=\"na\" width=\"70\">Processing information</column>");
				strXML.append("<column id=\"c_colnum\" hideFlag=\"false\" type=\"imgbtn\" sort=\"na\" width=\"50\">Edit</column>");
			}
			else{
				strXML.append("<column id=\"ContractApproveSchedule\" hideFlag=\"false\" type=\"imgbtn\" sort=\"na\" width=\"70\">审批信息</column>");
				strXML.append("<column id=\"c_colnum\" hideFlag=\"false\" type=\"imgbtn\" sort=\"na\" width=\"50\">编辑</column>");
			}
			strXML.append("<settings><colwidth>px</colwidth></settings>");
			strXML.append("</head>");

			// 表数据
			if (colnum_sql != null) {
				Vector vcd = null;
				if (hm != null)
					vcd = (Vector) hm.get("vct");
				if (vcd != null) {
					for (int i = 0; i < vcd.size(); i++) {
						ArrayList al = (ArrayList) vcd.get(i);
						if (al != null) {
							// Element 0 of each row, the contract number, becomes the row ID used
							// by the edit and approval links.
							strXML.append("<row id=\"" + Utils.replaceCharForXml(al.get(0).toString().trim()) + "\">");

							// Must match the selection-column condition in the head so the cells
							// line up.
							if (isDel.equals("T") || 
									"M".equals(dptadminfalg) && isDeldpt.equals("T") || flag.equals("Y")
								|| dptadminfalg.equals("M") && alDptcod.size() > 0 || isAdd.equals("T"))
								strXML.append("<cell>0</cell>");

							// Elements 1 to size-2 are the configured columns. The last element,
							// c_ex8, is read but not shown.
							for (int j = 1; j < al.size()-1; j++) {// 注意其索引值，取相应的字段
								 strXML.append("<cell>"+Utils.specialCharForXml(al.get(j) == null ? "":al.get(j).toString()
												.trim())+ "</cell>");

							}
							// The two action cells open the approval schedule and the edit page
							// for this contract number.
							if (language.equals("en-us")){
								strXML.append("<cell>"+
								Utils.specialCharForXml("../image/edit.gif^Processing information^^^openContractApproveSchedule(\""+ al.get(0).toString().trim() + "\")")+ "</cell>");
								strXML.append("<cell>"+
								Utils.specialCharForXml("../image/edit.gif^edit^^^openUpd(\""+ al.get(0).toString().trim() + "\")") + "</cell>");
								}
							else{
								strXML.append("<cell>"+
									Utils.specialCharForXml("../image/edit.gif^审批信息^^^openContractApproveSchedule(\""+ al.get(0).toString().trim() + "\")")+ "</cell>");
								strXML.append("<cell>"+
									Utils.specialCharForXml("../image/edit.gif^编辑^^^openUpd(\""+ al.get(0).toString().trim() + "\")") + "</cell>");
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
			log.writeLog("ERROR", "", "", "Import", "getListForContractXML", e.getMessage());
			throw new EJBException(e.getMessage());
		}

		return strXML;
	}
	/*
	 * 分页查询 获取合同信息
	 */
	private Map getOneListcontract(String tenantID, String[] colnum_sql,
			String strwhere, int pageCount, int pageIndex, String colid,
			String strorder) {
		// Runs the list query for one page and counts all matching rows. It selects the distinct
		// configured columns plus sh.c_ex8 from <tenant>.tbt_importh, adds the caller's where
		// fragment, and orders by colid and strorder. Returns "vct" and "allCount". Errors are
		// printed and not rethrown, so the caller receives whatever was read before the failure.
		HashMap hm = new HashMap();
		Vector vct = new Vector();
		ArrayList al_Tmp1 = new ArrayList();
		Connection connUsr = null;
		ArrayList al_contractnum = new ArrayList();
		String colnum = "";
		int count = 0;
		String strSql = "";
		Statement st = null;
		ResultSet rs = null;
		colid = (null == colid) ? "" : colid.trim();
		strorder = (null == strorder) ? "" : strorder.trim();
		// An empty tenant means the DBA schema, which also prefixes the table name in the query.
		tenantID = (null == tenantID || "".equals(tenantID)) ? "DBA" : tenantID
				.trim();
		try {
			// The connection comes from the pool for "usr" and the tenant, and is returned in the
			// finally block.
			connUsr = manager.getConnection("usr", tenantID);
			if (colnum_sql != null) {
				for (int i = 0; i < colnum_sql.length; i++) {
					colnum += colnum_sql[i] + ",";
				}
			}

			// Removes the trailing comma from the select list.
			if (colnum.lastIndexOf(",") != -1) {
				colnum = colnum.substring(0, colnum.lastIndexOf(","));
			}
			if (strwhere == null) {
				strwhere = "";
			}
			// 排序列处理
			if (colid != null && !"".equals(colid)) {
				// Known sort keys map to their select expressions: the dates sort by their
				// aliases. Any other word of letters, digits or underscores is prefixed with
				// "sh.", for example "c_splnam" becomes " sh.c_splnam". Text with other characters
				// falls back to the default order.
				if (colid.equals("c_contractnum")) {
					colid = " sh.c_contractnum";
				} else if (colid.equals("c_subdate")) {
					colid = " subdate";
				} else if (colid.equals("c_shipdate")) {
					colid = " shipdate";
				} else if (colid.equals("c_firstshipdate")) {
					colid = " sh.c_firstshipdate";
				} else if (colid.equals("c_lastshipdate")) {
					colid = " sh.c_lastshipdate";
				}

				else if (colid.matches("\\w+"))
					colid = " sh." + colid;
				else
					colid = " subdate" + " desc,sh.c_contractnum";
			} else {
				// The default order is newest declaration date first and then contract number.
				colid = " subdate" + " desc,sh.c_contractnum";
			}
			if (strorder != null && !"".equals(strorder)) {
				// Only "des" or "dsc" gives descending order; anything else, or nothing, gives
				// ascending. The default becomes "subdate desc,sh.c_contractnum asc".
				if (strorder.equals("des") || strorder.equals("dsc")) {
					strorder = " desc";
				} else {
					strorder = " asc";
				}
			} else {
				strorder = " asc";
			}
			// The caller's where fragment starts with " and ", so it follows "where 1=1".
			strSql = "select distinct " + colnum
					+ ",sh.c_ex8 from " + tenantID
					+ ".tbt_importh as sh where 1=1 " + strwhere;
			// The sort column is concatenated into the SQL, which is why colid was limited above
			// to known keys or a single word.
			strSql += " order by " + colid + strorder;
			// A scrollable, read-only result set is needed for absolute() and last() below.
			st = connUsr.createStatement(
					ResultSet.TYPE_SCROLL_SENSITIVE,
					ResultSet.CONCUR_READ_ONLY);
			rs = st.executeQuery(strSql);
			// absolute() moves to the last row of the previous page, so next() returns the page's
			// first row. Example: page size 20 and page 3 position at row 40, and reading starts
			// at row 41.
			if (pageIndex > 1 && pageCount > 0) {
				rs.absolute(pageCount * (pageIndex - 1));
			}
			while (rs.next()) {
				String strTmp = "";
				// Rows after the page are still read, but not stored; the loop runs to the end of
				// the result.
				if (count < pageCount) {
					ArrayList al_Tmp3 = new ArrayList();
					// Element 0 of each row is the contract number when sh.c_contractnum is
					// configured, and empty otherwise.
					for (int i = 0; i < colnum_sql.length; i++) {
						if (colnum_sql[i].trim().equals("sh.c_contractnum")) {
							strTmp = rs.getString(i + 1);
							break;
						}
					}
					al_Tmp3.add(strTmp);
					for (int i1 = 0; i1 < colnum_sql.length; i1++) {
						strTmp = rs.getString(i1 + 1);
						if (colnum_sql[i1].trim().equals("sh.c_status")) {
							// Status codes are replaced by labels. A null status makes parseInt
							// throw, and the read stops there.
							int intTmp = Integer.parseInt(strTmp);
							
							switch (intTmp) {
							case 0:
								strTmp = "作废";
								break;
							case 1:
								strTmp = "录入";
								break;
							case 2:
								strTmp = "确认";
								break;
							case 3:
								strTmp = "待审批";
								break;
							case 4:
								strTmp = "审批退回";
								break;
							case 6:
								strTmp = "审批通过";
								break;
							// Any unlisted code, such as 5, is shown as 录入.
							default:
								strTmp = "录入";
								break;
							}
						}
						al_Tmp3.add(strTmp);
					}
					al_Tmp3.add(rs.getString(colnum_sql.length + 1));// 加上 sh.c_ex8 列
					vct.add(al_Tmp3);
					count++;
				}
			}
			// The row number of the last row is the total number of matches. Example: 45 matches
			// give 45 on every page. With no rows, last() finds nothing and getRow gives 0.
			rs.last();
			count = rs.getRow();

			rs.close();
			st.close();
		} catch (Exception e) {
			// The SQL is printed and nothing is rethrown.
			System.out.println("Import-->getOneListcontract-->error-->strSql:"
					+ strSql);
			e.printStackTrace();
		} finally {
			try {
				if (rs != null)
					rs.close();
				if (st != null)
					st.close();
			} catch (Exception e) {
			}
			try {
				// The connection goes back to the pool under the name "usr" followed by the
				// tenant.
				if (connUsr != null)
					manager.freeConnection("usr" + tenantID, connUsr);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		hm.put("vct", vct);
		hm.put("allCount", String.valueOf(count));
		return hm;
	}
	public void delSalecon(String contractnum) {
		// Removes a contract by deleting its header, its detail rows and then its stored documents
		// of bill type 'Import'. Each delete runs as its own statement in this order, and picture
		// folders on disk are left in place. Errors are logged under the label SaleConSesBean and
		// rethrown as EJBException.
		DBManipulation1 dbManipulation = null;
		String strSql="";
		// 单引号转义，防止拼接 SQL 被注入
		String safeContractnum = contractnum == null ? null : contractnum.replace("'", "''");
		try {
			dbManipulation = new DBManipulation1("usr");
			// The doubled quotes keep the number inside its SQL string literal in all three
			// deletes.
			strSql = "delete DBA.tbt_importh where c_contractnum='"
					+ safeContractnum + "'";
			dbManipulation.execUpdate(strSql);
			strSql = "delete DBA.tbt_importd where c_contractnum='"
					+ safeContractnum + "'";
			dbManipulation.execUpdate(strSql);
			// Documents are linked to the contract through c_shipmentnum, limited to bill type
			// 'Import'.
			strSql = "delete DBA.tbt_documents where c_shipmentnum='"
				+ safeContractnum + "' and c_billtype='Import'";
			dbManipulation.execUpdate(strSql);
		}catch (Exception ex) {
			System.out.println("strSql="+strSql);
			log.writeLog("ERROR", "", "", "SaleConSesBean", "delSalecon()",
					ex.getMessage());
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
	 * 列标题
	 */
	public StringBuffer getTitleColumnXML(String clsnum, String tenantID, String usr_id, String modNum){
		// Builds only the grid head XML, with columns and footer, for a given module and category,
		// with the same column rules as the contract pages. Errors print the partial XML, are
		// logged and are rethrown as EJBException.
		StringBuffer strXML = new StringBuffer("");
		String colnum_sql[] = null;
		HashMap hm = null;
		HashMap hmAllmodprm = null;
		HashMap hmModprm = null;
		String amtflag = "";

		try {
			
			// The Import amount permission hides price and amount columns, as on the contract
			// pages, and defaults to "F".
			hmAllmodprm = usrPrmSesEJB.getAllModprm(usr_id);
			if(hmAllmodprm != null){
				hmModprm = (HashMap)hmAllmodprm.get("Import");
			}
			if(hmModprm != null){
				amtflag = (String)hmModprm.get("c_amt");
				amtflag = Utils.nullToDefault(amtflag,"F");
			}
			
			modNum = Utils.nullToSpace(modNum);
			tenantID = tenantID == null ? "" : tenantID;
			tenantID = tenantID.trim();
			clsnum = Utils.nullToSpace(clsnum);
			
			optSesEJB.getOptVal(tenantID, "DOCINFFILSYSDFTPTH");
			String showcolclsnum = optSesEJB.getOptVal(tenantID, "CATEGORYGROUPFLAG");
			showcolclsnum = Utils.nullToDefault(showcolclsnum, "N");
			// The category narrows the column settings only when grouping is on.
			if(! showcolclsnum.equals("Y")){
				clsnum = "";
			}
			// HS codes whose c_stockflg is 'Y' supply the c_ciqgoonum options.
			Hscod hscod = new Hscod();
			HashMap hm1 = new HashMap();
			hm1 = hscod.getHscodList(10, 1, " 1=1 and isnull(c_stockflg,'') = 'Y'");
			ArrayList al2 = null;
			if(hm1 != null)
				al2 = (ArrayList)hm1.get("partRecord");
			
			new Vector(cdsSesEJB.cdsDtlGetLst(tenantID, "0022"));
			new Vector(cdsSesEJB.cdsDtlGetLst(tenantID, "0074"));

    		strXML.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
			strXML.append("<root>");
			strXML.append("<metadata category=\"grid\">");		
			// The module and category choose the column settings; each setting row is read at the
			// same positions as on the contract pages.
			ArrayList arraylist = modSes.getColPrpViaModNum(tenantID, modNum, "c_qryord", "", "", clsnum);
			
			String  c_colnum = "", c_coldftnam = "", c_colcurnam = "", c_colenam = "", c_dsplbl = "", c_inputtyp = "", c_datatyp = "", c_editflg = "", c_length = "", cdslstid = "";
			int pic_num = 0;
			int goonum_num = 0;

			String language = optSesEJB.getOptUsrSet(tenantID, usr_id, "LANGUAGEFLG");
			colnum_sql = new String[arraylist.size()];
			// The rows element is named for the page that asks: grid1 for the listed edit modules,
			// oGrid for T0135_edit, and grid for Tqtext.
			if (modNum.equals("Import_edit") || modNum.equals("Tqtespla_edit") || modNum.equals("T0110_edit") || modNum.equals("T0115_edit") ||
				modNum.equals("T0125_edit") || modNum.equals("Quotegask_edit"))
    		{
    			strXML.append("<rows name=\"grid1\">");
    		}
    		else if (modNum.equals("T0135_edit"))
    		{
    			strXML.append("<rows name=\"oGrid\">");
    		}
    		else if (modNum.equals("Tqtext"))
    		{
    			strXML.append("<rows name=\"grid\">");
    		}
			strXML.append("<head>");
			
			if (language.equals("en-us")){
				strXML.append("<column type=\"cntr\" id=\"cntr\" align=\"center\" sort=\"na\" width=\"40\">Serial number</column>");		
			}else{
				strXML.append("<column type=\"cntr\" id=\"cntr\" align=\"center\" sort=\"na\" width=\"40\">序号</column>");
			}

			strXML.append("<column type=\"ch\" id=\"chk\" align=\"center\" sort=\"na\" width=\"25\">#master_checkbox</column>");	

			for(int i = 0; i < arraylist.size(); i++){
				c_colnum = (((ArrayList) arraylist.get(i)).get(12)) == null ? "": ((ArrayList) arraylist.get(i)).get(12).toString().trim();
				c_coldftnam = (((ArrayList) arraylist.get(i)).get(1)) == null ? "": ((ArrayList) arraylist.get(i)).get(1).toString().trim();
				c_colcurnam = (((ArrayList) arraylist.get(i)).get(2)) == null ? "": ((ArrayList) arraylist.get(i)).get(2).toString().trim();
				c_colenam = (((ArrayList) arraylist.get(i)).get(21)) == null ? "": ((ArrayList) arraylist.get(i)).get(21).toString().trim();
				c_dsplbl = (((ArrayList) arraylist.get(i)).get(3)) == null ? "": ((ArrayList) arraylist.get(i)).get(3).toString().trim();
				c_inputtyp = (((ArrayList) arraylist.get(i)).get(15)) == null ? "": ((ArrayList) arraylist.get(i)).get(15).toString().trim();
				c_datatyp = (((ArrayList) arraylist.get(i)).get(16)) == null ? "": ((ArrayList) arraylist.get(i)).get(16).toString().trim();
				c_editflg = (((ArrayList) arraylist.get(i)).get(17)) == null ? "": ((ArrayList) arraylist.get(i)).get(17).toString().trim();
				c_length = (((ArrayList) arraylist.get(i)).get(18)) == null ? "120" : ((ArrayList) arraylist.get(i)).get(18).toString().trim();
				cdslstid = (((ArrayList) arraylist.get(i)).get(22)) == null ? "" : ((ArrayList) arraylist.get(i)).get(22).toString().trim();
				
				if(c_length.equals(""))
					c_length = "120";
				// colnum_sql holds the configured column names in grid order.
				colnum_sql[i] = c_colnum;
	
				if (c_dsplbl.equals("Y"))
					c_dsplbl = "false";
				else
					c_dsplbl = "true";
				
				//权限
				if (! amtflag.equals("T") && (c_colnum.equals("c_otherprice") || c_colnum.equals("c_amt") || c_colnum.equals("c_costprice") || c_colnum.equals("c_costamt")))
					c_dsplbl = "true";
				
				// 控制可编辑性
				if (c_editflg.equals("Y")) {
					if (c_inputtyp.equals("S"))
						c_inputtyp = "co";
					else if (c_inputtyp.equals("T"))
						c_inputtyp = "txt";
					else if (c_inputtyp.equals("D"))
						c_inputtyp = "calendar";
					else if (c_inputtyp.equals("C"))
						c_inputtyp = "ch";
					else if (c_inputtyp.equals("R"))
						c_inputtyp = "ra";
					else if (c_inputtyp.equals("I"))
						c_inputtyp = "img";
					else
						c_inputtyp = "ed";
				} else
					c_inputtyp = "ro";
				
				// 控制排序
				if (c_datatyp.equals("C"))
					c_datatyp = "str";
				else if (c_datatyp.equals("N"))
					c_datatyp = "int";
				else
					c_datatyp = "str";
	
				// 加入语言判断
				if (language.equals("en-us") && !c_colenam.equals("")) {
					c_colcurnam = c_colenam; 
				}
				
				if(c_colnum.equals("c_pic")){
					pic_num = i;
					strXML.append("<column id=\""+c_colnum+"\"  hideFlag=\""+c_dsplbl+"\" type=\""+c_inputtyp+"\" sort=\"na\" width=\""+c_length+"\">" +
							Utils.specialCharForXml(c_colcurnam.equals("") ? c_coldftnam : c_colcurnam) + "</column>");
				}else if(c_colnum.equals("c_goonum")){
					goonum_num = i;
					strXML.append("<column id=\""+c_colnum+"\"  hideFlag=\""+c_dsplbl+"\" type=\""+c_inputtyp+"\" sort=\""+c_datatyp+"\" width=\""+c_length+"\">" +
							Utils.specialCharForXml(c_colcurnam.equals("") ? c_coldftnam : c_colcurnam) + "</column>");
				}else if (c_colnum.equals("c_untreadtaxamt")){
					// 列可见时在设置中标记isuntred
					if(c_dsplbl.equals("false")) {
						int ni = strXML.indexOf("</setting>");
						if(ni != -1) {
							strXML.insert(ni, "<item name=\"isuntred\">Y</item> ");
						}
					}
					strXML.append("<column id=\""+c_colnum+"\"  hideFlag=\""+c_dsplbl+"\" type=\""+c_inputtyp+"\" sort=\""+c_datatyp+"\" width=\""+c_length+"\">" +
							Utils.specialCharForXml(c_colcurnam.equals("") ? c_coldftnam : c_colcurnam) + "</column>");
				}else if(c_colnum.equals("c_pcs")){
					strXML.append("<column id=\""+c_colnum+"\"  hideFlag=\""+c_dsplbl+"\" type=\"uint\" sort=\""+c_datatyp+"\" width=\""+c_length+"\">" +
							Utils.specialCharForXml(c_colcurnam.equals("") ? c_coldftnam : c_colcurnam) + "</column>");
				}
				else if (c_colnum.equals("c_vataxrate") || c_colnum.equals("c_untreadtaxrate")){
					strXML.append("<column id=\""+c_colnum+"\"  hideFlag=\""+c_dsplbl+"\" type=\"dec\" sort=\""+c_datatyp+"\" width=\""+c_length+"\">" +
							Utils.specialCharForXml(c_colcurnam.equals("") ? c_coldftnam : c_colcurnam) + "</column>");
				}
				else if (c_colnum.equals("c_songooflg") ) {
					strXML.append("<column id=\""+c_colnum+"\"  hideFlag=\""+c_dsplbl+"\" type=\"ch\" sort=\""+c_datatyp+"\" width=\""+c_length+"\">" +
							Utils.specialCharForXml(c_colcurnam.equals("") ? c_coldftnam : c_colcurnam) + "</column>");
				}
				else if (c_colnum.equals("c_splnam") ||c_colnum.equals("c_clsnam")) {
					strXML.append("<column id=\""+c_colnum+"\"  hideFlag=\""+c_dsplbl+"\" type=\"slink\" sort=\""+c_datatyp+"\" width=\""+c_length+"\">" +
							Utils.specialCharForXml(c_colcurnam.equals("") ? c_coldftnam : c_colcurnam) + "</column>");
				}
				else if (c_colnum.equals("c_ciqgoonum") ) {
					strXML.append("<column id=\""+c_colnum+"\"  hideFlag=\""+c_dsplbl+"\" type=\""+c_inputtyp+"\" sort=\"na\" width=\""+c_length+"\">" +
							Utils.specialCharForXml(c_colcurnam.equals("") ? c_coldftnam : c_colcurnam));
					if (al2 != null){ 
						for(int k=0;k < al2.size();k++){
							strXML.append("<option value=\""+Utils.replaceCharForXml(((ArrayList) al2.get(k)).get(0).toString().trim())+"\">"+Utils.specialCharForXml(((ArrayList) al2.get(k)).get(0).toString().trim())+"</option>");    			
				       }
					}
					strXML.append("</column>");
				}
				else if (c_inputtyp.equals("co") ) {
					strXML.append("<column id=\""+c_colnum+"\"  hideFlag=\""+c_dsplbl+"\" type=\""+c_inputtyp+"\" sort=\"na\" width=\""+c_length+"\">" +
							Utils.specialCharForXml(c_colcurnam.equals("") ? c_coldftnam : c_colcurnam));
	                Vector vecterDtl = new Vector(cdsSesEJB.cdsDtlGetLst(tenantID, cdslstid));

					if (vecterDtl != null){
						for(int k=0;k < vecterDtl.size();k+=4){
							strXML.append("<option value=\""+Utils.replaceCharForXml(vecterDtl.get(k+1).toString().trim())+"\">"+Utils.specialCharForXml(vecterDtl.get(k+1).toString().trim())+"</option>");    			
				       }
					}
					strXML.append("</column>");
				}
				else {
					strXML.append("<column id=\""+c_colnum+"\"  hideFlag=\""+c_dsplbl+"\" type=\""+c_inputtyp+"\" sort=\""+c_datatyp+"\" width=\""+c_length+"\">" +
							Utils.specialCharForXml(c_colcurnam.equals("") ? c_coldftnam : c_colcurnam) + "</column>");
				}
			}

			String total_column = "";
			// The footer prefix covers the cells before the configured columns, and their number
			// differs by module: one for Tqtespla_edit and Quotegask_edit, three for T0110_edit
			// and T0125_edit, four for T0115_edit, and two otherwise. Example: Tqtespla_edit with
			// the single column c_qty gives "total,#stat_total" in English.
			if (modNum.equals("Tqtespla_edit") || modNum.equals("Quotegask_edit"))
			{
				if (language.equals("en-us"))
				{
					total_column = "total,";
				}
				else
				{
					total_column = "合计,";
				}
			}
			else if (modNum.equals("T0110_edit") || modNum.equals("T0125_edit"))
			{
				if (language.equals("en-us"))
				{
					total_column = "total,&nbsp;,&nbsp;,";
				}
				else
				{
					total_column = "合计,&nbsp;,&nbsp;,";
				}
			}
			else if (modNum.equals("T0115_edit"))
			{
				if (language.equals("en-us"))
				{
					total_column = "total,&nbsp;,&nbsp;,&nbsp;,";
				}
				else
				{
					total_column = "合计,&nbsp;,&nbsp;,&nbsp;,";
				}
			}
			else
			{
				if (language.equals("en-us"))
				{
					total_column = "total,&nbsp;,";
				}
				else
				{
					total_column = "合计,&nbsp;,";
				}
			}
			// Same totalled columns as on the contract pages.
			for(int i = 0; i < arraylist.size(); i++){
				c_colnum = (((ArrayList) arraylist.get(i)).get(12)) == null ? "": ((ArrayList) arraylist.get(i)).get(12).toString().trim();
				if (c_colnum.equals("c_pcs") || c_colnum.equals("c_qty")
						|| c_colnum.equals("c_otherqty")
						|| c_colnum.equals("c_costamt") || c_colnum.equals("c_amt")
						|| c_colnum.equals("c_ex11") || c_colnum.equals("c_ex10") || c_colnum.equals("c_ex5") || c_colnum.equals("c_untreadtaxamt"))
				{
					total_column += "#stat_total" + ","; 
				}
				else
					total_column = total_column + "&nbsp;" + ",";
			}
			// The footer holds one cell per grid column, so the prefix covers the cells before the
			// configured columns and the loop adds one entry per column. The prefix is never
			// empty, so dropping the trailing comma is always possible. With the default prefix
			// and columns c_qty, c_note, the result is "total,&nbsp;,#stat_total,&nbsp;".
			total_column = total_column.substring(0, total_column.length()-1);

			strXML.append("<beforeInit>");
			strXML.append("<call command=\"attachFooter\">");
			strXML.append("<param>"+ Utils.specialCharForXml(total_column) +"</param>");
			strXML.append("</call>");
			
			strXML.append("</beforeInit>");
						
			strXML.append("<settings><colwidth>px</colwidth></settings>");
			strXML.append("</head>");
			strXML.append("</rows>");
			strXML.append("</metadata>");	
			strXML.append("</root>");	
		}catch (Exception onfex) {
			// The partial XML is printed before the error is formatted and logged.
			System.out.println("Import-->TitleColumnXML-->strXML="+strXML);
			String error = codset.ExceptionHandle.exceptionHandle(3, onfex
				.getMessage());
			log.writeLog("ERROR", "", "", "Import", "TitleColumnXML",
				onfex.getMessage());
			throw new EJBException(error);
		}	
		return strXML;
	}//End of <function> getTitleColumnXML()

	
  public void doPass(String inStrContractNum,String strwhere,String btacheseqno,String actuserid,String flownum)throws EJBException
  {
//  	合同复核通过
    DBManipulation1 dbManipulation = null;
    // Records an approval of the current step and moves the contract on. btacheseqno is the
    // approved step, optionally followed by "*" and a department code, and actuserid is the
    // approver. The result is '3' when another pending step is recorded, or '6' when the process
    // is finished, with messages to the contract owner and to the other approvers of the step. In
    // getOneListcontract's labels, '3' is 待审批 and '6' is 审批通过.
    ArrayList al_Tmp = new ArrayList();
    ArrayList al_Tmp2 = new ArrayList();
    Vector vector = null;
    String stfnum = "",stfnam = "",appterm = "",actusername = "" ,dptcod = "",strSql = "",strreturn = "";
    
    try
    {
      dbManipulation = new DBManipulation1("usr");
      if(inStrContractNum == null) inStrContractNum = "";
      else inStrContractNum = inStrContractNum.trim();    
      // single quotes doubled so the contract number can sit inside SQL literals
      String sqlContractNum = inStrContractNum.replace("'", "''");
      if(btacheseqno == null) btacheseqno = "";
      else btacheseqno = btacheseqno.trim();    
      // Example: "2*D01" gives step "2" and department "D01". Without a star the department is
      // empty.
      if(btacheseqno.indexOf("*")>=0)
      {
         dptcod = btacheseqno.substring(btacheseqno.indexOf("*")+1);
         btacheseqno = btacheseqno.substring(0, btacheseqno.indexOf("*"));
      }
      // An empty step means step "1".
      if("".equals(btacheseqno)) btacheseqno = "1";
      
      if(dptcod == null) dptcod = "";
      else dptcod = dptcod.trim();     	
      if(actuserid == null) actuserid = "";
      else actuserid = actuserid.trim();    
      flownum = Utils.nullToSpace(flownum);
		
      String userid = "";
      // userid is the header's salesperson ID and receives the owner messages.
      strSql = "select c_stfnum from DBA.tbt_importh where c_contractnum='"+sqlContractNum+"'";
      al_Tmp = dbManipulation.execSQL(strSql,1);
      Iterator it = al_Tmp.iterator();
      if(it.hasNext()){
        al_Tmp2 = (ArrayList)it.next();
        if(al_Tmp2.get(0) == null) userid = ""; 
        else userid = al_Tmp2.get(0).toString().trim();
      }
  	 	
      // User groups hold the ID at offset 0, the name at offset 1 and the staff number at offset
      // 2.
      List usrLst = new ArrayList(usrPrmSesEJB.getUsrLstActive(""));
  	 	
      if(!"".equals(userid)){
        for(int i = 0;i < usrLst.size();i+=4){
          if(((String)usrLst.get(i)).equals(userid)){
            stfnum = ((String)usrLst.get(i+2)).trim();
            break;
          }
        }	
      }
      // stfnam is the owner's name, found by staff number and used in messages to the other
      // approvers.
      if(!"".equals(stfnum)){
        for(int i = 0;i<usrLst.size();i+=4){
          if(((String)usrLst.get(i+2)).equals(stfnum)){
            stfnam = ((String)usrLst.get(i+1)).trim();
            break;
          }
        }	
      } 	 			 	
      // actusername is the approver's name, found by ID and used in message text.
      if(!"".equals(actuserid)){
        for(int i = 0;i<usrLst.size();i+=4){
          if(((String)usrLst.get(i)).equals(actuserid)){
            actusername = ((String)usrLst.get(i+1)).trim();
            break;
          }
        }	
      }  	       
      // i keeps the approved step; the notifications below always name approvers of this step,
      // even after later steps are recorded.
      int i = Integer.valueOf(btacheseqno).intValue();
      //获取审核设置
      vector = tradeflowregBean.getTradeappterm	   
        ("importflow",String.valueOf(i),flownum);
      // No term for the approved step prints a message and returns without changing the status.
      if(vector==null)
      {
        System.out.println("异常现象：无审核设置！");
        return;	           
      }
      // A one-element term with no department ends the process here.
      if(vector.size()==1)
      {
        if("".equals(dptcod))
        {
          // '6' marks the contract as fully approved, and the owner is told.
          strSql = "update DBA.tbt_importh set c_status='6' where c_contractnum='"+sqlContractNum+"'";  
          dbManipulation.execUpdate(strSql);
          // Messages go to the owner as system business messages, with the contract number in the
          // text.
          msgSesEJB.msgSnd("" ,"L" ,"S" ,"System" ,userid ,"您的“"+inStrContractNum+"”号合同已审批完成!" ,"" ,"" ,"" ,"业务消息" ,"N");
          // tell the other approvers of this step
          TradeflowsettingBean tb = tradeflowregBean.getTradeflowsetting
            ("importflow",flownum);
          // The flow settings list each step with its approvers; only entries whose step number
          // equals i are read.
          Vector v = tb.getVector();
          if(v!=null)
          {
            for(int j=0;j<v.size();j++)
            {
              TradeflowsettingData scdData = (TradeflowsettingData)v.get(j);
              String appman = scdData.getAppman();
              String tacheseqnoTem = scdData.getTacheseqno();
							
              if(tacheseqnoTem.equals(String.valueOf(i)))
              {
                // appman holds comma-separated user IDs. When it contains "*", everything from the
                // star on is dropped, and if a comma remains, so is the last ID. Example:
                // "U1,U2,U3*D" becomes "U1,U2".
                if(appman.indexOf("*")>=0)
                {
                  appman = appman.substring(0,appman.indexOf("*"));
                  if(appman.indexOf(",")>0)
                    appman = appman.substring(0,appman.lastIndexOf(","));						      
                }
                // Messages go only when the remaining text still has a comma, so a single
                // remaining ID gets none.
                if(!appman.equals("")&&appman.indexOf(",")>0)
                {  		
                  String appmans[] = appman.split(",");
                  for(int k = 0;k < appmans.length ;k ++)
                  {
                    appman = appmans[k];
                    // The approver who acted is skipped.
                    if (!appman.equals(actuserid))
                    {
                      msgSesEJB.msgSnd("" ,"L" ,"S" ,"System" ,appman,
                        stfnam + "的“"+inStrContractNum+"”号出口合同已由 "+actusername+" 审批!" ,"" ,"" ,"" ,"业务消息" ,"N");
                    }
                  }
                }
              }
            }
          }             
          return;	   	           
        }
        // With a department, the flow move records the step together with the department, as
        // "step*department".
        strreturn=tradeflowregBean.doAddtradeflowmove
          ("importflow",inStrContractNum,btacheseqno+"*"+dptcod,stfnum,flownum );	           
        // "Y" means another pending step was recorded, so the contract is set to '3' and the owner
        // hears who passed it.
        if("Y".equals(strreturn))//审批成功！
        {
          strSql = "update DBA.tbt_importh set c_status='3' where c_contractnum='"+sqlContractNum+"'";  
          dbManipulation.execUpdate(strSql);
          msgSesEJB.msgSnd("" ,"L" ,"S" ,"System" ,userid ,actusername+" 已通过您的“"+inStrContractNum+"”号合同!" ,"" ,"" ,"" ,"业务消息" ,"N");
          return;	              
        }  
        else if("N".equals(strreturn))
        {                    
          // "N" means nothing further is pending, so the contract is finished with '6'.
          strSql = "update DBA.tbt_importh set c_status='6' where c_contractnum='"+sqlContractNum+"'";  
          dbManipulation.execUpdate(strSql);
          msgSesEJB.msgSnd("" ,"L" ,"S" ,"System" ,userid ,"您的“"+inStrContractNum+"”号合同已审批完成!" ,"" ,"" ,"" ,"业务消息" ,"N");
          return;	           	           
        }
        else
        {
          System.out.println("异常现象！");
          return;	             
        }	        
      }     
      // A two-element term holds a condition and, in element 1, the step number to continue from.
      if(vector.size()==2)
      {
        // A department move is tried first. "Y" ends with '3'. Any other result continues into the
        // step walk below.
        if(!"".equals(dptcod))
        {
          strreturn=tradeflowregBean.doAddtradeflowmove
            ("importflow",inStrContractNum,btacheseqno+"*"+dptcod,stfnum,flownum );	           
          if("Y".equals(strreturn))//审批成功！
          {
            strSql = "update DBA.tbt_importh set c_status='3' where c_contractnum='"+sqlContractNum+"'";  
            dbManipulation.execUpdate(strSql);
            msgSesEJB.msgSnd("" ,"L" ,"S" ,"System" ,userid ,actusername+" 已通过您的“"+inStrContractNum+"”号合同!" ,"" ,"" ,"" ,"业务消息" ,"N");
            return;	              
          }  
          else if(!"N".equals(strreturn))
          {
            // Unexpected results are printed, and the walk below still runs.
            System.out.println("异常现象！");
          }	        				
        }
		
        appterm = vector.get(0).toString().trim().trim();		    
		
        // The contract number is quoted for replaceAll, so a '$' or '\' in it is copied
        // literally.
        appterm=appterm.replaceAll("v_contractnum",Matcher.quoteReplacement(sqlContractNum));			
        // t starts at the step number stored in element 1. A non-numeric value makes
        // Integer.valueOf throw, and the call fails.
        String stacheseqno = vector.get(1).toString().trim().trim();
        int t = Integer.valueOf(stacheseqno).intValue();		      
        // Walks steps from t upward; every exit is a return. A step that does not apply raises t
        // and tries the next one.
        while(t >= 0)
        {		
          // Each pass reads step t's term. A missing term prints a message and returns with no
          // status change.
          vector = tradeflowregBean.getTradeappterm	   
            ("importflow",String.valueOf(t),flownum);
          if(vector==null)
          {
            System.out.println("合同审批通过异常现象：无审核设置！");
            return;	           
          }
          // One-element steps are decided here. An empty condition records the move directly.
          if(vector.size()==1)
          {
            appterm = vector.get(0).toString().trim();
            appterm=appterm.replaceAll("v_contractnum",Matcher.quoteReplacement(sqlContractNum));
            // For an empty condition, "Y" sets '3', messages the owner and notifies the other
            // approvers of step i.
            if("".equals(appterm))
            {
              strreturn=tradeflowregBean.doAddtradeflowmove
                ("importflow",inStrContractNum,String.valueOf(t),stfnum,flownum );	             
              if("Y".equals(strreturn))//审批成功！
              {
                strSql = "update DBA.tbt_importh set c_status='3' where c_contractnum='"+sqlContractNum+"'";  
                dbManipulation.execUpdate(strSql);
                msgSesEJB.msgSnd("" ,"L" ,"S" ,"System" ,userid ,actusername+" 已通过您的“"+inStrContractNum+"”号合同!" ,"" ,"" ,"" ,"业务消息" ,"N");
                TradeflowsettingBean tb = tradeflowregBean.getTradeflowsetting
                  ("importflow",flownum);
                Vector v = tb.getVector();
                if(v!=null)
                {
                  for(int j=0;j<v.size();j++)
                  {
                    TradeflowsettingData scdData = (TradeflowsettingData)v.get(j);
                    String appman = scdData.getAppman();
                    String tacheseqnoTem = scdData.getTacheseqno();
                    if(tacheseqnoTem.equals(String.valueOf(i)))
                    {
                      if(appman.indexOf("*")>=0)
                      {
                        appman = appman.substring(0,appman.indexOf("*"));
                        if(appman.indexOf(",")>0)
                          appman = appman.substring(0,appman.lastIndexOf(","));						      
                      }
                      if(!appman.equals("")&&appman.indexOf(",")>0)
                      {  		
                        String appmans[] = appman.split(",");
                        for(int k = 0;k < appmans.length ;k ++)
                        {
                          appman = appmans[k];
                          if (!appman.equals(actuserid))
                          {
                            msgSesEJB.msgSnd("" ,"L" ,"S" ,"System" ,appman,
                              stfnam + "的“"+inStrContractNum+"”号出口合同已由 "+actusername+" 审批!" ,"" ,"" ,"" ,"业务消息" ,"N");
                          }
                        }
                      }
                    }
                  }
                }     				                 	               
                return;	
              }   
              else if("N".equals(strreturn))
              {
                // "N" means this step did not take the contract, so the next step is tried.
                t++;
                continue;
              }
              else
              {
                System.out.println("合同审批通过异常现象！");
                return;	                      		 
              }    	    	             	       		  	
            }
            // A non-empty condition applies the step when it returns any row.
            al_Tmp = dbManipulation.execSQL(appterm,1);
            it = al_Tmp.iterator();
            if(it.hasNext()) 
            {
              strreturn=tradeflowregBean.doAddtradeflowmove
                ("importflow",inStrContractNum,String.valueOf(t),stfnum,flownum );	             
              if("Y".equals(strreturn))//审批成功！
              {
                strSql = "update DBA.tbt_importh set c_status='3' where c_contractnum='"+sqlContractNum+"'";  
                dbManipulation.execUpdate(strSql);	                        
                msgSesEJB.msgSnd("" ,"L" ,"S" ,"System" ,userid ,actusername+" 已通过您的“"+inStrContractNum+"”号合同!" ,"" ,"" ,"" ,"业务消息" ,"N");
                TradeflowsettingBean tb = tradeflowregBean.getTradeflowsetting
                  ("importflow",flownum);
                Vector v = tb.getVector();
                if(v!=null)
                {
                  for(int j=0;j<v.size();j++)
                  {
                    TradeflowsettingData scdData = (TradeflowsettingData)v.get(j);
                    String appman = scdData.getAppman();
                    String tacheseqnoTem = scdData.getTacheseqno();
                    if(tacheseqnoTem.equals(String.valueOf(i)))
                    {
                      if(appman.indexOf("*")>=0)
                      {
                        appman = appman.substring(0,appman.indexOf("*"));
                        if(appman.indexOf(",")>0)
                          appman = appman.substring(0,appman.lastIndexOf(","));				      
                      }
                      if(!appman.equals("")&&appman.indexOf(",")>0)
                      {  		
                        String appmans[] = appman.split(",");
                        for(int k = 0;k < appmans.length ;k ++)
                        {
                          appman = appmans[k];
                          if (!appman.equals(actuserid))
                          {
                            msgSesEJB.msgSnd("" ,"L" ,"S" ,"System" ,appman,
                              stfnam + "的“"+inStrContractNum+"”号出口合同已由 "+actusername+" 审批!" ,"" ,"" ,"" ,"业务消息" ,"N");
                          }
                        }
                      }
                    }
                  }
                }         				                 	               
                return;	
              }   
              else if("N".equals(strreturn))
              {
                t++;
                continue;
              }
              else
              {
                System.out.println("合同审批通过异常现象！");
                return;	                      		 
              }    	   
            }
            // When a one-element step's condition finds no row, the process is finished: '6',
            // owner message and approver notices.
            strSql = "update DBA.tbt_importh set c_status='6' where c_contractnum='"+sqlContractNum+"'";  
            dbManipulation.execUpdate(strSql);
            msgSesEJB.msgSnd("" ,"L" ,"S" ,"System" ,userid ,"您的“"+inStrContractNum+"”号合同已审批完成!" ,"" ,"" ,"" ,"业务消息" ,"N");
            TradeflowsettingBean tb = tradeflowregBean.getTradeflowsetting
              ("importflow",flownum);
            Vector v = tb.getVector();
            if(v!=null)
            {
              for(int j=0;j<v.size();j++)
              {
                TradeflowsettingData scdData = (TradeflowsettingData)v.get(j);
                String appman = scdData.getAppman();
                String tacheseqnoTem = scdData.getTacheseqno();						
                if(tacheseqnoTem.equals(String.valueOf(i)))
                {
                  if(appman.indexOf("*")>=0)
                  {
                    appman = appman.substring(0,appman.indexOf("*"));
                    if(appman.indexOf(",")>0)
                      appman = appman.substring(0,appman.lastIndexOf(","));						      
                  }
                  if(!appman.equals("")&&appman.indexOf(",")>0)
                  {  		
                    String appmans[] = appman.split(",");
                    for(int k = 0;k < appmans.length ;k ++)
                    {
                      appman = appmans[k];
                      if (!appman.equals(actuserid))
                      {
                        msgSesEJB.msgSnd("" ,"L" ,"S" ,"System" ,appman,
                          stfnam + "的“"+inStrContractNum+"”号出口合同已由 "+actusername+" 审批!" ,"" ,"" ,"" ,"业务消息" ,"N");
                      }
                    }
                  }
                }
              }
            }	                 	             
            return;
          }
          // Terms of other sizes print a message and return.
          if(vector.size()!=2)
          {
            System.out.println("合同审批通过异常现象！");
            return;
          }
          // A two-element step's condition gets the contract number in place of v_contractnum,
          // with Matcher.quoteReplacement keeping $ and \ literal.
          appterm = vector.get(0).toString().trim().trim();
          appterm=appterm.replaceAll("v_contractnum",Matcher.quoteReplacement(sqlContractNum));
          if("".equals(appterm))
          {
            strreturn=tradeflowregBean.doAddtradeflowmove
              ("importflow",inStrContractNum,String.valueOf(t),stfnum,flownum );
            if("Y".equals(strreturn))//审批成功！
            {
              strSql = "update DBA.tbt_importh set c_status='3' where c_contractnum='"+sqlContractNum+"'";  
              dbManipulation.execUpdate(strSql);
              msgSesEJB.msgSnd("" ,"L" ,"S" ,"System" ,userid ,actusername+" 已通过您的“"+inStrContractNum+"”号合同!" ,"" ,"" ,"" ,"业务消息" ,"N");
              TradeflowsettingBean tb = tradeflowregBean.getTradeflowsetting
                ("importflow",flownum);
              Vector v = tb.getVector();
              if(v!=null)
              {
                for(int j=0;j<v.size();j++)
                {
                  TradeflowsettingData scdData = (TradeflowsettingData)v.get(j);
                  String appman = scdData.getAppman();
                  String tacheseqnoTem = scdData.getTacheseqno();
                  if(tacheseqnoTem.equals(String.valueOf(i)))
                  {
                    if(appman.indexOf("*")>=0)
                    {
                      appman = appman.substring(0,appman.indexOf("*"));
                      if(appman.indexOf(",")>0)
                        appman = appman.substring(0,appman.lastIndexOf(","));
                    }
                    if(!appman.equals("")&&appman.indexOf(",")>0)
                    {
                      String appmans[] = appman.split(",");
                      for(int k = 0;k < appmans.length ;k ++)
                      {
                        appman = appmans[k];
                        if (!appman.equals(actuserid))
                        {
                          msgSesEJB.msgSnd("" ,"L" ,"S" ,"System" ,appman,
                            stfnam + "的“"+inStrContractNum+"”号出口合同已由 "+actusername+" 审批!" ,"" ,"" ,"" ,"业务消息" ,"N");
                        }
                      }
                    }
                  }
                }
              }
              return;
            }
            else if("N".equals(strreturn))
            {
              t++;
              continue;
            }
            else
            {
              System.out.println("合同审批通过异常现象！");
              return;
            }
          }
          // The text "null" means this step is skipped.
          if("null".equals(appterm))
          {
            t++;
            continue;
          }
          // A row means the step applies. "Y" sets '3', and "N" moves on.
          al_Tmp = dbManipulation.execSQL(appterm,1);
          it = al_Tmp.iterator();
          if(it.hasNext())
          {
            strreturn=tradeflowregBean.doAddtradeflowmove
              ("importflow",inStrContractNum,String.valueOf(t),stfnum,flownum );
            if("Y".equals(strreturn))//审批成功！
            {
              strSql = "update DBA.tbt_importh set c_status='3' where c_contractnum='"+sqlContractNum+"'";  
              dbManipulation.execUpdate(strSql);
              msgSesEJB.msgSnd("" ,"L" ,"S" ,"System" ,userid ,actusername+" 已通过您的“"+inStrContractNum+"”号合同!" ,"" ,"" ,"" ,"业务消息" ,"N");
              TradeflowsettingBean tb = tradeflowregBean.getTradeflowsetting
                ("importflow",flownum);
              Vector v = tb.getVector();
              if(v!=null)
              {
                for(int j=0;j<v.size();j++)
                {
                  TradeflowsettingData scdData = (TradeflowsettingData)v.get(j);
                  String appman = scdData.getAppman();
                  String tacheseqnoTem = scdData.getTacheseqno();
                  if(tacheseqnoTem.equals(String.valueOf(i)))
                  {
                    if(appman.indexOf("*")>=0)
                    {
                      appman = appman.substring(0,appman.indexOf("*"));
                      if(appman.indexOf(",")>0)
                        appman = appman.substring(0,appman.lastIndexOf(","));
                    }
                    if(!appman.equals("")&&appman.indexOf(",")>0)
                    {
                      String appmans[] = appman.split(",");
                      for(int k = 0;k < appmans.length ;k ++)
                      {
                        appman = appmans[k];
                        if (!appman.equals(actuserid))
                        {
                          msgSesEJB.msgSnd("" ,"L" ,"S" ,"System" ,appman,
                            stfnam + "的“"+inStrContractNum+"”号出口合同已由 "+actusername+" 审批!" ,"" ,"" ,"" ,"业务消息" ,"N");
                        }
                      }
                    }
                  }
                }
              }
              return;
            }
            else if("N".equals(strreturn))
            {
              t++;
              continue;
            }
            else
            {
              System.out.println("合同审批通过异常现象！");
              return;
            }
          }
          // When a two-element step's condition finds no row, the walk moves on to the next step.
          t++;
        }                           
        return;			      			     	      		      
      }
      // Any term size other than 1 or 2 for the approved step prints a message and returns without
      // a change.
      System.out.println("异常现象！");
      return;	              
    }
    catch(Exception ex)
    {
      System.out.println("出现异常：import doPass():"+ex.getMessage());
      throw new EJBException(ex.getMessage()); 
    }
    finally
    {
      try{
           dbManipulation.disConnect();
      }
      catch(Exception exx){}
    }
    
  }
    


	public void doBack(String inStrContractNum, String strwhere, String actuserid, String flownum) throws EJBException {
		// Sends a contract back from approval. It sets c_status to '4', shown as 审批退回 in the list,
		// messages the owner with the approver's name, and notifies the approvers of every flow
		// step whose approver text contains actuserid. Errors are printed and rethrown as
		// EJBException.
		DBManipulation1 dbManipulation = null;
		ArrayList al_Tmp = new ArrayList();
		ArrayList al_Tmp2 = new ArrayList();
		String stfnam = "";
		String actusername = "";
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
			flownum = Utils.nullToSpace(flownum);
			String userid = "";
			// replaceAll with "'" acts like replace, since a quote has no special meaning in a
			// regular expression.
			strSql = "select c_stfnum from DBA.tbt_importh where c_contractnum='" + inStrContractNum.replaceAll("'", "''") + "'";
			al_Tmp = dbManipulation.execSQL(strSql, 1);
			Iterator it = al_Tmp.iterator();
			if (it.hasNext()) {
				al_Tmp2 = (ArrayList) it.next();
				if (al_Tmp2.get(0) == null) {
					userid = "";
				} else {
					userid = ((al_Tmp2.get(0)).toString()).trim();
				}
			}

			// The owner's name and the approver's name are both found by user ID at offset 0, with
			// the name at offset 1.
			List usrLst = new ArrayList(usrPrmSesEJB.getUsrLstActive(""));
			if (!"".equals(userid)) {
				for (int i = 0; i < usrLst.size(); i += 4) {
					if(((String)usrLst.get(i)).equals(userid)){
						stfnam = ((String)usrLst.get(i+1)).trim();
						break;
					}
				}
			}
			if (!"".equals(actuserid)) {
				for (int i = 0; i < usrLst.size(); i += 4) {
					if(((String)usrLst.get(i)).equals(actuserid)){
						actusername = ((String)usrLst.get(i+1)).trim();
						break;
					}
				}
			}

			// The status changes before any message is sent, so a messaging failure still leaves
			// the contract sent back.
			strSql = "update DBA.tbt_importh set c_status='4' where c_contractnum='" + inStrContractNum.replaceAll("'", "''") + "'";
			dbManipulation.execUpdate(strSql);
			// The owner is the header's salesperson ID, as in doPass.
			msgSesEJB.msgSnd("", "L", "S", "System", userid, "您的“" + inStrContractNum + "”号合同已被 "+actusername+" 退回!", "", "", "", "业务消息", "N");

				//获取流程表写入权限Bean
				TradeflowsettingBean tb = tradeflowregBean.getTradeflowsetting("importflow",flownum);
				// All steps of the flow are scanned, not only the current one.
				Vector v = tb.getVector();
				if(v != null){
					for(int j=0;j<v.size();j++){
						TradeflowsettingData scdData = (TradeflowsettingData)v.get(j);
						String appman = scdData.getAppman();

						// The test matches actuserid anywhere in the approver text, so every step
						// listing this user sends notices.
						if(appman.indexOf(actuserid)>=0){
										if(appman.indexOf("*")>=0){//处理有*号，只作为发送消息的节点
											appman = appman.substring(0,appman.indexOf("*"));
											//去除*最后一个人的id上级用户有多个时
											if(appman.indexOf(",")>0)
												appman = appman.substring(0,appman.lastIndexOf(","));

										}
										// The same trimming as in doPass applies: the part after
										// "*" and the last ID before it are removed, and only a
										// list that still has a comma gets messages.
										if(!appman.equals("") && appman.indexOf(",")>0){
											String []appmans = appman.split(",");
											for(int k=0;k<appmans.length;k++){
												appman = appmans[k];
												if(!appman.equals(actuserid)) //为自己时，不发送消息
													msgSesEJB.msgSnd("", "L", "S", "System", appman, stfnam+"的“" + inStrContractNum + "”号出口合同已由 "+actusername+" 审批退回!", "", "", "", "业务消息", "N");
											}
										}
						}
					}
				}

		} catch (Exception ex) {
			System.out.println("出现异常：Import doBack():" + ex.getMessage());
			throw new EJBException(ex.getMessage());
		} finally {
			try {
				dbManipulation.disConnect();
			} catch (Exception ex) {
			}
		}
	}

		/**
	 * 通用内外销合同修改操作
	 * @param tenantID
	 * @param modNum
	 * @param importhBean
	 * @param v
	 * @throws EJBException
	 */
	public void doUpdByContractNew(String tenantID, String modNum, ImporthBean importhBean, Vector v) throws EJBException {
		// Updates the header first, so a failed header update leaves the details unchanged. Then
		// it syncs the detail rows through uptContractDNew.
		updOneSaleContracth(importhBean);
		String contractnum = importhBean.getContractNum();
		String gesnum = importhBean.getSplNum();
		String clsnum = importhBean.getClsnum();
		// A null category becomes empty before the grouping check.
		clsnum = (clsnum == null ? "" : clsnum.trim());

		//增加对商品分组的权限控制
		String showclsnum = "";
		try {
			showclsnum = optSesEJB.getOptVal(tenantID,"CATEGORYGROUPFLAG");
		} catch (Exception e) {
			e.printStackTrace();
		}
		// A failed option lookup is printed and handled as "N", which clears the category.
		showclsnum = Utils.nullToDefault(showclsnum,"N");
		if ( !showclsnum.equals("Y")){
			clsnum = "";
		}
		uptContractDNew(tenantID, modNum, contractnum, v, gesnum, clsnum);
	}
	/**
	 * 修改一份进口合同表
	 * @param importh
	 * @throws EJBException
	 */
	private void updOneSaleContracth(ImporthBean importh) throws EJBException {
		//定义变量
		String contractnum = "";
		// Updates one tbt_importh row from the bean, matched by contract number. Fields are
		// normalized as in addOneSaleContracth with these differences: a null ship date stays
		// empty instead of becoming 1900-01-01, and c_status is not touched. Errors print the SQL,
		// are logged and are rethrown as EJBException.
		String splnum = "";
		String splnam = "";
		String stfnum = "";
		String stfnam = "";
		String subdate = "";
		String shipport = "";
		String destport = "";
		String subadd = "";
		String paymode = "";
		String priceterms = "";
		String cursys = "";
		String overrate = "";
		String shipdate = "";
		String packterms = "";
		String checkterms = "";
		String inseterms = "";
		String tranterms = "";
		String payterms = "";
		String claimterms = "";
		String remark = "";
		String filename = "";
		String amt = "";
		String c_ex2 = "";
		String c_ex3 = "";
		String c_ex4 = "";
		String c_compnum = "";
		String exrate = "1.00";
		String rmbamt = "0.00";
		String qualityterms = "";
		String consiterms = "";
		String exprterms = "";
		String customterms1 = "";
		String customterms2 = "";
		String customterms3 = "";
		String customterms4 = "";
		String customterms5 = "";
		String followman = "";

		String clsnum = "";
		String delivery = "";
		String tradecountry = "";
		String freight = "";
		String premium = "";
		String othercost = "";
		String origin = "";
		String firstshipdate = "";
		String lastshipdate = "";

		String strSql = "";

		//定义资源变量
		DBManipulation1 dbManipulation = null;

		// 初始化数据库访问通道
		try {

			dbManipulation = new DBManipulation1("usr");

			//获取合同号
			contractnum = importh.getContractNum();
			// The text "null" counts as missing for the contract, supplier and staff fields, as on
			// insert.
			if (contractnum == null || "null".equals(contractnum)) {
				contractnum = "";
			} else {
				contractnum = contractnum.trim();
			}
			contractnum = Utils.specialReal(contractnum);
			contractnum = Utils.pasteStr(contractnum);
			//获取供应商号
			splnum = importh.getSplNum();
			if (splnum == null || "null".equals(splnum)) {
				splnum = "";
			} else {
				splnum = splnum.trim();
			}
			splnum = Utils.specialReal(splnum);
			splnum = Utils.pasteStr(splnum);

			//获取业务员编号
			stfnum = importh.getStfNum();
			if (stfnum == null || "null".equals(stfnum)) {
				stfnum = "";
			} else {
				stfnum = stfnum.trim();
			}
			stfnum = Utils.specialReal(stfnum);
			stfnum = Utils.pasteStr(stfnum);
			//获取业务员姓名
			stfnam = importh.getStfNam();
			if (stfnam == null || "null".equals(stfnam)) {
				stfnam = "";
			} else {
				stfnam = stfnam.trim();
			}
			stfnam = Utils.specialReal(stfnam);
			stfnam = Utils.pasteStr(stfnam);
			//获取供应商名称
			splnam = importh.getSplNam();
			if (splnam == null || "null".equals(splnam)) {
				splnam = "";
			} else {
				splnam = splnam.trim();
			}
			splnam = Utils.specialReal(splnam);
			splnam = Utils.pasteStr(splnam);
			//获取签约日期
			subdate = importh.getSubDate();
			if (subdate == null) {
				subdate = "";
			} else {
				subdate = subdate.trim();
			}
			//获取装运港
			shipport = importh.getShipPort();
			if (shipport == null) {
				shipport = "";
			} else {
				shipport = shipport.trim();
			}
			shipport = Utils.specialReal(shipport);
			shipport = Utils.pasteStr(shipport);
			//获取目的港
			destport = importh.getDestPort();
			if (destport == null) {
				destport = "";
			} else {
				destport = destport.trim();
			}
			destport = Utils.specialReal(destport);
			destport = Utils.pasteStr(destport);
			//获取签约地点
			subadd = importh.getSubAdd();
			if (subadd == null) {
				subadd = "";
			} else {
				subadd = subadd.trim();
			}
			subadd = Utils.specialReal(subadd);
			subadd = Utils.pasteStr(subadd);
			//获取付款方式
			paymode = importh.getPayMode();
			if (paymode == null) {
				paymode = "";
			} else {
				paymode = paymode.trim();
			}
			paymode = Utils.specialReal(paymode);
			paymode = Utils.pasteStr(paymode);
			//获取价格条件
			priceterms = importh.getPriceTerms();
			if (priceterms == null) {
				priceterms = "";
			} else {
				priceterms = priceterms.trim();
			}
			priceterms = Utils.specialReal(priceterms);
			priceterms = Utils.pasteStr(priceterms);
			//获取币种
			cursys = importh.getCurSys();
			if (cursys == null) {
				cursys = "";
			} else {
				cursys = cursys.trim();
			}
			cursys = Utils.specialReal(cursys);
			cursys = Utils.pasteStr(cursys);
			//获取溢短装规定
			overrate = importh.getOverRate();
			if (overrate == null) {
				overrate = "";
			} else {
				overrate = overrate.trim();
			}
			// The percentage becomes a fraction exactly as on insert: "5" is stored as 0.05.
			BigDecimal bdoverrate = new BigDecimal((overrate.equals("")) ? "0" : overrate);
			float foverrate = bdoverrate.floatValue();
			foverrate = foverrate / 100;
			overrate = String.valueOf(foverrate);
			bdoverrate = new BigDecimal((overrate.equals("")) ? "0" : overrate);
			//获取装运日期
			shipdate = importh.getShipDate();
			// Unlike on insert, a null ship date is stored as empty text.
			if (shipdate == null) {
				shipdate = "";
			} else {
				shipdate = shipdate.trim();
			}
			//获取包装条款
			packterms = importh.getPackTerms();
			if (packterms == null) {
				packterms = "";
			} else {
				packterms = packterms.trim();
			}
			packterms = Utils.specialReal(packterms);
			packterms = Utils.pasteStr(packterms);
			//获取检验条款
			checkterms = importh.getCheckTerms();
			if (checkterms == null) {
				checkterms = "";
			} else {
				checkterms = checkterms.trim();
			}
			checkterms = Utils.specialReal(checkterms);
			checkterms = Utils.pasteStr(checkterms);
			//获取保险条款
			inseterms = importh.getInseTerms();
			if (inseterms == null) {
				inseterms = "";
			} else {
				inseterms = inseterms.trim();
			}
			inseterms = Utils.specialReal(inseterms);
			inseterms = Utils.pasteStr(inseterms);
			//获取转运条款
			tranterms = importh.getTranTerms();
			if (tranterms == null) {
				tranterms = "";
			} else {
				tranterms = tranterms.trim();
			}
			tranterms = Utils.specialReal(tranterms);
			tranterms = Utils.pasteStr(tranterms);
			//获取付款条款
			payterms = importh.getPayTerms();
			if (payterms == null) {
				payterms = "";
			} else {
				payterms = payterms.trim();
			}
			payterms = Utils.specialReal(payterms);
			payterms = Utils.pasteStr(payterms);
			//获取索赔条款
			claimterms = importh.getClaimTerms();
			if (claimterms == null) {
				claimterms = "";
			} else {
				claimterms = claimterms.trim();
			}
			claimterms = Utils.specialReal(claimterms);
			claimterms = Utils.pasteStr(claimterms);
			//获取特殊条款
			remark = importh.getRemark();
			if (remark == null) {
				remark = "";
			} else {
				remark = remark.trim();
			}
			remark = Utils.specialReal(remark);
			remark = Utils.pasteStr(remark);
			//获取文件属性
			filename = importh.getFileName();
			// The file name is only trimmed here; its quotes are doubled where the SQL is built.
			if (filename == null) {
				filename = "";
			} else {
				filename = filename.trim();
			}
			//获取合同金额
			amt = importh.getAmt();
			if (amt == null) {
				amt = "";
			} else {
				amt = amt.trim();
			}
			// The amount must parse as a decimal, and empty becomes 0.
			BigDecimal bdamt = new BigDecimal((amt.equals("")) ? "0" : amt);
			//值为预留
			c_ex2 = importh.getEx2();
			if (c_ex2 == null) {
				c_ex2 = "";
			} else {
				c_ex2 = c_ex2.trim();
			}
			c_ex2 = Utils.specialReal(c_ex2);
			c_ex2 = Utils.pasteStr(c_ex2);
			c_ex3 = importh.getEx3();
			if (c_ex3 == null) {
				c_ex3 = "";
			} else {
				c_ex3 = c_ex3.trim();
			}
			c_ex4 = importh.getEx4();
			if (c_ex4 == null) {
				c_ex4 = "";
			} else {
				c_ex4 = c_ex4.trim();
			}
			//代理公司
			c_compnum = importh.getInstrcompnum();
			if (c_compnum == null) {
				c_compnum = "";
			} else {
				c_compnum = c_compnum.trim();
			}
			c_compnum = Utils.specialReal(c_compnum);
			c_compnum = Utils.pasteStr(c_compnum);

			// 人民币汇率/金额
			exrate= importh.getExrate();
			// A null exchange rate becomes "1.00" and a null RMB amount "0.00", as on insert.
			if (exrate == null) {
				exrate = "1.00";
			} else {
				exrate = exrate.trim();
			}

			rmbamt = importh.getRmbamt();
			if (rmbamt == null) {
				rmbamt = "0.00";
			} else {
				rmbamt = rmbamt.trim();
			}

			// These term fields are null-checked but not trimmed.
			qualityterms = importh.getQualityterms();
			if(qualityterms == null)
			{
				qualityterms = "";
			}
			qualityterms = Utils.specialReal(qualityterms);
			qualityterms = Utils.pasteStr(qualityterms);

			consiterms = importh.getConsiterms();
			if(consiterms == null)
			{
				consiterms = "";
			}
			consiterms = Utils.specialReal(consiterms);
			consiterms = Utils.pasteStr(consiterms);

			exprterms = importh.getExprterms();
			if(exprterms == null)
			{
				exprterms = "";
			}
			exprterms = Utils.specialReal(exprterms);
			exprterms = Utils.pasteStr(exprterms);

			customterms1 = importh.getCustomterms1();
			if(customterms1 == null)
			{
				customterms1 = "";
			}
			customterms1 = Utils.specialReal(customterms1);
			customterms1 = Utils.pasteStr(customterms1);

			customterms2 = importh.getCustomterms2();
			if(customterms2 == null)
			{
				customterms2 = "";
			}
			customterms2 = Utils.specialReal(customterms2);
			customterms2 = Utils.pasteStr(customterms2);

			customterms3 = importh.getCustomterms3();
			if(customterms3 == null)
			{
				customterms3 = "";
			}
			customterms3 = Utils.specialReal(customterms3);
			customterms3 = Utils.pasteStr(customterms3);

			customterms4 = importh.getCustomterms4();
			if(customterms4 == null)
			{
				customterms4 = "";
			}
			customterms4 = Utils.specialReal(customterms4);
			customterms4 = Utils.pasteStr(customterms4);

			customterms5 = importh.getCustomterms5();
			if(customterms5 == null)
			{
				customterms5 = "";
			}
			customterms5 = Utils.specialReal(customterms5);
			customterms5 = Utils.pasteStr(customterms5);

			// followman and the category are not trimmed; their quotes are doubled in the SQL.
			followman = importh.getFollowman();
			if(followman == null)
			{
				followman = "";
			}
			clsnum = importh.getClsnum();
			if(clsnum == null)
			{
				clsnum = "";
			}

			// The remaining fields are trimmed here and quote-doubled in the SQL.
			String goodssupply = importh.getGoodssupply();
			if(goodssupply == null){
				goodssupply = "";
			}
			goodssupply = goodssupply.trim();
			delivery = importh.getDelivery();
			if(delivery == null){
				delivery = "";
			}
			delivery = delivery.trim();
			tradecountry =importh.getTradecountry();
			if(tradecountry == null){
				tradecountry = "";
			}
			tradecountry = tradecountry.trim();
			freight = importh.getFreight();
			if(freight == null){
				freight = "";
			}
			freight = freight.trim();
			premium = importh.getPremium();
			if(premium == null){
				premium = "";
			}
			premium = premium.trim();
			othercost = importh.getOthercost();
			if(othercost == null){
				othercost = "";
			}
			othercost = othercost.trim();
			origin = importh.getOrigin();
			if(origin == null){
				origin = "";
			}
			origin = origin.trim();

			// An empty first or last ship date becomes the 1900-01-01 placeholder, as on insert.
			firstshipdate = importh.getFirstshipdate();
			if(firstshipdate == null || "".equals(firstshipdate)){
				firstshipdate = "1900-01-01";
			}
			firstshipdate = firstshipdate.trim();

			lastshipdate = importh.getLastshipdate();
			if(lastshipdate == null || "".equals(lastshipdate)){
				lastshipdate = "1900-01-01";
			}
			lastshipdate = lastshipdate.trim();
			//组合更新语句
			strSql = "update tbt_importh set " +
			"c_splnum = '" + splnum +
			 "',c_splnam = '" + splnam +
			 "',c_stfnum = '" + stfnum +
			 "',c_subdate = '" + subdate.replaceAll("'", "''") +
			 "',c_subadd = '" + subadd +
			 "',c_shipport ='" + shipport +
			 "',c_destport ='" + destport +
			 "',c_shipdate ='" + shipdate.replaceAll("'", "''") +
			 "',c_paymode ='" + paymode +
			 "',c_priceterms ='" + priceterms +
			 "',c_cursys ='" + cursys +
			 "',c_overrate ='" + bdoverrate +
			 "',c_filename ='" + filename.replaceAll("'", "''") +
			 "',c_packterms ='" + packterms +
			 "',c_checkterms ='" + checkterms +
			 "',c_inseterms ='" + inseterms +
			 "',c_tranterms ='" + tranterms +
			 "',c_payterms ='" + payterms +
			 "',c_claimterms ='" + claimterms +
			 "',c_amt ='" + bdamt +
			 "',c_remark ='" + remark +
			 "',c_stfnam ='" + stfnam +
			 "',c_ex2 = '" + c_ex2 +
			 "',c_ex3 = '" + c_ex3.replaceAll("'", "''") +
			 "',c_ex4 = '" + c_ex4.replaceAll("'", "''") +
			 "',c_compnum ='" + c_compnum + //代理公司
			 "',c_exrate='" + exrate.replaceAll("'", "''") + //人民币汇率
			 "',c_rmbamt='" + rmbamt.replaceAll("'", "''") + //人民币金额

			 "',c_qualityterms= '" + qualityterms + //质量条款
			 "',c_consiterms= '" + consiterms + //货物描述
			 "',c_exprterms = '" + exprterms + //有效日期
			 "',c_customterms1 = '" + customterms1 + //定制条款1
			 "',c_customterms2 = '" + customterms2 + //定制条款2
			 "',c_customterms3 = '" + customterms3 + //定制条款3
			 "',c_customterms4 = '" + customterms4 + //定制条款4
			 "',c_customterms5 = '" + customterms5 + //定制条款5
			 "',c_followman='" + followman.replaceAll("'", "''") + //跟单人

			 "',c_clsnum='" + clsnum.replaceAll("'", "''") +

			 "',c_goodssupply='" + goodssupply.replaceAll("'", "''") + //货源

			 "',c_delivery='" + delivery.replaceAll("'", "''") + //交货地点

			 "',c_tradecountry='" + tradecountry.replaceAll("'", "''") + //贸易国别

			 "',c_freight='" + freight.replaceAll("'", "''") + //运 费

			 "',c_premium='" + premium.replaceAll("'", "''") + //保费

			 "',c_othercost='" + othercost.replaceAll("'", "''") + //其它费用

			 "',c_origin='" + origin.replaceAll("'", "''") + //原产地/生产国

			 "',c_firstshipdate='" + firstshipdate.replaceAll("'", "''") + //第一批交期

			 "',c_lastshipdate='" + lastshipdate.replaceAll("'", "''") + //最后一批交期
			 "' where c_contractnum='" + contractnum + "'";


			//完成更新操作
			dbManipulation.execUpdate(strSql);

		} catch (Exception ex) {
			System.out.println("Import-->updOneSaleContracth-->strSql=" + strSql);
			log.writeLog("ERROR", "", "", "Import", "updOneSaleContracth()", ex.getMessage());
			throw new EJBException(ex.getMessage());
		} finally {
			//释放资源变量
			try {
				dbManipulation.disConnect();
			} catch (Exception ex) {
			}
		}
	}


    public Vector getOneGesByNum(String gesnum) {
        // Reads one supplier's master row and its contacts. The result has the 19 master columns,
        // where element 10 is a constant empty value, followed at element 19 by a contact string.
        // When no supplier matches, the vector is empty. Errors are logged and rethrown as
        // EJBException.
        DBManipulation1 dbManipulation = null;
        ArrayList al_Tmp = new ArrayList();
        ArrayList al_Tmp2 = new ArrayList();
        ArrayList al_Tmp3 = new ArrayList();
        Vector vector = new Vector();
        String strSql = "";
        String eml = "";
        StringBuffer connamInfo = new StringBuffer();
        try {
            dbManipulation = new DBManipulation1("usr");
            // The number is trimmed and its quotes are doubled before use in both queries.
            if (gesnum != null) {
                gesnum = gesnum.trim().replace("'", "''");
            }
            // The select list order fixes the vector positions callers read; element 11 is the
            // company email.
            strSql = (new StringBuilder()).append("select ")
                    .append("c_splnum,c_splnam,c_reg,c_add,c_pos,c_tratel,c_conman,c_condut,c_contel,")
                    .append("c_conmbl,'',c_eml,c_othereml,c_ecopro,c_bnkacc,c_opnbnk,")
                    .append("c_taxnum,c_hlpmrk,c_oth from DBA.tba_splcod ").append("where c_splnum='").append(gesnum)
                    .append("'").toString();
            // 19 must equal the number of selected columns.
            al_Tmp = dbManipulation.execSQL(strSql, 19);
            Iterator it = al_Tmp.iterator();
            if (it.hasNext()) {
                al_Tmp2 = (ArrayList) it.next();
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
                // Contacts are read only when the supplier exists, with flag and email defaulting
                // to empty in SQL.
                strSql = (new StringBuilder()).append("select c_connam,isnull(c_primrk,''),isnull(c_eml,'') ")
                        .append("from DBA.tba_splconman ").append("where c_splnum='").append(gesnum).append("'")
                        .toString();
                al_Tmp3 = dbManipulation.execSQL(strSql, 3);
                Iterator it2 = al_Tmp3.iterator();
                // The company email becomes the first contact entry when present.
                eml = al_Tmp2.get(11) != null ? al_Tmp2.get(11).toString().trim() : "";
                // contacts as comma-separated {name;flag;email} entries, company mailbox first
                if (!eml.equals("")) {
                    connamInfo.append("{").append("\u516c\u53f8\u90ae\u7bb1;N;").append(eml).append("}");
                }
                // The for-update appends each contact after its body runs, and the body adds a
                // comma first when the buffer is not empty, then advances to the next contact.
                // Example: an email and contacts A and B give "{…;N;email},{A;…},{B;…}"; with no
                // email the result starts at "{A;…}".
                for (; it2.hasNext(); connamInfo.append("{")
                        .append(al_Tmp3.get(0) != null ? al_Tmp3.get(0).toString().trim() : "").append(";")
                        .append(al_Tmp3.get(1) != null ? al_Tmp3.get(1).toString().trim() : "").append(";")
                        .append(al_Tmp3.get(2) != null ? al_Tmp3.get(2).toString().trim() : "")
                        .append("}")) {
                    if (!connamInfo.toString().equals("")) {
                        connamInfo.append(",");
                    }
                    al_Tmp3 = (ArrayList) it2.next();
                }

                // The contact string is always appended for a found supplier, even when it is
                // empty.
                vector.add(connamInfo.toString());
            }
        } catch (Exception ex) {
            System.out.println((new StringBuilder()).append("Import-->").append("getOneGesByNum-->").append("strSql:")
                    .append(strSql).toString());
            log.writeLog("ERROR", "", "", "Import", "getOneGesByNum", ex.getMessage());
            String error = ExceptionHandle.exceptionHandle(3, ex.getMessage());
            throw new EJBException(error);
        } finally {
            try {
                dbManipulation.disConnect();
            } catch (Exception e) {
            }
        }
        return vector;
    }

    public HashMap getContractApprove(String strappman, String strwhere) {
        // Lists import contracts waiting for approval by strappman in the importflow process,
        // joining headers with flow moves and the flow registry. Each row holds 20 values, the
        // header fields followed by flow step data. Returns "partRecord" and "allCount". Errors
        // are printed and rethrown as EJBException.
        HashMap hm = new HashMap();
        DBManipulation1 dbManipulation = null;
        ArrayList arraylist = new ArrayList();
        ArrayList al_Tmp = new ArrayList();
        ArrayList al_Tmp2 = new ArrayList();
        String strSql = "";
        int count = 0;
        try {
            dbManipulation = new DBManipulation1("usr");
            // Doubled quotes keep the user ID inside the LIKE literals.
            if (strappman != null) {
                strappman = strappman.replace("'", "''");
            }
            // The step value comes out as "step*department" when a department is set, and as the
            // plain step otherwise. This is the form that doPass takes as btacheseqno.
            strSql = (new StringBuilder()).append("select ").append("sh.c_contractnum,sh.c_splnum,sh.c_splnam,")
                    .append("sh.c_stfnum,sh.c_stfnam,sh.c_subdate,sh.c_shipdate,sh.c_priceterms,sh.c_amt,")
                    .append("sh.c_cursys,tm.c_flowcode,if(isnull(tm.c_dptcod,'')<>'') then")
                    .append(" String(tm.c_tacheseqno)+'*'+tm.c_dptcod ").append("else String(tm.c_tacheseqno) endif,")
                    .append("tm.c_tachename,tm.c_pendingappman,").append("tm.c_movemsg,tm.c_appstatus,")
                    .append("tw.c_appurl,tm.c_referdate,tm.c_flownum,tm.c_flowflag ")
                    .append("from DBA.tbt_importh as sh,DBA.tbt_tradeflowmove as tm,")
                    .append("DBA.tbt_tradeflowreg as tw ")
                    .append("where tm.c_flowcode=tw.c_flowcode and sh.c_contractnum=tm.c_billno ")
                    .append("and tm.c_flowcode='importflow' and isnull(tm.c_flowflag,'')<>2 ")
                    .append("and (tm.c_pendingappman like '").append(strappman).append("' ")
                    .append("or tm.c_pendingappman like '").append(strappman).append(",%' ")
                    .append("or tm.c_pendingappman like '%,").append(strappman).append(",%' ")
                    .append("or tm.c_pendingappman like '%,").append(strappman).append("') ").append(strwhere)
                    .toString();
            // The four LIKE patterns match the user as a whole entry of the comma-separated
            // pending list: alone, first, in the middle or last. Example: U2 matches "U1,U2,U3",
            // while "U22" does not. Flow moves with c_flowflag 2 are excluded, and strwhere is
            // appended unchanged.
            al_Tmp = dbManipulation.execSQL(strSql, 20);
            for (Iterator it = al_Tmp.iterator(); it.hasNext();) {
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
                count++;
            }

        } catch (Exception ex) {
            System.out.println((new StringBuilder()).append("\u51FA\u73B0\u5F02\u5E38\uFF1A").append("Import ")
                    .append("getContractApprove").append("():").append(ex.getMessage()).toString());
            throw new EJBException(ex.getMessage());
        } finally {
            try {
                dbManipulation.disConnect();
            } catch (Exception e) {
            }
        }
        // allCount equals the number of rows in partRecord.
        hm.put("partRecord", arraylist);
        hm.put("allCount", String.valueOf(count));
        return hm;
    }

    public HashMap getPrintDatath(String contractnum) {
        // Reads one contract header for printing. It returns one row of 49 values in the select
        // order of getOneSalecontracth, with placeholder dates blanked, under "Record", together
        // with "allCount" and a "columns" list that names each value in the same order. Errors are
        // logged and rethrown as EJBException.
        HashMap hm = new HashMap();
        DBManipulation1 dbManipulation = null;
        ArrayList arraylist = new ArrayList();
        ArrayList al_Tmp = new ArrayList();
        ArrayList al_Tmp2 = new ArrayList();
        ArrayList al_Tmpd = new ArrayList();
        ArrayList al = new ArrayList();
        ArrayList al1 = null;
        String strSql = "";
        int count = 0;
        String strcolumns = "";
        String stramt = "";
        double damt = 0.0D;
        String capamt = "";
        String ecapamt = "";
        String ecapamt2 = "";
        String cursEname = "";
        String picturemarkpath = "";
        String picturesidemarkpath = "";
        String detailAmt = "";
        try {
            dbManipulation = new DBManipulation1("usr");
            // Quotes are doubled before the number is placed in the SQL.
            if (contractnum != null) {
                contractnum = contractnum.replace("'", "''");
            }
            // c_overrate is turned into a percentage as in getOneSalecontracth. Dates are kept as
            // stored except for the placeholder.
            strSql = (new StringBuilder()).append("select ")
                    .append("c_contractnum,c_splnum,c_splnam,c_stfnum,c_subdate,c_subadd,c_shipport,")
                    .append("c_destport,c_shipdate,c_paymode,c_priceterms,c_cursys,floor(c_overrate*10000)/100,")
                    .append("c_filename,c_packterms,c_checkterms,c_inseterms,c_tranterms,c_payterms,c_claimterms,")
                    .append("c_amt,c_status,c_remark,c_ex2,c_ex3,c_ex4,c_stfnam,c_compnum,c_exrate,c_rmbamt,")
                    .append("c_qualityterms,c_consiterms,c_exprterms,c_customterms1,c_customterms2,c_customterms3,")
                    .append("c_customterms4,c_customterms5,c_followman,c_clsnum,c_delivery,c_tradecountry,")
                    .append("c_freight,c_premium,c_goodssupply,c_othercost,c_origin,c_firstshipdate,")
                    .append("c_lastshipdate  ").append("from tbt_importh where c_contractnum = '").append(contractnum)
                    .append("'").toString();
            // 49 must match the selected column count.
            al_Tmp = dbManipulation.execSQL(strSql, 49);
            Iterator it = al_Tmp.iterator();
            if (it.hasNext()) {
                al = new ArrayList();
                al_Tmp2 = (ArrayList) it.next();
                al.add(al_Tmp2.get(0));
                al.add(al_Tmp2.get(1));
                al.add(al_Tmp2.get(2));
                al.add(al_Tmp2.get(3));
                // dates stored as 1900-01-01 mean "not set"
                String temp = al_Tmp2.get(4) != null ? al_Tmp2.get(4).toString().trim() : "";
                // A date starting with 1900-01-01 is the not-set placeholder and prints as empty.
                // Other dates keep their full stored text.
                if (temp.startsWith("1900-01-01")) {
                    temp = "";
                }
                al.add(temp);
                al.add(al_Tmp2.get(5));
                al.add(al_Tmp2.get(6));
                al.add(al_Tmp2.get(7));
                temp = al_Tmp2.get(8) != null ? al_Tmp2.get(8).toString().trim() : "";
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
                temp = al_Tmp2.get(47) != null ? al_Tmp2.get(47).toString().trim() : "";
                if (temp.startsWith("1900-01-01")) {
                    temp = "";
                }
                al.add(temp);
                temp = al_Tmp2.get(48) != null ? al_Tmp2.get(48).toString().trim() : "";
                if (temp.startsWith("1900-01-01")) {
                    temp = "";
                }
                al.add(temp);
                arraylist.add(al);
                count++;
            }
            strcolumns = (new StringBuilder()).append("contractnum,splnum,splnam,stfnum,subdate,subadd,shipport,")
                    .append("destport,shipdate,paymode,priceterms,cursys,overrate,filename,packterms,checkterms,")
                    .append("inseterms,tranterms,payterms,claimterms,amt,status,remark,ex2,ex3,ex4,")
                    .append("stfnam,compnum,exrate,rmbamt,qualityterms,consiterms,exprterms,customterms1,")
                    .append("customterms2,customterms3,customterms4,customterms5,followman,clsnum,delivery,")
                    .append("tradecountry,freight,premium,goodssupply,othercost,origin,firstshipdate,")
                    .append("lastshipdate ").toString();
            // The "columns" names must stay in the same order as the row values, because the print
            // template matches them by position.
            hm.put("Record", arraylist);
            hm.put("allCount", String.valueOf(count));
            hm.put("columns", strcolumns);
            return hm;
        } catch (Exception ex) {
            System.out.println((new StringBuilder()).append("Import-->").append("getPrintDatath-->").append("strSql=")
                    .append(strSql).toString());
            log.writeLog("ERROR", "", "", "Import", "getPrintDatath", ex.getMessage());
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
	 * Get the print data of import contract, its main function is to obtain the detail table
	 * @param contractnum The contract number of import contract
	 * @return A HashMap which following information:
	 *               Key=allCount+      Value=the count of the Record ArrayList object
	 *               Key=columns+       Value=the columns of dataset
	 *               Key=Record+        Value=the rows of the dataset
	 */
	public HashMap getPrintDatatd(String contractnum) {
		// Reads a contract's detail rows for printing, ordered by sequence number. Extra columns
		// named by the A0309_CUST_OPENVALUES option are inserted after c_ex27, and the
		// colour/quantity strings are rebuilt into colour:quantity pairs. Each row's values line
		// up with the "columns" name list. Errors are logged and rethrown as EJBException.
		HashMap hm = new HashMap();
		DBManipulation1 dbManipulation = null;
		ArrayList arraylist = new ArrayList();
		ArrayList al_Tmp = new ArrayList();
		ArrayList al_Tmp2 = new ArrayList();
		String strSql = ""; 
		int count = 0;
		String strcolumns = "";
		
		String stramt = "";
		
		String A0309_CUST_OPENVALUES = "";
		String A0309_CUST_OPENVALUES_sql = "";
		
		try {
			// The option holds a comma-separated list of detail column names and is read with an
			// empty tenant.
			A0309_CUST_OPENVALUES = optSesEJB.getOptVal("", "A0309_CUST_OPENVALUES");
			if(A0309_CUST_OPENVALUES == null){
				A0309_CUST_OPENVALUES = "";
			}else{
				A0309_CUST_OPENVALUES = A0309_CUST_OPENVALUES.trim();
			}
			
			if(!A0309_CUST_OPENVALUES.equals(""))
			{
				// Example: "c_ex30,c_ex31" becomes "sd.c_ex30,sd.c_ex31," for the select list; the
				// field names further down become "ex30,ex31,".
				A0309_CUST_OPENVALUES_sql = "sd." + A0309_CUST_OPENVALUES.replaceAll(",", ",sd.") + ",";
			}
			
			String[] custOpenArr = null;
			
			if(!A0309_CUST_OPENVALUES.equals(""))
			{
				// The number of extra columns shifts every later position in the result row by the
				// same amount.
				custOpenArr = A0309_CUST_OPENVALUES.split(",");
			}else{
				custOpenArr = new String[0];
			}
			
			if(!A0309_CUST_OPENVALUES.equals(""))
			{
				//去掉c_前缀，作为数据集中的字段名
				A0309_CUST_OPENVALUES = A0309_CUST_OPENVALUES.replaceAll("c_","")+",";
			}
			
			// The query joins each detail with its header to show currency signs and the
			// supplier's goods name.
			dbManipulation = new DBManipulation1("usr");
			
			//含货号图片（带路径）查询
			strSql = "select sd.c_contractnum,sd.c_goonum,sd.c_gesgoonum,sd.c_ciqgoonum,sd.c_gooname,sd.c_gooengname,"
				+ "sd.c_standard,sd.c_unit,sd.c_price,sd.c_packsize,sd.c_packunit,sd.c_pcs,"
				+ "sd.c_qty,sd.c_sendqty,floor(round(sd.c_amt*100,0))/100 as amt,"
				+ "sd.c_packing,sd.c_quality,sd.c_mark,sd.c_remark,sd.c_ex1,sd.c_ex2,"
				+ "sd.c_ex3,sd.c_ex4,sd.c_ex5,sd.c_ex6,sd.c_onqty,sd.c_instockqty,sd.c_otherunit,sd.c_otherqty,sd.c_seqno,sd.c_otherprice,"
				+ "sd.c_color,(if sd.c_ex7<>'set' then (select gd.c_pervol from DBA.tba_goocod as gd where gd.c_goonum=sd.c_goonum) "
				+ "else (select sum(isnull(gd.c_pervol,0)*isnull(std.c_qty,0)) from DBA.tba_goocod as gd,DBA.tbt_setd as std where gd.c_goonum=std.c_goonum "
				+ "and sd.c_goonum=std.c_setid) endif),sd.c_ex13,sd.c_ex20,sd.c_ex21,sd.c_ex22,sd.c_ex23,sd.c_ex26,sd.c_ex27,"+A0309_CUST_OPENVALUES_sql
				+ "sd.c_costprice,sd.c_costamt,sd.c_ex10,sd.c_ex11,"
				+ "(if(sd.c_pic='1' or isnull(sd.c_pic,'')='')then (if(isnull((select c_imgpathsign from DBA.tba_goocod as gd where gd.c_goonum = sd.c_goonum),'')='D') then '/enterdoc/goocodimg/'+sd.c_goonum+'/'+(select gd.c_gooimg from DBA.tba_goocod as gd where gd.c_goonum = sd.c_goonum) else '/image/goocodimg/'+(select gd.c_gooimg from DBA.tba_goocod as gd where gd.c_goonum = sd.c_goonum) endif) else '/enterdoc/Import/'+sd.c_contractnum+'/'+sd.c_goonum+'/'+sd.c_pic endif) "
				+ " ,sd.c_estandard,sd.c_epackmode,sd.c_perGW,sd.c_perNW,sd.c_goodes,sd.c_egoodes,sd.c_packqty,"
				+ "sd.c_splnum,sd.c_splnam "
				+ " ,(select c_sign from tba_cursys where c_cursys = sh.c_cursys)+' '+convert(varchar(50),sd.c_otherprice),"
				+ " (select c_sign from tba_cursys where c_cursys = sh.c_cursys)+' '+convert(varchar(50),sd.c_amt),"
				+ " convert(varchar,sd.c_ex2)+'*'+convert(varchar,sd.c_ex3)+'*'+convert(varchar,sd.c_ex4),"
				+ " convert(varchar(50),sd.c_pcs)+' '+sd.c_packunit,"
				+ "convert(varchar(50),sd.c_ex5)+' '+'cbm',convert(varchar(50),sd.c_ex10)+' '+'kgs',convert(varchar(50),sd.c_ex11)+' '+'kgs'" 
				+ ",sd.c_goonum+' '+sd.c_gooname,sd.c_goonum+' '+sd.c_gooengname,sd.c_goonum+' '+sd.c_standard," 
				+ "sd.c_gooname+' '+sd.c_standard,sd.c_gooengname+' '+sd.c_standard,convert(varchar(50),sd.c_otherqty)+' '+sd.c_unit,convert(varchar(50),sd.c_packsize)+' '+sd.c_unit"
				+ ",sd.c_vataxrate,sd.c_untreadtaxrate,sd.c_untreadtaxamt,isnull(sd.c_songooflg,'N')"
				+ ",(select tg.c_gesnam from DBA.tba_gesgoocod tg where tg.c_gesgoonum=sd.c_gesgoonum and tg.c_goonum=sd.c_goonum and tg.c_gesnum=sh.c_splnum) "
				+ " ,sd.c_packmode,sd.c_clsnum,sd.c_clsnam "
				+ " from tbt_importd as sd,tbt_importh as sh where sh.c_contractnum = sd.c_contractnum "
				+ " and sd.c_contractnum='" + (contractnum == null ? null : contractnum.replace("'", "''")) + "'"
				+ " order by sd.c_seqno";
		
			//查询列数包含cust_open字段，按实际情况传入
			if("".equals(A0309_CUST_OPENVALUES))
			{	
			al_Tmp = dbManipulation.execSQL(strSql, 76);
			
			}else{
				// The select list has 76 columns without extras, and execSQL must be told the
				// count including the extras.
				al_Tmp = dbManipulation.execSQL(strSql, (76 + custOpenArr.length));
				}

			Iterator it = al_Tmp.iterator();
			
			
			while (it.hasNext()) {
				ArrayList al = new ArrayList();
				// The row is copied value by value so the amount and colour columns can be
				// rewritten on the way.
				al_Tmp2 = (ArrayList) it.next();
				
				
				al.add(al_Tmp2.get(0));//0
				al.add(al_Tmp2.get(1));//1
				al.add(al_Tmp2.get(2));//2
				al.add(al_Tmp2.get(3));//3
				al.add(al_Tmp2.get(4));//4 
				al.add(al_Tmp2.get(5));//5
				al.add(al_Tmp2.get(6));//6
				al.add(al_Tmp2.get(7));//7
				al.add(al_Tmp2.get(8));//8
				al.add(al_Tmp2.get(9));//9
				al.add(al_Tmp2.get(10));//10
				al.add(al_Tmp2.get(11));//11
				al.add(al_Tmp2.get(12));//12
				al.add(al_Tmp2.get(13));//13
				//金额不带小数点时补 .00
				if(al_Tmp2.get(14)==null){stramt="";}
				else{stramt=al_Tmp2.get(14).toString().trim();}
				// In the query, the amount is rounded to two decimals (12.349 becomes 12.35). Here, a
				// value with no decimal point, such as "120", becomes "120.00", and a null amount
				// becomes ".00".
				if(stramt.indexOf(".")<=0){stramt=stramt+".00";}
				al.add(stramt);//14
				al.add(al_Tmp2.get(15));//15
				al.add(al_Tmp2.get(16));//16
				al.add(al_Tmp2.get(17));//17
				al.add(al_Tmp2.get(18));//18
				al.add(al_Tmp2.get(19));//19
				al.add(al_Tmp2.get(20));//20
				al.add(al_Tmp2.get(21));//21
				al.add(al_Tmp2.get(22));//22
				al.add(al_Tmp2.get(23));//23
				al.add(al_Tmp2.get(24));//24
				al.add(al_Tmp2.get(25));//25
				al.add(al_Tmp2.get(26));//26
				al.add(al_Tmp2.get(27));//27
				al.add(al_Tmp2.get(28));//28
				al.add(al_Tmp2.get(29));//29
				al.add(al_Tmp2.get(30));//30
				al.add(al_Tmp2.get(31));//31
				al.add(al_Tmp2.get(32));//32
				al.add(al_Tmp2.get(33));//33
				al.add(al_Tmp2.get(34));//34
				al.add(al_Tmp2.get(35));//35 c_ex21
				al.add(al_Tmp2.get(36));//36 c_ex22
				al.add(al_Tmp2.get(37));//37 c_ex23
				al.add(al_Tmp2.get(38));//38 c_ex26
				al.add(al_Tmp2.get(39));//39 c_ex27
				
				if(!A0309_CUST_OPENVALUES.trim().equals(""))
				{
					for(int e = 1; e < custOpenArr.length+1; e++)
					{
						// The extra columns come right after position 39, as empty text when null.
						al.add(al_Tmp2.get(39+e) == null ? "" : al_Tmp2.get(39+e).toString().trim());
					}
				}
				
				// Every later read adds the number of extra columns to its base position. Example:
				// with two extras, c_costprice is read at 42.
				al.add(al_Tmp2.get(40+custOpenArr.length));//c_costprice
				al.add(al_Tmp2.get(41+custOpenArr.length));//c_costamt
				al.add(al_Tmp2.get(42+custOpenArr.length));//c_ex10
				al.add(al_Tmp2.get(43+custOpenArr.length));//c_ex11
				// When c_pic is '1' or empty, the path points to the goods master image. That is
				// under /enterdoc/goocodimg/<goonum>/ when c_imgpathsign is 'D', otherwise under
				// /image/goocodimg/. Any other c_pic value points under
				// /enterdoc/Import/<contract>/<goonum>/.
				al.add(al_Tmp2.get(44+custOpenArr.length));//图片路径
				al.add(al_Tmp2.get(45+custOpenArr.length));//c_estandard
				al.add(al_Tmp2.get(46+custOpenArr.length));//c_epackmode
				al.add(al_Tmp2.get(47+custOpenArr.length));//c_perGW
				al.add(al_Tmp2.get(48+custOpenArr.length));//c_perNW
				al.add(al_Tmp2.get(49+custOpenArr.length));//c_goodes
				al.add(al_Tmp2.get(50+custOpenArr.length));//c_egoodes
				al.add(al_Tmp2.get(51+custOpenArr.length));//c_packqty
				
				
				
				/*************颜色数量************/
				String color = "";
				String ysqtyA = "";
				String ysqtyB = "";
				String ysqtyC = "";
				String ysqtyD = "";
				
				// The four quantity strings come from c_ex20 to c_ex23, positions 34 to 37, each a
				// comma-separated list with one quantity per colour.
				String qtyA = al_Tmp2.get(34) == null ? "" : al_Tmp2.get(34).toString().trim();
				String qtyB = al_Tmp2.get(35) == null ? "" : al_Tmp2.get(35).toString().trim();
				String qtyC = al_Tmp2.get(36) == null ? "" : al_Tmp2.get(36).toString().trim();
				String qtyD = al_Tmp2.get(37) == null ? "" : al_Tmp2.get(37).toString().trim();
				
				// A single trailing comma is removed: "10,5," becomes "10,5".
				if(!(qtyA.lastIndexOf(",") == -1)){
			    	if(qtyA.lastIndexOf(",") == (qtyA.length()-1))
			    	{
			    		qtyA = qtyA.substring(0,qtyA.lastIndexOf(","));
			    	}
			    }
			    if(!(qtyB.lastIndexOf(",") == -1)){
			    	if(qtyB.lastIndexOf(",") == (qtyB.length()-1))
			    	{
			    		qtyB = qtyB.substring(0,qtyB.lastIndexOf(","));
			    	}
			    }
			    if(!(qtyC.lastIndexOf(",") == -1)){
			    	if(qtyC.lastIndexOf(",") == (qtyC.length()-1))
			    	{
			    		qtyC = qtyC.substring(0,qtyC.lastIndexOf(","));
			    	}
			    }
			    if(!(qtyD.lastIndexOf(",") == -1)){
			    	if(qtyD.lastIndexOf(",") == (qtyD.length()-1))
			    	{
			    		qtyD = qtyD.substring(0,qtyD.lastIndexOf(","));
			    	}
			    }
			    
				// The colour field holds entries separated by ";", with the colour name before the
				// first ",". Example: "red,1;blue,2" gives colours "red,blue".
				String c_value = al_Tmp2.get(31) == null ? "" : al_Tmp2.get(31).toString().trim();
				if(!c_value.trim().equals(""))
				{
					// An entry without a comma is taken whole as the colour name.
					String[] ysid = c_value.split(";");
					for(int k = 0; k < ysid.length; k++)
					{
						if(ysid[k].indexOf(",") != -1)
						{
							color += ysid[k].substring(0,ysid[k].indexOf(","))+",";
						}
						else
						{
							color += ysid[k]+",";
						}
					}
					// The trailing comma is removed from the colour list.
					if(color.lastIndexOf(",") != -1)
					{
						color = color.substring(0, color.lastIndexOf(","));
					}
				}
				// Without colours, all four pair strings stay empty.
				if(!color.equals(""))
				{
					String[] colors = color.split(",");
					String[] qtysA = qtyA.split(",");
					String[] qtysB = qtyB.split(",");
					String[] qtysC = qtyC.split(",");
					String[] qtysD = qtyD.split(",");
					try {
						colors = color.split(",");
						qtysA = qtyA.split(",");
						qtysB = qtyB.split(",");
						qtysC = qtyC.split(",");
						qtysD = qtyD.split(",");
						
						// Each quantity is paired with the colour at the same index, and an empty
						// quantity becomes 0. Example: colours red,blue with quantities "10,5"
						// give "red:10,blue:5". More quantities than colours cause an index error,
						// which the catch prints, keeping the pairs built so far.
						for(int j = 0; j < qtysA.length; j++)
						{
							if(!(colors[j] == null || qtysA[j] == null || qtysA[j].equals("")))
								ysqtyA += colors[j]+":"+qtysA[j]+",";
							else
								ysqtyA += colors[j]+":0,";
						}
						for(int j = 0; j < qtysB.length; j++)
						{
							if(!(colors[j] == null || qtysB[j] == null || qtysB[j].equals("")))
								ysqtyB += colors[j]+":"+qtysB[j]+",";
							else
								ysqtyB += colors[j]+":0,";
						}
						for(int j = 0; j < qtysC.length; j++)
						{
							if(!(colors[j] == null || qtysC[j] == null || qtysC[j].equals("")))
								ysqtyC += colors[j]+":"+qtysC[j]+",";
							else
								ysqtyC += colors[j]+":0,";
						}
						for(int j = 0; j < qtysD.length; j++)
						{
							if(!(colors[j] == null || qtysD[j] == null || qtysD[j].equals("")))
								ysqtyD += colors[j]+":"+qtysD[j]+",";
							else
								ysqtyD += colors[j]+":0,";
						}
						// The trailing comma of each pair string is removed.
						if(ysqtyA.lastIndexOf(",") == (ysqtyA.length()-1))
							ysqtyA = ysqtyA.substring(0, ysqtyA.lastIndexOf(","));
						if(ysqtyB.lastIndexOf(",") == (ysqtyB.length()-1))
							ysqtyB = ysqtyB.substring(0, ysqtyB.lastIndexOf(","));
						if(ysqtyC.lastIndexOf(",") == (ysqtyC.length()-1))
							ysqtyC = ysqtyC.substring(0, ysqtyC.lastIndexOf(","));
						if(ysqtyD.lastIndexOf(",") == (ysqtyD.length()-1))
							ysqtyD = ysqtyD.substring(0, ysqtyD.lastIndexOf(","));
					} catch (Exception ex1) {
						System.out.println("SaleConSesBean-->getPrintDatatd-->对蓝星颜色数量特殊格式的处理错误："+ex1);
					}
				}
				al.add(ysqtyA);
				al.add(ysqtyB);
				al.add(ysqtyC);
				al.add(ysqtyD);
				
				
				/*********************************/
				al.add(al_Tmp2.get(custOpenArr.length+52));//splnum 
				al.add(al_Tmp2.get(custOpenArr.length+53));//splnam
				//打印模板的变量
				al.add(al_Tmp2.get(custOpenArr.length+54));//cursys_otherprice
				al.add(al_Tmp2.get(custOpenArr.length+55));//cursys_amt
				al.add(al_Tmp2.get(custOpenArr.length+56));//l_w_hs
				al.add(al_Tmp2.get(custOpenArr.length+57));//pcs_unit
				al.add(al_Tmp2.get(custOpenArr.length+58));//cubageCBM 
				al.add(al_Tmp2.get(custOpenArr.length+59));//grossweight_kgs
				al.add(al_Tmp2.get(custOpenArr.length+60));//netweight_kgs
				al.add(al_Tmp2.get(custOpenArr.length+61));//goonum_gooname
				al.add(al_Tmp2.get(custOpenArr.length+62));//goonum_gooengname
				al.add(al_Tmp2.get(custOpenArr.length+63));//goonum_standard
				al.add(al_Tmp2.get(custOpenArr.length+64));//gooname_standard
				al.add(al_Tmp2.get(custOpenArr.length+65));//gooengname_standard
				al.add(al_Tmp2.get(custOpenArr.length+66));//otherqty_unit
				al.add(al_Tmp2.get(custOpenArr.length+67));//packsize_packunit
				
				// Tax rates, the non-refundable tax amount and the flag whose null is turned into
				// 'N' follow.
				al.add(al_Tmp2.get(custOpenArr.length+68));//c_vataxrate
				al.add(al_Tmp2.get(custOpenArr.length+69));//c_untreadtaxrate
				al.add(al_Tmp2.get(custOpenArr.length+70));//c_untreadtaxamt
				al.add(al_Tmp2.get(custOpenArr.length+71));//c_songooflg

				// The goods supplier name comes from the supplier goods table and is null when no
				// entry matches.
				al.add(al_Tmp2.get(custOpenArr.length+72));//c_gesnam 
				al.add(al_Tmp2.get(custOpenArr.length+73));//c_packmode
				al.add(al_Tmp2.get(custOpenArr.length+74));//c_clsnum
				al.add(al_Tmp2.get(custOpenArr.length+75));//c_clsnam

				arraylist.add(al);
				count++;
			}
			// The column names list the extras after ex27, in the same order as the values.
			strcolumns = "contractnum,goonum,gesgoonum,ciqgoonum,gooname,gooengname,"
				+ "standard,unit,price,packsize,packunit,pcs,"
				+ "qty,sendqty,amt,packing,quality,mark,remark,ex1,ex2,"
				+ "ex3,ex4,ex5,ex6,onqty,instockqty,otherunit,otherqty,seqno,otherprice,color,cubaged,ex13,ex20,ex21,ex22,ex23,ex26,ex27,"+A0309_CUST_OPENVALUES
				+ "costprice,costamt,ex10,ex11,Cpic,"
				+ "estandard,epackmode,perGW,perNW,goodes,"
				+ "egoodes,packqty,ysqtyA,ysqtyB,ysqtyC,ysqtyD,"
				+ "splnum,splnam"
				+ ",cursys_otherprice,cursys_amt,l_w_hs,pcs_unit,cubageCBM,grossweight_kgs,netweight_kgs,"
				+ "goonum_gooname,goonum_gooengname,goonum_standard,gooname_standard,gooengname_standard,otherqty_unit,packsize_packunit"
				+",vataxrate,untreadtaxrate,untreadtaxamt,songooflg"
				+",gesnam,packmode,clsnum,clsnam"; 
			
			// The map carries the rows, their count and the column names the print template reads.
			hm.put("Record", arraylist);
			hm.put("allCount", String.valueOf(count));
			hm.put("columns", strcolumns);
			return hm;

		} catch (Exception ex) {
			System.out.println("strSql=" + strSql);
			log.writeLog("ERROR", "", "", "Import", "getPrintDatatd", ex
					.getMessage());
			String error = ExceptionHandle.exceptionHandle(
					3, ex.getMessage());
			throw new javax.ejb.EJBException(error);
		} finally {
			try {
				dbManipulation.disConnect();
			} catch (Exception ex) {
			}
		}
	}



	
	/* 编辑货物信息 */
	 public void uptContractDNew(String tenantID, String modNum ,String contractnum, Vector vector, String gesnum, String clsnum) throws EJBException {
	        // Syncs a contract's detail rows with the submitted list. It deletes rows whose
	        // sequence numbers were not submitted, updates rows that already exist, inserts new
	        // ones, and copies pictures as addContractDNew does. A null or empty list deletes
	        // every detail row of the contract. Errors print the SQL, are logged under
	        // SaleConSesBean and are rethrown as EJBException.
	        DBManipulation1 dbManipulation = null;
	        String goonum = "";
	        String ysqty = "";
	        String strSql = "";
	        String c_colnum = "";
	        String cloTxt = "";
	        String strCol = "";
	        String updSql = "";
	        ArrayList al_T = new ArrayList();
	        ArrayList al_Tmp = new ArrayList();
	        ArrayList al_TmpSel = new ArrayList();
	        try {
	            // The tenant is normalized before the connection opens, so a null tenant reaches
	            // DBManipulation1 as empty.
	            if(tenantID==null){
	            	tenantID = "";
	            }
	            dbManipulation = new DBManipulation1("usr",tenantID);
	            // The column settings are filtered by category, as on the edit page that produced
	            // the rows.
	            ArrayList arraylist = modSes.getColPrpViaModNum(tenantID, modNum, "c_qryord", "", "",clsnum);
	            for(int i=0;i<arraylist.size();i++){
	            	String colnum = (((ArrayList)arraylist.get(i)).get(12)==null?"":((ArrayList)arraylist.get(i)).get(12).toString().trim());
	            	if(colnum.equals("c_quotnum")){
	            		continue;
	            	}
	            	c_colnum = c_colnum+(((ArrayList)arraylist.get(i)).get(12)==null?"":((ArrayList)arraylist.get(i)).get(12).toString().trim()+",");
	            	
	            }
	            // c_quotnum is left out of the insert column list, and c_seqno comes last.
	            c_colnum = c_colnum+"c_seqno";
	            if(contractnum==null){
	            	contractnum = "";
	            }
	            contractnum = contractnum.trim();
	            // The number is passed through Utils.specialChar for SQL; picture paths use the
	            // plain number.
	            String contractnumSql = Utils.specialChar(contractnum);
	            String seqNos = "";
	            // Element 0 of each submitted row is its sequence number.
	            if(vector!=null && vector.size()>0){
	            	for(int i = 0;i<vector.size();i++){	            		
	            		al_T = (ArrayList)(vector.get(i));
	            		String inorseqno = (String)al_T.get(0);
	            		// Each sequence number is followed by "','". Example: 1 and 2 give
	            		// "1','2','".
	            		seqNos = seqNos + Utils.specialChar(inorseqno.toString())+"','";
	            	}
	            	// Cutting at one before the last comma drops the final "','": "1','2','"
	            	// becomes "1','2", which the SQL wraps as ('1','2').
	            	seqNos = seqNos.substring(0, seqNos.lastIndexOf(",")-1);
	            	// Rows of this contract whose sequence numbers were not submitted are deleted
	            	// before any update or insert.
	            	strSql = "delete DBA.tbt_importd where c_contractnum='"+contractnumSql+"' and c_seqno not in ('"+seqNos+"')";
	            	dbManipulation.execUpdate(strSql);
	              for(int i = 0;i<vector.size();i++){
	            	String inseqno = "";
		            updSql = "";
	            	cloTxt = "";
	            	String pic = "";
	            	String pic_path = "";
	            	String quotnum = "";
	              	al_Tmp = (ArrayList) vector.get(i);
	              	String inorseqno = (String)al_Tmp.get(0);
	              	// A null sequence number stays null and is written as the text null.
	              	String seqnoSql = inorseqno==null?null:Utils.specialChar(inorseqno);
		              // One pass builds both the insert value list and the update assignments,
		              // using element j+2 for configured column j.
		              for(int j=0; j<arraylist.size();j++){
							strCol = (((ArrayList)arraylist.get(j)).get(12)==null?"":((ArrayList)arraylist.get(j)).get(12).toString().trim());
							if(strCol.equals("c_packsize")||strCol.equals("c_pcs")||strCol.equals("c_qty")||strCol.equals("c_otherqty")||strCol.equals("c_ex2")
									||strCol.equals("c_ex3")||strCol.equals("c_ex4")||strCol.equals("c_ex5")||strCol.equals("c_costprice")||strCol.equals("c_costamt")){
		            			// The numeric columns get "0" for a null value, as on insert.
		            			cloTxt = cloTxt + (al_Tmp.get(j+2)==null?"0":Utils.specialChar(al_Tmp.get(j+2).toString().trim()))+"','";
		            			updSql = updSql +strCol+"='"+(al_Tmp.get(j+2)==null?"0":Utils.specialChar(al_Tmp.get(j+2).toString().trim()))+"',";
		            		}
		            		else if(strCol.equals("c_goonum")){
		            			goonum = al_Tmp.get(j+2)==null?"":Utils.specialChar(al_Tmp.get(j+2).toString().trim());
			            		cloTxt = cloTxt + goonum+"','";
			            		updSql = updSql +strCol+"='"+goonum+"',";
			            	}	
		            		else if(strCol.equals("c_color")){
		            			ysqty = al_Tmp.get(j+2)==null?"":Utils.specialChar(al_Tmp.get(j+2).toString().trim());
			            		cloTxt = cloTxt + ysqty+"','";
			            		updSql = updSql +strCol+"='"+ysqty+"',";
			            	}	
		            		else if(strCol.equals("c_pic")){
		            			// The picture name and its source code are the last two elements
		            			// of the row.
		            			pic = al_Tmp.get(al_Tmp.size()-2)==null?"":al_Tmp.get(al_Tmp.size()-2).toString().trim();
			            		pic_path = al_Tmp.get(al_Tmp.size()-1)==null?"":Utils.specialChar(al_Tmp.get(al_Tmp.size()-1).toString().trim());
		            			cloTxt = cloTxt + Utils.specialChar(pic)+"','";
			            		updSql = updSql +strCol+"='"+Utils.specialChar(pic)+"',";
			            	}	
		            		else if(strCol.equals("c_shipdate")){
		            			String temp = al_Tmp.get(j+2)==null?"":Utils.specialChar(al_Tmp.get(j+2).toString().trim());
		            			if(temp.equals("")){
		            				updSql = updSql +strCol+"= '1900-01-01',";
		            				cloTxt = cloTxt + "1900-01-01"+"','";
		            			}
		            			else{
			            			updSql = updSql +strCol+"='"+(al_Tmp.get(j+2)==null?"":Utils.specialChar(al_Tmp.get(j+2).toString().trim()))+"',";
			            			cloTxt = cloTxt + (al_Tmp.get(j+2)==null?"":Utils.specialChar(al_Tmp.get(j+2).toString().trim()))+"','";
		            			}
			            		
			            	}	
		            		else{
								cloTxt = cloTxt + (al_Tmp.get(j+2)==null?"":Utils.specialChar(al_Tmp.get(j+2).toString().trim()))+"','";
								updSql = updSql +strCol+"='"+(al_Tmp.get(j+2)==null?"":Utils.specialChar(al_Tmp.get(j+2).toString().trim()))+"',";
								
		            		}
		        		}//end for
			            // The sequence number closes the insert value list, matching c_seqno at
			            // the end of the column list.
			            cloTxt = cloTxt +seqnoSql;
			            // Removes the trailing comma. Example: "c_goonum='G1',c_qty='5'," becomes
			            // "c_goonum='G1',c_qty='5'".
			            updSql = updSql.substring(0, updSql.lastIndexOf(","));
			            // Existence is checked per row by contract and sequence number, and
			            // decides between update and insert.
			            strSql = "select 1 from tbt_importd where c_contractnum = '"+contractnumSql+"' and c_seqno = '"+seqnoSql+"'";
			            al_TmpSel = new ArrayList();
			            al_TmpSel = dbManipulation.execSQL(strSql, 1);
			            // Existing rows are updated in place and keep columns that are not in the
			            // settings.
			            if(al_TmpSel.size()>0){
			            	strSql = "update tbt_importd set "+updSql+" where c_contractnum = '"+contractnumSql+"' and c_seqno = '"+seqnoSql+"'";
			            	dbManipulation.execUpdate(strSql);
			            }
			            else{
			            	// New rows are inserted with the configured columns and the sequence
			            	// number.
			            	strSql = "insert into tbt_importd (c_contractnum,"+c_colnum+") values('"+contractnumSql+"','"+cloTxt+"')";
			            	dbManipulation.execUpdate(strSql);
			            }

			            // copy the picture from its source folder into the import folder
			            if(!pic.equals("")){
			            	// "Q" copies from the quotation folder, and only when the source and
			            	// target paths resolve inside their base folders and the source
			            	// exists.
			            	if(pic_path.equals("Q")){
				            	String syspath = optSesEJB.getOptVal(tenantID,"DOCINFFILSYSDFTPTH");
								File ftemp = new File(syspath+"/Quote/Quotation/"+quotnum+"/"+goonum+"/"+pic);
								File importBase = new File(syspath + "/Import");
								if(isWithin(new File(syspath + "/Quote/Quotation"), ftemp) && isWithin(importBase, new File(syspath+"/Import/"+contractnum+"/"+goonum)) && isWithin(importBase, new File(syspath+"/Import/"+contractnum+"/"+goonum+"/"+pic)) && ftemp.exists()){
									FileInputStream inputtextfile = new  FileInputStream(syspath+"/Quote/Quotation/"+quotnum+"/"+goonum+"/"+pic);
									int len = inputtextfile.available();
									byte[] buffer = new byte[len];  
	    							inputtextfile.read(buffer);  
	    							inputtextfile.close();
	    							
	    							File files = new File(syspath+"/Import/"+contractnum+"/"+goonum);
	    							if(!files.exists()){
	    								files.mkdirs();
	    							}
	    							File files1 = new File(syspath+"/Import/"+contractnum+"/"+goonum+"/"+pic);		    						
	    							FileOutputStream fileout = new FileOutputStream(files1);
	    							fileout.write(buffer);
	    							fileout.close();
								}
			            	}
			            	else if(pic_path.equals("Ges")){
				            	// "Ges" copies from the goods image folder under the supplier
				            	// number, with the same path checks.
				            	String syspath = optSesEJB.getOptVal(tenantID,"DOCINFFILSYSDFTPTH");
				            	if(gesnum==null){
				            		gesnum = "";
				            	}
				            	else{
				            		gesnum = gesnum.trim();
				            	}
								File ftemp = new File(syspath+"/goocodimg/"+goonum+"/"+gesnum+"/"+pic);
								File importBase = new File(syspath + "/Import");
								if(isWithin(new File(syspath + "/goocodimg"), ftemp) && isWithin(importBase, new File(syspath+"/Import/"+contractnum+"/"+goonum)) && isWithin(importBase, new File(syspath+"/Import/"+contractnum+"/"+goonum+"/"+pic)) && ftemp.exists()){
									FileInputStream inputtextfile = new  FileInputStream(syspath+"/goocodimg/"+goonum+"/"+gesnum+"/"+pic);
									int len = inputtextfile.available();
									byte[] buffer = new byte[len];  
	    							inputtextfile.read(buffer);  
	    							inputtextfile.close();
	    							
	    							File files = new File(syspath+"/Import/"+contractnum+"/"+goonum);
	    							if(!files.exists()){
	    								files.mkdirs();
	    							}
	    							File files1 = new File(syspath+"/Import/"+contractnum+"/"+goonum+"/"+pic);		    						
	    							FileOutputStream fileout = new FileOutputStream(files1);
	    							fileout.write(buffer);
	    							fileout.close();
								}
			            	}
			            }
	            	}// end for		  
	            }//end if 
	            else{
	            	// An empty submission removes every detail row of the contract.
	            	strSql = "delete tbt_importd where c_contractnum='"+contractnumSql+"'";
	            	dbManipulation.execUpdate(strSql);
	            }
	        }//end try
	        catch(Exception ex) {
	        	System.out.println("SaleConSesBean-->uptContractDNew-->strSql="+strSql);
	            // Formatted with codset.ExceptionHandle and logged under the label SaleConSesBean.
	            String str = codset.ExceptionHandle.exceptionHandle(3, ex.getMessage());
	            log.writeLog("ERROR", "", "", "SaleConSesBean", "uptContractDNew", ex.getMessage());
	            throw new EJBException(str);
	        } finally {
	            try {
	                if (dbManipulation != null) {
	                    dbManipulation.disConnect();
	                }
	            } catch(Exception exxx) {}
	        }
	    }

	 // 货物是否存在贷款
	 public String getexistCredit(String strcontractnum) {
		    // Returns the first credit number whose credit is not voided (status not '0') and
		    // whose details refer to this contract. It returns "Y" when that number is null and
		    // "N" when no credit refers to the contract. Errors are logged and rethrown as
		    // EJBException.
		    DBManipulation1 dbManipulation = null;
		    ArrayList al_Tmp = new ArrayList();
		    ArrayList al_Tmp2 = new ArrayList();
		    String strexistM="N";
		    String strSql = "";
		    try {
		        dbManipulation = new DBManipulation1("usr");
		        if(strcontractnum==null){
		        	strcontractnum = "";
		        }
		        else{
		        	strcontractnum = strcontractnum.trim();
		        }
		        // The credit header and detail tables are joined on c_creditnum, and the contract
		        // is matched in the details.
		        strSql = "select ch.c_creditnum from tbt_credith as ch,tbt_creditd as cd where cd.c_contractnum='"+Utils.specialChar(strcontractnum)+"'"+
		        		" and ch.c_status!='0' and ch.c_creditnum=cd.c_creditnum";	            
		        	al_Tmp = dbManipulation.execSQL(strSql, 1);   
		        	Iterator it = al_Tmp.iterator();
		            // Only the first matching row is used. When several credits refer to the
		            // contract, which one comes first is not fixed by the query.
		            if(it.hasNext() ){
		            	al_Tmp2 =(ArrayList)it.next();
		                // Because a null number becomes "Y", a caller can still tell a credit
		                // exists when it has no number.
		                if(al_Tmp2.get(0) == null)
		                    strexistM="Y";
		                else
		                	strexistM=al_Tmp2.get(0).toString().trim();
		                
		               
		            }
		        	else
		        		strexistM="N";    
		    } 
		    catch(Exception ex) {
		    	 log.writeLog("ERROR", "", "", "Import", "getexistMbyC()", ex.getMessage());
		         String str = ExceptionHandle.exceptionHandle(3, ex.getMessage());
		         throw new EJBException(str);
		    } 
		    finally {
		        try {
		            dbManipulation.disConnect();
		        }
		        catch(Exception exxx) {}
		    }
		    return strexistM ;
		}







    /**
     * 获取记录统计
     */
    public String[] getRecordCount(
        String usr_id,
        String stfnam,
        String splnum,
        String contractnum,
        String opernum,
        String goonum,
        String bdate,
        String edate,
        String helpmark,
        String ex1) throws EJBException {

        // Counts the contracts visible to a user for a status summary. Element 0 is the total;
        // elements 1 to 7 count c_status '0' to '6'. Visibility follows the same rules as the list
        // page, and the supplier and contract number filters match any part of the text. Errors
        // are logged and rethrown as EJBException.
        DBManipulation1 dbManipulation = null;

        ArrayList al_Tmp = new ArrayList();
        ArrayList al_Tmp2 = new ArrayList();

        String strwhere = "";
        // Eight entries, all "0" until filled: one total and seven status counts.
        String   status[]= {"0","0","0","0","0","0","0","0"};
        String strSql = "";

        int count = 0;
        int i=0;
        String stfnumS="''";

        // A missing supplier filter becomes "%%", which matches every name. The splnum argument is
        // matched against the supplier name column.
        if (splnum == null || splnum.equals(""))
            splnum = "%%";
        // Quotes are doubled in every filter value placed in the SQL; null values stay null.
        splnum = escapeLiteral(splnum);
        contractnum = escapeLiteral(contractnum);
        // The default window runs from 365 days back to 90 days ahead, replacing any end date
        // given, as on the list page.
        if (bdate == null || bdate.trim().equals("")) { // as the list: today-365 to today+90
            SimpleDateFormat ff = new SimpleDateFormat("yyyy-MM-dd");
            edate = ff.format(new Date(System.currentTimeMillis() + 3600L * 24 * 90 * 1000));
            bdate = ff.format(new Date(System.currentTimeMillis() - 3600L * 24 * 365 * 1000));
        }
        bdate = escapeLiteral(bdate);
        edate = escapeLiteral(edate);
        goonum = escapeLiteral(goonum);
        ex1 = escapeLiteral(ex1);
        String usrIdLiteral = escapeLiteral(usr_id);

        try {

            dbManipulation = new DBManipulation1("usr");

            String stfnum="";
            String purflag="";

            // The active-user list is read with an empty tenant and gives the user's staff number
            // at offset 2.
            List usrLst1 = new ArrayList(usrPrmSesEJB.getUsrLstActive(""));
            if(!"".equals(usr_id)){
                for(int i1 = 0;i1<usrLst1.size();i1 += 4){
                    if(((String)usrLst1.get(i1+0)).equals(usr_id)){
                        stfnum = ((String)usrLst1.get(i1+2)).trim();
                        break;
                    }
                }
            }
            //取得模块关联人员
            purflag = "N";
            // watalltrk members see all contracts, like the list page's flag.
            Vector v = (Vector) usrPrmSesEJB.getSubPrmGrpOrUsrDtl("", "watalltrk", new Character('U'));
            for (int h = 0; h < v.size(); h++) {
                if (v.get(h).toString().trim().equals(usr_id)) {
                    purflag ="Y";
                }
            }
            //取出是否可以查看全部此管理界面数据
            Vector vectorModprm = usrPrmSesEJB.getModprm(usr_id, "Import", tenantID);
            String isDsp = "";//是否等于T,可以查看全部，N，只是看自己的
            String isDspdpt = "";
            // The same permission positions as on the list page: 5 is display all and 2 is
            // department display.
            if(vectorModprm.size()>0 && vectorModprm != null)
            {
                isDsp = vectorModprm.get(5).toString();
                if(isDsp == null){
                    isDsp ="";
                }
                isDspdpt = vectorModprm.get(2).toString();
                if(isDspdpt == null){
                    isDspdpt ="";
                }
            }
            // PURADMINMODE is read with an empty tenant. Under "M" the stfnam argument finds the
            // managed departments.
            String dptadminfalg = optSesEJB.getOptVal("","PURADMINMODE");
            if(dptadminfalg==null){
                dptadminfalg = "";
            }
            HashMap hmDptcod = new HashMap();
            ArrayList alDptcod = new ArrayList();
            String dptcod = "";
            // A missing "Record" key leaves alDptcod null, which the size checks below rely on not
            // happening.
            if(dptadminfalg.equals("M")){
                hmDptcod = entUsrSes.getDptmanager("",stfnam);
                alDptcod = (ArrayList)hmDptcod.get("Record");
            }
            // The follow-up person is matched by staff number with its quotes doubled.
            String stfnumLiteral = escapeLiteral(stfnum);
            // With watalltrk or display-all, only the supplier, contract number and date filters
            // apply.
            if ("Y".equals(purflag) || isDsp.equals("T")) {
                strwhere = "lower(isnull(sh.c_splnam,'')) like lower('%" + splnum + "%')" + " and sh.c_contractnum like '%" + contractnum + "%' " +  " and (sh.c_subdate between '" + bdate + "' and '" + edate + "'" + " or sh.c_subdate = '1900-01-01') " ;
            }else{
                // Mode "T" limits the count to contracts the user sells or follows.
                if("T".equals(dptadminfalg)){
                    strwhere = "lower(isnull(sh.c_splnam,'')) like lower('%" + splnum + "%')" + " and sh.c_contractnum like '%" + contractnum + "%'" +  " and (sh.c_stfnum='"+usrIdLiteral+"' or sh.c_followman='"+stfnumLiteral+"') and (sh.c_subdate between '" + bdate + "'"+ " and '" + edate + "'" + " or sh.c_subdate = '1900-01-01')";
                }else if("M".equals(dptadminfalg) && alDptcod.size()==0 && !isDspdpt.equals("T")){
                    //负责界面部门管理员查看数据,没有负责部门，查看自己数据
                    strwhere = "lower(isnull(sh.c_splnam,'')) like lower('%" + splnum + "%')" + " and sh.c_contractnum like '%" + contractnum + "%'" +  " and (sh.c_stfnum='"+usrIdLiteral+"' or sh.c_followman='"+stfnumLiteral+"') and (sh.c_subdate between '" + bdate + "'"+ " and '" + edate + "'" + " or sh.c_subdate = '1900-01-01')";
                }else if(("M".equals(dptadminfalg) &&alDptcod.size()>0) || ("M".equals(dptadminfalg) &&isDspdpt.equals("T"))){
                    //负责界面部门管理员查看数据,有负责部门，查看负责部门数据，只有“部门管理员对该界面负责”可以查看
                    //将所有当前部门人全部赋给
                    for(i=0;i<alDptcod.size();i++){
                        // The staff codes of each managed department are added to the IN list, as
                        // on the list page.
                        if(entUsrSes.getStfcode(((ArrayList)alDptcod.get(i)).get(0).toString().trim(),usrLst1)!=null&&!entUsrSes.getStfcode(((ArrayList)alDptcod.get(i)).get(0).toString().trim(),usrLst1).equals("")){
                            stfnumS += "," + entUsrSes.getStfcode(((ArrayList)alDptcod.get(i)).get(0).toString().trim(),usrLst1);
                        }
                    }
                    // Without department display, the user is added when their ID is not already
                    // in the list.
                    int nI = stfnumS.indexOf(usr_id);
                    if (!isDspdpt.equals("T") && nI == -1){
                        stfnumS +=","+"'"+usrIdLiteral+"'";
                    }
                    // With department display, the department of the opernum argument is added
                    // too.
                    if(isDspdpt.equals("T")){
                        Vector vectorDptcod =null;
                        if(dptadminfalg.equals("M")){
                            vectorDptcod = (Vector) entUsrSes.getDptNumAndNamViaStfNum("",opernum);
                            if(vectorDptcod != null && vectorDptcod.size()>0){
                                dptcod = (String) vectorDptcod.get(0);
                            }
                            if(dptcod ==null){
                                dptcod = "";
                            }
                        }
                        if("M".equals(dptadminfalg) && !dptcod.equals("") && !entUsrSes.getStfcode(dptcod,usrLst1).trim().equals("")){
                            stfnumS += "," + entUsrSes.getStfcode(dptcod,usrLst1);
                        }
                    }
                    strwhere = "lower(isnull(sh.c_splnam,'')) like lower('%" + splnum + "%')" + " and sh.c_contractnum like '%" + contractnum + "%'" +  " and (sh.c_stfnum in ("+stfnumS+")  or sh.c_followman='"+stfnumLiteral+"')  and (sh.c_subdate between '" + bdate + "'"+ " and '" + edate + "'" + " or sh.c_subdate = '1900-01-01')";

                }
            }

            // Any other mode leaves strwhere empty, so the plain filters are used without an owner
            // condition.
            if (strwhere.equals("")) {
                strwhere = "lower(isnull(sh.c_splnam,'')) like lower('%" + splnum + "%')" + " and sh.c_contractnum like '%" + contractnum + "%' " +  " and (sh.c_subdate between '" + bdate + "' and '" + edate + "'" + " or sh.c_subdate = '1900-01-01') " ;
            }
            // The quick search covers header fields only; the list page also searches goods names.
            helpmark = Utils.specialReal(helpmark);
            helpmark = Utils.specialChar(helpmark);
            helpmark = Utils.pasteStr(helpmark);
            String strHelpMark = "";
            if ( helpmark.equals(""))
            {
                strHelpMark="";
            }
            else
            {
                // The search text must appear in one of the listed header fields, ignoring case.
                strHelpMark=  " and (lower(isnull(sh.c_contractnum,'')) like lower('%"+ Utils.specCharInSQL(helpmark ) + "%')" +
                              " or lower(sh.c_splnam) like lower('%"+ Utils.specCharInSQL(helpmark ) + "%') " +
                              " or lower(sh.c_stfnam) like lower('%"+ Utils.specCharInSQL(helpmark) + "%') " +
                              " or lower(isnull(sh.c_amt,'')) like lower('%"+ Utils.specCharInSQL(helpmark) + "%') " +
                              " or lower(isnull(sh.c_remark,'')) like lower('%"+ Utils.specCharInSQL(helpmark ) + "%') " +
                              " or lower(isnull(sh.c_cursys,'')) like lower('%"+ Utils.specCharInSQL(helpmark) + "%') ) ";
            }
            // strwhere holds a visibility filter by now, so the search terms follow it.
            if (!strwhere.equals(""))
                strwhere += strHelpMark;

            // Goods number and HS code filters refer to detail columns through the alias sd.
            if (goonum != null && !goonum.equals("") ) {
                strwhere += " and sd.c_goonum = '" + goonum + "'";
            }
            if (ex1 != null && !ex1.equals("") ) {
                strwhere += " and sd.c_ciqgoonum = '" + ex1 + "'";
            }
            // The detail join is added only when the where text mentions a detail column. Counting
            // distinct contract numbers keeps a contract with several matching lines from being
            // counted more than once.
            if(strwhere.indexOf("c_goonum")==-1 && strwhere.indexOf("c_ciqgoonum")==-1){
               strSql = "SELECT count(distinct sh.c_contractnum) FROM DBA.tbt_Importh as sh  where  " + strwhere ;
            }
            else{
               strSql = "SELECT count(distinct sh.c_contractnum) FROM DBA.tbt_importh as sh,DBA.tbt_importd as sd  where sh.c_contractnum = sd.c_contractnum and " + strwhere ;
            }


            // The first count, without a status filter, goes into element 0.
            al_Tmp = dbManipulation.execSQL(strSql,1);
            Iterator it = al_Tmp.iterator();

            if (it.hasNext()) {
                al_Tmp2 = (ArrayList) it.next();

                // A null or empty count is stored as "0".
                if ((al_Tmp2.get(0) != null) && (!al_Tmp2.get(0).toString().trim().equals("")))

                    status[count] = al_Tmp2.get(0).toString().trim();

                else

                    status[count] = "0";

                count++;
            }
            // One query per status code 0 to 6, stored in order from element 1. Example: the count
            // for status '2' lands in element 3.
            for(i=0;i<7;i++){
                if(strwhere.indexOf("c_goonum")==-1 && strwhere.indexOf("c_ciqgoonum")==-1){
                   strSql = "SELECT count(distinct sh.c_contractnum) FROM DBA.tbt_Importh as sh  where  " + strwhere +
                   " and c_status='"+i +"'";
                }
                else{
                   strSql = "SELECT count(distinct sh.c_contractnum) FROM DBA.tbt_Importh as sh,DBA.tbt_Importd as sd  where sh.c_contractnum = sd.c_contractnum and " + strwhere +
                   " and c_status='"+i +"'";
                }
                // count(...) always returns one row, so each query fills the next element.
                al_Tmp = dbManipulation.execSQL(strSql,1);
                it = al_Tmp.iterator();

                if (it.hasNext()) {
                    al_Tmp2 = (ArrayList) it.next();

                    if ((al_Tmp2.get(0) != null) && (!al_Tmp2.get(0).toString().trim().equals("")))

                        status[count] = al_Tmp2.get(0).toString().trim();

                    else

                        status[count] = "0";

                    count++;
                }
            }
        } catch (Exception ex) {

            log.writeLog("ERROR", "", "", "Import", "getRecordCount()", ex.getMessage());
            String error = ExceptionHandle.exceptionHandle(3, ex.getMessage());
            throw new EJBException(error);

        } finally {

            try {

                dbManipulation.disConnect();

            } catch (Exception ex) {

                System.out.println("SaleConSesBean-->getRecordCount():关闭数据库失败");

            }

        }

        return status;

    }

    private static String escapeLiteral(String value) {
        // Doubles single quotes so a value stays one SQL string literal; null is returned as null.
        return value == null ? null : value.replace("'", "''");
    }


	// 克隆合同
	public void doCloneContract(String oldcontractnum, String newcontractnum,
			String usrid, String usrnam) throws EJBException {
		// Copies a contract under a new number. The header copy takes the new salesperson, the
		// detail rows get negated sequence numbers and zeroed delivery quantities, the status is
		// reset to '1', and picture files are copied into the new contract's folder. The database
		// statements run one after another; a failure at any point, including a file path outside
		// the Import folder, is logged and rethrown as EJBException, and rows already written
		// stay.
		DBManipulation1 dbManipulation = null;
		ArrayList al_Tmp = new ArrayList();
		ArrayList al_Tmp2 = new ArrayList();
		String goonum = "";
		String pic = "";
		String strSql = "";
		try {
			// The numbers are trimmed; doubled quotes are applied where each one is placed in the
			// SQL.
			dbManipulation = new DBManipulation1("usr");
			if (oldcontractnum == null) {
				oldcontractnum = "";
			} else {
				oldcontractnum = oldcontractnum.trim();
			}
			if (newcontractnum == null) {
				newcontractnum = "";
			} else {
				newcontractnum = newcontractnum.trim();
			}
			// 1.取值到主表

			strSql = "insert DBA.tbt_importh "
					+ "(c_contractnum,c_splnum,c_splnam,c_stfnum,c_subdate,"
					+ "c_subadd,c_shipport,c_destport,c_shipdate,"
					+ "c_priceterms,c_cursys,"
					+ "c_packterms,c_checkterms,"
					+ "c_inseterms,c_tranterms,c_payterms,c_claimterms,c_amt,"
					+ "c_status,c_remark,c_ex2,c_ex3,"
					+ "c_ex4,c_ex5,c_ex6,c_stfnam,c_compnum,c_exrate,c_rmbamt,"
					+ "c_qualityterms,c_consiterms,c_exprterms,c_customterms1,c_customterms2,c_customterms3,c_customterms4,c_customterms5,"
					+ "c_clsnum,c_goodssupply,c_delivery,c_tradecountry,c_freight,c_premium,c_othercost,c_origin,c_firstshipdate,c_lastshipdate)"
					+ "select "
					+ "'"
					+ newcontractnum.replace("'", "''")
					+ "',thh.c_splnum,thh.c_splnam,'"
					+ String.valueOf(usrid).replace("'", "''")
					+ "',thh.c_subdate,"
					+ "thh.c_subadd,thh.c_shipport,thh.c_destport,thh.c_shipdate,"
					+ "thh.c_priceterms,thh.c_cursys,"
					+ "thh.c_packterms,thh.c_checkterms,"
					+ "thh.c_inseterms,thh.c_tranterms,thh.c_payterms,thh.c_claimterms,thh.c_amt,"
					+ "thh.c_status,thh.c_remark,thh.c_ex2,thh.c_ex3,"
					+ "thh.c_ex4,thh.c_ex5,thh.c_ex6,'"
					+ String.valueOf(usrnam).replace("'", "''")
					+ "',thh.c_compnum,thh.c_exrate,thh.c_rmbamt,"
					+ "thh.c_qualityterms,thh.c_consiterms,thh.c_exprterms,thh.c_customterms1,thh.c_customterms2,thh.c_customterms3,thh.c_customterms4,thh.c_customterms5,"
					+ "thh.c_clsnum,thh.c_goodssupply,thh.c_delivery,thh.c_tradecountry,thh.c_freight,thh.c_premium,thh.c_othercost,thh.c_origin,thh.c_firstshipdate,thh.c_lastshipdate"
					+ " from DBA.tbt_importh as thh"
					+ " where thh.c_contractnum='" + oldcontractnum.replace("'", "''") + "'";
			// The new header copies the old one but takes usrid and usrnam as salesperson.
			// c_paymode, c_overrate, c_filename and c_followman are not in the column list, so the
			// clone does not carry them over.
			dbManipulation.execUpdate(strSql);
			// 2.取值到从表
			strSql = "insert DBA.tbt_importd "
					+ "(c_contractnum,c_goonum,c_gesgoonum,c_ciqgoonum,c_gooname,"
					+ "c_gooengname,c_standard,c_unit,c_price,c_packsize,"
					+ "c_packunit,c_pcs,c_qty,c_sendqty,c_amt,"
					+ "c_packing,c_quality,c_mark,c_remark,c_ex1,"
					+ "c_ex2,c_ex3,c_ex4,c_ex5,c_ex6,"
					+ "c_onqty,c_instockqty,c_otherunit,c_otherqty,c_seqno,"
					+ "c_otherprice,c_pic,c_ex31,c_ex32,c_ex33,c_ex34,c_ex35,c_ex36,c_ex37,c_ex38,c_ex39,c_ex40,c_ex10,c_ex11,c_estandard,"
					+ "c_epackmode,c_perGW,c_perNW,c_goodes,c_packqty,c_egoodes,c_vataxrate,"
					+ "c_untreadtaxrate,c_untreadtaxamt,c_songooflg,c_splnum,c_splnam,c_ex41,c_ex42,c_ex43,"
					+ "c_ex44,c_ex45,c_ex46,c_ex47,c_ex48,c_ex49,c_ex50,c_ex51,c_ex52,c_ex53,c_ex54,c_ex55,c_ex56,"
					+ "c_ex57,c_ex58,c_ex59,c_ex60,c_costprice,c_costamt,c_packmode,c_clsnum,c_clsnam,c_shipdate)"
					+ "select "
					+ "'"
					+ newcontractnum.replace("'", "''")
					+ "',tdd.c_goonum,tdd.c_gesgoonum,tdd.c_ciqgoonum,tdd.c_gooname,"
					+ "tdd.c_gooengname,tdd.c_standard,tdd.c_unit,tdd.c_price,tdd.c_packsize,"
					+ "tdd.c_packunit,tdd.c_pcs,tdd.c_qty,tdd.c_sendqty,tdd.c_amt,"
					+ "tdd.c_packing,tdd.c_quality,tdd.c_mark,tdd.c_remark,tdd.c_ex1,"
					+ "tdd.c_ex2,tdd.c_ex3,tdd.c_ex4,tdd.c_ex5,tdd.c_ex6,"
					+ "tdd.c_onqty,tdd.c_instockqty,tdd.c_otherunit,tdd.c_otherqty,-tdd.c_seqno,"
					+ "tdd.c_otherprice,tdd.c_pic,tdd.c_ex31,tdd.c_ex32,tdd.c_ex33,tdd.c_ex34,tdd.c_ex35,tdd.c_ex36,tdd.c_ex37,tdd.c_ex38,tdd.c_ex39,tdd.c_ex40"
					+ ",tdd.c_ex10,tdd.c_ex11,tdd.c_estandard,tdd.c_epackmode,"
					+ "tdd.c_perGW,tdd.c_perNW,tdd.c_goodes,tdd.c_packqty,tdd.c_egoodes,tdd.c_vataxrate,"
					+ "tdd.c_untreadtaxrate,tdd.c_untreadtaxamt,tdd.c_songooflg,tdd.c_splnum,tdd.c_splnam,tdd.c_ex41,tdd.c_ex42,tdd.c_ex43,"
					+ "tdd.c_ex44,tdd.c_ex45,tdd.c_ex46,tdd.c_ex47,tdd.c_ex48,tdd.c_ex49,tdd.c_ex50,tdd.c_ex51,tdd.c_ex52,tdd.c_ex53,tdd.c_ex54,tdd.c_ex55,tdd.c_ex56,"
					+ "tdd.c_ex57,tdd.c_ex58,tdd.c_ex59,tdd.c_ex60,tdd.c_costprice,tdd.c_costamt,tdd.c_packmode,c_clsnum,c_clsnam,c_shipdate"
					+ " from DBA.tbt_importd as tdd"
					+ " where tdd.c_contractnum='" + oldcontractnum.replace("'", "''") + "'";

			dbManipulation.execUpdate(strSql);

			// Update the contract
			strSql = "update DBA.tbt_importh set "
					+ "c_status='1' " + "where c_contractnum='"
					+ newcontractnum.replace("'", "''") + "'";

			// The copied status is replaced by '1', so the clone starts again as an entered
			// contract, outside approval.
			dbManipulation.execUpdate(strSql);

			// The delivered, received and sent quantities start at 0 on the clone.
			strSql = "update DBA.tbt_importd set c_onqty='0',"
					+ "c_instockqty='0',c_sendqty='0'"
					+ " where c_contractnum='" + newcontractnum.replace("'", "''") + "'";

			dbManipulation.execUpdate(strSql);

			// Pictures are found through the old contract's details, one goods number and file
			// name per row.
			strSql = " select c_goonum,c_pic from DBA.tbt_importd where c_contractnum='"
					+ oldcontractnum.replace("'", "''") + "'";

			// Two columns per row: goods number and picture name.
			al_Tmp = dbManipulation.execSQL(strSql, 2);
			Iterator it = al_Tmp.iterator();
			while (it.hasNext()) {
				al_Tmp2 = (ArrayList) it.next();

				if (al_Tmp2.get(0) == null) {
					goonum = "";
				} else {
					goonum = al_Tmp2.get(0).toString().trim();
				}

				if (al_Tmp2.get(1) == null) {
					pic = "";
				} else {
					pic = al_Tmp2.get(1).toString().trim();
				}
				// The Import folder here comes from EntsoftPath, not from the DOCINFFILSYSDFTPTH
				// option that the other picture methods use.
				File importDir = new File(EntsoftPath + "Entsoft/enterdoc.war" + "/Import/");
				// resolveInside throws IOException when a path leaves the Import folder, which
				// ends the clone with an EJBException after the database rows are written.
				File strFile = resolveInside(importDir, oldcontractnum + "/"
						+ goonum + "/" + pic);
				// Only existing source files are copied; a missing file is skipped without error.
				if (strFile.exists()) {
					FileInputStream inputtextfile = new FileInputStream(strFile);
					byte[] buffer;
					try {
						// 读取一个二进制文件，并写入byte[] 数组
						int len = inputtextfile.available();
						buffer = new byte[len];
						inputtextfile.read(buffer);
					} finally {
						inputtextfile.close();
					}

					// 创建文件夹名称
					File files = resolveInside(importDir, newcontractnum + "/"
							+ goonum);
					// 如果文件目录不存在则创建目录
					if (!files.exists()) {
						// The goods folder of the new contract is created with any missing
						// parents.
						files.mkdirs();
					}
					// 创建复制到的文件
					File filest = resolveInside(importDir, newcontractnum + "/"
							+ goonum + "/" + pic);
					// The copy replaces any file of the same name in the new folder.
					FileOutputStream fileout = new FileOutputStream(filest);
					try {
						fileout.write(buffer);
					} finally {
						fileout.close();
					}
					inputtextfile.close();
				}

			}

		} catch (Exception ex) {

			// The last SQL is printed, even when a file step failed.
			System.out.println("strSql=" + strSql);
			log
					.writeLog("ERROR", "", "", "Import",
							"doCloneContract()", ex.getMessage());
			String error = ExceptionHandle.exceptionHandle(
					3, ex.getMessage());
			throw new EJBException(error);
		} finally {
			try {
				dbManipulation.disConnect();
			} catch (Exception e) {
			}
		}
	}

	// 解析相对路径，并确保结果位于指定目录之内
	private static File resolveInside(File base, String relative)
			throws IOException {
		// Resolves relative against base and returns it when its canonical path is base itself or
		// lies under it, and throws IOException otherwise. Example: with base /data/Import,
		// "C1/G1/a.jpg" is accepted, while "../other/a.jpg" throws.
		File target = new File(base, relative);
		// Canonical paths resolve ".." so the check applies to the folder actually reached.
		String basePath = base.getCanonicalPath();
		String targetPath = target.getCanonicalPath();
		// The separator is added so that a sibling folder such as /data/ImportOld is not accepted
		// as inside /data/Import.
		if (!targetPath.equals(basePath)
				&& !targetPath.startsWith(basePath + File.separator)) {
			throw new IOException("Path outside import folder: " + relative);
		}
		// The unresolved File is returned; callers use it for exists, mkdirs and the streams.
		return target;
	}

	// 订单执行情况检查
	public Document getStockorderUninstock(String stfcod)throws EJBException {
		// Lists import contracts whose goods are not fully received, as a dom4j document with one
		// row element per contract. A contract qualifies when its status is '2' or '6' and at
		// least one detail line has c_otherqty above c_iminqty, with nulls read as 0. Errors are
		// logged and rethrown as EJBException.
		DBManipulation1 dbManipulation = null;
		ArrayList al_Tmp = new ArrayList();
		ArrayList al_Tmp2 = new ArrayList();
		// 合同号
		String contractnum = "";
		// 客商名称
		String splnam = "";
		// 业 务 员
		String stfnam = "";
		// 订单日期
		String subdate = "";
		// 订单状态
		String status = "";
		String strstatus = "";
		// 客商编号
		String splnum = "";
		String strSql = "";
		// Stays empty unless follow-up filtering is on.
		String followmanCond = "";
		try {
			dbManipulation = new DBManipulation1("usr");
			// stfcod must not be null here, because it is trimmed before any check.
			stfcod = stfcod.trim();
			// 判断是否按登录人过滤
			String salesfollowbillfalg = optSesEJB.getOptVal("" ,"SALESFOLLOWBILL");

			// A missing SALESFOLLOWBILL option means no filtering by follow-up person.
			if (salesfollowbillfalg == null) {
				salesfollowbillfalg = "N";
			}
			// With the option set to "Y", in any case, only contracts followed by stfcod are
			// listed.
			if (salesfollowbillfalg.equalsIgnoreCase("Y")) {
				followmanCond = " and c_followman='" + stfcod.replace("'", "''") + "'";
			} else {
				followmanCond = "";
			}
			// The joins are inner joins on supplier and follow-up staff, so a contract without a
			// matching supplier or follow-up person is left out.
			strSql = "select mh.c_contractnum,sd.c_splnam,sf.c_stfnam,mh.c_subdate,"
					+ "mh.c_status,mh.c_splnum from tbt_importh as mh,tba_splcod as sd,ta_stfcod as sf where mh.c_splnum = sd.c_splnum "
					+ "and mh.c_followman=sf.c_stfnum and mh.c_status in ('2','6') "
					// 往订单主表Where子句加条件
					+ "and mh.c_contractnum in (select md.c_contractnum from DBA.tbt_importd as md where md.c_contractnum=mh.c_contractnum and isnull(md.c_otherqty,0)>isnull(md.c_iminqty,0)) "
					// 按登入单据员过滤
					+ followmanCond + " order by mh.c_subdate";

			// Six columns per row, in the select order.
			al_Tmp = dbManipulation.execSQL(strSql, 6);
			Iterator it = al_Tmp.iterator();

			// 建立返回的Document
			org.dom4j.Document doc = org.dom4j.DocumentHelper
					.createDocument();
			// The root element is "ent", and each contract adds a "row" child.
			org.dom4j.Element ent = doc.addElement("ent");

			// Rows are appended in declaration date order.
			while (it.hasNext()) {
				al_Tmp2 = (ArrayList) it.next();

				// 取出每一行的数据，然后加入到Document的row节点中
				Element row = ent.addElement("row");

				// 加入合同号
				if (al_Tmp2.get(0) == null) {
					contractnum = "";
				} else {
					contractnum = al_Tmp2.get(0).toString().trim();
				}
				// Each field becomes a child element whose text is the trimmed value, or empty
				// when the value is null.
				row.addElement("contractnum").addText(contractnum);

				// 加入客商名称
				if (al_Tmp2.get(1) == null) {
					splnam = "";
				} else {
					splnam = al_Tmp2.get(1).toString().trim();
				}
				row.addElement("splnam").addText(splnam);

				// 加入业务员
				if (al_Tmp2.get(2) == null) {
					stfnam = "";
				} else {
					stfnam = al_Tmp2.get(2).toString().trim();
				}
				row.addElement("stfnam").addText(stfnam);

				// 加入订单日期
				if (al_Tmp2.get(3) == null) {
					subdate = "";
				} else {
					subdate = al_Tmp2.get(3).toString().trim();
				}
				// Only the first ten characters of a non-empty date, the date part, are kept.
				if (!subdate.equals("")) {
					subdate = subdate.substring(0, 10);
				}
				row.addElement("subdate").addText(subdate);

				// 加入订单状态
				if (al_Tmp2.get(4) == null) {
					status = "";
				} else {
					status = al_Tmp2.get(4).toString().trim();
				}
				// Only statuses '2' and '6' are selected, so the labels 确认 and 审批通过 are the ones
				// that appear.
				switch (Integer.parseInt(status)) {
				case 0:
					strstatus = "作废";
					break;
				case 1:
					strstatus = "录入";
					break;
				case 2:
					strstatus = "确认";
					break;
				case 6:
					strstatus = "审批通过";
					break;
				}
				// strstatus keeps its value between rows, so it always holds the label of the last
				// matched case.
				row.addElement("status").addText(strstatus);

				// 加入客商编号
				if (al_Tmp2.get(5) == null) {
					splnum = "";
				} else {
					splnum = al_Tmp2.get(5).toString().trim();
				}
				row.addElement("splnum").addText(splnum);
			}
			// The document is returned even when it has no rows; then it holds only the empty ent
			// element.
			return doc;
		} catch (Exception ex) {
			System.out.println("strSql=" + strSql);
			String error = codset.ExceptionHandle.exceptionHandle(
					3, ex.getMessage());
			log.writeLog("ERROR", "", "", "ManuSesBean",
					"getStockorderUninstock()", ex.getMessage());
			// Formatted with codset.ExceptionHandle and logged under the label ManuSesBean.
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

}
