/*
 * Drives the public jobs of Import against the shared test database built through TestDb, then
 * checks the rules those jobs rely on: visibility by admin mode, approval-flow conditions, list
 * filters and English captions. setUp points the document, entsoft and jboss paths into one
 * temporary directory, so picture copies and thumbnails land where the tests can look for them,
 * and it seeds users and currencies. Small helpers write layout columns, contract headers, detail
 * lines and JPEG files, and head clears a contract's old rows before inserting so reruns start
 * clean. Settings changed inside a test are put back in a finally block or in tearDown.
 */
package teldevik;

import static teldevik.TestDb.opt;

import static org.junit.jupiter.api.Assertions.*;

import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Vector;
import javax.imageio.ImageIO;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** The jobs of Import, each through new Import() on the settings' database, then the rules they rest on. */
class ImportTest {
	/**
	 * Root of every file the tests write; the document, entsoft and jboss paths below all sit
	 * inside it.
	 */
	static File tmp;
	/**
	 * doc is the document root handed to Import through DOCINFFILSYSDFTPTH; oldDoc keeps the value
	 * opt returned, which tearDown writes back.
	 */
	static String doc, oldDoc;

	@BeforeAll
	static void setUp() throws Exception {
		tmp = Files.createTempDirectory("import").toFile();
		// Import builds some paths from these properties: the clone test finds copied pictures
		// under ent/Entsoft/enterdoc.war/Import, and the thumbnail test finds goods images under
		// jboss/EnterCRM/.../goocodimg.
		System.setProperty("entsoft.path", tmp + "/ent/");
		System.setProperty("jboss.path", tmp + "/jboss/");
		doc = tmp + "/doc";
		oldDoc = opt("DOCINFFILSYSDFTPTH", doc);
		// importU1 owns the contracts made by head and bean; importU2 to importU4 act as approvers
		// and follow-men, and their names follow the "Name " + id pattern that head writes into
		// c_stfnam.
		TestDb.user("importU1", "Imp One", "importD1", "Import", "Invoice");
		for (String u : new String[] { "importU2", "importU3", "importU4" })
			TestDb.user(u, "Name " + u, "importD1", "Import");
		// Merging on the currency key keeps reruns from duplicating rows; USD at rate 7 is what
		// the new-contract form shows as the selected currency and exrate.
		TestDb.exec("merge into tba_cursys (c_cursys,c_sign,c_exrate) key(c_cursys) values ('USD','$',7)");
		TestDb.exec("merge into tba_cursys (c_cursys,c_sign,c_exrate) key(c_cursys) values ('IMPX','X',2)");
	}

	@AfterAll
	static void tearDown() {
		// Puts back the document path the settings held before setUp.
		opt("DOCINFFILSYSDFTPTH", oldDoc);
	}

	/** A grid column: shown, editable text, with type C or N. */
	static void col(String mod, String cls, int ord, String col, String name, String typ) {
		// Arguments fill the placeholders in order, so name becomes the default caption, the
		// current caption stays blank, the English caption gets "" and typ lands in c_datatyp;
		// merging on module, class and column lets a test rewrite a column it already made.
		TestDb.exec("merge into tbs_modcol (c_modnum,c_clsnum,c_colnum,c_qryord,c_coldftnam,c_colcurnam,c_colenam,c_dsplbl,c_inputtyp,c_datatyp,c_editflg,c_length,c_cdslstid)"
				+ " key(c_modnum,c_clsnum,c_colnum) values (?,?,?,?,?,'',?,'Y','T',?,'Y','','')", mod, cls, col, ord, name, "", typ);
	}

	/**
	 * Writes a header with fixed supplier importS1, currency USD, over rate 0.05 and amount 100;
	 * only the number, staff and status vary.
	 */
	static void head(String num, String stf, String status) {
		// The number's old header and lines go first, so a rerun starts from a single header and
		// no lines.
		TestDb.exec("delete from tbt_importh where c_contractnum=?", num);
		TestDb.exec("delete from tbt_importd where c_contractnum=?", num);
		TestDb.exec("insert into tbt_importh (c_contractnum,c_splnum,c_splnam,c_stfnum,c_stfnam,c_status,c_subdate,c_shipdate,c_firstshipdate,c_lastshipdate,c_cursys,c_overrate,c_followman,c_amt,c_clsnum)"
				+ " values (?,'importS1','Supplier One',?,?,?,'2026-06-01','2026-07-01','2026-07-02','2026-07-03','USD',0.05,'',100,'')", num, stf, "Name " + stf, status);
	}

