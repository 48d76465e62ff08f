// Stand-in: the host calls the marked method.
package com.e1c.chassis.app.lifecycle.api;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.RUNTIME)
public @interface Deactivate {
}
