/*
 * Callback interface that receives a single integer position whenever that position changes.
 */
package app.dialogs;

public interface IndexListener {
  void onPositionChanged(int index);
}
