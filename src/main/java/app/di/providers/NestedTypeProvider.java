/*
 * Stateless factory that builds a PolicySet.Entry pairing the Policy class with the container's
 * provider for Client. It passes that provider, not a resolved Client instance.
 */
package app.di.providers;

import client.Client;
import components.ComponentContainer;
import components.ComponentFactory;
import policy.Policy;
import policy.PolicySet;

public final class NestedTypeProvider implements ComponentFactory {
  public static final NestedTypeProvider INSTANCE = new NestedTypeProvider();

  private NestedTypeProvider() {}

  @Override
  public final Object create(ComponentContainer container) {
    return new PolicySet.Entry(Policy.class, container.getProvider(Client.class));
  }
}
