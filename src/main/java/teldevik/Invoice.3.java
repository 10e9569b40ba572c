package teldevik;
import common.db.DBManipulation1;
import common.log.Logger;
import common.utils.Utils;
import enterepknl.ModSesBean;
import enterepknl.UsrPrmSesEJBBean;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import javax.ejb.EJBException;

import salmng.ExceptionHandle;
import trade.baseinfo.TradeflowregBean;

public class Invoice {
    static Logger log = new Logger();
    ModSesBean modSes = null;
    UsrPrmSesEJBBean usrPrmSesEJB = null;
    TradeflowregBean tradeflowregBean = null;

    //新增出口发票专表
    public void addInvoiceDNew(String tenantID, String modNum,String invoicenum, Vector vec, String clsnum)   
    throws EJBException{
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
        	if (vec != null) {
                //取得当前模块的所有栏位
                ArrayList arraylist = modSes.getColPrpViaModNum(tenantID, modNum, "c_qryord", "", "", clsnum);
                String strcolnum = "";
                for (int i = 0; i<arraylist.size(); i++) {
                    strcolnum = ((ArrayList)arraylist.get(i)).get(12)==null?"":((ArrayList)arraylist.get(i)).get(12).toString().trim();
                    c_colnum = c_colnum + strcolnum + ",";
                }
                c_colnum = c_colnum + "c_seqno,c_oriseqno";
                if (invoicenum == null) invoicenum="";
                invoicenum = invoicenum.trim();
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
                        if(strCol.equals("c_packsize")||strCol.equals("c_pcs")||strCol.equals("c_qty")||strCol.equals("c_otherqty")||strCol.equals("c_ex2")||strCol.equals("c_ex3")||strCol.equals("c_ex4")||strCol.equals("c_ex5")||strCol.equals("c_costprice")||strCol.equals("c_costamt"))
                        {
                            cloTxt = cloTxt+ (al_Tmp.get(j + 2)==null?"0":al_Tmp.get(j + 2).toString().trim() + "','");	
                        }
                        else {
                            if(strCol.equals("c_goonum")){
                            	goonum = al_Tmp.get(j+2)==null?"":Utils.pasteStr(al_Tmp.get(j+2).toString().trim());
                                cloTxt = cloTxt +(al_Tmp.get(j+2)==null?"":Utils.pasteStr(al_Tmp.get(j+2).toString().trim())+"','");
                            }else if(strCol.equals("c_color")){
                            	ysqty = al_Tmp.get(j+2)==null?"":Utils.pasteStr(al_Tmp.get(j+2).toString().trim());
                            	cloTxt = cloTxt +(al_Tmp.get(j+2)==null?"":Utils.pasteStr(al_Tmp.get(j+2).toString().trim())+"','");
                            }else if(strCol.equals("c_shipdate")){
                            	String temp = al_Tmp.get(j+2)==null?"":Utils.pasteStr(al_Tmp.get(j+2).toString().trim());
                            	if(temp.equals("")) temp = "1900-01-01 00:00:00.0";
                                cloTxt = cloTxt +temp+"','";
                            }else{
                                cloTxt = cloTxt +(al_Tmp.get(j+2)==null?"":Utils.pasteStr(al_Tmp.get(j+2).toString().trim())+"','");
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
                        appterm = appterm.replaceAll("v_contractnum", inStrContractNum);

                        //如果审批条件为空，直接进入审批流程跟踪记录
                        if ("".equals(appterm)) {
                            if (!"".equals(stfnum)) {
                                strreturn = tradeflowregBean.doAddtradeflowmove("importflow", inStrContractNum, String.valueOf(i), stfnum, flownum);
                            } else {
                                strreturn = tradeflowregBean.doAddtradeflowmove("importflow", inStrContractNum, String.valueOf(i), "", flownum);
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
                                    strreturn = tradeflowregBean.doAddtradeflowmove("importflow", inStrContractNum, String.valueOf(i), stfnum, flownum);
                                } else {
                                    strreturn = tradeflowregBean.doAddtradeflowmove("importflow", inStrContractNum, String.valueOf(i), "", flownum);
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
                        appterm = appterm.replaceAll("v_contractnum", inStrContractNum);
                        if ("".equals(appterm)) {

                            if (!"".equals(stfnum)) {
                                strreturn = tradeflowregBean.doAddtradeflowmove("importflow", inStrContractNum, String.valueOf(i), stfnum, flownum);
                            } else {
                                strreturn = tradeflowregBean.doAddtradeflowmove("importflow", inStrContractNum, String.valueOf(i), "", flownum);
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
                                    strreturn = tradeflowregBean.doAddtradeflowmove("importflow", inStrContractNum, String.valueOf(i), stfnum, flownum);
                                } else {
                                    strreturn = tradeflowregBean.doAddtradeflowmove("importflow", inStrContractNum, String.valueOf(i), "", flownum);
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
            System.out.println("strSql=" + strSql);
            System.out.println("出现异常：import doAudit():" + ex.getMessage());
            throw new EJBException(ex.getMessage());
        } finally {
            try {
                DBMgrCon.disConnect();
            } catch (Exception ex) {}
        }
    }
    
    
    
    public void addbill(String contractnum,String nowdate,String usr_id,String kind,String appdec)
{
          DBManipulation1 dbManipu = null;
          String strSql = "";
          try
              {
        	  dbManipu = new DBManipulation1("usr");
              //增加审批记录
              strSql="insert into tbt_billcourselist(c_billtype,c_coursetype,c_billno,c_operator,c_content,c_date,c_remark) values('Import','S','"+contractnum+"','"+usr_id+"','"+kind+"','"+nowdate+"','"+appdec+"')";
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
    
    
}
