/*
 * Named, scoped Value with a privacy level and a final flag, used as a scope element. Writes go
 * through setContent, which gives a final variable only its first assignment; forceContent skips
 * that rule but keeps Value's type check.
 */
package at.dominik.coda.type;

import at.dominik.coda.exceptions.FinalException;
import at.dominik.coda.scope.Scope;
import at.dominik.coda.scope.ScopeElement;
import at.dominik.coda.scope.blocks.CodaObject;
import at.dominik.coda.source.CodeLine;

public class Variable extends Value implements ScopeElement {

    public static final String REGEX = "[a-zA-Z0-9]+";

    private String name;
    private final Scope scope;
    private final Privacy privacy;
    private final Boolean isFinal;

    public Variable(Scope scope, Privacy privacy, Boolean isFinal, Type type, CodaObject content, CodeLine codeLine, String name) {
	this.scope = scope;
	this.privacy = privacy;
	this.isFinal = isFinal;
	this.name = name;
	// init runs after the fields are set because it calls the overridden setContent, which reads
	// isFinal and getName.
	init(type, content, codeLine);
    }

    @Override
    public ScopeElement copyFor(CodeLine codeLine, Scope scope) {
	// Same name, privacy, final flag, type and content, bound to the given scope instead.
	return new Variable(scope, getPrivacy(), isFinal(), getType(), getContent(), codeLine, getName());
    }

    @Override
    public boolean equals(Object varObj) {
	// Two variables are equal when their names match, whatever their scope, type or content.
	if (varObj instanceof Variable) {
	    Variable var = (Variable) varObj;
	    return getName().equals(var.getName());
	}
	return super.equals(varObj);
    }

    @Override
    public Privacy getPrivacy() {
	return privacy;
    }

    @Override
    public Boolean isFinal() {
	return isFinal;
    }

    @Override
    public String getName() {
	return name;
    }

    @Override
    public void setName(String name) {
	this.name = name;
    }

    @Override
    public Value get(CodeLine codeLine, Value... arguments) {
	// A variable evaluates to itself; the arguments are ignored.
	return this;
    }

    @Override
    public Scope getScope() {
	return scope;
    }

    @Override
    public String toString() {
	return "$" + getName();
    }

    @Override
    public void setContent(CodeLine codeLine, CodaObject content) {
	// A final variable with no content still accepts one write, so it can be assigned after its
	// declaration.
	if (getContent() == null || !isFinal()) {
	    forceContent(codeLine, content);
	} else {
	    throw new FinalException(codeLine, getName());
	}
    }

    public void forceContent(CodeLine codeLine, CodaObject object) {
	super.setContent(codeLine, object);
    }

}
