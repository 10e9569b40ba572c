package teldevik;
import common.db.DBManipulation1;
import common.log.Logger;
import enterepknl.OptSesEJBBean;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import javax.ejb.EJBException;

import salmng.ExceptionHandle;

public class Invoice {
  static Logger log = new Logger(); 
  OptSesEJBBean optSesEJB = null;
  
  /**
   * 获取销售合同明细的打印数据
   * @param contractnum 合同号
   * @return 含 Record、allCount、columns 的打印数据
   * @throws EJBException
   */
  @SuppressWarnings("static-access")
  public HashMap getPrintDatatd(String contractnum) {
    // Each Record row is a list whose values follow the order of the "columns" names. allCount is
    // the row count as a string.
    HashMap hm = new HashMap();
    DBManipulation1 dbManipulation=null;
    ArrayList arraylist=new ArrayList();
    ArrayList al_Tmp=new ArrayList();
    ArrayList al_Tmp2=new ArrayList();
    String strSql="";
    int count=0;
    String strcolumns="";
    String stramt="";
    String A0309_CUST_OPENVALUES="";
    String A0309_CUST_OPENVALUES_sql="";
    try {
      //开放的自定义列
      A0309_CUST_OPENVALUES= optSesEJB.getOptVal("","A0309_CUST_OPENVALUES");
      // A missing option value is treated the same as an empty list of open custom columns.
      if(A0309_CUST_OPENVALUES==null){
        A0309_CUST_OPENVALUES="";
      }else{
        A0309_CUST_OPENVALUES=A0309_CUST_OPENVALUES.trim();
      }
      if(!A0309_CUST_OPENVALUES.equals("")){
        // Each open column gets the "sd." alias and a trailing comma, so that the next fixed
        // column can follow. For example, "c_a,c_b" becomes "sd.c_a,sd.c_b,".
        A0309_CUST_OPENVALUES_sql="sd."+A0309_CUST_OPENVALUES.replaceAll(",",
            ",sd.")+",";
      }
      String[] openValueNames=null;
      if(!A0309_CUST_OPENVALUES.equals("")){
        openValueNames=A0309_CUST_OPENVALUES.split(",");
      }else{
        openValueNames=new String[0];
      }
      //列名去掉'c_'前缀
      if(!A0309_CUST_OPENVALUES.equals("")){
        // replaceAll removes every "c_" in the list, not only the leading one. For example,
        // "c_a,c_b" becomes "a,b,". The trailing comma joins it to "costprice" in strcolumns.
        A0309_CUST_OPENVALUES=A0309_CUST_OPENVALUES.replaceAll("c_","")+",";
      }
      dbManipulation=new DBManipulation1("usr");
      // The select order is a contract. Each al_Tmp2.get(i) below and the names in strcolumns
      // assume exactly this sequence. Open custom columns are inserted right after sd.c_ex27.
      // Quotes in contractnum are doubled before being embedded.
      strSql="select sd.c_contractnum,sd.c_goonum,sd.c_gesgoonum,sd.c_ciqgoonum,"
        +"sd.c_gooname,sd.c_gooengname,"
        +"sd.c_standard,sd.c_unit,sd.c_price,"
        +"sd.c_packsize,sd.c_packunit,sd.c_pcs,sd.c_qty,sd.c_sendqty,"
        +"floor(round(sd.c_amt*100,0))/100 as amt,sd.c_packing,sd.c_quality,sd.c_mark,sd.c_remark,sd.c_ex1,sd.c_ex2,"
        +"sd.c_ex3,sd.c_ex4,sd.c_ex5,sd.c_ex6,"
        +"sd.c_onqty,sd.c_instockqty,sd.c_otherunit,"
        +"sd.c_otherqty,sd.c_seqno,sd.c_otherprice,"
        +"sd.c_color,"
        +"(if sd.c_ex7<>'set' then (select gd.c_pervol from DBA.tba_goocod as gd where gd.c_goonum=sd.c_goonum) else (select sum(isnull(gd.c_pervol,0)*isnull(std.c_qty,0)) from DBA.tba_goocod as gd,DBA.tbt_setd as std where gd.c_goonum=std.c_goonum and sd.c_goonum=std.c_setid) endif),"
        +"sd.c_ex13,sd.c_ex20,sd.c_ex21,sd.c_ex22,sd.c_ex23,sd.c_ex26,sd.c_ex27,"
        +A0309_CUST_OPENVALUES_sql
        +"sd.c_costprice,sd.c_costamt,sd.c_ex10,sd.c_ex11,"
        +"(if(sd.c_pic='1' or isnull(sd.c_pic,'')='')then (if(isnull((select c_imgpathsign from DBA.tba_goocod as gd where gd.c_goonum = sd.c_goonum),'')='D') then '/enterdoc/goocodimg/'+sd.c_goonum+'/'+(select gd.c_gooimg from DBA.tba_goocod as gd where gd.c_goonum = sd.c_goonum) else '/image/goocodimg/'+(select gd.c_gooimg from DBA.tba_goocod as gd where gd.c_goonum = sd.c_goonum) endif) else '/enterdoc/Salecontract/'+sd.c_contractnum+'/'+sd.c_goonum+'/'+sd.c_pic endif) "
        +" ,sd.c_estandard,sd.c_epackmode,sd.c_perGW,sd.c_perNW,sd.c_goodes,sd.c_egoodes,sd.c_packqty,"
        +"sd.c_splnum,sd.c_splnam "
        +" ,(select c_sign from tba_cursys where c_cursys = sh.c_cursys)+' '+convert(varchar(50),sd.c_otherprice),"
        +" (select c_sign from tba_cursys where c_cursys = sh.c_cursys)+' '+convert(varchar(50),sd.c_amt),"
        +" convert(varchar,sd.c_ex2)+'*'+convert(varchar,sd.c_ex3)+'*'+convert(varchar,sd.c_ex4),"
        +" convert(varchar(50),sd.c_pcs)+' '+sd.c_packunit,"
        +"convert(varchar(50),sd.c_ex5)+' '+'cbm',convert(varchar(50),sd.c_ex10)+' '+'kgs',convert(varchar(50),sd.c_ex11)+' '+'kgs'"
        +",sd.c_goonum+' '+sd.c_gooname,sd.c_goonum+' '+sd.c_gooengname,sd.c_goonum+' '+sd.c_standard,"
        +"sd.c_gooname+' '+sd.c_standard,sd.c_gooengname+' '+sd.c_standard,convert(varchar(50),sd.c_otherqty)+' '+sd.c_unit,convert(varchar(50),sd.c_packsize)+' '+sd.c_unit"
        +",sd.c_vataxrate,sd.c_untreadtaxrate,sd.c_untreadtaxamt,isnull(sd.c_songooflg,'N')"
        +",(select tg.c_gesnam from DBA.tba_gesgoocod tg where tg.c_gesgoonum=sd.c_gesgoonum and tg.c_goonum=sd.c_goonum and tg.c_gesnum=sh.c_gesnum) "
        +" ,sd.c_packmode,sd.c_clsnum,sd.c_clsnam "
        +" from tbt_salecontractd as sd,tbt_salecontracth as sh where sh.c_contractnum = sd.c_contractnum "
        +" and sd.c_contractnum='"+(contractnum==null?null:contractnum.replace("'","''"))+"'"
        +" order by sd.c_seqno";
       if("".equals(A0309_CUST_OPENVALUES)){
         al_Tmp=dbManipulation.execSQL(strSql,76);
       }else{
         // The column count passed here must equal the number of select columns: 76 fixed plus one
         // per open custom column. For example, "c_a,c_b" gives 78. Adding or moving a select
         // column means changing this count and every index read below.
         al_Tmp=dbManipulation.execSQL(strSql,76+openValueNames.length);
       }
       Iterator it=al_Tmp.iterator();
       while (it.hasNext()) {
         ArrayList al=new ArrayList();
         al_Tmp2=(ArrayList)it.next();
         al.add(al_Tmp2.get(0));
         al.add(al_Tmp2.get(1));
         al.add(al_Tmp2.get(2));
         al.add(al_Tmp2.get(3));
         al.add(al_Tmp2.get(4));
         al.add(al_Tmp2.get(5));
         al.add(al_Tmp2.get(6));
         al.add(al_Tmp2.get(7));
         al.add(al_Tmp2.get(8));
         al.add(al_Tmp2.get(9));
         al.add(al_Tmp2.get(10));
         al.add(al_Tmp2.get(11));
         al.add(al_Tmp2.get(12));
         al.add(al_Tmp2.get(13));
         //金额无小数点时补".00"
         if(al_Tmp2.get(14) == null){
             stramt = "";
         }else{
             stramt = al_Tmp2.get(14).toString().trim();
         }
         
         // Only a value with no "." gets ".00", so "12" becomes "12.00" while "12.5" stays as is.
         // A null amount ends up as ".00". The SQL already cuts amt to cents: 12.345 gives 1235
         // after round, so 12.35.
         if (stramt.indexOf(".") <= 0)
         {
             stramt = stramt + ".00";
         }
         al.add(stramt);
         
         al.add(al_Tmp2.get(15));
         al.add(al_Tmp2.get(16));
         al.add(al_Tmp2.get(17));
         al.add(al_Tmp2.get(18));
         al.add(al_Tmp2.get(19));
         al.add(al_Tmp2.get(20));
         al.add(al_Tmp2.get(21));
         al.add(al_Tmp2.get(22));
         al.add(al_Tmp2.get(23));
         al.add(al_Tmp2.get(24));
         al.add(al_Tmp2.get(25));
         al.add(al_Tmp2.get(26));
         al.add(al_Tmp2.get(27));
         al.add(al_Tmp2.get(28));
         al.add(al_Tmp2.get(29));
         al.add(al_Tmp2.get(30));
         al.add(al_Tmp2.get(31));
         al.add(al_Tmp2.get(32));
         al.add(al_Tmp2.get(33));
         al.add(al_Tmp2.get(34));
         al.add(al_Tmp2.get(35));
         al.add(al_Tmp2.get(36));
         al.add(al_Tmp2.get(37));
         al.add(al_Tmp2.get(38));
         al.add(al_Tmp2.get(39));
         //开放的自定义列
         if(!A0309_CUST_OPENVALUES.trim().equals("")){
           // Open custom columns occupy indexes 40 to 39+n. A null value becomes "".
           for (int e=1; e < openValueNames.length + 1; e++) {
             al.add(al_Tmp2.get(39+e)==null?"":al_Tmp2.get(39+e).toString().trim());
           }
         }

         // Everything after the open custom columns is shifted by their count. With 2 open
         // columns, costprice sits at index 42 instead of 40.
         al.add(al_Tmp2.get(40+openValueNames.length));
         al.add(al_Tmp2.get(41+openValueNames.length));
         al.add(al_Tmp2.get(42+openValueNames.length));
         al.add(al_Tmp2.get(43+openValueNames.length));
         al.add(al_Tmp2.get(44+openValueNames.length));
         al.add(al_Tmp2.get(45+openValueNames.length));
         al.add(al_Tmp2.get(46+openValueNames.length));
         al.add(al_Tmp2.get(47+openValueNames.length));
         al.add(al_Tmp2.get(48+openValueNames.length));
         al.add(al_Tmp2.get(49+openValueNames.length));
         al.add(al_Tmp2.get(50+openValueNames.length));
         al.add(al_Tmp2.get(51+openValueNames.length));
         //按颜色拼接各数量,格式为"颜色:数量,颜色:数量"
         String color="";
         String ysqtyA="";
         String ysqtyB="";
         String ysqtyC="";
         String ysqtyD="";
         String qtyA=al_Tmp2.get(42)==null?"":al_Tmp2.get(42).toString().trim();
         String qtyB=al_Tmp2.get(43)==null?"":al_Tmp2.get(43).toString().trim();
         String qtyC=al_Tmp2.get(44)==null?"":al_Tmp2.get(44).toString().trim();
         String qtyD=al_Tmp2.get(45)==null?"":al_Tmp2.get(45).toString().trim();
         // Only one trailing comma is removed, so "3,5," becomes "3,5".
         if(qtyA.lastIndexOf(",")!=-1 && qtyA.lastIndexOf(",")==qtyA.length()-1){
           qtyA=qtyA.substring(0,qtyA.lastIndexOf(","));
         }
         if(qtyB.lastIndexOf(",")!=-1 && qtyB.lastIndexOf(",")==qtyB.length()-1){
           qtyB=qtyB.substring(0,qtyB.lastIndexOf(","));
         }
         if(qtyC.lastIndexOf(",")!=-1 && qtyC.lastIndexOf(",")==qtyC.length()-1){
           qtyC=qtyC.substring(0,qtyC.lastIndexOf(","));
         }
         if(qtyD.lastIndexOf(",")!=-1 && qtyD.lastIndexOf(",")==qtyD.length()-1){
           qtyD=qtyD.substring(0,qtyD.lastIndexOf(","));
         }
         String c_value=al_Tmp2.get(41)==null?"":al_Tmp2.get(41).toString().trim();
         if(!c_value.trim().equals("")){
           // Each ";"-separated entry contributes the text before its first ",", or the whole
           // entry if it has none. For example, "red,x;blue" gives "red,blue".
           String[] ysid=c_value.split(";");
           for(int k=0;k<ysid.length;k++){
             if(ysid[k].indexOf(",")!=-1){
               color=color+ysid[k].substring(0,ysid[k].indexOf(","))+",";
             }else{
               color=color+ysid[k]+",";
             }
           }
           if(color.lastIndexOf(",")!=-1){
             color=color.substring(0,color.lastIndexOf(","));
           }
         }
         // Colors and quantities are paired by position. With color "red,blue" and a quantity of
         // "3,5", the result is "red:3,blue:5". An empty quantity slot gives ":0", so a quantity
         // of "" gives "red:0". Colors beyond the number of quantities are left out.
         if(!color.equals("")){
           String[] colors=color.split(",");
           String[] qtysA=qtyA.split(",");
           String[] qtysB=qtyB.split(",");
           String[] qtysC=qtyC.split(",");
           String[] qtysD=qtyD.split(",");
           // If there are more quantities than colors, colors[j] throws. The catch only prints, so
           // the partly built strings, which may still end in a comma, are added to the row.
           try{
             colors=color.split(",");
             qtysA=qtyA.split(",");
             qtysB=qtyB.split(",");
             qtysC=qtyC.split(",");
             qtysD=qtyD.split(",");
             for(int j=0;j<qtysA.length;j++){
               if(colors[j]!=null && qtysA[j]!=null && !qtysA[j].equals("")){
                 ysqtyA=ysqtyA+colors[j]+":"+qtysA[j]+",";
               }else{
                 ysqtyA=ysqtyA+colors[j]+":0,";
               }
             }
             for(int j=0;j<qtysB.length;j++){
               if(colors[j]!=null && qtysB[j]!=null && !qtysB[j].equals("")){
                 ysqtyB=ysqtyB+colors[j]+":"+qtysB[j]+",";
               }else{
                 ysqtyB=ysqtyB+colors[j]+":0,";
               }
             }
             for(int j=0;j<qtysC.length;j++){
               if(colors[j]!=null && qtysC[j]!=null && !qtysC[j].equals("")){
                 ysqtyC=ysqtyC+colors[j]+":"+qtysC[j]+",";
               }else{
                 ysqtyC=ysqtyC+colors[j]+":0,";
               }
             }
             for(int j=0;j<qtysD.length;j++){
               if(colors[j]!=null && qtysD[j]!=null && !qtysD[j].equals("")){
                 ysqtyD=ysqtyD+colors[j]+":"+qtysD[j]+",";
               }else{
                 ysqtyD=ysqtyD+colors[j]+":0,";
               }
             }
             if(ysqtyA.lastIndexOf(",")==ysqtyA.length()-1){
               ysqtyA=ysqtyA.substring(0,ysqtyA.lastIndexOf(","));
             }
             if(ysqtyB.lastIndexOf(",")==ysqtyB.length()-1){
               ysqtyB=ysqtyB.substring(0,ysqtyB.lastIndexOf(","));
             }
             if(ysqtyC.lastIndexOf(",")==ysqtyC.length()-1){
               ysqtyC=ysqtyC.substring(0,ysqtyC.lastIndexOf(","));
             }
             if(ysqtyD.lastIndexOf(",")==ysqtyD.length()-1){
               ysqtyD=ysqtyD.substring(0,ysqtyD.lastIndexOf(","));
             }
           }catch(Exception ex1){
             System.out.println("SaleConSesBean-->getPrintDatatd-->对示例客户颜色数量特殊格式的处理错误："+ex1);
           }
         }
         al.add(ysqtyA);
         al.add(ysqtyB);
         al.add(ysqtyC);
         al.add(ysqtyD);
         al.add(al_Tmp2.get(openValueNames.length+52));
         al.add(al_Tmp2.get(openValueNames.length+53));
         al.add(al_Tmp2.get(openValueNames.length+54));
         al.add(al_Tmp2.get(openValueNames.length+55));
         al.add(al_Tmp2.get(openValueNames.length+56));
         al.add(al_Tmp2.get(openValueNames.length+57));
         al.add(al_Tmp2.get(openValueNames.length+58));
         al.add(al_Tmp2.get(openValueNames.length+59));
         al.add(al_Tmp2.get(openValueNames.length+60));
         al.add(al_Tmp2.get(openValueNames.length+61));
         al.add(al_Tmp2.get(openValueNames.length+62));
         al.add(al_Tmp2.get(openValueNames.length+63));
         al.add(al_Tmp2.get(openValueNames.length+64));
         al.add(al_Tmp2.get(openValueNames.length+65));
         al.add(al_Tmp2.get(openValueNames.length+66));
         al.add(al_Tmp2.get(openValueNames.length+67));
         al.add(al_Tmp2.get(openValueNames.length+68));
         al.add(al_Tmp2.get(openValueNames.length+69));
         al.add(al_Tmp2.get(openValueNames.length+70));
         al.add(al_Tmp2.get(openValueNames.length+71));
         al.add(al_Tmp2.get(openValueNames.length+72));
         al.add(al_Tmp2.get(openValueNames.length+73));
         al.add(al_Tmp2.get(openValueNames.length+74));
         al.add(al_Tmp2.get(openValueNames.length+75));
         arraylist.add(al);
         count++;
       }
       
       // Names must stay in the same order as the values added to each row. Open custom columns
       // appear here after ex27 with "c_" removed. The four ysqty names come after packqty,
       // matching where the color strings are added.
       strcolumns="contractnum,goonum,gesgoonum,ciqgoonum,gooname,gooengname,standard,unit,price,packsize,packunit,pcs,qty,sendqty,"
        +"amt,packing,quality,mark,remark,ex1,ex2,ex3,ex4,ex5,ex6,onqty,instockqty,otherunit,"
        +"otherqty,seqno,otherprice,color,cubaged,ex13,ex20,ex21,ex22,ex23,ex26,ex27,"
        +A0309_CUST_OPENVALUES
        +"costprice,costamt,ex10,ex11,Cpic,"
        +"estandard,epackmode,perGW,perNW,goodes,egoodes,packqty,"
        +"ysqtyA,ysqtyB,ysqtyC,ysqtyD,"
        +"splnum,splnam"
        +",cursys_otherprice,cursys_amt,l_w_hs,pcs_unit,cubageCBM,grossweight_kgs,netweight_kgs,"
        +"goonum_gooname,goonum_gooengname,goonum_standard,gooname_standard,gooengname_standard,otherqty_unit,packsize_packunit"
        +",vataxrate,untreadtaxrate,untreadtaxamt,songooflg,gesnam,packmode,clsnum,clsnam";
       hm.put("Record", arraylist);
       hm.put("allCount", String.valueOf(count));
       hm.put("columns", strcolumns);
       return hm;
    }catch (Exception ex) {
      // Any failure is logged and rethrown as EJBException with the handled message. No partial
      // map is returned.
      System.out.println("strSql=" + strSql);
      
      log.writeLog("ERROR", "", "", "Import", "getPrintDatatd", ex.getMessage());
      String error=ExceptionHandle.exceptionHandle(3, ex.getMessage());
      throw new EJBException(error);
    }finally{
      // If the failure came before the connection was made, dbManipulation is null. The resulting
      // exception is swallowed here, so the original error still propagates.
      try{
        dbManipulation.disConnect();
      }catch(Exception e){}
    } 
  }
}
