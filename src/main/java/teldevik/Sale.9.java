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

/**
 *@Description  : 内销合同
 **/

public class Sale {
static Logger log = new Logger();

    /**
     * 变量声明和初始化
     */
  ModSesBean modSes = null;
  OptSesEJBBean optSesEJB = null;
    UsrPrmSesEJBBean usrPrmSesEJB = null;
	 EntUsrSesBean entUsrSes = null;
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
    	StringBuffer strXML = new StringBuffer("");
    	StringBuffer strXMLTMP = new StringBuffer("");

        tenantID = Utils.getTenantID(tenantID);
        usr_id = Utils.nullToSpace(usr_id);
        mod_id = Utils.nullToDefault(mod_id,"Sale");
        splnam  = Utils.nullToSpace(splnam);
        splnum = Utils.nullToSpace(splnum);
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
						
						String str = entUsrSes.getStfnum(((ArrayList)alDptcod.get(i)).get(0).toString().trim());
						if(!str.trim().equals("")){
							stfnumS = stfnumS+","+str;
							stfnamS += ","+entUsrSes.getStfnam((((ArrayList)alDptcod.get(i)).get(0).toString().trim()),usrLst);
						}
						
						int nI =  stfnumS.indexOf(opernum);
						if(!isDspdpt.equals("T")&&nI==-1){
							stfnumS+=","+"'"+Utils.pasteStr(opernum)+"'";
							stfnamS+=","+"'"+Utils.pasteStr(usrnam)+"'";
						}
					}
					//如果 有管理部门权限=T  将此部门 加入到  stfnumS中
					if(isDspdpt.equals("T")){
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
					strwhere+=" and (mh.c_operator in ("+stfnamS
								+") or mh.c_followman in ("+stfnumS+") )";
				}
				
			
			}

			if (!"".equals(splnam))
	            strwhere += " and lower(isnull(sh.c_gesnam,'')) like lower('%"+splnam+"%')";
			else
			strwhere+=" and mh.c_contractnum*=sh.c_contractnum";
	        
		    if (!"".equals(stat))
				strwhere += "  and mh.c_status='" + Utils.pasteStr(stat) + "'";
			else
				strwhere += "  and mh.c_status in('1','2','5','6','7','8','9')";
		    
		    if (!contractnum.equals(""))
				strwhere += " and mh.c_contractnum = '" + Utils.pasteStr(contractnum) + "'";
            
			if (!helpmark.equals("")) {
				strwhere += " and (mh.c_manunum like '%"+Utils.pasteStr(helpmark)+"%'"
                            + " or mh.c_contractnum like '%"+Utils.pasteStr(helpmark)+"%'"
                            + " or mh.c_ex7 like '%"+Utils.pasteStr(helpmark)+"%'"
                            + " or mh.c_ex8 like '%"+Utils.pasteStr(helpmark)+"%'"
							+ " or mh.c_deladd like '%"+Utils.pasteStr(helpmark)+"%')";
			}
			strwhere += " and (mh.c_billdate between '" + Utils.pasteStr(bdate) + "' and '" + Utils.pasteStr(edate) +"' or mh.c_billdate = '1900-01-01' or mh.c_leavedate between '" + Utils.pasteStr(bdate) + "' and '" + Utils.pasteStr(edate) + "')";
            String optValue = optSesEJB.getOptUsrSet(tenantID,usr_id,"ROWPERDEFAULTPAG");
            optValue = Utils.nullToDefault(optValue,"20");
			String optValue2 = optSesEJB.getOptUsrSet(tenantID,usr_id,"ROWPERPAG");
	            optValue2 =  Utils.nullToDefault(optValue2,"5;10;20;50;100");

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
        }

        return strXML;

    }

}
