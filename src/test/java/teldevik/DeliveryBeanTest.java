/*
 * Tests DeliveryBean against the test database. seed writes a user, a customer, goods, column
 * layouts for the Delivery_edit, Delivery_desk and Delivery_dai modules, a port code and four sale
 * orders. Each test then saves delivery notes through the delivery helper and checks the XML,
 * HashMap or table rows the bean returns. Tests use their own note numbers, and delivery deletes
 * that number first, so reruns start from a known state. Options changed through TestDb.opt are
 * put back to the value opt returned, and unseed removes only the port code and the Instockh
 * request rows.
 */
package teldevik;

import static teldevik.TestDb.count;
import static teldevik.TestDb.opt;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.math.BigDecimal;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Vector;
import javax.ejb.EJBException;
import org.dom4j.Document;
import org.dom4j.Element;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** The delivery-note jobs of DeliveryBean, each through new DeliveryBean() on the settings' database, then the rules they rest on. */
class DeliveryBeanTest {
	/**
	 * U is passed both as the user id and as the staff number stored in each note's header. G is
	 * both customer number and c_splnum of every seeded order.
	 */
	static final String U = "deliverybeanu1", G = "deliverybeang1";

	@BeforeAll
	static void seed() {
		TestDb.user(U, "Delivery User", "deliverybeandpt", "Delivery", "Sale");
		TestDb.exec("merge into tba_gescod (c_gesnum,c_gesnam) key(c_gesnum) values (?,?)", G, "Delivery Customer");
		TestDb.exec("merge into tba_goocod (c_goonum,c_goonam) key(c_goonum) values (?,?)", "deliverybeanGA", "Goods A");
		// The column rows below are plain inserts, so clearing the three modules first keeps a
		// rerun of seed from stacking a second copy of each column.
		TestDb.exec("delete from tbs_modcol where c_modnum in (?,?,?)", "Delivery_edit", "Delivery_desk", "Delivery_dai");
		// Each entry is "module column", and its index i becomes c_qryord, so array order is
		// display order. In Delivery_edit that gives c_goonum 0, c_otherqty 1, c_otherprice 2,
		// c_amt 3 and c_remark 4. Later tests move c_amt and restore it to 3.
		String[] cols = { "Delivery_edit c_goonum", "Delivery_edit c_otherqty", "Delivery_edit c_otherprice", "Delivery_edit c_amt",
				"Delivery_edit c_remark", "Delivery_desk c_deliverynum", "Delivery_desk c_gesnam", "Delivery_desk c_outdate",
				"Delivery_desk c_status", "Delivery_dai c_manunum", "Delivery_dai c_gesnam", "Delivery_dai c_followman",
				"Delivery_dai c_status", "Delivery_dai c_leavedate" };
		for (int i = 0; i < cols.length; i++) {
			String[] c = cols[i].split(" ");
			// Only c_goonum gets an English name ("Goods No"). With the English language option,
			// the other columns fall back to their column id, as englishLabelsAndAllHeaders
			// expects for c_otherqty.
			TestDb.exec("insert into tbs_modcol (c_modnum,c_clsnum,c_colnum,c_qryord,c_coldftnam,c_colcurnam,c_colenam,"
					+ "c_dsplbl,c_inputtyp,c_datatyp,c_editflg,c_length,c_cdslstid) values (?,'',?,?,?,'',?,'Y','T','C','Y','','')",
					c[0], c[1], i, c[1], c[1].equals("c_goonum") ? "Goods No" : "");
		}
		// Adds a request row for c_remark under Instockh. unseed deletes every Instockh row, not
		// just this one.
		TestDb.exec("merge into tbs_modreq (c_qrynum,c_colnum,c_colcurnam) key(c_qrynum,c_colnum) values ('Instockh','c_remark','Remark')");
		// The single entry in code list 0066 is the port that the new page offers and the edit
		// page marks selected, because head sets destport to "Port D".
		TestDb.exec("merge into tba_cdsdtl (c_cdslstid,c_cdsnum,c_cdsnam,c_cdsord) key(c_cdslstid,c_cdsnum) values ('0066','deliverybeanP','Port D',1)");
		// sale orders: M1 confirmed with lines 1 (10 open) and 3 (6, 2 delivered) and line 2 fully delivered;
		// M2 only entered; M3 confirmed but fully delivered; M4 confirmed, open, followed by someone else
		order("deliverybeanM1", "2", U, new int[][] { { 1, 10, 0 }, { 2, 4, 4 }, { 3, 6, 2 } });
		// M2 has status 1 rather than 2, so it is left out of the lists of orders waiting for
		// delivery.
		order("deliverybeanM2", "1", U, new int[][] { { 1, 5, 0 } });
		order("deliverybeanM3", "2", U, new int[][] { { 1, 5, 5 } });
		// M4 is open but followed by another user, so it drops out only when SALESFOLLOWBILL is Y.
		order("deliverybeanM4", "2", "deliverybeanother", new int[][] { { 1, 5, 0 } });
	}

