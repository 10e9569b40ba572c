package teldevik;
import common.db.DBManipulation1;
import common.log.Logger;
import enterepknl.OptSesEJBBean;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Vector;

import javax.ejb.EJBException;

import salmng.ExceptionHandle;

/**
 * Reads sale-contract detail rows for printing and keeps the credit detail table in step with rows
 * sent from the client. Every SQL statement is built by string concatenation, so each value placed
 * in a quoted literal has its single quotes doubled first.
 */
public class Credit {
    static Logger log = new Logger();
    OptSesEJBBean optSesEJB = null;

	
    /**
     * Returns "Record" (one list per detail row, ordered by c_seqno), "allCount" (the row count,
     * as a string) and "columns" (comma-separated names in the same order as each row list). Any
     * failure is logged and rethrown as an EJBException.
     */
    public HashMap getPrintDatatd(String contractnum) { //打印
    	HashMap hm                 = new HashMap();
 		DBManipulation1 dbManipulation = null;
 		ArrayList arraylist            = new ArrayList();
 		ArrayList al_Tmp               = new ArrayList();
 		ArrayList al_Tmp2              = new ArrayList();
 		String strSql = "";
 		int count     = 0;
 		String strcolumns  = "";
 		String stramt      = ""; //处理添加小数位数    
        String A0309_CUST_OPENVALUES ="";
        String A0309_CUST_OPENVALUES_sql ="";
 		try {
 		     // optSesEJB must be set before this is called; if it is null, the
 		     // NullPointerException is caught below and rethrown as an EJBException.
 		     A0309_CUST_OPENVALUES = optSesEJB.getOptVal("","A0309_CUST_OPENVALUES");
 		     if( A0309_CUST_OPENVALUES == null ) { A0309_CUST_OPENVALUES = ""; } else { A0309_CUST_OPENVALUES = A0309_CUST_OPENVALUES.trim(); }
 		     if(!A0309_CUST_OPENVALUES.equals("")){
 		    	 // Prefixes every configured column with the table alias, e.g. "c_x1,c_x2" becomes
 		    	 // "sd.c_x1,sd.c_x2,". The trailing comma joins it to the fixed column after it.
 		    	 A0309_CUST_OPENVALUES_sql = "sd."+A0309_CUST_OPENVALUES.replaceAll(",",",sd.")+",";
 		     }
 		     String[] custArr = null;
 		     if(!A0309_CUST_OPENVALUES.equals("")){
 		    	 custArr = A0309_CUST_OPENVALUES.split(",");
	         }else{
	        	 custArr = new String[0]; 
	         }
 		     if(!A0309_CUST_OPENVALUES.equals("")){
 		       // Turns the list into names for the "columns" string, e.g. "c_x1,c_x2" becomes
 		       // "x1,x2,". Every "c_" is removed, not only the leading one.
 		       A0309_CUST_OPENVALUES = A0309_CUST_OPENVALUES.replaceAll("c_","")+",";
 		     }
 			dbManipulation = new DBManipulation1("usr");
 			// The select has 76 fixed columns. The custom columns are inserted right after c_ex27,
 			// so every fixed column from c_costprice on moves right by custArr.length. A null
 			// contractnum is concatenated as the text null inside the quotes.
 			strSql = "select sd.c_contractnum,sd.c_goonum,sd.c_gesgoonum,sd.c_ciqgoonum,sd.c_gooname,sd.c_gooengname,sd.c_standard,sd.c_unit,sd.c_price,"+ //9
			 		 "sd.c_packsize,sd.c_packunit,sd.c_pcs,sd.c_qty,sd.c_sendqty,"+ //14
			 		 "floor(round(sd.c_amt*100,0))/100 as amt,sd.c_packing,sd.c_quality,sd.c_mark,sd.c_remark,"+ //19
			 		 "sd.c_ex1,sd.c_ex2,sd.c_ex3,sd.c_ex4,sd.c_ex5,sd.c_ex6,sd.c_onqty,sd.c_instockqty,sd.c_otherunit,sd.c_otherqty,"+ //29
			         "sd.c_seqno,sd.c_otherprice,sd.c_color,"+ //32
			         "(if sd.c_ex7<>'set' then (select gd.c_pervol from DBA.tba_goocod as gd where gd.c_goonum=sd.c_goonum) else (select sum(isnull(gd.c_pervol,0)*isnull(std.c_qty,0)) from DBA.tba_goocod as gd,DBA.tbt_setd as std where gd.c_goonum=std.c_goonum and sd.c_goonum=std.c_setid) endif),"+ //33
					 "sd.c_ex13,sd.c_ex20,sd.c_ex21,sd.c_ex22,sd.c_ex23,sd.c_ex26,sd.c_ex27," +//40
					 A0309_CUST_OPENVALUES_sql+"sd.c_costprice,sd.c_costamt,sd.c_ex10,sd.c_ex11," + //44(+custArr.length)
					 "(if(sd.c_pic='1' or isnull(sd.c_pic,'')='')then (if(isnull((select c_imgpathsign from DBA.tba_goocod as gd where gd.c_goonum = sd.c_goonum),'')='D') then '/enterdoc/goocodimg/'+sd.c_goonum+'/'+(select gd.c_gooimg from DBA.tba_goocod as gd where gd.c_goonum = sd.c_goonum) else '/image/goocodimg/'+(select gd.c_gooimg from DBA.tba_goocod as gd where gd.c_goonum = sd.c_goonum) endif) else '/enterdoc/Salecontract/'+sd.c_contractnum+'/'+sd.c_goonum+'/'+sd.c_pic endif) " +//45
					 " ,sd.c_estandard,sd.c_epackmode,sd.c_perGW,sd.c_perNW,sd.c_goodes," + //50
					 "sd.c_egoodes,sd.c_packqty," + //52
					 "sd.c_splnum,sd.c_splnam " + //54
					 " ,(select c_sign from tba_cursys where c_cursys = sh.c_cursys)+' '+convert(varchar(50),sd.c_otherprice),"+ //cursys_otherprice
					 " (select c_sign from tba_cursys where c_cursys = sh.c_cursys)+' '+convert(varchar(50),sd.c_amt)," +//cursys_amt
					 " convert(varchar,sd.c_ex2)+'*'+convert(varchar,sd.c_ex3)+'*'+convert(varchar,sd.c_ex4)," + //l*w*h
					 " convert(varchar(50),sd.c_pcs)+' '+sd.c_packunit," + //pcs_unit
					 "convert(varchar(50),sd.c_ex5)+' '+'cbm',convert(varchar(50),sd.c_ex10)+' '+'kgs',convert(varchar(50),sd.c_ex11)+' '+'kgs'"+ // cubageCBM,grossweight_kgs,netweight_kgs
					 ",sd.c_goonum+' '+sd.c_gooname,sd.c_goonum+' '+sd.c_gooengname,sd.c_goonum+' '+sd.c_standard,"+
		             "sd.c_gooname+' '+sd.c_standard,sd.c_gooengname+' '+sd.c_standard,convert(varchar(50),sd.c_otherqty)+' '+sd.c_unit,convert(varchar(50),sd.c_packsize)+' '+sd.c_unit"+ //goonum_gooname ... packsize_packunit
	 				 //增值税
	 				 ",sd.c_vataxrate,sd.c_untreadtaxrate,sd.c_untreadtaxamt,isnull(sd.c_songooflg,'N')"+
	 				 ",(select tg.c_gesnam from DBA.tba_gesgoocod tg where tg.c_gesgoonum=sd.c_gesgoonum and tg.c_goonum=sd.c_goonum and tg.c_gesnum=sh.c_gesnum) "+
	 				 " ,sd.c_packmode,sd.c_clsnum,sd.c_clsnam "+
			 		 " from tbt_salecontractd as sd,tbt_salecontracth as sh where sh.c_contractnum = sd.c_contractnum "+
			 		 " and sd.c_contractnum='"+(contractnum == null ? null : contractnum.replace("'", "''"))+"'"+
					 " order by sd.c_seqno";
 	        // The second argument is the number of columns to read from each row, and it must
 	        // match the select list.
 	        if("".equals(A0309_CUST_OPENVALUES)){
 	        	al_Tmp = dbManipulation.execSQL(strSql,76);
	        }else{
	        	al_Tmp = dbManipulation.execSQL(strSql,76+custArr.length);
	        }
			Iterator it = al_Tmp.iterator();
		    while(it.hasNext())
		    {
		    	ArrayList  al = new ArrayList ();
		    	al_Tmp2 = (ArrayList)it.next();

				al.add(al_Tmp2.get(0));  //contractnum  
				al.add(al_Tmp2.get(1));  //goonum      1
				al.add(al_Tmp2.get(2));  //gesgoonum  2
				al.add(al_Tmp2.get(3));  //ciqgoonum  3
				al.add(al_Tmp2.get(4));  //gooname    4
				al.add(al_Tmp2.get(5));  //gooengname  5
				al.add(al_Tmp2.get(6));  //standard    
				al.add(al_Tmp2.get(7));  //unit        
				al.add(al_Tmp2.get(8));  //price     8
				al.add(al_Tmp2.get(9));  //packsize  9
				al.add(al_Tmp2.get(10));  //packunit  10
				al.add(al_Tmp2.get(11));  //pcs  11
				al.add(al_Tmp2.get(12));  //qty  12
				al.add(al_Tmp2.get(13));  //sendqty  13
				
				// The SQL already truncates the amount to two decimals. Values with no dot get
				// ".00", so "12" prints as "12.00" and a null prints as ".00".
				if(al_Tmp2.get(14)==null){
					stramt = "";
				}else{
					stramt = al_Tmp2.get(14).toString().trim();
				}
				if(stramt.indexOf(".")<=0){
					stramt=stramt+".00";
				}
				al.add(stramt); //amt    14
			 	al.add(al_Tmp2.get(15));  //packing    15          
			 	al.add(al_Tmp2.get(16));  //quality    16                               
			 	al.add(al_Tmp2.get(17));  //mark       17
			 	al.add(al_Tmp2.get(18));  //remark       18
			 	al.add(al_Tmp2.get(19));  //ex1       19
			 	al.add(al_Tmp2.get(20));  //ex2       20
			 	al.add(al_Tmp2.get(21));  //ex3       21
			 	al.add(al_Tmp2.get(22));  //ex4       22
			 	al.add(al_Tmp2.get(23));  //ex5       23
			 	al.add(al_Tmp2.get(24));  //ex6       24
			 	al.add(al_Tmp2.get(25));  //onqty     25
			 	al.add(al_Tmp2.get(26));  //instockqty  26
			 	al.add(al_Tmp2.get(27));  //otherunit   27
			 	al.add(al_Tmp2.get(28));  //otherqty    28
			 	al.add(al_Tmp2.get(29));  //seqno       29
			 	al.add(al_Tmp2.get(30));  //otherprice       30
			 	al.add(al_Tmp2.get(31));  //color       31
			 	al.add(al_Tmp2.get(32));  //cubaged       32		 	
			 	al.add(al_Tmp2.get(33));  //ex13       33
			 	al.add(al_Tmp2.get(34));  //ex20       34
			 	al.add(al_Tmp2.get(35));  //ex21       35
			 	al.add(al_Tmp2.get(36));  //ex22       36
			 	al.add(al_Tmp2.get(37));  //ex23       37	
			 	
			 	al.add(al_Tmp2.get(38));  //ex26       38	
			 	al.add(al_Tmp2.get(39));  //ex27       39
			 	// Custom columns sit at 40 to 39+custArr.length. Nulls become "" and other values
			 	// are trimmed strings, unlike the fixed columns, which are copied as returned.
			 	if(!A0309_CUST_OPENVALUES.trim().equals("")){
		        	for(int e=1;e<custArr.length+1;e++){
			        	 al.add(al_Tmp2.get(39+e)==null?"":al_Tmp2.get(39+e).toString().trim());  	
			        }
		        }
			 	
			 	// From here on, source indices carry the custArr.length shift. The trailing
			 	// numbers in the comments are the positions with no custom columns.
			 	al.add(al_Tmp2.get(40+custArr.length));  //costprice       40	
			 	al.add(al_Tmp2.get(41+custArr.length));  //costamt       41	
			 	al.add(al_Tmp2.get(42+custArr.length));  //ex10       42	
			 	al.add(al_Tmp2.get(43+custArr.length));  //ex11       43	
			 	
			 	al.add(al_Tmp2.get(44+custArr.length));  //Cpic       44	
	
			 	al.add(al_Tmp2.get(45+custArr.length));  //estandard       45	
			 	al.add(al_Tmp2.get(46+custArr.length));  //epackmode       46	
			 	al.add(al_Tmp2.get(47+custArr.length));  //perGW       47	
			 	al.add(al_Tmp2.get(48+custArr.length));  //perNW       48	
			 	al.add(al_Tmp2.get(49+custArr.length));  //goodes       49	
			 	al.add(al_Tmp2.get(50+custArr.length));  //egoodes       50	
			 	al.add(al_Tmp2.get(51+custArr.length));  //packqty       51	 		 	
			 	//颜色数量特殊格式处理
			 	String color   = "";
			 	String ysqtyA  = "";
			 	String ysqtyB  = "";
			 	String ysqtyC  = "";
			 	String ysqtyD  = "";
			 	// These reads use fixed positions 41 to 45, without the custArr.length shift used
			 	// elsewhere. Which columns they hit therefore depends on how many custom columns
			 	// are configured.
			 	String qtyA    =  al_Tmp2.get(42) == null ? "" : al_Tmp2.get(42).toString().trim();
    	        String qtyB    =  al_Tmp2.get(43) == null ? "" : al_Tmp2.get(43).toString().trim();
    	        String qtyC    =  al_Tmp2.get(44) == null ? "" : al_Tmp2.get(44).toString().trim();
    	        String qtyD    =  al_Tmp2.get(45) == null ? "" : al_Tmp2.get(45).toString().trim();
    	        // A single trailing comma is dropped before splitting, e.g. "5,3," becomes "5,3".
    	        if(qtyA.lastIndexOf(",")!=-1&&qtyA.lastIndexOf(",")==qtyA.length()-1){
    	        	qtyA = qtyA.substring(0,qtyA.lastIndexOf(","));
    	        }	
    	        if(qtyB.lastIndexOf(",")!=-1&&qtyB.lastIndexOf(",")==qtyB.length()-1){
    	        	qtyB = qtyB.substring(0,qtyB.lastIndexOf(","));
    	        }
    	        if(qtyC.lastIndexOf(",")!=-1&&qtyC.lastIndexOf(",")==qtyC.length()-1){
    	        	qtyC = qtyC.substring(0,qtyC.lastIndexOf(","));
    	        }
    	        if(qtyD.lastIndexOf(",")!=-1&&qtyD.lastIndexOf(",")==qtyD.length()-1){
    	        	qtyD = qtyD.substring(0,qtyD.lastIndexOf(","));
    	        }
			 	// Expects entries separated by ";", where the color comes before the first ",".
			 	// For example, "red,1;blue,2" gives the color list "red,blue".
			 	String c_value =  al_Tmp2.get(41) == null ? "" : al_Tmp2.get(41).toString().trim();
			 	if(!c_value.trim().equals("")){
				 	String[] ysid = c_value.split(";");
				 	for(int k = 0;k<ysid.length;k++){
				 		if(ysid[k].indexOf(",")!= -1){
				 			color += ysid[k].substring(0,ysid[k].indexOf(","))+",";
				 		}else{
				 			color += ysid[k]+",";
				 		}
				 	}
				 	if(color.lastIndexOf(",")!= -1){
					 	color = color.substring(0,color.lastIndexOf(","));
				 	}
			 	}
			 	if(!color.equals("")){
				 	// Pairs colors with quantities by position, so "red,blue" and "5," give
				 	// "red:5,blue:0". An empty quantity string still splits into one element, so
				 	// "red,blue" and "" give "red:0".
				 	String[] colors  = color.split(","); 
			        String[] qtysA  = qtyA.split(",");
			        String[] qtysB  = qtyB.split(",");
			        String[] qtysC  = qtyC.split(",");
			        String[] qtysD  = qtyD.split(",");
	    	        // If a quantity list is longer than the color list, the index error lands
	    	        // here. The strings built so far are kept, and their trailing comma is not
	    	        // removed.
	    	        try{
	    	        	colors  = color.split(","); 
				        qtysA  = qtyA.split(",");
				        qtysB  = qtyB.split(",");
				        qtysC  = qtyC.split(",");
				        qtysD  = qtyD.split(",");
				        for(int j = 0;j<qtysA.length;j++){
					    	if(colors[j]==null || qtysA[j]==null || qtysA[j].equals("")){
					    		ysqtyA += colors[j] + ":" + 0 + ",";
					 		}else{
					 			ysqtyA += colors[j] + ":" + qtysA[j]  + ",";
					 		}
					    }
					    for(int j = 0;j<qtysB.length;j++){
					    	if(colors[j]==null || qtysB[j]==null || qtysB[j].equals("")){
					    		ysqtyB += colors[j] + ":" + 0 + ",";
					 		}else{
					 			ysqtyB += colors[j] + ":" + qtysB[j]  + ",";
					 		}	
					    }
					    for(int j = 0;j<qtysC.length;j++){
					    	if(colors[j]==null || qtysC[j]==null || qtysC[j].equals("")){
					    		ysqtyC += colors[j] + ":" + 0 + ",";
					 		}else{
					 			ysqtyC += colors[j] + ":" + qtysC[j]  + ",";
					 		}	
					    }
					    for(int j = 0;j<qtysD.length;j++){
					    	if(colors[j]==null || qtysD[j]==null || qtysD[j].equals("")){
					    		ysqtyD += colors[j] + ":" + 0 + ",";
					 		}else{
					 			ysqtyD += colors[j] + ":" + qtysD[j]  + ",";
					 		}	
					    }
					    
					    if(ysqtyA.lastIndexOf(",")==ysqtyA.length()-1){
					    	ysqtyA = ysqtyA.substring(0,ysqtyA.lastIndexOf(","));
					    }
					    if(ysqtyB.lastIndexOf(",")==ysqtyB.length()-1){
					    	ysqtyB = ysqtyB.substring(0,ysqtyB.lastIndexOf(","));
					    }
					    if(ysqtyC.lastIndexOf(",")==ysqtyC.length()-1){
					    	ysqtyC = ysqtyC.substring(0,ysqtyC.lastIndexOf(","));
					    }
					    if(ysqtyD.lastIndexOf(",")==ysqtyD.length()-1){
					    	ysqtyD = ysqtyD.substring(0,ysqtyD.lastIndexOf(","));
					    }
	    	        }catch(Exception ex1){
	    	        	System.out.println("SaleConSesBean-->getPrintDatatd-->对客户甲颜色数量特殊格式的处理错误："+ex1);
	    	        }
					}
				    // The four color-quantity strings always take their slots, and they are empty
				    // when there is no color data, so column positions stay aligned with
				    // "columns".
				    al.add(ysqtyA); 	 	
				    al.add(ysqtyB); 
				    al.add(ysqtyC); 
				    al.add(ysqtyD); 
					al.add(al_Tmp2.get(52+custArr.length));  //splnum       52
					al.add(al_Tmp2.get(53+custArr.length));  //splnam       53
					al.add(al_Tmp2.get(54+custArr.length));  //cursys_otherprice 54	
					al.add(al_Tmp2.get(55+custArr.length));  //cursys_amt 55
					al.add(al_Tmp2.get(56+custArr.length));  //l*w*h      56	
					al.add(al_Tmp2.get(57+custArr.length));  //pcs_unit   57	
					al.add(al_Tmp2.get(58+custArr.length));  //cubageCBM  58		
					al.add(al_Tmp2.get(59+custArr.length));  //grossweight_kgs 59	
					al.add(al_Tmp2.get(60+custArr.length));  //netweight_kgs  60
					al.add(al_Tmp2.get(61+custArr.length));  //goonum_gooname 61	
					al.add(al_Tmp2.get(62+custArr.length));  //goonum_gooengname 62
					al.add(al_Tmp2.get(63+custArr.length));  //goonum_standard 63
					al.add(al_Tmp2.get(64+custArr.length));  //gooname_standard 64	
					al.add(al_Tmp2.get(65+custArr.length));  //gooengname_standard  65	
					al.add(al_Tmp2.get(66+custArr.length));  //otherqty_unit   66	
					al.add(al_Tmp2.get(67+custArr.length));  //packsize_packunit  67	
					
				 	al.add(al_Tmp2.get(68+custArr.length));  //vataxrate       68	
				 	al.add(al_Tmp2.get(69+custArr.length));  //untreadtaxrate  69	
				 	al.add(al_Tmp2.get(70+custArr.length));  //untreadtaxamt    70
				 	al.add(al_Tmp2.get(71+custArr.length));  //songooflg  71
					al.add(al_Tmp2.get(72+custArr.length));//c_gesnam     72
					al.add(al_Tmp2.get(73+custArr.length));//c_packmode    73
					al.add(al_Tmp2.get(74+custArr.length));//c_clsnum	   74
					al.add(al_Tmp2.get(75+custArr.length));//c_clsnam	   75
					arraylist.add(al);
			 	count += 1;
		    }
		    // Names must stay in the same order as the values added to each row list, including
		    // the custom names spliced in after ex27.
		    strcolumns = "contractnum,goonum,gesgoonum,ciqgoonum,gooname,gooengname,standard,unit,price,packsize," +
		                 "packunit,pcs,qty,sendqty,amt,packing," +
		    		     "quality,mark,remark,ex1,ex2," +
		    		     "ex3,ex4,ex5,ex6,onqty," +
		    		     "instockqty,otherunit,otherqty,seqno,otherprice," +
		    		     "color,cubaged,ex13,ex20,ex21," +
		    		     "ex22,ex23,ex26,ex27,"+A0309_CUST_OPENVALUES+"costprice,costamt,ex10,ex11,Cpic," +
		    		     "estandard,epackmode,perGW,perNW,goodes," +
				    	 "egoodes,packqty,ysqtyA,ysqtyB,ysqtyC,ysqtyD," +
				         "splnum,splnam"+
				         ",cursys_otherprice,cursys_amt,l_w_hs,pcs_unit,cubageCBM,grossweight_kgs,netweight_kgs," +
				         "goonum_gooname,goonum_gooengname,goonum_standard,"+
				         "gooname_standard,gooengname_standard,otherqty_unit,packsize_packunit"+
				         ",vataxrate,untreadtaxrate,untreadtaxamt,songooflg"+
				     ",gesnam,packmode,clsnum,clsnam";
		    
			hm.put("Record",arraylist);
			hm.put("allCount",String.valueOf(count));
			hm.put("columns",strcolumns); 
			return hm;
        }catch(Exception ex)
        {
        	System.out.println("strSql="+strSql);
            log.writeLog("ERROR","","","Import","getPrintDatatd",ex.getMessage());
            String error = ExceptionHandle.exceptionHandle(3,ex.getMessage());            
            throw new EJBException(error);
        }
    	finally{ 
	    	try{
	    		// If the failure happened before the connection was opened, dbManipulation is null
	    		// here and the resulting exception is swallowed.
	    		dbManipulation.disConnect();
    		}catch(Exception ex1){
    		}
    	}
    }

