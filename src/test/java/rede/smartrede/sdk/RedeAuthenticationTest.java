/*
 * Tests the Rede authentication API: an allowed package can build the authentication intent and
 * read the request back from it, this test app's own package is refused, and the validator applies
 * amount rules that differ by authentication type. Refusals are caught by refusal(), which returns
 * the ValidationError from the thrown exception so each rule is checked by its error.
 */
package rede.smartrede.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class RedeAuthenticationTest {
    /**
     * The package name the intent builder and validator accept as a caller.
     */
    private static final String ALLOWED_CALLER = "br.com.userede.tokcompra.l400";

    /**
     * Runs the validation and returns the error it throws; a validation that throws nothing fails
     * the test.
     */
    private static ValidationError refusal(Runnable validation) {
        try {
            validation.run();
        } catch (RedeAuthenticationValidationException e) {
            return e.getValidationError();
        }
        fail("accepted");
        // Never reached, since fail throws; it only satisfies the compiler.
        return null;
    }

    @Test
    public void allowedCallerGetsTheAuthenticationIntent() {
        Intent intent = new AuthenticatorIntentBuilder(ALLOWED_CALLER, "2.0", "Recarga",
                AuthenticationType.OPERATION_WITH_VALUE_AND_PIN, 1500).build();

        assertEquals("rede.smartrede.sdk.COLLECT_AUTHENTICATION", intent.getAction());
        assertEquals(ALLOWED_CALLER, IntentBuilder.getAppId(intent));
        // The request read back from the intent must equal the one that built it: amount 1500, the
        // type and the description.
        assertEquals(new AuthenticationRequest(1500, AuthenticationType.OPERATION_WITH_VALUE_AND_PIN, "Recarga"),
                RedeAuthentication.Companion.getAuthenticationRequestFromIntent(intent));
    }

    @Test
    public void thisAppIsNotAnAllowedCaller() {
        // The Robolectric application's package is not the allowed one, so building the intent
        // must be refused.
        RedeAuthentication authentication = RedeAuthentication.Companion.getInstance(RuntimeEnvironment.getApplication());

        assertEquals(ValidationError.PACKAGE_NAME_INVALID, refusal(() -> authentication.intentForAuthenticationBuilder(
                AuthenticationType.OPERATION_WITH_ONLY_PIN, "Senha", 1).build()));
    }

    @Test
    public void amountRulesDependOnTheAuthenticationType() {
        // A zero amount passes when only a PIN is asked for; returning without an exception is the
        // pass.
        AuthenticationValidator.validateTransaction(
                new AuthenticationRequest(0, AuthenticationType.OPERATION_WITH_ONLY_PIN, "Senha"), ALLOWED_CALLER);
        // The same zero amount is refused once the type carries a value.
        assertEquals(ValidationError.AUTHENTICATION_AMOUNT_NOT_POSITIVE, refusal(() -> AuthenticationValidator.validateTransaction(
                new AuthenticationRequest(0, AuthenticationType.OPERATION_WITH_VALUE_AND_PIN, "Valor"), ALLOWED_CALLER)));
        // One billion is refused as too big, so the change-PIN type also checks the amount.
        assertEquals(ValidationError.AUTHENTICATION_AMOUNT_TOO_BIG, refusal(() -> AuthenticationValidator.validateTransaction(
                new AuthenticationRequest(1_000_000_000L, AuthenticationType.OPERATION_WITH_CHANGE_PIN, "Troca"), ALLOWED_CALLER)));
        // A request with no type is refused before its amount of 10 matters.
        assertEquals(ValidationError.MISSING_AUTHENTICATION_TYPE, refusal(() -> AuthenticationValidator.validateTransaction(
                new AuthenticationRequest(10, null, "Sem tipo"), ALLOWED_CALLER)));
    }
}
