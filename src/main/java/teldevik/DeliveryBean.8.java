package teldevik;

import common.db.DBConnectionManager;
import common.db.DBManipulation1;
import common.log.Logger;
import common.utils.Utils;
import enterepknl.OptSesEJBBean;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Vector;

import javax.ejb.EJBException;

import org.dom4j.Document;
import org.dom4j.DocumentHelper;
import org.dom4j.Element;

import salmng.ExceptionHandle;

public class DeliveryBean
{
	OptSesEJBBean optSesEJB=null;
	static Logger log =new Logger();
	DBConnectionManager manager = DBConnectionManager.getInstance(); 
	/**
	 * 查询待入库销售订单（分页）
	 */
	public HashMap getStockorderUninstock(String tenantID,String stfcod,String colid,String strorder,String[] colnum_sql,int pageCount,int pageIndex) throws EJBException
	{
	    Connection connUsr = null;
		Vector vct=new Vector();
		HashMap hm = new HashMap();
	    String str="";
	    String strstatus="";
		String strSql = ""; 
		String colnum="";
		int count=0;
        try
        {
        	tenantID=Utils.getTenantID(tenantID);
        	connUsr=manager.getConnection("usr",tenantID);
	        stfcod = stfcod.trim();
	        String salesfollowbillfalg=optSesEJB.getOptVal(tenantID,"SALESFOLLOWBILL");
	        salesfollowbillfalg=Utils.nullToDefault(salesfollowbillfalg,"N");
	        if(salesfollowbillfalg.equalsIgnoreCase("Y"))
	        	str=" and mh.c_followman=?";		//启用销售单跟单时只查本人跟单的订单
	        else str="";
	        if(colid!=null&&!"".equals(colid))
	        {
	        	if(colid.equals("c_manunum"))
	        		colid=" mh.c_manunum";
	        	else if(colid.equals("c_followman"))
	        		colid=" sf.c_stfnam";
	        	else if(colid.equals("c_splnam"))
	        		colid=" sd.c_gesnam";
	        	else
	        		colid=" mh."+colid;
	        }else
	        	colid=" mh.c_billdate ";	         	
	         if(strorder!=null&&!"".equals(strorder)){
	        	 if(strorder.equals("des")||strorder.equals("dsc"))
	        		 strorder=" desc";
	        	 else 
	        		 strorder=" asc";
	         }
	         else 
	        	 strorder=" asc";	
	         if(colnum_sql!=null){
	      		 for(int i=0;i<colnum_sql.length;i++){
	      			 colnum+=colnum_sql[i]+",";
	      		 }
	      	  }  
	     	 if (colnum.lastIndexOf(",") != -1)	{
	     			colnum = colnum.substring(0, colnum.lastIndexOf(","));
	     	} 
	        strSql = "select "+colnum
	        		+ " from tbt_saleh as mh left join ta_stfcod as sf on mh.c_followman=sf.c_stfnum ,tba_gescod as sd "
	                    + "where mh.c_splnum = sd.c_gesnum and mh.c_status in ('2')" 
	                    + " and mh.c_manunum in (select md.c_mununum from DBA.tbt_saled as md where md.c_mununum=mh.c_manunum"
	                    + " and isnull(md.c_otherqty,0)>isnull(md.c_instockqty,0)) "+str+" order by "+colid+strorder;
	        
          	PreparedStatement st=connUsr.prepareStatement(strSql,ResultSet.TYPE_SCROLL_SENSITIVE,ResultSet.CONCUR_READ_ONLY);
          	if(!"".equals(str))
          		st.setString(1,stfcod);
          	ResultSet rs=st.executeQuery();	        
          	if(pageIndex>1&&pageCount>0){
          		rs.absolute((pageCount)*(pageIndex-1));
          	}
          	while(rs.next())
		    {
          		String strTmp="";
          		if(count>=pageCount)break;
          		ArrayList al_Tmp3 = new ArrayList();		    			    
	            for(int i=0;i<colnum_sql.length;i++)
	            {
		            strTmp=rs.getString(i+1);
		            if(colnum_sql[i].trim().equals("mh.c_status")){
		            	switch(Integer.parseInt(strTmp))
		                {
		                case 0:
		                	strTmp="\u4f5c\u5e9f";
		                	break;
		                case 1:
		                	strTmp="\u5f55\u5165";
		                	break;
		                case 2:
		                	strTmp="\u786e\u8ba4";
		                	break;		                	
		                }
		            }            		               
		            al_Tmp3.add(strTmp);
	            }
	            vct.add(al_Tmp3);
	            count++;
	        }          	
          	rs.last();
          	count=rs.getRow();
	        rs.close();
	        st.close();
        }
        catch(Exception ex)
        {
        	System.out.println("InstockBean-->getStockorderUninstock-->strSql="+strSql);
        	String error = codset.ExceptionHandle.exceptionHandle(3, ex.getMessage());
        	log.writeLog("ERROR","","","InstockBean","getStockorderUninstock()",ex.getMessage());        	
            throw new EJBException(error);
        }
        finally
        {
            try
            {
                if(connUsr!= null) manager.freeConnection("usr"+tenantID,connUsr);
            }
            catch(Exception e)
            {
            }
        }
        hm.put("vct", vct);
        hm.put("allCount", String.valueOf(count));
	    return hm;
	}	
	
