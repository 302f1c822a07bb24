package nullability;

import java.util.Map;

import wn.Function1;
import xn.Intrinsics;
import xn.Lambda;

/**
 * Answers get() from the states map through the cache built in the constructor.
 */
public final class StatesNullabilityProvider<T> implements NullabilityStateProvider<T> {
	private final Map<mp.c_2, T> states;
	private final cq.f_2 storageManager;
	private final cq.h_2<mp.c_2, T> cache;

	public final Map<mp.c_2, T> getStates() {
		return this.states;
	}

	@Override
	public T get(mp.c_2 fqName) {
		Intrinsics.g(fqName, "fqName");
		// Every lookup goes through the cache, never straight to states.
		return this.cache.invoke(fqName);
	}

	public StatesNullabilityProvider(Map<mp.c_2, ? extends T> states) {
		super();
		Intrinsics.g(states, "states");
		this.states = (Map<mp.c_2, T>) states;
		this.storageManager = new cq.f_2("Java nullability annotation states");
		// resolves the state for a name from the states map
		final class StateLookup extends Lambda<T> implements Function1<mp.c_2, T> {
			@Override
			public final T invoke(mp.c_2 it) {
				Intrinsics.f(it, "it");
				// Resolution goes through mp.e_2.a with the whole states map rather than a direct
				// states.get.
				return mp.e_2.a(it, StatesNullabilityProvider.this.getStates());
			}

			StateLookup() {
				super(1);
			}
		}
		// The cache is created by storageManager from StateLookup, and the result is checked
		// before being stored.
		cq.h_2 memo = this.storageManager.d(new StateLookup());
		Intrinsics.f(memo, "storageManager.createMem\u2026cificFqname(states)\n    }");
		this.cache = memo;
	}
}
