/*
 * Opens offers.db at schema version 5 and builds or migrates it by running SQL scripts read from
 * the app's assets, each script split into statements on semicolons.
 */
package com.garlatia.indiaoffers.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.garlatia.indiaoffers.util.AssetUtils;

public class OfferDatabaseHelper extends SQLiteOpenHelper {
    private Context context;

    public OfferDatabaseHelper(Context context) {
        super(context, "offers.db", null, 5);
        this.context = context;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        String sql = AssetUtils.readAssetText("install.sql", context);
        String[] sqls = sql.split(";");

        if(sqls != null) {
            for(String statement : sqls) {
                db.execSQL(statement);
            }
        }

    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Only one script is looked up per upgrade, named from both versions: going from 4 to 5
        // reads alter_4_5.sql, and a jump from 3 to 5 needs its own alter_3_5.sql asset rather
        // than chaining scripts.
        String sql = AssetUtils.readAssetText("alter_"+oldVersion+"_"+newVersion+".sql", context);
        String[] sqls = sql.split(";");

        if(sqls != null) {
            for(String statement : sqls) {
                db.execSQL(statement);
            }
        }
    }
}
