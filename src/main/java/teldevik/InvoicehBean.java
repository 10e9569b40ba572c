/*
 * Holds one invoice-header record as a set of String properties, each reached through a get/set
 * pair that reads or replaces its field with no checks or conversion. Every field starts as null,
 * whether set that way explicitly or left to the default, so a new instance holds no values until
 * its setters run. Callers can fill the properties in any order. No field depends on another, and
 * amounts and dates stay as text for whoever reads them.
 */
package teldevik;

import java.io.Serializable;

/**
 * Every field is a non-transient String, so default Java serialization writes all of them, the
 * package-access ones included, and restores them exactly as stored.
 */
public class InvoicehBean implements Serializable{
    private String invoicenum=null;
    private String compnum=null;
    private String stfnam=null;
    private String stfnum=null;
    private String shipport=null;
    private String destport=null;
    /**
     * The capital S makes the field name differ from its accessors. Bean introspection takes the
     * property name shipdate from getShipdate and setShipdate, not from this field.
     */
    private String Shipdate=null;
    private String priceterms=null;
    private String cursys=null;
    private String currency=null;
    private String filename=null;
    private String declaration=null;
    private String inovicedate=null;
    private String shipname=null;
    private String arrivedate=null;
    private String getdate=null;
    private String startdate=null;
    private String startnum=null;
    private String status=null;
    private String remark=null;
    private String ex1=null;
    private String declarationnum=null;
    private String ex4=null;
    private String hscode=null;
    /**
     * These fields have package access, so other classes in teldevik can read or assign them
     * directly, bypassing the accessors.
     */
    String importdate=null;
    String baoguanhang=null;
    String gooname=null;
    String declaratiocode=null;
    String documentdate=null;
    String exrate=null;//外币汇率
    String rmbamt=null;//RMB
    private String declaratioport=null;//报关地
    private String custom=null;//客户
    /**
     * These fields have no initializer, but as instance fields they still default to null, the
     * same as the explicit nulls above.
     */
    private String clsnum;
    private String goodssupply;
    private String freight;
    private String premium;
    private String othercost;
    private String origin;
    private String contractnum;
    private String billoflad;
    /**
     * The empty public constructor leaves every field null. It also lets tools that create beans
     * by reflection build the class without arguments.
     */
    public InvoicehBean(){
        
    }
    
    /**
     * Each getter returns the stored reference directly. Because String is immutable, a caller
     * cannot change the bean through it. A null result means the property was never set or was set
     * to null.
     */
    public String getArrivedate() {
        return arrivedate;
    }

    /**
     * Each setter stores its argument unchanged, so null, empty or padded strings are kept exactly
     * as given. A later call simply overwrites the earlier value.
     */
    public void setArrivedate(String arrivedate) {
        this.arrivedate = arrivedate;
    }

    public String getBaoguanhang() {
        return baoguanhang;
    }

    public void setBaoguanhang(String baoguanhang) {
        this.baoguanhang = baoguanhang;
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

    public String getCustom() {
        return custom;
    }

    public void setCustom(String custom) {
        this.custom = custom;
    }

    public String getDeclaratiocode() {
        return declaratiocode;
    }

    public void setDeclaratiocode(String declaratiocode) {
        this.declaratiocode = declaratiocode;
    }

    public String getDeclaration() {
        return declaration;
    }

    public void setDeclaration(String declaration) {
        this.declaration = declaration;
    }

    public String getDeclarationnum() {
        return declarationnum;
    }

    public void setDeclarationnum(String declarationnum) {
        this.declarationnum = declarationnum;
    }

    public String getDeclaratioport() {
        return declaratioport;
    }

    public void setDeclaratioport(String declaratioport) {
        this.declaratioport = declaratioport;
    }

    public String getDestport() {
        return destport;
    }

    public void setDestport(String destport) {
        this.destport = destport;
    }

    public String getDocumentdate() {
        return documentdate;
    }

    public void setDocumentdate(String documentdate) {
        this.documentdate = documentdate;
    }

    public String getEx1() {
        return ex1;
    }

    public void setEx1(String ex1) {
        this.ex1 = ex1;
    }

    public String getEx4() {
        return ex4;
    }

    public void setEx4(String ex4) {
        this.ex4 = ex4;
    }

    /**
     * The rate is kept as text, so a caller must parse it before doing arithmetic. This class does
     * not derive rmbamt from it or check that the two agree.
     */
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

    /**
     * Freight, premium and othercost are independent text values, and no total is formed from them
     * here.
     */
    public String getFreight() {
        return freight;
    }

    public void setFreight(String freight) {
        this.freight = freight;
    }

    /**
     * Introspection strips the get prefix once and lowercases the next letter, so getGetdate
     * exposes a property named getdate, not date.
     */
    public String getGetdate() {
        return getdate;
    }

    public void setGetdate(String getdate) {
        this.getdate = getdate;
    }

    public String getGoodssupply() {
        return goodssupply;
    }

    public void setGoodssupply(String goodssupply) {
        this.goodssupply = goodssupply;
    }

    public String getGooname() {
        return gooname;
    }

    public void setGooname(String gooname) {
        this.gooname = gooname;
    }

    public String getHscode() {
        return hscode;
    }

    public void setHscode(String hscode) {
        this.hscode = hscode;
    }

    /**
     * Both this getter and the field are reachable from the package. A value written straight to
     * importdate is therefore what this method returns.
     */
    public String getImportdate() {
        return importdate;
    }

    public void setImportdate(String importdate) {
        this.importdate = importdate;
    }

    /**
     * The property name follows the method's spelling, so bean tools list this property as
     * inovicedate.
     */
    public String getInovicedate() {
        return inovicedate;
    }

    public void setInovicedate(String inovicedate) {
        this.inovicedate = inovicedate;
    }

    public String getInvoicenum() {
        return invoicenum;
    }

    public void setInvoicenum(String invoicenum) {
        this.invoicenum = invoicenum;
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

    /**
     * Returns whatever string was last stored. No code in this class computes it, so it can be
     * null even when exrate is set.
     */
    public String getRmbamt() {
        return rmbamt;
    }

    public void setRmbamt(String rmbamt) {
        this.rmbamt = rmbamt;
    }

    public String getShipdate() {
        return Shipdate;
    }

    /**
     * The parameter has the same capitalized name as the field and shadows it. The this qualifier
     * is what makes the assignment reach the field; without it the parameter would only be
     * assigned to itself.
     */
    public void setShipdate(String Shipdate) {
        this.Shipdate = Shipdate;
    }

    public String getShipname() {
        return shipname;
    }

    public void setShipname(String shipname) {
        this.shipname = shipname;
    }

    public String getShipport() {
        return shipport;
    }

    public void setShipport(String shipport) {
        this.shipport = shipport;
    }

    public String getStartdate() {
        return startdate;
    }

    public void setStartdate(String startdate) {
        this.startdate = startdate;
    }

    public String getStartnum() {
        return startnum;
    }

    public void setStartnum(String startnum) {
        this.startnum = startnum;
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

    public String getContractnum() {
        return contractnum;
    }

    public void setContractnum(String contractnum) {
        this.contractnum = contractnum;
    }

    public String getBilloflad() {
        return billoflad;
    }

    public void setBilloflad(String billoflad) {
        this.billoflad = billoflad;
    }

    
    
}
