package teldevik;
import common.db.DBManipulation1;
import common.log.Logger;
import common.utils.Utils;
import enterepknl.OptSesEJBBean;
import java.math.BigDecimal;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Vector;

import javax.ejb.EJBException;

import manufacture.ManufacturehBean;

import salmng.ExceptionHandle;

public class Sale {
    static Logger log = new Logger();
    OptSesEJBBean optSesEJB = null;

    public String isExistManunum(String manunum) {
        DBManipulation1 dbManipulation = null;
        ArrayList al_Tmp = new ArrayList();
        String strSql = "";
        try {
            dbManipulation = new DBManipulation1("usr");
            // quotes are doubled so the value stays inside the SQL literal
            manunum = manunum != null ? manunum.trim().replace("'", "''") : manunum;
            strSql = new StringBuilder("select 1 from DBA.tbt_saleh where c_manunum='").append(manunum).append("'").toString();
            al_Tmp = dbManipulation.execSQL(strSql, 1);
            Iterator it = al_Tmp.iterator();
            while (!it.hasNext()) {
                return "N";
            }
        } catch (Exception ex) {
            System.out.println(new StringBuilder("strSql=").append(strSql).toString());
            log.writeLog("ERROR", "", "", "ManuSesBean", "isExistManunum", ex.getMessage());
            String error = ExceptionHandle.exceptionHandle(3, ex.getMessage());
            throw new EJBException(error);
        } finally {
            try {
                dbManipulation.disConnect();
            } catch (Exception exception) {
            }
        }
        return "Y";
    }

