package com.adkit.sdk.core.loader;

/**
 * Network order of a StrategyAdLoader. Facebook is only tried while AdSdk.isFacebookEnabled().
 */
public enum AdStrategy {
    /** AdMob alone. */
    ADMOB_ONLY,
    /** AdMob first, Facebook when AdMob fails. */
    ADMOB_THEN_FB,
    /** Facebook first when it is enabled, then AdMob. */
    AUTO_DECIDE
}
