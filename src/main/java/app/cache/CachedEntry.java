/*
 * Holds a name and value pair stamped with its creation time in milliseconds, plus an optional
 * sort key.
 */
package app.cache;

public class CachedEntry {
  public String name;
  public String value;
  public long createdAt;
  public Long sortKey;

  public CachedEntry(String name, String value) {
    this.name = name;
    this.value = value;
    createdAt = System.currentTimeMillis();
  }

  public String getName() {
    return name;
  }

}
