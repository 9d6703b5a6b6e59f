package jp.obtarel.sakasho.core.shimeharitsuru;

import java.util.HashSet;
import java.util.Set;

/**
 * The NG words the client checks text against.
 */
public final class SakashoNgWords {
    private static final Set<String> ngWords = new HashSet<String>();

    private SakashoNgWords() {
    }

    public static synchronized void clear() {
        ngWords.clear();
    }
}
