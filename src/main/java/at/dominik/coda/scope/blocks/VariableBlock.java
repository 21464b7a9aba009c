/*
 * Declares a variable when run. It evaluates the optional initializer, resolves the type name
 * relative to the image, and adds a new Variable to the parent scope's elements. Privacy,
 * finality, type name and expression all come from the image; only the name is held here.
 */
package at.dominik.coda.scope.blocks;

import at.dominik.coda.internal.evaluation.Expression;
import at.dominik.coda.scope.Scope;
import at.dominik.coda.scope.blocks.images.VariableImage;
import at.dominik.coda.type.Privacy;
import at.dominik.coda.type.PrivacyHolder;
import at.dominik.coda.type.Value;
import at.dominik.coda.type.Variable;
import at.dominik.coda.utils.Loggable;

public class VariableBlock extends Block implements PrivacyHolder, Loggable {

	private String name;
	
	public VariableBlock(Scope parent, String name) {
		super(parent);
		this.name = name;
	}

	@Override
	public VariableImage getImage() {
		return (VariableImage) super.getImage();
	}

	@Override
	public void run() {
		super.run();

		// With no initializer, the variable starts with the content of Value.NULL.
		Value value = getExpression() != null ?
				getRuntime().getEvaluator().evaluate(this, getExpression()) : Value.NULL;
		// Both the Variable's owner and the list it joins belong to the parent, so the variable
		// belongs to the enclosing scope rather than to this block, and blocks there that run
		// later can reach it.
		getParent().getElements().add(new Variable(getParent(), getPrivacy(),
				isFinal(), getRuntime().getType(getImage(), getTypeName()),
				value.getContent(), getImage().getCodeLine(), getName()));
		getLogger().info("Added variable \"" + getName() + "\".");
	}

	@Override
	public Privacy getPrivacy() {
		return getImage().getPrivacy();
	}

	public Boolean isFinal() {
		return getImage().isFinal();
	}
	
	public String getTypeName() {
		return getImage().getTypeName();
	}
	
	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public Expression getExpression() {
		return getImage().getExpression();
	}

}
