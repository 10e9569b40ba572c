/*
 * Runs the credit class against a shared test database reached through TestDb. setUp seeds users,
 * two currencies and a required-column flag once. Each test then writes its own rows, all with
 * keys that start with "credit", and checks the XML, dom4j documents, maps and table rows that the
 * class produces. Helpers build page beans and detail rows, insert header, detail, column and flow
 * fixtures, and read the XML by item name, selected option or grid row. All tests share one static
 * instance and one database, so fixtures use merge or guarded inserts where a rerun or another
 * test could collide.
 */
package teldevik;

import static org.junit.jupiter.api.Assertions.*;

import java.math.BigDecimal;
import java.nio.file.Files;
import java.nio.file.Path;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Vector;
import org.dom4j.Document;
import org.dom4j.DocumentHelper;
import org.dom4j.Element;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** Credit's jobs through new Credit() on the settings' database; keys start with "credit". */
class CreditTest {
	/**
	 * This is built once in setUp, after the seed rows exist, and every test calls through it.
	 * cloneContract is the exception: it builds its own instance after setting a system property.
	 */
	static Credit c;

	@BeforeAll
	static void setUp() {
		// creditU1 is the applicant in most fixtures, and creditA1 and creditA2 become the
		// approvers and followers the page lists are checked against.
		TestDb.user("creditU1", "Credit One", "creditD", "Credit", "Import");
		TestDb.user("creditA1", "Approver One", "creditD");
		TestDb.user("creditA2", "Approver Two", "creditD");
		// A currency is inserted only when its code is absent, so a rerun keeps whatever rate is
		// already stored. For that reason the tests read rates back with TestDb.one instead of
		// assuming 6.5 or 7.8.
		for (String[] cur : new String[][] { { "USD", "$", "6.5" }, { "EUR", "E", "7.8" } })
			TestDb.exec("insert into tba_cursys (c_cursys,c_sign,c_exrate) select ?,?,? where not exists (select 1 from tba_cursys where c_cursys=?)", cur[0], cur[1], cur[2], cur[0]);
		// This flags the c_bank column of CreditH. newCreditPage and editPage expect it to come
		// out as a bank item with required="true".
		TestDb.exec("merge into tbs_modreq (c_qrynum,c_colnum,c_colcurnam) key(c_qrynum,c_colnum) values (?,?,?)", "CreditH", "c_bank", "bank");
		c = new Credit();
	}

	// ---- fixtures and readers

	static CredithBean bean(String num, String followman) {
		// Every header field that the save tests read back is filled. The numbers agree with one
		// another: 15000 in EUR at rate 7.8 gives the rmb 117000. The overrate "5" is a percent,
		// and saveNew expects it stored as 0.05.
		CredithBean b = new CredithBean();
		b.setCreditnum(num); b.setStfnum("creditU1"); b.setStfnam("Credit One"); b.setCredit("LC-778");
		b.setApplydate("2026-03-01"); b.setGivedate("2026-03-02"); b.setLastdate("2026-06-30"); b.setLcdate("2026-07-15");
		b.setBank("Bank of Credit"); b.setNoticebank("Notice Bank"); b.setCursys("EUR"); b.setExrate("7.8"); b.setOverrate("5");
		b.setCurrency("15000"); b.setRmb("117000"); b.setPriceterms("FOB"); b.setRevocation("N"); b.setTransfer("Y");
		b.setConfirmation("N"); b.setLoop("N"); b.setMargin("1000"); b.setMarginrate("10");
		b.setBeneficiary("Beneficiary Co"); b.setFollowman(followman); b.setRemark("first");
		return b;
	}

	/** A detail row as the page posts it: seqno, checkbox, contract, supplier, type, amount, date. */
	static ArrayList<String> row(String seq, String contract, String amt) {
		// The second cell is the unchecked checkbox, and the amount goes in as text. For example,
		// row("2","creditIC2","5000.5") ends up as c_issamt 5000.5 in saveNew.
		return new ArrayList<>(Arrays.asList(seq, "0", contract, "Supplier " + seq, "T/T", amt, "2026-03-05"));
	}

	@SafeVarargs
	static Vector<ArrayList<String>> rows(ArrayList<String>... r) {
		// The rows are wrapped in a Vector because the save methods take one. Calling rows() with
		// no arguments gives an empty Vector, which saveEdits uses to drop every detail row.
		return new Vector<>(Arrays.asList(r));
	}

	static void credit(String num, String date, String status, String stfnam) {
		// This writes a header straight into the table, without going through Credit, with
		// follower creditA1 and currency USD fixed. The date and status are the values that the
		// list, counts and status tests filter on.
		TestDb.exec("insert into tbt_credith (c_creditnum,c_applydate,c_status,c_stfnum,c_stfnam,c_followman,c_cursys) values (?,?,?,?,?,?,?)",
				num, date, status, "creditU1", stfnam, "creditA1", "USD");
	}

