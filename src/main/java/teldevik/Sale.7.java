package teldevik;

import codset.CodSetSesBean;

import codsetf.CodSetSesFBean;
import common.log.Logger;
import common.utils.Thumbnail;
import common.utils.Utils;
import enterbean.EntSys;

import enterepknl.CdsSesEJBBean;
import enterepknl.ModSesBean;
import enterepknl.OptSesEJBBean;
import enterepknl.UsrPrmSesEJBBean;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Vector;

public class Sale {
	static Logger log = new Logger();
	ModSesBean modSes = null;
	OptSesEJBBean optSesEJB = null;
	UsrPrmSesEJBBean usrPrmSesEJB = null;
	CdsSesEJBBean cdsSesEJB = null;
	CodSetSesBean codSetSes = null;
	CodSetSesFBean codSetSesF = null;
	Import imp = null;

	public StringBuffer getOneManufactureBySale(String dbURL, String modNum,
			String contractnum, String usr_id, String splnum, String seqnos,
			String songooflgs, String goonums, String manunum) {
		StringBuffer strXML = new StringBuffer("");
		 ArrayList al_Tmp2 = null;
		 Vector vc = null;
		 HashMap hm = null;
		String[] colnum_sql = (String []) null;
		String syspath = "";
		String root = "";

		try {
			// 模块号为空时使用默认值
			if (modNum == null || modNum.equals("")) {
				modNum = "Sale_edit";
			}
			modNum = modNum.trim();

			// 判断dbURL不能空
			if (dbURL == null) {
				dbURL = "";
			}
			dbURL = dbURL.trim();
			// 判断主键值不能为空
			if (contractnum == null) {
				contractnum = "";
			}
			contractnum = contractnum.trim();

			if (usr_id == null) {
				usr_id = "";
			}

			usr_id = usr_id.trim();

			if (splnum == null) {
				splnum = "";
			}

			splnum = splnum.trim();
			syspath = optSesEJB.getOptVal(dbURL, "DOCINFFILSYSDFTPTH");
			String sameflag = optSesEJB.getOptVal(dbURL, "SAMECONTRACTNUM");

			if (sameflag == null)
				sameflag = "N";

			String amtflag = usrPrmSesEJB.getOneModprm(usr_id,
					modNum.substring(0, 5), "c_amt");
			amtflag = Utils.nullToSpace(amtflag);
			strXML.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
			strXML.append("<root>");
			String strcon = "";
			if (contractnum.indexOf(",") > 0) {
				strcon = contractnum.substring(0, contractnum.indexOf(","));
			} else {
				strcon = contractnum.trim();
			}

			vc = imp.getOneSalecontracth(strcon);
			String clsnum = vc.get(39).toString().trim();
			clsnum = Utils.nullToSpace(clsnum.trim());
			String showclsnum = optSesEJB
					.getOptVal(dbURL, "CATEGORYGROUPFLAG");
			showclsnum = Utils.nullToDefault(showclsnum, "N");

			List clsnum_list = modSes.getclsList(dbURL);

			if (showclsnum.equals("Y"))
				root = clsnum;

			if (sameflag.equals("Y") && (manunum == null || manunum.equals("")))
				manunum = strcon;

			String language = optSesEJB.getOptUsrSet(dbURL, usr_id,
					"LANGUAGEFLG");
			language = Utils.nullToDefault(language, "zh-cn");

			if (vc != null) {
				strXML.append("<metadata category=\"form\">");
				strXML.append("<item name=\"manunum\">"
						+ Utils.specialCharForXml(manunum) + "</item>");
				strXML.append("<item name=\"contractnum\">"
						+ Utils.specialCharForXml(contractnum) + "</item>");
				strXML.append("<item name=\"ex8\">"
						+ Utils.specialCharForXml(vc.get(7) == null ? ""
								: vc.get(7).toString().trim()) + "</item>");
				strXML.append("<item name=\"compnum\" selected=\"selected\" value=\""
						+ Utils.replaceCharForXml(vc.get(27) == null ? "" : vc
								.get(27).toString().trim())
						+ "\" >"
						+ Utils.specialCharForXml(vc.get(27) == null ? "" : vc
								.get(27).toString().trim()) + " </item>");

				strXML.append("<item name=\"remark\">"
						+ Utils.specialCharForXml(vc.get(26) == null ? "" : vc
								.get(26).toString().trim()) + "</item>");

				String followman = vc.get(38) == null ? "" : vc.get(38)
						.toString().trim();

				Vector vusr_GDY = usrPrmSesEJB.getUsrLstByWhere(dbURL,
						"  and c_gdyflg = 'Y' ");

				if (vusr_GDY != null) {
					for (int i = 0; i < vusr_GDY.size(); i++) {
						if (followman.equals(((ArrayList) vusr_GDY.get(i))
								.get(0).toString().trim()))

						{
							strXML.append("<item name=\"followman\"  value=\""
									+ Utils.replaceCharForXml(((ArrayList) vusr_GDY
											.get(i)).get(0).toString().trim())
									+ "\" selected=\"selected\">"
									+ Utils.specialCharForXml(((ArrayList) vusr_GDY
											.get(i)).get(1).toString().trim())
									+ "</item>");
							break;
						} else {
							if (i == vusr_GDY.size() - 1) {
								strXML.append("<item name=\"followman\"  value=\""
										+ Utils.replaceCharForXml(followman)
										+ "\" selected=\"selected\">"
										+ Utils.specialCharForXml(followman)
										+ "</item>");
							}
							continue;

						}

					}

					for (int i = 0; i < vusr_GDY.size(); i++) {
						if (!followman.equals(((ArrayList) vusr_GDY.get(i))
								.get(0).toString().trim())) {
							strXML.append("<item name=\"followman\" value=\""
									+ Utils.replaceCharForXml(((ArrayList) vusr_GDY
											.get(i)).get(0).toString().trim())
									+ "\">"
									+ Utils.specialCharForXml(((ArrayList) vusr_GDY
											.get(i)).get(1).toString().trim())
									+ "</item>");
						}

					}

				} else {
					strXML.append("<item name=\"followman\"  value=\""
							+ Utils.replaceCharForXml(followman) + "\">"
							+ Utils.specialCharForXml(followman) + "</item>");
				}

				if (clsnum_list != null && clsnum_list.size() > 0) {
					for (int i = 0; i < clsnum_list.size(); i += 3) {
						if (clsnum_list.get(i).toString().trim().equals(clsnum)) {
							strXML.append("<item name=\"clsnum\" selected=\"selected\" value=\""
									+ Utils.replaceCharForXml(clsnum_list
											.get(i).toString().trim())
									+ "\" >"
									+ Utils.specialCharForXml(clsnum_list
											.get(i + 1).toString().trim())
									+ " </item>");
						} else {
							strXML.append("<item name=\"clsnum\"  value=\""
									+ Utils.replaceCharForXml(clsnum_list
											.get(i).toString().trim())
									+ "\" >"
									+ Utils.specialCharForXml(clsnum_list
											.get(i + 1).toString().trim())
									+ " </item>");
						}

					}
				}

				strXML.append("</metadata>");

				Vector jbdw = new Vector(cdsSesEJB.cdsDtlGetLst(dbURL, "0022"));
				Vector bzdw = new Vector(cdsSesEJB.cdsDtlGetLst(dbURL, "0074"));

				strXML.append("<metadata category=\"grid\">");
				ArrayList arraylist = modSes.getColPrpViaModNum(dbURL, modNum,
						"c_qryord", "", "", root);
				String c_colnum = "";
				int pic_num = 0;
				int goonum_num = 0;
				colnum_sql = new String[arraylist.size()];

				strXML.append("<rows name=\"grid1\">");

				String c_coldftnam = "";
				String c_colcurnam = "";
				String c_dsplbl = "";
				String c_inputtyp = "";
				String c_datatyp = "";
				String c_editflg = "";
				String c_length = "";
				String c_colenam = "";

				strXML.append("<head>");

				if (language.equals("en-us")) {
					strXML.append("<column type=\"cntr\" id=\"cntr\" align=\"center\" sort=\"na\" width=\"40\">Serial number</column>");
					strXML.append("<column type=\"ch\" id=\"chk\" align=\"center\" sort=\"na\" width=\"25\">#master_checkbox</column>");
					strXML.append("<column id=\"c_orseqno\" hideFlag=\"true\" type=\"txt\" sort=\"na\" width=\"35\">The original serial number</column>");
				} else {
					strXML.append("<column type=\"cntr\" id=\"cntr\" align=\"center\" sort=\"na\" width=\"40\">序号</column>");
					strXML.append("<column type=\"ch\" id=\"chk\" align=\"center\" sort=\"na\" width=\"25\">#master_checkbox</column>");
					strXML.append("<column id=\"c_orseqno\" hideFlag=\"true\" type=\"txt\" sort=\"na\" width=\"35\">原始序号</column>");
				}

				if (language.equals("en-us")) {
					strXML.append("<column id=\"c_songooflg\"  hideFlag=\"true\" type=\"txt\" sort=\"na\" width=\"35\">Finished Parts logo</column>");
				} else {
					strXML.append("<column id=\"c_songooflg\"  hideFlag=\"true\" type=\"txt\" sort=\"na\" width=\"35\">成品配件标志</column>");
				}

				for (int i = 0; i < arraylist.size(); i++) {

					c_colnum = ((ArrayList) arraylist.get(i)).get(12) == null ? ""
							: ((ArrayList) arraylist.get(i)).get(12).toString()
									.trim();
					c_coldftnam = ((ArrayList) arraylist.get(i)).get(1) == null ? ""
							: ((ArrayList) arraylist.get(i)).get(1).toString()
									.trim();
					c_colcurnam = ((ArrayList) arraylist.get(i)).get(2) == null ? ""
							: ((ArrayList) arraylist.get(i)).get(2).toString()
									.trim();
					c_colenam = ((ArrayList) arraylist.get(i)).get(21) == null ? ""
							: ((ArrayList) arraylist.get(i)).get(21).toString()
									.trim();
					c_dsplbl = ((ArrayList) arraylist.get(i)).get(3) == null ? ""
							: ((ArrayList) arraylist.get(i)).get(3).toString()
									.trim();
					c_inputtyp = ((ArrayList) arraylist.get(i)).get(15) == null ? ""
							: ((ArrayList) arraylist.get(i)).get(15).toString()
									.trim();
					c_datatyp = ((ArrayList) arraylist.get(i)).get(16) == null ? ""
							: ((ArrayList) arraylist.get(i)).get(16).toString()
									.trim();
					c_editflg = ((ArrayList) arraylist.get(i)).get(17) == null ? ""
							: ((ArrayList) arraylist.get(i)).get(17).toString()
									.trim();
					c_length = ((ArrayList) arraylist.get(i)).get(18) == null ? "120"
							: ((ArrayList) arraylist.get(i)).get(18).toString()
									.trim();

					if (c_length.equals(""))
						c_length = "120";

					if (c_colnum.equals("c_leavedate"))
						colnum_sql[i] = "''";
					else if (c_colnum.equals("c_goonum")) {
						goonum_num = i;
						colnum_sql[i] = c_colnum;
					} else if (c_colnum.equals("c_cost"))
						colnum_sql[i] = "c_costamt";
					else if (c_colnum.equals("c_long"))
						colnum_sql[i] = "c_ex2";
					else if (c_colnum.equals("c_width"))
						colnum_sql[i] = "c_ex3";
					else if (c_colnum.equals("c_high"))
						colnum_sql[i] = "c_ex4";
					else if (c_colnum.equals("c_pervol"))
						colnum_sql[i] = "c_ex5";
					else if (c_colnum.equals("c_delivery"))
						colnum_sql[i] = "''";
					else if (c_colnum.equals("c_pic")) {
						pic_num = i;
						colnum_sql[i] = c_colnum;
					} else if (c_colnum.equals("c_ex13"))
						colnum_sql[i] = "c_gooengname";
					else
						colnum_sql[i] = c_colnum;

					if (c_dsplbl.equals("Y")) {
						c_dsplbl = "false";
					} else {
						c_dsplbl = "true";
					}

					if (!amtflag.equals("T")) {
						if (c_colnum.equals("c_otherprice")
								|| c_colnum.equals("c_amt"))
							c_dsplbl = "true";
					}

					if (c_editflg.equals("Y")) {
						if (c_inputtyp.equals("S")) {
							c_inputtyp = "co";
						} else if (c_inputtyp.equals("T")) {
							c_inputtyp = "txt";
						} else if (c_inputtyp.equals("D")) {
							c_inputtyp = "calendar";
						} else if (c_inputtyp.equals("C")) {
							c_inputtyp = "ch";
						} else if (c_inputtyp.equals("R")) {
							c_inputtyp = "ra";
						} else if (c_inputtyp.equals("I")) {
							c_inputtyp = "img";
						} else {
							c_inputtyp = "ed";
						}
					} else {
						c_inputtyp = "ro";
					}

					if (language.equals("en-us") && !c_colenam.equals(""))
						c_colcurnam = c_colenam;

					if (c_datatyp.equals("C"))
						c_datatyp = "str";
					else if (c_datatyp.equals("N"))
						c_datatyp = "int";
					else
						c_datatyp = "str";

					// 特殊处理计价单位
					if (!c_colnum.equals("c_otherunit")
							&& !c_colnum.equals("c_unit")) {
						if (c_colnum.equals("c_pcs")) {
							strXML.append("<column id=\""
									+ c_colnum
									+ "\" hideFlag=\""
									+ c_dsplbl
									+ "\" type=\"uint\" sort=\""
									+ c_datatyp
									+ "\" width=\""
									+ c_length
									+ "\">"
									+ Utils.specialCharForXml(c_colcurnam
											.equals("") ? c_coldftnam
											: c_colcurnam) + "</column>");
						} else if (c_colnum.equals("c_packunit")) {
							strXML.append("<column id=\""
									+ c_colnum
									+ "\"  hideFlag=\""
									+ c_dsplbl
									+ "\" type=\""
									+ c_inputtyp
									+ "\" sort=\"na\" width=\""
									+ c_length
									+ "\">"
									+ Utils.specialCharForXml(c_colcurnam
											.equals("") ? c_coldftnam
											: c_colcurnam));
							if (bzdw.size() > 0) {
								for (int k = 0; k < bzdw.size(); k += 4) {
									strXML.append("<option value=\""
											+ Utils.replaceCharForXml(((String) bzdw
													.get(k + 1)).trim()) + "\">"
											+ Utils.specialCharForXml(((String) bzdw
													.get(k + 1)).trim())
											+ "</option>");
								}
							}
							strXML.append("</column>");
						} else if (c_colnum.equals("c_pic")) {
							strXML.append("<column id=\""
									+ c_colnum
									+ "\"  hideFlag=\""
									+ c_dsplbl
									+ "\" type=\""
									+ c_inputtyp
									+ "\" sort=\"na\" width=\""
									+ c_length
									+ "\">"
									+ Utils.specialCharForXml(c_colcurnam
											.equals("") ? c_coldftnam
											: c_colcurnam) + "</column>");
						} else if (c_colnum.equals("c_clsnam")) {
							strXML.append("<column id=\""
									+ c_colnum
									+ "\"  hideFlag=\""
									+ c_dsplbl
									+ "\" type=\"slink\" sort=\""
									+ c_datatyp
									+ "\" width=\""
									+ c_length
									+ "\">"
									+ Utils.specialCharForXml(c_colcurnam
											.equals("") ? c_coldftnam
											: c_colcurnam) + "</column>");
						} else {
							strXML.append("<column id=\""
									+ c_colnum
									+ "\" hideFlag=\""
									+ c_dsplbl
									+ "\" type=\""
									+ c_inputtyp
									+ "\" sort=\""
									+ c_datatyp
									+ "\" width=\""
									+ c_length
									+ "\">"
									+ Utils.specialCharForXml(c_colcurnam
											.equals("") ? c_coldftnam
											: c_colcurnam) + "</column>");
						}

					} else {
						strXML.append("<column id=\""
								+ c_colnum
								+ "\" hideFlag=\""
								+ c_dsplbl
								+ "\" type=\""
								+ c_inputtyp
								+ "\" sort=\"na\" width=\""
								+ c_length
								+ "\">"
								+ Utils.specialCharForXml(c_colcurnam
										.equals("") ? c_coldftnam : c_colcurnam));

						if (jbdw.size() > 0) {
							for (int j = 0; j < jbdw.size(); j += 4) {
								strXML.append("<option value=\""
										+ Utils.replaceCharForXml(((String) jbdw
												.get(j + 1)).trim()) + "\">"
										+ Utils.specialCharForXml(((String) jbdw
												.get(j + 1)).trim())
										+ "</option>");
							}
						}

						strXML.append("</column>");
					}
				}

				strXML.append("<settings><colwidth>px</colwidth></settings>");

				String hjL = "";
				if (language.equals("en-us"))
					hjL = "total,&nbsp;,&nbsp;,&nbsp;,";
				else
					hjL = "合计,&nbsp;,&nbsp;,&nbsp;,";

				for (int i = 0; i < arraylist.size(); i++) {
					c_colnum = ((ArrayList) arraylist.get(i)).get(12) == null ? ""
							: ((ArrayList) arraylist.get(i)).get(12).toString()
									.trim();
					if (c_colnum.equals("c_pcs") || c_colnum.equals("c_qty")
							|| c_colnum.equals("c_pervol")
							|| c_colnum.equals("c_otherqty")
							|| c_colnum.equals("c_amt"))
						hjL += "#stat_total,";
					else
						hjL += "&nbsp;,";
				}

				hjL = hjL.substring(0, hjL.lastIndexOf(","));
				strXML.append("<beforeInit><call command=\"attachFooter\"><param>"
						+ Utils.specialCharForXml(hjL)
						+ "</param></call></beforeInit>");
				strXML.append("</head>");

				// 数据开始
				String strImg = "";
				String pic = "";
				String strImg_flag = "";
				int picI = 1;

				if (colnum_sql != null) {
					hm = getOneContractedForT0115(dbURL, contractnum,
							colnum_sql, splnum, seqnos, songooflgs, goonums,"", manunum);
					picI = 2;
					Vector vcd = null;

					if (hm != null) {
						vcd = (Vector) hm.get("vct");
					}

					int cnt = Integer.parseInt((String) hm.get("allCount"));

					if (cnt > 0) {

						for (int i = 0; i < vcd.size(); i++) {
							ArrayList al = (ArrayList) vcd.get(i);
							pic = al.get(pic_num + picI) == null ? "" : al.get(
									pic_num + picI).toString().trim();
							Date date = new Date();
							String id = String.valueOf(date.getTime() + i);
							strXML.append("<row id=\"" + String.valueOf(id)
									+ "\">");

							String goonum = al.get(goonum_num + picI)
									.toString().trim();

							if (pic.equals("1")) {
								strImg = codSetSes.getOneGooImg(goonum);

								if (strImg == null) {
									strImg = "";
								} else {
									strImg = strImg.trim();
								}

								if (!strImg.equals("")) {
									strImg_flag = "1";
								}

								strXML.append("<userdata name=\"pic\">"
										+ Utils.specialCharForXml(strImg_flag)
										+ "</userdata>");
								strXML.append("<userdata name=\"pic_path\">G</userdata>");
							} else {
								strXML.append("<userdata name=\"pic\">"
										+ Utils.specialCharForXml(pic)
										+ "</userdata>");
								strXML.append("<userdata name=\"pic_path\">S</userdata>");
							}

							strXML.append("<cell></cell>");
							strXML.append("<cell>0</cell>");
							strXML.append("<cell>"
									+ Utils.specialCharForXml(al.get(0) == null ? ""
											: al.get(0).toString().trim())
									+ "</cell>");
							int lie = 1;
							strXML.append("<cell>"
									+ Utils.specialCharForXml(al.get(1) == null ? ""
											: al.get(1).toString().trim())
									+ "</cell>");
							lie = 2;
							for (int j = lie; j < al.size(); j++) {
								if (colnum_sql[j - lie].equals("c_otherqty")
										&& al.get(al.size() - 1).toString()
												.trim().equals("Y")) {
									strXML.append("<cell type=\"scriptNum\">"
											+ Utils.specialCharForXml(al.get(j) == null ? ""
													: al.get(j).toString()
															.trim())
											+ "^setAmount^"
											+ String.valueOf(id) + "</cell>");
								} else if (colnum_sql[j - lie].equals("c_pic")) {
									String img = "../images/none_image.gif";

									if (!pic.trim().equals("")) {
										if (pic.equals("1")) {
											if (!strImg.equals("")) {
												String imgpathsign = codSetSesF
														.getGooimgPathSign(goonum);

												if (imgpathsign == null) {
													imgpathsign = "";
												} else {
													imgpathsign = imgpathsign
															.trim();
												}

												String path = "";
												String ext = "";
												String[] strA = strImg
														.split(";");
												ext = strA[0].substring(strA[0]
														.lastIndexOf(".") + 1,
														strA[0].length());
												ext = Utils.nullToSpace(ext)
														.toLowerCase();

												if (ext != null
														&& (ext.equalsIgnoreCase("jpg") || ext
																.equalsIgnoreCase("gif"))) {
													if (imgpathsign
															.equals("D")) {
														String destFilename = strA[0]
																.substring(
																		0,
																		strA[0]
																				.lastIndexOf("."))
																+ "_"
																+ ext
																+ ".jpg";

														path = syspath
																+ "/goocodimg/"
																+ goonum + "/";
														File srcFile = new File(
																path
																		+ strA[0]);

														if (srcFile.exists()) {
															File destFile = new File(
																	path
																			+ destFilename);

															if (!destFile
																	.exists()) {
																Thumbnail thum = new Thumbnail(
																		path,
																		strA[0]);
																destFilename = thum
																		.resizeFix(
																				94,
																				94);
															}

														}

														img = "/enterdoc/goocodimg/"
																+ goonum
																+ "/"
																+ destFilename;
													} else {
														String destFilename = strImg
																.substring(
																		0,
																		strImg.lastIndexOf("."))
																+ "_"
																+ ext
																+ ".jpg";

														path = EntSys
																.getJbossPath()
																+ "EnterCRM/server/default/deploy/entsoft.war/image/goocodimg/";

														File srcFile = new File(
																path
																		+ strImg);

														if (srcFile.exists()) {
															File destFile = new File(
																	path
																			+ destFilename);

															if (!destFile
																	.exists()) {
																Thumbnail thum = new Thumbnail(
																		path,
																		strImg);
																destFilename = thum
																		.resizeFix(
																				94,
																				94);
															}
														}

														img = "../image/goocodimg/"
																+ destFilename;
													}
												} else {
													img = "../image/other.gif";
												}
											}
										} else {
											String ext = pic.substring(pic
													.lastIndexOf(".") + 1, pic
													.length());
											ext = Utils.nullToSpace(ext)
													.toLowerCase();

											if (ext != null
													&& (ext.equalsIgnoreCase("jpg") || ext
															.equalsIgnoreCase("gif"))) {
												String destFilename = pic
														.substring(
																0,
																pic.lastIndexOf("."))
														+ "_" + ext + ".jpg";

												String path = syspath
														+ "/Import/"
														+ contractnum + "/"
														+ goonum + "/";
												File srcFile = new File(path
														+ pic);

												if (srcFile.exists()) {
													File destFile = new File(
															path + destFilename);

													if (!destFile.exists()) {
														Thumbnail thum = new Thumbnail(
																path, pic);
														destFilename = thum
																.resizeFix(94,
																		94);
													}
												}

												img = "/enterdoc/Import/"
														+ contractnum + "/"
														+ goonum + "/"
														+ destFilename;
											} else {
												img = "../image/other.gif";
											}
										}
									}

									strXML.append("<cell>"
											+ Utils.specialCharForXml(img
													+ "^查看/修改图片^^^imgedit(\""
													+ String.valueOf(id) + "\")")
											+ "</cell>");
								} else if (colnum_sql[j - lie]
										.equals("c_clsnam")) {
									strXML.append("<cell>"
											+ Utils.specialCharForXml(al.get(j) == null ? ""
													: (al.get(j).toString()
															.trim() + "^seleCls"))
											+ "</cell>");
								} else if (colnum_sql[j - lie]
										.equals("c_shipdate")) {
									String temp = al.get(j) == null ? ""
											: al.get(j).toString().trim();

									if (temp.equals("1900-01-01 00:00:00.0")) {
										temp = "";
									}

									strXML.append("<cell>"
											+ Utils.emptyStrReturn10LengthTimestamp(temp)
											+ "</cell>");
								} else {
									strXML.append("<cell>"
											+ Utils.specialCharForXml(al.get(j) == null ? ""
													: al.get(j).toString()
															.trim())
											+ "</cell>");
								}
							}

							strXML.append("</row>");
						}
					}

				}

				strXML.append("</rows>");

				String[] colnums = { "c_user", "c_content", "c_modifydate" };
				String[] lengths = { "150", "*", "150" };
				String[] colnams = null;

				if (modNum.equals("T0110_edit"))
					strXML.append("<rows name=\"grid3\">");
				else
					strXML.append("<rows name=\"grid2\">");
				strXML.append("<head>");

				if (language.equals("en-us"))
					colnams = new String[] { "Modify User", "Modify Remark",
							"Modify Date" };
				else
					colnams = new String[] { "修改人", "修改备注", "修改时间" };

				for (int i = 0; i < 3; i++) {
					strXML.append("<column id=\""
							+ colnums[i]
							+ "\" hideFlag=\"false\" type=\"ro\" sort=\"str\" width=\""
							+ lengths[i] + "\">"
							+ Utils.specialCharForXml(colnams[i]) + "</column>");
				}

				strXML.append("<settings><colwidth>px</colwidth></settings>");
				strXML.append("</head>");
				strXML.append("</rows>");

				strXML.append("</metadata>");
			}

			strXML.append("</root>");
		} catch (Exception ex) {
			ex.printStackTrace();
			log.writeLog("ERROR", "", "", "ManuSesBean",
					"getOneManufactureBySale", ex.getMessage());
		}

		return strXML;
	}

}
