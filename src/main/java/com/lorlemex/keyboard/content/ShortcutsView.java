/*
 * Keyboard panel that shows either clipboard items or saved phrases in one shared RecyclerView, by
 * attaching one of two presenters to it. init inflates the layout, wires the bottom action
 * buttons, builds both presenters and attaches one of them, chosen by the clipboard preference and
 * the new-UX flag. The presenters call back through the menu and delete interfaces this view
 * implements. Those callbacks show or hide the tab menu, the action menu and a delete confirmation
 * overlay. mMenuItem records the active tab and sends every shared action to the matching
 * presenter. mCurrentScreen tracks the last tab shown so analytics can log where a switch came
 * from.
 */
package com.lorlemex.keyboard.content;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lorlemex.keyboard.R;
import com.lorlemex.keyboard.clipboard.content.ClipboardBottomMenu;
import com.lorlemex.keyboard.clipboard.content.ClipboardDisableView;
import com.lorlemex.keyboard.clipboard.content.ClipboardView;
import com.lorlemex.keyboard.clipboard.content.DeleteDialogContent;
import com.lorlemex.keyboard.clipboard.ui.ClipboardPresenter;
import com.lorlemex.keyboard.clipboard.ui.ClipboardPresenter2;
import com.lorlemex.keyboard.custom.CustomSSLPinningErrorView;
import com.lorlemex.keyboard.model.Theme;
import com.lorlemex.keyboard.singletons.ThemeIconManager;

import listeners.BottomMenuController;
import listeners.BottomMenuListener;
import listeners.ClipboardActionListener;
import listeners.ClipboardDeleteCallback;
import listeners.ClipboardMenuListener;
import listeners.DeleteDialogListener;

import app.clipboard.ClipboardPrefs;
import analytics.ClipQuickReplyLogger;
import app.util3.AppUtils;
import app.util3.Utils;

import java.util.Map;

