/*
 * Backs a RecyclerView of bobble heads with a leading create-head tile at adapter position 0, so
 * the head at list index i sits at adapter position i + 1 throughout. Taps choose one selected
 * head per gender, and a long press enters an edit mode where non-mascot heads show delete
 * buttons. Deletes only remove heads from the shown list and queue them. commit runs the queued
 * deletions on the io scheduler, then on the main thread saves the per-gender selection to
 * HeadCreationPreferences and reports it through ChooseHeadCallback, while resetSelection and
 * revertIfChanged restore the list snapshot taken at construction.
 */
package com.quadarix.bobblesdk.headcreation.adapter;

import com.quadarix.bobblesdk.headcreation.R;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.core.graphics.ColorUtils;
import androidx.core.graphics.drawable.DrawableCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.quadarix.bobblesdk.core.BobbleCoreSDK;
import com.quadarix.bobblesdk.core.config.BobbleHeadConfig;
import com.quadarix.bobblesdk.core.enums.Gender;
import com.quadarix.bobblesdk.core.interfaces.head.ChooseHeadView;
import com.quadarix.bobblesdk.core.model.BobbleHead;
import com.quadarix.bobblesdk.core.utils.BLog;
import com.quadarix.bobblesdk.core.utils.ViewUtil;
import com.quadarix.bobblesdk.headcreation.custom.ChooseHeadViewImpl;
import com.quadarix.bobblesdk.headcreation.DrawableRes;
import com.quadarix.bobblesdk.headcreation.prefrences.HeadCreationPreferences;
import com.quadarix.bobblesdk.headcreation.sdk.BobbleHeadSDK;
import com.quadarix.bobblesdk.headcreation.utils.HeadTextResolver;
import app.util3.StringUtils2;

import io.reactivex.Completable;
import io.reactivex.CompletableObserver;
import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

