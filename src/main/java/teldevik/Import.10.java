package teldevik;
import common.db.DBManipulation1;
import common.log.Logger;
import common.utils.Utils;
import enterepknl.MsgSesEJBBean;
import enterepknl.OptSesEJBBean;
import enterepknl.UsrPrmSesEJBBean;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import javax.ejb.EJBException;
import trade.baseinfo.TradeflowregBean;
import trade.baseinfo.TradeflowsettingBean;
import trade.baseinfo.TradeflowsettingData;

public class Import {
	static Logger log = new Logger();

	OptSesEJBBean optSesEJB = null;
	UsrPrmSesEJBBean usrPrmSesEJB = null;
	TradeflowregBean tradeflowregBean = null;
	MsgSesEJBBean msgSesEJB = null;

	public void doBack(String inStrContractNum, String strwhere, String actuserid, String flownum) throws EJBException {
		DBManipulation1 dbManipulation = null;
		ArrayList al_Tmp = new ArrayList();
		ArrayList al_Tmp2 = new ArrayList();
		String stfnam = "";
		String actusername = "";
		String strSql = "";
		try {
			dbManipulation = new DBManipulation1("usr");
			if (inStrContractNum == null) {
				inStrContractNum = "";
			} else {
				inStrContractNum = inStrContractNum.trim();
			}
			if (actuserid == null) {
				actuserid = "";
			} else {
				actuserid = actuserid.trim();
			}
			flownum = Utils.nullToSpace(flownum);
			String userid = "";
			strSql = "select c_stfnum from DBA.tbt_importh where c_contractnum='" + inStrContractNum.replaceAll("'", "''") + "'";
			al_Tmp = dbManipulation.execSQL(strSql, 1);
			Iterator it = al_Tmp.iterator();
			if (it.hasNext()) {
				al_Tmp2 = (ArrayList) it.next();
				if (al_Tmp2.get(0) == null) {
					userid = "";
				} else {
					userid = ((al_Tmp2.get(0)).toString()).trim();
				}
			}

			List usrLst = new ArrayList(usrPrmSesEJB.getUsrLstActive(""));
			if (!"".equals(userid)) {
				for (int i = 0; i < usrLst.size(); i += 4) {
					if(((String)usrLst.get(i)).equals(userid)){
						stfnam = ((String)usrLst.get(i+1)).trim();
						break;
					}
				}
			}
			if (!"".equals(actuserid)) {
				for (int i = 0; i < usrLst.size(); i += 4) {
					if(((String)usrLst.get(i)).equals(actuserid)){
						actusername = ((String)usrLst.get(i+1)).trim();
						break;
					}
				}
			}

			strSql = "update DBA.tbt_importh set c_status='4' where c_contractnum='" + inStrContractNum.replaceAll("'", "''") + "'";
			dbManipulation.execUpdate(strSql);
			msgSesEJB.msgSnd("", "L", "S", "System", userid, "您的“" + inStrContractNum + "”号合同已被 "+actusername+" 退回!", "", "", "", "业务消息", "N");

				//获取流程表写入权限Bean
				TradeflowsettingBean tb = tradeflowregBean.getTradeflowsetting("importflow",flownum);
				Vector v = tb.getVector();
				if(v != null){
					for(int j=0;j<v.size();j++){
						TradeflowsettingData scdData = (TradeflowsettingData)v.get(j);
						String appman = scdData.getAppman();

						if(appman.indexOf(actuserid)>=0){
										if(appman.indexOf("*")>=0){//处理有*号，只作为发送消息的节点
											appman = appman.substring(0,appman.indexOf("*"));
											//去除*最后一个人的id上级用户有多个时
											if(appman.indexOf(",")>0)
												appman = appman.substring(0,appman.lastIndexOf(","));

										}
										if(!appman.equals("") && appman.indexOf(",")>0){
											String []appmans = appman.split(",");
											for(int k=0;k<appmans.length;k++){
												appman = appmans[k];
												if(!appman.equals(actuserid)) //为自己时，不发送消息
													msgSesEJB.msgSnd("", "L", "S", "System", appman, stfnam+"的“" + inStrContractNum + "”号出口合同已由 "+actusername+" 审批退回!", "", "", "", "业务消息", "N");
											}
										}
						}
					}
				}

		} catch (Exception ex) {
			System.out.println("出现异常：Import doBack():" + ex.getMessage());
			throw new EJBException(ex.getMessage());
		} finally {
			try {
				dbManipulation.disConnect();
			} catch (Exception ex) {
			}
		}
	}

