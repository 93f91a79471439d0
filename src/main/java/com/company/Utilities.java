package com.company;

/**
 * The name rules that the writers apply to names read from the workbooks.
 */
class Utilities {
    /** Keeps letters, digits and "_" only, lower-cased: "Date Time" gives "datetime". */
    static String formatName(String name) {
        if (name == null)
            return "";
        return name.replaceAll("[^\\p{L}\\p{N}_]", "").toLowerCase();
    }

    /** Drops white space only and keeps the rest as written: "Check Price" gives "CheckPrice". */
    static String formatNameLessRestricted(String name) {
        if (name == null)
            return "";
        return name.replaceAll("\\s", "");
    }

    /** The first value that is not null and not blank, else "". */
    static String coalesce(String[] values) {
        for (String value : values) {
            if (value != null && value.trim().length() > 0)
                return value;
        }
        return "";
    }
}
