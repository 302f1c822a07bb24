/*
 * Builds one child walker and a root walker that delegates to it, so root traversal and nested
 * traversal share the same ViewGroupWalker instance.
 */
package app.view.walk;

public class ViewWalkers {
  private final ViewGroupWalker childWalker;
  private final RootViewWalker rootWalker;

  public ViewWalkers() {
    this.childWalker = new ViewGroupWalker();
    this.rootWalker = new RootViewWalker(childWalker);
  }

  public ViewWalker getChildWalker() {
    return childWalker;
  }

  public ViewWalker getRootWalker() {
    return rootWalker;
  }
}
