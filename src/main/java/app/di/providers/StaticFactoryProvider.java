/*
 * Stateless factory, used through its single INSTANCE, that returns whatever
 * SharedResource.create() yields and takes nothing from the container.
 */
package app.di.providers;

import components.ComponentContainer;
import components.ComponentFactory;
import core.SharedResource;

public final class StaticFactoryProvider implements ComponentFactory {
  public static final StaticFactoryProvider INSTANCE = new StaticFactoryProvider();

  private StaticFactoryProvider() {}

  @Override
  public final Object create(ComponentContainer container) {
    return SharedResource.create();
  }
}
