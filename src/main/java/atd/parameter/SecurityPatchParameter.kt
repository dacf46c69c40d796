/*
 * Reports the device's security patch level to the device-data collector, returning it as a string
 * result or an unsupported failure when the SDK level is below a threshold. Two static counters in
 * the companion pick that threshold and advance on each call. Loading the companion also creates
 * an EnvironmentCheck, which runs that class's static setup. EnvironmentCheck.evaluate resolves
 * reflective members through MemberCache, using names rebuilt by decodeString, decodeName and
 * decodeMethodName. It compares objects, reads a system value chosen by SDK level, and packs a
 * selected integer and a scrambled seed into a four-slot array.
 */
package atd.parameter

import android.content.Context
import android.graphics.Color
import android.media.AudioTrack
import android.os.Build
import android.os.SystemClock
import android.telephony.cdma.CdmaCellLocation
import android.text.AndroidCharacter
import android.text.TextUtils
import android.view.Gravity
import android.view.View
import android.view.ViewConfiguration
import android.widget.ExpandableListView
import atd.decoding.DecodeCursor
import atd.reflection.MemberCache
import com.adyen.threeds2.internal.deviceinfo.parameter.DeviceParameterResult
import java.lang.reflect.Field
import java.lang.reflect.Method

/**
 * Device parameter whose value is Build.VERSION.SECURITY_PATCH, wrapped as a string result.
 */
internal class SecurityPatchParameter : com.adyen.threeds2.internal.deviceinfo.parameter.getSDKTransactionID() {
	override fun getDeviceData(): DeviceParameterResult {
		// Rolling counters pick the branch taken on each call.
		val entry = dataIndex + 125
		// refIndex takes the entry counter mod 128, so the exit step below starts from this call's
		// state.
		refIndex = entry % 128
		// With dataIndex 1 the entry is 126, which is even, so the threshold is 23; an odd entry
		// raises it to 68.
		val minimumSdk = if (entry % 2 != 0) 68 else 23
		// Devices under the threshold get a Failure with UNSUPPORTED_OR_DEPRECATED, and the patch
		// field is never read.
		if (Build.VERSION.SDK_INT < minimumSdk) {
			return DeviceParameterResult.Failure(
				DeviceParameterResult.Failure.Reason.UNSUPPORTED_OR_DEPRECATED
			)
		}
		// The Success wraps the patch string as the platform returns it.
		val value: DeviceParameterResult = DeviceParameterResult.Success.StringValue(Build.VERSION.SECURITY_PATCH)
		val exit = refIndex + 47
		// dataIndex keeps exit mod 128 for the next call; for example refIndex 126 gives exit 173
		// and dataIndex 45.
		dataIndex = exit % 128
		if (exit % 2 == 0) {
			(null as Any?)!!.hashCode()
		}
		return value
	}

	companion object {

		private var dataIndex: Int = 1

		private var keyIndexB: Int = 1

		private lateinit var appIdBytes: ByteArray

		private var keyIndexA: Int = 0

		private var refIndex: Int = 0

		/**
		 * Resets all counters before building appIdBytes, then constructs EnvironmentCheck so its
		 * companion setup runs during this class's setup.
		 */
		init {
			keyIndexA = 0
			keyIndexB = 1
			refIndex = 0
			dataIndex = 1
			initAppIdBytes()
			ExpandableListView.getPackedPositionForChild(0, 0)
			EnvironmentCheck(0.toByte())
			val next = keyIndexB + 39
			// With keyIndexB 1 this stores (1 + 39) mod 128 = 40.
			keyIndexA = next % 128
		}

		private fun initAppIdBytes() {
			appIdBytes = byteArrayOf()
		}
	}

	/**
	 * Holds the static evaluate routine and its name-rebuilding helpers; instances carry no state.
	 */
	internal class EnvironmentCheck private constructor() {

		/**
		 * The marker byte is not stored; the constructor only forwards to the private one.
		 */
		constructor(marker: Byte) : this()

