package com.android.inputmethod.keyboard;

import analytics.SettingsEventLogger;
import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import app.banner.SearchClickListener;
import app.language.ActiveLayouts;
import app.prefs.AppPrefs;
import app.prefs.AiUiPrefs;
import app.prefs.SslPinningPrefs;
import app.threading.MainThreadScheduler;
import app.util3.Utils;
import app.util3.ViewUtils;
import com.android.inputmethod.indic.suggestions.SuggestionStripView;
import com.android.inputmethod.keyboard.internal.KeyboardState;
import com.bumptech.glide.Glide;
import com.lorlemex.keyboard.R;
import com.lorlemex.keyboard.activities.HomeActivity;
import com.lorlemex.keyboard.content.contentDialog.TrendingSearchAdapter;
import com.lorlemex.keyboard.cricketScore.CricketScoreCardView;
import com.lorlemex.keyboard.cricketScore.CricketScoreManager;
import com.lorlemex.keyboard.emojirow.EmojiNumberRowView;
import com.lorlemex.keyboard.football.FootballLiveScore;
import com.lorlemex.keyboard.football.FootballLiveStreamManager;
import com.lorlemex.keyboard.football.FootballScoreCardView;
import com.lorlemex.keyboard.football.model.FootballMatch;
import com.lorlemex.keyboard.interfaces.ContentShareSupport;
import com.lorlemex.keyboard.login.ui.OnboardingLanguageSelectionView;
import com.lorlemex.keyboard.login.ui.OnboardingPrivatePolicyView;
import com.lorlemex.keyboard.model.CricketMatch.Match;
import com.lorlemex.keyboard.model.Theme;
import com.lorlemex.keyboard.services.KeyboardService;
import com.lorlemex.keyboard.singletons.CricketLiveScoreManager;
import com.lorlemex.keyboard.singletons.ThemeIconManager;
import com.lorlemex.keyboard.topbar.TopIconView;
import com.lorlemex.keyboard.voiceToText.KeyboardMicViewLoader;

import music.MusicManager;

import io.reactivex.u_2;

import rx.Disposable;

import imaging.Colors;

/**
 * Keyboard switching, plus the extras drawn above or over the keys: adoption and language prompts,
 * the contacts overlay, and the live cricket and football score cards.
 */
public final class KeyboardSwitcher implements KeyboardState.SwitchActions, HomeActivity.SettingsChangeListener, EmojiNumberRowView.EmojiNumberRowInterface, ContentShareSupport, OnboardingLanguageSelectionView.OnboardingLanguageListener, TrendingSearchAdapter.TrendingSearchListener, OnboardingPrivatePolicyView.PrivacyPolicyListener, KeyboardMicViewLoader.KeyboardMicViewLoaderListener, MusicManager.MusicInterface, CricketLiveScoreManager.LiveStreamCallback, SearchClickListener {
	private Context mThemeContext;

	private MainKeyboardView mKeyboardView;
	private KeyboardService mLatinIME;

    private EmojiNumberRowView mEmojiNumberViewHolder;

	private FrameLayout mTopContainer;
	private LinearLayout mSuggestionOverlayContainer;

	private boolean mIsAutoFillMode;

	private boolean mIsNotificationViewShown;
	private boolean mIsContactSuggestionViewShown;
	private boolean mIsContactSuggestionClicked;

	private boolean mIsContactSuggestionShown = false;
	private Handler mHandler;
	private SuggestionStripView mSuggestionStripView;

	private LinearLayout mAdoptionPrompt;

	private PopupWindow mPopupWindowArrow;
	private boolean mIsAdoptionPromptVisible;
	private boolean mIsContextualPromptViewActive;

	private CricketScoreCardView cricketScoreCardView;
	private Disposable matchDisposable;
	private u_2<Match> matchObserver;
	private long startCricketBarCalledAt;
	private FootballScoreCardView footballScoreCardView;
	private Disposable footballMatchDisposable;
	private u_2<FootballMatch> footballMatchObserver;
	private long startFootballBarCalledAt;

