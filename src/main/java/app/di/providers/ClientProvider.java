/*
 * Stateless factory, used through its single INSTANCE, that builds a new Client from the
 * container's SdkContext on every create call.
 */
package app.di.providers;

import client.Client;
import components.ComponentContainer;
import components.ComponentFactory;
import core.SdkContext;

public final class ClientProvider implements ComponentFactory {
  public static final ClientProvider INSTANCE = new ClientProvider();

  private ClientProvider() {}

  @Override
  public final Object create(ComponentContainer container) {
    return new Client(container.get(SdkContext.class));
  }
}
