/*
 * A CodaClass that is never final and is always abstract. Its subClass copy drops the superclass
 * and takes this interface as its only interface.
 */
package at.dominik.coda.scope.blocks.headers;

import at.dominik.coda.source.CodeLine;
import at.dominik.coda.type.Privacy;

public class CodaInterface extends CodaClass {
	
	public CodaInterface(CodeLine codeLine, BlockHeaderScope<?> parent, String name, Privacy privacy, String... futureInterfaces) {
		super(codeLine, parent, name, privacy, false, futureInterfaces);
	}
	
	@Override
	public CodaClass subClass() {
		
		CodaClass codaClass = super.subClass();
		
		codaClass.setSuperClass(null);
		codaClass.setInterfaces(new CodaInterface[] {this});
		
		return codaClass;
		
	}
	
	@Override
	public Boolean isAbstract() {
		return true;
	}
	
}
