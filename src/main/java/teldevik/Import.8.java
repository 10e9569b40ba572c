package teldevik;
import common.log.Logger;
import common.utils.Utils;

import codset.ExceptionHandle;
import enterepknl.CdsSesEJBBean;
import enterepknl.ModSesBean;
import enterepknl.OptSesEJBBean;
import enterepknl.UsrPrmSesEJBBean;
import foreignbean.Hscod;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Vector;

import javax.ejb.EJBException;

public class Import {
	static Logger log = new Logger();
	ModSesBean modSes = null;
	OptSesEJBBean optSesEJB = null;
	UsrPrmSesEJBBean usrPrmSesEJB = null;
	CdsSesEJBBean cdsSesEJB = null;

	/**
	 * 列标题
	 */
	public StringBuffer getTitleColumnXML(String clsnum, String tenantID, String usr_id, String modNum){
		StringBuffer strXML = new StringBuffer("");
		String colnum_sql[] = null;
		HashMap hm = null;
		HashMap hmAllmodprm = null;
		HashMap hmModprm = null;
		String amtflag = "";

		try {
			
			hmAllmodprm = usrPrmSesEJB.getAllModprm(usr_id);
			if(hmAllmodprm != null){
				hmModprm = (HashMap)hmAllmodprm.get("Import");
			}
			if(hmModprm != null){
				amtflag = (String)hmModprm.get("c_amt");
				amtflag = Utils.nullToDefault(amtflag,"F");
			}
			
			modNum = Utils.nullToSpace(modNum);
			// A null tenant becomes "" so the trim and the lookups below get a non-null value.
			tenantID = tenantID == null ? "" : tenantID;
			tenantID = tenantID.trim();
			clsnum = Utils.nullToSpace(clsnum);
			
			optSesEJB.getOptVal(tenantID, "DOCINFFILSYSDFTPTH");
			String showcolclsnum = optSesEJB.getOptVal(tenantID, "CATEGORYGROUPFLAG");
			showcolclsnum = Utils.nullToDefault(showcolclsnum, "N");
			// The class number is passed to the column lookup only when CATEGORYGROUPFLAG is "Y",
			// and a missing option counts as "N".
			if(! showcolclsnum.equals("Y")){
				clsnum = "";
			}
			Hscod hscod = new Hscod();
			HashMap hm1 = new HashMap();
			// This list is fetched once before the loop and supplies the options of the
			// c_ciqgoonum column. If it or its "partRecord" entry is null, that column gets no
			// options.
			hm1 = hscod.getHscodList(10, 1, " 1=1 and isnull(c_stockflg,'') = 'Y'");
			ArrayList al2 = null;
			if(hm1 != null)
				al2 = (ArrayList)hm1.get("partRecord");
			
			new Vector(cdsSesEJB.cdsDtlGetLst(tenantID, "0022"));
			new Vector(cdsSesEJB.cdsDtlGetLst(tenantID, "0074"));

    		strXML.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
			strXML.append("<root>");
			strXML.append("<metadata category=\"grid\">");		
			ArrayList arraylist = modSes.getColPrpViaModNum(tenantID, modNum, "c_qryord", "", "", clsnum);
			
			String  c_colnum = "", c_coldftnam = "", c_colcurnam = "", c_colenam = "", c_dsplbl = "", c_inputtyp = "", c_datatyp = "", c_editflg = "", c_length = "", cdslstid = "";
			int pic_num = 0;
			int goonum_num = 0;

			String language = optSesEJB.getOptUsrSet(tenantID, usr_id, "LANGUAGEFLG");
			colnum_sql = new String[arraylist.size()];
			if (modNum.equals("Import_edit") || modNum.equals("Tqtespla_edit") || modNum.equals("T0110_edit") || modNum.equals("T0115_edit") ||
				modNum.equals("T0125_edit") || modNum.equals("Quotegask_edit"))
    		{
    			strXML.append("<rows name=\"grid1\">");
    		}
    		else if (modNum.equals("T0135_edit"))
    		{
    			strXML.append("<rows name=\"oGrid\">");
    		}
    		else if (modNum.equals("Tqtext"))
    		{
    			strXML.append("<rows name=\"grid\">");
    		}
			strXML.append("<head>");
			
			if (language.equals("en-us")){
				strXML.append("<column type=\"cntr\" id=\"cntr\" align=\"center\" sort=\"na\" width=\"40\">Serial number</column>");		
			}else{
				strXML.append("<column type=\"cntr\" id=\"cntr\" align=\"center\" sort=\"na\" width=\"40\">序号</column>");
			}

			strXML.append("<column type=\"ch\" id=\"chk\" align=\"center\" sort=\"na\" width=\"25\">#master_checkbox</column>");	

			for(int i = 0; i < arraylist.size(); i++){
				// Each column row is a positional list: 12 column number, 1 default name, 2
				// current name, 21 English name, 3 display flag, 15 input type, 16 data type, 17
				// edit flag, 18 length, 22 code list id.
				c_colnum = (((ArrayList) arraylist.get(i)).get(12)) == null ? "": ((ArrayList) arraylist.get(i)).get(12).toString().trim();
				c_coldftnam = (((ArrayList) arraylist.get(i)).get(1)) == null ? "": ((ArrayList) arraylist.get(i)).get(1).toString().trim();
				c_colcurnam = (((ArrayList) arraylist.get(i)).get(2)) == null ? "": ((ArrayList) arraylist.get(i)).get(2).toString().trim();
				c_colenam = (((ArrayList) arraylist.get(i)).get(21)) == null ? "": ((ArrayList) arraylist.get(i)).get(21).toString().trim();
				c_dsplbl = (((ArrayList) arraylist.get(i)).get(3)) == null ? "": ((ArrayList) arraylist.get(i)).get(3).toString().trim();
				c_inputtyp = (((ArrayList) arraylist.get(i)).get(15)) == null ? "": ((ArrayList) arraylist.get(i)).get(15).toString().trim();
				c_datatyp = (((ArrayList) arraylist.get(i)).get(16)) == null ? "": ((ArrayList) arraylist.get(i)).get(16).toString().trim();
				c_editflg = (((ArrayList) arraylist.get(i)).get(17)) == null ? "": ((ArrayList) arraylist.get(i)).get(17).toString().trim();
				// A null or blank length gives a width of 120.
				c_length = (((ArrayList) arraylist.get(i)).get(18)) == null ? "120" : ((ArrayList) arraylist.get(i)).get(18).toString().trim();
				cdslstid = (((ArrayList) arraylist.get(i)).get(22)) == null ? "" : ((ArrayList) arraylist.get(i)).get(22).toString().trim();
				
				if(c_length.equals(""))
					c_length = "120";
				colnum_sql[i] = c_colnum;
	
				// A display flag of "Y" means shown, so hideFlag is written as its opposite. Any
				// other value, including blank, hides the column.
				if (c_dsplbl.equals("Y"))
					c_dsplbl = "false";
				else
					c_dsplbl = "true";
				
				//权限
				if (! amtflag.equals("T") && (c_colnum.equals("c_otherprice") || c_colnum.equals("c_amt") || c_colnum.equals("c_costprice") || c_colnum.equals("c_costamt")))
					c_dsplbl = "true";
				
				// 控制可编辑性
				if (c_editflg.equals("Y")) {
					if (c_inputtyp.equals("S"))
						c_inputtyp = "co";
					else if (c_inputtyp.equals("T"))
						c_inputtyp = "txt";
					else if (c_inputtyp.equals("D"))
						c_inputtyp = "calendar";
					else if (c_inputtyp.equals("C"))
						c_inputtyp = "ch";
					else if (c_inputtyp.equals("R"))
						c_inputtyp = "ra";
					else if (c_inputtyp.equals("I"))
						c_inputtyp = "img";
					else
						c_inputtyp = "ed";
				} else
					c_inputtyp = "ro";
				
				// 控制排序
				if (c_datatyp.equals("C"))
					c_datatyp = "str";
				else if (c_datatyp.equals("N"))
					c_datatyp = "int";
				else
					c_datatyp = "str";
	
				// 加入语言判断
				if (language.equals("en-us") && !c_colenam.equals("")) {
					// The English name replaces the current name only when it is non-empty. Lines
					// below fall back to the default name when the current name is blank.
					c_colcurnam = c_colenam; 
				}
				
				if(c_colnum.equals("c_pic")){
					pic_num = i;
					strXML.append("<column id=\""+c_colnum+"\"  hideFlag=\""+c_dsplbl+"\" type=\""+c_inputtyp+"\" sort=\"na\" width=\""+c_length+"\">" +
							Utils.specialCharForXml(c_colcurnam.equals("") ? c_coldftnam : c_colcurnam) + "</column>");
				}else if(c_colnum.equals("c_goonum")){
					goonum_num = i;
					strXML.append("<column id=\""+c_colnum+"\"  hideFlag=\""+c_dsplbl+"\" type=\""+c_inputtyp+"\" sort=\""+c_datatyp+"\" width=\""+c_length+"\">" +
							Utils.specialCharForXml(c_colcurnam.equals("") ? c_coldftnam : c_colcurnam) + "</column>");
				}else if (c_colnum.equals("c_untreadtaxamt")){
					// 列可见时在设置中标记isuntred
					if(c_dsplbl.equals("false")) {
						int ni = strXML.indexOf("</setting>");
						if(ni != -1) {
							strXML.insert(ni, "<item name=\"isuntred\">Y</item> ");
						}
					}
					strXML.append("<column id=\""+c_colnum+"\"  hideFlag=\""+c_dsplbl+"\" type=\""+c_inputtyp+"\" sort=\""+c_datatyp+"\" width=\""+c_length+"\">" +
							Utils.specialCharForXml(c_colcurnam.equals("") ? c_coldftnam : c_colcurnam) + "</column>");
				}else if(c_colnum.equals("c_pcs")){
					strXML.append("<column id=\""+c_colnum+"\"  hideFlag=\""+c_dsplbl+"\" type=\"uint\" sort=\""+c_datatyp+"\" width=\""+c_length+"\">" +
							Utils.specialCharForXml(c_colcurnam.equals("") ? c_coldftnam : c_colcurnam) + "</column>");
				}
				else if (c_colnum.equals("c_vataxrate") || c_colnum.equals("c_untreadtaxrate")){
					strXML.append("<column id=\""+c_colnum+"\"  hideFlag=\""+c_dsplbl+"\" type=\"dec\" sort=\""+c_datatyp+"\" width=\""+c_length+"\">" +
							Utils.specialCharForXml(c_colcurnam.equals("") ? c_coldftnam : c_colcurnam) + "</column>");
				}
				else if (c_colnum.equals("c_songooflg") ) {
					strXML.append("<column id=\""+c_colnum+"\"  hideFlag=\""+c_dsplbl+"\" type=\"ch\" sort=\""+c_datatyp+"\" width=\""+c_length+"\">" +
							Utils.specialCharForXml(c_colcurnam.equals("") ? c_coldftnam : c_colcurnam) + "</column>");
				}
				else if (c_colnum.equals("c_splnam") ||c_colnum.equals("c_clsnam")) {
					strXML.append("<column id=\""+c_colnum+"\"  hideFlag=\""+c_dsplbl+"\" type=\"slink\" sort=\""+c_datatyp+"\" width=\""+c_length+"\">" +
							Utils.specialCharForXml(c_colcurnam.equals("") ? c_coldftnam : c_colcurnam) + "</column>");
				}
				else if (c_colnum.equals("c_ciqgoonum") ) {
					strXML.append("<column id=\""+c_colnum+"\"  hideFlag=\""+c_dsplbl+"\" type=\""+c_inputtyp+"\" sort=\"na\" width=\""+c_length+"\">" +
							Utils.specialCharForXml(c_colcurnam.equals("") ? c_coldftnam : c_colcurnam));
					if (al2 != null){ 
						for(int k=0;k < al2.size();k++){
							strXML.append("<option value=\""+Utils.replaceCharForXml(((ArrayList) al2.get(k)).get(0).toString().trim())+"\">"+((ArrayList) al2.get(k)).get(0).toString().trim()+"</option>");    			
				       }
					}
					strXML.append("</column>");
				}
				else if (c_inputtyp.equals("co") ) {
					strXML.append("<column id=\""+c_colnum+"\"  hideFlag=\""+c_dsplbl+"\" type=\""+c_inputtyp+"\" sort=\"na\" width=\""+c_length+"\">" +
							Utils.specialCharForXml(c_colcurnam.equals("") ? c_coldftnam : c_colcurnam));
	                Vector vecterDtl = new Vector(cdsSesEJB.cdsDtlGetLst(tenantID, cdslstid));

					if (vecterDtl != null){
						// The code list is read in groups of four entries, and only the second of
						// each group becomes an option value and label.
						for(int k=0;k < vecterDtl.size();k+=4){
							strXML.append("<option value=\""+Utils.replaceCharForXml(vecterDtl.get(k+1).toString().trim())+"\">"+vecterDtl.get(k+1).toString().trim()+"</option>");    			
				       }
					}
					strXML.append("</column>");
				}
				else {
					strXML.append("<column id=\""+c_colnum+"\"  hideFlag=\""+c_dsplbl+"\" type=\""+c_inputtyp+"\" sort=\""+c_datatyp+"\" width=\""+c_length+"\">" +
							Utils.specialCharForXml(c_colcurnam.equals("") ? c_coldftnam : c_colcurnam) + "</column>");
				}
			}

			String total_column = "";
			if (modNum.equals("Tqtespla_edit") || modNum.equals("Quotegask_edit"))
			{
				if (language.equals("en-us"))
				{
					total_column = "total,";
				}
				else
				{
					total_column = "合计,";
				}
			}
			else if (modNum.equals("T0110_edit") || modNum.equals("T0125_edit"))
			{
				if (language.equals("en-us"))
				{
					total_column = "total,&nbsp;,&nbsp;,";
				}
				else
				{
					total_column = "合计,&nbsp;,&nbsp;,";
				}
			}
			else if (modNum.equals("T0115_edit"))
			{
				if (language.equals("en-us"))
				{
					total_column = "total,&nbsp;,&nbsp;,&nbsp;,";
				}
				else
				{
					total_column = "合计,&nbsp;,&nbsp;,&nbsp;,";
				}
			}
			else
			{
				if (language.equals("en-us"))
				{
					total_column = "total,&nbsp;,";
				}
				else
				{
					total_column = "合计,&nbsp;,";
				}
			}
			// This second pass must walk arraylist in the same order as the header loop so footer
			// cells line up with their columns. Only the listed quantity and amount columns get a
			// #stat_total cell.
			for(int i = 0; i < arraylist.size(); i++){
				c_colnum = (((ArrayList) arraylist.get(i)).get(12)) == null ? "": ((ArrayList) arraylist.get(i)).get(12).toString().trim();
				if (c_colnum.equals("c_pcs") || c_colnum.equals("c_qty")
						|| c_colnum.equals("c_otherqty")
						|| c_colnum.equals("c_costamt") || c_colnum.equals("c_amt")
						|| c_colnum.equals("c_ex11") || c_colnum.equals("c_ex10") || c_colnum.equals("c_ex5") || c_colnum.equals("c_untreadtaxamt"))
				{
					total_column += "#stat_total" + ","; 
				}
				else
					total_column = total_column + "&nbsp;" + ",";
			}
			// The footer holds one cell per grid column, so the prefix covers the cells before the
			// configured columns and the loop adds one entry per column. The prefix is never
			// empty, so dropping the trailing comma is always possible. With the default prefix
			// and columns c_qty, c_note, the result is "total,&nbsp;,#stat_total,&nbsp;".
			total_column = total_column.substring(0, total_column.length()-1);

			strXML.append("<beforeInit>");
			strXML.append("<call command=\"attachFooter\">");
			strXML.append("<param>"+ Utils.specialCharForXml(total_column) +"</param>");
			strXML.append("</call>");
			
			strXML.append("</beforeInit>");
						
			strXML.append("<settings><colwidth>px</colwidth></settings>");
			strXML.append("</head>");
			strXML.append("</rows>");
			strXML.append("</metadata>");	
			strXML.append("</root>");	
		}catch (Exception onfex) {
			// The partial XML is printed, and the failure is rethrown as an EJBException carrying
			// the handled message.
			System.out.println("Import-->TitleColumnXML-->strXML="+strXML);
			String error = ExceptionHandle.exceptionHandle(3, onfex
				.getMessage());
			log.writeLog("ERROR", "", "", "Import", "TitleColumnXML",
				onfex.getMessage());
			throw new EJBException(error);
		}	
		return strXML;
	}//End of <function> getTitleColumnXML()

}
