/*
 * Tests Sale's sale-order operations on the TestDb database, each through a fresh new Sale(). A
 * class-wide seed registers a user with Sale and Import rights, a customer and the column layouts
 * of three modules. The helpers then chain: contract seeds an import contract with two unsold
 * lines, row builds posted lines, and order saves an order taking part of both. Tests check the
 * XML pages, the stored order rows and the c_saleqty that orders write back onto contract lines.
 */
package teldevik;

import static teldevik.TestDb.count;
import static teldevik.TestDb.opt;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.math.BigDecimal;
import java.nio.file.Files;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Vector;
import manufacture.ManufacturehBean;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The sale-order jobs of Sale, each through new Sale() on the settings' database, then the rules they rest on. */
class SaleTest {
	@TempDir
	static File root;

	/**
	 * Base64 of a known text: saving an order decodes it into mark.jpg, whose content a test
	 * compares, and the edit page echoes it back as preview.
	 */
	static final String MARK = Base64.getEncoder().encodeToString("sale mark".getBytes());

	@BeforeAll
	static void seed() {
		// Both path properties point into the class's temporary directory before any Sale is
		// built.
		System.setProperty("entsoft.path", root + "/");
		System.setProperty("jboss.path", root + "/");
		TestDb.user("saleu1", "Sale User", "saledpt", "Sale", "Import");
		TestDb.exec("merge into tba_gescod (c_gesnum,c_gesnam) key(c_gesnum) values (?,?)", "saleg1", "Sale Customer");
		// The old layout rows are deleted first because the loop below inserts rather than merges.
		TestDb.exec("delete from tbs_modcol where c_modnum in (?,?,?)", "Sale_edit", "Sale_dai", "Sale_desk");
		// Each entry is module and column separated by a space. The ordinal is the running index
		// over the whole array, so within a module the columns keep array order. Every column is
		// typed C, which is why columns sort as str.
		String[] cols = { "Sale_edit c_goonum", "Sale_edit c_otherqty", "Sale_edit c_otherprice", "Sale_edit c_amt",
				"Sale_edit c_remark", "Sale_dai c_contractnum", "Sale_dai c_subdate", "Sale_dai c_status",
				"Sale_desk c_manunum", "Sale_desk c_contractnum", "Sale_desk c_gesnam", "Sale_desk c_status", "Sale_desk c_leavedate" };
		for (int i = 0; i < cols.length; i++) {
			String[] c = cols[i].split(" ");
			TestDb.exec("insert into tbs_modcol (c_modnum,c_clsnum,c_colnum,c_qryord,c_coldftnam,c_colcurnam,c_colenam,"
					+ "c_dsplbl,c_inputtyp,c_datatyp,c_editflg,c_length,c_cdslstid) values (?,'',?,?,?,'','','Y','T','C','Y','','')",
					c[0], c[1], i, c[1]);
		}
	}

	static Sale sale() {
		return new Sale();
	}

	/** An import contract with two lines: 1 saleGA x10 and 2 saleGB x4, both at 5.00 and unsold. */
	static void contract(String cn, String status, String stfnum, String follow) {
		// One timestamp serves as both the submit and ship dates.
		Timestamp t = Timestamp.valueOf("2026-12-01 00:00:00");
		TestDb.exec("delete from tbt_importd where c_contractnum=?", cn);
		// The header is merged on its number, so status, staff and follower can be reset on rerun;
		// the lines are deleted above and re-inserted.
		TestDb.exec("merge into tbt_importh (c_contractnum,c_status,c_splnum,c_splnam,c_stfnum,c_stfnam,c_followman,c_remark,"
				+ "c_clsnum,c_compnum,c_subdate,c_shipdate) key(c_contractnum) values (?,?,?,?,?,?,?,?,'','',?,?)",
				cn, status, "saleg1", "Sale Supplier", stfnum, "Sale Staff", follow, "sale remark", t, t);
		for (int i = 1; i <= 2; i++)
			TestDb.exec("insert into tbt_importd (c_contractnum,c_seqno,c_goonum,c_gooname,c_otherqty,c_costprice,c_saleqty,c_remark)"
					+ " values (?,?,?,?,?,5,0,?)", cn, i, i == 1 ? "saleGA" : "saleGB", "goods " + i, i == 1 ? 10 : 4, "line " + i);
	}

