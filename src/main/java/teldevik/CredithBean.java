/*
 * Holds one letter-of-credit record as a Serializable JavaBean whose fields are all Strings that
 * start as null. Each getter returns one field and each setter overwrites that same field, with no
 * parsing, checks or derived values. Amounts, rates, dates and yes/no choices all travel as plain
 * text, so callers convert them. Callers fill the bean one field at a time, in any order, and read
 * it back unchanged.
 */
package teldevik;

/**
 * Default Java serialization writes every instance field, private or package-private, so adding,
 * removing or retyping a field changes the serialized form that stored copies must match.
 */
public class CredithBean implements java.io.Serializable{
	/**
	 * Kept as text like every field here, so no getter trims, checks or formats it, and null stays
	 * null until a setter runs.
	 */
	private String creditnum=null;        //合同号
	private String stfnum=null;        //业务人员编号;
	private String stfnam=null;        //业务人员姓名;
	
	private String applydate=null;        //申请日期
	private String credit=null;        //信用证号
	private String banknum=null;        //银行编号
	private String followman=null;        //跟单员
	private String bank=null;        //开证行
	private String cursys=null;        //信用证种类
	/**
	 * The rate is stored apart from overrate and rmb, and no method here converts between them.
	 * For example, setExrate("6.8") leaves getOverrate() exactly as it was.
	 */
	private String exrate=null;        //汇率
	private String noticebank=null;        //通知行
	private String currency=null;        //信用证原币币制
	private String rmb=null;        //信用证RMB币制
	private String filename=null;        //文件名
	/**
	 * These choice fields accept any string, including null, so the values callers compare against
	 * are not enforced by this class.
	 */
	private String revocation=null;        //可否撤销
	private String transfer=null;        //可否转让
	private String confirmation=null;        //是否保兑
	private String loop=null;        //可否分批
	private String creditproperty=null;        //信用证性质
	private String forward=null;        //可否转船
	private String from=null;        //从内
	private String status=null;        //状态
	private String remark=null;        //备注
	private String priceterms=null;        //价格条件
	
	/**
	 * The three dates are strings with no enforced format. If callers compare them with compareTo,
	 * the values are ordered as text, not as calendar dates.
	 */
	private String givedate=null;        //交单日期
	private String lastdate=null;        //效期
	private String lcdate=null;        //装期
	/**
	 * These fields have no access modifier, so any class in teldevik can read or write them
	 * directly, bypassing the getters and setters.
	 */
	String overrate=null;        //信用证原币金额
	String grant=null;        //证金余额
	String transship=null;        //转船港
	/**
	 * setMarginrate does not recompute margin, and setMargin does not check it against marginrate,
	 * so callers keep the two in step themselves.
	 */
	String marginrate=null;        //保证金比例
	String margin=null;        //保证金
	String description=null;        //货物描述
	private String beneficiary=null;        //受益人
	/**
	 * Every accessor below touches exactly one field and has no side effect, so calls may come in
	 * any order and a getter returns null until its setter runs.
	 */
	public String getApplydate() {
		return applydate;
	}
	public void setApplydate(String applydate) {
		this.applydate = applydate;
	}
	public String getBank() {
		return bank;
	}
	public void setBank(String bank) {
		this.bank = bank;
	}
	public String getBanknum() {
		return banknum;
	}
	public void setBanknum(String banknum) {
		this.banknum = banknum;
	}
	public String getBeneficiary() {
		return beneficiary;
	}
	public void setBeneficiary(String beneficiary) {
		this.beneficiary = beneficiary;
	}
	public String getConfirmation() {
		return confirmation;
	}
	public void setConfirmation(String confirmation) {
		this.confirmation = confirmation;
	}
	public String getCredit() {
		return credit;
	}
	public void setCredit(String credit) {
		this.credit = credit;
	}
	public String getCreditnum() {
		return creditnum;
	}
	public void setCreditnum(String creditnum) {
		this.creditnum = creditnum;
	}
	public String getCreditproperty() {
		return creditproperty;
	}
	public void setCreditproperty(String creditproperty) {
		this.creditproperty = creditproperty;
	}
	public String getCurrency() {
		return currency;
	}
	public void setCurrency(String currency) {
		this.currency = currency;
	}
	public String getCursys() {
		return cursys;
	}
	public void setCursys(String cursys) {
		this.cursys = cursys;
	}
	public String getDescription() {
		return description;
	}
	public void setDescription(String description) {
		this.description = description;
	}
	public String getExrate() {
		return exrate;
	}
	public void setExrate(String exrate) {
		this.exrate = exrate;
	}
	public String getFilename() {
		return filename;
	}
	public void setFilename(String filename) {
		this.filename = filename;
	}
	public String getFollowman() {
		return followman;
	}
	public void setFollowman(String followman) {
		this.followman = followman;
	}
	public String getForward() {
		return forward;
	}
	public void setForward(String forward) {
		this.forward = forward;
	}
	public String getFrom() {
		return from;
	}
	public void setFrom(String from) {
		this.from = from;
	}
	public String getGivedate() {
		return givedate;
	}
	public void setGivedate(String givedate) {
		this.givedate = givedate;
	}
	/**
	 * No method lowers this balance when margin or overrate change; it holds whatever was last
	 * assigned.
	 */
	public String getGrant() {
		return grant;
	}
	public void setGrant(String grant) {
		this.grant = grant;
	}
	public String getLastdate() {
		return lastdate;
	}
	public void setLastdate(String lastdate) {
		this.lastdate = lastdate;
	}
	public String getLcdate() {
		return lcdate;
	}
	public void setLcdate(String lcdate) {
		this.lcdate = lcdate;
	}
	public String getLoop() {
		return loop;
	}
	public void setLoop(String loop) {
		this.loop = loop;
	}
	public String getMargin() {
		return margin;
	}
	public void setMargin(String margin) {
		this.margin = margin;
	}
	public String getMarginrate() {
		return marginrate;
	}
	public void setMarginrate(String marginrate) {
		this.marginrate = marginrate;
	}
	public String getNoticebank() {
		return noticebank;
	}
	public void setNoticebank(String noticebank) {
		this.noticebank = noticebank;
	}
	/**
	 * Because overrate is package-private, this may return a value that package code assigned
	 * directly, not through setOverrate.
	 */
	public String getOverrate() {
		return overrate;
	}
	public void setOverrate(String overrate) {
		this.overrate = overrate;
	}
	public String getPriceterms() {
		return priceterms;
	}
	public void setPriceterms(String priceterms) {
		this.priceterms = priceterms;
	}
	public String getRemark() {
		return remark;
	}
	public void setRemark(String remark) {
		this.remark = remark;
	}
	public String getRevocation() {
		return revocation;
	}
	public void setRevocation(String revocation) {
		this.revocation = revocation;
	}
	public String getRmb() {
		return rmb;
	}
	public void setRmb(String rmb) {
		this.rmb = rmb;
	}
	public String getStatus() {
		return status;
	}
	public void setStatus(String status) {
		this.status = status;
	}
	public String getStfnam() {
		return stfnam;
	}
	public void setStfnam(String stfnam) {
		this.stfnam = stfnam;
	}
	public String getStfnum() {
		return stfnum;
	}
	public void setStfnum(String stfnum) {
		this.stfnum = stfnum;
	}
	public String getTransfer() {
		return transfer;
	}
	public void setTransfer(String transfer) {
		this.transfer = transfer;
	}
	public String getTransship() {
		return transship;
	}
	/**
	 * As with the other package-private fields, this setter is not the only way transship can
	 * change.
	 */
	public void setTransship(String transship) {
		this.transship = transship;
	}
	
	
}
