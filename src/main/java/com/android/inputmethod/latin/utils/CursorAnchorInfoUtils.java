package com.android.inputmethod.latin.utils;

import android.graphics.Matrix;
import android.text.Layout;
import android.text.Spannable;
import android.view.inputmethod.CursorAnchorInfo;
import android.view.inputmethod.BaseInputConnection;
import android.widget.TextView;

/**
 * Builds the cursor anchor info that an editor would report, from a TextView the keyboard shows
 * itself (the extracted text of fullscreen mode).
 */
public final class CursorAnchorInfoUtils {

    private CursorAnchorInfoUtils() {
    }

    /**
     * Selection, composing text, the view's screen position and the insertion marker of the
     * view's layout. Null while the view has no layout yet.
     */
    public static CursorAnchorInfo getCursorAnchorInfo(final TextView textView) {
        final Layout layout = textView.getLayout();
        if (layout == null) {
            return null;
        }
        final CursorAnchorInfo.Builder builder = new CursorAnchorInfo.Builder();
        final int selectionStart = textView.getSelectionStart();
        final int selectionEnd = textView.getSelectionEnd();
        builder.setSelectionRange(selectionStart, selectionEnd);

        final int[] viewOriginInScreen = new int[2];
        textView.getLocationOnScreen(viewOriginInScreen);
        final Matrix viewToScreenMatrix = new Matrix();
        viewToScreenMatrix.setTranslate(viewOriginInScreen[0], viewOriginInScreen[1]);
        builder.setMatrix(viewToScreenMatrix);

        final CharSequence text = textView.getText();
        if (text instanceof Spannable) {
            final int composingStart = BaseInputConnection.getComposingSpanStart((Spannable) text);
            final int composingEnd = BaseInputConnection.getComposingSpanEnd((Spannable) text);
            if (composingStart >= 0 && composingEnd > composingStart) {
                builder.setComposingText(composingStart, text.subSequence(composingStart, composingEnd));
            }
        }

        if (selectionStart >= 0 && selectionStart == selectionEnd) {
            final float horizontalOffset = textView.getTotalPaddingLeft() - textView.getScrollX();
            final float verticalOffset = textView.getTotalPaddingTop() - textView.getScrollY();
            final int line = layout.getLineForOffset(selectionStart);
            int flags = CursorAnchorInfo.FLAG_HAS_VISIBLE_REGION;
            if (layout.isRtlCharAt(selectionStart)) {
                flags |= CursorAnchorInfo.FLAG_IS_RTL;
            }
            builder.setInsertionMarkerLocation(
                    layout.getPrimaryHorizontal(selectionStart) + horizontalOffset,
                    layout.getLineTop(line) + verticalOffset,
                    layout.getLineBaseline(line) + verticalOffset,
                    layout.getLineBottom(line) + verticalOffset, flags);
        }
        return builder.build();
    }
}
