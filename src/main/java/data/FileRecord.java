/*
 * Holds one named entry with a version, an id, an updated flag and a timestamp in milliseconds
 * since the epoch; the getters and setters read and write the public fields directly.
 */
package data;

public class FileRecord {

    public String name;

    public int version;

    public long id;

    public long timestamp;

    public boolean updated;

    /**
     * Stamps the current time; version and id keep their default of 0.
     */
    public FileRecord(final String name, final boolean updated) {
        super();
        this.timestamp = System.currentTimeMillis();
        this.name = name;
        this.updated = updated;
    }

    public FileRecord(final String name, final int version, final boolean updated, final long timestamp) {
        super();
        this.timestamp = System.currentTimeMillis();
        this.name = name;
        this.version = version;
        this.updated = updated;
        // The supplied timestamp replaces the current time written above, so the record keeps the
        // caller's value.
        this.timestamp = timestamp;
    }

    public String getName() {
        return name;
    }

    public int getVersion() { return version;}

    public long getTimestamp() { return timestamp;}

    public boolean isUpdated() {
        return updated;
    }

    public void setName(final String name) {
        this.name = name;
    }

    public void setVersion(final int version) {this.version = version;}

    public void updateTimestamp() {
        this.timestamp = System.currentTimeMillis();
    }


}
