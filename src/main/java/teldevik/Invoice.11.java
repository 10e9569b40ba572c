package teldevik;
import common.db.DBManipulation1;
import common.log.Logger;
import common.utils.Utils;
import enterepknl.ModSesBean;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Vector;

import javax.ejb.EJBException;

import salmng.ExceptionHandle;

public class Invoice {
    static Logger log = new Logger(); 
          
    ModSesBean modSes = null;
    
    public void uptInvoiceDNew(String tenantID,String modNum,String invoicenum, Vector vector, String clsnum) throws EJBException {
        DBManipulation1 dbManipulation = null;
        String goonum = "";
        String ysqty = "";
        String strSql = "";
        String c_colnum = "";
        String cloTxt = "";
        String strCol = "";
        ArrayList arraylist = new ArrayList();
        ArrayList al_Tmp = new ArrayList();
        
        try {            
            tenantID = Utils.getTenantID(tenantID);
            dbManipulation = new DBManipulation1("usr",tenantID);
            arraylist = modSes.getColPrpViaModNum(tenantID,modNum,"c_qryord","","",clsnum);
            String strcolnum = "";
            // column names are taken from index 12 of each column property row
            for(int i=0;i<arraylist.size();i++)
            {               
                strcolnum = ((ArrayList)arraylist.get(i)).get(12)==null?"":((ArrayList)arraylist.get(i)).get(12).toString().trim();
                c_colnum = c_colnum+strcolnum+",";
            }            
            c_colnum = c_colnum+"c_seqno,c_oriseqno";
            if(invoicenum == null)
                invoicenum = "";
            else
                invoicenum = invoicenum.trim();
            strSql = "delete DBA.tbt_invoiced where c_invoicenum='"+invoicenum+"'";
            dbManipulation.execUpdate(strSql);
            if(vector !=null) {
                //向DBA.tbt_invoiced插入记录
                for (int i = 0; i < vector.size(); i++)
                {
                    cloTxt = "";
                    String c_seqno = "";
                    String inseqno = "";
                    String inorseqno = "";      
                    al_Tmp = (ArrayList)vector.get(i); 
                    inorseqno = (String)al_Tmp.get(0);  
                    for(int j=0;j<arraylist.size();j++)
                    {               
                        strCol = ((ArrayList)arraylist.get(j)).get(12)==null?"":((ArrayList)arraylist.get(j)).get(12).toString().trim();
                        if(strCol.equals("c_packsize")||strCol.equals("c_pcs")||strCol.equals("c_qty")||
                                    strCol.equals("c_otherqty")||strCol.equals("c_ex2")||
                                    strCol.equals("c_ex3")||strCol.equals("c_ex4")||
                                    strCol.equals("c_ex5")||strCol.equals("c_costprice")||strCol.equals("c_costamt"))
                        {                           
                            cloTxt = cloTxt + (al_Tmp.get(j+2)==null?"0":al_Tmp.get(j+2).toString().trim())+"','";
                        }
                        else if(strCol.equals("c_goonum"))
                        {
                            goonum = al_Tmp.get(j+2)==null?"":Utils.pasteStr(al_Tmp.get(j+2).toString().trim());
                            cloTxt = cloTxt + goonum+"','";
                        }
                        else if(strCol.equals("c_color"))
                        {
                            ysqty = al_Tmp.get(j+2)==null?"":Utils.pasteStr(al_Tmp.get(j+2).toString().trim());  
                            cloTxt = cloTxt + ysqty+"','";
                        }
                        else if(strCol.equals("c_shipdate"))
                        {
                            String temp = al_Tmp.get(j+2)==null?"":Utils.pasteStr(al_Tmp.get(j+2).toString().trim());  
                            if(temp.equals(""))
                                temp = "1900-01-01 00:00:00.0";
                            cloTxt = cloTxt + temp+"','";
                        }
                        else
                        {
                         cloTxt = cloTxt + (al_Tmp.get(j+2)==null?"":Utils.pasteStr(al_Tmp.get(j+2).toString().trim())) + "','"; 
                        }
                     }                                                            
                     cloTxt = cloTxt + inorseqno + "','" +
                     (al_Tmp.get(arraylist.size()+2)==null?"":al_Tmp.get(arraylist.size()+2).toString().trim());
                    strSql = "insert into tbt_invoiced (c_invoicenum,"+
                                      c_colnum +") values('"+invoicenum+"','"+ cloTxt + "')";
                    dbManipulation.execUpdate(strSql);  
                }
            }           
        } catch(Exception ex)
        {
            System.out.println("ShipSesBean-->uptShipsesDNew-->strSql="+strSql);
            String error = codset.ExceptionHandle.exceptionHandle(3, ex.getMessage());
            //记录日志
            log.writeLog("ERROR","","","ShipSesBean","uptShipsesDNew",
                                         ex.getMessage());
            throw new EJBException(error);
        } finally {
            try {
                if(dbManipulation!=null) dbManipulation.disConnect();
            } catch (Exception ex2) {}
        }
    }    
    
