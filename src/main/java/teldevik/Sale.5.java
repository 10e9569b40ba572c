package teldevik;

import common.db.DBManipulation1;
import common.log.Logger;
import common.utils.Utils;
import enterepknl.OptSesEJBBean;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Vector;

import javax.ejb.EJBException;

import manufacture.ManufacturehBean;

import salecontract.SaleConSesBean;

import salmng.ExceptionHandle;

public class Sale{

	static Logger log = new Logger();
    OptSesEJBBean optSesEJB = null;
    SaleConSesBean saleConSes=null;
    /**
     * 获取制造单主档数据
     * @param dbURL
     * @param manunum
     * @return
     */
    public Vector getOneManufactureh(String dbURL,String manunum){
        DBManipulation1 dbManipulation = null;
        ArrayList al_Tmp = new ArrayList();
        ArrayList al_Tmp2 = new ArrayList();
        Vector vector = new Vector();
        
        String strSql = "";
        try
        {
        	if(dbURL==null)
        	{
        		dbURL = "";
        	}
            dbURL = dbURL.trim();
            dbManipulation = new DBManipulation1("usr",dbURL);
            strSql = "select h.c_manunum,h.c_contractnum,'',h.c_splnum,h.c_deptnam,h.c_followman,h.c_leavedate,h.c_shipdate,h.c_operator,"
                     + "h.c_billdate,h.c_status,h.c_billtype,h.c_amt,h.c_packing,h.c_remark,"
                     + "h.c_mark,h.c_deladd,h.c_ex1,h.c_ex2,h.c_ex3,"
                     + "h.c_ex4,h.c_ex5,'',d.c_gesnam,h.c_ex6,h.c_ex8,h.c_compnum,h.c_awoketerm,"
                     + "h.c_awagaincyc,h.c_ex9,h.c_ex10,h.c_ex11,h.c_ex12,"
                     + "h.c_ex13,h.c_ex7,h.c_ex14,h.c_filename,h.c_cursys,"
                     + "h.c_exrate,h.c_rmbamt,h.c_exenum,floor(h.c_overrate*10000)/100,h.c_picturemark,"
                     + "h.c_picturemarkpath,h.c_picturesidemark,h.c_picturesidemarkpath,h.c_paymentdate,h.c_ex15 "
                     + " from tbt_saleh as h,tba_gescod as d"
                     + " where h.c_manunum = '" + (manunum == null ? null : manunum.replace("'", "''")) + "' and h.c_splnum*=d.c_gesnum";
            al_Tmp = dbManipulation.execSQL(strSql,48);

            // only the first row is used
            Iterator it = al_Tmp.iterator();
            if(it.hasNext())
            {
                al_Tmp2 = (ArrayList)it.next();
                /*****0*****/   vector.add(al_Tmp2.get(0));
                /*****1*****/   vector.add(al_Tmp2.get(1));
                /*****2*****/   vector.add(al_Tmp2.get(2));
                /*****3*****/   vector.add(al_Tmp2.get(3));
                /*****4*****/   vector.add(al_Tmp2.get(4));
                /*****5*****/   vector.add(al_Tmp2.get(5));
                /*****6*****/   vector.add(al_Tmp2.get(6));
                /*****7*****/   vector.add(al_Tmp2.get(7));
                /*****8*****/   vector.add(al_Tmp2.get(8));
                /*****9*****/   vector.add(al_Tmp2.get(9));
                /*****10*****/   vector.add(al_Tmp2.get(10));
                /*****11*****/   vector.add(al_Tmp2.get(11));
                /*****12*****/   vector.add(al_Tmp2.get(12));
                /*****13*****/   vector.add(al_Tmp2.get(13));
                /*****14*****/   vector.add(al_Tmp2.get(14));
                /*****15*****/   vector.add(al_Tmp2.get(15));
                /*****16*****/   vector.add(al_Tmp2.get(16));
                /*****17*****/   vector.add(al_Tmp2.get(17));
                /*****18*****/   vector.add(al_Tmp2.get(18));
                /*****19*****/  vector.add(al_Tmp2.get(19));
                /*****20*****/  vector.add(al_Tmp2.get(20));
                /*****21*****/  vector.add(al_Tmp2.get(21));
                /*****22*****/  vector.add(al_Tmp2.get(22));
                /*****23*****/  vector.add(al_Tmp2.get(23));
                /*****24*****/  vector.add(al_Tmp2.get(24));
                /*****25*****/  vector.add(al_Tmp2.get(25));
                /*****26*****/  vector.add(al_Tmp2.get(26));
                /*****27*****/  vector.add(al_Tmp2.get(27));
                /*****28*****/  vector.add(al_Tmp2.get(28));
                /*****29*****/  vector.add(al_Tmp2.get(29));
                /*****30*****/  vector.add(al_Tmp2.get(30));
                /*****31*****/  vector.add(al_Tmp2.get(31));
                /*****32*****/  vector.add(al_Tmp2.get(32));
                /*****33*****/  vector.add(al_Tmp2.get(33));
                /*****34*****/  vector.add(al_Tmp2.get(34));
                /*****35*****/  vector.add(al_Tmp2.get(35));
                /*****36*****/  vector.add(al_Tmp2.get(36));
                /*****37*****/  vector.add(al_Tmp2.get(37));
                /*****38*****/  vector.add(al_Tmp2.get(38));
                /*****39*****/  vector.add(al_Tmp2.get(39));
                /*****40*****/  vector.add(al_Tmp2.get(40));
                /*****41*****/  vector.add(al_Tmp2.get(41));
                /*****42*****/  vector.add(al_Tmp2.get(42));
                /*****43*****/  vector.add(al_Tmp2.get(43));
                /*****44*****/  vector.add(al_Tmp2.get(44));
                /*****45*****/  vector.add(al_Tmp2.get(45));
                /*****46*****/  vector.add(al_Tmp2.get(46));
                /*****47*****/  vector.add(al_Tmp2.get(47));

            }
        }catch(Exception ex)
        {
        	System.out.println("ManuSesBean-->getOneManufactureh-->strSql=" + strSql);
            log.writeLog("ERROR", "", "", "ManuSesBean", "getOneManufactureh",ex.getMessage());
        	String error = ExceptionHandle.exceptionHandle(3, ex.getMessage());
            throw new EJBException(error);
        } finally {
            try{dbManipulation.disConnect();}catch(Exception e){}
        }
        return vector;
    }

