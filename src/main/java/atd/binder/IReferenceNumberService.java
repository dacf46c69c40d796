/*
 * Defines a binder interface with one call, getSDKTransactionID, which passes a ResultReceiver
 * from a client to a service. On the client side, Proxy writes a rebuilt string and the receiver
 * into a request object, sends it to the remote binder under code 1, then releases the request and
 * the reply. On the service side, Stub accepts code 1, reads the receiver back and calls the
 * implementation. Helper writes the receiver after an int flag (1 if present, 0 if null) and reads
 * it back in the same order. Every class name, method name and descriptor is rebuilt at run time
 * from a byte table and called through reflection.
 */
package atd.binder;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.Parcelable;
import android.os.RemoteException;
import android.os.ResultReceiver;

public interface IReferenceNumberService extends IInterface 
{
	byte[] checkBytes = new byte[]{105, 56, -128, -25, 10, -4, -65, 55, 12, -22, 15, -16, 13, -4, 2, -22, 15,
			-15, -57, 52, -1, 17, -19, 12, -22, 15, -16, -56, 66, 1, -9, 4, -13, 2, -10, -57, 52, -1, 13, -17, -4, 15,
			-13, 4, -3, -66, 57, 8, -6, -5, -13, 17, -17, -3, -56, 25, -2, 40, -6, -5, -13, 17, -17, -3, -19, 16, 11, 2,
			-15, -8, 0};

	/**
	 * Interface fields are implicitly static and final, so this runs once when the interface is
	 * initialized; computeDeviceData always returns 80, the byte constant widened to int.
	 */
	int deviceData = computeDeviceData();
	static int computeDeviceData(){
		int NEWData = 0;
		byte NEWId = 80;
		NEWData = (int)NEWId;
		return NEWData;
	}
	
	/**
	 * Static initializers run in textual order, so checkBytes is already set when initialize runs;
	 * it reads index 70, the last of the 71 entries, and always returns true.
	 */
	static boolean initialized = initialize();
	static boolean initialize(){
		byte value = checkBytes[70];
		return true;
	}
	
	/**
	 * Proxy implements this by sending the receiver to the remote side. Stub calls it with the
	 * receiver read from incoming data, which is null when the sender wrote the absent flag.
	 */
	abstract void getSDKTransactionID(final ResultReceiver referenceNumber)
			throws RemoteException;


	/**
	 * A service implementation extends this class and supplies getSDKTransactionID; onTransact
	 * decodes incoming calls and routes them to that method.
	 */
	public abstract class Stub extends Binder implements IReferenceNumberService
	{
		private static final byte[] encodedStrings = {46, -57, -28, -101, 12, -2, -63, 57, 14, -20, 17, -14, 15, -2, 4, -20, 17, -13, -55, 54, 1, 19, -17, 14, -20, 17, -14, -54, 68, 3, -7, 6, -11, 4, -8, -55, 54, 1, 15, -15, -2, 17, -11, 6, -1, -64, 59, 10, -4, -3, -11, 19, -15, -1, -54, 27, 0, 42, -4, -3, -11, 19, -15, -1, -17, 18, 13, 4, -13, -6, 2, 13, -10, 14, -3, -6, -5, -54, 65, 4, -69, 34, 17, 17, -15, 2, 7, 9, -8, 9, 3, -15, 2, -28, 37, 6, -15, 13, -12, -5, 2, 2, -9, 21, -21, -51, 62, -11, 13, -7, -57, 37, 33, -2, -9, 5, -7, -5, -9, 11, -15, -18, 33, -2, -9, 5, -7, 13, -10, 14, -3, -6, -5, -54, 65, 4, -69, 36, 19, 14, 2, -9, 8, -34, 19, -2, 2, 4, 13, -17, 13, 15, -13, -4, 19, -5, 3, -5, -9, 11, -15, -23, 33, -42, 51, -21, 2, 11, 4, -11, 6, -1};
		/**
		 * Mixed into decodeString arguments: seed&0x70 is 32 and seed>>>1 is 86.
		 */
		private static final int seed = 173;

