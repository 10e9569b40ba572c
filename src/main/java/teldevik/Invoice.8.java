package teldevik;

import common.db.DBManipulation1;
import common.log.Logger;
import common.utils.Utils;
import enterepknl.OptSesEJBBean;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Vector;

import javax.ejb.EJBException;

import salmng.ExceptionHandle;

public class Invoice {
	static Logger log = new Logger();
	OptSesEJBBean optSesEJB = null;

	public void doUpdByInvoiceNew(String tenantID, String modNum, InvoicehBean invoicehBean, Vector v, Vector vaptoc) throws EJBException {

		// update the invoice header
		updOneInvoiceh(invoicehBean);

		String invoicenum = invoicehBean.getInvoicenum(); //invoice number
		String clsnum = Utils.nullToSpace(invoicehBean.getClsnum()); //category
		String showclsnum = "";
		try {
			showclsnum = optSesEJB.getOptVal(tenantID, "CATEGORYGROUPFLAG");						
		} catch (Exception e) {
			e.printStackTrace();
		}
		showclsnum = Utils.nullToDefault(showclsnum, "N");
		if(!showclsnum.equals("Y")){
			clsnum = "";
		}
		
		// update the invoice detail rows
		uptInvoiceDNew(tenantID, modNum, invoicenum, v, clsnum.trim());
		uptInvoiceDaptocNew(tenantID, modNum, invoicenum, vaptoc, clsnum);
 
        updOneImportSendqty(invoicenum.trim());
	}	
	