	public HashMap getOneManufacturedMForT0115(String dbURL, String mununum, String[] colnum_sql) {
		HashMap hm = new HashMap();
		DBManipulation1 dbManipulation = null;
		Vector vct = new Vector();
		ArrayList al_Tmp = new ArrayList();
		ArrayList al_Tmp2 = new ArrayList();
		ArrayList al_Tmp3 = new ArrayList();
		String colnum = "c_seqno,c_orseqno,c_songooflg,";
		String strOpt = "";
		int count = 0;
		String strSql = "";
		try
		{
			strOpt = optSesEJB.getOptVal(dbURL,"COLORGENUS");
			if(strOpt == null)
			{
			    strOpt = "T";
			}
			strOpt = strOpt.trim();
			dbManipulation = new DBManipulation1("usr"+dbURL);
			String precision = optSesEJB.getOptVal(dbURL,"ITEMPRICEDECDIGITS");
			if(precision == null || precision.trim().equals("")){
				precision = "2";
			}
			int precision1 = Integer.parseInt(precision.trim());
			String qtydecd = optSesEJB.getOptVal(dbURL,"ITEMQTYDECDIGITS");
			if(qtydecd == null || qtydecd.trim().equals("")){
				qtydecd = "2";
			}
			int qtydecd1 = Integer.parseInt(qtydecd.trim());
			if(colnum_sql != null)
			{
				for(int i =0;i<colnum_sql.length;i++)
				{
					colnum += colnum_sql[i] + ",";
				}
			}
			if( colnum.lastIndexOf(",") != -1)
			{
				colnum = colnum.substring(0,colnum.lastIndexOf(","));  
			}
			strSql = "select " + colnum + " from tbt_saled "  //可能还得查其它的档如tbt_mannum...
			          + " where c_mununum = '" + (mununum == null ? null : mununum.replace("'", "''")) + "'";
			al_Tmp = dbManipulation.execSQL(strSql,colnum_sql.length + 3);
			String strTmp,ysxl="",goonum="",ysseqno="",ysqtys="",ys_tmp="",qty_tmp="";
			  
			for(Iterator it = al_Tmp.iterator();it.hasNext();)
			{
				al_Tmp2 = (ArrayList)it.next();
				strTmp = "";
				al_Tmp3 = new ArrayList();
				/*****0******/  ysseqno = (al_Tmp2.get(0) == null?"":al_Tmp2.get(0).toString().trim());
							   al_Tmp3.add(ysseqno);
				/*****1******/  al_Tmp3.add((al_Tmp2.get(1) == null?"":al_Tmp2.get(1).toString().trim()));
				/*****2******/  al_Tmp3.add((al_Tmp2.get(2) == null?"":al_Tmp2.get(2).toString().trim()));
	  
				for(int i=0;i<colnum_sql.length;i++)
				{
					if(colnum_sql[i].trim().equals("c_goonum"))
					{
						goonum = (al_Tmp2.get(i+3) == null?"":al_Tmp2.get(i+3).toString().trim());
						break;
					}
				}
				for(int i=0;i<colnum_sql.length;i++)
				{
					/****3*********/	
					strTmp = (al_Tmp2.get(i+3) == null?"":al_Tmp2.get(i+3).toString().trim());
					if(colnum_sql[i].trim().equals("c_cost") ||
					   colnum_sql[i].trim().equals("c_otherprice"))
					{
						if(strTmp == null || strTmp.equals(""))
						{
							strTmp = "0.00";
						}
						strTmp = Utils.specialChar(strTmp);
						BigDecimal bigcost = new BigDecimal(strTmp);
						bigcost = bigcost.setScale(precision1,BigDecimal.ROUND_HALF_DOWN);
						al_Tmp3.add(bigcost);  
					}else if(colnum_sql[i].equals("c_standard") ||
					           colnum_sql[i].equals("c_estandard"))
					{
						if(strTmp == null) strTmp="";
						strTmp = strTmp.replaceAll("&acute;", "'");
						strTmp = strTmp.replaceAll("&quot;", "\"");
						al_Tmp3.add(strTmp);
					}else if(colnum_sql[i].trim().equals("c_otherqty") ||
					         colnum_sql[i].trim().equals("c_qty") ||
							 colnum_sql[i].trim().equals("c_packsize"))
					{
						if(strTmp == null || strTmp.equals(""))
						{
							strTmp = "0.00";
						}
						strTmp = Utils.specialChar(strTmp);
						BigDecimal bigqty = new BigDecimal(strTmp);
						bigqty = bigqty.setScale(qtydecd1,BigDecimal.ROUND_HALF_DOWN);
						al_Tmp3.add(bigqty);  
					}
					else
					{
						al_Tmp3.add(strTmp);
					}
				}
				vct.add(al_Tmp3);
				count++;
			}
		}catch(Exception ex)
		{
			System.out.println("strSql=" + strSql);
			log.writeLog("ERROR", "", "", "ManuSesBean", "getOneManufacturedM",ex.getMessage());
			throw new EJBException(ex.getMessage());
		}finally
		{
			try{dbManipulation.disConnect();}catch(Exception e){}
		}
		hm.put("vct", vct);
		/*----- 表示总笔数 ----*/
		hm.put("allCount", String.valueOf(count));
		return hm;
		
	}
	/**
	 * 通过款式编号,款式颜色,系统编号取得款号的
	 * 物料列表
	 * @param style 款式
	 * @param gesnum 款式颜色
	 * @param tenantID 系统编号
	 * @return
	 */
	public HashMap getmodify(String style, String gesnum, String tenantID) {
		return saleConSes.getmodify(style, gesnum, tenantID);
	}

