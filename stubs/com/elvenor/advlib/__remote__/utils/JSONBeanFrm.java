// Stand-in for the CPC ad SDK's JSON bean reader (com.elvenor.advlib.__remote__.utils): the
// annotation that names the JSON key a field is read from.
package com.elvenor.advlib.__remote__.utils;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

public class JSONBeanFrm {

    @Retention(RetentionPolicy.RUNTIME)
    @Target(ElementType.FIELD)
    public @interface JBeanAttr {
        String fieldname();
    }
}
