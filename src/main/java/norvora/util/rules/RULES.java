package norvora.util.rules;

import norvora.util.message.CatEntry;
import norvora.util.message.MessageCatalog;

/**
 * Message Catalog class
 */
public final class RULES {
  
  /**
   * message catalog base name.
   */
  private static final MessageCatalog kCat =
    new MessageCatalog("norvora.util.rules.rules");
  
  /**
   * No assessments found.
   */
  public static final CatEntry ID_ASSESSMENTS_STRING = kCat.entry("ID_ASSESSMENTS_STRING");
  
  /**
   * Invalid rules eval meta data file assignment
   */
  public static final CatEntry ID_CUSTOM_FUNCTION_INVALID_ASSIGNMENT = kCat.entry("ID_CUSTOM_FUNCTION_INVALID_ASSIGNMENT");
  
  /**
   * Rules eval meta data error
   */
  public static final CatEntry ID_CUSTOM_FUNCTION_META_DATA_ERROR = kCat.entry("ID_CUSTOM_FUNCTION_META_DATA_ERROR");
  
  /**
   * Rules eval meta data file load error
   */
  public static final CatEntry ID_CUSTOM_FUNCTION_META_DATA_FILE_LOAD_ERROR = kCat.entry("ID_CUSTOM_FUNCTION_META_DATA_FILE_LOAD_ERROR");
  
  /**
   * Custom function not found
   */
  public static final CatEntry ID_CUSTOM_FUNCTION_NOT_FOUND = kCat.entry("ID_CUSTOM_FUNCTION_NOT_FOUND");
  
  /**
   * Data item is missing
   */
  public static final CatEntry ID_DATAITEM_MISSING = kCat.entry("ID_DATAITEM_MISSING");
  
  /**
   * Data item is missing
   */
  public static final CatEntry ID_DATAITEM_MISSING_QUOTE = kCat.entry("ID_DATAITEM_MISSING_QUOTE");
  
  /**
   * Data item is missing with error
   */
  public static final CatEntry ID_DATAITEM_MISSING_WITH_ERR = kCat.entry("ID_DATAITEM_MISSING_WITH_ERR");
  
  /**
   * Data item not found
   */
  public static final CatEntry ID_DATAITEM_NOT_FOUND = kCat.entry("ID_DATAITEM_NOT_FOUND");
  
  /**
   * No value found for data item
   */
  public static final CatEntry ID_DATAITEM_NO_VALUE = kCat.entry("ID_DATAITEM_NO_VALUE");
  
  /**
   * Data group preinitialized
   */
  public static final CatEntry ID_DATA_GROUP_PREINITIALIZED = kCat.entry("ID_DATA_GROUP_PREINITIALIZED");
  
  /**
   * Rules - Assessment ID
   */
  public static final CatEntry ID_DATA_ITEM_GLOBALS_ASSESSMENT_ID = kCat.entry("ID_DATA_ITEM_GLOBALS_ASSESSMENT_ID");
  
  /**
   * The case ID
   */
  public static final CatEntry ID_DATA_ITEM_GLOBALS_CASE_ID = kCat.entry("ID_DATA_ITEM_GLOBALS_CASE_ID");
  
  /**
   * Assessment Client
   */
  public static final CatEntry ID_DATA_ITEM_GLOBALS_CLIENT_ID = kCat.entry("ID_DATA_ITEM_GLOBALS_CLIENT_ID");
  
  /**
   * Date of Calculation entitlement data
   */
  public static final CatEntry ID_DATA_ITEM_GLOBALS_DATE_OF_CALCULATION = kCat.entry("ID_DATA_ITEM_GLOBALS_DATE_OF_CALCULATION");
  
  /**
   * Delivery Frequency
   */
  public static final CatEntry ID_DATA_ITEM_GLOBALS_DELIVERY_FREQUENCY = kCat.entry("ID_DATA_ITEM_GLOBALS_DELIVERY_FREQUENCY");
  
  /**
   * Data item not found
   */
  public static final CatEntry ID_DATA_ITEM_NOT_FOUND = kCat.entry("ID_DATA_ITEM_NOT_FOUND");
  
