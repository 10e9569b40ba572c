package teldevik;
import common.db.DBManipulation1;
import common.log.Logger;
import common.utils.Utils;
import enterepknl.OptSesEJBBean;
import java.math.BigDecimal;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Vector;

import javax.ejb.EJBException;

import salmng.ExceptionHandle;

@SuppressWarnings("unchecked")
public class Sale {

	static Logger log = new Logger();

	OptSesEJBBean optSesEJB = null;

	/**
	   * 读取销售合同中的一条细单
	   * 
	   * @param dbURL
	   *            数据库名
	   * @param contractnum
	   *            合同号
	   * @param colnum_sql
	   *            显示参合查询的列数
	   * @return 含明细行(vct)和行数(allCount)的HashMap
	   */
	public HashMap getOneContractedForT0115(String dbURL, String contractnum,
			String[] colnum_sql, String splnum, String seqnos,String songooflgs,String goonums,String DRflag,String manunum) {
		HashMap hm = new HashMap();
		DBManipulation1 dbManipulation = null;
		Vector vct = new Vector();
		ArrayList al_Tmp = new ArrayList();
		ArrayList al_Tmp2 = new ArrayList();
		ArrayList al_para = new ArrayList();
		ArrayList al_where = new ArrayList();
		ArrayList al_order = new ArrayList();
		String colnum = "sd.c_seqno,";
		int count = 0;
		String strSql = "";
		String strOpt = "";
		String noN=" in ";
		try {
			strOpt = optSesEJB.getOptVal(dbURL, "COLORGENUS");
			if (strOpt == null) {
				strOpt = "T";
			} else {
				strOpt = strOpt.trim();
			}

			dbManipulation = new DBManipulation1("usr", dbURL);
			if (splnum == null) {
				splnum = "";
			}
			splnum = splnum.trim();
			if (DRflag == null) {
				DRflag = "";
			}else{
				DRflag = DRflag.trim();
			}
			if (DRflag.equals("Y")){
				noN = " not in ";
			}
			Timestamp oprTim = new Timestamp(System.currentTimeMillis());

			// 加入 金额保留小数 以及 数量保留小数
			String precision = optSesEJB.getOptVal(dbURL, "ITEMPRICEDECDIGITS");
			if (precision == null) {
				precision = "2";
			}
			int precision1 = Integer.parseInt(precision);

			String qtydecd = optSesEJB.getOptVal(dbURL, "ITEMQTYDECDIGITS");
			if (qtydecd == null || qtydecd.trim().equals("")) {
				qtydecd = "2";
			}
			int qtydecd1 = Integer.parseInt(qtydecd.trim());

			String flg = "N";
			/**
			 * 处理字段title
			 */
			if (colnum_sql != null) {
				for (int i = 0; i < colnum_sql.length; i++) {
					if (colnum_sql[i].trim().equals("c_splgoonum")) {
						flg = "Y";
								colnum += "if (isnull(spd." + colnum_sql[i]
										+ ",'')='') then " 
										+ "(select gd1.c_splgoonum from tba_goocod as gd1 "
										+ "where gd1.c_goonum = sd.c_goonum) else " 
										+ "spd." + colnum_sql[i]
										+ " endif,";
					} else if (colnum_sql[i].trim().equals("''")) {
						colnum += "'',";
					}else if (colnum_sql[i].trim().equals("c_otherqty")) {//this qty is onqty
						//已经出库数量为在途数量 
						colnum += "(isnull(sd.c_otherqty,0)-isnull((select sum(isnull(md.c_otherqty,0)) " +
								"from tbt_saled md where md.c_mununum in (select c_manunum from tbt_saleh " +
								"where c_contractnum='"+Utils.pasteStr(contractnum)+"') and md.c_mununum <> '"+Utils.pasteStr(manunum)+"' " +
								"and md.c_goonum=sd.c_goonum and md.c_orseqno=sd.c_seqno),0)) as otherqty,";
					}else if (colnum_sql[i].trim().equals("c_qty")) {// 出库未过账
						colnum += "(isnull(sd.c_qty,0)-isnull((select sum(isnull(md.c_otherqty,0)) " +
								"from tbt_saled md where md.c_mununum in (select c_manunum from tbt_saleh " +
								"where c_contractnum='"+Utils.pasteStr(contractnum)+"') and md.c_mununum <> '"+Utils.pasteStr(manunum)+"' " +
								"and md.c_goonum=sd.c_goonum and md.c_orseqno=sd.c_seqno),0)) as qty,";
					}else if (colnum_sql[i].trim().equals("c_otherprice")) {//this is price
						colnum += "if isnull(sd.c_costprice,'0.0000')='0.0000' then " +
								"(select if(isnull(spd1.c_usefullife,'3000-01-01')>='" + oprTim+ 
								"' and isnull(spd1.c_splcod,'')!='') then spd1.c_price else gd.c_refpurpri endif " +
								" from tba_goocod as gd,tba_splgoocod as spd1" +
								" where sd." + "c_goonum = gd.c_goonum and gd.c_goonum *= spd1.c_goonum " +
								" and spd1.c_splcod = '" + Utils.pasteStr(splnum) + "') else " +
								"sd.c_costprice endif as otherprice,";
					}else if (colnum_sql[i].trim().equals("c_amt")) {//this is totalamt
						colnum += "Cast((isnull(otherqty,0))*isnull(otherprice,0) as float) as amt," ;
					}else if (colnum_sql[i].trim().equals("c_pcs")) {//this is pcs
						colnum += "Cast(if(isnull(sd.c_packsize,0))=0 then '0' else if " +
								"round((isnull(otherqty,0)/sd.c_packsize),0) < isnull((isnull(otherqty,0)/sd.c_packsize),0) " +
								"then round((isnull(otherqty,0)/sd.c_packsize),0)+1 else " +
								"round((isnull(otherqty,0)/sd.c_packsize),0) endif endif as int) as pcs," ;
					}else if (colnum_sql[i].trim().equals("c_percubage")) {//this is cubage
						colnum += "Cast((isnull(sd.c_ex2,0))*isnull(sd.c_ex3,0)*" +
								"isnull(sd.c_ex4,0) as float)/1000000 as percubage," ;
					}else if (colnum_sql[i].trim().equals("c_grossweight")) {//this is gw
						colnum += "Cast((isnull(pcs,0))*isnull(sd.c_perGW,0) as float)" +
								" as grossweight," ;//数量是pcs
					}else if (colnum_sql[i].trim().equals("c_netweight")) {//this is nw
						colnum += "Cast((isnull(pcs,0))*isnull(sd.c_perNW,0) as float) as netweight," ;
					} else {
						colnum += "sd." + colnum_sql[i] + ",";
					}
				}
			}
			if (colnum.lastIndexOf(",") != -1) {
				colnum = colnum.substring(0, colnum.lastIndexOf(","));
			}
			String seqno = "";
			String goonumV = "";
			if (goonums != null && !goonums.equals("")){
				String[] seqnoVec = seqnos.split(",");
				String[] songooflgVec = songooflgs.split(",");
				String[] goonumVec = goonums.split(",");
				for (int i=0;i<goonumVec.length;i++){
					if (seqno.indexOf("'"+seqnoVec[i]+"'") == -1){
								seqno += "'"+seqnoVec[i]+"',";
					}
				}
				if (seqno.length()>0){
					seqno = seqno.substring(0,seqno.length()-1);
				}
				if (goonumV.length()>0){
					goonumV = goonumV.substring(0,goonumV.length()-1);
				}
			}
			String sql1 = "select sd.c_seqno "+
					" from tbt_importd as sd "+
					" where sd.c_contractnum = '"+ Utils.pasteStr(contractnum) + "' "+
					"and (isnull(sd.c_otherqty,0)-"+
					"isnull((select sum(isnull(md.c_otherqty,0)) " +
					"from tbt_saled md where md.c_mununum in " +
					"(select c_manunum from tbt_saleh " +
					"where c_contractnum='"+Utils.pasteStr(contractnum)+"') and md.c_mununum <> '"+Utils.pasteStr(manunum)+"' " +
					"and md.c_goonum=sd.c_goonum and md.c_orseqno=sd.c_seqno),0))>0 ";
			// 取得合同信息
			// tba_splgoocod 的关联字段是c_splcod
			if (flg.equals("Y")){
				strSql = "select "+colnum+" from tbt_importd as sd,tba_splgoocod as spd where sd.c_contractnum = '"+
					Utils.pasteStr(contractnum) + "' "  +
							" and spd.c_splcod = '" + Utils.pasteStr(splnum) + 
							"' and sd.c_goonum *= spd.c_goonum and sd.c_seqno in ("+sql1+") order by sd.c_seqno";
			}else{
				strSql = "select "+colnum+" from tbt_importd as sd  " +
								"where sd.c_contractnum = '"+ Utils.pasteStr(contractnum) + "' "+
								" and sd.c_seqno in ("+sql1+") order by sd.c_seqno";
			}
			al_Tmp = dbManipulation.execSQL(strSql, colnum_sql.length + 1);
			Iterator it = al_Tmp.iterator();
			ArrayList al_Tmp3 = new ArrayList();
			String ysxl = "";
			String goonum = "";
			String ysseqno = "";
			String ysqtys = "";
			String ys_tmp = "";
			String qty_tmp = "";
			while (it.hasNext()) {
				al_Tmp2 = (ArrayList) it.next();
				String strTmp = "";
				ysseqno = al_Tmp2.get(0) == null ? ""
						: al_Tmp2.get(0).toString().trim();
				for (int i = 0; i < colnum_sql.length; i++) {
					if (colnum_sql[i].trim().equals("c_goonum")) {
						goonum = al_Tmp2.get(i+1) == null ? "" : al_Tmp2.get(i+1).toString().trim();
						break;
					}
				}
				ArrayList al_Tmp4 = new ArrayList();
				al_Tmp4.add(ysseqno);
				al_Tmp4.add("");
				for (int i = 0; i < colnum_sql.length; i++) {
					strTmp = al_Tmp2.get(i+1) == null ? "" : al_Tmp2.get(i+1).toString().trim();

					// 金额的处理
				       if (colnum_sql[i].trim().equals("c_costamt") ||
					colnum_sql[i].trim().equals("c_otherprice")) {
					    if (strTmp==null||strTmp.equals("")||strTmp.equals("OE-8")) strTmp = "0.00";
						strTmp = Utils.specialChar(strTmp);
						java.math.BigDecimal bigcost = new java.math.BigDecimal(
								strTmp);
						bigcost = bigcost.setScale(precision1,BigDecimal.ROUND_HALF_DOWN);
						al_Tmp4.add(bigcost);
						continue;
					}
					// 合同数量 用数量保留小数处理之
					else if(colnum_sql[i].trim().equals("c_otherqty") ||
							colnum_sql[i].trim().equals("c_qty") ||
							colnum_sql[i].trim().equals("c_packsize")) {
						if (strTmp==null||strTmp.equals("")) strTmp = "0.00";
						strTmp = Utils.specialChar(strTmp);
						java.math.BigDecimal bigqty = new java.math.BigDecimal(strTmp);
						bigqty = bigqty.setScale(qtydecd1,BigDecimal.ROUND_HALF_DOWN);
						al_Tmp4.add(bigqty);
						continue;
						}

					else{
						al_Tmp4.add(Utils.specialReal(strTmp));
					}
				}
				vct.add(al_Tmp4);
				count++;
			}
		} catch (Exception ex) {
			System.out.println("ManuSesBean-->getOneContractedForT0115-->strSql=" +
					strSql);
			log.writeLog("ERROR", "", "", "ManuSesBean", "getOneContractedForT0115"
					, ex.getMessage());
			throw new EJBException(ex.getMessage());
		} finally {
			try {
				dbManipulation.disConnect();
			} catch (Exception e) {
			}
		}
		hm.put("vct", vct);
		hm.put("allCount", String.valueOf(count));
		return hm;
	}



