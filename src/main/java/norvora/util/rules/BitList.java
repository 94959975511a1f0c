package norvora.util.rules;

import java.io.Serializable;

/**
 * This class implements a BitList, which is a list of bits. The indexes for the
 * list starts from <code>0</code>
 */
public class BitList implements Cloneable, Serializable {

  private final static long serialVersionUID = 1L;

  /** The BitSet that actually holds these bits. */
  private java.util.BitSet bitSet;

  /* The length of the Bitlist as far as anyone else is concerned. */
  private int bitIndex;

  /**
   * Creates the BitList object, setting the length to zero.
   */
  public BitList() {
    // The length starts at zero; no bits exist until one is set or appended.
    bitSet = new java.util.BitSet();
  }

  /**
   * Creates a BitList of length 1 whose bit 0 holds the given value, which must
   * be 0 or 1.
   */
  public BitList(int bit) {
    bitSet = new java.util.BitSet();
    // The argument is the value stored at index 0, so it must be 0 or 1, and the new list has
    // length 1.
    setBit(bit, 0);
  }

  /**
   * Creates a new BitList from a byte array. This byte array must be the output
   * of another BitList's toByteArray() method.
   *
   */
  public BitList(byte[] byteArray) {
    bitSet = new java.util.BitSet();

    // The number of bits in the Bitlist. (The Bitlist may have between
    // (8 * byteArray.length - 7) and (8 * byteArray.length) bits. For example,
    // if the byteArray is empty the BitList will have no bits so the bit
    // length of the byteArray is 0. If the byteArray contains one byte though,
    // the BitList could contain from 1 to 8 bits, which will only be determined
    // by looking to see where the most significant '1' is located.
    int bitListLen = byteArray.length * 8;

    for (int i = 0; i < bitListLen; i++) { // For each bit
      // Bytes run from high to low, so the last byte holds bits 0 to 7. For {0x01, 0x02}, i=1
      // reads bit 1 of the last byte and i=8 reads bit 0 of the first, giving bits 1 and 8.
      if ((byteArray[byteArray.length - (i / 8) - 1] & (1 <<
          i % 8)) > 0) {
        bitSet.set(i); // Only set the bit if the respective bit in the byte
        // is set.
      }
    }
    // The length comes from the highest set bit, so cleared bits above it are not restored. For
    // {0x00, 0x05} the length is 3, not 16.
    bitIndex = bitSet.length();
  }

  /**
   * Appends a bit at the end of this BitList increasing its length by 1
   *
   * @param bit the bit to be appended. Must be either 1 or 0
   */
  public void appendBit(int bit) {
    // Appends at the current length, so it always passes the index check in appendBit(int, int).
    appendBit(bit, bitIndex);
  }

  /**
   * Sets a bit at the specified index of this BitList. The bit is set at the
   * index specified.
   *
   * @param index the index for the bit to be set
   */
  public void setBit(int index) {
    setBit(1, index);
  }

  /**
   * Appends a bit at the given index.
   *
   * @param index The position in this BitList where the new bit should be
   * appended. This method will only append the new bit to the end of the
   * current bit sequence.
   * Thus <code>index</code> must not be less than the current length of this
   * BitList.
   * @throws IllegalArgumentException if <code>index</code> is less than the
   * current length of this BitList.
   */
  public void appendBit(int bit, int index)
    throws IllegalArgumentException {
    // Only positions at or past the current length are accepted. An index beyond the length leaves
    // the bits in the gap cleared and counted in the length.
    if (index < bitIndex) {
      throw new IllegalArgumentException(String.valueOf(index));
    }
    setBit(bit, index);
  }

  /**
   * Set or Clears the bit at given index
   *
   * @param bit the bit to be either set or cleared in the BitList
   * @param index the index of the BitList where the bit must be set or
   * cleared. The <tt>bit</tt> must be equal to 1 for setting it or must equal
   * 0 for clearing it
   */
  public void setBit(int bit, int index) {
    // Any value other than 0 or 1 is rejected before the length is touched.
    if (bit == 0) {
      bitSet.clear(index);
    } else if (bit == 1) {
      bitSet.set(index);
    } else {
      throw new IllegalArgumentException(String.valueOf(bit));
    }
    // The length only grows here. Clearing a bit below the length never shortens the list, and
    // setting index 9 on an empty list gives length 10.
    if (index >= bitIndex) {
      bitIndex = index + 1;
    }
  }

  /**
   * Sets or clears the bit at the given index.
   *
   * @param bit A boolean value indicating which state the bit is to be set
   * to. <code>true</code> indicates set, <code>false</code> is cleared.
   * @param index Position in this BitList where the new bit should be set
   * or cleared.
   */
  public void setBit(boolean bit, int index) {
    if (bit) {
      setBit(1, index);
    } else {
      setBit(0, index);
    }
  }

