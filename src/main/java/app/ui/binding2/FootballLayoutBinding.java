/*
 * Gives typed access to the views of R.layout.layout_football, found once by id so callers need no
 * findViewById of their own. inflate adds the layout's views into a caller-supplied parent and
 * passes that parent to bind. bind looks up each required child view in a fixed order and hands
 * them all to the private constructor. The constructor stores every view in a field named after
 * its layout id, then assigns many of the same objects to a second set of score-card fields, so
 * two fields can refer to one view. If any required id is absent, bind throws NullPointerException
 * naming the first missing id and builds no binding.
 */
package app.ui.binding2;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.Barrier;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;

import com.lorlemex.keyboard.R;
import com.lorlemex.keyboard.custom.AutoResizeTextView;
import com.lorlemex.keyboard.football.FootballPenaltyView;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

/**
 * Instances come only from bind, either directly or through inflate, because the constructor is
 * private; getRoot satisfies ViewBinding by returning the view the lookups ran against.
 */
public final class FootballLayoutBinding implements ViewBinding {
  /**
   * Holds whatever view was passed to bind; after inflate this is the caller's parent ViewGroup,
   * not a view created from the layout.
   */
  @NonNull
  private final View rootView;

  @NonNull
  public final AppCompatImageView bannerPreview;

  @NonNull
  public final AppCompatImageView brandedIcon;

  @NonNull
  public final Group compartmentEventWithoutSticker;

  @NonNull
  public final Group compartmentPenaltyBallView;

  @NonNull
  public final Group compartmentRecurringMatch;

  @NonNull
  public final Group compartmentShare;

  @NonNull
  public final Group compartmentUpcomingMatch;

  /**
   * Typed as the project's AutoResizeTextView, so bind's cast needs that class or a subclass at
   * this id; promptText refers to this same object.
   */
  @NonNull
  public final AutoResizeTextView cricketEducationText;

  @NonNull
  public final Group education;

  @NonNull
  public final AppCompatImageView eventSticker;

  /**
   * Declared as plain View, so any view class with id event_sticker_bg satisfies bind without a
   * cast.
   */
  @NonNull
  public final View eventStickerBg;

  @NonNull
  public final AppCompatTextView eventStickerSubtitle1;

  @NonNull
  public final AppCompatTextView eventStickerSubtitle2;

  @NonNull
  public final AppCompatImageView eventStickerTeam;

  @NonNull
  public final AppCompatTextView eventStickerTitle;

  /**
   * A ConstraintLayout Barrier with no alias field, yet still required: if its id is removed from
   * the layout, bind throws.
   */
  @NonNull
  public final Barrier firstCompartment;

  @NonNull
  public final Group generalCompartment;

  /**
   * Plain View with no alias; bind still requires the id to be present.
   */
  @NonNull
  public final View guideline;

  @NonNull
  public final AppCompatImageView hideMatch;

  @NonNull
  public final AppCompatTextView imageLessNotificationTitle;

  @NonNull
  public final AppCompatImageView ivCricketEduLogo;

  @NonNull
  public final AppCompatTextView matchStartSubtitle;

  @NonNull
  public final AppCompatTextView matchStartTitle;

  /**
   * FootballPenaltyView is a project class; penaltyTeam1Balls points at this same instance.
   */
  @NonNull
  public final FootballPenaltyView penaltyBallView1;

  @NonNull
  public final FootballPenaltyView penaltyBallView2;

  /**
   * A separate Group from compartmentPenaltyBallView; the alias penaltyScoreGroup refers to
   * compartmentPenaltyBallView, and no alias refers to this group.
   */
  @NonNull
  public final Group penaltyCompartment;

  @NonNull
  public final AppCompatImageView penaltyTeam1Logo;

  @NonNull
  public final AppCompatTextView penaltyTeam1Name;

  /**
   * No alias refers to this view or to the other penalty name and score text views, so they are
   * reached only through their layout names.
   */
  @NonNull
  public final AppCompatTextView penaltyTeam1Score;

  @NonNull
  public final AppCompatImageView penaltyTeam2Logo;

