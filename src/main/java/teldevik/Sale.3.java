package teldevik;
import common.db.DBManipulation1;
import common.log.Logger;
import common.utils.Utils;
import enterepknl.ModSesBean;
import enterepknl.OptSesEJBBean;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Vector;

import javax.ejb.EJBException;

import salmng.ExceptionHandle;

/**
 * sale information bean
 */

public class Sale {
	/**
	 * 日志对象，用于写log时使用
	 */
	static Logger log = new Logger();
	/**
	 * 定义修改模板session对象
	 */
	ModSesBean modSes = null;
	/**
	 * 定义系统参数session对象
	 */
	OptSesEJBBean optSesEJB = null;
	
	/**
	 * 生成一票非生产性数据-T0115销售合同
	 * 
	 * @param tenantID 租户
	 * @param modNum 模板号
	 * @param mununum 主档号
	 * @param vector 含有list的vector
	 * @param clsnum 客户号
	 * @throws EJBException
	 */
	private void addOneManufacturedByCustomByT0115(String tenantID ,String modNum,String mununum,Vector vector,String clsnum)throws EJBException{
	
		DBManipulation1 dbManipulation = null;
		String goonum="";
		String ysqty="";
		String strSql="";
		String c_colnum="c_orseqno,c_songooflg,";
		String cloTxt = "";
		String strCol="";
		ArrayList al_Tmp = new ArrayList();
		ArrayList al_Tmp2 = new ArrayList();
		try{
			if(vector != null){
				//添加空格保护程序
				if(tenantID == null){
					tenantID ="";
				}
				tenantID = tenantID.trim();
				//根据模板查询添加数据项
				dbManipulation = new DBManipulation1("usr",tenantID);
				ArrayList arraylist=modSes.getColPrpViaModNum(tenantID ,modNum,"c_qryord","","",clsnum );
				//生成insert的字段列						
				for(int i =0;i<arraylist.size();i++){
					c_colnum+=( (((ArrayList)arraylist.get(i)).get(12)) == null ? "" :((ArrayList)arraylist.get(i)).get(12).toString().trim()+"," );
				}
				c_colnum+="c_seqno";
				
				//表头空则补空格
				mununum=Utils.nullToSpace(mununum);
				String mununumSql=Utils.specialChar(mununum);
				for(int i =0;i<vector.size();i++){
					String inseqno="";
					cloTxt = "";
					String pic="";
					String pic_path="";
					String conNum="";
					
					al_Tmp = (ArrayList)vector.get(i);
					//主档自带的：主档
					cloTxt+=(al_Tmp.get(2) == null ? "" : Utils.specialChar( al_Tmp.get(2).toString().trim() )+"','");
					//主档自带的：客户原单号                       
					cloTxt+=(al_Tmp.get(3) == null ? "" : Utils.specialChar( al_Tmp.get(3).toString().trim() )+"','");
					
					//cloTxt为insert的字段值
					for(int j=0;j<arraylist.size();j++){
						strCol=((ArrayList)arraylist.get(j)).get(12) == null ? "" :((ArrayList)arraylist.get(j)).get(12).toString().trim();
						if(strCol.equals("c_packsize")||strCol.equals("c_otherqty")||strCol.equals("c_long")||strCol.equals("c_width")||strCol.equals("c_high")||strCol.equals("c_cost")||strCol.equals("c_qty")||strCol.equals("c_otherprice")){
							cloTxt+=(al_Tmp.get(j+4) == null ? "0" : Utils.specialChar( al_Tmp.get(j+4).toString().trim() )+"','");
						}else if(strCol.equals("c_goonum")){
							//成品货号
							goonum=(al_Tmp.get(j+4) == null ? "" :Utils.specialChar( al_Tmp.get(j+4).toString().trim() ));
							cloTxt+=(al_Tmp.get(j+4) == null ? "" : Utils.specialChar( al_Tmp.get(j+4).toString().trim() )+"','");
						}else if(strCol.equals("c_color")){
							ysqty=(al_Tmp.get(j+4) == null ? "" : Utils.specialChar( al_Tmp.get(j+4).toString().trim()));
							cloTxt+=(al_Tmp.get(j+4) == null ? "" : Utils.specialChar( al_Tmp.get(j+4).toString().trim()  )+"','");
						}else if(strCol.equals("c_pic")){
							pic=(al_Tmp.get(al_Tmp.size()-3) == null ? "" : Utils.specialChar( al_Tmp.get(al_Tmp.size()-3).toString().trim() ));
							pic_path=(al_Tmp.get(al_Tmp.size()-2) == null ? "" : Utils.specialChar( al_Tmp.get(al_Tmp.size()-2).toString().trim() ));
							conNum=(al_Tmp.get(al_Tmp.size()-1) == null ? "" : Utils.specialChar( al_Tmp.get(al_Tmp.size()-1).toString().trim() ));
							cloTxt+=pic+"','";
						}else if(strCol.equals("c_leavedate")||strCol.equals("c_shipdate")){
							//交货期
							String temp=(al_Tmp.get(j+4) == null ? "" : Utils.specialChar( al_Tmp.get(j+4).toString().trim()));
							if(temp.equals("")){
								cloTxt+="1900-01-01"+"','";
							}else{
								cloTxt+=temp+"','";
							}
						}else{
							cloTxt+=(al_Tmp.get(j+4) == null ? "" : Utils.specialChar( al_Tmp.get(j+4).toString().trim() )+"','");
						}
					}
					
					inseqno=(al_Tmp.get(0) == null ? "1" : Utils.specialChar( al_Tmp.get(0).toString().trim() ) );
					cloTxt+=inseqno;
					strSql="insert into tbt_saled (c_mununum,"+c_colnum+") values('"+mununumSql+"','"+cloTxt+"')";
					dbManipulation.execUpdate(strSql);
					
					//图片转移
					if(!pic.equals("")  && pic_path.equals("S")){
						String syspath= optSesEJB.getOptVal(tenantID,"DOCINFFILSYSDFTPTH");
						try{	
							FileInputStream inputtextfile=new FileInputStream(syspath+"/Import/"+conNum+"/"+goonum+"/"+pic);	
							int len=inputtextfile.available();	
							byte buffer[]=new byte[len];	
							inputtextfile.read(buffer);	
							inputtextfile.close();
							File files=new File(syspath+"/Sale/"+mununum+"/"+goonum);
							if(!files.exists()){
								files.mkdirs();
							}
							File files1=new File(syspath+"/Sale/"+mununum+"/"+goonum+"/"+pic);	
							FileOutputStream fileout=new FileOutputStream(files1);	
							fileout.write(buffer);	
							fileout.close();	  
						}catch(Exception ex){
							String error= codset.ExceptionHandle.exceptionHandle(3,ex.getMessage());
							System.out.println("ManuSesBean-->addOneManufacturedByCustomByT0115-->\u8f6c\u79fb\u56fe\u7247error="+error);
						}
					}
				}
				
				String c_amt="";
				strSql = "select sum(c_amt) from tbt_saled where c_mununum='"+mununumSql+"'";
				al_Tmp = dbManipulation.execSQL(strSql, 1);
				Iterator it = al_Tmp.iterator();
				if(it.hasNext()){
					al_Tmp2 = (ArrayList)it.next();	
					if (al_Tmp2.get(0) == null) {
						c_amt = "";
					}else{
						c_amt = al_Tmp2.get(0).toString().trim();
					} 
				}
				BigDecimal bdc_amt = new BigDecimal(c_amt.equals("")?"0":c_amt);
			  	strSql = "update tbt_saleh set c_amt='"+bdc_amt+"' where c_manunum='"+mununumSql+"'";
			  	dbManipulation.execUpdate(strSql);
				
			}
	
		}
		catch(Exception ex){
			System.out.println("ManuSesBean-->addOneManufacturedByCustomByT0115-->strSql="+strSql);
			String error= codset.ExceptionHandle.exceptionHandle(3,ex.getMessage());
			log.writeLog("ERROR","","","ManuSesBean","addOneManufacturedByCustomByT0115",ex.getMessage());
			throw new EJBException(error);
		}
		finally{
			try{
				if( dbManipulation != null )
					dbManipulation.disConnect();
			}catch (Exception se){}
		} 
	}