	@AfterAll
	static void unseed() {
		TestDb.exec("delete from tba_cdsdtl where c_cdslstid='0066' and c_cdsnum='deliverybeanP'");
		TestDb.exec("delete from tbs_modreq where c_qrynum='Instockh'");
	}

	/**
	 * Rebuilds one sale order: its lines are deleted first, the header is merged on c_manunum,
	 * then the lines are inserted. Note that tbt_saled keys lines by the column c_mununum.
	 */
	static void order(String mn, String status, String follow, int[][] lines) {
		Timestamp t = Timestamp.valueOf("2026-12-01 00:00:00");
		TestDb.exec("delete from tbt_saled where c_mununum=?", mn);
		TestDb.exec("merge into tbt_saleh (c_manunum,c_contractnum,c_gesnum,c_splnum,c_followman,c_status,c_remark,c_compnum,"
				+ "c_rmbamt,c_ex15,c_billdate,c_leavedate,c_shipdate) key(c_manunum) values (?,'deliverybeanC',?,?,?,?,'order remark','',7,'',?,?,?)",
				mn, G, G, follow, status, t, t, t);
		for (int[] l : lines)
			TestDb.exec("insert into tbt_saled (c_mununum,c_seqno,c_goonum,c_otherqty,c_instockqty,c_otherprice,c_conclusion,c_remark)"
					+ " values (?,?,?,?,?,5,?,?)", mn, l[0], "deliverybeanG" + l[0], l[1], l[2], l[0] == 3 ? "1" : "0", "line " + l[0]);
	}

	/** A delivery-note header for M1 with the given number and remark. */
	static DeliveryhBean head(String num, String remark) {
		// c_rmbamt on the saved header comes from this 12.5. c_amt is summed from the lines
		// instead.
		DeliveryhBean h = new DeliveryhBean();
		h.setDeliverynum(num);
		h.setManunum("deliverybeanM1");
		h.setGesnum(G);
		h.setGesnam("Delivery Customer");
		h.setStfnum(U);
		h.setStfnam("Delivery User");
		h.setOutdate("2026-12-05");
		h.setGetdate("2026-12-06");
		h.setShipdate("2026-12-07");
		h.setDestport("Port D");
		h.setRemark(remark);
		h.setRmbamt("12.5");
		return h;
	}

	/** A posted line: row id, checkbox, sale-order line, then goonum, otherqty, otherprice, amt, remark. */
	static ArrayList row(String seq, String orseq, String goonum, int qty, String remark) {
		// The amount is qty times the fixed price 5, so qty 3 posts "15". The first cell is the
		// row id, and a null remark stays null in the list.
		return new ArrayList(Arrays.asList(seq, "0", orseq, goonum, "" + qty, "5", "" + qty * 5, remark));
	}

