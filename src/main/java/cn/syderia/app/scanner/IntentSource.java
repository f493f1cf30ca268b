package cn.syderia.app.scanner;

/**
 * IntentSource is the source from which a given Intent was sent.
 */
enum IntentSource {
    NATIVE_APP_INTENT,
    PRODUCT_SEARCH_LINK,
    ZXING_LINK,
    /**
     * Fallback value for an Intent that matches none of the sources above.
     */
    NONE
}
