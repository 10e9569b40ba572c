CREATE SCHEMA IF NOT EXISTS DBA;
SET SCHEMA DBA;

-- Framework tables: users, rights, options, code lists, column settings, bill numbers, documents, messages, flows
CREATE TABLE IF NOT EXISTS tbs_usr (
  c_usr_id varchar(4000), c_usrnam varchar(4000), c_stf_id varchar(4000), c_actflg varchar(10), c_gdyflg varchar(10),
  c_dzyflg varchar(10),
  PRIMARY KEY (c_usr_id)
);
CREATE TABLE IF NOT EXISTS tbs_usrgrp (
  c_grpnum varchar(4000), c_usr_id varchar(4000),
  PRIMARY KEY (c_grpnum, c_usr_id)
);
CREATE TABLE IF NOT EXISTS tbs_modprm (
  c_usr_id varchar(4000), c_modnum varchar(4000), c_add varchar(10), c_upd varchar(10), c_del varchar(10),
  c_dsp varchar(10), c_amt varchar(10), c_upddpt varchar(10), c_dspdpt varchar(10), c_deldpt varchar(10),
  PRIMARY KEY (c_usr_id, c_modnum)
);
CREATE TABLE IF NOT EXISTS tba_dptcod (
  c_dptcod varchar(4000), c_dptnam varchar(4000), c_mgrusr varchar(4000),
  PRIMARY KEY (c_dptcod)
);
CREATE TABLE IF NOT EXISTS tbs_opt (
  c_optnum varchar(4000), c_optval varchar(4000),
  PRIMARY KEY (c_optnum)
);
CREATE TABLE IF NOT EXISTS tbs_optusr (
  c_usr_id varchar(4000), c_optnum varchar(4000), c_optval varchar(4000),
  PRIMARY KEY (c_usr_id, c_optnum)
);
CREATE TABLE IF NOT EXISTS tba_cdsdtl (
  c_cdslstid varchar(4000), c_cdsnum varchar(4000), c_cdsnam varchar(4000), c_cdsord int,
  PRIMARY KEY (c_cdslstid, c_cdsnum)
);
CREATE TABLE IF NOT EXISTS tba_clscod (
  c_clsnum varchar(4000), c_clsnam varchar(4000), c_clsord int,
  PRIMARY KEY (c_clsnum)
);
CREATE TABLE IF NOT EXISTS tbs_modcol (
  c_modnum varchar(4000), c_clsnum varchar(4000) DEFAULT '', c_colnum varchar(4000), c_qryord int, c_coldftnam varchar(4000),
  c_colcurnam varchar(4000), c_colenam varchar(4000), c_dsplbl varchar(10), c_inputtyp varchar(10), c_datatyp varchar(10),
  c_editflg varchar(10), c_length varchar(4000), c_cdslstid varchar(4000),
  PRIMARY KEY (c_modnum, c_clsnum, c_colnum)
);
CREATE TABLE IF NOT EXISTS tbs_modreq (
  c_qrynum varchar(4000), c_colnum varchar(4000), c_colcurnam varchar(4000),
  PRIMARY KEY (c_qrynum, c_colnum)
);
CREATE TABLE IF NOT EXISTS tbs_billnum (
  c_billtype varchar(4000), c_mode varchar(10), c_prefix varchar(4000), c_seqlen int DEFAULT 4, c_lastseq int DEFAULT 0,
  PRIMARY KEY (c_billtype)
);
CREATE TABLE IF NOT EXISTS tbs_doctpl (
  c_docnum varchar(4000), c_docnam varchar(4000), c_datasource varchar(4000),
  PRIMARY KEY (c_docnum)
);
CREATE TABLE IF NOT EXISTS tbt_msg (
  c_msgid varchar(4000), c_msgtyp varchar(10), c_sndmod varchar(10), c_sender varchar(4000), c_receiver varchar(4000),
  c_content varchar(4000), c_ex1 varchar(4000), c_ex2 varchar(4000), c_ex3 varchar(4000), c_msgcls varchar(4000),
  c_readflg varchar(10), c_snddate timestamp,
  PRIMARY KEY (c_msgid)
);
CREATE TABLE IF NOT EXISTS tbs_tradeflow (
  c_flowcode varchar(4000), c_flownum varchar(4000), c_starter varchar(4000) DEFAULT '',
  PRIMARY KEY (c_flowcode, c_flownum)
);
CREATE TABLE IF NOT EXISTS tbs_tradeflowset (
  c_flowcode varchar(4000), c_flownum varchar(4000), c_tacheseqno int, c_tachename varchar(4000), c_appman varchar(4000),
  c_appterm varchar(4000), c_nextseq int,
  PRIMARY KEY (c_flowcode, c_flownum, c_tacheseqno)
);
CREATE TABLE IF NOT EXISTS tba_hscod (
  c_hscod varchar(4000), c_stockflg varchar(10),
  PRIMARY KEY (c_hscod)
);

-- Credit: letters of credit (header, detail)
CREATE TABLE IF NOT EXISTS tbt_credith (
  c_creditnum varchar(4000), c_stfnum varchar(4000), c_stfnam varchar(4000), c_followman varchar(4000), c_credit varchar(4000),
  c_banknum varchar(4000), c_bank varchar(4000), c_noticebank varchar(4000), c_priceterms varchar(4000),
  c_cursys varchar(4000), c_filename varchar(4000), c_creditproperty varchar(4000), c_forward varchar(4000),
  c_from varchar(4000), c_grant varchar(4000), c_transship varchar(4000), c_description varchar(4000), c_beneficiary varchar(4000),
  c_remark varchar(4000), c_revocation varchar(4000), c_transfer varchar(4000), c_confirmation varchar(4000),
  c_loop varchar(4000), c_currency varchar(4000), c_rmb varchar(4000), c_status varchar(10), c_overrate numeric(20,6),
  c_exrate numeric(20,6) DEFAULT 1.00, c_marginrate numeric(20,6) DEFAULT 0, c_margin numeric(20,6) DEFAULT 1.00,
  c_applydate timestamp, c_givedate timestamp, c_lastdate timestamp, c_lcdate timestamp,
  PRIMARY KEY (c_creditnum)
);
CREATE TABLE IF NOT EXISTS tbt_creditd (
  c_creditnum varchar(4000), c_seqno bigint, c_contractnum varchar(4000), c_splnam varchar(4000), c_isstype varchar(4000),
  c_issamt varchar(4000), c_issdate timestamp
);
CREATE INDEX IF NOT EXISTS ix_tbt_creditd ON tbt_creditd (c_creditnum, c_seqno);

