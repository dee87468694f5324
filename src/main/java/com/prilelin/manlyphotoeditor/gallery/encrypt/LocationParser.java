package com.prilelin.manlyphotoeditor.gallery.encrypt;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class LocationParser {
    private static final Pattern ISO6709 = Pattern.compile("([+-]\\d+(?:\\.\\d+)?)([+-]\\d+(?:\\.\\d+)?)");

    /** An ISO 6709 location ("+37.5090-122.2560/") as {latitude, longitude}, or null. */
    public static String[] parse(String iso6709) {
        if (iso6709 == null) {
            return null;
        }
        Matcher m = ISO6709.matcher(iso6709);
        return m.find() ? new String[]{m.group(1), m.group(2)} : null;
    }
}