		// Rebuilds a string from the table: each byte is the previous one plus the next table entry.
		private static void decodeString(int start, int offset, short length, Object[] result){
			int size = length;
			Object[] out = result;
			// The output is length + 7 bytes long; for example, a length of 10 yields 17
			// characters.
			size += 7;
			start += 67;
			int pos = 0;
			// Table reads begin at 157 - offset and move forward one entry for each byte after the
			// first.
			int index = 157 - offset;
			byte[] table = encodedStrings;
			byte[] decode = new byte[size];
			int base = 0;
			int delta = 0;
			int state;
			if (table == null) {
				base = start;
				delta = index;
				state = 0;
			} else {
				state = 1;
			}
			// The loop alternates two states: state 1 stores the current byte and loads the next
			// delta, and state 0 adds that delta. With made-up values, start 70 and table entries
			// 3 and -2 would give bytes 70, 73, 71. start is an int, but only its low 8 bits are
			// stored, so the sums wrap as byte arithmetic would.
			while (true) {
				if (state != 0) {
					decode[pos++] = (byte) start;
					if (pos == size) {
						// String(byte[], int) with hibyte 0 maps each byte b to the character b &
						// 0xff; intern makes the same text return one shared instance.
						out[0] = (new String(decode, 0)).intern();
						return;
					}
					base = start;
					delta = table[index];
					state = 0;
					continue;
				}
				index++;
				start = base + delta;
				state = 1;
			}
		}
		/**
		 * T is inferred as an unchecked type at each call site, so any Throwable, checked or not,
		 * is rethrown unchanged without a throws clause; the return type lets callers write throw
		 * sneakyThrow(e) so the compiler treats the path as ending.
		 */
		private static <T extends Throwable> RuntimeException sneakyThrow(Throwable t) throws T{
			throw(T)t;
		}

		public Stub()
		{
			Object[] buf;
			// The constructor, asInterface and onTransact all use these same arguments and so get
			// the same descriptor string; changing one call alone would break same-process lookup
			// and the descriptor passed in onTransact.
			decodeString((byte)(seed&0x70), 153, (byte)(encodedStrings[106]-1), buf = new Object[1]);
			attachInterface(this, (String)buf[0]);
		}

		public static IReferenceNumberService asInterface(IBinder obj)
		{
			if (obj == null)
			{
				// A null binder gives a null interface instead of a Proxy.
				return null;
			}
			Object[] buf;
			decodeString((byte)(seed&0x70), 153, (byte)(encodedStrings[106]-1), buf = new Object[1]);
			IInterface iin = obj.queryLocalInterface((String)buf[0]);
			// A non-null result means the binder is a Stub in this process, so it is used directly
			// with no marshalling.
			if (iin != null && iin instanceof IReferenceNumberService)
			{
				return (IReferenceNumberService) iin;
			}
			// Otherwise the binder lives elsewhere, and calls go through Proxy, which marshals
			// them.
			return new Proxy(obj);
		}

		public IBinder asBinder()
		{
			return this;
		}
 
