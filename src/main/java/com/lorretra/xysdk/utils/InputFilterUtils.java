/*
 * Builds Android InputFilter instances that restrict text fields to numbers, bounded values or
 * phone numbers. Most filters rebuild the text the edit would produce by splicing source into dest
 * at the edit range, then check it against a pattern compiled in the constructor; the phone filter
 * compiles its pattern on each call. A filter returns source to accept the edit, or an empty
 * string to drop the typed characters. A deletion has an empty source, so returning an empty
 * string still lets the deletion through.
 */
package com.lorretra.xysdk.utils;

import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;

import java.util.regex.Pattern;

public class InputFilterUtils {

    public static InputFilter getMaxLengthFilter(int length) {
        return new InputFilter.LengthFilter(length);
    }

    /**
     * @param precision 小数点后数据精度
     */
    public static SignedDecimalFilter getDecimalFilter(int precision) {
        // A digitsBefore of 0 adds no minus sign, so only unsigned decimals pass.
        return new SignedDecimalFilter(0, precision);
    }

    /**
     *
     * @param maxNum 最大值
     * @param decimal 小数点后数据精度
     */
    public static MaxNumFilter getMaxNumFilter(double maxNum, int decimal) {
        return new MaxNumFilter(0, maxNum, decimal);
    }

    /**
     * The argument becomes digitsBefore: a negative value allows a leading minus, and any other
     * value allows digits only.
     */
    public static SignedIntegerFilter getIntergerFilter(int decimal) {
        return new SignedIntegerFilter(decimal);
    }

    public static TelephoneNumberInputFilter getTelFilter() {
        return new TelephoneNumberInputFilter();
    }

    public static final class SignedDecimalFilter implements InputFilter {

        private final Pattern mPattern;

        /**
         * @param digitsBefore negative allows a leading minus sign.
         * @param digitsAfter zero or less means unlimited fractional digits.
         */
        SignedDecimalFilter(int digitsBefore, int digitsAfter) {
            // Example: digitsAfter 2 gives ^[0-9]*\.?[0-9]{0,2}$, so 12.34 passes and 12.345
            // fails; a digitsAfter of 0 or less ends the pattern with [0-9]* and sets no limit.
            mPattern = Pattern.compile("^" + (digitsBefore < 0 ? "-?" : "") + "[0-9]*\\.?[0-9]"
                    + (digitsAfter > 0 ? ("{0," + digitsAfter + "}$") : "*"));
        }

        @Override
        public CharSequence filter(
                CharSequence source,
                int sourceStart, int sourceEnd,
                Spanned dest,
                int destStart, int destEnd) {
            // A typed point is refused at the start, after a non-digit, or whenever the existing
            // text begins with 0.
            if (source.equals(".")) {
                if (destStart == 0) {
                    return "";
                } else if ((dest.charAt(destStart - 1) < '0' ||
                        dest.charAt(destStart - 1) > '9')) {
                    return "";
                } else {
                    if (dest.charAt(0) == '0') {
                        return "";
                    }
                }
            }

            // A 0 typed at the front of text that already holds a point is refused.
            if (source.equals("0")) {
                if (dest.toString().contains(".") && destStart == 0) {
                    return "";
                }
            }

            // Builds the text as it would read after the edit: the replaced range is removed
            // first, then source is inserted.
            StringBuilder builder = new StringBuilder(dest);
            builder.delete(destStart, destEnd);
            builder.insert(destStart, source);

            if (!mPattern.matcher(builder.toString()).matches()) {
                return "";
            }
            return source;
        }
    }

    public static final class SignedIntegerFilter implements InputFilter {

        private final Pattern mPattern;

        /**
         * @param digitsBefore negative allows a leading minus sign.
         */
        SignedIntegerFilter(int digitsBefore) {
            // Example: digitsBefore -1 gives ^-?[0-9]*$, so -12 passes; 0 or more gives ^[0-9]*$.
            mPattern = Pattern.compile("^" + (digitsBefore < 0 ? "-?" : "") + "[0-9]*$");
        }

        @Override
        public CharSequence filter(
                CharSequence source,
                int sourceStart, int sourceEnd,
                Spanned dest,
                int destStart, int destEnd) {
            // The candidate is dest with source inserted at destStart; the range up to destEnd is
            // not removed before the check.
            StringBuilder builder = new StringBuilder(dest);
            builder.insert(destStart, source);

            if (!mPattern.matcher(builder.toString()).matches()) {
                return "";
            }
            return source;
        }
    }

    public static final class MaxNumFilter implements InputFilter {

        private final double maxNum;
        private final Pattern mPattern;
        private final int numOfDecimals;


        MaxNumFilter(int digitsBefore, double maxNum, int decimal) {
            // The first digit must be 1 to 9, so a leading 0 fails; decimal sets the fractional
            // limit in the same way as SignedDecimalFilter.
            mPattern = Pattern.compile("^" + (digitsBefore < 0 ? "-?" : "") + "[1-9][0-9]*\\.?[0-9]" + (decimal > 0 ? ("{0," + decimal + "}$") : "*"));
            this.maxNum = maxNum;
            this.numOfDecimals = decimal;
        }


        @Override
        public CharSequence filter(
                CharSequence source,
                int sourceStart, int sourceEnd,
                Spanned dest,
                int destStart, int destEnd) {
            if (source.equals(".")) {
                // A decimal of 0 forbids the point entirely.
                if (numOfDecimals == 0) {
                    return "";
                }
                if (destStart == 0) {
                    return "";
                } else if ((dest.charAt(destStart - 1) < '0' ||
                        dest.charAt(destStart - 1) > '9')) {
                    return "";
                } else {
                    if (dest.charAt(0) == '0') {
                        return "";
                    }
                }
            }

            if (source.equals("0")) {
                if (dest.toString().contains(".") && destStart == 0) {
                    return "";
                }
            }

            StringBuilder builder = new StringBuilder(dest);
            builder.delete(destStart, destEnd);
            builder.insert(destStart, source);

            if (!mPattern.matcher(builder.toString()).matches()) {
                return "";
            }

            // Example: with maxNum 100 and 10 in the field, a typed 0 is accepted (100) but a
            // further 0 is refused (1000).
            if (!TextUtils.isEmpty(builder) && Double.parseDouble(builder.toString()) > maxNum) {
                return "";
            }
            return source;
        }
    }


    public static class TelephoneNumberInputFilter implements InputFilter {

        @Override
        public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
            StringBuilder builder = new StringBuilder(dest);
            builder.delete(dstart, dend);
            builder.insert(dstart, source);

            int length = builder.length();
            // The first character must be 1.
            if (length == 1) {
                return builder.charAt(0) == '1' ? source : "";
            } else if (length > 0 && length <=11) {
                 // Example: 138 has length 3, which gives ^1[3-9]\d{1}$: a 1, then a digit from 3
                 // to 9, then the remaining digits. Text that is empty or longer than 11
                 // characters falls through to the rejection.
                 Pattern pattern = Pattern.compile("^1[3-9]\\d{" + (length - 2) + "}$");
                if (pattern.matcher(builder.toString()).matches()) {
                    return source;
                }
            }
            return "";
        }
    }
}
