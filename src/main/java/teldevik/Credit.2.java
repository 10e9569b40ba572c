package teldevik;
import common.db.DBManipulation1;
import common.log.Logger;
import common.utils.Utils;
import enterepknl.UsrPrmSesEJBBean;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;
import java.util.regex.Matcher;

import javax.ejb.EJBException;

import salmng.ExceptionHandle;

import trade.baseinfo.TradeflowregBean;

public class Credit {

    static Logger log = new Logger(); //日志

    UsrPrmSesEJBBean usrPrmSesEJB = null;
    TradeflowregBean tradeflowregBean = null;

    private static String sqlText(String value) {
        return value == null ? null : Utils.pasteStr(value);
    }

    private void addOneCredith(CredithBean credith) throws EJBException {
        String strSql = "";
        String creditnum = ""; //信用证号
        String stfnum = ""; //申请人编号
        String stfnam = ""; //申请人名称
        String applydate = ""; //申请日期
        String credit = ""; //信用证金额
        String banknum = ""; //银行编号
        String bank = ""; //开证银行
        String cursys = ""; //结算方式
        String exrate = ""; //汇率
        String noticebank = ""; //通知银行
        String currency = ""; //币种
        String rmb = ""; //折人民币
        String filename = ""; //文档名
        String revocation = ""; //是否可撤销
        String transfer = ""; //是否可转让
        String confirmation = ""; //是否保兑
        String loop = ""; //是否循环
        String creditproperty = ""; //信用证性质
        String forward = ""; //跟单专员
        String from = ""; //申请状态
        String status = ""; //状态
        String remark = ""; //注释
        String priceterms = ""; //价格条款
        String givedate = ""; //开证日期
        String lastdate = ""; //到期日期
        String lcdate = ""; //有效期
        String overrate = ""; //溢装
        String grant = ""; //可否经通知
        String transship = ""; //是否分批装运
        String marginrate = ""; //保证金比例
        String margin = ""; //保证金
        String description = ""; //抬头
        String beneficiary = ""; //开证受益人
        DBManipulation1 dbManipulation = null;
        try {
            dbManipulation = new DBManipulation1("usr");
            //获取信用证头表信息
            creditnum = credith.getCreditnum();
            if (creditnum != null && !"null".equals(creditnum)) {
                creditnum = creditnum.trim();
            } else {
                creditnum = "";
            }
            creditnum = Utils.specialReal(creditnum);
            creditnum = Utils.pasteStr(creditnum);
            stfnum = credith.getStfnum();
            if (stfnum != null && !"null".equals(stfnum)) {
                stfnum = stfnum.trim();
            } else {
                stfnum = "";
            }
            stfnum = Utils.specialReal(stfnum);
            stfnum = Utils.pasteStr(stfnum);
            stfnam = credith.getStfnam();
            if (stfnam != null && !"null".equals(stfnam)) {
                stfnam = stfnam.trim();
            } else {
                stfnam = "";
            }
            stfnam = Utils.specialReal(stfnam);
            stfnam = Utils.pasteStr(stfnam);
            credit = credith.getCredit();
            if (credit != null && !"null".equals(credit)) {
                credit = credit.trim();
            } else {
                credit = "";
            }
            credit = Utils.specialReal(credit);
            credit = Utils.pasteStr(credit);
            applydate = credith.getApplydate();
            if (applydate == null) {
                applydate = "";
            } else {
                applydate = applydate.trim();
            }
            banknum = credith.getBanknum();
            if (banknum == null) {
                banknum = "";
            } else {
                banknum = banknum.trim();
            }
            banknum = Utils.specialReal(banknum);
            banknum = Utils.pasteStr(banknum);
            bank = credith.getBank();
            if (bank == null) {
                bank = "";
            } else {
                bank = bank.trim();
            }
            bank = Utils.specialReal(bank);
            bank = Utils.pasteStr(bank);
            noticebank = credith.getNoticebank();
            if (noticebank == null) {
                noticebank = "";
            } else {
                noticebank = noticebank.trim();
            }
            noticebank = Utils.specialReal(noticebank);
            noticebank = Utils.pasteStr(noticebank);
            currency = credith.getCurrency();
            if (currency == null) {
                currency = "";
            } else {
                currency = currency.trim();
            }
            currency = Utils.specialReal(currency);
            currency = Utils.pasteStr(currency);
            priceterms = credith.getPriceterms();
            if (priceterms == null) {
                priceterms = "";
            } else {
                priceterms = priceterms.trim();
            }
            priceterms = Utils.specialReal(priceterms);
            priceterms = Utils.pasteStr(priceterms);
            cursys = credith.getCursys();
            if (cursys == null) {
                cursys = "";
            } else {
                cursys = cursys.trim();
            }
            cursys = Utils.specialReal(cursys);
            cursys = Utils.pasteStr(cursys);
            overrate = credith.getOverrate();
            if (overrate == null) {
                overrate = "";
            } else {
                overrate = overrate.trim();
            }
            BigDecimal bdoverrate = new BigDecimal(
                    overrate.equals("") ? "0" : overrate);
            float foverrate = bdoverrate.floatValue();
            foverrate /= 100;
            overrate = String.valueOf(foverrate);
            bdoverrate = new BigDecimal(overrate.equals("") ? "0" : overrate);
            givedate = credith.getGivedate();
            if (givedate == null) {
                givedate = "1900-01-01";
            } else {
                givedate = givedate.trim();
            }
            rmb = credith.getRmb();
            if (rmb == null) {
                rmb = "";
            } else {
                rmb = rmb.trim();
            }
            rmb = Utils.specialReal(rmb);
            rmb = Utils.pasteStr(rmb);
            revocation = credith.getRevocation();
            if (revocation == null) {
                revocation = "";
            } else {
                revocation = revocation.trim();
            }
            revocation = Utils.specialReal(revocation);
            revocation = Utils.pasteStr(revocation);
            transfer = credith.getTransfer();
            if (transfer == null) {
                transfer = "";
            } else {
                transfer = transfer.trim();
            }
            transfer = Utils.specialReal(transfer);
            transfer = Utils.pasteStr(transfer);
            confirmation = credith.getConfirmation();
            if (confirmation == null) {
                confirmation = "";
            } else {
                confirmation = confirmation.trim();
            }
            confirmation = Utils.specialReal(confirmation);
            confirmation = Utils.pasteStr(confirmation);
            loop = credith.getLoop();
            if (loop == null) {
                loop = "";
            } else {
                loop = loop.trim();
            }
            loop = Utils.specialReal(loop);
            loop = Utils.pasteStr(loop);
            creditproperty = credith.getCreditproperty();
            if (creditproperty == null) {
                creditproperty = "";
            } else {
                creditproperty = creditproperty.trim();
            }
            creditproperty = Utils.specialReal(creditproperty);
            creditproperty = Utils.pasteStr(creditproperty);
            remark = credith.getRemark();
            if (remark == null) {
                remark = "";
            } else {
                remark = remark.trim();
            }
            remark = Utils.specialReal(remark);
            remark = Utils.pasteStr(remark);
            filename = credith.getFilename();
            if (filename == null) {
                filename = "";
            } else {
                filename = filename.trim();
            }
            forward = credith.getForward();
            if (forward == null) {
                forward = "";
            } else {
                forward = forward.trim();
            }
            forward = Utils.specialReal(forward);
            forward = Utils.pasteStr(forward);
            from = credith.getFrom();
            if (from == null) {
                from = "";
            } else {
                from = from.trim();
            }
            from = Utils.specialReal(from);
            from = Utils.pasteStr(from);
            lastdate = credith.getLastdate();
            if (lastdate == null) {
                lastdate = "1900-01-01";
            } else {
                lastdate = lastdate.trim();
            }
            lcdate = credith.getLcdate();
            if (lcdate == null) {
                lcdate = "1900-01-01";
            } else {
                lcdate = lcdate.trim();
            }
            grant = credith.getGrant();
            if (grant == null) {
                grant = "";
            } else {
                grant = grant.trim();
            }
            grant = Utils.specialReal(grant);
            grant = Utils.pasteStr(grant);
            exrate = credith.getExrate();
            if (exrate == null) {
                exrate = "1.00";
            } else {
                exrate = exrate.trim();
            }
            margin = credith.getMargin();
            if (margin == null) {
                margin = "1.00";
            } else {
                margin = margin.trim();
            }
            transship = credith.getTransship();
            if (transship == null) {
                transship = "";
            }
            transship = Utils.specialReal(transship);
            transship = Utils.pasteStr(transship);
            marginrate = credith.getMarginrate();
            if (marginrate == null) {
                marginrate = "0";
            }
            description = credith.getDescription();
            if (description == null) {
                description = "";
            }
            description = Utils.specialReal(description);
            description = Utils.pasteStr(description);
            beneficiary = credith.getBeneficiary();
            if (beneficiary == null) {
                beneficiary = "";
            }
            beneficiary = Utils.specialReal(beneficiary);
            beneficiary = Utils.pasteStr(beneficiary);
            String followman = credith.getFollowman();
            if (followman == null) {
                followman = "";
            }
            followman = Utils.specialReal(followman);
            followman = Utils.pasteStr(followman);
            //begin insert
            strSql = "insert DBA.tbt_credith ("
                    + "c_creditnum,c_stfnum,c_applydate,c_credit,c_banknum,"
                    + "c_bank,c_noticebank,c_currency,c_priceterms,c_cursys,"
                    + "c_overrate,c_filename,c_rmb,c_revocation,c_transfer,"
                    + "c_confirmation,c_loop,c_creditproperty,c_forward,c_status,"
                    + "c_remark,c_from,c_givedate,c_lastdate,"
                    + "c_stfnam,c_lcdate,c_exrate,c_grant,c_transship,c_marginrate,"
                    + "c_margin,c_description,c_followman,c_beneficiary ) values("
                    + "'" + creditnum + "','" + stfnum + "','" + applydate + "',"
                    + "'" + credit + "','" + banknum + "','" + bank + "',"
                    + "'" + noticebank + "',"
                    + "'" + currency + "','" + priceterms + "',"
                    + "'" + cursys + "','" + bdoverrate + "','" + filename + "',"
                    + "'" + rmb + "',"
                    + "'" + revocation + "','" + transfer + "',"
                    + "'" + confirmation + "','" + loop + "','" + creditproperty + "',"
                    + "'" + forward + "',"
                    + "'1','" + remark + "','" + from + "',"
                    + "'" + givedate + "'," + "'" + lastdate + "','" + stfnam + "',"
                    + "'" + lcdate + "','"
                    + exrate + "','" + grant + "','" + transship + "',"
                    + "'" + marginrate + "','" + margin + "',"
                    + "'" + description + "','" + followman + "','" + beneficiary + "')";
            dbManipulation.execUpdate(strSql);
            //end insert
        } //end try
        catch (Exception ex) {
            System.out.println("import-->addOneSaleContracth-->strSql=" + strSql);
            log.writeLog("ERROR", "", "", "import", "addOneSaleContracth", ex.getMessage());
            throw new EJBException(ex.getMessage());
        } //end catch
        finally {
            try {
                dbManipulation.disConnect();
            } //end try
            catch (Exception e) {
            }
            ;
        } //end finally
    }

