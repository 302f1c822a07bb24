package nullability;

import mn.l0_2;

public interface NullabilityStateProvider<T> {

	DefaultHolder DEFAULT_HOLDER = DefaultHolder.instance;

	T get(mp.c_2 fqname);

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
			// returned by l0_2.j().
			StatesNullabilityProvider provider = new StatesNullabilityProvider(l0_2.j());
			defaultProvider = (NullabilityStateProvider) provider;
		}
	}
}
