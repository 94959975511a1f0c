package norvora.util.rules.editor.model.tree;

/**
 * Interface for an object which can generate an expression.
 *
 */
public interface Expressible {

  /**
   * Generates the expression for this object.
   *
   * @return the expression.
   */
  String generateExpression();
}
