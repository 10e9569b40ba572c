package teldevik;

import static teldevik.TestDb.opt;

import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Vector;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** The jobs of Invoice, each through new Invoice() on the settings' database, then the rules they rest on. */
class InvoiceTest {
	/**
	 * Module whose grid columns setUp registers in the order goonum, otherqty, contractnum, amt;
	 * row() posts its middle four cells in exactly that order, so the two must change together.
	 */
	static final String M = "Invoice_edit";

	@BeforeAll
	static void setUp() throws Exception {
		// Runs before any Invoice is built, so both path properties already point into a fresh
		// temporary directory when the code under test reads them.
		File tmp = Files.createTempDirectory("invoice").toFile();
		System.setProperty("entsoft.path", tmp + "/ent/");
		System.setProperty("jboss.path", tmp + "/jboss/");
		// The trailing names are the rights granted: invoiceU1 gets Invoice and Import, while
		// invoiceU2 below gets none, which later tests use to show hidden amounts and own-only
		// lists.
		TestDb.user("invoiceU1", "Inv One", "invoiceD1", "Invoice", "Import");
		// Merge on the key keeps reruns idempotent. USD at 7 matches the rate in bean() and
		// contract(). INVX at 2 supplies the second, unselected currency option and the second
		// contract's currency in severalContractsAndRequiredFields.
		TestDb.exec("merge into tba_cursys (c_cursys,c_sign,c_exrate) key(c_cursys) values ('USD','$',7)");
		TestDb.exec("merge into tba_cursys (c_cursys,c_sign,c_exrate) key(c_cursys) values ('INVX','X',2)");
		// Each pair is column name and data type; the column's query order is its array index plus
		// one.
		String[][] cs = { { "c_goonum", "C" }, { "c_otherqty", "N" }, { "c_contractnum", "C" }, { "c_amt", "N" } };
		for (int i = 0; i < cs.length; i++)
			col(M, i + 1, cs[i][0], cs[i][1]);
		// Columns of the contract-to-invoice list; getListToContract's cells come out in this
		// order after the number: supplier name, then submit date.
		cs = new String[][] { { "c_contractnum", "C" }, { "c_splnam", "C" }, { "c_subdate", "C" } };
		for (int i = 0; i < cs.length; i++)
			col("Invoice_dai", i + 1, cs[i][0], cs[i][1]);
		// Columns of the invoice list, which prints them after a checkbox cell in this order; the
		// misspelled c_inovicedate is the stored column name.
		cs = new String[][] { { "c_invoicenum", "C" }, { "c_contractnum", "C" }, { "c_inovicedate", "C" }, { "c_status", "C" } };
		for (int i = 0; i < cs.length; i++)
			col("Invoice_desk", i + 1, cs[i][0], cs[i][1]);
		TestDb.user("invoiceU2", "Inv Two", "invoiceD2");
	}

	/** A grid column: shown, editable text, named after itself, with type C or N. */
	static void col(String mod, int ord, String col, String typ) {
		// The default name is the column name itself and the current and English names are blank,
		// which is why headers in the XML read e.g. c_otherqty. The merge key (module, class,
		// column) makes repeat calls update rather than duplicate.
		TestDb.exec("merge into tbs_modcol (c_modnum,c_clsnum,c_colnum,c_qryord,c_coldftnam,c_colcurnam,c_colenam,c_dsplbl,c_inputtyp,c_datatyp,c_editflg,c_length,c_cdslstid)"
				+ " key(c_modnum,c_clsnum,c_colnum) values (?,'',?,?,?,'','','Y','T',?,'Y','','')", mod, col, ord, col, typ);
	}

	/** An approved import contract (status 2) with lines of other-quantity 10 and 5. */
	static void contract(String num) {
		// Both the header and the lines are deleted first, so a rerun does not hit existing rows.
		TestDb.exec("delete from tbt_importh where c_contractnum=?", num);
		TestDb.exec("delete from tbt_importd where c_contractnum=?", num);
		// Status '2' is the approved state that getListToContract offers; the currency and ports
		// are what the invoice pages copy into the header.
		TestDb.exec("insert into tbt_importh (c_contractnum,c_splnum,c_splnam,c_stfnum,c_stfnam,c_status,c_subdate,c_shipdate,c_cursys,c_overrate,c_exrate,c_shipport,c_destport,c_priceterms,c_clsnum,c_amt)"
				+ " values (?,'invoiceS1','Supplier One','invoiceU1','Inv One','2','2026-06-01','2026-07-01','USD',0.05,7,'Shanghai','Oslo','FOB','','150')", num);
		// s=1 gives goods invoiceG1, quantity 15-5=10 and amount 150-50=100; s=2 gives invoiceG2,
		// quantity 5 and amount 50. Price is 10 and sendqty starts at 0, so both lines are fully
		// open.
		for (int s = 1; s <= 2; s++)
			TestDb.exec("insert into tbt_importd (c_contractnum,c_seqno,c_goonum,c_otherqty,c_otherprice,c_amt,c_qty,c_sendqty) values (?,?,?,?,10,?,?,0)",
					num, s, "invoiceG" + s, 15 - 5 * s, 150 - 50 * s, 15 - 5 * s);
	}