		/**
		 * Handles one incoming call. Failures from reflective calls are stored in error and leave
		 * through the shared unwrap at the end, and any other Throwable is rethrown as-is by
		 * sneakyThrow.
		 */
		@Override
		public boolean onTransact(int code, Parcel data, Parcel reply, int flags)
				throws RemoteException
		{
			try{
			Object[] buf;
			decodeString((byte)(seed&0x70), 153, (byte)(encodedStrings[106]-1), buf = new Object[1]);
			String descriptor = (String)buf[0];
			Throwable error;
			failed: {
				// For any code from 1 through 16777215, a one-argument method is first invoked on
				// data with the descriptor; if it throws, the code is not dispatched.
				if (code > 0 && code <= 16777215) {
					try {
						Object[] args = {descriptor};
						Object[] buf1;
						decodeString(30, (short)(seed>>>1), (byte)encodedStrings[47], buf1 = new Object[1]);
						Class<?> clazz = Class.forName((String)buf1[0]);
						Object[] buf2;
						decodeString((byte)encodedStrings[81], 70, (byte)encodedStrings[87], buf2 = new Object[1]);
						String methodName = (String)buf2[0];
						Class<?>[] types = new Class<?>[1];
						Object[] buf3;
						decodeString(39, (short) -encodedStrings[18], (byte)encodedStrings[87], buf3 = new Object[1]);
						types[0] = Class.forName((String)buf3[0]);
						clazz.getMethod(methodName, types).invoke(data, args);
					} catch (Throwable e) {
						error = e;
						// Leaves the labeled block with error set, skipping all dispatch.
						break failed;
					}
				}
				// For this code, a one-argument method is invoked on reply with the descriptor,
				// and the call is reported as handled.
				if (code == 1598968902) {
					try {
						Object[] args = {descriptor};
						Object[] buf1;
						decodeString(30, (short)(seed>>>1), (byte)encodedStrings[47], buf1 = new Object[1]);
						Class<?> clazz = Class.forName((String)buf1[0]);
						Object[] buf2;
						decodeString((byte)(encodedStrings[164]+1), (short)(seed&0x7a), (byte)encodedStrings[14], buf2 = new Object[1]);
						String methodName = (String)buf2[0];
						Class<?>[] types = new Class<?>[1];
						Object[] buf3;
						decodeString(39, (short) -encodedStrings[18], (byte)encodedStrings[87], buf3 = new Object[1]);
						types[0] = Class.forName((String)buf3[0]);
						clazz.getMethod(methodName, types).invoke(reply, args);
						return true;
					} catch (Throwable e) {
						error = e;
					}
				} else {
					switch (code)
					{
						// Code 1 is the code Proxy sends: the receiver is read with
						// Helper.readParcelable using a Creator taken from a static field, and
						// then passed to getSDKTransactionID.
						case 1:
						{
							Object[] buf1;
							decodeString(30, 30, (byte)encodedStrings[65], buf1 = new Object[1]);
							// Lookups here sit outside any inner try, so a failure goes straight
							// to the outer catch and is rethrown without unwrapping.
							Class<?> clazz = Class.forName((String)buf1[0]);
							Object[] buf2;
							decodeString((byte)encodedStrings[56], (short)encodedStrings[31], (byte)encodedStrings[56], buf2 = new Object[1]);
							getSDKTransactionID((ResultReceiver) Helper.readParcelable(data,
									(Parcelable.Creator) clazz.getField((String)buf2[0]).get(null)));
							try {
								Object[] buf3;
								decodeString(30, (short)(seed>>>1), (byte)encodedStrings[47], buf3 = new Object[1]);
								Class<?> clazz1 = Class.forName((String)buf3[0]);
								Object[] buf4;
								decodeString((byte)(encodedStrings[164]+1), (short)encodedStrings[56], (byte)encodedStrings[87], buf4 = new Object[1]);
								// A no-argument method is invoked on reply after the
								// implementation returns; it runs only if getSDKTransactionID did
								// not throw.
								clazz1.getMethod((String)buf4[0], null).invoke(reply, null);
								return true;
							} catch (Throwable e) {
								error = e;
								// Leaves the switch, so control reaches the unwrap below with
								// error set.
								break;
							}
						}
						default:
							// Unknown codes are passed to Binder's own handling.
							return super.onTransact(code, data, reply, flags);
					}
				}
			}
			// Method.invoke wraps an exception thrown by its target, so the cause is thrown when
			// present, letting the caller see the original exception.
			Throwable cause = error.getCause();
			if (cause != null) {
				throw cause;
			}
			throw error;

			} catch (Throwable e){
				throw sneakyThrow(e);
			}
		}

		static final class Proxy implements IReferenceNumberService
		{
			private static final byte[] encodedStrings = {30, -116, 92, -128, -13, 10, -14, 3, 6, 5, 54, -65, -4, 69, -34, -17, -17, 15, -2, -7, 13, -18, 19, -8, -5, -12, 2, 63, -57, -14, 20, -17, 14, -15, 2, -4, 20, -17, 13, 55, -54, -1, -19, 17, -14, 20, -17, 14, 54, -68, -3, 7, -6, 11, -4, 8, 55, -54, -1, -15, 15, 2, -17, 11, -6, 1, 64, -59, -10, 4, 3, 11, -19, 15, 1, 54, -27, 0, -42, 4, 3, 11, -19, 15, 1, 17, -18, -13, -4, 13, 6, -2, 5, 9, -11, 15, 28, -37, -6, 15, -13, 12, 5, -2, -2, 17, -27, 4, 6, -9, 9, -21, 21, 51, -62, 11, -13, 7, 57, -37, -33, 2, 9, -5, 7, -13, 10, -14, 3, 6, 5, 54, -65, -4, 69, -27, 7, -39, -5, 10, -1, -13, 2, 17, -13, -5, 18, -2, -17, 13, 4, -3, 31, -51, 21, -2, -11, -4, 11, -6, 1, 13, 2, -22, 22, -9, 7};
			private static final int seed = 3;

