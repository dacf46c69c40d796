/*
 * Runs one instruction at a time against typed operand stacks that share a single slot index. A
 * caller writes the public operand fields, calls execute with an instruction code, and reads the
 * public result fields. Object slots 8, 9 and 10 act as fixed local-variable cells that the
 * constructors seed and certain instructions read or overwrite. Instruction 3 rewinds the stack
 * top and sets a read cursor; instructions 4, 5 and 12 then read the dropped slots forward in the
 * order they were pushed.
 */
package atd.aj;

/**
 * Interpreter for a small stack machine with separate typed operand stacks.
 */
@SuppressWarnings({ "javadoc", "nls", "boxing" })
public class StackMachine {

    // Next free slot, shared by every typed array: an int push and an object push each take the
    // next index, so a slot's meaning depends on which array the instruction reads.
    private int   stackTop;
    // Starts at -1, so reading through it with instruction 4, 5 or 12 before instruction 3 sets it
    // throws ArrayIndexOutOfBoundsException.
    private int   readIndex;

    // Eleven slots per array; the stack must stay below depth 8 to leave object slots 8 to 10
    // untouched, and any push at index 11 throws.
    private final int[] intStack = new int[11];
    // Inputs are read by instructions 3, 6, 2, 44 and 48; results are written by 4, 5, 12, 20, 22,
    // 38, 61 and 62.
    public int    intOperand;
    public int    intResult;

    private final long[] longStack = new long[11];
    public long   longOperand;
    public long   longResult;

    @SuppressWarnings("unused")
    private final float[] floatStack = new float[11];

    @SuppressWarnings("unused")
    private final double[] doubleStack = new double[11];

    // Slots 8 and 9 hold the constructor arguments and slot 10 is scratch; all three are outside
    // the normal push range.
    private final Object[] objectStack = new Object[11];
    public Object objectOperand;
    public Object objectResult;

    // Stores the argument in local slot 8, not on the stack, which starts empty.
    public StackMachine(final Object arg1) {
        this.objectStack[8] = arg1;
        stackTop = 0;
        readIndex = -1;
    }

    public StackMachine(final Object arg1, final Object arg2) {
        this.objectStack[8] = arg1;
        this.objectStack[9] = arg2;
        stackTop = 0;
        readIndex = -1;
    }