  @NonNull
  public final AppCompatTextView penaltyTeam2Name;

  @NonNull
  public final AppCompatTextView penaltyTeam2Score;

  @NonNull
  public final AppCompatImageView penaltyVisual;

  /**
   * Plain View with no alias, required by bind like every other field.
   */
  @NonNull
  public final View promptBackground;

  /**
   * Plain View; statsView refers to this same object.
   */
  @NonNull
  public final View recurringMatchView;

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
  public final AppCompatTextView scoreSubTitle;

  @NonNull
  public final AppCompatTextView scoreTitle;

  @NonNull
  public final AppCompatImageView share;

  @NonNull
  public final AppCompatTextView shareButton;

  @NonNull
  public final AppCompatTextView shareText;

  @NonNull
  public final AppCompatImageView switchIcon;

  @NonNull
  public final AppCompatTextView tapToShare;

  @NonNull
  public final AppCompatImageView team1Flag;

  @NonNull
  public final AppCompatTextView team1Name;

  @NonNull
  public final AppCompatImageView team2Flag;

  @NonNull
  public final AppCompatTextView team2Name;

  /**
   * A plain TextView rather than an AppCompat subclass, so bind casts to TextView here;
   * promptCtaButton is the same object.
   */
  @NonNull
  public final TextView textIplCta;

  /**
   * The only ConstraintLayout among the bound views; scoreContainer refers to it as well.
   */
  @NonNull
  public final ConstraintLayout visibleArea;


  // The score card's names for the views above (the same views).
  public final AppCompatImageView bannerImage;
  public final AppCompatImageView changeScoresButton;
  /**
   * Same object as hideMatch.
   */
  public final AppCompatImageView removeButton;
  /**
   * Same object as share.
   */
  public final AppCompatImageView shareIcon;
  /**
   * Same object as tapToShare.
   */
  public final AppCompatTextView tapToShareText;
  /**
   * Same object as brandedIcon.
   */
  public final AppCompatImageView sideLogo;
  /**
   * Same object as eventSticker.
   */
  public final AppCompatImageView eventStickerImage;
  /**
   * Same object as eventStickerBg, so it is typed as plain View too.
   */
  public final View eventStickerLayout;
  /**
   * Same object as eventStickerTitle.
   */
  public final AppCompatTextView eventTitle;
  /**
   * Same object as eventStickerSubtitle1.
   */
  public final AppCompatTextView eventSubtitle1;
  /**
   * Same object as eventStickerSubtitle2.
   */
  public final AppCompatTextView eventSubtitle2;
  /**
   * Same object as eventStickerTeam.
   */
  public final AppCompatImageView eventTeamIcon;
  /**
   * Same Group as generalCompartment, so a visibility change made through either name changes the
   * one Group.
   */
  public final Group generalScoreGroup;
  /**
   * Refers to compartmentPenaltyBallView, not to penaltyCompartment.
   */
  public final Group penaltyScoreGroup;
  /**
   * Same Group as compartmentUpcomingMatch.
   */
  public final Group upcomingGroup;
  /**
   * Same object as matchStartTitle.
   */
  public final AppCompatTextView upcomingTitle;
  /**
   * Same object as matchStartSubtitle.
   */
  public final AppCompatTextView upcomingSubtitle;
  /**
   * Same Group as compartmentRecurringMatch.
   */
  public final Group recurringCompartment;
  /**
   * Same object as recurringTeam1Title, so text set through either field replaces text set through
   * the other.
   */
  public final AppCompatTextView recurringTeam1Desc;
  /**
   * Same object as recurringTeam2Title.
   */
  public final AppCompatTextView recurringTeam2Desc;
  /**
   * Same object as penaltyTeam1Logo.
   */
  public final AppCompatImageView penaltyTeam1Icon;
  /**
   * Same object as penaltyTeam2Logo.
   */
  public final AppCompatImageView penaltyTeam2Icon;
  /**
   * Same instance as penaltyBallView1.
   */
  public final FootballPenaltyView penaltyTeam1Balls;
  /**
   * Same instance as penaltyBallView2.
   */
  public final FootballPenaltyView penaltyTeam2Balls;
  /**
   * Same object as team1Name: writing a code here and then a name through team1Name leaves only
   * the name, because the later write wins.
   */
  public final AppCompatTextView team1Code;
  /**
   * Same object as team2Name.
   */
  public final AppCompatTextView team2Code;
  /**
   * Same Group as education.
   */
  public final Group promptContainer;
  /**
   * Same object as cricketEducationText, keeping its AutoResizeTextView type.
   */
  public final AutoResizeTextView promptText;
  /**
   * Same object as ivCricketEduLogo.
   */
  public final AppCompatImageView promptLogo;
  /**
   * Same object as textIplCta, typed as plain TextView.
   */
  public final TextView promptCtaButton;
  /**
   * Same Group as compartmentShare, so the description and share roles share one visibility.
   */
  public final Group descriptionCompartment;
  /**
   * Same object as shareText.
   */
  public final AppCompatTextView descriptionText;
  /**
   * Same Group as compartmentEventWithoutSticker.
   */
  public final Group commentaryCompartment;
  /**
   * Same object as imageLessNotificationTitle.
   */
  public final AppCompatTextView commentaryText;
  /**
   * Same object as scoreTitle.
   */
  public final AppCompatTextView goals;
  /**
   * Same object as scoreSubTitle.
   */
  public final AppCompatTextView matchTimer;
  /**
   * Same object as visibleArea.
   */
  public final ConstraintLayout scoreContainer;
  /**
   * Same object as recurringMatchView.
   */
  public final View statsView;

