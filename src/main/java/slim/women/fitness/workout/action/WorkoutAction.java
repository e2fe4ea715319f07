/*
 * Holds the exercise catalogue as static constants that are built when the class is first
 * initialised. Static initialisers run top to bottom, so the videoIds array exists before each
 * constant is constructed and reads videoIds[id - 1]. Each object is a passive record: the
 * constructor stores its eight arguments unchanged, and the getters return them without computing
 * anything. The title, description, frame and muscle values are Android resource ids from the
 * generated R class, so they stay plain ints until resolved through Android resources. After
 * construction, only the package-visible repBased flag and the contents of the frame arrays
 * returned by getImageRes can change.
 */
package slim.women.fitness.workout.action;

import slim.women.fitness.workout.R;

/**
 * One exercise in a fixed catalogue of 64 shared constants, ACTION_1 to ACTION_64, with contiguous
 * ids starting at 1. Each holds resource ids for its title, its two descriptions, its frames and a
 * muscle picture, plus a rep-based flag and a video id. In the catalogue every timed action has
 * exactly one frame.
 */
public class WorkoutAction {
    // Video ids per action, indexed by action id - 1; must be declared before the constants that read it
    private static String[] videoIds = {
			"9FGilxCbdz8",
			"eedJTiasudk",
			"QOVaHwm-Q6U",
			"ASdvN_XEl_c",
			"jgh6sGwtTwk",
			"jgh6sGwtTwk",
			"Gr8Nvldbz6A",
			"4csegA8YhlE",
			"SU2UmCkiKC8",
			"a0l-cD0XtfU",
			"fBZHkGT0W5Y",
			"Wvxo31JQ3t4",
			"SJ1Xuz9D-ZQ",
			"SJ1Xuz9D-ZQ",
			"hyv14e2QDq0",
			"I0EJnQlJqMU",
			"d9SmrAwYBLQ",
			"Iwyvozckjak",
			"eEG9uXjx4vQ",
			"J6Y520KkwOA",
			"oIwdTQElJNg",
			"HtHxnWmMgzM",
			"HtHxnWmMgzM",
			"CSukQdpkIkY",
			"O_PrsI5_8y4",
			"LA1n11ph_wU",
			"LA1n11ph_wU",
			"aH-C6hXPEH0",
			"utzhPQuXWcA",
			"5eSM88TFzAs",
			"3aQXaB4PU_A",
			"aLLmy_lvWks",
			"JupYk_YSPJs",
			"JupYk_YSPJs",
			"UB4AG8EyHmw",
			"RCWkvwz7DoU",
			"RCWkvwz7DoU",
			"nrLo5QCCfCc",
			"nrLo5QCCfCc",
			"ANue9qDFg90",
			"fmlmN1XQ5g4",
			"fmlmN1XQ5g4",
			"mgBCOVR1hqw",
			"oDdkytliOqE",
			"3y0GaQkYxP0",
			"I1BEYlZVp6A",
			"HE5IBnWYEq4",
			"xxgxVU1NsNc",
			"X3YrlBmjWrY",
			"SIWoynO5z9Q",
			"MJao9o7ROs0",
			"-koP10y1qZI",
			"-koP10y1qZI",
			"-dcgaJJQ_fk",
			"uj001FhllVU",
			"XU0wJ0OTopU",
			"0KzyEgkq7zw",
			"3hT2H0mMHNQ",
			"3hT2H0mMHNQ",
			"ykiASus9kmg",
			"wdln9qWYloU",
			"wdln9qWYloU",
			"QbIrd6onJwQ",
			"QbIrd6onJwQ"
    };

