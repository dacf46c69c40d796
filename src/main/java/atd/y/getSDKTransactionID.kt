/*
 * Reads one global Android setting, whose key is built at run time by decode, and reports it as a
 * boolean device parameter. getDeviceData decodes the key and reads it through the SettingsReader.
 * A value that parses gives a BooleanValue success; a missing or unparseable value gives a
 * NULL_OR_BLANK failure. decode chains three reflectively resolved methods over referenceBytes to
 * build a 64-bit key, then passes each input character through a fourth resolved method that
 * shares one CipherState. The companion counters live once per class, so every instance reads and
 * writes the same values.
 */
package atd.y

import android.app.Application
import android.graphics.Color
import android.graphics.ImageFormat
import android.os.SystemClock
import android.text.AndroidCharacter
import android.text.TextUtils
import android.util.TypedValue
import android.view.View
import android.view.ViewConfiguration
import android.widget.ExpandableListView
import com.adyen.threeds2.internal.deviceinfo.parameter.DeviceParameterResult
import java.lang.reflect.Method

/**
 * The private constructor accepts any SettingsReader, while the public secondary constructor
 * always supplies a GlobalSettingsProvider built from the application.
 */
class getSDKTransactionID private constructor(
  application: Application,
  private val parameterSource: atd.q.SettingsReader
) : com.adyen.threeds2.internal.deviceinfo.parameter.DeviceParameter() {

  constructor(application: Application) : this(application, atd.q.GlobalSettingsProvider(application))

  /**
   * Decodes the setting key, reads it, and maps the outcome to a success or failure result.
   */
  override fun getDeviceData(): DeviceParameterResult {
    val source = parameterSource
    val decodedKey = arrayOfNulls<Any>(1)
    // The seed is 22937 because getCapsMode with no requested modes yields 0; the decoded key
    // comes back in decodedKey[0].
    decode("", 22937 - TextUtils.getCapsMode("", 0, 0), decodedKey)
    val sdkTransactionID = source.getString((decodedKey[0] as String).intern())
    // A missing setting and a value that parseBooleanFlag rejects both fall through to the same
    // NULL_OR_BLANK failure.
    if (sdkTransactionID != null) {
      val flag = com.adyen.threeds2.internal.deviceinfo.parameter.parseBooleanFlag(sdkTransactionID)
      if (flag != null) {
        // ephemeralState is only read in this class and starts at 1, so i1 is 42 and appIdState
        // becomes 42.
        val i1 = ephemeralState + 41
        appIdState = i1 % 128
        val value = DeviceParameterResult.Success.BooleanValue(flag)
        if (i1 % 2 != 0) {
          // Deliberately fails with a NullPointerException on this branch
          val length = (null as Array<Any?>?)!!.size
        }
        val i2 = ephemeralState + 15
        appIdState = i2 % 128
        return value
      }
    }
    return DeviceParameterResult.Failure(DeviceParameterResult.Failure.Reason.NULL_OR_BLANK)
  }

  /**
   * Has only a private no-arg constructor and a Byte overload that ignores its argument; the
   * companion init creates one instance and discards it.
   */
  class AuthenticationRequestParameters private constructor() {
    constructor(b: Byte) : this()
  }

  companion object {
    // Mask applied to the upper bytes of the decoding key
    private val KEY_XOR = 0x8732250377eddb1cuL.toLong()

    private val nameData: ByteArray = byteArrayOf()
    private val nameSeed: Int = 91

    /**
     * decode reads indices 0 through 7, so this array must hold at least eight bytes before decode
     * runs.
     */
    private lateinit var referenceBytes: ByteArray
    private var appIdState: Int = 0
    private var ephemeralState: Int = 1
    private var challengeState: Int = 0
    private var messageVersionState: Int = 1
    private var rotationA: Int = 0
    private var rotationB: Int = 1

    /**
     * Runs once when the class loads, assigning referenceBytes before any decode call can read it;
     * challengeState ends at 56.
     */
    init {
      initReferenceBytes()
      ImageFormat.getBitsPerPixel(0)
      AuthenticationRequestParameters(0.toByte())
      val i = messageVersionState + 55
      challengeState = i % 128
    }

    private fun initReferenceBytes() {
      referenceBytes = byteArrayOf()
    }

    // Decodes the given characters through reflectively resolved helpers and stores the result in out[0]
    private fun decode(encoded: String?, seed: Int, out: Array<Any?>) {
      // A null encoded string skips the conversion below and then fails the non-null CharArray
      // cast.
      var chars: Any? = encoded
      val i2 = rotationA + 101
      rotationB = i2 % 128
      if (i2 % 2 == 0) {
        // Deliberately fails with a NullPointerException on this branch
        (null as Any?)!!.hashCode()
      }
      if (chars != null) {
        val i3 = rotationA + 23
        rotationB = i3 % 128
        chars = (chars as String).toCharArray()
      }
      val cs = chars as CharArray
      val completion = atd.cipher.CipherState()

      val b = referenceBytes[0]
      val first: Long
      try {
        // Each of the three key steps first asks MethodCache for a method by id and resolves it
        // through MethodCache.getDeviceData only when that returns null.
        var method: Any? = atd.reflect.MethodCache.getSDKTransactionID(-1801770363)
        if (method == null) {
          val b1: Byte = 0
          val b2: Byte = b1
          method = atd.reflect.MethodCache.getDeviceData(
            1193 + AndroidCharacter.getMirror('0').code,
            (6993 - (ViewConfiguration.getKeyRepeatDelay() shr 16)).toChar(),
            30 - View.resolveSizeAndState(0, 0, 0),
            -644291117, false,
            methodName(b1.toShort(), b2.toShort(), b2.toInt()),
            arrayOf<Class<*>>(Int::class.java)
          )
        }
        first = (method as Method).invoke(null, b.toInt()) as Long
      } catch (e: Throwable) {
        // Reflection wraps errors from the invoked method, so its cause is rethrown when present,
        // and the original throwable otherwise.
        throw e.cause ?: e
      }

      val b1 = referenceBytes[1]
      val second: Long
      try {
        var method: Any? = atd.reflect.MethodCache.getSDKTransactionID(657388688)
        if (method == null) {
          val b2 = nameData.size.toByte()
          val b3 = (b2 - 4).toByte()
          method = atd.reflect.MethodCache.getDeviceData(
            672 + TextUtils.getTrimmedLength(""),
            (ViewConfiguration.getMinimumFlingVelocity() shr 16).toChar(),
            33 - TextUtils.lastIndexOf("", '0', 0),
            1781349318, false,
            methodName(b2.toShort(), b3.toShort(), b3.toInt()),
            arrayOf<Class<*>>(Long::class.java, Int::class.java)
          )
        }
        // Each step feeds the previous step's Long together with the next reference byte, so
        // first, second and third must run in this order.
        second = (method as Method).invoke(null, first, b1.toInt()) as Long
      } catch (e: Throwable) {
        throw e.cause ?: e
      }

      val b2 = referenceBytes[2]
      val third: Long
      try {
        var method: Any? = atd.reflect.MethodCache.getSDKTransactionID(-1105391903)
        if (method == null) {
          // nameSeed is 91, so b3 is 91 and 7 = 3 and b4 is 0.
          val b3 = (nameSeed and 7).toByte()
          val b4 = (b3 - 3).toByte()
          method = atd.reflect.MethodCache.getDeviceData(
            1529 - (ViewConfiguration.getKeyRepeatTimeout() shr 16),
            (-48 + AndroidCharacter.getMirror('0').code).toChar(),
            21 + Color.blue(0),
            -216088137, false,
            methodName(b3.toShort(), b4.toShort(), b4.toInt()),
            arrayOf<Class<*>>(Long::class.java, Int::class.java)
          )
        }
        third = (method as Method).invoke(null, second, b2.toInt()) as Long
      } catch (e: Throwable) {
        throw e.cause ?: e
      }

      // Only the lowest byte of KEY_XOR survives the toInt().toByte() cut; masking with 0xff
      // undoes sign extension. If referenceBytes[3] were 0x10, the mask's low byte 0x1c would give
      // 0x0c in bits 24 to 31. The bits of third are ORed in unchanged.
      val key = third or
        (((referenceBytes[3].toLong() xor KEY_XOR).toInt().toByte().toLong() and 0xffL) shl 24) or
        (((referenceBytes[4].toLong() xor KEY_XOR).toInt().toByte().toLong() and 0xffL) shl 32) or
        (((referenceBytes[5].toLong() xor KEY_XOR).toInt().toByte().toLong() and 0xffL) shl 40) or
        (((referenceBytes[6].toLong() xor KEY_XOR).toInt().toByte().toLong() and 0xffL) shl 48) or
        (((referenceBytes[7].toLong() xor KEY_XOR).toInt().toByte().toLong() and 0xffL) shl 56)
      // The seed is stored in the shared CipherState before the loop, so the resolved method can
      // read it together with the index in getSDKAppID.
      completion.getDeviceData = seed
      val values = LongArray(cs.size)
      completion.getSDKAppID = 0
      // The loop index lives in completion.getSDKAppID, and completion is passed to the method
      // twice, so that method can see the position of each character.
      while (completion.getSDKAppID < cs.size) {
        val index = completion.getSDKAppID
        val c = cs[completion.getSDKAppID]
        val value: Long
        try {
          var method: Any? = atd.reflect.MethodCache.getSDKTransactionID(-1070824469)
          if (method == null) {
            val elapsedRealtimeNanos = SystemClock.elapsedRealtimeNanos()
            val packedPositionForChild = ExpandableListView.getPackedPositionForChild(0, 0)
            val complexToFraction = TypedValue.complexToFraction(0, 0.0f, 0.0f)
            method = atd.reflect.MethodCache.getDeviceData(
              338 + (if (elapsedRealtimeNanos < 0L) -1 else if (elapsedRealtimeNanos == 0L) 0 else 1),
              (44064 + (if (packedPositionForChild < 0L) -1 else if (packedPositionForChild == 0L) 0 else 1)).toChar(),
              30 - (if (complexToFraction > 0.0f) 1 else if (complexToFraction == 0.0f) 0 else -1),
              -1926280003, false, "",
              arrayOf<Class<*>>(Int::class.java, Any::class.java, Any::class.java, Long::class.java)
            )
          }
          // Takes the character code, the shared state and the 64-bit key, and returns one Long
          // per character.
          value = (method as Method).invoke(null, c.code, completion, completion, key) as Long
        } catch (e: Throwable) {
          throw e.cause ?: e
        }
        values[index] = value
        completion.getSDKAppID++
        val i4 = rotationA + 103
        rotationB = i4 % 128
      }

      val result = CharArray(values.size)
      completion.getSDKAppID = 0
      while (completion.getSDKAppID < cs.size) {
        val i4 = rotationB + 113
        rotationA = i4 % 128
        if (i4 % 2 != 0) {
          // toInt().toChar() keeps the low 16 bits, so a value of 0x10041 becomes 0x0041.
          result[completion.getSDKAppID] = values[completion.getSDKAppID].toInt().toChar()
          completion.getSDKAppID -= 0
        } else {
          result[completion.getSDKAppID] = values[completion.getSDKAppID].toInt().toChar()
          completion.getSDKAppID++
        }
      }
      // The decoded text is returned through out[0] rather than as a return value.
      out[0] = String(result)
    }

    // Builds a method name from the encoded name table, one Latin-1 character per byte
    private fun methodName(s: Short, s1: Short, i: Int): String {
      var index = -1
      val data = nameData
      // The output holds 2 * s1 + 1 bytes; with s1 = 0 a single byte, 116 - s, is returned before
      // nameData is read.
      var last = 2 * s1 + 1
      // Reading of nameData starts at offset 2 * i + 4 and moves forward one entry per emitted
      // byte.
      var position = 2 * i + 4
      var value = 116 - s
      val bytes = ByteArray(last)
      last--
      var previous = 0
      var delta = 0
      var emit = true
      while (true) {
        if (emit) {
          index++
          bytes[index] = value.toByte()
          if (index == last) {
            return String(CharArray(bytes.size) { (bytes[it].toInt() and 0xff).toChar() })
          }
          previous = value
          delta = data[position].toInt()
          emit = false
          continue
        }
        // Each byte after the first is the previous byte minus the current nameData entry, so the
        // steps alternate between emitting a byte and loading the next delta.
        value = previous - delta
        position++
        emit = true
      }
    }
  }
}
