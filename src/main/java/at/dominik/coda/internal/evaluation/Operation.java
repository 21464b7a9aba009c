/*
 * Implements the interpreter's operators as a fixed set of shared constants. Each constant is an
 * anonymous subclass that carries its symbol, a priority and a perform method. perform receives
 * the evaluator, the current scope and the already evaluated left and right Values. Arithmetic and
 * ordering operators look up the int, double and long types from the scope's runtime on every
 * call, match each operand against them, unbox the Coda wrappers and build the result through the
 * evaluator's create methods, tagged with the scope's code line. Negated comparisons and compound
 * assignments call another constant's perform and then flip or store its result, so they follow
 * any change to that constant. A TypeException names the offending type path and the accepted
 * ones.
 */
package at.dominik.coda.internal.evaluation;

import at.dominik.coda.exceptions.InvalidStatementException;
import at.dominik.coda.exceptions.TypeException;
import at.dominik.coda.internal.Utilities;
import at.dominik.coda.scope.Scope;
import at.dominik.coda.scope.blocks.Function;
import at.dominik.coda.source.CodeLine;
import at.dominik.coda.type.Type;
import at.dominik.coda.type.Value;
import at.dominik.coda.type.Variable;
import at.dominik.coda.utils.tokenizing.TokenType;

import coda.lang.CodaBoolean;
import coda.lang.CodaByte;
import coda.lang.CodaCharacter;
import coda.lang.CodaDouble;
import coda.lang.CodaInteger;
import coda.lang.CodaLong;
import coda.lang.CodaString;

/**
 * Every Operation is an Expression.Element on the native code line with OPERATOR as its token
 * type. The constants below keep no state between calls and are shared by every evaluation, so a
 * perform method must not store anything on its constant.
 */
