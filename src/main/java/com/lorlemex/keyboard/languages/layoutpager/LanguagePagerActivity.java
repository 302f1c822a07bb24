/*
 * Lets the user choose which keyboard layouts of one language to enable and hands the choice back
 * to the caller. onCreate reads the layout list and language from the intent extras and gives them
 * to LayoutPagerAdapter. It then seeds selectedLayouts to match the adapter's initial toggle
 * states, and only after that builds the toolbar. The adapter reports each user toggle through
 * onLayoutToggled and each bound layout id through onLayoutBound. The done button starts a
 * background update of voice-language flags and returns the selection in the result intent; both
 * back paths log analytics and finish without setting a result.
 */
package com.lorlemex.keyboard.languages.layoutpager;

import analytics.LanguageEvents;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageButton;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import app.language.LanguageUtils;
import app.threading.MainThreadScheduler;

import com.lorlemex.keyboard.R;
import com.lorlemex.keyboard.activities.BaseActivity;
import com.lorlemex.keyboard.database.room.AppDatabase;
import com.lorlemex.keyboard.database.room.model.KeyboardLanguageModel;
import com.lorlemex.keyboard.database.room.model.LayoutsModel;
import com.lorlemex.keyboard.voiceToText.VoiceInputManager;

import io.reactivex.Single;
import io.reactivex.SingleObserver;

import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import io.reactivex.disposables.Disposable;
import io.reactivex.disposables.CompositeDisposable;
import app.voice.VoiceLanguageModel;

public class LanguagePagerActivity extends BaseActivity implements LayoutPagerAdapter.LayoutSelectionListener {

    /**
     * Layouts offered for this language, taken from the intent; stays null when the extras are
     * missing, and then nothing past setContentView is set up.
     */
    private List<LayoutsModel> layouts;
    private KeyboardLanguageModel selectedLanguage;
    /**
     * Current selection, kept free of duplicates by onLayoutToggled; contains and remove rely on
     * LayoutsModel equality.
     */
    private List<LayoutsModel> selectedLayouts = new ArrayList<>();
    private AppCompatImageButton doneButton;

    //For analytics
    private List<Long> selectedLayoutIds = new ArrayList<>();

    /**
     * Holds the voice-language save subscription so onDestroy can dispose it.
     */
    private CompositeDisposable disposables = new CompositeDisposable();

