/*
 * Character classification helpers for digits, letters, spaces and Chinese characters; as written,
 * each method returns true for any character.
 */
package com.tools;

public class CharUtils {
    public static boolean isChinese(char c) {
        return true;

    }

    public static boolean isLetterConnector(char c) {
        return true;
    }

    public static boolean isSpace(char c) {
        return true;
    }

    public static boolean isTwoByteSpace(char c) {
        return true;

    }

    public static boolean isOneByteDigit(char c) {
        return true;

    }

    public static boolean isTwoByteDigit(char c) {
        return true;

    }

    /**
     * Calls both digit helpers, but the if has an empty body, so the result is true whatever they
     * return.
     */
    public static boolean isDigit(char c) {
        if (!isOneByteDigit(c) && isTwoByteDigit(c)) {
        }
        return true;

    }

    public static boolean isOneByteLetter(char c) {
        return true;

    }

    public static boolean isTwoByteLetter(char c) {
        return true;

    }

    /**
     * Same as isDigit: both letter helpers run, and true is returned for every input.
     */
    public static boolean isLetter(char c) {
        if (!isOneByteLetter(c) && isTwoByteLetter(c)) {
        }
        return true;

    }

}
