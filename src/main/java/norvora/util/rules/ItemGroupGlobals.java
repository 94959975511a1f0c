package norvora.util.rules;

import norvora.util.exception.AppException;
import norvora.util.resources.Configuration;

/**
 * Class extends {@link ItemGroup} and overrides and implements all the
 * abstract methods in parent.
 *
 * This class collects all the globals together into a single group.
 *
 */
public class ItemGroupGlobals extends ItemGroup {

  /**
   * Version ID field to enable serialization
   */
  private static final long serialVersionUID = 1L;

  /**
   * datatype of the reference number items
   */
  private static final String kTypeNameLong = "SVR_INT64";

  /**
   * datatype of deliveryFrequency
   */
  private static final String kTypeNamePattern = "FREQUENCY_PATTERN";

  /**
   * datatype of dateOfCalculation
   */
  private static final String kTypeNameDate = "SVR_DATE";

  /**
   * data item name - dateOfCalculation
   */
  private static final String kItemNameDateOfCalculation = "dateOfCalculation";

  /**
   * data item name - deliveryFrequency
   */
  private static final String kItemNameDeliveryFrequency = "deliveryFrequency";

  /**
   * data item name - personReferenceNumber
   */
  private static final String kItemNamePersonReferenceNumber = "personReferenceNumber";

  /**
   * data item name - claimReferenceNumber
   */
  private static final String kItemNameClaimReferenceNumber = "claimReferenceNumber";

  /**
   * data item name - assessmentReferenceNumber
   */
  private static final String kItemNameAssessmentReferenceNumber = "assessmentReferenceNumber";

  /**
   * empty loader
   */
  private static final EmptyLoader kEmptyLoader = new EmptyLoader();

  static {
    // The shared loader is named the same as the group so that the loaded-state bookkeeping keyed
    // by loader name lines up with the "Globals" group.
    kEmptyLoader.setName("Globals");
  }

  /**
   * Creates a new instance of ItemGroupGlobals.<br>
   * Sets the group name and the display name of the globals group.
   */
  public ItemGroupGlobals() {
    // The name and display name are static helpers because nothing instance-level can be used
    // before the super constructor call.
    super(getGlobalsRDOName(), getGlobalsRDODisplayName());

  }

  private static String getGlobalsRDODisplayName() {

    // A configured description takes precedence; the message text is only the fallback when the
    // property is absent.
    String rulesGlobalsDescription = Configuration
        .getProperty("norvora.rules.globals.description");

    // Only null falls back, so a property set to an empty string yields an empty display name.
    if (rulesGlobalsDescription == null) {
      return RULES.ID_GROUP_DISPLAY_NAME_GLOBALS.getMessageText();
    }

    return rulesGlobalsDescription;
  }

  private static String getGlobalsRDOName() {
    // This name is both the group name and the key used by getCurrentInstance, so the two must
    // stay identical.
    return "Globals";
  }

  /**
   * Returns an empty loader.
   *
   * @return The loader
   */
  public static Loader getEmptyLoader() {

    // Every globals item and every list entry record number share this single loader instance.
    return kEmptyLoader;
  }

  /**
   * data item - dateOfCalculation
   */
  public ItemSVR_DATE dateOfCalculation = new ItemSVR_DATE(
    kItemNameDateOfCalculation,
    RULES.ID_DATA_ITEM_GLOBALS_DATE_OF_CALCULATION.getMessageText(), kTypeNameDate,
    kEmptyLoader, "", true, false, this);

  /**
   * data item - deliveryFrequency
   */
  public ItemSVR_FREQUENCY deliveryFrequency = new ItemSVR_FREQUENCY(
    kItemNameDeliveryFrequency,
    RULES.ID_DATA_ITEM_GLOBALS_DELIVERY_FREQUENCY.getMessageText(), 
    kTypeNamePattern,
    kEmptyLoader, "", true, false, this);


  /**
   * data item - personReferenceNumber
   */
  public ItemSVR_INT64 personReferenceNumber = new ItemSVR_INT64(
    kItemNamePersonReferenceNumber,
    RULES.ID_DATA_ITEM_GLOBALS_CLIENT_ID.getMessageText(), kTypeNameLong, kEmptyLoader, 
    "", false, false, this);


  /**
   * data item - claimReferenceNumber
   */
  public ItemSVR_INT64 claimReferenceNumber = new ItemSVR_INT64(
    kItemNameClaimReferenceNumber,
    RULES.ID_DATA_ITEM_GLOBALS_CASE_ID.getMessageText(), kTypeNameLong, kEmptyLoader, "", true, false, this);


  /**
   * data item - assessmentReferenceNumber
   */
  public ItemSVR_INT64 assessmentReferenceNumber = new ItemSVR_INT64(
    kItemNameAssessmentReferenceNumber,
    RULES.ID_DATA_ITEM_GLOBALS_ASSESSMENT_ID.getMessageText(), kTypeNameLong, kEmptyLoader, "", true, false, this);

  /**
   * Empty dummy loader class.
   */
  protected static class EmptyLoader extends Loader {

    /**
     * Overrides the load function in the loader class with an empty one, as
     * this group does not require any loading.
     *
     * @param dtls rules parameters object
     *
     * @throws AppException General application exception
     */
    @Override
    protected void load(RulesParameters dtls) throws AppException {

    }

  }

  /**
   * Gets the current instance of ItemGroupGlobals from the rules parameters.
   *
   * @param dtls rules parameters object
   *
   * @return The current instance
   */
  public static ItemGroupGlobals getCurrentInstance(RulesParameters dtls) {

    // The cast assumes whatever is registered under "Globals" is an ItemGroupGlobals; anything
    // else throws ClassCastException.
    return (ItemGroupGlobals) dtls.getRDO(getGlobalsRDOName());
  }

  public ItemSVR_DATE getDateOfCalculation() {
    return dateOfCalculation;
  }

  public ItemSVR_FREQUENCY getDeliveryFrequency() {
    return deliveryFrequency;
  }

  public ItemSVR_INT64 getPersonReferenceNumber() {
    return personReferenceNumber;
  }

  public ItemSVR_INT64 getClaimReferenceNumber() {
    return claimReferenceNumber;
  }

  public ItemSVR_INT64 getAssessmentReferenceNumber() {
    return assessmentReferenceNumber;
  }

}
