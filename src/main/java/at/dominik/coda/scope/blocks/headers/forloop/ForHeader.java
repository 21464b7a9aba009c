/*
 * Builds a ForBlock and attaches the loop strategy that will drive it, chosen by how many loop
 * parts this header holds. With three parts, the first and last images are created as blocks under
 * the new ForBlock and the middle image's expression becomes the condition, giving a SimpleFor.
 * With any other count, the first part's expression text becomes the loop variable name and the
 * second part's expression becomes the iterable, giving an IterationFor.
 */
package at.dominik.coda.scope.blocks.headers.forloop;

import at.dominik.coda.scope.Scope;
import at.dominik.coda.scope.blocks.ForBlock;
import at.dominik.coda.scope.blocks.headers.BlockHeader;
import at.dominik.coda.scope.blocks.images.BlockImage;
import at.dominik.coda.scope.blocks.images.EvaluationImage;
import at.dominik.coda.source.CodeLine;

public class ForHeader extends BlockHeader<ForBlock> {

	private BlockImage<?>[] loopParts;

	public ForHeader(final CodeLine codeLine, final BlockImage<?> parent, final BlockImage<?>... parts) {
		super(codeLine, parent);
		this.loopParts = parts;

		if (parts != null) {
			this.setLoopParts(parts);
		}
	}

	@Override
	protected ForBlock build(final Scope parent) {
		final ForBlock block = new ForBlock(parent, null);

		// Only the part count picks the strategy. A header like (init; cond; step) has 3 parts and
		// gives SimpleFor, while (x : list) has 2 and gives IterationFor. The parts read as
		// expressions must be EvaluationImages, or the casts fail. The step and initial blocks are
		// created at build time, under the new block.
		block.setType(this.getLoopParts().length == 3
				? new SimpleFor(this.getLoopParts()[0].create(block),
						((EvaluationImage) this.getLoopParts()[1]).getExpression(),
						this.getLoopParts()[2].create(block))
				: new IterationFor(
						((EvaluationImage) this.getLoopParts()[0]).getExpression().toString(),
						((EvaluationImage) this.getLoopParts()[1]).getExpression()));

		return block;
	}

	public BlockImage<?>[] getLoopParts() {
		return this.loopParts;
	}

	public void setLoopParts(final BlockImage<?>[] loopParts) {
		this.loopParts = loopParts;
	}

}
