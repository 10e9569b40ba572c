package teldevik;
import common.db.DBManipulation1;
import common.log.Logger;
import common.utils.Utils;
import enterepknl.MsgSesEJBBean;
import enterepknl.UsrPrmSesEJBBean;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import javax.ejb.EJBException;

import salmng.ExceptionHandle;

import trade.baseinfo.TradeflowregBean;
import trade.baseinfo.TradeflowsettingBean;
import trade.baseinfo.TradeflowsettingData;

public class Credit {
	
	static Logger log = new Logger();
	
	UsrPrmSesEJBBean usrPrmSesEJB = null;
	
	TradeflowregBean tradeflowregBean = null;
	
	MsgSesEJBBean msgSesEJB = null;
    
    /**
     * 退回合同，并通知业务员及流程中的其他审批人
     */
    public void doBack(String inStrContractNum, String strwhere,String actuserid,String flownum) throws EJBException {
        
        DBManipulation1 dbManipulation = null;
        ArrayList al_Tmp = new ArrayList();
        ArrayList al_Tmp2 = new ArrayList();
        String stfnam="";
        String actusername="";
        String strSql = "";
        
        try {
            dbManipulation = new DBManipulation1("usr");
            
            if (inStrContractNum == null) {
                inStrContractNum = "";
            } else {
                inStrContractNum = inStrContractNum.trim();
            }

            if (actuserid == null) {
                actuserid = "";
            } else {
                actuserid = actuserid.trim();
            }
            flownum=Utils.nullToSpace(flownum);
            
            String userid = "";   // 业务员登录名编号
            strSql = "select c_stfnum from DBA.tbt_importh where c_contractnum='" + inStrContractNum.replaceAll("'", "''") + "'";
            al_Tmp = dbManipulation.execSQL(strSql,1);
            Iterator it = al_Tmp.iterator();
            if (it.hasNext()) {
                al_Tmp2 = (ArrayList)it.next();
                if (al_Tmp2.get(0) == null) {
                    userid = "";
                } else {
                    userid = al_Tmp2.get(0).toString().trim();
                }
            }
            List usrLst = new ArrayList(usrPrmSesEJB.getUsrLstActive(""));
            if (!(("").equals(userid))) {
            	
                for (int i = 0; i < usrLst.size(); i = i + 4) {
                    if (((String) usrLst.get(i)).equals(userid)) {
                        stfnam = ((String) usrLst.get(i + 1)).trim();
                        break;
                    }
                }
            }
            if (!(("").equals(actuserid))) {
                for (int i = 0; i < usrLst.size(); i = i + 4) {
                    if (((String) usrLst.get(i)).equals(actuserid)) {
                        actusername = ((String) usrLst.get(i + 1)).trim();
                        break;
                    }
                }
            }
            strSql = "update DBA.tbt_importh set c_status='4' where c_contractnum='" + inStrContractNum.replaceAll("'", "''") + "'";    
            dbManipulation.execUpdate(strSql); 
            
            //给业务发退回的通知信息
            msgSesEJB.msgSnd("", "L", "S", "System",userid, "您的“" +inStrContractNum+"”"+ "号合同已被 " + actusername + " 退回!", "", "", "", "业务消息", "N");
            
                      
            //取相关流程管理的所有联系人，并发消息
            TradeflowsettingBean tb = tradeflowregBean.getTradeflowsetting("importflow", flownum);
            Vector v = tb.getVector();
            if(v!=null){
            	for (int j = 0; j < v.size(); j++) {
                        TradeflowsettingData scdData = (TradeflowsettingData) (v.get(j));
                        String appman = scdData.getAppman();//流程配制里的审批人员
                        if(appman.indexOf(actuserid)>=0){
                        	if(appman.indexOf("*")>=0){
                               appman=appman.substring(0,appman.indexOf("*")); // 截取负责人，或最后一个审批人编号
                               if(appman.indexOf(",")>0){
                              	   appman=appman.substring(0,appman.lastIndexOf(",")); //截取同级其他人员编号
                                     }
                                }
                            if(!appman.equals("")&&appman.indexOf(",")>0){
                            	String[] appmans=appman.split(",");
                               	for(int k=0;k<appmans.length;k++){
                                	  appman=appmans[k];//每个审批人
                               	if(!appman.equals(actuserid)){
                               		msgSesEJB.msgSnd("", "L", "S", "System", appman, stfnam+"的"+ "“" + inStrContractNum+ "”" +"号出口合同已由 "+actusername+" 审批退回!", "", "", "", "业务消息", "N");
                               	}
                            	
                               }
                            }
                        	
                        }
                      
            }
            return;
            }
        } catch (Exception ex) {
            System.out.println("出现异常：Import doBack():" + ex.getMessage());
            throw new EJBException(ex.getMessage());
        }
        finally {
            try {
                dbManipulation.disConnect();
            }
            catch(Exception e) {
            }
        }
    }
    
