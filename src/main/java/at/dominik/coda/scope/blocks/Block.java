/*
 * Base of runnable blocks. Each block keeps its sub-blocks, a parent and an element list that also
 * covers the parent's and any included scopes' elements. Running walks the sub-blocks in order and
 * stops when a break has flagged this block. Breaks climb through performBreak on each parent to
 * the nearest block of the requested kind. Lookups add privacy checks on top of the Scope search.
 * Adding an element equal to one in the block's own list replaces it only if finality, type and
 * privacy allow.
 */
package at.dominik.coda.scope.blocks;

import at.dominik.coda.exceptions.AccessException;
import at.dominik.coda.exceptions.FinalException;
import at.dominik.coda.exceptions.InvalidStatementException;
import at.dominik.coda.exceptions.LookupException;
import at.dominik.coda.exceptions.TypeException;
import at.dominik.coda.internal.CodaRuntime;
import at.dominik.coda.scope.Scope;
import at.dominik.coda.scope.ScopeElement;
import at.dominik.coda.scope.blocks.headers.CodaClass;
import at.dominik.coda.scope.blocks.images.BlockImage;
import at.dominik.coda.source.CodeLine;
import at.dominik.coda.type.Privacy;
import at.dominik.coda.type.Type;
import at.dominik.coda.utils.ListAdapter;
import at.dominik.coda.utils.imports.IImportHolder;
import at.dominik.coda.utils.imports.Imports;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.function.Supplier;

public class Block implements Scope, Runnable, Breakable {
	
	private final List<Block> subBlocks;
	/**
	 * Scopes whose elements are visible here besides the parent's; set once at construction.
	 */
	private Scope[] includedScopes;
	private Scope parent;
	/**
	 * Rebuilt by updateElements whenever the parent changes.
	 */
	private List<ScopeElement> elements;
	/**
	 * Set by performBreak and reset by the first isBreaked call that sees it.
	 */
	private Boolean breaked;
	/**
	 * Gives the code line, imports and runtime, and stays null until setImage is called.
	 */
	private BlockImage<?> image;
	
	public Block(final Scope parent, final Scope... includedScopes) {
		this.parent = parent;
		this.breaked = false;
		this.subBlocks = new ArrayList<Block>();
		this.includedScopes = includedScopes;
		// The element list is built from the parent's elements, so parent must not be null here.
		this.updateElements();
	}
	
	/* Breaking */
	
	@Override
	public Boolean isBreaked() {
		// Reading clears the flag, so a break is reported once and a later run of this block
		// starts unflagged.
		if(this.breaked) {
			this.breaked = false;
			return true;
		}
		return false;
	}
	
	@SuppressWarnings("unchecked")
	@Override
	public <T extends Breakable> T performBreak(final CodeLine line, final Class<T> target) {
		this.breaked = true;
		if(!target.isAssignableFrom(this.getClass())) {
			if(this.getParent() != null) {
				return ((Breakable)this.getParent()).performBreak(line, target);
			}else {
				throw new InvalidStatementException(line, "Invalid statement. Could not find target \"" + target.getSimpleName() + "\".");
			}
		}
		return (T)this;
	}
	
	/* Override */
	
	@Override
	public CodaClass getCodaClass() {
		return this.getParent().getCodaClass();
	}
	
	@Override
	public Scope[] getIncludedScopes() {
		return this.includedScopes;
	}

	@Override
	public Imports getImports() {
		return this.getImage().getImports();
	}
	
	@Override
	public void setImports(final Imports imports) {
		this.getImage().setImports(imports);
	}

	@Override
	public CodeLine getCodeLine() {
		return this.getImage().getCodeLine();
	}
	
	@Override
	public CodaRuntime getRuntime() {
		// Before an image is set, the runtime comes from the parent.
		if(this.getImage() != null) {
			return this.getImage().getRuntime();
		}
		return Scope.super.getRuntime();
	}
	
	@Override
	public void run() {
		CodaRuntime.getTracer().addTrace(this);
		for(Block block : this.getSubBlocks()) {
			block.run();
			// A break that climbed through this block stops its remaining sub-blocks.
			if(this.isBreaked()) {
				break;
			}
		}
		// The elements are cleared once the sub-blocks have run, also after an early break.
		this.getElements().clear();
	}
	
	@Override
	public List<? extends Scope> getSubScopes() {
		return this.getSubBlocks();
	}
	