  /**
   * Cannot update ruleset id
   */
  public static final CatEntry ID_EDITOR_CANNOT_UPDATE_RULESETID = kCat.entry("ID_EDITOR_CANNOT_UPDATE_RULESETID");
  
  /**
   * CanNOT Update RulesetName
   */
  public static final CatEntry ID_EDITOR_CANNOT_UPDATE_RULESETNAME = kCat.entry("ID_EDITOR_CANNOT_UPDATE_RULESETNAME");
  
  /**
   * Parent is not valid
   */
  public static final CatEntry ID_EDITOR_CONDITION_PARENT = kCat.entry("ID_EDITOR_CONDITION_PARENT");
  
  /**
   * invalid RDOName for DataAccess
   */
  public static final CatEntry ID_EDITOR_DATAACCESS_RDO_INVALID = kCat.entry("ID_EDITOR_DATAACCESS_RDO_INVALID");
  
  /**
   * Data Access only allow final value validation
   */
  public static final CatEntry ID_EDITOR_DATAACCESS_WRONG_FINAL = kCat.entry("ID_EDITOR_DATAACCESS_WRONG_FINAL");
  
  /**
   * Invalid DataItem used in DataAccess
   */
  public static final CatEntry ID_EDITOR_DATAITEM_INVALID = kCat.entry("ID_EDITOR_DATAITEM_INVALID");
  
  /**
   * DataItem not found
   */
  public static final CatEntry ID_EDITOR_DATAITEM_NOT_FOUND = kCat.entry("ID_EDITOR_DATAITEM_NOT_FOUND");
  
  /**
   * Duplicate local RDO name
   */
  public static final CatEntry ID_EDITOR_DUPLICATE_DATAACCESS_RDO = kCat.entry("ID_EDITOR_DUPLICATE_DATAACCESS_RDO");
  
  /**
   * Duplicate Ruleset Name
   */
  public static final CatEntry ID_EDITOR_DUPLICATE_RULESETNAME = kCat.entry("ID_EDITOR_DUPLICATE_RULESETNAME");
  
  /**
   * Cannot include others except for rulegroup in objectivegroup of rulegroup
   */
  public static final CatEntry ID_EDITOR_INCLUDING_RULESET_OBJECTIVEGROUP = kCat.entry("ID_EDITOR_INCLUDING_RULESET_OBJECTIVEGROUP");
  
  /**
   * local RDO name invalid.
   */
  public static final CatEntry ID_EDITOR_INVALID_LOCAL_RDO = kCat.entry("ID_EDITOR_INVALID_LOCAL_RDO");
  
  /**
   * Rules expression error
   */
  public static final CatEntry ID_EDITOR_INVALID_RULES_EXPRESSION = kCat.entry("ID_EDITOR_INVALID_RULES_EXPRESSION");
  
  /**
   * Invalid XPATH Expression found
   */
  public static final CatEntry ID_EDITOR_INVALID_XPATH_EXPRESSION = kCat.entry("ID_EDITOR_INVALID_XPATH_EXPRESSION");
  
  /**
   * Invalid ListRDO used
   */
  public static final CatEntry ID_EDITOR_LISTGROUP_RDO_INVALID = kCat.entry("ID_EDITOR_LISTGROUP_RDO_INVALID");
  
  /**
   * SubRuleset Node ID already exists on or above this node
   */
  public static final CatEntry ID_EDITOR_NESTED_SUBRULESET_ID_EXISTS = kCat.entry("ID_EDITOR_NESTED_SUBRULESET_ID_EXISTS");
  
  /**
   * SubRuleset Node link RuleID already exists on or above this node
   */
  public static final CatEntry ID_EDITOR_NESTED_SUBRULESET_RULEID_EXISTS = kCat.entry("ID_EDITOR_NESTED_SUBRULESET_RULEID_EXISTS");
  
