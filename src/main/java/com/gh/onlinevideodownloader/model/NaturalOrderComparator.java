package com.gh.onlinevideodownloader.model;

import java.io.File;
import java.util.Comparator;

public class NaturalOrderComparator {

    /**
     * Two Files: folders first, then natural order of names. Two Strings: natural order. Any other
     * mix falls back to comparing String.valueOf of each.
     */
    public static final Comparator<Object> INSTANCE = new Comparator<Object>() {
        @Override
        public int compare(final Object lhs, final Object rhs) {
            final int result;
            if (lhs instanceof File && rhs instanceof File) {
                final File a = (File) lhs;
                final File b = (File) rhs;
                result = naturalCompare(a, b);
            } else if (lhs instanceof String && rhs instanceof String) {
                final String a = (String) lhs;
                final String b = (String) rhs;
                result = naturalCompare(a, b);
            } else {
                result = naturalCompare(String.valueOf(lhs), String.valueOf(rhs));
            }

            return result;
        }
    };

    private NaturalOrderComparator() {
    }

    /**
     * Case-insensitive, with digit runs compared by value, so "clip2" sorts before "clip10".
     * Leading spaces and zeros are skipped. When all else ties, more leading zeros sorts later:
     * "01" vs "1" gives 1 - 0 = +1.
     */
    private static int naturalCompare(final String lhs, final String rhs) {
        int ia = 0, ib = 0;
        int nza = 0, nzb = 0;
        char ca, cb;
        int result;

        while (true) {
            // Only count the number of zeroes leading the last number compared
            nza = nzb = 0;
            ca = charAt(lhs, ia);
            cb = charAt(rhs, ib);

            // skip over leading spaces or zeros
            while ((Character.isSpaceChar(ca)) || ca == '0') {
                if (ca == '0') {
                    nza++;
                } else {
                    // Only count consecutive zeroes
                    nza = 0;
                }

                ca = charAt(lhs, ++ia);
            }

            while ((Character.isSpaceChar(cb)) || cb == '0') {
                if (cb == '0') {
                    nzb++;
                } else {
                    // Only count consecutive zeroes
                    nzb = 0;
                }

                cb = charAt(rhs, ++ib);
            }

            // Process run of digits
            if (Character.isDigit(ca) && Character.isDigit(cb)) {
                // Compares the whole digit runs from here on. Example: "10" vs "9" starts with
                // bias -1 from '1' < '9', but "9" runs out of digits first, so the longer run wins
                // with +1.
                if ((result = compareRight(lhs.substring(ia), rhs.substring(ib))) != 0) {
                    return result;
                }
            }

            // charAt returns 0 past the end, so both strings ending together means equal apart
            // from the zero counts.
            if (ca == 0 && cb == 0) {
                // The strings compare the same. Perhaps the caller
                // will want to call strcmp to break the tie.
                return nza - nzb;
            }

            if (ca < cb) {
                return -1;
            } else if (ca > cb) {
                return +1;
            }

            ++ia;
            ++ib;
        }
    }

    /**
     * Lowercases on every call and uses 0 as the end marker, so a real NUL character in a name
     * reads as end of string.
     */
    private static char charAt(final String s, final int i) {
        final String lowerString = s.toLowerCase();
        if (i >= lowerString.length()) {
            return 0;
        } else {
            return lowerString.charAt(i);
        }
    }

    private static int compareRight(final String a, final String b) {
        int bias = 0;
        int ia = 0;
        int ib = 0;

        // The longest run of digits wins. That aside, the greatest
        // value wins, but we can't know that it will until we've scanned
        // both numbers to know that they have the same magnitude, so we
        // remember it in BIAS.
        for (; ; ia++, ib++) {
            char ca = charAt(a, ia);
            char cb = charAt(b, ib);

            if (!Character.isDigit(ca) && !Character.isDigit(cb)) {
                return bias;
            } else if (!Character.isDigit(ca)) {
                return -1;
            } else if (!Character.isDigit(cb)) {
                return +1;
            } else if (ca < cb) {
                if (bias == 0) {
                    bias = -1;
                }
            } else if (ca > cb) {
                if (bias == 0)
                    bias = +1;
            } else if (ca == 0 && cb == 0) {
                return bias;
            }
        }
    }

    private static int naturalCompare(final File lhs, final File rhs) {
        int result;

        // Folders sort before files regardless of name.
        if (lhs.isDirectory() && !rhs.isDirectory()) {
            result = -1;
        } else if (!lhs.isDirectory() && rhs.isDirectory()) {
            result = 1;
        } else {
            final String a = lhs.getName();
            final String b = rhs.getName();
            result = naturalCompare(a, b);
        }

        return result;
    }
}
