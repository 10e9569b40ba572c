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

public class Invoice {
    static Logger log = new Logger();
    OptSesEJBBean optSesEJB = null;

    public HashMap getContractDNew(String dbURL, String contractnum, String[] colnum_sql, String seqnos, String invoicenum) {
        HashMap hm = new HashMap();
        DBManipulation1 dbManipulation = null;
        Vector vct = new Vector();
        ArrayList al_Tmp = new ArrayList();
        ArrayList al_Tmp2 = new ArrayList();
        String colnum = "c_seqno,";
        int count = 0;
        String strSql = "";
        try {
            dbManipulation = new DBManipulation1("usr" + dbURL);
            String precision = this.optSesEJB.getOptVal(dbURL, "ITEMPRICEDECDIGITS");
            if (precision == null)
                precision = "2";
            int precision1 = Integer.parseInt(precision);
            String qtyision = this.optSesEJB.getOptVal(dbURL, "ITEMQTYDECDIGITS");
            if (qtyision == null)
                qtyision = "2";
            int qtyision1 = Integer.parseInt(qtyision);
            // Quotes doubled so the values stay inside their SQL string literals
            String safeContractnum = contractnum == null ? null : contractnum.replace("'", "''");
            String safeInvoicenum = invoicenum == null ? null : invoicenum.replace("'", "''");
            if (colnum_sql != null) {
                for (int i = 0; i < colnum_sql.length; i++) {
                    if (colnum_sql[i].equals("c_otherqty")) {
                        colnum = colnum + "(isnull(c_otherqty,0)-" +
                                "isnull((select sum(isnull(md.c_otherqty,0)) from tbt_invoiced md where md.c_invoicenum in " +
                                "(select c_invoicenum from tbt_invoiceh where c_contractnum='" + safeContractnum + "') and md.c_invoicenum <> '" + safeInvoicenum + "' " +
                                "and md.c_goonum=c_goonum and md.c_oriseqno=c_seqno),0)),";
                    } else if (colnum_sql[i].equals("c_amt")) {
                        colnum = colnum + "convert(numeric(20,2),c_otherprice*(isnull(c_otherqty,0)-" +
                                "isnull((select sum(isnull(md.c_otherqty,0)) from tbt_invoiced md where md.c_invoicenum in " +
                                "(select c_invoicenum from tbt_invoiceh where c_contractnum='" + safeContractnum + "') and md.c_invoicenum <> '" + safeInvoicenum + "' " +
                                "and md.c_goonum=c_goonum and md.c_oriseqno=c_seqno),0))),";
                    } else if (colnum_sql[i].equals("c_pcs")) {
                        colnum = colnum + "convert(numeric(12,0),(if isnull(c_packsize,0) = 0 then c_pcs else CEILING((isnull(c_otherqty,0)-" +
                                "isnull((select sum(isnull(md.c_otherqty,0)) from tbt_invoiced md where md.c_invoicenum in " +
                                "(select c_invoicenum from tbt_invoiceh where c_contractnum='" + safeContractnum + "') and md.c_invoicenum <> '" + safeInvoicenum + "' " +
                                "and md.c_goonum=c_goonum and md.c_oriseqno=c_seqno),0))/isnull(c_packsize,0)) endif)),";
                    } else if (colnum_sql[i].equals("c_manuno")) {
                        colnum = colnum + "'',";
                    } else {
                        colnum = colnum + colnum_sql[i] + ",";
                    }
                }
            }
            if (colnum.lastIndexOf(",") != -1) {
                colnum = colnum.substring(0, colnum.lastIndexOf(","));
            }

            String seqno = "";
            if (seqnos != null && !seqnos.equals("")) {
                String[] seqnoVec = seqnos.split(",");

                for (int i = 0; i < seqnoVec.length; i++) {
                    seqno += "'" + seqnoVec[i] + "',";
                }
                if (seqno.length() > 0) {
                    seqno = seqno.substring(0, seqno.length() - 1);
                }
            }
            String sql1 = "select sd.c_seqno  from tbt_importd as sd  " +
                    "where sd.c_contractnum = '" + safeContractnum + "' " +
                    "and (isnull(c_otherqty,0)-" +
                    "isnull((select sum(isnull(md.c_otherqty,0)) from tbt_invoiced md where md.c_invoicenum in " +
                    "(select c_invoicenum from tbt_invoiceh where c_contractnum='" + safeContractnum + "') and md.c_invoicenum <> '" + safeInvoicenum + "' " +
                    "and md.c_goonum=sd.c_goonum and md.c_oriseqno=sd.c_seqno),0))>0";

            strSql = "select " + colnum + " from tbt_importd  where c_contractnum = '" + safeContractnum + "' " +
                    "  and c_seqno in (" + sql1 + ")";

            al_Tmp = dbManipulation.execSQL(strSql, colnum_sql.length + 1);
            Iterator it = al_Tmp.iterator();
            while (it.hasNext()) {
                al_Tmp2 = (ArrayList) it.next();
                String strTmp = "";
                ArrayList al_Tmp3 = new ArrayList();
                al_Tmp3.add(al_Tmp2.get(0) == null ? "" : al_Tmp2.get(0).toString().trim());
                for (int i = 0; i < colnum_sql.length; i++) {
                    strTmp = al_Tmp2.get(i + 1) == null ? "" : al_Tmp2.get(i + 1).toString().trim();
                    if (colnum_sql[i].trim().equals("c_otherprice") ||
                            colnum_sql[i].trim().equals("c_costprice")) {
                        if (strTmp == null || strTmp.equals("")) {
                            strTmp = "0.00";
                        }
                        strTmp = Utils.specialChar(strTmp);
                        BigDecimal bigcost = new BigDecimal(strTmp);
                        bigcost = bigcost.setScale(precision1, BigDecimal.ROUND_HALF_DOWN);
                        al_Tmp3.add(bigcost);
                    } else if (colnum_sql[i].trim().equals("c_otherqty") ||
                            colnum_sql[i].trim().equals("c_packsize")) {
                        if (strTmp == null || strTmp.equals("")) {
                            strTmp = "0.00";
                        }
                        strTmp = Utils.specialChar(strTmp);
                        BigDecimal bigqty = new BigDecimal(strTmp);
                        bigqty = bigqty.setScale(qtyision1, BigDecimal.ROUND_HALF_DOWN);
                        al_Tmp3.add(bigqty);
                    } else {
                        al_Tmp3.add(Utils.specialReal(strTmp));
                    }
                }

                vct.add(al_Tmp3);
                count++;
            }
        } catch (Exception ex) {
            System.out.println("strSql=" + strSql);
            log.writeLog("ERROR", "", "", "shipsesbean", "getContractDNew", ex.getMessage());
            throw new EJBException(ex.getMessage());
        } finally {
            try {
                dbManipulation.disConnect();
            } catch (Exception e) {
            }

        }
        hm.put("vct", vct);
        hm.put("allCount", String.valueOf(count));
        return hm;
    }
}