  /**
   * Only bind calls this, and only after every lookup succeeded. Many parameters share a type, so
   * the argument order in bind must match this list exactly; a swap would still compile but would
   * wire the wrong view into a field.
   */
  private FootballLayoutBinding(@NonNull View rootView, @NonNull AppCompatImageView bannerPreview,
      @NonNull AppCompatImageView brandedIcon, @NonNull Group compartmentEventWithoutSticker,
      @NonNull Group compartmentPenaltyBallView, @NonNull Group compartmentRecurringMatch,
      @NonNull Group compartmentShare, @NonNull Group compartmentUpcomingMatch,
      @NonNull AutoResizeTextView cricketEducationText, @NonNull Group education,
      @NonNull AppCompatImageView eventSticker, @NonNull View eventStickerBg,
      @NonNull AppCompatTextView eventStickerSubtitle1,
      @NonNull AppCompatTextView eventStickerSubtitle2, @NonNull AppCompatImageView eventStickerTeam,
      @NonNull AppCompatTextView eventStickerTitle, @NonNull Barrier firstCompartment,
      @NonNull Group generalCompartment, @NonNull View guideline,
      @NonNull AppCompatImageView hideMatch, @NonNull AppCompatTextView imageLessNotificationTitle,
      @NonNull AppCompatImageView ivCricketEduLogo, @NonNull AppCompatTextView matchStartSubtitle,
      @NonNull AppCompatTextView matchStartTitle, @NonNull FootballPenaltyView penaltyBallView1,
      @NonNull FootballPenaltyView penaltyBallView2, @NonNull Group penaltyCompartment,
      @NonNull AppCompatImageView penaltyTeam1Logo, @NonNull AppCompatTextView penaltyTeam1Name,
      @NonNull AppCompatTextView penaltyTeam1Score, @NonNull AppCompatImageView penaltyTeam2Logo,
      @NonNull AppCompatTextView penaltyTeam2Name, @NonNull AppCompatTextView penaltyTeam2Score,
      @NonNull AppCompatImageView penaltyVisual, @NonNull View promptBackground,
      @NonNull View recurringMatchView, @NonNull AppCompatImageView recurringTeam1Icon,
      @NonNull AppCompatTextView recurringTeam1Title,
      @NonNull AppCompatImageView recurringTeam2Icon,
      @NonNull AppCompatTextView recurringTeam2Title, @NonNull AppCompatTextView recurringTitle,
      @NonNull AppCompatTextView scoreSubTitle, @NonNull AppCompatTextView scoreTitle,
      @NonNull AppCompatImageView share, @NonNull AppCompatTextView shareButton,
      @NonNull AppCompatTextView shareText, @NonNull AppCompatImageView switchIcon,
      @NonNull AppCompatTextView tapToShare, @NonNull AppCompatImageView team1Flag,
      @NonNull AppCompatTextView team1Name, @NonNull AppCompatImageView team2Flag,
      @NonNull AppCompatTextView team2Name, @NonNull TextView textIplCta,
      @NonNull ConstraintLayout visibleArea) {
    this.rootView = rootView;
    this.bannerPreview = bannerPreview;
    this.brandedIcon = brandedIcon;
    this.compartmentEventWithoutSticker = compartmentEventWithoutSticker;
    this.compartmentPenaltyBallView = compartmentPenaltyBallView;
    this.compartmentRecurringMatch = compartmentRecurringMatch;
    this.compartmentShare = compartmentShare;
    this.compartmentUpcomingMatch = compartmentUpcomingMatch;
    this.cricketEducationText = cricketEducationText;
    this.education = education;
    this.eventSticker = eventSticker;
    this.eventStickerBg = eventStickerBg;
    this.eventStickerSubtitle1 = eventStickerSubtitle1;
    this.eventStickerSubtitle2 = eventStickerSubtitle2;
    this.eventStickerTeam = eventStickerTeam;
    this.eventStickerTitle = eventStickerTitle;
    this.firstCompartment = firstCompartment;
    this.generalCompartment = generalCompartment;
    this.guideline = guideline;
    this.hideMatch = hideMatch;
    this.imageLessNotificationTitle = imageLessNotificationTitle;
    this.ivCricketEduLogo = ivCricketEduLogo;
    this.matchStartSubtitle = matchStartSubtitle;
    this.matchStartTitle = matchStartTitle;
    this.penaltyBallView1 = penaltyBallView1;
    this.penaltyBallView2 = penaltyBallView2;
    this.penaltyCompartment = penaltyCompartment;
    this.penaltyTeam1Logo = penaltyTeam1Logo;
    this.penaltyTeam1Name = penaltyTeam1Name;
    this.penaltyTeam1Score = penaltyTeam1Score;
    this.penaltyTeam2Logo = penaltyTeam2Logo;
    this.penaltyTeam2Name = penaltyTeam2Name;
    this.penaltyTeam2Score = penaltyTeam2Score;
    this.penaltyVisual = penaltyVisual;
    this.promptBackground = promptBackground;
    this.recurringMatchView = recurringMatchView;
    this.recurringTeam1Icon = recurringTeam1Icon;
    this.recurringTeam1Title = recurringTeam1Title;
    this.recurringTeam2Icon = recurringTeam2Icon;
    this.recurringTeam2Title = recurringTeam2Title;
    this.recurringTitle = recurringTitle;
    this.scoreSubTitle = scoreSubTitle;
    this.scoreTitle = scoreTitle;
    this.share = share;
    this.shareButton = shareButton;
    this.shareText = shareText;
    this.switchIcon = switchIcon;
    this.tapToShare = tapToShare;
    this.team1Flag = team1Flag;
    this.team1Name = team1Name;
    this.team2Flag = team2Flag;
    this.team2Name = team2Name;
    this.textIplCta = textIplCta;
    this.visibleArea = visibleArea;
    // The alias assignments reuse the arguments instead of looking anything up again, so an
    // identity check such as goals == scoreTitle is true.
    this.bannerImage = bannerPreview;
    this.changeScoresButton = switchIcon;
    this.removeButton = hideMatch;
    this.shareIcon = share;
    this.tapToShareText = tapToShare;
    this.sideLogo = brandedIcon;
    this.eventStickerImage = eventSticker;
    this.eventStickerLayout = eventStickerBg;
    this.eventTitle = eventStickerTitle;
    this.eventSubtitle1 = eventStickerSubtitle1;
    this.eventSubtitle2 = eventStickerSubtitle2;
    this.eventTeamIcon = eventStickerTeam;
    this.generalScoreGroup = generalCompartment;
    // This alias takes compartmentPenaltyBallView; penaltyCompartment above has no alias at all.
    this.penaltyScoreGroup = compartmentPenaltyBallView;
    this.upcomingGroup = compartmentUpcomingMatch;
    this.upcomingTitle = matchStartTitle;
    this.upcomingSubtitle = matchStartSubtitle;
    this.recurringCompartment = compartmentRecurringMatch;
    this.recurringTeam1Desc = recurringTeam1Title;
    this.recurringTeam2Desc = recurringTeam2Title;
    this.penaltyTeam1Icon = penaltyTeam1Logo;
    this.penaltyTeam2Icon = penaltyTeam2Logo;
    this.penaltyTeam1Balls = penaltyBallView1;
    this.penaltyTeam2Balls = penaltyBallView2;
    this.team1Code = team1Name;
    this.team2Code = team2Name;
    this.promptContainer = education;
    this.promptText = cricketEducationText;
    this.promptLogo = ivCricketEduLogo;
    this.promptCtaButton = textIplCta;
    // The share group and share text double as the description compartment and text, so showing
    // one role shows the other.
    this.descriptionCompartment = compartmentShare;
    this.descriptionText = shareText;
    this.commentaryCompartment = compartmentEventWithoutSticker;
    this.commentaryText = imageLessNotificationTitle;
    // The score title and subtitle also serve as goals and matchTimer, so whichever role writes
    // last decides the displayed text.
    this.goals = scoreTitle;
    this.matchTimer = scoreSubTitle;
    this.scoreContainer = visibleArea;
    this.statsView = recurringMatchView;
  }