	/**
	 * Customer and supplier are both saleg1, in RMB at rate 1.00, carrying MARK as the picture
	 * mark.
	 */
	static ManufacturehBean head(String mn, String cn, String remark) {
		ManufacturehBean h = new ManufacturehBean();
		h.setManuNum(mn);
		h.setContractNum(cn);
		h.setSplnum("saleg1");
		h.setGesnum("saleg1");
		h.setFollowman("saleu1");
		h.setOperator("Sale User");
		h.setBilldate("2026-12-01");
		h.setLeavedate("2026-12-02");
		h.setShipdate("2026-12-03");
		h.setRemark(remark);
		h.setStrcursys("RMB");
		h.setStrexrate("1.00");
		h.setPicturemark64(MARK);
		return h;
	}

	/** A posted line: row id, ?, contract line, finished-part flag, then goonum, qty, price, amount, remark, then pic cells. */
	static ArrayList row(String id, String orseq, String goonum, int qty, String remark) {
		// Price is fixed at 5, so the amount cell is qty*5, e.g. 3 gives "15".
		return new ArrayList(Arrays.asList(id, "", orseq, "N", goonum, "" + qty, "5", "" + qty * 5, remark, "", "", ""));
	}

	/** Saves order mn on contract cn with 3 of line 1 and 1 of line 2. */
	static void order(String mn, String cn) {
		Vector v = new Vector();
		v.add(row("101", "1", "saleGA", 3, null));
		v.add(row("102", "2", "saleGB", 1, "b"));
		sale().doSaveByCustom("", "Sale_edit", "S", clearedHead(mn, cn), v);
	}

	/** The header of order mn on contract cn, with any earlier rows of mn deleted. */
	static ManufacturehBean clearedHead(String mn, String cn) {
		// The line table's order column is c_mununum, while the header's is c_manunum.
		TestDb.exec("delete from tbt_saled where c_mununum=?", mn);
		TestDb.exec("delete from tbt_saleh where c_manunum=?", mn);
		return head(mn, cn, "first");
	}

	static String sold(String cn, int seq) {
		// Strips trailing zeros, so "3.000000" reads "3" and "0.000000" reads "0".
		return new BigDecimal(TestDb.one("select c_saleqty from tbt_importd where c_contractnum=? and c_seqno=?", cn, seq))
				.stripTrailingZeros().toPlainString();
	}

	// ---- the jobs

	@Test
	void contractsToSellAndTheirOpenLines() {
		contract("saleC1", "2", "saleu1", "saleu1");
		// Contracts for user saleu1 in bill type Sale, page size 500, page 1, no sort.
		String xml = sale().getListManuContractForXML("", "saleu1", "saleu1", "Sale", 500, 1, null, null).toString();
		assertTrue(xml.contains("<row id=\"saleC1\"><cell>saleC1^opendetail(&quot;saleC1&quot;)</cell><cell>2026-12-01</cell>"
				+ "<cell>确认</cell>"), xml);
		assertTrue(xml.contains("openSeleproduct(&quot;saleC1&quot;,&quot;2&quot;,&quot;Sale&quot;)"), xml);
		// "Y" means the contract can be sold.
		assertEquals("Y", sale().isExistBySysSQL("", "", "saleC1"));
		// Each open line is a row numbered from 0, with seqno, goods, name and remark.
		String p = sale().selectProductForXML("saleC1", "", "Sale", "").toString();
		assertTrue(p.contains("<row id=\"0\"><cell>1</cell><cell>1</cell><cell>saleGA</cell><cell>goods 1</cell><cell></cell>"
				+ "<cell>line 1</cell>"), p);
		assertTrue(p.contains("<row id=\"1\"><cell>1</cell><cell>2</cell><cell>saleGB</cell>"), p);
	}

