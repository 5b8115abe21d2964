/*
 * Wraps the shared database controller's video-site table for callers that hold only a Context. It
 * saves and removes entries, checks whether a URL or name is already stored, and fetches one entry
 * by id or all entries. Each method looks up the controller singleton again and runs a single
 * query, so no state is kept besides the context. SQL errors are caught inside and never rethrown.
 */
package com.norvevex.downloader.db.dao;

import android.content.Context;

import com.norvevex.downloader.db.DBController;
import com.norvevex.downloader.entities.VideoSiteEntry;
import com.norvevex.downloader.utilities.Trace;

import java.sql.SQLException;
import java.util.List;

public class VideoSiteDao {
    /**
     * Handed to the controller lookup on every call.
     */
    private Context context;

    public VideoSiteDao(Context context) {
        this.context = context;
    }

    /**
     * Inserts the entry, or updates the stored row it matches, in one call; a failure is only
     * printed, so the caller is not told.
     */
    public void add(VideoSiteEntry data) {
        try {
            DBController.getInstance(context).getVideoSiteDao().createOrUpdate(data);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    public void delete(VideoSiteEntry data) {
        try {
            DBController.getInstance(context).getVideoSiteDao().delete(data);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }


    /**
     * Reports a match when the query on the url column returns at least one row; an empty or null
     * result gives false.
     */
    public boolean isSiteUrlExist(String url) {
        List<VideoSiteEntry> siteEntries;
        try {
            siteEntries = DBController.getInstance(context).getVideoSiteDao().queryForEq("url", url);
            if (siteEntries == null || siteEntries.size() == 0) {
                return false;
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return true;
    }

    public boolean isnameExist(String name) {
        List<VideoSiteEntry> siteEntries;
        try {
            siteEntries = DBController.getInstance(context).getVideoSiteDao().queryForEq("name", name);
            if (siteEntries == null || siteEntries.size() == 0) {
                return false;
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return true;
    }

    /**
     * Matches on the id column and returns the first row when several match.
     */
    public VideoSiteEntry queryById(String key) {
        List<VideoSiteEntry> siteEntries = null;
        try {
            siteEntries = DBController.getInstance(context).getVideoSiteDao().queryForEq("id", key);
            if (siteEntries == null || siteEntries.size() == 0) {
                return null;
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return siteEntries.get(0);
    }

    /**
     * Returns null if the query fails; errors here go through Trace rather than the printed stack
     * trace.
     */
    public List<VideoSiteEntry> queryAll() {
        List<VideoSiteEntry> siteEntries = null;
        try {
            siteEntries = DBController.getInstance(context).getVideoSiteDao().queryForAll();
        } catch (SQLException e) {
            Trace.e(e.getMessage());
        }
        return siteEntries;
    }
}
