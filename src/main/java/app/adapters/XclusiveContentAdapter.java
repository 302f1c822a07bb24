package app.adapters;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The premium features shown in the Xclusive sheet, one card each: the feature's banner GIF with
 * its highlighted text followed by its regular text. Items are the stored "features" JSON.
 */
public class XclusiveContentAdapter extends RecyclerView.Adapter<XclusiveContentAdapter.FeatureViewHolder> {

    private final Context context;
    private final JSONArray features;

    public XclusiveContentAdapter(Context context, JSONArray features) {
        this.context = context;
        this.features = features;
    }

    @Override
    public int getItemCount() {
        return features.length();
    }

    @NonNull
    @Override
    public FeatureViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LinearLayout card = new LinearLayout(context);
        card.setOrientation(LinearLayout.VERTICAL);
        card.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        ImageView banner = new ImageView(context);
        banner.setAdjustViewBounds(true);
        TextView text = new TextView(context);
        card.addView(banner);
        card.addView(text);
        return new FeatureViewHolder(card, banner, text);
    }

    @Override
    public void onBindViewHolder(@NonNull FeatureViewHolder holder, int position) {
        JSONObject feature = features.optJSONObject(position);
        if (feature == null) {
            return;
        }
        Glide.with(context).asGif().load(feature.optString("bannerGifUrl")).into(holder.banner);
        String highlighted = feature.optString("highlightedText");
        String regular = feature.optString("regularText");
        holder.text.setText(highlighted.isEmpty() ? regular : highlighted + " " + regular);
    }

    static class FeatureViewHolder extends RecyclerView.ViewHolder {
        final ImageView banner;
        final TextView text;

        FeatureViewHolder(LinearLayout card, ImageView banner, TextView text) {
            super(card);
            this.banner = banner;
            this.text = text;
        }
    }
}
