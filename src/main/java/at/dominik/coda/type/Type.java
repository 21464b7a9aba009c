/*
 * Static helpers that compare Type values, collect them from parameters or values, and render them
 * as text, built on a minimal name-and-path contract. equals is lenient: null or NULL matches
 * anything, and a CodaClass also matches through its superclasses and interfaces. equal applies
 * that test position by position.
 */
package at.dominik.coda.type;

import at.dominik.coda.scope.blocks.headers.CodaClass;
import at.dominik.coda.scope.blocks.headers.CodaInterface;
import at.dominik.coda.scope.blocks.headers.function.Parameter;

public interface Type {

    public static final String REGEX = "[a-zA-Z0-9\\.]+";

    public String getName();

    default public String getPath() {
	return getName();
    }

    /**
     * Walks a up its superclass chain; at each class, a matching name or a recursive match against
     * any of its interfaces succeeds. Only a CodaClass gets this walk; any other type needs an
     * equal name.
     */
    public static Boolean equals(Type a, Type b) {
	if (a == null || a == SimpleTypes.NULL || b == null || b == SimpleTypes.NULL) {
	    return true;
	} else {
	    if (!a.getName().equals(b.getName())) {
		if (a instanceof CodaClass) {
		    CodaClass a2 = (CodaClass) a;
		    for (; a2 != null; a2 = a2.getSuperClass()) {
			if (a2.getName().equals(b.getName())) {
			    return true;
			} else {
			    for (CodaInterface i : a2.getInterfaces()) {
				if (equals(i, b)) {
				    return true;
				}
			    }
			}
		    }
		}
	    } else {
		return true;
	    }
	}
	return false;
    }

    public static Type[] deduceTypes(Parameter... parameters) {
	Type[] types = new Type[parameters.length];
	for (Integer i = 0; i < types.length; i++) {
	    types[i] = parameters[i].getType();
	}
	return types;
    }

    public static Boolean equal(Type[] a, Type... b) {
	if (a.length != b.length) {
	    return false;
	}
	for (Integer i = 0; i < a.length; i++) {
	    if (!equals(a[i], b[i])) {
		// A position that fails equals still passes when b's type has path coda.lang.string.
		if (!(b[i].getPath().equals("coda.lang.string"))) {
		    return false;
		}
	    }
	}
	return true;
    }

    public static Type[] deduceTypes(Value[] values) {
	Type[] types = new Type[values.length];
	for (Integer i = 0; i < types.length; i++) {
	    types[i] = values[i].getType();
	}
	return types;
    }

    public static String toString(Type... arguments) {
	String s = "";
	for (Type a : arguments) {
	    s += a.getName() + ", ";
	}
	// Drops the trailing separator: types A and B build "A, B, " and return "A, B"; no types give
	// an empty string.
	if (!s.isEmpty()) {
	    s = s.substring(0, s.length() - 2);
	}
	return s;
    }

}