    /**
     * Every constant below follows one index rule: its video id is videoIds[actionId - 1], so
     * ACTION_1 reads index 0 and ACTION_64 reads index 63, the last of the 64 entries. Inserting,
     * removing or reordering strings in videoIds moves every later action onto a different video.
     * Moving the array below these constants would leave it null while they are built, so class
     * initialisation would fail on the first read.
     */
    public static final WorkoutAction ACTION_1 = new WorkoutAction(1, R.string.action_1_title,
            R.string.action_1_desc,
            R.string.action_1_desc_local,
            new int[]{R.drawable.action_1_1, R.drawable.action_1_2, R.drawable.action_1_3, R.drawable.action_1_4},
            R.drawable.muscle_1, true, videoIds[0]);


    /**
     * Rep-based with two frames, the most common shape in the catalogue: 45 of the 64 actions pass
     * two frames, 8 pass four and 11 pass one.
     */
    public static final WorkoutAction ACTION_2 = new WorkoutAction(2, R.string.action_2_title,
            R.string.action_2_desc,
            R.string.action_2_desc_local,
            new int[]{R.drawable.action_2_1, R.drawable.action_2_2}, R.drawable.muscle_2, true, videoIds[1]);


    /**
     * Passes four frames, so getImageRes().length is 4 here. Code that walks the frames has to use
     * the array length rather than assume two.
     */
    public static final WorkoutAction ACTION_3 = new WorkoutAction(3, R.string.action_3_title,
            R.string.action_3_desc,
            R.string.action_3_desc_local,
            new int[]{R.drawable.action_3_1, R.drawable.action_3_2, R.drawable.action_3_3, R.drawable.action_3_4},
            R.drawable.muscle_3, true, videoIds[2]);


    /**
     * Timed, with a single frame; ACTION_35 follows the same pattern.
     */
    public static final WorkoutAction ACTION_4 = new WorkoutAction(4, R.string.action_4_title,
            R.string.action_4_desc,
            R.string.action_4_desc_local,
            new int[]{R.drawable.action_4_1}, R.drawable.muscle_4, false, videoIds[3]);

    /**
     * ACTION_5 and ACTION_6 read videoIds[4] and videoIds[5], which hold the same string. Both
     * therefore return equal getVideoId values, while their titles, frames and muscle drawables
     * differ.
     */
    public static final WorkoutAction ACTION_5 = new WorkoutAction(5, R.string.action_5_title,
            R.string.action_5_desc,
            R.string.action_5_desc_local,
            new int[]{R.drawable.action_5_1, R.drawable.action_5_2}, R.drawable.muscle_5, true, videoIds[4]);

    /**
     * Shares its video string with ACTION_5. Eleven more neighbouring pairs share one value in the
     * same way: 13-14, 22-23, 26-27, 33-34, 36-37, 38-39, 41-42, 52-53, 58-59, 61-62 and 63-64. A
     * video id alone does not identify one action.
     */
    public static final WorkoutAction ACTION_6 = new WorkoutAction(6, R.string.action_6_title,
            R.string.action_6_desc,
            R.string.action_6_desc_local,
            new int[]{R.drawable.action_6_1, R.drawable.action_6_2}, R.drawable.muscle_6, true, videoIds[5]);

    /**
     * Another four-frame action. The four-frame entries are 1, 3, 7, 11, 19, 40, 46 and 48, and
     * every one of them is rep-based.
     */
    public static final WorkoutAction ACTION_7 = new WorkoutAction(7, R.string.action_7_title,
            R.string.action_7_desc,
            R.string.action_7_desc_local,
            new int[]{R.drawable.action_7_1, R.drawable.action_7_2, R.drawable.action_7_3, R.drawable.action_7_4},
            R.drawable.muscle_7, true, videoIds[6]);

    public static final WorkoutAction ACTION_8 = new WorkoutAction(8, R.string.action_8_title,
            R.string.action_8_desc,
            R.string.action_8_desc_local,
            new int[]{R.drawable.action_8_1, R.drawable.action_8_2}, R.drawable.muscle_8, true, videoIds[7]);