-- Import: purchase contracts (header, detail with the shared line columns; no c_status on the detail)
CREATE TABLE IF NOT EXISTS tbt_importh (
  c_contractnum varchar(4000), c_splnum varchar(4000), c_splnam varchar(4000), c_stfnum varchar(4000), c_stfnam varchar(4000),
  c_followman varchar(4000), c_subadd varchar(4000), c_shipport varchar(4000), c_destport varchar(4000),
  c_paymode varchar(4000), c_priceterms varchar(4000), c_cursys varchar(4000), c_filename varchar(4000),
  c_compnum varchar(4000), c_clsnum varchar(4000), c_delivery varchar(4000), c_tradecountry varchar(4000),
  c_goodssupply varchar(4000), c_origin varchar(4000), c_ex2 varchar(4000), c_ex3 varchar(4000), c_ex4 varchar(4000),
  c_ex5 varchar(4000), c_ex6 varchar(4000), c_ex8 varchar(4000), c_amt varchar(4000), c_freight varchar(4000),
  c_premium varchar(4000), c_othercost varchar(4000), c_packterms varchar(4000), c_checkterms varchar(4000),
  c_inseterms varchar(4000), c_tranterms varchar(4000), c_payterms varchar(4000), c_claimterms varchar(4000),
  c_qualityterms varchar(4000), c_consiterms varchar(4000), c_exprterms varchar(4000), c_customterms1 varchar(4000),
  c_customterms2 varchar(4000), c_customterms3 varchar(4000), c_customterms4 varchar(4000), c_customterms5 varchar(4000),
  c_remark varchar(4000), c_status varchar(10), c_overrate numeric(20,6), c_exrate numeric(20,6), c_rmbamt numeric(20,6),
  c_subdate timestamp, c_shipdate timestamp, c_firstshipdate timestamp, c_lastshipdate timestamp,
  PRIMARY KEY (c_contractnum)
);
CREATE TABLE IF NOT EXISTS tbt_importd (
  c_contractnum varchar(4000), c_seqno bigint, c_qty numeric(20,6), c_otherqty numeric(20,6), c_packsize numeric(20,6),
  c_pcs numeric(20,6), c_otherprice numeric(20,6), c_costprice numeric(20,6), c_costamt numeric(20,6), c_cost numeric(20,6),
  c_amt numeric(20,6), c_sendqty numeric(20,6), c_saleqty numeric(20,6), c_instockqty numeric(20,6), c_iminqty numeric(20,6),
  c_invoiceqty numeric(20,6), c_ex2 numeric(20,6), c_ex3 numeric(20,6), c_ex4 numeric(20,6), c_ex5 numeric(20,6),
  c_long numeric(20,6), c_width numeric(20,6), c_high numeric(20,6), c_perGW numeric(20,6), c_perNW numeric(20,6),
  c_cubage numeric(20,6), c_netweight numeric(20,6), c_grossweight numeric(20,6), c_shipdate timestamp, c_leavedate timestamp,
  c_songooflg varchar(10), c_conclusion varchar(10), c_goonum varchar(4000), c_goonam varchar(4000), c_gooname varchar(4000),
  c_gooengname varchar(4000), c_gesgoonum varchar(4000), c_ciqgoonum varchar(4000), c_splgoonum varchar(4000),
  c_splnum varchar(4000), c_splnam varchar(4000), c_clsnum varchar(4000), c_clsnam varchar(4000), c_manuno varchar(4000),
  c_quotnum varchar(4000), c_standard varchar(4000), c_estandard varchar(4000), c_unit varchar(4000), c_otherunit varchar(4000),
  c_packunit varchar(4000), c_packmode varchar(4000), c_epackmode varchar(4000), c_packing varchar(4000),
  c_quality varchar(4000), c_mark varchar(4000), c_remark varchar(4000), c_goodes varchar(4000), c_egoodes varchar(4000),
  c_delivery varchar(4000), c_pic varchar(4000), c_color varchar(4000), c_price varchar(4000), c_onqty varchar(4000),
  c_packqty varchar(4000), c_pervol varchar(4000), c_percubage varchar(4000), c_packno varchar(4000), c_wahqty varchar(4000),
  c_vataxrate varchar(4000), c_untreadtaxrate varchar(4000), c_untreadtaxamt varchar(4000), c_ex10 varchar(4000),
  c_ex11 varchar(4000), c_ex1 varchar(4000), c_ex6 varchar(4000), c_ex7 varchar(4000), c_ex8 varchar(4000),
  c_ex9 varchar(4000), c_ex12 varchar(4000), c_ex13 varchar(4000), c_ex14 varchar(4000), c_ex15 varchar(4000),
  c_ex16 varchar(4000), c_ex17 varchar(4000), c_ex18 varchar(4000), c_ex19 varchar(4000), c_ex20 varchar(4000),
  c_ex21 varchar(4000), c_ex22 varchar(4000), c_ex23 varchar(4000), c_ex24 varchar(4000), c_ex25 varchar(4000),
  c_ex26 varchar(4000), c_ex27 varchar(4000), c_ex28 varchar(4000), c_ex29 varchar(4000), c_ex30 varchar(4000),
  c_ex31 varchar(4000), c_ex32 varchar(4000), c_ex33 varchar(4000), c_ex34 varchar(4000), c_ex35 varchar(4000),
  c_ex36 varchar(4000), c_ex37 varchar(4000), c_ex38 varchar(4000), c_ex39 varchar(4000), c_ex40 varchar(4000),
  c_ex41 varchar(4000), c_ex42 varchar(4000), c_ex43 varchar(4000), c_ex44 varchar(4000), c_ex45 varchar(4000),
  c_ex46 varchar(4000), c_ex47 varchar(4000), c_ex48 varchar(4000), c_ex49 varchar(4000), c_ex50 varchar(4000),
  c_ex51 varchar(4000), c_ex52 varchar(4000), c_ex53 varchar(4000), c_ex54 varchar(4000), c_ex55 varchar(4000),
  c_ex56 varchar(4000), c_ex57 varchar(4000), c_ex58 varchar(4000), c_ex59 varchar(4000), c_ex60 varchar(4000)
);
CREATE INDEX IF NOT EXISTS ix_tbt_importd ON tbt_importd (c_contractnum, c_seqno);

