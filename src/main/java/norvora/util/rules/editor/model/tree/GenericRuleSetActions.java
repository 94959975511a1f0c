package norvora.util.rules.editor.model.tree;

import norvora.util.exception.AppException;
import norvora.util.exception.InformationalException;
import norvora.util.rules.editor.model.GenericRuleSet;

import org.jdom.Element;

/**
 *
 * All of the node actions relating to generic rule sets.
 */
public final class GenericRuleSetActions {

  // ___________________________________________________________________________
  /**
   * This class shouldn't be instantiated. Therefore, we things have the
   * constructor private so nobody does.
   */
  private GenericRuleSetActions() {
  }

  // ___________________________________________________________________________
  /**
   * Reads out the properties of a generic rule set.
   */
  public static class Read extends NodeAction {

    @Override
    public Object processNode(final Element ruleSetElement)
        throws AppException, InformationalException {

      final GenericRuleSet ruleSet = new GenericRuleSet();

      // A generic rule set carries only the rule base and rules root properties, with nothing
      // type-specific.
      buildRuleBase(ruleSetElement, ruleSet);
      buildRulesRoot(ruleSetElement, ruleSet);

      return ruleSet;
    }
  }

  // ___________________________________________________________________________
  /**
   * The node action to create a generic rule set element.
   */
  public static class Create extends NodeAction {

    public Create(final GenericRuleSet genericRuleSet) {

      super();

      this.ruleSet = genericRuleSet;
    }

    @Override
    public Object processNode(final Element theElement)
        throws AppException {

      // The element is created first, and then both update steps fill it in.
      final Element ruleElement = createRuleBaseXML(theElement, ruleSet);

      updateRuleBaseXML(ruleElement, ruleSet);
      updateRulesRootXML(ruleElement, ruleSet);

      return null;
    }

    private final GenericRuleSet ruleSet;
  }

  // ___________________________________________________________________________
  /**
   * Modifies the properties of the given rule set.
   */
  public static class Modify extends NodeAction {

    public Modify(final GenericRuleSet genericRuleSet) {

      super();

      this.ruleSet = genericRuleSet;
    }

    @Override
    public Object processNode(final Element theElement)
        throws AppException {

      // Applies the same two update steps as Create, on the existing element.
      updateRuleBaseXML(theElement, ruleSet);
      updateRulesRootXML(theElement, ruleSet);

      return null;
    }

    private final GenericRuleSet ruleSet;
  }
}
