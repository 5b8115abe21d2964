/*
 * Opens the app's single SQLite database through ORMLite and creates the download, video site and
 * search history tables on first open. It offers shared insert-or-update, delete and read-all
 * helpers for any of those entity classes, each keyed by a String id. Errors are logged rather
 * than thrown, except from getVideoSiteDao.
 */
package com.norvevex.downloader.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;
import com.norvevex.downloader.entities.DownloadEntry;
import com.norvevex.downloader.entities.SearchHistoryEntry;
import com.norvevex.downloader.entities.VideoSiteEntry;
import com.norvevex.downloader.utilities.Trace;

import java.sql.SQLException;
import java.util.ArrayList;

/**
 * The one database of the downloader: download entries, video sites and search history.
 */
public class DBController extends OrmLiteSqliteOpenHelper {
    /**
     * Every class listed here gets a table in onCreate, and each one declares a String id field.
     */
    private static final Class<?>[] TABLES = {DownloadEntry.class, VideoSiteEntry.class, SearchHistoryEntry.class};
    private static DBController instance;

    private DBController(Context context) {
        super(context, "downloader.db", null, 1);
    }

    /**
     * Keeps only the application context, so the single instance never holds a screen. The method
     * is synchronized, so two threads cannot create two helpers.
     */
    public static synchronized DBController getInstance(Context context) {
        if (instance == null) {
            instance = new DBController(context.getApplicationContext());
        }
        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase database, ConnectionSource connectionSource) {
        // A failure stops at the first table that cannot be created and is only logged, so the
        // later tables are left uncreated.
        try {
            for (Class<?> table : TABLES) {
                TableUtils.createTable(connectionSource, table);
            }
        } catch (SQLException e) {
            Trace.e(e.getMessage());
        }
    }

    /**
     * Empty at version 1, so raising the version would keep the old schema as it is.
     */
    @Override
    public void onUpgrade(SQLiteDatabase database, ConnectionSource connectionSource, int oldVersion, int newVersion) {
    }

    public Dao<VideoSiteEntry, String> getVideoSiteDao() throws SQLException {
        return getDao(VideoSiteEntry.class);
    }

    @SuppressWarnings("unchecked")
    private <T> Dao<T, String> dao(T entry) throws SQLException {
        return getDao((Class<T>) entry.getClass());
    }

    /**
     * createOrUpdate inserts when no row has the entry's id and updates that row otherwise. It
     * shares the instance lock with deleteByEntry, so writes from worker threads do not
     * interleave.
     */
    public synchronized <T> void newOrUpdate(T entry) {
        try {
            dao(entry).createOrUpdate(entry);
        } catch (SQLException e) {
            Trace.e(e.getMessage());
        }
    }

    public synchronized <T> void deleteByEntry(T entry) {
        try {
            dao(entry).delete(entry);
        } catch (SQLException e) {
            Trace.e(e.getMessage());
        }
    }

    public ArrayList<SearchHistoryEntry> querySearchHistoryAll() {
        return queryAll(SearchHistoryEntry.class);
    }

    public ArrayList<DownloadEntry> queryDownloadEntries() {
        return queryAll(DownloadEntry.class);
    }

    /**
     * A failure returns an empty list, so callers cannot tell an error from an empty table.
     */
    private <T> ArrayList<T> queryAll(Class<T> table) {
        try {
            Dao<T, String> dao = getDao(table);
            return new ArrayList<>(dao.queryForAll());
        } catch (SQLException e) {
            Trace.e(e.getMessage());
            return new ArrayList<>();
        }
    }
}
