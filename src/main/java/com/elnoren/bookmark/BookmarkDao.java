/*
 * Stores per-book reading data in the bookMark table of the user database, keyed by the integer
 * ssid, and reads the default font from the bookFont table. Rows with a title are named bookmarks,
 * written with bmType 1. The row whose title IS NULL holds the reading state: page, font and
 * readRecord. saveReadingState asks hasReadingState first and then updates or inserts that row,
 * and updateBookmark selects rows either by title or by title IS NULL. Generated bookmark titles
 * are built from string resources through the injected Context.
 */
package com.elnoren.bookmark;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.elnoren.resources.ResourceIds;
import com.elnoren.util.UserDbHelper;
import com.google.inject.Inject;

import java.util.HashMap;
import java.util.Map;

public class BookmarkDao {
    /**
     * Used only to load the string resources that make up generated bookmark titles.
     */
    protected Context context;

    /**
     * Built by Guice injection; getPageLabel and getPageTypeName need this Context to be non-null.
     */
    @Inject
    public BookmarkDao(Context context) {
        this.context = context;
    }

    // 带字体参数的添加书签
    public long insertBookmarkWithFont(int ssid, String title, int pageType,
                                       int pageNo, String remark, int fontNo, String fontType,
                                       String readRecord) {
        // With a null title neither title nor bmType is written; saveReadingState inserts that way
        // and later finds the same row through title IS NULL. The method returns the new row id,
        // or -1 when SQLiteDatabase.insert fails.
        ContentValues cv = new ContentValues();
        cv.put("ssid", ssid);
        if (title != null) {
            cv.put("title", title);
            cv.put("bmType", 1);
        }
        cv.put("pageType", pageType);
        cv.put("pageNo", pageNo);
        cv.put("remark", remark);
        // insertTime is also the sort key of queryNamedBookmarks.
        cv.put("insertTime", System.currentTimeMillis());
        cv.put("updateTime", System.currentTimeMillis());
        cv.put("fontNo", fontNo);
        cv.put("fontType", fontType);
        cv.put("readRecord", readRecord);
        SQLiteDatabase db = UserDbHelper.getUserDBInstance();
        return db.insert("bookMark", null, cv);
    }

    /**
     * Adds a named bookmark and returns its row id, or -1 if the insert fails. It returns -2
     * without writing when this ssid already has a bookmark with the same title. title must be
     * non-null. An empty title is replaced by the page type name, a space and the page label:
     * pageType 2 with pageNo 15 gives the bok_page text, a space, then the page_index text
     * formatted with 15.
     */
    public long insertBookmark(int ssid, String title, int pageType,
                               int pageNo, String readRecord, String remark) {
        if (title.equals("")) {
            String pageTypeValue = getPageTypeName(pageType);
            title = pageTypeValue + " " + getPageLabel(pageNo);
        }

        // The duplicate check runs on the final title, so two empty-title calls for the same page
        // produce the same title and the second returns -2.
        if (hasBookmarkTitle(ssid, title)) {
            return -2;
        }
        ContentValues cv = new ContentValues();
        cv.put("ssid", ssid);
        cv.put("title", title);
        cv.put("pageType", pageType);
        cv.put("pageNo", pageNo);
        cv.put("remark", remark);
        cv.put("bmType", 1);
        cv.put("readRecord", readRecord);
        cv.put("insertTime", System.currentTimeMillis());
        cv.put("updateTime", System.currentTimeMillis());
        SQLiteDatabase db = UserDbHelper.getUserDBInstance();
        return db.insert("bookMark", null, cv);
    }

    /**
     * Formats the page_index resource with the page number as its argument.
     */
    public String getPageLabel(int pageIndex) {
        return context.getString(ResourceIds.page_index, pageIndex);
    }

    /**
     * Values 1 to 9 each select their own resource. Any other value, including 0 or a negative,
     * keeps the unk_page text.
     */
    public String getPageTypeName(int pageType) {
        String pageTypeName = context.getString(ResourceIds.unk_page);
        switch (pageType) {
            case 1:
                pageTypeName = context.getString(ResourceIds.cov_page);
                break;
            case 2:
                pageTypeName = context.getString(ResourceIds.bok_page);
                break;
            case 3:
                pageTypeName = context.getString(ResourceIds.leg_page);
                break;

            case 4:
                pageTypeName = context.getString(ResourceIds.fow_page);
                break;

            case 5:
                pageTypeName = context.getString(ResourceIds.cat_page);
                break;

            case 6:
                pageTypeName = context.getString(ResourceIds.txt_page);
                break;

            case 7:
                pageTypeName = context.getString(ResourceIds.insert_page);
                break;

            case 8:
                pageTypeName = context.getString(ResourceIds.att_page);
                break;

            case 9:
                pageTypeName = context.getString(ResourceIds.bac_page);
                break;

        }

        return pageTypeName;
    }

