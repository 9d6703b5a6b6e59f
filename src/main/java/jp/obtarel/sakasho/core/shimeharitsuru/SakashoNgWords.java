package jp.obtarel.sakasho.core.shimeharitsuru;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import jp.obtarel.sakasho.core.SakashoSystem;
import jp.obtarel.sakasho.core.delegate.CookedResponseDelegate;
import jp.obtarel.sakasho.core.delegate.PlatformDelegate;
import jp.obtarel.sakasho.core.http.CookedRequestBody;
import jp.obtarel.sakasho.core.network.SakashoRequest;
import unnamed.ErrorResponder;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The NG words the client checks text against. The server keeps the game's list and checks text
 * too; on the device the morph engine holds the words of its dictionaries (text files, one word a
 * line) and the NG words it was given (one a line). An NG word inside a longer dictionary word
 * found in the text is part of that word, not a use of the NG word.
 */
public final class SakashoNgWords {
    private static final Set<String> ngWords = new HashSet<String>();
    private static final Set<String> dictionaryWords = new HashSet<String>();
    private static boolean initialized;

    private SakashoNgWords() {
    }

    public static synchronized void clear() {
        ngWords.clear();
        dictionaryWords.clear();
        initialized = false;
    }

    public static void getNgWords(PlatformDelegate delegate) {
        new SakashoRequest(SakashoRequest.GET, "/v1/ng_words", null).send(new CookedResponseDelegate(delegate));
    }

    /** The server checks each text of the map; no map sends no body. */
    public static void validate(Map<String, String> targets, PlatformDelegate delegate) {
        CookedRequestBody body = targets == null ? null : new CookedRequestBody(new JSONObject(targets).toString());
        new SakashoRequest(SakashoRequest.POST, "/v1/ng_words/validate", body).send(new CookedResponseDelegate(delegate));
    }

    /** Reads the dictionaries on the worker (a null path is none); a file that can't be read fails it. */
    public static void initializeMorphEngine(final String systemDicPath, final String userDicPath, final String ngWordList,
            final PlatformDelegate delegate) {
        SakashoSystem.postToWorker(new Runnable() {
            @Override
            public void run() {
                Set<String> words = new HashSet<String>();
                try {
                    for (String path : new String[] { systemDicPath, userDicPath }) {
                        if (path != null) {
                            try (BufferedReader reader = new BufferedReader(
                                    new InputStreamReader(new FileInputStream(path), StandardCharsets.UTF_8))) {
                                for (String line; (line = reader.readLine()) != null; ) {
                                    addLines(line, words);
                                }
                            }
                        }
                    }
                } catch (IOException e) {
                    ErrorResponder.sendError(delegate, "Morph engine: " + e);
                    return;
                }
                synchronized (SakashoNgWords.class) {
                    clear();
                    dictionaryWords.addAll(words);
                    addLines(ngWordList, ngWords);
                    initialized = true;
                }
                delegate.onSuccess(status());
            }
        });
    }

    /** Answers whether the text holds none of the NG words, and which it holds. */
    public static synchronized void validateAtClientSide(String text, PlatformDelegate delegate) {
        if (!initialized) {
            ErrorResponder.sendError(delegate, "Morph engine is not initialized");
            return;
        }
        JSONArray found = new JSONArray();
        for (String ngWord : ngWords) {
            for (int at = text == null ? -1 : text.indexOf(ngWord); at >= 0; at = text.indexOf(ngWord, at + 1)) {
                if (!insideDictionaryWord(text, at, ngWord)) {
                    found.put(ngWord);
                    break;
                }
            }
        }
        try {
            delegate.onSuccess(new JSONObject().put("valid", found.length() == 0).put("ngWords", found).toString());
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    public static void finishMorphEngine(PlatformDelegate delegate) {
        clear();
        delegate.onSuccess(status());
    }

    public static void getMorphEngineStatus(PlatformDelegate delegate) {
        delegate.onSuccess(status());
    }

    private static synchronized String status() {
        try {
            return new JSONObject().put("initialized", initialized).put("ngWordCount", ngWords.size())
                    .put("dictionaryWordCount", dictionaryWords.size()).toString();
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void addLines(String text, Set<String> into) {
        for (String line : text == null ? new String[0] : text.split("\r?\n")) {
            if (!line.trim().isEmpty()) {
                into.add(line.trim());
            }
        }
    }

    /** True when a longer dictionary word that holds the NG word stands in the text around it. */
    private static boolean insideDictionaryWord(String text, int at, String ngWord) {
        for (String word : dictionaryWords) {
            if (word.length() > ngWord.length()) {
                for (int k = word.indexOf(ngWord); k >= 0; k = word.indexOf(ngWord, k + 1)) {
                    if (at - k >= 0 && text.startsWith(word, at - k)) {
                        return true;
                    }
                }
            }
        }
        return false;
    }
}
