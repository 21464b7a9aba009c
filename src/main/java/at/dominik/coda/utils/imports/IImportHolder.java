/*
 * Exposes an import map, plus the code line and runtime that import resolution needs.
 */
package at.dominik.coda.utils.imports;

import at.dominik.coda.internal.CodaRuntime;
import at.dominik.coda.source.CodeLine;

public interface IImportHolder {
	Imports getImports();
	void setImports(Imports imports);
	CodeLine getCodeLine();
	CodaRuntime getRuntime();
}
