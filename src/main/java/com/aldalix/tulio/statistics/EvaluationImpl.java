/*
 * Declares an empty public class with no fields, methods or constructors.
 */
package com.aldalix.tulio.statistics;

public class EvaluationImpl {
}