public abstract class Operation extends Expression.Element {
	/**
	 * Opening bracket at priority -2, the lowest value in this class. It serves as a token marker
	 * only: perform always throws InvalidStatementException, so bracket handling must never hand
	 * it to perform.
	 */
	protected static final Operation BRACKET = new Operation("(", -2) {
		
		@Override
		public Value perform(Evaluator evaluator, Scope scope, Value first, Value second) {
			throw new InvalidStatementException(scope.getCodeLine(), "Bracket operation is not performable.");
		}
	};
	/**
	 * Closing bracket with the same priority and the same throwing perform as the opening bracket.
	 * Only its symbol differs.
	 */
	protected static final Operation CLOSING_BRACKET = new Operation(")", -2) {
		
		@Override
		public Value perform(Evaluator evaluator, Scope scope, Value first, Value second) {
			throw new InvalidStatementException(scope.getCodeLine(), "Bracket operation is not performable.");
		}
	};
	/**
	 * Addition and string concatenation at priority 3, shared with MINUS and below the
	 * multiplicative level 4. If either side has the string type the contents are joined through
	 * their string forms, so both "a" + 1 and 1 + "a" give a string. Otherwise both sides must be
	 * int, double or long.
	 */
	protected static final Operation PLUS = new Operation("+", 3) {
		@Override
		public Value perform(Evaluator evaluator, Scope scope, Value first, Value second) {
			// Validates the scope and both operands before any of them is dereferenced below.
			Utilities.checkNull(scope, first, second);
			
			// The string check runs before the numeric types are resolved, so string operands
			// never reach the numeric casts further down. The lookup runs once for each side.
			if (Type.equals(first.getType(), scope.getRuntime().getType(scope, "coda.lang.string")) || Type.equals(second.getType(), scope.getRuntime().getType(scope, "coda.lang.string")))
				return new Value(evaluator.createString(scope, first.getContent() + "" + second.getContent()), scope.getCodeLine());
			else {
				// Types are resolved from the runtime on every call rather than cached, and they
				// are compared with Type.equals, not by reference.
				Type integerType = scope.getRuntime().getType(scope, "coda.lang.int");
				Type doubleType = scope.getRuntime().getType(scope, "coda.lang.double");
				Type longType = scope.getRuntime().getType(scope, "coda.lang.long");
				
				// The result type follows the wider operand: int with int stays int, any double
				// makes a double, and int with long makes a long. For example, int 2 + long 3 is
				// done as Java long arithmetic and passed to createLong as 5.
				if (Type.equals(first.getType(), integerType)) {
					// This cast relies on the type check just above. The content of an int-typed
					// Value must be a CodaInteger, or a ClassCastException follows.
					CodaInteger f = (CodaInteger)first.getContent();
					
					if (Type.equals(second.getType(), integerType)) {
						CodaInteger s = (CodaInteger)second.getContent();
						// Java int addition wraps on overflow, so 2147483647 + 1 yields
						// -2147483648 rather than widening to long.
						return new Value(evaluator.createInteger(scope, f.getContent() + s.getContent()), scope.getCodeLine());
					} else if (Type.equals(second.getType(), doubleType)) {
						CodaDouble s = (CodaDouble)second.getContent();
						// The int is promoted to double before adding, so 2 + 0.5 gives double
						// 2.5.
						return new Value(evaluator.createDouble(scope, f.getContent() + s.getContent()), scope.getCodeLine());
					} else if (Type.equals(second.getType(), longType)) {
						CodaLong s = (CodaLong)second.getContent();
						return new Value(evaluator.createLong(scope, f.getContent() + s.getContent()), scope.getCodeLine());
					} else throw new TypeException(scope.getCodeLine(), second.getType().getPath(), integerType.getPath() + " | " + doubleType.getPath() + " | " + longType.getPath());
				} else if (Type.equals(first.getType(), doubleType)) {
					// A double on the left makes every numeric result a double, whatever the right
					// operand's type.
					CodaDouble f = (CodaDouble)first.getContent();
					
					if (Type.equals(second.getType(), integerType)) {
						CodaInteger s = (CodaInteger)second.getContent();
						return new Value(evaluator.createDouble(scope, f.getContent() + s.getContent()), scope.getCodeLine());
					} else if (Type.equals(second.getType(), doubleType)) {
						CodaDouble s = (CodaDouble)second.getContent();
						return new Value(evaluator.createDouble(scope, f.getContent() + s.getContent()), scope.getCodeLine());
					} else if (Type.equals(second.getType(), longType)) {
						CodaLong s = (CodaLong)second.getContent();
						return new Value(evaluator.createDouble(scope, f.getContent() + s.getContent()), scope.getCodeLine());
					} else throw new TypeException(scope.getCodeLine(), second.getType().getPath(), integerType.getPath() + " | " + doubleType.getPath() + " | " + longType.getPath());
				} else if (Type.equals(first.getType(), longType)) {
					// A long on the left keeps long results for int and long right sides. It
					// switches to double only when the right side is a double.
					CodaLong f = (CodaLong)first.getContent();
					
					if (Type.equals(second.getType(), integerType)) {
						CodaInteger s = (CodaInteger)second.getContent();
						return new Value(evaluator.createLong(scope, f.getContent() + s.getContent()), scope.getCodeLine());
					} else if (Type.equals(second.getType(), doubleType)) {
						CodaDouble s = (CodaDouble)second.getContent();
						return new Value(evaluator.createDouble(scope, f.getContent() + s.getContent()), scope.getCodeLine());
					} else if (Type.equals(second.getType(), longType)) {
						CodaLong s = (CodaLong)second.getContent();
						return new Value(evaluator.createLong(scope, f.getContent() + s.getContent()), scope.getCodeLine());
					} else throw new TypeException(scope.getCodeLine(), second.getType().getPath(), integerType.getPath() + " | " + doubleType.getPath() + " | " + longType.getPath());
				} else throw new TypeException(scope.getCodeLine(), first.getType().getPath(), integerType.getPath() + " | " + doubleType.getPath() + " | " + longType.getPath());
			}
		}
	};
	/**
	 * Subtraction at priority 3. Past the string check it uses the same promotion table as PLUS.
	 */
	protected static final Operation MINUS = new Operation("-", 3) {
		@Override
		public Value perform(Evaluator evaluator, Scope scope, Value first, Value second) {
			Utilities.checkNull(scope, first, second);
			
			// Strings are not subtracted; a string on either side is a type error.
			if (Type.equals(first.getType(), scope.getRuntime().getType(scope, "coda.lang.string")) || Type.equals(second.getType(), scope.getRuntime().getType(scope, "coda.lang.string")))
				throw new TypeException(scope.getCodeLine(), "coda.lang.string", "coda.lang.int | coda.lang.double | coda.lang.long");
			else {
				// Each left type branches on the right type exactly as in PLUS, with subtraction
				// in place of addition.
				Type integerType = scope.getRuntime().getType(scope, "coda.lang.int");
				Type doubleType = scope.getRuntime().getType(scope, "coda.lang.double");
				Type longType = scope.getRuntime().getType(scope, "coda.lang.long");
				
				if (Type.equals(first.getType(), integerType)) {
					CodaInteger f = (CodaInteger)first.getContent();
					
					if (Type.equals(second.getType(), integerType)) {
						CodaInteger s = (CodaInteger)second.getContent();
						// Example: int 5 - int 7 gives int -2, while 5 - 7.5 takes the double
						// branch and gives -2.5.
						return new Value(evaluator.createInteger(scope, f.getContent() - s.getContent()), scope.getCodeLine());
					} else if (Type.equals(second.getType(), doubleType)) {
						CodaDouble s = (CodaDouble)second.getContent();
						return new Value(evaluator.createDouble(scope, f.getContent() - s.getContent()), scope.getCodeLine());
					} else if (Type.equals(second.getType(), longType)) {
						CodaLong s = (CodaLong)second.getContent();
						// int minus long is computed in Java long arithmetic, so the int is
						// widened first.
						return new Value(evaluator.createLong(scope, f.getContent() - s.getContent()), scope.getCodeLine());
					} else throw new TypeException(scope.getCodeLine(), second.getType().getPath(), integerType.getPath() + " | " + doubleType.getPath() + " | " + longType.getPath());
				} else if (Type.equals(first.getType(), doubleType)) {
					CodaDouble f = (CodaDouble)first.getContent();
					
					if (Type.equals(second.getType(), integerType)) {
						CodaInteger s = (CodaInteger)second.getContent();
						return new Value(evaluator.createDouble(scope, f.getContent() - s.getContent()), scope.getCodeLine());
					} else if (Type.equals(second.getType(), doubleType)) {
						CodaDouble s = (CodaDouble)second.getContent();
						return new Value(evaluator.createDouble(scope, f.getContent() - s.getContent()), scope.getCodeLine());
					} else if (Type.equals(second.getType(), longType)) {
						CodaLong s = (CodaLong)second.getContent();
						return new Value(evaluator.createDouble(scope, f.getContent() - s.getContent()), scope.getCodeLine());
					} else throw new TypeException(scope.getCodeLine(), second.getType().getPath(), integerType.getPath() + " | " + doubleType.getPath() + " | " + longType.getPath());
				} else if (Type.equals(first.getType(), longType)) {
					// For a long on the left only a double right side changes the result to
					// double.
					CodaLong f = (CodaLong)first.getContent();
					
					if (Type.equals(second.getType(), integerType)) {
						CodaInteger s = (CodaInteger)second.getContent();
						return new Value(evaluator.createLong(scope, f.getContent() - s.getContent()), scope.getCodeLine());
					} else if (Type.equals(second.getType(), doubleType)) {
						CodaDouble s = (CodaDouble)second.getContent();
						return new Value(evaluator.createDouble(scope, f.getContent() - s.getContent()), scope.getCodeLine());
					} else if (Type.equals(second.getType(), longType)) {
						CodaLong s = (CodaLong)second.getContent();
						return new Value(evaluator.createLong(scope, f.getContent() - s.getContent()), scope.getCodeLine());
					} else throw new TypeException(scope.getCodeLine(), second.getType().getPath(), integerType.getPath() + " | " + doubleType.getPath() + " | " + longType.getPath());
				} else throw new TypeException(scope.getCodeLine(), first.getType().getPath(), integerType.getPath() + " | " + doubleType.getPath() + " | " + longType.getPath());
			}
		}
	};
	/**
	 * Division at priority 4, with no separate string check. A string on the left falls through to
	 * the final TypeException, and a string on the right to the inner one.
	 */
	protected static final Operation DIVIDE = new Operation("/", 4) {
		@Override
		public Value perform(Evaluator evaluator, Scope scope, Value first, Value second) {
			Utilities.checkNull(scope, first, second);
			
			Type integerType = scope.getRuntime().getType(scope, "coda.lang.int");
			Type doubleType = scope.getRuntime().getType(scope, "coda.lang.double");
			Type longType = scope.getRuntime().getType(scope, "coda.lang.long");
			
			if (Type.equals(first.getType(), integerType)) {
				CodaInteger f = (CodaInteger)first.getContent();
				
				if (Type.equals(second.getType(), integerType)) {
					CodaInteger s = (CodaInteger)second.getContent();
					// Integer division truncates toward zero as in Java, so 7 / 2 gives 3 and -7 /
					// 2 gives -3. A zero int or long divisor makes Java throw ArithmeticException,
					// which is not caught here.
					return new Value(evaluator.createInteger(scope, f.getContent() / s.getContent()), scope.getCodeLine());
				} else if (Type.equals(second.getType(), doubleType)) {
					CodaDouble s = (CodaDouble)second.getContent();
					// A double on either side switches to floating-point division, so 7 / 2.0
					// gives 3.5. A zero double divisor yields infinity or NaN instead of an
					// exception.
					return new Value(evaluator.createDouble(scope, f.getContent() / s.getContent()), scope.getCodeLine());
				} else if (Type.equals(second.getType(), longType)) {
					CodaLong s = (CodaLong)second.getContent();
					// int divided by long is long division, so 9 / 2L gives long 4.
					return new Value(evaluator.createLong(scope, f.getContent() / s.getContent()), scope.getCodeLine());
				} else throw new TypeException(scope.getCodeLine(), second.getType().getPath(), integerType.getPath() + " | " + doubleType.getPath() + " | " + longType.getPath());
			} else if (Type.equals(first.getType(), doubleType)) {
				CodaDouble f = (CodaDouble)first.getContent();
				
				if (Type.equals(second.getType(), integerType)) {
					CodaInteger s = (CodaInteger)second.getContent();
					return new Value(evaluator.createDouble(scope, f.getContent() / s.getContent()), scope.getCodeLine());
				} else if (Type.equals(second.getType(), doubleType)) {
					CodaDouble s = (CodaDouble)second.getContent();
					return new Value(evaluator.createDouble(scope, f.getContent() / s.getContent()), scope.getCodeLine());
				} else if (Type.equals(second.getType(), longType)) {
					CodaLong s = (CodaLong)second.getContent();
					return new Value(evaluator.createDouble(scope, f.getContent() / s.getContent()), scope.getCodeLine());
				} else throw new TypeException(scope.getCodeLine(), second.getType().getPath(), integerType.getPath() + " | " + doubleType.getPath() + " | " + longType.getPath());
			} else if (Type.equals(first.getType(), longType)) {
				CodaLong f = (CodaLong)first.getContent();
				
				if (Type.equals(second.getType(), integerType)) {
					CodaInteger s = (CodaInteger)second.getContent();
					// long divided by int stays long and truncates: 10L / 4 gives 2.
					return new Value(evaluator.createLong(scope, f.getContent() / s.getContent()), scope.getCodeLine());
				} else if (Type.equals(second.getType(), doubleType)) {
					CodaDouble s = (CodaDouble)second.getContent();
					return new Value(evaluator.createDouble(scope, f.getContent() / s.getContent()), scope.getCodeLine());
				} else if (Type.equals(second.getType(), longType)) {
					CodaLong s = (CodaLong)second.getContent();
					return new Value(evaluator.createLong(scope, f.getContent() / s.getContent()), scope.getCodeLine());
				} else throw new TypeException(scope.getCodeLine(), second.getType().getPath(), integerType.getPath() + " | " + doubleType.getPath() + " | " + longType.getPath());
			} else throw new TypeException(scope.getCodeLine(), first.getType().getPath(), integerType.getPath() + " | " + doubleType.getPath() + " | " + longType.getPath());
		}
	};
	/**
	 * Remainder at priority 4 with the same type table as DIVIDE. As in Java the sign follows the
	 * left operand: -7 % 3 gives -1 and 7 % -3 gives 1.
	 */
	protected static final Operation DIVIDE_REST = new Operation("%", 4) {
		@Override
		public Value perform(Evaluator evaluator, Scope scope, Value first, Value second) {
			Utilities.checkNull(scope, first, second);
			
			Type integerType = scope.getRuntime().getType(scope, "coda.lang.int");
			Type doubleType = scope.getRuntime().getType(scope, "coda.lang.double");
			Type longType = scope.getRuntime().getType(scope, "coda.lang.long");
			
			if (Type.equals(first.getType(), integerType)) {
				CodaInteger f = (CodaInteger)first.getContent();
				
				if (Type.equals(second.getType(), integerType)) {
					CodaInteger s = (CodaInteger)second.getContent();
					// An int or long zero divisor throws ArithmeticException from Java, just like
					// integer division.
					return new Value(evaluator.createInteger(scope, f.getContent() % s.getContent()), scope.getCodeLine());
				} else if (Type.equals(second.getType(), doubleType)) {
					CodaDouble s = (CodaDouble)second.getContent();
					// With a double involved Java's floating remainder applies, so 7 % 2.5 gives
					// 2.0 and a zero divisor gives NaN.
					return new Value(evaluator.createDouble(scope, f.getContent() % s.getContent()), scope.getCodeLine());
				} else if (Type.equals(second.getType(), longType)) {
					CodaLong s = (CodaLong)second.getContent();
					return new Value(evaluator.createLong(scope, f.getContent() % s.getContent()), scope.getCodeLine());
				} else throw new TypeException(scope.getCodeLine(), second.getType().getPath(), integerType.getPath() + " | " + doubleType.getPath() + " | " + longType.getPath());
			} else if (Type.equals(first.getType(), doubleType)) {
				CodaDouble f = (CodaDouble)first.getContent();
				
				if (Type.equals(second.getType(), integerType)) {
					CodaInteger s = (CodaInteger)second.getContent();
					return new Value(evaluator.createDouble(scope, f.getContent() % s.getContent()), scope.getCodeLine());
				} else if (Type.equals(second.getType(), doubleType)) {
					CodaDouble s = (CodaDouble)second.getContent();
					return new Value(evaluator.createDouble(scope, f.getContent() % s.getContent()), scope.getCodeLine());
				} else if (Type.equals(second.getType(), longType)) {
					CodaLong s = (CodaLong)second.getContent();
					return new Value(evaluator.createDouble(scope, f.getContent() % s.getContent()), scope.getCodeLine());
				} else throw new TypeException(scope.getCodeLine(), second.getType().getPath(), integerType.getPath() + " | " + doubleType.getPath() + " | " + longType.getPath());
			} else if (Type.equals(first.getType(), longType)) {
				CodaLong f = (CodaLong)first.getContent();
				
				if (Type.equals(second.getType(), integerType)) {
					CodaInteger s = (CodaInteger)second.getContent();
					return new Value(evaluator.createLong(scope, f.getContent() % s.getContent()), scope.getCodeLine());
				} else if (Type.equals(second.getType(), doubleType)) {
					CodaDouble s = (CodaDouble)second.getContent();
					return new Value(evaluator.createDouble(scope, f.getContent() % s.getContent()), scope.getCodeLine());
				} else if (Type.equals(second.getType(), longType)) {
					CodaLong s = (CodaLong)second.getContent();
					return new Value(evaluator.createLong(scope, f.getContent() % s.getContent()), scope.getCodeLine());
				} else throw new TypeException(scope.getCodeLine(), second.getType().getPath(), integerType.getPath() + " | " + doubleType.getPath() + " | " + longType.getPath());
			} else throw new TypeException(scope.getCodeLine(), first.getType().getPath(), integerType.getPath() + " | " + doubleType.getPath() + " | " + longType.getPath());
		}
	};
	/**
	 * Multiplication at priority 4, same promotion table as PLUS without the string case. For
	 * example, 3 * 2.5 gives double 7.5.
	 */
	protected static final Operation MULTIPLY = new Operation("*", 4) {
		@Override
		public Value perform(Evaluator evaluator, Scope scope, Value first, Value second) {
			Utilities.checkNull(scope, first, second);
			
			Type integerType = scope.getRuntime().getType(scope, "coda.lang.int");
			Type doubleType = scope.getRuntime().getType(scope, "coda.lang.double");
			Type longType = scope.getRuntime().getType(scope, "coda.lang.long");
			
			if (Type.equals(first.getType(), integerType)) {
				CodaInteger f = (CodaInteger)first.getContent();
				
				if (Type.equals(second.getType(), integerType)) {
					CodaInteger s = (CodaInteger)second.getContent();
					// int times int wraps on overflow: 65536 * 65536 gives 0 because the exact
					// product is 2 to the 32nd.
					return new Value(evaluator.createInteger(scope, f.getContent() * s.getContent()), scope.getCodeLine());
				} else if (Type.equals(second.getType(), doubleType)) {
					CodaDouble s = (CodaDouble)second.getContent();
					return new Value(evaluator.createDouble(scope, f.getContent() * s.getContent()), scope.getCodeLine());
				} else if (Type.equals(second.getType(), longType)) {
					CodaLong s = (CodaLong)second.getContent();
					return new Value(evaluator.createLong(scope, f.getContent() * s.getContent()), scope.getCodeLine());
				} else throw new TypeException(scope.getCodeLine(), second.getType().getPath(), integerType.getPath() + " | " + doubleType.getPath() + " | " + longType.getPath());
			} else if (Type.equals(first.getType(), doubleType)) {
				CodaDouble f = (CodaDouble)first.getContent();
				
				if (Type.equals(second.getType(), integerType)) {
					CodaInteger s = (CodaInteger)second.getContent();
					return new Value(evaluator.createDouble(scope, f.getContent() * s.getContent()), scope.getCodeLine());
				} else if (Type.equals(second.getType(), doubleType)) {
					CodaDouble s = (CodaDouble)second.getContent();
					return new Value(evaluator.createDouble(scope, f.getContent() * s.getContent()), scope.getCodeLine());
				} else if (Type.equals(second.getType(), longType)) {
					CodaLong s = (CodaLong)second.getContent();
					return new Value(evaluator.createDouble(scope, f.getContent() * s.getContent()), scope.getCodeLine());
				} else throw new TypeException(scope.getCodeLine(), second.getType().getPath(), integerType.getPath() + " | " + doubleType.getPath() + " | " + longType.getPath());
			} else if (Type.equals(first.getType(), longType)) {
				CodaLong f = (CodaLong)first.getContent();
				
				if (Type.equals(second.getType(), integerType)) {
					CodaInteger s = (CodaInteger)second.getContent();
					// long times int is done in long arithmetic, so large int factors do not wrap
					// here as they would in the int-int branch.
					return new Value(evaluator.createLong(scope, f.getContent() * s.getContent()), scope.getCodeLine());
				} else if (Type.equals(second.getType(), doubleType)) {
					CodaDouble s = (CodaDouble)second.getContent();
					return new Value(evaluator.createDouble(scope, f.getContent() * s.getContent()), scope.getCodeLine());
				} else if (Type.equals(second.getType(), longType)) {
					CodaLong s = (CodaLong)second.getContent();
					return new Value(evaluator.createLong(scope, f.getContent() * s.getContent()), scope.getCodeLine());
				} else throw new TypeException(scope.getCodeLine(), second.getType().getPath(), integerType.getPath() + " | " + doubleType.getPath() + " | " + longType.getPath());
			} else throw new TypeException(scope.getCodeLine(), first.getType().getPath(), integerType.getPath() + " | " + doubleType.getPath() + " | " + longType.getPath());
		}
	};
	/**
	 * Unary logical negation at priority 5, the highest value in this class. Only first is checked
	 * and read; second is ignored and may be null.
	 */
	protected static final Operation NOT = new Operation("!", 5) {
		@Override
		public Value perform(Evaluator evaluator, Scope scope, Value first, Value second) {
			Utilities.checkNull(scope, first);
			
			Type booleanType = scope.getRuntime().getType(scope, "coda.lang.boolean");
			
			if (!Type.equals(first.getType(), booleanType))
				throw new TypeException(scope.getCodeLine(), first.getType().getPath(), booleanType.getPath());
			// Builds a new boolean from the negated value instead of reversing the operand's
			// CodaBoolean, so the operand's content is left unchanged.
			return new Value(evaluator.createBoolean(scope, !((CodaBoolean)first.getContent()).getContent()), scope.getCodeLine());
		}
	};
	/**
	 * Greater-than at priority 4, the multiplicative level, while the derived >= and <= sit at 0
	 * with equality. It returns a boolean for every pairing of int, double and long, and Java
	 * promotes mixed operands first, so 3 > 2.5 is true.
	 */
	protected static final Operation BIGGER = new Operation(">", 4) {
		@Override
		public Value perform(Evaluator evaluator, Scope scope, Value first, Value second) {
			Utilities.checkNull(scope, first, second);
			
			Type integerType = scope.getRuntime().getType(scope, "coda.lang.int");
			Type doubleType = scope.getRuntime().getType(scope, "coda.lang.double");
			Type longType = scope.getRuntime().getType(scope, "coda.lang.long");
			
			if (Type.equals(first.getType(), integerType)) {
				CodaInteger f = (CodaInteger)first.getContent();
				
				if (Type.equals(second.getType(), integerType)) {
					CodaInteger s = (CodaInteger)second.getContent();
					return new Value(evaluator.createBoolean(scope, f.getContent() > s.getContent()), scope.getCodeLine());
				} else if (Type.equals(second.getType(), doubleType)) {
					CodaDouble s = (CodaDouble)second.getContent();
					return new Value(evaluator.createBoolean(scope, f.getContent() > s.getContent()), scope.getCodeLine());
				} else if (Type.equals(second.getType(), longType)) {
					CodaLong s = (CodaLong)second.getContent();
					// The int is widened to long before comparing, so 3 > 2L is a long comparison.
					return new Value(evaluator.createBoolean(scope, f.getContent() > s.getContent()), scope.getCodeLine());
				} else throw new TypeException(scope.getCodeLine(), second.getType().getPath(), integerType.getPath() + " | " + doubleType.getPath() + " | " + longType.getPath());
			} else if (Type.equals(first.getType(), doubleType)) {
				CodaDouble f = (CodaDouble)first.getContent();
				
				if (Type.equals(second.getType(), integerType)) {
					CodaInteger s = (CodaInteger)second.getContent();
					return new Value(evaluator.createBoolean(scope, f.getContent() > s.getContent()), scope.getCodeLine());
				} else if (Type.equals(second.getType(), doubleType)) {
					CodaDouble s = (CodaDouble)second.getContent();
					return new Value(evaluator.createBoolean(scope, f.getContent() > s.getContent()), scope.getCodeLine());
				} else if (Type.equals(second.getType(), longType)) {
					CodaLong s = (CodaLong)second.getContent();
					return new Value(evaluator.createBoolean(scope, f.getContent() > s.getContent()), scope.getCodeLine());
				} else throw new TypeException(scope.getCodeLine(), second.getType().getPath(), integerType.getPath() + " | " + doubleType.getPath() + " | " + longType.getPath());
			} else if (Type.equals(first.getType(), longType)) {
				CodaLong f = (CodaLong)first.getContent();
				
				if (Type.equals(second.getType(), integerType)) {
					CodaInteger s = (CodaInteger)second.getContent();
					return new Value(evaluator.createBoolean(scope, f.getContent() > s.getContent()), scope.getCodeLine());
				} else if (Type.equals(second.getType(), doubleType)) {
					CodaDouble s = (CodaDouble)second.getContent();
					// The long is converted to double for this comparison.
					return new Value(evaluator.createBoolean(scope, f.getContent() > s.getContent()), scope.getCodeLine());
				} else if (Type.equals(second.getType(), longType)) {
					CodaLong s = (CodaLong)second.getContent();
					return new Value(evaluator.createBoolean(scope, f.getContent() > s.getContent()), scope.getCodeLine());
				} else throw new TypeException(scope.getCodeLine(), second.getType().getPath(), integerType.getPath() + " | " + doubleType.getPath() + " | " + longType.getPath());
			} else throw new TypeException(scope.getCodeLine(), first.getType().getPath(), integerType.getPath() + " | " + doubleType.getPath() + " | " + longType.getPath());
		}
	};
	/**
	 * Less-than, the mirror image of BIGGER with the same type table and errors. BIGGER_EQUAL is
	 * built on it.
	 */
	protected static final Operation SMALLER = new Operation("<", 4) {
		@Override
		public Value perform(Evaluator evaluator, Scope scope, Value first, Value second) {
			Utilities.checkNull(scope, first, second);
			
			Type integerType = scope.getRuntime().getType(scope, "coda.lang.int");
			Type doubleType = scope.getRuntime().getType(scope, "coda.lang.double");
			Type longType = scope.getRuntime().getType(scope, "coda.lang.long");
			
			if (Type.equals(first.getType(), integerType)) {
				CodaInteger f = (CodaInteger)first.getContent();
				
				if (Type.equals(second.getType(), integerType)) {
					CodaInteger s = (CodaInteger)second.getContent();
					return new Value(evaluator.createBoolean(scope, f.getContent() < s.getContent()), scope.getCodeLine());
				} else if (Type.equals(second.getType(), doubleType)) {
					CodaDouble s = (CodaDouble)second.getContent();
					return new Value(evaluator.createBoolean(scope, f.getContent() < s.getContent()), scope.getCodeLine());
				} else if (Type.equals(second.getType(), longType)) {
					CodaLong s = (CodaLong)second.getContent();
					return new Value(evaluator.createBoolean(scope, f.getContent() < s.getContent()), scope.getCodeLine());
				} else throw new TypeException(scope.getCodeLine(), second.getType().getPath(), integerType.getPath() + " | " + doubleType.getPath() + " | " + longType.getPath());
			} else if (Type.equals(first.getType(), doubleType)) {
				CodaDouble f = (CodaDouble)first.getContent();
				
				if (Type.equals(second.getType(), integerType)) {
					CodaInteger s = (CodaInteger)second.getContent();
					return new Value(evaluator.createBoolean(scope, f.getContent() < s.getContent()), scope.getCodeLine());
				} else if (Type.equals(second.getType(), doubleType)) {
					CodaDouble s = (CodaDouble)second.getContent();
					return new Value(evaluator.createBoolean(scope, f.getContent() < s.getContent()), scope.getCodeLine());
				} else if (Type.equals(second.getType(), longType)) {
					CodaLong s = (CodaLong)second.getContent();
					return new Value(evaluator.createBoolean(scope, f.getContent() < s.getContent()), scope.getCodeLine());
				} else throw new TypeException(scope.getCodeLine(), second.getType().getPath(), integerType.getPath() + " | " + doubleType.getPath() + " | " + longType.getPath());
			} else if (Type.equals(first.getType(), longType)) {
				CodaLong f = (CodaLong)first.getContent();
				
				if (Type.equals(second.getType(), integerType)) {
					CodaInteger s = (CodaInteger)second.getContent();
					return new Value(evaluator.createBoolean(scope, f.getContent() < s.getContent()), scope.getCodeLine());
				} else if (Type.equals(second.getType(), doubleType)) {
					CodaDouble s = (CodaDouble)second.getContent();
					return new Value(evaluator.createBoolean(scope, f.getContent() < s.getContent()), scope.getCodeLine());
				} else if (Type.equals(second.getType(), longType)) {
					CodaLong s = (CodaLong)second.getContent();
					return new Value(evaluator.createBoolean(scope, f.getContent() < s.getContent()), scope.getCodeLine());
				} else throw new TypeException(scope.getCodeLine(), second.getType().getPath(), integerType.getPath() + " | " + doubleType.getPath() + " | " + longType.getPath());
			} else throw new TypeException(scope.getCodeLine(), first.getType().getPath(), integerType.getPath() + " | " + doubleType.getPath() + " | " + longType.getPath());
		}
	};
	/**
	 * Logical and at priority 2, above OR and XOR at 1. Both operands arrive already evaluated, so
	 * && here cannot skip the right side; it only combines two booleans.
	 */
	protected static final Operation AND = new Operation("&", 2) {
		@Override
		public Value perform(Evaluator evaluator, Scope scope, Value first, Value second) {
			Utilities.checkNull(scope, first, second);
			
			Type booleanType = scope.getRuntime().getType(scope, "coda.lang.boolean");
			
			// Each side is checked separately, left first, so the error reports whichever side is
			// not boolean.
			if (!Type.equals(first.getType(), booleanType))
				throw new TypeException(scope.getCodeLine(), first.getType().getPath(), booleanType.getPath());
			if (!Type.equals(second.getType(), booleanType))
				throw new TypeException(scope.getCodeLine(), second.getType().getPath(), booleanType.getPath());
			// Both contents are cast to CodaBoolean and unboxed. The checks above guarantee the
			// types, assuming boolean-typed Values hold CodaBoolean content.
			return new Value(evaluator.createBoolean(scope, ((CodaBoolean)first.getContent()).getContent() && ((CodaBoolean)second.getContent()).getContent()), scope.getCodeLine());
		}
	};
	/**
	 * Logical or at priority 1. Both sides must be boolean and both are already evaluated when
	 * perform runs.
	 */
	protected static final Operation OR = new Operation("|", 1) {
		@Override
		public Value perform(Evaluator evaluator, Scope scope, Value first, Value second) {
			Utilities.checkNull(scope, first, second);
			
			Type booleanType = scope.getRuntime().getType(scope, "coda.lang.boolean");
			
			if (!Type.equals(first.getType(), booleanType))
				throw new TypeException(scope.getCodeLine(), first.getType().getPath(), booleanType.getPath());
			if (!Type.equals(second.getType(), booleanType))
				throw new TypeException(scope.getCodeLine(), second.getType().getPath(), booleanType.getPath());
			return new Value(evaluator.createBoolean(scope, ((CodaBoolean)first.getContent()).getContent() || ((CodaBoolean)second.getContent()).getContent()), scope.getCodeLine());
		}
	};
	/**
	 * Exclusive or at priority 1, sharing OR's level and checks. It is true only when exactly one
	 * side is true, so true ^ true is false.
	 */
	protected static final Operation XOR = new Operation("^", 1) {
		@Override
		public Value perform(Evaluator evaluator, Scope scope, Value first, Value second) {
			Utilities.checkNull(scope, first, second);
			
			Type booleanType = scope.getRuntime().getType(scope, "coda.lang.boolean");
			
			if (!Type.equals(first.getType(), booleanType))
				throw new TypeException(scope.getCodeLine(), first.getType().getPath(), booleanType.getPath());
			if (!Type.equals(second.getType(), booleanType))
				throw new TypeException(scope.getCodeLine(), second.getType().getPath(), booleanType.getPath());
			return new Value(evaluator.createBoolean(scope, ((CodaBoolean)first.getContent()).getContent() ^ ((CodaBoolean)second.getContent()).getContent()), scope.getCodeLine());
		}
	};
	
