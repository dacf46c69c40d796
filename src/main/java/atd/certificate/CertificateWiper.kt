/*
 * Overwrites, with fixed byte or boolean values, the arrays returned by an X509Certificate's
 * getters: its encoding, TBS part, signature, signature algorithm parameters, key usage and issuer
 * and subject unique IDs. Every step also advances two shared counters. Each new counter value is
 * the other counter plus a constant, reduced % 128, and in several branches its parity picks
 * whether an array is filled with 1/true or 0/false. A field that is null only advances the
 * counters, and encoding exceptions are swallowed. The counters live on the object, so the fill
 * values chosen depend on earlier calls.
 */
package atd.certificate

import atd.runtime.TokenSource as OpaqueValueSource
import java.security.cert.CertificateEncodingException
import java.security.cert.X509Certificate
import java.util.Arrays

object CertificateWiper {
    // The two counters feed each other and decide the opaque branches below.
    private var primaryState: Int = 0
    /**
     * Both counters stay in 0..127, because they start at 0 and 1 and every update is a
     * nonnegative counter plus a positive constant, reduced % 128. This means the parity checks
     * never see negative remainders.
     */
    private var secondaryState: Int = 1

    @JvmStatic
    fun wipe(certificate: X509Certificate?) {
        val state = primaryState
        // shifted is 2*(state or 15) and negated is -(state xor 15), so next equals state + 15.
        // From the initial 0 it is 15, which is odd, so the branch below is skipped.
        val shifted = ((state xor 0xf) or (state and 0xf)) shl 1
        val negated = -((state and 15.inv()) or (0xf and state.inv()))
        val next = ((shifted or negated) shl 1) - (shifted xor negated)
        secondaryState = next % 128
        if (next % 2 == 0) {
            (null as Array<Any>?)!!.size
        }
        // A null certificate only moves primaryState to secondaryState + 49 and returns. On a
        // first call that is 15 + 49 = 64, which is even.
        if (certificate == null) {
            val current = secondaryState
            val constant = -49
            val addend = -constant
            val left = current and addend
            val right = -(current or -constant)
            val step = (left and -right) + (left or -right)
            primaryState = step % 128
            if (step % 2 != 0) {
                (null as Array<Any>?)!!.size
            }
            return
        }

        try {
            // Each getter sits in its own try, so a CertificateEncodingException from getEncoded
            // does not stop the TBS bytes and the later fields from being wiped.
            val encoded = certificate.getEncoded()
            if (encoded == null) {
                val current = secondaryState
                val left = current and 0x77
                val right = -(current or 0x77)
                // left xor -right plus twice their and is left + (-right), which gives
                // secondaryState + 119.
                val step = (left xor -right) + ((left and -right) shl 1)
                primaryState = step % 128
            } else {
                val current = secondaryState
                // mask is ~0x23 = -36, so sum is current + 36 and step is current + 35. With
                // secondaryState 15 that gives 50, which is even, so the encoding is zero-filled.
                val mask = (0x23 and 0.inv()).inv() and (0x23 or -1)
                val sum = (current and -mask) + (current or -mask)
                val step = (sum and -1) + (sum or -1)
                primaryState = step % 128
                if (step % 2 != 0) {
                    Arrays.fill(encoded, 1.toByte())
                } else {
                    Arrays.fill(encoded, 0.toByte())
                }
            }
        } catch (e: CertificateEncodingException) {
            // An encoding failure leaves nothing to wipe.
        }

        try {
            val tbsCertificate = certificate.getTBSCertificate()
            if (tbsCertificate == null) {
                val current = primaryState
                val constant = -23
                val step = ((current or -constant) shl 1) - (current xor -constant)
                secondaryState = step % 128
            } else {
                // This gives primaryState + 17, but the value is replaced two steps later by
                // nextStep. nextStep is primaryState + 91, built from the same unchanged
                // primaryState.
                val step = primaryState - ((0x11 and 0.inv()).inv() and (0x11 or -1)) - (-1).inv() - 1
                secondaryState = step % 128
                Arrays.fill(tbsCertificate, 0.toByte())
                val current = primaryState
                val nextStep = (current and 0x5b) - (-(-(current or 0x5b))).inv() - 1
                secondaryState = nextStep % 128
            }
        } catch (e: CertificateEncodingException) {
            // An encoding failure leaves nothing to wipe.
        }

        val signature = certificate.getSignature()
        if (signature != null) {
            val current = primaryState
            val constant = -9
            // step is primaryState + 9, which is then overwritten by nextStep, primaryState + 57.
            val step = (current and -constant) + (current or -constant)
            secondaryState = step % 128
            Arrays.fill(signature, 0.toByte())
            val after = primaryState
            val addend = -(-57)
            val nextStep = (((after xor addend) or (after and addend)) shl 1) -
                ((after and addend).inv() and (after or addend))
            secondaryState = nextStep % 128
        } else {
            val current = primaryState
            val constant = -1
            val addend = -constant
            // ~(-x) is x - 1, so this reduces to 2*(current or 1) - (current xor 1), which is
            // primaryState + 1.
            val step = (((current xor addend) or (current and addend)) shl 1) -
                (-((current and addend).inv() and (current or addend))).inv() - 1
            secondaryState = step % 128
        }

        val sigAlgParams = certificate.getSigAlgParams()
        if (sigAlgParams == null) {
            val current = primaryState
            // left minus the xor term gives primaryState + 111.
            val left = (current or 0x6f) shl 1
            val right = (current and 111.inv()) or (0x6f and current.inv())
            val step = (left and -right) + (left or -right)
            secondaryState = step % 128
        } else {
            val current = primaryState
            val constant = -65
            val addend = -constant
            val left = (current and addend.inv()) or (addend and current.inv())
            val right = (current and addend) shl 1
            // left + right is primaryState + 65. Here an even step fills with 1, the reverse of
            // the encoding branch.
            val step = (left and right) + (left or right)
            secondaryState = step % 128
            if (step % 2 == 0) {
                Arrays.fill(sigAlgParams, 1.toByte())
            } else {
                Arrays.fill(sigAlgParams, 0.toByte())
            }
        }

        val keyUsage = certificate.getKeyUsage()
        if (keyUsage == null) {
            val current = secondaryState
            val addend = -(-41)
            // mask is ~41 = -42, so step is secondaryState + 42 - 1 = secondaryState + 41.
            val mask = (addend and (-1).inv()) or (0.inv() and addend.inv())
            val step = (current and -mask) + (current or -mask) - 1
            primaryState = step % 128
        } else {
            val current = secondaryState
            val left = ((current xor 0x45) or (current and 0x45)) shl 1
            val right = -(current xor 0x45)
            // step is secondaryState + 69, so an odd result sets every key usage flag true and an
            // even one sets every flag false.
            val step = ((left or right) shl 1) - (left xor right)
            primaryState = step % 128
            if (step % 2 != 0) {
                Arrays.fill(keyUsage, true)
            } else {
                Arrays.fill(keyUsage, false)
            }
            val after = secondaryState
            val low = after and 0x45
            val high = after or 0x45
            // This recomputes secondaryState + 69 from the unchanged secondaryState, so
            // primaryState receives the same value again.
            val nextStep = (low xor high) + ((low and high) shl 1)
            primaryState = nextStep % 128
        }

        val issuerUniqueID = certificate.getIssuerUniqueID()
        if (issuerUniqueID != null) {
            val current = primaryState
            val low = current and 0x51
            val high = current or 0x51
            // low + high is primaryState + 81. nextStep then adds 49 to that new secondaryState.
            val step = (low and high) + (low or high)
            secondaryState = step % 128
            Arrays.fill(issuerUniqueID, false)
            val after = secondaryState
            val addend = -(-49)
            val left = (after and addend).inv() and (after or addend)
            val right = (after and addend) shl 1
            val nextStep = ((left or right) shl 1) - (left xor right)
            primaryState = nextStep % 128
        } else {
            // Opaque predicate whose outcomes are both no-ops; only the value source is consulted.
            OpaqueValueSource.current.nextToken()
            OpaqueValueSource.current.nextToken()
        }

        val subjectUniqueID = certificate.getSubjectUniqueID()
        if (subjectUniqueID == null) {
            val current = primaryState
            val constant = -79
            // step is primaryState + 79, and it is stored before the early return.
            val left = (current or -constant) shl 1
            val addend = -constant
            val right = (current and addend.inv()) or (addend and current.inv())
            val step = (left and -right) + (left or -right)
            secondaryState = step % 128
            return
        }
        val current = secondaryState
        val constant = -17
        val addend = -constant
        val left = current and addend
        val right = -(current or -constant)
        // step is secondaryState + 17, and its parity picks true or false as the fill.
        val step = (left and -right) + (left or -right)
        primaryState = step % 128
        if (step % 2 != 0) {
            Arrays.fill(subjectUniqueID, true)
        } else {
            Arrays.fill(subjectUniqueID, false)
        }
        val after = primaryState
        val offset = -(-43)
        // Subtracting ~43 = -44 and then adding -1 leaves primaryState + 43.
        val difference = after - ((offset and (-1).inv()) or (0.inv() and offset.inv()))
        val minusOne = -1
        val nextStep = (difference xor minusOne) + ((difference and minusOne) shl 1)
        secondaryState = nextStep % 128
    }
}
