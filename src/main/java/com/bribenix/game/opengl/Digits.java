package com.bribenix.game.opengl;

/**
 * Provides a single method which writes the decimal digits of an integer
 * number into an integer array.
 */
public final class Digits
{
    /**
     * Writes the decimal digits of a given number right-aligned into a given
     * array, the lowest digit at the last position. Every digit occupies
     * exactly one array item. Positions in front of the highest digit are left
     * untouched, and digits that do not fit into the array are dropped.
     *
     * @param number The number to convert into a decimal representation.
     * @param digits A fixed size array as a target.
     * @return The index of the highest digit written into the array.
     */
    public static int writeDigits(int number, int[] digits)
    {
        int length = digits.length;
        // Example: 407 into length 5 gives digits[4]=7, digits[3]=0, digits[2]=4, returns 2. Zero
        // writes a single 0 and returns length-1. An empty array throws.
        int lowestDigit = number % 10;
        digits[length - 1] = lowestDigit;
        int remaining = number - lowestDigit;
        int decimalFactor = 10;
        int pos = length - 2;
        int divisor = 100;

        while (pos >= 0 && remaining >= decimalFactor)
        {
            int remainder = remaining % divisor;
            digits[pos] = remainder / decimalFactor;
            pos -= 1;
            remaining -= remainder;
            decimalFactor = divisor;
            divisor *= 10;
        }
        return pos + 1;
    }
}
