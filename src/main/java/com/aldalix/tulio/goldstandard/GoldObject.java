/*
 * Marks a class as storable in the gold index; DocumentName is the Elasticsearch type its mapping
 * and documents use.
 */
package com.aldalix.tulio.goldstandard;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.TYPE})
public @interface GoldObject {
    String DocumentName() default "golddocument";
}
