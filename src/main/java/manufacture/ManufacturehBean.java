/*
 * Carries one order header between the page and whatever reads it, as plain String properties,
 * each with a getter and a setter. No method converts, trims or checks a value, so dates, rates,
 * amounts and images stay text until a reader parses them, and every getter returns null until its
 * setter has run. The class is Serializable and no field is transient, so every property, the
 * base64 images included, is written out when the bean is serialized.
 */
package manufacture;

/**
 * Holds one sale (manufacture) order header, as posted by the page. Every field is a String that
 * starts null; setters keep whatever text the caller supplies.
 */
public class ManufacturehBean implements java.io.Serializable {
	/**
	 * Nothing here generates or checks this number; it holds whatever the caller sets and is null
	 * until then.
	 */
	private String manuNum = null;	//生产单号
	private String contractNum = null;	//合同号
	private String operator = null;	//制单人(用户名)
	/**
	 * A reader may get either shape named beside it, or null, or blank, so it has to handle all
	 * four.
	 */
	private String billdate = null;	//制单日期 yyyy-MM-dd 或时间戳
	private String gesnum = null;	//客户编号
	private String gesnam = null;	//客户名称
	private String deptnam = null;	//部门名称
	/**
	 * This holds a staff number, while deptnam holds free text; nothing in the bean ties the two
	 * together.
	 */
	private String followman = null;	//跟单员(员工编号)
	private String leavedate = null;	//交货日期 yyyy-MM-dd 或时间戳
	private String shipdate = null;	//出运日期 yyyy-MM-dd 或时间戳
	private String remark = null;	//备注
	private String splnum = null;	//供应商编号
	private String splnam = null;	//供应商名称
	private String deladd = null;	//交货地点
	private String mark = null;	//唛头
	private String ex3 = null;	//扩展3
	private String ex4 = null;	//扩展4
	private String packing = null;	//包装
	private String ex6 = null;	//扩展6
	private String ex7 = null;	//扩展7
	private String ex8 = null;	//扩展8
	private String compnum = null;	//分公司编号
	private String strex9 = null;	//扩展9
	private String strex10 = null;	//扩展10
	private String strex11 = null;	//扩展11
	private String strex12 = null;	//扩展12
	private String strex13 = null;	//扩展13
	private String strex14 = null;	//扩展14
	private String ex15 = null;	//商品分类编号
	private String filename = null;	//附件文件名
	private String strcursys = null;	//币种
	/**
	 * The text is kept exactly as posted, so "6.5" reaches the reader unchanged. Parsing it with
	 * BigDecimal throws NullPointerException on the starting null and NumberFormatException on a
	 * blank string.
	 */
	private String strexrate = null;	//汇率 (BigDecimal 文本)
	/**
	 * Nothing here computes this from an amount and strexrate; it is stored as given, even if it
	 * disagrees with the two.
	 */
	private String strrmbamt = null;	//人民币金额 (BigDecimal 文本)
	private String strexenum = null;	//c_exenum
	/**
	 * A percentage such as "5" stays "5". Nothing here divides it by 100, so a reader that needs
	 * the fraction 0.05 must do that itself.
	 */
	private String stroverrate = null;	//溢短装比例 (百分数)
	private String picturemark = null;	//正唛图片名
	/**
	 * The whole image is held in one String, so the bean, and its serialized form, grow with the
	 * picture. The file name in picturemark is set separately, and nothing keeps the name and the
	 * data in step.
	 */
	private String picturemark64 = null;	//正唛图片 base64 JPEG
	private String picturesidemark = null;	//侧唛图片名
	/**
	 * This follows the same rules as picturemark64. Setting only one of the side-mark pair leaves
	 * the other one null.
	 */
	private String picturesidemark64 = null;	//侧唛图片 base64 JPEG

	public String getManuNum() {
		return manuNum;
	}

	/**
	 * The value is stored without trimming, so " A1 " keeps its spaces, and a caller that compares
	 * keys has to trim them itself.
	 */
	public void setManuNum(String manuNum) {
		this.manuNum = manuNum;
	}

	public String getContractNum() {
		return contractNum;
	}

	public void setContractNum(String contractNum) {
		this.contractNum = contractNum;
	}

	public String getOperator() {
		return operator;
	}

	public void setOperator(String operator) {
		this.operator = operator;
	}

	public String getBilldate() {
		return billdate;
	}

	public void setBilldate(String billdate) {
		this.billdate = billdate;
	}

	public String getGesnum() {
		return gesnum;
	}