	@Test
	void newOrderPage() {
		String xml = sale().getOneManufactureForT0115("", "Sale_edit", "saleu1", "saleu1", "Sale User").toString();
		// The order number is SA plus the last sequence padded to four digits, e.g. 7 gives
		// SA0007.
		int seq = Integer.parseInt(TestDb.one("select c_lastseq from tbs_billnum where c_billtype=?", "Sale"));
		assertTrue(xml.contains("<item name=\"manunum\" required = \"true\">SA" + String.format("%04d", seq) + "</item>"), xml);
		assertTrue(xml.contains("<item name=\"readflag\">Y</item>"), xml);
		assertTrue(xml.contains("<item name=\"followman\"  value=\"saleu1\">Sale User</item>"), xml);
		assertTrue(xml.contains("<column id=\"c_otherqty\"  hideFlag=\"false\" type=\"txt\" sort=\"str\" width=\"120\">c_otherqty</column>"), xml);
		// Nine footer cells: label under the row id, blanks under the checkbox, contract line,
		// flag and goods, totals under otherqty and amt, blanks under price and remark.
		assertTrue(xml.contains("<param>合计,&amp;nbsp;,&amp;nbsp;,&amp;nbsp;,&amp;nbsp;,#stat_total,&amp;nbsp;,#stat_total,&amp;nbsp;</param>"), xml);
		assertTrue(xml.endsWith("</root>"));
	}

	@Test
	void newOrderFromChosenContractLines() {
		contract("saleC3", "2", "saleu1", "saleu1");
		// Chooses line "1" (flag N, goods saleGA) of saleC3 for a new order (blank order number).
		// It gets the full 10 at 5.00, and only that one row.
		String xml = sale().getOneManufactureBySale("", "Sale_edit", "saleC3", "saleu1", "saleg1", "1", "N", "saleGA", "").toString();
		assertTrue(xml.contains("<item name=\"remark\">sale remark</item>"), xml);
		assertTrue(xml.contains("<cell></cell><cell>0</cell><cell>1</cell><cell></cell><cell>saleGA</cell><cell>10.00</cell>"
				+ "<cell>5.00</cell><cell>50.0</cell><cell>line 1</cell></row>"), xml);
		assertEquals(1, count(xml, "<row id="), xml);
		assertTrue(xml.contains("<column id=\"c_amt\" hideFlag=\"false\""), xml);
		assertTrue(xml.endsWith("</root>"));
	}

	@Test
	void numberCheck() {
		contract("saleC4", "2", "saleu1", "saleu1");
		TestDb.exec("delete from tbt_saleh where c_manunum=?", "saleM4");
		assertEquals("N", sale().isExistManunum("saleM4"));
		order("saleM4", "saleC4");
		assertEquals("Y", sale().isExistManunum("saleM4"));
	}

	@Test
	void saveNewOrderWithLinesAndMarks() throws Exception {
		contract("saleC5", "2", "saleu1", "saleu1");
		order("saleM5", "saleC5");
		// Status 1, the mark saved as mark.jpg, and amount 20 from 3*5+1*5.
		assertEquals("1 saleC5 saleg1 mark.jpg 20", TestDb.rows("select c_status,c_contractnum,c_splnum,c_picturemarkpath,"
				+ "cast(c_amt as int) from tbt_saleh where c_manunum=?", "saleM5").get(0).stream().reduce((a, b) -> a + " " + b).get());
		// Line seqnos keep the posted row ids 101 and 102; the null remark is stored blank.
		assertEquals("[[101, 1, saleGA, 3.000000, ], [102, 2, saleGB, 1.000000, b]]", TestDb.rows("select c_seqno,c_orseqno,"
				+ "c_goonum,c_otherqty,c_remark from tbt_saled where c_mununum=? order by c_seqno", "saleM5").toString());
		// under the shipped document root, the default entsoft.path's Entsoft/enterdoc.war
		assertEquals("sale mark", Files.readString(new File("target/entsoft/Entsoft/enterdoc.war/Manufacture/saleM5/mark/mark.jpg").toPath()));
		// Saving writes the ordered quantities 3 and 1 onto the contract lines.
		assertEquals("3 1", sold("saleC5", 1) + " " + sold("saleC5", 2));
	}

