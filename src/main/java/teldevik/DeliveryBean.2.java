package teldevik;
import common.db.DBManipulation1;
import common.log.Logger;
import common.utils.Utils;
import enterepknl.ModSesBean;
import enterepknl.OptSesEJBBean;

import java.util.ArrayList;
import java.util.Iterator;

import javax.ejb.EJBException;

import salmng.ExceptionHandle;

public class DeliveryBean {
    ModSesBean modSes = null;
    //事务处理
    OptSesEJBBean optSesEJB = null;
    //日志对象
    static Logger log = new Logger();

    /**
     * 判断数据库中是否存在该单号 返回Y表示存在 N 表示不存在
     */
    public String isExistInstocknum(String tenantID, String deliverynum) {
        DBManipulation1 dbManipulation = null;
        Iterator it = null;
        ArrayList al_Tmp = new ArrayList();
        String strSql = "";

        try {
            if (tenantID == null)
                tenantID = "";
            tenantID = tenantID.trim();
            dbManipulation = new DBManipulation1("usr" + tenantID);
            if (deliverynum != null) {
                deliverynum = deliverynum.trim().replace("'", "''");
            }

            strSql = "select 1 from tbt_deliveryh where c_deliverynum='" +
                    deliverynum + "'";
            al_Tmp = dbManipulation.execSQL(strSql, 1);

            it = al_Tmp.iterator();

            while (it.hasNext()) {
                return "Y";
            }

            return "N";
        } catch (Exception ex) {
            System.out.println("strSql:" + strSql);
            log.writeLog("ERROR", "", "", "InstockBean", "isExistInstocknum",
                    ex.getMessage());
            String error = "";
            error = ExceptionHandle.exceptionHandle(3, ex.getMessage());
            throw new EJBException(error);
        } finally {
            try {
                dbManipulation.disConnect();
            } catch (Exception ex1) {
            }
        }
    }

    public void doSaveByCustom(String dbURL, String modNum,
                               DeliveryhBean deliveryhBean,
                               java.util.Vector vd
                               ) throws EJBException {
        String instocknum = "";
        try {
            //保存主表数据
            addOneInstockh(dbURL, deliveryhBean);
            //单号
            instocknum = deliveryhBean.getDeliverynum();
            String clsnum = deliveryhBean.getClsnum();
            clsnum = clsnum == null ? "" : clsnum.trim();
            clsnum = Utils.nullToSpace(clsnum);
            String showclsnum = "";
            try {
                showclsnum = optSesEJB.getOptVal(dbURL, "CATEGORYGROUPFLAG");
            } catch (Exception e) {
                e.printStackTrace();
            }
            showclsnum = Utils.nullToDefault(showclsnum.trim(), "N");
            if (!showclsnum.equals("Y"))
                clsnum = "";
            //保存子表数据
            addOneInstockdByCustom(dbURL, modNum, instocknum,
                                   vd
                                   , clsnum);


        } catch (Exception ex) {
            //保存失败时不抛出异常
        }
    }

