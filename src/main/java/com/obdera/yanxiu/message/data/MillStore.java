package com.obdera.yanxiu.message.data;

import android.content.ContentValues;
import android.content.Context;

import com.obdera.yanxiu.message.database.MillDao;
import com.obdera.yanxiu.message.model.MillGroupBean;

import java.util.ArrayList;

/**
 * Simple persistence helper that saves parsed MillGroupBean instances into the
 * message_mill table using the MillDao.
 */
public class MillStore {
    /**
     * May be null, in which case every insert is skipped silently.
     */
    private MillDao dbHelper;

    public MillStore(MillDao dbHelper) {
        this.dbHelper = dbHelper;
    }

    /**
     * Persists the provided list of mill group objects into the database. Each
     * MillGroupBean is converted to ContentValues and inserted individually.
     *
     * @param context   not used
     * @param millList  list of parsed MillGroupBean objects to persist
     */
    public void saveMills(Context context, ArrayList<MillGroupBean> millList) {

        // Each bean becomes a new row, and no delete or update comes first. An empty list writes
        // nothing; a null list throws.
        for (int i = 0; i < millList.size(); i++) {
            MillGroupBean millGroupBean = millList.get(i);
            ContentValues cv = new ContentValues();
            cv.put("fangFlag", millGroupBean.getFangFlag());
            cv.put("millID", millGroupBean.getMillId());
            cv.put("millName", millGroupBean.getMillName());
            insert(dbHelper,cv);
        }
    }
    private void insert(MillDao dbHelper,ContentValues cv) {
        if (dbHelper != null) {
            // The column names must match the message_mill table that loadMills reads back.
            dbHelper.getWritableDatabase().insert("message_mill", null,cv);
        }
    }
}
