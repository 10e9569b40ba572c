package teldevik;
import common.db.DBManipulation1;
import common.log.Logger;
import common.utils.Utils;
import enterepknl.OptSesEJBBean;
import java.io.File;
import java.io.IOException;
import java.math.BigDecimal;
import java.sql.Timestamp;

import javax.ejb.EJBException;

import manufacture.ManufacturehBean;

public class Sale {
	static Logger log = new Logger();
	OptSesEJBBean optSesEJB=null;
	
	private static boolean isUnderFolder(String base, String path) throws IOException {
		String basePath = new File(base).getCanonicalPath();
		String fullPath = new File(path).getCanonicalPath();
		return fullPath.startsWith(basePath + File.separator);
	}
	
	private void updOneManufactureh(ManufacturehBean manufactureh) throws EJBException {
			String manunum = "";// 制单号
			String contractnum = "";// 销售合同号
			String gesnum = "";// 客户ID
			String gesnam = "";// 客户名称
			String operator="";
			String deptnam = "";// 部门
			String followman = "";// 跟单人
			String leavedate = "";// 出发日期
			String shipdate = "";// 交货日期
			String billdate = "";// 制单日期
			String remark = "";// 备注

			// 销售关联字段
			String splnum = null; // 供应商id
			String splnam = null; // 供应商名称
			String deladd = null; // 交货地址
			String mark = "";// 唛头
			String ex3 = "";
			String ex4 = "";
			String packing = ""; // 包装说明
			String ex6 = "";
			String ex7 = "";
			String ex8 = "";
			String compnum = ""; // 进出口公司

			String ex9 = "";
			String ex10 = "";
			String ex11 = "";
			String ex12 = "";
			String ex13 = "";
			String ex14 = "";
			String ex15 = "";
			String filename="";
			String cursys="";
			String exrate="";
			String rmbamt="";
			String overrate="";

			String picturemark="";
		    String picturemarkpath="";
		    String picturemark64="";
		    
		    String picturesidemark="";//侧唛
		    String picturesidemarkpath="";
		    String picturesidemark64="";
		   
			String strSql = "";
			DBManipulation1 dbManipulation = null;
			
			try {
				dbManipulation = new DBManipulation1 ("usr");

					manunum = manufactureh.getManuNum();
					if (manunum != null && !"null".equals(manunum))
						manunum = manunum.trim();
					else
						manunum = "";
					manunum = Utils.specialReal(manunum);
					manunum = Utils.pasteStr(manunum);
					
					contractnum = manufactureh.getContractNum();
					if (contractnum != null && !"null".equals(contractnum))
						contractnum = contractnum.trim();
					else
						contractnum = "";
					contractnum = Utils.specialReal(contractnum);
					contractnum = Utils.pasteStr(contractnum);
					operator = manufactureh.getOperator();
					if (operator != null && !"null".equals(operator))
						operator = operator.trim();
					else
						operator = "";
					operator =Utils.specialReal(operator);
					operator = Utils.pasteStr(operator);
					billdate = manufactureh.getBilldate();
                    Timestamp date_billdate =null;
					if (billdate != null && !"null".equals(billdate))
						billdate = billdate.trim();
					else
						billdate = "";
					if(billdate.length()>10){
						date_billdate=Timestamp.valueOf(billdate);
					}else{
						date_billdate=Timestamp.valueOf(billdate+" 00:00:00.0");
					}
					gesnum = manufactureh.getGesnum();
					if (gesnum != null && !"null".equals(gesnum))
						gesnum = gesnum.trim();
					else
						gesnum = "";
					gesnum = Utils.specialReal(gesnum);
					gesnum = Utils.pasteStr(gesnum);
					gesnam = manufactureh.getGesnam();
					if (gesnam != null && !"null".equals(gesnam))
						gesnam = gesnam.trim();
					else
						gesnam = "";
					gesnam = Utils.specialReal(gesnam);
					gesnam = Utils.pasteStr(gesnam);
					deptnam = manufactureh.getDeptnam();
					if (deptnam != null && !"null".equals(deptnam))
						deptnam = deptnam.trim();
					else
						deptnam = "";
					deptnam = Utils.specialReal(deptnam);
					deptnam = Utils.pasteStr(deptnam);
					followman = manufactureh.getFollowman();
					if (followman != null && !"null".equals(followman))
						followman = followman.trim();
					else
						followman = "";
					followman = Utils.specialReal(followman);
					followman = Utils.pasteStr(followman);
					
					leavedate = manufactureh.getLeavedate();
                    Timestamp date_leavedate =null;
					if (leavedate != null && !"null".equals(leavedate))
						leavedate = leavedate.trim();
					else
						leavedate = "";
					if(leavedate.length()>10){
						date_leavedate=Timestamp.valueOf(leavedate);
					}else{
						date_leavedate=Timestamp.valueOf(leavedate+" 00:00:00.0");
					}
					
					shipdate = manufactureh.getShipdate();
                    Timestamp date_shipdate =null;
					if (shipdate != null && !"null".equals(shipdate))
						shipdate = shipdate.trim();
					else
						shipdate = "";
					if(shipdate.length()>10){
						date_shipdate=Timestamp.valueOf(shipdate);
					}else{
						date_shipdate=Timestamp.valueOf(shipdate+" 00:00:00.0");
					}
					
					remark = manufactureh.getRemark();
					if (remark != null && !"null".equals(remark))
						remark = remark.trim();
					else
						remark = "";
					remark = Utils.specialReal(remark);
					remark = Utils.pasteStr(remark);
					
					
					splnum = manufactureh.getSplnum();
					if(splnum == null)
						splnum = "";
					else
						splnum = splnum.trim();
					splnum = Utils.specialReal(splnum);
					splnum = Utils.pasteStr(splnum);
					
					splnam = manufactureh.getSplnam();
					if(splnam == null)
						splnam = "";
					else
						splnam = splnam.trim();
					splnam = Utils.specialReal(splnam);
					splnam = Utils.pasteStr(splnam);
					
					deladd = manufactureh.getDeladd();
					if(deladd == null)
						deladd = "";
					else
						deladd = deladd.trim();
					deladd = Utils.specialReal(deladd);
					deladd = Utils.pasteStr(deladd);
					
					mark = manufactureh.getMark();
					if(mark == null)
						mark = "";
					else
						mark = mark.trim();
					mark = Utils.specialReal(mark);
					mark = Utils.pasteStr(mark);
					
					ex3= manufactureh.getEx3();
					if(ex3 == null)
						ex3 = "";
					else
						ex3 = ex3.trim();
					ex3 = Utils.specialReal(ex3);
					ex3 = Utils.pasteStr(ex3);
					
					ex4 = manufactureh.getEx4();
					if(ex4 == null)
						ex4 = "";
					else
						ex4 = ex4.trim();
					ex4 = Utils.specialReal(ex4);
					ex4 = Utils.pasteStr(ex4);
					
					packing = manufactureh.getPacking();
					if(packing == null)
						packing = "";
					else
						packing = packing.trim();
					packing = Utils.specialReal(packing);
					packing = Utils.pasteStr(packing);
					
					ex6 = manufactureh.getEx6();
					if(ex6 == null)
						ex6 = "";
					else
						ex6 = ex6.trim();
					ex6 = Utils.specialReal(ex6);
					ex6 = Utils.pasteStr(ex6);
					
					ex7 = manufactureh.getEx7();
					if(ex7 == null)
						ex7 = "";
					else
						ex7 = ex7.trim();
					ex7 = Utils.specialReal(ex7);
					ex7 = Utils.pasteStr(ex7);
					
					ex8 = manufactureh.getEx8();
					if(ex8 == null)
						ex8 = "";
					else
						ex8 = ex8.trim();
					ex8 = Utils.specialReal(ex8);
					ex8 = Utils.pasteStr(ex8);
					
					compnum = manufactureh.getCompnum();
					if(compnum == null)
						compnum = "";
					else
						compnum = compnum.trim();
					compnum = Utils.specialReal(compnum);
					compnum = Utils.pasteStr(compnum);
					
					ex9 = manufactureh.getStrex9();
					if(ex9 == null)
						ex9 = "";
					else
						ex9 = ex9.trim();
					ex9 = Utils.specialReal(ex9);
					ex9 = Utils.pasteStr(ex9);
					
					ex10 = manufactureh.getStrex10();
					if(ex10 == null)
						ex10 = "";
					else
						ex10 = ex10.trim();
					ex10 = Utils.specialReal(ex10);
					ex10 = Utils.pasteStr(ex10);
					
					ex11 = manufactureh.getStrex11();
					if(ex11 == null)
						ex11 = "";
					else
						ex11 = ex11.trim();
					ex11 = Utils.specialReal(ex11);
					ex11 = Utils.pasteStr(ex11);
					
					ex12 = manufactureh.getStrex12();
					if(ex12 == null)
						ex12 = "";
					else
						ex12 = ex12.trim();
					ex12 = Utils.specialReal(ex12);
					ex12 = Utils.pasteStr(ex12);
					
					ex13 = manufactureh.getStrex13();
					if(ex13 == null)
						ex13 = "";
					else
						ex13 = ex13.trim();
					ex13 = Utils.specialReal(ex13);
					ex13 = Utils.pasteStr(ex13);
					
					ex14 = manufactureh.getStrex14();
					if(ex14 == null)
						ex14 = "";
					else
						ex14 = ex14.trim();
					ex14 = Utils.specialReal(ex14);
					ex14 = Utils.pasteStr(ex14);
					
					ex15 = manufactureh.getEx15();
					if(ex15 == null)
						ex15 = "";
					else
						ex15 = ex15.trim();
					ex15 = Utils.specialReal(ex15);
					ex15 = Utils.pasteStr(ex15);
					
					filename = manufactureh.getFilename();
					if(filename == null)
						filename = "";
					else
						filename = filename.trim();
					filename = Utils.specialReal(filename);
					filename = Utils.pasteStr(filename);
					
					cursys=manufactureh.getStrcursys();
					if(cursys == null)
						cursys = "";
					else
						cursys = cursys.trim();
					cursys = Utils.specialReal(cursys);
					cursys = Utils.pasteStr(cursys);
					
					exrate = manufactureh.getStrexrate();
					if (exrate == null)
						exrate = "";
					else
						exrate = exrate.trim();
					exrate = Utils.specialReal(exrate);
					exrate = Utils.pasteStr(exrate);
					BigDecimal bdc_exrate=new BigDecimal(exrate.equals("")?"0":exrate);
					rmbamt = manufactureh.getStrrmbamt();
					if (rmbamt == null)
						rmbamt = "0.00";
					else
						rmbamt = rmbamt.trim();
					rmbamt = Utils.specialReal(rmbamt);
					rmbamt = Utils.pasteStr(rmbamt);
					BigDecimal bdc_rmbamt=new BigDecimal(rmbamt.equals("")?"0":rmbamt);
					overrate = manufactureh.getStroverrate();
					if (overrate == null || overrate.equals(""))
						overrate = "0.00";
					else
						overrate = overrate.trim();
					//百分数转为小数后存入数据库
					double doverrate = Double.parseDouble(overrate)/100;
					overrate=String.valueOf(doverrate);
					overrate = Utils.specialReal(overrate);
					overrate = Utils.pasteStr(overrate);
					picturemark = manufactureh.getPicturemark();
					if (picturemark == null)
						picturemark = "";
					else
						picturemark = picturemark.trim();
					picturemark = Utils.specialReal(picturemark);
					picturemark = Utils.pasteStr(picturemark);
					
					picturemark64 = manufactureh.getPicturemark64();
					if (picturemark64 == null)
						picturemark64 = "";
					else
						picturemark64 = picturemark64.trim();
					String syspath=optSesEJB.getOptVal("", 
					"DOCINFFILSYSDFTPTH");
					boolean b=false;
					String markdir = syspath+"/Manufacture/"+manunum+"/mark";
					boolean markdirOk = isUnderFolder(syspath+"/Manufacture", markdir);
					// 将Base64图片写入文件，成功后记录文件名
					if(markdirOk && !picturemark64.equals("")){
						b = Utils.GenerateImage(picturemark64, markdir, "mark.jpg");
						  if(b){
							  picturemarkpath = "mark.jpg";
						  }
					}
					
					
                    picturesidemark = manufactureh.getPicturesidemark();
					if (picturesidemark == null)
						picturesidemark = "";
					else
						picturesidemark = picturesidemark.trim();
					picturesidemark = Utils.specialReal(picturesidemark);
					picturesidemark = Utils.pasteStr(picturesidemark);
					
					picturesidemark64 = manufactureh.getPicturesidemark64();
					if (picturesidemark64 == null)
						picturesidemark64 = "";
					else
						picturesidemark64 = picturesidemark64.trim();
					if(markdirOk && !picturesidemark64.equals("")){
						b = Utils.GenerateImage(picturesidemark64, markdir, "mark_C.jpg");
						if(b){
							picturesidemarkpath = "mark_C.jpg";
						}
					}
					
					//更新销售单头
					strSql = "update tbt_saleh set c_contractnum='"+contractnum+"',c_gesnum='"+gesnum
							+"',c_deptnam='"+deptnam+"',c_followman='"+followman+"',c_leavedate='"+date_leavedate+"',c_shipdate='"+date_shipdate
							+"',c_operator='"+operator+"',c_billdate='"+date_billdate+"',c_remark='"+remark
							+"',c_splnum='"+splnum+"',c_deladd='"+deladd+"',c_mark='"+mark+"',c_ex3='"+ex3+"',c_ex4='"+ex4+"',c_packing='"+packing
							+"',c_ex6='"+ex6+"',c_ex7='"+ex7+"',c_ex8='"+ex8+"',c_compnum='"+compnum+"',c_ex9='"+ex9+"'"
							+",c_ex10='"+ex10+"',c_ex11='"+ex11+"',c_ex12='"+ex12+"',c_ex13='"+ex13+"',c_ex14='"+ex14+"',c_filename='"+filename+"'"
							+",c_cursys='"+cursys+"',c_exrate='"+bdc_exrate+"',c_rmbamt='"+bdc_rmbamt+"',c_overrate='"+overrate
							+"',c_picturemark='"+picturemark+"',c_picturemarkpath='"+picturemarkpath+"'"
							+",c_picturesidemark='"+picturesidemark+"',c_picturesidemarkpath='"+picturesidemarkpath+"',c_ex15 ='"+ex15+"' where c_manunum='"
							+ manunum + "'";

					dbManipulation.execUpdate(strSql);
				
			} catch (Exception ex) {
				System.out.println("strSql="+strSql);
                String error=codset.ExceptionHandle.exceptionHandle(3,ex.getMessage());
                log.writeLog("ERROR","","","ManuSesBean","updOneManufactureh",ex.getMessage());
                throw new EJBException(error);
			} finally {
				try {
					if (dbManipulation != null)
						dbManipulation.disConnect();
				} catch (Exception e) {
					//无视
				}
			}
		}
	
}
