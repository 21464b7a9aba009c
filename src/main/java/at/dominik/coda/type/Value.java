/*
 * Pairs a CodaObject with the Type it is held as, and rejects content whose image fails
 * Type.equals against that type. NULL is a shared instance with no content.
 */
package at.dominik.coda.type;

import at.dominik.coda.exceptions.TypeException;
import at.dominik.coda.scope.blocks.CodaObject;
import at.dominik.coda.source.CodeLine;

public class Value {

    public static final Value NULL = new Value(SimpleTypes.NULL, null, CodeLine.NATIVE);

    private Type type;
    private CodaObject content;

    /**
     * Lets subclasses assign their own fields first and then call init.
     */
    protected Value() {
    }

    public Value(CodaObject content, CodeLine codeLine) {
	// The type is taken from the content itself, so the check in setContent passes for this
	// constructor.
	this(content != null ? content.getImage() : SimpleTypes.NULL, content, codeLine);
    }

    public Value(Type type, CodaObject content, CodeLine codeLine) {
	init(type, content, codeLine);
    }

    protected void init(Type type, CodaObject content, CodeLine codeLine) {
	this.type = type;
	setContent(codeLine, content);
    }

    public String toString() {
	return "" + getContent();
    }

    public CodaObject getContent() {
	return content;
    }

    public void setContent(CodeLine codeLine, CodaObject content) {
	// Accepted content replaces the type with its own image, so a subtype narrows it; null keeps
	// the declared type.
	if (content == null || Type.equals(content.getImage(), getType())) {
	    type = content != null ? content.getImage() : type;
	    this.content = content;
	} else {
	    // Reports the offered content's path first, then the held type's path.
	    throw new TypeException(codeLine, content.getImage().getPath(), getType().getPath());
	}
    }

    public Type getType() {
	return type;
    }

    public void setType(Type type) {
	this.type = type;
    }

}
