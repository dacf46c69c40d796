/*
 * Runs a small stack machine over parallel typed stacks (int, long, object) that all share one
 * depth index, so a value pushed at a depth lands in only one array while the others keep whatever
 * that slot held. Callers load the inputs `value`, `longValue` and `offset`, feed opcodes one at a
 * time to getDeviceData, and read the outputs `intResult` and `result`. Object slots 11 and 12
 * hold the constructor arguments and slot 13 acts as a scratch register, so these survive only
 * while the depth stays below 11. Any depth beyond 14 throws ArrayIndexOutOfBoundsException.
 */
package atd.aj;

public class ChallengeResult
{
  public int intResult;
  private final int[] intStack = new int[14];
  /**
   * Next free depth for every stack; an instruction that pops decrements it before reading, so the
   * top element is always at top - 1.
   */
  private int top;
  /**
   * Read cursor used by opcodes 4 and 5; it starts at -1, so either opcode throws unless opcode 3
   * has set it first.
   */
  private int mark;
  public Object result;
  private final Object[] objectStack;
  public float floatValue;
  private final float[] floatStack;
  public long longValue;
  private final long[] longStack;
  public double doubleValue;
  private final double[] doubleStack;

  public ChallengeResult(Object primary)
  {
    objectStack = new Object[14];
    longStack = new long[14];
    floatStack = new float[14];
    doubleStack = new double[14];

    // Stored outside the working area and reloaded by opcodes 10 and 41.
    this.objectStack[11] = primary;
    this.top = 0;
    this.mark = -1;
  }

  public ChallengeResult(Object primary, Object secondary)
  {
    objectStack = new Object[14];
    longStack = new long[14];
    floatStack = new float[14];
    doubleStack = new double[14];

    this.objectStack[11] = primary;
    this.objectStack[12] = secondary;
    this.top = 0;
    this.mark = -1;
  }

  public Object value;
  public double ephemeralKey;
  public long transactionId;
  public float messageVersion;
  /**
   * Pushed by opcode 6, and subtracted from the depth by opcode 3.
   */
  public int offset;