	static void creditd(String num, int seq, String contract) {
		TestDb.exec("insert into tbt_creditd (c_creditnum,c_seqno,c_contractnum) values (?,?,?)", num, seq, contract);
	}

	static void importh(String num, String status, String subdate) {
		// The supplier, applicant and amount are fixed; only the number, status and subdate vary.
		// contractsForCredit uses subdate to check the order of its results.
		TestDb.exec("insert into tbt_importh (c_contractnum,c_status,c_splnum,c_splnam,c_stfnum,c_stfnam,c_subdate,c_shipdate,c_amt,c_overrate,c_cursys) values (?,?,?,?,?,?,?,?,?,?,?)",
				num, status, "creditSP1", "Supplier One", "creditU1", "Credit One", subdate, "1900-01-01", "100", "0.05", "USD");
	}

	static void col(String mod, String colnum, int ord, String dft, String cur, String enam, String inputtyp, String datatyp, String lst) {
		// Upserts one column setting, keyed by module and column number. qryord sets the column
		// order the tests expect. The two 'Y' flags and the blank length are the same for every
		// column, and lst names a tba_cdsdtl list, which gridHead uses for its combo column.
		TestDb.exec("merge into tbs_modcol (c_modnum,c_clsnum,c_colnum,c_qryord,c_coldftnam,c_colcurnam,c_colenam,c_dsplbl,c_inputtyp,c_datatyp,c_editflg,c_length,c_cdslstid)"
				+ " key(c_modnum,c_clsnum,c_colnum) values (?,'',?,?,?,?,?,'Y',?,?,'Y','',?)", mod, colnum, ord, dft, cur, enam, inputtyp, datatyp, lst);
	}

	static void step(String flownum, int seq, String appterm, Integer next) {
		// Every step of 'importflow' lists creditA1 and creditA2 and is named "step n". Passing
		// null instead of "" for appterm matters: a NULL condition makes getTradeappterm answer
		// "null", so the step is skipped. A null next marks the last step.
		TestDb.exec("merge into tbs_tradeflowset (c_flowcode,c_flownum,c_tacheseqno,c_tachename,c_appman,c_appterm,c_nextseq) key(c_flowcode,c_flownum,c_tacheseqno)"
				+ " values ('importflow',?,?,?,'creditA1,creditA2',?,?)", flownum, seq, "step " + seq, appterm, next);
	}

	static List<Element> all(String xml, String tag) throws Exception {
		List<Element> out = new ArrayList<>();
		// This collects every element named tag in the whole tree, at any depth, not just the
		// children of the root.
		walk(DocumentHelper.parseText(xml).getRootElement(), tag, out);
		return out;
	}

	static void walk(Element e, String tag, List<Element> out) {
		// The walk is depth-first and puts a parent before its children, so the list follows
		// document order. The first match is therefore the first one in the XML.
		if (e.getName().equals(tag))
			out.add(e);
		for (Element k : e.elements())
			walk(k, tag, out);
	}

	static List<Element> items(String xml, String name) throws Exception {
		List<Element> out = new ArrayList<>();
		for (Element e : all(xml, "item"))
			if (name.equals(e.attributeValue("name")))
				out.add(e);
		return out;
	}

	static String item(String xml, String name) throws Exception {
		// This takes the first matching item. When there is none, get(0) throws and the test fails
		// instead of comparing against null.
		return items(xml, name).get(0).getTextTrim();
	}

	static List<String> values(String xml, String name) throws Exception {
		List<String> out = new ArrayList<>();
		for (Element e : items(xml, name))
			out.add(e.attributeValue("value"));
		return out;
	}

	static String sel(String xml, String name) throws Exception {
		// Returns the value of the first option that has a selected attribute, whatever that
		// attribute's text. Returns null when no option is marked.
		for (Element e : items(xml, name))
			if (e.attribute("selected") != null)
				return e.attributeValue("value");
		return null;
	}

	/** Grid rows as "id:cell|cell|…". */
	static List<String> gridRows(String xml) throws Exception {
		List<String> out = new ArrayList<>();
		for (Element r : all(xml, "row")) {
			List<String> cells = new ArrayList<>();
			for (Element cell : r.elements("cell"))
				cells.add(cell.getText());
			// The raw text of each cell is joined, so an empty first cell gives "1:|0|…", which is
			// what editPage expects.
			out.add(r.attributeValue("id") + ":" + String.join("|", cells));
		}
		return out;
	}

	static void same(String expected, String actual) {
		// The comparison is numeric, so "0.05" matches a stored "0.0500". The actual text becomes
		// the failure message.
		assertEquals(0, new BigDecimal(expected).compareTo(new BigDecimal(actual)), actual);
	}

