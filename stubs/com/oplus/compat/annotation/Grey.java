// Stand-in for the OS vendor's compat SDK annotation com.oplus.compat.annotation.Grey (not in
// android-all): marks a member that reaches a grey-listed hidden API.
package com.oplus.compat.annotation;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.CLASS)
public @interface Grey {
}
