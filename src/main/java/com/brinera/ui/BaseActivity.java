/*
 * Sets up the window of each activity: the user's theme, night mode and language are applied to
 * the context before the superclass builds the activity, and once the subclass has set its layout,
 * padding and margins are taken from the system-bar and keyboard insets. A subclass chooses which
 * sides get insets by overriding getEdgeToEdgeConfig. The inset listener reads that config object
 * on every pass. applyPreferences and setAppLocale are static, so they can be used on any Context,
 * not only on an activity.
 */
package com.brinera.ui;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.core.graphics.Insets;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowCompat;
import androidx.core.view.WindowInsetsCompat;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.preference.PreferenceManager;

import com.brinera.gestoreservizio.Data;
import com.brinera.gestoreservizio.R;
import com.brinera.utils.Utils;

import java.util.Date;
import java.util.Locale;

/**
 * Classe base per tutte le Activity.
 * Gestisce in modo centralizzato:
 * - tema attivo (festivo vs normale)
 * - modalità notte (dark mode)
 * - localizzazione dell'app (lingua)
 * - insets edge-to-edge e creazione del binding
 */
public abstract class BaseActivity<B extends ViewDataBinding> extends AppCompatActivity {

    /**
     * Configurazione per applyEdgeToEdgeInsets().
     */
    public static class EdgeToEdgeConfig {
        public boolean applyTopInset;     // barra di stato
        public boolean applyBottomInset;  // barra di navigazione
        public boolean applyLeftInset;     // barra di navigazione
        public boolean applyRightInset;     // barra di navigazione
        public boolean offsetBottomInset; // margine inferiore sulla bottom view al posto del padding

        public EdgeToEdgeConfig(boolean applyTopInset, boolean applyBottomInset, boolean applyLeftInset, boolean applyRightInset, boolean offsetBottomInset) {
            this.applyTopInset = applyTopInset;
            this.applyBottomInset = applyBottomInset;
            this.applyLeftInset = applyLeftInset;
            this.applyRightInset = applyRightInset;
            this.offsetBottomInset = offsetBottomInset;
        }

        /**
         * All four sides are padded, and the bottom inset goes into the content padding.
         */
        public static EdgeToEdgeConfig createDefault() {
            return new EdgeToEdgeConfig(true, true, true, true, false);
        }
        public static EdgeToEdgeConfig createWithoutBottomInset() {
            return new EdgeToEdgeConfig(true, false, true, true, false);
        }

        public static EdgeToEdgeConfig createFullscreen() {
            return new EdgeToEdgeConfig(true, true, true, true, true);
        }
    }

