/*
 * Holds constants for ad feedback: the MSA package name and the minimum version code it needs,
 * numeric feedback codes, and the English strings for the report dialog and its dislike choices.
 */
package com.xiaomi.miglobaladsdk;

public final class FeedbackConst {
    /**
     * The private constructor keeps this constants holder from being instantiated.
     */
    private FeedbackConst() {}

    /**
     * This is an int version code that fits under Integer.MAX_VALUE (2147483647).
     */
    public static final int MINIMUM_SUPPORTED_MSA_VERSIONCODE = 2018110602;
    public static final String MSA_GLOBAL_PACKAGE_NAME = "com.miui.msa.global";

    /**
     * The codes 11 to 16 and CODE_SKIP each share their suffix with a DISLIKE_ label below;
     * CODE_MSA_NOT_AVAILABLE has no label.
     */
    public static final int CODE_SKIP = -1;
    public static final int CODE_MSA_NOT_AVAILABLE = -2;
    public static final int CODE_NOT_INTERESTED = 11;
    public static final int CODE_REPETITIVE = 12;
    public static final int CODE_POOR_QUALITY = 13;
    public static final int CODE_INAPPROPRIATE_PICTURE = 14;
    public static final int CODE_FRAUD_INFO = 15;
    public static final int CODE_OTHERS = 16;
    public static final int USE_DEFAULT_DIALOG = -1000;

    public static final String DIALOG_TITLE = "What's wrong with this Ad?";
    public static final String DIALOG_CANCEL = "Cancel";
    public static final String DIALOG_REPORT_ISSUE = "Report issue";
    public static final String DIALOG_FINISH = "Thank you for report";

    public static final String DISLIKE_SKIP = "Skip";
    public static final String DISLIKE_NOT_INTERESTED = "Not interested";
    public static final String DISLIKE_REPETITIVE = "Repetitive";
    public static final String DISLIKE_POOR_QUALITY = "Poor quality";
    public static final String DISLIKE_INAPPROPRIATE_PICTURE = "Inappropriate picture";
    public static final String DISLIKE_FRAUD_INFO = "Fraud info";
    public static final String DISLIKE_OTHERS = "Others";
}
