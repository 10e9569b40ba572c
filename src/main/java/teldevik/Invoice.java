package teldevik;

import codset.CodSetSesBean;

import codsetf.CodSetSesFBean;

import common.db.DBConnectionManager;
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
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Vector;

import javax.ejb.EJBException;
import javax.naming.InitialContext;
import trade.baseinfo.TradeflowregBean;

/**
 * Builds the XML page description for a new import invoice: page settings, the header form with
 * its option lists, and two grid layouts built from the module's column configuration.
 */
public class Invoice {
    static Logger log = new Logger();
    DBConnectionManager manager = DBConnectionManager.getInstance();
    ModSesBean modSes = null;
    OptSesEJBBean optSesEJB = null;
    UsrPrmSesEJBBean usrPrmSesEJB = null;
    TradeflowregBean tradeflowregBean = null;//第三方
    DocumentSesBean documentSes = null;
    CdsSesEJBBean cdsSesEJB = null;
    EntUsrSesBean entUsrSes = null;
    CodSetSesBean codSetSes = null;
    CodSetSesFBean codSetSesF = null;
    MsgSesEJBBean msgSesEJB = null;
    Import imp = null;

    public Invoice() {
        try {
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
            // Construction never throws. If one of the beans fails to build, the error is only
            // logged, and every field after it stays null.
            log.writeLog("ERROR", "", "", "Import", "Import()", e.getMessage());
        }
    }


