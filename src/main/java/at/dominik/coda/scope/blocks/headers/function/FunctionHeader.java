/*
 * Describes a declared function: its name, return type name, parameters, privacy, and final,
 * abstract and native flags. It builds Function blocks from this description. The first build
 * loads every parameter's type through this header's imports, and later builds skip that step.
 * Each build resolves the return type by name, and create also registers the new Function in the
 * parent scope's elements. Two headers are equal when their names match and their parameter types
 * match position by position; return type, flags and default values are ignored.
 */
package at.dominik.coda.scope.blocks.headers.function;

import at.dominik.coda.scope.Scope;
import at.dominik.coda.scope.blocks.Function;
import at.dominik.coda.scope.blocks.headers.BlockHeader;
import at.dominik.coda.scope.blocks.images.BlockImage;
import at.dominik.coda.source.CodeLine;
import at.dominik.coda.type.Privacy;
import at.dominik.coda.type.PrivacyHolder;
import at.dominik.coda.type.Type;
import at.dominik.coda.utils.Finalable;

/**
 * This class is the header for all functions.
 */
public class FunctionHeader extends BlockHeader<Function> implements Finalable, PrivacyHolder{

	private final String name;
	private final Boolean isFinal;
	private final Parameter[] parameters;
	private final Privacy privacy;

	private Boolean isNative;
	private Boolean isAbstract;

	/**
	 * Overrides the base rule that a first build means no latest creation yet. This flag is true
	 * until build has loaded the parameter types and is cleared there.
	 */
	private Boolean firstBuild;
	private String typeName;

	public FunctionHeader(final CodeLine codeLine, final BlockImage<?> parent, final String name, final String typeName, final Boolean isFinal, final Boolean isAbstract, final Boolean isNative, final Privacy privacy, final Parameter... parameters) {
		super(codeLine, parent);
		this.name = name;
		this.typeName = typeName;
		this.isFinal = isFinal;
		this.isAbstract = isAbstract;
		this.isNative = isNative;
		this.privacy = privacy;
		this.parameters = parameters;
		this.firstBuild = true;
	}

	/**
	 * Shorthand for a non-native function.
	 */
	public FunctionHeader(final CodeLine codeLine, final BlockImage<?> parent, final String name, final String typeName, final Boolean isFinal, final Boolean isAbstract, final Privacy privacy, final Parameter... parameters) {
		this(codeLine, parent, name, typeName, isFinal, isAbstract, false, privacy, parameters);
	}

	@Override
	public String toString() {
		return getName();
	}

	@Override
	protected Function build(Scope parent) {
		// Parameter types are loaded with this header as the import holder before the flag is
		// cleared, so later builds reuse the loaded types.
		if(this.isFirstBuild()) {
			for(final Parameter parameter : this.getParameters()) {
				parameter.loadType(this);
			}

			this.setFirstBuild(false);
		}

		// The return type is looked up by name on every build and is not kept on the header.
		final Function function = new Function(parent, getRuntime().getType(this, this.getTypeName()), this.getName());

		return function;
	}
	
	@Override
	public Function create(Scope parent) {
		final Function function = super.create(parent);
		// Besides building, the new Function is added to the parent scope's elements, so each
		// create call adds one more entry there.
		parent.getElements().add(function);
		return function;
	}

	@Override
	public Boolean isFinal() {
		return this.isFinal;
	}

	@Override
	public Privacy getPrivacy() {
		return this.privacy;
	}

	@Override
	public boolean equals(Object obj) {
		if(obj instanceof FunctionHeader) {
			final FunctionHeader functionHeader = (FunctionHeader) obj;

			if(!functionHeader.getName().equals(this.getName())) {
				return false;
			}

			if(this.getParameters().length != functionHeader.getParameters().length) {
				return false;
			}

			// Types are loaded lazily here too, each through its own header, because equals may
			// run before either header has been built.
			for(Integer i = 0; i < this.getParameters().length; i++) {
				final Parameter parameter = this.getParameters()[i];

				if(!parameter.hasLoadedType()) {
					parameter.loadType(this);
				}

				final Parameter parameter2 = functionHeader.getParameters()[i];

				if(!parameter2.hasLoadedType()) {
					parameter2.loadType(functionHeader);
				}

				if(!Type.equals(parameter.getType(), parameter2.getType())) {
					return false;
				}
			}
			return true;
		}
		// Objects that are not function headers fall back to the inherited equality.
		return super.equals(obj);
	}

	public Boolean isAbstract() {
		return this.isAbstract;
	}

	public FunctionHeader setAbstract(final Boolean isAbstract) {
		this.isAbstract = isAbstract;
		return this;
	}

	public String getName() {
		return this.name;
	}

	public String getTypeName() {
		return this.typeName;
	}

	public Parameter[] getParameters() {
		return this.parameters;
	}

	public void setFirstBuild(final Boolean firstBuild) {
		this.firstBuild = firstBuild;
	}

	@Override
	public Boolean isFirstBuild() {
		return this.firstBuild;
	}

	public Boolean isNative() {
		return this.isNative;
	}

}
