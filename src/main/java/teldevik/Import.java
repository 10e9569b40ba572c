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

public class Import {
    static Logger   		 	log = new Logger();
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
    private String tenantID = "";
	/**
	 * Field initializers run before either constructor body. This value is therefore computed
	 * while tenantID still holds its initial value, even when the tenant constructor is used.
	 */
	String EntsoftPath = EntAsp.getEntsoftPath(tenantID);

    public Import(){
        // A failure is only logged. Beans after the failing one stay null, and later calls on them
        // throw.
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
     * The Cds, EntUsr and Msg beans are built without the tenant id, even in this constructor.
     */
    public Import(String tenantID){
        try{
        	this.tenantID = tenantID;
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
			modNum=Utils.nullToDefault(modNum,"Import");
			// From here on dbURL holds the tenant id returned by Utils.getTenantID, and every
			// lookup below receives that value.
			dbURL = Utils.getTenantID(dbURL);
    		usr_id=Utils.nullToDefault(usr_id,"");
    		usrName=Utils.nullToDefault(usrName,"");
    	    
	        // Entry 0 is the read flag and entry 1 the preset contract number. "H" becomes "Y";
	        // anything else becomes "N".
	        Vector vc = BillNum.getBillNumSe("Import");
	        contractnum = (String)vc.get(1);
			readflag = (String)vc.get(0);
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
			
			stockdatasource=optSesEJB.getOptVal(dbURL,"STOCKDATASOURCE");//获取库存数据来源
			stockdatasource=Utils.nullToDefault(stockdatasource,"Import");
			showclsnum=optSesEJB.getOptVal(dbURL,"CATEGORYGROUPFLAG");//获取是否进行商品分类标志
			showclsnum=Utils.nullToDefault(showclsnum,"N");
	        List clsnum_list = modSes.getclsList(dbURL);
	        
	        // Any non-null result turns the flag on, even an empty one.
	        Vector vec_audit=tradeflowregBean.getTradeappterm("importflow","0");
	        if(vec_audit!=null) {
	        	examineFlag="Y";
	        }
	       
	        String bomexistencs = optSesEJB.getOptVal(dbURL,"BOMEXISTENCS");
	        bomexistencs =Utils.nullToDefault(bomexistencs,"N");
	        
		   //审批流程数量标志: 0 无, 1 一个, N 多个
		   String flowlenth = "";
		   // flowlenth is "0" for none or null, "1" for exactly one flow, and "N" for several.
		   List list_flow = tradeflowregBean.getFlowListbystfnum(usr_id,"importflow");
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
	        
			String printflag = optSesEJB.getOptVal(dbURL,"NOAUDITPASSCONTRACTRESTRICTPRINT");
			printflag = Utils.nullToDefault(printflag,"N");
			// Anything other than "Y" is stored as "N", so the page only ever sees Y or N.
			if (!printflag.equals("Y"))
			{
				printflag = "N";
			}
	        
		    //日期
	        Date date= new Date();
			// The declaration date and the shipping date both start as today.
			SimpleDateFormat sdFormat = new SimpleDateFormat("yyyy-MM-dd");
			subdate=sdFormat.format(date);
			shipdate=sdFormat.format(date);
			
			ArrayList usrLst = new ArrayList(usrPrmSesEJB.getUsrLstActive(dbURL));
		    CompInfoBean company=new CompInfoBean();
		    ArrayList al1=null;
		    al1=company.getAllCompNum();
		    
	       	Vector mdka=new Vector(cdsSesEJB.cdsDtlGetLst(dbURL,"0060"));    //目的港口
		   
			Vector fkfs=new Vector(cdsSesEJB.cdsDtlGetLst(dbURL,"0063"));   //付款方式
		   
			Vector jgtk=new Vector(cdsSesEJB.cdsDtlGetLst(dbURL,"0064"));   //价格条款
		   
			Vector zyka=new Vector(cdsSesEJB.cdsDtlGetLst(dbURL,"0066"));  //装运口岸
		   
			Vector ysfs=new Vector(cdsSesEJB.cdsDtlGetLst(dbURL,"0070"));   //运输方式 
		   
			Vector mygb=new Vector(cdsSesEJB.cdsDtlGetLst(dbURL,"0067"));	//贸易国别
		   
			//跟单员
			Vector vusr_GDY=null;
			vusr_GDY = usrPrmSesEJB.getUsrLstByWhere(dbURL, "  and c_gdyflg = 'Y' ");
		    
			HashMap hmPrint = null ;
			ArrayList alPrint=null;
			String datasource="import";
			int incount=0;
			hmPrint = documentSes.getDocumentTempletList(datasource);
			if (hmPrint!=null){
				alPrint = (ArrayList)hmPrint.get("Record"); 
			}
			if (alPrint!=null)
			{
				incount=alPrint.size();
			}
		   Vector vectorRight = null;
   		   vectorRight = new Vector(usrPrmSesEJB.getHavRgtMod(dbURL,usr_id));
   		   String strModid="";
   		   if (vectorRight!=null)
   		   {
	   		   for (int i=0;i<vectorRight.size();i++)
	   		   {
	   			   if (i==0)
	   			   {
	   				   strModid = ((String)(((String)vectorRight.get(i)).trim()));
	   			   }
	   			   else
	   			   {
	   				   strModid = strModid + ";" + ((String)(((String)vectorRight.get(i)).trim()));
	   			   }
	   		   }
   		   }
   		   String dspflag="N";
   		   // strModid joins the trimmed module ids with ";". For several ids, "Invoice" must sit
   		   // at the start, in the middle or after a separator; "Import;Invoice" matches ";Invoice"
   		   // at index 6, giving Y. For a single id any occurrence of "Invoice" counts.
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
	   		// Module permissions are read by module id. c_add comes from Invoice and c_amt from
	   		// Import; each defaults to "F" when its key is missing. Both stay empty when the
	   		// module itself is missing, and an empty amtflag is treated like "F".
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
	   		String sysflag="N";
			//判断是否为系统管理员
			Vector v=(Vector)usrPrmSesEJB.getSubPrmGrpOrUsrDtl(dbURL,"systemadmin",new Character('U'));	
			for (int h=0;h<v.size();h++)
			{
				// Entries are trimmed before comparing, but usr_id is compared as passed. The
				// vector must not be null.
				if (v.get(h).toString().trim().equals(usr_id))
				{
					sysflag="Y";
					break;
				}			
			}
			   //获取主表 --非空标识 
			HashMap UpdMap = null;
			ArrayList aUpdlist=null;
			UpdMap = modSes.excQryEx("importH");
			if (UpdMap != null)
			   aUpdlist = (ArrayList)UpdMap.get("result");
		   
		   //必填项,必填项样式，input的长度必须和table的长度一致
		   strXML.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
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
		   strXML.append("<item name=\"contractnum\" required = \"true\" >"+contractnum+"</item>");//合同编号                    
		   strXML.append("<item name=\"splnum\"></item>");//供方
		   strXML.append("<item name=\"splnam\" required = \"true\" ></item>");        
			
		   // Both branches write the same items, one per company row of [code, name]. If
		   // getAllCompNum returns null, the size() call in the else branch throws.
		   if(al1!=null&&al1.size()>=2){
		   		for(int i = 0;i<al1.size();i++){	  
		   			strXML.append("<item required = \"true\" name=\"compnum\" value=\""+Utils.replaceCharForXml(((ArrayList)al1.get(i)).get(0).toString())+"\">"+Utils.specialCharForXml(((ArrayList)al1.get(i)).get(1).toString())+"</item>");//公司编码   
		   		}
		   }else if(al1.size() == 1){
		   	strXML.append("<item required = \"true\" name=\"compnum\" value=\""+Utils.replaceCharForXml(((ArrayList)al1.get(0)).get(0).toString())+"\">"+Utils.specialCharForXml(((ArrayList)al1.get(0)).get(1).toString())+"</item>");//公司编码  
		   }                 
		   strXML.append("<item name=\"goodssupply\"></item>");//供货单位               
		   strXML.append("<item name=\"subdate\">"+subdate+"</item>");//报关日期  
		   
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
	    		   // Only a USD row is preselected, and only its rate (row entry 4) fills exrate.
	    		   // Without a USD row, exrate stays empty. Entry 4 must be non-null in every row.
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
		   strXML.append("<item name=\"stfnum\" >"+Utils.specialCharForXml(usr_id)+"</item>");//业务员    
		   // 业务员
		   //此处判断权限  如果有权增加其他业务员 则显示所有用户名
		   //否则只显示自己
		   if(purflag.equals("Y"))
		   {
		   	  strXML.append("<item name=\"stfnam\" selected=\"selected\" value=\"("+Utils.replaceCharForXml(usr_id)+")"+Utils.replaceCharForXml(usrName)+"\">"+Utils.specialCharForXml(usrName)+"</item>");//业务员	   	    
		   	
		    if(usrLst.size() > 0){
		        // usrLst is a flat list in groups of four, with the id at i and the name at i+1. A
		        // trailing group with fewer than two entries throws.
		        for(int i = 0;i<usrLst.size();i+=4)
		        {
		    	    strXML.append("<item name=\"stfnam\" value=\"("+Utils.replaceCharForXml(usrLst.get(i).toString())+")"+Utils.replaceCharForXml(usrLst.get(i+1).toString().trim())+"\">"+Utils.specialCharForXml(usrLst.get(i+1).toString().trim())+"</item>");//业务员    	
		        }//for
		    }	    

		   }else{
			    strXML.append("<item name=\"stfnam\" selected=\"selected\" value=\"("+Utils.replaceCharForXml(usr_id)+")"+Utils.replaceCharForXml(usrName)+"\">"+Utils.specialCharForXml(usrName)+"</item>");//业务员	   	   
		   }//else
		   if(vusr_GDY!=null){
			   int k=-1;
			   // The current user's own entry goes first when the user is a follow-up clerk, so it
			   // becomes the default. Otherwise a blank entry comes first. The second loop then
			   // skips index k so the user is not listed twice.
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
			    strXML.append("<item name=\"followman\"  value=\""+Utils.specialCharForXml(usr_id)+"\">"+Utils.specialCharForXml(usrName)+"</item>");//跟单员
		   }   
	       	
		   strXML.append("<item name=\"tradecountry\" value=\"\"></item>");//贸易国别    
		   if(mygb!=null&&mygb.size()>0){
		  	// The code lists are flat in groups of four. Only the entry at i+1 is used, as both
		  	// the value and the shown text.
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
				// The class list comes in groups of three, with the code at i and the name at i+1.
				for(int i = 0; i < clsnum_list.size(); i += 3)
				{
					strXML.append("<item name=\"clsnum\" value=\""+Utils.replaceCharForXml(clsnum_list.get(i).toString().trim())+"\" >"+Utils.specialCharForXml(clsnum_list.get(i+1).toString().trim())+" </item>");
				}
		   }
		
		   //1.外购外销总金额 2.国内国际总金额
		   if (amtflag.equals("T"))
		   {
			   strXML.append("<item name=\"totalamt\" >0.00</item>");
			   strXML.append("<item name=\"rmbamt\" >0.00</item>");//国外国内总金额 
		   }
		   else
		   {
			   strXML.append("<item name=\"totalamt\" stat=\"password\">0.00</item>");
			   strXML.append("<item name=\"rmbamt\" stat=\"password\">0.00</item>");//国外国内总金额 
		   }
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
				
				// Drops the first two characters of the stored column name before matching, so
				// "c_splnam" becomes "splnam". A name shorter than two characters throws, and the
				// whole call then fails with EJBException.
				c_colnum = c_colnum.substring(2);
				// Only the first match in the whole buffer is marked. The setting section comes
				// first, so a name that appears both there and in the form, such as stfnum, is
				// marked in the setting item and not in the form item.
				int ni = strXML.indexOf("name=\""+c_colnum+"\"");
				if (ni != -1)
				{
					// Inserted just before name=, so the item reads <item required = "true"
					// name="...">. This loop must run after the form items are appended and before
					// the grid, or the names are not found yet.
					strXML.insert(ni,"required = \"true\" ");
				}
			}
	      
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
		  
		  // Only the exact value "en-us" switches labels to English. The value must not be null,
		  // since equals is called on it.
		  String language=optSesEJB.getOptUsrSet(dbURL,usr_id,"LANGUAGEFLG");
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
			 // Width falls back to 120 when the stored value is null or empty.
			 c_length = ((ArrayList)arraylist.get(i)).get(18) == null ?"120":((ArrayList)arraylist.get(i)).get(18).toString().trim();//列宽	 
			 cdslstid = ((ArrayList)arraylist.get(i)).get(22) == null ?"":((ArrayList)arraylist.get(i)).get(22).toString().trim();//cdslstid
			 
			 if(c_length.equals("")){
				 c_length = "120";
			 }
			 
//			   c_dsplbl 隐藏列
//			   false 显示列  ，true 隐藏列
//			   默认隐藏列,
			 	colnum_sql[i]=c_colnum;
			 
			 // Only "Y" shows a column; any other value, including empty, hides it. The hideFlag
			 // text is the inverse of the stored flag.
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
			 
			 // A column that is not editable always becomes "ro", whatever its input type. The
			 // special column names below are checked before the "co" branch, so they keep their
			 // own types.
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
			 	c_inputtyp ="ro";
			 }
			  
			 // Only "N" sorts as a number; everything else sorts as text.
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
			 
			 if(c_colnum.equals("c_pic"))
				 strXML.append("<column id=\""+c_colnum+"\"  hideFlag=\""+c_dsplbl+"\" type=\""+c_inputtyp+"\" sort=\"na\" width=\""+c_length+"\">"+Utils.specialCharForXml(c_colcurnam.equals("")?c_coldftnam:c_colcurnam)+"</column>");
			 else if(c_colnum.equals("c_untreadtaxamt")){
				 //非退税商品拥有
				 if(c_dsplbl.equals("false")){
				 	// Goes into the setting section, which is already closed by now, by inserting
				 	// before its closing tag. It is added only when c_untreadtaxamt is visible.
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
				 strXML.append("<column id=\""+c_colnum+"\"  hideFlag=\""+c_dsplbl+"\" type=\""+c_inputtyp+"\" sort=\"na\" width=\""+c_length+"\">"+Utils.specialCharForXml(c_colcurnam.equals("")?c_coldftnam:c_colcurnam));
				 if(al2!=null){
					// Each record number option uses row entry 0 as both its value and its text.
					for (int k=0; k < al2.size(); k++){
						strXML.append("<option value=\""+Utils.replaceCharForXml(((ArrayList)al2.get(k)).get(0).toString().trim())+"\">"+Utils.specialCharForXml(((ArrayList)al2.get(k)).get(0).toString().trim())+"</option>");
					}
				 }
				 strXML.append("</column>");
			 }
			 else if(c_inputtyp.equals("co")){
				 strXML.append("<column id=\""+c_colnum+"\"  hideFlag=\""+c_dsplbl+"\" type=\""+c_inputtyp+"\" sort=\"na\" width=\""+c_length+"\">"+Utils.specialCharForXml(c_colcurnam.equals("")?c_coldftnam:c_colcurnam));
				 // Dropdown options come from the code list named by the column's cdslstid, in
				 // groups of four, using the entry at i+1.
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
		 // The two leading cells line up with the counter and checkbox columns. After them comes
		 // one cell per grid column, in the same order as the header loop above.
		 String total_column="";
		 if (language.equals("en-us"))
			 total_column = "total,&nbsp;,";
		 else
			 total_column = "合计,&nbsp;,";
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
    		// The partial XML is printed for tracing. The caller receives only the exception
    		// message, wrapped in EJBException.
    		System.out.println("Import-->addOneNewContract-->error-->strXML:"+strXML);
    		log.writeLog("ERROR","","","Import","addOneNewContract",ex.getMessage());	
    		throw new EJBException(ex.getMessage());
    	}
    }
    
}
