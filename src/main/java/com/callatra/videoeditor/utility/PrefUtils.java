/*
 * Holds public string constants used as keys: a selected-language key, an update key and five
 * numbered four_combine keys. Editing a value changes the key every user sees.
 */
package com.callatra.videoeditor.utility;

public class PrefUtils {

    public static final String LANGUAGE = "selected_lang";
    public static final String IS_UPDATE = "is_update";

    public static final String FOUR_COMBINE_1="four_combine_1";
    public static final String FOUR_COMBINE_2="four_combine_2";
    public static final String FOUR_COMBINE_3="four_combine_3";
    public static final String FOUR_COMBINE_4="four_combine_4";
    public static final String FOUR_COMBINE_5="four_combine_5";
}
