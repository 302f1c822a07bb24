/*
 * Callback that receives the chosen option's text together with its position in the list.
 */
package app.dialogs;

public interface OptionSelectListener {
  void onItemSelected(String string, int position);
}
