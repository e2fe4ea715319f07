/*
 * Runs the reminder settings screen: the user turns a daily reminder on or off, picks its time,
 * and chooses which of seven repeat days are active. Settings are read from GlobalPrefs into the
 * fields and the repeatDays list, then shown. Each change is written back to prefs, and
 * AlarmScheduler alarms are scheduled or cancelled, one per enabled day number from 1 to 7. The
 * static restoreAlarms rebuilds the same alarms from prefs alone, using any Context. For unpaid
 * users an ad is requested, and it is placed on screen when onAdLoaded receives the matching
 * AdLoadedEvent from the default EventBus.
 */
package slim.women.fitness.workout;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.adkit.sdk.core.AdResult;
import com.adkit.sdk.core.event.AdLoadedEvent;
import com.adkit.sdk.core.loader.AdStrategy;
import com.adkit.sdk.core.loader.StrategyAdLoader;
import com.adkit.sdk.core.render.NativeAdBinder;
import com.adkit.sdk.model.AdType;
import com.crashlytics.android.Crashlytics;
import com.google.android.gms.ads.AdView;
import com.wdullaer.materialdatetimepicker.time.TimePickerDialog;
import com.obbetix.volcano.check.rules.PaidUserCheck;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import slim.women.fitness.workout.alarm.AlarmScheduler;
import slim.women.fitness.workout.storage.GlobalPrefs;

public class ReminderSettingActivity extends BaseActivity implements View.OnClickListener {

    public static final String TAG = ReminderSettingActivity.class.getSimpleName();

    private ImageView switchButton;
    /**
     * Button i stands for repeatDays.get(i), so buttons must be added in the same order as the
     * seven-character pref string.
     */
    private ArrayList<TextView> repeatButtons = new ArrayList<>();
    private TextView timeText;
    private SharedPreferences prefs;
    /**
     * alarmOn, alarmHour and alarmMinute mirror the prefs keys reminder_alarm_on,
     * reminder_alarm_hour and reminder_alarm_minute, and are written back on every change.
     */
    private boolean alarmOn;
    private int alarmHour, alarmMinute;
    /**
     * Filled once by loadReminderSettings; each entry keeps its enabled flag and its '1'/'0'
     * symbol in step so setRepeatDay can serialize the whole list.
     */
    private ArrayList<RepeatDay> repeatDays = new ArrayList<>();

