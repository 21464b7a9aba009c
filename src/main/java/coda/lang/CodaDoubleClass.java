/*
 * Defines the native double type, set up the same way as CodaCharacterClass: the constructor adds
 * equals and toString headers, loadFunctions adds the conversions, and build(Scope) creates the
 * CodaDouble objects they operate on. Each Function reaches its receiver by casting getParent() to
 * CodaDouble, converts the wrapped Double using Java's narrowing rules, and returns a Value made
 * by the runtime evaluator.
 */
package coda.lang;

import at.dominik.coda.scope.Scope;
import at.dominik.coda.scope.blocks.CodaObject;
import at.dominik.coda.scope.blocks.Function;
import at.dominik.coda.scope.blocks.headers.BlockHeaderScope;
import at.dominik.coda.scope.blocks.headers.CodaClass;
import at.dominik.coda.scope.blocks.headers.function.FunctionHeader;
import at.dominik.coda.scope.blocks.headers.function.Parameter;
import at.dominik.coda.source.CodeLine;
import at.dominik.coda.type.Privacy;
import at.dominik.coda.type.Type;
import at.dominik.coda.type.Value;

public class CodaDoubleClass extends CodaClass {

	public CodaDoubleClass(final BlockHeaderScope<?> parent) {

		super(CodeLine.NATIVE, parent, "double", Privacy.PUBLIC, true, "coda.lang.Object");

		// Compares with Double.equals, which works on bit patterns: NaN equals NaN, while 0.0 and
		// -0.0 are unequal; an argument that is not a double gives false without any cast.
		this.getSubImages().add(new FunctionHeader(getCodeLine(), this, "equals", "coda.lang.boolean", false, false,
				Privacy.PUBLIC, new Parameter(CodaDoubleClass.this.futureSuperPath, "obj", null)) {

			@Override
			public Function build(final Scope parent) {
				return new Function(parent, this.getRuntime().getType(this, this.getTypeName()), getName()) {

					@Override
					public Value get(final CodeLine codeLine, final Value... arguments) {
						super.get(codeLine, arguments);
						if (Type.equals(arguments[0].getType(), CodaDoubleClass.this)) {
							final CodaDouble codaDouble = (CodaDouble) getParent();
							return new Value(this.getRuntime().getEvaluator().createBoolean(this,
									codaDouble.getContent().equals(((CodaDouble) arguments[0].getContent()).getContent())),
									CodeLine.NATIVE);
						} else
							return new Value(this.getRuntime().getEvaluator().createBoolean(this, false), codeLine);
					}

				};
			}

		});
		// Relies on Double.toString, so 2.0 gives "2.0" and 1.0E7 gives "1.0E7" rather than plain
		// digits.
		this.getSubImages().add(new FunctionHeader(getCodeLine(), this, "toString", "coda.lang.string", false, false,
				Privacy.PUBLIC) {

			@Override
			public Function build(final Scope parent) {
				return new Function(parent, this.getRuntime().getType(this, this.getTypeName()), getName()) {

					@Override
					public Value get(final CodeLine codeLine, final Value... arguments) {
						super.get(codeLine, arguments);
						final CodaDouble codaDouble = (CodaDouble) this.getParent();
						return new Value(this.getRuntime().getEvaluator().createString(this, codaDouble.getContent() + ""),
								CodeLine.NATIVE);
					}

				};
			}

		});

		this.loadFunctions();
	}

	/**
	 * The Scope argument is unused; the new CodaDouble gets this class as its parent, and its
	 * content starts null.
	 */
	@Override
	public CodaObject build(final Scope parent) {
		return new CodaDouble(this);
	}