	static String msg(String receiver, String like) {
		// The count comes back as text, so the tests compare it with "1" or "2".
		return TestDb.one("select count(*) from tbt_msg where c_receiver=? and c_content like ?", receiver, like);
	}

	// ---- the jobs

	@Test
	void newCreditPage() throws Exception {
		// Credit numbers use prefix LC, four digits and a last number of 7, so the new page must
		// offer LC0008. The merge resets this on every run, which keeps the expected number fixed.
		TestDb.exec("merge into tbs_billnum (c_billtype,c_mode,c_prefix,c_seqlen,c_lastseq) key(c_billtype) values ('Credit','H','LC',4,7)");
		TestDb.exec("merge into tbs_doctpl (c_docnum,c_docnam,c_datasource) key(c_docnum) values ('creditDoc','LC form','Credit')");
		String xml = c.addOneNewCredit("", null, "creditU1", "Credit One").toString();
		assertEquals("LC0008", item(xml, "creditnum"));
		assertEquals("H", item(xml, "readflag"));
		assertEquals(new SimpleDateFormat("yyyy-MM-dd").format(new Date()), item(xml, "applydate"));
		assertEquals("USD", sel(xml, "cursys"));
		assertTrue(values(xml, "cursys").contains("EUR"));
		String usd = TestDb.one("select c_exrate from tba_cursys where c_cursys='USD'");
		// The rate is read back from the table instead of written as 6.5, because the guarded
		// insert in setUp may have kept an older rate.
		assertEquals(usd, sel(xml, "CurSys_ExRate"));
		assertEquals(usd, item(xml, "exrate"));
		assertTrue(values(xml, "stfnam").contains("(creditA1)Approver One"));
		List<String> follow = values(xml, "followman");
		// The applicant comes first in the follower list, ahead of the other staff.
		assertEquals("creditU1", follow.get(0));
		assertTrue(follow.contains("creditA2"));
		assertEquals("true", items(xml, "bank").get(0).attributeValue("required"));
		// The templates are counted from the table, without regard to case, because rows other
		// than creditDoc may exist.
		assertEquals(TestDb.one("select count(*) from tbs_doctpl where lower(c_datasource)='credit'"), item(xml, "incount"));
	}

	@Test
	void numberCheck() {
		credit("creditE1", "2026-01-01", "1", "x");
		// Surrounding spaces are ignored, so " creditE1 " is found.
		assertEquals("Y", c.isExistCreditnum(" creditE1 "));
		assertEquals("N", c.isExistCreditnum("creditE2"));
	}

	@Test
	void saveNew() {
		CredithBean b = bean("creditS1", "creditA1");
		// The quote in the name checks that the file name is stored exactly as given.
		b.setFilename("O'Brien LC.pdf");
		c.addNewCreditNew("", "Credit", b, rows(row("1", "creditIC1", "10000"), row("2", "creditIC2", "5000.5")));
		assertEquals("O'Brien LC.pdf", TestDb.one("select c_filename from tbt_credith where c_creditnum=?", "creditS1"));
		List<String> h = TestDb.rows("select c_stfnum,c_status,c_cursys,c_followman,c_beneficiary,c_bank,c_overrate,c_applydate from tbt_credith where c_creditnum=?", "creditS1").get(0);
		assertEquals(List.of("creditU1", "1", "EUR", "creditA1", "Beneficiary Co", "Bank of Credit"), h.subList(0, 6));
		same("0.05", h.get(6));
		// The stored date may come back with a time part, hence the startsWith check.
		assertTrue(h.get(7).startsWith("2026-03-01"));
		assertEquals(List.of(List.of("1", "creditIC1", "Supplier 1", "10000"), List.of("2", "creditIC2", "Supplier 2", "5000.5")),
				TestDb.rows("select c_seqno,c_contractnum,c_splnam,c_issamt from tbt_creditd where c_creditnum=? order by c_seqno", "creditS1"));
	}

	@Test
	void editPage() throws Exception {
		c.addNewCreditNew("", "Credit", bean("creditG1", "creditA2"), rows(row("1", "creditIC1", "10000"), row("2", "creditIC2", "5000")));
		String xml = c.getOneCredit("", null, "creditG1", "creditU1", "Credit One").toString();
		assertEquals("creditU1", item(xml, "stfnum"));
		assertEquals("1", item(xml, "status"));
		assertEquals("LC-778", item(xml, "credit"));
		assertEquals("2026-03-01", item(xml, "applydate"));
		assertEquals("EUR", sel(xml, "cursys"));
		assertEquals(TestDb.one("select c_exrate from tba_cursys where c_cursys='EUR'"), sel(xml, "CurSys_ExRate"));
		same("5", item(xml, "overrate"));
		assertEquals("Beneficiary Co", item(xml, "beneficiary"));
		assertEquals("creditA2", sel(xml, "followman"));
		assertEquals("(creditU1)Credit One", sel(xml, "stfnam"));
		assertEquals("Bank of Credit", sel(xml, "bank"));
		assertEquals("true", items(xml, "bank").get(0).attributeValue("required"));
		// The first cell is empty, the checkbox stays "0", and amounts come back with two
		// decimals: 10000 becomes 10000.00.
		assertEquals(List.of("1:|0|creditIC1|Supplier 1|T/T|10000.00|2026-03-05", "2:|0|creditIC2|Supplier 2|T/T|5000.00|2026-03-05"), gridRows(xml));
	}

