// Stand-in for the UPnP stack's UpnpAction annotation: a method that is a UPnP action.
package org.fourthline.cling.binding.annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface UpnpAction {

    /** Empty: the method's name with its first letter in upper case. */
    String name() default "";

    UpnpOutputArgument[] out() default {};
}
