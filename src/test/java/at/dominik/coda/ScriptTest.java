/*
 * Runs Coda programs written to s.coda in the temporary home folder and checks the language
 * through asserts inside the programs. A test passes when the run throws nothing and writes
 * nothing to error. runMain wraps lines as the body of Main.main, and failMain returns the
 * CodaExceptionTransporter that an uncaught Coda exception ends the run with. Other tests write
 * whole files to cover top-level statements, file types, else-if chains and library imports.
 */
package at.dominik.coda;

import at.dominik.coda.exceptions.CodaExceptionTransporter;
import at.dominik.coda.exceptions.FinalException;
import at.dominik.coda.exceptions.InvalidStatementException;
import at.dominik.coda.exceptions.TypeException;
import at.dominik.coda.internal.CodaRuntime;
import org.junit.jupiter.api.Test;

import java.nio.file.Path;
import java.util.Arrays;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

/**
 * Running scripts, the language, exceptions and the built-in classes.
 */
public class ScriptTest extends CodaTestSupport {

	/**
	 * Writes the lines as the body of Main.main in s.coda and runs it with --run.
	 */
	private void runMain(final String... lines) throws Exception {
		this.run("", "--run", this.write("s.coda", "public class Main {\n\tpublic static void main() {\n\t\t" + String.join("\n\t\t", lines) + "\n\t}\n}\n").toString());
	}

	private CodaExceptionTransporter failMain(final String... lines) {
		// Returns the exception that escaped the run, whose message starts with the Coda exception
		// type and its message.
		return assertThrows(CodaExceptionTransporter.class, () -> this.runMain(lines));
	}

	@Test
	public void scriptRunsTopLevelClassesAndStatementsInOrder() throws Exception {
		final Path script = this.write("s.coda", String.join("\n",
				"public class Main {",
				"\tpublic static int calls = 0",
				"\tpublic static void main() {",
				"\t\tMain.calls += 1",
				"\t}",
				"}",
				"assert Main.calls == 1",
				"int i = 2",
				"assert i * 3 == 6"));
		// Main.calls == 1 holds only if main ran once before the statements after the class.
		// --time prints both an execution time line and a total time line.
		this.run("", "-r", script.toString(), "--time");
		assertEquals("", this.err);
		assertTrue(this.out.startsWith("[time] Execution time: "));
		assertTrue(this.out.contains("[time] Total time: "));
	}

	@Test
	public void typeOptionOverridesTheFileName() throws Exception {
		final Path script = this.write("s.txt", "assert 1 + 1 == 2");
		this.run("", "--run", script.toString());
		// The .txt extension alone is not runnable, while -t coda makes the same file run as a
		// script.
		assertTrue(this.err.startsWith("Type \"txt\" is not runnable."));
		this.run("", "--run", script.toString(), "-t", "coda");
		assertEquals("", this.err);
	}

	@Test
	public void missingScriptIsReported() throws Exception {
		this.run("", "--run", this.home.resolve("none.coda").toString());
		assertTrue(this.err.startsWith("File \"" + this.home.resolve("none.coda") + "\" does not exist."));
	}