	/*
	******************************************************************************
	*
	*     name: updOneInvoiceh
	*
	******************************************************************************
	*/
	private void updOneInvoiceh(InvoicehBean invoiceh) throws EJBException {
		DBManipulation1 dbManipulation = null;
		String strSql = "";
		//The followings are for bean use.
		String invoicenum=null;
		String compnum=null;
		String stfnam=null;
		String stfnum=null;
		String shipport=null;
		String destport=null;
		String shipdate=null;
		Timestamp date_shipdate = null;
		String priceterms=null;
		String cursys=null;
		String currency=null;
		String filename=null;
		String declaration=null;
		String inovicedate=null;
		Timestamp date_inovicedate = null;
		String shipname=null;
		String arrivedate=null;
		Timestamp date_arrivedate = null;
		String getdate=null;
		Timestamp date_getdate = null;
		String startdate=null;
		Timestamp date_startdate = null;
		String startnum=null;
		String status=null;
		String remark=null;
		String ex1=null;
		String declarationnum=null;
		String ex4=null;
		String hscode=null;
		String importdate=null;
		Timestamp date_importdate = null;
		String baoguanhang=null;
		String gooname=null;
		String declaratiocode=null;
		String documentdate=null;
		Timestamp date_documentdate = null;
		String exrate=null;
		String rmbamt=null;
		String declaratioport=null;
		String custom=null;
		try {
			dbManipulation = new DBManipulation1("usr");

			invoicenum=invoiceh.getInvoicenum();
			if (invoicenum==null)
				invoicenum="";
			else
				invoicenum=invoicenum.toString().trim();
			invoicenum=Utils.specialReal(invoicenum);
			invoicenum=Utils.pasteStr(invoicenum);

			String contractnum=invoiceh.getContractnum();
			if (contractnum==null)
				contractnum="";
			else
				contractnum=contractnum.toString().trim();
			contractnum=Utils.specialReal(contractnum);
			contractnum=Utils.pasteStr(contractnum);

			inovicedate=invoiceh.getInovicedate();
			if (inovicedate == null)
				inovicedate = "";
			else
				inovicedate = inovicedate.toString().trim();
			if (inovicedate.equals(""))
				date_inovicedate = Timestamp.valueOf("1900-01-01 00:00:00.0");
			else
				date_inovicedate =Timestamp.valueOf(inovicedate+" 00:00:00.0");


			arrivedate=invoiceh.getArrivedate();
			if (arrivedate == null)
				arrivedate = "";
			else
				arrivedate = arrivedate.toString().trim();
			if (arrivedate.equals(""))
				date_arrivedate = Timestamp.valueOf("1900-01-01 00:00:00.0");
			else
				date_arrivedate =Timestamp.valueOf(arrivedate+" 00:00:00.0");

			getdate=invoiceh.getGetdate();
			if (getdate == null)
				getdate = "";
			else
				getdate = getdate.toString().trim();
			if (getdate.equals(""))
				date_getdate = Timestamp.valueOf("1900-01-01 00:00:00.0");
			else
				date_getdate =Timestamp.valueOf(getdate+" 00:00:00.0");


			startdate=invoiceh.getStartdate();
			if (startdate == null)
				startdate = "";
			else
				startdate = startdate.toString().trim();
			if (startdate.equals(""))
				date_startdate = Timestamp.valueOf("1900-01-01 00:00:00.0");
			else
				date_startdate =Timestamp.valueOf(startdate+" 00:00:00.0");


			importdate=invoiceh.getImportdate();
			if (importdate == null)
				importdate = "";
			else
				importdate = importdate.toString().trim();
			if (importdate.equals(""))
				date_importdate = Timestamp.valueOf("1900-01-01 00:00:00.0");
			else
				date_importdate =Timestamp.valueOf(importdate+" 00:00:00.0");

			documentdate=invoiceh.getDocumentdate();
			if (documentdate == null)
				documentdate = "";
			else
				documentdate = documentdate.toString().trim();
			if (documentdate.equals(""))
				date_documentdate = Timestamp.valueOf("1900-01-01 00:00:00.0");
			else
				date_documentdate =Timestamp.valueOf(documentdate+" 00:00:00.0");

			shipport=invoiceh.getShipport();
			if (shipport==null)
				shipport="";
			else
				shipport=shipport.toString().trim();
			shipport=Utils.specialReal(shipport);
			shipport=Utils.pasteStr(shipport);

			destport=invoiceh.getDestport();
			if (destport==null)
				destport="";
			else
				destport=destport.toString().trim();
			destport=Utils.specialReal(destport);
			destport=Utils.pasteStr(destport);

			priceterms=invoiceh.getPriceterms();
			if (priceterms ==null)
				priceterms ="";
			else
				priceterms=priceterms.toString().trim();
			priceterms=Utils.specialReal(priceterms);
			priceterms=Utils.pasteStr(priceterms);

			declaration=invoiceh.getDeclaration();
			if (declaration ==null)
				declaration ="";
			else
				declaration=declaration.toString().trim();
			declaration=Utils.specialReal(declaration);
			declaration=Utils.pasteStr(declaration);

			shipname=invoiceh.getShipname();
			if (shipname ==null)
				shipname ="";
			else
				shipname=shipname.toString().trim();
			shipname=Utils.specialReal(shipname);
			shipname=Utils.pasteStr(shipname);

			cursys=invoiceh.getCursys();
			if (cursys==null)
				cursys="";
			else
				cursys=cursys.toString().trim();
			cursys=Utils.specialReal(cursys);
			cursys=Utils.pasteStr(cursys);

			exrate=invoiceh.getExrate();
			if (exrate==null)
				exrate="0";
			else
				exrate=exrate.toString().trim();
			exrate=Utils.specialReal(exrate);
			exrate=Utils.pasteStr(exrate);

			cursys=invoiceh.getCursys();
			if (cursys==null)
				cursys="0.0";
			else
				cursys=cursys.toString().trim();
			cursys=Utils.specialReal(cursys);
			cursys=Utils.pasteStr(cursys);

			startnum=invoiceh.getStartnum();
			if (startnum ==null)
				startnum ="";
			else
				startnum = startnum.toString().trim();
			startnum=Utils.specialReal(startnum);
			startnum=Utils.pasteStr(startnum);

			declarationnum=invoiceh.getDeclarationnum();
			if (declarationnum ==null)
				declarationnum ="";
			else
				declarationnum = declarationnum.toString().trim();
			declarationnum=Utils.specialReal(declarationnum);
			declarationnum=Utils.pasteStr(declarationnum);

			hscode=invoiceh.getHscode();
			if (hscode ==null)
				hscode ="";
			else
				hscode = hscode.trim();		
			hscode=Utils.specialReal(hscode);
			hscode=Utils.pasteStr(hscode);

			baoguanhang=invoiceh.getBaoguanhang();
			if (baoguanhang ==null)
				baoguanhang ="";
			else
				baoguanhang = baoguanhang.toString().trim();						
			baoguanhang=Utils.specialReal(baoguanhang);
			baoguanhang=Utils.pasteStr(baoguanhang);

			gooname=invoiceh.getGooname();
			if (gooname ==null)
				gooname ="";
			else
				gooname = gooname.toString().trim();						
			gooname=Utils.specialReal(gooname);
			gooname=Utils.pasteStr(gooname);

			declaratiocode=invoiceh.getDeclaratiocode();
			if (declaratiocode ==null)
				declaratiocode ="";
			else
				declaratiocode = declaratiocode.toString().trim();						
			declaratiocode=Utils.specialReal(declaratiocode);
			declaratiocode=Utils.pasteStr(declaratiocode);	

			remark=invoiceh.getRemark();
			if (remark ==null)
				remark ="";
			else
				remark = remark.toString().trim();
			remark=Utils.specialReal(remark);
			remark=Utils.pasteStr(remark);

			ex1=invoiceh.getEx1();
			if (ex1 ==null)
				ex1 ="";
			else
				ex1 = ex1.toString().trim();
			ex1=Utils.specialReal(ex1);
			ex1=Utils.pasteStr(ex1);

			stfnum=invoiceh.getStfnum();
			if (stfnum ==null)
				stfnum ="";
			else
				stfnum = stfnum.toString().trim();											
			stfnum=Utils.specialReal(stfnum);
			stfnum=Utils.pasteStr(stfnum);

			stfnam=invoiceh.getStfnam();
			if (stfnam ==null)
				stfnam ="";
			else
				stfnam = stfnam.toString().trim();											
			stfnam=Utils.specialReal(stfnam);
			stfnam=Utils.pasteStr(stfnam);

			compnum=invoiceh.getCompnum();
			if (compnum ==null)
				compnum ="";
			else
				compnum = compnum.toString().trim();											
			compnum=Utils.specialReal(compnum);
			compnum=Utils.pasteStr(compnum);


			shipdate=invoiceh.getShipdate();
			if (shipdate == null)
				shipdate = "";
			else
				shipdate = shipdate.toString().trim();
			if (shipdate.equals(""))
				date_shipdate = Timestamp.valueOf("1900-01-01 00:00:00.0");
			else
				date_shipdate =Timestamp.valueOf(shipdate+" 00:00:00.0");

			rmbamt=invoiceh.getRmbamt();
			if (rmbamt ==null)
				rmbamt ="";
			else
				rmbamt = rmbamt.toString().trim();

			filename=invoiceh.getFilename();
			if (filename ==null)
				filename ="";
			else
				filename = filename.toString().trim();

			String goodssupply = invoiceh.getGoodssupply();
			if (goodssupply ==null)
				goodssupply ="";
			else
				goodssupply = goodssupply.trim();

			filename=invoiceh.getFilename();
			if (filename ==null)
				filename ="";
			else
				filename = filename.toString().trim();

			String othercost = invoiceh.getOthercost();
			if (othercost == null)
				othercost = "";
			else
				othercost = othercost.toString().trim();

		    String clsnum = invoiceh.getClsnum();
			if (clsnum == null)
				clsnum = "";
			else
				clsnum = clsnum.toString().trim();

		    String freight = invoiceh.getFreight();
			if (freight == null)
				freight = "";
			else
				freight = freight.toString().trim();

		    String premium = invoiceh.getPremium();
			if (premium == null)
				premium = "";
			else
				premium = premium.toString().trim();

			String origin = invoiceh.getOrigin();
			if (origin == null)
				origin = "";
			else
				origin = origin.toString().trim();

			String billoflad = invoiceh.getBilloflad();
			if (billoflad == null)
				billoflad = "";
			else
				billoflad = billoflad.toString().trim();

			exrate=invoiceh.getExrate();
			if (exrate == null)
				exrate = "0";
			else
				exrate = exrate.toString().trim();

			currency=invoiceh.getCurrency();
			if (currency == null)
				currency = "0";
			else
				currency = currency.toString().trim();

			declaratioport=invoiceh.getDeclaratioport();
			if (declaratioport == null)
				declaratioport = "";
			else
				declaratioport = declaratioport.toString().trim();

			custom=invoiceh.getCustom();
			if (custom == null)
				custom = "";
			else
				custom = custom.toString().trim();


			strSql = "update DBA.tbt_invoiceh set " +
			"c_compnum='" + Utils.reSingleCom(compnum) +// 0
			"',c_stfnum='" + Utils.reSingleCom(stfnum) +   // 1
			"',c_stfnam='" + Utils.reSingleCom(stfnam) +  // 2
			"',c_clsnum='" + Utils.reSingleCom(clsnum) +  // 3
			"',c_shipport='" + Utils.reSingleCom(shipport) +// 4
			"',c_destport='" + Utils.reSingleCom(destport) +  // 5
			"',c_priceterms='" + Utils.reSingleCom(priceterms) + //6
			"',c_currency='" + Utils.reSingleCom(currency) + // 7
			"',c_freight='" + Utils.reSingleCom(freight) + // 8
			"',c_cursys='" + Utils.reSingleCom(cursys) + //9
			"',c_premium='" + Utils.reSingleCom(premium) +// 10
			"',c_othercost='" + Utils.reSingleCom(othercost) + //11
			"',c_declaration='" + Utils.reSingleCom(declaration) + // 12
			"',c_inovicedate='" + date_inovicedate + //13
			"',c_shipname='" + Utils.reSingleCom(shipname) + // 14
			"',c_shipdate='" + date_shipdate +//15
			"',c_arrivedate='" + date_arrivedate + // 16
			"',c_getdate='" + date_getdate +  //17
			"',c_startdate='" + date_startdate + // 18
			"',c_gooname='" + Utils.reSingleCom(gooname) + //19
			"',c_remark='" + Utils.reSingleCom(remark) + //20
			"',c_startnum='" + Utils.reSingleCom(startnum) +  //21
			"',c_contractnum='" + Utils.reSingleCom(contractnum) + //22
			"',c_declarationnum='" + Utils.reSingleCom(declarationnum) + //23
			"',c_hscode='" + Utils.reSingleCom(hscode) + // 24
			"',c_importdate='" + date_importdate + // 25
			"',c_baoguanhang='" + Utils.reSingleCom(baoguanhang) +//26
			"',c_origin='" + Utils.reSingleCom(origin) +// 27
			"',c_declaratiocode='" + Utils.reSingleCom(declaratiocode) + //28
			"',c_documentdate='" + date_documentdate +// 29
			"',c_declaratioport='" + Utils.reSingleCom(declaratioport) +  // 30
			"',c_custom='" + Utils.reSingleCom(custom) +// 31
			"',c_ex1='" + Utils.reSingleCom(ex1) +  // 32
			"',c_rmbamt='" + Utils.reSingleCom(rmbamt) +// 33
			"',c_filename='" + Utils.reSingleCom(filename) +  // 34
			"',c_billoflad='" + Utils.reSingleCom(billoflad) +  // 35
			"' where c_invoicenum='" + Utils.reSingleCom(invoicenum) + "'";
			dbManipulation.execUpdate(strSql);

		}
		catch (Exception ex) {
			System.out.println("ShipSesBean-->updOneShipmenth-->strSql=" + strSql);
			String error = codset.ExceptionHandle.exceptionHandle(3,ex.getMessage());
			log.writeLog("ERROR","",""  ,"ShipSesBean","updOneShipmenth",ex.getMessage());
			throw new EJBException(error);
		}
		finally {
			try {
				if (dbManipulation!=null)
					dbManipulation.disConnect();
			}
			catch (Exception et) {}
		}
	}
	