	/**
	 * c_otherqty copies qty and c_iminqty starts at 0, so the whole quantity counts as not yet in
	 * stock.
	 */
	static void line(String num, long seq, String goo, String pic, int qty) {
		TestDb.exec("insert into tbt_importd (c_contractnum,c_seqno,c_goonum,c_pic,c_qty,c_otherqty,c_iminqty) values (?,?,?,?,?,?,0)", num, seq, goo, pic, qty, qty);
	}

	/**
	 * Returns whatever TestDb.one gives for the header's status; the delete test expects null once
	 * the header is gone.
	 */
	static String status(String num) {
		return TestDb.one("select c_status from tbt_importh where c_contractnum=?", num);
	}

	static void jpg(File f) throws Exception {
		// Parent folders are created first because the paths nest contract and goods folders.
		f.getParentFile().mkdirs();
		// A 20 by 10 RGB image is enough for Import to read and to write a _jpg thumbnail from.
		ImageIO.write(new BufferedImage(20, 10, BufferedImage.TYPE_INT_RGB), "jpg", f);
	}

	/**
	 * Wraps one grid row in the Vector Import takes; the row is a mutable ArrayList, and a caller
	 * can add further rows to the Vector, as the update test does.
	 */
	static Vector row(String... cells) {
		return new Vector(List.of(new ArrayList(Arrays.asList(cells))));
	}

	/**
	 * Header bean for a new or updated contract owned by importU1, with supplier importS1 and
	 * currency USD.
	 */
	static ImporthBean bean(String num) {
		ImporthBean b = new ImporthBean();
		b.setContractNum(num);
		b.setSplNum("importS1");
		b.setSplNam("Supplier One");
		b.setStfNum("importU1");
		b.setStfNam("Imp One");
		b.setSubDate("2026-06-01");
		b.setShipDate("2026-07-01");
		b.setFirstshipdate("2026-07-02");
		b.setLastshipdate("2026-07-03");
		b.setCurSys("USD");
		// The over rate is given as a percent: 5 here is stored as 0.05, which the save test
		// asserts.
		b.setOverRate("5");
		b.setAmt("100");
		b.setFreight("0");
		b.setPremium("0");
		b.setOthercost("0");
		return b;
	}

	/** Builds a page with mod's c_unit as a code list holding C&F, while an HS code 0import&H exists. */
	static String withCodes(String mod, java.util.function.Supplier<String> page) {
		// Turns c_unit into a select list bound to code list importCL, so the page renders its
		// codes as options.
		TestDb.exec("update tbs_modcol set c_inputtyp='S',c_cdslstid='importCL' where c_modnum=? and c_colnum='c_unit'", mod);
		TestDb.exec("merge into tba_cdsdtl (c_cdslstid,c_cdsnum,c_cdsnam,c_cdsord) key(c_cdslstid,c_cdsnum) values ('importCL','C&F','C&F',1)");
		// An HS code containing & checks that option text is escaped to &amp; in the XML.
		TestDb.exec("merge into tba_hscod (c_hscod,c_stockflg) key(c_hscod) values ('0import&H','Y')");
		try {
			return page.get();
		} finally {
			// Only the HS code is removed afterwards; the select setting and the code list stay in
			// place.
			TestDb.exec("delete from tba_hscod where c_hscod='0import&H'");
		}
	}

	// ---- jobs ----

	@Test
	void addOneNewContractShowsNumberCurrenciesAndGrid() {
		col("importM1", "", 1, "c_goonum", "货号", "C");
		col("importM1", "", 2, "c_qty", "数量", "N");
		String xml = new Import().addOneNewContract("", "importM1", "importU1", "Imp One").toString();
		assertTrue(xml.contains("<item name=\"title\">新增进口合同</item>"), xml);
		// USD comes selected, matching the currency seeded with rate 7 in setUp.
		assertTrue(xml.contains("<item name=\"cursys\"  selected=\"selected\"  value=\"USD\" >USD</item>"), xml);
		assertTrue(xml.contains("<item name=\"exrate\" >7"), xml);
		assertTrue(xml.contains("<column id=\"c_goonum\"  hideFlag=\"false\" type=\"txt\" sort=\"str\" width=\"120\">货号</column>"), xml);
		// The footer holds the total label and a blank, then one entry per column: a blank for the
		// C column c_goonum and #stat_total for the N column c_qty.
		assertTrue(xml.contains("<param>合计,&amp;nbsp;,&amp;nbsp;,#stat_total</param>"), xml);
	}

