/*
 * A class declaration of the interpreted language: a header scope that builds CodaObject
 * instances. The superclass and interfaces may be given as dotted paths and are resolved through
 * the runtime on first access. build creates the superclass object and each interface object,
 * pulls their elements into the new object, and renames the superclass's "this" to "super". The
 * new object's own "this" is added last. subClass makes a "$"-suffixed duplicate, and the
 * duplicate flag changes how "this" is copied.
 */
package at.dominik.coda.scope.blocks.headers;

import at.dominik.coda.exceptions.FinalException;
import at.dominik.coda.exceptions.InternalException;
import at.dominik.coda.exceptions.InvalidStatementException;
import at.dominik.coda.exceptions.LookupException;
import at.dominik.coda.scope.Scope;
import at.dominik.coda.scope.ScopeElement;
import at.dominik.coda.scope.blocks.CodaObject;
import at.dominik.coda.scope.blocks.Function;
import at.dominik.coda.scope.blocks.headers.function.FunctionHeader;
import at.dominik.coda.scope.blocks.images.BlockImage;
import at.dominik.coda.source.CodeLine;
import at.dominik.coda.type.Privacy;
import at.dominik.coda.type.PrivacyHolder;
import at.dominik.coda.type.Type;
import at.dominik.coda.type.Value;
import at.dominik.coda.type.Variable;
import at.dominik.coda.utils.Finalable;
import at.dominik.coda.utils.ListAdapter;
import at.dominik.coda.utils.imports.IImportHolder;

import coda.lang.CodaObjectClass;

import java.util.ArrayList;
import java.util.List;

public class CodaClass extends BlockHeaderScope<CodaObject> implements PrivacyHolder, Type, Runnable, Finalable {
	
	/**
	 * One or more ASCII letters or digits, with no dots or underscores.
	 */
	public static final String REGEX = "[a-zA-Z0-9]+";
	
	private final Privacy privacy;
	
	private final Boolean isFinal;
	
	/**
	 * Defaults to coda.lang.Object; futureSuperPath holds a declared path until getSuperClass
	 * resolves it.
	 */
	private CodaClass superClass;
	protected String futureSuperPath;
	/**
	 * True only for copies made by subClass.
	 */
	protected Boolean duplicate;
	
	/**
	 * Interface paths stay unresolved until getInterfaces first runs.
	 */
	private String[] futureInterfacesPath;
	private CodaInterface[] interfaces;
	
	protected CodaClass(CodeLine codeLine, BlockHeaderScope<?> parent, String name, Privacy privacy, Boolean isFinal, String[] futureInterfaces) {
		
		super(codeLine, parent, name);
		
		// Every class except CodaObjectClass starts with coda.lang.Object as its superclass, so
		// the runtime must already resolve that path during construction.
		if(!(this instanceof CodaObjectClass))
			this.superClass = this.getRuntime().getCodaClass(this, "coda.lang.Object");
		
		this.privacy = privacy;
		this.isFinal = isFinal;
		this.duplicate = false;
		
		this.futureInterfacesPath = futureInterfaces;
		
	}
	
	public CodaClass(CodeLine codeLine, BlockHeaderScope<?> parent, String name, Privacy privacy, Boolean isFinal, String futureSuperPath, String... futureInterfaces) {
		
		this(codeLine, parent, name, privacy, isFinal, futureInterfaces);
		
		// Null keeps the Object default; an empty path is rejected.
		if(futureSuperPath != null && futureSuperPath.isEmpty())
			throw new InternalException(codeLine, "Supplied super path is empty.");
		
		this.futureSuperPath = futureSuperPath;
		
	}
	
	public CodaClass(CodeLine codeLine, BlockHeaderScope<?> parent, String name, Privacy privacy, Boolean isFinal, CodaClass superClass, String... futureInterfaces) {
		
		this(codeLine, parent, name, privacy, isFinal, futureInterfaces);
		
		this.superClass = superClass;
		
	}
	
