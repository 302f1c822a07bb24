package app.textual.adapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lorlemex.keyboard.BobbleAppTestRunner;
import com.lorlemex.keyboard.HostBobbleApp;
import com.lorlemex.keyboard.R;
import com.lorlemex.keyboard.content.textual.model.AdBanner;
import com.lorlemex.keyboard.custom.webSearch.WebSearchView;

import java.util.ArrayList;
import java.util.List;

import app.textual.model.BannerAdType;
import kotlinx.coroutines.CoroutineScope;
import kotlinx.coroutines.CoroutineScopeKt;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

@RunWith(BobbleAppTestRunner.class)
@Config(application = HostBobbleApp.class)
public class BannerAdsAdapterTest {

    /** A tapped horizontal banner without a deeplink opens its page as its redirection type says. */
    @Test
    public void tappedHorizontalBannerWithoutDeeplinkOpensItsPage() {
        Application context = RuntimeEnvironment.getApplication();
        AdBanner banner = new AdBanner();
        banner.setId(7);
        banner.setClickUrl("https://example.com/offer");
        banner.setRedirectionType("webView");
        List<AdBanner> banners = new ArrayList<>();
        banners.add(banner);
        BannerAdsAdapter adapter = new BannerAdsAdapter("kb_home", "all", context, banners,
                CoroutineScopeKt.MainScope(), BannerAdType.VIEW_TYPE_HORIZONTAL_BANNER_AD);
        RecyclerView.ViewHolder holder = adapter.onCreateViewHolder(new FrameLayout(context),
                BannerAdType.VIEW_TYPE_HORIZONTAL_BANNER_AD.ordinal());
        adapter.onBindViewHolder(holder, 0);

        holder.itemView.findViewById(R.id.banner_ads_image_view).performClick();

        Intent opened = shadowOf(context).getNextStartedActivity();
        assertNotNull(opened);
        assertEquals(WebSearchView.class.getName(), opened.getComponent().getClassName());
        assertEquals("https://example.com/offer", opened.getStringExtra("COMPANION_WEB_URL"));
    }

    /** A vertical banner tapped while its scope is already cancelled leaves later taps accepted. */
    @Test
    public void tapOnACancelledScopeFreesTheBannerClickLock() {
        Application context = RuntimeEnvironment.getApplication();
        AdBanner banner = new AdBanner();
        banner.setDeeplink("bobble://open");
        List<AdBanner> banners = new ArrayList<>();
        banners.add(banner);
        CoroutineScope scope = CoroutineScopeKt.MainScope();
        CoroutineScopeKt.cancel(scope, null);
        BannerAdsAdapter adapter = new BannerAdsAdapter("kb_home", "all", context, banners,
                scope, BannerAdType.VIEW_TYPE_VERTICAL_BANNER_AD);
        RecyclerView.ViewHolder holder = adapter.onCreateViewHolder(new FrameLayout(context),
                BannerAdType.VIEW_TYPE_VERTICAL_BANNER_AD.ordinal());
        adapter.onBindViewHolder(holder, 0);

        holder.itemView.findViewById(R.id.banner_ad_image_view).performClick();
        ShadowLooper.idleMainLooper();

        assertFalse(BannerAdsAdapter.Companion.isAnimationRunning());
    }

    /** Banners replaced while shown are laid out as the new list, the old ones no longer counted. */
    @Test
    public void replacedBannersKeepTheShownCount() {
        Application context = RuntimeEnvironment.getApplication();
        BannerAdsAdapter adapter = new BannerAdsAdapter("kb_home", "all", context, banners(1, 2),
                CoroutineScopeKt.MainScope(), BannerAdType.VIEW_TYPE_HORIZONTAL_BANNER_AD);
        RecyclerView list = new RecyclerView(context);
        list.setLayoutManager(new LinearLayoutManager(context));
        list.setAdapter(adapter);
        layOut(list);

        adapter.updateBanners(banners(3, 4));
        layOut(list);

        assertEquals(2, adapter.getItemCount());
        assertEquals(2, list.getChildCount());
    }

    private static List<AdBanner> banners(int... ids) {
        List<AdBanner> banners = new ArrayList<>();
        for (int id : ids) {
            AdBanner banner = new AdBanner();
            banner.setId(id);
            banners.add(banner);
        }
        return banners;
    }

    private static void layOut(RecyclerView list) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
    }
}
