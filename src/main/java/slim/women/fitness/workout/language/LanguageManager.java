/*
 * Holds one shared manager that maps language ids to Language constants, saves the user's choice
 * in GlobalPrefs and applies it. The saved id is a position in the languages array, and -1 means
 * nothing has been chosen. restoreLanguage rebuilds the cached localized context and, only below
 * API 17, rewrites the app Resources configuration. On API 17 and later the locale reaches callers
 * through createLocalizedContext and getLocalizedContext instead.
 */
package slim.women.fitness.workout.language;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import slim.women.fitness.workout.WorkoutApplication;
import slim.women.fitness.workout.storage.GlobalPrefs;

public class LanguageManager {

    /**
     * A language's position here is the id stored in prefs, so reordering entries changes which
     * language a saved id selects.
     */
    private final Language[] languages = new Language[]{
            Language.English,
            Language.Portuguese,
            Language.Korean,
            Language.Chinese,
            Language.Arabic,
            Language.Thai,
            Language.Spanish,
            Language.German,
            Language.French,
            Language.Danish,
            Language.Japanese,
            Language.Dutch,
            Language.Russian,
            Language.Swedish,
            Language.Turkish
        };

    private final CharSequence[] languageNames = new CharSequence[languages.length];

    private Map<Integer, Language> languageById = new HashMap<>();

    /**
     * The holder class defers building the instance until getInstance first runs, and class
     * initialization makes that creation happen once.
     */
    private static final class LanguageManagerHolder {
        private static LanguageManager instance = new LanguageManager();
    }

    private LanguageManager() {
        languageById.clear();
        for (int i = 0; i < languages.length; i++) {
            Language language = languages[i];
            languageNames[i] = language.getDisplayName();
            // Keys are array indices 0 to 14, which are the ids passed to getLanguage and
            // applyLanguage.
            languageById.put(i, language);
        }
    }

    public static LanguageManager getInstance() {
        return LanguageManagerHolder.instance;
    }

    public void restoreLanguage(Context context){
        int id = getSelectedLanguageId();
        // Runs even when nothing is saved, so localizedContext is assigned after any restore.
        updateLocalizedContext();
        if(id!=-1){
            applyLanguageLegacy(id);
        }
    }

    /** Set this common locale */
    public void setLocale(Locale locale) {
        Resources res = WorkoutApplication.getAppContext().getResources();
        Configuration config = res.getConfiguration();
        // Changes the shared Configuration in place and pushes it back, which switches resources
        // for the whole app context.
        config.locale = locale;
        res.updateConfiguration(config, res.getDisplayMetrics());
    }

    public void applyLanguage(int id) {
        // An id missing from the map makes get return null, and getLocale then throws
        // NullPointerException.
        setLocale(languageById.get(id).getLocale());
    }

    /** Call this if need to support Android version < 17 */
    public void applyLanguageLegacy(int id) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            return;
        }
        applyLanguage(id);
    }

    public Context createLocalizedContext(Context context) {
        // Needs a saved id: with -1 getLanguage returns null, which is why updateLocalizedContext
        // checks the id before calling this.
        Locale locale = getLanguage(getSelectedLanguageId()).getLocale();
        Configuration configuration = context.getResources().getConfiguration();
        configuration.setLocale(locale);
        return context.createConfigurationContext(configuration);
    }

    private Context localizedContext;

    public void updateLocalizedContext(){
        Context appContext = WorkoutApplication.getAppContext();
        if (getSelectedLanguageId() != -1) {
            // createConfigurationContext exists from API 17, so older versions keep the plain app
            // context and rely on applyLanguageLegacy.
            if (Build.VERSION.SDK_INT >= 17) {
                localizedContext = LanguageManager.getInstance().createLocalizedContext(appContext);
            } else {
                localizedContext = appContext;
            }
        }else{
            localizedContext = appContext;
        }
    }

    public Context getLocalizedContext() {
        return localizedContext;
    }

    public CharSequence[] getLanguageNames() {
        return languageNames;
    }

    public Language getLanguage(int id) {
        return languageById.get(id);
    }

    public String getLanguageName(int id) {
        Language language = languageById.get(id);
        if (language == null) {
            // Unknown ids give an empty name rather than null.
            return "";
        }
        return language.getDisplayName();
    }

    /** Save selection. */
    public void setSelectedLanguageId(int id) {
        GlobalPrefs.getPrefs().edit().putInt("language_selected_id", id).apply();
    }

    public int getSelectedLanguageId() {
        // -1 means the user has never picked a language.
        return GlobalPrefs.getPrefs().getInt("language_selected_id", -1);
    }
}