	@Test
	void editPageWithMarksAndHistory() {
		contract("saleC6", "2", "saleu1", "saleu1");
		order("saleM6", "saleC6");
		TestDb.exec("delete from tbt_billcourselist where c_billno=?", "saleM6");
		// A history entry is inserted for the order, so the edit page can list it.
		TestDb.exec("insert into tbt_billcourselist (c_billtype,c_billno,c_operator,c_content,c_date) values (?,?,?,?,?)",
				"Sale", "saleM6", "Sale User", "qty changed", Timestamp.valueOf("2026-12-05 10:00:00"));
		String xml = sale().getOneManufactureUpdForT0115("", "Sale_edit", "saleM6", "saleu1", "Sale User").toString();
		assertTrue(xml.contains("<item name=\"contractnum\">saleC6</item>"), xml);
		assertTrue(xml.contains("<item name=\"splnam\" required = \"true\">Sale Customer</item>"), xml);
		assertTrue(xml.contains("<item name=\"billdate\">2026-12-01</item><item name=\"leavedate\">2026-12-02</item>"), xml);
		assertTrue(xml.contains("<item name=\"preview\">" + MARK + "</item>"), xml);
		assertTrue(xml.contains("<row id=\"101\">"), xml);
		// Row 101's amount 15.000000 is 3*5 as stored.
		assertTrue(xml.contains("<cell></cell><cell>0</cell><cell>1</cell><cell>N</cell><cell>saleGA</cell><cell>3.00</cell><cell>5.00</cell>"
				+ "<cell>15.000000</cell><cell></cell></row>"), xml);
		assertTrue(xml.contains("#stat_total,&amp;nbsp;</param>"), xml);
		assertTrue(xml.contains("<row id=\"0\"><cell>Sale User</cell><cell>qty changed</cell><cell>2026-12-05"), xml);
	}

	@Test
	void saveEdits() {
		contract("saleC7", "2", "saleu1", "saleu1");
		order("saleM7", "saleC7");
		Vector v = new Vector();
		// The single posted line replaces both earlier lines.
		v.add(row("103", "1", "saleGA", 4, "c"));
		sale().doUpdByCustom("", "Sale_edit", head("saleM7", "saleC7", "second"), v);
		assertEquals("second", TestDb.one("select c_remark from tbt_saleh where c_manunum=?", "saleM7"));
		assertEquals("[[103, 4.000000, c]]", TestDb.rows("select c_seqno,c_otherqty,c_remark from tbt_saled where c_mununum=?",
				"saleM7").toString());
		assertEquals("4 0", sold("saleC7", 1) + " " + sold("saleC7", 2));
	}

	@Test
	void orderListAndCounts() {
		contract("saleC8", "2", "saleu1", "saleu1");
		order("saleM8", "saleC8");
		// The contract filter saleC8 narrows the list to this test's order; the date range spans
		// the order dates.
		String xml = sale().getListManuForXML("", "saleu1", "Sale User", "saleu1", "Sale", "2026-01-01", "2027-12-31", "", "", "",
				"", "saleC8", 0, 1, null, null).toString();
		assertTrue(xml.contains("<item name=\"allCount\">1</item>"), xml);
		assertTrue(xml.contains("<row id=\"saleM8\"><cell>0</cell><cell>saleM8</cell><cell>saleC8</cell><cell>Sale Customer</cell>"
				+ "<cell>录入</cell><cell>2026-12-02</cell>"), xml);
		// The four counts for one entered order are 1, 0, 1, 0.
		assertEquals("[1, 0, 1, 0]", Arrays.toString(sale().getRecordCount("c_contractnum='saleC8'")));
	}

	@Test
	void confirmVoidAndDelete() {
		contract("saleC9", "2", "saleu1", "saleu1");
		order("saleM9", "saleC9");
		Sale s = sale();
		// setStatus moves the order to status 2.
		s.setStatus("", "saleM9");
		assertEquals("2", TestDb.one("select c_status from tbt_saleh where c_manunum=?", "saleM9"));
		// Both order lines are marked 2 sold: saleGB (ordered 1) is returned and saleGA (ordered
		// 3) is not.
		TestDb.exec("update tbt_saled set c_saleqty=2 where c_mununum=?", "saleM9");
		assertEquals("[saleGB]", s.chkDnum("", "saleM9").toString());
		// Voiding sets status 0 and returns the sold quantities to the contract.
		s.doCancel("", "saleM9", "saleu1");
		assertEquals("0", TestDb.one("select c_status from tbt_saleh where c_manunum=?", "saleM9"));
		assertEquals("0 0", sold("saleC9", 1) + " " + sold("saleC9", 2));
		TestDb.exec("update tbt_importd set c_saleqty=9 where c_contractnum=?", "saleC9");
		// Even after forcing 9 onto the contract lines, recomputing for the void order leaves 0
		// and 0.
		s.updSalecontractOnqtyForT0115("", "saleM9");
		assertEquals("0 0", sold("saleC9", 1) + " " + sold("saleC9", 2));
		s.delManu("saleM9");
		assertEquals("0 0", TestDb.one("select count(*) from tbt_saleh where c_manunum=?", "saleM9") + " "
				+ TestDb.one("select count(*) from tbt_saled where c_mununum=?", "saleM9"));
	}

