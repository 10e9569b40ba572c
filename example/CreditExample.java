/*
 * Seeds the database through upserts with a user, staff record, module rights, two currencies and
 * list columns, then drives Credit through the new-credit page, a save, the list and the saved
 * credit, printing each page. The credit number comes from the new page's XML and is reused for
 * the save and the final lookup, so these steps must run in this order.
 */
import common.db.DBConnectionManager;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.Vector;
import teldevik.Credit;
import teldevik.CredithBean;

/**
 * The letter-of-credit pages' part: open the new-credit page, save a credit with two detail rows,
 * list the credits and open the saved one, printing each page's XML.
 */
public class CreditExample {
	@SuppressWarnings("unchecked")
	public static void main(String[] args) throws Exception {
		// what the pages read: a user with the Credit rights, two currencies, the list's columns
		sql("merge into tbs_usr (c_usr_id,c_usrnam,c_stf_id,c_actflg,c_gdyflg) key(c_usr_id) values (?,?,?,'Y','Y')", "ann", "Ann Lee", "ann");
		sql("merge into ta_stfcod (c_stfnum,c_stfnam,c_dptcod) key(c_stfnum) values (?,?,?)", "ann", "Ann Lee", "D1");
		// All eight right columns are 'T', so ann holds every right on module Credit.
		sql("merge into tbs_modprm (c_usr_id,c_modnum,c_add,c_upd,c_del,c_dsp,c_amt,c_upddpt,c_dspdpt,c_deldpt) key(c_usr_id,c_modnum)"
				+ " values (?,?,'T','T','T','T','T','T','T','T')", "ann", "Credit");
		sql("merge into tba_cursys (c_cursys,c_sign,c_exrate) key(c_cursys) values (?,?,?),(?,?,?)", "USD", "$", 7.1, "EUR", "E", 7.8);
		String[] cols = { "c_creditnum", "c_applydate", "c_stfnam", "c_cursys", "c_status" };
		// Each column's query order is its index and its default name drops "c_", e.g.
		// "c_creditnum" gets order 0 and name "creditnum".
		for (int i = 0; i < cols.length; i++)
			sql("merge into tbs_modcol (c_modnum,c_clsnum,c_colnum,c_qryord,c_coldftnam,c_dsplbl,c_datatyp) key(c_modnum,c_clsnum,c_colnum)"
					+ " values ('Credit_desk','',?,?,?,'Y','C')", cols[i], i, cols[i].substring(2));

		Credit credit = new Credit();
		String page = credit.addOneNewCredit("", null, "ann", "Ann Lee").toString();
		System.out.println("-- new credit page\n" + page);

		// The greedy leading .* makes this keep the last creditnum item's text; without any match
		// replaceFirst returns the whole page as num.
		String num = page.replaceFirst("(?s).*<item name=\"creditnum\"[^>]*>([^<]*)</item>.*", "$1");
		String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
		CredithBean b = new CredithBean();
		b.setCreditnum(num); b.setStfnum("ann"); b.setStfnam("Ann Lee"); b.setFollowman("ann");
		b.setApplydate(today); b.setGivedate(today); b.setLastdate(today); b.setLcdate(today);
		b.setCredit("LC-2041"); b.setBank("Harbour Bank"); b.setCursys("USD"); b.setExrate("7.1");
		// rmb is currency times rate: 18000 × 7.1 = 127800.
		b.setOverrate("5"); b.setCurrency("18000"); b.setRmb("127800"); b.setBeneficiary("Acme Supply");
		Vector rows = new Vector();
		// Detail amounts 12000 + 6000 add up to the 18000 currency on the header.
		rows.add(new ArrayList(Arrays.asList("1", "0", "IM0001", "Acme Supply", "T/T", "12000", today)));
		rows.add(new ArrayList(Arrays.asList("2", "0", "IM0002", "Acme Supply", "T/T", "6000", today)));
		credit.addNewCreditNew("", "Credit", b, rows);

		System.out.println("-- credit list\n" + credit.getListForCreditXML("", "ann", "", "", "", "", "", 0, 1, "", ""));
		System.out.println("-- credit " + num + "\n" + credit.getOneCredit("", null, num, "ann", "Ann Lee"));
	}

	static void sql(String s, Object... args) throws Exception {
		// Each call gets its own connection, and try-with-resources closes the statement and
		// connection even when the update throws.
		try (Connection c = DBConnectionManager.getInstance().getConnection("usr", "DBA"); PreparedStatement ps = c.prepareStatement(s)) {
			// JDBC parameter indexes start at 1.
			for (int i = 0; i < args.length; i++)
				ps.setObject(i + 1, args[i]);
			ps.executeUpdate();
		}
	}
}
