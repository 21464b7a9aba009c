/*
 * Runs a counted loop made of an initial block, a condition expression and a step block, as built
 * from a three-part for header. The initial block runs once. Then, while the condition evaluated
 * as coda.lang.boolean is true, the body runs and is followed by the step block.
 */
package at.dominik.coda.scope.blocks.headers.forloop;

import at.dominik.coda.internal.evaluation.Expression;
import at.dominik.coda.scope.blocks.Block;
import at.dominik.coda.scope.blocks.ForBlock;

import coda.lang.CodaBoolean;

public class SimpleFor implements ForType {

	private final Block initial;
	private final Expression expression;
	private final Block iterationImage;

	public SimpleFor(final Block initial, final Expression expression, final Block iterationImage) {
		this.initial = initial;
		this.expression = expression;
		this.iterationImage = iterationImage;
	}

	@Override
	public void run(final ForBlock forBlock) {
		this.getInitial().run();

		// The condition is evaluated again against the ForBlock before every pass, so a false
		// first check runs neither the body nor the step.
		while(((CodaBoolean) forBlock.getRuntime().getEvaluator().evaluate(forBlock, this.getExpression(), forBlock.getRuntime().getType(forBlock
				.getRuntime(), "coda.lang.boolean")).getContent()).getContent()) {
			// A break from the body skips the step; the step runs only after a full body pass.
			if(forBlock.runSubLines()) {
				break;
			}

			this.getIteration().run();
		}
	}

	public Block getInitial() {
		return this.initial;
	}

	public Expression getExpression() {
		return this.expression;
	}

	public Block getIteration() {
		return this.iterationImage;
	}

}