	/**
	 * 统计发货单记录数
	 * @return String[]依次为总数及状态0、1、2的记录数，size = 4
	 */
	 public String[] getRecordCount(String strwhere) throws  EJBException
	 {
		 DBManipulation1 dbManipulation = null ;
		 ArrayList al_Tmp = new ArrayList();
		 ArrayList al_Tmp2 = new ArrayList();
		 String[] status = {"0","0","0","0"};
		 String strSql = "";
		 int count = 0;
		 try
		 {
			 dbManipulation = new DBManipulation1("usr");		        
		     strSql = "SELECT count(*) FROM tbt_deliveryh as h,tba_gescod as sd,tbt_exportincinfo as exp where h.c_gesnum=sd.c_gesnum and h.c_compnum*=exp.c_compnum "+strwhere;
		     al_Tmp = dbManipulation.execSQL(strSql, 1);
		     Iterator it = al_Tmp.iterator();
		     if(it.hasNext())
		     {
		         al_Tmp2 = (ArrayList)it.next();
		         if (al_Tmp2.get(0) == null || al_Tmp2.get(0).toString().trim().equals(""))
		         {
		             status[count] = "0";
		         }
		         else
		         {
		        	 status[count] = (al_Tmp2.get(0)).toString().trim();
		         }
		     	 count++;
		     }
		     for(int i =0;i<3;i++)
		     {
			     strSql = "SELECT count(*) FROM tbt_deliveryh as h,tba_gescod as sd,tbt_exportincinfo as exp where h.c_gesnum=sd.c_gesnum and h.c_compnum*=exp.c_compnum "+strwhere+" and h.c_status='" + i + "'";
			     al_Tmp = dbManipulation.execSQL(strSql, 1);
			     it = al_Tmp.iterator();
			     if(it.hasNext())
			     {
			         al_Tmp2 = (ArrayList)it.next();
			         if (al_Tmp2.get(0) == null || al_Tmp2.get(0).toString().trim().equals(""))
			         {
			             status[count] = "0";
			         }
			         else
			         {
			        	 status[count] = (al_Tmp2.get(0)).toString().trim();
			         }
			     	 count++;
			     }
		     }
		 }
		 catch(Exception ex)
		 {
			 log.writeLog("ERROR","","","InstockBean","getRecordCount()",ex.getMessage());
			 String error = ExceptionHandle.exceptionHandle(3, ex.getMessage());
			 throw new EJBException(error);
		 }
		 finally
		 {
		   try
		   {
		   	   dbManipulation.disConnect();
		   }
		   catch(Exception ex)
		   {
			   System.out.println("InstockBean-->getRecordCount():\u5173\u95ed\u6570\u636e\u5e93\u5931\u8d25");
		   }
		 }
		 return status;
	 }
	 /**
	 * 查询待入库销售订单
	 * @param stfcod 销售员编号
	 * @return 销售订单数据的XML文档
	 */
	 public Document getStockorderUninstock(String stfcod) throws  EJBException
	 {
		    DBManipulation1 dbManipulation = null ;
		    ArrayList al_Tmp = new ArrayList();
		    ArrayList al_Tmp2 = new ArrayList();
		    String manunum = "";
		    String contractnum= "";
		    String splnam="";
		    String stfnam= "";
		    String leavedate = "";    //发货日期
		    String shipdate = "";
		    String status = "";        //订单状态
		    String strstatus="";
		    String billdate ="";
		    String splnum = "";
		    String strSql = "";
		    String str="";
		    try
		    {
		        dbManipulation = new DBManipulation1("usr");
			    stfcod = stfcod.trim();
		        String salesfollowbillfalg=optSesEJB.getOptVal("","SALESFOLLOWBILL");
		        if(salesfollowbillfalg==null)salesfollowbillfalg="N";
		        if(salesfollowbillfalg.equalsIgnoreCase("Y"))
		        	str=" and c_followman='"+stfcod.replace("'", "''")+"'";		//启用销售单跟单时只查本人跟单的订单
		        else str="";
		        strSql = "select mh.c_manunum,mh.c_contractnum,sd.c_gesnam,sf.c_stfnam,mh.c_leavedate,mh.c_shipdate,mh.c_status,mh.c_billdate,mh.c_gesnum "
		        		+ " from tbt_saleh as mh left join ta_stfcod as sf on mh.c_followman=sf.c_stfnum ,tba_gescod as sd "
		                    + " where mh.c_splnum = sd.c_gesnum and mh.c_status in ('2')" 
		                    + " and mh.c_manunum in (select md.c_mununum from DBA.tbt_saled as md where md.c_mununum=mh.c_manunum and isnull(md.c_otherqty,0)>isnull(md.c_instockqty,0)) "+str
		                    + " order by mh.c_billdate";
		        al_Tmp = dbManipulation.execSQL(strSql,9);
		        Iterator it = al_Tmp.iterator();
		        Document doc = DocumentHelper.createDocument(); 
		        Element ent = doc.addElement("ent");
		        while(it.hasNext())
		        {
			        al_Tmp2 = (ArrayList)it.next();
		            Element row = ent.addElement("row");
		            if(al_Tmp2.get(0)==null)
		            {
		                manunum = "";
		            }
		            else
		            {
		                manunum = al_Tmp2.get(0).toString().trim();
		            }
		            row.addElement("manunum").addText(manunum);
		            if(al_Tmp2.get(1)==null)
		            {
		                contractnum = "";
		            }
		            else
		            {
		                contractnum = al_Tmp2.get(1).toString().trim();
		            }
		            row.addElement("contractnum").addText(contractnum);
		            if(al_Tmp2.get(2)==null)
		            {
		                splnam = "";
		            }
		            else
		            {
		                splnam = al_Tmp2.get(2).toString().trim();
		            }
		            row.addElement("gesnam").addText(splnam);
		            if(al_Tmp2.get(3)==null)
		            {
		                stfnam = "";
		            }
		            else
		            {
		                stfnam = al_Tmp2.get(3).toString().trim();
		            }
		            row.addElement("stfnam").addText(stfnam);
		            if(al_Tmp2.get(4)==null)
		            {
		                leavedate = "";
		            }
		            else
		            {
		                leavedate = al_Tmp2.get(4).toString().trim();
		            }
		            if(!leavedate.equals("")) leavedate = leavedate.substring(0, 10);
		            row.addElement("leavedate").addText(leavedate);
		            if(al_Tmp2.get(5)==null)
		            {
		                shipdate = "";
		            }
		            else
		            {
		                shipdate = al_Tmp2.get(5).toString().trim();
		            }
		            if(!shipdate.equals("")) shipdate = shipdate.substring(0, 10);
		            row.addElement("shipdate").addText(shipdate);
		            if(al_Tmp2.get(6)==null)
		            {
		                status = "";
		            }
		            else
		            {
		                status = al_Tmp2.get(6).toString().trim();
		            }
		            switch(Integer.parseInt(status))
		            {
		            case 0:
		            	strstatus="\u4f5c\u5e9f";
		            	break;
		            case 1:
		            	strstatus="\u5f55\u5165";
		            	break;
		            case 2:
		            	strstatus="\u786e\u8ba4";
		            	break;	            	
		            case 9:
		            	strstatus="\u5ba1\u6279\u901a\u8fc7";
		            	break;
		            case 5:
		            	strstatus="\u90e8\u5206\u5165\u5e93";
		            	break;
		            case 6:
		            	strstatus="\u5b8c\u5168\u5165\u5e93";
		            	break;
		            }
		            row.addElement("status").addText(strstatus);
		            if(al_Tmp2.get(7)==null)
		            {
		                billdate = "";
		            }
		            else
		            {
		                billdate = al_Tmp2.get(7).toString().trim();
		            }
		            if(!billdate.equals("")) billdate = billdate.substring(0, 10);
		            row.addElement("billdate").addText(billdate);
		            if(al_Tmp2.get(8)==null)
		            {
		                splnum = "";
		            }
		            else
		            {
		                splnum = al_Tmp2.get(8).toString().trim();
		            }
		            row.addElement("gesnum").addText(splnum);
		           
		        }
		        return doc;
		    }
		    catch(Exception ex)
		    {
		    	System.out.println("strSql="+strSql);
		    	String error = codset.ExceptionHandle.exceptionHandle(3, ex.getMessage());
		    	log.writeLog("ERROR","","","ManuSesBean","getStockorderUninstock()",ex.getMessage());        	
		        throw new EJBException(error);
		    }
		    finally
		    {
		        try
		        {
		            if(dbManipulation != null) dbManipulation.disConnect();
		        }
		        catch(Exception e)
		        {
		        }
		    }
		
	 }
	 /**
	  * 查询发货单明细
	  * @param instocknum 发货单编号
	  * @return HashMap 明细记录、记录数及列名
	  */
	 public HashMap getInstockd(String instocknum)
	 {
		 HashMap hm = null;
		 DBManipulation1 dbManipulation = null;
		 ArrayList<ArrayList> arraylist = new ArrayList<ArrayList>();
		 ArrayList al_Tmp = new ArrayList();
		 ArrayList al_Tmp2 = new ArrayList();
		 String strSql = "";
		 String strcolumns="";//列名
		 int count =0;
		 String A0309_CUST_OPENVALUES="";//勾选的自定义列
		 String A0309_CUST_OPENVALUES_sql="";//拼接上表别名
		 try
		 {
			 A0309_CUST_OPENVALUES=optSesEJB.getOptVal("","A0309_CUST_OPENVALUES");
			 if(A0309_CUST_OPENVALUES==null)A0309_CUST_OPENVALUES="";
			 else A0309_CUST_OPENVALUES=A0309_CUST_OPENVALUES.trim();
			 if(!A0309_CUST_OPENVALUES.equals(""))
				 A0309_CUST_OPENVALUES_sql="td."+A0309_CUST_OPENVALUES.replaceAll(",", ",td.")+",";
			 String[] str=null;
			 if(!A0309_CUST_OPENVALUES.equals(""))
				 str=A0309_CUST_OPENVALUES.split(",");
			 else str = new String[0];
			 if(!A0309_CUST_OPENVALUES.equals(""))
				 A0309_CUST_OPENVALUES=A0309_CUST_OPENVALUES.replaceAll("c_", "")+",";
			 dbManipulation = new DBManipulation1("usr");
			 hm = new HashMap();
			 strSql = "select td.c_deliverynum,td.c_seqno,td.c_goonum,td.c_unit,td.c_standard,td.c_price,td.c_packsize,td.c_packunit,"
	    		+ "td.c_pcs,td.c_qty,td.c_otherunit,td.c_otherqty,td.c_otherprice,td.c_amt,td.c_remark,td.c_orseqno,gd.c_goonam,"+A0309_CUST_OPENVALUES_sql+"td.c_invoiceqty"
	    		+ " from tbt_deliveryd as td,tba_goocod as gd"
	    		+ " where td.c_goonum*=gd.c_goonum" 
	    		+ " and c_deliverynum='" + (instocknum == null ? null : instocknum.replace("'", "''")) + "'";
			 if ("".equals(A0309_CUST_OPENVALUES)) {
				 al_Tmp = dbManipulation.execSQL(strSql, 18);
			  }else{
				al_Tmp = dbManipulation.execSQL(strSql, 18+str.length);
			  }
		     Iterator it = al_Tmp.iterator();
		     while(it.hasNext())
		     {
		    	 ArrayList al = new ArrayList();
		         al_Tmp2 = (ArrayList)it.next();
		         al.add(al_Tmp2.get(0));//deliverynum单号
		         al.add(al_Tmp2.get(1));//seqno行号
		         al.add(al_Tmp2.get(2));//goonum商品编号
		         al.add(al_Tmp2.get(3));//unit单位
		         al.add(al_Tmp2.get(4));//standard规格
		         al.add(al_Tmp2.get(5));//price价格
		         al.add(al_Tmp2.get(6));//packsize包装量
		         al.add(al_Tmp2.get(7));//packunit包装单位
		         al.add(al_Tmp2.get(8));//pcs件数
		         al.add(al_Tmp2.get(9));//qty数量
		         al.add(al_Tmp2.get(10));//otherunit辅助单位
		         al.add(al_Tmp2.get(11));//otherqty辅助数量
		         al.add(al_Tmp2.get(12));//otherprice辅助单价
		         al.add(al_Tmp2.get(13));//amt金额
		         al.add(al_Tmp2.get(14));//remark备注
		         al.add(al_Tmp2.get(15));//orseqno
		         al.add(al_Tmp2.get(16));//goonam商品名称
		         if(!A0309_CUST_OPENVALUES.trim().equals(""))
			         for(int e=1;e<str.length+1;e++)
				         al.add(al_Tmp2.get(16+e)==null?"":al_Tmp2.get(16+e).toString().trim());//自定义列		         
				 al.add(al_Tmp2.get(17+str.length));//invoiceqty，位于自定义列之后
				 arraylist.add(al);
				 count++;
		     }
		     strcolumns="deliverynum,seqno,goonum,unit,standard,price,packsize,packunit,pcs,qty,otherunit,otherqty,otherprice,amt,remark,orseqno,goonam,"+A0309_CUST_OPENVALUES+"invoiceqty";
		     hm.put("Record", arraylist);
		     hm.put("allCount", String.valueOf(count));
		     hm.put("columns", strcolumns);
		 }
		 catch(Exception ex){
		     System.out.println("strSql:"+strSql);
			 log.writeLog("ERROR","","","InstockBean","getInstockd",ex.getMessage());
			 String error = ExceptionHandle.exceptionHandle(3, ex.getMessage());
			 throw new EJBException(error);
		 }
		 finally
		 {
		   try
		   {
		   	   dbManipulation.disConnect();
		   }
		   catch(Exception ex)
		   {
		   }
		 }
		 return hm;
	 }
}
