/*
 * Stand-in for the PermissionsDispatcher annotation of the same name: its 3.x line for
 * android.support isn't served (4.x takes androidx types). It only marks the method; the
 * *PermissionsDispatcher classes beside the fragments do the work.
 */
package permissions.dispatcher;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target(ElementType.METHOD)
@Retention(RetentionPolicy.CLASS)
public @interface OnPermissionDenied {
    String[] value();
}
