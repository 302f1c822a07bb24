package fonts;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import app.fonts.FontModel;
import app.fonts.FontPrefs;
import app.fonts.FontStyler;
import app.util3.StringUtils2;

/**
 * One row a font: the typed text, or the font's name when nothing is typed, written in that font.
 * Tapping a row makes it the selected font and hands the field's text, as typed, in that font to
 * the listener: nothing for an empty field.
 */
public class FontAdapter extends RecyclerView.Adapter<FontAdapter.FontViewHolder> {

    public interface OnFontSelectedListener {
        void onFontSelected(CharSequence fontCharacter, int position);
    }

    private final Context context;
    private final OnFontSelectedListener listener;
    private final String currentInputText;
    private final List<FontModel> fonts = new ArrayList<>();

    public FontAdapter(Context context, OnFontSelectedListener listener, String currentInputText) {
        this.context = context;
        this.listener = listener;
        // The field's text is in the font picked last: its plain letters are what each row styles.
        this.currentInputText = currentInputText == null ? ""
                : FontStyler.getInstance().unstyle(currentInputText, FontPrefs.getInstance().getSelectedFontId());
    }

    public void updateList(List<FontModel> fontModels) {
        fonts.clear();
        if (fontModels != null) fonts.addAll(fontModels);
        notifyDataSetChanged();
    }

    private String styledText(FontModel font) {
        String text = StringUtils2.isNotEmpty(currentInputText.trim()) ? currentInputText : font.getName();
        FontStyler.getInstance().loadFont(font.getId());
        return FontStyler.getInstance().style(text == null ? "" : text, font.getId());
    }

    @NonNull
    @Override
    public FontViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        TextView textView = new TextView(context);
        textView.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        textView.setGravity(Gravity.CENTER_VERTICAL);
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 14, context.getResources().getDisplayMetrics());
        textView.setPadding(padding, padding, padding, padding);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        return new FontViewHolder(textView);
    }

    @Override
    public void onBindViewHolder(@NonNull FontViewHolder holder, int position) {
        FontModel font = fonts.get(position);
        String text = styledText(font);
        holder.textView.setText(text);
        holder.textView.setSelected(font.getId() == FontPrefs.getInstance().getSelectedFontId());
        holder.textView.setOnClickListener(v -> {
            int adapterPosition = holder.getAdapterPosition();
            if (adapterPosition == RecyclerView.NO_POSITION) return;
            FontModel selected = fonts.get(adapterPosition);
            FontPrefs.getInstance().saveSelectedFontId(selected.getId());
            FontPrefs.getInstance().applyEdits();
            FontStyler.getInstance().loadFont(selected.getId());
            notifyDataSetChanged();
            if (listener != null) listener.onFontSelected(FontStyler.getInstance().style(currentInputText, selected.getId()), adapterPosition);
        });
    }

    @Override
    public int getItemCount() {
        return fonts.size();
    }

    static class FontViewHolder extends RecyclerView.ViewHolder {
        final TextView textView;

        FontViewHolder(TextView textView) {
            super(textView);
            this.textView = textView;
        }
    }
}