    public static final WorkoutAction ACTION_9 = new WorkoutAction(9, R.string.action_9_title,
            R.string.action_9_desc,
            R.string.action_9_desc_local,
            new int[]{R.drawable.action_9_1, R.drawable.action_9_2}, R.drawable.muscle_9, true, videoIds[8]);

    public static final WorkoutAction ACTION_10 = new WorkoutAction(10, R.string.action_10_title,
            R.string.action_10_desc,
            R.string.action_10_desc_local,
            new int[]{R.drawable.action_10_1, R.drawable.action_10_2}, R.drawable.muscle_10, true, videoIds[9]);

    public static final WorkoutAction ACTION_11 = new WorkoutAction(11, R.string.action_11_title,
            R.string.action_11_desc,
            R.string.action_11_desc_local,
            new int[]{R.drawable.action_11_1, R.drawable.action_11_2, R.drawable.action_11_3, R.drawable.action_11_4},
            R.drawable.muscle_11, true, videoIds[10]);

    /**
     * From here the frame array and the muscle drawable sit on separate lines, but the argument
     * order is unchanged: frames, muscle drawable, rep-based flag, video id.
     */
    public static final WorkoutAction ACTION_12 = new WorkoutAction(12, R.string.action_12_title,
            R.string.action_12_desc,
            R.string.action_12_desc_local,
            new int[]{R.drawable.action_12_1, R.drawable.action_12_2},
            R.drawable.muscle_12, true, videoIds[11]);

    /**
     * Reads videoIds[12], the same string as videoIds[13] used by ACTION_14, so these two actions
     * report one video.
     */
    public static final WorkoutAction ACTION_13 = new WorkoutAction(13, R.string.action_13_title,
            R.string.action_13_desc,
            R.string.action_13_desc_local,
            new int[]{R.drawable.action_13_1, R.drawable.action_13_2},
            R.drawable.muscle_13, true, videoIds[12]);

    public static final WorkoutAction ACTION_14 = new WorkoutAction(14, R.string.action_14_title,
            R.string.action_14_desc,
            R.string.action_14_desc_local,
            new int[]{R.drawable.action_14_1, R.drawable.action_14_2},
            R.drawable.muscle_14, true, videoIds[13]);

    public static final WorkoutAction ACTION_15 = new WorkoutAction(15, R.string.action_15_title,
            R.string.action_15_desc,
            R.string.action_15_desc_local,
            new int[]{R.drawable.action_15_1, R.drawable.action_15_2},
            R.drawable.muscle_15, true, videoIds[14]);

    public static final WorkoutAction ACTION_16 = new WorkoutAction(16, R.string.action_16_title,
            R.string.action_16_desc,
            R.string.action_16_desc_local,
            new int[]{R.drawable.action_16_1, R.drawable.action_16_2},
            R.drawable.muscle_16, true, videoIds[15]);

    public static final WorkoutAction ACTION_17 = new WorkoutAction(17, R.string.action_17_title,
            R.string.action_17_desc,
            R.string.action_17_desc_local,
            new int[]{R.drawable.action_17_1, R.drawable.action_17_2},
            R.drawable.muscle_17, true, videoIds[16]);

    public static final WorkoutAction ACTION_18 = new WorkoutAction(18, R.string.action_18_title,
            R.string.action_18_desc,
            R.string.action_18_desc_local,
            new int[]{R.drawable.action_18_1, R.drawable.action_18_2},
            R.drawable.muscle_18, true, videoIds[17]);

    /**
     * Four frames, and the last four-frame action before ACTION_40; every action between them
     * passes exactly two, apart from the one-frame ACTION_35.
     */
    public static final WorkoutAction ACTION_19 = new WorkoutAction(19, R.string.action_19_title,
            R.string.action_19_desc,
            R.string.action_19_desc_local,
            new int[]{R.drawable.action_19_1, R.drawable.action_19_2, R.drawable.action_19_3, R.drawable.action_19_4},
            R.drawable.muscle_19, true, videoIds[18]);