	// ---- the rules they rest on

	@Test
	void contractsOfferedOnlyConfirmedWithOpenLinesAndToTheirFollowers() {
		// saleCa has status 1, saleCb has status 6, and saleCc is followed by saleu2.
		contract("saleCa", "1", "saleu1", "saleu1");
		contract("saleCb", "6", "saleu1", "saleu1");
		contract("saleCc", "2", "saleu1", "saleu2");
		TestDb.exec("update tbt_importd set c_saleqty=c_otherqty where c_contractnum=? and c_seqno=1", "saleCb");
		TestDb.exec("update tbt_importd set c_saleqty=c_otherqty where c_contractnum=?", "saleCc");
		assertEquals("该合同不符合条件！ Y 该合同不符合条件！", sale().isExistBySysSQL("", "", "saleCa") + " "
				+ sale().isExistBySysSQL("", "", "saleCb") + " " + sale().isExistBySysSQL("", "", "saleCc"));
		String p = sale().selectProductForXML("saleCb,saleCc", "", "Sale", "").toString();
		assertEquals(1, count(p, "<row id="), p);
		assertTrue(p.contains("<cell>2</cell><cell>saleGB</cell>"), p);
		String xml = sale().getListManuContractForXML("", "saleu1", "saleu1", "Sale", 500, 1, null, null).toString();
		assertTrue(xml.contains("<row id=\"saleCb\"><cell>saleCb^opendetail(&quot;saleCb&quot;)</cell><cell>2026-12-01</cell>"
				+ "<cell>审批通过</cell>"), xml);
		assertFalse(xml.contains("saleCa") || xml.contains("saleCc"), xml);
		// without the Import view right a user sees the contracts they follow
		TestDb.user("saleu2", "Sale Two", "saledpt2");
		contract("saleCd", "2", "saleu1", "saleu2");
		xml = sale().getListManuContractForXML("", "saleu2", "saleu2", "Sale", 500, 1, null, null).toString();
		assertTrue(xml.contains("<row id=\"saleCd\">") && !xml.contains("saleCb"), xml);
		// by department (PURADMINMODE M): the department's own contracts and those the user follows
		TestDb.user("saleu3", "Sale Three", "saledpt3", "Import");
		TestDb.exec("merge into tba_dptcod (c_dptcod,c_dptnam,c_mgrusr) key(c_dptcod) values (?,?,?)", "saledpt3", "Sale Dept", "");
		// Sets c_dsp to F for saleu3 in tbs_modprm.
		TestDb.exec("update tbs_modprm set c_dsp='F' where c_usr_id=?", "saleu3");
		// saleCe is followed by saleu3, and saleCf has saleu3 as staff.
		contract("saleCe", "2", "saleu1", "saleu3");
		contract("saleCf", "2", "saleu3", "saleu1");
		String old = opt("PURADMINMODE", "M");
		try {
			xml = sale().getListManuContractForXML("", "saleu3", "saleu3", "Sale", 500, 1, null, null).toString();
		} finally {
			opt("PURADMINMODE", old);
		}
		assertTrue(xml.contains("<row id=\"saleCe\">") && xml.contains("<row id=\"saleCf\">") && !xml.contains("saleCd"), xml);
	}

