/*
 * Interprets one integer opcode per call against five typed stacks that share a single stack
 * pointer, so each position holds a value in whichever type's array last wrote there. A caller
 * sets the public param and objValue inputs, calls execute once per opcode, and then reads
 * intResult, objResult or longResult. Object slots 9, 10 and 11 act as registers that the
 * constructors and the store opcodes load. Opcode 3 marks a base below the top, and opcodes 4, 5
 * and 15 then read upward from that base.
 */
package atd.am;

/**
 * Small stack machine driven by integer opcodes.
 */
public class ChallengeResult {
	public int param;
	public long longValue;
	public float floatValue;

	/**
	 * Each stack has twelve entries, so pushing past index 11 throws
	 * ArrayIndexOutOfBoundsException, and positions 9 to 11 are the same slots as the object
	 * registers.
	 */
	private final int[] intStack = new int[12];
	/**
	 * Next free position, shared by every typed stack.
	 */
	private int sp;
	/**
	 * Read cursor for the base-relative pops; it stays -1 until opcode 3 runs, so those pops throw
	 * if used before then.
	 */
	private int base;
	private final long[] longStack = new long[12];
	private final float[] floatStack = new float[12];
	private final double[] doubleStack = new double[12];
	private final Object[] objStack = new Object[12];
	public Object objValue;
	public Object objResult;
	public int intResult;
	public long longResult;
	public float floatResult;
	public double doubleValue;
  public double doubleResult;

	public ChallengeResult(Object first) {
		// Slot 9 keeps the first argument as a register that opcodes 8 and 41 push back.
		objStack[9] = first;
		sp = 0;
		base = -1;
	}

	public ChallengeResult(Object first, Object second) {
		objStack[9] = first;
		// Slot 10 is the register that opcode 7 stores into and opcode 22 loads from.
		objStack[10] = second;
		sp = 0;
		base = -1;
	}

