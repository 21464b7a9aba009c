/*
 * Header of an if block. It stores the condition Expression given at construction and builds a
 * plain IFBlock under the supplied scope; build itself never reads the expression.
 */
package at.dominik.coda.scope.blocks.headers;

import at.dominik.coda.internal.evaluation.Expression;
import at.dominik.coda.scope.Scope;
import at.dominik.coda.scope.blocks.IFBlock;
import at.dominik.coda.scope.blocks.images.BlockImage;
import at.dominik.coda.source.CodeLine;

public class IFHeader extends BlockHeader<IFBlock> {
	
	private final Expression expression;
	
	public IFHeader(CodeLine codeLine, BlockImage<?> parent, Expression expression) {
		
		super(codeLine, parent);
		
		this.expression = expression;
		
	}
	
	@Override
	protected IFBlock build(Scope parent) {
		return new IFBlock(parent);
	}
	
	public Expression getExpression() {
		return this.expression;
	}
	
}