	@Test
	public void languageFeaturesWork() throws Exception {
		// One program covers default interface methods, super constructors, a static field beside
		// a static method of the same name, anonymous classes, array literals and number literals.
		// sum skips 3, so 1+2+4 = 7. The for loop adds k from 0 to 9, giving 45. d goes 0.5, 2, 8
		// and then breaks because 8 > 7.
		this.run("", "--run", this.write("s.coda", String.join("\n",
				"package shapes",
				"public class Main {",
				"\tpublic interface Shape {",
				"\t\tpublic int area()",
				"\t\tpublic default string describe() {",
				"\t\t\treturn \"shape \" + area()",
				"\t\t}",
				"\t}",
				"\tpublic interface Named {",
				"\t\tpublic default string name() {",
				"\t\t\treturn \"named\"",
				"\t\t}",
				"\t}",
				"\tpublic class Rect implements Shape, Named {",
				"\t\tprivate int w = 0",
				"\t\tprivate int h = 0",
				"\t\tpublic static int count = 0",
				"\t\tpublic Rect(int w, int h) {",
				"\t\t\tthis.w = w",
				"\t\t\tthis.h = h",
				"\t\t\tRect.count += 1",
				"\t\t}",
				"\t\tpublic int area() {",
				"\t\t\treturn w * h",
				"\t\t}",
				"\t}",
				"\tpublic class Square extends Rect {",
				"\t\tpublic Square(int s) {",
				"\t\t\tsuper(s, s)",
				"\t\t}",
				"\t}",
				"\tpublic static int size = 1",
				"\tpublic static int size() {",
				"\t\treturn 2",
				"\t}",
				"\tpublic static int sum(array values) {",
				"\t\tint total = 0",
				"\t\tfor(v : values) {",
				"\t\t\tif(v == 3) {",
				"\t\t\t\tcontinue",
				"\t\t\t}",
				"\t\t\ttotal += v",
				"\t\t}",
				"\t\treturn total",
				"\t}",
				"\tpublic static void main() {",
				"\t\tSquare q = new Square(4)",
				"\t\tassert q.area() == 16",
				"\t\tassert q.describe() == \"shape 16\"",
				"\t\tassert q.name() == \"named\"",
				"\t\tassert Main.size() == 2",
				"\t\tassert Main.size == 1",
				"\t\tassert new Rect(2, 3).area() == 6",
				"\t\tassert Rect.count == 2",
				"\t\tShape seven = new Shape() {",
				"\t\t\tpublic int area() {",
				"\t\t\t\treturn 7",
				"\t\t\t}",
				"\t\t}",
				"\t\tassert seven.area() == 7",
				"\t\tassert seven instanceof \"shapes.Main.Shape\"",
				"\t\tarray values = int[] {",
				"\t\t\t1, 2, 3, 4",
				"\t\t}",
				"\t\tassert Main.sum(values) == 7",
				"\t\tint n = 0",
				"\t\tfor(int k = 0, k < (Main.sum(values) + 3), k += 1) {",
				"\t\t\tn += k",
				"\t\t}",
				"\t\tassert n == 45",
				"\t\tint trueCount = n-44",
				"\t\tassert trueCount == 1",
				"\t\tarray words = string[] {",
				"\t\t\t\"a,b\", \"c\"",
				"\t\t}",
				"\t\tassert words.getLength() + int[3].getLength() + int[1].getLength() == 6",
				"\t\tlong big = 10000000000L",
				"\t\tbyte small = 3b",
				"\t\tchar c = 'x'",
				"\t\tdouble d = 0.5",
				"\t\tboolean yes = !false",
				"\t\twhile(yes) {",
				"\t\t\td *= 4",
				"\t\t\tif(d > 7) {",
				"\t\t\t\tbreak",
				"\t\t\t} else {",
				"\t\t\t\tyes = d < 100",
				"\t\t\t}",
				"\t\t}",
				"\t\tassert d == 8.0",
				"\t\tassert big - 1 == 9999999999L",
				"\t\tassert small == 3b",
				"\t\tassert c == 'x'",
				"\t}",
				"}")).toString());
		// Every assert held, since a failing one would have ended the run with an exception.
		assertEquals("", this.err);
	}

	@Test
	public void functionsCallThemselvesAndEachOther() throws Exception {
		// sum(n) adds 0 through n and then recurses, so sum(3) = 6 + 3 + 1 + 0 = 10. isEven and
		// isOdd call each other down to zero, and fib(7) is 13.
		this.run("", "--run", this.write("s.coda", String.join("\n",
				"public class Main {",
				"\tpublic static int sum(int n) {",
				"\t\tint total = 0",
				"\t\tfor(int i = 0, i <= n, i += 1) {",
				"\t\t\ttotal += i",
				"\t\t}",
				"\t\tif(n == 0) {",
				"\t\t\treturn 0",
				"\t\t}",
				"\t\treturn total + sum(n - 1)",
				"\t}",
				"\tpublic static int fib(int n) {",
				"\t\tif(n < 2) {",
				"\t\t\treturn n",
				"\t\t}",
				"\t\treturn fib(n - 1) + fib(n - 2)",
				"\t}",
				"\tpublic static boolean isEven(int n) {",
				"\t\tif(n == 0) {",
				"\t\t\treturn true",
				"\t\t}",
				"\t\treturn isOdd(n - 1)",
				"\t}",
				"\tpublic static boolean isOdd(int n) {",
				"\t\tif(n == 0) {",
				"\t\t\treturn false",
				"\t\t}",
				"\t\treturn isEven(n - 1)",
				"\t}",
				"\tpublic static void main() {",
				"\t\tassert sum(3) == 10",
				"\t\tassert fib(7) == 13",
				"\t\tassert isEven(6)",
				"\t\tassert isOdd(7)",
				"\t}",
				"}")).toString());
		assertEquals("", this.err);
	}

