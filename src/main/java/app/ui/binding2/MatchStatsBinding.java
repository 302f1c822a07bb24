/*
 * Holds references to the views of a match stats card whose root is a ConstraintLayout: batting
 * and bowling rows, banners, stickers, pre-match team panels and share text. bind looks up 33
 * required ids in a fixed order and throws on the first one missing. It then casts the root to
 * ConstraintLayout and passes everything to the constructor. The constructor also fills a second
 * set of names: ten fields that point to views already found, and eight that it looks up itself
 * without a check. Those eight may be null, while every other field is non-null.
 * CricketScoreBinding builds one of these for its stats_view child.
 */
package app.ui.binding2;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.lorlemex.keyboard.R;
import com.lorlemex.keyboard.cricketScore.BowlingScoresView;

public final class MatchStatsBinding implements ViewBinding {
  /**
   * Typed as ConstraintLayout, unlike the View roots of the other bindings, so getRoot gives
   * layout access without a cast. bind enforces this type with its cast.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final BowlingScoresView ballsView;

  @NonNull
  public final ConstraintLayout batting;

  @NonNull
  public final AppCompatTextView bowlerName;

  @NonNull
  public final AppCompatTextView bowlerStats;

  @NonNull
  public final ConstraintLayout bowling;

  @NonNull
  public final ConstraintLayout clCampaignBanner;

  @NonNull
  public final ConstraintLayout clPlayerToWatch;

  @NonNull
  public final ConstraintLayout clUpcomingMatch;

  @NonNull
  public final AppCompatImageView eventSticker;

  @NonNull
  public final AppCompatTextView eventStickerSubtitle2;

  @NonNull
  public final AppCompatImageView eventStickerTeam;

  @NonNull
  public final AppCompatTextView eventStickerTitle;

  @NonNull
  public final ConstraintLayout flStickerEvent;

  @NonNull
  public final View guideline;

  @NonNull
  public final AppCompatImageView ivBannerIcon;

  @NonNull
  public final AppCompatImageView ivSticker;

  @NonNull
  public final AppCompatTextView nonStrikerName;

  @NonNull
  public final AppCompatTextView nonStrikerRun;

  @NonNull
  public final ConstraintLayout preMatchRecurring;

  @NonNull
  public final AppCompatImageView recurringTeam1Icon;

  @NonNull
  public final AppCompatTextView recurringTeam1Title;

  @NonNull
  public final AppCompatImageView recurringTeam2Icon;

  @NonNull
  public final AppCompatTextView recurringTeam2Title;

  @NonNull
  public final AppCompatTextView recurringTitle;

  @NonNull
  public final AppCompatTextView shareScoreText;

  @NonNull
  public final AppCompatTextView statusOrRequired;

  @NonNull
  public final AppCompatImageView strikerIcon;

  @NonNull
  public final AppCompatTextView strikerName;

  @NonNull
  public final AppCompatTextView strikerRun;

  @NonNull
  public final AppCompatTextView tvBannerText;

  @NonNull
  public final AppCompatTextView tvSubTitle;

  @NonNull
  public final AppCompatTextView tvTapToShare;

  @NonNull
  public final AppCompatTextView tvTitle;

  // The score card's names for the views above (the same views), and the player-to-watch and
  // status views it also shows.
  public final ConstraintLayout winProbabilityView;
  /**
   * winProbabilityView above and winProbTitle are preMatchRecurring and recurringTitle under other
   * names. Text set through either name shows in the one view.
   */
  public final AppCompatTextView winProbTitle;
  /**
   * team1Icon, team1Desc, team2Icon and team2Desc are recurringTeam1Icon, recurringTeam1Title,
   * recurringTeam2Icon and recurringTeam2Title; no view exists twice.
   */
  public final AppCompatImageView team1Icon;
  public final AppCompatTextView team1Desc;
  public final AppCompatImageView team2Icon;
  public final AppCompatTextView team2Desc;
  /**
   * The same object as clPlayerToWatch.
   */
  public final ConstraintLayout playerToWatchView;
  /**
   * The same object as clUpcomingMatch.
   */
  public final ConstraintLayout poweredByView;
  /**
   * titleText and subTitleText are tvTitle and tvSubTitle. For example, after
   * titleText.setText(x), the view held by tvTitle shows x.
   */
  public final AppCompatTextView titleText;
  public final AppCompatTextView subTitleText;
  public final AppCompatImageView playerImage;
  public final AppCompatImageView playerIcon;
  public final AppCompatTextView playerTitle;
  public final AppCompatTextView playerSubTitle;
  public final View headerView;
  public final View footerView;
  /**
   * Constraint Groups: when present, setting their visibility changes every view they reference.
   */
  public final Group completedGroup;
  public final Group statusGroup;

