/*
 * A block header that is also a named Scope. It holds its own elements, resolves dotted names such
 * as "a.b.C" by walking down its header-scope sub-images, and checks privacy on both element
 * lookups and query results. It can never be built into a block. getPath walks upward through
 * parents to form the dotted name. query can create missing segments through a CaseHandler and
 * attaches them as sub-scopes.
 */
package at.dominik.coda.scope.blocks.headers;

import at.dominik.coda.exceptions.AccessException;
import at.dominik.coda.exceptions.InternalException;
import at.dominik.coda.exceptions.LookupException;
import at.dominik.coda.internal.CodaRuntime;
import at.dominik.coda.scope.Scope;
import at.dominik.coda.scope.ScopeElement;
import at.dominik.coda.scope.blocks.Block;
import at.dominik.coda.scope.blocks.images.BlockImage;
import at.dominik.coda.source.CodeLine;
import at.dominik.coda.type.Privacy;
import at.dominik.coda.type.PrivacyHolder;
import at.dominik.coda.type.Type;
import at.dominik.coda.utils.CaseHandler;
import at.dominik.coda.utils.ListAdapter;
import at.dominik.coda.utils.ListTypeConverter;
import at.dominik.coda.utils.imports.IImportHolder;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class BlockHeaderScope<T extends Block> extends BlockHeader<T> implements Scope {
	
	private final String name;
	
	private final List<ScopeElement> elements;
	
	public BlockHeaderScope(CodeLine codeLine, BlockHeaderScope<?> parent, String name) {
		super(codeLine, parent);
		this.name = name;
		// Elements live in a ListAdapter over a fresh list for this scope and the parent's element
		// list, or a second fresh list at the root. What a lookup sees through it depends on
		// ListAdapter.
		this.elements = new ListAdapter<>(new CopyOnWriteArrayList<>(), parent != null ? parent.getElements() : new CopyOnWriteArrayList<>());
	}
	
	@Override
	protected T build(Scope parent) {
		// Header scopes only carry names and elements, so building always fails; isBuildable
		// returning false matches this.
		throw new InternalException(getCodeLine(), "Can not build header scope.");
	}
	
	@Override
	public Boolean isBuildable() {
		return false;
	}
	
	@Override
	public BlockHeaderScope<?> getParent() {
		return (BlockHeaderScope<?>) super.getParent();
	}
	
	@Override
	public void setParent(Scope parent) {
		// The cast means any parent that is not a BlockHeaderScope fails here with a
		// ClassCastException.
		super.setParent((BlockHeaderScope<?>) parent);
	}
	
	@Deprecated
	@Override
	public List<BlockHeaderScope<?>> getSubScopes() {
		// The converter views the sub-images as header scopes; hasSubScope and query's default
		// insertion both go through this view.
		return new ListTypeConverter<>(this.getSubImages());
	}
	
	@Override
	public List<ScopeElement> getElements() {
		return this.elements;
	}
	
	@Override
	public String toString() {
		return this.getName();
	}
	
	@Override
	public ScopeElement getElement(IImportHolder requestor, String name, Class<? extends ScopeElement> preferredType, Type... argumentsTypes) {
		
		// Resolution itself is done by the Scope default; this override only adds the privacy
		// check on the result.
		ScopeElement element = Scope.super.getElement(requestor, name, preferredType, argumentsTypes);
		
		
		// A private element needs a Scope requestor from the same CodaClass. A protected one needs
		// a Scope requestor whose class has the same parent as the element's class, for example
		// two classes in one package scope. Anything else throws AccessException.
		if((element.getPrivacy() == Privacy.PRIVATE && (!(requestor instanceof Scope) || !element.getScope().getCodaClass().equals(((Scope) requestor).getCodaClass()))) ||
				(element.getPrivacy() == Privacy.PROTECTED && (!(requestor instanceof Scope) || !element.getScope().getCodaClass().getParent().equals(((Scope) requestor).getCodaClass().getParent()))))
			throw new AccessException(requestor.getCodeLine(), name);
		
		return element;
		
	}
	
	public String getPath() {
		
		String path = "";
		BlockHeaderScope<?> scope = this;
		
		// The climb stops before a CodaRuntime, so the runtime's name never appears. For C inside
		// b inside a, under the runtime, the result is "a.b.C".
		while(scope != null && !(scope instanceof CodaRuntime)) {
			path = scope.getName() + (path.isEmpty() ? "" : ".") + path;
			scope = scope.getParent();
		}
		
		return path;
		
	}
	
	public Boolean hasSubScope(String name) {
		
		// Linear scan; the first sub-scope with an equal name counts.
		for(BlockHeaderScope<?> sub : this.getSubScopes())
			if(sub.getName().equals(name))
				return true;
		
		return false;
		
	}
	
	@SuppressWarnings({"unchecked", "rawtypes"})
	public <V extends BlockHeaderScope<?>> V query(IImportHolder holder, String path, CaseHandler<V, String> handler) {
		
		// Imports apply only at the root scope. If the first segment is an import key,
		// findImport's result replaces it; with "List" imported as "x.List", the path "List.Node"
		// becomes "x.List.Node".
		if(this.getParent() == null) {
			
			String first = path.contains(".") ? path.substring(0, path.indexOf(".")) : path;
			
			if(holder.getImports().containsKey(first))
				path = holder.getImports().findImport(first) + path.substring(first.length());
			
		}
		
		// Splits off the first segment. "a.b.C" gives current "a" and rest "b.C"; a single segment
		// "a" leaves the rest empty.
		String current = path.contains(".") ? path.substring(0, path.indexOf(".")) : path;
		
		if(!path.equals(current))
			path = path.substring(current.length() + 1);
		else
			path = "";
		
		// Only header-scope sub-images are matched, and the first with the name wins. A remaining
		// path recurses into it, so imports are never applied again.
		for(BlockImage<?> image : this.getSubImages()) {
			
			if(image instanceof BlockHeaderScope) {
				
				BlockHeaderScope<?> scope = (BlockHeaderScope<?>) image;
				
				if(scope.getName().equals(current)) {
					
					if(path.isEmpty()) {
						
						V returner = (V) scope;
						
						if(returner instanceof PrivacyHolder) {
							
							PrivacyHolder privacyHolder = (PrivacyHolder) returner;
							// For a BlockImage requestor, privacy is judged against its reference;
							// otherwise the holder itself is used.
							Object reference = holder instanceof BlockImage ? ((BlockImage<?>) holder).getReference() : holder;
							
							// A private final segment is always refused. A protected one is
							// refused only when the reference is a header scope whose parent
							// differs from the found scope's parent.
							if(privacyHolder.getPrivacy() == Privacy.PRIVATE || (reference instanceof BlockHeaderScope &&
									privacyHolder.getPrivacy() == Privacy.PROTECTED && !scope.getParent().equals(((Scope) reference).getParent())))
								throw new AccessException(holder.getCodeLine(), current);
							
						}
						
						return returner;
						
					} else
						return scope.query(holder, path, handler);
					
				}
				
			}
			
		}
		
		// Without a handler, the first unmatched segment ends the query with a LookupException.
		if(handler == null)
			throw new LookupException(holder.getCodeLine(), "(type) \"" + current + "\"", false);
		
		// The handler receives this scope and the missing name. A new result is added as a
		// sub-scope and the query continues into it. A null result, or this scope itself, is
		// returned as is, even with segments left.
		V result = (V) ((CaseHandler) handler).defaultValue(this, current);
		
		if(result != null && result != this) {
			
			this.getSubScopes().add(result);
			
			if(path.isEmpty())
				return result;
			
			return result.query(holder, path, handler);
			
		}
		
		return result;
		
	}
	
	public String getName() {
		return this.name;
	}
	
}
