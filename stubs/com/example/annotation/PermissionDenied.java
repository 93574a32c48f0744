// Stand-in for the permission helper's annotation (com.example.annotation), written from this app's callers.
package com.example.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Marks the method run when a permission asked with this request code is refused. The call
 * itself goes through the class's generated Foo$$PermissionProxy (in this app's sources).
 */
@Retention(RetentionPolicy.CLASS)
@Target(ElementType.METHOD)
public @interface PermissionDenied {
    int value();
}
