/*
 * Builds and posts notifications from a Bundle of string extras. getNotificationTheme starts a
 * builder on the LOW channel, may switch the channel by "priority", sets the accent colour, then
 * fills content according to "layoutType". Images are fetched with downloadBitmapSync inside the
 * suspend builders. showNotification then adds a content intent to SplashActivity and posts the
 * result under NotificationsUtilNew.getNotificationId(), which also seeds every request code and
 * the "notification_id" extra. isAllowed is a separate check over the deeplinks found in "action"
 * and "actionButtons".
 */
package app.util3

import android.app.NotificationManager
import android.app.PendingIntent
import android.app.TaskStackBuilder
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.widget.RemoteViews
import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationCompat.Builder
import androidx.core.app.NotificationCompat.DecoratedCustomViewStyle
import androidx.core.app.TaskStackBuilder as TaskStackBuilderCompat
import androidx.core.content.ContextCompat
import app.deeplink.DeepLinkData
import app.deeplink.DeeplinkParam
import com.appnext.core.R as AppnextR
import com.lorlemex.keyboard.R
import com.lorlemex.keyboard.ui.splash.SplashActivity
import com.quadarix.bobblesdk.core.utils.downloadBitmapSync
import org.json.JSONArray
import org.json.JSONObject
import kotlin.math.min

object NotificationThemeUtil {

    /**
     * Returns false as soon as any collected deeplink is reported invalid by DeepLinkData,
     * otherwise true. The action link is always in the list, even when getActionDeeplink falls
     * back to an empty string.
     */
    fun isAllowed(extras: Bundle): Boolean {
        val deeplinks = arrayListOf<String>()
        deeplinks.add(getActionDeeplink(extras))
        // A null result, from an absent or empty "actionButtons" value or from bad JSON, means
        // only the action link is checked.
        getButtonDeeplinks(extras)?.let {
            deeplinks.addAll(it)
        }
        deeplinks.forEach { link ->
            if (DeepLinkData(link).isInvalid()) {
                // forEach is inline, so this return leaves isAllowed itself, not just the lambda.
                return false
            }
        }
        return true
    }

    /**
     * Standard layout:
     * - default action
     * - large image
     */
    private suspend fun standardNotificationBuilder(
        notificationBuilder: Builder,
        context: Context,
        data: Bundle
    ) {
        // Missing title or text becomes an empty string rather than null.
        notificationBuilder.setContentTitle(data.getString("contentTitle") ?: "")
        notificationBuilder.setContentText(data.getString("contentText") ?: "")
        // A bigPictureImageURL that downloads successfully later replaces this style, since the
        // builder keeps only the last style set.
        data.getString("bigText")?.let {
            if (it.isNotEmpty()) {
                val bigTextStyle = NotificationCompat.BigTextStyle()
                bigTextStyle.bigText(it)
                notificationBuilder.setStyle(bigTextStyle)
            }
        }
        data.getString("largeIconImageURL")?.let { url ->
            if (url.isNotEmpty())
                // A null bitmap, such as from a failed download, leaves the large icon unset.
                context.downloadBitmapSync(url)?.let { bitmap ->
                    notificationBuilder.setLargeIcon(bitmap)
                }
        }
        data.getString("bigPictureImageURL")?.let { url ->
            if (url.isNotEmpty()) {
                context.downloadBitmapSync(url)?.let { bitmap ->
                    val bigPictureStyle = NotificationCompat.BigPictureStyle()
                    bigPictureStyle.bigPicture(bitmap)
                    // String?.equals treats a missing key as not equal, so the summary text is
                    // cleared unless the flag is "true" in any letter case.
                    if (!data.getString("showLargeIconImageExpandedMode")
                            .equals("true", true)
                    ) {
                        bigPictureStyle.setSummaryText(null)
                    }
                    notificationBuilder.setStyle(bigPictureStyle)
                }
            }
        }
        // Buttons are added last, after the style is settled.
        addActionButtons(
            notificationBuilder,
            context,
            data
        )
    }

    /**
     * Portrait layout
     */
    private suspend fun portraitNotificationBuilder(
        notificationBuilder: Builder,
        context: Context,
        data: Bundle
    ) {
        // The collapsed view is also used for heads-up display, so it shows only the title and
        // image, while the body text appears only in the expanded view.
        val collapsedView =
            RemoteViews(context.packageName, R.layout.notification_portrait_collapsed)
        val expandedView = RemoteViews(context.packageName, R.layout.notification_portrait_expanded)
        //set title
        collapsedView.setTextViewText(
            R.id.collapsed_notification_title,
            data.getString("contentTitle") ?: ""
        )
        expandedView.setTextViewText(
            R.id.expanded_notification_title,
            data.getString("contentTitle") ?: ""
        )

        expandedView.setTextViewText(
            R.id.expanded_notification_text,
            data.getString("contentText") ?: ""
        )

        //set image
        data.getString("bigPictureImageURL")?.let { smallImageUrl ->
            context.downloadBitmapSync(smallImageUrl)?.let {
                collapsedView.setImageViewBitmap(
                    R.id.large_icon,
                    it
                )
                expandedView.setImageViewBitmap(
                    R.id.large_icon,
                    it
                )
            }
        }

        // Set custom layout to notification
        notificationBuilder.setCustomContentView(collapsedView)
        notificationBuilder.setCustomBigContentView(expandedView)
        notificationBuilder.setCustomHeadsUpContentView(collapsedView)
        // The decorated style keeps the system header and actions around the custom views.
        notificationBuilder.setStyle(DecoratedCustomViewStyle())
    }

