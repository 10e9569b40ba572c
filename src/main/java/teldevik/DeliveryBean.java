/*
 * Produces the XML page descriptions that a grid-based screen reads for domestic delivery bills.
 * It also writes and reads the bills themselves: header rows go to tbt_deliveryh and line rows to
 * tbt_deliveryd, with every SQL statement built as a string and run through DBManipulation1 or a
 * pooled JDBC connection. The page builders follow one pattern: permission and option lookups,
 * then a setting block, a form block and a grid whose columns come from the module's column
 * configuration. That same configuration (array colnum_sql) fixes the column order of the SELECT
 * that fills the rows, so header cells and data cells stay aligned by index. The collaborator
 * beans made in the constructor are shared by every method, and saving is ordered: the header is
 * inserted or updated first, then the lines, with the header amount recomputed from the stored
 * lines after each line insert.
 */
package teldevik;

import common.db.DBConnectionManager;
import common.db.DBManipulation1;
import common.log.Logger;
import common.utils.Utils;

import document.DocumentSesBean;

import enterepknl.CdsSesEJBBean;
import enterepknl.ModSesBean;
import enterepknl.OptSesEJBBean;
import enterepknl.UsrPrmSesEJBBean;

import foreignbean.Cursys;
import java.math.BigDecimal;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Statement;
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

import javax.ejb.EJBException;
import javax.naming.InitialContext;

import org.dom4j.Document;
import org.dom4j.DocumentHelper;
import org.dom4j.Element;

import salecontract.SaleConSesBean;

import salmng.ExceptionHandle;

/**
 * Builds the XML page description for adding a new delivery bill. The constructor makes the
 * session-bean fields, and getOneInstockToAdd uses every one of them.
 * <p>
 * Builds the XML page for editing one domestic delivery note (getOneInstock), whose every step
 * goes through these collaborators.
 * <p>
 * Builds the delivery-from-sale-order form and grid XML (getOneInstockBySale).
 */
public class DeliveryBean  {
      
    //事务处理 系统参数EJB
    OptSesEJBBean optSesEJB = null;
    //模板字段显示EJB
    ModSesBean modSes = null;
    /**
     * Collaborators used across the class: option values come from optSesEJB, column layouts from
     * modSes, permissions and user lists from usrPrmSesEJB, dictionary lists from cdsSesEJB and
     * print templates from documentSes; saleConSes supplies the next bill number and sale supplies
     * sale-order headers. All are plain instances created once per DeliveryBean, not looked up
     * through JNDI.
     */
    SaleConSesBean saleConSes = null;
    UsrPrmSesEJBBean usrPrmSesEJB = null;
    CdsSesEJBBean cdsSesEJB = null;
    DocumentSesBean documentSes = null;
    /**
     * Used only by getOneInstockBySale, which reads one sale-order header from it as a Vector and
     * picks fields out of it by fixed index.
     */
    Sale sale = null;
    //日志对象 log日志
    static Logger log = new Logger();
    /**
     * Pool used by the paged list queries getListStockin and getStockorderUninstock, which take a
     * raw Connection with getConnection("usr", tenantID) and return it with
     * freeConnection("usr"+tenantID, conn); the two key forms must stay consistent with how the
     * pool names its pools.
     */
    DBConnectionManager manager = DBConnectionManager.getInstance();

    /**
     * 构造函数，创建所需的业务Bean
     */
    public DeliveryBean(){
        // Any exception while building collaborators is only logged, so the fields after the
        // failing one stay null and the first method that touches them later fails with a
        // NullPointerException wrapped in EJBException.
        try {
            // The InitialContext is created and dropped; if JNDI setup fails here, the catch below
            // runs before any collaborator is assigned.
            new InitialContext();

            // Creation order matters only for failure: a constructor that throws leaves itself and
            // every later field null.
            optSesEJB = new OptSesEJBBean();
            modSes = new ModSesBean();
            usrPrmSesEJB = new UsrPrmSesEJBBean();
            cdsSesEJB = new CdsSesEJBBean();
            documentSes = new DocumentSesBean();
            saleConSes = new SaleConSesBean();
            sale = new Sale();

        }catch(Exception e){
            // The exception message is the only trace kept; the stack is not logged.
            log.writeLog("ERROR", "", "", "DeliveryBean", "DeliveryBean()", e.getMessage());
        }
    }

   /**
    * Builds the "new delivery bill" page: it fetches the next bill number, option flags,
    * permission flags and dictionary lists, writes setting and form items, marks configured
    * required fields, then appends the grid header with counter, checkbox and hidden
    * original-sequence columns followed by the configured columns. No data rows are written,
    * because a new bill has no lines yet; the result is a complete XML document in a StringBuffer.
    */
   public StringBuffer getOneInstockToAdd(String dbURL, String modNum, String usr_id,String usrName) {
       StringBuffer strXML = new StringBuffer("");
       String billreworkset  = "";
       String sysflag        = "N";
       String purflag        = "N";
       String billdate = "";
       String baladate = "";
       String[] colnum_sql   = null;
       String instocknum     = "";
       String readflag       ="N";
       String siqtyflag      = "";
       String showclsnum     = "N";
       
       try {
           // A missing module number falls back to the edit layout "Delivery_edit", the same
           // default used by the save and edit methods, so the add page and the save path read the
           // same column configuration.
           modNum = Utils.nullToDefault(modNum, "Delivery_edit");
           dbURL = Utils.getTenantID(dbURL);
           if(usr_id == null){
              usr_id = "";
           }
           usr_id = usr_id.trim();
           usrName = Utils.nullToSpace(usrName);
           //取最新的发货单号
           Vector vc = saleConSes.getBillNumSe("Delivery");
           // The bill-number vector holds the number at index 1 and a read flag at index 0; only
           // the flag value "H" turns readflag into "Y", every other value, including an empty
           // one, becomes "N".
           instocknum = (String) vc.get(1);
           readflag = (String) vc.get(0);
           
            if(readflag.equals("H")) {
               readflag ="Y";
            }else{
               readflag ="N";
            }
          
           //发货数量同步修改是否显示
           siqtyflag = optSesEJB.getOptVal(dbURL, "SIQTYSYNCHRONIZATION");
           siqtyflag = Utils.nullToSpace(siqtyflag);
           //发货退货  退货重新
           billreworkset = optSesEJB.getOptVal(dbURL, "BILLREWORKSET");
           billreworkset = Utils.nullToSpace(billreworkset);
           //classification display
           showclsnum = optSesEJB.getOptVal(dbURL, "CATEGORYGROUPFLAG");
           showclsnum = Utils.nullToDefault(showclsnum,"N").trim();
           //show clsnum  id and name;
           List clsnum_list = modSes.getclsList(dbURL);
          
           //判断系统管理员和采购主管
           Vector vl = (Vector) usrPrmSesEJB.getSubPrmGrpOrUsrDtl(dbURL,
                                                                  "systemadmin",
                                                                  new Character('U'));
          
           // The loop sets sysflag to "N" on each non-matching entry and stops on the first match,
           // so the final value is "Y" only when the user id equals one trimmed member of the
           // systemadmin group; e.g. members [a, u1] with usr_id "u1" end as "Y".
           for (int h = 0; h < vl.size(); h++) {
               if (vl.get(h).toString().trim().equals(usr_id)) {
                   sysflag = "Y";
                   break;
               } else {
                   sysflag = "N";
               }
           }
            
           // Same membership test against the splcontroller group; purflag "Y" later decides
           // whether the handler drop-down lists every active user or only the current one.
           Vector v =
               (Vector) usrPrmSesEJB.getSubPrmGrpOrUsrDtl(dbURL, "splcontroller",
                                                          new Character('U'));
           for (int h = 0; h < v.size(); h++) {
               if (v.get(h).toString().trim().equals(usr_id)) {
                   purflag = "Y";
                   break;
               } else {
                   purflag = "N";
               }
           }
           
           //获取下拉框,收货人,收货人id，后缀
           ArrayList usrLst = new ArrayList(usrPrmSesEJB.getUsrLstActive(dbURL));
           
           //数据同步参数
           String modboarddataft = optSesEJB.getOptVal(dbURL, "MODBOARDDATAFT");
           modboarddataft = Utils.nullToSpace(modboarddataft);

           //用户金额权限,决定界面是否显示金额
           String amtflag = usrPrmSesEJB.getOneModprm(usr_id, "Delivery", "c_amt");
           // amtflag is the user's amount permission for the Delivery module; only the exact value
           // "T" shows money fields, every other value masks them on the form and hides the price
           // and amount grid columns.
           amtflag = Utils.nullToSpace(amtflag);
           // 判断是否生产商限制
           String printflag = optSesEJB.getOptVal(dbURL, "NOAUDITPASSMANUFACTURERESTRICTPR");
           // The flag is reduced to exactly "Y" or "N": null becomes "N" via the default, and any
           // other text such as "y" or "1" is also forced to "N".
           printflag = Utils.nullToDefault(printflag, "N");
           if (!printflag.equals("Y")) {
               printflag = "N";
           }
           //打印时获取打印模板
           HashMap hmPrint = null;
           ArrayList alPrint = null;
           String datasource = "M"; //查询条件
           int incount = 0;
           String documentnum = "";
           String documentname = "";
           // Print templates for source "M": only when exactly one template exists (incount == 1)
           // are its row values used, reading source from column 5, number from column 0 and name
           // from column 1; with zero or several templates the defaults "M", "" and "" are sent.
           hmPrint = documentSes.getDocumentTempletList(datasource);
           if (hmPrint != null) {
               alPrint = (ArrayList) hmPrint.get("Record");
           }
           if (alPrint != null) {
               incount = alPrint.size();
           }
           if (incount == 1) { //获取一个模板信息，得到信息
               datasource = ((ArrayList) alPrint.get(0)).get(5).toString().trim();
               documentnum = ((ArrayList) alPrint.get(0)).get(0).toString().trim();
               documentname = ((ArrayList) alPrint.get(0)).get(1).toString().trim();
               //根据单号查询上传的打印模板名
               HashMap hms = null;
               ArrayList als = null;
               // Looks for an already uploaded document for the freshly issued bill number under
               // the template's source; this needs hms to hold a "Record" list, since als.size()
               // is called without a null check.
               hms = documentSes.getDocumentsList(instocknum, datasource);
               if (hms != null) {
                   als = (ArrayList) hms.get("Record");
               }
               // Only the first uploaded document is compared: when its column 1 equals the
               // template number, its column 2 replaces the template name, and a null name there
               // gives "".
               if (als.size() > 0 &&
                   documentnum.equals(((ArrayList) als.get(0)).get(1) == null ? "" :
                                      ((ArrayList) als.get(0)).get(1).toString().trim())) { //上传模板使用上传的
                   documentname =
                           ((ArrayList) als.get(0)).get(2) == null ? "" : ((ArrayList) als.get(0)).get(2).toString().trim();
               }
           }
  

           // Bill date and balance date both get today's date in yyyy-MM-dd form, so the form
           // opens with today in the ship and receive fields.
           Date date = new Date();
           SimpleDateFormat sdFormat = new SimpleDateFormat("yyyy-MM-dd");
           billdate= sdFormat.format(date);
           baladate= sdFormat.format(date);
           

           new Vector(cdsSesEJB.cdsDtlGetLst(dbURL, "0022"));
           new Vector(cdsSesEJB.cdsDtlGetLst(dbURL, "0074"));
           //目的地
           Vector mdka = new Vector(cdsSesEJB.cdsDtlGetLst(dbURL, "0060"));
          
           //付款方式
           Vector fkfs = new Vector(cdsSesEJB.cdsDtlGetLst(dbURL, "0063"));
          
           //装运口岸
           Vector zyka = new Vector(cdsSesEJB.cdsDtlGetLst(dbURL, "0066"));
          
           //运输方式
           Vector ysfs = new Vector(cdsSesEJB.cdsDtlGetLst(dbURL, "0070"));
          
           //是否严格品牌收货人
           usrPrmSesEJB.getUsrLstByWhere(dbURL, "  and c_gdyflg = 'Y' ");   
              Cursys    cursys_hm = new Cursys();    
                       HashMap   hmcursys = new HashMap();        
                       ArrayList alcursys = null;
                       hmcursys = cursys_hm.getCursysList();
                       if (hmcursys != null) {
                           alcursys = (ArrayList) hmcursys.get("partRecord");
             }                          
           
          HashMap UpdMap = null;
          ArrayList aUpdlist = null;
          // Rows of the "Instockh" query carry, in column 0, the names of header fields that must
          // be filled; the list is consumed by the required-field loop after the form items have
          // been written.
          UpdMap = modSes.excQryEx("Instockh");
          if (UpdMap != null) {
              aUpdlist = (ArrayList) UpdMap.get("result");
          }

           // XML is assembled by hand: values placed in element text go through
           // Utils.specialCharForXml and values placed in attributes through
           // Utils.replaceCharForXml, while flag values are appended as they are.
           strXML.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
           
           //側面板title
           strXML.append("<root>");
           strXML.append("<metadata category=\"page\">");
           strXML.append("<item name=\"title\">新增内销发货单</item>");
           strXML.append("</metadata>");

           //系统公共变量
           strXML.append("<setting>");
           strXML.append("<item name=\"billreworkset\">" + billreworkset + "</item>");
           strXML.append("<item name=\"sysflag\">" + sysflag + "</item>");//系统管理员标志
           strXML.append("<item name=\"purflag\">" + purflag + "</item>");//采购主管标志
           strXML.append("<item name=\"readflag\">" + readflag + "</item>");
           // A new bill starts in status 1, the same value addOneInstockh writes to c_status on
           // insert.
           strXML.append("<item name=\"status\">1</item>");//状态
           strXML.append("<item name=\"modboarddataft\">" + modboarddataft + "</item>");//数据同步参数
           strXML.append("<item name=\"printflag\">" + printflag + "</item>");//是否生产商限制
           // Add and update rights are fixed to "T" on the add page instead of being read from
           // permissions as the edit page does.
           strXML.append("<item name=\"addflag\">" + "T" + "</item>");
           strXML.append("<item name=\"updflag\">" + "T" + "</item>");
           strXML.append("<item name=\"dptadminfalg\"></item>");
           strXML.append("<item name=\"isUpdptNum\">" + "Y" + "</item>");
           strXML.append("<item name=\"dptFlag\"></item>");
           strXML.append("<item name=\"createman\"></item>");
           strXML.append("<item name=\"createdate\"></item>");
           // The three print-template values chosen above are passed through so the page can open
           // the matching template; incount tells the page whether exactly one template was found.
           strXML.append("<item name=\"datasource\">" + datasource + "</item>"); //单据文档来源
           strXML.append("<item name=\"documentnum\">" + String.valueOf(documentnum) + "</item>"); //打印模板编号
           strXML.append("<item name=\"incount\">" + String.valueOf(incount) + "</item>"); //打印模板的个数，为1时使用
           strXML.append("<item name=\"documentname\">" + Utils.specialCharForXml(documentname) +
                         "</item>");
       
           strXML.append("<item name=\"siqtyflag\">" + String.valueOf(siqtyflag) + "</item>");
          
           strXML.append("<item name=\"showclsnum\">" + Utils.specialCharForXml(showclsnum) + "</item>");//显示分类
         
           strXML.append("</setting>");

           strXML.append("<metadata category=\"form\">");

           // The issued bill number is written into the form unescaped; it is the number later
           // checked by isExistInstocknum and saved by addOneInstockh.
           strXML.append("<item name=\"deliverynum\" required = \"true\">" + instocknum + "</item>");//发货单号

           strXML.append("<item name=\"manunum\" required = \"true\"></item>");
           strXML.append("<item name=\"gesnam\"></item>"); //客户
           strXML.append("<item name=\"compnum\"></item>"); //合同编号
           strXML.append("<item name=\"remark\"></item>"); //备注
           // For splcontroller members the current user is written first as the selected option
           // with value "(id)name", then every active user follows as a plain option.
           if (purflag.equals("Y")) {
               strXML.append("<item name=\"stfnam\" selected=\"selected\" value=\"(" + Utils.replaceCharForXml(usr_id) +
                             ")" + Utils.replaceCharForXml(usrName) + "\">" +
                             Utils.specialCharForXml(usrName) + "</item>");
               // The active-user list is flat with four entries per user and the display value at
               // offset 1; e.g. eight entries give options from indexes 1 and 5. A size not a
               // multiple of four makes get(i + 1) run past the end and throw.
               if(usrLst.size() > 0){
                   for (int i = 0; i < usrLst.size(); i=i + 4) {
                       strXML.append("<item name=\"stfnam\" value=\"" +  Utils.replaceCharForXml(usrLst.get(i + 1).toString().trim()) + "\">" +
                                       Utils.specialCharForXml(usrLst.get(i + 1).toString().trim()) + "</item>");
                   }
               }
           } else {
               // Users outside splcontroller get a single, preselected handler option, their own
               // "(id)name", so the field cannot be switched to someone else.
               strXML.append("<item name=\"stfnam\" selected=\"selected\" value=\"(" + Utils.replaceCharForXml(usr_id) + ")" + Utils.replaceCharForXml(usrName) + "\">" +
               Utils.specialCharForXml(usrName) + "</item>");
           }
          // Drop-downs begin with an empty option so no value is preselected; dictionary vectors
          // use the same four-entry stride as the user list, with the shown value at offset 1 used
          // as both value and label.
          strXML.append("<item name=\"destport\" value=\"\" ></item>");
          if (zyka!=null&&zyka.size() > 0) {
              for (int i = 0; i < zyka.size(); i=i + 4) {
                  strXML.append("<item name=\"destport\" value=\"" + Utils.replaceCharForXml(zyka.get(i + 1).toString().trim()) + "\" >" +
                                Utils.specialCharForXml(zyka.get(i + 1).toString().trim()) + " </item>");
              }
          }
            
           strXML.append("<item name=\"shipport\" value=\"\" ></item>");
           if (mdka!=null&&mdka.size() > 0) {
               for (int i = 0; i < mdka.size(); i=i + 4) {
                   strXML.append("<item name=\"shipport\" value=\"" + Utils.replaceCharForXml(mdka.get(i + 1).toString().trim()) + "\" >" +
                                 Utils.specialCharForXml(mdka.get(i + 1).toString().trim()) + " </item>");
               }
           }

           // The ex2 drop-down gets no leading empty option, so its first dictionary entry is what
           // the page shows by default.
           if (ysfs!=null&&ysfs.size() > 0) {
           for (int i = 0; i < ysfs.size(); i=i + 4) {
               strXML.append("<item name=\"ex2\" value=\"" + Utils.replaceCharForXml(ysfs.get(i + 1).toString().trim()) + "\" >" +
                             Utils.specialCharForXml(ysfs.get(i + 1).toString().trim()) + " </item>");
           }
           }
           strXML.append("<item name=\"paymode\" value=\"\" ></item>");
           if (fkfs!=null&&fkfs.size() > 0) {
               for (int i = 0; i < fkfs.size(); i=i + 4) {
                   strXML.append("<item name=\"paymode\" value=\"" + Utils.replaceCharForXml(fkfs.get(i + 1).toString().trim()) + "\" >" +
                                 Utils.specialCharForXml(fkfs.get(i + 1).toString().trim()) + " </item>");
               }
           }
           // Without amount permission both money fields are emitted with stat="password" and a
           // value of 0, so no real amount reaches the page.
           if (!amtflag.equals("T")) {
               strXML.append("<item name=\"amt\" stat=\"password\">0</item>"); //美元金额
               strXML.append("<item name=\"rmbamt\" stat=\"password\">0</item>"); //本币金额
           }
             // Both date fields carry today's date formatted above; the form has no separate out
             // date item.
             strXML.append("<item name=\"shipdate\">" + billdate +"</item>"); //出货日期
             strXML.append("<item name=\"getdate\">" + baladate + "</item>"); //收货日期


          // 设置必输字段begin (添加required)
          for (int uI = 0; uI < aUpdlist.size(); uI++) {
                     // Each configured required field arrives with a two-character prefix, e.g.
                     // "c_manunum", and is turned into the form item name used in name="...".
                     String c_colnum = "";
                     if (((ArrayList)aUpdlist.get(uI)).get(0) == null) {
                         c_colnum = "";
                     } else {
                         c_colnum =
                          ((String)((ArrayList)aUpdlist.get(uI)).get(0)).trim();
                     }
              // substring(2) strips the prefix, e.g. "c_manunum" becomes "manunum"; an entry
              // shorter than two characters, including a null one turned into "", throws here and
              // ends the method through the catch.
              c_colnum = c_colnum.substring(2);
              int ni = 0;
              // indexOf finds only the earliest match in the buffer built so far, which at this
              // point includes the setting block and form items but not the grid; the attribute is
              // inserted just before name=, so it lands inside that same tag, and later items of a
              // repeated drop-down stay unmarked.
              ni = strXML.indexOf("name=\"" + c_colnum + "\"");
              if (ni != -1) {
                  strXML.insert(ni,"required = \"true\" ");
              }
            
          }
          //设置必输字段end

                   //show clsnum
              if (clsnum_list!=null&&clsnum_list.size() > 0) {
              // The class list holds three entries per class with the id at offset 0 and the label
              // at offset 1; these items are appended after the required-field pass, so they can
              // never receive required="true".
              for (int i = 0; i < clsnum_list.size(); i=i + 3) {
                  strXML.append("<item name=\"clsnum\" value=\"" + Utils.replaceCharForXml(clsnum_list.get(i).toString().trim()) + "\" >" +
                              Utils.specialCharForXml(clsnum_list.get(i+1).toString().trim()) + " </item>");
              }
              }

           strXML.append("</metadata>");

           //针对数据表格meta
           strXML.append("<metadata category=\"grid\">");

           // The grid layout is read without a class filter here, unlike the edit and sale
           // methods, which pass the bill's class as the last argument when class grouping is on.
           ArrayList arraylist =
               modSes.getColPrpViaModNum(dbURL, modNum, "c_qryord");


           String c_colnum = "";
           String c_coldftnam = "";
           String c_colcurnam = "";
           String c_dsplbl = "";
           String c_inputtyp = "";
           String c_datatyp = "";
           String c_editflg = "";
           String c_length = "";
           String c_colenam ="";
           String cdslstid="";

          
           // The user's language setting defaults to "zh-cn"; any other value selects the English
           // captions for the three fixed columns below.
           String language = optSesEJB.getOptUsrSet(dbURL, usr_id, "LANGUAGEFLG"); //用户的语言设置
           language = Utils.nullToDefault(language, "zh-cn");

           colnum_sql = new String[arraylist.size()];
           strXML.append("<rows name=\"grid1\">"); //添加表格标识
           strXML.append("<head>");
           // Every grid starts with three fixed columns, a row counter, a master checkbox and a
           // hidden original-sequence column; the footer built below reserves three leading
           // entries to match them.
           if(language.equals("zh-cn")){
                strXML.append("<column type=\"cntr\" id=\"cntr\" align=\"center\" sort=\"na\" width=\"40\">序号</column>");
                strXML.append("<column type=\"ch\" id=\"chk\" align=\"center\" sort=\"na\" width=\"25\">#master_checkbox</column>");
                strXML.append("<column type=\"ro\" id=\"c_orseqno\" align=\"center\" hideFlag=\"true\" width=\"35\">原始序号</column>");
           }
           else{
               strXML.append("<column type=\"cntr\" id=\"cntr\" align=\"center\" sort=\"na\" width=\"40\">Serial number</column>");
               strXML.append("<column type=\"ch\" id=\"chk\" align=\"center\" sort=\"na\" width=\"25\">#master_checkbox</column>");
               strXML.append("<column type=\"ro\" id=\"c_orseqno\" align=\"center\" hideFlag=\"true\" width=\"35\">The original serial number</column>");
           }
         
           
           // The index is declared outside the loop so the footer loop further down can reset and
           // reuse it.
           int i = 0;
           // Each configuration row is positional: index 12 is the column name, 1 the default
           // caption, 2 the current caption, 21 the English caption, 3 the display flag, 15 the
           // input type, 16 the data type, 17 the edit flag, 18 the width and 22 the dictionary
           // list id for drop-downs.
           for (; i < arraylist.size(); i++) {
               //对应编号
               c_colnum =
                       ((ArrayList) arraylist.get(i)).get(12) == null ? "" :
                       ((ArrayList) arraylist.get(i)).get(12).toString().trim();
               //默认中文名
               c_coldftnam =
                       ((ArrayList) arraylist.get(i)).get(1) == null ? "" : ((ArrayList) arraylist.get(i)).get(1).toString().trim();
               //当前中文名
               c_colcurnam =
                       ((ArrayList) arraylist.get(i)).get(2) == null ? "" : ((ArrayList) arraylist.get(i)).get(2).toString().trim();
               //英文名
               c_colenam =
                       (((ArrayList) arraylist.get(i)).get(21) == null ? "" : ((ArrayList) arraylist.get(i)).get(21).toString().trim());
               //显示与否
               c_dsplbl =
                       ((ArrayList) arraylist.get(i)).get(3) == null ? "" : ((ArrayList) arraylist.get(i)).get(3).toString().trim();

               //输入类型
               c_inputtyp =
                       (((ArrayList) arraylist.get(i)).get(15) == null ? "" : ((ArrayList) arraylist.get(i)).get(15).toString().trim());
               //数据类型
               c_datatyp =
                       (((ArrayList) arraylist.get(i)).get(16) == null ? "" : ((ArrayList) arraylist.get(i)).get(16).toString().trim());
               //可否修改
               c_editflg =
                       (((ArrayList) arraylist.get(i)).get(17) == null ? "" : ((ArrayList) arraylist.get(i)).get(17).toString().trim());

               // A null width becomes "120" here and an empty one becomes "120" just below, so
               // every column is sent with a pixel width.
               c_length = (((ArrayList) arraylist.get(i)).get(18) == null ? "120" :
                           ((ArrayList) arraylist.get(i)).get(18).toString().trim());
               //引用编号
               cdslstid = (((ArrayList) arraylist.get(i)).get(22) == null ? "" :
                           ((ArrayList) arraylist.get(i)).get(22).toString().trim());
               if(c_length.equals(""))
                   c_length="120";

               // colnum_sql is filled in the same order as the header columns; on this page no
               // rows are loaded, so the array is only built.
               colnum_sql[i] = c_colnum;

               //显示与否，视层面而定
               if (c_dsplbl.equals("Y")) {
                   //是
                   c_dsplbl = "false";
               } else {
                   c_dsplbl = "true";
               }
               // Display flag "Y" becomes hideFlag="false" and anything else "true"; without
               // amount permission c_otherprice and c_amt are hidden regardless of their
               // configuration.
               if(!amtflag.equals("T") && (c_colnum.equals("c_otherprice")||c_colnum.equals("c_amt"))){
                  c_dsplbl = "true";
               }
               //可输入否，视层面而定
               if (c_editflg.equals("Y")) {
                   //是 输入性质 Y
                   if (c_inputtyp.equals("S")) {
                       //下拉框
                       c_inputtyp = "co";
                   } else if (c_inputtyp.equals("T")) {
                       //输入文本框
                       c_inputtyp = "txt";
                   } else if (c_inputtyp.equals("D")) {
                       //日历控件
                       c_inputtyp = "calendar";
                   } else if (c_inputtyp.equals("C")) {
                       //多选框 
                       c_inputtyp = "ch";
                   } else if (c_inputtyp.equals("R")) {
                       //单选框
                       c_inputtyp = "ra";
                   } else if (c_inputtyp.equals("I")) {
                       //图片
                       c_inputtyp = "img";
                   } else {
                       c_inputtyp = "ed";
                   }
               } else {
                   //否
                   c_inputtyp = "ro";
               }

               // The English caption replaces the current one only for exactly "en-us" and only
               // when it is non-empty, so other non-Chinese languages get English fixed columns
               // but Chinese configured captions.
               if (language.equals("en-us") && !c_colenam.equals("")) {
                     c_colcurnam = c_colenam; 
               }
               
               // Only data type "N" sorts numerically; every other code, including blank, sorts as
               // text.
               if (c_datatyp.equals("N")) {
                   c_datatyp = "int";
               } else {    //S and DEFAULT
                   c_datatyp = "str";
               }

               // c_pcs is always sent as a uint column and c_clsnam as an slink column, whatever
               // their configured input type; only the general branch honours the mapped type.
               if (c_colnum.equals("c_pcs")) {
                   strXML.append("<column id=\"" + c_colnum + "\" hideFlag=\"" + c_dsplbl + "\" type=\"uint\" sort=\"" + c_datatyp +
                                 "\" width=\"" + c_length + "\">" + Utils.specialCharForXml(c_colcurnam.equals("") ?
                                                                 c_coldftnam : c_colcurnam) + "</column>");
               }else if(c_colnum.equals("c_clsnam")){//显示分类名称
                    strXML.append("<column id=\"" + c_colnum + "\"  hideFlag=\"" + c_dsplbl + "\" type=\"slink\" sort=\"" + c_datatyp +
                                                   "\" width=\"" + c_length + "\">" + Utils.specialCharForXml(c_colcurnam.equals("") ?
                                                                                   c_coldftnam : c_colcurnam) + "</column>");
               } else if (c_inputtyp.equals("co")) {
                   //下拉框设置
                   strXML.append("<column id=\"" + c_colnum + "\"  hideFlag=\"" + c_dsplbl + "\" type=\"" + c_inputtyp +
                                 "\" sort=\"" + "na" + "\" width=\"" + c_length + "\">" +
                                 Utils.specialCharForXml(c_colcurnam.equals("") ?
                                                         c_coldftnam : c_colcurnam) );

                   // Drop-down columns embed their options read from the dictionary list named at
                   // index 22, using the four-entry stride with the value at offset 1; an empty
                   // list id is passed to the dictionary bean as is.
                   Vector vecterDtl = new Vector(cdsSesEJB.cdsDtlGetLst(dbURL, cdslstid));
                   for (int k = 0; k < vecterDtl.size(); k=k + 4) {
                       strXML.append("<option value=\"" + Utils.replaceCharForXml(vecterDtl.get(k + 1).toString().trim()) + "\">" +
                                     Utils.specialCharForXml(vecterDtl.get(k + 1).toString().trim()) + "</option>");
                   }
                   strXML.append("</column>");
               } else {
                   strXML.append("<column id=\"" + c_colnum + "\"  hideFlag=\"" + c_dsplbl + "\" type=\"" + c_inputtyp +
                                 "\" sort=\"" + c_datatyp + "\" width=\"" + c_length + "\">" +
                                 Utils.specialCharForXml(c_colcurnam.equals("") ?
                                                         c_coldftnam : c_colcurnam) + "</column>");
               }
           }
           // The colwidth setting tells the grid that the width values are pixels.
           strXML.append("<settings><colwidth>px</colwidth></settings>");
           i=0;
       
        // The footer string has one comma-separated entry per grid column: three fixed entries,
        // then #stat_total for c_pcs, c_qty, c_otherqty and c_amt and &nbsp; for every other
        // column; this page always uses the Chinese total label.
        String hjL ="合计,&nbsp;,&nbsp;,"; 
        for (; i < arraylist.size(); i++) {
            //对应编号
            c_colnum =
                    ((ArrayList) arraylist.get(i)).get(12) == null ? "" : ((ArrayList) arraylist.get(i)).get(12).toString().trim();
            
                   // Example: configured columns c_goonum, c_qty and c_amt append
                   // "&nbsp;,#stat_total,#stat_total," so after trimming the footer is
                   // "合计,&nbsp;,&nbsp;,&nbsp;,#stat_total,#stat_total".
                   if(c_colnum.equals("c_pcs") || c_colnum.equals("c_qty") || c_colnum.equals("c_otherqty") || c_colnum.equals("c_amt")){
                       hjL = hjL  + "#stat_total,";
                   }else{
                       hjL = hjL  +"&nbsp;,";
                   }
            
        }
       // This cuts off the trailing comma, so a list ending in "&nbsp;," ends in "&nbsp;". With
       // no configured columns the result is "合计,&nbsp;,&nbsp;".
       hjL = hjL.substring(0,hjL.lastIndexOf(","));
        
        // The footer is handed to the grid as the parameter of an attachFooter call inside
        // beforeInit, so it is applied before the grid is initialised.
        strXML.append("<beforeInit><call command=\"attachFooter\"><param>"+ Utils.specialCharForXml(hjL) + 
                      "</param></call></beforeInit>");
          

           // The elements are closed in reverse order of opening: head, rows, grid metadata, root.
           strXML.append("</head>");
           strXML.append("</rows>");
           strXML.append("</metadata>");
           strXML.append("</root>");
           return strXML;

       } catch (Exception ex) {
           // On any failure the partial XML is printed, the message logged and an EJBException
           // thrown, so callers never receive a half-built page.
           System.out.println("ManuSesBean-->getOneInstockToAdd-->error-->strXML:" + strXML);
           log.writeLog("ERROR", "", "", "ManuSesBean", "getOneInstockToAdd",
                        ex.getMessage());
           throw new javax.ejb.EJBException(ex.getMessage());
       }
    }

