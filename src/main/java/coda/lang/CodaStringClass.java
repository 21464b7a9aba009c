/*
 * Defines the built-in Coda "string" class, a native class extending coda.lang.Object whose
 * instances are CodaString objects made by build. The constructor registers every method as a
 * FunctionHeader in the class's sub-images. Each header's build creates a Function whose get runs
 * the Java implementation. Inside get, the function's parent scope is the CodaString receiver: its
 * Java String content is read (or, in the byte constructor, replaced), and each result is wrapped
 * in a new Value made by the runtime evaluator. Bad input is turned into a Coda ArgumentException
 * or UnsupportedOperationException and thrown through CodaExceptionTransporter.
 */
package coda.lang;

import at.dominik.coda.exceptions.CodaExceptionTransporter;
import at.dominik.coda.internal.Utilities;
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

/**
 * Native class whose methods are all registered at construction, so the method set is fixed once
 * the class object exists.
 */
public class CodaStringClass extends CodaClass {

    public CodaStringClass(BlockHeaderScope<?> parent) {
        // Registers under the name "string" at CodeLine.NATIVE, public, with coda.lang.Object as
        // its super path; getName() later yields the type used for most parameters and return
        // types below.
        super(CodeLine.NATIVE, parent, "string", Privacy.PUBLIC, true, "coda.lang.Object");

        // equals is registered here rather than in addFunctions, next to toString. Its single
        // parameter is typed by futureSuperPath, not by the string type, so any object can be
        // passed and the type check happens at call time.
        this.getSubImages().add(new FunctionHeader(this.getCodeLine(), this, "equals", "coda.lang.boolean", false, false, Privacy.PUBLIC, new Parameter(this.futureSuperPath, "obj", null)) {
            @Override
            public Function build(Scope parent) {
                // The return type is resolved by looking up the header's type name at build time,
                // so a header declaring "coda.lang.boolean" yields a Function typed as that
                // runtime type. Every header below follows this pattern.
                return new Function(parent, this.getRuntime().getType(this, this.getTypeName()), this.getName()) {
                    @Override
                    public Value get(CodeLine codeLine, Value... arguments) {
                        // Every method body starts with the inherited get before reading the
                        // receiver, keeping the base Function's handling of the call in place.
                        super.get(codeLine, arguments);

                        // Only a string argument with content is compared by content. Any other
                        // argument yields false without touching its content.
                        if (Type.equals(arguments[0].getType(), CodaStringClass.this) && arguments[0].getContent() != null) {
                            // The function's parent scope is the string instance the method was
                            // invoked on, so the cast recovers the receiver.
                            CodaString string = (CodaString) this.getParent();
                            // Comparison is exact and case-sensitive on the Java contents, for
                            // example "abc" against "ABC" gives false; equalsIgnoreCase covers the
                            // other case.
                            return new Value(this.getRuntime().getEvaluator().createBoolean(this, string.getContent().equals(((CodaString) arguments[0].getContent()).getContent())), CodeLine.NATIVE);
                        }
                        // Reached for a non-string argument or for a string argument whose content
                        // is null.
                        return new Value(this.getRuntime().getEvaluator().createBoolean(this, false), codeLine);
                    }
                };
            }
        });

        // Returns a new string value with the same content instead of the receiver itself, so
        // callers get a separate object.
        this.getSubImages().add(new FunctionHeader(this.getCodeLine(), this, "toString", "coda.lang.string", false, false, Privacy.PUBLIC) {
            @Override
            public Function build(Scope parent) {
                return new Function(parent, this.getRuntime().getType(this, this.getTypeName()), this.getName()) {
                    @Override
                    public Value get(CodeLine codeLine, Value... arguments) {
                        super.get(codeLine, arguments);
                        CodaString string = (CodaString) this.getParent();
                        return new Value(this.getRuntime().getEvaluator().createString(this, string.getContent()), CodeLine.NATIVE);
                    }
                };
            }
        });

        // The remaining methods are added after equals and toString, so those two occupy the first
        // sub-image slots.
        this.addFunctions();
    }