	@Test
	void getOneContractShowsHeaderAndLineWithThumbnail() throws Exception {
		head("importC2", "importU1", "1");
		line("importC2", 1, "importG2", "p.jpg", 3);
		String[] cs = { "c_pic", "c_goonum", "c_qty", "c_remark", "c_unit", "c_ciqgoonum" };
		for (int i = 0; i < cs.length; i++)
			col("importE2", "", i, cs[i], cs[i], "C");
		jpg(new File(doc + "/Import/importC2/importG2/p.jpg"));
		line("importC2", 2, "importG2b", "1", 1);
		TestDb.exec("merge into tba_goocod (c_goonum,c_gooimg,c_imgpathsign) key(c_goonum) values ('importG2b','g2.jpg','')");
		String img = tmp + "/jboss/EnterCRM/server/default/deploy/entsoft.war/image/goocodimg/";
		jpg(new File(img + "g2.jpg"));
		// The line cells need all six layout columns; withCodes adds the unit and HS options to
		// the page.
		String xml = withCodes("importE2", () -> new Import().getOneContract("", "importE2", "importC2", "importU1", "Imp One").toString());
		assertTrue(xml.contains(">C&amp;F</option>") && xml.contains(">0import&amp;H</option>"), xml);
		assertTrue(xml.contains("<item name=\"splnam\" required = \"true\" >Supplier One</item>"), xml);
		assertTrue(xml.contains("<item name=\"cursys\" selected=\"selected\" value=\"USD\" >"), xml);
		// The stored rate 0.05 is shown as 5.
		assertTrue(xml.contains("<item name=\"overrate\" >5"), xml);
		assertTrue(xml.contains("<row id=\"1\">"), xml);
		// A thumbnail named p_jpg.jpg is written next to the original, and its URL under
		// /enterdoc, followed by ^, fills the picture cell.
		assertTrue(xml.contains("/enterdoc/Import/importC2/importG2/p_jpg.jpg^"), xml);
		assertTrue(new File(doc + "/Import/importC2/importG2/p_jpg.jpg").exists());
		assertTrue(xml.contains("<cell>../image/goocodimg/g2_jpg.jpg^") && new File(img + "g2_jpg.jpg").exists(), xml);
	}

	@Test
	void getTitleColumnXMLForACategory() {
		// With CATEGORYGROUPFLAG Y the columns come from the class importK3 rows; the finally
		// block sets the flag back to null.
		opt("CATEGORYGROUPFLAG", "Y");
		try {
			col("Import_edit", "importK3", 1, "c_goonum", "货号K", "C");
			String xml = new Import().getTitleColumnXML("importK3", "", "importU1", "Import_edit").toString();
			assertTrue(xml.startsWith("<?xml version=\"1.0\" encoding=\"UTF-8\"?><root><metadata category=\"grid\"><rows name=\"grid1\"><head>"), xml);
			assertTrue(xml.contains("<column id=\"c_goonum\"  hideFlag=\"false\" type=\"txt\" sort=\"str\" width=\"120\">货号K</column>"), xml);
			// With one C column the footer is the label, the lead blank and one blank, with no
			// #stat_total.
			assertTrue(xml.contains("<param>合计,&amp;nbsp;,&amp;nbsp;</param>"), xml);
			col("Import_edit", "importK3", 2, "c_unit", "Unit", "C");
			col("Import_edit", "importK3", 3, "c_ciqgoonum", "HS", "C");
			String codes = withCodes("Import_edit", () -> new Import().getTitleColumnXML("importK3", "", "importU1", "Import_edit").toString());
			assertTrue(codes.contains(">C&amp;F</option>") && codes.contains(">0import&amp;H</option>"), codes);
		} finally {
			opt("CATEGORYGROUPFLAG", null);
		}
	}

	@Test
	void isExistContractnum() {
		head("importC4", "importU1", "1");
		// Spaces around the number are ignored; the answer is the string Y or N.
		assertEquals("Y", new Import().isExistContractnum(" importC4 "));
		assertEquals("N", new Import().isExistContractnum("importC4x"));
	}

