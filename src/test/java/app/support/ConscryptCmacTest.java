/*
 * Checks, under the Robolectric runner, that the CMAC primitive built from the shared fixed key is
 * a PrimitivePair and passes the same vectors as the software test.
 */
package app.support;

import static org.junit.Assert.assertTrue;

import app.mac.MacPrimitive;
import app.primitives.PrimitivePair;

import java.security.GeneralSecurityException;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ConscryptCmacTest {

    @Test
    public void cmacWithConscryptUsesTheProviderPair() throws GeneralSecurityException {
        MacPrimitive mac = SqlOperationAndCryptoTest.cmacForRfc4493Key();
        // The class name is the failure message, so a mismatch shows which primitive was built.
        assertTrue(mac.getClass().getName(), mac instanceof PrimitivePair);
        SqlOperationAndCryptoTest.assertCmacVectors(mac);
    }
}
