package norvora.util.rules.editor.model;

/**
 * This class encapsulates all the information about a particular validation
 * error or warning.
 */
public class ValidationInformation {

  /**
   * Error indicator.
   */
  public static final String kError = "ERROR";

  /**
   * Schema error indicator.
   */
  public static final String kSchemaError = "SCHEMA VALIDATION ERROR";

  /**
   * Warning indicator.
   */
  public static final String kWarning = "WARNING";

  /**
   * The name of the node
   */
  private final String nodeName;

  /**
   * The node type.
   */
  private final String nodeType;

  /**
   * The identifier of the node.
   */
  private final long nodeID;

  /**
   * The rule set identifier.
   */
  private final String ruleSetID;

  /**
   * The message.
   */
  private final String message;

  /**
   * The error type.
   */
  private final String errType;

  /**
   * Constructor
   *
   * @param theRuleSetID The rule set identifier.
   * @param theNodeID The identifier of the node.
   * @param theNodeType The node type.
   * @param theNodeName The name of the node.
   * @param theMessage Message.
   */
  public ValidationInformation(
    final String theRuleSetID, final long theNodeID,
    final String theNodeType, final String theNodeName,
    final String theMessage) {
    super();

    ruleSetID = theRuleSetID;
    nodeID = theNodeID;
    nodeType = theNodeType;
    nodeName = theNodeName;
    message = theMessage;
    // This constructor always records the entry as an error, never as a warning.
    errType = kError;

  }

  /**
   * Constructor
   *
   * @param theRuleSetID The rule set identifier.
   * @param theNodeID The identifier of the node.
   * @param theNodeType The node type.
   * @param theNodeName The name of the node.
   * @param theMessage Message.
   * @param type The error type.
   */
  public ValidationInformation(
    final String theRuleSetID, final long theNodeID,
    final String theNodeType, final String theNodeName,
    final String theMessage, final String type) {
    super();

    ruleSetID = theRuleSetID;
    nodeID = theNodeID;
    nodeType = theNodeType;
    nodeName = theNodeName;
    message = theMessage;
    // The type is stored as given and is not checked against the three constants.
    errType = type;

  }

  /**
   * Retrieves the message.
   *
   * @return The message.
   */
  public String getMessage() {

    return message;
  }

  /**
   * Retrieves the identifier of the node.
   *
   * @return The identifier of the node.
   */
  public long getNodeID() {

    return nodeID;
  }

  /**
   * Retrieves the node type.
   *
   * @return The node type.
   */
  public String getNodeType() {

    return nodeType;
  }

  /**
   * Retrieves the rule set identifier.
   *
   * @return The rule set identifier.
   */
  public String getRuleSetID() {

    return ruleSetID;
  }

  /**
   * Retrieves the name of the node.
   *
   * @return The name of the node.
   */
  public String getNodeName() {

    return nodeName;
  }

  /**
   * Retrieves the error type.
   *
   * @return The error type.
   */
  public String getType() {

    return errType;
  }
}
