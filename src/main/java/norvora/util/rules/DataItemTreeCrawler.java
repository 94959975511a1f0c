package norvora.util.rules;

import norvora.util.exception.AppException;
import norvora.util.exception.InformationalException;

import java.util.ListIterator;

/**
 * This class is used as a parent class for data item tree crawlers.
 *
 */
public class DataItemTreeCrawler {

  /**
   * The evidences to be returned to the user.
   */
  private StringBuffer evidences;

  /**
   * The data group that this crawler belongs to
   */
  private final ItemGroup dataGroup;

  /**
   * Crawlers must instantiate this class
   * @param dataGroup The group used for all crawling
   */
  DataItemTreeCrawler(ItemGroup dataGroup) {
    // Every crawler starts with an empty evidence buffer.
    evidences = new StringBuffer();
    this.dataGroup = dataGroup;
  }

  /**
   * Override this method if desired
   * @param context
   * @param groupIterator
   * @return
   * @throws AppException
   * @throws InformationalException
   */
  public ItemGroup ascendGroup(RulesContext context,
    ListIterator<?> groupIterator) throws AppException,
    InformationalException {
    // The base crawler does nothing and returns null; subclasses supply the traversal.
    return null;
  }

  /**
   * Override this method if desired
   * @param context
   * @param groupIterator
   * @return
   * @throws AppException
   * @throws InformationalException
   */
  public ItemGroup descendGroup(RulesContext context,
    ListIterator<?> groupIterator) throws AppException,
    InformationalException {
    return null;
  }

  /**
   * Override this method if desired
   * @param context
   * @param itemIterator
   * @return
   * @throws AppException
   * @throws InformationalException
   */
  public ItemBase ascendItem(RulesContext context,
    ListIterator<?> itemIterator) throws AppException,
    InformationalException {
    return null;
  }

  /**
   * Override this method if desired
   * @param context
   * @param itemIterator
   * @return
   * @throws AppException
   * @throws InformationalException
   */
  public ItemBase descendItem(RulesContext context,
    ListIterator<?> itemIterator) throws AppException,
    InformationalException {
    return null;
  }

  /**
   * @return Returns the dataGroup.
   */
  protected ItemGroup getDataGroup() {
    return dataGroup;
  }

  /**
   * @return Returns the evidences.
   */
  public StringBuffer getEvidences() {
    return evidences;
  }

  /**
   * @param evidences The evidences to set.
   */
  protected void setEvidences(StringBuffer evidences) {
    this.evidences = evidences;
  }
}
