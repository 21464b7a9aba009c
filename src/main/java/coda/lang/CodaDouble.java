/*
 * Runtime object holding a boxed Double for a Coda double value; content stays null until
 * setContent runs, so toString then returns "null".
 */
package coda.lang;

import at.dominik.coda.scope.Scope;
import at.dominik.coda.scope.blocks.CodaObject;

public class CodaDouble extends CodaObject {

	private Double content;

	protected CodaDouble(final Scope parent) {
		super(parent);
	}

	@Override
	public String toString() {
		return getContent() + "";
	}

	public Double getContent() {
		return this.content;
	}

	public void setContent(final Double content) {
		this.content = content;
	}

}