	/** Saves delivery num for M1 with 3 of line 1 (no remark) and 4 of line 3. */
	static void delivery(String num) {
		TestDb.exec("delete from tbt_deliveryd where c_deliverynum=?", num);
		TestDb.exec("delete from tbt_deliveryh where c_deliverynum=?", num);
		Vector v = new Vector();
		v.add(row("1", "1", "deliverybeanGA", 3, null));
		v.add(row("2", "3", "deliverybeanG3", 4, "b"));
		new DeliveryBean().doSaveByCustom("", "Delivery_edit", head(num, "first"), v);
	}

	/**
	 * Removes the scale the database adds, so "15.000000" becomes "15" and "12.50" becomes "12.5",
	 * and comparisons don't depend on column precision.
	 */
	static String dec(String s) {
		return new BigDecimal(s).stripTrailingZeros().toPlainString();
	}

	/**
	 * Returns the first row whose manunum child equals mn, or null when no row matches.
	 */
	static Element orderRow(Document doc, String mn) {
		for (Element e : doc.getRootElement().elements("row"))
			if (mn.equals(e.elementText("manunum")))
				return e;
		return null;
	}

	// ---- the jobs

	@Test
	void newDeliveryPage() {
		String old = opt("CATEGORYGROUPFLAG", null);
		// With prefix DBN, a four-digit sequence and last sequence 0, the next number is DBN0001,
		// which the new page shows as deliverynum.
		TestDb.exec("merge into tbs_billnum (c_billtype,c_mode,c_prefix,c_seqlen,c_lastseq) key(c_billtype) values ('Delivery','H','DBN',4,0)");
		String xml = new DeliveryBean().getOneInstockToAdd("", null, U, "Delivery User").toString();
		assertTrue(xml.contains("<item name=\"deliverynum\" required = \"true\">DBN0001</item>"), xml);
		assertTrue(xml.contains("<item name=\"readflag\">Y</item>"));
		assertTrue(xml.contains("<item name=\"showclsnum\">N</item>"));
		assertTrue(xml.contains("<item required = \"true\" name=\"remark\"></item>"));
		assertTrue(xml.contains("value=\"(" + U + ")Delivery User\">Delivery User</item>"));
		assertTrue(xml.contains("<item name=\"destport\" value=\"Port D\" >Port D </item>"));
		assertTrue(xml.contains("<column id=\"c_otherqty\"  hideFlag=\"false\" type=\"txt\""));
		// The grid has eight cells per row: row id, checkbox, order line, goods, qty, price,
		// amount and remark. So #stat_total in places 5 and 7 totals the quantity and amount
		// columns.
		assertTrue(xml.contains("<param>合计,&amp;nbsp;,&amp;nbsp;,&amp;nbsp;,#stat_total,&amp;nbsp;,#stat_total,&amp;nbsp;</param>"), xml);
		assertFalse(xml.contains("stat=\"password\""));
		opt("CATEGORYGROUPFLAG", old);
	}

	@Test
	void saleOrdersWaitingForDelivery() {
		DeliveryBean d = new DeliveryBean();
		// M1 is listed with its customer, follower and status label. M2 (only entered) and M3
		// (nothing left to deliver) are not.
		String xml = d.getManuTomakemanufactureForXML("", U, "", "", "", 100, 1).toString();
		assertTrue(xml.contains("<row id=\"deliverybeanM1\"><cell>deliverybeanM1^opendetail(&quot;deliverybeanM1&quot;)</cell>"
				+ "<cell>Delivery Customer</cell><cell>Delivery User</cell><cell>确认</cell><cell>2026-12-01</cell>"), xml);
		assertFalse(xml.contains("deliverybeanM2") || xml.contains("deliverybeanM3"));
		// Each row in "vct" starts with the order number, and "allCount" is a string. It equals
		// the row count here because every row fits in the page of 100.
		HashMap hm = d.getStockorderUninstock("", U, "c_manunum", "des", new String[] { "mh.c_manunum", "mh.c_status" }, 100, 1);
		List ids = new ArrayList();
		for (Object r : (Vector) hm.get("vct"))
			ids.add(((ArrayList) r).get(0));
		assertTrue(ids.contains("deliverybeanM1") && ids.contains("deliverybeanM4") && !ids.contains("deliverybeanM3"));
		assertEquals(String.valueOf(ids.size()), hm.get("allCount"));
		Document doc = d.getStockorderUninstock(U);
		assertEquals("Delivery Customer", orderRow(doc, "deliverybeanM1").elementText("gesnam"));
		assertEquals("2026-12-01", orderRow(doc, "deliverybeanM1").elementText("billdate"));
		assertEquals("确认", orderRow(doc, "deliverybeanM1").elementText("status"));
		assertNull(orderRow(doc, "deliverybeanM2"));
		delivery("deliverybeanD9");
		// getRecordCount takes an SQL fragment on alias h and returns four counts. For the one
		// note D9 they are 1, 0, 1, 0.
		assertEquals("[1, 0, 1, 0]", Arrays.toString(d.getRecordCount(" and h.c_deliverynum='deliverybeanD9'")));
	}

