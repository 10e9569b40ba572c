package teldevik;
import common.db.DBManipulation1;
import common.log.Logger;
import common.utils.Utils;
import enterepknl.ModSesBean;
import enterepknl.OptSesEJBBean;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Vector;

import javax.ejb.EJBException;

import salmng.ExceptionHandle;

public class Import {

	static Logger log = new Logger();
	ModSesBean modSes = null;
	OptSesEJBBean optSesEJB = null;


	
	/* 编辑货物信息 */
	 public void uptContractDNew(String tenantID, String modNum ,String contractnum, Vector vector, String gesnum, String clsnum) throws EJBException {
	        DBManipulation1 dbManipulation = null;
	        String goonum = "";
	        String ysqty = "";
	        String strSql = "";
	        String c_colnum = "";
	        String cloTxt = "";
	        String strCol = "";
	        String updSql = "";
	        ArrayList al_T = new ArrayList();
	        ArrayList al_Tmp = new ArrayList();
	        ArrayList al_TmpSel = new ArrayList();
	        try {
	            if(tenantID==null){
	            	tenantID = "";
	            }
	            dbManipulation = new DBManipulation1("usr",tenantID);
	            ArrayList arraylist = modSes.getColPrpViaModNum(tenantID, modNum, "c_qryord", "", "",clsnum);
	            for(int i=0;i<arraylist.size();i++){
	            	String colnum = (((ArrayList)arraylist.get(i)).get(12)==null?"":((ArrayList)arraylist.get(i)).get(12).toString().trim());
	            	if(colnum.equals("c_quotnum")){
	            		continue;
	            	}
	            	c_colnum = c_colnum+(((ArrayList)arraylist.get(i)).get(12)==null?"":((ArrayList)arraylist.get(i)).get(12).toString().trim()+",");
	            	
	            }
	            c_colnum = c_colnum+"c_seqno";
	            if(contractnum==null){
	            	contractnum = "";
	            }
	            contractnum = contractnum.trim();
	            String contractnumSql = Utils.specialChar(contractnum);
	            String seqNos = "";
	            if(vector!=null){
	            	for(int i = 0;i<vector.size();i++){	            		
	            		al_T = (ArrayList)(vector.get(i));
	            		String inorseqno = (String)al_T.get(0);
	            		seqNos = seqNos + Utils.specialChar(inorseqno.toString())+"','";
	            	}
	            	seqNos = seqNos.substring(0, seqNos.lastIndexOf(",")-1);
	            	strSql = "delete DBA.tbt_importd where c_contractnum='"+contractnumSql+"' and c_seqno not in ('"+seqNos+"')";
	            	dbManipulation.execUpdate(strSql);
	              for(int i = 0;i<vector.size();i++){
	            	String inseqno = "";
		            updSql = "";
	            	cloTxt = "";
	            	String pic = "";
	            	String pic_path = "";
	            	String quotnum = "";
	              	al_Tmp = (ArrayList) vector.get(i);
	              	String inorseqno = (String)al_Tmp.get(0);
	              	String seqnoSql = inorseqno==null?null:Utils.specialChar(inorseqno);
		              for(int j=0; j<arraylist.size();j++){
							strCol = (((ArrayList)arraylist.get(j)).get(12)==null?"":((ArrayList)arraylist.get(j)).get(12).toString().trim());
							if(strCol.equals("c_packsize")||strCol.equals("c_pcs")||strCol.equals("c_qty")||strCol.equals("c_otherqty")||strCol.equals("c_ex2")
									||strCol.equals("c_ex3")||strCol.equals("c_ex4")||strCol.equals("c_ex5")||strCol.equals("c_costprice")||strCol.equals("c_costamt")){
		            			cloTxt = cloTxt + (al_Tmp.get(j+2)==null?"0":Utils.specialChar(al_Tmp.get(j+2).toString().trim()))+"','";
		            			updSql = updSql +strCol+"='"+(al_Tmp.get(j+2)==null?"0":Utils.specialChar(al_Tmp.get(j+2).toString().trim()))+"',";
		            		}
		            		else if(strCol.equals("c_goonum")){
		            			goonum = al_Tmp.get(j+2)==null?"":Utils.specialChar(al_Tmp.get(j+2).toString().trim());
			            		cloTxt = cloTxt + goonum+"','";
			            		updSql = updSql +strCol+"='"+goonum+"',";
			            	}	
		            		else if(strCol.equals("c_color")){
		            			ysqty = al_Tmp.get(j+2)==null?"":Utils.specialChar(al_Tmp.get(j+2).toString().trim());
			            		cloTxt = cloTxt + ysqty+"','";
			            		updSql = updSql +strCol+"='"+ysqty+"',";
			            	}	
		            		else if(strCol.equals("c_pic")){
		            			pic = al_Tmp.get(al_Tmp.size()-2)==null?"":al_Tmp.get(al_Tmp.size()-2).toString().trim();
			            		pic_path = al_Tmp.get(al_Tmp.size()-1)==null?"":Utils.specialChar(al_Tmp.get(al_Tmp.size()-1).toString().trim());
		            			cloTxt = cloTxt + Utils.specialChar(pic)+"','";
			            		updSql = updSql +strCol+"='"+Utils.specialChar(pic)+"',";
			            	}	
		            		else if(strCol.equals("c_shipdate")){
		            			String temp = al_Tmp.get(j+2)==null?"":Utils.specialChar(al_Tmp.get(j+2).toString().trim());
		            			if(temp.equals("")){
		            				updSql = updSql +strCol+"= '1900-01-01',";
		            				cloTxt = cloTxt + "1900-01-01"+"','";
		            			}
		            			else{
			            			updSql = updSql +strCol+"='"+(al_Tmp.get(j+2)==null?"":Utils.specialChar(al_Tmp.get(j+2).toString().trim()))+"',";
			            			cloTxt = cloTxt + (al_Tmp.get(j+2)==null?"":Utils.specialChar(al_Tmp.get(j+2).toString().trim()))+"','";
		            			}
			            		
			            	}	
		            		else{
								cloTxt = cloTxt + (al_Tmp.get(j+2)==null?"":Utils.specialChar(al_Tmp.get(j+2).toString().trim()))+"','";
								updSql = updSql +strCol+"='"+(al_Tmp.get(j+2)==null?"":Utils.specialChar(al_Tmp.get(j+2).toString().trim()))+"',";
								
		            		}
		        		}//end for
			            cloTxt = cloTxt +seqnoSql;
			            updSql = updSql.substring(0, updSql.lastIndexOf(","));
			            strSql = "select 1 from tbt_importd where c_contractnum = '"+contractnumSql+"' and c_seqno = '"+seqnoSql+"'";
			            al_TmpSel = new ArrayList();
			            al_TmpSel = dbManipulation.execSQL(strSql, 1);
			            if(al_TmpSel.size()>0){
			            	strSql = "update tbt_importd set "+updSql+" where c_contractnum = '"+contractnumSql+"' and c_seqno = '"+seqnoSql+"'";
			            	dbManipulation.execUpdate(strSql);
			            }
			            else{
			            	strSql = "insert into tbt_importd (c_contractnum,"+c_colnum+") values('"+contractnumSql+"','"+cloTxt+"')";
			            	dbManipulation.execUpdate(strSql);
			            }

			            // copy the picture from its source folder into the import folder
			            if(!pic.equals("")){
			            	if(pic_path.equals("Q")){
				            	String syspath = optSesEJB.getOptVal(tenantID,"DOCINFFILSYSDFTPTH");
								File ftemp = new File(syspath+"/Quote/Quotation/"+quotnum+"/"+goonum+"/"+pic);
								if(ftemp.exists()){
									FileInputStream inputtextfile = new  FileInputStream(syspath+"/Quote/Quotation/"+quotnum+"/"+goonum+"/"+pic);
									int len = inputtextfile.available();
									byte[] buffer = new byte[len];  
	    							inputtextfile.read(buffer);  
	    							inputtextfile.close();
	    							
	    							File files = new File(syspath+"/Import/"+contractnum+"/"+goonum);
	    							if(!files.exists()){
	    								files.mkdirs();
	    							}
	    							File files1 = new File(syspath+"/Import/"+contractnum+"/"+goonum+"/"+pic);		    						
	    							FileOutputStream fileout = new FileOutputStream(files1);
	    							fileout.write(buffer);
	    							fileout.close();
								}
			            	}
			            	else if(pic_path.equals("Ges")){
				            	String syspath = optSesEJB.getOptVal(tenantID,"DOCINFFILSYSDFTPTH");
				            	if(gesnum==null){
				            		gesnum = "";
				            	}
				            	else{
				            		gesnum = gesnum.trim();
				            	}
								File ftemp = new File(syspath+"/goocodimg/"+goonum+"/"+gesnum+"/"+pic);
								if(ftemp.exists()){
									FileInputStream inputtextfile = new  FileInputStream(syspath+"/goocodimg/"+goonum+"/"+gesnum+"/"+pic);
									int len = inputtextfile.available();
									byte[] buffer = new byte[len];  
	    							inputtextfile.read(buffer);  
	    							inputtextfile.close();
	    							
	    							File files = new File(syspath+"/Import/"+contractnum+"/"+goonum);
	    							if(!files.exists()){
	    								files.mkdirs();
	    							}
	    							File files1 = new File(syspath+"/Import/"+contractnum+"/"+goonum+"/"+pic);		    						
	    							FileOutputStream fileout = new FileOutputStream(files1);
	    							fileout.write(buffer);
	    							fileout.close();
								}
			            	}
			            }
	            	}// end for		  
	            }//end if 
	            else{
	            	strSql = "delete tbt_importd where c_contractnum='"+contractnumSql+"'";
	            	dbManipulation.execUpdate(strSql);
	            }
	        }//end try
	        catch(Exception ex) {
	        	System.out.println("SaleConSesBean-->uptContractDNew-->strSql="+strSql);
	            String str = codset.ExceptionHandle.exceptionHandle(3, ex.getMessage());
	            log.writeLog("ERROR", "", "", "SaleConSesBean", "uptContractDNew", ex.getMessage());
	            throw new EJBException(str);
	        } finally {
	            try {
	                if (dbManipulation != null) {
	                    dbManipulation.disConnect();
	                }
	            } catch(Exception exxx) {}
	        }
	    }