  /**
   * Only bind calls this, after checking the 33 view arguments. Alias fields are copied from those
   * arguments, so they can never differ from the originals. The eight optional fields depend on
   * which ids the bound layout actually contains.
   */
  private MatchStatsBinding(@NonNull ConstraintLayout rootView,
      @NonNull BowlingScoresView ballsView, @NonNull ConstraintLayout batting,
      @NonNull AppCompatTextView bowlerName, @NonNull AppCompatTextView bowlerStats,
      @NonNull ConstraintLayout bowling, @NonNull ConstraintLayout clCampaignBanner,
      @NonNull ConstraintLayout clPlayerToWatch, @NonNull ConstraintLayout clUpcomingMatch,
      @NonNull AppCompatImageView eventSticker, @NonNull AppCompatTextView eventStickerSubtitle2,
      @NonNull AppCompatImageView eventStickerTeam, @NonNull AppCompatTextView eventStickerTitle,
      @NonNull ConstraintLayout flStickerEvent, @NonNull View guideline,
      @NonNull AppCompatImageView ivBannerIcon, @NonNull AppCompatImageView ivSticker,
      @NonNull AppCompatTextView nonStrikerName, @NonNull AppCompatTextView nonStrikerRun,
      @NonNull ConstraintLayout preMatchRecurring, @NonNull AppCompatImageView recurringTeam1Icon,
      @NonNull AppCompatTextView recurringTeam1Title, @NonNull AppCompatImageView recurringTeam2Icon,
      @NonNull AppCompatTextView recurringTeam2Title, @NonNull AppCompatTextView recurringTitle,
      @NonNull AppCompatTextView shareScoreText, @NonNull AppCompatTextView statusOrRequired,
      @NonNull AppCompatImageView strikerIcon, @NonNull AppCompatTextView strikerName,
      @NonNull AppCompatTextView strikerRun, @NonNull AppCompatTextView tvBannerText,
      @NonNull AppCompatTextView tvSubTitle, @NonNull AppCompatTextView tvTapToShare,
      @NonNull AppCompatTextView tvTitle) {
    this.rootView = rootView;
    this.ballsView = ballsView;
    this.batting = batting;
    this.bowlerName = bowlerName;
    this.bowlerStats = bowlerStats;
    this.bowling = bowling;
    this.clCampaignBanner = clCampaignBanner;
    this.clPlayerToWatch = clPlayerToWatch;
    this.clUpcomingMatch = clUpcomingMatch;
    this.eventSticker = eventSticker;
    this.eventStickerSubtitle2 = eventStickerSubtitle2;
    this.eventStickerTeam = eventStickerTeam;
    this.eventStickerTitle = eventStickerTitle;
    this.flStickerEvent = flStickerEvent;
    this.guideline = guideline;
    this.ivBannerIcon = ivBannerIcon;
    this.ivSticker = ivSticker;
    this.nonStrikerName = nonStrikerName;
    this.nonStrikerRun = nonStrikerRun;
    this.preMatchRecurring = preMatchRecurring;
    this.recurringTeam1Icon = recurringTeam1Icon;
    this.recurringTeam1Title = recurringTeam1Title;
    this.recurringTeam2Icon = recurringTeam2Icon;
    this.recurringTeam2Title = recurringTeam2Title;
    this.recurringTitle = recurringTitle;
    this.shareScoreText = shareScoreText;
    this.statusOrRequired = statusOrRequired;
    this.strikerIcon = strikerIcon;
    this.strikerName = strikerName;
    this.strikerRun = strikerRun;
    this.tvBannerText = tvBannerText;
    this.tvSubTitle = tvSubTitle;
    this.tvTapToShare = tvTapToShare;
    this.tvTitle = tvTitle;
    // Each line copies a reference, and all fields are final, so winProbabilityView ==
    // preMatchRecurring holds for the object's whole lifetime.
    this.winProbabilityView = preMatchRecurring;
    this.winProbTitle = recurringTitle;
    this.team1Icon = recurringTeam1Icon;
    this.team1Desc = recurringTeam1Title;
    this.team2Icon = recurringTeam2Icon;
    this.team2Desc = recurringTeam2Title;
    this.playerToWatchView = clPlayerToWatch;
    this.poweredByView = clUpcomingMatch;
    this.titleText = tvTitle;
    this.subTitleText = tvSubTitle;
    // Searches the same root as bind, but a missing id here yields null instead of an exception.
    this.playerImage = ViewBindings.findChildViewById(rootView, R.id.player_image);
    this.playerIcon = ViewBindings.findChildViewById(rootView, R.id.player_icon);
    this.playerTitle = ViewBindings.findChildViewById(rootView, R.id.player_title);
    this.playerSubTitle = ViewBindings.findChildViewById(rootView, R.id.player_sub_title);
    this.headerView = ViewBindings.findChildViewById(rootView, R.id.header_view);
    this.footerView = ViewBindings.findChildViewById(rootView, R.id.footer_view);
    this.completedGroup = ViewBindings.findChildViewById(rootView, R.id.completed_group);
    this.statusGroup = ViewBindings.findChildViewById(rootView, R.id.status_group);
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    // The same ConstraintLayout that bind received, which is the stats_view child when this
    // binding is built through CricketScoreBinding.
    return rootView;
  }