  /**
   * SubRuleSet has no rules inside sub ruleset to validate
   */
  public static final CatEntry ID_EDITOR_NESTED_SUBRULESET_RULEID_NOT_EXISTS = kCat.entry("ID_EDITOR_NESTED_SUBRULESET_RULEID_NOT_EXISTS");
  
  /**
   * Unknown node type.
   */
  public static final CatEntry ID_EDITOR_NODE_TYPE_UNKNOWN = kCat.entry("ID_EDITOR_NODE_TYPE_UNKNOWN");
  
  /**
   * No such node exists
   */
  public static final CatEntry ID_EDITOR_NO_SUCH_NODE = kCat.entry("ID_EDITOR_NO_SUCH_NODE");
  
  /**
   * Objective Group can be child of rulegroup, rulelistgroup, subruleset, objectivelistgroup or ruleset
   */
  public static final CatEntry ID_EDITOR_OBJECTIVEGROUP_PARENT = kCat.entry("ID_EDITOR_OBJECTIVEGROUP_PARENT");
  
  /**
   * Objective ListGroup can be child of objectivegroup, objectivelistgroup
   */
  public static final CatEntry ID_EDITOR_OBJECTIVELISTGROUP_PARENT = kCat.entry("ID_EDITOR_OBJECTIVELISTGROUP_PARENT");
  
  /**
   * Objective Tag can be child of objectivegroup, objectivelistgroup
   */
  public static final CatEntry ID_EDITOR_OBJECTIVETAG_PARENT = kCat.entry("ID_EDITOR_OBJECTIVETAG_PARENT");
  
  /**
   * Objective can be child of objectivegroup, objectivelistgroup
   */
  public static final CatEntry ID_EDITOR_OBJECTIVE_PARENT = kCat.entry("ID_EDITOR_OBJECTIVE_PARENT");
  
  /**
   * record id already exist in the ruleset
   */
  public static final CatEntry ID_EDITOR_OBJECTIVE_RECORDID_EXISTS = kCat.entry("ID_EDITOR_OBJECTIVE_RECORDID_EXISTS");
  
  /**
   * RDO is missing
   */
  public static final CatEntry ID_EDITOR_RDO_INDEX_MISSING = kCat.entry("ID_EDITOR_RDO_INDEX_MISSING");
  
  /**
   * Ruleset Node can have one objectivegroup as child
   */
  public static final CatEntry ID_EDITOR_ROOTLEVEL_ONE_OBJECTIVEGROUP = kCat.entry("ID_EDITOR_ROOTLEVEL_ONE_OBJECTIVEGROUP");
  
  /**
   * RuleSet Node can have one rulegroup as child
   */
  public static final CatEntry ID_EDITOR_ROOTLEVEL_ONE_RULEGROUP = kCat.entry("ID_EDITOR_ROOTLEVEL_ONE_RULEGROUP");
  
  /**
   * Rule group parent is not valid
   */
  public static final CatEntry ID_EDITOR_RULEGROUP_PARENT = kCat.entry("ID_EDITOR_RULEGROUP_PARENT");
  
  /**
   * Rule ID already exist/duplicated within ruleset
   */
  public static final CatEntry ID_EDITOR_RULEID_EXISTS = kCat.entry("ID_EDITOR_RULEID_EXISTS");
  
  /**
   * Rule List group can have rule group or ruleset link as child
   */
  public static final CatEntry ID_EDITOR_RULELISTGROUP_PARENT = kCat.entry("ID_EDITOR_RULELISTGROUP_PARENT");
  
  /**
   * RulesetID must be in the format:  businessGroup_whatever
   */
  public static final CatEntry ID_EDITOR_RULESETID_UNKNOWN = kCat.entry("ID_EDITOR_RULESETID_UNKNOWN");
  
  /**
   * Error because of ApplicationVeto: 
   */
  public static final CatEntry ID_EDITOR_RULESET_APPLICATION_VETO = kCat.entry("ID_EDITOR_RULESET_APPLICATION_VETO");
  
  /**
   * Ruleset already exist on
   */
  public static final CatEntry ID_EDITOR_RULESET_EXISTS = kCat.entry("ID_EDITOR_RULESET_EXISTS");
  