	@Test
	public void plusWidensAcrossIntLongAndDouble() throws Exception {
		// 2147483647 + 1 wraps to -2147483648 in int, while adding 1L widens to long first. With a
		// string on the left, + concatenates each operand in turn, giving "a1c".
		this.runMain(
				"assert (1 + 2) instanceof \"int\"",
				"assert (1 + 2L) instanceof \"long\"",
				"assert (2L + 1) instanceof \"long\"",
				"assert (1 + 0.5) instanceof \"double\"",
				"assert (2L + 0.5) == 2.5",
				"assert (2147483647 + 1) == -2147483648",
				"assert (2147483647 + 1L) == 2147483648L",
				"assert \"a\" + 1 + 'c' == \"a1c\"");
	}

	@Test
	public void typesAreEnforced() {
		// Subtracting from a string and assigning a string to an int variable are both
		// TypeExceptions.
		assertThrows(TypeException.class, () -> this.runMain("string s = \"ab\"", "s - 1"));
		assertThrows(TypeException.class, () -> this.runMain("int x = null", "x = \"s\""));
	}

	@Test
	public void finalVariableCannotBeAssigned() {
		assertThrows(FinalException.class, () -> this.runMain("final int f = 1", "f = 2"));
	}

	@Test
	public void exceptionsAreThrownAndCaught() throws Exception {
		// Java's division by zero reaches the script as coda.lang.JavaException carrying the Java
		// message "/ by zero". split gives three parts for "a,b,c".
		this.runMain(
				"string got = \"none\"",
				"try {",
				"\tthrow new coda.lang.ArgumentException(\"bad\")",
				"} catch(coda.lang.ArgumentException e) {",
				"\tgot = e.getMessage()",
				"}",
				"assert got == \"bad\"",
				"try {",
				"\tint z = 1 / 0",
				"} catch(coda.lang.JavaException e) {",
				"\tgot = e.getMessage()",
				"}",
				"assert got == \"/ by zero\"",
				"array parts = \"a,b,c\".split(\",\")",
				"int n = 0",
				"for(p : parts) {",
				"\tn += 1",
				"}",
				"assert n == 3");
		assertEquals("", this.err);
	}

	@Test
	public void eachStandardExceptionIsCaughtByItsOwnAndItsBaseType() throws Exception {
		// Each row pairs a type with a statement that throws it. assert false gives an
		// AssertException, and 1 % 0 gives a JavaException.
		final String[][] throwers = {
				{"coda.lang.Exception", "throw new coda.lang.Exception(\"m\")"},
				{"coda.lang.NullException", "throw new coda.lang.NullException(\"m\")"},
				{"coda.lang.ArgumentException", "throw new coda.lang.ArgumentException(\"m\")"},
				{"coda.lang.UnsupportedOperationException", "throw new coda.lang.UnsupportedOperationException(\"m\")"},
				{"coda.lang.AssertException", "assert false"},
				{"coda.lang.JavaException", "int z = 1 % 0"}};
		for(final String[] thrower : throwers) {
			// Each thrower is caught once by its own type and once by coda.lang.Exception, so
			// every type listed must be caught as that base type.
			for(final String catchType : new String[] {thrower[0], "coda.lang.Exception"}) {
				this.runMain(
						"string got = \"none\"",
						"try {",
						"\t" + thrower[1],
						"} catch(" + catchType + " e) {",
						"\tgot = \"caught\"",
						"}",
						"assert got == \"caught\"");
				// The assertion message names the pair that failed.
				assertEquals("", this.err, thrower[0] + " by " + catchType);
			}
		}
	}

