/*
 * Named members of a scope that can be read or called through get with argument values, carry a
 * type and privacy, and can be copied into another scope.
 */
package at.dominik.coda.scope;

import at.dominik.coda.scope.blocks.headers.BlockHeaderScope;
import at.dominik.coda.scope.blocks.images.BlockImage;
import at.dominik.coda.source.CodeLine;
import at.dominik.coda.type.PrivacyHolder;
import at.dominik.coda.type.Type;
import at.dominik.coda.type.Value;
import at.dominik.coda.utils.Finalable;

public interface ScopeElement extends PrivacyHolder, Finalable {
	
	public String getName();
	
	public void setName(String name);
	
	public Value get(final CodeLine line, final Value... arguments);
	
	public Scope getScope();
	
	public Type getType();
	
	public ScopeElement copyFor(final CodeLine line, final Scope scope);
	
	/**
	 * Elements that do not override this report no argument types.
	 */
	public default Type[] getArgumentsTypes() {
		return new Type[0];
	}
	
	/**
	 * Static means the element's scope, or the reference behind it when the scope is an image, is
	 * a BlockHeaderScope.
	 */
	public default Boolean isStatic() {
		return (this.getScope() instanceof BlockImage ? ((BlockImage<?>)this.getScope()).getReference() : this.getScope()) instanceof BlockHeaderScope;
	}
	
}
