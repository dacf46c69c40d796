/*
 * Plain mutable holder for two chars and two ints, with no logic.
 */
package support.codec;

public final class CharPairState {
  public char secondChar;
  public char firstChar;
  public int secondInt;
  public int firstInt;
}
