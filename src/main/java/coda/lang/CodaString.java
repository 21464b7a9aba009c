package coda.lang;

import at.dominik.coda.scope.Scope;
import at.dominik.coda.scope.blocks.CodaObject;

/**
 * Holds the String of a runtime string; it stays null until setContent is called.
 */
public class CodaString extends CodaObject {

	private String content;

	protected CodaString(final Scope parent) {
		super(parent);
	}

	@Override
	public String toString() {
		return getContent();
	}

	public String getContent() {
		return this.content;
	}

	public void setContent(final String content) {
		this.content = content;
	}

}
