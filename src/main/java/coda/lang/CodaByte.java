/*
 * Holds one boxed Byte as the runtime state of a Coda byte object.
 */
package coda.lang;

import at.dominik.coda.scope.Scope;
import at.dominik.coda.scope.blocks.CodaObject;

public class CodaByte extends CodaObject {

    /**
     * Null until setContent runs, and toString then returns the text null.
     */
    private Byte content;

    protected CodaByte(Scope parent){
        super(parent);
    }

    @Override
    public String toString() {
        return "" + getContent();
    }

    public Byte getContent() {
        return content;
    }

    public void setContent(Byte content) {
        this.content = content;
    }

}