	@Test
	void addNewContractNewSavesHeaderLinesAndSupplierPicture() throws Exception {
		TestDb.exec("delete from tbt_importh where c_contractnum='importC5'");
		TestDb.exec("delete from tbt_importd where c_contractnum='importC5'");
		String[] cs = { "c_goonum", "c_pic", "c_qty", "c_remark" };
		for (int i = 0; i < cs.length; i++)
			col("importA5", "", i, cs[i], cs[i], "C");
		// The source picture sits under goocodimg/goods/supplier, the folder a supplier picture is
		// copied from.
		jpg(new File(doc + "/goocodimg/importG5/importS1/s.jpg"));
		// row: seqno, checkbox, the four columns, then picture name and source
		new Import().addNewContractNew("", "importA5", bean("importC5"), row("7", "0", "importG5", "s.jpg", "4", null, "s.jpg", "Ges"));
		// Saving sets status 1, and the over rate 5 from bean is stored as 0.05.
		assertEquals(List.of(List.of("1", "Supplier One", "0.05")),
				TestDb.rows("select c_status,c_splnam,round(c_overrate,2) from tbt_importh where c_contractnum='importC5'"));
		// The row's own seqno 7 is kept, and the null remark is stored as an empty string.
		assertEquals(List.of(List.of("7", "importG5", "s.jpg", "4", "")), TestDb.rows(
				"select c_seqno,c_goonum,c_pic,cast(c_qty as int),c_remark from tbt_importd where c_contractnum='importC5'"));
		assertTrue(new File(doc + "/Import/importC5/importG5/s.jpg").exists());

		// a layout with the quotation column: not stored, it names the quotation the picture comes from
		TestDb.exec("delete from tbt_importh where c_contractnum='importC6'");
		cs = new String[] { "c_goonum", "c_quotnum", "c_pic" };
		for (int i = 0; i < cs.length; i++)
			col("importA6", "", i, cs[i], cs[i], "C");
		jpg(new File(doc + "/Quote/Quotation/importQ6/importG6/q.jpg"));
		// Source Q takes the picture from Quote/Quotation/quotation/goods, using the quotation
		// named in the c_quotnum cell.
		new Import().addNewContractNew("", "importA6", bean("importC6"), row("1", "0", "importG6", "importQ6", "q.jpg", "q.jpg", "Q"));
		assertEquals(List.of(List.of("importG6", "q.jpg")), TestDb.rows("select c_goonum,c_pic from tbt_importd where c_contractnum='importC6'"));
		assertTrue(new File(doc + "/Import/importC6/importG6/q.jpg").exists());
	}

	@Test
	void doUpdByContractNewUpdatesHeaderAndLines() {
		head("importC6", "importU1", "1");
		line("importC6", 1, "importG6", "", 1);
		line("importC6", 2, "importG6b", "", 2);
		col("importU6", "", 1, "c_goonum", "c_goonum", "C");
		col("importU6", "", 2, "c_qty", "c_qty", "C");
		ImporthBean b = bean("importC6");
		b.setSplNam("Supplier Six");
		// Blank shipping dates are sent to check what the update stores in their place.
		b.setFirstshipdate("");
		b.setLastshipdate("");
		Vector v = row("1", "0", "importG6", "9");
		v.add(new ArrayList(Arrays.asList("3", "0", "importG6c", "5")));
		new Import().doUpdByContractNew("", "importU6", b, v);
		// Blank shipping dates come back as a fixed default date, not null.
		assertEquals(List.of("Supplier Six", "1900-01-01", "1900-01-01"), TestDb.rows(
				"select c_splnam,cast(c_firstshipdate as date),cast(c_lastshipdate as date) from tbt_importh where c_contractnum='importC6'").get(0));
		assertEquals(List.of(List.of("1", "importG6", "9"), List.of("3", "importG6c", "5")), TestDb.rows(
				"select c_seqno,c_goonum,cast(c_qty as int) from tbt_importd where c_contractnum='importC6' order by c_seqno"));
		// An empty vector removes every line of the contract.
		new Import().doUpdByContractNew("", "importU6", b, new Vector());
		assertEquals("0", TestDb.one("select count(*) from tbt_importd where c_contractnum='importC6'"));
	}

	/**
	 * Desk list columns (number, date, status and both shipping dates), shared by the list and
	 * visibility tests.
	 */
	static void deskColumns() {
		col("Import_desk", "", 1, "c_contractnum", "合同号", "C");
		col("Import_desk", "", 2, "c_subdate", "日期", "C");
		col("Import_desk", "", 3, "c_status", "状态", "C");
		col("Import_desk", "", 4, "c_firstshipdate", "首装", "C");
		col("Import_desk", "", 5, "c_lastshipdate", "末装", "C");
	}

	static String list(String usr, String num, String colid) {
		// Sets only user, contract number, a date window, page size 20, page 1 and the sort
		// column; the other filters stay blank.
		return new Import().getListForContractXML("", usr, num, "", "", "2026-01-01", "2026-12-31", "", "", "", "", 20, 1, colid, "").toString();
	}

