package at.dominik.coda;

import at.dominik.coda.internal.CodaRuntime;
import at.dominik.coda.type.Value;
import coda.lang.CodaInteger;

/**
 * Test code: the Java initializer that CommandLineTest packs into a library archive. It registers
 * the native link natx.Native.triple.
 */
public class NativeLinkInit {

	public static void init(final CodaRuntime runtime) {
		runtime.getNativeLinks().put("natx.Native.triple", (source, arguments) -> new Value(source.getRuntime().getEvaluator()
				.createInteger(source, 3 * ((CodaInteger) arguments[0].getContent()).getContent()), source.getCodeLine()));
	}

}
