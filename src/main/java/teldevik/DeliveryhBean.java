/*
 * Holds one delivery record as a Serializable JavaBean of String fields that all start as null.
 * Every field is private, so the only way in or out is its getter and setter pair. Each pair
 * copies the reference with no checks, so callers build the bean field by field in any order and
 * read the values back unchanged.
 */
package teldevik;

/**
 * Default serialization writes all private fields, so changing the field list changes the
 * serialized form.
 */
public class DeliveryhBean implements java.io.Serializable {
	private String deliverynum = null;

	private String manunum = null;

	private String gesnum = null;

	private String gesnam = null;

	private String compnum = null;
	private String stfnam = null;
	private String stfnum = null;

	private String outdate = null;

	private String getdate = null;

	private String area = null;

	private String status = null;

	private String remark = null;
	/**
	 * shipdate and zhuangdate are separate fields, and setting one never fills in the other.
	 */
	private String shipdate = null;
	/**
	 * The RMB amount is text; nothing here parses or totals it, so callers must handle null and
	 * non-numeric values when they convert it.
	 */
	private String rmbamt = null;
	private String shipport = null;
	private String destport = null;
	private String ex2 = null;
	private String goonam = null;
	private String zhuangdate = null;// 装期
	private String filename = null;// 文件名
	private String clsnum = null;// 分类号
	private String ex3 = null;// 预留
	private String ex4 = null;// 预留
	/**
	 * payment and paymode are independent fields; the bean neither derives one from the other nor
	 * checks that they agree.
	 */
	private String payment=null;//付款方式
	private String paymode=null;//指定付款方式
	public String getArea() {
		return area;
	}

	public void setArea(String area) {
		this.area = area;
	}

	public String getClsnum() {
		return clsnum;
	}

	public void setClsnum(String clsnum) {
		this.clsnum = clsnum;
	}

	public String getCompnum() {
		return compnum;
	}

	public void setCompnum(String compnum) {
		this.compnum = compnum;
	}

	public String getDeliverynum() {
		return deliverynum;
	}

	public void setDeliverynum(String deliverynum) {
		this.deliverynum = deliverynum;
	}

	public String getDestport() {
		return destport;
	}

	public void setDestport(String destport) {
		this.destport = destport;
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

	public String getFilename() {
		return filename;
	}

	public void setFilename(String filename) {
		this.filename = filename;
	}

	public String getGesnam() {
		return gesnam;
	}

	public void setGesnam(String gesnam) {
		this.gesnam = gesnam;
	}

	public String getGesnum() {
		return gesnum;
	}

	public void setGesnum(String gesnum) {
		this.gesnum = gesnum;
	}

	/**
	 * Bean introspection maps this getter to a property named getdate, because the prefix is
	 * stripped once from getGetdate.
	 */
	public String getGetdate() {
		return getdate;
	}

	public void setGetdate(String getdate) {
		this.getdate = getdate;
	}

	public String getGoonam() {
		return goonam;
	}

	public void setGoonam(String goonam) {
		this.goonam = goonam;
	}

	public String getManunum() {
		return manunum;
	}

	public void setManunum(String manunum) {
		this.manunum = manunum;
	}

	public String getOutdate() {
		return outdate;
	}

	/**
	 * Stores the date string as given; any text or null is accepted, and no ordering against
	 * getdate or shipdate is checked.
	 */
	public void setOutdate(String outdate) {
		this.outdate = outdate;
	}

	public String getPayment() {
		return payment;
	}

	public void setPayment(String payment) {
		this.payment = payment;
	}

	public String getPaymode() {
		return paymode;
	}

	public void setPaymode(String paymode) {
		this.paymode = paymode;
	}

	public String getRemark() {
		return remark;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}

	public String getRmbamt() {
		return rmbamt;
	}

	public void setRmbamt(String rmbamt) {
		this.rmbamt = rmbamt;
	}

	public String getShipdate() {
		return shipdate;
	}

	public void setShipdate(String shipdate) {
		this.shipdate = shipdate;
	}

	public String getShipport() {
		return shipport;
	}

	public void setShipport(String shipport) {
		this.shipport = shipport;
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

	public String getZhuangdate() {
		return zhuangdate;
	}

	/**
	 * No format is enforced on the stored value, so callers that need a real date must parse it
	 * themselves.
	 */
	public void setZhuangdate(String zhuangdate) {
		this.zhuangdate = zhuangdate;
	}

	
}