	/**
	 * Header of an invoice on one or more comma-separated contracts, in USD at rate 7; the RMB
	 * amount 700 is the currency amount 100 times 7.
	 */
	static InvoicehBean bean(String num, String contracts) {
		InvoicehBean b = new InvoicehBean();
		b.setInvoicenum(num);
		b.setContractnum(contracts);
		b.setStfnum("invoiceU1");
		b.setStfnam("Inv One");
		b.setCursys("USD");
		b.setExrate("7");
		b.setCurrency("100");
		b.setRmbamt("700");
		b.setInovicedate("2026-08-01");
		b.setShipdate("2026-08-02");
		b.setShipport("Shanghai");
		b.setDestport("Oslo");
		b.setPriceterms("FOB");
		b.setEx1("Sea");
		return b;
	}

	/** A grid row as the page posts it: seqno, checkbox, the M columns, then the origin seqno. */
	static ArrayList row(String seq, String goo, String qty, String con, String amt, String ori) {
		return new ArrayList(Arrays.asList(seq, "0", goo, qty, con, amt, ori));
	}

	/**
	 * Wraps the rows in the Vector type that the save and update methods take for each grid.
	 */
	static Vector rows(ArrayList... rs) {
		return new Vector(Arrays.asList(rs));
	}

	/**
	 * Reads the quantity that saving invoices writes back onto a contract line, returned as text
	 * with six decimals, e.g. "4.000000".
	 */
	static String sendqty(String con, int seq) {
		return TestDb.one("select c_sendqty from tbt_importd where c_contractnum=? and c_seqno=?", con, seq);
	}

	/** Saves invoice num on contract con: line 1 of the contract with quantity qty. */
	static void save(String num, String con, String qty) {
		// All three invoice tables are cleared first. The same row is then posted as both grids:
		// the first lands in tbt_invoiced and drives sendqty, the second in tbt_invoiced_aptoc.
		// The amount stays 30 whatever qty is.
		TestDb.exec("delete from tbt_invoiceh where c_invoicenum=?", num);
		TestDb.exec("delete from tbt_invoiced where c_invoicenum=?", num);
		TestDb.exec("delete from tbt_invoiced_aptoc where c_invoicenum=?", num);
		new Invoice().addNewInvoiceNew("", M, bean(num, con), rows(row("1", "invoiceG1", qty, con, "30", "1")),
				rows(row("1", "invoiceG1", qty, con, "30", "1")));
	}

	// ---- jobs ----

	@Test
	void addOneNewInvoiceShowsNumberCurrenciesAndGrid() {
		// Blank new-invoice page for a user with rights; the currency picks USD and its rate 7
		// seeded in setUp.
		String xml = new Invoice().addOneNewInvoice("", M, "invoiceU1", "Inv One").toString();
		assertTrue(xml.contains("<item name=\"title\">新增进口发票</item>"), xml);
		assertTrue(xml.contains("<item name=\"cursys\"  selected=\"selected\"  value=\"USD\" >USD</item>"), xml);
		assertTrue(xml.contains("<item name=\"exchangerate\" >7"), xml);
		assertTrue(xml.contains("<column id=\"c_otherqty\"  hideFlag=\"false\" type=\"txt\" sort=\"int\" width=\"120\">c_otherqty</column>"), xml);
		// Footer cells map to grid columns: label under seqno, blank under the checkbox and
		// goonum, a total under otherqty, blank under contractnum, and a total under amt.
		assertTrue(xml.contains("<param>合计,&amp;nbsp;,&amp;nbsp;,#stat_total,&amp;nbsp;,#stat_total</param>"), xml);
	}

	@Test
	void getListToContractListsContractsWithOpenLines() {
		contract("invoiceC2");
		// Page size 100000 keeps every matching contract on page 1; both null arguments leave the
		// sort unset.
		String xml = new Invoice().getListToContract("", "invoiceU1", "invoiceU1", 100000, 1, null, null).toString();
		assertTrue(xml.contains("<row id=\"invoiceC2\"><cell>invoiceC2^opendetail(\"invoiceC2\")^1</cell><cell>Supplier One</cell><cell>2026-06-01</cell>"
				+ "<cell>../image/edit.gif^生成进口发票^^^openSeleproduct(&quot;invoiceC2&quot;,&quot;2&quot;)</cell></row>"), xml);
	}