-- Invoice: shipping invoices (header, detail and the per-customs detail, both with the shared line columns)
CREATE TABLE IF NOT EXISTS tbt_invoiceh (
  c_invoicenum varchar(4000), c_compnum varchar(4000), c_stfnum varchar(4000), c_stfnam varchar(4000), c_clsnum varchar(4000),
  c_cursys varchar(4000), c_priceterms varchar(4000), c_declaration varchar(4000), c_ex1 varchar(4000), c_shipname varchar(4000),
  c_startnum varchar(4000), c_shipport varchar(4000), c_destport varchar(4000), c_filename varchar(4000),
  c_declarationnum varchar(4000), c_hscode varchar(4000), c_baoguanhang varchar(4000), c_gooname varchar(4000),
  c_origin varchar(4000), c_declaratiocode varchar(4000), c_declaratioport varchar(4000), c_custom varchar(4000),
  c_billoflad varchar(4000), c_remark varchar(4000), c_contractnum varchar(4000), c_rmbamt varchar(4000),
  c_freight varchar(4000), c_premium varchar(4000), c_othercost varchar(4000), c_status varchar(10), c_exrate numeric(20,6),
  c_currency numeric(20,6) DEFAULT 0, c_inovicedate timestamp, c_shipdate timestamp, c_arrivedate timestamp,
  c_getdate timestamp, c_startdate timestamp, c_importdate timestamp, c_documentdate timestamp,
  PRIMARY KEY (c_invoicenum)
);
CREATE TABLE IF NOT EXISTS tbt_invoiced (
  c_invoicenum varchar(4000), c_seqno bigint, c_oriseqno bigint, c_qty numeric(20,6), c_otherqty numeric(20,6),
  c_packsize numeric(20,6), c_pcs numeric(20,6), c_otherprice numeric(20,6), c_costprice numeric(20,6), c_costamt numeric(20,6),
  c_cost numeric(20,6), c_amt numeric(20,6), c_sendqty numeric(20,6), c_saleqty numeric(20,6), c_instockqty numeric(20,6),
  c_iminqty numeric(20,6), c_invoiceqty numeric(20,6), c_ex2 numeric(20,6), c_ex3 numeric(20,6), c_ex4 numeric(20,6),
  c_ex5 numeric(20,6), c_long numeric(20,6), c_width numeric(20,6), c_high numeric(20,6), c_perGW numeric(20,6),
  c_perNW numeric(20,6), c_cubage numeric(20,6), c_netweight numeric(20,6), c_grossweight numeric(20,6),
  c_shipdate timestamp, c_leavedate timestamp, c_songooflg varchar(10), c_conclusion varchar(10), c_goonum varchar(4000),
  c_goonam varchar(4000), c_gooname varchar(4000), c_gooengname varchar(4000), c_gesgoonum varchar(4000),
  c_ciqgoonum varchar(4000), c_splgoonum varchar(4000), c_splnum varchar(4000), c_splnam varchar(4000), c_clsnum varchar(4000),
  c_clsnam varchar(4000), c_contractnum varchar(4000), c_manuno varchar(4000), c_quotnum varchar(4000), c_standard varchar(4000),
  c_estandard varchar(4000), c_unit varchar(4000), c_otherunit varchar(4000), c_packunit varchar(4000), c_packmode varchar(4000),
  c_epackmode varchar(4000), c_packing varchar(4000), c_quality varchar(4000), c_mark varchar(4000), c_remark varchar(4000),
  c_goodes varchar(4000), c_egoodes varchar(4000), c_delivery varchar(4000), c_pic varchar(4000), c_color varchar(4000),
  c_price varchar(4000), c_onqty varchar(4000), c_packqty varchar(4000), c_pervol varchar(4000), c_percubage varchar(4000),
  c_packno varchar(4000), c_wahqty varchar(4000), c_vataxrate varchar(4000), c_untreadtaxrate varchar(4000),
  c_untreadtaxamt varchar(4000), c_ex10 varchar(4000), c_ex11 varchar(4000), c_ex1 varchar(4000), c_ex6 varchar(4000),
  c_ex7 varchar(4000), c_ex8 varchar(4000), c_ex9 varchar(4000), c_ex12 varchar(4000), c_ex13 varchar(4000),
  c_ex14 varchar(4000), c_ex15 varchar(4000), c_ex16 varchar(4000), c_ex17 varchar(4000), c_ex18 varchar(4000),
  c_ex19 varchar(4000), c_ex20 varchar(4000), c_ex21 varchar(4000), c_ex22 varchar(4000), c_ex23 varchar(4000),
  c_ex24 varchar(4000), c_ex25 varchar(4000), c_ex26 varchar(4000), c_ex27 varchar(4000), c_ex28 varchar(4000),
  c_ex29 varchar(4000), c_ex30 varchar(4000), c_ex31 varchar(4000), c_ex32 varchar(4000), c_ex33 varchar(4000),
  c_ex34 varchar(4000), c_ex35 varchar(4000), c_ex36 varchar(4000), c_ex37 varchar(4000), c_ex38 varchar(4000),
  c_ex39 varchar(4000), c_ex40 varchar(4000), c_ex41 varchar(4000), c_ex42 varchar(4000), c_ex43 varchar(4000),
  c_ex44 varchar(4000), c_ex45 varchar(4000), c_ex46 varchar(4000), c_ex47 varchar(4000), c_ex48 varchar(4000),
  c_ex49 varchar(4000), c_ex50 varchar(4000), c_ex51 varchar(4000), c_ex52 varchar(4000), c_ex53 varchar(4000),
  c_ex54 varchar(4000), c_ex55 varchar(4000), c_ex56 varchar(4000), c_ex57 varchar(4000), c_ex58 varchar(4000),
  c_ex59 varchar(4000), c_ex60 varchar(4000)
);
CREATE INDEX IF NOT EXISTS ix_tbt_invoiced ON tbt_invoiced (c_invoicenum, c_seqno);
CREATE TABLE IF NOT EXISTS tbt_invoiced_aptoc (
  c_invoicenum varchar(4000), c_seqno bigint, c_qty numeric(20,6), c_otherqty numeric(20,6), c_packsize numeric(20,6),
  c_pcs numeric(20,6), c_otherprice numeric(20,6), c_costprice numeric(20,6), c_costamt numeric(20,6), c_cost numeric(20,6),
  c_amt numeric(20,6), c_sendqty numeric(20,6), c_saleqty numeric(20,6), c_instockqty numeric(20,6), c_iminqty numeric(20,6),
  c_invoiceqty numeric(20,6), c_ex2 numeric(20,6), c_ex3 numeric(20,6), c_ex4 numeric(20,6), c_ex5 numeric(20,6),
  c_long numeric(20,6), c_width numeric(20,6), c_high numeric(20,6), c_perGW numeric(20,6), c_perNW numeric(20,6),
  c_cubage numeric(20,6), c_netweight numeric(20,6), c_grossweight numeric(20,6), c_shipdate timestamp, c_leavedate timestamp,
  c_songooflg varchar(10), c_conclusion varchar(10), c_goonum varchar(4000), c_goonam varchar(4000), c_gooname varchar(4000),
  c_gooengname varchar(4000), c_gesgoonum varchar(4000), c_ciqgoonum varchar(4000), c_splgoonum varchar(4000),
  c_splnum varchar(4000), c_splnam varchar(4000), c_clsnum varchar(4000), c_clsnam varchar(4000), c_contractnum varchar(4000),
  c_manuno varchar(4000), c_quotnum varchar(4000), c_standard varchar(4000), c_estandard varchar(4000), c_unit varchar(4000),
  c_otherunit varchar(4000), c_packunit varchar(4000), c_packmode varchar(4000), c_epackmode varchar(4000),
  c_packing varchar(4000), c_quality varchar(4000), c_mark varchar(4000), c_remark varchar(4000), c_goodes varchar(4000),
  c_egoodes varchar(4000), c_delivery varchar(4000), c_pic varchar(4000), c_color varchar(4000), c_price varchar(4000),
  c_onqty varchar(4000), c_packqty varchar(4000), c_pervol varchar(4000), c_percubage varchar(4000), c_packno varchar(4000),
  c_wahqty varchar(4000), c_vataxrate varchar(4000), c_untreadtaxrate varchar(4000), c_untreadtaxamt varchar(4000),
  c_ex10 varchar(4000), c_ex11 varchar(4000), c_ex1 varchar(4000), c_ex6 varchar(4000), c_ex7 varchar(4000),
  c_ex8 varchar(4000), c_ex9 varchar(4000), c_ex12 varchar(4000), c_ex13 varchar(4000), c_ex14 varchar(4000),
  c_ex15 varchar(4000), c_ex16 varchar(4000), c_ex17 varchar(4000), c_ex18 varchar(4000), c_ex19 varchar(4000),
  c_ex20 varchar(4000), c_ex21 varchar(4000), c_ex22 varchar(4000), c_ex23 varchar(4000), c_ex24 varchar(4000),
  c_ex25 varchar(4000), c_ex26 varchar(4000), c_ex27 varchar(4000), c_ex28 varchar(4000), c_ex29 varchar(4000),
  c_ex30 varchar(4000), c_ex31 varchar(4000), c_ex32 varchar(4000), c_ex33 varchar(4000), c_ex34 varchar(4000),
  c_ex35 varchar(4000), c_ex36 varchar(4000), c_ex37 varchar(4000), c_ex38 varchar(4000), c_ex39 varchar(4000),
  c_ex40 varchar(4000), c_ex41 varchar(4000), c_ex42 varchar(4000), c_ex43 varchar(4000), c_ex44 varchar(4000),
  c_ex45 varchar(4000), c_ex46 varchar(4000), c_ex47 varchar(4000), c_ex48 varchar(4000), c_ex49 varchar(4000),
  c_ex50 varchar(4000), c_ex51 varchar(4000), c_ex52 varchar(4000), c_ex53 varchar(4000), c_ex54 varchar(4000),
  c_ex55 varchar(4000), c_ex56 varchar(4000), c_ex57 varchar(4000), c_ex58 varchar(4000), c_ex59 varchar(4000),
  c_ex60 varchar(4000)
);
CREATE INDEX IF NOT EXISTS ix_tbt_invoiced_aptoc ON tbt_invoiced_aptoc (c_invoicenum, c_seqno);

