/*
 * Shows the app settings list: height, weight and distance units, the language, and an About link.
 * Each bindX method reads the current value from UnitPrefs or LanguageManager, writes the row
 * text, and sets a click listener that opens a single-choice dialog. When a different option is
 * picked, the dialog stores it and posts a choice event on the default EventBus. This activity
 * subscribes to that event itself and rebinds the affected row, or every row after a language
 * change, because all labels then need new strings.
 */
package slim.women.fitness.workout;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.TextView;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import slim.women.fitness.workout.util.unit.Measurement;
import slim.women.fitness.workout.util.unit.UnitPrefs;
import slim.women.fitness.workout.util.unit.WeightMeasure;
import slim.women.fitness.workout.util.unit.choice.DistanceUnitChoice;
import slim.women.fitness.workout.util.unit.choice.HeightUnitChoice;
import slim.women.fitness.workout.util.unit.choice.WeightUnitChoice;
import slim.women.fitness.workout.language.Language;
import slim.women.fitness.workout.language.LanguageManager;
import slim.women.fitness.workout.language.holder.LanguageWrapper;

public class SettingActivity extends BaseActivity {

    /**
     * Both are singletons fetched in onCreate. They must be set before refreshAll, because every
     * bind method reads from them.
     */
    private UnitPrefs unitSettings;
    private LanguageManager languageManager;

