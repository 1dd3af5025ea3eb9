/*
 * Turns typed durations into a millisecond count and formats counts back. Input is either hours
 * with optional minutes, seconds and milliseconds separated by colons, or decimal hours. The
 * constructor picks a regex for the chosen Format and records which capture group holds each part.
 * convert and convertBack use those group indices to decide which parts exist and which layout to
 * print. Null or empty input yields null with no error. Text the pattern rejects records "Invalid
 * format".
 */
package ch.abacus.android.lib.viewmodel.conversion.temporal;

import android.support.annotation.NonNull;
import android.text.InputFilter;
import android.text.format.DateUtils;

import ch.abacus.android.lib.util.Objects;
import ch.abacus.android.lib.util.StringUtils;
import ch.abacus.android.lib.viewmodel.conversion.Converter;
import ch.abacus.android.lib.viewmodel.conversion.ConverterType;
import ch.abacus.android.lib.viewmodel.conversion.numeric.FixedPointConverter;
import ch.abacus.android.lib.viewmodel.validation.ValidationError;

import com.google.common.math.IntMath;

import java.math.BigDecimal;
import java.util.Locale;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Converter for durations in time between {@code 00:00:00.000} and
 * {@code 9999:59:59.999}. Four format types are supported.
 */
public class DurationConverter
        implements FixedPointConverter<CharSequence, Long> {

    public enum Format {
        HH_MM_SS_SSS,
        HH_MM_SS,
        HH_MM,
        DEC_H_02// decimal hours with scale = 2
    }

    /**
     * Groups 1, 3, 5 and 7 capture hours, minutes, seconds and milliseconds, and the even groups
     * wrap the optional tails. Minutes and seconds are either a single digit or two digits
     * starting 0-5, so "1:7" reads as one hour seven minutes. Milliseconds take exactly three
     * digits.
     */
    private static final Pattern FORMAT_HH_MM_SS_SSS = Pattern.compile("([0-9]{0,4})(:([0-5][0-9]?|[0-9])?(:([0-5][0-9]?|[0-9])?(.([0-9]{3})?)?)?)?");
    private static final Pattern FORMAT_HH_MM_SS = Pattern.compile("([0-9]{0,4})(:([0-5][0-9]?|[0-9])?(:([0-5][0-9]?|[0-9])?)?)?");
    private static final Pattern FORMAT_HH_MM = Pattern.compile("([0-9]{0,4})(:([0-5][0-9]?|[0-9])?)?");
    /**
     * The fraction group is non-capturing around the dot, so group 2 is the fraction digits, of
     * any length.
     */
    private static final Pattern FORMAT_DEC = Pattern.compile("([0-9]{0,4})(?:\\.([0-9]*))?");

    private Pattern pattern = null;
    /**
     * A value of -1 means the format has no such group. convert skips those parts, and convertBack
     * picks its layout by checking them.
     */
    private int hourGroup = -1;
    private int hourFractGroup = -1;
    /**
     * Digits printed after the point for decimal hours. It is set only for DEC_H_02.
     */
    private int hourFractDigits = -1;
    private int minuteGroup = -1;
    private int secondGroup = -1;
    private int millisecondGroup = -1;
    private final Format format;

    public DurationConverter(Format format) {
        this.format = format;
        switch (this.format) {
            case HH_MM_SS_SSS:
                pattern = FORMAT_HH_MM_SS_SSS;
                hourGroup = 1;
                minuteGroup = 3;
                secondGroup = 5;
                millisecondGroup = 7;
                break;
            case HH_MM_SS:
                pattern = FORMAT_HH_MM_SS;
                hourGroup = 1;
                minuteGroup = 3;
                secondGroup = 5;
                break;
            case HH_MM:
                pattern = FORMAT_HH_MM;
                hourGroup = 1;
                minuteGroup = 3;
                break;
            case DEC_H_02:
                pattern = FORMAT_DEC;
                hourFractDigits = 2;
                hourGroup = 1;
                hourFractGroup = 2;
                break;
            // Reached only by a Format constant not handled above.
            default:
                throw new IllegalArgumentException("Unimplemented format: " + format);
        }
    }

    @Override
    public Long convert(CharSequence input, Set<ValidationError> validationErrors) {
        // Null or empty input yields null without errors, so any required-value check must happen
        // elsewhere.
        if (input != null && input.length() != 0) {
            Matcher matcher = pattern.matcher(input);
            // matches() requires the whole input to fit the pattern, not just a prefix.
            if (matcher.matches()) {
                String hoursStr = null;
                String fractionStr = null;
                String minutesStr = null;
                String secondsStr = null;
                String millisecondsStr = null;
                switch (format) {
                    case HH_MM_SS_SSS:
                    case HH_MM_SS:
                    case HH_MM:
                        long hours = 0;
                        long minutes = 0;
                        long seconds = 0;
                        long milliseconds = 0;
                        try {
                            if (hourGroup >= 0) {
                                hoursStr = matcher.group(hourGroup);
                            }
                            if (minuteGroup >= 0) {
                                minutesStr = matcher.group(minuteGroup);
                            }
                            if (secondGroup >= 0) {
                                secondsStr = matcher.group(secondGroup);
                            }
                            if (millisecondGroup >= 0) {
                                millisecondsStr = matcher.group(millisecondGroup);
                            }
                            // A part counts as present only when its group captured non-empty
                            // text. For example, ":30" gives an empty hours group, and "12:"
                            // leaves the minutes group unmatched, which is null.
                            final boolean hasHour = !StringUtils.isNullOrEmpty(hoursStr);
                            final boolean hasMinute = !StringUtils.isNullOrEmpty(minutesStr);
                            final boolean hasSecond = !StringUtils.isNullOrEmpty(secondsStr);
                            final boolean hasMillisecond = !StringUtils.isNullOrEmpty(millisecondsStr);
                            hours = (hasHour) ? Long.parseLong(hoursStr) : 0;
                            minutes = (hasMinute) ? Long.parseLong(minutesStr) : 0;
                            seconds = (hasSecond) ? Long.parseLong(secondsStr) : 0;
                            milliseconds = (hasMillisecond) ? Long.parseLong(millisecondsStr) : 0;
                            // "1:30:15.250" gives 3,600,000 + 1,800,000 + 15,000 + 250 =
                            // 5,415,250. Input that matches but has no digits, such as ":", yields
                            // null.
                            return (hasHour || hasMinute || hasSecond || hasMillisecond) ?
                                    hours * DateUtils.HOUR_IN_MILLIS +
                                            minutes * DateUtils.MINUTE_IN_MILLIS +
                                            seconds * DateUtils.SECOND_IN_MILLIS +
                                            milliseconds : null;

                        } catch (NumberFormatException exception) {
                            // validationErrors may be null here, and the error is then dropped.
                            if (validationErrors != null) {
                                validationErrors.add(new ValidationError(ValidationError.Severity.ERROR, "Invalid number format"));
                            }
                            return null;
                        }
                    case DEC_H_02:
                        long hoursDec = 0;
                        long fractionDec = 0;
                        if (hourGroup >= 0) {
                            hoursStr = matcher.group(hourGroup);
                        }
                        if (hourFractGroup >= 0) {
                            fractionStr = matcher.group(hourFractGroup);
                        }
                        final boolean hasHour = !StringUtils.isNullOrEmpty(hoursStr);
                        final boolean hasFraction = !StringUtils.isNullOrEmpty(fractionStr);
                        hoursDec = (hasHour) ? Long.parseLong(hoursStr) : 0;
                        // "0." + "25" times 3,600,000 gives 900,000 ms, and longValue drops any
                        // sub-millisecond remainder. "12." leaves the fraction empty, which gives
                        // exactly 12 hours.
                        fractionDec = (hasFraction) ? new BigDecimal("0." + fractionStr).multiply(BigDecimal.valueOf(DateUtils.HOUR_IN_MILLIS)).longValue() : 0;
                        if (hasHour || hasFraction) {
                            // the fraction is read as a decimal of any length so that leading zeros
                            // are kept
                            return hoursDec * DateUtils.HOUR_IN_MILLIS + fractionDec;
                        } else {
                            return null;
                        }
                    default:
                        throw new IllegalStateException("unimplemented format: " + format);
                }
            } else {
                // The text is not a valid partial duration for this format.
                if (validationErrors != null) {
                    validationErrors.add(new ValidationError(ValidationError.Severity.ERROR, "Invalid format"));
                }
                return null;
            }
        } else {
            return null;
        }
    }


    @Override
    public CharSequence convertBack(Long output, Set<ValidationError> validationErrors) {
        String result = null;
        // A null output gives null text.
        if (output != null)
            switch (format) {
                case HH_MM_SS_SSS:
                case HH_MM_SS:
                case HH_MM:
                    // 5,415,250 splits into 1 hour, 30 minutes, 15 seconds and 250 ms. %02d is
                    // only a minimum width, so 120 hours prints as "120".
                    final long hours = output / DateUtils.HOUR_IN_MILLIS;
                    final long minutes = (output % DateUtils.HOUR_IN_MILLIS) / DateUtils.MINUTE_IN_MILLIS;
                    final long seconds = (output % DateUtils.MINUTE_IN_MILLIS) / DateUtils.SECOND_IN_MILLIS;
                    final long milliseconds = output % DateUtils.SECOND_IN_MILLIS;
                    // Without a seconds group the HH:MM layout drops seconds and milliseconds by
                    // truncation, not rounding.
                    if (secondGroup < 0) {
                        result = String.format(Locale.US, "%02d:%02d", hours, minutes);
                    } else if (millisecondGroup < 0) {
                        result = String.format(Locale.US, "%02d:%02d:%02d", hours, minutes, seconds);
                    } else {
                        result = String.format(Locale.US, "%02d:%02d:%02d.%03d", hours, minutes, seconds, milliseconds);
                    }
                    break;
                case DEC_H_02:
                    final long hoursDec = output / DateUtils.HOUR_IN_MILLIS;
                    // 4,500,000 ms gives 1 hour and a remainder of 900,000; 900,000 × 100 /
                    // 3,600,000 = 25, so the text is "1.25". One minute gives 6,000,000 /
                    // 3,600,000 = 1, printed as "0.01", because the division truncates.
                    final long fraction = ((output % DateUtils.HOUR_IN_MILLIS) * IntMath.pow(10, hourFractDigits)) / DateUtils.HOUR_IN_MILLIS;
                    // The built pattern is "%01d.%02d", which zero-pads the fraction so 5
                    // hundredths prints as "1.05", not "1.5".
                    result = String.format(Locale.US, "%01d.%0" + hourFractDigits + "d", hoursDec, fraction);
                    break;
                default:
                    throw new IllegalStateException("unimplemented format: " + format);
            }
        return result;
    }

    @Override
    public int compareA(CharSequence lhs, CharSequence rhs) {
        return Objects.nullSafeStringRepresentationCompare(lhs, rhs);
    }

    @Override
    public int compareB(Long lhs, Long rhs) {
        return Objects.nullSafeCompare(lhs, rhs);
    }

    @NonNull
    @Override
    public ConverterType getType() {
        // Colon layouts report TEMPORAL, while decimal hours report UNSIGNED_DECIMAL.
        switch (format) {
            case HH_MM_SS_SSS:
            case HH_MM_SS:
            case HH_MM:
                return ConverterType.TEMPORAL;
            case DEC_H_02:
                return ConverterType.UNSIGNED_DECIMAL;
            default:
                throw new IllegalStateException("unimplemented format: " + format);
        }
    }

    @Override
    public InputFilter[] getInputFilters() {
        return Converter.EMPTY_INPUT_FILTER_ARRAY;
    }

    @Override
    public int getScale() {
        // Returns 0 for every format, because the Long is a plain millisecond count. The decimal
        // places of DEC_H_02 are handled inside convert and convertBack.
        return 0;
    }
}