    // ─────────────────────────────────────────────────────────────────
    // LIFECYCLE
    // ─────────────────────────────────────────────────────────────────

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // This runs before super.onCreate, so the theme and night mode are in place before the
        // superclass sets up the window.
        applyPreferences(this);
        super.onCreate(savedInstanceState);
        Data.openDB(getApplicationContext());
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // onPostCreate runs after the subclass's onCreate, so the layout set through
        // inflateBinding exists and the app bar and bottom navigation views can be found.
        applyEdgeToEdgeInsets();
    }

    private void applyEdgeToEdgeInsets() {
        // The config is fetched once, and the listener reads this same object on every inset pass.
        EdgeToEdgeConfig config = getEdgeToEdgeConfig();

        View contentView = findViewById(android.R.id.content);

        View appBar = findViewById(R.id.appbar);

        View bottomView = findViewById(R.id.bottomNav);

        // Only the content view is required; appBar and bottomView may each be null.
        if (contentView == null) return;

        // The window then draws behind the system bars, so the insets must be applied by the
        // listener below.
        WindowCompat.setDecorFitsSystemWindows(getWindow(), false);

        ViewCompat.setOnApplyWindowInsetsListener(contentView, (v, insets) -> {
            boolean adjustForIme;
            Insets ime = insets.getInsets(WindowInsetsCompat.Type.ime());
            adjustForIme = insets.isVisible(WindowInsetsCompat.Type.ime());
            Insets bars = insets.getInsets(WindowInsetsCompat.Type.systemBars());
            int topInset = config.applyTopInset ? bars.top : 0;
            // While adjustForIme is true, ime.bottom replaces the bar inset and ignores
            // applyBottomInset, so content is lifted above it even with createWithoutBottomInset.
            int bottomInset = adjustForIme ? ime.bottom : config.applyBottomInset ? bars.bottom : 0 ;
            int leftInset = config.applyLeftInset ? bars.left : 0;
            int rightInset = config.applyRightInset ? bars.right : 0;
            if (appBar != null) {
                // When an app bar exists, it takes the top inset and the content gets a top
                // padding of 0, so the status bar height is not added twice.
                appBar.setPadding(0, topInset, 0, 0);
            }
            // For example, with the default config, bars of 24 at the top and 48 at the bottom, no
            // app bar and the keyboard hidden, the content padding becomes left, 24, right, 48.
            v.setPadding(leftInset, appBar != null ? 0 : topInset, rightInset, config.offsetBottomInset ? 0 : bottomInset);
            if (bottomView != null && config.offsetBottomInset) {
                // This cast requires the bottom view's parent to give it margin layout params.
                ViewGroup.MarginLayoutParams params =
                        (ViewGroup.MarginLayoutParams) bottomView.getLayoutParams();

                params.topMargin = 0;
                params.rightMargin = 0;
                params.leftMargin = 0;
                // The margins are overwritten rather than added, so repeated inset passes give the
                // same result. For example, bars.bottom 48 and ime.bottom 0 gives a margin of 48.
                params.bottomMargin = Math.max(bars.bottom, ime.bottom);
                bottomView.setLayoutParams(params);
            }
            // The insets are returned unconsumed, so child views still receive them.
            return insets;
        });
        // This asks for an inset pass now, so the padding is applied without waiting for a later
        // inset change.
        ViewCompat.requestApplyInsets(contentView);
    }

    /**
     * Permette a ogni sottoclasse di restituire la propria configurazione.
     */
    protected EdgeToEdgeConfig getEdgeToEdgeConfig() {
        return EdgeToEdgeConfig.createDefault();
    }

    public static int getAppThemeResId() {
        // The theme is picked from today's date on every call, so the holiday theme takes over
        // whenever Utils.isHoliday holds.
        return Utils.isHoliday(new Date())
                ? R.style.Theme_GestoreServizio_Holly
                : R.style.Theme_GestoreServizio;
    }

    private static int readNightModeSetting(Context ctx) {
        // On a holiday, 1 is returned whatever the stored preference is, which forces night mode
        // on.
        if (Utils.isHoliday(new Date())) {
            return 1;
        }
        try {
            // A missing preference reads as "0", and a value that is not a number is caught below,
            // so both give follow-system.
            String value = PreferenceManager.getDefaultSharedPreferences(ctx).getString(ctx.getString(R.string.tipoesperienza), "0");
            return Integer.parseInt(value);
        } catch (NumberFormatException e) {
            return 0; // AUTO
        }
    }

    /**
     * Applica tema, modalità notte e localizzazione.
     */
    public static void applyPreferences(Context context) {
        // Tema
        context.setTheme(getAppThemeResId());

        // Modalità notte
        switch (readNightModeSetting(context)) {
            case 0:
                AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM);
                break;
            case 1:
                AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_YES);
                break;
            case 2:
                AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO);
                break;
            // Values outside 0 to 2 leave the current default night mode unchanged.
            default:
                break;
        }

        // Localizzazione
        String language = PreferenceManager.getDefaultSharedPreferences(context).getString(
                context.getString(R.string.localizzazione), "");
        // An empty or missing language keeps the current locale, and setAppLocale is not called.
        if (!language.isEmpty()) {
            setAppLocale(context, language);
        }
    }

    public static void setAppLocale(Context context, String lang) {
        final Locale locale;
        // An empty lang falls back to the system locale, so callers can reset the app to the
        // device language.
        if (lang.isEmpty()) {
            locale = Resources.getSystem().getConfiguration().locale;
        } else {
            locale = new Locale(lang);
        }
        // This changes the process-wide default locale and the resources of the given context
        // only.
        Locale.setDefault(locale);
        Resources resources = context.getResources();
        Configuration configuration = resources.getConfiguration();
        configuration.setLocale(locale);
        resources.updateConfiguration(configuration, resources.getDisplayMetrics());
    }

    // ─────────────────────────────────────────────────────────────────
    // BINDING FACTORY
    // ─────────────────────────────────────────────────────────────────

    /**
     * Imposta il layout dell'Activity tramite data binding e ne restituisce il binding.
     */
    public <T extends ViewDataBinding> T inflateBinding(Activity context, int layoutId) {
        // This sets the content view of the given activity and returns its binding, with the type
        // T inferred from the caller's assignment.
        return DataBindingUtil.setContentView(context, layoutId);
    }
}
