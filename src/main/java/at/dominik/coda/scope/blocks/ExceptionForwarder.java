/*
 * Lets exception-handling blocks pass a caught Coda exception object along a chain. Each forwarder
 * holds a current exception and may link to a next forwarder, and autoLink sets that link from the
 * block image above. forward either hands the exception to the linked forwarder and clears it
 * here, or rethrows it when there is no link.
 */
package at.dominik.coda.scope.blocks;

import at.dominik.coda.exceptions.CodaExceptionTransporter;
import at.dominik.coda.exceptions.InvalidStatementException;
import at.dominik.coda.scope.blocks.images.BlockImage;
import at.dominik.coda.source.CodeLine;

public interface ExceptionForwarder {
	
	public CodaObject getCurrentException();
	
	public void setCurrentException(CodaObject exception);
	
	/**
	 * A null current exception does nothing. If there is no link and deadEnd is true, the
	 * exception stays stored here and nothing is thrown; if deadEnd is false, it is rethrown as a
	 * transporter at this line.
	 */
	public default void forward(Boolean deadEnd) {
		if(getCurrentException() != null) {
			if(getLinked() != null) {
				getLinked().setCurrentException(getCurrentException());
				setCurrentException(null);
			}else if(!deadEnd)
				throw new CodaExceptionTransporter(getCodeLine(), getCurrentException());
		}
	}
	
	public ExceptionForwarder getLinked();
	
	public void setLinked(ExceptionForwarder forwarder);
	
	public CodeLine getCodeLine();
	
	/**
	 * Makes the forwarder most recently created from the image above link to this one, so that
	 * creation must happen before this call. A null image, or a creation that is not a forwarder,
	 * is an invalid statement.
	 */
	public default void autoLink(BlockImage<?> above) {
		if(above == null ||
				!(above.getReference().getLatestCreation() instanceof ExceptionForwarder)) {
			throw new InvalidStatementException(getCodeLine(), "No exception forwarding context found.");
		}else
			((ExceptionForwarder) above.getReference().getLatestCreation()).setLinked(this);
	}
	
}
