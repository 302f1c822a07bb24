/*
 * Contract shared by the walkers: traverse hands child views to a visitor along with the walker to
 * use next, and describeView returns a view's rectangle as JSON.
 */
package app.view.walk;

import android.view.View;

import org.json.JSONObject;

public interface ViewWalker {
  public interface ViewVisitor {
    void visit(View currentView, ViewWalker nextViewWalker, JSONObject accum, boolean inTouchedWindowOnly);
  }

  public void traverse(View view, JSONObject accum, ViewVisitor visitor, boolean sorted, boolean inTouchedWindowOnly);

  public JSONObject describeView(View view);

}