    public static final WorkoutAction ACTION_20 = new WorkoutAction(20, R.string.action_20_title,
            R.string.action_20_desc,
            R.string.action_20_desc_local,
            new int[]{R.drawable.action_20_1, R.drawable.action_20_2},
            R.drawable.muscle_20, true, videoIds[19]);

    public static final WorkoutAction ACTION_21 = new WorkoutAction(21, R.string.action_21_title,
            R.string.action_21_desc,
            R.string.action_21_desc_local,
            new int[]{R.drawable.action_21_1, R.drawable.action_21_2},
            R.drawable.muscle_21, true, videoIds[20]);

    public static final WorkoutAction ACTION_22 = new WorkoutAction(22, R.string.action_22_title,
            R.string.action_22_desc,
            R.string.action_22_desc_local,
            new int[]{R.drawable.action_22_1, R.drawable.action_22_2},
            R.drawable.muscle_22, true, videoIds[21]);

    /**
     * Reads videoIds[22], equal to videoIds[21] used by ACTION_22, so getVideoId gives the same
     * string for both.
     */
    public static final WorkoutAction ACTION_23 = new WorkoutAction(23, R.string.action_23_title,
            R.string.action_23_desc,
            R.string.action_23_desc_local,
            new int[]{R.drawable.action_23_1, R.drawable.action_23_2},
            R.drawable.muscle_23, true, videoIds[22]);

    public static final WorkoutAction ACTION_24 = new WorkoutAction(24, R.string.action_24_title,
            R.string.action_24_desc,
            R.string.action_24_desc_local,
            new int[]{R.drawable.action_24_1, R.drawable.action_24_2},
            R.drawable.muscle_24, true, videoIds[23]);

    public static final WorkoutAction ACTION_25 = new WorkoutAction(25, R.string.action_25_title,
            R.string.action_25_desc,
            R.string.action_25_desc_local,
            new int[]{R.drawable.action_25_1, R.drawable.action_25_2},
            R.drawable.muscle_25, true, videoIds[24]);

    public static final WorkoutAction ACTION_26 = new WorkoutAction(26, R.string.action_26_title,
            R.string.action_26_desc,
            R.string.action_26_desc_local,
            new int[]{R.drawable.action_26_1, R.drawable.action_26_2},
            R.drawable.muscle_26, true, videoIds[25]);

    /**
     * Shares its video string with ACTION_26 through the equal entries at indexes 25 and 26.
     */
    public static final WorkoutAction ACTION_27 = new WorkoutAction(27, R.string.action_27_title,
            R.string.action_27_desc,
            R.string.action_27_desc_local,
            new int[]{R.drawable.action_27_1, R.drawable.action_27_2},
            R.drawable.muscle_27, true, videoIds[26]);

    public static final WorkoutAction ACTION_28 = new WorkoutAction(28, R.string.action_28_title,
            R.string.action_28_desc,
            R.string.action_28_desc_local,
            new int[]{R.drawable.action_28_1, R.drawable.action_28_2},
            R.drawable.muscle_28, true, videoIds[27]);

    public static final WorkoutAction ACTION_29 = new WorkoutAction(29, R.string.action_29_title,
            R.string.action_29_desc,
            R.string.action_29_desc_local,
            new int[]{R.drawable.action_29_1, R.drawable.action_29_2},
            R.drawable.muscle_29, true, videoIds[28]);

    public static final WorkoutAction ACTION_30 = new WorkoutAction(30, R.string.action_30_title,
            R.string.action_30_desc,
            R.string.action_30_desc_local,
            new int[]{R.drawable.action_30_1, R.drawable.action_30_2},
            R.drawable.muscle_30, true, videoIds[29]);

    public static final WorkoutAction ACTION_31 = new WorkoutAction(31, R.string.action_31_title,
            R.string.action_31_desc,
            R.string.action_31_desc_local,
            new int[]{R.drawable.action_31_1, R.drawable.action_31_2},
            R.drawable.muscle_31, true, videoIds[30]);

