package norvora.util.rules;

/**
 * This class could be used to represent an evaluation tree once it has
 * been parsed. The individual tree items such as Objective,
 * DataAccess and RuleSet could then be used to hold information regarding
 * those items
 */
public class RulesTree {

}
