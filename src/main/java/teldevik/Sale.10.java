package teldevik;

import common.db.DBConnectionManager;
import common.db.DBManipulation1;
import common.log.Logger;
import common.utils.Utils;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Vector;

import javax.ejb.EJBException;

import salmng.ExceptionHandle;

public class Sale{
	static Logger log = new Logger();
	DBConnectionManager manager = DBConnectionManager.getInstance();
	
private Map getListManu(String tenantID,String modNum,
		                    String[] colnum_sql,String strwhere,
                            int pageCount,int pageIndex,String colid,String strorder){
    	Map hm = new HashMap();
    	tenantID = Utils.getTenantID(tenantID);
		strwhere = Utils.nullToDefault(strwhere," and 1=1");
		int count=0;
		Connection connUsr=null;
		Vector vct = new Vector();
		ArrayList al_Tmp1 = new ArrayList();
		String strSql="";
		String colnum = "";
		colid = Utils.nullToSpace(colid);
		strorder = Utils.nullToSpace(strorder);
		String c_billtype="S";
        try{
        	connUsr = manager.getConnection("usr",tenantID);
			if(colnum_sql!=null){
			   for(int i=0;i<colnum_sql.length;i++){
				   colnum=colnum+colnum_sql[i]+",";
			   }
			}
			if(colnum.lastIndexOf(",")!=-1){
				colnum=colnum.substring(0,colnum.lastIndexOf(","));
			}
			if(colid!=null && !"".equals(colid)){
				if(colid.equals("c_manunum")){
					colid=" mh.c_manunum";
				}else if(colid.equals("c_leavedate")){
					colid=" leavedate";
				}else if(colid.equals("c_shipdate")){
					colid=" shipdate";
				}else if(colid.equals("c_stfnam")){
					colid=" st.c_stfnam";
				}else if(colid.equals("c_gesnam")){
					colid=" s.c_gesnam";
				}else if(colid.equals("c_gesnum")){
					colid=" s.c_gesnum";
				}else if(colid.equals("c_splnam")){
					colid=" sh.c_splnam";
				}else if(colid.matches("\\w+")){
					colid=" mh."+colid;
				}else{
					colid=" leavedate desc,mh.c_manunum" ;
				}
			}else{
				colid=" leavedate desc,mh.c_manunum" ;
			}
			if(strorder!=null && !"".equals(strorder)){
				if(strorder.equals("des") || strorder.equals("dsc")){
					strorder=" desc";
				}else{
					strorder=" asc";
				}
			}else{
				strorder = " asc";
			}
			strSql="select "+colnum+" from tbt_saleh as mh,tbt_importh as sh,tba_gescod as s,ta_stfcod as st  where mh.c_contractnum*=sh.c_contractnum and mh.c_splnum=s.c_gesnum  and mh.c_followman*=st.c_stfnum "+strwhere+" order by "+colid+strorder;			
        	Statement st=connUsr.createStatement(ResultSet.TYPE_SCROLL_SENSITIVE, ResultSet.CONCUR_READ_ONLY);
			ResultSet rs=st.executeQuery(strSql);
			if(pageIndex>1){
				if(pageCount>0){
					rs.absolute(pageCount*(pageIndex-1));
				}
			}
			while (rs.next()){
				String strTmp="";
				if(count>=pageCount) break;
				ArrayList al_Tmp3 = new ArrayList();
				for(int i=0;i<colnum_sql.length;i++){
						if(colnum_sql[i].trim().equals("mh.c_manunum")){
							strTmp = rs.getString(i+1);
							break;
						}
				}			
				al_Tmp3.add(strTmp);
					for(int i=0;i<colnum_sql.length;i++){				
						strTmp = rs.getString(i+1);

						if("mh.c_status".equals(colnum_sql[i].trim())){
							switch(Integer.parseInt(strTmp)){
								case 0: strTmp = "\u4f5c\u5e9f";
										break;
								case 1: strTmp = "\u5f55\u5165";
										break;
								case 2: strTmp = "\u786e\u8ba4";
										break;
								default:strTmp = "\u5f55\u5165";
										break;
							}
						}
						al_Tmp3.add(strTmp);
					}
				vct.add(al_Tmp3);
				count=count+1;
			}
			rs.last();
			count=rs.getRow();
			rs.close();
			st.close();					
        }catch(Exception e){
           System.out.println("ERROR-->ManuSesBean-->getListManu::strSql="+strSql);
           log.writeLog("ERROR","","","ManuSesBean","getListManu",e.getMessage());
           throw new EJBException(e.getMessage());
        }finally{
		   try{
                if(connUsr != null)  manager.freeConnection("usr" + tenantID,connUsr);
		   }catch(Exception e){
                throw new EJBException(e.getMessage());
		   }
		}
		hm.put("vct",vct);
		hm.put("allCount",String.valueOf(count));
		return hm;
    }

public void delManu(String manunum){
		DBManipulation1 dbManipulation = null;
		String strSql="";
        if(manunum==null) manunum="";
        manunum=manunum.trim();
		try{
			dbManipulation = new DBManipulation1("usr"); 
			manunum = Utils.pasteStr(manunum);
			strSql="delete from tbt_saleh where c_manunum='"+manunum+"'";
			dbManipulation.execUpdate(strSql);
			strSql="delete from tbt_saled where c_mununum='"+manunum+"'";
			dbManipulation.execUpdate(strSql);
		}catch(Exception ex){
			System.out.println("strSql="+strSql);
			log.writeLog("ERROR","","","ManuSesBean","delManu()",ex.getMessage());
			String error=ExceptionHandle.exceptionHandle(3,ex.getMessage());
			throw new EJBException(error);
		}finally{
			try{
				if(dbManipulation	!= null)
					dbManipulation.disConnect();
			}catch(Exception ex){
				System.out.println("ManuSesBean-->delManu():关闭数据库失败");
			}
		}
	}
}
