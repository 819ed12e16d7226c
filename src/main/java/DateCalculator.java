import java.util.Calendar;

/**
 * Today's date and the day counts the countdown is built from. Months count from 0, so January
 * is 0 and December is 11.
 */
final class DateCalculator
{

    public final void updateDate()
    {
        Calendar calendar = Calendar.getInstance();
        day = calendar.get(Calendar.DAY_OF_MONTH);
        month = calendar.get(Calendar.MONTH);
        year = calendar.get(Calendar.YEAR);
    }

    /**
     * Negative, zero or positive as the first date is before, the same as or after the second.
     */
    public static int compareDates(int day1, int month1, int year1, int day2, int month2, int year2)
    {
        if(year1 != year2)
            return year1 - year2;
        if(month1 != month2)
            return month1 - month2;
        return day1 - day2;
    }

    public final boolean isLeapYear(int year)
    {
        return year % 4 == 0 && year % 100 != 0 || year % 400 == 0;
    }

    /**
     * Days from the first date to the second, both in the given year; 0 for the same day.
     */
    public final int daysBetween(int day1, int month1, int day2, int month2, int year)
    {
        // Starts from the day difference, which may be negative; each whole month from month1 up
        // to month2 then adds its length. For example, 28 Feb (month 1) to 1 Mar of 2026 gives 1 -
        // 28 + 28 = 1.
        int days = day2 - day1;
        for(int m = month1; m < month2; m++)
            days += m == 1 ? (isLeapYear(year) ? 29 : 28) : (m == 3 || m == 5 || m == 8 || m == 10 ? 30 : 31);
        return days;
    }

    int day;
    int month;
    int year;
}