	@Test
	void saveEdits() {
		c.addNewCreditNew("", "Credit", bean("creditP1", "creditA1"), rows(row("1", "creditIC1", "100"), row("2", "creditIC2", "200")));
		CredithBean b = bean("creditP1", "creditA2");
		b.setRemark("second");
		b.setOverrate("8");
		// Row 2 is left out and row 3 is added. The check below shows that the details are
		// replaced as a whole set: only 1 and 3 remain, with 150 in place of 100.
		c.doUpdByContractNew("", "Credit", b, rows(row("1", "creditIC1", "150"), row("3", "creditIC3", "300")));
		List<String> h = TestDb.rows("select c_followman,c_remark,c_overrate from tbt_credith where c_creditnum=?", "creditP1").get(0);
		assertEquals(List.of("creditA2", "second"), h.subList(0, 2));
		// The overrate of 8 percent is stored as the fraction 0.08.
		same("0.08", h.get(2));
		assertEquals(List.of(List.of("1", "creditIC1", "150"), List.of("3", "creditIC3", "300")),
				TestDb.rows("select c_seqno,c_contractnum,c_issamt from tbt_creditd where c_creditnum=? order by c_seqno", "creditP1"));
		// An empty detail Vector removes every detail row of the credit.
		c.doUpdByContractNew("", "Credit", b, rows());
		assertEquals("0", TestDb.one("select count(*) from tbt_creditd where c_creditnum=?", "creditP1"));
	}

	/** Credit_desk columns and three credits of 1995: L1 entered, L2 confirmed, L3 void. */
	static void listData() {
		col("Credit_desk", "c_creditnum", 1, "Number", "", "", "T", "C", "");
		col("Credit_desk", "c_applydate", 2, "Applied", "", "", "D", "C", "");
		col("Credit_desk", "c_stfnam", 3, "Staff", "Applicant", "", "T", "C", "");
		col("Credit_desk", "c_status", 4, "Status", "", "State", "T", "C", "");
		col("Credit_desk", "c_followman", 5, "Follower", "", "", "T", "C", "");
		// The rows are inserted only on the first call, because the tests share the database and a
		// second insert of the same credit numbers would clash.
		if (TestDb.one("select 1 from tbt_credith where c_creditnum='creditL1'") == null) {
			credit("creditL1", "1995-03-01", "1", "Lena");
			credit("creditL2", "1995-05-01", "2", "Mark");
			credit("creditL3", "1995-04-01", "0", "Olga");
			TestDb.user("creditL", "List User", "creditD", "Credit");
		}
	}

	static String list(String stat, String helpmark, int page, String colid, String order) {
		// The 1 before page is the page size. With ascending dates, page 1 holds L1 (March) and
		// page 2 holds L2 (May).
		return c.getListForCreditXML("", "creditL", "", "1995-01-01", "1995-12-31", stat, helpmark, 1, page, colid, order).toString();
	}

	@Test
	void listAndCounts() throws Exception {
		listData();
		String xml = list("", "", 1, "c_applydate", "asc");
		// The count is two, not three, because the void credit L3 is left out of the unfiltered
		// list.
		assertEquals("2", item(xml, "allCount"));
		assertEquals("T", item(xml, "isAdd"));
		List<String> r = gridRows(xml);
		assertEquals(1, r.size());
		// Status 1 shows as 录入, and follower creditA1 shows by the name Approver One.
		assertTrue(r.get(0).startsWith("creditL1:0|creditL1|1995-03-01|Lena|录入|Approver One|"), r.get(0));
		assertTrue(gridRows(list("", "", 2, "c_applydate", "asc")).get(0).startsWith("creditL2:"));
		// The sort order "des" sorts descending, which puts May's L2 first.
		assertTrue(gridRows(list("", "", 1, "c_applydate", "des")).get(0).startsWith("creditL2:"));
		// The array holds the total, then the counts for status 0, 1 and 2. With the search "mark"
		// only L2 (status 2) matches, which gives {1,0,0,1}.
		assertArrayEquals(new String[] { "3", "1", "1", "1" }, c.getRecordCount("creditL", "", "", "", "1995-01-01", "1995-12-31", ""));
		assertArrayEquals(new String[] { "1", "0", "0", "1" }, c.getRecordCount("creditL", "", "", "", "1995-01-01", "1995-12-31", "mark"));
		// blank dates: the list's window, today-365 to today+90
		credit("creditL4", new SimpleDateFormat("yyyy-MM-dd").format(new Date()), "1", "Nina");
		// Only today's L4 falls in the default window, and its status 1 gives {1,0,1,0}. The 1995
		// credits fall outside it.
		assertArrayEquals(new String[] { "1", "0", "1", "0" }, c.getRecordCount("creditL", "", "", "", "", "", "creditL"));
	}