	@Test
	void getListForContractXMLAndGetRecordCount() {
		deskColumns();
		head("importL71", "importU2", "1");
		head("importL72", "importU3", "6");
		String xml = list("importU1", "importL71", "");
		assertTrue(xml.contains("<item name=\"allCount\">1</item>"), xml);
		// The row id is the contract number; cells start with a 0 checkbox, then the number, the
		// submit date and the caption for status 1.
		assertTrue(xml.contains("<row id=\"importL71\"><cell>0</cell><cell>importL71</cell><cell>2026-06-01</cell><cell>录入</cell>"), xml);
		String[] n = new Import().getRecordCount("importU1", "", "", "importL7", "", "", "2026-01-01", "2026-12-31", "", "");
		// Eight counts: index 0 totals both contracts, index 2 counts the status 1 contract, and
		// the last index counts the status 6 one.
		assertEquals(List.of("2", "0", "1", "0", "0", "0", "0", "1"), List.of(n));
		TestDb.exec("delete from tbt_importd where c_contractnum like 'importL7%'");
		line("importL72", 1, "importG7", "", 1);
		// The goods filter keeps only importL72, the one with an importG7 line, so the total
		// becomes 1, the status 1 count 0 and the last count 1.
		n = new Import().getRecordCount("importU1", "", "", "importL7", "", "importG7", "2026-01-01", "2026-12-31", "", "");
		assertEquals(List.of("1", "0", "0", "0", "0", "0", "0", "1"), List.of(n));
		// blank dates: the list's window, today-365 to today+90
		TestDb.exec("update tbt_importh set c_subdate=case c_contractnum when 'importL71' then current_date else '1995-01-01' end where c_contractnum like 'importL7%'");
		n = new Import().getRecordCount("importU1", "", "", "importL7", "", "", "", "", "", "");
		// With blank dates the contract dated today is counted, while the one dated decades back
		// falls outside the window.
		assertEquals(List.of("1", "0", "1", "0", "0", "0", "0", "0"), List.of(n));
	}

	static void flow(String num, int seq, String appman, String cond, Integer next) {
		// Each step row holds flow code importflow, the flow number, the step seq, comma-separated
		// approvers, a condition SQL in which v_contractnum stands for the contract number, and
		// the next step.
		TestDb.exec("merge into tbs_tradeflowset (c_flowcode,c_flownum,c_tacheseqno,c_tachename,c_appman,c_appterm,c_nextseq) key(c_flowcode,c_flownum,c_tacheseqno)"
				+ " values ('importflow',?,?,?,?,?,?)", num, seq, "step" + seq, appman, cond, next);
	}

	static String msgs(String to, String num) {
		// Counts the messages sent to the receiver whose content mentions the contract number.
		return TestDb.one("select count(*) from tbt_msg where c_receiver=? and c_content like ?", to, "%" + num + "%");
	}

	@Test
	void approvalFlowAuditPassBackWithMessages() {
		flow("importF8", 1, "importU2,importU3", "", 2);
		flow("importF8", 2, "importU4,importU3", "select 1 from DBA.tbt_importh where c_contractnum='v_contractnum' and c_status='3'", null);
		head("importC8", "importU1", "1");
		Import imp = new Import();
		// Submitting for approval moves status 1 to 3, pending at step 1's approvers.
		imp.doAudit("importC8", "", "1", "importF8");
		assertEquals("3", status("importC8"));
		// importU3 is among step 1's approvers, so that user's approval list shows the contract.
		HashMap hm = imp.getContractApprove("importU3", " and sh.c_contractnum='importC8'");
		assertEquals("1", hm.get("allCount"));
		List r = (List) ((List) hm.get("partRecord")).get(0);
		// Record columns used: 0 is the contract number, 10 the flow code, 11 the step and 13 the
		// pending approvers.
		assertEquals(List.of("importC8", "importflow", "1", "importU2,importU3"), List.of(r.get(0), r.get(10), r.get(11), r.get(13)));
		// When importU2 passes step 1, the status stays 3, the pending approvers become step 2's
		// list, and importU3 and the owner each get one message.
		imp.doPass("importC8", "", "1", "importU2", "importF8");
		assertEquals("3", status("importC8"));
		assertEquals("importU4,importU3", TestDb.one("select c_pendingappman from tbt_tradeflowmove where c_billno='importC8'"));
		assertEquals("1", msgs("importU3", "importC8"));
		assertEquals("1", msgs("importU1", "importC8"));
		// Passing step 2, whose condition SQL finds the contract at status 3, ends at status 6
		// with a second message to each.
		imp.doPass("importC8", "", "2", "importU4", "importF8");
		assertEquals("6", status("importC8"));
		assertEquals(List.of("2", "2"), List.of(msgs("importU1", "importC8"), msgs("importU3", "importC8")));
		// A step value carrying *department moves the contract back to status 3.
		imp.doPass("importC8", "", "2*importD1", "importU4", "importF8");
		assertEquals("3", status("importC8"));
		// Sending it back sets status 4 and messages the owner again, which brings the owner to
		// four messages.
		imp.doBack("importC8", "", "importU4", "importF8");
		assertEquals("4", status("importC8"));
		assertEquals("4", msgs("importU1", "importC8"));
		// addbill writes one course record of type Import; only the day part of its timestamp is
		// compared.
		imp.addbill("importC8", "2026-06-02 10:00:00", "importU4", "退回", "no");
		assertEquals(List.of(List.of("Import", "importU4", "退回", "2026-06-02")), TestDb.rows(
				"select c_billtype,c_operator,c_content,cast(c_date as date) from tbt_billcourselist where c_billno='importC8'"));
	}

