package teldevik;

import common.db.DBManipulation1;
import common.log.Logger;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import javax.ejb.EJBException;

import salmng.ExceptionHandle;

/**
 * Credit business methods. getPrintDatath builds the print data for an import
 * contract: it queries the contract header table by contract number, normalises
 * the date columns and returns the record with its column list.
 */
public class Credit {

    static Logger log = new Logger();

    public HashMap getPrintDatath(String contractnum) {

        DBManipulation1 dbManipulation = null;
        ArrayList al = new ArrayList();
        ArrayList recordset = new ArrayList();
        ArrayList al_Tmp = new ArrayList();
        ArrayList al_Tmp2 = new ArrayList();
        ArrayList fi = new ArrayList();
        ArrayList rt = new ArrayList();
        ArrayList ppi = new ArrayList();
        ArrayList ptmp = null;
        String strSql = "";

        int count = 0;

        HashMap hm = new HashMap();
        String strcolumns = "";
        String stramt = "";
        double damt = 0.00;
        String capamt = "";
        String ecapamt = "";
        String ecapamt2 = "";
        String cursEname = "";
        String picturemarkpath = "";
        String picturesidemarkpath = "";

        String detailAmt = "";
        try {
            dbManipulation = new DBManipulation1("usr");  //连接数据库

            // single quotes are doubled so the value stays inside the SQL literal
            String safeContractnum = contractnum == null ? null : contractnum.replace("'", "''");
            strSql = "select c_contractnum,c_splnum,c_splnam,c_stfnum,c_subdate,c_subadd,c_shipport,c_destport,c_shipdate,c_paymode,c_priceterms,c_cursys,"
                    + "floor(c_overrate*10000)/100,"
                    + "c_filename,c_packterms,c_checkterms,c_inseterms,c_tranterms,c_payterms,c_claimterms,c_amt,c_status,c_remark,c_ex2,c_ex3,c_ex4,c_stfnam,"
                    + "c_compnum,c_exrate,c_rmbamt,c_qualityterms,c_consiterms,c_exprterms,c_customterms1,c_customterms2,c_customterms3,c_customterms4,"
                    + "c_customterms5,c_followman,c_clsnum,c_delivery,c_tradecountry,c_freight,c_premium,c_goodssupply,c_othercost,c_origin,c_firstshipdate,c_lastshipdate  from tbt_importh where c_contractnum = '" + safeContractnum + "'";


            al_Tmp = dbManipulation.execSQL(strSql, 49);
            Iterator itr = al_Tmp.iterator();

            // only the first matching row is used
            if (itr.hasNext()) {
                al = new ArrayList();
                al_Tmp2 = ((ArrayList) itr.next());


                al.add(al_Tmp2.get(0));

                al.add(al_Tmp2.get(1));

                al.add(al_Tmp2.get(2));

                al.add(al_Tmp2.get(3));

                String temp = al_Tmp2.get(4) == null ? "" : al_Tmp2.get(4).toString().trim();
                if (temp.startsWith("1900-01-01")) {
                    temp = "";
                }

                al.add(temp);

                al.add(al_Tmp2.get(5));

                al.add(al_Tmp2.get(6));

                al.add(al_Tmp2.get(7));

                 temp = al_Tmp2.get(8) == null ? "" : al_Tmp2.get(8).toString().trim();
                if (temp.startsWith("1900-01-01")) {
                    temp = "";
                }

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

                temp = al_Tmp2.get(47) == null ? "" : al_Tmp2.get(47).toString().trim();
                if (temp.startsWith("1900-01-01")) {
                    temp = "";
                }

                al.add(temp);
                temp = al_Tmp2.get(48) == null ? "" : al_Tmp2.get(48).toString().trim();
                if (temp.startsWith("1900-01-01")) {
                    temp = "";
                }

                al.add(temp);

                recordset.add(al);
                count++;
            }

            strcolumns = "contractnum,splnum,splnam,stfnum,subdate,subadd,shipport,"
                    + "destport,shipdate,paymode,priceterms,cursys,overrate,"
                    + "filename,packterms,checkterms,inseterms,tranterms,payterms,claimterms,"
                    + "amt,status,remark,ex2,ex3,ex4,stfnam,compnum,exrate,rmbamt,qualityterms,"
                    + "consiterms,exprterms,customterms1,customterms2,customterms3,customterms4,customterms5,followman,clsnum,delivery"
                    + ",tradecountry"
                    + ",freight"
                    + ",premium"
                    + ",goodssupply"
                    + ",othercost"
                    + ",origin"
                    + ",firstshipdate"
                    + ",lastshipdate"
                    + " ";

            hm.put("Record", recordset);
            hm.put("allCount", String.valueOf(count));
            hm.put("columns", strcolumns);

            return hm;
        } catch (Exception ex) {
            System.out.println("Import-->getPrintDatath-->strSql=" + strSql);
            log.writeLog("ERROR", "", "", "Import"	//业务类型
                    , "getPrintDatath"	//所属方法名
                    , ex.getMessage());
            //DB操作错误处理
            String error = ExceptionHandle.exceptionHandle(3, ex.getMessage());
            throw new EJBException(error);
        } finally {
            try {
                dbManipulation.disConnect();

            } catch (Exception e) {
            }
        }
    }
}
