package app.date;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.widget.RatingBar;

/**
 * Asks the user to rate the app: five stars open the store page, fewer open a feedback mail.
 */
public class RatingDialog {

    public void show(final Activity activity, String source) {
        final RatingBar ratingBar = new RatingBar(activity);
        ratingBar.setNumStars(5);
        ratingBar.setStepSize(1f);
        new AlertDialog.Builder(activity)
                .setView(ratingBar)
                .setPositiveButton(android.R.string.ok, (dialog, which) -> {
                    int rating = Math.round(ratingBar.getRating());
                    if (rating == 5) {
                        openStorePage(activity);
                    } else if (rating > 0) {
                        FeedbackEmail.sendFeedbackEmail(activity, rating, false);
                    }
                })
                .setNegativeButton(android.R.string.cancel, null)
                .show();
    }

    private static void openStorePage(Activity activity) {
        try {
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + activity.getPackageName())));
        } catch (ActivityNotFoundException e) {
            activity.startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse("https://play.google.com/store/apps/details?id=" + activity.getPackageName())));
        }
    }
}
