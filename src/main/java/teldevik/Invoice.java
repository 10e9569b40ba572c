/*
 * Serves the import invoice module in two ways: it builds the XML page descriptions the client
 * renders, and it reads and writes invoice rows in tbt_invoiceh, tbt_invoiced and
 * tbt_invoiced_aptoc. The page builders take column layouts from modSes, option lists from
 * cdsSesEJB and per-user rights from usrPrmSesEJB, then call the query helpers in this class for
 * row data. Saving writes the header first through addOneInvoiceh or updOneInvoiceh, then the two
 * detail tables, and then updOneImportSendqty recomputes the invoiced quantity on the linked
 * import contract lines. getContractDNew feeds new invoices by working out how much of each
 * contract line is still open. The service objects are created once in the constructor and shared
 * by every method, while the database methods open their own DBManipulation1 and disconnect it in
 * finally.
 */
package teldevik;

import codset.CodSetSesBean;

import codsetf.CodSetSesFBean;

import common.db.DBConnectionManager;
import common.db.DBManipulation1;
import common.log.Logger;
import common.utils.Utils;

import document.DocumentSesBean;

import enterbean.BillNum;

import enterepknl.CdsSesEJBBean;
import enterepknl.ModSesBean;
import enterepknl.MsgSesEJBBean;
import enterepknl.OptSesEJBBean;
import enterepknl.UsrPrmSesEJBBean;

import enterepusr.EntUsrSesBean;

import foreignbean.Cursys;
import foreignbean.Hscod;
import java.math.BigDecimal;
import java.sql.Timestamp;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.StringTokenizer;
import java.util.Vector;
import java.util.regex.Matcher;

import javax.ejb.EJBException;
import javax.naming.InitialContext;

import salmng.ExceptionHandle;

import trade.baseinfo.CompInfoBean;
import trade.baseinfo.TradeflowregBean;

/**
 * Builds the XML page description for a new import invoice: page settings, the header form with
 * its option lists, and two grid layouts built from the module's column configuration.
 * <p>
 * Builds the XML for the import invoice edit page, covering the header
 * settings, the form fields and the item grids.
 * <p>
 * Builds the grid XML for import contracts that still have quantity left to invoice.
 * <p>
 * Builds the XML for the invoice edit screen from a sales contract header and its detail lines.
 * The service fields and imp start null and must be assigned before getOneImportNew is called, or
 * the first call fails inside the try and surfaces as an EJBException.
 */
public class Invoice {
    /** 导入业务类日志记录 */
    static Logger log = new Logger();
    DBConnectionManager manager = DBConnectionManager.getInstance();
    /**
     * Source of module metadata. getColPrpViaModNum returns one row per configured column, and the
     * builders here read it by position: 12 column id, 1 default label, 2 custom label, 3 display
     * flag, 15 input type, 16 data type, 17 edit flag, 18 width, 21 English label, 22 code list
     * id. getclsList returns category triples, and excQryEx returns the required-field rows.
     */
    ModSesBean modSes = null;
    /** 参数定义会话的EJB声明 */
    OptSesEJBBean optSesEJB = null;
    /** 权限会话的EJB声明 */
    UsrPrmSesEJBBean usrPrmSesEJB = null;
    /**
     * Used only by doAudit, which calls getTradeappterm for the condition list of an approval step
     * and doAddtradeflowmove to record a move and learn its Y or N result.
     */
    TradeflowregBean tradeflowregBean = null;//第三方
    DocumentSesBean documentSes = null;
    /**
     * cdsDtlGetLst returns a flat list that every caller here reads in groups of four. Entry k+1
     * of each group is both the stored value and the shown text of an option.
     */
    CdsSesEJBBean cdsSesEJB = null;
    /** 组织与用户会话的EJB声明 */
    EntUsrSesBean entUsrSes = null;
    CodSetSesBean codSetSes = null;
    CodSetSesFBean codSetSesF = null;
    MsgSesEJBBean msgSesEJB = null;
    /**
     * Supplies getOneSalecontracth, whose result vector getOneImportNew reads by position (2, 6,
     * 7, 10, 11, 28, 39 and 44) to pre-fill a new invoice from a contract.
     */
    Import imp = null;

    /**
     * Creates every shared service object up front, in the order listed. Any exception is only
     * logged, so the services after the failing one stay null for the life of this object.
     */
    public Invoice() {
        try {
            // The context is created and thrown away. If creating it throws, control jumps
            // straight to the catch, and none of the services below gets assigned.
            new InitialContext();
            modSes = new ModSesBean();
            usrPrmSesEJB = new UsrPrmSesEJBBean();
            tradeflowregBean = new TradeflowregBean();
            optSesEJB = new OptSesEJBBean();
            documentSes = new DocumentSesBean();
            cdsSesEJB = new CdsSesEJBBean();
            entUsrSes = new EntUsrSesBean();
            codSetSes = new CodSetSesBean();
            msgSesEJB = new MsgSesEJBBean();
            imp = new Import();
        } catch (Exception e) {
            log.writeLog("ERROR", "", "", "Import", "Import()", e.getMessage());
        }
    }


