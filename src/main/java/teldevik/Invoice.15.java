package teldevik;
import common.log.Logger;
import common.utils.Utils;

import enterepknl.CdsSesEJBBean;
import enterepknl.ModSesBean;
import enterepknl.OptSesEJBBean;
import enterepknl.UsrPrmSesEJBBean;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.ejb.EJBException;

/**
 * Builds the XML for the invoice edit screen from a sales contract header and its detail lines.
 * The service fields and imp start null and must be assigned before getOneImportNew is called, or
 * the first call fails inside the try and surfaces as an EJBException.
 */
public class Invoice {
	
	static Logger log = new Logger();
	ModSesBean modSes = null;
	OptSesEJBBean optSesEJB = null;
	UsrPrmSesEJBBean usrPrmSesEJB = null;
	CdsSesEJBBean cdsSesEJB = null;
	Import imp = null;

    /**
     * 读取发票信息
     */
	public StringBuffer getOneImportNew(String dbURL,String modNum,String contractnum,
			  							String usr_id, String seqnos, String invoicenum){
		// Returns one root element holding a base-form metadata block and two grids, oGrid and
		// oGridbg. Both grids are filled from the same contract lines. contractnum may list
		// several contracts separated by commas.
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
				// Only the first contract supplies the header fields. For example, "C1,C2" gives
				// "C1". A value with no comma, or one that starts with a comma (indexOf is 0), is
				// used whole after trimming.
				if(contractnum.indexOf(",")>0){
					strcon = contractnum.substring(0,contractnum.indexOf(","))  ;
				}else{
					strcon = contractnum.trim();
				}
				vectors = this.imp.getOneSalecontracth(strcon);
				// Position 39 of the header row is the contract's category number. It is matched
				// against the category list below and, when grouping is on, it picks the column
				// layout.
				String clsnum = vectors.get(39).toString().trim();
				String showclsnum = this.optSesEJB.getOptVal(dbURL, "CATEGORYGROUPFLAG");//模块选项：分类显示方式
				showclsnum = Utils.nullToDefault(showclsnum, "N");
				// With CATEGORYGROUPFLAG set to Y, the category number is passed as root to
				// getColPrpViaModNum, so the grid columns follow that category. Otherwise root
				// stays empty.
				if(showclsnum.equals("Y")){
					root = clsnum;
				}
				List clsnum_list = modSes.getclsList(dbURL);

				if (vectors != null && vectors.size() > 0)
				  {
					strXML.append("<metadata category=\"form\" name=\"base-form\" >");
				    strXML.append("<item name=\"invoicenum\">"+Utils.specialCharForXml(invoicenum)+"</item>");
					strXML.append("<item name=\"contractnum\">"+Utils.specialCharForXml(contractnum)+"</item>");
				    strXML.append("<item name=\"cursys\" selected=\"selected\"  value=\""+Utils.replaceCharForXml((String) vectors.get(12).toString().trim())+"\" >"+Utils.specialCharForXml((String) vectors.get(12).toString().trim())+"</item>");
					// The header exchange rate at position 28 is emitted twice, as CurSys_ExRate
					// (forced) and as exrate. A null value becomes an empty string.
					strXML.append("<item name=\"CurSys_ExRate\" force=\"true\" value=\""+Utils.replaceCharForXml((vectors.get(28) == null) ? "" : vectors.get(28).toString().trim())+"\"></item>");
					strXML.append("<item name=\"exrate\" value=\""+Utils.replaceCharForXml((vectors.get(28) == null) ? "" : vectors.get(28).toString().trim())+"\"></item>");
					strXML.append("<item name=\"priceterms\" selected=\"selected\" value=\""+Utils.replaceCharForXml((String) vectors.get(10).toString().trim())+"\" >"+Utils.specialCharForXml((String) vectors.get(10).toString().trim())+" </item>");
				    strXML.append("<item name=\"compnum\" >"+Utils.specialCharForXml((String) ((vectors.get(2) == null) ? "" : vectors.get(2).toString().trim()))+"</item>");
					strXML.append("<item name=\"shipport\" selected=\"selected\" value=\""+Utils.replaceCharForXml((vectors.get(6) == null) ? "" : vectors.get(6).toString().trim())+"\" >"+Utils.specialCharForXml((vectors.get(7) == null) ? "" : vectors.get(7).toString().trim())+" </item>");
					strXML.append("<item name=\"destport\" selected=\"selected\" value=\""+Utils.replaceCharForXml((vectors.get(7) == null) ? "" : vectors.get(7).toString().trim())+"\" >"+Utils.specialCharForXml((vectors.get(8) == null) ? "" : vectors.get(8).toString().trim())+" </item>");
					if(clsnum_list!=null && clsnum_list.size()>0){
						// clsnum_list is read as flat groups of three: code at i, display name at
						// i+1. Only the entry whose code equals the contract's category is marked
						// selected.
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

					// Unless this user's c_amt option is exactly "T", the price and amount columns
					// are hidden below. A null option becomes a space, which also hides them.
					String amtflag = this.usrPrmSesEJB.getOneModprm(usr_id,"Invoice","c_amt"); //金额选项
					amtflag = Utils.nullToSpace(amtflag);
				    strXML.append("<metadata category=\"grid\">");

				    //***** Grid表-显示列 *****//
				    ArrayList arraylist = modSes.getColPrpViaModNum(dbURL,modNum,"c_qryord","","",root);
						int goonum_num = 0;
						// colnum_sql runs parallel to arraylist. Entry i is the query column for
						// configured column i, and getContractDNew uses it to choose what each
						// detail row returns.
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
							// Width falls back to 120 when the setting is null or blank.
							c_length = ((ArrayList) arraylist.get(i)).get(18) == null ? "120" : ((ArrayList) arraylist.get(i)).get(18).toString().trim();
							if(c_length.equals("")) c_length = "120";
							// Some screen columns are read from other stored columns. c_packno
							// maps to the literal '', so that column always comes back empty.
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

							// Column headers are only written when category grouping is on.
							// Otherwise the grid gets rows but no head element.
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
										// Unit code lists are read in flat groups of four, and
										// element j+1 is used as both option value and label. The
										// options are nested inside the column element after its
										// caption.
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
										// c_pcs is always given type uint, whatever its configured
										// input type.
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
							// This drops the trailing comma. The fixed prefix means the string is
							// never empty here.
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
							// Each contract in the list is queried separately, and their lines are
							// appended one after another into the same grid.
							StringTokenizer st = new StringTokenizer(contractnum, ",");
							int ni = 0;
							while (st.hasMoreTokens()) {
								String strTmp = st.nextToken();
								hm = getContractDNew(dbURL, strTmp, colnum_sql, seqnos,invoicenum);
								Vector vcd = null;
								if (hm != null) {
									vcd =(Vector) hm.get("vct");
								}
								// allCount comes back as a string, and it bounds how many entries
								// of vct are read.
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

											// Row ids are the current milliseconds plus a running
											// count across all contracts. This keeps rows built
											// within the same millisecond distinct: at time 5000,
											// three rows get 5000, 5001 and 5002. The count only
											// advances for non-null rows.
											long timenow = date.getTime()+ni;
											oriseqnos += timenow+",";
											strXML.append("<row id=\""+String.valueOf(timenow)+"\">");
											// These two cells fill the counter and checkbox
											// columns. 0 leaves the row unchecked.
											strXML.append("<cell></cell>");
											strXML.append("<cell>0</cell>");
											for(int j = 1; j<al.size(); j++){
												// Data column j lines up with configured column j-1,
												// because column 0 holds the sequence number.
												if(colnum_sql[j-1].equals("c_clsnam")){
													// The category cell gets "^seleCls" appended after
													// its value to suit the slink column type. A null
													// value gives an empty cell with no suffix.
													strXML.append("<cell>"+Utils.specialCharForXml((al.get(j) == null) ? "" : al.get(j).toString().trim()+"^seleCls")+"</cell>");
												}else if(colnum_sql[j-1].equals("c_shipdate")){
													String temp = (al.get(j) == null) ? "" : al.get(j).toString().trim();
													// 1900-01-01 00:00:00.0 is treated as "no ship date"
													// and shown blank.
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
											// The sequence number goes in the last cell, which
											// feeds the hidden c_oriseqno column declared after
											// the configured columns.
											strXML.append("<cell>"+Utils.specialCharForXml((al.get(0) == null) ? "" : al.get(0).toString().trim())+"</cell>");
											ni++;
										}
										strXML.append("</row>");
									}
								}
							}
						}
						strXML.append("</rows>");

						// The second grid repeats the same columns and lines. It has no category
						// suffix, no date cleanup and no trailing sequence cell, and its row ids
						// come from fresh timestamps.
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
							// colnum_sql is rebuilt with the same mapping as for the first grid,
							// so the second round of queries returns the same columns.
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
											strXML.append("<row id=\""+String.valueOf(date.getTime()+ni)+"\">");
											strXML.append("<cell></cell>");
											strXML.append("<cell>0</cell>");
											for(int j = 1; j<al.size(); j++){
												strXML.append("<cell>"+Utils.specialCharForXml((al.get(j) == null) ? "" : al.get(j).toString().trim())+"</cell>");
											}
										}
										strXML.append("</row>");
										// Here the running count advances for every index, null
										// rows included.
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
				// Any failure prints the XML built so far, is logged, and is rethrown as an
				// EJBException that carries only the message.
				System.out.println("ShipSesBean-->getOneSaleConsNew-->error-->strXML:"+strXML);
	      log.writeLog("ERROR", "", "", "ShipSesBean", "getOneSaleConsNew", ex.getMessage());
	      throw new EJBException(ex.getMessage());
	    }
	}
}
