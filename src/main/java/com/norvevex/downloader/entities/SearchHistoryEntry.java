package com.norvevex.downloader.entities;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;

/**
 * A searched text or address; the same text is kept once.
 */
@DatabaseTable(tableName = "searchhistory")
public class SearchHistoryEntry implements Serializable {
    @DatabaseField(id = true)
    public String str;

    public SearchHistoryEntry() {
    }

    public SearchHistoryEntry(String str) {
        this.str = str;
    }
}