	//KOMPARTOR
	protected static final Operation EQUAL = new Operation("==", 0) {
		// Equality at priority 0, with no checkNull call. A non-null left content decides equality
		// itself: its "equals" element is looked up as a Function, with coda.lang.Object resolved
		// from the runtime, and called with the right Value. The result is whatever that function
		// returns.
		@Override
		public Value perform(Evaluator evaluator, Scope scope, Value first, Value second) {
			// When the left content is null the result is a reference comparison, true only if the
			// right content is null as well.
			if (first.getContent() != null) 
				return first.getContent().getElement(scope, "equals", Function.class, true, scope.getRuntime().getType(scope.getRuntime(), "coda.lang.Object")).get(scope.getCodeLine(), second);
			else return new Value(evaluator.createBoolean(scope, first.getContent() == second.getContent()), scope.getCodeLine());
		}
	};
	/**
	 * Inequality at priority 0, computed as the reverse of EQUAL.
	 */
	protected static final Operation NOT_EQUAL = new Operation("!=", 0) {
		@Override
		public Value perform(Evaluator evaluator, Scope scope,  Value first, Value second) {
			// Reverses the content of the Value returned by EQUAL in place. That content must be a
			// CodaBoolean, otherwise the cast throws ClassCastException.
			Value returner = EQUAL.perform(evaluator, scope, first, second);
			((CodaBoolean)returner.getContent()).reverse();
			return returner;
		}
	};
	/**
	 * Greater-or-equal is computed as not-less-than, so it inherits SMALLER's type rules and
	 * errors. For example, 3 >= 3 runs 3 < 3 = false and reverses it to true.
	 */
	protected static final Operation BIGGER_EQUAL = new Operation(">=", 0) {
		@Override
		public Value perform(Evaluator evaluator, Scope scope, Value first, Value second) {
			// The reversal acts on the returned Value's content object itself; no new boolean is
			// created.
			Value returner = SMALLER.perform(evaluator, scope, first, second);
			((CodaBoolean)returner.getContent()).reverse();
			return returner;
		}
	};
	/**
	 * Loose cross-type comparison at priority 0. Operands of the same type go to EQUAL. Operands
	 * of different types among int, double, long, string, byte, boolean and char are converted
	 * case by case and compared. Any other pairing throws.
	 */
	protected static final Operation STRICT_EQUAL = new Operation("===", 0) {
		@Override
		public Value perform(Evaluator evaluator, Scope scope, Value first, Value second) {
			// Unlike EQUAL, null operands are checked up front, because both types are read
			// immediately.
			Utilities.checkNull(scope, first, second);
			if (Type.equals(first.getType(), second.getType()))
				return EQUAL.perform(evaluator, scope, first, second);
			else {
				Type intType = scope.getRuntime().getType(scope, "coda.lang.int");
				Type doubleType = scope.getRuntime().getType(scope, "coda.lang.double");
				Type longType = scope.getRuntime().getType(scope, "coda.lang.long");
				Type stringType = scope.getRuntime().getType(scope, "coda.lang.string");
				Type byteType = scope.getRuntime().getType(scope, "coda.lang.byte");
				Type booleanType = scope.getRuntime().getType(scope, "coda.lang.boolean");
				Type charType = scope.getRuntime().getType(scope, "coda.lang.char");
				// The exception is built once and thrown by every unsupported branch. It always
				// names the left operand's type path, even when the right side is the unmatched
				// one.
				TypeException exception = new TypeException(scope.getCodeLine(), first.getType().getPath(), intType.getPath() + " | " + doubleType.getPath() + " | " + longType.getPath() + " | " + stringType.getPath() + " | " + byteType.getPath() + " | " + booleanType.getPath() + " | " + charType.getPath());
				// With an int on the left, double and long are narrowed with intValue, which
				// truncates, so int 3 === double 3.9 is true. byte and char widen to their numeric
				// value, so int 65 === 'A' is true.
				if (Type.equals(first.getType(), intType)) {
					CodaInteger f = (CodaInteger)first.getContent();
					
					if (Type.equals(second.getType(), doubleType)) {
						CodaDouble s = (CodaDouble)second.getContent();
						return new Value(evaluator.createBoolean(scope, f.getContent() == s.getContent().intValue()), scope.getCodeLine());
					} else if (Type.equals(second.getType(), longType)) {
						CodaLong s = (CodaLong)second.getContent();
						return new Value(evaluator.createBoolean(scope, f.getContent() == s.getContent().intValue()), scope.getCodeLine());
					} else if (Type.equals(second.getType(), stringType)) {
						CodaString s = (CodaString)second.getContent();
						// Against a string the int's decimal text is compared, so 3 matches "3"
						// but not "03" or " 3".
						return new Value(evaluator.createBoolean(scope, f.getContent().toString().equals(s.getContent())), scope.getCodeLine());
					} else if (Type.equals(second.getType(), byteType)) {
						CodaByte s = (CodaByte)second.getContent();
						return new Value(evaluator.createBoolean(scope, f.getContent() == s.getContent().intValue()), scope.getCodeLine());
					} else if (Type.equals(second.getType(), booleanType)) {
						CodaBoolean s = (CodaBoolean)second.getContent();
						// A boolean counts as 1 or 0, so int 1 === true is true and int 2 === true
						// is false.
						return new Value(evaluator.createBoolean(scope, f.getContent() == (s.getContent() ? 1 : 0)), scope.getCodeLine());
					} else if (Type.equals(second.getType(), charType)) {
						CodaCharacter s = (CodaCharacter)second.getContent();
						return new Value(evaluator.createBoolean(scope, f.getContent() == s.getContent().charValue()), scope.getCodeLine());
					} else throw exception;
				} else if (Type.equals(first.getType(), doubleType)) {
					// With a double on the left the other numeric side is widened to double and
					// compared exactly. So double 3.5 === int 3 is false, while int 3 === double
					// 3.5 is true, and the result can depend on operand order.
					CodaDouble f = (CodaDouble)first.getContent();
					
					if (Type.equals(second.getType(), intType)) {
						CodaInteger s = (CodaInteger)second.getContent();
						return new Value(evaluator.createBoolean(scope, f.getContent() == s.getContent().doubleValue()), scope.getCodeLine());
					} else if (Type.equals(second.getType(), longType)) {
						CodaLong s = (CodaLong)second.getContent();
						return new Value(evaluator.createBoolean(scope, f.getContent() == s.getContent().doubleValue()), scope.getCodeLine());
					} else if (Type.equals(second.getType(), stringType)) {
						CodaString s = (CodaString)second.getContent();
						// Uses the double's Java string form, so double 3.0 matches "3.0" but not
						// "3".
						return new Value(evaluator.createBoolean(scope, f.getContent().toString().equals(s.getContent())), scope.getCodeLine());
					} else if (Type.equals(second.getType(), byteType)) {
						CodaByte s = (CodaByte)second.getContent();
						return new Value(evaluator.createBoolean(scope, f.getContent() == s.getContent().doubleValue()), scope.getCodeLine());
					} else if (Type.equals(second.getType(), booleanType)) {
						CodaBoolean s = (CodaBoolean)second.getContent();
						// A boolean becomes 1.0 or 0.0 for this comparison.
						return new Value(evaluator.createBoolean(scope, f.getContent() == (s.getContent() ? 1.0 : 0.0)), scope.getCodeLine());
					} else if (Type.equals(second.getType(), charType)) {
						CodaCharacter s = (CodaCharacter)second.getContent();
						return new Value(evaluator.createBoolean(scope, f.getContent() == s.getContent().charValue()), scope.getCodeLine());
					} else throw exception;
				} else if (Type.equals(first.getType(), longType)) {
					// With a long on the left, a double is truncated with longValue, so long 2 ===
					// double 2.7 is true. int and byte widen exactly.
					CodaLong f = (CodaLong)first.getContent();
					
					if (Type.equals(second.getType(), doubleType)) {
						CodaDouble s = (CodaDouble)second.getContent();
						return new Value(evaluator.createBoolean(scope, f.getContent() == s.getContent().longValue()), scope.getCodeLine());
					} else if (Type.equals(second.getType(), intType)) {
						CodaInteger s = (CodaInteger)second.getContent();
						return new Value(evaluator.createBoolean(scope, f.getContent() == s.getContent().longValue()), scope.getCodeLine());
					}else if (Type.equals(second.getType(), stringType)) {
						CodaString s = (CodaString)second.getContent();
						return new Value(evaluator.createBoolean(scope, f.getContent().toString().equals(s.getContent())), scope.getCodeLine());
					} else if (Type.equals(second.getType(), byteType)) {
						CodaByte s = (CodaByte)second.getContent();
						return new Value(evaluator.createBoolean(scope, f.getContent() == s.getContent().longValue()), scope.getCodeLine());
					} else if (Type.equals(second.getType(), booleanType)) {
						CodaBoolean s = (CodaBoolean)second.getContent();
						// true maps to 1L and false to 0L.
						return new Value(evaluator.createBoolean(scope, f.getContent() == (s.getContent() ? 1L : 0L)), scope.getCodeLine());
					} else if (Type.equals(second.getType(), charType)) {
						CodaCharacter s = (CodaCharacter)second.getContent();
						return new Value(evaluator.createBoolean(scope, f.getContent() == s.getContent().charValue()), scope.getCodeLine());
					} else throw exception;
				} else if (Type.equals(first.getType(), stringType)) {
					// With a string on the left its text is compared with the other side's string
					// form. A boolean gives "true" or "false" and a char a one-character string,
					// so "x" === 'x' is true.
					CodaString f = (CodaString)first.getContent();
					
					if (Type.equals(second.getType(), doubleType)) {
						CodaDouble s = (CodaDouble)second.getContent();
						return new Value(evaluator.createBoolean(scope, f.getContent().equals(s.getContent().toString())), scope.getCodeLine());
					} else if (Type.equals(second.getType(), longType)) {
						CodaLong s = (CodaLong)second.getContent();
						return new Value(evaluator.createBoolean(scope, f.getContent().equals(s.getContent().toString())), scope.getCodeLine());
					} else if (Type.equals(second.getType(), intType)) {
						CodaInteger s = (CodaInteger)second.getContent();
						return new Value(evaluator.createBoolean(scope, f.getContent().equals(s.getContent().toString())), scope.getCodeLine());
					} else if (Type.equals(second.getType(), byteType)) {
						CodaByte s = (CodaByte)second.getContent();
						return new Value(evaluator.createBoolean(scope, f.getContent().equals(s.getContent().toString())), scope.getCodeLine());
					} else if (Type.equals(second.getType(), booleanType)) {
						CodaBoolean s = (CodaBoolean)second.getContent();
						return new Value(evaluator.createBoolean(scope, f.getContent().equals(s.getContent().toString())), scope.getCodeLine());
					}else if (Type.equals(second.getType(), charType)) {
						CodaCharacter s = (CodaCharacter)second.getContent();
						return new Value(evaluator.createBoolean(scope, f.getContent().equals(s.getContent().toString())), scope.getCodeLine());
					} else throw exception;
				} else if (Type.equals(first.getType(), byteType)) {
					// With a byte on the left, numeric right sides are narrowed with byteValue,
					// which keeps only the low eight bits of an integer. So byte 4 === int 260 is
					// true, because 260 narrowed to a byte is 4.
					CodaByte f = (CodaByte)first.getContent();
					
					if (Type.equals(second.getType(), doubleType)) {
						CodaDouble s = (CodaDouble)second.getContent();
						return new Value(evaluator.createBoolean(scope, f.getContent() == s.getContent().byteValue()), scope.getCodeLine());
					} else if (Type.equals(second.getType(), longType)) {
						CodaLong s = (CodaLong)second.getContent();
						return new Value(evaluator.createBoolean(scope, f.getContent() == s.getContent().byteValue()), scope.getCodeLine());
					} else if (Type.equals(second.getType(), stringType)) {
						CodaString s = (CodaString)second.getContent();
						return new Value(evaluator.createBoolean(scope, f.getContent().toString().equals(s.getContent())), scope.getCodeLine());
					} else if (Type.equals(second.getType(), intType)) {
						CodaInteger s = (CodaInteger)second.getContent();
						return new Value(evaluator.createBoolean(scope, f.getContent() == s.getContent().byteValue()), scope.getCodeLine());
					} else if (Type.equals(second.getType(), booleanType)) {
						CodaBoolean s = (CodaBoolean)second.getContent();
						// A boolean becomes 1 or 0, as in the int branch.
						return new Value(evaluator.createBoolean(scope, f.getContent() == (s.getContent() ? 1 : 0)), scope.getCodeLine());
					} else if (Type.equals(second.getType(), charType)) {
						CodaCharacter s = (CodaCharacter)second.getContent();
						return new Value(evaluator.createBoolean(scope, f.getContent() == s.getContent().charValue()), scope.getCodeLine());
					} else throw exception;
				} else if (Type.equals(first.getType(), booleanType)) {
					// With a boolean on the left, numbers match only by testing whether they equal
					// 1: true matches exactly 1, and false matches every other value. So false ===
					// 5 is true.
					CodaBoolean f = (CodaBoolean)first.getContent();
					
					if (Type.equals(second.getType(), doubleType)) {
						CodaDouble s = (CodaDouble)second.getContent();
						return new Value(evaluator.createBoolean(scope, f.getContent() == (s.getContent() == 1.0)), scope.getCodeLine());
					} else if (Type.equals(second.getType(), longType)) {
						CodaLong s = (CodaLong)second.getContent();
						return new Value(evaluator.createBoolean(scope, f.getContent() == (s.getContent() == 1L)), scope.getCodeLine());
					} else if (Type.equals(second.getType(), stringType)) {
						CodaString s = (CodaString)second.getContent();
						return new Value(evaluator.createBoolean(scope, f.getContent().toString().equals(s.getContent())), scope.getCodeLine());
					} else if (Type.equals(second.getType(), byteType)) {
						CodaByte s = (CodaByte)second.getContent();
						return new Value(evaluator.createBoolean(scope, f.getContent() == (s.getContent() == 1)), scope.getCodeLine());
					} else if (Type.equals(second.getType(), intType)) {
						CodaInteger s = (CodaInteger)second.getContent();
						return new Value(evaluator.createBoolean(scope, f.getContent() == (s.getContent() == 1)), scope.getCodeLine());
					} else if (Type.equals(second.getType(), charType)) {
						CodaCharacter s = (CodaCharacter)second.getContent();
						// Against a char, 't' and '1' count as true and every other character as
						// false.
						return new Value(evaluator.createBoolean(scope, f.getContent() == (s.getContent() == 't' || s.getContent() == '1')), scope.getCodeLine());
					} else throw exception;
				} else if (Type.equals(first.getType(), charType)) {
					// With a char on the left, numeric right sides are narrowed with byteValue and
					// compared with the char's code. So 'A' === 65 is true, and so is 'A' ===
					// 65.0.
					CodaCharacter f = (CodaCharacter)first.getContent();
					
					if (Type.equals(second.getType(), doubleType)) {
						CodaDouble s = (CodaDouble)second.getContent();
						return new Value(evaluator.createBoolean(scope, f.getContent() == s.getContent().byteValue()), scope.getCodeLine());
					} else if (Type.equals(second.getType(), longType)) {
						CodaLong s = (CodaLong)second.getContent();
						return new Value(evaluator.createBoolean(scope, f.getContent() == s.getContent().byteValue()), scope.getCodeLine());
					} else if (Type.equals(second.getType(), stringType)) {
						CodaString s = (CodaString)second.getContent();
						return new Value(evaluator.createBoolean(scope, f.getContent().toString().equals(s.getContent())), scope.getCodeLine());
					} else if (Type.equals(second.getType(), byteType)) {
						CodaByte s = (CodaByte)second.getContent();
						return new Value(evaluator.createBoolean(scope, f.getContent() == s.getContent().byteValue()), scope.getCodeLine());
					} else if (Type.equals(second.getType(), booleanType)) {
						CodaBoolean s = (CodaBoolean)second.getContent();
						// A boolean maps to '1' or '0' on this side, so 't' === true is false,
						// while true === 't' takes the boolean-left branch and is true.
						return new Value(evaluator.createBoolean(scope, f.getContent() == (s.getContent() ? '1' : '0')), scope.getCodeLine());
					} else if (Type.equals(second.getType(), intType)) {
						CodaInteger s = (CodaInteger)second.getContent();
						return new Value(evaluator.createBoolean(scope, f.getContent() == s.getContent().byteValue()), scope.getCodeLine());
					} else throw exception;
				} else throw exception;
			}
		}
	};
	/**
	 * Strict inequality at priority 0, the in-place reverse of STRICT_EQUAL. For same-type
	 * operands it reverses whatever the equals function returned.
	 */
	protected static final Operation STRICT_NOT_EQUAL = new Operation("!==", 0) {
		@Override
		public Value perform(Evaluator evaluator, Scope scope,  Value first, Value second) {
			Value returner = STRICT_EQUAL.perform(evaluator, scope, first, second);
			((CodaBoolean)returner.getContent()).reverse();
			return returner;
		}
	};
	/**
	 * Less-or-equal is computed as not-greater-than. For example, 2 <= 3 runs 2 > 3 = false and
	 * reverses it to true.
	 */
	protected static final Operation SMALLER_EQUAL = new Operation("<=", 0) {
		@Override
		public Value perform(Evaluator evaluator, Scope scope,  Value first, Value second) {
			Value returner = BIGGER.perform(evaluator, scope, first, second);
			((CodaBoolean)returner.getContent()).reverse();
			return returner;
		}
	};
	
