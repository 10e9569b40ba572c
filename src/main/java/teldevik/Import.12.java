package teldevik;
import common.db.DBManipulation1;
import common.log.Logger;
import enterepknl.OptSesEJBBean;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import javax.ejb.EJBException;

import salmng.ExceptionHandle;

public class Import {
	static Logger log = new Logger();
	OptSesEJBBean optSesEJB = null;
	
	/**
	 * Get the print data of SaleContract document, its main function is to obtain the detail table
	 * @param contractnum The contract number of SaleContract document
	 * @return A HashMap which following information:
	 *               Key=allCount+      Value=the count of the Record ArrayList object
	 *               Key=columns+       Value=the columns of dataset
	 *               Key=Record+        Value=the rows of the dataset
	 */
	public HashMap getPrintDatatd(String contractnum) {
		HashMap hm = new HashMap();
		DBManipulation1 dbManipulation = null;
		ArrayList arraylist = new ArrayList();
		ArrayList al_Tmp = new ArrayList();
		ArrayList al_Tmp2 = new ArrayList();
		String strSql = ""; 
		int count = 0;
		String strcolumns = "";
		
		String stramt = "";
		
		String A0309_CUST_OPENVALUES = "";
		String A0309_CUST_OPENVALUES_sql = "";
		
		try {
			A0309_CUST_OPENVALUES = optSesEJB.getOptVal("", "A0309_CUST_OPENVALUES");
			// A missing option is treated like an empty one, meaning no custom columns.
			if(A0309_CUST_OPENVALUES == null){
				A0309_CUST_OPENVALUES = "";
			}else{
				A0309_CUST_OPENVALUES = A0309_CUST_OPENVALUES.trim();
			}
			
			// "c_ab,c_cd" becomes "sd.c_ab,sd.c_cd,". The trailing comma lets the fragment sit
			// directly before sd.c_costprice in the select list.
			if(!A0309_CUST_OPENVALUES.equals(""))
			{
				A0309_CUST_OPENVALUES_sql = "sd." + A0309_CUST_OPENVALUES.replaceAll(",", ",sd.") + ",";
			}
			
			String[] custOpenArr = null;
			
			// Only the length of custOpenArr is used, to offset later indexes. It is split before
			// the "c_" removal below, so it holds the raw names.
			if(!A0309_CUST_OPENVALUES.equals(""))
			{
				custOpenArr = A0309_CUST_OPENVALUES.split(",");
			}else{
				custOpenArr = new String[0];
			}
			
			// This runs after the SQL fragment is built, so the query keeps the real "c_" column
			// names. Every "c_" occurrence is removed, not just a leading one: "c_ab,c_cd" becomes
			// "ab,cd,".
			if(!A0309_CUST_OPENVALUES.equals(""))
			{
				//去掉c_前缀，作为数据集中的字段名
				A0309_CUST_OPENVALUES = A0309_CUST_OPENVALUES.replaceAll("c_","")+",";
			}
			
			// A single quote in contractnum is doubled before it is placed in the SQL. A null
			// contract number becomes the text null inside the quotes.
			dbManipulation = new DBManipulation1("usr");
			
			//含货号图片（带路径）查询
			strSql = "select sd.c_contractnum,sd.c_goonum,sd.c_gesgoonum,sd.c_ciqgoonum,sd.c_gooname,sd.c_gooengname,"
				+ "sd.c_standard,sd.c_unit,sd.c_price,sd.c_packsize,sd.c_packunit,sd.c_pcs,"
				+ "sd.c_qty,sd.c_sendqty,floor(round(sd.c_amt*100,0))/100 as amt,"
				+ "sd.c_packing,sd.c_quality,sd.c_mark,sd.c_remark,sd.c_ex1,sd.c_ex2,"
				+ "sd.c_ex3,sd.c_ex4,sd.c_ex5,sd.c_ex6,sd.c_onqty,sd.c_instockqty,sd.c_otherunit,sd.c_otherqty,sd.c_seqno,sd.c_otherprice,"
				+ "sd.c_color,(if sd.c_ex7<>'set' then (select gd.c_pervol from DBA.tba_goocod as gd where gd.c_goonum=sd.c_goonum) "
				+ "else (select sum(isnull(gd.c_pervol,0)*isnull(std.c_qty,0)) from DBA.tba_goocod as gd,DBA.tbt_setd as std where gd.c_goonum=std.c_goonum "
				+ "and sd.c_goonum=std.c_setid) endif),sd.c_ex13,sd.c_ex20,sd.c_ex21,sd.c_ex22,sd.c_ex23,sd.c_ex26,sd.c_ex27,"+A0309_CUST_OPENVALUES_sql
				+ "sd.c_costprice,sd.c_costamt,sd.c_ex10,sd.c_ex11,"
				+ "(if(sd.c_pic='1' or isnull(sd.c_pic,'')='')then (if(isnull((select c_imgpathsign from DBA.tba_goocod as gd where gd.c_goonum = sd.c_goonum),'')='D') then '/enterdoc/goocodimg/'+sd.c_goonum+'/'+(select gd.c_gooimg from DBA.tba_goocod as gd where gd.c_goonum = sd.c_goonum) else '/image/goocodimg/'+(select gd.c_gooimg from DBA.tba_goocod as gd where gd.c_goonum = sd.c_goonum) endif) else '/enterdoc/Salecontract/'+sd.c_contractnum+'/'+sd.c_goonum+'/'+sd.c_pic endif) "
				+ " ,sd.c_estandard,sd.c_epackmode,sd.c_perGW,sd.c_perNW,sd.c_goodes,sd.c_egoodes,sd.c_packqty,"
				+ "sd.c_splnum,sd.c_splnam "
				+ " ,(select c_sign from tba_cursys where c_cursys = sh.c_cursys)+' '+convert(varchar(50),sd.c_otherprice),"
				+ " (select c_sign from tba_cursys where c_cursys = sh.c_cursys)+' '+convert(varchar(50),sd.c_amt),"
				+ " convert(varchar,sd.c_ex2)+'*'+convert(varchar,sd.c_ex3)+'*'+convert(varchar,sd.c_ex4),"
				+ " convert(varchar(50),sd.c_pcs)+' '+sd.c_packunit,"
				+ "convert(varchar(50),sd.c_ex5)+' '+'cbm',convert(varchar(50),sd.c_ex10)+' '+'kgs',convert(varchar(50),sd.c_ex11)+' '+'kgs'" 
				+ ",sd.c_goonum+' '+sd.c_gooname,sd.c_goonum+' '+sd.c_gooengname,sd.c_goonum+' '+sd.c_standard," 
				+ "sd.c_gooname+' '+sd.c_standard,sd.c_gooengname+' '+sd.c_standard,convert(varchar(50),sd.c_otherqty)+' '+sd.c_unit,convert(varchar(50),sd.c_packsize)+' '+sd.c_unit"
				+ ",sd.c_vataxrate,sd.c_untreadtaxrate,sd.c_untreadtaxamt,isnull(sd.c_songooflg,'N')"
				+ ",(select tg.c_gesnam from DBA.tba_gesgoocod tg where tg.c_gesgoonum=sd.c_gesgoonum and tg.c_goonum=sd.c_goonum and tg.c_gesnum=sh.c_gesnum) "
				+ " ,sd.c_packmode,sd.c_clsnum,sd.c_clsnam "
				+ " from tbt_salecontractd as sd,tbt_salecontracth as sh where sh.c_contractnum = sd.c_contractnum "
				+ " and sd.c_contractnum='" + (contractnum == null ? null : contractnum.replace("'", "''")) + "'"
				+ " order by sd.c_seqno";
		
			//查询列数包含cust_open字段，按实际情况传入
			if("".equals(A0309_CUST_OPENVALUES))
			{	
			// The expected column count must equal the select list: 76 fixed columns plus one per
			// custom field. With two custom fields, 78 are read, and every index from 40 onward
			// shifts by 2.
			al_Tmp = dbManipulation.execSQL(strSql, 76);
			
			}else{
				al_Tmp = dbManipulation.execSQL(strSql, (76 + custOpenArr.length));
				}

			Iterator it = al_Tmp.iterator();
			
			
			while (it.hasNext()) {
				ArrayList al = new ArrayList();
				al_Tmp2 = (ArrayList) it.next();
				
				
				al.add(al_Tmp2.get(0));//0
				al.add(al_Tmp2.get(1));//1
				al.add(al_Tmp2.get(2));//2
				al.add(al_Tmp2.get(3));//3
				al.add(al_Tmp2.get(4));//4 
				al.add(al_Tmp2.get(5));//5
				al.add(al_Tmp2.get(6));//6
				al.add(al_Tmp2.get(7));//7
				al.add(al_Tmp2.get(8));//8
				al.add(al_Tmp2.get(9));//9
				al.add(al_Tmp2.get(10));//10
				al.add(al_Tmp2.get(11));//11
				al.add(al_Tmp2.get(12));//12
				al.add(al_Tmp2.get(13));//13
				//金额不带小数点时补 .00
				if(al_Tmp2.get(14)==null){stramt="";}
				else{stramt=al_Tmp2.get(14).toString().trim();}
				// In the query, the amount is cut to two decimals (12.349 becomes 12.34). Here, a
				// value with no decimal point, such as "120", becomes "120.00", and a null amount
				// becomes ".00".
				if(stramt.indexOf(".")<=0){stramt=stramt+".00";}
				al.add(stramt);//14
				al.add(al_Tmp2.get(15));//15
				al.add(al_Tmp2.get(16));//16
				al.add(al_Tmp2.get(17));//17
				al.add(al_Tmp2.get(18));//18
				al.add(al_Tmp2.get(19));//19
				al.add(al_Tmp2.get(20));//20
				al.add(al_Tmp2.get(21));//21
				al.add(al_Tmp2.get(22));//22
				al.add(al_Tmp2.get(23));//23
				al.add(al_Tmp2.get(24));//24
				al.add(al_Tmp2.get(25));//25
				al.add(al_Tmp2.get(26));//26
				al.add(al_Tmp2.get(27));//27
				al.add(al_Tmp2.get(28));//28
				al.add(al_Tmp2.get(29));//29
				al.add(al_Tmp2.get(30));//30
				al.add(al_Tmp2.get(31));//31
				// Column 32 (cubaged) is the goods' per-unit volume. When c_ex7 is 'set', it is
				// instead the sum of each component's volume times its quantity in the set.
				al.add(al_Tmp2.get(32));//32
				al.add(al_Tmp2.get(33));//33
				al.add(al_Tmp2.get(34));//34
				al.add(al_Tmp2.get(35));//35 c_ex21
				al.add(al_Tmp2.get(36));//36 c_ex22
				al.add(al_Tmp2.get(37));//37 c_ex23
				al.add(al_Tmp2.get(38));//38 c_ex26
				al.add(al_Tmp2.get(39));//39 c_ex27
				
				if(!A0309_CUST_OPENVALUES.trim().equals(""))
				{
					for(int e = 1; e < custOpenArr.length+1; e++)
					{
						// Custom field values are stored trimmed, and null becomes "", unlike the
						// other columns, which are copied as returned.
						al.add(al_Tmp2.get(39+e) == null ? "" : al_Tmp2.get(39+e).toString().trim());
					}
				}
				
				al.add(al_Tmp2.get(40+custOpenArr.length));//c_costprice
				al.add(al_Tmp2.get(41+custOpenArr.length));//c_costamt
				al.add(al_Tmp2.get(42+custOpenArr.length));//c_ex10
				al.add(al_Tmp2.get(43+custOpenArr.length));//c_ex11
				// When c_pic is '1' or empty, the path points to the goods master image. That is
				// under /enterdoc/goocodimg/<goonum>/ when c_imgpathsign is 'D', otherwise under
				// /image/goocodimg/. Any other c_pic value points under
				// /enterdoc/Salecontract/<contract>/<goonum>/.
				al.add(al_Tmp2.get(44+custOpenArr.length));//图片路径
				al.add(al_Tmp2.get(45+custOpenArr.length));//c_estandard
				al.add(al_Tmp2.get(46+custOpenArr.length));//c_epackmode
				al.add(al_Tmp2.get(47+custOpenArr.length));//c_perGW
				al.add(al_Tmp2.get(48+custOpenArr.length));//c_perNW
				al.add(al_Tmp2.get(49+custOpenArr.length));//c_goodes
				al.add(al_Tmp2.get(50+custOpenArr.length));//c_egoodes
				al.add(al_Tmp2.get(51+custOpenArr.length));//c_packqty
				
				
				
				/*************颜色数量************/
				String color = "";
				String ysqtyA = "";
				String ysqtyB = "";
				String ysqtyC = "";
				String ysqtyD = "";
				
				String qtyA = al_Tmp2.get(42) == null ? "" : al_Tmp2.get(42).toString().trim();
				String qtyB = al_Tmp2.get(43) == null ? "" : al_Tmp2.get(43).toString().trim();
				String qtyC = al_Tmp2.get(44) == null ? "" : al_Tmp2.get(44).toString().trim();
				String qtyD = al_Tmp2.get(45) == null ? "" : al_Tmp2.get(45).toString().trim();
				
				// Only one trailing comma is removed. String.split also drops trailing empty
				// entries, so "5,3,," still yields two quantities.
				if(!(qtyA.lastIndexOf(",") == -1)){
			    	if(qtyA.lastIndexOf(",") == (qtyA.length()-1))
			    	{
			    		qtyA = qtyA.substring(0,qtyA.lastIndexOf(","));
			    	}
			    }
			    if(!(qtyB.lastIndexOf(",") == -1)){
			    	if(qtyB.lastIndexOf(",") == (qtyB.length()-1))
			    	{
			    		qtyB = qtyB.substring(0,qtyB.lastIndexOf(","));
			    	}
			    }
			    if(!(qtyC.lastIndexOf(",") == -1)){
			    	if(qtyC.lastIndexOf(",") == (qtyC.length()-1))
			    	{
			    		qtyC = qtyC.substring(0,qtyC.lastIndexOf(","));
			    	}
			    }
			    if(!(qtyD.lastIndexOf(",") == -1)){
			    	if(qtyD.lastIndexOf(",") == (qtyD.length()-1))
			    	{
			    		qtyD = qtyD.substring(0,qtyD.lastIndexOf(","));
			    	}
			    }
			    
				String c_value = al_Tmp2.get(41) == null ? "" : al_Tmp2.get(41).toString().trim();
				if(!c_value.trim().equals(""))
				{
					// Entries are separated by ";". Only the text before the first "," of each
					// entry is kept as the colour. "red,1;blue,2" gives "red,blue".
					String[] ysid = c_value.split(";");
					for(int k = 0; k < ysid.length; k++)
					{
						if(ysid[k].indexOf(",") != -1)
						{
							color += ysid[k].substring(0,ysid[k].indexOf(","))+",";
						}
						else
						{
							color += ysid[k]+",";
						}
					}
					if(color.lastIndexOf(",") != -1)
					{
						color = color.substring(0, color.lastIndexOf(","));
					}
				}
				if(!color.equals(""))
				{
					String[] colors = color.split(",");
					// An empty quantity string splits into one empty entry, so it still yields one
					// "colour:0" pair.
					String[] qtysA = qtyA.split(",");
					String[] qtysB = qtyB.split(",");
					String[] qtysC = qtyC.split(",");
					String[] qtysD = qtyD.split(",");
					// If a quantity list has more entries than there are colours, the lookup runs
					// past the colour array. The exception is caught and printed, and whatever was
					// built so far is still added to the row.
					try {
						colors = color.split(",");
						qtysA = qtyA.split(",");
						qtysB = qtyB.split(",");
						qtysC = qtyC.split(",");
						qtysD = qtyD.split(",");
						
						// Quantities are paired with colours by position, and an empty quantity
						// becomes 0. Colours "red,blue" with quantities "5," give "red:5,blue:0"
						// once the trailing comma is trimmed.
						for(int j = 0; j < qtysA.length; j++)
						{
							if(!(colors[j] == null || qtysA[j] == null || qtysA[j].equals("")))
								ysqtyA += colors[j]+":"+qtysA[j]+",";
							else
								ysqtyA += colors[j]+":0,";
						}
						for(int j = 0; j < qtysB.length; j++)
						{
							if(!(colors[j] == null || qtysB[j] == null || qtysB[j].equals("")))
								ysqtyB += colors[j]+":"+qtysB[j]+",";
							else
								ysqtyB += colors[j]+":0,";
						}
						for(int j = 0; j < qtysC.length; j++)
						{
							if(!(colors[j] == null || qtysC[j] == null || qtysC[j].equals("")))
								ysqtyC += colors[j]+":"+qtysC[j]+",";
							else
								ysqtyC += colors[j]+":0,";
						}
						for(int j = 0; j < qtysD.length; j++)
						{
							if(!(colors[j] == null || qtysD[j] == null || qtysD[j].equals("")))
								ysqtyD += colors[j]+":"+qtysD[j]+",";
							else
								ysqtyD += colors[j]+":0,";
						}
						if(ysqtyA.lastIndexOf(",") == (ysqtyA.length()-1))
							ysqtyA = ysqtyA.substring(0, ysqtyA.lastIndexOf(","));
						if(ysqtyB.lastIndexOf(",") == (ysqtyB.length()-1))
							ysqtyB = ysqtyB.substring(0, ysqtyB.lastIndexOf(","));
						if(ysqtyC.lastIndexOf(",") == (ysqtyC.length()-1))
							ysqtyC = ysqtyC.substring(0, ysqtyC.lastIndexOf(","));
						if(ysqtyD.lastIndexOf(",") == (ysqtyD.length()-1))
							ysqtyD = ysqtyD.substring(0, ysqtyD.lastIndexOf(","));
					} catch (Exception ex1) {
						System.out.println("SaleConSesBean-->getPrintDatatd-->对蓝星颜色数量特殊格式的处理错误："+ex1);
					}
				}
				al.add(ysqtyA);
				al.add(ysqtyB);
				al.add(ysqtyC);
				al.add(ysqtyD);
				
				
				/*********************************/
				al.add(al_Tmp2.get(custOpenArr.length+52));//splnum 
				al.add(al_Tmp2.get(custOpenArr.length+53));//splnam
				//打印模板的变量
				al.add(al_Tmp2.get(custOpenArr.length+54));//cursys_otherprice
				al.add(al_Tmp2.get(custOpenArr.length+55));//cursys_amt
				al.add(al_Tmp2.get(custOpenArr.length+56));//l_w_hs
				al.add(al_Tmp2.get(custOpenArr.length+57));//pcs_unit
				al.add(al_Tmp2.get(custOpenArr.length+58));//cubageCBM 
				al.add(al_Tmp2.get(custOpenArr.length+59));//grossweight_kgs
				al.add(al_Tmp2.get(custOpenArr.length+60));//netweight_kgs
				al.add(al_Tmp2.get(custOpenArr.length+61));//goonum_gooname
				al.add(al_Tmp2.get(custOpenArr.length+62));//goonum_gooengname
				al.add(al_Tmp2.get(custOpenArr.length+63));//goonum_standard
				al.add(al_Tmp2.get(custOpenArr.length+64));//gooname_standard
				al.add(al_Tmp2.get(custOpenArr.length+65));//gooengname_standard
				al.add(al_Tmp2.get(custOpenArr.length+66));//otherqty_unit
				al.add(al_Tmp2.get(custOpenArr.length+67));//packsize_packunit
				
				al.add(al_Tmp2.get(custOpenArr.length+68));//c_vataxrate
				al.add(al_Tmp2.get(custOpenArr.length+69));//c_untreadtaxrate
				al.add(al_Tmp2.get(custOpenArr.length+70));//c_untreadtaxamt
				al.add(al_Tmp2.get(custOpenArr.length+71));//c_songooflg

				al.add(al_Tmp2.get(custOpenArr.length+72));//c_gesnam 
				al.add(al_Tmp2.get(custOpenArr.length+73));//c_packmode
				al.add(al_Tmp2.get(custOpenArr.length+74));//c_clsnum
				al.add(al_Tmp2.get(custOpenArr.length+75));//c_clsnam

				arraylist.add(al);
				count++;
			}
			// These names must stay in the same order as the values added to al. Custom field
			// names go between ex27 and costprice, and the four colour-quantity strings go after
			// packqty.
			strcolumns = "contractnum,goonum,gesgoonum,ciqgoonum,gooname,gooengname,"
				+ "standard,unit,price,packsize,packunit,pcs,"
				+ "qty,sendqty,amt,packing,quality,mark,remark,ex1,ex2,"
				+ "ex3,ex4,ex5,ex6,onqty,instockqty,otherunit,otherqty,seqno,otherprice,color,cubaged,ex13,ex20,ex21,ex22,ex23,ex26,ex27,"+A0309_CUST_OPENVALUES
				+ "costprice,costamt,ex10,ex11,Cpic,"
				+ "estandard,epackmode,perGW,perNW,goodes,"
				+ "egoodes,packqty,ysqtyA,ysqtyB,ysqtyC,ysqtyD,"
				+ "splnum,splnam"
				+ ",cursys_otherprice,cursys_amt,l_w_hs,pcs_unit,cubageCBM,grossweight_kgs,netweight_kgs,"
				+ "goonum_gooname,goonum_gooengname,goonum_standard,gooname_standard,gooengname_standard,otherqty_unit,packsize_packunit"
				+",vataxrate,untreadtaxrate,untreadtaxamt,songooflg"
				+",gesnam,packmode,clsnum,clsnam"; 
			
			hm.put("Record", arraylist);
			// allCount is stored as a String, not a number.
			hm.put("allCount", String.valueOf(count));
			hm.put("columns", strcolumns);
			return hm;

		} catch (Exception ex) {
			System.out.println("strSql=" + strSql);
			log.writeLog("ERROR", "", "", "Import", "getPrintDatatd", ex
					.getMessage());
			// Any failure is logged and rethrown as an EJBException, so callers never receive a
			// partial map.
			String error = ExceptionHandle.exceptionHandle(
					3, ex.getMessage());
			throw new javax.ejb.EJBException(error);
		} finally {
			try {
				// If the failure happened before the connection was created, dbManipulation is
				// still null here. The empty catch also absorbs that NullPointerException.
				dbManipulation.disConnect();
			} catch (Exception ex) {
			}
		}
	}
}
