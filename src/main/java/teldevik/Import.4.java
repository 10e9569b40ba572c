package teldevik;

import codset.CodSetSesBean;

import codsetf.CodSetSesFBean;
import common.log.Logger;
import common.utils.Thumbnail;
import common.utils.Utils;

import document.DocumentSesBean;
import enterbean.EntSys;

import enterepknl.CdsSesEJBBean;
import enterepknl.ModSesBean;
import enterepknl.OptSesEJBBean;
import enterepknl.UsrPrmSesEJBBean;

import enterepusr.EntUsrSesBean;

import foreignbean.Cursys;
import foreignbean.Hscod;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Vector;

import javax.ejb.EJBException;

import trade.baseinfo.CompInfoBean;
import trade.baseinfo.TradeflowregBean;

public class Import {
    static Logger log = new Logger();
    ModSesBean modSes = null;
    OptSesEJBBean optSesEJB = null;
    UsrPrmSesEJBBean usrPrmSesEJB = null;
    TradeflowregBean tradeflowregBean = null;
    DocumentSesBean documentSes = null;
    CdsSesEJBBean cdsSesEJB = null;
    EntUsrSesBean entUsrSes = null;
    CodSetSesBean codSetSes = null;
    CodSetSesFBean codSetSesF = null;

// 填充编辑进口合同页面数据
    public StringBuffer  getOneContract(String dbURL, String modNum, String contractnum, String usr_id, String usrName) {

        StringBuffer strXML = new StringBuffer("");
        String examineFlag = "N";
        String purflag = "N";
        String readflag = "N";
        String stockdatasource = "S";
        String syspath = "";
        String showclsnum = "N";

        HashMap hm = null;

        String root = "";
        String debug = "";

        try {
            modNum = Utils.nullToDefault(modNum, "Import_edit");
            dbURL = Utils.getTenantID(dbURL);
            usr_id = Utils.nullToDefault(usr_id, "");
            usrName = Utils.nullToDefault(usrName, "");

            //  salecontracth contractnum
            Vector vector = getOneSalecontracth(contractnum);

            String clsnum = vector.get(39).toString().trim();
            HashMap hmPrint = null;
            ArrayList alPrint = null;
            String datasource = "Import";
            int incount = 0;
            String documentnum = "";
            String documentname = "";
            String createman = "";
            String createdate = "";
            String isEdFlag = "N";
            stockdatasource = optSesEJB.getOptVal(dbURL, "STOCKDATASOURCE");
            stockdatasource = Utils.nullToDefault(stockdatasource, "S");

            showclsnum = optSesEJB.getOptVal(dbURL, "CATEGORYGROUPFLAG");
            showclsnum = Utils.nullToDefault(showclsnum, "N");

            if (showclsnum.equals("Y")) {
                root = clsnum.trim();
            }

            List clsnum_list = modSes.getclsList(dbURL);

            //------------------------------
            //  进口合同参照流程限制
            String flowlenth = "";
            List list_flow = tradeflowregBean.getFlowListbystfnum(usr_id, "importflow");
            if (list_flow != null && list_flow.size() > 0) {
                if (list_flow.size() == 1) {
                    flowlenth = "1";
                } else {
                    flowlenth = "N";
                }
            } else {
                flowlenth = "0";
            }
            
            

            //Document
            syspath = optSesEJB.getOptVal(dbURL, "DOCINFFILSYSDFTPTH");
            hmPrint = documentSes.getDocumentTempletList(datasource);

            if (hmPrint != null) {
                alPrint = (ArrayList) hmPrint.get("Record");

            }
            if (alPrint != null) {
                incount = alPrint.size();
            }
            if (incount == 1) {//只有一个打印模板时取其信息
                datasource = ((ArrayList) alPrint.get(0)).get(5).toString().trim();
                documentnum = ((ArrayList) alPrint.get(0)).get(0).toString().trim();
                documentname = ((ArrayList) alPrint.get(0)).get(1).toString().trim();

                //查询出对应管理号对应的已经编辑过的内容
                HashMap hms = null;
                ArrayList als = null;
                hms = documentSes.getDocumentsList(contractnum, "Import");
                if (hms != null) {
                    als = (ArrayList) hms.get("Record");
                }

                //如果合同对应的管理号在文档表存在，则取出对应数据，否再取特定管理号信息
                if ((als != null) && (als.size() > 0) && (documentnum.equals(((ArrayList) als.get(0)).get(1) == null ? "" : ((ArrayList) als.get(0)).get(1).toString().trim()))) {
                    documentname = (((ArrayList) als.get(0)).get(2) == null) ? "" : ((ArrayList) als.get(0)).get(2).toString().trim();
                    if (((ArrayList) als.get(0)).get(3) == null) {
                        createdate = "";
                    } else {
                        createdate = ((ArrayList) als.get(0)).get(3).toString().trim();
                        createdate = createdate.substring(0, 10);
                    }
                    createman = (((ArrayList) als.get(0)).get(4) == null) ? "" : ((ArrayList) als.get(0)).get(4).toString().trim();

                    isEdFlag = "Y";
                }
            }

            //*****************************************************************
            //关于Import按钮权限的控制
            String addflag = usrPrmSesEJB.getOneModprm(usr_id, "Import", "c_add");
            addflag = Utils.nullToSpace(addflag);
            String updflag = usrPrmSesEJB.getOneModprm(usr_id, "Import", "c_upd");
            updflag = Utils.nullToSpace(updflag);
            
            String isUpddpt = usrPrmSesEJB.getOneModprm(usr_id, "Import", "c_upddpt");
            isUpddpt = Utils.nullToSpace(isUpddpt);

            String amtflag = usrPrmSesEJB.getOneModprm(usr_id, "Import", "c_amt");
            amtflag = Utils.nullToSpace(amtflag);

            Vector vusr_GDY = usrPrmSesEJB.getUsrLstByWhere(dbURL, "  and c_gdyflg = 'Y' ");

            //判断是否有部门领导权限
            String dptadminfalg = "";
            String dptFlag = "";
            String isUpdptNum = "N";
            Vector vectorDptcod = new Vector();
            HashMap hmDptcod = new HashMap();
            ArrayList alDptcod = new ArrayList();
            if (isUpddpt.equals("T")) {
                String stfnumS = "''";
                dptadminfalg = optSesEJB.getOptVal(dbURL, "PURADMINMODE");
                dptadminfalg = Utils.nullToDefault(dptadminfalg, "");
                String dptcod = "";
                vectorDptcod = null;
                if (("M").equals(dptadminfalg)) {
                    hmDptcod = entUsrSes.getDptmanager(dbURL, usrName);
                    alDptcod = (ArrayList) hmDptcod.get("Record");
                    vectorDptcod = (Vector) entUsrSes.getDptNumAndNamViaStfNum("", usr_id);
                    if (vectorDptcod != null && vectorDptcod.size() > 0) {
                        dptcod = (String) vectorDptcod.get(0);
                    }
                    dptcod = Utils.nullToDefault(dptcod, "");
                }

//               员工所在部门领导拥有修改权限控制开始
                List usrLst = new ArrayList(usrPrmSesEJB.getUsrLstActive(dbURL));
                if (("M").equals(dptadminfalg) && !dptcod.equals("")) {
                    if (!entUsrSes.getStfcode(dptcod, usrLst).trim().equals("")) {
                        stfnumS += "," + entUsrSes.getStfcode(dptcod, usrLst);
                    }
                }
                int nI = stfnumS.indexOf(usr_id);
                if (nI == -1) {
                    isUpdptNum = "N";
                } else {
                    isUpdptNum = "Y";
                }
//            修改权限的控制结束


            }


            if (readflag.equals("H")) {
                readflag = "Y";
            } else {
                readflag = "N";
            }
            Vector vec_audit = tradeflowregBean.getTradeappterm("importflow", "0");
            if (vec_audit != null) {
                examineFlag = "Y";
            }
            Vector v = (Vector) usrPrmSesEJB.getSubPrmGrpOrUsrDtl(dbURL, "watalltrk", new Character('U'));
            //判断用户是否属于watalltrk权限组
            for (int h = 0; h < v.size(); h++) {
                if (v.get(h).toString().trim().equals(usr_id)) {
                    purflag = "Y";
                    break;
                }
            }

            CompInfoBean company = new CompInfoBean();
            ArrayList al1 = null;
            al1 = company.getAllCompNum();
            //未审核通过的合同是否限制打印
            String printflag = optSesEJB.getOptVal(dbURL, "NOAUDITPASSCONTRACTRESTRICTPRINT");
            printflag = Utils.nullToDefault(printflag, "N");
            if (!printflag.equals("Y")) {
                printflag = "N";
            }
            //上游单据数据能被修改的控制
            String isupdateapprove = optSesEJB.getOptVal("", "ISUPDATEAPPROVE");
            isupdateapprove = Utils.nullToDefault(isupdateapprove, "N");
            List usrLst = new ArrayList(usrPrmSesEJB.getUsrLstActive(dbURL));

            //取mdka 装运口岸
            String code = "0060";
            Vector mdka = new Vector<String>(cdsSesEJB.cdsDtlGetLst(dbURL, code));

            //取gysdm 供货商代码
            code = "0063";
            new Vector<String>(cdsSesEJB.cdsDtlGetLst(dbURL, code));
            //取jgtk 价格条款
            code = "0064";
            Vector jgtk = new Vector<String>(cdsSesEJB.cdsDtlGetLst(dbURL, code));
            //取zyka 目的地口岸
            code = "0066";
            Vector zyka = new Vector<String>(cdsSesEJB.cdsDtlGetLst(dbURL, code));
            //取ysfs 运输方式
            code = "0070";
            Vector ysfs = new Vector<String>(cdsSesEJB.cdsDtlGetLst(dbURL, code));
            code = "0067";
            Vector mygb = new Vector<String>(cdsSesEJB.cdsDtlGetLst(dbURL, code));

            //*******************************************************发票权限控制*************************************************************

            Vector vectorRight = null;
            vectorRight = new Vector(usrPrmSesEJB.getHavRgtMod(dbURL, usr_id));
            String strModid = "";
            if (vectorRight != null) {
                for (int i = 0; i < vectorRight.size(); i++) {
                    if (i == 0) {
                        strModid = ((String) vectorRight.get(i)).trim();
                    } else {
                        strModid = strModid + ";" + ((String) vectorRight.get(i)).trim();
                    }
                }
            }
            String dspflag = "N";
            if (strModid.indexOf(";") >= 0) {
                if ((strModid.indexOf("Invoice;") == 0) || (strModid.indexOf(";Invoice;") > 0) || (strModid.indexOf(";Invoice") > 0)) {
                    dspflag = "Y";
                } else {
                    dspflag = "N";
                }
            } else {
                if (strModid.indexOf("Invoice") >= 0) {
                    dspflag = "Y";
                } else {
                    dspflag = "N";
                }
            }

            HashMap hmAllmodprm = null;
            HashMap hmModprm = null;
            String isMAdd = "";
            String isIAdd = "";
            String isSAdd = "";

            hmAllmodprm = usrPrmSesEJB.getAllModprm(usr_id);
            if (hmAllmodprm != null) {
                hmModprm = (HashMap) hmAllmodprm.get("Invoice");
            }

            if (hmModprm != null) {
                isMAdd = (String) hmModprm.get("c_add");
                if (isMAdd == null) {
                    isMAdd = "F";
                }
            }

//***************************************系统管理员的判断**********************************************************************************
            String sysflag = "N";
            v = (Vector) usrPrmSesEJB.getSubPrmGrpOrUsrDtl(dbURL, "systemadmin", new Character('U'));

            for (int h = 0; h < v.size(); h++) {
                if (v.get(h).toString().trim().equals(usr_id)) {
                    sysflag = "Y";
                    break;
                }
            }
//            取BILLREWORKSET开关值，非C时按R处理
            String billreworkset = optSesEJB.getOptVal(dbURL, "BILLREWORKSET");
            billreworkset = Utils.nullToDefault(billreworkset, "");
            if (!billreworkset.equals("C")) {
                billreworkset = "R";
            }

//            填充发票单号信息
            String strexistC = "";
            strexistC = getexistCredit(contractnum);


//          获得合同更新字段列表
            HashMap UpdMap = null;
            ArrayList aUpdlist = null;
            UpdMap = modSes.excQryEx("importH");
            if (UpdMap != null) {
                aUpdlist = (ArrayList) UpdMap.get("result");
            }

            strXML.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
            strXML.append("<root>");
            strXML.append("<metadata category=\"page\">");
            strXML.append("<item name=\"title\">编辑进口合同</item>");
            strXML.append("</metadata>");
            strXML.append("<setting>");
            strXML.append("<item name=\"examineFlag\">" + examineFlag + "</item>");
            strXML.append("<item name=\"purflag\">" + purflag + "</item>");
            strXML.append("<item name=\"readflag\">" + readflag + "</item>");

            strXML.append("<item name=\"status\">" + Utils.specialCharForXml(vector.get(21) == null ? "1" : vector.get(21).toString().trim()) + "</item>");
            strXML.append("<item name=\"printflag\">" + printflag + "</item>");
            strXML.append("<item name=\"addflag\">" + addflag + "</item>");
            strXML.append("<item name=\"updflag\">" + updflag + "</item>");
            strXML.append("<item name=\"dptadminfalg\">" + dptadminfalg + "</item>");
            strXML.append("<item name=\"isUpdptNum\">" + isUpdptNum + "</item>");
            strXML.append("<item name=\"dptFlag\">" + dptFlag + "</item>");

            strXML.append("<item name=\"datasource\">" + datasource + "</item>");
            strXML.append("<item name=\"documentnum\">" + String.valueOf(documentnum) + "</item>");
            strXML.append("<item name=\"incount\">" + String.valueOf(incount) + "</item>");
            strXML.append("<item name=\"documentname\">" + Utils.specialCharForXml(documentname) + "</item>");

            strXML.append("<item name=\"dspflag\">" + dspflag + "</item>");
            strXML.append("<item name=\"isMAdd\">" + isMAdd + "</item>");
            strXML.append("<item name=\"isIAdd\">" + isIAdd + "</item>");
            strXML.append("<item name=\"isSAdd\">" + isSAdd + "</item>");

            strXML.append("<item name=\"sysflag\">" + sysflag + "</item>");
            strXML.append("<item name=\"billreworkset\">" + billreworkset + "</item>");

            strXML.append("<item name=\"strexistC\">" + strexistC + "</item>");
            
            strXML.append("<item name=\"stfnum\">" + Utils.specialCharForXml(vector.get(3) == null ? "" : vector.get(3).toString().trim() )+ "</item>");

            strXML.append("<item name=\"stockdatasource\">" + Utils.specialCharForXml(stockdatasource) + "</item>");
            strXML.append("<item name=\"showclsnum\">" + Utils.specialCharForXml(showclsnum) + "</item>");
            strXML.append("<item name=\"isupdateapprove\">" + Utils.specialCharForXml(isupdateapprove) + "</item>");
            
            strXML.append("<item name=\"flowlenth\">" + Utils.specialCharForXml(flowlenth)+ "</item>");

            strXML.append("</setting>");


            //base-form 栏位属性定义开始  
            strXML.append("<metadata category=\"form\" name=\"base-form\">");
            strXML.append("<item name=\"contractnum\" required = \"true\" >" + contractnum + "</item>"); // salecontracth contractnum

            strXML.append("<item name=\"splnum\">" + Utils.specialCharForXml(vector.get(1) == null ? "" : vector.get(1).toString().trim()) + "</item>");
          
            strXML.append("<item name=\"splnam\" required = \"true\" >" + Utils.specialCharForXml(vector.get(2) == null ? "" : vector.get(2).toString().trim()) + "</item>");

            strXML.append("<item name=\"subdate\">" + Utils.specialCharForXml(vector.get(4) == null ? "" : vector.get(4).toString().trim()) + "</item>");

            String compnum = vector.get(27) == null ? "" : vector.get(27).toString().trim();
            String compnam = "";
            if (al1 != null) {
                for (int i = 0; i < al1.size(); i++) {
                    if (compnum.equals(((ArrayList) al1.get(i)).get(0))) {
                        compnam = ((ArrayList) al1.get(i)).get(1).toString();
                    }
                }
   
                if (al1.size() >= 2) {
                    boolean isCon = false;
                    for (int i = 0; i < al1.size(); i++) {

                        if (compnum.equals(((ArrayList) al1.get(i)).get(0))) {
                            strXML.append("<item name=\"compnum\" required = \"true\" selected=\"selected\" value=\"" + Utils.replaceCharForXml(compnum) + "\">" + Utils.specialCharForXml(compnam) + "</item>");
                            isCon = true;

                        } else {
                            strXML.append("<item name=\"compnum\" required = \"true\" value=\"" + Utils.replaceCharForXml(((ArrayList) al1.get(i)).get(0).toString()) + "\">" + Utils.specialCharForXml(((ArrayList) al1.get(i)).get(1).toString()) + "</item>");

                        }
                        if (i == al1.size() - 1 && !isCon) {
                            strXML.append("<item name=\"compnum\" required = \"true\" selected=\"selected\" value=\"" + Utils.replaceCharForXml(compnum) + "\">" + Utils.specialCharForXml(compnam) + "</item>");
                        }
                    }

                } else if (al1.size() == 1) {
                    if (compnum.equals(((ArrayList) al1.get(0)).get(0))) {
                        strXML.append("<item name=\"compnum\" selected=\"selected\" required = \"true\" value=\"" + Utils.replaceCharForXml(compnum) + "\">" + Utils.specialCharForXml(compnam) + "</item>");
                    } else{
                        strXML.append("<item name=\"compnum\" selected=\"selected\" required = \"true\" value=\"" + Utils.replaceCharForXml(compnum) + "\">" + Utils.specialCharForXml(compnam) + "</item>");
                        strXML.append("<item name=\"compnum\" required = \"true\" value=\"" + Utils.replaceCharForXml(((ArrayList) al1.get(0)).get(0).toString()) + "\">" + Utils.specialCharForXml(((ArrayList) al1.get(0)).get(1).toString()) + "</item>");
                    }
                }else{
                    strXML.append("<item name=\"compnum\"  value=\"" + Utils.replaceCharForXml(compnum) + "\">" + Utils.specialCharForXml(compnam) + "</item>");
                }

            }

            // 币制
            Cursys cursysC = new Cursys();
            ArrayList alcursys = null;
            HashMap hmC = null;
            hmC = cursysC.getCursysList();
            if (hmC != null) {
                alcursys = (ArrayList) hmC.get("partRecord");
            }
            String vCurSys = "";
            if ((alcursys != null) && (alcursys.size() > 0)) {
                for (int k = 0; k < alcursys.size(); k++) {
                    if (((ArrayList) alcursys.get(k)).get(0) == null) {
                        vCurSys = "";
                    } else {
                        vCurSys = ((ArrayList) alcursys.get(k)).get(0).toString().trim();
                    }                
                    if ((vector.get(12) == null ? "" : vector.get(12).toString().trim()).equals(vCurSys)) {                       
                        strXML.append("<item name=\"cursys\" selected=\"selected\" value=\"" + Utils.replaceCharForXml(vCurSys) + "\" >"
                                + Utils.specialCharForXml(vCurSys) + "</item>");
                       
                        strXML.append("<item name=\"CurSys_ExRate\" force=\"true\" selected=\"selected\" value=\"" + Utils.replaceCharForXml(((ArrayList) alcursys.get(k)).get(4).toString().trim()) + "\"></item>");
                    } else {
                        strXML.append("<item name=\"cursys\" value=\"" + Utils.replaceCharForXml(vCurSys) + "\" >"
                                + Utils.specialCharForXml(vCurSys) + "</item>");
                        strXML.append("<item name=\"CurSys_ExRate\" force=\"true\" value=\"" + Utils.replaceCharForXml(((ArrayList) alcursys.get(k)).get(4).toString().trim()) + "\"></item>");
                    }
                }            
            } else {
                strXML.append("<item name=\"cursys\" ></item>");
            }

            strXML.append("<item name=\"subadd\" >" + Utils.specialCharForXml(vector.get(5) == null ? "" : vector.get(5).toString().trim()) + "</item>");
            strXML.append("<item name=\"stfnum\" >" + Utils.specialCharForXml(vector.get(3) == null ? "" : vector.get(3).toString().trim()) + "</item>");
         
               // 填充员工信息下拉列表才可以进行选择员工的动作
               if (purflag.equals("Y")) {
                  if (usrLst.size() > 0) {
                     boolean isCon = false;
                     for (int i = 0; i < usrLst.size(); i += 4) {
                        String strTemp = String.valueOf(usrLst.get(i)).trim();
                        if ((vector.get(3) == null ? "" : vector.get(3).toString().trim()).equals(strTemp)) {                           
                           strXML.append("<item name=\"stfnam\" selected=\"selected\" value=\"(" + Utils.replaceCharForXml(usrLst.get(i).toString()) + ")" 
                              + Utils.replaceCharForXml(usrLst.get(i + 1).toString()) + "\">" + Utils.specialCharForXml(usrLst.get(i + 1).toString()) + "</item>");
                           isCon = true;
                        } else {
                           strXML.append("<item name=\"stfnam\" value=\"(" + Utils.replaceCharForXml(usrLst.get(i).toString().trim()) 
                           + ")" + Utils.replaceCharForXml(usrLst.get(i + 1).toString().trim()) + "\">" + Utils.specialCharForXml(usrLst.get(i + 1).toString().trim()) + "</item>");
                        }
                     }
                  if (!isCon) {
                  strXML.append("<item name=\"stfnam\" selected=\"selected\" value=\"(" + Utils.replaceCharForXml(vector.get(3) == null ? "" : vector.get(3).toString().trim()) 
                  + ")" + Utils.replaceCharForXml(vector.get(26) == null ? "" : vector.get(26).toString().trim()) + "\">" 
                  + Utils.specialCharForXml(vector.get(26) == null ? "" : vector.get(26).toString().trim()) + "</item>");
                  }
                  } else {
                  strXML.append("<item name=\"stfnam\" selected=\"selected\" value=\"(" + Utils.replaceCharForXml(vector.get(3) == null ? "" : vector.get(3).toString().trim()) 
                  + ")" + Utils.replaceCharForXml(vector.get(26) == null ? "" : vector.get(26).toString().trim()) + "\">" + Utils.specialCharForXml(vector.get(26) == null ? "" : vector.get(26).toString().trim()) + "</item>");
                  }
               } else {
                      strXML.append("<item name=\"stfnam\" selected=\"selected\" value=\"(" + Utils.replaceCharForXml(vector.get(3) == null ? "" : vector.get(3).toString().trim()) + ")" 
                     + Utils.replaceCharForXml(vector.get(26) == null ? "" : vector.get(26).toString().trim()) + "\">" + Utils.specialCharForXml(vector.get(26) == null ? "" : vector.get(26).toString().trim()) + "</item>");
               }


            String followman = vector.get(38) == null ? "" : vector.get(38).toString().trim();
            if (vusr_GDY != null) {

                for (int i = 0; i < vusr_GDY.size(); i++) {

                    if (followman.equals(((ArrayList) vusr_GDY.get(i)).get(0).toString().trim())) {

                        strXML.append("<item name=\"followman\"  value=\"" + Utils.replaceCharForXml(((ArrayList) vusr_GDY.get(i)).get(0).toString().trim()) + "\" selected=\"selected\">" + Utils.specialCharForXml(((ArrayList) vusr_GDY.get(i)).get(1).toString().trim()) + "</item>");
                        break;
                    }
                    if (i == vusr_GDY.size() - 1) {

                        strXML.append("<item name=\"followman\"  value=\"" + Utils.replaceCharForXml(followman) + "\" selected=\"selected\">" + Utils.specialCharForXml(followman) + "</item>");
                    }
                }
                for (int i = 0; i < vusr_GDY.size(); i++) {

                    if (!followman.equals(((ArrayList) vusr_GDY.get(i)).get(0).toString().trim())) {

                        strXML.append("<item name=\"followman\" value=\"" + Utils.replaceCharForXml(((ArrayList) vusr_GDY.get(i)).get(0).toString().trim()) + "\">" + Utils.specialCharForXml(((ArrayList) vusr_GDY.get(i)).get(1).toString().trim()) + "</item>");
                    }
                }

            } else {

                strXML.append("<item name=\"followman\"  value=\"" + Utils.replaceCharForXml(followman) + "\">" + Utils.specialCharForXml(followman) + "</item>");
            }

            strXML.append("<item name=\"goodssupply\" >" + Utils.specialCharForXml(vector.get(44) == null ? "" : vector.get(44).toString().trim()) + "</item>");

         
            if ((zyka != null) && (zyka.size() > 0)) {
                boolean isCon = false;
                for (int i = 0; i < zyka.size(); i = i + 4) {

                    String strTemp = zyka.get(i + 1).toString().trim();
                    if (strTemp.equals(vector.get(7) == null ? "" : vector.get(7).toString().trim())) {                       
                        strXML.append("<item name=\"destport\"  selected=\"selected\" value=\"" + Utils.replaceCharForXml(zyka.get(i + 1).toString().trim()) + "\" >" + Utils.specialCharForXml(zyka.get(i + 1).toString().trim()) + " </item>");
                        isCon = true;
                    } else {
                        strXML.append("<item name=\"destport\" value=\"" + Utils.replaceCharForXml(zyka.get(i + 1).toString().trim()) + "\" >" + Utils.specialCharForXml(zyka.get(i + 1).toString().trim()) + " </item>");
                    }
                }
                if (!isCon) {
                    strXML.append("<item name=\"destport\" selected=\"selected\" value=\"" + Utils.replaceCharForXml(vector.get(7) == null ? "" : vector.get(7).toString().trim()) + "\" >"
                            + Utils.specialCharForXml(vector.get(7) == null ? "" : vector.get(7).toString().trim()) + " </item>");
                }
            } else {
                strXML.append("<item name=\"destport\" selected=\"selected\" value=\"" + Utils.replaceCharForXml(vector.get(7) == null ? "" : vector.get(7).toString().trim()) + "\" >"
                        + Utils.specialCharForXml(vector.get(7) == null ? "" : vector.get(7).toString().trim()) + " </item>");
            }

            if ((mdka != null) && (mdka.size() > 0)) {
                boolean isCon = false;
                for (int i = 0; i < mdka.size(); i = i + 4) {

                    String strTemp = mdka.get(i + 1).toString().trim();
                    if (strTemp.equals(vector.get(6) == null ? "" : vector.get(6).toString().trim())) {                    
                        strXML.append("<item name=\"shipport\" selected=\"selected\" value=\"" + Utils.replaceCharForXml(mdka.get(i + 1).toString().trim()) + "\" >" + Utils.specialCharForXml(mdka.get(i + 1).toString().trim()) + " </item>");
                        isCon = true;
                    } else {
                        strXML.append("<item name=\"shipport\" value=\"" + Utils.replaceCharForXml(mdka.get(i + 1).toString().trim()) + "\" >" + Utils.specialCharForXml(mdka.get(i + 1).toString().trim()) + " </item>");
                    }
                }
                if (!isCon) {
                    strXML.append("<item name=\"shipport\" selected=\"selected\" value=\"" + Utils.replaceCharForXml(vector.get(6) == null ? "" : vector.get(6).toString().trim()) + "\" >"
                            + Utils.specialCharForXml(vector.get(6) == null ? "" : vector.get(6).toString().trim()) + " </item>");
                }
            } else {
                strXML.append("<item name=\"shipport\" selected=\"selected\" value=\"" + Utils.replaceCharForXml(vector.get(6) == null ? "" : vector.get(6).toString().trim()) + "\" >"
                        + Utils.specialCharForXml(vector.get(6) == null ? "" : vector.get(6).toString().trim()) + " </item>");
            }

            if ((jgtk != null) && (jgtk.size() > 0)) {
                boolean isCon = false;
                for (int i = 0; i < jgtk.size(); i = i + 4) {

                    String strTemp = jgtk.get(i + 1).toString().trim();
                    if (strTemp.equals(vector.get(10) == null ? "" : vector.get(10).toString().trim())) {                     
                        strXML.append("<item name=\"priceterms\" selected=\"selected\" value=\"" + Utils.replaceCharForXml(jgtk.get(i + 1).toString().trim()) + "\" >" + Utils.specialCharForXml(jgtk.get(i + 1).toString().trim()) + " </item>");
                        isCon = true;
                    } else {
                        strXML.append("<item name=\"priceterms\" value=\"" + Utils.replaceCharForXml(jgtk.get(i + 1).toString().trim()) + "\" >" + Utils.specialCharForXml(jgtk.get(i + 1).toString().trim()) + " </item>");
                    }

                }
                if (!isCon) {
                    strXML.append("<item name=\"priceterms\" selected=\"selected\" value=\"" + Utils.replaceCharForXml(vector.get(10) == null ? "" : vector.get(10).toString().trim()) + "\" >"
                            + Utils.specialCharForXml(vector.get(10) == null ? "" : vector.get(10).toString().trim()) + " </item>");
                }
            } else {
                strXML.append("<item name=\"priceterms\" selected=\"selected\" value=\"" + Utils.replaceCharForXml(vector.get(10) == null ? "" : vector.get(10).toString().trim()) + "\" >"
                        + Utils.specialCharForXml(vector.get(10) == null ? "" : vector.get(10).toString().trim()) + " </item>");
            }



            strXML.append("<item name=\"shipdate\" >" + Utils.specialCharForXml(vector.get(8) == null ? "" : vector.get(8).toString().trim()) + "</item>");

            if ((ysfs != null) && (ysfs.size() > 0)) {
                boolean isCon = false;
                for (int i = 0; i < ysfs.size(); i = i + 4) {

                    String strTemp = ysfs.get(i + 1).toString().trim();
                  
                    if (strTemp.equals(vector.get(23) == null ? "" : vector.get(23).toString().trim())) {                        
                        strXML.append("<item name=\"ex2\" selected=\"selected\" value=\"" + Utils.replaceCharForXml(ysfs.get(i + 1).toString().trim()) + "\" >" + Utils.specialCharForXml(ysfs.get(i + 1).toString().trim()) + " </item>");
                        isCon = true;
                    } else {
                        strXML.append("<item name=\"ex2\" value=\"" + Utils.replaceCharForXml(ysfs.get(i + 1).toString().trim()) + "\" >" + Utils.specialCharForXml(ysfs.get(i + 1).toString().trim()) + " </item>");
                    }

                }
                if (!isCon) {
                    strXML.append("<item name=\"ex2\" selected=\"selected\" value=\"" + Utils.replaceCharForXml(vector.get(23) == null ? "" : vector.get(23).toString().trim()) + "\" >"
                            + Utils.specialCharForXml(vector.get(23) == null ? "" : vector.get(23).toString().trim()) + " </item>");
                }
            } else {
                strXML.append("<item name=\"ex2\" selected=\"selected\" value=\"" + Utils.replaceCharForXml(vector.get(23) == null ? "" : vector.get(23).toString().trim()) + "\" >"
                        + Utils.specialCharForXml(vector.get(23) == null ? "" : vector.get(23).toString().trim()) + " </item>");
            }

            strXML.append("<item name=\"ex3\" >" + Utils.specialCharForXml(vector.get(24) == null ? "" : vector.get(24).toString().trim()) + "</item>");
            strXML.append("<item name=\"ex4\" >" + Utils.specialCharForXml(vector.get(25) == null ? "" : vector.get(25).toString().trim()) + "</item>");


            if (clsnum_list != null && clsnum_list.size() > 0) {

                for (int i = 0; i < clsnum_list.size(); i = i + 3) {

                    if (clsnum_list.get(i).toString().trim().equals(clsnum)) {

                        strXML.append("<item name=\"clsnum\" selected=\"selected\" value=\"" + Utils.replaceCharForXml(clsnum_list.get(i).toString().trim()) + "\" >" + Utils.specialCharForXml(clsnum_list.get(i + 1).toString().trim()) + " </item>");
                    } else {

                        strXML.append("<item name=\"clsnum\"  value=\"" + Utils.replaceCharForXml(clsnum_list.get(i).toString().trim()) + "\" >" + Utils.specialCharForXml(clsnum_list.get(i + 1).toString().trim()) + " </item>");
                    }
                }

            }
            strXML.append("<item name=\"overrate\" >" + Utils.specialCharForXml(vector.get(12) == null ? "" : vector.get(12).toString().trim()) + "</item>");

            strXML.append("<item name=\"exrate\" >" + Utils.specialCharForXml(vector.get(28) == null ? "" : vector.get(28).toString().trim()) + "</item>");


            //设置保密字段
            if (amtflag.equals("T")) {

                strXML.append("<item name=\"totalamt\" ></item>");
                strXML.append("<item name=\"rmbamt\" >" + Utils.specialCharForXml(vector.get(29) == null ? "" : vector.get(29).toString().trim()) + "</item>");

            } else {

                strXML.append("<item name=\"totalamt\" stat=\"password\"></item>");
                strXML.append("<item name=\"rmbamt\" stat=\"password\">" + Utils.specialCharForXml(vector.get(29) == null ? "" : vector.get(29).toString().trim()) + "</item>");
            }

            strXML.append("<item name=\"delivery\">" + Utils.specialCharForXml(vector.get(40) == null ? "" : vector.get(40).toString().trim()) + "</item>");

            if (mygb != null && mygb.size() > 0) {
                String strTemp = "";
                boolean isCon = false;
                for (int i = 0; i < mygb.size(); i = i + 4) {
                    strTemp = mygb.get(i + 1).toString().trim();
                    if (strTemp.equals(vector.get(41) == null ? "" : vector.get(41).toString().trim())) {

                        strXML.append("<item name=\"tradecountry\" selected=\"selected\" value=\"" + Utils.replaceCharForXml(strTemp) + "\">" + Utils.specialCharForXml(strTemp) + "</item>");
                        isCon = true;
                    } else {
                        strXML.append("<item name=\"tradecountry\"  value=\"" + Utils.replaceCharForXml(strTemp) + "\">" + Utils.specialCharForXml(strTemp) + "</item>");
                    }
                }
                if (!isCon) {
                    strXML.append("<item name=\"tradecountry\" selected=\"selected\" value=\"" + Utils.replaceCharForXml(vector.get(41) == null ? "" : vector.get(41).toString().trim()) + "\">" + Utils.specialCharForXml(vector.get(41) == null ? "" : vector.get(41).toString().trim()) + "</item>");
                }
            } else {
                strXML.append("<item name=\"tradecountry\" selected=\"selected\" value=\"" + Utils.replaceCharForXml(vector.get(41) == null ? "" : vector.get(41).toString().trim()) + "\">" + Utils.specialCharForXml(vector.get(41) == null ? "" : vector.get(41).toString().trim()) + "</item>");
            }

            //附加字段,添加在最末尾
             strXML.append("<item name=\"freight\">" + Utils.specialCharForXml(vector.get(42) == null ? "" : vector.get(42).toString().trim()) + "</item>");
             strXML.append("<item name=\"premium\">" + Utils.specialCharForXml(vector.get(43) == null ? "" : vector.get(43).toString().trim()) + "</item>");
             strXML.append("<item name=\"othercost\">" + Utils.specialCharForXml(vector.get(45) == null ? "" : vector.get(45).toString().trim()) + "</item>");
             strXML.append("<item name=\"origin\">" + Utils.specialCharForXml(vector.get(46) == null ? "" : vector.get(46).toString().trim()) + "</item>");
             strXML.append("<item name=\"firstshipdate\">" + Utils.specialCharForXml(vector.get(47) == null ? "" : vector.get(47).toString().trim()) + "</item>");
             strXML.append("<item name=\"lastshipdate\">" + Utils.specialCharForXml(vector.get(48) == null ? "" : vector.get(48).toString().trim()) + "</item>");
            strXML.append("</metadata>");
            //栏位属性定义结束

            strXML.append("<metadata category=\"form\" name=\"article-form\" >");
            strXML.append("<item name=\"qualityterms\" >" + Utils.specialCharForXml(vector.get(30) == null ? "" : vector.get(30).toString().trim()) + "</item>");
            strXML.append("<item name=\"checkterms\" >" + Utils.specialCharForXml(vector.get(15) == null ? "" : vector.get(15).toString().trim()) + "</item>");
            strXML.append("<item name=\"packterms\" >" + Utils.specialCharForXml(vector.get(14) == null ? "" : vector.get(14).toString().trim()) + "</item>");
            strXML.append("<item name=\"consiterms\" >" + Utils.specialCharForXml(vector.get(31) == null ? "" : vector.get(31).toString().trim()) + "</item>");
            strXML.append("<item name=\"inseterms\" >" + Utils.specialCharForXml(vector.get(16) == null ? "" : vector.get(16).toString().trim()) + "</item>");
            strXML.append("<item name=\"tranterms\" >" + Utils.specialCharForXml(vector.get(17) == null ? "" : vector.get(17).toString().trim()) + "</item>");
            strXML.append("<item name=\"payterms\" >" + Utils.specialCharForXml(vector.get(18) == null ? "" : vector.get(18).toString().trim()) + "</item>");
            strXML.append("<item name=\"claimterms\" >" + Utils.specialCharForXml(vector.get(19) == null ? "" : vector.get(19).toString().trim()) + "</item>");
            strXML.append("<item name=\"exprterms\" >" + Utils.specialCharForXml(vector.get(32) == null ? "" : vector.get(32).toString().trim()) + "</item>");
            strXML.append("<item name=\"customterms1\" >" + Utils.specialCharForXml(vector.get(33) == null ? "" : vector.get(33).toString().trim()) + "</item>");
            strXML.append("<item name=\"customterms2\" >" + Utils.specialCharForXml(vector.get(34) == null ? "" : vector.get(34).toString().trim()) + "</item>");
            strXML.append("<item name=\"customterms3\" >" + Utils.specialCharForXml(vector.get(35) == null ? "" : vector.get(35).toString().trim()) + "</item>");
            strXML.append("<item name=\"customterms4\" >" + Utils.specialCharForXml(vector.get(36) == null ? "" : vector.get(36).toString().trim()) + "</item>");
            strXML.append("<item name=\"customterms5\" >" + Utils.specialCharForXml(vector.get(37) == null ? "" : vector.get(37).toString().trim()) + "</item>");
           
            strXML.append("</metadata>");



            for (int uI = 0; uI < aUpdlist.size(); uI++) {
                String c_colnum = "";
                if (((ArrayList) aUpdlist.get(uI)).get(0) == null) {
                    c_colnum = "";
                } else {
                    c_colnum = ((String) ((ArrayList) aUpdlist.get(uI)).get(0)).trim();
                }
                c_colnum = c_colnum.substring(2);
                int ni = strXML.indexOf("name=\"" + c_colnum + "\"");
                if (ni != -1) {
                    strXML.insert(ni, "required = \"true\" ");
                }
            }

            Hscod hscod = new Hscod();
            HashMap hm1 = new HashMap();
            hm1 = hscod.getHscodList(10, 1, " 1=1 and isnull(c_stockflg,'') = 'Y'");
            ArrayList al3 = null;
            if (hm1 != null) {
                al3 = (ArrayList) hm1.get("partRecord");
            }
            
            strXML.append("<metadata category=\"grid\">");
            ArrayList arraylist = modSes.getColPrpViaModNum(dbURL, modNum, "c_qryord", "", "", root);
            String c_colnum = "";
            String c_coldftnam = "";
            String c_colcurnam = "";
            String c_colenam = "";
            String c_dsplbl = "";
            String c_inputtyp = "";
            String c_datatyp = "";
            String c_editflg = "";
            String c_length = "";

            String cdslstid = "";
            int pic_num = 0;
            int goonum_num = 0;

            String[] colnum_sql = (String[]) null;
            // 当前语言环境
            String language = optSesEJB.getOptUsrSet(dbURL, usr_id, "LANGUAGEFLG");
            colnum_sql = new String[arraylist.size()];

            strXML.append("<rows name=\"grid1\">");
            strXML.append("<head>");
            if (language.equals("en-us")) {
                strXML.append("<column type=\"cntr\" id=\"cntr\" align=\"center\" sort=\"na\" width=\"40\">Serial number</column>");
            } else {
                strXML.append("<column type=\"cntr\" id=\"cntr\" align=\"center\" sort=\"na\" width=\"40\">序号</column>");
            }

            strXML.append("<column type=\"ch\" id=\"chk\" align=\"center\" sort=\"na\" width=\"25\">#master_checkbox</column>");

            for (int i = 0; i < arraylist.size(); i++) {
                c_colnum = ((ArrayList) arraylist.get(i)).get(12) == null ? "" : ((ArrayList) arraylist.get(i)).get(12).toString().trim();
                c_coldftnam = ((ArrayList) arraylist.get(i)).get(1) == null ? "" : ((ArrayList) arraylist.get(i)).get(1).toString().trim();
                c_colcurnam = ((ArrayList) arraylist.get(i)).get(2) == null ? "" : ((ArrayList) arraylist.get(i)).get(2).toString().trim();
                c_colenam = ((ArrayList) arraylist.get(i)).get(21) == null ? "" : ((ArrayList) arraylist.get(i)).get(21).toString().trim();
                c_dsplbl = ((ArrayList) arraylist.get(i)).get(3) == null ? "" : ((ArrayList) arraylist.get(i)).get(3).toString().trim();
                c_inputtyp = ((ArrayList) arraylist.get(i)).get(15) == null ? "" : ((ArrayList) arraylist.get(i)).get(15).toString().trim();
                c_datatyp = ((ArrayList) arraylist.get(i)).get(16) == null ? "" : ((ArrayList) arraylist.get(i)).get(16).toString().trim();
                c_editflg = ((ArrayList) arraylist.get(i)).get(17) == null ? "" : ((ArrayList) arraylist.get(i)).get(17).toString().trim();
                c_length = ((ArrayList) arraylist.get(i)).get(18) == null ? "120" : ((ArrayList) arraylist.get(i)).get(18).toString().trim();
                cdslstid = ((ArrayList) arraylist.get(i)).get(22) == null ? "" : ((ArrayList) arraylist.get(i)).get(22).toString().trim();
                if (c_length.equals("")) {
                    c_length = "120";
                }                
                colnum_sql[i] = c_colnum;      // 将字段名放入到String字符串数组
              
                if(c_dsplbl.equals("Y")){
                   c_dsplbl = "false";
                }else{
                   c_dsplbl="true";
                }                
                if ((!amtflag.equals("T")) && (c_colnum.equals("c_otherprice") || c_colnum.equals("c_amt") || c_colnum.equals("c_costprice") || c_colnum.equals("c_costamt"))) {
                    c_dsplbl = "true";
                }
               
                // 设置可以编辑的栏位信息
                if (c_editflg.equals("Y")) {
                    if (c_inputtyp.equals("S")) {
                        c_inputtyp = "co";
                    } else if (c_inputtyp.equals("T")) {
                        c_inputtyp = "txt";
                    } else if (c_inputtyp.equals("D")) {
                        c_inputtyp = "calendar";
                    } else if (c_inputtyp.equals("C")) {
                        c_inputtyp = "ch";
                    } else if (c_inputtyp.equals("R")) {
                        c_inputtyp = "ra";
                    } else if (c_inputtyp.equals("I")) {
                        c_inputtyp = "img";
                    } else {
                        c_inputtyp = "ed";
                    }
                } else {
                    c_inputtyp = "ro";
                }
                
                if (c_datatyp.equals("C")) {
                    c_datatyp = "str";
                } else if (c_datatyp.equals("N")) {
                    c_datatyp = "int";
                } else {
                    c_datatyp = "str";
                }

                //设置如果用户使用的是英语后，栏位名称用英文名称显示
                if (language.equals("en-us") && c_colenam != "") {
                    c_colcurnam = c_colenam;
                }
                
                if((c_colnum.equals("c_pic"))) {
                    pic_num = i;
                    strXML.append("<column id=\"" + c_colnum + "\"  hideFlag=\"" + c_dsplbl + "\" type=\""
                    + c_inputtyp + "\" sort=\"na\" width=\"" + c_length + "\">"
                    + Utils.specialCharForXml(c_colcurnam.equals("") ? c_coldftnam : c_colcurnam) + "</column>");
                } else if((c_colnum.equals("c_goonum"))) {
                    goonum_num = i;
                    strXML.append("<column id=\"" + c_colnum + "\"  hideFlag=\"" + c_dsplbl + "\" type=\""
                    + c_inputtyp + "\" sort=\"" + c_datatyp + "\" width=\"" + c_length + "\">"
                    + Utils.specialCharForXml(c_colcurnam.equals("") ? c_coldftnam : c_colcurnam) + "</column>");
                } else if(c_colnum.equals("c_untreadtaxamt")){
                    if (c_dsplbl.equals("false")) {
                        int ni = strXML.indexOf("</setting>");
                        if (ni != -1) {
                            strXML.insert(ni, "<item name=\"isuntred\">Y</item> ");
                        }
                    }
                    strXML.append("<column id=\"" + c_colnum + "\"  hideFlag=\"" + c_dsplbl + "\" type=\""
                    + c_inputtyp + "\" sort=\"" + c_datatyp + "\" width=\"" + c_length + "\">"
                    + Utils.specialCharForXml(c_colcurnam.equals("") ? c_coldftnam : c_colcurnam) + "</column>");
                } else if (c_colnum.equals("c_pcs")) {                 
                    strXML.append("<column id=\"" + c_colnum + "\"  hideFlag=\"" + c_dsplbl + "\" type=\"uint"
                    + "\" sort=\"" + c_datatyp + "\" width=\"" + c_length + "\">"
                    + Utils.specialCharForXml(c_colcurnam.equals("") ? c_coldftnam : c_colcurnam) + "</column>");
                    
                }else if(c_colnum.equals("c_vataxrate") || c_colnum.equals("c_untreadtaxrate")){
                    strXML.append("<column id=\"" + c_colnum + "\"  hideFlag=\"" + c_dsplbl + "\" type=\"dec"
                            + "\" sort=\"" + c_datatyp + "\" width=\"" + c_length + "\">"
                            + Utils.specialCharForXml(c_colcurnam.equals("") ? c_coldftnam : c_colcurnam)
                            + "</column>");
                }else if(c_colnum.equals("c_songooflg")){
                    strXML.append("<column id=\"" + c_colnum + "\"  hideFlag=\"" + c_dsplbl + "\" type=\"ch"
                            + "\" sort=\"" + c_datatyp + "\" width=\"" + c_length + "\">"
                            + Utils.specialCharForXml(c_colcurnam.equals("") ? c_coldftnam : c_colcurnam)
                            + "</column>");
                } else if (c_colnum.equals("c_splnam") || c_colnum.equals("c_clsnam")) {                  
                    strXML.append("<column id=\"" + c_colnum + "\"  hideFlag=\"" + c_dsplbl + "\" type=\"slink"
                            + "\" sort=\"" + c_datatyp + "\" width=\"" + c_length + "\">"
                            + Utils.specialCharForXml(c_colcurnam.equals("") ? c_coldftnam : c_colcurnam)
                            + "</column>");
                }else if(c_colnum.equals("c_ciqgoonum")){
                    strXML.append("<column id=\"" + c_colnum + "\"  hideFlag=\"" + c_dsplbl + "\" type=\""  + c_inputtyp 
                            + "\" sort=\"na\" width=\"" + c_length + "\">"
                            + Utils.specialCharForXml(c_colcurnam.equals("") ? c_coldftnam : c_colcurnam));
                       if(al3 != null){
                            for (int k = 0; k < al3.size(); k++) {
                                 strXML.append("<option value=\"" +  Utils.replaceCharForXml(((ArrayList)al3.get(k)).get(0).toString().trim()) +  "\">"
                                    +  ((ArrayList)al3.get(k)).get(0).toString().trim()  + "</option>");
                            }
                        }               
                        strXML.append("</column>");
                } else if (c_inputtyp.equals("co")) {
                    strXML.append("<column id=\"" + c_colnum + "\"  hideFlag=\"" + c_dsplbl + "\" type=\""
                    + c_inputtyp + "\" sort=\"na\" width=\"" + c_length + "\">"
                    + Utils.specialCharForXml(c_colcurnam.equals("") ? c_coldftnam : c_colcurnam));
                    
                    Vector vecterDtl = new Vector<String>(cdsSesEJB.cdsDtlGetLst(dbURL, cdslstid));
                    if (vecterDtl != null) {
                        for (int k = 0; k < vecterDtl.size(); k = k + 4) {                           
                            strXML.append("<option value=\"" +  Utils.replaceCharForXml(vecterDtl.get(k + 1).toString().trim()) +
                                    "\">" +  vecterDtl.get(k + 1).toString().trim() +  "</option>");                          
                        }
                    }
                    strXML.append("</column>");                   
                }else {
                     strXML.append("<column id=\"" + c_colnum + "\"  hideFlag=\"" + c_dsplbl + "\" type=\""
                    + c_inputtyp + "\" sort=\"" + c_datatyp + "\" width=\"" + c_length + "\">"
                    + Utils.specialCharForXml(c_colcurnam.equals("") ? c_coldftnam : c_colcurnam) + "</column>");
                }
                    
             
            }
            String total_column = "";
            if (language.equals("en-us")) {
                total_column = "total,&nbsp;,";
            } else {
                total_column = "合计,&nbsp;,";
            }

            for (int i = 0; i < arraylist.size(); i++) {
                c_colnum = ((ArrayList) arraylist.get(i)).get(12) == null ? "" : ((ArrayList) arraylist.get(i)).get(12).toString().trim();
                
                if (c_colnum.equals("c_pcs") || c_colnum.equals("c_qty") || c_colnum.equals("c_otherqty") || c_colnum.equals("c_costamt") || c_colnum.equals("c_amt")
                || c_colnum.equals("c_ex11") || c_colnum.equals("c_ex10") || c_colnum.equals("c_ex5") || c_colnum.equals("c_untreadtaxamt") )
                {

                    total_column = total_column + "#stat_total" + ",";
                } else {

                    total_column = total_column + "&nbsp;" + ",";
                }
            }
            total_column = total_column.substring(0, total_column.length() - 1);
            strXML.append("<beforeInit>");
            strXML.append("<call command=\"attachFooter\">");
            strXML.append("<param>" + Utils.specialCharForXml(total_column) + "</param>");
            strXML.append("</call>");
            strXML.append("</beforeInit>");
            strXML.append("<settings><colwidth>px</colwidth></settings>");
            strXML.append("</head>");

            if (colnum_sql != null) {
               hm = getContractDNew(dbURL, contractnum, colnum_sql);
       
                Vector vcd = null;
                if (hm != null) {
                    vcd = (Vector) hm.get("vct");                   
                }
                int cnt = Integer.parseInt((String) hm.get("allCount"));
                if (cnt > 0) {
                    String imgpathsign = "";
                    String pic = "";
                    String goonum = "";
                    String img = "";
                    String ext = "";
                    String temp = "";
                    String imgPath = "";
                    String strImg = "";
                   
                    for (int i = 0; i < cnt; i++) {
                        ArrayList al = (ArrayList) vcd.get(i);                    
                        if (al != null) {
                            pic = (al.get(pic_num + 1) == null) ? "" : al.get(pic_num + 1).toString().trim();                   
                            goonum = (al.get(goonum_num + 1) == null) ? "" : al.get(goonum_num + 1).toString().trim();                         
                            strImg = codSetSes.getOneGooImg(goonum);
                            if (strImg == null) {
                                strImg = "";
                            }                          
                            strXML.append("<row id=\"" + al.get(0).toString().trim() + "\">");
                            strXML.append("<userdata name=\"pic\">" + Utils.specialCharForXml(pic) + "</userdata>");
                            if (pic.equals("1")) {
                                strXML.append("<userdata name=\"pic_path\">G</userdata>");                              
                            } else {
                                strXML.append("<userdata name=\"pic_path\">S</userdata>");
                            }
                            strXML.append("<cell></cell>"); // 第一列数据序列号
                            strXML.append("<cell>0</cell>");

                            for (int j = 1; j < al.size() - 2; j++) {
                                if (colnum_sql[j - 1].equals("c_pic")) {
                                    img = "../images/none_image.gif";
                                    if (!pic.trim().equals("")) {
                                        if (pic.equals("1")) {
                                            if (!strImg.equals("")) {
                                                imgpathsign =codSetSesF.getGooimgPathSign(goonum);                                               
                                                if (imgpathsign == null) {
                                                    imgpathsign = "";
                                                } else {
                                                    imgpathsign = imgpathsign.trim();
                                                }
                                                temp = "";
                                                ext = "";
                                                String[] strA = strImg.split(";");
                                                temp = strA[0];
                                                ext = temp.substring(temp.lastIndexOf(".") + 1, temp.length());
                                                if (ext == null) {
                                                    ext = "";
                                                } else {
                                                    ext = ext.trim();
                                                }

                                                ext = ext.toLowerCase();
                                                if ((ext != null) && (ext.equalsIgnoreCase("jpg") || ext.equalsIgnoreCase("gif"))) {
                                                    if (imgpathsign.equals("D")) {                                                    
                                                        String destFilename = strA[0].substring(0, strA[0].lastIndexOf(".")) + "_" + ext + ".jpg";
                                                        // 储存缩略文件信息中间路径信息
                                                        imgPath = syspath + "/" + "goocodimg" + "/" + goonum + "/";

                                                        //原始文件路径
                                                        File srcFile = new File(imgPath + strA[0]);
                                                        File gooBase = new File(syspath + "/" + "goocodimg");
                                                        if (isWithin(gooBase, srcFile) && isWithin(gooBase, new File(imgPath + destFilename)) && srcFile.exists()) {

                                                            File destFile = new File(imgPath + destFilename);
                                                            if (!destFile.exists()) {

                                                                Thumbnail thum = new Thumbnail(imgPath, strA[0]);                                                               //生成缩略文件
                                                                destFilename = thum.resizeFix(94, 94);
                                                            }
                                                            img = "/enterdoc/" + "goocodimg" + "/" + goonum + "/" + destFilename;

                                                        }
                                                    } else {
                                                        String destFilename = strImg.substring(0, strImg.lastIndexOf(".")) + "_" + ext + ".jpg";

                                                        //原始文件路径
                                                        imgPath = EntSys.getJbossPath() + "EnterCRM/server/default/deploy/entsoft.war/image/" + "goocodimg/";
                                                        File srcFile = new File(imgPath + strImg);
                                                        File imgBase = new File(imgPath);
                                                        if (isWithin(imgBase, srcFile) && isWithin(imgBase, new File(imgPath + destFilename)) && srcFile.exists()) {
                                                            File destFile = new File(imgPath + destFilename);
                                                            if (!destFile.exists()) {
                                                                Thumbnail thum = new Thumbnail(imgPath, strImg);                                                              //生成缩略文件
                                                                destFilename = thum.resizeFix(94, 94);
                                                            }
                                                            img = "../image/" + "goocodimg/" + destFilename;
                                                        }
                                                    }
                                                } else {
                                                    img = "../image/other.gif";
                                                }
                                            }
                                        } else {
                                            ext = pic.substring(pic.lastIndexOf(".") + 1, pic.length());
                                            if (ext == null) {
                                                ext = "";
                                            } else {
                                                ext = ext.trim();
                                            }
                                            ext = ext.toLowerCase();
                                            if ((ext != null) && (ext.equalsIgnoreCase("jpg") || ext.equalsIgnoreCase("gif"))) {
                                                String destFilename2 = pic.substring(0, pic.lastIndexOf(".")) + "_" + ext + ".jpg";

                                                imgPath = syspath + "/" + "Import" + "/" + contractnum + "/" + goonum + "/";
                                                File srcFile = new File(imgPath + pic);
                                                File importBase = new File(syspath + "/" + "Import");
                                                if (isWithin(importBase, srcFile) && isWithin(importBase, new File(imgPath + destFilename2)) && srcFile.exists()) {
                                                    File destFile = new File(imgPath + destFilename2);
                                                    if (!destFile.exists()) {
                                                        Thumbnail thum = new Thumbnail(imgPath, pic);                                                       //生成缩略文件
                                                        destFilename2 = thum.resizeFix(94, 94);
                                                    }
                                                    img = "/enterdoc/" + "Import" + "/" + contractnum + "/" + goonum + "/" + destFilename2;

                                                }
                                            } else {
                                                img = "../image/other.gif";
                                            }
                                        }
                                    }
                                    
                                    if (language.equals("en-us")) {
                                        strXML.append("<cell>" + Utils.specialCharForXml(img + "^view/Modify picture^^^imgedit(\"" + al.get(0).toString().trim() + "\")")+ "</cell>");
                                    } else {
                                        strXML.append("<cell>" + Utils.specialCharForXml(img + "^查看/修改图片^^^imgedit(\"" + al.get(0).toString().trim() + "\")")+ "</cell>");
                                    } 
                                } else if(colnum_sql[j - 1].equals("c_splnam")){
                                    strXML.append("<cell>" + Utils.specialCharForXml(al.get(j) == null ? "" : al.get(j).toString().trim()+"^seleSpl") + "</cell>");                                  
                                }else if(colnum_sql[j - 1].equals("c_clsnam")){
                                    strXML.append("<cell>" + Utils.specialCharForXml(al.get(j) == null ? "" : al.get(j).toString().trim()+"^seleCls") + "</cell>");                               
                                }else if (colnum_sql[j - 1].equals("c_shipdate")) {                                 
                                    temp = al.get(j) == null ? "" : al.get(j).toString().trim();
                                    if (temp.equals("1900-01-01") || temp.equals("1900-01-01 00:00:00.0")) {
                                        temp = "";
                                    }
                                    strXML.append("<cell>" + Utils.emptyStrReturn10LengthTimestamp(temp) + "</cell>");
                                } else {
                                    strXML.append("<cell>" + Utils.specialCharForXml(al.get(j) == null ? "" : al.get(j).toString().trim()) + "</cell>");
                                }
                                debug = colnum_sql[j - 1];
                            }
                        }                   
                        strXML.append("<cell>" + Utils.specialCharForXml(al.get(al.size() - 2) == null ? "" : al.get(al.size() - 2).toString().trim()) + "</cell>");
                        strXML.append("<cell>" + Utils.specialCharForXml(al.get(al.size() - 1) == null ? "" : al.get(al.size() - 1).toString().trim()) + "</cell>");
                    
                        strXML.append("<cell>0</cell>");
                        strXML.append("</row>");
                    }            
                }
            }
            strXML.append("</rows>");         
            strXML.append("</metadata>");
            strXML.append("</root>");
            
            return strXML;

        } catch (Exception ex) {
            ex.printStackTrace();
            System.out.println("Import-->getOneContract-->error-->strXML:" + strXML);
            System.out.println("Import-->getOneContract-->error-->debug:" + debug);
            log.writeLog("ERROR", "", "", "Import", "getOneContract", ex.getMessage());
            throw new EJBException(ex.getMessage());
        }

    }

    private static boolean isWithin(File base, File file) throws IOException {
        String basePath = base.getCanonicalPath();
        String filePath = file.getCanonicalPath();
        String prefix = basePath.endsWith(File.separator) ? basePath : basePath + File.separator;
        return filePath.startsWith(prefix);
    }
}
