// Stand-in for the UPnP stack's UpnpService annotation: marks a class as a bindable UPnP service.
package org.fourthline.cling.binding.annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Inherited;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Inherited
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface UpnpService {

    UpnpServiceId serviceId();

    UpnpServiceType serviceType();

    /**
     * Types kept in string state variables, written by toString() and read by a String constructor.
     */
    Class[] stringConvertibleTypes() default {};
}