	 // 货物是否存在贷款
	 public String getexistCredit(String strcontractnum) {
		    DBManipulation1 dbManipulation = null;
		    ArrayList al_Tmp = new ArrayList();
		    ArrayList al_Tmp2 = new ArrayList();
		    String strexistM="N";
		    String strSql = "";
		    try {
		        dbManipulation = new DBManipulation1("usr");
		        if(strcontractnum==null){
		        	strcontractnum = "";
		        }
		        else{
		        	strcontractnum = strcontractnum.trim();
		        }
		        strSql = "select ch.c_creditnum from tbt_credith as ch,tbt_creditd as cd where cd.c_contractnum='"+Utils.specialChar(strcontractnum)+"'"+
		        		" and ch.c_status!='0' and ch.c_creditnum=cd.c_creditnum";	            
		        	al_Tmp = dbManipulation.execSQL(strSql, 1);   
		        	Iterator it = al_Tmp.iterator();
		            if(it.hasNext() ){
		            	al_Tmp2 =(ArrayList)it.next();
		                if(al_Tmp2.get(0) == null)
		                    strexistM="Y";
		                else
		                	strexistM=al_Tmp2.get(0).toString().trim();
		                
		               
		            }
		        	else
		        		strexistM="N";    
		    } 
		    catch(Exception ex) {
		    	 log.writeLog("ERROR", "", "", "Import", "getexistMbyC()", ex.getMessage());
		         String str = ExceptionHandle.exceptionHandle(3, ex.getMessage());
		         throw new EJBException(str);
		    } 
		    finally {
		        try {
		            dbManipulation.disConnect();
		        }
		        catch(Exception exxx) {}
		    }
		    return strexistM ;
		}
}
