/*
 * Stateless factory, used through its single INSTANCE, that wraps the container's SharedResource
 * in a new ResourceHolder on every create call.
 */
package app.di.providers;

import components.ComponentContainer;
import components.ComponentFactory;
import core.ResourceHolder;
import core.SharedResource;

public final class HolderProvider implements ComponentFactory {
  public static final HolderProvider INSTANCE = new HolderProvider();

  private HolderProvider() {}

  @Override
  public final Object create(ComponentContainer container) {
    return new ResourceHolder(container.get(SharedResource.class));
  }
}
