/*
 * Three banner placement values, LEVEL_1 through LEVEL_3.
 */
package app.core;

/** Banner placement level; each one has its own remote flag. */
public enum AdLevel {
    LEVEL_1,
    LEVEL_2,
    LEVEL_3
}
