package com.heytap.iflow.common.codec;

import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;

public class Charsets {
    /**
     * The charset QuotedPrintableCodec reads its encoded input as.
     */
    public static final Charset US_ASCII = StandardCharsets.US_ASCII;
}
