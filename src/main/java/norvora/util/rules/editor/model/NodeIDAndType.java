package norvora.util.rules.editor.model;

/**
 * This class is designed to carry both node ID and node type together 
 * of a given object which is in the rule model
 * 
 */
public class NodeIDAndType {
 
   /**
    * Immutable pairing of a model node ID and its type code.
    */
   private final long nodeID;
   private final String type;
   
   public NodeIDAndType(long newNodeID, String newType) {
      nodeID = newNodeID;
      type = newType;
   }

   public long getNodeID() {
      return nodeID;
   }

   public String getType() {
      return type;
   }

}
