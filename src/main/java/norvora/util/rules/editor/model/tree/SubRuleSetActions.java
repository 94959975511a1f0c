package norvora.util.rules.editor.model.tree;

import norvora.util.exception.AppException;
import norvora.util.exception.InformationalException;
import norvora.util.rules.editor.model.SubRuleSet;

import org.jdom.Element;

/** Static class containing actions that can be taken on a SubRuleSet element
 * To use these actions instantiate the desired NodeAction class, and pass this
 * to the "process" method of the RuleSetNodeProcess instance that was
 * constructed for the ruleset being queried.
 *
 */
public final class SubRuleSetActions {

  private SubRuleSetActions() {

  }

  /** Creates a new SubRuleSet from the details of the SubRuleSet passed
   * to the constructor */
  public static class Create extends NodeAction {

    public Create(SubRuleSet theSubRuleSet) {

      subRuleSet = theSubRuleSet;
    }

    /**
     * The RuleBase element is created under the given node first; the two update steps then work
     * on that new element, not on the node passed in.
     */
    @Override
    public Object processNode(Element node) throws AppException {

      // Create the RuleBase element of the new SubRuleSet
      Element ruleElement = createRuleBaseXML(node, subRuleSet);

      // Update the RuleBase element
      updateRuleBaseXML(ruleElement, subRuleSet);

      // Update the RulesRoot element
      updateRulesRootXML(ruleElement, subRuleSet);

      return null;
    }

    private final SubRuleSet subRuleSet;
  }

  /** Modifies a SubRuleSet so that it matches the details of the SubRuleSet
   * passed to the constructor */
  public static class Modify extends NodeAction {

    public Modify(SubRuleSet theSubRuleSet) {

      subRuleSet = theSubRuleSet;
    }

    /**
     * Here the node passed in must already be the existing RuleBase element, since it is updated
     * directly.
     */
    @Override
    public Object processNode(Element node) throws AppException {

      // Update the RuleBase element of the SubRuleSet
      updateRuleBaseXML(node, subRuleSet);

      // Update the RulesRoot element of the SubRuleSet
      updateRulesRootXML(node, subRuleSet);

      return null;
    }

    private final SubRuleSet subRuleSet;
  }

  // Read all the data associated with a subruleset
  public static class Read extends NodeAction {

    @Override
    public Object processNode(Element node) throws AppException,
        InformationalException {

      // build the SubRuleSet
      SubRuleSet subRuleSet = new SubRuleSet();

      // Build the RuleBase element
      buildRuleBase(node, subRuleSet);

      // Build the RulesRoot element
      buildRulesRoot(node, subRuleSet);

      // A new SubRuleSet is built on every call; nothing is cached between calls.
      return (Object) subRuleSet;
    }

  }

}
