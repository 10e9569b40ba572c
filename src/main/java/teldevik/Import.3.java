package teldevik;
import common.db.DBManipulation1;
import common.log.Logger;
import common.utils.Utils;
import enterepknl.ModSesBean;
import enterepknl.OptSesEJBBean;
import enterepknl.UsrPrmSesEJBBean;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;
import java.util.regex.Matcher;

import javax.ejb.EJBException;

import trade.baseinfo.TradeflowregBean;

/**
 * 进口合同的后台操作
 */
public class Import {
	static Logger log = new Logger();
	ModSesBean modSes = null;
	OptSesEJBBean optSesEJB = null;
	UsrPrmSesEJBBean usrPrmSesEJB = null;
	//流程公用接口
	TradeflowregBean tradeflowregBean = null;


    /**
     * 按模板字段插入进口合同商品分录，并复制商品图片
     */
    public void addContractDNew(String tenantID, String modNum, String contractnum, Vector vector,
					String splnum, String clsnum) throws EJBException{
        DBManipulation1 dbManipulation = null;
        String goonum = "";
        String ysqty = "";
        String strSql = "";
        String c_colnum = "";//存放模板选择的字段
        String cloTxt = "";
        String strCol = "";

        ArrayList al_Tmp = new ArrayList();
        try {
            dbManipulation = new DBManipulation1("usr", tenantID);
            //1、添加合同商品分录。
            if(vector == null)
                return;
            if(tenantID == null)
                tenantID = "";
            ArrayList arraylist = modSes.getColPrpViaModNum(tenantID, modNum, "c_qryord", "", "", clsnum);
            for(int i = 0; i < arraylist.size(); i++)
            {
                String colName = ((ArrayList)arraylist.get(i)).get(12) != null ? ((ArrayList)arraylist.get(i)).get(12).toString().trim() : "";
                if(!colName.equals("c_quotnum")){
                	c_colnum += ((ArrayList)arraylist.get(i)).get(12) != null ? ((ArrayList)arraylist.get(i)).get(12).toString().trim()+"," : "";
                }
            }
            c_colnum += "c_seqno";

			//进口合同商品分录插入
			if(contractnum == null)
				contractnum = "";
			contractnum = contractnum.trim();
			String contractSql = Utils.specialChar(contractnum);
            for(int i=0; i<vector.size(); i++){
				String inseqno = "";
				cloTxt = "";
                String pic = "";
                String pic_path = "";
                String quotnum = "";

				al_Tmp = (ArrayList)vector.get(i);//一条记录
				inseqno = (String)al_Tmp.get(0);

				for(int j=0; j<arraylist.size(); j++){
					strCol = ((ArrayList)arraylist.get(j)).get(12) != null ? ((ArrayList)arraylist.get(j)).get(12).toString().trim() : "";
					if(strCol.equals("c_packsize") || strCol.equals("c_pcs") || strCol.equals("c_qty") || strCol.equals("c_otherqty") 
					|| strCol.equals("c_ex2") || strCol.equals("c_ex3") || strCol.equals("c_ex4") || strCol.equals("c_ex5") 
					|| strCol.equals("c_costprice") || strCol.equals("c_costamt")){
						cloTxt += al_Tmp.get(j + 2) != null ? Utils.specialChar(al_Tmp.get(j + 2).toString().trim())+"','":"0";
					}else if(strCol.equals("c_goonum")){
						goonum = al_Tmp.get(j + 2) != null ? Utils.specialChar(al_Tmp.get(j + 2).toString().trim()) : "";
						cloTxt += al_Tmp.get(j + 2) != null ? Utils.specialChar(al_Tmp.get(j + 2).toString().trim())+"','":"";
					}else if(strCol.equals("c_color")){
						ysqty = al_Tmp.get(j + 2) != null ? Utils.specialChar(al_Tmp.get(j + 2).toString().trim()) : "";
						cloTxt += al_Tmp.get(j + 2) != null ? Utils.specialChar(al_Tmp.get(j + 2).toString().trim())+"','":"";
					}else if(strCol.equals("c_pic")){
                        //图片名与图片来源取自记录的最后两列
                        pic = al_Tmp.get(al_Tmp.size()-2) != null ? Utils.specialChar(al_Tmp.get(al_Tmp.size()-2).toString().trim()) : "";
                        pic_path = al_Tmp.get(al_Tmp.size()-1) != null ? Utils.specialChar(al_Tmp.get(al_Tmp.size()-1).toString().trim()) : "";

                        cloTxt += pic+"','";

					}else if(strCol.equals("c_shipdate")){
                        String temp = al_Tmp.get(j + 2) != null ? Utils.specialChar(al_Tmp.get(j + 2).toString().trim()) : "";
                        if(temp.equals(""))
                            cloTxt += "1900-01-01','";
                        else
						    cloTxt += temp + "','";
					}else{
						cloTxt += al_Tmp.get(j + 2) != null ? Utils.specialChar(al_Tmp.get(j + 2).toString().trim())+"','":"";
					}
				}//end of for (j)
				cloTxt += Utils.specialChar(inseqno.toString());

				strSql = "insert into tbt_importd (c_contractnum,"+c_colnum+") values('"+
					contractSql+"','"+cloTxt+"')";
				dbManipulation.execUpdate(strSql);

                //复制图片
				if(!pic.equals("")){
                    if(pic_path.equals("Q")){
                        String syspath=optSesEJB.getOptVal(tenantID,"DOCINFFILSYSDFTPTH");
                        File ftemp = new File(syspath+"/Quote/Quotation/"+quotnum+"/"+goonum+"/"+pic);
                        if(ftemp.exists()){
                            FileInputStream inputtextfile = new FileInputStream(syspath + "/Quote/Quotation/" + quotnum + "/" + goonum + "/"+pic);
                            int len= inputtextfile.available();
                            byte[] buffer = new byte[len];
                            inputtextfile.read(buffer);
                            inputtextfile.close();
                            File files = new File(syspath + "/Salecontract/" + contractnum + "/" + goonum );
                            if (!files.exists()){
                                files.mkdirs();
                            }
                            File files1 = new File(syspath + "/Salecontract/" + contractnum + "/" + goonum + "/" + pic);
                            FileOutputStream fileout = new FileOutputStream(files1);
                            fileout.write(buffer);
                            fileout.close();

                        }
                    }else if(pic_path.equals("Ges")){
						String syspath=optSesEJB.getOptVal(tenantID,"DOCINFFILSYSDFTPTH");
                        if(splnum == null)
                            splnum = "";
                        else
                            splnum = splnum.trim();
						File ftemp = new File(syspath+"/goocodimg/"+goonum+"/"+splnum+"/"+pic);
						if(ftemp.exists()){
							FileInputStream inputtextfile = new FileInputStream(syspath + "/goocodimg/" + goonum + "/" + splnum + "/" + pic);
							int len= inputtextfile.available();
							byte[] buffer = new byte[len];
							inputtextfile.read(buffer);
							inputtextfile.close();
							File files = new File(syspath + "/import/" + contractnum + "/" + goonum);
							if (!files.exists()){
								files.mkdirs();
							}
							File files1 = new File(syspath + "/import/" + contractnum + "/" + goonum + "/" + pic);
							FileOutputStream fileout = new FileOutputStream(files1);
							fileout.write(buffer);
							fileout.close();
						}
                    }
				}//end of if
			}

        } catch (Exception ex) {
			System.out.println("Import-->addContractDNew-->strSql=" + strSql);
            String error = codset.ExceptionHandle.exceptionHandle(3,ex.getMessage());
			log.writeLog("ERROR","","","Import","addContractDNew",ex.getMessage());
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



    /**
     * 提交进口合同审批流程
     */
	public void doAudit(String inStrContractNum, String strwhere, String btacheseqno, String flownum) throws EJBException{

		DBManipulation1 dbManipulation = null;
		ArrayList al_Tmp = new ArrayList();
		ArrayList al_Tmp2 = new ArrayList();
		//存放list
		Iterator it;
		Vector vector = null;
		String stfnum = ""; //流程的起始员工
		String appterm = "";	//申请条件
		String strSql = "",strreturn = "";

		try {
			dbManipulation = new DBManipulation1("usr");
			if(inStrContractNum == null)
				inStrContractNum = "";
			else
				inStrContractNum = inStrContractNum.trim();
			if(strwhere == null)
				strwhere = "";
			else
				strwhere = strwhere.trim();
			if(btacheseqno == null)
				btacheseqno = "";
			else
				btacheseqno = btacheseqno.trim(); //每批次的操作

			if("".equals(btacheseqno))
				btacheseqno="1";  //进口操作一开始默认为1
			String contractSql = Utils.specialChar(inStrContractNum);
			//取得流程的起始员工
			strSql = "select c_stfnum from DBA.tbt_importh where c_contractnum='"+contractSql+"'";
			al_Tmp = dbManipulation.execSQL(strSql,1);
			it = al_Tmp.iterator();
			if(it.hasNext())
			{
				al_Tmp2 = (ArrayList)it.next();
				if(al_Tmp2.get(0) == null)
					stfnum = "";
				else
					stfnum = al_Tmp2.get(0).toString().trim();
			}

			//将起始员工编号换成用户列表中对应的值
            List usrLst = new ArrayList(usrPrmSesEJB.getUsrLstActive(""));

			if(!"".equals(stfnum))
			{
				for(int i = 0;i < usrLst.size();i=i+4)
				{
					if(((String)usrLst.get(i)).equals(stfnum))
					{
						stfnum = ((String)usrLst.get(i+2)).trim();
						break;
					}
				}
			}


			//2、执行流程的提交
			for(int i = Integer.valueOf(btacheseqno);i >= 0 ;i++)
			{

				vector = tradeflowregBean.getTradeappterm("importflow",String.valueOf(i),flownum);
				if(vector == null)
				{
					strSql = "update DBA.tbt_importh set c_status='2' where c_contractnum='"+contractSql+"'" ;
					dbManipulation.execUpdate(strSql);
					return;
				}
				if(vector.size() == 1)
				{
					appterm = vector.get(0).toString().trim();
					appterm = appterm.replaceAll("v_contractnum",Matcher.quoteReplacement(contractSql));
					if("".equals(appterm))
					{
						strreturn = tradeflowregBean.doAddtradeflowmove("importflow",inStrContractNum,String.valueOf(i),stfnum,flownum);
						if("Y".equals(strreturn))
						{
							strSql = "update DBA.tbt_importh set c_status='3' where c_contractnum='"+contractSql+"'";
							dbManipulation.execUpdate(strSql);
							return;
						}
						else if("N".equals(strreturn))
						{
							strSql = "update DBA.tbt_importh set c_status='2' where c_contractnum='"+contractSql+"'" ;
							dbManipulation.execUpdate(strSql);
							return;
						}
						else
						{
							System.out.println("进口合同提交审批操作出现异常现象！");
							return;
						}
					}
					else
					{
						al_Tmp = dbManipulation.execSQL(appterm,1);
						it = al_Tmp.iterator();
						if(it.hasNext())
						{
							//添加 流程正常结束移动屏幕
							strreturn = tradeflowregBean.doAddtradeflowmove("importflow",inStrContractNum,String.valueOf(i),stfnum,flownum);
							//审批完成
							if("Y".equals(strreturn))
							{
								strSql = "update DBA.tbt_importh set c_status='3' where c_contractnum='"+contractSql+"'";
								dbManipulation.execUpdate(strSql);
								return;
							}
							else if("N".equals(strreturn))//此处不是回退的状态，只是审批不通过而已，
							{
								strSql = "update DBA.tbt_importh set c_status='2' where c_contractnum='"+contractSql+"'";
								dbManipulation.execUpdate(strSql);
								return;
							}
							else
							{
								System.out.println("进口合同提交审批操作出现异常现象！");
								return;
							}
						}
						else
						{
							//审批没通过,将流程切走
							strSql = "update DBA.tbt_importh set c_status='2' where c_contractnum='"+contractSql+"'";
							dbManipulation.execUpdate(strSql);
							return;
						}
					}
				}
				else if(vector.size() == 2)
				{
					appterm = vector.get(0).toString().trim().trim();
					appterm = appterm.replaceAll("v_contractnum",Matcher.quoteReplacement(contractSql));
					if("".equals(appterm))
					{
						strreturn = tradeflowregBean.doAddtradeflowmove("importflow",inStrContractNum,String.valueOf(i),stfnum,flownum);
						if("Y".equals(strreturn))
						{
							strSql = "update DBA.tbt_importh set c_status='3' where c_contractnum='"+contractSql+"'";
							dbManipulation.execUpdate(strSql);
							return;
						}
						else if("N".equals(strreturn))
						{
							continue;
						}
						else
						{
							System.out.println("进口合同提交审批操作出现异常现象！");
							return;
						}
					}
					else if("null".equals(appterm))
					{
						continue;
					}
					else
					{
						al_Tmp = dbManipulation.execSQL(appterm,1);
						it = al_Tmp.iterator();
						if(it.hasNext())
						{
							strreturn = tradeflowregBean.doAddtradeflowmove("importflow",inStrContractNum,String.valueOf(i),stfnum,flownum);
							if("Y".equals(strreturn))
							{
								strSql = "update DBA.tbt_importh set c_status='3' where c_contractnum='"+contractSql+"'";
								dbManipulation.execUpdate(strSql);
								return;
							}
							else if("N".equals(strreturn))
							{
								continue;
							}
							else
							{
								System.out.println("进口合同提交审批操作出现异常现象！");
								return;
							}
						}
						else
						{
							continue;
						}
					}
				}
				else
				{
					System.out.println("进口合同提交审批操作出现异常现象！");
					return;
				}
			}
		} catch (Exception ex) {
			System.out.println("strSql=" + strSql);
			System.out.println("出现异常：import doAudit():"+ex.getMessage());
			throw new EJBException(ex.getMessage());
		} finally {
			try {
				dbManipulation.disConnect();
			} catch (Exception ex) {
			}
		}
	}

    /**
     * 添加单据操作记录
     */
    public void addbill(String contractnum,String nowdate,String usr_id,String kind,String appdec){
		DBManipulation1 dbManipulation = null;
		String strSql = "";
		try {
			dbManipulation = new DBManipulation1("usr");
			//添加操作信息记录表
			strSql = "insert into tbt_billcourselist(c_billtype,c_coursetype,c_billno,c_operator,c_content,c_date,c_remark)"
				+" values('Import','S','"
				+ sqlText(contractnum)+"','"
				+ sqlText(usr_id)+"','"
				+ sqlText(kind)+"','"
				+ sqlText(nowdate)+"','"
				+ sqlText(appdec)+"')";
			dbManipulation.execUpdate(strSql);
		}catch (Exception ex) {
			String error = codset.ExceptionHandle.exceptionHandle(3,ex.getMessage());
			throw new EJBException(error);
		} finally {
			try {
				dbManipulation.disConnect();
			} catch (Exception e) {
			}
		}
    }

    private static String sqlText(String value) {
        return value == null ? null : Utils.specialChar(value);
    }
}
