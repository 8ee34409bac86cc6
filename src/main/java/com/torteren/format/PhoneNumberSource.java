package com.torteren.format;

/**
 * Plain tag values with no state; declaration order fixes each ordinal().
 */
public enum PhoneNumberSource
{

    FROM_NUMBER_WITH_PLUS_SIGN,
    FROM_NUMBER_WITH_IDD,
    FROM_NUMBER_WITHOUT_PLUS_SIGN,
    FROM_DEFAULT_COUNTRY;
}
