package norvora.util.rules;

import java.util.Iterator;
import java.util.LinkedList;

/**
 * This class encapsulates the text that is associated with a rule base or rule group.
 * If the rule is within a loop, the labels this object should be altered for use in the current iteration via
 * the startLoopTag, incrementLoopTag and endLoopTag methods.
 */
public class RuleLabels {
  
  private static final String kNotSummaryItem = "N";
 
  private final String name;
  
  private final String successText;
  
  private final String failText;
  
  private final String comments;
  
  private final String nodeID;
  
  private final String parentID;
  
  private final String legislationLink;
  
  private final boolean highlightOnFailure;
  
  private final String summaryItem;
  
  /**
   * Creates a instance of <code>RuleLabels</code>
   *
   * @param name	the name
   * @param nodeID	the identifier for this node within the rules tree
   * @param parentID	the parent identifier
   * @param successText the text for successful result
   * @param failText the text for failure result
   * @param legislationLink the legislation link
   * @param comments the comment for the rule
   * @param highlightOnFailure the flag to specify if failure  should be highlighted
   */
  public RuleLabels(final String name, final String nodeID, final String parentID,
      final String successText, final String failText, final String legislationLink,
      final String comments, boolean highlightOnFailure){
    this.name = name;
    this.successText = successText;
    this.failText = failText;
    this.legislationLink = legislationLink;
    this.nodeID = nodeID;
    this.parentID = parentID;
    this.comments = comments;
    this.highlightOnFailure = highlightOnFailure;
    // Instances built with this constructor are never summary items; the summary flag is fixed to
    // "N" here.
    summaryItem = kNotSummaryItem;
  }
  
  /**
   * Creates a instance of <code>RuleLabels</code>
   * 
   * @param name the name 
   * @param nodeID	the identifier for this node within the rules tree
   * @param parentID the parent identifier
   * @param successText the text for successful result
   * @param failText the text for failure result
   * @param legislationLink the legislation link
   * @param comments the comment for the rule
   * @param highlightOnFailure the flag to specify if failure  should be highlighted
   * @param summaryItem the flag indicating whether this item should described
   * in either the errors or confirmations summary screen section  
   */
  public RuleLabels(final String name, final String nodeID, final String parentID,
      final String successText, final String failText, final String legislationLink,
      final String comments, boolean highlightOnFailure, final String summaryItem){
    this.name = name;
    this.successText = successText;
    this.failText = failText;
    this.legislationLink = legislationLink;
    this.nodeID = nodeID;
    this.parentID = parentID;
    this.comments = comments;
    this.highlightOnFailure = highlightOnFailure;
    // The summary flag is stored as given, with no check against "N" or any other value.
    this.summaryItem = summaryItem;
  }
  
  /**
   * Returns the name.
   *
   * @return the name
   */
  public String getName(){
    return name;
  }
  
  /**
   * Returns the successText
   *
   * @return the successText
   */
  public String getSuccessText(){
    return successText;
  }
  
  /**
   * This returns the failText.
   * 
   * @return The failText.
   */
  public String getFailText(){
    return failText;
  }
  
  /**
   * This returns the legislationLink. Make sure it
   * is not null.
   * 
   * @return The legislationLink - will return a space for null or empty string
   * parameters.
   */
  public String getLegislationLink() {
    // Null and "" both fall through to a single space, so callers never get null or an empty link
    // back.
    if (legislationLink != null && !legislationLink.equals("")) { //$NON-NLS-1$
      return legislationLink;
    } else {
      return " "; //$NON-NLS-1$
    }
  }
  
  /**
   * This returns the comments.
   * 
   * @return The comments.
   */
  public String getComments(){
    return comments;
  }
  
  /**
   * Highlit on Failure flag
   *
   * @return Highlit on Failure Flag
   */
  public boolean getHiglightOnFailure(){
    return highlightOnFailure;
  }
  
  /**
   * This returns the flag denoting whether this item
   * should be described in either the errors or confirmations
   * summary screen text. 
   * 
   * @return The flag.
   */
  public String getSummaryItem(){
    return summaryItem;
  }
  
  // The following methods return the IDs with the current loop tag
  // concatenated on the end.

  /**
   * Returns the identifier for the related rule node
   *
   * @return the nodeID
   */
  public String getNodeID(LinkedList<Integer> loopTagList, boolean ignoreLast){
    // With no active loop the plain ID is returned, so IDs outside loops carry no suffix.
    if(loopTagList.isEmpty())
      return nodeID;
    // Each active loop level adds "_n"; with tags [2, 3] the node ID "N1" becomes "N1_2_3", or
    // "N1_2" when ignoreLast is true.
    return nodeID+getTagAsStringBuffer(loopTagList,ignoreLast);
  }
  
  /**
   * This returns the parentID.
   * 
   * @return The parentID.
   */
  public String getParentID(LinkedList<Integer> loopTagList, boolean ignoreLast){
    if(loopTagList.isEmpty())
      return parentID;
    return parentID+getTagAsStringBuffer(loopTagList,ignoreLast);
  }
  
  /**
   * Called to alter the labels for use within a loop.
   * Resets the loop tag.
   * 
   */
  void startLoopTag(LinkedList<Integer> loopTagList){
    // A new level starts at 0 and the first incrementLoopTag call makes it 1, so iteration tags
    // count from 1.
    loopTagList.add(Integer.valueOf(0));  
  }
  
  /**
   * Called to alter the labels for use within a loop.
   * Increments the loop tag.
   *
   */
  protected void incrementLoopTag(LinkedList<Integer> loopTagList){
    // Only the innermost level changes; outer loop levels keep their tags. The list must not be
    // empty here.
    int i = loopTagList.removeLast().intValue();
    i++;
    loopTagList.addLast(i);
  }
  
  /**
   * Called to alter the labels for use within a loop.
   * Removes the loop tag.
   *
   */
  protected void endLoopTag(LinkedList<Integer> loopTagList){
    // Must be paired with startLoopTag, or later IDs keep a stale level and the outer loops get
    // the wrong suffix.
    loopTagList.removeLast();
  }
  
  /**
   * This should be used by any field in this object which needs its
   * current loop tag list added to its value. It returns the tag list as a
   * string buffer with elements prefixed by an underscore, optionally not
   * including the last element.
   * @param ignoreLast if true the last element in the list will be ignored.
   * @return The loop tag as a StringBuffer.
   */
  private StringBuffer getTagAsStringBuffer(LinkedList<Integer> loopTagList, boolean ignoreLast) {
    // Capacity is a hint of about three characters per level, for example "_12"; larger numbers
    // only make the buffer grow.
    StringBuffer returnString = new StringBuffer(loopTagList.size()*3);
    for(Iterator<Integer> i = loopTagList.iterator();i.hasNext();){
      Integer integerPart = i.next();
      // Skips the element only when it is the last one, so ignoreLast drops just the innermost
      // level.
      if (!ignoreLast || i.hasNext()) {
        returnString.append("_"); //$NON-NLS-1$
        returnString.append(integerPart);
      }
    }
    return returnString;
  }
}