  /**
   * Ruleset Instantiation Error
   */
  public static final CatEntry ID_EDITOR_RULESET_INSTANTIATION = kCat.entry("ID_EDITOR_RULESET_INSTANTIATION");
  
  /**
   * Non-existent Ruleset requested, cannot update
   */
  public static final CatEntry ID_EDITOR_RULESET_NOT_EXIST = kCat.entry("ID_EDITOR_RULESET_NOT_EXIST");
  
  /**
   * Rules can be child of rulegroup, rulelistgroup or subruleset
   */
  public static final CatEntry ID_EDITOR_RULE_PARENT = kCat.entry("ID_EDITOR_RULE_PARENT");
  
  /**
   * Subruleset link can be child of rulegroup, rulelistgroup, subruleset, objectivegroup, objectivelistgroup or objective
   */
  public static final CatEntry ID_EDITOR_SUBRULESETLINK_PARENT = kCat.entry("ID_EDITOR_SUBRULESETLINK_PARENT");
  
  /**
   * Cannot delete subruleset, because linked in multiple nodes
   */
  public static final CatEntry ID_EDITOR_SUBRULESET_DELETE_MULTIPARENTS = kCat.entry("ID_EDITOR_SUBRULESET_DELETE_MULTIPARENTS");
  
  /**
   * SubRuleset cannot be nested with non-linking nodes
   */
  public static final CatEntry ID_EDITOR_SUBRULESET_NESTING = kCat.entry("ID_EDITOR_SUBRULESET_NESTING");
  
  /**
   * Sub Ruleset has no valid parent link id
   */
  public static final CatEntry ID_EDITOR_SUBRULESET_NO_PARENT = kCat.entry("ID_EDITOR_SUBRULESET_NO_PARENT");
  
  /**
   * ObjectiveGroup must be inside RuleGroup, if Isrule is true
   */
  public static final CatEntry ID_EDITOR_SUBRULESET_OBJECTIVEGROUP_IN_RULEGROUP = kCat.entry("ID_EDITOR_SUBRULESET_OBJECTIVEGROUP_IN_RULEGROUP");
  
  /**
   * Duplicate RDO Names
   */
  public static final CatEntry ID_EDITOR_VALIDATION_DUPLICATE_RDO = kCat.entry("ID_EDITOR_VALIDATION_DUPLICATE_RDO");
  
  /**
   * Duplicate Ruleset IDs
   */
  public static final CatEntry ID_EDITOR_VALIDATION_DUPLICATE_RULESET = kCat.entry("ID_EDITOR_VALIDATION_DUPLICATE_RULESET");
  
  /**
   * List RDO name is out of scope
   */
  public static final CatEntry ID_EDITOR_VALIDATION_LISTRDO_OUT_OF_SCOPE = kCat.entry("ID_EDITOR_VALIDATION_LISTRDO_OUT_OF_SCOPE");
  
  /**
   * List RDO must be defined
   */
  public static final CatEntry ID_EDITOR_VALIDATION_LISTRDO_REQUIRED = kCat.entry("ID_EDITOR_VALIDATION_LISTRDO_REQUIRED");
  
  /**
   * RuleSet ITEM Pattern attribute not specified
   */
  public static final CatEntry ID_EDITOR_VALIDATION_PATTERN_NOT_SPECIFIED = kCat.entry("ID_EDITOR_VALIDATION_PATTERN_NOT_SPECIFIED");
  
  /**
   * RuleSet ITEM Pattern attribute specified
   */
  public static final CatEntry ID_EDITOR_VALIDATION_PATTERN_SPECIFIED = kCat.entry("ID_EDITOR_VALIDATION_PATTERN_SPECIFIED");
  
  /**
   * RDO name is invalid
   */
  public static final CatEntry ID_EDITOR_VALIDATION_RDO_INVALID = kCat.entry("ID_EDITOR_VALIDATION_RDO_INVALID");
  
