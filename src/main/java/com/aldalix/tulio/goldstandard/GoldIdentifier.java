/*
 * Marks a public identifier field of a gold class, which is mapped and stored like a GoldField but
 * has no conditional options.
 */
package com.aldalix.tulio.goldstandard;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.FIELD})
public @interface GoldIdentifier {
    String ElasticType();
    String IndexType();
}