	@Override
	public void run() {
		// Runs the class by looking up "main" as a Function and calling it with no arguments.
		this.getElement(this, "main", Function.class).get(this.getCodeLine());
	}
	
	@SuppressWarnings("unchecked")
	@Override
	protected CodaObject build(Scope parent) {
		
		// A null parent gives an object with no parent scope.
		CodaObject object = parent == null ? new CodaObject(this) : new CodaObject(this, parent);
		List<CodaObject> superObjects = new ArrayList<CodaObject>();
		
		object.setImage(this);
		
		if(this.getSuperClass() != null) {
			
			// Finality is checked when an instance is built, not when the class is declared.
			if(this.getSuperClass().isFinal())
				throw new FinalException(this.getCodeLine(), this.getSuperClass().getName());
			
			// The superclass object is built without a parent and recursively carries its own
			// superclass chain.
			CodaObject superObject = this.getSuperClass().create(null);
			
			superObjects.add(superObject);
			
			// When the element list is a ListAdapter, its host list is iterated instead of the
			// adapter.
			for(ScopeElement element : superObject.getElements() instanceof ListAdapter<?> ? ((ListAdapter<ScopeElement>) superObject.getElements()).getHost() : superObject.getElements()) {
				
				// the parent's own "this" becomes "super" in the new object
				if(!this.isDuplicate() && element.getName().equals("this")) {
					
					// In a duplicate class this branch is skipped, so the superclass "this" is
					// added unchanged instead of becoming "super".
					ScopeElement copy = element.copyFor(this.getCodeLine(), object);
					copy.setName("super");
					object.getElements().add(copy);
					
				} else {
					
					// Non-variable elements such as functions are moved under the new object.
					// Variables are added as the same instances without reparenting.
					if(!(element instanceof Variable) && !element.getName().equals("super"))
						element.getScope().setParent(object);
					
					object.getElements().add(element);
					
				}
				
			}
			
		}
		
		// Interfaces are built in declared order after the superclass.
		for(CodaInterface codaInterface : this.getInterfaces()) {
			
			CodaObject superObject = codaInterface.create(null);
			
			superObjects.add(superObject);
			
			for(ScopeElement element : superObject.getElements() instanceof ListAdapter<?> ? ((ListAdapter<ScopeElement>) superObject.getElements()).getHost() : superObject.getElements()) {
				
				// An interface object's own "this" and "super" stay out, so "super" remains the
				// superclass object's and several interfaces do not clash over it.
				if(element.getName().equals("super") || (!this.isDuplicate() && element.getName().equals("this")))
					continue;
				
				// Unlike the superclass loop, every remaining interface element is reparented,
				// including variables.
				element.getScope().setParent(object);
				
				object.getElements().add(element);
				
			}
			
		}
		
		// The object's own "this" comes after all inherited elements. It is protected, typed by
		// this class, and holds the object.
		object.getElements().add(new Variable(object, Privacy.PROTECTED, false, this, object, this.getCodeLine(), "this"));
		// Superclass object first, then one per interface, in the same order as they were built.
		object.setSuperObjects(superObjects.toArray(new CodaObject[superObjects.size()]));
		
		return object;
		
	}
	
	@Override
	public CodaClass getCodaClass() {
		return this;
	}
	
	@Override
	public Boolean isFinal() {
		return this.isFinal;
	}
	
	public CodaClass subClass() {
		
		// The copy shares parent, privacy, finality and interface paths, but it is not added to
		// the parent's sub-images.
		CodaClass codaClass = new CodaClass(this.getCodeLine(), this.getParent(), this.getName() + "$", this.getPrivacy(), this.isFinal(), this.futureInterfacesPath);
		codaClass.setSuperClass(this);
		codaClass.duplicate = true;
		
		return codaClass;
		
	}
	
