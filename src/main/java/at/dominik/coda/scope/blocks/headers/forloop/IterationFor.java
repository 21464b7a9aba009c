/*
 * Runs a for-each style loop. It evaluates the stored expression as coda.util.Iterable, calls its
 * iterator function, and then calls the iterator's hasNext and next functions until hasNext yields
 * false or the body signals a break. The loop variable is one public, non-final variable added to
 * the ForBlock's elements; its content is replaced by the result of next before each body pass. A
 * null iterator or a null hasNext result is raised as a coda.lang.NullException, and a non-boolean
 * hasNext result as a TypeException.
 */
package at.dominik.coda.scope.blocks.headers.forloop;

import at.dominik.coda.exceptions.CodaExceptionTransporter;
import at.dominik.coda.exceptions.TypeException;
import at.dominik.coda.internal.evaluation.Expression;
import at.dominik.coda.scope.blocks.CodaObject;
import at.dominik.coda.scope.blocks.ForBlock;
import at.dominik.coda.scope.blocks.Function;
import at.dominik.coda.type.Privacy;
import at.dominik.coda.type.SimpleTypes;
import at.dominik.coda.type.Type;
import at.dominik.coda.type.Value;
import at.dominik.coda.type.Variable;

import coda.lang.CodaBoolean;

public class IterationFor implements ForType{

	private final String variableName;
	private final Expression expression;

	public IterationFor(final String variableName, final Expression expression) {
		this.variableName = variableName;
		this.expression = expression;
	}

	@Override
	public void run(final ForBlock forBlock) {
		final CodaObject iterable = forBlock.getRuntime().getEvaluator().evaluate(forBlock, this.getExpression(),
				forBlock.getRuntime().getType(forBlock.getRuntime(), "coda.util.Iterable")).getContent();
		// The iterable's iterator function is called once, at the for line. The content of its
		// result is the iterator object used for the whole loop.
		final CodaObject iterator = iterable.getElement(forBlock, "iterator", Function.class, true).get(forBlock.getCodeLine()).getContent();

		if(iterator == null) {
			throw new CodaExceptionTransporter(forBlock.getCodeLine(), forBlock.getRuntime().getCodaClass(forBlock.getRuntime(), "coda.lang.NullException").createInstance(forBlock, new Value(forBlock.getRuntime().getEvaluator().createString(forBlock, "Iterator is null."), forBlock.getCodeLine())));
		}

		final Function hasNext = (Function) iterator.getElement(forBlock, "hasNext", Function.class, true);
		final Function next = (Function) iterator.getElement(forBlock, "next", Function.class, true);
		// The variable starts with type SimpleTypes.NULL and null content. It is registered in the
		// ForBlock once, before the loop, so every pass reuses the same variable object.
		final Variable variable = new Variable(forBlock, Privacy.PUBLIC, false, SimpleTypes.NULL, null, forBlock.getCodeLine(), this.getVariableName());

		forBlock.getElements().add(variable);

		while(this.hasNext(forBlock, hasNext)) {
			variable.setContent(forBlock.getCodeLine(), next.get(forBlock.getCodeLine()).getContent());

			// A true result from runSubLines ends the loop at once, without asking hasNext again.
			if(forBlock.runSubLines()) {
				break;
			}
		}
	}

	/**
	 * Calls the iterator's hasNext at the for line and unwraps the coda boolean into a Java
	 * Boolean. Null content is checked first and the coda.lang.boolean type second, both before
	 * the CodaBoolean cast.
	 */
	private Boolean hasNext(final ForBlock forBlock, final Function function) {
		final Value value = function.get(forBlock.getCodeLine());

		if(value.getContent() == null) {
			throw new CodaExceptionTransporter(forBlock.getCodeLine(), forBlock.getRuntime().getCodaClass(forBlock.getRuntime(), "coda.lang.NullException").createInstance(forBlock, new Value(forBlock.getRuntime().getEvaluator().createString(forBlock, "hasNext() of iterator returned null."), forBlock.getCodeLine())));
		}

		if(!(Type.equals(value.getType(), forBlock.getRuntime().getType(forBlock, "coda.lang.boolean")))) {
			throw new TypeException(forBlock.getCodeLine(), value.getType().getPath(), "coda.lang.boolean");
		}

		return ((CodaBoolean) value.getContent()).getContent();
	}

	public String getVariableName() {
		return this.variableName;
	}

	public Expression getExpression() {
		return this.expression;
	}

}
