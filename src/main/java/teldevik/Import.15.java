package teldevik;

import common.db.DBManipulation1;
import common.log.Logger;
import enterbean.EntAsp;
import enterepknl.OptSesEJBBean;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;

import javax.ejb.EJBException;

import org.dom4j.Document;
import org.dom4j.DocumentHelper;
import org.dom4j.Element;

import salmng.ExceptionHandle;

public class Import {
	static Logger log = new Logger();
	OptSesEJBBean optSesEJB = null;
	String EntsoftPath = EntAsp.getEntsoftPath(tenantID); // 资源目录

	// 克隆合同
	public void doCloneContract(String oldcontractnum, String newcontractnum,
			String usrid, String usrnam) throws EJBException {
		// Copies a contract's header row, its detail rows and each detail's picture file from the
		// old contract number to the new one. Both numbers are trimmed, and null becomes "". If
		// the old contract has no rows, the inserts copy nothing and no files are copied.
		DBManipulation1 dbManipulation = null;
		ArrayList al_Tmp = new ArrayList();
		ArrayList al_Tmp2 = new ArrayList();
		String goonum = "";
		String pic = "";
		String strSql = "";
		try {
			dbManipulation = new DBManipulation1("usr");
			if (oldcontractnum == null) {
				oldcontractnum = "";
			} else {
				oldcontractnum = oldcontractnum.trim();
			}
			if (newcontractnum == null) {
				newcontractnum = "";
			} else {
				newcontractnum = newcontractnum.trim();
			}
			// 1.取值到主表

			strSql = "insert DBA.tbt_importh "
					+ "(c_contractnum,c_splnum,c_splnam,c_stfnum,c_subdate,"
					+ "c_subadd,c_shipport,c_destport,c_shipdate,"
					+ "c_priceterms,c_cursys,"
					+ "c_packterms,c_checkterms,"
					+ "c_inseterms,c_tranterms,c_payterms,c_claimterms,c_amt,"
					+ "c_status,c_remark,c_ex2,c_ex3,"
					+ "c_ex4,c_ex5,c_ex6,c_stfnam,c_compnum,c_exrate,c_rmbamt,"
					+ "c_qualityterms,c_consiterms,c_exprterms,c_customterms1,c_customterms2,c_customterms3,c_customterms4,c_customterms5,"
					+ "c_clsnum,c_goodssupply,c_delivery,c_tradecountry,c_freight,c_premium,c_othercost,c_origin,c_firstshipdate,c_lastshipdate)"
					+ "select "
					+ "'"
					+ newcontractnum.replace("'", "''")
					+ "',thh.c_gesnum,thh.c_gesnam,'"
					+ String.valueOf(usrid).replace("'", "''")
					+ "',thh.c_subdate,"
					+ "thh.c_subadd,thh.c_shipport,thh.c_destport,thh.c_shipdate,"
					+ "thh.c_priceterms,thh.c_cursys,"
					+ "thh.c_packterms,thh.c_checkterms,"
					+ "thh.c_inseterms,thh.c_tranterms,thh.c_payterms,thh.c_claimterms,thh.c_amt,"
					+ "thh.c_status,thh.c_remark,thh.c_ex2,thh.c_ex3,"
					+ "thh.c_ex4,thh.c_ex5,thh.c_ex6,'"
					+ String.valueOf(usrnam).replace("'", "''")
					+ "',thh.c_compnum,thh.c_exrate,thh.c_rmbamt,"
					+ "thh.c_qualityterms,thh.c_consiterms,thh.c_exprterms,thh.c_customterms1,thh.c_customterms2,thh.c_customterms3,thh.c_customterms4,thh.c_customterms5,"
					+ "thh.c_clsnum,thh.c_goodssupply,thh.c_delivery,thh.c_tradecountry,thh.c_freight,thh.c_premium,thh.c_othercost,thh.c_origin,thh.c_firstshipdate,thh.c_lastshipdate"
					+ " from DBA.tbt_importh as thh"
					+ " where thh.c_contractnum='" + oldcontractnum.replace("'", "''") + "'";
			// The new header takes the supplier and most fields from the old header. The staff
			// number and name are replaced with usrid and usrnam. Single quotes are doubled so the
			// values stay inside SQL string literals.
			dbManipulation.execUpdate(strSql);
			// 2.取值到从表
			strSql = "insert DBA.tbt_importd "
					+ "(c_contractnum,c_goonum,c_gesgoonum,c_ciqgoonum,c_gooname,"
					+ "c_gooengname,c_standard,c_unit,c_price,c_packsize,"
					+ "c_packunit,c_pcs,c_qty,c_sendqty,c_amt,"
					+ "c_packing,c_quality,c_mark,c_remark,c_ex1,"
					+ "c_ex2,c_ex3,c_ex4,c_ex5,c_ex6,"
					+ "c_onqty,c_instockqty,c_otherunit,c_otherqty,c_seqno,"
					+ "c_otherprice,c_pic,c_ex31,c_ex32,c_ex33,c_ex34,c_ex35,c_ex36,c_ex37,c_ex38,c_ex39,c_ex40,c_ex10,c_ex11,c_estandard,"
					+ "c_epackmode,c_perGW,c_perNW,c_goodes,c_packqty,c_egoodes,c_vataxrate,"
					+ "c_untreadtaxrate,c_untreadtaxamt,c_songooflg,c_splnum,c_splnam,c_ex41,c_ex42,c_ex43,"
					+ "c_ex44,c_ex45,c_ex46,c_ex47,c_ex48,c_ex49,c_ex50,c_ex51,c_ex52,c_ex53,c_ex54,c_ex55,c_ex56,"
					+ "c_ex57,c_ex58,c_ex59,c_ex60,c_costprice,c_costamt,c_packmode,c_clsnum,c_clsnam,c_shipdate)"
					+ "select "
					+ "'"
					+ newcontractnum.replace("'", "''")
					+ "',tdd.c_goonum,tdd.c_gesgoonum,tdd.c_ciqgoonum,tdd.c_gooname,"
					+ "tdd.c_gooengname,tdd.c_standard,tdd.c_unit,tdd.c_price,tdd.c_packsize,"
					+ "tdd.c_packunit,tdd.c_pcs,tdd.c_qty,tdd.c_sendqty,tdd.c_amt,"
					+ "tdd.c_packing,tdd.c_quality,tdd.c_mark,tdd.c_remark,tdd.c_ex1,"
					+ "tdd.c_ex2,tdd.c_ex3,tdd.c_ex4,tdd.c_ex5,tdd.c_ex6,"
					+ "tdd.c_onqty,tdd.c_instockqty,tdd.c_otherunit,tdd.c_otherqty,-tdd.c_seqno,"
					+ "tdd.c_otherprice,tdd.c_pic,tdd.c_ex31,tdd.c_ex32,tdd.c_ex33,tdd.c_ex34,tdd.c_ex35,tdd.c_ex36,tdd.c_ex37,tdd.c_ex38,tdd.c_ex39,tdd.c_ex40"
					+ ",tdd.c_ex10,tdd.c_ex11,tdd.c_estandard,tdd.c_epackmode,"
					+ "tdd.c_perGW,tdd.c_perNW,tdd.c_goodes,tdd.c_packqty,tdd.c_egoodes,tdd.c_vataxrate,"
					+ "tdd.c_untreadtaxrate,tdd.c_untreadtaxamt,tdd.c_songooflg,tdd.c_splnum,tdd.c_splnam,tdd.c_ex41,tdd.c_ex42,tdd.c_ex43,"
					+ "tdd.c_ex44,tdd.c_ex45,tdd.c_ex46,tdd.c_ex47,tdd.c_ex48,tdd.c_ex49,tdd.c_ex50,tdd.c_ex51,tdd.c_ex52,tdd.c_ex53,tdd.c_ex54,tdd.c_ex55,tdd.c_ex56,"
					+ "tdd.c_ex57,tdd.c_ex58,tdd.c_ex59,tdd.c_ex60,tdd.c_costprice,tdd.c_costamt,tdd.c_packmode,c_clsnum,c_clsnam,c_shipdate"
					+ " from DBA.tbt_importd as tdd"
					+ " where tdd.c_contractnum='" + oldcontractnum.replace("'", "''") + "'";

			// The detail copy stores each seqno negated, so a source seqno of 3 becomes -3 in the
			// new contract.
			dbManipulation.execUpdate(strSql);

			// Update the contract
			strSql = "update DBA.tbt_salecontracth set "
					+ "c_status='1' " + "where c_contractnum='"
					+ newcontractnum.replace("'", "''") + "'";

			dbManipulation.execUpdate(strSql);

			strSql = "update DBA.tbt_importd set c_onqty='0',"
					+ "c_instockqty='0',c_sendqty='0'"
					+ " where c_contractnum='" + newcontractnum.replace("'", "''") + "'";

			// This must run after the detail copy, because that insert carries over the old
			// on-order, in-stock and sent quantities. Here they are zeroed for the new contract.
			dbManipulation.execUpdate(strSql);

			// Picture names are read from the old contract's detail rows. Each file lives at
			// Import/<contract>/<goonum>/<pic>.
			strSql = " select c_goonum,c_pic from DBA.tbt_importd where c_contractnum='"
					+ oldcontractnum.replace("'", "''") + "'";

			al_Tmp = dbManipulation.execSQL(strSql, 2);
			Iterator it = al_Tmp.iterator();
			while (it.hasNext()) {
				al_Tmp2 = (ArrayList) it.next();

				if (al_Tmp2.get(0) == null) {
					goonum = "";
				} else {
					goonum = al_Tmp2.get(0).toString().trim();
				}

				if (al_Tmp2.get(1) == null) {
					pic = "";
				} else {
					pic = al_Tmp2.get(1).toString().trim();
				}
				File importDir = new File(EntsoftPath + "Entsoft/enterdoc.war" + "/Import/");
				// Every path built from database values is checked with resolveInside, so it
				// cannot leave the Import folder.
				File strFile = resolveInside(importDir, oldcontractnum + "/"
						+ goonum + "/" + pic);
				// A detail row whose picture file is missing is skipped. The remaining rows are
				// still copied.
				if (strFile.exists()) {
					FileInputStream inputtextfile = new FileInputStream(strFile);
					// 读取一个二进制文件，并写入byte[] 数组
					int len = inputtextfile.available();
					byte[] buffer = new byte[len];
					inputtextfile.read(buffer);

					// 创建文件夹名称
					File files = resolveInside(importDir, newcontractnum + "/"
							+ goonum);
					// 如果文件目录不存在则创建目录
					if (!files.exists()) {
						// The target <newcontract>/<goonum> folder must exist before the
						// FileOutputStream can create the file.
						files.mkdirs();
					}
					// 创建复制到的文件
					File filest = resolveInside(importDir, newcontractnum + "/"
							+ goonum + "/" + pic);
					FileOutputStream fileout = new FileOutputStream(filest);
					fileout.write(buffer);
					inputtextfile.close();
					fileout.close();
				}

			}

		} catch (Exception ex) {

			System.out.println("strSql=" + strSql);
			log
					.writeLog("ERROR", "", "", "Import",
							"doCloneContract()", ex.getMessage());
			String error = ExceptionHandle.exceptionHandle(
					3, ex.getMessage());
			throw new EJBException(error);
		} finally {
			try {
				dbManipulation.disConnect();
			} catch (Exception e) {
			}
		}
	}

