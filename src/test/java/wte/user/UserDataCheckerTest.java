/*
 * Pins the accept and reject boundaries of UserDataChecker's nick, password and email checks,
 * where each isIncorrect method returns true for a value that must be refused.
 */
package wte.user;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class UserDataCheckerTest {

    @Test
    public void nickHoldsThreeToFifteenLatinLettersDigitsOrDashes() {
        assertFalse(UserDataChecker.isIncorrectNick("Ab-1"));
        assertFalse(UserDataChecker.isIncorrectNick("abc"));
        // Fifteen characters pass and sixteen fail, while "abc" passes and "ab" fails, so nick
        // length runs from 3 to 15 inclusive.
        assertFalse(UserDataChecker.isIncorrectNick("a23456789012345"));
        assertTrue(UserDataChecker.isIncorrectNick("ab"));
        assertTrue(UserDataChecker.isIncorrectNick("a234567890123456"));
        assertTrue(UserDataChecker.isIncorrectNick("ab_c"));
        assertTrue(UserDataChecker.isIncorrectNick("ab c"));
        assertTrue(UserDataChecker.isIncorrectNick("абв"));
    }

    @Test
    public void passwordHoldsSixCharactersWithoutCyrillic() {
        // Six characters pass even with a space and a dollar sign, while five fail.
        assertFalse(UserDataChecker.isIncorrectPassword("pa$s w"));
        assertTrue(UserDataChecker.isIncorrectPassword("12345"));
        // At eight characters this cannot fail on length, so it must be refused for its letters.
        assertTrue(UserDataChecker.isIncorrectPassword("passwоrd"));
    }

    @Test
    public void emailHasOneAtAndADottedDomain() {
        assertFalse(UserDataChecker.isIncorrectEmail("a@b.c"));
        assertFalse(UserDataChecker.isIncorrectEmail("name.x@mail.example.org"));
        assertTrue(UserDataChecker.isIncorrectEmail("@b.c"));
        assertTrue(UserDataChecker.isIncorrectEmail("a@@b.c"));
        assertTrue(UserDataChecker.isIncorrectEmail("a@b@c.d"));
        assertTrue(UserDataChecker.isIncorrectEmail("a@bc"));
        assertTrue(UserDataChecker.isIncorrectEmail("a@.bc"));
        assertTrue(UserDataChecker.isIncorrectEmail("a@b.c."));
        assertTrue(UserDataChecker.isIncorrectEmail("a b@c.d"));
    }
}
