/*
 * Pins down Validate's helpers: what counts as empty, the values regular puts in place of null,
 * the date forms parseDate accepts, and how isEqualTimestamp treats nulls.
 */
package mdsq.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.sql.Date;
import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Test;

public class ValidateTest {

	@Test
	public void isEmptyOverStringsCollectionsAndNull() {
		assertTrue(Validate.isEmpty(null));
		assertTrue(Validate.isEmpty(" \t"));
		// The literal text NULL counts as empty, just as blank text does.
		assertTrue(Validate.isEmpty("NULL"));
		assertTrue(Validate.isEmpty(new ArrayList<String>()));
		assertFalse(Validate.isEmpty(" a "));
		// A collection holding one empty string is still not empty.
		assertFalse(Validate.isEmpty(Arrays.asList("")));
		// A value that is neither text nor a collection, such as 0, is not empty.
		assertFalse(Validate.isEmpty(0));
	}

	@Test
	public void regularGivesNonNullValues() {
		// Lowercase "null" text becomes an empty string, and the null numbers below become zero of
		// their own type.
		assertEquals("", Validate.regular("null"));
		assertEquals("a", Validate.regular("a"));
		assertEquals(Long.valueOf(0), Validate.regular((Long) null));
		assertEquals(BigInteger.ZERO, Validate.regular((BigInteger) null));
		assertEquals(BigDecimal.ZERO, Validate.regular((BigDecimal) null));
	}

	@Test
	public void parseDateReadsDashAndSlashDates() throws Exception {
		assertEquals(Date.valueOf("2024-03-05"), Validate.parseDate(" 2024-03-05 "));
		// A slash date with unpadded month and day gives the same date as the padded dash form,
		// and surrounding spaces are trimmed.
		assertEquals(Date.valueOf("2024-03-05"), Validate.parseDate("2024/3/5"));
		assertNull(Validate.parseDate(""));
		// A date without separators, a month name and too few parts all fail with
		// BUG_INVALID_DATA, located at erp.lib.Validate.parseDate.
		for (String bad : new String[] { "20240305", "2024-March-05", "5/x" }) {
			GeneralException e = assertThrows(GeneralException.class, () -> Validate.parseDate(bad));
			assertEquals(ExceptionType.BUG_INVALID_DATA.getId(), e.getExceptionId());
			assertEquals("erp.lib.Validate.parseDate", e.getLocation());
		}
	}

	@Test
	public void isEqualTimestampComparesValuesAndNulls() {
		assertTrue(Validate.isEqualTimestamp(null, null));
		// A primitive long and a boxed Long of equal value compare equal.
		assertTrue(Validate.isEqualTimestamp(1700000000000L, Long.valueOf(1700000000000L)));
		assertFalse(Validate.isEqualTimestamp(1L, 2L));
		assertFalse(Validate.isEqualTimestamp(1L, null));
	}
}
