/*
 * Evaluates its header expression as a boolean and runs its lines only when the result is true. It
 * keeps that outcome for other code to read.
 */
package at.dominik.coda.scope.blocks;

import at.dominik.coda.internal.evaluation.Expression;
import at.dominik.coda.scope.Scope;
import at.dominik.coda.scope.blocks.headers.IFHeader;

import coda.lang.CodaBoolean;

public class IFBlock extends Block {
	
	private Boolean recentResult;
	
	public IFBlock(Scope parent) {
		super(parent);
		// Starts true, so a read before the first run reports the condition as met.
		recentResult = true;
	}
	
	@Override
	public void run() {
		// The evaluator is asked for coda.lang.boolean, and the content is cast to CodaBoolean to
		// reach the Java boolean inside.
		recentResult = ((CodaBoolean) getRuntime().getEvaluator().evaluate(this,
				getExpression(), getRuntime().getType(getRuntime(), "coda.lang.boolean"))
				.getContent()).getContent();
		if(recentResult) super.run();
	}
	
	@Override
	public IFHeader getImage() {
		return (IFHeader) super.getImage();
	}
	
	public Expression getExpression() {
		return getImage().getExpression();
	}
	
	public Boolean getRecentResult() {
		return recentResult;
	}
	
	public void setRecentResult(Boolean recentResult) {
		this.recentResult = recentResult;
	}
	
}