    /**
     * Must run after onCreate has seeded selectedLayouts and read selectedLanguage, because both
     * are used here.
     */
    private void setupToolbar() {
        Toolbar toolbar = findViewById(R.id.toolbar);
        TextView titleView = toolbar.findViewById(R.id.toolbar_title);
        // Shown only when a layout starts selected; later toggles hide it whenever no layout is selected.
        doneButton = toolbar.findViewById(R.id.buttonDone);
        doneButton.setVisibility(selectedLayouts.size() > 0 ? View.VISIBLE : View.GONE);
        AppCompatImageButton backButton = toolbar.findViewById(R.id.btn_back);
        titleView.setText(selectedLanguage.getName());
        setSupportActionBar(toolbar);

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Logs the current selection together with every id bound so far, then finishes
                // without calling setResult.
                LanguageEvents.logLayoutSelectionUp(selectedLayouts, selectedLayoutIds);
                finish();
            }
        });

        doneButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The save runs asynchronously on an io thread; finish below does not wait for it.
                saveSelectedLayouts(selectedLayouts);
                ArrayList<LayoutsModel> filteredLayouts = new ArrayList<>(selectedLayouts);
                // Reuses the launching intent, so its original extras, such as layout_model_key,
                // go back along with the new ones.
                Intent resultIntent = getIntent();
                resultIntent.putParcelableArrayListExtra("selected_layout_model", filteredLayouts);
                resultIntent.putExtra("selected_language_model", selectedLanguage);
                // Despite its key, this extra is a boolean: true when every offered layout is
                // selected, e.g. 3 offered and 3 selected gives true, 3 and 2 gives false.
                resultIntent.putExtra("all_selected_layout_count", layouts.size() == filteredLayouts.size());
                setResult(RESULT_OK, resultIntent);
                finish();//finishing activity
            }
        });
    }

    // Enables the voice languages that belong to the chosen layouts
    private void saveSelectedLayouts(final List<LayoutsModel> layoutsToSave) {
        // The callable's result is ignored and its errors end in the empty onError, so the caller
        // never learns whether the update succeeded.
        Single.fromCallable(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                for (LayoutsModel layout : layoutsToSave) {
                    int languageId = (int) layout.getLanguageId();
                    List<VoiceLanguageModel> voiceLanguageModels = AppDatabase.getInstance().voiceLanguageDao().getVoiceLanguagesForLanguage(languageId);
                    if (voiceLanguageModels != null && voiceLanguageModels.size() > 0) {
                        for (VoiceLanguageModel voiceLanguageModel : voiceLanguageModels) {
                            // Only voice languages that LanguageUtils matches to this layout's id
                            // are checked and written back, and each match also resets
                            // VoiceInputManager's stored value to 0.
                            if (LanguageUtils.containsLanguageId(voiceLanguageModel, layout.getId())) {
                                voiceLanguageModel.setChecked(true);
                                AppDatabase.getInstance().voiceLanguageDao().updateVoiceLanguage(voiceLanguageModel);
                                VoiceInputManager.Companion.setStoredValue(0);
                            }
                        }
                    }
                }
                return true;
            }
        })
                .subscribeOn(Schedulers.io())
                .observeOn(MainThreadScheduler.getMainScheduler())
                .subscribe(new SingleObserver<Boolean>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        // Adding to the composite ties the subscription to the activity's
                        // lifetime.
                        if (disposables != null) {
                            disposables.add(d);
                        }
                    }

                    @Override
                    public void onSuccess(Boolean result) {
                    }

                    @Override
                    public void onError(Throwable e) {
                    }
                });
    }

    @Override
    public void onLayoutToggled(KeyboardLanguageModel language, LayoutsModel layout, boolean isSelected) {
        // The contains checks keep selectedLayouts duplicate-free, and deselecting a layout that
        // is not in the list changes nothing.
        if (isSelected) {
            if (!selectedLayouts.contains(layout)) {
                selectedLayouts.add(layout);
            }
        } else {
            if (selectedLayouts.contains(layout)) {
                selectedLayouts.remove(layout);
            }
        }
        // The done button tracks whether anything is selected; deselecting the last layout hides
        // it.
        doneButton.setVisibility(selectedLayouts.size() > 0 ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onBackPressed() {
        // The event is logged after super has started finishing the activity.
        super.onBackPressed();
        LanguageEvents.logLayoutSelectionBack(selectedLayouts, selectedLayoutIds);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.language_pager_view);
        RecyclerView layoutPager = findViewById(R.id.languageLayoutRecyclerView);
        Intent intent = getIntent();
        if (intent != null && intent.getExtras() != null) {
            // Both extras are optional; if the layout list is missing, the screen stays empty and
            // the toolbar is never set up.
            layouts = intent.getExtras().getParcelableArrayList("layout_model_key");
            selectedLanguage = intent.getExtras().getParcelable("selected_language_model");
        }

        if (layouts != null) {
            // A single layout is centered horizontally in the list.
            if (layouts.size() == 1) {
                RelativeLayout.LayoutParams layoutParams =
                        (RelativeLayout.LayoutParams) layoutPager.getLayoutParams();
                layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
                layoutPager.setLayoutParams(layoutParams);
            }

            layoutPager.setAdapter(new LayoutPagerAdapter(this, layouts, this, selectedLanguage));
            // Uses the same rule the adapter uses for initial toggle states: with several layouts
            // the auto-select flags decide, and with one the only layout starts selected. This
            // keeps the list in step with what the user sees.
            if (layouts.size() > 1) {
                for (LayoutsModel l : layouts) {
                    if (l.isAutoSelect()) {
                        selectedLayouts.add(l);
                    }
                }
            } else {
                selectedLayouts.add(layouts.get(0));
            }

            // Runs after seeding so the done button's first visibility reflects the initial
            // selection.
            setupToolbar();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        try {
            if (disposables != null) {
                // Cancels any save still in progress and stops the composite from accepting
                // further subscriptions.
                disposables.clear();
                disposables.dispose();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void onLayoutBound(long layoutId) {
        // Called on every bind, so scrolling a layout back into view adds its id again.
        selectedLayoutIds.add(layoutId);
    }
}