	@Test
	void getOneImportNewFillsChosenLinesWithRemainingQty() {
		contract("invoiceC6");
		save("invoiceI6", "invoiceC6", "4");
		String xml = new Invoice().getOneImportNew("", M, "invoiceC6", "invoiceU1", "1", "invoiceI6b").toString();
		assertTrue(xml.contains("<item name=\"cursys\" selected=\"selected\"  value=\"USD\" >USD</item>"), xml);
		assertTrue(xml.contains("<item name=\"shipport\" selected=\"selected\" value=\"Shanghai\" >Shanghai </item>"), xml);
		assertTrue(xml.contains("<item name=\"destport\" selected=\"selected\" value=\"Oslo\" >Oslo </item>"), xml);
		assertTrue(xml.contains("<cell>invoiceG1</cell><cell>6.00</cell><cell>invoiceC6</cell><cell>60.00</cell><cell>1</cell>"), xml);
		assertFalse(xml.contains("invoiceG2"), xml);
	}

	@Test
	void isExistInvoicenumAnswersYOrN() {
		contract("invoiceC3");
		save("invoiceI3", "invoiceC3", "4");
		Invoice inv = new Invoice();
		// The padded " invoiceI3 " still answers "Y", so the number is trimmed before the lookup.
		assertEquals("Y", inv.isExistInvoicenum(" invoiceI3 "));
		assertEquals("N", inv.isExistInvoicenum("invoiceI3x"));
	}

	@Test
	void addNewInvoiceNewSavesBothGridsAndSendQty() {
		contract("invoiceC4");
		save("invoiceI4", "invoiceC4", "4");
		// A freshly saved invoice has status 1, which the list shows as its entered state.
		assertEquals("1", TestDb.one("select c_status from tbt_invoiceh where c_invoicenum='invoiceI4'"));
		assertEquals(List.of("invoiceG1", "4.000000", "1"), TestDb.rows("select c_goonum,c_otherqty,c_oriseqno from tbt_invoiced where c_invoicenum='invoiceI4'").get(0));
		assertEquals("invoiceG1", TestDb.one("select c_goonum from tbt_invoiced_aptoc where c_invoicenum='invoiceI4'"));
		assertEquals("4.000000", sendqty("invoiceC4", 1));
		assertEquals("0.000000", sendqty("invoiceC4", 2));
	}

	@Test
	void getOneInvoiceShowsHeaderAndBothGrids() {
		contract("invoiceC5");
		save("invoiceI5", "invoiceC5", "4");
		// The edit page shows the saved header fields as selected options and the two grids as
		// oGrid and oGridbg.
		String xml = new Invoice().getOneInvoice("", M, "invoiceI5", "invoiceU1", "Inv One").toString();
		assertTrue(xml.contains("<item name=\"invoicenum\""), xml);
		assertTrue(xml.contains("invoiceI5"), xml);
		assertTrue(xml.contains("<item name=\"exrate\" >7"), xml);
		assertTrue(xml.contains("<item name=\"destport\" selected=\"selected\" value=\"Oslo\" >Oslo </item>"), xml);
		assertTrue(xml.contains("<item name=\"ex1\" selected=\"selected\" value=\"Sea\" >Sea </item>"), xml);
		assertTrue(xml.contains("<item name=\"shipport\" selected=\"selected\" value=\"Shanghai\" >Shanghai </item>"), xml);
		assertTrue(xml.contains("<item name=\"priceterms\" selected=\"selected\" value=\"FOB\" >FOB </item>"), xml);
		assertTrue(xml.contains("<rows name=\"oGrid\">"), xml);
		assertTrue(xml.contains("<rows name=\"oGridbg\">"), xml);
		assertTrue(xml.contains("invoiceG1"), xml);
	}

	@Test
	void doUpdByInvoiceNewRewritesHeaderLinesAndSendQty() {
		contract("invoiceC7");
		save("invoiceI7", "invoiceC7", "4");
		InvoicehBean b = bean("invoiceI7", "invoiceC7");
		// The apostrophe in the ship name checks that text with quotes is stored as given.
		b.setExrate("6.5");
		b.setShipname("Queen's Star");
		new Invoice().doUpdByInvoiceNew("", M, b, rows(row("1", "invoiceG1", "7", "invoiceC7", "70", "1"), row("2", "invoiceG2", "2", "invoiceC7", "20", "2")),
				rows(row("1", "invoiceG1", "9", "invoiceC7", "90", "1")));
		assertEquals(List.of("6.500000", "Queen's Star"), TestDb.rows("select c_exrate,c_shipname from tbt_invoiceh where c_invoicenum='invoiceI7'").get(0));
		assertEquals(List.of(List.of("1", "7.000000"), List.of("2", "2.000000")),
				TestDb.rows("select c_oriseqno,c_otherqty from tbt_invoiced where c_invoicenum='invoiceI7' order by c_oriseqno"));
		assertEquals("9.000000", TestDb.one("select c_otherqty from tbt_invoiced_aptoc where c_invoicenum='invoiceI7'"));
		// sendqty follows the first grid (7 and 2), not the 9 in tbt_invoiced_aptoc.
		assertEquals("7.000000", sendqty("invoiceC7", 1));
		assertEquals("2.000000", sendqty("invoiceC7", 2));
	}