  /**
   * Extracts a set of contiguous bits from this BitList, creating a new
   * BitList, similar to the <code>substring()</code> method.
   *
   * @param start The position of the first bit to be extracted, inclusive. The
   * first bit is at position zero.
   * @param end The end of the sequence of bits to be extracted (exclusive, so
   * the last bit will be end - 1, similar to <code>substring()</code>).
   *
   * @return A newly created BitList object which represents the sequence of bits
   * in this class starting at <code>start</code> through to
   * <code>end - 1</code>. Bit zero in this BitList returned is the bit at
   * position <code>start</code> from this class.
   */
  public BitList getBits(int start, int end) {
    BitList bitList = new BitList();
    // The range is start to end - 1. If end <= start the result is empty. Positions past this
    // list's length read as 0 and are still appended.
    for (int i = start; i < start + (end - start); i++) {
      bitList.appendBit(getBit(i));
    }
    return bitList;
  }

  /**
   * Gets the bit at a given index.
   *
   * @param index The index of the bit
   * @return A <code>int</code> that reflects whether the bit is set or clear.
   * Returns 1 if the bit is set, 0 if it is cleared.
   */
  public int getBit(int index) {
    return (bitSet.get(index)) ? 1 : 0;
  }

  /**
   * This is the logical length, which can include trailing cleared bits that the BitSet itself
   * does not count.
   */
  synchronized public int length() {
    return bitIndex;
  }

  public String toBinaryString() {
    // There is one character per position up to length(), with bit 0 leftmost. This is the reverse
    // of the byte order in toByteArray().
    StringBuffer binaryString = new StringBuffer(length());
    for (int i = 0; i < length(); i++) {
      binaryString.append((bitSet.get(i)) ? 1 : 0);
    }
    return binaryString.toString();
  }

  public void clear() {
    // Decrementing first keeps the index below bitIndex, so setBit does not raise the length back
    // up. The loop ends with length 0 and every bit cleared.
    while (bitIndex > 0)
      setBit(0, --bitIndex); // Be sure to change the bitIndex first so that
    // the comparison in the setBit works.
  }

  /**
   * Returns a <code>BitList</code> object that is a clone of this object. Any
   * change to either of the objects <code>bitSet</code> or this object will be
   * reflected in the other. The Bitlist will have the same length as its
   * original, but if bits are appended then the clone's length will be
   * inconsistent with the original's.
   *
   * @return a clone of this BitList
   */
  public Object clone() {
    BitList lClone = null;
    try {
      lClone = (BitList) super.clone();
    } catch (CloneNotSupportedException e) { // Never happens
      throw new InternalError();
    }
    // The clone shares the same BitSet rather than a copy, so bit changes show in both objects
    // while each keeps its own length.
    lClone.bitSet = bitSet;
    return lClone;
  }

  /**
   * Checks whether this BitList is equivalent to another BitList.
   *
   * @param pObject The object that this is being compared to, which must be a
   * BitList, or this will return false.
   * @return <code>true</code> if the other BitList contains identical bits.
   */
  public boolean equals(Object pObject) {
    // instanceof is false for null, so null returns false here.
    if (!(pObject instanceof BitList)) {
      return false;
    }
    
    if (this == pObject) {
      return true;
    }
    BitList lBitList = (BitList) pObject;
    // Only the set bits are compared; the length is ignored. A list "1" of length 1 equals "10" of
    // length 2.
    return bitSet.equals(lBitList.bitSet);

  }

  public int hashCode() {
    // Uses the same BitSet as equals, so equal lists hash alike.
    return bitSet.hashCode();
  }

  /**
   * Returns a byte array of at least length 1. The most significant bit in the
   * result is guaranteed not to be a 1 (since BitList number 0 is the least
   * significant bit of the last byte of the result). However, if this BitList
   * has no set bits, then a one element zero byte array is returned. The byte
   * array is ordered from high bits to low bits, so the last byte holds bits
   * 0 to 7, the byte before it bits 8 to 15, etc.
   */
  public byte[] toByteArray() {
    // There is one byte per 8 bits plus one spare. A BitSet length of 8 gives 2 bytes and length 0
    // gives 1 byte, so the top bit of the first byte is never set.
    byte[] byteArray = new byte[(bitSet.length() / 8) + 1];

    // Loop through the BitSet, setting the bits in the byte array.
    int bitSetLength = bitSet.length();
    for (int i = 0; i < bitSetLength; i++) { // For each bit in the BitSet

      if (bitSet.get(i) == true) { // Only if the bit in BitSet is set

        // The expression '(byteArray.length - (i / 8) - 1)' computes the index
        // of the byte holding the i-th bit.
        // Likewise, the (i % 8)-th bit in the byte need to be set. The simplest
        // way to do this is shift the value '1' by (i % 8) positions to the
        // left put the corresponding bit in the byte.
        byteArray[byteArray.length - (i / 8) - 1] |= 1 << (i % 8);
      }
    }
    return byteArray;
  }
}
