package teldevik;
import common.db.DBManipulation1;
import common.utils.Utils;
import enterepknl.MsgSesEJBBean;
import enterepknl.UsrPrmSesEJBBean;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import javax.ejb.EJBException;

import trade.baseinfo.TradeflowregBean;
import trade.baseinfo.TradeflowsettingBean;
import trade.baseinfo.TradeflowsettingData;

/**
 * <p>Description: 看证业务</p>
 */
public class Credit{
		/**
		 * doPass calls all three without a null check, so they must be set before it runs; a null
		 * one surfaces as an EJBException.
		 */
		UsrPrmSesEJBBean usrPrmSesEJB = null;
	TradeflowregBean tradeflowregBean = null;
	MsgSesEJBBean msgSesEJB = null;
	
	/**
	 * Moves contract inStrContractNum through its approval flow after node btacheseqno is passed
	 * by actuserid. It updates c_status in DBA.tbt_importh and sends messages. Status '3' means a
	 * node was passed and '6' that the whole contract is approved. Any failure is rethrown as an
	 * EJBException.
	 */
	public void doPass(String inStrContractNum, String strwhere, String btacheseqno, String actuserid,String flownum) throws
				EJBException {
		DBManipulation1  dbManipulation = null;
		ArrayList  al_Tmp = new ArrayList();
		ArrayList  al_Tmp2 = new ArrayList();
		Vector vector = null;
		String stfnum = "";                             //读取经办员工的员工号
		String stfnam = "";                             //读取员工的姓名
		String appterm = "";
		String actusername = "";                          //活动的姓名
		String dptcod = "";
		String strSql = "";
		String strreturn = "";
		
		
		try{
			// The connection is opened first so the finally block can always release it.
			dbManipulation = new DBManipulation1("usr");
			//读取入参
			if (inStrContractNum == null) {
				inStrContractNum = "";
			}
			else {
				inStrContractNum = inStrContractNum.trim();
			}
			//SQL语句中使用的合同号，单引号已转义
			String sqlContractNum = inStrContractNum.replace("'", "''");
			if (btacheseqno == null) {
				btacheseqno = "";
			}
			else {
				btacheseqno = btacheseqno.trim();
			}
			// The node number may carry a department after "*", so "3*D01" gives node 3 and
			// department D01. Splitting comes before the empty check, so "*D01" gives node 1.
			if (btacheseqno.indexOf("*") >= 0) {
				dptcod = btacheseqno.substring(btacheseqno.indexOf("*") + 1);
				btacheseqno = btacheseqno.substring(0,btacheseqno.indexOf("*"));
			}
			if ("".equals(btacheseqno)) {
				btacheseqno = "1";
			}
			if (dptcod == null) {
				dptcod = "";
			}
			else {
				dptcod = dptcod.trim();
			}
			if (actuserid == null) {
				actuserid = "";
			}
			else {
				actuserid = actuserid.trim();
			}
			flownum = Utils.nullToSpace(flownum);
			String userid = "";
			//读取合同表中项目经理
			strSql = "select c_stfnum from DBA.tbt_importh where c_contractnum='" +
							 sqlContractNum + "'";
			al_Tmp = dbManipulation.execSQL(strSql, 1);
			Iterator it = al_Tmp.iterator();
			if (it.hasNext()) {
				al_Tmp2 = (ArrayList)it.next();
				if (al_Tmp2.get(0) == null) {
					userid = "";
				}
				else {
					userid = al_Tmp2.get(0).toString().trim();
				}
			}
			//读取员工表中员工号
			List usrLst = new ArrayList(usrPrmSesEJB.getUsrLstActive(""));
			if (!"".equals(userid)) {
				// usrLst is flat, with four entries per user: user id at i, name at i+1, staff
				// number at i+2. A size that is not a multiple of four can index past the end.
				for (int i = 0; i < usrLst.size(); i = i + 4) {
					if (((String) usrLst.get(i)).equals(userid)) {
						stfnum = ((String) usrLst.get(i + 2)).trim();
						break;
					}
				}
			}
			// This depends on stfnum from the loop above. If the contract has no manager, stfnum
			// and stfnam both stay empty.
			if (!"".equals(stfnum)) {               //读取员工表中员工姓名
				for (int i = 0; i < usrLst.size(); i = i + 4) {
					if (((String) usrLst.get(i + 2)).equals(stfnum)) {
						stfnam = ((String) usrLst.get(i + 1)).trim();
						break;
					}
				}
			}
			if (!"".equals(actuserid)) {
				for (int i = 0; i < usrLst.size(); i = i + 4) {
					if (((String) usrLst.get(i)).equals(actuserid)) {
						actusername = ((String) usrLst.get(i + 1)).trim();
						break;
					}
				}
			}
			//取当前节点
			int i = Integer.valueOf(btacheseqno).intValue();
			vector = tradeflowregBean.getTradeappterm("importflow",String.valueOf(i),flownum);
			if (vector == null) {
				System.out.println("异常现象：无审核设置！");
			}
			else {
				// A one-entry setting means no precondition. A two-entry setting holds condition
				// SQL at 0 and the next node number at 1.
				if (vector.size() == 1) {                //没有前置条件
					if ("".equals(dptcod)) {             //  合同审批完成
						strSql = "update DBA.tbt_importh set c_status='6' where c_contractnum='" +
										 sqlContractNum + "'";
						dbManipulation.execUpdate(strSql);
						// The contract's manager gets the completion message; userid is empty when
						// the contract row is missing.
						msgSesEJB.msgSnd("", "L", "S", "System", userid,"您的\u201c" + inStrContractNum + "\u201d号合同已审批完成!","", "","", "业务消息", "N");
						
						//通知相关人合同已经批准
						TradeflowsettingBean tb = tradeflowregBean
								.getTradeflowsetting("import", flownum);
						Vector v = tb.getVector();
						if (v != null) {
							for (int j = 0; j < v.size(); j++) {
								TradeflowsettingData scdData = (TradeflowsettingData) v
										.get(j);
								String appman = scdData.getAppman();
								String tacheseqnoTem = scdData.getTacheseqno();
								// Approver lists are cut at the first "*" and then at the last
								// comma. For example, "u1,u2,*D01" becomes "u1,u2", and both get a
								// message unless one is actuserid. A list left without a comma,
								// such as a single "u1", sends no message.
								if (tacheseqnoTem.equals(String.valueOf(i))) {
									if (appman.indexOf("*") >= 0) {
										appman = appman
												.substring(0, appman
														.indexOf("*"));
										if (appman.indexOf(",") > 0) {
											appman = appman.substring(0,
													appman.lastIndexOf(","));
										}
									}
									if (!appman.equals("")
											&& appman.indexOf(",") > 0) {
										String[] appmans = appman.split(",");
										for (int k = 0; k < appmans.length; k++) {
											appman = appmans[k];
											if (!appman.equals(actuserid)) {
												msgSesEJB
														.msgSnd(
																"",
																"L",
																"S",
																"System",
																appman,
																stfnam + "的" + "\u201c"
																		+ inStrContractNum
																		+ "\u201d"
																		+ "号出口合同已由 "
																		+ actusername
																		+ " 审批!",
																"", "",
																"", "业务消息",
																"N");
											}
										}
									}
								}
							}
						}
					}
					else {
						// "Y" marks this node passed (status 3). "N" is treated as the end of the
						// flow, so the contract is recorded as approved (status 6).
						strreturn = tradeflowregBean.doAddtradeflowmove("import", inStrContractNum, btacheseqno + "*" + dptcod, stfnum,flownum);
						if ("Y".equals(strreturn)) {
							//	节点审批完成
							strSql = "update DBA.tbt_importh set c_status='3' where c_contractnum='" +
											 sqlContractNum + "'";
							dbManipulation.execUpdate(strSql);
							msgSesEJB.msgSnd("", "L", "S", "System", userid,actusername + " 已通过您的\u201c" +inStrContractNum +"\u201d号合同!", "", "","", "业务消息","N");
						}
						else if ("N".equals(strreturn)) {
							//  合同审批完成
							strSql = "update DBA.tbt_importh set c_status='6' where c_contractnum='" +
											 sqlContractNum + "'";
							dbManipulation.execUpdate(strSql);
							msgSesEJB.msgSnd("", "L", "S", "System",userid, "您的\u201c" +inStrContractNum + "\u201d号合同已审批完成!", "", "", "","业务消息", "N");
						}
						else {
							System.out.println("异常现象！");
						}
					}
				}
				else if (vector.size() == 2) {                           //需要进行条件判断
					// With a department given, the node is first passed for that department. On
					// "Y" the method returns before any condition is checked, and the finally
					// block still disconnects. On "N" or any other value the condition walk below
					// still runs.
					if (!"".equals(dptcod)) {
						//进入当前节点审批
						strreturn = tradeflowregBean.doAddtradeflowmove("importflow",inStrContractNum, btacheseqno + "*" + dptcod,stfnum,flownum);
						if ("Y".equals(strreturn)) {
							// 节点审批完成
							strSql = "update DBA.tbt_importh set c_status='3' where c_contractnum='" + sqlContractNum + "'";
							dbManipulation.execUpdate(strSql);
							msgSesEJB.msgSnd("", "L", "S", "System", userid,actusername + " 已通过您的\u201c" +inStrContractNum +"\u201d号合同!", "", "","", "业务消息","N");
							return;
						}
						else if ("N".equals(strreturn)) {//无节点
						}
						else {
							System.out.println("异常现象！");
						}
					}
					appterm = vector.get(0).toString().trim().trim();
					// The condition SQL gets the escaped number, so contract A'1 is written as
					// A''1 here while messages keep A'1.
					appterm = appterm.replace("v_contractnum",sqlContractNum);;
					String stacheseqno = vector.get(1).toString().trim().trim();
					int t = Integer.valueOf(stacheseqno).intValue();
					// t only ever grows, so this guard never ends the loop by itself. The loop
					// stops only at a break: when node settings run out (null), a node is passed,
					// the contract completes, or an unexpected value comes back.
					while (t >= 0) {
						vector = tradeflowregBean.getTradeappterm("importflow", String.valueOf(t),flownum);
						if (vector == null) {
							System.out.println("合同审批通过异常现象：无审核设置！");
							break;
						}
						else if (vector.size() == 1) {              //没有条件判断
							appterm = vector.get(0).toString().trim();
							
							appterm = appterm.replace("v_contractnum",sqlContractNum);;
							
							// An empty condition moves the flow to node t without running a query.
							if ("".equals(appterm)) {
								//流程进行下一节点，更新相关标记
								strreturn = tradeflowregBean.doAddtradeflowmove("importflow", inStrContractNum, String.valueOf(t), stfnum,flownum);
								if ("Y".equals(strreturn)) {
									//节点审批完成
									strSql = "update DBA.tbt_importh set c_status='3' where c_contractnum='" +sqlContractNum + "'";
									dbManipulation.execUpdate(strSql);
									msgSesEJB.msgSnd("", "L", "S", "System",userid, actusername + " 已通过您的\u201c" +inStrContractNum + "\u201d号合同!", "","", "", "业务消息", "N");
									
									TradeflowsettingBean tb = tradeflowregBean
											.getTradeflowsetting("importflow",
													flownum);
									Vector v = tb.getVector();
									if (v != null) {
										for (int j = 0; j < v.size(); j++) {
											TradeflowsettingData scdData = (TradeflowsettingData) v
													.get(j);
											String appman = scdData.getAppman();
											String tacheseqnoTem = scdData.getTacheseqno();
											// Recipients are the approvers set for node i, the
											// node just passed, not for node t that the flow moved
											// to.
											if (tacheseqnoTem.equals(String.valueOf(i))) {
												if (appman.indexOf("*") >= 0) {
													appman = appman
															.substring(
																	0,
																	appman
																			.indexOf("*"));
													if (appman.indexOf(",") > 0) {
														appman = appman
																.substring(
																		0,
																		appman.lastIndexOf(","));
													}
												}
												if (!appman.equals("")
														&& appman
																.indexOf(",") > 0) {
													String[] appmans = appman
															.split(",");
													for (int k = 0; k < appmans.length; k++) {
														appman = appmans[k];
														if (!appman
																.equals(actuserid)) {
															msgSesEJB
																	.msgSnd(
																			"",
																			"L",
																			"S",
																			"System",
																			appman,
																			stfnam
																					+ "的"
																					+ "\u201c"
																					+ inStrContractNum
																					+ "\u201d号出口合同已由 "
																					+ actusername
																					+ " 审批!",
																			"",
																			"",
																			"",
																			"业务消息",
																			"N");
														}
													}
												}
											}
										}
									}
									
									break;
								}
								else if ("N".equals(strreturn)) {
									// There is no node to move to at t, so t + 1 is tried next.
									t = t + 1;
								}
								else {
									System.out.println("合同审批通过异常现象！");
									break;
								}
							}
							else {               //进行条件判断
							// The condition holds when its query returns at least one row.
							al_Tmp = dbManipulation.execSQL(appterm, 1);
							it = al_Tmp.iterator();
							if (it.hasNext()) {
								//流程进行下一节点，更新相关标记
								strreturn = tradeflowregBean.doAddtradeflowmove("importflow", inStrContractNum, String.valueOf(t), stfnum,flownum);
								if ("Y".equals(strreturn)) {
									//节点审批完成
									strSql = "update DBA.tbt_importh set c_status='3' where c_contractnum='" +sqlContractNum + "'";
									dbManipulation.execUpdate(strSql);
									msgSesEJB.msgSnd("", "L", "S", "System",userid, actusername + " 已通过您的\u201c" +inStrContractNum + "\u201d号合同!", "","", "", "业务消息", "N");
									
									TradeflowsettingBean tb = tradeflowregBean
											.getTradeflowsetting("importflow",
													flownum);
									Vector v = tb.getVector();
									if (v != null) {
										for (int j = 0; j < v.size(); j++) {
											TradeflowsettingData scdData = (TradeflowsettingData) v
													.get(j);
											String appman = scdData.getAppman();
											String tacheseqnoTem = scdData.getTacheseqno();
											if (tacheseqnoTem.equals(String.valueOf(i))) {
												if (appman.indexOf("*") >= 0) {
													appman = appman
															.substring(
																	0,
																	appman
																			.indexOf("*"));
													if (appman.indexOf(",") > 0) {
														appman = appman
																.substring(
																		0,
																		appman.lastIndexOf(","));
													}
												}
												if (!appman.equals("")
														&& appman
																.indexOf(",") > 0) {
													String[] appmans = appman
															.split(",");
													for (int k = 0; k < appmans.length; k++) {
														appman = appmans[k];
														if (!appman
																.equals(actuserid)) {
															msgSesEJB
																	.msgSnd(
																			"",
																			"L",
																			"S",
																			"System",
																			appman,
																			stfnam
																					+ "的"
																					+ "\u201c"
																					+ inStrContractNum
																					+ "\u201d号出口合同已由 "
																					+ actusername
																					+ " 审批!",
																			"",
																			"",
																			"",
																			"业务消息",
																			"N");
														}
													}
												}
											}
										}
									}
									
									break;
								}
								else if ("N".equals(strreturn)) {
									t = t + 1;
								}
								else {
									System.out.println("合同审批通过异常现象！");
									break;
								}
							}
							else {
								//  合同审批完成
								strSql = "update DBA.tbt_importh set c_status='6' where c_contractnum='" +sqlContractNum + "'";
								dbManipulation.execUpdate(strSql);
								msgSesEJB.msgSnd("", "L", "S", "System",userid, "您的\u201c" +inStrContractNum + "\u201d号合同已审批完成!", "", "", "","业务消息", "N");
								
								//通知相关人合同已经批准
								TradeflowsettingBean tb = tradeflowregBean
										.getTradeflowsetting("importflow",
												flownum);
								Vector v = tb.getVector();
								if (v != null) {
									for (int j = 0; j < v.size(); j++) {
										TradeflowsettingData scdData = (TradeflowsettingData) v
												.get(j);
										String appman = scdData.getAppman();
										String tacheseqnoTem = scdData.getTacheseqno();
										if (tacheseqnoTem.equals(String.valueOf(i))) {
											if (appman.indexOf("*") >= 0) {
												appman = appman
														.substring(
																0,
																appman
																		.indexOf("*"));
												if (appman.indexOf(",") > 0) {
													appman = appman
															.substring(
																	0,
																	appman.lastIndexOf(","));
												}
											}
											if (!appman.equals("")
													&& appman
															.indexOf(",") > 0) {
												String[] appmans = appman
														.split(",");
												for (int k = 0; k < appmans.length; k++) {
													appman = appmans[k];
													if (!appman
															.equals(actuserid)) {
														msgSesEJB
																.msgSnd(
																		"",
																		"L",
																		"S",
																		"System",
																		appman,
																		stfnam
																				+ "的"
																				+ "\u201c"
																				+ inStrContractNum
																				+ "\u201d号出口合同已由 "
																				+ actusername
																				+ " 审批!",
																		"",
																		"",
																		"",
																		"业务消息",
																		"N");
													}
												}
											}
										}
									}
								}
								
								break;
							}
						}
					}
					else if (vector.size() == 2) {          //需要条件判断
					appterm = vector.get(0).toString().trim().trim();
					
					appterm = appterm.replace("v_contractnum",sqlContractNum);;
					if ("".equals(appterm)) {
						//流程进行下一节点，更新相关标记
						strreturn = tradeflowregBean.doAddtradeflowmove("importflow", inStrContractNum, String.valueOf(t), stfnum,flownum);
						if ("Y".equals(strreturn)) {
							// 节点审批完成
							strSql = "update DBA.tbt_importh set c_status='3' where c_contractnum='" +sqlContractNum + "'";
							dbManipulation.execUpdate(strSql);
							msgSesEJB.msgSnd("", "L", "S", "System", userid,actusername + " 已通过您的\u201c" +inStrContractNum + "\u201d号合同!", "", "", "", "业务消息", "N");
							
							//发送消息 
							TradeflowsettingBean tb = tradeflowregBean
								.getTradeflowsetting("importflow", flownum);
							Vector v = tb.getVector();
							if (v != null) {
								for (int j = 0; j < v.size(); j++) {
									TradeflowsettingData scdData = (TradeflowsettingData) v
											.get(j);
									String appman = scdData.getAppman();
									String tacheseqnoTem = scdData.getTacheseqno();
									if (tacheseqnoTem.equals(String.valueOf(i))) {
										if (appman.indexOf("*") >= 0) {
											appman = appman
													.substring(
															0,
															appman
																	.indexOf("*"));
											if (appman.indexOf(",") > 0) {
												appman = appman
														.substring(
																0,
																appman.lastIndexOf(","));
											}
										}
										if (!appman.equals("")
												&& appman
														.indexOf(",") > 0) {
											String[] appmans = appman
													.split(",");
											for (int k = 0; k < appmans.length; k++) {
												appman = appmans[k];
												if (!appman
														.equals(actuserid)) {
													msgSesEJB
															.msgSnd(
																	"",
																	"L",
																	"S",
																	"System",
																	appman,
																	stfnam
																			+ "的"
																			+ "\u201c"
																			+ inStrContractNum
																			+ "\u201d号出口合同已由 "
																			+ actusername
																			+ " 审批!",
																	"",
																	"",
																	"",
																	"业务消息",
																	"N");
												}
											}
										}
									}
								}
							}
							break;
						}
						else if ("N".equals(strreturn)) {
							t = t + 1;
							continue;
						}
						else {
							System.out.println("合同审批通过异常现象！");
							break;
						}
					}
					else if ("null".equals(appterm)) {             //条件设置为null
						t = t + 1;
						continue;
					}
					al_Tmp = dbManipulation.execSQL(appterm, 1);
					it = al_Tmp.iterator();
					if (it.hasNext()) {
						//流程进行下一节点，更新相关标记
						strreturn = tradeflowregBean.doAddtradeflowmove("importflow", inStrContractNum, String.valueOf(t), stfnum,flownum);
						if ("Y".equals(strreturn)) {
							//节点审批完成
							strSql = "update DBA.tbt_importh set c_status='3' where c_contractnum='" +sqlContractNum + "'";
							dbManipulation.execUpdate(strSql);
							msgSesEJB.msgSnd("", "L", "S", "System", userid,actusername + " 已通过您的\u201c" +inStrContractNum + "\u201d号合同!", "", "","", "业务消息", "N");
							
							TradeflowsettingBean tb = tradeflowregBean
									.getTradeflowsetting("importflow", flownum);
							Vector v = tb.getVector();
							if (v != null) {
								for (int j = 0; j < v.size(); j++) {
									TradeflowsettingData scdData = (TradeflowsettingData) v
											.get(j);
									String appman = scdData.getAppman();
									String tacheseqnoTem = scdData.getTacheseqno();
									if (tacheseqnoTem.equals(String.valueOf(i))) {
										if (appman.indexOf("*") >= 0) {
											appman = appman
													.substring(
															0,
															appman
																	.indexOf("*"));
											if (appman.indexOf(",") > 0) {
												appman = appman
														.substring(
																0,
																appman.lastIndexOf(","));
											}
										}
										if (!appman.equals("")
												&& appman
														.indexOf(",") > 0) {
											String[] appmans = appman
													.split(",");
											for (int k = 0; k < appmans.length; k++) {
												appman = appmans[k];
												if (!appman
														.equals(actuserid)) {
													msgSesEJB
															.msgSnd(
																	"",
																	"L",
																	"S",
																	"System",
																	appman,
																	stfnam
																			+ "的"
																			+ "\u201c"
																			+ inStrContractNum
																			+ "\u201d号出口合同已由 "
																			+ actusername
																			+ " 审批!",
																	"",
																	"",
																	"",
																	"业务消息",
																	"N");
												}
											}
										}
									}
								}
							}
							break;
						}
						else if ("N".equals(strreturn)) {
							t = t + 1;
						}
						else {
							System.out.println("合同审批通过异常现象！");
							break;
						}
					}
					else {
						// The condition returned no rows, so this node is skipped and the next one
						// is tested.
						t = t + 1;
					}
					}
					else {
						// Any other setting size stops the walk without changing the contract
						// status.
						System.out.println("合同审批通过异常现象！");
						break;
					}
				}
			}
			else {
				System.out.println("异常现象！");
			}
		}
		}
		catch (Exception ex) {
			// Only the message is passed on; the original exception and its stack trace are not
			// chained to the EJBException.
			System.out.println("出现异常：import doPass():"+ex.getMessage());
			throw new EJBException(ex.getMessage());
		}
		finally {
			// Disconnect errors are swallowed so they cannot replace an exception already thrown
			// from the try block.
			try {
				if (dbManipulation != null) {
					dbManipulation.disConnect();
				}
			}
			catch (Exception ex) {}
		}
		return ;
	}
	
	
	
}
