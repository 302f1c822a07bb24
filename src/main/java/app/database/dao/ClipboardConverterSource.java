package app.database.dao;

/**
 * Key under which AppDatabase_Impl reports the type converters its partner class needs.
 */
public interface ClipboardConverterSource {
}
