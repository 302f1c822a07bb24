/*
 * Stateless factory that gathers every PolicySet.Entry the container holds through getAll. It then
 * wraps that set in a new PolicySet.
 */
package app.di.providers;

import components.ComponentContainer;
import components.ComponentFactory;

import java.util.Set;

import policy.PolicySet;

public final class PolicySetProvider implements ComponentFactory {
  public static final PolicySetProvider INSTANCE = new PolicySetProvider();

  @Override
  public final Object create(ComponentContainer container) {
    Set set = container.getAll(PolicySet.Entry.class);
    return new PolicySet(set);
  }

  private PolicySetProvider() {}
}
