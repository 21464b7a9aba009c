/*
 * Callback computing a Value from a Block and arguments; runtimes keep these under string keys.
 */
package at.dominik.coda.internal;

import at.dominik.coda.scope.blocks.Block;
import at.dominik.coda.type.Value;

public interface NativeLink {

	public Value get(Block source, Value... arguments);

}
