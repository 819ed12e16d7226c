/*
 * Checks DateCalculator directly, with no emulator: today's fields after updateDate, the leap-year
 * rule, day counts within one year and the ordering of dates.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.time.LocalDate;

import org.junit.Test;

public class DateCalculatorTest {
   private final DateCalculator calc = new DateCalculator();

   @Test
   public void todayHasItsMonthCountedFromZero() {
      LocalDate today = LocalDate.now();
      calc.updateDate();
      assertEquals(today.getDayOfMonth(), calc.day);
      // LocalDate numbers months 1 to 12, and DateCalculator numbers them from 0.
      assertEquals(today.getMonthValue() - 1, calc.month);
      assertEquals(today.getYear(), calc.year);
   }

   @Test
   public void leapYearsFollowTheGregorianRule() {
      assertFalse(calc.isLeapYear(1900));
      assertTrue(calc.isLeapYear(2000));
      assertTrue(calc.isLeapYear(2024));
      assertFalse(calc.isLeapYear(2026));
   }

   @Test
   public void countsDaysWithinAYearAndAcrossTheEndOfFebruary() {
      assertEquals(0, calc.daysBetween(12, 11, 12, 11, 2026));
      assertEquals(19, calc.daysBetween(12, 11, 31, 11, 2026));
      // From 28 February to 1 March: 1 - 28 plus February's 28 days in 2026 gives 1; in leap 2028
      // February's 29 gives 2.
      assertEquals(1, calc.daysBetween(28, 1, 1, 2, 2026));
      assertEquals(2, calc.daysBetween(28, 1, 1, 2, 2028));
      // From 1 January to 31 December 2028: 31 - 1 = 30, plus 335 for January to November, gives
      // 365.
      assertEquals(365, calc.daysBetween(1, 0, 31, 11, 2028));
   }

   @Test
   public void comparesDatesByYearThenMonthThenDay() {
      // The year decides first, even though both month and day of the first date are larger.
      assertTrue(DateCalculator.compareDates(31, 11, 2026, 1, 0, 2027) < 0);
      assertTrue(DateCalculator.compareDates(1, 5, 2026, 30, 4, 2026) > 0);
      assertTrue(DateCalculator.compareDates(1, 3, 2026, 2, 3, 2026) < 0);
      assertEquals(0, DateCalculator.compareDates(1, 0, 2027, 1, 0, 2027));
   }
}
