// Stand-in for androidx.emoji:emoji-appcompat (not served by the registry): AppCompat's edit text
// already handles emoji through androidx.emoji2 (served), so this only keeps the class name.
package androidx.emoji.widget;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatEditText;

public class EmojiAppCompatEditText extends AppCompatEditText {
    public EmojiAppCompatEditText(Context context) {
        super(context);
    }

    public EmojiAppCompatEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public EmojiAppCompatEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