  /**
   * Returns 0 when the opcode is handled and the opcode itself when it is unknown, so the caller
   * can detect unsupported codes.
   */
  public int execute(int code) {
      switch (code) {
        case 1: // push objValue
          objStack[sp++] = objValue;
          break;

        case 2: // push 1
          intStack[sp++] = 1;
          break;

        case 3: // cut
          // Drops param entries off the logical top and points base there, e.g. sp 5 with param 2
          // gives base and sp 3; the dropped values stay in the arrays for the base pops to read.
          base = sp = sp - param; // init stacks scope
          break;

        case 4: // pop obj from base
          objResult = objStack[base++];
          // Clears the slot after copying it out so the stack keeps no stale reference.
          objStack[base - 1] = null;
          break;

        case 5: // pop int from base
          intResult = intStack[base++];
          break;

        case 6: // dup obj
          // The index sp is evaluated before the increment, and sp - 2 then uses the new sp, so
          // this copies the old top: with sp 3, slot 3 receives slot 2.
          objStack[sp++] = objStack[sp - 2];
          break;

        case 7: { // pop obj to slot 10
          Object value = objStack[--sp];
          objStack[sp] = null;
          objStack[10] = value;
          break;
        }

        case 8: // push slot 9
          objStack[sp++] = objStack[9];
          break;

        case 9: // push null + dup
          objStack[sp++] = null;
          // Copies the null just pushed, which leaves two nulls.
          objStack[sp++] = objStack[sp - 2];
          break;

        case 10: // pop !null
          intResult = (objStack[--sp] != null) ? 1 : 0;
          objStack[sp] = null;
          break;

        case 11: { // swap obj
          Object top = objStack[sp - 1];
          objStack[sp - 1] = null;
          Object second = objStack[sp - 2];
          objStack[sp - 2] = null;
          objStack[sp - 1] = second;
          objStack[sp - 2] = top;
          break;
        }

        case 12: // pop obj
          objStack[--sp] = null;
          break;

        case 13: // take top -> objResult
          objResult = objStack[sp - 1];
          objStack[sp - 1] = null;
          break;

        case 14: // push null x2 + push 127
          objStack[sp++] = null;
          objStack[sp++] = null;
          // Uses three positions: two object nulls and then the int 127.
          intStack[sp++] = 127;
          break;

        case 15: // pop long from base
          longResult = longStack[base++];
          break;

        case 16: // push param
          intStack[sp++] = param;
          break;

        case 17: // push 0L
          longStack[sp++] = 0L;
          break;

        case 18: // addi
          sp--;
          intStack[sp - 1] += intStack[sp];
          break;

        case 19: // push null
          objStack[sp++] = null;
          break;

        case 20: { // pop obj to slot 11 + pop x2
          Object value = objStack[--sp];
          objStack[sp] = null;
          objStack[11] = value;
          objStack[--sp] = null;
          objStack[--sp] = null;
          break;
        }

        case 21: // push slot 11
          objStack[sp++] = objStack[11];
          break;

        case 22: // push slot 10
          objStack[sp++] = objStack[10];
          break;

        case 23: // push2x2
          intStack[sp++] = 2;
          intStack[sp++] = 2;
          break;

        case 24: // modulo
          sp--;
          // A zero divisor throws ArithmeticException, and Java's remainder keeps the dividend's
          // sign, so -5 % 3 gives -2.
          intStack[sp - 1] %= intStack[sp];
          break;

        case 25: // push 109
          intStack[sp++] = 'm';
          break;

        case 26: // add & dup
          sp--;
          intStack[sp - 1] += intStack[sp];
          // Duplicates the sum, so 3 and 4 become 7 and 7.
          intStack[sp++] = intStack[sp - 2];
          break;

        case 27: // %128
          // The 128 is pushed and popped at once, so the net effect is top %= 128 with no change
          // in depth.
          intStack[sp++] = 128;
          sp--;
          intStack[sp - 1] %= intStack[sp];
          break;

        case 28: // push2
          intStack[sp++] = 2;
          break;

        case 29: // pop != 0
          sp--;
          intResult = (intStack[sp] != 0) ? 1 : 0;
          break;

        case 30: // push4
          intStack[sp++] = 4;
          break;

        case 31: // multiply
          sp--;
          intStack[sp - 1] *= intStack[sp];
          break;

        case 32: // push7
          intStack[sp++] = 7;
          break;

        case 33: // dup second & push 128
          // Copies the current top, not the entry beneath it, because of the same evaluation order
          // as opcode 6.
          intStack[sp++] = intStack[sp - 2];
          intStack[sp++] = 128;
          break;

        case 34: // %2
          intStack[sp++] = 2;
          sp--;
          intStack[sp - 1] %= intStack[sp];
          break;

        case 35: // popResultInt
          intResult = intStack[--sp];
          break;

        case 36: // push4
          intStack[sp++] = 4;
          break;

        case 37: // push42
          intStack[sp++] = 42;
          break;

        case 38: // clear obj stack + push objValue
          // Clears only positions below sp and leaves the other typed stacks unchanged.
          for (int i = sp - 1; i >= 0; i--) {
            objStack[i] = null;
          }
          sp = 0;
          objStack[sp++] = objValue;
          break;

        case 39: // push0
          intStack[sp++] = 0;
          break;

        case 40: { // pop obj to slot 11
          Object value = objStack[--sp];
          objStack[sp] = null;
          objStack[11] = value;
          break;
        }

        case 41: // push slots 11 & 9
          objStack[sp++] = objStack[11];
          objStack[sp++] = objStack[9];
          break;

        case 42: // replace top with slot 11
          objStack[--sp] = null;
          objStack[sp++] = objStack[11];
          break;

        case 43: // modulo + pop obj
          sp--;
          intStack[sp - 1] %= intStack[sp];
          // The second decrement drops the remainder's position and nulls the object there, so
          // depth falls by two in all.
          objStack[--sp] = null;
          break;

        case 44: // no-op
          break;

        case 45: // add 97 & dup
          intStack[sp++] = 'a';
          sp--;
          intStack[sp - 1] += intStack[sp];
          // Adds 97 and duplicates, so 2 gives 99 twice.
          intStack[sp++] = intStack[sp - 2];
          break;

        case 46: // push 128
          intStack[sp++] = 128;
          break;

        case 47: // pop == 0
          sp--;
          intResult = (intStack[sp] == 0) ? 1 : 0;
          break;

        case 48: // add 33
          intStack[sp++] = '!';
          sp--;
          intStack[sp - 1] += intStack[sp];
          break;

        case 49: // dup second & %128
          // Copies the top and reduces only the copy, so 300 becomes 300 followed by 44.
          intStack[sp++] = intStack[sp - 2];
          intStack[sp++] = 128;
          sp--;
          intStack[sp - 1] %= intStack[sp];
          break;

        default:
          // Unknown codes leave sp and the stacks unchanged.
          return code;
      }
    return 0;
  }
 }
