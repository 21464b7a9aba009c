package at.dominik.coda.scope.blocks.images;

import at.dominik.coda.exceptions.LookupException;
import at.dominik.coda.internal.CodaRuntime;
import at.dominik.coda.scope.Scope;
import at.dominik.coda.scope.blocks.Block;
import at.dominik.coda.scope.blocks.headers.CodaClass;
import at.dominik.coda.source.CodeLine;
import at.dominik.coda.utils.imports.ImportHolder;

import java.util.ArrayList;
import java.util.List;

/**
 * Class used to create elements and blocks less than once to reduce object
 * creation. Also used for {@link ImportHolder}s that are inside the core of
 * coda.
 * 
 * @param <T>
 *            The creation type of this image. Must extend the type of
 *            {@link Block}.
 */
public abstract class BlockImage<T extends Block> extends ImportHolder {

	private final List<BlockImage<?>> subImages;
	private final CodeLine codeLine;

	/**
	 * Set by the first getRuntime lookup. setParent does not reset it; only clearCachedRuntime
	 * does.
	 */
	private CodaRuntime cachedRuntime;
	private BlockImage<?> parent;
	/**
	 * Null until the first build. isFirstBuild depends on this field.
	 */
	private T latestCreation;

	/**
	 * 
	 * @param codeLine
	 *            The {@link CodeLine} where this image has been referenced.
	 * @param parent
	 *            The parent image.
	 */
	public BlockImage(final CodeLine codeLine, final BlockImage<?> parent) {
		this.codeLine = codeLine;
		this.subImages = new ArrayList<BlockImage<?>>();
		this.parent = parent;
	}

	/**
	 * Build a new sub Block.
	 * 
	 * @param parent
	 *            The parent scope.
	 * @return The created block.
	 */
	protected abstract T build(Scope parent);

	/**
	 * Any image can create itself out of any other image. So this method
	 * provides the possibility to reference any other image and pull the actual
	 * image out of another image. E.g. a function inside a class
	 * ({@link CodaClassImage}) is inside a {@link BodyImage} but is a
	 * {@link FunctionImage} itself. So the {@link FunctionImage} can reference
	 * the inner {@link BodyImage} and pull the inner {@link FunctionImage} out
	 * of the {@link BodyImage}.
	 * 
	 * @return By default this returns "this". The {@link BodyImage} overrides
	 *         this method and will pull the inner element (if any) out of their
	 *         body else the {@link BodyImage} will reference itself.
	 */
	public BlockImage<?> getReference() {
		return this;
	}

	/**
	 * @return Returns true if this image can be built and therefore must be
	 *         built.
	 */
	public Boolean isBuildable() {
		return true;
	}

	@Override
	public CodaRuntime getRuntime() {
		if(this.cachedRuntime != null) {
			return this.cachedRuntime;
		}
		// cachedRuntime is set only from a parent, so an image with no parent and no cached
		// runtime has nowhere to look.
		if(this.getParent() == null) {
			throw new LookupException(this.getCodeLine(), "runtime", false);
		}
		return this.cachedRuntime = this.getParent().getRuntime();
	}

	/**
	 * Clear the runtime caches of this image and all of its sub images.
	 */
	public void clearCachedRuntime() {
		this.cachedRuntime = null;

		for(final BlockImage<?> subImage : this.getSubImages()) {
			subImage.clearCachedRuntime();
		}
	}

	/**
	 * Walks up the parents. Reaching an image without a parent throws.
	 */
	public CodaClass getCodaClass() {
		if(this.getParent() == null) {
			throw new LookupException(this.getCodeLine(), "class", false);
		}
		return this.getParent().getCodaClass();
	}

	/**
	 * @return Returns this image's below else null.
	 */
	public BlockImage<?> getBelow() {
		// Needs a parent. Returns null when this image is not among its parent's sub images or is
		// the last one.
		final Integer index = this.getParent().getSubImages().indexOf(this);

		if(index < 0) {
			return null;
		}
		if((index + 1) < this.getParent().getSubImages().size()) {
			return this.getParent().getSubImages().get(index + 1);
		}
		return null;
	}

	/**
	 * @return Returns this image's above else null.
	 */
	public BlockImage<?> getAbove() {
		// An index of -1 (not found) or 0 (first) both give null.
		final Integer index = this.getParent().getSubImages().indexOf(this);

		if(index > 0) {
			// Must not be the first one
			return this.getParent().getSubImages().get(index - 1);
		}
		return null;
	}

	/**
	 * Create the actual block out of this image.
	 * 
	 * @param parent
	 *            The parent scope for the created block.
	 * @return The new block.
	 */
	public T create(final Scope parent) {
		// Imports are managed only before the first build, because building sets latestCreation.
		if(this.isFirstBuild()) {
			this.manageImports();
		}
		// latestCreation is set before the sub images are created, so it already refers to this
		// block while they build.
		final T block = (this.latestCreation = this.build(parent));

		block.setImage(this);

		for(final BlockImage<?> image : this.getSubImages()) {
			// Each sub image is re-parented to this image first, so its runtime and class lookups
			// go through here.
			final Block created = image.setParent(this).create(block);

			// A sub image that builds nothing is not added as a sub block.
			if(created != null) {
				block.getSubBlocks().add(created);
			}
		}

		return block;
	}

	/**
	 * Manage imports of this image.
	 */
	public void manageImports() {
		this.getImports().manageImports(this);
	}

	/**
	 * @return True if no block has been created from this image till now.
	 */
	public Boolean isFirstBuild() {
		if(this.getLatestCreation() == null) {
			return true;
		}
		return false;
	}

	/**
	 * @return The last created block from this image.
	 */
	public T getLatestCreation() {
		return this.latestCreation;
	}

	/**
	 * @return Returns this image's parent.
	 */
	public BlockImage<?> getParent() {
		return this.parent;
	}

	/**
	 * Set's this image's parent.
	 * 
	 * @param parent
	 *            The parent.
	 * @return This image for calls following one another.
	 */
	public BlockImage<T> setParent(final BlockImage<?> parent) {
		this.parent = parent;
		return this;
	}

	public List<BlockImage<?>> getSubImages() {
		return this.subImages;
	}

	@Override
	public CodeLine getCodeLine() {
		return this.codeLine;
	}

}
