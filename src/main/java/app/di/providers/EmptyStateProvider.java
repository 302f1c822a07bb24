/*
 * Stateless factory, used through its single INSTANCE, that returns a new EmptyState on every call
 * and takes nothing from the container.
 */
package app.di.providers;

import components.ComponentContainer;
import components.ComponentFactory;
import core.EmptyState;

public final class EmptyStateProvider implements ComponentFactory {
  public static final EmptyStateProvider INSTANCE = new EmptyStateProvider();

  private EmptyStateProvider() {}

  @Override
  public final Object create(ComponentContainer container) {
    return new EmptyState();
  }
}