  @Override
  @NonNull
  public View getRoot() {
    // For a binding made by inflate this returns the parent that was passed in, not a view created
    // from the layout.
    return rootView;
  }

  @NonNull
  public static FootballLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent) {
    if (parent == null) {
      throw new NullPointerException("parent");
    }
    // With a non-null root, the two-argument LayoutInflater.inflate attaches the new views to
    // parent. Its return value is ignored because bind runs against parent itself.
    inflater.inflate(R.layout.layout_football, parent);
    // bind scans all of parent's children, so if parent already held views using these ids, the
    // first one in child order would be returned.
    return bind(parent);
  }

  @NonNull
  public static FootballLayoutBinding bind(@NonNull View rootView) {
    // id is assigned before each lookup, so after a break it still holds the id that failed, which
    // the error message then uses.
    int id;
    // Breaking out of this labeled block skips the return and falls through to the throw; the
    // block ends in a return only when every lookup has succeeded.
    missingId: {
      // Lookups run in alphabetical order of id name, and the first absent one is reported.
      // Example: if both hide_match and share were missing, the message would name hide_match.
      id = R.id.banner_preview;
      // A view that exists at this id but has another class fails this cast with
      // ClassCastException, not with the missing-view NullPointerException.
      AppCompatImageView bannerPreview = (AppCompatImageView) ViewBindings.findChildViewById(rootView, id);
      if (bannerPreview == null) {
        break missingId;
      }

      id = R.id.branded_icon;
      AppCompatImageView brandedIcon = (AppCompatImageView) ViewBindings.findChildViewById(rootView, id);
      if (brandedIcon == null) {
        break missingId;
      }

      id = R.id.compartment_event_without_sticker;
      Group compartmentEventWithoutSticker = (Group) ViewBindings.findChildViewById(rootView, id);
      if (compartmentEventWithoutSticker == null) {
        break missingId;
      }

      id = R.id.compartment_penalty_ball_view;
      Group compartmentPenaltyBallView = (Group) ViewBindings.findChildViewById(rootView, id);
      if (compartmentPenaltyBallView == null) {
        break missingId;
      }

      id = R.id.compartment_recurring_match;
      Group compartmentRecurringMatch = (Group) ViewBindings.findChildViewById(rootView, id);
      if (compartmentRecurringMatch == null) {
        break missingId;
      }

      id = R.id.compartment_share;
      Group compartmentShare = (Group) ViewBindings.findChildViewById(rootView, id);
      if (compartmentShare == null) {
        break missingId;
      }

      id = R.id.compartment_upcoming_match;
      Group compartmentUpcomingMatch = (Group) ViewBindings.findChildViewById(rootView, id);
      if (compartmentUpcomingMatch == null) {
        break missingId;
      }

      id = R.id.cricket_education_text;
      AutoResizeTextView cricketEducationText = (AutoResizeTextView) ViewBindings.findChildViewById(rootView, id);
      if (cricketEducationText == null) {
        break missingId;
      }

      id = R.id.education;
      Group education = (Group) ViewBindings.findChildViewById(rootView, id);
      if (education == null) {
        break missingId;
      }

      id = R.id.event_sticker;
      AppCompatImageView eventSticker = (AppCompatImageView) ViewBindings.findChildViewById(rootView, id);
      if (eventSticker == null) {
        break missingId;
      }

      id = R.id.event_sticker_bg;
      // No cast is applied to plain View lookups, so any view class with this id is accepted.
      View eventStickerBg = ViewBindings.findChildViewById(rootView, id);
      if (eventStickerBg == null) {
        break missingId;
      }

      id = R.id.event_sticker_subtitle_1;
      AppCompatTextView eventStickerSubtitle1 = (AppCompatTextView) ViewBindings.findChildViewById(rootView, id);
      if (eventStickerSubtitle1 == null) {
        break missingId;
      }

      id = R.id.event_sticker_subtitle_2;
      AppCompatTextView eventStickerSubtitle2 = (AppCompatTextView) ViewBindings.findChildViewById(rootView, id);
      if (eventStickerSubtitle2 == null) {
        break missingId;
      }

      id = R.id.event_sticker_team;
      AppCompatImageView eventStickerTeam = (AppCompatImageView) ViewBindings.findChildViewById(rootView, id);
      if (eventStickerTeam == null) {
        break missingId;
      }

      id = R.id.event_sticker_title;
      AppCompatTextView eventStickerTitle = (AppCompatTextView) ViewBindings.findChildViewById(rootView, id);
      if (eventStickerTitle == null) {
        break missingId;
      }

      // The cast needs a ConstraintLayout Barrier at this id.
      id = R.id.first_compartment;
      Barrier firstCompartment = (Barrier) ViewBindings.findChildViewById(rootView, id);
      if (firstCompartment == null) {
        break missingId;
      }

      id = R.id.general_compartment;
      Group generalCompartment = (Group) ViewBindings.findChildViewById(rootView, id);
      if (generalCompartment == null) {
        break missingId;
      }

      id = R.id.guideline;
      View guideline = ViewBindings.findChildViewById(rootView, id);
      if (guideline == null) {
        break missingId;
      }

      id = R.id.hide_match;
      AppCompatImageView hideMatch = (AppCompatImageView) ViewBindings.findChildViewById(rootView, id);
      if (hideMatch == null) {
        break missingId;
      }

      id = R.id.image_less_notification_title;
      AppCompatTextView imageLessNotificationTitle = (AppCompatTextView) ViewBindings.findChildViewById(rootView, id);
      if (imageLessNotificationTitle == null) {
        break missingId;
      }

      id = R.id.iv_cricket_edu_logo;
      AppCompatImageView ivCricketEduLogo = (AppCompatImageView) ViewBindings.findChildViewById(rootView, id);
      if (ivCricketEduLogo == null) {
        break missingId;
      }

      id = R.id.match_start_subtitle;
      AppCompatTextView matchStartSubtitle = (AppCompatTextView) ViewBindings.findChildViewById(rootView, id);
      if (matchStartSubtitle == null) {
        break missingId;
      }

      id = R.id.match_start_title;
      AppCompatTextView matchStartTitle = (AppCompatTextView) ViewBindings.findChildViewById(rootView, id);
      if (matchStartTitle == null) {
        break missingId;
      }

      id = R.id.penalty_ball_view_1;
      // The cast needs the project's FootballPenaltyView or a subclass at this id.
      FootballPenaltyView penaltyBallView1 = (FootballPenaltyView) ViewBindings.findChildViewById(rootView, id);
      if (penaltyBallView1 == null) {
        break missingId;
      }

      id = R.id.penalty_ball_view_2;
      FootballPenaltyView penaltyBallView2 = (FootballPenaltyView) ViewBindings.findChildViewById(rootView, id);
      if (penaltyBallView2 == null) {
        break missingId;
      }

      id = R.id.penalty_compartment;
      Group penaltyCompartment = (Group) ViewBindings.findChildViewById(rootView, id);
      if (penaltyCompartment == null) {
        break missingId;
      }

      id = R.id.penalty_team_1_logo;
      AppCompatImageView penaltyTeam1Logo = (AppCompatImageView) ViewBindings.findChildViewById(rootView, id);
      if (penaltyTeam1Logo == null) {
        break missingId;
      }

      id = R.id.penalty_team_1_name;
      AppCompatTextView penaltyTeam1Name = (AppCompatTextView) ViewBindings.findChildViewById(rootView, id);
      if (penaltyTeam1Name == null) {
        break missingId;
      }

      id = R.id.penalty_team_1_score;
      AppCompatTextView penaltyTeam1Score = (AppCompatTextView) ViewBindings.findChildViewById(rootView, id);
      if (penaltyTeam1Score == null) {
        break missingId;
      }

      id = R.id.penalty_team_2_logo;
      AppCompatImageView penaltyTeam2Logo = (AppCompatImageView) ViewBindings.findChildViewById(rootView, id);
      if (penaltyTeam2Logo == null) {
        break missingId;
      }

      id = R.id.penalty_team_2_name;
      AppCompatTextView penaltyTeam2Name = (AppCompatTextView) ViewBindings.findChildViewById(rootView, id);
      if (penaltyTeam2Name == null) {
        break missingId;
      }

      id = R.id.penalty_team_2_score;
      AppCompatTextView penaltyTeam2Score = (AppCompatTextView) ViewBindings.findChildViewById(rootView, id);
      if (penaltyTeam2Score == null) {
        break missingId;
      }

      id = R.id.penalty_visual;
      AppCompatImageView penaltyVisual = (AppCompatImageView) ViewBindings.findChildViewById(rootView, id);
      if (penaltyVisual == null) {
        break missingId;
      }

      id = R.id.prompt_background;
      View promptBackground = ViewBindings.findChildViewById(rootView, id);
      if (promptBackground == null) {
        break missingId;
      }

      id = R.id.recurring_match_view;
      View recurringMatchView = ViewBindings.findChildViewById(rootView, id);
      if (recurringMatchView == null) {
        break missingId;
      }

      id = R.id.recurring_team_1_icon;
      AppCompatImageView recurringTeam1Icon = (AppCompatImageView) ViewBindings.findChildViewById(rootView, id);
      if (recurringTeam1Icon == null) {
        break missingId;
      }

      id = R.id.recurring_team_1_title;
      AppCompatTextView recurringTeam1Title = (AppCompatTextView) ViewBindings.findChildViewById(rootView, id);
      if (recurringTeam1Title == null) {
        break missingId;
      }

      id = R.id.recurring_team_2_icon;
      AppCompatImageView recurringTeam2Icon = (AppCompatImageView) ViewBindings.findChildViewById(rootView, id);
      if (recurringTeam2Icon == null) {
        break missingId;
      }

      id = R.id.recurring_team_2_title;
      AppCompatTextView recurringTeam2Title = (AppCompatTextView) ViewBindings.findChildViewById(rootView, id);
      if (recurringTeam2Title == null) {
        break missingId;
      }

      id = R.id.recurring_title;
      AppCompatTextView recurringTitle = (AppCompatTextView) ViewBindings.findChildViewById(rootView, id);
      if (recurringTitle == null) {
        break missingId;
      }

      id = R.id.score_sub_title;
      AppCompatTextView scoreSubTitle = (AppCompatTextView) ViewBindings.findChildViewById(rootView, id);
      if (scoreSubTitle == null) {
        break missingId;
      }

      id = R.id.score_title;
      AppCompatTextView scoreTitle = (AppCompatTextView) ViewBindings.findChildViewById(rootView, id);
      if (scoreTitle == null) {
        break missingId;
      }

      id = R.id.share;
      AppCompatImageView share = (AppCompatImageView) ViewBindings.findChildViewById(rootView, id);
      if (share == null) {
        break missingId;
      }

      id = R.id.share_button;
      AppCompatTextView shareButton = (AppCompatTextView) ViewBindings.findChildViewById(rootView, id);
      if (shareButton == null) {
        break missingId;
      }

      id = R.id.share_text;
      AppCompatTextView shareText = (AppCompatTextView) ViewBindings.findChildViewById(rootView, id);
      if (shareText == null) {
        break missingId;
      }

      id = R.id.switch_icon;
      AppCompatImageView switchIcon = (AppCompatImageView) ViewBindings.findChildViewById(rootView, id);
      if (switchIcon == null) {
        break missingId;
      }

      id = R.id.tap_to_share;
      AppCompatTextView tapToShare = (AppCompatTextView) ViewBindings.findChildViewById(rootView, id);
      if (tapToShare == null) {
        break missingId;
      }

      id = R.id.team1_flag;
      AppCompatImageView team1Flag = (AppCompatImageView) ViewBindings.findChildViewById(rootView, id);
      if (team1Flag == null) {
        break missingId;
      }

      id = R.id.team1_name;
      AppCompatTextView team1Name = (AppCompatTextView) ViewBindings.findChildViewById(rootView, id);
      if (team1Name == null) {
        break missingId;
      }

      id = R.id.team2_flag;
      AppCompatImageView team2Flag = (AppCompatImageView) ViewBindings.findChildViewById(rootView, id);
      if (team2Flag == null) {
        break missingId;
      }

      id = R.id.team2_name;
      AppCompatTextView team2Name = (AppCompatTextView) ViewBindings.findChildViewById(rootView, id);
      if (team2Name == null) {
        break missingId;
      }

      id = R.id.text_ipl_cta;
      // Cast to TextView, so an AppCompatTextView or any other TextView subclass at this id also
      // passes.
      TextView textIplCta = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (textIplCta == null) {
        break missingId;
      }

      id = R.id.visible_area;
      // The last lookup; reaching the return below means all earlier lookups succeeded as well.
      ConstraintLayout visibleArea = (ConstraintLayout) ViewBindings.findChildViewById(rootView, id);
      if (visibleArea == null) {
        break missingId;
      }

      // Arguments follow the constructor's parameter order exactly, starting with rootView.
      return new FootballLayoutBinding(rootView, bannerPreview, brandedIcon,
          compartmentEventWithoutSticker, compartmentPenaltyBallView, compartmentRecurringMatch,
          compartmentShare, compartmentUpcomingMatch, cricketEducationText, education, eventSticker,
          eventStickerBg, eventStickerSubtitle1, eventStickerSubtitle2, eventStickerTeam,
          eventStickerTitle, firstCompartment, generalCompartment, guideline, hideMatch,
          imageLessNotificationTitle, ivCricketEduLogo, matchStartSubtitle, matchStartTitle,
          penaltyBallView1, penaltyBallView2, penaltyCompartment, penaltyTeam1Logo, penaltyTeam1Name,
          penaltyTeam1Score, penaltyTeam2Logo, penaltyTeam2Name, penaltyTeam2Score, penaltyVisual,
          promptBackground, recurringMatchView, recurringTeam1Icon, recurringTeam1Title,
          recurringTeam2Icon, recurringTeam2Title, recurringTitle, scoreSubTitle, scoreTitle, share,
          shareButton, shareText, switchIcon, tapToShare, team1Flag, team1Name, team2Flag,
          team2Name, textIplCta, visibleArea);
    }
    // Only reached after a break. getResourceName turns the int id into its full resource name in
    // package:type/entry form, so the message shows the id's name rather than a number.
    String missingId = rootView.getResources().getResourceName(id);
    // The message is the fixed prefix joined with that name; for example, if share were the first
    // missing id, the name of R.id.share would follow the prefix.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