-- Sale: manufacture orders (header, detail with the shared line columns; the detail key is spelled c_mununum)
CREATE TABLE IF NOT EXISTS tbt_saleh (
  c_manunum varchar(4000), c_contractnum varchar(4000), c_gesnum varchar(4000), c_splnum varchar(4000), c_deptnam varchar(4000),
  c_followman varchar(4000), c_operator varchar(4000), c_billtype varchar(4000), c_deladd varchar(4000),
  c_compnum varchar(4000), c_filename varchar(4000), c_cursys varchar(4000), c_exenum varchar(4000), c_picturemark varchar(4000),
  c_picturemarkpath varchar(4000), c_picturesidemark varchar(4000), c_picturesidemarkpath varchar(4000),
  c_ex1 varchar(4000), c_ex2 varchar(4000), c_ex3 varchar(4000), c_ex4 varchar(4000), c_ex5 varchar(4000),
  c_ex6 varchar(4000), c_ex7 varchar(4000), c_ex8 varchar(4000), c_ex9 varchar(4000), c_ex10 varchar(4000),
  c_ex11 varchar(4000), c_ex12 varchar(4000), c_ex13 varchar(4000), c_ex14 varchar(4000), c_ex15 varchar(4000),
  c_awoketerm varchar(4000), c_awagaincyc varchar(4000), c_packing varchar(4000), c_mark varchar(4000), c_remark varchar(4000),
  c_status varchar(10), c_amt numeric(20,6), c_exrate numeric(20,6), c_rmbamt numeric(20,6), c_overrate numeric(20,6),
  c_leavedate timestamp, c_shipdate timestamp, c_billdate timestamp, c_paymentdate timestamp,
  PRIMARY KEY (c_manunum)
);
CREATE TABLE IF NOT EXISTS tbt_saled (
  c_mununum varchar(4000), c_seqno bigint, c_orseqno bigint, c_qty numeric(20,6), c_otherqty numeric(20,6),
  c_packsize numeric(20,6), c_pcs numeric(20,6), c_otherprice numeric(20,6), c_costprice numeric(20,6), c_costamt numeric(20,6),
  c_cost numeric(20,6), c_amt numeric(20,6), c_sendqty numeric(20,6), c_saleqty numeric(20,6), c_instockqty numeric(20,6),
  c_iminqty numeric(20,6), c_invoiceqty numeric(20,6), c_ex2 numeric(20,6), c_ex3 numeric(20,6), c_ex4 numeric(20,6),
  c_ex5 numeric(20,6), c_long numeric(20,6), c_width numeric(20,6), c_high numeric(20,6), c_perGW numeric(20,6),
  c_perNW numeric(20,6), c_cubage numeric(20,6), c_netweight numeric(20,6), c_grossweight numeric(20,6),
  c_shipdate timestamp, c_leavedate timestamp, c_songooflg varchar(10), c_conclusion varchar(10), c_goonum varchar(4000),
  c_goonam varchar(4000), c_gooname varchar(4000), c_gooengname varchar(4000), c_gesgoonum varchar(4000),
  c_ciqgoonum varchar(4000), c_splgoonum varchar(4000), c_splnum varchar(4000), c_splnam varchar(4000), c_clsnum varchar(4000),
  c_clsnam varchar(4000), c_contractnum varchar(4000), c_manuno varchar(4000), c_quotnum varchar(4000), c_standard varchar(4000),
  c_estandard varchar(4000), c_unit varchar(4000), c_otherunit varchar(4000), c_packunit varchar(4000), c_packmode varchar(4000),
  c_epackmode varchar(4000), c_packing varchar(4000), c_quality varchar(4000), c_mark varchar(4000), c_remark varchar(4000),
  c_goodes varchar(4000), c_egoodes varchar(4000), c_delivery varchar(4000), c_pic varchar(4000), c_color varchar(4000),
  c_price varchar(4000), c_onqty varchar(4000), c_packqty varchar(4000), c_pervol varchar(4000), c_percubage varchar(4000),
  c_packno varchar(4000), c_wahqty varchar(4000), c_vataxrate varchar(4000), c_untreadtaxrate varchar(4000),
  c_untreadtaxamt varchar(4000), c_ex10 varchar(4000), c_ex11 varchar(4000), c_ex1 varchar(4000), c_ex6 varchar(4000),
  c_ex7 varchar(4000), c_ex8 varchar(4000), c_ex9 varchar(4000), c_ex12 varchar(4000), c_ex13 varchar(4000),
  c_ex14 varchar(4000), c_ex15 varchar(4000), c_ex16 varchar(4000), c_ex17 varchar(4000), c_ex18 varchar(4000),
  c_ex19 varchar(4000), c_ex20 varchar(4000), c_ex21 varchar(4000), c_ex22 varchar(4000), c_ex23 varchar(4000),
  c_ex24 varchar(4000), c_ex25 varchar(4000), c_ex26 varchar(4000), c_ex27 varchar(4000), c_ex28 varchar(4000),
  c_ex29 varchar(4000), c_ex30 varchar(4000), c_ex31 varchar(4000), c_ex32 varchar(4000), c_ex33 varchar(4000),
  c_ex34 varchar(4000), c_ex35 varchar(4000), c_ex36 varchar(4000), c_ex37 varchar(4000), c_ex38 varchar(4000),
  c_ex39 varchar(4000), c_ex40 varchar(4000), c_ex41 varchar(4000), c_ex42 varchar(4000), c_ex43 varchar(4000),
  c_ex44 varchar(4000), c_ex45 varchar(4000), c_ex46 varchar(4000), c_ex47 varchar(4000), c_ex48 varchar(4000),
  c_ex49 varchar(4000), c_ex50 varchar(4000), c_ex51 varchar(4000), c_ex52 varchar(4000), c_ex53 varchar(4000),
  c_ex54 varchar(4000), c_ex55 varchar(4000), c_ex56 varchar(4000), c_ex57 varchar(4000), c_ex58 varchar(4000),
  c_ex59 varchar(4000), c_ex60 varchar(4000)
);
CREATE INDEX IF NOT EXISTS ix_tbt_saled ON tbt_saled (c_mununum, c_seqno);

