/*
 * Stateless factory, used through its single INSTANCE, that builds a new Config from the
 * container's SdkContext on every create call.
 */
package app.di.providers;

import components.ComponentContainer;
import components.ComponentFactory;
import config.Config;
import core.SdkContext;

public final class ConfigProvider implements ComponentFactory {
  public static final ConfigProvider INSTANCE = new ConfigProvider();

  private ConfigProvider() {}

  @Override
  public final Object create(ComponentContainer container) {
    return new Config(container.get(SdkContext.class));
  }
}
