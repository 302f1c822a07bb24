/*
 * Implements ConverterSource, and its static getRequiredConverters method returns an empty list.
 */
package app.database.dao;

import java.util.Collections;
import java.util.List;

public final class EmojiConverters implements ConverterSource {
   public static List<Class<?>> getRequiredConverters() {
      return Collections.emptyList();
   }
}
