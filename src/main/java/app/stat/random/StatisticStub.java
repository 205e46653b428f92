/*
 * Declares an empty public class with no fields or methods.
 */
package app.stat.random;

public class StatisticStub {
}
