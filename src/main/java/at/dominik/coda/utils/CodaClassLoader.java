/*
 * Defines classes from raw class-file bytes and delegates other lookups to the given parent
 * loader.
 */
package at.dominik.coda.utils;

public class CodaClassLoader extends ClassLoader {

    public CodaClassLoader(ClassLoader superLoader) {
        super(superLoader);
    }

    public Class<?> getClass(byte[] source) {
        return defineClass(source, 0, source.length);
    }

}
