/*
 * Keeps the stored keyboard layout rows in step with a language schema, which comes either from
 * the server or from a bundled seed. syncLanguagesFromServer fetches a schema on an IO thread once
 * the sync interval has passed, and applySchema turns it into layout rows. applyLayoutsToDatabase
 * then compares those rows with the stored ones, deletes dropped or differing rows, copies file
 * state from matching old rows and hands the enabled layouts to the download manager.
 * loadLocalLanguagesAsync loads the seed schema only until the language-sync flag is set. Both
 * paths take KeyboardLanguageLock, and a seed load is skipped while the lock is held.
 */
package app.language;

import androidx.annotation.NonNull;

import com.lorlemex.keyboard.BobbleApp;
import com.lorlemex.keyboard.database.room.AppDatabase;
import com.lorlemex.keyboard.database.room.model.KeyboardLanguageModel;
import com.lorlemex.keyboard.database.room.model.LayoutsModel;
import com.lorlemex.keyboard.languages.LanguageDownloadManager;
import com.lorlemex.keyboard.languages.data.network.model.ApiKeyboardLanguages;
import com.lorlemex.keyboard.languages.data.network.model.ApiLanguageLayouts;
import com.lorlemex.keyboard.languages.data.network.model.ApiLanguageSchema;

import keyboard.language.KeyboardLanguageHelper;
import app.languages.LanguageApi;
import app.prefs.ApiCallPrefs;
import app.prefs.AppPrefs;
import app.prefs.LanguagePrefs;
import app.util3.FileUtils;
import app.util3.Logger;
import app.util3.SeedLoader;
import app.util3.StringUtils2;
import app.util3.Utils;