public class ShortcutsView extends RelativeLayout implements BottomMenuListener, ClipboardDeleteCallback,
        ClipboardMenuListener, BottomMenuController, DeleteDialogListener {
    /**
     * Tab keys stored in mMenuItem; wherever mMenuItem is checked, any value other than CLIPBOARD
     * is handled as the phrases tab.
     */
    public static String CLIPBOARD = "clipboard";
    public static String PHRASES = "phrases";
    RelativeLayout mBottomMenuActionParent;
    ClipboardDisableView mClipboardDisableView;
    RecyclerView mCommonClipboardRecyclerView;
    ClipboardBottomMenu mClipboardMenu;
    ClipboardView mClipboradView;
    RelativeLayout parentlayout;
    DeleteDialogContent mDeleteDialogContent;
    TextView mBottomMenuPin;
    TextView mBottomMenuUnpin;
    TextView mBottomMenuCancel;
    TextView mBottomMenuEdit;
    TextView mBottomMenuEditDisable;
    TextView mBottomMenuDelete;
    Context mContext;
    ClipboardActionListener mShortcutsInterface;
    private ClipboardPresenter mClipboard;
    private ClipboardPresenter2 mPhrase;
    /**
     * Name of the tab last shown, taken from Screen; init sets it, and onClickOnClipboardMenu
     * compares against it so that only real tab changes are logged.
     */
    String mCurrentScreen = "";
    String mMenuItem = CLIPBOARD;
    /**
     * Read once in init and not refreshed afterwards, so shouldShowClipboard acts on the
     * preference as it stood when this view was built.
     */
    boolean mIsClipboardEnabled = true;

    /**
     * Lets code choose the new-UX path; the XML constructors below always take it.
     */
    public ShortcutsView(Context context, boolean useNewUx) {
        super(context, null, R.attr.shortcutsThemes);
        init(context, null,useNewUx);
    }

    public ShortcutsView(Context context, AttributeSet attrs) {
        super(context, attrs, R.attr.shortcutsThemes);
        init(context, attrs,true);
    }

    public ShortcutsView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, R.attr.shortcutsThemes);
        init(context, attrs,true);
    }

    /**
     * Builds the whole view; the presenters are created only here, so initListeners and every
     * button handler depend on this having run with an inflater available.
     */
    private void init(final Context context, AttributeSet attrs,boolean useNewUx) {
        TypedArray a = context.obtainStyledAttributes(attrs,
                R.styleable.ShortcutsView);
        // The theme is read before inflating because it picks the dark icons below and tells both
        // presenters whether the theme is light.
        Theme theme = ThemeIconManager.getInstance().getTheme();
        a.recycle();
        mContext = context;
        LayoutInflater inflater = (LayoutInflater) getContext()
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Without an inflater nothing is inflated, and the view fields and both presenters stay
        // null; onDetachedFromWindow guards against that case.
        if (inflater != null) {

            // Inflating with this view as root attaches the layout's children here, which is what
            // lets the findViewById calls below find them.
            inflater.inflate(R.layout.view_clipboard_content, this);
            mClipboardMenu = (ClipboardBottomMenu) findViewById(R.id.container_botttom_menu);
            mClipboradView = (ClipboardView) findViewById(R.id.clipboard_view);
            parentlayout = (RelativeLayout) findViewById(R.id.container_main);

            /*Bottom menu initialization*/
            mClipboardMenu.initListener(this);
            mBottomMenuActionParent = findViewById(R.id.bottom_menu_action_parent);
            mBottomMenuPin = findViewById(R.id.bottom_action_menu_pin);
            mBottomMenuUnpin = findViewById(R.id.bottom_action_menu_unpin);
            mBottomMenuCancel = findViewById(R.id.bottom_action_menu_cancel);
            mBottomMenuEdit = findViewById(R.id.bottom_action_enable_edit);
            mBottomMenuEditDisable = findViewById(R.id.bottom_action_disable_edit);
            mBottomMenuDelete = findViewById(R.id.bottom_action_menu_delete);
            CustomSSLPinningErrorView customSSLPinningErrorView = findViewById(R.id.ssl_errorview);
            AppUtils.showErrorView(customSSLPinningErrorView,true,mContext,"shortcuts");
            // Only dark themes swap in the dark icon variants; light themes keep the icons set in
            // the layout.
            if (!theme.isLightTheme()) {
                mBottomMenuUnpin.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.ic_unpin_dark, 0, 0);
                mBottomMenuPin.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.ic_menu_mark_dark, 0, 0);
                mBottomMenuCancel.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.ic_cancel_dark, 0, 0);
                mBottomMenuEdit.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.ic_edit_dark, 0, 0);
                mBottomMenuEditDisable.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.ic_edit_disable_dark, 0, 0);
                mBottomMenuDelete.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.ic_delete_dark_mode, 0, 0);
            }

            mIsClipboardEnabled = ClipboardPrefs.getInstance().isClipboardEnabled();

            // mPhrase is assigned further down in init, but this handler runs only on a click
            // after init has finished, so the reference is set by then.
            mBottomMenuEdit.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // In landscape the edit is refused with a toast, yet the edit event is still
                    // logged in both orientations.
                    if (context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                        Utils.showToastIfAllowed(context, context.getResources().getString(R.string.switch_portait_edit_reply));
                    } else {
                        mPhrase.useSelectedItem();
                    }
                    ClipQuickReplyLogger.logEditQuickReply();
                }
            });
            mBottomMenuCancel.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The same cancel button serves both tabs: on clipboard it clears the
                    // selection, on phrases it leaves edit mode.
                    if (mMenuItem.equals(CLIPBOARD)) {
                        mClipboard.clearSelection();
                        ClipQuickReplyLogger.logCancelClipSelection();
                    } else {
                        mPhrase.exitEditMode();
                        ClipQuickReplyLogger.logCancelQuickReply();
                    }
                }
            });
            mBottomMenuDelete.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The action menu is hidden before the presenter handles the delete, so the
                    // confirmation overlay is not shown on top of it.
                    closeBottomActionMenu();
                    if (mMenuItem.equals(CLIPBOARD)) {
                        mClipboard.onDeleteClicked();
                    } else {
                        mPhrase.onDeleteInPhrase();
                    }
                }
            });
            // Pin and unpin always act on the clipboard presenter; whether they can be seen is
            // decided by shouldDisplayPinOrUnPinOption.
            mBottomMenuPin.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    mClipboard.pinSelected();
                }
            });

            mBottomMenuUnpin.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    mClipboard.unpinSelected();
                }
            });

            /*Creates the presenters for the clipboard and phrase lists*/
            mClipboard = new ClipboardPresenter(mContext,theme.isLightTheme());
            // This view serves as both callback targets for each presenter, so presenter events
            // come back into the menu and delete methods below.
            mClipboard.setCallbacks(this,this);
            mPhrase = new ClipboardPresenter2(mContext,theme.isLightTheme());
            mPhrase.setMenuCallbacks(this,this);
            // The clipboard tab opens first only when the clipboard is enabled and the new UX is
            // in use; otherwise the phrases tab opens. mCurrentScreen is set to match the tab
            // shown, so tapping that same tab first logs nothing.
            if (mIsClipboardEnabled && useNewUx) {
                mMenuItem = CLIPBOARD;
                mClipboardMenu.setMenu(true);
                mCommonClipboardRecyclerView = findViewById(R.id.common_clipboard_recyclerView);
                mClipboard.attachRecyclerView(mCommonClipboardRecyclerView);
                mClipboard.onSearchTextChanged(Screen.kb_home.toString());
                mCurrentScreen = Screen.clipboard.toString();
                ClipQuickReplyLogger.setClipboardSource(Screen.kb_home.toString());
            } else {
                mMenuItem = PHRASES;
                mClipboardMenu.setMenu(false);
                mCommonClipboardRecyclerView = findViewById(R.id.common_clipboard_recyclerView);
                mPhrase.attachRecyclerView(mCommonClipboardRecyclerView);
                mPhrase.onSearchQuery(Screen.kb_home.toString());
                mCurrentScreen = Screen.quick_reply.toString();
                ClipQuickReplyLogger.setQuickReplySource(Screen.kb_home.toString());
            }
        }
    }


    @Override
    public void closeBottomActionMenu() {
        mBottomMenuActionParent.setVisibility(GONE);
    }

    @Override
    public void closeBottomMenu() {
        mClipboardMenu.setVisibility(GONE);
    }

    @Override
    public void openBottomActionMenu() {
        mBottomMenuActionParent.setVisibility(VISIBLE);
    }

    @Override
    public void clickCancelInDeleteDialog() {
        // The overlay field is never cleared, so a later cancel may remove it again; a ViewGroup
        // ignores removing a view that is not its child.
        if (mDeleteDialogContent != null) {
            parentlayout.removeView(mDeleteDialogContent);
        }

        if (mMenuItem.equals(CLIPBOARD)) {
            ClipQuickReplyLogger.logCancelDeleteClipPopup();
            mClipboard.clearSelection();
        } else {
            mPhrase.exitEditMode();
        }
    }

    @Override
    public void cancelDeleteDialogInClipboard() {
        if (mDeleteDialogContent != null) {
            parentlayout.removeView(mDeleteDialogContent);
        }
        openBottomMenu();
    }

    @Override
    public void cancelDeleteDialogInPhase() {
        if (mDeleteDialogContent != null) {
            parentlayout.removeView(mDeleteDialogContent);
        }

        // Same teardown as clickCancelInDeleteDialog, except that here the cancel is logged only
        // on the phrases tab.
        if (mMenuItem.equals(CLIPBOARD)) {
            mClipboard.clearSelection();
        } else {
            ClipQuickReplyLogger.logCancelDeleteQuickReply();
            mPhrase.exitEditMode();
        }
    }

    @Override
    public void clickDeleteInDeleteDialog() {
        // Sends the confirmed delete to the presenter of the active tab.
        if (mMenuItem.equals(CLIPBOARD)) {
            mClipboard.deleteSelectedItems();
        } else {
            mPhrase.deleteSelectedItems();
        }
    }

    @Override
    public void deleteItemInPhrase() {
        // A new overlay is built on each request and added on top of parentlayout; unlike the
        // clipboard path, this one leaves the tab menu and the recent-use preference untouched.
        mDeleteDialogContent = new DeleteDialogContent(mContext);
        mDeleteDialogContent.initUi(this);
        parentlayout.addView(mDeleteDialogContent);
    }

    /*Shows either the enabled or the disabled edit action in the bottom menu*/
    @Override
    public void enableEditOptionInButtonMenu(Boolean isEnable) {
        // isEnable is a boxed Boolean, so passing null throws when it is unboxed here.
        if (isEnable) {
            mBottomMenuEditDisable.setVisibility(GONE);
            mBottomMenuEdit.setVisibility(VISIBLE);
        } else {
            mBottomMenuEditDisable.setVisibility(VISIBLE);
            mBottomMenuEdit.setVisibility(GONE);
        }
    }

    /**
     * Replaces the list view, and any earlier message, with the disabled message. This removes the
     * RecyclerView from the hierarchy, so later lookups of common_clipboard_recyclerView return null
     * until the list view is added back.
     */
    public void initClipboardMessageView() {
        // The previous message view is removed first, so repeated calls leave only one message
        // view in the layout.
        parentlayout.removeView(mClipboardDisableView);
        mClipboardDisableView = new ClipboardDisableView(mContext);
        parentlayout.removeView(mClipboradView);
        parentlayout.addView(mClipboardDisableView);
    }

    /**
     * Must be called after construction, because it hands the host listener to presenters that
     * init created; the listener is also kept for keyboard and settings taps.
     */
    public void initListeners(ClipboardActionListener shortCutsInterface) {
        mShortcutsInterface = shortCutsInterface;
        mClipboard.setActionListener(mShortcutsInterface);
        mPhrase.setItemCallback(mShortcutsInterface);
    }

    @Override
    public void onClickOnClipboardMenu(String menu) {
        // The tab is recorded before switching, so later cancel and delete actions go to the new
        // tab's presenter.
        mMenuItem = menu;
        if (menu.equals(CLIPBOARD)) {
            shouldShowClipboard();
        } else {
            // The phrases tab is always shown, even with the clipboard disabled. If the message
            // view has replaced the list, the list view is put back and looked up again, because
            // the first lookup returned null.
            mCommonClipboardRecyclerView = findViewById(R.id.common_clipboard_recyclerView);
            if (mCommonClipboardRecyclerView == null) {
                parentlayout.removeView(mClipboardDisableView);
                parentlayout.addView(mClipboradView);
            }
            mCommonClipboardRecyclerView = findViewById(R.id.common_clipboard_recyclerView);
            mPhrase.attachRecyclerView(mCommonClipboardRecyclerView);
        }

        // A tab event is logged only when the tab really changes, with the previous screen as its
        // source. For example, going from quick_reply to clipboard records quick_reply as the
        // source and logs once; tapping clipboard again logs nothing.
        if (!mCurrentScreen.equals(Screen.clipboard.toString()) && menu.equals(CLIPBOARD)) {
            ClipQuickReplyLogger.setClipboardSource(mCurrentScreen);
            ClipQuickReplyLogger.logQuickReplyTabClicked();
            mCurrentScreen = Screen.clipboard.toString();
        } else if (!mCurrentScreen.equals(Screen.quick_reply.toString()) && !menu.equals(CLIPBOARD)) {
            ClipQuickReplyLogger.setQuickReplySource(mCurrentScreen);
            ClipQuickReplyLogger.logClipboardTabClicked();
            mCurrentScreen = Screen.quick_reply.toString();
        }
    }

    @Override
    public void onClickOnKeyboard() {
        // The host listener is null until initListeners is called, so taps before then are
        // ignored.
        if (mShortcutsInterface != null) {
            mShortcutsInterface.onKeyboardTapped();
        }
    }

    @Override
    public void onClipboardSettingTap() {
        if (mShortcutsInterface != null) {
            mShortcutsInterface.onClipboardSettingTap();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (mClipboard != null) {
            mClipboard.disposeAll();
        }
        if (mPhrase != null) {
            mPhrase.clearDisposables();
        }
    }

    @Override
    public void openBottomMenu() {
        mBottomMenuEditDisable.setVisibility(GONE);
        mBottomMenuEdit.setVisibility(GONE);
        mBottomMenuPin.setVisibility(GONE);
        mBottomMenuUnpin.setVisibility(GONE);
        mClipboardMenu.setVisibility(VISIBLE);
    }

    @Override
    public void deleteItemInClipboard() {
        // The recent-use mark is written and applied to the clipboard preferences before the
        // confirmation overlay is shown.
        ClipboardPrefs.getInstance().markRecentUsed();
        ClipboardPrefs.getInstance().apply();
        // The tab menu is hidden while the overlay is up; cancelDeleteDialogInClipboard shows it
        // again.
        closeBottomMenu();
        mDeleteDialogContent = new DeleteDialogContent(mContext);
        mDeleteDialogContent.initUi(this);
        parentlayout.addView(mDeleteDialogContent);
    }

    /*This method will handle the pin/unpin option in the bottom button menu*/
    @Override
    public void shouldDisplayPinOrUnPinOption(Map<Integer, Integer> integerIntegerMap) {

        if (integerIntegerMap.get(ClipboardPresenter.unpinnedType) != null && integerIntegerMap.get(ClipboardPresenter.unpinnedType) > 0) {
            mBottomMenuPin.setVisibility(VISIBLE);

            if (integerIntegerMap.get(ClipboardPresenter.unpinnedType) > 1) {
                mBottomMenuPin.setText(mContext.getString(R.string.pin));
            } else {
                mBottomMenuPin.setText(mContext.getString(R.string.pin_it));
            }
        }

        if (integerIntegerMap.get(ClipboardPresenter.pinnedType) != null && integerIntegerMap.get(ClipboardPresenter.pinnedType) > 0) {
            mBottomMenuUnpin.setVisibility(VISIBLE);
            if (integerIntegerMap.get(ClipboardPresenter.pinnedType) > 1) {
                mBottomMenuUnpin.setText(mContext.getString(R.string.unpin));
            } else {
                mBottomMenuUnpin.setText(mContext.getString(R.string.unpin_it));
            }
        }

        if (integerIntegerMap.get(ClipboardPresenter.pinnedType) != null && integerIntegerMap.get(ClipboardPresenter.pinnedType) > 0 &&
                integerIntegerMap.get(ClipboardPresenter.unpinnedType) != null && integerIntegerMap.get(ClipboardPresenter.unpinnedType) > 0) {
            mBottomMenuUnpin.setText(mContext.getString(R.string.unpin));
            mBottomMenuPin.setText(mContext.getString(R.string.pin));
        }

        // The blocks above only ever make the buttons visible, so these final checks hide any
        // button whose count is missing or not positive.
        if (integerIntegerMap.get(ClipboardPresenter.unpinnedType) == null || integerIntegerMap.get(ClipboardPresenter.unpinnedType) <= 0) {
            mBottomMenuPin.setVisibility(GONE);
        }

        if (integerIntegerMap.get(ClipboardPresenter.pinnedType) == null || integerIntegerMap.get(ClipboardPresenter.pinnedType) <= 0) {
            mBottomMenuUnpin.setVisibility(GONE);
        }
    }

    /**
     * When the clipboard is enabled, the list view is restored if the message view had replaced
     * it, and the clipboard presenter is attached to it; otherwise the disabled message is shown.
     */
    void shouldShowClipboard() {
        if (mIsClipboardEnabled) {
            mCommonClipboardRecyclerView = findViewById(R.id.common_clipboard_recyclerView);
            if (mCommonClipboardRecyclerView == null) {
                parentlayout.removeView(mClipboardDisableView);
                parentlayout.addView(mClipboradView);
            }
            // The first lookup returns null when the list view was detached, so the list is looked
            // up again after it is re-added.
            mCommonClipboardRecyclerView = findViewById(R.id.common_clipboard_recyclerView);
            mClipboard.attachRecyclerView(mCommonClipboardRecyclerView);
        } else {
            initClipboardMessageView();
        }
    }

    /**
     * Screen names used through toString as analytics source labels and as the text given to the
     * first search calls in init.
     */
    private enum Screen {
        kb_home, quick_reply, clipboard
    }
}
