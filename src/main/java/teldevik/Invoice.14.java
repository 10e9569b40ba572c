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

public class Invoice{
    static Logger log = new Logger();
    OptSesEJBBean optSesEJB;

    /**
     * 按商检编码或英文品名分组汇总发票明细,
     * 返回明细记录及总的记录条数
     */
    public HashMap getBycoverageCodeD(String dbURL,String invoicenum,String[] colnum_sql,String type) {
        //返回的HashMap
        HashMap hm=new HashMap();
        DBManipulation1 dbManipulation=null;
        Vector vct=new Vector();
        ArrayList al_Tmp=new ArrayList();
        ArrayList al_Tmp2=new ArrayList();
        // Column 0 of every result row is min(c_seqno), so the query returns one more column than
        // requested and the row loop reads column i+1 for colnum_sql[i].
        String colnum="min(c_seqno),";
        int count=0;
        String strSql="";
        try {
            dbManipulation=new DBManipulation1("usr"+dbURL);
            //取得单价小数位数
            String precision = optSesEJB.getOptVal(dbURL, "ITEMPRICEDECDIGITS");
            if ( precision == null )
                precision = "2";
            int precision1 = Integer.parseInt(precision);
            //取得数量小数位数
            String qtyision = optSesEJB.getOptVal(dbURL, "ITEMQTYDECDIGITS");
            if ( qtyision == null )
                qtyision = "2";
            int qtyision1 = Integer.parseInt(qtyision);
            if (colnum_sql != null) {
                for (int i = 0; i < colnum_sql.length; i++) {
                    // Column names are pasted into the SQL text, so only identifier-shaped names
                    // are accepted.
                    if (!isColumnName(colnum_sql[i])) {
                        throw new IllegalArgumentException("invalid column name: " + colnum_sql[i]);
                    }
                    if (colnum_sql[i].equals("c_otherqty")
                        || colnum_sql[i].equals("c_amt")
                        || colnum_sql[i].equals("c_pcs")
                        || colnum_sql[i].equals("c_netweight")
                        || colnum_sql[i].equals("c_grossweight")
                        || colnum_sql[i].equals("c_cubage")) {
                        colnum=colnum+"sum("+colnum_sql[i]+"),";
                    } else if (colnum_sql[i].equals("c_otherprice")) {
                        colnum=colnum+"avg("+colnum_sql[i]+"),";
                    } else if (colnum_sql[i].equals("c_wahqty")) {
                        // c_wahqty is not aggregated but still yields an empty column, which keeps
                        // the result columns aligned with colnum_sql.
                        colnum=colnum+"'',";
                    } else {
                        colnum=colnum+"min("+colnum_sql[i]+"),";

                    }
                }
            }

            // Drops the trailing comma. This always matches because colnum starts with the c_seqno
            // column.
            if (colnum.lastIndexOf(",") != -1) {
                colnum=colnum.substring(0,colnum.lastIndexOf(","));
            }
            //转义单引号,防止SQL注入
            String invoicenumSql = invoicenum == null ? null : invoicenum.replace("'", "''");
            // Any type other than "ciqgoonum" groups by English name. A null type throws and is
            // rethrown as EJBException.
            if (type.equals("ciqgoonum")) {
                strSql="select "+colnum+" from tbt_invoiced_aptoc "
                +       " where c_invoicenum = '"+invoicenumSql+"' group by c_ciqgoonum ";

            } else {
                strSql="select "+colnum+" from tbt_invoiced_aptoc "
                +       " where c_invoicenum = '" + invoicenumSql + "' group by c_gooengname ";
            }

            al_Tmp=dbManipulation.execSQL(strSql, colnum_sql.length+1);

            Iterator it=al_Tmp.iterator();
            while (it.hasNext()) {
                al_Tmp2=(ArrayList)it.next();
                String strTmp="";
                ArrayList al_Tmp3=new ArrayList();
                al_Tmp3.add(al_Tmp2.get(0)==null ? "" : al_Tmp2.get(0).toString().trim());
                for (int i=0; i<colnum_sql.length; i++) {
                    strTmp = (al_Tmp2.get(i+1)==null ? "" : al_Tmp2.get(i+1).toString().trim());

                    if ( colnum_sql[i].trim().equals("c_otherprice") ||
                         colnum_sql[i].trim().equals("c_costprice") ) {
                        // An empty value becomes zero so BigDecimal does not throw. With precision
                        // 2, ROUND_HALF_DOWN turns 1.235 into 1.23 and 1.236 into 1.24.
                        if ( (strTmp == null) || (strTmp.equals("")) ) {
                            strTmp = "0.00";
                        }
                        strTmp = Utils.specialChar(strTmp);
                        BigDecimal bigcost = new BigDecimal(strTmp);
                        bigcost = bigcost.setScale(precision1,BigDecimal.ROUND_HALF_DOWN);
                        al_Tmp3.add(bigcost);
                    } else if ( colnum_sql[i].trim().equals("c_otherqty") ||
                                colnum_sql[i].trim().equals("c_packsize")
                    ) {
                        if ( (strTmp == null) || (strTmp.equals("")) ) {
                            strTmp = "0.00";
                        }
                        strTmp = Utils.specialChar(strTmp);
                        BigDecimal bigqty = new BigDecimal(strTmp);
                        bigqty = bigqty.setScale(qtyision1,BigDecimal.ROUND_HALF_DOWN);
                        al_Tmp3.add(bigqty);
                    } else {
                        al_Tmp3.add(strTmp);
                    }
                }

                vct.add(al_Tmp3);
                count++;
            }
        } catch (Exception ex) {
            // Any failure, including a non-numeric option value, is logged and rethrown as
            // EJBException.
            System.out.println("strSql="+strSql);
            log.writeLog("ERROR","","","Shipsesbean","getBycoverageCodeD",ex.getMessage());
            throw new EJBException(ex.getMessage());
        } finally {
        	try {  
        		// If the connection was never created, the resulting exception is swallowed here
        		// as well.
        		dbManipulation.disConnect();
        	} catch(Exception e) {
            }
        }
        hm.put("vct",vct);
        //总的记录条数
        hm.put("allCount", String.valueOf(count));
        return hm;
    }

    private static boolean isColumnName(String name) {
        return name != null && name.trim().matches("[A-Za-z_][A-Za-z0-9_$#]*");
    }

}
