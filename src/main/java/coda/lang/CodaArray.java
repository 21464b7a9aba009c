/*
 * Backs a coda array object: a fixed-length slot array of Values plus one element Type, filled
 * once by initialize. at and set accept only indexes inside the array; for any other index they
 * throw a CodaExceptionTransporter wrapping a new coda.lang.ArgumentException that names the
 * index. set also rejects a value whose type is not Type.equals to the element type. Calling at or
 * set before initialize throws an InternalException.
 */
package coda.lang;

import at.dominik.coda.exceptions.CodaExceptionTransporter;
import at.dominik.coda.exceptions.InternalException;
import at.dominik.coda.exceptions.TypeException;
import at.dominik.coda.scope.Scope;
import at.dominik.coda.scope.blocks.CodaObject;
import at.dominik.coda.source.CodeLine;
import at.dominik.coda.type.Type;
import at.dominik.coda.type.Value;

public class CodaArray extends CodaObject {

	private Value[] contents;
	private Type type;
	
	protected CodaArray(Scope parent) {
		super(parent);
	}

	public void initialize(Type type, CodeLine codeLine, Value... values) {
		// A non-null contents marks the array as initialized, even one created with zero values.
		if(this.contents != null)
			throw new InternalException(codeLine, "Array has alredy been initialized.");
		this.type = type;
		this.contents = new Value[values.length];
		// Filling through set applies the element type check to every initial value.
		for(Integer i = 0; i < values.length; i++)
			this.set(codeLine, i, values[i]);
	}
	
	public Value at(CodeLine codeLine, Integer index) {
		if(this.contents == null) 
			throw new InternalException(codeLine, "Array has not been initialized.");
		// Valid indexes run from 0 to length-1; for length 3, -1 and 3 both go to the
		// ArgumentException path.
		if(!(index < 0 || index >= this.contents.length))
			return this.contents[index];
		throw new CodaExceptionTransporter(codeLine, this.getRuntime()
				.<CodaObject>getCodaClass(this, "coda.lang.ArgumentException").createInstance(
						this, new Value(this.getRuntime().getEvaluator().createString(this, 
								"Index " + index + " is out of bounds."), codeLine)));
	}
	
	public void set(CodeLine codeLine, Integer index, Value object) {
		if(this.contents == null) 
			throw new InternalException(codeLine, "Array has not been initialized.");
		if(!(index < 0 || index >= this.contents.length)) {
			if(!Type.equals(object.getType(), this.getType()))
				throw new TypeException(codeLine, object.getType().getPath(), this.getType().getPath());
			this.contents[index] = object;
			return;
		}
		throw new CodaExceptionTransporter(codeLine, this.getRuntime()
				.<CodaObject>getCodaClass(this, "coda.lang.ArgumentException").createInstance(
						this, new Value(this.getRuntime().getEvaluator().createString(this, 
								"Index " + index + " is out of bounds."), codeLine)));
	}
	
	public Integer getLength() {
		return this.contents.length;
	}
	
	public Type getType() {
		return this.type;
	}
	
	protected Value[] getContents() {
		return this.contents;
	}
	
}
