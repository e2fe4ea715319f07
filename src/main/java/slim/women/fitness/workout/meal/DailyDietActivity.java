/*
 * Shows the meals for one day of the diet plan. The zero-based day comes from the "diet_day"
 * extra. loadDiet gets that day through the static loadMealPlan, which picks a language-specific
 * JSON asset via DietFileResolver, parses it with Gson into MealPlanData and returns the day's
 * DailyMeals, whose four meal lists fill text views. A radio group switches between regular and
 * vegetarian plans and reloads on each change. initViews must run before the first load, because
 * it sets day and finds the text views.
 */
package slim.women.fitness.workout.meal;

import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.google.gson.Gson;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Locale;

import slim.women.fitness.workout.BaseActivity;
import slim.women.fitness.workout.R;

/**
 * The activity to display diet plan
 *
 */

public class DailyDietActivity extends BaseActivity {

    /**
     * Zero-based index into the plan's days; the title shows day + 1.
     */
    private int day;

    InputStream stream = null;

    boolean vegetarian = false;

    private RadioGroup mealTab;

    private TextView breakfastText;
    private TextView lunchText;
    private TextView dinnerText;
    private TextView secondBreakfastText;

    String language;


    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // setStatusBarColor exists only from Lollipop, so older versions keep the default bar
        // color.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){
            getWindow().setStatusBarColor(getResources().getColor(R.color.color_status_purple));
        }

        setContentView(R.layout.activity_diet);
        initViews();

        // The first load shows the regular plan, because vegetarian starts false.
        loadDiet(vegetarian);



        language = Locale.getDefault().getLanguage();

    }

    private void initViews() {

        View toolBarArrow = findViewById(R.id.title_bar_arrow);
        TextView title = (TextView) findViewById(R.id.title_bar_text);

        // Defaults to 0, the first day, when the extra is absent.
        day = getIntent().getIntExtra("diet_day", 0);
        title.setText(getString(R.string.diet_text_day) + " " + Integer.toString(day + 1));

        initListeners();

        toolBarArrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

    }

    private void initListeners() {

        breakfastText = (TextView) findViewById(R.id.tv_diet_breakfast);
        secondBreakfastText = (TextView) findViewById(R.id.tv_diet_second_breakfast);
        dinnerText = (TextView) findViewById(R.id.tv_diet_dinnner);
        lunchText = (TextView) findViewById(R.id.tv_diet_lunch);

        mealTab = (RadioGroup) findViewById(R.id.mealTab);
        mealTab.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int checkedId) {
                // The choice is made by comparing the checked button's label with the vegetarian
                // string resource, not by view id, so that label must match the resource exactly.
                RadioButton checkedRadioButton = (RadioButton)findViewById(checkedId);
                if (checkedRadioButton.getText().equals(getString(R.string.diet_vegetarian_diet)))
                {
                    vegetarian = true;
                }
                else
                    vegetarian = false;

                loadDiet(vegetarian);
            }
        });

    }

    /**
     * Shows breakfast, second breakfast, lunch and dinner for the current day; the afternoon snack
     * parsed into DailyMeals has no getter and is not displayed.
     */
    private void loadDiet(boolean isVegan){

        DailyMeals dailyMeals = null;

            try {
                dailyMeals = loadMealPlan(this, isVegan, day);
            } catch (IOException e) {
                e.printStackTrace();
            }

            breakfastText.setText(formatItems(dailyMeals.getBreakfast()));
            secondBreakfastText.setText(formatItems(dailyMeals.getSecondBreakfast()));
            dinnerText.setText(formatItems(dailyMeals.getDinner()));
            lunchText.setText(formatItems(dailyMeals.getLunch()));
    }



    /**
     * Picks the asset from the default locale's language, parses it with Gson and returns the
     * entry at zero-based index day. Returns null when the vegan asset cannot be opened.
     */
    public static DailyMeals loadMealPlan(Context ctx, boolean isVegan, int day) throws IOException {
        // Only the language part of the locale is used, so for example both pt-BR and pt-PT give
        // "pt".
        String language = Locale.getDefault().getLanguage();

        DietFileResolver resolver = new DietFileResolver();

        Gson gson = new Gson();

        InputStream stream = null;


        if (isVegan) {
            try {
                resolver.setVeganLanguage(language);
                stream = ctx.getAssets().open(resolver.getVeganDietFile());
                com.obbetix.base.Logger.debug("diet", resolver.getVeganDietFile());
                com.obbetix.base.Logger.debug("country", language);



            } catch (IOException e) {
                e.printStackTrace();
                return null;
            }
        } else {
            try {
                resolver.setLanguage(language);
                stream = ctx.getAssets().open(resolver.getDietFile());
                com.obbetix.base.Logger.debug("diet", resolver.getDietFile());
                com.obbetix.base.Logger.debug("country", language);
            } catch (IOException e) {
                e.printStackTrace();
            }
            }

        // Reads the whole asset into one buffer sized by available(), closes the stream and
        // decodes the bytes as UTF-8 for Gson.
        byte[] buffer = new byte[stream.available()];
        stream.read(buffer);
        stream.close();

        String json = new String(buffer, "UTF-8");

        // Gson fills MealPlanData.days from the top-level "diet" array named in its
        // SerializedName.
        MealPlanData mealPlan = gson.fromJson(json, MealPlanData.class);

        ArrayList<DailyMeals> dailyMealPlan = mealPlan.getDays();

        // day must fall inside the file's list of days. MealplanActivity passes 0 to 29.
        return dailyMealPlan.get(day);
    }

    /**
     * Prefixes each item with a bullet character; the first item ends with a newline, and each
     * later one gets a newline before and after, so [a, b] gives "• a\n\n• b\n" with a blank line
     * between items.
     */
    private String formatItems(ArrayList<String> meal)
    {
        StringBuilder str = new StringBuilder();
        for (int i = 0; i < meal.size(); i++)
        {
            if (i == 0)
                str.append("\u25b8 "+meal.get(i)+"\n");
            else if (i == meal.size())
                str.append("\u25b8 "+meal.get(i));
            else
                str.append("\n\u25b8 "+meal.get(i)+"\n");
        }
        return str.toString();
    }

}
