/*
 * Parses rule text into an ANTLR AST. Each call wraps the text in a fresh RulesLexer and
 * RulesParser, runs a start rule and returns the parser's tree, so calls share no state.
 */
package norvora.util.rules.grammar;

import antlr.ANTLRException;
import antlr.collections.AST;

import java.io.Reader;
import java.io.StringReader;

//ANTLR main
public final class Main {

  private Main() {
  }

  public static AST runRulesOn(final String rule) throws ANTLRException {
    final Reader r = new StringReader(rule);
    final RulesLexer lexer = new RulesLexer(r);
    final RulesParser parser = new RulesParser(lexer);
    parser.startRule();
    return parser.getAST();
  }

  public static AST runAssignmentRulesOn(final String rule) throws Exception {
    final Reader r = new StringReader(rule);
    final RulesLexer lexer = new RulesLexer(r);
    final RulesParser parser = new RulesParser(lexer);
    // Assignment rules enter the grammar through a different start rule than ordinary rules.
    parser.startAssignmentRule();
    return parser.getAST();
  }

}
