/*
 * ANTLR 2 grammar for rule expressions; it generates RulesLexer and RulesParser.
 *
 * The parser builds the tree RulesASTTraverser evaluates. The tokens section lists the token
 * types in the order of JavaTokenTypes, so they get the same numbers (4 onwards); keep both in
 * step. The vocabulary is exported as Rules so that no second JavaTokenTypes is generated.
 *
 * Binary operators other than + and - become BINARY_METHOD_CALL nodes whose text names the
 * functor (CustomFunction + text); calls become METHOD_CALL(IDENTIFIER, ELIST args...).
 * Syntax errors are thrown, never reported and skipped.
 */
header {
package norvora.util.rules.grammar;
}

class RulesParser extends Parser;

options {
  exportVocab = Rules;
  buildAST = true;
  defaultErrorHandler = false;
}

tokens {
  OR = "or"; AND = "and"; XOR = "xor"; NOT_EQUAL; EQUAL; LPAREN; RPAREN; UNARY_PLUS;
  UNARY_MINUS; PLUS; MINUS; STAR; DIV; MOD; COMMA; METHOD_CALL; BINARY_METHOD_CALL; ELIST;
  ROOT_ID; BOOLEAN_LITERAL; ASSIGN; LT; GT; LE; GE; MULT; FALSE = "false"; TRUE = "true";
  EMPTY_STRING; NULL_DATE = "kZeroDate"; IDENTIFIER; INTEGER_LITERAL; FLOATING_POINT_LITERAL;
  STRING_LITERAL; CHARACTER_LITERAL; NULL; CURRENT; WS; NUMERIC_LITERAL; ID_START_PART;
  ID_END_PART; DOT;
}

{
  /** Turns an operator node into a call of functor CustomFunction + name. */
  private static void toBinaryCall(final AST node, final String name) {
    node.setType(BINARY_METHOD_CALL);
    node.setText(name);
  }
}

/** A whole rule expression: ROOT_ID(expression). */
startRule
  : expression EOF!
    { #startRule = #([ROOT_ID, "ROOT_ID"], #startRule); }
  ;

/** An assignment item=expression: ASSIGN(IDENTIFIER, expression). */
startAssignmentRule
  : IDENTIFIER a:EQUAL^ { #a.setType(ASSIGN); } expression EOF!
  ;

expression
  : andExpression (o:OR^ { toBinaryCall(#o, "OR"); } andExpression)*
  ;

andExpression
  : xorExpression (a:AND^ { toBinaryCall(#a, "AND"); } xorExpression)*
  ;

xorExpression
  : equalityExpression (x:XOR^ { toBinaryCall(#x, "XOR"); } equalityExpression)*
  ;

equalityExpression
  : relationalExpression
    ( ( e:EQUAL^ { toBinaryCall(#e, "EQUAL"); }
      | n:NOT_EQUAL^ { toBinaryCall(#n, "NOTEQUAL"); }
      )
      relationalExpression
    )*
  ;

relationalExpression
  : additiveExpression
    ( ( lt:LT^ { toBinaryCall(#lt, "LT"); }
      | gt:GT^ { toBinaryCall(#gt, "GT"); }
      | le:LE^ { toBinaryCall(#le, "LE"); }
      | ge:GE^ { toBinaryCall(#ge, "GE"); }
      )
      additiveExpression
    )*
  ;

additiveExpression
  : multiplicativeExpression ((PLUS^ | MINUS^) multiplicativeExpression)*
  ;

multiplicativeExpression
  : unaryExpression
    ( ( s:STAR^ { toBinaryCall(#s, "MULT"); }
      | d:DIV^ { toBinaryCall(#d, "DIV"); }
      | m:MOD^ { toBinaryCall(#m, "MOD"); }
      )
      unaryExpression
    )*
  ;

unaryExpression
  : m:MINUS^ { #m.setType(UNARY_MINUS); } unaryExpression
  | primaryExpression
  ;

/** A data item, a call name(args...), a literal or a parenthesised expression. */
primaryExpression
  : IDENTIFIER
    ( lp:LPAREN^ { #lp.setType(METHOD_CALL); #lp.setText("METHOD_CALL"); }
      argumentList RPAREN!
    )?
  | literal
  | LPAREN! expression RPAREN!
  ;

/** Call arguments under one ELIST node, present even when there are none. */
argumentList
  : (expression (COMMA! expression)*)?
    { #argumentList = #([ELIST, "ELIST"], #argumentList); }
  ;

literal
  : INTEGER_LITERAL
  | FLOATING_POINT_LITERAL
  | STRING_LITERAL
  | CHARACTER_LITERAL
  | NULL_DATE
  | t:TRUE { #t.setType(BOOLEAN_LITERAL); }
  | f:FALSE { #f.setType(BOOLEAN_LITERAL); }
  ;


class RulesLexer extends Lexer;

options {
  exportVocab = Rules;
  k = 2;
  testLiterals = false;
  charVocabulary = '\u0003'..'\uFFFE';
  defaultErrorHandler = false;
}

LPAREN : '(' ;
RPAREN : ')' ;
COMMA : ',' ;
PLUS : '+' ;
MINUS : '-' ;
STAR : '*' ;
DIV : '/' ;
MOD : '%' ;
OR : "||" ;
AND : "&&" ;
EQUAL : '=' ('=')? ;
NOT_EQUAL : "!=" ;

/** <, <= and <> (not equal). */
LT : '<' ('=' { $setType(LE); } | '>' { $setType(NOT_EQUAL); })? ;

/** > and >=. */
GT : '>' ('=' { $setType(GE); })? ;

WS
  : (' ' | '\t' | '\f' | '\r' | '\n' { newline(); })+
    { $setType(Token.SKIP); }
  ;

/** A dotted data item name such as Person.age; also the keywords (or, and, xor, true, ...). */
IDENTIFIER
  options { testLiterals = true; }
  : ID_START_PART (ID_END_PART)* (DOT (ID_END_PART)+)*
  ;

protected ID_START_PART : 'a'..'z' | 'A'..'Z' | '_' | '$' ;

protected ID_END_PART : ID_START_PART | '0'..'9' | ':' ;

protected DOT : '.' ;

/** Digits give INTEGER_LITERAL; digits.digits give FLOATING_POINT_LITERAL. */
NUMERIC_LITERAL
  : ('0'..'9')+ { $setType(INTEGER_LITERAL); }
    (DOT ('0'..'9')+ { $setType(FLOATING_POINT_LITERAL); })?
  ;

/** Double-quoted text; the quotes stay in the token text. */
STRING_LITERAL : '"' (~('"' | '\r' | '\n'))* '"' ;

/** Single-quoted text; the quotes stay in the token text. */
CHARACTER_LITERAL : '\'' (~('\'' | '\r' | '\n'))* '\'' ;
