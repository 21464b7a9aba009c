/*
 * Three push modes for a ParsingResult; ALLOW is its default.
 */
package at.dominik.coda.parsing;

public enum PushRule {
    FORCE,
    DENY,
    ALLOW;
}