	@Test
	void doCancelDelSaleconAndDoCloneContract() throws Exception {
		head("importC9", "importU1", "6");
		TestDb.exec("delete from tbt_importd where c_contractnum in ('importC9','importC9n')");
		TestDb.exec("delete from tbt_importh where c_contractnum='importC9n'");
		line("importC9", 2, "importG9", "c.jpg", 4);
		// An in-stock quantity of 3 on the source line checks that the clone resets it.
		TestDb.exec("update tbt_importd set c_instockqty=3 where c_contractnum='importC9'");
		String base = tmp + "/ent/Entsoft/enterdoc.war/Import/";
		jpg(new File(base + "importC9/importG9/c.jpg"));
		Import imp = new Import();
		// The clone keeps the source's supplier but takes the new staff and status 1.
		imp.doCloneContract("importC9", "importC9n", "importU2", "Name importU2");
		assertEquals(List.of(List.of("importS1", "Supplier One", "importU2", "1")),
				TestDb.rows("select c_splnum,c_splnam,c_stfnum,c_status from tbt_importh where c_contractnum='importC9n'"));
		// Cloned line seqno 2 becomes -2, and its in-stock quantity becomes 0.
		assertEquals(List.of(List.of("-2", "importG9", "0")),
				TestDb.rows("select c_seqno,c_goonum,cast(c_instockqty as int) from tbt_importd where c_contractnum='importC9n'"));
		// Pictures are copied folder by folder under the entsoft document path to the new number.
		assertTrue(new File(base + "importC9n/importG9/c.jpg").exists());
		// Cancel sets status 0; delSalecon then deletes the clone's header and all its lines.
		imp.doCancel("importC9");
		assertEquals("0", status("importC9"));
		imp.delSalecon("importC9n");
		assertNull(status("importC9n"));
		assertEquals("0", TestDb.one("select count(*) from tbt_importd where c_contractnum='importC9n'"));
	}

	@Test
	void printDataHeaderAndDetail() {
		head("importP10", "importU1", "6");
		HashMap h = new Import().getPrintDatath("importP10");
		assertEquals("1", h.get("allCount"));
		List r = (List) ((List) h.get("Record")).get(0);
		// Record index 0 is the number, 2 the supplier name and 4 the submit date, cut to its
		// first ten characters.
		assertEquals(List.of("importP10", "Supplier One", "2026-06-01"), List.of(r.get(0), r.get(2), r.get(4).toString().substring(0, 10)));
		assertTrue(h.get("columns").toString().startsWith("contractnum,splnum,splnam,"));

		// The option is cleared first, so the detail read below does not depend on an earlier
		// value.
		opt("A0309_CUST_OPENVALUES", null);
		TestDb.exec("insert into tbt_importd (c_contractnum,c_seqno,c_goonum,c_gooname,c_amt,c_pic,c_otherprice,c_color,c_ex20) values ('importP10',1,'importG10','Bolt',12.349,'b.jpg',1.5,'red,1;blue,2','3,5')");
		HashMap d = new Import().getPrintDatatd("importP10");
		assertEquals("1", d.get("allCount"));
		List cols = Arrays.asList(d.get("columns").toString().split(","));
		List v = (List) ((List) d.get("Record")).get(0);
		// Each record has one value per name in columns, so values are looked up by column index.
		assertEquals(cols.size(), v.size());
		// Amount 12.349 comes out rounded to 12.35.
		assertEquals(0, new java.math.BigDecimal("12.35").compareTo(new java.math.BigDecimal((String) v.get(cols.indexOf("amt")))));
		// Cpic is the picture URL under /enterdoc/Import/contract/goods.
		assertEquals("/enterdoc/Import/importP10/importG10/b.jpg", v.get(cols.indexOf("Cpic")));
		assertEquals("importG10 Bolt", v.get(cols.indexOf("goonum_gooname")));
		// ysqtyA pairs each colour in c_color with the quantity at the same position in c_ex20:
		// red,1;blue,2 with 3,5 gives red:3,blue:5.
		assertEquals("red:3,blue:5", v.get(cols.indexOf("ysqtyA")));
	}

