/*
 * Lookup table that turns a ParseResult constant into a fixed number from one to five, indexed by
 * the constant's ordinal, so a switch keeps working when the enum's order changes. Constants not
 * listed keep zero.
 */
package okhttp3;

/**
 * Maps HttpUrl.Builder.ParseResult ordinals to switch case indexes.
 */
class ResultSwitchMap {
    static final int[] parseResultSwitchMap = new int[HttpUrl.Builder.ParseResult.values().length];

    static {
        // Each NoSuchFieldError catch lets the class load even if that constant is absent from the
        // enum at runtime.
        try {
            parseResultSwitchMap[HttpUrl.Builder.ParseResult.SUCCESS.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            parseResultSwitchMap[HttpUrl.Builder.ParseResult.INVALID_HOST.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
        try {
            parseResultSwitchMap[HttpUrl.Builder.ParseResult.UNSUPPORTED_SCHEME.ordinal()] = 3;
        } catch (NoSuchFieldError e) {}
        try {
            parseResultSwitchMap[HttpUrl.Builder.ParseResult.MISSING_SCHEME.ordinal()] = 4;
        } catch (NoSuchFieldError e) {}
        try {
            parseResultSwitchMap[HttpUrl.Builder.ParseResult.INVALID_PORT.ordinal()] = 5;
        } catch (NoSuchFieldError e) {}
    }
}
