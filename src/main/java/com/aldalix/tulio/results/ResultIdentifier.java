/*
 * Marks a public identifier field of a result class, which is mapped and stored like a ResultField
 * but has no conditional options.
 */
package com.aldalix.tulio.results;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.FIELD})
public @interface ResultIdentifier {
 
    String ElasticType();
    String IndexType();
}