    /**
     * 判断数据库中是否存在该单号 返回Y表示存在 N 表示不存在
     */
    public String isExistInstocknum(String tenantID, String deliverynum) {
        // Returns "Y" when at least one header row has this bill number and "N" otherwise; a query
        // failure is turned into an EJBException rather than an answer.
        DBManipulation1 dbManipulation = null;
        Iterator it = null;
        ArrayList al_Tmp = new ArrayList();
        String strSql = "";

        try {
            if (tenantID == null)
                tenantID = "";
            tenantID = tenantID.trim();
            // The tenant id is trimmed and concatenated into a one-argument pool name
            // "usr"+tenant, unlike the two-argument form other methods use; null becomes "".
            dbManipulation = new DBManipulation1("usr" + tenantID);
            if (deliverynum != null) {
                // Single quotes are doubled so the number can sit inside the quoted SQL literal; a
                // null number is left null and the query then compares against the text 'null',
                // which yields "N" unless such a bill exists.
                deliverynum = deliverynum.trim().replace("'", "''");
            }

            // Only existence matters, so the query selects the constant 1 and execSQL is asked for
            // one column.
            strSql = "select 1 from tbt_deliveryh where c_deliverynum='" +
                    deliverynum + "'";
            al_Tmp = dbManipulation.execSQL(strSql, 1);

            it = al_Tmp.iterator();

            // The while body returns on the first row, so it acts as an if: any row at all means
            // "Y".
            while (it.hasNext()) {
                return "Y";
            }

            return "N";
        } catch (Exception ex) {
            System.out.println("strSql:" + strSql);
            log.writeLog("ERROR", "", "", "InstockBean", "isExistInstocknum",
                    ex.getMessage());
            String error = "";
            // The raw message is mapped by ExceptionHandle.exceptionHandle with code 3 before
            // being thrown, so callers see the mapped text.
            error = ExceptionHandle.exceptionHandle(3, ex.getMessage());
            throw new EJBException(error);
        } finally {
            // If the DBManipulation1 constructor failed, dbManipulation is still null and the
            // NullPointerException from disConnect is swallowed by the empty catch.
            try {
                dbManipulation.disConnect();
            } catch (Exception ex1) {
            }
        }
    }

