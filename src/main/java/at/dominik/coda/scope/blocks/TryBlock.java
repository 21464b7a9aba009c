/*
 * Runs its lines and stores any exception they throw. A CodaExceptionTransporter yields the Coda
 * exception it carries, and any other Throwable becomes a new coda.lang.JavaException instance.
 */
package at.dominik.coda.scope.blocks;

import at.dominik.coda.exceptions.CodaExceptionTransporter;
import at.dominik.coda.scope.Scope;
import at.dominik.coda.type.Value;

public class TryBlock extends Block implements ExceptionForwarder {
	
	private CodaObject currentException;
	private ExceptionForwarder linked;
	
	public TryBlock(Scope parent) {
		super(parent);
	}
	
	@Override
	public void run() {
		try {
			super.run();
		}catch (Throwable t) {
			if(t instanceof CodaExceptionTransporter)
				setCurrentException(((CodaExceptionTransporter) t).getCodaException());
			else setCurrentException(getRuntime().getCodaClass(this,
					"coda.lang.JavaException").createInstance(this, 
					new Value(getRuntime().getEvaluator()
							.createString(this, t.getLocalizedMessage()), 
							getCodeLine()), 
					new Value(getRuntime().getEvaluator()
							.createString(this, t.getClass().getName()), 
							getCodeLine())));
			// As a dead end, the exception moves to a linked forwarder if there is one; otherwise
			// it stays stored here and is not rethrown.
			forward(true);
		}
	}
	
	@Override
	public CodaObject getCurrentException() {
		return currentException;
	}
	
	@Override
	public void setCurrentException(CodaObject exception) {
		this.currentException = exception;
	}
	
	@Override
	public ExceptionForwarder getLinked() {
		return linked;
	}
	
	@Override
	public void setLinked(ExceptionForwarder forwarder) {
		this.linked = forwarder;
	}
	
}
