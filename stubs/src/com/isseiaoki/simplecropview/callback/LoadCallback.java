// Stand-in for the crop view library's LoadCallback: the result of CropImageView.startLoad.
package com.isseiaoki.simplecropview.callback;

public interface LoadCallback {
    void onSuccess();

    void onError(Throwable e);
}
