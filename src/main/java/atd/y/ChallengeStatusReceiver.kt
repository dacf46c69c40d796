/*
 * Produces a device-parameter result that always reports failure as unsupported or deprecated.
 * Step counters are advanced modulo 128 along the way, and some branches are chosen by their
 * parity. Loading the companion resets its counters, fills the char table and constructs a
 * Decoder, which runs Decoder's own static setup first. Decoder.updateParameterSet builds a class
 * name and a method name from its byte table and invokes that method reflectively to get a target.
 * It then calls a one-argument method on Set with the AuthenticationRequestParameters key, taking
 * the method's name from decodeString.
 */
package atd.y

import android.graphics.ImageFormat
import android.os.SystemClock
import android.telephony.cdma.CdmaCellLocation
import android.text.TextUtils
import android.view.KeyEvent
import android.view.View
import android.view.ViewConfiguration
import atd.decoding.DecodeState
import atd.parameters.ParameterKeys
import atd.reflection.MethodCache
import com.adyen.threeds2.internal.deviceinfo.parameter.DeviceParameterResult
import com.adyen.threeds2.internal.deviceinfo.parameter.getSDKTransactionID
import java.lang.reflect.Method

class ChallengeStatusReceiver : getSDKTransactionID() {

	/**
	 * The result is the Failure from unsupportedFailure, returned unchanged. callCounter is
	 * rewritten before and after, but callStep is never advanced, so every call stores the same
	 * values.
	 */
	override fun getDeviceData(): DeviceParameterResult {
		// With callStep at its initial 1, step is 90 and callCounter becomes 90 % 128 = 90. The
		// later write gives 96.
		val step = callStep + 89
		callCounter = step % 128
		val result: DeviceParameterResult = unsupportedFailure()
		val nextStep = callStep + 95
		callCounter = nextStep % 128
		return result
	}

	companion object {
		private var charTable: CharArray? = null
		/**
		 * These four counters are only ever set from a sum taken % 128, so they stay in 0..127.
		 */
		private var callCounter: Int = 0
		private var callStep: Int = 0
		private var initCounter: Int = 0
		private var initStep: Int = 0

		/**
		 * The counters are reset before initCharTable and the Decoder construction. Constructing a
		 * Decoder here forces Decoder's companion init to run while this class loads.
		 */
		init {
			initCounter = 0
			initStep = 1
			callCounter = 0
			callStep = 1
			initCharTable()
			Decoder(0.toByte())
			val step = initStep + 111
			initCounter = step % 128
		}

		/**
		 * With callStep at 1, step is 72, which is even, so the parity branch is skipped and the
		 * failure is returned by the final line.
		 */
		private fun unsupportedFailure(): DeviceParameterResult.Failure {
			val failure = DeviceParameterResult.Failure(DeviceParameterResult.Failure.Reason.UNSUPPORTED_OR_DEPRECATED)
			val step = callStep + 71
			callCounter = step % 128
			if (step % 2 != 0) {
				val length = (null as Array<Any?>?)!!.size
				return failure
			}
			return failure
		}

		internal fun initCharTable() {
			charTable = charArrayOf()
		}
	}

	/**
	 * The Byte constructor ignores its argument and only delegates to the private no-arg
	 * constructor. Creating an instance is what triggers the companion init below.
	 */
	class Decoder private constructor() {

		constructor(marker: Byte) : this()

