/*
 * Wraps an already inflated score bar and keeps direct references to its 24 named child views, so
 * callers can reach them without repeated id searches. The static bind method is the only way to
 * build an instance. It looks each id up under the given root in a fixed order, stops at the first
 * one not found, and throws with that id's resource name. The stats_view child is not kept as a
 * plain view: it is handed to MatchStatsBinding.bind, so a complete instance also carries a fully
 * bound nested stats card. Any failure inside that nested bind surfaces from this bind as well.
 */
package app.ui.binding2;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.lorlemex.keyboard.R;
import com.lorlemex.keyboard.custom.AutoResizeTextView;

public final class CricketScoreBinding implements ViewBinding {
  /**
   * The view bind was called with, stored as given rather than looked up, so getRoot returns
   * exactly that object.
   */
  @NonNull
  private final View rootView;

  @NonNull
  public final ConstraintLayout battingOrBowling;

  @NonNull
  public final AppCompatTextView battingTeamOvers;

  @NonNull
  public final ConstraintLayout clickActions;

  @NonNull
  public final ConstraintLayout cricketEducation;

  @NonNull
  public final AutoResizeTextView cricketEducationText;

  /**
   * A ConstraintLayout Group shows nothing itself. Changing its visibility applies to every view
   * it references in the layout, so one call toggles a whole set of views.
   */
  @NonNull
  public final Group groupEducation;

  /**
   * The same kind of helper as groupEducation, for a different set of referenced views.
   */
  @NonNull
  public final Group groupMainBar;

  @NonNull
  public final AppCompatImageView hideMatch;

  @NonNull
  public final AppCompatImageView ivCampaignSidebar;

  @NonNull
  public final AppCompatImageView ivCricketEduLogo;

  @NonNull
  public final AppCompatImageView leftArrow;

  @NonNull
  public final ConstraintLayout menuLeft;

  @NonNull
  public final ConstraintLayout parentLayout;

  @NonNull
  public final View pipe;

  @NonNull
  public final AppCompatImageView shareScore;

  /**
   * A nested binding rather than a view: its getRoot is the stats_view child, and its own fields
   * reach that card's children.
   */
  @NonNull
  public final MatchStatsBinding statsView;

  @NonNull
  public final AppCompatImageView switchMatch;

  @NonNull
  public final AppCompatTextView teamName;

  @NonNull
  public final AppCompatTextView teamNameTwo;

  @NonNull
  public final AppCompatTextView teamScore;

  @NonNull
  public final AppCompatTextView teamScoreTwo;

  @NonNull
  public final TextView textIplCta;

  @NonNull
  public final AppCompatTextView textVersus;

  @NonNull
  public final ConstraintLayout totalScore;

