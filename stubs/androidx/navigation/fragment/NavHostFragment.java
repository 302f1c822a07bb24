// Stand-in for androidx.navigation (navigation-runtime, navigation-fragment: not served by the registry):
// a small working replacement. The host Fragment: its view is the container that the NavController
// shows destinations in; a graph named in the layout (app:navGraph) is set once the view exists.
package androidx.navigation.fragment;

import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.fragment.app.Fragment;
import androidx.navigation.NavController;

public class NavHostFragment extends Fragment {
    private static final String APP = "http://schemas.android.com/apk/res-auto";

    private NavController navController;
    private int graphResId;
    private int containerId;

    public static NavController findNavController(Fragment fragment) {
        for (Fragment f = fragment; f != null; f = f.getParentFragment()) {
            if (f instanceof NavHostFragment) return ((NavHostFragment) f).getNavController();
            Fragment primary = f.getParentFragmentManager().getPrimaryNavigationFragment();
            if (primary instanceof NavHostFragment) return ((NavHostFragment) primary).getNavController();
        }
        throw new IllegalStateException("Fragment " + fragment + " does not have a NavController set");
    }

    public NavController getNavController() {
        if (navController == null) {
            if (containerId == 0) containerId = getId() != 0 ? getId() : View.generateViewId();
            navController = new NavController(requireContext(), getChildFragmentManager(), containerId);
        }
        return navController;
    }

    @Override
    public void onInflate(Context context, AttributeSet attrs, Bundle savedInstanceState) {
        super.onInflate(context, attrs, savedInstanceState);
        graphResId = attrs.getAttributeResourceValue(APP, "navGraph", 0);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (containerId == 0) containerId = getId() != 0 ? getId() : View.generateViewId();
        FrameLayout view = new FrameLayout(inflater.getContext());
        view.setId(containerId);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (graphResId != 0 && getNavController().getGraph() == null) {
            getNavController().setGraph(graphResId);
        }
    }
}
