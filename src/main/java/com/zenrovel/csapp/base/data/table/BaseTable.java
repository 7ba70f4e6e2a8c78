/*
 * Describes one SQLite table from a compact column string and turns it into SQL statements. A
 * subclass sets version and columns, then calls init, which parses columns into ColVO entries and
 * resets indexList, and then adds its index statements. createTable runs the create statement and
 * then every index. alterTable and alterIndex replay only the columns or indexes tagged with a
 * given version. Key columns, in column order, drive the primary key, the where clause, its
 * arguments and the order-by list, so all of these stay aligned.
 */
package com.zenrovel.csapp.base.data.table;

import android.database.sqlite.SQLiteDatabase;

import com.zenrovel.csapp.base.data.util.Data;
import com.zenrovel.csapp.base.util.CmmStringUtil;

import java.util.ArrayList;

public class BaseTable {
    
    public int getVersion(){
        return version;
    }
    
    /**
     * Pairs a create-index statement with the table version it belongs to, so alterIndex can run
     * it for that version only.
     */
    public static class TableIndexVO{
        private int version = 0;
        private String indexSql = "";
        
        public TableIndexVO(int vVer,String vIndexSql){
            this.version = vVer;
            this.indexSql = vIndexSql; 
        }
       public int getVersion(){
           return this.version;
       }
       public String getIndexSql(){
           return this.indexSql;
        }
    }
    /**
     * Schema version that a subclass sets before building its column string, since each column
     * entry embeds it as its version field.
     */
    protected int version = 1;
    /**
     * Entries are separated by '^' and each reads 'name|type|key flag|default|version', where a
     * key flag of Y marks a key column and '@' means no default; init reads this field once.
     */
    protected String columns;
    
    protected ArrayList<ColVO> colList =null;
    protected ArrayList<TableIndexVO> indexList = null;
    
    /**
     * Must run after columns is set and before any index is added, because it replaces indexList
     * with a new empty list. Empty entries, such as the one after a trailing '^', are skipped.
     */
    protected void init(){
        colList = new ArrayList<ColVO>();
        indexList = new ArrayList<TableIndexVO>();
        String[] colStrList = CmmStringUtil.parseData(columns, "^");
        int cnt = colStrList.length;
        
        for(int i=0;i<cnt;i++){
            if(colStrList[i] != null && !colStrList[i].equals("")){
                colList.add(new ColVO(colStrList[i]));
            }
        }
    }
    
    /**
     * Example: TChatMst yields 'create table tbl_chat_mast ( chat_owner_id varchar(52)' and the
     * other columns, ending with ' , primary key (chat_owner_id, chat_room_id) ); '.
     */
    public String getCreateSql(){
        StringBuffer sql = new StringBuffer();
        ColVO colData = null;
        int cnt = colList.size();
        
        sql.append("create table "+getTableName()+" ( \n");
        for(int i=0;i<cnt;i++){
            colData = colList.get(i);
            if(i != 0){
                sql.append(", ");
            }
            sql.append(colData.getFieldName()+" "+colData.getFieldType());
            // '@' marks a column with no default, so the default clause is written only for other
            // values.
            if(!colData.getDefaultValue().equals("@")){
                sql.append(" default "+colData.getDefaultValue()+ " ");
            }
            sql.append("\n");
        }
        if(getHasKey()){
            sql.append(" , primary key ("+getKeys()+") ");
        }
        
        sql.append("); \n");
        return sql.toString();
    }
    
    private boolean getHasKey(){
        int cnt = colList.size();
        boolean hasKey = false;
        
        for(int i=0;i<cnt;i++){
            if(colList.get(i).getIsKey()){
                hasKey = true;
                break;
            }
        }
        return hasKey;
    }
    
    private String getKeys(){
        StringBuffer sbuf = new StringBuffer();
        ColVO colData = null;
        int cnt = colList.size();
        int keys= 0;
        
        for(int i=0;i<cnt;i++){
            colData = colList.get(i);
            if(colData.getIsKey()){
                keys++;
                if(keys != 1){
                    sbuf.append(", ");
                }
                sbuf.append(colData.getFieldName());
            }
        }
        return sbuf.toString();
    }
    
