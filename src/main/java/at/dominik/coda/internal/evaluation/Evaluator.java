package at.dominik.coda.internal.evaluation;

import at.dominik.coda.exceptions.CodaException;
import at.dominik.coda.exceptions.CodaExceptionTransporter;
import at.dominik.coda.exceptions.InternalException;
import at.dominik.coda.exceptions.InvalidStatementException;
import at.dominik.coda.exceptions.LookupException;
import at.dominik.coda.exceptions.ParseException;
import at.dominik.coda.exceptions.TypeException;
import at.dominik.coda.parsing.ParsingContext;
import at.dominik.coda.parsing.parsers.Parser;
import at.dominik.coda.scope.Scope;
import at.dominik.coda.scope.blocks.CodaObject;
import at.dominik.coda.scope.blocks.headers.BlockHeaderScope;
import at.dominik.coda.scope.blocks.headers.CodaClass;
import at.dominik.coda.source.CodeLine;
import at.dominik.coda.type.Type;
import at.dominik.coda.type.Value;
import at.dominik.coda.utils.imports.IImportHolder;
import at.dominik.coda.utils.tokenizing.TokenType;
import at.dominik.coda.utils.tokenizing.Tokenizer;

import coda.lang.CodaArray;
import coda.lang.CodaArrayClass;
import coda.lang.CodaBoolean;
import coda.lang.CodaBooleanClass;
import coda.lang.CodaByte;
import coda.lang.CodaByteClass;
import coda.lang.CodaCharacter;
import coda.lang.CodaCharacterClass;
import coda.lang.CodaDouble;
import coda.lang.CodaDoubleClass;
import coda.lang.CodaInteger;
import coda.lang.CodaIntegerClass;
import coda.lang.CodaLong;
import coda.lang.CodaLongClass;
import coda.lang.CodaString;
import coda.lang.CodaStringClass;

import java.util.ArrayList;
import java.util.EmptyStackException;
import java.util.List;
import java.util.Stack;

public class Evaluator {
    
    /**
     * Evaluates an array of expressions.
     * 
     * @param scope to lookup elements in
     * @param expressions expressions to evaluate
     * @return an array of values
     * @see #evaluate(at.dominik.coda.scope.Scope,
     * at.dominik.coda.internal.evaluation.Expression, at.dominik.coda.type.Type)
     */
    public Value[] evaluate(Scope scope, Expression... expressions) {
        // Evaluates the expressions left to right. The first one that throws stops the rest, and
        // an empty argument list gives an empty array.
        Value[] values = new Value[expressions.length];
        for (Integer index = 0; index < values.length; index++) {
            values[index] = evaluate(scope, expressions[index]);
        }
        return values;
    }
    
    /**
     * Evaluates an expression and checks its return type.
     * 
     * @param scope to lookup elements in
     * @param expression to evaluate
     * @param type of which the evaluated value should be off
     * @return a value off the specified type or a subtype
     * @see #evaluate(at.dominik.coda.scope.Scope,
     * at.dominik.coda.internal.evaluation.Expression) 
     */
    public Value evaluate(Scope scope, Expression expression, Type type) {
        Value value = evaluate(scope, expression);
        // The type check runs before the null check, so a mismatch is reported as a TypeException
        // rather than as a NullException.
        if (!Type.equals(value.getType(), type)) {
            throw new TypeException(scope.getCodeLine(), value.getType().getPath(), type.getPath());
        }
        if (value.getContent() == null) {
            throw new CodaExceptionTransporter(
                    scope.getCodeLine(),
                    scope.getRuntime().getCodaClass(scope.getRuntime(), "coda.lang.NullException").createInstance(scope));
        }
        return value;
    }
    
