// Stand-in for the AdFly interactive ad SDK (not served by any registry): plain, lets the project's code run.
package com.xb.interactivelibrary.callback;

public interface InitCallback {
    void initSuccess();

    void initFailure(int failedCode, String errorMsg);
}