-- Delivery: delivery notes (header, detail with the shared line columns)
CREATE TABLE IF NOT EXISTS tbt_deliveryh (
  c_deliverynum varchar(4000), c_manunum varchar(4000), c_gesnum varchar(4000), c_gesnam varchar(4000), c_stfnum varchar(4000),
  c_stfnam varchar(4000), c_area varchar(4000), c_shipport varchar(4000), c_destport varchar(4000), c_ex2 varchar(4000),
  c_ex3 varchar(4000), c_ex4 varchar(4000), c_payment varchar(4000), c_paymode varchar(4000), c_compnum varchar(4000),
  c_goonam varchar(4000), c_filename varchar(4000), c_clsnum varchar(4000), c_remark varchar(4000), c_status varchar(10),
  c_amt numeric(20,6), c_rmbamt numeric(20,6), c_outdate timestamp, c_getdate timestamp, c_shipdate timestamp,
  c_zhuangdate timestamp,
  PRIMARY KEY (c_deliverynum)
);
CREATE TABLE IF NOT EXISTS tbt_deliveryd (
  c_deliverynum varchar(4000), c_seqno bigint, c_orseqno bigint, c_qty numeric(20,6), c_otherqty numeric(20,6),
  c_packsize numeric(20,6), c_pcs numeric(20,6), c_otherprice numeric(20,6), c_costprice numeric(20,6), c_costamt numeric(20,6),
  c_cost numeric(20,6), c_amt numeric(20,6), c_sendqty numeric(20,6), c_saleqty numeric(20,6), c_instockqty numeric(20,6),
  c_iminqty numeric(20,6), c_invoiceqty numeric(20,6), c_ex2 numeric(20,6), c_ex3 numeric(20,6), c_ex4 numeric(20,6),
  c_ex5 numeric(20,6), c_long numeric(20,6), c_width numeric(20,6), c_high numeric(20,6), c_perGW numeric(20,6),
  c_perNW numeric(20,6), c_cubage numeric(20,6), c_netweight numeric(20,6), c_grossweight numeric(20,6),
  c_shipdate timestamp, c_leavedate timestamp, c_songooflg varchar(10), c_conclusion varchar(10), c_goonum varchar(4000),
  c_goonam varchar(4000), c_gooname varchar(4000), c_gooengname varchar(4000), c_gesgoonum varchar(4000),
  c_ciqgoonum varchar(4000), c_splgoonum varchar(4000), c_splnum varchar(4000), c_splnam varchar(4000), c_clsnum varchar(4000),
  c_clsnam varchar(4000), c_contractnum varchar(4000), c_manuno varchar(4000), c_quotnum varchar(4000), c_standard varchar(4000),
  c_estandard varchar(4000), c_unit varchar(4000), c_otherunit varchar(4000), c_packunit varchar(4000), c_packmode varchar(4000),
  c_epackmode varchar(4000), c_packing varchar(4000), c_quality varchar(4000), c_mark varchar(4000), c_remark varchar(4000),
  c_goodes varchar(4000), c_egoodes varchar(4000), c_delivery varchar(4000), c_pic varchar(4000), c_color varchar(4000),
  c_price varchar(4000), c_onqty varchar(4000), c_packqty varchar(4000), c_pervol varchar(4000), c_percubage varchar(4000),
  c_packno varchar(4000), c_wahqty varchar(4000), c_vataxrate varchar(4000), c_untreadtaxrate varchar(4000),
  c_untreadtaxamt varchar(4000), c_ex10 varchar(4000), c_ex11 varchar(4000), c_ex1 varchar(4000), c_ex6 varchar(4000),
  c_ex7 varchar(4000), c_ex8 varchar(4000), c_ex9 varchar(4000), c_ex12 varchar(4000), c_ex13 varchar(4000),
  c_ex14 varchar(4000), c_ex15 varchar(4000), c_ex16 varchar(4000), c_ex17 varchar(4000), c_ex18 varchar(4000),
  c_ex19 varchar(4000), c_ex20 varchar(4000), c_ex21 varchar(4000), c_ex22 varchar(4000), c_ex23 varchar(4000),
  c_ex24 varchar(4000), c_ex25 varchar(4000), c_ex26 varchar(4000), c_ex27 varchar(4000), c_ex28 varchar(4000),
  c_ex29 varchar(4000), c_ex30 varchar(4000), c_ex31 varchar(4000), c_ex32 varchar(4000), c_ex33 varchar(4000),
  c_ex34 varchar(4000), c_ex35 varchar(4000), c_ex36 varchar(4000), c_ex37 varchar(4000), c_ex38 varchar(4000),
  c_ex39 varchar(4000), c_ex40 varchar(4000), c_ex41 varchar(4000), c_ex42 varchar(4000), c_ex43 varchar(4000),
  c_ex44 varchar(4000), c_ex45 varchar(4000), c_ex46 varchar(4000), c_ex47 varchar(4000), c_ex48 varchar(4000),
  c_ex49 varchar(4000), c_ex50 varchar(4000), c_ex51 varchar(4000), c_ex52 varchar(4000), c_ex53 varchar(4000),
  c_ex54 varchar(4000), c_ex55 varchar(4000), c_ex56 varchar(4000), c_ex57 varchar(4000), c_ex58 varchar(4000),
  c_ex59 varchar(4000), c_ex60 varchar(4000)
);
CREATE INDEX IF NOT EXISTS ix_tbt_deliveryd ON tbt_deliveryd (c_deliverynum, c_seqno);