	@Test
	void newDeliveryFromSaleOrder() {
		String xml = new DeliveryBean().getOneInstockBySale("", null, "deliverybeanM1", U, "").toString();
		assertTrue(xml.contains("<item name=\"gesnam\">Delivery Customer</item>"), xml);
		assertTrue(xml.contains("<item name=\"remark\">order remark</item>"));
		assertTrue(xml.contains("<cell>1</cell><cell>deliverybeanG1</cell><cell>10.00</cell><cell>5.00</cell><cell>50.0</cell><cell>line 1</cell>"), xml);
		assertTrue(xml.contains("<cell>3</cell><cell>deliverybeanG3</cell><cell>4.00</cell><cell>5.00</cell><cell>20.0</cell><cell>line 3</cell>"));
		assertFalse(xml.contains("deliverybeanG2"));
		xml = new DeliveryBean().getOneInstockBySale("", null, "deliverybeanM1", U, "3").toString();
		assertEquals(1, count(xml, "<row "));
		assertTrue(xml.contains("deliverybeanG3"));
		// the leave date is shown as a date
		TestDb.exec("insert into tbs_modcol (c_modnum,c_clsnum,c_colnum,c_qryord,c_coldftnam,c_dsplbl,c_inputtyp,c_datatyp,c_editflg)"
				+ " values ('Delivery_edit','','c_leavedate',99,'c_leavedate','Y','T','C','Y')");
		try {
			xml = new DeliveryBean().getOneInstockBySale("", null, "deliverybeanM1", U, "3").toString();
		} finally {
			TestDb.exec("delete from tbs_modcol where c_modnum='Delivery_edit' and c_colnum='c_leavedate'");
		}
		assertTrue(xml.contains("<cell>line 3</cell><cell>2026-12-01</cell></row>"), xml);
		// pieces and amount placed before the open quantity they are computed from
		TestDb.exec("update tbs_modcol set c_qryord=-1 where c_modnum='Delivery_edit' and c_colnum='c_amt'");
		TestDb.exec("insert into tbs_modcol (c_modnum,c_clsnum,c_colnum,c_qryord,c_coldftnam,c_dsplbl,c_inputtyp,c_datatyp,c_editflg)"
				+ " values ('Delivery_edit','','c_pcs',-2,'c_pcs','Y','T','C','Y')");
		TestDb.exec("update tbt_saled set c_packsize=3 where c_mununum='deliverybeanM1' and c_seqno=3");
		try {
			xml = new DeliveryBean().getOneInstockBySale("", null, "deliverybeanM1", U, "3").toString();
		} finally {
			TestDb.exec("delete from tbs_modcol where c_modnum='Delivery_edit' and c_colnum='c_pcs'");
			TestDb.exec("update tbs_modcol set c_qryord=3 where c_modnum='Delivery_edit' and c_colnum='c_amt'");
			TestDb.exec("update tbt_saled set c_packsize=null where c_mununum='deliverybeanM1'");
		}
		assertTrue(xml.contains("<cell>2</cell><cell>20.0</cell><cell>deliverybeanG3</cell><cell>4.00</cell>"), xml);
	}

