/*
 * Stores the mill group list in the local message_mill table and reads it back. Saving clears the
 * table and then passes the list to a MillStore writer built around this helper. Loading rebuilds
 * one MillGroupBean per row from fangFlag, millID and millName. Each loaded group gets an empty
 * children list, since message texts are not stored in this table.
 */
package com.obdera.yanxiu.message.database;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.obdera.yanxiu.message.data.MillStore;
import com.obdera.yanxiu.message.model.MillChildBean;
import com.obdera.yanxiu.message.model.MillGroupBean;

import java.util.ArrayList;

public class MillDao extends MillDatabaseHelper {
    /**
     * Created at field initialisation and handed this helper instance.
     */
    private MillStore writer = new MillStore(this);

    public MillDao(Context ctx) {
        super(ctx);
    }

    /**
     * 保存初始消息列表
     *
     * @param context
     * @param groupList
     */
    public void saveMills(Context context, ArrayList<MillGroupBean> groupList) {
        // With a null context or list nothing happens, and existing rows stay as they were.
        if (context != null && groupList != null) {
            // 先删除，后插入
            deleteRows(MILL_TABLE, null, null);
            // Runs after the delete, so the table holds only the new list instead of old rows plus
            // new ones.
            writer.saveMills(context, groupList);
        }
    }

    /**
     * 加载消息列表
     */
    public ArrayList<MillGroupBean> loadMills() {
        SQLiteDatabase database = this.getReadableDatabase();
        ArrayList<MillGroupBean> groupList = new ArrayList<MillGroupBean>();
        Cursor cursor = null;
        try {
            cursor = database.query(MILL_TABLE, null, null, null, null, null, null);
            if (cursor != null) {
                // On an empty table isAfterLast is already true, so the loop is skipped and an
                // empty list comes back rather than null.
                cursor.moveToFirst();
                while (!cursor.isAfterLast()) {
                    ArrayList<MillChildBean> childList = new ArrayList<MillChildBean>();
                    MillGroupBean millBean = new MillGroupBean();
                    // Both numbers are read as strings and parsed. A null or non-numeric value
                    // throws, and the catch turns the whole load into null.
                    int fangFlag = Integer.parseInt(cursor.getString(cursor.getColumnIndex("fangFlag")));
                    int millId = Integer.parseInt(cursor.getString(cursor.getColumnIndex("millID")));
                    String millName = cursor.getString(cursor.getColumnIndex("millName"));

                    millBean.setFangFlag(fangFlag);
                    millBean.setMillId(millId);
                    millBean.setMillName(millName);
                    // Gives each group an empty list so the adapter can count children without a
                    // null check.
                    millBean.setChildren(childList);
                    groupList.add(millBean);
                    cursor.moveToNext();
                }
            } else {
                return null;
            }
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        } finally {
            // The cursor and this database handle are closed together, only when the query
            // returned a cursor.
            if (cursor != null) {
                cursor.close();
                database.close();
            }
        }
        return groupList;
    }

    /**
     * Only the mill table can be cleared here; any other non-empty name opens and closes a
     * writable database but deletes nothing. A null where clause removes every row.
     */
    public void deleteRows(String tableName, String whereClause, String[] whereArgs) {
        if (!TextUtils.isEmpty(tableName)) {
            SQLiteDatabase database = this.getWritableDatabase();
            try {
                if (MILL_TABLE.equals(tableName)) {
                    database.delete(tableName, whereClause, whereArgs);
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                database.close();
            }
        }
    }
}
