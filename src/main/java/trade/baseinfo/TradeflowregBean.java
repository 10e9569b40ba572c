package trade.baseinfo;

import common.db.DBManipulation1;
import common.log.Logger;

import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

/**
 * Approval flows. Settings: tbs_tradeflow (who may start a flow) and tbs_tradeflowset (its
 * steps). Progress: tbt_tradeflowmove, one row per (c_flowcode, c_billno); c_flowflag '0' = the
 * bill waits for c_pendingappman, '2' = closed. Department managers: ta_stfcod, tba_dptcod.
 *
 * A blank flownum stands for the flow's first flow number (by c_flownum) when no setting is
 * stored under the blank number itself.
 */
public class TradeflowregBean {
	private static Logger log = new Logger();

	public TradeflowregBean() {
	}

	/** The tenant is accepted and ignored: there is one database. */
	public TradeflowregBean(String tenant) {
	}

	/**
	 * The condition of one step, or null when (flow, flownum, step) has no setting.
	 * Last step (c_nextseq null): [cond], a NULL c_appterm giving "".
	 * Otherwise: [cond, String(c_nextseq)], a NULL c_appterm giving the text "null" (skip the step).
	 */
	public Vector getTradeappterm(String flow, String step, String flownum) throws Exception {
		return appterm(flow, step, flownum == null ? "" : flownum);
	}

	/** The same lookup over any flow number (the first by c_flownum). */
	public Vector getTradeappterm(String flow, String step) throws Exception {
		return appterm(flow, step, null);
	}

	private Vector appterm(String flow, String step, String flownum) throws Exception {
		int seq;
		try {
			seq = Integer.parseInt(step == null ? "" : step.trim());
		} catch (NumberFormatException e) {
			return null;
		}
		DBManipulation1 db = null;
		try {
			db = new DBManipulation1("usr");
			ArrayList set = findStep(db, flow, seq, flownum);
			if (set == null)
				return null;
			String cond = (String) set.get(1);
			String next = (String) set.get(2);
			Vector v = new Vector();
			if (next == null) {
				v.add(cond == null ? "" : cond);
			} else {
				v.add(cond == null ? "null" : cond);
				v.add(next.trim());
			}
			return v;
		} finally {
			if (db != null)
				db.disConnect();
		}
	}

