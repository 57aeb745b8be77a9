// Stand-in for the OS vendor's IPC SDK class com.oplus.epona.Request (not served): a call to a named
// component and action, with its arguments in a Bundle.
package com.oplus.epona;

import android.os.Bundle;

public class Request {
    private final String mComponentName;
    private final String mActionName;
    private final Bundle mBundle;

    private Request(Builder builder) {
        mComponentName = builder.mComponentName;
        mActionName = builder.mActionName;
        mBundle = builder.mBundle;
    }

    public String getComponentName() {
        return mComponentName;
    }

    public String getActionName() {
        return mActionName;
    }

    public static class Builder {
        private String mComponentName;
        private String mActionName;
        private final Bundle mBundle = new Bundle();

        public Builder setComponentName(String componentName) {
            mComponentName = componentName;
            return this;
        }

        public Builder setActionName(String actionName) {
            mActionName = actionName;
            return this;
        }

        public Builder withInt(String key, int value) {
            mBundle.putInt(key, value);
            return this;
        }

        public Request build() {
            return new Request(this);
        }
    }
}
