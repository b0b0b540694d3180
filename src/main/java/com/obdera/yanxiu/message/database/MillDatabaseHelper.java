/*
 * Opens message.db at schema version 1 with a single message_mill table holding the group's role
 * flag, mill id and name. On any version change the table is dropped and rebuilt, so stored rows
 * are lost.
 */
package com.obdera.yanxiu.message.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * 坊主，坊员消息数据表
 */
public class MillDatabaseHelper extends SQLiteOpenHelper {

    // mill表的名称
    static final String MILL_TABLE = "message_mill";

    /**
     * 构造函数
     *
     */
    public MillDatabaseHelper(Context ctx) {
        super(ctx, "message.db", null, 1);
    }

    /**
     * 创建数据库
     */
    @Override
    public void onCreate(SQLiteDatabase db) {
        // An integer primary key is SQLite's rowid alias, so inserts that omit _id get one
        // assigned.
        String sql = "create table %s(_id integer primary key,fangFlag integer,millID integer,millName text)";
        db.execSQL(String.format(sql, MILL_TABLE));
    }

    /**
     * 升级数据库
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        db.execSQL("DROP TABLE IF EXISTS " + MILL_TABLE);
        onCreate(db);
    }

}
