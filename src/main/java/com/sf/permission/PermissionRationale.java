/*
 * Method annotation kept at runtime, so reflection can read its request code, which defaults to 0.
 */
package com.sf.permission;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target(ElementType.METHOD)
@Retention(RetentionPolicy.RUNTIME)
public @interface PermissionRationale {

    /**
     * @return request code of the annotated method.
     */
    int requestCode() default 0;

}
