/*
 * Header of a while loop. It stores the loop's condition Expression given at construction and
 * builds a plain WhileBlock under the supplied scope; build itself never reads the expression.
 */
package at.dominik.coda.scope.blocks.headers;

import at.dominik.coda.internal.evaluation.Expression;
import at.dominik.coda.scope.Scope;
import at.dominik.coda.scope.blocks.WhileBlock;
import at.dominik.coda.scope.blocks.images.BlockImage;
import at.dominik.coda.source.CodeLine;

public class WhileHeader extends BlockHeader<WhileBlock> {
	
	private final Expression expression;
	
	public WhileHeader(CodeLine codeLine, BlockImage<?> parent, Expression expression) {
		
		super(codeLine, parent);
		
		this.expression = expression;
		
	}
	
	@Override
	protected WhileBlock build(Scope parent) {
		return new WhileBlock(parent);
	}
	
	public Expression getExpression() {
		return this.expression;
	}
	
}
