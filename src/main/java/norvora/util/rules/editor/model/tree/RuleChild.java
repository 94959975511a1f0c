package norvora.util.rules.editor.model.tree;

/**
 * Class that represents a child of a rule
 */
public class RuleChild {

    /**
     * The ID of the node representing the rule child
     */
    private final long nodeID;

    /**
     * The display name of the child ( typically name or success text)
     */
    private final String displayName;

    /**
     * The type of the child, eg success text
     */
    private final String type;

    /**
     * Get an instance of the object.
     *
     * @param newNodeID Values for the nodeID
     * @param newDisplayName Values for the display name
     * @param newType Values for the object type
     */
    public RuleChild(long newNodeID, String newDisplayName, String newType) {
        // The values are stored as given; null display name or type is kept and returned unchanged
        // by the getters.
        nodeID = newNodeID;
        displayName = newDisplayName;
        type = newType;

    }

    /**
     * @return Returns the displayName.
     */
    public String getDisplayName() {
        // Display text for the child, such as its name or success text, as supplied at
        // construction.
        return displayName;
    }

    /**
     * @return Returns the nodeID.
     */
    public long getNodeID() {
        return nodeID;
    }

    /**
     * @return Returns the type.
     */
    public String getType() {
        return type;
    }

}
