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

public class Import {
  static Logger log = new Logger();
  OptSesEJBBean optSesEJB = null;
  public Vector getOneSalecontracth(String contractnum)
  {
    DBManipulation1 dbManipulation = null;
    ArrayList al_Tmp = new ArrayList(); //搜出的值
    ArrayList al_Tmp2 = new ArrayList(); //搜出的值
    Vector vector = new Vector();
    String strSql = "";
    try {
      dbManipulation = new DBManipulation1("usr");
      strSql = "select c_contractnum,c_splnum,c_splnam,c_stfnum,c_subdate,c_subadd,c_shipport,c_destport,c_shipdate,c_paymode,c_priceterms,c_cursys,floor(c_overrate*10000)/100,c_filename,"
        + "c_packterms,c_checkterms,c_inseterms,c_tranterms,c_payterms,c_claimterms,c_amt,c_status,c_remark,c_ex2,c_ex3,c_ex4,c_stfnam,c_compnum,c_exrate,c_rmbamt,c_qualityterms,c_consiterms,"
        + "c_exprterms,c_customterms1,c_customterms2,c_customterms3,c_customterms4,c_customterms5,c_followman,c_clsnum,c_delivery,c_tradecountry,c_freight,c_premium,c_goodssupply,c_othercost,c_origin,"
        + "c_firstshipdate,c_lastshipdate  from tbt_importh where c_contractnum = '"
        + (contractnum == null ? null : contractnum.replace("'", "''")) + "'";
      al_Tmp = dbManipulation.execSQL(strSql, 49);
      Iterator it = al_Tmp.iterator();
      // only the first matching row is read
      if(it.hasNext())
      {
        al_Tmp2 = (ArrayList)it.next();
        vector.add(al_Tmp2.get(0));
        vector.add(al_Tmp2.get(1));
        vector.add(al_Tmp2.get(2));
        vector.add(al_Tmp2.get(3));
        String subdate = "";
        if(al_Tmp2.get(4) != null && al_Tmp2.get(4).toString().length() > 10 )
          subdate = al_Tmp2.get(4).toString().substring(0,10);
        vector.add(subdate);
        vector.add(al_Tmp2.get(5));
        vector.add(al_Tmp2.get(6));
        vector.add(al_Tmp2.get(7));
        String shipdate = "";
        if(al_Tmp2.get(8) != null && al_Tmp2.get(8).toString().length() > 10 )
          shipdate = al_Tmp2.get(8).toString().substring(0,10);
        vector.add(shipdate);
        vector.add(al_Tmp2.get(9));
        vector.add(al_Tmp2.get(10));
        vector.add(al_Tmp2.get(11));
        vector.add(al_Tmp2.get(12));
        vector.add(al_Tmp2.get(13));
        vector.add(al_Tmp2.get(14));
        vector.add(al_Tmp2.get(15));
        vector.add(al_Tmp2.get(16));
        vector.add(al_Tmp2.get(17));
        vector.add(al_Tmp2.get(18));// c_payterms
        vector.add(al_Tmp2.get(19));// c_claimterms
        vector.add(al_Tmp2.get(20));// c_amt
        vector.add(al_Tmp2.get(21));// c_status
        vector.add(al_Tmp2.get(22));// c_remark  
        vector.add(al_Tmp2.get(23));// c_ex2  
        vector.add(al_Tmp2.get(24));// c_ex3  
        vector.add(al_Tmp2.get(25));// c_ex4  
        vector.add(al_Tmp2.get(26));// c_stfnam  
        vector.add(al_Tmp2.get(27));// c_compnum
        vector.add(al_Tmp2.get(28));// c_exrate
        vector.add(al_Tmp2.get(29));// c_rmbamt
        vector.add(al_Tmp2.get(30));// c_qualityterms
        vector.add(al_Tmp2.get(31));// c_consiterms
        vector.add(al_Tmp2.get(32));// c_exprterms
        vector.add(al_Tmp2.get(33));// c_customterms1
        vector.add(al_Tmp2.get(34));// c_customterms2
        vector.add(al_Tmp2.get(35));// c_customterms3
        vector.add(al_Tmp2.get(36));// c_customterms4
        vector.add(al_Tmp2.get(37));// c_customterms5
        vector.add(al_Tmp2.get(38));// c_followman
        vector.add(al_Tmp2.get(39));// c_clsnum
        vector.add(al_Tmp2.get(40));// c_delivery
        vector.add(al_Tmp2.get(41));// c_tradecountry
        vector.add(al_Tmp2.get(42));// c_freight
        vector.add(al_Tmp2.get(43));// c_premium
        vector.add(al_Tmp2.get(44));// c_goodssupply
        vector.add(al_Tmp2.get(45));// c_othercost
        vector.add(al_Tmp2.get(46));// c_origin
        String firstshipdate = "";
        if(al_Tmp2.get(47) != null && al_Tmp2.get(47).toString().length() > 10 )
          firstshipdate = al_Tmp2.get(47).toString().substring(0,10);
        vector.add(firstshipdate);// c_firstshipdate
        String lastshipdate = "";
        if(al_Tmp2.get(48) != null && al_Tmp2.get(48).toString().length() > 10 )
          lastshipdate = al_Tmp2.get(48).toString().substring(0,10);
        vector.add(lastshipdate);// c_lastshipdate
      }

    } catch (Exception ex) {
      System.out.println("Import-->getOneSalecontracth-->strSql:" + strSql);
      log.writeLog("ERROR", "", "", "Import", "getOneSalecontracth", ex.getMessage());
      throw new EJBException(ex.getMessage());
    } finally {
      try {
        dbManipulation.disConnect();
      } catch (Exception e) {
      }
    }
    return vector;
  }

