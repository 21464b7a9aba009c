/*
 * Maps short type names to full paths, starting with the coda.lang built-ins, so findImport turns
 * a known name into its path and returns any other name unchanged. manageImports expands each
 * value ending in ".*": it loads every direct child loadable of that package through the holder's
 * runtime, queries the package header, and adds a name-to-path entry for each Type among its
 * sub-images. merge copies entries in, and clone starts from the built-ins before copying.
 */
package at.dominik.coda.utils.imports;

import at.dominik.coda.scope.blocks.headers.BlockHeaderScope;
import at.dominik.coda.scope.blocks.images.BlockImage;
import at.dominik.coda.type.Type;

import java.util.concurrent.ConcurrentHashMap;

/**
 * Map<{key}, {value}> = {new imported path}, {original path}
 */
public class Imports extends ConcurrentHashMap<String, String> {
	
	private static final long serialVersionUID = 1L;
	
	public Imports() {
		this.put("array", "coda.lang.array");
		this.put("string", "coda.lang.string");
		this.put("int", "coda.lang.int");
		this.put("double", "coda.lang.double");
		this.put("long", "coda.lang.long");
		this.put("char", "coda.lang.char");
		this.put("boolean", "coda.lang.boolean");
		this.put("byte", "coda.lang.byte");
		this.put("Object", "coda.lang.Object");
	}
	
	@SuppressWarnings("unchecked")
	public void manageImports(IImportHolder holder) {
		// Iterating a ConcurrentHashMap view while put adds entries does not throw, but entries
		// added during the loop may or may not be visited.
		for(String importLine : this.values()) {
			if(importLine.endsWith(".*")) {
				// wildcard import: load every direct child of the package and import its types
				importLine = importLine.substring(0, importLine.length() - 2).trim();
				for(String loadable : holder.getRuntime().getLoadables().keySet()) {
					// Only direct children count: for "a.b", "a.b.C" matches because its last dot
					// is at index 3, but "a.b.c.D" (last dot at 5) and "a.bC" (last dot at 1) do
					// not.
					if(loadable.lastIndexOf(".") == importLine.length() && loadable.startsWith(importLine))
						holder.getRuntime().loadAll(loadable);
				}
				// Looked up after loading, so a package that only its library sources create is
				// found too.
				BlockHeaderScope<?> header = holder.getRuntime().query(holder, importLine, (pos, pkg) -> null);
				if(header != null) {
					for(BlockImage<?> subImage : header.getSubImages())
						if(subImage instanceof Type) {
							Type type = (Type)subImage;
							this.put(type.getName(), type.getPath());
						}
				}
			}
		}
	}
	
	public String findImport(String path) {
		// For example, "int" gives "coda.lang.int", while "foo.Bar" comes back as "foo.Bar".
		return this.getOrDefault(path, path);
	}
	
	public void merge(Imports imports) {
		// Entries from the argument overwrite existing ones with the same short name.
		this.putAll(imports);
	}
	
	public Imports clone() {
		Imports imports = new Imports();
		imports.putAll(this);
		return imports;
	}
	
}
