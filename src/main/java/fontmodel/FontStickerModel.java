package fontmodel;

import com.google.gson.JsonObject;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.lorlemex.keyboard.content.stickers.model.stickerPackModel.StickerPack2;

import java.util.List;

/**
 * Answer of the font sticker search: the sticker packs found and, per language code, the font
 * names to show by default.
 */
public class FontStickerModel {

    @SerializedName("stickers")
    @Expose
    private List<StickerPack2> stickers;

    @SerializedName("defaultList")
    @Expose
    private JsonObject defaultList;

    public List<StickerPack2> getStickers() {
        return stickers;
    }

    public JsonObject getDefaultList() {
        return defaultList;
    }
}
