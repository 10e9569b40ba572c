package teldevik;
import common.db.DBManipulation1;
import common.log.Logger;
import common.utils.Utils;
import enterbean.EntAsp;
import enterepknl.UsrPrmSesEJBBean;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.ejb.EJBException;

import org.dom4j.Document;
import org.dom4j.DocumentHelper;
import org.dom4j.Element;

import salmng.ExceptionHandle;

public class Credit {

    static Logger log = new Logger();
    UsrPrmSesEJBBean usrPrmSesEJB = null;
    String EntsoftPath = EntAsp.getEntsoftPath("DBA");

 public String getexistCredit(String strcontractnum){
    DBManipulation1 dbManipulation = null;
    ArrayList al_Tmp = new ArrayList();
    ArrayList al_Tmp2 = new ArrayList();
    String strexistM="N";
    String strSql="";
    try{
      dbManipulation = new DBManipulation1("usr");
      if (strcontractnum==null) {
          strcontractnum="";
      } else {
          strcontractnum=strcontractnum.trim();
      }
      strSql="select ch.c_creditnum from tbt_credith as ch,tbt_creditd as cd" +
             " where cd.c_contractnum='"+escapeLiteral(strcontractnum)+"'"+
             " and ch.c_status!='0' and ch.c_creditnum=cd.c_creditnum"; 
      al_Tmp = dbManipulation.execSQL(strSql,1);
      Iterator it=al_Tmp.iterator();
      if (it.hasNext()){
          al_Tmp2 = (ArrayList)it.next();
          if(al_Tmp2.get(0)==null)
             strexistM="Y";
          else
             strexistM=al_Tmp2.get(0).toString().trim();
      }else{
          strexistM="N";
      }
    }catch (Exception ex){
      log.writeLog("ERROR","","","Import","getexistMbyC()",ex.getMessage());
      String error = ExceptionHandle.exceptionHandle(3, ex.getMessage());
      throw new EJBException(error);
    }finally{
      try{dbManipulation.disConnect();}catch(Exception e){}
    }
    return  strexistM;
  }
   
      public String[] getRecordCount(String usr_id,String stfnam,String creditnum,String opernum,String bdate,
                               String edate,String helpmark) throws EJBException {

    DBManipulation1 dbManipulation = null;
    ArrayList al_Tmp = new ArrayList();
    ArrayList al_Tmp2 = new ArrayList();
    String strwhere="";
    String[] status = { "0","0","0","0" };  //总计，状态0，状态1，状态2
    String strSql="";
    int count=0;
    try{
      dbManipulation = new DBManipulation1("usr");
     
      String stfnum="";
      List usrLst1 = new ArrayList(usrPrmSesEJB.getUsrLstActive(""));
                if ((!"".equals(usr_id))) {
                    for (int i = 0; i < usrLst1.size(); i = i + 4) {
                        if (((String) usrLst1.get(i + 0)).equals(usr_id)) {
                            stfnum = ((String) usrLst1.get(i + 2)).trim();
                            break;
                        }
                    }
                }
                helpmark = Utils.specialReal(helpmark);
                helpmark = Utils.specialChar(helpmark);
                helpmark = Utils.pasteStr(helpmark);
                String strHelpMark = "";
                strwhere = " (sh.c_applydate between '"+escapeLiteral(bdate)+"' and '"+escapeLiteral(edate)+"' or sh.c_applydate = '1900-01-01') ";

      if(helpmark.equals("")){
      	strHelpMark="";
      }else{
      	strHelpMark=" and (lower(isnull(sh.creditnum,'')) like lower('%"+Utils.specCharInSQL(helpmark)+"%')"
	  				 +" or lower(sh.c_stfnam) like lower('%"+Utils.specCharInSQL(helpmark)+"%') "
	  				 +" or lower(isnull(sh.c_remark,'')) like lower('%"+Utils.specCharInSQL(helpmark)+"%') "
	  				 +" or lower(isnull(sh.c_cursys,'')) like lower('%"+Utils.specCharInSQL(helpmark)+"%') ) ";
      }
      if(!strwhere.equals(""))
      	strwhere = strwhere+strHelpMark;
        strSql="SELECT count(distinct sh.c_creditnum) FROM DBA.tbt_credith as sh "+" where  "+strwhere; //总计
        al_Tmp = dbManipulation.execSQL(strSql,1);
	Iterator it=al_Tmp.iterator();
	if (it.hasNext()){
	    al_Tmp2 = (ArrayList)it.next();
	    if (al_Tmp2.get(0)==null||al_Tmp2.get(0).toString().trim().equals("")) {
                status[count]="0";
            } else {
                status[count]=al_Tmp2.get(0).toString().trim();
            }
	    count++;
	}
	for (int i=0;i<3;i++){//按状态0、1、2分别计数
            strSql="SELECT count(distinct sh.c_creditnum) FROM DBA.tbt_credith as sh "+" where  "+strwhere+" and c_status='"+i+"'";
            al_Tmp = dbManipulation.execSQL(strSql,1);
	    it=al_Tmp.iterator();
	    if (it.hasNext()){
	        al_Tmp2 = (ArrayList)it.next();
	        if (al_Tmp2.get(0)==null||al_Tmp2.get(0).toString().trim().equals("")) {
                    status[count]="0";
                } else {
                    status[count]=al_Tmp2.get(0).toString().trim();
                }
	        count++;
	    }
	}
    }catch (Exception ex){
      log.writeLog("ERROR","","","Credit","getRecordCount()",ex.getMessage());
      String error = ExceptionHandle.exceptionHandle(3, ex.getMessage());
      throw new EJBException(error);
    }finally{
    	try{dbManipulation.disConnect();}catch(Exception ex){System.out.println("Credit-->getRecordCount():关闭数据库失败");}
    }
    return status;
  }
  


