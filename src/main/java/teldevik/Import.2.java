package teldevik;
import common.db.DBManipulation1;
import common.log.Logger;
import common.utils.Utils;
import enterepknl.OptSesEJBBean;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Vector;

import javax.ejb.EJBException;

import salmng.ExceptionHandle;

public class Import {
    static Logger log = new Logger();
    OptSesEJBBean optSesEJB = null;

    //判断原始合同号是否重复
    public String isExistContractnum(String contractnum) {
        DBManipulation1 dbManipulation = null;
        ArrayList al_Tmp = new ArrayList();
        String strSql = "";
        try {
            dbManipulation = new DBManipulation1("usr");
            if (contractnum != null) {
                contractnum = contractnum.trim();
                contractnum = contractnum.replace("'", "''");
            }
            strSql = "select 1 from DBA.tbt_importh where c_contractnum='" + contractnum + "'";
            al_Tmp = dbManipulation.execSQL(strSql, 1);
            Iterator it = al_Tmp.iterator();
            if (it.hasNext()) {
                return "Y";
            } else {
                return "N";
            }
        } catch (Exception ex) {
            this.log.writeLog("ERROR", "", "", "Import", "isExistContractnum", ex.getMessage());
            String error =
                    ExceptionHandle.exceptionHandle(3, ex.getMessage());
            throw new EJBException(error);
        } finally {
            try {
                dbManipulation.disConnect();
            } catch (Exception e) {
            }
        }
    }

