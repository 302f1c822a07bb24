/*
 * Walks one level of a view tree. Given a ViewGroup, it passes each direct child to the visitor
 * together with this walker as the next walker, so any deeper recursion happens through the
 * visitor calling traverse again. Children come either in child-index order or grouped by
 * ascending z. describeView reports a view's on-screen rectangle.
 */
package app.view.walk;

import android.annotation.TargetApi;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;

import org.json.JSONObject;

import util.JsonUtils;

public class ViewGroupWalker implements ViewWalker {


  /**
   * Scratch array that getLocationOnScreen fills again on every describeView call, reused so that
   * no array is allocated per call.
   */
  private final int[] location = new int[2];

  /**
   * Uses View.getZ, which exists from API 21; traverse takes this path whenever sorted is true.
   */
  @TargetApi(Build.VERSION_CODES.LOLLIPOP)
  private void traverseSorted(ViewGroup view, JSONObject accum, ViewVisitor visitor,
      boolean inTouchedWindowOnly) {
    // Buckets the children by z. Inside a bucket the children keep their index order, and the
    // buckets are then visited in sorted z order; children with z [1, 0, 1] are visited as index
    // 1, then 0, then 2.
    HashMap<Float, ArrayList<View>> sortedViews = new HashMap<Float, ArrayList<View>>();

    for (int i = 0; i < view.getChildCount(); i++) {
      View child = view.getChildAt(i);
      ArrayList<View> zViews = sortedViews.get(child.getZ());
      if (zViews == null) {
        zViews = new ArrayList<View>();
        sortedViews.put(child.getZ(), zViews);
      }
      zViews.add(child);
    }

    ArrayList<Float> sortedZValues = new ArrayList<Float>(sortedViews.keySet());
    Collections.sort(sortedZValues);

    for (float z : sortedZValues) {
      ArrayList<View> zViews = sortedViews.get(z);
      for (View child : zViews) {
        visitor.visit(child, this, accum, inTouchedWindowOnly);
      }
    }
  }

  private void traverseChildren(ViewGroup view, JSONObject accum, ViewWalker.ViewVisitor visitor,
      boolean inTouchedWindowOnly) {
    for (int i = 0; i < view.getChildCount(); i++) {
      View child = view.getChildAt(i);
      visitor.visit(child, this, accum, inTouchedWindowOnly);
    }
  }

  @Override
  public void traverse(View view, JSONObject accum, ViewVisitor visitor, boolean sorted,
      boolean inTouchedWindowOnly) {
    // A plain View has no children, so nothing is visited.
    if (!(view instanceof ViewGroup)) {
      return;
    }

    ViewGroup g = (ViewGroup) view;

    if (sorted) {
      traverseSorted(g, accum, visitor, inTouchedWindowOnly);
    } else {
      traverseChildren(g, accum, visitor, inTouchedWindowOnly);
    }
  }

  @Override
  public JSONObject describeView(View view) {
    // A null view gives an empty rectangle at the origin.
    if(view == null) {
      return JsonUtils.createRect(0, 0, 0, 0);
    }

    int w = view.getWidth();
    int h = view.getHeight();

    // The position is on the screen, not relative to the parent, while width and height are the
    // view's own.
    view.getLocationOnScreen(location);
    int x = location[0];
    int y = location[1];

    return JsonUtils.createRect(x, y, w, h);
  }
}
