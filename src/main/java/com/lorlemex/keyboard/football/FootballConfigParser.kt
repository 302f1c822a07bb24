/*
 * Copies football score-bar settings from a remote config JSON object into preference stores, with
 * one top-level key per setting. Each group of keys has its own try block, so a missing or wrongly
 * typed value only cuts short its own group while the others still run. Values read in one block
 * stay written even if a later key in that block throws. The kill-switch flag is committed right
 * after it is written. Football preferences are committed by apply() calls after the score-bar
 * settings block, in its finally, and again at the very end, so the prompt settings written last
 * are also flushed.
 */
package com.lorlemex.keyboard.football

import app.prefs.KillSwitchPrefs
import com.quadarix.bobblesdk.core.utils.BLog
import java.util.concurrent.TimeUnit
import org.json.JSONObject

/**
 * Absent keys leave the stored values untouched, and nothing is reset. The function returns
 * nothing and swallows every exception, so callers cannot tell whether any key failed.
 */
fun parseFootballConfig(response: JSONObject) {
    try {
        if (response.has("enableLiveFootballScoreBar")) {
            // org.json getBoolean also accepts the strings "true" and "false" in any case. Other
            // values throw, which skips only this block.
            KillSwitchPrefs.getInstance().setFootballScoreBarEnabled(
                response.getBoolean("enableLiveFootballScoreBar")
            )
            // KillSwitchPrefs is committed on its own here, because the later apply() calls act
            // only on FootballPref.
            KillSwitchPrefs.getInstance().applyChanges()
        }
    } catch (e: Exception) {
        e.printStackTrace()
    }

    try {
        if (response.has("keyboardLiveFootballScoreBar")) {
            FootballPref.getInstance().setDefaultScoreBarEnabled(
                response.getBoolean("keyboardLiveFootballScoreBar")
            )
        }
    } catch (e: Exception) {
        e.printStackTrace()
    }

    try {
        if (response.has("liveFootballScoreShareMessage")) {
            FootballPref.getInstance().putScoreShareText(
                response.getString("liveFootballScoreShareMessage")
            )
        }
    } catch (e: Exception) {
        e.printStackTrace()
    }

    try {
        if (response.has("footballSSETimeoutDuration")) {
            // The timeout is stored as given, with no unit conversion, unlike the campaign and
            // prompt intervals below.
            FootballPref.getInstance().setSSETimeOut(
                response.getLong("footballSSETimeoutDuration")
            )
        }
    } catch (e: Exception) {
        e.printStackTrace()
    }

    try {
        if (response.has("footballTossInterval")) {
            FootballPref.getInstance().setTossInterval(
                response.getLong("footballTossInterval")
            )
        }
    } catch (e: Exception) {
        e.printStackTrace()
    }

    try {
        if (response.has("liveFootballScoreBarSettingName")) {
            FootballPref.getInstance().putFootballSettingsName(
                response.getString("liveFootballScoreBarSettingName")
            )
        }
    } catch (e: Exception) {
        e.printStackTrace()
    }

    try {
        if (response.has("footballScoreBarCampaigns")) {
            // The campaign list is stored as its string form. A JSON array under this key is not
            // converted by getString and throws, which skips only this block.
            FootballPref.getInstance().setFootballCampaignList(
                response.getString("footballScoreBarCampaigns")
            )
        }
    } catch (e: Exception) {
        e.printStackTrace()
    }

    try {
        if (response.has("footballScoreBarBrandCampaignSettings")) {
            // Each sub-key is checked with has(), so a partial object updates only the fields it
            // contains. A throw in the middle keeps the earlier writes from this block.
            val jsonObject = response.getJSONObject("footballScoreBarBrandCampaignSettings")
            if (jsonObject.has("enableBannerPromption")) {
                FootballPref.getInstance().putEnableBannerPromotion(
                    jsonObject.getBoolean("enableBannerPromption")
                )
            }
            if (jsonObject.has("enableSidebarPromption")) {
                FootballPref.getInstance().putEnableSidebarPromotion(
                    jsonObject.getBoolean("enableSidebarPromption")
                )
            }
            if (jsonObject.has("repeatSessionCount")) {
                FootballPref.getInstance().setSessionCount(
                    jsonObject.getInt("repeatSessionCount")
                )
            }
            // Converts seconds to milliseconds in Int arithmetic, for example 30 becomes 30000.
            // Values above 2147483 wrap past Int range.
            if (jsonObject.has("displayInterval")) {
                FootballPref.getInstance().setIntervalForCampaign(
                    jsonObject.getInt("displayInterval") * 1000
                )
            }
            // optLong returns 0 when the value is not numeric, so an unreadable interval stores 0
            // rather than throwing. For example, 5 is stored as 5000.
            if (jsonObject.has("repeatBannerDisplayInterval")) {
                FootballPref.getInstance().setCampaignBannerRepeatIntervalInMilli(
                    (jsonObject.optLong("repeatBannerDisplayInterval") * 1000)
                )
            }
        }
    } catch (e: Exception) {
        e.printStackTrace()
    }

    try {
        if (response.has("liveFootballScoreBarSettings")) {
            val jsonObject = response.getJSONObject("liveFootballScoreBarSettings")

            if (jsonObject.has("backgroundColor")) {
                // The fallback colour applies only when the key exists but its value is null. An
                // absent key skips this write entirely.
                FootballPref.getInstance().putLiveScoreBarBackgroundColor(
                    jsonObject.optString("backgroundColor", "#712534")
                )
            }

            if (jsonObject.has("shareIconAnimationSettings")) {
                // optJSONObject returns null for a non-object value, and the null check keeps that
                // case from throwing.
                val shareIconObject = jsonObject.optJSONObject("shareIconAnimationSettings")
                if (shareIconObject != null && shareIconObject.has("repeatSessionCount")) {
                    FootballPref.getInstance().putShareIconAnimSession(
                        shareIconObject.optInt("repeatSessionCount", 8)
                    )
                }
            }

            if (jsonObject.has("actions")) {
                val jsonObject1 = jsonObject.getJSONObject("actions")

                if (jsonObject1.has("scoreShare")) {
                    // Each action object is stored as its JSON text, to be parsed again wherever
                    // the deeplink is used.
                    val jsonObject2 = jsonObject1.getJSONObject("scoreShare")
                    FootballPref.getInstance().setLiveFootballScoreShareDeeplink(
                        jsonObject2.toString()
                    )
                }

                if (jsonObject1.has("matchStatsClick")) {
                    val jsonObject2 = jsonObject1.getJSONObject("matchStatsClick")
                    FootballPref.getInstance().setLiveFootballMatchStatsDeeplink(
                        jsonObject2.toString()
                    )
                }

                if (jsonObject1.has("matchScoreClick")) {
                    val jsonObject2 = jsonObject1.getJSONObject("matchScoreClick")
                    FootballPref.getInstance().setLiveFootballMatchScoreDeeplink(
                        jsonObject2.toString()
                    )
                }

                // matchStats, poweredBy and logoImage are read from the settings object, not from
                // actions. They are read only when actions is present.
                if (jsonObject.has("matchStats")) {
                    // The nested try lets a malformed matchStats value fail without skipping
                    // poweredBy and logoImage.
                    try {
                        val jsonObject2 = jsonObject.getJSONObject("matchStats")
                        FootballPref.getInstance().setLiveFootballMatchStats(
                            jsonObject2.toString()
                        )
                    } catch (e: Exception) {
                        BLog.printStackTrace(e)
                    }
                }

                if (jsonObject.has("poweredBy")) {
                    try {
                        val jsonObject2 = jsonObject.getJSONObject("poweredBy")
                        FootballPref.getInstance().setLiveFootballMatchPoweredBy(
                            jsonObject2.toString()
                        )
                    } catch (e: Exception) {
                        BLog.printStackTrace(e)
                    }
                }

                if (jsonObject.has("logoImage")) {
                    try {
                        val jsonObject2 = jsonObject.getJSONObject("logoImage")
                        FootballPref.getInstance().setLiveFootballSideBarLogo(
                            jsonObject2.toString()
                        )
                    } catch (e: Exception) {
                        BLog.printStackTrace(e)
                    }
                }
                // Commits the writes from this block when it finishes normally. The finally below
                // repeats the commit on every path.
                FootballPref.getInstance().apply()
            }
        }
    } catch (e: Exception) {
        e.printStackTrace()
    } finally {
        // Runs even if this block throws, so the writes from earlier blocks and any partial writes
        // here are committed before the prompt settings are parsed.
        FootballPref.getInstance().apply()
    }

    try {
        if (response.has("enableFootballScoreBarPromptSettings")) {
            // The prompt settings follow the same rule as the other blocks. Each key present is
            // written, and a throw stops the rest of the block.
            val jsonObject = response.getJSONObject("enableFootballScoreBarPromptSettings")
            if (jsonObject.has("maxCount")) {
                FootballPref.getInstance().setPromtMaxCount(
                    jsonObject.getInt("maxCount")
                )
            }

            if (jsonObject.has("repeatKBSessionCount")) {
                FootballPref.getInstance().setRepeatKbSessionCount(
                    jsonObject.getInt("repeatKBSessionCount")
                )
            }

            if (jsonObject.has("minKBSessionCount")) {
                FootballPref.getInstance().setMinKbSession(
                    jsonObject.getInt("minKBSessionCount")
                )
            }

            if (jsonObject.has("repeatInterval")) {
                // TimeUnit converts seconds to milliseconds, for example 3600 becomes 3600000.
                // Overflow saturates at Long.MAX_VALUE instead of wrapping.
                val repeatInterval = TimeUnit.SECONDS.toMillis(jsonObject.getLong("repeatInterval"))
                FootballPref.getInstance().setRepeatInterval(repeatInterval)
            }

            if (jsonObject.has("displayDuration")) {
                val minFootballDisDerationInMs = TimeUnit.SECONDS.toMillis(jsonObject.getLong("displayDuration"))
                FootballPref.getInstance().setMinFootballPromptDisplayDurationInMs(minFootballDisDerationInMs)
            }

            if (jsonObject.has("preMatchInterval")) {
                // preMatchInterval is stored without the seconds-to-milliseconds conversion used
                // for the two neighbouring durations.
                FootballPref.getInstance().setPreMatchInterval(jsonObject.getLong("preMatchInterval"))
            }

            if (jsonObject.has("textMaxLines")) {
                FootballPref.getInstance().setMaxLine(jsonObject.getInt("textMaxLines"))
            }

            if (jsonObject.has("logoURL")) {
                FootballPref.getInstance().setLogoUrl(jsonObject.getString("logoURL"))
            }

            if (jsonObject.has("brandCampaignId")) {
                FootballPref.getInstance().setLogoCampaignId(jsonObject.getString("brandCampaignId"))
            }

            if (jsonObject.has("backgroundColor")) {
                FootballPref.getInstance().setBgColor(jsonObject.getString("backgroundColor"))
            }

            if (jsonObject.has("textColor")) {
                FootballPref.getInstance().setPromptTextColor(jsonObject.getString("textColor"))
            }

            if (jsonObject.has("text")) {
                // The text object is stored as serialized JSON, while ctaText below is passed as a
                // JSONObject.
                FootballPref.getInstance().putPromptText(jsonObject.getJSONObject("text").toString())
            }

            if (jsonObject.has("ctaTextColor")) {
                FootballPref.getInstance().putCtaTextColor(jsonObject.getString("ctaTextColor"))
            }

            if (jsonObject.has("ctaBackgroundColor")) {
                FootballPref.getInstance().putCtaBgColor(jsonObject.getString("ctaBackgroundColor"))
            }

            if (jsonObject.has("ctaText")) {
                FootballPref.getInstance().putCtaText(jsonObject.getJSONObject("ctaText"))
            }

            if (jsonObject.has("impressionTrackers")) {
                // The tracker array is kept as its JSON string form.
                FootballPref.getInstance().putImpressionTrackers(
                    jsonObject.getJSONArray("impressionTrackers").toString()
                )
            }
        }
    } catch (e: Exception) {
        e.printStackTrace()
    }
    // Flushes the prompt settings, which are written after the finally block's commit and are not
    // covered by it.
    FootballPref.getInstance().apply()
}
