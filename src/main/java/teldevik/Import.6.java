package teldevik;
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
import java.util.StringTokenizer;
import java.util.Vector;

public class Import {
	ModSesBean modSes = null;
	OptSesEJBBean optSesEJB=null;
	UsrPrmSesEJBBean usrPrmSesEJB = null;
	EntUsrSesBean entUsrSes = null;
	/**
	 * 获取进口合同列表，返回XML
	 * */
	public StringBuffer getListForContractXML(String tenantID,
			String usr_id, String contractnum, String gesnum, String gesnam,
			String bdate, String edate, String stat, String goonum,
			String ex1,String helpmark,int pageCount, int pageIndex, String colid, String strorder) {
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
			tenantID=Utils.getTenantID(tenantID);
			
			String flag = "N";
			Vector v =(Vector) usrPrmSesEJB.getSubPrmGrpOrUsrDtl(tenantID,"watalltrk", new Character('U'));
			for(int h=0;h<v.size();h++){
				if(v.get(h).toString().trim().equals(usr_id))
				{ flag = "Y";
				  break;
				}
			}
			//查看本人的姓名
			String stfnam = "";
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
			if (dptadminfalg.equals("M")) {
				hmDptcod = entUsrSes.getDptmanager(tenantID, stfnam);				
				alDptcod = (ArrayList) hmDptcod.get("Record");
			}
			String isDsp="",isDspdpt="",isAdd="",isDel="",isDeldpt="",amtflag="";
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
			String optValue = optSesEJB.getOptUsrSet(tenantID,usr_id, "ROWPERDEFAULTPAG");
			optValue	= Utils.nullToDefault(optValue,"20");
				
			//将参数设置中ROWPERPAG的个人级定义的值放到page中
			String optValue2 = optSesEJB.getOptUsrSet(tenantID,usr_id, "ROWPERPAG");
			optValue2	= Utils.nullToDefault(optValue2,"5;10;20;50;100");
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
			if (Pflag==0){
				stToken2 = new StringTokenizer(optValue2,";");
				optValue = stToken2.nextToken();
			}
			//接口是否关闭
			String interClose = optSesEJB.getOptVal(tenantID, "INTERFACECLOSED");
			interClose=Utils.nullToDefault(interClose,"N");
			
			//查询系统管理人员
			String sysflag = "N";
			Vector vt =(Vector) usrPrmSesEJB.getSubPrmGrpOrUsrDtl(tenantID,"systemadmin", new Character('U'));
			for(int h=0;h<vt.size();h++){
				if(vt.get(h).toString().trim().equals(usr_id))
				{ sysflag = "Y";
				  break;
				}
			}
			//取得工号，用于查询跟单人
			String stfnum = "";
			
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
			
			if ( "Y".equals(flag) || isDsp.equals("T")) {
				//查询人是否有查询所有的权限
				if (!"".equals(gesnam)) {
					strwhere = "  and lower(isnull(sh.c_splnam,'')) like lower('%"
							+ Utils.specCharInSQL(gesnam)
							+ "%')";//供货企业名称模糊查询
				}
			} else {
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
						String strStfnumTemp = entUsrSes.getStfcode(((ArrayList) alDptcod.get(i)).get(0).toString().trim(),usrLst1);
						if (strStfnumTemp!=null&&!strStfnumTemp.equals(""))
							stfnumS += "," + strStfnumTemp;
						int nI=stfnumS.indexOf(usr_id);
						//如果用户在部门经理下则将用户列入
						if (!isDspdpt.equals("T")&&nI==-1){
							stfnumS += "," + "'" + Utils.specCharInSQL(usr_id) + "'";
						}	
					}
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
					if (!"".equals(gesnam)) {
						strwhere = "  and lower(isnull(sh.c_splnam,'')) like('%"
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
			strwhere += " and (sh.c_subdate between '" + Utils.specCharInSQL(bdate) 
						+ "' and '" + Utils.specCharInSQL(edate) + "' or sh.c_subdate = '1900-01-01')";

			// 状态
			if (!"".equals(stat)) {
				strwhere += " and sh.c_status='" + Utils.specCharInSQL(stat) + "'";
			} else {
				strwhere +=" and sh.c_status <>'0'";
			}
			//合同号
			if (!"".equals(contractnum)) {
				strwhere = strwhere + " and sh.c_contractnum = '"+Utils.specCharInSQL(Utils.pasteStr(contractnum))+"'";
			}
			String strHelpMark = "";
			if(!"".equals(goonum) || !"".equals(ex1)){
				String s = "";
				if(!"".equals(goonum))
					s += " and sd.c_goonum = '"+Utils.specCharInSQL(goonum)+"'";
				if(!"".equals(ex1))
					s += " and sd.c_ciqgoonum = '"+Utils.specCharInSQL(ex1)+"'";
				strwhere += " and sh.c_contractnum in (select sd.c_contractnum from tbt_importd as sd where 1=1 "+s+") ";
			}
			if(helpmark.equals("")){
				strHelpMark = "";
			}else{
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
			String language = optSesEJB.getOptUsrSet(tenantID,usr_id, "LANGUAGEFLG");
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
				if("c_gesnam".equals(c_colnum))
					c_length = "*";
				
				if(language.equals("en-us")&&!c_colenam.equals("")) c_colcurnam=c_colenam; 				
				if(c_colnum.equals("c_subdate")) colnum_sql[i] = "DATEFORMAT(sh.c_subdate,'YYYY-MM-DD') as subdate";
				else if(c_colnum.equals("c_shipdate")) colnum_sql[i] = "DATEFORMAT(sh.c_shipdate,'YYYY-MM-DD') as shipdate";
				  else colnum_sql[i]="sh."+c_colnum;
				if (c_dsplbl.equals("Y"))
					c_dsplbl = "false";
				else
					c_dsplbl = "true";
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
				strXMLTMP.append("<column id=\"" + c_colnum + "\" hideFlag=\"" + c_dsplbl + "\" "
						+"type=\""+ c_inputtyp + "\" sort=\""
						+ c_datatyp + "\" width=\"" + c_length + "\">"
						+Utils.specialCharForXml((c_colcurnam.equals("")?c_coldftnam:c_colcurnam))+ "</column>");
			}

			// 此处读数据库产生query
			hm = (HashMap)getOneListcontract(tenantID,
					colnum_sql,  strwhere, pageCount, pageIndex, colid, strorder);
			int cnt = 0;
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
			if (isDel.equals("T") || "M".equals(dptadminfalg) 
					&& isDeldpt.equals("T") || flag.equals("Y") || 
					dptadminfalg.equals("M") && alDptcod.size() > 0 || isAdd.equals("T")) {
				if (language.equals("en-us"))
					strXML.append("<column type=\"ch\" id=\"chk\" align=\"center\" sort=\"na\" width=\"50\">Choose</column>");
				else
					strXML.append("<column type=\"ch\" id=\"chk\" align=\"center\" sort=\"na\" width=\"50\">选择</column>");
			}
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
							strXML.append("<row id=\"" + Utils.replaceCharForXml(al.get(0).toString().trim()) + "\">");

							if (isDel.equals("T") || 
									"M".equals(dptadminfalg) && isDeldpt.equals("T") || flag.equals("Y")
								|| dptadminfalg.equals("M") && alDptcod.size() > 0 || isAdd.equals("T"))
								strXML.append("<cell>0</cell>");

							for (int j = 1; j < al.size()-1; j++) {// 注意其索引值，取相应的字段
								 strXML.append("<cell>"+Utils.specialCharForXml(al.get(j) == null ? "":al.get(j).toString()
												.trim())+ "</cell>");

							}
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
		}

		return strXML;
	}
}
