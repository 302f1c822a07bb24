/*
 * Keeps the expanded flag and a component id hint for a view that implements ExpandableWidget. It
 * saves and restores both through a Bundle, and it tells a parent CoordinatorLayout to recheck
 * dependent views whenever the flag changes or is restored as true.
 */
package app.expand;

import android.os.Bundle;
import android.view.View;
import android.view.ViewParent;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import com.google.android.material.expandable.ExpandableWidget;

public final class ExpandableHelper {
   private final View view;
   private int expandedComponentIdHint = 0;
   private boolean expanded = false;

   /**
    * Casts the widget to View, so the argument must also be a View.
    */
   public ExpandableHelper(ExpandableWidget expandable) {
      this.view = (View)expandable;
   }

   /**
    * Only a CoordinatorLayout parent is told; any other parent gets no notice.
    */
   private void notifyDependentViews() {
      ViewParent parent = this.view.getParent();
      if (parent instanceof CoordinatorLayout) {
         ((CoordinatorLayout)parent).dispatchDependentViewsChanged(this.view);
      }

   }

   /**
    * Missing keys restore as collapsed and 0. Only an expanded restore notifies dependents, so
    * they lay out against the restored state.
    */
   public void onRestoreInstanceState(Bundle bundle) {
      this.expanded = bundle.getBoolean("expanded", false);
      this.expandedComponentIdHint = bundle.getInt("expandedComponentIdHint", 0);
      if (this.expanded) {
         this.notifyDependentViews();
      }

   }

   public Bundle onSaveInstanceState() {
      Bundle bundle = new Bundle();
      bundle.putBoolean("expanded", this.expanded);
      bundle.putInt("expandedComponentIdHint", this.expandedComponentIdHint);
      return bundle;
   }

   /**
    * Returns whether the state changed; setting the same value again sends no notice.
    */
   public boolean setExpanded(boolean expanded) {
      if (this.expanded != expanded) {
         this.expanded = expanded;
         this.notifyDependentViews();
         return true;
      } else {
         return false;
      }
   }

   public int getExpandedComponentIdHint() {
      return this.expandedComponentIdHint;
   }

   public boolean isExpanded() {
      return this.expanded;
   }

   public void setExpandedComponentIdHint(int expandedComponentIdHint) {
      this.expandedComponentIdHint = expandedComponentIdHint;
   }
}