    /**
     * A function to evaluate an expression. Therefore it does a few things:
     * Information about the syntax is declared inside {@link Expression}. The
     * different segments of an expression are obtained through {@link
     * Expression#nextSequence() } and the results are pushed to a stack depending
     * on their priority (meaning which segment depends on which). As the
     * expression might start with the return value of a function, is contains
     * elements or might even just consist of a literal, the initial element is
     * parsed accordingly. This process is done in {@link
     * #parseValue(at.dominik.coda.scope.Scope, Expression.Element...) },
     * handling the return value of each segment as the object all the following
     * elements are based on.
     * 
     * @param scope to lookup elements in
     * @param expression to evaluate
     * @return the evaluated value
     * @see Expression
     * @see #parseValue(at.dominik.coda.scope.Scope, Expression.Element...)
     */
    public Value evaluate(Scope scope, Expression expression) {
        
        // Operator-precedence evaluation with two stacks: pending operators in one, operands and
        // partial results in the other.
        Stack<Operation> operations = new Stack<>();
        Stack<Value> values = new Stack<>();
        // The cursor is put back at the end, so a nested evaluation of the same Expression, as in a
        // function that calls itself, leaves it where the outer evaluation had it.
        Integer cursor = expression.getIndex();
        
        try {
            // Rewinds the sequence cursor so an Expression that was already evaluated can be
            // evaluated again.
            expression.reset();
            while (expression.hasNextSequence()) {
                Expression.Element[] sequence = expression.nextSequence();
                
                Expression.Element element = sequence[0];
                if (element instanceof Operation) {
                    if (element == Operation.BRACKET) {
                        operations.push(Operation.BRACKET);
                    } else if (element == Operation.CLOSING_BRACKET) {
                        // Reduces everything back to the matching BRACKET, then pops the bracket
                        // itself. A closing bracket with no opening one empties the stack, and the
                        // pop below then fails, which is reported as "Syntax error."
                        while (!operations.isEmpty() && operations.peek() != Operation.BRACKET) {
                            Operation operation = operations.pop();
                            Value value2 = values.pop();
                            // NOT is the only unary operator, so it consumes a single operand.
                            if (operation == Operation.NOT) {
                                values.push(operation.perform(this, scope, value2, null));
                            } else {
                                // Operands come off in reverse order: value2 is the right-hand
                                // side and value1 the left-hand side.
                                Value value1 = values.pop();
                                values.push(operation.perform(this, scope, value1, value2));
                            }
                        }
                        operations.pop();
                    } else {
                        Operation current = (Operation) element;
                        // handle priority; a prefix ! has no left operand, so it reduces nothing
                        while (!operations.isEmpty() && current != Operation.NOT && operations.peek().getPriority() >= current.getPriority()) {
                            Operation operation = operations.pop();
                            Value value2 = values.pop();
                            if (operation == Operation.NOT) {
                                values.push(operation.perform(this, scope, value2, null));
                            } else {
                                Value value1 = values.pop();
                                values.push(operation.perform(this, scope, value1, value2));
                            }
                        }
                        operations.push(current);
                    }
                } else {
                    values.push(parseValue(scope, sequence));
                }
                
            }
            
            // Applies the operators that are still pending, the most recently pushed first.
            while (!operations.isEmpty()) {
                Operation operation = operations.pop();
                Value value2 = values.pop();
                if (operation == Operation.NOT) {
                    values.push(operation.perform(this, scope, value2, null));
                } else {
                    Value value1 = values.pop();
                    values.push(operation.perform(this, scope, value1, value2));
                }
            }
            
            return values.pop();
        } catch (EmptyStackException ex) {
            throw new ParseException(expression.getLine(), "Syntax error.");
        } finally {
            expression.setIndex(cursor);
        }
        
    }
    