	// 解析相对路径，并确保结果位于指定目录之内
	private static File resolveInside(File base, String relative)
			throws IOException {
		// Canonical paths resolve ".." and links before the comparison. The base path itself is
		// accepted.
		File target = new File(base, relative);
		String basePath = base.getCanonicalPath();
		String targetPath = target.getCanonicalPath();
		if (!targetPath.equals(basePath)
				&& !targetPath.startsWith(basePath + File.separator)) {
			throw new IOException("Path outside import folder: " + relative);
		}
		return target;
	}

	// 订单执行情况检查
	public Document getStockorderUninstock(String stfcod)throws EJBException {
		// Builds an <ent> document with one <row> per contract that still has quantity
		// outstanding. The rows are ordered by submit date.
		DBManipulation1 dbManipulation = null;
		ArrayList al_Tmp = new ArrayList();
		ArrayList al_Tmp2 = new ArrayList();
		// 合同号
		String contractnum = "";
		// 客商名称
		String splnam = "";
		// 业 务 员
		String stfnam = "";
		// 订单日期
		String subdate = "";
		// 订单状态
		String status = "";
		String strstatus = "";
		// 客商编号
		String splnum = "";
		String strSql = "";
		String followmanCond = "";
		try {
			dbManipulation = new DBManipulation1("usr");
			stfcod = stfcod.trim();
			// 判断是否按登录人过滤
			String salesfollowbillfalg = optSesEJB.getOptVal("" ,"SALESFOLLOWBILL");

			// A missing SALESFOLLOWBILL option counts as "N". Only "Y", in any case, limits the
			// rows to the caller's own contracts.
			if (salesfollowbillfalg == null) {
				salesfollowbillfalg = "N";
			}
			if (salesfollowbillfalg.equalsIgnoreCase("Y")) {
				followmanCond = " and c_followman='" + stfcod.replace("'", "''") + "'";
			} else {
				followmanCond = "";
			}
			// Only contracts with status 2 or 6 are selected. They must also have at least one
			// detail line where c_otherqty exceeds c_iminqty, with nulls counted as 0.
			strSql = "select mh.c_contractnum,sd.c_splnam,sf.c_stfnam,mh.c_subdate,"
					+ "mh.c_status,mh.c_splnum from tbt_importh as mh,tba_splcod as sd,ta_stfcod as sf where mh.c_splnum = sd.c_splnum "
					+ "and mh.c_followman=sf.c_stfnum and mh.c_status in ('2','6') "
					// 往订单主表Where子句加条件
					+ "and mh.c_contractnum in (select md.c_contractnum from DBA.tbt_importd as md where md.c_contractnum=mh.c_contractnum and isnull(md.c_otherqty,0)>isnull(md.c_iminqty,0)) "
					// 按登入单据员过滤
					+ followmanCond + " order by mh.c_subdate";

			al_Tmp = dbManipulation.execSQL(strSql, 6);
			Iterator it = al_Tmp.iterator();

			// 建立返回的Document
			org.dom4j.Document doc = org.dom4j.DocumentHelper
					.createDocument();
			org.dom4j.Element ent = doc.addElement("ent");

			while (it.hasNext()) {
				al_Tmp2 = (ArrayList) it.next();

				// 取出每一行的数据，然后加入到Document的row节点中
				Element row = ent.addElement("row");

				// 加入合同号
				if (al_Tmp2.get(0) == null) {
					contractnum = "";
				} else {
					contractnum = al_Tmp2.get(0).toString().trim();
				}
				row.addElement("contractnum").addText(contractnum);

				// 加入客商名称
				if (al_Tmp2.get(1) == null) {
					splnam = "";
				} else {
					splnam = al_Tmp2.get(1).toString().trim();
				}
				row.addElement("splnam").addText(splnam);

				// 加入业务员
				if (al_Tmp2.get(2) == null) {
					stfnam = "";
				} else {
					stfnam = al_Tmp2.get(2).toString().trim();
				}
				row.addElement("stfnam").addText(stfnam);

				// 加入订单日期
				if (al_Tmp2.get(3) == null) {
					subdate = "";
				} else {
					subdate = al_Tmp2.get(3).toString().trim();
				}
				if (!subdate.equals("")) {
					// Keeps the first 10 characters, the date part of a timestamp string. A
					// non-empty value shorter than 10 characters throws here.
					subdate = subdate.substring(0, 10);
				}
				row.addElement("subdate").addText(subdate);

				// 加入订单状态
				if (al_Tmp2.get(4) == null) {
					status = "";
				} else {
					status = al_Tmp2.get(4).toString().trim();
				}
				// Because of the query's status filter, only cases 2 and 6 are reached. A status
				// that does not parse as an integer throws and fails the whole call.
				switch (Integer.parseInt(status)) {
				case 0:
					strstatus = "作废";
					break;
				case 1:
					strstatus = "录入";
					break;
				case 2:
					strstatus = "确认";
					break;
				case 6:
					strstatus = "审批通过";
					break;
				}
				row.addElement("status").addText(strstatus);

				// 加入客商编号
				if (al_Tmp2.get(5) == null) {
					splnum = "";
				} else {
					splnum = al_Tmp2.get(5).toString().trim();
				}
				row.addElement("splnum").addText(splnum);
			}
			return doc;
		} catch (Exception ex) {
			System.out.println("strSql=" + strSql);
			String error = codset.ExceptionHandle.exceptionHandle(
					3, ex.getMessage());
			log.writeLog("ERROR", "", "", "ManuSesBean",
					"getStockorderUninstock()", ex.getMessage());
			// Every failure reaches the caller as an EJBException carrying the formatted message,
			// after the SQL has been printed and the error logged.
			throw new EJBException(error);
		} finally {
			try {
				// The null check covers a failure in the DBManipulation1 constructor, before any
				// connection was assigned.
				if (dbManipulation != null) {
					dbManipulation.disConnect();
				}
			} catch (Exception e) {
			}
		}
	}

}
