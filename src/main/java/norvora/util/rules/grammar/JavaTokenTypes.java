/*
 * Integer token-type codes shared by the rules lexer, parser and AST. RulesASTTraverser implements
 * this interface so its switch on ast.getType() can use these names unqualified.
 */
package norvora.util.rules.grammar;

//ANTLR public interface
public interface JavaTokenTypes {

  int EOF = 1;

  int NULL_TREE_LOOKAHEAD = 3;

  int OR = 4;

  int AND = 5;

  int XOR = 6;

  int NOT_EQUAL = 7;

  int EQUAL = 8;

  int LPAREN = 9;

  int RPAREN = 10;

  int UNARY_PLUS = 11;

  int UNARY_MINUS = 12;

  int PLUS = 13;

  int MINUS = 14;

  int STAR = 15;

  int DIV = 16;

  int MOD = 17;

  int COMMA = 18;

  /**
   * Named calls and operator-style calls get separate codes because the traverser reads their
   * function name from different nodes.
   */
  int METHOD_CALL = 19;

  int BINARY_METHOD_CALL = 20;

  int ELIST = 21;

  int ROOT_ID = 22;

  int BOOLEAN_LITERAL = 23;

  int ASSIGN = 24;

  int LT = 25;

  int GT = 26;

  int LE = 27;

  int GE = 28;

  int MULT = 29;

  int FALSE = 30;

  int TRUE = 31;

  int EMPTY_STRING = 32;

  int NULL_DATE = 33;

  int IDENTIFIER = 34;

  int INTEGER_LITERAL = 35;

  int FLOATING_POINT_LITERAL = 36;

  int STRING_LITERAL = 37;

  int CHARACTER_LITERAL = 38;

  int NULL = 39;

  int CURRENT = 40;

  int WS = 41;

  int NUMERIC_LITERAL = 42;

  int ID_START_PART = 43;

  int ID_END_PART = 44;

  int DOT = 45;
}
