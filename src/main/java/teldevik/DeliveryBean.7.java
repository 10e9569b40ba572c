package teldevik;

import common.db.DBConnectionManager;
import common.db.DBManipulation1;
import common.log.Logger;
import common.utils.Utils;
import enterepknl.ModSesBean;
import enterepknl.OptSesEJBBean;
import enterepknl.UsrPrmSesEJBBean;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.ejb.EJBException;

import salmng.ExceptionHandle;

public class DeliveryBean  {
	
	
	OptSesEJBBean optSesEJB = null;//系统参数EJB
	ModSesBean modSes = null;//模板字段显示EJB
	UsrPrmSesEJBBean usrPrmSesEJB=null;
	static Logger log = new Logger();//log日志
	DBConnectionManager manager = DBConnectionManager.getInstance();
	/**
	 * 功能描述：分页获取发货单主表列表。
	 * @param modNum 功能编码,tenantID 供应商编号
	 * @return 包含 vct（当前页数据）和 allCount（总行数）的 Map
	 */
	private Map  getListStockin(String tenantID, String modNum, String[] colnum_sql,String strwhere
			,int pageCount,int pageIndex,String colid,String strorder){
		Map hm = new HashMap();
		tenantID = Utils.getTenantID(tenantID);//供应商编号
		strwhere = Utils.nullToDefault(strwhere," and 1=1 ");//
		int count=0;
		Connection connUsr = null;
		Vector vct = new Vector();
		ArrayList dataTmp = new ArrayList();
		String strSql="";
		String colnum="";
		colid=Utils.nullToSpace(colid);//排序字段
		strorder=Utils.nullToSpace(strorder);//默认正序
		try{
			connUsr = manager.getConnection("usr", tenantID);
			if(colnum_sql!=null){
			         for(int i=0;i<colnum_sql.length;i++){
			              colnum+=colnum_sql[i]+",";
			          }
			}
			if(colnum.lastIndexOf(",")!=-1){
				colnum=colnum.substring(0,colnum.lastIndexOf(","));
			}
			if(colid!=null&&!"".equals(colid)){
				if(colid.equals("c_Deliverynum")){
					colid=" mh.c_Deliverynum";
				}else if(colid.equals("c_outdate")){
					colid=" outdate";
				}else if(colid.equals("c_gesnam")){
					colid=" s.c_gesnam";
				}else if(colid.matches("\\w+")){
					colid=" mh."+colid;
				}else{
					colid=" outdate desc,mh.c_Deliverynum";
				}
			}else{
				colid=" outdate desc,mh.c_Deliverynum";
			}
			if(strorder!=null&&!"".equals(strorder)){
				if(strorder.equals("des")||strorder.equals("dsc")){
					strorder=" desc";
				}else{
					strorder=" asc";
				}
			}else{
				strorder=" asc";//默认正序
			}
			
			strSql="select "+colnum+" from tbt_deliveryh as mh,tba_gescod as s  where mh.c_gesnum=s.c_gesnum and "+strwhere+" order by "+colid+strorder;
			Statement st = connUsr.createStatement(ResultSet.TYPE_SCROLL_SENSITIVE, ResultSet.CONCUR_READ_ONLY);
			ResultSet rs = st.executeQuery(strSql);
			//===========================================================================================
			if(pageIndex>1 && pageCount>0)
				rs.absolute(pageCount*(pageIndex-1));
				while (rs.next()) {
					String strTmp="";
					if(count >= pageCount) break;
					ArrayList rowVals = new ArrayList();
					for(int i=0;i<colnum_sql.length;i++){//为每一行设置主键编号
						if(colnum_sql[i].trim().equals("mh.c_deliverynum")){
							strTmp=rs.getString(i+1);
							break;
						}
					}
					rowVals.add(strTmp);//设置每行主键字段，编号为每行的0号单元格
					 for(int i=0;i<colnum_sql.length;i++)
			          {
			                strTmp=rs.getString(i+1);
			                if("mh.c_status".equals(colnum_sql[i])){
			                	switch(Integer.parseInt(strTmp)){
				         			case 0:strTmp =   "作废";
				         			       break;
				         			case 1:strTmp =   "录入";
						 			       break;
				         			case 2:strTmp =   "确认";
						 			       break;
			         			    default:strTmp =   "录入";
		         			    }
			                }
			                 rowVals.add(strTmp);
			          }
					vct.add(rowVals);
					count++;
				}
			rs.last();//设置游标为最后一行   
		    count=rs.getRow();//游标所在行数（即总行数）
			rs.close();
		    st.close();
		}catch (Exception e) {
			System.out.println("ERROR-->InstockBean-->getListStockin::strSql="+strSql);
			log.writeLog("ERROR","","","InstockBean","getListStockin",e.getMessage());
			throw new EJBException(e.getMessage());
		}finally{
			try {
				if( connUsr!=null )
					manager.freeConnection("usr"+tenantID,connUsr);
			} catch(Exception e ){e.printStackTrace();}
		}
		hm.put("vct",vct);
		hm.put("allCount",String.valueOf(count));
		return hm;
	}
	