    public void doSaveByCustom(String tenantID, String modNum, String c_billtype, ManufacturehBean manufactureh, Vector v) throws EJBException {
        String strmanunum = "";
        String stockdatasource = "S";
        try {
            stockdatasource = optSesEJB.getOptVal(tenantID, "STOCKDATASOURCE");
            if (stockdatasource == null) {
                stockdatasource = "S";
            }
            if (c_billtype == null) {
                c_billtype = "";
            }
            this.addOneManufactureh(c_billtype, manufactureh);
            strmanunum = manufactureh.getManuNum();
            String clsnum = manufactureh.getEx15();
            if (clsnum == null) {
                clsnum = "";
            }
            clsnum = clsnum.trim();
            String showclsnum = "";
            try {
                showclsnum = this.optSesEJB.getOptVal(tenantID, "CATEGORYGROUPFLAG");
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            showclsnum = Utils.nullToDefault(showclsnum, "N");
            if (!showclsnum.equals("Y")) {
                clsnum = "";
            }
            this.addOneManufacturedByCustomByT0115(tenantID, modNum, strmanunum, v, clsnum);
            this.updSalecontractOnqtyForT0115(tenantID, strmanunum);
        } catch (Exception e) {
        }
    }

    private void addOneManufactureh(String c_billtype, ManufacturehBean manufactureh) throws EJBException {
        DBManipulation1 dbManipulation = null;
        String manunum = "";
        String contractnum = "";
        String operator = "";
        String billdate = "";
        String gesnum = "";
        String gesnam = "";
        String deptnam = "";
        String followman = "";
        String leavedate = "";
        String shipdate = "";
        String remark = "";
        String splnum = "";
        String splnam = "";
        String deladd = "";
        String mark = "";
        String ex3 = "";
        String ex4 = "";
        String packing = "";
        String ex6 = "";
        String ex7 = "";
        String ex8 = "";
        String compnum = "";
        String ex9 = "";
        String ex10 = "";
        String ex11 = "";
        String ex12 = "";
        String ex13 = "";
        String ex14 = "";
        String ex15 = "";
        String filename = "";
        String cursys = "";
        String exrate = "";
        String rmbamt = "";
        String exenum = "";
        String overrate = "";
        String picturemark = "";
        String picturemarkpath = "";
        String picturemark64 = "";
        String picturesidemark = "";
        String picturesidemarkpath = "";
        String picturesidemark64 = "";
        String strSql = "";
        try {
            dbManipulation = new DBManipulation1("usr");
            manunum = manufactureh.getManuNum();
            manunum = manunum != null && !"null".equals(manunum) ? manunum.trim() : "";
            manunum = Utils.specialReal(manunum);
            manunum = Utils.pasteStr(manunum);
            c_billtype = Utils.specialReal(c_billtype);
            c_billtype = Utils.pasteStr(c_billtype);
            contractnum = manufactureh.getContractNum();
            contractnum = contractnum != null && !"null".equals(contractnum) ? contractnum.trim() : "";
            contractnum = Utils.specialReal(contractnum);
            contractnum = Utils.pasteStr(contractnum);
            operator = manufactureh.getOperator();
            operator = operator != null && !"null".equals(operator) ? operator.trim() : "";
            operator = Utils.specialReal(operator);
            operator = Utils.pasteStr(operator);
            billdate = manufactureh.getBilldate();
            Timestamp date_billdate = null;
            billdate = billdate != null && !"null".equals(billdate) ? billdate.trim() : "";
            if (billdate.length() > 10) {
                date_billdate = Timestamp.valueOf(billdate);
            } else {
                date_billdate = Timestamp.valueOf(new StringBuilder(String.valueOf(billdate)).append(" 00:00:00.0").toString());
            }
            gesnum = manufactureh.getGesnum();
            gesnum = gesnum != null && !"null".equals(gesnum) ? gesnum.trim() : "";
            gesnum = Utils.specialReal(gesnum);
            gesnum = Utils.pasteStr(gesnum);
            gesnam = manufactureh.getGesnam();
            gesnam = gesnam != null && !"null".equals(gesnam) ? gesnam.trim() : "";
            gesnam = Utils.specialReal(gesnam);
            gesnam = Utils.pasteStr(gesnam);
            deptnam = manufactureh.getDeptnam();
            deptnam = deptnam != null && !"null".equals(deptnam) ? deptnam.trim() : "";
            deptnam = Utils.specialReal(deptnam);
            deptnam = Utils.pasteStr(deptnam);
            followman = manufactureh.getFollowman();
            followman = followman != null && !"null".equals(followman) ? followman.trim() : "";
            followman = Utils.specialReal(followman);
            followman = Utils.pasteStr(followman);
            leavedate = manufactureh.getLeavedate();
            Timestamp date_leavedate = null;
            leavedate = leavedate != null && !"null".equals(leavedate) ? leavedate.trim() : "";
            if (leavedate.length() > 10) {
                date_leavedate = Timestamp.valueOf(leavedate);
            } else {
                date_leavedate = Timestamp.valueOf(new StringBuilder(String.valueOf(leavedate)).append(" 00:00:00.0").toString());
            }
            shipdate = manufactureh.getShipdate();
            Timestamp date_shipdate = null;
            shipdate = shipdate != null && !"null".equals(shipdate) ? shipdate.trim() : "";
            if (shipdate.length() > 10) {
                date_shipdate = Timestamp.valueOf(shipdate);
            } else {
                date_shipdate = Timestamp.valueOf(new StringBuilder(String.valueOf(shipdate)).append(" 00:00:00.0").toString());
            }
            remark = manufactureh.getRemark();
            remark = remark != null && !"null".equals(remark) ? remark.trim() : "";
            remark = Utils.specialReal(remark);
            remark = Utils.pasteStr(remark);
            splnum = manufactureh.getSplnum();
            splnum = splnum == null ? "" : splnum.trim();
            splnum = Utils.specialReal(splnum);
            splnum = Utils.pasteStr(splnum);
            splnam = manufactureh.getSplnam();
            splnam = splnam == null ? "" : splnam.trim();
            splnam = Utils.specialReal(splnam);
            splnam = Utils.pasteStr(splnam);
            deladd = manufactureh.getDeladd();
            deladd = deladd == null ? "" : deladd.trim();
            deladd = Utils.specialReal(deladd);
            deladd = Utils.pasteStr(deladd);
            mark = manufactureh.getMark();
            mark = mark == null ? "" : mark.trim();
            mark = Utils.specialReal(mark);
            mark = Utils.pasteStr(mark);
            ex3 = manufactureh.getEx3();
            ex3 = ex3 == null ? "" : ex3.trim();
            ex3 = Utils.specialReal(ex3);
            ex3 = Utils.pasteStr(ex3);
            ex4 = manufactureh.getEx4();
            ex4 = ex4 == null ? "" : ex4.trim();
            ex4 = Utils.specialReal(ex4);
            ex4 = Utils.pasteStr(ex4);
            packing = manufactureh.getPacking();
            packing = packing == null ? "" : packing.trim();
            packing = Utils.specialReal(packing);
            packing = Utils.pasteStr(packing);
            ex6 = manufactureh.getEx6();
            ex6 = ex6 == null ? "" : ex6.trim();
            ex6 = Utils.specialReal(ex6);
            ex6 = Utils.pasteStr(ex6);
            ex7 = manufactureh.getEx7();
            ex7 = ex7 == null ? "" : ex7.trim();
            ex7 = Utils.specialReal(ex7);
            ex7 = Utils.pasteStr(ex7);
            ex8 = manufactureh.getEx8();
            ex8 = ex8 == null ? "" : ex8.trim();
            ex8 = Utils.specialReal(ex8);
            ex8 = Utils.pasteStr(ex8);
            compnum = manufactureh.getCompnum();
            compnum = compnum == null ? "" : compnum.trim();
            compnum = Utils.specialReal(compnum);
            compnum = Utils.pasteStr(compnum);
            ex9 = manufactureh.getStrex9();
            ex9 = ex9 == null ? "" : ex9.trim();
            ex9 = Utils.specialReal(ex9);
            ex9 = Utils.pasteStr(ex9);
            ex10 = manufactureh.getStrex10();
            ex10 = ex10 == null ? "" : ex10.trim();
            ex10 = Utils.specialReal(ex10);
            ex10 = Utils.pasteStr(ex10);
            ex11 = manufactureh.getStrex11();
            ex11 = ex11 == null ? "" : ex11.trim();
            ex11 = Utils.specialReal(ex11);
            ex11 = Utils.pasteStr(ex11);
            ex12 = manufactureh.getStrex12();
            ex12 = ex12 == null ? "" : ex12.trim();
            ex12 = Utils.specialReal(ex12);
            ex12 = Utils.pasteStr(ex12);
            ex13 = manufactureh.getStrex13();
            ex13 = ex13 == null ? "" : ex13.trim();
            ex13 = Utils.specialReal(ex13);
            ex13 = Utils.pasteStr(ex13);
            ex14 = manufactureh.getStrex14();
            ex14 = ex14 == null ? "" : ex14.trim();
            ex14 = Utils.specialReal(ex14);
            ex14 = Utils.pasteStr(ex14);
            ex15 = manufactureh.getEx15();
            ex15 = ex15 == null ? "" : ex15.trim();
            ex15 = Utils.specialReal(ex15);
            ex15 = Utils.pasteStr(ex15);
            filename = manufactureh.getFilename();
            filename = filename == null ? "" : filename.trim();
            filename = Utils.specialReal(filename);
            filename = Utils.pasteStr(filename);
            cursys = manufactureh.getStrcursys();
            cursys = cursys == null ? "" : cursys.trim();
            cursys = Utils.specialReal(cursys);
            cursys = Utils.pasteStr(cursys);
            exrate = manufactureh.getStrexrate();
            exrate = exrate == null ? "" : exrate.trim();
            BigDecimal bdc_exrate = new BigDecimal(exrate.equals("") ? "0" : exrate);
            rmbamt = manufactureh.getStrrmbamt();
            rmbamt = rmbamt == null ? "0.00" : rmbamt.trim();
            BigDecimal bdc_rmbamt = new BigDecimal(rmbamt.equals("") ? "0" : rmbamt);
            exenum = manufactureh.getStrexenum();
            exenum = exenum == null ? "" : exenum.trim();
            exenum = Utils.specialReal(exenum);
            exenum = Utils.pasteStr(exenum);
            overrate = manufactureh.getStroverrate();
            overrate = overrate == null || overrate.equals("") ? "0.00" : overrate.trim();
            double doverrate = Double.parseDouble(overrate) / 100.0;
            overrate = String.valueOf(doverrate);
            picturemark = manufactureh.getPicturemark();
            picturemark = picturemark == null ? "" : picturemark.trim();
            picturemark = Utils.specialReal(picturemark);
            picturemark = Utils.pasteStr(picturemark);
            picturemark64 = manufactureh.getPicturemark64();
            picturemark64 = picturemark64 == null ? "" : picturemark64.trim();
            String syspath = this.optSesEJB.getOptVal("", "DOCINFFILSYSDFTPTH");
            boolean imageOk = false;
            if (!picturemark64.equals("")) {
                imageOk = Utils.GenerateImage(picturemark64, new StringBuilder(String.valueOf(syspath)).append("/Manufacture/").append(manunum).append("/mark").toString(), "mark.jpg");
                if (imageOk) {
                    picturemarkpath = "mark.jpg";
                }
            }
            picturesidemark = manufactureh.getPicturesidemark();
            picturesidemark = picturesidemark == null ? "" : picturesidemark.trim();
            picturesidemark = Utils.specialReal(picturesidemark);
            picturesidemark = Utils.pasteStr(picturesidemark);
            picturesidemark64 = manufactureh.getPicturesidemark64();
            picturesidemark64 = picturesidemark64 == null ? "" : picturesidemark64.trim();
            if (!picturesidemark64.equals("")) {
                imageOk = Utils.GenerateImage(picturesidemark64, new StringBuilder(String.valueOf(syspath)).append("/Manufacture/").append(manunum).append("/mark").toString(), "mark_C.jpg");
                if (imageOk) {
                    picturesidemarkpath = "mark_C.jpg";
                }
            }
            strSql = new StringBuilder("insert tbt_saleh (c_manunum,c_contractnum,c_gesnum,c_splnum,c_deptnam,c_followman,c_leavedate,c_shipdate,c_operator,c_billdate,c_status,c_billtype,c_amt,c_packing,c_remark,c_deladd,c_mark,c_ex3,c_ex4,c_ex6,c_ex7,c_ex8,c_compnum,c_ex9,c_ex10,c_ex11,c_ex12,c_ex13,c_ex14,c_filename,c_cursys,c_exrate,c_rmbamt,c_exenum,c_overrate,c_picturemark,c_picturemarkpath,c_picturesidemark,c_picturesidemarkpath,c_ex15) values('").append(manunum).append("','").append(contractnum).append("','").append(gesnum).append("','").append(splnum).append("','").append(deptnam).append("','").append(followman).append("','").append(date_leavedate).append("','").append(date_shipdate).append("','").append(operator).append("','").append(date_billdate).append("',").append("'1','").append(c_billtype).append("','0.00','").append(packing).append("','").append(remark).append("','").append(deladd).append("','").append(mark).append("','").append(ex3).append("','").append(ex4).append("','").append(ex6).append("','").append(ex7).append("','").append(ex8).append("','").append(compnum).append("','").append(ex9).append("','").append(ex10).append("','").append(ex11).append("','").append(ex12).append("','").append(ex13).append("','").append(ex14).append("','").append(filename).append("','").append(cursys).append("','").append(bdc_exrate).append("','").append(bdc_rmbamt).append("','").append(exenum).append("','").append(overrate).append("','").append(picturemark).append("','").append(picturemarkpath).append("','").append(picturesidemark).append("','").append(picturesidemarkpath).append("','").append(ex15).append("')").toString();
            dbManipulation.execUpdate(strSql);
        } catch (Exception ex) {
            System.out.println(new StringBuilder("ManuSesBean-->addOneManufactureh-->strSql=").append(strSql).toString());
            log.writeLog("ERROR", "", "", "ManuSesBean", "addOneManufactureh", ex.getMessage());
            String error = ExceptionHandle.exceptionHandle(3, ex.getMessage());
            throw new EJBException(error);
        } finally {
            try {
                if (dbManipulation != null) {
                    dbManipulation.disConnect();
                }
            } catch (Exception exception) {
            }
        }
    }
}
