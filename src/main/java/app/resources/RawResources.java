package app.resources;

import com.lorlemex.keyboard.R;

/**
 * Raw resources read by id: the bundled default placement config.
 */
public final class RawResources {
    public static final int defaultPlacementConfig = R.raw.default_placement_config;
}
