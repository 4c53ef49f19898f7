/*
 * Turns stored word tokens into display text based on their prefix. 'x_' and 'p_' tokens lose the
 * prefix, are lower-cased and have underscores turned into spaces. 'digit' tokens lose that
 * prefix. Anything else, including null, passes through unchanged.
 */
package com.dalnefen.engine.speech.playback;

import android.text.TextUtils;

public class WordFormatter {
    public static boolean isDigitToken(String word) {
        return (!TextUtils.isEmpty(word) && word.startsWith("digit"));
    }

    public static boolean isPhraseToken(String word) {
        return (!TextUtils.isEmpty(word) && word.startsWith("p_"));
    }

    public static boolean isExpressionToken(String word) {
        return (!TextUtils.isEmpty(word) && word.startsWith("x_"));
    }

    public static String digitWord(String word) {
        if (TextUtils.isEmpty(word)) return "";

        // Only the first occurrence is removed, so 'digit7' becomes '7'.
        return word.replaceFirst("digit", "");
    }

    public static String phraseText(String word) {
        if (TextUtils.isEmpty(word)) return "";

        word = word.replaceFirst("p_", "");
        word = word.toLowerCase();
        // For example, 'p_Good_Morning' becomes 'good morning'.
        word = word.replaceAll("_", " ");

        return word;
    }

    public static String expressionText(String word) {
        if (TextUtils.isEmpty(word)) return "";

        word = word.replaceFirst("x_", "");
        word = word.toLowerCase();
        word = word.toString().replaceAll("_", " ");

        return word;
    }

    public static String displayWord(String word) {
        // The prefixes are checked in the order expression, phrase, digit, and the first one that
        // matches decides the result.
        if (isExpressionToken(word)) {
            return expressionText(word);
        } else if (isPhraseToken(word)) {
            return phraseText(word);
        } else if (isDigitToken(word)) {
            return digitWord(word);
        } else {
            return word;
        }
    }
}