  /**
   * RDO Name must be defined
   */
  public static final CatEntry ID_EDITOR_VALIDATION_RDO_NOT_SPECIFIED = kCat.entry("ID_EDITOR_VALIDATION_RDO_NOT_SPECIFIED");
  
  /**
   * Result text cannot be empty
   */
  public static final CatEntry ID_EDITOR_VALIDATION_RESULTTEXT_EMPTY_VALUE = kCat.entry("ID_EDITOR_VALIDATION_RESULTTEXT_EMPTY_VALUE");
  
  /**
   * Root level SubRuleset can have only one child
   */
  public static final CatEntry ID_EDITOR_VALIDATION_ROOTLEVEL_ONE_SUBRULESET = kCat.entry("ID_EDITOR_VALIDATION_ROOTLEVEL_ONE_SUBRULESET");
  
  /**
   * Rule name cannot be deleted
   */
  public static final CatEntry ID_EDITOR_VALIDATION_RULENAME_DELETE = kCat.entry("ID_EDITOR_VALIDATION_RULENAME_DELETE");
  
  /**
   * RuleName cannot be empty
   */
  public static final CatEntry ID_EDITOR_VALIDATION_RULENAME_EMPTY = kCat.entry("ID_EDITOR_VALIDATION_RULENAME_EMPTY");
  
  /**
   * Ruleset does not exist under correct component directory
   */
  public static final CatEntry ID_EDITOR_VALIDATION_RULESET_OUTSIDE_COMPONENT_DIR = kCat.entry("ID_EDITOR_VALIDATION_RULESET_OUTSIDE_COMPONENT_DIR");
  
  /**
   * RDO instance associated with condition cannot use attribute
   */
  public static final CatEntry ID_EDITOR_VALIDATION_RULE_CONDITION = kCat.entry("ID_EDITOR_VALIDATION_RULE_CONDITION");
  
  /**
   * Invalid conjunction in rule condition
   */
  public static final CatEntry ID_EDITOR_VALIDATION_RULE_CONDITION_CONJUNCTION = kCat.entry("ID_EDITOR_VALIDATION_RULE_CONDITION_CONJUNCTION");
  
  /**
   * Same ListRDO name being used in nested ListGroup/subRuleSet links
   */
  public static final CatEntry ID_EDITOR_VALIDATION_SAME_NESTED_LISTRDONAME = kCat.entry("ID_EDITOR_VALIDATION_SAME_NESTED_LISTRDONAME");
  
  /**
   * Globals RDO not declared
   */
  public static final CatEntry ID_GLOBALS_RDO_NOT_DECLARED = kCat.entry("ID_GLOBALS_RDO_NOT_DECLARED");
  
  /**
   * Display Name for Globals
   */
  public static final CatEntry ID_GROUP_DISPLAY_NAME_GLOBALS = kCat.entry("ID_GROUP_DISPLAY_NAME_GLOBALS");
  
  /**
   * Group Name for Globals
   */
  public static final CatEntry ID_GROUP_NAME_GLOBALS = kCat.entry("ID_GROUP_NAME_GLOBALS");
  
  /**
   * Input RDO not defined
   */
  public static final CatEntry ID_INPUT_RDO_NOT_DEFINED = kCat.entry("ID_INPUT_RDO_NOT_DEFINED");
  
  /**
   * Invalid Ruleset Node
   */
  public static final CatEntry ID_INVALID_RULESET_NODE = kCat.entry("ID_INVALID_RULESET_NODE");
  
  /**
   * Listgroup ${1} has no position ${2}
   */
  public static final CatEntry ID_LISTGROUP_POSITION = kCat.entry("ID_LISTGROUP_POSITION");
  
  /**
   * RDO Name must be specified
   */
  public static final CatEntry ID_LISTGROUP_RDO_INVALID = kCat.entry("ID_LISTGROUP_RDO_INVALID");
  
  /**
   * Reflection Access Error
   */
  public static final CatEntry ID_LOADER_CLASS_ACCESS = kCat.entry("ID_LOADER_CLASS_ACCESS");
  
  /**
   * Reflection Access Error
   */
  public static final CatEntry ID_LOADER_CLASS_METHOD = kCat.entry("ID_LOADER_CLASS_METHOD");
  
