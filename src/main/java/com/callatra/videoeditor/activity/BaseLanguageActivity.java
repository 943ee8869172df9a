/*
 * Applies the language stored in shared preferences to any activity that extends this class,
 * during its super.onCreate call. onCreate calls ChangePrefLang, which reads the integer
 * preference "selected_lang" and passes the matching language code to ChangeLanguage.
 * ChangeLanguage sets the process default locale and pushes a new Configuration into the
 * activity's resources. onConfigurationChanged reapplies the locale field when the system reports
 * a configuration change.
 */
package com.callatra.videoeditor.activity;

import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.callatra.videoeditor.application.AppApplication;

import java.util.Locale;

public class BaseLanguageActivity extends AppCompatActivity {

    SharedPreferences sharedPreferences;
    Locale locale;

    /**
     * Builds a fresh Configuration holding only the new locale and applies it over the current
     * resources, so string lookups made after this call resolve in that language. Setting
     * Locale.setDefault as well makes locale-dependent formatting elsewhere in the process follow
     * the same language.
     */
    private void ChangeLanguage(String lang) {
        Locale myLocale = new Locale(lang);
        Locale.setDefault(myLocale);
        Configuration config = new Configuration();
        config.locale = myLocale;
        getResources().updateConfiguration(config, getResources().getDisplayMetrics());
    }

    // change pref lang code
    public void ChangePrefLang() {
        sharedPreferences = AppApplication.getSharedPreferences(BaseLanguageActivity.this);
        // Index 0 is also the default when the key is absent, so with nothing stored "en" is
        // applied. An index above 10 matches no branch and leaves the resources untouched. For
        // example, a stored 3 reaches the fourth branch and applies "es".
        if (sharedPreferences.getInt("selected_lang", 0) == 0) {
            ChangeLanguage("en");
        } else if (sharedPreferences.getInt("selected_lang", 0) == 1) {
            ChangeLanguage("ar");
        } else if (sharedPreferences.getInt("selected_lang", 0) == 2) {
            ChangeLanguage("de");
        } else if (sharedPreferences.getInt("selected_lang", 0) == 3) {
            ChangeLanguage("es");
        } else if (sharedPreferences.getInt("selected_lang", 0) == 4) {
            ChangeLanguage("fr");
        } else if (sharedPreferences.getInt("selected_lang", 0) == 5) {
            ChangeLanguage("in");
        } else if (sharedPreferences.getInt("selected_lang", 0) == 6) {
            ChangeLanguage("it");
        } else if (sharedPreferences.getInt("selected_lang", 0) == 7) {
            ChangeLanguage("ja");
        } else if (sharedPreferences.getInt("selected_lang", 0) == 8) {
            ChangeLanguage("ko");
        } else if (sharedPreferences.getInt("selected_lang", 0) == 9) {
            ChangeLanguage("ru");
        } else if (sharedPreferences.getInt("selected_lang", 0) == 10) {
            ChangeLanguage("tr");
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        // The locale field is only read here, so while it is null the incoming configuration
        // passes through unchanged. When it is set, it overwrites the new configuration's locale
        // and updates the base context resources, so the chosen language survives the change.
        if (locale != null) {
            newConfig.locale = locale;
            Locale.setDefault(locale);
            getBaseContext().getResources().updateConfiguration(newConfig, getBaseContext().getResources().getDisplayMetrics());
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs right after super.onCreate, so a subclass that inflates its layout after calling
        // super gets resources already switched to the stored language.
        ChangePrefLang();
    }
}