  public HashMap getContractDNew(String dbURL,String contractnum,String[] colnum_sql)
  {
    HashMap hm = new HashMap();
    DBManipulation1 dbManipulation = null;
    Vector vct = new Vector();
    ArrayList al_Tmp = new ArrayList(); //搜出的值
    ArrayList al_Tmp2 = new ArrayList(); //搜出的值
    String colnum = "c_seqno,";
    int count = 0;
    String strSql = "";
    try {
      dbManipulation = new DBManipulation1("usr"+dbURL);
      String precision = optSesEJB.getOptVal(dbURL, "ITEMPRICEDECDIGITS");
      if (precision == null)precision = "2";
      int precision1 = Integer.parseInt(precision);
      String qtyision = optSesEJB.getOptVal(dbURL, "ITEMQTYDECDIGITS");
      if (qtyision == null)qtyision = "2";
      int qtyision1 = Integer.parseInt(qtyision);
      if (colnum_sql != null) {
        for (int i = 0; i < colnum_sql.length; i++) {
          colnum += (colnum_sql[i] + ",");
        }
      }

      if (colnum.lastIndexOf(",") != -1)
        colnum = colnum.substring(0, colnum.lastIndexOf(","));


      strSql = "select " + colnum + "  from tbt_importd "
        + " where c_contractnum = '" + (contractnum == null ? null : contractnum.replace("'", "''"))
        + "' order by c_seqno";
      al_Tmp = dbManipulation.execSQL(strSql, colnum_sql.length+1);
      Iterator it = al_Tmp.iterator();
      while(it.hasNext())
      {
         al_Tmp2 = (ArrayList)it.next();
         String strTmp = "";
         ArrayList al_Tmp3 = new ArrayList();
         al_Tmp3.add( (al_Tmp2.get(0) == null) ? "" :
                          al_Tmp2.get(0).toString().trim()); //序号
         for (int i = 0; i < colnum_sql.length; i++) {
           strTmp = (al_Tmp2.get(i+1) == null) ? "" :
                          al_Tmp2.get(i+1).toString().trim();
           if(colnum_sql[i].trim().equals("c_otherprice")||colnum_sql[i].trim().equals("c_costprice")){
             if(strTmp == null || strTmp.equals(""))
               strTmp = "0.00";
             strTmp = Utils.specialChar(strTmp);
             BigDecimal bigcost = new BigDecimal(strTmp);
             bigcost= bigcost.setScale(precision1, BigDecimal.ROUND_HALF_DOWN);
             al_Tmp3.add(bigcost);
           }else if(colnum_sql[i].trim().equals("c_otherqty")||colnum_sql[i].trim().equals("c_packsize")||colnum_sql[i].trim().equals("c_qty")){
             if(strTmp == null || strTmp.equals(""))
               strTmp = "0.00";
             strTmp = Utils.specialChar(strTmp);
             BigDecimal bigqty = new BigDecimal(strTmp);
             bigqty= bigqty.setScale(qtyision1, BigDecimal.ROUND_HALF_DOWN);
             al_Tmp3.add(bigqty);

           }else{
             al_Tmp3.add(Utils.specialReal(strTmp));
           }
         }
         vct.add(al_Tmp3);
         count++;
      }

    } catch (Exception ex) {
      System.out.println("strSql=" + strSql);
      log.writeLog("ERROR", "", "", "Import", "getContractDNew", ex.getMessage());
      throw new EJBException(ex.getMessage());
    } finally {
      try {
        dbManipulation.disConnect();
      } catch (Exception e) {}
    }
    hm.put("vct", vct);
    hm.put("allCount",String.valueOf(count));
    return hm;
  }

  public void doCancel(String inStrContractNum) throws
    EJBException {
    DBManipulation1 dbManipulation = null;
    String strSql = "";
    try {
      dbManipulation = new DBManipulation1("usr");
      strSql = "update tbt_importh set c_status='0' where c_contractnum='" +
            (inStrContractNum == null ? null : inStrContractNum.replace("'", "''")) + "'";
      dbManipulation.execUpdate(strSql);
    } catch (Exception ex) {
    } finally {
      try {
        dbManipulation.disConnect();
      } catch (Exception e) {
      }
    }
  }}