    /**
     * Saves a new bill: addOneInstockh inserts the header on its own connection and closes it,
     * then addOneInstockdByCustom inserts the lines on a fresh connection because null is passed
     * as the shared tool. The two steps are not joined in one transaction, so a failure in the
     * lines leaves the header row stored.
     */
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
            // The class number selects which column layout the line insert uses; it is kept only
            // when class grouping is on.
            String clsnum = deliveryhBean.getClsnum();
            clsnum = clsnum == null ? "" : clsnum.trim();
            clsnum = Utils.nullToSpace(clsnum);
            String showclsnum = "";
            // A failure reading CATEGORYGROUPFLAG is printed and ignored, leaving showclsnum
            // empty; whatever value results, only exactly "Y" keeps the class number.
            try {
                showclsnum = optSesEJB.getOptVal(dbURL, "CATEGORYGROUPFLAG");
            } catch (Exception e) {
                e.printStackTrace();
            }
            showclsnum = Utils.nullToDefault(showclsnum, "N").trim();
            // With grouping off the class is blanked, so the line columns are read from the
            // unfiltered layout, matching the grid that getOneInstockToAdd showed.
            if (!showclsnum.equals("Y"))
                clsnum = "";
            //保存子表数据
            addOneInstockdByCustom(dbURL, modNum, instocknum,
                                   vd
                                   , clsnum, null);


        } catch (Exception ex) {
            // Errors from either step, including the already mapped ones, are rethrown as
            // EJBException carrying only the message.
            throw new EJBException(ex.getMessage());
        }
    }

    /**
     * 添加一条入库主表数据
     */
    private void addOneInstockh(String dbURL, DeliveryhBean deliveryhBean) throws
            EJBException {
        // Every header field is read from the bean, null-defaulted, trimmed and, for text fields,
        // passed through Utils.specialReal then Utils.pasteStr before being placed inside quotes
        // in one INSERT statement.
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
            // The tenant string is used as passed, with no getTenantID call; doSaveByCustom hands
            // it over unchanged from its own dbURL argument.
            dbManipulation = new DBManipulation1("usr" + dbURL);

            // The order of the two Utils calls is kept for every text field: specialReal first,
            // then pasteStr, the same order updOneInstockh uses.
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
            // Dates follow one length rule: more than ten characters must already be full
            // "yyyy-mm-dd hh:mm:ss[.f]" text for Timestamp.valueOf, fewer than ten, including
            // empty, store the placeholder 1900-01-01 midnight, and exactly ten get " 00:00:00.0"
            // appended. A 16-character "yyyy-MM-dd HH:mm" lacks seconds and makes valueOf throw.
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

            // status is read and trimmed, but the INSERT below writes the literal '1' into
            // c_status whatever the bean holds.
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

            // An empty amount is stored as 0; any other text must parse as a BigDecimal, otherwise
            // NumberFormatException ends the insert through the catch.
            java.math.BigDecimal bdc_rmbamt = new java.math.BigDecimal(rmbamt.equals("") ? "0" : rmbamt);

            payment = deliveryhBean.getPayment();
            payment = (payment == null) ? "" : payment.trim();
            payment = Utils.specialReal(payment);
            payment = Utils.pasteStr(payment);

            paymode = deliveryhBean.getPaymode();
            paymode = (paymode == null) ? "" : paymode.trim();
            paymode = Utils.specialReal(paymode);
            paymode = Utils.pasteStr(paymode);

            // filename and clsnum pass through pasteStr only, without specialReal.
            filename = deliveryhBean.getFilename();
            filename = (filename == null) ? "" : filename.trim();
            filename = Utils.pasteStr(filename);

            clsnum = deliveryhBean.getClsnum();
            clsnum = (clsnum == null) ? "" : clsnum.trim();
            clsnum = Utils.pasteStr(clsnum);

            // The 25 column names and the 25 quoted values must stay in the same order; Timestamp
            // values are concatenated through toString, giving text like "yyyy-mm-dd hh:mm:ss.0".
            // c_amt is not set here; addOneInstockdByCustom writes it after each line.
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
            // A duplicate or otherwise rejected insert surfaces as an exception from execUpdate
            // and is handled below.
            dbManipulation.execUpdate(strSql);
        } catch (Exception ex) {
            System.out.println("strSql:" + strSql);
            String error = "";
            // This path uses the fully qualified codset.ExceptionHandle, a class separate from the
            // imported salmng.ExceptionHandle used by other methods.
            error = codset.ExceptionHandle.exceptionHandle(3, ex.getMessage());
            log.writeLog("ERROR", "", "", "InstockBean", "addOneInstockh",
                    ex.getMessage());
            throw new EJBException(error);
        } finally {
            // The connection is closed only when it was created; close failures are ignored.
            try {
                if (dbManipulation != null)
                    dbManipulation.disConnect();
            } catch (Exception ex1) {
            }
        }
    }

    /**
     * Inserts every line of one bill into tbt_deliveryd, one INSERT per line, then rewrites the
     * header amount. Each line is an ArrayList with c_seqno at index 0, c_orseqno at index 2 and
     * the configured column values from index 3 on, in the same order as the layout read here, so
     * the caller's row shape must match this layout exactly.
     */
    private void addOneInstockdByCustom(String tenantID, String modNum,
                                        String instocknum,
                                        java.util.Vector vector,

                                        String clsnum, DBManipulation1 dbTool
                                        ) throws EJBException {
        DBManipulation1 dbManipulation = null;
        String strSql = "";
        String c_colnum = "";
        String cloTxt = "";
        String strCol = "";
        ArrayList al_Tmp = new ArrayList();
        ArrayList al_Tmp2 = new ArrayList();
        try {
            // A null line vector returns at once without opening a connection or touching the
            // header amount.
            if (vector == null) {
                return;
            }
            // The tenant is normalised here, so callers may pass it raw.
            tenantID = Utils.getTenantID(tenantID);
            // A caller-supplied tool is reused so the lines join the caller's transaction;
            // otherwise a private connection is opened and closed in finally.
            dbManipulation = dbTool != null ? dbTool : new DBManipulation1("usr", tenantID);
            modNum = Utils.nullToDefault(modNum, "Delivery_edit");
            // 读取 "修改数据项目表"
            ArrayList arraylist = modSes.
                    getColPrpViaModNum(tenantID, modNum,
                                       "c_qryord", "", "",
                                       clsnum);

            //变换为字符串型数据
            for (int i = 0; i < arraylist.size(); i++) {
                // The column list is built from index 12 of each layout row: a non-null name adds
                // "name," and a null adds nothing; e.g. names c_goonum and c_qty give
                // "c_goonum,c_qty," before the two sequence columns are appended.
                c_colnum = c_colnum +
                        (((ArrayList) arraylist.get(i)).get(12) == null ? "" :
                                ((ArrayList) arraylist.get(i)).get(12).
                                        toString().trim() + ",");
            }
            // The sequence columns are always last, matching the two values appended after the
            // per-column values below.
            c_colnum = c_colnum + "c_seqno,c_orseqno";
            instocknum = Utils.nullToSpace(instocknum);
            // nullToSpace has already replaced a null, so this quote doubling always runs and
            // keeps the bill number safe inside its literal.
            if (instocknum != null) {
                instocknum = instocknum.replace("'", "''");
            }

            // Lines are inserted in vector order; an exception on any line stops the loop, leaving
            // earlier lines in place unless the caller's transaction is rolled back.
            for (int i = 0; i < vector.size(); i++) {
                String inseqno = "";
                String inorseqno = "";
                cloTxt = "";
                al_Tmp = (ArrayList)vector.get(i);
                for (int j = 0; j < arraylist.size(); j++) {
                    strCol = ((ArrayList) arraylist.get(j)).get(12) == null ? "" :
                            ((ArrayList) arraylist.get(j)).get(12).
                                    toString().trim(); //取得字段名

                    // Numeric columns store "0" for a null cell so the quoted literal still
                    // converts to a number; their text has quotes doubled but is not passed
                    // through pasteStr.
                    if (strCol.equals("c_packsize") || strCol.equals("c_otherqty") ||
                            strCol.equals("c_otherprice") || strCol.equals("c_qty")) {
                        cloTxt = cloTxt +
                                (al_Tmp.get(j + 3) == null ? "0" :
                                        al_Tmp.get(j + 3).
                                                toString().trim().replace("'", "''")) + "','";
                    } else if (strCol.equals("c_shipdate") || strCol.equals("c_leavedate")) {
                        // An empty ship or leave date is stored as the 1900-01-01 midnight
                        // placeholder, which the edit page turns back into an empty cell when it
                        // reads the line.
                        String temp = (al_Tmp.get(j + 3) == null ? "" : al_Tmp.get(j + 3).toString().trim());
                        if (temp.equals("")) {
                            temp = "1900-01-01 00:00:00.0";
                        }
                        cloTxt = cloTxt +
                                temp.replace("'", "''") + "','";
                    } else {
                        // Every value ends with "','", so the values list grows as v1','v2','...;
                        // the opening quote comes from the statement prefix and the closing one
                        // after the sequence values.
                        cloTxt = cloTxt +
                                (al_Tmp.get(j + 3) == null ? "" :
                                        Utils.pasteStr(al_Tmp.get(j + 3).
                                                       toString().trim())) +
                                        "','";
                    }
                }
                // A null sequence defaults to "1" and a null original sequence to "1"; index 1 of
                // the line is not read here.
                inseqno = (al_Tmp.get(0) == null ? "1" : al_Tmp.get(0).toString().trim().replace("'", "''"));
                inorseqno = (al_Tmp.get(2) == null ? "1" : al_Tmp.get(2).toString().trim().replace("'", "''"));

                // Example: two configured columns with values A and 5, seqno 3 and orseqno 1 give
                // the values part 'DN','A','5','3','1' once wrapped by the INSERT text.
                cloTxt = cloTxt + inseqno + "','" + inorseqno;
                //保存入库明细到项目表
                strSql = "insert into tbt_deliveryd (c_deliverynum," +
                        c_colnum + ") values('" +
                        instocknum + "','" + cloTxt + "')";
                dbManipulation.execUpdate(strSql);

                //更细主表总金额
                String c_amt = "";
                // After each line the sum of c_amt over all lines of the bill is re-queried, so
                // the header total always equals the stored lines, including lines inserted
                // earlier in the same call.
                strSql = "select sum(isnull(c_amt,0)) from tbt_deliveryd where c_deliverynum='" +
                        instocknum + "'";
                al_Tmp = dbManipulation.execSQL(strSql, 1);

                java.util.Iterator it = al_Tmp.iterator();
                while (it.hasNext()) {
                    al_Tmp2 = (ArrayList) it.next();
                    // Only the first result row is read; an SQL sum returns one row, and a null
                    // sum becomes "".
                    c_amt = (al_Tmp2.get(0) == null) ? "" : al_Tmp2.get(0).toString().trim();
                    break;
                }

                // An empty sum is written as 0, so a bill whose lines have no amounts gets c_amt
                // 0.
                java.math.BigDecimal bdc_amt = new java.math.BigDecimal(c_amt.equals("") ? "0" : c_amt);

                // The header row is updated once per inserted line; with a shared tool these
                // updates stay inside the caller's transaction.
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
                // A connection passed in by the caller is left open, because the caller still has
                // to commit or roll back on it; only a private connection is closed.
                if (dbManipulation != null && dbManipulation != dbTool)
                    dbManipulation.disConnect();
            } catch (Exception ex1) {
            }
        }
    }

    /**
     * Builds the edit page for one existing bill: the same setting, form and grid sections as the
     * add page, filled from the stored header through getInstockh and the stored lines through
     * getOneInstockd. The grid layout and the detail SELECT come from the same column
     * configuration, so each row's cells line up with the header columns.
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
            // Membership loops here stop at the first match and never reset the flag, giving the
            // same result as the add page's loops: "Y" only on a match.
            for (int h = 0; h < vl.size(); h++) {
                if (vl.get(h).toString().trim().equals(usr_id)) {
                    sysflag = "Y"; // 系统管理员
                    break;
                }
            }
            // 取主模块权限--内销审核，负责人修改客户验收文档权限
            Vector v = (Vector) usrPrmSesEJB.getSubPrmGrpOrUsrDtl(tenantID,
                    "splcontroller", new Character('U'));
            for (int h = 0; h < v.size(); h++) {
                if (v.get(h).toString().trim().equals(usr_id)) {
                    purflag = "Y";
                    break;
                }
            }
            // 取子模块权限
            addflag = usrPrmSesEJB.getOneModprm(usr_id, "Delivery", "c_add"); // 子模块新增权限
            // Add and update rights come from the user's Delivery module permissions and are
            // passed to the page unchanged, nulls included.
            updflag = usrPrmSesEJB.getOneModprm(usr_id, "Delivery", "c_upd"); // 子模块修改权限
            amtflag = usrPrmSesEJB.getOneModprm(usr_id, "Delivery", "c_amt"); // 子模块金额域权限
            amtflag = Utils.nullToSpace(amtflag);
            // 取PARAM组合参数－－MODBOARDDATAFT
            String modboarddataft = optSesEJB.getOptVal(tenantID,
                    "MODBOARDDATAFT");
            modboarddataft = Utils.nullToSpace(modboarddataft);
            // 取PARAM组合参数－－NOAUDITPASSMANUFACTURERESTRICTPR，默认“N”
            String printflag = optSesEJB.getOptVal(tenantID,
                    "NOAUDITPASSMANUFACTURERESTRICTPR");
            // printflag keeps any non-null option value as it is, unlike the add page, which
            // forces everything other than "Y" to "N".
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

            hmPrint = this.documentSes.getDocumentTempletList(datasource);
            if (hmPrint != null) {
                alPrint = (ArrayList) hmPrint.get("Record");
            }

            if (alPrint != null)
                incount = alPrint.size();
            // The template rules match the add page, with one extra: when the first uploaded
            // document for this bill matches the template number, its name, creation date, creator
            // and isEdFlag "Y" are sent so the page can open the edited document.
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
                hms = this.documentSes.getDocumentsList(deliverynum, datasource);
                if (hms != null) {
                    als = (ArrayList) hms.get("Record");
                }
                // als must be non-null here; a missing "Record" entry throws and ends the method
                // through the catch.
                if (als.size() > 0) {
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
                            // The stored creation time is reduced to a 10-character date form by
                            // Utils.emptyStrReturn10LengthTimestamp before display.
                            createdate = Utils
                                    .emptyStrReturn10LengthTimestamp(createdate);
                        }
                        if (((ArrayList) als.get(0)).get(4) == null) {
                            createman = "";
                        } else {
                            createman = ((ArrayList) als.get(0)).get(4)
                                    .toString().trim();
                        }
                        // isEdFlag stays "N" unless the uploaded document belongs to the single
                        // template found above.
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
            // getInstockh was asked for page 1 of size 1, so "partRecord" holds at most the first
            // matching header; its positions are deliverynum 0, manunum 1, gesnum 2, gesnam 3,
            // stfnum 4, stfnam 5, outdate 6, getdate 7, area 8, shipdate 9, shipport 10, status
            // 11, remark 12, destport 13, ex2 14, goonam 15, zhuangdate 16, compnum 17, rmbamt 22,
            // payment 23, paymode 24, filename 25 and clsnum 26.
            if (hm != null) {
                al = (ArrayList) hm.get("partRecord");
            }

            // 更新配置
            HashMap UpdMap = null;
            ArrayList aUpdlist = null;

            // Required-field names for the form, read the same way as on the add page and applied
            // after the form block is closed.
            UpdMap = modSes.excQryEx("Instockh");
            if (UpdMap != null) {
                aUpdlist = (ArrayList) UpdMap.get("result");
            }

            // The bill's class comes from header column 26; when no header matched the number, al
            // is empty and get(0) throws, so an unknown bill ends in EJBException.
            String clsnum = ((ArrayList) al.get(0)).get(26) == null ? ""
                    : ((ArrayList) al.get(0)).get(26).toString().trim();
            showclsnum = this.optSesEJB
                    .getOptVal(tenantID, "CATEGORYGROUPFLAG");
            showclsnum = Utils.nullToDefault(showclsnum, "N");
            // root filters the grid layout by the bill's class only when class grouping is "Y";
            // otherwise the unfiltered layout is used, which must match the layout the lines were
            // saved with.
            if (showclsnum.equals("Y")) {
                root = clsnum;
            } else {
                root = "";
            }
            // 得到全部分类
            List clsnum_list = modSes.getclsList(tenantID);

            // Section order is fixed: page title, setting flags, form fields, then grid metadata.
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
            // The status comes from header column 11, so the page receives the stored state and
            // not the fixed 1 used for new bills.
            strXML.append("<item name=\"status\">"
                    + (((ArrayList) al.get(0)).get(11) == null ? ""
                            : ((ArrayList) al.get(0)).get(11).toString().trim())
                    + "</item>");
            strXML.append("<item name=\"modboarddataft\">" + modboarddataft
                    + "</item>");
            strXML.append("<item name=\"printflag\">" + printflag + "</item>");
            // addflag and updflag are sent raw, so a null permission appears as the text "null" in
            // the XML.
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
            // isEdFlag tells the page whether an uploaded document for this bill already exists
            // for the single template.
            strXML.append("<item name=\"isEdFlag\">" + isEdFlag + "</item>");
            strXML.append("<item name=\"siqtyflag\">" + siqtyflag + "</item>");
            // The operator item is filled from header column 3, which getInstockh takes from the
            // customer table's c_gesnam.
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

            // The bill number comes from the request argument, not from the stored row;
            // nullToSpace turns a null into a space before escaping.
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
                // For splcontroller members every active user is listed, and the one whose id
                // (offset 0 of each four-entry group) equals the stored handler number in column 4
                // is marked selected.
                if (usrLst.size() > 0) {
                    boolean isCon = false;
                    for (int i = 0; i < usrLst.size(); i += 4) {
                        // String.valueOf turns a null id into "null", which can match only a
                        // stored handler number of "null".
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
                    // When no active user matched, for example an inactive handler, an extra
                    // selected option is appended with the stored number as value and the stored
                    // name as label, so the saved handler still shows.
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
                    // With an empty user list, the stored handler is the only, preselected option;
                    // the same applies in the else branch below for users outside splcontroller.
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
            // Each stored date is reduced to 10 characters by
            // Utils.emptyStrReturn10LengthTimestamp before it goes into the form item.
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
            // In both branches the stored amount itself is sent; without amount permission only
            // stat="password" is added to mask it, whereas the add page sends 0.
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
            // The file name from header column 25 is shown so the page can link the uploaded file.
            strXML
                    .append("<item name=\"filename\">"
                            + Utils
                                    .specialCharForXml((((ArrayList) al.get(0))
                                            .get(25) == null ? "" : ((ArrayList) al
                                            .get(0)).get(25).toString().trim()))
                            + "</item>");

            // 目的地
            if ((zyka != null) && (zyka.size() > 0)) {
                // Drop-down selection pattern, repeated for the ports, ex2 and the pay mode:
                // options whose value equals the stored column are marked selected, and when none
                // matched an extra selected option with the stored value is appended so a value
                // missing from the dictionary is not lost.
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
                // Because matching is by text, a stored empty value with no empty dictionary entry
                // produces a selected empty option here.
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
                // With an empty dictionary the stored destination is still sent as the single
                // selected option.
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
                // Shipping port uses the list from dictionary "0060" against header column 10,
                // following the same selection pattern.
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
                // Transport mode (ex2) matches the list from dictionary "0070" against header
                // column 14.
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
                // Pay mode matches the list from dictionary "0063" against header column 24.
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

                // Classes are matched by id at offset 0 of each three-entry group; unlike the
                // other drop-downs, no fallback option is added when the stored class is missing
                // from the list.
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

            // The form block is closed before the required markers are added; indexOf still
            // searches the whole buffer, which now holds the setting and form sections but not the
            // grid.
            strXML.append("</metadata>");

            // 标记必填项
            for (int uI = 0; uI < aUpdlist.size(); uI++) {
                String c_colnum = "";

                if (((ArrayList) aUpdlist.get(uI)).get(0) == null) {
                    c_colnum = "";
                } else {
                    c_colnum = ((String) ((ArrayList) aUpdlist.get(uI)).get(0))
                            .trim();
                }

                c_colnum = c_colnum.substring(2);
                // The earliest match wins, and the setting block comes first, so a configured name
                // equal to a setting item name such as "status" marks that setting item rather
                // than a form item.
                int ni = strXML.indexOf("name=\"" + c_colnum + "\"");

                if (ni != -1) {
                    strXML.insert(ni, "required = \"true\" ");
                }
            }

            strXML.append("<metadata category=\"grid\">");
            // The grid layout is filtered by root, so it must be the layout the lines were saved
            // with for each cell to land under the right column.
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
            language = optSesEJB.getOptUsrSet(tenantID, usr_id, "LANGUAGEFLG");
            language = Utils.nullToDefault(language, "zh-cn");
            // colnum_sql holds the configured column names in header order; getOneInstockd selects
            // exactly these after its two sequence columns.
            colnum_sql = new String[arraylist.size()];
            strXML.append("<rows name=\"grid1\">");
            strXML.append("<head>");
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
            // Same column mapping as the add page: positional layout fields, hideFlag inversion,
            // amount hiding, input-type codes, English captions and the N-to-int sort rule.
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
                // Without amount permission the price and amount columns are forced hidden even
                // though their values still arrive in the row cells.
                if ((!amtflag.equals("T"))
                        && ((c_colnum.equals("c_otherprice")) || (c_colnum
                                .equals("c_amt"))))
                    c_dsplbl = "true";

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

                if ((language.equals("en-us")) && (!c_colenam.equals(""))) {
                    c_colcurnam = c_colenam;
                }
                if (c_datatyp.equals("N")) {
                    c_datatyp = "int";
                } else {
                    c_datatyp = "str";
                }

                // The test order is inverted relative to the add page but gives the same result:
                // c_pcs becomes uint, c_clsnam slink, drop-downs embed their dictionary options
                // and all others keep the mapped type.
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
                // Unlike the add and sale pages, the edit page switches the total label to English
                // for "en-us".
                hjL = "total,&nbsp;,&nbsp;,";
            } else {
                hjL = "合计,&nbsp;,&nbsp;,";
            }
            // One footer entry is appended per configured column so the footer has exactly three
            // plus the layout size entries, matching the header.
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

            // This cuts off the final comma. Example:
            // "合计,&nbsp;,&nbsp;,#stat_total,&nbsp;," becomes "合计,&nbsp;,&nbsp;,#stat_total,&nbsp;".
            hjL = hjL.substring(0, hjL.lastIndexOf(","));
            // The footer is attached before the grid initialises, and the head element closes
            // after it.
            strXML.append("<beforeInit><call command=\"attachFooter\"><param>"
                    + Utils.specialCharForXml(hjL)
                    + "</param></call></beforeInit>");

            strXML.append("</head>");
            // 取明细
            hm = getOneInstockd(tenantID, deliverynum, colnum_sql);
            // getOneInstockd always returns a map, so hm is never null here and its "vct" and
            // "allCount" entries are read directly.
            Vector vcd = null;
            if (hm != null) {
                vcd = (Vector) hm.get("vct");
            }

            // allCount equals the vector size, so the loop below reads exactly the stored lines.
            int cnt = Integer.parseInt((String) hm.get("allCount")); // 行数
            // rows start _______________________________________________________________
            if (cnt > 0) {
                // Each detail row holds c_seqno at 0, c_orseqno at 1 and the configured columns
                // from 2 on, which is why colnum_sql is indexed with j - 2.
                for (int i = 0; i < cnt; i++) {
                    ArrayList alTmp = (ArrayList) vcd.get(i); // 取数据
                    // The row id is the line's c_seqno; the first cell stays empty for the
                    // counter, the second is "0" for an unchecked box and the third carries
                    // c_orseqno for the hidden column.
                    strXML.append("<row id=\"" + alTmp.get(0).toString().trim()
                            + "\">");
                    strXML.append("<cell></cell>");
                    strXML.append("<cell>0</cell>");
                    strXML.append("<cell>" + alTmp.get(1).toString().trim()
                            + "</cell>");
                    // Cells run from index 2 to the end of the row, one per configured column, so
                    // the cell count matches the header.
                    for (int j = 2; j < alTmp.size(); j++) {
                        // Class cells get the suffix "^seleCls" so the slink column can act on
                        // them; a null class gives an empty cell without the suffix.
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
                            // Ship and leave dates stored as the 1900-01-01 midnight placeholder
                            // are blanked before formatting, so lines saved without a date show an
                            // empty cell.
                            String temp = alTmp.get(j) == null ? "" : alTmp
                                    .get(j).toString().trim();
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
            // Failures print the partial XML, log under the label "getOneInstock" and rethrow only
            // the message.
            System.out.println("InstockBean-->getOneInstock-->error-->strXML:"
                    + strXML);
            log.writeLog("ERROR", "", "", "InstockBean", "getOneInstock", ex
                    .getMessage());
            throw new EJBException(ex.getMessage());
        }
    }

	/**
	 * Get all entry headers
	 */