	@Test
	void invoiceListAndRecordCount() {
		contract("invoiceC8");
		save("invoiceI8", "invoiceC8", "1");
		Invoice inv = new Invoice();
		// Filters by invoice number and a date range; status and the last text filter are blank,
		// page size 10, page 1, no sort.
		String xml = inv.getListForInvoiceXML("", "invoiceU1", "", "invoiceI8", "2026-01-01", "2026-12-31", "", "", 10, 1, null, null).toString();
		assertTrue(xml.contains("<row id=\"invoiceI8\"><cell>0</cell><cell>invoiceI8</cell><cell>invoiceC8</cell><cell>2026-08-01</cell><cell>录入</cell>"
				+ "<cell>../image/edit.gif^编辑^^^openUpd(&quot;invoiceI8&quot;)</cell></row>"), xml);
		assertTrue(xml.contains("<item name=\"allCount\">1</item>"), xml);
		// For one entered invoice the where clause yields the four counts 1, 0, 1, 0.
		assertArrayEquals(new String[] { "1", "0", "1", "0" }, inv.getRecordCount("", "", "th.c_invoicenum='invoiceI8'"));
	}

	@Test
	void doCancelVoidsAndDelSaleconDeletes() {
		contract("invoiceC9");
		save("invoiceI9", "invoiceC9", "3");
		// Attaches a document keyed by the invoice number, so the test can check that delSalecon
		// removes documents as well.
		TestDb.exec("insert into tbt_documents (c_shipmentnum,c_billtype,c_docnum) values (?,?,?)", "invoiceI9", "Invoice", "invoiceDoc");
		Invoice inv = new Invoice();
		// doCancel only sets status 0 and keeps the rows; delSalecon then removes the header,
		// lines and documents.
		inv.doCancel("invoiceI9");
		assertEquals("0", TestDb.one("select c_status from tbt_invoiceh where c_invoicenum='invoiceI9'"));
		inv.delSalecon("invoiceI9");
		assertEquals("0", TestDb.one("select count(*) from tbt_invoiceh where c_invoicenum='invoiceI9'"));
		assertEquals("0", TestDb.one("select count(*) from tbt_invoiced where c_invoicenum='invoiceI9'"));
		assertEquals("0", TestDb.one("select count(*) from tbt_documents where c_shipmentnum='invoiceI9'"));
	}

	@Test
	void groupedDetailByCiqCodeOrEnglishName() {
		TestDb.exec("delete from tbt_invoiced_aptoc where c_invoicenum='invoiceI11'");
		// Rows are seqno, goods, quantity and inspection code, each with amount 10 and the English
		// name Bolt.
		String[][] d = { { "1", "invoiceG1", "3", "H1" }, { "2", "invoiceG2", "4", "H1" }, { "3", "invoiceG3", "5", "H2" } };
		for (String[] r : d)
			TestDb.exec("insert into tbt_invoiced_aptoc (c_invoicenum,c_seqno,c_goonum,c_otherqty,c_contractnum,c_amt,c_ciqgoonum,c_gooengname) values ('invoiceI11',?,?,?,'invoiceC11',10,?,'Bolt')",
					r[0], r[1], r[2], r[3]);
		// Grouping by inspection code merges the two H1 rows into one, showing the first goods
		// invoiceG1 with quantity 3+4=7 and amount 20; H2's single row keeps 5.
		String xml = new Invoice().getBycoverageCode("", null, "invoiceI11", "invoiceU1", "ciqgoonum").toString();
		assertTrue(xml.contains("<cell></cell><cell>0</cell><cell>invoiceG1</cell><cell>7.00</cell><cell>invoiceC11</cell><cell>20.000000</cell></row>"), xml);
		assertTrue(xml.contains("<cell>invoiceG3</cell><cell>5.00</cell>"), xml);
		// Grouping by English name merges all three rows into one: quantity 12, amount 30,
		// allCount 1.
		HashMap hm = new Invoice().getBycoverageCodeD("", "invoiceI11", new String[] { "c_goonum", "c_otherqty", "c_amt" }, "gooengname");
		assertEquals("1", hm.get("allCount"));
		assertEquals("[1, invoiceG1, 12.00, 30.000000]", ((Vector) hm.get("vct")).get(0).toString());
	}

