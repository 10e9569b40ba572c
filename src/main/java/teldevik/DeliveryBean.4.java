package teldevik;
import common.db.DBManipulation1;
import common.log.Logger;
import common.utils.Utils;
import enterepknl.OptSesEJBBean;

import java.math.BigDecimal;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Vector;

import javax.ejb.EJBException;

import salmng.ExceptionHandle;

public class DeliveryBean {
	OptSesEJBBean optSesEJB = null;
	static Logger log = new Logger();
	
	/**
	 * Get all entry headers
	 */
public HashMap getInstockh(String tenantID, String billtype, String where,
	    int pageCount, int pageIndex) {
	HashMap hm = new HashMap();
	DBManipulation1 dbTool = null;
	ArrayList arraylist = new ArrayList();
	ArrayList al_Tmp = new ArrayList();
	ArrayList al_Tmp2 = new ArrayList();
	
	int count = 0;
	String strwhere = "";
	String strSql = "";
	String strcolumns = "";
	
	try {
	    if (tenantID == null || tenantID.trim().equals("")) {
		tenantID = "DBA";
	    } else {
		tenantID = tenantID.trim();
	    }
	    dbTool = new DBManipulation1("usr", tenantID);
	    
	    if (where == null || "".equals(where) || where.length() == 0) {
		strwhere = "";
	    } else {
		strwhere = where.trim();
	    }
	    strSql = "select h.c_deliverynum,h.c_manunum,h.c_gesnum,sd.c_gesnam,h.c_stfnum,h.c_stfnam,h.c_outdate,"
		    + "h.c_getdate,h.c_area,h.c_shipdate,h.c_shipport,h.c_status,h.c_remark,"
		    + "h.c_destport,h.c_ex2,h.c_goonam,h.c_zhuangdate,h.c_compnum,'/enterdoc/Exportincinfo/'+exp.c_compnum+'/'+exp.c_logo,(if(h.c_status='2') then '/enterdoc/Exportincinfo/'+exp.c_compnum+'/'+exp.c_signature else '' endif),h.c_ex3,h.c_ex4,"
		    + "h.c_rmbamt,h.c_payment,h.c_paymode,h.c_filename,h.c_clsnum "
		    + " from tbt_deliveryh as h,tba_gescod as sd,tbt_exportincinfo as exp where h.c_gesnum=sd.c_gesnum and h.c_compnum*=exp.c_compnum and "
		    + strwhere + " order by " + "h.c_outdate desc" + ","
		    + "h.c_deliverynum desc";
	    al_Tmp = dbTool.execSQL(strSql, 27);
	    Iterator it = al_Tmp.iterator();
	    while (it.hasNext()) {
		ArrayList al = new ArrayList();
		al_Tmp2 = (ArrayList) it.next();
		if (count >= pageCount * (pageIndex - 1)
			&& count < pageCount * pageIndex) {
		    al.add(al_Tmp2.get(0));
		    al.add(al_Tmp2.get(1));
		    al.add(al_Tmp2.get(2));
		    al.add(al_Tmp2.get(3));
		    al.add(al_Tmp2.get(4));
		    al.add(al_Tmp2.get(5));
		    al.add(al_Tmp2.get(6));
		    al.add(al_Tmp2.get(7));
		    al.add(al_Tmp2.get(8));
		    al.add(al_Tmp2.get(9));
		    al.add(al_Tmp2.get(10));
		    al.add(al_Tmp2.get(11));
		    al.add(al_Tmp2.get(12));
		    al.add(al_Tmp2.get(13));
		    al.add(al_Tmp2.get(14));
		    al.add(al_Tmp2.get(15));
		    al.add(al_Tmp2.get(16));
		    al.add(al_Tmp2.get(17));
		    al.add(al_Tmp2.get(18));
		    al.add(al_Tmp2.get(19));
		    al.add(al_Tmp2.get(20));
		    al.add(al_Tmp2.get(21));
		    al.add(al_Tmp2.get(22));
		    al.add(al_Tmp2.get(23));
		    al.add(al_Tmp2.get(24));
		    al.add(al_Tmp2.get(25));
		    al.add(al_Tmp2.get(26));
		    arraylist.add(al);
		}
		count++;
	    }
	    
	   
	} catch (Exception ex) {
	    System.out.println("strSql:" + strSql);
	    log.writeLog("ERROR", "", "", "InstockBean", "getInstockh", ex
		    .getMessage());
	    String error = ExceptionHandle.exceptionHandle(3, ex.getMessage());
	    throw new EJBException(error);
	} finally {
	    try {
		dbTool.disConnect();
	    } catch (Exception e) {
	    }
	}
	strcolumns = "deliverynum,manunum,gesnum,c_gesnam,stfnum,stfnam,outdate,getdate,area,shipdate," +
			"shipport,status,remark,destport,ex2,goonam,zhuangdate,compnum,logo,signature,ex3,ex4," +
			"rmbamt,payment,paymode,filename,clsnum ";
	hm.put("partRecord", arraylist);
	hm.put("allCount", String.valueOf(count));
	hm.put("columns", strcolumns);
	return hm;
    }

