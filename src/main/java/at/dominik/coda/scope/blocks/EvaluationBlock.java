/*
 * Runs the block's own lines through the parent run, then evaluates the expression held by its
 * image with the runtime evaluator. It keeps the result for later reads and logs the expression
 * together with the result's content.
 */
package at.dominik.coda.scope.blocks;

import at.dominik.coda.internal.evaluation.Expression;
import at.dominik.coda.scope.Scope;
import at.dominik.coda.scope.blocks.images.EvaluationImage;
import at.dominik.coda.type.Value;
import at.dominik.coda.utils.Loggable;

public class EvaluationBlock extends Block implements Loggable {
	
	/**
	 * Stays null until run has been called once, and each run replaces it.
	 */
	private Value latestResult;
	
	public EvaluationBlock(Scope parent) {
		super(parent);
	}
	
	@Override
	public void run() {
		super.run();
		latestResult = getRuntime().getEvaluator().evaluate(this, getExpression());
		// The log reads the result back through getLatestResult, so it must come after the result
		// is stored.
		getLogger().info("Evaluated expression \"" + getExpression().toString()
				+ "\". (Result = " + getLatestResult().getContent() + ")");
	}
	
	@Override
	public EvaluationImage getImage() {
		return (EvaluationImage) super.getImage();
	}
	
	public Value getLatestResult() {
		return latestResult;
	}
	
	public Expression getExpression() {
		return getImage().getExpression();
	}
	
}
