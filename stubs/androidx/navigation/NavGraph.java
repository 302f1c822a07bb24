// Stand-in for androidx.navigation (navigation-runtime, navigation-fragment: not served by the registry):
// a small working replacement. A graph holds the destinations and names the one to start at.
package androidx.navigation;

import android.util.SparseArray;

public class NavGraph extends NavDestination {
    private final SparseArray<NavDestination> nodes = new SparseArray<>();
    private int startDestination;

    public NavGraph(int id) {
        super(id, null);
    }

    public void addDestination(NavDestination destination) {
        destination.parent = this;
        nodes.put(destination.getId(), destination);
    }

    public NavDestination findNode(int id) {
        return nodes.get(id);
    }

    public int getStartDestination() {
        return startDestination;
    }

    public void setStartDestination(int startDestination) {
        this.startDestination = startDestination;
    }

    public int getStartDestinationId() {
        return startDestination;
    }
}
