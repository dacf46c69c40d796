/*
 * Stores a device-data value of this same class and a list of X509 certificates, and sends its two
 * getters, toString, hashCode and equals through one static dispatch function. Each member packs
 * its receiver (and for equals the other object) into an array and passes two constant products
 * plus its identity hash. Dispatch turns those into a case number that selects a body. Two
 * companion counters, flowState and flowCounter, are shared by every instance and thread without
 * locking and are rewritten on most calls; their parity picks between branch pairs that mostly
 * return the same value.
 */
package atd.an

import java.security.cert.X509Certificate

/**
 * Both constructor values are stored as given and are read back only by the companion bodies,
 * which access the private fields directly.
 */
class AuthenticationRequestParameters(
    private val deviceDataField: atd.an.AuthenticationRequestParameters,
    private val rootCertificatesField: List<X509Certificate>
) {
    /**
     * Returns whatever dispatch produces, cast to this class; the cast throws ClassCastException
     * if the chosen body returns another type.
     */
    val deviceData: atd.an.AuthenticationRequestParameters
        get() = dispatch(
            arrayOf<Any?>(
                this
            ), 700126971 * -1750945896, -700126971 * 1909402469,
            +System.identityHashCode(this)
        ) as atd.an.AuthenticationRequestParameters

    /**
     * The cast to List<X509Certificate> is unchecked for the element type, so a list of another
     * element type would fail only when its elements are used.
     */
    val rootCertificates: List<X509Certificate>
        get() = dispatch(
            arrayOf<Any?>(
                this
            ), -48731745 * -880885165, 48731745 * -181048522,
            +System.identityHashCode(this)
        ) as List<X509Certificate>

    /**
     * Dispatch receives only the receiver; the string body reads both fields from args[0].
     */
    override fun toString(): String {
        return dispatch(
            arrayOf<Any?>(
                this
            ), 2145029743 * 1640586110, -2145029743 * -975160736,
            +System.identityHashCode(this)
        ) as String
    }

    /**
     * The chosen body's Int is returned boxed through Any? and unboxed by this cast.
     */
    override fun hashCode(): Int {
        return dispatch(
            arrayOf<Any?>(
                this
            ), 155833723 * -346588728, -155833723 * -346588728,
            +System.identityHashCode(this)
        ) as Int
    }

    /**
     * The other object travels as args[1]; isEqual reads it from there, and null is passed through
     * unchanged.
     */
    override fun equals(other: Any?): Boolean {
        return dispatch(
            arrayOf<Any?>(
                this,
                other
            ), -960369409 * 1383728650, 960369409 * 388348430,
            +System.identityHashCode(this)
        ) as Boolean
    }

    companion object {
        // Counters that decide which of the branches below is taken.
        private var flowState = 0
        /**
         * Every update stores a non-negative sum modulo 128, so starting from 0 and 1 both
         * counters stay within 0..127.
         */
        private var flowCounter = 1

        /**
         * Both branches below yield parameters.deviceDataField. The long chain derives two ints
         * from constant products and the receiver's identity hash (read twice, same value), and
         * their comparison only picks which branch runs. Neither counter is touched here.
         */
        private fun readDeviceData(args: Array<Any?>): Any? {
            val parameters = args[0] as AuthenticationRequestParameters
            val parameters1 = parameters
            val identityHashCode = System.identityHashCode(parameters1)
            val i1 = 440577807 * -270449859
            val i2 = -440577807 * -341642977
            val i3 = -501 * i1
            val i4 = -(503 * i2)
            val i5 = -i4
            val i6 = i3 xor i5.inv()
            val i7 = i3 and i5
            val i8 = -i4
            val i9 = (i3 xor i8) or (i3 and i8)
            val i10 = (i7 xor i9) + ((i7 and i9) shl 1)
            val i11 = (0.inv() and (-1).inv()) or (0.inv() and (-1).inv())
            val i12 = i2 xor i11.inv()
            val i13 = i2 and i11
            val i14 = (i2 and 0.inv()).inv() and (i2 or -1)
            val i15 = -1 xor i14.inv()
            val i16 = 0.inv() and i14
            val i17 = (i13 xor i16) or (i13 and i16)
            val i18 = (i17 xor identityHashCode) or (i17 and identityHashCode)
            val i19 = i18 and ((0.inv() and 0.inv()).inv() and (-1 or -1))
            val i20 = (i18 and (-1).inv()) or (0.inv() and i18.inv())
            val i21 = -1 xor i20.inv()
            val i22 = 0.inv() and i20
            val i23 = (i19 xor i22) or (i19 and i22)
            val i24 = ((i1 and i2).inv() and (i1 or i2)) or (i1 and i2)
            val i25 = (0.inv() and 0.inv()).inv() and (-1 or -1)
            val i26 = i24 xor i25.inv()
            val i27 = i24 and i25
            val i28 = (i24 and 0.inv()).inv() and (i24 or -1)
            val i29 = -1 xor i28.inv()
            val i30 = 0.inv() and i28
            val i31 = (i27 xor i30) or (i27 and i30)
            val i32 = i23 xor i31
            val i33 = i23 xor i31.inv()
            val i34 = i23 and i31
            val i35 = i10 - (-502 * ((i32 xor i34) or (i32 and i34))).inv()
            val i36 = (i35 xor -1) + ((i35 and -1) shl 1)
            val i37 = (0.inv() and 0.inv()).inv() and (-1 or -1)
            val i38 = i2 xor i37.inv()
            val i39 = i2 and i37
            val i40 = i2.inv()
            val i41 = -1 xor i40.inv()
            val i42 = 0.inv() and i40
            val i43 = (i39 xor i42) or (i39 and i42)
            val i44 = (identityHashCode and 0.inv()).inv() and (identityHashCode or -1)
            val i45 = i43 xor i44.inv()
            val i46 = (i43 and i44.inv()) or (i44 and i43.inv()) or (i43 and i44)
            val i47 = (i46 xor i1) or (i46 and i1)
            val i48 = i47 xor (-1).inv()
            val i49 = i47 and 0.inv()
            val i50 = (i49 and (-1).inv()) or (0.inv() and i49.inv())
            val i51 = i47.inv() or (i47 and 0.inv())
            val i52 = i50 xor i51.inv()
            val i53 = -(-502 * (i50 and i51))
            val i54 = (i36 xor -i53) + ((i36 and -i53) shl 1)
            val i55 = i2 xor (-1).inv()
            val i56 = (i2 and 0.inv()).inv()
            val i57 = i2.inv() or (i2 and 0.inv())
            val i58 = i56 xor i57.inv()
            val i59 = i56 and i57
            val i60 = i1 xor (-1).inv()
            val i61 = (i1 and 0.inv()).inv()
            val i62 = i1 or -1
            val i63 = i61 xor i62.inv()
            val i64 = i61 and i62
            val i65 = (i64 and identityHashCode).inv() and (i64 or identityHashCode)
            val i66 = i64 xor identityHashCode.inv()
            val i67 = i64 and identityHashCode
            val i68 = (i65 xor i67) or (i65 and i67)
            val i69 = i68 xor (-1).inv()
            val i70 = i68 and 0.inv()
            val i71 = (i70 and 0.inv()).inv() and (i70 or -1)
            val i72 = i68.inv() or (i68 and 0.inv())
            val i73 = i71 xor i72.inv()
            val i74 = i71 and i72
            val i75 = -(502 * ((i59 xor i74) or (i59 and i74)))
            val i76 = i54 xor -i75
            val i77 = -i75
            val i78 = i54 xor i77.inv()
            val i79 = (i54 and i77) shl 1
            val i80 = (i76 and i79) + (i76 or i79)
            val identityHashCode1 = System.identityHashCode(parameters1)
            val i81 = 625133177 * 1355178620
            val i82 = -625133177 * 1745770759
            val i83 = -381 * i81
            val i84 = -(-(-(192 * i82))).inv()
            val i85 = (i83 and i84) + (i83 or i84)
            val i86 = -1
            val i87 = (i85 and i86) + (i85 or i86)
            val i88 = i81 and ((0.inv() and 0.inv()).inv() and (-1 or -1))
            val i89 = (i81 and 0.inv()).inv() and (i81 or -1)
            val i90 = -1 xor i89.inv()
            val i91 = 0.inv() and i89
            val i92 = -(-191 * ((i88 xor i91) or (i88 and i91)))
            val i93 = -i92
            val i94 = i87 xor i93.inv()
            val i95 = (i87 xor -i92) - ((i87 and i93) shl 1).inv() - 1
            val i96 = i82 xor identityHashCode1
            val i97 = i82 and identityHashCode1
            val i98 = (i96 xor i97) or (i96 and i97)
            val i99 = i98 xor (-1).inv()
            val i100 = i98 and 0.inv()
            val i101 = (i100 and (-1).inv()) or (0.inv() and i100.inv())
            val i102 = i98.inv() or (i98 and 0.inv())
            val i103 = i101 xor i102.inv()
            val i104 = i101 and i102
            val i105 = -(191 * ((i81 xor i104) or (i81 and i104)))
            val i106 = (i95 or -i105) shl 1
            val i107 = -i105
            val i108 = (i95 and i107.inv()) or (i107 and i95.inv())
            val i109 = ((i106 or -i108) shl 1) - (i106 xor -i108)
            val i110 = (i81 and (-1).inv()) or (0.inv() and i81.inv())
            val i111 = (i110 xor i82) or (i110 and i82)
            val i112 = i111 xor (-1).inv()
            val i113 = i111 and 0.inv()
            val i114 = (i113 and 0.inv()).inv() and (i113 or -1)
            val i115 = i111.inv() or (i111 and 0.inv())
            val i116 = i114 xor i115.inv()
            val i117 = (identityHashCode1 and (-1).inv()) or (0.inv() and identityHashCode1.inv())
            val i118 = (i117 xor i82) or (i117 and i82)
            val i119 = i118 xor (-1).inv()
            val i120 = (i118 and 0.inv()).inv()
            val i121 = i118.inv() or (i118 and 0.inv())
            val i122 = i120 xor i121.inv()
            val i123 = 191 * ((i114 and i115) or (i120 and i121))
            val result: atd.an.AuthenticationRequestParameters
            // i80 is compared with a value built from i109 and i123, and the outcome maps to 45 or
            // 96.
            when (if (i80 <= ((i109 or i123) shl 1) - ((i109 and i123.inv()) or (i123 and i109.inv()))) 45 else 96) {
                45 -> {
                    result = parameters.deviceDataField
                    try {
                        val i124 = 95 / 0
                    } catch (e: Throwable) {
                        throw e
                    }
                }

                else -> {
                    result = parameters.deviceDataField
                }
            }
            return result
        }

        /**
         * Sets flowState to (flowCounter + 1) % 128, because (c xor 1) + 2 * (c and 1) equals c +
         * 1. The parity of that sum picks the branch, and both branches load the certificate list
         * field.
         */
        private fun readRootCertificates(args: Array<Any?>): Any? {
            val parameters = args[0] as AuthenticationRequestParameters
            val counter = flowCounter
            val i1 = (counter and 1.inv()) or (1 and counter.inv())
            val i2 = counter xor 1.inv()
            val i3 = (counter and 1) shl 1
            // Worked case: with flowCounter 1, i1 is 0 and i3 is 2, so i4 is 2. flowState becomes
            // 2, and the even value selects branch 1.
            val i4 = (i1 xor i3) + ((i1 and i3) shl 1)
            flowState = i4 % 128
            val list: List<X509Certificate>
            when (if (i4 % 2 != 0) 0 else 1) {
                1 -> {
                    list = parameters.rootCertificatesField
                }

                else -> {
                    list = parameters.rootCertificatesField
                    try {
                        val length = (null as Array<Any?>?)!!.size
                    } catch (e: Throwable) {
                        throw e
                    }
                }
            }
            return list
        }

        /**
         * Checks in order: identity, then the type of other, then deviceDataField, then
         * rootCertificatesField. Any mismatch returns false; identity or full field equality
         * returns true.
         */
        private fun isEqual(args: Array<Any?>): Any? {
            val parameters = args[0] as AuthenticationRequestParameters
            val other = args[1]
            val counter = flowCounter
            val i1 = (counter or 0x69) shl 1
            val i2 = counter xor 0x69
            // i1 - i2 equals 2 * (c or 0x69) - (c xor 0x69), which is c + 0x69. With flowCounter 1
            // this gives 106, which is even, so branch 80 performs the plain identity test.
            val i3 = (i1 xor -i2) + ((i1 and -i2) shl 1)
            flowState = i3 % 128

            // The labelled block lets an identity match jump past all field checks to the code
            // after it, which returns true. Every other path returns from inside.
            run identical@{
                when (if (i3 % 2 != 0) 71 else 80) {
                    80 -> when (if (parameters === other) 17 else 88) {
                        17 -> return@identical
                        else -> {}
                    }

                    else -> {
                        val i4: Int = try {
                            val i5 = 15 / 0
                            if (parameters === other) 0 else 1
                        } catch (e: Throwable) {
                            throw e
                        }
                        when (i4) {
                            0 -> return@identical
                            else -> {}
                        }
                    }
                }

                // A non-instance other, null included, always yields false; both parity branches
                // assign false. flowState becomes (flowCounter + 73) % 128.
                when (if (other !is AuthenticationRequestParameters) 28 else 2) {
                    28 -> {
                        val i4 = flowCounter + 73
                        flowState = i4 % 128
                        val z: Boolean
                        when (if (i4 % 2 != 0) 84 else 57) {
                            84 -> z = false
                            else -> z = false
                        }
                        return z
                    }

                    else -> {
                        val that = other as AuthenticationRequestParameters
                        // deviceDataField is itself this class, so != calls its equals, which
                        // re-enters dispatch and compares the nested objects the same way.
                        when (if (parameters.deviceDataField != that.deviceDataField) 1 else 0) {
                            1 -> {
                                val counter2 = flowCounter
                                val i4 = counter2 xor 77.inv()
                                // (c xor 0x4d) or (c and 0x4d) is c or 0x4d, so i5 is c + 77 and
                                // flowState becomes (flowCounter + 77) % 128. The result is false
                                // either way.
                                val i5 = (counter2 and 0x4d) + ((counter2 xor 0x4d) or (counter2 and 0x4d))
                                flowState = i5 % 128
                                val z: Boolean
                                when (if (i5 % 2 != 0) 18 else 50) {
                                    50 -> z = false
                                    else -> z = false
                                }
                                return z
                            }

                            else -> when (if (parameters.rootCertificatesField != that.rootCertificatesField) 37 else 66) {
                                37 -> {
                                    val state = flowState
                                    // flowCounter becomes (flowState + 0x57) % 128. The next step
                                    // sets flowState to (flowCounter + 19) % 128, because
                                    // subtracting the inverse of (c or 19) adds (c or 19) + 1, and
                                    // the final - 1 cancels the + 1.
                                    val i4 = (state and 0x57) + (state or 0x57)
                                    flowCounter = i4 % 128
                                    if (i4 % 2 == 0) {
                                    }
                                    val counter2 = flowCounter
                                    val i5 = -19
                                    val i6 = (counter2 and -i5) - (counter2 or -i5).inv() - 1
                                    flowState = i6 % 128
                                    if (i6 % 2 != 0) {
                                    }
                                    return false
                                }

                                else -> {
                                    val state = flowState
                                    val i4 = -115
                                    val i5 = -i4
                                    val i6 = -i4
                                    val i7 = state xor i6.inv()
                                    // i8 is state + 115, because the first term is state xor 115
                                    // and the second is twice state and 115. flowCounter keeps it
                                    // modulo 128, and an odd sum returns true directly.
                                    val i8 = ((state and i5).inv() and (state or i5)) + ((state and i6) shl 1)
                                    flowCounter = i8 % 128
                                    when (if (i8 % 2 == 0) 0 else 1) {
                                        1 -> return true
                                        else -> try {
                                            (null as Any?)!!.hashCode()
                                            return true
                                        } catch (e: Throwable) {
                                            throw e
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }

            // Reached only after an identity match. (0x73 and 0.inv()).inv() and (0x73 or -1)
            // reduces to 0x73.inv(), and (-1).inv() is 0, so i4 is flowCounter + 115. flowState
            // keeps it modulo 128.
            val i4 = flowCounter - ((0x73 and 0.inv()).inv() and (0x73 or -1)) - (-1).inv() - 1
            flowState = i4 % 128
            if (i4 % 2 != 0) {
            }
            return true
        }

        // Picks the body for the calling member from the selector computed out of the three keys.
        @JvmStatic
        fun dispatch(args: Array<Any?>, selector: Int, mask: Int, identityHash: Int): Any? {

            // Combines selector, mask and identityHash with multiplications and bit operations. A
            // result of 1 through 4 selects the bodies below, and any other value falls through to
            // the hash body, so each caller's constants must land on its intended case.
            when (141 * selector + -279 * mask + 140 * (mask or identityHash) + -280 * (
                        ((selector.inv() or mask).inv())
                                or ((identityHash.inv() or mask).inv())) + 140 * (((mask.inv() or selector).inv())
                    or ((identityHash.inv() or selector).inv())
                    or ((selector.inv() or mask or identityHash).inv()))) {
                1 -> {
                    return readDeviceData(args)
                }

                2 -> {
                    val result: Any?

                    val parameters = args[0] as AuthenticationRequestParameters
                    val i3 =
                        2 % 2

                    // Concatenating deviceDataField calls its toString, which dispatches again for
                    // that nested object. The certificate list prints through List.toString.
                    result = "DirectoryServerKeysResult(publicKey=" + parameters.deviceDataField + ", rootCertificates=" + parameters.rootCertificatesField + ')'
                    val counter = flowCounter
                    val i4 = (counter and 0x6f).inv() and (counter or 0x6f)
                    val i5 = counter xor 111.inv()
                    val i6 = -((counter and 0x6f) shl 1)
                    // i4 is c xor 111 and -i6 is 2 * (c and 111), so i7 equals c + 111 and
                    // flowState becomes (flowCounter + 111) % 128. The returned string is
                    // unaffected.
                    val i7 = ((i4 or -i6) shl 1) - (i4 xor -i6)
                    flowState = i7 % 128
                    if (i7 % 2 != 0) {
                    }
                    return result
                }

                3 -> {
                    return readRootCertificates(args)
                }

                4 -> {
                    return isEqual(args)
                }

                else -> {
                    val parameters = args[0] as AuthenticationRequestParameters

                    val state = flowState
                    val i4 = -103
                    // flowCounter becomes (flowState + 103) % 128. With flowState 0 that is 103,
                    // which is odd and selects branch 35.
                    val i5 = (state xor -i4) + ((state and -i4) shl 1)
                    flowCounter = i5 % 128
                    val i6: Int
                    when (if (i5 % 2 == 0) 95 else 35) {
                        35 -> {
                            // i6 is (i7 and h) + (i7 or h), which equals i7 + h, giving 31 times
                            // the deviceData hash plus the certificate list hash; for hashes 2 and
                            // 5 that is 67. The nested hashCode call dispatches again, and
                            // overflow wraps as usual Int arithmetic.
                            val i7 = parameters.deviceDataField.hashCode() * 31
                            val hashCode = parameters.rootCertificatesField.hashCode()
                            val i8 = i7 xor hashCode.inv()
                            val i9 = i7 and hashCode
                            val i10 = -((i7 xor hashCode) or (i7 and hashCode))
                            i6 = (i9 xor -i10) + ((i9 and -i10) shl 1)
                        }

                        else -> {
                            // The even branch also sums i7 + h, since 2 * (i7 or h) - (i7 xor h)
                            // equals i7 + h, but here i7 is the deviceData hash % 126. Kotlin's %
                            // keeps the dividend's sign, so hashes 130 and 5 give 4 + 5 = 9, and a
                            // negative hash gives a negative remainder.
                            val i7 = parameters.deviceDataField.hashCode() % 126
                            val hashCode = parameters.rootCertificatesField.hashCode()
                            val i8 = (i7 or hashCode) shl 1
                            val i9 = (i7 and hashCode).inv() and (i7 or hashCode)
                            i6 = (i8 and -i9) + (i8 or -i9)
                        }
                    }
                    val counter = flowCounter
                    // (-x).inv() equals x - 1, so i7 reduces to 2 * (c or 57) - (c xor 57), which
                    // is c + 57. flowState becomes (flowCounter + 57) % 128.
                    val i7 = ((counter or 0x39) shl 1) - (-((counter and 57.inv()) or (0x39 and counter.inv()))).inv() - 1
                    flowState = i7 % 128
                    if (i7 % 2 != 0) {
                    }
                    return i6
                }
            }
        }
    }
}