	/**
	 * Makes the bill wait at step ("n" or "n*dptcod"). Returns "Y" when the bill now waits, "N" when
	 * no one is left to wait for (the open row is then closed), "E" on error.
	 * The step's c_appman lists user ids before an optional '*'; '*' means the manager of the
	 * owner's department (ownerStfnum → ta_stfcod.c_dptcod → tba_dptcod.c_mgrusr) approves first.
	 * "n" with '*': pending = that manager, c_dptcod = the department (the listed users when there
	 * is no manager). "n*dptcod", or "n" without '*': pending = the listed users, c_dptcod = ''.
	 */
	public String doAddtradeflowmove(String flow, String billno, String step, String ownerStfnum, String flownum) {
		flow = flow == null ? "" : flow.trim();
		billno = billno == null ? "" : billno.trim();
		step = step == null ? "" : step.trim();
		ownerStfnum = ownerStfnum == null ? "" : ownerStfnum.trim();
		String seqText = step;
		String dpt = "";
		if (step.indexOf("*") >= 0) {
			seqText = step.substring(0, step.indexOf("*")).trim();
			dpt = step.substring(step.indexOf("*") + 1).trim();
		}
		DBManipulation1 db = null;
		try {
			int seq = Integer.parseInt(seqText);
			db = new DBManipulation1("usr");
			ArrayList set = findStep(db, flow, seq, flownum == null ? "" : flownum);
			if (set == null) {
				closeMove(db, flow, billno);
				return "N";
			}
			String setFlownum = (String) set.get(0);
			String tachename = set.get(3) == null ? "" : ((String) set.get(3)).trim();
			String appman = set.get(4) == null ? "" : (String) set.get(4);
			boolean mgrFirst = appman.indexOf("*") >= 0;
			String listed = idList(mgrFirst ? appman.substring(0, appman.indexOf("*")) : appman);

			String pending = "";
			String moveDpt = "";
			if ("".equals(dpt) && mgrFirst && !"".equals(ownerStfnum)) {
				// the owner's department manager first
				String dptcod = oneCell(db.execSQL("select c_dptcod from ta_stfcod where c_stfnum = ?", 1, ownerStfnum));
				if (!"".equals(dptcod)) {
					String mgr = oneCell(db.execSQL("select c_mgrusr from tba_dptcod where c_dptcod = ?", 1, dptcod));
					if (!"".equals(mgr)) {
						pending = mgr;
						moveDpt = dptcod;
					}
				}
			}
			if ("".equals(pending))
				pending = listed;
			if ("".equals(pending)) {
				closeMove(db, flow, billno);
				return "N";
			}

			// one row per (flow, bill): drop strays under another flow number, then update or insert
			Timestamp now = new Timestamp(System.currentTimeMillis());
			db.execUpdate("delete from tbt_tradeflowmove where c_flowcode = ? and c_billno = ? and c_flownum <> ?",
					flow, billno, setFlownum);
			int n = db.execUpdate("update tbt_tradeflowmove set c_tacheseqno = ?, c_tachename = ?, c_pendingappman = ?,"
					+ " c_dptcod = ?, c_referdate = ?, c_flowflag = '0', c_appstatus = '', c_movemsg = ''"
					+ " where c_flowcode = ? and c_billno = ? and c_flownum = ?",
					Integer.valueOf(seq), tachename, pending, moveDpt, now, flow, billno, setFlownum);
			if (n == 0) {
				db.execUpdate("insert into tbt_tradeflowmove (c_flowcode, c_billno, c_flownum, c_tacheseqno, c_tachename,"
						+ " c_pendingappman, c_dptcod, c_referdate, c_flowflag, c_appstatus, c_movemsg)"
						+ " values (?, ?, ?, ?, ?, ?, ?, ?, '0', '', '')",
						flow, billno, setFlownum, Integer.valueOf(seq), tachename, pending, moveDpt, now);
			}
			return "Y";
		} catch (Exception e) {
			log.writeLog("ERROR", "", "", "TradeflowregBean", "doAddtradeflowmove", e.getMessage());
			return "E";
		} finally {
			try {
				if (db != null)
					db.disConnect();
			} catch (Exception e) {
				log.writeLog("ERROR", "", "", "TradeflowregBean", "doAddtradeflowmove", e.getMessage());
			}
		}
	}

	/**
	 * The flow numbers of flow (tbs_tradeflow) that usr may start: c_starter blank, or a comma list
	 * holding usr. Ordered by c_flownum; never null.
	 */
	public List getFlowListbystfnum(String usr, String flow) throws Exception {
		usr = usr == null ? "" : usr.trim();
		ArrayList list = new ArrayList();
		ArrayList rows = DBManipulation1.query("select c_flownum, c_starter from tbs_tradeflow where c_flowcode = ? order by c_flownum", 2,
				flow == null ? "" : flow.trim());
		for (int i = 0; rows != null && i < rows.size(); i++) {
			ArrayList r = (ArrayList) rows.get(i);
			String starter = r.get(1) == null ? "" : ((String) r.get(1)).trim();
			boolean may = "".equals(starter);
			String[] ids = starter.split(",");
			for (int k = 0; !may && k < ids.length; k++)
				may = ids[k].trim().equals(usr) && !"".equals(usr);
			if (may)
				list.add(r.get(0) == null ? "" : ((String) r.get(0)).trim());
		}
		return list;
	}