    /**
     * Complete image layout
     */
    private suspend fun completeImageNotificationBuilder(
        notificationBuilder: Builder,
        context: Context,
        data: Bundle
    ) {
        // Both views inflate the same layout: the collapsed one gets the small picture and the
        // expanded one the big picture, both in AppnextR.id.image.
        val collapsedView =
            RemoteViews(context.packageName, R.layout.notification_complete_image)
        val expandedView =
            RemoteViews(context.packageName, R.layout.notification_complete_image)

        //set small image
        data.getString("smallPictureImageURL")?.let { smallImageUrl ->
            context.downloadBitmapSync(smallImageUrl)?.let {
                collapsedView.setImageViewBitmap(
                    AppnextR.id.image,
                    it
                )
            }
        }

        //set big image
        data.getString("bigPictureImageURL")?.let { bigImageUrl ->
            context.downloadBitmapSync(bigImageUrl)?.let {
                expandedView.setImageViewBitmap(
                    AppnextR.id.image,
                    it
                )
            }
        }

        notificationBuilder.setCustomContentView(collapsedView)
        notificationBuilder.setCustomBigContentView(expandedView)
        notificationBuilder.setCustomHeadsUpContentView(collapsedView)
        notificationBuilder.setStyle(DecoratedCustomViewStyle())
    }

    /**
     * @param extras bundle from notification
     * @return
     * notification builder styled according to the layout type in [extras]
     */
    suspend fun getNotificationTheme(context: Context, extras: Bundle): Builder {

        // LOW is the default channel, and setPriorityChannel may override it. subText may be null
        // when the key is absent.
        val notificationBuilder = Builder(context, "com.lorlemex.keyboard.LOW")
            .setSmallIcon(R.drawable.ic_notification_small)
            .setSubText(extras.getString("subText"))
        //set channel based on priority
        setPriorityChannel(notificationBuilder, extras)
        applyTextColor(notificationBuilder, context, extras)
        notificationBuilder.setAutoCancel(true)
        // Any other or missing layoutType leaves only the base fields, with no title, text or
        // style set.
        when (extras.getString("layoutType") ?: "unknown") {
            "standard" -> standardNotificationBuilder(notificationBuilder, context, extras)
            "portrait" -> portraitNotificationBuilder(notificationBuilder, context, extras)
            "complete_image" -> completeImageNotificationBuilder(
                notificationBuilder,
                context,
                extras
            )
        }
        return notificationBuilder
    }


