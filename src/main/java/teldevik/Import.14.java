package teldevik;
import common.db.DBManipulation1;
import common.log.Logger;
import common.utils.Utils;
import enterepknl.OptSesEJBBean;
import enterepknl.UsrPrmSesEJBBean;

import enterepusr.EntUsrSesBean;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import javax.ejb.EJBException;

import salmng.ExceptionHandle;

public class Import {

    static Logger log = new Logger();

    OptSesEJBBean optSesEJB = null;

    UsrPrmSesEJBBean usrPrmSesEJB = null;

    EntUsrSesBean entUsrSes = null;

    private java.lang.String tenantID = "";


    /**
     * 获取记录统计
     */
    public String[] getRecordCount(
        String usr_id,
        String stfnam,
        String splnum,
        String contractnum,
        String opernum,
        String goonum,
        String bdate,
        String edate,
        String helpmark,
        String ex1) throws EJBException {

        DBManipulation1 dbManipulation = null;

        ArrayList al_Tmp = new ArrayList();
        ArrayList al_Tmp2 = new ArrayList();

        String strwhere = "";
        // Slot 0 holds the total count, and slots 1 to 7 hold the counts for c_status '0' to '6'.
        // A slot stays "0" when its query returns no row, because count only advances when a row
        // is returned.
        String   status[]= {"0","0","0","0","0","0","0","0"};
        String strSql = "";

        int count = 0;
        int i=0;
        // The list starts with an empty quoted literal, so the IN list built below is never empty,
        // e.g. "'','S01','S02'".
        String stfnumS="''";

        // An empty supplier filter becomes "%%", which matches any name inside the '%...%'
        // pattern.
        if (splnum == null || splnum.equals(""))
            splnum = "%%";
        splnum = escapeLiteral(splnum);
        contractnum = escapeLiteral(contractnum);
        bdate = escapeLiteral(bdate);
        edate = escapeLiteral(edate);
        goonum = escapeLiteral(goonum);
        ex1 = escapeLiteral(ex1);
        String usrIdLiteral = escapeLiteral(usr_id);

        try {

            dbManipulation = new DBManipulation1("usr");

            String stfnum="";
            String purflag="";

            List usrLst1 = new ArrayList(usrPrmSesEJB.getUsrLstActive(""));
            if(!"".equals(usr_id)){
                // The active-user list is flat, with four entries per user: entry 0 is the user id
                // and entry 2 is the staff number. Its size must be a multiple of four, or
                // get(i1+2) goes past the end.
                for(int i1 = 0;i1<usrLst1.size();i1 += 4){
                    if(((String)usrLst1.get(i1+0)).equals(usr_id)){
                        stfnum = ((String)usrLst1.get(i1+2)).trim();
                        break;
                    }
                }
            }
            //取得模块关联人员
            purflag = "N";
            // Members of the watalltrk group see every record, just like users whose see-all flag
            // is "T".
            Vector v = (Vector) usrPrmSesEJB.getSubPrmGrpOrUsrDtl("", "watalltrk", new Character('U'));
            for (int h = 0; h < v.size(); h++) {
                if (v.get(h).toString().trim().equals(usr_id)) {
                    purflag ="Y";
                }
            }
            //取出是否可以查看全部此管理界面数据
            Vector vectorModprm = usrPrmSesEJB.getModprm(usr_id, "Import", tenantID);
            String isDsp = "";//是否等于T,可以查看全部，N，只是看自己的
            String isDspdpt = "";
            if(vectorModprm.size()>0 && vectorModprm != null)
            {
                // Entry 5 of the module permission is the see-all flag, and entry 2 is the
                // department flag.
                isDsp = vectorModprm.get(5).toString();
                if(isDsp == null){
                    isDsp ="";
                }
                isDspdpt = vectorModprm.get(2).toString();
                if(isDspdpt == null){
                    isDspdpt ="";
                }
            }
            String dptadminfalg = optSesEJB.getOptVal("","PURADMINMODE");
            if(dptadminfalg==null){
                dptadminfalg = "";
            }
            HashMap hmDptcod = new HashMap();
            ArrayList alDptcod = new ArrayList();
            String dptcod = "";
            // In department manager mode, the manager's departments come from the "Record" entry
            // of the returned map.
            if(dptadminfalg.equals("M")){
                hmDptcod = entUsrSes.getDptmanager("",stfnam);
                alDptcod = (ArrayList)hmDptcod.get("Record");
            }
            String stfnumLiteral = escapeLiteral(stfnum);
            // Rows dated 1900-01-01 match in every branch, whatever the date range is.
            if ("Y".equals(purflag) || isDsp.equals("T")) {
                strwhere = "lower(isnull(sh.c_splnam,'')) like lower('%" + splnum + "%')" + " and sh.c_contractnum like '%" + contractnum + "%' " +  " and (sh.c_subdate between '" + bdate + "' and '" + edate + "'" + " or sh.c_subdate = '1900-01-01') " ;
            }else{
                if("T".equals(dptadminfalg)){
                    strwhere = "lower(isnull(sh.c_splnam,'')) like lower('%" + splnum + "%')" + " and sh.c_contractnum like '%" + contractnum + "%'" +  " and (sh.c_stfnum='"+usrIdLiteral+"' or sh.c_followman='"+stfnumLiteral+"') and (sh.c_subdate between '" + bdate + "'"+ " and '" + edate + "'" + " or sh.c_subdate = '1900-01-01')";
                }else if("M".equals(dptadminfalg) && alDptcod.size()==0 && !isDspdpt.equals("T")){
                    //负责界面部门管理员查看数据,没有负责部门，查看自己数据
                    strwhere = "lower(isnull(sh.c_splnam,'')) like lower('%" + splnum + "%')" + " and sh.c_contractnum like '%" + contractnum + "%'" +  " and (sh.c_stfnum='"+usrIdLiteral+"' or sh.c_followman='"+stfnumLiteral+"') and (sh.c_subdate between '" + bdate + "'"+ " and '" + edate + "'" + " or sh.c_subdate = '1900-01-01')";
                }else if(("M".equals(dptadminfalg) &&alDptcod.size()>0) || ("M".equals(dptadminfalg) &&isDspdpt.equals("T"))){
                    //负责界面部门管理员查看数据,有负责部门，查看负责部门数据，只有“部门管理员对该界面负责”可以查看
                    //将所有当前部门人全部赋给
                    for(i=0;i<alDptcod.size();i++){
                        if(entUsrSes.getStfcode(((ArrayList)alDptcod.get(i)).get(0).toString().trim(),usrLst1)!=null&&!entUsrSes.getStfcode(((ArrayList)alDptcod.get(i)).get(0).toString().trim(),usrLst1).equals("")){
                            stfnumS += "," + entUsrSes.getStfcode(((ArrayList)alDptcod.get(i)).get(0).toString().trim(),usrLst1);
                        }
                    }
                    // The user's own id is added only when department view is off and the id text
                    // does not already appear in the list.
                    int nI = stfnumS.indexOf(usr_id);
                    if (!isDspdpt.equals("T") && nI == -1){
                        stfnumS +=","+"'"+usrIdLiteral+"'";
                    }
                    if(isDspdpt.equals("T")){
                        Vector vectorDptcod =null;
                        if(dptadminfalg.equals("M")){
                            vectorDptcod = (Vector) entUsrSes.getDptNumAndNamViaStfNum("",opernum);
                            if(vectorDptcod != null && vectorDptcod.size()>0){
                                dptcod = (String) vectorDptcod.get(0);
                            }
                            if(dptcod ==null){
                                dptcod = "";
                            }
                        }
                        if("M".equals(dptadminfalg) && !dptcod.equals("") && !entUsrSes.getStfcode(dptcod,usrLst1).trim().equals("")){
                            stfnumS += "," + entUsrSes.getStfcode(dptcod,usrLst1);
                        }
                    }
                    strwhere = "lower(isnull(sh.c_splnam,'')) like lower('%" + splnum + "%')" + " and sh.c_contractnum like '%" + contractnum + "%'" +  " and (sh.c_stfnum in ("+stfnumS+")  or sh.c_followman='"+stfnumLiteral+"')  and (sh.c_subdate between '" + bdate + "'"+ " and '" + edate + "'" + " or sh.c_subdate = '1900-01-01')";

                }
            }

            helpmark = Utils.specialReal(helpmark);
            helpmark = Utils.specialChar(helpmark);
            helpmark = Utils.pasteStr(helpmark);
            String strHelpMark = "";
            if ( helpmark.equals(""))
            {
                strHelpMark="";
            }
            else
            {
                strHelpMark=  " and (lower(isnull(sh.c_contractnum,'')) like lower('%"+ Utils.specCharInSQL(helpmark ) + "%')" +
                              " or lower(sh.c_splnam) like lower('%"+ Utils.specCharInSQL(helpmark ) + "%') " +
                              " or lower(sh.c_stfnam) like lower('%"+ Utils.specCharInSQL(helpmark) + "%') " +
                              " or lower(isnull(sh.c_amt,'')) like lower('%"+ Utils.specCharInSQL(helpmark) + "%') " +
                              " or lower(isnull(sh.c_remark,'')) like lower('%"+ Utils.specCharInSQL(helpmark ) + "%') " +
                              " or lower(isnull(sh.c_cursys,'')) like lower('%"+ Utils.specCharInSQL(helpmark) + "%') ) ";
            }
            // Search terms are added only when a visibility filter was built above.
            if (!strwhere.equals(""))
                strwhere += strHelpMark;

            if (goonum != null && !goonum.equals("") ) {
                strwhere += " and sd.c_goonum = '" + goonum + "'";
            }
            if (ex1 != null && !ex1.equals("") ) {
                strwhere += " and sd.c_ciqgoonum = '" + ex1 + "'";
            }
            // The detail table is joined only when a goods filter refers to sd columns.
            // count(distinct) keeps a contract with several detail rows from being counted more
            // than once.
            if(strwhere.indexOf("c_goonum")==-1 && strwhere.indexOf("c_ciqgoonum")==-1){
               strSql = "SELECT count(distinct sh.c_contractnum) FROM DBA.tbt_Importh as sh  where  " + strwhere ;
            }
            else{
               strSql = "SELECT count(distinct sh.c_contractnum) FROM DBA.tbt_importh as sh,DBA.tbt_importd as sd  where sh.c_contractnum = sd.c_contractnum and " + strwhere ;
            }


            al_Tmp = dbManipulation.execSQL(strSql,1);
            Iterator it = al_Tmp.iterator();

            if (it.hasNext()) {
                al_Tmp2 = (ArrayList) it.next();

                if ((al_Tmp2.get(0) != null) && (!al_Tmp2.get(0).toString().trim().equals("")))

                    status[count] = al_Tmp2.get(0).toString().trim();

                else

                    status[count] = "0";

                count++;
            }
            // This uses the same filter as the total, split by status 0 to 6, and fills status[1]
            // to status[7] in order.
            for(i=0;i<7;i++){
                if(strwhere.indexOf("c_goonum")==-1 && strwhere.indexOf("c_ciqgoonum")==-1){
                   strSql = "SELECT count(distinct sh.c_contractnum) FROM DBA.tbt_Importh as sh  where  " + strwhere +
                   " and c_status='"+i +"'";
                }
                else{
                   strSql = "SELECT count(distinct sh.c_contractnum) FROM DBA.tbt_Importh as sh,DBA.tbt_Importd as sd  where sh.c_contractnum = sd.c_contractnum and " + strwhere +
                   " and c_status='"+i +"'";
                }
                al_Tmp = dbManipulation.execSQL(strSql,1);
                it = al_Tmp.iterator();

                if (it.hasNext()) {
                    al_Tmp2 = (ArrayList) it.next();

                    if ((al_Tmp2.get(0) != null) && (!al_Tmp2.get(0).toString().trim().equals("")))

                        status[count] = al_Tmp2.get(0).toString().trim();

                    else

                        status[count] = "0";

                    count++;
                }
            }
        } catch (Exception ex) {

            log.writeLog("ERROR", "", "", "Import", "getRecordCount()", ex.getMessage());
            // Failures are logged and rethrown as EJBException, with the message produced by
            // handler code 3.
            String error = ExceptionHandle.exceptionHandle(3, ex.getMessage());
            throw new EJBException(error);

        } finally {

            // Disconnect errors are only printed, so they never replace the returned counts or the
            // exception thrown above.
            try {

                dbManipulation.disConnect();

            } catch (Exception ex) {

                System.out.println("SaleConSesBean-->getRecordCount():关闭数据库失败");

            }

        }

        return status;

    }

    /**
     * Doubles single quotes so a value can sit inside a quoted SQL literal, e.g. a'b becomes a''b.
     * A null value is returned as null.
     */
    private static String escapeLiteral(String value) {
        return value == null ? null : value.replace("'", "''");
    }

}