  /**
   * Private, so instances only come from bind, which has already found every argument and checked
   * it for null. The constructor only stores references and does no checks of its own.
   */
  private CricketScoreBinding(@NonNull View rootView, @NonNull ConstraintLayout battingOrBowling,
      @NonNull AppCompatTextView battingTeamOvers, @NonNull ConstraintLayout clickActions,
      @NonNull ConstraintLayout cricketEducation, @NonNull AutoResizeTextView cricketEducationText,
      @NonNull Group groupEducation, @NonNull Group groupMainBar,
      @NonNull AppCompatImageView hideMatch, @NonNull AppCompatImageView ivCampaignSidebar,
      @NonNull AppCompatImageView ivCricketEduLogo, @NonNull AppCompatImageView leftArrow,
      @NonNull ConstraintLayout menuLeft, @NonNull ConstraintLayout parentLayout, @NonNull View pipe,
      @NonNull AppCompatImageView shareScore, @NonNull MatchStatsBinding statsView,
      @NonNull AppCompatImageView switchMatch, @NonNull AppCompatTextView teamName,
      @NonNull AppCompatTextView teamNameTwo, @NonNull AppCompatTextView teamScore,
      @NonNull AppCompatTextView teamScoreTwo, @NonNull TextView textIplCta,
      @NonNull AppCompatTextView textVersus, @NonNull ConstraintLayout totalScore) {
    this.rootView = rootView;
    this.battingOrBowling = battingOrBowling;
    this.battingTeamOvers = battingTeamOvers;
    this.clickActions = clickActions;
    this.cricketEducation = cricketEducation;
    this.cricketEducationText = cricketEducationText;
    this.groupEducation = groupEducation;
    this.groupMainBar = groupMainBar;
    this.hideMatch = hideMatch;
    this.ivCampaignSidebar = ivCampaignSidebar;
    this.ivCricketEduLogo = ivCricketEduLogo;
    this.leftArrow = leftArrow;
    this.menuLeft = menuLeft;
    this.parentLayout = parentLayout;
    this.pipe = pipe;
    this.shareScore = shareScore;
    this.statsView = statsView;
    this.switchMatch = switchMatch;
    this.teamName = teamName;
    this.teamNameTwo = teamNameTwo;
    this.teamScore = teamScore;
    this.teamScoreTwo = teamScoreTwo;
    this.textIplCta = textIplCta;
    this.textVersus = textVersus;
    this.totalScore = totalScore;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  /**
   * Builds the binding for a root that already contains the layout. Each result of
   * ViewBindings.findChildViewById is assigned to a typed local, so a view with the expected id
   * but a different class fails with ClassCastException rather than null. A return from inside the
   * labeled block means success; the only way to reach the code after the block is a break on a
   * missing view.
   */
  @NonNull
  public static CricketScoreBinding bind(@NonNull View rootView) {
    // Each lookup records its id so a failed one can be reported by name below.
    int id;
    // Leaving this block by break skips the constructor call while id keeps the failed value. For
    // example, if team_name is absent, id equals R.id.team_name when control reaches the name
    // lookup below.
    missingId: {
      id = R.id.batting_or_bowling;
      ConstraintLayout battingOrBowling = ViewBindings.findChildViewById(rootView, id);
      if (battingOrBowling == null) {
        break missingId;
      }

      id = R.id.batting_team_overs;
      AppCompatTextView battingTeamOvers = ViewBindings.findChildViewById(rootView, id);
      if (battingTeamOvers == null) {
        break missingId;
      }

      id = R.id.click_actions;
      ConstraintLayout clickActions = ViewBindings.findChildViewById(rootView, id);
      if (clickActions == null) {
        break missingId;
      }

      id = R.id.cricket_education;
      ConstraintLayout cricketEducation = ViewBindings.findChildViewById(rootView, id);
      if (cricketEducation == null) {
        break missingId;
      }

      id = R.id.cricket_education_text;
      AutoResizeTextView cricketEducationText = ViewBindings.findChildViewById(rootView, id);
      if (cricketEducationText == null) {
        break missingId;
      }

      id = R.id.group_education;
      Group groupEducation = ViewBindings.findChildViewById(rootView, id);
      if (groupEducation == null) {
        break missingId;
      }

      id = R.id.group_main_bar;
      Group groupMainBar = ViewBindings.findChildViewById(rootView, id);
      if (groupMainBar == null) {
        break missingId;
      }

      id = R.id.hide_match;
      AppCompatImageView hideMatch = ViewBindings.findChildViewById(rootView, id);
      if (hideMatch == null) {
        break missingId;
      }

      id = R.id.iv_campaign_sidebar;
      AppCompatImageView ivCampaignSidebar = ViewBindings.findChildViewById(rootView, id);
      if (ivCampaignSidebar == null) {
        break missingId;
      }

      id = R.id.iv_cricket_edu_logo;
      AppCompatImageView ivCricketEduLogo = ViewBindings.findChildViewById(rootView, id);
      if (ivCricketEduLogo == null) {
        break missingId;
      }

      id = R.id.left_arrow;
      AppCompatImageView leftArrow = ViewBindings.findChildViewById(rootView, id);
      if (leftArrow == null) {
        break missingId;
      }

      id = R.id.menu_left;
      ConstraintLayout menuLeft = ViewBindings.findChildViewById(rootView, id);
      if (menuLeft == null) {
        break missingId;
      }

      id = R.id.parent_layout;
      ConstraintLayout parentLayout = ViewBindings.findChildViewById(rootView, id);
      if (parentLayout == null) {
        break missingId;
      }

      id = R.id.pipe;
      View pipe = ViewBindings.findChildViewById(rootView, id);
      if (pipe == null) {
        break missingId;
      }

      id = R.id.share_score;
      AppCompatImageView shareScore = ViewBindings.findChildViewById(rootView, id);
      if (shareScore == null) {
        break missingId;
      }

      // Looked up as a plain View because it is only passed on to the nested binding.
      id = R.id.stats_view;
      View statsView = ViewBindings.findChildViewById(rootView, id);
      if (statsView == null) {
        break missingId;
      }
      // The stats card is bound before switch_match and the later ids are checked. So if the card
      // lacks one of its own children, the exception comes from MatchStatsBinding.bind and names
      // that inner id, even when later ids here are also missing.
      MatchStatsBinding binding_statsView = MatchStatsBinding.bind(statsView);

      id = R.id.switch_match;
      AppCompatImageView switchMatch = ViewBindings.findChildViewById(rootView, id);
      if (switchMatch == null) {
        break missingId;
      }

      id = R.id.team_name;
      AppCompatTextView teamName = ViewBindings.findChildViewById(rootView, id);
      if (teamName == null) {
        break missingId;
      }

      id = R.id.team_name_two;
      AppCompatTextView teamNameTwo = ViewBindings.findChildViewById(rootView, id);
      if (teamNameTwo == null) {
        break missingId;
      }

      id = R.id.team_score;
      AppCompatTextView teamScore = ViewBindings.findChildViewById(rootView, id);
      if (teamScore == null) {
        break missingId;
      }

      id = R.id.team_score_two;
      AppCompatTextView teamScoreTwo = ViewBindings.findChildViewById(rootView, id);
      if (teamScoreTwo == null) {
        break missingId;
      }

      id = R.id.text_ipl_cta;
      TextView textIplCta = ViewBindings.findChildViewById(rootView, id);
      if (textIplCta == null) {
        break missingId;
      }

      id = R.id.text_versus;
      AppCompatTextView textVersus = ViewBindings.findChildViewById(rootView, id);
      if (textVersus == null) {
        break missingId;
      }

      id = R.id.total_score;
      ConstraintLayout totalScore = ViewBindings.findChildViewById(rootView, id);
      if (totalScore == null) {
        break missingId;
      }

      // Reached only when all 24 lookups and the nested bind succeed. The argument order must
      // match the constructor's parameter order, and the compiler checks only types, so two
      // swapped views of the same type would still compile.
      return new CricketScoreBinding(rootView, battingOrBowling, battingTeamOvers, clickActions,
          cricketEducation, cricketEducationText, groupEducation, groupMainBar, hideMatch,
          ivCampaignSidebar, ivCricketEduLogo, leftArrow, menuLeft, parentLayout, pipe, shareScore,
          binding_statsView, switchMatch, teamName, teamNameTwo, teamScore, teamScoreTwo,
          textIplCta, textVersus, totalScore);
    }
    // This String local shares its name with the block label, which Java allows because labels and
    // variables live in separate namespaces. getResourceName returns the package:type/entry form,
    // so the message names the exact missing id.
    String missingId = rootView.getResources().getResourceName(id);
    // bind never returns null: a layout that does not match this binding always ends here with an
    // exception that nothing in this method catches.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
