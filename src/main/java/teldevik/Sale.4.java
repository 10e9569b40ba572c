package teldevik;

import codset.CodSetSesBean;

import codsetf.CodSetSesFBean;
import common.log.Logger;
import common.utils.Thumbnail;
import common.utils.Utils;

import document.DocumentSesBean;
import enterbean.EntSys;

import enterepknl.CdsSesEJBBean;
import enterepknl.ModSesBean;
import enterepknl.OptSesEJBBean;
import enterepknl.UsrPrmSesEJBBean;

import enterepusr.EntUsrSesBean;

import foreignbean.Cursys;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Vector;

import javax.ejb.EJBException;

import trade.baseinfo.CompInfoBean;

public class Sale {
	
	static Logger log = new Logger();
	
    ModSesBean modSes = null;
    
    OptSesEJBBean optSesEJB = null;
    
    UsrPrmSesEJBBean usrPrmSesEJB = null;
    
    DocumentSesBean documentSes = null;//单据打印模板
    
    CdsSesEJBBean cdsSesEJB = null;
    
    EntUsrSesBean entUsrSes = null;
    
    CodSetSesBean codSetSes = null;
    
    CodSetSesFBean codSetSesF = null;
    
    /**
     * 根据制造单号来获取所添加修改的制造单信息
     * modnum 模块
     * manunum 制造单号
     * usr_id 用户工号
     * usrName 用户名称
     * @return StringBuffer strXML
     */
    public StringBuffer getOneManufactureUpdForT0115(String dbURL,String modNum,String manunum,String usr_id,String usrName) {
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
    		syspath = optSesEJB.getOptVal(dbURL,"DOCINFFILSYSDFTPTH");
    		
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
			isupdateapprove = optSesEJB.getOptVal("","ISUPDATEAPPROVE");
			isupdateapprove =Utils.nullToDefault(isupdateapprove,"N");
			
			hmPrint = documentSes.getDocumentTempletList(datasource );
			if(hmPrint!=null){
				alPrint = (ArrayList)hmPrint.get("Record");
			}
			if(alPrint!=null){
				incount = alPrint.size();
			}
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
			vc = getOneManufactureh(dbURL,manunum);
			String clsnum =vc.get(47) == null ?"":vc.get(47).toString().trim();
			showclsnum = optSesEJB.getOptVal(dbURL,"CATEGORYGROUPFLAG");
			showclsnum = Utils.nullToDefault(showclsnum, "N");
			if(showclsnum.equals("Y")){
				root =clsnum;
			}
			List clsnum_list = modSes.getclsList(dbURL);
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
			amtflag = Utils.nullToSpace(amtflag);
			//*************部门管理员处理*****************//
			if(isUpddpt.equals("T")){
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
	    		usrLst = new ArrayList(usrPrmSesEJB.getUsrLstActive(dbURL));
	        	
	        	String opernum = "";//创建人员-工号
	        	String followman = "";//跟单员-工号
	        	for(int i = 0;i < usrLst.size(); i=i+4){
	        		if(((String)usrLst.get(i)).equals(usr_id)){
	        			opernum = ((String)usrLst.get(i+2)).trim();
	        		}
	        		if(((String)usrLst.get(i+1)).equals((vc.get(5) == null ? "":vc.get(5).toString().trim()))){
	        			followman =  ((String)usrLst.get(i+2)).trim();
	        		}
	        	}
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
					int nI=stfnumS.indexOf(followman);
					int nT=stfnumS.indexOf(opernum);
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
			
	    	String operator = vc.get(8) ==null?"":vc.get(8).toString().trim();//制单人
	    	String followman = vc.get(5) ==null?"":vc.get(5).toString().trim();//跟单人
			//**判断哪些字段为必输项**//
			HashMap UpdMap = null;
			ArrayList aUpdlist = null;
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
			
			if(vc!=null){	
				//***** FORM节点 ******//
				strXML.append("<metadata category=\"form\">");
				strXML.append("<item name=\"manunum\" required = \"true\">"+manunum+"</item>");//manunum 合同编号
				strXML.append("<item name=\"contractnum\">"+String.valueOf(vc.get(1)==null?"":vc.get(1).toString().trim())+"</item>");//contractnum 销售单号
				strXML.append("<item name=\"operator\">"+Utils.specialCharForXml(operator)+"</item>");//operator 制单人c_operator
	    		//生成跟单员列表	
	    		if(vusr_GDY !=null){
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
	    		if(al1 != null){
	    			for(int i=0;i<al1.size();i++){
	    				if(compnum.equals((((ArrayList)al1.get(i)).get(0)))){
	    					compnam =((ArrayList)al1.get(i)).get(1).toString();
	    				}
	    			}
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
					strXML.append("<item name=\"amt\" stat=\"password\">"+Utils.specialCharForXml(vc.get(12)==null?"0.00":vc.get(12).toString().trim())+"</item>");
					strXML.append("<item name=\"rmbamt\" stat=\"password\">"+Utils.specialCharForXml(vc.get(39)==null?"0.00":vc.get(39).toString().trim())+"</item>");
				}else{
					strXML.append("<item name=\"amt\">"+Utils.specialCharForXml(vc.get(12)==null?"0.00":vc.get(12).toString().trim())+"</item>");
					strXML.append("<item name=\"rmbamt\">"+Utils.specialCharForXml(vc.get(39)==null?"0.00":vc.get(39).toString().trim())+"</item>");
				}
				//币别及汇率
				if(alcursys != null){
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
			    	for(int i=0;i<clsnum_list.size();i+=3){
			    		if(clsnum_list.get(i).toString().trim().equals(clsnum)){
			    			strXML.append("<item name=\"clsnum\""+" selected=\"selected\""+" value=\""+Utils.replaceCharForXml(clsnum_list.get(i).toString().trim())+"\" >"+Utils.specialCharForXml(clsnum_list.get(i+1).toString().trim())+" </item>");
			    		}else{
			    			strXML.append("<item name=\"clsnum\" "+" value=\""+Utils.replaceCharForXml(clsnum_list.get(i).toString().trim())+"\" >"+Utils.specialCharForXml(clsnum_list.get(i+1).toString().trim())+" </item>");
			    		}
			    	}
			    }//结束类型设置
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
		   	    	   c_colnum=c_colnum.substring(2);
			    	  int ni=strXML.indexOf("name=\""+c_colnum+"\"");
			    	  if(ni!=-1){
			    		  strXML.insert(ni, "required = \"true\" ");
			    	  }
			     }
		
		//***** GRID节点 ******//
		strXML.append("<metadata category=\"grid\">");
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
				pic_num = i;
				strXML.append("<column id=\""+c_colnum+"\" hideFlag=\""+nod_flag+"\" type=\""+c_inputtyp+"\" sort=\"na\" width=\""+c_length+"\">"+Utils.specialCharForXml((c_colcurnam.equals("")?c_coldftnam:c_colcurnam))+"</column>");//图片row
			}else if(c_colnum.equals("c_clsnam")){
				strXML.append("<column id=\""+c_colnum+"\"  hideFlag=\""+nod_flag+"\" type=\"slink\" sort=\""+c_datatyp+"\" width=\""+c_length+"\">"+Utils.specialCharForXml((c_colcurnam.equals("")?c_coldftnam:c_colcurnam))+"</column>");//链接列
			}else if(c_colnum.equals("c_goonum")){//串号列
				goonum_num = i;
				strXML.append("<column id=\""+c_colnum+"\" hideFlag=\""+nod_flag+"\" type=\""+c_inputtyp+"\" sort=\""+c_datatyp+"\" width=\""+c_length+"\">"+Utils.specialCharForXml((c_colcurnam.equals("")?c_coldftnam:c_colcurnam))+"</column>");
			}else if(c_inputtyp.equals("co")){
				strXML.append("<column id=\""+c_colnum+"\"  hideFlag=\""+nod_flag+"\" type=\""+c_inputtyp+"\" sort=\"na\" width=\""+c_length+"\">"+Utils.specialCharForXml((c_colcurnam.equals("")?c_coldftnam:c_colcurnam)));//填充行选择框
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
		String hjL ="合计,&nbsp;,&nbsp;,&nbsp;,";//合计行内容
		if(language.equals("en-us")){//按语言设置合计行
			hjL="total,&nbsp;,&nbsp;,&nbsp;,";
		}else{
			hjL ="合计,&nbsp;,&nbsp;,&nbsp;,";
		}
		for(int i = 0; i < arraylist.size(); i++){
			c_colnum = ((ArrayList)arraylist.get(i)).get(12) == null ?"":((ArrayList)arraylist.get(i)).get(12).toString().trim();//列名
			if(c_colnum.equals("c_pcs")||c_colnum.equals("c_qty")||c_colnum.equals("c_pervol")||c_colnum.equals("c_otherqty")||c_colnum.equals("c_amt")){//合计行指定计算列
				hjL+="#stat_total,";
			}else{
				hjL+="&nbsp;,";
			}
		}
		hjL = hjL.substring(0,(hjL.lastIndexOf(",")-1));
		strXML.append("<beforeInit><call command=\"attachFooter\"><param>"+Utils.specialCharForXml(hjL)+"</param></call></beforeInit>");
		strXML.append("</head>");
			
		if(colnum_sql != null){
			hm = getOneManufacturedMForT0115(dbURL,manunum,colnum_sql);
			Vector vcd = null;
			if(hm != null){
				vcd = (Vector)hm.get("vct");
			}
			int cnt = Integer.parseInt((String)hm.get("allCount"));//获得总行数
			if(cnt > 0){
				for(int i = 0; i < cnt; i++){
					ArrayList al = (ArrayList)vcd.get(i);
					if(al != null){
						String goonum = al.get(goonum_num + 3) == null ?"":al.get(goonum_num + 3).toString().trim();
						pic = al.get(pic_num + 3) == null ?"":al.get(pic_num + 3).toString().trim();
						strXML.append("<row id=\""+al.get(0).toString().trim()+"\">");
						// **************上传图片****************//
						if(pic.trim().equals("1")){//图片获取
							strImg = codSetSes.getOneGooImg(goonum);
							strImg = Utils.nullToSpace(strImg);
							if(!strImg.equals(""))
								strImg_flag = "1";
							strXML.append("<userdata name=\"pic\">"+Utils.specialCharForXml(strImg_flag)+"</userdata>");//获取图片
							strXML.append("<userdata name=\"pic_path\">G</userdata>");//本图片是商品图片，不是上传的
						}else{
					    	strXML.append("<userdata name=\"pic\">"+Utils.specialCharForXml(pic)+"</userdata>");//获取图片
							strXML.append("<userdata name=\"pic_path\">M</userdata>");//本图片是上传的
					    }
						strXML.append("<cell></cell>");
						strXML.append("<cell>0</cell>");
						strXML.append("<cell>"+Utils.specialCharForXml(al.get(1) == null ?"":al.get(1).toString().trim())+"</cell>");
						strXML.append("<cell>"+Utils.specialCharForXml(al.get(2) == null ?"":al.get(2).toString().trim())+"</cell>");
						for(int j = 3; j < al.size(); j++){
							if(colnum_sql[j-3].equals("c_pic")){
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
											String[] strA = strImg.split(";");
											String ext = "";
											ext = strA[0].substring(strA[0].lastIndexOf(".") + 1, strA[0].length());//后缀名
											ext = Utils.nullToSpace(ext).toLowerCase();
											if(ext != null && (ext.equalsIgnoreCase("jpg") || ext.equalsIgnoreCase("gif"))){
												//文档目录中的图片
												if(imgpathsign.equals("D"))
												{
													String destFilename = strA[0].substring(0,strA[0].lastIndexOf("."))+"_"+ext+".jpg";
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
										strXML.append("<cell>"+Utils.specialCharForXml(img+"^view/Modify picture^^^imgedit(\""+al.get(0).toString().trim()+"\")")+"</cell>");//获取后缀,更改图标
									}else{
										strXML.append("<cell>"+Utils.specialCharForXml(img+"^查看/修改图片^^^imgedit(\""+al.get(0).toString().trim()+"\")")+"</cell>");//获取后缀,更改图标
									}
							}else if(colnum_sql[j-3].equals("c_otherqty")&&al.get(al.size()-1).toString().trim().equals("Y")){//副单位计算列
								strXML.append("<cell type=\"scriptNum\">"+Utils.specialCharForXml((al.get(j) == null ?"":al.get(j).toString().trim()))+"^setAmount^"+Utils.specialCharForXml(al.get(0).toString().trim())+"</cell>");//c_otherqty 
							}else if(colnum_sql[j-3].equals("c_clsnam")){
								strXML.append("<cell>"+Utils.specialCharForXml(al.get(j) == null ?"":al.get(j).toString().trim()+"^seleCls")+"</cell>");
							}else if(colnum_sql[j-3].equals("c_leavedate")){
								String temp = al.get(j) == null ?"":al.get(j).toString().trim();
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
		hm = getmodify("Sale", manunum,dbURL);
			
		Vector vcd = null;
		if(hm != null){
			vcd = (Vector)hm.get("vct");
		}
		int cnt = Integer.parseInt((String)hm.get("allCount"));
		if(cnt > 0){
			for(int i = 0; i < cnt; i++){
				ArrayList all = (ArrayList)vcd.get(i);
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

	private static boolean isInsideFolder(String base, String path) {
		try {
			String basePath = new File(base).getCanonicalPath();
			String filePath = new File(path).getCanonicalPath();
			return filePath.startsWith(basePath + File.separator);
		} catch (IOException e) {
			return false;
		}
	}
	
}
