package teldevik;

import common.log.Logger;
import common.utils.Utils;
import enterepknl.ModSesBean;
import enterepknl.OptSesEJBBean;
import enterepknl.UsrPrmSesEJBBean;
import enterepusr.EntUsrSesBean;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.StringTokenizer;
import java.util.Vector;
import javax.ejb.EJBException;

public class Invoice {

	static Logger log = new Logger();
	ModSesBean modSes = null;
	OptSesEJBBean optSesEJB=null;
	UsrPrmSesEJBBean usrPrmSesEJB=null;
	EntUsrSesBean entUsrSes = null;

	// Builds the XML for the invoice list grid
	public StringBuffer getListForInvoiceXML(String tenantID,String usr_id,String contractnum,String invoicenum,String bdate,String edate,String stat,String helpmark,
			int pageCount, int pageIndex, String colid, String strorder) {
		StringBuffer strXML = new StringBuffer("");
		StringBuffer strXMLTMP=new StringBuffer(""); 
		Map hm = null;
		String[] colnum_sql = null;
		try {
			
			if(bdate==null) bdate="";
			else bdate=bdate.trim();
			if(edate==null) edate="";
			else edate=edate.trim();			
	        if("".equals(bdate)){	        
		        Date date = new Date(); 
		        long end = date.getTime(); 
		        // When no begin date is given, the window runs from 365 days back to 90 days
		        // ahead, and any supplied end date is replaced. 7776000000 ms / 86400000 ms per
		        // day = 90 days.
		        Date dateEnd = new Date(end + 7776000000L); 
		        SimpleDateFormat ffEnd = new SimpleDateFormat("yyyy-MM-dd");
		        edate = ffEnd.format(dateEnd); 
		         
		        
		        // 31536000000 ms / 86400000 ms per day = 365 days, so the window ignores leap
		        // days.
		        Date dates = new Date(end - 31536000000L); 
		        SimpleDateFormat ffs = new SimpleDateFormat("yyyy-MM-dd"); 
		        bdate = ffs.format(dates); 
		        
	        }
			
			if(stat==null) stat="";
			if(contractnum==null) contractnum="";
			else contractnum=contractnum.trim();
			if(invoicenum==null) invoicenum="";
			else invoicenum=invoicenum.trim();
			//管理所有单据(看所有)
			String flag = "N";
	        Vector v = (Vector)usrPrmSesEJB.getSubPrmGrpOrUsrDtl(tenantID,"watalltrk", new Character('U'));  
			for(int h=0;h<v.size();h++){
				if(v.get(h).toString().trim().equals(usr_id)){//管理所有单据(看所有)
					flag = "Y";
					break;
				}
			}

			String stfnam="";String dzynum="";
			List usrLst1 = new ArrayList(usrPrmSesEJB.getUsrLstActive(tenantID));
		 	if(!"".equals(usr_id)){
				// The active-user list is flat, with four entries per user: id at +0, name at +1
				// and staff number at +2. Its size must be a multiple of 4, or get(i+1) and
				// get(i+2) can run past the end.
				for(int i=0;i<usrLst1.size();i+=4){
					if(((String)usrLst1.get(i+0)).equals(usr_id)){
						stfnam=((String)usrLst1.get(i+1)).trim();
						dzynum=((String)usrLst1.get(i+2)).trim();
					    break;
					}
				}
			}
			
			String dptadminfalg = optSesEJB.getOptVal(tenantID,"PURADMINMODE");
			if(dptadminfalg==null) dptadminfalg = "";
			HashMap hmDptcod = new HashMap(); 
			ArrayList alDptcod = new ArrayList();
			String dptcod ="";
			if(dptadminfalg.equals("M")){
				hmDptcod = entUsrSes.getDptmanager(tenantID,stfnam);
				alDptcod = (ArrayList)hmDptcod.get("Record");
			}
			//查看当前用户对该模块的权限
			Vector vectorModprm = usrPrmSesEJB.getModprm(usr_id,"Invoice",tenantID);
			String isDsp="";String isDspdpt="";String isAdd="";String isDel="";String isDeldpt="";
			// When the vector is non-empty, indices 0, 2, 3, 5 and 6 are read, so it must hold at
			// least 7 entries.
			if(vectorModprm.size()>0&&vectorModprm!=null){
				isDsp = vectorModprm.get(5).toString();
				if(isDsp==null) isDsp="";
				isDspdpt = vectorModprm.get(2).toString();
				if(isDspdpt==null) isDspdpt="";
				isAdd = vectorModprm.get(0).toString();
				if(isAdd==null) isAdd="";
				isDel  = vectorModprm.get(6).toString();
				if(isDel==null) isDel="";
				isDeldpt = vectorModprm.get(3).toString();
				if(isDeldpt==null) isDeldpt="";	
			}
			//用户设置中 每页显示多少条数据 
			String optValue = optSesEJB.getOptUsrSet(tenantID,usr_id, "ROWPERDEFAULTPAG");
			if(optValue==null) optValue="";
			else optValue=optValue.trim();
			String optValue2 = optSesEJB.getOptUsrSet(tenantID,usr_id, "ROWPERPAG");
			if(optValue2==null||optValue2.equals("")) optValue2="5;10;20;50;100";
	
			StringTokenizer stToken2 = new StringTokenizer(optValue2,";");
	    	ArrayList al2 = new ArrayList();
	    	while (stToken2.hasMoreTokens()){
	    		al2.add(stToken2.nextToken());
	    	}
			// If the user's default page size is not one of the listed sizes, the first listed
			// size is used. For example, an empty default with "5;10;20;50;100" gives "5".
			int Pflag = 0;
			for(int k=0;k<al2.size();k++){
				if(al2.get(k).toString().trim().equals(optValue)){
					Pflag = 1;
		            break;
				}
			}
			if(Pflag==0){
				stToken2 = new StringTokenizer(optValue2,";");
				optValue=stToken2.nextToken();
			}
			
			//编辑查询条件
			String strwhere = "";
			//如果是分部管理员
			String stfnumS = "''";String stfnumST = "''";
			if("M".equals(dptadminfalg)&&isDeldpt.equals("T") && !isDel.equals("T")){//如果是分部管理员
				String opernum="";
				for(int i=0;i<usrLst1.size();i+=4){
					if(((String)usrLst1.get(i)).equals(usr_id)){
						opernum=(((String)usrLst1.get(i+2)).trim());
						break;
					}	
				}
				for(int i=0;i<alDptcod.size();i++){
					stfnumST += ","+entUsrSes.getStfcode(((ArrayList)alDptcod.get(i)).get(0).toString().trim(),usrLst1);
					// The current user is appended only when isDspdpt is not "T" and their id text
					// does not appear anywhere in the list yet.
					int nI =stfnumST.indexOf(usr_id);
	    			if(!isDspdpt.equals("T") && nI == -1){
	    				stfnumST += ","+"'"+usr_id.replace("'", "''")+"'";
					}
				}
				Vector vectorDptcod = null;
				if(dptadminfalg.equals("M")){
						vectorDptcod = (Vector)entUsrSes.getDptNumAndNamViaStfNum("",opernum);
					if(vectorDptcod!=null&&vectorDptcod.size()>0) dptcod = (String)vectorDptcod.get(0);
					if(dptcod==null) dptcod = "";
				}
				if("M".equals(dptadminfalg)&&!dptcod.equals("")){
					stfnumST += ","+entUsrSes.getStfcode(dptcod,usrLst1);
				} 
			}
			
			// Users in the "watalltrk" group or with isDsp "T" see every staff member's invoices.
			// Without a status filter, status '0' rows are excluded in every branch.
			if("Y".equals(flag) || isDsp.equals("T")){
				if("1".equals(stat)){
					strwhere="th.c_status='1' ";
				}else if("0".equals(stat)){
					strwhere="th.c_status='0' ";
				}else if("2".equals(stat)){
					strwhere="th.c_status='2' ";
				}else{
					strwhere="th.c_status<>'0' ";
				}
			}else if("T".equals(dptadminfalg) || ("M".equals(dptadminfalg)&&alDptcod.size()==0 && !isDspdpt.equals("T"))){
				if("1".equals(stat)){
					strwhere="th.c_status='1' ";
					
				}else if("0".equals(stat)){
					strwhere="th.c_status='0' ";
				}else if("2".equals(stat)){
					strwhere="th.c_status='2' ";
				}else{
					strwhere="th.c_status<>'0' ";
				}
				strwhere += " and th.c_stfnum='"+usr_id.replace("'", "''")+"' ";
			}else if(("M".equals(dptadminfalg)&&alDptcod.size()>0) || ("M".equals(dptadminfalg)&&isDspdpt.equals("T"))){
				String opernum="";
				for(int i=0;i<usrLst1.size();i+=4){
					if(((String)usrLst1.get(i)).equals(usr_id)){
						opernum=(((String)usrLst1.get(i+2)).trim());
						break;
					}	
				}
				for(int i=0;i<alDptcod.size();i++){
	    			String strStfnumTemp = entUsrSes.getStfcode(((ArrayList)alDptcod.get(i)).get(0).toString().trim(),usrLst1);
	    			if(strStfnumTemp!=null&&!strStfnumTemp.equals("")){
	    				stfnumS += ","+strStfnumTemp;
					}
	    			int nI =stfnumS.indexOf(usr_id);
	    			if(!isDspdpt.equals("T") && nI == -1){
	    				stfnumS += ","+"'"+usr_id.replace("'", "''")+"'";
					}
				}
				
				if(isDspdpt.equals("T")){
					Vector vectorDptcod = null;
					if(dptadminfalg.equals("M")){
							vectorDptcod = (Vector)entUsrSes.getDptNumAndNamViaStfNum("",opernum);
						if(vectorDptcod!=null&&vectorDptcod.size()>0) dptcod = (String)vectorDptcod.get(0);
						if(dptcod==null) dptcod = "";
					}
					if("M".equals(dptadminfalg)&&!dptcod.equals("")){
						stfnumS += ","+entUsrSes.getStfcode(dptcod,usrLst1);
					} 
				}
				if("1".equals(stat)){
					strwhere="th.c_status='1' ";
				}else if("0".equals(stat)){
					strwhere="th.c_status='0' ";
				}else if("2".equals(stat)){
					strwhere="th.c_status='2' ";
				}else{
					strwhere="th.c_status<>'0' ";
				}
				strwhere += " and th.c_stfnum in ("+stfnumS+")";
			}

			// single quotes in the filter values are doubled so they stay inside the SQL literals
			strwhere += " and (th.c_inovicedate between '"+bdate.replace("'", "''")+"' and '"+edate.replace("'", "''")+"' or th.c_inovicedate = '1900-01-01')";		

			// An invoice number must match exactly. The contract number is always a substring
			// match, so an empty value matches any non-null contract.
			if("".equals(invoicenum)){
				strwhere += " and th.c_contractnum like '%"+contractnum.replace("'", "''")+"%'";
			}else{
				strwhere += " and th.c_invoicenum='"+invoicenum.replace("'", "''")+"' and th.c_contractnum like '%"+contractnum.replace("'", "''")+"%'";
			}


			if(strwhere==null||strwhere==""){strwhere=" 1=1 ";}
			
			strXML.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
			strXML.append("<root>");

			strXML.append("<metadata category=\"page\">");
 
			strXML.append("<item name=\"title\">进口发票</item>");
			strXML.append("</metadata>");
			strXML.append("<metadata category=\"form\">");
			strXML.append("</metadata>");
			//DB视图 数据显示控制 (显示，隐藏，顺序...)
			strXML.append("<metadata category=\"grid\">");

			ArrayList arraylist = modSes.getColPrpViaModNum("","Invoice_desk","c_qryord");
		
			String c_colnum="";String c_coldftnam="";String c_colcurnam="";String c_dsplbl="";String c_inputtyp="";
			String c_datatyp="";String c_editflg="";String c_length="";int pic_num = 0;int goonum_num = 0;

			// colnum_sql stays index-aligned with the column definitions in c_qryord order. The
			// invoice date is selected formatted and under an alias.
			colnum_sql = new String[arraylist.size()];
			for(int i=0;i<arraylist.size();i++){	
				c_colnum=  ((ArrayList)arraylist.get(i)).get(12)==null?"":((ArrayList)arraylist.get(i)).get(12).toString().trim();
				c_coldftnam = ((ArrayList)arraylist.get(i)).get(1)==null?"":((ArrayList)arraylist.get(i)).get(1).toString().trim();
				c_colcurnam = ((ArrayList)arraylist.get(i)).get(2)==null?"":((ArrayList)arraylist.get(i)).get(2).toString().trim();
				c_dsplbl = ((ArrayList)arraylist.get(i)).get(3)==null?"":((ArrayList)arraylist.get(i)).get(3).toString().trim();
				c_inputtyp = ((ArrayList)arraylist.get(i)).get(15)==null? "":((ArrayList)arraylist.get(i)).get(15).toString().trim();
				c_datatyp = ((ArrayList)arraylist.get(i)).get(16)==null?"":((ArrayList)arraylist.get(i)).get(16).toString().trim();
				c_editflg=((ArrayList)arraylist.get(i)).get(17)==null?"":((ArrayList)arraylist.get(i)).get(17).toString().trim();
				// A column width that is missing or blank falls back to 120.
				c_length=((ArrayList)arraylist.get(i)).get(18)==null?"120":((ArrayList)arraylist.get(i)).get(18).toString().trim();
	
				if(c_length.equals("")){
					c_length="120";
				}
				if(c_colnum.equals("c_inovicedate")){
					colnum_sql[i] = "DATEFORMAT("+"th"+"."+"c_inovicedate"+",'YYYY-MM-DD')"+" as inovicedate";
				}else{
					colnum_sql[i] = "th"+"."+c_colnum;	
				}
				
				// A "Y" display flag means visible, so it maps to hideFlag "false".
				if(c_dsplbl.equals("Y")){
					c_dsplbl="false";
				}else{
					c_dsplbl="true";
				}
				// The input type is mapped only for editable columns. Every non-editable column is
				// "ro".
				if(c_editflg.equals("Y")){
					if(c_inputtyp.equals("S"))  
						c_inputtyp="co";
					else if(c_inputtyp.equals("T")) 
						c_inputtyp="txt";
					else if(c_inputtyp.equals("D")) 
						c_inputtyp="calendar";
					else if(c_inputtyp.equals("C")) 
						c_inputtyp="ch";
					else if(c_inputtyp.equals("R")) 
						c_inputtyp="ra";
					else if(c_inputtyp.equals("I")) 
						c_inputtyp="img";
					else 
						c_inputtyp="ed";
				}else{
					c_inputtyp="ro";
				}
				if(c_datatyp.equals("C")){
					c_datatyp="str";
				}else if(c_datatyp.equals("N")){
					c_datatyp="int";
				}else {
					c_datatyp="str";
				}
				
				strXMLTMP.append("<column id=\""+c_colnum+"\" hideFlag=\""+c_dsplbl+"\" type=\""+c_inputtyp+"\" sort=\""+c_datatyp+"\" width=\""+c_length+"\">"+Utils.specialCharForXml(c_colcurnam.equals("")?c_coldftnam:c_colcurnam)+"</column>");

			}
			
			// A pageCount of 0 means the user's default page size is used. A non-numeric setting
			// throws here and ends in the EJBException below.
			if(pageCount==0) pageCount=Integer.parseInt(optValue);
			// The result map is read for "allCount" (a numeric string) and "vct" (a Vector of
			// ArrayList rows).
			hm = getOneListinvoice(tenantID,colnum_sql,strwhere,pageCount,pageIndex,colid,strorder);

			int cnt = 0;
				cnt =Integer.parseInt((String)hm.get("allCount"));
	
			strXML.append("<rows name=\"grid1\" total_count=\""+cnt+"\">");
			
			int feeNUM=-1;int editNUM=-1;
			strXML.append("<head>");
			
			// This condition must match the one for the row cells, so that the checkbox header and
			// its "0" cell stay in the same position.
			if(isDel.equals("T")||("M".equals(dptadminfalg)&&isDeldpt.equals("T"))){
				strXML.append("<column type=\"ch\" id=\"chk\" align=\"center\" sort=\"na\" width=\"50\">选择</column>");
			}
			strXML.append(strXMLTMP);
			// The edit button column is always last. Each row's final cell at the edit link
			// matches it.
			strXML.append("<column id=\"c_colnum\" hideFlag=\"false\" type=\"imgbtn\" sort=\"na\" width=\"50\">编辑"+"</column>");
	
			strXML.append("<settings><colwidth>px</colwidth></settings>");
			strXML.append("</head>");
		
			Vector vcd=null;ArrayList al=null;
			if(colnum_sql!=null){
				if(hm!=null){
					vcd=(Vector)hm.get("vct");
				}
				if(vcd!=null){
					for(int i=0;i<vcd.size();i++){
						al = (ArrayList)vcd.get(i);
						if(al!=null){					
							// Value 0 of each row is its id and is not emitted as a cell. Cells
							// start at index 1, in the order of the header columns built above.
							strXML.append("<row id=\""+Utils.replaceCharForXml(al.get(0).toString().trim())+"\">");

							if(isDel.equals("T")||("M".equals(dptadminfalg)&&isDeldpt.equals("T"))){
								strXML.append("<cell>0</cell>");
							}
							
							for(int j=1;j<al.size();j++){
								strXML.append("<cell>"+Utils.specialCharForXml(al.get(j)==null ? "" : al.get(j).toString().trim())+"</cell>");
							}
							
							strXML.append("<cell>"+Utils.specialCharForXml("../image/edit.gif"+"^编辑"+"^^^openUpd(\""+al.get(0).toString().trim()+"\")")+"</cell>");

							strXML.append("</row>");
						}	
					}
				}
			}
	
			strXML.append("</rows>"); 
			strXML.append("</metadata>");

				   // This option is read with an empty tenant id, and a missing or blank value
				   // counts as "N".
				   String interClose  = optSesEJB.getOptVal("","INTERFACECLOSED");
		       	   if(interClose == null||interClose.equals("")) interClose = "N";	
			       String sysflag = "N";
				   Vector vt = (Vector)usrPrmSesEJB.getSubPrmGrpOrUsrDtl(tenantID,"systemadmin", new Character('U'));  
					for(int h=0;h<vt.size();h++){
						if(vt.get(h).toString().trim().equals(usr_id)){
							sysflag = "Y";
							break;
					    }
					}
					
		       	   
			//扩展设置
			strXML.append("<setting>");
			strXML.append("<item name=\"pageCount\">"+pageCount+"</item>");
			strXML.append("<item name=\"pageCountList\">"+optValue2+"</item>");
			strXML.append("<item name=\"allCount\">"+cnt+"</item>");
			strXML.append("<item name=\"dptadminfalg\">"+dptadminfalg+"</item>");
			strXML.append("<item name=\"isDsp\">"+isDsp+"</item>");
			strXML.append("<item name=\"isDspdpt\">"+isDspdpt+"</item>");
			strXML.append("<item name=\"isAdd\">"+isAdd+"</item>");
			strXML.append("<item name=\"isDel\">"+isDel+"</item>");
			strXML.append("<item name=\"isDeldpt\">"+isDeldpt+"</item>");
			strXML.append("<item name=\"flag\">"+flag+"</item>");
			strXML.append("<item name=\"alDptcodSIZE\">"+alDptcod.size()+"</item>");//分部管理员圈定区域
		    strXML.append("<item name=\"interClose\">"+interClose+"</item>");
		    strXML.append("<item name=\"sysflag\">"+sysflag+"</item>");//系统管理员
			strXML.append("</setting>");
			
			strXML.append("</root>");
		} catch (Exception e) {
			System.out.println("Error!-->ShipSesBean-->getListForShipmenth-->strXML="+strXML);
			log.writeLog("ERROR", "", "", "ShipSesBean",
					"getListForShipmenth", e.getMessage());
			throw new EJBException(e.getMessage());
		}
		return strXML;
	}

}
