package teldevik;

import common.db.DBConnectionManager;
import common.db.DBManipulation1;
import common.log.Logger;
import common.utils.Utils;
import enterepknl.OptSesEJBBean;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.ejb.EJBException;

import salmng.ExceptionHandle;

/**
 * Sale
 * 销售合同
 */
public class Sale {
	static Logger log=new Logger();//写log日志
	DBConnectionManager manager = DBConnectionManager.getInstance(); 
	OptSesEJBBean optSesEJB=null;
	/**
	 * 分页查询状态为确认或审批通过、且仍有未销售数量的合同
	 * @param tenantID 租户
	 * @param colnum_sql 查询字段
	 * @param strwhere 语句
	 * @param pageCount 每页记录数
	 * @param pageIndex 当前页数
	 * @param colid 排序id
	 * @param strorder 正反序
	 * @return
	 */
	private Map getOneListToContract(String tenantID,String[] colnum_sql,String strwhere,int pageCount,int pageIndex,String colid,String strorder){

		HashMap hm = new HashMap();
		// 数据库连接对象
		Connection connUsr = null;
		Vector vct = new Vector();
		ArrayList al_Tmp3 = null;
		String colnum = "";

		int count = 0;
		// 拼装SQL
		String strSql = "";
		String contractnum = "";
		try {
			tenantID = Utils.getTenantID(tenantID);
			connUsr = manager.getConnection("usr", tenantID);
			if(colnum_sql != null ){
				for(int i=0; i<colnum_sql.length;i++){
					colnum +=colnum_sql[i]+",";
				}
			}
			
			// 当主键字符串内包含","时，去除多余","
			if (colnum.lastIndexOf(",") != -1) {
				colnum = colnum.substring(0, colnum.lastIndexOf(","));
			}
			
			strwhere = Utils.nullToSpace(strwhere);
			
			//定义排序方式
			if(colid == null) colid = "subdate,sh.c_contractnum";
			else if(colid.equals("c_subdate")) colid = "subdate";
			else if(colid.equals("c_shipdate")) colid = "shipdate";
			else colid = "sh."+colid.trim();
			if(strorder == null) strorder = " asc";
			else if(strorder.equals("des") || strorder.equals("dsc")) strorder = " desc";
			else strorder = " asc";
			//状态为确认或审批通过，且仍有未销售数量
			strSql ="select "+colnum+" ," +
					"(select count(c_goonum) from "+tenantID+".tbt_importd " +
					"where c_contractnum = sh.c_contractnum and isnull(c_otherqty,0)>isnull(c_saleqty,0))" +
					" from "+tenantID+".tbt_importh as sh where sh.c_status in('2','6') and (sh.c_contractnum " +
					"in (" +
					"select sd.c_contractnum from "+tenantID+".tbt_importd as sd " +
					"where sd.c_contractnum=sh.c_contractnum and isnull(sd.c_otherqty,0)>isnull(sd.c_saleqty,0)" +
					")) "+ strwhere +" order by "+colid+strorder; 

			Statement st=connUsr.createStatement(ResultSet.TYPE_SCROLL_SENSITIVE,ResultSet.CONCUR_READ_ONLY);
			ResultSet rs=st.executeQuery(strSql);
			// 设置当前页
			if(pageIndex>1&&pageCount>0)
				rs.absolute(pageCount*(pageIndex-1));
			while(rs.next()){ 
				String strTmp = "";
				if(count>=pageCount )break;
				// 创建结果列表,将结果集放入列表
				al_Tmp3 = new ArrayList();

				for(int i = 0;i<colnum_sql.length+1;i++){
					if(colnum_sql[i].trim().equals("sh.c_contractnum")){
						contractnum = rs.getString(i+1);
						break;
					}
						
				}
				al_Tmp3.add(contractnum);
				boolean flg = true;//判断条件
				for(int i = 0;i<colnum_sql.length+1;i++){
					//根据状态字显示状态
					strTmp = rs.getString(i+1);
					if(flg&&colnum_sql[i].trim().equals("sh.c_status")){
						if("2".equals(strTmp))strTmp="确认";
						else if("6".equals(strTmp))strTmp="审批通过";
						flg = false;
					}
					al_Tmp3.add(strTmp);
				} 
				vct.add(al_Tmp3);
				count++;
			}
			rs.last();
			count = rs.getRow();
		
			rs.close();
			st.close();

		}catch (Exception ex) {
			System.out.println("ERROR-->ManuSesBean-->getOneListToContract::strSql="+strSql);
			log.writeLog("ERROR","","","ManuSesBean","getOneListToContract",ex.getMessage());
			throw new EJBException(ex.getMessage());
		}finally{
			try{
				if(connUsr!=null){
					manager.freeConnection("usr"+tenantID, connUsr);
				}
			} catch (Exception ex) {}
		}
		hm.put("vct", vct);
		hm.put("allCount",String.valueOf(count));

		return hm;
	}
	/**
	 * 获取各状态的数量
	 * @param strwhere
	 * @return
	 */
	public String[] getRecordCount(String strwhere) throws EJBException
	{
		DBManipulation1 dbManipulation=null;
		ArrayList al_Tmp=new ArrayList();
		ArrayList al_Tmp2=new ArrayList();
		String[] status={"0","0","0","0"};// 依次为合同数量总和及状态0、1、2的合同数量
		String strSql="";
		int count = 0;//当前数组元素个数，从第一个元素开始
		try
		{
			dbManipulation=new DBManipulation1("usr");

			//所有状态的合同数量总和
			strSql="SELECT count(*) FROM DBA.tbt_saleh where "+strwhere;
			al_Tmp=dbManipulation.execSQL(strSql,1);
			Iterator it=al_Tmp.iterator();
			if(it.hasNext())
			{
				al_Tmp2=(ArrayList)it.next();
				if(al_Tmp2.get(0)==null||al_Tmp2.get(0).toString().trim().equals(""))
					status[count]="0";
				else status[count]=al_Tmp2.get(0).toString().trim();
				count++;
			}
			for(int i=0;i<3;i++)//状态0、1、2
			{
				strSql="SELECT count(*) FROM DBA.tbt_saleh where  "+strwhere+" and c_status='"+i+"'";
				al_Tmp=dbManipulation.execSQL(strSql,1);
				it=al_Tmp.iterator();
				if(it.hasNext())
				{
					al_Tmp2=(ArrayList)it.next();
					if(al_Tmp2.get(0)==null||al_Tmp2.get(0).toString().trim().equals(""))
						status[count]="0";
					else status[count]=al_Tmp2.get(0).toString().trim();
					count++;
				}
			}
		}
		catch(Exception ex)
		{
			System.out.println("strSql="+strSql);
			log.writeLog("ERROR","","","ManuSesBean","getRecordCount()",ex.getMessage());
			String error=ExceptionHandle.exceptionHandle(3,ex.getMessage());
			throw new EJBException(error);
		}
		finally
		{
			try
			{
				dbManipulation.disConnect();
			}
			catch(Exception ex){System.out.println("ManuSesBean-->getRecordCount():关闭数据库失败");}
		}
		return status;
	}
	/**
	 * 判断选中合同是否符合条件
	 * @param dbURL
	 * @param sqlID
	 * @param selNum 选中点数据
	 * @return
	 */
	public String isExistBySysSQL(String dbURL,String sqlID,String selNum)
	{
		DBManipulation1 dbManipulation=null;
		String strMsg="该合同不符合条件！";//未查出则设置为不存在
		String strSql="";//获取查询语句
		try
		{ 
			if(dbURL==null) dbURL="";
			dbURL=dbURL.trim();

			ArrayList al_Tmp=new ArrayList();
			dbManipulation=new DBManipulation1("usr"+dbURL);
			strSql = "select c_contractnum from tbt_importh as sh " +
			" where sh.c_status in('2','6') and (sh.c_contractnum " +
			"in (" +
			"select sd.c_contractnum from tbt_importd as sd " +
			"where sd.c_contractnum=sh.c_contractnum and isnull(sd.c_otherqty,0)>isnull(sd.c_saleqty,0)" +
			")) " +
			"and c_contractnum = '"+(selNum==null?null:selNum.replace("'","''"))
			+"'";
			al_Tmp=dbManipulation.execSQL(strSql,1);
			//已找到该数据，则表示该合同符合条件
			if(al_Tmp!=null&&al_Tmp.size()>0) strMsg="Y";


			return strMsg;
		}
		catch(Exception ex)
		{
			System.out.println("ManuSesBean-->isExistBySysSQL-->strSql:"+strSql);
			String error=codset.ExceptionHandle.exceptionHandle(3,ex.getMessage());
			log.writeLog("ERROR","","","ManuSesBean","isExistBySysSQL",ex.getMessage());
			throw new EJBException(error);
		}
		finally
		{
			try
			{
				if(dbManipulation!=null)dbManipulation.disConnect();
			}
			catch(Exception ex){}
		}
	}
	/**
	 * 将销售单状态更新为2
	 * @param dbURL
	 * @param manunum 合同号
	 */
	public void setStatus(String dbURL,String manunum)
	{
		DBManipulation1 dbManipulation=null;
		String strSql = "";//获取查询语句
		try
		{ 	
			if(dbURL==null) 
				dbURL="";
			dbURL=dbURL.trim();
			dbManipulation=new DBManipulation1("usr"+dbURL);
			//更新状态为2
			strSql = "update tbt_saleh set c_status = '2' where c_contractnum = '"+(manunum==null?null:manunum.replace("'","''"))+"'";
			dbManipulation.execUpdate(strSql);
		}
		catch(Exception ex)
		{

			System.out.println("ManuSesBean-->setStatus-->strSql:"+strSql);
			String error=codset.ExceptionHandle.exceptionHandle(3,ex.getMessage());
			log.writeLog("ERROR","","","ManuSesBean","setStatus",ex.getMessage());
			throw new EJBException(error);
		}
		finally
		{
			try
			{
				if(dbManipulation!=null)
					dbManipulation.disConnect();
			}
			catch(Exception ex){}
		}
	}
	/**
	 * 查询选中合同中仍有未销售数量的产品，生成表格XML
	 * @param contractnum 选中的合同号，逗号分隔
	 * @param billnum
	 * @param modNum 产品编号
	 * @param tenantID 租户
	 * @return
	 */
	public StringBuffer selectProductForXML(String contractnum,String billnum,String modNum,String tenantID)
	{
		DBManipulation1 dbManipulation=null;
		ArrayList al_Tmp=new ArrayList();
		ArrayList al_Tmp2 = new ArrayList();

		StringBuffer strXML=new StringBuffer("");
		String strSql="";
		String strSQLson = "";
		String qtyStyle = "c_saleqty";
		if(contractnum==null||contractnum.equals("")) 
			contractnum="''";
		StringTokenizer st=new StringTokenizer(contractnum,",");
		String contractnums="";
		while(st.hasMoreTokens())//可多选
		{
			String strTmp=st.nextToken();
			contractnums+="'"+strTmp.replace("'","''")+"',";
		}
		if(contractnums.length()>1)
		contractnums=contractnums.substring(0,contractnums.length()-1);
		try
		{   
			dbManipulation=new DBManipulation1("usr",tenantID);
			String strhe=optSesEJB.getOptVal(tenantID, "GOODSCOMPOSITOR");
			if(strhe==null)
				strhe="C";//默认按代码
			else
				strhe=strhe.trim();
			//进口合同明细表
			strSql="select c_seqno,c_goonum,c_gooname,c_standard,c_remark,c_songooflg  from tbt_importd " +
					" where c_contractnum in ("+contractnums+") " +
					" and isnull(c_otherqty,0)>isnull("+qtyStyle+",0) "; 
						
			if("C".equals(strhe))
				strSql+=" order by c_goonum";
			else if("N".equals(strhe))
				strSql+=" order by c_gooname";

			al_Tmp=dbManipulation.execSQL(strSql,6);		
			Iterator it=al_Tmp.iterator();

			strXML.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
			strXML.append("<root>");
			strXML.append("<metadata category=\"grid\">");
			strXML.append("<rows name=\"oGrid\">");
			strXML.append("<head>");
			String str[]={"c_goonum","c_goonam","c_standard","c_remark"};
			String strName[] = {"产品代码","产品名称","规格","备注"}; 
			String hide = "true";
			strXML.append("<column type=\"ch\" id=\"chk\" width=\"50\" align=\"center\" sort=\"na\">#master_checkbox</column>");	
			strXML.append("<column id=\"c_seqno\" hideFlag=\"true\" type=\"ro\" sort=\"na\">流水号</column>");
			for(int j=0;j<str.length;j++)
			{	
				hide = "false";
					
				strXML.append("<column id=\""+String.valueOf(str[j])+"\" width=\"150\" hideFlag=\""+String.valueOf(hide)+
						"\" type=\"ro\" sort=\"na\">"+String.valueOf(strName[j])+"</column>");
			}
			strXML.append("<column id=\"c_songooflg\" hideFlag=\"true\" type=\"ro\" sort=\"na\">成品配件标志</column>");
			strXML.append("<settings><colwidth>px</colwidth></settings>");
			strXML.append("</head>");
			int i=0;
			while(it.hasNext())
			{
				al_Tmp2=(ArrayList)it.next();
				if(al_Tmp2!=null)
				{
					strXML.append("<row id=\""+String.valueOf(i)+"\">");
					strXML.append("<cell>"+"1"+"</cell>");
					//输出各列数据
					for(int k=0;k<al_Tmp2.size();k++){
						strXML.append("<cell>"+Utils.specialCharForXml(al_Tmp2.get(k)==null?"":al_Tmp2.get(k).toString().trim())+"</cell>");	
					}
				
					strXML.append("</row>");
				}
				i++;
			}
			strXML.append("</rows>");
			strXML.append("</metadata>");
			strXML.append("</root>");

			return strXML;
		}
		catch(Exception onfex)
		{
			System.out.println("SaleConSesBean-->selectProductForXML-->strSql="+strSql);
			System.out.println("SaleConSesBean-->selectProductForXML-->strXML="+strXML);

			String error=codset.ExceptionHandle.exceptionHandle(3,onfex.getMessage());
			log.writeLog("ERROR","","","SaleConSesBean","selectProductForXML",onfex.getMessage());
			throw new EJBException(error);
		}
		finally 
		{
			try
			{
				dbManipulation.disConnect();
			}
			catch(Exception ex){}
		}
	}
}