	@Test
	void getTitleColumnXMLBuildsGridHead() {
		col("T0135_edit", 1, "c_goonum", "C");
		col("T0135_edit", 2, "c_amt", "N");
		col("T0135_edit", 3, "c_ciqgoonum", "C");
		// An HS code with stock flag Y appears as an option in the grid head.
		TestDb.exec("merge into tba_hscod (c_hscod,c_stockflg) key(c_hscod) values ('invoiceH1','Y')");
		Invoice inv = new Invoice();
		String xml = inv.getTitleColumnXML("", "", "invoiceU1", "T0135_edit").toString();
		assertTrue(xml.contains("<rows name=\"oGrid\"><head>"), xml);
		assertTrue(xml.contains("<column id=\"c_amt\"  hideFlag=\"false\" type=\"txt\" sort=\"int\" width=\"120\">c_amt</column>"), xml);
		assertTrue(xml.contains("<option value=\"invoiceH1\">invoiceH1</option>"), xml);
		// Five footer cells: label, blank under the checkbox, then goonum blank, c_amt totalled
		// and c_ciqgoonum blank.
		assertTrue(xml.contains("<param>合计,&amp;nbsp;,&amp;nbsp;,#stat_total,&amp;nbsp;</param>"), xml);
		// without the Import amount right the amount column is hidden
		xml = inv.getTitleColumnXML("", "", "invoiceU2", "T0135_edit").toString();
		assertTrue(xml.contains("<column id=\"c_amt\"  hideFlag=\"true\""), xml);
	}

	@Test
	void approvalOnImportContract() {
		// Single-step flow invoiceF listing two approvers for step 1.
		TestDb.exec("merge into tbs_tradeflowset (c_flowcode,c_flownum,c_tacheseqno,c_tachename,c_appman,c_appterm,c_nextseq) key(c_flowcode,c_flownum,c_tacheseqno)"
				+ " values ('importflow','invoiceF',1,'check','invoiceU1,invoiceU2','',null)");
		contract("invoiceC12");
		TestDb.exec("update tbt_importh set c_status='1' where c_contractnum='invoiceC12'");
		Invoice inv = new Invoice();
		// Auditing the status-1 contract through step 1 of invoiceF sets status 3 and opens a
		// flow-move row that copies the step's approver list.
		inv.doAudit("invoiceC12", "", "1", "invoiceF");
		assertEquals("3", TestDb.one("select c_status from tbt_importh where c_contractnum='invoiceC12'"));
		assertEquals(List.of("1", "invoiceU1,invoiceU2"), TestDb.rows("select c_tacheseqno,c_pendingappman from tbt_tradeflowmove where c_flowcode='importflow' and c_billno='invoiceC12'").get(0));
		// addbill records a history row with bill type Import and course type S for the given
		// operator, content and remark.
		inv.addbill("invoiceC12", "2026-06-02 10:00:00", "invoiceU1", "提交", "ok");
		assertEquals(List.of(List.of("Import", "S", "invoiceU1", "提交", "ok")),
				TestDb.rows("select c_billtype,c_coursetype,c_operator,c_content,c_remark from tbt_billcourselist where c_billno='invoiceC12'"));
	}

	@Test
	void contractApproveListsSaleContractsPendingForTheApprover() {
		TestDb.exec("insert into tbt_salecontracth (c_contractnum,c_splnum,c_splnam,c_stfnum,c_stfnam,c_cursys,c_amt) values ('invoiceSC1','invoiceS1','Supplier One','invoiceU1','Inv One','USD',250)");
		// The approver list holds invoiceA2 first, so invoiceA1 is found only by matching within
		// the comma list.
		TestDb.exec("insert into tbt_tradeflowmove (c_flowcode,c_billno,c_flownum,c_tacheseqno,c_tachename,c_pendingappman,c_dptcod,c_flowflag) values ('contractflow','invoiceSC1','invoiceF',1,'check','invoiceA2,invoiceA1','',0)");
		Invoice inv = new Invoice();
		List rs = (List) inv.getContractApprove("invoiceA1", " and sh.c_contractnum='invoiceSC1'").get("partRecord");
		assertEquals(1, rs.size());
		List r = (List) rs.get(0);
		assertEquals(List.of("invoiceSC1", "invoiceS1", "Supplier One", "invoiceU1"), r.subList(0, 4));
		assertEquals(List.of("contractflow", "1", "check", "invoiceA2,invoiceA1"), r.subList(10, 14));
		// invoiceA, a prefix of both names, gets no rows, so the match is on whole names.
		assertEquals(0, ((List) inv.getContractApprove("invoiceA", " and sh.c_contractnum='invoiceSC1'").get("partRecord")).size());
	}

