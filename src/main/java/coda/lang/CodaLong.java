/*
 * Holds the boxed Long value of a Coda long object; toString prints it in decimal, or null while
 * no content has been set.
 */
package coda.lang;

import at.dominik.coda.scope.Scope;
import at.dominik.coda.scope.blocks.CodaObject;

public class CodaLong extends CodaObject {
    private Long content;
    
    protected CodaLong(Scope parent) {
        super(parent);
    }
    
    @Override
    public String toString() {
        return getContent() + "";
    }
    
    public Long getContent() {
        return content;
    }
    
    public void setContent(Long content) {
        this.content = content;
    }
}
