/*
 * Mutable holder pairing an int index with a char value.
 */
package support.codec;

public final class IndexedChar {
  public int index;
  public char value;
}
