/*
 * Turns timestamps in yyyy-MM-dd HH:mm:ss form into relative labels built from localized caption
 * strings, and into several fixed date formats. The constructor loads the captions from Android
 * resources through getCaption. The two relative methods build labels from those fields and fall
 * back to getDay and getMonth for gaps measured in days and weeks. Each method creates its own
 * SimpleDateFormat, so calls share no formatter state.
 */
package utility;

import android.content.Context;
import android.content.res.Resources;
import android.util.Log;

import club.velmezo.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.joda.time.DateTime;
import org.joda.time.Period;

public class GetDateTime {

    Context context;
    /**
     * These caption fields stay null until getCaption runs; after that the label methods
     * concatenate them.
     */
    String ago, MonthAgo, Yesterday, WeekAgo, JustNow, Years, YearAgo, Months, Weeks, Hours, Year, Month, Week, Today, Hour;

    public GetDateTime(Context con) {
        this.context = con;
        getCaption();
    }

    public String getTimeStamp(String TimeStamp) {
        Date today = DateTime.now().toDate();

        SimpleDateFormat input = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        DateTime date = null;

        try {
            date = new DateTime(input.parse(TimeStamp));

        } catch (ParseException e) {
            e.printStackTrace();
        }
        DateTime current = new DateTime(today);
        // Joda's standard Period splits the gap into years, months, weeks, days, hours, minutes
        // and seconds, so once weeks are counted the days value runs from 0 to 6.
        Period period = new Period(date, current);

        int[] units = {period.getYears(), period.getMonths(), period.getWeeks(),
                period.getDays(), period.getHours(), period.getMinutes(),
                period.getSeconds()};

        // The largest non-zero unit wins
        String timeAgo = units[6] > 0 ? JustNow : "";
        timeAgo = units[5] > 0 ? JustNow : timeAgo;
        // A gap under three hours still reads as JustNow. For a gap of 4 h 10 min, the minutes
        // line first sets JustNow, then hours (4 >= 3) replace it with Today.
        timeAgo = units[4] >= 1 ? ((units[4] >=3 ? Today : JustNow)):timeAgo;
        timeAgo = units[3] >= 1 ? (units[3] == 1 ? Yesterday :"on "+getDay(TimeStamp)):timeAgo;
        // From two weeks upward, the label switches to the abbreviated month and day from
        // getMonth.
        timeAgo = units[2] >=1 ? (units[2] == 1 ? "1 "+ WeekAgo : " "+getMonth(TimeStamp)):timeAgo;
        timeAgo = units[1] >=1 ? (units[1] == 1 ? "1 "+ MonthAgo :units[1]+" "+ MonthAgo):timeAgo;
        timeAgo = units[0] >=1 ? (units[0] == 1 ? " 1 "+ YearAgo :units[0]+" "+ YearAgo):timeAgo;


        return timeAgo;
    }

    public String getAccurateTime(String TimeStamp) {
        Date today = DateTime.now().toDate();
        SimpleDateFormat input = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        DateTime date = null;

        try {
            date = new DateTime(input.parse(TimeStamp));
        } catch (ParseException e) {
            e.printStackTrace();
        }
        // Starting at JustNow means a zero gap, where every unit is 0, still yields a label.
        String timeAgo = JustNow;
        DateTime current = new DateTime(today);
        Period period = new Period(date, current);

        int[] units = {period.getYears(), period.getMonths(), period.getWeeks(),
                period.getDays(), period.getHours(), period.getMinutes(),
                period.getSeconds(), period.getMillis()};

        timeAgo = units[7] >= 1 ? JustNow : timeAgo;
        // Example: for 2 min 40 s, this line gives "40 sec. " plus ago, then the minutes line
        // replaces it with "2 min. " plus ago.
        timeAgo = units[6] >= 1 ? units[6] + " sec. " + ago : timeAgo;
        timeAgo = units[5] >= 1 ? units[5] + " min. " + ago : timeAgo;
        // Hours get no ago suffix, unlike seconds and minutes.
        timeAgo = units[4] >= 1 ? units[4] + " " + Hours.toLowerCase() : timeAgo;
        timeAgo = units[3] >= 1 ? (units[3] == 1 ? Yesterday : getDay(TimeStamp)) : timeAgo;
        timeAgo = units[2] >= 1 ? (units[2] == 1 ? "1 " + Week.toLowerCase() : " " + getMonth(TimeStamp)) : timeAgo;
        timeAgo = units[1] >= 1 ? (units[1] == 1 ? "1 " + Month.toLowerCase() : units[1] + " " + Months.toLowerCase()) : timeAgo;
        timeAgo = units[0] >= 1 ? (units[0] == 1 ? " 1 " + Year.toLowerCase() : units[0] + " " + Years.toLowerCase()) : timeAgo;

        return timeAgo;
    }