-- Shared: sale contracts (read only here; header, detail with the shared line columns)
CREATE TABLE IF NOT EXISTS tbt_salecontracth (
  c_contractnum varchar(4000), c_splnum varchar(4000), c_splnam varchar(4000), c_stfnum varchar(4000), c_stfnam varchar(4000),
  c_priceterms varchar(4000), c_cursys varchar(4000), c_gesnum varchar(4000), c_status varchar(10), c_amt numeric(20,6),
  c_subdate timestamp, c_shipdate timestamp,
  PRIMARY KEY (c_contractnum)
);
CREATE TABLE IF NOT EXISTS tbt_salecontractd (
  c_contractnum varchar(4000), c_seqno bigint, c_qty numeric(20,6), c_otherqty numeric(20,6), c_packsize numeric(20,6),
  c_pcs numeric(20,6), c_otherprice numeric(20,6), c_costprice numeric(20,6), c_costamt numeric(20,6), c_cost numeric(20,6),
  c_amt numeric(20,6), c_sendqty numeric(20,6), c_saleqty numeric(20,6), c_instockqty numeric(20,6), c_iminqty numeric(20,6),
  c_invoiceqty numeric(20,6), c_ex2 numeric(20,6), c_ex3 numeric(20,6), c_ex4 numeric(20,6), c_ex5 numeric(20,6),
  c_long numeric(20,6), c_width numeric(20,6), c_high numeric(20,6), c_perGW numeric(20,6), c_perNW numeric(20,6),
  c_cubage numeric(20,6), c_netweight numeric(20,6), c_grossweight numeric(20,6), c_shipdate timestamp, c_leavedate timestamp,
  c_songooflg varchar(10), c_conclusion varchar(10), c_goonum varchar(4000), c_goonam varchar(4000), c_gooname varchar(4000),
  c_gooengname varchar(4000), c_gesgoonum varchar(4000), c_ciqgoonum varchar(4000), c_splgoonum varchar(4000),
  c_splnum varchar(4000), c_splnam varchar(4000), c_clsnum varchar(4000), c_clsnam varchar(4000), c_manuno varchar(4000),
  c_quotnum varchar(4000), c_standard varchar(4000), c_estandard varchar(4000), c_unit varchar(4000), c_otherunit varchar(4000),
  c_packunit varchar(4000), c_packmode varchar(4000), c_epackmode varchar(4000), c_packing varchar(4000),
  c_quality varchar(4000), c_mark varchar(4000), c_remark varchar(4000), c_goodes varchar(4000), c_egoodes varchar(4000),
  c_delivery varchar(4000), c_pic varchar(4000), c_color varchar(4000), c_price varchar(4000), c_onqty varchar(4000),
  c_packqty varchar(4000), c_pervol varchar(4000), c_percubage varchar(4000), c_packno varchar(4000), c_wahqty varchar(4000),
  c_vataxrate varchar(4000), c_untreadtaxrate varchar(4000), c_untreadtaxamt varchar(4000), c_ex10 varchar(4000),
  c_ex11 varchar(4000), c_ex1 varchar(4000), c_ex6 varchar(4000), c_ex7 varchar(4000), c_ex8 varchar(4000),
  c_ex9 varchar(4000), c_ex12 varchar(4000), c_ex13 varchar(4000), c_ex14 varchar(4000), c_ex15 varchar(4000),
  c_ex16 varchar(4000), c_ex17 varchar(4000), c_ex18 varchar(4000), c_ex19 varchar(4000), c_ex20 varchar(4000),
  c_ex21 varchar(4000), c_ex22 varchar(4000), c_ex23 varchar(4000), c_ex24 varchar(4000), c_ex25 varchar(4000),
  c_ex26 varchar(4000), c_ex27 varchar(4000), c_ex28 varchar(4000), c_ex29 varchar(4000), c_ex30 varchar(4000),
  c_ex31 varchar(4000), c_ex32 varchar(4000), c_ex33 varchar(4000), c_ex34 varchar(4000), c_ex35 varchar(4000),
  c_ex36 varchar(4000), c_ex37 varchar(4000), c_ex38 varchar(4000), c_ex39 varchar(4000), c_ex40 varchar(4000),
  c_ex41 varchar(4000), c_ex42 varchar(4000), c_ex43 varchar(4000), c_ex44 varchar(4000), c_ex45 varchar(4000),
  c_ex46 varchar(4000), c_ex47 varchar(4000), c_ex48 varchar(4000), c_ex49 varchar(4000), c_ex50 varchar(4000),
  c_ex51 varchar(4000), c_ex52 varchar(4000), c_ex53 varchar(4000), c_ex54 varchar(4000), c_ex55 varchar(4000),
  c_ex56 varchar(4000), c_ex57 varchar(4000), c_ex58 varchar(4000), c_ex59 varchar(4000), c_ex60 varchar(4000)
);
CREATE INDEX IF NOT EXISTS ix_tbt_salecontractd ON tbt_salecontractd (c_contractnum, c_seqno);

