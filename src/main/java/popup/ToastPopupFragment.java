/*
 * A Fragment that shows a popup with a lock icon and an animated GIF and finishes its host
 * activity when tapped. onCreateView inflates the layout, and setupViews loads the images through
 * Glide and sizes the animation view. setupViews also registers the fragment as the click listener
 * of the root view, and onClick closes the activity only when the clicked view's id is
 * R.id.container.
 */
package popup;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.AppCompatImageView;

import com.bumptech.glide.Glide;
import com.lorlemex.keyboard.R;

import com.bumptech.glide.load.engine.DiskCacheStrategy;

import app.util3.Utils;

import app.prefs.DevicePrefs;

public class ToastPopupFragment extends Fragment implements View.OnClickListener {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // With a null parent, layout attributes on the inflated root that depend on a parent are
        // not applied.
        View view = inflater.inflate(R.layout.enable_bobble_toast_popup, null);
        setupViews(view);
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();

    }


    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    private void closeActivity() {
        // If the fragment is detached or has no activity, there is nothing to finish, and the
        // method returns quietly.
        if (!isAdded() || getActivity() == null) {
            return;
        }
        getActivity().finish();
    }

    private void setupViews(View view) {
        view.setOnClickListener(this);

        AppCompatImageView animationView = view.findViewById(R.id.animationView);
        AppCompatImageView lockIconView = view.findViewById(R.id.lockIconView);
        // Images load only when Utils.canShowUi allows it, but the sizing below runs either way.
        if (Utils.canShowUi(getActivity())) {
            Glide.with(getActivity()).asDrawable().load(R.drawable.ic_lock_icon).into(lockIconView);
            Glide.with(getActivity())
                    .asGif()
                    .load(R.drawable.enable_mint_keyboard)
                    .placeholder(R.drawable.color_selector_drawable)
                    .diskCacheStrategy(DiskCacheStrategy.DATA)
                    .into(animationView);
        }
        int width = DevicePrefs.getInstance().getScreenWidth();
        // Keeps a 1080:216 (5:1) aspect ratio from the screen width. For example, a width of 720
        // gives 720*216/1080 = 144, and integer division drops any remainder.
        int height = width * 216 / 1080;

        // This cast needs the animation view's parent to be a RelativeLayout; otherwise it throws
        // a ClassCastException.
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) animationView.getLayoutParams();
        lp.width = width;
        lp.height = height;
        animationView.setLayoutParams(lp);
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.container) {
            closeActivity();
        }
    }
}
