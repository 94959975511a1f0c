package norvora.util.rules;

import java.util.List;

/**
 * This class holds a triplet name, value, parent.
 *
 */
public class EvidenceElement {

  // the name of the data item
  private final String name;

  // the value of the data item
  private final String value;

  // the parent of the name
  private final String parent;

  // the hasBeenUsed field. by default it is set to false;
  private boolean hasBeenUsed;

  /**
   * Creates and initializes the EvidenceElement object from a data received in
   * the plain text backwards compatible format ( see the
   * DataItemTreeCrawler.getEvidences() method )
   *
   * @param name The name of the evidence element
   * @param value The value of the evidence element
   * @param parent The parent of the evidence element
   */
  public EvidenceElement(String name, String value, String parent) {
    this.name = name;
    this.value = value;
    this.parent = parent;
  }

  /**
   * Creates and initializes the EvidenceElement object without a value.
   *
   * @param name The name of the evidence element
   * @param parent The parent of the evidence element
   */
  public EvidenceElement(String name, String parent) {
    this.name = name;
    // This element has no value; getValue returns null.
    value = null;
    this.parent = parent;
  }

  /**
   * Getter for the name member
   *
   * @return The name of this element
   */
  public String getName() {
    return this.name;
  }

  /**
   * Getter for the value member
   *
   * @return The value of this element
   */
  public String getValue() {
    return this.value;
  }

  /**
   * Getter for the parent member
   *
   * @return The parent of this element
   */
  public String getParent() {
    return this.parent;
  }

  /**
   * Adds this element to the provided list.
   *
   * @param list The list to add the current evidence element to
   */
  public void addToList(List<EvidenceElement> list) {
    list.add(this);
  }

  /**
   * This method returns true if the current element is used in the rule
   * @return
   */
  public boolean hasBeenUsed(){
    return this.hasBeenUsed;
  }

  /**
   * This method sets the boolean field hasBeenUsed
   *
   * @param hasBeenUsed tells if the current evidence element is being consumed
   * by the runtime engine
   */
  public void setHasBeenUsed(boolean hasBeenUsed){
    this.hasBeenUsed = hasBeenUsed;
  }

  /**
   * The hash code for this object.
   *
   * @return The hash code of this object
   */
  public int hashCode() {
    // Hashes by name only, which matches equals because equal elements share a name.
    return ((name == null) ? super.hashCode() : name.hashCode());
  }

  /**
   * This method compares the current object with another object of the same
   * type
   *
   * @param object the object needed to be checked against
   *
   * @return true if the provided object is equal to the current object, false
   * otherwise
   */
  public boolean equals(Object object) {
    // Equality uses name and parent, not value or the used flag. The argument's name and parent
    // must be non-null.
    return (object instanceof EvidenceElement) ? (((EvidenceElement) object)
      .name.equals(name) && ((EvidenceElement) object).parent.equals(parent))
      : false;
  }
}
