/*
 * Stores a full snapshot of offers in the offers table and reads it back grouped by seller.
 * saveOffers replaces every row in one transaction. getOffersGroupedByTenant runs one of two
 * queries chosen by category and buckets the rows by upper-cased tenant, in the order the query
 * returns them. Both take an already open database from the caller and close only the statement or
 * cursor they create themselves.
 */
package com.garlatia.indiaoffers.db;

import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;
import android.util.Log;

import com.crashlytics.android.Crashlytics;
import com.garlatia.indiaoffers.util.IoUtils;
import com.garlatia.indiaoffers.pojo.Offer;

import java.util.ArrayList;
import java.util.LinkedHashMap;

public class OfferDao {
    /**
     * A null array leaves the table untouched, but an empty array clears it, because the delete
     * runs before the loop.
     */
    public void saveOffers(SQLiteDatabase db, Offer[] offers) {
        if(offers==null) {
            return;
        }

        SQLiteStatement stmt = null;
        try {
            // The delete and the inserts share one transaction: if any insert throws,
            // endTransaction runs without setTransactionSuccessful, so the delete is rolled back
            // and the previous rows stay.
            db.beginTransaction();

            String deleteSql = "delete from offers";
            db.execSQL(deleteSql);

            String insertSql = "INSERT into offers (id, name, url, image5, tenant, img_width, img_height, update_date) values(?, ?, ?, ?, ?, ?, ?, ?)";
            stmt = db.compileStatement(insertSql);
            for(Offer offer : offers) {
                // One compiled statement is reused for every row. bindString throws on a null
                // value, so an offer with a null name, url, image5 or tenant aborts and rolls back
                // the whole save.
                stmt.clearBindings();
                stmt.bindLong(1, offer.getId());
                stmt.bindString(2, offer.getName());
                stmt.bindString(3, offer.getUrl());
                stmt.bindString(4, offer.getImage5());
                stmt.bindString(5, offer.getTenant());
                stmt.bindLong(6, offer.getImageWidth());
                stmt.bindLong(7, offer.getImageHeight());
                stmt.bindLong(8, offer.getUpdateDate());
                stmt.execute();
            }


            db.setTransactionSuccessful();
        } finally {
            IoUtils.closeQuietly(stmt);
            db.endTransaction();
        }
    }

    /**
     * Returns null when no rows match, or when the query fails before any row is read; a failure
     * midway returns the rows grouped so far. A null category throws before any query runs.
     */
    public LinkedHashMap<String, ArrayList<Offer>> getOffersGroupedByTenant(SQLiteDatabase db, String category) {

        String sql;
        Cursor cursor = null;
        LinkedHashMap<String, ArrayList<Offer>> grouped = null;
        try {
            // "All" lists every offer newest first; any other value filters on the category column
            // and puts featured rows first.
            if(category.equals("All")) {
                 sql = "select url, name, image5, tenant, img_width, img_height, update_date from offers order by update_date desc";
                 cursor = db.rawQuery(sql, null);
            } else {
                 sql = "select url, name, image5, tenant, img_width, img_height, update_date from offers where category = ? order by featured desc, image5 desc";
                 cursor = db.rawQuery(sql, new String[]{category});
            }

            if (cursor.moveToFirst()) {
                grouped = new LinkedHashMap<>(10);
                do {
                    String url = cursor.getString(0);
                    // Rows without a url are skipped; continue inside a do-while still reaches
                    // moveToNext, so the loop advances.
                    if (url == null || url.isEmpty()) {
                        continue;
                    }

                    Offer offer = new Offer();

                    offer.setUrl(url);
                    offer.setName(cursor.getString(1));
                    offer.setImage5(cursor.getString(2));
                    String tenant = cursor.getString(3);
                    offer.setTenant(tenant);

                    offer.setImageWidth(cursor.getInt(4));
                    offer.setImageHeight(cursor.getInt(5));

                    offer.setUpdateDate(cursor.getLong(6));

                    // Offers with a null tenant are built but never added. Keys are upper-cased,
                    // so "Amazon" and "AMAZON" share one list, and the LinkedHashMap keeps tenants
                    // in first-seen order.
                    if (tenant != null) {
                        String tenantUpper = tenant.toUpperCase();

                        ArrayList<Offer> entry;
                        if (grouped.containsKey(tenantUpper)) {
                            entry = grouped.get(tenantUpper);
                        } else {
                            entry = new ArrayList<>();
                            grouped.put(tenantUpper, entry);
                        }
                        entry.add(offer);
                    }

                } while (cursor.moveToNext());

            } else {
                grouped = null;
            }
        } catch (SQLException e) {
            Log.e("OfferDAO", "Error querying offers: ", e);
            Crashlytics.logException(e);
        } finally {
            IoUtils.closeQuietly(cursor);
        }

        return grouped;
    }
}
