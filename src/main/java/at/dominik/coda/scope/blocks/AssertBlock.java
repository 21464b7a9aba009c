/*
 * Evaluates the image's expression as coda.lang.boolean on each run. When it is false, a new
 * coda.lang.AssertException instance is thrown inside a CodaExceptionTransporter at the assert's
 * line.
 */
package at.dominik.coda.scope.blocks;

import at.dominik.coda.exceptions.CodaExceptionTransporter;
import at.dominik.coda.internal.evaluation.Expression;
import at.dominik.coda.scope.Scope;
import at.dominik.coda.scope.blocks.images.AssertImage;

import coda.lang.CodaBoolean;

public class AssertBlock extends Block {

	public AssertBlock(Scope parent) {
		super(parent);
	}
	
	@Override
	public AssertImage getImage() {
		return (AssertImage)super.getImage();
	}
	
	@Override
	public void run() {
		// The base run comes first, so any sub-blocks finish before the condition is tested.
		super.run();
		if(!((CodaBoolean) getRuntime().getEvaluator().evaluate(this, this.getExpression(), getRuntime().getType(getRuntime(), "coda.lang.boolean")).getContent()).getContent()) {
			throw new CodaExceptionTransporter(this.getCodeLine(), getRuntime().getCodaClass(getRuntime(), "coda.lang.AssertException").createInstance(this));
		}
	}
	
	public Expression getExpression() {
		return this.getImage().getExpression();
	}
	
}
