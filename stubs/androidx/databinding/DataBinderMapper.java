// Stand-in for androidx.databinding:databinding-runtime (not served by the registry): the base of
// the generated data binding mappers. The app binds its views with view binding, so a mapper only
// lists the mappers it depends on.
package androidx.databinding;

import java.util.Collections;
import java.util.List;

public abstract class DataBinderMapper {
    public List<DataBinderMapper> collectDependencies() {
        return Collections.emptyList();
    }
}
