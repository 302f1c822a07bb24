/*
 * Seeds local data from raw resources bundled with the app: language layouts, themes, fonts, font
 * stickers, voice-to-text languages and quick reply categories. Each reader copies one raw
 * resource into a string with the same UTF-8 chunk loop. Callers then parse that text with Gson or
 * org.json and store the result through the database, repositories or prefs. Seeding runs off the
 * calling thread on RxJava background schedulers or a shared thread pool, so every public entry
 * point returns before the work ends. The two layout routines share KeyboardLanguageLock through
 * tryLock, so a second caller does not wait and just returns false.
 */
package app.util3;

import android.content.Context;

import com.google.gson.Gson;
import com.lorlemex.keyboard.BobbleApp;
import com.lorlemex.keyboard.R;
import com.lorlemex.keyboard.content.fonts.ServerFontPrefs;
import com.lorlemex.keyboard.database.room.AppDatabase;
import com.lorlemex.keyboard.database.room.model.KeyboardLanguageModel;
import com.lorlemex.keyboard.database.room.model.LayoutsModel;
import com.lorlemex.keyboard.database.room.model.ThemeModel;
import com.lorlemex.keyboard.languages.data.network.model.ApiKeyboardLanguages;
import com.lorlemex.keyboard.languages.data.network.model.ApiLanguageLayouts;
import com.lorlemex.keyboard.languages.data.network.model.ApiLanguageSchema;
import com.lorlemex.keyboard.model.Theme;
import com.lorlemex.keyboard.singletons.ThemeIconManager;
import com.lorlemex.keyboard.voiceToText.VoiceInputLanguageFetcher;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.StringWriter;
import java.io.Writer;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import executors.AppExecutors;
import app.fonts.FontPrefs;
import app.fonts.FontModel;
import keyboard.language.KeyboardLanguageHelper;
import app.language.ActiveLayouts;
import app.language.KeyboardLanguageLock;
import download.LanguageDownloader;
import app.prefs.LanguagePrefs;
import app.prefs.ThemePrefs;
import app.scheduling.WorkerSchedulers;
import app.theme.ThemeRepository;
import app.voice.VoiceToTextData;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.Single;
import io.reactivex.SingleObserver;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Function;

import org.json.JSONArray;
import org.json.JSONObject;

public final class SeedLoader {

    /**
     * With exactly one active layout nothing is scheduled; otherwise syncLayoutLanguages runs on
     * the background scheduler and the empty subscribe discards its result.
     */
    public static void scheduleLanguageSeed() {
        if (ActiveLayouts.getInstance().getLayouts().size() == 1)
            return;

        Single.fromCallable(SeedLoader::syncLayoutLanguages).subscribeOn(WorkerSchedulers.background()).observeOn(WorkerSchedulers.background()).subscribe();
    }

