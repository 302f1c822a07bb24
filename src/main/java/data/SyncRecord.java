/*
 * Holds a named entry with an id, a version and a boxed timestamp in milliseconds, exposed through
 * public fields as well as getters and setters.
 */
package data;

public class SyncRecord {

    public String name;

    public int version;

    public long id;

    /**
     * Boxed, so a null passed to the three- or four-argument constructor is stored as is and
     * getTimestamp then returns null.
     */
    public Long timestamp;

    public SyncRecord(final String name) {
        super();
        this.timestamp = System.currentTimeMillis();
        this.name = name;
        updateTimestamp();
    }

    /**
     * Keeps the given id and the current time; version stays 0.
     */
    public SyncRecord(final long id, final String name) {
        super();
        this.timestamp = System.currentTimeMillis();
        this.id = id;
        this.name = name;
    }

    public SyncRecord(final String name, final int version, final Long  timestamp) {
        super();
        this.timestamp = System.currentTimeMillis();
        this.name = name;
        this.version = version;
        // The caller's timestamp, possibly null, overrides the current time set first.
        this.timestamp = timestamp;
    }
    public SyncRecord(final long id, final String name, final int version, final Long  timestamp) {
        super();
        this.timestamp = System.currentTimeMillis();
        this.id = id;
        this.name = name;
        this.version = version;
        this.timestamp = timestamp;
    }

    public long getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public int getVersion() { return version;}

    public Long getTimestamp() { return timestamp;}


    public void setName(final String name) {
        this.name = name;
    }

    public void setVersion(final int version) {this.version = version;}

    public void updateTimestamp() {
        this.timestamp = System.currentTimeMillis();
    }

}