	@Test
	void voidConfirmDelete() {
		credit("creditV1", "2026-01-01", "1", "x");
		creditd("creditV1", 1, "creditIC1");
		TestDb.exec("insert into tbt_documents (c_shipmentnum,c_billtype) values (?,?)", "creditV1", "Credit");
		// The steps run in order: cancel sets status 0, confirm sets 2, and delete then removes
		// the header, detail and document rows, all checked as one sum.
		c.doCancel("creditV1");
		assertEquals("0", TestDb.one("select c_status from tbt_credith where c_creditnum=?", "creditV1"));
		c.setCreditStatus("creditV1");
		assertEquals("2", TestDb.one("select c_status from tbt_credith where c_creditnum=?", "creditV1"));
		c.delCredit("creditV1");
		assertEquals("0", TestDb.one("select (select count(*) from tbt_credith where c_creditnum=?)+(select count(*) from tbt_creditd where c_creditnum=?)"
				+ "+(select count(*) from tbt_documents where c_shipmentnum=?)", "creditV1", "creditV1", "creditV1"));
	}

	@Test
	void contractsForCredit() throws Exception {
		importh("creditIC5", "2", "2026-02-02");
		importh("creditIC6", "6", "2026-02-01");
		importh("creditIC7", "1", "2026-02-01");
		importh("creditIC8", "2", "2026-02-01");
		importh("creditIC9", "2", "2026-02-01");
		credit("creditK1", "2026-01-01", "2", "x");
		creditd("creditK1", 1, "creditIC8");
		// The quoted list keeps creditIC9 out, even though its status matches.
		Document d = c.getContractTomakecredit("", "", "Credit", "'creditIC9'");
		List<String> got = new ArrayList<>();
		for (Element r : d.getRootElement().elements("row"))
			if (r.elementText("contractnum").startsWith("creditIC"))
				got.add(r.elementText("contractnum") + "|" + r.elementText("splnam") + "|" + r.elementText("subdate"));
		// Only contracts with status 2 or 6 appear. IC7 (status 1) is missing, and so is IC8,
		// which is already on creditK1. They are sorted by subdate, so IC6 (1 February) comes
		// before IC5 (2 February).
		assertEquals(List.of("creditIC6|Supplier One|2026-02-01", "creditIC5|Supplier One|2026-02-02"), got);
		assertEquals("creditK1", c.getexistCredit("creditIC8"));
		assertEquals("N", c.getexistCredit("creditIC5"));
	}

	@Test
	void approvalFlow() {
		step("creditF", 1, "", 2);
		step("creditF", 2, null, null);
		importh("creditAF1", "1", "2026-02-01");
		c.doAudit("creditAF1", "", "1", "creditF");
		// Status 3 means waiting. The move row waits for both listed approvers at step 1.
		assertEquals("3", TestDb.one("select c_status from tbt_importh where c_contractnum='creditAF1'"));
		assertEquals(List.of(List.of("1", "creditA1,creditA2")), TestDb.rows("select c_tacheseqno,c_pendingappman from tbt_tradeflowmove where c_flowcode='importflow' and c_billno='creditAF1'"));
		c.doPass("creditAF1", "", "1", "creditA1", "creditF");
		assertEquals("2", TestDb.one("select c_tacheseqno from tbt_tradeflowmove where c_flowcode='importflow' and c_billno='creditAF1'"));
		assertEquals("1", msg("creditU1", "Approver One 已通过您的“creditAF1”号合同!"));
		c.doPass("creditAF1", "", "2", "creditA1", "creditF");
		// Passing the last step, which has no next, finishes the contract with status 6.
		assertEquals("6", TestDb.one("select c_status from tbt_importh where c_contractnum='creditAF1'"));
		assertEquals("1", msg("creditU1", "您的“creditAF1”号合同已审批完成!"));
		// creditA2, the other listed approver, gets one message for each of Approver One's two
		// passes.
		assertEquals("2", msg("creditA2", "Credit One的“creditAF1”号出口合同已由 Approver One 审批!"));
		c.doBack("creditAF1", "", "creditA2", "creditF");
		// Sending the contract back sets status 4.
		assertEquals("4", TestDb.one("select c_status from tbt_importh where c_contractnum='creditAF1'"));
		assertEquals("1", msg("creditU1", "您的“creditAF1”号合同已被 Approver Two 退回!"));
		c.addbill("creditAF1", "2026-03-09", "creditA2", "back", "2");
		// The history row is stored under bill type Import, with the operator, content and remark
		// as passed.
		assertEquals(List.of(List.of("Import", "creditA2", "back", "2")),
				TestDb.rows("select c_billtype,c_operator,c_content,c_remark from tbt_billcourselist where c_billno='creditAF1'"));
	}

