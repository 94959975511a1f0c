package norvora.util.rules.editor.model.tree;

import norvora.util.exception.AppException;
import norvora.util.exception.InformationalException;
import norvora.util.rules.RULES;
import norvora.util.rules.RulesObjectFactory;
import norvora.util.rules.editor.model.Rule;

import org.jdom.Attribute;
import org.jdom.Element;

/**
 * This class operates on Rule objects.
 */
public final class RuleActions {

	private RuleActions() {
	}

	/**
	 * Node actions that read, create and modify Rule elements.
	 */
	public static class Read extends NodeAction {

		/**
		 * {@inheritDoc}
		 */
		@Override
		public Object processNode(Element node) throws AppException,
				InformationalException {

			Rule rule = new Rule();

			buildRuleBase(node, rule);
			buildRule(node, rule);

			return rule;
		}
	}

	public static class Create extends NodeAction {

		private final Rule rule;

		public Create(Rule theRule) {
			rule = theRule;
		}

		/**
		 * {@inheritDoc}
		 */
		@Override
		public Object processNode(Element node) throws AppException {

			// Location and rule ID checks run only in the online editor.
			if (isOnlineEditor()) {

				validateRuleLocation(node);

				// Validate the ruleID specified
				String newRuleID = rule.getRuleID();

				// A blank or null rule ID skips uniqueness validation.
				if (newRuleID != null && newRuleID.trim().length() != 0) {
					Validator.validateRuleID(node, newRuleID, false);
				}

			}

			// Use the utility class to create a new element
			Element ruleElement = createRuleBaseXML(node, rule);

			// Set the values for created rule
			updateRuleBaseXML(ruleElement, rule);
			updateRuleXML(ruleElement, rule);

			return rule.getNodeId();
		}

		/**
		 * Validate the location where we are creating the rule. It must always
		 * be created at the RuleGroup or RuleListGroup level.
		 *
		 * @param node
		 *            The node that rule is being created from.
		 * @throws AppException
		 *             Thrown if rule being added to incorrect place.
		 */
		private void validateRuleLocation(Element node) throws AppException {

			// Valid location
			boolean inRuleGroup = node.getName().equals(
					"RuleGroup");
			boolean inRuleListGroup = node.getName().equals(
					"RuleListGroup");

			// Rules may only be created directly under a RuleGroup or RuleListGroup.
			if (inRuleGroup || inRuleListGroup) {

				// Do Nothing
			} else {

				// Must be in RuleGroup level
				throw new AppException(RULES.ID_EDITOR_RULE_PARENT);
			}
		}
	}
	// Create

	public static class Modify extends NodeAction {

		private final Rule rule;

		public Modify(Rule theRule) {
			rule = theRule;
		}

		/**
		 * {@inheritDoc}
		 */
		@Override
		public Object processNode(Element node) throws AppException {

			if (isOnlineEditor()) {

				// Validate the ruleID specified
				String newRuleID = rule.getRuleID();

				if (newRuleID != null && newRuleID.trim().length() != 0) {
					Validator.validateRuleID(node, newRuleID, true);
				}

			}
			// Use the util base classes to update the RuleBase elements
			updateRuleBaseXML(node, rule);

			// Update the Rule specific attributes
			updateRuleXML(node, rule);

			return node;
		}
	}

	public static void buildRule(Element element, Rule rule) {

		// Get attribute values - check for defaults
		Attribute summaryItemAttribute = element
				.getAttribute("summaryitem");
		// A missing summaryitem attribute means false.
		if (summaryItemAttribute == null) {
			rule.setSummaryItem(false);
		} else {
			rule.setSummaryItem(NodeAction.getBoolean(summaryItemAttribute));
		}

		String ruleMode = element.getAttributeValue("rulemode");
		// A missing rulemode means "all", matching updateRuleXML dropping it at that value.
		if (ruleMode == null) {
			ruleMode = "all";
		}
		rule.setRuleMode(ruleMode);

		String expression = RulesObjectFactory.getCondition(element);
		rule.setExpression(expression);
	}

	static void updateRuleXML(Element ruleElement, Rule rule) {

		// Always write the 'summaryitem' attribute.
		ruleElement.setAttribute("summaryitem",
				rule.isSummaryItem() ? "true" : "false");

		// A null rule mode would throw here.
		if (rule.getRuleMode().equals("all")) {
			ruleElement.removeAttribute("rulemode");
		} else {
			ruleElement
					.setAttribute("rulemode", rule.getRuleMode());
		}

		// A null expression removes the attribute instead of writing an empty one.
		if (rule.getExpression() != null) {
			ruleElement.setAttribute("expression",
					rule.getExpression());
		} else {
			ruleElement.removeAttribute("expression");
		}

	}
}
