/*
 * Wraps the theme table's DAO in RxJava sources, so each read or write runs when subscribed, on
 * whatever scheduler the caller chooses. The single instance holds the AppDatabase and calls its
 * themeDao for every operation. The insert paths copy generated row IDs back into the ThemeModel
 * objects they were given.
 */
package app.theme;

import com.lorlemex.keyboard.database.room.AppDatabase;
import com.lorlemex.keyboard.database.room.model.ThemeModel;

import io.reactivex.Observable;
import io.reactivex.Single;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import io.reactivex.functions.Function;

public class ThemeRepository {
    private static ThemeRepository instance;
    private final AppDatabase database;

    private ThemeRepository() {
        database = AppDatabase.getInstance();
    }

    public static synchronized ThemeRepository getInstance() {
        if (instance == null) {
            instance = new ThemeRepository();
        }
        return instance;
    }


    /**
     * Seeds the table only when it holds no rows: the count is read first, then each theme is
     * inserted and given its new id. It emits the given list when it inserted and an empty list
     * when the table already had themes, so an empty emission means nothing was written.
     */
    public Observable<List<ThemeModel>> insertAllIfEmpty(final List<ThemeModel> themes) {
        return Observable.fromCallable(new Callable<Integer>() {
            @Override
            public Integer call() {
                return database.themeDao().getCount();
            }
        })
                .map(new Function<Integer, List<ThemeModel>>() {
                    @Override
                    public List<ThemeModel> apply(Integer count) {
                        if (count == 0) {
                            for (ThemeModel theme : themes) {
                                long themeId = database.themeDao().insert(theme);
                                theme.id = themeId;
                            }
                            return themes;
                        } else {
                            return new ArrayList<>();
                        }
                    }
                });
    }

    public Observable<Integer> updateTheme(final ThemeModel theme) {
        return Observable.fromCallable(new Callable<Integer>() {
            @Override
            public Integer call() {
                return database.themeDao().update(theme);
            }
        });
    }

    public Single<List<ThemeModel>> getAllThemes() {
        return Single.fromCallable(new Callable<List<ThemeModel>>() {
            @Override
            public List<ThemeModel> call() {
                return database.themeDao().getAll();
            }
        });
    }

    public Observable<ThemeModel> saveTheme(final ThemeModel theme) {
        return Observable.fromCallable(new Callable<ThemeModel>() {
            @Override
            public ThemeModel call() {
                // A serverThemeId of -1 marks a theme with no server counterpart, and such a theme
                // is always inserted as a new row. Otherwise the server ID decides between insert
                // and updateExisting, so saving the same server theme twice updates the first row.
                if (theme.serverThemeId != -1) {
                    List<ThemeModel> serverThemes = database.themeDao().getByServerThemeId(theme.serverThemeId);
                    if (serverThemes == null || serverThemes.size() <= 0) {
                        long themeRowId = database.themeDao().insert(theme);
                        // A negative row ID leaves theme.id unchanged.
                        if (themeRowId >= 0) {
                            theme.id = themeRowId;
                        }
                    } else {
                        database.themeDao().updateExisting(theme);
                    }
                } else {
                    long themeRowId = database.themeDao().insert(theme);
                    if (themeRowId >= 0) {
                        theme.id = themeRowId;
                    }
                }
                return theme;
            }
        });
    }
}