    private ViewGroup adContainer;
    private View adContentView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reminder_setting);

        // setStatusBarColor exists only from API 21, so older devices keep the theme's default
        // status bar colour.
        if (Build.VERSION.SDK_INT >= 21) {
            getWindow().setStatusBarColor(getResources().getColor(R.color.color_status_purple));
        }

        // Registration lets onAdLoaded receive ad results; it is matched by the unregister in
        // onDestroy.
        EventBus.getDefault().register(this);
        prefs = GlobalPrefs.getPrefs();
        initTitleBar();

        timeText = (TextView) findViewById(R.id.reminder_time_str);
        switchButton = (ImageView) findViewById(R.id.reminder_switch_btn);
        repeatButtons.add((TextView) findViewById(R.id.reminder_repeat_btn1));
        repeatButtons.add((TextView) findViewById(R.id.reminder_repeat_btn2));
        repeatButtons.add((TextView) findViewById(R.id.reminder_repeat_btn3));
        repeatButtons.add((TextView) findViewById(R.id.reminder_repeat_btn4));
        repeatButtons.add((TextView) findViewById(R.id.reminder_repeat_btn5));
        repeatButtons.add((TextView) findViewById(R.id.reminder_repeat_btn6));
        repeatButtons.add((TextView) findViewById(R.id.reminder_repeat_btn7));

        timeText.setOnClickListener(this);
        switchButton.setOnClickListener(this);
        for (View v: repeatButtons) {
            v.setOnClickListener(this);
        }

        // loadReminderSettings must run before refreshRepeatButtons and the time text below, since
        // both read repeatDays and the alarm fields it fills.
        loadReminderSettings();
        refreshRepeatButtons();
        // Zero-padded with US digits, so hour 8 and minute 5 show as "08:05".
        timeText.setText(String.format(Locale.US, "%02d", alarmHour)+":"+
                String.format(Locale.US, "%02d", alarmMinute));
        if (alarmOn) {
            switchButton.setImageResource(R.drawable.switch_on);
        } else {
            switchButton.setImageResource(R.drawable.switch_off);
        }

        adContainer = (ViewGroup) findViewById(R.id.reminder_ad_container);
        // The container stays hidden until onAdLoaded has an ad to put in it, and stays hidden for
        // paid users, who never request one.
        adContainer.setVisibility(View.GONE);
        if (!PaidUserCheck.isPaid()) {
            loadAd();
        }
    }

    private void initTitleBar() {
        View returnBtn = findViewById(R.id.title_bar_arrow);
        TextView titleText = (TextView) findViewById(R.id.title_bar_text);
        // The arrow goes through onBackPressed, so it takes the same AdManager path as the system
        // back key.
        returnBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        titleText.setText(getString(R.string.nav_reminder));
    }

    /**
     * Index i of repeatButtons is styled from repeatDays.get(i), so the list must have at least as
     * many entries as there are buttons.
     */
    private void refreshRepeatButtons() {
        for (int i = 0; i < repeatButtons.size(); i++) {
            if (repeatDays.get(i).enabled) {
                repeatButtons.get(i).setBackgroundResource(R.drawable.reminder_repeat_bg_on);
                repeatButtons.get(i).setTextColor(0xffffffff);
            } else {
                repeatButtons.get(i).setBackgroundResource(R.drawable.reminder_repeat_bg_off);
                repeatButtons.get(i).setTextColor(0xffbdc4cd);
            }
        }
    }

    /**
     * Updates one day in memory, then writes the full seven-flag string; for example, turning on
     * index 1 of "1011100" stores "1111100". A null Boolean would fail when it is unboxed.
     */
    private void setRepeatDay(int index, Boolean on) {
        if (on) {
            repeatDays.get(index).enabled = true;
            repeatDays.get(index).symbol = '1';
        } else {
            repeatDays.get(index).enabled = false;
            repeatDays.get(index).symbol = '0';
        }

        // The string is rebuilt from every entry's symbol rather than patched, so the stored value
        // always matches the whole list.
        StringBuilder builder = new StringBuilder();
        for (RepeatDay repeatDay: repeatDays) {
            builder.append(repeatDay.symbol);
        }
        prefs.edit().putString("reminder_repeat_days", builder.toString()).apply();
    }

    private void loadReminderSettings() {
        // one '1'/'0' flag per weekday
        String repeatDaysData = prefs.getString("reminder_repeat_days", "1111100");
        // Any stored value whose trimmed length is not 7 is replaced by the default, and the event
        // is logged to Crashlytics instead of failing.
        if (repeatDaysData.trim().length() != 7) {
            repeatDaysData = "1111100";
            Crashlytics.log("repeat_data_err");
        }
        // The day number is index + 1, so days run 1 to 7; that number is what AlarmScheduler
        // receives.
        for (int i = 0; i < repeatDaysData.length(); i++) {
            if (repeatDaysData.charAt(i) == '1') {
                repeatDays.add(new RepeatDay(true, '1', i+1));
            } else {
                repeatDays.add(new RepeatDay(false, '0', i+1));
            }
        }

        // Defaults: 20:00, with the reminder switched on.
        alarmHour = prefs.getInt("reminder_alarm_hour", 20);
        alarmMinute = prefs.getInt("reminder_alarm_minute", 0);
        alarmOn = prefs.getBoolean("reminder_alarm_on", true);
    }

    @Override
    public void onClick(View view) {
        // The seven repeat-button cases differ only in index (0 to 6) and day number (1 to 7).
        // Each toggles the day, saves it, and restyles the buttons.
        switch (view.getId()) {
            case R.id.reminder_repeat_btn1:
                setRepeatDay(0, !repeatDays.get(0).enabled);
                refreshRepeatButtons();
                // Alarms change only while the master switch is on. With it off only the pref
                // changes, and scheduleAllAlarms picks the day up when the switch is turned back
                // on.
                if (alarmOn) {
                    if (repeatDays.get(0).enabled)
                        AlarmScheduler.setWeeklyAlarm(this, 1, alarmHour, alarmMinute);
                    else
                        AlarmScheduler.cancelReminder(this, 1);
                }
                break;
            case R.id.reminder_repeat_btn2:
                setRepeatDay(1, !repeatDays.get(1).enabled);
                refreshRepeatButtons();
                if (alarmOn) {
                    if (repeatDays.get(1).enabled)
                        AlarmScheduler.setWeeklyAlarm(this, 2, alarmHour, alarmMinute);
                    else
                        AlarmScheduler.cancelReminder(this, 2);
                }
                break;
            case R.id.reminder_repeat_btn3:
                setRepeatDay(2, !repeatDays.get(2).enabled);
                refreshRepeatButtons();
                if (alarmOn) {
                    if (repeatDays.get(2).enabled)
                        AlarmScheduler.setWeeklyAlarm(this, 3, alarmHour, alarmMinute);
                    else
                        AlarmScheduler.cancelReminder(this, 3);
                }
                break;
            case R.id.reminder_repeat_btn4:
                setRepeatDay(3, !repeatDays.get(3).enabled);
                refreshRepeatButtons();
                if (alarmOn) {
                    if (repeatDays.get(3).enabled)
                        AlarmScheduler.setWeeklyAlarm(this, 4, alarmHour, alarmMinute);
                    else
                        AlarmScheduler.cancelReminder(this, 4);
                }
                break;
            case R.id.reminder_repeat_btn5:
                setRepeatDay(4, !repeatDays.get(4).enabled);
                refreshRepeatButtons();
                if (alarmOn) {
                    if (repeatDays.get(4).enabled)
                        AlarmScheduler.setWeeklyAlarm(this, 5, alarmHour, alarmMinute);
                    else
                        AlarmScheduler.cancelReminder(this, 5);
                }
                break;
            case R.id.reminder_repeat_btn6:
                setRepeatDay(5, !repeatDays.get(5).enabled);
                refreshRepeatButtons();
                if (alarmOn) {
                    if (repeatDays.get(5).enabled)
                        AlarmScheduler.setWeeklyAlarm(this, 6, alarmHour, alarmMinute);
                    else
                        AlarmScheduler.cancelReminder(this, 6);
                }
                break;
            case R.id.reminder_repeat_btn7:
                setRepeatDay(6, !repeatDays.get(6).enabled);
                refreshRepeatButtons();
                if (alarmOn) {
                    if (repeatDays.get(6).enabled)
                        AlarmScheduler.setWeeklyAlarm(this, 7, alarmHour, alarmMinute);
                    else
                        AlarmScheduler.cancelReminder(this, 7);
                }
                break;
            case R.id.reminder_switch_btn:
                // The new state is saved after the alarms change, so prefs always hold the switch
                // as it now stands.
                alarmOn = !alarmOn;
                if (alarmOn) {
                    switchButton.setImageResource(R.drawable.switch_on);
                    // scheduleAllAlarms cancels each enabled day before setting it, so turning the
                    // switch on does not leave two alarms for the same day.
                    scheduleAllAlarms();
                } else {
                    cancelAllAlarms();
                    switchButton.setImageResource(R.drawable.switch_off);
                }
                prefs.edit().putBoolean("reminder_alarm_on", alarmOn).apply();
                break;
            case R.id.reminder_time_str:
                // The picker opens at the current clock time, not at the saved alarm time, and
                // uses 24-hour mode (the final true).
                Calendar now = Calendar.getInstance();
                TimePickerDialog timePicker = TimePickerDialog.newInstance(new TimePickerDialog.OnTimeSetListener() {
                    @Override
                    public void onTimeSet(TimePickerDialog view, int hourOfDay, int minute, int second) {
                        Log.e(TAG, "h: "+hourOfDay+" m: "+minute+" s: "+second);
                        // The new time is shown, saved as two separate pref writes, and only then
                        // used to reschedule.
                        alarmHour = hourOfDay;
                        alarmMinute = minute;
                        timeText.setText(String.format(Locale.US, "%02d", alarmHour)+":"+
                                String.format(Locale.US, "%02d", alarmMinute));
                        prefs.edit().putInt("reminder_alarm_hour", alarmHour).apply();
                        prefs.edit().putInt("reminder_alarm_minute", alarmMinute).apply();
                        // Rescheduling replaces each enabled day's alarm with one at the new hour
                        // and minute; while the switch is off, only the stored time changes.
                        if (alarmOn)
                            scheduleAllAlarms();
                    }
                }, now.get(Calendar.HOUR_OF_DAY), now.get(Calendar.MINUTE), true);
                timePicker.setAccentColor(0xfd1970);
                timePicker.show(getFragmentManager(), "timePickerDialog");
                break;
            default:
                break;
        }
    }

    /**
     * Cancels and then sets every enabled day with the current alarmHour and alarmMinute; disabled
     * days are left alone.
     */
    private void scheduleAllAlarms() {
        cancelAllAlarms();
        for (RepeatDay repeatDay: repeatDays) {
            if (repeatDay.enabled) {
                AlarmScheduler.setWeeklyAlarm(this, repeatDay.day, alarmHour, alarmMinute);
            }
        }
    }

    /**
     * Only enabled days are cancelled. A disabled day's alarm was already cancelled when it was
     * toggled off while the switch was on.
     */
    private void cancelAllAlarms() {
        for (RepeatDay repeatDay: repeatDays) {
            if (repeatDay.enabled) {
                AlarmScheduler.cancelReminder(this, repeatDay.day);
            }
        }
    }

    /**
     * Static so it can run with any Context and no instance. It reads all settings straight from
     * prefs, with the same defaults and the same seven-flag check as loadReminderSettings.
     */
    public static void restoreAlarms(Context context) {
        // The receiver is registered whether or not the reminder is on; only the alarm rebuild
        // depends on the switch.
        AlarmScheduler.registerReminderReceiver(context);

        SharedPreferences prefs = GlobalPrefs.getPrefs();
        Log.e(TAG, "try recover the reminder alarm...");

        // A missing switch pref counts as on, matching the default in loadReminderSettings.
        if (prefs.getBoolean("reminder_alarm_on", true)) {
            ArrayList<RepeatDay> repeatDays = new ArrayList<>();
            Log.e(TAG, "start recover the reminder alarm...");

            String repeatDaysData = prefs.getString("reminder_repeat_days", "1111100");
            if (repeatDaysData.trim().length() != 7) {
                repeatDaysData = "1111100";
                Crashlytics.log("repeat_data_err");
            }
            for (int i = 0; i < repeatDaysData.length(); i++) {
                if (repeatDaysData.charAt(i) == '1') {
                    repeatDays.add(new RepeatDay(true, '1', i+1));
                } else {
                    repeatDays.add(new RepeatDay(false, '0', i+1));
                }
            }

            int alarmHour = prefs.getInt("reminder_alarm_hour", 20);
            int alarmMinute = prefs.getInt("reminder_alarm_minute", 0);

            // All enabled days are cancelled first and then set, the same order as
            // scheduleAllAlarms, so a rebuild does not stack alarms.
            for (RepeatDay repeatDay: repeatDays) {
                if (repeatDay.enabled) {
                    AlarmScheduler.cancelReminder(context, repeatDay.day);
                }
            }
            for (RepeatDay repeatDay: repeatDays) {
                if (repeatDay.enabled) {
                    AlarmScheduler.setWeeklyAlarm(context, repeatDay.day, alarmHour, alarmMinute);
                }
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregistering stops the destroyed activity from receiving later AdLoadedEvents.
        EventBus.getDefault().unregister(this);
    }

    private void loadAd() {
        // adContentView is looked up here, so it is set only for users who request an ad;
        // onAdLoaded relies on it.
        adContentView = findViewById(R.id.ad_content_view);
        // The call returns nothing here; the result is handled in onAdLoaded, which checks for
        // placement 18.
        StrategyAdLoader.create(AdStrategy.AUTO_DECIDE).load(18, 17, true);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAdLoaded(AdLoadedEvent adLoadedEvent) {
        int placementId = adLoadedEvent.getPlacementId();
        AdResult adResult = adLoadedEvent.getResult();
        AdType adType = adResult.getType();

        // 18 is the placement requested in loadAd()
        if (placementId == 18) {
            // The native banner type is bound into the layout's own adContentView. The AdMob
            // banner type instead hides that view and puts the returned AdView into adContainer.
            // Any other type leaves the container hidden.
            if (adType == AdType.FB_NATIVE_BANNER) {
                adContainer.setVisibility(View.VISIBLE);
                adContentView.setVisibility(View.VISIBLE);

                new NativeAdBinder().bind(adResult.getNativeBannerAd(), adContentView);
            } else if (adType == AdType.ADMOB_BANNER) {
                adContentView.setVisibility(View.GONE);

                AdView adView = adResult.getAdView();
                adContainer.setVisibility(View.VISIBLE);
                // Old children are removed first, so a second banner event replaces the earlier
                // AdView instead of stacking a new one.
                adContainer.removeAllViews();
                adContainer.addView(adView);
            }
        }
    }

    @Override
    public void onBackPressed() {
        // AdManager gets its chance before the default back handling finishes this screen.
        AdManager.maybeShowAd();
        super.onBackPressed();
    }

    /**
     * One entry per repeat button. enabled and symbol always change together, and day is the
     * 1-based number passed to AlarmScheduler.
     */
    private static class RepeatDay {
        public boolean enabled;
        public char symbol;
        public int day;

        public RepeatDay(boolean enabled, char symbol, int day) {
            this.enabled = enabled;
            this.symbol = symbol;
            this.day = day;
        }
    }
}