		companion object {

			// A null table makes decodeString skip the per-character remapping; setup sets it to
			// an empty array.
			private var charTable: CharArray? = null

			private var branchCounterA: Int = 0

			private var branchCounterB: Int = 0

			// Source bytes for decodeName; evaluate indexes it at fixed positions such as 4, 11,
			// 13, 19, 25, 39 and 41.
			private lateinit var nameBytes: ByteArray

			// Masked with constants to form decodeName start offsets: with 127, 0xa gives 10, 0x16
			// gives 22, 0xa8 gives 40 and 0xab gives 43.
			private var nameMask: Int = 0

			private var decodeCounterA: Int = 0

			private var decodeCounterB: Int = 0

			private lateinit var methodNameBytes: ByteArray

			private var methodNameKey: Int = 0

			// Method-name bytes are prepared before name bytes, and charTable last.
			init {
				initMethodNameBytes()
				decodeCounterA = 0
				decodeCounterB = 1
				initNameBytes()
				branchCounterA = 0
				branchCounterB = 1
				charTable = charArrayOf()
			}

			// Takes a context, an int value, a flag word and an offset, and returns slots [0]
			// scrambled seed, [1] selected value, [2] null and [3] the original value, each
			// integer in a one-element IntArray.
			@JvmStatic
			fun evaluate(context: Context?, value: Int, flags: Long, offset: Int): Array<Any?> {
				val entry = branchCounterB + 31
				branchCounterA = entry % 128
				var adjusted = value
				// Only a non-null context is inspected; without one, adjusted stays equal to
				// value.
				if (context != null) {
					val guard = branchCounterB + 27
					branchCounterA = guard % 128
					if (guard % 2 != 0) {
						(null as Array<Any?>?)!!.size
					}
					// Invokes a no-argument method, named by decoded strings, on the context, and
					// keeps its result for the field read below.
					val info: Any? = try {
						val className = arrayOfNulls<Any>(1)
						decodeString(true, "", intArrayOf(), className)
						val owner = Class.forName((className[0] as String).intern())
						val methodName = arrayOfNulls<Any>(1)
						decodeString(true, "", intArrayOf(), methodName)
						owner.getMethod((methodName[0] as String).intern()).invoke(context)
					} catch (e: Throwable) {
						// Unwrapping the cause rethrows the underlying error instead of the
						// reflective wrapper.
						throw e.cause ?: e
					}
					val fieldClassName = arrayOfNulls<Any>(1)
					decodeString(true, "", intArrayOf(), fieldClassName)
					val fieldOwner = Class.forName((fieldClassName[0] as String).intern())
					val fieldName = arrayOfNulls<Any>(1)
					decodeString(true, null, intArrayOf(), fieldName)
					// Reads an int field of that result and keeps only the bit with value 2.
					val flagBit = fieldOwner.getField((fieldName[0] as String).intern()).getInt(info) and 2
					val toggled = value xor 1
					// All ones when flagBit is non-zero, else zero.
					val flagMask = (flagBit or -flagBit) shr 31
					// Branch-free select: with the bit set, adjusted is value xor 1, so 6 becomes
					// 7; otherwise it stays 6.
					adjusted = (value and flagMask.inv()) or (toggled and flagMask)
				}

				val current: Any? = try {
					// A cached member is reused; on a miss, the name and numeric arguments are
					// built and passed to resolve, then invoked as a static no-argument method.
					var member: Any? = MemberCache.lookup(453293470)
					if (member == null) {
						// getCapsMode on empty text with no requested modes yields 0, so first is
						// 2544.
						val first = 2544 - TextUtils.getCapsMode("", 0, 0)
						val key = (13252 - View.getDefaultSize(0, 0)).toChar()
						val second = 31 + TextUtils.getOffsetAfter("", 0)
						val name = arrayOfNulls<Any>(1)
						decodeName(nameBytes[4].toInt(), (-nameBytes[41]).toByte(), nameBytes[39], name)
						member = MemberCache.resolve(first, key, second, 1443330760, false,
							name[0] as String?, arrayOf<Class<*>>())
					}
					(member as Method).invoke(null)
				} catch (e: Throwable) {
					throw e.cause ?: e
				}
				// previous holds the same object as current, for the fallback comparison.
				val previous = current

				// A static field resolved the same way; get(null) reads it without an instance.
				var referenceMember: Any? = MemberCache.lookup(1692733313)
				if (referenceMember == null) {
					val first = 2544 + Gravity.getAbsoluteGravity(0, 0)
					val key = (13252 - (ViewConfiguration.getScrollBarFadeDuration() shr 16)).toChar()
					val second = 31 - Gravity.getAbsoluteGravity(0, 0)
					val name = arrayOfNulls<Any>(1)
					decodeName((nameMask and 0xa).toByte().toInt(), (-nameBytes[41]).toByte(), nameBytes[19], name)
					referenceMember = MemberCache.resolve(first, key, second, 702988503, false,
						name[0] as String?, null)
				}
				val reference = (referenceMember as Field).get(null)

				// Calls a one-Object-argument method on current with the reference value and
				// treats its Boolean result as the match flag.
				var matched: Boolean = try {
					val className = arrayOfNulls<Any>(1)
					decodeString(false, "", intArrayOf(), className)
					val owner = Class.forName((className[0] as String).intern())
					val methodName = arrayOfNulls<Any>(1)
					decodeString(true, "", intArrayOf(), methodName)
					owner.getMethod((methodName[0] as String).intern(), Any::class.java)
						.invoke(current, reference) as Boolean
				} catch (e: Throwable) {
					throw e.cause ?: e
				}
				// On a mismatch, a second static field is compared against the same object, so the
				// match holds if either comparison succeeds.
				if (!matched) {
					var alternativeMember: Any? = MemberCache.lookup(461350848)
					if (alternativeMember == null) {
						val first = 2544 + View.getDefaultSize(0, 0)
						val key = (13252 - (ViewConfiguration.getMaximumFlingVelocity() shr 16)).toChar()
						val second = 31 + (ViewConfiguration.getScrollBarSize() shr 8)
						val name = arrayOfNulls<Any>(1)
						decodeName((nameMask and 0x16).toByte().toInt(), (-nameBytes[41]).toByte(), nameBytes[25], name)
						alternativeMember = MemberCache.resolve(first, key, second, 1450993814, false,
							name[0] as String?, null)
					}
					val alternative = (alternativeMember as Field).get(null)
					matched = try {
						val className = arrayOfNulls<Any>(1)
						decodeString(false, "", intArrayOf(), className)
						val owner = Class.forName((className[0] as String).intern())
						val methodName = arrayOfNulls<Any>(1)
						decodeString(true, "", intArrayOf(), methodName)
						owner.getMethod((methodName[0] as String).intern(), Any::class.java)
							.invoke(previous, alternative) as Boolean
					} catch (e: Throwable) {
						throw e.cause ?: e
					}
				}

				val result: Int
				// A match on SDK level exactly 30 keeps value unchanged; any other case computes a
				// state from a system value.
				if (matched && Build.VERSION.SDK_INT == 30) {
					result = value
				} else {
					val state: Int = try {
						// Above level 33, a long is read through a static method taking one
						// decoded String; at 33 and below, a returned object is compared with an
						// expected decoded string.
						if (Build.VERSION.SDK_INT > 33) {
							val propertyOut = arrayOfNulls<Any>(1)
							decodeString(true, "", intArrayOf(), propertyOut)
							val propertyName = (propertyOut[0] as String).intern()
							val longValue: Long = try {
								var member: Any? = MemberCache.lookup(986972511)
								if (member == null) {
									val globalActionKeyTimeout = ViewConfiguration.getGlobalActionKeyTimeout()
									val first = 2442 - (if (globalActionKeyTimeout < 0L) -1
										else if (globalActionKeyTimeout == 0L) 0 else 1)
									val maxVolume = AudioTrack.getMaxVolume()
									val key = (-1 + (if (maxVolume > 0.0f) 1
										else if (maxVolume == 0.0f) 0 else -1)).toChar()
									val second = 18 + View.getDefaultSize(0, 0)
									val name = arrayOfNulls<Any>(1)
									decodeName((nameMask and 0xa8).toByte().toInt(), nameBytes[4], (-nameBytes[11]).toByte(), name)
									member = MemberCache.resolve(first, key, second, 2010631689, false,
										name[0] as String?, arrayOf<Class<*>>(String::class.java))
								}
								(member as Method).invoke(null, propertyName) as Long
							} catch (e: Throwable) {
								throw e.cause ?: e
							}
							val base = -790028963L
							val reading = longValue
							val seed = value.toLong()
							// Combines the constant, the long reading and value into a 64-bit
							// number through a fixed linear and bitwise expression.
							val mixed = 765 * base + -1527 * reading +
								764 * (reading or (seed.inv() or base).inv()) +
								-1528 * ((base.inv() or reading).inv() or (seed.inv() or reading).inv()) +
								764 * ((base.inv() or reading).inv() or (reading.inv() or base).inv() or
									(seed.inv() or base).inv()) +
								-1283141056
							// The high half is masked with a pid-derived expression, the low half
							// with a second one, and the two are ORed into the state.
							val high = (mixed shr 32).toInt()
							val pid = android.os.Process.myPid()
							val firstProduct = 646529939 * -736626810
							val secondProduct = -646529939 * -755784296
							val pidAgain = android.os.Process.myPid()
							val thirdProduct = 1176555421 * -412951054
							val fourthProduct = -1176555421 * -1093719591
							(high and (659 * firstProduct + -657 * secondProduct +
								-658 * ((firstProduct.inv() or secondProduct).inv() or
									(secondProduct.inv() or firstProduct).inv() or (firstProduct or pid).inv()) +
								658 * (secondProduct.inv() or firstProduct).inv() +
								658 * ((secondProduct.inv() or firstProduct).inv() or (firstProduct or pid).inv()))) or
								(mixed.toInt() and (371 * thirdProduct + 371 * fourthProduct +
									-370 * ((fourthProduct.inv() or pidAgain.inv()).inv() or
										(thirdProduct.inv() or pidAgain).inv()) +
									-370 * ((thirdProduct.inv() or pidAgain.inv()).inv() or
										(fourthProduct.inv() or pidAgain).inv() or (thirdProduct or fourthProduct).inv()) +
									370 * (thirdProduct or fourthProduct).inv()))
						} else {
							val expectedOut = arrayOfNulls<Any>(1)
							decodeString(true, "", intArrayOf(), expectedOut)
							val expected = (expectedOut[0] as String).intern()
							val keyOut = arrayOfNulls<Any>(1)
							decodeString(true, "", intArrayOf(), keyOut)
							val propertyKey = (keyOut[0] as String).intern()
							val actual: Any? = try {
								var member: Any? = MemberCache.lookup(-1656481018)
								if (member == null) {
									val first = 706 - (ViewConfiguration.getKeyRepeatTimeout() shr 16)
									val key = (52588 - Color.blue(0)).toChar()
									val second = -24 + AndroidCharacter.getMirror('0').code
									val name = arrayOfNulls<Any>(1)
									decodeName((nameMask and 0xab).toByte().toInt(), nameBytes[13], nameBytes[4], name)
									member = MemberCache.resolve(first, key, second, -800598960, false,
										name[0] as String?, arrayOf<Class<*>>(String::class.java))
								}
								(member as Method).invoke(null, propertyKey)
							} catch (e: Throwable) {
								throw e.cause ?: e
							}
							// State is 1 only when the expected string equals the returned object.
							if (expected == actual) 1 else 0
						}
					} catch (e: Exception) {
						// Any exception in either path yields state 0, which leaves candidate
						// equal to value.
						0
					}
					val altered = value xor 0xa
					val stateMask = (state or -state) shr 31
					// A non-zero state selects value xor 0xa; for example 6 becomes 12.
					val candidate = (value and stateMask.inv()) or (altered and stateMask)
					val flagBit = (flags and 0x20L).toInt()
					val flagMask = (flagBit or -flagBit) shr 31
					// When bit 0x20 of flags is set, result falls back to value whatever the
					// state.
					result = (candidate and flagMask.inv()) or (value and flagMask)
				}

				val differs = value xor adjusted
				val differMask = (differs or -differs) shr 31
				// A value changed by the context check wins over result; for example value 6,
				// adjusted 7 selects 7, while an unchanged adjusted selects result.
				val selected = (result and differMask.inv()) or (adjusted and differMask)
				val output = arrayOfNulls<Any>(4)
				output[0] = IntArray(1)
				output[1] = IntArray(1)
				output[3] = IntArray(1)
				val changed = value xor selected
				val changedMask = (changed or -changed) shr 31
				// bonus is 0x10 when selected differs from value, else 0, and feeds the seed
				// below.
				val bonus = (0 and changedMask.inv()) or (0x10 and changedMask)
				(output[3] as IntArray)[0] = value
				(output[1] as IntArray)[0] = selected
				output[2] = null
				val mixA = 168402215
				val mixB = 359437930
				val mixC = value
				// offset plus a constant expression over value plus bonus forms the seed; int
				// arithmetic wraps on overflow.
				val mixedSeed = offset + (-167 * mixA + -167 * mixB +
					336 * ((mixA.inv() or mixB.inv()).inv() or (mixB.inv() or mixC).inv()) +
					-168 * ((mixA or mixB).inv() or (mixA or mixC).inv()) +
					168 * (mixB.inv() or (mixC.inv() or mixA).inv()) + bonus)
				// Xorshift scramble of the seed.
				val shifted = mixedSeed xor (mixedSeed shl 13)
				val shiftedAgain = shifted xor (shifted ushr 17)
				(output[0] as IntArray)[0] = shiftedAgain xor (shiftedAgain shl 5)
				val exit = branchCounterA + 107
				// branchCounterB stores the exit counter mod 128 for the next call.
				branchCounterB = exit % 128
				return output
			}

			private fun initNameBytes() {
				nameBytes = byteArrayOf()
				nameMask = 127
			}

			// Decodes a string from charTable using the key's start, length, shift and rotation.
			private fun decodeString(reverse: Boolean, flagText: String?, key: IntArray, out: Array<Any?>) {
				var flagBytes: ByteArray? = null
				if (flagText != null) {
					val counter = decodeCounterB + 87
					decodeCounterA = counter % 128
					flagBytes = flagText.toByteArray(charset(""))
				}
				val cursor = DecodeCursor()
				// key layout is [0] start, [1] length, [2] shift, [3] rotation, and [4] is read as
				// a shift count in one branch.
				val start = key[0]
				val length = key[1]
				val shift = key[2]
				val rotation = key[3]
				// Each table character is mapped through a static Int-to-Char method resolved once
				// and cached; the copy replaces the table only for this call.
				var table = charTable
				if (table != null) {
					val mapped = CharArray(table.size)
					for (index in table.indices) {
						val source = table[index]
						val decoded: Char = try {
							var member: Any? = MemberCache.lookup(-1121329178)
							if (member == null) {
								val first = 2544 + View.MeasureSpec.makeMeasureSpec(0, 0)
								val tableKey = (13252 + View.resolveSizeAndState(0, 0, 0)).toChar()
								val degrees = CdmaCellLocation.convertQuartSecToDecDegrees(0)
								val second = 31 + (if (degrees > 0.0) 1 else if (degrees == 0.0) 0 else -1)
								member = MemberCache.resolve(first, tableKey, second, -265678672, false,
									decodeMethodName(0, 0, 2), arrayOf<Class<*>>(Int::class.java))
							}
							(member as Method).invoke(null, source.code) as Char
						} catch (e: Throwable) {
							throw e.cause ?: e
						}
						mapped[index] = decoded
					}
					table = mapped
				}
				var chars = CharArray(length)
				// The working slice is length characters starting at start.
				System.arraycopy(table, start, chars, 0, length)
				// With flag bytes, each position is combined with the previously produced
				// character by one of two Int,Int-to-Char methods, picked by whether its flag byte
				// is 1.
				if (flagBytes != null) {
					val result = CharArray(length)
					var last = '\u0000'
					cursor.index = 0
					while (cursor.index < length) {
						if (flagBytes[cursor.index].toInt() == 1) {
							val position = cursor.index
							val source = chars[cursor.index]
							val prior = last
							val decoded: Char = try {
								var member: Any? = MemberCache.lookup(193834281)
								if (member == null) {
									val first = 2770 + TextUtils.indexOf("", "", 0)
									val maxVolume = AudioTrack.getMaxVolume()
									val pairKey = (1 - (if (maxVolume > 0.0f) 1
										else if (maxVolume == 0.0f) 0 else -1)).toChar()
									val second = 24 + View.MeasureSpec.makeMeasureSpec(0, 0)
									member = MemberCache.resolve(first, pairKey, second, 1183736447, false,
										decodeMethodName(0, 0, 3), arrayOf<Class<*>>(Int::class.java, Int::class.java))
								}
								(member as Method).invoke(null, source.code, prior.code) as Char
							} catch (e: Throwable) {
								throw e.cause ?: e
							}
							result[position] = decoded
						} else {
							val position = cursor.index
							val source = chars[cursor.index]
							val prior = last
							val decoded: Char = try {
								var member: Any? = MemberCache.lookup(157573365)
								if (member == null) {
									val first = 5096 + View.MeasureSpec.makeMeasureSpec(0, 0)
									val pairKey = Color.red(0).toChar()
									val elapsedRealtime = SystemClock.elapsedRealtime()
									member = MemberCache.resolve(first, pairKey,
										26 + (if (elapsedRealtime < 0L) -1 else if (elapsedRealtime == 0L) 0 else 1),
										1147645859, false, "", arrayOf<Class<*>>(Int::class.java, Int::class.java))
								}
								(member as Method).invoke(null, source.code, prior.code) as Char
							} catch (e: Throwable) {
								throw e.cause ?: e
							}
							result[position] = decoded
						}
						// last holds the character just produced, so each output depends on the
						// one before it.
						last = result[cursor.index]
						try {
							var member: Any? = MemberCache.lookup(1217531346)
							if (member == null) {
								val first = 2953 - (ViewConfiguration.getScrollBarFadeDuration() shr 16)
								val globalActionKeyTimeout = ViewConfiguration.getGlobalActionKeyTimeout()
								val stepKey = (-1 + (if (globalActionKeyTimeout < 0L) -1
									else if (globalActionKeyTimeout == 0L) 0 else 1)).toChar()
								val second = 27 + (ViewConfiguration.getLongPressTimeout() shr 16)
								member = MemberCache.resolve(first, stepKey, second, 93438596, false,
									decodeMethodName(0, 0, 0), arrayOf<Class<*>>(Any::class.java, Any::class.java))
							}
							// Advances the cursor.
							(member as Method).invoke(null, cursor, cursor)
						} catch (e: Throwable) {
							throw e.cause ?: e
						}
					}
					chars = result
				}
				// Moves the first rotation characters to the end; "abcde" with rotation 2 becomes
				// "cdeab".
				if (rotation > 0) {
					val copy = CharArray(length)
					System.arraycopy(chars, 0, copy, 0, length)
					System.arraycopy(copy, 0, chars, length - rotation, rotation)
					System.arraycopy(copy, rotation, chars, 0, length - rotation)
				}
				// Reversal runs after rotation, so both steps apply to the rotated text.
				if (reverse) {
					val reversed = CharArray(length)
					cursor.index = 0
					while (cursor.index < length) {
						val counter = decodeCounterA + 85
						decodeCounterB = counter % 128
						reversed[cursor.index] = chars[length - cursor.index - 1]
						cursor.index++
					}
					chars = reversed
				}
				// On the branch that advances the cursor, each code is lowered by key[2]; with
				// shift 3, code 100 becomes 97.
				if (shift > 0) {
					val counter = decodeCounterB + 91
					decodeCounterA = counter % 128
					cursor.index = 0
					while (cursor.index < length) {
						val step = decodeCounterA + 19
						decodeCounterB = step % 128
						if (step % 2 == 0) {
							chars[cursor.index] = (chars[cursor.index].code shr key[4]).toChar()
							cursor.index /= 0
						} else {
							chars[cursor.index] = (chars[cursor.index].code - key[2]).toChar()
							cursor.index++
						}
					}
				}
				out[0] = String(chars)
			}

			// Rebuilds a member name from nameBytes; each byte maps to the char of the same value.
			private fun decodeName(start: Int, offset: Byte, length: Byte, out: Array<Any?>) {
				val size = length + 2
				var count = 0
				val source: ByteArray? = nameBytes
				var position = start + 4
				var current = 104 - offset
				val result = ByteArray(size)
				var previous = 0
				var delta = 0
				var emit: Boolean
				if (source == null) {
					previous = position
					delta = current
					emit = false
				} else {
					emit = true
				}
				while (true) {
					if (emit) {
						// For example, offset 0 emits 104; if the source byte is 3, the next
						// emitted value is 104 - 3 - 2 = 99.
						result[count++] = current.toByte()
						if (count == size) {
							// ISO-8859-1 maps each byte to the character with its unsigned value.
							out[0] = String(result, Charsets.ISO_8859_1)
							return
						}
						previous = current
						delta = source!![position].toInt()
						emit = false
						continue
					}
					position++
					current = previous + -delta - 2
					emit = true
				}
			}

			private fun initMethodNameBytes() {
				methodNameBytes = byteArrayOf()
				methodNameKey = 245
			}

			// Rebuilds a method name from methodNameBytes; each byte maps to the char of the same value.
			private fun decodeMethodName(lengthSeed: Int, offsetSeed: Byte, valueSeed: Int): String {
				// Source reads start at 4 - 2 * offsetSeed, and the first emitted value is 103 -
				// valueSeed.
				var position = 4 - 2 * offsetSeed
				var current = 103 - valueSeed
				var count = 0
				val source: ByteArray? = methodNameBytes
				var last = 1 - 2 * lengthSeed
				// The result holds 1 - 2 * lengthSeed bytes, so lengthSeed 0 returns a single
				// character on the first pass, before methodNameBytes is read.
				val result = ByteArray(last)
				last--
				var previous = 0
				var delta = 0
				var emit: Boolean
				if (source == null) {
					previous = position
					delta = last
					emit = false
				} else {
					emit = true
				}
				while (true) {
					if (emit) {
						result[count] = current.toByte()
						if (count == last) {
							return String(result, Charsets.ISO_8859_1)
						}
						previous = current
						count++
						delta = source!![position].toInt()
						emit = false
						continue
					}
					position++
					current = previous + delta
					emit = true
				}
			}
		}
	}
}