	@Test
	void printDataOfImportHeadAndLines() {
		contract("invoiceC13");
		HashMap h = new Invoice().getPrintDatath("invoiceC13");
		List r = (List) ((List) h.get("Record")).get(0);
		// The head record has exactly one value per name in the columns string.
		assertEquals(((String) h.get("columns")).trim().split(",").length, r.size());
		assertEquals(List.of("invoiceC13", "invoiceS1", "Supplier One", "invoiceU1"), r.subList(0, 4));
		// Colors and the ex20 quantities pair up by position: red with 3 and blue with 5, giving
		// "red:3,blue:5" in ysqtyA.
		TestDb.exec("update tbt_importd set c_color='red,1;blue,2',c_ex20='3,5' where c_contractnum='invoiceC13'");
		HashMap t = new Invoice().getPrintDatatd("invoiceC13");
		assertEquals("2", t.get("allCount"));
		List d = (List) ((List) t.get("Record")).get(1);
		List cols = Arrays.asList(((String) t.get("columns")).split(","));
		assertEquals(cols.size(), d.size());
		assertEquals("invoiceG2", d.get(1));
		assertEquals("red:3,blue:5", d.get(cols.indexOf("ysqtyA")));
	}

	@Test
	void supplierAndCreditLookups() {
		TestDb.exec("merge into tba_splcod (c_splnum,c_splnam,c_eml,c_hlpmrk) key(c_splnum) values ('invoiceS1','Supplier One','s1@sp.example','s1')");
		TestDb.exec("merge into tba_splconman (c_splnum,c_connam,c_primrk,c_eml) key(c_splnum,c_connam) values ('invoiceS1','Ann','Y','ann@sp.example')");
		Invoice inv = new Invoice();
		Vector v = inv.getOneGesByNum("invoiceS1");
		assertEquals(List.of("invoiceS1", "Supplier One"), v.subList(0, 2));
		// Element 19 joins the supplier's own mailbox entry (flag N) with each contact as
		// {name;primary flag;mail}.
		assertEquals("{公司邮箱;N;s1@sp.example},{Ann;Y;ann@sp.example}", v.get(19));
		// An unknown supplier gives an empty vector, not null.
		assertTrue(inv.getOneGesByNum("invoiceSX").isEmpty());
		TestDb.exec("merge into tbt_credith (c_creditnum,c_status) key(c_creditnum) values ('invoiceK1','1')");
		TestDb.exec("merge into tbt_credith (c_creditnum,c_status) key(c_creditnum) values ('invoiceK2','0')");
		TestDb.exec("insert into tbt_creditd (c_creditnum,c_seqno,c_contractnum) values ('invoiceK1',1,'invoiceC14'),('invoiceK2',1,'invoiceC15')");
		// getexistCredit returns the number of a status-1 credit that lists the contract.
		assertEquals("invoiceK1", inv.getexistCredit("invoiceC14"));
		// a voided credit does not count
		assertEquals("N", inv.getexistCredit("invoiceC15"));
	}

	// ---- rules ----

	/** The remaining quantity of a line leaves out what other invoices hold, but not the invoice being edited; a used-up line drops out; chosen lines narrow the list. */
	@Test
	void remainingQuantityPerContractLine() {
		contract("invoiceC16");
		save("invoiceI16", "invoiceC16", "4");
		Invoice inv = new Invoice();
		String[] cols = { "c_goonum", "c_otherqty" };
		assertEquals("[[1, invoiceG1, 6.00], [2, invoiceG2, 5.00]]", inv.getContractDNew("", "invoiceC16", cols, "", "invoiceI16b").get("vct").toString());
		assertEquals("[[1, invoiceG1, 10.00]]", inv.getContractDNew("", "invoiceC16", cols, "1", "invoiceI16").get("vct").toString());
		assertEquals("[[2, invoiceG2, 5.00]]", inv.getContractDNew("", "invoiceC16", cols, "2", "invoiceI16b").get("vct").toString());
		save("invoiceI16", "invoiceC16", "10");
		assertEquals("[[2, invoiceG2, 5.00]]", inv.getContractDNew("", "invoiceC16", cols, "", "invoiceI16b").get("vct").toString());
		// other invoices count by their lines' contract, also one of several contracts; a void one does not count
		inv.addNewInvoiceNew("", M, bean("invoiceI16m", "invoiceC16x,invoiceC16"), rows(row("1", "invoiceG2", "2", "invoiceC16", "20", "2")), null);
		inv.doCancel("invoiceI16");
		TestDb.exec("update tbt_importd set c_packsize=1 where c_contractnum='invoiceC16'");
		assertEquals("[[1, invoiceG1, 10.00, 100.00, 10], [2, invoiceG2, 3.00, 30.00, 3]]",
				inv.getContractDNew("", "invoiceC16", new String[] { "c_goonum", "c_otherqty", "c_amt", "c_pcs" }, "", "invoiceI16b").get("vct").toString());
	}