	/**
	 * 销售出库单作废处理 
	 * @param dbURL 数据库名
	 * @param modID 作废修改人
	 * @param inStrNum 销售出库单号
	 */
	public void doCancel(String dbURL, String inStrNum,String modID) {

		DBManipulation1 dbManipulation = null;
		String strSql = "";

		try {
			if (dbURL == null || dbURL.trim().equals("")) {
				dbURL = "DBA";
			}
			if(modID==null){
				modID="";
			}
			else{
				modID=modID.trim();
			}
			dbManipulation = new DBManipulation1("usr", dbURL);
			//同时把状态清为'0'
			strSql = "update " + dbURL + ".tbt_saleh set c_status='0'"+
				" where c_manunum='" + Utils.pasteStr(inStrNum) + "'";
			dbManipulation.execUpdate(strSql);
			updSalecontractOnqtyForT0115(dbURL,inStrNum);

		} catch (Exception ex) {
			System.out.println("Manufacture-->doCancel-->strSql=" + strSql);
			log.writeLog("ERROR", "", "", "Manufacture", "doCancel()", ex
					.getMessage());
			throw new EJBException(ex.getMessage());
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
	 * 检查销售出库单明细中销售数量是否不小于在途数量
	 * @param tenantID 租户ID
	 * @param manunum 销售出库单号
	 * @return 销售数量不小于在途数量的商品编号
	 */
public Vector chkDnum(String tenantID, String manunum) {
		DBManipulation1 dbManipulation = null;
		ArrayList al_Tmp = new ArrayList();
		ArrayList al_Tmp2 = new ArrayList();
		String strSql = "";
		String goonum = "";
	    double onqty = 0.000D;
	    double otherQty = 0.000D;
	    Vector vector = new Vector();
	    try {
	    		dbManipulation = new DBManipulation1("usr" + tenantID);
				strSql = "select c_goonum,c_saleqty,c_otherqty from tbt_saled " +
						" where c_mununum = '" + Utils.pasteStr(manunum) + "'";
				al_Tmp = dbManipulation.execSQL(strSql, 3);
				Iterator it = al_Tmp.iterator();
				while (it.hasNext()) {
					al_Tmp2 = (ArrayList)(ArrayList)it.next();
					if ( !"".equals(al_Tmp2.get(0)) && al_Tmp2.get(0) != null) {
						goonum = (String) al_Tmp2.get(0);
					} else {
						goonum = "";
					}
					if ( !"".equals(al_Tmp2.get(1)) && al_Tmp2.get(1) != null) {
						onqty = Double.parseDouble((String) al_Tmp2.get(1));
					} else {
						onqty = 0.0D;
					}
					if ( !"".equals(al_Tmp2.get(2)) && al_Tmp2.get(2) != null) {
						otherQty = Double.parseDouble((String) al_Tmp2.get(2));
					} else {
						otherQty = 0.0D;
					}
					if ( (onqty >= otherQty)) {
						vector.add(goonum);
					}
				}
	        }catch (Exception ex) {
	            System.out.println("strSql=" + strSql);
	            log.writeLog("ERROR","","","ManuSesBean","chkDnum()", ex.getMessage());
	            String error = ExceptionHandle.exceptionHandle(3, ex.getMessage());
	            throw new EJBException(error);
	            
	        }finally {
	            try {
	                dbManipulation.disConnect();
	            } catch (Exception e) {
	            }
	        }
			return vector;
	}
	}
