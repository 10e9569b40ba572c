package teldevik;
import common.log.Logger;
import common.utils.Utils;

import document.DocumentSesBean;

import enterepknl.CdsSesEJBBean;
import enterepknl.ModSesBean;
import enterepknl.OptSesEJBBean;
import enterepknl.UsrPrmSesEJBBean;

import foreignbean.Cursys;
import foreignbean.Hscod;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Vector;

import javax.ejb.EJBException;

/**
 * Builds the XML page description used to edit one credit application: settings, the base form
 * with its option lists, and the detail grid.
 */
public class Credit {
	static Logger log=new Logger();
	/**
	 * These start null. getOneCredit dereferences modSes, optSesEJB, usrPrmSesEJB, documentSes and
	 * cdsSesEJB, so all of them must be set before it runs.
	 */
	ModSesBean modSes = null; //审计单元Session
	OptSesEJBBean optSesEJB=null; //系统选项
	UsrPrmSesEJBBean usrPrmSesEJB=null;//用户
	DocumentSesBean documentSes=null; //单证管理
	CdsSesEJBBean cdsSesEJB = null;//代码
	/**
	 * Returns the whole document as one buffer. Any exception is logged and rethrown as an
	 * EJBException that carries only the message.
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
			modNum=Utils.nullToDefault(modNum, "Credit_edit");
			// From here on dbURL holds the tenant ID, not the raw argument.
			dbURL=Utils.getTenantID(dbURL);
			usr_id=Utils.nullToDefault(usr_id, "");
			usrName=Utils.nullToDefault(usrName, "");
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
			// A missing STOCKDATASOURCE option falls back to "S".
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
			// Template details are read only when exactly one template exists. With none or
			// several, datasource stays "Credit" and documentnum stays empty.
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
					// Only the first document record is checked. Its name, date and creator
					// replace the defaults only when its template number equals documentnum.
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
							// Keeps the first 10 characters, the yyyy-MM-dd part of a timestamp
							// string. A non-null value shorter than 10 characters throws here.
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
			String billreworkset=optSesEJB.getOptVal(dbURL, "BILLREWORKSET"); //文件重作制度设定(C继承R重作)  
			billreworkset=Utils.nullToDefault(billreworkset, "");
			// Any value other than "C", including empty, becomes "R".
			if (!billreworkset.equals("C")){
				billreworkset="R";
			}
			HashMap UpdMap =null;
			ArrayList aUpdlist=null;
			UpdMap = modSes.excQryEx("importH"); //表名 importH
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
			// A null status is sent as "1".
			strXML.append("<item name=\"status\">"+Utils.specialCharForXml(vector.get(19) == null?"1":vector.get(19).toString().trim())+"</item>");
			strXML.append("<item name=\"addflag\">"+addflag+"</item>");
			strXML.append("<item name=\"updflag\">"+updflag+"</item>");
			strXML.append("<item name=\"datasource\">"+datasource+"</item>");
			strXML.append("<item name=\"documentnum\">"+String.valueOf(documentnum)+"</item>");
			strXML.append("<item name=\"incount\">"+String.valueOf(incount)+"</item>");
			strXML.append("<item name=\"documentname\">"+Utils.specialCharForXml(documentname)+"</item>");
			strXML.append("<item name=\"sysflag\">"+sysflag+"</item>");
			strXML.append("<item name=\"billreworkset\">"+billreworkset+"</item>");
			strXML.append("<item name=\"stfnum\">"+Utils.specialCharForXml(vector.get(3) == null?"":vector.get(3).toString().trim())+"</item>");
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
					// The pair whose code equals record field 10 is marked selected.
					if((vector.get(10) == null?"":vector.get(10).toString().trim()).equals(vCurSys)){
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
			boolean isCon=false;
			if(usrLst.size()>0){
				// usrLst is a flat list with four entries per user. Index i is the ID and i+1 is
				// the name, so the step is 4. For example, the second user's ID is at 4 and its
				// name at 5.
				for (int i=0;i<usrLst.size();i=i+4) {
					String strTemp=String.valueOf(usrLst.get(i)).trim();
					if((vector.get(1) == null?"":vector.get(1).toString().trim()).equals(strTemp)){
						strXML.append("<item name=\"stfnam\" selected=\"selected\" value=\"("+Utils.replaceCharForXml(usrLst.get(i).toString())+")"+Utils.replaceCharForXml(usrLst.get(i+1).toString())+"\">"+Utils.specialCharForXml(usrLst.get(i+1).toString())+"</item>");
						isCon=true;
					}else{
						strXML.append("<item name=\"stfnam\" value=\"("+Utils.replaceCharForXml(usrLst.get(i).toString().trim())+")"+Utils.replaceCharForXml(usrLst.get(i+1).toString().trim())+"\">"+Utils.specialCharForXml(usrLst.get(i+1).toString().trim())+"</item>");
						
					}
				}
				// Keeps the record's own staff member selectable when that person is not among the
				// active users. The value is built from fields 1 and 26 and the label from field
				// 24.
				if(isCon==false){//当前业务员不在使用者列表中时，直接加入下拉列表
					strXML.append("<item name=\"stfnam\" selected=\"selected\" value=\"("+Utils.replaceCharForXml((vector.get(1) == null?"":vector.get(1).toString().trim()))+")"+Utils.replaceCharForXml((vector.get(26) == null?"":vector.get(26).toString().trim())) +"\">"+Utils.specialCharForXml((vector.get(24) == null?"":vector.get(24).toString().trim()))+"</item>");
				}
			}else{
				strXML.append("<item name=\"stfnam\" selected=\"selected\" value=\"("+Utils.replaceCharForXml((vector.get(1) == null?"":vector.get(1).toString().trim()))+")"+Utils.replaceCharForXml((vector.get(26) == null?"":vector.get(26).toString().trim())) +"\">"+Utils.specialCharForXml((vector.get(24) == null?"":vector.get(24).toString().trim()))+"</item>");
			}
			//跟单员
			String followman=vector.get(32)==null?"":vector.get(32).toString().trim();
			if (vusr_GDY!=null){
				for(int i=0;i<vusr_GDY.size();i++){
					// The first loop emits at most one selected item: the matching follower, or
					// the raw followman value once the last entry is passed without a match. The
					// selected item therefore always comes before the others.
					if(followman.equals(((ArrayList)vusr_GDY.get(i)).get(0).toString().trim())){
						strXML.append("<item name=\"followman\"  value=\""+Utils.replaceCharForXml(((ArrayList)vusr_GDY.get(i)).get(0).toString().trim())+"\" selected=\"selected\">"+Utils.specialCharForXml(((ArrayList)vusr_GDY.get(i)).get(1).toString().trim())+"</item>");
						break;
					}else{
						if(i==vusr_GDY.size()-1){
							strXML.append("<item name=\"followman\"  value=\""+Utils.replaceCharForXml(followman)+"\" selected=\"selected\">"+Utils.specialCharForXml(followman)+"</item>");
						}
					}
				
				}
				// Emits every follower except the one already selected. When vusr_GDY is empty,
				// neither loop emits a followman item.
				for(int i=0;i<vusr_GDY.size();i++){
					if(!followman.equals(((ArrayList)vusr_GDY.get(i)).get(0).toString().trim())){
						strXML.append("<item name=\"followman\" value=\""+Utils.replaceCharForXml(((ArrayList)vusr_GDY.get(i)).get(0).toString().trim())+"\">"+Utils.specialCharForXml(((ArrayList)vusr_GDY.get(i)).get(1).toString().trim())+"</item>");
					}
				}
			}else{
				strXML.append("<item name=\"followman\"  value=\""+Utils.replaceCharForXml(followman)+"\">"+Utils.specialCharForXml(followman)+"</item>");
			}
			//开证银行
			isCon=false;
			if (kzyh!=null&&kzyh.size()>0){
				// Code lists are flat with four entries per code. Only entry i+1 is used, as both
				// the value and the label.
				for (int i=0;i<kzyh.size();i=i+4) {
					String strTemp=kzyh.get(i+1).toString().trim();
					if(strTemp.equals(vector.get(5) == null?"":vector.get(5).toString().trim())){
						strXML.append("<item name=\"bank\" selected=\"selected\" value=\""+Utils.replaceCharForXml(kzyh.get(i+1).toString().trim())+"\" >"+Utils.specialCharForXml(kzyh.get(i+1).toString().trim())+" </item>");
						isCon=true;
					}else{
						strXML.append("<item name=\"bank\" value=\""+Utils.replaceCharForXml(kzyh.get(i+1).toString().trim())+"\" >"+Utils.specialCharForXml(kzyh.get(i+1).toString().trim())+" </item>");
					}
				}
				// When the stored bank is not in the code list, it is still added as the selected
				// option so the saved value is shown.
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
			strXML.append("<item name=\"overrate\" >"+Utils.specialCharForXml(vector.get(10) == null?"":vector.get(10).toString().trim())+"</item>");
			strXML.append("<item name=\"exrate\" >"+Utils.specialCharForXml(vector.get(26) == null?"":vector.get(26).toString().trim())+"</item>");
			//字段权限
			if (amtflag.equals("T")) {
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
			strXML.append("<item name=\"beneficiary\" >"+Utils.specialCharForXml(vector.get(32) == null?"":vector.get(32).toString().trim())+"</item>");
			strXML.append("</metadata>");
			//必填字段
			String c_colnum="";
			// The required-field rule searches the whole buffer built so far. It must therefore
			// run after the form items and before the grid is appended.
			for (int  uI=0;uI<aUpdlist.size();uI++) {
				if (((ArrayList)aUpdlist.get(uI)).get(0)==null) {
					c_colnum="";
				}else{
					c_colnum=((String)((ArrayList)aUpdlist.get(uI)).get(0)).trim();
				}
				// Drops a two-character prefix from the stored column name. For example,
				// "c_creditnum" becomes "creditnum". A name shorter than two characters throws.
				c_colnum=c_colnum.substring(2);
				int ni=0;
				// Only the first name="..." match gets the attribute. Settings items come earlier
				// than form items in the buffer, so a name used in both places marks the settings
				// item.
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
			// The amount column is hidden unless amtflag is "T", matching the masking of the form
			// amounts.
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
			hm=getCreditDNew(dbURL,creditnum);  //根据信用证号查询明细
			Vector vcd=null;
			if (hm!=null) {
				vcd=(Vector)hm.get("vct");
			}
			// allCount is parsed as an int, and vcd must hold at least that many entries, since
			// each index below cnt is read.
			int cnt=Integer.parseInt((String)hm.get("allCount")); //明细记录条数
			if(cnt>0){
				for (int i=0;i<cnt;i++) { 
					ArrayList al=(ArrayList)vcd.get(i); 
					if(al!=null){
						// Each row's ID is element 0. The counter cell is left empty and the
						// checkbox cell starts at 0.
						strXML.append("<row id=\""+al.get(0).toString().trim()+"\">");
						strXML.append("<cell></cell>");
						strXML.append("<cell>0</cell>");
						// Copies elements 1 through size-2, so the last element of each detail
						// list is never shown.
						for (int j=1;j<al.size()-1;j++){		
							if(j==5){  //开证日期列
								String temp=(al.get(j)==null?"":al.get(j).toString().trim());
								// The 1900-01-01 placeholder date, with or without a time part, is
								// shown as empty.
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
			ex.printStackTrace();
			// Prints the partial buffer so the point of failure in the document can be seen.
			System.out.println("Import-->getOneContract-->error-->strXML:"+strXML);
			log.writeLog("ERROR", "", "", "Import", "getOneContract", ex.getMessage());
    		throw new EJBException(ex.getMessage());
		}
	}
}
