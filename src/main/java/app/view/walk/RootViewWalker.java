/*
 * Walks from the top of the window hierarchy. It ignores the view it is given, collects the root
 * view of each visible session window, and passes each root, along with the delegate walker, to
 * the visitor. Roots are visited in ascending z order. describeView returns a zero-size rectangle
 * merged with display information, not the bounds of any view.
 */
package app.view.walk;

import android.view.View;

import java.util.ArrayList;
import java.util.Collection;
import java.util.IdentityHashMap;

import org.json.JSONObject;

import registry.SessionRegistry;
import session.Session;
import util.DisplayInfo;
import util.JsonUtils;
import util.ViewUtils;

public class RootViewWalker implements ViewWalker {
  private final ViewWalker delegate;

  public RootViewWalker(ViewWalker delegate) {
    this.delegate = delegate;
  }

  @Override public void traverse(View unused, JSONObject accumulator, ViewVisitor visitor,
      boolean dedupe, boolean inTouchedWindowOnly) {
    Collection<View> rootViews = collectRootViews();
    for (View rootView : rootViews) {
      visitor.visit(rootView, delegate, accumulator, inTouchedWindowOnly);
    }
  }

  @Override public JSONObject describeView(View unused) {
    JSONObject view = JsonUtils.createRect(0, 0, 0, 0);
    JsonUtils.merge(view, DisplayInfo.get());
    return view;
  }

  ArrayList<View> collectRootViews() {
    ArrayList<View> rootViews = new ArrayList<View>();

    SessionRegistry windowManager = SessionRegistry.getInstance();
    // Without a registry the list stays empty, so traverse visits nothing.
    if (windowManager != null) {
      Collection<Session> sortedWindowRecords = windowManager.getSessions();
      // An identity map, so a root view shared by several sessions is added only once; it is sized
      // from the session count.
      IdentityHashMap<View, View> visitedRoots = new IdentityHashMap<View, View>(3 + 2 * sortedWindowRecords.size());

      for (Session wr : sortedWindowRecords) {
        View aView = wr.getView();
        if (aView == null) {
          continue;
        }

        // Sessions with no view, an invisible view or no root view are skipped before the
        // duplicate check.
        if (!ViewUtils.isVisible(aView)) {
          continue;
        }

        View rootView = aView.getRootView();
        if (rootView == null) {
          continue;
        }

        if (visitedRoots.containsKey(rootView)) {
          continue;
        } else {
          visitedRoots.put(rootView, rootView);
        }

        // Insert so that the list stays ordered by ascending z.
        float z = ViewUtils.getZ(rootView);
        // Scans back from the end while the previous root has a greater z. With existing z values
        // [0, 2], a new z of 1 goes in at index 1. An equal z lands after the earlier roots, so
        // session order holds among ties.
        int i = rootViews.size();
        while (i > 0) {
          View current = rootViews.get(i - 1);
          if (ViewUtils.getZ(current) <= z) {
            break;
          }
          i--;
        }
        rootViews.add(i, rootView);
      }
    }

    return rootViews;
  }
}