    /**
     * 新增发票列表及编辑
     */
    public StringBuffer addOneNewInvoice(String dbURL, String modNum, String usr_id, String usrName) throws EJBException {
        // Builds the page for an invoice that does not exist yet: a title, a setting block of
        // flags for the client, a base-form with default values and option lists, and two grids,
        // oGrid and oGridbg, that share one column layout and have no rows. No invoice table is
        // read, only options, rights, code lists and the next bill number. Any failure is logged
        // and rethrown as an EJBException carrying the message text.
        StringBuffer strXML = new StringBuffer("");
        String purflag = "N";
        String exportdate = "";//日期
        String[] colnum_sql = null;
        String invoicenum = "";
        String readflag = "N";
        String stcod = "";
        String showclsnum = "N";//是否显示分类编号 Y.N

        try {
            // A missing module number falls back to Invoice_edit. That layout supplies the columns
            // of both grids further down.
            modNum = Utils.nullToDefault(modNum, "Invoice_edit");
            dbURL = Utils.getTenantID(dbURL);
            usr_id = Utils.nullToSpace(usr_id);
            usrName = Utils.nullToSpace(usrName);
            // BillNum.getBillNumSe yields a two-element vector: element 1 is the proposed invoice
            // number and element 0 is a mode flag. Only the mode "H" becomes readflag Y, which
            // reaches the client in the setting block.
            Vector vc = BillNum.getBillNumSe("Invoice");
            invoicenum = (String) vc.get(1);
            readflag = (String) vc.get(0);
            //分类编号是否显示 Y显示
            showclsnum = optSesEJB.getOptVal(dbURL, "CATEGORYGROUPFLAG");
            showclsnum = Utils.nullToDefault(showclsnum, "N");

            // The category list comes in triples, with the code at i and the display name at i+1.
            // It becomes the clsnum options of the form.
            List clsnum_list = modSes.getclsList(dbURL);// 分类编号

            if (readflag.equals("H")) {
                readflag = "Y";
            } else {
                readflag = "N";
            }

            //金额显示保留小数后几位
            String ITEMPRICEDECDIGITS = optSesEJB.getOptVal(dbURL, "ITEMPRICEDECDIGITS");
            if (ITEMPRICEDECDIGITS == null || ITEMPRICEDECDIGITS.equals("")) {
                ITEMPRICEDECDIGITS = "2";
            } else {
                ITEMPRICEDECDIGITS = ITEMPRICEDECDIGITS.trim();
            }

            //        ****** 是否有看到所有单证提供的权限 ******
            Vector v = (Vector) usrPrmSesEJB.getSubPrmGrpOrUsrDtl(dbURL,
                    "watalltrk", new Character('U'));
            // purflag becomes Y only when the user's id is listed in the watalltrk group. The ids
            // are trimmed before comparing, and the loop stops at the first match. Y later widens
            // the salesperson choice to every active user.
            for (int h = 0; h < v.size(); h++) {
                if (v.get(h).toString().trim().equals(usr_id)) {
                    purflag = "Y";
                    break;
                }
            }
            //金额查看权限
            String amtflag =usrPrmSesEJB.getOneModprm(usr_id, "Invoice", "c_amt");
            amtflag = Utils.nullToSpace(amtflag);

            Date date = new Date();
            SimpleDateFormat sdFormat = new SimpleDateFormat(
                    "yyyy-MM-dd");
            exportdate = sdFormat.format(date);


            // getUsrLstActive returns four entries per user: id at i, name at i+1, and another
            // code at i+2. The loop steps by four and keeps the i+2 entry of the first user whose
            // id matches.
            ArrayList usrLst = new ArrayList(usrPrmSesEJB.getUsrLstActive(dbURL));
            for (int i = 0; i < usrLst.size(); i += 4) {
                if (((String) usrLst.get(i)).equals(usr_id)) {
                    stcod = ((String) usrLst.get(i + 2)).trim();
                    break;
                }
            }

            // Each code list is read four entries per item, with the value at k+1. The lists fill
            // these options: "0060" the shipport options, "0064" priceterms, "0066" destport, and
            // "0070" ex1.
            Vector mdka = new Vector(cdsSesEJB.cdsDtlGetLst(dbURL, "0060"));
            Vector jgtk = new Vector(cdsSesEJB.cdsDtlGetLst(dbURL, "0064"));
            new Vector(cdsSesEJB.cdsDtlGetLst(dbURL, "0042"));
            Vector zyka = new Vector(cdsSesEJB.cdsDtlGetLst(dbURL, "0066"));
            Vector ysfs = new Vector(cdsSesEJB.cdsDtlGetLst(dbURL, "0070"));
            String sysflag = "N";

            //   ****** 是否系统管理员 ******
            v = (Vector) usrPrmSesEJB.getSubPrmGrpOrUsrDtl(dbURL,
                    "systemadmin", new Character('U'));
            for (int h = 0; h < v.size(); h++) {
                if (v.get(h).toString().trim().equals(usr_id)) {
                    sysflag = "Y";
                    break;
                }
            }
            Vector vusr_DZY = null;
            //  ****** 单证员列表 ******
            vusr_DZY = usrPrmSesEJB.getUsrLstByWhere(dbURL,
                    "  and c_dzyflg = 'Y' ");

            HashMap UpdMap = null;
            ArrayList aUpdlist = null;
            String TempModnum = "t0135H";
            //  ****** 判断哪些字段要必填 ******
            UpdMap = modSes.excQryEx(TempModnum);
            if (UpdMap != null) {
                aUpdlist = (ArrayList) UpdMap.get("result");
            }

            // Only "en-us" switches to English captions: the counter column title, the column
            // labels that have an English text, and the footer word. Every other value, including
            // a missing one that defaults to zh-cn, keeps the Chinese captions.
            String language = optSesEJB.getOptUsrSet(dbURL, usr_id,
                    "LANGUAGEFLG");
            language = Utils.nullToDefault(language, "zh-cn");

            strXML.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
            strXML.append("<root>");
            strXML.append("<metadata category=\"page\">");
            strXML.append("<item name=\"title\">新增进口发票</item>");
            strXML.append("</metadata>");
            strXML.append("<setting>");
            strXML.append("<item name=\"purflag\">" + purflag + "</item>");
            strXML.append("<item name=\"readflag\">" + readflag + "</item>");
            // A new invoice always starts at status 1. Add and update are both granted with the
            // fixed value T, because the user is creating this invoice.
            strXML.append("<item name=\"status\">" + String.valueOf(1) + "</item>");
            strXML.append("<item name=\"addflag\">T</item>");
            strXML.append("<item name=\"updflag\">T</item>");
            strXML.append("<item name=\"dptadminfalg\"></item>");
            strXML.append("<item name=\"isUpdptNum\">Y</item>");
            strXML.append("<item name=\"dptFlag\"></item>");
            strXML.append("<item name=\"sysflag\">" + sysflag + "</item>");
            strXML.append("<item name=\"stfnum\">" + Utils.specialCharForXml(usr_id) + "</item>");
            strXML.append("<item name=\"showclsnum\">" + Utils.specialCharForXml(showclsnum) + "</item>");//分类编号 Y.N
            strXML.append("<item name=\"ITEMPRICEDECDIGITS\">" + ITEMPRICEDECDIGITS + "</item>");//金额显示保留的小数位
            strXML.append("</setting>");


            strXML.append("<metadata category=\"form\" name=\"base-form\" >");
            // The proposed number is pre-filled and marked required, so the client will not submit
            // an empty number.
            strXML.append("<item name=\"invoicenum\" required = \"true\" >" + Utils.specialCharForXml(invoicenum) + "</item>");
            strXML.append("<item name=\"contractnum\"></item>");
            strXML.append("<item name=\"inovicedate\">" + exportdate + "</item>");//发票日期
            strXML.append("<item name=\"shipdate\">" + exportdate + "</item>");//发货日期
            strXML.append("<item name=\"startdate\">" + exportdate + "</item>");//开始日期
            strXML.append("<item name=\"stfnum\">" + Utils.specialCharForXml(usr_id) + "</item>");//业务员编号
            // With purflag Y the current user comes first as the selected entry, followed by every
            // active user's name. That means the user appears twice. The selected entry's value is
            // "(id)name", while the others carry only the name.
            if (purflag.equals("Y")) {
                strXML.append("<item name=\"stfnam\" selected=\"selected\" value=\"("+Utils.replaceCharForXml(usr_id)+")"+Utils.replaceCharForXml(usrName)+"\">" + Utils.specialCharForXml(usrName) + "</item>");
                if (usrLst.size() > 0) {
                    for (int i = 0; i < usrLst.size(); i += 4) {
                        strXML.append("<item name=\"stfnam\" value=\""+ Utils.replaceCharForXml(usrLst.get(i + 1).toString().trim())+"\">" + Utils.specialCharForXml(usrLst.get(i + 1).toString().trim()) + "</item>");
                    }
                }
            } else {
                strXML.append("<item name=\"stfnam\" selected=\"selected\" value=\"("+Utils.replaceCharForXml(usr_id)+")"+Utils.replaceCharForXml(usrName)+"\">" + Utils.specialCharForXml(usrName) + "</item>");//业务员名称
            }

            //装运口岸
            strXML.append("<item name=\"destport\" value=\"\" ></item>");
            if (zyka != null && zyka.size() > 0) {
                for (int i = 0; i < zyka.size(); i += 4) {
                    strXML.append("<item name=\"destport\" value=\""+Utils.replaceCharForXml(zyka.get(i + 1).toString().trim())+"\" >" + Utils.specialCharForXml(zyka.get(i + 1).toString().trim()) + " </item>");
                }
            }


            //目的口岸
            strXML.append("<item name=\"shipport\" value=\"\" ></item>");
            if (mdka != null && mdka.size() > 0) {
                for (int i = 0; i < mdka.size(); i += 4) {
                    strXML.append("<item name=\"shipport\" value=\""+Utils.replaceCharForXml(mdka.get(i + 1).toString().trim())+"\" >" + Utils.specialCharForXml(mdka.get(i + 1).toString().trim()) + " </item>");
                }
            }

            //运输方式
            strXML.append("<item name=\"ex1\" value=\"\" ></item>");
            if (ysfs != null && ysfs.size() > 0) {
                for (int i = 0; i < ysfs.size(); i += 4) {
                    strXML.append("<item name=\"ex1\" value=\""+Utils.replaceCharForXml(ysfs.get(i + 1).toString().trim())+"\" >" + Utils.specialCharForXml(ysfs.get(i + 1).toString().trim()) + " </item>");
                }
            }

            strXML.append("<item name=\"gooname\"></item>");//商品名称
            strXML.append("<item name=\"priceterms\" value=\"\" ></item>");//价格条件
            if (jgtk != null && jgtk.size() > 0) {
                for (int i = 0; i < jgtk.size(); i += 4) {
                    strXML.append("<item name=\"priceterms\" value=\""+Utils.replaceCharForXml(jgtk.get(i + 1).toString().trim())+"\" >" + Utils.specialCharForXml(jgtk.get(i + 1).toString().trim()) + " </item>");
                }
            }


            // The option value is the category code at i and the visible text is the name at i+1.
            // No entry is preselected here.
            if (clsnum_list != null && clsnum_list.size() > 0) {
                for (int i = 0; i < clsnum_list.size(); i += 3) {
                    strXML.append("<item name=\"clsnum\" value=\""+Utils.replaceCharForXml(clsnum_list.get(i).toString().trim())+"\" >" + Utils.specialCharForXml(clsnum_list.get(i + 1).toString().trim()) + " </item>");
                }
            }

            //币种代码列表获取
            Cursys cursysC = new Cursys();
            ArrayList alcursys = null;
            HashMap hmC = null;
            hmC = cursysC.getCursysList();
            if (hmC != null) {
                alcursys = (ArrayList) hmC.get("partRecord");
            }
            String exrate = "";//汇率
            String vCurSys = "";//币种
            //币种
            if (alcursys != null && alcursys.size() > 0) {
                for (int k = 0; k < alcursys.size(); k++) {
                    if (((ArrayList) alcursys.get(k)).get(0) == null) {
                        vCurSys = "";
                    } else {
                        vCurSys = ((ArrayList) alcursys.get(k)).get(0).toString().trim();
                    }
                    // 默认显示：USD
                    if (vCurSys.equalsIgnoreCase("USD")) {
                        strXML.append("<item name=\"cursys\"  selected=\"selected\"  value=\"" + Utils.replaceCharForXml(vCurSys) + "\" >" + Utils.specialCharForXml(vCurSys) + "</item>");
                        strXML.append("<item name=\"CurSys_ExRate\" force=\"true\" selected=\"selected\" value=\"" + Utils.replaceCharForXml(((ArrayList) alcursys.get(k)).get(4).toString().trim()) + "\"></item>");
                        exrate = ((ArrayList) alcursys.get(k)).get(4).toString().trim();
                    } else {
                        strXML.append("<item name=\"cursys\" value=\"" + Utils.replaceCharForXml(vCurSys) + "\" >" + Utils.specialCharForXml(vCurSys) + "</item>");
                        strXML.append("<item name=\"CurSys_ExRate\" force=\"true\" value=\"" + Utils.replaceCharForXml(((ArrayList) alcursys.get(k)).get(4).toString().trim()) + "\"></item>");
                    }
                }
            }
            strXML.append("<item name=\"exchangerate\" >" + Utils.specialCharForXml(exrate) + "</item>");

            // stat="password" tells the client to mask these three amount fields for users without
            // the amount right. The fields are empty on a new invoice either way.
            if (amtflag.equals("T")) {
                strXML.append("<item name=\"applyamt\" ></item>");
                strXML.append("<item name=\"totalamt\" ></item>");
                strXML.append("<item name=\"rmbamt\" ></item>");
            } else {
                strXML.append("<item name=\"applyamt\" stat=\"password\"></item>");
                strXML.append("<item name=\"totalamt\" stat=\"password\"></item>");
                strXML.append("<item name=\"rmbamt\" stat=\"password\"></item>");
            }

            strXML.append("</metadata>");
            //  ****** 将需要必填的单据表头字段置必填 ******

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


            strXML.append("<metadata category=\"grid\">");

            // The same layout rows drive both grid heads and both footers below, so a column added
            // to this module shows up in all four places.
            ArrayList arraylist = modSes.getColPrpViaModNum(dbURL, modNum,
                    "c_qryord");

            String c_colnum = "";//字段编号
            String c_coldftnam = "";//字段默认名称
            String c_colcurnam = "";//自定义名称
            String c_dsplbl = "";//是否隐藏标志
            String c_inputtyp = "";//输入类型
            String c_datatyp = "";//数据类型
            String c_editflg = "";//编辑标志
            String c_length = "";//长度
            String c_colenam = "";//国际
            String cdslstid = "";//列表编号
            colnum_sql = new String[arraylist.size()];

            /*创建表格头部*/
            strXML.append("<rows name=\"oGrid\">");
            strXML.append("<head>");
            if (language.equals("en-us")) {
                strXML.append("<column type=\"cntr\" id=\"cntr\" align=\"center\" sort=\"na\" width=\"40\">Serial number</column>");
            } else {
                strXML.append("<column type=\"cntr\" id=\"cntr\" align=\"center\" sort=\"na\" width=\"40\">序号</column>");
            }

            strXML.append("<column type=\"ch\" id=\"chk\" align=\"center\" sort=\"na\" width=\"25\">#master_checkbox</column>");
            /*创建表格自定义头部*/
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
                // A null or blank width falls back to 120.
                c_length = ((ArrayList) arraylist.get(i)).get(18) == null ? "120"
                        : ((ArrayList) arraylist.get(i)).get(18).toString()
                        .trim();
                cdslstid = ((ArrayList) arraylist.get(i)).get(22) == null ? ""
                        : ((ArrayList) arraylist.get(i)).get(22).toString()
                        .trim();
                if (c_length.equals("")) {
                    c_length = "120";
                }

                //                ********************结束获取字段属性
                colnum_sql[i] = c_colnum;

                // 数据库取出来Y显示，其他隐藏
                if (c_dsplbl.equals("Y")) {
                    c_dsplbl = "false";
                } else {
                    c_dsplbl = "true";
                }
                //隐藏标志
                if (!amtflag.equals("T")) {
                    if (c_colnum.equals("c_otherprice")||c_colnum.equals("c_amt")|| c_colnum.equals("c_ex9")) {
                        c_dsplbl = "true";
                    }
                }

                // 是否可以编辑，读取该项权限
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


                // In English mode a non-empty English label replaces the custom label. The default
                // label is used only when the custom label ends up blank.
                if (language.equals("en-us")) {
                    if (c_colenam.equals("")) {
                    } else {
                        c_colcurnam = c_colenam;
                    }
                }

                // Only N sorts numerically (int). C and every other code sort as text.
                if (c_datatyp.equals("C")) {
                    c_datatyp = "str";
                } else if (c_datatyp.equals("N")) {
                    c_datatyp = "int";
                } else {
                    c_datatyp = "str";
                }

                // Four cases are fixed by column id or type before the generic column: c_pic is
                // never sortable, c_pcs always uses the uint cell type, c_clsnam is a link cell
                // (slink), and combo columns list their options inside the column element.
                if (c_colnum.equals("c_pic")) {
                    strXML.append("<column id=\"" + c_colnum + "\"  hideFlag=\"" + c_dsplbl + "\" type=\"" + c_inputtyp + "\" sort=\"na\" width=\"" + c_length + "\">" + Utils.specialCharForXml(c_colcurnam.equals("") ? c_coldftnam : c_colcurnam) + "</column>");
               }else if (c_colnum.equals("c_pcs")) {
                    strXML.append("<column id=\"" + c_colnum + "\"  hideFlag=\"" + c_dsplbl + "\" type=\"uint\" sort=\"" + c_datatyp + "\" width=\"" + c_length + "\">" + Utils.specialCharForXml(c_colcurnam.equals("") ? c_coldftnam : c_colcurnam) + "</column>");
                } else if (c_colnum.equals("c_clsnam")) {//分类编号及名称
                    strXML.append("<column id=\"" + c_colnum + "\"  hideFlag=\"" + c_dsplbl + "\" type=\"slink\" sort=\"" + c_datatyp + "\" width=\"" + c_length + "\">" + Utils.specialCharForXml(c_colcurnam.equals("") ? c_coldftnam : c_colcurnam) + "</column>");
                } else if (c_inputtyp.equals("co")) {

                    // A combo column is written without closing its element, so the option
                    // elements that follow end up inside it. Its options come from the code list
                    // named at layout index 22.
                    strXML.append("<column id=\"" + c_colnum + "\"  hideFlag=\"" + c_dsplbl + "\" type=\"" + c_inputtyp + "\" sort=\"na\" width=\"" + c_length + "\">" + Utils.specialCharForXml(c_colcurnam.equals("") ? c_coldftnam : c_colcurnam));

                    Vector vecterDtl = new Vector(cdsSesEJB.cdsDtlGetLst(dbURL,
                            cdslstid));
                    if (vecterDtl != null) {
                        for (int k = 0; k < vecterDtl.size(); k += 4) {//0 列表编号 1列表值 02列表编号2 列表值2
                            strXML.append("<option value=\"" + Utils.replaceCharForXml(vecterDtl.get(k + 1).toString().trim()) + "\">" + Utils.specialCharForXml(vecterDtl.get(k + 1).toString().trim()) + "</option>");
                        }
                    }
                    strXML.append("</column>");

                } else {
                    strXML.append("<column id=\"" + c_colnum + "\"  hideFlag=\"" + c_dsplbl + "\" type=\"" + c_inputtyp + "\" sort=\"" + c_datatyp + "\" width=\"" + c_length + "\">" + Utils.specialCharForXml(c_colcurnam.equals("") ? c_coldftnam : c_colcurnam) + "</column>");
                }
            }
            // This hidden column is always last. In saved rows it receives the final cell of each
            // row.
            strXML.append("<column id=\"c_oriseqno\" hideFlag=\"true\" type=\"ro\" sort=\"str\">oriseqno</column>");//记录对应与coord 序号

            // The footer needs an entry for the counter column and one for the checkbox before the
            // configured columns. Only quantity, volume, weight and amount columns get
            // #stat_total.
            String total_column = "";
            if (language.equals("en-us")) {
                total_column = "total,&nbsp;,";
            } else {
                total_column = "合计,&nbsp;,";
            }
            for (int i = 0; i < arraylist.size(); i++) {
                c_colnum = ((ArrayList) arraylist.get(i)).get(12) == null ? ""
                        : ((ArrayList) arraylist.get(i)).get(12).toString()
                        .trim();

                if (c_colnum.equals("c_pcs") || c_colnum.equals("c_qty") || c_colnum.equals("c_cubage") || c_colnum.equals("c_otherqty") || c_colnum.equals("c_amt")|| c_colnum.equals("c_netweight")|| c_colnum.equals("c_grossweight")) {
                    total_column = total_column + "#stat_total" + ",";
                } else {
                    total_column = total_column + "&nbsp;" + ",";
                }
            }

            // This drops the trailing comma. With columns [c_itemnum, c_qty, c_amt] the footer
            // reads "合计,&nbsp;,&nbsp;,#stat_total,#stat_total". With no columns it is still
            // "合计,&nbsp;", so the substring cannot underflow.
            total_column = total_column.substring(0, total_column.length() - 1);
            strXML.append("<beforeInit>");
            strXML.append("<call command=\"attachFooter\">");
            strXML.append("<param>" + Utils.specialCharForXml(total_column) + "</param>");
            strXML.append("</call>");
            strXML.append("</beforeInit>");

            strXML.append("<settings><colwidth>px</colwidth></settings>");
            strXML.append("</head>");

            strXML.append("</rows>");

            /*创建表格中间数据*/
            strXML.append("<rows name=\"oGridbg\">");
            /*创建表格头部*/
            strXML.append("<head>");
            if (language.equals("en-us")) {
                strXML.append("<column type=\"cntr\" id=\"cntr\" align=\"center\" sort=\"na\" width=\"40\">Serial number</column>");
            } else {
                strXML.append("<column type=\"cntr\" id=\"cntr\" align=\"center\" sort=\"na\" width=\"40\">序号</column>");
            }
            strXML.append("<column type=\"ch\" id=\"chk\" align=\"center\" sort=\"na\" width=\"25\">#master_checkbox</column>");
            /*创建表格自定义头部*/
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

                // 数据库取出来Y显示，其他隐藏
                if (c_dsplbl.equals("Y")) {
                    c_dsplbl = "false";
                } else {
                    c_dsplbl = "true";
                }
                //隐藏标志
                if (!amtflag.equals("T")) {
                    if (c_colnum.equals("c_otherprice")||c_colnum.equals("c_amt")|| c_colnum.equals("c_ex9")) {
                        c_dsplbl = "true";
                    }
                }
                // 是否可以编辑，读取该项权限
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


                if (language.equals("en-us")) {
                    if (c_colenam.equals("")) {
                    } else {
                        c_colcurnam = c_colenam;
                    }
                }
                if (c_datatyp.equals("C")) {
                    c_datatyp = "str";
                } else if (c_datatyp.equals("N")) {
                    c_datatyp = "int";
                } else {
                    c_datatyp = "str";
                }
                if (c_colnum.equals("c_pic")) {
                    String colTitle= c_colcurnam.equals("")?c_coldftnam:c_colcurnam;
                    strXML.append("<column id=\"" + c_colnum + "\"  hideFlag=\"" + c_dsplbl + "\" type=\"" + c_inputtyp + "\" sort=\"na\" width=\"" + c_length + "\">"+ Utils.specialCharForXml(colTitle) +"</column>");
                } else if (c_colnum.equals("c_pcs")) {
                    strXML.append("<column id=\"" + c_colnum + "\"  hideFlag=\"" + c_dsplbl + "\" type=\"uint\" sort=\"" + c_datatyp + "\" width=\"" + c_length + "\">" + Utils.specialCharForXml(c_colcurnam.equals("") ? c_coldftnam : c_colcurnam) + "</column>");
                } else if (c_colnum.equals("c_clsnam")) {//分类编号及名称
                    strXML.append("<column id=\"" + c_colnum + "\"  hideFlag=\"" + c_dsplbl + "\" type=\"slink\" sort=\"" + c_datatyp + "\" width=\"" + c_length + "\">" + Utils.specialCharForXml(c_colcurnam.equals("") ? c_coldftnam : c_colcurnam) + "</column>");
                } else if (c_inputtyp.equals("co")) {

                    strXML.append("<column id=\"" + c_colnum + "\"  hideFlag=\"" + c_dsplbl + "\" type=\"" + c_inputtyp + "\" sort=\"na\" width=\"" + c_length + "\">" + Utils.specialCharForXml(c_colcurnam.equals("") ? c_coldftnam : c_colcurnam));

                    Vector vecterDtl = new Vector(cdsSesEJB.cdsDtlGetLst(dbURL,
                            cdslstid));
                    if (vecterDtl != null) {
                        for (int k = 0; k < vecterDtl.size(); k += 4) {//0 列表编号 1列表值 02列表编号2 列表值2
                            strXML.append("<option value=\"" + Utils.replaceCharForXml(vecterDtl.get(k + 1).toString().trim()) + "\">" + Utils.specialCharForXml(vecterDtl.get(k + 1).toString().trim()) + "</option>");
                        }
                    }
                    strXML.append("</column>");

                } else {
                    strXML.append("<column id=\"" + c_colnum + "\"  hideFlag=\"" + c_dsplbl + "\" type=\"" + c_inputtyp + "\" sort=\"" + c_datatyp + "\" width=\"" + c_length + "\">" + Utils.specialCharForXml(c_colcurnam.equals("") ? c_coldftnam : c_colcurnam) + "</column>");
                }
            }
            // This footer is rebuilt from the same layout rows as the first one, so the two grids
            // always total the same columns.
            total_column = "";
            if (language.equals("en-us")) {
                total_column = "total,&nbsp;,";
            } else {
                total_column = "合计,&nbsp;,";
            }
            for (int i = 0; i < arraylist.size(); i++) {
                c_colnum = ((ArrayList) arraylist.get(i)).get(12) == null ? ""
                        : ((ArrayList) arraylist.get(i)).get(12).toString()
                        .trim();

                if (c_colnum.equals("c_pcs") || c_colnum.equals("c_qty") || c_colnum.equals("c_cubage") || c_colnum.equals("c_otherqty") || c_colnum.equals("c_amt")|| c_colnum.equals("c_netweight")|| c_colnum.equals("c_grossweight")) {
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
            strXML.append("</rows>");

            /*end创建表格中间数据*/

            strXML.append("</metadata>");
            strXML.append("</root>");


            return strXML;

        } catch (Exception ex) {
            // The log lines name the failing method with a fixed label. The exception keeps only
            // the message text.
            System.out
                    .println("ShipSesBean-->addOneNewShipment-->error-->strXML:"
                            + strXML);
            log.writeLog("ERROR", "", "", "ShipSesBean",
                    "addOneNewShipment", ex.getMessage());
            throw new EJBException(ex.getMessage());
        }
    }

/**
 * Returns "N" when no tbt_invoiceh row has the given number and "Y" otherwise. The number is
 * trimmed and its single quotes are doubled. A null number is compared as the text null. The early
 * return inside the try still runs the finally block, so the connection is closed on both paths.
 */
public String isExistInvoicenum(String invoicenum)
{
DBManipulation1 dbManipulation = null;
ArrayList al_Tmp = new ArrayList();
String strSql = "";
try
  {
	  dbManipulation = new DBManipulation1("usr");
	  // quotes are doubled so the value stays inside the SQL literal
	  if (invoicenum != null) invoicenum = invoicenum.trim().replace("'", "''");
      strSql = "select 1 from DBA.tbt_invoiceh where c_invoicenum='"+invoicenum+"'";
      al_Tmp = dbManipulation.execSQL(strSql,1);
      Iterator it = al_Tmp.iterator();
      if (!(it.hasNext())){
          return "N";
      }
  }
catch (Exception ex)
  {
	  log.writeLog("ERROR", "", "", "Import", "isExistContractnum", ex.getMessage());
      String error = ExceptionHandle.exceptionHandle(3, ex.getMessage());
      throw new EJBException(error);
  }
finally {
	try {
		// The empty catch also absorbs the NullPointerException raised when the connection never
		// opened.
		dbManipulation.disConnect();
	} catch(Exception e) {
	}
}
  return "Y";
}
/**
 * Saves a new invoice in four steps: the header row, the tbt_invoiced rows from v, the
 * tbt_invoiced_aptoc rows from vaptoc, and then the sendqty recalculation on the contract lines.
 * Each step uses its own connection and there is no shared transaction, so a failure in a later
 * step leaves the rows of the earlier steps written. The header must go first, because
 * updOneImportSendqty reads the contract numbers from it.
 */
public void addNewInvoiceNew(String tenantID, String modNum, InvoicehBean invoicehBean, Vector v, Vector vaptoc)
{
addOneInvoiceh(invoicehBean);
String invoicenum = invoicehBean.getInvoicenum();
String clsnum = invoicehBean.getClsnum();
clsnum = Utils.nullToSpace(clsnum);
String showclsnum = "";

// A failed option read is only printed. showclsnum then stays blank and defaults to N below.
try {
	showclsnum = optSesEJB.getOptVal(tenantID, "CATEGORYGROUPFLAG");
} catch (Exception e) {
	e.printStackTrace();
}

showclsnum = Utils.nullToDefault(showclsnum, "N");
// The category is passed to the layout lookup only when category display is on. This way the
// detail inserts use the same column layout that the edit page showed for this category.
if (!showclsnum.equals("Y")) clsnum = "";

addInvoiceDNew(tenantID,modNum, invoicenum, v, clsnum);
addInvoiceDaptocNew(tenantID,modNum, invoicenum, vaptoc, clsnum);

// This runs last because it sums the detail rows just written.
updOneImportSendqty(invoicenum.trim());
}


/**
 * Inserts one tbt_invoiceh row from the bean with c_status '1'. Text fields are trimmed, passed
 * through Utils.specialReal and Utils.pasteStr, and placed between quotes. A blank date becomes
 * the fixed placeholder timestamp, which the readers turn back into an empty string. rmbamt,
 * exrate and currency default to "0" when null, while freight, premium and othercost default to
 * blank.
 */
private void addOneInvoiceh(InvoicehBean invoiceh) throws EJBException
{
	DBManipulation1 dbManipulation = null;
	String strSql = "";
	String remark = null;
	String invoicenum = null;
	String inovicedate = null;
	String exrate = null;
	String currency = null;
	String cursys = null;
	String rmbamt = null;
	String priceterms = null;
	String custom = null;
	String destport = null;
	String getdate = null;
	String shipname = null;
	String shipdate = null;
	String shipport = null;
	String arrivedate = null;
	String stfnum = null;
	String stfnam = null;
	String startnum = null;
	String startdate = null;
	String compnum = null;
	String declaration = null;
	Timestamp date_inovicedate = null;
	Timestamp date_shipdate = null;
	Timestamp date_arrivedate = null;
	Timestamp date_getdate = null;
	Timestamp date_startdate = null;
	String filename = null;
	String declarationnum = null;
	String contractnum = null;
	String hscode = null;
	String importdate = null;
	Timestamp date_importdate = null;
	String baoguanhang = null;
	String gooname = null;
	String ex1 = null;
	String declaratiocode = null;
	String documentdate = null;
	Timestamp date_documentdate = null;
	String declaratioport = null;
	String billoflad = null;

	try {

		dbManipulation = new DBManipulation1("usr");

		invoicenum = invoiceh.getInvoicenum();
		if (invoicenum == null)
			invoicenum = "";
		else
			invoicenum = invoicenum.toString().trim();
		invoicenum = Utils.specialReal(invoicenum);
		invoicenum = Utils.pasteStr(invoicenum);

		contractnum = invoiceh.getContractnum();
		if (contractnum == null)
			contractnum = "";
		else
			contractnum = contractnum.toString().trim();
		contractnum = Utils.specialReal(contractnum);
		contractnum = Utils.pasteStr(contractnum);

		inovicedate = invoiceh.getInovicedate();
		if (inovicedate == null)
			inovicedate = "";
		else
			inovicedate = inovicedate.toString().trim();
		// Timestamp.valueOf only accepts the yyyy-mm-dd form followed by the appended time. Any
		// other text throws IllegalArgumentException, and the catch turns it into an EJBException.
		// The same conversion is used for the other five dates.
		if (inovicedate.equals(""))
			date_inovicedate = Timestamp.valueOf("1900-01-01 00:00:00.0");
		else
			date_inovicedate = Timestamp.valueOf(inovicedate + " 00:00:00.0");

		arrivedate = invoiceh.getArrivedate();
		if (arrivedate == null)
			arrivedate = "";
		else
			arrivedate = arrivedate.toString().trim();
		if (arrivedate.equals(""))
			date_arrivedate = Timestamp.valueOf("1900-01-01 00:00:00.0");
		else
			date_arrivedate = Timestamp.valueOf(arrivedate + " 00:00:00.0");

		getdate = invoiceh.getGetdate();
		if (getdate == null)
			getdate = "";
		else
			getdate = getdate.toString().trim();
		if (getdate.equals(""))
			date_getdate = Timestamp.valueOf("1900-01-01 00:00:00.0");
		else
			date_getdate = Timestamp.valueOf(getdate + " 00:00:00.0");

		startdate = invoiceh.getStartdate();
		if (startdate == null)
			startdate = "";
		else
			startdate = startdate.toString().trim();
		if (startdate.equals(""))
			date_startdate = Timestamp.valueOf("1900-01-01 00:00:00.0");
		else
			date_startdate = Timestamp.valueOf(startdate + " 00:00:00.0");

		importdate = invoiceh.getImportdate();
		if (importdate == null)
			importdate = "";
		else
			importdate = importdate.toString().trim();
		if (importdate.equals(""))
			date_importdate = Timestamp.valueOf("1900-01-01 00:00:00.0");
		else
			date_importdate = Timestamp.valueOf(importdate + " 00:00:00.0");

		documentdate = invoiceh.getDocumentdate();
		if (documentdate == null)
			documentdate = "";
		else
			documentdate = documentdate.toString().trim();
		if (documentdate.equals(""))
			date_documentdate = Timestamp.valueOf("1900-01-01 00:00:00.0");
		else
			date_documentdate = Timestamp.valueOf(documentdate + " 00:00:00.0");

		shipport = invoiceh.getShipport();
		if (shipport == null)
			shipport = "";
		else
			shipport = shipport.toString().trim();
		shipport = Utils.specialReal(shipport);
		shipport = Utils.pasteStr(shipport);

		destport = invoiceh.getDestport();
		if (destport == null)
			destport = "";
		else
			destport = destport.toString().trim();
		destport = Utils.specialReal(destport);
		destport = Utils.pasteStr(destport);

		priceterms = invoiceh.getPriceterms();
		if (priceterms == null)
			priceterms = "";
		else
			priceterms = priceterms.toString().trim();
		priceterms = Utils.specialReal(priceterms);
		priceterms = Utils.pasteStr(priceterms);

		declaration = invoiceh.getDeclaration();
		if (declaration == null)
			declaration = "";
		else
			declaration = declaration.toString().trim();
		declaration = Utils.specialReal(declaration);
		declaration = Utils.pasteStr(declaration);

		shipname = invoiceh.getShipname();
		if (shipname == null)
			shipname = "";
		else
			shipname = shipname.toString().trim();
		shipname = Utils.specialReal(shipname);
		shipname = Utils.pasteStr(shipname);

		cursys = invoiceh.getCursys();
		if (cursys == null)
			cursys = "";
		else
			cursys = cursys.toString().trim();
		cursys = Utils.specialReal(cursys);
		cursys = Utils.pasteStr(cursys);

		startnum = invoiceh.getStartnum();
		if (startnum == null)
			startnum = "";
		else
			startnum = startnum.toString().trim();
		startnum = Utils.specialReal(startnum);
		startnum = Utils.pasteStr(startnum);

		declarationnum = invoiceh.getDeclarationnum();
		if (declarationnum == null)
			declarationnum = "";
		else
			declarationnum = declarationnum.toString().trim();
		declarationnum = Utils.specialReal(declarationnum);
		declarationnum = Utils.pasteStr(declarationnum);

		hscode = invoiceh.getHscode();
		if (hscode == null)
			hscode = "";
		else
			hscode = hscode.trim();
		hscode = Utils.specialReal(hscode);
		hscode = Utils.pasteStr(hscode);

		baoguanhang = invoiceh.getBaoguanhang();
		if (baoguanhang == null)
			baoguanhang = "";
		else
			baoguanhang = baoguanhang.toString().trim();
		baoguanhang = Utils.specialReal(baoguanhang);
		baoguanhang = Utils.pasteStr(baoguanhang);

		gooname = invoiceh.getGooname();
		if (gooname == null)
			gooname = "";
		else
			gooname = gooname.toString().trim();
		gooname = Utils.specialReal(gooname);
		gooname = Utils.pasteStr(gooname);

		declaratiocode = invoiceh.getDeclaratiocode();
		if (declaratiocode == null)
			declaratiocode = "";
		else
			declaratiocode = declaratiocode.toString().trim();
		declaratiocode = Utils.specialReal(declaratiocode);
		declaratiocode = Utils.pasteStr(declaratiocode);

		remark = invoiceh.getRemark();
		if (remark == null)
			remark = "";
		else
			remark = remark.toString().trim();
		remark = Utils.specialReal(remark);
		remark = Utils.pasteStr(remark);

		ex1 = invoiceh.getEx1();
		if (ex1 == null)
			ex1 = "";
		else
			ex1 = ex1.toString().trim();
		ex1 = Utils.specialReal(ex1);
		ex1 = Utils.pasteStr(ex1);

		stfnum = invoiceh.getStfnum();
		if (stfnum == null)
			stfnum = "";
		else
			stfnum = stfnum.toString().trim();
		stfnum = Utils.specialReal(stfnum);
		stfnum = Utils.pasteStr(stfnum);

		stfnam = invoiceh.getStfnam();
		if (stfnam == null)
			stfnam = "";
		else
			stfnam = stfnam.toString().trim();
		stfnam = Utils.specialReal(stfnam);
		stfnam = Utils.pasteStr(stfnam);

		compnum = invoiceh.getCompnum();
		if (compnum == null)
			compnum = "";
		else
			compnum = compnum.toString().trim();
		compnum = Utils.specialReal(compnum);
		compnum = Utils.pasteStr(compnum);

		shipdate = invoiceh.getShipdate();
		if (shipdate == null)
			shipdate = "";
		else
			shipdate = shipdate.toString().trim();
		if (shipdate.equals(""))
			date_shipdate = Timestamp.valueOf("1900-01-01 00:00:00.0");
		else
			date_shipdate = Timestamp.valueOf(shipdate + " 00:00:00.0");

		rmbamt = invoiceh.getRmbamt();
		// Null becomes "0", but an empty string stays empty. The same holds for exrate and
		// currency below.
		if (rmbamt == null)
			rmbamt = "0";
		else
			rmbamt = rmbamt.toString().trim();
		rmbamt = Utils.specialReal(rmbamt);
		rmbamt = Utils.pasteStr(rmbamt);

		exrate = invoiceh.getExrate();
		if (exrate == null)
			exrate = "0";
		else
			exrate = exrate.toString().trim();
		exrate = Utils.specialReal(exrate);
		exrate = Utils.pasteStr(exrate);

		currency = invoiceh.getCurrency();
		if (currency == null)
			currency = "0";
		else
			currency = currency.toString().trim();
		currency = Utils.specialReal(currency);
		currency = Utils.pasteStr(currency);

		declaratioport = invoiceh.getDeclaratioport();
		if (declaratioport == null)
			declaratioport = "";
		else
			declaratioport = declaratioport.toString().trim();
		declaratioport = Utils.specialReal(declaratioport);
		declaratioport = Utils.pasteStr(declaratioport);

		custom = invoiceh.getCustom();
		if (custom == null)
			custom = "";
		else
			custom = custom.toString().trim();
		custom = Utils.specialReal(custom);
		custom = Utils.pasteStr(custom);

		filename = invoiceh.getFilename();
		if (filename == null)
			filename = "";
		else
			filename = filename.toString().trim();
		String goodssupply = invoiceh.getGoodssupply();
		if (goodssupply == null)
			goodssupply = "";
		else
			goodssupply = goodssupply.trim();

		filename = invoiceh.getFilename();
		if (filename == null)
			filename = "";
		else
			filename = filename.toString().trim();
		filename = Utils.specialReal(filename);
		filename = Utils.pasteStr(filename);

		String othercost = invoiceh.getOthercost();
		if (othercost == null)
			othercost = "";
		else
			othercost = othercost.toString().trim();
		othercost = Utils.specialReal(othercost);
		othercost = Utils.pasteStr(othercost);

		//CategoryLine
		String clsnum = invoiceh.getClsnum();
		if (clsnum == null)
			clsnum = "";
		else
			clsnum = clsnum.toString().trim();
		clsnum = Utils.specialReal(clsnum);
		clsnum = Utils.pasteStr(clsnum);

		String freight = invoiceh.getFreight();
		if (freight == null)
			freight = "";
		else
			freight = freight.toString().trim();
		freight = Utils.specialReal(freight);
		freight = Utils.pasteStr(freight);

		String premium = invoiceh.getPremium();
		if (premium == null)
			premium = "";
		else
			premium = premium.toString().trim();
		premium = Utils.specialReal(premium);
		premium = Utils.pasteStr(premium);

		String origin = invoiceh.getOrigin();
		if (origin == null)
			origin = "";
		else
			origin = origin.toString().trim();
		origin = Utils.specialReal(origin);
		origin = Utils.pasteStr(origin);

		billoflad = invoiceh.getBilloflad();
		if (billoflad == null)
			billoflad = "";
		else
			billoflad = billoflad.toString().trim();
		billoflad = Utils.specialReal(billoflad);
		billoflad = Utils.pasteStr(billoflad);

		// The column list names the same 39 columns that getOneInvoiceh selects, in the same
		// order. A new header column must be added in both places and to the position reads in
		// getOneInvoice. Status is fixed at '1', between c_filename and c_remark.
		strSql = "insert DBA.tbt_invoiceh (c_invoicenum,c_compnum,c_stfnum,c_stfnam,c_clsnum,c_cursys,c_exrate,c_rmbamt,c_currency,c_freight,"
			+ "c_premium,c_othercost,c_priceterms,c_declaration,c_inovicedate,c_ex1,c_shipname,c_shipdate,c_arrivedate,c_getdate,c_startdate,"
			+ "c_startnum,c_shipport,c_destport,c_filename,c_status,c_remark,c_contractnum,c_declarationnum,c_hscode,c_importdate,c_baoguanhang,"
			+ "c_gooname,c_origin,c_declaratiocode,c_documentdate,c_declaratioport,c_custom,c_billoflad) values ('"
			+ invoicenum
			+ "','"
			+ compnum
			+ "','"
			+ stfnum
			+ "','"
			+ stfnam
			+ "','"
			+ clsnum
			+ "','"
			+ cursys
			+ "','"
			+ exrate
			+ "','"
			+ rmbamt
			+ "','"
			+ currency
			+ "','"
			+ freight
			+ "','"
			+ premium
			+ "','"
			+ othercost
			+ "','"
			+ priceterms
			+ "','"
			+ declaration
			+ "','"
			+ date_inovicedate
			+ "','"
			+ ex1
			+ "','"
			+ shipname
			+ "','"
			+ date_shipdate
			+ "','"
			+ date_arrivedate
			+ "','"
			+ date_getdate
			+ "','"
			+ date_startdate
			+ "','"
			+ startnum
			+ "','"
			+ shipport
			+ "','"
			+ destport
			+ "','"
			+ filename
			+ "','1','"
			+ remark
			+ "','"
			+ contractnum
			+ "','"
			+ declarationnum
			+ "','"
			+ hscode
			+ "','"
			+ date_importdate
			+ "','"
			+ baoguanhang
			+ "','"
			+ gooname
			+ "','"
			+ origin
			+ "','"
			+ declaratiocode
			+ "','"
			+ date_documentdate
			+ "','"
			+ declaratioport
			+ "','"
			+ custom
			+ "','"
			+ billoflad + "')";

		// The statement is logged only on failure. The catch also logs under a fixed label and
		// rethrows the text from ExceptionHandle.
		dbManipulation.execUpdate(strSql);
	} catch (Exception ex) {
		System.out.println("ShipSesBean-->addOneShipmenth-->strSql=" + strSql);
		String error = codset.ExceptionHandle.exceptionHandle(3, ex.getMessage());
		log.writeLog("ERROR", "", "", "ShipSesBean", "addOneShipmenth", ex.getMessage());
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

    //新增出口发票专表
    public void addInvoiceDNew(String tenantID, String modNum,String invoicenum, Vector vec, String clsnum)   
    throws EJBException{
    	// Inserts one tbt_invoiced row per element of vec. Each element is read by position: entry
    	// 0 goes to c_seqno, entries 2 to n+1 go to the n configured columns in layout order, and
    	// entry n+2 goes to c_oriseqno. Entry 1 is never read. For example, columns [c_goonum,
    	// c_qty] and row ["5", x, "G1", "3", "7"] give values('INV','G1','3','5','7').
    	DBManipulation1 dbManipu = null;
    	String goonum = "";
        String ysqty = "";
        String strSql = "";
        String c_colnum = "";
        String cloTxt = "";
        String strCol = "";
        String quotnum ="";
        ArrayList al_Tmp = new ArrayList();
        ArrayList billcodeList = new ArrayList();
        ArrayList billcodeList2 = new ArrayList();
        try {  
        	tenantID = Utils.getTenantID(tenantID);
        	dbManipu = new DBManipulation1("usr", tenantID);
        	// A null vector inserts nothing and raises no error. The connection is still opened
        	// and closed.
        	if (vec != null) {
                //取得当前模块的所有栏位
                ArrayList arraylist = modSes.getColPrpViaModNum(tenantID, modNum, "c_qryord", "", "", clsnum);
                String strcolnum = "";
                for (int i = 0; i<arraylist.size(); i++) {
                    strcolnum = ((ArrayList)arraylist.get(i)).get(12)==null?"":((ArrayList)arraylist.get(i)).get(12).toString().trim();
                    c_colnum = c_colnum + strcolnum + ",";
                }
                // c_seqno and c_oriseqno are appended after the configured columns. This matches
                // the two values that close every row's value list.
                c_colnum = c_colnum + "c_seqno,c_oriseqno";
                if (invoicenum == null) invoicenum="";
                invoicenum = quoteText(invoicenum.trim());
                String c_seqno = "";
                String inseqno = "";
                for (int i = 0; i < vec.size(); i++) {
                    c_seqno="";
                    inseqno="";
                    cloTxt = "";
                    String pic="";
                    String pic_path="";
                    quotnum="";
                    al_Tmp = (ArrayList)vec.get(i);
                    inseqno=(String) al_Tmp.get(0);
                    for (int j = 0; j < arraylist.size(); j++) {
                        strCol = ((ArrayList)arraylist.get(j)).get(12)==null?"":((ArrayList)arraylist.get(j)).get(12).toString().trim();
                        // Quantity and cost columns store "0" for a null cell, and their text goes
                        // through quoteText. The other columns store blank for null and use
                        // Utils.pasteStr.
                        if(strCol.equals("c_packsize")||strCol.equals("c_pcs")||strCol.equals("c_qty")||strCol.equals("c_otherqty")||strCol.equals("c_ex2")||strCol.equals("c_ex3")||strCol.equals("c_ex4")||strCol.equals("c_ex5")||strCol.equals("c_costprice")||strCol.equals("c_costamt"))
                        {
                            cloTxt = cloTxt+ (al_Tmp.get(j + 2)==null?"0":quoteText(al_Tmp.get(j + 2).toString().trim())) + "','";	
                        }
                        else {
                            if(strCol.equals("c_goonum")){
                            	goonum = al_Tmp.get(j+2)==null?"":Utils.pasteStr(al_Tmp.get(j+2).toString().trim());
                                cloTxt = cloTxt +(al_Tmp.get(j+2)==null?"":Utils.pasteStr(al_Tmp.get(j+2).toString().trim()))+"','";
                            }else if(strCol.equals("c_color")){
                            	ysqty = al_Tmp.get(j+2)==null?"":Utils.pasteStr(al_Tmp.get(j+2).toString().trim());
                            	cloTxt = cloTxt +(al_Tmp.get(j+2)==null?"":Utils.pasteStr(al_Tmp.get(j+2).toString().trim()))+"','";
                            }else if(strCol.equals("c_shipdate")){
                            	String temp = al_Tmp.get(j+2)==null?"":Utils.pasteStr(al_Tmp.get(j+2).toString().trim());
                            	// A blank line ship date is stored as the placeholder timestamp,
                            	// which getOneInvoice shows as empty again.
                            	if(temp.equals("")) temp = "1900-01-01 00:00:00.0";
                                cloTxt = cloTxt +temp+"','";
                            }else{
                                cloTxt = cloTxt +(al_Tmp.get(j+2)==null?"":Utils.pasteStr(al_Tmp.get(j+2).toString().trim()))+"','";
                            }                                                              
                        }
                    }
                    					                    
                    cloTxt = cloTxt + inseqno
                    + "','" + (al_Tmp.get(arraylist.size()+2)==null?"":al_Tmp.get(arraylist.size()+2).toString().trim());
                    strSql = "insert into tbt_invoiced (c_invoicenum,"+c_colnum+") values('"+invoicenum+"','"+cloTxt+"')";
                    dbManipu.execUpdate(strSql); 
                }
                
        	} 	
        }
        catch (Exception e) {
        	System.out.println("ShipSesBean-->addContractDNew-->strSql=" + strSql);
            String errMsg = codset.ExceptionHandle.exceptionHandle(3, e.getMessage());
            log.writeLog("ERROR", "", "", "ShipSesBean", "addContractDNew", e.getMessage());
            throw new EJBException(errMsg);
        }
        finally {
        	try {
                if (dbManipu != null) {
                	dbManipu.disConnect();
                }
            } catch (Exception ex) {}
        }
    }
    
//  进口合同提交审批操作
    public void doAudit(String inStrContractNum, String strwhere, String btacheseqno, String flownum) throws EJBException {
        // Submits an import contract (tbt_importh) for approval under the importflow flow variant
        // named by flownum, starting at step btacheseqno. Every finished path sets c_status: '3'
        // when doAddtradeflowmove answers Y, and '2' when a step is missing, a one-entry step's
        // condition finds no rows, or a one-entry step's move answers N. Other answers are only
        // printed. Errors reach the caller as an EJBException without being logged.
        DBManipulation1 DBMgrCon = null;
        ArrayList al_Tmp = new ArrayList();
        ArrayList al_Tmp2 = new ArrayList();
        Vector vec = null;
        String stfnum = "";
        String appterm = "";
        String strSql = "";
        String strreturn = "";
        try {
            DBMgrCon = new DBManipulation1("usr");
            if (inStrContractNum == null) {
                inStrContractNum = "";
            } else {
                inStrContractNum = inStrContractNum.trim();
            }
            // The raw number goes to doAddtradeflowmove, and the quote-doubled form only into the
            // SQL built here.
            String rawContractNum = inStrContractNum;
            // quotes are doubled so the contract number stays inside the SQL literals
            inStrContractNum = quoteText(inStrContractNum);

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

            // A blank step means step 1. A value that is not a number makes Integer.valueOf throw,
            // and the catch turns that into an EJBException.
            if ("".equals(btacheseqno)) {
                btacheseqno = "1";
            }

            //从import主表直接取员工编号
            strSql = "select c_stfnum from DBA.tbt_importh where c_contractnum='" + inStrContractNum + "'";
            al_Tmp = DBMgrCon.execSQL(strSql, 1);
            Iterator it = al_Tmp.iterator();
            if (it.hasNext()) {
                al_Tmp2 = (ArrayList) it.next();
                if (al_Tmp2.get(0) == null) {
                    stfnum = "";
                } else {
                    stfnum = al_Tmp2.get(0).toString().trim();
                }
            }

            //通过员工工号取员工名
            List usrLst = new ArrayList(usrPrmSesEJB.getUsrLstActive(""));
            if (!"".equals(stfnum)) {
                for (int i = 0; i < usrLst.size(); i += 4) {
                    if (((String) usrLst.get(i)).equals(stfnum)) {
                        stfnum = ((String) usrLst.get(i + 2)).trim();
                        break;
                    }
                }
            }

            // The loop has no upper bound of its own. It ends only when a step returns, which at
            // the latest happens once getTradeappterm returns null for a step number past the last
            // configured step.
            for (int i = Integer.valueOf(btacheseqno).intValue(); i >= 0; i++) {

                //根据流程名，项次，取得审批条件
                //取一个不定参数，表示是标准流程还是业务类型流程
                vec = tradeflowregBean.getTradeappterm("importflow", String.valueOf(i), flownum);

                //如果审批项次不存在，则将该合同状态修改为审批失败
                if (vec == null) {
                    strSql = "update DBA.tbt_importh set c_status='2' where c_contractnum='" + inStrContractNum + "'";
                    DBMgrCon.execUpdate(strSql);
                    return;
                } else {

                    //如果该审批项次下只有一条，审批数据
                    if (vec.size() == 1) {
                        appterm = vec.get(0).toString().trim();
                        // The condition text is SQL with the placeholder v_contractnum.
                        // quoteReplacement keeps any $ or backslash in the number literal in the
                        // result. Any row returned by the query counts as the condition being met.
                        appterm = appterm.replaceAll("v_contractnum", Matcher.quoteReplacement(inStrContractNum));

                        //如果审批条件为空，直接进入审批流程跟踪记录
                        if ("".equals(appterm)) {
                            if (!"".equals(stfnum)) {
                                strreturn = tradeflowregBean.doAddtradeflowmove("importflow", rawContractNum, String.valueOf(i), stfnum, flownum);
                            } else {
                                strreturn = tradeflowregBean.doAddtradeflowmove("importflow", rawContractNum, String.valueOf(i), "", flownum);
                            }
                            if ("Y".equals(strreturn)) {
                                strSql = "update DBA.tbt_importh set c_status='3' where c_contractnum='" + inStrContractNum + "'";
                                DBMgrCon.execUpdate(strSql);
                                return;
                            } else if ("N".equals(strreturn)) {
                                strSql = "update DBA.tbt_importh set c_status='2' where c_contractnum='" + inStrContractNum + "'";
                                DBMgrCon.execUpdate(strSql);
                                return;
                            } else {
                                System.out.println("进口合同提交审批操作出现异常现象！");
                                return;
                            }
                        } else {
                            al_Tmp = DBMgrCon.execSQL(appterm, 1);
                            it = al_Tmp.iterator();
                            if (it.hasNext()) {
                                if (!"".equals(stfnum)) {
                                    strreturn = tradeflowregBean.doAddtradeflowmove("importflow", rawContractNum, String.valueOf(i), stfnum, flownum);
                                } else {
                                    strreturn = tradeflowregBean.doAddtradeflowmove("importflow", rawContractNum, String.valueOf(i), "", flownum);
                                }
                                if ("Y".equals(strreturn)) {
                                    strSql = "update DBA.tbt_importh set c_status='3' where c_contractnum='" + inStrContractNum + "'";
                                    DBMgrCon.execUpdate(strSql);
                                    return;
                                } else if ("N".equals(strreturn)) {
                                    strSql = "update DBA.tbt_importh set c_status='2' where c_contractnum='" + inStrContractNum + "'";
                                    DBMgrCon.execUpdate(strSql);
                                    return;
                                } else {
                                    System.out.println("进口合同提交审批操作出现异常现象！");
                                    return;
                                }
                            } else {
                                strSql = "update DBA.tbt_importh set c_status='2' where c_contractnum='" + inStrContractNum + "'";
                                DBMgrCon.execUpdate(strSql);
                                return;
                            }
                        }
                    } else if (vec.size() == 2) {
                        appterm = vec.get(0).toString().trim().trim();
                        appterm = appterm.replaceAll("v_contractnum", Matcher.quoteReplacement(inStrContractNum));
                        if ("".equals(appterm)) {

                            if (!"".equals(stfnum)) {
                                strreturn = tradeflowregBean.doAddtradeflowmove("importflow", rawContractNum, String.valueOf(i), stfnum, flownum);
                            } else {
                                strreturn = tradeflowregBean.doAddtradeflowmove("importflow", rawContractNum, String.valueOf(i), "", flownum);
                            }
                            if ("Y".equals(strreturn)) {
                                strSql = "update DBA.tbt_importh set c_status='3' where c_contractnum='" + inStrContractNum + "'";
                                DBMgrCon.execUpdate(strSql);
                                return;
                            } else if ("N".equals(strreturn)) {
                                if (i < Integer.valueOf(btacheseqno).intValue()) {
                                    continue;
                                }
                            } else {
                                System.out.println("进口合同提交审批操作出现异常现象！");
                                return;
                            }
                        } else if ("null".equals(appterm)) {
                            if (i < Integer.valueOf(btacheseqno).intValue()) {
                                continue;
                            }
                        } else {

                            al_Tmp = DBMgrCon.execSQL(appterm, 1);
                            it = al_Tmp.iterator();
                            if (it.hasNext()) {
                                if (!"".equals(stfnum)) {
                                    strreturn = tradeflowregBean.doAddtradeflowmove("importflow", rawContractNum, String.valueOf(i), stfnum, flownum);
                                } else {
                                    strreturn = tradeflowregBean.doAddtradeflowmove("importflow", rawContractNum, String.valueOf(i), "", flownum);
                                }
                                if ("Y".equals(strreturn)) {
                                    strSql = "update DBA.tbt_importh set c_status='3' where c_contractnum='" + inStrContractNum + "'";
                                    DBMgrCon.execUpdate(strSql);
                                    return;
                                } else if ("N".equals(strreturn)) {
                                    if (i < Integer.valueOf(btacheseqno).intValue()) {
                                        continue;
                                    }
                                } else {
                                    System.out.println("进口合同提交审批操作出现异常现象！");
                                    return;
                                }
                            } else {
                                if (i < Integer.valueOf(btacheseqno).intValue()) {
                                    continue;
                                }
                            }
                        }
                    } else {
                        System.out.println("进口合同提交审批操作出现异常现象！");
                        return;
                    }
                }
            }
        } catch (Exception ex) {
            // No connection closing happens here; the finally block below does it on every path,
            // including the early returns.
            System.out.println("strSql=" + strSql);
            System.out.println("出现异常：import doAudit():" + ex.getMessage());
            throw new EJBException(ex.getMessage());
        } finally {
            try {
                DBMgrCon.disConnect();
            } catch (Exception ex) {}
        }
    }
    
    
    
    /**
     * Appends one audit row to tbt_billcourselist, with bill type Import and course type S. It
     * records who (usr_id) did what (kind) to contract contractnum on nowdate, with remark appdec.
     * Every value goes through quoteText, so a null argument is stored as the text null.
     */
    public void addbill(String contractnum,String nowdate,String usr_id,String kind,String appdec)
{
          DBManipulation1 dbManipu = null;
          String strSql = "";
          try
              {
        	  dbManipu = new DBManipulation1("usr");
              //增加审批记录
              strSql="insert into tbt_billcourselist(c_billtype,c_coursetype,c_billno,c_operator,c_content,c_date,c_remark) values('Import','S','"+quoteText(contractnum)+"','"+quoteText(usr_id)+"','"+quoteText(kind)+"','"+quoteText(nowdate)+"','"+quoteText(appdec)+"')";
              dbManipu.execUpdate(strSql);
              
          }
          catch(Exception ex)
          {
              String errMsg = codset.ExceptionHandle.exceptionHandle(3, ex.getMessage());
              throw new EJBException(errMsg);
          }
          finally
	   {
              try
              {
	          dbManipu.disConnect();
              }
              catch(Exception ex){}
	  }          
	 }	

	/**
	 * Builds the edit page of a saved invoice. The header comes from getOneInvoiceh and is read
	 * strictly by position in that method's select order, for example 2 stfnum, 3 stfnam, 5
	 * cursys, 12 priceterms, 15 ex1, 22 shipport, 23 destport, 25 status. The two grids are filled
	 * from getInvoiceDNew (tbt_invoiced) and getInvoiceaptocDNew (tbt_invoiced_aptoc) using one
	 * shared column layout.
	 */
	public StringBuffer getOneInvoice(String dbURL, String modNum,
			String invoicenum, String usr_id, String usrName) {

		DBManipulation1 dbManipulation = null;
		StringBuffer strXML = new StringBuffer("");
		String syspath = "";
		String purflag = "N";
		String exportdate = "";
		String[] colnum_sql = null;
		
		String readflag = "N";
		String stcod = "";
		String strSql = "select ";

		String showclsnum = "N";
		String root = "";
		HashMap hm = null;

		ArrayList al = null;
		String strwhere = "c_invoicenum ='"
				+ (invoicenum == null ? null : invoicenum.replace("'", "''")) + "'";
		// These lines run before the try. If the invoice does not exist, the Record list is empty,
		// and get(0) fails with an IndexOutOfBoundsException instead of the EJBException the catch
		// below produces.
		hm = getOneInvoiceh(invoicenum,strwhere);
		if(hm != null) al = (ArrayList) hm.get("Record");
		// The saved category (position 4) picks the column layout when category display is on, so
		// the grid shows the same columns the invoice was saved with.
		String clsnum = ((ArrayList)al.get(0)).get(4).toString().trim();		

		try {
			modNum = Utils.nullToDefault(modNum, "Invoice_edit");
			dbURL = Utils.getTenantID(dbURL);

			usr_id = Utils.nullToDefault(usr_id, "");
			usrName = Utils.nullToDefault(usrName, "");

			if (readflag.equals("H"))
				readflag = "Y";
			else
				readflag = "N";

			showclsnum = optSesEJB.getOptVal(dbURL, "CATEGORYGROUPFLAG");
			showclsnum = Utils.nullToDefault(showclsnum, "N");
			if (showclsnum.equals("Y")) {
				root = clsnum;
			}
			List clsnum_list = modSes.getclsList(dbURL);

			syspath = optSesEJB.getOptVal(dbURL, "DOCINFFILSYSDFTPTH");

			Vector v = (Vector) usrPrmSesEJB.getSubPrmGrpOrUsrDtl(dbURL,		
					"watalltrk", new Character('U'));
			for (int h = 0; h < v.size(); h++) {
				if ((v.get(h).toString().trim()).equals(usr_id)) {
					purflag = "Y";
					break;
				}
			}
			Date date = new Date();
			SimpleDateFormat sdFormat = new SimpleDateFormat("yyyy-MM-dd");

			exportdate = sdFormat.format(date);
			String addflag = "";
			String updflag = "";
			String isUpddpt = "";
			String amtflag = "";

			// c_add and c_upd arrive in the setting block as they are. c_upddpt decides whether
			// the department block below runs, and c_amt masks the amount fields.
			addflag = usrPrmSesEJB.getOneModprm(usr_id, "Invoice", "c_add");
			addflag = Utils.nullToSpace(addflag);

			updflag = usrPrmSesEJB.getOneModprm(usr_id, "Invoice", "c_upd");
			updflag = Utils.nullToSpace(updflag);

			isUpddpt = usrPrmSesEJB.getOneModprm(usr_id, "Invoice", "c_upddpt");
			isUpddpt = Utils.nullToSpace(isUpddpt);

			amtflag = usrPrmSesEJB.getOneModprm(usr_id, "Invoice", "c_amt");
			amtflag = Utils.nullToSpace(amtflag);

			String dptadminfalg = ""; // 采购管理员 ---00单部门采购管理员--客服部//M多部门采购管理员---经理
			String dptFlag = "";
			String isUpdptNum = "N";
			Vector vectorDptcod = new Vector();
			HashMap hmDptcod = new HashMap();
			ArrayList alDptcod = new ArrayList();
			// In department mode M, stfnumS collects the staff codes of the user's department,
			// starting from the quoted empty entry ''. isUpdptNum is Y when usr_id occurs anywhere
			// in that text. indexOf is a plain substring test, so an id that is part of a longer
			// code also counts.
			if (isUpddpt.equals("T")) { // 表示可以编辑采购单管理部门
				String stfnumS = "''";
				dptadminfalg = optSesEJB.getOptVal(dbURL, "PURADMINMODE"); // 采购管理员----
				// 00单部门采购管理员 M多部门采购管理员
				dptadminfalg = Utils.nullToDefault(dptadminfalg, "");
				String dptcod = "";
				vectorDptcod = null;
				if (dptadminfalg.equals("M")) {
					hmDptcod = entUsrSes.getDptmanager(dbURL, usrName);
					alDptcod = (ArrayList) hmDptcod.get("Record");
					vectorDptcod = (Vector) entUsrSes.getDptNumAndNamViaStfNum(
							dbURL, usr_id);
					if (vectorDptcod != null && vectorDptcod.size() > 0) {
						dptcod = (String) vectorDptcod.get(0);
					}
					if (dptcod == null) {
						dptcod = "";
					}
				}
				List usrLst = new ArrayList(usrPrmSesEJB.getUsrLstActive(dbURL));
				if (("M").equals(dptadminfalg) && (!dptcod.equals(""))) {
					if (!(entUsrSes.getStfcode(dptcod, usrLst).trim()).equals("")) {
						stfnumS = (stfnumS) + ","
								+ entUsrSes.getStfcode(dptcod, usrLst);
					}
				} 
				int nI = stfnumS.indexOf(usr_id);
				if (nI == -1) {
					isUpdptNum = "N";
				} else {
					isUpdptNum = "Y";
				}
			}
			ArrayList usrLst = new ArrayList(usrPrmSesEJB.getUsrLstActive(dbURL));
			for (int i = 0; i < usrLst.size(); i += 4) {
				if (((String) usrLst.get(i)).equals(usr_id)) {
					stcod = ((String) usrLst.get(i + 2)).trim();
					break;
				}
			}
			Vector mdka = new Vector(cdsSesEJB.cdsDtlGetLst(dbURL, "0060"));
			Vector jgtk = new Vector(cdsSesEJB.cdsDtlGetLst(dbURL, "0064"));
			Vector bzdw = new Vector(cdsSesEJB.cdsDtlGetLst(dbURL, "0042"));
			Vector zyka = new Vector(cdsSesEJB.cdsDtlGetLst(dbURL, "0066"));
			Vector ysfs = new Vector(cdsSesEJB.cdsDtlGetLst(dbURL, "0070"));

			// 单价小数位数，未设置时默认为 2
			String ITEMPRICEDECDIGITS;
			ITEMPRICEDECDIGITS = optSesEJB.getOptVal(dbURL, "ITEMPRICEDECDIGITS");
			if (ITEMPRICEDECDIGITS == null || (ITEMPRICEDECDIGITS.equals(""))) {
				ITEMPRICEDECDIGITS = "2";
			}else{
				ITEMPRICEDECDIGITS = ITEMPRICEDECDIGITS.trim();
			}

			String sysflag = "N";
			v = (Vector) usrPrmSesEJB.getSubPrmGrpOrUsrDtl(dbURL,	"systemadmin", new Character('U'));
			for (int h = 0; h < v.size(); h++) {
				if ((v.get(h).toString().trim()).equals(usr_id)) {
					sysflag = "Y";
					break;
				}
			}
			Vector vusr_DZY = null;
			vusr_DZY = usrPrmSesEJB.getUsrLstByWhere(dbURL,	"  and c_dzyflg = 'Y' ");
			HashMap UpdMap = null;
			ArrayList aUpdlist = null;
			UpdMap = modSes.excQryEx("t0135H");
			if (UpdMap != null)
				aUpdlist = (ArrayList) UpdMap.get("result");			

			String language = optSesEJB.getOptUsrSet(dbURL, usr_id,	"LANGUAGEFLG");
			language = Utils.nullToDefault(language, "zh-cn");

			strXML.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
			strXML.append("<root>");

			strXML.append("<metadata category=\"page\">");
			strXML.append("<item name=\"title\">编辑进口发票</item>");
			strXML.append("</metadata>");
			strXML.append("<setting>");
			strXML.append("<item name=\"purflag\">"  + purflag   + "</item>");
			strXML.append("<item name=\"readflag\">" + readflag  + "</item>");
			// The saved status goes to the client, with "1" when the stored value is null.
			// balastatus below repeats the same value, but with blank for null.
			strXML.append("<item name=\"status\">" + Utils.specialCharForXml(((ArrayList) al.get(0)).get(25) == null ? "1" : ((ArrayList) al.get(0)).get(25).toString().trim()) + "</item>");
			strXML.append("<item name=\"addflag\">" + addflag  + "</item>");
			strXML.append("<item name=\"updflag\">" + updflag  + "</item>");
			strXML.append("<item name=\"dptadminfalg\">" + dptadminfalg + "</item>");
			strXML.append("<item name=\"isUpdptNum\">" + isUpdptNum + "</item>");
			strXML.append("<item name=\"dptFlag\">" + dptFlag  + "</item>");
			strXML.append("<item name=\"sysflag\">" + sysflag  + "</item>");
			strXML.append("<item name=\"stfnum\">" + Utils.specialCharForXml(((ArrayList) al.get(0)).get(2) == null ? "" : ((ArrayList) al.get(0)).get(2).toString().trim()) + "</item>");
			strXML.append("<item name=\"showclsnum\">" + Utils.specialCharForXml(showclsnum) + "</item>");
			strXML.append("<item name=\"balastatus\">" + Utils.specialCharForXml(((ArrayList) al.get(0)).get(25) == null ? "" : ((ArrayList) al.get(0)).get(25).toString().trim()) + "</item>");
			strXML.append("<item name=\"ITEMPRICEDECDIGITS\">" + ITEMPRICEDECDIGITS + "</item>");
			strXML.append("</setting>");

			strXML.append("<metadata category=\"form\" name=\"base-form\" >");
			strXML.append("<item name=\"invoicenum\" required = \"true\" >"
					+ Utils.specialCharForXml(invoicenum) + "</item>");
			strXML.append("<item name=\"compnum\">"
					+ Utils.specialCharForXml(((ArrayList) al.get(0)).get(1) == null ? ""
							: ((ArrayList) al.get(0)).get(1).toString().trim()) + "</item>");
			strXML.append("<item name=\"freight\">"
					+ Utils.specialCharForXml(((ArrayList) al.get(0)).get(9) == null ? ""
							: ((ArrayList) al.get(0)).get(9).toString().trim()) + "</item>");
			strXML.append("<item name=\"inovicedate\" >"
					+ Utils.specialCharForXml(((ArrayList) al.get(0)).get(14) == null ? ""
							: ((ArrayList) al.get(0)).get(14).toString().trim()) + "</item>");
			strXML.append("<item name=\"premium\" >"
					+ Utils.specialCharForXml(((ArrayList) al.get(0)).get(10) == null ? ""
							: ((ArrayList) al.get(0)).get(10).toString().trim()) + "</item>");
			strXML.append("<item name=\"othercost\">"
					+ Utils.specialCharForXml(((ArrayList) al.get(0)).get(11) == null ? ""
							: ((ArrayList) al.get(0)).get(11).toString().trim()) + "</item>");
			strXML.append("<item name=\"filename\">"
					+ Utils.specialCharForXml(((ArrayList) al.get(0)).get(24) == null ? ""
							: ((ArrayList) al.get(0)).get(24).toString().trim()) + "</item>");

			// The loop advances by four in total (the i += 3 at its end plus i++), visiting each
			// user once. The user whose id equals the saved stfnum is marked selected. If no
			// active user matches, the saved stfnam is appended as an extra selected entry, so an
			// inactive salesperson still shows.
			if (purflag.equals("Y")) {

				if (usrLst.size() > 0) {
					boolean isCon = false;

					for (int i = 0; i < usrLst.size(); i++) {

						String strTemp = String.valueOf(usrLst.get(i)).trim();
						if ((((ArrayList) al.get(0)).get(2) == null ? ""
								: ((ArrayList) al.get(0)).get(2).toString().trim()).equals(strTemp)) {
							strXML
									.append("<item name=\"stfnam\" selected=\"selected\" value=\""
											+ Utils.replaceCharForXml(usrLst.get(i + 1).toString())
											+ "\">"
											+ Utils.specialCharForXml(usrLst.get(i + 1).toString())
											+ "</item>");
							isCon = true;
						} else {
							strXML
									.append("<item name=\"stfnam\" value=\""
											+ Utils
													.replaceCharForXml((usrLst
															.get(i + 1)
															.toString()
															.trim()))
											+ "\">"
											+ Utils
													.specialCharForXml((usrLst
															.get(i + 1)
															.toString()
															.trim()))
											+ "</item>");
						}
						i += 3;
					}
					if (!isCon) {
						strXML.append("<item name=\"stfnam\" selected=\"selected\" value=\""
								+ Utils.replaceCharForXml(((ArrayList) al.get(0)).get(3) == null ? ""
										: ((ArrayList) al.get(0)).get(3).toString().trim())
								+ "\">"
								+ Utils.specialCharForXml(((ArrayList) al.get(0)).get(3) == null ? ""
										: ((ArrayList) al.get(0)).get(3).toString().trim()) + "</item>");
					}
				} else {
					strXML.append("<item name=\"stfnam\" selected=\"selected\" value=\""
							+ Utils.replaceCharForXml(((ArrayList) al.get(0)).get(3) == null ? ""
									: ((ArrayList) al.get(0)).get(3).toString().trim())
							+ "\">"
							+ Utils.specialCharForXml(((ArrayList) al.get(0)).get(3) == null ? ""
									: ((ArrayList) al.get(0)).get(3).toString().trim()) + "</item>");
				}
			} else {
				strXML.append("<item name=\"stfnam\" selected=\"selected\" value=\""
						+ Utils.replaceCharForXml(((ArrayList) al.get(0)).get(3) == null ? ""
								: ((ArrayList) al.get(0)).get(3).toString().trim())
						+ "\">"
						+ Utils.specialCharForXml(((ArrayList) al.get(0)).get(3) == null ? ""
								: ((ArrayList) al.get(0)).get(3).toString().trim()) + "</item>");
			}

			// The step is four again (i += 3 plus i++). The option equal to the saved value at
			// position 23 is selected. If none matches, the saved value is appended as a selected
			// option so that a code removed from the list still displays. With an empty code list,
			// only the saved value is written.
			if (zyka != null && zyka.size() > 0) { // 装运口岸
				boolean isCon = false;

				for (int i = 0; i < zyka.size(); i++) {

					String strTemp = zyka.get(i + 1).toString().trim();
					if ((strTemp).equals(((ArrayList) al.get(0)).get(23) == null ? ""
							: ((ArrayList) al.get(0)).get(23).toString().trim())) {
						strXML
								.append("<item name=\"destport\" selected=\"selected\" value=\""
										+ Utils.replaceCharForXml(strTemp)
										+ "\" >"
										+ Utils.specialCharForXml(strTemp)
										+ " </item>");
						isCon = true;
					} else {
						strXML.append("<item name=\"destport\" value=\""
								+ Utils.replaceCharForXml(strTemp) + "\" >"
								+ Utils.specialCharForXml(strTemp) + " </item>");
					}
					i += 3;
				}
				if (!isCon) {
					strXML
							.append("<item name=\"destport\" selected=\"selected\" value=\""
									+ Utils.replaceCharForXml(((ArrayList) al.get(0)).get(23) == null ? ""
											: ((ArrayList) al.get(0)).get(23).toString().trim())
									+ "\" >"
									+ Utils.specialCharForXml(((ArrayList) al.get(0)).get(23) == null ? ""
											: ((ArrayList) al.get(0)).get(23).toString().trim())
									+ " </item>");
				}
			} else {
				strXML
						.append("<item name=\"destport\" selected=\"selected\" value=\""
								+ Utils.replaceCharForXml(((ArrayList) al.get(0)).get(23) == null ? ""
										: ((ArrayList) al.get(0)).get(23).toString().trim())
								+ "\" >"
								+ Utils.specialCharForXml(((ArrayList) al.get(0)).get(23) == null ? ""
										: ((ArrayList) al.get(0)).get(23).toString().trim())
								+ " </item>");
			}

			// Same pattern as the previous list, using code list "0060" against the saved value at
			// position 22.
			if (mdka != null && mdka.size() > 0) { // 目的口岸
				boolean isCon = false;

				for (int i = 0; i < mdka.size(); i++) {

					String strTemp = mdka.get(i + 1).toString().trim();
					if ((strTemp).equals(((ArrayList) al.get(0)).get(22) == null ? ""
							: ((ArrayList) al.get(0)).get(22).toString().trim())) {
						strXML
								.append("<item name=\"shipport\" selected=\"selected\" value=\""
										+ Utils.replaceCharForXml(strTemp)
										+ "\" >"
										+ Utils.specialCharForXml(strTemp)
										+ " </item>");
						isCon = true;
					} else {
						strXML.append("<item name=\"shipport\"  value=\""
								+ Utils.replaceCharForXml(strTemp) + "\" >"
								+ Utils.specialCharForXml(strTemp) + " </item>");
					}
					i += 3;
				}
				if (!isCon) {
					strXML
							.append("<item name=\"shipport\" selected=\"selected\" value=\""
									+ Utils.replaceCharForXml(((ArrayList) al.get(0)).get(22) == null ? ""
											: ((ArrayList) al.get(0)).get(22).toString().trim())
									+ "\" >"
									+ Utils.specialCharForXml(((ArrayList) al.get(0)).get(22) == null ? ""
											: ((ArrayList) al.get(0)).get(22).toString().trim())
									+ " </item>");
				}
			} else {
				strXML
						.append("<item name=\"shipport\" selected=\"selected\" value=\""
								+ Utils.replaceCharForXml(((ArrayList) al.get(0)).get(22) == null ? ""
										: ((ArrayList) al.get(0)).get(22).toString().trim())
								+ "\" >"
								+ Utils.specialCharForXml(((ArrayList) al.get(0)).get(22) == null ? ""
										: ((ArrayList) al.get(0)).get(22).toString().trim())
								+ " </item>");
			}

			// Same pattern, using code list "0070" against the saved value at position 15.
			if (ysfs != null && ysfs.size() > 0) { // 运输方式
				boolean isCon = false;

				for (int i = 0; i < ysfs.size(); i++) {

					String strTemp = ysfs.get(i + 1).toString().trim();
					if ((strTemp).equals(((ArrayList) al.get(0)).get(15) == null ? ""
							: ((ArrayList) al.get(0)).get(15).toString().trim())) {
						strXML
								.append("<item name=\"ex1\" selected=\"selected\" value=\""
										+ Utils.replaceCharForXml(strTemp)
										+ "\" >"
										+ Utils.specialCharForXml(strTemp)
										+ " </item>");
						isCon = true;
					} else {
						strXML.append("<item name=\"ex1\" value=\""
								+ Utils.replaceCharForXml(strTemp) + "\" >"
								+ Utils.specialCharForXml(strTemp) + " </item>");
					}
					i += 3;
				}
				if (!isCon) {
					strXML
							.append("<item name=\"ex1\" selected=\"selected\" value=\""
									+ Utils.replaceCharForXml(((ArrayList) al.get(0)).get(15) == null ? ""
											: ((ArrayList) al.get(0)).get(15).toString().trim())
									+ "\" >"
									+ Utils.specialCharForXml(((ArrayList) al.get(0)).get(15) == null ? ""
											: ((ArrayList) al.get(0)).get(15).toString().trim())
									+ " </item>");
				}
			} else {
				strXML
						.append("<item name=\"ex1\" selected=\"selected\" value=\""
								+ Utils.replaceCharForXml(((ArrayList) al.get(0)).get(15) == null ? ""
										: ((ArrayList) al.get(0)).get(15).toString().trim())
								+ "\" >"
								+ Utils.specialCharForXml(((ArrayList) al.get(0)).get(15) == null ? ""
										: ((ArrayList) al.get(0)).get(15).toString().trim())
								+ " </item>");
			}

			strXML.append("<item name=\"declaration\">"
					+ Utils.specialCharForXml(((ArrayList) al.get(0)).get(13) == null ? ""
							: ((ArrayList) al.get(0)).get(13).toString().trim()) + "</item>");
			strXML.append("<item name=\"shipdate\">"
					+ Utils.specialCharForXml(((ArrayList) al.get(0)).get(17) == null ? ""
							: ((ArrayList) al.get(0)).get(17).toString().trim()) + "</item>");
			strXML.append("<item name=\"inovicedate\">"
					+ Utils.specialCharForXml(((ArrayList) al.get(0)).get(14) == null ? ""
							: ((ArrayList) al.get(0)).get(14).toString().trim()) + "</item>");
			strXML.append("<item name=\"shipname\">"
					+ Utils.specialCharForXml(((ArrayList) al.get(0)).get(16) == null ? ""
							: ((ArrayList) al.get(0)).get(16).toString().trim()) + "</item>");
			strXML.append("<item name=\"arrivedate\">"
					+ Utils.specialCharForXml(((ArrayList) al.get(0)).get(18) == null ? ""
							: ((ArrayList) al.get(0)).get(18).toString().trim()) + "</item>");
			strXML.append("<item name=\"getdate\">"
					+ Utils.specialCharForXml(((ArrayList) al.get(0)).get(19) == null ? ""
							: ((ArrayList) al.get(0)).get(19).toString().trim()) + "</item>");
			strXML.append("<item name=\"gooname\">"
					+ Utils.specialCharForXml(((ArrayList) al.get(0)).get(32) == null ? ""
							: ((ArrayList) al.get(0)).get(32).toString().trim()) + "</item>");
			strXML.append("<item name=\"startdate\">"
					+ Utils.specialCharForXml(((ArrayList) al.get(0)).get(20) == null ? ""
							: ((ArrayList) al.get(0)).get(20).toString().trim()) + "</item>");

			// Same pattern, using code list "0064" against the saved price term at position 12.
			if (jgtk != null && jgtk.size() > 0) { // 价格条款
				boolean isCon = false;

				for (int i = 0; i < jgtk.size(); i++) {

					String strTemp = jgtk.get(i + 1).toString().trim();
					if ((strTemp).equals(((ArrayList) al.get(0)).get(12) == null ? ""
							: ((ArrayList) al.get(0)).get(12).toString().trim())) {
						strXML
								.append("<item name=\"priceterms\" selected=\"selected\" value=\""
										+ Utils.replaceCharForXml(strTemp)
										+ "\" >"
										+ Utils.specialCharForXml(strTemp)
										+ " </item>");
						isCon = true;
					} else {
						strXML.append("<item name=\"priceterms\" value=\""
								+ Utils.replaceCharForXml(strTemp) + "\" >"
								+ Utils.specialCharForXml(strTemp) + " </item>");
					}
					i += 3;
				}
				if (!isCon) {
					strXML
							.append("<item name=\"priceterms\" selected=\"selected\" value=\""
									+ Utils.replaceCharForXml(((ArrayList) al.get(0)).get(12) == null ? ""
											: ((ArrayList) al.get(0)).get(12).toString().trim())
									+ "\" >"
									+ Utils.specialCharForXml(((ArrayList) al.get(0)).get(12) == null ? ""
											: ((ArrayList) al.get(0)).get(12).toString().trim())
									+ " </item>");
				}
			} else {
				strXML
						.append("<item name=\"priceterms\" selected=\"selected\" value=\""
								+ Utils.replaceCharForXml(((ArrayList) al.get(0)).get(12) == null ? ""
										: ((ArrayList) al.get(0)).get(12).toString().trim())
								+ "\" >"
								+ Utils.specialCharForXml(((ArrayList) al.get(0)).get(12) == null ? ""
										: ((ArrayList) al.get(0)).get(12).toString().trim())
								+ " </item>");
			}

			// The category options mark the saved category (read from position 4 before the try)
			// as selected. A category that is not in the list gets no extra entry.
			if (clsnum_list != null && clsnum_list.size() > 0) {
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
														.trim()) + " </item>");
					} else {
						strXML.append("<item name=\"clsnum\"  value=\""
								+ Utils.replaceCharForXml(clsnum_list.get(i)
										.toString().trim())
								+ "\" >"
								+ Utils.specialCharForXml(clsnum_list
										.get(i + 1).toString().trim())
								+ " </item>");
					}
				}
			}
			strXML.append("<item name=\"remark\" >"
					+ Utils.specialCharForXml(((ArrayList) al.get(0)).get(26) == null ? ""
							: ((ArrayList) al.get(0)).get(26).toString().trim()) + "</item>");
			strXML.append("<item name=\"startnum\" >"
					+ Utils.specialCharForXml(((ArrayList) al.get(0)).get(21) == null ? ""
							: ((ArrayList) al.get(0)).get(21).toString().trim()) + "</item>");