    public static String readLanguageSchema(Context context, String languageCode) {
        // Exact, case-sensitive choice: "in" picks seeded_language_in, "pt_BR" picks
        // seeded_language_pt_br, and any other code, "pt_br" included, picks seeded_language. A
        // null code throws NullPointerException before any reading.
        int res = !languageCode.equals("in")
                ? !languageCode.equals("pt_BR")
                ? R.raw.seeded_language
                : R.raw.seeded_language_pt_br
                : R.raw.seeded_language_in;
        InputStream inputStream = context.getResources().openRawResource(res);
        Writer writer = new StringWriter();
        // Text is copied in 1024-char chunks. On an IOException the text gathered so far is
        // returned, so a failed read can give partial or empty content instead of an exception.
        // The stream is closed in finally in both cases.
        char[] buffer = new char[1024];
        try {
            Reader reader = new BufferedReader(
                    new InputStreamReader(inputStream, "UTF-8"));
            int n;
            while ((n = reader.read(buffer)) != -1) {
                writer.write(buffer, 0, n);
            }
        } catch (IOException e) {
            e.printStackTrace();
            System.out.println("SeedUtil" + e.getMessage());
        } finally {
            try {
                inputStream.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return writer.toString();
    }

    /**
     * Same copy loop as readLanguageSchema, fixed to the default resource; both layout seed
     * routines read their schema through this method.
     */
    private static String readDefaultLanguageSchema(Context context) {
        int res = R.raw.seeded_language;
        InputStream inputStream = context.getResources().openRawResource(res);
        Writer writer = new StringWriter();
        char[] buffer = new char[1024];
        try {
            Reader reader = new BufferedReader(
                    new InputStreamReader(inputStream, "UTF-8"));
            int n;
            while ((n = reader.read(buffer)) != -1) {
                writer.write(buffer, 0, n);
            }
        } catch (IOException e) {
            e.printStackTrace();
            System.out.println("SeedUtil" + e.getMessage());
        } finally {
            try {
                inputStream.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return writer.toString();
    }

    /**
     * Read failures are only printed, so the Gson parse in seedVoiceToText may see partial text.
     */
    private static String readVoiceToTextJson(Context context) {
        InputStream inputStream = context.getResources().openRawResource(R.raw.seeded_voice_to_text);
        Writer writer = new StringWriter();
        char[] buffer = new char[1024];
        try {
            Reader reader = new BufferedReader(
                    new InputStreamReader(inputStream, "UTF-8"));
            int n;
            while ((n = reader.read(buffer)) != -1) {
                writer.write(buffer, 0, n);
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                inputStream.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return writer.toString();
    }

    /**
     * Public so other code can read the sticker seed; seedFontStickers stores this raw text
     * without parsing it.
     */
    public static String readFontStickersJson(Context context) {
        InputStream inputStream = context.getResources().openRawResource(R.raw.seeded_font_stickers);
        Writer writer = new StringWriter();
        char[] buffer = new char[1024];
        try {
            Reader reader = new BufferedReader(
                    new InputStreamReader(inputStream, "UTF-8"));
            int n;
            while ((n = reader.read(buffer)) != -1) {
                writer.write(buffer, 0, n);
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                inputStream.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return writer.toString();
    }

    public static JSONObject readQuickReplyCategories(Context context) {
        InputStream inputStream = context.getResources().openRawResource(R.raw.quick_reply_categories);
        Writer writer = new StringWriter();
        char[] buffer = new char[1024];
        try {
            Reader reader = new BufferedReader(
                    new InputStreamReader(inputStream, "UTF-8"));
            int n;
            while ((n = reader.read(buffer)) != -1) {
                writer.write(buffer, 0, n);
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                inputStream.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        // Any parse failure, including text cut short by a read error, yields an empty JSONObject,
        // so callers always get an object rather than null.
        try {
            return new JSONObject(writer.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return new JSONObject();
    }

    /**
     * Expects a top-level "fonts" array. Missing fields default to id 0, empty strings, priority 1
     * and isNew false; for example {"id":7,"name":"Gothic"} becomes id 7, priority 1, not new. One
     * try wraps the whole loop, so a malformed entry stops the loop there and fonts inserted
     * before it stay in the database.
     */
    private static void insertFontsFromJson(String json) {
        try {
            JSONObject jsonObject = new JSONObject(json);
            JSONArray fonts = jsonObject.getJSONArray("fonts");
            for (int i = 0; i < fonts.length(); i++) {
                JSONObject obj = fonts.getJSONObject(i);
                int id = obj.has("id") && obj.getString("id") != null ? obj.getInt("id") : 0;
                String name = obj.has("name") && obj.getString("name") != null ? obj.getString("name") : "";
                String sku = obj.has("sku") && obj.getString("sku") != null ? obj.getString("sku") : "";
                String supportedLanguageCodes = obj.has("supportedLanguageCodes") && obj.getString("supportedLanguageCodes") != null ? obj.getString("supportedLanguageCodes") : "";
                String characterMappings = obj.has("characterMappings") && obj.getString("characterMappings") != null ? obj.getString("characterMappings") : "";
                int priority = obj.has("priority") ? obj.getInt("priority") : 1;
                boolean isNew = obj.has("isNew") ? obj.getBoolean("isNew") : false;

                // Entries whose id is already in the font table are skipped, so a rerun neither
                // duplicates nor overwrites rows. Entries without an id all share id 0, so once a
                // font with id 0 exists, later ones are skipped.
                if (!AppDatabase.getInstance().fontDao().getValueExistsById(id)) {
                    FontModel fontServerData = new FontModel(id, name, supportedLanguageCodes, characterMappings, sku, priority, 0, isNew);
                    // On Oreo and later the four handwriting-style names are inserted and marked
                    // featured. On older versions those four are left out and three other names
                    // are featured instead.
                    if (Utils.isOreoOrLater()) {
                        if (fontServerData.getName().equals("Handwriting (Bold)")
                                || fontServerData.getName().equals("Handwriting (Light)")
                                || fontServerData.getName().equals("Gothic")
                                || fontServerData.getName().equals("Cuddle")) {
                            fontServerData.setFeatured(true);
                        }
                        AppDatabase.getInstance().fontDao().insertFont(fontServerData);
                    } else {
                        // These fonts are not seeded at all on this branch
                        if (fontServerData.getName().equals("Handwriting (Bold)")
                                || fontServerData.getName().equals("Handwriting (Light)")
                                || fontServerData.getName().equals("Gothic")
                                || fontServerData.getName().equals("Cuddle")) {
                            continue;
                        }
                        if (fontServerData.getName().equals("Baby Love")
                                || fontServerData.getName().equals("Love Square")
                                || fontServerData.getName().equals("Flip Me")) {
                            fontServerData.setFeatured(true);
                        }
                        AppDatabase.getInstance().fontDao().insertFont(fontServerData);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Under the lock, reads the default schema and refreshes the native name and character
     * identifier of each visible layout except the selected one, in both LanguageDownloader and
     * ActiveLayouts, then saves the whole visible list. It returns the save result; null when the
     * schema or its language list is missing or empty; and false when the lock is busy or any step
     * throws, since the catch falls through to the final return.
     */
    private static Boolean syncLayoutLanguages() {
        if (KeyboardLanguageLock.INSTANCE.tryLock(Thread.currentThread().getName())) {
            try {
                String json = readDefaultLanguageSchema(BobbleApp.getInstance().getAppContext());
                ApiLanguageSchema schema = BobbleApp.getInstance().getGson().fromJson(json, ApiLanguageSchema.class);
                if (schema == null || schema.getKeyboardLanguages() == null) {
                    return null;
                }
                List<ApiKeyboardLanguages> keyboardLanguages = schema.getKeyboardLanguages();
                if (keyboardLanguages.size() > 0) {
                    List<LayoutsModel> layoutsModelList = ActiveLayouts.getInstance().getVisibleLayouts();
                    // Refresh the language names of every layout except the selected one
                    for (int i = 0; i < layoutsModelList.size(); i++) {
                        if (layoutsModelList.get(i).getId() != KeyboardLanguageHelper.getSelectedLayoutId()) {
                            for (int j = 0; j < keyboardLanguages.size(); j++) {
                                // The break keeps only the first schema language whose id matches
                                // the layout's language.
                                if (layoutsModelList.get(i).getLanguageId() == keyboardLanguages.get(j).getId()) {
                                    LanguageDownloader.getInstance().updateLanguage(layoutsModelList.get(i).getLanguageId(), keyboardLanguages.get(j).getNativeName(), keyboardLanguages.get(j).getCharacterIdentifier());
                                    ActiveLayouts.getInstance().updateLanguage(layoutsModelList.get(i).getLanguageId(), keyboardLanguages.get(j).getNativeName(), keyboardLanguages.get(j).getCharacterIdentifier());
                                    break;
                                }
                            }
                        }

                    }
                    return LanguageDownloader.getInstance().saveLayouts(layoutsModelList);
                }
                return null;
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                // Runs after every return inside the try as well as after an exception, so each
                // path that took the lock releases it.
                KeyboardLanguageLock.INSTANCE.unlock();
            }
        }
        return false;
    }

    /**
     * Builds a fresh layout list from every layout of every schema language, in schema order, and
     * saves it. Failures return false instead of printing, and a busy lock also gives false.
     */
    private static Boolean seedLayoutsFromSchema() {
        if (KeyboardLanguageLock.INSTANCE.tryLock(Thread.currentThread().getName())) {
            try {
                String json = readDefaultLanguageSchema(BobbleApp.getInstance().getAppContext());
                ApiLanguageSchema schema = BobbleApp.getInstance().getGson().fromJson(json, ApiLanguageSchema.class);
                if (schema == null || schema.getKeyboardLanguages() == null) {
                    return null;
                }
                List<ApiKeyboardLanguages> keyboardLanguages = schema.getKeyboardLanguages();
                if (keyboardLanguages.size() > 0) {
                    List<LayoutsModel> layoutsModelList = new ArrayList<>();
                    // Order starts at 1 and grows by 10 for each layout across all languages: a
                    // first language with two layouts gets 1 and 11, and the next language's first
                    // layout gets 21. A language with null layouts adds nothing and leaves the
                    // counter unchanged.
                    int order = 1;
                    for (ApiKeyboardLanguages language : keyboardLanguages) {
                        List<ApiLanguageLayouts> apiLayouts = language.getLayouts();
                        KeyboardLanguageModel languageModel = KeyboardLanguageModel.fromKeyboardLanguage(language);
                        if (apiLayouts != null) {
                            for (ApiLanguageLayouts apiLayout : apiLayouts) {
                                LayoutsModel layoutsModel = LayoutsModel.fromLanguageLayout(apiLayout, languageModel, order);
                                order = order + 10;
                                layoutsModelList.add(layoutsModel);
                            }
                        }
                    }
                    return LanguageDownloader.getInstance().saveLayouts(layoutsModelList);
                }
                return null;
            } catch (Exception e) {
                return false;
            } finally {
                KeyboardLanguageLock.INSTANCE.unlock();
            }
        }
        return false;
    }

    private static void seedVoiceToText(Context appContext) {
        try {
            String json = readVoiceToTextJson(appContext);
            // Any read, parse or save failure is caught and printed, so the voice languages are
            // simply left unseeded.
            VoiceToTextData voiceToText = BobbleApp.getInstance().getGson().fromJson(json, VoiceToTextData.class);
            VoiceInputLanguageFetcher lg = new VoiceInputLanguageFetcher();
            lg.saveVoiceInputLanguages(voiceToText);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private static void seedFontStickers(Context appContext) {
        try {
            String json = readFontStickersJson(appContext);
            // The sticker JSON is stored as raw text; it is not parsed here.
            FontPrefs.getInstance().saveLastStickerList(json);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Runs seedLayoutsFromSchema on the background scheduler.
     */
    private static void seedLayoutsAsync() {
        Single.fromCallable(SeedLoader::seedLayoutsFromSchema)
                .subscribeOn(WorkerSchedulers.background())
                .observeOn(WorkerSchedulers.background()).subscribe(new SingleObserver<Boolean>() {
            @Override
            public void onSubscribe(Disposable d) {
            }

            @Override
            public void onSuccess(Boolean hasSeeded) {
                // The seeded flag is set and applied only on a true result, so a busy lock or a
                // failed save leaves it unset and a later run can try again.
                if (hasSeeded) {
                    LanguagePrefs.getInstance().setLanguageSeeded(true);
                    LanguagePrefs.getInstance().applyChanges();
                }
            }

            @Override
            public void onError(Throwable throwable) {
                throwable.printStackTrace();
                System.out.println("SeedUtil" + throwable.getMessage());
            }
        });
    }

    /**
     * Parses the bundled light and dark themes on a background thread. Both are passed to
     * ThemeRepository.insertAllIfEmpty, and the current theme is set from what that call emits.
     */
    private static void seedThemes() {
        // Captured for the observer below; the callable fetches its own context again.
        final Context appContext = BobbleApp.getInstance().getAppContext();
        Observable.fromCallable(new Callable<List<ThemeModel>>() {
            @Override
            public List<ThemeModel> call() throws Exception {
                Context appContext = BobbleApp.getInstance().getAppContext();
                String themeLight = ThemeUtils.readSeededLightTheme(appContext);
                String themeDark = ThemeUtils.readSeededDarkTheme(appContext);
                Gson gson = BobbleApp.getInstance().getGson();
                Theme themeLightData = gson.fromJson(themeLight, Theme.class);
                Theme themeDarkData = gson.fromJson(themeDark, Theme.class);
                // Light is added first and dark second; onNext relies on this order through
                // indexes 0 and 1.
                List<ThemeModel> themeModelList = new ArrayList<>();
                themeModelList.add(ThemeModel.fromTheme(themeLightData));
                themeModelList.add(ThemeModel.fromTheme(themeDarkData));
                return themeModelList;
            }
        }).subscribeOn(WorkerSchedulers.background()).observeOn(WorkerSchedulers.background()).flatMap(new Function<List<ThemeModel>, Observable<List<ThemeModel>>>() {
            @Override
            public Observable<List<ThemeModel>> apply(List<ThemeModel> themeModelList) {
                return ThemeRepository.getInstance().insertAllIfEmpty(themeModelList);
            }
        })
                .subscribeOn(WorkerSchedulers.background()).observeOn(WorkerSchedulers.background())
                .subscribe(new Observer<List<ThemeModel>>() {

                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(List<ThemeModel> themes) {
                        Gson gson = BobbleApp.getInstance().getGson();
                        // Nothing emitted means no current theme is set here.
                        if (themes == null || themes.size() <= 0) return;
                        // Dark mode takes index 1, the dark theme; any other mode takes index 0,
                        // the light theme. The chosen model is turned back into a Theme, stored as
                        // JSON in ThemePrefs, and then loaded by ThemeIconManager, which reads the
                        // prefs written just before.
                        if (Utils.isDarkMode(appContext)) {
                            String currentTheme = gson.toJson(ThemeModel.toTheme(themes.get(1)));
                            ThemePrefs.getInstance().setCurrentTheme(currentTheme);
                            ThemeIconManager.getInstance().loadCurrentTheme(appContext);
                        } else {
                            String currentTheme = gson.toJson(ThemeModel.toTheme(themes.get(0)));
                            ThemePrefs.getInstance().setCurrentTheme(currentTheme);
                            ThemeIconManager.getInstance().loadCurrentTheme(appContext);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                        System.out.println("SeedUtil" + e.getMessage());
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     * Submits the work to the common thread pool and discards the returned Future, so callers
     * cannot wait on it. Any exception is caught inside the task.
     */
    public static void seedFonts(final Context context) {
        AppExecutors.getInstance().getThreadPools().forCommonThreadTasks().submit(
                new Callable<Object>() {
                    // The code block to run on a background thread.
                    public Object call() {
                        try {
                            InputStream inputStream = context.getResources().openRawResource(R.raw.seededfonts);

                            // Same chunked copy as the other readers, inlined; a read error is
                            // printed and leaves the text partial.
                            Writer writer = new StringWriter();
                            char[] buffer = new char[1024];
                            try {
                                Reader reader = new BufferedReader(
                                        new InputStreamReader(inputStream, "UTF-8"));
                                int n;
                                while ((n = reader.read(buffer)) != -1) {
                                    writer.write(buffer, 0, n);
                                }
                            } catch (IOException e) {
                                e.printStackTrace();
                            } finally {
                                try {
                                    inputStream.close();
                                } catch (IOException e) {
                                    e.printStackTrace();
                                }
                            }
                            // The font list is read after the insert, so it holds the whole font
                            // table, seeded rows included, and ServerFontPrefs stores that table
                            // as JSON.
                            insertFontsFromJson(writer.toString());
                            List<FontModel> fontModelList = AppDatabase.getInstance().fontDao().getFontList();
                            String strFontListJson = BobbleApp.getInstance().getGson().toJson(fontModelList);
                            ServerFontPrefs.getInstance().setFontsNames(strFontListJson);
                            ServerFontPrefs.getInstance().savePrefs();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        return null;
                    }
                });
    }

    /**
     * Seeds stickers only when the stored list is empty, so a list saved earlier is never replaced
     * here.
     */
    public static void seedFontStickersIfEmpty() {
        String existing = FontPrefs.getInstance().getLastStickerList();
        if (!existing.isEmpty()) {
            return;
        }
        final Context context = BobbleApp.getInstance().getAppContext();
        io.reactivex.Completable.fromRunnable(() -> seedFontStickers(context))
                .subscribeOn(WorkerSchedulers.background())
                .subscribe();
    }

    /**
     * Unlike the sticker seed this has no existing-data check, so every call reads and saves the
     * voice languages again.
     */
    public static void seedVoiceToTextAsync() {
        final Context context = BobbleApp.getInstance().getAppContext();
        io.reactivex.Completable.fromRunnable(() -> seedVoiceToText(context))
                .subscribeOn(WorkerSchedulers.background())
                .subscribe();
    }

    /**
     * Public entry point for theme seeding; returns at once while the work runs in the background.
     */
    public static void runThemeSeed() {
        seedThemes();
    }

    /**
     * Public entry point for the full layout seed; the language-seeded flag is set later, only if
     * the save reports true.
     */
    public static void runLayoutSeed() {
        seedLayoutsAsync();
    }
}