	private void showAdoptionPrompt(final View contextualPromptView, final TopIconView arrowIcon, final boolean showArrow) {

		if (contextualPromptView == null || arrowIcon == null) return;

		// The session count is recorded before any delay, even if the suggestion strip is gone by
		// the time the runnable runs.
		AiUiPrefs.getInstance().setKbPromptShowResult(AppPrefs.getInstance().getKeyboardSessionsMsgApps());

		AiUiPrefs.getInstance().applyChanges();

		// The popup is built after 100 ms and positioned 200 ms later. The icon's position is
		// therefore read only after the prompt view has been made visible.
		mHandler.postDelayed(new Runnable() {
			public void run() {

				if (getBobbleKeyboard().hasSuggestionStrip()) {

					try {

						LayoutInflater inflater = (LayoutInflater) mThemeContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

						View layout = inflater.inflate(R.layout.prompt_pointer_arrow, null);
						ImageView promptArrowIcon = layout.findViewById(R.id.promptArrowIcon);
						Theme theme = ThemeIconManager.getInstance().getTheme();
						promptArrowIcon.setBackground(mThemeContext.getDrawable(R.drawable.ic_arrow_drop_down_prompt_24dp));

						promptArrowIcon.getBackground().setColorFilter(Color.parseColor(theme.getSelectedIconColor()), PorterDuff.Mode.SRC_IN);

						mPopupWindowArrow = new PopupWindow(
								layout,
								ViewGroup.LayoutParams.WRAP_CONTENT,
								ViewGroup.LayoutParams.WRAP_CONTENT, false);

						// With showArrow false, the popup is still created and shown, only with
						// its content GONE.
						if(showArrow){
							layout.setVisibility(View.VISIBLE);
						} else {
							layout.setVisibility(View.GONE);
						}
						mPopupWindowArrow.setFocusable(false);
						mPopupWindowArrow.setOutsideTouchable(false);
						mPopupWindowArrow.setBackgroundDrawable(new ColorDrawable());

						//Show prompt
						contextualPromptView.setVisibility(View.VISIBLE);

						mHandler.postDelayed(new Runnable() {
							public void run() {

								try {
									if (getBobbleKeyboard().hasSuggestionStrip()) {

										Rect loc = new Rect();
										if (arrowIcon != null) {
											arrowIcon.getGlobalVisibleRect(loc);
										}

										if (mPopupWindowArrow != null) {
											// x centres a 30dp arrow on the icon. For example,
											// left 100, width 48 and 30dp at density 2 (60 px)
											// give 100 + 24 - 30 = 94. Tag 6 shifts a further 9dp
											// left and lifts by 40.5dp. Other tags lift by raw
											// pixels: 50 for tags 4 and 7, 40 otherwise. Tags
											// compare equal only when stored as Integer.
											if (!mAdoptionPrompt.getTag().equals(6)) {
												mPopupWindowArrow.showAtLocation(getMainKeyboardView(), Gravity.TOP | Gravity.START,
														loc.left + arrowIcon.getWidth() / 2 - ViewUtils.dpToPxRounded(30, mThemeContext) / 2,
														!mAdoptionPrompt.getTag().equals(4) && !mAdoptionPrompt.getTag().equals(7) ? loc.top - 40 : loc.top - 50);
											} else {
												mPopupWindowArrow.showAtLocation(getMainKeyboardView(), Gravity.TOP | Gravity.START,
														loc.left + arrowIcon.getWidth() / 2 - ViewUtils.dpToPxRounded(30, mThemeContext) / 2 - ViewUtils.dpToPxRounded(9, mThemeContext),
														loc.top - ViewUtils.dpToPxRounded(40.5F, mThemeContext));
											}
										}
									}

									mHandler.removeCallbacks(this);
								} catch (Exception e) {
									e.printStackTrace();
								}
							}
						}, 200);
						mPopupWindowArrow.setOnDismissListener(new PopupWindow.OnDismissListener() {
							@Override
							public void onDismiss() {
								mPopupWindowArrow.dismiss();
							}
						});
					} catch (Exception e) {
						e.printStackTrace();
					}
				}

				mHandler.removeCallbacks(this);
			}
		}, 100);
	}

