/*
 * Evaluates the optional return expression and hands the result to the enclosing Function found by
 * performBreak. Function.get later checks that value against its type and returns it; with no
 * expression, the null value is returned.
 */
package at.dominik.coda.scope.blocks;

import at.dominik.coda.internal.evaluation.Expression;
import at.dominik.coda.scope.Scope;
import at.dominik.coda.scope.blocks.images.ReturnImage;
import at.dominik.coda.type.Value;

public class ReturnBlock extends Block {
	
	public ReturnBlock(Scope parent) {
		super(parent);
	}
	
	@Override
	public ReturnImage getImage() {
		return (ReturnImage) super.getImage();
	}
	
	@Override
	public void run() {
		super.run();
		Expression expression = getExpression();
		// Java evaluates the call target before its argument, so the break is performed before the
		// expression is evaluated.
		performBreak(getCodeLine(), Function.class).setReturner(
				expression != null ?
						getRuntime().getEvaluator().evaluate(this, expression) : Value.NULL);
	}
	
	public Expression getExpression() {
		return getImage().getExpression();
	}
	
}
