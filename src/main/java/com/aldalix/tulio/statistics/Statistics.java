/*
 * Declares an empty public class in this package with no members.
 */
package com.aldalix.tulio.statistics;

public class Statistics {
}