  /**
   * Stores the entry value under the "entry" key. FLAG_ACTIVITY_NEW_TASK is added when the context
   * is not an Activity, which the platform requires for starting an activity from such a context.
   */
  public static Intent createIntent(Context context, int entry) {
    Intent intent = new Intent(context, SettingActivity.class);
    intent.putExtra("entry", entry);
    if (!(context instanceof Activity)) {
      intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    }
    return intent;
  }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);
        StatusBarHelper.setStatusBarColor(this, R.color.color_status_purple);

        // Registration is needed for the four @Subscribe handlers below, which refresh the rows
        // after a dialog changes a setting; it is undone in onDestroy.
        EventBus.getDefault().register(this);
        unitSettings = UnitPrefs.getInstance();
        languageManager = LanguageManager.getInstance();
        refreshAll();
    }

    /**
     * Sets every label and listener from scratch. Calling it again replaces the click listeners
     * rather than adding more, which is why onLanguageChanged can reuse it.
     */
    private void refreshAll() {
        initTitleBar();
        bindSectionTitles();
        bindHeight();
        bindWeight();
        bindDistance();
        bindLanguage();
        bindAbout();
    }

    private void initTitleBar() {
        TextView titleText = (TextView) findViewById(R.id.title_bar_text);
        titleText.setText(R.string.nav_setting);
        View arrowBtn = findViewById(R.id.title_bar_arrow);
        arrowBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Calls finish() directly, so unlike the back key it does not go through
                // onBackPressed and AdManager.maybeShowAd.
                finish();
            }
        });
    }

    private void bindSectionTitles() {
        TextView unitTitle = (TextView) findViewById(R.id.setting_unit_title);
        TextView generalTitle = (TextView) findViewById(R.id.setting_general_title);

        unitTitle.setText(R.string.setting_units);
        generalTitle.setText(R.string.common_general);
    }

    /**
     * Shows the current height unit symbol. It is called again by onHeightUnitChanged, so the row
     * text follows changes made in the dialog.
     */
    private void bindHeight() {
        View containerView = findViewById(R.id.setting_height);
        TextView titleText = (TextView) findViewById(R.id.setting_height_title);
        titleText.setText(R.string.height);
        Measurement.Unit unit = unitSettings.getHeightUnit();
        TextView unitText = (TextView) findViewById(R.id.setting_height_unit);
        unitText.setText(unit.getSymbol());

        containerView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showHeightDialog();
            }
        });
    }

    private void bindWeight() {
        View containerView = findViewById(R.id.setting_weight);
        TextView titleText = (TextView) findViewById(R.id.setting_weight_title);
        titleText.setText(R.string.weight);
        WeightMeasure.WeightUnit weightUnit = unitSettings.getWeightUnit();
        TextView unitText = (TextView) findViewById(R.id.setting_weight_unit);
        unitText.setText(weightUnit.getSymbol());

        containerView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showWeightDialog();
            }
        });
    }

    private void bindDistance() {
        View containerView = findViewById(R.id.setting_distance);
        TextView titleText = (TextView) findViewById(R.id.setting_distance_title);
        titleText.setText(R.string.common_distance);
        Measurement.Unit unit = unitSettings.getDistanceUnit();
        TextView unitText = (TextView) findViewById(R.id.setting_distance_unit);
        unitText.setText(unit.getSymbol());

        containerView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDistanceDialog();
            }
        });
    }

    /**
     * The selected id is used both to look up the displayed name here and as the checked index in
     * showLanguageDialog, so language ids match their positions in getLanguageNames.
     */
    private void bindLanguage() {
        View containerView = findViewById(R.id.setting_language);
        TextView titleText = (TextView) findViewById(R.id.setting_language_title);
        titleText.setText(R.string.nav_language);
        int languageId = languageManager.getSelectedLanguageId();
        String languageName = languageManager.getLanguageName(languageId);
        TextView unitText = (TextView) findViewById(R.id.setting_language_spec);
        unitText.setText(languageName);

        containerView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showLanguageDialog();
            }
        });
    }

    /**
     * Item 0 of R.array.height_unit is treated as metric and any other index as not metric, so the
     * array must list the metric unit first.
     */
    private void showHeightDialog() {
        boolean prevMetric = unitSettings.isHeightMetric();
        // With a metric setting, item 0 is pre-checked; otherwise item 1 is.
        int checkedItem = prevMetric ? (0) : 1;
        AlertDialog.Builder builder = new AlertDialog.Builder(
                this, R.style.settingDialog);
        builder.setTitle(R.string.height)
                .setSingleChoiceItems(R.array.height_unit, checkedItem, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                boolean newChoice = (which == 0);
                // Tapping the already selected item only dismisses the dialog. For example,
                // prevMetric true and which 1 gives newChoice false, so the new value is stored
                // and HeightUnitChoice.of(false) is posted, which triggers onHeightUnitChanged and
                // bindHeight.
                if (prevMetric != newChoice) {
                    unitSettings.setHeightMetric(newChoice);
                    EventBus.getDefault().post(HeightUnitChoice.of(newChoice));
                }
                dialog.dismiss();
            }
        });
        AlertDialog dialog = builder.create();
        dialog.show();
    }

    /**
     * Same flow as showHeightDialog: index 0 of R.array.weight_unit means metric, and a real
     * change is stored and then posted as WeightUnitChoice, which rebinds the weight row.
     */
    private void showWeightDialog() {
        boolean prevMetric = unitSettings.isWeightMetric();
        int checkedItem = prevMetric ? (0) : 1;
        AlertDialog.Builder builder = new AlertDialog.Builder(
                this, R.style.settingDialog);
        builder.setTitle(R.string.weight)
                .setSingleChoiceItems(R.array.weight_unit, checkedItem, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                boolean newChoice = (which == 0);
                if (prevMetric != newChoice) {
                    unitSettings.setWeightMetric(newChoice);
                    EventBus.getDefault().post(WeightUnitChoice.of(newChoice));
                }
                dialog.dismiss();
            }
        });
        AlertDialog dialog = builder.create();
        dialog.show();
    }

    /**
     * Same flow for distance: index 0 of R.array.distance_unit means metric, and a changed choice
     * is saved and then posted as DistanceUnitChoice.
     */
    private void showDistanceDialog() {
        boolean prevMetric = unitSettings.isDistanceMetric();
        int checkedItem = prevMetric ? (0) : (1);
        AlertDialog.Builder builder = new AlertDialog.Builder(
                this, R.style.settingDialog);
        builder.setTitle(R.string.common_distance)
                .setSingleChoiceItems(R.array.distance_unit, checkedItem, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        boolean newChoice = (which == 0);
                        if (prevMetric != newChoice) {
                            unitSettings.setDistanceMetric(newChoice);
                            EventBus.getDefault().post(DistanceUnitChoice.of(newChoice));
                        }
                        dialog.dismiss();
                    }
                });
        AlertDialog dialog = builder.create();
        dialog.show();
    }

    private void showLanguageDialog() {
        // Captured once when the dialog opens, so a tap is compared with the language that was
        // active at that moment.
        final int currentLanguageId = languageManager.getSelectedLanguageId();
        CharSequence[] languageNames = languageManager.getLanguageNames();
        AlertDialog.Builder builder = new AlertDialog.Builder(
                this, R.style.settingDialog);
        builder.setTitle(R.string.nav_language)
                .setSingleChoiceItems(languageNames, currentLanguageId, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Only a different position triggers the switch. The id is saved first, so
                        // the localized context and the legacy locale update that follow see it.
                        // The LanguageWrapper event is posted last, and onLanguageChanged redraws
                        // every row in the new language.
                        boolean newChoice = (which != currentLanguageId);
                        if (newChoice) {
                            languageManager.setSelectedLanguageId(which);
                            Language newLanguage = languageManager.getLanguage(which);
                            languageManager.updateLocalizedContext();
                            languageManager.applyLanguageLegacy(which);
                            EventBus.getDefault().post(new LanguageWrapper(newLanguage));
                        }
                        dialog.dismiss();
                    }
                });
        AlertDialog dialog = builder.create();
        dialog.show();
    }

    /**
     * The three unit handlers each rebind only their own row; they run on the main thread because
     * they touch views.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onHeightUnitChanged(HeightUnitChoice heightUnitChoice) {
        bindHeight();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onWeightUnitChanged(WeightUnitChoice weightUnitChoice) {
        bindWeight();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDistanceUnitChanged(DistanceUnitChoice distanceUnitChoice) {
        bindDistance();
    }

    /**
     * A language change affects every visible label, so all rows are rebound instead of just one.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLanguageChanged(LanguageWrapper languageWrapper) {
        refreshAll();
    }

    private void bindAbout() {
        View containerView = findViewById(R.id.setting_about_us);
        TextView aboutTitle = (TextView) findViewById(R.id.setting_about_us_title);
        aboutTitle.setText(R.string.nav_about);

        containerView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Starts AboutUsActivity from this activity's context, so no new-task flag is
                // needed.
                Intent intent = new Intent(SettingActivity.this, AboutUsActivity.class);
                startActivity(intent);
            }
        });
    }

    @Override
    public void onBackPressed() {
        // AdManager gets its chance before super.onBackPressed finishes the activity.
        AdManager.maybeShowAd();
        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregistering matches the register in onCreate, so a destroyed activity receives no more
        // unit or language events.
        EventBus.getDefault().unregister(this);
    }
}