	/** Sent quantities count every invoice of the contract that is not void; null cells are saved as 0 (quantities) or blank. */
	@Test
	void sendQtySumsLiveInvoicesAndNullCellsSave() {
		contract("invoiceC17");
		save("invoiceI17", "invoiceC17", "4");
		save("invoiceI17b", "invoiceC17", "3");
		assertEquals("7.000000", sendqty("invoiceC17", 1));
		Invoice inv = new Invoice();
		inv.doCancel("invoiceI17");
		// The row's quantity and contract cells are null; they are stored as 0 and blank, which
		// nullif turns back into null.
		inv.addNewInvoiceNew("", M, bean("invoiceI17c", "invoiceC17"), rows(row("1", "invoiceG2", null, null, "0", "2")), null);
		assertEquals("3.000000", sendqty("invoiceC17", 1));
		assertEquals(Arrays.asList("0.000000", null), TestDb.rows("select c_otherqty,nullif(c_contractnum,'') from tbt_invoiced where c_invoicenum='invoiceI17c'").get(0));
		// Removes the extra invoice, since save() only clears the number it is given.
		inv.delSalecon("invoiceI17c");
	}

	/** The list shows live invoices unless a status is asked for; on the shipped PURADMINMODE (T) a user without see-all sees only own invoices. */
	@Test
	void invoiceListFiltersByStatusAndOwner() {
		contract("invoiceC18");
		save("invoiceI18", "invoiceC18", "1");
		save("invoiceI18v", "invoiceC18", "1");
		Invoice inv = new Invoice();
		// invoiceI18v is voided, so the default list shows only invoiceI18.
		inv.doCancel("invoiceI18v");
		String xml = inv.getListForInvoiceXML("", "invoiceU1", "invoiceC18", "", "2026-01-01", "2026-12-31", "", "", 10, 1, null, null).toString();
		assertTrue(xml.contains("<row id=\"invoiceI18\">") && !xml.contains("invoiceI18v"), xml);
		// Status "0" shows only void invoices.
		xml = inv.getListForInvoiceXML("", "invoiceU1", "invoiceC18", "", "2026-01-01", "2026-12-31", "0", "", 10, 1, null, null).toString();
		assertTrue(xml.contains("<row id=\"invoiceI18v\">") && !xml.contains("<row id=\"invoiceI18\">"), xml);
		// the shipped PURADMINMODE (T)
		assertFalse(inv.getListForInvoiceXML("", "invoiceU2", "invoiceC18", "", "2026-01-01", "2026-12-31", "", "", 10, 1, null, null).toString().contains("<row "));
		// Once invoiceI18's staff is invoiceU2, that user sees it.
		TestDb.exec("update tbt_invoiceh set c_stfnum='invoiceU2' where c_invoicenum='invoiceI18'");
		assertTrue(inv.getListForInvoiceXML("", "invoiceU2", "invoiceC18", "", "2026-01-01", "2026-12-31", "", "", 10, 1, null, null).toString().contains("<row id=\"invoiceI18\">"));
		// neither T nor M: own invoices, as with T
		String old = opt("PURADMINMODE", "N");
		try {
			String own = inv.getListForInvoiceXML("", "invoiceU2", "invoiceC18", "", "2026-01-01", "2026-12-31", "", "", 10, 1, null, null).toString();
			assertTrue(own.contains("<row id=\"invoiceI18\">"), own);
		} finally {
			opt("PURADMINMODE", old);
		}
	}

	/** Only approved contracts (status 2 or 6) with open lines are offered; with SALESDOCUMENT Y a user without see-all gets only own contracts. */
	@Test
	void contractsToInvoiceFilters() {
		contract("invoiceC19");
		contract("invoiceC19d");
		// invoiceC19d is left at status 1, which is not approved.
		TestDb.exec("update tbt_importh set c_status='1' where c_contractnum='invoiceC19d'");
		contract("invoiceC19s");
		// Setting sendqty equal to otherqty uses up every line of invoiceC19s.
		TestDb.exec("update tbt_importd set c_sendqty=c_otherqty where c_contractnum='invoiceC19s'");
		Invoice inv = new Invoice();
		String xml = inv.getListToContract("", "invoiceU1", "invoiceU1", 100000, 1, "c_contractnum", "dsc").toString();
		assertTrue(xml.contains("<row id=\"invoiceC19\">"), xml);
		assertFalse(xml.contains("invoiceC19d") || xml.contains("invoiceC19s"), xml);
		// Reset to null in the finally block so other tests see the option unset.
		opt("SALESDOCUMENT", "Y");
		try {
			assertTrue(inv.getListToContract("", "invoiceU1", "invoiceU1", 100000, 1, null, null).toString().contains("<row id=\"invoiceC19\">"));
			assertFalse(inv.getListToContract("", "invoiceU2", "invoiceU2", 100000, 1, null, null).toString().contains("<row id=\"invoiceC19\">"));
		} finally {
			opt("SALESDOCUMENT", null);
		}
	}