    /**
     * True when at least one row for this ssid has exactly this title. The title is bound as an
     * argument, while the int ssid is written into the SQL text.
     */
    public boolean hasBookmarkTitle(int ssid, String title) {
        SQLiteDatabase db = UserDbHelper.getUserDBInstance();
        boolean hasBM = false;

        String[] QUERY_COLUMNS = {"ssid", "title", "pageType", "pageNo",
                "remark", "insertTime", "updateTime"};
        Cursor cursor = db.query(true, "bookMark", QUERY_COLUMNS, "ssid="
                + ssid + " AND title=?", new String[]{String.valueOf(title)}, null, null, null,
                null);

        if (cursor.getCount() > 0) {
            hasBM = true;
        }
        cursor.close();
        return hasBM;
    }

    /**
     * Only rows with a title count, so a reading-state row on the same page does not make this
     * true.
     */
    public boolean hasPageBookmark(int ssid, int pageType, int pageIndex) {
        SQLiteDatabase db = UserDbHelper.getUserDBInstance();
        boolean hasBM = false;
        String[] QUERY_COLUMNS = {"ssid", "title", "pageType", "pageNo",
                "remark", "insertTime", "updateTime"};
        Cursor cursor = db.query(true, "bookMark", QUERY_COLUMNS, "ssid="
                        + ssid + " AND pageType=" + pageType + " AND pageNo="
                        + pageIndex + " AND title is not null", null, null, null, null,
                null);

        if (cursor.getCount() > 0) {
            hasBM = true;
        }
        cursor.close();
        return hasBM;
    }

    /**
     * The condition has no title test, so a reading-state row on the same page is removed along
     * with the bookmarks. Returns true when at least one row was deleted.
     */
    public boolean deletePageBookmark(int ssid, int pageType, int pageIndex) {
        SQLiteDatabase db = UserDbHelper.getUserDBInstance();
        return db.delete("bookMark", "ssid=" + ssid + " AND pageType="
                + pageType + " AND pageNo=" + pageIndex, null) > 0;
    }

    public boolean deleteBookmarkByTitle(int ssid, String title) {
        SQLiteDatabase db = UserDbHelper.getUserDBInstance();
        return db.delete("bookMark", "ssid=" + ssid + " AND title=?",
                new String[]{String.valueOf(title)}) > 0;
    }

    public boolean deleteNamedBookmarks(int ssid) {
        SQLiteDatabase db = UserDbHelper.getUserDBInstance();
        // For a NULL title, title<>'' is unknown in SQL, so the reading-state row is kept and only
        // rows with a non-empty title are deleted.
        return db.delete("bookMark", "ssid=" + ssid + " AND title<>''", null) > 0;
    }

    /**
     * Removes the named bookmarks and the reading state of this ssid alike.
     */
    public boolean deleteAllBookmarks(int ssid) {
        SQLiteDatabase db = UserDbHelper.getUserDBInstance();
        return db.delete("bookMark", "ssid=" + ssid, null) > 0;
    }

    /**
     * title selects the row and newTitle replaces it. Returns false when no row matched.
     */
    public boolean updateBookmarkTitle(int ssid, String title, String newTitle) {
        ContentValues cv = new ContentValues();
        cv.put("title", newTitle);
        cv.put("updateTime", System.currentTimeMillis());
        return updateBookmark(ssid, title, cv);
    }

    /**
     * The ORDER BY clause is appended to the selection, so rows come oldest insertTime first. The
     * cursor is returned open, and the caller must close it. When there are no rows, moveToFirst
     * returns false and no row is current.
     */
    public Cursor queryNamedBookmarks(int ssid) {
        String[] QUERY_COLUMNS = {"ssid", "title", "pageType", "pageNo",
                "readRecord", "remark", "insertTime", "updateTime"};
        SQLiteDatabase db = UserDbHelper.getUserDBInstance();
        Cursor cursor = db.query(true, "bookMark", QUERY_COLUMNS, "ssid=" + ssid
                + " AND title NOT NULL ORDER BY insertTime ASC", null, null,
                null, null, null);
        if (cursor != null) {
            cursor.moveToFirst();
        }
        return cursor;
    }

