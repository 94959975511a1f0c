package norvora.util.rules.debugger;

import norvora.util.rules.ItemBase;
import norvora.util.rules.ItemGroup;
import norvora.util.rules.ItemListGroup;

import java.util.Iterator;
import java.util.NoSuchElementException;

/**
 * Utility class for encoding and decoding evidence information to and from
 * a single tab separated String.
 *
 *
 */
@SuppressWarnings("boxing")
public class EvidenceDebugDataBuffer {
  /** Last decoded string, so that decoding the same string twice
   * reuses the split result. */
  private String cachedString;
  /** String split result of the cached string. */
  private String cachedStringBits[];

  /**
   * Encode evidence to a single String.
   */
  public String encode(Iterator<ItemGroup> groupIterator,
                       Iterator<ItemBase> itemIterator) {
    // Layout: for each group, name, size, pos; for each item, qualified name, missing flag, value;
    // then the group and item counts. Every field is followed by a tab except the last count.
    // Example: one list group "g" of size 2 at position 0 plus item "x" with value 5 gives
    // "g\t2\t0\tx\t0\t5\t1\t1". With no groups and no items the result is "0\t0".
    StringBuffer b = new StringBuffer();
    int numGroups = 0;
    int numItems = 0;
    while (groupIterator.hasNext()) {
      ++numGroups;
      ItemGroup g = groupIterator.next();
      // -1 marks a group that is not an ItemListGroup.
      int groupSize = -1;
      int groupPos = -1;
      if (g instanceof ItemListGroup) {
        ItemListGroup lg = (ItemListGroup) g;
        groupSize = lg.getCurrentSize();
        groupPos = lg.getCurrentPos();
      }
      b.append(g.getGroupName())
      .append('\t')
      .append(groupSize)
      .append('\t')
      .append(groupPos)
      .append('\t');
    }
    // A tab inside a name or value would add a field and shift every later field.
    while (itemIterator.hasNext()) {
      ++numItems;
      ItemBase i = itemIterator.next();
      b.append(i.getQualifiedName())
      .append('\t').append(i.isMissing() ? '1' : '0')
      .append('\t').append((i.isMissing() ? "" : i.getStringValueNoLoad()))
      .append('\t');
    }
    // The counts go last so the decoder can read them from the end before knowing where the items
    // start.
    b.append(numGroups).append('\t').append(numItems);
    return b.toString();
  }
  /**
   * Decode a string to a number of ItemInfo objects.
   */
  public Iterator<Object> decodeItems(String s) {
    return new BufferIterator(this, s, false) {
      @Override
      public Object next() throws NoSuchElementException {
        if (bits.length < startPos + 2) {
          throw new NoSuchElementException();
        } else {
          String n = bits[startPos++];
          // Only "1" means missing; any other flag text decodes as present.
          boolean m = bits[startPos++].equals("1");
          String v = bits[startPos++];
          EvidenceDebugDataBuffer.ItemInfo item =
            new EvidenceDebugDataBuffer.ItemInfo(n, m, v);
          ++currentIteration;
          return item;
        }
      }
    };
  }

  /**
   * Decode a string to a number of GroupInfo objects.
   */
  public Iterator<Object> decodeGroups(String s) {
    return new BufferIterator(this, s, true) {
      @Override
      public Object next() throws NoSuchElementException {
        if (bits.length < startPos + 2) {
          throw new NoSuchElementException();
        } else {
          String n = bits[startPos++];
          int s = Integer.parseInt(bits[startPos++]);
          int p = Integer.parseInt(bits[startPos++]);
          EvidenceDebugDataBuffer.GroupInfo group =
            new EvidenceDebugDataBuffer.GroupInfo(n, s, p);
          ++currentIteration;
          return group;
        }
      }
    };
  }

  /**
   * Iterates over the groups or the items of an encoded string.
   */
  private abstract static class BufferIterator implements Iterator<Object> {
    private static final int kNumGroupFields = 3;
    int startPos;
    int numIterations;
    int currentIteration;
    String bits[];

    BufferIterator(EvidenceDebugDataBuffer evidence, String s,
      boolean groups) {
      // Reuses the split array when the same string is decoded again, for example groups and then
      // items. The cache fields live on the outer instance, so iterators created from one instance
      // share them.
      if (s.equals(evidence.cachedString)) {
        bits = evidence.cachedStringBits;
      } else {
        bits = s.split("\t");
        evidence.cachedString = s;
        evidence.cachedStringBits = bits;
      }
      // The counts are the last two fields, items last and groups before them. A string not made
      // by encode fails here with NumberFormatException or ArrayIndexOutOfBoundsException.
      int numItems = Integer.parseInt(bits[bits.length - 1]);
      int numGroups = Integer.parseInt(bits[bits.length - 2]);
      // Items start after all group fields. For example, two groups take 2 * 3 = 6 fields, so
      // items begin at index 6.
      startPos = groups ? 0 : numGroups * kNumGroupFields;
      numIterations = groups ? numGroups : numItems;
    }

    /**
     * {@inheritDoc}
     *
     * Checks to determine whether there are any more iterations.
     *
     * @return The more <code>boolean</code> is <code>true</code> if there
     * are more items, otherwise <code>false</code>.
     */
    @Override
    public boolean hasNext() {
      return currentIteration < numIterations;
    }

    /**
     * {@inheritDoc}
     *
     * Not implemented - does nothing.
     */
    @Override
    public void remove() {
      // not implemented
    }
  }

  /**
   * Item data encoded into String.
   */
  public static class ItemInfo {
    private final String itemName;
    private final String itemValue;
    private final boolean isMissing;

    /**
     * Constructor.
     *
     * @param name Name of item;
     * @param miss <code>true</code> if the item value is missing else
     *    <code>false</code>.
     * @param val Value of item.
     */
    public ItemInfo(String name, boolean miss, String val) {
      itemName = name;
      isMissing = miss;
      itemValue = val;
    }
    /**
     * Name of item.
     *
     * @return Name of item.
     */
    public String getItemName() {
      return itemName;
    }
    /**
     * If item is missing.
     *
     * @return <code>true</code> if item is missing, <code>false</code>
     * otherwise.
     */
    public boolean isMissing() {
      return isMissing;
    }
    /**
     * Value of item.
     *
     * @return Item value.
     */
    public String getValue() {
      return itemValue;
    }
  }

  /**
   * Group data encoded into String.
   */
  public static class GroupInfo {
    private final String groupName;
    private final int groupSize;
    private final int groupPos;
    /**
     * Constructor.
     *
     * @param name Group name.
     * @param size Group size (-1 if not a list).
     * @param position Position in list.
     */
    public GroupInfo(String name, int size, int position) {
      groupName = name;
      groupSize = size;
      groupPos = position;
    }
    /**
     * Group Name.
     *
     * @return Group name.
     */
    public String getGroupName() {
      return groupName;
    }
    /**
     * Group size.
     *
     * @return Group size (-1 if not a list).
     */
    public int getGroupSize() {
      return groupSize;
    }
    /**
     * Current position in list.
     *
     * @return Position in list.
     */
    public int getGroupPos() {
      return groupPos;
    }
  }


}
