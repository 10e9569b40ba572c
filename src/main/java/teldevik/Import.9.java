package teldevik;
import common.db.DBManipulation1;
import common.utils.Utils;
import enterepknl.MsgSesEJBBean;
import enterepknl.UsrPrmSesEJBBean;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import javax.ejb.EJBException;
import trade.baseinfo.TradeflowregBean;
import trade.baseinfo.TradeflowsettingBean;
import trade.baseinfo.TradeflowsettingData;

/**
 * Moves an import contract through its approval flow, updating its status in DBA.tbt_importh and
 * sending messages.
 */
public class Import  {
  /**
   * These three collaborators start null and are not assigned in this class. They must be set
   * before doPass runs.
   */
  UsrPrmSesEJBBean usrPrmSesEJB = null;
  TradeflowregBean tradeflowregBean = null;  
  MsgSesEJBBean msgSesEJB = null;
	
  /**
   * Records that actuserid passed step btacheseqno of flow flownum for the contract. It then
   * either moves the contract to the next applicable step or marks it finished, and messages the
   * owner and the other approvers.
   */
  public void doPass(String inStrContractNum,String strwhere,String btacheseqno,String actuserid,String flownum)throws EJBException
  {
//  	合同复核通过
    DBManipulation1 dbManipulation = null;
    ArrayList al_Tmp = new ArrayList();
    ArrayList al_Tmp2 = new ArrayList();
    Vector vector = null;
    String stfnum = "",stfnam = "",appterm = "",actusername = "" ,dptcod = "",strSql = "",strreturn = "";
    
    try
    {
      dbManipulation = new DBManipulation1("usr");
      if(inStrContractNum == null) inStrContractNum = "";
      else inStrContractNum = inStrContractNum.trim();    
      // single quotes doubled so the contract number can sit inside SQL literals
      String sqlContractNum = inStrContractNum.replace("'", "''");
      if(btacheseqno == null) btacheseqno = "";
      else btacheseqno = btacheseqno.trim();    
      // The step may carry a department code after the first '*'. For example, "2*D01" gives step
      // "2" and dptcod "D01"; without a '*', dptcod stays empty.
      if(btacheseqno.indexOf("*")>=0)
      {
         dptcod = btacheseqno.substring(btacheseqno.indexOf("*")+1);
         btacheseqno = btacheseqno.substring(0, btacheseqno.indexOf("*"));
      }
      // An empty step defaults to step 1.
      if("".equals(btacheseqno)) btacheseqno = "1";
      
      if(dptcod == null) dptcod = "";
      else dptcod = dptcod.trim();     	
      if(actuserid == null) actuserid = "";
      else actuserid = actuserid.trim();    
      flownum = Utils.nullToSpace(flownum);
		
      String userid = "";
      // Only the first row is used. If no header row exists, userid stays empty, and so do stfnum
      // and stfnam.
      strSql = "select c_stfnum from DBA.tbt_importh where c_contractnum='"+sqlContractNum+"'";
      al_Tmp = dbManipulation.execSQL(strSql,1);
      Iterator it = al_Tmp.iterator();
      if(it.hasNext()){
        al_Tmp2 = (ArrayList)it.next();
        if(al_Tmp2.get(0) == null) userid = ""; 
        else userid = al_Tmp2.get(0).toString().trim();
      }
  	 	
      List usrLst = new ArrayList(usrPrmSesEJB.getUsrLstActive(""));
  	 	
      if(!"".equals(userid)){
        // usrLst is flat, with four entries per user: the id at i, the name at i+1 and the staff
        // number at i+2. Its length must be a multiple of 4, or get(i+2) throws on a last partial
        // group.
        for(int i = 0;i < usrLst.size();i+=4){
          if(((String)usrLst.get(i)).equals(userid)){
            stfnum = ((String)usrLst.get(i+2)).trim();
            break;
          }
        }	
      }
      // The name comes from the first user with that staff number.
      if(!"".equals(stfnum)){
        for(int i = 0;i<usrLst.size();i+=4){
          if(((String)usrLst.get(i+2)).equals(stfnum)){
            stfnam = ((String)usrLst.get(i+1)).trim();
            break;
          }
        }	
      } 	 			 	
      if(!"".equals(actuserid)){
        for(int i = 0;i<usrLst.size();i+=4){
          if(((String)usrLst.get(i)).equals(actuserid)){
            actusername = ((String)usrLst.get(i+1)).trim();
            break;
          }
        }	
      }  	       
      // Parsing turns "02" into 2, so later it matches a setting step of "2" but not "02". A
      // non-numeric step throws here and reaches the caller as an EJBException.
      int i = Integer.valueOf(btacheseqno).intValue();
      //获取审核设置
      vector = tradeflowregBean.getTradeappterm	   
        ("importflow",String.valueOf(i),flownum);
      if(vector==null)
      {
        System.out.println("异常现象：无审核设置！");
        return;	           
      }
      // A one-element setting holds only a condition; a two-element setting adds the next step
      // number in element 1. Any other size is logged and nothing is changed.
      if(vector.size()==1)
      {
        // With no department code this step is final. Status '6' is written, the owner is told the
        // contract is complete, and the other approvers of step i are told who approved it.
        if("".equals(dptcod))
        {
          strSql = "update DBA.tbt_importh set c_status='6' where c_contractnum='"+sqlContractNum+"'";  
          dbManipulation.execUpdate(strSql);
          msgSesEJB.msgSnd("" ,"L" ,"S" ,"System" ,userid ,"您的“"+inStrContractNum+"”号合同已审批完成!" ,"" ,"" ,"" ,"业务消息" ,"N");
          // tell the other approvers of this step
          TradeflowsettingBean tb = tradeflowregBean.getTradeflowsetting
            ("import",flownum);
          Vector v = tb.getVector();
          if(v!=null)
          {
            for(int j=0;j<v.size();j++)
            {
              TradeflowsettingData scdData = (TradeflowsettingData)v.get(j);
              String appman = scdData.getAppman();
              String tacheseqnoTem = scdData.getTacheseqno();
							
              if(tacheseqnoTem.equals(String.valueOf(i)))
              {
                // Only the part before '*' names approvers, and the text after its last comma is
                // dropped, so "u1,u2,*D01" becomes "u1,u2". A single name with no comma gets no
                // message.
                if(appman.indexOf("*")>=0)
                {
                  appman = appman.substring(0,appman.indexOf("*"));
                  if(appman.indexOf(",")>0)
                    appman = appman.substring(0,appman.lastIndexOf(","));						      
                }
                if(!appman.equals("")&&appman.indexOf(",")>0)
                {  		
                  String appmans[] = appman.split(",");
                  for(int k = 0;k < appmans.length ;k ++)
                  {
                    appman = appmans[k];
                    // The approver who acted is not messaged.
                    if (!appman.equals(actuserid))
                    {
                      msgSesEJB.msgSnd("" ,"L" ,"S" ,"System" ,appman,
                        stfnam + "的“"+inStrContractNum+"”号出口合同已由 "+actusername+" 审批!" ,"" ,"" ,"" ,"业务消息" ,"N");
                    }
                  }
                }
              }
            }
          }             
          return;	   	           
        }
        // With a department code the contract moves to step "i*dptcod". "Y" sets status '3' and
        // "N" sets status '6'.
        strreturn=tradeflowregBean.doAddtradeflowmove
          ("import",inStrContractNum,btacheseqno+"*"+dptcod,stfnum,flownum );	           
        if("Y".equals(strreturn))//审批成功！
        {
          strSql = "update DBA.tbt_importh set c_status='3' where c_contractnum='"+sqlContractNum+"'";  
          dbManipulation.execUpdate(strSql);
          msgSesEJB.msgSnd("" ,"L" ,"S" ,"System" ,userid ,actusername+" 已通过您的“"+inStrContractNum+"”号合同!" ,"" ,"" ,"" ,"业务消息" ,"N");
          return;	              
        }  
        else if("N".equals(strreturn))
        {                    
          strSql = "update DBA.tbt_importh set c_status='6' where c_contractnum='"+sqlContractNum+"'";  
          dbManipulation.execUpdate(strSql);
          msgSesEJB.msgSnd("" ,"L" ,"S" ,"System" ,userid ,"您的“"+inStrContractNum+"”号合同已审批完成!" ,"" ,"" ,"" ,"业务消息" ,"N");
          return;	           	           
        }
        else
        {
          System.out.println("异常现象！");
          return;	             
        }	        
      }     
      if(vector.size()==2)
      {
        // The department-specific move is tried first. "N", or any result other than "Y", falls
        // through to the condition walk below.
        if(!"".equals(dptcod))
        {
          strreturn=tradeflowregBean.doAddtradeflowmove
            ("importflow",inStrContractNum,btacheseqno+"*"+dptcod,stfnum,flownum );	           
          if("Y".equals(strreturn))//审批成功！
          {
            strSql = "update DBA.tbt_importh set c_status='3' where c_contractnum='"+sqlContractNum+"'";  
            dbManipulation.execUpdate(strSql);
            msgSesEJB.msgSnd("" ,"L" ,"S" ,"System" ,userid ,actusername+" 已通过您的“"+inStrContractNum+"”号合同!" ,"" ,"" ,"" ,"业务消息" ,"N");
            return;	              
          }  
          else if(!"N".equals(strreturn))
          {
            System.out.println("异常现象！");
          }	        				
        }
		
        appterm = vector.get(0).toString().trim().trim();		    
		
        // replaceAll treats its replacement as a regex replacement, so a '$' or '\' in the
        // contract number is not copied literally.
        appterm=appterm.replaceAll("v_contractnum",sqlContractNum);			
        // Element 1 is the step number the walk starts from.
        String stacheseqno = vector.get(1).toString().trim().trim();
        int t = Integer.valueOf(stacheseqno).intValue();		      
        // Walks the flow from step t upward and stops at the first step whose condition holds. t
        // only grows, so the loop ends only through a return or an exception, for example when a
        // step has no settings.
        while(t >= 0)
        {		
          vector = tradeflowregBean.getTradeappterm	   
            ("importflow",String.valueOf(t),flownum);
          if(vector==null)
          {
            System.out.println("合同审批通过异常现象：无审核设置！");
            return;	           
          }
          if(vector.size()==1)
          {
            appterm = vector.get(0).toString().trim();
            appterm=appterm.replaceAll("v_contractnum",sqlContractNum);
            // An empty condition means step t always applies. An "N" from the move goes on to the
            // next step.
            if("".equals(appterm))
            {
              strreturn=tradeflowregBean.doAddtradeflowmove
                ("importflow",inStrContractNum,String.valueOf(t),stfnum,flownum );	             
              if("Y".equals(strreturn))//审批成功！
              {
                strSql = "update DBA.tbt_importh set c_status='3' where c_contractnum='"+sqlContractNum+"'";  
                dbManipulation.execUpdate(strSql);
                msgSesEJB.msgSnd("" ,"L" ,"S" ,"System" ,userid ,actusername+" 已通过您的“"+inStrContractNum+"”号合同!" ,"" ,"" ,"" ,"业务消息" ,"N");
                TradeflowsettingBean tb = tradeflowregBean.getTradeflowsetting
                  ("importflow",flownum);
                Vector v = tb.getVector();
                if(v!=null)
                {
                  for(int j=0;j<v.size();j++)
                  {
                    TradeflowsettingData scdData = (TradeflowsettingData)v.get(j);
                    String appman = scdData.getAppman();
                    String tacheseqnoTem = scdData.getTacheseqno();
                    // Recipients are the approvers of step i, the step the caller just passed, not
                    // of step t that the contract moves to.
                    if(tacheseqnoTem.equals(String.valueOf(i)))
                    {
                      if(appman.indexOf("*")>=0)
                      {
                        appman = appman.substring(0,appman.indexOf("*"));
                        if(appman.indexOf(",")>0)
                          appman = appman.substring(0,appman.lastIndexOf(","));						      
                      }
                      if(!appman.equals("")&&appman.indexOf(",")>0)
                      {  		
                        String appmans[] = appman.split(",");
                        for(int k = 0;k < appmans.length ;k ++)
                        {
                          appman = appmans[k];
                          if (!appman.equals(actuserid))
                          {
                            msgSesEJB.msgSnd("" ,"L" ,"S" ,"System" ,appman,
                              stfnam + "的“"+inStrContractNum+"”号出口合同已由 "+actusername+" 审批!" ,"" ,"" ,"" ,"业务消息" ,"N");
                          }
                        }
                      }
                    }
                  }
                }     				                 	               
                return;	
              }   
              else if("N".equals(strreturn))
              {
                // An "N" from the move skips step t, and the walk tries t+1.
                t++;
                continue;
              }
              else
              {
                System.out.println("合同审批通过异常现象！");
                return;	                      		 
              }    	    	             	       		  	
            }
            // The condition is raw SQL, and any returned row makes step t apply.
            al_Tmp = dbManipulation.execSQL(appterm,1);
            it = al_Tmp.iterator();
            if(it.hasNext()) 
            {
              strreturn=tradeflowregBean.doAddtradeflowmove
                ("importflow",inStrContractNum,String.valueOf(t),stfnum,flownum );	             
              if("Y".equals(strreturn))//审批成功！
              {
                strSql = "update DBA.tbt_importh set c_status='3' where c_contractnum='"+sqlContractNum+"'";  
                dbManipulation.execUpdate(strSql);	                        
                msgSesEJB.msgSnd("" ,"L" ,"S" ,"System" ,userid ,actusername+" 已通过您的“"+inStrContractNum+"”号合同!" ,"" ,"" ,"" ,"业务消息" ,"N");
                TradeflowsettingBean tb = tradeflowregBean.getTradeflowsetting
                  ("importflow",flownum);
                Vector v = tb.getVector();
                if(v!=null)
                {
                  for(int j=0;j<v.size();j++)
                  {
                    TradeflowsettingData scdData = (TradeflowsettingData)v.get(j);
                    String appman = scdData.getAppman();
                    String tacheseqnoTem = scdData.getTacheseqno();
                    if(tacheseqnoTem.equals(String.valueOf(i)))
                    {
                      if(appman.indexOf("*")>=0)
                      {
                        appman = appman.substring(0,appman.indexOf("*"));
                        if(appman.indexOf(",")>0)
                          appman = appman.substring(0,appman.lastIndexOf(","));				      
                      }
                      if(!appman.equals("")&&appman.indexOf(",")>0)
                      {  		
                        String appmans[] = appman.split(",");
                        for(int k = 0;k < appmans.length ;k ++)
                        {
                          appman = appmans[k];
                          if (!appman.equals(actuserid))
                          {
                            msgSesEJB.msgSnd("" ,"L" ,"S" ,"System" ,appman,
                              stfnam + "的“"+inStrContractNum+"”号出口合同已由 "+actusername+" 审批!" ,"" ,"" ,"" ,"业务消息" ,"N");
                          }
                        }
                      }
                    }
                  }
                }         				                 	               
                return;	
              }   
              else if("N".equals(strreturn))
              {
                t++;
                continue;
              }
              else
              {
                System.out.println("合同审批通过异常现象！");
                return;	                      		 
              }    	   
            }
            // For a one-element setting whose condition returns no row, step t is treated as the
            // end. The contract gets status '6' and is reported complete.
            strSql = "update DBA.tbt_importh set c_status='6' where c_contractnum='"+sqlContractNum+"'";  
            dbManipulation.execUpdate(strSql);
            msgSesEJB.msgSnd("" ,"L" ,"S" ,"System" ,userid ,"您的“"+inStrContractNum+"”号合同已审批完成!" ,"" ,"" ,"" ,"业务消息" ,"N");
            TradeflowsettingBean tb = tradeflowregBean.getTradeflowsetting
              ("importflow",flownum);
            Vector v = tb.getVector();
            if(v!=null)
            {
              for(int j=0;j<v.size();j++)
              {
                TradeflowsettingData scdData = (TradeflowsettingData)v.get(j);
                String appman = scdData.getAppman();
                String tacheseqnoTem = scdData.getTacheseqno();						
                if(tacheseqnoTem.equals(String.valueOf(i)))
                {
                  if(appman.indexOf("*")>=0)
                  {
                    appman = appman.substring(0,appman.indexOf("*"));
                    if(appman.indexOf(",")>0)
                      appman = appman.substring(0,appman.lastIndexOf(","));						      
                  }
                  if(!appman.equals("")&&appman.indexOf(",")>0)
                  {  		
                    String appmans[] = appman.split(",");
                    for(int k = 0;k < appmans.length ;k ++)
                    {
                      appman = appmans[k];
                      if (!appman.equals(actuserid))
                      {
                        msgSesEJB.msgSnd("" ,"L" ,"S" ,"System" ,appman,
                          stfnam + "的“"+inStrContractNum+"”号出口合同已由 "+actusername+" 审批!" ,"" ,"" ,"" ,"业务消息" ,"N");
                      }
                    }
                  }
                }
              }
            }	                 	             
            return;
          }
          // Inside the walk only one- or two-element settings are accepted.
          if(vector.size()!=2)
          {
            System.out.println("合同审批通过异常现象！");
            return;
          }
          appterm = vector.get(0).toString().trim().trim();
          appterm=appterm.replaceAll("v_contractnum",sqlContractNum);
          if("".equals(appterm))
          {
            strreturn=tradeflowregBean.doAddtradeflowmove
              ("importflow",inStrContractNum,String.valueOf(t),stfnum,flownum );
            if("Y".equals(strreturn))//审批成功！
            {
              strSql = "update DBA.tbt_importh set c_status='3' where c_contractnum='"+sqlContractNum+"'";  
              dbManipulation.execUpdate(strSql);
              msgSesEJB.msgSnd("" ,"L" ,"S" ,"System" ,userid ,actusername+" 已通过您的“"+inStrContractNum+"”号合同!" ,"" ,"" ,"" ,"业务消息" ,"N");
              TradeflowsettingBean tb = tradeflowregBean.getTradeflowsetting
                ("importflow",flownum);
              Vector v = tb.getVector();
              if(v!=null)
              {
                for(int j=0;j<v.size();j++)
                {
                  TradeflowsettingData scdData = (TradeflowsettingData)v.get(j);
                  String appman = scdData.getAppman();
                  String tacheseqnoTem = scdData.getTacheseqno();
                  if(tacheseqnoTem.equals(String.valueOf(i)))
                  {
                    if(appman.indexOf("*")>=0)
                    {
                      appman = appman.substring(0,appman.indexOf("*"));
                      if(appman.indexOf(",")>0)
                        appman = appman.substring(0,appman.lastIndexOf(","));
                    }
                    if(!appman.equals("")&&appman.indexOf(",")>0)
                    {
                      String appmans[] = appman.split(",");
                      for(int k = 0;k < appmans.length ;k ++)
                      {
                        appman = appmans[k];
                        if (!appman.equals(actuserid))
                        {
                          msgSesEJB.msgSnd("" ,"L" ,"S" ,"System" ,appman,
                            stfnam + "的“"+inStrContractNum+"”号出口合同已由 "+actusername+" 审批!" ,"" ,"" ,"" ,"业务消息" ,"N");
                        }
                      }
                    }
                  }
                }
              }
              return;
            }
            else if("N".equals(strreturn))
            {
              t++;
              continue;
            }
            else
            {
              System.out.println("合同审批通过异常现象！");
              return;
            }
          }
          // The literal text "null" as a condition skips step t without running any SQL.
          if("null".equals(appterm))
          {
            t++;
            continue;
          }
          // If the condition returns no row, the walk moves on to t+1.
          al_Tmp = dbManipulation.execSQL(appterm,1);
          it = al_Tmp.iterator();
          if(it.hasNext())
          {
            strreturn=tradeflowregBean.doAddtradeflowmove
              ("importflow",inStrContractNum,String.valueOf(t),stfnum,flownum );
            if("Y".equals(strreturn))//审批成功！
            {
              strSql = "update DBA.tbt_importh set c_status='3' where c_contractnum='"+sqlContractNum+"'";  
              dbManipulation.execUpdate(strSql);
              msgSesEJB.msgSnd("" ,"L" ,"S" ,"System" ,userid ,actusername+" 已通过您的“"+inStrContractNum+"”号合同!" ,"" ,"" ,"" ,"业务消息" ,"N");
              TradeflowsettingBean tb = tradeflowregBean.getTradeflowsetting
                ("importflow",flownum);
              Vector v = tb.getVector();
              if(v!=null)
              {
                for(int j=0;j<v.size();j++)
                {
                  TradeflowsettingData scdData = (TradeflowsettingData)v.get(j);
                  String appman = scdData.getAppman();
                  String tacheseqnoTem = scdData.getTacheseqno();
                  if(tacheseqnoTem.equals(String.valueOf(i)))
                  {
                    if(appman.indexOf("*")>=0)
                    {
                      appman = appman.substring(0,appman.indexOf("*"));
                      if(appman.indexOf(",")>0)
                        appman = appman.substring(0,appman.lastIndexOf(","));
                    }
                    if(!appman.equals("")&&appman.indexOf(",")>0)
                    {
                      String appmans[] = appman.split(",");
                      for(int k = 0;k < appmans.length ;k ++)
                      {
                        appman = appmans[k];
                        if (!appman.equals(actuserid))
                        {
                          msgSesEJB.msgSnd("" ,"L" ,"S" ,"System" ,appman,
                            stfnam + "的“"+inStrContractNum+"”号出口合同已由 "+actusername+" 审批!" ,"" ,"" ,"" ,"业务消息" ,"N");
                        }
                      }
                    }
                  }
                }
              }
              return;
            }
            else if("N".equals(strreturn))
            {
              t++;
              continue;
            }
            else
            {
              System.out.println("合同审批通过异常现象！");
              return;
            }
          }
          t++;
        }                           
        return;			      			     	      		      
      }
      System.out.println("异常现象！");
      return;	              
    }
    catch(Exception ex)
    {
      System.out.println("出现异常：import doPass():"+ex.getMessage());
      // Every failure reaches the caller as an EJBException carrying only the message text.
      throw new EJBException(ex.getMessage()); 
    }
    finally
    {
      try{
           // If the connection constructor failed, dbManipulation is null here, and the resulting
           // exception is swallowed.
           dbManipulation.disConnect();
      }
      catch(Exception exx){}
    }
    
  }
    
}
