package com.tallalix.updateself.helper;

import java.util.Locale;

/**
 * Texts of the update dialog.
 */
public class TextFormatter {

    /**
     * The change log as the server sends it, with its escaped line breaks ("\\n" in the text)
     * turned into lines; a missing log is empty.
     */
    public static String formatDescription(String description) {
        if (description == null) {
            return "";
        }
        return description.replace("\\n", "\n").trim();
    }

    /** A share (0.25F) as a whole percentage ("25%"). */
    public static String formatPercent(float share) {
        return String.format(Locale.getDefault(), "%d%%", (int) (share * 100));
    }
}
