package nullability;

import kotlin.collections.MapsKt;
import kotlin.reflect.jvm.internal.impl.name.FqName;

public interface NullabilityStateProvider<T> {

	DefaultHolder DEFAULT_HOLDER = DefaultHolder.instance;

	T get(FqName fqname);

	/**
	 * Holds the shared default provider.
	 */
	final class DefaultHolder {
		static final NullabilityStateProvider.DefaultHolder instance;
		private static final NullabilityStateProvider defaultProvider;

		public final NullabilityStateProvider getDefault() {
			return defaultProvider;
		}

		/**
		 * The private constructor keeps instance as the only holder.
		 */
		private DefaultHolder() {
		}

		static {
			DefaultHolder holder = new DefaultHolder();
			instance = holder;
			// The default provider is built once, when DefaultHolder is loaded, from the map
			// returned by MapsKt.emptyMap().
			StatesNullabilityProvider provider = new StatesNullabilityProvider(MapsKt.emptyMap());
			defaultProvider = (NullabilityStateProvider) provider;
		}
	}
}
