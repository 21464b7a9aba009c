/*
 * Runtime instance of a Coda class: a block whose image is its CodaClass and whose elements are
 * its members, with objects for its super types kept in an array. Constructors are functions named
 * "this". When none exists and no arguments are given, a public no-argument constructor is built
 * on the spot.
 */
package at.dominik.coda.scope.blocks;

import at.dominik.coda.exceptions.LookupException;
import at.dominik.coda.scope.Scope;
import at.dominik.coda.scope.ScopeElement;
import at.dominik.coda.scope.blocks.headers.CodaClass;
import at.dominik.coda.scope.blocks.headers.function.FunctionHeader;
import at.dominik.coda.source.CodeLine;
import at.dominik.coda.type.Privacy;
import at.dominik.coda.type.Type;
import at.dominik.coda.utils.imports.IImportHolder;

public class CodaObject extends Block {
	
	private CodaObject[] superObjects;
	
	public CodaObject(final Scope parent, final Scope... includedScopes) {
		super(parent, includedScopes);
	}
	
	@Override
	public CodaClass getImage() {
		return (CodaClass)super.getImage();
	}
	
	@Override
	public String toString() {
		// Calls the object's own toString function, which must exist and be a Function. The "" +
		// turns a null content into "null".
		return "" + this.getElement(this, "toString", Function.class, true).get(this.getCodeLine()).getContent();
	}
	
	@Override
	public CodaObject getCodaObject() {
		return this;
	}
	
	public Function getConstructor(final IImportHolder holder, Type... argumentsTypes) {
		// Only a call without arguments gets the built default constructor. With arguments, a
		// missing match throws a LookupException.
		if(argumentsTypes.length == 0 && !this.hasElement("this", Function.class)) {
			return (Function)new Function(this, this.getImage(), "this").setImage(new FunctionHeader(this.getCodeLine(), this.getImage(), "this", this.getImage().getPath(), false, false, false, Privacy.PUBLIC));
		}
		return (Function)this.getElement(holder, "this", Function.class, true, argumentsTypes);
	}
	
	public Boolean isAbstract() {
		// True as soon as any element in the list is an abstract function.
		for(ScopeElement element : this.getElements()) {
			if((element instanceof Function) && ((Function)element).isAbstract()) {
				return true;
			}
		}
		return false;
	}
	
	public CodaObject getSuperObject(final CodeLine codeLine, final CodaClass codaClass) {
		// Matches by equality of the super-object's class with the given class, and
		// setSuperObjects must have been called first.
		for(CodaObject object : this.getSuperObjects()) {
			if(object.getImage().equals(codaClass)) {
				return object;
			}
		}
		throw new LookupException(codeLine, "super-object having type \"" + codaClass.getPath() + "\"", false);
	}

	/* Getters and setters */
	
	public CodaObject[] getSuperObjects() {
		return this.superObjects;
	}
	
	public void setSuperObjects(final CodaObject[] superObjects) {
		this.superObjects = superObjects;
	}
	
}
