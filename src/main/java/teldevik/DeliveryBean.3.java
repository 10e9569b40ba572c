package teldevik;
import common.log.Logger;
import common.utils.Utils;

import document.DocumentSesBean;

import enterepknl.CdsSesEJBBean;
import enterepknl.ModSesBean;
import enterepknl.OptSesEJBBean;
import enterepknl.UsrPrmSesEJBBean;

import foreignbean.Cursys;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Vector;

import javax.ejb.EJBException;

/**
 * Builds the XML page for editing one domestic delivery note. All five collaborators start null
 * and must be set before getOneInstock is called, because every step goes through them.
 */
public class DeliveryBean {
    OptSesEJBBean optSesEJB = null;

    ModSesBean modSes = null;

    UsrPrmSesEJBBean usrPrmSesEJB = null;

    CdsSesEJBBean cdsSesEJB = null;

    DocumentSesBean documentSes = null;

    static Logger log = new Logger();

    /**
     * Returns a single XML document with these parts in order: page metadata, a setting block of
     * flags, the form fields from the header row, then the grid head and detail rows. Any
     * exception is logged and rethrown as an EJBException, so the caller gets either the whole
     * document or no document.
     */
    public StringBuffer getOneInstock(String tenantID, String modNum,
            String deliverynum, String usr_id, String usrName) {
        StringBuffer strXML = new StringBuffer("");
        String billreworkset = ""; // 审核后内销发货单允许修改的项目
        String sysflag = "N"; // 系统管理员标识
        String purflag = "N"; // 内销审核，负责人修改客户验收文档权限
        String outdate = "";
        String getdate = "";
        String shipdate = "";
        String zhuangdate = "";
        String[] colnum_sql = null;
        // 取子模块权限
        String addflag = ""; // 子模块新增权限
        String updflag = ""; // 子模块修改权限
        String amtflag = ""; // 子模块金额域权限
        String readflag = "N";
        String siqtyflag = ""; // 外销发货单货量是否跟随外销合同减少
        HashMap hm = null;
        ArrayList al = null;
        String showclsnum = "N";
        String root = "";
        try {
            // 初始化变量
            modNum = Utils.nullToDefault(modNum, "Delivery_edit");
            tenantID = Utils.getTenantID(tenantID);
            usr_id = Utils.nullToSpace(usr_id);
            usrName = Utils.nullToSpace(usrName);

            // 取PARAM组合参数－－外销发货单货量是否跟随外销合同减少
            siqtyflag = optSesEJB.getOptVal(tenantID, "SIQTYSYNCHRONIZATION");
            siqtyflag = Utils.nullToSpace(siqtyflag);
            // 取PARAM组合参数－－审核后内销发货单允许修改的项目
            billreworkset = optSesEJB.getOptVal(tenantID, "BILLREWORKSET");
            billreworkset = Utils.nullToSpace(billreworkset);

            // 取主模块权限--系统管理员
            Vector vl = (Vector) usrPrmSesEJB.getSubPrmGrpOrUsrDtl(tenantID,
                    "systemadmin", new Character('U'));
            // A user counts as system administrator only when a trimmed entry of the "systemadmin"
            // group equals usr_id exactly.
            for (int h = 0; h < vl.size(); h++) {
                if (vl.get(h).toString().trim().equals(usr_id)) {
                    sysflag = "Y"; // 系统管理员
                    break;
                }
            }
            // 取主模块权限--内销审核，负责人修改客户验收文档权限
            Vector v = (Vector) usrPrmSesEJB.getSubPrmGrpOrUsrDtl(tenantID,
                    "splcontroller", new Character('U'));
            // purflag controls the handler field further down: only with "Y" does the form offer
            // every active user as a choice.
            for (int h = 0; h < v.size(); h++) {
                if (v.get(h).toString().trim().equals(usr_id)) {
                    purflag = "Y";
                    break;
                }
            }
            // 取子模块权限
            addflag = usrPrmSesEJB.getOneModprm(usr_id, "Delivery", "c_add"); // 子模块新增权限
            updflag = usrPrmSesEJB.getOneModprm(usr_id, "Delivery", "c_upd"); // 子模块修改权限
            // amtflag is compared with "T" in two places. Any other value masks rmbamt in the form
            // and hides the c_otherprice and c_amt grid columns.
            amtflag = usrPrmSesEJB.getOneModprm(usr_id, "Delivery", "c_amt"); // 子模块金额域权限
            amtflag = Utils.nullToSpace(amtflag);
            // 取PARAM组合参数－－MODBOARDDATAFT
            String modboarddataft = optSesEJB.getOptVal(tenantID,
                    "MODBOARDDATAFT");
            modboarddataft = Utils.nullToSpace(modboarddataft);
            // 取PARAM组合参数－－NOAUDITPASSMANUFACTURERESTRICTPR，默认“N”
            String printflag = optSesEJB.getOptVal(tenantID,
                    "NOAUDITPASSMANUFACTURERESTRICTPR");
            // A missing NOAUDITPASSMANUFACTURERESTRICTPR option is treated as "N".
            printflag = Utils.nullToDefault(printflag, "N");
            // 取单证模板
            HashMap hmPrint = null;
            ArrayList alPrint = null;
            String datasource = "M";
            int incount = 0;
            String documentnum = "";
            String documentname = "";
            String createman = "";
            String createdate = "";
            String isEdFlag = "N";

            // The template search starts with datasource "M". With zero or several templates,
            // datasource stays "M", documentnum and documentname stay empty, and isEdFlag stays
            // "N".
            hmPrint = this.documentSes.getDocumentTempletList(datasource);
            if (hmPrint != null) {
                alPrint = (ArrayList) hmPrint.get("Record");
            }

            if (alPrint != null)
                incount = alPrint.size();
            // Template details are taken only when exactly one template exists. From that row,
            // column 5 is the data source, column 0 the number and column 1 the name.
            if (incount == 1) {
                datasource = ((ArrayList) alPrint.get(0)).get(5).toString()
                        .trim();
                documentnum = ((ArrayList) alPrint.get(0)).get(0).toString()
                        .trim();
                documentname = ((ArrayList) alPrint.get(0)).get(1).toString()
                        .trim();

                // 取已编辑单证
                HashMap hms = null;
                ArrayList als = null;
                // Looks up documents already edited for this delivery under the template's data
                // source, and examines only the first one.
                hms = this.documentSes.getDocumentsList(deliverynum, datasource);
                if (hms != null) {
                    als = (ArrayList) hms.get("Record");
                }
                if (als.size() > 0) {
                    // The edited document's name (column 2), creation date (column 3) and creator
                    // (column 4) replace the template values only when its column 1 equals the
                    // template number. Only then is isEdFlag set to "Y".
                    if (documentnum
                            .equals(((ArrayList) als.get(0)).get(1) == null ? ""
                                    : ((ArrayList) als.get(0)).get(1)
                                            .toString().trim())) {
                        if (((ArrayList) als.get(0)).get(2) == null) {
                            documentname = "";
                        } else {
                            documentname = ((ArrayList) als.get(0)).get(2)
                                    .toString().trim();
                        }
                        if (((ArrayList) als.get(0)).get(3) == null) {
                            createdate = "";
                        } else {
                            createdate = ((ArrayList) als.get(0)).get(3)
                                    .toString().trim();
                            // Creation dates use the same formatting helper as the header and grid
                            // dates.
                            createdate = Utils
                                    .emptyStrReturn10LengthTimestamp(createdate);
                        }
                        if (((ArrayList) als.get(0)).get(4) == null) {
                            createman = "";
                        } else {
                            createman = ((ArrayList) als.get(0)).get(4)
                                    .toString().trim();
                        }
                        isEdFlag = "Y";
                    }
                }
            }
            
            // 获取经办人
            ArrayList usrLst = new ArrayList(usrPrmSesEJB
                    .getUsrLstActive(tenantID));
            // Get the zhifu fangshi
            new Vector(cdsSesEJB.cdsDtlGetLst(tenantID, "0022"));
            // Get the huobi fanshi
            new Vector(cdsSesEJB.cdsDtlGetLst(tenantID, "0074"));
            // Get the fukuan fangshi
            Vector fkfs = new Vector(cdsSesEJB.cdsDtlGetLst(tenantID, "0063"));
            // Get the mudidi
            Vector mdka = new Vector(cdsSesEJB.cdsDtlGetLst(tenantID, "0060"));
            // Get the zhuanyunfangshi
            new Vector(cdsSesEJB.cdsDtlGetLst(tenantID, "0064"));
            // Get the zhuangyungang
            Vector zyka = new Vector(cdsSesEJB.cdsDtlGetLst(tenantID, "0066"));
            // Get the yunshufangshi
            Vector ysfs = new Vector(cdsSesEJB.cdsDtlGetLst(tenantID, "0070"));

            // Get cursys list
            Cursys cursys_hm = new Cursys();
            HashMap hmcursys = new HashMap();
            ArrayList alcursys = null;
            hmcursys = cursys_hm.getCursysList();
            if (hmcursys != null) {
                alcursys = (ArrayList) hmcursys.get("partRecord");
            }

            // 取一条主信息 Instockh DELIVERYNUM
            hm = getInstockh(tenantID, "", "c_deliverynum ='"
                    + String.valueOf(deliverynum).replace("'", "''")
                    + "'", 1, 1);
            if (hm != null) {
                // Everything below reads header row al.get(0). If no header matches the number,
                // the first such read throws and the catch turns it into an EJBException.
                al = (ArrayList) hm.get("partRecord");
            }

            // 更新配置
            HashMap UpdMap = null;
            ArrayList aUpdlist = null;

            // Each "result" row names, in column 0, a form field to be marked required. This is
            // applied after the form block has been built.
            UpdMap = modSes.excQryEx("Instockh");
            if (UpdMap != null) {
                aUpdlist = (ArrayList) UpdMap.get("result");
            }

            // Column 26 of the header is the product category. It is shown in the clsnum list, and
            // when CATEGORYGROUPFLAG is "Y" it also becomes the root that filters the grid
            // columns.
            String clsnum = ((ArrayList) al.get(0)).get(26) == null ? ""
                    : ((ArrayList) al.get(0)).get(26).toString().trim();
            showclsnum = this.optSesEJB
                    .getOptVal(tenantID, "CATEGORYGROUPFLAG");
            // A missing CATEGORYGROUPFLAG is treated as "N", which leaves root empty.
            showclsnum = Utils.nullToDefault(showclsnum, "N");
            if (showclsnum.equals("Y")) {
                root = clsnum;
            } else {
                root = "";
            }
            // 得到全部分类
            List clsnum_list = modSes.getclsList(tenantID);

            // From here on, record values go through specialCharForXml when used as element text
            // and through replaceCharForXml when used as attribute values. The flag values above
            // are appended as they are.
            strXML.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
            strXML.append("<root>");
            strXML.append("<metadata category=\"page\">");
            strXML.append("<item name=\"title\">编辑内销发货单</item>");
            strXML.append("</metadata>");

            strXML.append("<setting>");
            strXML.append("<item name=\"billreworkset\">"
                    + billreworkset
                    + "</item>");
            strXML.append("<item name=\"sysflag\">" + sysflag + "</item>");
            strXML.append("<item name=\"purflag\">" + purflag + "</item>");
            strXML.append("<item name=\"readflag\">" + readflag + "</item>");
            // Column 11 of the header is written out as the note status.
            strXML.append("<item name=\"status\">"
                    + (((ArrayList) al.get(0)).get(11) == null ? ""
                            : ((ArrayList) al.get(0)).get(11).toString().trim())
                    + "</item>");
            strXML.append("<item name=\"modboarddataft\">" + modboarddataft
                    + "</item>");
            strXML.append("<item name=\"printflag\">" + printflag + "</item>");
            strXML.append("<item name=\"addflag\">" + addflag + "</item>");
            strXML.append("<item name=\"updflag\">" + updflag + "</item>");
            strXML.append("<item name=\"createman\">" + createman + "</item>");
            strXML.append("<item name=\"createdate\">" + createdate + "</item>");
            strXML.append("<item name=\"datasource\">" + datasource + "</item>");
            strXML.append("<item name=\"documentnum\">"
                    + documentnum + "</item>");
            strXML.append("<item name=\"incount\">" + incount + "</item>");
            strXML.append("<item name=\"documentname\">"
                    + Utils.specialCharForXml(documentname) + "</item>");
            strXML.append("<item name=\"isEdFlag\">" + isEdFlag + "</item>");
            strXML.append("<item name=\"siqtyflag\">" + siqtyflag + "</item>");
            strXML.append("<item name=\"operator\">"
                    + Utils
                            .specialCharForXml(
                                    (((ArrayList) al.get(0)).get(3) == null
                                            ? ""
                                            : ((ArrayList) al.get(0)).get(3)
                                                    .toString().trim()))
                    + "</item>");
            strXML.append("<item name=\"showclsnum\">"
                    + Utils.specialCharForXml(showclsnum) + "</item>");
            strXML.append("</setting>");

            strXML.append("<metadata category=\"form\">");

            // The delivery number shown comes from the argument, not from the header row.
            strXML.append("<item name=\"deliverynum\" required = \"true\">"
                    + Utils.specialCharForXml(Utils.nullToSpace(deliverynum))
                    + "</item>");
            strXML
                    .append("<item name=\"manunum\" required = \"true\">"
                            + Utils
                                    .specialCharForXml((((ArrayList) al.get(0))
                                            .get(1) == null ? "" : ((ArrayList) al
                                            .get(0)).get(1).toString().trim()))
                            + "</item>");
            strXML
                    .append("<item name=\"gesnum\">"
                            + Utils
                                    .specialCharForXml((((ArrayList) al.get(0))
                                            .get(2) == null ? "" : ((ArrayList) al
                                            .get(0)).get(2).toString().trim()))
                            + "</item>");
            strXML
                    .append("<item name=\"gesnam\">"
                            + Utils
                                    .specialCharForXml((((ArrayList) al.get(0))
                                            .get(3) == null ? "" : ((ArrayList) al
                                            .get(0)).get(3).toString().trim()))
                            + "</item>");
            strXML
                    .append("<item name=\"compnum\">"
                            + Utils
                                    .specialCharForXml((((ArrayList) al.get(0))
                                            .get(17) == null ? ""
                                            : ((ArrayList) al.get(0)).get(17)
                                                    .toString().trim()))
                            + "</item>");
            // 获取经办人
            if (purflag.equals("Y")) {
                if (usrLst.size() > 0) {
                    boolean isCon = false;
                    // usrLst is read as a flat list with a stride of 4: entry i is the user id
                    // compared with the header, and entry i+1 is the name used as both value and
                    // label.
                    for (int i = 0; i < usrLst.size(); i += 4) {
                        String strTemp = String.valueOf(usrLst.get(i)).trim();
                        if ((((ArrayList) al.get(0)).get(4) == null ? ""
                                : ((ArrayList) al.get(0)).get(4).toString()
                                        .trim()).equals(strTemp)) {
                            strXML
                                    .append("<item name=\"stfnam\" selected=\"selected\" value=\""
                                            + Utils
                                                    .replaceCharForXml(usrLst
                                                            .get(i + 1)
                                                            .toString())
                                            + "\">"
                                            + Utils
                                                    .specialCharForXml(usrLst
                                                            .get(i + 1)
                                                            .toString())
                                            + "</item>");
                            isCon = true;
                        } else {
                            strXML
                                    .append("<item name=\"stfnam\" value=\""
                                            + Utils
                                                    .replaceCharForXml(usrLst
                                                            .get(i + 1)
                                                            .toString().trim())
                                            + "\">"
                                            + Utils
                                                    .specialCharForXml(usrLst
                                                            .get(i + 1)
                                                            .toString().trim())
                                            + "</item>");
                        }
                    }
                    // If the stored handler is no longer among the active users, it is still added
                    // as the selected option so the saved value is kept.
                    if (!isCon) {
                        strXML
                                .append("<item name=\"stfnam\" selected=\"selected\" value=\""
                                        + Utils
                                                .replaceCharForXml((((ArrayList) al
                                                        .get(0)).get(4) == null ? ""
                                                        : ((ArrayList) al.get(0))
                                                                .get(4)
                                                                .toString()
                                                                .trim()))
                                        + "\">"
                                        + Utils
                                                .specialCharForXml((((ArrayList) al
                                                        .get(0)).get(5) == null ? ""
                                                        : ((ArrayList) al.get(0))
                                                                .get(5)
                                                                .toString()
                                                                .trim()))
                                        + "</item>");
                    }
                } else {
                    strXML
                            .append("<item name=\"stfnam\" selected=\"selected\" value=\""
                                    + Utils
                                            .replaceCharForXml((((ArrayList) al
                                                    .get(0)).get(4) == null ? ""
                                                    : ((ArrayList) al.get(0)).get(4)
                                                            .toString().trim()))
                                    + "\">"
                                    + Utils
                                            .specialCharForXml((((ArrayList) al
                                                    .get(0)).get(5) == null ? ""
                                                    : ((ArrayList) al.get(0)).get(5)
                                                            .toString().trim()))
                                    + "</item>");
                }
            } else {
                strXML
                        .append("<item name=\"stfnam\" selected=\"selected\" value=\""
                                + Utils
                                        .replaceCharForXml((((ArrayList) al
                                                .get(0)).get(4) == null ? ""
                                                : ((ArrayList) al.get(0)).get(4)
                                                        .toString().trim()))
                                + "\">"
                                + Utils
                                        .specialCharForXml((((ArrayList) al
                                                .get(0)).get(5) == null ? ""
                                                : ((ArrayList) al.get(0)).get(5)
                                                        .toString().trim()))
                                + "</item>");
            }
            strXML
                    .append("<item name=\"area\">"
                            + Utils
                                    .specialCharForXml((((ArrayList) al.get(0))
                                            .get(8) == null ? "" : ((ArrayList) al
                                            .get(0)).get(8).toString().trim()))
                            + "</item>");
            // The header dates come from columns 6 (outdate), 7 (getdate), 16 (zhuangdate) and 9
            // (shipdate). A null becomes "" before formatting.
            outdate = ((ArrayList) al.get(0)).get(6) == null ? ""
                    : ((ArrayList) al.get(0)).get(6).toString().trim();
            outdate = Utils.emptyStrReturn10LengthTimestamp(outdate);

            strXML.append("<item name=\"outdate\">" + outdate + "</item>");
            getdate = ((ArrayList) al.get(0)).get(7) == null ? ""
                    : ((ArrayList) al.get(0)).get(7).toString().trim();
            getdate = Utils.emptyStrReturn10LengthTimestamp(getdate);

            strXML.append("<item name=\"getdate\">" + getdate + "</item>");

            zhuangdate = ((ArrayList) al.get(0)).get(16) == null ? ""
                    : ((ArrayList) al.get(0)).get(16).toString().trim();
            zhuangdate = Utils.emptyStrReturn10LengthTimestamp(zhuangdate);

            strXML.append("<item name=\"zhuangdate\">" + zhuangdate + "</item>");
            shipdate = ((ArrayList) al.get(0)).get(9) == null ? ""
                    : ((ArrayList) al.get(0)).get(9).toString().trim();
            shipdate = Utils.emptyStrReturn10LengthTimestamp(shipdate);
            strXML.append("<item name=\"shipdate\">" + shipdate + "</item>");
            strXML
                    .append("<item name=\"goonam\">"
                            + Utils.specialCharForXml((((ArrayList) al.get(0)).get(15) == null ? ""
                                    : ((ArrayList) al.get(0)).get(15)
                                            .toString().trim())) + "</item>");
            strXML
                    .append("<item name=\"ex3\">"
                            + Utils.specialCharForXml((((ArrayList) al.get(0)).get(20) == null ? ""
                                    : ((ArrayList) al.get(0)).get(20)
                                            .toString().trim())) + "</item>");
            strXML
                    .append("<item name=\"ex4\">"
                            + Utils.specialCharForXml((((ArrayList) al.get(0)).get(21) == null ? ""
                                    : ((ArrayList) al.get(0)).get(21)
                                            .toString().trim())) + "</item>");
            strXML
                    .append("<item name=\"payment\">"
                            + Utils.specialCharForXml((((ArrayList) al.get(0)).get(23) == null ? ""
                                    : ((ArrayList) al.get(0)).get(23)
                                            .toString().trim())) + "</item>");
            // Without amount permission, rmbamt (column 22) carries stat="password". The value
            // itself is still written into the XML.
            if (!amtflag.equals("T")) {
                strXML
                        .append("<item name=\"rmbamt\" stat=\"password\">"
                                + Utils
                                        .specialCharForXml((((ArrayList) al
                                                .get(0)).get(22) == null ? ""
                                                : ((ArrayList) al.get(0)).get(22)
                                                        .toString().trim()))
                                + "</item>");
            } else {
                strXML
                        .append("<item name=\"rmbamt\">"
                                + Utils
                                        .specialCharForXml((((ArrayList) al
                                                .get(0)).get(22) == null ? ""
                                                : ((ArrayList) al.get(0)).get(22)
                                                        .toString().trim()))
                                + "</item>");
            }
            strXML
                    .append("<item name=\"remark\">"
                            + Utils
                                    .specialCharForXml((((ArrayList) al.get(0))
                                            .get(12) == null ? ""
                                            : ((ArrayList) al.get(0)).get(12)
                                                    .toString().trim())) + "</item>");
            strXML
                    .append("<item name=\"filename\">"
                            + Utils
                                    .specialCharForXml((((ArrayList) al.get(0))
                                            .get(25) == null ? "" : ((ArrayList) al
                                            .get(0)).get(25).toString().trim()))
                            + "</item>");

            // 目的地
            if ((zyka != null) && (zyka.size() > 0)) {
                boolean isCon = false;
                for (int i = 0; i < zyka.size(); i += 4) {
                    String strTemp = zyka.get(i + 1).toString().trim();
                    if (strTemp
                            .equals((((ArrayList) al.get(0)).get(13) == null
                                    ? ""
                                    : ((ArrayList) al.get(0)).get(13)
                                            .toString().trim()))) {
                        strXML
                                .append("<item name=\"destport\"  selected=\"selected\" value=\""
                                        + Utils
                                                .replaceCharForXml(zyka.get(
                                                        i + 1).toString()
                                                        .trim())
                                        + "\" >"
                                        + Utils
                                                .specialCharForXml(zyka.get(
                                                        i + 1).toString()
                                                        .trim())
                                        + " </item>");
                        isCon = true;
                    } else {
                        strXML
                                .append("<item name=\"destport\" value=\""
                                        + Utils
                                                .replaceCharForXml(zyka.get(
                                                        i + 1).toString()
                                                        .trim())
                                        + "\" >"
                                        + Utils
                                                .specialCharForXml(zyka.get(
                                                        i + 1).toString()
                                                        .trim())
                                        + " </item>");
                    }
                }
                // When the stored value is not in the code list, it is appended as an extra
                // selected option so it still shows. An empty or null list gives just that one
                // option.
                if (!isCon) {
                    strXML
                            .append("<item name=\"destport\" selected=\"selected\" value=\""
                                    + Utils
                                            .replaceCharForXml((((ArrayList) al
                                                    .get(0)).get(13) == null ? ""
                                                    : ((ArrayList) al.get(0)).get(13)
                                                            .toString().trim()))
                                    + "\" >"
                                    + Utils
                                            .specialCharForXml((((ArrayList) al
                                                    .get(0)).get(13) == null ? ""
                                                    : ((ArrayList) al.get(0)).get(13)
                                                            .toString().trim()))
                                    + " </item>");
                }
            } else {
                strXML
                        .append("<item name=\"destport\" selected=\"selected\" value=\""
                                + Utils
                                        .replaceCharForXml((((ArrayList) al
                                                .get(0)).get(13) == null ? ""
                                                : ((ArrayList) al.get(0)).get(13)
                                                        .toString().trim()))
                                + "\" >"
                                + Utils
                                        .specialCharForXml((((ArrayList) al
                                                .get(0)).get(13) == null ? ""
                                                : ((ArrayList) al.get(0)).get(13)
                                                        .toString().trim()))
                                + " </item>");
            }
            // 装运港
            if ((mdka != null) && (mdka.size() > 0)) {
                boolean isCon = false;
                for (int i = 0; i < mdka.size(); i += 4) {
                    String strTemp = mdka.get(i + 1).toString().trim();
                    if (strTemp
                            .equals((((ArrayList) al.get(0)).get(10) == null
                                    ? ""
                                    : ((ArrayList) al.get(0)).get(10).toString()
                                            .trim()))) {
                        strXML
                                .append("<item name=\"shipport\" selected=\"selected\" value=\""
                                        + Utils
                                                .replaceCharForXml(mdka
                                                        .get(i + 1).toString()
                                                        .trim())
                                        + "\" >"
                                        + Utils
                                                .specialCharForXml(mdka
                                                        .get(i + 1).toString()
                                                        .trim())
                                        + " </item>");
                        isCon = true;
                    } else {
                        strXML
                                .append("<item name=\"shipport\" value=\""
                                        + Utils
                                                .replaceCharForXml(mdka
                                                        .get(i + 1).toString()
                                                        .trim())
                                        + "\" >"
                                        + Utils
                                                .specialCharForXml(mdka
                                                        .get(i + 1).toString()
                                                        .trim())
                                        + " </item>");
                    }
                }
                if (!isCon) {
                    strXML
                            .append("<item name=\"shipport\" selected=\"selected\" value=\""
                                    + Utils
                                            .replaceCharForXml((((ArrayList) al
                                                    .get(0)).get(10) == null ? ""
                                                    : ((ArrayList) al.get(0)).get(10)
                                                            .toString().trim()))
                                    + "\" >"
                                    + Utils
                                            .specialCharForXml((((ArrayList) al
                                                    .get(0)).get(10) == null ? ""
                                                    : ((ArrayList) al.get(0)).get(10)
                                                            .toString().trim()))
                                    + " </item>");
                }
            } else {
                strXML
                        .append("<item name=\"shipport\" selected=\"selected\" value=\""
                                + Utils
                                        .replaceCharForXml((((ArrayList) al
                                                .get(0)).get(10) == null ? ""
                                                : ((ArrayList) al.get(0))
                                                        .get(10)
                                                        .toString()
                                                        .trim()))
                                + "\" >"
                                + Utils
                                        .specialCharForXml((((ArrayList) al
                                                .get(0)).get(10) == null ? ""
                                                : ((ArrayList) al.get(0)).get(10)
                                                        .toString().trim()))
                                + " </item>");
            }
            // 运输方式
            if ((ysfs != null) && (ysfs.size() > 0)) {
                boolean isCon = false;
                for (int i = 0; i < ysfs.size(); i += 4) {
                    String strTemp = ysfs.get(i + 1).toString().trim();
                    if (strTemp
                            .equals((((ArrayList) al.get(0)).get(14) == null
                                    ? ""
                                    : ((ArrayList) al.get(0)).get(14).toString()
                                            .trim()))) {
                        strXML
                                .append("<item name=\"ex2\" selected=\"selected\" value=\""
                                        + Utils
                                                .replaceCharForXml(ysfs
                                                        .get(i + 1).toString()
                                                        .trim())
                                        + "\" >"
                                        + Utils
                                                .specialCharForXml(ysfs
                                                        .get(i + 1).toString()
                                                        .trim())
                                        + " </item>");
                        isCon = true;
                    } else {
                        strXML
                                .append("<item name=\"ex2\" value=\""
                                        + Utils
                                                .replaceCharForXml(ysfs
                                                        .get(i + 1).toString()
                                                        .trim())
                                        + "\" >"
                                        + Utils
                                                .specialCharForXml(ysfs
                                                        .get(i + 1).toString()
                                                        .trim())
                                        + " </item>");
                    }
                }
                if (!isCon) {
                    strXML
                            .append("<item name=\"ex2\" selected=\"selected\" value=\""
                                    + Utils
                                            .replaceCharForXml((((ArrayList) al
                                                    .get(0)).get(14) == null ? ""
                                                    : ((ArrayList) al.get(0)).get(14)
                                                            .toString().trim()))
                                    + "\" >"
                                    + Utils
                                            .specialCharForXml((((ArrayList) al
                                                    .get(0)).get(14) == null ? ""
                                                    : ((ArrayList) al.get(0)).get(14)
                                                            .toString().trim()))
                                    + " </item>");
                }
            } else {
                strXML
                        .append("<item name=\"ex2\" selected=\"selected\" value=\""
                                + Utils
                                        .replaceCharForXml((((ArrayList) al
                                                .get(0)).get(14) == null ? ""
                                                : ((ArrayList) al.get(0))
                                                        .get(14)
                                                        .toString()
                                                        .trim()))
                                + "\" >"
                                + Utils
                                        .specialCharForXml((((ArrayList) al
                                                .get(0)).get(14) == null ? ""
                                                : ((ArrayList) al.get(0)).get(14)
                                                        .toString().trim()))
                                + " </item>");
            }
            // 付款方式
            if ((fkfs != null) && (fkfs.size() > 0)) {
                boolean isCon = false;
                for (int i = 0; i < fkfs.size(); i += 4) {
                    String strTemp = fkfs.get(i + 1).toString().trim();
                    if (strTemp.equals((((ArrayList) al.get(0)).get(24) == null
                            ? ""
                            : ((ArrayList) al.get(0)).get(24).toString().trim()))) {
                        strXML
                                .append("<item name=\"paymode\" selected=\"selected\" value=\""
                                        + Utils
                                                .replaceCharForXml(fkfs
                                                        .get(i + 1).toString()
                                                        .trim())
                                        + "\" >"
                                        + Utils
                                                .specialCharForXml(fkfs
                                                        .get(i + 1).toString()
                                                        .trim())
                                        + " </item>");
                        isCon = true;
                    } else {
                        strXML
                                .append("<item name=\"paymode\" value=\""
                                        + Utils
                                                .replaceCharForXml(fkfs
                                                        .get(i + 1).toString()
                                                        .trim())
                                        + "\" >"
                                        + Utils
                                                .specialCharForXml(fkfs
                                                        .get(i + 1).toString()
                                                        .trim())
                                        + " </item>");
                    }
                }
                if (!isCon) {
                    strXML
                            .append("<item name=\"paymode\" selected=\"selected\" value=\""
                                    + Utils
                                            .replaceCharForXml((((ArrayList) al
                                                    .get(0)).get(24) == null ? ""
                                                    : ((ArrayList) al.get(0)).get(24)
                                                            .toString().trim()))
                                    + "\" >"
                                    + Utils
                                            .specialCharForXml((((ArrayList) al
                                                    .get(0)).get(24) == null ? ""
                                                    : ((ArrayList) al.get(0)).get(24)
                                                            .toString().trim()))
                                    + " </item>");
                }
            } else {
                strXML
                        .append("<item name=\"paymode\" selected=\"selected\" value=\""
                                + Utils
                                        .replaceCharForXml((((ArrayList) al
                                                .get(0)).get(24) == null ? ""
                                                : ((ArrayList) al.get(0))
                                                        .get(24)
                                                        .toString()
                                                        .trim()))
                                + "\" >"
                                + Utils
                                        .specialCharForXml((((ArrayList) al
                                                .get(0)).get(24) == null ? ""
                                                : ((ArrayList) al.get(0)).get(24)
                                                        .toString().trim()))
                                + " </item>");
            }

            // 产品分类
            if ((clsnum_list != null) && (clsnum_list.size() > 0)) {

                // clsnum_list has a stride of 3: entry i is the category number used as the value
                // and compared with clsnum, and entry i+1 is the label. A category missing from
                // the list gets no fallback option, so nothing is selected.
                for (int i = 0; i < clsnum_list.size(); i += 3) {
                    if (clsnum_list.get(i).toString().trim().equals(clsnum)) {
                        strXML
                                .append("<item name=\"clsnum\" selected=\"selected\" value=\""
                                        + Utils
                                                .replaceCharForXml(clsnum_list
                                                        .get(i).toString()
                                                        .trim())
                                        + "\" >"
                                        + Utils
                                                .specialCharForXml(clsnum_list
                                                        .get(i + 1).toString()
                                                        .trim())
                                        + " </item>");
                    } else {
                        strXML
                                .append("<item name=\"clsnum\"  value=\""
                                        + Utils
                                                .replaceCharForXml(clsnum_list
                                                        .get(i).toString()
                                                        .trim())
                                        + "\" >"
                                        + Utils
                                                .specialCharForXml(clsnum_list
                                                        .get(i + 1).toString()
                                                        .trim())
                                        + " </item>");
                    }
                }

            }

            strXML.append("</metadata>");

            // 标记必填项
            for (int uI = 0; uI < aUpdlist.size(); uI++) {
                // Every configured name must be at least two characters long. A null entry becomes
                // "" and substring(2) then throws.
                String c_colnum = "";

                if (((ArrayList) aUpdlist.get(uI)).get(0) == null) {
                    c_colnum = "";
                } else {
                    c_colnum = ((String) ((ArrayList) aUpdlist.get(uI)).get(0))
                            .trim();
                }

                c_colnum = c_colnum.substring(2);
                int ni = strXML.indexOf("name=\"" + c_colnum + "\"");

                if (ni != -1) {
                    strXML.insert(ni, "required = \"true\" ");
                }
            }

            // The required marking must run before this point. After it, the grid's name="grid1"
            // would also be searchable.
            strXML.append("<metadata category=\"grid\">");
            // The grid columns come from the layout for modNum, ordered by c_qryord and filtered
            // by root. In each column row, 12 is the column id, 1 the default name, 2 the current
            // name, 21 the English name, 3 the display flag, 15 the input type, 16 the data type,
            // 17 the edit flag, 18 the width and 22 the code list id.
            ArrayList arraylist = modSes.getColPrpViaModNum(tenantID, modNum,
                    "c_qryord", "", "", root);

            String c_colnum = "";
            String c_coldftnam = "";
            String c_colcurnam = "";
            String c_dsplbl = "";
            String c_inputtyp = "";
            String c_datatyp = "";
            String c_editflg = "";
            String c_length = "";
            String c_colenam = "";

            String cdslstid = "";
            String language = "";
            // The language comes from the user's settings and defaults to "zh-cn". Any value other
            // than "zh-cn" gets English headers, but the footer further down uses English only for
            // "en-us".
            language = optSesEJB.getOptUsrSet(tenantID, usr_id, "LANGUAGEFLG");
            language = Utils.nullToDefault(language, "zh-cn");
            // colnum_sql holds the column ids in grid order. It is passed to getOneInstockd so
            // that the detail values line up with the head columns.
            colnum_sql = new String[arraylist.size()];
            strXML.append("<rows name=\"grid1\">");
            strXML.append("<head>");
            // Three fixed columns always come first: a counter, a checkbox and the hidden original
            // sequence number. Every row emits three matching cells before the configured ones.
            if (language.equals("zh-cn")) {
                strXML
                        .append("<column type=\"cntr\" id=\"cntr\" align=\"center\" sort=\"na\" width=\"40\">序号</column>");
                strXML
                        .append("<column type=\"ch\" id=\"chk\" align=\"center\" sort=\"na\" width=\"25\">#master_checkbox</column>");
                strXML
                        .append("<column type=\"ro\" id=\"c_orseqno\" hideFlag=\"true\" width=\"35\">原始序号</column>");
            } else {
                strXML
                        .append("<column type=\"cntr\" id=\"cntr\" align=\"center\" sort=\"na\" width=\"40\">Serial number</column>");
                strXML
                        .append("<column type=\"ch\" id=\"chk\" align=\"center\" sort=\"na\" width=\"25\">#master_checkbox</column>");
                strXML
                        .append("<column type=\"ro\" id=\"c_orseqno\" hideFlag=\"true\" width=\"35\">The original serial number</column>");
            }
            for (int i = 0; i < arraylist.size(); i++) {
                c_colnum = ((ArrayList) arraylist.get(i)).get(12) == null ? ""
                        : ((ArrayList) arraylist.get(i)).get(12).toString()
                                .trim();
                c_coldftnam = ((ArrayList) arraylist.get(i)).get(1) == null ? ""
                        : ((ArrayList) arraylist.get(i)).get(1).toString()
                                .trim();
                c_colcurnam = ((ArrayList) arraylist.get(i)).get(2) == null ? ""
                        : ((ArrayList) arraylist.get(i)).get(2).toString()
                                .trim();
                c_colenam = ((ArrayList) arraylist.get(i)).get(21) == null ? ""
                        : ((ArrayList) arraylist.get(i)).get(21).toString()
                                .trim();
                c_dsplbl = ((ArrayList) arraylist.get(i)).get(3) == null ? ""
                        : ((ArrayList) arraylist.get(i)).get(3).toString()
                                .trim();
                c_inputtyp = ((ArrayList) arraylist.get(i)).get(15) == null ? ""
                        : ((ArrayList) arraylist.get(i)).get(15).toString()
                                .trim();
                c_datatyp = ((ArrayList) arraylist.get(i)).get(16) == null ? ""
                        : ((ArrayList) arraylist.get(i)).get(16).toString()
                                .trim();
                c_editflg = ((ArrayList) arraylist.get(i)).get(17) == null ? ""
                        : ((ArrayList) arraylist.get(i)).get(17).toString()
                                .trim();
                // Width falls back to 120 when it is null or empty.
                c_length = ((ArrayList) arraylist.get(i)).get(18) == null ? "120"
                        : ((ArrayList) arraylist.get(i)).get(18).toString()
                                .trim();
                cdslstid = ((ArrayList) arraylist.get(i)).get(22) == null ? ""
                        : ((ArrayList) arraylist.get(i)).get(22).toString()
                                .trim();

                if (c_length.equals("")) {
                    c_length = "120";
                }
                colnum_sql[i] = c_colnum;
                // Display flag "Y" means visible, so hideFlag="false". Any other value hides the
                // column.
                if (c_dsplbl.equals("Y")) {
                    c_dsplbl = "false";
                } else {
                    c_dsplbl = "true";
                }
                // Without amount permission, price and amount columns are hidden whatever the
                // layout says.
                if ((!amtflag.equals("T"))
                        && ((c_colnum.equals("c_otherprice")) || (c_colnum
                                .equals("c_amt"))))
                    c_dsplbl = "true";

                // Only editable columns map their input code to a grid cell type, and unknown
                // codes become "ed". Columns that are not editable are always "ro".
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

                if ((language.equals("en-us")) && (c_colenam != "")) {
                    c_colcurnam = c_colenam;
                }
                // Data type "N" sorts numerically. Everything else sorts as text.
                if (c_datatyp.equals("N")) {
                    c_datatyp = "int";
                } else {
                    c_datatyp = "str";
                }

                // c_pcs is always an unsigned integer column and c_clsnam is always a link column,
                // whatever their input type says.
                if (!c_colnum.equals("c_pcs")) {
                    if (c_colnum.equals("c_clsnam")) {
                        strXML.append("<column id=\"" + c_colnum
                                + "\"  hideFlag=\"" + c_dsplbl
                                + "\" type=\"slink\" sort=\"" + c_datatyp
                                + "\" width=\"" + c_length + "\">"
                                + Utils
                                        .specialCharForXml((c_colcurnam
                                                .equals("") ? c_coldftnam
                                                : c_colcurnam)) + "</column>");
                    } else {
                        // Combo columns embed their options from code list cdslstid. The list uses
                        // the same stride of 4 with the text at k+1, and these columns are not
                        // sortable.
                        if (c_inputtyp.equals("co")) {
                            strXML.append("<column id=\"" + c_colnum
                                    + "\"  hideFlag=\"" + c_dsplbl
                                    + "\" type=\"" + c_inputtyp
                                    + "\" sort=\"na\" width=\"" + c_length
                                    + "\">"
                                    + Utils
                                            .specialCharForXml((c_colcurnam
                                                    .equals("") ? c_coldftnam
                                                    : c_colcurnam)));
                            Vector vecterDtl = new Vector(cdsSesEJB
                                    .cdsDtlGetLst(tenantID, cdslstid));
                            for (int k = 0; k < vecterDtl.size(); k += 4) {
                                strXML.append("<option value=\""
                                        + Utils.replaceCharForXml(vecterDtl
                                                .get(k + 1).toString().trim())
                                        + "\">"
                                        + Utils.specialCharForXml(vecterDtl
                                                .get(k + 1).toString()
                                                .trim()) + "</option>");
                            }
                            strXML.append("</column>");
                        } else {
                            strXML
                                    .append("<column id=\""
                                            + c_colnum
                                            + "\"  hideFlag=\""
                                            + c_dsplbl
                                            + "\" type=\""
                                            + c_inputtyp
                                            + "\" sort=\""
                                            + c_datatyp
                                            + "\" width=\""
                                            + c_length
                                            + "\">"
                                            + Utils
                                                    .specialCharForXml((c_colcurnam
                                                            .equals("")
                                                            ? c_coldftnam
                                                            : c_colcurnam))
                                            + "</column>");
                        }
                    }

                } else {
                    strXML
                            .append("<column id=\""
                                    + c_colnum
                                    + "\" hideFlag=\""
                                    + c_dsplbl
                                    + "\" type=\"uint\" sort=\""
                                    + c_datatyp
                                    + "\" width=\""
                                    + c_length
                                    + "\">"
                                    + Utils
                                            .specialCharForXml((c_colcurnam
                                                    .equals("") ? c_coldftnam
                                                    : c_colcurnam)) + "</column>");
                }
            }
            strXML
                    .append("<settings><colwidth>px</colwidth></settings>");
            // 处理合计列
            String hjL = "";
            // The footer has one comma-separated entry per column: three for the fixed columns,
            // then #stat_total for c_pcs, c_qty, c_otherqty and c_amt, and &nbsp; for all others.
            if (language.equals("en-us")) {
                hjL = "total,&nbsp;,&nbsp;,";
            } else {
                hjL = "合计,&nbsp;,&nbsp;,";
            }
            for (int i = 0; i < arraylist.size(); i++) {
                c_colnum = ((ArrayList) arraylist.get(i)).get(12) == null ? ""
                        : ((ArrayList) arraylist.get(i)).get(12).toString()
                                .trim();
                if ((c_colnum.equals("c_pcs")) || (c_colnum.equals("c_qty"))
                        || (c_colnum.equals("c_otherqty"))
                        || (c_colnum.equals("c_amt"))) {
                    hjL = hjL + "#stat_total,";
                } else
                    hjL = hjL + "&nbsp;,";
            }

            // This cuts off the final comma and the character before it. Example:
            // "合计,&nbsp;,&nbsp;,#stat_total,&nbsp;," becomes "合计,&nbsp;,&nbsp;,#stat_total,&nbsp".
            hjL = hjL.substring(0, hjL.lastIndexOf(",") - 1);
            // The footer contains "&" and is therefore escaped before it goes into the param
            // element.
            strXML.append("<beforeInit><call command=\"attachFooter\"><param>"
                    + Utils.specialCharForXml(hjL)
                    + "</param></call></beforeInit>");

            strXML.append("</head>");
            // 取明细
            hm = getOneInstockd(tenantID, deliverynum, colnum_sql);
            Vector vcd = null;
            if (hm != null) {
                vcd = (Vector) hm.get("vct");
            }

            int cnt = Integer.parseInt((String) hm.get("allCount")); // 行数
            // rows start _______________________________________________________________
            if (cnt > 0) {
                // The loop trusts allCount and reads that many rows from vct.
                for (int i = 0; i < cnt; i++) {
                    ArrayList alTmp = (ArrayList) vcd.get(i); // 取数据
                    // Column 0 of a detail row is the row id and column 1 the original sequence
                    // number. Column j from 2 onward belongs to grid column colnum_sql[j-2].
                    strXML.append("<row id=\"" + alTmp.get(0).toString().trim()
                            + "\">");
                    // These fill the counter cell and the unchecked checkbox cell.
                    strXML.append("<cell></cell>");
                    strXML.append("<cell>0</cell>");
                    strXML.append("<cell>" + alTmp.get(1).toString().trim()
                            + "</cell>");
                    for (int j = 2; j < alTmp.size(); j++) {
                        // Category cells get the "^seleCls" suffix that the link column needs. A
                        // null value gives an empty cell without the suffix.
                        if (colnum_sql[(j - 2)].equals("c_clsnam"))
                            strXML.append("<cell>"
                                    + Utils
                                            .specialCharForXml((alTmp.get(j) == null
                                                    ? ""
                                                    : alTmp.get(j).toString()
                                                            .trim()
                                                            + "^seleCls"))
                                    + "</cell>");
                        else if ((!colnum_sql[(j - 2)]
                                .equals("c_shipdate".trim()))
                                && (!colnum_sql[(j - 2)].equals("c_leavedate"))) {
                            strXML.append("<cell>"
                                    + Utils.specialCharForXml((alTmp.get(j) == null
                                            ? ""
                                            : alTmp.get(j).toString().trim()))
                                    + "</cell>");
                        } else {
                            String temp = alTmp.get(j) == null ? "" : alTmp
                                    .get(j).toString().trim();
                            // For c_shipdate and c_leavedate, the value "1900-01-01 00:00:00.0" is
                            // shown as an empty date.
                            if (temp.equals("1900-01-01 00:00:00.0"))
                                temp = "";
                            strXML
                                    .append("<cell>"
                                            + Utils
                                                    .emptyStrReturn10LengthTimestamp(temp)
                                            + "</cell>");
                        }
                    }
                    strXML.append("</row>");
                }
            }
            strXML.append("</rows>");
            // rows end _______________________________________________________________

            strXML.append("</metadata>"); // grid 结束
            strXML.append("</root>");
            return strXML;
        } catch (Exception ex) {
            // The partial XML is printed and only the message is logged and rethrown. Nothing
            // built before the failure reaches the caller.
            System.out.println("InstockBean-->getOneInstock-->error-->strXML:"
                    + strXML);
            log.writeLog("ERROR", "", "", "InstockBean", "getOneInstock", ex
                    .getMessage());
            throw new EJBException(ex.getMessage());
        }
    }

}