    /**
     * Obtains a literal or a sub-expression from a {@link Expression.Element}.
     * Literals are obtained directly and sub sequences (i.e. instantiation of a
     * new coda object or arrays) are parsed according to category of the
     * element. 
     * 
     * @param scope to lookup elements in
     * @param element to get literal or sub expression from
     * @return the value from the element
     */
    private Value simpleValue(Scope scope, Expression.Element element) {
        try {
            switch (element.getType()) {
                case STRING:
                    // Strips the surrounding quotes. A value of two characters or fewer, such as
                    // "", yields the empty string.
                    return new Value(createString(scope, element.getValue().length() > 2 ? element.getValue().substring(1, element.getValue().length() - 1) : ""), scope.getCodeLine());
                case BOOLEAN:
                    return new Value(createBoolean(scope, Boolean.parseBoolean(element.getValue())), scope.getCodeLine());
                case BYTE:
                    // Drops the one-character suffix, so "12b" parses 12. Values outside -128..127
                    // make parseByte throw, which is turned into a ParseException below.
                    return new Value(createByte(scope, Byte.parseByte(element.getValue().substring(0, element.getValue().length() - 1))), scope.getCodeLine());
                case CHARACTER:
                    char result = element.getValue().charAt(1);
                    // A plain literal such as 'a' has length 3 and a quote at index 2, so it is
                    // used as is. For an escape such as '\n', index 2 holds the letter that
                    // selects the control character.
                    if (element.getValue().charAt(2) != '\'' && (result == '\\' || element.getValue().length() != 3)) {
                        result = element.getValue().charAt(2);
                        if (result == 'b') {
                            result = '\b';
                        } else if (result == 'f') {
                            result = '\f';
                        } else if (result == 'n') {
                            result = '\n';
                        } else if (result == 't') {
                            result = '\t';
                        } else if (result == 'r') {
                            result = '\r';
                        } else if (result == '\\') {
                            result = '\\';
                        } else {
                            // An unsupported escape letter ends up as a "Failed to parse value"
                            // ParseException.
                            throw new IllegalStateException();
                        }
                    }
                    return new Value(createCharacter(scope, result), scope.getCodeLine());
                case INITIALIZE:
                    // Skips the first four characters of the element and trims. The first token of
                    // the rest is the class path.
                    Tokenizer newObjectTokens = new Tokenizer(scope.getCodeLine().part(element.getValue().substring(4).trim()));
                    String classPath = newObjectTokens.nextToken().getValue();
                    CodaClass codaClass = scope.getRuntime().getCodaClass(scope, classPath);
                    // Sub-lines turn the instantiation into an anonymous subclass. Its body is
                    // parsed with the caller's imports.
                    if (element.hasSubLines()) {
                        codaClass = codaClass.subClass();
                        ParsingContext context = new ParsingContext(scope.getRuntime());
                        context.setImports(scope.getImports());
                        context.setParent(codaClass);
                        Parser.parse(context, element);
                    } else {
                        // Without a body, an abstract class can only be named where the enclosing
                        // code line may have sub-lines.
                        if (codaClass.isAbstract()) {
                            if (!(element.getParent() instanceof CodeLine) || !((CodeLine) element.getParent()).canHaveSubLines()) {
                                throw new InvalidStatementException(scope.getCodeLine(), "Class \"" + codaClass.getPath() + "\" is abstract.");
                            }
                        }
                    }
                    CodaObject result2 = codaClass.createInstance(scope, evaluate(scope, element.getArguments()));
                    // If the object is still abstract, an error has to be thrown.
                    if (result2.isAbstract()) {
                        throw new InvalidStatementException(scope.getCodeLine(), "Class \"" + codaClass.getPath() + "\" is still abstract.");
                    }
                    return new Value(result2, scope.getCodeLine());
                case ARRAY:
                    // The element looks like "type[size]". The type comes from the text before the
                    // first '[' and the size from the text between it and the last ']'.
                    Type type = scope.getRuntime().getType(scope, element.getValue().substring(0, element.getValue().indexOf("[")));
                    Expression sizeExpression = new Expression(scope.getCodeLine().part(element.getValue().substring(element.getValue().indexOf("[") + 1, element.getValue().lastIndexOf("]"))));
                    if (!sizeExpression.getLine().getContent().isEmpty()) {
                        // An explicit size cannot be combined with listed elements, either as
                        // sub-lines here or on the enclosing line.
                        if (element.hasSubLines() || (element.getParent() instanceof CodeLine ? ((CodeLine) element.getParent()).canHaveSubLines() : scope.getCodeLine().canHaveSubLines())) {
                            throw new InvalidStatementException(scope.getCodeLine(), "Can not set values of arrays directly, when initialized by its size.");
                        }
                        CodaInteger sizeObject = (CodaInteger) evaluate(scope, sizeExpression, scope.getRuntime().getType(scope.getRuntime(), "coda.lang.int")).getContent();
                        try {
                            // A negative size is routed into the same ParseException as a
                            // malformed size.
                            if (sizeObject.getContent() < 0) {
                                throw new NumberFormatException();
                            }
                            return new Value(createArray(scope, type, sizeObject.getContent()), scope.getCodeLine());
                        } catch (NumberFormatException ex) {
                            throw new ParseException(element, "Invalid array size \"" + sizeObject.getContent() + "\".");
                        }
                    }
                    String content = "";
                    // Each sub-line loses one trailing comma, then all lines are joined with
                    // commas. For example, lines "1," and "2, 3" give "1,2, 3,", then "1,2, 3",
                    // which splits into "1", "2" and "3". This rewrites the sub-lines' own
                    // content.
                    for (CodeLine line : element.getSubLines()) {
                        if (line.getContent().endsWith(",")) {
                            line.setContent(line.getContent().substring(0, line.getContent().length() - 1).trim());
                        }
                        content += line.getContent() + ",";
                    }
                    List<Expression> newExpressions = new ArrayList<Expression>();
                    // With no sub-lines the result is an empty array.
                    if (!content.isEmpty()) {
                        content = content.substring(0, content.length() - 1);
                        // The parts are split like the arguments of a call, so commas inside
                        // strings and calls stay in their part.
                        for (Expression contentPart : new Expression((element.getParent() instanceof CodeLine ? (CodeLine) element.getParent() : scope.getCodeLine()).part("array(" + content + ")")).getElements()[0].getArguments()) {
                            newExpressions.add(contentPart);
                        }
                    }
                    return new Value(createArray(scope, type, evaluate(scope, newExpressions.toArray(new Expression[newExpressions.size()]))), scope.getCodeLine());
                case NULL:
                    return Value.NULL;
                case FP_NUMBER:
                    return new Value(createDouble(scope, Double.parseDouble(element.getValue().toLowerCase().endsWith("d") && element.getValue().length() > 1 ? element.getValue().substring(0, element.getValue().length() - 1) : element.getValue())), scope.getCodeLine());
                case NUMBER:
                    // An 'l' or 'L' suffix forces a long.
                    if (element.getValue().toLowerCase().endsWith("l") && element.getValue().length() > 1) {
                        return new Value(createLong(scope, Long.parseLong(element.getValue().substring(0, element.getValue().length() - 1))), scope.getCodeLine());
                    } else {
                        try {
                            return new Value(createInteger(scope, Integer.parseInt(element.getValue())), scope.getCodeLine());
                        } catch (NumberFormatException ex) {
                            return new Value(createLong(scope, Long.parseLong(element.getValue())), scope.getCodeLine());
                        }
                    }
                default:
                    throw new InternalException(scope.getCodeLine(), "Could not parse simple value.");
            }
        } catch (Exception ex) {
            // Coda exceptions pass through unchanged. Any other failure, such as a number format
            // or index error, becomes a ParseException that quotes the literal.
            if (ex instanceof CodaException)
                throw (CodaException) ex;
            throw new ParseException(scope.getCodeLine(), "Failed to parse value \"" + element.getValue() + "\".");
        }
    }
    
