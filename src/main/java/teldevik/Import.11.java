package teldevik;
import common.db.DBManipulation1;
import common.log.Logger;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Vector;

import javax.ejb.EJBException;

import salmng.ExceptionHandle;

public class Import {
    static Logger log = new Logger();

    public Vector getOneGesByNum(String gesnum) {
        DBManipulation1 dbManipulation = null;
        ArrayList al_Tmp = new ArrayList();
        ArrayList al_Tmp2 = new ArrayList();
        ArrayList al_Tmp3 = new ArrayList();
        Vector vector = new Vector();
        String strSql = "";
        String eml = "";
        StringBuffer connamInfo = new StringBuffer();
        try {
            dbManipulation = new DBManipulation1("usr");
            if (gesnum != null) {
                gesnum = gesnum.trim().replace("'", "''");
            }
            strSql = (new StringBuilder()).append("select ")
                    .append("c_splnum,c_splnam,c_reg,c_add,c_pos,c_tratel,c_conman,c_condut,c_contel,")
                    .append("c_conmbl,'',c_eml,c_othereml,c_ecopro,c_bnkacc,c_opnbnk,")
                    .append("c_taxnum,c_hlpmrk,c_oth from DBA.tba_splcod ").append("where c_splnum='").append(gesnum)
                    .append("'").toString();
            al_Tmp = dbManipulation.execSQL(strSql, 19);
            Iterator it = al_Tmp.iterator();
            if (it.hasNext()) {
                al_Tmp2 = (ArrayList) it.next();
                vector.add(al_Tmp2.get(0));
                vector.add(al_Tmp2.get(1));
                vector.add(al_Tmp2.get(2));
                vector.add(al_Tmp2.get(3));
                vector.add(al_Tmp2.get(4));
                vector.add(al_Tmp2.get(5));
                vector.add(al_Tmp2.get(6));
                vector.add(al_Tmp2.get(7));
                vector.add(al_Tmp2.get(8));
                vector.add(al_Tmp2.get(9));
                vector.add(al_Tmp2.get(10));
                vector.add(al_Tmp2.get(11));
                vector.add(al_Tmp2.get(12));
                vector.add(al_Tmp2.get(13));
                vector.add(al_Tmp2.get(14));
                vector.add(al_Tmp2.get(15));
                vector.add(al_Tmp2.get(16));
                vector.add(al_Tmp2.get(17));
                vector.add(al_Tmp2.get(18));
                strSql = (new StringBuilder()).append("select c_connam,isnull(c_primrk,''),isnull(c_eml,'') ")
                        .append("from DBA.tba_splconman ").append("where c_splnum='").append(gesnum).append("'")
                        .toString();
                al_Tmp3 = dbManipulation.execSQL(strSql, 3);
                Iterator it2 = al_Tmp3.iterator();
                eml = al_Tmp2.get(11) != null ? al_Tmp2.get(11).toString().trim() : "";
                // contacts as comma-separated {name;flag;email} entries, company mailbox first
                if (!eml.equals("")) {
                    connamInfo.append("{").append("\u516c\u53f8\u90ae\u7bb1;N;").append(eml).append("}");
                }
                for (; it2.hasNext(); connamInfo.append("{")
                        .append(al_Tmp3.get(0) != null ? al_Tmp3.get(0).toString().trim() : "").append(";")
                        .append(al_Tmp3.get(1) != null ? al_Tmp3.get(1).toString().trim() : "").append(";")
                        .append(al_Tmp3.get(2) != null ? al_Tmp3.get(2).toString().trim() : "")
                        .append("}")) {
                    if (!connamInfo.toString().equals("")) {
                        connamInfo.append(",");
                    }
                    al_Tmp3 = (ArrayList) it2.next();
                }

                vector.add(connamInfo.toString());
            }
        } catch (Exception ex) {
            System.out.println((new StringBuilder()).append("Import-->").append("getOneGesByNum-->").append("strSql:")
                    .append(strSql).toString());
            log.writeLog("ERROR", "", "", "Import", "getOneGesByNum", ex.getMessage());
            String error = ExceptionHandle.exceptionHandle(3, ex.getMessage());
            throw new EJBException(error);
        } finally {
            try {
                dbManipulation.disConnect();
            } catch (Exception e) {
            }
        }
        return vector;
    }