			// Rebuilds a string from the table: each byte is the previous one minus the next table entry.
			private static void decodeString(int start, int index, byte length, Object[] result){
				Object[] out = result;
				byte[] table = encodedStrings;
				int pos = 0;
				// The output is 68 - length bytes long, and the first byte is start + 97.
				int size = 68 - length;
				start += 97;
				// After index += 4, the loop increments before each read, so the first entry used
				// is the original index + 5.
				index += 4;
				byte[] decode = new byte[size];
				int base = 0;
				int delta = 0;
				int state;
				if (table == null) {
					base = size;
					delta = index;
					state = 0;
				} else {
					state = 1;
				}
				while (true) {
					if (state != 0) {
						decode[pos] = (byte) start;
						if (++pos == size) {
							out[0] = (new String(decode, 0)).intern();
							return;
						}
						base = start;
						index++;
						delta = table[index];
						state = 0;
						continue;
					}
					// Each later byte is the previous byte minus the next table entry; for
					// example, a previous byte of 80 and an entry of 3 give 77.
					start = base - delta;
					state = 1;
				}
			}
			private static <T extends Throwable> RuntimeException sneakyThrow(Throwable t) throws T{
				throw(T)t;
			}
			
			/**
			 * Target binder given to asInterface; asBinder returns it so the proxy can be passed
			 * on.
			 */
			private IBinder remote;

			Proxy(IBinder remote)
			{
				this.remote = remote;
			}

			public final IBinder asBinder()
			{
				return remote;
			}

