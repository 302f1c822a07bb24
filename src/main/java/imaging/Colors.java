package imaging;

import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;

/**
 * Glide options for images fetched ahead of display: kept in the disk cache, so a later load of
 * the same address shows at once.
 */
public final class Colors {
    public static final RequestOptions LOAD_OPTION = new RequestOptions().diskCacheStrategy(DiskCacheStrategy.ALL);

    private Colors() {
    }
}
