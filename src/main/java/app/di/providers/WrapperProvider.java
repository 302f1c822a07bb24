/*
 * Stateless factory, used through its single INSTANCE, that builds a Wrapper around the
 * container's provider for EmptyState, not around an EmptyState instance.
 */
package app.di.providers;

import components.ComponentContainer;
import components.ComponentFactory;
import core.EmptyState;
import core.Wrapper;

public final class WrapperProvider implements ComponentFactory {
  public static final WrapperProvider INSTANCE = new WrapperProvider();

  private WrapperProvider() {}

  @Override
  public final Object create(ComponentContainer container) {
    return new Wrapper(container.getProvider(EmptyState.class));
  }
}