	@Test
	public void catchListMatchesAnyOfItsTypesAndPassesOthersOn() throws Exception {
		this.runMain(
				"string got = \"none\"",
				"try {",
				"\tthrow new coda.lang.UnsupportedOperationException(\"u\")",
				"} catch(coda.lang.ArgumentException | coda.lang.UnsupportedOperationException e) {",
				"\tgot = e.getMessage()",
				"}",
				"assert got == \"u\"");
		// A NullException matches neither listed type, so it leaves the try and ends the run with
		// its type and message.
		final CodaExceptionTransporter uncaught = this.failMain(
				"try {",
				"\tthrow new coda.lang.NullException(\"n\")",
				"} catch(coda.lang.ArgumentException | coda.lang.UnsupportedOperationException e) {",
				"}");
		assertTrue(uncaught.getMessage().startsWith("coda.lang.NullException: n"));
	}

	@Test
	public void uncaughtExceptionEndsTheRunWithTheCodaTrace() throws Exception {
		final CodaExceptionTransporter uncaught = this.failMain("int a = 1", "assert a == 2");
		// An assert without a message reports null as its message.
		assertTrue(uncaught.getMessage().startsWith("coda.lang.AssertException: null"));
		assertTrue(uncaught.getMessage().contains("s.coda: 4"));
		// The transporter's Java stack trace holds a frame for the Coda class Main in s.coda.
		assertTrue(Arrays.stream(uncaught.getStackTrace()).anyMatch(frame -> frame.getClassName().equals("Main") && frame.getFileName().equals("s.coda")));
		try {
			final Path script = this.write("t.coda", "assert 1 == 2");
			// With --no-trace the top frame is one of the interpreter's own Java classes instead.
			final CodaExceptionTransporter java = assertThrows(CodaExceptionTransporter.class, () -> this.run("", "--no-trace", "--run", script.toString()));
			assertTrue(java.getStackTrace()[0].getClassName().startsWith("at.dominik.coda."));
		} finally {
			// The tracer comes from a static getter on CodaRuntime, so the finally turns it back
			// on after --no-trace for the tests that follow.
			CodaRuntime.getTracer().setUsed(true);
		}
	}

	@Test
	public void builtInFunctionsWork() throws Exception {
		// 2.5.toInteger() truncates to 2, and 233 comes back as 233 after going through char.
		// a.set returns the array, which lets the two set calls chain.
		this.runMain(
				"string s = \"Hello\"",
				"assert s.getLength() == 5",
				"assert s.startsWith(\"He\")",
				"assert s.endsWith(\"lo\")",
				"assert s.contains(\"ell\")",
				"assert s.indexOf(\"l\") == 2",
				"assert s.lastIndexOf(\"l\") == 3",
				"assert s.equalsIgnoreCase(\"hello\")",
				"assert !s.isEmpty()",
				"assert \"42\".toInteger() == 42",
				"assert \"7\".toLong() == 7L",
				"assert \"1.5\".toDouble() == 1.5",
				"assert \"x\".toCharacter() == 'x'",
				"assert \"true\".toBoolean()",
				"assert 'A'.isUpperCase()",
				"assert '7'.isDigit()",
				"assert 'q'.isAlphabetic()",
				"assert 5.toString() == \"5\"",
				"assert 5.toLong() == 5L",
				"assert 5L.toInteger() == 5",
				"assert 2.5.toInteger() == 2",
				"assert 3b.toInteger() == 3",
				"assert true.toString() == \"true\"",
				"assert 233.toCharacter().toInteger() == 233",
				"assert 200L.toCharacter().toInteger() == 200",
				"assert !\"a\".equals(null)",
				"array a = int[3]",
				"a.set(0, 4).set(2, 6)",
				"assert a.get(0) == 4",
				"assert a.get(2) == 6",
				"assert a.getLength() == 3",
				"assert \"a,b\".split(\",\").getLength() == 2",
				"coda.util.Iterator it = a.iterator()",
				"assert it.hasNext()",
				"assert it.next() == 4");
		assertEquals("", this.err);
	}

