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

/**
 * 进口合同
 */
public class Import  {
	static Logger log = new Logger();
	DBConnectionManager manager = DBConnectionManager.getInstance();
	/*
	 * 分页查询 获取合同信息
	 */
	private Map getOneListcontract(String tenantID, String[] colnum_sql,
			String strwhere, int pageCount, int pageIndex, String colid,
			String strorder) {
		HashMap hm = new HashMap();
		Vector vct = new Vector();
		ArrayList al_Tmp1 = new ArrayList();
		Connection connUsr = null;
		ArrayList al_contractnum = new ArrayList();
		String colnum = "";
		int count = 0;
		String strSql = "";
		colid = (null == colid) ? "" : colid.trim();
		strorder = (null == strorder) ? "" : strorder.trim();
		tenantID = (null == tenantID || "".equals(tenantID)) ? "DBA" : tenantID
				.trim();
		try {
			connUsr = manager.getConnection("usr", tenantID);
			if (colnum_sql != null) {
				for (int i = 0; i < colnum_sql.length; i++) {
					colnum += colnum_sql[i] + ",";
				}
			}

			if (colnum.lastIndexOf(",") != -1) {
				colnum = colnum.substring(0, colnum.lastIndexOf(","));
			}
			if (strwhere == null) {
				strwhere = "";
			}
			// 排序列处理
			if (colid != null && !"".equals(colid)) {
				if (colid.equals("c_contractnum")) {
					colid = " sh.c_contractnum";
				} else if (colid.equals("c_subdate")) {
					colid = " subdate";
				} else if (colid.equals("c_shipdate")) {
					colid = " shipdate";
				} else if (colid.equals("c_firstshipdate")) {
					colid = " firstshipdate";
				} else if (colid.equals("c_lastshipdate")) {
					colid = " firstshipdate";
				}

				else
					colid = " sh." + colid;
			} else {
				colid = " subdate" + " desc,sh.c_contractnum";
			}
			if (strorder != null && !"".equals(strorder)) {
				if (strorder.equals("des") || strorder.equals("dsc")) {
					strorder = " desc";
				} else {
					strorder = " asc";
				}
			} else {
				strorder = " asc";
			}
			strSql = "select distinct " + colnum
					+ ",sh.c_ex8 from " + tenantID
					+ ".tbt_importh as sh where 1=1 " + strwhere;
			strSql += " order by " + colid + strorder;
			Statement st = connUsr.createStatement(
					ResultSet.TYPE_SCROLL_SENSITIVE,
					ResultSet.CONCUR_READ_ONLY);
			ResultSet rs = st.executeQuery(strSql);
			if (pageIndex > 1 && pageCount > 0) {
				rs.absolute(pageCount * (pageIndex - 1));
			}
			while (rs.next()) {
				String strTmp = "";
				if (count < pageCount) {
					ArrayList al_Tmp3 = new ArrayList();
					for (int i = 0; i < colnum_sql.length; i++) {
						if (colnum_sql[i].trim().equals("sh.c_contractnum")) {
							strTmp = rs.getString(i + 1);
							break;
						}
					}
					al_Tmp3.add(strTmp);
					for (int i1 = 0; i1 < colnum_sql.length; i1++) {
						strTmp = rs.getString(i1 + 1);
						if (colnum_sql[i1].trim().equals("sh.c_status")) {
							int intTmp = Integer.parseInt(strTmp);
							
							switch (intTmp) {
							case 0:
								strTmp = "作废";
								break;
							case 1:
								strTmp = "录入";
								break;
							case 2:
								strTmp = "确认";
								break;
							case 3:
								strTmp = "待审批";
								break;
							case 4:
								strTmp = "审批退回";
								break;
							case 6:
								strTmp = "审批通过";
								break;
							default:
								strTmp = "录入";
								break;
							}
						}
						al_Tmp3.add(strTmp);
					}
					al_Tmp3.add(rs.getString(colnum_sql.length + 1));// 加上 sh.c_ex8 列
					vct.add(al_Tmp3);
					count++;
				}
			}
			rs.last();
			count = rs.getRow();

			rs.close();
			st.close();
		} catch (Exception e) {
			System.out.println("Import-->getOneListcontract-->error-->strSql:"
					+ strSql);
			e.printStackTrace();
		} finally {
			try {
				if (connUsr != null)
					manager.freeConnection("usr" + tenantID, connUsr);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		hm.put("vct", vct);
		hm.put("allCount", String.valueOf(count));
		return hm;
	}
	public void delSalecon(String contractnum) {
		DBManipulation1 dbManipulation = null;
		String strSql="";
		// 单引号转义，防止拼接 SQL 被注入
		String safeContractnum = contractnum == null ? null : contractnum.replace("'", "''");
		try {
			dbManipulation = new DBManipulation1("usr");
			strSql = "delete DBA.tbt_importh where c_contractnum='"
					+ safeContractnum + "'";
			dbManipulation.execUpdate(strSql);
			strSql = "delete DBA.tbt_importd where c_contractnum='"
					+ safeContractnum + "'";
			dbManipulation.execUpdate(strSql);
			strSql = "delete DBA.tbt_documents where c_shipmentnum='"
				+ safeContractnum + "' and c_billtype='Import'";
			dbManipulation.execUpdate(strSql);
		}catch (Exception ex) {
			System.out.println("strSql="+strSql);
			log.writeLog("ERROR", "", "", "SaleConSesBean", "delSalecon()",
					ex.getMessage());
			String error = ExceptionHandle.exceptionHandle(3, ex.getMessage());
			throw new EJBException(error);
		} finally {
			try {
				dbManipulation.disConnect();
			} catch (Exception e) {
			}
		}
	}
}