  /**
   * Malformed Evidence Data
   */
  public static final CatEntry ID_MALFORMED_EVIDENCE = kCat.entry("ID_MALFORMED_EVIDENCE");
  
  /**
   * Merged custom function meta data file loading error
   */
  public static final CatEntry ID_MERGED_CUSTOM_FUNCTION_META_DATA_FILE_LOAD_ERROR = kCat.entry("ID_MERGED_CUSTOM_FUNCTION_META_DATA_FILE_LOAD_ERROR");
  
  /**
   * No data item description
   */
  public static final CatEntry ID_NO_DATAITEM_DESCRIPTION = kCat.entry("ID_NO_DATAITEM_DESCRIPTION");
  
  /**
   * No initial value for data item
   */
  public static final CatEntry ID_NO_INITIAL_VALUE = kCat.entry("ID_NO_INITIAL_VALUE");
  
  /**
   * No such data item
   */
  public static final CatEntry ID_NO_SUCH_DATA_ITEM = kCat.entry("ID_NO_SUCH_DATA_ITEM");
  
  /**
   * Output RDO not defined
   */
  public static final CatEntry ID_OUTPUT_RDO_NOT_DEFINED = kCat.entry("ID_OUTPUT_RDO_NOT_DEFINED");
  
  /**
   * Parameter class not found
   */
  public static final CatEntry ID_PARAMETER_CLASS_NOT_FOUND = kCat.entry("ID_PARAMETER_CLASS_NOT_FOUND");
  
  /**
   * Error Initializing Parser
   */
  public static final CatEntry ID_PARSER_INTIALISATION_FAILURE = kCat.entry("ID_PARSER_INTIALISATION_FAILURE");
  
  /**
   * Required property not set.
   */
  public static final CatEntry ID_PROPERTY_NOT_SET = kCat.entry("ID_PROPERTY_NOT_SET");
  
  /**
   * One or more RDOS not retrieved
   */
  public static final CatEntry ID_RDOS_NOT_RETRIEVED = kCat.entry("ID_RDOS_NOT_RETRIEVED");
  
  /**
   * RDO not instantiated
   */
  public static final CatEntry ID_RDO_NOT_INSTANTIATED = kCat.entry("ID_RDO_NOT_INSTANTIATED");
  
  /**
   * Reflection Access Error
   */
  public static final CatEntry ID_RULESRDO_CLASS_ACCESS = kCat.entry("ID_RULESRDO_CLASS_ACCESS");
  
  /**
   * Reflection Access Error
   */
  public static final CatEntry ID_RULESTREE_CLASS_ACCESS = kCat.entry("ID_RULESTREE_CLASS_ACCESS");
  
  /**
   * Error reading file
   */
  public static final CatEntry ID_RULES_ACCESS_FILE_LOCATION = kCat.entry("ID_RULES_ACCESS_FILE_LOCATION");
  
  /**
   * Error with ruleset name
   */
  public static final CatEntry ID_RULES_ACCESS_FILE_NAME_ID = kCat.entry("ID_RULES_ACCESS_FILE_NAME_ID");
  
  /**
   * Error converting XML into ruleSet object
   */
  public static final CatEntry ID_RULES_ACCESS_XML_COVERSION = kCat.entry("ID_RULES_ACCESS_XML_COVERSION");
  
  /**
   * Rules Expression Parser FQN property
   */
  public static final CatEntry ID_RULES_EXPRESSION_PARSER = kCat.entry("ID_RULES_EXPRESSION_PARSER");
  
  /**
   * Expression parsing exception
   */
  public static final CatEntry ID_RULES_EXPRESSION_PARSING_ERROR = kCat.entry("ID_RULES_EXPRESSION_PARSING_ERROR");
  
  /**
   * RDO Pool Error
   */
  public static final CatEntry ID_RULES_RDO_POOL_ERROR = kCat.entry("ID_RULES_RDO_POOL_ERROR");
  
