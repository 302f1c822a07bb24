// Stand-in for androidx.navigation (navigation-runtime, navigation-fragment: not served by the registry):
// a small working replacement. It shows each destination's Fragment in the host's container with
// the host's FragmentManager; navigate adds to the back stack, popBackStack/navigateUp go back, and
// the system Back button (which pops the FragmentManager) is followed.
package androidx.navigation;

import android.content.Context;
import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import java.util.ArrayDeque;

public class NavController {
    private final Context context;
    private final FragmentManager fragmentManager;
    private final int containerId;
    private final ArrayDeque<NavDestination> backStack = new ArrayDeque<>();
    private NavGraph graph;

    public NavController(Context context, FragmentManager fragmentManager, int containerId) {
        this.context = context;
        this.fragmentManager = fragmentManager;
        this.containerId = containerId;
        fragmentManager.addOnBackStackChangedListener(() -> {
            while (backStack.size() > fragmentManager.getBackStackEntryCount() + 1) {
                backStack.removeLast();
            }
        });
    }

    public NavInflater getNavInflater() {
        return new NavInflater(context);
    }

    public NavGraph getGraph() {
        return graph;
    }

    public void setGraph(int graphResId) {
        setGraph(getNavInflater().inflate(graphResId));
    }

    public void setGraph(NavGraph graph) {
        this.graph = graph;
        backStack.clear();
        if (fragmentManager.getBackStackEntryCount() > 0) {
            fragmentManager.popBackStack(fragmentManager.getBackStackEntryAt(0).getId(),
                    FragmentManager.POP_BACK_STACK_INCLUSIVE);
        }
        NavDestination start = graph.findNode(graph.getStartDestination());
        if (start == null) {
            throw new IllegalArgumentException("The start destination of the graph is not in it");
        }
        show(start, null, false);
    }

    public NavDestination getCurrentDestination() {
        return backStack.peekLast();
    }

    public void navigate(int resId) {
        navigate(resId, null);
    }

    /** resId is an action of the current destination (or its graph), or a destination id. */
    public void navigate(int resId, Bundle args) {
        if (graph == null) throw new IllegalStateException("No graph is set on this NavController");
        NavDestination current = getCurrentDestination();
        int destinationId = current != null ? current.getActionDestination(resId) : graph.getActionDestination(resId);
        if (destinationId == 0) destinationId = resId;
        NavDestination destination = graph.findNode(destinationId);
        if (destination == null) {
            throw new IllegalArgumentException("Navigation action/destination "
                    + context.getResources().getResourceName(resId) + " cannot be found from the current destination");
        }
        show(destination, args, true);
    }

    public boolean popBackStack() {
        if (backStack.size() <= 1) return false;
        backStack.removeLast();
        fragmentManager.popBackStack();
        return true;
    }

    public boolean navigateUp() {
        return popBackStack();
    }

    private void show(NavDestination destination, Bundle args, boolean addToBackStack) {
        Fragment fragment = fragmentManager.getFragmentFactory()
                .instantiate(context.getClassLoader(), destination.getClassName());
        fragment.setArguments(args);
        androidx.fragment.app.FragmentTransaction transaction = fragmentManager.beginTransaction()
                .replace(containerId, fragment)
                .setPrimaryNavigationFragment(fragment)
                .setReorderingAllowed(true);
        if (addToBackStack) transaction.addToBackStack(null);
        transaction.commit();
        backStack.addLast(destination);
    }
}