			Cursys cursysC = new Cursys();
			ArrayList alcursys = null;
			HashMap hmC = null;

			hmC = cursysC.getCursysList();
			if (hmC != null)
				alcursys = (ArrayList) hmC.get("partRecord");

			String vCurSys = "";

			// The saved currency (position 5) is selected together with its CurSys_ExRate item. If
			// it is not in the currency list, only a selected cursys item is added and no rate
			// item.
			if (alcursys != null && alcursys.size() > 0) { // 把币种设置成选中的
				boolean isCon = false;
				for (int k = 0; k < alcursys.size(); k++) {

					if (((ArrayList) alcursys.get(k)).get(0) == null)
						vCurSys = "";
					else
						vCurSys = ((ArrayList) alcursys.get(k)).get(0)
								.toString().trim();
					if (vCurSys
							.equals(((ArrayList) al.get(0)).get(5) == null ? ""
									: ((ArrayList) al.get(0)).get(5).toString().trim())) {
						strXML
								.append("<item name=\"cursys\" selected=\"selected\" value=\""
										+ Utils.replaceCharForXml(vCurSys)
										+ "\" >"
										+ Utils.specialCharForXml(vCurSys)
										+ "</item>");
						strXML
								.append("<item name=\"CurSys_ExRate\" force=\"true\" selected=\"selected\" value=\""
										+ Utils
												.replaceCharForXml(((ArrayList) alcursys
														.get(k)).get(4)
														.toString().trim())
										+ "\"></item>");

						isCon = true;
					} else {
						strXML.append("<item name=\"cursys\"  value=\""
								+ Utils.replaceCharForXml(vCurSys) + "\" >"
								+ Utils.specialCharForXml(vCurSys) + "</item>");
						strXML
								.append("<item name=\"CurSys_ExRate\" force=\"true\" value=\""
										+ Utils
												.replaceCharForXml(((ArrayList) alcursys
														.get(k)).get(4)
														.toString().trim())
										+ "\"></item>");
					}
				}
				if (!isCon) {
					strXML
							.append("<item name=\"cursys\" selected=\"selected\" value=\""
									+ Utils.replaceCharForXml(((ArrayList) al.get(0)).get(5) == null ? ""
											: ((ArrayList) al.get(0)).get(5).toString().trim())
									+ "\" >"
									+ Utils.specialCharForXml(((ArrayList) al.get(0)).get(5) == null ? ""
											: ((ArrayList) al.get(0)).get(5).toString().trim())
									+ "</item>");
				}
			} else {
				strXML
						.append("<item name=\"cursys\" selected=\"selected\" value=\""
								+ Utils.replaceCharForXml(((ArrayList) al.get(0)).get(5) == null ? ""
										: ((ArrayList) al.get(0)).get(5).toString().trim())
								+ "\" >"
								+ Utils.specialCharForXml(((ArrayList) al.get(0)).get(5) == null ? ""
										: ((ArrayList) al.get(0)).get(5).toString().trim())
								+ "</item>");
			}

			strXML.append("<item name=\"exrate\" >"
					+ Utils.specialCharForXml(((ArrayList) al.get(0)).get(6) == null ? ""
							: ((ArrayList) al.get(0)).get(6).toString().trim()) + "</item>");
			// Position 8 feeds currency and position 7 feeds rmbamt. Both are masked for users
			// without the amount right.
			if (amtflag.equals("T")) {
				strXML
						.append("<item name=\"currency\" >"
								+ Utils.specialCharForXml(((ArrayList) al.get(0)).get(8) == null ? ""
										: ((ArrayList) al.get(0)).get(8).toString().trim())
								+ "</item>");
				strXML
						.append("<item name=\"rmbamt\" >"
								+ Utils.specialCharForXml(((ArrayList) al.get(0)).get(7) == null ? ""
										: ((ArrayList) al.get(0)).get(7).toString().trim())
								+ "</item>");

			} else {
				strXML
						.append("<item name=\"currency\" stat=\"password\">"
								+ Utils.specialCharForXml(((ArrayList) al.get(0)).get(8) == null ? ""
										: ((ArrayList) al.get(0)).get(8).toString().trim())
								+ "</item>");
				strXML
						.append("<item name=\"rmbamt\" stat=\"password\">"
								+ Utils.specialCharForXml(((ArrayList) al.get(0)).get(7) == null ? ""
										: ((ArrayList) al.get(0)).get(7).toString().trim())
								+ "</item>");
			}
			strXML.append("<item name=\"contractnum\" >"
					+ Utils.specialCharForXml(((ArrayList) al.get(0)).get(27) == null ? ""
							: ((ArrayList) al.get(0)).get(27).toString().trim()) + "</item>");
			strXML.append("<item name=\"declarationnum\" >"
					+ Utils.specialCharForXml(((ArrayList) al.get(0)).get(28) == null ? ""
							: ((ArrayList) al.get(0)).get(28).toString().trim()) + "</item>");
			strXML.append("<item name=\"hscode\" >"
					+ Utils.specialCharForXml(((ArrayList) al.get(0)).get(29) == null ? ""
							: ((ArrayList) al.get(0)).get(29).toString().trim()) + "</item>");
			strXML.append("<item name=\"importdate\" >"
					+ Utils.specialCharForXml(((ArrayList) al.get(0)).get(30) == null ? ""
							: ((ArrayList) al.get(0)).get(30).toString().trim()) + "</item>");
			strXML.append("<item name=\"baoguanhang\" >"
					+ Utils.specialCharForXml(((ArrayList) al.get(0)).get(31) == null ? ""
							: ((ArrayList) al.get(0)).get(31).toString().trim()) + "</item>");
			strXML.append("<item name=\"gooname\" >"
					+ Utils.specialCharForXml(((ArrayList) al.get(0)).get(32) == null ? ""
							: ((ArrayList) al.get(0)).get(32).toString().trim()) + "</item>");
			strXML.append("<item name=\"origin\" >"
					+ Utils.specialCharForXml(((ArrayList) al.get(0)).get(33) == null ? ""
							: ((ArrayList) al.get(0)).get(33).toString().trim()) + "</item>");
			strXML.append("<item name=\"declaratiocode\" >"
					+ Utils.specialCharForXml(((ArrayList) al.get(0)).get(34) == null ? ""
							: ((ArrayList) al.get(0)).get(34).toString().trim()) + "</item>");
			strXML.append("<item name=\"documentdate\" >"
					+ Utils.specialCharForXml(((ArrayList) al.get(0)).get(35) == null ? ""
							: ((ArrayList) al.get(0)).get(35).toString().trim()) + "</item>");
			strXML.append("<item name=\"declaratioport\" >"
					+ Utils.specialCharForXml(((ArrayList) al.get(0)).get(36) == null ? ""
							: ((ArrayList) al.get(0)).get(36).toString().trim()) + "</item>");
			strXML.append("<item name=\"custom\" >"
					+ Utils.specialCharForXml(((ArrayList) al.get(0)).get(37) == null ? ""
							: ((ArrayList) al.get(0)).get(37).toString().trim()) + "</item>");
			strXML.append("<item name=\"billoflad\" >"
					+ Utils.specialCharForXml(((ArrayList) al.get(0)).get(38) == null ? ""
							: ((ArrayList) al.get(0)).get(38).toString().trim()) + "</item>");
			strXML.append("</metadata>");

			// 将必填字段标记为 required
			for (int uI = 0; uI < aUpdlist.size(); uI++) {
				String c_colnum = "";
				String c_colcurnam = "";

				if (((ArrayList) aUpdlist.get(uI)).get(0) == null)
					c_colnum = "";
				else
					c_colnum = ((String) ((ArrayList) aUpdlist.get(uI)).get(0))
							.trim();
				if (((ArrayList) aUpdlist.get(uI)).get(1) == null)
					c_colcurnam = "";
				else
					c_colcurnam = ((String) ((ArrayList) aUpdlist.get(uI))
							.get(1)).trim();
				c_colnum = c_colnum.substring(2);
				int ni = strXML.indexOf("name=\"" + c_colnum + "\"");
				if (ni != -1)
					strXML.insert(ni, "required = \"true\" ");
			}
			strXML.append("<metadata category=\"grid\">");