	@Test
	void approvalList() {
		TestDb.exec("insert into tbt_salecontracth (c_contractnum,c_splnum,c_splnam,c_stfnum,c_stfnam,c_cursys,c_amt) values (?,?,?,?,?,?,?)",
				"creditSC1", "creditSP1", "Supplier One", "creditU1", "Credit One", "USD", 250);
		// A move that is still waiting at step 1 of contractflow for department creditD, with
		// creditA1 second in the pending list.
		TestDb.exec("insert into tbt_tradeflowmove (c_flowcode,c_billno,c_flownum,c_tacheseqno,c_tachename,c_pendingappman,c_dptcod,c_flowflag) values (?,?,?,?,?,?,?,?)",
				"contractflow", "creditSC1", "creditF", 1, "check", "creditA2,creditA1", "creditD", "0");
		List<List> rows = new ArrayList<>();
		for (Object o : (List) c.getContractApprove("creditA1", "").get("partRecord"))
			if (((List) o).get(0).toString().startsWith("creditSC"))
				rows.add((List) o);
		assertEquals(1, rows.size());
		List r = rows.get(0);
		assertEquals(List.of("creditSC1", "creditSP1", "Supplier One", "creditU1"), r.subList(0, 4));
		// Step and department come back joined as "1*creditD", the same form that
		// doAddtradeflowmove splits at '*'.
		assertEquals(List.of("contractflow", "1*creditD", "check", "creditA2,creditA1"), r.subList(10, 14));
		assertEquals(TestDb.one("select c_appurl from tbt_tradeflowreg where c_flowcode='contractflow'"), r.get(16));
		// A user who is in no pending list gets no rows.
		assertEquals(0, ((List) c.getContractApprove("creditA9", "").get("partRecord")).size());
	}

	@Test
	void printData() {
		importh("creditPR1", "6", "2026-02-01");
		HashMap h = c.getPrintDatath("creditPR1");
		List r = (List) ((List) h.get("Record")).get(0);
		// Each record row has one cell for every name in the comma-separated columns.
		assertEquals(((String) h.get("columns")).trim().split(",").length, r.size());
		assertEquals(List.of("creditPR1", "creditSP1", "Supplier One", "creditU1", "2026-02-01 00:00:00.0"), r.subList(0, 5));
		assertEquals("", r.get(8));
		same("5", (String) r.get(12));
		for (int i = 1; i <= 2; i++)
			TestDb.exec("insert into tbt_importd (c_contractnum,c_seqno,c_goonum,c_gooname,c_qty,c_amt,c_pic) values (?,?,?,?,?,?,?)", "creditPR1", i, "creditGO" + i, "Goods " + i, 3, 12.5 * i, "p" + i + ".jpg");
		// c_color pairs colors with numbers, and c_ex20 supplies quantities. ysqtyA pairs each
		// color with the quantity at the same position, giving red:3 and blue:5.
		TestDb.exec("update tbt_importd set c_color='red,1;blue,2',c_ex20='3,5' where c_contractnum='creditPR1'");
		HashMap t = c.getPrintDatatd("creditPR1");
		assertEquals("2", t.get("allCount"));
		String[] cols = ((String) t.get("columns")).split(",");
		List d = (List) ((List) t.get("Record")).get(1);
		assertEquals(cols.length, d.size());
		assertEquals("creditGO2", d.get(1));
		// The second detail's amount is 12.5 × 2 = 25.
		same("25", (String) d.get(14));
		// The picture path is built from the bill type Import, the contract number, the goods
		// number and the file name.
		assertEquals("/enterdoc/Import/creditPR1/creditGO2/p2.jpg", d.get(Arrays.asList(cols).indexOf("Cpic")));
		assertEquals("red:3,blue:5", d.get(Arrays.asList(cols).indexOf("ysqtyA")));
	}

