/*
 * Supplies, through a static method, an empty list of required converter classes.
 */
package app.database.dao;

import java.util.Collections;
import java.util.List;

public final class ClassListUtil implements ClassListProvider {
   public static List<Class<?>> getRequiredConverters() {
      return Collections.emptyList();
   }
}