    //新增合同录入
    public void addNewContractNew(String tenantID, String modNum, ImporthBean importhBean,
                                  Vector v) {
        this.addOneSaleContracth(importhBean);
        String contractnum = importhBean.getContractNum();
        String splnum = importhBean.getSplNum();
        String clsnum = importhBean.getClsnum();
        if (clsnum == null) {
            clsnum = "";
        }
        clsnum = clsnum.trim();
        String showclsnum = "";
        DBManipulation1 dbManipulation = null;
        String strSql = "";
        try {
            showclsnum = optSesEJB.getOptVal(tenantID, "CATEGORYGROUPFLAG");
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                dbManipulation.disConnect();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        showclsnum = Utils.nullToDefault(showclsnum, "N");

        if (!showclsnum.equals("Y")) {
            clsnum = "";
        }
        this.addContractDNew(tenantID, modNum, contractnum, v, splnum, clsnum);
    }

    //第一步 添加记录到tbt_importh
    private void addOneSaleContracth(ImporthBean importh) throws EJBException {
        String contractnum = "";
        String splnum = "";
        String splnam = "";
        String stfnum = "";
        String stfnam = "";
        String subdate = "";
        String shipport = "";
        String destport = "";
        String subadd = "";
        String paymode = "";
        String priceterms = "";
        String cursys = "";
        String overrate = "";
        String shipdate = "";
        String packterms = "";
        String checkterms = "";
        String inseterms = "";
        String tranterms = "";
        String payterms = "";
        String claimterms = "";
        String remark = "";
        String filename = "";
        String amt = "";
        String c_ex2 = ""; //备用字段2
        String c_ex3 = ""; //备用字段3
        String c_ex4 = ""; //备用字段4
        String c_compnum = "";
        String exrate = "1.00";
        String rmbamt = "0.00";
        String qualityterms = "";
        String consiterms = "";
        String exprterms = "";

        String customterms1 = "";
        String customterms2 = "";
        String customterms3 = "";
        String customterms4 = "";
        String customterms5 = "";
        String followman = ""; //跟单员
        String strSql = "";
        String clsnum = "";
        String delivery = "";
        String tradecountry = "";

        String freight = ""; //费用
        String premium = ""; //保险
        String othercost = ""; //其他费用
        String origin = ""; //原产地
        String firstshipdate = ""; //最早装期
        String lastshipdate = ""; //最迟装期

        DBManipulation1 dbManipulation = null;
        try {
            dbManipulation = new DBManipulation1("usr");
            contractnum = importh.getContractNum();
            if (contractnum != null && !"null".equals(contractnum)) {
                contractnum = contractnum.trim();
            } else {
                contractnum = "";
            }
            contractnum = Utils.specialReal(contractnum);
            contractnum = Utils.pasteStr(contractnum);
            splnum = importh.getSplNum();
            if (splnum != null && !"null".equals(splnum)) {
                splnum = splnum.trim();
            } else {
                splnum = "";
            }
            splnum = Utils.specialReal(splnum);
            splnum = Utils.pasteStr(splnum);
            stfnum = importh.getStfNum();
            if (stfnum != null && !"null".equals(stfnum)) {
                stfnum = stfnum.trim();
            } else {
                stfnum = "";
            }
            stfnum = Utils.specialReal(stfnum);
            stfnum = Utils.pasteStr(stfnum);
            stfnam = importh.getStfNam();
            if (stfnam != null && !"null".equals(stfnam)) {
                stfnam = stfnam.trim();
            } else {
                stfnam = "";
            }
            stfnam = Utils.specialReal(stfnam);
            stfnam = Utils.pasteStr(stfnam);
            splnam = importh.getSplNam();
            if (splnam != null && !"null".equals(splnam)) {
                splnam = splnam.trim();
            } else {
                splnam = "";
            }
            splnam = Utils.specialReal(splnam);
            splnam = Utils.pasteStr(splnam);
            subdate = importh.getSubDate();
            if (subdate == null) {
                subdate = "";
            } else {
                subdate = subdate.trim();
            }
            subdate = subdate.replace("'", "''");
            shipport = importh.getShipPort();
            if (shipport == null) {
                shipport = "";
            } else {
                shipport = shipport.trim();
            }
            shipport = Utils.specialReal(shipport);
            shipport = Utils.pasteStr(shipport);
            destport = importh.getDestPort();
            if (destport == null) {
                destport = "";
            } else {
                destport = destport.trim();
            }
            destport = Utils.specialReal(destport);
            destport = Utils.pasteStr(destport);
            subadd = importh.getSubAdd();
            if (subadd == null) {
                subadd = "";
            } else {
                subadd = subadd.trim();
            }
            subadd = Utils.specialReal(subadd);
            subadd = Utils.pasteStr(subadd);
            paymode = importh.getPayMode();
            if (paymode == null) {
                paymode = "";
            } else {
                paymode = paymode.trim();
            }
            paymode = Utils.specialReal(paymode);
            paymode = Utils.pasteStr(paymode);
            priceterms = importh.getPriceTerms();
            if (priceterms == null) {
                priceterms = "";
            } else {
                priceterms = priceterms.trim();
            }
            priceterms = Utils.specialReal(priceterms);
            priceterms = Utils.pasteStr(priceterms);
            cursys = importh.getCurSys();
            if (cursys == null) {
                cursys = "";
            } else {
                cursys = cursys.trim();
            }
            cursys = Utils.specialReal(cursys);
            cursys = Utils.pasteStr(cursys);

            overrate = importh.getOverRate();

            if (overrate == null) {
                overrate = "";
            } else {
                overrate = overrate.trim();
            }

            BigDecimal bdoverrate = new BigDecimal(overrate.equals("") ? "0" : overrate);
            float foverrate = bdoverrate.floatValue();
            foverrate /= 100;
            overrate = String.valueOf(foverrate);
            bdoverrate = new BigDecimal(overrate.equals("") ? "0" : overrate);
            shipdate = importh.getShipDate();
            if (shipdate == null) {
                shipdate = "1900-01-01";
            } else {
                shipdate = shipdate.trim();
            }
            shipdate = shipdate.replace("'", "''");
            packterms = importh.getPackTerms();

            if (packterms == null) {
                packterms = "";
            } else {
                packterms = packterms.trim();
            }
            packterms = Utils.specialReal(packterms);
            packterms = Utils.pasteStr(packterms);
            checkterms = importh.getCheckTerms();
            if (checkterms == null) {
                checkterms = "";
            } else {
                checkterms = checkterms.trim();
            }
            checkterms = Utils.specialReal(checkterms);
            checkterms = Utils.pasteStr(checkterms);
            inseterms = importh.getInseTerms();
            if (inseterms == null) {
                inseterms = "";
            } else {
                inseterms = inseterms.trim();
            }
            inseterms = Utils.specialReal(inseterms);
            inseterms = Utils.pasteStr(inseterms);
            tranterms = importh.getTranTerms();
            if (tranterms == null) {
                tranterms = "";
            } else {
                tranterms = tranterms.trim();
            }
            tranterms = Utils.specialReal(tranterms);
            tranterms = Utils.pasteStr(tranterms);
            payterms = importh.getPayTerms();
            if (payterms == null) {
                payterms = "";
            } else {
                payterms = payterms.trim();
            }
            payterms = Utils.specialReal(payterms);
            payterms = Utils.pasteStr(payterms);
            claimterms = importh.getClaimTerms();
            if (claimterms == null) {
                claimterms = "";
            } else {
                claimterms = claimterms.trim();
            }
            claimterms = Utils.specialReal(claimterms);
            claimterms = Utils.pasteStr(claimterms);
            remark = importh.getRemark();
            if (remark == null) {
                remark = "";
            } else {
                remark = remark.trim();
            }
            remark = Utils.specialReal(remark);
            remark = Utils.pasteStr(remark);
            filename = importh.getFileName();
            if (filename == null) {
                filename = "";
            } else {
                filename = filename.trim();
            }
            filename = filename.replace("'", "''");
            amt = importh.getAmt();
            if (amt == null) {
                amt = "";
            } else {
                amt = amt.trim();
            }
            BigDecimal bdamt = new BigDecimal(amt.equals("") ? "0" : amt);
//备用字段2
            c_ex2 = importh.getEx2();
            if (c_ex2 == null) {
                c_ex2 = "";
            } else {
                c_ex2 = c_ex2.trim();
            }
            c_ex2 = Utils.specialReal(c_ex2);
            c_ex2 = Utils.pasteStr(c_ex2);
//备用字段3
            c_ex3 = importh.getEx3();
            if (c_ex3 == null) {
                c_ex3 = "";
            } else {
                c_ex3 = c_ex3.trim();
            }
            c_ex3 = c_ex3.replace("'", "''");

//备用字段4
            c_ex4 = importh.getEx4();
            if (c_ex4 == null) {
                c_ex4 = "";
            } else {
                c_ex4 = c_ex4.trim();
            }
            c_ex4 = c_ex4.replace("'", "''");
            c_compnum = importh.getInstrcompnum();
            if (c_compnum == null) {
                c_compnum = "";
            } else {
                c_compnum = c_compnum.trim();
            }
            c_compnum = Utils.specialReal(c_compnum);
            c_compnum = Utils.pasteStr(c_compnum);
            exrate = importh.getExrate();
            if (exrate == null) {
                exrate = "1.00";
            } else {
                exrate = exrate.trim();
            }
            exrate = exrate.replace("'", "''");
            rmbamt = importh.getRmbamt();
            if (rmbamt == null) {
                rmbamt = "0.00";

            } else {
                rmbamt = rmbamt.trim();
            }
            rmbamt = rmbamt.replace("'", "''");
            qualityterms = importh.getQualityterms();
            if (qualityterms == null) {
                qualityterms = "";
            }
            qualityterms = Utils.specialReal(qualityterms);
            qualityterms = Utils.pasteStr(qualityterms);
            consiterms = importh.getConsiterms();
            if (consiterms == null) {
                consiterms = "";
            }
            consiterms = Utils.specialReal(consiterms);
            consiterms = Utils.pasteStr(consiterms);
            exprterms = importh.getExprterms();
            if (exprterms == null) {
                exprterms = "";
            }
            exprterms = Utils.specialReal(exprterms);
            exprterms = Utils.pasteStr(exprterms);
            //5个自定义条款
            customterms1 = importh.getCustomterms1();
            if (customterms1 == null) {
                customterms1 = "";
            }
            customterms1 = Utils.specialReal(customterms1);
            customterms1 = Utils.pasteStr(customterms1);
            customterms2 = importh.getCustomterms2();
            if (customterms2 == null) {
                customterms2 = "";
            }
            customterms2 = Utils.specialReal(customterms2);
            customterms2 = Utils.pasteStr(customterms2);
            customterms3 = importh.getCustomterms3();
            if (customterms3 == null) {
                customterms3 = "";
            }
            customterms3 = Utils.specialReal(customterms3);
            customterms3 = Utils.pasteStr(customterms3);
            customterms4 = importh.getCustomterms4();
            if (customterms4 == null) {
                customterms4 = "";
            }
            customterms4 = Utils.specialReal(customterms4);
            customterms4 = Utils.pasteStr(customterms4);
            customterms5 = importh.getCustomterms5();
            if (customterms5 == null) {
                customterms5 = "";
            }
            customterms5 = Utils.specialReal(customterms5);
            customterms5 = Utils.pasteStr(customterms5);
            followman = importh.getFollowman();
            if (followman == null) {
                followman = "";
            }
            followman = followman.replace("'", "''");
            clsnum = importh.getClsnum();
            if (clsnum == null) {
                clsnum = "";
            }
            clsnum = clsnum.replace("'", "''");

            String goodssupply = importh.getGoodssupply();
            if (goodssupply == null) {
                goodssupply = "";
            }
            goodssupply = goodssupply.trim();
            goodssupply = goodssupply.replace("'", "''");

            delivery = importh.getDelivery();
            if (delivery == null) {
                delivery = "";
            }
            delivery = delivery.trim();
            delivery = delivery.replace("'", "''");

            tradecountry = importh.getTradecountry();
            if (tradecountry == null) {
                tradecountry = "";
            }
            tradecountry = tradecountry.trim();
            tradecountry = tradecountry.replace("'", "''");
            freight = importh.getFreight();
            if (freight == null) {
                freight = "";
            }
            freight = freight.trim();
            freight = freight.replace("'", "''");
            premium = importh.getPremium();
            if (premium == null) {
                premium = "";
            }
            premium = premium.trim();
            premium = premium.replace("'", "''");
            othercost = importh.getOthercost();
            if (othercost == null) {
                othercost = "";
            }
            othercost = othercost.trim();
            othercost = othercost.replace("'", "''");
            origin = importh.getOrigin();
            if (origin == null) {
                origin = "";
            }
            origin = origin.trim();
            origin = origin.replace("'", "''");

            firstshipdate = importh.getFirstshipdate();
            if (firstshipdate == null || "".equals(firstshipdate)) {
                firstshipdate = "1900-01-01";
            }
            firstshipdate = firstshipdate.trim();
            firstshipdate = firstshipdate.replace("'", "''");

            lastshipdate = importh.getLastshipdate();
            if (lastshipdate == null || "".equals(lastshipdate)) {
                lastshipdate = "1900-01-01";
            }
            lastshipdate = lastshipdate.trim();
            lastshipdate = lastshipdate.replace("'", "''");

            strSql =
                    "insert DBA.tbt_Importh (c_contractnum,c_splnum,c_splnam," +
                    "c_stfnum,c_subdate,c_subadd,c_shipport," +
                    "c_destport,c_shipdate,c_paymode,c_priceterms," +
                    "c_cursys,c_overrate,c_filename," +
                    "c_packterms,c_checkterms,c_inseterms,c_tranterms," +
                    "c_payterms,c_claimterms,c_amt," +
                    "c_status,c_remark,c_ex2,c_ex3,c_ex4,c_stfnam," +
                    "c_compnum,c_exrate,c_rmbamt,c_qualityterms," +
                    "c_consiterms,c_exprterms,c_customterms1,c_customterms2,c_customterms3," +
                    "c_customterms4,c_customterms5,c_followman,c_clsnum,c_delivery," +
                    "c_tradecountry,c_freight,c_premium,c_goodssupply,c_othercost," +
                    "c_origin,c_firstshipdate,c_lastshipdate " +
                    ") values('" + contractnum + "','" + splnum + "','" +
                    splnam + "','" + stfnum + "','" +
                    subdate + "','" + subadd + "','" +
                    shipport + "','" + destport + "','" +
                    shipdate + "','" + paymode + "','" +
                    priceterms + "','" + cursys + "','" +
                    bdoverrate + "','" + filename + "','" +
                    packterms + "','" + checkterms + "','" +
                    inseterms + "','" + tranterms + "','" +
                    payterms + "','" + claimterms + "','" +
                    bdamt + "',"
                    + "'" + "1" + "','" + remark + "','" + c_ex2 + "','" +
                    c_ex3 + "'," + "'" + c_ex4 + "','" + stfnam + "','" +
                    c_compnum + "','" + exrate + "','" +
                    rmbamt + "','" + qualityterms + "','" +
                    consiterms + "','" + exprterms + "','" + customterms1 + "','" +
                    customterms2 + "','" + customterms3 + "','" + customterms4 + "','" +
                    customterms5 + "','" + followman + "','" + clsnum + "','" +
                    delivery + "','" + tradecountry + "','" + freight + "','" + premium + "','" + goodssupply + "','" + othercost + "','" +
                    origin + "','" + firstshipdate + "','" + lastshipdate + "')";

            dbManipulation.execUpdate(strSql);
        } catch (Exception ex) {
            System.out.println("import-->addOneSaleContracth-->strSql=" + strSql);
            this.log.writeLog("ERROR", "", "", "import", "addOneSaleContracth",
                              ex.getMessage());
            throw new EJBException(ex.getMessage());
        } finally {
            try {
                dbManipulation.disConnect();
            } catch (Exception e) {
            }
        }
    }

}
