// Stand-in for androidx.navigation (navigation-runtime, navigation-fragment: not served by the registry):
// a small working replacement. A destination is one screen of a graph: its id, the Fragment class
// that shows it and the actions that lead away from it.
package androidx.navigation;

import android.util.SparseArray;

public class NavDestination {
    private final int id;
    private final String className;
    private final SparseArray<Integer> actions = new SparseArray<>();
    NavGraph parent;

    public NavDestination(int id, String className) {
        this.id = id;
        this.className = className;
    }

    public int getId() {
        return id;
    }

    public String getClassName() {
        return className;
    }

    public NavGraph getParent() {
        return parent;
    }

    public void putAction(int actionId, int destinationId) {
        actions.put(actionId, destinationId);
    }

    /** The destination id of this action here or on an enclosing graph, or 0. */
    public int getActionDestination(int actionId) {
        Integer destination = actions.get(actionId);
        if (destination != null) return destination;
        return parent != null ? parent.getActionDestination(actionId) : 0;
    }
}
