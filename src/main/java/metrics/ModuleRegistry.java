package metrics;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * One shared handle for each named module whose metrics are logged.
 */
public final class ModuleRegistry {
    private static final Map<String, ModuleRegistry> MODULES = new ConcurrentHashMap<>();

    private final String name;

    private ModuleRegistry(String name) {
        this.name = name;
    }

    public static ModuleRegistry get(String name) {
        return MODULES.computeIfAbsent(name, ModuleRegistry::new);
    }

    public String getName() {
        return name;
    }
}
