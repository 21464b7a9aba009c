/*
 * Gives implementors a logger named after their runtime class, with its level refreshed from
 * CodaRuntime on each call.
 */
package at.dominik.coda.utils;

import at.dominik.coda.internal.CodaRuntime;

import java.util.logging.Logger;

public interface Loggable {

    default Logger getLogger() {
	Logger logger = Logger.getLogger(getClass().getName());
	logger.setUseParentHandlers(true);
	logger.setLevel(CodaRuntime.getLogLevel());
	return logger;
    }

}