			/**
			 * Request and reply come from the same static no-argument factory, since both decode
			 * calls use identical arguments. Every path that got past that step then invokes a
			 * no-argument release method on both objects, much like a finally block.
			 */
			@Override
			public final void getSDKTransactionID(final ResultReceiver referenceNumber)
					throws RemoteException
			{
				try{
				Throwable error;
				failed: {
					Parcel _data;
					Object _reply;
					try
					{
						Object[] buf;
						decodeString((byte)(encodedStrings[77]), (short)(encodedStrings[41]), (byte)(encodedStrings[113]), buf = new Object[1]);
						Class<?> clazz = Class.forName((String)buf[0]);
						Object[] buf1;
						decodeString((byte)(encodedStrings[32]), (short)(encodedStrings[17]), (byte)-(encodedStrings[114]), buf1 = new Object[1]);
						_data = (Parcel) clazz.getMethod((String)buf1[0], null).invoke(null, null);
						Object[] buf2;
						decodeString((byte)(encodedStrings[77]), (short)(encodedStrings[41]), (byte)(encodedStrings[113]), buf2 = new Object[1]);
						Class<?> clazz1 = Class.forName((String)buf2[0]);
						Object[] buf3;
						decodeString((byte)(encodedStrings[32]), (short)(encodedStrings[17]), (byte)-(encodedStrings[114]), buf3 = new Object[1]);
						_reply = clazz1.getMethod((String)buf3[0], null).invoke(null, null);
					} catch (Throwable e) {
						error = e;
						// If either object cannot be obtained, no release runs; the error is
						// unwrapped at the end and rethrown.
						break failed;
					}
					try
					{
						Object[] buf;
						// A rebuilt string is written into the request first, ahead of the
						// receiver, through a one-argument method.
						decodeString((byte)(encodedStrings[26]), (short)(encodedStrings[30]), (byte)(encodedStrings[77]), buf = new Object[1]);
						String str = (String)buf[0];
						try {
							Object[] args = {str};
							Object[] buf1;
							decodeString((byte)(encodedStrings[77]), (short)(encodedStrings[41]), (byte)(encodedStrings[113]), buf1 = new Object[1]);
							Class<?> clazz = Class.forName((String)buf1[0]);
							byte start = (byte)encodedStrings[164];
							Object[] buf2;
							decodeString(start, (short)(start | 0x41), (byte)49, buf2 = new Object[1]);
							String methodName = (String)buf2[0];
							Class<?>[] types = new Class<?>[1];
							byte start1 = (byte)encodedStrings[93];
							short index1 = (short)(start1 | 0x60);
							Object[] buf3;
							decodeString(start1, index1, (byte)(index1 >>> 1), buf3 = new Object[1]);
							types[0] = Class.forName((String)buf3[0]);
							clazz.getMethod(methodName, types).invoke(_data, args);
						} catch (Throwable e) {
							Throwable cause = e.getCause();
							if (cause != null) {
								throw cause;
							}
							throw e;
						}
						// Writes the flag and then the receiver, in the order Stub's code 1 reads
						// them back.
						Helper.writeParcelable(_data, referenceNumber);
						IBinder binder = this.remote;
						try {
							// The arguments are (1, request, reply, 0): code 1 matches Stub's case
							// 1, and the flags value is 0.
							Object[] args = new Object[4];
							args[3] = 0;
							args[2] = _reply;
							args[1] = _data;
							args[0] = 1;
							byte start = (byte)encodedStrings[77];
							Object[] buf1;
							decodeString(start, (short)(start | 0x78), (byte)(encodedStrings[113] - 1), buf1 = new Object[1]);
							Class<?> clazz = Class.forName((String)buf1[0]);
							Object[] buf2;
							decodeString((byte)encodedStrings[22], 137, (byte)60, buf2 = new Object[1]);
							String methodName = (String)buf2[0];
							Class<?>[] types = new Class<?>[4];
							types[0] = int.class;
							Object[] buf3;
							decodeString((byte)(encodedStrings[77]), (short)(encodedStrings[41]), (byte)(encodedStrings[113]), buf3 = new Object[1]);
							types[1] = Class.forName((String)buf3[0]);
							Object[] buf4;
							decodeString((byte)(encodedStrings[77]), (short)(encodedStrings[41]), (byte)(encodedStrings[113]), buf4 = new Object[1]);
							types[2] = Class.forName((String)buf4[0]);
							types[3] = int.class;
							// This is the four-parameter call (int, object, object, int) on the
							// remote binder, and its Boolean result is cast here.
							Boolean transacted = (Boolean) clazz.getMethod(methodName, types).invoke(binder, args);
						} catch (Throwable e) {
							Throwable cause = e.getCause();
							if (cause != null) {
								throw cause;
							}
							throw e;
						}
						try {
							Object[] buf1;
							decodeString((byte)(encodedStrings[77]), (short)(encodedStrings[41]), (byte)(encodedStrings[113]), buf1 = new Object[1]);
							Class<?> clazz = Class.forName((String)buf1[0]);
							Object[] buf2;
							decodeString((byte)(encodedStrings[43]), 144, (byte)(encodedStrings[39]), buf2 = new Object[1]);
							// A no-argument method is invoked on the reply after the call returns;
							// if it throws, control moves to the failure cleanup below.
							clazz.getMethod((String)buf2[0], null).invoke(_reply, null);
						} catch (Throwable e) {
							Throwable cause = e.getCause();
							if (cause != null) {
								throw cause;
							}
							throw e;
						}
					} catch (Throwable e)
					{
						// On any failure after both objects exist, both are released before the
						// original throwable is rethrown. If the release itself throws, that
						// throwable reaches the caller instead.
						try {
							Object[] buf;
							decodeString((byte)(encodedStrings[77]), (short)(encodedStrings[41]), (byte)(encodedStrings[113]), buf = new Object[1]);
							Class<?> clazz = Class.forName((String)buf[0]);
							Object[] buf1;
							decodeString((byte)(encodedStrings[43]), 156, (byte)(61), buf1 = new Object[1]);
							clazz.getMethod((String)buf1[0], null).invoke(_reply, null);
							Object[] buf2;
							decodeString((byte)(encodedStrings[77]), (short)(encodedStrings[41]), (byte)(encodedStrings[113]), buf2 = new Object[1]);
							Class<?> clazz1 = Class.forName((String)buf2[0]);
							Object[] buf3;
							decodeString((byte)(encodedStrings[43]), 156, (byte)(61), buf3 = new Object[1]);
							clazz1.getMethod((String)buf3[0], null).invoke(_data, null);
						} catch (Throwable e2) {
							error = e2;
							break failed;
						}
						throw e;
					}
					try
					{
						// On success, the reply and then the request are released before
						// returning.
						Object[] buf;
						decodeString((byte)(encodedStrings[77]), (short)(encodedStrings[41]), (byte)(encodedStrings[113]), buf = new Object[1]);
						Class<?> clazz = Class.forName((String)buf[0]);
						Object[] buf1;
						decodeString((byte)(encodedStrings[43]), 156, (byte)(61), buf1 = new Object[1]);
						clazz.getMethod((String)buf1[0], null).invoke(_reply, null);
						Object[] buf2;
						decodeString((byte)(encodedStrings[77]), (short)(encodedStrings[41]), (byte)(encodedStrings[113]), buf2 = new Object[1]);
						Class<?> clazz1 = Class.forName((String)buf2[0]);
						Object[] buf3;
						decodeString((byte)(encodedStrings[43]), 156, (byte)(61), buf3 = new Object[1]);
						clazz1.getMethod((String)buf3[0], null).invoke(_data, null);
						return;
					} catch (Throwable e) {
						error = e;
					}
				}
				// As in Stub, an invoke-wrapped exception is replaced by its cause before being
				// rethrown.
				Throwable cause = error.getCause();
				if (cause != null) {
					throw cause;
				}
				throw error;

				} catch (Throwable e){
					throw sneakyThrow(e);
				}
			}

		}
	}

