/*
 * Checks IdcardUtils.validateCard on three kinds of input: 18-character numbers (date and check
 * character), 15-character numbers (date only, read as 19xx years) and malformed input.
 */
package com.prinerex.carpool.rules;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.prinerex.carpool.host.AppHost;
import com.prinerex.carpool.utils.IdcardUtils;

import org.junit.Test;

public class IdcardUtilsTest extends AppHost {

	@Test
	public void eighteenDigitsNeedARealPastBirthDateAndTheRightCheckCharacter() {
		for (String ok : new String[] { "11010519491231002X", "11010519491231002x", "110105199003071239",
				"110105200002290013" }) {
			assertTrue(ok, IdcardUtils.validateCard(ok));
		}
		// Refused for a wrong check character, for the non-existent date 1900-02-29, or for a
		// birth date in 2099.
		for (String bad : new String[] { "110105199003071238", "11010519491231002Y", "110105190002290017",
				"110105209912310010" }) {
			assertFalse(bad, IdcardUtils.validateCard(bad));
		}
	}

	@Test
	public void fifteenDigitsAreNineteenHundredsDatesWithoutCheck() {
		assertTrue(IdcardUtils.validateCard("110105960229001"));
		// The same 02-29 date is accepted with 96 but not with 00, since 1900 is not a leap year.
		assertFalse(IdcardUtils.validateCard("110105000229001"));
		assertFalse(IdcardUtils.validateCard("11010549123100X"));
	}

	@Test
	public void otherLengthsAndCharactersAreRefused() {
		for (String bad : new String[] { null, "11010519491231002", "11010519491a31002X" }) {
			assertFalse(String.valueOf(bad), IdcardUtils.validateCard(bad));
		}
	}
}