    public String getDay(String TimeStamp) {
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Date dt = null;

        try {
            dt = formatter.parse(TimeStamp);
            // The pattern switches to the full weekday name only after parsing, so one formatter
            // both reads the input and writes the output.
            formatter.applyPattern("EEEE");
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return "On " + formatter.format(dt).toString();
    }

    public String getMonth(String TimeStamp) {
        SimpleDateFormat monthDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        SimpleDateFormat day = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

        Date date = null, days = null;

        try {
            date = monthDateFormat.parse(TimeStamp);
            days = day.parse(TimeStamp);
            monthDateFormat.applyPattern("MMMM");
            day.applyPattern("d");
        } catch (ParseException e) {
            e.printStackTrace();
        }

        // Month names longer than four characters are cut to three letters plus a dot, while
        // shorter names keep their full text plus a dot. In English, September with day 5 gives
        // "Sep. 5", and June gives "June. 5".
        return monthDateFormat.format(date).toString().length() > 4 ? monthDateFormat.format(date).toString().substring(0, 3) + ". " + day.format(days).toString() : monthDateFormat.format(date).toString() + ". " + day.format(days).toString();
    }


    /**
     * format describes how TimeStamp is written; a successfully parsed input is rendered as
     * dd-MMM-yyyy, with the month abbreviated for the default locale.
     */
    public String getDayMonthYear(String TimeStamp, String format) {
        SimpleDateFormat monthDateFormat = new SimpleDateFormat(format);
        SimpleDateFormat day = new SimpleDateFormat(format);
        SimpleDateFormat year = new SimpleDateFormat(format);

        Date date = null, days = null, year1 = null;

        try {
            date = monthDateFormat.parse(TimeStamp);
            days = day.parse(TimeStamp);
            year1 = year.parse(TimeStamp);

            monthDateFormat.applyPattern("MMM");
            day.applyPattern("dd");
            year.applyPattern("yyyy");
        } catch (ParseException e) {
            e.printStackTrace();
        }

        return day.format(days) + "-" + monthDateFormat.format(date).toString() + "-" + year.format(year1).toString();
    }

    public String getWholeDate(String TimeStamp) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Date dt = null;
        try {

            dt = format.parse(TimeStamp);

        } catch (ParseException e) {
            Log.e("GDT", "Exception " + e.getMessage());
        }

        // A doubled single quote prints a literal apostrophe, so the output is the full weekday, a
        // two-digit day, the short month, then an apostrophe and a two-digit year.
        format.applyPattern("EEEE, dd MMM ''yy");
        return format.format(dt).toString();
    }


    public void getCaption() {
        // This must run before either relative-time method, since both concatenate these fields;
        // the constructor makes sure it does.
        Resources res = context.getResources();
        ago = res.getString(R.string.ago);
        MonthAgo = res.getString(R.string.month_ago);
        Yesterday = res.getString(R.string.yesterday);
        WeekAgo = res.getString(R.string.week_ago);
        JustNow = res.getString(R.string.just_now);
        YearAgo = res.getString(R.string.year_ago);

        Years = res.getString(R.string.years);
        Months = res.getString(R.string.months);
        Weeks = res.getString(R.string.weeks);
        Hours = res.getString(R.string.hours);

        Year = res.getString(R.string.year);
        Month = res.getString(R.string.month);
        Week = res.getString(R.string.week);
        Hour = res.getString(R.string.hour);
        Today = res.getString(R.string.today);

    }
}
