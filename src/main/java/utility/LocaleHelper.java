package utility;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.res.Configuration;
import android.content.res.Resources;

import java.util.Locale;

/**
 * Keeps the chosen language ("en" or "th") and gives contexts whose resources use it.
 */
public class LocaleHelper {
    private static final String PREFERENCES = "LocaleHelper";
    private static final String SELECTED_LANGUAGE = "selected_language";

    /**
     * For attachBaseContext: the context with the stored language, or the device's one.
     */
    public static Context onAttach(Context context) {
        String language = context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE)
                .getString(SELECTED_LANGUAGE, Locale.getDefault().getLanguage());
        return localized(context, language);
    }

    /**
     * Stores the language and makes it the default. The returned context acts as the given one
     * (it can start activities) with resources in that language.
     */
    public static Context setLanguage(Context context, String language) {
        context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE).edit()
                .putString(SELECTED_LANGUAGE, language).apply();
        final Context localized = localized(context, language);
        return new ContextWrapper(context) {
            @Override
            public Resources getResources() {
                return localized.getResources();
            }
        };
    }

    private static Context localized(Context context, String language) {
        Locale locale = new Locale(language);
        Locale.setDefault(locale);
        Configuration configuration = new Configuration(context.getResources().getConfiguration());
        configuration.setLocale(locale);
        return context.createConfigurationContext(configuration);
    }
}