    public static final WorkoutAction ACTION_32 = new WorkoutAction(32, R.string.action_32_title,
            R.string.action_32_desc,
            R.string.action_32_desc_local,
            new int[]{R.drawable.action_32_1, R.drawable.action_32_2},
            R.drawable.muscle_32, true, videoIds[31]);

    public static final WorkoutAction ACTION_33 = new WorkoutAction(33, R.string.action_33_title,
            R.string.action_33_desc,
            R.string.action_33_desc_local,
            new int[]{R.drawable.action_33_1, R.drawable.action_33_2},
            R.drawable.muscle_33, true, videoIds[32]);

    /**
     * Reads videoIds[33], equal to videoIds[32], so ACTION_33 and ACTION_34 return the same video
     * id.
     */
    public static final WorkoutAction ACTION_34 = new WorkoutAction(34, R.string.action_34_title,
            R.string.action_34_desc,
            R.string.action_34_desc_local,
            new int[]{R.drawable.action_34_1, R.drawable.action_34_2},
            R.drawable.muscle_34, true, videoIds[33]);

    /**
     * Timed with one frame, reading videoIds[34]. Together with ACTION_4 it is one of the two
     * timed actions that keep their own muscle drawable, here muscle_35, instead of the shared
     * muscle_0 used from ACTION_56 on.
     */
    public static final WorkoutAction ACTION_35 = new WorkoutAction(35, R.string.action_35_title,
            R.string.action_35_desc,
            R.string.action_35_desc_local,
            new int[]{R.drawable.action_35_1},
            R.drawable.muscle_35, false, videoIds[34]);

    /**
     * From here to ACTION_55, every action is rep-based, has its own muscle drawable and shows two
     * or four frames.
     */
    public static final WorkoutAction ACTION_36 = new WorkoutAction(36, R.string.action_36_title,
            R.string.action_36_desc,
            R.string.action_36_desc_local,
            new int[]{R.drawable.action_36_1, R.drawable.action_36_2},
            R.drawable.muscle_36, true, videoIds[35]);

    /**
     * Reads videoIds[36], the same string as ACTION_36 at index 35, so the first two entries of
     * this rep-based run share a video.
     */
    public static final WorkoutAction ACTION_37 = new WorkoutAction(37, R.string.action_37_title,
            R.string.action_37_desc,
            R.string.action_37_desc_local,
            new int[]{R.drawable.action_37_1, R.drawable.action_37_2},
            R.drawable.muscle_37, true, videoIds[36]);

    public static final WorkoutAction ACTION_38 = new WorkoutAction(38, R.string.action_38_title,
            R.string.action_38_desc,
            R.string.action_38_desc_local,
            new int[]{R.drawable.action_38_1, R.drawable.action_38_2},
            R.drawable.muscle_38, true, videoIds[37]);

    /**
     * Shares its video string with ACTION_38, through equal entries at indexes 37 and 38.
     */
    public static final WorkoutAction ACTION_39 = new WorkoutAction(39, R.string.action_39_title,
            R.string.action_39_desc,
            R.string.action_39_desc_local,
            new int[]{R.drawable.action_39_1, R.drawable.action_39_2},
            R.drawable.muscle_39, true, videoIds[38]);

    public static final WorkoutAction ACTION_40 = new WorkoutAction(40, R.string.action_40_title,
            R.string.action_40_desc,
            R.string.action_40_desc_local,
            new int[]{R.drawable.action_40_1, R.drawable.action_40_2, R.drawable.action_40_3, R.drawable.action_40_4},
            R.drawable.muscle_40, true, videoIds[39]);

    public static final WorkoutAction ACTION_41 = new WorkoutAction(41, R.string.action_41_title,
            R.string.action_41_desc,
            R.string.action_41_desc_local,
            new int[]{R.drawable.action_41_1, R.drawable.action_41_2},
            R.drawable.muscle_41, true, videoIds[40]);