    /**
     * 新增发票列表及编辑
     */
    public StringBuffer addOneNewInvoice(String dbURL, String modNum, String usr_id, String usrName) throws EJBException {
        // The XML is built strictly in order. The required-field pass further down searches this
        // buffer, so it only sees what has already been appended at that point.
        StringBuffer strXML = new StringBuffer("");
        String purflag = "N";
        String exportdate = "";//日期
        String[] colnum_sql = null;
        String invoicenum = "";
        String readflag = "N";
        String stcod = "";
        String showclsnum = "N";//是否显示分类编号 Y.N

        try {
            // A missing module number falls back to "Invoice_edit". That module's column
            // configuration drives both grids.
            modNum = Utils.nullToDefault(modNum, "Invoice_edit");
            dbURL = Utils.getTenantID(dbURL);
            usr_id = Utils.nullToSpace(usr_id);
            usrName = Utils.nullToSpace(usrName);
            // Index 0 of the returned vector holds the read flag and index 1 the proposed invoice
            // number.
            Vector vc = BillNum.getBillNumSe("Invoice");
            invoicenum = (String) vc.get(1);
            readflag = (String) vc.get(0);
            //分类编号是否显示 Y显示
            showclsnum = optSesEJB.getOptVal(dbURL, "CATEGORYGROUPFLAG");
            showclsnum = Utils.nullToDefault(showclsnum, "N");

            List clsnum_list = modSes.getclsList(dbURL);// 分类编号

            // Only "H" makes the number read-only ("Y"). Every other value leaves it editable
            // ("N").
            if (readflag.equals("H")) {
                readflag = "Y";
            } else {
                readflag = "N";
            }

            //金额显示保留小数后几位
            String ITEMPRICEDECDIGITS = optSesEJB.getOptVal(dbURL, "ITEMPRICEDECDIGITS");
            // A missing or empty option defaults to 2 decimal places. Otherwise the value is
            // passed through trimmed and is not checked.
            if (ITEMPRICEDECDIGITS == null || ITEMPRICEDECDIGITS.equals("")) {
                ITEMPRICEDECDIGITS = "2";
            } else {
                ITEMPRICEDECDIGITS = ITEMPRICEDECDIGITS.trim();
            }

            //        ****** 是否有看到所有单证提供的权限 ******
            Vector v = (Vector) usrPrmSesEJB.getSubPrmGrpOrUsrDtl(dbURL,
                    "watalltrk", new Character('U'));
            // The user gets purflag "Y" only when usr_id equals a trimmed entry of the "watalltrk"
            // list. The match is exact and case-sensitive.
            for (int h = 0; h < v.size(); h++) {
                if (v.get(h).toString().trim().equals(usr_id)) {
                    purflag = "Y";
                    break;
                }
            }
            //金额查看权限
            String amtflag =usrPrmSesEJB.getOneModprm(usr_id, "Invoice", "c_amt");
            // A missing amount permission becomes a space. Only "T" counts as granted further
            // down.
            amtflag = Utils.nullToSpace(amtflag);

            // The form's invoice, ship and start dates default to today, formatted as yyyy-MM-dd
            // in the server's default time zone.
            Date date = new Date();
            SimpleDateFormat sdFormat = new SimpleDateFormat(
                    "yyyy-MM-dd");
            exportdate = sdFormat.format(date);


            ArrayList usrLst = new ArrayList(usrPrmSesEJB.getUsrLstActive(dbURL));
            // usrLst is flat, with 4 entries per user: id at i, name at i+1 and the stcod value at
            // i+2. The stride must stay 4.
            for (int i = 0; i < usrLst.size(); i += 4) {
                if (((String) usrLst.get(i)).equals(usr_id)) {
                    stcod = ((String) usrLst.get(i + 2)).trim();
                    break;
                }
            }

            // Code lists are flat, with 4 entries per record. The display value sits at offset 1,
            // which is why the loops below step by 4 and read k+1.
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

            String language = optSesEJB.getOptUsrSet(dbURL, usr_id,
                    "LANGUAGEFLG");
            // Only the exact string "en-us" switches headings to English. Any other value,
            // including the "zh-cn" default, gives the Chinese texts.
            language = Utils.nullToDefault(language, "zh-cn");

            strXML.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
            strXML.append("<root>");
            strXML.append("<metadata category=\"page\">");
            strXML.append("<item name=\"title\">新增进口发票</item>");
            strXML.append("</metadata>");
            strXML.append("<setting>");
            strXML.append("<item name=\"purflag\">" + purflag + "</item>");
            strXML.append("<item name=\"readflag\">" + readflag + "</item>");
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
            strXML.append("<item name=\"invoicenum\" required = \"true\" >" + Utils.specialCharForXml(invoicenum) + "</item>");
            strXML.append("<item name=\"contractnum\"></item>");
            strXML.append("<item name=\"inovicedate\">" + exportdate + "</item>");//发票日期
            strXML.append("<item name=\"shipdate\">" + exportdate + "</item>");//发货日期
            strXML.append("<item name=\"startdate\">" + exportdate + "</item>");//开始日期
            strXML.append("<item name=\"stfnum\">" + Utils.specialCharForXml(usr_id) + "</item>");//业务员编号
            // Only users with purflag "Y" get every active user as a salesperson choice. Others
            // see just themselves. The preselected entry's value is "(id)name", while the listed
            // entries carry the name alone.
            if (purflag.equals("Y")) {
                // Attribute values go through replaceCharForXml and element text through
                // specialCharForXml. Keep that split when adding items.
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


            if (clsnum_list != null && clsnum_list.size() > 0) {
                // The category list is flat with 3 entries per record: the value at i and the
                // label at i+1. It therefore steps by 3, unlike the code lists.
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
                // Each currency row is an ArrayList with the code at index 0 and the rate at index
                // 4. Every currency emits a cursys item and a CurSys_ExRate item, in the same
                // order.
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

            // Without the "T" permission the three amount fields are sent with stat="password".
            // The same permission hides the price and amount grid columns below.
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
                // Each configured column number is expected to carry a two-character prefix, for
                // example "c_contractnum" becomes "contractnum", which matches the form item
                // names.
                c_colnum = c_colnum.substring(2);
                // indexOf returns the first match only. A name that repeats, such as stfnam, marks
                // only its first item. stfnum is written in <setting> before the form, so its
                // <setting> item is the one marked.
                int ni = strXML.indexOf("name=\"" + c_colnum + "\"");
                if (ni != -1) {
                    // Inserting at the match puts the attribute before name= inside the same tag,
                    // so the element stays well-formed.
                    strXML.insert(ni, "required = \"true\" ");
                }
            }


            strXML.append("<metadata category=\"grid\">");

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
            // One slot per configured column. Both grid loops write the same column numbers into
            // it.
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
                // Row layout of the column configuration: 12 column number, 1 default name, 2
                // custom name, 21 English name, 3 display flag, 15 input type, 16 data type, 17
                // edit flag, 18 width, 22 code list id.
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
                // A width that is null or blank falls back to 120.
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


                // The English name replaces the custom name only when it is non-empty. The heading
                // then falls back from custom name to default name.
                if (language.equals("en-us")) {
                    if (c_colenam.equals("")) {
                    } else {
                        c_colcurnam = c_colenam;
                    }
                }

                // Only "N" sorts numerically ("int"). Every other data type sorts as a string.
                if (c_datatyp.equals("C")) {
                    c_datatyp = "str";
                } else if (c_datatyp.equals("N")) {
                    c_datatyp = "int";
                } else {
                    c_datatyp = "str";
                }

                // These column numbers take precedence over the input type. c_pic never sorts,
                // c_pcs is always "uint" and c_clsnam is always "slink", even when the column is
                // not editable.
                if (c_colnum.equals("c_pic")) {
                    strXML.append("<column id=\"" + c_colnum + "\"  hideFlag=\"" + c_dsplbl + "\" type=\"" + c_inputtyp + "\" sort=\"na\" width=\"" + c_length + "\">" + Utils.specialCharForXml(c_colcurnam.equals("") ? c_coldftnam : c_colcurnam) + "</column>");
               }else if (c_colnum.equals("c_pcs")) {
                    strXML.append("<column id=\"" + c_colnum + "\"  hideFlag=\"" + c_dsplbl + "\" type=\"uint\" sort=\"" + c_datatyp + "\" width=\"" + c_length + "\">" + Utils.specialCharForXml(c_colcurnam.equals("") ? c_coldftnam : c_colcurnam) + "</column>");
                } else if (c_colnum.equals("c_clsnam")) {//分类编号及名称
                    strXML.append("<column id=\"" + c_colnum + "\"  hideFlag=\"" + c_dsplbl + "\" type=\"slink\" sort=\"" + c_datatyp + "\" width=\"" + c_length + "\">" + Utils.specialCharForXml(c_colcurnam.equals("") ? c_coldftnam : c_colcurnam) + "</column>");
                } else if (c_inputtyp.equals("co")) {

                    strXML.append("<column id=\"" + c_colnum + "\"  hideFlag=\"" + c_dsplbl + "\" type=\"" + c_inputtyp + "\" sort=\"na\" width=\"" + c_length + "\">" + Utils.specialCharForXml(c_colcurnam.equals("") ? c_coldftnam : c_colcurnam));

                    // The option list comes from the column's code list id. A blank id still
                    // triggers the lookup.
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
            // This hidden column comes after the configured columns and has no footer entry. The
            // footer covers only the counter, the checkbox and the configured columns.
            strXML.append("<column id=\"c_oriseqno\" hideFlag=\"true\" type=\"ro\" sort=\"str\">oriseqno</column>");//记录对应与coord 序号

            String total_column = "";
            if (language.equals("en-us")) {
                // The first two footer cells line up with the counter and checkbox columns. One
                // cell per configured column follows, in the same order as the headings.
                total_column = "total,&nbsp;,";
            } else {
                total_column = "合计,&nbsp;,";
            }
            for (int i = 0; i < arraylist.size(); i++) {
                c_colnum = ((ArrayList) arraylist.get(i)).get(12) == null ? ""
                        : ((ArrayList) arraylist.get(i)).get(12).toString()
                        .trim();

                // Only these quantity, amount and weight columns get a running total in the
                // footer.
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
            // Whatever XML was built before the failure is printed. Then the error is rethrown as
            // an EJBException that carries only the message text.
            System.out
                    .println("ShipSesBean-->addOneNewShipment-->error-->strXML:"
                            + strXML);
            log.writeLog("ERROR", "", "", "ShipSesBean",
                    "addOneNewShipment", ex.getMessage());
            throw new EJBException(ex.getMessage());
        }
    }

}