		companion object {
			private var keyBytes: ByteArray
			private var byteTable: ByteArray? = null
			private var shortTable: ShortArray? = null
			private var decodeCounter: Int = 0
			private var decodeStep: Int = 0
			private var nameBytes: ByteArray? = null
			private var nameSeed: Int = 0
			private var loopCounter: Int = 0
			private var loopStep: Int = 0
			private var methodNameBytes: ByteArray? = null
			private var methodNameSeed: Int = 0

			// The tables start empty and shortTable stays null. nameSeed and methodNameSeed are
			// set but not read anywhere in this class.
			init {
				initMethodNameTable()
				loopCounter = 0
				loopStep = 1
				initNameTable()
				decodeCounter = 0
				decodeStep = 1
				keyBytes = byteArrayOf()
				byteTable = byteArrayOf()
			}

			@JvmStatic
			fun updateParameterSet(first: Long, second: Long) {
				// From the initial decodeCounter of 0, step is 47, which is odd. The else branch
				// then builds a class name, loads the class and reads one of its static fields,
				// discarding the value.
				val step = decodeCounter + 47
				decodeStep = step % 128
				if (step % 2 == 0) {
					val names = arrayOfNulls<Any>(1)
					decodeName(nameBytes!![20], (-nameBytes!![28]).toByte().toInt(), nameBytes!![28].toInt(), names)
					Class.forName(names[0] as String).getField("").get(null)
					val length = (null as Array<Any?>?)!!.size
				} else {
					val names = arrayOfNulls<Any>(1)
					decodeName(nameBytes!![20], (-nameBytes!![28]).toByte().toInt(), nameBytes!![28].toInt(), names)
					Class.forName(names[0] as String).getField("").get(null)
				}
				// After the first call decodeStep is 47, so nextStep is 160 and decodeCounter
				// becomes 160 % 128 = 32. Later calls therefore take the other parity branch.
				val nextStep = decodeStep + 113
				decodeCounter = nextStep % 128
				// Reflective failures are rethrown as their cause when there is one
				val target = try {
					// The same class name is built again. The method name uses the two name-table
					// bytes in swapped roles, with the third argument being the seed OR 0x10. The
					// method is invoked with a null receiver and no arguments, so it must be
					// static, and its return value becomes the target.
					val names = arrayOfNulls<Any>(1)
					decodeName(nameBytes!![20], (-nameBytes!![28]).toByte().toInt(), nameBytes!![28].toInt(), names)
					val owner = Class.forName(names[0] as String)
					val negated = (-nameBytes!![28]).toByte()
					val seed = nameBytes!![20]
					val methodNames = arrayOfNulls<Any>(1)
					decodeName(negated, seed.toInt(), (seed.toInt() or 0x10).toByte().toInt(), methodNames)
					val method = owner.getMethod(methodNames[0] as String)
					method.isAccessible = true
					method.invoke(null)
				} catch (e: Throwable) {
					throw e.cause ?: e
				}
				// The key is read reflectively as a static field of ParameterKeys and passed as
				// the single argument below.
				val parameterKey = ParameterKeys::class.java.getField("AuthenticationRequestParameters").get(null)
				try {
					val arguments = arrayOf<Any?>(parameterKey)
					val setClass = Set::class.java
					// Each decodeString argument is computed from platform calls at run time. For
					// the start argument only the sign of elapsedRealtime counts: a positive
					// uptime adds 1, giving 724968465.
					val mask = View.resolveSizeAndState(0, 0, 0).toByte()
					val base = 770453090 + (ViewConfiguration.getDoubleTapTimeout() shr 16)
					val offset = View.getDefaultSize(0, 0).toShort()
					val elapsedRealtime = SystemClock.elapsedRealtime()
					val decoded = arrayOfNulls<Any>(1)
					decodeString(
						mask, base, offset,
						724968464 + (if (elapsedRealtime < 0L) -1 else if (elapsedRealtime == 0L) 0 else 1),
						-66 - (ViewConfiguration.getKeyRepeatDelay() shr 16), decoded
					)
					val method = setClass.getMethod((decoded[0] as String).intern(), Any::class.java)
					method.isAccessible = true
					// The Boolean result of the Set call is cast but not used further.
					val changed = method.invoke(target, *arguments) as Boolean?
				} catch (e: Throwable) {
					throw e.cause ?: e
				}
			}

			internal fun initNameTable() {
				nameBytes = byteArrayOf()
				nameSeed = 90
			}

			// Builds a string from the name table, each byte adding the next table delta
			private fun decodeName(seed: Byte, start: Int, position: Int, out: Array<Any?>) {
				val result = out
				var index = 0
				// The output length is 13 * seed + 18 and the first byte is 32 * start + 65, so
				// seed 0 and start 0 give 18 bytes starting with 65. Table deltas are read from
				// index position + 5 onward. For example, a delta of 10 after a byte of 65 gives
				// 65 + 10 - 5 = 70.
				val length = 13 * seed + 18
				val source = nameBytes
				var value = 32 * start + 65
				var cursor = position + 4
				val bytes = ByteArray(length)
				var previous = 0
				var delta = 0
				var emit: Boolean
				// With no table, the first emitted byte is not 32 * start + 65 but length +
				// (position + 4) - 5.
				if (source == null) {
					previous = length
					delta = cursor
					emit = false
				} else {
					emit = true
				}
				while (true) {
					if (emit) {
						val slot = index
						index++
						bytes[slot] = value.toByte()
						if (index == length) {
							// Each byte maps to one Latin-1 char
							result[0] = String(bytes, Charsets.ISO_8859_1)
							return
						}
						previous = value
						cursor++
						delta = source!![cursor].toInt()
						emit = false
						continue
					}
					value = previous + delta - 5
					emit = true
				}
			}

			// Three key bytes are chained through reflective methods looked up in MethodCache by
			// id and loaded on a miss. Each result feeds the next call, and the third becomes the
			// low part of tableOffset. Key bytes 3 to 11 are each XORed with the low byte of the
			// long constant. The method then builds the string one char at a time from start
			// through the tables and writes it to out[0].
			private fun decodeString(key: Byte, base: Int, offset: Short, start: Int, lengthSeed: Int, out: Array<Any?>) {
				val result = out
				val state = DecodeState()
				val builder = StringBuilder()
				val firstKey = keyBytes[0]
				val firstValue = try {
					val arguments = arrayOf<Any?>(firstKey.toInt())
					var method: Any? = MethodCache.cached(-789222422)
					if (method == null) {
						val id = 3003 - TextUtils.indexOf("", "")
						val code = (-1 - ImageFormat.getBitsPerPixel(0)).toChar()
						val size = 30 - TextUtils.getTrimmedLength("")
						val minusOne = (-1).toByte()
						val nameLength = (minusOne + 1).toByte()
						method = MethodCache.load(
							id, code, size, -1644780356, false,
							decodeMethodName(minusOne, nameLength.toInt(), nameLength.toShort()),
							arrayOf<Class<*>>(Int::class.java)
						)
					}
					(method as Method).invoke(null, *arguments) as Int
				} catch (e: Throwable) {
					throw e.cause ?: e
				}
				val secondKey = keyBytes[1]
				val secondValue = try {
					val arguments = arrayOfNulls<Any>(2)
					arguments[1] = secondKey.toInt()
					arguments[0] = firstValue
					var method: Any? = MethodCache.cached(1721471413)
					if (method == null) {
						method = MethodCache.load(
							248 + TextUtils.getTrimmedLength(""), (37380 + View.getDefaultSize(0, 0)).toChar(),
							31 - TextUtils.getOffsetAfter("", 0), 731406051, false, "",
							arrayOf<Class<*>>(Int::class.java, Int::class.java)
						)
					}
					(method as Method).invoke(null, *arguments) as Int
				} catch (e: Throwable) {
					throw e.cause ?: e
				}
				val thirdKey = keyBytes[2]
				val thirdValue = try {
					val arguments = arrayOfNulls<Any>(2)
					arguments[1] = thirdKey.toInt()
					arguments[0] = secondValue
					var method: Any? = MethodCache.cached(-2077284351)
					if (method == null) {
						val degrees = CdmaCellLocation.convertQuartSecToDecDegrees(0)
						method = MethodCache.load(
							5096 - (if (degrees > 0.0) 1 else if (degrees == 0.0) 0 else -1),
							(-1 - ImageFormat.getBitsPerPixel(0)).toChar(),
							27 + (ViewConfiguration.getJumpTapTimeout() shr 16), -919804073, false, "",
							arrayOf<Class<*>>(Int::class.java, Int::class.java)
						)
					}
					(method as Method).invoke(null, *arguments) as Int
				} catch (e: Throwable) {
					throw e.cause ?: e
				}
				val tableOffset = thirdValue or
						(((keyBytes[3].toLong() xor 0x66a1e8092bacca36L).toInt().toByte().toInt() and 0xff) shl 24)
				// The masked bytes are assembled little-endian. Decoded bytes 0x01, 0x02, 0x00,
				// 0x00 give 0x0201 = 513.
				val lengthOffset = ((keyBytes[4].toLong() xor 0x66a1e8092bacca36L).toInt().toByte().toInt() and 0xff) or
						(((keyBytes[5].toLong() xor 0x66a1e8092bacca36L).toInt().toByte().toInt() and 0xff) shl 8) or
						(((keyBytes[6].toLong() xor 0x66a1e8092bacca36L).toInt().toByte().toInt() and 0xff) shl 16) or
						(((keyBytes[7].toLong() xor 0x66a1e8092bacca36L).toInt().toByte().toInt() and 0xff) shl 24)
				val charOffset = ((keyBytes[8].toLong() xor 0x66a1e8092bacca36L).toInt().toByte().toInt() and 0xff) or
						(((keyBytes[9].toLong() xor 0x66a1e8092bacca36L).toInt().toByte().toInt() and 0xff) shl 8) or
						(((keyBytes[10].toLong() xor 0x66a1e8092bacca36L).toInt().toByte().toInt() and 0xff) shl 16) or
						(((keyBytes[11].toLong() xor 0x66a1e8092bacca36L).toInt().toByte().toInt() and 0xff) shl 24)
				// lengthSeed and lengthOffset are added without overflow checks, so -1 can also
				// come from wrap-around.
				var charCount = lengthSeed + lengthOffset
				val reset = if (charCount == -1) 1 else 0
				// A length of -1 means the real length is read from the tables
				if (reset != 0) {
					// The masked copy only decides which branch reads the length. The length
					// itself is read from byteTable directly and unmasked inline.
					var table = byteTable
					if (table != null) {
						val source = table
						val size = source.size
						val decoded = ByteArray(size)
						for (index in 0 until size) {
							val step = loopStep + 113
							loopCounter = step % 128
							decoded[index] = (source[index].toLong() xor 0x66a1e8092bacca36L).toInt().toByte()
						}
						table = decoded
						val step = loopStep + 57
						loopCounter = step % 128
					}
					// The length entry sits at start + tableOffset. The sum is truncated to a byte
					// or a short, so a result above 127 in the byte case turns negative and yields
					// an empty string.
					charCount = if (table != null) {
						((byteTable!![start + tableOffset].toLong() xor 0x66a1e8092bacca36L).toInt().toByte() + lengthOffset).toByte().toInt()
					} else {
						((shortTable!![start + tableOffset].toLong() xor 0x66a1e8092bacca36L).toInt().toShort() + lengthOffset).toShort().toInt()
					}
				}
				if (charCount > 0) {
					// Table reads run downward from this index. For start 10, charCount 4,
					// tableOffset 0 and no table length, the index is 12, and chars 2 to 4 use
					// entries 12, 11 and 10. When the length came from the table, the extra 1
					// moves the start one entry higher.
					state.index = start + charCount - 2 + tableOffset + (if (reset != 0) 1 else 0)
					// The first char depends only on base and charOffset, not on the tables.
					state.current = (base + charOffset).toChar()
					builder.append(state.current)
					state.previous = state.current
					var table = byteTable
					if (table != null) {
						// Whether loopCounter + 107 is odd or even decides if the masked copy
						// starts at index 0 or 1. The copy is then used only for the non-null test
						// below.
						val step = loopCounter + 107
						loopStep = step % 128
						val source: ByteArray
						val size: Int
						val decoded: ByteArray
						var index: Int
						if (step % 2 != 0) {
							source = table
							size = source.size
							decoded = ByteArray(size)
							index = 0
						} else {
							source = table
							size = source.size
							decoded = ByteArray(size)
							index = 1
						}
						while (index < size) {
							val innerStep = loopStep + 15
							loopCounter = innerStep % 128
							if (innerStep % 2 != 0) {
								decoded[index] = (source[index].toLong() or 0x66a1e8092bacca36L).toInt().toByte()
								index = index shl 0
								continue
							}
							decoded[index] = (source[index].toLong() xor 0x66a1e8092bacca36L).toInt().toByte()
							index++
						}
						table = decoded
					}
					val useByteTable: Int
					if (table != null) {
						useByteTable = 1
						val zero3 = 2 % 2
					} else {
						useByteTable = 0
					}
					state.count = 1
					// Each following char is derived from the previous one
					while (state.count < charCount) {
						// In the short-table path the next char is the previous char plus (entry +
						// offset), truncated to a short and XORed with key. In the byte-table path
						// the state object is handed to a cached reflective method, and whatever
						// it leaves in state.current is appended.
						if (useByteTable == 0) {
							val value = (shortTable!![state.index--].toLong() xor 0x66a1e8092bacca36L).toInt().toShort()
							state.current = (state.previous.code + ((value + offset).toShort().toInt() xor key.toInt())).toChar()
						} else {
							val value = (byteTable!![state.index--].toLong() xor 0x66a1e8092bacca36L).toInt().toByte()
							try {
								val arguments = arrayOfNulls<Any>(5)
								arguments[4] = key.toInt()
								arguments[3] = offset.toInt()
								arguments[2] = value.toInt()
								arguments[1] = state
								arguments[0] = state
								var method: Any? = MethodCache.cached(-785044240)
								if (method == null) {
									val id = 204 + KeyEvent.getDeadChar(0, 0)
									val timeout = ViewConfiguration.getGlobalActionKeyTimeout()
									method = MethodCache.load(
										id,
										(-1 + (if (timeout < 0L) -1 else if (timeout == 0L) 0 else 1)).toChar(),
										44 - View.MeasureSpec.makeMeasureSpec(0, 0), -1674124378, false, "",
										arrayOf<Class<*>>(Any::class.java, Any::class.java, Int::class.java, Int::class.java, Int::class.java)
									)
								}
								(method as Method).invoke(null, *arguments)
							} catch (e: Throwable) {
								throw e.cause ?: e
							}
						}
						builder.append(state.current)
						state.previous = state.current
						state.count++
					}
				}
				// When charCount is zero or negative, only an empty string is stored.
				result[0] = builder.toString()
			}

			internal fun initMethodNameTable() {
				methodNameBytes = byteArrayOf()
				methodNameSeed = 82
			}

			// Builds a string from the method name table, each byte adding the next table delta
			private fun decodeMethodName(seed: Byte, size: Int, start: Short): String {
				// The output length is 1 - 2 * size, and the first byte is 4 * start + 121. Deltas
				// are read from index seed + 5 onward and added without the -5 used in decodeName.
				// The call in decodeString passes seed -1, size 0 and start 0, which gives a
				// length of 1. That call returns after the first byte without reading
				// methodNameBytes.
				var position = seed.toInt()
				var value = 4 * start
				value += 121
				var last = 1 - 2 * size
				var index = 0
				val source = methodNameBytes
				position += 4
				val bytes = ByteArray(last)
				last--
				var previous = 0
				var delta = 0
				var emit: Boolean
				// With no table, the first byte becomes the start position plus the initial value
				// rather than the initial value alone.
				if (source == null) {
					previous = position
					delta = value
					emit = false
				} else {
					emit = true
				}
				while (true) {
					if (emit) {
						bytes[index] = value.toByte()
						if (index == last) {
							// Each byte maps to one Latin-1 char
							return String(bytes, Charsets.ISO_8859_1)
						}
						position++
						previous = value
						index++
						delta = source!![position].toInt()
						emit = false
						continue
					}
					value = previous + delta
					emit = true
				}
			}
		}
	}
}
