package norvora.util.rules.editor.model.tree;

import norvora.util.exception.AppException;
import norvora.util.exception.InformationalException;
import norvora.util.rules.editor.model.Eligibility;

import org.jdom.Element;

/**
 * Contains the node actions for handling of Eligibility rule sets.
 *
 */
public final class EligibilityActions {

  // ___________________________________________________________________________
  /**
   * This class shouldn't be instantiated. Therefore, we things have the
   * constructor private so nobody does.
   */
  private EligibilityActions() {
  }

  // ___________________________________________________________________________
  /**
   * Reads the properties of an eligibility rule set.
   */
  public static class Read extends NodeAction {

    @Override
    public Object processNode(final Element ruleSetElement)
        throws AppException, InformationalException {

      final Eligibility eligibility = new Eligibility();

      // Common rule base properties are read first, then the rules root, then the
      // eligibility-specific product type.
      buildRuleBase(ruleSetElement, eligibility);
      buildRulesRoot(ruleSetElement, eligibility);
      buildEligibility(ruleSetElement, eligibility);

      return eligibility;
    }

    // _________________________________________________________________________
    private void buildEligibility(final Element ruleSet,
        final Eligibility eligibility) {

      eligibility
          .setProductType(ruleSet.getAttributeValue("producttype"));
    }
  }

  // ___________________________________________________________________________
  /**
   * Creates a new product eligibility rule set.
   */
  public static class Create extends NodeAction {

    public Create(final Eligibility theEligibility) {

      super();

      this.product = theEligibility;
    }

    @Override
    public Object processNode(final Element theElement)
        throws AppException {

      // The new rule set element is created first, and the update steps then write onto it.
      final Element ruleElement = createRuleBaseXML(theElement, product);

      updateRuleBaseXML(ruleElement, product);
      updateRulesRootXML(ruleElement, product);
      updateEligibilityRuleSetXML(ruleElement, product);

      // Unlike the condition and assignment Create actions, this returns no node id.
      return null;
    }

    private final Eligibility product;
  }

  // ___________________________________________________________________________
  /**
   * Modifies the properties of an Eligibility elements.
   */
  public static class Modify extends NodeAction {

    public Modify(final Eligibility newEligibility) {

      super();

      this.eligibility = newEligibility;
    }

    @Override
    public Object processNode(final Element theElement)
        throws AppException {

      // Applies the same three update steps as Create, on the existing element.
      updateRuleBaseXML(theElement, eligibility);
      updateRulesRootXML(theElement, eligibility);
      updateEligibilityRuleSetXML(theElement, eligibility);

      return null;
    }

    private final Eligibility eligibility;
  }

  // ___________________________________________________________________________
  /**
   * Updates the element properties of the given Eligibility rule set.
   */
  static void updateEligibilityRuleSetXML(final Element element,
      final Eligibility eligibility) {

    element.setAttribute("producttype", eligibility.getProductType());
  }
}