	@Test
	void numberCheck() {
		delivery("deliverybeanD1");
		DeliveryBean d = new DeliveryBean();
		// The number is found despite the surrounding spaces, so the lookup ignores them.
		assertEquals("Y", d.isExistInstocknum("", " deliverybeanD1 "));
		assertEquals("N", d.isExistInstocknum("", "deliverybeanD0"));
	}

	@Test
	void saveNewDeliveryWithLines() {
		String old = opt("CATEGORYGROUPFLAG", null);
		// The saved header has status 1, c_amt 35 (15+20) and c_rmbamt 12.5 from the posted
		// header. The first line's remark, posted as null, reads back empty.
		delivery("deliverybeanD2");
		opt("CATEGORYGROUPFLAG", old);
		List<List<String>> h = TestDb.rows("select c_manunum,c_status,c_amt,c_rmbamt,c_remark,c_outdate from tbt_deliveryh where c_deliverynum=?", "deliverybeanD2");
		assertEquals("deliverybeanM1 1 35 12.5 first", h.get(0).get(0) + " " + h.get(0).get(1) + " " + dec(h.get(0).get(2)) + " "
				+ dec(h.get(0).get(3)) + " " + h.get(0).get(4));
		assertTrue(h.get(0).get(5).startsWith("2026-12-05"));
		List<List<String>> d = TestDb.rows("select c_seqno,c_orseqno,c_goonum,c_otherqty,c_amt,c_remark from tbt_deliveryd where c_deliverynum=? order by c_seqno", "deliverybeanD2");
		assertEquals(2, d.size());
		assertEquals("1 1 deliverybeanGA 3 15 ", d.get(0).get(0) + " " + d.get(0).get(1) + " " + d.get(0).get(2) + " "
				+ dec(d.get(0).get(3)) + " " + dec(d.get(0).get(4)) + " " + d.get(0).get(5));
		assertEquals("b", d.get(1).get(5));
	}

	@Test
	void editPage() {
		delivery("deliverybeanD3");
		// The edit page shows the saved line with quantity at two decimals (3.00) and amount at
		// six (15.000000). Its row id is the saved c_seqno.
		String xml = new DeliveryBean().getOneInstock("", null, "deliverybeanD3", U, "Delivery User").toString();
		assertTrue(xml.contains("<item name=\"status\">1</item>"), xml);
		assertTrue(xml.contains("<item name=\"manunum\" required = \"true\">deliverybeanM1</item>"));
		assertTrue(xml.contains("<item name=\"gesnam\">Delivery Customer</item>"));
		assertTrue(xml.contains("<item name=\"outdate\">2026-12-05</item>"));
		assertTrue(xml.contains("<item required = \"true\" name=\"remark\">first</item>"));
		assertTrue(xml.contains("<item name=\"destport\"  selected=\"selected\" value=\"Port D\" >Port D </item>"));
		assertTrue(xml.contains("<row id=\"1\"><cell></cell><cell>0</cell><cell>1</cell><cell>deliverybeanGA</cell><cell>3.00</cell>"
				+ "<cell>5.00</cell><cell>15.000000</cell><cell></cell></row>"), xml);
		assertTrue(xml.contains("<param>合计,&amp;nbsp;,&amp;nbsp;,&amp;nbsp;,#stat_total,&amp;nbsp;,#stat_total,&amp;nbsp;</param>"));
	}

