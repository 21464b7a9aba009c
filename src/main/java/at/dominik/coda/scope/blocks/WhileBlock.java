/*
 * Re-evaluates its condition as a coda.lang.boolean before each pass and runs the sub blocks
 * through Loop.runSubLines. The loop ends when the condition is false or when runSubLines returns
 * true.
 */
package at.dominik.coda.scope.blocks;

import at.dominik.coda.internal.CodaRuntime;
import at.dominik.coda.internal.evaluation.Expression;
import at.dominik.coda.scope.Scope;
import at.dominik.coda.scope.blocks.headers.WhileHeader;

import coda.lang.CodaBoolean;

public class WhileBlock extends Block implements Loop {
	
	private Integer continues;
	
	public WhileBlock(Scope parent) {
		super(parent);
	}
	
	@Override
	public void run() {
		CodaRuntime.getTracer().addTrace(this);
		// The counter is reset once per run, not once per pass.
		setContinues(0);
		// All the work happens in the condition, and the body is empty. Because && short-circuits,
		// sub blocks run only after the condition is true.
		while(((CodaBoolean) getRuntime().getEvaluator().evaluate(this,
				getExpression(), getRuntime().getType(getRuntime(), "coda.lang.boolean"))
				.getContent()).getContent() && !runSubLines());
	}
	
	@Override
	public WhileHeader getImage() {
		return (WhileHeader) super.getImage();
	}
	
	@Override
	public Integer getContinues() {
		return continues;
	}
	
	@Override
	public void setContinues(Integer amount) {
		continues = amount;
	}
	
	public Expression getExpression() {
		return getImage().getExpression();
	}
	
}