    /**
     * Get all of the entry details of the entry
     * 
     * @param tenantID
     *                The entity identifier
     * @param deliverynum
     *                The delivery number
     * @param colnum_sql
     *                The detail columns to read
     * 
     * @return The detail rows and their count
     */
    public HashMap getOneInstockd(String tenantID, String deliverynum,
	    String[] colnum_sql) {
	HashMap hm = new HashMap();
	DBManipulation1 dbTool = null;
	Vector vct = new Vector();
	ArrayList al_Tmp = new ArrayList();
	ArrayList al_Tmp2 = new ArrayList();
	String colnum = "c_seqno,c_orseqno,";
	int count = 0;
	String strSql = "";

	try {
	    tenantID = Utils.getTenantID(tenantID);
	    dbTool = new DBManipulation1("usr", tenantID);
	    
	    String precision = optSesEJB.getOptVal(tenantID,
	            "ITEMPRICEDECDIGITS"); // Select the decimal places according to the system parameters.
	    precision = Utils.nullToDefault(precision, "2");
	    int precision1 = Integer.parseInt(precision); // Price accuracy
	    String qtydecd = optSesEJB
		    .getOptVal(tenantID, "ITEMQTYDECDIGITS"); // Select the decimal places according to the system parameters.
	    qtydecd = Utils.nullToDefault(qtydecd, "2");
	    int qtydecd1 = Integer.parseInt(qtydecd.trim()); // The precision of the quantity.
	    if (colnum_sql != null) {
		for (int i = 0; i < colnum_sql.length; i++) {
		    colnum = colnum + colnum_sql[i] + ",";
		}
	    }
	    if (colnum.lastIndexOf(",") != -1) {
		colnum = colnum.substring(0, colnum.lastIndexOf(","));
	    }

	    String deliverynumSql = (deliverynum == null) ? null : Utils
		    .pasteStr(deliverynum);
	    strSql = "select " + colnum
		    + " from tbt_deliveryd "
		    + " where c_deliverynum = '" + deliverynumSql + "'";
	    al_Tmp = dbTool.execSQL(strSql, colnum_sql.length + 2);
	    Iterator it = al_Tmp.iterator();
	    
	    while (it.hasNext()) {
		
		al_Tmp2 = (ArrayList) it.next();
		String strTmp = "";
		ArrayList al_Tmp3 = new ArrayList();
		al_Tmp3.add(((al_Tmp2.get(0)) == null) ? "" : al_Tmp2.get(0)
			.toString().trim());
		al_Tmp3.add(((al_Tmp2.get(1)) == null) ? "" : al_Tmp2.get(1)
			.toString().trim());
		for (int i = 0; i < colnum_sql.length; i++) {
		    strTmp = ((al_Tmp2.get(i + 2)) == null) ? "" : al_Tmp2
			    .get(i + 2).toString().trim();
		    if (colnum_sql[i].trim().equals("c_cost")
			    || colnum_sql[i].trim().equals("c_otherprice")) {
			if (strTmp == null || strTmp.equals("")) {
			    strTmp = "0.00";
			}
			strTmp = Utils.specialChar(strTmp);
			BigDecimal bigcost = new BigDecimal(strTmp);
			bigcost = bigcost.setScale(precision1, 5);
			al_Tmp3.add(bigcost);
		    } else if (colnum_sql[i].trim().equals("c_otherqty")
			    || colnum_sql[i].trim().equals("c_qty")
			    || colnum_sql[i].trim().equals("c_packsize")) {
			if (strTmp == null || strTmp.equals("")) {
			    strTmp = "0.00";
			}
			strTmp = Utils.specialChar(strTmp);
			BigDecimal bigqty = new BigDecimal(strTmp);
			bigqty = bigqty.setScale(qtydecd1, 5);
			al_Tmp3.add(bigqty);
		    } else {
			al_Tmp3.add(strTmp);
		    }
		}

		vct.add(al_Tmp3);
		count++;
	    }
	} catch (Exception ex) {
	    System.out.println("strSql=" + strSql);
	    log.writeLog("ERROR", "", "", "InstockBean", "getOneInstockd", ex
		    .getMessage());
	    throw new EJBException(ex.getMessage());
	} finally {
	    try {
		if (dbTool != null) {
		    dbTool.disConnect();
		}
	    } catch (Exception e) {
	    }
	}
	hm.put("vct", vct);
	hm.put("allCount", String.valueOf(count));
	return hm;
    }

