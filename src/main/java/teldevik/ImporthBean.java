/*
 * Holds one import-contract record as a Serializable JavaBean of String fields that all start as
 * null. Each getter returns one field and each setter overwrites it, with no parsing, validation
 * or derived values. Amounts, rates, costs, dates and contract terms therefore all travel as text,
 * and callers convert them. Field names mix capitalized and lowercase styles, but the accessors
 * still give each field a conventional bean property name, such as contractNum for ContractNum.
 */
package teldevik;

/**
 * Default serialization writes every instance field, so renaming or retyping a field changes the
 * serialized form.
 */
public class ImporthBean implements java.io.Serializable{
	/**
	 * Bean tools never see this capitalized name; they use the property name taken from
	 * getContractNum and setContractNum.
	 */
	private String	ContractNum=null;//合同号
	private String	SplNum=null;//供应商编码
	private String	SplNam=null;	//供应商名称
	private String	StfNum=null;//业务人员编号
	private String	StfNam=null;//业务人员姓名
	private String	SubDate=null;//签定日期
	private String	SubAdd=null;//签定地点
	private String	ShipPort=null;//起运港
	private String	DestPort=null;//目的港
	private String	ShipDate=null;//装运日期
	/**
	 * Any string is accepted here, and nothing limits it to the listed codes.
	 */
	private String	PayMode=null;//付款方式(T/C,O/A,L/C)
	private String	PriceTerms=null;// 价格条件
	private String	CurSys=null;//币制
	private String	OverRate=null;//金额
	private String	FileName=null;//文件名
	private String	PackTerms=null;//包装条款
	private String	CheckTerms=null;	//检验标准
	private String	InseTerms=null; //投保条款
	private String	TranTerms=null;	//运输条款
	private String	PayTerms=null;	//付款条款
	private String	ClaimTerms=null;	//罚款条款
	/**
	 * Amt, OverRate, exrate and rmbamt are stored independently, and no method computes rmbamt
	 * from Amt and exrate. For example, changing exrate from 6.5 to 7.0 leaves rmbamt as it was.
	 */
	private String	Amt=null;	//合同金额
	private String	Status=null;//状态
	private String	Remark=null;	//备注
	private String ex2=null;//预留
	private String ex3=null;//预留
	private String ex4=null;//预留
	private String instrcompnum=null;	//接收机构
	/**
	 * Without an access modifier these seven fields are package-private, so other classes in
	 * teldevik can write them directly without the setters.
	 */
	String ex8=null;
	String ex9=null;
	String ex10=null;
	String ex11=null;
	String ex12=null;
	String exrate=null;
	String rmbamt=null;
	private String qualityterms=null;//交货品质
	private String consiterms=null;//合同条件
	private String exprterms=null;//证书要求
	/**
	 * The five custom-term slots have separate accessors, and clearing one does not shift values
	 * between the others.
	 */
	private String customterms1=null;//客供商品
	private String customterms2=null;
	private String customterms3=null;
	private String customterms4=null;
	private String customterms5=null;
	private String followman=null;//跟单员
	private String clsnum=null;//分类号
	private String goodssupply=null;//货源
	private String delivery=null;//交货期
	private String tradecountry=null;//贸易国别
	/**
	 * freight, premium and othercost are text and are never added into Amt or OverRate by this
	 * class.
	 */
	private String freight=null;//运费
	private String premium=null;//保险费
	private String othercost=null;//其他费用
	private String origin=null;//原产国
	/**
	 * No check keeps firstshipdate at or before lastshipdate. As strings, they compare as text,
	 * not as dates.
	 */
	private String firstshipdate=null;//第一批交货期
	private String lastshipdate=null;//最后一批交货期
	/**
	 * Accessors are not in field order, and each one touches only its own field.
	 */
	public String getClsnum() {
		return clsnum;
	}

	public void setClsnum(String clsnum) {
		this.clsnum = clsnum;
	}

	public String getConsiterms() {
		return consiterms;
	}

	public void setConsiterms(String consiterms) {
		this.consiterms = consiterms;
	}