import io.reactivex.Completable;
import io.reactivex.Single;
import io.reactivex.SingleObserver;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class LanguageSyncManager {
	/**
	 * Set once by getInstance; being volatile lets the unlocked first check see a fully built
	 * object.
	 */
	private static volatile LanguageSyncManager instance = null;
	/**
	 * Keeps syncs from overlapping: it is set before subscribing and cleared in both onSuccess and
	 * onError.
	 */
	private boolean isSyncing;

	/**
	 * Deletes each row through deleteLayout and leaves files on disk. The try wraps the whole
	 * loop, so one exception stops the rest of the list.
	 */
	private void deleteLayouts(@NonNull List<LayoutsModel> layoutsModels) {
		try {
			for (LayoutsModel layoutsModel : layoutsModels) {
				AppDatabase.getInstance().layoutsDao().deleteLayout(layoutsModel);
			}
		} catch (Exception ignored) {
			ignored.printStackTrace();
		}
	}

	/**
	 * Flattens every layout of every language into rows tied to their language model. The id
	 * depends only on a layout's position in the flattened list, so every later match by id is
	 * really a match by order: the third layout overall always gets id 4.
	 */
	@NonNull
	private List<LayoutsModel> toLayoutsModels(@NonNull List<ApiKeyboardLanguages> languages) {
		List<LayoutsModel> models = new ArrayList<>();
		int id = 1;
		for (ApiKeyboardLanguages language : languages) {
			List<ApiLanguageLayouts> list = language.getLayouts();
			KeyboardLanguageModel tempLanguage = KeyboardLanguageModel.fromKeyboardLanguage(language);
			// A language with a null layout list adds no rows and does not advance the id.
			if (list != null) {
				for (ApiLanguageLayouts layout : list) {
					LayoutsModel layoutsModel = LayoutsModel.fromLanguageLayout(layout,
							tempLanguage, id);
					// Ids run 1, 2, 4, 8 and so on up to 2^30; later layouts count up by one from
					// there, so the int does not wrap.
					id = id < (1 << 30) ? id * 2 : id + 1;
					models.add(layoutsModel);
				}
			}
		}
		return models;
	}

	/**
	 * Unlike deleteLayouts, this also deletes the whole directory of the layout's language, so
	 * other layouts with the same language id lose that directory too.
	 */
	private void removeLayouts(@NonNull List<LayoutsModel> layoutsModels) {
		try {
			for (LayoutsModel layout : layoutsModels) {
				FileUtils.deleteFilePath(getLanguageDirectory(layout.getLanguageId()));
				AppDatabase.getInstance().layoutsDao().removeLayout(layout);
			}
		} catch (Exception ignored) {
			ignored.printStackTrace();
		}
	}

	/**
	 * Returns, in order, the entries of the second list whose id appears nowhere in the first.
	 * applyLayoutsToDatabase passes the incoming rows first and the stored rows second, so the
	 * result is the stored layouts the schema dropped: incoming 1, 2 and stored 1, 2, 4 give [4].
	 */
	@NonNull
	private List<LayoutsModel> findNewLayouts(@NonNull List<LayoutsModel> oldLayouts,
	                                          @NonNull List<LayoutsModel> newLayouts) {
		List<LayoutsModel> newLayoutsList = new ArrayList<>();
		try {
			for (LayoutsModel newLayout : newLayouts) {
				boolean layoutFound = false;
				for (LayoutsModel oldLayout : oldLayouts) {
					if (newLayout.getId() == oldLayout.getId()) {
						layoutFound = true;
						break;
					}
				}
				if (!layoutFound) {
					newLayoutsList.add(newLayout);
				}
			}
		} catch (Exception ignored) {
			ignored.printStackTrace();
		}
		return newLayoutsList;
	}

	/**
	 * For each entry of the first list, finds the entry with the same id in the second and adds
	 * the first-list entry when a model URL differs. An entry with no id match in the second list
	 * is always added.
	 */
	@NonNull
	private List<LayoutsModel> findChangedLayouts(@NonNull List<LayoutsModel> oldLayouts,
	                                              @NonNull List<LayoutsModel> newLayouts) {
		List<LayoutsModel> changedLayoutsList = new ArrayList<>();
		try {
			for (LayoutsModel oldLayout : oldLayouts) {
				boolean exactMatch = true;
				boolean layoutFound = false;
				for (LayoutsModel newLayout : newLayouts) {
					if (newLayout.getId() == oldLayout.getId()) {
						// layout is found; now to match all the fields

						if (newLayout.getWordPredictionModelResourcesFileURL() == null &&
								oldLayout.getWordPredictionModelResourcesFileURL() != null) {
							exactMatch = false;
						}

						if (newLayout.getSmartComposeModelURL() == null &&
								oldLayout.getSmartComposeModelURL() != null) {
							exactMatch = false;
						}

						if (newLayout.getWordPredictionModelResourcesFileURL() != null &&
								oldLayout.getWordPredictionModelResourcesFileURL() == null) {
							// When the second-list entry has a URL that the first lacks, its
							// stored file URI is cleared so that entry no longer points at the old
							// file.
							newLayout.setWordPredictionModelResourcesFileUri(null);
							exactMatch = false;
						}

						if (newLayout.getSmartComposeModelURL() != null &&
								oldLayout.getSmartComposeModelURL() == null) {
							newLayout.setSmartComposeModelURI(null);
							exactMatch = false;
						}

						if (newLayout.getSmartComposeModelURL() != null &&
								oldLayout.getSmartComposeModelURL() != null &&
								!newLayout.getSmartComposeModelURL().
										equals(oldLayout.getSmartComposeModelURL())) {
							exactMatch = false;
						}

						if (newLayout.getWordPredictionModelResourcesFileURL() != null &&
								oldLayout.getWordPredictionModelResourcesFileURL() != null &&
								!newLayout.getWordPredictionModelResourcesFileURL().
										equals(oldLayout.getWordPredictionModelResourcesFileURL())) {
							exactMatch = false;
						}

						if (newLayout.getContentPanelIconMappingDictionaryURL() != null &&
								oldLayout.getContentPanelIconMappingDictionaryURL() != null &&
								!newLayout.getContentPanelIconMappingDictionaryURL().
										equals(oldLayout.getContentPanelIconMappingDictionaryURL())) {
							exactMatch = false;
						}

						if (newLayout.getTransliterationModelURL() != null &&
								oldLayout.getTransliterationModelURL() != null &&
								!newLayout.getTransliterationModelURL().
										equals(oldLayout.getTransliterationModelURL())) {
							exactMatch = false;
						}

						if (!exactMatch) {
							changedLayoutsList.add(oldLayout);
						}
						layoutFound = true;
					}
				}
				if (!layoutFound) {
					changedLayoutsList.add(oldLayout);
				}
			}
		} catch (Exception ignored) {
			ignored.printStackTrace();
		}
		return changedLayoutsList;
	}

	// Lazy Loader
	public static LanguageSyncManager getInstance() {
		if (instance == null) {
			synchronized (LanguageSyncManager.class) {
				if (instance == null) {
					instance = new LanguageSyncManager();
				}
			}
		}
		return instance;
	}

	/**
	 * Builds base/resources/languages/bobble_keyboard_language_<id>, creating each level in turn,
	 * so id 7 ends in bobble_keyboard_language_7. The mkdirs results are not checked.
	 */
	@NonNull
	private String getLanguageDirectory(long languageId) {
		String dir = AppPrefs.getInstance().getBaseDirPath();
		dir += File.separator + "resources";
		new File(dir).mkdirs();
		dir += File.separator + "languages";
		new File(dir).mkdirs();
		dir += File.separator + "bobble_keyboard_language_" + languageId;
		new File(dir).mkdirs();
		return dir;
	}

	/**
	 * Runs on the IO thread and waits for the language lock. The update flag decides whether
	 * stored rows missing from the schema are pruned.
	 */
	private List<LayoutsModel> applySchema(boolean update, ApiLanguageSchema languages) {
		List<LayoutsModel> applied = new ArrayList<>();
		KeyboardLanguageLock.INSTANCE.lock(Thread.currentThread().getName());
		try {
			// clearing language specific data

			if (LanguagePrefs.getInstance().shouldClearLanguageData()) {
				// clearing up db
				AppDatabase.getInstance().layoutsDao().clearLayoutUris("");
				AppDatabase.getInstance().layoutsDao().clearLanguageUris("");

				// clearing up model files
				FileUtils.deleteFilePath(FileUtils.smartComposeRootDir());

				LanguagePrefs.getInstance().setShouldClearLanguageData(false);
				LanguagePrefs.getInstance().apply();
			}

			// These early returns leave the sync flag unset, and the finally block still releases
			// the lock.
			if (languages == null) {
				return new ArrayList<>();
			}

			if (languages.getKeyboardLanguages() == null || languages.getKeyboardLanguages().size() <= 0) {
				return new ArrayList<>();
			}
			applied = toLayoutsModels(languages.getKeyboardLanguages());
			applyLayoutsToDatabase(applied, update);
			// Marked done once layouts are stored, so loadLocalLanguages skips the seed load
			// while the flag stays set.
			LanguagePrefs.getInstance().setLanguageSyncDone(true);
			AutoDownloadLanguageKt.process(languages.getAutoDownloadLanguage());
		} finally {
			KeyboardLanguageLock.INSTANCE.unlock();
		}
		// The applied layouts; empty when the schema listed none.
		return applied;
	}

	/**
	 * Uses tryLock rather than lock, so it returns at once without loading when another thread
	 * holds the lock, such as a running server sync.
	 */
	private void loadLocalLanguages() {
		if (KeyboardLanguageLock.INSTANCE.tryLock(Thread.currentThread().getName())) {
			try {
				// Checked again under the lock because a sync may have set the flag after
				// loadLocalLanguagesAsync checked it.
				if (LanguagePrefs.getInstance().isLanguageSyncDone()) {
					return;
				}
				// Reads the seed schema for the language code of the currently selected layout.
				String jSchema = SeedLoader.readLanguageSchema(BobbleApp.getInstance().
						getAppContext(), KeyboardLanguageHelper.getLanguageCodeForSelectedLayout());
				ApiLanguageSchema languageSchema = BobbleApp.getInstance().getGson().fromJson(jSchema, ApiLanguageSchema.class);
				if (languageSchema.getKeyboardLanguages() == null || languageSchema.getKeyboardLanguages().isEmpty()) {
					return;
				}

				// Passing false means a seed load never deletes stored rows; it only inserts rows
				// and carries state over from existing ones.
				applyLayoutsToDatabase(toLayoutsModels(languageSchema.getKeyboardLanguages()), false);
			} finally {
				KeyboardLanguageLock.INSTANCE.unlock();
			}
		}
	}

	private void applyLayoutsToDatabase(List<LayoutsModel> layoutsModels, boolean clearOldLanguages) {
		// Read before any delete or insert, so preserveLayoutState copies state from the rows as
		// they were, including rows that the steps below delete.
		List<LayoutsModel> oldLayouts = AppDatabase.getInstance().layoutsDao().getAllLayouts();
		if (clearOldLanguages) {
			// 1. compare new layouts from the old layoutdb to decide which layouts to remove
			List<LayoutsModel> newLayouts = findNewLayouts(layoutsModels, oldLayouts);
			// 2. compare updated layouts with the old ones
			// to get a list of all the layouts that have changed and needs to be deleted
			List<LayoutsModel> changedLayouts = findChangedLayouts(layoutsModels, oldLayouts);

			// 3. delete the files of the removed layouts and their database entries
			removeLayouts(newLayouts);
			// 4. delete those entries from database
			// for those layouts, db is at the latest verstion but the files are not
			// if such layout comes again, it won't be found in the layoutdb
			deleteLayouts(changedLayouts);
		}

		// 5. add the new languages to the language db
		preserveLayoutState(layoutsModels, oldLayouts);
		// 6. get the list of enabled languages and update the language download manager
		List<LayoutsModel> list = AppDatabase.getInstance().layoutsDao().getLayouts(true);
		// Queried after the inserts, so the download manager sees the new rows with their
		// carried-over URIs.
		LanguageDownloadManager.getInstance().updateLanguages(list);
	}

	/**
	 * For each incoming row, copies the position, downloaded flag and file URIs from the stored
	 * row with the same id, then inserts it. Rows with no stored match keep the values built from
	 * the schema.
	 */
	private void preserveLayoutState(@NonNull List<LayoutsModel> newLayoutsModels,
	                                 @NonNull List<LayoutsModel> oldLayouts) {
		try {
			int timeStampOffset = 1;
			for (LayoutsModel newLayoutsModel : newLayoutsModels) {
				for (LayoutsModel oldLayout : oldLayouts) {
					if (newLayoutsModel.getId() == oldLayout.getId()) {
						// layout enabled state is preserved
						newLayoutsModel.setCurrentPosition(oldLayout.getCurrentPosition());

						// layout language model state is preserved
						newLayoutsModel.setDownloaded(oldLayout.isDownloaded());
						newLayoutsModel.setDictionaryUri(oldLayout.getDictionaryUri());
						newLayoutsModel.setKeywordEmojiMappingUri(oldLayout.getKeywordEmojiMappingUri());
						newLayoutsModel.setLatinKeywordEmojiMappingUri(oldLayout.getLatinKeywordEmojiMappingUri());
						newLayoutsModel.setTransliterationMappingUri(oldLayout.getTransliterationMappingUri());
						newLayoutsModel.setTransliterationRegexMappingUri(oldLayout.getTransliterationRegexMappingUri());
						newLayoutsModel.setTransliterationModelURI(oldLayout.getTransliterationModelURI());
						newLayoutsModel.setMergedDictionaryUri(oldLayout.getMergedDictionaryUri());
						newLayoutsModel.setSwipeDictionaryUri(oldLayout.getSwipeDictionaryUri());
						newLayoutsModel.setSwipeDictionaryV2Uri(oldLayout.getSwipeDictionaryV2Uri());
						newLayoutsModel.setSwipeMergedDictionaryUri(oldLayout.getSwipeMergedDictionaryUri());
						newLayoutsModel.setSwipeMergedDictionaryV2Uri(oldLayout.getSwipeMergedDictionaryV2Uri());
						newLayoutsModel.setTransliterationDictionaryUri(oldLayout.getTransliterationDictionaryUri());
						newLayoutsModel.setTransliterationCharacterMappingUri(oldLayout.getTransliterationCharacterMappingUri());
						newLayoutsModel.setTransliterationDictionaryV2Uri(oldLayout.getTransliterationDictionaryV2Uri());
						newLayoutsModel.setAppnextPlaystoreCategoryMappingURI(oldLayout.getAppnextPlaystoreCategoryMappingURI());
						newLayoutsModel.setAppnextBrowserCategoryMappingURI(oldLayout.getAppnextBrowserCategoryMappingURI());
						newLayoutsModel.setAppnextPlaystoreCategoryDictionaryURI(oldLayout.getAppnextPlaystoreCategoryDictionaryURI());
						newLayoutsModel.setAppnextBrowserCategoryDictionaryURI(oldLayout.getAppnextBrowserCategoryDictionaryURI());
						newLayoutsModel.setSmartSuggestionsPlaystoreCategoryDictionaryV2URI(
								oldLayout.getSmartSuggestionsPlaystoreCategoryDictionaryV2URI());
						newLayoutsModel.setSmartSuggestionsAffiliateAdsResourcesFileURI(
								oldLayout.getSmartSuggestionsAffiliateAdsResourcesFileURI());
						newLayoutsModel.setSmartSuggestionsBrowserCategoryDictionaryV2URI(
								oldLayout.getSmartSuggestionsBrowserCategoryDictionaryV2URI());
						newLayoutsModel.setWordPredictionModelResourcesFileUri(
								oldLayout.getWordPredictionModelResourcesFileUri());
						newLayoutsModel.setInscriptWordPredictionModelUri(oldLayout
								.getInscriptWordPredictionModelUri());
						newLayoutsModel.setSmartComposeModelURI(oldLayout.getSmartComposeModelURI());
						newLayoutsModel.setContentPanelIconMappingDictionaryUri(oldLayout.getContentPanelIconMappingDictionaryUri());
						newLayoutsModel.setContentIntentDetectionDictionaryURI(oldLayout.getContentIntentDetectionDictionaryURI());
						newLayoutsModel.setMergedContentIntentDetectionDictionaryURI(
								oldLayout.getMergedContentIntentDetectionDictionaryURI());
						newLayoutsModel.setLatinKeywordEmojiMappingDictionaryURI(oldLayout
								.getLatinKeywordEmojiMappingDictionaryURI());
						newLayoutsModel.setKeywordEmojiMappingDictionaryURI(oldLayout.
								getKeywordEmojiMappingDictionaryURI());
						// When the transliteration algorithm order differs from the stored one,
						// ActiveLayouts is given the updated row.
						if (!StringUtils2.isEqual(newLayoutsModel.getTransliterationAlgorithmPreferenceOrder(), oldLayout.getTransliterationAlgorithmPreferenceOrder())) {
							ActiveLayouts.getInstance().updateTransliterationOrder(newLayoutsModel);
						}
						break;
					}
				}
				// The clock is read again for each row and offset by 1, 11, 21 and so on, so
				// timestamps increase in list order even within one millisecond.
				newLayoutsModel.setLocalTimestamp(System.currentTimeMillis() + timeStampOffset);
				AppDatabase.getInstance().layoutsDao().insertLayout(newLayoutsModel);
				timeStampOffset += 10;
			}
		} catch (Exception ignored) {
			ignored.printStackTrace();
		}
	}

	public void syncLanguagesFromServer(boolean emptyLanguageTable, boolean isPrimaryCall) {
		// Each of these four checks returns silently, with no timestamp recorded.
		if (!Utils.isPersonalizationPromptDue()) {
			return;
		}

		if (isSyncing) {
			return;
		}

		if (!LanguagePrefs.getInstance().isLanguageSyncEnabled()) {
			return;
		}

		if (!Utils.isCrashlyticsOn()) {
			return;
		}

		long lastCallTime =
				ApiCallPrefs.getInstance().getLastLanguageSyncTime();
		// The interval is multiplied by 1000, so it is taken as seconds: 3600 gives 3,600,000 ms.
		long delay = ApiCallPrefs.getInstance().getLanguageSyncInterval() *
				1000L;

		// An empty table or a missing last-call time skips the interval check.
		if (emptyLanguageTable || lastCallTime <= 0 || System.currentTimeMillis() - lastCallTime >= delay) {
			Logger.logTagged("LanguageDebugging", "Syncing languages from server");
			try {
				isSyncing = true;
				Single<ApiLanguageSchema> single;

				// fetchLanguages is used only for a non-primary call after a sync has completed;
				// any other call uses fetchLanguagesBasic.
				if (!isPrimaryCall && LanguagePrefs.getInstance().isLanguageSyncDone()) {
					single = LanguageApi.getInstance().fetchLanguages();
				} else {
					single = LanguageApi.getInstance().fetchLanguagesBasic();
				}

				// The fetch and applySchema run on an IO thread and the callbacks run on the main
				// thread. isPrimaryCall is passed as applySchema's update flag, so only primary
				// calls prune stored rows.
				single
						.subscribeOn(Schedulers.io())
						.map(apiLanguageSchema -> applySchema(isPrimaryCall, apiLanguageSchema))
						.observeOn(AndroidSchedulers.mainThread())
						.subscribe(new SingleObserver<List<LayoutsModel>>() {

							@Override
							public void onSubscribe(Disposable d) {
								// no need to handle the subscribe
							}

							@Override
							public void onSuccess(List<LayoutsModel> layoutsModels) {
								Logger.logTagged("LanguageDebugging", "Syncing languages completed: success");
								isSyncing = false;
								// applySchema already sets this flag after storing rows; an empty
								// result leaves the flag as it was.
								if (!layoutsModels.isEmpty()) {
									LanguagePrefs.getInstance().setLanguageSyncDone(true);
								}
								// The time is stored on success and on failure alike, so a failed
								// call also waits out the full interval.
								ApiCallPrefs.getInstance().setLastLanguageSyncTime(
										System.currentTimeMillis());
								ApiCallPrefs.getInstance().apply();
							}

							@Override
							public void onError(Throwable e) {
								Logger.logError("LanguageDebugging", "Syncing languages completed: failed", e);
								isSyncing = false;
								ApiCallPrefs.getInstance().setLastLanguageSyncTime(
										System.currentTimeMillis());
								ApiCallPrefs.getInstance().apply();
								e.printStackTrace();
							}
						});
			} catch (Exception ignored) {
				ignored.printStackTrace();
			}
		}
	}

	/**
	 * This check on the calling thread avoids scheduling work once a sync is done;
	 * loadLocalLanguages checks the flag again under the lock.
	 */
	public void loadLocalLanguagesAsync() {
		if (LanguagePrefs.getInstance().isLanguageSyncDone()) {
			return;
		}
		Completable.fromAction(() -> loadLocalLanguages())
				.subscribeOn(Schedulers.io())
				.observeOn(AndroidSchedulers.mainThread())
				.subscribe();
	}
}
