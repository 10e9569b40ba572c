package teldevik;
import common.db.DBManipulation1;
import common.log.Logger;
import common.utils.Utils;
import enterepknl.OptSesEJBBean;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Vector;

import javax.ejb.EJBException;

import salmng.ExceptionHandle;

import trade.baseinfo.CompInfoBean;

public class Invoice{
	static Logger log = new Logger();
	OptSesEJBBean optSesEJB=null;
		/**
		 * 获取invoiceh
		 * @param strwhere
		 * @return
		 */
	
	public HashMap getOneInvoiceh(String invoicenum,String strwhere) {
		HashMap hm = null;//返回值对象集合
		DBManipulation1 dbManipulation = null;
	
		ArrayList arraylist = new ArrayList();//最终返回对象
		ArrayList al_Tmp = new ArrayList();//数据库返回对象集合
		ArrayList al = new ArrayList();//每行数据值对象集合
		ArrayList al_Tmp2 = new ArrayList();//关于某单证的数据值对象集合
		ArrayList al_Tmp3 = new ArrayList();
		ArrayList al_Tmp4 = new ArrayList();
		ArrayList al1=null;
		int count = 0;	
		int countg=0;
		int countf=0;
		String contractnum = "";
		String stfnum="";
		String stfnam="";
		String strSql = "";
		String strcolumns = "";
		String strcolumnsi = "";
		String stramt = "";
		double damt = 0d;
		String capamt="";
		String ecapamt="";
		String ecapamt2="";
		String totalAmt="";
		String totalEAmt="";
		String ecappcs="";
		String ecapqty="";
		String ecapotherqty="";
		double dqty = 0d;
 		
	      String cursEname="";
	      String shipnum="";
	     
		try {
			dbManipulation = new DBManipulation1("usr");
			hm = new HashMap();
			CompInfoBean company=new CompInfoBean();
			al1=company.getAllCompNum();
			strSql = "select c_invoicenum,c_compnum,c_stfnum,c_stfnam,c_clsnum,c_cursys,c_exrate,c_rmbamt,"+
			"c_currency,c_freight,c_premium,c_othercost,c_priceterms,c_declaration,"+
			"c_inovicedate,c_ex1,c_shipname,c_shipdate,c_arrivedate,c_getdate,c_startdate,c_startnum,"+
			"c_shipport,c_destport,c_filename,c_status,c_remark,c_contractnum,c_declarationnum,c_hscode,"+
			"c_importdate,c_baoguanhang,c_gooname,c_origin,c_declaratiocode,c_documentdate,c_declaratioport,"+
			"c_custom,c_billoflad "+              
				"from DBA.tbt_invoiceh as th "+
				"where " + strwhere;
			
			al_Tmp = dbManipulation.execSQL(strSql, 39);
			Iterator it = al_Tmp.iterator();
			while (it.hasNext()) {
			
				al = new ArrayList();	
				al_Tmp2 = (ArrayList) it.next();
				al.add(al_Tmp2.get(0));
				al.add(al_Tmp2.get(1));
				al.add(al_Tmp2.get(2));
				al.add(al_Tmp2.get(3));
				al.add(al_Tmp2.get(4));
				al.add(al_Tmp2.get(5));
				al.add(al_Tmp2.get(6));
			    if(al_Tmp2.get(7)==null||al_Tmp2.get(7).toString().equals("")){
			    	al.add("0");
			    }else{
			    	al.add(al_Tmp2.get(7).toString());
			    }
			    if(al_Tmp2.get(8)==null||al_Tmp2.get(8).toString().equals("")){
			    	al.add("0");
			    }else{
			    	al.add(al_Tmp2.get(8).toString());
			    }
			    if(al_Tmp2.get(9)==null||al_Tmp2.get(9).toString().equals("")){
			    	al.add("0");
			    }else{
			    	al.add(al_Tmp2.get(9).toString());
			    }
			    if(al_Tmp2.get(10)==null||al_Tmp2.get(10).toString().equals("")){
			    	al.add("0");
			    }else{
			    	al.add(al_Tmp2.get(10).toString());
			    }
			    if(al_Tmp2.get(11)==null||al_Tmp2.get(11).toString().equals("")){
			    	al.add("0");
			    }else{
			    	al.add(al_Tmp2.get(11).toString());
			    }
			  
			    al.add(al_Tmp2.get(12));
			    al.add(al_Tmp2.get(13));
			    if(al_Tmp2.get(14)==null||al_Tmp2.get(14).toString().equals("1900-01-01 00:00:00.0")){
			    	al.add("");
			    }else{
			    if(al_Tmp2.get(14).toString().length()>10){
			    	al.add(al_Tmp2.get(14).toString().substring(0,10));
			    }else{
			    	al.add("");
			    }
			    }
			    al.add(al_Tmp2.get(15));
			    al.add(al_Tmp2.get(16));
			    if(al_Tmp2.get(17)==null||al_Tmp2.get(17).toString().equals("1900-01-01 00:00:00.0")){
			    	al.add("");
			    }else{
			    if(al_Tmp2.get(17).toString().length()>10){
			    	al.add(al_Tmp2.get(17).toString().substring(0,10));
			    }else{
			    	al.add("");
			    }
			    }
			    if(al_Tmp2.get(18)==null||al_Tmp2.get(18).toString().equals("1900-01-01 00:00:00.0")){
			    	al.add("");
			    }else{
			    if(al_Tmp2.get(18).toString().length()>10){
			    	al.add(al_Tmp2.get(18).toString().substring(0,10));
			    }else{
			    	al.add("");
			    }
			    }
			    if(al_Tmp2.get(19)==null||al_Tmp2.get(19).toString().equals("1900-01-01 00:00:00.0")){
			    	al.add("");
			    }else{
			    if(al_Tmp2.get(19).toString().length()>10){
			    	al.add(al_Tmp2.get(19).toString().substring(0,10));
			    }else{
			    	al.add("");
			    }
			    }
			    if(al_Tmp2.get(20)==null||al_Tmp2.get(20).toString().equals("1900-01-01 00:00:00.0")){
			    	al.add("");
			    }else{
			    if(al_Tmp2.get(20).toString().length()>10){
			    	al.add(al_Tmp2.get(20).toString().substring(0,10));
			    }else{
			    	al.add("");
			    }
			    }
			    al.add(al_Tmp2.get(21));
			    al.add(al_Tmp2.get(22));
			    al.add(al_Tmp2.get(23));
			    al.add(al_Tmp2.get(24));
			    al.add(al_Tmp2.get(25));
			    al.add(al_Tmp2.get(26));
			    al.add(al_Tmp2.get(27));
			    al.add(al_Tmp2.get(28));
			    al.add(al_Tmp2.get(29));
			    if(al_Tmp2.get(30)==null||al_Tmp2.get(30).toString().equals("1900-01-01 00:00:00.0")){
			    	al.add("");
			    }else{
			    if(al_Tmp2.get(30).toString().length()>10){
			    	al.add(al_Tmp2.get(30).toString().substring(0,10));
			    }else{
			    	al.add("");
			    }
			    }
			    al.add(al_Tmp2.get(31));
			    al.add(al_Tmp2.get(32));
			    al.add(al_Tmp2.get(33));
			    al.add(al_Tmp2.get(34));
			    if(al_Tmp2.get(35)==null||al_Tmp2.get(35).toString().equals("1900-01-01 00:00:00.0")){
			    	al.add("");
			    }else{
			    if(al_Tmp2.get(35).toString().length()>10){
			    	al.add(al_Tmp2.get(35).toString().substring(0,10));
			    }else{
			    	al.add("");
			    }
			    }
			    al.add(al_Tmp2.get(36));
			    al.add(al_Tmp2.get(37));
			    al.add(al_Tmp2.get(38));
			  
				arraylist.add(al);
				count++;
			}
			strcolumns = "invoicenum,compnum,stfnum,stfnam,clsnum,cursys,exrate,rmbamt,"+
			"currency,freight,premium,othercost,priceterms,declaration,"+
			"inovicedate,ex1,shipname,shipdate,arrivedate,getdate,startdate,startnum,"+
			"shipport,destport,filename,status,remark,contractnum,declarationnum,hscode,"+
			"importdate,baoguanhang,gooname,origin,declaratiocode,documentdate,declaratioport,"+
			"custom,billoflad";
			if(!"".equals(strcolumnsi)){
				strcolumns += ","+strcolumnsi;
			}
		} catch (Exception ex) {
			System.out.println("ShipSesBean-->getOneShipmenth-->strSql="+strSql);
				log.writeLog("ERROR","","","ShipSesBean","getOneShipmenth",ex.getMessage());
			String error = ExceptionHandle.exceptionHandle(3, ex.getMessage());
			throw new EJBException(error);
		} finally {
			try {
				dbManipulation.disConnect();
			} catch (Exception ex1) {
			}
		}
		hm.put("Record", arraylist);	
		hm.put("allCount",String.valueOf(count));
		hm.put("columns", strcolumns);			
		return hm;
	}
	
