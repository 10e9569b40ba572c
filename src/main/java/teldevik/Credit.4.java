package teldevik;
import common.db.DBManipulation1;
import common.log.Logger;
import common.utils.Utils;
import enterepknl.ModSesBean;
import enterepknl.OptSesEJBBean;
import enterepknl.UsrPrmSesEJBBean;
import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.ejb.EJBException;

public class Credit {

	static Logger log = new Logger();
	ModSesBean modSes = null;
	OptSesEJBBean optSesEJB = null;
	UsrPrmSesEJBBean usrPrmSesEJB = null;
	
	public Vector getOneCredith(String creditnum){
		DBManipulation1 dbManipulation = null;
        ArrayList al_Tmp = new ArrayList();
        ArrayList al_Tmp2 = new ArrayList();
        Vector vector = new Vector();
        String strSql = "";
        try {
            dbManipulation = new DBManipulation1("usr");
            strSql = "select c_creditnum,c_stfnum,c_applydate,c_credit,c_banknum,c_bank,c_noticebank,c_currency,c_priceterms,c_cursys,c_overrate,c_filename,"
            		+"c_rmb,c_revocation,c_transfer,c_confirmation,c_loop,c_creditproperty,c_forward,c_status,c_remark,c_from,c_givedate,c_lastdate,c_stfnam,"
            		+"c_lcdate,c_exrate,c_grant,c_transship,c_marginrate,c_margin,c_description,c_followman,c_beneficiary "
            		+" from tbt_credith where c_creditnum = '"+(creditnum == null ? creditnum : Utils.specCharInSQL(creditnum))+"'";
            al_Tmp = dbManipulation.execSQL(strSql, 34);

            Iterator it = al_Tmp.iterator();
            if (it.hasNext()){

                al_Tmp2 = (ArrayList)it.next();
             	vector.add(al_Tmp2.get(0));
             	vector.add(al_Tmp2.get(1));
             	String applydate = "";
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
        	try{ dbManipulation.disConnect(); }catch(Exception e){}
        }
        return vector;
	}
	
  //进口信用证开证
    public HashMap getCreditDNew(String dbURL, String creditnum) {
        HashMap hm = new HashMap();
        DBManipulation1 dbManipulation = null;
        Vector vct = new Vector();
        ArrayList al_Tmp = new ArrayList();
        ArrayList al_Tmp2 = new ArrayList();
        int count = 0;
        String strSql = "";
        try {
        	dbManipulation = new DBManipulation1("usr" + dbURL);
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
                al_Tmp3.add((al_Tmp2.get(5) == null) ? "" : al_Tmp2.get(5).toString().trim());
                for (int i = 0; i < 6; i++) {
                    strTmp = (al_Tmp2.get(i) == null) ? "" : al_Tmp2.get(i).toString().trim();
                    if(i==3){
                    	if(strTmp==null || strTmp.equals("")){
                    		strTmp = "0.00";
                    	}
                    	strTmp = Utils.specialChar(strTmp);
                    	BigDecimal bigcost=new BigDecimal(strTmp);
	        			bigcost=bigcost.setScale(precision1,BigDecimal.ROUND_HALF_DOWN);
	        			al_Tmp3.add(bigcost);
                    }else{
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
        hm.put("vct", vct);
        hm.put("allCount",String.valueOf(count));
        return hm;
    }
	
    public void doCancel(String creditnum) throws EJBException {
    	
    	DBManipulation1 dbManipulation = null;
        
        String strSql = "";
        try {
        	dbManipulation = new DBManipulation1("usr");
        	strSql ="update tbt_credith set c_status='0' where c_creditnum='"+(creditnum == null ? creditnum : Utils.specCharInSQL(creditnum))+"'";  
			dbManipulation.execUpdate(strSql);
        } catch (Exception ex) {
        } finally {
        	try{ dbManipulation.disConnect(); }catch(Exception e){}
        	
        }

    }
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
    		Vector vectorModprm = usrPrmSesEJB.getModprm(usr_id, "Import", tenantID);
    		String isAdd = "";
    		String isDel = "";
    		String amtflag = "";
    		isAdd = vectorModprm.get(0).toString();
    		isAdd = Utils.nullToDefault(isAdd, "");
    		isDel = vectorModprm.get(6).toString();
    		isDel = Utils.nullToDefault(isDel, "");
    		amtflag = vectorModprm.get(8).toString();
    		amtflag = Utils.nullToDefault(amtflag, "");
    		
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
		    strwhere = " (sh.c_applydate between '"+Utils.specCharInSQL(bdate)+"' and '"+Utils.specCharInSQL(edate)+"' or sh.c_applydate = '1900-01-01')";
		    
		    //增加资料对开证状态条件
		    if (!"".equals(stat)){
		    	strwhere = strwhere+" and sh.c_status='"+Utils.specCharInSQL(stat)+"'";
		    }else{
		    	strwhere = strwhere+" and sh.c_status <>'0'";
		    }
		    //增加资料对开证单号条件
		    if (!"".equals(creditnum)){
		    	strwhere = strwhere+" and sh.c_creditnum = '"+Utils.specCharInSQL(Utils.pasteStr(creditnum))+"'";
		    }
		    String strHelpMark = "";
		    if (helpmark.equals("")){
		    	strHelpMark = "";
		    }else{
				strHelpMark=" and (lower(isnull(sh.c_creditnum,'')) like lower('%"+Utils.specCharInSQL(helpmark)+"%')"//大小写兼容
                +" or lower(sh.c_stfnam) like lower('%"+Utils.specCharInSQL(helpmark)+"%')"
                +" or lower(isnull(sh.c_remark,'')) like lower('%"+Utils.specCharInSQL(helpmark)+"%')"
                +" or lower(isnull(sh.c_cursys,'')) like lower('%"+Utils.specCharInSQL(helpmark)+"%'))";
		    }
		    strwhere = strwhere+strHelpMark;
		    
		    if(strwhere == null||strwhere == ""){
		    	strwhere = " and 1=1 ";
		    }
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
		    	c_colnum = ((((ArrayList)arraylist.get(i)).get(12) == null)?"":((ArrayList)arraylist.get(i)).get(12).toString().trim());
		    	c_coldftnam = ((((ArrayList)arraylist.get(i)).get(1) == null)?"":((ArrayList)arraylist.get(i)).get(1).toString().trim());
		    	c_colcurnam = ((((ArrayList)arraylist.get(i)).get(2) == null)?"":((ArrayList)arraylist.get(i)).get(2).toString().trim());
    		    c_colenam = ((((ArrayList)arraylist.get(i)).get(21) == null)?"":((ArrayList)arraylist.get(i)).get(21).toString().trim());
    		    c_dsplbl = ((((ArrayList)arraylist.get(i)).get(3) == null)?"":((ArrayList)arraylist.get(i)).get(3).toString().trim());
    		    c_inputtyp = ((((ArrayList)arraylist.get(i)).get(15) == null)?"":((ArrayList)arraylist.get(i)).get(15).toString().trim());
    		    c_datatyp = ((((ArrayList)arraylist.get(i)).get(16) == null)?"":((ArrayList)arraylist.get(i)).get(16).toString().trim());
    		    c_editflg = ((((ArrayList)arraylist.get(i)).get(17) == null)?"":((ArrayList)arraylist.get(i)).get(17).toString().trim());
    		    c_length = ((((ArrayList)arraylist.get(i)).get(18) == null)?"120":((ArrayList)arraylist.get(i)).get(18).toString().trim());
    		    if(c_length.equals("")){
    		      c_length = "120";
    		    }
    		    if("c_gesnam".equals(c_colnum)){
	    			c_length = "*";
	    		}
    		    if(language.equals("en-us") && c_colenam != ""){
    		      c_colcurnam = c_colenam;
    		    }
    		    if(c_colnum.equals("c_applydate")){
            		colnum_sql[i] = "DATEFORMAT(sh.c_applydate,'YYYY-MM-DD') as applydate";
            	}else if(c_colnum.equals("c_givedate")){
            		colnum_sql[i] = "DATEFORMAT(sh.c_givedate,'YYYY-MM-DD') as givedate";
            	}else if(c_colnum.equals("c_followman")){
            		colnum_sql[i] = "(select c_stfnam from ta_stfcod where c_stfnum = sh.c_followman) as followman";
            	}else{
            		colnum_sql[i] = "sh."+c_colnum;
            	}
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
		    				strXML.append("<row id=\""+Utils.replaceCharForXml(al.get(0).toString().trim())+"\">");	
		    				if (isDel.equals("T")||isAdd.equals("T")){
		    					strXML.append("<cell>0</cell>");
		    				}
		    				for(int j=1; j<al.size(); j++){
		    					strXML.append("<cell>"+Utils.specialCharForXml((al.get(j)==null?"":al.get(j).toString().trim()))+"</cell>");
		    				}
		    				//编辑链接
		    				if(language.equals("en-us")){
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
    	}
    	return strXML;
    }
}