  /**
   * Error building XML
   */
  public static final CatEntry ID_RULES_XML_BUILD = kCat.entry("ID_RULES_XML_BUILD");
  
  /**
   * Unknown Component
   */
  public static final CatEntry ID_UNKNOWN_COMPONENT = kCat.entry("ID_UNKNOWN_COMPONENT");
  
  /**
   * Unknown Ruleset
   */
  public static final CatEntry ID_UNKNOWN_RULESET = kCat.entry("ID_UNKNOWN_RULESET");
  
  /**
   * Unknown tag
   */
  public static final CatEntry ID_UNKNOWN_TAG = kCat.entry("ID_UNKNOWN_TAG");
  
  /**
   * Informational Name
   */
  public static final CatEntry INFO_ID_RULESET_BUSINESS_OBJECT_INFORMATIONAL_NAME = kCat.entry("INFO_ID_RULESET_BUSINESS_OBJECT_INFORMATIONAL_NAME");
  
  /**
   * Person reference: ${1} entitled to: ${2}; Date of calculation: ${3}; Case ID: ${4}
   */
  public static final CatEntry LOG_ID_CLIENT_ENTITLED = kCat.entry("LOG_ID_CLIENT_ENTITLED");
  
  /**
   * Person reference: ${1} NOT entitled to: ${2}; Date of calculation: ${3}; Case ID: ${4}
   */
  public static final CatEntry LOG_ID_CLIENT_NOT_ENTITLED = kCat.entry("LOG_ID_CLIENT_NOT_ENTITLED");
  
  /**
   * Retrieve value for data item: ${1}; Formula: ${2}; Final Value: ${3}
   */
  public static final CatEntry LOG_ID_DATAITEM_ASSIGNMENT_FORMULA = kCat.entry("LOG_ID_DATAITEM_ASSIGNMENT_FORMULA");
  
  /**
   * Data item loader ${1} loading end
   */
  public static final CatEntry LOG_ID_DATAITEM_LOADER_LOADING_END = kCat.entry("LOG_ID_DATAITEM_LOADER_LOADING_END");
  
  /**
   * Data item loader ${1} loading start
   */
  public static final CatEntry LOG_ID_DATAITEM_LOADER_LOADING_START = kCat.entry("LOG_ID_DATAITEM_LOADER_LOADING_START");
  
  /**
   * Data Item ${1} loading end
   */
  public static final CatEntry LOG_ID_DATAITEM_LOADING_END = kCat.entry("LOG_ID_DATAITEM_LOADING_END");
  
  /**
   * Data Item ${1} loading start
   */
  public static final CatEntry LOG_ID_DATAITEM_LOADING_START = kCat.entry("LOG_ID_DATAITEM_LOADING_START");
  
  /**
   * Missing DataItem ${1} with no error.
   */
  public static final CatEntry LOG_ID_DATAITEM_MISSING_WITH_NO_ERR = kCat.entry("LOG_ID_DATAITEM_MISSING_WITH_NO_ERR");
  
  /**
   * Retrieved data item: ${1}; Value: ${2}
   */
  public static final CatEntry LOG_ID_DATAITEM_RETRIEVE_VALUE = kCat.entry("LOG_ID_DATAITEM_RETRIEVE_VALUE");
  
  /**
   * Data item value set: ${1}${2}${3}; value to set: ${4}
   */
  public static final CatEntry LOG_ID_DATAITEM_SET_VALUE = kCat.entry("LOG_ID_DATAITEM_SET_VALUE");
  
  /**
   * Objective List Group evaluation for: ${1}; Result: ${2}
   */
  public static final CatEntry LOG_ID_OBJECTIVE_LIST_GROUP_EVAL = kCat.entry("LOG_ID_OBJECTIVE_LIST_GROUP_EVAL");
  
  /**
   * Product: ${1}; Person reference: ${2}; Date of calculation: ${3}; Case ID: ${4}; needs: ${5}
   */
  public static final CatEntry LOG_ID_PRODUCT_NEEDINFO = kCat.entry("LOG_ID_PRODUCT_NEEDINFO");
  
