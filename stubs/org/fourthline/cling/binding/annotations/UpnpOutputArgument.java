// Stand-in for the UPnP stack's UpnpOutputArgument annotation: an action's output.
package org.fourthline.cling.binding.annotations;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.RUNTIME)
public @interface UpnpOutputArgument {

    String name();

    String stateVariable() default "";

    /** The method that reads this output from the returned value; empty: the returned value itself. */
    String getterName() default "";
}