    /**
     * Reads videoIds[41], equal to videoIds[40] used by ACTION_41.
     */
    public static final WorkoutAction ACTION_42 = new WorkoutAction(42, R.string.action_42_title,
            R.string.action_42_desc,
            R.string.action_42_desc_local,
            new int[]{R.drawable.action_42_1, R.drawable.action_42_2},
            R.drawable.muscle_42, true, videoIds[41]);

    public static final WorkoutAction ACTION_43 = new WorkoutAction(43, R.string.action_43_title,
            R.string.action_43_desc,
            R.string.action_43_desc_local,
            new int[]{R.drawable.action_43_1, R.drawable.action_43_2},
            R.drawable.muscle_43, true, videoIds[42]);

    public static final WorkoutAction ACTION_44 = new WorkoutAction(44, R.string.action_44_title,
            R.string.action_44_desc,
            R.string.action_44_desc_local,
            new int[]{R.drawable.action_44_1, R.drawable.action_44_2},
            R.drawable.muscle_44, true, videoIds[43]);

    public static final WorkoutAction ACTION_45 = new WorkoutAction(45, R.string.action_45_title,
            R.string.action_45_desc,
            R.string.action_45_desc_local,
            new int[]{R.drawable.action_45_1, R.drawable.action_45_2},
            R.drawable.muscle_45, true, videoIds[44]);

    public static final WorkoutAction ACTION_46 = new WorkoutAction(46, R.string.action_46_title,
            R.string.action_46_desc,
            R.string.action_46_desc_local,
            new int[]{R.drawable.action_46_1, R.drawable.action_46_2, R.drawable.action_46_3, R.drawable.action_46_4},
            R.drawable.muscle_46, true, videoIds[45]);

    public static final WorkoutAction ACTION_47 = new WorkoutAction(47, R.string.action_47_title,
            R.string.action_47_desc,
            R.string.action_47_desc_local,
            new int[]{R.drawable.action_47_1, R.drawable.action_47_2},
            R.drawable.muscle_47, true, videoIds[46]);

    public static final WorkoutAction ACTION_48 = new WorkoutAction(48, R.string.action_48_title,
            R.string.action_48_desc,
            R.string.action_48_desc_local,
            new int[]{R.drawable.action_48_1, R.drawable.action_48_2, R.drawable.action_48_3, R.drawable.action_48_4},
            R.drawable.muscle_48, true, videoIds[47]);

    public static final WorkoutAction ACTION_49 = new WorkoutAction(49, R.string.action_49_title,
            R.string.action_49_desc,
            R.string.action_49_desc_local,
            new int[]{R.drawable.action_49_1, R.drawable.action_49_2},
            R.drawable.muscle_49, true, videoIds[48]);

    public static final WorkoutAction ACTION_50 = new WorkoutAction(50, R.string.action_50_title,
            R.string.action_50_desc,
            R.string.action_50_desc_local,
            new int[]{R.drawable.action_50_1, R.drawable.action_50_2},
            R.drawable.muscle_50, true, videoIds[49]);

    public static final WorkoutAction ACTION_51 = new WorkoutAction(51, R.string.action_51_title,
            R.string.action_51_desc,
            R.string.action_51_desc_local,
            new int[]{R.drawable.action_51_1, R.drawable.action_51_2},
            R.drawable.muscle_51, true, videoIds[50]);

    public static final WorkoutAction ACTION_52 = new WorkoutAction(52, R.string.action_52_title,
            R.string.action_52_desc,
            R.string.action_52_desc_local,
            new int[]{R.drawable.action_52_1, R.drawable.action_52_2},
            R.drawable.muscle_52, true, videoIds[51]);

