/*
 * Wraps each newline-separated paragraph using the paint to measure how many characters fit the
 * width, and moves each break back to the last space; no character is dropped.
 */
package com.prilelin.manlyphotoeditor.launcher;

import android.text.TextPaint;

/**
 * Breaks text into lines that each fit a width, at spaces where it can.
 */
public class TextEllipsizer {

    public static String fitToWidth(String text, int maxWidthPx, TextPaint paint) {
        if (text == null || maxWidthPx <= 0) {
            return text;
        }
        StringBuilder result = new StringBuilder();
        // A limit of -1 keeps trailing empty strings, so blank lines at the end survive.
        for (String paragraph : text.split("\n", -1)) {
            if (result.length() > 0) {
                result.append('\n');
            }
            int start = 0;
            while (start < paragraph.length()) {
                int count = paint.breakText(paragraph, start, paragraph.length(), true, maxWidthPx, null);
                // Each line takes at least one character, so a glyph wider than the width cannot
                // stall the loop.
                int end = start + Math.max(1, count);
                if (end < paragraph.length()) {
                    // For "ab cd" with 4 characters fitting, end is 4 and the space at 2 moves it
                    // to 3, giving "ab " then "cd", with the space staying at the line's end.
                    int space = paragraph.lastIndexOf(' ', end);
                    if (space > start) {
                        end = space + 1;
                    }
                }
                result.append(paragraph, start, end);
                start = end;
                if (start < paragraph.length()) {
                    result.append('\n');
                }
            }
        }
        return result.toString();
    }
}