 public void doCloneContract(String oldcontractnum,String newcontractnum,
                               String usrid,String usrnam) throws EJBException{
    DBManipulation1 dbManipulation = null;
    ArrayList al_Tmp = new ArrayList();
    ArrayList al_Tmp2 = new ArrayList();
    String goonum="",pic="";
    String strSql="";
    try{
      dbManipulation = new DBManipulation1("usr");
      if (oldcontractnum==null) {
            oldcontractnum="";
        } else {
            oldcontractnum=oldcontractnum.trim();
        }
      if (newcontractnum==null) {
            newcontractnum="";
        } else {
            newcontractnum=newcontractnum.trim();
        }
      strSql="insert DBA.tbt_importh (c_contractnum,c_splnum,c_splnam,c_stfnum,c_subdate,"+
      			 "c_subadd,c_shipport,c_destport,c_shipdate,c_priceterms,c_cursys,"+
             "c_packterms,c_checkterms,c_inseterms,c_tranterms,c_payterms,c_claimterms,"+
             "c_amt,c_status,c_remark,c_ex2,c_ex3,c_ex4,c_ex5,c_ex6,c_stfnam,c_compnum,"+
             "c_exrate,c_rmbamt,c_qualityterms,c_consiterms,c_exprterms,c_customterms1,"+
             "c_customterms2,c_customterms3,c_customterms4,c_customterms5,c_clsnum,c_goodssupply,"+
             "c_delivery,c_tradecountry,c_freight,c_premium,c_othercost,c_origin,c_firstshipdate,c_lastshipdate)"+
             "select '"+escapeLiteral(newcontractnum)+"',thh.c_gesnum,thh.c_gesnam,'"+escapeLiteral(usrid)+"',thh.c_subdate,"+
             "thh.c_subadd,thh.c_shipport,thh.c_destport,thh.c_shipdate,"+
             "thh.c_priceterms,thh.c_cursys,"+
             "thh.c_packterms,thh.c_checkterms,"+
             "thh.c_inseterms,thh.c_tranterms,thh.c_payterms,thh.c_claimterms,thh.c_amt,"+
             "thh.c_status,thh.c_remark,thh.c_ex2,thh.c_ex3,"+
             "thh.c_ex4,thh.c_ex5,thh.c_ex6,'"+escapeLiteral(usrnam)+"',thh.c_compnum,thh.c_exrate,thh.c_rmbamt,"+
             "thh.c_qualityterms,thh.c_consiterms,thh.c_exprterms,thh.c_customterms1,thh.c_customterms2,thh.c_customterms3,thh.c_customterms4,thh.c_customterms5,"+
             "thh.c_clsnum,thh.c_goodssupply,thh.c_delivery,thh.c_tradecountry,thh.c_freight,thh.c_premium,thh.c_othercost,thh.c_origin,thh.c_firstshipdate,thh.c_lastshipdate"+
             " from DBA.tbt_importh as thh"+
             " where thh.c_contractnum='"+escapeLiteral(oldcontractnum)+"'";
      dbManipulation.execUpdate(strSql);
      strSql="insert DBA.tbt_importd (c_contractnum,c_goonum,c_gesgoonum,c_ciqgoonum,c_gooname,"+
             "c_gooengname,c_standard,c_unit,c_price,c_packsize,"+
             "c_packunit,c_pcs,c_qty,c_sendqty,c_amt,"+
             "c_packing,c_quality,c_mark,c_remark,c_ex1,"+
             "c_ex2,c_ex3,c_ex4,c_ex5,c_ex6,"+
             "c_onqty,c_instockqty,c_otherunit,c_otherqty,c_seqno,"+
             "c_otherprice,c_pic,c_ex31,c_ex32,c_ex33,c_ex34,c_ex35,c_ex36,c_ex37,c_ex38,c_ex39,c_ex40,c_ex10,c_ex11,c_estandard,c_epackmode,"+
             "c_perGW,c_perNW,c_goodes,c_packqty,c_egoodes,c_vataxrate,c_untreadtaxrate,c_untreadtaxamt,c_songooflg,"+
             "c_splnum,c_splnam,c_ex41,c_ex42,c_ex43,c_ex44,c_ex45,c_ex46,c_ex47,c_ex48,c_ex49,"+
      			 "c_ex50,c_ex51,c_ex52,c_ex53,c_ex54,c_ex55,c_ex56,c_ex57,c_ex58,c_ex59,c_ex60,c_costprice,c_costamt,"+
      			 "c_packmode,c_clsnum,c_clsnam,c_shipdate)"+
             "select '"+escapeLiteral(newcontractnum)+"',tdd.c_goonum,tdd.c_gesgoonum,tdd.c_ciqgoonum,tdd.c_gooname,"+
             "tdd.c_gooengname,tdd.c_standard,tdd.c_unit,tdd.c_price,tdd.c_packsize,"+
             "tdd.c_packunit,tdd.c_pcs,tdd.c_qty,tdd.c_sendqty,tdd.c_amt,"+
             "tdd.c_packing,tdd.c_quality,tdd.c_mark,tdd.c_remark,tdd.c_ex1,"+
             "tdd.c_ex2,tdd.c_ex3,tdd.c_ex4,tdd.c_ex5,tdd.c_ex6,"+
             "tdd.c_onqty,tdd.c_instockqty,tdd.c_otherunit,tdd.c_otherqty,-tdd.c_seqno,"+
             "tdd.c_otherprice,tdd.c_pic,tdd.c_ex31,tdd.c_ex32,tdd.c_ex33,tdd.c_ex34,tdd.c_ex35,tdd.c_ex36,tdd.c_ex37,tdd.c_ex38,tdd.c_ex39,tdd.c_ex40"+
             ",tdd.c_ex10,tdd.c_ex11,tdd.c_estandard,tdd.c_epackmode,tdd.c_perGW,tdd.c_perNW,tdd.c_goodes,tdd.c_packqty,tdd.c_egoodes,tdd.c_vataxrate,"+
             "tdd.c_untreadtaxrate,tdd.c_untreadtaxamt,tdd.c_songooflg,tdd.c_splnum,tdd.c_splnam,tdd.c_ex41,tdd.c_ex42,tdd.c_ex43,"+
             "tdd.c_ex44,tdd.c_ex45,tdd.c_ex46,tdd.c_ex47,tdd.c_ex48,tdd.c_ex49,tdd.c_ex50,tdd.c_ex51,tdd.c_ex52,tdd.c_ex53,tdd.c_ex54,tdd.c_ex55,tdd.c_ex56,"+
             "tdd.c_ex57,tdd.c_ex58,tdd.c_ex59,tdd.c_ex60,tdd.c_costprice,tdd.c_costamt,tdd.c_packmode,c_clsnum,c_clsnam,c_shipdate"+
             " from DBA.tbt_importd as tdd"+
             " where tdd.c_contractnum='"+escapeLiteral(oldcontractnum)+"'"; 
      dbManipulation.execUpdate(strSql);
      strSql="update DBA.tbt_salecontracth set c_status='1' where c_contractnum='"+escapeLiteral(newcontractnum)+"'";
      dbManipulation.execUpdate(strSql);
      strSql="update DBA.tbt_importd set c_onqty='0',c_instockqty='0',c_sendqty='0' where c_contractnum='"+escapeLiteral(newcontractnum)+"'";
      dbManipulation.execUpdate(strSql);
      
      // 复制明细对应的图片文件到新合同目录
      strSql=" select c_goonum,c_pic from DBA.tbt_importd where c_contractnum='"+escapeLiteral(oldcontractnum)+"'";
      al_Tmp = dbManipulation.execSQL(strSql,2);
      for (Iterator it=al_Tmp.iterator();it.hasNext();){
      al_Tmp2 = (ArrayList)it.next();
          if(al_Tmp2.get(0)==null) 
             goonum="";
          else
             goonum=al_Tmp2.get(0).toString().trim();
          if(al_Tmp2.get(1)==null) 
             pic="";
          else
             pic=al_Tmp2.get(1).toString().trim();
          File strFile = new File(EntsoftPath+"Entsoft/enterdoc.war"+"/Import/"+oldcontractnum+"/"+goonum+"/"+pic);
          if (strFile.exists()){
              FileInputStream inputtextfile = new FileInputStream (EntsoftPath+"Entsoft/enterdoc.war"+"/Import/"+oldcontractnum+"/"+goonum+"/"+pic);
              int len = inputtextfile.available();
              byte[] buffer = new byte[len];
              inputtextfile.read(buffer);
              File files;
              files = new File(EntsoftPath+"Entsoft/enterdoc.war"+"/Import/"+newcontractnum+"/"+goonum);
              if (!files.exists()) {
                  files.mkdirs();
              }
              File filest;
              filest = new File(EntsoftPath+"Entsoft/enterdoc.war"+"/Import/"+newcontractnum+"/"+goonum+"/"+pic);
              FileOutputStream fileout = new FileOutputStream(filest);
              fileout.write(buffer);
              inputtextfile.close();
              fileout.close();
          }
      }
    }catch (Exception ex){
      System.out.println("strSql="+strSql);
      log.writeLog("ERROR","","","Import","doCloneContract()",ex.getMessage());
      String error = ExceptionHandle.exceptionHandle(3, ex.getMessage());
      throw new EJBException(error);
    }finally{
      try{dbManipulation.disConnect();}catch(Exception e){}
    }
  }

