// Stand-in for the UPnP stack's UpnpServiceId annotation.
package org.fourthline.cling.binding.annotations;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.RUNTIME)
public @interface UpnpServiceId {

    String value();

    String namespace() default "upnp-org";
}