	@Test
	void saveEdits() {
		delivery("deliverybeanD4");
		DeliveryhBean h = head("deliverybeanD4", "second");
		h.setOutdate("2026-12-09");
		Vector v = new Vector();
		v.add(row("1", "1", "deliverybeanGA", 2, "c"));
		// An update replaces the lines: only one line is posted, so one line remains, and c_amt
		// becomes 2*5 = 10.
		new DeliveryBean().doUpdByCustom("", "Delivery_edit", h, v);
		assertEquals("second", TestDb.one("select c_remark from tbt_deliveryh where c_deliverynum=?", "deliverybeanD4"));
		assertTrue(TestDb.one("select c_outdate from tbt_deliveryh where c_deliverynum=?", "deliverybeanD4").startsWith("2026-12-09"));
		assertEquals("10", dec(TestDb.one("select c_amt from tbt_deliveryh where c_deliverynum=?", "deliverybeanD4")));
		assertEquals("[[1, 2, c]]", TestDb.rows("select c_seqno,cast(c_otherqty as int),c_remark from tbt_deliveryd where c_deliverynum=?", "deliverybeanD4").toString());
		// a line that can't be saved keeps the lines saved before
		v.add(0, new ArrayList(Arrays.asList("2", "0", "3", "deliverybeanG3", "four", "5", "20", "d")));
		assertThrows(EJBException.class, () -> new DeliveryBean().doUpdByCustom("", "Delivery_edit", h, v));
		assertEquals("[[1, 2, c]]", TestDb.rows("select c_seqno,cast(c_otherqty as int),c_remark from tbt_deliveryd where c_deliverynum=?", "deliverybeanD4").toString());
		h.setRemark("third");
		// updOneInstockh rewrites only the header fields. The single saved line is left as it was.
		new DeliveryBean().updOneInstockh("", h);
		assertEquals("third", TestDb.one("select c_remark from tbt_deliveryh where c_deliverynum=?", "deliverybeanD4"));
		assertEquals(1, TestDb.rows("select 1 from tbt_deliveryd where c_deliverynum=?", "deliverybeanD4").size());
	}

	@Test
	void deliveryList() {
		delivery("deliverybeanD5");
		// The dates bound the window, 20 is the page size, 1 the page, and "deliverybeanD5"
		// narrows the result to that note.
		String xml = new DeliveryBean().getListManuForXML("", U, "Delivery User", "", null, "2026-12-01", "2026-12-31", "", "", "",
				20, 1, "", "", "", "deliverybeanD5", "").toString();
		assertTrue(xml.contains("<item name=\"allCount\">1</item>"), xml);
		// a start date alone: the window ends about three months ahead
		assertTrue(new DeliveryBean().getListManuForXML("", U, "Delivery User", "", null, "2026-12-01", null, "", "", "",
				20, 1, "", "", "", "deliverybeanD5", "").toString().contains("<row id=\"deliverybeanD5\">"));
		// A listed row holds the checkbox, number, customer, out date, status label and an edit
		// link that opens the note.
		assertTrue(xml.contains("<row id=\"deliverybeanD5\"><cell>0</cell><cell>deliverybeanD5</cell><cell>Delivery Customer</cell>"
				+ "<cell>2026-12-05</cell><cell>录入</cell><cell>../image/edit.gif^编辑^^^opendetail(&quot;deliverybeanD5&quot;)</cell></row>"), xml);
		TestDb.exec("merge into tba_gescod (c_gesnum,c_gesnam) key(c_gesnum) values (?,?)", "deliverybeang2", "Beta & O'Neil");
		TestDb.exec("update tbt_deliveryh set c_gesnum=? where c_deliverynum=?", "deliverybeang2", "deliverybeanD5");
		// "o'neil" still finds "Beta & O'Neil": the customer filter matches regardless of case,
		// and the apostrophe doesn't break the search.
		xml = new DeliveryBean().getListManuForXML("", U, "Delivery User", "", null, "2026-12-01", "2026-12-31", "o'neil", "", "",
				20, 1, "", "", "", "deliverybeanD5", "").toString();
		assertTrue(xml.contains("<row id=\"deliverybeanD5\">"), xml);
	}

	@Test
	void confirmVoidAndDelete() {
		delivery("deliverybeanD6");
		DeliveryBean d = new DeliveryBean();
		// Status 2 and then 0 are both stored as given. delInstock then removes header and lines,
		// ignoring the spaces around the number.
		d.setStatus("", "deliverybeanD6", "2");
		assertEquals("2", TestDb.one("select c_status from tbt_deliveryh where c_deliverynum=?", "deliverybeanD6"));
		d.setStatus("", "deliverybeanD6", "0");
		assertEquals("0", TestDb.one("select c_status from tbt_deliveryh where c_deliverynum=?", "deliverybeanD6"));
		d.delInstock(" deliverybeanD6 ");
		assertNull(TestDb.one("select 1 from tbt_deliveryh where c_deliverynum=?", "deliverybeanD6"));
		assertNull(TestDb.one("select 1 from tbt_deliveryd where c_deliverynum=?", "deliverybeanD6"));
	}