    /**
     * The indexes run after the create statement because they refer to the new table.
     */
    public void createTable(SQLiteDatabase sqlite){
        sqlite.execSQL(getCreateSql());
       
        if(indexList.size() > 0){
            for(TableIndexVO data:indexList){
                sqlite.execSQL(data.getIndexSql());
            }
        }
    }
    
    /**
     * Adds each column whose version equals vVer. The default value is not part of this statement;
     * it appears only in getCreateSql.
     */
    public void alterTable(SQLiteDatabase sqlite,int vVer){
        ColVO colData = null;
        int cnt = colList.size();
        
        for(int i=0;i<cnt;i++){
            colData = colList.get(i);
            if(colData.getVersion() == vVer){
                sqlite.execSQL("alter table "+getTableName()+" add "+colData.getFieldName()+" "+
                                colData.getFieldType()+";");
            }
        }
    }
    
    public void alterIndex(SQLiteDatabase sqlite,int vVer){
        TableIndexVO indexData = null;
        int cnt = indexList.size();
        
        for(int i=0;i<cnt;i++){
            indexData = indexList.get(i);
            if(indexData.getVersion() == vVer){
                sqlite.execSQL(indexData.getIndexSql());
            }
        }
    }
    
    /**
     * Subclasses return their table name. The base returns an empty string, which every create and
     * alter statement would embed.
     */
    public String getTableName(){
        return "";
    }
    /**
     * Example: key columns a and b give 'a = ? and b = ?', in the same order as the values from
     * getWhereArgs.
     */
    public String getWhereClause(){
        StringBuffer whereClause = new StringBuffer();
        ColVO colData = null;
        int cnt = colList.size();
        int keys=0;
        
        for(int i=0;i<cnt;i++){
            colData = colList.get(i);
            if(colData.getIsKey()){
                keys++;
                if(keys != 1){
                    whereClause.append(" and ");
                }
                whereClause.append(colData.getFieldName()+" = ?");
            }
        }
        
        return whereClause.toString();
    }
    /**
     * Returns null when the table has no key columns. Otherwise it returns one value per key, read
     * with Data.get, which gives an empty string for a missing key.
     */
    public String[] getWhereArgs(Data inData){
        String[] result = null;
        
        ArrayList<ColVO> keyList = this.getKeyList();
        int cnt = keyList.size();
        
        if(cnt <= 0);
        else{
            result = new String[cnt];
            for(int i=0;i<cnt;i++){
                result[i] = inData.get(keyList.get(i).getFieldName());
            }
        }
        return result;
    }
    
    /**
     * Builds a new list on each call, in the order the columns were defined.
     */
    public ArrayList<ColVO> getKeyList(){
        ArrayList<ColVO> keyList = new ArrayList<ColVO>(); 
        ColVO colData = null;
        int cnt = colList.size();
        
        for(int i=0;i<cnt;i++){
            colData = colList.get(i);
            if(colData.getIsKey()){
                keyList.add(colData);
            }
        }
        
        return keyList;
    }
    public String getSelectSql(){
        StringBuffer result = new StringBuffer();
        int cnt = colList.size();

        for(int i=0;i<cnt;i++){
            if(i != 0){
                result.append(", ");
            }
            result.append(colList.get(i).getFieldName());
          
        }
        return result.toString();
    }
    
    /**
     * Joins key names with commas and no spaces, e.g. 'chat_room_key,chat_key' for TChatDtl.
     */
    public String getOrderBySql(){
        StringBuffer result = new StringBuffer();
        ArrayList<ColVO> keyList = getKeyList();
        int cnt = keyList.size();
        
        for(int i=0;i<cnt;i++){
            ColVO keyVO = keyList.get(i);
            if(i != 0){
                result.append(",");
            }
            result.append(keyVO.getFieldName());
        }
       return result.toString();
    }
}
