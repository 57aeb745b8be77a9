// Stand-in for the OS vendor's framework wrapper com.ixlalor.inner.os.EnvironmentWrapper (not in
// android-all): the host's hidden android.os.Environment.UserEnvironment.
package com.ixlalor.inner.os;

import android.os.Environment;

import java.io.File;

public class EnvironmentWrapper {
    public static class UserEnvironmentWrapper {
        private final Environment.UserEnvironment mEnvironment;

        public UserEnvironmentWrapper(int userId) {
            mEnvironment = new Environment.UserEnvironment(userId);
        }

        public File getExternalStorageDirectory() {
            return mEnvironment.getExternalStorageDirectory();
        }
    }
}
