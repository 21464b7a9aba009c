/*
 * Three access levels, plus a regex matching any of their lowercase names.
 */
package at.dominik.coda.type;

public enum Privacy {
    
    PUBLIC,
    PRIVATE,
    PROTECTED;

    public static final String REGEX = "(public|private|protected)";
    
}