		/**
	 * 通用内外销合同修改操作
	 * @param tenantID
	 * @param modNum
	 * @param importhBean
	 * @param v
	 * @throws EJBException
	 */
	public void doUpdByContractNew(String tenantID, String modNum, ImporthBean importhBean, Vector v) throws EJBException {
		updOneSaleContracth(importhBean);
		String contractnum = importhBean.getContractNum();
		String gesnum = importhBean.getSplNum();
		String clsnum = importhBean.getClsnum();
		clsnum = (clsnum == null ? "" : clsnum.trim());

		//增加对商品分组的权限控制
		String showclsnum = "";
		try {
			showclsnum = optSesEJB.getOptVal(tenantID,"CATEGORYGROUPFLAG");
		} catch (Exception e) {
			e.printStackTrace();
		}
		showclsnum = Utils.nullToDefault(showclsnum,"N");
		if ( !showclsnum.equals("Y")){
			clsnum = "";
		}
		uptContractDNew(tenantID, modNum, contractnum, v, gesnum, clsnum);
	}
	/**
	 * 修改一份进口合同表
	 * @param importh
	 * @throws EJBException
	 */
	private void updOneSaleContracth(ImporthBean importh) throws EJBException {
		//定义变量
		String contractnum = "";
		String splnum = "";
		String splnam = "";
		String stfnum = "";
		String stfnam = "";
		String subdate = "";
		String shipport = "";
		String destport = "";
		String subadd = "";
		String paymode = "";
		String priceterms = "";
		String cursys = "";
		String overrate = "";
		String shipdate = "";
		String packterms = "";
		String checkterms = "";
		String inseterms = "";
		String tranterms = "";
		String payterms = "";
		String claimterms = "";
		String remark = "";
		String filename = "";
		String amt = "";
		String c_ex2 = "";
		String c_ex3 = "";
		String c_ex4 = "";
		String c_compnum = "";
		String exrate = "1.00";
		String rmbamt = "0.00";
		String qualityterms = "";
		String consiterms = "";
		String exprterms = "";
		String customterms1 = "";
		String customterms2 = "";
		String customterms3 = "";
		String customterms4 = "";
		String customterms5 = "";
		String followman = "";

		String clsnum = "";
		String delivery = "";
		String tradecountry = "";
		String freight = "";
		String premium = "";
		String othercost = "";
		String origin = "";
		String firstshipdate = "";
		String lastshipdate = "";

		String strSql = "";

		//定义资源变量
		DBManipulation1 dbManipulation = null;

		// 初始化数据库访问通道
		try {

			dbManipulation = new DBManipulation1("usr");

			//获取合同号
			contractnum = importh.getContractNum();
			if (contractnum == null || "null".equals(contractnum)) {
				contractnum = "";
			} else {
				contractnum = contractnum.trim();
			}
			contractnum = Utils.specialReal(contractnum);
			contractnum = Utils.pasteStr(contractnum);
			//获取供应商号
			splnum = importh.getSplNum();
			if (splnum == null || "null".equals(splnum)) {
				splnum = "";
			} else {
				splnum = splnum.trim();
			}
			splnum = Utils.specialReal(splnum);
			splnum = Utils.pasteStr(splnum);

			//获取业务员编号
			stfnum = importh.getStfNum();
			if (stfnum == null || "null".equals(stfnum)) {
				stfnum = "";
			} else {
				stfnum = stfnum.trim();
			}
			stfnum = Utils.specialReal(stfnum);
			stfnum = Utils.pasteStr(stfnum);
			//获取业务员姓名
			stfnam = importh.getStfNam();
			if (stfnam == null || "null".equals(stfnam)) {
				stfnam = "";
			} else {
				stfnam = stfnam.trim();
			}
			stfnam = Utils.specialReal(stfnam);
			stfnam = Utils.pasteStr(stfnam);
			//获取供应商名称
			splnam = importh.getSplNam();
			if (splnam == null || "null".equals(splnam)) {
				splnam = "";
			} else {
				splnam = splnam.trim();
			}
			splnam = Utils.specialReal(splnam);
			splnam = Utils.pasteStr(splnam);
			//获取签约日期
			subdate = importh.getSubDate();
			if (subdate == null) {
				subdate = "";
			} else {
				subdate = subdate.trim();
			}
			//获取装运港
			shipport = importh.getShipPort();
			if (shipport == null) {
				shipport = "";
			} else {
				shipport = shipport.trim();
			}
			shipport = Utils.specialReal(shipport);
			shipport = Utils.pasteStr(shipport);
			//获取目的港
			destport = importh.getDestPort();
			if (destport == null) {
				destport = "";
			} else {
				destport = destport.trim();
			}
			destport = Utils.specialReal(destport);
			destport = Utils.pasteStr(destport);
			//获取签约地点
			subadd = importh.getSubAdd();
			if (subadd == null) {
				subadd = "";
			} else {
				subadd = subadd.trim();
			}
			subadd = Utils.specialReal(subadd);
			subadd = Utils.pasteStr(subadd);
			//获取付款方式
			paymode = importh.getPayMode();
			if (paymode == null) {
				paymode = "";
			} else {
				paymode = paymode.trim();
			}
			paymode = Utils.specialReal(paymode);
			paymode = Utils.pasteStr(paymode);
			//获取价格条件
			priceterms = importh.getPriceTerms();
			if (priceterms == null) {
				priceterms = "";
			} else {
				priceterms = priceterms.trim();
			}
			priceterms = Utils.specialReal(priceterms);
			priceterms = Utils.pasteStr(priceterms);
			//获取币种
			cursys = importh.getCurSys();
			if (cursys == null) {
				cursys = "";
			} else {
				cursys = cursys.trim();
			}
			cursys = Utils.specialReal(cursys);
			cursys = Utils.pasteStr(cursys);
			//获取溢短装规定
			overrate = importh.getOverRate();
			if (overrate == null) {
				overrate = "";
			} else {
				overrate = overrate.trim();
			}
			BigDecimal bdoverrate = new BigDecimal((overrate.equals("")) ? "0" : overrate);
			float foverrate = bdoverrate.floatValue();
			foverrate = foverrate / 100;
			overrate = String.valueOf(foverrate);
			bdoverrate = new BigDecimal((overrate.equals("")) ? "0" : overrate);
			//获取装运日期
			shipdate = importh.getShipDate();
			if (shipdate == null) {
				shipdate = "";
			} else {
				shipdate = shipdate.trim();
			}
			//获取包装条款
			packterms = importh.getPackTerms();
			if (packterms == null) {
				packterms = "";
			} else {
				packterms = packterms.trim();
			}
			packterms = Utils.specialReal(packterms);
			packterms = Utils.pasteStr(packterms);
			//获取检验条款
			checkterms = importh.getCheckTerms();
			if (checkterms == null) {
				checkterms = "";
			} else {
				checkterms = checkterms.trim();
			}
			checkterms = Utils.specialReal(checkterms);
			checkterms = Utils.pasteStr(checkterms);
			//获取保险条款
			inseterms = importh.getInseTerms();
			if (inseterms == null) {
				inseterms = "";
			} else {
				inseterms = inseterms.trim();
			}
			inseterms = Utils.specialReal(inseterms);
			inseterms = Utils.pasteStr(inseterms);
			//获取转运条款
			tranterms = importh.getTranTerms();
			if (tranterms == null) {
				tranterms = "";
			} else {
				tranterms = tranterms.trim();
			}
			tranterms = Utils.specialReal(tranterms);
			tranterms = Utils.pasteStr(tranterms);
			//获取付款条款
			payterms = importh.getPayTerms();
			if (payterms == null) {
				payterms = "";
			} else {
				payterms = payterms.trim();
			}
			payterms = Utils.specialReal(payterms);
			payterms = Utils.pasteStr(payterms);
			//获取索赔条款
			claimterms = importh.getClaimTerms();
			if (claimterms == null) {
				claimterms = "";
			} else {
				claimterms = claimterms.trim();
			}
			claimterms = Utils.specialReal(claimterms);
			claimterms = Utils.pasteStr(claimterms);
			//获取特殊条款
			remark = importh.getRemark();
			if (remark == null) {
				remark = "";
			} else {
				remark = remark.trim();
			}
			remark = Utils.specialReal(remark);
			remark = Utils.pasteStr(remark);
			//获取文件属性
			filename = importh.getFileName();
			if (filename == null) {
				filename = "";
			} else {
				filename = filename.trim();
			}
			//获取合同金额
			amt = importh.getAmt();
			if (amt == null) {
				amt = "";
			} else {
				amt = amt.trim();
			}
			BigDecimal bdamt = new BigDecimal((amt.equals("")) ? "0" : amt);
			//值为预留
			c_ex2 = importh.getEx2();
			if (c_ex2 == null) {
				c_ex2 = "";
			} else {
				c_ex2 = c_ex2.trim();
			}
			c_ex2 = Utils.specialReal(c_ex2);
			c_ex2 = Utils.pasteStr(c_ex2);
			c_ex3 = importh.getEx3();
			if (c_ex3 == null) {
				c_ex3 = "";
			} else {
				c_ex3 = c_ex3.trim();
			}
			c_ex4 = importh.getEx4();
			if (c_ex4 == null) {
				c_ex4 = "";
			} else {
				c_ex4 = c_ex4.trim();
			}
			//代理公司
			c_compnum = importh.getInstrcompnum();
			if (c_compnum == null) {
				c_compnum = "";
			} else {
				c_compnum = c_compnum.trim();
			}
			c_compnum = Utils.specialReal(c_compnum);
			c_compnum = Utils.pasteStr(c_compnum);

			// 人民币汇率/金额
			exrate= importh.getExrate();
			if (exrate == null) {
				exrate = "1.00";
			} else {
				exrate = exrate.trim();
			}

			rmbamt = importh.getRmbamt();
			if (rmbamt == null) {
				rmbamt = "0.00";
			} else {
				rmbamt = rmbamt.trim();
			}

			qualityterms = importh.getQualityterms();
			if(qualityterms == null)
			{
				qualityterms = "";
			}
			qualityterms = Utils.specialReal(qualityterms);
			qualityterms = Utils.pasteStr(qualityterms);

			consiterms = importh.getConsiterms();
			if(consiterms == null)
			{
				consiterms = "";
			}
			consiterms = Utils.specialReal(consiterms);
			consiterms = Utils.pasteStr(consiterms);

			exprterms = importh.getExprterms();
			if(exprterms == null)
			{
				exprterms = "";
			}
			exprterms = Utils.specialReal(exprterms);
			exprterms = Utils.pasteStr(exprterms);

			customterms1 = importh.getCustomterms1();
			if(customterms1 == null)
			{
				customterms1 = "";
			}
			customterms1 = Utils.specialReal(customterms1);
			customterms1 = Utils.pasteStr(customterms1);

			customterms2 = importh.getCustomterms2();
			if(customterms2 == null)
			{
				customterms2 = "";
			}
			customterms2 = Utils.specialReal(customterms2);
			customterms2 = Utils.pasteStr(customterms2);

			customterms3 = importh.getCustomterms3();
			if(customterms3 == null)
			{
				customterms3 = "";
			}
			customterms3 = Utils.specialReal(customterms3);
			customterms3 = Utils.pasteStr(customterms3);

			customterms4 = importh.getCustomterms4();
			if(customterms4 == null)
			{
				customterms4 = "";
			}
			customterms4 = Utils.specialReal(customterms4);
			customterms4 = Utils.pasteStr(customterms4);

			customterms5 = importh.getCustomterms5();
			if(customterms5 == null)
			{
				customterms5 = "";
			}
			customterms5 = Utils.specialReal(customterms5);
			customterms5 = Utils.pasteStr(customterms5);

			followman = importh.getFollowman();
			if(followman == null)
			{
				followman = "";
			}
			clsnum = importh.getClsnum();
			if(clsnum == null)
			{
				clsnum = "";
			}

			String goodssupply = importh.getGoodssupply();
			if(goodssupply == null){
				goodssupply = "";
			}
			goodssupply = goodssupply.trim();
			delivery = importh.getDelivery();
			if(delivery == null){
				delivery = "";
			}
			delivery = delivery.trim();
			tradecountry =importh.getTradecountry();
			if(tradecountry == null){
				tradecountry = "";
			}
			tradecountry = tradecountry.trim();
			freight = importh.getFreight();
			if(freight == null){
				freight = "";
			}
			freight = freight.trim();
			premium = importh.getPremium();
			if(premium == null){
				premium = "";
			}
			premium = premium.trim();
			othercost = importh.getOthercost();
			if(othercost == null){
				othercost = "";
			}
			othercost = othercost.trim();
			origin = importh.getOrigin();
			if(origin == null){
				origin = "";
			}
			origin = origin.trim();

			firstshipdate = importh.getFirstshipdate();
			if(firstshipdate == null){
				firstshipdate = "";
			}
			firstshipdate = firstshipdate.trim();

			lastshipdate = importh.getLastshipdate();
			if(lastshipdate == null){
				lastshipdate = "";
			}
			lastshipdate = lastshipdate.trim();
			//组合更新语句
			strSql = "update tbt_importh set " +
			"c_splnum = '" + splnum +
			 "',c_splnam = '" + splnam +
			 "',c_stfnum = '" + stfnum +
			 "',c_subdate = '" + subdate.replaceAll("'", "''") +
			 "',c_subadd = '" + subadd +
			 "',c_shipport ='" + shipport +
			 "',c_destport ='" + destport +
			 "',c_shipdate ='" + shipdate.replaceAll("'", "''") +
			 "',c_paymode ='" + paymode +
			 "',c_priceterms ='" + priceterms +
			 "',c_cursys ='" + cursys +
			 "',c_overrate ='" + bdoverrate +
			 "',c_filename ='" + filename.replaceAll("'", "''") +
			 "',c_packterms ='" + packterms +
			 "',c_checkterms ='" + checkterms +
			 "',c_inseterms ='" + inseterms +
			 "',c_tranterms ='" + tranterms +
			 "',c_payterms ='" + payterms +
			 "',c_claimterms ='" + claimterms +
			 "',c_amt ='" + bdamt +
			 "',c_remark ='" + remark +
			 "',c_stfnam ='" + stfnam +
			 "',c_ex2 = '" + c_ex2 +
			 "',c_ex3 = '" + c_ex3.replaceAll("'", "''") +
			 "',c_ex4 = '" + c_ex4.replaceAll("'", "''") +
			 "',c_compnum ='" + c_compnum + //代理公司
			 "',c_exrate='" + exrate.replaceAll("'", "''") + //人民币汇率
			 "',c_rmbamt='" + rmbamt.replaceAll("'", "''") + //人民币金额

			 "',c_qualityterms= '" + qualityterms + //质量条款
			 "',c_consiterms= '" + consiterms + //货物描述
			 "',c_exprterms = '" + exprterms + //有效日期
			 "',c_customterms1 = '" + customterms1 + //定制条款1
			 "',c_customterms2 = '" + customterms2 + //定制条款2
			 "',c_customterms3 = '" + customterms3 + //定制条款3
			 "',c_customterms4 = '" + customterms4 + //定制条款4
			 "',c_customterms5 = '" + customterms5 + //定制条款5
			 "',c_followman='" + followman.replaceAll("'", "''") + //跟单人

			 "',c_clsnum='" + clsnum.replaceAll("'", "''") +

			 "',c_goodssupply='" + goodssupply.replaceAll("'", "''") + //货源

			 "',c_delivery='" + delivery.replaceAll("'", "''") + //交货地点

			 "',c_tradecountry='" + tradecountry.replaceAll("'", "''") + //贸易国别

			 "',c_freight='" + freight.replaceAll("'", "''") + //运 费

			 "',c_premium='" + premium.replaceAll("'", "''") + //保费

			 "',c_othercost='" + othercost.replaceAll("'", "''") + //其它费用

			 "',c_origin='" + origin.replaceAll("'", "''") + //原产地/生产国

			 "',c_firstshipdate='" + firstshipdate.replaceAll("'", "''") + //第一批交期

			 "',c_lastshipdate='" + lastshipdate.replaceAll("'", "''") + //最后一批交期
			 "' where c_contractnum='" + contractnum + "'";


			//完成更新操作
			dbManipulation.execUpdate(strSql);

		} catch (Exception ex) {
			System.out.println("Import-->updOneSaleContracth-->strSql=" + strSql);
			log.writeLog("ERROR", "", "", "Import", "updOneSaleContracth()", ex.getMessage());
			throw new EJBException(ex.getMessage());
		} finally {
			//释放资源变量
			try {
				dbManipulation.disConnect();
			} catch (Exception ex) {
			}
		}
	}

}