	@Test
	public void arrayIndexOutOfBoundsIsAnArgumentException() throws Exception {
		// An index past the end and a negative index both give an ArgumentException naming the
		// index. Storing a string in an int array is a TypeException naming coda.lang.string.
		assertTrue(this.failMain("array a = int[2]", "a.get(2)").getMessage().startsWith("coda.lang.ArgumentException: Index 2 is out of bounds."));
		assertTrue(this.failMain("array a = int[2]", "a.set(-1, 5)").getMessage().startsWith("coda.lang.ArgumentException: Index -1 is out of bounds."));
		assertTrue(assertThrows(TypeException.class, () -> this.runMain("array a = int[2]", "a.set(0, \"x\")")).getMessage().contains("coda.lang.string"));
	}

	@Test
	public void failedStringConversionsAreUnsupportedOperations() throws Exception {
		// Failed conversions become UnsupportedOperationException. For toInteger the message is
		// Java's own "For input string" text.
		assertTrue(this.failMain("\"abc\".toInteger()").getMessage().startsWith("coda.lang.UnsupportedOperationException: For input string: \"abc\""));
		assertTrue(this.failMain("\"ab\".toCharacter()").getMessage().startsWith("coda.lang.UnsupportedOperationException: Length of string is not 1."));
		assertTrue(this.failMain("\"1.5x\".toDouble()").getMessage().startsWith("coda.lang.UnsupportedOperationException: "));
	}

	@Test
	public void elseIfChainTakesOneBranch() throws Exception {
		// k = 7 fails both conditions, so r stays "small". The loop maps 3, 1, 2, 5, 3, 2 to c, a,
		// b, x, c, b, one branch per value, which gives "cabxcb".
		this.run("", "--run", this.write("s.coda", String.join("\n",
				"int k = 7",
				"string r = \"small\"",
				"if(k > 10) {",
				"\tr = \"big\"",
				"} else if(k > 100) {",
				"\tr = \"mid\"",
				"}",
				"assert r == \"small\"",
				"string t = \"\"",
				"array vs = int[] {",
				"\t3, 1, 2, 5, 3, 2",
				"}",
				"for(v : vs) {",
				"\tif(v == 1) {",
				"\t\tt += \"a\"",
				"\t} else if(v == 2) {",
				"\t\tt += \"b\"",
				"\t} else if(v == 5) {",
				"\t\tt += \"x\"",
				"\t} else {",
				"\t\tt += \"c\"",
				"\t}",
				"}",
				"assert t == \"cabxcb\"")).toString());
		assertEquals("", this.err);
	}

	@Test
	public void elseWithoutIfIsAnInvalidStatement() throws Exception {
		final Path script = this.write("s.coda", "int x = 1\nelse {\n\tx = 2\n}\n");
		final InvalidStatementException ex = assertThrows(InvalidStatementException.class, () -> this.run("", "--run", script.toString()));
		assertTrue(ex.getMessage().contains("s.coda: 2"));
	}

	@Test
	public void privateNamesWorkAtTheTopLevel() throws Exception {
		// private is accepted on a top-level declaration, and a top-level try and catch sets m.
		this.run("", "--run", this.write("s.coda", String.join("\n",
				"private int p = 3",
				"assert p == 3",
				"string m = \"none\"",
				"try {",
				"\tthrow new coda.lang.ArgumentException(\"x\")",
				"} catch(coda.lang.ArgumentException e) {",
				"\tm = e.getMessage()",
				"}",
				"assert m == \"x\"")).toString());
		assertEquals("", this.err);
	}

	@Test
	public void libraryClassesAreFoundThroughEveryImportForm() throws Exception {
		this.write("mathx/mathx/Calc.coda", CALC);
		this.library("mathx");
		// Each row is an import line and the name it makes usable: a wildcard, a single import, an
		// alias M, and no import with the full name.
		for(final String[] form : new String[][] {{"import mathx.*", "Calc"}, {"import mathx.Calc", "Calc"}, {"import mathx.Calc as M", "M"}, {"", "mathx.Calc"}}) {
			this.run("", "--run", this.write("s.coda", form[0] + "\nassert " + form[1] + ".twice(4) == 8\n").toString());
			// The import line is the failure message, so a failure names the form that broke.
			assertEquals("", this.err, form[0]);
		}
	}

}