    /**
     * Reads videoIds[52], the same string as ACTION_52 at index 51.
     */
    public static final WorkoutAction ACTION_53 = new WorkoutAction(53, R.string.action_53_title,
            R.string.action_53_desc,
            R.string.action_53_desc_local,
            new int[]{R.drawable.action_53_1, R.drawable.action_53_2},
            R.drawable.muscle_53, true, videoIds[52]);

    public static final WorkoutAction ACTION_54 = new WorkoutAction(54, R.string.action_54_title,
            R.string.action_54_desc,
            R.string.action_54_desc_local,
            new int[]{R.drawable.action_54_1, R.drawable.action_54_2},
            R.drawable.muscle_54, true, videoIds[53]);

    /**
     * Last action with its own muscle drawable. For every id from 1 to 55 the drawable is muscle_N
     * with N equal to the id, here muscle_55.
     */
    public static final WorkoutAction ACTION_55 = new WorkoutAction(55, R.string.action_55_title,
            R.string.action_55_desc,
            R.string.action_55_desc_local,
            new int[]{R.drawable.action_55_1, R.drawable.action_55_2},
            R.drawable.muscle_55, true, videoIds[54]);


    /**
     * Actions 56 to 64 all point at the shared muscle_0 drawable, are timed and have a single
     * frame. Their muscle image cannot tell them apart.
     */
    public static final WorkoutAction ACTION_56 = new WorkoutAction(56, R.string.action_56_title,
            R.string.action_56_desc,
            R.string.action_56_desc_local,
            new int[]{R.drawable.action_56_1},
            R.drawable.muscle_0, false, videoIds[55]);

    public static final WorkoutAction ACTION_57 = new WorkoutAction(57, R.string.action_57_title,
            R.string.action_57_desc,
            R.string.action_57_desc_local,
            new int[]{R.drawable.action_57_1},
            R.drawable.muscle_0, false, videoIds[56]);

    public static final WorkoutAction ACTION_58 = new WorkoutAction(58, R.string.action_58_title,
            R.string.action_58_desc,
            R.string.action_58_desc_local,
            new int[]{R.drawable.action_58_1},
            R.drawable.muscle_0, false, videoIds[57]);

    /**
     * Reads videoIds[58], equal to videoIds[57] used by ACTION_58, so both timed actions report
     * one video.
     */
    public static final WorkoutAction ACTION_59 = new WorkoutAction(59, R.string.action_59_title,
            R.string.action_59_desc,
            R.string.action_59_desc_local,
            new int[]{R.drawable.action_59_1},
            R.drawable.muscle_0, false, videoIds[58]);

    public static final WorkoutAction ACTION_60 = new WorkoutAction(60, R.string.action_60_title,
            R.string.action_60_desc,
            R.string.action_60_desc_local,
            new int[]{R.drawable.action_60_1},
            R.drawable.muscle_0, false, videoIds[59]);

    public static final WorkoutAction ACTION_61 = new WorkoutAction(61, R.string.action_61_title,
            R.string.action_61_desc,
            R.string.action_61_desc_local,
            new int[]{R.drawable.action_61_1},
            R.drawable.muscle_0, false, videoIds[60]);

    /**
     * Shares its video string with ACTION_61, through equal entries at indexes 60 and 61.
     */
    public static final WorkoutAction ACTION_62 = new WorkoutAction(62, R.string.action_62_title,
            R.string.action_62_desc,
            R.string.action_62_desc_local,
            new int[]{R.drawable.action_62_1},
            R.drawable.muscle_0, false, videoIds[61]);

    public static final WorkoutAction ACTION_63 = new WorkoutAction(63, R.string.action_63_title,
            R.string.action_63_desc,
            R.string.action_63_desc_local,
            new int[]{R.drawable.action_63_1},
            R.drawable.muscle_0, false, videoIds[62]);

