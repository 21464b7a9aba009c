/*
 * A continue statement with an optional count evaluated as coda.lang.int, defaulting to 1. It
 * breaks out to the nearest Continueable block and stores the count there for that block's
 * iteration check.
 */
package at.dominik.coda.scope.blocks;

import at.dominik.coda.exceptions.InvalidStatementException;
import at.dominik.coda.internal.evaluation.Expression;
import at.dominik.coda.scope.Scope;
import at.dominik.coda.scope.blocks.images.ContinueImage;

import coda.lang.CodaInteger;

public class ContinueBlock extends Block {

	public ContinueBlock(Scope parent) {
		super(parent);
	}
	
	@Override
	public ContinueImage getImage() {
		return (ContinueImage)super.getImage();
	}
	
	@Override
	public void run() {
		super.run();
		Integer amount = 1;
		if(this.getExpression() != null) {
			amount = ((CodaInteger) getRuntime().getEvaluator().evaluate(this, this.getExpression(), getRuntime().getType(getRuntime(), "coda.lang.int")).getContent()).getContent();	
		}
		// A zero or negative count, e.g. from "continue 0", is rejected.
		if(amount <= 0) {
			throw new InvalidStatementException(this.getCodeLine(), "Can only continue by numbers starting from 1.");
		}
		this.<Continueable>performBreak(this.getCodeLine(), Continueable.class).setContinues(amount);
	}
	
	public Expression getExpression() {
		return this.getImage().getExpression();
	}
	
}
