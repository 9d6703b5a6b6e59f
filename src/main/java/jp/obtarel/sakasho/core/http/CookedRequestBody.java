package jp.obtarel.sakasho.core.http;

import java.nio.charset.StandardCharsets;

/**
 * A request body: JSON text, sent as UTF-8. A null text sends no body.
 */
public class CookedRequestBody {
    private final String text;

    public CookedRequestBody(String text) {
        this.text = text;
    }

    public byte[] getBytes() {
        return text == null ? null : text.getBytes(StandardCharsets.UTF_8);
    }
}
