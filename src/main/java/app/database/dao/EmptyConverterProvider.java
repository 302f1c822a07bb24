/*
 * Reports that no type converters are needed, by returning an empty list.
 */
package app.database.dao;

import java.util.Collections;
import java.util.List;

public final class EmptyConverterProvider implements ConverterProvider {
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