	public void doUpdByCustom(String tenantID,String modNum,ManufacturehBean manufactureh,Vector vector) throws javax.ejb.EJBException
	{
		DBManipulation1 dbManipulation = null;
		String manunum = "";
		String strSql = "";
		String stockdatasource = "S";
		try
		{
			tenantID = Utils.getTenantID(tenantID);
			dbManipulation = new DBManipulation1("usr",tenantID);
			stockdatasource = optSesEJB.getOptVal(tenantID,"STOCKDATASOURCE");
			stockdatasource = Utils.nullToDefault(stockdatasource,"Sale");
			updOneManufactureh(manufactureh);
			
			manunum = manufactureh.getManuNum();
			String clsnum = manufactureh.getEx15();
			if(clsnum == null) clsnum="";
			clsnum = clsnum.trim();
			
			//是否显示客户分类
			String showclsnum = "";//Y表示要显示客户分类,N表示不显示
			try
			{
				showclsnum = optSesEJB.getOptVal(tenantID,"CATEGORYGROUPFLAG");
			}catch(Exception e)
			{
				e.printStackTrace();
			}
			showclsnum = Utils.nullToDefault(showclsnum,"N");
			if(! showclsnum.equals("Y")) // N表示不显示
			{
				clsnum = "";
			}
			//删除详细数据
			strSql = "delete tbt_saled where c_mununum='"+(manunum == null ? null : manunum.replace("'", "''"))+"'";
			
			dbManipulation.execUpdate(strSql);
			
			//重新增加详细数据
			addOneManufacturedByCustomByT0115(tenantID,modNum,manunum,vector,clsnum);
			//更新销售合同已生成制造单数量
			updSalecontractOnqtyForT0115(tenantID,manunum);
			
		}catch(Exception ex)
		{
			ex.printStackTrace();
			System.out.println("ManuSesBean-->doUpdByCustom-->strSql=" + strSql);
			String error = codset.ExceptionHandle.exceptionHandle(3,ex.getMessage()); 
			log.writeLog("ERROR", "", "", "ManuSesBean", "doUpdByCustom",ex.getMessage());
			throw new EJBException(error);
		}finally
		{
			try
			{
				if(dbManipulation != null)
				{
					dbManipulation.disConnect();
				}
			}catch(Exception e){}
		}
	}

}