    /**
     * Delete and insert related records
     * 
     * @param tenantID
     *                The entity identifier
     * @param deliveryhBean
     *                The entry header object
     * @param v
     *                All entry details
     */
    public void doUpdByCustom(String tenantID, String modNum, DeliveryhBean deliveryhBean,
	    Vector v) {
	DBManipulation1 dbTool = null;
	String deliverynum = "";
	String strSql = "";

	try {
	    if (deliveryhBean != null) {
		deliverynum = deliveryhBean.getDeliverynum();
		if (deliverynum != null) {
		    deliverynum = deliverynum.trim();
		}
		updOneInstockh(tenantID, deliveryhBean);
	    }
	    if (v != null && v.size() > 0) {
		
		    dbTool = new DBManipulation1("usr", tenantID);
		String deliverynumSql = (deliverynum == null) ? null : Utils
			.pasteStr(deliverynum);
		strSql = "delete from tbt_deliveryd where " + "c_deliverynum='"
			+ deliverynumSql + "'";
		
		    dbTool.execUpdate(strSql);
		// Add new record
		    String clsnum = deliveryhBean.getClsnum();
		    clsnum = Utils.nullToSpace(clsnum);
		    String showclsnum = "";
	    	    try{
			showclsnum = optSesEJB.getOptVal(tenantID,"CATEGORYGROUPFLAG");
	    	    }
	    	    catch(Exception e){
	    		e.printStackTrace();
	    	    }
	    	    showclsnum = Utils.nullToDefault(showclsnum, "N");
	    	    if (!showclsnum.equals("Y")){
	    		clsnum = "";
	    	    }
		    addOneInstockdByCustom(tenantID, modNum, deliverynum, v, clsnum);
		}
	    } catch (Exception ex) {
	    System.out.println("InstockBean-->doUpdByCustom-->strSql:" + strSql);
	    String error = codset.ExceptionHandle.exceptionHandle(3, ex
		    .getMessage());
	    log.writeLog("ERROR", "", "", "InstockBean", "doUpdByCustom", ex
		    .getMessage());
	    throw new EJBException(error);
	} finally {
	    try {
		if (dbTool != null) {
		    dbTool.disConnect();
		}
	    } catch (Exception e) {
	    }
	}
    }

