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

public class Invoice
{
	 static Logger log = new Logger();
	 OptSesEJBBean optSesEJB = null;

public String isExistInvoicenum(String invoicenum)
{
DBManipulation1 dbManipulation = null;
ArrayList al_Tmp = new ArrayList();
String strSql = "";
try
  {
	  dbManipulation = new DBManipulation1("usr");
	  // quotes are doubled so the value stays inside the SQL literal
	  if (invoicenum != null) invoicenum = invoicenum.trim().replace("'", "''");
      strSql = "select 1 from DBA.tbt_invoiceh where c_invoicenum='"+invoicenum+"'";
      al_Tmp = dbManipulation.execSQL(strSql,1);
      Iterator it = al_Tmp.iterator();
      if (!(it.hasNext())){
          return "N";
      }
  }
catch (Exception ex)
  {
	  log.writeLog("ERROR", "", "", "Import", "isExistContractnum", ex.getMessage());
      String error = ExceptionHandle.exceptionHandle(3, ex.getMessage());
      throw new EJBException(error);
  }
finally {
	try {
		dbManipulation.disConnect();
	} catch(Exception e) {
	}
}
  return "Y";
}
public void addNewInvoiceNew(String tenantID, String modNum, InvoicehBean invoicehBean, Vector v, Vector vaptoc)
{
addOneInvoiceh(invoicehBean);
String invoicenum = invoicehBean.getInvoicenum();
String clsnum = invoicehBean.getClsnum();
clsnum = Utils.nullToSpace(clsnum);
String showclsnum = "";

try {
	showclsnum = optSesEJB.getOptVal(tenantID, "CATEGORYGROUPFLAG");
} catch (Exception e) {
	e.printStackTrace();
}

showclsnum = Utils.nullToDefault(showclsnum, "N");
if (!showclsnum.equals("Y")) clsnum = "";

addInvoiceDNew(tenantID,modNum, invoicenum, v, clsnum);
addInvoiceDaptocNew(tenantID,modNum, invoicenum, vaptoc, clsnum);

updOneImportSendqty(invoicenum.trim());
}


private void addOneInvoiceh(InvoicehBean invoiceh) throws EJBException
{
	DBManipulation1 dbManipulation = null;
	String strSql = "";
	String remark = null;
	String invoicenum = null;
	String inovicedate = null;
	String exrate = null;
	String currency = null;
	String cursys = null;
	String rmbamt = null;
	String priceterms = null;
	String custom = null;
	String destport = null;
	String getdate = null;
	String shipname = null;
	String shipdate = null;
	String shipport = null;
	String arrivedate = null;
	String stfnum = null;
	String stfnam = null;
	String startnum = null;
	String startdate = null;
	String compnum = null;
	String declaration = null;
	Timestamp date_inovicedate = null;
	Timestamp date_shipdate = null;
	Timestamp date_arrivedate = null;
	Timestamp date_getdate = null;
	Timestamp date_startdate = null;
	String filename = null;
	String declarationnum = null;
	String contractnum = null;
	String hscode = null;
	String importdate = null;
	Timestamp date_importdate = null;
	String baoguanhang = null;
	String gooname = null;
	String ex1 = null;
	String declaratiocode = null;
	String documentdate = null;
	Timestamp date_documentdate = null;
	String declaratioport = null;
	String billoflad = null;

	try {

		dbManipulation = new DBManipulation1("usr");

		invoicenum = invoiceh.getInvoicenum();
		if (invoicenum == null)
			invoicenum = "";
		else
			invoicenum = invoicenum.toString().trim();
		invoicenum = Utils.specialReal(invoicenum);
		invoicenum = Utils.pasteStr(invoicenum);

		contractnum = invoiceh.getContractnum();
		if (contractnum == null)
			contractnum = "";
		else
			contractnum = contractnum.toString().trim();
		contractnum = Utils.specialReal(contractnum);
		contractnum = Utils.pasteStr(contractnum);

		inovicedate = invoiceh.getInovicedate();
		if (inovicedate == null)
			inovicedate = "";
		else
			inovicedate = inovicedate.toString().trim();
		if (inovicedate.equals(""))
			date_inovicedate = Timestamp.valueOf("1900-01-01 00:00:00.0");
		else
			date_inovicedate = Timestamp.valueOf(inovicedate + " 00:00:00.0");

		arrivedate = invoiceh.getArrivedate();
		if (arrivedate == null)
			arrivedate = "";
		else
			arrivedate = arrivedate.toString().trim();
		if (arrivedate.equals(""))
			date_arrivedate = Timestamp.valueOf("1900-01-01 00:00:00.0");
		else
			date_arrivedate = Timestamp.valueOf(arrivedate + " 00:00:00.0");

		getdate = invoiceh.getGetdate();
		if (getdate == null)
			getdate = "";
		else
			getdate = getdate.toString().trim();
		if (getdate.equals(""))
			date_getdate = Timestamp.valueOf("1900-01-01 00:00:00.0");
		else
			date_getdate = Timestamp.valueOf(getdate + " 00:00:00.0");

		startdate = invoiceh.getStartdate();
		if (startdate == null)
			startdate = "";
		else
			startdate = startdate.toString().trim();
		if (startdate.equals(""))
			date_startdate = Timestamp.valueOf("1900-01-01 00:00:00.0");
		else
			date_startdate = Timestamp.valueOf(startdate + " 00:00:00.0");

		importdate = invoiceh.getImportdate();
		if (importdate == null)
			importdate = "";
		else
			importdate = importdate.toString().trim();
		if (importdate.equals(""))
			date_importdate = Timestamp.valueOf("1900-01-01 00:00:00.0");
		else
			date_importdate = Timestamp.valueOf(importdate + " 00:00:00.0");

		documentdate = invoiceh.getDocumentdate();
		if (documentdate == null)
			documentdate = "";
		else
			documentdate = documentdate.toString().trim();
		if (documentdate.equals(""))
			date_documentdate = Timestamp.valueOf("1900-01-01 00:00:00.0");
		else
			date_documentdate = Timestamp.valueOf(documentdate + " 00:00:00.0");

		shipport = invoiceh.getShipport();
		if (shipport == null)
			shipport = "";
		else
			shipport = shipport.toString().trim();
		shipport = Utils.specialReal(shipport);
		shipport = Utils.pasteStr(shipport);

		destport = invoiceh.getDestport();
		if (destport == null)
			destport = "";
		else
			destport = destport.toString().trim();
		destport = Utils.specialReal(destport);
		destport = Utils.pasteStr(destport);

		priceterms = invoiceh.getPriceterms();
		if (priceterms == null)
			priceterms = "";
		else
			priceterms = priceterms.toString().trim();
		priceterms = Utils.specialReal(priceterms);
		priceterms = Utils.pasteStr(priceterms);

		declaration = invoiceh.getDeclaration();
		if (declaration == null)
			declaration = "";
		else
			declaration = declaration.toString().trim();
		declaration = Utils.specialReal(declaration);
		declaration = Utils.pasteStr(declaration);

		shipname = invoiceh.getShipname();
		if (shipname == null)
			shipname = "";
		else
			shipname = shipname.toString().trim();
		shipname = Utils.specialReal(shipname);
		shipname = Utils.pasteStr(shipname);

		cursys = invoiceh.getCursys();
		if (cursys == null)
			cursys = "";
		else
			cursys = cursys.toString().trim();
		cursys = Utils.specialReal(cursys);
		cursys = Utils.pasteStr(cursys);

		startnum = invoiceh.getStartnum();
		if (startnum == null)
			startnum = "";
		else
			startnum = startnum.toString().trim();
		startnum = Utils.specialReal(startnum);
		startnum = Utils.pasteStr(startnum);

		declarationnum = invoiceh.getDeclarationnum();
		if (declarationnum == null)
			declarationnum = "";
		else
			declarationnum = declarationnum.toString().trim();
		declarationnum = Utils.specialReal(declarationnum);
		declarationnum = Utils.pasteStr(declarationnum);

		hscode = invoiceh.getHscode();
		if (hscode == null)
			hscode = "";
		else
			hscode = hscode.trim();
		hscode = Utils.specialReal(hscode);
		hscode = Utils.pasteStr(hscode);

		baoguanhang = invoiceh.getBaoguanhang();
		if (baoguanhang == null)
			baoguanhang = "";
		else
			baoguanhang = baoguanhang.toString().trim();
		baoguanhang = Utils.specialReal(baoguanhang);
		baoguanhang = Utils.pasteStr(baoguanhang);

		gooname = invoiceh.getGooname();
		if (gooname == null)
			gooname = "";
		else
			gooname = gooname.toString().trim();
		gooname = Utils.specialReal(gooname);
		gooname = Utils.pasteStr(gooname);

		declaratiocode = invoiceh.getDeclaratiocode();
		if (declaratiocode == null)
			declaratiocode = "";
		else
			declaratiocode = declaratiocode.toString().trim();
		declaratiocode = Utils.specialReal(declaratiocode);
		declaratiocode = Utils.pasteStr(declaratiocode);

		remark = invoiceh.getRemark();
		if (remark == null)
			remark = "";
		else
			remark = remark.toString().trim();
		remark = Utils.specialReal(remark);
		remark = Utils.pasteStr(remark);

		ex1 = invoiceh.getEx1();
		if (ex1 == null)
			ex1 = "";
		else
			ex1 = ex1.toString().trim();
		ex1 = Utils.specialReal(ex1);
		ex1 = Utils.pasteStr(ex1);

		stfnum = invoiceh.getStfnum();
		if (stfnum == null)
			stfnum = "";
		else
			stfnum = stfnum.toString().trim();
		stfnum = Utils.specialReal(stfnum);
		stfnum = Utils.pasteStr(stfnum);

		stfnam = invoiceh.getStfnam();
		if (stfnam == null)
			stfnam = "";
		else
			stfnam = stfnam.toString().trim();
		stfnam = Utils.specialReal(stfnam);
		stfnam = Utils.pasteStr(stfnam);

		compnum = invoiceh.getCompnum();
		if (compnum == null)
			compnum = "";
		else
			compnum = compnum.toString().trim();
		compnum = Utils.specialReal(compnum);
		compnum = Utils.pasteStr(compnum);

		shipdate = invoiceh.getShipdate();
		if (shipdate == null)
			shipdate = "";
		else
			shipdate = shipdate.toString().trim();
		if (shipdate.equals(""))
			date_shipdate = Timestamp.valueOf("1900-01-01 00:00:00.0");
		else
			date_shipdate = Timestamp.valueOf(shipdate + " 00:00:00.0");

		rmbamt = invoiceh.getRmbamt();
		if (rmbamt == null)
			rmbamt = "0";
		else
			rmbamt = rmbamt.toString().trim();
		rmbamt = Utils.specialReal(rmbamt);
		rmbamt = Utils.pasteStr(rmbamt);

		exrate = invoiceh.getExrate();
		if (exrate == null)
			exrate = "0";
		else
			exrate = exrate.toString().trim();
		exrate = Utils.specialReal(exrate);
		exrate = Utils.pasteStr(exrate);

		currency = invoiceh.getCurrency();
		if (currency == null)
			currency = "0";
		else
			currency = currency.toString().trim();
		currency = Utils.specialReal(currency);
		currency = Utils.pasteStr(currency);

		declaratioport = invoiceh.getDeclaratioport();
		if (declaratioport == null)
			declaratioport = "";
		else
			declaratioport = declaratioport.toString().trim();
		declaratioport = Utils.specialReal(declaratioport);
		declaratioport = Utils.pasteStr(declaratioport);

		custom = invoiceh.getCustom();
		if (custom == null)
			custom = "";
		else
			custom = custom.toString().trim();
		custom = Utils.specialReal(custom);
		custom = Utils.pasteStr(custom);

		filename = invoiceh.getFilename();
		if (filename == null)
			filename = "";
		else
			filename = filename.toString().trim();
		String goodssupply = invoiceh.getGoodssupply();
		if (goodssupply == null)
			goodssupply = "";
		else
			goodssupply = goodssupply.trim();

		filename = invoiceh.getFilename();
		if (filename == null)
			filename = "";
		else
			filename = filename.toString().trim();
		filename = Utils.specialReal(filename);
		filename = Utils.pasteStr(filename);

		String othercost = invoiceh.getOthercost();
		if (othercost == null)
			othercost = "";
		else
			othercost = othercost.toString().trim();
		othercost = Utils.specialReal(othercost);
		othercost = Utils.pasteStr(othercost);

		//CategoryLine
		String clsnum = invoiceh.getClsnum();
		if (clsnum == null)
			clsnum = "";
		else
			clsnum = clsnum.toString().trim();
		clsnum = Utils.specialReal(clsnum);
		clsnum = Utils.pasteStr(clsnum);

		String freight = invoiceh.getFreight();
		if (freight == null)
			freight = "";
		else
			freight = freight.toString().trim();
		freight = Utils.specialReal(freight);
		freight = Utils.pasteStr(freight);

		String premium = invoiceh.getPremium();
		if (premium == null)
			premium = "";
		else
			premium = premium.toString().trim();
		premium = Utils.specialReal(premium);
		premium = Utils.pasteStr(premium);

		String origin = invoiceh.getOrigin();
		if (origin == null)
			origin = "";
		else
			origin = origin.toString().trim();
		origin = Utils.specialReal(origin);
		origin = Utils.pasteStr(origin);

		billoflad = invoiceh.getBilloflad();
		if (billoflad == null)
			billoflad = "";
		else
			billoflad = billoflad.toString().trim();
		billoflad = Utils.specialReal(billoflad);
		billoflad = Utils.pasteStr(billoflad);

		strSql = "insert DBA.tbt_invoiceh (c_invoicenum,c_compnum,c_stfnum,c_stfnam,c_clsnum,c_cursys,c_exrate,c_rmbamt,c_currency,c_freight,"
			+ "c_premium,c_othercost,c_priceterms,c_declaration,c_inovicedate,c_ex1,c_shipname,c_shipdate,c_arrivedate,c_getdate,c_startdate,"
			+ "c_startnum,c_shipport,c_destport,c_filename,c_status,c_remark,c_contractnum,c_declarationnum,c_hscode,c_importdate,c_baoguanhang,"
			+ "c_gooname,c_origin,c_declaratiocode,c_documentdate,c_declaratioport,c_custom,c_billoflad) values ('"
			+ invoicenum
			+ "','"
			+ compnum
			+ "','"
			+ stfnum
			+ "','"
			+ stfnam
			+ "','"
			+ clsnum
			+ "','"
			+ cursys
			+ "','"
			+ exrate
			+ "','"
			+ rmbamt
			+ "','"
			+ currency
			+ "','"
			+ freight
			+ "','"
			+ premium
			+ "','"
			+ othercost
			+ "','"
			+ priceterms
			+ "','"
			+ declaration
			+ "','"
			+ date_inovicedate
			+ "','"
			+ ex1
			+ "','"
			+ shipname
			+ "','"
			+ date_shipdate
			+ "','"
			+ date_arrivedate
			+ "','"
			+ date_getdate
			+ "','"
			+ date_startdate
			+ "','"
			+ startnum
			+ "','"
			+ shipport
			+ "','"
			+ destport
			+ "','"
			+ filename
			+ "','1','"
			+ remark
			+ "','"
			+ contractnum
			+ "','"
			+ declarationnum
			+ "','"
			+ hscode
			+ "','"
			+ date_importdate
			+ "','"
			+ baoguanhang
			+ "','"
			+ gooname
			+ "','"
			+ origin
			+ "','"
			+ declaratiocode
			+ "','"
			+ date_documentdate
			+ "','"
			+ declaratioport
			+ "','"
			+ custom
			+ "','"
			+ billoflad + "')";

		dbManipulation.execUpdate(strSql);
	} catch (Exception ex) {
		System.out.println("ShipSesBean-->addOneShipmenth-->strSql=" + strSql);
		String error = codset.ExceptionHandle.exceptionHandle(3, ex.getMessage());
		log.writeLog("ERROR", "", "", "ShipSesBean", "addOneShipmenth", ex.getMessage());
		throw new EJBException(error);
	} finally {
		try {
			if (dbManipulation != null) {
				dbManipulation.disConnect();
			}
		} catch (Exception e) {
		}
	}
}
}
