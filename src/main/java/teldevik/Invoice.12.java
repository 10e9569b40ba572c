package teldevik;
import common.db.DBManipulation1;
import common.log.Logger;
import common.utils.Utils;
import enterepknl.ModSesBean;
import enterepknl.OptSesEJBBean;
import enterepknl.UsrPrmSesEJBBean;

import enterepusr.EntUsrSesBean;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.ejb.EJBException;

/**
 * Builds the grid XML for import contracts that still have quantity left to invoice.
 */
public class Invoice
{
    /** 导入业务类日志记录 */
    static Logger log=new Logger();
    /** 模块定义会话的EJB声明 */
    ModSesBean modSes=null;
    /** 参数定义会话的EJB声明 */
    OptSesEJBBean optSesEJB=null;
    /** 权限会话的EJB声明 */
    UsrPrmSesEJBBean usrPrmSesEJB=null;
    /** 组织与用户会话的EJB声明 */
    EntUsrSesBean entUsrSes=null;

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
               // In the Import permission vector, index 5 is view-all and index 2 is organisation
               // view. In the Invoice vector, index 0 is add.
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
                // The active user list is flat, four entries per user: id at +0, name at +1, staff
                // number at +2.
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
            // Managed departments are looked up only in M mode. Otherwise alDptcod stays empty and
            // the manager branch depends on isDspdpt alone.
            if(dptadminfalg.equals("M")){
              hmDptcod=entUsrSes.getDptmanager("",stfnam); //通过该用户姓名找到其作为经理管理的所有部门代码及名称
              alDptcod=(ArrayList)hmDptcod.get("Record"); //将返回的hashmap的对象装在arraylist中
            }

            String salesfollowbillfalg = optSesEJB.getOptVal(tenantID,"SALESDOCUMENT");
            // A missing SALESDOCUMENT value counts as N, which means no filter.
            if (salesfollowbillfalg == null) salesfollowbillfalg = "N";
            // The list starts with an empty quoted entry, so the in clause is never empty and
            // every added code can start with a comma.
            String stfnumS="''";
            String strwhere = "";
            String dptcod="";

            // Records are filtered only when SALESDOCUMENT is Y. Tracking administrators and users
            // with view-all rights see everything. Managers in M mode see their staff's records.
            // Everyone else sees only their own.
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
                      // With organisation view, the staff of the user's own department are added
                      // too.
                      if ("M".equals(dptadminfalg) && (!dptcod.equals("")) && (!(entUsrSes.getStfcode(dptcod,usrLst1)).equals("")) )
                          stfnumS += ","+entUsrSes.getStfcode(dptcod,usrLst1);
                  }
                   // A record is shown if its staff number is in the list or the user's staff
                   // number is its follower.
                   strwhere = "and (sh.c_stfnum in ("+stfnumS+") or sh.c_followman='"+quoteText(stfnum)+"')";
                } else {
                     // Own records only: either created by the user or followed by the user's
                     // staff number.
                     strwhere = "and (sh.c_stfnum='"+quoteText(usr_id)+"' or sh.c_followman='"+quoteText(stfnum)+"')"; 
                }
            }else {
             strwhere = "";
            }
            // The page layout is title metadata, an empty form, then the grid head and rows, then
            // a settings block.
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
                // An empty or missing length falls back to 120.
                if (c_length.equals("")) { c_length = "120"; }
                // These aliases must match the names used for ordering in getOneListToContract.
                if (c_colnum.equals("c_subdate")) {
                    colnum_sql[i]="DATEFORMAT(sh.c_subdate,'YYYY-MM-DD') as subdate";
                } else if (c_colnum.equals("c_shipdate")){
                    colnum_sql[i]="DATEFORMAT(sh.c_shipdate,'YYYY-MM-DD') as shipdate";
                }else{
                    colnum_sql[i]="sh."+c_colnum;
                }
                //进行转换
                if (c_dsplbl.equals("Y")) { c_dsplbl = "false"; } else { c_dsplbl = "true"; }//1)隐藏与否
                // Columns that are not editable are always read-only (ro), whatever their input
                // type.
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
                // The contract number column gets the oWin type and its index is remembered for
                // the link cell. If there is no such column, ContrNUM stays 0.
                if(c_colnum.equals("c_contractnum")){
                  ContrNUM=i;
                  //5)输出表头：合同号
                  strXML.append("<column id=\"" + c_colnum + "\" hideFlag=\"" + c_dsplbl +
                              "\" type=\"oWin\" sort=\"" + c_datatyp + "\" width=\"" + c_length + "" +
                              "\">" +
                              Utils.specialCharForXml((c_colcurnam.equals(""))? c_coldftnam:c_colcurnam) + "" +
                              "</column>");
                }else{
                    // The goods name column has width * so it fills the remaining width.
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
                      // Each data row holds the contract number at index 0, then one value per
                      // grid column, then the open-line count last. This loop skips the first and
                      // last entries. For example, with 3 columns the row has 5 entries and j runs
                      // from 1 to 3.
                      for(int j=1;j<al.size()-1;j++){ //循环输出每行数据
                          // The row's columns start at index 1, so grid column ContrNUM sits at j
                          // = ContrNUM + 1. That cell gets the opendetail link.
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
            // Without a user setting, the sizes 5, 10, 20, 50 and 100 are offered.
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
              // If the user's default page size is not in the list, the first list entry is used.
              // For example, a default of 15 with the list 5;10;20 gives 5.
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
            // Any failure is logged and rethrown as an EJBException carrying only the message.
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
        // Doubling single quotes lets the text sit inside a SQL string literal. For example,
        // O'Neil becomes O''Neil. A null value becomes the text null.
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
            // Date columns are selected as formatted aliases, so ordering uses subdate or
            // shipdate. A name that is not a single word falls back to the default order, so only
            // a bare field name reaches the order by clause.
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
            // The query returns one more column than colnum_sql: the count subquery comes last.
            al_Tmp = dbManipulation.execSQL(strSql,colnum_sql.length+1);
            Iterator it = al_Tmp.iterator();
            while (it.hasNext()) {
                al_Tmp2 = (ArrayList)it.next(); //循环出每一条记录
                String strTmp = "";            //每一列的内容
                // Only rows inside the requested page are kept, but every row is counted, so
                // allCount is the full total. For example, pageCount 10 and pageIndex 2 keep rows
                // 10 to 19, counting from 0. A pageIndex of 0 or less keeps nothing.
                if ( count >= pageCount * (pageIndex - 1) &&  count < pageCount * pageIndex) {
                    al_Tmp3 = new ArrayList();
                    for(int i=0;i<colnum_sql.length;i++){
			            // The row id comes from the column whose SQL is exactly sh.c_contractnum.
			            // If no column matches, the id stays empty.
			            if(colnum_sql[i].trim().equals("sh.c_contractnum")){
                            contractnum = (al_Tmp2.get(i)==null)?"":al_Tmp2.get(i).toString().trim();
                            break;
                        }
                    }
                    //第一项为合同号，其他项为通过sql语句查询得到的数据
                    al_Tmp3.add(contractnum);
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
            // Errors while disconnecting are ignored, so they do not replace the result or the
            // original exception.
            try {
                dbManipulation.disConnect();
            } catch (Exception ex) {
            }
        }
        //得到包含每行数据的vector和总记录数
        hm.put("vct",vct);
        // allCount is stored as a string, and the caller reads it back with Integer.parseInt.
        hm.put("allCount",String.valueOf(count));
        return hm ;
    }


}