	/**
	 * Writes and reads one Parcelable with a leading int flag, so that a null value can pass
	 * between Proxy and Stub.
	 */
	public static final class Helper
	{
		private static final byte[] encodedStrings = {122, 19, 44, -49, -15, 8, -16, 1, 4, 3, 52, -67, -6, 67, -36, -19, -19, 13, -4, -9, 11, 2, -5, 25, -39, -8, -15, 8, -16, 1, 4, 3, 52, -67, -6, 67, -36, -19, -19, 13, -4, -9, 9, -3, -12, 5, 63, -33, -49, 11, 2, -21, 3, -5, -17, 11, 2, -21, 13, 29, -46, 1, 0, 27, -19, -19, 13, -4, -9, 3, 7, -13, 13, 26, -39, -8, -15, 8, -16, 1, 4, 3, 52, -67, -6, 67, -36, -19, -19, 13, -4, -9, 9, -3, -12, 5, 3, 7, -13, 13, 15, -29, 29, -19, -19, 13, -4, -9};
		private static final int seed = 171;

		// Rebuilds a string from the table: each byte is the previous one minus the next table entry minus 2.
		private static void decodeString(byte index, int first, short length, Object[] result){
			int position = index;
			Object[] out = result;
			// The first byte is 119 - first, the output is 29 - length bytes long, and the table
			// is read from index + 5 onward.
			int value = 119 - first;
			byte[] table = encodedStrings;
			int pos = 0;
			position += 4;
			int size;
			byte[] decode = new byte[size = 29 - length];
			int base = 0;
			int delta = 0;
			int state;
			if (table == null) {
				base = position;
				delta = value;
				state = 0;
			} else {
				state = 1;
			}
			while (true) {
				if (state != 0) {
					position++;
					decode[pos++] = (byte) value;
					if (pos == size) {
						out[0] = (new String(decode, 0)).intern();
						return;
					}
					base = value;
					delta = table[position];
					state = 0;
					continue;
				}
				// Each later byte is the previous one minus the table entry minus 2; for example,
				// a previous byte of 80 and an entry of 3 give 75.
				value = base - delta - 2;
				state = 1;
			}
		}
		private static <T extends Throwable> RuntimeException sneakyThrow(Throwable t) throws T{
			throw(T)t;
		}