	@Test
	void lookupsSupplierCreditAndOpenOrders() {
		TestDb.exec("merge into tba_splcod (c_splnum,c_splnam,c_eml) key(c_splnum) values ('importS11','Sup 11','s@x')");
		TestDb.exec("merge into tba_splconman (c_splnum,c_connam,c_primrk,c_eml) key(c_splnum,c_connam) values ('importS11','Tom','Y','t@x')");
		Vector g = new Import().getOneGesByNum("importS11");
		// Element 19 lists the company email first with flag N, then the contact Tom with his
		// primary flag Y and email.
		assertEquals(List.of("importS11", "Sup 11", "{公司邮箱;N;s@x},{Tom;Y;t@x}"), List.of(g.get(0), g.get(1), g.get(19)));

		head("importC11", "importU1", "6");
		TestDb.exec("merge into tbt_credith (c_creditnum,c_status) key(c_creditnum) values ('importCR11','1')");
		TestDb.exec("merge into tbt_creditd (c_creditnum,c_seqno,c_contractnum) key(c_creditnum,c_seqno) values ('importCR11',1,'importC11')");
		// Returns the number of a credit that holds the contract, or N when none does.
		assertEquals("importCR11", new Import().getexistCredit("importC11"));
		assertEquals("N", new Import().getexistCredit("importC11x"));

		TestDb.exec("update tbt_importh set c_splnum='importS11',c_followman='importU2',c_status='2' where c_contractnum='importC11'");
		line("importC11", 1, "importG11", "", 5);
		TestDb.exec("update tbt_importd set c_iminqty=2 where c_contractnum='importC11'");
		// Open orders for follow-man importU2 list the status 2 contract, which has only 2 of 5 in
		// stock, with the confirmed caption.
		String x = new Import().getStockorderUninstock("importU2").asXML();
		assertTrue(x.contains("<row><contractnum>importC11</contractnum><splnam>Sup 11</splnam><stfnam>Name importU2</stfnam><subdate>2026-06-01</subdate><status>确认</status><splnum>importS11</splnum></row>"), x);
	}

	// ---- rules ----

	/** PURADMINMODE T: own contracts and those one follows; M: a manager sees the department; the see-all group sees everything. */
	@Test
	void visibilityByAdminModeAndSeeAllGroup() {
		deskColumns();
		TestDb.user("importV1", "Vis One", "importDV", "Invoice");
		TestDb.user("importV2", "Vis Two", "importDV", "Invoice");
		TestDb.exec("merge into tba_dptcod (c_dptcod,c_dptnam,c_mgrusr) key(c_dptcod) values ('importDV','Vis','importV1')");
		head("importV01", "importV1", "1");
		head("importV02", "importV2", "1");
		head("importV03", "importU1", "1");
		TestDb.exec("update tbt_importh set c_followman='importV2' where c_contractnum='importV03'");
		String old = TestDb.one("select c_optval from tbs_opt where c_optnum='PURADMINMODE'");
		try {
			// the shipped PURADMINMODE (T)
			assertEquals("2", new Import().getRecordCount("importV2", "Vis Two", "", "importV0", "", "", "2026-01-01", "2026-12-31", "", "")[0]);
			assertTrue(list("importV2", "", "").contains("<row id=\"importV03\">"));
			assertFalse(list("importV2", "", "").contains("<row id=\"importV01\">"));
			opt("PURADMINMODE", "M");
			// Under M, manager importV1 sees both contracts of department importDV but not
			// importV03, whose owner is in importD1.
			assertEquals("2", new Import().getRecordCount("importV1", "Vis One", "", "importV0", "", "", "2026-01-01", "2026-12-31", "", "")[0]);
			String xml = list("importV1", "", "");
			assertTrue(xml.contains("<row id=\"importV01\">") && xml.contains("<row id=\"importV02\">") && !xml.contains("<row id=\"importV03\">"), xml);
			// neither T nor M: the count, like the list, takes every contract
			opt("PURADMINMODE", "N");
			assertEquals("3", new Import().getRecordCount("importV2", "Vis Two", "", "importV0", "", "", "2026-01-01", "2026-12-31", "", "")[0]);
			assertTrue(list("importV2", "", "").contains("<row id=\"importV01\">"));
			opt("PURADMINMODE", "M");
			// Membership in group watalltrk lets importV2 see all three contracts even under M.
			TestDb.exec("merge into tbs_usrgrp (c_grpnum,c_usr_id) key(c_grpnum,c_usr_id) values ('watalltrk','importV2')");
			assertEquals("3", new Import().getRecordCount("importV2", "Vis Two", "", "importV0", "", "", "2026-01-01", "2026-12-31", "", "")[0]);
			assertTrue(list("importV2", "", "").contains("<row id=\"importV01\">"));
		} finally {
			opt("PURADMINMODE", old);
			// The group row is removed so later runs start with importV2 outside the see-all
			// group.
			TestDb.exec("delete from tbs_usrgrp where c_usr_id='importV2'");
		}
	}