-- Shared: master data
CREATE TABLE IF NOT EXISTS ta_stfcod (
  c_stfnum varchar(4000), c_stfnam varchar(4000), c_dptcod varchar(4000),
  PRIMARY KEY (c_stfnum)
);
CREATE TABLE IF NOT EXISTS tba_cursys (
  c_cursys varchar(4000), c_sign varchar(4000), c_exrate numeric(20,6) DEFAULT 1 NOT NULL,
  PRIMARY KEY (c_cursys)
);
CREATE TABLE IF NOT EXISTS tba_splcod (
  c_splnum varchar(4000), c_splnam varchar(4000), c_reg varchar(4000), c_add varchar(4000), c_pos varchar(4000),
  c_tratel varchar(4000), c_conman varchar(4000), c_condut varchar(4000), c_contel varchar(4000), c_conmbl varchar(4000),
  c_eml varchar(4000), c_othereml varchar(4000), c_ecopro varchar(4000), c_bnkacc varchar(4000), c_opnbnk varchar(4000),
  c_taxnum varchar(4000), c_hlpmrk varchar(4000), c_oth varchar(4000),
  PRIMARY KEY (c_splnum)
);
CREATE TABLE IF NOT EXISTS tba_splconman (
  c_splnum varchar(4000), c_connam varchar(4000), c_primrk varchar(4000), c_eml varchar(4000),
  PRIMARY KEY (c_splnum, c_connam)
);
CREATE TABLE IF NOT EXISTS tba_gescod (
  c_gesnum varchar(4000), c_gesnam varchar(4000),
  PRIMARY KEY (c_gesnum)
);
CREATE TABLE IF NOT EXISTS tba_goocod (
  c_goonum varchar(4000), c_goonam varchar(4000), c_splgoonum varchar(4000), c_gooimg varchar(4000), c_imgpathsign varchar(10),
  c_pervol numeric(20,6), c_refpurpri numeric(20,6),
  PRIMARY KEY (c_goonum)
);
CREATE TABLE IF NOT EXISTS tba_gesgoocod (
  c_gesnum varchar(4000), c_goonum varchar(4000), c_gesgoonum varchar(4000), c_gesnam varchar(4000),
  PRIMARY KEY (c_gesnum, c_goonum, c_gesgoonum)
);
CREATE TABLE IF NOT EXISTS tba_splgoocod (
  c_splcod varchar(4000), c_goonum varchar(4000), c_splgoonum varchar(4000), c_price numeric(20,6), c_usefullife timestamp,
  PRIMARY KEY (c_splcod, c_goonum)
);
CREATE TABLE IF NOT EXISTS tbt_setd (
  c_setid varchar(4000), c_goonum varchar(4000), c_qty numeric(20,6),
  PRIMARY KEY (c_setid, c_goonum)
);
CREATE TABLE IF NOT EXISTS tbt_exportincinfo (
  c_compnum varchar(4000), c_compnam varchar(4000), c_logo varchar(4000), c_signature varchar(4000),
  PRIMARY KEY (c_compnum)
);

