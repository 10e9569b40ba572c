package teldevik;
import common.utils.Utils;
import enterepknl.ModSesBean;
import enterepknl.OptSesEJBBean;
import enterepknl.UsrPrmSesEJBBean;

import enterepusr.EntUsrSesBean;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.StringTokenizer;
import java.util.Vector;

public class Sale {

    ModSesBean modSes = null;

    OptSesEJBBean optSesEJB = null;

    UsrPrmSesEJBBean usrPrmSesEJB = null;

    EntUsrSesBean entUsrSes = null;

    public StringBuffer getListManuContractForXML(String tenantID, String usr_id, String stfcod, String modNum, int pageCount,
            int pageIndex, String colid, String strorder) {
        StringBuffer strXML = new StringBuffer("");
        StringBuffer strXMLTMP = new StringBuffer("");
        tenantID = Utils.getTenantID(tenantID);
        usr_id = Utils.nullToSpace(usr_id);

        stfcod = Utils.nullToSpace(stfcod);
        modNum = Utils.nullToDefault(modNum, "Sale");

        HashMap hm = null;
        String[] colnum_sql = null;

        try {
            String purflag = "N";
            Vector v = ((Vector) usrPrmSesEJB.getSubPrmGrpOrUsrDtl(tenantID, "watalltrk", new Character('U')));
            for (int h = 0; h < v.size(); h++) {
                if (v.get(h).toString().trim().equals(usr_id)) { // 如果是主管
                    purflag = "Y";
                    break;
                }
            }
            Vector vectorModprm = usrPrmSesEJB.getModprm(usr_id, "Import", tenantID);
            String isDsp = "";
            String isDspdpt = "";
            String amtflag = "";
            if (vectorModprm.size() > 0 && vectorModprm != null) {
                // 5--Dsp， 2 --Dspdpt 单据部门显示(权限）
                // 8--amtflag，价格权限
                isDsp = vectorModprm.get(5).toString();
                isDsp = Utils.nullToSpace(isDsp);
                isDspdpt = vectorModprm.get(2).toString();
                isDspdpt = (isDspdpt == null) ? "" : isDspdpt;
                amtflag = vectorModprm.get(8).toString();
                amtflag = (amtflag == null) ? "" : amtflag;
            }

            Vector vectorModprm2 = usrPrmSesEJB.getModprm(usr_id, "Sale", tenantID);
            String isAdd = "";
            if (vectorModprm2.size() > 0 && vectorModprm2 != null) {
                // 0--add ， 添加合同的功能权限
                isAdd = vectorModprm2.get(0).toString();
                isAdd = Utils.nullToSpace(isAdd);
            }
            String stfnam = "";
            String stfnum = "";
            List usrLst1 = new ArrayList(usrPrmSesEJB.getUsrLstActive(tenantID));
            if (!"".equals(usr_id)) {
                for (int i = 0; i < usrLst1.size(); i = i + 4) {
                    if (((String) usrLst1.get(i + 0)).equals(usr_id)) {
                        stfnam = ((String) usrLst1.get(i + 1)).trim();
                        stfnum = ((String) usrLst1.get(i + 2)).trim();
                        break;
                    }
                }
            }
            String dptadminfalg = optSesEJB.getOptVal(tenantID, "PURADMINMODE"); //是否多部门
            dptadminfalg = Utils.nullToSpace(dptadminfalg);
            HashMap hmDptcod = new HashMap();
            ArrayList alDptcod = new ArrayList();
            if (dptadminfalg.equals("M")) { //多部门管理   dptadminfalg
                //当前部门管理员
                hmDptcod = entUsrSes.getDptmanager(tenantID, stfnam);
                alDptcod = (ArrayList) hmDptcod.get("Record");
            }
            // Y --单据跟踪=参与者or=跟踪人；其他-单据跟踪人=跟踪人
            String salesfollowbillfalg = optSesEJB.getOptVal(tenantID, "SALESFOLLOWBILL");
            salesfollowbillfalg = (salesfollowbillfalg == null) ? "N" : salesfollowbillfalg;
            String stfnumS = "''";
            //将所管理部门所有人找出来 //部门管理员
            String strwhere = "";
            String dptcod = "";
            if ("Y".equals(purflag)) {
                //采购主管
                strwhere = "";

            } else {
                if (isDsp.equals("T")) { //所有权限
                    strwhere = "";
                } else {
                    if (("M".equals(dptadminfalg) && alDptcod.size() > 0) || ("M".equals(dptadminfalg) && isDspdpt.equals("T"))) { // 有管理哪个部门

                        for (int i = 0; i < alDptcod.size(); i++) {
                            if (entUsrSes.getStfcode(((ArrayList) alDptcod.get(i)).get(0).toString().trim(), usrLst1) != null) {
                                if (!entUsrSes.getStfcode(((ArrayList) alDptcod.get(i)).get(0).toString().trim(), usrLst1).equals("")) { //剔除空的
                                    stfnumS = stfnumS + "," + entUsrSes.getStfcode(((ArrayList) alDptcod.get(i)).get(0).toString().trim(), usrLst1);
                                }
                            }
                        }

                        int nI = stfnumS.indexOf(usr_id);
                        if ((!isDspdpt.equals("T")) && nI == -1) {
                            stfnumS = stfnumS + "," + "'" + usr_id + "'";
                        }

                        if (isDspdpt.equals("T")) { //单据所属部门

                            Vector vectorDptcod = null;
                            if (dptadminfalg.equals("M")) {
                                vectorDptcod = ((Vector) entUsrSes.getDptNumAndNamViaStfNum(tenantID, stfcod));
                                if (vectorDptcod != null && vectorDptcod.size() > 0) { //当前人所在部门
                                    dptcod = (String) vectorDptcod.get(0);
                                }
                                dptcod = (dptcod == null) ? "" : dptcod;
                            }

                            if (("M".equals(dptadminfalg) && !dptcod.equals(""))) {
                                stfnumS = stfnumS + "," + entUsrSes.getStfcode(dptcod, usrLst1);
                            }
                        }
                        strwhere = "and (sh.c_stfnum in (" + stfnumS + ") or sh.c_followman='" + stfnum + " ') ";

                    } else {

                        if (!"Y".equals(salesfollowbillfalg)) {
                            strwhere = "and sh.c_followman='" + stfnum + "'";

                        } else {

                            strwhere = "and (sh.c_stfnum='" + usr_id + "' or sh.c_followman='" + stfnum + "')";
                        }
                    }
                }
            }
            String optValue = optSesEJB.getOptUsrSet(tenantID, usr_id, "ROWPERDEFAULTPAG");
            optValue = Utils.nullToDefault(optValue, "20");
            String optValue2 = optSesEJB.getOptUsrSet(tenantID, usr_id, "ROWPERPAG");
            optValue2 = Utils.nullToDefault(optValue2, "5;10;20;50;100");
            StringTokenizer stToken2 = new StringTokenizer(optValue2, ";");
            ArrayList al1 = new ArrayList();
            while (stToken2.hasMoreTokens()) {
                al1.add(stToken2.nextToken());
            }
            int Pflag = 0;
            for (int k = 0; k < al1.size(); k++) {
                if (al1.get(k).toString().trim().equals(optValue)) {
                    Pflag = 1;
                    break;
                }
            }
            if (Pflag == 0) {
                stToken2 = new StringTokenizer(optValue2, ";");
                optValue = stToken2.nextToken();
            }

            String interClose = optSesEJB.getOptVal(tenantID, "INTERFACECLOSED");
            interClose = Utils.nullToDefault(interClose, "N");
            String sysflag = "N";

            Vector vt = (Vector) usrPrmSesEJB.getSubPrmGrpOrUsrDtl(tenantID, "systemadmin", new Character('U'));

            for (int h = 0; h < vt.size(); h++) {

                if (vt.get(h).toString().trim().equals(usr_id)) { // 如果是系统管理员

                    sysflag = "Y";

                    break;

                }

            }

            ArrayList arraylist = modSes.getColPrpViaModNum(tenantID, "Sale_dai", "c_qryord"); // 使用读取数据库的方法

            String c_colnum = ""; // 字段名(英文）

            String c_coldftnam = ""; // 字段名（中文）

            String c_colcurnam = ""; // 当前语言的字段名

            String c_dsplbl = ""; // 是否显示

            String c_inputtyp = ""; // 输入的方式

            String c_datatyp = ""; // 数据类型

            String c_editflg = ""; // 是否可编辑

            String c_length = ""; // 字段长度

            String c_colenam = ""; // 字段的英文名

            String language = optSesEJB.getOptUsrSet(tenantID, usr_id, "LANGUAGEFLG");

            language = Utils.nullToDefault(language, "zh-cn");

            colnum_sql = new String[arraylist.size()];
            int ContrNUM = 0;

            for (int i = 0; i < arraylist.size(); i++) { // 遍历集合数组

                c_colnum = ((ArrayList) arraylist.get(i)).get(12) == null ? "" : ((ArrayList) arraylist.get(i)).get(12).toString().trim();

                c_coldftnam = ((ArrayList) arraylist.get(i)).get(1) == null ? "" : ((ArrayList) arraylist.get(i)).get(1).toString().trim();

                c_colcurnam = ((ArrayList) arraylist.get(i)).get(2) == null ? "" : ((ArrayList) arraylist.get(i)).get(2).toString().trim();

                c_colenam = ((ArrayList) arraylist.get(i)).get(21) == null ? "" : ((ArrayList) arraylist.get(i)).get(21).toString().trim();

                c_dsplbl = ((ArrayList) arraylist.get(i)).get(3) == null ? "" : ((ArrayList) arraylist.get(i)).get(3).toString().trim();

                c_inputtyp = ((ArrayList) arraylist.get(i)).get(15) == null ? "" : ((ArrayList) arraylist.get(i)).get(15).toString().trim();

                c_datatyp = ((ArrayList) arraylist.get(i)).get(16) == null ? "" : ((ArrayList) arraylist.get(i)).get(16).toString().trim();

                c_editflg = ((ArrayList) arraylist.get(i)).get(17) == null ? "" : ((ArrayList) arraylist.get(i)).get(17).toString().trim();

                c_length = ((ArrayList) arraylist.get(i)).get(18) == null ? "120" : ((ArrayList) arraylist.get(i)).get(18).toString().trim();

                if (c_length.equals("")) {

                    c_length = "120";
                }

                if (c_colnum.equals("c_splnam")) {

                    c_length = "*";
                    colnum_sql[i] = "sh.c_splnam";

                } else if (c_colnum.equals("c_subdate")) {

                    colnum_sql[i] = "DATEFORMAT(sh.c_subdate,'YYYY-MM-DD') as subdate";

                } else if (c_colnum.equals("c_shipdate")) {

                    colnum_sql[i] = "DATEFORMAT(sh.c_shipdate,'YYYY-MM-DD') as shipdate";

                } else {

                    colnum_sql[i] = "sh." + c_colnum;

                }

                if (c_dsplbl.equals("Y")) {

                    c_dsplbl = "false"; //false为显示

                } else {

                    c_dsplbl = "true";

                }

                if (!amtflag.equals("T") && c_colnum.equals("c_amt")) {
                    c_dsplbl = "true";
                }

                if (language.equals("en-us") && !"".equals(c_colenam)) {

                    c_colcurnam = c_colenam;

                }

                if (c_editflg.equals("Y")) {

                    if (c_inputtyp.equals("S")) {

                        c_inputtyp = "co"; // 下拉列表框

                    } else if (c_inputtyp.equals("T")) {

                        c_inputtyp = "txt"; // 文本框

                    } else if (c_inputtyp.equals("D")) {

                        c_inputtyp = "calendar"; // 日历控件，精确到天
                    } else if (c_inputtyp.equals("C")) {

                        c_inputtyp = "ch"; // 复选框

                    } else if (c_inputtyp.equals("R")) {

                        c_inputtyp = "ra"; // 单选框
                    } else if (c_inputtyp.equals("I")) {

                        c_inputtyp = "img"; // 图片

                    } else {
                        c_inputtyp = "ed"; // 可编辑文本框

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

                if (c_colnum.equals("c_contractnum") && isDsp.equals("T")) { // 处理合同号(超链接）
                    ContrNUM = i;
                    strXMLTMP.append("<column id=\"").append(c_colnum).append("\" hideFlag=\"").append(c_dsplbl)
                            .append("\" type=\"oWin\" sort=\"").append(c_datatyp).append("\" width=\"").append(c_length).append("\">")
                            .append(Utils.specialCharForXml(c_colcurnam.equals("") ? c_coldftnam : c_colcurnam))
                            .append("</column>");

                } else {
                    strXMLTMP.append("<column id=\"").append(c_colnum).append("\" hideFlag=\"").append(c_dsplbl)
                            .append("\" type=\"").append(c_inputtyp).append("\" sort=\"").append(c_datatyp).append("\" width=\"")
                            .append(c_length).append("\">").append(Utils.specialCharForXml(c_colcurnam.equals("") ? c_coldftnam : c_colcurnam))
                            .append("</column>");

                }

            }

            if (pageCount == 0) {
                pageCount = Integer.parseInt(optValue);
            }

            hm = ((HashMap) getOneListToContract(tenantID, colnum_sql, strwhere, pageCount, pageIndex, colid, strorder));

            int cnt = 0;

            cnt = Integer.parseInt((String) hm.get("allCount"));

            strXML.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");

            strXML.append("<root>");

            strXML.append("<metadata category=\"page\">");

            strXML.append("<item name=\"title\">" + "待销售的合同" + "</item>");

            strXML.append("</metadata>");

            strXML.append("<setting>");

            strXML.append("<item name=\"dptadminfalg\">").append(dptadminfalg).append("</item>");

            strXML.append("<item name=\"isDsp\">").append(isDsp).append("</item>");

            strXML.append("<item name=\"isDspdpt\">").append(isDspdpt).append("</item>");

            strXML.append("<item name=\"isAdd\">").append(isAdd).append("</item>");

            strXML.append("<item name=\"alDptcodSIZE\">").append(alDptcod.size()).append("</item>"); // 按部门管理的大小

            strXML.append("<item name=\"salesfollowbillfalg\">").append(salesfollowbillfalg).append("</item>");

            strXML.append("<item name=\"pageCount\">").append(optValue).append("</item>"); // 每页行数

            strXML.append("<item name=\"pageCountList\">").append(optValue2).append("</item>"); // 每页行数选项

            strXML.append("<item name=\"allCount\">").append(cnt).append("</item>"); // 总数

            strXML.append("<item name=\"interClose\">").append(interClose).append("</item>"); // 接口

            strXML.append("<item name=\"sysflag\">").append(sysflag).append("</item>");

            strXML.append("</setting>");

            strXML.append("<metadata category=\"form\">");

            strXML.append("</metadata>");

            strXML.append("<metadata category=\"grid\">");

            strXML.append("<rows name=\"grid1\">");

            strXML.append("<head>");

            strXML.append(strXMLTMP);

            if (language.equals("en-us")) {
                strXML.append("<column id=\"c_editContr\" hideFlag=\"false\" type=\"imgbtn\" sort=\"na\" width=\"80\">Generate purchase orders").append("</column>");
            } else {
                strXML.append("<column id=\"c_editContr\" hideFlag=\"false\" type=\"imgbtn\" sort=\"na\" width=\"80\">" + "生成内销合同").append("</column>");
            }

            strXML.append("<settings><colwidth>px</colwidth></settings>");

            strXML.append("</head>");

            if (colnum_sql != null) {

                Vector vcd = null;
                if (hm != null) {
                    vcd = (Vector) hm.get("vct");
                }

                if (vcd != null) {
                    for (int i = 0; i < vcd.size(); i++) {
                        ArrayList al = (ArrayList) vcd.get(i);
                        if (al != null) {
                            strXML.append("<row id=\"").append(Utils.replaceCharForXml(al.get(0).toString().trim())).append("\">");

                            for (int j = 1; j < al.size() - 1; j++) {
                                if ((ContrNUM == j - 1) && isDsp.equals("T")) {

                                    strXML.append("<cell>").append(Utils.specialCharForXml(al.get(j) == null ? ("")
                                            : al.get(j).toString().trim() + "^opendetail(\"" + al.get(0).toString().trim() + "\")"))
                                            .append("</cell>");

                                } else {
                                    strXML.append("<cell>").append(Utils.specialCharForXml((al.get(j) == null) ? ("") : al.get(j).toString().trim()))
                                            .append("</cell>");

                                }
                            }

                            if (language.equals("en-us")) {
                                strXML.append("<cell>")
                                        .append(Utils.specialCharForXml("../image/edit.gif^Generate purchase orders^^^openSeleproduct(\""
                                                                + al.get(0).toString().trim()
                                                                + "\",\""
                                                                + al.get(al.size() - 1).toString().trim()
                                                                + "\",\"" + modNum + "\")")).append("</cell>");

                            } else {
                                strXML.append("<cell>").append(Utils.specialCharForXml("../image/edit.gif^生成内销合同^^^openSeleproduct(\""
                                        + al.get(0).toString().trim() + "\",\"" + al.get(al.size() - 1).toString().trim() + "\",\"" + modNum + "\")"))
                                        .append("</cell>");
                            }
                            strXML.append("</row>");
                        }
                    }
                }

            }

            strXML.append("</rows>");

            strXML.append("</metadata>");

            strXML.append("</root>");

        } catch (Exception e) {

            e.printStackTrace();
        }
        return strXML;

    }

}