	/** The steps of (flow, flownum) ordered by step; never null, an empty vector for an unknown flow. */
	public TradeflowsettingBean getTradeflowsetting(String flow, String flownum) throws Exception {
		flow = flow == null ? "" : flow.trim();
		flownum = flownum == null ? "" : flownum.trim();
		Vector v = new Vector();
		// independent reads, each on its own connection
		String sql = "select c_tacheseqno, c_appman from tbs_tradeflowset where c_flowcode = ? and c_flownum = ? order by c_tacheseqno";
		ArrayList rows = DBManipulation1.query(sql, 2, flow, flownum);
		if ((rows == null || rows.isEmpty()) && "".equals(flownum)) {
			String first = oneCell(DBManipulation1.query("select min(c_flownum) from tbs_tradeflowset where c_flowcode = ?", 1, flow));
			if (!"".equals(first))
				rows = DBManipulation1.query(sql, 2, flow, first);
		}
		for (int i = 0; rows != null && i < rows.size(); i++) {
			ArrayList r = (ArrayList) rows.get(i);
			v.add(new TradeflowsettingData((String) r.get(0), (String) r.get(1)));
		}
		return new TradeflowsettingBean(v);
	}

	/**
	 * The setting row [c_flownum, c_appterm, c_nextseq, c_tachename, c_appman] of a step, or null.
	 * flownum null = any flow number; blank = the blank number, else the first flow number.
	 */
	private ArrayList findStep(DBManipulation1 db, String flow, int seq, String flownum) throws Exception {
		flow = flow == null ? "" : flow.trim();
		String cols = "select c_flownum, c_appterm, c_nextseq, c_tachename, c_appman from tbs_tradeflowset";
		ArrayList rows = null;
		if (flownum != null) {
			rows = db.execSQL(cols + " where c_flowcode = ? and c_flownum = ? and c_tacheseqno = ?", 5,
					flow, flownum.trim(), Integer.valueOf(seq));
			if ((rows == null || rows.isEmpty()) && "".equals(flownum.trim())) {
				// a blank number stands for the flow's first flow number
				String first = oneCell(db.execSQL("select min(c_flownum) from tbs_tradeflowset where c_flowcode = ?", 1, flow));
				if ("".equals(first))
					return null;
				rows = db.execSQL(cols + " where c_flowcode = ? and c_flownum = ? and c_tacheseqno = ?", 5,
						flow, first, Integer.valueOf(seq));
			}
		} else {
			rows = db.execSQL(cols + " where c_flowcode = ? and c_tacheseqno = ? order by c_flownum", 5,
					flow, Integer.valueOf(seq));
		}
		if (rows == null || rows.isEmpty())
			return null;
		return (ArrayList) rows.get(0);
	}

	/** Closes the open move of the bill (c_flowflag '2'). */
	private void closeMove(DBManipulation1 db, String flow, String billno) throws Exception {
		db.execUpdate("update tbt_tradeflowmove set c_flowflag = '2' where c_flowcode = ? and c_billno = ?"
				+ " and (c_flowflag is null or c_flowflag <> '2')", flow, billno);
	}

	/** "u1, u2,,u1" → "u1,u2": trimmed, blanks and repeats dropped. */
	private static String idList(String s) {
		StringBuffer sb = new StringBuffer();
		ArrayList seen = new ArrayList();
		String[] ids = s.split(",");
		for (int i = 0; i < ids.length; i++) {
			String id = ids[i].trim();
			if ("".equals(id) || seen.contains(id))
				continue;
			seen.add(id);
			if (sb.length() > 0)
				sb.append(",");
			sb.append(id);
		}
		return sb.toString();
	}

	/** The first cell of the first row, trimmed; "" when there is none. */
	private static String oneCell(ArrayList rows) {
		if (rows == null || rows.isEmpty())
			return "";
		Object o = ((ArrayList) rows.get(0)).get(0);
		return o == null ? "" : o.toString().trim();
	}
}