	public Vector getOneGesByNum(String gesnum) {

		DBManipulation1 dbManipulation = null;
		ArrayList al_Tmp = new ArrayList();
		ArrayList al_Tmp2 = new ArrayList();
		ArrayList al_Tmp3 = new ArrayList();
	       Vector vector = new Vector();
	       String strSql = "",eml="";
	       StringBuffer  connamInfo = new StringBuffer();
	       try	{
		   dbManipulation = new DBManipulation1("usr");
		   if(gesnum != null)
			       gesnum = Utils.reSingleCom(gesnum.trim());

		   strSql ="select c_splnum,c_splnam,c_reg,c_add," +
		   "c_pos,c_tratel,c_conman,c_condut,c_contel,c_conmbl,'',c_eml,c_othereml,"+
		   "c_ecopro,c_bnkacc,c_opnbnk,c_taxnum,c_hlpmrk,c_oth" +
		   " from DBA.tba_splcod where c_splnum='" + gesnum + "'" ;
		   al_Tmp = dbManipulation.execSQL(strSql, 19);
		   Iterator it = al_Tmp.iterator();
		   if (it.hasNext()){
			       al_Tmp2 = (ArrayList) it.next();
			       vector.add(al_Tmp2.get(0));
			       vector.add(al_Tmp2.get(1));
			       vector.add(al_Tmp2.get(2));
			       vector.add(al_Tmp2.get(3));
			       vector.add(al_Tmp2.get(4));//4
			       vector.add(al_Tmp2.get(5));//5
			       vector.add(al_Tmp2.get(6));//6
			       vector.add(al_Tmp2.get(7));//7
			       vector.add(al_Tmp2.get(8));//8
			       vector.add(al_Tmp2.get(9));//9
			       vector.add(al_Tmp2.get(10));//10
			       vector.add(al_Tmp2.get(11));//11
			       vector.add(al_Tmp2.get(12));//12
			       vector.add(al_Tmp2.get(13));//13
			       vector.add(al_Tmp2.get(14));//14
			       vector.add(al_Tmp2.get(15));//15
			       vector.add(al_Tmp2.get(16));//16
			       vector.add(al_Tmp2.get(17));//17
			       vector.add(al_Tmp2.get(18));//18
			       strSql ="select c_connam,isnull(c_primrk,''),isnull(c_eml,'') from DBA.tba_splconman where c_splnum='" + gesnum + "'" ;

				   al_Tmp3 = dbManipulation.execSQL(strSql, 3);
				   it = al_Tmp3.iterator();

				   eml = al_Tmp2.get(11)==null? "":al_Tmp2.get(11).toString().trim();
				   if(!eml.equals(""))
					   connamInfo.append("{").append("公司邮箱;N;").append(eml).append("}");

			       while(it.hasNext()){

						   if(!connamInfo.toString().equals(""))
								  connamInfo.append(",");

						   al_Tmp3 = (ArrayList) it.next();

						   connamInfo.append("{").append(al_Tmp3.get(0)==null?"":al_Tmp3.get(0).toString().trim()).append(";");

						   connamInfo.append(al_Tmp3.get(1)==null?"":al_Tmp3.get(1).toString().trim()).append(";");

						   connamInfo.append(al_Tmp3.get(2)==null?"":al_Tmp3.get(2).toString().trim()).append("}");
			       }
				   vector.add(connamInfo.toString());

		   }
	   }
	   catch (Exception ex)
	   {
		   System.out.println("Import-->getOneGesByNum-->strSql:" + strSql);

		   log.writeLog("ERROR", "", "", "Import", "getOneGesByNum", ex.getMessage());
		   String error = ExceptionHandle.exceptionHandle(3, ex.getMessage());
		   throw new EJBException(error);
	   }
	   finally {
		   try {
			   dbManipulation.disConnect();
		   }
		   catch(Exception et){}
	   }
	   return vector;
	}
    

}
