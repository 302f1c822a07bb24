/*
 * Shows a sideways-scrolling list of saved heads in a panel whose top bar switches between normal,
 * select and delete states. Construction applies theme colours, inflates a branded or default
 * layout, wires click listeners, subscribes to a BehaviorSubject of mode values and starts loading
 * heads off the main thread. Each emitted head list replaces the adapter, which this view receives
 * mode changes from through isEditStateView and user actions from through the ChooseHeadCallback
 * methods. Each of these callbacks logs an event tagged with the screen name and keyboard flag set
 * by updateEventParams. All subscriptions share one CompositeDisposable that is cleared and
 * disposed when the view leaves the window.
 */
package com.quadarix.bobblesdk.headcreation.custom;

import com.quadarix.bobblesdk.headcreation.R;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Keep;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.quadarix.bobblesdk.core.BobbleCoreSDK;
import com.quadarix.bobblesdk.core.config.BobbleHeadConfig;
import com.quadarix.bobblesdk.core.enums.Gender;
import com.quadarix.bobblesdk.core.interfaces.head.BobbleHeadManager;
import com.quadarix.bobblesdk.core.interfaces.head.ChooseHeadView;
import com.quadarix.bobblesdk.core.model.BobbleHead;
import com.quadarix.bobblesdk.core.model.HeadCategory;
import com.quadarix.bobblesdk.headcreation.adapter.HeadChooserAdapter;
import com.quadarix.bobblesdk.headcreation.events.HeadCreationEventLogger;
import com.quadarix.bobblesdk.headcreation.prefrences.HeadCreationPreferences;
import com.quadarix.bobblesdk.headcreation.sdk.BobbleHeadSDK;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.subjects.BehaviorSubject;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class ChooseHeadViewImpl extends ChooseHeadView implements HeadChooserAdapter.ChooseHeadCallback {

    /**
     * Mode values pushed through mModeType; toggleEditStateUI matches them against these fields,
     * so any other integer leaves the top bar unchanged.
     */
    public static int MODE_NORMAL = 1;
    public static int MODE_SELECT = 2;
    public static int MODE_DELETE = 3;
    /**
     * Mode of the previous mModeType emission; it is read before being overwritten, so leaving
     * delete mode can clear the adapter's pending state.
     */
    public int mLastModeType;
    private int sourcePackId;
    /**
     * Stays "unknown" until updateEventParams supplies a screen name; every logging call reads it
     * at the moment of the event.
     */
    private String screenName;
    private TextView mTittle;
    private TextView mDoneBtn;
    private RecyclerView mHeadRecyclerView;
    private HeadChooserAdapter mAdapter;
    private ThemeParams themeParams;
    private AppCompatImageView mBackKey;
    private ChooseHeadViewListener mChooseHeadChooseHeadViewListener;
    /**
     * Holds the current mode; as a BehaviorSubject it keeps the last value, so the subscription
     * made at the end of init still receives the MODE_NORMAL emitted earlier in init.
     */
    BehaviorSubject<Integer> mModeType;
    private ImageView mCross;
    private Boolean mIsKeyboardView;
    private LinearLayout mBobbleLogo;
    /**
     * Holds both the mode subscription and the head-list subscription, so both end in
     * onDetachedFromWindow.
     */
    private final CompositeDisposable mCompositeDisposable;

    /**
     * Programmatic constructor: the caller's ThemeParams replaces the fresh default, and init gets
     * null attributes, so every styled lookup falls back to that object's current colours.
     */
    @Keep
    public ChooseHeadViewImpl(Context context, ThemeParams themeParams) {
        super(context);
        this.mLastModeType = MODE_NORMAL;
        this.mModeType = BehaviorSubject.create();
        this.mCompositeDisposable = new CompositeDisposable();
        this.screenName = "unknown";
        this.themeParams = new ThemeParams();
        this.themeParams = themeParams;
        init(context, null);
    }

    /**
     * Inflation constructor; colour attributes in the XML override the default ThemeParams values.
     */
    public ChooseHeadViewImpl(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.mLastModeType = MODE_NORMAL;
        this.mModeType = BehaviorSubject.create();
        this.mCompositeDisposable = new CompositeDisposable();
        this.screenName = "unknown";
        this.themeParams = new ThemeParams();
        init(context, attrs);
    }

    /**
     * Same as the two-argument form, with the default style attribute handed only to the
     * superclass.
     */
    public ChooseHeadViewImpl(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.mLastModeType = MODE_NORMAL;
        this.mModeType = BehaviorSubject.create();
        this.mCompositeDisposable = new CompositeDisposable();
        this.screenName = "unknown";
        this.themeParams = new ThemeParams();
        init(context, attrs);
    }

    /**
     * Each colour read uses the current ThemeParams value as its fallback, so an attribute missing
     * from the XML keeps the existing colour; for example, with no border colour attribute,
     * getBorderColor() is read back and stored again unchanged. The TypedArray is recycled after
     * the last read.
     */
    private void applyThemeParams(Context context, AttributeSet attrs) {
        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.ATTRS);
        this.themeParams.setPrimaryColor(array.getColor(R.styleable.PRIMARY_COLOR, this.themeParams.getPrimaryColor()));
        this.themeParams.setBackgroundColor(array.getColor(R.styleable.BACKGROUND_COLOR, this.themeParams.getBackgroundColor()));
        this.themeParams.setTopBarColor(array.getColor(R.styleable.TOP_BAR_COLOR, this.themeParams.getTopBarColor()));
        this.themeParams.setItemTextColor(array.getColor(R.styleable.ITEM_TEXT_COLOR, this.themeParams.getItemTextColor()));
        this.themeParams.setTitleTextColor(array.getColor(R.styleable.TITLE_TEXT_COLOR, this.themeParams.getTitleTextColor()));
        this.themeParams.setItemBackgroundColor(array.getColor(R.styleable.ITEM_BACKGROUND_COLOR, this.themeParams.getItemBackgroundColor()));
        this.themeParams.setBorderColor(array.getColor(R.styleable.BORDER_COLOR, this.themeParams.getBorderColor()));
        array.recycle();
    }

    private Observable<List<BobbleHead>> getHeadList() {
        // Requests only the SELF, FNF and MASCOT categories; loading runs on the IO scheduler and
        // results arrive on the main thread, where the adapter and RecyclerView can be touched.
        return BobbleHeadSDK.INSTANCE.getHeadManager().getBobbleHeads(new BobbleHeadManager.Config().withHeadCategories(HeadCategory.SELF, HeadCategory.FNF, HeadCategory.MASCOT)).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }

    private void init(Context context, AttributeSet attrs) {
        // Theme colours must be set before setupUI, because setupUI copies them into the inflated
        // views.
        applyThemeParams(context, attrs);
        setupUI(context, (LayoutInflater) context.getSystemService("layout_inflater"));
        // Emitted before the subscription below exists; the subject keeps this value and replays
        // it on subscribe, so the top bar starts in normal mode.
        this.mModeType.onNext(MODE_NORMAL);
        // A click on the RecyclerView itself, not on one of its items, clears the adapter's
        // selection.
        this.mHeadRecyclerView.setOnClickListener(view -> {
            if (this.mAdapter != null) {
                this.mAdapter.resetSelection();
            }

        });
        // Back undoes unsaved adapter changes and resets the bar through toggleEditStateUI
        // directly rather than through mModeType, so mLastModeType is not updated here. The revert
        // is logged even when no adapter exists yet.
        this.mBackKey.setOnClickListener(view -> {
            if (this.mAdapter != null) {
                this.mAdapter.revertIfChanged();
                this.toggleEditStateUI(MODE_NORMAL);
            }

            HeadCreationEventLogger.INSTANCE.logPanelRevert(this.screenName, this.mIsKeyboardView);
        });
        // Done only commits the adapter; the top bar is not reset in this listener.
        this.mDoneBtn.setOnClickListener(view -> {
            if (this.mAdapter != null) {
                this.mAdapter.commit();
            }

        });
        // Starts the asynchronous head load; mAdapter stays null until the first result or error,
        // which is why each listener checks it.
        this.updateHeadIcon(context);
        this.mCross.setOnClickListener(view -> {
            if (this.mAdapter != null) {
                if (this.mChooseHeadChooseHeadViewListener != null) {
                    this.mChooseHeadChooseHeadViewListener.closeChooseHeadUi();
                }

                HeadCreationEventLogger.INSTANCE.logPanelBackPressed(this.screenName, this.mIsKeyboardView);
            }

        });
        // Every mode emission updates the top bar, and a return to MODE_NORMAL also takes an
        // adapter still in edit mode out of it and redraws all items. Because mLastModeType is
        // compared before being reassigned, any emission after a delete-mode one clears pending
        // state: DELETE then NORMAL sees last = 3, runs clearPending, then stores 1.
        this.mCompositeDisposable.add(this.toObservable().subscribe(integer -> {
            if (integer == MODE_NORMAL) {
                this.toggleEditStateUI(integer);
                if (this.mAdapter != null && this.mAdapter.isEditMode()) {
                    this.mAdapter.setEditMode(false);
                    this.mAdapter.notifyDataSetChanged();
                }
            } else {
                this.toggleEditStateUI(integer);
            }

            if (this.mLastModeType == MODE_DELETE && this.mAdapter != null) {
                this.mAdapter.clearPending();
            }

            this.mLastModeType = integer;
        }));
    }

    /**
     * Uses the branded layout and its logo drawable only when a head config exists and its chooser
     * type is BrandedType; otherwise, including when no config is set, the default layout. The
     * lookups below need views that only a non-null inflater provides.
     */
    private void setupUI(Context context, LayoutInflater inflater) {
        if (inflater != null) {
            BobbleHeadConfig headConfig = BobbleCoreSDK.config.getHeadConfig();
            ChooseHeadView.Type headChooserType = Type.NonBrandedType.INSTANCE;

            if (headConfig != null) {
                headChooserType = headConfig.getHeadChooserType();
            }

            if (headConfig != null && headChooserType instanceof Type.BrandedType) {
                inflater.inflate(R.layout.BRANDED_LAYOUT, this);
                int logo = ((Type.BrandedType) headChooserType).getLogo();
                ((ImageView) this.findViewById(R.id.LOGO)).setImageResource(logo);
            } else {
                inflater.inflate(R.layout.DEFAULT_LAYOUT, this);
            }
        }

        this.mTittle = (TextView) this.findViewById(R.id.TITLE);
        this.mTittle.setTextColor(this.themeParams.getTitleTextColor());
        this.mDoneBtn = (TextView) this.findViewById(R.id.DONE_BTN);
        this.mDoneBtn.setTextColor(this.themeParams.getPrimaryColor());
        // Only this view is null-checked before use in toggleEditStateUI; the others found here
        // are used directly.
        this.mBobbleLogo = (LinearLayout) this.findViewById(R.id.BOBBLE_LOGO);
        this.findViewById(R.id.TOP_BAR).setBackgroundColor(this.themeParams.getTopBarColor());
        this.mCross = (ImageView) this.findViewById(R.id.CROSS);
        ViewGroup outsideView = (ViewGroup) this.findViewById(R.id.OUTSIDE_VIEW);
        this.mHeadRecyclerView = (RecyclerView) this.findViewById(R.id.HEAD_RECYCLER_VIEW);
        this.mHeadRecyclerView.setBackgroundColor(this.themeParams.getBackgroundColor());
        this.mBackKey = (AppCompatImageView) this.findViewById(R.id.BACK_KEY);
        // A click on the area around the panel asks the listener, if one is set, to close the
        // panel.
        outsideView.setOnClickListener(view -> {
            if (this.mChooseHeadChooseHeadViewListener != null) {
                this.mChooseHeadChooseHeadViewListener.closeChooseHeadUi();
            }

        });
        // Orientation 0 is horizontal and not reversed, so heads scroll sideways.
        LinearLayoutManager layoutManager = new LinearLayoutManager(context, 0, false);
        this.mHeadRecyclerView.setLayoutManager(layoutManager);
    }

    /**
     * Normal mode shows the close button and logo and hides back and done; select and delete both
     * hide the close button and logo and show back and done, differing only in the title text.
     */
    private void toggleEditStateUI(int modeType) {
        if (modeType == MODE_NORMAL) {
            this.mBackKey.setVisibility(GONE);
            this.mDoneBtn.setVisibility(GONE);
            this.mCross.setVisibility(VISIBLE);
            this.mTittle.setText(this.getResources().getString(R.string.CHOOSE_HEAD_TITLE));
            if (this.mBobbleLogo != null) {
                this.mBobbleLogo.setVisibility(VISIBLE);
            }
        } else if (modeType == MODE_DELETE) {
            this.mCross.setVisibility(GONE);
            this.mBackKey.setVisibility(VISIBLE);
            this.mDoneBtn.setVisibility(VISIBLE);
            this.mTittle.setText(this.getResources().getString(R.string.DELETE_TITLE));
            if (this.mBobbleLogo != null) {
                this.mBobbleLogo.setVisibility(GONE);
            }
        } else if (modeType == MODE_SELECT) {
            this.mCross.setVisibility(GONE);
            this.mBackKey.setVisibility(VISIBLE);
            this.mDoneBtn.setVisibility(VISIBLE);
            this.mTittle.setText(this.getResources().getString(R.string.CHOOSE_HEAD_TITLE));
            if (this.mBobbleLogo != null) {
                this.mBobbleLogo.setVisibility(GONE);
            }
        }

    }

    /**
     * Releases the adapter and ends every subscription, including an unfinished head load; after
     * dispose, anything later added to the composite is disposed at once. Exceptions are caught
     * and printed, so they do not propagate out of detach.
     */
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();

        try {
            if (this.mAdapter != null) {
                this.mAdapter.release();
            }

            this.mCompositeDisposable.clear();
            this.mCompositeDisposable.dispose();
        } catch (Exception ex) {
            ex.printStackTrace();
        }

    }

    /**
     * Stores the listener and passes it to an adapter that already exists; an adapter created
     * later by updateHeadIcon receives the stored listener when it is built.
     */
    @Override
    public void setChooseHeadInterface(ChooseHeadViewListener chooseHeadViewInterface) {
        this.mChooseHeadChooseHeadViewListener = chooseHeadViewInterface;
        if (this.mAdapter != null) {
            this.mAdapter.setListener(this.mChooseHeadChooseHeadViewListener);
        }

    }

    /**
     * Sets the context read by all later log calls; events before this call carry a null keyboard
     * flag, pack id 0 and screen name "unknown".
     */
    @Override
    public void updateEventParams(boolean isKeyboardView, int sourcePackId, String screenName) {
        this.mIsKeyboardView = isKeyboardView;
        this.sourcePackId = sourcePackId;
        this.screenName = screenName;
    }

    /**
     * Each emitted list builds a new adapter with the default male and female character ids, so
     * the list is replaced wholesale rather than updated. An error builds an adapter over an empty
     * list, so mAdapter is non-null after either outcome.
     */
    private void updateHeadIcon(Context context) {
        this.getHeadList().subscribe(new Observer<List<BobbleHead>>() {
            // Ensures the panel-viewed event is logged on the first emission only, not on later
            // list updates.
            boolean firstUpdate = true;

            // Collects every head id, plus a second list of ids whose character id equals the
            // stored default male or female id. For example, heads with character ids 5, 7 and 9
            // where 7 is the male default give three ids and one gender-aware id.
            private void logHeadAnalytics(List<BobbleHead> bobbleHeadList) {
                List<String> headIds = new ArrayList(bobbleHeadList.size());
                List<String> genderAwareHeadIds = new ArrayList(bobbleHeadList.size());
                long maleHeadId = HeadCreationPreferences.getDefaultHeadCharacterId(Gender.MALE);
                long femaleHeadId = HeadCreationPreferences.getDefaultHeadCharacterId(Gender.FEMALE);
                Iterator headIterator = bobbleHeadList.iterator();

                while (headIterator.hasNext()) {
                    BobbleHead bobbleHead = (BobbleHead) headIterator.next();
                    headIds.add(bobbleHead.getHeadId());
                    if (bobbleHead.getCharacterId() == maleHeadId || bobbleHead.getCharacterId() == femaleHeadId) {
                        genderAwareHeadIds.add(bobbleHead.getHeadId());
                    }
                }

                HeadCreationEventLogger.INSTANCE.logHeadPanelViewed(ChooseHeadViewImpl.this.screenName, ChooseHeadViewImpl.this.sourcePackId, headIds, genderAwareHeadIds, ChooseHeadViewImpl.this.mIsKeyboardView, null);
            }

            @Override
            public void onSubscribe(Disposable disposable) {
                // Registering the subscription lets onDetachedFromWindow cancel a load still in
                // progress.
                ChooseHeadViewImpl.this.mCompositeDisposable.add(disposable);
            }

            @Override
            public void onNext(List<BobbleHead> bobbleHeadList) {
                if (this.firstUpdate) {
                    this.logHeadAnalytics(bobbleHeadList);
                    this.firstUpdate = false;
                }

                ChooseHeadViewImpl.this.mAdapter = new HeadChooserAdapter(bobbleHeadList, context, ChooseHeadViewImpl.this.themeParams, HeadCreationPreferences.getDefaultHeadCharacterId(Gender.MALE), HeadCreationPreferences.getDefaultHeadCharacterId(Gender.FEMALE), ChooseHeadViewImpl.this);
                ChooseHeadViewImpl.this.mAdapter.setListener(ChooseHeadViewImpl.this.mChooseHeadChooseHeadViewListener);
                ChooseHeadViewImpl.this.mHeadRecyclerView.setAdapter(ChooseHeadViewImpl.this.mAdapter);
            }

            @Override
            public void onError(Throwable e) {
                ChooseHeadViewImpl.this.mAdapter = new HeadChooserAdapter(new ArrayList(), context, ChooseHeadViewImpl.this.themeParams, HeadCreationPreferences.getDefaultHeadCharacterId(Gender.MALE), HeadCreationPreferences.getDefaultHeadCharacterId(Gender.FEMALE), ChooseHeadViewImpl.this);
                ChooseHeadViewImpl.this.mAdapter.setListener(ChooseHeadViewImpl.this.mChooseHeadChooseHeadViewListener);
                ChooseHeadViewImpl.this.mHeadRecyclerView.setAdapter(ChooseHeadViewImpl.this.mAdapter);
            }

            @Override
            public void onComplete() {
            }
        });
    }

    /**
     * Callback entry for mode changes; routing the value through mModeType runs the top-bar and
     * pending-state handling set up in init.
     */
    @Override
    public void isEditStateView(int modeType) {
        this.mModeType.onNext(modeType);
    }

    @Override
    public void onChangesSaved(List<BobbleHead> changes, List<BobbleHead> reverts) {
        HeadCreationEventLogger.INSTANCE.logPanelDone(this.screenName, this.mIsKeyboardView, changes, reverts);
    }

    /**
     * This and the next three callbacks only log the action with the current screen name and
     * keyboard flag; none changes state in this view.
     */
    @Override
    public void onClickHead(BobbleHead clickedHead) {
        HeadCreationEventLogger.INSTANCE.logSelectHeadOption(this.screenName, this.mIsKeyboardView, clickedHead, null);
    }

    @Override
    public void onCreateHeadClicked() {
        HeadCreationEventLogger.INSTANCE.logCreateNewHeadOption(this.screenName, this.mIsKeyboardView, null);
    }

    @Override
    public void onDeleteHead(BobbleHead deletedHead) {
        HeadCreationEventLogger.INSTANCE.logDeleteHeadOption(this.screenName, this.mIsKeyboardView, deletedHead, null);
    }

    @Override
    public void onHoldHead(BobbleHead holdHead) {
        HeadCreationEventLogger.INSTANCE.logHoldHeadOption(this.screenName, this.mIsKeyboardView, holdHead, null);
    }

    /**
     * Returns the subject typed as a plain Observable, so callers can subscribe but cannot emit
     * through this reference.
     */
    Observable<Integer> toObservable() {
        return this.mModeType;
    }
}
