package teldevik;

import common.db.DBConnectionManager;
import common.db.DBManipulation1;
import common.log.Logger;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Vector;

import javax.ejb.EJBException;

import salmng.ExceptionHandle;

public class Credit {

	static Logger log = new Logger();
	DBConnectionManager manager = DBConnectionManager.getInstance();
	
	// Paged list of credit headers; each row starts with the credit number, followed by the requested columns
    @SuppressWarnings("unchecked")
	private Map getOneListcredit(String tenantID,String colnum_sql[],String strwhere,int pageCount,int pageIndex,String colid,String strorder){
        HashMap hm=new HashMap();
        Vector vct = new Vector();
        String strTmp="";
        Connection connUsr=null;
        String colnum = "";
        int count=0;
        String strSql="";
        colid=(colid==null)?"":colid.trim();
        strorder=(strorder==null)?"":strorder.trim();
        tenantID=(tenantID==null||"".equals(tenantID))?"DBA":tenantID.trim();
        try {
        	connUsr=manager.getConnection("usr",tenantID);

            if(colnum_sql != null){
            	for(int i = 0;i < colnum_sql.length;i++){
            		colnum = colnum +colnum_sql[i] +",";
            	}
            }
            if(colnum.lastIndexOf(",") != -1){
                colnum = colnum.substring(0,colnum.lastIndexOf(","));
            }

            if(strwhere == null) strwhere = "";
            
            if(colid != null  && !"".equals(colid)){
            	if(colid.equals("c_creditnum")) colid = " sh.c_creditnum";
            	else if(colid.equals("c_applydatee")) colid = " applydate";
            	else if(colid.equals("c_givedate")) colid = " givedate";
            	else if(colid.matches("[A-Za-z_][A-Za-z0-9_]*"))
            		colid = " sh." +colid;
            	else
            		colid = " applydate desc,sh.c_creditnum";
            }else{
            	colid = " applydate desc,sh.c_creditnum";
            }
            
            if(strorder != null && !"".equals(strorder)){
            	if(!strorder.equals("des")&&!strorder.equals("dsc")){
            	 strorder = " asc";
            	} else {
                 strorder = " desc";
            	}
            }else{
            	 strorder = " asc";
            }

            strSql="select distinct "+colnum+" from "+tenantID+".tbt_credith as sh where "+strwhere;
            strSql += " order by " + colid + strorder;

            Statement st = connUsr.createStatement(ResultSet.TYPE_SCROLL_SENSITIVE,ResultSet.CONCUR_READ_ONLY);
            ResultSet rs=st.executeQuery(strSql);
            if(pageIndex>1 && pageCount>0){
                rs.absolute(pageCount*(pageIndex-1));
            }

            while(rs.next()){
                strTmp="";
                if(count>=pageCount){
                    break;
                }
                ArrayList ls=new ArrayList();
                for(int i = 0;i<colnum_sql.length;i++){
                    if(colnum_sql[i].trim().equals("sh.c_creditnum")){
                        strTmp=rs.getString(i+1);
                        break;
                    }
                }
                ls.add(strTmp);
                strTmp = "";
                for(int i = 0;i<colnum_sql.length;i++){
                  strTmp=rs.getString(i+1);

                  if(colnum_sql[i].trim().equals("sh.c_status")){
                    switch(Integer.parseInt(strTmp)){
                	case 0:
                		strTmp = "\u4f5c\u5e9f";break;
                	case 1:
                		strTmp="\u5f55\u5165";break;
                	case 2:
                		strTmp="\u786e\u8ba4";break;
                	default:
                		strTmp="\u5f55\u5165";break;
                    }
                  }
                  ls.add(strTmp);
                }

                vct.add(ls);
                count++;
            }

            // total row count of the whole query, not just this page
            rs.last();
            count=rs.getRow();
            rs.close();
            st.close();

        } catch (Exception e) {
        	System.out.println("Credit-->getOneListcredit-->error-->strSql:"+strSql);
            e.printStackTrace();
        } finally{
            try {
            	if (connUsr!=null)
                    manager.freeConnection("usr"+tenantID,connUsr);
            } catch (Exception ex) {
            	ex.printStackTrace();
            }
        }
        hm.put("vct",vct);
        hm.put("allCount",count+"");
        return hm;
    }
 
    
	
	public void delCredit(String creditnum) {
		 DBManipulation1 dbManipulation = null;
		 String strSql="";
		 try {
			 dbManipulation=new DBManipulation1("usr");
			 // quotes doubled so the value cannot end the SQL string literal
			 String safeCreditnum = creditnum == null ? null : creditnum.replace("'", "''");
				 strSql = "delete DBA.tbt_credith where c_creditnum='"+safeCreditnum+"'";
				 dbManipulation.execUpdate(strSql);
				 strSql = "delete DBA.tbt_creditd where c_creditnum='"+safeCreditnum+"'";
				 dbManipulation.execUpdate(strSql);
				 strSql = "delete DBA.tbt_documents where c_shipmentnum='"+safeCreditnum+"' and c_billtype='Credit'";
				 dbManipulation.execUpdate(strSql);


		 } catch (Exception ex) {
			 System.out.println("strSql="+strSql);
			 log.writeLog("ERROR", "", "", "SaleConSesBean", "delSalecon()",
						ex.getMessage());
			 String error = ExceptionHandle.exceptionHandle(  
						3,ex.getMessage());
			 throw new EJBException(error);
		 } finally{
			 try {
				dbManipulation.disConnect();
			} catch (Exception e) {}
		 }
	}
    
}