public HashMap getInstockh(String tenantID, String billtype, String where,
	    int pageCount, int pageIndex) {
	// Returns header rows as 27-field lists under "partRecord", the total number of matching rows
	// as a string under "allCount" and the field names under "columns"; only the requested page is
	// copied.
	HashMap hm = new HashMap();
	DBManipulation1 dbTool = null;
	ArrayList arraylist = new ArrayList();
	ArrayList al_Tmp = new ArrayList();
	ArrayList al_Tmp2 = new ArrayList();
	
	int count = 0;
	String strwhere = "";
	String strSql = "";
	String strcolumns = "";
	
	try {
	    // A null or blank tenant falls back to "DBA" here, unlike the other methods that rely on
	    // Utils.getTenantID.
	    if (tenantID == null || tenantID.trim().equals("")) {
		tenantID = "DBA";
	    } else {
		tenantID = tenantID.trim();
	    }
	    dbTool = new DBManipulation1("usr", tenantID);
	    
	    // The where argument is a raw SQL condition that is ANDed into the query; an empty one
	    // becomes "1=1", which returns every header.
	    if (where == null || "".equals(where) || where.length() == 0) {
		strwhere = "1=1";
	    } else {
		strwhere = where.trim();
	    }
	    // Headers join the customer table with an inner join, so a bill whose customer number is
	    // missing there is not returned; the *= join keeps bills without a company record. The
	    // signature path is produced only for status '2' rows, and rows are ordered newest out
	    // date first, then bill number descending.
	    strSql = "select h.c_deliverynum,h.c_manunum,h.c_gesnum,sd.c_gesnam,h.c_stfnum,h.c_stfnam,h.c_outdate,"
		    + "h.c_getdate,h.c_area,h.c_shipdate,h.c_shipport,h.c_status,h.c_remark,"
		    + "h.c_destport,h.c_ex2,h.c_goonam,h.c_zhuangdate,h.c_compnum,'/enterdoc/Exportincinfo/'+exp.c_compnum+'/'+exp.c_logo,(if(h.c_status='2') then '/enterdoc/Exportincinfo/'+exp.c_compnum+'/'+exp.c_signature else '' endif),h.c_ex3,h.c_ex4,"
		    + "h.c_rmbamt,h.c_payment,h.c_paymode,h.c_filename,h.c_clsnum "
		    + " from tbt_deliveryh as h,tba_gescod as sd,tbt_exportincinfo as exp where h.c_gesnum=sd.c_gesnum and h.c_compnum*=exp.c_compnum and "
		    + strwhere + " order by " + "h.c_outdate desc" + ","
		    + "h.c_deliverynum desc";
	    // execSQL is told to read 27 columns, matching the 27 select-list expressions; adding a
	    // column to the SELECT needs this count, the copy block below and the columns string to
	    // change together.
	    al_Tmp = dbTool.execSQL(strSql, 27);
	    Iterator it = al_Tmp.iterator();
	    while (it.hasNext()) {
		ArrayList al = new ArrayList();
		al_Tmp2 = (ArrayList) it.next();
		// Paging is done in Java: with pageCount 20 and pageIndex 3 only rows 40 to 59
		// (zero-based) are copied, while every row is still fetched and counted.
		if (count >= pageCount * (pageIndex - 1)
			&& count < pageCount * pageIndex) {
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
		    al.add(al_Tmp2.get(20));
		    al.add(al_Tmp2.get(21));
		    al.add(al_Tmp2.get(22));
		    al.add(al_Tmp2.get(23));
		    al.add(al_Tmp2.get(24));
		    al.add(al_Tmp2.get(25));
		    al.add(al_Tmp2.get(26));
		    arraylist.add(al);
		}
		// count is incremented for every fetched row, so after the loop it is the total match
		// count, not the page size.
		count++;
	    }
	    
	   
	} catch (Exception ex) {
	    System.out.println("strSql:" + strSql);
	    log.writeLog("ERROR", "", "", "InstockBean", "getInstockh", ex
		    .getMessage());
	    String error = ExceptionHandle.exceptionHandle(3, ex.getMessage());
	    throw new EJBException(error);
	} finally {
	    // When the tool was never created, the NullPointerException from disConnect is swallowed.
	    try {
		dbTool.disConnect();
	    } catch (Exception e) {
	    }
	}
	// The names mirror the 27 positions of each returned list; "c_gesnam" keeps its prefix unlike
	// the others, and the string ends with a space.
	strcolumns = "deliverynum,manunum,gesnum,c_gesnam,stfnum,stfnam,outdate,getdate,area,shipdate," +
			"shipport,status,remark,destport,ex2,goonam,zhuangdate,compnum,logo,signature,ex3,ex4," +
			"rmbamt,payment,paymode,filename,clsnum ";
	// Values are returned as fetched, without trimming or null replacement, so callers must handle
	// nulls themselves.
	hm.put("partRecord", arraylist);
	hm.put("allCount", String.valueOf(count));
	hm.put("columns", strcolumns);
	return hm;
    }

    /**
     * Get all of the entry details of the entry
     * 
     * @param tenantID
     *                The entity identifier
     * @param deliverynum
     *                The delivery number
     * @param colnum_sql
     *                The detail columns to read
     * 
     * @return The detail rows and their count
     */
    public HashMap getOneInstockd(String tenantID, String deliverynum,
	    String[] colnum_sql) {
	HashMap hm = new HashMap();
	DBManipulation1 dbTool = null;
	Vector vct = new Vector();
	ArrayList al_Tmp = new ArrayList();
	ArrayList al_Tmp2 = new ArrayList();
	// The SELECT always begins with c_seqno and c_orseqno, so each returned row is seqno, orseqno,
	// then one value per requested column.
	String colnum = "c_seqno,c_orseqno,";
	int count = 0;
	String strSql = "";

	try {
	    tenantID = Utils.getTenantID(tenantID);
	    dbTool = new DBManipulation1("usr", tenantID);
	    
	    // Price and quantity scales come from system options; a null option falls back to "2"
	    // decimal places.
	    String precision = optSesEJB.getOptVal(tenantID,
	            "ITEMPRICEDECDIGITS"); // Select the decimal places according to the system parameters.
	    precision = Utils.nullToDefault(precision, "2");
	    // The price option is parsed without trimming, while the quantity option is trimmed first;
	    // a value with spaces or non-digits throws NumberFormatException.
	    int precision1 = Integer.parseInt(precision); // Price accuracy
	    String qtydecd = optSesEJB
		    .getOptVal(tenantID, "ITEMQTYDECDIGITS"); // Select the decimal places according to the system parameters.
	    qtydecd = Utils.nullToDefault(qtydecd, "2");
	    int qtydecd1 = Integer.parseInt(qtydecd.trim()); // The precision of the quantity.
	    // Example: columns c_goonum and c_qty give "c_seqno,c_orseqno,c_goonum,c_qty," and the
	    // final comma is cut below.
	    if (colnum_sql != null) {
		for (int i = 0; i < colnum_sql.length; i++) {
		    colnum = colnum + colnum_sql[i] + ",";
		}
	    }
	    if (colnum.lastIndexOf(",") != -1) {
		colnum = colnum.substring(0, colnum.lastIndexOf(","));
	    }

	    // A null bill number stays null and is concatenated as the text null inside the quotes, so
	    // no lines match.
	    String deliverynumSql = (deliverynum == null) ? null : Utils
		    .pasteStr(deliverynum);
	    strSql = "select " + colnum
		    + " from tbt_deliveryd "
		    + " where c_deliverynum = '" + deliverynumSql + "'";
	    // The expected column count is the configured count plus the two sequence columns; a null
	    // column array throws here.
	    al_Tmp = dbTool.execSQL(strSql, colnum_sql.length + 2);
	    Iterator it = al_Tmp.iterator();
	    
	    while (it.hasNext()) {
		
		al_Tmp2 = (ArrayList) it.next();
		String strTmp = "";
		ArrayList al_Tmp3 = new ArrayList();
		// The two sequence values are trimmed, and a null becomes "".
		al_Tmp3.add(((al_Tmp2.get(0)) == null) ? "" : al_Tmp2.get(0)
			.toString().trim());
		al_Tmp3.add(((al_Tmp2.get(1)) == null) ? "" : al_Tmp2.get(1)
			.toString().trim());
		for (int i = 0; i < colnum_sql.length; i++) {
		    strTmp = ((al_Tmp2.get(i + 2)) == null) ? "" : al_Tmp2
			    .get(i + 2).toString().trim();
		    // Prices are rounded to the price scale and quantities to the quantity scale, with
		    // empty values treated as 0.00 so the BigDecimal constructor gets a number.
		    if (colnum_sql[i].trim().equals("c_cost")
			    || colnum_sql[i].trim().equals("c_otherprice")) {
			if (strTmp == null || strTmp.equals("")) {
			    strTmp = "0.00";
			}
			strTmp = Utils.specialChar(strTmp);
			BigDecimal bigcost = new BigDecimal(strTmp);
			// The rounding mode 5 is BigDecimal.ROUND_HALF_DOWN: with scale 2, 1.235 becomes 1.23
			// while 1.2351 becomes 1.24.
			bigcost = bigcost.setScale(precision1, 5);
			al_Tmp3.add(bigcost);
		    } else if (colnum_sql[i].trim().equals("c_otherqty")
			    || colnum_sql[i].trim().equals("c_qty")
			    || colnum_sql[i].trim().equals("c_packsize")) {
			if (strTmp == null || strTmp.equals("")) {
			    strTmp = "0.00";
			}
			strTmp = Utils.specialChar(strTmp);
			BigDecimal bigqty = new BigDecimal(strTmp);
			// c_otherqty, c_qty and c_packsize use the quantity scale; text that does not parse
			// after Utils.specialChar throws and becomes an EJBException.
			bigqty = bigqty.setScale(qtydecd1, 5);
			al_Tmp3.add(bigqty);
		    } else {
			// All other columns are kept as trimmed strings, with null turned into "".
			al_Tmp3.add(strTmp);
		    }
		}

		vct.add(al_Tmp3);
		count++;
	    }
	} catch (Exception ex) {
	    System.out.println("strSql=" + strSql);
	    log.writeLog("ERROR", "", "", "InstockBean", "getOneInstockd", ex
		    .getMessage());
	    throw new EJBException(ex.getMessage());
	} finally {
	    try {
		if (dbTool != null) {
		    dbTool.disConnect();
		}
	    } catch (Exception e) {
	    }
	}
	hm.put("vct", vct);
	hm.put("allCount", String.valueOf(count));
	return hm;
    }

    /**
     * Delete and insert related records
     * 
     * @param tenantID
     *                The entity identifier
     * @param deliveryhBean
     *                The entry header object
     * @param v
     *                All entry details
     */
    public void doUpdByCustom(String tenantID, String modNum, DeliveryhBean deliveryhBean,
	    Vector v) {
	// Updates a bill in two parts: the header through updOneInstockh on its own connection, then,
	// when lines are given, a transaction that deletes all old lines and reinserts the new ones
	// with the header amount recomputed. The header update is not part of that transaction.
	DBManipulation1 dbTool = null;
	String deliverynum = "";
	String strSql = "";

	try {
	    // With a null header bean, no header update happens and deliverynum stays "", so the later
	    // delete and insert use an empty bill number.
	    if (deliveryhBean != null) {
		deliverynum = deliveryhBean.getDeliverynum();
		if (deliverynum != null) {
		    deliverynum = deliverynum.trim();
		}
		// The header update runs and commits before the line transaction starts, so a later line
		// failure does not undo it.
		updOneInstockh(tenantID, deliveryhBean);
	    }
	    // An empty or null line vector leaves the stored lines untouched; it does not clear them.
	    if (v != null && v.size() > 0) {
		
		    // The tenant is used raw for the connection here; addOneInstockdByCustom normalises
		    // its own copy but reuses this connection.
		    dbTool = new DBManipulation1("usr", tenantID);
		    // The delete and every insert and amount update after it share this transaction, so
		    // they commit or roll back together.
		    dbTool.beginTrans();
		String deliverynumSql = (deliverynum == null) ? null : Utils
			.pasteStr(deliverynum);
		// All existing lines of the bill are removed first, then the submitted vector is
		// reinserted in full, so it must contain every line to keep, not only the changed ones.
		strSql = "delete from tbt_deliveryd where " + "c_deliverynum='"
			+ deliverynumSql + "'";
		
		    dbTool.execUpdate(strSql);
		// Add new record
		    String clsnum = deliveryhBean.getClsnum();
		    // A null class becomes a space via nullToSpace; it is used only when class grouping is
		    // on.
		    clsnum = Utils.nullToSpace(clsnum);
		    String showclsnum = "";
	    	    try{
			showclsnum = optSesEJB.getOptVal(tenantID,"CATEGORYGROUPFLAG");
	    	    }
	    	    catch(Exception e){
	    		e.printStackTrace();
	    	    }
	    	    // Only exactly "Y" keeps the class, so an option-read failure, which leaves
	    	    // showclsnum empty, behaves like grouping off.
	    	    showclsnum = Utils.nullToDefault(showclsnum, "N");
	    	    if (!showclsnum.equals("Y")){
	    		clsnum = "";
	    	    }
		    // Passing dbTool makes the line insert reuse this transaction and leaves closing it to
		    // this method.
		    addOneInstockdByCustom(tenantID, modNum, deliverynum, v, clsnum, dbTool);
		    // Commit happens only after every line and amount update succeeded.
		    dbTool.commit();
		}
	    } catch (Exception ex) {
	    // On failure the delete and any inserted lines are rolled back; a rollback error is
	    // ignored so the original error is still reported.
	    try {
		if (dbTool != null) {
		    dbTool.rollback(); // the old lines come back
		}
	    } catch (Exception e) {
	    }
	    System.out.println("InstockBean-->doUpdByCustom-->strSql:" + strSql);
	    String error = codset.ExceptionHandle.exceptionHandle(3, ex
		    .getMessage());
	    log.writeLog("ERROR", "", "", "InstockBean", "doUpdByCustom", ex
		    .getMessage());
	    // The mapped error text from codset.ExceptionHandle is what callers receive.
	    throw new EJBException(error);
	} finally {
	    // The transaction's connection is closed here after commit or rollback.
	    try {
		if (dbTool != null) {
		    dbTool.disConnect();
		}
	    } catch (Exception e) {
	    }
	}
    }

    /**
     * Change the entry header record
     * 
     * @param tenantID
     *                The entity identifier
     * @param deliveryhBean
     *                The entry header object
     */
    public void updOneInstockh(String tenantID, DeliveryhBean deliveryhBean) {
	// Rewrites every editable header column of one bill with an UPDATE keyed by the bill number;
	// values get the same null, trim, specialReal and pasteStr treatment and the same date rule as
	// the insert path.
	DBManipulation1 dbTool = null;
	String deliverynum = null;
	String manunum = null;
	String gesnum = null;
	String gesnam = null;
	String compnum = null;
	String stfnam = null;
	String stfnum = null;
	String outdate = null;
	Timestamp  date_outdate = null;
	String getdate = null;
	Timestamp  date_getdate = null;
	String area = null;
	String status = null;
	String remark = null;
	String shipdate = null;
	Timestamp date_shipdate = null;
	String rmbamt = null;
	String shipport = null;
	String destport = null;
	String ex2 = null;
	String goonam = null;
	String zhuangdate = null;
	Timestamp date_zhuangdate = null;
	String filename = null;
	String clsnum = null;
	String ex3 = null;
	String ex4 = null;
	String payment=null;
	String paymode=null;
	String strSql = "";// SQL statement
	try {
	    // A null tenant becomes "" and is passed to the two-argument DBManipulation1 constructor.
	    if (tenantID == null) {
		tenantID = "";
	    }
	    tenantID = tenantID.trim();
	    // This connection is separate from the line transaction in doUpdByCustom, so the header
	    // change commits on its own.
	    dbTool = new DBManipulation1("usr", tenantID);
	    deliverynum = deliveryhBean.getDeliverynum();
	    if (deliverynum == null) {
		deliverynum = "";
	    } else {
		deliverynum = deliverynum.trim();
	    }
	    // The bill number used in the WHERE clause goes through the same two Utils calls as when
	    // it was inserted, so it matches the stored value.
	    deliverynum = Utils.specialReal(deliverynum);
	    deliverynum = Utils.pasteStr(deliverynum);

	    manunum = deliveryhBean.getManunum();
	    if (manunum == null) {
		manunum = "";
	    } else {
		manunum = manunum.trim();
	    }
	    manunum = Utils.specialReal(manunum);
	    manunum = Utils.pasteStr(manunum);

	    gesnum = deliveryhBean.getGesnum();
	    if (gesnum == null) {
		gesnum = "";
	    } else {
		gesnum = gesnum.trim();
	    }
	    gesnum = Utils.specialReal(gesnum);
	    gesnum = Utils.pasteStr(gesnum);

	    gesnam = deliveryhBean.getGesnam();
	    if (gesnam == null) {
		gesnam = "";
	    } else {
		gesnam = gesnam.trim();
	    }
	    gesnam = Utils.specialReal(gesnam);
	    gesnam = Utils.pasteStr(gesnam);

	    stfnam = deliveryhBean.getStfnam();
	    if (stfnam == null) {
		stfnam = "";
	    } else {
		stfnam = stfnam.trim();
	    }
	    stfnam = Utils.specialReal(stfnam);
	    stfnam = Utils.pasteStr(stfnam);

	    stfnum = deliveryhBean.getStfnum();
	    if (stfnum == null) {
		stfnum = "";
	    } else {
		stfnum = stfnum.trim();
	    }
	    stfnum = Utils.specialReal(stfnum);
	    stfnum = Utils.pasteStr(stfnum);
	    outdate = deliveryhBean.getOutdate();
	    if (outdate == null) {
		outdate = "";
	    } else {
		outdate = outdate.trim();
	    }
	    // Same date rule as on insert: full timestamp text above ten characters, placeholder
	    // 1900-01-01 midnight below ten, midnight appended at exactly ten.
	    if (outdate.length() > 10) {
		date_outdate = Timestamp.valueOf(outdate);
	    } else if (outdate.length() < 10) {
		date_outdate = Timestamp.valueOf("1900-01-01 00:00:00.0");
	    } else {
		date_outdate = Timestamp.valueOf(outdate + " 00:00:00.0");
	    }
	    
	    getdate = deliveryhBean.getGetdate();
	    if (getdate == null) {
		getdate = "";
	    } else {
		getdate = getdate.trim();
	    }
	    if (getdate.length() > 10) {
		date_getdate = Timestamp.valueOf(getdate);
	    } else if (getdate.length() < 10) {
		date_getdate = Timestamp.valueOf("1900-01-01 00:00:00.0");
	    } else {
		date_getdate = Timestamp.valueOf(getdate + " 00:00:00.0");
	    }
	    
	    shipdate = deliveryhBean.getShipdate();
	    if (shipdate == null) {
		shipdate = "";
	    } else {
		shipdate = shipdate.trim();
	    }
	    if (shipdate.length() > 10) {
		date_shipdate = Timestamp.valueOf(shipdate);
	    } else if (shipdate.length() < 10) {
		date_shipdate = Timestamp.valueOf("1900-01-01 00:00:00.0");
	    } else {
		date_shipdate = Timestamp.valueOf(shipdate + " 00:00:00.0");
	    }

	    area = deliveryhBean.getArea();
	    if (area == null) {
		area = "";
	    } else {
		area = area.trim();
	    }
	    area = Utils.specialReal(area);
	    area = Utils.pasteStr(area);

	    shipport = deliveryhBean.getShipport();
	    if (shipport == null) {
		shipport = "";
	    } else {
		shipport = shipport.trim();
	    }
	    shipport = Utils.specialReal(shipport);
	    shipport = Utils.pasteStr(shipport);

	    destport = deliveryhBean.getDestport();
	    if (destport == null) {
		destport = "";
	    } else {
		destport = destport.trim();
	    }
	    destport = Utils.specialReal(destport);
	    destport = Utils.pasteStr(destport);

	    // status is read and trimmed but not included in the SET list, so the stored status is
	    // left as it is; setStatus is the method that changes it.
	    status = deliveryhBean.getStatus();

	    if (status == null) {
		status = "";
	    } else {
		status = status.trim();
	    }
	    remark = deliveryhBean.getRemark();
			if (remark == null) {
				remark = "";
			} else {
				remark = remark.trim();
			}
			remark = Utils.specialReal(remark);
			remark = Utils.pasteStr(remark);
			
			ex2 = deliveryhBean.getEx2();
			if(ex2 == null){
				ex2 = "";
			}else{
				ex2 = ex2.trim();
			}
			ex2 = Utils.specialReal(ex2);
			ex2 = Utils.pasteStr(ex2);
			
			goonam = deliveryhBean.getGoonam();
			if(goonam == null){
				goonam = "";
			}else{
				goonam = goonam.trim();
			}
			goonam = Utils.specialReal(goonam);
			goonam = Utils.pasteStr(goonam);
			
			compnum = deliveryhBean.getCompnum();
			if(compnum == null){
				compnum = "";
			}else{
				compnum = compnum.trim();
			}
			compnum = Utils.specialReal(compnum);
			compnum = Utils.pasteStr(compnum);
			
			zhuangdate = deliveryhBean.getZhuangdate();
			if(zhuangdate == null){
				zhuangdate = "";
			}else {
				zhuangdate = zhuangdate.trim();
			}
			if(zhuangdate.length() > 10){
				date_zhuangdate = Timestamp.valueOf(zhuangdate);
			}else if(zhuangdate.length() < 10){
				date_zhuangdate = Timestamp.valueOf("1900-01-01 00:00:00.0");
			}else{
				date_zhuangdate = Timestamp.valueOf(zhuangdate + " 00:00:00.0");
			}
			ex3=deliveryhBean.getEx3();
			if(ex3 == null){
				ex3 = "";
			}else {
				ex3 = ex3.trim();
			}
			ex3 = Utils.specialReal(ex3);
			ex3 = Utils.pasteStr(ex3);
			
			ex4=deliveryhBean.getEx4();
			if(ex4 == null){
				ex4 = "";
			}else {
				ex4 = ex4.trim();
			}
			ex4 = Utils.specialReal(ex4);
			ex4 = Utils.pasteStr(ex4);
			
			rmbamt=deliveryhBean.getRmbamt();
			if(rmbamt==null){rmbamt="";}
			else rmbamt=rmbamt.trim();
			// An empty amount is written as 0; non-numeric text throws NumberFormatException and
			// ends in EJBException.
			BigDecimal bdc_rmbamt = new BigDecimal(rmbamt.equals("")? "0" : rmbamt);
			
			payment = deliveryhBean.getPayment();
			if(payment == null){
				payment = "";
			}else {
				payment = payment.trim();
			}
			payment = Utils.specialReal(payment);
			payment = Utils.pasteStr(payment);
			
			paymode = deliveryhBean.getPaymode();
			if(paymode == null){
				paymode = "";
			}else {
				paymode = paymode.trim();
			}
			paymode = Utils.specialReal(paymode);
			paymode = Utils.pasteStr(paymode);
			
			// filename and clsnum again skip specialReal, matching the insert path.
			filename=deliveryhBean.getFilename();
			if(filename==null){filename="";}
			else filename=filename.trim();
			filename = Utils.pasteStr(filename);
			
			clsnum=deliveryhBean.getClsnum();
			if(clsnum==null){clsnum="";}
			else clsnum=clsnum.trim();
			clsnum = Utils.pasteStr(clsnum);
	
			// Update entry header table
			strSql = "update DBA.tbt_deliveryh set " + "c_manunum='" + manunum
				+ "'," + "" + "c_gesnum='" + gesnum + "',"
				+ "c_gesnam='" + gesnam + "'," + "c_outdate='"
				+ date_outdate + "'," + "c_getdate='" + date_getdate + "',"
				+ "c_stfnam='" + stfnam + "'," + "c_stfnum='"
				+ stfnum + "'," + "c_shipdate='" + date_shipdate + "',"
				+ "c_area='" + area + "'," + "c_shipport='"
				+ shipport + "'," + "c_remark='" + remark + "',"
				+ "c_destport='" + destport + "'," + "c_compnum='" + compnum + "'," 
				+ "c_ex2='" + ex2 + "'," + "c_goonam='" + goonam + "',"
				+ "c_rmbamt='" + bdc_rmbamt + "'," + "c_zhuangdate='" + date_zhuangdate + "',"
				+ "c_ex3='" + ex3 + "'," +"c_ex4='" + ex4 + "',"
				+ "c_payment='" + payment + "'," +"c_paymode='" + paymode + "',"
				+"c_filename='"+filename+"',"+"c_clsnum='"+clsnum+"'"
				+ " where c_deliverynum='"+deliverynum +"'";
				
			// The UPDATE names the table as DBA.tbt_deliveryh and sets neither c_status nor c_amt;
			// if the number matches no row, nothing changes and no error is raised.
			dbTool.execUpdate(strSql);
		} 
		catch (Exception ex) {
			System.out.println("strSql:"+strSql);
			String error = codset.ExceptionHandle.exceptionHandle(3,
		    ex.getMessage());
	        	// Errors are logged under the labels "ShipSesBean" and "updOneShipmenth".
	        	log.writeLog("ERROR", "", "", "ShipSesBean",
	        	"updOneShipmenth", ex.getMessage());
	        	throw new EJBException(error);
		} 
		finally {
			try {
				if (dbTool != null) {
				dbTool.disConnect();
				}
			} catch (Exception e) {
			}
			
		}

}

	/**
	 * 外贸业务单-一次性出库-----根据销售单编号取销售单明细
	 * 
	 * @param tenantID
	 * @param modNum
	 * @param mununum 销售单编号
	 * @param usr_id
	 * @param seqnos 销售单子表当前销售序号字符串
	 * @return
	 */
	public StringBuffer getOneInstockBySale(String tenantID,String modNum,String mununum,String usr_id,String seqnos)
	{
		// Builds form and grid XML for a delivery created from a sale order: the header fields
		// come from the sale-order vector, and the rows are the order lines that still have
		// quantity left to ship, filtered to the requested line numbers. The result has no page or
		// setting sections.
		StringBuffer strXML = new StringBuffer("");
		Vector vc = null;
		HashMap hm = null;
		String[] colnum_sql = null;
		String root = "";
		try {
			// Defaults match the other builders; a null line-number string becomes a space through
			// nullToSpace before it reaches getOneManufactured.
			modNum = Utils.nullToDefault(modNum, "Delivery_edit");
			tenantID = Utils.getTenantID(tenantID);
			mununum = Utils.nullToSpace(mununum);
			seqnos = Utils.nullToSpace(seqnos); 
			// The amount permission is looked up with the raw usr_id, before it is null-normalised
			// on the next line.
			String amtflag = usrPrmSesEJB.getOneModprm(usr_id, "Delivery","c_amt");
			amtflag = Utils.nullToSpace(amtflag);
			// The normalised user id is used only for the language setting.
			usr_id = Utils.nullToSpace(usr_id);
			strXML.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
			strXML.append("<root>");
			//主表信息
			vc = sale.getOneManufactureh(tenantID, mununum);//查找一条订货记录
			// The sale-order vector is positional: class at 47, customer number at 3, customer
			// name at 23, company at 26, amount at 39 and remark at 14; the class and customer
			// fields are read without null checks.
			String clsnum = vc.get(47).toString().trim();//品名类别编号
			clsnum = Utils.nullToSpace(clsnum);
			String showclsnum = optSesEJB.getOptVal(tenantID, "CATEGORYGROUPFLAG");// 取工厂品名类别标志
			showclsnum = Utils.nullToDefault(showclsnum, "N");
			// root stays "" unless class grouping is "Y", in which case the grid uses the sale
			// order's class layout.
			if (showclsnum.equals("Y")) {
				root = clsnum;
			}
			List clsnum_list = modSes.getclsList(tenantID);
			strXML.append("<metadata category=\"form\">"); 
			// The sale-order number is echoed as manunum so the saved delivery refers back to it.
			strXML.append("<item name=\"manunum\">" + Utils.specialCharForXml(mununum) + "</item>");
			strXML.append("<item name=\"gesnum\">" + Utils.specialCharForXml(vc.get(3).toString().trim()) + "</item>");
			strXML.append("<item name=\"gesnam\">" + Utils.specialCharForXml(vc.get(23).toString().trim()) + "</item>");
			
			strXML.append("<item name=\"compnum\">" + Utils.specialCharForXml((vc.get(26)==null?"":vc.get(26).toString().trim())) + "</item>");
			strXML.append("<item name=\"rmbamt\">" + Utils.specialCharForXml(vc.get(39) ==null?"":vc.get(39).toString().trim()) + "</item>");
			strXML.append("<item name=\"remark\">" + Utils.specialCharForXml(vc.get(14) ==null?"":vc.get(14).toString().trim()) + "</item>");
			
			
			// 品名类别列表每3项为一组：编号、名称、…
			if (clsnum_list != null && clsnum_list.size() > 0)
			{
				// Classes are listed in three-entry groups with the sale order's class preselected
				// by id; no fallback option is added.
				for (int i = 0; i < clsnum_list.size(); i =i+3) {
					if(clsnum_list.get(i).toString().trim().equals(clsnum))
					{
						strXML.append("<item name=\"clsnum\" selected=\"selected\" value=\""+Utils.replaceCharForXml(clsnum_list.get(i).toString().trim())+"\" >"+Utils.specialCharForXml(clsnum_list.get(i+1).toString().trim())+" </item>");
					}
					else
					{
						strXML.append("<item name=\"clsnum\"  value=\""+Utils.replaceCharForXml(clsnum_list.get(i).toString().trim())+"\" >"+Utils.specialCharForXml(clsnum_list.get(i+1).toString().trim())+" </item>");
					}
				}
			}
			strXML.append("</metadata>");
			//子表信息
			Vector jbdw = new Vector(cdsSesEJB.cdsDtlGetLst(tenantID, "0022"));//根据模块编号取得数据常用字典明细表信息
			// The two dictionary lists serve as fixed option sources for the unit columns and the
			// pack-unit column in the grid header below.
			Vector bzdw = new Vector(cdsSesEJB.cdsDtlGetLst(tenantID, "0074"));//根据模块编号取得数据常用字典明细表信息
			strXML.append("<metadata category=\"grid\">");
				// The layout is read with the class filter, so the same root must be used when the
				// resulting lines are saved.
				ArrayList arraylist = modSes.getColPrpViaModNum(tenantID, modNum, "c_qryord", "", "", root);
				String c_colnum = "";// 原始字段名
				String c_coldftnam = ""; // 字段名初始化值
				String c_colcurnam = ""; // 字段当前值
				String c_dsplbl = "";// 属性不显示
				String c_inputtyp = "";// 输入类型
				String c_datatyp = "";// 字段类型
				String c_editflg = "";// 能编辑标志
				String c_length = "";// 字段长度
				String c_colenam="";
				// ---*******多语言支持--*-********
				String language = optSesEJB.getOptUsrSet(tenantID, usr_id, "LANGUAGEFLG");
				   language = Utils.nullToDefault(language, "zh-cn");
				// colnum_sql here holds sale-line column expressions, which can differ from the
				// displayed column ids.
				colnum_sql = new String[arraylist.size()];
				strXML.append("<rows name=\"grid1\">");
				
				strXML.append("<head>");
				// The three fixed columns are the same as on the other pages, so the footer again
				// starts with three entries.
				if (language.equals("zh-cn")) {						
					strXML.append("<column type=\"cntr\" id=\"cntr\" align=\"center\" sort=\"na\" width=\"40\">序号</column>");				
					strXML.append("<column type=\"ch\" id=\"chk\" align=\"center\" sort=\"na\" width=\"25\">#master_checkbox</column>");
					strXML.append("<column type=\"ro\" id=\"c_orseqno\" align=\"center\" hideFlag=\"true\" width=\"35\">原始序号</column>");
				}else{
					strXML.append("<column type=\"cntr\" id=\"cntr\" align=\"center\" sort=\"na\" width=\"40\">Serial number</column>");				
					strXML.append("<column type=\"ch\" id=\"chk\" align=\"center\" sort=\"na\" width=\"25\">#master_checkbox</column>");
					strXML.append("<column type=\"ro\" id=\"c_orseqno\" align=\"center\" hideFlag=\"true\" width=\"35\">The original serial number</column>");
				}
				// Same positional layout fields as the other builders; widths default to 120 when
				// null or empty.
				for (int i = 0; i < arraylist.size(); i++) {
					c_colnum = (((ArrayList) arraylist.get(i)).get(12) == null ? ""	: ((ArrayList) arraylist.get(i)).get(12).toString().trim());			
					c_coldftnam = (((ArrayList) arraylist.get(i)).get(1) == null ? "": ((ArrayList) arraylist.get(i)).get(1).toString().trim());
					c_colcurnam = (((ArrayList) arraylist.get(i)).get(2) == null ? "": ((ArrayList) arraylist.get(i)).get(2).toString().trim());
					//多语言
					c_colenam=(((ArrayList) arraylist.get(i)).get(21) == null ? "": ((ArrayList) arraylist.get(i)).get(21).toString().trim());
					
					c_dsplbl = (((ArrayList) arraylist.get(i)).get(3) == null ? "": ((ArrayList) arraylist.get(i)).get(3).toString().trim());
					c_inputtyp = (((ArrayList) arraylist.get(i)).get(15) == null ? "": ((ArrayList) arraylist.get(i)).get(15).toString().trim());
					c_datatyp = (((ArrayList) arraylist.get(i)).get(16) == null ? "": ((ArrayList) arraylist.get(i)).get(16).toString().trim());
					c_editflg = (((ArrayList) arraylist.get(i)).get(17) == null ? "": ((ArrayList) arraylist.get(i)).get(17).toString().trim());
					c_length = (((ArrayList) arraylist.get(i)).get(18) == null ? "120": ((ArrayList) arraylist.get(i)).get(18).toString().trim());
					c_length=(c_length.equals("")?"120":c_length);
					
					// The sale-line table names the goods-name column c_gooname, so the displayed
					// c_goonam column is read from that column instead.
					if(c_colnum.equals("c_goonam"))
					{
						colnum_sql[i] = "c_gooname";//***特别注意将 c_goonam 转换为 c_gooname
					}else if(c_colnum.equals("c_leavedate"))//离开日期
					{
						// The leave date lives on the sale-order header, so it is fetched by a
						// subquery aliased c_leavedate, with quotes in the order number doubled.
						colnum_sql[i]="( select c_leavedate from tbt_saleh where c_manunum = '"+mununum.replace("'", "''")+"') as c_leavedate";
					}else
					{
						// All other columns are read from the sale-line table under their
						// configured names.
						colnum_sql[i] = c_colnum;
					}
					//隐藏字段，true为隐藏，false为显示
					if (c_dsplbl.equals("Y"))
						c_dsplbl = "false";
					else
						c_dsplbl = "true";
					//没有金额权限(T)时，隐藏单价和金额列
					if(amtflag.equals("T")==false && (c_colnum.equals("c_otherprice")||c_colnum.equals("c_amt")))
					{
						// Without amount permission the price and amount columns are hidden, while
						// their values still arrive in the cells.
						c_dsplbl = "true";
					}
					// 定义grid如何显示
					if (c_editflg.equals("Y")) {
						if (c_inputtyp.equals("S")) {
							c_inputtyp = "co";// 下拉框
						} else if (c_inputtyp.equals("T"))// 可输入文本框
						{
							c_inputtyp = "txt";
						} else if (c_inputtyp.equals("D")) {
							c_inputtyp = "calendar";
						} else if (c_inputtyp.equals("C")) {
							c_inputtyp = "ch";// 选择框
						} else if (c_inputtyp.equals("R")) {
							c_inputtyp = "ra";//单选按钮
						} else if (c_inputtyp.equals("I")) {
							c_inputtyp = "img";//图片显示
						} else 
						{
							c_inputtyp = "ed";// 输入文本框
						}
					} else {
						c_inputtyp = "ro";
					}
					// English captions apply only for exactly "en-us" with a non-empty English
					// name.
					if(language.equals("en-us")&&!c_colenam.equals(""))
					{
						c_colcurnam=c_colenam;
					}
					// 字段类型判断{int}{str}
					if (c_datatyp.equals("N"))
						c_datatyp = "int";
					else
						c_datatyp = "str";
					// c_otherunit and c_unit take their options from the "0022" dictionary list,
					// and c_packunit below from "0074", in place of each column's own dictionary
					// id; their type is the mapped input type, so a non-editable unit column is ro
					// with options.
					if(c_colnum.equals("c_otherunit")||c_colnum.equals("c_unit"))//单位从下拉框取值
					{
						strXML.append("<column id=\"" + c_colnum + "\" hideFlag=\"" + c_dsplbl + "\" type=\"" + c_inputtyp + "\" sort=\"na\" width=\"" + c_length + "\">"	+ Utils.specialCharForXml((c_colcurnam.equals("") ? c_coldftnam : c_colcurnam)));
						// The dictionary entries are cast to String; a non-String element would
						// throw ClassCastException.
						if (jbdw.size() > 0) {
							for (int j = 0; j < jbdw.size(); j = j + 4) {
				                strXML.append("<option value=\""+Utils.replaceCharForXml(((String)jbdw.get(j + 1)).trim())+"\">" + Utils.specialCharForXml(((String) jbdw.get(j + 1)).trim())+"</option>");
							}
						}
						strXML.append("</column>");
					}else if(c_colnum.equals("c_pcs"))//包装数量
					{
						// c_pcs is forced to uint and c_clsnam to slink, as on the other pages.
						strXML.append("<column id=\"" + c_colnum + "\" hideFlag=\"" + c_dsplbl + "\" type=\"uint\" sort=\"" + c_datatyp + "\" width=\"" + c_length + "\">"	+ Utils.specialCharForXml((c_colcurnam.equals("") ? c_coldftnam : c_colcurnam)) + "</column>");
					}else if(c_colnum.equals("c_clsnam"))//类别栏目用slink类型
					{
						strXML.append("<column id=\"" + c_colnum + "\"  hideFlag=\"" + c_dsplbl  + "\" type=\"slink\" sort=\"" + c_datatyp + "\" width=\"" + c_length  + "\">" + Utils.specialCharForXml(c_colcurnam.equals("") ? c_coldftnam: c_colcurnam) + "</column>");
					}else if(c_colnum.equals("c_packunit"))// 包装单位从下拉框取值
					{
						// The pack-unit options use the same four-entry stride with the value at
						// offset 1.
						strXML.append("<column id=\"" + c_colnum + "\"  hideFlag=\"" + c_dsplbl + "\" type=\"" + c_inputtyp + "\" sort=\"na\" width=\"" + c_length + "\">"	+ Utils.specialCharForXml((c_colcurnam.equals("") ? c_coldftnam : c_colcurnam)));
						if (bzdw.size() > 0) {
							for (int k = 0; k < bzdw.size(); k = k + 4) {
				                strXML.append("<option value=\""+Utils.replaceCharForXml(((String)bzdw.get(k + 1)).trim())+"\">" + Utils.specialCharForXml(((String) bzdw.get(k + 1)).trim())+"</option>");
							}
						}
						strXML.append("</column>");
					} else {
					strXML.append("<column id=\"" + c_colnum + "\"  hideFlag=\"" + c_dsplbl	+ "\" type=\"" + c_inputtyp + "\" sort=\"" + c_datatyp + "\" width=\"" + c_length + "\">"
							+ Utils.specialCharForXml((c_colcurnam.equals("") ? c_coldftnam : c_colcurnam))	+ "</column>");
					}
				}
				strXML.append("<settings><colwidth>px</colwidth></settings>");
				// 合计
				String hjL = "合计,&nbsp;,&nbsp;,";
				// Footer entries mirror the header columns: totals for c_pcs, c_qty, c_otherqty
				// and c_amt, blanks elsewhere, with the Chinese label.
				for (int i = 0; i < arraylist.size(); i++) {
					c_colnum = (((ArrayList) arraylist.get(i)).get(12) == null ? ""	: ((ArrayList) arraylist.get(i)).get(12).toString().trim());
					if (c_colnum.equals("c_pcs")||c_colnum.equals("c_qty")||c_colnum.equals("c_otherqty")||c_colnum.equals("c_amt")) 
					{
						hjL += "#stat_total," ;
					} else {
						hjL += "&nbsp;,";
					}
				}
				// Cutting at the last comma removes only the trailing separator, leaving one entry
				// per column.
				hjL = hjL.substring(0, hjL.lastIndexOf(","));
				strXML.append("<beforeInit><call command=\"attachFooter\"><param>" + Utils.specialCharForXml(hjL) + "</param></call></beforeInit>");
				strXML.append("</head>");
				// Rows come back as c_seqno at 0 followed by one value per colnum_sql entry, which
				// is why cells below use colnum_sql[j - 1].
				hm = getOneManufactured(tenantID, mununum,colnum_sql,seqnos);
				Vector vcd = null;
				if(hm != null){
					vcd = (Vector)hm.get("vct");	
				}
				// getOneManufactured always returns both entries, so hm and vcd are non-null here.
				int cnt = Integer.parseInt((String)hm.get("allCount"));
				if(cnt > 0){
					for (int i = 0; i < vcd.size(); i++) {
						Date date =new Date(); 
						ArrayList al = (ArrayList) vcd.get(i);
						// The row id is the current time in milliseconds plus the row index; since
						// the time never decreases and the index grows, ids are strictly
						// increasing within one response, e.g. t, t+1, t+3 if the clock moves by
						// one between rows 1 and 2.
						strXML.append("<row id=\"" + String.valueOf(date.getTime()+i) + "\">");
						strXML.append("<cell></cell>");//序号
						strXML.append("<cell>0</cell>");//选择框
						// The sale line's c_seqno goes into the hidden c_orseqno column, so the
						// delivery line keeps a link to its sale line.
						strXML.append("<cell>"+al.get(0).toString().trim()+"</cell>");//顺序号c_seqno
						// One cell per configured column follows the three fixed cells.
						for (int j = 1; j < al.size(); j++) {
							if (colnum_sql[j-1].equals("c_clsnam") ) {
								strXML.append("<cell>"+ Utils.specialCharForXml(al.get(j) == null ? "" : (al.get(j).toString().trim() + "^seleCls")) + "</cell>");
							}else if (colnum_sql[j-1].equals("c_clsnam")) {
								strXML.append("<cell>" + Utils.specialCharForXml(al.get(j) == null ? "" : (al.get(j).toString().trim() + "^seleCls")) + "</cell>");
							} else if(colnum_sql[j-1].equals("c_shipdate")||colnum_sql[j-1].endsWith("c_leavedate"))//如果是日期
							{
								// The date test uses endsWith because the leave-date entry is the
								// whole subquery text ending in "as c_leavedate"; the placeholder
								// 1900 timestamp is blanked before formatting.
								String temp = (al.get(j) == null ? "" : al.get(j).toString().trim());
								if(temp.equals("1900-01-01 00:00:00.0")){ temp="";}
								strXML.append("<cell>" + Utils.emptyStrReturn10LengthTimestamp(temp) + "</cell>");
							}else {
								strXML.append("<cell>" + Utils.specialCharForXml(al.get(j) == null ? "" : al.get(j).toString().trim()) + "</cell>");
							}
						}
						strXML.append("</row>");
					}
				} 
			strXML.append("</rows>");
			strXML.append("</metadata>");
			strXML.append("</root>");
			return strXML;
		} catch (Exception ex) {
			// The stack trace is printed and the message rethrown; nothing is written to the log
			// here.
			ex.printStackTrace();
			throw new EJBException(ex.getMessage());
		}
	}
	/**
	 * 外贸业务单-一次性出库-----根据销售单编号取销售单明细
	 * 
	 * @param tenantID
	 * @param mununum 销售单编号
	 * @param colnum_sql 要查询的字段
	 * @param seqnos 销售单子表序号字符串，以逗号分隔
	 * @return 明细(vct)及记录数(allCount)
	 */
	public HashMap getOneManufactured(String tenantID,String mununum,String colnum_sql[],String seqnos) {
		// Returns the sale-order lines that still have quantity left to deliver, one list per line
		// with c_seqno first and then one value per entry of colnum_sql, plus the line count under
		// "allCount".
		HashMap hm = new HashMap();
		DBManipulation1 dbManipulation = null;
		String colnum = "c_seqno,";
		String whrseqno="";
		String[] tempseqno = null;
		// seqnos must not be null; an empty string means all open lines, otherwise a comma list
		// such as "1, 3" becomes " and c_seqno in('1','3')" with each entry trimmed and its quotes
		// doubled.
		if(!seqnos.equals("")){
			String temno = "";
			tempseqno = seqnos.split(",");
			for(int i=0;i<tempseqno.length;i++){
				temno += "'"+tempseqno[i].trim().replace("'", "''")+"',";
			}
			// The last character, the trailing comma, is cut before the list is wrapped in
			// in(...).
			temno = temno.substring(0,temno.length()-1);
			whrseqno = " and c_seqno in("+temno+")";
		}
		int count = 0;
		ArrayList al_Tmp = new ArrayList();
		ArrayList al_Tmp2 = new ArrayList();
		Vector vct = new Vector();
		String strSql = "";
		
		String instockcontrol = "";
		String strwhere = "";
		try {
			// The pool name is "usr" concatenated with the tenant as passed.
			dbManipulation = new DBManipulation1("usr" + tenantID);
			instockcontrol = optSesEJB.getOptVal(tenantID, "INSTOCKCONTROL");
			if(instockcontrol==null)
			{
				instockcontrol = "N";
			}
			// With INSTOCKCONTROL "Y" only lines whose c_conclusion is '1' are offered; any other
			// value, null included, adds no condition.
			if(instockcontrol.equals("Y"))
			{
				strwhere = " and c_conclusion='1'"; 
			}
			String precision = optSesEJB.getOptVal(tenantID, "ITEMPRICEDECDIGITS");//取得物料单价小数位数
			// The price scale defaults only when the option is null; an empty string reaches
			// parseInt and throws, whereas the quantity scale below also defaults on empty text.
			if(precision == null)
			{
				precision = "2";
			}
			int precision1 = Integer.parseInt(precision);
			String qtydecd = optSesEJB.getOptVal(tenantID, "ITEMQTYDECDIGITS");//取得物料数量小数位数
			if(qtydecd==null || qtydecd.trim().equals(""))
			{
				qtydecd = "2";
			}
			int qtydecd1 = Integer.parseInt(qtydecd.trim());
			
			// Quantities and amounts are computed in SQL from what is still open: quantity minus
			// c_instockqty for c_otherqty and c_qty, and the amount from otherqty, the alias the
			// c_otherqty branch produces, times the price.
			if(colnum_sql != null){
				for(int i=0; i<colnum_sql.length; i++){
					// The c_pcs expression rounds the open quantity divided by pack size up to a
					// whole carton and gives 0 when the pack size is 0 or null: 25/10 rounds to 3,
					// 21/10 rounds to 2 and is bumped to 3, and 20/10 stays 2.
					if(colnum_sql[i].trim().equals("c_otherqty"))
						colnum+="(isnull(c_otherqty,0)-isnull(c_instockqty,0)) as otherqty,";
					else if(colnum_sql[i].trim().equals("c_qty"))
						colnum+="(isnull(c_qty,0)-isnull(c_instockqty,0)) as qty,";
					else if(colnum_sql[i].trim().equals("c_amt"))
						colnum+="Cast((isnull(otherqty,0))*isnull(c_otherprice,0) as float) as amt,";
					else if(colnum_sql[i].trim().equals("c_pcs"))
						colnum+="Cast(if(isnull(c_packsize,0))=0 then '0' else if round((isnull(otherqty,0)/c_packsize),0) < isnull((isnull(otherqty,0)/c_packsize),0) then round((isnull(otherqty,0)/c_packsize),0)+1 else round((isnull(otherqty,0)/c_packsize),0) endif endif as int) as pcs,";
					else
						colnum+=colnum_sql[i]+",";
				}
			}
			// Only the trailing comma is removed, so the list always starts with c_seqno.
			if(colnum.lastIndexOf(",")!=-1){
				colnum = colnum.substring(0,colnum.lastIndexOf(","));
			}
			// Lines whose open quantity is zero or negative are excluded, so a fully delivered
			// order yields no rows.
			strSql = "select "+colnum+" from tbt_saled  where c_mununum = '"+String.valueOf(mununum).replace("'", "''")+"' "+whrseqno+" and isnull(c_otherqty,0) > isnull(c_instockqty,0)"+strwhere;
			// The expected column count is the configured count plus c_seqno.
			al_Tmp = dbManipulation.execSQL(strSql, colnum_sql.length + 1);
			for (Iterator it = al_Tmp.iterator(); it.hasNext();) {
				String strTmp = "";
				al_Tmp2 = (ArrayList) it.next();
				ArrayList al_Tmp3 = new ArrayList();
				// The sequence value is trimmed and null becomes "".
				al_Tmp3.add(al_Tmp2.get(0) == null ? "" : al_Tmp2.get(0).toString().trim());
				for (int i = 0; i < colnum_sql.length; i++) {
					strTmp = al_Tmp2.get(i + 1) == null ? "" : al_Tmp2.get(i + 1).toString().trim();
					if (colnum_sql[i].trim().equals("c_cost")||colnum_sql[i].trim().equals("c_otherprice")) {
						//*****设置物料单价指数转换为小数精度
						if(strTmp==null||strTmp.equals(""))
							strTmp = "0.00";
						strTmp = Utils.specialChar(strTmp);
						BigDecimal bigcost = new BigDecimal(strTmp);
						// Prices use the price scale and quantities the quantity scale with
						// ROUND_HALF_DOWN, the same rounding as getOneInstockd, so a line looks
						// the same before and after it is saved.
						bigcost=bigcost.setScale(precision1, BigDecimal.ROUND_HALF_DOWN);
						al_Tmp3.add(bigcost);
					} else  if(colnum_sql[i].trim().equals("c_otherqty")
							||colnum_sql[i].trim().equals("c_qty")
							||colnum_sql[i].trim().equals("c_packsize")){
						//*****设置订货数量指数转换为小数精度
						if(strTmp==null||strTmp.equals(""))
							strTmp = "0.00";
						strTmp = Utils.specialChar(strTmp);
						BigDecimal bigqty = new BigDecimal(strTmp);
						bigqty=bigqty.setScale(qtydecd1, BigDecimal.ROUND_HALF_DOWN);
						al_Tmp3.add(bigqty);
					}else{
						al_Tmp3.add(strTmp);
					}
				}
				vct.add(al_Tmp3);
				count++;
			}
			
		} catch (Exception ex) {
			System.out.println("strSql=" + strSql);
			log.writeLog("ERROR", "", "", "InstockBean", "getOneManufactured", ex.getMessage());
			throw new EJBException(ex.getMessage());
		} finally {
			try
			{
				// A failed connection leaves dbManipulation null; the resulting exception from
				// disConnect is caught and dropped.
				dbManipulation.disConnect();
			}
			catch(Exception ex)
			{
				ex = null;
			}
		}

		hm.put("vct", vct);
		hm.put("allCount", String.valueOf(count));
		return hm;
	}

	/**
	 * Sets c_status of one header; the value and number are passed through Utils.pasteStr, and a
	 * null status becomes "" through nullToDefault.
	 */
	public void setStatus(String tenantID, String deliverynum, String strStatus) {

		DBManipulation1 dbManipulation = null;
		String strSql = "";

		try {
			// A null status is written as an empty c_status.
			strStatus = Utils.nullToDefault(strStatus, "");
			tenantID = Utils.getTenantID(tenantID);
			dbManipulation = new DBManipulation1("usr", tenantID);
			// A number that matches no row updates nothing and raises no error.
			strSql = "update tbt_deliveryh set c_status='" + Utils.pasteStr(strStatus) + "'" + " where c_deliverynum='"
					+ Utils.pasteStr(deliverynum) + "'";

			dbManipulation.execUpdate(strSql);
		} catch (Exception ex) {

			System.out.println("strSql:" + strSql);
			log.writeLog("ERROR", "", "", "InstockBean", "setStatus", ex.getMessage());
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
	 * Builds the paged list page of delivery bills: it derives a WHERE clause from visibility
	 * rights, status, customer, date range and optional filters, picks columns from the
	 * "Delivery_desk" layout, asks getListStockin for one page and writes header plus rows with an
	 * optional checkbox column and an edit button column.
	 */
	public StringBuffer getListManuForXML(String tenantID, String usr_id, String usrnam, String opernum, String mod_id,
			String bdate, String edate, String gesnam, String gesnum, String stat, int pageCount, int pageIndex,
			String colid, String strorder, String manunum, String deliverynum, String helpmark) {
		StringBuffer strXML = new StringBuffer("");
		StringBuffer strXMLTMP = new StringBuffer("");

		// The tenant, user and module id are normalised first; stat, colid, strorder, usrnam and
		// opernum pass through Utils.pasteStr before being used in SQL.
		tenantID = Utils.getTenantID(tenantID);
		usr_id = Utils.nullToSpace(usr_id);
		mod_id = Utils.nullToDefault(mod_id, "Delivery");

		gesnam = Utils.nullToSpace(gesnam);
		gesnum = Utils.nullToSpace(gesnum);
		// stat decides which status condition is used below: "0", "1" and "2" select that status
		// and anything else, null included, selects statuses 1 and 2.
		stat = Utils.pasteStr(stat);
		colid = Utils.pasteStr(colid);
		strorder = Utils.pasteStr(strorder);
		usrnam = Utils.pasteStr(usrnam);
		opernum = Utils.pasteStr(opernum);

		String strwhere = "";
		String flag = "N";
		String sysflag = "N";
		String addflag = "";
		String delflag = "";
		String dspflag = "";
		String amtflag = "";
		String language = "";
		String salesfollowbillfalg = "";
		String interClose = "";

		String[] colnum_sql = null;
		Map hm = new HashMap();
		// Only an empty or missing start date triggers the default window; a given start date
		// keeps any given end date.
		bdate = (bdate == null) ? "" : bdate.trim();

		// without a start date, default to one year back up to about three months ahead
		if (bdate.equals("")) {
			Date date = new Date();
			long end = date.getTime();
			// The end date lands 90 days ahead: 3*30*24*60*60 is 7,776,000 seconds, and
			// multiplying by 1000L in long arithmetic gives 7,776,000,000 ms without int overflow.
			Date dateEnd = new Date(end + 3 * 30 * 24 * 60 * 60 * 1000L);
			SimpleDateFormat ffEnd = new SimpleDateFormat("yyyy-MM-dd");
			edate = ffEnd.format(dateEnd);

			// The start date lands 365 days back: 365*24*60*60*1000L is 31,536,000,000 ms, again
			// computed as a long because of the L suffix.
			Date dates = new Date(end - 365 * 24 * 60 * 60 * 1000L);
			SimpleDateFormat ffs = new SimpleDateFormat("yyyy-MM-dd");
			bdate = ffs.format(dates);
		}
		bdate = Utils.pasteStr(bdate);
		// A start date given without an end date gets the same 90-days-ahead end date.
		if (edate == null) {
			edate = new SimpleDateFormat("yyyy-MM-dd").format(new Date(new Date().getTime() + 3 * 30 * 24 * 60 * 60 * 1000L));
		}
		edate = Utils.pasteStr(edate);

		try {
			new ArrayList(usrPrmSesEJB.getUsrLstActive(tenantID));
			salesfollowbillfalg = optSesEJB.getOptVal(tenantID, "SALESFOLLOWBILL");
			if (salesfollowbillfalg == null) {
				salesfollowbillfalg = "N";
			}
			// Members of the watalltrk group, like users with display permission "T", see all
			// handlers' bills; everyone else is limited to their own below.
			Vector vv = (Vector) usrPrmSesEJB.getSubPrmGrpOrUsrDtl(tenantID, "watalltrk", new Character('U'));
			for (int h = 0; h < vv.size(); h++)
			{
				if (vv.get(h).toString().trim().equals(usr_id)) {
					flag = "Y";
					break;
				}
			}

			// Add, delete, display and amount permissions for the Delivery module drive the page's
			// buttons and visibility; the update permission is read but not kept.
			addflag = usrPrmSesEJB.getOneModprm(usr_id, "Delivery", "c_add");
			usrPrmSesEJB.getOneModprm(usr_id, "Delivery", "c_upd");
			delflag = usrPrmSesEJB.getOneModprm(usr_id, "Delivery", "c_del");
			dspflag = usrPrmSesEJB.getOneModprm(usr_id, "Delivery", "c_dsp");
			amtflag = usrPrmSesEJB.getOneModprm(usr_id, "Delivery", "c_amt");
			amtflag = Utils.nullToSpace(amtflag);
			// strwhere is initialised to "" just above, so this block runs on every call.
			if (strwhere.equals("")) {

				// Restricted users see only bills whose handler number mh.c_stfnum equals the
				// passed usrnam; the status and the out-date range (between is inclusive) are
				// always applied.
				if (!"Y".equals(flag) && !dspflag.trim().equals("T")) {
					if (!"".equals(gesnam)) {
						if ("1".equals(stat)) {
							strwhere = "lower(isnull(s.c_gesnam,''))" + " like lower('%" + Utils.pasteStr(gesnam)
									+ "%') and mh.c_stfnum='" + usrnam + "' and mh.c_status='1' and mh.c_outdate between '"
									+ bdate + "' and '" + edate + "'";
						} else if ("0".equals(stat)) {
							strwhere = "lower(isnull(s.c_gesnam,''))" + " like lower('%" + Utils.pasteStr(gesnam)
									+ "%') and mh.c_stfnum='" + usrnam + "' and mh.c_status='0' and mh.c_outdate between '"
									+ bdate + "' and '" + edate + "'";
						} else if ("2".equals(stat)) {
							strwhere = "lower(isnull(s.c_gesnam,''))" + " like lower('%" + Utils.pasteStr(gesnam)
									+ "%') and mh.c_stfnum='" + usrnam + "' and mh.c_status='2' and mh.c_outdate between '"
									+ bdate + "' and '" + edate + "'";
						} else {
							// A customer name filter is a case-insensitive substring match on the
							// customer table's name, with null names treated as empty.
							strwhere = "lower(isnull(s.c_gesnam,''))" + " like lower('%" + Utils.pasteStr(gesnam)
									+ "%') and mh.c_stfnum='" + usrnam
									+ "' and mh.c_status in ('1','2') and mh.c_outdate between '" + bdate + "' and '" + edate
									+ "'";
						}
					} else {
						// Without a customer name only handler, status and date range remain.
						if ("1".equals(stat)) {
							strwhere = "mh.c_stfnum='" + usrnam + "' and mh.c_status='1' and mh.c_outdate between '" + bdate
									+ "' and '" + edate + "'";
						} else if ("0".equals(stat)) {
							strwhere = "mh.c_stfnum='" + usrnam + "' and mh.c_status='0' and mh.c_outdate between '" + bdate
									+ "' and '" + edate + "'";
						} else if ("2".equals(stat)) {
							strwhere = "mh.c_stfnum='" + usrnam + "' and mh.c_status='2' and mh.c_outdate between '" + bdate
									+ "' and '" + edate + "'";
						} else {
							strwhere = "mh.c_stfnum='" + usrnam
									+ "' and mh.c_status in ('1','2') and mh.c_outdate between '" + bdate + "' and '" + edate
									+ "'";
						}
					}
				} else {
					// Unrestricted users get the same status and date conditions without the
					// handler condition.
					if (!"".equals(gesnam)) {
						if ("1".equals(stat)) {
							strwhere = "lower(isnull(s.c_gesnam,''))" + " like lower('%" + Utils.pasteStr(gesnam)
									+ "%') and mh.c_status='1' and mh.c_outdate between '" + bdate + "' and '" + edate + "'";
						} else if ("0".equals(stat)) {
							strwhere = "lower(isnull(s.c_gesnam,''))" + " like lower('%" + Utils.pasteStr(gesnam)
									+ "%') and mh.c_status='0' and mh.c_outdate between '" + bdate + "' and '" + edate + "'";
						} else if ("2".equals(stat)) {
							strwhere = "lower(isnull(s.c_gesnam,''))" + " like lower('%" + Utils.pasteStr(gesnam)
									+ "%') and mh.c_status='2' and mh.c_outdate between '" + bdate + "' and '" + edate + "'";
						} else {
							strwhere = "lower(isnull(s.c_gesnam,''))" + " like lower('%" + Utils.pasteStr(gesnam)
									+ "%') and mh.c_status in ('1','2') and mh.c_outdate between '" + bdate + "' and '" + edate
									+ "'";
						}
					} else {
						if ("1".equals(stat)) {
							strwhere = "mh.c_status='1' and mh.c_outdate between '" + bdate + "' and '" + edate + "'";
						} else if ("0".equals(stat)) {
							strwhere = "mh.c_status='0' and mh.c_outdate between '" + bdate + "' and '" + edate + "'";
						} else if ("2".equals(stat)) {
							strwhere = "mh.c_status='2' and mh.c_outdate between '" + bdate + "' and '" + edate + "'";
						} else {
							strwhere = "mh.c_status in ('1','2') and mh.c_outdate between '" + bdate + "' and '" + edate
									+ "'";
						}
					}
				}
				// Sale-order number and bill number are exact-match filters added after the base
				// condition.
				if (manunum != null && !manunum.equals("")) {
					strwhere = strwhere + " and mh.c_manunum = '" + Utils.pasteStr(manunum) + "'";
				}
				if (deliverynum != null && !deliverynum.equals("")) {
					strwhere = strwhere + " and mh.c_deliverynum ='" + Utils.pasteStr(deliverynum) + "'";
				}
				// The help mark keeps bills that have at least one line whose goods number, goods
				// name or standard contains the text, case-insensitively.
				if (helpmark != null && !helpmark.equals("")) {
					String helpmarkSql = Utils.pasteStr(helpmark);
					strwhere = strwhere
							+ " and mh.c_deliverynum in (select c_deliverynum  from tbt_deliveryd where lower(isnull(c_goonum,'')) like lower('%"
							+ helpmarkSql + "%') or lower(isnull(c_goonam,'')) like lower('%" + helpmarkSql + "%')"
							+ " or lower(isnull(c_standard,'')) like lower('%" + helpmarkSql
							+ "%') or lower(isnull(c_standard,'')) like lower('%" + helpmarkSql + "%') )";
				}
			}

			// strwhere is always filled by the block above, so the "1=1" fallback is only a guard.
			if ((strwhere == null) || (strwhere == "")) {
				strwhere = " 1=1 ";
			}

			// The default page size must appear in the user's list of allowed sizes; e.g. list
			// "5;10;50" with default "20" falls back to the first entry, 5.
			String optValue = optSesEJB.getOptUsrSet(tenantID, usr_id, "ROWPERDEFAULTPAG");
			optValue = Utils.nullToDefault(optValue, "20");
			String optValue2 = optSesEJB.getOptUsrSet(tenantID, usr_id, "ROWPERPAG");
			optValue2 = Utils.nullToDefault(optValue2, "5;10;20;50;100");
			StringTokenizer stToken2 = new StringTokenizer(optValue2, ";");
			ArrayList al1 = new ArrayList();
			while (stToken2.hasMoreTokens()) {
				al1.add(stToken2.nextToken());
			}
			// Pflag becomes 1 on the first trimmed match between the default size and an allowed
			// size.
			int Pflag = 0;
			for (int k = 0; k < al1.size(); k++) {
				if (al1.get(k).toString().trim().equals(optValue)) {
					Pflag = 1;
					break;
				}
			}
			// A fresh tokenizer is needed because the first one was consumed by the loop above.
			if (Pflag == 0) {
				stToken2 = new StringTokenizer(optValue2, ";");
				optValue = stToken2.nextToken();
			}

			interClose = optSesEJB.getOptVal(tenantID, "INTERFACECLOSED");
			interClose = Utils.nullToDefault(interClose, "N");

			// sysflag marks system administrators for the page; it does not change the query.
			Vector vt = (Vector) usrPrmSesEJB.getSubPrmGrpOrUsrDtl(tenantID, "systemadmin", new Character('U'));
			for (int h = 0; h < vt.size(); h++)
			{
				if (vt.get(h).toString().trim().equals(usr_id)) {
					sysflag = "Y";
					break;
				}
			}

			ArrayList arraylist = new ArrayList();
			// The list page uses its own "Delivery_desk" layout, independent of the edit layout.
			arraylist = modSes.getColPrpViaModNum(tenantID, "Delivery_desk", "c_qryord");


			String c_colnum = "";
			String c_coldftnam = "";
			String c_colcurnam = "";
			String c_dsplbl = "";
			String c_inputtyp = "";
			String c_datatyp = "";
			String c_editflg = "";
			String c_length = "";
			String c_colenam = "";
			language = optSesEJB.getOptUsrSet(tenantID, usr_id, "LANGUAGEFLG");
			language = Utils.nullToDefault(language, "zh-cn");
			colnum_sql = new String[arraylist.size()];
			for (int i = 0; i < arraylist.size(); i++) {
				c_colnum = (((ArrayList) arraylist.get(i)).get(12) == null ? ""
						: ((ArrayList) arraylist.get(i)).get(12).toString().trim());
				c_coldftnam = (((ArrayList) arraylist.get(i)).get(1) == null ? ""
						: ((ArrayList) arraylist.get(i)).get(1).toString().trim());
				c_colcurnam = (((ArrayList) arraylist.get(i)).get(2) == null ? ""
						: ((ArrayList) arraylist.get(i)).get(2).toString().trim());
				c_colenam = (((ArrayList) arraylist.get(i)).get(21) == null ? ""
						: ((ArrayList) arraylist.get(i)).get(21).toString().trim());
				c_dsplbl = (((ArrayList) arraylist.get(i)).get(3) == null ? ""
						: ((ArrayList) arraylist.get(i)).get(3).toString().trim());
				c_inputtyp = (((ArrayList) arraylist.get(i)).get(15) == null ? ""
						: ((ArrayList) arraylist.get(i)).get(15).toString().trim());
				c_datatyp = (((ArrayList) arraylist.get(i)).get(16) == null ? ""
						: ((ArrayList) arraylist.get(i)).get(16).toString().trim());
				c_editflg = (((ArrayList) arraylist.get(i)).get(17) == null ? ""
						: ((ArrayList) arraylist.get(i)).get(17).toString().trim());
				c_length = (((ArrayList) arraylist.get(i)).get(18) == null ? "120"
						: ((ArrayList) arraylist.get(i)).get(18).toString().trim());
				c_length = (c_length.equals("") ? "120" : c_length);

				// Column expressions are qualified for the joined query: the out date as a
				// date-only string aliased outdate, the customer name from the customer table s
				// and every other column from the header mh.
				if (c_colnum.equals("c_outdate")) {
					colnum_sql[i] = "DATEFORMAT(mh.c_outdate,'YYYY-MM-DD') as outdate";
				} else if (c_colnum.equals("c_gesnam")) {
					colnum_sql[i] = "s.c_gesnam";
				} else {
					colnum_sql[i] = "mh." + c_colnum;
				}

				// Display flag "Y" means hideFlag "false"; without amount permission the amount
				// column is forced hidden.
				c_dsplbl = (c_dsplbl.equals("Y") ? "false" : "true");
				if (!amtflag.equals("T") && (c_colnum.equals("c_amt"))) {
					c_dsplbl = "true";
				}

				// Same code-to-type mapping as the edit grid, written as a nested conditional;
				// unknown codes give "ed".
				c_inputtyp = (c_inputtyp.equals("S") ? "co"
						: (c_inputtyp.equals("T") ? "txt"
								: (c_inputtyp.equals("D") ? "calendar"
										: (c_inputtyp.equals("C") ? "ch"
												: (c_inputtyp.equals("R") ? "ra" : (c_inputtyp.equals("I") ? "img" : "ed"))))));
				// Non-editable columns become "ro" regardless of their mapped type.
				c_inputtyp = ((c_editflg.equals("Y")) ? c_inputtyp : "ro");
				c_colcurnam = (language.equals("en-us") && !c_colenam.equals("")) ? c_colenam : c_colcurnam;

				// Data type "C" and any unknown code sort as text; only "N" sorts numerically.
				c_datatyp = (c_datatyp.equals("C") ? "str" : (c_datatyp.equals("N") ? "int" : "str"));

				// The customer-name column gets width "*" so it takes the remaining space, while
				// other columns use their pixel widths.
				if (c_colnum.equals("c_gesnam")) {
					strXMLTMP.append("<column id=\"" + c_colnum + "\" hideFlag=\"" + c_dsplbl + "\" type=\"" + c_inputtyp
							+ "\" sort=\"" + c_datatyp + "\" width=\"*\">"
							+ Utils.specialCharForXml(c_colcurnam.equals("") ? c_coldftnam : c_colcurnam) + "</column>");
				} else {
					strXMLTMP.append("<column id=\"" + c_colnum + "\" hideFlag=\"" + c_dsplbl + "\" type=\"" + c_inputtyp
							+ "\" sort=\"" + c_datatyp + "\" width=\"" + c_length + "\">"
							+ Utils.specialCharForXml(c_colcurnam.equals("") ? c_coldftnam : c_colcurnam) + "</column>");
				}
			}

			// A page size of 0 from the caller is replaced by the chosen default; parseInt throws
			// if that option is not a whole number.
			if (pageCount == 0) {
				pageCount = Integer.parseInt(optValue);
			}

			// getListStockin returns rows whose element 0 is the bill number used as the row key,
			// followed by one value per column expression.
			hm = this.getListStockin(tenantID, mod_id, colnum_sql, strwhere, pageCount, pageIndex, colid, strorder);
			int cnt = 0;
			cnt = Integer.parseInt((String) hm.get("allCount"));

			strXML.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
			strXML.append("<root>");
			strXML.append("<metadata category=\"page\">");
			strXML.append("<item name=\"title\">内销发货单</item>");
			strXML.append("</metadata>");
			// The setting block repeats the page size, its allowed list and the total count so the
			// page can draw its pager.
			strXML.append("<setting>");
			strXML.append("<item name=\"salesfollowbillfalg\">" + salesfollowbillfalg + "</item>");
			strXML.append("<item name=\"pageCount\">" + pageCount + "</item>");
			strXML.append("<item name=\"pageCountList\">" + optValue2 + "</item>");
			strXML.append("<item name=\"allCount\">" + cnt + "</item>");
			strXML.append("<item name=\"interClose\">" + interClose + "</item>");
			strXML.append("<item name=\"sysflag\">" + sysflag + "</item>");
			strXML.append("<item name=\"flag\">" + flag + "</item>");
			strXML.append("<item name=\"sysflag\">" + sysflag + "</item>");
			strXML.append("<item name=\"addflag\">" + addflag + "</item>");
			strXML.append("<item name=\"delflag\">" + delflag + "</item>");
			strXML.append("</setting>");
			strXML.append("<metadata category=\"form\">");
			strXML.append("</metadata>");
			strXML.append("<metadata category=\"grid\">");
			strXML.append("<rows name=\"grid1\">");
			strXML.append("<head>");
			// The checkbox column appears only with delete permission "T"; the rows add a matching
			// "0" cell under the same test so header and cells stay aligned.
			if (delflag.trim().equals("T")) {
				if (language.equals("en-us")) {
					strXML.append("<column type=\"ch\" id=\"chk\" align=\"center\" sort=\"na\" width=\"50\">choose</column>");
				} else {
					strXML.append("<column type=\"ch\" id=\"chk\" align=\"center\" sort=\"na\" width=\"50\">选择</column>");
				}
			}
			// The configured columns collected in strXMLTMP go between the optional checkbox and
			// the edit column.
			strXML.append(strXMLTMP);
			// Every row ends with an edit button column whose cell is built below.
			if (language.equals("en-us")) {
				strXML.append(
						"<column id=\"opendetail\" hideFlag=\"false\" type=\"imgbtn\" sort=\"na\" width=\"50\">edit</column>");
			} else {
				strXML.append(
						"<column id=\"opendetail\" hideFlag=\"false\" type=\"imgbtn\" sort=\"na\" width=\"50\">编辑</column>");
			}

			strXML.append("<settings><colwidth>px</colwidth></settings>");

			strXML.append("</head>");

			Vector vcd = null;
			vcd = (Vector) hm.get("vct");
			ArrayList al = null;
			// A null or empty page yields a head with no rows.
			if (vcd != null) {
				for (int i = 0; i < vcd.size(); i++) {
					al = (ArrayList) vcd.get(i);

					if (al != null) {
						// Element 0, the bill number, becomes the row id and the argument of the
						// edit call.
						strXML.append("<row id=\"" + Utils.replaceCharForXml(al.get(0).toString().trim()) + "\">");
						// This test must stay identical to the header test so the cell count
						// matches the columns.
						if (delflag.trim().equals("T")) {
							strXML.append("<cell>0</cell>");
						}
						int num = al.size();
						// Data cells start at 1 because element 0 is only the row key.
						for (int j = 1; j < num; j++) {

							strXML.append("<cell>" + Utils
									.specialCharForXml(al.get(j) == null ? "" : al.get(j).toString().trim()) + "</cell>");

						}


						// The button cell follows the grid's "image^label^^^action" form, with
						// opendetail called with the bill number.
						if (language.equals("en-us")) {
							strXML.append("<cell>" + Utils.specialCharForXml("../image/edit.gif^edit^^^opendetail(\""
									+ al.get(0).toString().trim() + "\")") + "</cell>");
						} else {
							strXML.append("<cell>"
									+ Utils.specialCharForXml("../image/edit.gif^编辑^^^opendetail(\""
											+ al.get(0).toString().trim() + "\")")
									+ "</cell>");
						}

						strXML.append("</row>");
					}
				}
			}
			strXML.append("</rows>");
			strXML.append("</metadata>");
			strXML.append("</root>");


		} catch (Exception e) {
			// Failures print the partial XML, log and rethrow only the message.
			System.out.println("ERROR-->InstockBean-->getListStockinForXML:" + strXML.toString());
			log.writeLog("ERROR", "", "", "InstockBean", "getListStockinForXML", e.getMessage());
			throw new EJBException(e.getMessage());
		}

		// The XML is returned only after the whole document was built without error.
		return strXML;
	}

	/**
	 * 功能描述：分页获取发货单主表列表。
	 * @param modNum 功能编码,tenantID 供应商编号
	 * @return 包含 vct（当前页数据）和 allCount（总行数）的 Map
	 */
	private Map  getListStockin(String tenantID, String modNum, String[] colnum_sql,String strwhere
			,int pageCount,int pageIndex,String colid,String strorder){
		// Runs one list query over headers joined with customers and copies one page of rows
		// through a scrollable result set, then moves to the last row to count the total,
		// returning "vct" and "allCount".
		Map hm = new HashMap();
		tenantID = Utils.getTenantID(tenantID);//供应商编号
		// A null condition becomes " and 1=1 ", but the query below already places "and" before
		// strwhere; callers pass a bare condition such as getListManuForXML's.
		strwhere = Utils.nullToDefault(strwhere," and 1=1 ");//
		int count=0;
		Connection connUsr = null;
		Statement st = null;
		ResultSet rs = null;
		Vector vct = new Vector();
		ArrayList dataTmp = new ArrayList();
		String strSql="";
		String colnum="";
		colid=Utils.nullToSpace(colid);//排序字段
		strorder=Utils.nullToSpace(strorder);//默认正序
		try{
			// The connection comes from the shared pool and goes back in finally under
			// "usr"+tenantID.
			connUsr = manager.getConnection("usr", tenantID);
			if(colnum_sql!=null){
			         for(int i=0;i<colnum_sql.length;i++){
			              colnum+=colnum_sql[i]+",";
			          }
			}
			if(colnum.lastIndexOf(",")!=-1){
				colnum=colnum.substring(0,colnum.lastIndexOf(","));
			}
			// Known column ids map to their qualified forms; any other single word is prefixed
			// with mh., and anything else falls back to the default order.
			if(colid!=null&&!"".equals(colid)){
				if(colid.equals("c_Deliverynum")){
					colid=" mh.c_Deliverynum";
				}else if(colid.equals("c_outdate")){
					colid=" outdate";
				}else if(colid.equals("c_gesnam")){
					colid=" s.c_gesnam";
				}else if(colid.matches("\\w+")){
					colid=" mh."+colid;
				}else{
					// The default order is newest out date first, then bill number; it uses the
					// alias outdate, which exists only when the layout selects c_outdate.
					colid=" outdate desc,mh.c_Deliverynum";
				}
			}else{
				colid=" outdate desc,mh.c_Deliverynum";
			}
			// "des" or "dsc" give descending order and every other value, empty included,
			// ascending; the direction is appended after colid, so with the default order it
			// applies to the bill-number part only.
			if(strorder!=null&&!"".equals(strorder)){
				if(strorder.equals("des")||strorder.equals("dsc")){
					strorder=" desc";
				}else{
					strorder=" asc";
				}
			}else{
				strorder=" asc";//默认正序
			}
			
			// The column expressions come straight from colnum_sql, so their order is the order of
			// values in each row.
			strSql="select "+colnum+" from tbt_deliveryh as mh,tba_gescod as s  where mh.c_gesnum=s.c_gesnum and "+strwhere+" order by "+colid+strorder;
			// A scroll-sensitive, read-only result set is needed so absolute() can skip to the
			// page and last() can count the rows.
			st = connUsr.createStatement(ResultSet.TYPE_SCROLL_SENSITIVE, ResultSet.CONCUR_READ_ONLY);
			// For pages after the first, absolute(pageCount*(pageIndex-1)) puts the cursor on the
			// last row of the previous page, e.g. size 20, page 3 sits on row 40 so next() reads
			// row 41.
			rs = st.executeQuery(strSql);
			//===========================================================================================
			if(pageIndex>1 && pageCount>0)
				rs.absolute(pageCount*(pageIndex-1));
				// Reading stops after pageCount rows; a pageCount of 0 reads none while still
				// computing the total.
				while (rs.next()) {
					String strTmp="";
					// The check comes after next(), so the loop also stops on a cursor that has
					// already run past the end.
					if(count >= pageCount) break;
					ArrayList rowVals = new ArrayList();
					// The row key is the value of the column expression exactly equal to
					// "mh.c_deliverynum"; when the layout lacks that column, the key is "".
					for(int i=0;i<colnum_sql.length;i++){//为每一行设置主键编号
						if(colnum_sql[i].trim().equals("mh.c_deliverynum")){
							strTmp=rs.getString(i+1);
							break;
						}
					}
					// The key is stored first so every row has one more element than there are
					// columns.
					rowVals.add(strTmp);//设置每行主键字段，编号为每行的0号单元格
					 for(int i=0;i<colnum_sql.length;i++)
			          {
			                strTmp=rs.getString(i+1);
			                // Status values are replaced by labels: 0, 1 and 2 have their own
			                // labels and any other code gets the label of 1; a null status makes
			                // parseInt throw and ends the query with EJBException.
			                if("mh.c_status".equals(colnum_sql[i])){
			                	// The status column must hold an integer string; other text throws
			                	// NumberFormatException.
			                	switch(Integer.parseInt(strTmp)){
				         			case 0:strTmp =   "作废";
				         			       break;
				         			case 1:strTmp =   "录入";
						 			       break;
				         			case 2:strTmp =   "确认";
						 			       break;
			         			    default:strTmp =   "录入";
		         			    }
			                }
			                 rowVals.add(strTmp);
			          }
					vct.add(rowVals);
					count++;
				}
			// last() then getRow() gives the total row count of the query, which replaces the page
			// count in count; on an empty result getRow() returns 0.
			rs.last();//设置游标为最后一行   
		    count=rs.getRow();//游标所在行数（即总行数）
			rs.close();
		    st.close();
		}catch (Exception e) {
			System.out.println("ERROR-->InstockBean-->getListStockin::strSql="+strSql);
			log.writeLog("ERROR","","","InstockBean","getListStockin",e.getMessage());
			throw new EJBException(e.getMessage());
		}finally{
			try { if (rs != null) rs.close(); } catch (Exception e) {}
			try { if (st != null) st.close(); } catch (Exception e) {}
			// The result set and statement are closed again in finally, which covers the error
			// path; closing twice is harmless.
			try {
				if( connUsr!=null )
					manager.freeConnection("usr"+tenantID,connUsr);
			} catch(Exception e ){e.printStackTrace();}
		}
		hm.put("vct",vct);
		hm.put("allCount",String.valueOf(count));
		return hm;
	}
	
	/**
	 * 功能描述：删除销售出库单
	 * @param deliverynum
	 */
	public void delInstock(String deliverynum){
		DBManipulation1 dbManipulation=null;
		String strSql="";
		// A null bill number becomes "", which deletes nothing unless a bill with an empty number
		// exists.
		if(deliverynum == null) deliverynum = "";
		deliverynum=deliverynum.trim();
		try{
			// This connection has no tenant argument and uses the plain "usr" pool.
			dbManipulation=new DBManipulation1("usr");
			deliverynum=Utils.pasteStr(deliverynum);
			// Header and lines are deleted in one statement string separated by ";", header first;
			// both use the same quoted number.
			strSql="delete from tbt_deliveryh where c_deliverynum='"+deliverynum+"';"
				   +"delete from tbt_deliveryd where c_deliverynum='"+deliverynum+"'";
			dbManipulation.execUpdate(strSql);
		}catch(Exception ex){
		    log.writeLog("ERROR","","","ManuSesBean","delInstock()",ex.getMessage());
			String error = ExceptionHandle.exceptionHandle(3,ex.getMessage());
			throw new EJBException(error);
				
			}finally{
				try{
					if( dbManipulation!=null ) dbManipulation.disConnect();
				}catch (Exception ex){
					System.out.println("ManuSesBean-->delInstock():关闭数据库失败");
				}
			
			}
	
		}
	//********************************************************************************************************
	/**
	 * 功能描述：得到生成采购单的XML格式
	 * @param tenantID 供应商编号
	 * @return grid 的 XML
	 */
	public StringBuffer getManuTomakemanufactureForXML(String tenantID,String user_id,String strwhere,String colid,String strorder,int pageCount,int pageIndex){
		 
		// Builds the list page of confirmed sale orders that still have undelivered quantity,
		// using the "Delivery_dai" layout; each row links to the order and offers a button that
		// starts a delivery bill from it.
		StringBuffer  strXML=new StringBuffer("");
		StringBuffer  strXMLTMP=new StringBuffer("");
		tenantID=Utils.getTenantID(tenantID);//供应商编号
		user_id=Utils.nullToSpace(user_id);//操作员编号
		colid=Utils.nullToSpace(colid);
		strorder=Utils.nullToSpace(strorder);
		strwhere=Utils.nullToSpace(strwhere);
		HashMap hm=null;
		String[] colnum_sql =null;
		try{
			//系统参数关联到现在的发货通知单
			String salesfollowbillfalg ="" ;
			// The sales-follow option is only echoed here; getStockorderUninstock reads it again
			// to restrict orders to the user's own.
			salesfollowbillfalg = optSesEJB.getOptVal(tenantID,"SALESFOLLOWBILL");
			salesfollowbillfalg=Utils.nullToDefault(salesfollowbillfalg, "N");
			//出入库接口信息
			String interClose=optSesEJB.getOptVal(tenantID,"INTERFACECLOSED");
			interClose=Utils.nullToDefault(interClose,"N");
			//系统管理员权限
			String sysflag="N";
			// sysflag marks system administrators; flag marks splcontroller members, who get the
			// order link in the first cell.
			Vector vt=(Vector)this.usrPrmSesEJB.getSubPrmGrpOrUsrDtl(tenantID,"systemadmin",new Character('U'));
			for(int h=0;h<vt.size();h++){
				if(vt.get(h).toString().trim().equals(user_id)){
					sysflag="Y";
					break;
				}
			}
			//splcontroller 组权限
			String flag="N";
			// flag combined with the add permission decides whether the first cell becomes a link.
			Vector v=(Vector)this.usrPrmSesEJB.getSubPrmGrpOrUsrDtl(tenantID,"splcontroller",new Character('U'));
			for(int h=0;h<v.size();h++){
				if(v.get(h).toString().trim().equals(user_id)){
					flag="Y";
					break;
				}
			}
			//获取当前用户每页显示的信息个数
			String optValue2=optSesEJB.getOptUsrSet(tenantID,user_id,"ROWPERPAG");
			optValue2=Utils.nullToDefault(optValue2, "5;10;20;50;100");
				StringTokenizer optStringTk = new StringTokenizer(optValue2,";");//将字符串分解为记号
			//权限控制
			String   addflag=usrPrmSesEJB.getOneModprm(user_id,"Delivery","c_add");
			// The amount permission is read from the Sale module here, not from Delivery.
			String   amtflag=usrPrmSesEJB.getOneModprm(user_id,"Sale","c_amt");
			amtflag=Utils.nullToSpace(amtflag);
			
	         //=======================================================================
				//获取grid的单元格的假表头和真表头信息
				ArrayList arraylist = modSes.getColPrpViaModNum(tenantID,"Delivery_dai","c_qryord");
				// Same positional layout fields as the other builders.
				String c_colnum="";
				String c_coldftnam="";
				String c_colcurnam="";
				String c_dsplbl="";
				String c_inputtyp="";
				String c_datatyp="";
				String c_editflg="";
				String c_length="";
				String c_colenam="";
				String language = optSesEJB.getOptUsrSet(tenantID,user_id,"LANGUAGEFLG");
				language=Utils.nullToDefault(language, "zh-cn");
	          //得到从数据库中选择出的字段数组
		         colnum_sql=new String[arraylist.size()+0];
				  // Each column name maps to a qualified expression for the sale-order query:
				  // dates as date-only strings, the customer name from sd and the follower name
				  // from sf, everything else from mh.
				  for(int i=0;i<arraylist.size();i++){
					//获取数据库中字段
					  c_colnum=((ArrayList)arraylist.get(i)).get(12)==null?"":((ArrayList)arraylist.get(i)).get(12).toString().trim();
					//字段默认中文名 
					  c_coldftnam=((ArrayList)arraylist.get(i)).get(1)==null?"":((ArrayList)arraylist.get(i)).get(1).toString().trim();
					//字段当前语言名
					  c_colcurnam=((ArrayList)arraylist.get(i)).get(2)==null?"":((ArrayList)arraylist.get(i)).get(2).toString().trim();
					//字段英文名
					  c_colenam=((ArrayList)arraylist.get(i)).get(21)==null?"":((ArrayList)arraylist.get(i)).get(21).toString().trim();
					//字段是否显示
					  c_dsplbl=((ArrayList)arraylist.get(i)).get(3)==null?"":((ArrayList)arraylist.get(i)).get(3).toString().trim();
					//字段输入类型
					  c_inputtyp=((ArrayList)arraylist.get(i)).get(15)==null?"":((ArrayList)arraylist.get(i)).get(15).toString().trim();
					//字段数据类型
					  c_datatyp=((ArrayList)arraylist.get(i)).get(16)==null?"":((ArrayList)arraylist.get(i)).get(16).toString().trim();
					//字段是否可编辑
					  c_editflg=((ArrayList)arraylist.get(i)).get(17)==null?"":((ArrayList)arraylist.get(i)).get(17).toString().trim();
					//字段长度
					  c_length=((ArrayList)arraylist.get(i)).get(18)==null?"120":((ArrayList)arraylist.get(i)).get(18).toString().trim();
					  // A blank width also falls back to 120.
					  if(c_length.equals(""))
						  c_length="120";
					//映射查询字段
					  if(c_colnum.equals("c_leavedate")) {
						  // The aliases leavedate and shipdate replace the raw columns, so they
						  // cannot be used as sort ids through the plain mh. prefix.
						  colnum_sql[i]="DATEFORMAT(mh.c_leavedate,'YYYY-MM-DD') as leavedate";
					  }else if(c_colnum.equals("c_shipdate")){
						  colnum_sql[i]="DATEFORMAT(mh.c_shipdate,'YYYY-MM-DD') as shipdate";
					  }else if(c_colnum.equals("c_gesnam")){
						  colnum_sql[i]="sd.c_gesnam";
					  }else if(c_colnum.equals("c_followman")) {
						  colnum_sql[i]="sf.c_stfnam";
					  }else{
						  colnum_sql[i]="mh."+c_colnum;
                    
					  }
					  
						if(c_dsplbl.equals("Y")) 
							c_dsplbl = "false";
						else 
								c_dsplbl = "true";
						// Without Sale amount permission the amount column is forced hidden.
						if(!amtflag.equals("T")&&c_colnum.equals("c_amt")){
							c_dsplbl = "true";
						}
					//***********设置编辑形式*********
							
					 if(c_editflg.equals("Y")){
						  // Same code-to-type mapping as the other grids.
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
					 }else   {
						   c_inputtyp="ro";
					 }
					 // The English caption replaces the current one only when it is non-empty.
					 if(language.equals("en-us")){
						  if(!"".equals(c_colenam))
							  c_colcurnam=c_colenam;
					  }

					//**********设置数据类型*********
					if(c_datatyp.equals("C")) 
						c_datatyp="str";
					else if(c_datatyp.equals("N")) 
						c_datatyp="int";
						else 
						c_datatyp="str";
					
					// The sale-order number column gets type oWin and the customer column width
					// "*"; all others use the generic column form.
					if(c_colnum.equals("c_manunum")){
						strXMLTMP.append("<column id=\""+c_colnum+"\" hideFlag=\""+c_dsplbl+"\" type=\"oWin\" sort=\""+c_datatyp+"\" width=\""+c_length+"\">"+Utils.specialCharForXml(c_colcurnam.equals("")?c_coldftnam:c_colcurnam)+"</column>");
					}else if(c_colnum.equals("c_splnam")) {
						strXMLTMP.append("<column id=\""+c_colnum+"\" hideFlag=\""+c_dsplbl+"\" type=\""+c_inputtyp+"\" sort=\""+c_datatyp+"\" " +
						"width=\"*"+"\">"+Utils.specialCharForXml(c_colcurnam.equals("")?c_coldftnam:c_colcurnam)+"</column>");
					}else {
						strXMLTMP.append("<column id=\""+c_colnum+"\" hideFlag=\""+c_dsplbl+"\" type=\""+c_inputtyp+"\" sort=\""+c_datatyp+"\" " +
									 "width=\""+c_length+"\">"+Utils.specialCharForXml(c_colcurnam.equals("")?c_coldftnam:c_colcurnam)+"</column>");
					}
					
				}
					//=======================================================================
					//得到grid中显示的详细信息数据
					HashMap   UsrMsg=this.usrPrmSesEJB.getUsrinfByusrid(tenantID,user_id);
					// The staff number used to filter followed orders comes from the user record's
					// c_stf_id and defaults to "" when missing.
					String stfcod="";
					// The map value is cast to String, so a non-String value throws
					// ClassCastException.
					stfcod=(String)UsrMsg.get("c_stf_id");
					if(stfcod==null) stfcod="";
					// pageCount is passed as received; a 0 returns no rows but still the total
					// count.
					hm = this.getStockorderUninstock(tenantID, stfcod, colid, strorder, colnum_sql,pageCount,pageIndex);//得到grid中显示的详细信息数据
					int cnt=0;
					// The total count drives the pager through the allCount setting.
					cnt=Integer.parseInt((String)hm.get("allCount"));
				//================================================================================================================================================
			//输出表格的XML文件
						strXML.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
						strXML.append("<root>");
						
						strXML.append("<metadata category=\"page\">");
						if(language.equals("en-us")){
							strXML.append("<item name=\"title\">For the purchase order</item>");//标题
						}
						else
						{
							strXML.append("<item name=\"title\">待入库的采购订单</item>");//标题
							
						}
						strXML.append("</metadata>");

						strXML.append("<setting>");
						strXML.append("<item name=\"salesfollowbillfalg\">"+salesfollowbillfalg+"</item>");
						strXML.append("<item name=\"pageCountList\">"+optValue2+"</item>");
						strXML.append("<item name=\"allCount\">"+cnt+"</item>");
						strXML.append("<item name=\"interClose\">"+interClose+"</item>");
						strXML.append("<item name=\"sysflag\">"+sysflag+"</item>");
						strXML.append("</setting>");
						
						strXML.append("<metadata category=\"form\">");
						strXML.append("</metadata>");
						//*****************************************************************************************
						strXML.append("<metadata category=\"grid\">");
							strXML.append("<rows name=\"grid1\">");
								strXML.append("<head>");
								// The configured columns come first and the button column is added
								// after them.
								strXML.append(strXMLTMP);
										//操作结束以后，在grid中最后一栏multi_op设上操作栏
											if(language.equals("en-us"))
												 strXML.append("<column id=\"c_editContr\" hideFlag=\"false\" type=\"imgbtn\" sort=\"na\" width=\"80\">Generate GRN</column>");
							                else
												strXML.append("<column id=\"c_editContr\" hideFlag=\"false\" type=\"imgbtn\" sort=\"na\" width=\"80\">生成入库单</column>");
									strXML.append("<settings><colwidth>px</colwidth></settings>");//可选的结构，因此名只须在此标识出来就即可
								strXML.append("</head>");
					   			 //取数据生成XML文件部分
								
								Vector vcd=null;
								// Each row is a list of values in colnum_sql order, with no
								// separate key element.
								vcd=(Vector) hm.get("vct");
								if(vcd!=null){
										for(int i=0;i<vcd.size();i++){
											ArrayList al=(ArrayList)vcd.get(i);
											if(al!=null){
										       // The row id is the first configured column, so the
										       // layout's first column must identify the order for
										       // the link and button to work.
										       strXML.append("<row id=\""+Utils.replaceCharForXml(al.get(0).toString().trim())+"\">");
										       for(int j=0;j<al.size();j++){
											    	// Only the first cell becomes a link,
											    	// "value^opendetail(\"value\")", and only for
											    	// splcontroller members or users with add permission
											    	// "T".
											    	if(  j==0 && (flag.trim().equals("Y")||addflag.trim().equals("T")) ){ //用户在本表单中的权限标识
											    		strXML.append("<cell>"
											    				+Utils.specialCharForXml(
											    						(al.get(0)==null?"":al.get(j).toString().trim()+"^opendetail(\""+al.get(0).toString().trim()+"\")"))
														    		+"</cell>");
														}else{
												    		strXML.append("<cell>"+Utils.specialCharForXml(al.get(j)==null?"":al.get(j).toString().trim())+"</cell>");
												     }
											          
											       }
											       // The button cell calls edit with the first column's
											       // value; its label text differs from the header
											       // caption in the Chinese branch.
											       if(language.equals("en-us")){
													   strXML.append("<cell>"+Utils.specialCharForXml("../image/edit.gif"+"^"+"Generate GRN"+"^"+""+"^"+""+"^"+"edit(\""+al.get(0).toString().trim()+"\")")+"</cell>");
												   }
											       else{
													   strXML.append("<cell>"+Utils.specialCharForXml("../image/edit.gif"+"^"+"生成采购入库单"+"^"+""+"^"+""+"^"+"edit(\""+al.get(0).toString().trim()+"\")")+"</cell>");
												   }
											       strXML.append("</row>");
										
											}
										}
								}   
								strXML.append("</rows>");
						strXML.append("</metadata>");
						
						strXML.append("</root>");
			//================================================================================================================================================
		}catch(Exception e){
			System.out.println("ERROR-->InstockBean-->getManuTomakemanufactureForXML:");
			log.writeLog("ERROR","","","InstockBean","getManuTomakemanufactureForXML",e.getMessage());
			throw new EJBException(e.getMessage());
		}
		// The finished XML is returned only when no exception occurred.
		return strXML;	
	}

	/**
	 * 查询待入库销售订单（分页）
	 */
	public HashMap getStockorderUninstock(String tenantID,String stfcod,String colid,String strorder,String[] colnum_sql,int pageCount,int pageIndex) throws EJBException
	{
	    // Returns one page of confirmed sale orders (status '2') that still have at least one line
	    // whose ordered quantity exceeds the delivered quantity, as lists in colnum_sql order,
	    // with the total count computed from the scrollable result.
	    Connection connUsr = null;
	    PreparedStatement st=null;
	    ResultSet rs=null;
		Vector vct=new Vector();
		HashMap hm = new HashMap();
	    String str="";
	    String strstatus="";
		String strSql = ""; 
		String colnum="";
		int count=0;
        try
        {
        	tenantID=Utils.getTenantID(tenantID);
        	connUsr=manager.getConnection("usr",tenantID);
	        // stfcod must not be null; the caller defaults it to "".
	        stfcod = stfcod.trim();
	        String salesfollowbillfalg=optSesEJB.getOptVal(tenantID,"SALESFOLLOWBILL");
	        salesfollowbillfalg=Utils.nullToDefault(salesfollowbillfalg,"N");
	        // With SALESFOLLOWBILL "Y" the query gains a bound parameter so only orders followed
	        // by this staff number are returned; with any other value no parameter exists and none
	        // is set.
	        if(salesfollowbillfalg.equalsIgnoreCase("Y"))
	        	str=" and mh.c_followman=?";		//启用销售单跟单时只查本人跟单的订单
	        else str="";
	        // Sort ids map like in getListStockin, but the fallback order is the order's bill
	        // date.
	        if(colid!=null&&!"".equals(colid))
	        {
	        	if(colid.equals("c_manunum"))
	        		colid=" mh.c_manunum";
	        	else if(colid.equals("c_followman"))
	        		colid=" sf.c_stfnam";
	        	else if(colid.equals("c_splnam"))
	        		colid=" sd.c_gesnam";
	        	else if(colid.matches("\\w+"))
	        		colid=" mh."+colid;
	        	else
	        		colid=" mh.c_billdate ";
	        }else
	        	colid=" mh.c_billdate ";	         	
	         // "des" and "dsc" mean descending and every other value ascending.
	         if(strorder!=null&&!"".equals(strorder)){
	        	 if(strorder.equals("des")||strorder.equals("dsc"))
	        		 strorder=" desc";
	        	 else 
	        		 strorder=" asc";
	         }
	         else 
	        	 strorder=" asc";	
	         if(colnum_sql!=null){
	      		 for(int i=0;i<colnum_sql.length;i++){
	      			 colnum+=colnum_sql[i]+",";
	      		 }
	      	  }  
	     	 if (colnum.lastIndexOf(",") != -1)	{
	     			colnum = colnum.substring(0, colnum.lastIndexOf(","));
	     	} 
	        // The follower join is a left join, so orders without a follower are still listed with
	        // a null name.
	        strSql = "select "+colnum
	        		+ " from tbt_saleh as mh left join ta_stfcod as sf on mh.c_followman=sf.c_stfnum ,tba_gescod as sd "
	                    + "where mh.c_splnum = sd.c_gesnum and mh.c_status in ('2')" 
	                    + " and mh.c_manunum in (select md.c_mununum from DBA.tbt_saled as md where md.c_mununum=mh.c_manunum"
	                    + " and isnull(md.c_otherqty,0)>isnull(md.c_instockqty,0)) "+str+" order by "+colid+strorder;
	        
          	// A scroll-sensitive, read-only statement allows absolute() paging and last()
          	// counting.
          	st=connUsr.prepareStatement(strSql,ResultSet.TYPE_SCROLL_SENSITIVE,ResultSet.CONCUR_READ_ONLY);
          	// The parameter is set only when the follow condition was added, so the placeholder
          	// count and the setString call stay in step.
          	if(!"".equals(str))
          		st.setString(1,stfcod);
          	rs=st.executeQuery();
          	// Page n starts after row pageCount*(n-1), e.g. size 10, page 2 places the cursor on
          	// row 10.
          	if(pageIndex>1&&pageCount>0){
          		rs.absolute((pageCount)*(pageIndex-1));
          	}
          	while(rs.next())
		    {
          		String strTmp="";
          		// At most pageCount rows are copied, and a pageCount of 0 copies none.
          		if(count>=pageCount)break;
          		ArrayList al_Tmp3 = new ArrayList();		    			    
	            for(int i=0;i<colnum_sql.length;i++)
	            {
		            strTmp=rs.getString(i+1);
		            // Status codes 0, 1 and 2 get labels; any other code is kept as its digits,
		            // and a null status makes parseInt throw.
		            if(colnum_sql[i].trim().equals("mh.c_status")){
		            	switch(Integer.parseInt(strTmp))
		                {
		                case 0:
		                	strTmp="\u4f5c\u5e9f";
		                	break;
		                case 1:
		                	strTmp="\u5f55\u5165";
		                	break;
		                case 2:
		                	strTmp="\u786e\u8ba4";
		                	break;		                	
		                }
		            }            		               
		            al_Tmp3.add(strTmp);
	            }
	            vct.add(al_Tmp3);
	            count++;
	        }          	
          	// The cursor is moved to the end so getRow() yields the total number of matching
          	// orders.
          	rs.last();
          	count=rs.getRow();
	        rs.close();
	        st.close();
        }
        catch(Exception ex)
        {
        	System.out.println("InstockBean-->getStockorderUninstock-->strSql="+strSql);
        	String error = codset.ExceptionHandle.exceptionHandle(3, ex.getMessage());
        	log.writeLog("ERROR","","","InstockBean","getStockorderUninstock()",ex.getMessage());        	
            throw new EJBException(error);
        }
        finally
        {
            try { if(rs!=null) rs.close(); } catch(Exception e) {}
            try { if(st!=null) st.close(); } catch(Exception e) {}
            try
            {
                // The connection returns to the pool under "usr"+tenantID, the key form this pool
                // expects.
                if(connUsr!= null) manager.freeConnection("usr"+tenantID,connUsr);
            }
            catch(Exception e)
            {
            }
        }
        hm.put("vct", vct);
        hm.put("allCount", String.valueOf(count));
	    return hm;
	}	
	
	/**
	 * 统计发货单记录数
	 * @return String[]依次为总数及状态0、1、2的记录数，size = 4
	 */
	 public String[] getRecordCount(String strwhere) throws  EJBException
	 {
		 DBManipulation1 dbManipulation = null ;
		 ArrayList al_Tmp = new ArrayList();
		 ArrayList al_Tmp2 = new ArrayList();
		 // Slot 0 holds the total and slots 1 to 3 the counts for statuses 0, 1 and 2, all as
		 // strings; e.g. 10 bills with 1 in status 0, 6 in status 1 and 3 in status 2 give
		 // {"10","1","6","3"}.
		 String[] status = {"0","0","0","0"};
		 String strSql = "";
		 int count = 0;
		 try
		 {
			 // The plain "usr" pool is used without a tenant.
			 dbManipulation = new DBManipulation1("usr");		        
		     // strwhere is appended right after the join conditions, so it must be empty or start
		     // with " and".
		     strSql = "SELECT count(*) FROM tbt_deliveryh as h,tba_gescod as sd,tbt_exportincinfo as exp where h.c_gesnum=sd.c_gesnum and h.c_compnum*=exp.c_compnum "+strwhere;
		     al_Tmp = dbManipulation.execSQL(strSql, 1);
		     Iterator it = al_Tmp.iterator();
		     // A count query returns one row, so count advances once per query and each result
		     // lands in the slot of its position.
		     if(it.hasNext())
		     {
		         al_Tmp2 = (ArrayList)it.next();
		         if (al_Tmp2.get(0) == null || al_Tmp2.get(0).toString().trim().equals(""))
		         {
		             status[count] = "0";
		         }
		         else
		         {
		        	 status[count] = (al_Tmp2.get(0)).toString().trim();
		         }
		     	 count++;
		     }
		     // Statuses 0, 1 and 2 are counted with the same joins and filter plus a status
		     // condition.
		     for(int i =0;i<3;i++)
		     {
			     // The status value is the loop index, so the three queries fill slots 1, 2 and 3
			     // in that order.
			     strSql = "SELECT count(*) FROM tbt_deliveryh as h,tba_gescod as sd,tbt_exportincinfo as exp where h.c_gesnum=sd.c_gesnum and h.c_compnum*=exp.c_compnum "+strwhere+" and h.c_status='" + i + "'";
			     al_Tmp = dbManipulation.execSQL(strSql, 1);
			     it = al_Tmp.iterator();
			     if(it.hasNext())
			     {
			         al_Tmp2 = (ArrayList)it.next();
			         if (al_Tmp2.get(0) == null || al_Tmp2.get(0).toString().trim().equals(""))
			         {
			             status[count] = "0";
			         }
			         else
			         {
			        	 status[count] = (al_Tmp2.get(0)).toString().trim();
			         }
			     	 count++;
			     }
		     }
		 }
		 catch(Exception ex)
		 {
			 log.writeLog("ERROR","","","InstockBean","getRecordCount()",ex.getMessage());
			 String error = ExceptionHandle.exceptionHandle(3, ex.getMessage());
			 throw new EJBException(error);
		 }
		 finally
		 {
		   try
		   {
		   	   // A null tool after a failed constructor makes disConnect throw, which is caught
		   	   // and reported by a print.
		   	   dbManipulation.disConnect();
		   }
		   catch(Exception ex)
		   {
			   System.out.println("InstockBean-->getRecordCount():\u5173\u95ed\u6570\u636e\u5e93\u5931\u8d25");
		   }
		 }
		 return status;
	 }
	 /**
	 * 查询待入库销售订单
	 * @param stfcod 销售员编号
	 * @return 销售订单数据的XML文档
	 */
	 public Document getStockorderUninstock(String stfcod) throws  EJBException
	 {
		    // Lists confirmed sale orders with undelivered quantity as a dom4j Document: root
		    // element ent with one row element per order, holding text children for number,
		    // contract, customer, follower, dates, status label, bill date and customer number.
		    DBManipulation1 dbManipulation = null ;
		    ArrayList al_Tmp = new ArrayList();
		    ArrayList al_Tmp2 = new ArrayList();
		    String manunum = "";
		    String contractnum= "";
		    String splnam="";
		    String stfnam= "";
		    String leavedate = "";    //发货日期
		    String shipdate = "";
		    String status = "";        //订单状态
		    String strstatus="";
		    String billdate ="";
		    String splnum = "";
		    String strSql = "";
		    String str="";
		    try
		    {
		        dbManipulation = new DBManipulation1("usr");
			    stfcod = stfcod.trim();
		        // The follow option is read with an empty tenant, and a null value counts as "N".
		        String salesfollowbillfalg=optSesEJB.getOptVal("","SALESFOLLOWBILL");
		        if(salesfollowbillfalg==null)salesfollowbillfalg="N";
		        // With following enabled only orders whose c_followman equals the trimmed staff
		        // number are included, quotes doubled.
		        if(salesfollowbillfalg.equalsIgnoreCase("Y"))
		        	str=" and c_followman='"+stfcod.replace("'", "''")+"'";		//启用销售单跟单时只查本人跟单的订单
		        else str="";
		        // Nine columns are selected in a fixed order that matches the indexes 0 to 8 read
		        // below; orders are sorted by bill date.
		        strSql = "select mh.c_manunum,mh.c_contractnum,sd.c_gesnam,sf.c_stfnam,mh.c_leavedate,mh.c_shipdate,mh.c_status,mh.c_billdate,mh.c_gesnum "
		        		+ " from tbt_saleh as mh left join ta_stfcod as sf on mh.c_followman=sf.c_stfnum ,tba_gescod as sd "
		                    + " where mh.c_splnum = sd.c_gesnum and mh.c_status in ('2')" 
		                    + " and mh.c_manunum in (select md.c_mununum from DBA.tbt_saled as md where md.c_mununum=mh.c_manunum and isnull(md.c_otherqty,0)>isnull(md.c_instockqty,0)) "+str
		                    + " order by mh.c_billdate";
		        al_Tmp = dbManipulation.execSQL(strSql,9);
		        Iterator it = al_Tmp.iterator();
		        // The document is built in memory and returned only if every row converts; any
		        // failure becomes an EJBException.
		        Document doc = DocumentHelper.createDocument(); 
		        Element ent = doc.addElement("ent");
		        while(it.hasNext())
		        {
			        al_Tmp2 = (ArrayList)it.next();
		            // Every result row becomes one row element, with null values turned into empty
		            // text.
		            Element row = ent.addElement("row");
		            if(al_Tmp2.get(0)==null)
		            {
		                manunum = "";
		            }
		            else
		            {
		                manunum = al_Tmp2.get(0).toString().trim();
		            }
		            row.addElement("manunum").addText(manunum);
		            if(al_Tmp2.get(1)==null)
		            {
		                contractnum = "";
		            }
		            else
		            {
		                contractnum = al_Tmp2.get(1).toString().trim();
		            }
		            row.addElement("contractnum").addText(contractnum);
		            if(al_Tmp2.get(2)==null)
		            {
		                splnam = "";
		            }
		            else
		            {
		                splnam = al_Tmp2.get(2).toString().trim();
		            }
		            row.addElement("gesnam").addText(splnam);
		            if(al_Tmp2.get(3)==null)
		            {
		                stfnam = "";
		            }
		            else
		            {
		                stfnam = al_Tmp2.get(3).toString().trim();
		            }
		            row.addElement("stfnam").addText(stfnam);
		            if(al_Tmp2.get(4)==null)
		            {
		                leavedate = "";
		            }
		            else
		            {
		                leavedate = al_Tmp2.get(4).toString().trim();
		            }
		            // Dates are cut to their first 10 characters; a non-empty value shorter than
		            // 10 characters makes substring throw.
		            if(!leavedate.equals("")) leavedate = leavedate.substring(0, 10);
		            row.addElement("leavedate").addText(leavedate);
		            if(al_Tmp2.get(5)==null)
		            {
		                shipdate = "";
		            }
		            else
		            {
		                shipdate = al_Tmp2.get(5).toString().trim();
		            }
		            if(!shipdate.equals("")) shipdate = shipdate.substring(0, 10);
		            row.addElement("shipdate").addText(shipdate);
		            if(al_Tmp2.get(6)==null)
		            {
		                status = "";
		            }
		            else
		            {
		                status = al_Tmp2.get(6).toString().trim();
		            }
		            // The status must be an integer string, so an empty status throws
		            // NumberFormatException; codes 0, 1, 2, 5, 6 and 9 have labels.
		            switch(Integer.parseInt(status))
		            {
		            case 0:
		            	strstatus="\u4f5c\u5e9f";
		            	break;
		            case 1:
		            	strstatus="\u5f55\u5165";
		            	break;
		            case 2:
		            	strstatus="\u786e\u8ba4";
		            	break;	            	
		            case 9:
		            	strstatus="\u5ba1\u6279\u901a\u8fc7";
		            	break;
		            case 5:
		            	strstatus="\u90e8\u5206\u5165\u5e93";
		            	break;
		            case 6:
		            	strstatus="\u5b8c\u5168\u5165\u5e93";
		            	break;
		            }
		            // strstatus is declared before the loop and not reset per row, so a code
		            // outside the listed cases carries the label of the previous row, or "" on the
		            // first row.
		            row.addElement("status").addText(strstatus);
		            if(al_Tmp2.get(7)==null)
		            {
		                billdate = "";
		            }
		            else
		            {
		                billdate = al_Tmp2.get(7).toString().trim();
		            }
		            if(!billdate.equals("")) billdate = billdate.substring(0, 10);
		            row.addElement("billdate").addText(billdate);
		            if(al_Tmp2.get(8)==null)
		            {
		                splnum = "";
		            }
		            else
		            {
		                splnum = al_Tmp2.get(8).toString().trim();
		            }
		            row.addElement("gesnum").addText(splnum);
		           
		        }
		        // The document is returned from inside try, so finally still closes the
		        // connection.
		        return doc;
		    }
		    catch(Exception ex)
		    {
		    	System.out.println("strSql="+strSql);
		    	String error = codset.ExceptionHandle.exceptionHandle(3, ex.getMessage());
		    	log.writeLog("ERROR","","","ManuSesBean","getStockorderUninstock()",ex.getMessage());        	
		        throw new EJBException(error);
		    }
		    finally
		    {
		        try
		        {
		            if(dbManipulation != null) dbManipulation.disConnect();
		        }
		        catch(Exception e)
		        {
		        }
		    }
		
	 }
	 /**
	  * 查询发货单明细
	  * @param instocknum 发货单编号
	  * @return HashMap 明细记录、记录数及列名
	  */
	 public HashMap getInstockd(String instocknum)
	 {
		 // Returns all lines of one bill with 17 fixed fields, the configured extra columns and
		 // the invoiced quantity, under "Record", together with "allCount" and a "columns" string
		 // naming each position.
		 HashMap hm = null;
		 DBManipulation1 dbManipulation = null;
		 ArrayList<ArrayList> arraylist = new ArrayList<ArrayList>();
		 ArrayList al_Tmp = new ArrayList();
		 ArrayList al_Tmp2 = new ArrayList();
		 String strSql = "";
		 String strcolumns="";//列名
		 int count =0;
		 String A0309_CUST_OPENVALUES="";//勾选的自定义列
		 String A0309_CUST_OPENVALUES_sql="";//拼接上表别名
		 try
		 {
			 // The option holds a comma-separated list of extra line columns, read with an empty
			 // tenant; null becomes "".
			 A0309_CUST_OPENVALUES=optSesEJB.getOptVal("","A0309_CUST_OPENVALUES");
			 if(A0309_CUST_OPENVALUES==null)A0309_CUST_OPENVALUES="";
			 else A0309_CUST_OPENVALUES=A0309_CUST_OPENVALUES.trim();
			 // Example: "c_ex1,c_ex2" becomes "td.c_ex1,td.c_ex2," for the SELECT, split gives two
			 // names, and the column-name part becomes "ex1,ex2,".
			 if(!A0309_CUST_OPENVALUES.equals(""))
				 A0309_CUST_OPENVALUES_sql="td."+A0309_CUST_OPENVALUES.replaceAll(",", ",td.")+",";
			 String[] str=null;
			 // With no extra columns str is an empty array, so str.length is 0 in every index
			 // computation below.
			 if(!A0309_CUST_OPENVALUES.equals(""))
				 str=A0309_CUST_OPENVALUES.split(",");
			 else str = new String[0];
			 // replaceAll removes every "c_" occurrence, not just the leading one, when building
			 // the returned names.
			 if(!A0309_CUST_OPENVALUES.equals(""))
				 A0309_CUST_OPENVALUES=A0309_CUST_OPENVALUES.replaceAll("c_", "")+",";
			 // The plain "usr" pool is used without a tenant.
			 dbManipulation = new DBManipulation1("usr");
			 hm = new HashMap();
			 // The *= join keeps lines whose goods number has no goods record, giving a null goods
			 // name; a null bill number is concatenated as the text null inside the quotes.
			 strSql = "select td.c_deliverynum,td.c_seqno,td.c_goonum,td.c_unit,td.c_standard,td.c_price,td.c_packsize,td.c_packunit,"
	    		+ "td.c_pcs,td.c_qty,td.c_otherunit,td.c_otherqty,td.c_otherprice,td.c_amt,td.c_remark,td.c_orseqno,gd.c_goonam,"+A0309_CUST_OPENVALUES_sql+"td.c_invoiceqty"
	    		+ " from tbt_deliveryd as td,tba_goocod as gd"
	    		+ " where td.c_goonum*=gd.c_goonum" 
	    		+ " and c_deliverynum='" + (instocknum == null ? null : instocknum.replace("'", "''")) + "'";
			 // The column count is 18 fixed columns plus one per extra column, matching the SELECT
			 // list.
			 if ("".equals(A0309_CUST_OPENVALUES)) {
				 al_Tmp = dbManipulation.execSQL(strSql, 18);
			  }else{
				al_Tmp = dbManipulation.execSQL(strSql, 18+str.length);
			  }
		     Iterator it = al_Tmp.iterator();
		     while(it.hasNext())
		     {
		    	 ArrayList al = new ArrayList();
		         al_Tmp2 = (ArrayList)it.next();
		         al.add(al_Tmp2.get(0));//deliverynum单号
		         al.add(al_Tmp2.get(1));//seqno行号
		         al.add(al_Tmp2.get(2));//goonum商品编号
		         al.add(al_Tmp2.get(3));//unit单位
		         al.add(al_Tmp2.get(4));//standard规格
		         al.add(al_Tmp2.get(5));//price价格
		         al.add(al_Tmp2.get(6));//packsize包装量
		         al.add(al_Tmp2.get(7));//packunit包装单位
		         al.add(al_Tmp2.get(8));//pcs件数
		         al.add(al_Tmp2.get(9));//qty数量
		         al.add(al_Tmp2.get(10));//otherunit辅助单位
		         al.add(al_Tmp2.get(11));//otherqty辅助数量
		         al.add(al_Tmp2.get(12));//otherprice辅助单价
		         al.add(al_Tmp2.get(13));//amt金额
		         al.add(al_Tmp2.get(14));//remark备注
		         al.add(al_Tmp2.get(15));//orseqno
		         al.add(al_Tmp2.get(16));//goonam商品名称
		         // Extra column values sit at indexes 17 to 16 + str.length and are trimmed with
		         // nulls turned into "".
		         if(!A0309_CUST_OPENVALUES.trim().equals(""))
			         for(int e=1;e<str.length+1;e++)
				         al.add(al_Tmp2.get(16+e)==null?"":al_Tmp2.get(16+e).toString().trim());//自定义列		         
				 // The invoiced quantity is last in the SELECT, at index 17 + str.length, so it
				 // stays last in each returned list.
				 al.add(al_Tmp2.get(17+str.length));//invoiceqty，位于自定义列之后
				 arraylist.add(al);
				 count++;
		     }
		     // The names follow the same order as each row: fixed fields, then the extra names,
		     // then invoiceqty.
		     strcolumns="deliverynum,seqno,goonum,unit,standard,price,packsize,packunit,pcs,qty,otherunit,otherqty,otherprice,amt,remark,orseqno,goonam,"+A0309_CUST_OPENVALUES+"invoiceqty";
		     hm.put("Record", arraylist);
		     hm.put("allCount", String.valueOf(count));
		     hm.put("columns", strcolumns);
		 }
		 catch(Exception ex){
		     System.out.println("strSql:"+strSql);
			 log.writeLog("ERROR","","","InstockBean","getInstockd",ex.getMessage());
			 String error = ExceptionHandle.exceptionHandle(3, ex.getMessage());
			 throw new EJBException(error);
		 }
		 finally
		 {
		   try
		   {
		   	   // A null tool after a failed constructor makes disConnect throw inside the ignored
		   	   // catch.
		   	   dbManipulation.disConnect();
		   }
		   catch(Exception ex)
		   {
		   }
		 }
		 return hm;
	 }
}
