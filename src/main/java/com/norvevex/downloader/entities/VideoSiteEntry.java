/*
 * Stored site with a name and an address, keyed by a random UUID.
 */
package com.norvevex.downloader.entities;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;
import java.util.UUID;

@DatabaseTable(tableName = "videosite")
public class VideoSiteEntry implements Serializable {
    @DatabaseField(id = true)
    public String id;
    @DatabaseField
    public String name;
    @DatabaseField
    public String url;

    public VideoSiteEntry() {
    }

    /**
     * Because the id is random, adding the same site twice stores two rows.
     */
    public VideoSiteEntry(String name, String url) {
        this.id = UUID.randomUUID().toString();
        this.name = name;
        this.url = url;
    }
}
