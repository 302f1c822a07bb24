/*
 * Supplies the two header images of a login pager. Each page is a freshly inflated view that is
 * added to the container and also returned as the page key. That is why isViewFromObject compares
 * by identity and destroyItem removes that same view.
 */
package app.login.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.viewpager.widget.PagerAdapter;

import com.lorlemex.keyboard.R;

import app.util3.Utils;

public class LoginHeaderPagerAdapter extends PagerAdapter {

	private Context context;
	public LoginHeaderPagerAdapter(Context context) {
		this.context = context;
	}

	@Override
	public int getCount() {
		return 2;
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		View view = LayoutInflater.from(context).inflate(R.layout.login_view_pager_head, container, false);
		ImageView headImageView = view.findViewById(R.id.loginHeaderImageView);
		if (Utils.isDarkMode(context)) {
			// In dark mode the image is dimmed to 70% opacity.
			headImageView.setAlpha((float) 0.7);
		} else {
			headImageView.setAlpha((float) 1);
		}
		// Position 0 gets the first image; every other position gets the second, and with a count
		// of two that is only position 1.
		if (position == 0) {
			headImageView.setImageDrawable(context.getDrawable(R.drawable.login_head_one));
			container.addView(view);
			return view;
		} else {
			headImageView.setImageDrawable(context.getDrawable(R.drawable.login_head_two));
			container.addView(view);
			return view;
		}
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}

	@Override
	public int getItemPosition(Object object) {
		// POSITION_NONE makes the pager rebuild every page on notifyDataSetChanged.
		return POSITION_NONE;
	}

	@Override
	public CharSequence getPageTitle(int position) {
		return "View " + (position + 1);
	}
}
