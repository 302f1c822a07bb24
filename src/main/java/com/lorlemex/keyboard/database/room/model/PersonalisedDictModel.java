package com.lorlemex.keyboard.database.room.model;

/**
 * One row of the PersonalisedDictModel table: a personalised dictionary file, where it lies,
 * its version and whether the server copy was updated.
 */
public class PersonalisedDictModel {
    private String id;

    private String path;

    private boolean updated;

    private Integer version;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public boolean isUpdated() {
        return updated;
    }

    public void setUpdated(boolean updated) {
        this.updated = updated;
    }

    public Integer getVersion() {
        return version;
    }

    public void setVersion(Integer version) {
        this.version = version;
    }
}