	/** Amounts need the Invoice amount right; en-us headings use a non-blank English label, else the current label; only the stored currency's rate is selected. */
	@Test
	void pageRightsLabelsAndCurrency() {
		// invoiceU2 lacks the amount right: the apply amount is masked and blank, and c_amt is
		// hidden.
		String xml = new Invoice().addOneNewInvoice("", M, "invoiceU2", "Inv Two").toString();
		assertTrue(xml.contains("<item name=\"applyamt\" stat=\"password\"></item>"), xml);
		assertTrue(xml.contains("<column id=\"c_amt\"  hideFlag=\"true\""), xml);
		// Labels for module invoiceL: goonum has current name Item and a blank English name;
		// otherqty has English name Quantity.
		TestDb.exec("merge into tbs_modcol (c_modnum,c_clsnum,c_colnum,c_qryord,c_coldftnam,c_colcurnam,c_colenam,c_dsplbl,c_inputtyp,c_datatyp,c_editflg,c_length,c_cdslstid)"
				+ " key(c_modnum,c_clsnum,c_colnum) values ('invoiceL','','c_goonum',1,'Goods','Item','','Y','T','C','Y','',''),('invoiceL','','c_otherqty',2,'Qty','','Quantity','Y','T','N','Y','','')");
		// This user-level language option is deleted in the finally block, so later pages for
		// invoiceU1 keep the default labels.
		TestDb.exec("merge into tbs_optusr (c_usr_id,c_optnum,c_optval) key(c_usr_id,c_optnum) values ('invoiceU1','LANGUAGEFLG','en-us')");
		contract("invoiceC20");
		save("invoiceI20", "invoiceC20", "4");
		try {
			xml = new Invoice().getOneInvoice("", "invoiceL", "invoiceI20", "invoiceU1", "Inv One").toString();
		} finally {
			TestDb.exec("delete from tbs_optusr where c_usr_id='invoiceU1'");
		}
		// Under en-us, Quantity comes from the English label and Item falls back to the current
		// label.
		assertTrue(xml.contains(">Item</column>") && xml.contains(">Quantity</column>"), xml);
		// The invoice's USD rate 7 is selected, while the INVX rate 2 is listed unselected.
		assertTrue(xml.contains("<item name=\"CurSys_ExRate\" force=\"true\" selected=\"selected\" value=\"7"), xml);
		assertTrue(xml.contains("<item name=\"CurSys_ExRate\" force=\"true\" value=\"2"), xml);
	}

	/** doAudit leaves a contract failed (2) when the flow has no such step. */
	@Test
	void auditWithoutStepFails() {
		contract("invoiceC21");
		TestDb.exec("update tbt_importh set c_status='1' where c_contractnum='invoiceC21'");
		// Flow invoiceFX has no steps and the step is blank, so the audit fails and sets status 2.
		new Invoice().doAudit("invoiceC21", "", "", "invoiceFX");
		assertEquals("2", TestDb.one("select c_status from tbt_importh where c_contractnum='invoiceC21'"));
	}

	/** Several contracts: the header comes from the first, the lines from all of them; required fields of t0135H are marked. */
	@Test
	void severalContractsAndRequiredFields() {
		contract("invoiceC22");
		contract("invoiceC22b");
		// The second contract gets INVX so the test can show its currency is not used in the
		// header.
		TestDb.exec("update tbt_importh set c_cursys='INVX' where c_contractnum='invoiceC22b'");
		String xml = new Invoice().getOneImportNew("", M, "invoiceC22,invoiceC22b", "invoiceU1", "", "invoiceI22").toString();
		assertTrue(xml.contains("value=\"USD\" >USD</item>") && !xml.contains("INVX"), xml);
		// two lines each, in both grids
		assertEquals(4, xml.split("<cell>invoiceC22</cell>").length - 1, xml);
		assertEquals(4, xml.split("<cell>invoiceC22b</cell>").length - 1, xml);
		// Marks shipport as required for query t0135H; the row is removed afterwards so other
		// tests render it unmarked.
		TestDb.exec("merge into tbs_modreq (c_qrynum,c_colnum,c_colcurnam) key(c_qrynum,c_colnum) values ('t0135H','c_shipport','ship port')");
		try {
			xml = new Invoice().addOneNewInvoice("", M, "invoiceU1", "Inv One").toString();
		} finally {
			TestDb.exec("delete from tbs_modreq where c_qrynum='t0135H'");
		}
		assertTrue(xml.contains("<item required = \"true\" name=\"shipport\" value=\"\" ></item>"), xml);
	}
}
