package com.quavilia.android.lunar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class LunarConverterTest {
	private final LunarConverter converter = new LunarConverter();

	private static void assertDate(int y, int m, int d, LunarDate date) {
		assertEquals(y + "-" + m + "-" + d, date.year + "-" + date.month + "-" + date.day);
	}

	/** Seollal and Chuseok of known years, both ways. */
	@Test
	public void knownDatesConvertBothWays() {
		assertDate(2024, 2, 10, converter.toSolar(2024, 1, 1, false));
		assertDate(2023, 9, 29, converter.toSolar(2023, 8, 15, false));
		LunarDate lunar = converter.toLunar(2024, 2, 10);
		assertDate(2024, 1, 1, lunar);
		assertFalse(lunar.leap);
		// The eve of Seollal is the last day of the previous lunar year.
		assertDate(2024, 12, 29, converter.toLunar(2025, 1, 28));
	}

	/** 2023 repeats its 2nd month; Korea's 2012 leap month is the 3rd (China's the 4th). */
	@Test
	public void leapMonthsAreKept() {
		LunarDate lunar = converter.toLunar(2023, 3, 22);
		assertDate(2023, 2, 1, lunar);
		assertTrue(lunar.leap);
		assertDate(2023, 3, 22, converter.toSolar(2023, 2, 1, true));
		assertDate(2023, 2, 20, converter.toSolar(2023, 2, 1, false));
		assertTrue(converter.toLunar(2012, 4, 21).leap);
		assertEquals(3, converter.toLunar(2012, 4, 21).month);
	}

	@Test
	public void datesThatDoNotExistGiveNull() {
		assertNull(converter.toSolar(2024, 3, 1, true));
		assertNull(converter.toSolar(2024, 1, 31, false));
		assertNull(converter.toSolar(2200, 1, 1, false));
		assertNull(converter.toLunar(1800, 1, 1));
	}
}
