/*
 * Declares no members; implementors only take on the type.
 */
package at.dominik.coda.utils;

public interface Traceable {

}
