package teldevik;
import common.db.DBManipulation1;
import common.log.Logger;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import javax.ejb.EJBException;

import salmng.ExceptionHandle;

public class Invoice
{ 
 
  static Logger log=new Logger();

 public HashMap getContractApprove(String strappman,String strwhere)
  {
    HashMap hm=new HashMap();
    DBManipulation1 dbManipulation = null;
    ArrayList arraylist = new ArrayList();
    ArrayList al_Tmp = new ArrayList();
    ArrayList al_Tmp2 = new ArrayList();
    ArrayList al = null;
    String strSql = "";
    int count = 0;
    try {
      dbManipulation= new DBManipulation1("usr");

      // quotes are doubled so the approver name stays inside the SQL literal
      String safeAppman = strappman == null ? null : strappman.replace("'", "''");
      strSql = "select sh.c_contractnum,"   //0
            + "sh.c_splnum,"   //1
            + "sh.c_splnam,"  //2
            + "sh.c_stfnum,"   //3
            + "sh.c_stfnam,"  //4
            + "sh.c_subdate,"  //5
            + "sh.c_shipdate," //6
            + "sh.c_priceterms," //7
            + "sh.c_amt," //8
            + "sh.c_cursys,"//9
            + "tm.c_flowcode,"  //10
            + "if(isnull(tm.c_dptcod,'')<>'') then String(tm.c_tacheseqno)+'*'+tm.c_dptcod else String(tm.c_tacheseqno) endif,"   //11
            + "tm.c_tachename,"  //12
            + "tm.c_pendingappman," //13
            + "tm.c_movemsg,"   //14
            + "tm.c_appstatus,"//15
            + "tw.c_appurl,"  //16
            + "tm.c_referdate,"  //17
            + "tm.c_flownum,"//18
            + "tm.c_flowflag" //19
            + " from DBA.tbt_salecontracth as sh,DBA.tbt_tradeflowmove as tm,DBA.tbt_tradeflowreg as tw"
            + " where tm.c_flowcode=tw.c_flowcode and sh.c_contractnum=tm.c_billno"
            + " and tm.c_flowcode='contractflow'"
            + " and isnull(tm.c_flowflag,'')<>2"
            + " and (tm.c_pendingappman like '" + safeAppman + "'"
            + " or tm.c_pendingappman like '" + safeAppman + ",%'"
            + " or tm.c_pendingappman like '%," + safeAppman + ",%'"
            + " or tm.c_pendingappman like '%," + safeAppman + "') "+strwhere;

      al_Tmp = dbManipulation.execSQL(strSql, 20);
      Iterator it = al_Tmp.iterator();
      while (it.hasNext())
      {
        al = new ArrayList();
        al_Tmp2 = (ArrayList) it.next();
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
        arraylist.add(al);
        count++;
      }
    } catch (Exception ex) {
      System.out.println("出现异常：Import getContractApprove():"+ex.getMessage());
      throw new EJBException(ex.getMessage());
    }
    finally
    {
      try
      {
        dbManipulation.disConnect();
      }
      catch (Exception e)
      {
      }
    }
    hm.put("partRecord", arraylist);
    hm.put("allCount", String.valueOf(count));
    return hm;
  }
public HashMap getPrintDatath(String contractnum)
  {
    HashMap hm=new HashMap();
  DBManipulation1 dbManipulation = null;
  ArrayList arraylist = new ArrayList();
  ArrayList al_Tmp = new ArrayList();
  ArrayList al_Tmp2 = new ArrayList();
  ArrayList al_Tmp3 = new ArrayList();
  ArrayList al_Tmp4 = new ArrayList();
  ArrayList al=null;
  ArrayList al1=null;
  String strSql = "";
  int count = 0;
  String strcolumns = "";
  String stramt = "";
  
  double damt=0;
  String capamt = "";
  String ecapamt = "";
  String ecapamt2 = "";
  String cursEname = "";
  String picturemarkpath = "";
  String picturesidemarkpath = "";
  String detailAmt="";
    try {
      dbManipulation = new DBManipulation1("usr");      
      // quotes are doubled so the contract number stays inside the SQL literal
      String safeContractnum = contractnum == null ? null : contractnum.replace("'", "''");
      strSql = "select c_contractnum,"   //0
               + "c_splnum,"
               + "c_splnam,"
               + "c_stfnum,"
               + "c_subdate,"
               + "c_subadd,"
               + "c_shipport,"
               + "c_destport,"
               + "c_shipdate,"
               + "c_paymode,"
               + "c_priceterms," //10
               + "c_cursys,"   //11
               + "floor(c_overrate*10000)/100,"   //12
               + "c_filename,"   //13
               + "c_packterms,"   //14
               + "c_checkterms,"   //15
               + "c_inseterms,"   //16
               + "c_tranterms,"   //17
               + "c_payterms,"   //18
               + "c_claimterms,"   //19
               + "c_amt,"   //20
               + "c_status,"   //21
               + "c_remark,"   //22
               + "c_ex2,"   //23
               + "c_ex3,"   //24
               + "c_ex4,"   //25
               + "c_stfnam,"   //26
               + "c_compnum,"   //27
               + "c_exrate,"  //28
               + "c_rmbamt,"   //29
               + "c_qualityterms,"   //30       
               + "c_consiterms,"  //31
               + "c_exprterms,"//32
               + "c_customterms1,"//33
               + "c_customterms2,"
               + "c_customterms3,"
               + "c_customterms4,"
               + "c_customterms5,"
               + "c_followman,"
               + "c_clsnum,"
               + "c_delivery,"
               + "c_tradecountry,"
               + "c_freight,"
               + "c_premium,"
               + "c_goodssupply,"
               + "c_othercost,"
               + "c_origin,"
               + "c_firstshipdate,"
               + "c_lastshipdate "
               +" from tbt_importh where c_contractnum = '"+safeContractnum+"'";
      al_Tmp = dbManipulation.execSQL(strSql, 49);
      Iterator it = al_Tmp.iterator();
      if (it.hasNext())
       {
           al = new ArrayList();
           al_Tmp2 =(ArrayList)it.next();
           al.add(al_Tmp2.get(0));
           al.add(al_Tmp2.get(1));
           al.add(al_Tmp2.get(2));
           al.add(al_Tmp2.get(3));
           
           String temp = al_Tmp2.get(4)==null?"":al_Tmp2.get(4).toString().trim();
           if(temp.startsWith("1900-01-01"))
                temp = "";
           al.add(temp);
           
           al.add(al_Tmp2.get(5));
           al.add(al_Tmp2.get(6));
           al.add(al_Tmp2.get(7));
           
           temp = al_Tmp2.get(8)==null?"":al_Tmp2.get(8).toString().trim();
           if(temp.startsWith("1900-01-01"))
                temp = "";
           al.add(temp);
           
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
           al.add(al_Tmp2.get(27));   
           al.add(al_Tmp2.get(28));
           
           al.add(al_Tmp2.get(29));
           al.add(al_Tmp2.get(30));
           al.add(al_Tmp2.get(31));
           al.add(al_Tmp2.get(32));
           al.add(al_Tmp2.get(33));
           al.add(al_Tmp2.get(34));
           al.add(al_Tmp2.get(35));
           al.add(al_Tmp2.get(36));
           al.add(al_Tmp2.get(37));
           al.add(al_Tmp2.get(38));
           al.add(al_Tmp2.get(39));
           al.add(al_Tmp2.get(40));
           al.add(al_Tmp2.get(41));
           al.add(al_Tmp2.get(42));
           al.add(al_Tmp2.get(43));
           al.add(al_Tmp2.get(44));
           al.add(al_Tmp2.get(45));
           al.add(al_Tmp2.get(46));
           

            temp = al_Tmp2.get(47)==null?"":al_Tmp2.get(47).toString().trim();
            if(temp.startsWith("1900-01-01"))
                temp = "";
            al.add(temp);
            
            temp =  al_Tmp2.get(48)==null?"":al_Tmp2.get(48).toString().trim();
            if(temp.startsWith("1900-01-01"))
                temp = "";
           al.add(temp);
           
           arraylist.add(al);
           count++;
       }
      strcolumns = "contractnum,splnum,splnam,stfnum,subdate,subadd,shipport,destport,"
              + "shipdate,paymode,priceterms,cursys,overrate,"
              + "filename,packterms,checkterms,inseterms,tranterms,payterms,"
              + "claimterms,amt,status,remark,ex2,ex3,ex4,stfnam,compnum,exrate,"
              + "rmbamt,qualityterms,consiterms,exprterms,customterms1,customterms2,"
              +"customterms3,customterms4,customterms5,followman,"
              + "clsnum,delivery,tradecountry,freight,premium,goodssupply,othercost,origin,firstshipdate,lastshipdate ";       
      hm.put("Record", arraylist);
      hm.put("allCount", String.valueOf(count));
      hm.put("columns", strcolumns);
      return hm;
    }
    catch (Exception ex)
    {
      System.out.println("Import-->getPrintDatath-->strSql="+strSql);
      log.writeLog("ERROR","","","Import","getPrintDatath",ex.getMessage());      
      String error=ExceptionHandle.exceptionHandle(3,ex.getMessage());
      throw new EJBException(error);
      
    }
    finally
    {
      try
      {
          dbManipulation.disConnect();
      }
      catch (Exception e)
      {
      }
    }
  } 
  
}
