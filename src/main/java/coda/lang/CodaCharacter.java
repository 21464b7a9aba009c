package coda.lang;

import at.dominik.coda.scope.Scope;
import at.dominik.coda.scope.blocks.CodaObject;

/**
 * Holds the boxed Character of a runtime char; it stays null until setContent is called.
 */
public class CodaCharacter extends CodaObject {

	private Character content;

	protected CodaCharacter(final Scope parent) {
		super(parent);
	}

	@Override
	public String toString() {
		return getContent() + "";
	}

	public Character getContent() {
		return this.content;
	}

	public void setContent(final Character content) {
		this.content = content;
	}

}