    /**
     * Change the entry header record
     * 
     * @param tenantID
     *                The entity identifier
     * @param deliveryhBean
     *                The entry header object
     */
    public void updOneInstockh(String tenantID, DeliveryhBean deliveryhBean) {
	DBManipulation1 dbTool = null;
	String deliverynum = null;
	String manunum = null;
	String gesnum = null;
	String gesnam = null;
	String compnum = null;
	String stfnam = null;
	String stfnum = null;
	String outdate = null;
	Timestamp  date_outdate = null;
	String getdate = null;
	Timestamp  date_getdate = null;
	String area = null;
	String status = null;
	String remark = null;
	String shipdate = null;
	Timestamp date_shipdate = null;
	String rmbamt = null;
	String shipport = null;
	String destport = null;
	String ex2 = null;
	String goonam = null;
	String zhuangdate = null;
	Timestamp date_zhuangdate = null;
	String filename = null;
	String clsnum = null;
	String ex3 = null;
	String ex4 = null;
	String payment=null;
	String paymode=null;
	String strSql = "";// SQL statement
	try {
	    if (tenantID == null) {
		tenantID = "";
	    }
	    tenantID = tenantID.trim();
	    dbTool = new DBManipulation1("usr", tenantID);
	    deliverynum = deliveryhBean.getDeliverynum();
	    if (deliverynum == null) {
		deliverynum = "";
	    } else {
		deliverynum = deliverynum.trim();
	    }
	    deliverynum = Utils.specialReal(deliverynum);
	    deliverynum = Utils.pasteStr(deliverynum);

	    manunum = deliveryhBean.getManunum();
	    if (manunum == null) {
		manunum = "";
	    } else {
		manunum = manunum.trim();
	    }
	    manunum = Utils.specialReal(manunum);
	    manunum = Utils.pasteStr(manunum);

	    gesnum = deliveryhBean.getGesnum();
	    if (gesnum == null) {
		gesnum = "";
	    } else {
		gesnum = gesnum.trim();
	    }
	    gesnum = Utils.specialReal(gesnum);
	    gesnum = Utils.pasteStr(gesnum);

	    gesnam = deliveryhBean.getGesnam();
	    if (gesnam == null) {
		gesnam = "";
	    } else {
		gesnam = gesnam.trim();
	    }
	    gesnam = Utils.specialReal(gesnam);
	    gesnam = Utils.pasteStr(gesnam);

	    stfnam = deliveryhBean.getStfnam();
	    if (stfnam == null) {
		stfnam = "";
	    } else {
		stfnam = stfnam.trim();
	    }
	    stfnam = Utils.specialReal(stfnam);
	    stfnam = Utils.pasteStr(stfnam);

	    stfnum = deliveryhBean.getStfnum();
	    if (stfnum == null) {
		stfnum = "";
	    } else {
		stfnum = stfnum.trim();
	    }
	    stfnum = Utils.specialReal(stfnum);
	    stfnum = Utils.pasteStr(stfnum);
	    outdate = deliveryhBean.getOutdate();
	    if (outdate == null) {
		outdate = "";
	    } else {
		outdate = outdate.trim();
	    }
	    if (outdate.length() > 10) {
		date_outdate = Timestamp.valueOf(outdate);
	    } else if (outdate.length() < 10) {
		date_outdate = Timestamp.valueOf("1900-01-01 00:00:00.0");
	    } else {
		date_outdate = Timestamp.valueOf(outdate + " 00:00:00.0");
	    }
	    
	    getdate = deliveryhBean.getGetdate();
	    if (getdate == null) {
		getdate = "";
	    } else {
		getdate = getdate.trim();
	    }
	    if (getdate.length() > 10) {
		date_getdate = Timestamp.valueOf(getdate);
	    } else if (getdate.length() < 10) {
		date_getdate = Timestamp.valueOf("1900-01-01 00:00:00.0");
	    } else {
		date_getdate = Timestamp.valueOf(getdate + " 00:00:00.0");
	    }
	    
	    shipdate = deliveryhBean.getShipdate();
	    if (shipdate == null) {
		shipdate = "";
	    } else {
		shipdate = shipdate.trim();
	    }
	    if (shipdate.length() > 10) {
		date_shipdate = Timestamp.valueOf(shipdate);
	    } else if (shipdate.length() < 10) {
		date_shipdate = Timestamp.valueOf("1900-01-01 00:00:00.0");
	    } else {
		date_shipdate = Timestamp.valueOf(shipdate + " 00:00:00.0");
	    }

	    area = deliveryhBean.getArea();
	    if (area == null) {
		area = "";
	    } else {
		area = area.trim();
	    }
	    area = Utils.specialReal(area);
	    area = Utils.pasteStr(area);

	    shipport = deliveryhBean.getShipport();
	    if (shipport == null) {
		shipport = "";
	    } else {
		shipport = shipport.trim();
	    }
	    shipport = Utils.specialReal(shipport);
	    shipport = Utils.pasteStr(shipport);

	    destport = deliveryhBean.getDestport();
	    if (destport == null) {
		destport = "";
	    } else {
		destport = destport.trim();
	    }
	    destport = Utils.specialReal(destport);
	    destport = Utils.pasteStr(destport);

	    status = deliveryhBean.getStatus();

	    if (status == null) {
		status = "";
	    } else {
		status = status.trim();
	    }
	    remark = deliveryhBean.getRemark();
			if (remark == null) {
				remark = "";
			} else {
				remark = remark.trim();
			}
			remark = Utils.specialReal(remark);
			remark = Utils.pasteStr(remark);
			
			ex2 = deliveryhBean.getEx2();
			if(ex2 == null){
				ex2 = "";
			}else{
				ex2 = ex2.trim();
			}
			ex2 = Utils.specialReal(ex2);
			ex2 = Utils.pasteStr(ex2);
			
			goonam = deliveryhBean.getGoonam();
			if(goonam == null){
				goonam = "";
			}else{
				goonam = goonam.trim();
			}
			goonam = Utils.specialReal(goonam);
			goonam = Utils.pasteStr(goonam);
			
			compnum = deliveryhBean.getCompnum();
			if(compnum == null){
				compnum = "";
			}else{
				compnum = compnum.trim();
			}
			compnum = Utils.specialReal(compnum);
			compnum = Utils.pasteStr(compnum);
			
			zhuangdate = deliveryhBean.getZhuangdate();
			if(zhuangdate == null){
				zhuangdate = "";
			}else {
				zhuangdate = zhuangdate.trim();
			}
			if(zhuangdate.length() > 10){
				date_zhuangdate = Timestamp.valueOf(zhuangdate);
			}else if(zhuangdate.length() < 10){
				date_zhuangdate = Timestamp.valueOf("1900-01-01 00:00:00.0");
			}else{
				date_zhuangdate = Timestamp.valueOf(zhuangdate + " 00:00:00.0");
			}
			ex3=deliveryhBean.getEx3();
			if(ex3 == null){
				ex3 = "";
			}else {
				ex3 = ex3.trim();
			}
			ex3 = Utils.specialReal(ex3);
			ex3 = Utils.pasteStr(ex3);
			
			ex4=deliveryhBean.getEx4();
			if(ex4 == null){
				ex4 = "";
			}else {
				ex4 = ex4.trim();
			}
			ex4 = Utils.specialReal(ex4);
			ex4 = Utils.pasteStr(ex4);
			
			rmbamt=deliveryhBean.getRmbamt();
			if(rmbamt==null){rmbamt="";}
			else rmbamt=rmbamt.trim();
			BigDecimal bdc_rmbamt = new BigDecimal(rmbamt.equals("")? "0" : rmbamt);
			
			payment = deliveryhBean.getPayment();
			if(payment == null){
				payment = "";
			}else {
				payment = payment.trim();
			}
			payment = Utils.specialReal(payment);
			payment = Utils.pasteStr(payment);
			
			paymode = deliveryhBean.getPaymode();
			if(paymode == null){
				paymode = "";
			}else {
				paymode = paymode.trim();
			}
			paymode = Utils.specialReal(paymode);
			paymode = Utils.pasteStr(paymode);
			
			filename=deliveryhBean.getFilename();
			if(filename==null){filename="";}
			else filename=filename.trim();
			filename = Utils.pasteStr(filename);
			
			clsnum=deliveryhBean.getClsnum();
			if(clsnum==null){clsnum="";}
			else clsnum=clsnum.trim();
			clsnum = Utils.pasteStr(clsnum);
	
			// Update entry header table
			strSql = "update DBA.tbt_deliveryh set " + "c_manunum='" + manunum
				+ "'," + "" + "c_gesnum='" + gesnum + "',"
				+ "c_gesnam='" + gesnam + "'," + "c_outdate='"
				+ date_outdate + "'," + "c_getdate='" + date_getdate + "',"
				+ "c_stfnam='" + stfnam + "'," + "c_stfnum='"
				+ stfnum + "'," + "c_shipdate='" + date_shipdate + "',"
				+ "c_area='" + area + "'," + "c_shipport='"
				+ shipport + "'," + "c_remark='" + remark + "',"
				+ "c_destport='" + destport + "'," + "c_compnum='" + compnum + "'," 
				+ "c_ex2='" + ex2 + "'," + "c_goonam='" + goonam + "',"
				+ "c_rmbamt='" + bdc_rmbamt + "'," + "c_zhuangdate='" + date_zhuangdate + "',"
				+ "c_ex3='" + ex3 + "'," +"c_ex4='" + ex4 + "',"
				+ "c_payment='" + payment + "'," +"c_paymode='" + paymode + "',"
				+"c_filename='"+filename+"',"+"c_clsnum='"+clsnum+"'"
				+ " where c_deliverynum='"+deliverynum +"'";
				
			dbTool.execUpdate(strSql);
		} 
		catch (Exception ex) {
			System.out.println("strSql:"+strSql);
			String error = codset.ExceptionHandle.exceptionHandle(3,
		    ex.getMessage());
	        	log.writeLog("ERROR", "", "", "ShipSesBean",
	        	"updOneShipmenth", ex.getMessage());
	        	throw new EJBException(error);
		} 
		finally {
			try {
				if (dbTool != null) {
				dbTool.disConnect();
				}
			} catch (Exception e) {
			}
			
		}

}
    
}
