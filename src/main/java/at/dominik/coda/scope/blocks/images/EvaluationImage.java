/*
 * Image of a bare expression statement that builds an EvaluationBlock. ForHeader also reads such
 * images as loop parts and uses the expression's text as a for-each variable name.
 */
package at.dominik.coda.scope.blocks.images;

import at.dominik.coda.internal.evaluation.Expression;
import at.dominik.coda.scope.Scope;
import at.dominik.coda.scope.blocks.EvaluationBlock;
import at.dominik.coda.source.CodeLine;

public class EvaluationImage extends BlockImage<EvaluationBlock> {

	private final Expression expression;

	public EvaluationImage(final CodeLine codeLine, final BlockImage<?> parent, final Expression expression) {
		super(codeLine, parent);
		this.expression = expression;
	}

	@Override
	protected EvaluationBlock build(final Scope parent) {
		return new EvaluationBlock(parent);
	}

	@Override
	public String toString() {
		// Prints as the expression's own text, which is the text ForHeader takes as the loop
		// variable name.
		return this.getExpression().toString();
	}

	public Expression getExpression() {
		return this.expression;
	}

}