	@Test
	void printRows() {
		delivery("deliverybeanD7");
		// allCount is the string "2" for the two lines. In each Record row, index 0 is the note
		// number, 13 the amount and 16 the goods name read from tba_goocod.
		HashMap hm = new DeliveryBean().getInstockd("deliverybeanD7");
		assertEquals("2", hm.get("allCount"));
		ArrayList r = (ArrayList) ((ArrayList) hm.get("Record")).get(0);
		assertEquals("deliverybeanD7", r.get(0));
		assertEquals("Goods A", r.get(16));
		assertEquals("15", dec(r.get(13).toString()));
		assertTrue(hm.get("columns").toString().endsWith("orseqno,goonam,invoiceqty"));
	}

	// ---- the rules

	@Test
	void listFiltersByStatusRightsAndGoods() {
		// L1 keeps status 1. L2 gets status 2 and goods GZ, so the help filter "GZ" finds L2
		// alone.
		delivery("deliverybeanL1");
		delivery("deliverybeanL2");
		new DeliveryBean().setStatus("", "deliverybeanL2", "2");
		TestDb.exec("update tbt_deliveryd set c_goonum='deliverybeanGZ' where c_deliverynum=?", "deliverybeanL2");
		assertEquals("L1 L2", list(U, U, "", ""));
		assertEquals("L2", list(U, U, "2", ""));
		assertEquals("L1", list(U, U, "1", ""));
		assertEquals("L2", list(U, U, "", "GZ"));
		// Status 0 drops L1 from the unfiltered list; it appears only when status "0" is asked
		// for.
		new DeliveryBean().setStatus("", "deliverybeanL1", "0");
		assertEquals("L2", list(U, U, "", ""));
		assertEquals("L1", list(U, U, "0", ""));
		// without the see-all right a user sees only the notes whose c_stfnum is the name passed
		TestDb.user("deliverybeanu2", "Other", "deliverybeandpt", "Delivery");
		// With c_dsp set to F, the note's c_stfnum must equal the usrnam argument. Both notes were
		// saved with staff U, so passing U shows L2 (L1 is now 0), and passing deliverybeanu2
		// shows nothing.
		TestDb.exec("update tbs_modprm set c_dsp='F' where c_usr_id='deliverybeanu2'");
		assertEquals("", list("deliverybeanu2", "deliverybeanu2", "", ""));
		assertEquals("L2", list("deliverybeanu2", U, "", ""));
	}

	/**
	 * Returns which of L1 and L2 the list shows, space-joined in that order, for example "L1 L2".
	 * The customer filter "Customer" matches "Delivery Customer".
	 */
	static String list(String usr, String usrnam, String stat, String help) {
		String xml = new DeliveryBean().getListManuForXML("", usr, usrnam, "", null, "2026-12-01", "2026-12-31", "Customer", "", stat,
				20, 1, "c_deliverynum", "", "", "", help).toString();
		StringBuilder b = new StringBuilder();
		for (String n : new String[] { "L1", "L2" })
			if (xml.contains("<row id=\"deliverybean" + n + "\">"))
				b.append(b.length() > 0 ? " " : "").append(n);
		return b.toString();
	}

