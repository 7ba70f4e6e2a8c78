/*
 * Defines tbl_chat_mast for BaseTable at version 1, following the same constructor pattern as the
 * detail table: build the column string, call init, then add one index. Owner id is listed before
 * room id, so the primary key, the where clause and the order-by list all come out as
 * chat_owner_id then chat_room_id.
 */
package com.zenrovel.csapp.base.data.table;

public class TChatMst extends BaseTable{

    public static final String TABLENAME = "tbl_chat_mast";
    public static final String ACHAT_ROOM_ID = "chat_room_id";
    public static final String BCENTER_CD = "centercd";
    public static final String COWNER_ID ="chat_owner_id";
    public static final String DSUBJECT ="chat_subject";
    public static final String ESTART_DATE ="chat_start_date";
    public static final String FEND_DATE ="chat_end_date";
    public static final String GENTRY_IDS ="chat_entry_ids";
    public static final String HENTRY_NAMES ="chat_entry_names";
    public static final String ISENDYN = "sendserver_yn";
	public static final String JNOTREADCNT = "notread_content";
    public static final String KLAST_DATE ="chat_last_date";
    public static final String BCHAT_ROOM_STATE="chat_room_state";
    
    public static final String VRSVS1 ="reserveds1";
    public static final String WRSVS2 ="reserveds2";
    public static final String XRSVS3 ="reserveds3";
    public static final String YRSVI1 ="reservedi1";
    public static final String ZRSVI2 ="reservedi2";

    public TChatMst() {
        version = 1;

        StringBuffer colSql = new StringBuffer();
        // The column order here sets the column order of the create statement and the order of key
        // columns everywhere keys are listed.
        colSql.append(COWNER_ID + "|varchar(52)|Y|@|" + version + "^");
        colSql.append(ACHAT_ROOM_ID + "|varchar(52)|Y|@|" + version + "^");
        colSql.append(DSUBJECT + "|text|N|@|" + version + "^");
        colSql.append(ESTART_DATE + "|varchar(15)|N|@|" + version + "^");
        colSql.append(KLAST_DATE + "|varchar(15)|N|@|" + version + "^");
        colSql.append(FEND_DATE + "|varchar(15)|N|@|" + version + "^");
        colSql.append(GENTRY_IDS + "|text|N|@|" + version + "^");
        colSql.append(HENTRY_NAMES + "|text|N|@|" + version + "^");
        colSql.append(BCENTER_CD + "|varchar(10)|N|@|" + version + "^");
        colSql.append(BCHAT_ROOM_STATE + "|integer|N|@|" + version + "^");
        colSql.append(JNOTREADCNT + "|integer|N|@|" + version + "^");
        

        colSql.append(VRSVS1 + "|varchar(100)|N|@|" + version + "^");
        colSql.append(WRSVS2 + "|varchar(100)|N|@|" + version + "^");
        colSql.append(XRSVS3 + "|varchar(100)|N|@|" + version + "^");
        colSql.append(YRSVI1 + "|integer|N|@|" + version + "^");
        colSql.append(ZRSVI2 + "|integer|N|@|" + version + "^");

        // Must be assigned before init runs, since init parses it.
        columns = colSql.toString();
        super.init();

        colSql.setLength(0);
        // Produces 'create index tbl_chat_mast_idx1 on tbl_chat_mast (
        // chat_owner_id,chat_last_date desc );'. It is added after init because init resets
        // indexList.
        colSql.append("create index " + TABLENAME + "_idx1" + " on " + TABLENAME
                + " ( " + COWNER_ID + "," + KLAST_DATE + " desc );");
        indexList.add(new TableIndexVO(version, colSql.toString()));
    }

    public String getTableName() {
        return TABLENAME;
    }
}