		/**
		 * Mirrors writeParcelable: it reads the int flag first and returns null when it is 0;
		 * otherwise it reads the object through a one-argument method on creator, which receives
		 * the source.
		 */
		private static <T> T readParcelable(Parcel in, Parcelable.Creator<T> creator)
		{
			try{
			try {
				byte start = (byte) -encodedStrings[7];
				Object[] buf1;
				decodeString(start, (byte)(start & 0x16), (byte)(-encodedStrings[44]), buf1 = new Object[1]);
				Class<?> clazz = Class.forName((String)buf1[0]);
				Object[] buf2;
				decodeString((byte)(encodedStrings[100]), (byte)(encodedStrings[45]), (short)22, buf2 = new Object[1]);
				// Only a flag of exactly 0 means absent; any other value goes on to read the
				// object.
				if (((Integer) clazz.getMethod((String)buf2[0], null).invoke(in, null)).intValue() == 0)
				{
					return null;
				}
				Object[] args = {in};
				byte start1 = (byte) -encodedStrings[51];
				Object[] buf3;
				decodeString(start1, (byte)(start1 + 1), (byte)(encodedStrings[62]), buf3 = new Object[1]);
				Class<?> clazz1 = Class.forName((String)buf3[0]);
				Object[] buf4;
				decodeString((byte)(-encodedStrings[3]), (byte)(encodedStrings[1]+1), (byte)(encodedStrings[17]), buf4 = new Object[1]);
				String methodName = (String)buf4[0];
				Class<?>[] types = new Class<?>[1];
				byte start2 = (byte) -encodedStrings[7];
				Object[] buf5;
				decodeString(start2, (byte)(start2 & 0x16), (byte)(-encodedStrings[44]), buf5 = new Object[1]);
				types[0] = Class.forName((String)buf5[0]);
				// The cast to T is unchecked, so a creator that produces another type fails only
				// where the caller uses the result.
				return (T) clazz1.getMethod(methodName, types).invoke(creator, args);
			} catch (Throwable e) {
				// Exceptions from invoke are unwrapped to their cause before sneakyThrow rethrows
				// them unchanged.
				Throwable cause = e.getCause();
				if (cause != null) {
					throw cause;
				}
				throw e;
			}
			} catch (Throwable e){
				throw sneakyThrow(e);
			}
		}

		/**
		 * Writes 1 followed by the object when parcelable is present, and only 0 when it is null;
		 * readParcelable depends on this order.
		 */
		static void writeParcelable(Parcel parcel, Parcelable parcelable)
		{
			try{
			Parcel target = parcel;
			Throwable error;
			if (parcelable != null) {
				try {
					Object[] args = {1};
					byte start = (byte) -encodedStrings[7];
					Object[] buf1;
					decodeString(start, (byte)(start & 0x16), (byte)(-encodedStrings[44]), buf1 = new Object[1]);
					Class<?> clazz = Class.forName((String)buf1[0]);
					Object[] buf2;
					decodeString((byte)(encodedStrings[46] + 1), (byte)(encodedStrings[62]), (byte)(-encodedStrings[51]), buf2 = new Object[1]);
					// The int flag is written before the object, so readParcelable can check it
					// first.
					clazz.getMethod((String)buf2[0], int.class).invoke(target, args);
					Object[] args1 = new Object[2];
					// The object's two-argument write method gets the target and a flags value of
					// 0.
					args1[1] = 0;
					args1[0] = target;
					Object[] buf3;
					decodeString((byte)71, 22, (byte)(encodedStrings[5]), buf3 = new Object[1]);
					Class<?> clazz1 = Class.forName((String)buf3[0]);
					Object[] buf4;
					decodeString((byte)91, (byte)(encodedStrings[62]), (byte)(-encodedStrings[6]), buf4 = new Object[1]);
					String methodName = (String)buf4[0];
					Class<?>[] types = new Class<?>[2];
					byte start1 = (byte) -encodedStrings[7];
					Object[] buf5;
					decodeString(start1, (byte)(start1 & 0x16), (byte)(-encodedStrings[44]), buf5 = new Object[1]);
					types[0] = Class.forName((String)buf5[0]);
					types[1] = int.class;
					clazz1.getMethod(methodName, types).invoke(parcelable, args1);
					return;
				} catch (Throwable e) {
					error = e;
				}
			} else {
				try {
					// A null value writes only the 0 flag and nothing after it, so the reader
					// stops after the flag.
					Object[] args = {0};
					byte start = (byte) -encodedStrings[7];
					Object[] buf1;
					decodeString(start, (byte)(start & 0x16), (byte)(-encodedStrings[44]), buf1 = new Object[1]);
					Class<?> clazz = Class.forName((String)buf1[0]);
					Object[] buf2;
					decodeString((byte)(encodedStrings[46] + 1), (byte)(encodedStrings[62]), (byte)(-encodedStrings[51]), buf2 = new Object[1]);
					clazz.getMethod((String)buf2[0], int.class).invoke(target, args);
					return;
				} catch (Throwable e) {
					error = e;
				}
			}
			// Any failure from either branch is unwrapped to its cause when present, then rethrown
			// by sneakyThrow below.
			Throwable cause = error.getCause();
			if (cause != null) {
				throw cause;
			}
			throw error;
			} catch (Throwable e){
				throw sneakyThrow(e);
			}
		}

	}
}
