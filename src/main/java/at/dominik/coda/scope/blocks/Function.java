/*
 * Represents a callable function block. get checks the arguments against the parameters and binds
 * each one as a public variable in the function's own elements. It then runs either a native link
 * or the block's lines. A return statement stores its value through setReturner; get then checks
 * that value against the declared type and resets it after reading. The running flag sends
 * re-entrant calls to a fresh copy built from the image.
 */
package at.dominik.coda.scope.blocks;

import at.dominik.coda.exceptions.InvalidStatementException;
import at.dominik.coda.exceptions.LookupException;
import at.dominik.coda.exceptions.TypeException;
import at.dominik.coda.internal.NativeLink;
import at.dominik.coda.scope.Scope;
import at.dominik.coda.scope.ScopeElement;
import at.dominik.coda.scope.blocks.headers.function.FunctionHeader;
import at.dominik.coda.scope.blocks.headers.function.Parameter;
import at.dominik.coda.source.CodeLine;
import at.dominik.coda.type.Privacy;
import at.dominik.coda.type.Type;
import at.dominik.coda.type.Value;
import at.dominik.coda.type.Variable;

public class Function extends Block implements ScopeElement {
	
	/**
	 * Matches names of one or more ASCII letters or digits, so "add2" matches but "add_2" does
	 * not.
	 */
	public static final String REGEX = "[a-zA-Z0-9]+";
	
	private final Type type;
	
	private String name;
	
	/**
	 * Starts as Value.NULL and is reset to it after each call, so a later call that returns
	 * nothing does not reuse an old value.
	 */
	private Value returner;
	
	/**
	 * True only while the Coda lines of this function run.
	 */
	private Boolean running;
	
	public Function(Scope parent, Type type, String name) {
		super(parent);
		this.type = type;
		this.returner = Value.NULL;
		this.name = name;
		this.running = false;
	}
	
	@Override
	public void run() {}
	
	@Override
	public Value get(CodeLine codeLine, Value... arguments) {
		if(isAbstract())
			throw new InvalidStatementException(codeLine,
					"Abstract functions can not be run.");
		// A call that arrives while this function still runs, as when it calls itself, runs on a
		// fresh copy with its own arguments, locals and sub blocks. The copy is built under a
		// throwaway block that sees the parent's elements, so it is not added to them.
		if(running)
			return getImage().create(new Block(getParent())).get(codeLine, arguments);
		// A function with two parameters called with three arguments fails here, before any
		// variable is bound.
		if(getImage().getParameters().length != arguments.length)
			throw new InvalidStatementException(codeLine, 
					"Illegal amount of arguments.");
		
		for(Integer i = 0; i < arguments.length; i++){
			Parameter parameter = getImage().getParameters()[i];
			// Parameter types are resolved against the header on first use.
			if(!parameter.hasLoadedType())
				parameter.loadType(getImage());

			// A mismatched argument is accepted only when the parameter has the string type. Its
			// content is then turned into a string with String.valueOf, so content that prints as
			// 5 becomes "5". The arguments array is changed in place, so a native link also sees
			// the converted value. Any other mismatch is a type error.
			if(!Type.equals(arguments[i].getType(), parameter.getType())){
				if(!Type.equals(parameter.getType(), getRuntime().getType(this, "coda.lang.string")))
					throw new TypeException(codeLine, arguments[i].getType().getPath(),
							parameter.getType().getPath());
				else
					arguments[i] = new Value(getRuntime().getEvaluator().createString(
							this, String.valueOf(arguments[i].getContent())), codeLine);
			}
			
			// Each parameter becomes a public, non-final variable owned by this function.
			getElements().add(new Variable(this, Privacy.PUBLIC, false, 
					parameter.getType(), arguments[i].getContent(), codeLine, 
					parameter.getName()));
		}
		
		
		// A native function is looked up under the class path, a dot and the function name, so
		// function f in class a.B uses the key "a.B.f". The link's result becomes the returner.
		if(isNative()) {
			NativeLink link = getRuntime().getNativeLinks()
					.get(getCodaClass().getPath() + "." + getName());
			if(link == null)
				throw new LookupException(getCodeLine(), "native-link", false);
			else
				returner = link.get(this, arguments);
		}else {
			running = true;
			try {
				super.run();
			} finally {
				// Resetting in finally means a body that throws does not leave later calls being
				// sent to copies.
				running = false;
			}
		}
		
		// A function named this whose parent is an object returns that object and skips the return
		// type check.
		if(getName().equals("this")
				&& getParent() instanceof CodaObject)
			return new Value((CodaObject) getParent(), getCodeLine());
		
		Value toReturn = returner;
		// The returned value must have exactly the declared type; unlike arguments, no string
		// conversion happens here.
		if(!Type.equals(toReturn.getType(), getType()))
			throw new TypeException(getCodeLine(),  
					toReturn.getType().getPath(),
					getType().getPath());
		
		returner = Value.NULL;
		return toReturn;
	}
	
	@Override
	public Function copyFor(CodeLine codeLine, Scope scope) {
		// The code line is ignored, and a new function is built from the header under the given
		// scope.
		return getImage().create(scope);
	}
	
	@Override
	public FunctionHeader getImage() {
		return (FunctionHeader) super.getImage();
	}
	
	@Override
	public String getName() {
		return name;
	}
	
	@Override
	public void setName(String name) {
		this.name = name;
	}
	
	@Override
	public String toString() {
		return getName() + "#" + hashCode();
	}
	
	@Override
	public Scope getScope() {
		return this;
	}
	
	@Override
	public Type[] getArgumentsTypes() {
		for(Parameter parameter : getImage().getParameters()){
			// Loads any unresolved parameter types first, so deduceTypes sees all of them.
			if(!parameter.hasLoadedType())
				parameter.loadType(getImage());
		}
		return Type.deduceTypes(getImage().getParameters());
	}
	
	@Override
	public Privacy getPrivacy() {
		return getImage().getPrivacy();
	}
	
	@Override
	public Type getType() {
		return type;
	}
	
	@Override
	public Boolean isFinal() {
		return getImage().isFinal();
	}
	
	@Override
	@SuppressWarnings({ "unlikely-arg-type", "EqualsWhichDoesntCheckParameterClass" })
	public boolean equals(Object obj) {
		// Two functions are equal when their names and parameter types match, whatever their
		// return type or parent. Any other object falls back to the parent class's equality.
		if(obj instanceof Function){
			if(!getName().equals(((Function) obj).getName())
					|| !Type.equal(getArgumentsTypes(),
							((Function) obj).getArgumentsTypes()))
				return false;
			return true;
		}else return super.equals(obj);
	}
	
	public Boolean isAbstract() {
		return getImage().isAbstract();
	}
	
	public Boolean isNative() {
		return getImage().isNative();
	}
	
	public Value getReturner() {
		return returner;
	}
	
	public void setReturner(Value returner) {
		this.returner = returner;
	}
	
}