			// The layout is fetched with root, which is the saved category only when category
			// display is on and blank otherwise.
			ArrayList arraylist = modSes.getColPrpViaModNum(dbURL, modNum,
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

			colnum_sql = new String[arraylist.size()];

			strXML.append("<rows name=\"oGrid\">");
			strXML.append("<head>");

			if (language.equals("en-us")) {
				strXML
						.append("<column type=\"cntr\" id=\"cntr\" align=\"center\" sort=\"na\" width=\"40\">Serial number</column>");
			} else {
				strXML
						.append("<column type=\"cntr\" id=\"cntr\" align=\"center\" sort=\"na\" width=\"40\">序号</column>");
			}

			strXML
					.append("<column type=\"ch\" id=\"chk\" align=\"center\" sort=\"na\" width=\"25\">#master_checkbox</column>");

			for (int i = 0; i < arraylist.size(); i++) {
				c_colnum = ((ArrayList) (arraylist.get(i))).get(12) == null ? ""
						: ((ArrayList) (arraylist.get(i))).get(12).toString()
								.trim();
				c_coldftnam = ((ArrayList) (arraylist.get(i))).get(1) == null ? ""
						: ((ArrayList) (arraylist.get(i))).get(1).toString()
								.trim();
				c_colcurnam = ((ArrayList) (arraylist.get(i))).get(2) == null ? ""
						: ((ArrayList) (arraylist.get(i))).get(2).toString()
								.trim();
				c_colenam = ((ArrayList) (arraylist.get(i))).get(21) == null ? ""
						: ((ArrayList) (arraylist.get(i))).get(21).toString()
								.trim();
				c_dsplbl = ((ArrayList) (arraylist.get(i))).get(3) == null ? ""
						: ((ArrayList) (arraylist.get(i))).get(3).toString()
								.trim();
				c_inputtyp = ((ArrayList) (arraylist.get(i))).get(15) == null ? ""
						: ((ArrayList) (arraylist.get(i))).get(15).toString()
								.trim();
				c_datatyp = ((ArrayList) (arraylist.get(i))).get(16) == null ? ""
						: ((ArrayList) (arraylist.get(i))).get(16).toString()
								.trim();
				c_editflg = ((ArrayList) (arraylist.get(i))).get(17) == null ? ""
						: ((ArrayList) (arraylist.get(i))).get(17).toString()
								.trim();
				c_length = ((ArrayList) (arraylist.get(i))).get(18) == null ? "120"
						: ((ArrayList) (arraylist.get(i))).get(18).toString()
								.trim();

				cdslstid = ((ArrayList) (arraylist.get(i))).get(22) == null ? ""
						: ((ArrayList) (arraylist.get(i))).get(22).toString()
								.trim();

				if (c_length.equals("")) {
					c_length = "120";
				}
				colnum_sql[i] = c_colnum;

				if (c_dsplbl.equals("Y")) {
					c_dsplbl = "false";
				} else {
					c_dsplbl = "true";
				}

				// Without the amount right, price, amount and c_ex9 columns are forced hidden,
				// whatever the layout says.
				if (!(amtflag.equals("T"))
						&& (c_colnum.equals("c_otherprice")
								|| c_colnum.equals("c_amt") || c_colnum
								.equals("c_ex9"))) {
					c_dsplbl = "true";
				}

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
				// In en-us a non-empty English label replaces the current label; a blank English
				// label keeps it, and only a blank current label falls back to the default label.
				if (language.equals("en-us") && !c_colenam.equals("")) {
					c_colcurnam = c_colenam;
				}
				if (c_datatyp.equals("C")) {
					c_datatyp = "str";
				} else if (c_datatyp.equals("N")) {
					c_datatyp = "int";
				} else {
					c_datatyp = "str";
				}

				if (c_colnum.equals("c_pcs")) {
					strXML
							.append("<column id=\"" + c_colnum
									+ "\"  hideFlag=\"" + c_dsplbl
									+ "\" type=\"uint" + "\" sort=\""
									+ c_datatyp + "\" width=\"" + c_length
									+ "\">"
									+ Utils
											.specialCharForXml(c_colcurnam
													.equals("") ? c_coldftnam
													: c_colcurnam)
									+ "</column>");
				} else if (c_colnum.equals("c_clsnam")) {
					strXML
							.append("<column id=\"" + c_colnum
									+ "\"  hideFlag=\"" + c_dsplbl
									+ "\" type=\"slink\" sort=\"" + c_datatyp
									+ "\" width=\"" + c_length + "\">"
									+ Utils
											.specialCharForXml(c_colcurnam
													.equals("") ? c_coldftnam
													: c_colcurnam)
									+ "</column>");
				} else {
					if (c_inputtyp.equals("co")) {
						strXML.append("<column id=\"" + c_colnum
								+ "\"  hideFlag=\"" + c_dsplbl
								+ "\" type=\"" + c_inputtyp
								+ "\" sort=\"na\" width=\"" + c_length + "\">"
								+ Utils.specialCharForXml(c_colcurnam.equals("")? c_coldftnam: c_colcurnam));

						Vector vecterDtl = new Vector(cdsSesEJB.cdsDtlGetLst(dbURL, cdslstid));
						if (vecterDtl != null) {
							for (int k = 0; k < vecterDtl.size(); k = k + 4) {
								strXML.append("<option value=\""
												+ Utils.replaceCharForXml(vecterDtl.get(k + 1).toString().trim())
												+ "\">"
												+ Utils.specialCharForXml(vecterDtl.get(k + 1).toString().trim())
												+ "</option>");
							}
						}
						strXML.append("</column>");

					} else {
						strXML.append("<column id=\"" + c_colnum
								+ "\"  hideFlag=\"" + c_dsplbl
								+ "\" type=\"" + c_inputtyp + "\" sort=\""
								+ c_datatyp + "\" width=\"" + c_length + "\">"
								+ Utils
										.specialCharForXml(c_colcurnam.equals("") ? c_coldftnam
												: c_colcurnam) + "</column>");
					}
				}
			}

			strXML
					.append("<column id=\"c_oriseqno\" hideFlag=\"true\" type=\"ro\" sort=\"str\">oriseqno</column>");
			String total_column = "";

			if (language.equals("en-us")) {
				total_column = "total,&nbsp;,";
			} else {
				total_column = "合计,&nbsp;,";
			}
			for (int i = 0; i < arraylist.size(); i++) {
				c_colnum = ((ArrayList) (arraylist.get(i))).get(12) == null ? ""
						: ((ArrayList) (arraylist.get(i))).get(12).toString()
								.trim();

				if ((c_colnum.equals("c_pcs") || c_colnum.equals("c_qty")
						|| c_colnum.equals("c_cubage")
						|| c_colnum.equals("c_otherqty")
						|| c_colnum.equals("c_amt")
						|| c_colnum.equals("c_netweight") || c_colnum
						.equals("c_grossweight"))) {
					// Footer example: columns c_qty, c_remark, c_amt give
					// "合计,&nbsp;,#stat_total,&nbsp;,#stat_total". The first two entries cover the
					// counter and checkbox columns; the hidden c_oriseqno column gets no entry.
					total_column = total_column + "#stat_total" + ",";
				} else {
					total_column = total_column + "&nbsp;" + ",";
				}
			}
			total_column = total_column.substring(0,
					total_column.length() - 1);

			strXML.append("<beforeInit>");
			strXML.append("<call command=\"attachFooter\">");
			strXML.append("<param>"
					+ Utils.specialCharForXml(total_column) + "</param>");
			strXML.append("</call>");
			strXML.append("</beforeInit>");
			
			strXML.append("<settings><colwidth>px</colwidth></settings>");
			strXML.append("</head>");

			// 根据查询条件查询相应的记录
			if (colnum_sql != null) {
				hm = getInvoiceDNew(dbURL, invoicenum, colnum_sql);
				Vector vcd = null;
				if(hm != null) vcd = (Vector) hm.get("vct");

				// allCount is always present in the map getInvoiceDNew returns, so parseInt
				// receives the row count.
				int cnt = Integer.parseInt((String) hm.get("allCount"));

				if (cnt > 0) {
					for (int i = 0; i < cnt; i++) {
						ArrayList ald = (ArrayList) vcd.get(i);
						if (al != null) {
							strXML.append("<row id=\"" + ald.get(0).toString().trim() + "\">");
							strXML.append("<cell></cell>");
							strXML.append("<cell>0</cell>");
							for (int j = 1; j < ald.size(); j++) {
								if(j == ald.size() - 1) {
									strXML.append("<cell>"
											+ Utils.specialCharForXml((ald.get(j) == null ? "" : ald.get(j).toString().trim()))
											+ "</cell>");
								} else if (colnum_sql[j-1].equals("c_clsnam")) {
									strXML.append("<cell>"
											+ Utils.specialCharForXml((ald.get(j) == null ? "" : (ald.get(j).toString().trim()+"^seleCls")))
											+ "</cell>");
								} else if (colnum_sql[j-1].equals("c_shipdate")) {
									String temp = (ald.get(j) == null ? "" : ald.get(j).toString().trim());
									// The placeholder date shows as empty. Any other value is
									// passed through Utils.emptyStrReturn10LengthTimestamp.
									if(temp.equals("1900-01-01 00:00:00.0")) temp= "";
									strXML.append("<cell>"  + Utils.emptyStrReturn10LengthTimestamp(temp)
											+ "</cell>");
								} else {
									strXML.append("<cell>"
											+ Utils.specialCharForXml((ald.get(j) == null ? "" : ald.get(j).toString().trim()))
											+ "</cell>");
								}
							}
						}
						strXML.append("</row>");
					}
				}
			}

			strXML.append("</rows>");
		
			// The second grid uses the same layout rows but has no c_oriseqno column, because
			// tbt_invoiced_aptoc rows carry no origin sequence.
			strXML.append("<rows name=\"oGridbg\">");
			
			strXML.append("<head>");
			
			if (language.equals("en-us")) {
				strXML.append("<column type=\"cntr\" id=\"cntr\" align=\"center\" sort=\"na\" width=\"40\">Serial number</column>");
			} else {
				strXML.append("<column type=\"cntr\" id=\"cntr\" align=\"center\" sort=\"na\" width=\"40\">序号</column>");
			}
			strXML.append("<column type=\"ch\" id=\"chk\" align=\"center\" sort=\"na\" width=\"25\">#master_checkbox</column>");

			for (int i = 0; i < arraylist.size(); i++) {
				c_colnum = ((ArrayList) (arraylist.get(i))).get(12) == null ? ""
						: ((ArrayList) (arraylist.get(i))).get(12).toString()
								.trim();
				c_coldftnam = ((ArrayList) (arraylist.get(i))).get(1) == null ? ""
						: ((ArrayList) (arraylist.get(i))).get(1).toString()
								.trim();
				c_colcurnam = ((ArrayList) (arraylist.get(i))).get(2) == null ? ""
						: ((ArrayList) (arraylist.get(i))).get(2).toString()
								.trim();
				c_colenam = ((ArrayList) (arraylist.get(i))).get(21) == null ? ""
						: ((ArrayList) (arraylist.get(i))).get(21).toString()
								.trim();
				c_dsplbl = ((ArrayList) (arraylist.get(i))).get(3) == null ? ""
						: ((ArrayList) (arraylist.get(i))).get(3).toString()
								.trim();
				c_inputtyp = ((ArrayList) (arraylist.get(i))).get(15) == null ? ""
						: ((ArrayList) (arraylist.get(i))).get(15).toString()
								.trim();
				c_datatyp = ((ArrayList) (arraylist.get(i))).get(16) == null ? ""
						: ((ArrayList) (arraylist.get(i))).get(16).toString()
								.trim();
				c_editflg = ((ArrayList) (arraylist.get(i))).get(17) == null ? ""
						: ((ArrayList) (arraylist.get(i))).get(17).toString()
								.trim();
				c_length = ((ArrayList) (arraylist.get(i))).get(18) == null ? "120"
						: ((ArrayList) (arraylist.get(i))).get(18).toString()
								.trim();

				cdslstid = ((ArrayList) (arraylist.get(i))).get(22) == null ? ""
						: ((ArrayList) (arraylist.get(i))).get(22).toString()
								.trim();

				if (c_length.equals("")) {
					c_length = "120";
				}
				colnum_sql[i] = c_colnum;

				if (c_dsplbl.equals("Y")) {
					c_dsplbl = "false";
				} else {
					c_dsplbl = "true";
				}

				if (!(amtflag.equals("T"))
						&& (c_colnum.equals("c_otherprice")
								|| c_colnum.equals("c_amt") || c_colnum
								.equals("c_ex9"))) {
					c_dsplbl = "true";
				}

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
				if (language.equals("en-us") && !c_colenam.equals("")) {
					c_colcurnam = c_colenam;
				}
				if (c_datatyp.equals("C")) {
					c_datatyp = "str";
				} else if (c_datatyp.equals("N")) {
					c_datatyp = "int";
				} else {
					c_datatyp = "str";
				}

				if (c_colnum.equals("c_pcs")) {
					strXML.append("<column id=\"" + c_colnum
							+ "\"  hideFlag=\"" + c_dsplbl
							+ "\" type=\"uint" + "\" sort=\"" + c_datatyp
							+ "\" width=\"" + c_length + "\">"
							+ Utils.specialCharForXml(c_colcurnam.equals("") ? c_coldftnam
									: c_colcurnam) + "</column>");
				} else if (c_colnum.equals("c_clsnam")) {
					strXML.append("<column id=\"" + c_colnum
							+ "\"  hideFlag=\"" + c_dsplbl
							+ "\" type=\"slink\" sort=\"" + c_datatyp
							+ "\" width=\"" + c_length + "\">"
							+ Utils.specialCharForXml(c_colcurnam.equals("") ? c_coldftnam
									: c_colcurnam) + "</column>");
				} else {
					if (c_inputtyp.equals("co")) {
						strXML.append("<column id=\"" + c_colnum
								+ "\"  hideFlag=\"" + c_dsplbl
								+ "\" type=\"" + c_inputtyp
								+ "\" sort=\"na\" width=\"" + c_length + "\">"
								+ Utils.specialCharForXml(c_colcurnam.equals("")? c_coldftnam: c_colcurnam));

						Vector vecterDtl = new Vector(cdsSesEJB.cdsDtlGetLst(dbURL, cdslstid));
						if (vecterDtl != null) {
							for (int k = 0; k < vecterDtl.size(); k = k + 4) {
								strXML.append("<option value=\""
												+ Utils.replaceCharForXml(vecterDtl.get(k + 1).toString().trim())
												+ "\">"
												+ Utils.specialCharForXml(vecterDtl.get(k + 1).toString().trim())
												+ "</option>");
							}
						}
						strXML.append("</column>");

					} else {
						strXML.append("<column id=\"" + c_colnum
								+ "\"  hideFlag=\"" + c_dsplbl
								+ "\" type=\"" + c_inputtyp + "\" sort=\""
								+ c_datatyp + "\" width=\"" + c_length + "\">"
								+ Utils.specialCharForXml(c_colcurnam.equals("") ? c_coldftnam
								: c_colcurnam) + "</column>");
					}
				}
			}
			
			total_column = "";
			if (language.equals("en-us")) {
				total_column = "total,&nbsp;,";
			} else {
				total_column = "合计,&nbsp;,";
			}
			for (int i = 0; i < arraylist.size(); i++) {
				c_colnum = ((ArrayList) (arraylist.get(i))).get(12) == null ? ""
						: ((ArrayList) (arraylist.get(i))).get(12).toString()
								.trim();

				if ((c_colnum.equals("c_pcs") || c_colnum.equals("c_qty")
						|| c_colnum.equals("c_cubage")
						|| c_colnum.equals("c_otherqty")
						|| c_colnum.equals("c_amt")
						|| c_colnum.equals("c_netweight") || c_colnum
						.equals("c_grossweight"))) {
					total_column = total_column + "#stat_total" + ",";
				} else {
					total_column = total_column + "&nbsp;" + ",";
				}
			}
			total_column = total_column.substring(0,
					total_column.length() - 1);

			strXML.append("<beforeInit>");
			strXML.append("<call command=\"attachFooter\">");
			strXML.append("<param>"
					+ Utils.specialCharForXml(total_column) + "</param>");
			strXML.append("</call>");
			strXML.append("</beforeInit>");
			
			strXML.append("<settings><colwidth>px</colwidth></settings>");
			strXML.append("</head>");

			// 根据查询条件查询相应的记录
			if (colnum_sql != null) {
				// Rows of getInvoiceaptocDNew hold c_seqno followed by one value per column. The
				// last entry is therefore the last configured column, which skips the ^seleCls
				// handling. Ship dates are already selected as empty text there.
				hm = getInvoiceaptocDNew(dbURL, invoicenum, colnum_sql);
				Vector vcd = null;
				if(hm != null) vcd = (Vector) hm.get("vct");

				int cnt = Integer.parseInt((String) hm.get("allCount"));

				if (cnt > 0) {
					for (int i = 0; i < cnt; i++) {
						ArrayList ald = (ArrayList) vcd.get(i);
						if (al != null) {
							strXML.append("<row id=\"" + ald.get(0).toString().trim() + "\">");
							strXML.append("<cell></cell>");
							strXML.append("<cell>0</cell>");
							for (int j = 1; j < ald.size(); j++) {
								if(j == ald.size() - 1) {
									strXML.append("<cell>"
											+ Utils.specialCharForXml((ald.get(j) == null ? "" : ald.get(j).toString().trim()))
											+ "</cell>");
								} else if (colnum_sql[j-1].equals("c_clsnam")) {
									strXML.append("<cell>"
											+ Utils.specialCharForXml((ald.get(j) == null ? "" : (ald.get(j).toString().trim()+"^seleCls")))
											+ "</cell>");
								} else {
									strXML.append("<cell>"
											+ Utils.specialCharForXml((ald.get(j) == null ? "" : ald.get(j).toString().trim()))
											+ "</cell>");
								}
							}
						}
						strXML.append("</row>");
					}
				}
			}

			strXML.append("</rows>");
			
			strXML.append("</metadata>");

			strXML.append("</root>");

			return strXML;
		} catch (Exception ex) {
			// The stack trace and the partial XML are printed before the EJBException is thrown.
			ex.printStackTrace();
			System.out
					.println("ShipSesBean-->getOneNewShipses-->error-->strXML:"
							+ strXML);
			log.writeLog("ERROR", "", "", "ShipSesBean", "getOneNewShipses", ex
					.getMessage());
			throw new EJBException(ex.getMessage());
		}
	}	

		/**
		 * 获取invoiceh
		 * @param strwhere
		 * @return
		 */
	
	public HashMap getOneInvoiceh(String invoicenum,String strwhere) {
		// Runs one select over tbt_invoiceh with the caller's where clause and returns Record
		// (rows of 39 values), allCount and columns (the field names without the c_ prefix). Only
		// strwhere filters the rows; the invoicenum argument does not. Positions 7 to 11 become
		// "0" when null or blank. Date positions become "" for null or the placeholder, and
		// otherwise keep their first ten characters.
		HashMap hm = null;//返回值对象集合
		DBManipulation1 dbManipulation = null;
	
		ArrayList arraylist = new ArrayList();//最终返回对象
		ArrayList al_Tmp = new ArrayList();//数据库返回对象集合
		ArrayList al = new ArrayList();//每行数据值对象集合
		ArrayList al_Tmp2 = new ArrayList();//关于某单证的数据值对象集合
		ArrayList al_Tmp3 = new ArrayList();
		ArrayList al_Tmp4 = new ArrayList();
		ArrayList al1=null;
		int count = 0;	
		int countg=0;
		int countf=0;
		String contractnum = "";
		String stfnum="";
		String stfnam="";
		String strSql = "";
		String strcolumns = "";
		String strcolumnsi = "";
		String stramt = "";
		double damt = 0d;
		String capamt="";
		String ecapamt="";
		String ecapamt2="";
		String totalAmt="";
		String totalEAmt="";
		String ecappcs="";
		String ecapqty="";
		String ecapotherqty="";
		double dqty = 0d;
 		
	      String cursEname="";
	      String shipnum="";
	     
		try {
			dbManipulation = new DBManipulation1("usr");
			hm = new HashMap();
			CompInfoBean company=new CompInfoBean();
			al1=company.getAllCompNum();
			strSql = "select c_invoicenum,c_compnum,c_stfnum,c_stfnam,c_clsnum,c_cursys,c_exrate,c_rmbamt,"+
			"c_currency,c_freight,c_premium,c_othercost,c_priceterms,c_declaration,"+
			"c_inovicedate,c_ex1,c_shipname,c_shipdate,c_arrivedate,c_getdate,c_startdate,c_startnum,"+
			"c_shipport,c_destport,c_filename,c_status,c_remark,c_contractnum,c_declarationnum,c_hscode,"+
			"c_importdate,c_baoguanhang,c_gooname,c_origin,c_declaratiocode,c_documentdate,c_declaratioport,"+
			"c_custom,c_billoflad "+              
				"from DBA.tbt_invoiceh as th "+
				"where " + strwhere;
			
			// The second argument is the number of values each row carries, which must match the
			// 39 selected columns.
			al_Tmp = dbManipulation.execSQL(strSql, 39);
			Iterator it = al_Tmp.iterator();
			while (it.hasNext()) {
			
				al = new ArrayList();	
				al_Tmp2 = (ArrayList) it.next();
				al.add(al_Tmp2.get(0));
				al.add(al_Tmp2.get(1));
				al.add(al_Tmp2.get(2));
				al.add(al_Tmp2.get(3));
				al.add(al_Tmp2.get(4));
				al.add(al_Tmp2.get(5));
				al.add(al_Tmp2.get(6));
			    if(al_Tmp2.get(7)==null||al_Tmp2.get(7).toString().equals("")){
			    	al.add("0");
			    }else{
			    	al.add(al_Tmp2.get(7).toString());
			    }
			    if(al_Tmp2.get(8)==null||al_Tmp2.get(8).toString().equals("")){
			    	al.add("0");
			    }else{
			    	al.add(al_Tmp2.get(8).toString());
			    }
			    if(al_Tmp2.get(9)==null||al_Tmp2.get(9).toString().equals("")){
			    	al.add("0");
			    }else{
			    	al.add(al_Tmp2.get(9).toString());
			    }
			    if(al_Tmp2.get(10)==null||al_Tmp2.get(10).toString().equals("")){
			    	al.add("0");
			    }else{
			    	al.add(al_Tmp2.get(10).toString());
			    }
			    if(al_Tmp2.get(11)==null||al_Tmp2.get(11).toString().equals("")){
			    	al.add("0");
			    }else{
			    	al.add(al_Tmp2.get(11).toString());
			    }
			  
			    al.add(al_Tmp2.get(12));
			    al.add(al_Tmp2.get(13));
			    if(al_Tmp2.get(14)==null||al_Tmp2.get(14).toString().equals("1900-01-01 00:00:00.0")){
			    	al.add("");
			    }else{
			    // Only text longer than ten characters keeps its yyyy-mm-dd prefix; text of ten
			    // characters or fewer becomes an empty string.
			    if(al_Tmp2.get(14).toString().length()>10){
			    	al.add(al_Tmp2.get(14).toString().substring(0,10));
			    }else{
			    	al.add("");
			    }
			    }
			    al.add(al_Tmp2.get(15));
			    al.add(al_Tmp2.get(16));
			    if(al_Tmp2.get(17)==null||al_Tmp2.get(17).toString().equals("1900-01-01 00:00:00.0")){
			    	al.add("");
			    }else{
			    if(al_Tmp2.get(17).toString().length()>10){
			    	al.add(al_Tmp2.get(17).toString().substring(0,10));
			    }else{
			    	al.add("");
			    }
			    }
			    if(al_Tmp2.get(18)==null||al_Tmp2.get(18).toString().equals("1900-01-01 00:00:00.0")){
			    	al.add("");
			    }else{
			    if(al_Tmp2.get(18).toString().length()>10){
			    	al.add(al_Tmp2.get(18).toString().substring(0,10));
			    }else{
			    	al.add("");
			    }
			    }
			    if(al_Tmp2.get(19)==null||al_Tmp2.get(19).toString().equals("1900-01-01 00:00:00.0")){
			    	al.add("");
			    }else{
			    if(al_Tmp2.get(19).toString().length()>10){
			    	al.add(al_Tmp2.get(19).toString().substring(0,10));
			    }else{
			    	al.add("");
			    }
			    }
			    if(al_Tmp2.get(20)==null||al_Tmp2.get(20).toString().equals("1900-01-01 00:00:00.0")){
			    	al.add("");
			    }else{
			    if(al_Tmp2.get(20).toString().length()>10){
			    	al.add(al_Tmp2.get(20).toString().substring(0,10));
			    }else{
			    	al.add("");
			    }
			    }
			    al.add(al_Tmp2.get(21));
			    al.add(al_Tmp2.get(22));
			    al.add(al_Tmp2.get(23));
			    al.add(al_Tmp2.get(24));
			    al.add(al_Tmp2.get(25));
			    al.add(al_Tmp2.get(26));
			    al.add(al_Tmp2.get(27));
			    al.add(al_Tmp2.get(28));
			    al.add(al_Tmp2.get(29));
			    if(al_Tmp2.get(30)==null||al_Tmp2.get(30).toString().equals("1900-01-01 00:00:00.0")){
			    	al.add("");
			    }else{
			    if(al_Tmp2.get(30).toString().length()>10){
			    	al.add(al_Tmp2.get(30).toString().substring(0,10));
			    }else{
			    	al.add("");
			    }
			    }
			    al.add(al_Tmp2.get(31));
			    al.add(al_Tmp2.get(32));
			    al.add(al_Tmp2.get(33));
			    al.add(al_Tmp2.get(34));
			    if(al_Tmp2.get(35)==null||al_Tmp2.get(35).toString().equals("1900-01-01 00:00:00.0")){
			    	al.add("");
			    }else{
			    if(al_Tmp2.get(35).toString().length()>10){
			    	al.add(al_Tmp2.get(35).toString().substring(0,10));
			    }else{
			    	al.add("");
			    }
			    }
			    al.add(al_Tmp2.get(36));
			    al.add(al_Tmp2.get(37));
			    al.add(al_Tmp2.get(38));
			  
				arraylist.add(al);
				count++;
			}
			strcolumns = "invoicenum,compnum,stfnum,stfnam,clsnum,cursys,exrate,rmbamt,"+
			"currency,freight,premium,othercost,priceterms,declaration,"+
			"inovicedate,ex1,shipname,shipdate,arrivedate,getdate,startdate,startnum,"+
			"shipport,destport,filename,status,remark,contractnum,declarationnum,hscode,"+
			"importdate,baoguanhang,gooname,origin,declaratiocode,documentdate,declaratioport,"+
			"custom,billoflad";
			if(!"".equals(strcolumnsi)){
				strcolumns += ","+strcolumnsi;
			}
		} catch (Exception ex) {
			System.out.println("ShipSesBean-->getOneShipmenth-->strSql="+strSql);
				log.writeLog("ERROR","","","ShipSesBean","getOneShipmenth",ex.getMessage());
			String error = ExceptionHandle.exceptionHandle(3, ex.getMessage());
			throw new EJBException(error);
		} finally {
			try {
				dbManipulation.disConnect();
			} catch (Exception ex1) {
			}
		}
		// These puts run only after a successful read, because the catch rethrows.
		hm.put("Record", arraylist);	
		hm.put("allCount",String.valueOf(count));
		hm.put("columns", strcolumns);			
		return hm;
	}
	
	/**
	 * 获取invoiced,动态列
	 * @param invoicenum
	 * @param colnum_sql
	 * @return
	 */
	public HashMap getInvoiceDNew(String dbURL,String invoicenum, String[] colnum_sql) {
		// Reads the tbt_invoiced lines of one invoice for the given column ids, ordered by
		// c_seqno. Each returned row is [c_seqno, one value per colnum_sql entry, c_oriseqno], so
		// callers find column i at position i+1. Price and quantity columns come back as scaled
		// BigDecimal values, and other text passes through Utils.specialReal.
		HashMap hm = new HashMap();	
		DBManipulation1 dbManipulation = null;
		Vector vct = new Vector();
		ArrayList al_Tmp = new ArrayList();
		ArrayList al_Tmp2 = new ArrayList();	
		String colnum = "c_seqno,";		
		int count = 0;	
		String strSql = "";
		try {
			// The connection name joins "usr" and the tenant id. Only a null option falls back to
			// two decimals; a blank option value makes parseInt throw, and the read ends in an
			// EJBException.
			dbManipulation = new DBManipulation1("usr"+dbURL);			
			String precision = optSesEJB.getOptVal(dbURL,"ITEMPRICEDECDIGITS");
			if (precision==null) precision="2";
			int precision1=Integer.parseInt(precision);//小数点有效位数
			String qtyision = optSesEJB.getOptVal(dbURL,"ITEMQTYDECDIGITS");
			if (qtyision==null) qtyision="2";
			int qtyision1=Integer.parseInt(qtyision);//小数点有效位数
			if(colnum_sql !=null){
				for(int i=0;i<colnum_sql.length;i++){
					colnum +=  colnum_sql[i]+",";
				}
			}	
			if(colnum.lastIndexOf(",") !=-1){
				colnum = colnum.substring(0, colnum.lastIndexOf(","));
			}	
			// c_oriseqno is selected last. Reading n+2 values per row covers c_seqno, the n
			// columns and this one.
			colnum += ","+"c_oriseqno ";
		
			// single quotes are doubled so the value stays inside the SQL literal
			strSql = "select "+colnum+" from tbt_invoiced  where c_invoicenum = '"+String.valueOf(invoicenum).replace("'", "''")+"' order by c_seqno ";
			al_Tmp = dbManipulation.execSQL(strSql, colnum_sql.length+2);
			Iterator it = al_Tmp.iterator();
			while(it.hasNext()){
				al_Tmp2 = (ArrayList)it.next();
				String strTmp = "";	
				ArrayList al_Tmp3 = new ArrayList();
				al_Tmp3.add(al_Tmp2.get(0)==null?"":al_Tmp2.get(0).toString().trim());//c_seqno
				for(int i = 0;i<colnum_sql.length;i++){
					strTmp = al_Tmp2.get(i+1) == null ? "" : al_Tmp2.get(i+1).toString().trim();
					// A blank price counts as 0.00. setScale mode 5 is BigDecimal.ROUND_HALF_DOWN,
					// so a tie rounds toward zero: at two places 12.345 becomes 12.34, while
					// 12.346 becomes 12.35.
					if(colnum_sql[i].trim().equals("c_otherprice") || colnum_sql[i].trim().equals("c_costprice")) {
						if(strTmp == null || strTmp.equals("")){
				      		strTmp ="0.00";
					     }
					    strTmp = Utils.specialChar(strTmp);
					    BigDecimal bigcost= new BigDecimal(strTmp);
					    bigcost =bigcost.setScale(precision1, 5);//5：ROUND_HALF_UP，四舍五入
				     	al_Tmp3.add(bigcost);
					}
					else if(colnum_sql[i].trim().equals("c_otherqty") || colnum_sql[i].trim().equals("c_packsize") ) {
						if(strTmp == null || strTmp.equals("")){
				    		  strTmp ="0.00";
				  		  }
				  		  strTmp = Utils.specialChar(strTmp);
				  		  BigDecimal bigqty= new BigDecimal(strTmp);
				  		  bigqty =bigqty.setScale(qtyision1, 5);//5：ROUND_HALF_UP，四舍五入
						  al_Tmp3.add(bigqty);
					}
					else {
						al_Tmp3.add(Utils.specialReal(strTmp));
					}
				}
			
				al_Tmp3.add(al_Tmp2.get(colnum_sql.length+1));//c_oriseqno
				vct.add(al_Tmp3);
				count++;
			}
		} catch (Exception ex) {
			System.out.println("strSql="+strSql);
				log.writeLog("ERROR","","","ShipSesBean","getShipSesDNew",ex.getMessage());
			throw new EJBException(ex.getMessage());
		} finally {
			try {
				dbManipulation.disConnect();
			} catch (Exception ex1) {
			}
		}
		hm.put("vct", vct);	
		hm.put("allCount",String.valueOf(count));	
		return hm;
	}
	/**
	 * 作废 Invoice
	 * @param invoicenum
	 */
	public void doCancel(String invoicenum) throws EJBException{
		// Marks an invoice cancelled by setting c_status to '0'. Cancelled invoices drop out of
		// the default list and out of the sums in updOneImportSendqty and getContractDNew. This
		// method does not call updOneImportSendqty itself, so contract sendqty changes only at the
		// next recalculation.
		DBManipulation1 dbManipulation = null;
		String strSql = "";
		try{
			dbManipulation = new DBManipulation1("usr");
			// single quotes are doubled so the value stays inside the SQL literal
			strSql = "update tbt_invoiceh set c_status='0' "+
				"where c_invoicenum='"+String.valueOf(invoicenum).replace("'", "''")+"'";
			dbManipulation.execUpdate(strSql);

		}catch (Exception ex) {
			log.writeLog("ERROR", "", "", "Invoice", "doCancel", ex.getMessage());
			throw new EJBException(ExceptionHandle.exceptionHandle(3, ex.getMessage()));
		} finally {
			try {   				
				dbManipulation.disConnect();
			} catch (Exception ex1) { }			
		}	
		
	}

	// Builds the XML for the invoice list grid
	public StringBuffer getListForInvoiceXML(String tenantID,String usr_id,String contractnum,String invoicenum,String bdate,String edate,String stat,String helpmark,
			int pageCount, int pageIndex, String colid, String strorder) {
		// Builds the invoice list page. It decides which invoices the user may see, turns the
		// filters into a where clause over tbt_invoiceh aliased th, fetches one page through
		// getOneListinvoice, and writes a grid from the Invoice_desk layout with a trailing edit
		// button. Members of watalltrk and holders of the view-all right see every invoice.
		// Department managers in mode M see the invoices of their departments' staff, and everyone
		// else sees only invoices whose c_stfnum equals their id.
		StringBuffer strXML = new StringBuffer("");
		StringBuffer strXMLTMP=new StringBuffer(""); 
		Map hm = null;
		String[] colnum_sql = null;
		try {
			
			if(bdate==null) bdate="";
			else bdate=bdate.trim();
			if(edate==null) edate="";
			else edate=edate.trim();			
	        // A blank start date replaces both ends of the range, even when an end date was given.
	        // The end becomes now plus 7776000000 ms (90 days of 86400000 ms) and the start
	        // becomes now minus 31536000000 ms (365 days).
	        if("".equals(bdate)){	        
		        Date date = new Date(); 
		        long end = date.getTime(); 
		        Date dateEnd = new Date(end + 7776000000L); 
		        SimpleDateFormat ffEnd = new SimpleDateFormat("yyyy-MM-dd");
		        edate = ffEnd.format(dateEnd); 
		         
		        
		        Date dates = new Date(end - 31536000000L); 
		        SimpleDateFormat ffs = new SimpleDateFormat("yyyy-MM-dd"); 
		        bdate = ffs.format(dates); 
		        
	        }
			
			if(stat==null) stat="";
			if(contractnum==null) contractnum="";
			else contractnum=contractnum.trim();
			if(invoicenum==null) invoicenum="";
			else invoicenum=invoicenum.trim();
			//管理所有单据(看所有)
			String flag = "N";
	        Vector v = (Vector)usrPrmSesEJB.getSubPrmGrpOrUsrDtl(tenantID,"watalltrk", new Character('U'));  
			for(int h=0;h<v.size();h++){
				if(v.get(h).toString().trim().equals(usr_id)){//管理所有单据(看所有)
					flag = "Y";
					break;
				}
			}

			String stfnam="";String dzynum="";
			List usrLst1 = new ArrayList(usrPrmSesEJB.getUsrLstActive(tenantID));
		 	if(!"".equals(usr_id)){
				for(int i=0;i<usrLst1.size();i+=4){
					if(((String)usrLst1.get(i+0)).equals(usr_id)){
						stfnam=((String)usrLst1.get(i+1)).trim();
						dzynum=((String)usrLst1.get(i+2)).trim();
					    break;
					}
				}
			}
			
			String dptadminfalg = optSesEJB.getOptVal(tenantID,"PURADMINMODE");
			if(dptadminfalg==null) dptadminfalg = "";
			HashMap hmDptcod = new HashMap(); 
			ArrayList alDptcod = new ArrayList();
			String dptcod ="";
			if(dptadminfalg.equals("M")){
				hmDptcod = entUsrSes.getDptmanager(tenantID,stfnam);
				alDptcod = (ArrayList)hmDptcod.get("Record");
			}
			//查看当前用户对该模块的权限
			Vector vectorModprm = usrPrmSesEJB.getModprm(usr_id,"Invoice",tenantID);
			String isDsp="";String isDspdpt="";String isAdd="";String isDel="";String isDeldpt="";
			// Positions of the Invoice right vector: 0 add, 2 department view, 3 department
			// delete, 5 view all, 6 delete.
			if(vectorModprm.size()>0&&vectorModprm!=null){
				isDsp = vectorModprm.get(5).toString();
				if(isDsp==null) isDsp="";
				isDspdpt = vectorModprm.get(2).toString();
				if(isDspdpt==null) isDspdpt="";
				isAdd = vectorModprm.get(0).toString();
				if(isAdd==null) isAdd="";
				isDel  = vectorModprm.get(6).toString();
				if(isDel==null) isDel="";
				isDeldpt = vectorModprm.get(3).toString();
				if(isDeldpt==null) isDeldpt="";	
			}
			//用户设置中 每页显示多少条数据 
			String optValue = optSesEJB.getOptUsrSet(tenantID,usr_id, "ROWPERDEFAULTPAG");
			if(optValue==null) optValue="";
			else optValue=optValue.trim();
			String optValue2 = optSesEJB.getOptUsrSet(tenantID,usr_id, "ROWPERPAG");
			if(optValue2==null||optValue2.equals("")) optValue2="5;10;20;50;100";
	
			StringTokenizer stToken2 = new StringTokenizer(optValue2,";");
	    	ArrayList al2 = new ArrayList();
	    	while (stToken2.hasMoreTokens()){
	    		al2.add(stToken2.nextToken());
	    	}
			int Pflag = 0;
			for(int k=0;k<al2.size();k++){
				if(al2.get(k).toString().trim().equals(optValue)){
					Pflag = 1;
		            break;
				}
			}
			if(Pflag==0){
				stToken2 = new StringTokenizer(optValue2,";");
				optValue=stToken2.nextToken();
			}
			
			//编辑查询条件
			String strwhere = "";
			//如果是分部管理员
			String stfnumS = "''";String stfnumST = "''";
			if("M".equals(dptadminfalg)&&isDeldpt.equals("T") && !isDel.equals("T")){//如果是分部管理员
				String opernum="";
				for(int i=0;i<usrLst1.size();i+=4){
					if(((String)usrLst1.get(i)).equals(usr_id)){
						opernum=(((String)usrLst1.get(i+2)).trim());
						break;
					}	
				}
				for(int i=0;i<alDptcod.size();i++){
					stfnumST += ","+entUsrSes.getStfcode(((ArrayList)alDptcod.get(i)).get(0).toString().trim(),usrLst1);
					int nI =stfnumST.indexOf(usr_id);
	    			if(!isDspdpt.equals("T") && nI == -1){
	    				stfnumST += ","+"'"+usr_id.replace("'", "''")+"'";
					}
				}
				Vector vectorDptcod = null;
				if(dptadminfalg.equals("M")){
						vectorDptcod = (Vector)entUsrSes.getDptNumAndNamViaStfNum("",opernum);
					if(vectorDptcod!=null&&vectorDptcod.size()>0) dptcod = (String)vectorDptcod.get(0);
					if(dptcod==null) dptcod = "";
				}
				if("M".equals(dptadminfalg)&&!dptcod.equals("")){
					stfnumST += ","+entUsrSes.getStfcode(dptcod,usrLst1);
				} 
			}
			
			// Status filter: "1", "0" and "2" select that exact status, and any other value, blank
			// included, shows every invoice except cancelled ones.
			if("Y".equals(flag) || isDsp.equals("T")){
				if("1".equals(stat)){
					strwhere="th.c_status='1' ";
				}else if("0".equals(stat)){
					strwhere="th.c_status='0' ";
				}else if("2".equals(stat)){
					strwhere="th.c_status='2' ";
				}else{
					strwhere="th.c_status<>'0' ";
				}
			}else if(!"M".equals(dptadminfalg) || ("M".equals(dptadminfalg)&&alDptcod.size()==0 && !isDspdpt.equals("T"))){
				if("1".equals(stat)){
					strwhere="th.c_status='1' ";
					
				}else if("0".equals(stat)){
					strwhere="th.c_status='0' ";
				}else if("2".equals(stat)){
					strwhere="th.c_status='2' ";
				}else{
					strwhere="th.c_status<>'0' ";
				}
				strwhere += " and th.c_stfnum='"+usr_id.replace("'", "''")+"' ";
			}else if(("M".equals(dptadminfalg)&&alDptcod.size()>0) || ("M".equals(dptadminfalg)&&isDspdpt.equals("T"))){
				String opernum="";
				for(int i=0;i<usrLst1.size();i+=4){
					if(((String)usrLst1.get(i)).equals(usr_id)){
						opernum=(((String)usrLst1.get(i+2)).trim());
						break;
					}	
				}
				for(int i=0;i<alDptcod.size();i++){
	    			String strStfnumTemp = entUsrSes.getStfcode(((ArrayList)alDptcod.get(i)).get(0).toString().trim(),usrLst1);
	    			if(strStfnumTemp!=null&&!strStfnumTemp.equals("")){
	    				stfnumS += ","+strStfnumTemp;
					}
	    			int nI =stfnumS.indexOf(usr_id);
	    			if(!isDspdpt.equals("T") && nI == -1){
	    				stfnumS += ","+"'"+usr_id.replace("'", "''")+"'";
					}
				}
				
				if(isDspdpt.equals("T")){
					Vector vectorDptcod = null;
					if(dptadminfalg.equals("M")){
							vectorDptcod = (Vector)entUsrSes.getDptNumAndNamViaStfNum("",opernum);
						if(vectorDptcod!=null&&vectorDptcod.size()>0) dptcod = (String)vectorDptcod.get(0);
						if(dptcod==null) dptcod = "";
					}
					if("M".equals(dptadminfalg)&&!dptcod.equals("")){
						stfnumS += ","+entUsrSes.getStfcode(dptcod,usrLst1);
					} 
				}
				if("1".equals(stat)){
					strwhere="th.c_status='1' ";
				}else if("0".equals(stat)){
					strwhere="th.c_status='0' ";
				}else if("2".equals(stat)){
					strwhere="th.c_status='2' ";
				}else{
					strwhere="th.c_status<>'0' ";
				}
				strwhere += " and th.c_stfnum in ("+stfnumS+")";
			}

			// single quotes in the filter values are doubled so they stay inside the SQL literals
			strwhere += " and (th.c_inovicedate between '"+bdate.replace("'", "''")+"' and '"+edate.replace("'", "''")+"' or th.c_inovicedate = '1900-01-01')";		

			// An empty contract filter becomes like '%%', which matches every non-null contract
			// number. A given invoice number adds an exact match on top of that.
			if("".equals(invoicenum)){
				strwhere += " and th.c_contractnum like '%"+contractnum.replace("'", "''")+"%'";
			}else{
				strwhere += " and th.c_invoicenum='"+invoicenum.replace("'", "''")+"' and th.c_contractnum like '%"+contractnum.replace("'", "''")+"%'";
			}


			if(strwhere==null||strwhere==""){strwhere=" 1=1 ";}
			
			strXML.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
			strXML.append("<root>");

			strXML.append("<metadata category=\"page\">");
 
			strXML.append("<item name=\"title\">进口发票</item>");
			strXML.append("</metadata>");
			strXML.append("<metadata category=\"form\">");
			strXML.append("</metadata>");
			//DB视图 数据显示控制 (显示，隐藏，顺序...)
			strXML.append("<metadata category=\"grid\">");

			// Each layout column becomes "th.column" in the select list. c_inovicedate becomes a
			// formatted alias named inovicedate, which getOneListinvoice also uses for sorting.
			ArrayList arraylist = modSes.getColPrpViaModNum("","Invoice_desk","c_qryord");
		
			String c_colnum="";String c_coldftnam="";String c_colcurnam="";String c_dsplbl="";String c_inputtyp="";
			String c_datatyp="";String c_editflg="";String c_length="";int pic_num = 0;int goonum_num = 0;

			colnum_sql = new String[arraylist.size()];
			for(int i=0;i<arraylist.size();i++){	
				c_colnum=  ((ArrayList)arraylist.get(i)).get(12)==null?"":((ArrayList)arraylist.get(i)).get(12).toString().trim();
				c_coldftnam = ((ArrayList)arraylist.get(i)).get(1)==null?"":((ArrayList)arraylist.get(i)).get(1).toString().trim();
				c_colcurnam = ((ArrayList)arraylist.get(i)).get(2)==null?"":((ArrayList)arraylist.get(i)).get(2).toString().trim();
				c_dsplbl = ((ArrayList)arraylist.get(i)).get(3)==null?"":((ArrayList)arraylist.get(i)).get(3).toString().trim();
				c_inputtyp = ((ArrayList)arraylist.get(i)).get(15)==null? "":((ArrayList)arraylist.get(i)).get(15).toString().trim();
				c_datatyp = ((ArrayList)arraylist.get(i)).get(16)==null?"":((ArrayList)arraylist.get(i)).get(16).toString().trim();
				c_editflg=((ArrayList)arraylist.get(i)).get(17)==null?"":((ArrayList)arraylist.get(i)).get(17).toString().trim();
				c_length=((ArrayList)arraylist.get(i)).get(18)==null?"120":((ArrayList)arraylist.get(i)).get(18).toString().trim();
	
				if(c_length.equals("")){
					c_length="120";
				}
				if(c_colnum.equals("c_inovicedate")){
					colnum_sql[i] = "DATEFORMAT("+"th"+"."+"c_inovicedate"+",'YYYY-MM-DD')"+" as inovicedate";
				}else{
					colnum_sql[i] = "th"+"."+c_colnum;	
				}
				
				if(c_dsplbl.equals("Y")){
					c_dsplbl="false";
				}else{
					c_dsplbl="true";
				}
				if(c_editflg.equals("Y")){
					if(c_inputtyp.equals("S"))  
						c_inputtyp="co";
					else if(c_inputtyp.equals("T")) 
						c_inputtyp="txt";
					else if(c_inputtyp.equals("D")) 
						c_inputtyp="calendar";
					else if(c_inputtyp.equals("C")) 
						c_inputtyp="ch";
					else if(c_inputtyp.equals("R")) 
						c_inputtyp="ra";
					else if(c_inputtyp.equals("I")) 
						c_inputtyp="img";
					else 
						c_inputtyp="ed";
				}else{
					c_inputtyp="ro";
				}
				if(c_datatyp.equals("C")){
					c_datatyp="str";
				}else if(c_datatyp.equals("N")){
					c_datatyp="int";
				}else {
					c_datatyp="str";
				}
				
				strXMLTMP.append("<column id=\""+c_colnum+"\" hideFlag=\""+c_dsplbl+"\" type=\""+c_inputtyp+"\" sort=\""+c_datatyp+"\" width=\""+c_length+"\">"+Utils.specialCharForXml(c_colcurnam.equals("")?c_coldftnam:c_colcurnam)+"</column>");

			}
			
			// A page size of 0 from the caller means the user's default page size chosen above.
			if(pageCount==0) pageCount=Integer.parseInt(optValue);
			hm = getOneListinvoice(tenantID,colnum_sql,strwhere,pageCount,pageIndex,colid,strorder);

			int cnt = 0;
				cnt =Integer.parseInt((String)hm.get("allCount"));
	
			// total_count is the number of all matching invoices, not the number of rows on this
			// page.
			strXML.append("<rows name=\"grid1\" total_count=\""+cnt+"\">");
			
			int feeNUM=-1;int editNUM=-1;
			strXML.append("<head>");
			
			// The checkbox column and its cells appear only for users who may delete, either
			// everywhere or as department managers in mode M.
			if(isDel.equals("T")||("M".equals(dptadminfalg)&&isDeldpt.equals("T"))){
				strXML.append("<column type=\"ch\" id=\"chk\" align=\"center\" sort=\"na\" width=\"50\">选择</column>");
			}
			strXML.append(strXMLTMP);
			strXML.append("<column id=\"c_colnum\" hideFlag=\"false\" type=\"imgbtn\" sort=\"na\" width=\"50\">编辑"+"</column>");
	
			strXML.append("<settings><colwidth>px</colwidth></settings>");
			strXML.append("</head>");
		
			Vector vcd=null;ArrayList al=null;
			if(colnum_sql!=null){
				if(hm!=null){
					vcd=(Vector)hm.get("vct");
				}
				if(vcd!=null){
					for(int i=0;i<vcd.size();i++){
						al = (ArrayList)vcd.get(i);
						if(al!=null){					
							// The row id is the invoice number, and the cells follow the layout
							// order. The last cell packs the image path, caption and openUpd call
							// separated by ^, all passed through specialCharForXml.
							strXML.append("<row id=\""+Utils.replaceCharForXml(al.get(0).toString().trim())+"\">");

							if(isDel.equals("T")||("M".equals(dptadminfalg)&&isDeldpt.equals("T"))){
								strXML.append("<cell>0</cell>");
							}
							
							for(int j=1;j<al.size();j++){
								strXML.append("<cell>"+Utils.specialCharForXml(al.get(j)==null ? "" : al.get(j).toString().trim())+"</cell>");
							}
							
							strXML.append("<cell>"+Utils.specialCharForXml("../image/edit.gif"+"^编辑"+"^^^openUpd(\""+al.get(0).toString().trim()+"\")")+"</cell>");

							strXML.append("</row>");
						}	
					}
				}
			}
	
			strXML.append("</rows>"); 
			strXML.append("</metadata>");

				   String interClose  = optSesEJB.getOptVal("","INTERFACECLOSED");
		       	   if(interClose == null||interClose.equals("")) interClose = "N";	
			       String sysflag = "N";
				   Vector vt = (Vector)usrPrmSesEJB.getSubPrmGrpOrUsrDtl(tenantID,"systemadmin", new Character('U'));  
					for(int h=0;h<vt.size();h++){
						if(vt.get(h).toString().trim().equals(usr_id)){
							sysflag = "Y";
							break;
					    }
					}
					
		       	   
			//扩展设置
			strXML.append("<setting>");
			strXML.append("<item name=\"pageCount\">"+pageCount+"</item>");
			strXML.append("<item name=\"pageCountList\">"+optValue2+"</item>");
			strXML.append("<item name=\"allCount\">"+cnt+"</item>");
			strXML.append("<item name=\"dptadminfalg\">"+dptadminfalg+"</item>");
			strXML.append("<item name=\"isDsp\">"+isDsp+"</item>");
			strXML.append("<item name=\"isDspdpt\">"+isDspdpt+"</item>");
			strXML.append("<item name=\"isAdd\">"+isAdd+"</item>");
			strXML.append("<item name=\"isDel\">"+isDel+"</item>");
			strXML.append("<item name=\"isDeldpt\">"+isDeldpt+"</item>");
			strXML.append("<item name=\"flag\">"+flag+"</item>");
			strXML.append("<item name=\"alDptcodSIZE\">"+alDptcod.size()+"</item>");//分部管理员圈定区域
		    strXML.append("<item name=\"interClose\">"+interClose+"</item>");
		    strXML.append("<item name=\"sysflag\">"+sysflag+"</item>");//系统管理员
			strXML.append("</setting>");
			
			strXML.append("</root>");
		} catch (Exception e) {
			System.out.println("Error!-->ShipSesBean-->getListForShipmenth-->strXML="+strXML);
			log.writeLog("ERROR", "", "", "ShipSesBean",
					"getListForShipmenth", e.getMessage());
			throw new EJBException(e.getMessage());
		}
		return strXML;
	}

	
	/**
	 * Reads every matching header row and keeps only one page of them: the rows whose zero-based
	 * position count satisfies pageCount × (pageIndex − 1) ≤ count < pageCount × pageIndex. With
	 * pageCount 20 and pageIndex 3 these are rows 40 to 59. allCount is the total read, so the
	 * client can size its pager. Each kept row is [invoice number, one value per column].
	 */
	private Map getOneListinvoice(String tenantID, String[] colnum_sql,
			String strwhere, int pageCount, int pageIndex, String colid,
			String strorder) {
		HashMap hm = new HashMap();
		DBManipulation1 dbManipulation = null;
		Vector vct = new Vector();
		ArrayList al_Tmp = new ArrayList();
		ArrayList al_Tmp2 = new ArrayList();
		String colnum = "";
		int count = 0;
		String strSql = "";
		String shipmentnum="";
		
		try {
			dbManipulation = new DBManipulation1("usr");
			if (colnum_sql != null) {
				for (int i = 0; i < colnum_sql.length; i++) {
					colnum += colnum_sql[i] + ",";
				}
			}
			if (colnum.lastIndexOf(",") != -1) {
				colnum = colnum.substring(0, colnum.lastIndexOf(","));
			}
			if (strwhere == null || strwhere.equals("")) {
				strwhere = " 1=1 ";
			}
			// A sort column must consist of word characters only. Otherwise, and when it is null,
			// the order is inovicedate desc followed by th.c_invoicenum, and the direction below
			// applies to the last key only. c_inovicedate is sorted through its alias.
			if (colid == null || !colid.matches("\\w+")) {
				colid = "inovicedate desc,th." + "c_invoicenum";
			} else {
				if (colid.equals("c_inovicedate")) {
				    colid="inovicedate";
				} else {
					colid="th."+colid;
				}
			}
			if (strorder == null) {
				strorder = " asc";
			} else {
				// Only "des" and "dsc" sort descending; every other value, null included, sorts
				// ascending.
				if (strorder.equals("des") || strorder.equals("dsc")) {
					strorder = " desc";
				} else {
					strorder = " asc";
				}
			}
			strSql = "select  "
		  +colnum
		  +" from DBA.tbt_invoiceh as th "
		  +" where "
		  +strwhere
		  +" order by "
		  +colid
		  +strorder;

			al_Tmp = dbManipulation.execSQL(strSql, colnum_sql.length);
			Iterator it = al_Tmp.iterator();
			while (it.hasNext()) {
				al_Tmp2 = (ArrayList) it.next();
				String strTmp = "";
				if (count >= pageCount * (pageIndex - 1)
						&& count < pageCount * pageIndex) {
					ArrayList al_Tmp3 = new ArrayList();
					
					// The invoice number is found by scanning for the th.c_invoicenum column. If
					// the layout lacks it, the key keeps the previous row's value, or blank for
					// the first row.
					for (int i = 0; i < colnum_sql.length; i++) {
						if(colnum_sql[i].trim().equals("th.c_invoicenum")){
							shipmentnum = al_Tmp2.get(i)== null ? "": al_Tmp2.get(i).toString().trim();
							break;
						}
					}
					al_Tmp3.add(shipmentnum);
					for (int i = 0; i < colnum_sql.length; i++) {
						strTmp = al_Tmp2.get(i) == null ? "": al_Tmp2.get(i).toString().trim();
						// Status codes are shown as words: 0 作废, 1 录入, 2 确认. Any other code is
						// shown unchanged.
						if (colnum_sql[i].trim().equals("th.c_status")) {
							if (strTmp.equals("0")) {
								strTmp = "作废";
							} else if (strTmp.equals("1")) {
								strTmp = "录入";
							} else if (strTmp.equals("2")) {
								strTmp = "确认";
							}
							al_Tmp3.add(strTmp);
						} else {
							al_Tmp3.add(strTmp);
						}
					}
					vct.add(al_Tmp3);

				}
				count++;
			}

		} catch (Exception ex) {
			System.out.println("ERROR-->ShipSesBean-->getOneListShipmenth::strSql="
					+ strSql);
			log.writeLog("ERROR", "", "", "ShipSesBean", "getOneListShipmenth",
					ex.getMessage());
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
	/**
	 * Deletes an invoice's header, its tbt_invoiced lines and its tbt_documents rows of bill type
	 * Invoice, in three separate statements. A failure midway leaves the earlier deletes in place.
	 * The contract sendqty is not recalculated here.
	 */
	public void delSalecon(String invoicenum) {
		DBManipulation1 dbManipulation = null;
		String strSql = "";
		// quotes doubled so the value stays inside the SQL literal
		String safeInvoicenum = String.valueOf(invoicenum).replace("'", "''");
		try {
			dbManipulation = new DBManipulation1("usr");
			strSql = "delete DBA.tbt_invoiceh where c_invoicenum='"+safeInvoicenum+"'";
			dbManipulation.execUpdate(strSql);
			strSql = "delete DBA.tbt_invoiced where c_invoicenum='"+safeInvoicenum+"'";
			dbManipulation.execUpdate(strSql);
			strSql = "delete DBA.tbt_documents where c_shipmentnum='"+safeInvoicenum+"' and c_billtype='Invoice'";
			dbManipulation.execUpdate(strSql);
		} catch (Exception ex) {
			System.out.println("strSql=" + strSql);
			log.writeLog("ERROR", "", "", "SaleConSesBean", "delSalecon()", ex
					.getMessage());
			String error = ExceptionHandle.exceptionHandle(3, ex.getMessage());
			throw new EJBException(error);
		} finally {
			try {
				dbManipulation.disConnect();
			} catch (Exception e) {
			}
		}

	}
	/**
	 * Builds only a grid head, with no rows, for one of several edit modules chosen by modNum. The
	 * rows element name and the number of leading footer entries both depend on modNum. Amount and
	 * cost columns are hidden unless the user's Import module c_amt right is T; without that
	 * module entry amtflag stays blank and they stay hidden.
	 */
	public StringBuffer getTitleColumnXML(String clsnum, String tenantID,
			String usr_id, String modNum) {
		StringBuffer strXML = new StringBuffer("");
		String[] colnum_sql = null;
		HashMap hm = null;
		HashMap hmAllmodprm = null;
		HashMap hmImportmodprm = null;
		String amtflag = "";
		try {
			hmAllmodprm = this.usrPrmSesEJB.getAllModprm(usr_id);
			if (hmAllmodprm != null) {
				hmImportmodprm = (HashMap) hmAllmodprm.get("Import");
			}
			if (hmImportmodprm != null) {
				amtflag = (String) hmImportmodprm.get("c_amt");
				amtflag = Utils.nullToDefault(amtflag, "F");
			}

			modNum = Utils.nullToSpace(modNum);
			if (tenantID == null) {
				tenantID = "";

			}
			tenantID = tenantID.trim();
			clsnum = Utils.nullToSpace(clsnum);
			optSesEJB.getOptVal(tenantID,
					"DOCINFFILSYSDFTPTH");
			String showcolclsnum = optSesEJB.getOptVal(tenantID,
					"CATEGORYGROUPFLAG");
			// With category display off, the category is cleared, so the module's general layout
			// is used.
			showcolclsnum = Utils.nullToDefault(showcolclsnum, "N");
			if (!showcolclsnum.equals("Y")) {
				clsnum = "";
			}
			Hscod hscod = new Hscod();
			HashMap hm1 = new HashMap();
			// The HS code list is called with 10, 1 and a condition keeping rows whose c_stockflg
			// is Y. Its partRecord rows fill the c_ciqgoonum options from element 0.
			hm1 = hscod.getHscodList(10, 1, " 1=1 and isnull(c_stockflg,'') = 'Y'");
			ArrayList al2=null;
			if(hm1 != null){
				 al2 = (ArrayList) hm1.get("partRecord");
			}
            new Vector(cdsSesEJB.cdsDtlGetLst(tenantID, "0022"));
            new Vector(cdsSesEJB.cdsDtlGetLst(tenantID, "0074"));
			strXML.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
			strXML.append("<root>");
			strXML.append("<metadata category=\"grid\">");

			ArrayList arraylist = modSes.getColPrpViaModNum(tenantID, modNum,
					"c_qryord", "", "", clsnum);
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
			int pic_num=0;
			int goonum_num=0;
			String language = optSesEJB.getOptUsrSet(tenantID, usr_id,
					"LANGUAGEFLG");
			language = Utils.nullToDefault(language, "zh-cn");
			colnum_sql = new String[arraylist.size()];
			// Six modules render into grid1, T0135_edit into oGrid and Tqtext into grid, matching
			// the grid names their pages expect.
			if (modNum.equals("Import_edit")||modNum.equals("Tqtespla_edit")||modNum.equals("T0110_edit")|| modNum.equals("T0115_edit")|| modNum.equals("T0125_edit")|| modNum.equals("Quotegask_edit")) {
				strXML.append("<rows name=\"grid1\">");
			} else if (modNum.equals("T0135_edit")) {
				strXML.append("<rows name=\"oGrid\">");
			} else if (modNum.equals("Tqtext")) {
				strXML.append("<rows name=\"grid\">");
			}

			strXML.append("<head>");
			if (language.equals("en-us")) {
				strXML
						.append("<column type=\"cntr\" id=\"cntr\" align=\"center\" sort=\"na\" width=\"40\">Serial number</column>");
			} else {
				strXML
						.append("<column type=\"cntr\" id=\"cntr\" align=\"center\" sort=\"na\" width=\"40\">序号</column>");
			}
			strXML.append("<column type=\"ch\" id=\"chk\" align=\"center\" sort=\"na\" width=\"25\">#master_checkbox</column>");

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
				if (c_dsplbl.equals("Y")) {
					c_dsplbl = "false";
				} else {
					c_dsplbl = "true";
				}
				// This method hides c_costprice and c_costamt as well as c_otherprice and c_amt,
				// but not c_ex9.
				if (!amtflag.equals("T")
						&& (c_colnum.equals("c_otherprice")
								|| c_colnum.equals("c_amt")
								|| c_colnum.equals("c_costprice") || c_colnum
								.equals("c_costamt"))) {
					c_dsplbl = "true";
				}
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
                if (language.equals("en-us") && !c_colenam.equals("")) {
                	c_colcurnam = c_colenam;
                }
				if (c_colnum.equals("c_pic")) {
					pic_num = i;
					strXML.append("<column id=\"" + c_colnum
							+ "\"  hideFlag=\"" + c_dsplbl + "\" type=\""
							+ c_inputtyp + "\" sort=\"na\" width=\""
							+ c_length + "\">"
							+ Utils.specialCharForXml(c_colcurnam.equals("")? c_coldftnam: c_colcurnam)
							+ "</column>");
				} else if (c_colnum.equals("c_goonum")) {
					goonum_num = i;
					strXML.append("<column id=\"" + c_colnum
							+ "\"  hideFlag=\"" + c_dsplbl + "\" type=\""
							+ c_inputtyp + "\" sort=\"" + c_datatyp
							+ "\" width=\"" + c_length + "\">"
							+ Utils.specialCharForXml(c_colcurnam.equals("")? c_coldftnam: c_colcurnam)
							+ "</column>");
				}else if (c_colnum.equals("c_untreadtaxamt")) {
					if(c_dsplbl.equals("false")){
						int ni=strXML.indexOf("</setting>");
						if(ni!=-1){
							strXML.insert(ni,"<item name=\"isuntred"+"\"" +">Y</item> ");
						}
					}
					strXML.append("<column id=\"" + c_colnum
							+ "\"  hideFlag=\"" + c_dsplbl + "\" type=\""
							+ c_inputtyp + "\" sort=\"" + c_datatyp
							+ "\" width=\"" + c_length + "\">"
							+ Utils.specialCharForXml(c_colcurnam.equals("")? c_coldftnam: c_colcurnam)
							+ "</column>");
				} else if (c_colnum.equals("c_pcs")) {
					strXML.append("<column id=\"" + c_colnum
							+ "\"  hideFlag=\"" + c_dsplbl
							+ "\" type=\"uint\" sort=\"" + c_datatyp
							+ "\" width=\"" + c_length + "\">"
							+ Utils.specialCharForXml(c_colcurnam.equals("")? c_coldftnam: c_colcurnam)
							+ "</column>");
				} else if (c_colnum.equals("c_vataxrate")
						|| c_colnum.equals("c_untreadtaxrate")) {
					strXML.append("<column id=\"" + c_colnum
							+ "\"  hideFlag=\"" + c_dsplbl
							+ "\" type=\"dec\" sort=\"" + c_datatyp
							+ "\" width=\"" + c_length + "\">"
							+ Utils.specialCharForXml(c_colcurnam.equals("")? c_coldftnam: c_colcurnam)
							+ "</column>");
				}
				else if (c_colnum.equals("c_songooflg")) {
					strXML.append("<column id=\"" + c_colnum
							+ "\"  hideFlag=\"" + c_dsplbl
							+ "\" type=\"ch\" sort=\"" + c_datatyp
							+ "\" width=\"" + c_length + "\">"
							+ Utils.specialCharForXml(c_colcurnam.equals("")? c_coldftnam: c_colcurnam)
							+ "</column>");
				}
				else if (c_colnum.equals("c_splnam")
						|| c_colnum.equals("c_clsnam")) {
					strXML.append("<column id=\"" + c_colnum
							+ "\"  hideFlag=\"" + c_dsplbl
							+ "\" type=\"slink\" sort=\"" + c_datatyp
							+ "\" width=\"" + c_length + "\">"
							+ Utils.specialCharForXml(c_colcurnam.equals("")? c_coldftnam: c_colcurnam)
							+ "</column>");
				} else if (c_colnum.equals("c_ciqgoonum")) {
					strXML.append("<column id=\"" + c_colnum
							+ "\"  hideFlag=\"" + c_dsplbl
							+ "\" type=\"" + c_inputtyp
							+ "\" sort=\"na\" width=\"" + c_length + "\">"
							+ Utils.specialCharForXml(c_colcurnam.equals("")? c_coldftnam: c_colcurnam));
					if (al2 != null) {
						for (int k = 0; k < al2.size(); k++) {
							strXML.append("<option value=\""
									+ Utils.replaceCharForXml(((ArrayList) al2
											.get(k)).get(0).toString().trim())
									+ "\">"
									+ Utils.specialCharForXml(((ArrayList) al2.get(k)).get(0)
											.toString().trim()) + "</option>");
						}
					}
					strXML.append("</column>");
				}  else if (c_inputtyp.equals("co")) {
					strXML.append("<column id=\"" + c_colnum
							+ "\"  hideFlag=\"" + c_dsplbl
							+ "\" type=\"" + c_inputtyp
							+ "\" sort=\"na\" width=\"" + c_length + "\">"
							+ Utils.specialCharForXml(c_colcurnam.equals("")? c_coldftnam: c_colcurnam));

					Vector vecterDtl = new Vector(
							cdsSesEJB.cdsDtlGetLst(tenantID,cdslstid));
					if (vecterDtl != null) {
						// code list entries come in groups of four; the second is the display value
						for (int k = 0; k < vecterDtl.size(); k = k + 4) {
							strXML.append("<option value=\""
									+ Utils
											.replaceCharForXml(vecterDtl.get(
													k + 1).toString().trim())
									+ "\">"
									+ Utils.specialCharForXml(vecterDtl.get(k + 1).toString()
											.trim()) + "</option>");
						}
					}
					strXML.append("</column>");
				} else {
					strXML.append("<column id=\"" + c_colnum
							+ "\"  hideFlag=\"" + c_dsplbl + "\" type=\""
							+ c_inputtyp + "\" sort=\"" + c_datatyp
							+ "\" width=\"" + c_length + "\">"
							+ Utils.specialCharForXml(c_colcurnam.equals("")? c_coldftnam: c_colcurnam)
							+ "</column>");
				}

			}

			
			// The number of leading footer entries follows the fixed columns each module's grid
			// shows before the configured ones. For example, T0115_edit with columns c_goonum and
			// c_qty gives "合计,&nbsp;,&nbsp;,&nbsp;,&nbsp;,#stat_total".
			String total_column = "";
			if (modNum.equals("Tqtespla_edit")
					|| modNum.equals("Quotegask_edit")) {
				if (language.equals("en-us")) {
					total_column = "total,";
				} else {
					total_column = "合计,";
				}
			} else if (modNum.equals("T0110_edit")
					|| modNum.equals("T0125_edit")) {
				if (language.equals("en-us")) {
					total_column = "total,&nbsp;,&nbsp;,";
				} else {
					total_column = "合计,&nbsp;,&nbsp;,";
				}
			} else if (modNum.equals("T0115_edit")) {
				if (language.equals("en-us")) {
					total_column = "total,&nbsp;,&nbsp;,&nbsp;,";
				} else {
					total_column = "合计,&nbsp;,&nbsp;,&nbsp;,";
				}
			} else {
				if (language.equals("en-us")) {
					total_column = "total,&nbsp;,";
				} else {
					total_column = "合计,&nbsp;,";
				}

			}
			for (int i = 0; i < arraylist.size(); i++) {
				c_colnum = ((ArrayList) arraylist.get(i)).get(12) == null ? ""
						: ((ArrayList) arraylist.get(i)).get(12).toString()
								.trim();
				// This module set also totals c_costamt, c_ex5, c_ex10, c_ex11 and
				// c_untreadtaxamt, and unlike the invoice grids it does not total c_cubage or the
				// weight columns.
				if (c_colnum.equals("c_pcs") || c_colnum.equals("c_qty")
						|| c_colnum.equals("c_otherqty")
						|| c_colnum.equals("c_costamt")
						|| c_colnum.equals("c_amt")
				        || c_colnum.equals("c_ex11")
						|| c_colnum.equals("c_ex10")
						|| c_colnum.equals("c_ex5")
						|| c_colnum.equals("c_untreadtaxamt")){
					total_column = total_column + "#stat_total" + ",";
				} else {
					total_column = total_column + "&nbsp;" + ",";
				}
			}
			total_column = total_column.substring(0, total_column.length() - 1);
			strXML.append("<beforeInit>");
			strXML.append("<call command=\"attachFooter\">");
			strXML.append("<param>" + Utils.specialCharForXml(total_column)
					+ "</param>");
			strXML.append("</call>");
			strXML.append("</beforeInit>");

			strXML
					.append("<settings><colwidth>px</colwidth></settings>");
			strXML.append("</head>");
			strXML.append("</rows>");
			strXML.append("</metadata>");
			strXML.append("</root>");
			return strXML;
		} catch (Exception onfex) {
			System.out.println("Import-->TitleColumnXML-->strXML="
					+ strXML);
			String error = codset.ExceptionHandle.exceptionHandle(3, onfex
					.getMessage());
			log.writeLog("ERROR", "", "", "Import", "TitleColumnXML",
					onfex.getMessage());
			throw new EJBException(error);
		}
	}

	/**
	 * Saves edits in the same order as addNewInvoiceNew: header first, then both detail tables,
	 * then the sendqty recalculation. The detail methods delete and reinsert every line. A null
	 * detail vector therefore empties the tbt_invoiced lines, and there is no shared transaction
	 * across the steps.
	 */
	public void doUpdByInvoiceNew(String tenantID, String modNum, InvoicehBean invoicehBean, Vector v, Vector vaptoc) throws EJBException {

		// update the invoice header
		updOneInvoiceh(invoicehBean);

		String invoicenum = invoicehBean.getInvoicenum(); //invoice number
		String clsnum = Utils.nullToSpace(invoicehBean.getClsnum()); //category
		String showclsnum = "";
		try {
			showclsnum = optSesEJB.getOptVal(tenantID, "CATEGORYGROUPFLAG");						
		} catch (Exception e) {
			e.printStackTrace();
		}
		showclsnum = Utils.nullToDefault(showclsnum, "N");
		if(!showclsnum.equals("Y")){
			clsnum = "";
		}
		
		// update the invoice detail rows
		uptInvoiceDNew(tenantID, modNum, invoicenum, v, clsnum.trim());
		uptInvoiceDaptocNew(tenantID, modNum, invoicenum, vaptoc, clsnum);
 
        updOneImportSendqty(invoicenum.trim());
	}	
	

	/*
	******************************************************************************
	*
	*     name: updOneInvoiceh
	*
	******************************************************************************
	*/
	private void updOneInvoiceh(InvoicehBean invoiceh) throws EJBException {
		// Overwrites every editable column of the tbt_invoiceh row with this number and leaves
		// c_status unchanged. Each value passes Utils.reSingleCom as it is placed between quotes.
		// Some fields also pass Utils.specialReal first, while rmbamt, filename, othercost,
		// clsnum, freight, premium, origin, billoflad, currency, declaratioport and custom are
		// only trimmed. A number with no matching row updates nothing and raises no error.
		DBManipulation1 dbManipulation = null;
		String strSql = "";
		//The followings are for bean use.
		String invoicenum=null;
		String compnum=null;
		String stfnam=null;
		String stfnum=null;
		String shipport=null;
		String destport=null;
		String shipdate=null;
		Timestamp date_shipdate = null;
		String priceterms=null;
		String cursys=null;
		String currency=null;
		String filename=null;
		String declaration=null;
		String inovicedate=null;
		Timestamp date_inovicedate = null;
		String shipname=null;
		String arrivedate=null;
		Timestamp date_arrivedate = null;
		String getdate=null;
		Timestamp date_getdate = null;
		String startdate=null;
		Timestamp date_startdate = null;
		String startnum=null;
		String status=null;
		String remark=null;
		String ex1=null;
		String declarationnum=null;
		String ex4=null;
		String hscode=null;
		String importdate=null;
		Timestamp date_importdate = null;
		String baoguanhang=null;
		String gooname=null;
		String declaratiocode=null;
		String documentdate=null;
		Timestamp date_documentdate = null;
		String exrate=null;
		String rmbamt=null;
		String declaratioport=null;
		String custom=null;
		try {
			dbManipulation = new DBManipulation1("usr");

			invoicenum=invoiceh.getInvoicenum();
			if (invoicenum==null)
				invoicenum="";
			else
				invoicenum=invoicenum.toString().trim();
			invoicenum=Utils.specialReal(invoicenum);

			String contractnum=invoiceh.getContractnum();
			if (contractnum==null)
				contractnum="";
			else
				contractnum=contractnum.toString().trim();
			contractnum=Utils.specialReal(contractnum);

			inovicedate=invoiceh.getInovicedate();
			if (inovicedate == null)
				inovicedate = "";
			else
				inovicedate = inovicedate.toString().trim();
			if (inovicedate.equals(""))
				date_inovicedate = Timestamp.valueOf("1900-01-01 00:00:00.0");
			else
				date_inovicedate =Timestamp.valueOf(inovicedate+" 00:00:00.0");


			arrivedate=invoiceh.getArrivedate();
			if (arrivedate == null)
				arrivedate = "";
			else
				arrivedate = arrivedate.toString().trim();
			if (arrivedate.equals(""))
				date_arrivedate = Timestamp.valueOf("1900-01-01 00:00:00.0");
			else
				date_arrivedate =Timestamp.valueOf(arrivedate+" 00:00:00.0");

			getdate=invoiceh.getGetdate();
			if (getdate == null)
				getdate = "";
			else
				getdate = getdate.toString().trim();
			if (getdate.equals(""))
				date_getdate = Timestamp.valueOf("1900-01-01 00:00:00.0");
			else
				date_getdate =Timestamp.valueOf(getdate+" 00:00:00.0");


			startdate=invoiceh.getStartdate();
			if (startdate == null)
				startdate = "";
			else
				startdate = startdate.toString().trim();
			if (startdate.equals(""))
				date_startdate = Timestamp.valueOf("1900-01-01 00:00:00.0");
			else
				date_startdate =Timestamp.valueOf(startdate+" 00:00:00.0");


			importdate=invoiceh.getImportdate();
			if (importdate == null)
				importdate = "";
			else
				importdate = importdate.toString().trim();
			if (importdate.equals(""))
				date_importdate = Timestamp.valueOf("1900-01-01 00:00:00.0");
			else
				date_importdate =Timestamp.valueOf(importdate+" 00:00:00.0");

			documentdate=invoiceh.getDocumentdate();
			if (documentdate == null)
				documentdate = "";
			else
				documentdate = documentdate.toString().trim();
			if (documentdate.equals(""))
				date_documentdate = Timestamp.valueOf("1900-01-01 00:00:00.0");
			else
				date_documentdate =Timestamp.valueOf(documentdate+" 00:00:00.0");

			shipport=invoiceh.getShipport();
			if (shipport==null)
				shipport="";
			else
				shipport=shipport.toString().trim();
			shipport=Utils.specialReal(shipport);

			destport=invoiceh.getDestport();
			if (destport==null)
				destport="";
			else
				destport=destport.toString().trim();
			destport=Utils.specialReal(destport);

			priceterms=invoiceh.getPriceterms();
			if (priceterms ==null)
				priceterms ="";
			else
				priceterms=priceterms.toString().trim();
			priceterms=Utils.specialReal(priceterms);

			declaration=invoiceh.getDeclaration();
			if (declaration ==null)
				declaration ="";
			else
				declaration=declaration.toString().trim();
			declaration=Utils.specialReal(declaration);

			shipname=invoiceh.getShipname();
			if (shipname ==null)
				shipname ="";
			else
				shipname=shipname.toString().trim();
			shipname=Utils.specialReal(shipname);

			cursys=invoiceh.getCursys();
			if (cursys==null)
				cursys="";
			else
				cursys=cursys.toString().trim();
			cursys=Utils.specialReal(cursys);

			exrate=invoiceh.getExrate();
			if (exrate==null)
				exrate="0";
			else
				exrate=exrate.toString().trim();
			exrate=Utils.specialReal(exrate);
			exrate=Utils.pasteStr(exrate);

			// cursys is read a second time and this read wins, so a null currency is stored as 0.0
			// here, whereas the insert stores it as blank.
			cursys=invoiceh.getCursys();
			if (cursys==null)
				cursys="0.0";
			else
				cursys=cursys.toString().trim();
			cursys=Utils.specialReal(cursys);

			startnum=invoiceh.getStartnum();
			if (startnum ==null)
				startnum ="";
			else
				startnum = startnum.toString().trim();
			startnum=Utils.specialReal(startnum);

			declarationnum=invoiceh.getDeclarationnum();
			if (declarationnum ==null)
				declarationnum ="";
			else
				declarationnum = declarationnum.toString().trim();
			declarationnum=Utils.specialReal(declarationnum);

			hscode=invoiceh.getHscode();
			if (hscode ==null)
				hscode ="";
			else
				hscode = hscode.trim();		
			hscode=Utils.specialReal(hscode);

			baoguanhang=invoiceh.getBaoguanhang();
			if (baoguanhang ==null)
				baoguanhang ="";
			else
				baoguanhang = baoguanhang.toString().trim();						
			baoguanhang=Utils.specialReal(baoguanhang);

			gooname=invoiceh.getGooname();
			if (gooname ==null)
				gooname ="";
			else
				gooname = gooname.toString().trim();						
			gooname=Utils.specialReal(gooname);

			declaratiocode=invoiceh.getDeclaratiocode();
			if (declaratiocode ==null)
				declaratiocode ="";
			else
				declaratiocode = declaratiocode.toString().trim();						
			declaratiocode=Utils.specialReal(declaratiocode);

			remark=invoiceh.getRemark();
			if (remark ==null)
				remark ="";
			else
				remark = remark.toString().trim();
			remark=Utils.specialReal(remark);

			ex1=invoiceh.getEx1();
			if (ex1 ==null)
				ex1 ="";
			else
				ex1 = ex1.toString().trim();
			ex1=Utils.specialReal(ex1);

			stfnum=invoiceh.getStfnum();
			if (stfnum ==null)
				stfnum ="";
			else
				stfnum = stfnum.toString().trim();											
			stfnum=Utils.specialReal(stfnum);

			stfnam=invoiceh.getStfnam();
			if (stfnam ==null)
				stfnam ="";
			else
				stfnam = stfnam.toString().trim();											
			stfnam=Utils.specialReal(stfnam);

			compnum=invoiceh.getCompnum();
			if (compnum ==null)
				compnum ="";
			else
				compnum = compnum.toString().trim();											
			compnum=Utils.specialReal(compnum);


			shipdate=invoiceh.getShipdate();
			if (shipdate == null)
				shipdate = "";
			else
				shipdate = shipdate.toString().trim();
			if (shipdate.equals(""))
				date_shipdate = Timestamp.valueOf("1900-01-01 00:00:00.0");
			else
				date_shipdate =Timestamp.valueOf(shipdate+" 00:00:00.0");

			rmbamt=invoiceh.getRmbamt();
			// A null rmbamt becomes blank here, not the "0" the insert uses.
			if (rmbamt ==null)
				rmbamt ="";
			else
				rmbamt = rmbamt.toString().trim();

			filename=invoiceh.getFilename();
			if (filename ==null)
				filename ="";
			else
				filename = filename.toString().trim();

			String goodssupply = invoiceh.getGoodssupply();
			if (goodssupply ==null)
				goodssupply ="";
			else
				goodssupply = goodssupply.trim();

			filename=invoiceh.getFilename();
			if (filename ==null)
				filename ="";
			else
				filename = filename.toString().trim();

			String othercost = invoiceh.getOthercost();
			if (othercost == null)
				othercost = "";
			else
				othercost = othercost.toString().trim();

		    String clsnum = invoiceh.getClsnum();
			if (clsnum == null)
				clsnum = "";
			else
				clsnum = clsnum.toString().trim();

		    String freight = invoiceh.getFreight();
			if (freight == null)
				freight = "";
			else
				freight = freight.toString().trim();

		    String premium = invoiceh.getPremium();
			if (premium == null)
				premium = "";
			else
				premium = premium.toString().trim();

			String origin = invoiceh.getOrigin();
			if (origin == null)
				origin = "";
			else
				origin = origin.toString().trim();

			String billoflad = invoiceh.getBilloflad();
			if (billoflad == null)
				billoflad = "";
			else
				billoflad = billoflad.toString().trim();

			// exrate is read again and this read wins, so the stored rate is only trimmed. The
			// earlier specialReal and pasteStr results are replaced.
			exrate=invoiceh.getExrate();
			if (exrate == null)
				exrate = "0";
			else
				exrate = exrate.toString().trim();

			currency=invoiceh.getCurrency();
			if (currency == null)
				currency = "0";
			else
				currency = currency.toString().trim();

			declaratioport=invoiceh.getDeclaratioport();
			if (declaratioport == null)
				declaratioport = "";
			else
				declaratioport = declaratioport.toString().trim();

			custom=invoiceh.getCustom();
			if (custom == null)
				custom = "";
			else
				custom = custom.toString().trim();


			strSql = "update DBA.tbt_invoiceh set " +
			"c_compnum='" + Utils.reSingleCom(compnum) +// 0
			"',c_stfnum='" + Utils.reSingleCom(stfnum) +   // 1
			"',c_stfnam='" + Utils.reSingleCom(stfnam) +  // 2
			"',c_clsnum='" + Utils.reSingleCom(clsnum) +  // 3
			"',c_shipport='" + Utils.reSingleCom(shipport) +// 4
			"',c_destport='" + Utils.reSingleCom(destport) +  // 5
			"',c_priceterms='" + Utils.reSingleCom(priceterms) + //6
			"',c_currency='" + Utils.reSingleCom(currency) + // 7
			"',c_freight='" + Utils.reSingleCom(freight) + // 8
			"',c_cursys='" + Utils.reSingleCom(cursys) + //9
			"',c_exrate='" + Utils.reSingleCom(exrate) +
			"',c_premium='" + Utils.reSingleCom(premium) +// 10
			"',c_othercost='" + Utils.reSingleCom(othercost) + //11
			"',c_declaration='" + Utils.reSingleCom(declaration) + // 12
			"',c_inovicedate='" + date_inovicedate + //13
			"',c_shipname='" + Utils.reSingleCom(shipname) + // 14
			"',c_shipdate='" + date_shipdate +//15
			"',c_arrivedate='" + date_arrivedate + // 16
			"',c_getdate='" + date_getdate +  //17
			"',c_startdate='" + date_startdate + // 18
			"',c_gooname='" + Utils.reSingleCom(gooname) + //19
			"',c_remark='" + Utils.reSingleCom(remark) + //20
			"',c_startnum='" + Utils.reSingleCom(startnum) +  //21
			"',c_contractnum='" + Utils.reSingleCom(contractnum) + //22
			"',c_declarationnum='" + Utils.reSingleCom(declarationnum) + //23
			"',c_hscode='" + Utils.reSingleCom(hscode) + // 24
			"',c_importdate='" + date_importdate + // 25
			"',c_baoguanhang='" + Utils.reSingleCom(baoguanhang) +//26
			"',c_origin='" + Utils.reSingleCom(origin) +// 27
			"',c_declaratiocode='" + Utils.reSingleCom(declaratiocode) + //28
			"',c_documentdate='" + date_documentdate +// 29
			"',c_declaratioport='" + Utils.reSingleCom(declaratioport) +  // 30
			"',c_custom='" + Utils.reSingleCom(custom) +// 31
			"',c_ex1='" + Utils.reSingleCom(ex1) +  // 32
			"',c_rmbamt='" + Utils.reSingleCom(rmbamt) +// 33
			"',c_filename='" + Utils.reSingleCom(filename) +  // 34
			"',c_billoflad='" + Utils.reSingleCom(billoflad) +  // 35
			"' where c_invoicenum='" + Utils.reSingleCom(invoicenum) + "'";
			dbManipulation.execUpdate(strSql);

		}
		catch (Exception ex) {
			System.out.println("ShipSesBean-->updOneShipmenth-->strSql=" + strSql);
			String error = codset.ExceptionHandle.exceptionHandle(3,ex.getMessage());
			log.writeLog("ERROR","",""  ,"ShipSesBean","updOneShipmenth",ex.getMessage());
			throw new EJBException(error);
		}
		finally {
			try {
				if (dbManipulation!=null)
					dbManipulation.disConnect();
			}
			catch (Exception et) {}
		}
	}
	
	/**
	 * Looks up one supplier in tba_splcod. The result vector holds its 19 selected values in
	 * select order, where position 10 is always the empty literal, followed by one contact string.
	 * An unknown supplier yields an empty vector with no contact string.
	 */
	public Vector getOneGesByNum(String gesnum) {

		DBManipulation1 dbManipulation = null;
		ArrayList al_Tmp = new ArrayList();
		ArrayList al_Tmp2 = new ArrayList();
		ArrayList al_Tmp3 = new ArrayList();
	       Vector vector = new Vector();
	       String strSql = "",eml="";
	       StringBuffer  connamInfo = new StringBuffer();
	       try	{
		   dbManipulation = new DBManipulation1("usr");
		   if(gesnum != null)
			       gesnum = Utils.reSingleCom(gesnum.trim());

		   strSql ="select c_splnum,c_splnam,c_reg,c_add," +
		   "c_pos,c_tratel,c_conman,c_condut,c_contel,c_conmbl,'',c_eml,c_othereml,"+
		   "c_ecopro,c_bnkacc,c_opnbnk,c_taxnum,c_hlpmrk,c_oth" +
		   " from DBA.tba_splcod where c_splnum='" + gesnum + "'" ;
		   al_Tmp = dbManipulation.execSQL(strSql, 19);
		   Iterator it = al_Tmp.iterator();
		   if (it.hasNext()){
			       al_Tmp2 = (ArrayList) it.next();
			       vector.add(al_Tmp2.get(0));
			       vector.add(al_Tmp2.get(1));
			       vector.add(al_Tmp2.get(2));
			       vector.add(al_Tmp2.get(3));
			       vector.add(al_Tmp2.get(4));//4
			       vector.add(al_Tmp2.get(5));//5
			       vector.add(al_Tmp2.get(6));//6
			       vector.add(al_Tmp2.get(7));//7
			       vector.add(al_Tmp2.get(8));//8
			       vector.add(al_Tmp2.get(9));//9
			       vector.add(al_Tmp2.get(10));//10
			       vector.add(al_Tmp2.get(11));//11
			       vector.add(al_Tmp2.get(12));//12
			       vector.add(al_Tmp2.get(13));//13
			       vector.add(al_Tmp2.get(14));//14
			       vector.add(al_Tmp2.get(15));//15
			       vector.add(al_Tmp2.get(16));//16
			       vector.add(al_Tmp2.get(17));//17
			       vector.add(al_Tmp2.get(18));//18
			       strSql ="select c_connam,isnull(c_primrk,''),isnull(c_eml,'') from DBA.tba_splconman where c_splnum='" + gesnum + "'" ;

				   al_Tmp3 = dbManipulation.execSQL(strSql, 3);
				   it = al_Tmp3.iterator();

				   // The contact string starts with {公司邮箱;N;email} when the company email at
				   // position 11 is not blank. Then it adds one {name;mark;email} entry per
				   // tba_splconman row, separated by commas. For company email E and one contact C
				   // with mark M and email F the result is {公司邮箱;N;E},{C;M;F}.
				   eml = al_Tmp2.get(11)==null? "":al_Tmp2.get(11).toString().trim();
				   if(!eml.equals(""))
					   connamInfo.append("{").append("公司邮箱;N;").append(eml).append("}");

			       while(it.hasNext()){

						   // A comma goes in front of a contact only when something is already in
						   // the string, so there is no leading comma when the company email is
						   // blank.
						   if(!connamInfo.toString().equals(""))
								  connamInfo.append(",");

						   al_Tmp3 = (ArrayList) it.next();

						   connamInfo.append("{").append(al_Tmp3.get(0)==null?"":al_Tmp3.get(0).toString().trim()).append(";");

						   connamInfo.append(al_Tmp3.get(1)==null?"":al_Tmp3.get(1).toString().trim()).append(";");

						   connamInfo.append(al_Tmp3.get(2)==null?"":al_Tmp3.get(2).toString().trim()).append("}");
			       }
				   vector.add(connamInfo.toString());

		   }
	   }
	   catch (Exception ex)
	   {
		   System.out.println("Import-->getOneGesByNum-->strSql:" + strSql);

		   log.writeLog("ERROR", "", "", "Import", "getOneGesByNum", ex.getMessage());
		   String error = ExceptionHandle.exceptionHandle(3, ex.getMessage());
		   throw new EJBException(error);
	   }
	   finally {
		   try {
			   dbManipulation.disConnect();
		   }
		   catch(Exception et){}
	   }
	   return vector;
	}

 /**
  * Lists contract-flow approvals waiting for one approver. It joins tbt_salecontracth,
  * tbt_tradeflowmove and tbt_tradeflowreg, keeping moves whose c_flowflag is not 2. Each record
  * holds the 20 selected values in order, where position 11 is the step number, followed by
  * *department when the move has one. strwhere is appended as it is and must begin with and.
  * Errors are printed and rethrown without logging.
  */
 public HashMap getContractApprove(String strappman,String strwhere)
  {
    HashMap hm=new HashMap();
    DBManipulation1 dbManipulation = null;
    ArrayList arraylist = new ArrayList();
    ArrayList al_Tmp = new ArrayList();
    ArrayList al_Tmp2 = new ArrayList();
    ArrayList al = null;
    String strSql = "";
    int count = 0;
    try {
      dbManipulation= new DBManipulation1("usr");

      // quotes are doubled so the approver name stays inside the SQL literal
      String safeAppman = strappman == null ? null : strappman.replace("'", "''");
      strSql = "select sh.c_contractnum,"   //0
            + "sh.c_splnum,"   //1
            + "sh.c_splnam,"  //2
            + "sh.c_stfnum,"   //3
            + "sh.c_stfnam,"  //4
            + "sh.c_subdate,"  //5
            + "sh.c_shipdate," //6
            + "sh.c_priceterms," //7
            + "sh.c_amt," //8
            + "sh.c_cursys,"//9
            + "tm.c_flowcode,"  //10
            + "if(isnull(tm.c_dptcod,'')<>'') then String(tm.c_tacheseqno)+'*'+tm.c_dptcod else String(tm.c_tacheseqno) endif,"   //11
            + "tm.c_tachename,"  //12
            + "tm.c_pendingappman," //13
            + "tm.c_movemsg,"   //14
            + "tm.c_appstatus,"//15
            + "tw.c_appurl,"  //16
            + "tm.c_referdate,"  //17
            + "tm.c_flownum,"//18
            + "tm.c_flowflag" //19
            + " from DBA.tbt_salecontracth as sh,DBA.tbt_tradeflowmove as tm,DBA.tbt_tradeflowreg as tw"
            + " where tm.c_flowcode=tw.c_flowcode and sh.c_contractnum=tm.c_billno"
            + " and tm.c_flowcode='contractflow'"
            + " and isnull(tm.c_flowflag,'')<>2"
            + " and (tm.c_pendingappman like '" + safeAppman + "'"
            + " or tm.c_pendingappman like '" + safeAppman + ",%'"
            + " or tm.c_pendingappman like '%," + safeAppman + ",%'"
            + " or tm.c_pendingappman like '%," + safeAppman + "') "+strwhere;

      al_Tmp = dbManipulation.execSQL(strSql, 20);
      Iterator it = al_Tmp.iterator();
      while (it.hasNext())
      {
        al = new ArrayList();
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
      System.out.println("出现异常：Import getContractApprove():"+ex.getMessage());
      throw new EJBException(ex.getMessage());
    }
    finally
    {
      try
      {
        dbManipulation.disConnect();
      }
      catch (Exception e)
      {
      }
    }
    hm.put("partRecord", arraylist);
    hm.put("allCount", String.valueOf(count));
    return hm;
  }
/**
 * Returns print data for one import contract header from tbt_importh: Record with at most one row
 * of 49 values, allCount, and columns naming the 49 positions without the c_ prefix. The return
 * inside the try still runs the finally block that closes the connection.
 */
public HashMap getPrintDatath(String contractnum)
  {
    HashMap hm=new HashMap();
  DBManipulation1 dbManipulation = null;
  ArrayList arraylist = new ArrayList();
  ArrayList al_Tmp = new ArrayList();
  ArrayList al_Tmp2 = new ArrayList();
  ArrayList al_Tmp3 = new ArrayList();
  ArrayList al_Tmp4 = new ArrayList();
  ArrayList al=null;
  ArrayList al1=null;
  String strSql = "";
  int count = 0;
  String strcolumns = "";
  String stramt = "";
  
  double damt=0;
  String capamt = "";
  String ecapamt = "";
  String ecapamt2 = "";
  String cursEname = "";
  String picturemarkpath = "";
  String picturesidemarkpath = "";
  String detailAmt="";
    try {
      dbManipulation = new DBManipulation1("usr");      
      // quotes are doubled so the contract number stays inside the SQL literal
      String safeContractnum = contractnum == null ? null : contractnum.replace("'", "''");
      strSql = "select c_contractnum,"   //0
               + "c_splnum,"
               + "c_splnam,"
               + "c_stfnum,"
               + "c_subdate,"
               + "c_subadd,"
               + "c_shipport,"
               + "c_destport,"
               + "c_shipdate,"
               + "c_paymode,"
               + "c_priceterms," //10
               + "c_cursys,"   //11
               + "floor(c_overrate*10000)/100,"   //12
               + "c_filename,"   //13
               + "c_packterms,"   //14
               + "c_checkterms,"   //15
               + "c_inseterms,"   //16
               + "c_tranterms,"   //17
               + "c_payterms,"   //18
               + "c_claimterms,"   //19
               + "c_amt,"   //20
               + "c_status,"   //21
               + "c_remark,"   //22
               + "c_ex2,"   //23
               + "c_ex3,"   //24
               + "c_ex4,"   //25
               + "c_stfnam,"   //26
               + "c_compnum,"   //27
               + "c_exrate,"  //28
               + "c_rmbamt,"   //29
               + "c_qualityterms,"   //30       
               + "c_consiterms,"  //31
               + "c_exprterms,"//32
               + "c_customterms1,"//33
               + "c_customterms2,"
               + "c_customterms3,"
               + "c_customterms4,"
               + "c_customterms5,"
               + "c_followman,"
               + "c_clsnum,"
               + "c_delivery,"
               + "c_tradecountry,"
               + "c_freight,"
               + "c_premium,"
               + "c_goodssupply,"
               + "c_othercost,"
               + "c_origin,"
               + "c_firstshipdate,"
               + "c_lastshipdate "
               +" from tbt_importh where c_contractnum = '"+safeContractnum+"'";
      al_Tmp = dbManipulation.execSQL(strSql, 49);
      Iterator it = al_Tmp.iterator();
      if (it.hasNext())
       {
           al = new ArrayList();
           al_Tmp2 =(ArrayList)it.next();
           al.add(al_Tmp2.get(0));
           al.add(al_Tmp2.get(1));
           al.add(al_Tmp2.get(2));
           al.add(al_Tmp2.get(3));
           
           String temp = al_Tmp2.get(4)==null?"":al_Tmp2.get(4).toString().trim();
           // Positions 4, 8, 47 and 48 are dates; any value starting with the placeholder year
           // prefix is blanked.
           if(temp.startsWith("1900-01-01"))
                temp = "";
           al.add(temp);
           
           al.add(al_Tmp2.get(5));
           al.add(al_Tmp2.get(6));
           al.add(al_Tmp2.get(7));
           
           temp = al_Tmp2.get(8)==null?"":al_Tmp2.get(8).toString().trim();
           if(temp.startsWith("1900-01-01"))
                temp = "";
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
           

            temp = al_Tmp2.get(47)==null?"":al_Tmp2.get(47).toString().trim();
            if(temp.startsWith("1900-01-01"))
                temp = "";
            al.add(temp);
            
            temp =  al_Tmp2.get(48)==null?"":al_Tmp2.get(48).toString().trim();
            if(temp.startsWith("1900-01-01"))
                temp = "";
           al.add(temp);
           
           arraylist.add(al);
           count++;
       }
      strcolumns = "contractnum,splnum,splnam,stfnum,subdate,subadd,shipport,destport,"
              + "shipdate,paymode,priceterms,cursys,overrate,"
              + "filename,packterms,checkterms,inseterms,tranterms,payterms,"
              + "claimterms,amt,status,remark,ex2,ex3,ex4,stfnam,compnum,exrate,"
              + "rmbamt,qualityterms,consiterms,exprterms,customterms1,customterms2,"
              +"customterms3,customterms4,customterms5,followman,"
              + "clsnum,delivery,tradecountry,freight,premium,goodssupply,othercost,origin,firstshipdate,lastshipdate ";       
      hm.put("Record", arraylist);
      hm.put("allCount", String.valueOf(count));
      hm.put("columns", strcolumns);
      return hm;
    }
    catch (Exception ex)
    {
      System.out.println("Import-->getPrintDatath-->strSql="+strSql);
      log.writeLog("ERROR","","","Import","getPrintDatath",ex.getMessage());      
      String error=ExceptionHandle.exceptionHandle(3,ex.getMessage());
      throw new EJBException(error);
      
    }
    finally
    {
      try
      {
          dbManipulation.disConnect();
      }
      catch (Exception e)
      {
      }
    }
  } 

  /**
   * 获取进口合同明细的打印数据
   * @param contractnum 合同号
   * @return 含 Record、allCount、columns 的打印数据
   * @throws EJBException
   */
  @SuppressWarnings("static-access")
  public HashMap getPrintDatatd(String contractnum) {
    // Returns print data for the lines of one import contract, ordered by c_seqno. It has 76 fixed
    // columns plus optional extra columns named in the option A0309_CUST_OPENVALUES, and four
    // derived color-quantity strings are added after the column at position 51 plus the number of
    // extra columns. Every read after position 39 is offset by the number of extra columns, so the
    // columns list must keep the same order as the values added.
    HashMap hm = new HashMap();
    DBManipulation1 dbManipulation=null;
    ArrayList arraylist=new ArrayList();
    ArrayList al_Tmp=new ArrayList();
    ArrayList al_Tmp2=new ArrayList();
    String strSql="";
    int count=0;
    String strcolumns="";
    String stramt="";
    String A0309_CUST_OPENVALUES="";
    String A0309_CUST_OPENVALUES_sql="";
    try {
      //开放的自定义列
      A0309_CUST_OPENVALUES= optSesEJB.getOptVal("","A0309_CUST_OPENVALUES");
      if(A0309_CUST_OPENVALUES==null){
        A0309_CUST_OPENVALUES="";
      }else{
        A0309_CUST_OPENVALUES=A0309_CUST_OPENVALUES.trim();
      }
      // The option is a comma-separated list of column names. For "c_ex30,c_ex31" the select gains
      // "sd.c_ex30,sd.c_ex31," and the columns list gains "ex30,ex31,". Every later position then
      // shifts by two.
      if(!A0309_CUST_OPENVALUES.equals("")){
        A0309_CUST_OPENVALUES_sql="sd."+A0309_CUST_OPENVALUES.replaceAll(",",
            ",sd.")+",";
      }
      String[] openValueNames=null;
      if(!A0309_CUST_OPENVALUES.equals("")){
        openValueNames=A0309_CUST_OPENVALUES.split(",");
      }else{
        openValueNames=new String[0];
      }
      //列名去掉'c_'前缀
      if(!A0309_CUST_OPENVALUES.equals("")){
        // replaceAll removes every "c_", not only the prefix, so "c_abc_def" becomes "abdef".
        A0309_CUST_OPENVALUES=A0309_CUST_OPENVALUES.replaceAll("c_","")+",";
      }
      dbManipulation=new DBManipulation1("usr");
      strSql="select sd.c_contractnum,sd.c_goonum,sd.c_gesgoonum,sd.c_ciqgoonum,"
        +"sd.c_gooname,sd.c_gooengname,"
        +"sd.c_standard,sd.c_unit,sd.c_price,"
        +"sd.c_packsize,sd.c_packunit,sd.c_pcs,sd.c_qty,sd.c_sendqty,"
        +"floor(round(sd.c_amt*100,0))/100 as amt,sd.c_packing,sd.c_quality,sd.c_mark,sd.c_remark,sd.c_ex1,sd.c_ex2,"
        +"sd.c_ex3,sd.c_ex4,sd.c_ex5,sd.c_ex6,"
        +"sd.c_onqty,sd.c_instockqty,sd.c_otherunit,"
        +"sd.c_otherqty,sd.c_seqno,sd.c_otherprice,"
        +"sd.c_color,"
        +"(if sd.c_ex7<>'set' then (select gd.c_pervol from DBA.tba_goocod as gd where gd.c_goonum=sd.c_goonum) else (select sum(isnull(gd.c_pervol,0)*isnull(std.c_qty,0)) from DBA.tba_goocod as gd,DBA.tbt_setd as std where gd.c_goonum=std.c_goonum and sd.c_goonum=std.c_setid) endif),"
        +"sd.c_ex13,sd.c_ex20,sd.c_ex21,sd.c_ex22,sd.c_ex23,sd.c_ex26,sd.c_ex27,"
        +A0309_CUST_OPENVALUES_sql
        +"sd.c_costprice,sd.c_costamt,sd.c_ex10,sd.c_ex11,"
        +"(if(sd.c_pic='1' or isnull(sd.c_pic,'')='')then (if(isnull((select c_imgpathsign from DBA.tba_goocod as gd where gd.c_goonum = sd.c_goonum),'')='D') then '/enterdoc/goocodimg/'+sd.c_goonum+'/'+(select gd.c_gooimg from DBA.tba_goocod as gd where gd.c_goonum = sd.c_goonum) else '/image/goocodimg/'+(select gd.c_gooimg from DBA.tba_goocod as gd where gd.c_goonum = sd.c_goonum) endif) else '/enterdoc/Import/'+sd.c_contractnum+'/'+sd.c_goonum+'/'+sd.c_pic endif) "
        +" ,sd.c_estandard,sd.c_epackmode,sd.c_perGW,sd.c_perNW,sd.c_goodes,sd.c_egoodes,sd.c_packqty,"
        +"sd.c_splnum,sd.c_splnam "
        +" ,(select c_sign from tba_cursys where c_cursys = sh.c_cursys)+' '+convert(varchar(50),sd.c_otherprice),"
        +" (select c_sign from tba_cursys where c_cursys = sh.c_cursys)+' '+convert(varchar(50),sd.c_amt),"
        +" convert(varchar,sd.c_ex2)+'*'+convert(varchar,sd.c_ex3)+'*'+convert(varchar,sd.c_ex4),"
        +" convert(varchar(50),sd.c_pcs)+' '+sd.c_packunit,"
        +"convert(varchar(50),sd.c_ex5)+' '+'cbm',convert(varchar(50),sd.c_ex10)+' '+'kgs',convert(varchar(50),sd.c_ex11)+' '+'kgs'"
        +",sd.c_goonum+' '+sd.c_gooname,sd.c_goonum+' '+sd.c_gooengname,sd.c_goonum+' '+sd.c_standard,"
        +"sd.c_gooname+' '+sd.c_standard,sd.c_gooengname+' '+sd.c_standard,convert(varchar(50),sd.c_otherqty)+' '+sd.c_unit,convert(varchar(50),sd.c_packsize)+' '+sd.c_unit"
        +",sd.c_vataxrate,sd.c_untreadtaxrate,sd.c_untreadtaxamt,isnull(sd.c_songooflg,'N')"
        +",(select tg.c_gesnam from DBA.tba_gesgoocod tg where tg.c_gesgoonum=sd.c_gesgoonum and tg.c_goonum=sd.c_goonum and tg.c_gesnum=sh.c_splnum) "
        +" ,sd.c_packmode,sd.c_clsnum,sd.c_clsnam "
        +" from tbt_importd as sd,tbt_importh as sh where sh.c_contractnum = sd.c_contractnum "
        +" and sd.c_contractnum='"+(contractnum==null?null:contractnum.replace("'","''"))+"'"
        +" order by sd.c_seqno";
       if("".equals(A0309_CUST_OPENVALUES)){
         al_Tmp=dbManipulation.execSQL(strSql,76);
       }else{
         al_Tmp=dbManipulation.execSQL(strSql,76+openValueNames.length);
       }
       Iterator it=al_Tmp.iterator();
       while (it.hasNext()) {
         ArrayList al=new ArrayList();
         al_Tmp2=(ArrayList)it.next();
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
         //金额无小数点时补".00"
         if(al_Tmp2.get(14) == null){
             stramt = "";
         }else{
             stramt = al_Tmp2.get(14).toString().trim();
         }
         
         // An amount without a decimal point gets ".00": 1200 becomes 1200.00, while 12.5 stays as
         // it is. A null amount comes out as ".00".
         if (stramt.indexOf(".") <= 0)
         {
             stramt = stramt + ".00";
         }
         al.add(stramt);
         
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
         //开放的自定义列
         if(!A0309_CUST_OPENVALUES.trim().equals("")){
           for (int e=1; e < openValueNames.length + 1; e++) {
             al.add(al_Tmp2.get(39+e)==null?"":al_Tmp2.get(39+e).toString().trim());
           }
         }

         al.add(al_Tmp2.get(40+openValueNames.length));
         al.add(al_Tmp2.get(41+openValueNames.length));
         al.add(al_Tmp2.get(42+openValueNames.length));
         al.add(al_Tmp2.get(43+openValueNames.length));
         al.add(al_Tmp2.get(44+openValueNames.length));
         al.add(al_Tmp2.get(45+openValueNames.length));
         al.add(al_Tmp2.get(46+openValueNames.length));
         al.add(al_Tmp2.get(47+openValueNames.length));
         al.add(al_Tmp2.get(48+openValueNames.length));
         al.add(al_Tmp2.get(49+openValueNames.length));
         al.add(al_Tmp2.get(50+openValueNames.length));
         al.add(al_Tmp2.get(51+openValueNames.length));
         //按颜色拼接各数量,格式为"颜色:数量,颜色:数量"
         String color="";
         String ysqtyA="";
         String ysqtyB="";
         String ysqtyC="";
         String ysqtyD="";
         // Positions 34 to 37 (c_ex20 to c_ex23) hold comma-separated quantities in color order,
         // and a trailing comma is dropped first.
         String qtyA=al_Tmp2.get(34)==null?"":al_Tmp2.get(34).toString().trim();
         String qtyB=al_Tmp2.get(35)==null?"":al_Tmp2.get(35).toString().trim();
         String qtyC=al_Tmp2.get(36)==null?"":al_Tmp2.get(36).toString().trim();
         String qtyD=al_Tmp2.get(37)==null?"":al_Tmp2.get(37).toString().trim();
         if(qtyA.lastIndexOf(",")!=-1 && qtyA.lastIndexOf(",")==qtyA.length()-1){
           qtyA=qtyA.substring(0,qtyA.lastIndexOf(","));
         }
         if(qtyB.lastIndexOf(",")!=-1 && qtyB.lastIndexOf(",")==qtyB.length()-1){
           qtyB=qtyB.substring(0,qtyB.lastIndexOf(","));
         }
         if(qtyC.lastIndexOf(",")!=-1 && qtyC.lastIndexOf(",")==qtyC.length()-1){
           qtyC=qtyC.substring(0,qtyC.lastIndexOf(","));
         }
         if(qtyD.lastIndexOf(",")!=-1 && qtyD.lastIndexOf(",")==qtyD.length()-1){
           qtyD=qtyD.substring(0,qtyD.lastIndexOf(","));
         }
         // c_color holds ;-separated entries, and the text before the first comma of each entry is
         // the color name.
         String c_value=al_Tmp2.get(31)==null?"":al_Tmp2.get(31).toString().trim();
         if(!c_value.trim().equals("")){
           String[] ysid=c_value.split(";");
           for(int k=0;k<ysid.length;k++){
             if(ysid[k].indexOf(",")!=-1){
               color=color+ysid[k].substring(0,ysid[k].indexOf(","))+",";
             }else{
               color=color+ysid[k]+",";
             }
           }
           if(color.lastIndexOf(",")!=-1){
             color=color.substring(0,color.lastIndexOf(","));
           }
         }
         // Colors and quantities are paired by position. With colors "Red,1;Blue,2" and quantities
         // "5,7," the result is "Red:5,Blue:7". A blank quantity becomes :0. If there are more
         // quantities than colors, the index error is caught and only printed, and the strings
         // keep what was built so far.
         if(!color.equals("")){
           String[] colors=color.split(",");
           String[] qtysA=qtyA.split(",");
           String[] qtysB=qtyB.split(",");
           String[] qtysC=qtyC.split(",");
           String[] qtysD=qtyD.split(",");
           try{
             colors=color.split(",");
             qtysA=qtyA.split(",");
             qtysB=qtyB.split(",");
             qtysC=qtyC.split(",");
             qtysD=qtyD.split(",");
             for(int j=0;j<qtysA.length;j++){
               if(colors[j]!=null && qtysA[j]!=null && !qtysA[j].equals("")){
                 ysqtyA=ysqtyA+colors[j]+":"+qtysA[j]+",";
               }else{
                 ysqtyA=ysqtyA+colors[j]+":0,";
               }
             }
             for(int j=0;j<qtysB.length;j++){
               if(colors[j]!=null && qtysB[j]!=null && !qtysB[j].equals("")){
                 ysqtyB=ysqtyB+colors[j]+":"+qtysB[j]+",";
               }else{
                 ysqtyB=ysqtyB+colors[j]+":0,";
               }
             }
             for(int j=0;j<qtysC.length;j++){
               if(colors[j]!=null && qtysC[j]!=null && !qtysC[j].equals("")){
                 ysqtyC=ysqtyC+colors[j]+":"+qtysC[j]+",";
               }else{
                 ysqtyC=ysqtyC+colors[j]+":0,";
               }
             }
             for(int j=0;j<qtysD.length;j++){
               if(colors[j]!=null && qtysD[j]!=null && !qtysD[j].equals("")){
                 ysqtyD=ysqtyD+colors[j]+":"+qtysD[j]+",";
               }else{
                 ysqtyD=ysqtyD+colors[j]+":0,";
               }
             }
             if(ysqtyA.lastIndexOf(",")==ysqtyA.length()-1){
               ysqtyA=ysqtyA.substring(0,ysqtyA.lastIndexOf(","));
             }
             if(ysqtyB.lastIndexOf(",")==ysqtyB.length()-1){
               ysqtyB=ysqtyB.substring(0,ysqtyB.lastIndexOf(","));
             }
             if(ysqtyC.lastIndexOf(",")==ysqtyC.length()-1){
               ysqtyC=ysqtyC.substring(0,ysqtyC.lastIndexOf(","));
             }
             if(ysqtyD.lastIndexOf(",")==ysqtyD.length()-1){
               ysqtyD=ysqtyD.substring(0,ysqtyD.lastIndexOf(","));
             }
           }catch(Exception ex1){
             System.out.println("SaleConSesBean-->getPrintDatatd-->对示例客户颜色数量特殊格式的处理错误："+ex1);
           }
         }
         al.add(ysqtyA);
         al.add(ysqtyB);
         al.add(ysqtyC);
         al.add(ysqtyD);
         al.add(al_Tmp2.get(openValueNames.length+52));
         al.add(al_Tmp2.get(openValueNames.length+53));
         al.add(al_Tmp2.get(openValueNames.length+54));
         al.add(al_Tmp2.get(openValueNames.length+55));
         al.add(al_Tmp2.get(openValueNames.length+56));
         al.add(al_Tmp2.get(openValueNames.length+57));
         al.add(al_Tmp2.get(openValueNames.length+58));
         al.add(al_Tmp2.get(openValueNames.length+59));
         al.add(al_Tmp2.get(openValueNames.length+60));
         al.add(al_Tmp2.get(openValueNames.length+61));
         al.add(al_Tmp2.get(openValueNames.length+62));
         al.add(al_Tmp2.get(openValueNames.length+63));
         al.add(al_Tmp2.get(openValueNames.length+64));
         al.add(al_Tmp2.get(openValueNames.length+65));
         al.add(al_Tmp2.get(openValueNames.length+66));
         al.add(al_Tmp2.get(openValueNames.length+67));
         al.add(al_Tmp2.get(openValueNames.length+68));
         al.add(al_Tmp2.get(openValueNames.length+69));
         al.add(al_Tmp2.get(openValueNames.length+70));
         al.add(al_Tmp2.get(openValueNames.length+71));
         al.add(al_Tmp2.get(openValueNames.length+72));
         al.add(al_Tmp2.get(openValueNames.length+73));
         al.add(al_Tmp2.get(openValueNames.length+74));
         al.add(al_Tmp2.get(openValueNames.length+75));
         arraylist.add(al);
         count++;
       }
       
       strcolumns="contractnum,goonum,gesgoonum,ciqgoonum,gooname,gooengname,standard,unit,price,packsize,packunit,pcs,qty,sendqty,"
        +"amt,packing,quality,mark,remark,ex1,ex2,ex3,ex4,ex5,ex6,onqty,instockqty,otherunit,"
        +"otherqty,seqno,otherprice,color,cubaged,ex13,ex20,ex21,ex22,ex23,ex26,ex27,"
        +A0309_CUST_OPENVALUES
        +"costprice,costamt,ex10,ex11,Cpic,"
        +"estandard,epackmode,perGW,perNW,goodes,egoodes,packqty,"
        +"ysqtyA,ysqtyB,ysqtyC,ysqtyD,"
        +"splnum,splnam"
        +",cursys_otherprice,cursys_amt,l_w_hs,pcs_unit,cubageCBM,grossweight_kgs,netweight_kgs,"
        +"goonum_gooname,goonum_gooengname,goonum_standard,gooname_standard,gooengname_standard,otherqty_unit,packsize_packunit"
        +",vataxrate,untreadtaxrate,untreadtaxamt,songooflg,gesnam,packmode,clsnum,clsnam";
       hm.put("Record", arraylist);
       hm.put("allCount", String.valueOf(count));
       hm.put("columns", strcolumns);
       return hm;
    }catch (Exception ex) {
      System.out.println("strSql=" + strSql);
      
      log.writeLog("ERROR", "", "", "Import", "getPrintDatatd", ex.getMessage());
      String error=ExceptionHandle.exceptionHandle(3, ex.getMessage());
      throw new EJBException(error);
    }finally{
      try{
        dbManipulation.disConnect();
      }catch(Exception e){}
    } 
  }

    /**
     * Replaces all tbt_invoiced lines of an invoice: it deletes them and then inserts one row per
     * vector element, using the same positional layout as addInvoiceDNew (entry 0 to c_seqno,
     * entries 2 to n+1 to the columns, entry n+2 to c_oriseqno). A null vector only deletes.
     * Delete and inserts run as separate statements, so a failed insert leaves the lines before it
     * in place.
     */
    public void uptInvoiceDNew(String tenantID,String modNum,String invoicenum, Vector vector, String clsnum) throws EJBException {
        DBManipulation1 dbManipulation = null;
        String goonum = "";
        String ysqty = "";
        String strSql = "";
        String c_colnum = "";
        String cloTxt = "";
        String strCol = "";
        ArrayList arraylist = new ArrayList();
        ArrayList al_Tmp = new ArrayList();
        
        try {            
            tenantID = Utils.getTenantID(tenantID);
            dbManipulation = new DBManipulation1("usr",tenantID);
            arraylist = modSes.getColPrpViaModNum(tenantID,modNum,"c_qryord","","",clsnum);
            String strcolnum = "";
            // column names are taken from index 12 of each column property row
            for(int i=0;i<arraylist.size();i++)
            {               
                strcolnum = ((ArrayList)arraylist.get(i)).get(12)==null?"":((ArrayList)arraylist.get(i)).get(12).toString().trim();
                c_colnum = c_colnum+strcolnum+",";
            }            
            c_colnum = c_colnum+"c_seqno,c_oriseqno";
            // A null number becomes blank without quoting; any other number is trimmed and has its
            // quotes doubled before it is used in both statements.
            if(invoicenum == null)
                invoicenum = "";
            else
                invoicenum = quoteText(invoicenum.trim());
            strSql = "delete DBA.tbt_invoiced where c_invoicenum='"+invoicenum+"'";
            dbManipulation.execUpdate(strSql);
            if(vector !=null) {
                //向DBA.tbt_invoiced插入记录
                for (int i = 0; i < vector.size(); i++)
                {
                    cloTxt = "";
                    String c_seqno = "";
                    String inseqno = "";
                    String inorseqno = "";      
                    al_Tmp = (ArrayList)vector.get(i); 
                    inorseqno = (String)al_Tmp.get(0);  
                    for(int j=0;j<arraylist.size();j++)
                    {               
                        strCol = ((ArrayList)arraylist.get(j)).get(12)==null?"":((ArrayList)arraylist.get(j)).get(12).toString().trim();
                        if(strCol.equals("c_packsize")||strCol.equals("c_pcs")||strCol.equals("c_qty")||
                                    strCol.equals("c_otherqty")||strCol.equals("c_ex2")||
                                    strCol.equals("c_ex3")||strCol.equals("c_ex4")||
                                    strCol.equals("c_ex5")||strCol.equals("c_costprice")||strCol.equals("c_costamt"))
                        {                           
                            cloTxt = cloTxt + (al_Tmp.get(j+2)==null?"0":quoteText(al_Tmp.get(j+2).toString().trim()))+"','";
                        }
                        else if(strCol.equals("c_goonum"))
                        {
                            goonum = al_Tmp.get(j+2)==null?"":Utils.pasteStr(al_Tmp.get(j+2).toString().trim());
                            cloTxt = cloTxt + goonum+"','";
                        }
                        else if(strCol.equals("c_color"))
                        {
                            ysqty = al_Tmp.get(j+2)==null?"":Utils.pasteStr(al_Tmp.get(j+2).toString().trim());  
                            cloTxt = cloTxt + ysqty+"','";
                        }
                        else if(strCol.equals("c_shipdate"))
                        {
                            String temp = al_Tmp.get(j+2)==null?"":Utils.pasteStr(al_Tmp.get(j+2).toString().trim());  
                            if(temp.equals(""))
                                temp = "1900-01-01 00:00:00.0";
                            cloTxt = cloTxt + temp+"','";
                        }
                        else
                        {
                         cloTxt = cloTxt + (al_Tmp.get(j+2)==null?"":Utils.pasteStr(al_Tmp.get(j+2).toString().trim())) + "','"; 
                        }
                     }                                                            
                     cloTxt = cloTxt + inorseqno + "','" +
                     (al_Tmp.get(arraylist.size()+2)==null?"":al_Tmp.get(arraylist.size()+2).toString().trim());
                    strSql = "insert into tbt_invoiced (c_invoicenum,"+
                                      c_colnum +") values('"+invoicenum+"','"+ cloTxt + "')";
                    dbManipulation.execUpdate(strSql);  
                }
            }           
        } catch(Exception ex)
        {
            System.out.println("ShipSesBean-->uptShipsesDNew-->strSql="+strSql);
            String error = codset.ExceptionHandle.exceptionHandle(3, ex.getMessage());
            //记录日志
            log.writeLog("ERROR","","","ShipSesBean","uptShipsesDNew",
                                         ex.getMessage());
            throw new EJBException(error);
        } finally {
            try {
                if(dbManipulation!=null) dbManipulation.disConnect();
            } catch (Exception ex2) {}
        }
    }    
    
    /**
     * Returns the number of the first tbt_credith credit that is not cancelled (status not '0')
     * and lists this contract in tbt_creditd. It returns "N" when none exists, and "Y" when the
     * found number is null. Callers should therefore test for "N".
     */
    public String getexistCredit(String strcontractnum)
    {
        DBManipulation1 dbManipulation = null;
        ArrayList al_Tmp = new ArrayList();
        ArrayList al_Tmp2 = new ArrayList();
        String strexistM = "N";
        String strSql = "";
        try
        {
            dbManipulation = new DBManipulation1("usr");
            if(strcontractnum==null)
                     strcontractnum="";
                 else
                     strcontractnum=quoteText(strcontractnum.trim());
            strSql = "select ch.c_creditnum from tbt_credith as ch,tbt_creditd as cd "+
                            "where cd.c_contractnum='"+strcontractnum+"' and ch.c_status!='0' and "+
                            "ch.c_creditnum=cd.c_creditnum";
            al_Tmp = dbManipulation.execSQL(strSql,1);
            Iterator it = al_Tmp.iterator();
            if (it.hasNext()) {
                al_Tmp2 = (ArrayList)it.next();
                if(al_Tmp2.get(0)==null)
                    strexistM = "Y";
                else
                     strexistM = al_Tmp2.get(0).toString().trim();  
            }  
            else
                strexistM = "N";
        }
        catch (Exception ex) {
            log.writeLog("ERROR","","","Import","getexistMbyC()",
                        ex.getMessage());
            String error = ExceptionHandle.exceptionHandle(3, ex.getMessage());
            throw new EJBException(error);    
        } finally {
            try {
                dbManipulation.disConnect();
            } catch (Exception ex2) {}
        }                
        return strexistM;
    }
    

    /**
     * Returns four counts of tbt_invoiceh rows matching strwhere: all rows, then status '0', '1'
     * and '2' in that order. strwhere must be a complete condition, because it is used both after
     * where and after and. A count query that returns no row leaves its slot at "0" and shifts the
     * later counts one slot left.
     */
    public String[] getRecordCount(String bcheckdate,String echeckdate, String strwhere) throws EJBException {
        DBManipulation1 dbManipulation = null;
        ArrayList al_Tmp = new ArrayList();
        ArrayList al_Tmp2 = new ArrayList();        
        String[] status = {"0", "0", "0","0"};
        String strSql = "";
        int i = 0;
        int j = 0;
        String tbcheckdate = "";
        String techeckdate = "";
        int byear = 0;
        int eyear = 0;
        try {            
            dbManipulation = new DBManipulation1("usr");
            if(bcheckdate==null ||bcheckdate.equals(""))
                tbcheckdate = "1900-01-01";
            else
            {
                // Each given date needs at least ten characters in yyyy-mm-dd form, or parseInt
                // and substring throw. In a non-leap year, a date in month 02, or any date on day
                // 29, is rewritten to day 28 of the same month: yyyy-02-30 becomes yyyy-02-28.
                byear = Integer.parseInt(bcheckdate.trim().substring(0,4));
                if((byear%4==0 && byear%100!=0) || (byear%400==0))
                {
                }
                else
                {
                    if(bcheckdate.trim().substring(5,7).trim().equals("02") || bcheckdate.trim().substring(8,10).trim().equals("29"))
                        bcheckdate = bcheckdate.trim().substring(0,8).trim()+"28";
                }
                tbcheckdate = bcheckdate.trim();
            }
            if(echeckdate==null ||echeckdate.equals(""))
                techeckdate = "3000-01-01";
            else
            {
                eyear = Integer.parseInt(echeckdate.trim().substring(0,4));
                if((eyear%4==0 && eyear%100!=0) || (eyear%400==0))
                {
                }
                else
                {
                    if(echeckdate.trim().substring(5,7).trim().equals("02") || echeckdate.trim().substring(8,10).trim().equals("29"))
                        echeckdate = echeckdate.trim().substring(0,8).trim()+"28";
                }
                techeckdate = echeckdate.trim();
            }
            strSql = "SELECT count(*) FROM DBA.tbt_invoiceh as th where "+strwhere;
            al_Tmp = dbManipulation.execSQL(strSql,1);
            Iterator it = al_Tmp.iterator();
            if (it.hasNext()) {
                al_Tmp2 = (ArrayList)it.next();               
                if((al_Tmp2.get(0) == null) || (al_Tmp2.get(0).toString().trim().equals("")))
                    status[j] =  "0";
                else
                    status[j] =  al_Tmp2.get(0).toString().trim(); 
                j++;
            }      
            // Each status count runs as its own query on the same connection.
            for(i=0;i<3;i++)
            {
                strSql = "SELECT count(*) FROM DBA.tbt_invoiceh as th where c_status='"+i+"' and "+strwhere;
                al_Tmp = dbManipulation.execSQL(strSql,1);
                it = al_Tmp.iterator();
                if (it.hasNext()) {
                    al_Tmp2 = (ArrayList)it.next();               
                    if((al_Tmp2.get(0) == null) || (al_Tmp2.get(0).toString().trim().equals("")))
                        status[j] =  "0";
                     else
                        status[j] =  al_Tmp2.get(0).toString().trim(); 
                     j++;
                }  
            }                 
        } catch (Exception ex) {
            log.writeLog("ERROR","","","PaymentBean","getBooksapRecordCount()",
                            ex.getMessage());
            String error = ExceptionHandle.exceptionHandle(3, ex.getMessage());
            throw new EJBException(error);
        } finally {
            try {
                dbManipulation.disConnect();
            } catch (Exception ex2) {
                System.out.println("PaymentBean-->getBooksapRecordCount():关闭数据库失败");
            }
        }
        return status;
    }

    /**
     * 获取待生成进口发票的进口合同（生成进口发票按钮对应的列表查询方法）
     * @param tenantID 租户标识
     * @param usr_id 用户ID
     * @param stfcod 雇员标识
     * @param pageCount 每页显示记录数
     * @param pageIndex 当前页数
     * @param colid 查询需要排序的列名
     * @param sort 升降序（des或dsc：降序，其他：升序）
     * @return strXML 生成进口发票按钮对应的进口合同列表的表格列、表格列的属性及数据
     */
    public StringBuffer getListToContract(String tenantID,String usr_id,String stfcod,int pageCount,int pageIndex,
                                          String colid,String sort )
    {
        // Builds the list of import contracts that still have lines to invoice, with a per-row
        // button that starts an invoice. The list is restricted only when the SALESDOCUMENT option
        // is Y. In that case watalltrk members and holders of the Import view-all right see every
        // contract, department managers in mode M see their staff's contracts, and everyone else
        // sees contracts they own or follow. The view rights come from the Import module and the
        // add right from the Invoice module.
        StringBuffer strXML = new StringBuffer("");
        HashMap hm=null;
        String[] colnum_sql=(String[])null;
        try
		{
            //判断某用户是否是物料跟踪管理员
            String purflag="N";
            Vector v = (Vector)usrPrmSesEJB.getSubPrmGrpOrUsrDtl("","watalltrk",new Character('U'));
            for (int h= 0 ; h < v.size(); h++) {
		    if (v.get(h).toString().trim().equals(usr_id) ){
				purflag = "Y";
				break;
			}
            }

            Vector vectorModprm=usrPrmSesEJB.getModprm(usr_id,"Import",tenantID);
            String isDsp="";
            String isDspdpt="";
            if(vectorModprm.size()>0 && vectorModprm!=null){
               isDsp=vectorModprm.get(5).toString();
               if(isDsp==null){isDsp="";}
               isDspdpt=vectorModprm.get(2).toString();  //查看组织权限
               if(isDspdpt==null){isDspdpt="";}
            }

            Vector vectorModprm2=usrPrmSesEJB.getModprm(usr_id,"Invoice",tenantID);
            String isAdd="";
            if(vectorModprm2.size()>0 && vectorModprm2!=null){
               isAdd=vectorModprm2.get(0).toString();    //判断新增权限
               if(isAdd==null){isAdd="";}
            }
            //用户姓名和员工编码
            String stfnam = "";
            String stfnum = "";
            List usrLst1=new ArrayList(usrPrmSesEJB.getUsrLstActive(tenantID));
            if (!"".equals(usr_id)){
                for(int i=0;i<usrLst1.size();i=i+4){
                    if( ((String)usrLst1.get(i+0)).equals(usr_id)){
                        stfnam=((String)usrLst1.get(i+1)).trim();
                        stfnum=((String)usrLst1.get(i+2)).trim();
                        break;
                    }
                }
            }
            String dptadminfalg=optSesEJB.getOptVal(tenantID,"PURADMINMODE");
            if(dptadminfalg==null){dptadminfalg="";}
            HashMap hmDptcod=new HashMap();//返回的hashmap对象
            ArrayList alDptcod=new ArrayList();//存放所有查看的下属组织代码及名称
            if(dptadminfalg.equals("M")){
              hmDptcod=entUsrSes.getDptmanager("",stfnam); //通过该用户姓名找到其作为经理管理的所有部门代码及名称
              alDptcod=(ArrayList)hmDptcod.get("Record"); //将返回的hashmap的对象装在arraylist中
            }

            String salesfollowbillfalg = optSesEJB.getOptVal(tenantID,"SALESDOCUMENT");
            if (salesfollowbillfalg == null) salesfollowbillfalg = "N";
            String stfnumS="''";
            String strwhere = "";
            String dptcod="";

            if ("Y".equals(salesfollowbillfalg)){
                if("Y".equals(purflag)){  // 这里的purflag=“Y” 为物料跟踪管理员身份
                    strwhere = "";
                } else if (isDsp.equals("T")){
                    strwhere = "";
                } else if (("M".equals(dptadminfalg) && alDptcod.size()>0) || ("M".equals(dptadminfalg) && isDspdpt.equals("T")) ){

                  for(int i=0;i<alDptcod.size();i++){
                    if ( (entUsrSes.getStfcode(((ArrayList)(alDptcod.get(i))).get(0).toString().trim(),usrLst1)!=null) && (!(entUsrSes.getStfcode(((ArrayList)(alDptcod.get(i))).get(0).toString().trim(),usrLst1)).equals("")))
                      stfnumS += ","+entUsrSes.getStfcode(((ArrayList)(alDptcod.get(i))).get(0).toString().trim(),usrLst1);
                  }

                  //根据员工代码判断是否已包含本人
                  int nI = stfnumS.indexOf(usr_id);
                  if (!isDspdpt.equals("T")&&nI==-1){//无下属，但是是一个看自己的经理。
                      stfnumS += ","+"'"+quoteText(usr_id)+"'";
                  }

                  //查看组织权限时加入本部门员工
                  if(isDspdpt.equals("T")){
                      Vector vectorDptcod=null;
                      if(dptadminfalg.equals("M")){ //如果部门审核权限
                          vectorDptcod=(Vector)entUsrSes.getDptNumAndNamViaStfNum("",stfcod); //通过员工代码找到该员工的部门代码及名称
                          if(vectorDptcod!=null && vectorDptcod.size()>0){
                              dptcod= (String)vectorDptcod.get(0);
                          }
                          if(dptcod==null){dptcod="";}
                      }
                      if ("M".equals(dptadminfalg) && (!dptcod.equals("")) && (!(entUsrSes.getStfcode(dptcod,usrLst1)).equals("")) )
                          stfnumS += ","+entUsrSes.getStfcode(dptcod,usrLst1);
                  }
                   // The restriction starts with and, because getOneListToContract appends it
                   // after its own where clause.
                   strwhere = "and (sh.c_stfnum in ("+stfnumS+") or sh.c_followman='"+quoteText(stfnum)+"')";
                } else {
                     strwhere = "and (sh.c_stfnum='"+quoteText(usr_id)+"' or sh.c_followman='"+quoteText(stfnum)+"')"; 
                }
            }else {
             strwhere = "";
            }
            strXML.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
            strXML.append("<root>");
            strXML.append("<metadata category=\"page\">");
            strXML.append("<item name=\"title\">待开发票合同</item>");
            strXML.append("</metadata>");

            strXML.append("<metadata category=\"form\">");
            strXML.append("</metadata>");

            strXML.append("<metadata category=\"grid\">");
            ArrayList arraylist = modSes.getColPrpViaModNum("", "Invoice_dai", "c_qryord");
            String c_colnum = "";      //表头显示列：数据字段名
            String c_coldftnam = "";   //表头显示列：默认显示名
            String c_colcurnam = "";   //表头显示列：当前显示名
            String c_dsplbl = "";      //表头显示列：是否隐藏
            String c_inputtyp = "";    //表头显示列：数据录入方式
            String c_datatyp = "";     //表头显示列：数据类型
            String c_editflg = "";     //表头显示列：编辑标志
            String c_length = "";      //表头显示列：长度
            colnum_sql=new String[arraylist.size()];
            strXML.append("<rows name=\"grid1\">");
            strXML.append("<head>");
            int ContrNUM=0; 
            for (int i = 0; i < arraylist.size(); i++)
            {
                //1)获取数据字段名
                c_colnum = ((ArrayList)arraylist.get(i)).get(12) == null ? "" : ((ArrayList)arraylist.get(i)).get(12).toString().trim();
                //2)获取默认显示名
                c_coldftnam = ((ArrayList)arraylist.get(i)).get(1) == null ? "" : ((ArrayList)arraylist.get(i)).get(1).toString().trim();
                //3)获取当前显示名
                c_colcurnam = ((ArrayList)arraylist.get(i)).get(2) == null ? "" : ((ArrayList)arraylist.get(i)).get(2).toString().trim();
                //4)获取是否隐藏
                c_dsplbl = ((ArrayList)arraylist.get(i)).get(3) == null ? "" : ((ArrayList)arraylist.get(i)).get(3).toString().trim();
                //5)获取数据录入方式
                c_inputtyp = ((ArrayList)arraylist.get(i)).get(15) == null ? "" : ((ArrayList)arraylist.get(i)).get(15).toString().trim();
                //6)获取数据类型
                c_datatyp = ((ArrayList)arraylist.get(i)).get(16) == null ? "" : ((ArrayList)arraylist.get(i)).get(16).toString().trim();
                //7)获取编辑标志
                c_editflg = ((ArrayList)arraylist.get(i)).get(17) == null ? "" : ((ArrayList)arraylist.get(i)).get(17).toString().trim();
                //8)获取长度
                c_length = ((ArrayList)arraylist.get(i)).get(18) == null ? "120" : ((ArrayList)arraylist.get(i)).get(18).toString().trim();
                if (c_length.equals("")) { c_length = "120"; }
                if (c_colnum.equals("c_subdate")) {
                    colnum_sql[i]="DATEFORMAT(sh.c_subdate,'YYYY-MM-DD') as subdate";
                } else if (c_colnum.equals("c_shipdate")){
                    colnum_sql[i]="DATEFORMAT(sh.c_shipdate,'YYYY-MM-DD') as shipdate";
                }else{
                    colnum_sql[i]="sh."+c_colnum;
                }
                //进行转换
                if (c_dsplbl.equals("Y")) { c_dsplbl = "false"; } else { c_dsplbl = "true"; }//1)隐藏与否
                if (c_editflg.equals("Y"))
                {//2)编辑标志
                    if (c_inputtyp.equals("S")) { c_inputtyp = "co"; }//3)录入类型
                    else if (c_inputtyp.equals("T")) { c_inputtyp = "txt"; }
                    else if (c_inputtyp.equals("D")) { c_inputtyp = "calendar"; }
                    else if (c_inputtyp.equals("C")) { c_inputtyp = "ch"; }
                    else if (c_inputtyp.equals("R")) { c_inputtyp = "ra"; }
                    else if (c_inputtyp.equals("I")) {c_inputtyp = "img";}
                    else {c_inputtyp = "ed"; }
                }else{ c_inputtyp = "ro"; }
                if(c_datatyp.equals("C")) { c_datatyp = "str"; }//4)数据类型
                else if(c_datatyp.equals("N")) {c_datatyp = "int";  }
                else { c_datatyp = "str";  }
                // The contract number column uses the oWin cell type, and its position is
                // remembered so the matching cell can carry the opendetail call.
                if(c_colnum.equals("c_contractnum")){
                  ContrNUM=i;
                  //5)输出表头：合同号
                  strXML.append("<column id=\"" + c_colnum + "\" hideFlag=\"" + c_dsplbl +
                              "\" type=\"oWin\" sort=\"" + c_datatyp + "\" width=\"" + c_length + "" +
                              "\">" +
                              Utils.specialCharForXml((c_colcurnam.equals(""))? c_coldftnam:c_colcurnam) + "" +
                              "</column>");
                }else{
                    // The c_gesnam column gets width * instead of a pixel value.
                    if("c_gesnam".equals(c_colnum)){
                         strXML.append("<column id=\"" + c_colnum + "\" hideFlag=\"" + c_dsplbl +
                                         "\" type=\"" + c_inputtyp + "\" sort=\"" + c_datatyp +
                                         "\" width=\"" + "*" + "" +
                                         "\">" +
                                         Utils.specialCharForXml((c_colcurnam.equals(""))? c_coldftnam:c_colcurnam) + "" +
                                         "</column>");
                    }else{
                        //6)输出其他表头
                       strXML.append("<column id=\"" + c_colnum + "\" hideFlag=\"" + c_dsplbl +
                                     "\" type=\"" + c_inputtyp + "\" sort=\"" + c_datatyp +
                                     "\" width=\"" + c_length + "" +
                                     "\">" +
                                     Utils.specialCharForXml((c_colcurnam.equals(""))? c_coldftnam:c_colcurnam) + "" +
                                     "</column>");
                    }
                }
            }
            //7)生成操作按钮
            strXML.append("<column id=\"c_editContr\" hideFlag=\"false\" type=\"imgbtn\" sort=\"na\" width=\"80"+ "" +
            "\">生成进口发票</column>");

            strXML.append("<settings><colwidth>px</colwidth></settings>");


            strXML.append("</head>");
            int cnt = 0;
            if(colnum_sql!=null){
              hm=getOneListToContract(tenantID,colnum_sql,strwhere,pageCount,pageIndex,colid,sort);
              Vector vcd = null; //循环遍历的vector对象
              if(hm!=null){vcd=(Vector)hm.get("vct");}
              cnt=Integer.parseInt((String)hm.get("allCount"));
              if (vcd != null) {
                for (int i = 0; i < vcd.size(); i++) {
                  ArrayList al=(ArrayList)vcd.get(i);
                  if(al!=null){
                      strXML.append("<row id=\"" + Utils.replaceCharForXml(al.get(0).toString().trim()) +
                          "\">");
                      // Rows are [contract number, one value per column, open-line count]. The
                      // loop writes the columns and skips the count, which is passed to
                      // openSeleproduct as its second argument instead.
                      for(int j=1;j<al.size()-1;j++){ //循环输出每行数据
                          if (ContrNUM==(j-1)){
                              //进口合同号-opendetail()
                              strXML.append("<cell>" + Utils.specialCharForXml((al.get(j)==null)?"":al.get(j).toString().trim()) + "" +
                                           "^opendetail(\""+al.get(0).toString().trim()+"\")^1" +
                                           "</cell>");
                          }else{//其他项
                              strXML.append("<cell>" +
                                          Utils.specialCharForXml((al.get(j)==null)?"":al.get(j).toString().trim()) + "" +
                                          "</cell>");
                          }
                      }
                      //最后输出生成进口发票操作按钮
                      strXML.append("<cell>" +Utils.specialCharForXml(("../image/edit.gif^生成进口发票^^^openSeleproduct(\""+al.get(0).toString().trim()+"\",\""+al.get(al.size()-1).toString().trim()+"\")"))+
                                    "</cell>");
                      strXML.append("</row>");
                  }
                }
              }
           }
            strXML.append("</rows>");

            strXML.append("</metadata>");
            //用户默认每页行数
            String optValue=optSesEJB.getOptUsrSet(tenantID,usr_id,"ROWPERDEFAULTPAG");
            if(optValue==null){optValue="";}
            else{optValue=optValue.trim();}
            String optValue2=optSesEJB.getOptUsrSet( tenantID,usr_id,"ROWPERPAG");
            if(optValue2==null || optValue2.equals("")){optValue2="5;10;20;50;100";}
              StringTokenizer stToken2 = new StringTokenizer(optValue2, ";");
              ArrayList al = new ArrayList();                  //创建ArrayList
               while (stToken2.hasMoreTokens()) {                      //界定符是否存在
                  al.add(stToken2.nextToken());
                }
               int Pflag=0;
               for(int k=0;k<al.size();k++){
                  if(al.get(k).toString().trim().equals(optValue)){Pflag=1;break;}
               }
              if(Pflag==0){
                stToken2 = new StringTokenizer(optValue2, ";");
                optValue=stToken2.nextToken();
              }

            String sysflag="N";
            //判断该用户是否是系统维护员(系统管理员)
            Vector vt = (Vector)usrPrmSesEJB.getSubPrmGrpOrUsrDtl(tenantID,"systemadmin",new Character('U'));
            for (int h= 0 ; h < vt.size(); h++) {
		    if (vt.get(h).toString().trim().equals(usr_id) ){
				sysflag = "Y";
				break;
			}
            }

            strXML.append("<setting>");
            // Here the setting reports the user's default page size, not the pageCount passed in.
            strXML.append("<item name=\"pageCount\">"+optValue+"</item>");//设置的默认每页的条数
            strXML.append("<item name=\"pageCountList\">"+optValue2+"</item>");//设置响应首选项可能出现的设置数据
            strXML.append("<item name=\"allCount\">" + cnt + "</item>");

            strXML.append("<item name=\"dptadminfalg\">"+dptadminfalg+"</item>"); //部门审核权限
            strXML.append("<item name=\"isDsp\">"+isDsp+"</item>");               //查看所有权限
            strXML.append("<item name=\"isDspdpt\">"+isDspdpt+"</item>");         //查看组织权限
            strXML.append("<item name=\"isAdd\">"+isAdd+"</item>");               //新增权限
            strXML.append("<item name=\"salesfollowbillfalg\">"+salesfollowbillfalg+"</item>");//参数表中控制单据跟随
            strXML.append("<item name=\"sysflag\">"+sysflag+"</item>");//该用户是否是系统管理员
            strXML.append("</setting>");

            strXML.append("</root>");

            return strXML;
        } catch (Exception e) {
            System.out.println("Error!-->ShipSesBean-->getListToContract-->strXML="+strXML);
            log.writeLog("ERROR","","","ShipSesBean","getListToContract", e.getMessage());
            throw new EJBException(e.getMessage());
        }
    }
    
    
    /**
     * 将文本转换为SQL字符串常量的内容（单引号成对书写）
     * @param value 文本
     * @return 可放入单引号之间的文本
     */
    private static String quoteText(String value)
    {
        // Doubles each single quote so the text fits between SQL quotes, for example a'b becomes
        // a''b. A null value becomes the text null through String.valueOf.
        return String.valueOf(value).replace("'", "''");
    }

    /**
     * 待生成进口发票的合同列表查询（本方法为生成进口发票的进口合同列表按钮对应的查询方法）
     * @param tenantID 租户标识
     * @param colnum_sql 针对每一列进行循环，得到其对应的数据库SQL内容
     * @param strwhere 查询条件语句
     * @param pageCount 每页显示记录数
     * @param pageIndex 当前页数
     * @param colid 查询需要排序的列名
     * @param sort 升降序（des或dsc：降序，其他：升序）
     */
    private HashMap getOneListToContract(String tenantID,String[] colnum_sql, String strwhere, int pageCount, int pageIndex,
                                   String colid,String sort )
    {
        // Reads the import contracts with status '2' or '6' that have at least one line whose
        // c_otherqty exceeds c_sendqty, with nulls counted as 0. An extra column counts such
        // lines. For lines (10 ordered, 4 sent) and (5, 5), the contract is listed with a count of
        // 1; a contract whose lines are all fully sent is left out. The same paging slice and
        // allCount rules as getOneListinvoice apply.
        HashMap hm = new HashMap();
        DBManipulation1 dbManipulation = null;
        Vector vct = new Vector();
        ArrayList al_Tmp = new ArrayList();
        ArrayList al_Tmp2 = new ArrayList();
        ArrayList al_Tmp3 = new ArrayList();
        //包含表字段ID
        String colnum = "";
        int count = 0;
        String strSql = "";
        String contractnum="";
        try
		{

            dbManipulation = new DBManipulation1("usr");
            if(colnum_sql!=null){
              for(int i=0;i<colnum_sql.length;i++){
                colnum += colnum_sql[i]+",";
              }
            }
            if (colnum.lastIndexOf(",") != -1) { colnum = colnum.substring(0, colnum.lastIndexOf(",")); }

            if (strwhere == null) { strwhere = ""; }
            // A null or non-word sort column falls back to subdate, then contract number. The two
            // date columns sort through their formatted aliases, and any other word becomes
            // sh.column.
            if(colid==null){colid="subdate,sh.c_contractnum";
            }else if(colid.equals("c_subdate")){colid="subdate";
            }else if(colid.equals("c_shipdate")){colid="shipdate";
            }else if(!colid.trim().matches("\\w+")){colid="subdate,sh.c_contractnum"; //排序列名只允许为字段名
            }else{colid="sh."+colid.trim();}
            if (sort == null) { sort = " asc"; } //合同日期:正序
            else {
            	if (sort.equals("des") || sort.equals("dsc")) {
            		sort = " desc";
            	} else {
            		sort = " asc"; 
            	}
            }

            //查询操作，并作其他处理
            strSql = "select " + colnum +
                     " ,(select count(c_goonum) from tbt_importd where c_contractnum = sh.c_contractnum and isnull(c_otherqty,0)>isnull(c_sendqty,0))" +  
                     " from DBA.tbt_importh as sh" +
                      " where sh.c_status in('2','6') and sh.c_contractnum in (" +
                      "select sd.c_contractnum from DBA.tbt_importd as sd" +
                      " where sd.c_contractnum=sh.c_contractnum and isnull(sd.c_otherqty,0)>isnull(sd.c_sendqty,0))"+
                      " " + strwhere + " order by " + colid + sort;
            al_Tmp = dbManipulation.execSQL(strSql,colnum_sql.length+1);
            Iterator it = al_Tmp.iterator();
            while (it.hasNext()) {
                al_Tmp2 = (ArrayList)it.next(); //循环出每一条记录
                String strTmp = "";            //每一列的内容
                if ( count >= pageCount * (pageIndex - 1) &&  count < pageCount * pageIndex) {
                    al_Tmp3 = new ArrayList();
                    for(int i=0;i<colnum_sql.length;i++){
			            if(colnum_sql[i].trim().equals("sh.c_contractnum")){
                            contractnum = (al_Tmp2.get(i)==null)?"":al_Tmp2.get(i).toString().trim();
                            break;
                        }
                    }
                    //第一项为合同号，其他项为通过sql语句查询得到的数据
                    al_Tmp3.add(contractnum);
                    // The loop runs to n+1 so the open-line count is kept as the last entry of
                    // each row.
                    for(int i=0;i<colnum_sql.length+1;i++){
                        strTmp = (al_Tmp2.get(i)==null)?"":al_Tmp2.get(i).toString().trim();
                        al_Tmp3.add(strTmp);
                    }
                    vct.add(al_Tmp3);
                  }
                count++;
            }

        } catch (Exception ex) {
            System.out.println("ERROR-->ShipSesBean-->getOneListToContract::strSql="+strSql);
            log.writeLog("ERROR","","","ShipSesBean","getOneListToContract",ex.getMessage());
            throw new EJBException( ex.getMessage() );
        } finally {
            try {
                dbManipulation.disConnect();
            } catch (Exception ex) {
            }
        }
        //得到包含每行数据的vector和总记录数
        hm.put("vct",vct);
        hm.put("allCount",String.valueOf(count));
        return hm ;
    }

	/**
	 * 按模块列属性把明细行写入 tbt_invoiced_aptoc
	 */
	public void addInvoiceDaptocNew(String tenantID, String modNum,
			String invoicenum, Vector vct, String clsnum) throws EJBException {
		// Inserts one tbt_invoiced_aptoc row per element of vct. The column list is the configured
		// columns followed by c_seqno, with no c_oriseqno. Entries 2 to n+1 go to the columns and
		// entry 0 to c_seqno, and values pass Utils.specialChar. For example, columns [c_goonum,
		// c_qty] and row ["5", x, "G1", null] give values('INV','G1','0','5'). A null vector opens
		// no connection and inserts nothing.
		DBManipulation1 dbManipulation = null;
		String goonum = "";
		String ysqty = "";
		String strSql = "", c_colnum = "", cloTxt = "", strCol = "";
		ArrayList al_Tmp = new ArrayList();
		ArrayList al_Tmp2 = new ArrayList();
		ArrayList alD = new ArrayList();
		try {
			if (vct != null) {
				if (tenantID == null) {
					tenantID = "";
				}
				// The tenant id is used here as given (null becomes blank) and not passed through
				// Utils.getTenantID, unlike in addInvoiceDNew.
				dbManipulation = new DBManipulation1(
						new StringBuilder().append("usr").append(tenantID).toString());
				ArrayList arraylist = modSes.getColPrpViaModNum(tenantID,
						modNum, "c_qryord", "", "", clsnum);
				String strcolnum = "";
				for (int i = 0; i < arraylist.size(); i++) {
					strcolnum = ((ArrayList) arraylist.get(i)).get(12) == null ? ""
							: ((ArrayList) arraylist.get(i)).get(12).toString()
									.trim();
					c_colnum = new StringBuilder().append(c_colnum)
							.append(strcolnum).append(",").toString();
				}
				c_colnum = new StringBuilder().append(c_colnum)
						.append("c_seqno").toString();

				if (invoicenum == null) {
					invoicenum = "";
				}
				invoicenum = Utils.specialChar(invoicenum.trim());

				for (int i = 0; i < vct.size(); i++) {
					String c_seqno = "";
					String inseqno = "";
					cloTxt = "";
					String pic = "";
					String pic_path = "";
					String quotnum = "";
					al_Tmp = (ArrayList) vct.get(i);
					inseqno = (String) al_Tmp.get(0);
					for (int j = 0; j < arraylist.size(); j++) {
						strCol = ((ArrayList) arraylist.get(j)).get(12) == null ? ""
								: ((ArrayList) arraylist.get(j)).get(12)
										.toString().trim();
						if ((strCol.equals("c_packsize"))
								|| (strCol.equals("c_pcs"))
								|| (strCol.equals("c_qty"))
								|| (strCol.equals("c_otherqty"))
								|| (strCol.equals("c_ex2"))
								|| (strCol.equals("c_ex3"))
								|| (strCol.equals("c_ex4"))
								|| (strCol.equals("c_ex5"))
								|| (strCol.equals("c_costprice"))
								|| (strCol.equals("c_costamt"))) {
							cloTxt = new StringBuilder().append(cloTxt)
									.append(al_Tmp.get(j + 2) == null ? "0','"
											: new StringBuilder().append(
															Utils.specialChar(al_Tmp.get(j + 2)
																	.toString()
																	.trim()))
													.append("','").toString())
									.toString();
						} else if (strCol.equals("c_goonum")) {
							goonum = al_Tmp.get(j + 2) == null ? "" : Utils
									.specialChar(al_Tmp.get(j + 2).toString()
											.trim());
							cloTxt = new StringBuilder().append(cloTxt)
									.append(al_Tmp.get(j + 2) == null ? "','"
											: new StringBuilder().append(
															Utils.specialChar(al_Tmp.get(
																			j + 2)
																			.toString()
																			.trim()))
													.append("','").toString())
									.toString();
						} else if (strCol.equals("c_color")) {
							ysqty = al_Tmp.get(j + 2) == null ? "" : Utils
									.specialChar(al_Tmp.get(j + 2).toString()
											.trim());
							cloTxt = new StringBuilder().append(cloTxt)
									.append(al_Tmp.get(j + 2) == null ? "','"
											: new StringBuilder().append(
															Utils.specialChar(al_Tmp.get(
																			j + 2)
																			.toString()
																			.trim()))
													.append("','").toString())
									.toString();
						} else if (strCol.equals("c_shipdate")) {
							String temp = al_Tmp.get(j + 2) == null ? ""
									: Utils.specialChar(al_Tmp.get(j + 2)
											.toString().trim());
							if (temp.equals("")) {
								temp = "1900-01-01 00:00:00.0";
							}
							cloTxt = new StringBuilder().append(cloTxt)
									.append(temp).append("','").toString();
						} else {
							cloTxt = new StringBuilder().append(cloTxt)
									.append(al_Tmp.get(j + 2) == null ? "','"
											: new StringBuilder().append(
															Utils.specialChar(al_Tmp.get(
																			j + 2)
																			.toString()
																			.trim()))
													.append("','").toString())
									.toString();
						}
					}
					cloTxt = new StringBuilder().append(cloTxt)
							.append(Utils.specialChar(inseqno.toString())).toString();

					strSql = new StringBuilder().append(
							"insert into tbt_invoiced_aptoc (c_invoicenum,").append(c_colnum)
							.append(") values('").append(invoicenum).append("','")
							.append(cloTxt).append("')").toString();
					dbManipulation.execUpdate(strSql);
				}
			}
		} catch (Exception ex) {
			System.out.println(new StringBuilder().append("strSql=").append(strSql).toString());
			String error = codset.ExceptionHandle.exceptionHandle(3,ex.getMessage());
			log.writeLog("ERROR", "", "", "ShipSesBean",
					"addShipSesDaptocNew", ex.getMessage());
			throw new EJBException(error);
		} finally {
			try {
				if (dbManipulation != null)
					dbManipulation.disConnect();
			} catch (Exception e) {
			}
		}
	}

	/**
	 * Recomputes c_sendqty on every tbt_importd line of the contracts this invoice refers to. Each
	 * line's sendqty becomes the sum of c_otherqty over tbt_invoiced lines of invoices that are
	 * not cancelled, whose c_oriseqno equals the line's c_seqno and whose contract matches.
	 * Because the value is rebuilt from all invoices rather than adjusted, calling it again after
	 * any save gives the same result.
	 */
	public void updOneImportSendqty(String invoicenum) {
		DBManipulation1 dbManipulation = null;
		ArrayList alD = new ArrayList();
		ArrayList al_Tmp = new ArrayList();
		ArrayList al_Tmp2 = new ArrayList();

		String strSql = "", strflag = "", strseqno = "", strmanuno = "", stroriseqno = "", strgoonum = "";
		try {
			dbManipulation = new DBManipulation1("usr");
			strflag = "S";

			String strContractnum = "";
			strSql = new StringBuilder().append(
					"select c_contractnum from DBA.tbt_invoiceh where c_invoicenum='")
					.append(invoicenum == null ? invoicenum : Utils.specialChar(invoicenum)).append("'").toString();
			al_Tmp = dbManipulation.execSQL(strSql, 1);
			// 只取第一行的合同号
			Iterator it = al_Tmp.iterator();
			if (it.hasNext()) {
				al_Tmp2 = (ArrayList) it.next();
				if (al_Tmp2.get(0) == null)
					strContractnum = "";
				else {
					strContractnum = al_Tmp2.get(0).toString().trim();
				}

				// The header's c_contractnum may list several contracts separated by commas, and
				// they become an IN list: "C1,C2" gives in ('C1','C2'). Without a header row the
				// list is '' and no line is updated.
				String[] contractnums = strContractnum.split(",");
				for (int i = 0; i < contractnums.length; i++) {
					if (i == 0) {
						strContractnum = Utils.specialChar(contractnums[i]);
					} else {
						strContractnum = new StringBuilder().append(
								strContractnum).append("','").append(
								Utils.specialChar(contractnums[i])).toString();
					}
				}
			}

			strSql = new StringBuilder().append(
					"update DBA.tbt_importd as sd set sd.c_sendqty=")
					.append("isnull((select isnull(sum(shd.c_otherqty),0) ")
					.append("from DBA.tbt_invoiceh as shh,DBA.tbt_invoiced as shd ")
					.append("where shh.c_invoicenum=shd.c_invoicenum ")
					.append(" and sd.c_seqno = shd.c_oriseqno ")
					.append("and shd.c_contractnum = sd.c_contractnum ")
					.append("and shh.c_status <> '0'")
					.append("),0) where sd.c_contractnum in ('")
					.append(strContractnum).append("')").toString();

			dbManipulation.execUpdate(strSql);
		} catch (Exception ex) {
			log.writeLog("ERROR", "", "", "ShipSesBean",
					"updOneSalecontractSendqty", ex.getMessage());

			String error = ExceptionHandle.exceptionHandle(3, ex.getMessage());
			throw new EJBException(error);
		} finally {
			try {
				dbManipulation.disConnect();
			} catch (Exception e) {
			}
		}

	}

	/**
	 * 读取 tbt_invoiced_aptoc 明细, 返回 HashMap KEY :1.allCount 2.vct
	 */
	public HashMap getInvoiceaptocDNew(String dbURL, String invoicenum,
			String[] colnum_sql) {
		// Reads the tbt_invoiced_aptoc lines of one invoice as rows of [c_seqno, one value per
		// column], in the order the database returns them. c_wahqty and c_shipdate are selected as
		// empty literals, because that table does not hold them. Price and quantity columns are
		// blank-filled and rounded with half-down mode 5, as in getInvoiceDNew.
		HashMap hm = new HashMap();
		DBManipulation1 dbManipulation = null;
		Vector vct = new Vector();
		ArrayList al_Tmp = new ArrayList();
		ArrayList al_Tmp2 = new ArrayList();
		String colnum = "c_seqno,";
		int count = 0;
		String strSql = "";
		try {
			dbManipulation = new DBManipulation1(new StringBuilder().append("usr").append(dbURL).toString());
			String precision = this.optSesEJB.getOptVal(dbURL,"ITEMPRICEDECDIGITS");
			if (precision == null) {
				precision = "2";
			}
			int precision1 = Integer.parseInt(precision);
			String qtyision = this.optSesEJB.getOptVal(dbURL,"ITEMQTYDECDIGITS");
			if (qtyision == null) {
				qtyision = "2";
			}
			int qtyision1 = Integer.parseInt(qtyision);
			if (colnum_sql != null) {
				for (int i = 0; i < colnum_sql.length; i++) {
					if ("c_wahqty".equals(colnum_sql[i]))
						colnum = new StringBuilder().append(colnum)
								.append("'',").toString();
					else if ("c_shipdate".equals(colnum_sql[i]))
						colnum = new StringBuilder().append(colnum)
								.append("'',").toString();
					else
						colnum = new StringBuilder().append(colnum)
								.append(colnum_sql[i]).append(",").toString();
				}
			}
			if (colnum.lastIndexOf(",") != -1) {
				colnum = colnum.substring(0, colnum.lastIndexOf(","));
			}
			strSql = new StringBuilder().append("select ").append(colnum)
					.append(" from")
					.append(" tbt_invoiced_aptoc ")
					.append(" where c_invoicenum = '").append(invoicenum == null ? invoicenum : Utils.specialChar(invoicenum))
					.append("'").toString();

			// Rows carry n+1 values: c_seqno and the n columns, with no c_oriseqno.
			al_Tmp = dbManipulation.execSQL(strSql, colnum_sql.length + 1);

			for (Iterator it = al_Tmp.iterator(); it.hasNext();) {
				al_Tmp2 = (ArrayList) it.next();
				String strTmp = "";
				ArrayList al_Tmp3 = new ArrayList();
				al_Tmp3.add(al_Tmp2.get(0) == null ? "" : al_Tmp2.get(0)
						.toString().trim());

				for (int i = 0; i < colnum_sql.length; i++) {
					strTmp = al_Tmp2.get(i + 1) == null ? "" : al_Tmp2
							.get(i + 1).toString().trim();
					if ((colnum_sql[i].trim().equals("c_otherprice"))
							|| (colnum_sql[i].trim().equals("c_costprice"))) {
						if (strTmp == null || strTmp.equals("")) {
							strTmp = "0.00";
						}
						strTmp = Utils.specialChar(strTmp);
						BigDecimal bigcost = new BigDecimal(strTmp);
						bigcost = bigcost.setScale(precision1, 5);
						al_Tmp3.add(bigcost);
					} else if ((colnum_sql[i].trim().equals("c_otherqty"))
							|| (colnum_sql[i].trim().equals("c_packsize"))) {
						if (strTmp == null || strTmp.equals("")) {
							strTmp = "0.00";
						}
						strTmp = Utils.specialChar(strTmp);
						BigDecimal bigqty = new BigDecimal(strTmp);
						bigqty = bigqty.setScale(qtyision1, 5);
						al_Tmp3.add(bigqty);
					} else {
						al_Tmp3.add(Utils.specialReal(strTmp));
					}

				}
				vct.add(al_Tmp3);
				count++;
			}
		} catch (Exception ex) {
			System.out.println(new StringBuilder().append("strSql=").append(strSql).toString());
			log.writeLog("ERROR", "", "", "ShipSesBean",
					"getShipSesaptocDNew", ex.getMessage());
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

	/**
	 * 删除发票的 tbt_invoiced_aptoc 明细后按模块列属性重新写入
	 */
	public void uptInvoiceDaptocNew(String tenantID, String modNum,
			String invoicenum, Vector vct, String clsnum) throws EJBException {
		// Replaces all tbt_invoiced_aptoc lines of an invoice: it deletes them and then inserts
		// the rows of vct with the layout of addInvoiceDaptocNew. Unlike the add method, it opens
		// the connection and deletes even when vct is null, so a null vector clears these lines.
		DBManipulation1 dbManipulation = null;
		String goonum = "";
		String ysqty = "";
		String strSql = "", c_colnum = "", cloTxt = "", strCol = "";
		ArrayList alD = new ArrayList();
		ArrayList al_Tmp = new ArrayList();
		ArrayList al_Tmp2 = new ArrayList();
		ArrayList alParaH = new ArrayList();
		try {
			if (tenantID == null) {
				tenantID = "";
			}
			dbManipulation = new DBManipulation1(
					new StringBuilder().append("usr").append(tenantID).toString());
			ArrayList arraylist = modSes.getColPrpViaModNum(tenantID, modNum,"c_qryord", "", "", clsnum);
			String strcolnum = "";
			for (int i = 0; i < arraylist.size(); i++) {
				strcolnum = ((ArrayList) arraylist.get(i)).get(12) == null ? ""
						: ((ArrayList) arraylist.get(i)).get(12).toString()
								.trim();
				c_colnum = new StringBuilder().append(c_colnum)
						.append(strcolnum).append(",").toString();
			}
			c_colnum = new StringBuilder().append(c_colnum).append("c_seqno")
					.toString();

			if (invoicenum == null) {
				invoicenum = "";
			}
			invoicenum = Utils.specialChar(invoicenum.trim());

			strSql = new StringBuilder().append(
					"delete DBA.tbt_invoiced_aptoc where c_invoicenum='")
					.append(invoicenum).append("'").toString();

			dbManipulation.execUpdate(strSql);
			if (vct != null) {
				for (int i = 0; i < vct.size(); i++) {
					String c_seqno = "";
					String inseqno = "";
					cloTxt = "";
					al_Tmp = (ArrayList) vct.get(i);
					String inorseqno = (String) al_Tmp.get(0);
					for (int j = 0; j < arraylist.size(); j++) {
						strCol = ((ArrayList) arraylist.get(j)).get(12) == null ? ""
								: ((ArrayList) arraylist.get(j)).get(12)
										.toString().trim();
						if ((strCol.equals("c_packsize"))
								|| (strCol.equals("c_pcs"))
								|| (strCol.equals("c_qty"))
								|| (strCol.equals("c_otherqty"))
								|| (strCol.equals("c_ex2"))
								|| (strCol.equals("c_ex3"))
								|| (strCol.equals("c_ex4"))
								|| (strCol.equals("c_ex5"))
								|| (strCol.equals("c_costprice"))
								|| (strCol.equals("c_costamt"))) {

							cloTxt = new StringBuilder().append(cloTxt)
									.append(al_Tmp.get(j + 2) == null ? "0"
											: Utils.specialChar(al_Tmp.get(j + 2).toString().trim()))
									.append("','").toString();
						} else if (strCol.equals("c_goonum")) {
							goonum = al_Tmp.get(j + 2) == null ? "" : Utils
									.specialChar(al_Tmp.get(j + 2).toString()
											.trim());
							cloTxt = new StringBuilder().append(cloTxt)
									.append(goonum).append("','").toString();
						} else if (strCol.equals("c_color")) {
							ysqty = al_Tmp.get(j + 2) == null ? "" : Utils
									.specialChar(al_Tmp.get(j + 2).toString()
											.trim());
							cloTxt = new StringBuilder().append(cloTxt)
									.append(ysqty).append("','").toString();
						} else if (strCol.equals("c_shipdate")) {
							String temp = al_Tmp.get(j + 2) == null ? ""
									: Utils.specialChar(al_Tmp.get(j + 2)
											.toString().trim());
							if (temp.equals("")) {
								temp = "1900-01-01 00:00:00.0";
							}
							cloTxt = new StringBuilder().append(cloTxt)
									.append(temp).append("','").toString();
						} else {
							cloTxt = new StringBuilder().append(cloTxt)
									.append(al_Tmp.get(j + 2) == null ? ""
											: Utils.specialChar(al_Tmp.get(
															j + 2)
															.toString().trim()))
									.append("','").toString();
						}
					}

					cloTxt = new StringBuilder().append(cloTxt)
							.append(inorseqno == null ? inorseqno : Utils.specialChar(inorseqno)).toString();

					strSql = new StringBuilder().append(
							"insert into tbt_invoiced_aptoc (c_invoicenum,").append(c_colnum)
							.append(") values('").append(invoicenum).append("','")
							.append(cloTxt).append("')").toString();
					dbManipulation.execUpdate(strSql);

				}
			}
		} catch (Exception ex) {
			System.out.println(new StringBuilder().append("strSql=").append(strSql).toString());
			String error = codset.ExceptionHandle.exceptionHandle(3,ex.getMessage());
			log.writeLog("ERROR", "", "", "ShipSesBean",
					"uptShipsesDaptocNew", ex.getMessage());
			throw new EJBException(error);
		} finally {
			try {
				if (dbManipulation != null)
					dbManipulation.disConnect();
			} catch (Exception e) {
			}
		}
	}

	/**
	 * 生成发票明细表格的XML
	 * 
	 * @param modNum
	 *            模块属性编号
	 * @param usr_id
	 *            用户编号
	 */
	public StringBuffer getBycoverageCode(String dbURL, String modNum,
			String invoicenum, String usr_id, String type) {
		// Builds a rows-only grid named grid2 from grouped tbt_invoiced_aptoc lines. The lines are
		// grouped by c_ciqgoonum when type is "ciqgoonum" and by c_gooengname otherwise. Each row
		// starts with an empty counter cell and a checkbox cell of 0, followed by the aggregated
		// values in layout order.
		StringBuffer strXML = new StringBuffer("");
		Vector vectors = null;
		HashMap hm = null;
		String[] colnum_sql = (String[]) null;
		try {
			if (modNum == null)
				modNum = "Invoice_edit";
			modNum = modNum.trim();
			if (dbURL == null)
				dbURL = "";
			dbURL = dbURL.trim();

			if (usr_id == null)
				usr_id = "";
			usr_id = usr_id.trim();
			strXML.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
			strXML.append("<root>");
			strXML.append("<metadata category=\"grid\">");

			ArrayList arraylist = modSes.getColPrpViaModNum(dbURL, modNum,"c_qryord");

			String c_colnum = "";
			String c_coldftnam = "";
			String c_colcurnam = "";
			String c_dsplbl = "";
			String c_inputtyp = "";
			String c_datatyp = "";
			String c_editflg = "";
			int pic_num = 0;

			colnum_sql = new String[arraylist.size()];
			strXML.append("<rows name=\"grid2\">");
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

				colnum_sql[i] = c_colnum;
			}

			if (colnum_sql != null) {
				hm = getBycoverageCodeD(dbURL, invoicenum, colnum_sql, type);
				Vector vcd = null;
				if (hm != null) {
					vcd = (Vector) hm.get("vct");
				}
				int cnt = Integer.parseInt((String) hm.get("allCount"));
				if (cnt > 0) {
					for (int i = 0; i < cnt; i++) {
						ArrayList al = (ArrayList) vcd.get(i);
						if (al != null) {
							Date date = new Date();
							String pic = al.get(pic_num + 1) == null ? "" : al
									.get(pic_num + 1).toString().trim();
							// 判定id唯一
							strXML.append(new StringBuilder().append("<row id=\"")
									.append(String.valueOf(date.getTime() + i))
									.append("\">").toString());

							strXML.append("<cell></cell>");
							strXML.append("<cell>0</cell>");
							for (int j = 1; j < al.size(); j++) {
								strXML.append(new StringBuilder().append("<cell>")
										.append(Utils.specialCharForXml(al.get(j) == null ? "": al.get(j).toString().trim()))
										.append("</cell>").toString());
							}
						}
						strXML.append("</row>");
					}
				}
			}
			strXML.append("</rows>");

			strXML.append("</metadata>");
			strXML.append("</root>");

			return strXML;
		} catch (Exception ex) {
			System.out.println(new StringBuilder().append("ShipSesBean-->getBycoverageCode-->error-->strXML:").append(strXML).toString());
			log.writeLog("ERROR", "", "", "ShipSesBean",
					"getOneQuoteNew", ex.getMessage());
			throw new EJBException(ex.getMessage());
		}
	}

    /**
     * 按商检编码或英文品名分组汇总发票明细,
     * 返回明细记录及总的记录条数
     */
    public HashMap getBycoverageCodeD(String dbURL,String invoicenum,String[] colnum_sql,String type) {
        //返回的HashMap
        HashMap hm=new HashMap();
        // Groups the aptoc lines of one invoice. Quantities, amounts, weights, volume and piece
        // counts are summed, the price is averaged, c_wahqty is an empty literal and every other
        // column takes its minimum; min(c_seqno) leads each row. For two lines with quantities 3
        // and 4 and prices 10 and 12, the group shows quantity 7 and price 11.
        DBManipulation1 dbManipulation=null;
        Vector vct=new Vector();
        ArrayList al_Tmp=new ArrayList();
        ArrayList al_Tmp2=new ArrayList();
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
                    // Column ids are spliced into the SQL, so each must start with a letter or
                    // underscore and continue with letters, digits, _, $ or #. Any other id raises
                    // IllegalArgumentException, which ends in an EJBException.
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
                        colnum=colnum+"'',";
                    } else {
                        colnum=colnum+"min("+colnum_sql[i]+"),";

                    }
                }
            }

            if (colnum.lastIndexOf(",") != -1) {
                colnum=colnum.substring(0,colnum.lastIndexOf(","));
            }
            //转义单引号,防止SQL注入
            String invoicenumSql = invoicenum == null ? null : invoicenum.replace("'", "''");
            // A null type makes equals throw, so callers must pass a value. Any value other than
            // ciqgoonum groups by English goods name.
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
                        if ( (strTmp == null) || (strTmp.equals("")) ) {
                            strTmp = "0.00";
                        }
                        strTmp = Utils.specialChar(strTmp);
                        BigDecimal bigcost = new BigDecimal(strTmp);
                        // This rounding is half-down, so an average price of 10.125 becomes 10.12
                        // at two places.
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
            System.out.println("strSql="+strSql);
            log.writeLog("ERROR","","","Shipsesbean","getBycoverageCodeD",ex.getMessage());
            throw new EJBException(ex.getMessage());
        } finally {
        	try {  
        		dbManipulation.disConnect();
        	} catch(Exception e) {
            }
        }
        hm.put("vct",vct);
        //总的记录条数
        hm.put("allCount", String.valueOf(count));
        return hm;
    }

    /**
     * Accepts ids such as c_ex9 or c_oriseqno and rejects quoted literals, spaces and expressions.
     */
    private static boolean isColumnName(String name) {
        return name != null && name.trim().matches("[A-Za-z_][A-Za-z0-9_$#]*");
    }

    /**
     * 读取发票信息
     */
	public StringBuffer getOneImportNew(String dbURL,String modNum,String contractnum,
			  							String usr_id, String seqnos, String invoicenum){
		// Builds the invoice edit page pre-filled from import contracts. contractnum may be a
		// comma-separated list: the form header comes from the first contract, and grid rows are
		// added for every contract from getContractDNew, limited to the seqnos when given and to
		// lines that still have quantity open. Grid heads and footers are written only when
		// category display is Y; otherwise only rows are sent.
		StringBuffer strXML = new StringBuffer("");
		Vector vectors = null;
		HashMap hm = null;
		ArrayList al_Tmp2 = null;
		String[] colnum_sql = (String[]) null;
		String syspath = "";
		String root = "";
		try {
				if (modNum == null){
					modNum = "Invoice_edit";
				}
				modNum = modNum.trim();
				if (dbURL == null) dbURL = "";
				dbURL = dbURL.trim();
				//应用语言标志.
				String language = optSesEJB.getOptUsrSet(dbURL, usr_id, "LANGUAGEFLG");
				language = Utils.nullToDefault(language, "zh-cn");

				if (usr_id == null) usr_id = "";
				usr_id = usr_id.trim();
				syspath = this.optSesEJB.getOptVal(dbURL, "DOCINFFILSYSDFTPTH");

				Vector jbdw  = new Vector(this.cdsSesEJB.cdsDtlGetLst(dbURL,"0022")); // 计费单位
				Vector bzdw  = new Vector(this.cdsSesEJB.cdsDtlGetLst(dbURL,"0074")); // 包装单位

				strXML.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
			    strXML.append("<root>");
				String strcon = "";
				// Only the part before the first comma names the header contract. A comma at
				// position 0 keeps the whole trimmed text.
				if(contractnum.indexOf(",")>0){
					strcon = contractnum.substring(0,contractnum.indexOf(","))  ;
				}else{
					strcon = contractnum.trim();
				}
				// Positions of the contract vector used here: 2 compnum, 6 shipport, 7 destport,
				// 10 price term, 11 currency, 28 rate, 39 category, 44 goods supply.
				vectors = this.imp.getOneSalecontracth(strcon);
				String clsnum = vectors.get(39).toString().trim();
				String showclsnum = this.optSesEJB.getOptVal(dbURL, "CATEGORYGROUPFLAG");//模块选项：分类显示方式
				showclsnum = Utils.nullToDefault(showclsnum, "N");
				if(showclsnum.equals("Y")){
					root = clsnum;
				}
				List clsnum_list = modSes.getclsList(dbURL);

				if (vectors != null && vectors.size() > 0)
				  {
					strXML.append("<metadata category=\"form\" name=\"base-form\" >");
				    strXML.append("<item name=\"invoicenum\">"+Utils.specialCharForXml(invoicenum)+"</item>");
					strXML.append("<item name=\"contractnum\">"+Utils.specialCharForXml(contractnum)+"</item>");
				    strXML.append("<item name=\"cursys\" selected=\"selected\"  value=\""+Utils.replaceCharForXml(vectors.get(11).toString().trim())+"\" >"+Utils.specialCharForXml(vectors.get(11).toString().trim())+"</item>");
					strXML.append("<item name=\"CurSys_ExRate\" force=\"true\" value=\""+Utils.replaceCharForXml((vectors.get(28) == null) ? "" : vectors.get(28).toString().trim())+"\"></item>");
					strXML.append("<item name=\"exrate\" value=\""+Utils.replaceCharForXml((vectors.get(28) == null) ? "" : vectors.get(28).toString().trim())+"\"></item>");
					strXML.append("<item name=\"priceterms\" selected=\"selected\" value=\""+Utils.replaceCharForXml(vectors.get(10).toString().trim())+"\" >"+Utils.specialCharForXml(vectors.get(10).toString().trim())+" </item>");
				    strXML.append("<item name=\"compnum\" >"+Utils.specialCharForXml((vectors.get(2) == null) ? "" : vectors.get(2).toString().trim())+"</item>");
					strXML.append("<item name=\"shipport\" selected=\"selected\" value=\""+Utils.replaceCharForXml((vectors.get(6) == null) ? "" : vectors.get(6).toString().trim())+"\" >"+Utils.specialCharForXml((vectors.get(6) == null) ? "" : vectors.get(6).toString().trim())+" </item>");
					strXML.append("<item name=\"destport\" selected=\"selected\" value=\""+Utils.replaceCharForXml((vectors.get(7) == null) ? "" : vectors.get(7).toString().trim())+"\" >"+Utils.specialCharForXml((vectors.get(7) == null) ? "" : vectors.get(7).toString().trim())+" </item>");
					if(clsnum_list!=null && clsnum_list.size()>0){
						for(int i=0;i<clsnum_list.size();i=i+3){
							if(clsnum_list.get(i).toString().trim().equals(clsnum)){
								strXML.append("<item name=\"clsnum\" selected=\"selected\" value=\""+Utils.replaceCharForXml((clsnum_list.get(i).toString().trim()))+"\" >"+Utils.specialCharForXml((clsnum_list.get(i+1).toString().trim()))+" </item>");
							}else{
								strXML.append("<item name=\"clsnum\"  value=\""+Utils.replaceCharForXml((clsnum_list.get(i).toString().trim()))+"\" >"+Utils.specialCharForXml((clsnum_list.get(i+1).toString().trim()))+" </item>");
							}
						}
					}
					strXML.append("<item name=\"goodssupply\">"+Utils.specialCharForXml((vectors.get(44) == null) ? "" : vectors.get(44).toString().trim())+"</item>");
					strXML.append("</metadata>");

					//******* grid表数据 ********//
					String goonums="";//商品编号prop字段组
					String goonumss="";//商品编号val字段组
					String oriseqnos="";//序号组

					String amtflag = this.usrPrmSesEJB.getOneModprm(usr_id,"Invoice","c_amt"); //金额选项
					amtflag = Utils.nullToSpace(amtflag);
				    strXML.append("<metadata category=\"grid\">");

				    //***** Grid表-显示列 *****//
				    ArrayList arraylist = modSes.getColPrpViaModNum(dbURL,modNum,"c_qryord","","",root);
						int goonum_num = 0;
						colnum_sql = new String[arraylist.size()];
						String c_colnum = "";
						String c_coldftnam = "";
						String c_colcurnam = "";
						String c_dsplbl = "";
						String c_inputtyp = "";
						String c_datatyp = "";
						String c_editflg = "";
						String c_length = "";
						String c_colenam = "";
						strXML.append("<rows name=\"oGrid\">");
						if(showclsnum.equals("Y")){
							strXML.append("<head>");
							if (language.equals("en-us")) {
								strXML.append("<column type=\"cntr\" id=\"cntr\" align=\"center\" sort=\"na\" width=\"40\">Serial number</column>");
							} else {
								strXML.append("<column type=\"cntr\" id=\"cntr\" align=\"center\" sort=\"na\" width=\"40\">序号</column>");
							}
							strXML.append("<column type=\"ch\" id=\"chk\" align=\"center\" sort=\"na\" width=\"25\">#master_checkbox</column>");
						}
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
							if(c_length.equals("")) c_length = "120";
							// The head keeps the layout's ids, but the query reads the contract
							// line's columns: c_ex28 reads c_ex27, c_cubage reads c_ex5,
							// c_grossweight reads c_ex11, c_netweight reads c_ex10, and c_packno
							// reads an empty literal.
							if (c_colnum.equals("c_ex28")) { // 包装单位
								colnum_sql[i] = "c_ex27";
							} else if (c_colnum.equals("c_cubage")) {//体积(立方米)
								colnum_sql[i] = "c_ex5";
							} else if (c_colnum.equals("c_grossweight")) {//毛重
								colnum_sql[i] = "c_ex11";
							} else if (c_colnum.equals("c_netweight")) {//净重
								colnum_sql[i] = "c_ex10";
							} else if (c_colnum.equals("c_packno")){//包装数量
								colnum_sql[i] = "''";
							} else {
								colnum_sql[i] = c_colnum;
							}

							if(showclsnum.equals("Y")){
									//主从栏位显示还是隐藏
									if(c_dsplbl.equals("Y")){
										c_dsplbl = "false";
									}else{
										c_dsplbl = "true";
									}
									if(!amtflag.equals("T") && (c_colnum.equals("c_otherprice") || c_colnum.equals("c_amt") || c_colnum.equals("c_ex9"))){
										c_dsplbl = "true";
									}
									//主从栏位输入类型
									if(c_editflg.equals("Y")){
										if(c_inputtyp.equals("S")){ //单选框
											c_inputtyp="co";
										}else if(c_inputtyp.equals("T")){ //输入框
											c_inputtyp="txt";
										}else if(c_inputtyp.equals("D")){ //日期框
											c_inputtyp="calendar";
										}else if(c_inputtyp.equals("C")){ //复选框
											c_inputtyp="ch";
										}else if(c_inputtyp.equals("R")){ //单选框
											c_inputtyp="ra";
										}else if(c_inputtyp.equals("I")){ //照片
											c_inputtyp="img";
										}else{
											c_inputtyp="ed";
										}
									}else{
										c_inputtyp="ro";
									}
									if (language.equals("en-us") && !c_colenam.equals("")) { //英文
										c_colcurnam = c_colenam;
									}
									//主从栏位数据类型
									if(c_datatyp.equals("C")){ //字符型
										c_datatyp = "str";
									}else if(c_datatyp.equals("N")){ //数值型
										c_datatyp = "int";
									}else{
										c_datatyp = "str";
									}
									if(c_colnum.equals("c_otherunit")){//二计量单位
										strXML.append("<column id=\""+c_colnum+"\" hideFlag=\""+c_dsplbl+"\" type=\""+c_inputtyp+"\" sort=\"na\" width=\""+c_length+"\">"+Utils.specialCharForXml((c_colcurnam.equals("")) ? c_coldftnam : c_colcurnam)+"");
										// c_otherunit and c_unit list the options of code list
										// "0022", and c_packunit those of "0074".
										if(jbdw.size()>0){
											for(int j=0;j<jbdw.size();j=j+4){
													strXML.append("<option value=\""+Utils.replaceCharForXml(((String) jbdw.get(j+1)).trim())+"\">"+Utils.specialCharForXml(((String) jbdw.get(j+1)).trim())+"</option>");
											}
										}
										strXML.append("</column>");
									}else if(c_colnum.equals("c_unit")){//计量单位
										strXML.append("<column id=\""+c_colnum+"\"  hideFlag=\""+c_dsplbl+"\" type=\""+c_inputtyp+"\" sort=\"na\" width=\""+c_length+"\">"+Utils.specialCharForXml((c_colcurnam.equals("")) ? c_coldftnam : c_colcurnam)+"");
										if(jbdw.size()>0){
											for(int k=0;k<jbdw.size();k=k+4){
													strXML.append("<option value=\""+Utils.replaceCharForXml(((String) jbdw.get(k+1)).trim())+"\">"+Utils.specialCharForXml(((String) jbdw.get(k+1)).trim())+"</option>");
											}
										}
										strXML.append("</column>");
									}else if(c_colnum.equals("c_packunit")){//包装单位
										strXML.append("<column id=\""+c_colnum+"\"  hideFlag=\""+c_dsplbl+"\" type=\""+c_inputtyp+"\" sort=\"na\" width=\""+c_length+"\">"+Utils.specialCharForXml((c_colcurnam.equals("")) ? c_coldftnam : c_colcurnam)+"");
										if(bzdw.size()>0){
											for(int k=0;k<bzdw.size();k=k+4){
													strXML.append("<option value=\""+Utils.replaceCharForXml(((String) bzdw.get(k+1)).trim())+"\">"+Utils.specialCharForXml(((String) bzdw.get(k+1)).trim())+"</option>");
											}
										}
										strXML.append("</column>");
									}else if(c_colnum.equals("c_pic")){
										strXML.append("<column id=\""+c_colnum+"\"  hideFlag=\""+c_dsplbl+"\" type=\""+c_inputtyp+"\" sort=\"na\" width=\""+c_length+"\">"+Utils.specialCharForXml((c_colcurnam.equals("")) ? c_coldftnam : c_colcurnam)+"</column>");
									}else if(c_colnum.equals("c_pcs")){//单位数量
										strXML.append("<column id=\""+c_colnum+"\"  hideFlag=\""+c_dsplbl+"\" type=\"uint\" sort=\""+c_datatyp+"\" width=\""+c_length+"\">"+Utils.specialCharForXml((c_colcurnam.equals("")) ? c_coldftnam : c_colcurnam)+"</column>");
									}else if(c_colnum.equals("c_clsnam")){//二级分类
										strXML.append("<column id=\""+c_colnum+"\"  hideFlag=\""+c_dsplbl+"\" type=\"slink\" sort=\""+c_datatyp+"\" width=\""+c_length+"\">"+Utils.specialCharForXml((c_colcurnam.equals("")) ? c_coldftnam : c_colcurnam)+"</column>");
									}else{
										strXML.append("<column id=\""+c_colnum+"\"  hideFlag=\""+c_dsplbl+"\" type=\""+c_inputtyp+"\" sort=\""+c_datatyp+"\" width=\""+c_length+"\">"+Utils.specialCharForXml((c_colcurnam.equals("")) ? c_coldftnam : c_colcurnam)+"</column>");
									}
								}
						}
						// The footer has one entry per head column, and it starts with two entries
						// for the counter and checkbox columns. Quantity, volume, weight and
						// amount columns get #stat_total. For example, columns c_name, c_qty,
						// c_unit give "total,&nbsp;,&nbsp;,#stat_total,&nbsp;".
						String total_column = "";
						if(showclsnum.equals("Y")){
							strXML.append("<column id=\"c_oriseqno\" hideFlag=\"true\" type=\"ro\" sort=\"str\">oriseqno</column>");//序号
							//附加栏
							if (language.equals("en-us")) {
								total_column ="total,&nbsp;,";
							} else {
								total_column ="合计,&nbsp;,";
							}
							for (int i = 0; i < arraylist.size(); i++) {
								c_colnum = ((ArrayList) arraylist.get(i)).get(12) == null ? "" : ((ArrayList) arraylist.get(i)).get(12).toString().trim();
								if(c_colnum.equals("c_pcs") || c_colnum.equals("c_qty") || c_colnum.equals("c_cubage") || c_colnum.equals("c_otherqty") || c_colnum.equals("c_amt") || c_colnum.equals("c_netweight") || c_colnum.equals("c_grossweight") ){
									total_column += "#stat_total,";
								}else{
									total_column += "&nbsp;,";
								}
							}
							total_column = total_column.substring(0,total_column.length()-1);
							strXML.append("<beforeInit>");
							strXML.append("<call command=\"attachFooter\">");
							strXML.append("<param>"+Utils.specialCharForXml(total_column)+"</param>");
							strXML.append("</call>");
							strXML.append("</beforeInit>");
							strXML.append("<settings><colwidth>px</colwidth></settings>");
							strXML.append("</head>");
						}
						String tmpseq="";
						if (colnum_sql != null) {
							// Each contract in the list is queried in turn. ni counts rows across
							// all contracts, so the time-based row ids do not repeat in one
							// response.
							StringTokenizer st = new StringTokenizer(contractnum, ",");
							int ni = 0;
							while (st.hasMoreTokens()) {
								String strTmp = st.nextToken();
								hm = getContractDNew(dbURL, strTmp, colnum_sql, seqnos,invoicenum);
								Vector vcd = null;
								if (hm != null) {
									vcd =(Vector) hm.get("vct");
								}
								int cnt = Integer.parseInt((String) hm.get("allCount"));
								if (cnt > 0) {
									for (int i = 0; i < cnt; i++) {
										ArrayList al = (ArrayList) vcd.get(i);
										if(al != null){
											Date date = new Date();
											//al第0位为序号，写在行尾

											String goonum = al.get(goonum_num+1) == null ? "" : al.get(goonum_num+1).toString().trim();
											goonums += "'"+goonum+"',";
											goonumss += goonum+",";

											long timenow = date.getTime()+ni;
											oriseqnos += timenow+",";
											strXML.append("<row id=\""+String.valueOf(timenow)+"\">");
											strXML.append("<cell></cell>");
											strXML.append("<cell>0</cell>");
											for(int j = 1; j<al.size(); j++){
												if(colnum_sql[j-1].equals("c_clsnam")){
													strXML.append("<cell>"+Utils.specialCharForXml((al.get(j) == null) ? "" : al.get(j).toString().trim()+"^seleCls")+"</cell>");
												}else if(colnum_sql[j-1].equals("c_shipdate")){
													String temp = (al.get(j) == null) ? "" : al.get(j).toString().trim();
													if (temp.equals("1900-01-01 00:00:00.0")){
														temp = "";
													}
													strXML.append("<cell>"+Utils.emptyStrReturn10LengthTimestamp(temp)+"</cell>");
												}else{
													strXML.append("<cell>"+Utils.specialCharForXml((al.get(j) == null) ? "" : al.get(j).toString().trim())+"</cell>");
												}
											}
											String tmp = (al.get(0) == null) ?"":al.get(0).toString().trim();
											tmpseq += tmp + ",";
											// The contract line's c_seqno is written as the last
											// cell, under the hidden c_oriseqno column. Saved
											// invoice lines carry it back as c_oriseqno, which
											// updOneImportSendqty and getContractDNew match
											// against.
											strXML.append("<cell>"+Utils.specialCharForXml((al.get(0) == null) ? "" : al.get(0).toString().trim())+"</cell>");
											ni++;
										}
										strXML.append("</row>");
									}
								}
							}
						}
						strXML.append("</rows>");

						strXML.append("<rows name=\"oGridbg\">");
						if(showclsnum.equals("Y")){
							strXML.append("<head>");
							if (language.equals("en-us")) {
								strXML.append("<column type=\"cntr\" id=\"cntr\" align=\"center\" sort=\"na\" width=\"40\">Serial number</column>");
							} else {
								strXML.append("<column type=\"cntr\" id=\"cntr\" align=\"center\" sort=\"na\" width=\"40\">序号</column>");
							}
							strXML.append("<column type=\"ch\" id=\"chk\" align=\"center\" sort=\"na\" width=\"25\">#master_checkbox</column>");
						}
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
							if(c_length.equals("")) c_length = "120";
							if (c_colnum.equals("c_ex28")) { // 包装单位
								colnum_sql[i] = "c_ex27";
							} else if (c_colnum.equals("c_cubage")) {//体积(立方米)
								colnum_sql[i] = "c_ex5";
							} else if (c_colnum.equals("c_grossweight")) {//毛重
								colnum_sql[i] = "c_ex11";
							} else if (c_colnum.equals("c_netweight")) {//净重
								colnum_sql[i] = "c_ex10";
							} else if (c_colnum.equals("c_packno")){//包装数量
								colnum_sql[i] = "''";
							} else {
								colnum_sql[i] = c_colnum;
							}

							if(showclsnum.equals("Y")){
									//主从栏位显示还是隐藏
									if(c_dsplbl.equals("Y")){
										c_dsplbl = "false";
									}else{
										c_dsplbl = "true";
									}
									if(!amtflag.equals("T") && (c_colnum.equals("c_otherprice") || c_colnum.equals("c_amt") || c_colnum.equals("c_ex9"))){
										c_dsplbl = "true";
									}
									//主从栏位输入类型
									if(c_editflg.equals("Y")){
										if(c_inputtyp.equals("S")){ //单选框
											c_inputtyp="co";
										}else if(c_inputtyp.equals("T")){ //输入框
											c_inputtyp="txt";
										}else if(c_inputtyp.equals("D")){ //日期框
											c_inputtyp="calendar";
										}else if(c_inputtyp.equals("C")){ //复选框
											c_inputtyp="ch";
										}else if(c_inputtyp.equals("R")){ //单选框
											c_inputtyp="ra";
										}else if(c_inputtyp.equals("I")){ //照片
											c_inputtyp="img";
										}else{
											c_inputtyp="ed";
										}
									}else{
										c_inputtyp="ro";
									}
									if (language.equals("en-us") && !c_colenam.equals("")) { //英文
										c_colcurnam = c_colenam;
									}
									//主从栏位数据类型
									if(c_datatyp.equals("C")){ //字符型
										c_datatyp = "str";
									}else if(c_datatyp.equals("N")){ //数值型
										c_datatyp = "int";
									}else{
										c_datatyp = "str";
									}
									if(c_colnum.equals("c_otherunit")){//二计量单位
										strXML.append("<column id=\""+c_colnum+"\" hideFlag=\""+c_dsplbl+"\" type=\""+c_inputtyp+"\" sort=\"na\" width=\""+c_length+"\">"+Utils.specialCharForXml((c_colcurnam.equals("")) ? c_coldftnam : c_colcurnam)+"");
										if(jbdw.size()>0){
											for(int j=0;j<jbdw.size();j=j+4){
													strXML.append("<option value=\""+Utils.replaceCharForXml(((String) jbdw.get(j+1)).trim())+"\">"+Utils.specialCharForXml(((String) jbdw.get(j+1)).trim())+"</option>");
											}
										}
										strXML.append("</column>");
									}else if(c_colnum.equals("c_unit")){//计量单位
										strXML.append("<column id=\""+c_colnum+"\"  hideFlag=\""+c_dsplbl+"\" type=\""+c_inputtyp+"\" sort=\"na\" width=\""+c_length+"\">"+Utils.specialCharForXml((c_colcurnam.equals("")) ? c_coldftnam : c_colcurnam)+"");
										if(jbdw.size()>0){
											for(int k=0;k<jbdw.size();k=k+4){
													strXML.append("<option value=\""+Utils.replaceCharForXml(((String) jbdw.get(k+1)).trim())+"\">"+Utils.specialCharForXml(((String) jbdw.get(k+1)).trim())+"</option>");
											}
										}
										strXML.append("</column>");
									}else if(c_colnum.equals("c_packunit")){//包装单位
										strXML.append("<column id=\""+c_colnum+"\"  hideFlag=\""+c_dsplbl+"\" type=\""+c_inputtyp+"\" sort=\"na\" width=\""+c_length+"\">"+Utils.specialCharForXml((c_colcurnam.equals("")) ? c_coldftnam : c_colcurnam)+"");
										if(bzdw.size()>0){
											for(int k=0;k<bzdw.size();k=k+4){
													strXML.append("<option value=\""+Utils.replaceCharForXml(((String) bzdw.get(k+1)).trim())+"\">"+Utils.specialCharForXml(((String) bzdw.get(k+1)).trim())+"</option>");
											}
										}
										strXML.append("</column>");
									}else if(c_colnum.equals("c_pic")){
										strXML.append("<column id=\""+c_colnum+"\"  hideFlag=\""+c_dsplbl+"\" type=\""+c_inputtyp+"\" sort=\"na\" width=\""+c_length+"\">"+Utils.specialCharForXml((c_colcurnam.equals("")) ? c_coldftnam : c_colcurnam)+"</column>");
									}else if(c_colnum.equals("c_pcs")){//单位数量
										strXML.append("<column id=\""+c_colnum+"\"  hideFlag=\""+c_dsplbl+"\" type=\"uint\" sort=\""+c_datatyp+"\" width=\""+c_length+"\">"+Utils.specialCharForXml((c_colcurnam.equals("")) ? c_coldftnam : c_colcurnam)+"</column>");
									}else if(c_colnum.equals("c_clsnam")){//二级分类
										strXML.append("<column id=\""+c_colnum+"\"  hideFlag=\""+c_dsplbl+"\" type=\"slink\" sort=\""+c_datatyp+"\" width=\""+c_length+"\">"+Utils.specialCharForXml((c_colcurnam.equals("")) ? c_coldftnam : c_colcurnam)+"</column>");
									}else{
										strXML.append("<column id=\""+c_colnum+"\"  hideFlag=\""+c_dsplbl+"\" type=\""+c_inputtyp+"\" sort=\""+c_datatyp+"\" width=\""+c_length+"\">"+Utils.specialCharForXml((c_colcurnam.equals("")) ? c_coldftnam : c_colcurnam)+"</column>");
									}
								}
						}
						if(showclsnum.equals("Y")){
							strXML.append("<column id=\"c_oriseqno\" hideFlag=\"true\" type=\"ro\" sort=\"str\">oriseqno</column>");//序号
							//附加栏
							total_column = "";
							if (language.equals("en-us")) {
								total_column ="total,&nbsp;,";
							} else {
								total_column ="合计,&nbsp;,";
							}
							for (int i = 0; i < arraylist.size(); i++) {
								c_colnum = ((ArrayList) arraylist.get(i)).get(12) == null ? "" : ((ArrayList) arraylist.get(i)).get(12).toString().trim();
								if(c_colnum.equals("c_pcs") || c_colnum.equals("c_qty") || c_colnum.equals("c_cubage") || c_colnum.equals("c_otherqty") || c_colnum.equals("c_amt") || c_colnum.equals("c_netweight") || c_colnum.equals("c_grossweight") ){
									total_column += "#stat_total,";
								}else{
									total_column += "&nbsp;,";
								}
							}
							total_column = total_column.substring(0,total_column.length()-1);
							strXML.append("<beforeInit>");
							strXML.append("<call command=\"attachFooter\">");
							strXML.append("<param>"+Utils.specialCharForXml(total_column)+"</param>");
							strXML.append("</call>");
							strXML.append("</beforeInit>");
							strXML.append("<settings><colwidth>px</colwidth></settings>");
							strXML.append("</head>");
						}
						if (colnum_sql != null) {
							StringTokenizer st = new StringTokenizer(contractnum, ",");
							int ni = 0;
							while (st.hasMoreTokens()) {
								String strTmp = st.nextToken();
								hm = getContractDNew(dbURL, strTmp, colnum_sql, seqnos,invoicenum);
								Vector vcd = null;
								if (hm != null) {
									vcd =(Vector) hm.get("vct");
								}
								int cnt = Integer.parseInt((String) hm.get("allCount"));
								if (cnt > 0) {
									for (int i = 0; i < cnt; i++) {
										ArrayList al = (ArrayList) vcd.get(i);
										if(al != null){
											Date date = new Date();
											// The second grid gets the same rows without the
											// trailing c_seqno cell, because its head has no
											// c_oriseqno column.
											strXML.append("<row id=\""+String.valueOf(date.getTime()+ni)+"\">");
											strXML.append("<cell></cell>");
											strXML.append("<cell>0</cell>");
											for(int j = 1; j<al.size(); j++){
												strXML.append("<cell>"+Utils.specialCharForXml((al.get(j) == null) ? "" : al.get(j).toString().trim())+"</cell>");
											}
										}
										strXML.append("</row>");
										ni++;
									}
								}
							}
						}
						strXML.append("</rows>");

						strXML.append("</metadata>");
					}
				strXML.append("</root>");
	        return strXML;
	    } catch (Exception ex) {
				System.out.println("ShipSesBean-->getOneSaleConsNew-->error-->strXML:"+strXML);
	      log.writeLog("ERROR", "", "", "ShipSesBean", "getOneSaleConsNew", ex.getMessage());
	      throw new EJBException(ex.getMessage());
	    }
	}

    /**
     * Reads the lines of one import contract that still have quantity left to invoice, as rows
     * [c_seqno, one value per column id]. c_otherqty becomes the open remainder: the line quantity
     * minus c_otherqty already on other non-cancelled invoices that point at the line through
     * c_oriseqno with the same c_goonum. The invoice being edited is excluded, so its own lines
     * are not counted twice.
     */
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
                                "(select c_invoicenum from tbt_invoiceh where c_status <> '0') and md.c_contractnum=sd.c_contractnum and md.c_invoicenum <> '" + safeInvoicenum + "' " +
                                "and md.c_goonum=sd.c_goonum and md.c_oriseqno=sd.c_seqno),0)),";
                    } else if (colnum_sql[i].equals("c_amt")) {
                        // The amount is price times the open remainder, at two decimals. With 100
                        // ordered, 30 invoiced elsewhere and price 2.5, the amount is 175.00.
                        colnum = colnum + "convert(numeric(20,2),c_otherprice*(isnull(c_otherqty,0)-" +
                                "isnull((select sum(isnull(md.c_otherqty,0)) from tbt_invoiced md where md.c_invoicenum in " +
                                "(select c_invoicenum from tbt_invoiceh where c_status <> '0') and md.c_contractnum=sd.c_contractnum and md.c_invoicenum <> '" + safeInvoicenum + "' " +
                                "and md.c_goonum=sd.c_goonum and md.c_oriseqno=sd.c_seqno),0))),";
                    } else if (colnum_sql[i].equals("c_pcs")) {
                        // The piece count is the remainder divided by the pack size, rounded up.
                        // With a remainder of 70 and pack size 12 this gives 6. A pack size of
                        // zero or null keeps the stored c_pcs.
                        colnum = colnum + "convert(numeric(12,0),(if isnull(c_packsize,0) = 0 then c_pcs else CEILING((isnull(c_otherqty,0)-" +
                                "isnull((select sum(isnull(md.c_otherqty,0)) from tbt_invoiced md where md.c_invoicenum in " +
                                "(select c_invoicenum from tbt_invoiceh where c_status <> '0') and md.c_contractnum=sd.c_contractnum and md.c_invoicenum <> '" + safeInvoicenum + "' " +
                                "and md.c_goonum=sd.c_goonum and md.c_oriseqno=sd.c_seqno),0))/isnull(c_packsize,0)) endif)),";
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
            // Given seqnos limit the result to those lines: "3,5" becomes '3','5'.
            if (seqnos != null && !seqnos.equals("")) {
                String[] seqnoVec = seqnos.split(",");

                for (int i = 0; i < seqnoVec.length; i++) {
                    seqno += "'" + quoteText(seqnoVec[i]) + "',";
                }
                if (seqno.length() > 0) {
                    seqno = seqno.substring(0, seqno.length() - 1);
                }
            }
            // The subquery keeps only lines with a positive remainder, so fully invoiced lines
            // never reach a new invoice.
            String sql1 = "select sd.c_seqno  from tbt_importd as sd  " +
                    "where sd.c_contractnum = '" + safeContractnum + "' " +
                    "and (isnull(c_otherqty,0)-" +
                    "isnull((select sum(isnull(md.c_otherqty,0)) from tbt_invoiced md where md.c_invoicenum in " +
                    "(select c_invoicenum from tbt_invoiceh where c_status <> '0') and md.c_contractnum=sd.c_contractnum and md.c_invoicenum <> '" + safeInvoicenum + "' " +
                    "and md.c_goonum=sd.c_goonum and md.c_oriseqno=sd.c_seqno),0))>0";

            strSql = "select " + colnum + " from tbt_importd sd where c_contractnum = '" + safeContractnum + "' " +
                    "  and c_seqno in (" + sql1 + ")" + (seqno.equals("") ? "" : " and c_seqno in (" + seqno + ")");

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
                        // Prices and quantities use half-down rounding to the configured decimals,
                        // and blank values become 0.00 first.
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