	@Test
	void gridHead() throws Exception {
		col("T0125_edit", "c_goonum", 1, "Goods", "", "", "T", "C", "");
		col("T0125_edit", "c_qty", 2, "Qty", "Quantity", "", "T", "N", "");
		col("T0125_edit", "c_unit", 3, "Unit", "", "", "S", "C", "creditUN");
		for (String u : new String[] { "pcs", "kg" })
			TestDb.exec("merge into tba_cdsdtl (c_cdslstid,c_cdsnum,c_cdsnam,c_cdsord) key(c_cdslstid,c_cdsnum) values ('creditUN',?,?,1)", u, u);
		String xml = c.getTitleColumnXML("", "", "creditU1", "T0125_edit").toString();
		List<String> cols = new ArrayList<>();
		for (Element e : all(xml, "column"))
			cols.add(e.attributeValue("id") + "/" + e.attributeValue("type") + "/" + e.attributeValue("sort") + "/" + e.getTextTrim());
		// Two fixed columns, the counter and the master checkbox, come first. A numeric column
		// sorts as int and shows its current name, Quantity, instead of its default. The combo
		// column is not sortable.
		assertEquals(List.of("cntr/cntr/na/序号", "chk/ch/na/#master_checkbox", "c_goonum/txt/str/Goods", "c_qty/txt/int/Quantity", "c_unit/co/na/Unit"), cols);
		// There is one option for each entry of the list creditUN.
		assertEquals(2, all(xml, "option").size());
		assertEquals("合计,&nbsp;,&nbsp;,&nbsp;,#stat_total,&nbsp;", all(xml, "param").get(0).getText());
	}

	@Test
	void supplierLookup() {
		TestDb.exec("merge into tba_splcod (c_splnum,c_splnam,c_eml,c_hlpmrk) key(c_splnum) values (?,?,?,?)", "creditSP1", "Supplier One", "info@sp.example", "sp");
		TestDb.exec("merge into tba_splconman (c_splnum,c_connam,c_primrk,c_eml) key(c_splnum,c_connam) values (?,?,?,?)", "creditSP1", "Ann", "Y", "ann@sp.example");
		Vector v = c.getOneGesByNum("creditSP1");
		// The Vector has 20 entries: number and name first, the help mark at 17, and at 19 the
		// contacts as {name;flag;email} groups, with the company mailbox first.
		assertEquals(20, v.size());
		assertEquals(List.of("creditSP1", "Supplier One"), v.subList(0, 2));
		assertEquals("sp", v.get(17));
		assertEquals("{公司邮箱;N;info@sp.example},{Ann;Y;ann@sp.example}", v.get(19));
		// An unknown supplier gives an empty Vector, not null.
		assertTrue(c.getOneGesByNum("creditSPX").isEmpty());
	}

	@Test
	void cloneContract() throws Exception {
		Path root = Files.createTempDirectory("credit");
		String before = System.getProperty("entsoft.path");
		System.setProperty("entsoft.path", root.toString());
		try {
			// A fresh Credit is built after the property is set. The previous value is restored in
			// finally so that later tests are not affected.
			Credit cc = new Credit();
			importh("creditCL1", "6", "2026-02-01");
			TestDb.exec("insert into tbt_importd (c_contractnum,c_seqno,c_goonum,c_qty,c_onqty,c_instockqty,c_sendqty,c_pic) values (?,?,?,?,?,?,?,?)",
					"creditCL1", 5, "creditGO1", 10, "4", 3, 2, "p.jpg");
			Path pic = root.resolve("Entsoft/enterdoc.war/Import/creditCL1/creditGO1/p.jpg");
			Files.createDirectories(pic.getParent());
			Files.write(pic, new byte[] { 1, 2, 3 });
			cc.doCloneContract("creditCL1", "creditCL2", "creditA1", "Approver One");
			// The clone takes the new applicant and starts at status 1, while keeping the supplier
			// of the source contract.
			assertEquals(List.of(List.of("creditSP1", "Supplier One", "creditA1", "Approver One", "1")),
					TestDb.rows("select c_splnum,c_splnam,c_stfnum,c_stfnam,c_status from tbt_importh where c_contractnum='creditCL2'"));
			List<String> d = TestDb.rows("select c_seqno,c_goonum,c_qty,c_onqty,c_instockqty,c_sendqty from tbt_importd where c_contractnum='creditCL2'").get(0);
			// Seqno 5 becomes -5, qty 10 is kept, and the on, in-stock and sent quantities are
			// reset to zero. The decimals are compared after stripping trailing zeros.
			assertEquals(List.of("-5", "creditGO1", "0", "0", "0"), List.of(d.get(0), d.get(1), d.get(3), new BigDecimal(d.get(4)).stripTrailingZeros().toPlainString(), new BigDecimal(d.get(5)).stripTrailingZeros().toPlainString()));
			same("10", d.get(2));
			// The picture file is copied into the folder of the new contract number.
			assertArrayEquals(new byte[] { 1, 2, 3 }, Files.readAllBytes(root.resolve("Entsoft/enterdoc.war/Import/creditCL2/creditGO1/p.jpg")));
		} finally {
			if (before == null)
				System.clearProperty("entsoft.path");
			else
				System.setProperty("entsoft.path", before);
		}
	}