    public HashMap getContractApprove(String strappman, String strwhere) {
        HashMap hm = new HashMap();
        DBManipulation1 dbManipulation = null;
        ArrayList arraylist = new ArrayList();
        ArrayList al_Tmp = new ArrayList();
        ArrayList al_Tmp2 = new ArrayList();
        String strSql = "";
        int count = 0;
        try {
            dbManipulation = new DBManipulation1("usr");
            if (strappman != null) {
                strappman = strappman.replace("'", "''");
            }
            strSql = (new StringBuilder()).append("select ").append("sh.c_contractnum,sh.c_splnum,sh.c_splnam,")
                    .append("sh.c_stfnum,sh.c_stfnam,sh.c_subdate,sh.c_shipdate,sh.c_priceterms,sh.c_amt,")
                    .append("sh.c_cursys,tm.c_flowcode,if(isnull(tm.c_dptcod,'')<>'') then")
                    .append(" String(tm.c_tacheseqno)+'*'+tm.c_dptcod ").append("else String(tm.c_tacheseqno) endif,")
                    .append("tm.c_tachename,tm.c_pendingappman,").append("tm.c_movemsg,tm.c_appstatus,")
                    .append("tw.c_appurl,tm.c_referdate,tm.c_flownum,tm.c_flowflag ")
                    .append("from DBA.tbt_importh as sh,DBA.tbt_tradeflowmove as tm,")
                    .append("DBA.tbt_tradeflowreg as tw ")
                    .append("where tm.c_flowcode=tw.c_flowcode and sh.c_contractnum=tm.c_billno ")
                    .append("and tm.c_flowcode='importflow' and isnull(tm.c_flowflag,'')<>2 ")
                    .append("and (tm.c_pendingappman like '").append(strappman).append("' ")
                    .append("or tm.c_pendingappman like '").append(strappman).append(",%' ")
                    .append("or tm.c_pendingappman like '%,").append(strappman).append(",%' ")
                    .append("or tm.c_pendingappman like '%,").append(strappman).append("') ").append(strwhere)
                    .toString();
            al_Tmp = dbManipulation.execSQL(strSql, 20);
            for (Iterator it = al_Tmp.iterator(); it.hasNext();) {
                ArrayList al = new ArrayList();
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
            System.out.println((new StringBuilder()).append("\u51FA\u73B0\u5F02\u5E38\uFF1A").append("Import ")
                    .append("getContractApprove").append("():").append(ex.getMessage()).toString());
            throw new EJBException(ex.getMessage());
        } finally {
            try {
                dbManipulation.disConnect();
            } catch (Exception e) {
            }
        }
        hm.put("partRecord", arraylist);
        hm.put("allCount", String.valueOf(count));
        return hm;
    }

    public HashMap getPrintDatath(String contractnum) {
        HashMap hm = new HashMap();
        DBManipulation1 dbManipulation = null;
        ArrayList arraylist = new ArrayList();
        ArrayList al_Tmp = new ArrayList();
        ArrayList al_Tmp2 = new ArrayList();
        ArrayList al_Tmpd = new ArrayList();
        ArrayList al = new ArrayList();
        ArrayList al1 = null;
        String strSql = "";
        int count = 0;
        String strcolumns = "";
        String stramt = "";
        double damt = 0.0D;
        String capamt = "";
        String ecapamt = "";
        String ecapamt2 = "";
        String cursEname = "";
        String picturemarkpath = "";
        String picturesidemarkpath = "";
        String detailAmt = "";
        try {
            dbManipulation = new DBManipulation1("usr");
            if (contractnum != null) {
                contractnum = contractnum.replace("'", "''");
            }
            strSql = (new StringBuilder()).append("select ")
                    .append("c_contractnum,c_splnum,c_splnam,c_stfnum,c_subdate,c_subadd,c_shipport,")
                    .append("c_destport,c_shipdate,c_paymode,c_priceterms,c_cursys,floor(c_overrate*10000)/100,")
                    .append("c_filename,c_packterms,c_checkterms,c_inseterms,c_tranterms,c_payterms,c_claimterms,")
                    .append("c_amt,c_status,c_remark,c_ex2,c_ex3,c_ex4,c_stfnam,c_compnum,c_exrate,c_rmbamt,")
                    .append("c_qualityterms,c_consiterms,c_exprterms,c_customterms1,c_customterms2,c_customterms3,")
                    .append("c_customterms4,c_customterms5,c_followman,c_clsnum,c_delivery,c_tradecountry,")
                    .append("c_freight,c_premium,c_goodssupply,c_othercost,c_origin,c_firstshipdate,")
                    .append("c_lastshipdate  ").append("from tbt_importh where c_contractnum = '").append(contractnum)
                    .append("'").toString();
            al_Tmp = dbManipulation.execSQL(strSql, 49);
            Iterator it = al_Tmp.iterator();
            if (it.hasNext()) {
                al = new ArrayList();
                al_Tmp2 = (ArrayList) it.next();
                al.add(al_Tmp2.get(0));
                al.add(al_Tmp2.get(1));
                al.add(al_Tmp2.get(2));
                al.add(al_Tmp2.get(3));
                // dates stored as 1900-01-01 mean "not set"
                String temp = al_Tmp2.get(4) != null ? al_Tmp2.get(4).toString().trim() : "";
                if (temp.startsWith("1900-01-01")) {
                    temp = "";
                }
                al.add(temp);
                al.add(al_Tmp2.get(5));
                al.add(al_Tmp2.get(6));
                al.add(al_Tmp2.get(7));
                temp = al_Tmp2.get(8) != null ? al_Tmp2.get(8).toString().trim() : "";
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
                temp = al_Tmp2.get(47) != null ? al_Tmp2.get(47).toString().trim() : "";
                if (temp.startsWith("1900-01-01")) {
                    temp = "";
                }
                al.add(temp);
                temp = al_Tmp2.get(48) != null ? al_Tmp2.get(48).toString().trim() : "";
                if (temp.startsWith("1900-01-01")) {
                    temp = "";
                }
                al.add(temp);
                arraylist.add(al);
                count++;
            }
            strcolumns = (new StringBuilder()).append("contractnum,splnum,splnam,stfnum,subdate,subadd,shipport,")
                    .append("destport,shipdate,paymode,priceterms,cursys,overrate,filename,packterms,checkterms,")
                    .append("inseterms,tranterms,payterms,claimterms,amt,status,remark,ex2,ex3,ex4,")
                    .append("stfnam,compnum,exrate,rmbamt,qualityterms,consiterms,exprterms,customterms1,")
                    .append("customterms2,customterms3,customterms4,customterms5,followman,clsnum,delivery,")
                    .append("tradecountry,freight,premium,goodssupply,othercost,origin,firstshipdate,")
                    .append("lastshipdate ").toString();
            hm.put("Record", arraylist);
            hm.put("allCount", String.valueOf(count));
            hm.put("columns", strcolumns);
            return hm;
        } catch (Exception ex) {
            System.out.println((new StringBuilder()).append("Import-->").append("getPrintDatath-->").append("strSql=")
                    .append(strSql).toString());
            log.writeLog("ERROR", "", "", "Import", "getPrintDatath", ex.getMessage());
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
