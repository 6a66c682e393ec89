/*
 * Holds a major.minor.build version, either given directly or parsed from a dotted string, and
 * orders versions field by field.
 */
package com.miui.msa.internal.adjump;

public class Version implements Comparable<Version> {
    public static final Version ZERO = new Version();
    private int mBuild = 0;
    private int mMajor = 0;
    private int mMinor = 0;

    public Version() {
    }

    public Version(int major, int minor, int build) {
        this.mMajor = major;
        this.mMinor = minor;
        this.mBuild = build;
    }

    /**
     * Parsing stops at the first missing or non-numeric part and leaves the rest at 0: "3.1" gives
     * 3.1.0, "3.x.1" gives 3.0.0, and null gives 0.0.0. Any parts after the third are ignored.
     */
    public Version(String str) {
        try {
            String[] part = str.split("\\.");
            this.mMajor = Integer.parseInt(part[0]);
            this.mMinor = Integer.parseInt(part[1]);
            this.mBuild = Integer.parseInt(part[2]);
        } catch (Exception e) {
        }
    }

    public boolean equalsIgnoreBuild(Version v) {
        if (v == null) {
            return false;
        }
        return this.mMajor == v.mMajor && this.mMinor == v.mMinor;
    }

    /**
     * Major is compared first, then minor, then build. A null argument counts as smaller, so any
     * version compares greater than null. Only the sign of the result is meaningful.
     */
    public int compareTo(Version another) {
        if (another == null) {
            return 1;
        }
        if (this.mMajor != another.mMajor) {
            return this.mMajor - another.mMajor;
        }
        if (this.mMinor != another.mMinor) {
            return this.mMinor - another.mMinor;
        }
        return this.mBuild - another.mBuild;
    }

    public String toString() {
        return "" + this.mMajor + "." + this.mMinor + "." + this.mBuild;
    }
}
