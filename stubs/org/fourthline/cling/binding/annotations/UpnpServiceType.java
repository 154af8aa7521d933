// Stand-in for the UPnP stack's UpnpServiceType annotation.
package org.fourthline.cling.binding.annotations;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.RUNTIME)
public @interface UpnpServiceType {

    String value();

    int version() default 1;

    String namespace() default "schemas-upnp-org";
}
