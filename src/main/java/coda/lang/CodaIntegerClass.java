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

public class CodaIntegerClass extends CodaClass {
    public CodaIntegerClass(BlockHeaderScope<?> parent) {
        // Names the class int and gives coda.lang.Object as its superclass path; CodeLine.NATIVE
        // marks it as native rather than tied to a line of source.
        super(CodeLine.NATIVE, parent, "int", Privacy.PUBLIC, true, "coda.lang.Object");
        
        // The single parameter obj takes its type path from the inherited futureSuperPath.
        getSubImages().add(new FunctionHeader(getCodeLine(), this, "equals", "coda.lang.boolean", false, false,
                Privacy.PUBLIC, new Parameter(futureSuperPath, "obj", null)) {
            
            @Override
            public Function build(Scope parent) {
                // The return type is looked up by the header's type name, here coda.lang.boolean,
                // each time a Function is built.
                return new Function(parent, getRuntime().getType(this, getTypeName()), getName()) {
                    
                    @Override
                    public Value get(CodeLine codeLine, Value... arguments) {
                        // The base get runs before the receiver is read. The cast below assumes
                        // this function was built with a CodaInteger as its parent scope; any
                        // other parent throws ClassCastException.
                        super.get(codeLine, arguments);
                        // Only an argument whose type matches this int class is compared, using
                        // Integer.equals on both boxed contents, so 5 equals 5. An argument of any
                        // other type, such as a long 5, is never cast and falls through to false.
                        if(Type.equals(arguments[0].getType(), CodaIntegerClass.this)) {
                            CodaInteger integer = (CodaInteger) this.getParent();
                            return new Value(getRuntime().getEvaluator().createBoolean(this,
                                    integer.getContent().equals(((CodaInteger) arguments[0].getContent()).getContent())),
                                    CodeLine.NATIVE);
                        }
                        // The mismatched-type result carries the caller's code line rather than
                        // CodeLine.NATIVE.
                        return new Value(
                                getRuntime().getEvaluator().createBoolean(this, false), codeLine);
                    }
                };
            }
        });
        
        getSubImages().add(new FunctionHeader(getCodeLine(), this, "toString", "coda.lang.string", false, false,
                Privacy.PUBLIC) {
            @Override
            public Function build(Scope parent) {
                return new Function(parent, getRuntime().getType(this, getTypeName()), getName()) {
                    @Override
                    public Value get(CodeLine codeLine, Value... arguments) {
                        super.get(codeLine, arguments);
                        CodaInteger codaInteger = (CodaInteger) this.getParent();
                        // String concatenation renders the boxed content in decimal, so 42 gives
                        // 42 and -7 gives -7; a null content would give the text null.
                        return new Value(getRuntime().getEvaluator().createString(this,
                                codaInteger.getContent() + ""), CodeLine.NATIVE);
                    }
                };
            }
        });
        // The conversion methods are added after equals and toString, so they follow them in the
        // sub-image list.
        loadFunctions();
        
    }
    
    @Override
    public CodaObject build(Scope parent) {
        // The scope passed in is not used: every new CodaInteger gets this class as its parent.
        return new CodaInteger(this);
    }
    
    /**
     * Adds the five conversion methods. Each one reads the receiver the same way toString does,
     * then widens or narrows it with the matching java.lang.Number method or a cast.
     */
    private void loadFunctions() {
        getSubImages().add(new FunctionHeader(getCodeLine(), this, "toLong", "coda.lang.long", false, false,
                Privacy.PUBLIC) {
            @Override
            public Function build(Scope parent) {
                return new Function(parent, getRuntime().getType(this, getTypeName()), getName()) {
                    @Override
                    public Value get(CodeLine codeLine, Value... arguments) {
                        super.get(codeLine, arguments);
                        CodaInteger codaInteger = (CodaInteger) this.getParent();
                        // Widening to long is exact for every int value.
                        return new Value(getRuntime().getEvaluator().createLong(this,
                                codaInteger.getContent().longValue()), CodeLine.NATIVE);
                    }
                };
            }
        });
    
        getSubImages().add(new FunctionHeader(getCodeLine(), this, "toByte", "coda.lang.byte", false, false,
                Privacy.PUBLIC) {
            @Override
            public Function build(Scope parent) {
                return new Function(parent, getRuntime().getType(this, getTypeName()), getName()) {
                    @Override
                    public Value get(CodeLine codeLine, Value... arguments) {
                        super.get(codeLine, arguments);
                        CodaInteger codaInteger = (CodaInteger) this.getParent();
                        // byteValue keeps only the low 8 bits, so 200 becomes -56 and 300 becomes
                        // 44.
                        return new Value(getRuntime().getEvaluator().createByte(this,
                                codaInteger.getContent().byteValue()), CodeLine.NATIVE);
                    }
                };
            }
        });
        // The value is the code point, so 200 gives char 200.
        getSubImages().add(new FunctionHeader(getCodeLine(), this, "toCharacter", "coda.lang.char", false, false,
                Privacy.PUBLIC) {
            @Override
            public Function build(Scope parent) {
                return new Function(parent, getRuntime().getType(this, getTypeName()), getName()) {
                    @Override
                    public Value get(CodeLine codeLine, Value... arguments) {
                        super.get(codeLine, arguments);
                        CodaInteger codaInteger = (CodaInteger) this.getParent();
                        // Casting to char keeps the low 16 bits, so a negative value such as -1
                        // becomes char 65535.
                        return new Value(getRuntime().getEvaluator().createCharacter(this,
                                (char) codaInteger.getContent().intValue()), CodeLine.NATIVE);
                    }
                };
            }
        });
        getSubImages().add(new FunctionHeader(getCodeLine(), this, "toBoolean", "coda.lang.boolean", false, false,
                Privacy.PUBLIC) {
            @Override
            public Function build(Scope parent) {
                return new Function(parent, getRuntime().getType(this, getTypeName()), getName()) {
                    @Override
                    public Value get(CodeLine codeLine, Value... arguments) {
                        super.get(codeLine, arguments);
                        CodaInteger codaInteger = (CodaInteger) this.getParent();
                        // The content is unboxed and compared with 1, so only exactly 1 gives
                        // true; 0, 2 and -1 all give false, and a null content would throw
                        // NullPointerException.
                        return new Value(getRuntime().getEvaluator().createBoolean(this,
                                codaInteger.getContent() == 1), CodeLine.NATIVE);
                    }
                };
            }
        });
        getSubImages().add(new FunctionHeader(getCodeLine(), this, "toDouble", "coda.lang.double", false, false,
                Privacy.PUBLIC) {
            @Override
            public Function build(Scope parent) {
                return new Function(parent, getRuntime().getType(this, getTypeName()), getName()) {
                    @Override
                    public Value get(CodeLine codeLine, Value... arguments) {
                        super.get(codeLine, arguments);
                        CodaInteger codaInteger = (CodaInteger) this.getParent();
                        // Every int converts to double without loss.
                        return new Value(getRuntime().getEvaluator().createDouble(this,
                                codaInteger.getContent().doubleValue()), CodeLine.NATIVE);
                    }
                };
            }
        });
    }
}
