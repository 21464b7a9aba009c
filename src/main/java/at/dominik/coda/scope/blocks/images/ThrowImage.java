/*
 * Image of a throw statement that carries an expression. Building yields a ThrowBlock from the
 * parent scope alone; the expression stays on this image, which create sets on the block.
 */
package at.dominik.coda.scope.blocks.images;

import at.dominik.coda.internal.evaluation.Expression;
import at.dominik.coda.scope.Scope;
import at.dominik.coda.scope.blocks.ThrowBlock;
import at.dominik.coda.source.CodeLine;

public class ThrowImage extends BlockImage<ThrowBlock> {

	private final Expression expression;

	public ThrowImage(final CodeLine codeLine, final BlockImage<?> parent, final Expression expression) {
		super(codeLine, parent);
		this.expression = expression;
	}

	@Override
	protected ThrowBlock build(final Scope parent) {
		return new ThrowBlock(parent);
	}

	public Expression getExpression() {
		return this.expression;
	}

}