  // Executes one stack-machine instruction; returns 0 when handled, otherwise the opcode itself.
  public int getDeviceData(int opcode)
  {
    Object element;

    switch (opcode)
    {
    case 7:
      this.intStack[(this.top++)] = 0;
      break;
    case 6:
      this.intStack[(this.top++)] = this.offset;
      break;
    case 5:
      this.intResult = this.intStack[(this.mark++)];
      break;
    case 30:
      this.intStack[(this.top++)] = 128;
      break;
    case 4:
      element = this.objectStack[this.mark];
      this.objectStack[(this.mark++)] = null;
      this.result = element;
      break;
    case 29:
      // Java evaluates the left index, including top++, before the right side, so top - 2 then
      // names the old top and this duplicates it; with top 3, slot 3 receives intStack[2].
      this.intStack[(this.top++)] = this.intStack[(this.top - 2)];
      break;
    case 28:
      this.intStack[(this.top++)] = 111;
      break;
    case 23:
      this.top -= 1;
      element = this.objectStack[this.top];
      this.objectStack[this.top] = null;
      this.objectStack[13] = element;
      break;
    case 22:
      this.objectStack[(this.top++)] = null;
      break;
    case 21:
      this.top -= 1;
      // Subtraction wrapped to a signed byte, e.g. 200 - 0 becomes -56.
      this.intStack[(this.top - 1)] -= this.intStack[this.top];

      this.intStack[(this.top - 1)] =((byte)this.intStack[(this.top - 1)]);
      break;
    case 20:
      this.intStack[(this.top++)] = 0;
      this.intStack[(this.top++)] = 0;
      break;
    case 19:
      this.intStack[(this.top++)] = 64;
      this.intStack[(this.top++)] = 0;
      break;

    case 2:
      this.intStack[(this.top++)] = 2;
      break;
    case 1:
      this.objectStack[(this.top++)] = this.value;
      break;
    case 3:
      // Drops `offset` entries and points the read cursor at the new depth, so opcodes 4 and 5
      // then walk upward through the dropped entries.
      this.mark = (this.top -= this.offset);
      break;
    case 17:
      this.intStack[(this.top++)] = 26;
      break;
    case 18:
      this.top -= 1;
      this.intStack[(this.top - 1)] += this.intStack[this.top];
      break;
    case 15:
      this.top -= 1;
      this.objectStack[this.top] = null;
      break;
    case 16:
      // Moves the top object into `result` but leaves the depth unchanged, so the emptied slot
      // still counts.
      element = this.objectStack[(this.top - 1)];
      this.objectStack[(this.top - 1)] = null;
      this.result = element;
      break;
    case 14:
      // Swaps the two top objects through `element`.
      element = this.objectStack[(this.top - 1)];
      this.objectStack[(this.top - 1)] = null;
      this.objectStack[(this.top - 1)] = this.objectStack[(this.top - 2)];
      this.objectStack[(this.top - 2)] = null;
      this.objectStack[(this.top - 2)] = element;
      break;
    case 13:
      this.top -= 1;
      element = this.objectStack[this.top];
      this.objectStack[this.top] = null;
      this.intResult = (element != null ? 1 : 0);
      break;
    case 9:
      // Duplicate then pop: copies the top object into slot 12 with no net change in depth.
      this.objectStack[(this.top++)] = this.objectStack[(this.top - 2)];
      this.top -= 1;
      element = this.objectStack[this.top];
      this.objectStack[this.top] = null;
      this.objectStack[12] = element;
      break;
    case 10:
      this.objectStack[(this.top++)] = this.objectStack[11];
      break;
    case 11:
      this.objectStack[(this.top++)] = null;
      // Duplicates the null just pushed, leaving two nulls.
      this.objectStack[(this.top++)] = this.objectStack[(this.top - 2)];
      break;

    case 12:
      this.objectStack[(this.top++)] = this.objectStack[(this.top - 2)];
      break;
    case 8:
      this.top -= 1;
      this.intStack[(this.top - 1)] -= this.intStack[this.top];
      break;
    case 31:
      this.top -= 1;
      // Modulo keeps the dividend's sign; a zero divisor throws ArithmeticException, as in opcodes
      // 26, 33 and 42.
      this.intStack[(this.top - 1)] %= this.intStack[this.top];
      break;
    case 32:
      this.top -= 1;
      this.intResult = (this.intStack[this.top] != 0 ? 1 : 0);
      break;
    case 33:
      this.intStack[(this.top++)] = 2;
      this.top -= 1;
      this.intStack[(this.top - 1)] %= this.intStack[this.top];
      break;
    case 34:
      // Clears the object slots only up to the current depth, then restarts the stack with `value`
      // as its only entry.
      for (int i = this.top - 1; i >= 0; i--) {
        this.objectStack[i] = null;
      }
      this.top = 0;
      this.objectStack[(this.top++)] = this.value;
      break;
    case 35:
      this.longStack[(this.top++)] = this.longValue;
      break;
    case 36:
      this.intStack[(this.top++)] = 5;
      break;
    case 37:
      this.longStack[(this.top++)] = 0L;
      break;
    case 38:
      this.top -= 1;
      // Three-way long compare of the lower against the upper entry, written as an int at the
      // lower depth: 3L against 5L gives -1.
      this.intStack[(this.top - 1)] = (this.longStack[(this.top - 1)] < this.longStack[this.top] ? -1 : this.longStack[(this.top - 1)] == this.longStack[this.top] ? 0 : 1);

      break;
    case 41:
      this.objectStack[(this.top++)] = this.objectStack[11];
      this.intStack[(this.top++)] = 1;
      break;
    case 40:
      this.objectStack[(this.top++)] = this.objectStack[13];
      break;
    case 39:
      // Saves the top object in slot 13 without popping it, then pushes slot 12 above it.
      this.objectStack[(this.top++)] = this.objectStack[(this.top - 2)];
      this.top -= 1;
      element = this.objectStack[this.top];
      this.objectStack[this.top] = null;
      this.objectStack[13] = element;
      this.objectStack[(this.top++)] = this.objectStack[12];
      break;
    case 27:
      break;
    case 26:
      this.top -= 1;
      this.intStack[(this.top - 1)] %= this.intStack[this.top];
      this.top -= 1;
      this.objectStack[this.top] = null;
      break;
    case 25:
      this.objectStack[(this.top++)] = this.objectStack[12];
      break;
    case 24:
      this.top -= 1;
      this.objectStack[this.top] = null;
      this.objectStack[(this.top++)] = this.objectStack[13];
      break;
    case 44:
      this.top -= 1;
      this.intStack[(this.top - 1)] += this.intStack[this.top];
      // Adds the top two ints, then duplicates the sum: 4 and 6 leave 10, 10.
      this.intStack[(this.top++)] = this.intStack[(this.top - 2)];
      break;
    case 45:
      this.top -= 1;
      this.intResult = (this.intStack[this.top] == 0 ? 1 : 0);
      break;
    case 46:
      this.intStack[(this.top++)] = 91;
      break;
    case 47:
      this.intStack[(this.top++)] = this.intStack[(this.top - 2)];
      this.intStack[(this.top++)] = 128;
      break;
    case 48:
      this.intStack[(this.top++)] = 4;
      break;
    case 49:
      // Compares the long on top with 1L, so 0L yields -1 and 1L yields 0.
      this.longStack[(this.top++)] = 1L;
      this.top -= 1;
      this.intStack[(this.top - 1)] = (this.longStack[(this.top - 1)] < this.longStack[this.top] ? -1 : this.longStack[(this.top - 1)] == this.longStack[this.top] ? 0 : 1);

      break;
    case 43:
      this.intStack[(this.top++)] = 69;
      break;
    case 42:
      this.intStack[(this.top++)] = 2;
      this.top -= 1;
      this.intStack[(this.top - 1)] %= this.intStack[this.top];
      this.top -= 1;
      this.objectStack[this.top] = null;
      break;
    case 53:
      this.intResult = this.intStack[(--this.top)];
      break;
    case 54:
      this.intStack[(this.top++)] = 17;
      break;
    case 52:
      this.intStack[(this.top++)] = 1;
      break;
    case 51:
      // Copies the top object into slot 13 without changing the depth.
      element = this.objectStack[(this.top - 1)];

      this.objectStack[this.top] = null;
      this.objectStack[13] = element;
      break;
    case 50:
      this.top -= 1;
      // Java shifts use only the low five bits of the distance, so a distance of 33 acts as 1.
      this.intStack[(this.top - 1)] <<= this.intStack[this.top];
      break;
    default:
      // Opcode 0 also falls through here and returns 0, the same value as a handled instruction.
      return opcode;
    }

    return 0;
  }
}