    /**
     * 更新信用证信息
     */
    public void doUpdByContractNew(String tenantID, String modNum, CredithBean credithBean, Vector v) throws EJBException {
        updOneCredith(credithBean);    // 更新信用证主表
        String creditnum = credithBean.getCreditnum();
        uptCreditDNew(tenantID, modNum,creditnum, v);    // 更新信用证明细表

    }
    

    /*
     * 更新信用证主表
     */
    private void updOneCredith(CredithBean credith) throws EJBException {
        String strSql = "";
        String creditnum = "";
        String stfnum = "";
        String stfnam = "";
        String applydate = "";
        String credit = "";
        String banknum = "";
        String bank = "";
        String cursys = "";
        String exrate = "";
        String noticebank = "";
        String currency = "";
        String rmb = "";
        String filename = "";
        String revocation = "";
        String transfer = "";
        String confirmation = "";
        String loop = "";
        String creditproperty = "";
        String forward= "";
        String from= "";
        String status= "";
        String remark= "";
        String priceterms= "";
        String givedate = "";
        String lastdate="";
        String lcdate = "";
        String overrate = "";
        String grant = "";
        String transship="";
        String marginrate="";
        String margin="";
        String description="";
        String beneficiary="";
        DBManipulation1 dbManipulation = null;
        try {
            dbManipulation = new DBManipulation1("usr");

            creditnum = credith.getCreditnum();
            if (creditnum == null || "null".equals(creditnum)) {
                creditnum = "";
            } else {
                creditnum = creditnum.trim();
            }
            creditnum=Utils.specialReal(creditnum);
            creditnum=Utils.pasteStr(creditnum);
            
            stfnum = credith.getStfnum();
            if (stfnum == null || "null".equals(stfnum)) {
                stfnum = "";
            } else {
                stfnum = stfnum.trim();
            }
            stfnum=Utils.specialReal(stfnum);
            stfnum=Utils.pasteStr(stfnum);
            
            stfnam = credith.getStfnam();
            if (stfnam == null || "null".equals(stfnam)) {
                stfnam = "";
            } else {
                stfnam = stfnam.trim();
            }
            stfnam=Utils.specialReal(stfnam);
            stfnam=Utils.pasteStr(stfnam);

            credit = credith.getCredit();
            if (credit == null || "null".equals(credit)) {
                credit = "";
            } else {
                credit = credit.trim();
            }
            credit=Utils.specialReal(credit);
            credit=Utils.pasteStr(credit);
            
            applydate = credith.getApplydate();
            if (applydate == null) {
                applydate = "";
            } else {
                applydate = applydate.trim();
            }
            
            banknum = credith.getBanknum();
            if (banknum == null) {
                banknum = "";
            } else {
                banknum = banknum.trim();
            }
            banknum=Utils.specialReal(banknum);
            banknum=Utils.pasteStr(banknum);
            
            bank = credith.getBank();
            if (bank == null) {
                bank = "";
            } else {
                bank = bank.trim();
            }
            bank=Utils.specialReal(bank);
            bank=Utils.pasteStr(bank);
            
            noticebank = credith.getNoticebank();
            if (noticebank == null) {
                noticebank = "";
            } else {
                noticebank = noticebank.trim();
            }
            noticebank=Utils.specialReal(noticebank);
            noticebank=Utils.pasteStr(noticebank);
            
            currency = credith.getCurrency();
            if (currency == null) {
                currency = "";
            } else {
                currency = currency.trim();
            }
            currency=Utils.specialReal(currency);
            currency=Utils.pasteStr(currency);
           
            priceterms = credith.getPriceterms();
            if (priceterms == null) {
                priceterms = "";
            } else {
                priceterms = priceterms.trim();
            }
            priceterms = Utils.specialReal(priceterms);
            priceterms = Utils.pasteStr(priceterms);
           
            cursys = credith.getCursys();
            if (cursys == null) {
                cursys = "";
            } else {
                cursys = cursys.trim();
            }
            cursys=Utils.specialReal(cursys);
            cursys=Utils.pasteStr(cursys);
           
            overrate = credith.getOverrate();
            if (overrate == null) {
                overrate = "";
            } else {
                overrate = overrate.trim();
            }
            BigDecimal bdoverrate = new BigDecimal(overrate.equals("")?"0":overrate);
            float foverrate = bdoverrate.floatValue();       
            foverrate = foverrate / 100;
            overrate = String.valueOf(foverrate);
            bdoverrate = new BigDecimal(overrate.equals("") ? "0" : overrate);
            
            givedate = credith.getGivedate();
            if (givedate == null) {
            	givedate = "1900-01-01";
            } else {
            	givedate = givedate.trim();
            }

            rmb = credith.getRmb();
            if (rmb == null) {
                rmb = "";
            } else {
                rmb = rmb.trim();
            }
            rmb=Utils.specialReal(rmb);
            rmb=Utils.pasteStr(rmb);
            
            revocation = credith.getRevocation();
            if (revocation == null) {
                revocation = "";
            } else {
                revocation = revocation.trim();
            }
            revocation=Utils.specialReal(revocation);
            revocation=Utils.pasteStr(revocation);
            
            transfer = credith.getTransfer();
            if (transfer == null) {
                transfer = "";
            } else {
                transfer = transfer.trim();
            }
            transfer=Utils.specialReal(transfer);
            transfer=Utils.pasteStr(transfer);
           
            confirmation = credith.getConfirmation();
            if (confirmation == null) {
                confirmation = "";
            } else {
                confirmation = confirmation.trim();
            }
            confirmation=Utils.specialReal(confirmation);
            confirmation=Utils.pasteStr(confirmation);
            
            loop = credith.getLoop();
            if (loop == null) {
                loop = "";
            } else {
                loop = loop.trim();
            }
            loop=Utils.specialReal(loop);
            loop=Utils.pasteStr(loop);
           
            creditproperty= credith.getCreditproperty();
            if (creditproperty == null) {
                creditproperty = "";
            } else {
                creditproperty = creditproperty.trim();
            }
            creditproperty=Utils.specialReal(creditproperty);
            creditproperty=Utils.pasteStr(creditproperty);
           
            remark= credith.getRemark();
            if (remark == null) {
                remark = "";
            } else {
                remark = remark.trim();
            }
            remark=Utils.specialReal(remark);
            remark=Utils.pasteStr(remark);
         
            filename= credith.getFilename();
            if (filename == null) {
                filename = "";
            } else {
                filename = filename.trim();
            }
          
            forward= credith.getForward();
            if (forward == null) {
                forward = "";
            } else {
                forward = forward.trim();
            }
            forward=Utils.specialReal(forward);
            forward=Utils.pasteStr(forward);
           
            from= credith.getFrom();
            if (from == null) {
                from = "";
            } else {
                from = from.trim();
            }
            from=Utils.specialReal(from);
            from=Utils.pasteStr(from);
           
            lastdate = credith.getLastdate();
            if (lastdate == null) {
            	lastdate = "1900-01-01";
            } else {
            	lastdate = lastdate.trim();
            }
            
            
            lcdate = credith.getLcdate();
            if (lcdate == null) {
            	lcdate = "1900-01-01";
            } else {
            	lcdate = lcdate.trim();
            }
          
            grant= credith.getGrant();
            if (grant == null) {
                grant = "";
            } else {
                grant = grant.trim();
            }
            grant=Utils.specialReal(grant);
            grant=Utils.pasteStr(grant);
           
            exrate = credith.getExrate();
            if (exrate == null) {
                exrate = "1.00";
            } else {
                exrate = exrate.trim();
            }
           
            margin = credith.getMargin();
            if (margin == null) {
                margin = "1.00";
            } else {
                margin = margin.trim();
            }
         
            transship= credith.getTransship();
            if (transship == null) {
                transship = "";
            }
            transship=Utils.specialReal(transship);
            transship=Utils.pasteStr(transship);
          
            marginrate= credith.getMarginrate();
            if (marginrate == null) {
            	marginrate = "0";
            }
          
            description= credith.getDescription();
            if (description == null) {
            	description = "";
            }
            description=Utils.specialReal(description);
            description=Utils.pasteStr(description);
           
            beneficiary= credith.getBeneficiary();
            if (beneficiary == null) {
            	beneficiary = "";
            }
            beneficiary=Utils.specialReal(beneficiary);
            beneficiary=Utils.pasteStr(beneficiary);
            
            String followman = credith.getFollowman();
            if (followman == null) {
            	followman = "";
        }
            followman=Utils.specialReal(followman);
            followman=Utils.pasteStr(followman);
            applydate = applydate.replaceAll("'", "''");
            givedate = givedate.replaceAll("'", "''");
            filename = filename.replaceAll("'", "''");
            lastdate = lastdate.replaceAll("'", "''");
            lcdate = lcdate.replaceAll("'", "''");
            exrate = exrate.replaceAll("'", "''");
            margin = margin.replaceAll("'", "''");
            marginrate = marginrate.replaceAll("'", "''");
            strSql = "update tbt_credith set c_stfnum = '" + stfnum + "',c_applydate = '" + applydate +
                    "',c_credit = '" + credit + "',c_banknum ='" + banknum + "',c_bank ='" + bank  +
                    "',c_noticebank ='" + noticebank + "',c_currency ='" + currency  + "',c_priceterms ='" + priceterms +
                    "',c_cursys ='" + cursys + "',c_overrate ='" + bdoverrate + "',c_filename ='" + filename + "',c_rmb ='" + rmb +
                    "',c_revocation ='" + revocation + "',c_transfer ='" + transfer + "',c_confirmation ='" + confirmation +
                    "',c_loop ='" + loop + "',c_creditproperty ='" + creditproperty + "',c_forward ='" + forward +
                    "',c_remark ='" + remark + "',c_stfnam ='" + stfnam + "',c_from = '" + from + "',c_givedate = '"+ givedate +
                    "',c_lastdate = '"+ lastdate +"',c_lcdate ='" + lcdate + "',c_exrate='"+exrate+"',c_grant='"+grant+"',c_transship= '"+transship+"',c_marginrate= '"+marginrate+"',c_margin = '"+margin+"',c_description = '"+description+"',c_beneficiary = '"+beneficiary+"' where c_creditnum='" + creditnum + "'";
            
            dbManipulation.execUpdate(strSql);

        } catch (Exception ex) {
        	System.out.println("Import-->updOneSaleContracth-->strSql="+ strSql);
        	log.writeLog("ERROR", "", "", "Import", "updOneSaleContracth()", ex.getMessage());
            throw new EJBException(ex.getMessage());
        }
        finally {
            try {
                dbManipulation.disConnect();
            }
            catch(Exception e) {
            }
        }
    }
    
