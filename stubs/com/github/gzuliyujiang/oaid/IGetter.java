// Stand-in for Android_CN_OAID's IGetter: hears the OAID or why there is none.
package com.github.gzuliyujiang.oaid;

public interface IGetter {
    void onOAIDGetComplete(String result);

    void onOAIDGetError(Exception error);
}
