/*
 * Wraps one Boolean for coda booleans; reverse flips it in place and returns the same object.
 */
package coda.lang;

import at.dominik.coda.scope.Scope;
import at.dominik.coda.scope.blocks.CodaObject;

public class CodaBoolean extends CodaObject{

	private Boolean content;
	
	protected CodaBoolean(Scope parent) {
		super(parent);
	}
	
	public CodaBoolean reverse() {
		this.setContent(!this.getContent());
		return this;
	}
	
	public Boolean getContent() {
		return this.content;
	}
	
	public void setContent(Boolean content) {
		this.content = content;
	}
	
}