	/**
	 * Each guard returns without showing anything. A null mKeyboardView passes the last guard.
	 */
	private void showContactsPermissionView() {
		if (mIsAutoFillMode)
			return;

		if (isCustomViewVisible())
			return;

		if (isShowingTopOverlay())
			return;

		if (isOverlayViewVisible())
			return;

		if (mKeyboardView != null && mKeyboardView.getVisibility() != View.VISIBLE) {
			return;
		}

		View contactsPermissionView = LayoutInflater.from(mThemeContext).inflate(R.layout.layout_contacts_permission, null);
		TextView textView = contactsPermissionView.findViewById(R.id.text_view);
		contactsPermissionView.setBackgroundColor(Color.parseColor(ThemeIconManager.getInstance().getTheme().getTopBarBackgroundColor()));
		textView.setTextColor(Color.parseColor(ThemeIconManager.getInstance().getTheme().getSelectedIconColor()));
		showSuggestionOverlayView(contactsPermissionView);
		mIsContactSuggestionViewShown = true;
		// The counter and the event count each time the view is shown, not each time it is
		// clicked.
		AiUiPrefs.getInstance().incrementContactPopupShownCount();

		SettingsEventLogger.logEvent(KeyboardService.currentPackageName, KeyboardService.currentScreenName, textView.getText().toString(), "contact_suggestion", "kb_home");
		mIsContactSuggestionShown = true;
		contactsPermissionView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Without mLatinIME, a click does nothing and the overlay stays.
				if (mLatinIME != null) {
					mLatinIME.requestContactsPermission();
					AiUiPrefs.getInstance().setContactPermissionScreenName("kb_home");
					removeSuggestionOverlayView();
					// The strip returns only if canShowSuggestionStrip allows it, which undoes the
					// GONE set in showSuggestionOverlayView.
					mSuggestionStripView.setVisibility(canShowSuggestionStrip() ? View.VISIBLE : View.GONE);
					mIsNotificationViewShown = false;
					mIsContactSuggestionClicked = true;
					mIsContactSuggestionViewShown = false;
				}
			}
		});
	}

	/**
	 * Attaches the existing card, if any, and makes sure one subscription to the match feed
	 * exists.
	 */
	private void showCricketScoreCard(final boolean canFireNotification) {
		if (cricketScoreCardView != null) {
			cricketScoreCardView.handleKBOpen(canFireNotification);
			if (cricketScoreCardView.getParent() == null && getMainKeyboardView().getVisibility() == View.VISIBLE)
				addTopView(cricketScoreCardView, false, false);
		}
		// The observer is built once and reused, so it keeps the canFireNotification value of the
		// call that created it. onComplete clears it so the next call builds a new one.
		if (null == matchObserver) {
			matchObserver = new u_2<Match>() {
				@Override
				public void onSubscribe(Disposable d) {
					matchDisposable = d;
				}

				@Override
				public void onNext(Match match) {
					if (cricketScoreCardView == null && mThemeContext != null) {
						cricketScoreCardView = new CricketScoreCardView(mThemeContext, getBobbleKeyboard(), match);
						cricketScoreCardView.handleKBOpen(canFireNotification);
						if (cricketScoreCardView.getParent() == null && getMainKeyboardView().getVisibility() == View.VISIBLE) {
							// The card is attached only when neither the contextual prompt nor the
							// adoption prompt is active. Otherwise it is created but stays
							// detached until a later call adds it.
							if (!mIsContextualPromptViewActive) {
								if (!mIsAdoptionPromptVisible) {
									if (canFireNotification && mTopContainer != null && mThemeContext != null) {
										mTopContainer.setVisibility(View.VISIBLE);
										Utils.slideViewIn(mTopContainer, ViewUtils.dpToPxRounded(48, mThemeContext));
									}
									addTopView(cricketScoreCardView, false, false);
								}
							}
						}
					} else if (cricketScoreCardView != null) {
						// When notifications are allowed, the sticker event is cleared before the
						// match reaches the existing card.
						if (canFireNotification) {
							match.setStickerEvent(null);
						}
						cricketScoreCardView.setMatchData(match);
					}
				}

				@Override
				public void onError(Throwable e) {
					stopCricketScoreCard(true);
					// The rating prompt fires only if the feed ends within 15000 ms of the last
					// stamped start. If no start was ever stamped, the field is 0, the difference
					// is huge, and no prompt fires.
					long cricketBarSinceMills = System.currentTimeMillis() - startCricketBarCalledAt;
					if (cricketBarSinceMills < 15000)
						showRatingPrompt();
				}

				@Override
				public void onComplete() {
					cricketScoreCardView = null;
					if (matchDisposable != null) {
						matchDisposable.dispose();
					}
					matchDisposable = null;
					matchObserver = null;
					long cricketBarSinceMills = System.currentTimeMillis() - startCricketBarCalledAt;
					if (cricketBarSinceMills < 15000) {
						showRatingPrompt();
					}
				}
			};
		}
		// Subscribe only when there is no live subscription, so repeated calls do not stack
		// observers. reemitLastMatch runs after subscribe so whatever it emits reaches this
		// observer.
		if (null == matchDisposable || matchDisposable.isDisposed()) {
			CricketScoreManager instance = CricketScoreManager.getInstance();
			if (instance != null) {
				instance.getMatchSubject().observeOn(MainThreadScheduler.getMainScheduler()).subscribe(matchObserver);
				instance.reemitLastMatch();
			}
		}
		if (canFireNotification) {
			// The start time is stamped only when notifications are allowed, and the rating-prompt
			// window in onError and onComplete is measured from it.
			this.startCricketBarCalledAt = System.currentTimeMillis();
		}
		// The HTTP fetch runs on every call, whether or not a subscription already exists.
		CricketLiveScoreManager.getInstance().fetchLiveScoreHttp(canFireNotification, this);
	}

	/**
	 * The tutorial is shown only when the SSL pinning preference is enabled.
	 */
	private void showEmojiAsStickePopup() {
		if (!SslPinningPrefs.getInstance().isSslPinningEnabled()) return;
		int kbSession = AppPrefs.getInstance().getKeyboardSessionsVersionSpecific();
		mEmojiNumberViewHolder.showEAASTutorialAtPosition(kbSession);
	}

	/**
	 * Same pattern as the cricket card, but the football card is added without checking prompt
	 * state, and errors do not lead to a rating prompt.
	 */
	private void showFootballScoreCard(final boolean canFireNotification) {
		if (footballScoreCardView != null) {
			footballScoreCardView.handleKBOpen(canFireNotification, getBobbleKeyboard());
			if (footballScoreCardView.getParent() == null && getMainKeyboardView().getVisibility() == View.VISIBLE)
				addTopView(footballScoreCardView, false, false);
		}


		if (null == footballMatchObserver) {
			footballMatchObserver = new u_2<FootballMatch>() {
				@Override
				public void onSubscribe(Disposable d) {
					footballMatchDisposable = d;
				}

				@Override
				public void onNext(FootballMatch match) {
					if (footballScoreCardView == null && mThemeContext != null) {
						footballScoreCardView = new FootballScoreCardView(mThemeContext, getBobbleKeyboard(), match);
						footballScoreCardView.handleKBOpen(canFireNotification, getBobbleKeyboard());
						if (footballScoreCardView.getParent() == null && getMainKeyboardView().getVisibility() == View.VISIBLE) {
							if (canFireNotification && mTopContainer != null && mThemeContext != null) {
								mTopContainer.setVisibility(View.VISIBLE);
								Utils.slideViewIn(mTopContainer, ViewUtils.dpToPxRounded(48, mThemeContext));
							}
							addTopView(footballScoreCardView, false, false);
						}
					} else if (footballScoreCardView != null) {
						// Both the sticker event and the branded sticker event are cleared before
						// the match reaches the existing card.
						if (canFireNotification) {
							match.setStickerEvent(null);
							match.setBrandedStickerEvent(null);
						}
						footballScoreCardView.setMatchData(match);
					}
				}

				@Override
				public void onError(Throwable e) {
					stopFootballScoreCard(true);
				}

				@Override
				public void onComplete() {
					footballScoreCardView = null;
					if (footballMatchDisposable != null) {
						footballMatchDisposable.dispose();
					}
					footballMatchDisposable = null;
					footballMatchObserver = null;
					// Completing also clears the stream held by FootballLiveScore.
					FootballLiveScore instance = FootballLiveScore.getInstance();
					if (instance != null) {
						instance.setStreamNull();
					}
				}
			};
		}
		if (null == footballMatchDisposable || footballMatchDisposable.isDisposed()) {
			FootballLiveScore instance = FootballLiveScore.getInstance();
			if (instance != null) {
				instance.getStream().observeOn(MainThreadScheduler.getMainScheduler()).subscribe(footballMatchObserver);
				instance.dispatchLastMatchIfAvailable();
			}
		}

		if (canFireNotification) {
			this.startFootballBarCalledAt = System.currentTimeMillis();
		}
		FootballLiveStreamManager.getInstance().fetchLiveScoreHttp(canFireNotification);
	}

	private void showLanguageSwitchPopup() {
		// Without another language there is nothing to switch to. The check also keeps get(0)
		// below from failing on an empty list.
		if(ActiveLayouts.getInstance().getOtherLanguageIds().size() == 0){
			return;
		}
		try {
			LayoutInflater inflater = (LayoutInflater) mThemeContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

			View layout = inflater.inflate(R.layout.language_switcher_prompt, null);
			AppCompatImageView switcherPromptIconCenter = layout.findViewById(R.id.switcherPromptIconCenter);
			TextView txtPromptText = layout.findViewById(R.id.switcherPromptText);
			txtPromptText.setText(AiUiPrefs.getInstance().getKbSwitchKeyboardLayoutPromptSettingsTextEn());
			long prodId = ActiveLayouts.getInstance().getOtherLanguageIds().get(0);
			// Ids not matched fall back to the hindi drawable. If canShowUi is false, no image
			// loads, but the popup is still shown.
			if(Utils.canShowUi(mThemeContext) && prodId == 2){
				Glide.with(mThemeContext).d().a1(R.drawable.gujarati_transliteration_light).d().h(Colors.glideOptions).into(switcherPromptIconCenter);
			}else if(Utils.canShowUi(mThemeContext) && prodId == 4) {
				Glide.with(mThemeContext).d().a1(R.drawable.kannada_transliteration_light).d().h(Colors.glideOptions).into(switcherPromptIconCenter);
			}else if(Utils.canShowUi(mThemeContext) &&  prodId == 8) {
				Glide.with(mThemeContext).d().a1(R.drawable.bengali_transliteration_light).d().h(Colors.glideOptions).into(switcherPromptIconCenter);
			}else if(Utils.canShowUi(mThemeContext) &&  prodId == 9) {
				Glide.with(mThemeContext).d().a1(R.drawable.malayalam_transliteration_light).d().h(Colors.glideOptions).into(switcherPromptIconCenter);
			}else if(Utils.canShowUi(mThemeContext) &&  prodId == 27) {
				Glide.with(mThemeContext).d().a1(R.drawable.marathi_transliteration_light).d().h(Colors.glideOptions).into(switcherPromptIconCenter);
			}else if(Utils.canShowUi(mThemeContext)){
				Glide.with(mThemeContext).d().a1(R.drawable.hindi_transliteration_light).d().h(Colors.glideOptions).into(switcherPromptIconCenter);
			}
			final PopupWindow mTutsPrompt = new PopupWindow(
					layout,
					ViewGroup.LayoutParams.WRAP_CONTENT,
					ViewGroup.LayoutParams.WRAP_CONTENT, false);
			mTutsPrompt.setFocusable(false);
			mTutsPrompt.setOutsideTouchable(true);
			mTutsPrompt.setBackgroundDrawable(new ColorDrawable());
			// The popup is built before these checks. A missing keyboard or key returns without
			// showing it.
			if(getKeyboard() == null) return;
			final Key key = getKeyboard().getKey(-10);
			if(key == null) return;
				int x = key.getX() - key.getWidth();
				// With BOTTOM gravity, y is an offset from the bottom. For example, key y 300,
				// height 100 and a 120 px bar give 300 - 50 - 120 = 130.
				int y = key.getY()- (key.getHeight() / 2 ) -  getSuggestionBarHeightInPx(mThemeContext);
				mTutsPrompt.showAtLocation(getMainKeyboardView(), Gravity.BOTTOM | Gravity.START, x, y);
				// Any touch on the prompt dismisses it and consumes the event.
				layout.setOnTouchListener(new View.OnTouchListener() {
					@Override
					public boolean onTouch(View v, MotionEvent event) {
						if(mTutsPrompt != null && mTutsPrompt.isShowing()){
							mTutsPrompt.dismiss();
						}
						return true;
					}
				});
			// The prompt closes by itself after 5000 ms if it is still showing.
			mHandler.postDelayed(new Runnable() {
				public void run() {
					if(mTutsPrompt != null && mTutsPrompt.isShowing()){
						mTutsPrompt.dismiss();
					}
					mHandler.removeCallbacks(this);
				}
			}, 5000);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Only one overlay is shown at a time, and the strip is hidden while it shows. With no
	 * container this does nothing, though callers still set their flags.
	 */
	private void showSuggestionOverlayView(View view) {
		if (mSuggestionOverlayContainer == null) return;
		mSuggestionOverlayContainer.removeAllViews();
		mSuggestionOverlayContainer.setVisibility(View.VISIBLE);
		mSuggestionOverlayContainer.addView(view);
		mSuggestionStripView.setVisibility(View.GONE);
	}

}