    /**
     * Parses a value. Therefore it looks at the values of the elements, wrapped
     * in tokens and iterates them. Values can either be initial (at first token)
     * or every token can be part of the scope lookup. So it iterates through
     * the tokens, looks up the elements in the current scope, obtains the value
     * and sets the current scope to the value. The first token can also be a
     * value by itself. (In this case from a literal)
     * 
     * @param scope to lookup elements in
     * @param sequence of tokens to parse
     * @return the parsed value
     */
    private Value parseValue(Scope scope, Expression.Element... sequence) {
        // Walks a dotted chain. Each step's value becomes the scope the next element is looked up
        // in. Every lookup error and every argument evaluation uses initialScope, so in a.f(x), x
        // is resolved in the caller's scope.
        Scope initialScope = scope;
        Value value = null;
        loop:
        for (Integer index = 0; index < sequence.length; index++) {
            Expression.Element element = sequence[index];
            // The previous step produced null content. The NullException message names the element
            // that produced it.
            if (scope == null) {
                throw new CodaExceptionTransporter(
                        initialScope.getCodeLine(),
                        initialScope.getRuntime().getCodaClass(initialScope.getRuntime(), "coda.lang.NullException").createInstance(initialScope,
                                new Value(createString(initialScope, (index - 1 >= 0 ? sequence[index - 1] : element).getValue()), initialScope.getCodeLine())));
            }
            if (element.getType() == TokenType.NUMBER
                    || element.getType() == TokenType.FP_NUMBER
                    || element.getType() == TokenType.STRING
                    || element.getType() == TokenType.BYTE
                    || element.getType() == TokenType.CHARACTER
                    || element.getType() == TokenType.NULL
                    || element.getType() == TokenType.BOOLEAN
                    || element.getType() == TokenType.INITIALIZE
                    || element.getType() == TokenType.ARRAY) {
                // A literal anywhere in the chain starts over from that literal, built in the
                // initial scope.
                value = simpleValue(initialScope, element);
                scope = value.getContent();
                continue loop;
            }
            if (!scope.hasElement(element.getValue())) {
                // Only the first element may fall back to a qualified-path lookup. An unknown
                // member later in the chain is a LookupException.
                if (index != 0) {
                    throw new LookupException(initialScope.getCodeLine(), "element \"" + element.getValue() + "\"", false);
                }
                BlockHeaderScope<?> runtime = scope.getRuntime();
                String path = "";
                // Loads every prefix of the chain before resolving it. For a.b.c the prefixes are
                // "a", "a.b" and "a.b.c".
                for (Integer i = 0; i < sequence.length; i++) {
                    path += sequence[i].getValue();
                    scope.getRuntime().loadAll(path);
                    path += ".";
                }
                Object[] result = new Object[3];
                dirloop:
                for (; index < sequence.length && runtime != null; index++) {
                    Expression.Element currentElement = sequence[index];
                    try {
                        // The callback records the scope, the name and the element it is given.
                        // When query returns null the walk stops, and result keeps the last
                        // recorded entry.
                        runtime = runtime.query(initialScope, currentElement.getValue(), (preScope, elementName) -> {
                            result[0] = preScope;
                            result[1] = elementName;
                            result[2] = currentElement;
                            return null;
                        });
                        if (runtime == null) {
                            // Breaking skips the index increment of this loop. The outer loop's
                            // own increment then resumes with the element after the resolved one.
                            break dirloop;
                        }
                    } catch (ClassCastException ex) {
                        throw new LookupException(initialScope.getCodeLine(), "element \"" + element.getValue() + "\"", false);
                    }
                }
                runtime = (BlockHeaderScope<?>) result[0];
                String name = (String) result[1];
                // No query ever invoked the callback, so nothing on the path matched.
                if (runtime == null) {
                    throw new LookupException(initialScope.getCodeLine(), "element \"" + element.getValue() + "\"", false);
                }
                Value[] arguments = evaluate(initialScope, ((Expression.Element) result[2]).getArguments());
                value = runtime.getElement(initialScope, name, ((Expression.Element) result[2]).getPreferredTarget(), Type.deduceTypes(arguments)).get(initialScope.getCodeLine(), arguments);
                scope = value.getContent();
            } else {
                Value[] arguments = evaluate(initialScope, element.getArguments());
                value = scope.getElement(initialScope, element.getValue(), element.getPreferredTarget(), Type.deduceTypes(arguments)).get(initialScope.getCodeLine(), arguments);
                scope = value.getContent();
            }
        }
        // Only reachable when the sequence is empty.
        if (value == null) {
            throw new InternalException(initialScope.getCodeLine(), "Apparently element sequence was empty. (Latest value == null)");
        } else {
            return value;
        }
    }