   public Vector getOneGesByNum(String gesnum) {
	    DBManipulation1 dbManipulation = null;
	    ArrayList al_Tmp = new ArrayList();
	    ArrayList al_Tmp2 = new ArrayList();
	    ArrayList al_Tmp3 = new ArrayList();
	    Vector vector = new Vector();
	    String strSql = "";
	    String eml  = "";
	    StringBuffer connamInfo = new StringBuffer();
	    try {
	        dbManipulation = new DBManipulation1("usr");
	        if (gesnum != null) {
	            gesnum = gesnum.trim().replaceAll("'", "''");
	        }
	        strSql = "select c_splnum,c_splnam,c_reg,c_add,c_pos,c_tratel,c_conman,c_condut,c_contel,c_conmbl,'',c_eml,c_othereml,c_ecopro,c_bnkacc,c_opnbnk,c_taxnum,c_hlpmrk,c_oth" +
	                " from DBA.tba_splcod where c_splnum='" + gesnum + "'";
	        al_Tmp = dbManipulation.execSQL(strSql, 19);
	        Iterator it = al_Tmp.iterator();
	        
	        if (it.hasNext()) {
	            al_Tmp2 = (ArrayList)it.next();
	            vector.add(al_Tmp2.get(0));
	            vector.add(al_Tmp2.get(1));
	            vector.add(al_Tmp2.get(2));
	            vector.add(al_Tmp2.get(3));
	            vector.add(al_Tmp2.get(4));
	            vector.add(al_Tmp2.get(5));
	            vector.add(al_Tmp2.get(6));
	            vector.add(al_Tmp2.get(7));
	            vector.add(al_Tmp2.get(8));
	            vector.add(al_Tmp2.get(9));
	            vector.add(al_Tmp2.get(10));
	            vector.add(al_Tmp2.get(11));
	            vector.add(al_Tmp2.get(12));
	            vector.add(al_Tmp2.get(13));
	            vector.add(al_Tmp2.get(14));
	            vector.add(al_Tmp2.get(15));
	            vector.add(al_Tmp2.get(16));
	            vector.add(al_Tmp2.get(17));
	            vector.add(al_Tmp2.get(18));
	            
	            strSql = "select c_connam,isnull(c_primrk,''),isnull(c_eml,'') from DBA.tba_splconman where c_splnum='" + gesnum + "'";
	            al_Tmp3 = dbManipulation.execSQL(strSql,3);
	            Iterator it2 = al_Tmp3.iterator();
	            
	            eml = al_Tmp2.get(11)==null?"":al_Tmp2.get(11).toString().trim();
	            
	            if (!eml.equals("")) {
	            	connamInfo.append("{").append("公司邮箱").append(";").append("N").append(";").append(eml).append("}");
	            }
	            
	            while (it2.hasNext()) {
	            	if (!connamInfo.toString().equals("")) {
	            		connamInfo.append(",");
	            	} 
	                al_Tmp3 = (ArrayList)it2.next();
	                connamInfo.append("{")
	                	      .append(al_Tmp3.get(0)==null?"":al_Tmp3.get(0).toString().trim()).append(";")
	                	      .append(al_Tmp3.get(1)==null?"":al_Tmp3.get(1).toString().trim()).append(";")
	               	          .append(al_Tmp3.get(2)==null?"":al_Tmp3.get(2).toString().trim())
	               	          .append("}");
	                
	            }
	            vector.add(connamInfo.toString());
	            return vector;
	        }
	    }
	    catch (Exception ex) {
	    	System.out.println("Import-->getOneGesByNum-->strSql:" + strSql);
            log.writeLog("ERROR", "", "", "Import", "getOneGesByNum", ex.getMessage());
            String error = ExceptionHandle.exceptionHandle(3, ex.getMessage());
            throw new EJBException(error);
	    }
	    finally {
	        try {
	            dbManipulation.disConnect();
	        }
	        catch(Exception e) {
	        }
	    }
	    return vector;
	}
    
