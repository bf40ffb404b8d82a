package com.torlemex.im.support.permission.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Marks a method for the case that permissions have been denied by the user and the
 * user has checked "Never ask again".
 */
@Target(ElementType.METHOD)
@Retention(RetentionPolicy.RUNTIME)
public @interface OnMPermissionNeverAskAgain {
    /**
     * Retained at runtime, so this value can be read by reflection from the marked method.
     */
    int value();
}