  /**
   * Ruleset: ${1} execution end
   */
  public static final CatEntry LOG_ID_RULESET_EXECUTION_END = kCat.entry("LOG_ID_RULESET_EXECUTION_END");
  
  /**
   * Ruleset: ${1} execution start
   */
  public static final CatEntry LOG_ID_RULESET_EXECUTION_START = kCat.entry("LOG_ID_RULESET_EXECUTION_START");
  
  /**
   * Ruleset: ${1}; mapping param rdo end.
   */
  public static final CatEntry LOG_ID_RULESET_MAPPING_PARAMETER_RDO_END = kCat.entry("LOG_ID_RULESET_MAPPING_PARAMETER_RDO_END");
  
  /**
   * Ruleset: ${1}; Mapping param rdo start.
   */
  public static final CatEntry LOG_ID_RULESET_MAPPING_PARAMETER_RDO_START = kCat.entry("LOG_ID_RULESET_MAPPING_PARAMETER_RDO_START");
  
  /**
   * Rule evaluation for: ${1}; Result: ${2}; Condition: ${3}
   */
  public static final CatEntry LOG_ID_RULE_EVAL = kCat.entry("LOG_ID_RULE_EVAL");
  
  /**
   * Rule: ${1} excluded.
   */
  public static final CatEntry LOG_ID_RULE_EXCLUSION = kCat.entry("LOG_ID_RULE_EXCLUSION");
  
  /**
   * Rule group evaluation for: ${1}; Result: ${2}
   */
  public static final CatEntry LOG_ID_RULE_GROUP_EVAL = kCat.entry("LOG_ID_RULE_GROUP_EVAL");
  
  /**
   * Rule List Group evaluation for: ${1}; Result: ${2}
   */
  public static final CatEntry LOG_ID_RULE_LIST_GROUP_EVAL = kCat.entry("LOG_ID_RULE_LIST_GROUP_EVAL");
  
  /**
   * Sub Ruleset link evaluation for: ${1}; Result: ${2}
   */
  public static final CatEntry LOG_ID_SUBRULESETLINK_EVAL = kCat.entry("LOG_ID_SUBRULESETLINK_EVAL");
  
  /**
   * Sub Rule Set: ${1} needs: ${2}
   */
  public static final CatEntry LOG_ID_SUBRULES_NEEDINFO = kCat.entry("LOG_ID_SUBRULES_NEEDINFO");
  
  /**
   * Sub Rule Set evaluation for: ${1}; Result: ${2}
   */
  public static final CatEntry LOG_ID_SUBRULE_SET_EXE = kCat.entry("LOG_ID_SUBRULE_SET_EXE");
  
  /**
   * Retrieve value for tag: ${1}; Formula: ${2}
   */
  public static final CatEntry LOG_ID_TAG_FORMULA = kCat.entry("LOG_ID_TAG_FORMULA");
  
  /**
   * Retrieve value for tag: ${1}; Formula: ${2}; Final Value: ${3}
   */
  public static final CatEntry LOG_ID_TAG_FORMULA_VALUE = kCat.entry("LOG_ID_TAG_FORMULA_VALUE");
  
  /**
   * Ruleset schema validation: ${1}
   */
  public static final CatEntry RULESET_SCHEMA_VALIDATION = kCat.entry("RULESET_SCHEMA_VALIDATION");
  
  /**
   * Final DataItem value cannot be changed: ${1}; RDO: ${2}
   */
  public static final CatEntry RUN_ID_DATAITEM_FINAL = kCat.entry("RUN_ID_DATAITEM_FINAL");
  
  /**
   * ItemValue absent and no description value for: ${1}
   */
  public static final CatEntry RUN_ID_DESCRIPTION_ITEM_VALUE = kCat.entry("RUN_ID_DESCRIPTION_ITEM_VALUE");
  
  /**
   * No value found for objective; the rules were run without values
   */
  public static final CatEntry RUN_ID_NO_VALUE_OBJECTIVE = kCat.entry("RUN_ID_NO_VALUE_OBJECTIVE");
}
