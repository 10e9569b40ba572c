package teldevik;
import common.log.Logger;
import common.utils.Utils;

import enterepknl.CdsSesEJBBean;
import enterepknl.ModSesBean;
import enterepknl.OptSesEJBBean;
import enterepknl.UsrPrmSesEJBBean;
import foreignbean.Hscod;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Vector;

import javax.ejb.EJBException;

import salmng.ExceptionHandle;

/**
 * This builds the header XML for document grids. The four session beans start null and must be
 * assigned before getTitleColumnXML is called, since the method uses all of them without checking.
 */
public class Credit{

	static Logger log = new Logger();

	ModSesBean          modSes      = null;
	OptSesEJBBean optSesEJB   = null;
	UsrPrmSesEJBBean    usrPrmSesEJB = null;
	CdsSesEJBBean       cdsSesEJB   = null;

	/*
	 * 生成当前单据模式的表格列头XML
	 *
	 * @param clsnum    String  库存分类代码
	 * @param tenantID  String  租户ID
	 * @param usr_id    String  用户ID
	 * @param modNum    String  模块号码
	 * @return          StringBuffer
	 * 表头列属性：0-单据头列名 1-默认名称 2-当前名称 3-显示标志 4-只读标志 5-关联字段 6-保留两位  
	 *      7-计算字段 8-公式  9-公式类型 10-控制权限  11-控制ID  12-列名  13-0010类型  14-有否汇率  
	 *     15-时间控件类型  16-列内容类型  17-是否可编辑 18-显示宽度 19-格式类型 20-排序字段 21-英文名称 22-关联选择清单 23 字段类型（T000050）
	 */
	@SuppressWarnings({ "unchecked", "deprecation", "rawtypes" })
	public StringBuffer  getTitleColumnXML(String clsnum,String tenantID,String usr_id,String modNum){

		StringBuffer  strXML    = new StringBuffer("");
		String[]  colnum_sql = (String[])null;
		HashMap   hm = null;
		HashMap   hmAllmodprm = null;
		HashMap   hmModprm    = null;

		String amtflag   = ""; 

		//当你想为执行特定代码中发生的异常专门设计相关错误提示信息的时候,就可以用到捕捉异常
		try{
			
			hmAllmodprm = usrPrmSesEJB.getAllModprm(usr_id);

			if(hmAllmodprm != null)
				//暂时返回是 HashMap
				hmModprm = (HashMap)hmAllmodprm.get("Import");

			if(hmModprm != null){

				amtflag = (String)hmModprm.get("c_amt");
				amtflag = Utils.nullToDefault(amtflag,"F");
			}
			
			modNum    = Utils.nullToSpace(modNum);
			tenantID = tenantID==null?"":tenantID.trim();
			clsnum   = Utils.nullToSpace(clsnum);
			optSesEJB.getOptVal(tenantID, "DOCINFFILSYSDFTPTH");
			String showcolclsnum                        = optSesEJB.getOptVal(tenantID, "CATEGORYGROUPFLAG");	
			showcolclsnum = Utils.nullToDefault(showcolclsnum, "N");
			// Column layout is looked up by stock class only when CATEGORYGROUPFLAG is Y.
			// Otherwise the class code is dropped and the lookup runs with a blank class.
			if(!showcolclsnum.equals("Y")){
				clsnum = "";
			}
			Hscod hscod = new Hscod();	//库存分类
		    HashMap hm1 =new HashMap();
		    hm1 =hscod.getHscodList(10, 1, " 1=1 and isnull(c_stockflg,'') = 'Y'");
		    ArrayList al2 = null; //item  
		    if (hm1!=null)
		    {
		    	al2 = (ArrayList)hm1.get("partRecord"); 	    	
		    }
			Vector vtclstyp          = new Vector(); //分类类型
			Vector vtproductbelongto = new Vector(); //产品所属分类
			vtclstyp = new Vector(cdsSesEJB.cdsDtlGetLst(tenantID,"0022"));
			vtproductbelongto = new Vector(cdsSesEJB.cdsDtlGetLst(tenantID,"0074"));

			strXML.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
			strXML.append("<root>");
			strXML.append("<metadata category=\"grid\">");
			//查表
			ArrayList arraylist = modSes.getColPrpViaModNum(tenantID, modNum, "c_qryord", "", "", clsnum);
			String c_colnum    = "";  //列名
			String c_coldftnam = "";  //列默认名称
			String c_colcurnam = "";  //列当前名称
			String c_colenam   = "";  //英文名称
			String c_dsplbl    = "";  //显示标志 true  false
			String c_inputtyp  = "";  //输入控件类型
			String c_datatyp   = "";  //列内容类型
			String c_editflg   = "";  //是否可编辑（标志） Y  N
			String c_length    = "";  //显示宽度（长度）
			String cdslstid    = "";  //关联选择清单

			int pic_num   = 0; 
			int goonum_num  = 0; 	

			String language = optSesEJB.getOptUsrSet(tenantID,usr_id,"LANGUAGEFLG");
			
			colnum_sql = new String[arraylist.size()];
            //按模块号码确定表格名称
			if(modNum.equals("Import_edit") || modNum.equals("Tqtespla_edit") || modNum.equals("T0110_edit")
					|| modNum.equals("T0115_edit") || modNum.equals("T0125_edit") || modNum.equals("Quotegask_edit")){
				strXML.append("<rows name=\"grid1\">");
			}else if(modNum.equals("T0135_edit")){
				strXML.append("<rows name=\"oGrid\">");
			}else if(modNum.equals("Tqtext")){   //报价费用单
				strXML.append("<rows name=\"grid\">");
			}

			strXML.append("<head>");
			if(language.equals("en-us"))
			strXML.append("<column type=\"cntr\" id=\"cntr\" align=\"center\" sort=\"na\" width=\"40\">Serial number</column>");
			else
			strXML.append("<column type=\"cntr\" id=\"cntr\" align=\"center\" sort=\"na\" width=\"40\">序号</column>");
			// The serial-number and master-checkbox columns always come first, ahead of the
			// configured columns. The footer prefixes below must account for them.
			strXML.append("<column type=\"ch\" id=\"chk\" align=\"center\" sort=\"na\" width=\"25\">#master_checkbox" + "</column>");

			int i = 0;
			for(i = 0; i < arraylist.size(); i++){

				// Each row is a column definition indexed as in the list in the method comment, so
				// it must hold at least 23 entries. Missing values become blank, except width,
				// which defaults to 120.
				c_colnum    = ((ArrayList)arraylist.get(i)).get(12)   == null?"":((ArrayList)arraylist.get(i)).get(12).toString().trim();
				c_coldftnam = ((ArrayList)arraylist.get(i)).get(1)    == null?"":((ArrayList)arraylist.get(i)).get(1).toString().trim();
				c_colcurnam = ((ArrayList)arraylist.get(i)).get(2)    == null?"":((ArrayList)arraylist.get(i)).get(2).toString().trim();
				c_colenam   = ((ArrayList)arraylist.get(i)).get(21)    == null?"":((ArrayList)arraylist.get(i)).get(21).toString().trim();
				c_dsplbl    = ((ArrayList)arraylist.get(i)).get(3)    == null?"":((ArrayList)arraylist.get(i)).get(3).toString().trim();
				c_inputtyp  = ((ArrayList)arraylist.get(i)).get(15)   == null?"":((ArrayList)arraylist.get(i)).get(15).toString().trim();
				c_datatyp   = ((ArrayList)arraylist.get(i)).get(16)   == null?"":((ArrayList)arraylist.get(i)).get(16).toString().trim();
				c_editflg   = ((ArrayList)arraylist.get(i)).get(17)   == null?"":((ArrayList)arraylist.get(i)).get(17).toString().trim();
				c_length    = ((ArrayList)arraylist.get(i)).get(18)   == null?"120":((ArrayList)arraylist.get(i)).get(18).toString().trim();
				cdslstid    = ((ArrayList)arraylist.get(i)).get(22)   == null?"":((ArrayList)arraylist.get(i)).get(22).toString().trim();

				if(c_length.equals(""))  c_length = "120";

				colnum_sql[i] = c_colnum; 

				// The stored flag means "show", while the grid attribute means "hide". So Y
				// becomes false, and anything else, including blank, hides the column.
				if(c_dsplbl.equals("Y"))
					c_dsplbl    = "false";
				else
					c_dsplbl    = "true";

				// Unless the Import parameter c_amt is exactly T, these four price and amount
				// columns are hidden whatever their own display flag says. A user with no Import
				// parameters gets them hidden too.
				if(!amtflag.equals("T")){

					if(c_colnum.equals("c_otherprice") || c_colnum.equals("c_amt") || c_colnum.equals("c_costprice") || c_colnum.equals("c_costamt")){

						c_dsplbl = "true";
					}
				}

				// Only editable columns keep their input-type code, and unknown codes become "ed".
				// Every non-editable column becomes "ro", so the drop-down branch below is reached
				// only by editable S columns that no earlier branch claims.
				if(c_editflg.equals("Y")){

					if(c_inputtyp.equals("S"))
						c_inputtyp = "co";
					else if(c_inputtyp.equals("T"))
						c_inputtyp = "txt";
					else if(c_inputtyp.equals("D"))
						c_inputtyp = "calendar";
					else if(c_inputtyp.equals("C"))
						c_inputtyp = "ch";
					else if(c_inputtyp.equals("R"))
						c_inputtyp = "ra";
					else if(c_inputtyp.equals("I"))
						c_inputtyp = "img";
					else
						c_inputtyp = "ed";
				}
				else
					c_inputtyp = "ro";

				// Only N sorts as int; C, blank and any other code sort as str.
				if(c_datatyp.equals("C"))
					c_datatyp = "str";
				else if(c_datatyp.equals("N"))
					c_datatyp = "int";
				else
					c_datatyp = "str";
				// The English name replaces the current name only for en-us and only when the
				// English name is non-empty. When the current name is blank, the default name is
				// shown.
				if(language.equals("en-us") && !c_colenam.equals("") )
					c_colcurnam   = c_colenam;		

				// Image, c_ciqgoonum and drop-down columns are written with sort "na", so they are
				// never sortable.
				if(c_colnum.equals("c_pic")){   //图片

					pic_num = i;

					strXML.append("<column id=\""+c_colnum+"\"  hideFlag=\""+c_dsplbl+"\" type=\""+c_inputtyp+"\" sort=\"na\" width=\""+c_length+"\">"+ Utils.specialCharForXml(c_colcurnam.equals("")?c_coldftnam:c_colcurnam) +"</column>");
				}
				else if(c_colnum.equals("c_goonum")){

					goonum_num    = i;

					strXML.append("<column id=\""+c_colnum+"\"  hideFlag=\""+c_dsplbl+"\" type=\""+c_inputtyp+"\" sort=\""+c_datatyp+"\" width=\""+c_length+"\">"+ Utils.specialCharForXml(c_colcurnam.equals("")?c_coldftnam:c_colcurnam) +"</column>");	
				}
				else if(c_colnum.equals("c_untreadtaxamt")){

					// The marker is added only when the column is shown and the buffer already
					// holds a closing setting tag at this point. Otherwise nothing is inserted.
					if(c_dsplbl.equals("false"))
					{
						int ni = strXML.indexOf("</setting>");
						if(ni!= -1)
						{
							//增加一个隐藏字段来标识列c_untreadtaxamt存在，便于模板打印
							strXML.insert(ni,"<item name=\"isuntred\">Y</item> ");
						}
					}
					strXML.append("<column id=\""+c_colnum+"\"  hideFlag=\""+c_dsplbl+"\" type=\""+c_inputtyp+"\" sort=\""+c_datatyp+"\" width=\""+c_length+"\">"+ Utils.specialCharForXml(c_colcurnam.equals("")?c_coldftnam:c_colcurnam) +"</column>");	
				}
				else if(c_colnum.equals("c_pcs")){

					// This branch and the next ones override the computed type. So c_pcs, the tax
					// rates, c_songooflg, c_splnam and c_clsnam get a fixed type even when the
					// column is not editable.
					strXML.append("<column id=\""+c_colnum+"\"  hideFlag=\""+c_dsplbl+"\" type=\""+"uint"+"\" sort=\""+c_datatyp+"\" width=\""+c_length+"\">"+ Utils.specialCharForXml(c_colcurnam.equals("")?c_coldftnam:c_colcurnam) +"</column>");
				}
				else if(c_colnum.equals("c_vataxrate") || c_colnum.equals("c_untreadtaxrate")){

					strXML.append("<column id=\""+c_colnum+"\"  hideFlag=\""+c_dsplbl+"\" type=\""+"dec"+"\" sort=\""+c_datatyp+"\" width=\""+c_length+"\">"+ Utils.specialCharForXml(c_colcurnam.equals("")?c_coldftnam:c_colcurnam) +"</column>");	
				}
				else if(c_colnum.equals("c_songooflg")){   //控制询价+是否赠品

					strXML.append("<column id=\""+c_colnum+"\"  hideFlag=\""+c_dsplbl+"\" type=\""+"ch"+"\" sort=\""+c_datatyp+"\" width=\""+c_length+"\">"+ Utils.specialCharForXml(c_colcurnam.equals("")?c_coldftnam:c_colcurnam) +"</column>");
				}
				else if(c_colnum.equals("c_splnam") || c_colnum.equals("c_clsnam")){    //分供商导航
					strXML.append("<column id=\""+c_colnum+"\"  hideFlag=\""+c_dsplbl+"\" type=\"slink\" sort=\""+c_datatyp+"\" width=\""+c_length+"\">"+ Utils.specialCharForXml(c_colcurnam.equals("")?c_coldftnam:c_colcurnam) +"</column>");	

				}
				else if(c_colnum.equals("c_ciqgoonum")){   //商品性质

					// c_ciqgoonum is checked before the generic drop-down branch. Its options
					// therefore come from the stock-flagged Hscod list, using the first field of
					// each record, rather than from its own code list.
					strXML.append("<column id=\""+c_colnum+"\"  hideFlag=\""+c_dsplbl+"\" type=\""+c_inputtyp+"\" sort=\"na\" width=\""+c_length+"\">"+ Utils.specialCharForXml(c_colcurnam.equals("")?c_coldftnam:c_colcurnam) );

					if(al2 !=null)
					{
						for(int k=0; k< al2.size();k++)
						{
							strXML.append("<option value=\""+Utils.replaceCharForXml(((ArrayList)al2.get(k)).get(0).toString().trim())+"\">"+((ArrayList)al2.get(k)).get(0).toString().trim()+"</option>");
						} 
					}


					strXML.append("</column>");

				}
				else if(c_inputtyp.equals("co")){   // 下拉框

					strXML.append("<column id=\""+c_colnum+"\"  hideFlag=\""+c_dsplbl+"\" type=\""+c_inputtyp+"\" sort=\"na\" width=\""+c_length+"\">"+ Utils.specialCharForXml(c_colcurnam.equals("")?c_coldftnam:c_colcurnam) );

					Vector vecterDtl = new Vector(cdsSesEJB.cdsDtlGetLst(tenantID,cdslstid));

					if(vecterDtl !=null){

						// The code list is flat with four entries per item, and the option text is
						// the second entry of each group. With eight entries, positions 1 and 5
						// are used. The list is expected to hold whole groups of four.
						for(int k=0; k< vecterDtl.size();k=k+4){

							strXML.append("<option value=\""+Utils.replaceCharForXml(vecterDtl.get(k+1).toString().trim())+"\">"+vecterDtl.get(k+1).toString().trim()+"</option>");
						}          
					}

					strXML.append("</column>");					
				}
				else{

					strXML.append("<column id=\""+c_colnum+"\"  hideFlag=\""+c_dsplbl+"\" type=\""+c_inputtyp+"\" sort=\""+c_datatyp+"\" width=\""+c_length+"\">"+ Utils.specialCharForXml(c_colcurnam.equals("")?c_coldftnam:c_colcurnam) +"</column>");
				}
			}

			// The leading footer cells cover the fixed serial and checkbox columns. In the default
			// case with three configured columns where only the second is c_qty, the result is
			// "total,&nbsp;,&nbsp;,#stat_total,&nbsp;" once the trailing comma is removed.
			String total_column = "";   //合计行

			if(modNum.equals("Tqtespla_edit") || modNum.equals("Quotegask_edit")){

				if(language.equals("en-us"))
					total_column = "total,";
				else
					total_column = "合计,";
			}
			else if(modNum.equals("T0110_edit") || modNum.equals("T0125_edit")){

				if(language.equals("en-us"))
					total_column = "total,&nbsp;,&nbsp;,";
				else
					total_column = "合计,&nbsp;,&nbsp;,";
			}
			else if(modNum.equals("T0115_edit")){

				if(language.equals("en-us"))
					total_column = "total,&nbsp;,&nbsp;,&nbsp;,";
				else
					total_column = "合计,&nbsp;,&nbsp;,&nbsp;,";
			}
			else{

				if(language.equals("en-us"))
					total_column = "total,&nbsp;,";
				else
					total_column = "合计,&nbsp;,";
			}

			// The second pass adds one footer cell per configured column, in the same order as the
			// header columns. Only the listed quantity and amount columns get a running total.
			for(i = 0; i < arraylist.size(); i++){

				c_colnum = ((ArrayList)arraylist.get(i)).get(12)   == null?"":((ArrayList)arraylist.get(i)).get(12).toString().trim();

				if(c_colnum.equals("c_pcs") || c_colnum.equals("c_qty") || c_colnum.equals("c_otherqty") || c_colnum.equals("c_costamt") || c_colnum.equals("c_amt") || c_colnum.equals("c_ex11") || c_colnum.equals("c_ex10") || c_colnum.equals("c_ex5") || c_colnum.equals("c_untreadtaxamt")){

					total_column = total_column+"#stat_total"+",";
				}
				else{

					total_column = total_column+"&nbsp;"+",";
				}
			}

			// Every branch above ends the string with a comma, so this always leaves at least the
			// first cell, even when no columns are configured.
			total_column = total_column.substring(0,total_column.length() - 1);

			strXML.append("<beforeInit>");
			strXML.append("<call command=\"attachFooter\">");
			strXML.append("<param>" + Utils.specialCharForXml(total_column) + "</param>");
			strXML.append("</call>");
			strXML.append("</beforeInit>");
			strXML.append("<settings><colwidth>px</colwidth></settings>");

			strXML.append("</head>");
			strXML.append("</rows>");

			strXML.append("</metadata>");
			strXML.append("</root>");
             
			return strXML;
		}
		catch(Exception onfex){

			System.out.println("Import-->TitleColumnXML-->strXML="+strXML);
			String error = codset.ExceptionHandle.exceptionHandle(3,onfex.getMessage());
			//通过我们自己定制的系统调用日志处理模块，记录发生的 ERROR
			log.writeLog("ERROR","","","Import","TitleColumnXML",onfex.getMessage());
			//重新抛出内容为 ERROR:java程序中发现异常后的信息
			throw new EJBException(error);
		}
	}
}
