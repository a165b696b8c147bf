// Stand-in for HMS ML Kit's MLText: the recognised text.
package com.huawei.hms.mlsdk.text;

public class MLText {
    private final String stringValue;

    public MLText(String stringValue) {
        this.stringValue = stringValue;
    }

    /**
     * Only the whole string is kept here, while the library's MLText also gives getBlocks().
     */
    public String getStringValue() {
        return stringValue;
    }
}