-- Shared: workflow, bill history and documents
CREATE TABLE IF NOT EXISTS tbt_tradeflowreg (
  c_flowcode varchar(4000), c_appurl varchar(4000),
  PRIMARY KEY (c_flowcode)
);
CREATE TABLE IF NOT EXISTS tbt_tradeflowmove (
  c_flowcode varchar(4000), c_billno varchar(4000), c_flownum varchar(4000), c_dptcod varchar(4000), c_tachename varchar(4000),
  c_appstatus varchar(4000), c_movemsg varchar(4000), c_pendingappman varchar(4000), c_tacheseqno int, c_flowflag int DEFAULT 0,
  c_referdate timestamp,
  PRIMARY KEY (c_flowcode, c_billno, c_flownum)
);
CREATE TABLE IF NOT EXISTS tbt_billcourselist (
  c_billtype varchar(4000), c_coursetype varchar(4000), c_billno varchar(4000), c_operator varchar(4000),
  c_content varchar(4000), c_remark varchar(4000), c_date timestamp
);
CREATE INDEX IF NOT EXISTS ix_tbt_billcourselist ON tbt_billcourselist (c_billtype, c_billno);
CREATE TABLE IF NOT EXISTS tbt_documents (
  c_shipmentnum varchar(4000), c_billtype varchar(4000), c_docnum varchar(4000), c_docnam varchar(4000),
  c_createdate timestamp, c_createman varchar(4000)
);
CREATE INDEX IF NOT EXISTS ix_tbt_documents ON tbt_documents (c_shipmentnum, c_billtype);

-- Seed rows: bill-number rules, options and flows are only added when missing (c_lastseq and edits must survive reconnects)
INSERT INTO tbs_billnum (c_billtype, c_mode, c_prefix, c_seqlen, c_lastseq) SELECT 'Credit', 'H', 'CR', 4, 0 WHERE NOT EXISTS (SELECT 1 FROM tbs_billnum WHERE c_billtype = 'Credit');
INSERT INTO tbs_billnum (c_billtype, c_mode, c_prefix, c_seqlen, c_lastseq) SELECT 'Import', 'H', 'IM', 4, 0 WHERE NOT EXISTS (SELECT 1 FROM tbs_billnum WHERE c_billtype = 'Import');
INSERT INTO tbs_billnum (c_billtype, c_mode, c_prefix, c_seqlen, c_lastseq) SELECT 'Invoice', 'H', 'IV', 4, 0 WHERE NOT EXISTS (SELECT 1 FROM tbs_billnum WHERE c_billtype = 'Invoice');
INSERT INTO tbs_billnum (c_billtype, c_mode, c_prefix, c_seqlen, c_lastseq) SELECT 'Sale', 'H', 'SA', 4, 0 WHERE NOT EXISTS (SELECT 1 FROM tbs_billnum WHERE c_billtype = 'Sale');
INSERT INTO tbs_billnum (c_billtype, c_mode, c_prefix, c_seqlen, c_lastseq) SELECT 'Delivery', 'H', 'DE', 4, 0 WHERE NOT EXISTS (SELECT 1 FROM tbs_billnum WHERE c_billtype = 'Delivery');
INSERT INTO tbs_opt (c_optnum, c_optval) SELECT 'LANGUAGEFLG', 'zh-cn' WHERE NOT EXISTS (SELECT 1 FROM tbs_opt WHERE c_optnum = 'LANGUAGEFLG');
INSERT INTO tbs_opt (c_optnum, c_optval) SELECT 'PURADMINMODE', 'T' WHERE NOT EXISTS (SELECT 1 FROM tbs_opt WHERE c_optnum = 'PURADMINMODE');
INSERT INTO tbs_opt (c_optnum, c_optval) SELECT 'DOCINFFILSYSDFTPTH', 'target/entsoft/Entsoft/enterdoc.war' WHERE NOT EXISTS (SELECT 1 FROM tbs_opt WHERE c_optnum = 'DOCINFFILSYSDFTPTH');
INSERT INTO tbt_tradeflowreg (c_flowcode, c_appurl) SELECT 'importflow', 'Import/Import_edit.jsp' WHERE NOT EXISTS (SELECT 1 FROM tbt_tradeflowreg WHERE c_flowcode = 'importflow');
INSERT INTO tbt_tradeflowreg (c_flowcode, c_appurl) SELECT 'contractflow', 'Salecontract/Salecontract_edit.jsp' WHERE NOT EXISTS (SELECT 1 FROM tbt_tradeflowreg WHERE c_flowcode = 'contractflow');