	public String getCustomterms1() {
		return customterms1;
	}

	public void setCustomterms1(String customterms1) {
		this.customterms1 = customterms1;
	}

	public String getCustomterms2() {
		return customterms2;
	}

	public void setCustomterms2(String customterms2) {
		this.customterms2 = customterms2;
	}

	public String getCustomterms3() {
		return customterms3;
	}

	public void setCustomterms3(String customterms3) {
		this.customterms3 = customterms3;
	}

	public String getCustomterms4() {
		return customterms4;
	}

	public void setCustomterms4(String customterms4) {
		this.customterms4 = customterms4;
	}

	public String getCustomterms5() {
		return customterms5;
	}

	public void setCustomterms5(String customterms5) {
		this.customterms5 = customterms5;
	}

	public String getDelivery() {
		return delivery;
	}

	public void setDelivery(String delivery) {
		this.delivery = delivery;
	}

	public String getExprterms() {
		return exprterms;
	}

	public void setExprterms(String exprterms) {
		this.exprterms = exprterms;
	}

	public String getExrate() {
		return exrate;
	}

	public void setExrate(String exrate) {
		this.exrate = exrate;
	}

	public String getFirstshipdate() {
		return firstshipdate;
	}

	public void setFirstshipdate(String firstshipdate) {
		this.firstshipdate = firstshipdate;
	}

	public String getFollowman() {
		return followman;
	}

	public void setFollowman(String followman) {
		this.followman = followman;
	}

	public String getFreight() {
		return freight;
	}

	public void setFreight(String freight) {
		this.freight = freight;
	}

	public String getGoodssupply() {
		return goodssupply;
	}

	public void setGoodssupply(String goodssupply) {
		this.goodssupply = goodssupply;
	}

	public String getInstrcompnum() {
		return instrcompnum;
	}

	public void setInstrcompnum(String instrcompnum) {
		this.instrcompnum = instrcompnum;
	}

	public String getLastshipdate() {
		return lastshipdate;
	}

	public void setLastshipdate(String lastshipdate) {
		this.lastshipdate = lastshipdate;
	}

	public String getOrigin() {
		return origin;
	}

	public void setOrigin(String origin) {
		this.origin = origin;
	}

	public String getOthercost() {
		return othercost;
	}

	public void setOthercost(String othercost) {
		this.othercost = othercost;
	}

	public String getPremium() {
		return premium;
	}

	public void setPremium(String premium) {
		this.premium = premium;
	}

	public String getQualityterms() {
		return qualityterms;
	}

	public void setQualityterms(String qualityterms) {
		this.qualityterms = qualityterms;
	}

	/**
	 * rmbamt is package-private, so this may return a value that package code wrote without
	 * calling setRmbamt.
	 */
	public String getRmbamt() {
		return rmbamt;
	}

	public void setRmbamt(String rmbamt) {
		this.rmbamt = rmbamt;
	}

	public String getAmt() {
		return Amt;
	}

	/**
	 * The parameter differs from the field only in case, so Amt = amt assigns the field without
	 * this. If the parameter were renamed Amt, the line would assign the parameter to itself and
	 * leave the field unchanged.
	 */
	public void setAmt(String amt) {
		Amt = amt;
	}

	public String getCheckTerms() {
		return CheckTerms;
	}

	public void setCheckTerms(String checkTerms) {
		CheckTerms = checkTerms;
	}

	public String getClaimTerms() {
		return ClaimTerms;
	}

	public void setClaimTerms(String claimTerms) {
		ClaimTerms = claimTerms;
	}

	public String getContractNum() {
		return ContractNum;
	}

	/**
	 * Relies on the same case-only difference as setAmt, so the parameter name must stay lowercase
	 * for the field to change.
	 */
	public void setContractNum(String contractNum) {
		ContractNum = contractNum;
	}

	public String getCurSys() {
		return CurSys;
	}

	public void setCurSys(String curSys) {
		CurSys = curSys;
	}

	public String getDestPort() {
		return DestPort;
	}

