package norvora.util.rules.codefilter;

import norvora.util.exception.AppException;
import norvora.util.exception.AppRuntimeException;
import norvora.util.resources.StringUtil;
import norvora.util.rules.ItemBase;
import norvora.util.rules.ItemGroup;
import norvora.util.rules.ItemListGroup;
import norvora.util.rules.RDOPoolFactory;
import norvora.util.rules.RULES;
import norvora.util.rules.editor.data.DataItem;
import norvora.util.rules.editor.data.RDO;
import norvora.util.rules.editor.data.RDOGroup;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.jdom.Element;

/**
 * Collects metadata about all RDOs available.
 */
public final class RDOMetaDataCollector
  {

  /**
   * Name of the resource to load data from
   */
  private static final String kLoadersClassName =
    "Loaders";

  /**
   * Name of rdo index resource.
   */
  private final static String kRDOIndexName =
    "rdoindex.properties";
      
  /**
   * Maps non-qualified group name to its ItemGroup
   */
  private final Map < String, ItemGroup > groups = new HashMap<String, ItemGroup>();

  /**
   * Maps qualified data item name to its respective
   * DataItem
   */
  private final Map < String, DataItem > dataItems = new HashMap<String, DataItem>();

  /**
   * Constructs a collector and builds metadata model
   * inside
   * @throws AppRuntimeException
   *            Thrown in any error occurs
   */
  private RDOMetaDataCollector() throws AppException,
      AppRuntimeException
    {
    // load RDOs from Loaders class.
    final String loadersClassName = RDOPoolFactory.getRDOPackageName() + kLoadersClassName;

    // The index resource is found relative to the Loaders class in the RDO package, so that class
    // must be loadable for the index to be found.
    InputStream resourceInputStream = null;
    try
      {
      Class < ? > loadersClass = Class.forName(loadersClassName);
      resourceInputStream = loadersClass.getResourceAsStream(kRDOIndexName);
      }
    catch (ClassNotFoundException e)
      {
      throw new AppRuntimeException(e);
      }

    if (resourceInputStream != null)
      {
      InputStreamReader inputStreamReader;
      try
        {
        inputStreamReader = new InputStreamReader(resourceInputStream, "UTF-8");
        }
      catch (IOException e)
        {
        throw new AppRuntimeException(e);
        }
      // Each line of the index is one fully qualified class name. Blank lines are skipped.
      BufferedReader reader = new BufferedReader(inputStreamReader);
      try
        {
        String className;
        while ((className = reader.readLine()) != null)
          {
          // just to be on the safe side
          if (!StringUtil.isNullOrEmpty(className))
            {
            visit(className);
            }
          }
        reader.close();
        resourceInputStream.close();
        }
      catch (AppRuntimeException e)
        {
        // Both streams are closed before the original exception is rethrown. If closing fails, the
        // original exception is wrapped instead.
        try
          {
          reader.close();
          resourceInputStream.close();
          }
        catch (IOException e1)
          {
          throw new AppRuntimeException(e);
          }
        throw e;
        }
      catch (IOException e)
        {
        try
          {
          reader.close();
          resourceInputStream.close();
          }
        catch (IOException e1)
          {
          throw new AppRuntimeException(e);
          }
        throw new AppRuntimeException(e);
        }
      }
    else
      {
      // A missing index is a hard failure, so the collector is never created with no groups.
      throw new AppRuntimeException(
          RULES.ID_EDITOR_RDO_INDEX_MISSING);
      }
    }

  /**
   * Tries to load a given class considering it an
   * ItemGroup and registering it if successful.
   * @param resourceName
   *            Name of the class to be loaded
   * @return <code>true</code> if resource name was
   *         resolved, <code>false</code> otherwise
   * @throws AppRuntimeException
   *            Thrown in case of some internal error
   */
  public boolean visit(String resourceName)
    throws AppRuntimeException
    {
    // Any class that is not an ItemGroup is ignored and reported as false. A class that cannot be
    // loaded or instantiated aborts the whole load.
    try
      {
      Class < ? > resource = Class.forName(resourceName);
      if (ItemGroup.class.isAssignableFrom(resource))
        {
        ItemGroup itemGroup = (ItemGroup)resource.newInstance();
        // Groups are keyed by group name, so a later class with the same name replaces the earlier
        // one. Data items with a duplicate qualified name are also overwritten.
        groups.put(itemGroup.getGroupName(), itemGroup);
        RDO rdoObj = new RDO(itemGroup);
        DataItem dataItemArray[] = rdoObj.getItems();
        for (int i = 0; i < dataItemArray.length; i++)
          {
          dataItems.put(
            dataItemArray[i].getQualifiedName(),
            dataItemArray[i]);
          }
        return true;
        }
      else
        {
        return false;
        }
      }
    catch (SecurityException e)
      {
      throw new AppRuntimeException(e);
      }
    catch (ClassNotFoundException e)
      {
      throw new AppRuntimeException(e);
      }
    catch (InstantiationException e)
      {
      throw new AppRuntimeException(e);
      }
    catch (IllegalAccessException e)
      {
      throw new AppRuntimeException(e);
      }
    }

  /**
   * Gathers all items currently available in all
   * groups
   * @return A list of items available
   */
  public List<String> getAllItems()
    {
    Iterator < ItemGroup > groupIterator = groups.values().iterator();
    List<String> items = new ArrayList<String>();
    while (groupIterator.hasNext())
      {
      ItemGroup group = groupIterator.next();
      Iterator < ItemBase > itemIterator = group
          .getItemsAvailable().iterator();
      while (itemIterator.hasNext())
        {
        ItemBase item = itemIterator.next();
        // Item names are qualified by group, with "[]" appended for list groups. For example,
        // "Person.age" becomes "Person.age[]" when Person is a list group.
        items.add(group.getGroupName() + "."
            + item.getName()
            + (group.isListGroup() ? "[]" : ""));
        }
      }
    return items;
    }

  /**
   * Resolves a given qualified name to a DataItem
   * @param qualifiedName
   *            Qualified data item name
   * @return Any data item matching a qualified name
   *         or a dummy one. Never returns
   *         <code>null</code>.
   */
  public DataItem getDataItem(String qualifiedName)
    {
    DataItem dataItem;
    dataItem = dataItems.get(qualifiedName);
    // An unknown name gives a fresh placeholder DataItem built from the name, so callers never
    // have to check for null.
    return dataItem != null ? dataItem
        : new DataItem(qualifiedName);
    }

  /**
   * Builds and returns a separate DOM element
   * containing information about a given group.
   * @param rdoName
   *            Group name
   * @return DOM element containing information about
   *         a given item group
   */
  public Element getSimulationRDOMetaData(String rdoName)
    {
    // The name must be a known group; an unknown name leads to a NullPointerException here.
    ItemGroup itemGroup = groups.get(rdoName);
    Element element = new Element("rdo");
    element.setAttribute("name", itemGroup.getGroupName());
    element.setAttribute("islist", itemGroup.isListGroup() ? "true" : "false");
    element.setAttribute("description", itemGroup.getDisplayName());
    if (itemGroup instanceof ItemListGroup)
      {
      ItemListGroup itemListGroup = (ItemListGroup)itemGroup;
      // This is called before getCurrentGroup, presumably so the current group is populated before
      // its description item is read.
      itemListGroup.getItemsAvailable();
      element.setAttribute("descriptionitem", itemListGroup
          .getCurrentGroup().getDescItem().getName());
      }
    Iterator < ItemBase > itemIterator = itemGroup
        .getItemsAvailable().iterator();

    while (itemIterator.hasNext())
      {
      ItemBase item = itemIterator.next();
      Element itemElement = new Element("dataitem");
      itemElement.setAttribute("name", item.getName());
      itemElement.setAttribute("description", item
          .getDescription());
      itemElement.setAttribute("type", item.getType());
      element.addContent(itemElement);
      }
    return element;
    }

/** The one and only instance of RDOMetaDataCollector. */
private static RDOMetaDataCollector stRDOMetaDataCollector;

/**
 * Gets the one and only instance of the the rdo meta data
 * collector.
 * @return The one and only instance of the rdo meta data
 * collector.
 * @throws AppException the app exception
 */
public synchronized static RDOMetaDataCollector getInstance()
  throws AppException
  {

  // Built lazily under the class lock, so only one collector is ever created. If construction
  // fails, the field stays null and the next call tries again.
  if (stRDOMetaDataCollector == null)
    {
    stRDOMetaDataCollector = new RDOMetaDataCollector();
    }
  return stRDOMetaDataCollector;
  }

/**
 * Returns all the RDOs that are list groups.
 * @return RDOs that are list groups.
 */
public Collection<RDO> getListRDOs()
  {
  List<RDO> list = new LinkedList<RDO>();

  for(Iterator<ItemGroup> i = groups.values().iterator(); i.hasNext();  )
    {
    ItemGroup itemGroup = i.next();
    if (itemGroup.isListGroup())
      {
      list.add(new RDO(itemGroup));
      }
    }
  return list;
  }

/**
 * Gets RDOs that are in the specified group.
 * @param groupName Used to filter results
 * @return RDOs that are in the specified group.
 */
public Collection<RDO> getRDOsInGroup(String groupName)
  {
  List<RDO> list = new LinkedList<RDO>();

  for(Iterator<ItemGroup> i = groups.values().iterator(); i.hasNext(); )
    {
    ItemGroup itemGroup = i.next();
    if (itemGroup.getRDOGroupName().equals(groupName))
      {
      list.add(new RDO(itemGroup));
      }
    }

  return list;
  }

/**
 * Gets a List of all registered RDOs (not including RDOLists).
 * @return List of all registered RDOs (not including RDOLists).
 */
public Collection<RDO> getRDOs()
  {
  List<RDO> list = new LinkedList<RDO>();

  for(Iterator<ItemGroup> i = groups.values().iterator(); i.hasNext(); )
    {
    ItemGroup itemGroup = i.next();
    if (itemGroup.isListGroup() == false)
      {
      list.add(new RDO(itemGroup));
      }
    }
  return list;
  }

/**
 * Gets a Set of available RDOGroups.
 * @return RDOGroups found in the available RDOs.
 */
public Collection<RDOGroup> getRDOGroups()
  {
  Set<RDOGroup> set = new HashSet<RDOGroup>();

  for(Iterator<ItemGroup> i = groups.values().iterator(); i.hasNext(); )
    {
    ItemGroup itemGroup = i.next();
    // RDOGroup objects are collected in a HashSet, so duplicate removal depends on RDOGroup's
    // equals and hashCode.
    set.add(new RDOGroup(itemGroup.getRDOGroupName()));
    }

  return set;
  }

/**
 * Searches for a data object by name.
 * @param dataObjectName name of the data object to look for.
 * @return the data object found, or null if it does'nt exist.
 */
public RDO getRDOByName(String dataObjectName)
  {
  ItemGroup itemGroup = groups.get(dataObjectName);

  return itemGroup == null ? null : new RDO(itemGroup);
  }

/**
 * Searches for a data object exists.
 * @param dataObjectName name of the data object to look for.
 * @return true if exists.
 */
public boolean isRDOExist(String dataObjectName)
  {
  return groups.get(dataObjectName) != null;
  }

  }