    /**
     * 添加一条入库主表数据
     */
    private void addOneInstockh(String dbURL, DeliveryhBean deliveryhBean) throws
            EJBException {
        DBManipulation1 dbManipulation = null;
        String deliverynum = null;
        String manunum = null;
        String gesnum = null;
        String gesnam = null;
        String compnum = null;
        String stfnam = null;
        String stfnum = null;
        String outdate = null;
        java.sql.Timestamp date_outdate = null;
        String getdate = null;
        java.sql.Timestamp date_getdate = null;
        String area = null;
        String status = null;
        String remark = null;

        String shipdate = null;
        java.sql.Timestamp date_shipdate = null;

        String rmbamt = null;
        String shipport = null;
        String destport = null;
        String ex2 = null;
        String goonam = null;

        String zhuangdate = null;
        java.sql.Timestamp date_zhuangdate = null;
        String filename = null;
        String clsnum = null;

        String ex3 = null;
        String ex4 = null;
        String payment = null;
        String paymode = null;
        String strSql = "";
        try {
            dbManipulation = new DBManipulation1("usr" + dbURL);

            deliverynum = deliveryhBean.getDeliverynum();
            deliverynum = (deliverynum == null) ? "" : deliverynum.trim();
            deliverynum = Utils.specialReal(deliverynum);
            deliverynum = Utils.pasteStr(deliverynum);


            manunum = deliveryhBean.getManunum();
            manunum = (manunum == null) ? "" : manunum.trim();
            manunum = Utils.specialReal(manunum);
            manunum = Utils.pasteStr(manunum);

            gesnum = deliveryhBean.getGesnum();
            gesnum = (gesnum == null) ? "" : gesnum.trim();
            gesnum = Utils.specialReal(gesnum);
            gesnum = Utils.pasteStr(gesnum);

            gesnam = deliveryhBean.getGesnam();
            gesnam = (gesnam == null) ? "" : gesnam.trim();
            gesnam = Utils.specialReal(gesnam);
            gesnam = Utils.pasteStr(gesnam);

            stfnam = deliveryhBean.getStfnam();
            stfnam = (stfnam == null) ? "" : stfnam.trim();
            stfnam = Utils.specialReal(stfnam);
            stfnam = Utils.pasteStr(stfnam);

            stfnum = deliveryhBean.getStfnum();
            stfnum = (stfnum == null) ? "" : stfnum.trim();
            stfnum = Utils.specialReal(stfnum);
            stfnum = Utils.pasteStr(stfnum);

            outdate = deliveryhBean.getOutdate();
            outdate = (outdate == null) ? "" : outdate.trim();
            if (outdate.length() > 10) {
                date_outdate = java.sql.Timestamp.valueOf(outdate);
            } else if (outdate.length() < 10) {
                date_outdate = java.sql.Timestamp.valueOf(
                        "1900-01-01 00:00:00.0");
            } else {
                date_outdate = java.sql.Timestamp.valueOf(outdate +
                        " 00:00:00.0");
            }

            getdate = deliveryhBean.getGetdate();
            getdate = (getdate == null) ? "" : getdate.trim();
            if (getdate.length() > 10) {
                date_getdate = java.sql.Timestamp.valueOf(getdate);
            } else if (getdate.length() < 10) {
                date_getdate = java.sql.Timestamp.valueOf(
                        "1900-01-01 00:00:00.0");
            } else {
                date_getdate = java.sql.Timestamp.valueOf(getdate +
                        " 00:00:00.0");
            }

            shipdate = deliveryhBean.getShipdate();
            shipdate = (shipdate == null) ? "" : shipdate.trim();

            if (shipdate.length() > 10) {
                date_shipdate = java.sql.Timestamp.valueOf(shipdate);
            } else if (shipdate.length() < 10) {
                date_shipdate = java.sql.Timestamp.valueOf(
                        "1900-01-01 00:00:00.0");
            } else {
                date_shipdate = java.sql.Timestamp.valueOf(shipdate +
                        " 00:00:00.0");
            }

            area = deliveryhBean.getArea();
            area = (area == null) ? "" : area.trim();
            area = Utils.specialReal(area);
            area = Utils.pasteStr(area);

            shipport = deliveryhBean.getShipport();
            shipport = (shipport == null) ? "" : shipport.trim();
            shipport = Utils.specialReal(shipport);
            shipport = Utils.pasteStr(shipport);

            destport = deliveryhBean.getDestport();
            destport = (destport == null) ? "" : destport.trim();
            destport = Utils.specialReal(destport);
            destport = Utils.pasteStr(destport);

            status = deliveryhBean.getStatus();
            status = (status == null) ? "" : status.trim();

            remark = deliveryhBean.getRemark();
            remark = (remark == null) ? "" : remark.trim();
            remark = Utils.specialReal(remark);
            remark = Utils.pasteStr(remark);

            ex2 = deliveryhBean.getEx2();
            ex2 = (ex2 == null) ? "" : ex2.trim();
            ex2 = Utils.specialReal(ex2);
            ex2 = Utils.pasteStr(ex2);

            goonam = deliveryhBean.getGoonam();
            goonam = (goonam == null) ? "" : goonam.trim();
            goonam = Utils.specialReal(goonam);
            goonam = Utils.pasteStr(goonam);

            compnum = deliveryhBean.getCompnum();
            compnum = (compnum == null) ? "" : compnum.trim();
            compnum = Utils.specialReal(compnum);
            compnum = Utils.pasteStr(compnum);

            zhuangdate = deliveryhBean.getZhuangdate();
            zhuangdate = (zhuangdate == null) ? "" : zhuangdate.trim();
            if (zhuangdate.length() > 10) {
                date_zhuangdate = java.sql.Timestamp.valueOf(zhuangdate);
            } else if (zhuangdate.length() < 10) {
                date_zhuangdate = java.sql.Timestamp.valueOf(
                        "1900-01-01 00:00:00.0");
            } else {
                date_zhuangdate = java.sql.Timestamp.valueOf(zhuangdate +
                        " 00:00:00.0");
            }

            ex3 = deliveryhBean.getEx3();
            ex3 = (ex3 == null) ? "" : ex3.trim();
            ex3 = Utils.specialReal(ex3);
            ex3 = Utils.pasteStr(ex3);

            ex4 = deliveryhBean.getEx4();
            ex4 = (ex4 == null) ? "" : ex4.trim();
            ex4 = Utils.specialReal(ex4);
            ex4 = Utils.pasteStr(ex4);

            rmbamt = deliveryhBean.getRmbamt();
            rmbamt = (rmbamt == null) ? "" : rmbamt.trim();

            java.math.BigDecimal bdc_rmbamt = new java.math.BigDecimal(rmbamt.equals("") ? "0" : rmbamt);

            payment = deliveryhBean.getPayment();
            payment = (payment == null) ? "" : payment.trim();
            payment = Utils.specialReal(payment);
            payment = Utils.pasteStr(payment);

            paymode = deliveryhBean.getPaymode();
            paymode = (paymode == null) ? "" : paymode.trim();
            paymode = Utils.specialReal(paymode);
            paymode = Utils.pasteStr(paymode);

            filename = deliveryhBean.getFilename();
            filename = (filename == null) ? "" : filename.trim();
            filename = Utils.pasteStr(filename);

            clsnum = deliveryhBean.getClsnum();
            clsnum = (clsnum == null) ? "" : clsnum.trim();
            clsnum = Utils.pasteStr(clsnum);

            strSql = "insert tbt_deliveryh (c_deliverynum,c_manunum,c_gesnum,c_gesnam," +
                    "c_stfnam,c_stfnum,c_paymode,c_outdate,c_getdate," +
                    "c_area,c_shipdate,c_shipport,c_destport,c_ex4,c_payment,c_status," +
                    "c_remark,c_ex2,c_compnum,c_goonam,c_zhuangdate,c_rmbamt,c_ex3,c_filename,c_clsnum) " +
                    "values('" +
                    deliverynum + "','" + manunum + "','" + gesnum + "','" +
                    gesnam + "','" +
                    stfnam + "','" + stfnum + "','" + paymode + "','" +
                    date_outdate + "','" + date_getdate + "','" +
                    area + "','" + date_shipdate + "','" + shipport + "','" +
                    destport + "','" + ex4 + "','" + payment + "'," +
                    "'1','" + remark + "','" + ex2 + "','" + compnum + "','" +
                    goonam +
                    "','" + date_zhuangdate + "','" + bdc_rmbamt + "','" +
                    ex3 + "','" + filename + "','" + clsnum + "')";
            dbManipulation.execUpdate(strSql);
        } catch (Exception ex) {
            System.out.println("strSql:" + strSql);
            String error = "";
            error = codset.ExceptionHandle.exceptionHandle(3, ex.getMessage());
            log.writeLog("ERROR", "", "", "InstockBean", "addOneInstockh",
                    ex.getMessage());
            throw new EJBException(error);
        } finally {
            try {
                if (dbManipulation != null)
                    dbManipulation.disConnect();
            } catch (Exception ex1) {
            }
        }
    }

