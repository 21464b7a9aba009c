/*
 * Runtime object wrapping a boxed Integer for a Coda int value; content is null until setContent
 * runs, and toString then returns "null".
 */
package coda.lang;

import at.dominik.coda.scope.Scope;
import at.dominik.coda.scope.blocks.CodaObject;

public class CodaInteger extends CodaObject {

	private Integer content;

	protected CodaInteger(final Scope parent) {
		super(parent);
	}

	@Override
	public String toString() {
		return getContent() + "";
	}

	public Integer getContent() {
		return this.content;
	}

	public void setContent(final Integer content) {
		this.content = content;
	}

}