	/**
	 * 功能描述：删除销售出库单
	 * @param deliverynum
	 */
	public void delInstock(String deliverynum){
		DBManipulation1 dbManipulation=null;
		String strSql="";
		if(deliverynum == null) deliverynum = "";
		deliverynum=deliverynum.trim();
		try{
			dbManipulation=new DBManipulation1("usr");
			deliverynum=Utils.pasteStr(deliverynum);
			strSql="delete from tbt_deliveryh where c_deliverynum='"+deliverynum+"';"
				   +"delete from tbt_deliveryd where c_deliverynum='"+deliverynum+"'";
			dbManipulation.execUpdate(strSql);
		}catch(Exception ex){
		    log.writeLog("ERROR","","","ManuSesBean","delInstock()",ex.getMessage());
			String error = ExceptionHandle.exceptionHandle(3,ex.getMessage());
			throw new EJBException(error);
				
			}finally{
				try{
					if( dbManipulation!=null ) dbManipulation.disConnect();
				}catch (Exception ex){
					System.out.println("ManuSesBean-->delInstock():关闭数据库失败");
				}
			
			}
	
		}
	//********************************************************************************************************
	/**
	 * 功能描述：得到生成采购单的XML格式
	 * @param tenantID 供应商编号
	 * @return grid 的 XML
	 */
	public StringBuffer getManuTomakemanufactureForXML(String tenantID,String user_id,String strwhere,String colid,String strorder,int pageCount,int pageIndex){
		 
		StringBuffer  strXML=new StringBuffer("");
		StringBuffer  strXMLTMP=new StringBuffer("");
		tenantID=Utils.getTenantID(tenantID);//供应商编号
		user_id=Utils.nullToSpace(user_id);//操作员编号
		colid=Utils.nullToSpace(colid);
		strorder=Utils.nullToSpace(strorder);
		strwhere=Utils.nullToSpace(strwhere);
		HashMap hm=null;
		String[] colnum_sql =null;
		try{
			//系统参数关联到现在的发货通知单
			String salesfollowbillfalg ="" ;
			salesfollowbillfalg = optSesEJB.getOptVal(tenantID,"SALESFOLLOWBILL");
			salesfollowbillfalg=Utils.nullToDefault(salesfollowbillfalg, "N");
			//出入库接口信息
			String interClose=optSesEJB.getOptVal(tenantID,"INTERFACECLOSED");
			interClose=Utils.nullToDefault(interClose,"N");
			//系统管理员权限
			String sysflag="N";
			Vector vt=(Vector)this.usrPrmSesEJB.getSubPrmGrpOrUsrDtl(tenantID,"systemadmin",new Character('U'));
			for(int h=0;h<vt.size();h++){
				if(vt.get(h).toString().trim().equals(user_id)){
					sysflag="Y";
					break;
				}
			}
			//splcontroller 组权限
			String flag="N";
			Vector v=(Vector)this.usrPrmSesEJB.getSubPrmGrpOrUsrDtl(tenantID,"splcontroller",new Character('U'));
			for(int h=0;h<v.size();h++){
				if(v.get(h).toString().trim().equals(user_id)){
					flag="Y";
					break;
				}
			}
			//获取当前用户每页显示的信息个数
			String optValue2=optSesEJB.getOptUsrSet(tenantID,user_id,"ROWPERPAG");
			optValue2=Utils.nullToDefault(optValue2, "5;10;20;50;100");
				StringTokenizer optStringTk = new StringTokenizer(optValue2,";");//将字符串分解为记号
			//权限控制
			String   addflag=usrPrmSesEJB.getOneModprm(user_id,"Delivery","c_add");
			String   amtflag=usrPrmSesEJB.getOneModprm(user_id,"Sale","c_amt");
			amtflag=Utils.nullToSpace(amtflag);
			
	         //=======================================================================
				//获取grid的单元格的假表头和真表头信息
				ArrayList arraylist = modSes.getColPrpViaModNum(tenantID,"Delivery_dai","c_qryord");
				String c_colnum="";
				String c_coldftnam="";
				String c_colcurnam="";
				String c_dsplbl="";
				String c_inputtyp="";
				String c_datatyp="";
				String c_editflg="";
				String c_length="";
				String c_colenam="";
				String language = optSesEJB.getOptUsrSet(tenantID,user_id,"LANGUAGEFLG");
				language=Utils.nullToDefault(language, "zh-cn");
	          //得到从数据库中选择出的字段数组
		         colnum_sql=new String[arraylist.size()+0];
				  for(int i=0;i<arraylist.size();i++){
					//获取数据库中字段
					  c_colnum=((ArrayList)arraylist.get(i)).get(12)==null?"":((ArrayList)arraylist.get(i)).get(12).toString().trim();
					//字段默认中文名 
					  c_coldftnam=((ArrayList)arraylist.get(i)).get(1)==null?"":((ArrayList)arraylist.get(i)).get(1).toString().trim();
					//字段当前语言名
					  c_colcurnam=((ArrayList)arraylist.get(i)).get(2)==null?"":((ArrayList)arraylist.get(i)).get(2).toString().trim();
					//字段英文名
					  c_colenam=((ArrayList)arraylist.get(i)).get(21)==null?"":((ArrayList)arraylist.get(i)).get(21).toString().trim();
					//字段是否显示
					  c_dsplbl=((ArrayList)arraylist.get(i)).get(3)==null?"":((ArrayList)arraylist.get(i)).get(3).toString().trim();
					//字段输入类型
					  c_inputtyp=((ArrayList)arraylist.get(i)).get(15)==null?"":((ArrayList)arraylist.get(i)).get(15).toString().trim();
					//字段数据类型
					  c_datatyp=((ArrayList)arraylist.get(i)).get(16)==null?"":((ArrayList)arraylist.get(i)).get(16).toString().trim();
					//字段是否可编辑
					  c_editflg=((ArrayList)arraylist.get(i)).get(17)==null?"":((ArrayList)arraylist.get(i)).get(17).toString().trim();
					//字段长度
					  c_length=((ArrayList)arraylist.get(i)).get(18)==null?"120":((ArrayList)arraylist.get(i)).get(18).toString().trim();
					  if(c_length.equals(""))
						  c_length="120";
					//映射查询字段
					  if(c_colnum.equals("c_leavedate")) {
						  colnum_sql[i]="DATEFORMAT(mh.c_leavedate,'YYYY-MM-DD') as leavedate";
					  }else if(c_colnum.equals("c_shipdate")){
						  colnum_sql[i]="DATEFORMAT(mh.c_shipdate,'YYYY-MM-DD') as shipdate";
					  }else if(c_colnum.equals("c_gesnam")){
						  colnum_sql[i]="sd.c_gesnam";
					  }else if(c_colnum.equals("c_followman")) {
						  colnum_sql[i]="sf.c_stfnam";
					  }else{
						  colnum_sql[i]="mh."+c_colnum;
                    
					  }
					  
						if(c_dsplbl.equals("Y")) 
							c_dsplbl = "false";
						else 
								c_dsplbl = "true";
						if(!amtflag.equals("T")&&c_colnum.equals("c_amt")){
							c_dsplbl = "true";
						}
					//***********设置编辑形式*********
							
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
					 }else   {
						   c_inputtyp="ro";
					 }
					 if(language.equals("en-us")){
						  if(!"".equals(c_colenam))
							  c_colcurnam=c_colenam;
					  }

					//**********设置数据类型*********
					if(c_datatyp.equals("C")) 
						c_datatyp="str";
					else if(c_datatyp.equals("N")) 
						c_datatyp="int";
						else 
						c_datatyp="str";
					
					if(c_colnum.equals("c_manunum")){
						strXMLTMP.append("<column id=\""+c_colnum+"\" hideFlag=\""+c_dsplbl+"\" type=\"oWin\" sort=\""+c_datatyp+"\" width=\""+c_length+"\">"+Utils.specialCharForXml(c_colcurnam.equals("")?c_coldftnam:c_colcurnam)+"</column>");
					}else if(c_colnum.equals("c_splnam")) {
						strXMLTMP.append("<column id=\""+c_colnum+"\" hideFlag=\""+c_dsplbl+"\" type=\""+c_inputtyp+"\" sort=\""+c_datatyp+"\" " +
						"width=\"*"+"\">"+Utils.specialCharForXml(c_colcurnam.equals("")?c_coldftnam:c_colcurnam)+"</column>");
					}else {
						strXMLTMP.append("<column id=\""+c_colnum+"\" hideFlag=\""+c_dsplbl+"\" type=\""+c_inputtyp+"\" sort=\""+c_datatyp+"\" " +
									 "width=\""+c_length+"\">"+Utils.specialCharForXml(c_colcurnam.equals("")?c_coldftnam:c_colcurnam)+"</column>");
					}
					
				}
					//=======================================================================
					//得到grid中显示的详细信息数据
					HashMap   UsrMsg=this.usrPrmSesEJB.getUsrinfByusrid(tenantID,user_id);
					String stfcod="";
					stfcod=(String)UsrMsg.get("c_stf_id");
					if(stfcod==null) stfcod="";
					hm = this.getStockorderUninstock(tenantID, stfcod, colid, strorder, colnum_sql,pageCount,pageIndex);//得到grid中显示的详细信息数据
					int cnt=0;
					cnt=Integer.parseInt((String)hm.get("allCount"));
				//================================================================================================================================================
			//输出表格的XML文件
						strXML.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
						strXML.append("<root>");
						
						strXML.append("<metadata category=\"page\">");
						if(language.equals("en-us")){
							strXML.append("<item name=\"title\">For the purchase order</item>");//标题
						}
						else
						{
							strXML.append("<item name=\"title\">待入库的采购订单</item>");//标题
							
						}
						strXML.append("</metadata>");

						strXML.append("<setting>");
						strXML.append("<item name=\"salesfollowbillfalg\">"+salesfollowbillfalg+"</item>");
						strXML.append("<item name=\"pageCountList\">"+optValue2+"</item>");
						strXML.append("<item name=\"allCount\">"+cnt+"</item>");
						strXML.append("<item name=\"interClose\">"+interClose+"</item>");
						strXML.append("<item name=\"sysflag\">"+sysflag+"</item>");
						strXML.append("</setting>");
						
						strXML.append("<metadata category=\"form\">");
						strXML.append("</metadata>");
						//*****************************************************************************************
						strXML.append("<metadata category=\"grid\">");
							strXML.append("<rows name=\"grid1\">");
								strXML.append("<head>");
								strXML.append(strXMLTMP);
										//操作结束以后，在grid中最后一栏multi_op设上操作栏
											if(language.equals("en-us"))
												 strXML.append("<column id=\"c_editContr\" hideFlag=\"false\" type=\"imgbtn\" sort=\"na\" width=\"80\">Generate GRN</column>");
							                else
												strXML.append("<column id=\"c_editContr\" hideFlag=\"false\" type=\"imgbtn\" sort=\"na\" width=\"80\">生成入库单</column>");
									strXML.append("<settings><colwidth>px</colwidth></settings>");//可选的结构，因此名只须在此标识出来就即可
								strXML.append("</head>");
					   			 //取数据生成XML文件部分
								
								Vector vcd=null;
								vcd=(Vector) hm.get("vct");
								if(vcd!=null){
										for(int i=0;i<vcd.size();i++){
											ArrayList al=(ArrayList)vcd.get(i);
											if(al!=null){
										       strXML.append("<row id=\""+Utils.replaceCharForXml(al.get(0).toString().trim())+"\">");
										       for(int j=0;j<al.size();j++){
											    	if(  j==0 && (flag.trim().equals("Y")||addflag.trim().equals("T")) ){ //用户在本表单中的权限标识
											    		strXML.append("<cell>"
											    				+Utils.specialCharForXml(
											    						(al.get(0)==null?"":al.get(j).toString().trim()+"^opendetail(\""+al.get(0).toString().trim()+"\")"))
														    		+"</cell>");
														}else{
												    		strXML.append("<cell>"+Utils.specialCharForXml(al.get(j)==null?"":al.get(j).toString().trim())+"</cell>");
												     }
											          
											       }
											       if(language.equals("en-us")){
													   strXML.append("<cell>"+Utils.specialCharForXml("../image/edit.gif"+"^"+"Generate GRN"+"^"+""+"^"+""+"^"+"edit(\""+al.get(0).toString().trim()+"\")")+"</cell>");
												   }
											       else{
													   strXML.append("<cell>"+Utils.specialCharForXml("../image/edit.gif"+"^"+"生成采购入库单"+"^"+""+"^"+""+"^"+"edit(\""+al.get(0).toString().trim()+"\")")+"</cell>");
												   }
											       strXML.append("</row>");
										
											}
										}
								}   
								strXML.append("</rows>");
						strXML.append("</metadata>");
						
						strXML.append("</root>");
			//================================================================================================================================================
		}catch(Exception e){
			System.out.println("ERROR-->InstockBean-->getManuTomakemanufactureForXML:");
			log.writeLog("ERROR","","","InstockBean","getManuTomakemanufactureForXML",e.getMessage());
		}
		return strXML;	
	}
	
}