  /**
   * The root must be a ConstraintLayout, but the cast runs only after all 33 required lookups
   * succeed. A missing id is therefore reported before a wrong root type, and a wrong root type
   * fails with ClassCastException instead.
   */
  @NonNull
  public static MatchStatsBinding bind(@NonNull View rootView) {
    // Each lookup records its id so a failed one can be reported by name below.
    int id;
    // Break out on the first null. Later ids are then not checked, so one call reports at most one
    // missing id.
    missingId: {
      id = R.id.balls_view;
      BowlingScoresView ballsView = ViewBindings.findChildViewById(rootView, id);
      if (ballsView == null) {
        break missingId;
      }

      id = R.id.batting;
      ConstraintLayout batting = ViewBindings.findChildViewById(rootView, id);
      if (batting == null) {
        break missingId;
      }

      id = R.id.bowler_name;
      AppCompatTextView bowlerName = ViewBindings.findChildViewById(rootView, id);
      if (bowlerName == null) {
        break missingId;
      }

      id = R.id.bowler_stats;
      AppCompatTextView bowlerStats = ViewBindings.findChildViewById(rootView, id);
      if (bowlerStats == null) {
        break missingId;
      }

      id = R.id.bowling;
      ConstraintLayout bowling = ViewBindings.findChildViewById(rootView, id);
      if (bowling == null) {
        break missingId;
      }

      id = R.id.cl_campaign_banner;
      ConstraintLayout clCampaignBanner = ViewBindings.findChildViewById(rootView, id);
      if (clCampaignBanner == null) {
        break missingId;
      }

      // The R field name follows the layout id's spelling exactly, which is camelCase here unlike
      // its neighbours.
      id = R.id.clPlayerToWatch;
      ConstraintLayout clPlayerToWatch = ViewBindings.findChildViewById(rootView, id);
      if (clPlayerToWatch == null) {
        break missingId;
      }

      id = R.id.cl_upcoming_match;
      ConstraintLayout clUpcomingMatch = ViewBindings.findChildViewById(rootView, id);
      if (clUpcomingMatch == null) {
        break missingId;
      }

      id = R.id.event_sticker;
      AppCompatImageView eventSticker = ViewBindings.findChildViewById(rootView, id);
      if (eventSticker == null) {
        break missingId;
      }

      id = R.id.event_sticker_subtitle_2;
      AppCompatTextView eventStickerSubtitle2 = ViewBindings.findChildViewById(rootView, id);
      if (eventStickerSubtitle2 == null) {
        break missingId;
      }

      id = R.id.event_sticker_team;
      AppCompatImageView eventStickerTeam = ViewBindings.findChildViewById(rootView, id);
      if (eventStickerTeam == null) {
        break missingId;
      }

      id = R.id.event_sticker_title;
      AppCompatTextView eventStickerTitle = ViewBindings.findChildViewById(rootView, id);
      if (eventStickerTitle == null) {
        break missingId;
      }

      id = R.id.fl_sticker_event;
      ConstraintLayout flStickerEvent = ViewBindings.findChildViewById(rootView, id);
      if (flStickerEvent == null) {
        break missingId;
      }

      id = R.id.guideline;
      View guideline = ViewBindings.findChildViewById(rootView, id);
      if (guideline == null) {
        break missingId;
      }

      id = R.id.iv_banner_icon;
      AppCompatImageView ivBannerIcon = ViewBindings.findChildViewById(rootView, id);
      if (ivBannerIcon == null) {
        break missingId;
      }

      id = R.id.iv_sticker;
      AppCompatImageView ivSticker = ViewBindings.findChildViewById(rootView, id);
      if (ivSticker == null) {
        break missingId;
      }

      id = R.id.non_striker_name;
      AppCompatTextView nonStrikerName = ViewBindings.findChildViewById(rootView, id);
      if (nonStrikerName == null) {
        break missingId;
      }

      id = R.id.non_striker_run;
      AppCompatTextView nonStrikerRun = ViewBindings.findChildViewById(rootView, id);
      if (nonStrikerRun == null) {
        break missingId;
      }

      id = R.id.preMatchRecurring;
      ConstraintLayout preMatchRecurring = ViewBindings.findChildViewById(rootView, id);
      if (preMatchRecurring == null) {
        break missingId;
      }

      id = R.id.recurring_team_1_icon;
      AppCompatImageView recurringTeam1Icon = ViewBindings.findChildViewById(rootView, id);
      if (recurringTeam1Icon == null) {
        break missingId;
      }

      id = R.id.recurring_team_1_title;
      AppCompatTextView recurringTeam1Title = ViewBindings.findChildViewById(rootView, id);
      if (recurringTeam1Title == null) {
        break missingId;
      }

      id = R.id.recurring_team_2_icon;
      AppCompatImageView recurringTeam2Icon = ViewBindings.findChildViewById(rootView, id);
      if (recurringTeam2Icon == null) {
        break missingId;
      }

      id = R.id.recurring_team_2_title;
      AppCompatTextView recurringTeam2Title = ViewBindings.findChildViewById(rootView, id);
      if (recurringTeam2Title == null) {
        break missingId;
      }

      id = R.id.recurring_title;
      AppCompatTextView recurringTitle = ViewBindings.findChildViewById(rootView, id);
      if (recurringTitle == null) {
        break missingId;
      }

      id = R.id.share_score_text;
      AppCompatTextView shareScoreText = ViewBindings.findChildViewById(rootView, id);
      if (shareScoreText == null) {
        break missingId;
      }

      id = R.id.status_or_required;
      AppCompatTextView statusOrRequired = ViewBindings.findChildViewById(rootView, id);
      if (statusOrRequired == null) {
        break missingId;
      }

      id = R.id.striker_icon;
      AppCompatImageView strikerIcon = ViewBindings.findChildViewById(rootView, id);
      if (strikerIcon == null) {
        break missingId;
      }

      id = R.id.striker_name;
      AppCompatTextView strikerName = ViewBindings.findChildViewById(rootView, id);
      if (strikerName == null) {
        break missingId;
      }

      id = R.id.striker_run;
      AppCompatTextView strikerRun = ViewBindings.findChildViewById(rootView, id);
      if (strikerRun == null) {
        break missingId;
      }

      id = R.id.tv_banner_text;
      AppCompatTextView tvBannerText = ViewBindings.findChildViewById(rootView, id);
      if (tvBannerText == null) {
        break missingId;
      }

      id = R.id.tv_sub_title;
      AppCompatTextView tvSubTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvSubTitle == null) {
        break missingId;
      }

      id = R.id.tv_tap_to_share;
      AppCompatTextView tvTapToShare = ViewBindings.findChildViewById(rootView, id);
      if (tvTapToShare == null) {
        break missingId;
      }

      id = R.id.tv_title;
      AppCompatTextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      // Argument order follows the constructor. Many neighbours share a type, for example
      // strikerName and strikerRun are both AppCompatTextView, so swapping two would compile and
      // bind the wrong views.
      return new MatchStatsBinding((ConstraintLayout) rootView, ballsView, batting, bowlerName,
          bowlerStats, bowling, clCampaignBanner, clPlayerToWatch, clUpcomingMatch, eventSticker,
          eventStickerSubtitle2, eventStickerTeam, eventStickerTitle, flStickerEvent, guideline,
          ivBannerIcon, ivSticker, nonStrikerName, nonStrikerRun, preMatchRecurring,
          recurringTeam1Icon, recurringTeam1Title, recurringTeam2Icon, recurringTeam2Title,
          recurringTitle, shareScoreText, statusOrRequired, strikerIcon, strikerName, strikerRun,
          tvBannerText, tvSubTitle, tvTapToShare, tvTitle);
    }
    // id still holds the failed lookup's value, for example R.id.tv_title when only tv_title is
    // absent, and is turned into its full resource name.
    String missingId = rootView.getResources().getResourceName(id);
    // Same message format as the other bindings, so a failure inside a nested bind reads the same
    // as one in the outer layout.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
