package com.quavilia.android.calendar;

import java.io.File;
import java.io.FilenameFilter;

public class PrefixSuffixFilter implements FilenameFilter {
    private String prefix;
    private String suffix;

    /**
     * Create a new PrefixSuffixFilter.
     *
     * @param aPrefix
     *            the prefix to accept, <code>null</code> if to ignore
     * @param aSuffix
     *            the suffix to accept, <code>null</code> if to ignore
     */
    public PrefixSuffixFilter(String aPrefix, String aSuffix) {
        this.prefix = aPrefix;
        this.suffix = aSuffix;
    }

    /**
     * Tests if a specified file should be included in a file list.
     *
     * @param dir
     *            the directory in which the file was found.
     * @param name
     *            the name of the file.
     * @return <code>true</code> if and only if the name should be included in
     *         the file list; <code>false</code> otherwise.
     */
    @Override
    public boolean accept(File dir, String name) {

        // A null prefix or suffix leaves its flag true. With both null, every name is accepted.
        boolean prefixOk = true;
        boolean suffixOk = true;
        if (prefix != null) {
            // Matching is case-sensitive. dir is never consulted.
            prefixOk = name.startsWith(prefix);
        }
        if (suffix != null) {
            suffixOk = name.endsWith(suffix);
        }
        return prefixOk && suffixOk;
    }

}
