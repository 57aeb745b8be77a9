/*
 * Source-retained marker for int parameters meant to hold Log level constants.
 */
package com.heytap.iflow.common.log;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.SOURCE)
public @interface LogLevel {

}
