/*
 * Handles an exception given through setCurrentException. If the exception's class matches a
 * catchable type, it is bound as a private variable under the declared name and the body runs.
 * Otherwise the exception is passed on through forward.
 */
package at.dominik.coda.scope.blocks;

import at.dominik.coda.scope.Scope;
import at.dominik.coda.scope.blocks.headers.CatchHeader;
import at.dominik.coda.type.Privacy;
import at.dominik.coda.type.Type;
import at.dominik.coda.type.Variable;

public class CatchBlock extends Block implements ExceptionForwarder {

	/**
	 * Next forwarder in the chain, set through setLinked.
	 */
	private ExceptionForwarder linked;
	private CodaObject currentException;
	
	public CatchBlock(Scope parent) {
		super(parent);
	}
	
	@Override
	public CatchHeader getImage() {
		return (CatchHeader)super.getImage();
	}
	
	@Override
	public void run() {
		// Without a current exception the catch body is skipped.
		final CodaObject exception = this.getCurrentException();
		if(exception != null) {
			for(Type type : this.getCatchableTypes()) {
				// The first listed type that matches wins, and the remaining types are not
				// checked.
				if(Type.equals(exception.getImage(), type)) {
					this.getElements().add(new Variable(this, Privacy.PRIVATE, false, exception.getImage(), exception, this.getCodeLine(), this.getVariableName()));
					super.run();
					return;
				}
			}
			this.forward(false);
		}
	}

	@Override
	public CodaObject getCurrentException() {
		return this.currentException;
	}

	@Override
	public void setCurrentException(final CodaObject exception) {
		this.currentException = exception;
	}
	
	@Override
	public ExceptionForwarder getLinked() {
		return this.linked;
	}
	
	/* Getters and setters */
	
	public Type[] getCatchableTypes() {
		return this.getImage().getCatchableTypes();
	}
	
	public String getVariableName() {
		return this.getImage().getVariableName();
	}
	
	@Override
	public void setLinked(final ExceptionForwarder linked) {
		this.linked = linked;
	}

}
