package listeners;

import com.lorlemex.keyboard.database.room.model.ThemeModel;

import java.util.Map;

/**
 * A theme tile tapped in the theme lists, or a gallery photo picked as a theme background.
 */
public interface ThemeClickListener {

    void onThemeItemClicked(ThemeModel themeModel, Map<String, String> themeURLs, int themeCategoryId);

    void onCustomImagePicked(String imageId, String imagePath);
}
