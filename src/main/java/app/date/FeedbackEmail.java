package app.date;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;

/**
 * Opens the user's mail app with a feedback message that carries the rating and the device.
 */
public final class FeedbackEmail {

    private FeedbackEmail() {
    }

    /**
     * From the keyboard the context is a service, so the mail app starts in a new task.
     */
    public static void sendFeedbackEmail(Context context, int rating, boolean fromKeyboard) {
        Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:"));
        intent.putExtra(Intent.EXTRA_SUBJECT, "Feedback: " + rating + "/5");
        intent.putExtra(Intent.EXTRA_TEXT, "\n\n" + Build.MANUFACTURER + " " + Build.MODEL + ", Android " + Build.VERSION.RELEASE);
        if (fromKeyboard) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
        }
    }
}