    /**
     * Creates an object of the type coda.lang.array and sets its content.
     *
     * @param holder to obtain context from
     * @param vType of the array
     * @param contents of the array
     * @return a new CodaArray object
     */
    public CodaArray createArray(IImportHolder holder, Type vType, Value... contents) {
        CodaArrayClass aClass = (CodaArrayClass) holder.getRuntime().getCodaClass(holder, "coda.lang.array");
        // Creates a bare array object, then fills it through initialize with the element type and
        // the source line.
        CodaArray result = (CodaArray) aClass.create(null);
        result.initialize(vType, holder.getCodeLine(), contents);
        return result;
    }

    /**
     * Creates an object of the type coda.lang.array and sets its size. 
     * 
     * @param holder to obtain context from
     * @param vType of the array
     * @param size of the array
     * @return a new CodaArray object
     */
    public CodaArray createArray(IImportHolder holder, Type vType, Integer size) {
        // Every slot starts as Value.NULL. The caller has already rejected negative sizes, which
        // would make the array allocation throw.
        Value[] contents = new Value[size];
        for (Integer index = 0; index < contents.length; index++) {
            contents[index] = Value.NULL;
        }
        return createArray(holder, vType, contents);
    }

    /**
     * Creates an object of the type coda.lang.string and sets its value.
     *
     * @param holder to obtain context from
     * @param content of the object
     * @return a new CodaString object
     */
    public CodaString createString(IImportHolder holder, String content) {
        CodaStringClass sClass = (CodaStringClass) holder.getRuntime().getCodaClass(holder, "coda.lang.string");
        // Each create helper below follows the same pattern: build a bare instance of the built-in
        // class, then set its content.
        CodaString result = (CodaString) sClass.create(null);
        result.setContent(content);
        return result;
    }

