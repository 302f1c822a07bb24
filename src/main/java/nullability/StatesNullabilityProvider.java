/*
 * Answers a state for each fully qualified name by searching a map for the most specific matching
 * name. Each answer is cached per name in a memoized function from a LockBasedStorageManager. get
 * is the only entry point to the lookup, and the local StateLookup class supplies the computation
 * the cache runs on a miss.
 */
package nullability;

import java.util.Map;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;
import kotlin.reflect.jvm.internal.impl.name.FqNamesUtilKt;
import kotlin.reflect.jvm.internal.impl.storage.LockBasedStorageManager;
import kotlin.reflect.jvm.internal.impl.storage.MemoizedFunctionToNullable;
import kotlin.reflect.jvm.internal.impl.name.FqName;

public final class StatesNullabilityProvider<T> implements NullabilityStateProvider<T> {
	private final Map<FqName, T> states;
	private final LockBasedStorageManager storageManager;
	private final MemoizedFunctionToNullable<FqName, T> cache;

	public final Map<FqName, T> getStates() {
		return this.states;
	}

	@Override
	public T get(FqName fqName) {
		Intrinsics.checkNotNullParameter(fqName, "fqName");
		// The first request for a name computes and stores its state, null included, and later
		// requests for that name return the stored value.
		return this.cache.invoke(fqName);
	}

	public StatesNullabilityProvider(Map<FqName, ? extends T> states) {
		super();
		Intrinsics.checkNotNullParameter(states, "states");
		this.states = (Map<FqName, T>) states;
		this.storageManager = new LockBasedStorageManager("Java nullability annotation states");
		// resolves the state for a name from the states map
		final class StateLookup extends Lambda<T> implements Function1<FqName, T> {
			@Override
			public final T invoke(FqName it) {
				Intrinsics.checkNotNullExpressionValue(it, "it");
				// Resolution goes through findValueForMostSpecificFqname with the whole states map rather than a direct
				// states.get.
				return FqNamesUtilKt.findValueForMostSpecificFqname(it, StatesNullabilityProvider.this.getStates());
			}

			StateLookup() {
				super(1);
			}
		}
		MemoizedFunctionToNullable memo = this.storageManager.createMemoizedFunctionWithNullableValues(new StateLookup());
		Intrinsics.checkNotNullExpressionValue(memo, "storageManager.createMem\u2026cificFqname(states)\n    }");
		this.cache = memo;
	}
}