	private void loadFunctions() {

		// intValue truncates toward zero and clamps: 3.9 gives 3, -3.9 gives -3, NaN gives 0 and
		// 1e20 gives Integer.MAX_VALUE.
		this.getSubImages().add(new FunctionHeader(getCodeLine(), this, "toInteger", "coda.lang.int", false, false,
				Privacy.PUBLIC) {

			@Override
			public Function build(final Scope parent) {
				return new Function(parent, this.getRuntime().getType(this, this.getTypeName()), getName()) {

					@Override
					public Value get(final CodeLine codeLine, final Value... arguments) {
						super.get(codeLine, arguments);
						final CodaDouble codaDouble = (CodaDouble) this.getParent();
						return new Value(this.getRuntime().getEvaluator().createInteger(this, codaDouble.getContent().intValue()),
								CodeLine.NATIVE);
					}

				};
			}

		});

		// Same truncation as toInteger but into the long range: 1e20 gives Long.MAX_VALUE and NaN
		// gives 0.
		this.getSubImages().add(new FunctionHeader(getCodeLine(), this, "toLong", "coda.lang.long", false, false,
				Privacy.PUBLIC) {

			@Override
			public Function build(final Scope parent) {
				return new Function(parent, this.getRuntime().getType(this, this.getTypeName()), getName()) {

					@Override
					public Value get(final CodeLine codeLine, final Value... arguments) {
						super.get(codeLine, arguments);
						final CodaDouble codaDouble = (CodaDouble) this.getParent();
						return new Value(this.getRuntime().getEvaluator().createLong(this, codaDouble.getContent().longValue()),
								CodeLine.NATIVE);
					}

				};
			}

		});

		// The double is first narrowed to int and then cut to its low 8 bits, so 300.7 becomes 300
		// and then 44, and -1.5 becomes -1.
		this.getSubImages().add(new FunctionHeader(getCodeLine(), this, "toByte", "coda.lang.byte", false, false,
				Privacy.PUBLIC) {

			@Override
			public Function build(final Scope parent) {
				return new Function(parent, this.getRuntime().getType(this, this.getTypeName()), getName()) {

					@Override
					public Value get(final CodeLine codeLine, final Value... arguments) {
						super.get(codeLine, arguments);
						final CodaDouble codaDouble = (CodaDouble) this.getParent();
						return new Value(this.getRuntime().getEvaluator().createByte(this, codaDouble.getContent().byteValue()),
								CodeLine.NATIVE);
					}

				};
			}

		});

		// Negative values wrap as well: -1.0 becomes int -1 and then char U+FFFF.
		this.getSubImages().add(new FunctionHeader(getCodeLine(), this, "toCharacter", "coda.lang.char", false, false,
				Privacy.PUBLIC) {

			@Override
			public Function build(final Scope parent) {
				return new Function(parent, this.getRuntime().getType(this, this.getTypeName()), getName()) {

					@Override
					public Value get(final CodeLine codeLine, final Value... arguments) {
						super.get(codeLine, arguments);
						final CodaDouble codaDouble = (CodaDouble) this.getParent();
						// The whole part is the code point: 65.0 gives 'A' and 200.0 gives U+00C8.
						return new Value(this.getRuntime().getEvaluator()
								.createCharacter(this, (char) codaDouble.getContent().intValue()), CodeLine.NATIVE);
					}

				};
			}

		});

		// The Double is unboxed and compared numerically with the int 1, so 1.0000001 and NaN give
		// false, and a null content would throw NullPointerException.
		this.getSubImages().add(new FunctionHeader(getCodeLine(), this, "toBoolean", "coda.lang.boolean", false, false,
				Privacy.PUBLIC) {

			@Override
			public Function build(final Scope parent) {
				return new Function(parent, this.getRuntime().getType(this, this.getTypeName()), getName()) {

					@Override
					public Value get(final CodeLine codeLine, final Value... arguments) {
						super.get(codeLine, arguments);
						final CodaDouble codaDouble = (CodaDouble) this.getParent();
						// only exactly 1.0 counts as true
						return new Value(this.getRuntime().getEvaluator()
								.createBoolean(this, codaDouble.getContent() == 1), CodeLine.NATIVE);
					}

				};
			}

		});

	}

}
