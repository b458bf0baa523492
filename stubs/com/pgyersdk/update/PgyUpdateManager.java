// Stand-in for the Pgyer update SDK's PgyUpdateManager: the check always reports that no update is available.
package com.pgyersdk.update;

public class PgyUpdateManager {

    /** No update is ever offered, so there is never an APK to fetch. */
    public static void downLoadApk(String downloadUrl) {
    }

    public static class Builder {
        private UpdateManagerListener mListener;

        public Builder setForced(boolean forced) {
            return this;
        }

        public Builder setUpdateManagerListener(UpdateManagerListener listener) {
            mListener = listener;
            return this;
        }

        public void register() {
            mListener.onNoUpdateAvailable();
        }
    }
}