	/** Conditions: a step whose SQL returns no row confirms (status 2); "null" skips to the next step. */
	@Test
	void flowConditionSql() {
		flow("importF12", 1, "importU2", "select 1 from DBA.tbt_importh where c_contractnum='v_contractnum' and c_status='9'", null);
		head("importC12", "importU1", "1");
		// No contract is at status 9, so step 1 does not apply and the contract goes straight to
		// status 2.
		new Import().doAudit("importC12", "", "", "importF12");
		assertEquals("2", status("importC12"));
		// Step 1 has no condition; step 2's SQL finds the contract, so it waits at status 3 for
		// importU3.
		flow("importF13", 1, "importU2", null, 2);
		flow("importF13", 2, "importU3", "select 1 from DBA.tbt_importh where c_contractnum='v_contractnum'", null);
		new Import().doAudit("importC12", "", "1", "importF13");
		assertEquals("3", status("importC12"));
		assertEquals("importU3", TestDb.one("select c_pendingappman from tbt_tradeflowmove where c_billno='importC12'"));
	}

	/** Sorting on either shipping date keeps the list; the status filter and the void exclusion. */
	@Test
	void listSortAndStatusFilter() {
		deskColumns();
		head("importS13a", "importU1", "0");
		// importS13a is at status 0 and importS13b at status 4; only importS13b gets new shipping
		// dates.
		head("importS13b", "importU1", "4");
		TestDb.exec("update tbt_importh set c_firstshipdate='2026-05-01',c_lastshipdate='2026-09-01' where c_contractnum='importS13b'");
		for (String c : new String[] { "c_firstshipdate", "c_lastshipdate" })
			assertTrue(list("importU1", "importS13b", c).contains("<item name=\"allCount\">1</item>"), c);
		// The status 0 contract is left out of the unfiltered list.
		assertTrue(list("importU1", "importS13a", "").contains("<item name=\"allCount\">0</item>"));
		// Status filter 4 with the prefix importS13 returns importS13b with its status caption.
		String xml = new Import().getListForContractXML("", "importU1", "", "", "", "2026-01-01", "2026-12-31", "4", "", "", "importS13", 20, 1, "", "").toString();
		assertTrue(xml.contains("<row id=\"importS13b\">") && xml.contains("审批退回"), xml);
	}

	/** In English, a blank English caption keeps the current caption. */
	@Test
	void englishCaptions() {
		// A per-user LANGUAGEFLG of en-us switches importU4 to English captions.
		TestDb.exec("merge into tbs_optusr (c_usr_id,c_optnum,c_optval) key(c_usr_id,c_optnum) values ('importU4','LANGUAGEFLG','en-us')");
		// c_goonum is written directly to give it default Dft, current Cur and a blank English
		// caption.
		TestDb.exec("merge into tbs_modcol (c_modnum,c_clsnum,c_colnum,c_qryord,c_coldftnam,c_colcurnam,c_colenam,c_dsplbl,c_inputtyp,c_datatyp,c_editflg,c_length,c_cdslstid)"
				+ " key(c_modnum,c_clsnum,c_colnum) values ('importT14','','c_goonum',1,'Dft','Cur',' ','Y','T','C','Y','','')");
		col("importT14", "", 2, "c_qty", "Qty", "N");
		// c_qty gets an English caption, which then replaces Qty.
		TestDb.exec("update tbs_modcol set c_colenam='Quantity' where c_modnum='importT14' and c_colnum='c_qty'");
		String xml = new Import().getTitleColumnXML("", "", "importU4", "importT14").toString();
		// Serial number is the English header expected for the serial column.
		assertTrue(xml.contains(">Cur</column>") && xml.contains(">Quantity</column>") && xml.contains("Serial number"), xml);
	}
}