    /**
     * Each instantiation yields a fresh CodaString tied to this class; the parent scope argument
     * is not used.
     */
    @Override
    public CodaObject build(Scope parent) {
        return new CodaString(this);
    }

    /**
     * Adds the rest of the string API, each as an anonymous FunctionHeader built the same way as
     * equals and toString.
     */
    private void addFunctions() {

        // Returns the receiver's bytes as a Coda array whose element type is coda.lang.byte.
        this.getSubImages().add(new FunctionHeader(this.getCodeLine(), this, "getBytes", "coda.lang.array", false, false, Privacy.PUBLIC) {
            @Override
            public Function build(Scope parent) {
                return new Function(parent, this.getRuntime().getType(this, this.getTypeName()), this.getName()) {
                    @Override
                    public Value get(CodeLine codeLine, Value... arguments) {
                        super.get(codeLine, arguments);

                        CodaString string = (CodaString) this.getParent();
                        // Encoding uses the platform default charset, so the array length can
                        // exceed getLength: under a UTF-8 default "é" gives 2 bytes.
                        byte[] data = string.getContent().getBytes();
                        Value[] bytes = new Value[data.length];

                        // Each Java byte is wrapped in its own Coda byte value, keeping its sign,
                        // so 0xC3 becomes -61.
                        for (Integer i = 0; i < bytes.length; i++) {
                            bytes[i] = new Value(this.getRuntime().getEvaluator().createByte(this, data[i]), CodeLine.NATIVE);
                        }

                        // The element type is looked up by name so that the byte constructor,
                        // which checks for exactly this type, accepts the array back.
                        return new Value(this.getRuntime().getEvaluator().createArray(this, this.getRuntime().getType(this, "coda.lang.byte"), bytes), CodeLine.NATIVE);
                    }
                };
            }
        });

        // Splits the receiver around matches of a regular expression given as a string argument.
        this.getSubImages().add(new FunctionHeader(this.getCodeLine(), this, "split", "coda.lang.array", false, false, Privacy.PUBLIC, new Parameter(this.getName(), "regex", null)) {
            @Override
            public Function build(Scope parent) {
                return new Function(parent, this.getRuntime().getType(this, this.getTypeName()), this.getName()) {
                    @Override
                    public Value get(CodeLine codeLine, Value... arguments) {
                        super.get(codeLine, arguments);

                        // Utilities.checkNull is applied to the arguments before the argument
                        // content is cast and dereferenced.
                        Utilities.checkNull(this, arguments);
                        CodaString string = (CodaString) this.getParent();
                        // Java regex rules apply and trailing empty pieces are dropped: "a,b,,c"
                        // split on "," gives ["a","b","","c"], "a,b," gives ["a","b"], and "a.b"
                        // split on "." gives an empty array because "." matches every character.
                        String[] data = string.getContent().split(((CodaString) arguments[0].getContent()).getContent());
                        Value[] strings = new Value[data.length];

                        for (Integer i = 0; i < strings.length; i++) {
                            strings[i] = new Value(this.getRuntime().getEvaluator().createString(this, data[i]), CodeLine.NATIVE);
                        }

                        return new Value(this.getRuntime().getEvaluator().createArray(this, this.getRuntime().getType(this, "coda.lang.string"), strings), CodeLine.NATIVE);
                    }
                };
            }
        });

        // Constructor: fills the string from a byte array
        this.getSubImages().add(new FunctionHeader(this.getCodeLine(), this, "this", this.getName(), false, false, Privacy.PUBLIC, new Parameter("coda.lang.array", "bytes", null)) {
            // Constructor body: "this" is the constructor name, and the receiver's content is
            // overwritten from a byte array.
            @Override
            public Function build(Scope parent) {
                return new Function(parent, this.getRuntime().getType(this, this.getTypeName()), this.getName()) {
                    @Override
                    public Value get(CodeLine codeLine, Value... arguments) {
                        super.get(codeLine, arguments);

                        Utilities.checkNull(this, arguments);
                        CodaString string = (CodaString) this.getParent();
                        // The argument's content is taken directly as a CodaArray; its element
                        // type is checked before any element is read.
                        CodaArray data = (CodaArray) arguments[0].getContent();

                        // Only arrays whose element type is exactly coda.lang.byte are accepted;
                        // any other array type raises a Coda ArgumentException at the caller's
                        // line.
                        if (!Type.equals(data.getType(), this.getRuntime().getType(this, "coda.lang.byte"))) {
                            throw new CodaExceptionTransporter(codeLine, this.getRuntime().getCodaClass(this, "coda.lang.ArgumentException").createInstance(this, new Value(this.getRuntime().getEvaluator().createString(this, "Array has wrong type."), codeLine)));
                        }

                        // The Java buffer has the Coda array's length, and elements are copied one
                        // by one by index through at.
                        byte[] bytes = new byte[data.getLength()];
                        for (Integer i = 0; i < bytes.length; i++) {
                            // Each element is read as a CodaByte, which the element-type check
                            // above guarantees for the array's declared type.
                            bytes[i] = ((CodaByte) data.at(CodeLine.NATIVE, i).getContent()).getContent();
                        }

                        // Decoding uses the platform default charset, the same one getBytes uses,
                        // so a getBytes result passed back here reproduces the original text.
                        string.setContent(new String(bytes));

                        // Returns the receiver itself, now holding the decoded content, rather
                        // than a new string.
                        return new Value(string, CodeLine.NATIVE);
                    }
                };
            }
        });

        // Produces one Coda char per UTF-16 code unit, so a character outside the Basic
        // Multilingual Plane becomes two elements.
        this.getSubImages().add(new FunctionHeader(this.getCodeLine(), this, "getCharacters", "coda.lang.array", false, false, Privacy.PUBLIC) {
            @Override
            public Function build(Scope parent) {
                return new Function(parent, this.getRuntime().getType(this, this.getTypeName()), this.getName()) {
                    @Override
                    public Value get(CodeLine codeLine, Value... arguments) {
                        super.get(codeLine, arguments);

                        CodaString string = (CodaString) this.getParent();
                        // toCharArray gives a fresh copy, so the loop below reads a snapshot of
                        // the content.
                        char[] data = string.getContent().toCharArray();
                        Value[] characters = new Value[data.length];

                        for (Integer i = 0; i < characters.length; i++) {
                            characters[i] = new Value(this.getRuntime().getEvaluator().createCharacter(this, data[i]), CodeLine.NATIVE);
                        }

                        return new Value(this.getRuntime().getEvaluator().createArray(this, this.getRuntime().getType(this, "coda.lang.char"), characters), CodeLine.NATIVE);
                    }
                };
            }
        });

        // Plain substring test, not regex: "banana" contains "nan" gives true, and any string
        // contains "".
        this.getSubImages().add(new FunctionHeader(this.getCodeLine(), this, "contains", "coda.lang.boolean", false, false, Privacy.PUBLIC, new Parameter(this.getName(), "str", null)) {
            @Override
            public Function build(Scope parent) {
                return new Function(parent, this.getRuntime().getType(this, this.getTypeName()), this.getName()) {
                    @Override
                    public Value get(CodeLine codeLine, Value... arguments) {
                        super.get(codeLine, arguments);

                        Utilities.checkNull(this, arguments);
                        CodaString string = (CodaString) this.getParent();

                        // The argument content is cast to CodaString after the null check; a
                        // non-string argument is not handled here.
                        return new Value(this.getRuntime().getEvaluator().createBoolean(this, string.getContent().contains(((CodaString) arguments[0].getContent()).getContent())), CodeLine.NATIVE);
                    }
                };
            }
        });

        // Prefix test on the raw content; an empty prefix always matches.
        this.getSubImages().add(new FunctionHeader(this.getCodeLine(), this, "startsWith", "coda.lang.boolean", false, false, Privacy.PUBLIC, new Parameter(this.getName(), "str", null)) {
            @Override
            public Function build(Scope parent) {
                return new Function(parent, this.getRuntime().getType(this, this.getTypeName()), this.getName()) {
                    @Override
                    public Value get(CodeLine codeLine, Value... arguments) {
                        super.get(codeLine, arguments);

                        Utilities.checkNull(this, arguments);
                        CodaString string = (CodaString) this.getParent();

                        return new Value(this.getRuntime().getEvaluator().createBoolean(this, string.getContent().startsWith(((CodaString) arguments[0].getContent()).getContent())), CodeLine.NATIVE);
                    }
                };
            }
        });

        // Suffix test on the raw content; "file.txt" ends with ".txt" gives true.
        this.getSubImages().add(new FunctionHeader(this.getCodeLine(), this, "endsWith", "coda.lang.boolean", false, false, Privacy.PUBLIC, new Parameter(this.getName(), "str", null)) {
            @Override
            public Function build(Scope parent) {
                return new Function(parent, this.getRuntime().getType(this, this.getTypeName()), this.getName()) {
                    @Override
                    public Value get(CodeLine codeLine, Value... arguments) {
                        super.get(codeLine, arguments);

                        Utilities.checkNull(this, arguments);
                        CodaString string = (CodaString) this.getParent();

                        return new Value(this.getRuntime().getEvaluator().createBoolean(this, string.getContent().endsWith(((CodaString) arguments[0].getContent()).getContent())), CodeLine.NATIVE);
                    }
                };
            }
        });

        // Lexicographic comparison by UTF-16 code units, returned as a Coda int.
        this.getSubImages().add(new FunctionHeader(this.getCodeLine(), this, "compareTo", "coda.lang.int", false, false, Privacy.PUBLIC, new Parameter(this.getName(), "str", null)) {
            @Override
            public Function build(Scope parent) {
                return new Function(parent, this.getRuntime().getType(this, this.getTypeName()), this.getName()) {
                    @Override
                    public Value get(CodeLine codeLine, Value... arguments) {
                        super.get(codeLine, arguments);

                        Utilities.checkNull(this, arguments);
                        CodaString string = (CodaString) this.getParent();

                        // The result is Java's compareTo difference, not just -1, 0 or 1: "apple"
                        // against "banana" gives 'a' - 'b' = -1, and "ab" against "abcd" gives the
                        // length difference -2.
                        return new Value(this.getRuntime().getEvaluator().createInteger(this, string.getContent().compareTo(((CodaString) arguments[0].getContent()).getContent())), CodeLine.NATIVE);
                    }
                };
            }
        });

        // Returns the first position of the argument in the receiver.
        this.getSubImages().add(new FunctionHeader(this.getCodeLine(), this, "indexOf", "coda.lang.int", false, false, Privacy.PUBLIC, new Parameter(this.getName(), "str", null)) {
            @Override
            public Function build(Scope parent) {
                return new Function(parent, this.getRuntime().getType(this, this.getTypeName()), this.getName()) {
                    @Override
                    public Value get(CodeLine codeLine, Value... arguments) {
                        super.get(codeLine, arguments);

                        Utilities.checkNull(this, arguments);
                        CodaString string = (CodaString) this.getParent();

                        // Positions count UTF-16 code units from 0, and -1 means absent:
                        // "banana".indexOf("an") is 1, and indexOf("x") is -1.
                        return new Value(this.getRuntime().getEvaluator().createInteger(this, string.getContent().indexOf(((CodaString) arguments[0].getContent()).getContent())), CodeLine.NATIVE);
                    }
                };
            }
        });

        // Like indexOf but searching from the end: "banana".lastIndexOf("an") is 3.
        this.getSubImages().add(new FunctionHeader(this.getCodeLine(), this, "lastIndexOf", "coda.lang.int", false, false, Privacy.PUBLIC, new Parameter(this.getName(), "str", null)) {
            @Override
            public Function build(Scope parent) {
                return new Function(parent, this.getRuntime().getType(this, this.getTypeName()), this.getName()) {
                    @Override
                    public Value get(CodeLine codeLine, Value... arguments) {
                        super.get(codeLine, arguments);

                        Utilities.checkNull(this, arguments);
                        CodaString string = (CodaString) this.getParent();

                        return new Value(this.getRuntime().getEvaluator().createInteger(this, string.getContent().lastIndexOf(((CodaString) arguments[0].getContent()).getContent())), CodeLine.NATIVE);
                    }
                };
            }
        });

        // Length in UTF-16 code units, which matches the element count of getCharacters.
        this.getSubImages().add(new FunctionHeader(this.getCodeLine(), this, "getLength", "coda.lang.int", false, false, Privacy.PUBLIC) {
            @Override
            public Function build(Scope parent) {
                return new Function(parent, this.getRuntime().getType(this, this.getTypeName()), this.getName()) {
                    @Override
                    public Value get(CodeLine codeLine, Value... arguments) {
                        super.get(codeLine, arguments);

                        CodaString string = (CodaString) this.getParent();

                        // Java's length(), so the empty string gives 0 and a character outside the
                        // Basic Multilingual Plane counts as 2.
                        return new Value(this.getRuntime().getEvaluator().createInteger(this, string.getContent().length()), CodeLine.NATIVE);
                    }
                };
            }
        });

        // Case-insensitive equality that needs no null check: a null argument content gives false
        // instead of an error.
        this.getSubImages().add(new FunctionHeader(this.getCodeLine(), this, "equalsIgnoreCase", "coda.lang.boolean", false, false, Privacy.PUBLIC, new Parameter(this.getName(), "str", null)) {
            @Override
            public Function build(Scope parent) {
                return new Function(parent, this.getRuntime().getType(this, this.getTypeName()), this.getName()) {
                    @Override
                    public Value get(CodeLine codeLine, Value... arguments) {
                        super.get(codeLine, arguments);

                        CodaString string = (CodaString) this.getParent();
                        // The cast runs before the null test; a Value with null content casts to
                        // null, which the condition below then handles.
                        CodaString compare = (CodaString) arguments[0].getContent();

                        // Short-circuit order matters: compare is tested for null before
                        // equalsIgnoreCase dereferences it. For example, "ABC" against "abc" gives
                        // true.
                        return new Value(this.getRuntime().getEvaluator().createBoolean(this, compare != null && string.getContent().equalsIgnoreCase(compare.getContent())), CodeLine.NATIVE);
                    }
                };
            }
        });

        // True only when the content has length 0; a string of spaces is not empty (trim first to
        // test for blank).
        this.getSubImages().add(new FunctionHeader(this.getCodeLine(), this, "isEmpty", "coda.lang.boolean", false, false, Privacy.PUBLIC) {
            @Override
            public Function build(Scope parent) {
                return new Function(parent, this.getRuntime().getType(this, this.getTypeName()), this.getName()) {
                    @Override
                    public Value get(CodeLine codeLine, Value... arguments) {
                        super.get(codeLine, arguments);

                        CodaString string = (CodaString) this.getParent();

                        return new Value(this.getRuntime().getEvaluator().createBoolean(this, string.getContent().isEmpty()), CodeLine.NATIVE);
                    }
                };
            }
        });

        // Literal replacement of every occurrence, unlike split, which takes a regex.
        this.getSubImages().add(new FunctionHeader(this.getCodeLine(), this, "replace", this.getName(), false, false, Privacy.PUBLIC, new Parameter(this.getName(), "target", null), new Parameter(this.getName(), "replacement", null)) {
            @Override
            public Function build(Scope parent) {
                return new Function(parent, this.getRuntime().getType(this, this.getTypeName()), this.getName()) {
                    @Override
                    public Value get(CodeLine codeLine, Value... arguments) {
                        super.get(codeLine, arguments);

                        Utilities.checkNull(this, arguments);
                        CodaString string = (CodaString) this.getParent();
                        // Java's CharSequence replace treats both arguments literally: "a.b.c"
                        // with "." replaced by "-" gives "a-b-c", and an empty target inserts the
                        // replacement between every character.
                        return new Value(this.getRuntime().getEvaluator().createString(this, string.getContent().replace(((CodaString) arguments[0].getContent()).getContent(), ((CodaString) arguments[1].getContent()).getContent())), CodeLine.NATIVE);
                    }
                };
            }
        });

        // Returns the content from index from (inclusive) to index to (exclusive), both Coda ints.
        this.getSubImages().add(new FunctionHeader(this.getCodeLine(), this, "substring", this.getName(), false, false, Privacy.PUBLIC, new Parameter("coda.lang.int", "from", null), new Parameter("coda.lang.int", "to", null)) {
            @Override
            public Function build(Scope parent) {
                return new Function(parent, this.getRuntime().getType(this, this.getTypeName()), this.getName()) {
                    @Override
                    public Value get(CodeLine codeLine, Value... arguments) {
                        super.get(codeLine, arguments);

                        Utilities.checkNull(this, arguments);
                        CodaString string = (CodaString) this.getParent();
                        // Both bounds are unboxed from CodaInteger contents after the null check,
                        // so non-int arguments are not handled here.
                        Integer from = ((CodaInteger) arguments[0].getContent()).getContent();
                        Integer to = ((CodaInteger) arguments[1].getContent()).getContent();

                        // Bounds are checked by Java's substring: "hello" from 1 to 3 gives "el",
                        // and from equal to to gives "".
                        try {
                            return new Value(this.getRuntime().getEvaluator().createString(this, string.getContent().substring(from, to)), CodeLine.NATIVE);
                        } catch (StringIndexOutOfBoundsException exception) {
                            // Negative bounds, a to past the length, or from greater than to
                            // become a Coda ArgumentException naming both bounds, for example
                            // "Index 3/1 is out of bounds.".
                            throw new CodaExceptionTransporter(codeLine, this.getRuntime().getCodaClass(this, "coda.lang.ArgumentException").createInstance(this, new Value(this.getRuntime().getEvaluator().createString(this, "Index " + from + "/" + to + " is out of bounds."), codeLine)));
                        }
                    }
                };
            }
        });

        // Upper-cases the content using the JVM default locale, so results can vary by locale for
        // some letters.
        this.getSubImages().add(new FunctionHeader(this.getCodeLine(), this, "toUpperCase", this.getName(), false, false, Privacy.PUBLIC) {
            @Override
            public Function build(Scope parent) {
                return new Function(parent, this.getRuntime().getType(this, this.getTypeName()), this.getName()) {
                    @Override
                    public Value get(CodeLine codeLine, Value... arguments) {
                        super.get(codeLine, arguments);

                        CodaString string = (CodaString) this.getParent();

                        // A new string value is returned and the receiver's content is left
                        // unchanged.
                        return new Value(this.getRuntime().getEvaluator().createString(this, string.getContent().toUpperCase()), CodeLine.NATIVE);
                    }
                };
            }
        });

        // Removes leading and trailing characters at or below U+0020, so "  hi\n" becomes "hi".
        this.getSubImages().add(new FunctionHeader(this.getCodeLine(), this, "trim", this.getName(), false, false, Privacy.PUBLIC) {
            @Override
            public Function build(Scope parent) {
                return new Function(parent, this.getRuntime().getType(this, this.getTypeName()), this.getName()) {
                    @Override
                    public Value get(CodeLine codeLine, Value... arguments) {
                        super.get(codeLine, arguments);

                        CodaString string = (CodaString) this.getParent();

                        // If nothing is trimmed, the result is still a separate Coda string with
                        // equal content.
                        return new Value(this.getRuntime().getEvaluator().createString(this, string.getContent().trim()), CodeLine.NATIVE);
                    }
                };
            }
        });

        // Lower-cases using the JVM default locale; the receiver is unchanged.
        this.getSubImages().add(new FunctionHeader(this.getCodeLine(), this, "toLowerCase", this.getName(), false, false, Privacy.PUBLIC) {
            @Override
            public Function build(Scope parent) {
                return new Function(parent, this.getRuntime().getType(this, this.getTypeName()), this.getName()) {
                    @Override
                    public Value get(CodeLine codeLine, Value... arguments) {
                        super.get(codeLine, arguments);

                        CodaString string = (CodaString) this.getParent();

                        return new Value(this.getRuntime().getEvaluator().createString(this, string.getContent().toLowerCase()), CodeLine.NATIVE);
                    }
                };
            }
        });

        // Parses the whole content as a signed decimal int with no surrounding whitespace allowed.
        this.getSubImages().add(new FunctionHeader(this.getCodeLine(), this, "toInteger", "coda.lang.int", false, false, Privacy.PUBLIC) {
            @Override
            public Function build(Scope parent) {
                return new Function(parent, this.getRuntime().getType(this, this.getTypeName()), this.getName()) {
                    @Override
                    public Value get(CodeLine codeLine, Value... arguments) {
                        super.get(codeLine, arguments);

                        CodaString string = (CodaString) this.getParent();

                        try {
                            // "42" and "-7" parse; "4.2", " 42", "" and values beyond the int
                            // range fail with NumberFormatException.
                            return new Value(this.getRuntime().getEvaluator().createInteger(this, Integer.parseInt(string.getContent())), CodeLine.NATIVE);
                        } catch (NumberFormatException exception) {
                            // A parse failure becomes a Coda UnsupportedOperationException
                            // carrying Java's message, for example For input string: "4.2".
                            throw new CodaExceptionTransporter(this.getCodeLine(), this.getRuntime().getCodaClass(this.getRuntime(), "coda.lang.UnsupportedOperationException").createInstance(this, new Value(this.getRuntime().getEvaluator().createString(this, exception.getMessage()), CodeLine.NATIVE)));
                        }
                    }
                };
            }
        });

        // Parses the content as a signed decimal long, so "3000000000", which overflows toInteger,
        // succeeds here.
        this.getSubImages().add(new FunctionHeader(this.getCodeLine(), this, "toLong", "coda.lang.long", false, false, Privacy.PUBLIC) {
            @Override
            public Function build(Scope parent) {
                return new Function(parent, this.getRuntime().getType(this, this.getTypeName()), this.getName()) {
                    @Override
                    public Value get(CodeLine codeLine, Value... arguments) {
                        super.get(codeLine, arguments);

                        CodaString string = (CodaString) this.getParent();

                        try {
                            return new Value(this.getRuntime().getEvaluator().createLong(this, Long.parseLong(string.getContent())), CodeLine.NATIVE);
                        } catch (NumberFormatException exception) {
                            throw new CodaExceptionTransporter(this.getCodeLine(), this.getRuntime().getCodaClass(this.getRuntime(), "coda.lang.UnsupportedOperationException").createInstance(this, new Value(this.getRuntime().getEvaluator().createString(this, exception.getMessage()), CodeLine.NATIVE)));
                        }
                    }
                };
            }
        });

        // Parses the content as a double.
        this.getSubImages().add(new FunctionHeader(this.getCodeLine(), this, "toDouble", "coda.lang.double", false, false, Privacy.PUBLIC) {
            @Override
            public Function build(Scope parent) {
                return new Function(parent, this.getRuntime().getType(this, this.getTypeName()), this.getName()) {
                    @Override
                    public Value get(CodeLine codeLine, Value... arguments) {
                        super.get(codeLine, arguments);

                        CodaString string = (CodaString) this.getParent();

                        try {
                            // Double.parseDouble accepts forms such as "1e3" (1000.0), "NaN" and
                            // "Infinity", and tolerates surrounding whitespace.
                            return new Value(this.getRuntime().getEvaluator().createDouble(this, Double.parseDouble(string.getContent())), CodeLine.NATIVE);
                        } catch (NumberFormatException exception) {
                            throw new CodaExceptionTransporter(this.getCodeLine(), this.getRuntime().getCodaClass(this.getRuntime(), "coda.lang.UnsupportedOperationException").createInstance(this, new Value(this.getRuntime().getEvaluator().createString(this, exception.getMessage()), CodeLine.NATIVE)));
                        }
                    }
                };
            }
        });

        // Converts the content to a Coda boolean.
        this.getSubImages().add(new FunctionHeader(this.getCodeLine(), this, "toBoolean", "coda.lang.boolean", false, false, Privacy.PUBLIC) {
            @Override
            public Function build(Scope parent) {
                return new Function(parent, this.getRuntime().getType(this, this.getTypeName()), this.getName()) {
                    @Override
                    public Value get(CodeLine codeLine, Value... arguments) {
                        super.get(codeLine, arguments);

                        CodaString string = (CodaString) this.getParent();

                        try {
                            // Boolean.parseBoolean gives true only for "true" in any letter case;
                            // any other content, such as "yes" or "", gives false without an
                            // error.
                            return new Value(this.getRuntime().getEvaluator().createBoolean(this, Boolean.parseBoolean(string.getContent())), CodeLine.NATIVE);
                        } catch (NumberFormatException exception) {
                            throw new CodaExceptionTransporter(this.getCodeLine(), this.getRuntime().getCodaClass(this.getRuntime(), "coda.lang.UnsupportedOperationException").createInstance(this, new Value(this.getRuntime().getEvaluator().createString(this, exception.getMessage()), CodeLine.NATIVE)));
                        }
                    }
                };
            }
        });

        // Converts a string of exactly one UTF-16 code unit to a Coda char.
        this.getSubImages().add(new FunctionHeader(this.getCodeLine(), this, "toCharacter", "coda.lang.char", false, false, Privacy.PUBLIC) {
            @Override
            public Function build(Scope parent) {
                return new Function(parent, this.getRuntime().getType(this, this.getTypeName()), this.getName()) {
                    @Override
                    public Value get(CodeLine codeLine, Value... arguments) {
                        super.get(codeLine, arguments);

                        CodaString string = (CodaString) this.getParent();

                        // Exactly one code unit is needed: "a" succeeds, while "" and "ab" fall
                        // through to the exception below.
                        if (string.getContent().length() == 1) {
                            return new Value(this.getRuntime().getEvaluator().createCharacter(this, string.getContent().charAt(0)), CodeLine.NATIVE);
                        }

                        // Reached for any length other than 1, thrown as a Coda
                        // UnsupportedOperationException.
                        throw new CodaExceptionTransporter(this.getCodeLine(), this.getRuntime().getCodaClass(this.getRuntime(), "coda.lang.UnsupportedOperationException").createInstance(this, new Value(this.getRuntime().getEvaluator().createString(this, "Length of string is not 1."), CodeLine.NATIVE)));
                    }
                };
            }
        });

        // Converts a one-character string to a Coda byte.
        this.getSubImages().add(new FunctionHeader(this.getCodeLine(), this, "toByte", "coda.lang.byte", false, false, Privacy.PUBLIC) {
            @Override
            public Function build(Scope parent) {
                return new Function(parent, this.getRuntime().getType(this, this.getTypeName()), this.getName()) {
                    @Override
                    public Value get(CodeLine codeLine, Value... arguments) {
                        super.get(codeLine, arguments);

                        CodaString string = (CodaString) this.getParent();

                        if (string.getContent().length() == 1) {
                            // The char-to-byte cast keeps only the low 8 bits: 'A' (65) gives 65,
                            // while 'é' (233) gives -23 and 'Ā' (256) gives 0.
                            return new Value(this.getRuntime().getEvaluator().createByte(this, (byte) string.getContent().charAt(0)), CodeLine.NATIVE);
                        }

                        throw new CodaExceptionTransporter(this.getCodeLine(), this.getRuntime().getCodaClass(this.getRuntime(), "coda.lang.UnsupportedOperationException").createInstance(this, new Value(this.getRuntime().getEvaluator().createString(this, "Length of string is not 1."), CodeLine.NATIVE)));
                    }
                };
            }
        });
    }
}
