/*
 * Defines the native coda "array" class, extending coda.lang.Object and coda.util.Iterable, by
 * registering native FunctionHeaders for toString, set, get, getLength and iterator. Each header
 * builds a Function whose get first runs super.get and then works on the CodaArray cast from the
 * function's parent. build only creates an uninitialized CodaArray, so CodaArray.initialize has to
 * run before set, get or iteration. Each iterator call creates a fresh Iterator subclass whose
 * hasNext and next share one index cell.
 */
package coda.lang;

import at.dominik.coda.exceptions.CodaExceptionTransporter;
import at.dominik.coda.scope.Scope;
import at.dominik.coda.scope.blocks.CodaObject;
import at.dominik.coda.scope.blocks.Function;
import at.dominik.coda.scope.blocks.headers.BlockHeaderScope;
import at.dominik.coda.scope.blocks.headers.CodaClass;
import at.dominik.coda.scope.blocks.headers.function.FunctionHeader;
import at.dominik.coda.scope.blocks.headers.function.Parameter;
import at.dominik.coda.source.CodeLine;
import at.dominik.coda.type.Privacy;
import at.dominik.coda.type.Value;

import java.util.Arrays;

public class CodaArrayClass extends CodaClass {
	
	public CodaArrayClass(BlockHeaderScope<?> parent) {
		super(CodeLine.NATIVE, parent, "array", Privacy.PUBLIC, 
				true, "coda.lang.Object", "coda.util.Iterable");
		

		this.getSubImages().add(new FunctionHeader(this.getCodeLine(), this, 
				"toString", "coda.lang.string", false, false, Privacy.PUBLIC) {
			@Override
			protected Function build(Scope parent) {
				return new Function(parent, getRuntime().getType(this, this.getTypeName()), this.getName()) {
					@Override
					public Value get(CodeLine codeLine, Value... content) {
						super.get(codeLine, content);
						// The cast assumes the function was built with the array instance as its
						// parent scope.
						CodaArray array = (CodaArray)this.getParent();
						return new Value(getRuntime().getEvaluator().createString(this, 
								Arrays.toString(array.getContents())), this.getCodeLine());
					}
				};
			}
		});
		
		this.getSubImages().add(new FunctionHeader(this.getCodeLine(), this, "set",
				this.getPath(), false, false, Privacy.PUBLIC,
				new Parameter("coda.lang.int", "index", null),
				new Parameter("coda.lang.Object", "value", null)) {
			@Override
			protected Function build(Scope parent) {
				return new Function(parent, getRuntime().getType(this, this.getTypeName()), this.getName()) {
					@Override
					public Value get(CodeLine codeLine, Value... content) {
						super.get(codeLine, content);
						CodaInteger index = (CodaInteger) content[0].getContent();
						// A coda null argument reaches here as null content and is reported as a
						// coda.lang.NullException.
						if(index == null) 
							throw new CodaExceptionTransporter(codeLine, this.getRuntime()
									.<CodaObject>getCodaClass(this.getRuntime(), "coda.lang.NullException")
									.createInstance(this));
						CodaArray array = (CodaArray)this.getParent();
						// The whole argument Value is stored, so its type must equal the element
						// type even though the parameter is declared as Object.
						array.set(codeLine, index.getContent(), content[1]);
						return new Value(array, this.getCodeLine());
					}
				};
			}
		});
		
		this.getSubImages().add(new FunctionHeader(this.getCodeLine(), this, 
				"get", "coda.lang.Object", false, false, Privacy.PUBLIC,
				new Parameter("coda.lang.int", "index", null)) {
			@Override
			protected Function build(Scope parent) {
				return new Function(parent, getRuntime().getType(this, this.getTypeName()), this.getName()) {
					@Override
					public Value get(CodeLine codeLine, Value... content) {
						super.get(codeLine, content);
						CodaInteger index = (CodaInteger) content[0].getContent();
						if(index == null) 
							throw new CodaExceptionTransporter(codeLine, this.getRuntime()
									.<CodaObject>getCodaClass(this.getRuntime(), "coda.lang.NullException")
									.createInstance(this));
						CodaArray array = (CodaArray)this.getParent();
						// Returns the stored Value object from the slot, bounds-checked by
						// CodaArray.at.
						return array.at(codeLine, index.getContent());
					}
				};
			}
		});
		
		this.getSubImages().add(new FunctionHeader(this.getCodeLine(), this, 
				"getLength", "coda.lang.int", false, false, Privacy.PUBLIC) {
			@Override
			protected Function build(Scope parent) {
				return new Function(parent, getRuntime().getType(this, this.getTypeName()), this.getName()) {
					@Override
					public Value get(CodeLine codeLine, Value... content) {
						super.get(codeLine, content);
						return new Value(getRuntime().getEvaluator().createInteger(this, 
								((CodaArray)this.getParent()).getLength()), codeLine);
					}
				};
			}
		});
		
		this.getSubImages().add(new FunctionHeader(this.getCodeLine(), this, 
				"iterator", "coda.util.Iterator", false, false, Privacy.PUBLIC) {
			@Override
			protected Function build(Scope parent) {
				return new Function(parent, getRuntime().getType(this, this.getTypeName()), this.getName()) {
					@Override
					public Value get(CodeLine codeLine, Value... content) {
						super.get(codeLine, content);
						CodaClass iterator = this.getRuntime().<CodaClass>getCodaClass(this, 
								"coda.util.Iterator").subClass();
						CodaArray array = (CodaArray)this.getParent();
						// A one-element array serves as a mutable cell, because anonymous classes
						// can only capture effectively final locals; hasNext and next both read
						// it.
						Integer[] indexData = new Integer[] { 0 };
						
						// has next
						iterator.getSubImages().add(new FunctionHeader(this.getCodeLine(), 
								iterator, "hasNext", "coda.lang.boolean", false, false, Privacy.PUBLIC) {
							@Override
							protected Function build(Scope parent) {
								return new Function(parent, getRuntime().getType(this, this.getTypeName()), this.getName()) {
									@Override
									public Value get(CodeLine codeLine, Value... content) {
										super.get(codeLine, content);
										// Compares against the array's current length on every
										// call.
										return new Value(getRuntime().getEvaluator().createBoolean(this, 
												indexData[0] < array.getLength()), this.getCodeLine());
									}
								};
							}
						});
						
						// next
						iterator.getSubImages().add(new FunctionHeader(this.getCodeLine(), 
								iterator, "next", "coda.lang.Object", false, false, Privacy.PUBLIC) {
							@Override
							protected Function build(Scope parent) {
								return new Function(parent, getRuntime().getType(this, this.getTypeName()), this.getName()) {
									@Override
									public Value get(CodeLine codeLine, Value... content) {
										super.get(codeLine, content);
										// Post-increment returns the current slot and then
										// advances. For length 2, the calls read 0, then 1, and a
										// third call asks for index 2 and throws the
										// ArgumentException, with the cell already moved to 3.
										return array.at(codeLine, indexData[0]++);
									}
								};
							}
						});
						
						return new Value(iterator.createInstance(this), this.getCodeLine());
					}
				};
			}
		});
		
	}
	
	@Override
	public CodaObject build(Scope parent) {
		// Ignores the given parent and makes this class the new array's parent scope; contents
		// stay null until initialize runs.
		return new CodaArray(this);
	}
	
}