    private void addOneInstockdByCustom(String tenantID, String modNum,
                                        String instocknum,
                                        java.util.Vector vector,

                                        String clsnum
                                        ) throws EJBException {
        DBManipulation1 dbManipulation = null;
        String strSql = "";
        String c_colnum = "";
        String cloTxt = "";
        String strCol = "";
        ArrayList al_Tmp = new ArrayList();
        ArrayList al_Tmp2 = new ArrayList();
        try {
            if (vector == null) {
                return;
            }
            tenantID = Utils.getTenantID(tenantID);
            dbManipulation = new DBManipulation1("usr", tenantID);
            modNum = Utils.nullToDefault(modNum, "Delivery_edit");
            // 读取 "修改数据项目表"
            ArrayList arraylist = modSes.
                    getColPrpViaModNum(tenantID, modNum,
                                       "c_qryord", "", "",
                                       clsnum);

            //变换为字符串型数据
            for (int i = 0; i < arraylist.size(); i++) {
                c_colnum = c_colnum +
                        (((ArrayList) arraylist.get(i)).get(12) == null ? "" :
                                ((ArrayList) arraylist.get(i)).get(12).
                                        toString().trim() + ",");
            }
            c_colnum = c_colnum + "c_seqno,c_orseqno";
            instocknum = Utils.nullToSpace(instocknum);
            if (instocknum != null) {
                instocknum = instocknum.replace("'", "''");
            }

            for (int i = 0; i < vector.size(); i++) {
                String inseqno = "";
                String inorseqno = "";
                cloTxt = "";
                al_Tmp = (ArrayList)vector.get(i);
                for (int j = 0; j < arraylist.size(); j++) {
                    strCol = ((ArrayList) arraylist.get(j)).get(12) == null ? "" :
                            ((ArrayList) arraylist.get(j)).get(12).
                                    toString().trim(); //取得字段名

                    if (strCol.equals("c_packsize") || strCol.equals("c_otherqty") ||
                            strCol.equals("c_otherprice") || strCol.equals("c_qty")) {
                        cloTxt = cloTxt +
                                (al_Tmp.get(j + 3) == null ? "0" :
                                        al_Tmp.get(j + 3).
                                                toString().trim().replace("'", "''") + "','");
                    } else if (strCol.equals("c_shipdate") || strCol.equals("c_leavedate")) {
                        String temp = (al_Tmp.get(j + 3) == null ? "" : al_Tmp.get(j + 3).toString().trim());
                        if (temp.equals("")) {
                            temp = "1900-01-01 00:00:00.0";
                        }
                        cloTxt = cloTxt +
                                temp.replace("'", "''") + "','";
                    } else {
                        cloTxt = cloTxt +
                                (al_Tmp.get(j + 3) == null ? "" :
                                        Utils.pasteStr(al_Tmp.get(j + 3).
                                                       toString().trim()) +
                                        "','");
                    }
                }
                inseqno = (al_Tmp.get(0) == null ? "1" : al_Tmp.get(0).toString().trim().replace("'", "''"));
                inorseqno = (al_Tmp.get(2) == null ? "1" : al_Tmp.get(2).toString().trim().replace("'", "''"));

                cloTxt = cloTxt + inseqno + "','" + inorseqno;
                //保存入库明细到项目表
                strSql = "insert into tbt_deliveryd (c_deliverynum," +
                        c_colnum + ") values('" +
                        instocknum + "','" + cloTxt + "')";
                dbManipulation.execUpdate(strSql);

                //更细主表总金额
                String c_amt = "";
                strSql = "select sum(isnull(c_amt,0)) from tbt_deliveryd where c_deliverynum='" +
                        instocknum + "'";
                al_Tmp = dbManipulation.execSQL(strSql, 1);

                java.util.Iterator it = al_Tmp.iterator();
                while (it.hasNext()) {
                    al_Tmp2 = (ArrayList) it.next();
                    c_amt = (al_Tmp2.get(0) == null) ? "" : al_Tmp2.get(0).toString().trim();
                    break;
                }

                java.math.BigDecimal bdc_amt = new java.math.BigDecimal(c_amt.equals("") ? "0" : c_amt);

                strSql = "update tbt_deliveryh set c_amt='" + bdc_amt +
                        "' where c_deliverynum='" +
                        instocknum + "'";
                dbManipulation.execUpdate(strSql);
            }
        } catch (Exception ex) {
            System.out.println("InstockBean-->addOneInstockdByCustom-->strSql=" + strSql);
            String error = "";
            error = codset.ExceptionHandle.exceptionHandle(3, ex.getMessage());
            log.writeLog("ERROR", "", "", "InstockBean", "addOneInstockdByCustom", ex.getMessage());
            throw new EJBException(error);
        } finally {
            try {
                if (dbManipulation != null)
                    dbManipulation.disConnect();
            } catch (Exception ex1) {
            }
        }
    }


}