	/**
	 * Type test at priority 0. The right side must be a string holding a type path, and the left
	 * operand's type is compared with the type that path resolves to.
	 */
	protected static final Operation INSTANCE = new Operation("instanceof", 0) {
		@Override
		public Value perform(Evaluator evaluator, Scope scope,  Value first, Value second) {
			// This lookup passes the runtime rather than the current scope as its lookup context.
			Type stringType = scope.getRuntime().getType(scope.getRuntime(), "coda.lang.string");
			
			if (!Type.equals(second.getType(), stringType))
				throw new TypeException(scope.getCodeLine(), second.getType().getPath(), stringType.getPath());
			// A left value with null content is never an instance of anything. The path is
			// resolved in the current scope.
			return new Value(evaluator.createBoolean(scope, first.getContent() != null && Type.equals(first.getType(), scope.getRuntime().getType(scope, ((CodaString)second.getContent()).getContent())).booleanValue()), scope.getCodeLine());
		}
	};
	
	/**
	 * Plain assignment at priority -1, below every operator except the brackets. Only a Variable
	 * can be assigned. It receives the right side's content, not the Value itself, and the
	 * Variable is returned so it can serve as an operand again.
	 */
	protected static final Operation ASSIGN = new Operation("=", -1) {

		@Override
		public Value perform(Evaluator evaluator, Scope scope, Value first, Value second) {
			// Values built by the operations in this class are plain Values, not Variables, so
			// assigning to such a result is rejected here.
			if (first instanceof Variable) {
				((Variable)first).setContent(scope.getCodeLine(), second.getContent());
				return first;
			} else throw new InvalidStatementException(scope.getCodeLine(), "Left side of assignment needs to be variable.");
		}
		
	};
	/**
	 * Compound addition runs PLUS with the Variable itself as the left operand and stores the
	 * content of the sum. A string variable therefore gets concatenation.
	 */
	protected static final Operation PLUS_ASSIGN = new Operation("+=", -1) {

		@Override
		public Value perform(Evaluator evaluator, Scope scope, Value first, Value second) {
			if (first instanceof Variable) {
				// Only the right side is checked here, because the left was already confirmed as a
				// Variable. PLUS then checks both sides again.
				Utilities.checkNull(scope, second);
				((Variable)first).setContent(scope.getCodeLine(), PLUS.perform(evaluator, scope, first, second).getContent());
				return first;
			} else throw new InvalidStatementException(scope.getCodeLine(), "Left side of assignment needs to be variable.");
		}
		
	};
	/**
	 * Compound subtraction through MINUS, so a string variable or string right side throws a
	 * TypeException and the variable is left unchanged.
	 */
	protected static final Operation MIUS_ASSIGN = new Operation("-=", -1) {

		@Override
		public Value perform(Evaluator evaluator, Scope scope, Value first, Value second) {
			if (first instanceof Variable) {
				Utilities.checkNull(scope, second);
				((Variable)first).setContent(scope.getCodeLine(), MINUS.perform(evaluator, scope, first, second).getContent());
				return first;
			} else throw new InvalidStatementException(scope.getCodeLine(), "Left side of assignment needs to be variable.");
		}
		
	};
	/**
	 * Compound multiplication through MINUS's sibling MULTIPLY. The stored content follows
	 * MULTIPLY's promotion, so an int variable 4 with *= 2.5 is handed double content 10.0, and
	 * Variable.setContent decides whether to accept it.
	 */
	protected static final Operation MULTIPLY_ASSIGN = new Operation("*=", -1) {

		@Override
		public Value perform(Evaluator evaluator, Scope scope, Value first, Value second) {
			if (first instanceof Variable) {
				Utilities.checkNull(scope, second);
				((Variable)first).setContent(scope.getCodeLine(), MULTIPLY.perform(evaluator, scope, first, second).getContent());
				return first;
			} else throw new InvalidStatementException(scope.getCodeLine(), "Left side of assignment needs to be variable.");
		}
		
	};
	/**
	 * Compound division through DIVIDE, so an int variable 7 with /= 2 stores 3. A zero integer
	 * divisor throws before anything is stored.
	 */
	protected static final Operation DIVIDE_ASSIGN = new Operation("/=", -1) {

		@Override
		public Value perform(Evaluator evaluator, Scope scope, Value first, Value second) {
			if (first instanceof Variable) {
				Utilities.checkNull(scope, second);
				((Variable)first).setContent(scope.getCodeLine(), DIVIDE.perform(evaluator, scope, first, second).getContent());
				return first;
			} else throw new InvalidStatementException(scope.getCodeLine(), "Left side of assignment needs to be variable.");
		}
		
	};
	/**
	 * Compound remainder through DIVIDE_REST. The new content is computed before setContent runs,
	 * so a failing operation leaves the variable unchanged.
	 */
	protected static final Operation DIVIDE_REST_ASSIGN = new Operation("%=", -1) {

		@Override
		public Value perform(Evaluator evaluator, Scope scope, Value first, Value second) {
			if (first instanceof Variable) {
				Utilities.checkNull(scope, second);
				((Variable)first).setContent(scope.getCodeLine(), DIVIDE_REST.perform(evaluator, scope, first, second).getContent());
				return first;
			} else throw new InvalidStatementException(scope.getCodeLine(), "Left side of assignment needs to be variable.");
		}
		
	};
	
	/**
	 * Binding strength set by the constructor. The values used here are -2 for brackets, -1 for
	 * assignments and 0 for equality, <=, >= and instanceof. Then come 1 for | and ^, 2 for &, 3
	 * for + and -, 4 for *, /, %, > and <, and 5 for !.
	 */
	private final Integer priority;
	/**
	 * Each operator is created on the NATIVE code line with OPERATOR as its token type and its
	 * symbol as the element content. The priority is stored unchanged.
	 */
	public Operation(String content, Integer prio) {
		super(CodeLine.NATIVE, content, TokenType.OPERATOR);
		this.priority = prio;
	}
	
	/**
	 * first is the left operand and second the right; NOT reads only first. Arithmetic, ordering
	 * and logical operators build a new Value on the scope's code line. Assignments return the
	 * left Variable itself, and the reversing operators return the Value produced by the operator
	 * they call.
	 */
	public abstract Value perform(Evaluator evaluator, Scope scope, Value first, Value second);

	/**
	 * Returned as a boxed Integer. It is never null for the constants in this class, since each
	 * passes a literal.
	 */
	public Integer getPriority() {
		return priority;
	}
}