 public Document getContractTomakecredit(String tenantID,String strWhere, String modID,String contractnums){
    DBManipulation1 dbManipulation = null;
    ArrayList al_Tmp = new ArrayList();
    ArrayList al_Tmp2 = new ArrayList();
    ArrayList al = new ArrayList();
    ArrayList al2 = new ArrayList();
    String strSql ="";
    String contractnum= "";
    String splnam = "";
    String subdate = "";
    String amt="";
    String stfnam = "";
    try{
      if (tenantID != null && !tenantID.trim().equals("")) {
                tenantID = tenantID.trim();
            } else {
                tenantID = "DBA";
            }
      if (modID == null) {
          modID = "";
      } else {
          modID = modID.trim();
      }
      dbManipulation = new DBManipulation1("usr",tenantID);
      if (strWhere==null) {
          strWhere="";
      } else {
          strWhere=strWhere.trim();
      }
      strSql="select sh.c_contractnum,sh.c_splnam,sh.c_stfnam,sh.c_subdate,sh.c_amt "+
            " from "+tenantID+".tbt_importh as sh"+
            " where sh.c_contractnum not in ("+
            " select cd.c_contractnum "+
            " from tbt_creditd as cd,tbt_credith as ch"+
            " where ch.c_status = '2' and ch.c_creditnum=cd.c_creditnum ) and "+
            " sh.c_contractnum not in ("+
            contractnums+") and "+
            "sh.c_status in ('2','6') "+strWhere+
            " order by sh.c_subdate,sh.c_contractnum";
      al_Tmp = dbManipulation.execSQL(strSql,5);
      Iterator it=al_Tmp.iterator();
    	Document doc = DocumentHelper.createDocument();
    	Element ent = doc.addElement("ent");
     while(it.hasNext()){
      al_Tmp2 = (ArrayList)it.next();
        Element row = ent.addElement("row");
        if(al_Tmp2.get(0)==null)
          contractnum = "";
        else
          contractnum = al_Tmp2.get(0).toString().trim();
        if("null".equals(contractnum)){
          contractnum = "";
        }
        row.addElement("contractnum").addText(contractnum);
        if(al_Tmp2.get(1)==null)
          splnam = "";
        else
          splnam = al_Tmp2.get(1).toString().trim();
        if("null".equals(splnam)){
          splnam = "";
        }
        row.addElement("splnam").addText(splnam);
        if(al_Tmp2.get(2)==null)
          stfnam = "";
        else
          stfnam = al_Tmp2.get(2).toString().trim();
        if("null".equals(stfnam)){
          stfnam = "";
        }
        row.addElement("stfnam").addText(stfnam);
        if(al_Tmp2.get(3)==null)
          subdate = "";
        else
          subdate = al_Tmp2.get(3).toString().trim();
        if("null".equals(subdate)){
          subdate = "";
        }
        if(!subdate.equals(""))
          subdate = subdate.substring(0,10);
        row.addElement("subdate").addText(subdate);
        if(al_Tmp2.get(4)==null)
          amt = "";
        else
          amt = al_Tmp2.get(4).toString().trim();
        amt=Utils.specialReal(amt);
        amt=Utils.pasteStr(amt);
        row.addElement("amt").addText(amt);
    }
    return doc;
    } catch (Exception ex) {
            System.out.println("strSql=" + strSql);
            String error = codset.ExceptionHandle.exceptionHandle(3, ex.getMessage());
            log.writeLog("ERROR", "", "", "ManuSesBean", "getContractTomakemanufacture", ex.getMessage());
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

  public void setCreditStatus(String creditnum) {
    DBManipulation1 dbManipulation = null;
    ArrayList al_Tmp = new ArrayList();
    ArrayList al_Tmp2 = new ArrayList();
    String strSql="";
    try{
      dbManipulation = new DBManipulation1("usr");
      if (creditnum==null) {
          creditnum="";
      } else {
          creditnum=creditnum.trim();
      }
      strSql="update tbt_credith set c_status = '2' where c_creditnum='"+escapeLiteral(creditnum)+"'";
      dbManipulation.execUpdate(strSql);
    }catch (Exception ex){
      log.writeLog("ERROR","","","Import","getexistMbyC()",ex.getMessage());
      String error = ExceptionHandle.exceptionHandle(3, ex.getMessage());
      throw new EJBException(error);
    }finally{
      try{dbManipulation.disConnect();}catch(Exception e){}
    }
  }

  private static String escapeLiteral(String value) {
    if (value == null) {
      return value;
    }
    return value.replaceAll("\\\\", "\\\\\\\\").replaceAll("'", "''");
  }

}
