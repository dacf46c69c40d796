package atd.parameter

import android.app.Application
import android.graphics.Color
import android.graphics.ImageFormat
import android.os.SystemClock
import android.text.TextUtils
import android.view.KeyEvent
import android.view.ViewConfiguration
import android.widget.ExpandableListView
import atd.cipher.Counter
import atd.reflection.MethodCache
import atd.source.ApplicationValueSource
import atd.source.ValueSource
import com.adyen.threeds2.internal.deviceinfo.parameter.AuthenticationRequestParameters
import com.adyen.threeds2.internal.deviceinfo.parameter.DeviceParameterResult
import com.adyen.threeds2.internal.deviceinfo.parameter.getSDKTransactionID
import java.lang.reflect.Method

class BooleanValueParameter private constructor(application: Application,
                                                private val source: ValueSource) :
  getSDKTransactionID() {

  constructor(application: Application)
    : this(application, ApplicationValueSource(application))

  override fun getDeviceData(): DeviceParameterResult {
    val padding = 2 % 2
    val step = referenceFlag + 105
    cancelledFlag = step % 128
    if (step % 2 == 0) {
    }
    val source = this.source
    val decoded = arrayOfNulls<Any>(1)
    decryptString(false, "", intArrayOf(), decoded)
    val value = source.getValue((decoded[0] as String).intern())
    if (value != null) {
      val flag = AuthenticationRequestParameters.AuthenticationRequestParameters(value)
      if (flag != null) {
        val nextStep = cancelledFlag + 103
        referenceFlag = nextStep % 128
        val result: DeviceParameterResult
        if (nextStep % 2 != 0) {
          result = DeviceParameterResult.Success.BooleanValue(flag)
          try {
            val trap = 53 / 0
          } catch (e: Throwable) {
            throw e
          }
        } else {
          result = DeviceParameterResult.Success.BooleanValue(flag)
        }
        return result
      }
    }
    return DeviceParameterResult.Failure(DeviceParameterResult.Failure.Reason.NULL_OR_BLANK)
  }

  companion object {
    private val lookupBytes: ByteArray = byteArrayOf()
    private val lookupSeed: Int = 61
    private var cipherChars: CharArray? = null
    private var referenceFlag = 0
    private var cancelledFlag = 0
    private var buildFlag = 0
    private var challengeFlag = 0
    private var stateIndexA = 0
    private var stateIndexB = 0

    init {
      stateIndexA = 0
      stateIndexB = 1
      buildFlag = 0
      challengeFlag = 1
      referenceFlag = 0
      cancelledFlag = 1
      cipherChars = charArrayOf()
      val step = challengeFlag + 35
      buildFlag = step % 128
      if (step % 2 != 0) {
      }
    }

    /** Decodes a slice of [cipherChars] described by [params] and stores the text in [result]. */
    private fun decryptString(reverse: Boolean, mask: String?, params: IntArray, result: Array<Any?>) {
      var maskSource: Any? = mask
      val padding = 2 % 2
      if (maskSource != null) {
        val step = stateIndexB + 21
        stateIndexA = step % 128
        if (step % 2 != 0) {
          maskSource = (maskSource as String).toByteArray(Charsets.ISO_8859_1)
          try {
            val trap = (null as Array<Any?>?)!!.size
          } catch (e: Throwable) {
            throw e
          }
        } else {
          maskSource = (maskSource as String).toByteArray(Charsets.ISO_8859_1)
        }
      }
      val maskBytes = maskSource as ByteArray?
      val counter = Counter()
      val start = params[0]
      val length = params[1]
      val shift = params[2]
      val rotation = params[3]

      // Every character of the table is first passed through a reflectively resolved method.
      var table = cipherChars
      if (table != null) {
        val size = table.size
        val decodedTable = CharArray(size)
        var i = 0
        while (i < size) {
          val step = stateIndexB + 59
          stateIndexA = step % 128
          if (step % 2 != 0) {
            val position = i
            val c = table[i]
            val decodedChar = try {
              var method = MethodCache.getCached(-1121329178)
              if (method == null) {
                val offset = 2544 + ExpandableListView.getPackedPositionType(0L)
                val key = (13252 - TextUtils.getTrimmedLength("")).toChar()
                val count = 31 - ExpandableListView.getPackedPositionType(0L)
                val first = (lookupSeed and 3).toByte()
                val second = (first - 1).toByte()
                method = MethodCache.resolve(offset, key, count, -265678672, false,
                  unscrambleString(first.toShort(), second.toInt(), second.toInt()),
                  arrayOf(Int::class.javaPrimitiveType))
              }
              (method as Method).invoke(null, c.code) as Char
            } catch (e: Throwable) {
              throw e.cause ?: e
            }
            decodedTable[position] = decodedChar
            i = i shr 0
          } else {
            val position = i
            val c = table[i]
            val decodedChar = try {
              var method = MethodCache.getCached(-1121329178)
              if (method == null) {
                val offset = 2544 + KeyEvent.keyCodeFromString("")
                val uptimeMillis = SystemClock.uptimeMillis()
                val key = (13251 + (if (uptimeMillis < 0L) -1 else if (uptimeMillis == 0L) 0 else 1)).toChar()
                val count = 31 - Color.alpha(0)
                val first = (lookupSeed and 3).toByte()
                val second = (first - 1).toByte()
                method = MethodCache.resolve(offset, key, count, -265678672, false,
                  unscrambleString(first.toShort(), second.toInt(), second.toInt()),
                  arrayOf(Int::class.javaPrimitiveType))
              }
              (method as Method).invoke(null, c.code) as Char
            } catch (e: Throwable) {
              throw e.cause ?: e
            }
            decodedTable[position] = decodedChar
            i++
          }
          val stepPadding = 2 % 2
        }
        table = decodedTable
      }

      var chars = CharArray(length)
      System.arraycopy(table, start, chars, 0, length)

      // Chain each character with the previous output, choosing the method by the mask byte.
      if (maskBytes != null) {
        val masked = CharArray(length)
        var previous = '\u0000'
        counter.index = 0
        while (counter.index < length) {
          if (maskBytes[counter.index] == 1.toByte()) {
            val step = stateIndexB + 31
            stateIndexA = step % 128
            if (step % 2 != 0) {
            }
            val position = counter.index
            val current = chars[counter.index]
            val last = previous
            val value = try {
              var method = MethodCache.getCached(193834281)
              if (method == null) {
                val offset = 2769 - TextUtils.indexOf("", '0', 0)
                val key = TextUtils.indexOf("", "").toChar()
                val count = 24 - TextUtils.indexOf("", "", 0, 0)
                val first = 0.toByte()
                val second = first
                method = MethodCache.resolve(offset, key, count, 1183736447, false,
                  unscrambleString(first.toShort(), second.toInt(), second.toInt()),
                  arrayOf(Int::class.javaPrimitiveType, Int::class.javaPrimitiveType))
              }
              (method as Method).invoke(null, current.code, last.code) as Char
            } catch (e: Throwable) {
              throw e.cause ?: e
            }
            masked[position] = value
          } else {
            val position = counter.index
            val current = chars[counter.index]
            val last = previous
            val value = try {
              var method = MethodCache.getCached(157573365)
              if (method == null) {
                method = MethodCache.resolve(5096 + TextUtils.getCapsMode("", 0, 0),
                  (ViewConfiguration.getTapTimeout() shr 16).toChar(),
                  27 + (ViewConfiguration.getDoubleTapTimeout() shr 16), 1147645859,
                  false, "", arrayOf(Int::class.javaPrimitiveType, Int::class.javaPrimitiveType))
              }
              (method as Method).invoke(null, current.code, last.code) as Char
            } catch (e: Throwable) {
              throw e.cause ?: e
            }
            masked[position] = value
          }
          previous = masked[counter.index]
          // The resolved method advances the counter.
          try {
            var method = MethodCache.getCached(1217531346)
            if (method == null) {
              val uptimeMillis = SystemClock.uptimeMillis()
              val offset = 2952 + (if (uptimeMillis < 0L) -1 else if (uptimeMillis == 0L) 0 else 1)
              val key = (1 + ImageFormat.getBitsPerPixel(0)).toChar()
              val count = 28 + TextUtils.lastIndexOf("", '0', 0)
              val first = 3.toByte()
              val second = (first - 3).toByte()
              method = MethodCache.resolve(offset, key, count, 93438596, false,
                unscrambleString(first.toShort(), second.toInt(), second.toInt()),
                arrayOf(Any::class.java, Any::class.java))
            }
            (method as Method).invoke(null, counter, counter)
          } catch (e: Throwable) {
            throw e.cause ?: e
          }
        }
        chars = masked
      }

      if (rotation > 0) {
        val copy = CharArray(length)
        System.arraycopy(chars, 0, copy, 0, length)
        System.arraycopy(copy, 0, chars, length - rotation, rotation)
        System.arraycopy(copy, rotation, chars, 0, length - rotation)
      }

      if (reverse) {
        val reversed = CharArray(length)
        counter.index = 0
        while (counter.index < length) {
          reversed[counter.index] = chars[length - counter.index - 1]
          counter.index++
          val step = stateIndexB + 23
          stateIndexA = step % 128
          if (step % 2 != 0) {
          }
          val stepPadding = 2 % 2
        }
        chars = reversed
      }

      if (shift > 0) {
        val step = stateIndexA + 73
        stateIndexB = step % 128
        if (step % 2 == 0) {
          counter.index = 1
        } else {
          counter.index = 0
        }
        val shiftPadding = 2 % 2
        while (counter.index < length) {
          chars[counter.index] = chars[counter.index] - params[2]
          counter.index++
          val nextStep = stateIndexA + 89
          stateIndexB = nextStep % 128
          if (nextStep % 2 == 0) {
          }
          val stepPadding = 2 % 2
        }
      }

      result[0] = String(chars)
    }

    /** Builds a short name from [lookupBytes] by summing successive entries onto a start value. */
    private fun unscrambleString(start: Short, lengthFactor: Int, indexFactor: Int): String {
      var value = start.toInt()
      var lastIndex = 1 - 4 * lengthFactor
      value += 100
      var sourceIndex = 3 - 2 * indexFactor
      var outIndex = 0
      val source = lookupBytes
      val out = ByteArray(lastIndex)
      lastIndex--
      var base = 0
      var delta = 0
      var write: Boolean
      if (source == null) {
        base = value
        delta = sourceIndex
        write = false
      } else {
        write = true
      }
      while (true) {
        if (write) {
          out[outIndex] = value.toByte()
          val written = outIndex
          sourceIndex++
          outIndex++
          if (written == lastIndex) {
            // Each byte maps to the character with the same unsigned code.
            return String(out, Charsets.ISO_8859_1)
          }
          base = value
          delta = source[sourceIndex].toInt()
          write = false
          continue
        }
        value = base + delta
        write = true
      }
    }
  }
}
