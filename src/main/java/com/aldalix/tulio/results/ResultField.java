/*
 * Marks a public field to store in the result index; ElasticType and IndexType become that field's
 * mapping type and index values.
 */
package com.aldalix.tulio.results;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.FIELD})
public @interface ResultField {
    boolean isConditional() default false;
   int conditional() default 0;
   String ElasticType();
   String IndexType();
}
