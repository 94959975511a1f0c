/*
 * Parses rule and assignment strings through Main and checks the resulting trees as text built by
 * shape. Each tree is rendered as nested parentheses of token names from JavaTokenTypes, so a
 * changed token or tree layout shows up as a changed string.
 */
package norvora.util.rules.grammar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import antlr.ANTLRException;
import antlr.collections.AST;

import java.lang.reflect.Field;

import org.junit.Test;

/**
 * Checks the trees the generated parser builds for RulesASTTraverser.
 */
public class RulesParserTest {

  @Test
  public void conditionsBecomeBinaryCallsUnderRoot() throws Exception {
    // The symbols && and || build the same AND and OR nodes as the words, and brackets group
    // without adding a node of their own.
    assertEquals("(ROOT_ID (BINARY_METHOD_CALL:OR"
      + " (BINARY_METHOD_CALL:AND IDENTIFIER:r8 BOOLEAN_LITERAL:true)"
      + " (BINARY_METHOD_CALL:GT IDENTIFIER:b IDENTIFIER:c)))",
      shape(Main.runRulesOn("(r8 && true) || ( b > c)")));
    assertEquals("(ROOT_ID (BINARY_METHOD_CALL:AND"
      + " (BINARY_METHOD_CALL:GT IDENTIFIER:a INTEGER_LITERAL:5)"
      + " (BINARY_METHOD_CALL:OR (METHOD_CALL IDENTIFIER:isZero (ELIST IDENTIFIER:Benefit.amount))"
      + " (BINARY_METHOD_CALL:EQUAL IDENTIFIER:Person.dob NULL_DATE:kZeroDate))))",
      shape(Main.runRulesOn("a>5 and ((isZero(Benefit.amount)) or Person.dob=kZeroDate)")));
  }

  @Test
  public void operatorsFollowPrecedence() throws Exception {
    // Shows the binding order from loosest to tightest: xor, <>, <=, then + and - left to right,
    // then * and % left to right, with unary minus on b alone.
    assertEquals("(ROOT_ID (BINARY_METHOD_CALL:XOR IDENTIFIER:a"
      + " (BINARY_METHOD_CALL:NOTEQUAL STRING_LITERAL:\"s\""
      + " (BINARY_METHOD_CALL:LE (MINUS:- (PLUS:+ (UNARY_MINUS:- IDENTIFIER:b)"
      + " (BINARY_METHOD_CALL:MOD (BINARY_METHOD_CALL:MULT IDENTIFIER:c FLOATING_POINT_LITERAL:1.5)"
      + " CHARACTER_LITERAL:'d')) IDENTIFIER:e) BOOLEAN_LITERAL:false))))",
      shape(Main.runRulesOn("a xor \"s\" <> -b + c * 1.5 % 'd' - e <= false")));
  }

  @Test
  public void callsAlwaysHaveArgumentList() throws Exception {
    // A call with no arguments, such as today(), still carries an empty ELIST child.
    assertEquals("(ROOT_ID (BINARY_METHOD_CALL:GT"
      + " (METHOD_CALL IDENTIFIER:round (ELIST IDENTIFIER:Income.current.amount"
      + " FLOATING_POINT_LITERAL:0.5)) (METHOD_CALL IDENTIFIER:today ELIST)))",
      shape(Main.runRulesOn("round(Income.current.amount, 0.5) > today()")));
  }

  @Test
  public void assignmentHasItemAndValue() throws Exception {
    // Assignments are parsed by their own entry point, and their root is ASSIGN rather than
    // ROOT_ID.
    assertEquals("(ASSIGN:= IDENTIFIER:Person.age INTEGER_LITERAL:30)",
      shape(Main.runAssignmentRulesOn("Person.age=30")));
  }

  @Test
  public void syntaxErrorsThrow() {
    // The inputs are an unclosed bracket, two operands with no operator, and an unknown character.
    for (final String rule : new String[] {"a and (b", "a b", "a # b"}) {
      try {
        Main.runRulesOn(rule);
        fail("no error for " + rule);
      } catch (final ANTLRException expected) {
        // thrown, not reported and skipped
      }
    }
  }

  /**
   * Renders a node as TYPE:text, or just TYPE when the text is the type name, with children in
   * parentheses.
   */
  private static String shape(final AST node) throws IllegalAccessException {
    // Falls back to the number when no token constant matches, and the last matching field name
    // wins.
    String type = String.valueOf(node.getType());
    for (final Field field : JavaTokenTypes.class.getFields()) {
      if (field.getInt(null) == node.getType()) {
        type = field.getName();
      }
    }
    final StringBuilder out = new StringBuilder(type);
    // Skips text that repeats the type name, as ROOT_ID and ELIST do.
    if (!type.equals(node.getText())) {
      out.append(':').append(node.getText());
    }
    if (node.getFirstChild() == null) {
      return out.toString();
    }
    // Only nodes with children are wrapped in parentheses; leaves stay bare.
    out.insert(0, '(');
    for (AST child = node.getFirstChild(); child != null; child = child.getNextSibling()) {
      out.append(' ').append(shape(child));
    }
    return out.append(')').toString();
  }
}