	public CodaInterface[] getInterfaces() {
		
		// Resolution happens once. Each path must name a CodaInterface, otherwise
		// InvalidStatementException is thrown.
		if(this.interfaces == null) {
			
			this.setInterfaces(new CodaInterface[this.futureInterfacesPath.length]);
			
			for(Integer i = 0; i < this.getInterfaces().length; i++) {
				
				CodaClass possibleInterface = this.getRuntime().getCodaClass(this, this.futureInterfacesPath[i]);
				
				if(!(possibleInterface instanceof CodaInterface))
					throw new InvalidStatementException(this.getCodeLine(), "Class \"" + possibleInterface.getPath() + "\" is not an interface.");
				
				this.getInterfaces()[i] = (CodaInterface) possibleInterface;
				
			}
			
		}
		
		return this.interfaces;
		
	}
	
	public void setInterfaces(CodaInterface[] interfaces) {
		this.interfaces = interfaces;
	}
	
	public CodaObject createInstance(Scope scope, Value... arguments) {
		
		CodaObject object = this.create(scope);
		// The constructor is chosen from the deduced argument types and called at the scope's code
		// line. The object is returned, not the constructor's result.
		Function function = object.getConstructor(scope, Type.deduceTypes(arguments));
		
		function.get(scope.getCodeLine(), arguments);
		
		return object;
		
	}
	
	@Override
	public Privacy getPrivacy() {
		return this.privacy;
	}
	
	@Override
	public ScopeElement getElement(IImportHolder requestor, String name, Class<? extends ScopeElement> preferredType, Boolean forceType, Type... argumentsTypes) {
		
		if(requestor instanceof Scope) {
			
			Scope scope = (Scope) requestor;
			
			if(name.equals("super")) {
				
				// "super" yields a fresh public Variable holding the super object that the
				// requestor's object has for this class.
				CodaObject superObject = scope.getCodaObject().getSuperObject(requestor.getCodeLine(), this);
				
				return new Variable(this, Privacy.PUBLIC, true, superObject.getImage(), superObject, requestor.getCodeLine(), name);
				
			} else if(name.equals("this")) {
				
				// "this" picks the first included scope whose object was built from this class. If
				// none matches, the lookup fails.
				for(Scope included : scope.getCodaObject().getIncludedScopes()) {
					
					CodaObject object = included.getCodaObject();
					
					if(object.getImage().equals(this))
						return new Variable(this, Privacy.PUBLIC, true, object.getImage(), object, requestor.getCodeLine(), name);
					
				}
				
				throw new LookupException(requestor.getCodeLine(), "shaded \"this\" from class " + this.getPath() + ".", false);
				
			}
			
		}
		
		// Other names, and any non-Scope requestor, go to the inherited lookup that takes
		// forceType.
		return super.getElement(requestor, name, preferredType, forceType, argumentsTypes);
		
	}
	
	public Boolean isDuplicate() {
		return this.duplicate;
	}
	
	public Boolean isAbstract() {
		
		// The class counts as abstract if any direct sub-image is an abstract FunctionHeader.
		for(BlockImage<?> image : this.getSubImages())
			if(image instanceof FunctionHeader && ((FunctionHeader) image).isAbstract())
				return true;
			
		return false;
		
	}
	
	public void setSuperClass(CodaClass superClass) {
		this.superClass = superClass;
	}
	
	public CodaClass getSuperClass() {
		
		// Resolves the path when there is no superclass yet, or when it is still the Object
		// default and the path names something else. For "a.B", the first call replaces Object
		// with a.B.
		if(this.futureSuperPath != null && (this.superClass == null || (this.superClass.getPath().equals("coda.lang.Object") && !this.futureSuperPath.equals(this.superClass.getPath()))))
			this.superClass = this.getRuntime().getCodaClass(this, this.futureSuperPath);
		
		// The path is cleared after one attempt, so later calls never resolve again.
		this.futureSuperPath = null;
		
		// This check runs on every call, so an interface superclass fails each access.
		if(this.superClass instanceof CodaInterface)
			throw new InvalidStatementException(this.getCodeLine(), "Super class is an interface.");
		
		return this.superClass;
		
	}
	
}