    /**
     * Creates an object of the type coda.lang.int and sets its value. 
     * 
     * @param holder to obtain context from
     * @param content of the object
     * @return a new CodaInteger object
     */
    public CodaInteger createInteger(IImportHolder holder, Integer content) {
        CodaIntegerClass iClass = (CodaIntegerClass) holder.getRuntime().getCodaClass(holder, "coda.lang.int");
        CodaInteger result = (CodaInteger) iClass.create(null);
        result.setContent(content);
        return result;
    }

    /**
     * Creates an object of the type coda.lang.long and sets its value.
     *
     * @param holder to obtain context from
     * @param content of the object
     * @return a new CodaLong object
     */
    public CodaLong createLong(IImportHolder holder, Long content) {
        CodaLongClass lClass = (CodaLongClass) holder.getRuntime().getCodaClass(holder, "coda.lang.long");
        CodaLong result = (CodaLong) lClass.create(null);
        result.setContent(content);
        return result;
    }

    /**
     * Creates an object of the type coda.lang.boolean and sets its value. 
     * 
     * @param holder to obtain context from
     * @param content of the object
     * @return a new CodaBoolean object
     */
    public CodaBoolean createBoolean(IImportHolder holder, Boolean content) {
        CodaBooleanClass bClass = (CodaBooleanClass) holder.getRuntime().getCodaClass(holder, "coda.lang.boolean");
        CodaBoolean result = (CodaBoolean) bClass.create(null);
        result.setContent(content);
        return result;
    }

    /**
     * Creates an object of the type coda.lang.byte and sets its value.
     *
     * @param holder to obtain context from
     * @param content of the object
     * @return a new CodaByte object
     */
    public CodaByte createByte(IImportHolder holder, Byte content) {
        CodaByteClass bClass = (CodaByteClass) holder.getRuntime().getCodaClass(holder, "coda.lang.byte");
        CodaByte result = (CodaByte) bClass.create(null);
        result.setContent(content);
        return result;
    }
    
    /**
     * Creates an object of the type coda.lang.char and sets its value.
     *
     * @param holder to obtain context from
     * @param content of the object
     * @return a new CodaCharacter object
     */
    public CodaCharacter createCharacter(IImportHolder holder, Character content) {
        CodaCharacterClass cClass = (CodaCharacterClass) holder.getRuntime().getCodaClass(holder, "coda.lang.char");
        CodaCharacter result = (CodaCharacter) cClass.create(null);
        result.setContent(content);
        return result;
    }
    
    /**
     * Creates an object of the type coda.lang.double and sets its value.
     *
     * @param holder to obtain context from
     * @param content of the object
     * @return a new CodaDouble object
     */
    public CodaDouble createDouble(IImportHolder holder, Double content) {
        CodaDoubleClass dClass = (CodaDoubleClass) holder.getRuntime().getCodaClass(holder, "coda.lang.double");
        CodaDouble result = (CodaDouble) dClass.create(null);
        result.setContent(content);
        return result;
    }
    
}