	public void setGesnum(String gesnum) {
		this.gesnum = gesnum;
	}

	public String getGesnam() {
		return gesnam;
	}

	public void setGesnam(String gesnam) {
		this.gesnam = gesnam;
	}

	public String getDeptnam() {
		return deptnam;
	}

	public void setDeptnam(String deptnam) {
		this.deptnam = deptnam;
	}

	public String getFollowman() {
		return followman;
	}

	public void setFollowman(String followman) {
		this.followman = followman;
	}

	public String getLeavedate() {
		return leavedate;
	}

	public void setLeavedate(String leavedate) {
		this.leavedate = leavedate;
	}

	public String getShipdate() {
		return shipdate;
	}

	public void setShipdate(String shipdate) {
		this.shipdate = shipdate;
	}

	public String getRemark() {
		return remark;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}

	public String getSplnum() {
		return splnum;
	}

	public void setSplnum(String splnum) {
		this.splnum = splnum;
	}

	public String getSplnam() {
		return splnam;
	}

	public void setSplnam(String splnam) {
		this.splnam = splnam;
	}

	public String getDeladd() {
		return deladd;
	}

	public void setDeladd(String deladd) {
		this.deladd = deladd;
	}

	public String getMark() {
		return mark;
	}

	public void setMark(String mark) {
		this.mark = mark;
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

	public String getPacking() {
		return packing;
	}

	public void setPacking(String packing) {
		this.packing = packing;
	}

	public String getEx6() {
		return ex6;
	}

	public void setEx6(String ex6) {
		this.ex6 = ex6;
	}

	public String getEx7() {
		return ex7;
	}

	public void setEx7(String ex7) {
		this.ex7 = ex7;
	}

	public String getEx8() {
		return ex8;
	}

	public void setEx8(String ex8) {
		this.ex8 = ex8;
	}

	public String getCompnum() {
		return compnum;
	}

	public void setCompnum(String compnum) {
		this.compnum = compnum;
	}

	public String getStrex9() {
		return strex9;
	}

	public void setStrex9(String strex9) {
		this.strex9 = strex9;
	}

	public String getStrex10() {
		return strex10;
	}

	public void setStrex10(String strex10) {
		this.strex10 = strex10;
	}

	public String getStrex11() {
		return strex11;
	}

	public void setStrex11(String strex11) {
		this.strex11 = strex11;
	}

	public String getStrex12() {
		return strex12;
	}

	public void setStrex12(String strex12) {
		this.strex12 = strex12;
	}

	public String getStrex13() {
		return strex13;
	}

	public void setStrex13(String strex13) {
		this.strex13 = strex13;
	}

	public String getStrex14() {
		return strex14;
	}

	public void setStrex14(String strex14) {
		this.strex14 = strex14;
	}

	public String getEx15() {
		return ex15;
	}

	public void setEx15(String ex15) {
		this.ex15 = ex15;
	}

	public String getFilename() {
		return filename;
	}

	public void setFilename(String filename) {
		this.filename = filename;
	}

	public String getStrcursys() {
		return strcursys;
	}

	public void setStrcursys(String strcursys) {
		this.strcursys = strcursys;
	}

	public String getStrexrate() {
		return strexrate;
	}

	public void setStrexrate(String strexrate) {
		this.strexrate = strexrate;
	}

	public String getStrrmbamt() {
		return strrmbamt;
	}

	public void setStrrmbamt(String strrmbamt) {
		this.strrmbamt = strrmbamt;
	}

	public String getStrexenum() {
		return strexenum;
	}

	public void setStrexenum(String strexenum) {
		this.strexenum = strexenum;
	}

	public String getStroverrate() {
		return stroverrate;
	}

	public void setStroverrate(String stroverrate) {
		this.stroverrate = stroverrate;
	}

	public String getPicturemark() {
		return picturemark;
	}

	public void setPicturemark(String picturemark) {
		this.picturemark = picturemark;
	}

	/**
	 * This returns the stored reference as it is, so it may be a very long string, or null when no
	 * front-mark image was posted.
	 */
	public String getPicturemark64() {
		return picturemark64;
	}

	public void setPicturemark64(String picturemark64) {
		this.picturemark64 = picturemark64;
	}

	public String getPicturesidemark() {
		return picturesidemark;
	}

	public void setPicturesidemark(String picturesidemark) {
		this.picturesidemark = picturesidemark;
	}

	public String getPicturesidemark64() {
		return picturesidemark64;
	}

	public void setPicturesidemark64(String picturesidemark64) {
		this.picturesidemark64 = picturesidemark64;
	}
}
