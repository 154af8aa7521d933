// Stand-in for the UPnP stack's UpnpStateVariable annotation: a state variable, on a field or listed on the class.
package org.fourthline.cling.binding.annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface UpnpStateVariable {

    /** Empty: the field's name with its first letter in upper case. */
    String name() default "";

    /** Empty: taken from the field's type. */
    String datatype() default "";

    boolean sendEvents() default true;

    int eventMaximumRateMilliseconds() default 0;
}
