package teldevik;
import common.log.Logger;
import common.utils.Utils;

import document.DocumentSesBean;

import enterepknl.CdsSesEJBBean;
import enterepknl.ModSesBean;
import enterepknl.OptSesEJBBean;
import enterepknl.UsrPrmSesEJBBean;

import foreignbean.Cursys;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Vector;

import javax.ejb.EJBException;

import salecontract.SaleConSesBean;

/**
 * Builds the XML page description for adding a new delivery bill. The session-bean fields start as
 * null, so they must all be assigned before getOneInstockToAdd is called, because the method uses
 * every one of them.
 */
public class DeliveryBean  {
      
    OptSesEJBBean optSesEJB = null;
    ModSesBean modSes = null;
    SaleConSesBean saleConSes = null;
    UsrPrmSesEJBBean usrPrmSesEJB = null;
    CdsSesEJBBean cdsSesEJB = null;
    DocumentSesBean documentSes = null;
    static Logger log = new Logger();
    
   /**
    * Returns one XML document: a root element holding page metadata, a setting block, form items,
    * and grid column metadata with a totals footer. Any failure is logged and rethrown as
    * EJBException carrying only the exception message.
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
           // A null module number falls back to "Delivery_edit", which selects the grid columns
           // further down.
           modNum = Utils.nullToDefault(modNum, "Delivery_edit");
           // From here on every lookup uses the tenant ID instead of the raw URL.
           dbURL = Utils.getTenantID(dbURL);
           if(usr_id == null){
              usr_id = "";
           }
           // A null user ID becomes empty. Trimming here matches the trimmed list entries compared
           // below.
           usr_id = usr_id.trim();
           usrName = Utils.nullToSpace(usrName);
           //取最新的发货单号
           Vector vc = saleConSes.getBillNumSe("Delivery");
           // Index 1 of the result is the new bill number and index 0 is its flag. Only "H" turns
           // readflag on; any other value gives "N".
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
           showclsnum = Utils.nullToDefault(showclsnum.trim(),"N");
           //show clsnum  id and name;
           List clsnum_list = modSes.getclsList(dbURL);
          
           //判断系统管理员和采购主管
           Vector vl = (Vector) usrPrmSesEJB.getSubPrmGrpOrUsrDtl(dbURL,
                                                                  "systemadmin",
                                                                  new Character('U'));
          
           // sysflag becomes "Y" only when a trimmed entry equals the trimmed usr_id. The break
           // keeps later non-matching entries from resetting it. An empty list leaves "N".
           for (int h = 0; h < vl.size(); h++) {
               if (vl.get(h).toString().trim().equals(usr_id)) {
                   sysflag = "Y";
                   break;
               } else {
                   sysflag = "N";
               }
           }
            
           Vector v =
               (Vector) usrPrmSesEJB.getSubPrmGrpOrUsrDtl(dbURL, "splcontroller",
                                                          new Character('U'));
           // Same rule as sysflag: only a match in the splcontroller list sets purflag to "Y".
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
           amtflag = Utils.nullToSpace(amtflag);
           // 判断是否生产商限制
           String printflag = optSesEJB.getOptVal(dbURL, "NOAUDITPASSMANUFACTURERESTRICTPR");
           printflag = Utils.nullToDefault(printflag, "N");
           // Any value other than exactly "Y" is turned into "N".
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
           hmPrint = documentSes.getDocumentTempletList(datasource);
           if (hmPrint != null) {
               alPrint = (ArrayList) hmPrint.get("Record");
           }
           if (alPrint != null) {
               incount = alPrint.size();
           }
           // Template details are used only when exactly one template exists. Row fields 5, 0 and
           // 1 give the source, number and name. Otherwise datasource stays "M" and the number and
           // name stay empty.
           if (incount == 1) { //获取一个模板信息，得到信息
               datasource = ((ArrayList) alPrint.get(0)).get(5).toString().trim();
               documentnum = ((ArrayList) alPrint.get(0)).get(0).toString().trim();
               documentname = ((ArrayList) alPrint.get(0)).get(1).toString().trim();
               //根据单号查询上传的打印模板名
               HashMap hms = null;
               ArrayList als = null;
               hms = documentSes.getDocumentsList(instocknum, datasource);
               if (hms != null) {
                   als = (ArrayList) hms.get("Record");
               }
               // An uploaded template for this bill number replaces the name only when its field 1
               // equals the template number.
               if (als.size() > 0 &&
                   documentnum.equals(((ArrayList) als.get(0)).get(1) == null ? "" :
                                      ((ArrayList) als.get(0)).get(1).toString().trim())) { //上传模板使用上传的
                   documentname =
                           ((ArrayList) als.get(0)).get(2) == null ? "" : ((ArrayList) als.get(0)).get(2).toString().trim();
               }
           }
  

           Date date = new Date();
           SimpleDateFormat sdFormat = new SimpleDateFormat("yyyy-MM-dd");
           // Both dates default to the same current day, formatted yyyy-MM-dd in the server's
           // default time zone.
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
          UpdMap = modSes.excQryEx("Instockh");
          if (UpdMap != null) {
              aUpdlist = (ArrayList) UpdMap.get("result");
          }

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
           strXML.append("<item name=\"status\">1</item>");//状态
           strXML.append("<item name=\"modboarddataft\">" + modboarddataft + "</item>");//数据同步参数
           strXML.append("<item name=\"printflag\">" + printflag + "</item>");//是否生产商限制
           strXML.append("<item name=\"addflag\">" + "T" + "</item>");
           strXML.append("<item name=\"updflag\">" + "T" + "</item>");
           strXML.append("<item name=\"dptadminfalg\"></item>");
           strXML.append("<item name=\"isUpdptNum\">" + "Y" + "</item>");
           strXML.append("<item name=\"dptFlag\"></item>");
           strXML.append("<item name=\"createman\"></item>");
           strXML.append("<item name=\"createdate\"></item>");
           strXML.append("<item name=\"datasource\">" + datasource + "</item>"); //单据文档来源
           strXML.append("<item name=\"documentnum\">" + String.valueOf(documentnum) + "</item>"); //打印模板编号
           strXML.append("<item name=\"incount\">" + String.valueOf(incount) + "</item>"); //打印模板的个数，为1时使用
           strXML.append("<item name=\"documentname\">" + Utils.specialCharForXml(documentname) +
                         "</item>");
       
           strXML.append("<item name=\"siqtyflag\">" + String.valueOf(siqtyflag) + "</item>");
          
           strXML.append("<item name=\"showclsnum\">" + Utils.specialCharForXml(showclsnum) + "</item>");//显示分类
         
           strXML.append("</setting>");

           strXML.append("<metadata category=\"form\">");

           strXML.append("<item name=\"deliverynum\" required = \"true\">" + instocknum + "</item>");//发货单号

           strXML.append("<item name=\"manunum\" required = \"true\"></item>");
           strXML.append("<item name=\"gesnam\"></item>"); //客户
           strXML.append("<item name=\"compnum\"></item>"); //合同编号
           strXML.append("<item name=\"remark\"></item>"); //备注
           if (purflag.equals("Y")) {
               // A purchasing supervisor gets their own entry preselected, with the value shaped
               // as "(id)name", followed by every active user as a choice.
               strXML.append("<item name=\"stfnam\" selected=\"selected\" value=\"(" + Utils.replaceCharForXml(usr_id) +
                             ")" + Utils.replaceCharForXml(usrName) + "\">" +
                             Utils.specialCharForXml(usrName) + "</item>");
               if(usrLst.size() > 0){
                   // The user list is flat, with four fields per user. Only the second field of
                   // each group is used as value and label. The code lists below use the same
                   // stride of 4.
                   for (int i = 0; i < usrLst.size(); i=i + 4) {
                       strXML.append("<item name=\"stfnam\" value=\"" +  Utils.replaceCharForXml(usrLst.get(i + 1).toString().trim()) + "\">" +
                                       Utils.specialCharForXml(usrLst.get(i + 1).toString().trim()) + "</item>");
                   }
               }
           } else {
               strXML.append("<item name=\"stfnam\" selected=\"selected\" value=\"(" + usr_id + ")" + usrName + "\">" +
               usrName + "</item>");
           }
          // An empty-value item comes first so the list can stay blank.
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
           // Without the "T" amount right, both amount fields are sent as 0 in password state. The
           // grid also hides c_otherprice and c_amt for such users.
           if (!amtflag.equals("T")) {
               strXML.append("<item name=\"amt\" stat=\"password\">0</item>"); //美元金额
               strXML.append("<item name=\"rmbamt\" stat=\"password\">0</item>"); //本币金额
           }
             strXML.append("<item name=\"shipdate\">" + billdate +"</item>"); //出货日期
             strXML.append("<item name=\"getdate\">" + baladate + "</item>"); //收货日期


          // 设置必输字段begin (添加required)
          for (int uI = 0; uI < aUpdlist.size(); uI++) {
                     String c_colnum = "";
                     if (((ArrayList)aUpdlist.get(uI)).get(0) == null) {
                         c_colnum = "";
                     } else {
                         c_colnum =
                          ((String)((ArrayList)aUpdlist.get(uI)).get(0)).trim();
                     }
              // Each name needs at least two characters, because the first two are dropped to get
              // the form item name, e.g. "c_manunum" becomes "manunum". A shorter name makes
              // substring throw, which ends in EJBException.
              c_colnum = c_colnum.substring(2);
              int ni = 0;
              // Only names already in the buffer can be found, so this pass must stay after the
              // form items and before the clsnum items and the grid. indexOf finds only the first
              // match, so for repeated names such as stfnam or destport only the first item gets
              // the attribute.
              ni = strXML.indexOf("name=\"" + c_colnum + "\"");
              if (ni != -1) {
                  // The text goes in front of name=, giving e.g. <item required = "true"
                  // name="manunum">.
                  strXML.insert(ni,"required = \"true\" ");
              }
            
          }
          //设置必输字段end

                   //show clsnum
              if (clsnum_list!=null&&clsnum_list.size() > 0) {
              // This list is flat with three fields per class: field 0 is the value and field 1 is
              // the label.
              for (int i = 0; i < clsnum_list.size(); i=i + 3) {
                  strXML.append("<item name=\"clsnum\" value=\"" + Utils.replaceCharForXml(clsnum_list.get(i).toString().trim()) + "\" >" +
                              Utils.specialCharForXml(clsnum_list.get(i+1).toString().trim()) + " </item>");
              }
              }

           strXML.append("</metadata>");

           //针对数据表格meta
           strXML.append("<metadata category=\"grid\">");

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

          
           String language = optSesEJB.getOptUsrSet(dbURL, usr_id, "LANGUAGEFLG"); //用户的语言设置
           language = Utils.nullToDefault(language, "zh-cn");

           colnum_sql = new String[arraylist.size()];
           strXML.append("<rows name=\"grid1\">"); //添加表格标识
           strXML.append("<head>");
           // Only "zh-cn" gives Chinese headers for the three fixed columns; any other language
           // setting gives English.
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
         
           
           // i is declared outside the loop so it can be reset and reused for the footer pass.
           int i = 0;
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

               // Width defaults to 120, in pixels per the colwidth setting, when the value is null
               // or empty.
               c_length = (((ArrayList) arraylist.get(i)).get(18) == null ? "120" :
                           ((ArrayList) arraylist.get(i)).get(18).toString().trim());
               //引用编号
               cdslstid = (((ArrayList) arraylist.get(i)).get(22) == null ? "" :
                           ((ArrayList) arraylist.get(i)).get(22).toString().trim());
               if(c_length.equals(""))
                   c_length="120";

               colnum_sql[i] = c_colnum;

               //显示与否，视层面而定
               if (c_dsplbl.equals("Y")) {
                   //是
                   c_dsplbl = "false";
               } else {
                   c_dsplbl = "true";
               }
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

               if (language.equals("en-us") && c_colenam != "") {
                     c_colcurnam = c_colenam; 
               }
               
               // Only "N" sorts numerically; every other data type sorts as a string.
               if (c_datatyp.equals("N")) {
                   c_datatyp = "int";
               } else {    //S and DEFAULT
                   c_datatyp = "str";
               }

               // c_pcs and c_clsnam get fixed types (uint, slink) whatever their edit flag or
               // input type.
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

                   // Dropdown options come from the code list named in field 22 of the column row,
                   // again in groups of four using the second field.
                   Vector vecterDtl = new Vector(cdsSesEJB.cdsDtlGetLst(dbURL, cdslstid));
                   for (int k = 0; k < vecterDtl.size(); k=k + 4) {
                       strXML.append("<option value=\"" + Utils.replaceCharForXml(vecterDtl.get(k + 1).toString().trim()) + "\">" +
                                     vecterDtl.get(k + 1).toString().trim() + "</option>");
                   }
                   strXML.append("</column>");
               } else {
                   strXML.append("<column id=\"" + c_colnum + "\"  hideFlag=\"" + c_dsplbl + "\" type=\"" + c_inputtyp +
                                 "\" sort=\"" + c_datatyp + "\" width=\"" + c_length + "\">" +
                                 Utils.specialCharForXml(c_colcurnam.equals("") ?
                                                         c_coldftnam : c_colcurnam) + "</column>");
               }
           }
           strXML.append("<settings><colwidth>px</colwidth></settings>");
           i=0;
       
        // The footer has one comma-separated entry per grid column. The first three entries cover
        // the fixed counter, checkbox and hidden sequence columns, then one entry follows for each
        // configured column.
        String hjL ="合计,&nbsp;,&nbsp;,"; 
        for (; i < arraylist.size(); i++) {
            //对应编号
            c_colnum =
                    ((ArrayList) arraylist.get(i)).get(12) == null ? "" : ((ArrayList) arraylist.get(i)).get(12).toString().trim();
            
                   // Only these four columns show a running total in the footer.
                   if(c_colnum.equals("c_pcs") || c_colnum.equals("c_qty") || c_colnum.equals("c_otherqty") || c_colnum.equals("c_amt")){
                       hjL = hjL  + "#stat_total,";
                   }else{
                       hjL = hjL  +"&nbsp;,";
                   }
            
        }
       // This cuts off the last two characters, the trailing comma and the one before it, so a
       // list ending in "&nbsp;," ends in "&nbsp". With no configured columns the result is
       // "合计,&nbsp;,&nbsp".
       hjL = hjL.substring(0,hjL.lastIndexOf(",")-1);
        
        strXML.append("<beforeInit><call command=\"attachFooter\"><param>"+ Utils.specialCharForXml(hjL) + 
                      "</param></call></beforeInit>");
          

           strXML.append("</head>");
           strXML.append("</rows>");
           strXML.append("</metadata>");
           strXML.append("</root>");
           return strXML;

       } catch (Exception ex) {
           // The partial XML built so far is printed to help locate where building stopped.
           System.out.println("ManuSesBean-->getOneInstockToAdd-->error-->strXML:" + strXML);
           log.writeLog("ERROR", "", "", "ManuSesBean", "getOneInstockToAdd",
                        ex.getMessage());
           throw new javax.ejb.EJBException(ex.getMessage());
       }
    }
   }
