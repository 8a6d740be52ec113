/*
 * Tests the calculator dialog opened from the options menu. press clicks a batch of keys and
 * returns the display text. The display keeps its expression between presses, so each assertion in
 * a test builds on what the previous one left.
 */
package com.alvavio;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;

import org.junit.Before;
import org.junit.Test;

public class CalculatorTest extends AppCase {

	Dialog calc;

	@Before
	public void openCalculator() {
		shadowOf(app).clickMenuItem(R.id.menucalc);
		calc = dialog();
	}

	String press(int... keys) {
		keys(calc, keys);
		return text(calc, R.id.calcText);
	}

	@Test
	public void operatorsNeedANumberBeforeThem() {
		// While the display shows 0, every operator is ignored. After 8, one operator is appended
		// and the next ones are dropped, and two zeros after the operator leave a single 0.
		assertEquals("0", press(R.id.calcMulti, R.id.calcMinus, R.id.calcDiv, R.id.calcPlus));
		assertEquals("8*", press(R.id.calcEight, R.id.calcMulti, R.id.calcPlus, R.id.calcDiv));
		assertEquals("8*0", press(R.id.calcZero, R.id.calcZero));
	}

	@Test
	public void digitsReplaceALoneZeroAndOnePointInAll() {
		assertEquals("0", press(R.id.calcZero));
		assertEquals("5.2+6", press(R.id.calcFive, R.id.calcDot, R.id.calcTwo, R.id.calcPlus, R.id.calcSix, R.id.calcDot));
		// Each C removes one character: three presses turn 5.2+6 into 5., and three more reach 0
		// and stay there.
		assertEquals("5.", press(R.id.calcC, R.id.calcC, R.id.calcC));
		assertEquals("0", press(R.id.calcC, R.id.calcC, R.id.calcC));
		assertEquals("0", press(R.id.calcNine, R.id.calcClear));
	}

	@Test
	public void equalsRoundsToFourSignificantDigits() {
		// 12345 rounds to four significant digits as 12350. 1. evaluates to 1, then 1*2- evaluates
		// with its trailing operator ignored to 2.
		assertEquals("12350", press(R.id.calcOne, R.id.calcTwo, R.id.calcThree, R.id.calcFour, R.id.calcFive, R.id.calcTotal));
		assertEquals("2", press(R.id.calcClear, R.id.calcOne, R.id.calcDot, R.id.calcTotal, R.id.calcMulti, R.id.calcTwo, R.id.calcMinus, R.id.calcTotal));
		assertEquals("0.6667", press(R.id.calcClear, R.id.calcTwo, R.id.calcDiv, R.id.calcThree, R.id.calcTotal));
	}

	@Test
	public void divisionByZeroShowsTheEvaluatorsAnswer() {
		assertEquals("Infinity", press(R.id.calcOne, R.id.calcDiv, R.id.calcZero, R.id.calcTotal));
		assertEquals("2", press(R.id.calcClear, R.id.calcOne, R.id.calcPlus, R.id.calcOne, R.id.calcTotal));
	}
}