	public HashMap getContractApprove(String strappman, String strwhere) {
		HashMap hm = new HashMap();
		DBManipulation1 dbManipulation = null;
		ArrayList arraylist = new ArrayList();
		ArrayList al_Tmp = new ArrayList();
		ArrayList al_Tmp2 = new ArrayList();
		String strSql = "";
		int count = 0;
		try {
			dbManipulation = new DBManipulation1("usr");
			if (strappman != null) {
				strappman = strappman.replaceAll("'", "''");
			}
			strSql = "select sh.c_contractnum,sh.c_splnum,sh.c_splnam,sh.c_stfnum,sh.c_stfnam,sh.c_subdate,sh.c_shipdate,sh.c_priceterms,sh.c_amt,sh.c_cursys,tm.c_flowcode,if(isnull(tm.c_dptcod,'')<>'') then " +
					"String(tm.c_tacheseqno)+'*'+tm.c_dptcod else String(tm.c_tacheseqno) endif,tm.c_tachename,tm.c_pendingappman,tm.c_movemsg," +
					"tm.c_appstatus,tw.c_appurl,tm.c_referdate,tm.c_flownum,tm.c_flowflag from DBA.tbt_salecontracth as sh,DBA.tbt_tradeflowmove " +
					"as tm,DBA.tbt_tradeflowreg as tw where tm.c_flowcode=tw.c_flowcode and sh.c_contractnum=tm.c_billno and tm.c_flowcode='contractflow' " +
					"and isnull(tm.c_flowflag,'')<>2 and (tm.c_pendingappman like '"+strappman+"' or tm.c_pendingappman like '"+strappman+",%'"+
					" or tm.c_pendingappman like '%,"+strappman+",%' or tm.c_pendingappman like '%,"+strappman+"') "+strwhere;
			al_Tmp = dbManipulation.execSQL(strSql, 20);
			Iterator it = al_Tmp.iterator();
			while (it.hasNext()) {
				ArrayList al = new ArrayList();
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
				++count;
			}
		} catch (Exception ex) {
			System.out.println("出现异常：Import getContractApprove():"+ ex.getMessage());
			throw new EJBException(ex.getMessage());
		} finally {
			try {
				dbManipulation.disConnect();
			} catch (Exception e) {
			}
		}
		hm.put("partRecord", arraylist);
		hm.put("allCount", String.valueOf(count));
		return hm;
	}
}