	@Override
	public Scope getParent() {
		return this.parent;
	}
	
	@Override
	public void setParent(final Scope parent) {
		// A new parent means new visible elements, so the list is rebuilt here and in every
		// sub-block.
		this.parent = parent;
		this.updateElements();
	}
	
	@Override
	public ScopeElement getElement(final IImportHolder requestor, final String name, final Class<? extends ScopeElement> preferredType, final Boolean forceType, Type... argumentsTypes) {
		// Privacy is checked only after a match is found, so a name that is not found still fails
		// with a LookupException.
		final ScopeElement element = Scope.super.getElement(requestor, name, preferredType, forceType, argumentsTypes);
		// Private elements are reachable only from the same class, or from outside every class
		// when they stand outside every class too. Protected ones are also reachable from a class
		// whose parent equals this class's parent. A Block requestor is judged by its image's
		// class.
		if((element.getPrivacy() == Privacy.PRIVATE && !Objects.equals(Block.findCodaClass(element.getScope()::getCodaClass), Block.findCodaClass((requestor instanceof Block) ? ((Block)requestor).getImage()::getCodaClass : this::getCodaClass)))
				|| (element.getPrivacy() == Privacy.PROTECTED && !Type.equals((requestor instanceof Block) ? ((Block)requestor).getImage().getCodaClass() : this.getCodaClass(), element.getScope().getCodaClass()) && !element.getScope().getCodaClass().getParent().equals(this.getCodaClass().getParent()))) {
			throw new AccessException(requestor.getCodeLine(), name);
		}
		return element;
	}
	
	/**
	 * @return The class the lookup gives, or null outside every class, as at the top level of a
	 *         script or the shell.
	 */
	private static CodaClass findCodaClass(final Supplier<CodaClass> lookup) {
		try {
			return lookup.get();
		}catch(final LookupException ex) {
			return null;
		}
	}
	
	/* Getters and setters */
	
	@Override
	public List<ScopeElement> getElements() {
		return this.elements;
	}
	
	protected void setElements(final List<ScopeElement> elements) {
		this.elements = elements;
	}
	
	/**
	 * Slot 0 holds the parent's elements and the remaining slots hold each included scope's, e.g.
	 * two included scopes give three lists. These go to ListAdapter together with a new own list
	 * that checks overrides on add. Each sub-block then rebuilds its list over this new one.
	 */
	private void updateElements() {
		List<ScopeElement>[] included = new List[this.getIncludedScopes().length + 1];
		included[0] = this.getParent().getElements();
		for(Integer i = 1; i < included.length; i++) {
			included[i] = this.getIncludedScopes()[i - 1].getElements();
		}
		this.setElements(new ListAdapter<ScopeElement>(new ArrayList<ScopeElement>() {

			private static final long serialVersionUID = 1L;
			
			@Override
			public boolean add(final ScopeElement element) {
				// Removals are collected first and applied after the loop, so the list is not
				// changed while it is being iterated.
				final List<ScopeElement> remove = new ArrayList<ScopeElement>();
				for(final ScopeElement containing : this) {
					// Only this block's own list is searched. An equal but distinct element
					// replaces the old one only if the old one is not final and both share type
					// and privacy; the same instance is never treated as an override.
					if(containing.equals(element) && element != containing) {
						if(containing.isFinal()) {
							throw new FinalException(element.getScope().getCodeLine(), element.getName());
						}
						if(!Type.equals(element.getType(), containing.getType())) {
							throw new TypeException(element.getScope().getCodeLine(), element.getType().getPath(), containing.getType().getPath());
						}
						if(element.getPrivacy() != containing.getPrivacy()) {
							throw new InvalidStatementException(element.getScope().getCodeLine(), "Invalid privacy. Overriding element has privacy " + containing.getPrivacy() + ".");
						}
						remove.add(containing);
					}
				}
				this.removeAll(remove);
				return super.add(element);
			}
			
		}, included));
		for(Block sub : this.getSubBlocks()) {
			sub.updateElements();
		}
	}
	
	public List<Block> getSubBlocks() {
		return this.subBlocks;
	}
	
	public BlockImage<?> getImage() {
		return this.image;
	}
	
	/**
	 * Returns this so the call can be chained after construction.
	 */
	public Block setImage(final BlockImage<?> image) {
		this.image = image;
		return this;
	}
	
}
