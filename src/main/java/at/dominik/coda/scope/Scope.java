/*
 * Nested scopes that hold named elements and point to a parent, from which the runtime and
 * enclosing object are found by walking upward. Element lookup matches by name and argument types
 * and prefers an element of the requested kind among equal matches. It throws a LookupException
 * when nothing fits, or when forceType is set and the match is of another kind.
 */
package at.dominik.coda.scope;

import at.dominik.coda.exceptions.InternalException;
import at.dominik.coda.exceptions.LookupException;
import at.dominik.coda.internal.CodaRuntime;
import at.dominik.coda.scope.blocks.CodaObject;
import at.dominik.coda.scope.blocks.Function;
import at.dominik.coda.scope.blocks.headers.CodaClass;
import at.dominik.coda.source.CodeLine;
import at.dominik.coda.type.Type;
import at.dominik.coda.utils.imports.IImportHolder;

import java.util.List;

public interface Scope extends IImportHolder {
	
	@Override
	default public CodaRuntime getRuntime() {
		return this.getParent().getRuntime();
	}
	
	public CodaClass getCodaClass();
	
	public List<? extends Scope> getSubScopes();
	
	public List<ScopeElement> getElements();
	
	public default Scope[] getIncludedScopes() {
		return new Scope[] {};
	}
	
	public Scope getParent();
	
	public void setParent(Scope parent);
	
	/**
	 * Climbs parents until some scope overriding this answers, and throws once a scope with no
	 * parent is reached.
	 */
	public default CodaObject getCodaObject() {
		if(getParent() == null) {
			throw new InternalException(this.getCodeLine(), "Could not lookup object.");
		}
		return this.getParent().getCodaObject();
	}
	
	@Override
	public default CodeLine getCodeLine() {
		throw new InternalException(CodeLine.NATIVE, "Could not request line of scope from the type \"" + this.getClass().getName() + "\".");
	}
	
	/* Utilities */
	
	public default Boolean hasElement(final String name, final Class<? extends ScopeElement> type) {
		for(ScopeElement element : this.getElements()) {
			if(element.getName().equals(name) && (type == null || element.getClass() == type)) {
				return true;
			}
		}
		return false;
	}
	
	public default Boolean hasElement(String name) {
		return this.hasElement(name, null);
	}
	
	public default ScopeElement getElement(final IImportHolder requestor, final String name, final Class<? extends ScopeElement> preferredType, Type... argumentsTypes) {
		return this.getElement(requestor, name, preferredType, false, argumentsTypes);
	}
	
	/**
	 * The last match wins unless one of the preferred kind turns up first, which ends the search.
	 * E.g. with a Variable then a Function both named "f" and no argument types, preferring
	 * Function returns the Function and preferring Variable returns the Variable.
	 */
	public default ScopeElement getElement(final IImportHolder requestor, final String name, final Class<? extends ScopeElement> preferredType, final Boolean forceType, Type... argumentsTypes) {
		ScopeElement returner = null;
		for(ScopeElement element : this.getElements()) {
			if(element.getName().equals(name) && Type.equal(argumentsTypes, element.getArgumentsTypes())) {
				returner = element;
				if(preferredType.isAssignableFrom(returner.getClass())) {
					break;
				}
			}
		}
		if(returner == null || (forceType && !preferredType.isAssignableFrom(returner.getClass()))) {
			// A failed Function lookup of "this" is reported as "constructor".
			throw new LookupException(requestor.getCodeLine(), "element \"" + ((name.equals("this") && preferredType == Function.class) ? "constructor" : name) + "\" with argument types [" + Type.toString(argumentsTypes) + "]", false);
		}
		return returner;
	}
	
}
