/*
 * Interprets one stack-machine instruction per call to execute, chosen by an integer opcode. It
 * works on five parallel typed arrays (int, long, float, double and Object) that share one stack
 * pointer, so a slot's type is set by whichever array the last instruction wrote. A caller builds
 * the machine with its arguments already placed in local slots, then feeds opcodes in order.
 * Before an opcode that reads operand or one of the constant fields, the caller sets that field;
 * after an opcode that writes result, longResult, floatResult or objectResult, it reads that
 * field. execute never loops or jumps: comparisons only leave 1 or 0 in result, so every branch is
 * decided by the caller.
 */
package atd.bf;

public class StackMachine {
	/**
	 * sp is the index of the next free slot and is shared by all five arrays. A push to intStack
	 * therefore also moves past the matching slot of the other four arrays. pc stays at -1 until
	 * opcode 3 sets it; opcodes 4, 6, 110 and 171 read the slot at pc and then advance it by one.
	 */
	private int sp, pc; // stack pointer, frame read position
	// typed value stacks; slots from 14 upward hold locals
	private final int[] intStack = new int[31];
	/**
	 * The caller sets operand before opcodes 3 and 10. Comparison and test opcodes write result as
	 * 1 or 0; opcodes 4, 314 and 405 copy a raw int into it.
	 */
	public int operand, result;
	private final long[] longStack = new long[31];
	/**
	 * longConstant is read only by opcode 33, and longResult is written only by opcode 110.
	 */
	public long longConstant, longResult;
	private final float[] floatStack = new float[31];
	/**
	 * floatConstant is read by opcode 15, and floatResult is written by opcode 171.
	 */
	public float floatConstant, floatResult;
	private final double[] doubleStack = new double[31];
	/**
	 * doubleConstant is read by opcode 179; no opcode in this class writes a double result.
	 */
	public double doubleConstant;
	private final Object[] objectStack = new Object[31];
	/**
	 * objectConstant is pushed by opcodes 1 and 246. objectResult is written by opcode 6 from the
	 * pc slot and by opcode 41 from the stack top.
	 */
	public Object objectConstant, objectResult;
	// constructors
	public StackMachine(Object first, Object second, long number) {
		// Arguments go into consecutive local slots from 14, in parameter order, each in the array
		// of its own type. Here the long lands in longStack[16], which opcode 24 pushes back.
		objectStack[14]= first;
		objectStack[15]= second;
		longStack[16]= number;
		// sp starts at 0, so the operand area is empty. pc starts at -1, so a pc-reading opcode
		// used before opcode 3 throws ArrayIndexOutOfBoundsException rather than reading slot 0.
		sp= 0;
		pc= -1;
	}
	public StackMachine(Object first, long number) {
		// With one object, the long lands in longStack[15], the slot opcode 404 pushes.
		objectStack[14]= first;
		longStack[15]= number;
		sp= 0;
		pc= -1;
	}
	public StackMachine(Object first, Object second, Object third, Object fourth, long number) {
		// With four objects, the long lands in longStack[18], which opcodes 428, 433, 446 and 476
		// push.
		objectStack[14]= first;
		objectStack[15]= second;
		objectStack[16]= third;
		objectStack[17]= fourth;
		longStack[18]= number;
		sp= 0;
		pc= -1;
	}
	public StackMachine(Object first, Object second, Object third, long number) {
		// With three objects, the long lands in longStack[17], which opcodes 500 and 502 push.
		objectStack[14]= first;
		objectStack[15]= second;
		objectStack[16]= third;
		longStack[17]= number;
		sp= 0;
		pc= -1;
	}
	public StackMachine(Object first, Object second) {
		// Only object locals are set here, so the long local slots stay 0.
		objectStack[14]= first;
		objectStack[15]= second;
		sp= 0;
		pc= -1;
	}
	public StackMachine(Object first) {
		objectStack[14]= first;
		sp= 0;
		pc= -1;
	}
	// runs one instruction; returns 0 for a known opcode, otherwise the opcode itself
	public int execute(int opcode) {
		// Each case assumes the stack already holds what it pops, in the right array at the right
		// depth, and nothing checks this. A wrong sequence either reads a stale value from the
		// other-typed array at that slot or throws from the array access. Every listed case
		// returns 0; only an unlisted opcode reaches the final return.
		switch (opcode) {
		case 1:
				// The caller must set objectConstant first; the field is copied, not cleared, so
				// repeated calls push the same reference.
				objectStack[sp++] = objectConstant; 
		return 0;
		case 2:
				// Pushes three slots in a row. From sp=0 this leaves a null object at slot 0, int
				// 1 at slots 1 and 2, and sp=3.
				objectStack[sp++] = null;
				intStack[sp++] = 1;
				intStack[sp++] = 1;
		return 0;
		case 3:
				// Drops operand slots and points pc at the first dropped one, so the popped values
				// can be read back in push order. Example: sp=5 and operand=2 give sp=3 and pc=3.
				// Opcode 4 then reads slot 3, and a second read gets slot 4. The dropped slots are
				// not cleared, which is what makes the reads possible.
				pc = sp -= operand;
		return 0;
		case 4:
				// Reads the int at pc and advances pc. A run of these, or of 6, 110 and 171, walks
				// upward through the slots that opcode 3 released.
				result = intStack[pc++];
		return 0;
		case 5:
				// Duplicates the top object. Java evaluates the left array index, the
				// post-increment of sp, before the right side. With sp=3, the store goes to slot
				// 3, sp becomes 4, and the right side reads slot 4-2=2, which is the old top.
				objectStack[sp++] = objectStack[sp - 2];
		return 0;
		case 6:
				// The slot is nulled after the read so the array does not keep the reference once
				// it has been handed out.
				objectResult = objectStack[pc];
				objectStack[pc++] = null;
		return 0;
		case 7: {
				Object value;
				// Pops the top object into local 29. The same three-step pattern (read the top,
				// null its slot while decrementing sp, store into the local) recurs in many cases
				// with different local indexes.
				value = objectStack[sp - 1];
				objectStack[--sp] = null;
				objectStack[29] = value;
		}
		return 0;
		case 8: {
				// Pushes local 29 and loads its element 0. The int 0 is pushed and then dropped
				// with --sp, which leaves the index in intStack[sp], where the load below reads
				// it. This throws NullPointerException if local 29 is null and ClassCastException
				// if it is not an Object[].
				objectStack[sp++] = objectStack[29];
				intStack[sp++] = 0;
				--sp;
				Object array = objectStack[sp - 1];
				objectStack[sp - 1] = null;
				// The element replaces the array reference in the same slot, so the stack depth
				// ends one lower than before the index was pushed.
				objectStack[sp - 1] = ((Object[]) array)[intStack[sp]];
		}
		return 0;
		case 9: {
				Object value;
				value = objectStack[sp - 1];
				objectStack[--sp] = null;
				objectStack[27] = value;
		}
		return 0;
		case 10:
				// Pushes operand as an int. The caller sets operand before this call; it is not
				// reset afterward.
				intStack[sp++] = operand;
		return 0;
		case 11:
				intStack[sp++] = 16;
				// Shifts the top int right by 16, keeping the sign. Example: 0x12345678 becomes
				// 0x1234, and -65536 becomes -1.
				intStack[sp - 2] = intStack[sp - 2] >> intStack[sp - 1];
				--sp;
		return 0;
		case 12:
				// Subtracts the top from the value below it and pops once. Example: [7, 3] becomes
				// [4]. Overflow wraps as usual for Java int arithmetic.
				intStack[sp - 2] = intStack[sp - 2] - intStack[sp - 1];
				--sp;
		return 0;
		case 13:
				intStack[sp++] = 4;
		return 0;
		case 14:
				intStack[sp++] = 0;
		return 0;
		case 15:
				floatStack[sp++] = floatConstant;
		return 0;
		case 16:
				floatStack[sp++] = 0.0F;
				--sp;
				// Three-way float compare: 1 when greater, 0 when equal, otherwise -1. A NaN on
				// either side fails both tests and gives -1. The compare consumes the zero just
				// pushed, then its result is added to the int below.
				intStack[sp - 1] = floatStack[sp - 1] > floatStack[sp] ? 1 : floatStack[sp - 1] == floatStack[sp] ? 0 : -1;
				--sp;
				intStack[sp - 1] = intStack[sp - 1] + intStack[sp];
		return 0;
		case 17:
				intStack[sp++] = -68;
		return 0;
		case 18:
				// Narrows the top to short, keeping the low 16 bits sign-extended. Example: 70000
				// becomes 4464, and 40000 becomes -25536.
				intStack[sp - 1] = (short) intStack[sp - 1];
				intStack[sp++] = 109;
		return 0;
		case 19:
				intStack[sp++] = 48;
				intStack[sp++] = 0;
		return 0;
		case 20:
				intStack[sp - 2] = intStack[sp - 2] - intStack[sp - 1];
				--sp;
				// Subtracts, then narrows to byte. Example: [300, 100] gives 200, which narrows to
				// -56.
				intStack[sp - 1] = (byte) intStack[sp - 1];
		return 0;
		case 21:
				intStack[sp++] = 1;
		return 0;
		case 22: {
				Object value;
				value = objectStack[sp - 1];
				objectStack[--sp] = null;
				objectStack[28] = value;
				// Pops the top object into local 28, then pushes local 14. The order matters: the
				// new slot reuses the one just cleared.
				objectStack[sp++] = objectStack[14];
		}
		return 0;
		case 23:
				objectStack[sp++] = objectStack[15];
		return 0;
		case 24:
				longStack[sp++] = longStack[16];
		return 0;
		case 25: {
				// The long must be on top. It goes to longStack[20] first, and only then is the
				// object beneath it popped into local 15.
				longStack[20] = longStack[--sp];
				Object value;
				value = objectStack[sp - 1];
				objectStack[--sp] = null;
				objectStack[15] = value;
		}
		return 0;
		case 26: {
				Object value;
				value = objectStack[sp - 1];
				objectStack[--sp] = null;
				objectStack[14] = value;
		}
		return 0;
		case 27:
				objectStack[sp++] = null;
		return 0;
		case 28: {
				Object value;
				value = objectStack[sp - 1];
				objectStack[--sp] = null;
				objectStack[16] = value;
		}
		return 0;
		case 29:
				// Sets int local 17 to 0 by pushing 0 and storing it; sp ends where it began.
				intStack[sp++] = 0;
				intStack[17] = intStack[sp - 1];
				--sp;
		return 0;
		case 30: {
				// Pushes null and immediately stores it into local 18, which clears that local
				// without changing sp.
				objectStack[sp++] = null;
				Object value;
				value = objectStack[sp - 1];
				objectStack[--sp] = null;
				objectStack[18] = value;
		}
		return 0;
		case 31:
				// Tests second-below-top less than top, writes 1 or 0 to result and pops both
				// ints. Example: [2, 5] sets result=1. The caller decides what to do with result.
				result = intStack[sp - 2] < intStack[sp - 1] ? 1 : 0;
				sp-= 2;
		return 0;
		case 32:
				intStack[sp++] = 24;
		return 0;
		case 33:
				longStack[sp++] = longConstant;
		return 0;
		case 34:
				longStack[sp++] = longStack[20];
		return 0;
		case 35:
				// Bitwise AND of the top two longs, popping one. Example: 12L & 10L = 8L.
				longStack[sp - 2] = longStack[sp - 2] & longStack[sp - 1];
				--sp;
		return 0;
		case 36:
				longStack[sp++] = 0;
		return 0;
		case 37:
				--sp;
				// Three-way long compare: -1 if the lower value is smaller, 0 if equal, 1
				// otherwise. The int result takes the lower slot, so two long slots become one int
				// slot. Example: [3L, 9L] becomes [-1].
				intStack[sp - 1] = longStack[sp - 1] < longStack[sp] ? -1 : longStack[sp - 1] == longStack[sp] ? 0 : 1;
		return 0;
		case 38:
				// Pops an int and sets result to 1 if it was zero, otherwise 0.
				result = intStack[--sp] == 0 ? 1 : 0;
		return 0;
		case 39:
				intStack[sp++] = 57;
				intStack[17] = intStack[sp - 1];
				--sp;
		return 0;
		case 40:
				intStack[sp++] = intStack[17];
		return 0;
		case 41: {
				Object value;
				value = objectStack[sp - 1];
				// Copies the top object to objectResult and nulls its slot without moving sp.
				objectStack[sp - 1] = null;
				objectResult = value;
		}
		return 0;
		case 42: {
				Object value;
				value = objectStack[sp - 1];
				objectStack[--sp] = null;
				// Pops an object and sets result to 1 when it is non-null.
				result = value == null ? 0 : 1;
		}
		return 0;
		case 43: {
				// Swaps the top two objects and then pops the new top. The net effect drops the
				// second object and keeps the original top. Example: [a, b] becomes [b].
				Object top = objectStack[sp - 1];
				objectStack[sp - 1] = null;
				Object below = objectStack[sp - 2];
				objectStack[sp - 2] = null;
				objectStack[sp - 1] = below;
				objectStack[sp - 2] = top;
				objectStack[--sp] = null;
		}
		return 0;
		case 44:
				// Discards the top object, clearing its slot so the reference is released.
				objectStack[--sp] = null;
		return 0;
		case 45: {
				Object value;
				value = objectStack[sp - 1];
				objectStack[--sp] = null;
				objectStack[19] = value;
		}
		return 0;
		case 46:
				intStack[sp - 2] = intStack[sp - 2] + intStack[sp - 1];
				--sp;
		return 0;
		case 47:
				intStack[sp++] = -4;
		return 0;
		case 48:
				intStack[sp++] = 22;
		return 0;
		case 49:
				// Arithmetic right shift by a count taken from the stack. Java uses only the low
				// five bits of the count, so a count of 33 shifts by 1. Example: [-32, 2] becomes
				// [-8].
				intStack[sp - 2] = intStack[sp - 2] >> intStack[sp - 1];
				--sp;
		return 0;
		case 50:
				intStack[sp++] = -16;
		return 0;
		case 51:
				--sp;
				// Compares two longs into -1, 0 or 1, subtracts that from the int below them and
				// narrows to short. Example: [10, 1L, 2L] gives 10 - (-1) = 11.
				intStack[sp - 1] = longStack[sp - 1] < longStack[sp] ? -1 : longStack[sp - 1] == longStack[sp] ? 0 : 1;
				--sp;
				intStack[sp - 1] = intStack[sp - 1] - intStack[sp];
				intStack[sp - 1] = (short) intStack[sp - 1];
		return 0;
		case 52:
				intStack[sp++] = 90;
		return 0;
		case 53:
				// Narrows the top int to byte. Example: 255 becomes -1.
				intStack[sp - 1] = (byte) intStack[sp - 1];
		return 0;
		case 54:
				objectStack[sp++] = objectStack[29];
		return 0;
		case 55: {
				// Loads element 0 of the Object[] on top. Pushing 0 and popping it again leaves
				// the index where the shared load code expects it.
				intStack[sp++] = 0;
				--sp;
				Object array = objectStack[sp - 1];
				objectStack[sp - 1] = null;
				objectStack[sp - 1] = ((Object[]) array)[intStack[sp]];
		}
		return 0;
		case 56:
				// Pushes two int 1s, for example as an index and a length for the opcodes that
				// follow.
				intStack[sp++] = 1;
				intStack[sp++] = 1;
		return 0;
		case 57: {
				--sp;
				// Plain array load: the index is the top int and the Object[] sits just below it.
				// The element replaces the array.
				Object array = objectStack[sp - 1];
				objectStack[sp - 1] = null;
				objectStack[sp - 1] = ((Object[]) array)[intStack[sp]];
		}
		return 0;
		case 58: {
				Object value;
				value = objectStack[sp - 1];
				objectStack[--sp] = null;
				objectStack[22] = value;
		}
		return 0;
		case 59: {
				Object value;
				value = objectStack[sp - 1];
				objectStack[--sp] = null;
				objectStack[23] = value;
		}
		return 0;
		case 60:
				intStack[sp++] = 23004;
		return 0;
		case 61:
				intStack[sp++] = 16;
		return 0;
		case 62:
				intStack[sp - 2] = intStack[sp - 2] - intStack[sp - 1];
				--sp;
				// Subtracts, then narrows to char, which keeps the low 16 bits unsigned. Example:
				// [0, 1] gives -1, which becomes 65535.
				intStack[sp - 1] = (char) intStack[sp - 1];
		return 0;
		case 63:
				// Compares the top long against 0L, giving -1, 0 or 1 by its sign. Example: -5L
				// gives -1.
				longStack[sp++] = 0;
				--sp;
				intStack[sp - 1] = longStack[sp - 1] < longStack[sp] ? -1 : longStack[sp - 1] == longStack[sp] ? 0 : 1;
		return 0;
		case 64:
				intStack[sp++] = 15;
		return 0;
		case 65:
				--sp;
				intStack[sp - 1] = longStack[sp - 1] < longStack[sp] ? -1 : longStack[sp - 1] == longStack[sp] ? 0 : 1;
				--sp;
				intStack[sp - 1] = intStack[sp - 1] + intStack[sp];
		return 0;
		case 66: {
				// Duplicates the top object and pops the copy into local 29, so the local gets the
				// reference and the stack is unchanged.
				objectStack[sp++] = objectStack[sp - 2];
				Object value;
				value = objectStack[sp - 1];
				objectStack[--sp] = null;
				objectStack[29] = value;
		}
		return 0;
		case 67: {
				// Swaps the top two objects, nulling each slot before rewriting it. Example: [a,
				// b] becomes [b, a].
				Object top = objectStack[sp - 1];
				objectStack[sp - 1] = null;
				Object below = objectStack[sp - 2];
				objectStack[sp - 2] = null;
				objectStack[sp - 1] = below;
				objectStack[sp - 2] = top;
		}
		return 0;
		case 68: {
				// Duplicates the top object beneath the one below it. Example: [a, b] becomes [b,
				// a, b] with sp one higher.
				Object top = objectStack[sp - 1];
				objectStack[sp - 1] = null;
				objectStack[sp++] = top;
				Object below = objectStack[sp - 3];
				objectStack[sp - 3] = null;
				objectStack[sp - 2] = below;
				objectStack[sp - 3] = top;
		}
		return 0;
		case 69: {
				// Swaps the two objects, pushes int 0, then moves that int under the new top
				// object. Example: [a, b] becomes [b, 0, a], ready for a store of a at index 0 of
				// b.
				Object top = objectStack[sp - 1];
				objectStack[sp - 1] = null;
				Object below = objectStack[sp - 2];
				objectStack[sp - 2] = null;
				objectStack[sp - 1] = below;
				objectStack[sp - 2] = top;
				intStack[sp++] = 0;
				Object moved = objectStack[sp - 2];
				objectStack[sp - 2] = null;
				objectStack[sp - 1] = moved;
				intStack[sp - 2] = intStack[sp - 1];
		}
		return 0;
		case 70: {
				// Array store: after sp drops by 3, the target array is at sp, the index at sp+1
				// in intStack, and the element at sp+2 in objectStack. Both object slots are
				// nulled before the store.
				sp -= 3;
				Object target = objectStack[sp];
				objectStack[sp] = null;
				Object[] array = (Object[]) target;
				Object element = objectStack[sp + 2];
				objectStack[sp + 2] = null;
				// Throws ArrayIndexOutOfBoundsException for a bad index and ArrayStoreException if
				// the element does not fit the array's runtime component type. Local 28 is then
				// pushed after the consumed slots.
				array[intStack[sp + 1]] = element;
				objectStack[sp++] = objectStack[28];
		}
		return 0;
		case 71:
				// Pushes local 27 with int index 1, ready for opcode 57 to load its element 1.
				objectStack[sp++] = objectStack[27];
				intStack[sp++] = 1;
		return 0;
		case 72:
				// Duplicates the top object (see opcode 5 for the evaluation order) and pushes int
				// 0 above it.
				objectStack[sp++] = objectStack[sp - 2];
				intStack[sp++] = 0;
		return 0;
		case 73: {
				sp -= 3;
				Object target = objectStack[sp];
				objectStack[sp] = null;
				Object[] array = (Object[]) target;
				Object element = objectStack[sp + 2];
				objectStack[sp + 2] = null;
				array[intStack[sp + 1]] = element;
		}
		return 0;
		case 74: {
				Object top = objectStack[sp - 1];
				objectStack[sp - 1] = null;
				Object below = objectStack[sp - 2];
				objectStack[sp - 2] = null;
				objectStack[sp - 1] = below;
				objectStack[sp - 2] = top;
				intStack[sp++] = 0;
		}
		return 0;
		case 75: {
				// Swaps an object with the int above it. Example: object o at slot 2 and int 7 at
				// slot 3 become int 7 at slot 2 and o at slot 3.
				Object moved = objectStack[sp - 2];
				objectStack[sp - 2] = null;
				objectStack[sp - 1] = moved;
				intStack[sp - 2] = intStack[sp - 1];
		}
		return 0;
		case 76:
				objectStack[sp++] = objectStack[28];
		return 0;
		case 77:
				intStack[sp - 2] = intStack[sp - 2] - intStack[sp - 1];
				--sp;
				// Subtracts and pops, then pushes a constant for the next step.
				intStack[sp++] = -13;
		return 0;
		case 78:
				intStack[sp++] = 0;
				intStack[sp++] = 0;
		return 0;
		case 79:
				intStack[sp - 2] = intStack[sp - 2] + intStack[sp - 1];
				--sp;
				intStack[sp++] = -97;
		return 0;
		case 80:
				intStack[sp - 1] = (short) intStack[sp - 1];
				intStack[sp++] = -82;
		return 0;
		case 81:
				intStack[sp++] = 8;
		return 0;
		case 82:
				// Computes a + (b >> c) from [a, b, c]. Example: [1, 64, 4] gives 1 + 4 = 5.
				intStack[sp - 2] = intStack[sp - 2] >> intStack[sp - 1];
				--sp;
				intStack[sp - 2] = intStack[sp - 2] + intStack[sp - 1];
				--sp;
		return 0;
		case 83:
				intStack[sp - 1] = (byte) intStack[sp - 1];
				intStack[sp++] = 1;
		return 0;
		case 84:
				objectStack[sp++] = objectStack[29];
				intStack[sp++] = 0;
		return 0;
		case 85: {
				// Rotates the top object to the bottom of the top three. Example: [a, b, c] first
				// becomes [c, a, b, c], and the final pop leaves [c, a, b].
				Object top = objectStack[sp - 1];
				objectStack[sp - 1] = null;
				objectStack[sp++] = top;
				Object second = objectStack[sp - 3];
				objectStack[sp - 3] = null;
				objectStack[sp - 2] = second;
				Object third = objectStack[sp - 4];
				objectStack[sp - 4] = null;
				objectStack[sp - 3] = third;
				objectStack[sp - 4] = top;
				objectStack[--sp] = null;
		}
		return 0;
		case 86:
				intStack[sp++] = 0;
				// Sets int local 24 to 0 through a push and store.
				intStack[24] = intStack[sp - 1];
				--sp;
		return 0;
		case 87:
				objectStack[sp++] = objectStack[14];
		return 0;
		case 88:
				// Computes a - (b >> c) from [a, b, c]. Example: [10, 16, 2] gives 10 - 4 = 6.
				intStack[sp - 2] = intStack[sp - 2] >> intStack[sp - 1];
				--sp;
				intStack[sp - 2] = intStack[sp - 2] - intStack[sp - 1];
				--sp;
		return 0;
		case 89:
				intStack[sp++] = 5;
		return 0;
		case 90:
				floatStack[sp++] = 0.0F;
				--sp;
				// Compares the top float with 0: positive gives 1, zero gives 0, negative or NaN
				// gives -1. -0.0F equals 0.0F here, so it gives 0.
				intStack[sp - 1] = floatStack[sp - 1] > floatStack[sp] ? 1 : floatStack[sp - 1] == floatStack[sp] ? 0 : -1;
		return 0;
		case 91:
				intStack[sp - 2] = intStack[sp - 2] + intStack[sp - 1];
				--sp;
				intStack[sp++] = -119;
		return 0;
		case 92:
				intStack[sp - 2] = intStack[sp - 2] >> intStack[sp - 1];
				--sp;
				intStack[sp - 2] = intStack[sp - 2] - intStack[sp - 1];
				--sp;
				// Computes a - (b >> c) and narrows to short. Example: [0, 65536, 0] gives -65536,
				// which narrows to 0.
				intStack[sp - 1] = (short) intStack[sp - 1];
		return 0;
		case 93:
				intStack[sp++] = 24;
				intStack[sp++] = 0;
		return 0;
		case 94:
				intStack[sp - 2] = intStack[sp - 2] - intStack[sp - 1];
				--sp;
				intStack[sp - 1] = (byte) intStack[sp - 1];
				intStack[sp++] = 1;
		return 0;
		case 95:
				intStack[sp++] = 0;
				intStack[sp++] = 1;
		return 0;
		case 96: {
				// Swaps the top two objects and pushes a null above them. Example: [a, b] becomes
				// [b, a, null].
				Object top = objectStack[sp - 1];
				objectStack[sp - 1] = null;
				Object below = objectStack[sp - 2];
				objectStack[sp - 2] = null;
				objectStack[sp - 1] = below;
				objectStack[sp - 2] = top;
				objectStack[sp++] = null;
		}
		return 0;
		case 97: {
				Object value;
				value = objectStack[sp - 1];
				objectStack[--sp] = null;
				objectStack[25] = value;
		}
		return 0;
		case 98:
				// Sets result to 1 when second-below-top is greater than or equal to top, then
				// pops both. Example: [5, 5] gives 1.
				result = intStack[sp - 2] >= intStack[sp - 1] ? 1 : 0;
				sp-= 2;
		return 0;
		case 99:
				intStack[sp++] = 28;
		return 0;
		case 100:
				objectStack[sp++] = objectStack[25];
		return 0;
		case 101:
				intStack[sp++] = 0;
				intStack[sp++] = 0;
				intStack[sp++] = 0;
		return 0;
		case 102:
				intStack[sp - 1] = (char) intStack[sp - 1];
				intStack[sp++] = 15;
		return 0;
		case 103:
				intStack[sp - 2] = intStack[sp - 2] + intStack[sp - 1];
				--sp;
				intStack[sp++] = 35;
				intStack[sp++] = 0;
		return 0;
		case 104: {
				// Duplicates the top under the second, swaps the upper two, then pushes int 0.
				// Example: [a, b] becomes [b, a, b], then [b, b, a], then [b, b, a, 0].
				Object top = objectStack[sp - 1];
				objectStack[sp - 1] = null;
				objectStack[sp++] = top;
				Object below = objectStack[sp - 3];
				objectStack[sp - 3] = null;
				objectStack[sp - 2] = below;
				objectStack[sp - 3] = top;
				Object upper = objectStack[sp - 1];
				objectStack[sp - 1] = null;
				Object lower = objectStack[sp - 2];
				objectStack[sp - 2] = null;
				objectStack[sp - 1] = lower;
				objectStack[sp - 2] = upper;
				intStack[sp++] = 0;
		}
		return 0;
		case 105:
				intStack[sp - 2] = intStack[sp - 2] + intStack[sp - 1];
				--sp;
				intStack[sp++] = 15;
		return 0;
		case 106:
				intStack[sp++] = 17;
		return 0;
		case 107:
				intStack[sp - 1] = (short) intStack[sp - 1];
		return 0;
		case 108:
				intStack[sp - 2] = intStack[sp - 2] - intStack[sp - 1];
				--sp;
				intStack[sp++] = -2;
				intStack[sp++] = 0;
		return 0;
		case 109:
				intStack[sp - 2] = intStack[sp - 2] - intStack[sp - 1];
				--sp;
				intStack[sp++] = -84;
		return 0;
		case 110:
				// Reads the long at pc and advances pc, which requires opcode 3 to have run first.
				longResult = longStack[pc++];
		return 0;
		case 111:
				intStack[sp++] = 88;
				intStack[sp++] = 0;
		return 0;
		case 112: {
				// Duplicates the top object two slots down without popping. Example: [a, b, c]
				// becomes [c, a, b, c].
				Object top = objectStack[sp - 1];
				objectStack[sp - 1] = null;
				objectStack[sp++] = top;
				Object second = objectStack[sp - 3];
				objectStack[sp - 3] = null;
				objectStack[sp - 2] = second;
				Object third = objectStack[sp - 4];
				objectStack[sp - 4] = null;
				objectStack[sp - 3] = third;
				objectStack[sp - 4] = top;
		}
		return 0;
		case 113:
				// Pops an int and sets result to 1 when it was non-zero.
				result = intStack[--sp] != 0 ? 1 : 0;
		return 0;
		case 114:
				// Pops the top int into int local 24, the slot opcode 158 pushes.
				intStack[24] = intStack[--sp];
		return 0;
		case 115:
				intStack[sp++] = 48;
		return 0;
		case 116:
				intStack[sp++] = 94;
		return 0;
		case 117:
				longStack[sp++] = 0;
				--sp;
				// Compares a long against 0L and adds the -1, 0 or 1 to the int below. Example:
				// [4, -3L] gives 4 + (-1) = 3.
				intStack[sp - 1] = longStack[sp - 1] < longStack[sp] ? -1 : longStack[sp - 1] == longStack[sp] ? 0 : 1;
				--sp;
				intStack[sp - 1] = intStack[sp - 1] + intStack[sp];
		return 0;
		case 118:
				objectStack[sp++] = objectStack[27];
				// Pushes local 27 and then a null above it.
				objectStack[sp++] = null;
		return 0;
		case 119: {
				Object value;
				value = objectStack[sp - 1];
				objectStack[--sp] = null;
				objectStack[25] = value;
				// Pops the top object into local 25 and pushes local 19 in its place.
				objectStack[sp++] = objectStack[19];
		}
		return 0;
		case 120: {
				// Same dup-and-swap as opcode 104 but without the trailing int. Example: [a, b]
				// becomes [b, b, a].
				Object top = objectStack[sp - 1];
				objectStack[sp - 1] = null;
				objectStack[sp++] = top;
				Object below = objectStack[sp - 3];
				objectStack[sp - 3] = null;
				objectStack[sp - 2] = below;
				objectStack[sp - 3] = top;
				Object upper = objectStack[sp - 1];
				objectStack[sp - 1] = null;
				Object lower = objectStack[sp - 2];
				objectStack[sp - 2] = null;
				objectStack[sp - 1] = lower;
				objectStack[sp - 2] = upper;
		}
		return 0;
		case 121:
				intStack[sp++] = 18;
				intStack[sp++] = 0;
				intStack[sp++] = 0;
		return 0;
		case 122:
				intStack[sp++] = 95;
		return 0;
		case 123:
				intStack[sp++] = -10;
				intStack[sp++] = 0;
		return 0;
		case 124:
				intStack[sp - 2] = intStack[sp - 2] - intStack[sp - 1];
				--sp;
				intStack[sp++] = 48;
		return 0;
		case 125:
				intStack[sp - 2] = intStack[sp - 2] + intStack[sp - 1];
				--sp;
				intStack[sp - 1] = (short) intStack[sp - 1];
				intStack[sp++] = 16;
		return 0;
		case 126:
				intStack[sp - 2] = intStack[sp - 2] + intStack[sp - 1];
				--sp;
				intStack[sp - 1] = (byte) intStack[sp - 1];
		return 0;
		case 127:
				objectStack[sp++] = objectStack[25];
				intStack[sp++] = 11;
				intStack[sp++] = 1;
		return 0;
		case 128:
				intStack[sp++] = 2;
		return 0;
		case 129: {
				// Duplicates an object under the int below it. Example: [7, o] becomes [o, 7, o]:
				// the int moves up one slot and copies of o surround it.
				Object top = objectStack[sp - 1];
				objectStack[sp - 1] = null;
				objectStack[sp++] = top;
				intStack[sp - 2] = intStack[sp - 3];
				objectStack[sp - 3] = top;
		}
		return 0;
		case 130: {
				// Swaps an int with the object above it. Example: [7, o] becomes [o, 7]; this is
				// the reverse of opcode 75.
				intStack[sp - 1] = intStack[sp - 2];
				Object moved = objectStack[sp - 1];
				objectStack[sp - 1] = null;
				objectStack[sp - 2] = moved;
		}
		return 0;
		case 131: {
				// Puts the top int index under the element, stores element into the target array
				// at that index, then duplicates the remaining top object under the int below it.
				// Example: [x, o, arr, e, 2] first stores arr[2]=e and leaves [x, o], which then
				// becomes [o, x, o].
				Object moved = objectStack[sp - 2];
				objectStack[sp - 2] = null;
				objectStack[sp - 1] = moved;
				intStack[sp - 2] = intStack[sp - 1];
				sp -= 3;
				Object target = objectStack[sp];
				objectStack[sp] = null;
				Object[] array = (Object[]) target;
				Object element = objectStack[sp + 2];
				objectStack[sp + 2] = null;
				array[intStack[sp + 1]] = element;
				Object top = objectStack[sp - 1];
				objectStack[sp - 1] = null;
				objectStack[sp++] = top;
				intStack[sp - 2] = intStack[sp - 3];
				objectStack[sp - 3] = top;
		}
		return 0;
		case 132: {
				// Pushes index 0, moves it under the element and stores. Example: [arr, e] ends
				// with arr[0]=e and both slots consumed.
				intStack[sp++] = 0;
				Object moved = objectStack[sp - 2];
				objectStack[sp - 2] = null;
				objectStack[sp - 1] = moved;
				intStack[sp - 2] = intStack[sp - 1];
				sp -= 3;
				Object target = objectStack[sp];
				objectStack[sp] = null;
				Object[] array = (Object[]) target;
				Object element = objectStack[sp + 2];
				objectStack[sp + 2] = null;
				array[intStack[sp + 1]] = element;
		}
		return 0;
		case 133:
				intStack[sp - 2] = intStack[sp - 2] + intStack[sp - 1];
				--sp;
				intStack[sp++] = 18;
		return 0;
		case 134:
				intStack[sp++] = 22;
				intStack[sp - 2] = intStack[sp - 2] >> intStack[sp - 1];
				--sp;
		return 0;
		case 135:
				intStack[sp - 2] = intStack[sp - 2] - intStack[sp - 1];
				--sp;
				intStack[sp - 1] = (short) intStack[sp - 1];
				intStack[sp++] = 95;
		return 0;
		case 136:
				objectStack[sp++] = objectStack[sp - 2];
				intStack[sp++] = 1;
		return 0;
		case 137:
				longStack[sp++] = 0;
				--sp;
				// Compares a long with 0L, then subtracts that sign from the int below. Example:
				// [4, 9L] gives 4 - 1 = 3.
				intStack[sp - 1] = longStack[sp - 1] < longStack[sp] ? -1 : longStack[sp - 1] == longStack[sp] ? 0 : 1;
				--sp;
				intStack[sp - 1] = intStack[sp - 1] - intStack[sp];
		return 0;
		case 138:
				intStack[sp - 1] = (short) intStack[sp - 1];
				intStack[sp++] = 95;
				intStack[sp++] = 0;
		return 0;
		case 139:
				intStack[sp - 2] = intStack[sp - 2] + intStack[sp - 1];
				--sp;
				intStack[sp - 1] = (byte) intStack[sp - 1];
				intStack[sp++] = 1;
		return 0;
		case 140: {
				Object value;
				value = objectStack[sp - 1];
				objectStack[--sp] = null;
				objectStack[25] = value;
				// Pops the top object into local 25 and pushes local 22.
				objectStack[sp++] = objectStack[22];
		}
		return 0;
		case 141:
				intStack[sp++] = 12;
		return 0;
		case 142:
				intStack[sp++] = 27285;
		return 0;
		case 143:
				intStack[sp++] = 16;
				// Computes a + (b >> 16). Example: [1, 0x30000] gives 1 + 3 = 4.
				intStack[sp - 2] = intStack[sp - 2] >> intStack[sp - 1];
				--sp;
				intStack[sp - 2] = intStack[sp - 2] + intStack[sp - 1];
				--sp;
		return 0;
		case 144:
				intStack[sp - 1] = (char) intStack[sp - 1];
		return 0;
		case 145:
				intStack[sp++] = 51;
		return 0;
		case 146:
				intStack[sp++] = 9;
		return 0;
		case 147:
				intStack[sp - 2] = intStack[sp - 2] - intStack[sp - 1];
				--sp;
				intStack[sp++] = 1;
		return 0;
		case 148:
				--sp;
				// Compares two longs into -1, 0 or 1 and subtracts that from the int below.
				// Example: [5, 2L, 2L] gives 5.
				intStack[sp - 1] = longStack[sp - 1] < longStack[sp] ? -1 : longStack[sp - 1] == longStack[sp] ? 0 : 1;
				--sp;
				intStack[sp - 1] = intStack[sp - 1] - intStack[sp];
		return 0;
		case 149:
				intStack[sp++] = 19;
		return 0;
		case 150:
				intStack[sp - 2] = intStack[sp - 2] - intStack[sp - 1];
				--sp;
				intStack[sp++] = -110;
		return 0;
		case 151:
				intStack[sp - 2] = intStack[sp - 2] >> intStack[sp - 1];
				--sp;
				intStack[sp - 2] = intStack[sp - 2] + intStack[sp - 1];
				--sp;
				intStack[sp - 1] = (short) intStack[sp - 1];
		return 0;
		case 152:
				intStack[sp++] = -88;
				intStack[sp++] = 0;
		return 0;
		case 153:
				// Duplicates the top object, then pushes int 0 and int 1 above it.
				objectStack[sp++] = objectStack[sp - 2];
				intStack[sp++] = 0;
				intStack[sp++] = 1;
		return 0;
		case 154:
				intStack[sp++] = 59;
				intStack[sp++] = 0;
		return 0;
		case 155:
				intStack[sp - 2] = intStack[sp - 2] - intStack[sp - 1];
				--sp;
				intStack[sp++] = 7;
		return 0;
		case 156:
				objectStack[sp++] = objectStack[19];
		return 0;
		case 157: {
				Object value;
				value = objectStack[sp - 1];
				objectStack[--sp] = null;
				objectStack[15] = value;
		}
		return 0;
		case 158:
				// Pushes int local 24, set by opcodes 86 and 114.
				intStack[sp++] = intStack[24];
		return 0;
		case 159:
				intStack[sp - 2] = intStack[sp - 2] + intStack[sp - 1];
				--sp;
				intStack[sp - 1] = (char) intStack[sp - 1];
		return 0;
		case 160:
				intStack[sp++] = 66;
		return 0;
		case 161:
				intStack[sp++] = 20;
		return 0;
		case 162:
				objectStack[sp++] = objectStack[15];
				intStack[sp++] = 1;
		return 0;
		case 163:
				intStack[sp++] = 23199;
		return 0;
		case 164:
				intStack[sp++] = 16;
				intStack[sp - 2] = intStack[sp - 2] >> intStack[sp - 1];
				--sp;
				intStack[sp - 2] = intStack[sp - 2] - intStack[sp - 1];
				--sp;
		return 0;
		case 165:
				intStack[sp - 1] = (char) intStack[sp - 1];
				intStack[sp++] = 86;
		return 0;
		case 166:
				intStack[sp++] = 24;
				intStack[sp - 2] = intStack[sp - 2] >> intStack[sp - 1];
				--sp;
		return 0;
		case 167:
				intStack[sp++] = 2;
				intStack[sp++] = 0;
				intStack[sp++] = 0;
		return 0;
		case 168:
				intStack[sp++] = 23004;
				intStack[sp++] = 0;
				intStack[sp++] = 0;
		return 0;
		case 169:
				intStack[sp++] = 15;
				intStack[sp++] = 0;
		return 0;
		case 170:
				floatStack[sp++] = 0;
				floatStack[sp++] = 0;
		return 0;
		case 171:
				// Reads the float at pc and advances pc; like opcode 4 it depends on opcode 3
				// having set pc.
				floatResult = floatStack[pc++];
		return 0;
		case 172:
				floatStack[sp++] = 0;
		return 0;
		case 173:
				--sp;
				// Three-way compare of two floats. Example: [1.5F, 2.0F] gives -1.
				intStack[sp - 1] = floatStack[sp - 1] > floatStack[sp] ? 1 : floatStack[sp - 1] == floatStack[sp] ? 0 : -1;
		return 0;
		case 174: {
				Object top = objectStack[sp - 1];
				objectStack[sp - 1] = null;
				Object below = objectStack[sp - 2];
				objectStack[sp - 2] = null;
				objectStack[sp - 1] = below;
				objectStack[sp - 2] = top;
				intStack[sp++] = 1;
				// Same as opcode 69 with index 1. Example: [a, b] becomes [b, 1, a].
				Object moved = objectStack[sp - 2];
				objectStack[sp - 2] = null;
				objectStack[sp - 1] = moved;
				intStack[sp - 2] = intStack[sp - 1];
		}
		return 0;
		case 175: {
				sp -= 3;
				// Stores into an Object[] with the layout of opcode 70, then applies the
				// dup-and-swap of opcode 120 to the two objects left on top.
				Object target = objectStack[sp];
				objectStack[sp] = null;
				Object[] array = (Object[]) target;
				Object element = objectStack[sp + 2];
				objectStack[sp + 2] = null;
				array[intStack[sp + 1]] = element;
				Object top = objectStack[sp - 1];
				objectStack[sp - 1] = null;
				objectStack[sp++] = top;
				Object below = objectStack[sp - 3];
				objectStack[sp - 3] = null;
				objectStack[sp - 2] = below;
				objectStack[sp - 3] = top;
				Object upper = objectStack[sp - 1];
				objectStack[sp - 1] = null;
				Object lower = objectStack[sp - 2];
				objectStack[sp - 2] = null;
				objectStack[sp - 1] = lower;
				objectStack[sp - 2] = upper;
		}
		return 0;
		case 176: {
				// Moves the top int under the element and stores. Example: [arr, e, 3] sets
				// arr[3]=e and removes all three.
				Object moved = objectStack[sp - 2];
				objectStack[sp - 2] = null;
				objectStack[sp - 1] = moved;
				intStack[sp - 2] = intStack[sp - 1];
				sp -= 3;
				Object target = objectStack[sp];
				objectStack[sp] = null;
				Object[] array = (Object[]) target;
				Object element = objectStack[sp + 2];
				objectStack[sp + 2] = null;
				array[intStack[sp + 1]] = element;
		}
		return 0;
		case 177:
				intStack[sp - 2] = intStack[sp - 2] + intStack[sp - 1];
				--sp;
				intStack[sp++] = 12;
				intStack[sp++] = 0;
		return 0;
		case 178:
				intStack[sp - 1] = (byte) intStack[sp - 1];
				intStack[sp - 2] = intStack[sp - 2] + intStack[sp - 1];
				--sp;
				intStack[sp++] = 6;
		return 0;
		case 179:
				// The caller sets doubleConstant first; it is the only way a non-zero double
				// enters the stack.
				doubleStack[sp++] = doubleConstant;
		return 0;
		case 180:
				doubleStack[sp++] = 0.0;
				--sp;
				// Compares the top double with 0.0 (NaN gives -1) and subtracts that from the int
				// below. Example: [2, -1.0] gives 2 - (-1) = 3.
				intStack[sp - 1] = doubleStack[sp - 1] > doubleStack[sp] ? 1 : doubleStack[sp - 1] == doubleStack[sp] ? 0 : -1;
				--sp;
				intStack[sp - 1] = intStack[sp - 1] - intStack[sp];
		return 0;
		case 181:
				intStack[sp++] = -119;
				intStack[sp++] = 0;
		return 0;
		case 182:
				--sp;
				// Long compare, subtraction from the int below, then narrowing to byte. Example:
				// [127, 0L, 1L] gives 128, which narrows to -128.
				intStack[sp - 1] = longStack[sp - 1] < longStack[sp] ? -1 : longStack[sp - 1] == longStack[sp] ? 0 : 1;
				--sp;
				intStack[sp - 1] = intStack[sp - 1] - intStack[sp];
				intStack[sp - 1] = (byte) intStack[sp - 1];
		return 0;
		case 183:
				objectStack[sp++] = objectStack[27];
				intStack[sp++] = 2;
		return 0;
		case 184: {
				Object value;
				value = objectStack[sp - 1];
				objectStack[--sp] = null;
				objectStack[19] = value;
				objectStack[sp++] = objectStack[15];
		}
		return 0;
		case 185:
				intStack[sp++] = 32213;
		return 0;
		case 186:
				intStack[sp++] = 88;
		return 0;
		case 187:
				intStack[sp++] = 26;
		return 0;
		case 188:
				intStack[sp++] = 5790;
		return 0;
		case 189:
				intStack[sp - 2] = intStack[sp - 2] - intStack[sp - 1];
				--sp;
				intStack[sp - 1] = (char) intStack[sp - 1];
				intStack[sp++] = 114;
		return 0;
		case 190:
				intStack[sp++] = 18;
		return 0;
		case 191:
				intStack[sp - 2] = intStack[sp - 2] + intStack[sp - 1];
				--sp;
				intStack[sp++] = 1;
		return 0;
		case 192: {
				Object value;
				value = objectStack[sp - 1];
				objectStack[--sp] = null;
				// Pops an object and sets result to 1 only when it is null, the inverse of opcode
				// 42.
				result = value == null ? 1 : 0;
		}
		return 0;
		case 193:
				// Replaces the top object with null, keeping the depth the same.
				objectStack[--sp] = null;
				objectStack[sp++] = null;
		return 0;
		case 194:
				// Pops the top int into int local 17, which opcode 40 pushes back.
				intStack[17] = intStack[--sp];
		return 0;
		case 195:
				// Keeps the lowest bit of the top long and pushes 0L above it. Example: 7L becomes
				// [1L, 0L], ready for a long compare.
				longStack[sp++] = 1;
				longStack[sp - 2] = longStack[sp - 2] & longStack[sp - 1];
				--sp;
				longStack[sp++] = 0;
		return 0;
		case 196:
				intStack[sp - 1] = (char) intStack[sp - 1];
				intStack[sp++] = 66;
		return 0;
		case 197:
				intStack[sp - 2] = intStack[sp - 2] - intStack[sp - 1];
				--sp;
				intStack[sp++] = 19;
		return 0;
		case 198:
				intStack[sp++] = 86;
		return 0;
		case 199:
				intStack[sp++] = 23004;
				intStack[sp++] = 0;
		return 0;
		case 200: {
				// Stores as in opcode 176, then duplicates the remaining top object under the int
				// below it, as in opcode 129.
				Object moved = objectStack[sp - 2];
				objectStack[sp - 2] = null;
				objectStack[sp - 1] = moved;
				intStack[sp - 2] = intStack[sp - 1];
				sp -= 3;
				Object target = objectStack[sp];
				objectStack[sp] = null;
				Object[] array = (Object[]) target;
				Object element = objectStack[sp + 2];
				objectStack[sp + 2] = null;
				array[intStack[sp + 1]] = element;
				Object top = objectStack[sp - 1];
				objectStack[sp - 1] = null;
				objectStack[sp++] = top;
				Object below = objectStack[sp - 3];
				objectStack[sp - 3] = null;
				objectStack[sp - 2] = below;
				objectStack[sp - 3] = top;
		}
		return 0;
		case 201:
				intStack[sp - 2] = intStack[sp - 2] + intStack[sp - 1];
				--sp;
				intStack[sp++] = 12;
		return 0;
		case 202:
				intStack[sp - 2] = intStack[sp - 2] - intStack[sp - 1];
				--sp;
				intStack[sp++] = 6;
				intStack[sp++] = 0;
		return 0;
		case 203:
				objectStack[sp++] = objectStack[27];
		return 0;
		case 204: {
				// Pushes null and swaps it under the previous top. Example: [a] becomes [null, a].
				objectStack[sp++] = null;
				Object top = objectStack[sp - 1];
				objectStack[sp - 1] = null;
				Object below = objectStack[sp - 2];
				objectStack[sp - 2] = null;
				objectStack[sp - 1] = below;
				objectStack[sp - 2] = top;
		}
		return 0;
		case 205: {
				// Copies the top object into local 24 through a dup-and-pop, then pushes local 15.
				objectStack[sp++] = objectStack[sp - 2];
				Object value;
				value = objectStack[--sp];
				objectStack[sp] = null;
				objectStack[24] = value;
				objectStack[sp++] = objectStack[15];
		}
		return 0;
		case 206:
				objectStack[sp++] = objectStack[24];
		return 0;
		case 207:
				intStack[sp++] = 50;
				// Sets int local 17 to a constant through a push and store, like opcode 39.
				intStack[17] = intStack[sp - 1];
				--sp;
		return 0;
		case 208: {
				// Copies local 19 into local 18 through the stack; sp ends unchanged.
				objectStack[sp++] = objectStack[19];
				Object value;
				value = objectStack[--sp];
				objectStack[sp] = null;
				objectStack[18] = value;
		}
		return 0;
		case 209:
				objectStack[sp++] = objectStack[23];
		return 0;
		case 210:
				objectStack[sp++] = objectStack[22];
		return 0;
		case 211:
				intStack[sp++] = -58;
		return 0;
		case 212:
				intStack[sp - 2] = intStack[sp - 2] - intStack[sp - 1];
				--sp;
				intStack[sp - 1] = (short) intStack[sp - 1];
				intStack[sp++] = 64;
		return 0;
		case 213: {
				Object value;
				value = objectStack[sp - 1];
				objectStack[--sp] = null;
				objectStack[24] = value;
		}
		return 0;
		case 214:
				intStack[sp - 2] = intStack[sp - 2] + intStack[sp - 1];
				--sp;
				intStack[sp - 1] = (char) intStack[sp - 1];
				intStack[sp++] = 133;
		return 0;
		case 215: {
				// Replaces the Object[] on top with its length, pops the length into int local 25
				// and pushes 0. Example: a 4-element array leaves 0 on the stack with local 25 =
				// 4, a counter start and a bound that opcodes 216 to 218 and 226 work with.
				Object array = objectStack[sp - 1];
				objectStack[sp - 1] = null;
				intStack[sp - 1] = ((Object[]) array).length;
				intStack[25] = intStack[--sp];
				intStack[sp++] = 0;
		}
		return 0;
		case 216:
				// Pops the top int into int local 26, which opcode 226 increments in place.
				intStack[26] = intStack[--sp];
		return 0;
		case 217:
				intStack[sp++] = intStack[26];
		return 0;
		case 218:
				intStack[sp++] = intStack[25];
		return 0;
		case 219: {
				// Loads an element from the Object[] below the index, then pops that element
				// straight into local 27.
				--sp;
				Object array = objectStack[sp - 1];
				objectStack[sp - 1] = null;
				objectStack[sp - 1] = ((Object[]) array)[intStack[sp]];
				Object value;
				value = objectStack[--sp];
				objectStack[sp] = null;
				objectStack[27] = value;
		}
		return 0;
		case 220:
				intStack[sp - 2] = intStack[sp - 2] >> intStack[sp - 1];
				--sp;
				intStack[sp - 2] = intStack[sp - 2] + intStack[sp - 1];
				--sp;
				intStack[sp++] = -8;
		return 0;
		case 221:
				// Narrows the top to byte before subtracting it. Example: [10, 258] narrows 258 to
				// 2 and gives 8.
				intStack[sp - 1] = (byte) intStack[sp - 1];
				intStack[sp - 2] = intStack[sp - 2] - intStack[sp - 1];
				--sp;
		return 0;
		case 222:
				intStack[sp++] = -31;
		return 0;
		case 223:
				intStack[sp++] = 124;
				intStack[sp++] = 0;
		return 0;
		case 224:
				intStack[sp - 2] = intStack[sp - 2] - intStack[sp - 1];
				--sp;
				intStack[sp++] = -71;
		return 0;
		case 225:
				intStack[sp++] = -49;
		return 0;
		case 226:
				// Increments int local 26 in place; neither sp nor the stack changes.
				++intStack[26];
		return 0;
		case 227:
				objectStack[sp++] = objectStack[23];
				objectStack[sp++] = null;
		return 0;
		case 228:
				intStack[sp++] = -14;
				// Pushes an int and then a float zero, so the two new slots differ in type.
				floatStack[sp++] = 0;
		return 0;
		case 229:
				--sp;
				intStack[sp - 1] = longStack[sp - 1] < longStack[sp] ? -1 : longStack[sp - 1] == longStack[sp] ? 0 : 1;
				--sp;
				intStack[sp - 1] = intStack[sp - 1] + intStack[sp];
				intStack[sp++] = -96;
		return 0;
		case 230:
				intStack[sp - 2] = intStack[sp - 2] + intStack[sp - 1];
				--sp;
				intStack[sp - 1] = (short) intStack[sp - 1];
				intStack[sp++] = -82;
		return 0;
		case 231:
				intStack[sp++] = 32213;
				intStack[sp++] = 0;
		return 0;
		case 232:
				intStack[sp - 1] = (char) intStack[sp - 1];
				intStack[sp++] = 87;
		return 0;
		case 233:
				intStack[sp++] = 26;
				intStack[sp++] = 0;
		return 0;
		case 234:
				intStack[sp++] = 115;
		return 0;
		case 235:
				objectStack[sp++] = null;
				objectStack[sp++] = null;
		return 0;
		case 236:
				intStack[17] = intStack[--sp];
				// Pops the top int into int local 17 and pushes a null object in its slot.
				objectStack[sp++] = null;
		return 0;
		case 237: {
				Object value;
				value = objectStack[sp - 1];
				objectStack[--sp] = null;
				objectStack[18] = value;
		}
		return 0;
		case 238: {
				// Copies local 24 into local 18 through the stack.
				objectStack[sp++] = objectStack[24];
				Object value;
				value = objectStack[--sp];
				objectStack[sp] = null;
				objectStack[18] = value;
		}
		return 0;
		case 239:
				intStack[sp - 2] = intStack[sp - 2] - intStack[sp - 1];
				--sp;
				intStack[sp++] = -14;
		return 0;
		case 240:
				intStack[sp++] = -82;
		return 0;
		case 241:
				intStack[sp++] = -14;
		return 0;
		case 242:
				intStack[sp - 2] = intStack[sp - 2] + intStack[sp - 1];
				--sp;
				intStack[sp++] = -97;
				intStack[sp++] = 0;
		return 0;
		case 243:
				intStack[sp++] = 20;
				intStack[sp - 2] = intStack[sp - 2] + intStack[sp - 1];
				--sp;
		return 0;
		case 244:
				intStack[sp++] = 6;
		return 0;
		case 245:
				objectStack[sp++] = objectStack[18];
				objectStack[sp++] = objectStack[16];
		return 0;
		case 246:
				// Clears every object slot from the top down to 0, releasing all references held
				// on the operand stack. Then objectConstant is pushed at slot 0, so the stack
				// holds exactly one value. Only objectStack is cleared; the primitive arrays keep
				// their old values.
				for(;sp>0;) {
				objectStack[--sp] = null;
				}
				objectStack[sp++] = objectConstant;
		return 0;
		case 247:
				objectStack[sp++] = objectStack[18];
		return 0;
		case 248:
				intStack[sp - 1] = (char) intStack[sp - 1];
				intStack[sp++] = 137;
				intStack[sp++] = 0;
		return 0;
		case 249:
				intStack[sp - 2] = intStack[sp - 2] - intStack[sp - 1];
				--sp;
				intStack[sp++] = 5;
		return 0;
		case 250: {
				// Copies the top object into local 24 without consuming it.
				objectStack[sp++] = objectStack[sp - 2];
				Object value;
				value = objectStack[--sp];
				objectStack[sp] = null;
				objectStack[24] = value;
		}
		return 0;
		case 251:
				objectStack[sp++] = objectStack[24];
				intStack[sp++] = 0;
		return 0;
		case 252:
				objectStack[sp++] = objectStack[14];
				objectStack[sp++] = objectStack[18];
		return 0;
		case 253: {
				Object value;
				value = objectStack[sp - 1];
				objectStack[--sp] = null;
				objectStack[24] = value;
				// From [n, o], stores o into local 24 and n into int local 21, then pushes int 2.
				// The object must be on top, because it is popped first.
				intStack[21] = intStack[--sp];
				intStack[sp++] = 2;
		}
		return 0;
		case 254:
				intStack[sp++] = 1;
				// Pushes 1 and replaces it in the same slot with a new int[1]. The length stays in
				// intStack, but the slot is now used as an object.
				objectStack[sp - 1] = new int[intStack[sp - 1]];
		return 0;
		case 255:
				// Drops the top object, duplicates the one below it and pushes int local 21 as an
				// index.
				objectStack[--sp] = null;
				objectStack[sp++] = objectStack[sp - 2];
				intStack[sp++] = intStack[21];
		return 0;
		case 256: {
				objectStack[sp++] = objectStack[24];
				Object value;
				value = objectStack[--sp];
				objectStack[sp] = null;
				objectStack[29] = value;
				// Copies local 24 into local 29, then pops the int below into int local 28.
				intStack[28] = intStack[--sp];
		}
		return 0;
		case 257:
				objectStack[--sp] = null;
				objectStack[sp++] = objectStack[27];
				intStack[sp++] = intStack[28];
		return 0;
		case 258: {
				intStack[sp++] = 1;
				--sp;
				Object array = objectStack[sp - 1];
				objectStack[sp - 1] = null;
				objectStack[sp - 1] = ((Object[]) array)[intStack[sp]];
		}
		return 0;
		case 259: {
				intStack[sp - 1] = intStack[sp - 2];
				Object moved = objectStack[sp - 1];
				objectStack[sp - 1] = null;
				objectStack[sp - 2] = moved;
				intStack[sp++] = 0;
		}
		return 0;
		case 260: {
				// Swaps the top two ints so the index sits under the value, then stores into an
				// int[]. Example: [arr, 9, 1] becomes [arr, 1, 9] and sets arr[1]=9. Local 27 is
				// then pushed.
				int swapped = intStack[sp - 1];
				intStack[sp - 1] = intStack[sp - 2];
				intStack[sp - 2] = swapped;
				sp -= 3;
				Object target = objectStack[sp];
				objectStack[sp] = null;
				((int[]) target)[intStack[sp + 1]] = intStack[sp + 2];
				objectStack[sp++] = objectStack[27];
		}
		return 0;
		case 261: {
				Object value;
				value = objectStack[sp - 1];
				objectStack[--sp] = null;
				objectStack[24] = value;
				intStack[sp++] = 2;
		}
		return 0;
		case 262: {
				sp -= 3;
				Object target = objectStack[sp];
				objectStack[sp] = null;
				Object[] array = (Object[]) target;
				Object element = objectStack[sp + 2];
				objectStack[sp + 2] = null;
				array[intStack[sp + 1]] = element;
				// After the Object[] store, pushes a copy of the object that sat just below the
				// consumed target, using the same evaluation order as opcode 5.
				objectStack[sp++] = objectStack[sp - 2];
		}
		return 0;
		case 263: {
				objectStack[sp++] = objectStack[24];
				Object value;
				value = objectStack[sp - 1];
				objectStack[--sp] = null;
				objectStack[29] = value;
		}
		return 0;
		case 264:
				intStack[28] = intStack[--sp];
		return 0;
		case 265: {
				Object value;
				value = objectStack[sp - 1];
				objectStack[--sp] = null;
				objectStack[27] = value;
				// Pops the top into local 27 and immediately pushes it back, so the stack is
				// unchanged and the local holds the reference.
				objectStack[sp++] = objectStack[27];
		}
		return 0;
		case 266:
				objectStack[--sp] = null;
				objectStack[sp++] = objectStack[27];
		return 0;
		case 267: {
				intStack[sp++] = intStack[28];
				Object moved = objectStack[sp - 2];
				objectStack[sp - 2] = null;
				objectStack[sp - 1] = moved;
				intStack[sp - 2] = intStack[sp - 1];
		}
		return 0;
		case 268: {
				intStack[sp++] = 0;
				// Pushes 0 and swaps it under the previous top int. Example: [5] becomes [0, 5].
				int swapped = intStack[sp - 1];
				intStack[sp - 1] = intStack[sp - 2];
				intStack[sp - 2] = swapped;
		}
		return 0;
		case 269: {
				// Int array store: the target int[] is at sp after the drop, the index at sp+1 and
				// the value at sp+2, all from intStack apart from the target. A non-int[] target
				// throws ClassCastException.
				sp -= 3;
				Object target = objectStack[sp];
				objectStack[sp] = null;
				((int[]) target)[intStack[sp + 1]] = intStack[sp + 2];
		}
		return 0;
		case 270:
				objectStack[sp++] = objectStack[27];
				objectStack[sp++] = objectStack[29];
		return 0;
		case 271:
				objectStack[sp++] = objectStack[sp - 2];
				intStack[sp++] = 1;
				intStack[sp++] = 1;
		return 0;
		case 272: {
				// Replaces the top count with a new int[count] and stores it into the Object[] two
				// slots down. Example: [outer, 0, 3] sets outer[0] to a 3-element int array. A
				// negative count throws NegativeArraySizeException. Afterward the object below
				// outer is duplicated.
				objectStack[sp - 1] = new int[intStack[sp - 1]];
				sp -= 3;
				Object target = objectStack[sp];
				objectStack[sp] = null;
				Object[] array = (Object[]) target;
				Object element = objectStack[sp + 2];
				objectStack[sp + 2] = null;
				array[intStack[sp + 1]] = element;
				objectStack[sp++] = objectStack[sp - 2];
		}
		return 0;
		case 273:
				objectStack[--sp] = null;
				objectStack[sp++] = objectStack[sp - 2];
		return 0;
		case 274:
				intStack[sp++] = 58;
				objectStack[sp++] = objectStack[24];
		return 0;
		case 275:
				objectStack[sp++] = objectStack[27];
				// The first push of local 27 is undone by the pop that follows, so the net effect
				// is one push of local 27.
				objectStack[--sp] = null;
				objectStack[sp++] = objectStack[27];
		return 0;
		case 276: {
				int swapped = intStack[sp - 1];
				intStack[sp - 1] = intStack[sp - 2];
				intStack[sp - 2] = swapped;
				sp -= 3;
				Object target = objectStack[sp];
				objectStack[sp] = null;
				((int[]) target)[intStack[sp + 1]] = intStack[sp + 2];
		}
		return 0;
		case 277: {
				intStack[sp++] = 0;
				objectStack[sp++] = objectStack[24];
				Object value;
				value = objectStack[sp - 1];
				objectStack[--sp] = null;
				objectStack[29] = value;
		}
		return 0;
		case 278: {
				// Pushes int local 28, moves it under the top object, then pushes int 1. Example:
				// [o] becomes [n, o, 1].
				intStack[sp++] = intStack[28];
				Object moved = objectStack[sp - 2];
				objectStack[sp - 2] = null;
				objectStack[sp - 1] = moved;
				intStack[sp - 2] = intStack[sp - 1];
				intStack[sp++] = 1;
		}
		return 0;
		case 279: {
				int swapped = intStack[sp - 1];
				intStack[sp - 1] = intStack[sp - 2];
				intStack[sp - 2] = swapped;
		}
		return 0;
		case 280: {
				sp -= 3;
				Object target = objectStack[sp];
				objectStack[sp] = null;
				((int[]) target)[intStack[sp + 1]] = intStack[sp + 2];
				// After the int store, pushes locals 27 and 29 in that order.
				objectStack[sp++] = objectStack[27];
				objectStack[sp++] = objectStack[29];
		}
		return 0;
		case 281:
				intStack[sp++] = 1;
				// Subtracts 1 from the top int. Example: 0 becomes -1.
				intStack[sp - 2] = intStack[sp - 2] - intStack[sp - 1];
				--sp;
		return 0;
		case 282: {
				Object value;
				value = objectStack[sp - 1];
				objectStack[--sp] = null;
				objectStack[20] = value;
		}
		return 0;
		case 283:
				objectStack[sp++] = objectStack[19];
				// Pushes local 19 and then a second copy of it, through the dup evaluation order.
				objectStack[sp++] = objectStack[sp - 2];
		return 0;
		case 284:
				intStack[sp++] = -121;
		return 0;
		case 285:
				intStack[sp - 2] = intStack[sp - 2] - intStack[sp - 1];
				--sp;
				intStack[sp - 1] = (short) intStack[sp - 1];
				intStack[sp++] = -8;
		return 0;
		case 286:
				intStack[sp++] = 142;
		return 0;
		case 287:
				intStack[sp++] = 7;
				intStack[sp++] = 0;
		return 0;
		case 288:
				intStack[sp++] = 149;
				intStack[sp++] = 0;
		return 0;
		case 289:
				// Negates the top int and pushes 1. Negating Integer.MIN_VALUE gives
				// Integer.MIN_VALUE again.
				intStack[sp - 1] = -intStack[sp - 1];
				intStack[sp++] = 1;
		return 0;
		case 290: {
				objectStack[sp++] = objectStack[sp - 2];
				Object value;
				value = objectStack[--sp];
				objectStack[sp] = null;
				objectStack[21] = value;
		}
		return 0;
		case 291: {
				Object array = objectStack[sp - 1];
				objectStack[sp - 1] = null;
				// Replaces the Object[] on top with its length. A null array throws
				// NullPointerException.
				intStack[sp - 1] = ((Object[]) array).length;
		}
		return 0;
		case 292:
				// Pops the top int into int local 22, which opcodes 295, 322 and 453 push and
				// opcodes 375 and 480 adjust.
				intStack[22] = intStack[--sp];
		return 0;
		case 293:
				intStack[23] = intStack[--sp];
		return 0;
		case 294:
				intStack[sp++] = intStack[23];
		return 0;
		case 295:
				intStack[sp++] = intStack[22];
		return 0;
		case 296: {
				// Pushes local 21 and int local 23, then loads that element. Example: local 23 = 2
				// yields local21[2].
				objectStack[sp++] = objectStack[21];
				intStack[sp++] = intStack[23];
				--sp;
				Object array = objectStack[sp - 1];
				objectStack[sp - 1] = null;
				objectStack[sp - 1] = ((Object[]) array)[intStack[sp]];
		}
		return 0;
		case 297:
				intStack[sp++] = 24439;
		return 0;
		case 298:
				intStack[sp++] = 8;
				intStack[sp - 2] = intStack[sp - 2] >> intStack[sp - 1];
				--sp;
				intStack[sp - 2] = intStack[sp - 2] + intStack[sp - 1];
				--sp;
		return 0;
		case 299:
				intStack[sp++] = 150;
		return 0;
		case 300:
				intStack[sp++] = 20;
				intStack[sp - 2] = intStack[sp - 2] + intStack[sp - 1];
				--sp;
				intStack[sp++] = 6;
		return 0;
		case 301:
				// Sets result to 1 when the two top ints are equal, then pops both.
				result = intStack[sp - 2] == intStack[sp - 1] ? 1 : 0;
				sp-= 2;
		return 0;
		case 302: {
				Object array = objectStack[sp - 1];
				objectStack[sp - 1] = null;
				intStack[sp - 1] = ((Object[]) array).length;
				intStack[sp++] = 2;
		}
		return 0;
		case 303: {
				objectStack[sp++] = objectStack[24];
				intStack[sp++] = 0;
				--sp;
				Object array = objectStack[sp - 1];
				objectStack[sp - 1] = null;
				objectStack[sp - 1] = ((Object[]) array)[intStack[sp]];
		}
		return 0;
		case 304:
				// Duplicates the top long, pops the copy into long local 25 and pushes shift count
				// 32. Example: 0x0000000500000003L leaves local 25 holding it and [L, 32] on the
				// stack.
				longStack[sp++] = longStack[sp - 2];
				longStack[25] = longStack[--sp];
				intStack[sp++] = 32;
		return 0;
		case 305:
				// Shifts the long right by the int count (Java uses the low six bits) and
				// truncates the result to int. With count 32 this yields the upper half:
				// 0x0000000500000003L gives 5.
				longStack[sp - 2] = longStack[sp - 2] >> intStack[sp - 1];
				--sp;
				intStack[sp - 1] = (int) longStack[sp - 1];
		return 0;
		case 306:
				intStack[sp - 2] = intStack[sp - 2] & intStack[sp - 1];
				--sp;
		return 0;
		case 307:
				longStack[sp++] = longStack[25];
		return 0;
		case 308:
				// Truncates the top long to its low 32 bits. Example: 0x0000000500000003L gives 3.
				intStack[sp - 1] = (int) longStack[sp - 1];
		return 0;
		case 309:
				// Bitwise OR of the top two ints. Example: [5, 3] gives 7.
				intStack[sp - 2] = intStack[sp - 2] | intStack[sp - 1];
				--sp;
		return 0;
		case 310:
				intStack[sp++] = 2;
				intStack[sp++] = 2;
		return 0;
		case 311:
				// Java remainder takes the sign of the dividend. Example: [-7, 2] gives -1. A zero
				// divisor throws ArithmeticException.
				intStack[sp - 2] = intStack[sp - 2] % intStack[sp - 1];
				--sp;
		return 0;
		case 312:
				// Duplicates the top int using the same left-index-first evaluation as opcode 5.
				intStack[sp++] = intStack[sp - 2];
		return 0;
		case 313:
				intStack[sp++] = 128;
		return 0;
		case 314:
				// Pops the top int into result, for the caller to read.
				result = intStack[--sp];
		return 0;
		case 315:
				intStack[sp++] = 63;
		return 0;
		case 316:
				intStack[sp++] = 44;
		return 0;
		case 317:
				// Increments int local 23 in place, the index opcodes 294 and 296 read.
				++intStack[23];
		return 0;
		case 318:
				// ANDs the top two longs and compares the result with 0L. Example: [6L, 1L] gives
				// 0L, which compares to 0.
				longStack[sp - 2] = longStack[sp - 2] & longStack[sp - 1];
				--sp;
				longStack[sp++] = 0;
				--sp;
				intStack[sp - 1] = longStack[sp - 1] < longStack[sp] ? -1 : longStack[sp - 1] == longStack[sp] ? 0 : 1;
		return 0;
		case 319:
				intStack[21] = intStack[--sp];
		return 0;
		case 320:
				// Sets result to 1 if the top int is negative, then pops it.
				result = intStack[sp - 1] < 0 ? 1 : 0;
				sp-= 1;
		return 0;
		case 321:
				objectStack[sp++] = objectStack[20];
		return 0;
		case 322:
				objectStack[sp++] = objectStack[19];
				intStack[sp++] = intStack[22];
		return 0;
		case 323: {
				Object value;
				value = objectStack[sp - 1];
				objectStack[--sp] = null;
				objectStack[23] = value;
				objectStack[sp++] = objectStack[20];
		}
		return 0;
		case 324:
				intStack[sp++] = -12;
		return 0;
		case 325:
				intStack[sp++] = -34;
		return 0;
		case 326:
				intStack[sp - 2] = intStack[sp - 2] - intStack[sp - 1];
				--sp;
				intStack[sp - 1] = (short) intStack[sp - 1];
		return 0;
		case 327:
				intStack[sp++] = -69;
		return 0;
		case 328:
				intStack[sp++] = 5;
				intStack[sp++] = 0;
		return 0;
		case 329:
				intStack[sp++] = -88;
		return 0;
		case 330:
				intStack[sp - 1] = (short) intStack[sp - 1];
				intStack[sp++] = -51;
				intStack[sp++] = 0;
		return 0;
		case 331:
				longStack[sp - 2] = longStack[sp - 2] & longStack[sp - 1];
				--sp;
				longStack[sp++] = 0;
		return 0;
		case 332: {
				intStack[sp++] = 0;
				Object moved = objectStack[sp - 2];
				objectStack[sp - 2] = null;
				objectStack[sp - 1] = moved;
				intStack[sp - 2] = intStack[sp - 1];
		}
		return 0;
		case 333:
				intStack[sp++] = -5;
		return 0;
		case 334:
				intStack[sp++] = 6;
				intStack[sp - 2] = intStack[sp - 2] >> intStack[sp - 1];
				--sp;
		return 0;
		case 335:
				intStack[sp - 2] = intStack[sp - 2] - intStack[sp - 1];
				--sp;
				intStack[sp++] = -12;
		return 0;
		case 336:
				intStack[sp - 1] = (short) intStack[sp - 1];
				intStack[sp++] = -70;
		return 0;
		case 337:
				// Replaces the count on top with a new int array of that length in the same slot.
				// A negative count throws NegativeArraySizeException.
				objectStack[sp - 1] = new int[intStack[sp - 1]];
		return 0;
		case 338:
				objectStack[--sp] = null;
				objectStack[sp++] = objectStack[sp - 2];
				intStack[sp++] = 12;
		return 0;
		case 339: {
				// Pops the top int into int local 28, moves the object below it into local 27,
				// then pushes local 27 back.
				intStack[28] = intStack[--sp];
				Object value;
				value = objectStack[sp - 1];
				objectStack[--sp] = null;
				objectStack[27] = value;
				objectStack[sp++] = objectStack[27];
		}
		return 0;
		case 340: {
				objectStack[sp++] = objectStack[27];
				intStack[sp++] = intStack[28];
				Object moved = objectStack[sp - 2];
				objectStack[sp - 2] = null;
				objectStack[sp - 1] = moved;
				intStack[sp - 2] = intStack[sp - 1];
		}
		return 0;
		case 341: {
				objectStack[sp++] = objectStack[29];
				intStack[sp++] = 0;
				Object moved = objectStack[sp - 2];
				objectStack[sp - 2] = null;
				objectStack[sp - 1] = moved;
				intStack[sp - 2] = intStack[sp - 1];
		}
		return 0;
		case 342:
				intStack[sp - 2] = intStack[sp - 2] - intStack[sp - 1];
				--sp;
				intStack[sp++] = -7;
		return 0;
		case 343:
				intStack[sp++] = -89;
		return 0;
		case 344:
				intStack[sp - 2] = intStack[sp - 2] - intStack[sp - 1];
				--sp;
				intStack[sp - 1] = (short) intStack[sp - 1];
				intStack[sp++] = -99;
		return 0;
		case 345:
				intStack[sp - 2] = intStack[sp - 2] - intStack[sp - 1];
				--sp;
				intStack[sp++] = -5;
				intStack[sp++] = 0;
		return 0;
		case 346:
				--sp;
				// Compares two floats and adds the -1, 0 or 1 to the int below. Example: [3, 2.0F,
				// 1.0F] gives 4.
				intStack[sp - 1] = floatStack[sp - 1] > floatStack[sp] ? 1 : floatStack[sp - 1] == floatStack[sp] ? 0 : -1;
				--sp;
				intStack[sp - 1] = intStack[sp - 1] + intStack[sp];
		return 0;
		case 347:
				intStack[sp - 2] = intStack[sp - 2] - intStack[sp - 1];
				--sp;
				intStack[sp++] = 125;
		return 0;
		case 348:
				intStack[sp - 2] = intStack[sp - 2] + intStack[sp - 1];
				--sp;
				intStack[sp - 1] = (short) intStack[sp - 1];
		return 0;
		case 349:
				intStack[sp++] = 8;
				intStack[sp - 2] = intStack[sp - 2] >> intStack[sp - 1];
				--sp;
		return 0;
		case 350:
				intStack[sp++] = 1;
				intStack[sp++] = 1;
				// Pushes 1 twice, then turns the second into a new int[1]. Example: from empty
				// this leaves [1, int[1]].
				objectStack[sp - 1] = new int[intStack[sp - 1]];
		return 0;
		case 351:
				objectStack[sp++] = objectStack[sp - 2];
				intStack[sp++] = 11;
		return 0;
		case 352: {
				Object value;
				// Here the object must be on top and the int below it: the object goes to local 29
				// and then the int to int local 28.
				value = objectStack[--sp];
				objectStack[sp] = null;
				objectStack[29] = value;
				intStack[28] = intStack[--sp];
		}
		return 0;
		case 353: {
				Object value;
				value = objectStack[sp - 1];
				objectStack[--sp] = null;
				objectStack[20] = value;
				intStack[sp++] = intStack[21];
		}
		return 0;
		case 354: {
				// Like opcode 272 but nothing is pushed afterward: outer[idx] = new int[count],
				// and three slots are consumed.
				objectStack[sp - 1] = new int[intStack[sp - 1]];
				sp -= 3;
				Object target = objectStack[sp];
				objectStack[sp] = null;
				Object[] array = (Object[]) target;
				Object element = objectStack[sp + 2];
				objectStack[sp + 2] = null;
				array[intStack[sp + 1]] = element;
		}
		return 0;
		case 355:
				objectStack[--sp] = null;
				objectStack[sp++] = objectStack[sp - 2];
				intStack[sp++] = 11;
		return 0;
		case 356: {
				intStack[sp++] = 0;
				// Pushes 0, swaps it under the value and stores. Example: [arr, 9] sets arr[0]=9.
				int swapped = intStack[sp - 1];
				intStack[sp - 1] = intStack[sp - 2];
				intStack[sp - 2] = swapped;
				sp -= 3;
				Object target = objectStack[sp];
				objectStack[sp] = null;
				((int[]) target)[intStack[sp + 1]] = intStack[sp + 2];
		}
		return 0;
		case 357: {
				intStack[sp++] = 1;
				// Pushes 1, turns it into a new int[1] and stores that into the Object[] below the
				// index. Example: [outer, 2] sets outer[2] to a new int[1].
				objectStack[sp - 1] = new int[intStack[sp - 1]];
				sp -= 3;
				Object target = objectStack[sp];
				objectStack[sp] = null;
				Object[] array = (Object[]) target;
				Object element = objectStack[sp + 2];
				objectStack[sp + 2] = null;
				array[intStack[sp + 1]] = element;
		}
		return 0;
		case 358:
				intStack[sp++] = 10;
		return 0;
		case 359: {
				Object value;
				value = objectStack[sp - 1];
				objectStack[--sp] = null;
				objectStack[27] = value;
				objectStack[sp++] = objectStack[27];
				// The push and pop after the store cancel out, so the net effect is moving the top
				// object into local 27.
				objectStack[--sp] = null;
		}
		return 0;
		case 360:
				intStack[sp++] = intStack[28];
		return 0;
		case 361: {
				// Swaps the int and the object, then loads element 1 of that object. Example: [o,
				// 7] becomes [7, o[1]].
				Object moved = objectStack[sp - 2];
				objectStack[sp - 2] = null;
				objectStack[sp - 1] = moved;
				intStack[sp - 2] = intStack[sp - 1];
				intStack[sp++] = 1;
				--sp;
				Object array = objectStack[sp - 1];
				objectStack[sp - 1] = null;
				objectStack[sp - 1] = ((Object[]) array)[intStack[sp]];
		}
		return 0;
		case 362: {
				// Swaps an int with the object above it, pushes 0, then swaps the two ints.
				// Example: [7, o] becomes [o, 0, 7].
				intStack[sp - 1] = intStack[sp - 2];
				Object moved = objectStack[sp - 1];
				objectStack[sp - 1] = null;
				objectStack[sp - 2] = moved;
				intStack[sp++] = 0;
				int swapped = intStack[sp - 1];
				intStack[sp - 1] = intStack[sp - 2];
				intStack[sp - 2] = swapped;
		}
		return 0;
		case 363:
				intStack[sp++] = 12028;
		return 0;
		case 364:
				intStack[sp - 2] = intStack[sp - 2] - intStack[sp - 1];
				--sp;
				intStack[sp - 1] = (char) intStack[sp - 1];
				intStack[sp++] = 151;
		return 0;
		case 365:
				intStack[sp - 2] = intStack[sp - 2] - intStack[sp - 1];
				--sp;
				intStack[sp++] = 24;
				intStack[sp++] = 0;
		return 0;
		case 366: {
				objectStack[sp++] = objectStack[sp - 2];
				Object value;
				value = objectStack[--sp];
				objectStack[sp] = null;
				objectStack[20] = value;
		}
		return 0;
		case 367:
				objectStack[sp++] = objectStack[20];
				objectStack[sp++] = objectStack[18];
		return 0;
		case 368:
				intStack[sp++] = intStack[sp - 2];
				// Duplicates the top int and pops the copy into int local 20, which records it
				// without consuming it.
				intStack[20] = intStack[--sp];
		return 0;
		case 369:
				intStack[sp++] = intStack[20];
		return 0;
		case 370:
				// The dup followed by a pop leaves the stack as it was.
				objectStack[sp++] = objectStack[sp - 2];
				objectStack[--sp] = null;
		return 0;
		case 371:
				objectStack[sp++] = objectStack[sp - 2];
				intStack[sp++] = intStack[21];
		return 0;
		case 372: {
				intStack[28] = intStack[--sp];
				Object value;
				value = objectStack[sp - 1];
				objectStack[--sp] = null;
				objectStack[27] = value;
		}
		return 0;
		case 373:
				objectStack[sp++] = objectStack[27];
				intStack[sp++] = intStack[28];
		return 0;
		case 374: {
				objectStack[sp++] = objectStack[23];
				Object value;
				value = objectStack[--sp];
				objectStack[sp] = null;
				objectStack[20] = value;
		}
		return 0;
		case 375:
				// Decrements int local 22 in place.
				--intStack[22];
		return 0;
		case 376: {
				objectStack[sp++] = objectStack[18];
				Object value;
				value = objectStack[--sp];
				objectStack[sp] = null;
				objectStack[24] = value;
				intStack[sp++] = 2;
		}
		return 0;
		case 377:
				objectStack[sp++] = objectStack[sp - 2];
				intStack[sp++] = 56;
		return 0;
		case 378:
				objectStack[sp++] = objectStack[sp - 2];
				objectStack[--sp] = null;
				// The first dup is cancelled by the pop, so the net effect is one duplicate of the
				// top object.
				objectStack[sp++] = objectStack[sp - 2];
		return 0;
		case 379: {
				Object moved = objectStack[sp - 2];
				objectStack[sp - 2] = null;
				objectStack[sp - 1] = moved;
				intStack[sp - 2] = intStack[sp - 1];
				intStack[sp++] = 1;
		}
		return 0;
		case 380:
				intStack[sp++] = 2;
				// Computes the top int modulo 2 and then drops that slot, so the int is removed
				// from the stack. The modulo result is discarded.
				intStack[sp - 2] = intStack[sp - 2] % intStack[sp - 1];
				--sp;
				objectStack[--sp] = null;
		return 0;
		case 381:
				// Computes a remainder and then pops that slot. The stack shrinks by two, but a
				// zero divisor still throws ArithmeticException first.
				intStack[sp - 2] = intStack[sp - 2] % intStack[sp - 1];
				--sp;
				objectStack[--sp] = null;
		return 0;
		case 382:
				intStack[sp++] = 2;
				intStack[sp++] = 2;
				// Pushes 2 and 2 and reduces them to 2 % 2, so the net effect is pushing int 0.
				intStack[sp - 2] = intStack[sp - 2] % intStack[sp - 1];
				--sp;
		return 0;
		case 383:
				// Keeps the top and pushes its remainder by 128. Example: [200] becomes [200, 72],
				// and [-200] becomes [-200, -72].
				intStack[sp++] = intStack[sp - 2];
				intStack[sp++] = 128;
				intStack[sp - 2] = intStack[sp - 2] % intStack[sp - 1];
				--sp;
		return 0;
		case 384:
				intStack[sp++] = 25;
		return 0;
		case 385:
				intStack[sp++] = 3;
		return 0;
		case 386:
				intStack[sp++] = 2;
				intStack[sp - 2] = intStack[sp - 2] % intStack[sp - 1];
				--sp;
		return 0;
		case 387:
				intStack[sp++] = 77;
				// Adds 77 to the top and duplicates the sum. Example: [3] becomes [80, 80].
				intStack[sp - 2] = intStack[sp - 2] + intStack[sp - 1];
				--sp;
				intStack[sp++] = intStack[sp - 2];
		return 0;
		case 388:
				intStack[sp++] = 128;
				intStack[sp - 2] = intStack[sp - 2] % intStack[sp - 1];
				--sp;
		return 0;
		case 389:
				intStack[sp++] = 29;
		return 0;
		case 390:
				intStack[sp++] = 56;
		return 0;
		case 391:
				intStack[sp++] = 11657;
		return 0;
		case 392:
				intStack[sp++] = 175;
				intStack[sp++] = 0;
				intStack[sp++] = 0;
		return 0;
		case 393: {
				objectStack[sp++] = objectStack[18];
				intStack[sp++] = 0;
				--sp;
				Object array = objectStack[sp - 1];
				objectStack[sp - 1] = null;
				objectStack[sp - 1] = ((Object[]) array)[intStack[sp]];
		}
		return 0;
		case 394: {
				// Duplicates the object under the int, as in opcode 129, then swaps the upper int
				// and object. Example: [7, o] becomes [o, 7, o] and then [o, o, 7].
				Object top = objectStack[sp - 1];
				objectStack[sp - 1] = null;
				objectStack[sp++] = top;
				intStack[sp - 2] = intStack[sp - 3];
				objectStack[sp - 3] = top;
				intStack[sp - 1] = intStack[sp - 2];
				Object moved = objectStack[sp - 1];
				objectStack[sp - 1] = null;
				objectStack[sp - 2] = moved;
		}
		return 0;
		case 395: {
				// Same as opcode 132 with index 1: [arr, e] sets arr[1]=e.
				intStack[sp++] = 1;
				Object moved = objectStack[sp - 2];
				objectStack[sp - 2] = null;
				objectStack[sp - 1] = moved;
				intStack[sp - 2] = intStack[sp - 1];
				sp -= 3;
				Object target = objectStack[sp];
				objectStack[sp] = null;
				Object[] array = (Object[]) target;
				Object element = objectStack[sp + 2];
				objectStack[sp + 2] = null;
				array[intStack[sp + 1]] = element;
		}
		return 0;
		case 396:
				intStack[sp - 2] = intStack[sp - 2] - intStack[sp - 1];
				--sp;
				intStack[sp++] = 96;
		return 0;
		case 397:
				intStack[sp++] = -6;
		return 0;
		case 398:
				objectStack[sp++] = objectStack[18];
				intStack[sp++] = 0;
		return 0;
		case 399:
				--sp;
				// Long compare, then narrowing to char, so -1 becomes 65535 while 0 and 1 stay.
				intStack[sp - 1] = longStack[sp - 1] < longStack[sp] ? -1 : longStack[sp - 1] == longStack[sp] ? 0 : 1;
				intStack[sp - 1] = (char) intStack[sp - 1];
		return 0;
		case 400:
				intStack[sp++] = 299;
				intStack[sp++] = 0;
		return 0;
		case 401:
				intStack[sp++] = 216;
		return 0;
		case 402: {
				intStack[sp++] = 1;
				Object moved = objectStack[sp - 2];
				objectStack[sp - 2] = null;
				objectStack[sp - 1] = moved;
				intStack[sp - 2] = intStack[sp - 1];
		}
		return 0;
		case 403:
				intStack[sp - 2] = intStack[sp - 2] - intStack[sp - 1];
				--sp;
				intStack[sp++] = 97;
		return 0;
		case 404:
				longStack[sp++] = longStack[15];
		return 0;
		case 405:
				// Copies the top int into result without popping it.
				result = intStack[sp - 1];
		return 0;
		case 406:
				intStack[sp++] = 14;
		return 0;
		case 407: {
				Object value;
				// From [arr, o], stores o in local 15, then replaces arr with its length and pops
				// that into int local 16. Example: a 5-element array leaves local 16 = 5.
				value = objectStack[sp - 1];
				objectStack[--sp] = null;
				objectStack[15] = value;
				Object array = objectStack[sp - 1];
				objectStack[sp - 1] = null;
				intStack[sp - 1] = ((Object[]) array).length;
				intStack[16] = intStack[--sp];
		}
		return 0;
		case 408:
				intStack[sp++] = intStack[17];
				intStack[sp++] = intStack[16];
		return 0;
		case 409: {
				--sp;
				// Loads the element at the top index, then pushes int 0 above it.
				Object array = objectStack[sp - 1];
				objectStack[sp - 1] = null;
				objectStack[sp - 1] = ((Object[]) array)[intStack[sp]];
				intStack[sp++] = 0;
		}
		return 0;
		case 410:
				intStack[sp++] = -13;
		return 0;
		case 411:
				intStack[sp++] = 96;
		return 0;
		case 412: {
				// Stores into an Object[], duplicates the object left on top and pushes index 1.
				sp -= 3;
				Object target = objectStack[sp];
				objectStack[sp] = null;
				Object[] array = (Object[]) target;
				Object element = objectStack[sp + 2];
				objectStack[sp + 2] = null;
				array[intStack[sp + 1]] = element;
				objectStack[sp++] = objectStack[sp - 2];
				intStack[sp++] = 1;
		}
		return 0;
		case 413:
				// Increments int local 17 in place, the value opcodes 40 and 408 push.
				++intStack[17];
		return 0;
		case 414:
				intStack[sp++] = 13;
		return 0;
		case 415:
				intStack[sp++] = 69;
		return 0;
		case 416:
				intStack[sp - 2] = intStack[sp - 2] + intStack[sp - 1];
				--sp;
				// Adds the top two ints and duplicates the sum. Example: [2, 3] becomes [5, 5].
				intStack[sp++] = intStack[sp - 2];
		return 0;
		case 417:
				intStack[sp++] = 51;
				intStack[sp - 2] = intStack[sp - 2] + intStack[sp - 1];
				--sp;
		return 0;
		case 418:
				// Adds the top two longs; overflow wraps, so Long.MAX_VALUE + 1L gives
				// Long.MIN_VALUE.
				longStack[sp - 2] = longStack[sp - 2] + longStack[sp - 1];
				--sp;
		return 0;
		case 419:
				intStack[sp++] = 45;
				intStack[sp - 2] = intStack[sp - 2] + intStack[sp - 1];
				--sp;
		return 0;
		case 420:
				intStack[sp++] = 87;
		return 0;
		case 421:
				intStack[sp - 2] = intStack[sp - 2] + intStack[sp - 1];
				--sp;
				intStack[sp++] = intStack[sp - 2];
				// Adds, duplicates the sum and pushes 128, ready for opcode 311 to take the sum
				// modulo 128.
				intStack[sp++] = 128;
		return 0;
		case 422:
				intStack[sp++] = 78;
		return 0;
		case 423:
				intStack[sp++] = 43;
		return 0;
		case 424:
				intStack[sp++] = 99;
		return 0;
		case 425:
				intStack[sp++] = 4;
		return 0;
		case 426: {
				Object value;
				value = objectStack[sp - 1];
				objectStack[--sp] = null;
				// Pops the top into local 20, then pushes locals 20 and 14, so local 20 sits under
				// local 14.
				objectStack[20] = value;
				objectStack[sp++] = objectStack[20];
				objectStack[sp++] = objectStack[14];
		}
		return 0;
		case 427: {
				Object value;
				value = objectStack[sp - 1];
				objectStack[--sp] = null;
				objectStack[21] = value;
				objectStack[sp++] = objectStack[14];
		}
		return 0;
		case 428:
				longStack[sp++] = longStack[18];
		return 0;
		case 429:
				intStack[sp++] = 52;
		return 0;
		case 430:
				intStack[sp++] = 53;
		return 0;
		case 431:
				intStack[sp++] = 30;
		return 0;
		case 432:
				objectStack[sp++] = objectStack[21];
		return 0;
		case 433:
				// Drops the top object and pushes long local 18 in its slot.
				objectStack[--sp] = null;
				longStack[sp++] = longStack[18];
		return 0;
		case 434:
				intStack[sp++] = 54;
		return 0;
		case 435:
				intStack[sp++] = 55;
		return 0;
		case 436:
				intStack[sp++] = 31;
		return 0;
		case 437: {
				Object value;
				value = objectStack[sp - 1];
				objectStack[--sp] = null;
				objectStack[14] = value;
				objectStack[sp++] = objectStack[15];
				objectStack[sp++] = objectStack[14];
		}
		return 0;
		case 438:
				intStack[sp++] = 32;
		return 0;
		case 439:
				intStack[sp++] = 33;
		return 0;
		case 440:
				objectStack[sp++] = objectStack[21];
				intStack[sp++] = 1;
		return 0;
		case 441:
				result = intStack[sp - 2] != intStack[sp - 1] ? 1 : 0;
				sp-= 2;
		return 0;
		case 442:
				intStack[15] = intStack[--sp];
		return 0;
		case 443:
				intStack[14] = intStack[--sp];
		return 0;
		case 444:
				intStack[sp++] = intStack[15];
		return 0;
		case 445:
				intStack[sp++] = 60;
		return 0;
		case 446:
				objectStack[sp++] = objectStack[16];
				// Pushes local 16 as an object and long local 18 above it.
				longStack[sp++] = longStack[18];
		return 0;
		case 447:
				// Duplicates the top int and pops the copy into int local 16.
				intStack[sp++] = intStack[sp - 2];
				intStack[16] = intStack[--sp];
		return 0;
		case 448:
				intStack[sp++] = intStack[16];
		return 0;
		case 449:
				intStack[sp++] = 7;
		return 0;
		case 450: {
				// After the Object[] store, pops the next object down into local 16.
				sp -= 3;
				Object target = objectStack[sp];
				objectStack[sp] = null;
				Object[] array = (Object[]) target;
				Object element = objectStack[sp + 2];
				objectStack[sp + 2] = null;
				array[intStack[sp + 1]] = element;
				Object value;
				value = objectStack[--sp];
				objectStack[sp] = null;
				objectStack[16] = value;
		}
		return 0;
		case 451:
				// Pops the top int into int local 21 and sets int local 22 to 0.
				intStack[21] = intStack[--sp];
				intStack[sp++] = 0;
				intStack[22] = intStack[--sp];
		return 0;
		case 452: {
				objectStack[sp++] = objectStack[16];
				// Pushes local 16 and replaces it with its length.
				Object array = objectStack[sp - 1];
				objectStack[sp - 1] = null;
				intStack[sp - 1] = ((Object[]) array).length;
		}
		return 0;
		case 453:
				objectStack[sp++] = objectStack[16];
				intStack[sp++] = intStack[22];
		return 0;
		case 454:
				intStack[sp++] = 34;
		return 0;
		case 455:
				intStack[sp++] = 704;
		return 0;
		case 456: {
				// Copies the top object into local 25 without consuming it.
				objectStack[sp++] = objectStack[sp - 2];
				Object value;
				value = objectStack[--sp];
				objectStack[sp] = null;
				objectStack[25] = value;
		}
		return 0;
		case 457: {
				Object value;
				// Pops the top into local 26 and pushes local 25. Decrementing sp first makes
				// value and the cleared slot the same index.
				value = objectStack[--sp];
				objectStack[sp] = null;
				objectStack[26] = value;
				objectStack[sp++] = objectStack[25];
		}
		return 0;
		case 458: {
				Object value;
				value = objectStack[--sp];
				objectStack[sp] = null;
				objectStack[27] = value;
				objectStack[sp++] = objectStack[25];
				intStack[sp++] = 2;
		}
		return 0;
		case 459:
				intStack[sp++] = 36;
		return 0;
		case 460:
				intStack[sp++] = 37;
		return 0;
		case 461:
				intStack[sp++] = intStack[21];
		return 0;
		case 462:
				intStack[21] = intStack[--sp];
				objectStack[sp++] = objectStack[27];
		return 0;
		case 463:
				intStack[sp++] = 0;
				// Sets int local 25 to 0 through a push and store.
				intStack[25] = intStack[--sp];
		return 0;
		case 464: {
				objectStack[sp++] = objectStack[sp - 2];
				Object value;
				value = objectStack[--sp];
				objectStack[sp] = null;
				objectStack[27] = value;
		}
		return 0;
		case 465:
				intStack[29] = intStack[--sp];
		return 0;
		case 466:
				intStack[sp++] = intStack[29];
		return 0;
		case 467: {
				--sp;
				// Loads the element at the top index and pops it into local 30, the highest slot
				// any array here uses.
				Object array = objectStack[sp - 1];
				objectStack[sp - 1] = null;
				objectStack[sp - 1] = ((Object[]) array)[intStack[sp]];
				Object value;
				value = objectStack[--sp];
				objectStack[sp] = null;
				objectStack[30] = value;
		}
		return 0;
		case 468:
				objectStack[sp++] = objectStack[26];
		return 0;
		case 469:
				objectStack[sp++] = objectStack[30];
		return 0;
		case 470:
				intStack[sp++] = 23;
		return 0;
		case 471:
				intStack[25] = intStack[--sp];
		return 0;
		case 472:
				// Increments int local 29 in place, the value opcode 466 pushes.
				++intStack[29];
		return 0;
		case 473:
				intStack[sp++] = 21;
		return 0;
		case 474:
				intStack[sp++] = intStack[14];
		return 0;
		case 475:
				intStack[sp++] = 709;
		return 0;
		case 476:
				objectStack[sp++] = objectStack[25];
				longStack[sp++] = longStack[18];
		return 0;
		case 477:
				objectStack[sp++] = objectStack[17];
				objectStack[sp++] = objectStack[25];
		return 0;
		case 478:
				intStack[sp++] = intStack[sp - 2];
				// Duplicates the top int and pops the copy into int local 27.
				intStack[27] = intStack[--sp];
		return 0;
		case 479:
				intStack[sp++] = intStack[27];
		return 0;
		case 480:
				++intStack[22];
		return 0;
		case 481:
				intStack[sp++] = 35;
		return 0;
		case 482:
				intStack[sp++] = 107;
		return 0;
		case 483:
				intStack[sp++] = 29;
				intStack[sp - 2] = intStack[sp - 2] + intStack[sp - 1];
				--sp;
				intStack[sp++] = intStack[sp - 2];
		return 0;
		case 484:
				// Bitwise OR of the top two longs. Example: [8L, 1L] gives 9L.
				longStack[sp - 2] = longStack[sp - 2] | longStack[sp - 1];
				--sp;
		return 0;
		case 485:
				longStack[sp++] = 1;
		return 0;
		case 486:
				intStack[sp++] = 119;
		return 0;
		case 487:
				intStack[sp++] = 115;
				intStack[sp - 2] = intStack[sp - 2] + intStack[sp - 1];
				--sp;
		return 0;
		case 488:
				intStack[sp++] = 103;
				intStack[sp - 2] = intStack[sp - 2] + intStack[sp - 1];
				--sp;
				// Adds a constant to the top and duplicates the sum, the same shape as opcodes 387
				// and 489.
				intStack[sp++] = intStack[sp - 2];
		return 0;
		case 489:
				intStack[sp++] = 107;
				intStack[sp - 2] = intStack[sp - 2] + intStack[sp - 1];
				--sp;
				intStack[sp++] = intStack[sp - 2];
		return 0;
		case 490:
				intStack[sp++] = 65;
		return 0;
		case 491:
				intStack[sp++] = 61;
		return 0;
		case 492:
				intStack[sp++] = 82;
		return 0;
		case 493:
				intStack[sp++] = 41;
		return 0;
		case 494:
				intStack[sp++] = 89;
		return 0;
		case 495:
				intStack[sp++] = 68;
		return 0;
		case 496:
				intStack[sp++] = 79;
		return 0;
		case 497:
				intStack[sp++] = 67;
		return 0;
		case 498: {
				Object value;
				value = objectStack[sp - 1];
				objectStack[--sp] = null;
				// Pops the top into local 15 and pushes local 14 in its slot.
				objectStack[15] = value;
				objectStack[sp++] = objectStack[14];
		}
		return 0;
		case 499:
				objectStack[sp++] = objectStack[16];
				objectStack[sp++] = objectStack[15];
		return 0;
		case 500:
				objectStack[--sp] = null;
				// Drops the top object and pushes long local 17, the slot the three-object
				// constructor fills.
				longStack[sp++] = longStack[17];
		return 0;
		case 501:
				intStack[sp++] = 39;
		return 0;
		case 502:
				longStack[sp++] = longStack[17];
		return 0;
		case 503:
				intStack[sp++] = 38;
		return 0;
		case 504:
				intStack[sp++] = 40;
		return 0;
		case 505:
				intStack[sp++] = 31;
				intStack[sp - 2] = intStack[sp - 2] + intStack[sp - 1];
				--sp;
		return 0;
		case 506:
				intStack[sp++] = 101;
		return 0;
		case 507:
				// Pops the top int into int local 16 and pushes 0.
				intStack[16] = intStack[--sp];
				intStack[sp++] = 0;
		return 0;
		case 508:
				intStack[17] = intStack[--sp];
				objectStack[sp++] = objectStack[15];
		return 0;
		case 509: {
				Object value;
				value = objectStack[sp - 1];
				objectStack[--sp] = null;
				objectStack[18] = value;
				// Pops the top into local 18, pushes it back, then pushes index 0.
				objectStack[sp++] = objectStack[18];
				intStack[sp++] = 0;
		}
		return 0;
		case 510:
				intStack[16] = intStack[--sp];
				// Pops into int local 16 and pushes int local 17, so two locals trade places on
				// the stack.
				intStack[sp++] = intStack[17];
		return 0;
		case 511:
				// Narrows the top to byte, subtracts it and narrows the difference to char.
				// Example: [0, 1] gives -1, which becomes 65535.
				intStack[sp - 1] = (byte) intStack[sp - 1];
				intStack[sp - 2] = intStack[sp - 2] - intStack[sp - 1];
				--sp;
				intStack[sp - 1] = (char) intStack[sp - 1];
		return 0;
		case 512:
				intStack[sp++] = 515;
		return 0;
		case 513:
				doubleStack[sp++] = 0.0;
				--sp;
				// Compares the top double with 0.0: positive gives 1, zero gives 0, negative or
				// NaN gives -1.
				intStack[sp - 1] = doubleStack[sp - 1] > doubleStack[sp] ? 1 : doubleStack[sp - 1] == doubleStack[sp] ? 0 : -1;
		return 0;
		case 514: {
				Object value;
				value = objectStack[sp - 1];
				objectStack[--sp] = null;
				objectStack[17] = value;
		}
		return 0;
		case 515:
				objectStack[sp++] = objectStack[17];
		return 0;
		case 516:
				intStack[sp++] = 42;
		return 0;
		case 517:
				// Drops the top object and pushes an int constant in its slot.
				objectStack[--sp] = null;
				intStack[sp++] = 43;
		return 0;
		case 518:
				objectStack[--sp] = null;
				intStack[sp++] = 44;
		return 0;
		case 519:
				intStack[sp++] = 71;
		return 0;
		case 520:
				intStack[sp++] = 69;
				intStack[sp - 2] = intStack[sp - 2] + intStack[sp - 1];
				--sp;
		return 0;
		case 521:
				intStack[sp++] = 1;
				// Sets int local 16 to 1 through a push and store.
				intStack[16] = intStack[--sp];
		return 0;
		case 522:
				intStack[sp++] = 81;
		return 0;
		case 523:
				intStack[sp++] = 1;
		return 0;
		case 524: {
				// Replaces the Object[] on top with int 0. The length is read and then dropped, so
				// a null or non-array top still throws.
				Object array = objectStack[sp - 1];
				objectStack[sp - 1] = null;
				intStack[sp - 1] = ((Object[]) array).length;
				objectStack[--sp] = null;
				intStack[sp++] = 0;
		}
		return 0;
		case 525:
				intStack[16] = intStack[--sp];
		return 0;
		case 526:
				// Pops an int and sets result to 1 when it is zero or negative.
				result = intStack[--sp] <= 0 ? 1 : 0;
		return 0;
		case 527:
				objectStack[sp++] = objectStack[14];
				intStack[sp++] = intStack[16];
		return 0;
		case 528:
				intStack[sp++] = 529;
		return 0;
		case 529:
				// Negates the top int in place. Example: 5 becomes -5.
				intStack[sp - 1] = -intStack[sp - 1];
		return 0;
		case 530:
				objectStack[sp++] = objectStack[20];
				intStack[sp++] = 0;
		return 0;
		case 531:
				// Pops the top int into int local 18 and sets int local 19 to 0.
				intStack[18] = intStack[--sp];
				intStack[sp++] = 0;
				intStack[19] = intStack[--sp];
		return 0;
		case 532:
				intStack[sp++] = intStack[19];
		return 0;
		case 533:
				intStack[sp++] = intStack[18];
		return 0;
		case 534:
				intStack[sp++] = -5;
				intStack[sp++] = 0;
		return 0;
		case 535:
				intStack[sp - 2] = intStack[sp - 2] - intStack[sp - 1];
				--sp;
				intStack[sp - 1] = (short) intStack[sp - 1];
				intStack[sp++] = -71;
		return 0;
		case 536: {
				objectStack[sp++] = objectStack[20];
				intStack[sp++] = 0;
				--sp;
				Object array = objectStack[sp - 1];
				objectStack[sp - 1] = null;
				objectStack[sp - 1] = ((Object[]) array)[intStack[sp]];
		}
		return 0;
		case 537:
				// Increments int local 19 in place, the value opcode 532 pushes.
				++intStack[19];
		return 0;
		case 538:
				++intStack[16];
		return 0;
		case 539:
				intStack[sp++] = 105;
		return 0;
		case 540:
				intStack[sp++] = 39;
				intStack[sp - 2] = intStack[sp - 2] + intStack[sp - 1];
				--sp;
				intStack[sp++] = intStack[sp - 2];
		return 0;
		case 541:
				intStack[sp++] = 73;
		return 0;
		case 542:
				intStack[sp++] = 4;
				// Pushes 4 and 5 and divides them. Integer division truncates toward zero, so the
				// net push is int 0.
				intStack[sp++] = 5;
				intStack[sp - 2] = intStack[sp - 2] / intStack[sp - 1];
				--sp;
		return 0;
		case 543:
				intStack[sp++] = 92;
		return 0;
		case 544:
				intStack[sp++] = 47;
		return 0;
		default:;
		}
		// An opcode with no case leaves all state unchanged and comes back as the return value, so
		// a non-zero return tells the caller it was not handled.
		return opcode;
	}
}
