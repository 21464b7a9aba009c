/*
 * Holds a variable declaration's privacy, final flag, type name, name and initialiser expression.
 * It builds a VariableBlock that receives only the parent scope and the name; the other values
 * stay on the image, which create sets on the block. Unlike the base create, this create also runs
 * the block when the parent scope is an object.
 */
package at.dominik.coda.scope.blocks.images;

import at.dominik.coda.internal.evaluation.Expression;
import at.dominik.coda.scope.Scope;
import at.dominik.coda.scope.blocks.CodaObject;
import at.dominik.coda.scope.blocks.VariableBlock;
import at.dominik.coda.source.CodeLine;
import at.dominik.coda.type.Privacy;
import at.dominik.coda.type.PrivacyHolder;

/**
 * Image of a variable declaration. The actual {@link VariableBlock} is only
 * created when this image is built.
 */
public class VariableImage extends BlockImage<VariableBlock> implements PrivacyHolder{

	private final Privacy privacy;
	private final Boolean isFinal;
	private final String name;
	private final String typeName;
	private final Expression expression;

	public VariableImage(final CodeLine codeLine, final BlockImage<?> parent, final Privacy privacy, final Boolean isFinal, final String typeName, final String name, final Expression expression) {
		super(codeLine, parent);
		this.privacy = privacy;
		this.isFinal = isFinal;
		this.typeName = typeName;
		this.name = name;
		this.expression = expression;
	}

	@Override
	protected VariableBlock build(final Scope parent) {
		final VariableBlock block = new VariableBlock(parent, this.getName());
		return block;
	}

	@Override
	public VariableBlock create(Scope parent) {
		// The base create builds the block, sets this image on it and creates every sub-image
		// under it before anything runs.
		final VariableBlock block = super.create(parent);

		// Only a CodaObject parent makes the block run here, after its sub-blocks exist. In any
		// other scope it is returned without running.
		if (parent instanceof CodaObject) {
			// Run right away if the parent is an object.
			block.run();
		}

		return block;
	}

	@Override
	public Privacy getPrivacy() {
		return this.privacy;
	}

	public Boolean isFinal() {
		return this.isFinal;
	}

	public String getName() {
		return this.name;
	}

	public String getTypeName() {
		return this.typeName;
	}

	public Expression getExpression() {
		return this.expression;
	}

}