    /**
     * Makes the credit detail rows of creditnum match the vector. Each element is a list read as 0
     * seqno, 2 contractnum, 3 splnam, 4 isstype, 5 issamt, 6 issdate. Rows whose seqno is absent
     * are deleted, existing ones are updated and new ones are inserted. A null vector deletes all
     * rows of the credit.
     */
    public void uptCreditDNew(String tenantID,String modNum,String creditnum,Vector vector) throws EJBException{
		DBManipulation1 dbManipulation = null;
		String goonum     = "";
		String ysqty      = "";
		String strSql     = "";
		String updSql     = "";
		ArrayList al_T    = new ArrayList();
		ArrayList al_Tmp  = new ArrayList();
		ArrayList al_TmpSel = new ArrayList();
		String contractnum = "";
		String splnum      = "";
		String splnam      = "";
		String isstype     = "";
		String issamt      = "";
		String issdate     = "";
		try {
			if (tenantID==null) {
				tenantID = "";
			}
			dbManipulation = new DBManipulation1("usr",tenantID);
			
			if (creditnum == null){ creditnum = ""; }
			// creditnum is quote-doubled once here and then used as is in every statement below.
			creditnum = creditnum.trim().replace("'", "''");
    	    String inorseqnoList = "";
			if (vector!=null){
			   for (int i=0;i<vector.size();i++)
			   {
			       al_T = (ArrayList)vector.get(i);
			       String inorseqno = (String)al_T.get(0);
			       // Builds 1','2',' from seqnos 1 and 2. A null seqno throws here.
			       inorseqnoList = inorseqnoList + inorseqno.toString().replace("'", "''") + "','";
			   }
			   // Cuts the final "'," so the list reads 1','2 and becomes ('1','2') in the SQL. An
			   // empty vector makes lastIndexOf return -1, so this substring throws and nothing is
			   // deleted.
			   inorseqnoList = inorseqnoList.substring(0,inorseqnoList.lastIndexOf(",")-1);//去掉最后的逗号 
	    	   strSql = "delete DBA.tbt_creditd where c_creditnum='"+creditnum+"' and c_seqno not in ('"+inorseqnoList+"')";
	    	   dbManipulation.execUpdate(strSql);
	    	   for(int i=0;i<vector.size();i++){
		    	    String inseqno = "";
					updSql = "";
					
					al_Tmp = (ArrayList)vector.get(i);
					String inorseqno = (String)al_Tmp.get(0);
					contractnum = (String)al_Tmp.get(2);    
					if (contractnum==null)
					{
						contractnum = "";
					}
					splnam = (String)al_Tmp.get(3);    
					if (splnam==null) { splnam = "";}	
					isstype = (String)al_Tmp.get(4);    
					if (isstype==null) { isstype = "";} 
					issamt = (String)al_Tmp.get(5);    
					if (issamt==null) { issamt = "";} 
					issdate = (String)al_Tmp.get(6);    
					// A null or empty date is stored as 1900-01-01.
					if (issdate==null || "".equals(issdate)) { issdate = "1900-01-01";} 
					// single quotes are doubled so values stay inside their SQL literals
					inorseqno = inorseqno.replace("'", "''");
					contractnum = contractnum.replace("'", "''");
					splnam = splnam.replace("'", "''");
					isstype = isstype.replace("'", "''");
					issamt = issamt.replace("'", "''");
					issdate = issdate.replace("'", "''");

		            // Existence check that chooses between update and insert for this seqno.
		            strSql = "select 1 from tbt_creditd where c_creditnum = '"+creditnum+"' and c_seqno = '"+inorseqno+"'";
					al_TmpSel = new ArrayList();
					al_TmpSel = dbManipulation.execSQL(strSql,1);
		    		if(al_TmpSel.size()>0){
			            strSql = "update tbt_creditd set c_contractnum = '"+contractnum+"',c_splnam = '"+splnam+"',c_isstype = '"+isstype+"',c_issamt = '"+issamt+"',c_issdate = '"+issdate+"' " +
				        		"where c_creditnum = '"+creditnum+"' and c_seqno = '"+inorseqno+"'";
			            dbManipulation.execUpdate(strSql);
			    	}else{
			    		strSql = "insert into tbt_creditd (c_creditnum,c_contractnum,c_splnam,c_isstype,c_issamt,c_issdate,c_seqno) " +
			    				"values('"+creditnum+"','"+contractnum+"','"+splnam+"','"+isstype+"','"+issamt+"','"+issdate+"','"+inorseqno+"')";
			    		dbManipulation.execUpdate(strSql);
			    	}
		    	}
			}else{
				strSql = "delete tbt_creditd where c_creditnum='"+creditnum+"'";
    	        dbManipulation.execUpdate(strSql);
			}
    	     
		} catch (Exception ex) {
			System.out.println("SaleConSesBean-->uptContractDNew-->strSql="+strSql);
			String error = codset.ExceptionHandle.exceptionHandle(3,ex.getMessage());
			log.writeLog("ERROR","","","SaleConSesBean","uptContractDNew",ex.getMessage());			
			throw new EJBException(error);
		}finally{
			try{
				if (dbManipulation != null) {
					dbManipulation.disConnect();
				}
			}catch(Exception ex1){
			}
		}
	}
}
