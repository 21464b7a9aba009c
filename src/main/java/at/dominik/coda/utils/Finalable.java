/*
 * Reports whether an implementor is final, as a boxed Boolean.
 */
package at.dominik.coda.utils;

public interface Finalable {

    public Boolean isFinal();

}
