/*
 * Maps a language code to diet asset paths through parallel arrays: the code's index in languages
 * selects the same index in dietFiles or veganDietFiles. setLanguage or setVeganLanguage must be
 * called before the matching getter, which otherwise returns null. Unsupported or null codes fall
 * back to index 0, the English files.
 */
package slim.women.fitness.workout.meal;

import java.util.Arrays;

/**
 * Picks the diet asset file for a language
 */

public class DietFileResolver {
    private String[] languages = {
            "en",
            "ko",
            "zh",
            "pt",
            "th",
            "de",
            "ru",
            "es"
    };

    private String[] dietFiles = {

            "json/diet_en.json",
            "json/diet_ko.json",
            "json/diet_zh.json",
            "json/diet_pt.json",
            "json/diet_th.json",
            "json/diet_de.json",
            "json/diet_ru.json",
            "json/diet_es.json"

    };

    /**
     * Only Korean and Chinese have their own vegan files; every other index points to the English
     * vegan file, so for example "de" gets json/diet_vegans_en.json.
     */
    private String[] veganDietFiles = {
            "json/diet_vegans_en.json",
            "json/diet_vegans_ko.json",
            "json/diet_vegans_zh.json",
            "json/diet_vegans_en.json",
            "json/diet_vegans_en.json",
            "json/diet_vegans_en.json",
            "json/diet_vegans_en.json",
            "json/diet_vegans_en.json"
    };


    private String language;
    private String dietFile;
    private String veganDietFile;
    /**
     * Kept between calls; each setter overwrites it.
     */
    private int languageIndex;


    public void setLanguage(String language) {
        this.language = language;

        // contains already requires an exact match, so the loop then finds the same index;
        // substring(0, 2) leaves these two-letter codes unchanged. For example, "ru" gives index 6
        // and json/diet_ru.json.
        Boolean supported = Arrays.asList(languages).contains(language);

        if (supported) {
            for (int i = 0; i < languages.length; i++) {
                String lang = languages[i].substring(0, 2);
                if (language.equals(lang)) {
                    languageIndex = i;
                    break;
                }
            }
        } else {
            languageIndex = 0;
        }

        dietFile = dietFiles[languageIndex];
    }

    public String getDietFile() {

        return dietFile;
    }

    /**
     * Uses the same lookup as setLanguage but sets only veganDietFile; dietFile keeps any value
     * from an earlier call.
     */
    public void setVeganLanguage(String language) {
        this.language = language;

        Boolean supported = Arrays.asList(languages).contains(language);

        if (supported) {
            for (int i = 0; i < languages.length; i++) {
                String lang = languages[i].substring(0, 2);
                if (language.equals(lang)) {
                    languageIndex = i;
                    break;
                }
            }
        } else {
            languageIndex = 0;
        }

        veganDietFile = veganDietFiles[languageIndex];
    }

    public String getVeganDietFile() {

        return veganDietFile;
    }
}
