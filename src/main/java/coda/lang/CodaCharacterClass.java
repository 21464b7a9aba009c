/*
 * Defines the native char type of the Coda runtime: the constructor registers each built-in method
 * as a FunctionHeader in getSubImages(), and build(Scope) creates the CodaCharacter objects those
 * methods act on. Each header's build returns a Function whose get first calls super.get, then
 * casts getParent() to CodaCharacter to reach the receiver, computes with java.lang.Character or a
 * primitive cast, and wraps the answer in a Value made by the runtime evaluator. These functions
 * therefore need a CodaCharacter as their parent scope, or the cast throws ClassCastException;
 * equals casts only when its argument is also a char.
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

public class CodaCharacterClass extends CodaClass {

	public CodaCharacterClass(final BlockHeaderScope<?> parent) {

		super(CodeLine.NATIVE, parent, "char", Privacy.PUBLIC, true, "coda.lang.Object");

		// equals takes one parameter named obj and is true only when Type.equals matches the
		// argument's type to this class and both wrapped Character values are equal, e.g. 'a'
		// against 'a' gives true and 'a' against 'A' gives false; an argument of any other type
		// yields false without its content being read or cast.
		this.getSubImages().add(new FunctionHeader(getCodeLine(), this, "equals", "coda.lang.boolean", false, false,
				Privacy.PUBLIC, new Parameter(CodaCharacterClass.this.futureSuperPath, "obj", null)) {

			@Override
			public Function build(final Scope parent) {
				return new Function(parent, this.getRuntime().getType(this, this.getTypeName()), getName()) {

					@Override
					public Value get(final CodeLine codeLine, final Value... arguments) {
						// super.get runs before the result is computed, and its return value is
						// discarded.
						super.get(codeLine, arguments);
						if (Type.equals(arguments[0].getType(), CodaCharacterClass.this)) {
							final CodaCharacter character = (CodaCharacter) getParent();
							return new Value(
									this.getRuntime().getEvaluator()
											.createBoolean(this, character.getContent()
													.equals(((CodaCharacter) arguments[0].getContent()).getContent())),
									CodeLine.NATIVE);
						} else
							return new Value(this.getRuntime().getEvaluator().createBoolean(this, false), codeLine);
					}

				};
			}

		});
		// The single char becomes a one-character string by concatenation, e.g. 'x' becomes "x".
		this.getSubImages().add(new FunctionHeader(getCodeLine(), this, "toString", "coda.lang.string", false, false,
				Privacy.PUBLIC) {

			@Override
			public Function build(final Scope parent) {
				return new Function(parent, this.getRuntime().getType(this, this.getTypeName()), getName()) {

					@Override
					public Value get(final CodeLine codeLine, final Value... arguments) {
						super.get(codeLine, arguments);
						final CodaCharacter codaCharacter = (CodaCharacter) this.getParent();
						return new Value(this.getRuntime().getEvaluator().createString(this, codaCharacter.getContent() + ""),
								CodeLine.NATIVE);
					}

				};
			}

		});

		// The conversion and classification methods are added after equals and toString, once the
		// super constructor has set up getCodeLine() and getSubImages().
		this.loadFunctions();
	}

	/**
	 * The Scope argument is not used: each new CodaCharacter gets this class as its parent, and no
	 * content is set here.
	 */
	@Override
	public CodaObject build(final Scope parent) {
		return new CodaCharacter(this);
	}

	private void loadFunctions() {

		// Widening the char gives its UTF-16 code unit, so 'A' yields 65 and '0' yields 48.
		this.getSubImages().add(new FunctionHeader(getCodeLine(), this, "toInteger", "coda.lang.int", false, false,
				Privacy.PUBLIC) {

			@Override
			public Function build(final Scope parent) {
				return new Function(parent, this.getRuntime().getType(this, this.getTypeName()), getName()) {

					@Override
					public Value get(final CodeLine codeLine, final Value... arguments) {
						super.get(codeLine, arguments);
						final CodaCharacter codaCharacter = (CodaCharacter) this.getParent();
						return new Value(this.getRuntime().getEvaluator().createInteger(this, (int) codaCharacter.getContent()),
								CodeLine.NATIVE);
					}

				};
			}

		});

		// Same code unit as toInteger, widened to long: 'A' gives 65L.
		this.getSubImages().add(new FunctionHeader(getCodeLine(), this, "toLong", "coda.lang.long", false, false,
				Privacy.PUBLIC) {

			@Override
			public Function build(final Scope parent) {
				return new Function(parent, this.getRuntime().getType(this, this.getTypeName()), getName()) {

					@Override
					public Value get(final CodeLine codeLine, final Value... arguments) {
						super.get(codeLine, arguments);
						final CodaCharacter codaCharacter = (CodaCharacter) this.getParent();
						return new Value(this.getRuntime().getEvaluator().createLong(this, (long) codaCharacter.getContent()),
								CodeLine.NATIVE);
					}

				};
			}

		});

		// The result is always a whole number from 0.0 to 65535.0, e.g. 'A' gives 65.0.
		this.getSubImages().add(new FunctionHeader(getCodeLine(), this, "toDouble", "coda.lang.double", false, false,
				Privacy.PUBLIC) {

			@Override
			public Function build(final Scope parent) {
				return new Function(parent, this.getRuntime().getType(this, this.getTypeName()), getName()) {

					@Override
					public Value get(final CodeLine codeLine, final Value... arguments) {
						super.get(codeLine, arguments);
						final CodaCharacter codaCharacter = (CodaCharacter) this.getParent();
						return new Value(this.getRuntime().getEvaluator().createDouble(this, (double) codaCharacter.getContent()),
								CodeLine.NATIVE);
					}

				};
			}

		});

		// The narrowing cast keeps only the low 8 bits, so values above 127 wrap: 'A' (65) stays
		// 65, U+00E9 (233) becomes -23 and U+0100 (256) becomes 0.
		this.getSubImages().add(new FunctionHeader(getCodeLine(), this, "toByte", "coda.lang.byte", false, false,
				Privacy.PUBLIC) {

			@Override
			public Function build(final Scope parent) {
				return new Function(parent, this.getRuntime().getType(this, this.getTypeName()), getName()) {

					@Override
					public Value get(final CodeLine codeLine, final Value... arguments) {
						super.get(codeLine, arguments);
						final CodaCharacter codaCharacter = (CodaCharacter) this.getParent();
						return new Value(this.getRuntime().getEvaluator().createByte(this,
								(byte) codaCharacter.getContent().charValue()), CodeLine.NATIVE);
					}

				};
			}

		});

		// The comparison unboxes the Character, so a character whose content was never set would
		// throw NullPointerException here instead of yielding false.
		this.getSubImages().add(new FunctionHeader(getCodeLine(), this, "toBoolean", "coda.lang.boolean", false, false,
				Privacy.PUBLIC) {

			@Override
			public Function build(final Scope parent) {
				return new Function(parent, this.getRuntime().getType(this, this.getTypeName()), getName()) {

					@Override
					public Value get(final CodeLine codeLine, final Value... arguments) {
						super.get(codeLine, arguments);
						final CodaCharacter codaCharacter = (CodaCharacter) this.getParent();
						// only the character '1' counts as true
						return new Value(
								this.getRuntime().getEvaluator().createBoolean(this, codaCharacter.getContent() == '1'),
								CodeLine.NATIVE);
					}

				};
			}

		});

		// Uses Unicode case categories, not just ASCII: 'Ä' gives true, while digits and
		// punctuation give false here and in isLowerCase.
		this.getSubImages().add(new FunctionHeader(getCodeLine(), this, "isUpperCase", "coda.lang.boolean", false, false,
				Privacy.PUBLIC) {

			@Override
			public Function build(final Scope parent) {
				return new Function(parent, this.getRuntime().getType(this, this.getTypeName()), getName()) {

					@Override
					public Value get(final CodeLine codeLine, final Value... arguments) {
						super.get(codeLine, arguments);
						final CodaCharacter codaCharacter = (CodaCharacter) this.getParent();
						return new Value(this.getRuntime().getEvaluator()
								.createBoolean(this, Character.isUpperCase(codaCharacter.getContent())), CodeLine.NATIVE);
					}

				};
			}

		});

		this.getSubImages().add(new FunctionHeader(getCodeLine(), this, "isLowerCase", "coda.lang.boolean", false, false,
				Privacy.PUBLIC) {

			@Override
			public Function build(final Scope parent) {
				return new Function(parent, this.getRuntime().getType(this, this.getTypeName()), getName()) {

					@Override
					public Value get(final CodeLine codeLine, final Value... arguments) {
						super.get(codeLine, arguments);
						final CodaCharacter codaCharacter = (CodaCharacter) this.getParent();
						return new Value(this.getRuntime().getEvaluator()
								.createBoolean(this, Character.isLowerCase(codaCharacter.getContent())), CodeLine.NATIVE);
					}

				};
			}

		});

		// Character.isDigit accepts any Unicode decimal digit, so besides '0' to '9' a character
		// such as U+0663 (Arabic-Indic digit three) also gives true.
		this.getSubImages().add(new FunctionHeader(getCodeLine(), this, "isDigit", "coda.lang.boolean", false, false,
				Privacy.PUBLIC) {

			@Override
			public Function build(final Scope parent) {
				return new Function(parent, this.getRuntime().getType(this, this.getTypeName()), getName()) {

					@Override
					public Value get(final CodeLine codeLine, final Value... arguments) {
						super.get(codeLine, arguments);
						final CodaCharacter codaCharacter = (CodaCharacter) this.getParent();
						return new Value(this.getRuntime().getEvaluator()
								.createBoolean(this, Character.isDigit(codaCharacter.getContent())), CodeLine.NATIVE);
					}

				};
			}

		});

		// The char is widened to an int code point for Character.isAlphabetic, which covers more
		// than letters: 'ß' and U+2160 (Roman numeral one) give true, while '5' gives false.
		this.getSubImages().add(new FunctionHeader(getCodeLine(), this, "isAlphabetic", "coda.lang.boolean", false, false,
				Privacy.PUBLIC) {

			@Override
			public Function build(final Scope parent) {
				return new Function(parent, this.getRuntime().getType(this, this.getTypeName()), getName()) {

					@Override
					public Value get(final CodeLine codeLine, final Value... arguments) {
						super.get(codeLine, arguments);
						final CodaCharacter codaCharacter = (CodaCharacter) this.getParent();
						return new Value(this.getRuntime().getEvaluator()
								.createBoolean(this, Character.isAlphabetic(codaCharacter.getContent())), CodeLine.NATIVE);
					}

				};
			}

		});

		// Unlike the other headers, the declared return type is the class's own getName() rather
		// than a literal type path, so the result is a char; the mapping is one char to one char,
		// so 'ß' stays 'ß' because its uppercase form needs two characters.
		this.getSubImages().add(new FunctionHeader(getCodeLine(), this, "toUpperCase", getName(), false, false,
				Privacy.PUBLIC) {

			@Override
			public Function build(final Scope parent) {
				return new Function(parent, this.getRuntime().getType(this, this.getTypeName()), getName()) {

					@Override
					public Value get(final CodeLine codeLine, final Value... arguments) {
						super.get(codeLine, arguments);
						final CodaCharacter codaCharacter = (CodaCharacter) this.getParent();
						return new Value(this.getRuntime().getEvaluator()
								.createCharacter(this, Character.toUpperCase(codaCharacter.getContent())), CodeLine.NATIVE);
					}

				};
			}

		});

		// 'A' gives 'a'; characters with no lowercase form, such as '7', come back unchanged.
		this.getSubImages().add(new FunctionHeader(getCodeLine(), this, "toLowerCase", getName(), false, false,
				Privacy.PUBLIC) {

			@Override
			public Function build(final Scope parent) {
				return new Function(parent, this.getRuntime().getType(this, this.getTypeName()), getName()) {

					@Override
					public Value get(final CodeLine codeLine, final Value... arguments) {
						super.get(codeLine, arguments);
						final CodaCharacter codaCharacter = (CodaCharacter) this.getParent();
						return new Value(this.getRuntime().getEvaluator()
								.createCharacter(this, Character.toLowerCase(codaCharacter.getContent())), CodeLine.NATIVE);
					}

				};
			}

		});

		// Differs from toUpperCase for digraph letters, e.g. U+01C6 gives the title-case form
		// U+01C5, whereas toUpperCase gives U+01C4.
		this.getSubImages().add(new FunctionHeader(getCodeLine(), this, "toTitleCase", getName(), false, false,
				Privacy.PUBLIC) {

			@Override
			public Function build(final Scope parent) {
				return new Function(parent, this.getRuntime().getType(this, this.getTypeName()), getName()) {

					@Override
					public Value get(final CodeLine codeLine, final Value... arguments) {
						super.get(codeLine, arguments);
						final CodaCharacter codaCharacter = (CodaCharacter) this.getParent();
						return new Value(this.getRuntime().getEvaluator()
								.createCharacter(this, Character.toTitleCase(codaCharacter.getContent())), CodeLine.NATIVE);
					}

				};
			}

		});

	}

}
