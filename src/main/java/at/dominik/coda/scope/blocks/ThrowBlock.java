/*
 * Evaluates its expression, asking for the coda.lang.Exception type, and throws the content
 * wrapped in a CodaExceptionTransporter tagged with this line. An enclosing TryBlock can then read
 * the Coda exception back from it. Every run ends by throwing.
 */
package at.dominik.coda.scope.blocks;

import at.dominik.coda.exceptions.CodaExceptionTransporter;
import at.dominik.coda.internal.evaluation.Expression;
import at.dominik.coda.scope.Scope;
import at.dominik.coda.scope.blocks.images.ThrowImage;

public class ThrowBlock extends Block {
	
	public ThrowBlock(Scope parent) {
		super(parent);
	}
	
	@Override
	public ThrowImage getImage() {
		return (ThrowImage) super.getImage();
	}
	
	@Override
	public void run() {
		super.run();
		throw new CodaExceptionTransporter(getCodeLine(), 
				getRuntime().getEvaluator().evaluate(this, getExpression(), getRuntime()
				.getType(getRuntime(), "coda.lang.Exception")).getContent());
	}
	
	public Expression getExpression() {
		return getImage().getExpression();
	}
	
}