	@Test
	void openLinesLeaveOutWhatOtherOrdersSold() {
		contract("saleCg", "2", "saleu1", "saleu1");
		order("saleMg", "saleCg");
		String xml = sale().getOneManufactureBySale("", "Sale_edit", "saleCg", "saleu1", "saleg1", "1,2", "N,N", "saleGA,saleGB",
				"").toString();
		// saleMg sold 3 and 1, leaving 10-3=7 and 4-1=3.
		assertTrue(xml.contains("<cell>saleGA</cell><cell>7.00</cell>") && xml.contains("<cell>saleGB</cell><cell>3.00</cell>"), xml);
		// lines of several contracts at once, each less what its own contract's orders sold
		contract("saleCk", "2", "saleu1", "saleu1");
		xml = sale().getOneManufactureBySale("", "Sale_edit", "saleCg,saleCk", "saleu1", "saleg1", "1", "N", "saleGA", "").toString();
		assertTrue(xml.contains("<cell>saleGA</cell><cell>7.00</cell>") && xml.contains("<cell>saleGA</cell><cell>10.00</cell>"), xml);
		// the order's own lines stay open while it is edited
		xml = sale().getOneManufactureBySale("", "Sale_edit", "saleCg", "saleu1", "saleg1", "2", "N", "saleGB", "saleMg").toString();
		assertTrue(xml.contains("<cell>saleGB</cell><cell>4.00</cell>") && !xml.contains("saleGA"), xml);
		// a voided order gives its lines back
		sale().doCancel("", "saleMg", "saleu1");
		xml = sale().getOneManufactureBySale("", "Sale_edit", "saleCg", "saleu1", "saleg1", "1,2", "N,N", "saleGA,saleGB", "").toString();
		assertTrue(xml.contains("<cell>saleGA</cell><cell>10.00</cell>") && xml.contains("<cell>saleGB</cell><cell>4.00</cell>"), xml);
	}

	@Test
	void orderListFilters() {
		contract("saleCh", "2", "saleu1", "saleu1");
		order("saleMh", "saleCh");
		order("saleMi", "saleCh");
		sale().doCancel("", "saleMi", "saleu1");
		String xml = sale().getListManuForXML("", "saleu1", "Sale User", "saleu1", "Sale", "2026-01-01", "2027-12-31",
				"sale cust", "", "", "", "saleCh", 0, 1, null, null).toString();
		assertTrue(xml.contains("<row id=\"saleMh\">") && !xml.contains("saleMi"), xml);
		// Status "0" with the order number lists only the void saleMi.
		xml = sale().getListManuForXML("", "saleu1", "Sale User", "saleu1", "Sale", "2026-01-01", "2027-12-31", "", "", "saleMi",
				"0", "saleCh", 0, 1, null, null).toString();
		assertTrue(xml.contains("<row id=\"saleMi\">") && xml.contains("<cell>作废</cell>") && !xml.contains("saleMh"), xml);
		xml = sale().getListManuForXML("", "saleu1", "Sale User", "saleu1", "Sale", "2026-01-01", "2027-12-31", "nobody", "", "",
				"", "saleCh", 0, 1, null, null).toString();
		// An unmatched filter gives allCount 0 and still a closed document.
		assertTrue(xml.contains("<item name=\"allCount\">0</item>") && xml.endsWith("</root>"), xml);
		// a user with no Sale right sees only the orders they made or follow
		TestDb.user("saleu4", "Sale Four", "saledpt4");
		String old = opt("PURADMINMODE", "T");
		try {
			xml = sale().getListManuForXML("", "saleu4", "Sale Four", "saleu4", "Sale", "2026-01-01", "2027-12-31", "", "", "", "",
					"saleCh", 0, 1, null, null).toString();
		} finally {
			opt("PURADMINMODE", old);
		}
		assertTrue(xml.contains("<item name=\"allCount\">0</item>") && xml.endsWith("</root>"), xml);
	}

	@Test
	void amountsHiddenWithoutTheAmountRight() {
		TestDb.user("saleu5", "Sale Five", "saledpt5");
		String xml = sale().getOneManufactureForT0115("", "Sale_edit", "saleu5", "saleu5", "Sale Five").toString();
		// saleu5 has no rights, so the amount is masked and c_amt is hidden.
		assertTrue(xml.contains("<item name=\"amt\" stat=\"password\">0</item>"), xml);
		assertTrue(xml.contains("<column id=\"c_amt\"  hideFlag=\"true\""), xml);
		contract("saleCj", "2", "saleu1", "saleu1");
		order("saleMj", "saleCj");
		xml = sale().getOneManufactureUpdForT0115("", "Sale_edit", "saleMj", "saleu5", "Sale Five").toString();
		// The edit page still carries the stored amount 20.000000, but masked.
		assertTrue(xml.contains("<item name=\"amt\" stat=\"password\">20.000000</item>"), xml);
	}
}
