/*
 * Covers two parts of the signature code: findAlgorithm returns a verifier only when its name is
 * in the list it is given, and the private toDer method of RawEcdsaVerifier rewrites a 64-byte raw
 * r and s signature as a DER sequence of two positive integers while leaving other lengths as they
 * are.
 */
package jose.signature;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.fail;

import com.adyen.threeds2.exception.SDKRuntimeException;

import java.lang.reflect.Method;
import java.math.BigInteger;
import java.util.Arrays;

import org.bouncycastle.asn1.ASN1Integer;
import org.bouncycastle.asn1.ASN1Sequence;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SignatureAlgorithmsTest {

    @Test
    public void onlyAlgorithmsInTheAllowedListAreFound() {
        // The name is read from the verifier itself, so the test holds no algorithm string.
        String rsaName = SignatureAlgorithms.rsaVerifier.getAlgorithm();

        assertSame(SignatureAlgorithms.rsaVerifier,
                SignatureAlgorithms.findAlgorithm(rsaName, SignatureAlgorithms.ecdsaAndRsaAlgorithms));
        try {
            // The same name is absent from this list, so the lookup must throw SDKRuntimeException
            // instead of returning a verifier.
            SignatureAlgorithms.findAlgorithm(rsaName, SignatureAlgorithms.pssAndEcdsaAlgorithms);
            fail();
        } catch (SDKRuntimeException expected) {
        }
    }

    @Test
    public void rawEcdsaSignatureIsReencodedAsDerIntegers() throws Exception {
        // toDer is private, so it is reached through reflection.
        Method toDer = RawEcdsaVerifier.class.getDeclaredMethod("toDer", byte[].class);
        toDer.setAccessible(true);
        RawEcdsaVerifier verifier = new RawEcdsaVerifier();

        // r and s with the top bit set must stay positive.
        byte[] raw = new byte[64];
        Arrays.fill(raw, 0, 32, (byte) 0x81);
        Arrays.fill(raw, 32, 64, (byte) 0x02);
        ASN1Sequence sequence = ASN1Sequence.getInstance(toDer.invoke(verifier, (Object) raw));

        assertEquals(2, sequence.size());
        // new BigInteger(1, ...) reads the bytes as an unsigned magnitude, so r matches only if
        // the DER integer was encoded as positive rather than read back negative from its top bit.
        assertEquals(new BigInteger(1, Arrays.copyOfRange(raw, 0, 32)), ASN1Integer.getInstance(sequence.getObjectAt(0)).getValue());
        assertEquals(new BigInteger(1, Arrays.copyOfRange(raw, 32, 64)), ASN1Integer.getInstance(sequence.getObjectAt(1)).getValue());

        // Anything that is not 64 bytes is passed through unchanged.
        byte[] other = new byte[70];
        // assertArrayEquals compares contents only, so a copy with the same bytes would also pass.
        assertArrayEquals(other, (byte[]) toDer.invoke(verifier, (Object) other));
    }
}