public class HeadChooserAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Supplies a display name from a head's relation when the head has no name of its own.
     */
    private final HeadTextResolver relationHelper;
    /**
     * Starts as the caller's list itself, so local removals change that list until a reset
     * replaces it with a fresh copy of originalHeads.
     */
    private List<BobbleHead> heads;
    private final Context context;
    private final ChooseHeadView.ThemeParams theme;
    private ChooseHeadView.ChooseHeadViewListener listener;
    private final ChooseHeadCallback callback;
    /**
     * Copy of the list taken at construction; every reset rebuilds heads from it, which brings
     * back removed heads.
     */
    private final List<BobbleHead> originalHeads;
    /**
     * Heads removed during this session; they are deleted through the head manager only when
     * commit runs.
     */
    private final List<BobbleHead> pendingDeletes = new ArrayList<>();

    /**
     * Holds the Rx subscriptions so that release can cancel outstanding delete and commit work.
     */
    private final CompositeDisposable disposables = new CompositeDisposable();
    private int highlightedPosition = -1;

    /**
     * Per-gender defaults chosen by initSelection, left at -1 when no head matches;
     * revertIfChanged returns the selection to these.
     */
    private long defaultMaleId = -1;
    private long defaultFemaleId = -1;
    /**
     * Current per-gender choice; onBindViewHolder draws the selected background by comparing each
     * head's id with these.
     */
    private long selectedMaleId = -1;
    private long selectedFemaleId = -1;

    /**
     * Adapter positions, already offset by one, rewritten on each bind and used to redraw the
     * previously selected tile on a new tap.
     */
    private int selectedMalePosition = 0;
    private int selectedFemalePosition = 0;

    private boolean editMode = false;

    /**
     * Id of the most recently chosen head, saved as the last selected head when changes are saved.
     */
    private long selectedCharacterId = -1;


    /**
     * initSelection must run here, before any bind, because binding reads the selected ids it
     * sets.
     */
    public HeadChooserAdapter(List<BobbleHead> heads, Context context, ChooseHeadView.ThemeParams theme, long defaultMale, long defaultFemale, ChooseHeadCallback callback) {
        this.heads = heads;
        this.context = context;
        this.theme = theme;
        this.callback = callback;
        originalHeads = new ArrayList<>(this.heads);

        initSelection(this.heads, defaultMale, defaultFemale);
        relationHelper = new HeadTextResolver(context);
    }

    /**
     * Reports the held head, then switches the whole list into edit mode and returns true so the
     * press is consumed.
     */
    private boolean onItemLongClick(final RecyclerView.ViewHolder holder, final HeadViewHolder headHolder, View v) {
        int position = holder.getAdapterPosition();
        // Adapter position 0 is the create tile, so subtracting one gives the index into heads.
        position = position - 1;
        if (position >= 0 && heads.size() > position) {
            BobbleHead bobbleHead = heads.get(position);
                callback.onHoldHead(bobbleHead);
        }


        // Shows this tile's delete button at once; the full refresh below then shows one on every
        // non-mascot head.
        headHolder.deleteButton.setVisibility(View.VISIBLE);
        callback.isEditStateView(ChooseHeadViewImpl.MODE_DELETE);

        editMode = true;
        notifyDataSetChanged();
        return true;
    }

    /**
     * Reports the tapped head, leaves edit mode, and moves that gender's selection to the head,
     * redrawing the old and new tiles.
     */
    private void onItemClick(final RecyclerView.ViewHolder holder, final HeadViewHolder headHolder, View v) {
        int position = holder.getAdapterPosition();
        if (position < 0) {
            return;
        }

        int pos = holder.getAdapterPosition();
        pos = pos - 1;
        if (heads.size() > pos) {
            BobbleHead bobbleHead = heads.get(pos);
            callback.onClickHead(bobbleHead);
        }

        callback.isEditStateView(ChooseHeadViewImpl.MODE_SELECT);

        // Tapping a head discards pending deletes and leaves edit mode. The tapped head is read
        // before heads is rebuilt from the snapshot.
        int index = position - 1;
        BobbleHead head = heads.get(index);
        resetSelection();
        headHolder.headImage.setSelected(true);
        selectedCharacterId = head.getCharacterId();
        // Only the tapped head's gender changes, so the other gender's selection stays as it was.
        if (head.getGender().equals(Gender.MALE.getValue())) {
            final int prevMale = selectedMalePosition;
            selectedMalePosition = position;
            // Tapping the already selected head returns here without redrawing; in this branch the
            // stored position has already been updated.
            if (selectedMaleId == head.getCharacterId()) {
                return;
            }
            selectedMaleId = head.getCharacterId();
            // Redraws the previously selected tile to drop its highlight and the tapped tile to
            // gain it.
            notifyItemChanged(prevMale);
            notifyItemChanged(position);
        } else {
            final int prevFemale = selectedFemalePosition;
            // Unlike the male branch, the stored position is updated only when the selection
            // really changes.
            if (head.getCharacterId() == selectedFemaleId) {
                return;
            }
            selectedFemaleId = head.getCharacterId();
            selectedFemalePosition = position;
            notifyItemChanged(prevFemale);
            notifyItemChanged(holder.getAdapterPosition());
        }
    }

    /**
     * Reports the head, then queues its removal; the adapter position is re-read, so it reflects
     * the list at click time.
     */
    private void onDeleteClick(final RecyclerView.ViewHolder holder, View v) {
        int pos = holder.getAdapterPosition();
        pos = pos - 1;
        if (pos >= 0 && heads.size() > pos) {
            BobbleHead bobbleHead = heads.get(pos);
            callback.onDeleteHead(bobbleHead);
        }
        if (holder.getAdapterPosition() >= 0 && heads.size() > holder.getAdapterPosition() -1) {
            deleteHeadAsync(heads.get(holder.getAdapterPosition() - 1), holder.getAdapterPosition());
        }
    }

    /**
     * The camera is opened only when a listener is set, but select mode is reported either way.
     */
    private void onCreateClick(View v) {
        if (listener != null) {
            callback.onCreateHeadClicked();
            listener.openCameraView();
        }

        callback.isEditStateView(ChooseHeadViewImpl.MODE_SELECT);
    }

    /**
     * Each loop stops at the first head of the gender matching either the last selected id or the
     * given default, so list order decides: with female heads [F2, F5], last selected F5 and
     * defaultFemale F2, F2 wins.
     */
    private void initSelection(List<BobbleHead> heads, long defaultMale, long defaultFemale) {
        for (BobbleHead head : heads) {
            if (HeadCreationPreferences.getLastSelectedHead() == head.getCharacterId() && head.getGender().equals(Gender.FEMALE.getValue())) {
                defaultFemaleId = HeadCreationPreferences.getLastSelectedHead();
                break;
            } else if (head.getCharacterId() == defaultFemale && head.getGender().equals(Gender.FEMALE.getValue())) {
                defaultFemaleId = defaultFemale;
                break;
            }
        }

        for (BobbleHead head : heads) {
            if (head.getCharacterId() == HeadCreationPreferences.getLastSelectedHead() && head.getGender().equals(Gender.MALE.getValue())) {
                defaultMaleId = HeadCreationPreferences.getLastSelectedHead();
                break;
            } else if (head.getCharacterId() == defaultMale && head.getGender().equals(Gender.MALE.getValue())) {
                defaultMaleId = defaultMale;
                break;
            }
        }

        // The selected ids start at the resolved defaults, while selectedCharacterId takes the
        // stored last selection even when no head matched it.
        selectedFemaleId = defaultFemaleId;
        selectedMaleId = defaultMaleId;
        selectedCharacterId = HeadCreationPreferences.getLastSelectedHead();

        // Writes the resolved defaults back, -1 included when no head of that gender matched.
        HeadCreationPreferences.setDefaultHeadCharacterId(Gender.MALE, defaultMaleId);
        HeadCreationPreferences.setDefaultHeadCharacterId(Gender.FEMALE, defaultFemaleId);
    }

    /**
     * Runs the local removal on the main thread and refreshes the whole list when it completes;
     * the subscription is kept so release can cancel it.
     */
    private void deleteHeadAsync(final BobbleHead head, final int position) {
        Completable.fromAction(() -> removeHeadLocally(head))
                .subscribeOn(AndroidSchedulers.mainThread()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new CompletableObserver() {
                    @Override
                    public void onComplete() {
                        notifyDataSetChanged();
                    }

                    @Override
                    public void onError(Throwable e) {
                        BLog.printStackTrace(e);
                    }

                    @Override
                    public void onSubscribe(Disposable d) {
                        // Registering the disposable lets release cancel the removal before it
                        // runs.
                        disposables.add(d);
                    }
                });
    }

    /**
     * Queues the head for deletion on commit and drops it from the shown list; if it was selected,
     * the selection moves to another head of its gender.
     */
    private void removeHeadLocally(BobbleHead head) {
        pendingDeletes.add(head);
        heads.remove(head);

        // If the removed head was the selected one, select the first remaining head of the same gender
        for (int i = 0; i < heads.size(); i++) {
            // Example: heads [M1, F1, M2] with M1 selected, deleting M1 leaves [F1, M2]; F1 is
            // skipped and M2 becomes selected at adapter position 2.
            BobbleHead currentHead = heads.get(i);
            if (!head.getGender().equals(currentHead.getGender())) {
                continue;
            }
            if (head.getGender().equals(Gender.MALE.getValue())) {
                if (selectedMaleId != head.getCharacterId()) {
                    // After a reassignment the selected id no longer equals the deleted head's id,
                    // so the next same-gender head returns here, ending the loop after the first
                    // match. If no head of that gender remains, the selection keeps the deleted
                    // id.
                    return;
                }
                selectedMaleId = currentHead.getCharacterId();
                selectedCharacterId = currentHead.getCharacterId();
                selectedMalePosition = i + 1;
            } else {
                if (selectedFemaleId != head.getCharacterId()) {
                    return;
                }
                selectedFemaleId = currentHead.getCharacterId();
                selectedFemalePosition = i + 1;
                selectedCharacterId = currentHead.getCharacterId();
            }
        }
    }

    /**
     * Runs on the io scheduler from commitInBackground; it deletes each queued head through the
     * head manager and returns the list without them.
     */
    private List deleteHeadsInBackground() {
        final List<BobbleHead> currentHeads = new ArrayList<>(heads);
        for (BobbleHead pending : pendingDeletes) {
            currentHeads.remove(pending);
            BobbleHeadSDK.INSTANCE.getHeadManager().delete(pending.getCharacterId());
        }
        return currentHeads;
    }

    /**
     * Runs on the main thread after the deletions; it persists both gender selections and the last
     * chosen id before reporting.
     */
    private void saveChanges(List heads) {
        HeadCreationPreferences.setDefaultHeadCharacterId(Gender.FEMALE, selectedFemaleId);
        HeadCreationPreferences.setDefaultHeadCharacterId(Gender.MALE, selectedMaleId);
        HeadCreationPreferences.setLastSelectedHead(selectedCharacterId);
        // Collects the remaining heads whose id matches either selected id, so there are at most
        // two unless ids repeat.
        List<BobbleHead> finalHeads = new ArrayList<>();
        for (BobbleHead head : ((List<BobbleHead>) heads)) {
            if (head.getCharacterId() == selectedMaleId ||
                    head.getCharacterId() == selectedFemaleId) {
                finalHeads.add(head);
            }
        }
        // Reports the full remaining list together with the selected heads, then closes the
        // chooser if a listener is set.
        callback.onChangesSaved(heads, finalHeads);
        if (listener != null) {
            listener.closeChooseHeadUi();
        }
    }

    /**
     * Cancels outstanding removal and commit work; after dispose, the composite disposes anything
     * added later, so commits after release do not run.
     */
    public void release() {
        try {
            disposables.clear();
            disposables.dispose();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Discards queued deletes and restores the construction-time list; leaving edit mode needs a
     * full refresh to hide every delete button.
     */
    public void resetSelection() {
        pendingDeletes.clear();
        heads = new ArrayList<>(originalHeads);
        if (highlightedPosition != -1) {
            notifyItemChanged(highlightedPosition);
            highlightedPosition = -1;
        }
        if (editMode) {
            editMode = false;
            notifyDataSetChanged();
        }
    }

    /**
     * Restores the default selection and the original list when anything has changed;
     * selectedCharacterId is not reset here.
     */
    public void revertIfChanged() {
        if (selectedFemaleId != defaultFemaleId || selectedMaleId != defaultMaleId || pendingDeletes.size() > 0 || isEditMode()) {
            // setEditMode does not refresh by itself, so the notifyDataSetChanged below redraws
            // the list.
            setEditMode(false);
            pendingDeletes.clear();
            selectedFemaleId = defaultFemaleId;
            selectedMaleId = defaultMaleId;
            heads = new ArrayList<>(originalHeads);
            notifyDataSetChanged();

        }
    }

    @Override
    @SuppressLint("ResourceAsColor")
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof HeadViewHolder) {
            final HeadViewHolder headHolder = (HeadViewHolder) holder;

            // Uses the holder's adapter position minus one for the create tile to find the head
            // for this row.
            final int index = holder.getAdapterPosition() - 1;
            final BobbleHead head = heads.get(index);

            // Mascot heads never show a delete button, even in edit mode.
            if (editMode && !head.isMascotHead())
                headHolder.deleteButton.setVisibility(View.VISIBLE);
            else
                headHolder.deleteButton.setVisibility(View.GONE);

            Drawable deleteButton = headHolder.deleteButton.getDrawable();
            DrawableCompat.setTint(deleteButton, theme.getPrimaryColor());

            String relation = head.getRelation();
            String name = head.getName();

            if (StringUtils2.isEmpty(name)) {
                // Heads without a name show text resolved from their relation instead.
                name = relationHelper.lookupString(relation);
            }

            headHolder.nameView.setText(name);
            headHolder.nameView.setTextColor(theme.getItemTextColor());
            headHolder.headImage.setSelected(false);
            // A tile with a matching selected id gets its gender's selected background, and its
            // current position is recorded for the next tap to redraw.
            if (head.getGender().equals(Gender.MALE.getValue()) &&
                    selectedMaleId == head.getCharacterId()) {
                headHolder.headImage.setBackgroundResource(DrawableRes.bg_head_selected_male);
                selectedMalePosition = holder.getAdapterPosition();
            } else if (head.getGender().equals(Gender.FEMALE.getValue()) &&
                    selectedFemaleId == head.getCharacterId()) {
                headHolder.headImage.setBackgroundResource(DrawableRes.bg_head_selected_female);
                selectedFemalePosition = holder.getAdapterPosition();
            } else {
                // Unselected tiles get the default background with a 1 dp stroke in the theme
                // border color.
                final Drawable background = ContextCompat.getDrawable(context, DrawableRes.bg_head_default);
                headHolder.headImage.setBackground(background);

                if (background instanceof GradientDrawable) {
                    GradientDrawable gradientDrawable = (GradientDrawable) background;
                    int strokeWidth = ViewUtil.dpToPx(1.0f, context);
                    gradientDrawable.setStroke(strokeWidth, theme.getBorderColor());
                }
            }

            // getCurrent reaches the drawable shown for the view's current state, so the fill
            // color applies to the layer actually on screen.
            Drawable backgroundDrawable = headHolder.headImage.getBackground().getCurrent();
            if (backgroundDrawable instanceof GradientDrawable) {
                ((GradientDrawable) backgroundDrawable).setColor(theme.getItemBackgroundColor());
            }

            // Listeners are set again on each bind and read the holder's adapter position when
            // they fire, so they follow the row's current position.
            headHolder.container.setOnLongClickListener(v -> HeadChooserAdapter.this.onItemLongClick(holder, headHolder, v));
            headHolder.container.setOnClickListener(v -> onItemClick(holder, headHolder, v));

            headHolder.deleteButton.setOnClickListener(v -> onDeleteClick(holder, v));

            // Glide loads the head image from its stored path into the tile.
            Glide.with(context).load(head.getHeadPath()).into(headHolder.headImage);
        } else if (holder instanceof AddHeadViewHolder) {
            AddHeadViewHolder addHolder = (AddHeadViewHolder) holder;
            BobbleHeadConfig headConfig = BobbleCoreSDK.config.getHeadConfig();

            // Theme colors are applied to the create tile only for the non-branded chooser type;
            // otherwise its layout colors stay.
            if (headConfig != null && headConfig.getHeadChooserType() instanceof ChooseHeadView.Type.NonBrandedType) {
                Drawable addHead = addHolder.iconView.getDrawable();
                DrawableCompat.setTint(addHead, theme.getPrimaryColor());

                Drawable background = addHolder.iconView.getBackground();

                if (background != null) {
                    // Tints the icon background with the primary color at alpha 25 out of 255, a
                    // faint wash.
                    DrawableCompat.setTint(background, ColorUtils.setAlphaComponent(theme.getPrimaryColor(), 25));
                }

                if (background instanceof GradientDrawable) {
                    GradientDrawable gradientDrawable = (GradientDrawable) background;
                    int strokeWidth = ViewUtil.dpToPx(1.0f, context);
                    // The stroke color is halfway between the border color and the primary color.
                    int borderColor = ColorUtils.blendARGB(theme.getBorderColor(), theme.getPrimaryColor(), 0.5f);
                    gradientDrawable.setStroke(strokeWidth, borderColor);
                }

                addHolder.labelView.setTextColor(theme.getPrimaryColor());
            }

            addHolder.itemView.setOnClickListener(v -> onCreateClick(v));
        }
    }

    /**
     * The second parameter receives the view type from getItemViewType, so 1 builds the create
     * tile and any other value builds a head tile.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int position) {
        RecyclerView.ViewHolder holder;

        if (position == 1) {
            View adderHeadView = LayoutInflater.from(viewGroup.getContext())
                    .inflate(R.layout.item_add_head, viewGroup, false);

            holder = new AddHeadViewHolder(adderHeadView);
        } else {
            View headView = LayoutInflater.from(viewGroup.getContext())
                    .inflate(R.layout.item_head, viewGroup, false);
            holder = new HeadViewHolder(headView);
        }

        return holder;
    }

    /**
     * Runs the queued deletions off the main thread, then saves and reports the result on the main
     * thread; the subscription is kept so release can cancel it.
     */
    public void commitInBackground() {
        disposables.add(Single.fromCallable(() -> deleteHeadsInBackground())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(remainingHeads -> saveChanges(remainingHeads)));
    }

    public void commit() {
        commitInBackground();
    }

    public void setListener(ChooseHeadView.ChooseHeadViewListener listener) {
        this.listener = listener;
    }

    /**
     * Changes only the flag; callers must refresh the list themselves for delete buttons to
     * change.
     */
    public void setEditMode(boolean editMode) {
        this.editMode = editMode;
    }

    @Override
    public int getItemCount() {
        // position 0 holds the create-head item
        return heads.size() + 1;
    }

    /**
     * Type 1 marks the create tile at position 0, and type 2 marks every head tile.
     */
    @Override
    public int getItemViewType(int position) {
        if (position == 0) {
            return 1;
        }

        return 2;
    }

    /**
     * Drops queued deletes without restoring the heads already removed from the shown list.
     */
    public void clearPending() {
        pendingDeletes.clear();
    }

    public boolean isEditMode() {
        return editMode;
    }

    /**
     * Views of a head tile, looked up once per inflated row.
     */
    public static class HeadViewHolder extends RecyclerView.ViewHolder {
        ConstraintLayout container;
        TextView nameView;
        ImageView headImage, deleteButton;

        public HeadViewHolder(View headView) {
            super(headView);
            container = headView.findViewById(R.id.head_container);
            nameView = headView.findViewById(R.id.head_name);
            headImage = headView.findViewById(R.id.head_image);
            deleteButton = headView.findViewById(R.id.head_delete);
        }
    }

    public static class AddHeadViewHolder extends RecyclerView.ViewHolder {

        TextView labelView;
        ImageView iconView;

        public AddHeadViewHolder(View addHeadView) {
            super(addHeadView);
            labelView = addHeadView.findViewById(R.id.add_head_label);
            iconView = addHeadView.findViewById(R.id.add_head_icon);
        }
    }

    /**
     * Receives head events and the saved result; isEditStateView gets a ChooseHeadViewImpl mode
     * constant.
     */
    public interface ChooseHeadCallback {
        void onChangesSaved(List<BobbleHead> heads, List<BobbleHead> finalHeads);

        void onDeleteHead(BobbleHead head);

        void onHoldHead(BobbleHead bobbleHead);

        void onClickHead(BobbleHead bobbleHead);

        void onCreateHeadClicked();

        void isEditStateView(int viewMode);
    }

}
