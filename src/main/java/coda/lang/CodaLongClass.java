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

public class CodaLongClass extends CodaClass {
    public CodaLongClass(BlockHeaderScope<?> parent) {
        // Names the class long and gives coda.lang.Object as its superclass path.
        super(CodeLine.NATIVE, parent, "long", Privacy.PUBLIC, true, "coda.lang.Object");
        
        getSubImages().add(new FunctionHeader(getCodeLine(), this, "equals", "coda.lang.boolean", false, false,
                Privacy.PUBLIC, new Parameter(futureSuperPath, "obj", null)) {
            
            @Override
            public Function build(Scope parent) {
                // The boolean return type is resolved from the header's type name each time the
                // function is built.
                return new Function(parent, getRuntime().getType(this, getTypeName()), getName()) {
                    
                    @Override
                    public Value get(CodeLine codeLine, Value... arguments) {
                        // The base get comes first; the cast below then requires this function's
                        // parent scope to be a CodaLong, or it throws ClassCastException.
                        super.get(codeLine, arguments);
                        // Only an argument of this long class is compared, using Long.equals on
                        // the two boxed values. An int argument holding the same number is not
                        // cast and yields false.
                        if(Type.equals(arguments[0].getType(), CodaLongClass.this)) {
                            CodaLong codaLong = (CodaLong) this.getParent();
                            return new Value(getRuntime().getEvaluator().createBoolean(this,
                                    codaLong.getContent().equals(((CodaLong) arguments[0].getContent()).getContent())),
                                    CodeLine.NATIVE);
                        }
                        // The mismatched-type result is tagged with the caller's code line, unlike
                        // the native line used above.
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
                        CodaLong codaLong = (CodaLong) this.getParent();
                        // Concatenation prints the Long in decimal, so 9000000000 gives
                        // 9000000000; a null content gives the text null.
                        return new Value(getRuntime().getEvaluator().createString(this,
                                codaLong.getContent() + ""), CodeLine.NATIVE);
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
        // The scope argument is ignored; each CodaLong gets this class as its parent.
        return new CodaLong(this);
    }
    
    /**
     * Adds the five conversion methods, each reading the receiver as toString does and narrowing
     * or widening it with a java.lang.Number method or a cast.
     */
    private void loadFunctions() {
        getSubImages().add(new FunctionHeader(getCodeLine(), this, "toInteger", "coda.lang.int", false, false,
                Privacy.PUBLIC) {
            @Override
            public Function build(Scope parent) {
                return new Function(parent, getRuntime().getType(this, getTypeName()), getName()) {
                    @Override
                    public Value get(CodeLine codeLine, Value... arguments) {
                        super.get(codeLine, arguments);
                        CodaLong codaLong = (CodaLong) this.getParent();
                        // intValue keeps the low 32 bits, so 2147483648 becomes -2147483648 and
                        // 4294967297 becomes 1.
                        return new Value(getRuntime().getEvaluator().createInteger(this,
                                codaLong.getContent().intValue()), CodeLine.NATIVE);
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
                        CodaLong codaLong = (CodaLong) this.getParent();
                        // byteValue keeps the low 8 bits, so 200 becomes -56.
                        return new Value(getRuntime().getEvaluator().createByte(this,
                                codaLong.getContent().byteValue()), CodeLine.NATIVE);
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
                        CodaLong codaLong = (CodaLong) this.getParent();
                        // Values beyond 2^53 in magnitude can round, so 9007199254740993 becomes
                        // 9007199254740992.0.
                        return new Value(getRuntime().getEvaluator().createDouble(this,
                                codaLong.getContent().doubleValue()), CodeLine.NATIVE);
                    }
                };
            }
        });
        // The value is the code point, so 200L gives char 200.
        getSubImages().add(new FunctionHeader(getCodeLine(), this, "toCharacter", "coda.lang.char", false, false,
                Privacy.PUBLIC) {
            @Override
            public Function build(Scope parent) {
                return new Function(parent, getRuntime().getType(this, getTypeName()), getName()) {
                    @Override
                    public Value get(CodeLine codeLine, Value... arguments) {
                        super.get(codeLine, arguments);
                        CodaLong codaLong = (CodaLong) this.getParent();
                        // Casting to char keeps the low 16 bits, so 65601 becomes char 65 and -1
                        // becomes char 65535.
                        return new Value(getRuntime().getEvaluator().createCharacter(this,
                                (char) codaLong.getContent().longValue()), CodeLine.NATIVE);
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
                        CodaLong codaLong = (CodaLong) this.getParent();
                        // The value is truncated to int before it is compared with 1. Any value
                        // whose low 32 bits equal 1 gives true, so 4294967297 is true, while 0 and
                        // 2 are false.
                        return new Value(getRuntime().getEvaluator().createBoolean(this,
                                codaLong.getContent().intValue() == 1), CodeLine.NATIVE);
                    }
                };
            }
        });
    }
}