    /**
     * Last catalogue entry; it reads index 63, the final slot, and shares that string with
     * ACTION_63. A new ACTION_65 reading videoIds[64] needs a 65th string first. Without it the
     * read throws ArrayIndexOutOfBoundsException during class initialisation, and the class cannot
     * be loaded.
     */
    public static final WorkoutAction ACTION_64 = new WorkoutAction(64, R.string.action_64_title,
            R.string.action_64_desc,
            R.string.action_64_desc_local,
            new int[]{R.drawable.action_64_1},
            R.drawable.muscle_0, false, videoIds[63]);


    /**
     * For catalogue constants this equals the number in the constant's name and is one more than
     * its videoIds index, e.g. 12 for ACTION_12, which reads index 11.
     */
    private int actionId;
    /**
     * An R.string resource id, as are the two description fields below, not the text itself.
     */
    private int titleRes;
    private int descRes;
    /**
     * Every catalogue action supplies both an _desc and an _desc_local string id. This class never
     * chooses between them; callers read whichever getter they need.
     */
    private int descLocalRes;
    /**
     * Frame drawables in declared order. Length is 1 for timed catalogue actions and 2 or 4 for
     * rep-based ones.
     */
    private int[] imageRes;
    /**
     * An R.drawable id. It is muscle_N for ids 1 to 55 and muscle_0 for ids 56 to 64.
     */
    private int muscleRes;
    /**
     * Unlike the other fields, repBased has package access and is not private. Any class in this
     * package can reassign it on a shared constant, and the change is seen everywhere for the rest
     * of the process.
     */
    boolean repBased;
    /**
     * Taken from videoIds at construction, so later reads of getVideoId do not consult the array
     * again.
     */
    private String videoId;

    /**
     * Stores every argument as given, with no range, null or duplicate checks. The catalogue keeps
     * ids unique and within 1..64 only through how the constants are written. Because the
     * constructor is public, other code can build actions outside the catalogue, whose ids need
     * not match any videoIds index.
     */
    public WorkoutAction(int actionId,
                         int titleRes,
                         int descRes,
                         int descLocalRes,
                         int[] imageRes,
                         int muscleRes,
                         boolean repBased,
                         String videoId) {
        this.actionId = actionId;
        this.titleRes = titleRes;
        this.descRes = descRes;
        this.descLocalRes = descLocalRes;
        // Keeps the caller's array reference rather than a copy. For catalogue constants each
        // array is a fresh literal held only by its constant, so the one way to reach its contents
        // afterwards is getImageRes.
        this.imageRes = imageRes;
        this.muscleRes = muscleRes;
        // The only assignment of repBased inside this class. Any later change comes from other
        // code in this package writing the field directly.
        this.repBased = repBased;
        this.videoId = videoId;
    }

    /**
     * Lies in 1..64 for catalogue constants. Nothing checks that range for actions built through
     * the public constructor.
     */
    public int getActionId() {
        return actionId;
    }

    /**
     * Returns the R.string id; the title text comes only from resolving it through Android
     * resources.
     */
    public int getTitleRes() {
        return titleRes;
    }

    public int getDescRes() {
        return descRes;
    }

    public int getDescLocalRes() {
        return descLocalRes;
    }

    /**
     * Returns the stored array itself, not a copy. Writing into it changes the frames that every
     * later caller sees for that shared constant. For timed catalogue actions the array has
     * exactly one element.
     */
    public int[] getImageRes() {
        return imageRes;
    }


    /**
     * Reads the non-final, package-visible field, so the result can change after construction if
     * code in this package reassigns repBased.
     */
    public boolean isRepBased() {
        return repBased;
    }

    /**
     * Not unique across actions: twelve neighbouring pairs return equal strings, e.g. ACTION_63
     * and ACTION_64. It is never null for the 64 constants, since each reads a filled slot.
     */
    public String getVideoId() {
        return videoId;
    }

    /**
     * For ids 56 to 64 this returns the same drawable id, muscle_0. For ids 1 to 55 it returns the
     * drawable whose number matches the id.
     */
    public int getMuscleRes() {
        return muscleRes;
    }

}