	/**
	 * 生成一票非生产性数据-T0115反填销售合同的已卖货数
	 * 
	 * @param dbUrl url
	 * @param manunum 业务订单号
	 * @throws EJBException
	 */
	public void updSalecontractOnqtyForT0115(String dbUrl,String manunum){
		
		DBManipulation1 dbManipulation = null;
		String strSql = "";
		ArrayList al_Tmp = new ArrayList();
		ArrayList al_Tmp2 = new ArrayList();
		ArrayList al_Tmp3 = new ArrayList();
		ArrayList al_Tmp4 = new ArrayList();
		
		try{
			if(dbUrl == null){//添加空格保护程序
				dbUrl ="";
			}
			dbUrl = dbUrl.trim();
			dbManipulation = new DBManipulation1("usr",dbUrl);
			
			if(manunum == null){//添加空格保护程序
				manunum ="";
			}else{
				manunum=Utils.specialChar(manunum.trim());
			}
			
			strSql="update tbt_importd as sd set sd.c_saleqty=isnull((select sum(isnull(md.c_otherqty,0)) from tbt_saleh as mh,tbt_saled as md " +
					"where mh.c_manunum=md.c_mununum and md.c_orseqno = sd.c_seqno " +
					"and mh.c_status in('1','2','5','6','7','8','9') " +
					"and mh.c_contractnum=(select c_contractnum from tbt_saleh where c_manunum='"+ manunum +"') " +
					"),0) where sd.c_contractnum=(select c_contractnum from tbt_saleh where c_manunum='"+ manunum +"')";
			dbManipulation.execUpdate(strSql);
		}catch(Exception ex){
			System.out.println("ManuSesBean-->updSalecontractOnqtyForT0115-->strSql="+strSql);
			String error= codset.ExceptionHandle.exceptionHandle(3,ex.getMessage());
			log.writeLog("ERROR","","","ManuSesBean","updSalecontractOnqtyForT0115()",ex.getMessage());
			throw new EJBException(error);
		}
		finally{
			try{
				if( dbManipulation != null )
					dbManipulation.disConnect();
			}catch (Exception se){}
		} 
	}

}