    /**增加信用证表体
     * 增加信用证表体函数.
     * @param creditnum String 信用证号
     * @param vector Vector 序列号、合同、供货商、发证状态、发证金额、发证日期等数组
     */
    public void addCreditDNew(String tenantID, String modNum, String creditnum,
            Vector vector) throws EJBException {
        DBManipulation1 dbManipulation = null;
        String goonum = ""; //货号
        String ysqty = ""; //已收数量
        String strSql = ""; //Sql
        ArrayList al_Tmp = new ArrayList();
        ArrayList al_warehouseTmp = new ArrayList();
        /*以下定义字段*/
        String c_contractnum = ""; //合同编号
        String c_splnum = ""; //供货商编号
        String c_splnam = ""; //供货商
        String c_isstype = ""; //发证状态
        String c_issamt = ""; //发证金额
        String c_issdate = ""; //发证日期
        try {
            dbManipulation = new DBManipulation1("usr", tenantID);
            if (tenantID == null) {
                tenantID = "";
            }
            if (c_contractnum == null) {
                c_contractnum = "";
            }
            c_contractnum = c_contractnum.trim();
            for (int i = 0; i < vector.size(); i++) {
                //获取信用证表体信息
                String inseqno = "";
                al_Tmp = (ArrayList) vector.get(i);
                inseqno = (String) al_Tmp.get(0); //序列号
                c_contractnum = (String) al_Tmp.get(2); //合同
                if (c_contractnum == null) {
                    c_contractnum = "";
                }
                c_splnam = (String) al_Tmp.get(3); //供货商
                if (c_splnam == null) {
                    c_splnam = "";
                }
                c_isstype = (String) al_Tmp.get(4); //发证状态
                if (c_isstype == null) {
                    c_isstype = "";
                }
                c_issamt = (String) al_Tmp.get(5); //发证金额
                if (c_issamt == null) {
                    c_issamt = "";
                }
                c_issdate = (String) al_Tmp.get(6); //发证日期
                if (c_issdate == null || "".equals(c_issdate)) {
                    c_issdate = "1900-01-01";
                }
                strSql = "insert into tbt_creditd (c_creditnum,c_contractnum,c_splnam,c_isstype,c_issamt,c_issdate,c_seqno) values"
                        + "('" + sqlText(creditnum) + "','" + sqlText(c_contractnum) + "',"
                        + "'" + sqlText(c_splnam) + "','" + sqlText(c_isstype) + "','" + sqlText(c_issamt) + "','" + sqlText(c_issdate) + "','" + sqlText(inseqno) + "')";
                dbManipulation.execUpdate(strSql);
            }
        } catch (Exception ex) {
            System.out.println("Import-->addContractDNew-->strSql=" + strSql);
            String error = codset.ExceptionHandle.exceptionHandle(3, ex.getMessage());
            log.writeLog("ERROR", "", "", "Import", "addContractDNew", ex.getMessage());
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

    /**审批合同
     * 审批进口合同函数.
     * 根据参数(进口合同号码、流程序号、流程编号)进入审批流程
     * 对合同进行相应的操作，并对合同的状态进行修改(从待审状态改为成功或者失败)
     * @param inStrContractNum String 合同编号
     * @param strwhere String 条件
     * @param btacheseqno String 流程序号
     * @param flownum String 流程编号
     */
    public void doAudit(String inStrContractNum, String strwhere,
            String btacheseqno, String flownum) throws EJBException {

        DBManipulation1 dbManipulation = null;
        ArrayList al_Tmp = new ArrayList();
        ArrayList al_Tmp2 = new ArrayList();
        Vector vector = null;
        String stfnum = "";
        String appterm = "";
        String strSql = "";
        int i;
        String strreturn = "";
        try {
            dbManipulation = new DBManipulation1("usr");
            if (inStrContractNum == null) {
                inStrContractNum = "";
            } else {
                inStrContractNum = inStrContractNum.trim();
            }
            if (strwhere == null) {
                strwhere = "";
            } else {
                strwhere = strwhere.trim();
            }
            if (btacheseqno == null) {
                btacheseqno = "";
            } else {
                btacheseqno = btacheseqno.trim();
            }
            if ("".equals(btacheseqno)) {
                btacheseqno = "1";
            }
            String contractNumSql = sqlText(inStrContractNum);
            strSql = "select c_stfnum from DBA.tbt_importh where c_contractnum='"
                    + contractNumSql + "'";
            al_Tmp = dbManipulation.execSQL(strSql, 1);// 获取制单人
            Iterator it = al_Tmp.iterator();
            if (it.hasNext()) {
                al_Tmp2 = (ArrayList) it.next();
                if (al_Tmp2.get(0) == null) {
                    stfnum = "";
                } else {
                    stfnum = al_Tmp2.get(0).toString().trim();
                }
            }
            List usrLst = new ArrayList(usrPrmSesEJB.getUsrLstActive(""));
            if (!"".equals(stfnum)) {
                for (i = 0; i < usrLst.size(); i += 4) {
                    if (((String) usrLst.get(i)).equals(stfnum)) {
                        stfnum = ((String) usrLst.get(i + 2)).trim();
                        break;
                    }
                }
            }
            i = Integer.valueOf(btacheseqno).intValue();
            while (i >= 0) {
                vector = tradeflowregBean.getTradeappterm("importflow", String.valueOf(i), flownum);
                if (vector == null) {
                    strSql = "update DBA.tbt_importh set c_status='2' where c_contractnum='"
                            + contractNumSql + "'";
                    dbManipulation.execUpdate(strSql);
                    return;
                }
                if (vector.size() == 1) {
                    appterm = vector.get(0).toString().trim();
                    appterm = appterm.replaceAll("v_contractnum",
                            Matcher.quoteReplacement(contractNumSql));
                    if ("".equals(appterm)) {
                        //直接提交审批流程，并改变合同状态为成功
                        strreturn = tradeflowregBean.doAddtradeflowmove(
                                "importflow", inStrContractNum, String.valueOf(i), stfnum, flownum);
                        if ("Y".equals(strreturn)) {
                            strSql = "update DBA.tbt_importh set c_status='3' where c_contractnum='"
                                    + contractNumSql + "'";
                            dbManipulation.execUpdate(strSql);
                            return;
                        } else if ("N".equals(strreturn)) {
                            strSql = "update DBA.tbt_importh set c_status='2' where c_contractnum='"
                                    + contractNumSql + "'";
                            dbManipulation.execUpdate(strSql);
                            return;
                        } else {
                            System.out.println("进口合同提交审批操作出现异常现象！");
                            return;
                        }
                    } else {
                        //执行该条件
                        al_Tmp = dbManipulation.execSQL(appterm, 1);
                        it = al_Tmp.iterator();
                        if (it.hasNext()) {
                            strreturn = tradeflowregBean.doAddtradeflowmove(
                                    "importflow", inStrContractNum, String.valueOf(i), stfnum, flownum);
                            if ("Y".equals(strreturn)) {
                                strSql = "update DBA.tbt_importh set c_status='3' where c_contractnum='"
                                        + contractNumSql + "'";
                                dbManipulation.execUpdate(strSql);
                                return;
                            } else if ("N".equals(strreturn)) {
                                strSql = "update DBA.tbt_importh set c_status='2' where c_contractnum='"
                                        + contractNumSql + "'";
                                dbManipulation.execUpdate(strSql);
                                return;
                            } else {
                                System.out.println("进口合同提交审批操作出现异常现象！");
                                return;
                            }
                        } else {
                            strSql = "update DBA.tbt_importh set c_status='2' where c_contractnum='"
                                    + contractNumSql + "'";
                            dbManipulation.execUpdate(strSql);
                            return;
                        }
                    }
                } else if (vector.size() == 2) {
                    appterm = vector.get(0).toString().trim().trim();
                    appterm = appterm.replaceAll("v_contractnum",
                            Matcher.quoteReplacement(contractNumSql));
                    if ("".equals(appterm)) {
                        //直接提交审批流程，并改变合同状态为成功
                        strreturn = tradeflowregBean.doAddtradeflowmove(
                                "importflow", inStrContractNum, String.valueOf(i), stfnum, flownum);
                        if ("Y".equals(strreturn)) {
                            strSql = "update DBA.tbt_importh set c_status='3' where c_contractnum='"
                                    + contractNumSql + "'";
                            dbManipulation.execUpdate(strSql);
                            return;
                        } else if ("N".equals(strreturn)) {
                            i++;
                            continue;
                        } else {
                            System.out.println("进口合同提交审批操作出现异常现象！");
                            return;
                        }
                    } else if ("null".equals(appterm)) {
                        i++;
                        continue;
                    } else {
                        al_Tmp = dbManipulation.execSQL(appterm, 1);
                        it = al_Tmp.iterator();
                        if (it.hasNext()) {
                            strreturn = tradeflowregBean.doAddtradeflowmove(
                                    "importflow", inStrContractNum, String.valueOf(i), stfnum, flownum);
                            if ("Y".equals(strreturn)) {
                                strSql = "update DBA.tbt_importh set c_status='3' where c_contractnum='"
                                        + contractNumSql + "'";
                                dbManipulation.execUpdate(strSql);
                                return;
                            } else if ("N".equals(strreturn)) {
                                i++;
                                continue;
                            } else {
                                System.out.println("进口合同提交审批操作出现异常现象！");
                                return;
                            }
                        } else {
                            i++;
                            continue;
                        }
                    }
                } else {
                    System.out.println("进口合同提交审批操作出现异常现象！");
                    return;
                }
            }
        } catch (Exception ex) {
            System.out.println("strSql=" + strSql);
            System.out.println("出现异常：import doAudit():" + ex.getMessage());
            throw new EJBException(ex.getMessage());
        } finally {
            try {
                dbManipulation.disConnect();
            } catch (Exception e) {
            }
        }
    }

  /**
   * 添加流程监控表体部分
   * @param contractnum String 合同编号
   * @param nowdate String 当前日期
   * @param usr_id String 用户编号
   * @param kind String 合同类型
   * @param appdec String 流程序号
   */
  public void addbill (String contractnum, String nowdate, String usr_id,
                       String kind, String appdec) {
    DBManipulation1 dbManipulation = null;
    String strSql = "";
    try {
      dbManipulation = new DBManipulation1("usr");
      strSql = "insert into tbt_billcourselist(c_billtype,c_coursetype,c_billno," +
          "c_operator,c_content,c_date,c_remark) values('Import','S','" +
          sqlText(contractnum) + "','"
          + sqlText(usr_id) + "',"
          + "'" + sqlText(kind) + "','" + sqlText(nowdate) + "','" + sqlText(appdec) + "')";
      dbManipulation.execUpdate(strSql);
    }
    catch (Exception ex) {
      String error = codset.ExceptionHandle.exceptionHandle(3, ex.getMessage());
      throw new EJBException(error);
    }
    finally {
      try {
        dbManipulation.disConnect();
      }
      catch (Exception e) {
      }
    }
  }
}