	// ---- the rules they rest on

	@Test
	void listFiltersAndSearch() throws Exception {
		listData();
		// The status filter returns only the credit with that status, including the void one when
		// "0" is asked for.
		assertEquals(List.of("creditL2"), ids(list("2", "", 1, "", "")));
		assertEquals(List.of("creditL3"), ids(list("0", "", 1, "", "")));
		// The search ignores case: "MARK" finds L2 through its applicant name Mark.
		assertEquals(List.of("creditL2"), ids(list("", "MARK", 1, "", "")));
		assertEquals("0", item(list("", "nobody", 1, "", ""), "allCount"));
		assertArrayEquals(new String[] { "0", "0", "0", "0" }, c.getRecordCount("creditL", "", "", "", "1995-01-01", "1995-12-31", "nobody"));
		// English labels: a blank English name keeps the current name
		TestDb.exec("merge into tbs_optusr (c_usr_id,c_optnum,c_optval) key(c_usr_id,c_optnum) values ('creditL','LANGUAGEFLG','en-us')");
		try {
			List<String> heads = new ArrayList<>();
			for (Element e : all(list("", "", 1, "", ""), "column"))
				heads.add(e.getTextTrim());
			// The headings come from the English name where one is set (State), otherwise from the
			// current name (Applicant) or the default, with Choose and Edit around them.
			assertEquals(List.of("Choose", "Number", "Applied", "Applicant", "State", "Follower", "Edit"), heads);
		} finally {
			// The option is removed in finally so that other list tests keep the default language.
			TestDb.exec("delete from tbs_optusr where c_usr_id='creditL'");
		}
	}

	static List<String> ids(String xml) throws Exception {
		List<String> out = new ArrayList<>();
		for (String r : gridRows(xml))
			out.add(r.substring(0, r.indexOf(':')));
		return out;
	}

	@Test
	void flowBranches() {
		// a last step whose condition finds no row leaves the contract failed ('2')
		TestDb.exec("merge into tbs_tradeflowset (c_flowcode,c_flownum,c_tacheseqno,c_tachename,c_appman,c_appterm,c_nextseq) key(c_flowcode,c_flownum,c_tacheseqno)"
				+ " values ('importflow','creditF2',1,'amount','creditA1,creditA2',?,null)", "select 1 from tbt_importh where c_contractnum='v_contractnum' and c_amt='999'");
		importh("creditAF2", "1", "2026-02-01");
		c.doAudit("creditAF2", "", "", "creditF2");
		// The contract's amount is 100, not 999, so the condition finds no row and the contract
		// fails.
		assertEquals("2", TestDb.one("select c_status from tbt_importh where c_contractnum='creditAF2'"));
		// a step whose condition is SQL NULL is skipped: the bill waits at step 2
		step("creditF3", 1, null, 2);
		step("creditF3", 2, "", null);
		importh("creditAF3", "1", "2026-02-01");
		c.doAudit("creditAF3", "", "1", "creditF3");
		assertEquals("3", TestDb.one("select c_status from tbt_importh where c_contractnum='creditAF3'"));
		// The NULL condition on step 1 sends the bill straight to waiting at step 2.
		assertEquals("2", TestDb.one("select c_tacheseqno from tbt_tradeflowmove where c_flowcode='importflow' and c_billno='creditAF3'"));
		// passing the last step for a department keeps it waiting ('3') instead of finishing
		c.doPass("creditAF3", "", "2*creditD", "creditA1", "creditF3");
		assertEquals("3", TestDb.one("select c_status from tbt_importh where c_contractnum='creditAF3'"));
		assertEquals("1", msg("creditU1", "Approver One 已通过您的“creditAF3”号合同!"));
	}

	@Test
	void editPageFallbacks() throws Exception {
		CredithBean b = bean("creditG2", "creditNobody");
		b.setStfnum("creditGone");
		b.setStfnam("Gone Name");
		b.setBank("Unlisted Bank");
		c.addNewCreditNew("", "Credit", b, rows());
		// The module is passed by name here, instead of null.
		String xml = c.getOneCredit("", "Credit_edit", "creditG2", "creditU1", "Credit One").toString();
		// The applicant and bank are missing from their lists, yet they still show as the selected
		// values, the applicant in "(id)name" form.
		assertEquals("(creditGone)Gone Name", sel(xml, "stfnam"));
		assertEquals("Unlisted Bank", sel(xml, "bank"));
		assertEquals("creditNobody", sel(xml, "followman"));
		// A credit saved with no details shows no grid rows.
		assertEquals(0, gridRows(xml).size());
	}
}