    // Returns 0 for a handled code and the code itself otherwise, so a nonzero return flags an
    // unknown instruction; a code of 0 also reaches the default branch and returns 0.
    public int execute(final int instruction) {
        switch (instruction) {
          case 1:
              this.intStack[stackTop++] = -9;
              break;

          case /* aload */2:
              this.objectStack[stackTop++] = objectOperand;
              break;

          // Drops intOperand slots and points the read cursor at the new top. For example, with
          // stackTop 5 and intOperand 2, both become 3, and reads then take slots 3 and then 4.
          case 3:
              this.readIndex = (stackTop -= intOperand);
              break;

          // Reads an object at the cursor, advances it, and clears the slot it read so the array
          // stops holding a reference to it.
          case 4:
              objectResult = this.objectStack[readIndex++];
              this.objectStack[readIndex - 1] = null;
              break;

          case 5:
              intResult = this.intStack[readIndex++];
              break;

          case /* bipush */6:
              this.intStack[stackTop++] = intOperand;
              break;

          case /* iconst_0 */7:
              this.intStack[stackTop++] = 0;
              break;

          // Subtracts the top from the one below, then truncates to a signed byte: 100 - (-100) =
          // 200 becomes -56.
          case /* isub_i2b */8:
              --stackTop;
              this.intStack[stackTop - 1] -= this.intStack[stackTop];
              this.intStack[stackTop - 1] = (byte) this.intStack[stackTop - 1];
              break;

          case /* iconst_16 */9:
              this.intStack[stackTop++] = 16;
              break;

          // Computes second + (top-1 >> top): with ints 3, 64, 2 it gives 64 >> 2 = 16, then 3 +
          // 16 = 19, leaving one slot.
          case /* isra_iadd */10:
              --stackTop;
              this.intStack[stackTop - 1] >>= this.intStack[stackTop];
              --stackTop;
              this.intStack[stackTop - 1] += this.intStack[stackTop];
              break;

          // Puts int 103 in one slot and long 0 in the next, so the following instructions must
          // read each slot from its matching array.
          case 11:
              this.intStack[stackTop++] = 103;
              this.longStack[stackTop++] = 0;
              break;

          case 12:
              this.longResult = this.longStack[readIndex++];
              break;

          // Adds and truncates to a signed short: 30000 + 10000 = 40000 becomes -25536.
          case /* iadd_i2s */13:
              --stackTop;
              this.intStack[stackTop - 1] += this.intStack[stackTop];
              this.intStack[stackTop - 1] = (short) this.intStack[stackTop - 1];
              break;

          case /* isub_ldc_w */14:
              --stackTop;
              this.intStack[stackTop - 1] -= this.intStack[stackTop];
              this.intStack[stackTop++] = -80;
              break;

          case /* isra */15:
              --stackTop;
              this.intStack[stackTop - 1] >>= this.intStack[stackTop];
              break;

          case /* isub */16:
              --stackTop;
              this.intStack[stackTop - 1] -= this.intStack[stackTop];
              break;

          // On the left, the index stackTop++ is evaluated before the right-hand stackTop - 2, so
          // the right reads the old top. The net effect is that local 9 gets a copy of the top
          // object and local 8 is pushed above it.
          case 17: {
              this.objectStack[stackTop++] = this.objectStack[stackTop - 2];
              --stackTop;
              final Object value = this.objectStack[stackTop];
              this.objectStack[stackTop] = null;
              this.objectStack[9] = value;
              this.objectStack[stackTop++] = this.objectStack[8];
              break;
          }

          // Pushes two nulls; the second is a copy of the first, using the same evaluation order.
          case /* aconst_null_dup */18:
              this.objectStack[stackTop++] = null;
              this.objectStack[stackTop++] = this.objectStack[stackTop - 2];
              break;

          case /* aconst_dup */19:
              this.objectStack[stackTop++] = this.objectStack[stackTop - 2];
              break;

          case 20:
              --stackTop;
              this.intResult =
                      (this.objectStack[stackTop] != null ? 1 : 0);
              this.objectStack[stackTop] = null;
              break;

          // Moves the top object into the slot below and pops: [a, b] becomes [b].
          case 21: {
              final Object top = this.objectStack[stackTop - 1];
              this.objectStack[stackTop - 1] = null;
              this.objectStack[stackTop - 1] =
                      this.objectStack[stackTop - 2];
              this.objectStack[stackTop - 2] = top;
              --stackTop;
              this.objectStack[stackTop] = null;
              break;
          }

          // Peeks rather than pops: the slot is cleared, but stackTop does not move.
          case 22:
              this.objectResult = this.objectStack[stackTop - 1];
              this.objectStack[stackTop - 1] = null;
              break;

          case /* apop */23:
              this.objectStack[--stackTop] = null;
              break;

          case /* aconst_null_bipush_127 */24:
              this.objectStack[stackTop++] = null;
              this.intStack[stackTop++] = 127;
              break;

          case /* iadd */25:
              --stackTop;
              this.intStack[stackTop - 1] += this.intStack[stackTop];
              break;

          case 26:
              this.objectStack[stackTop++] = null;
              break;

          case 27: {
              --stackTop;
              final Object value = this.objectStack[stackTop];
              this.objectStack[stackTop] = null;
              this.objectStack[10] = value;
              break;
          }

          case /* apop_apop */28:
              this.objectStack[--stackTop] = null;
              this.objectStack[--stackTop] = null;
              break;

          case 29:
              this.objectStack[stackTop++] = this.objectStack[10];
              break;

          case 30:
              this.objectStack[stackTop++] = this.objectStack[9];
              break;

          case /* iconst_2 */31:
              this.intStack[stackTop++] = 2;
              break;

          // Takes the int remainder of the top two slots, then discards the object slot beneath
          // them; a zero divisor throws ArithmeticException.
          case /* irem_apop */32:
              --stackTop;
              this.intStack[stackTop - 1] %= this.intStack[stackTop];
              this.objectStack[--stackTop] = null;
              break;

          case /* nop */33:
              break;

          case 34:
              this.intStack[stackTop++] = 113;
              --stackTop;
              this.intStack[stackTop - 1] += this.intStack[stackTop];
              break;

          case 35:
              // Duplicates the top int; after the left index increments stackTop, stackTop - 2 is
              // the old top.
              this.intStack[stackTop++] = this.intStack[stackTop - 2];
              break;

          case /* bipush_128 */36:
              this.intStack[stackTop++] = 128;
              break;

          // Java's remainder takes the dividend's sign, so -7 % 2 leaves -1.
          case /* irem */37:
              --stackTop;
              this.intStack[stackTop - 1] %= this.intStack[stackTop];
              break;

          case /* test_icmpne */38:
              --stackTop;
              this.intResult =
                      this.intStack[stackTop] != 0
                      ? 1 : 0;
              break;

          case /* iconst_2_irem */39:
              this.intStack[stackTop++] = 2;
              --stackTop;
              this.intStack[stackTop - 1] %= this.intStack[stackTop];
              break;

          case /* iconst_17_iadd */40:
              this.intStack[stackTop++] = 17;
              --stackTop;
              this.intStack[stackTop - 1] += this.intStack[stackTop];
              break;

          case /* bipush_128_irem */41:
              this.intStack[stackTop++] = 128;
              --stackTop;
              this.intStack[stackTop - 1] %= this.intStack[stackTop];
              break;

          case 42:
              this.intStack[stackTop++] = 101;
              break;

          // Adds the top two ints, duplicates the sum, then pushes 128, so [3, 4] becomes [7, 7,
          // 128].
          case 43:
              --stackTop;
              this.intStack[stackTop - 1] += this.intStack[stackTop];
              this.intStack[stackTop++] = this.intStack[stackTop - 2];
              this.intStack[stackTop++] = 128;
              break;

          // Clears only the object slots below the current top, so locals 8 to 10 survive unless
          // the stack had reached them, and then starts a new stack holding objectOperand.
          case 44:
              for (int i = stackTop - 1; i >= 0; --i) {
                  this.objectStack[i] = null;
              }
              stackTop = 0;
              this.objectStack[stackTop++] = objectOperand;
              break;

          case 45:
              this.intStack[stackTop++] = 11;
              break;

          case 46:
              this.intStack[stackTop++] = 8;
              --stackTop;
              this.intStack[stackTop - 1] >>= this.intStack[stackTop];
              --stackTop;
              this.intStack[stackTop - 1] += this.intStack[stackTop];
              break;

          case 47:
              this.intStack[stackTop - 1] = (byte) this.intStack[stackTop - 1];
              break;

          case 48:
              this.longStack[stackTop++] = longOperand;
              break;

          case 49:
              this.intStack[stackTop++] = 0;
              this.intStack[stackTop++] = 0;
              break;

          // Compares the long at top-1 with a pushed 0, giving -1, 0 or 1 in that slot's int cell,
          // then subtracts it from the int below. With int 10 below long 5, the comparison is 1
          // and the result is 9.
          case 50:
              this.longStack[stackTop++] = 0;
              --stackTop;
              this.intStack[stackTop - 1] =
                      this.longStack[stackTop - 1] < this.longStack[stackTop] ? -1
                              : (this.longStack[stackTop - 1] == this.longStack[stackTop] ? 0
                                      : 1);
              --stackTop;
              this.intStack[stackTop - 1] -= this.intStack[stackTop];
              break;

          case 51:
              this.intStack[stackTop++] = -83;
              break;

          // Computes second - (top >> 22); with an arithmetic shift, a negative top gives -1, so
          // the second grows by 1.
          case 52:
              this.intStack[stackTop++] = 22;
              --stackTop;
              this.intStack[stackTop - 1] >>= this.intStack[stackTop];
              --stackTop;
              this.intStack[stackTop - 1] -= this.intStack[stackTop];
              break;

          case 53:
              this.intStack[stackTop - 1] = (short) this.intStack[stackTop - 1];
              break;

          case 54:
              this.intStack[stackTop++] = -80;
              break;

          // Moves the top object into local 10 and pushes local 9 in its place.
          case 55: {
              --stackTop;
              final Object value = this.objectStack[stackTop];
              this.objectStack[stackTop] = null;
              this.objectStack[10] = value;
              this.objectStack[stackTop++] = this.objectStack[9];
              break;
          }

          // Pushes local 10, then local 8, then int 1, taking three slots.
          case 56:
              this.objectStack[stackTop++] = this.objectStack[10];
              this.objectStack[stackTop++] = this.objectStack[8];
              this.intStack[stackTop++] = 1;
              break;

          // Pushes 2 and 2 and reduces them to 2 % 2, so the net effect is pushing 0.
          case 57:
              this.intStack[stackTop++] = 2;
              this.intStack[stackTop++] = 2;
              --stackTop;
              this.intStack[stackTop - 1] %= this.intStack[stackTop];
              break;

          case 58:
              this.intStack[stackTop++] = 35;
              --stackTop;
              this.intStack[stackTop - 1] += this.intStack[stackTop];
              this.intStack[stackTop++] = this.intStack[stackTop - 2];
              break;

          case /* arraylength */59: {
              this.objectStack[stackTop++] = null;
              final Object array = this.objectStack[stackTop - 1];
              this.objectStack[stackTop - 1] = null;
              this.intStack[stackTop - 1] = ((int[]) array).length;
              --stackTop;
              this.objectStack[stackTop] = null;
              break;
          }

          case 60:
              this.intStack[stackTop++] = 101;
              --stackTop;
              this.intStack[stackTop - 1] += this.intStack[stackTop];
              this.intStack[stackTop++] = this.intStack[stackTop - 2];
              break;

          case /* test_icmpeq */61:
              --stackTop;
              this.intResult =
                      (this.intStack[stackTop] == 0 ? 1 : 0);
              break;

          // Pops the top int into intResult; tests 38 and 61 pop the same way but report only
          // whether it is nonzero or zero.
          case /* intFromStack */62:
              this.intResult = this.intStack[--stackTop];
              break;

          case /* iconst_1 */63:
              this.intStack[stackTop++] = 1;
              break;

          // Unknown codes leave the stacks and results unchanged.
          default:
              return instruction;
        }
        return 0;
    }
}