    /**
     * A null title is matched with title IS NULL because title=? can never match NULL; any other
     * title is bound as an argument. Returns false when no row was updated.
     */
    public boolean updateBookmark(int ssid, String title, ContentValues cv) {
        SQLiteDatabase db = UserDbHelper.getUserDBInstance();
        if (title != null) {
            if (db.update("bookMark", cv, "ssid=" + ssid + " AND title=?",
                    new String[]{title}) <= 0) {
                return false;
            }
        } else {
            if (db.update("bookMark", cv, "ssid=" + ssid + " AND title IS NULL",
                    null) <= 0) {
                return false;
            }
        }
        return true;
    }

    /**
     * Returns an empty map when the ssid has no reading-state row. Otherwise the keys are
     * pageType, pageNo, fontName (from the fontType column), fontSize (from fontNo) and
     * readRecord, taken from the first matching row.
     */
    public Map<String, Object> getReadingState(int ssid) {
        SQLiteDatabase db = UserDbHelper.getUserDBInstance();
        String[] QUERY_COLUMNS = {"ssid", "title", "pageType", "pageNo",
                "remark", "fontType", "fontNo", "readRecord"};
        Cursor cursor = db.query(true, "bookMark", QUERY_COLUMNS, "ssid=" + ssid
                + " AND title IS NULL", null, null, null, null, null);

        Map<String, Object> state = new HashMap<String, Object>();
        if (cursor.getCount() > 0) {
            cursor.moveToFirst();
            // Positions 2 and 3 are pageType and pageNo in QUERY_COLUMNS, so reordering that array
            // changes what these two reads return.
            state.put("pageType", cursor.getInt(2));
            state.put("pageNo", cursor.getInt(3));
            state.put("fontName",
                    cursor.getString(cursor.getColumnIndex("fontType")));

            state.put("fontSize",
                    cursor.getInt(cursor.getColumnIndex("fontNo")));

            state.put("readRecord",
                    cursor.getString(cursor.getColumnIndex("readRecord")));
        }
        cursor.close();
        return state;
    }

    /**
     * Runs the same lookup as getReadingState, reduced to whether any reading-state row exists.
     */
    public boolean hasReadingState(int ssid) {
        SQLiteDatabase db = UserDbHelper.getUserDBInstance();
        String[] QUERY_COLUMNS = {"ssid", "title", "pageType", "pageNo",
                "remark", "insertTime", "updateTime"};
        Cursor cursor = db.query(true, "bookMark", QUERY_COLUMNS, "ssid=" + ssid
                + " AND title IS NULL", null, null, null, null, null);

        boolean hasState = false;
        if (cursor.getCount() > 0) {
            hasState = true;
        }
        cursor.close();
        return hasState;
    }

    /**
     * Updates the ssid's reading-state row when one exists and inserts one otherwise, so repeated
     * saves do not add rows. The update path writes no insertTime, so an existing row keeps its
     * first one. Returns true on success.
     */
    public boolean saveReadingState(int ssid, int pageType, int pageNo,
                                    int fontSize, String fontName, String readRecord) {
        ContentValues cv = new ContentValues();
        cv.put("ssid", ssid);
        cv.put("pageType", pageType);
        cv.put("pageNo", pageNo);
        cv.put("remark", "");
        cv.put("updateTime", System.currentTimeMillis());
        cv.put("fontNo", fontSize);

        cv.put("fontType", fontName);
        cv.put("readRecord", readRecord);
        if (hasReadingState(ssid)) {
            return updateBookmark(ssid, null, cv);
        } else {
            return insertBookmarkWithFont(ssid, null, pageType, pageNo,
                    "", fontSize, fontName, readRecord) > 0;
        }
    }

    /**
     * Reads a bookFont row flagged fontDefault = 1 into the keys title and name, using only the
     * first match. The map is empty when no font is flagged.
     */
    public Map<String, Object> getDefaultFont() {
        SQLiteDatabase db = UserDbHelper.getUserDBInstance();
        String[] QUERY_COLUMNS = {"fontTitle", "fontName"};
        Cursor cursor = db.query(true, "bookFont", QUERY_COLUMNS,
                "fontDefault = 1", null, null, null, null, null);

        Map<String, Object> font = new HashMap<String, Object>();
        if (cursor.getCount() > 0) {
            cursor.moveToFirst();
            font.put("title", cursor.getString(0));
            font.put("name", cursor.getString(1));
        }
        cursor.close();
        return font;
    }

}
