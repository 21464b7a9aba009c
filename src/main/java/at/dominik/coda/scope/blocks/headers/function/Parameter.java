package at.dominik.coda.scope.blocks.headers.function;

import at.dominik.coda.exceptions.InternalException;
import at.dominik.coda.internal.evaluation.Expression;
import at.dominik.coda.source.CodeLine;
import at.dominik.coda.type.Type;
import at.dominik.coda.utils.Loggable;
import at.dominik.coda.utils.imports.IImportHolder;

/**
 * This class is representing a {@link FunctionHeader}'s parameter.
 */
public class Parameter implements Loggable{

	private final String typeName;
	private final String name;
	private final Expression defaultValue;

	/**
	 * Null until loadType runs. getType throws until then.
	 */
	private Type type;

	/**
	 * Create a function parameter.
	 * 
	 * @param typeName
	 *            The type's name.
	 * @param name
	 *            The parameter's name.
	 * @param defaultValue
	 *            The default value.
	 */
	public Parameter(final String typeName, final String name, final Expression defaultValue) {
		this.typeName = typeName;
		this.name = name;
		this.defaultValue = defaultValue;
	}

	@Override
	public String toString() {
		// String.valueOf prints a null type name as "null" instead of throwing.
		return new StringBuilder(String.valueOf(this.getTypeName())).append(" ").append(this.getName()).toString();
	}

	/**
	 * Load the parameter's type which was defined by {@link #getTypeName()}.
	 * 
	 * @param importHolder
	 *            The importHolder which will be used for loading the type.
	 */
	public void loadType(final IImportHolder importHolder) {
		// The name is resolved through the given holder, so the result depends on that holder's
		// imports.
		this.type = importHolder.getRuntime().getType(importHolder, this.getTypeName());

		this.getLogger().info(new StringBuilder("Loaded type of parameter \"").append(this.getName()).append("\". (").append(
				this.getType().getPath()).append(")").toString());
	}

	public Expression getDefaultValue() {
		return this.defaultValue;
	}

	public String getTypeName() {
		return this.typeName;
	}

	public String getName() {
		return this.name;
	}

	/**
	 * 
	 * @return True if the type has been loaded.
	 */
	public Boolean hasLoadedType() {
		if(this.type == null) {
			return false;
		}
		return true;
	}

	/**
	 * @return The parameter's {@link Type}.
	 */
	public Type getType() {
		// Asking for the type before loadType is an internal error, not a null return.
		if(!this.hasLoadedType()) {
			throw new InternalException(CodeLine.NATIVE, "Loaded type was requested but it has not been loaded yet.");
		}
		return this.type;
	}

}