    /**
     * @param notificationBuilder extend the given notification
     * @param data notification bundle containing buttons parameters
     * add up to 3 buttons
     */
    private fun addActionButtons(
        notificationBuilder: Builder,
        context: Context,
        data: Bundle
    ) {
        // Any exception inside, for example a non-object array entry making getJSONObject throw,
        // stops the loop. Buttons already added stay on the builder.
        data.getString("actionButtons")?.let { rawJson ->
            if (rawJson.isNotEmpty()) {
                try {
                    val actionButtons = data.getString("actionButtons")?.let {
                        JSONArray(
                            it
                        )
                    }
                    actionButtons?.let { jsonArray ->
                        for (i in 0 until min(jsonArray.length(), 3)) {
                            val intent = Intent(context, SplashActivity::class.java).apply {
                                flags =
                                    Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
                                // The extra, the request codes and the posted notification all
                                // share NotificationsUtilNew.getNotificationId(), which is read when
                                // this runs.
                                putExtra("notification_id", NotificationsUtilNew.getNotificationId())
                                putExtra(
                                    "notification_deeplink", jsonArray.getJSONObject(
                                        i
                                    ).optString("deeplink", "")
                                )
                                // The same entry's deeplink is read again to pull its deeplink-id
                                // query parameter for the "deeplink_id" extra.
                                val deeplink = jsonArray.getJSONObject(
                                    i
                                ).optString("deeplink", "")
                                putExtra(
                                    "deeplink_id", DeepLinkData(deeplink).queryParams[DeeplinkParam.DEEPLINK_ID.lowerCaseKeyName]
                                )
                                putExtra(
                                    "cta_texts", jsonArray.getJSONObject(
                                        i
                                    ).optString("text", "")
                                )
                                putNotificationExtras(this, data)
                            }
                            // This path uses the platform TaskStackBuilder with the parent stack,
                            // whereas showNotification uses the compat builder with addNextIntent
                            // only.
                            val pendingIntent = TaskStackBuilder.create(context).run {
                                addNextIntentWithParentStack(intent)
                                getPendingIntent(
                                    NotificationsUtilNew.getNotificationId() + i + 1,
                                    PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
                                )
                            }
                            // Icon 0 means the action carries only its text label.
                            notificationBuilder.addAction(
                                0,
                                jsonArray.getJSONObject(i)
                                    .optString("text", ""),
                                pendingIntent
                            )
                        }
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        }
    }


    /**
     * Dynamic channel selection on priority
     */
    private fun setPriorityChannel(notificationBuilder: Builder, data: Bundle) {
        // "0" maps to HIGH, "1" to MEDIUM and "2" to LOW. Any other value, or none, keeps the LOW
        // channel set when the builder was created.
        data.getString("priority")?.let { priority ->
            when (priority) {
                "0" -> notificationBuilder.setChannelId("com.lorlemex.keyboard.HIGH")
                "1" -> notificationBuilder.setChannelId("com.lorlemex.keyboard.MEDIUM")
                "2" -> notificationBuilder.setChannelId("com.lorlemex.keyboard.LOW")
                else -> Unit
            }
        }
    }


    /**
     * The "action" extra is a JSON object. optString yields "" when it has no "deeplink", and a
     * parse failure is printed and also gives "".
     */
    private fun getActionDeeplink(data: Bundle): String = runCatching {
        val action = data.getString("action")?.let { JSONObject(it) }
        action?.optString("deeplink") ?: ""
    }.getOrElse {
        it.printStackTrace()
        ""
    }

    /**
     * Collects a deeplink from every array entry, with "" for entries lacking one. Unlike
     * addActionButtons, it is not capped at three, so isAllowed also checks entries that are never
     * shown.
     */
    private fun getButtonDeeplinks(data: Bundle): List<String>? = runCatching {
        val deeplinks = arrayListOf<String>()
        val rawJson = data.getString("actionButtons")
        // runCatching is inline, so this return exits getButtonDeeplinks with null directly.
        if (rawJson.isNullOrEmpty()) return null
        val actionButtons = JSONArray(rawJson)
        for (i in 0 until actionButtons.length()) {
            deeplinks.add(actionButtons.getJSONObject(i).optString("deeplink", ""))
        }
        deeplinks
    }.getOrElse {
        it.printStackTrace()
        null
    }


    /**
     * The builder should already hold its content from getNotificationTheme. This adds the tap
     * intent and posts it.
     */
    fun showNotification(context: Context, builder: Builder, extras: Bundle) {
        val intent = Intent(context, SplashActivity::class.java).apply {
            flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
            putExtra("notification_id", NotificationsUtilNew.getNotificationId())
            // Malformed "action" JSON becomes null here and is stored as an empty deeplink extra.
            val deeplink = runCatching {
                extras.getString("action")?.let { JSONObject(it).optString("deeplink") }
            }.getOrNull()
            putExtra("notification_deeplink", deeplink ?: "")
            putNotificationExtras(this, extras)
        }
        val pendingIntent = TaskStackBuilderCompat.create(context).run {
            addNextIntent(intent)
            // The content intent uses the bare notification id as its request code, which is below
            // the id+1 to id+3 range used by the buttons.
            getPendingIntent(
                NotificationsUtilNew.getNotificationId(),
                PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
            )
        }
        builder.setContentIntent(pendingIntent)
        try {
            // Show the notification
            val notificationManager =
                context.getSystemService(Context.NOTIFICATION_SERVICE) as? NotificationManager
            // Cancelling first removes any notification already posted under this id before the
            // new one is shown. A null manager skips both calls.
            notificationManager?.cancel(NotificationsUtilNew.getNotificationId())
            notificationManager?.notify(NotificationsUtilNew.getNotificationId(), builder.build())
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Sets the action button colour; green if no setting is given or it can't be read
     */
    private fun applyTextColor(
        builder: Builder,
        context: Context,
        data: Bundle
    ) = runCatching {
        // When settings exist but lack "textColor", the hex default is used. When
        // "actionButtonSettings" is absent or empty, the green resource is used instead.
        val rawData = data.getString("actionButtonSettings")
        if (!rawData.isNullOrEmpty()) {
            val buttonSettings = JSONObject(rawData)
            // Color.parseColor throws on an unrecognised string, which, like bad JSON, sends
            // control to onFailure.
            builder.setColor(Color.parseColor(buttonSettings.optString("textColor", "#00FF00")))
        } else {
            builder.setColor(ContextCompat.getColor(context, R.color.green))
        }
    }.onFailure {
        // Failure still leaves a colour set, so the builder never ends up without one because of
        // bad input.
        builder.setColor(ContextCompat.getColor(context, R.color.green))
        it.printStackTrace()
    }

    /**
     * Copies raw Bundle values, null when absent. "notificationId" here comes from the payload and
     * is separate from the "notification_id" extra taken from NotificationsUtilNew.
     */
    private fun putNotificationExtras(intent: Intent, data: Bundle) {
        intent.putExtra("notificationId", data.getString("notificationId"))
        intent.putExtra("layoutType", data.getString("layoutType"))
        intent.putExtra("contentTitle", data.getString("contentTitle"))
        intent.putExtra("priority", data.getString("priority"))
    }
}
