package at.dominik.coda.utils.imports;

/**
 * Holds the imports of an import holder. Every holder starts with its own imports, so types
 * resolve before any parse sets them.
 */
public abstract class ImportHolder implements IImportHolder {

	private Imports imports = new Imports();

	@Override
	public Imports getImports() {
		return this.imports;
	}

	@Override
	public void setImports(final Imports imports) {
		this.imports = imports;
	}

}
