/*
 * Defines tbl_chat_dtl for BaseTable. The constructor builds the column string, lets init parse
 * it, then registers one index, all at version 1. The primary key is (chat_room_key, chat_key):
 * the two columns flagged Y, in that order. The constants hold the SQL column names, which also
 * work as Data keys because Data lookups ignore case.
 */
package com.zenrovel.csapp.base.data.table;

public class TChatDtl extends BaseTable{
   public static final String TABLENAME = "tbl_chat_dtl";
   public static final String ACHAT_ROOM_KEY ="chat_room_key";
   public static final String ACHAT_KEY  ="chat_key";
   public static final String BCHAT_SER ="chat_ser";
   public static final String CCHAT_CMD ="chat_cmd";
   public static final String CSAY_ID ="chat_say_id";
   public static final String DSAY_NAME ="chat_say_name";
   public static final String ECONTENT ="chat_content";
   public static final String FSEND_DATE ="chat_send_date";
   public static final String FRECV_DATE ="chat_recv_date";
   public static final String IREAD_DATE ="chat_read_date";
   public static final String GTRANSSTATE ="trans_state";
   public static final String HCHAT_SYSGUBUN ="chat_sysgubun";
   public static final String KCHAT_CONGUBUN ="chat_contgubun";
   public static final String LFILE_SERVER ="chat_file_server";
   public static final String MFILE_LOCALO ="chat_file_localo";
   public static final String NFILE_LOCALR ="chat_file_localr";
   public static final String OFILE_STATE ="file_trans_state";
   
   public static final String VRSVS1 ="reserveds1";
   public static final String WRSVS2 ="reserveds2";
   public static final String XRSVS3 ="reserveds3";
   public static final String YRSVI1 ="reservedi1";
   public static final String ZRSVI2 ="reservedi2";
   
   
   public TChatDtl(){
         // Set before the string is built because every entry embeds it. All columns here
         // therefore carry version 1, and alterTable for a later version picks none of them up.
         version = 1;
         StringBuffer colSql = new StringBuffer();
         // Each entry reads name|type|key flag|default|version followed by '^'. 'Y' makes the
         // column part of the primary key, and '@' means no default clause.
         colSql.append(ACHAT_ROOM_KEY +"|varchar(52)|Y|@|"+ version+"^");
         colSql.append(ACHAT_KEY +"|varchar(52)|Y|@|"+ version+"^");
         colSql.append(BCHAT_SER +"|integer|N|@|"+ version+"^");
         colSql.append(CCHAT_CMD +"|integer|N|@|"+ version+"^");
         colSql.append(CSAY_ID +"|varchar(52)|N|@|"+ version+"^");
         colSql.append(DSAY_NAME +"|varchar(50)|N|@|"+ version+"^");
         colSql.append(ECONTENT +"|text|N|@|"+ version+"^");
         colSql.append(FSEND_DATE +"|varchar(15)|N|@|"+ version+"^");
         colSql.append(FRECV_DATE +"|varchar(15)|N|@|"+ version+"^");
         colSql.append(IREAD_DATE +"|varchar(15)|N|@|"+ version+"^");
         colSql.append(GTRANSSTATE +"|varchar(1)|N|@|"+ version+"^");
         colSql.append(HCHAT_SYSGUBUN +"|integer|N|@|"+ version+"^");
         colSql.append(KCHAT_CONGUBUN +"|integer|N|@|"+ version+"^");
         colSql.append(LFILE_SERVER +"|text|N|@|"+ version+"^");
         colSql.append(MFILE_LOCALO +"|varchar(500)|N|@|"+ version+"^");
         colSql.append(NFILE_LOCALR +"|varchar(70)|N|@|"+ version+"^");
         colSql.append(OFILE_STATE +"|integer|N|@|"+ version+"^");
         
         colSql.append(VRSVS1+"|varchar(100)|N|@|"+ version+"^");
         colSql.append(WRSVS2+"|varchar(100)|N|@|"+ version+"^");
         colSql.append(XRSVS3+"|varchar(100)|N|@|"+ version+"^");
         colSql.append(YRSVI1+"|integer|N|@|"+ version+"^");
         colSql.append(ZRSVI2+"|integer|N|@|"+ version+"^");
         
         // Must be assigned before init, which parses it.
         columns = colSql.toString();
        
         super.init();
         
         // Reuses the buffer for the index statement. The index is added after init because init
         // replaces indexList.
         colSql.setLength(0);
         // Produces 'create index tbl_chat_dtl_idx1 on tbl_chat_dtl (
         // chat_key,chat_ser,chat_send_date desc );'.
         colSql.append("create index "+TABLENAME+"_idx1"+" on " +TABLENAME+
                 " ( "+ACHAT_KEY+","+ BCHAT_SER +","+FSEND_DATE+" desc );");
         
         indexList.add(new TableIndexVO(version, colSql.toString()));
     }
     
       /**
        * Supplies the name that BaseTable embeds in its create and alter statements.
        */
       public String getTableName(){
           return TABLENAME;
       }
}
