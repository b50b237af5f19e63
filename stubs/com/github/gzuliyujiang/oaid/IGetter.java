/* Stand-in for the Android_CN_OAID library: result of an OAID lookup. */
package com.github.gzuliyujiang.oaid;

public interface IGetter {
    void onOAIDGetComplete(String result);

    void onOAIDGetError(Exception error);
}