	@Test
	void englishLabelsAndAllHeaders() {
		delivery("deliverybeanE1");
		// The per-user LANGUAGEFLG en-us switches column captions to c_colenam and the total label
		// to "total". The finally block removes it so later tests see the default labels.
		TestDb.exec("merge into tbs_optusr (c_usr_id,c_optnum,c_optval) key(c_usr_id,c_optnum) values (?,'LANGUAGEFLG','en-us')", U);
		try {
			String xml = new DeliveryBean().getOneInstock("", null, "deliverybeanE1", U, "Delivery User").toString();
			assertTrue(xml.contains(">Goods No</column>"), xml);
			assertTrue(xml.contains(">c_otherqty</column>"));
			assertTrue(xml.contains("<param>total,&amp;nbsp;,&amp;nbsp;,&amp;nbsp;,#stat_total"));
			xml = new DeliveryBean().getOneInstockToAdd("", null, U, "Delivery User").toString();
			assertTrue(xml.contains(">Goods No</column>"));
		} finally {
			TestDb.exec("delete from tbs_optusr where c_usr_id=? and c_optnum='LANGUAGEFLG'", U);
		}
		// an empty filter reads every header
		HashMap hm = new DeliveryBean().getInstockh("", "", "", 10000, 1);
		boolean found = false;
		for (Object r : (ArrayList) hm.get("partRecord"))
			found |= "deliverybeanE1".equals(((ArrayList) r).get(0));
		assertTrue(found);
	}

	@Test
	void amountsHiddenWithoutTheRight() {
		delivery("deliverybeanA1");
		TestDb.user("deliverybeanu3", "No Amount", "deliverybeandpt", "Delivery");
		// With c_amt set to F, the new page shows rmbamt as a password item holding 0 and hides
		// the c_amt column. The edit page keeps the stored 12.500000 but still marks it as a
		// password.
		TestDb.exec("update tbs_modprm set c_amt='F' where c_usr_id='deliverybeanu3'");
		String xml = new DeliveryBean().getOneInstockToAdd("", null, "deliverybeanu3", "No Amount").toString();
		assertTrue(xml.contains("<item name=\"rmbamt\" stat=\"password\">0</item>"));
		assertTrue(xml.contains("<column id=\"c_amt\"  hideFlag=\"true\""));
		xml = new DeliveryBean().getOneInstock("", null, "deliverybeanA1", "deliverybeanu3", "No Amount").toString();
		assertTrue(xml.contains("<item name=\"rmbamt\" stat=\"password\">12.500000</item>"), xml);
	}

	@Test
	void openLinesFollowTheOptions() {
		String oldC = opt("INSTOCKCONTROL", "Y"), oldF = opt("SALESFOLLOWBILL", "Y");
		try {
			String xml = new DeliveryBean().getOneInstockBySale("", null, "deliverybeanM1", U, "").toString();
			assertEquals(1, count(xml, "<row "));
			assertTrue(xml.contains("deliverybeanG3"));
			Document doc = new DeliveryBean().getStockorderUninstock(U);
			assertTrue(orderRow(doc, "deliverybeanM1") != null);
			assertNull(orderRow(doc, "deliverybeanM4"));
			HashMap hm = new DeliveryBean().getStockorderUninstock("", U, "", "", new String[] { "mh.c_manunum" }, 100, 1);
			assertFalse(hm.get("vct").toString().contains("deliverybeanM4"));
		} finally {
			opt("INSTOCKCONTROL", oldC);
			opt("SALESFOLLOWBILL", oldF);
		}
	}

	@Test
	void failuresAndDuplicates() {
		// Asking for a note number that has no header throws EJBException instead of returning an
		// empty page.
		assertThrows(EJBException.class, () -> new DeliveryBean().getOneInstock("", null, "deliverybeanNone", U, ""));
		delivery("deliverybeanF1");
		Vector v = new Vector();
		v.add(row("5", "1", "deliverybeanGA", 1, "x"));
		// a second save under the same number fails at the header and says so: no line is added
		assertThrows(EJBException.class, () -> new DeliveryBean().doSaveByCustom("", "Delivery_edit", head("deliverybeanF1", "again"), v));
		// After the failed second save, the note still has its original two lines and its original
		// remark "first".
		assertEquals(2, TestDb.rows("select 1 from tbt_deliveryd where c_deliverynum=?", "deliverybeanF1").size());
		assertEquals("first", TestDb.one("select c_remark from tbt_deliveryh where c_deliverynum=?", "deliverybeanF1"));
	}
}