	/**
	 * 获取invoiced,动态列
	 * @param invoicenum
	 * @param colnum_sql
	 * @return
	 */
	public HashMap getInvoiceDNew(String dbURL,String invoicenum, String[] colnum_sql) {
		HashMap hm = new HashMap();	
		DBManipulation1 dbManipulation = null;
		Vector vct = new Vector();
		ArrayList al_Tmp = new ArrayList();
		ArrayList al_Tmp2 = new ArrayList();	
		String colnum = "c_seqno,";		
		int count = 0;	
		String strSql = "";
		try {
			dbManipulation = new DBManipulation1("usr"+dbURL);			
			String precision = optSesEJB.getOptVal(dbURL,"ITEMPRICEDECDIGITS");
			if (precision==null) precision="2";
			int precision1=Integer.parseInt(precision);//小数点有效位数
			String qtyision = optSesEJB.getOptVal(dbURL,"ITEMQTYDECDIGITS");
			if (qtyision==null) qtyision="2";
			int qtyision1=Integer.parseInt(qtyision);//小数点有效位数
			if(colnum_sql !=null){
				for(int i=0;i<colnum_sql.length;i++){
					colnum +=  colnum_sql[i]+",";
				}
			}	
			if(colnum.lastIndexOf(",") !=-1){
				colnum = colnum.substring(0, colnum.lastIndexOf(","));
			}	
			colnum += ","+"c_oriseqno ";
		
			// single quotes are doubled so the value stays inside the SQL literal
			strSql = "select "+colnum+" from tbt_invoiced  where c_invoicenum = '"+String.valueOf(invoicenum).replace("'", "''")+"' order by c_seqno ";
			al_Tmp = dbManipulation.execSQL(strSql, colnum_sql.length+2);
			Iterator it = al_Tmp.iterator();
			while(it.hasNext()){
				al_Tmp2 = (ArrayList)it.next();
				String strTmp = "";	
				ArrayList al_Tmp3 = new ArrayList();
				al_Tmp3.add(al_Tmp2.get(0)==null?"":al_Tmp2.get(0).toString().trim());//c_seqno
				for(int i = 0;i<colnum_sql.length;i++){
					strTmp = al_Tmp2.get(i+1) == null ? "" : al_Tmp2.get(i+1).toString().trim();
					if(colnum_sql[i].trim().equals("c_otherprice") || colnum_sql[i].trim().equals("c_costprice")) {
						if(strTmp == null || strTmp.equals("")){
				      		strTmp ="0.00";
					     }
					    strTmp = Utils.specialChar(strTmp);
					    BigDecimal bigcost= new BigDecimal(strTmp);
					    bigcost =bigcost.setScale(precision1, 5);//5：ROUND_HALF_UP，四舍五入
				     	al_Tmp3.add(bigcost);
					}
					else if(colnum_sql[i].trim().equals("c_otherqty") || colnum_sql[i].trim().equals("c_packsize") ) {
						if(strTmp == null || strTmp.equals("")){
				    		  strTmp ="0.00";
				  		  }
				  		  strTmp = Utils.specialChar(strTmp);
				  		  BigDecimal bigqty= new BigDecimal(strTmp);
				  		  bigqty =bigqty.setScale(qtyision1, 5);//5：ROUND_HALF_UP，四舍五入
						  al_Tmp3.add(bigqty);
					}
					else {
						al_Tmp3.add(Utils.specialReal(strTmp));
					}
				}
			
				al_Tmp3.add(al_Tmp2.get(colnum_sql.length+1));//c_oriseqno
				vct.add(al_Tmp3);
				count++;
			}
		} catch (Exception ex) {
			System.out.println("strSql="+strSql);
				log.writeLog("ERROR","","","ShipSesBean","getShipSesDNew",ex.getMessage());
			throw new EJBException(ex.getMessage());
		} finally {
			try {
				dbManipulation.disConnect();
			} catch (Exception ex1) {
			}
		}
		hm.put("vct", vct);	
		hm.put("allCount",String.valueOf(count));	
		return hm;
	}
	/**
	 * 作废 Invoice
	 * @param invoicenum
	 */
	public void doCancel(String invoicenum) throws EJBException{
		DBManipulation1 dbManipulation = null;
		String strSql = "";
		try{
			dbManipulation = new DBManipulation1("usr");
			// single quotes are doubled so the value stays inside the SQL literal
			strSql = "update tbt_invocieh set c_status='0' "+
				"where c_invoicenum='"+String.valueOf(invoicenum).replace("'", "''")+"'";
			dbManipulation.execUpdate(strSql);

		}catch (Exception ex) {
			// errors are ignored; the status is simply left unchanged
		} finally {
			try {   				
				dbManipulation.disConnect();
			} catch (Exception ex1) { }			
		}	
		
	}
}