    public String getexistCredit(String strcontractnum)
    {
        DBManipulation1 dbManipulation = null;
        ArrayList al_Tmp = new ArrayList();
        ArrayList al_Tmp2 = new ArrayList();
        String strexistM = "N";
        String strSql = "";
        try
        {
            dbManipulation = new DBManipulation1("usr");
            if(strcontractnum==null)
                     strcontractnum="";
                 else
                     strcontractnum=strcontractnum.trim();
            strSql = "select ch.c_creditnum from tbt_credith as ch,tbt_creditd as cd "+
                            "where cd.c_contractnum='"+strcontractnum+"' and ch.c_status!='0' and "+
                            "ch.c_creditnum=cd.c_creditnum";
            al_Tmp = dbManipulation.execSQL(strSql,1);
            Iterator it = al_Tmp.iterator();
            if (it.hasNext()) {
                al_Tmp2 = (ArrayList)it.next();
                if(al_Tmp2.get(0)==null)
                    strexistM = "Y";
                else
                     strexistM = al_Tmp2.get(0).toString().trim();  
            }  
            else
                strexistM = "N";
        }
        catch (Exception ex) {
            log.writeLog("ERROR","","","Import","getexistMbyC()",
                        ex.getMessage());
            String error = ExceptionHandle.exceptionHandle(3, ex.getMessage());
            throw new EJBException(error);    
        } finally {
            try {
                dbManipulation.disConnect();
            } catch (Exception ex2) {}
        }                
        return strexistM;
    }
    

    public String[] getRecordCount(String bcheckdate,String echeckdate, String strwhere) throws EJBException {
        DBManipulation1 dbManipulation = null;
        ArrayList al_Tmp = new ArrayList();
        ArrayList al_Tmp2 = new ArrayList();        
        String[] status = {"0", "0", "0","0"};
        String strSql = "";
        int i = 0;
        int j = 0;
        String tbcheckdate = "";
        String techeckdate = "";
        int byear = 0;
        int eyear = 0;
        try {            
            dbManipulation = new DBManipulation1("usr");
            if(bcheckdate==null ||bcheckdate.equals(""))
                tbcheckdate = "1900-01-01";
            else
            {
                byear = Integer.parseInt(bcheckdate.trim().substring(0,4));
                if((byear%4==0 && byear%100!=0) || (byear%400==0))
                {
                }
                else
                {
                    if(bcheckdate.trim().substring(5,7).trim().equals("02") || bcheckdate.trim().substring(8,10).trim().equals("29"))
                        bcheckdate = bcheckdate.trim().substring(0,8).trim()+"28";
                }
                tbcheckdate = bcheckdate.trim();
            }
            if(echeckdate==null ||echeckdate.equals(""))
                techeckdate = "3000-01-01";
            else
            {
                eyear = Integer.parseInt(echeckdate.trim().substring(0,4));
                if((eyear%4==0 && eyear%100!=0) || (eyear%400==0))
                {
                }
                else
                {
                    if(echeckdate.trim().substring(5,7).trim().equals("02") || echeckdate.trim().substring(8,10).trim().equals("29"))
                        echeckdate = echeckdate.trim().substring(0,8).trim()+"28";
                }
                techeckdate = echeckdate.trim();
            }
            strSql = "SELECT count(*) FROM DBA.tbt_invoiceh as th where "+strwhere;
            al_Tmp = dbManipulation.execSQL(strSql,1);
            Iterator it = al_Tmp.iterator();
            if (it.hasNext()) {
                al_Tmp2 = (ArrayList)it.next();               
                if((al_Tmp2.get(0) == null) || (al_Tmp2.get(0).toString().trim().equals("")))
                    status[j] =  "0";
                else
                    status[j] =  al_Tmp2.get(0).toString().trim(); 
                j++;
            }      
            for(i=0;i<3;i++)
            {
                strSql = "SELECT count(*) FROM DBA.tbt_invoiceh as th where c_status='"+i+"' and "+strwhere;
                al_Tmp = dbManipulation.execSQL(strSql,1);
                it = al_Tmp.iterator();
                if (it.hasNext()) {
                    al_Tmp2 = (ArrayList)it.next();               
                    if((al_Tmp2.get(0) == null) || (al_Tmp2.get(0).toString().trim().equals("")))
                        status[j] =  "0";
                     else
                        status[j] =  al_Tmp2.get(0).toString().trim(); 
                     j++;
                }  
            }                 
        } catch (Exception ex) {
            log.writeLog("ERROR","","","PaymentBean","getBooksapRecordCount()",
                            ex.getMessage());
            String error = ExceptionHandle.exceptionHandle(3, ex.getMessage());
            throw new EJBException(error);
        } finally {
            try {
                dbManipulation.disConnect();
            } catch (Exception ex2) {
                System.out.println("PaymentBean-->getBooksapRecordCount():关闭数据库失败");
            }
        }
        return status;
    }
    
}