	public void setDestPort(String destPort) {
		DestPort = destPort;
	}

	public String getEx10() {
		return ex10;
	}

	public void setEx10(String ex10) {
		this.ex10 = ex10;
	}

	public String getEx11() {
		return ex11;
	}

	public void setEx11(String ex11) {
		this.ex11 = ex11;
	}

	public String getEx12() {
		return ex12;
	}

	public void setEx12(String ex12) {
		this.ex12 = ex12;
	}

	public String getEx2() {
		return ex2;
	}

	public void setEx2(String ex2) {
		this.ex2 = ex2;
	}

	public String getEx3() {
		return ex3;
	}

	public void setEx3(String ex3) {
		this.ex3 = ex3;
	}

	public String getEx4() {
		return ex4;
	}

	public void setEx4(String ex4) {
		this.ex4 = ex4;
	}

	public String getEx8() {
		return ex8;
	}

	public void setEx8(String ex8) {
		this.ex8 = ex8;
	}

	public String getEx9() {
		return ex9;
	}

	public void setEx9(String ex9) {
		this.ex9 = ex9;
	}

	public String getFileName() {
		return FileName;
	}

	public void setFileName(String fileName) {
		FileName = fileName;
	}

	public String getInseTerms() {
		return InseTerms;
	}

	public void setInseTerms(String inseTerms) {
		InseTerms = inseTerms;
	}

	public String getOverRate() {
		return OverRate;
	}

	/**
	 * Replaces OverRate only; Amt and rmbamt keep their earlier values.
	 */
	public void setOverRate(String overRate) {
		OverRate = overRate;
	}

	public String getPackTerms() {
		return PackTerms;
	}

	public void setPackTerms(String packTerms) {
		PackTerms = packTerms;
	}

	public String getPayMode() {
		return PayMode;
	}

	public void setPayMode(String payMode) {
		PayMode = payMode;
	}

	public String getPayTerms() {
		return PayTerms;
	}

	public void setPayTerms(String payTerms) {
		PayTerms = payTerms;
	}

	public String getPriceTerms() {
		return PriceTerms;
	}

	public void setPriceTerms(String priceTerms) {
		PriceTerms = priceTerms;
	}

	public String getRemark() {
		return Remark;
	}

	public void setRemark(String remark) {
		Remark = remark;
	}

	public String getShipDate() {
		return ShipDate;
	}

	public void setShipDate(String shipDate) {
		ShipDate = shipDate;
	}

	public String getShipPort() {
		return ShipPort;
	}

	public void setShipPort(String shipPort) {
		ShipPort = shipPort;
	}

	public String getSplNam() {
		return SplNam;
	}

	public void setSplNam(String splNam) {
		SplNam = splNam;
	}

	public String getSplNum() {
		return SplNum;
	}

	public void setSplNum(String splNum) {
		SplNum = splNum;
	}

	public String getStatus() {
		return Status;
	}

	/**
	 * Status is free text and the bean keeps no transition rules, so any value may replace any
	 * other.
	 */
	public void setStatus(String status) {
		Status = status;
	}

	public String getStfNam() {
		return StfNam;
	}

	public void setStfNam(String stfNam) {
		StfNam = stfNam;
	}

	public String getStfNum() {
		return StfNum;
	}

	public void setStfNum(String stfNum) {
		StfNum = stfNum;
	}

	public String getSubAdd() {
		return SubAdd;
	}

	public void setSubAdd(String subAdd) {
		SubAdd = subAdd;
	}

	public String getSubDate() {
		return SubDate;
	}

	public void setSubDate(String subDate) {
		SubDate = subDate;
	}

	public String getTranTerms() {
		return TranTerms;
	}

	public void setTranTerms(String tranTerms) {
		TranTerms = tranTerms;
	}

	public String getTradecountry() {
		return tradecountry;
	}

	/**
	 * Here the parameter and field share the exact name, so this. is required; without it the
	 * assignment would only change the parameter.
	 */
	public void setTradecountry(String tradecountry) {
		this.tradecountry = tradecountry;
	}

	
	
	
	
}
