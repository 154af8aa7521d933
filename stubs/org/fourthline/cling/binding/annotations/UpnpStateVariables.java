// Stand-in for the UPnP stack's UpnpStateVariables annotation: state variables that no field holds.
package org.fourthline.cling.binding.annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface UpnpStateVariables {

    UpnpStateVariable[] value();
}
