/*
 * Turns one JSON result from the speech engine into plain text plus a flag for whether it is the
 * final result. fromJson parses the JSON with Gson into the engine's response type, which shares
 * this class's simple name and so is written fully qualified, then joins the first candidate of
 * each segment in order.
 */
package com.veltadex.fanta.feature.xunfeiaudio.model;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.veltadex.fanta.feature.xunfei.response.RecognizedSegment;
import com.veltadex.fanta.feature.xunfei.response.RecognizedWord;

/**
 * The text of one recognition result: the first candidate of every segment of the engine's JSON,
 * joined.
 */
public final class RecognitionResult {

    private final String text;
    private final boolean last;

    public RecognitionResult(String text, boolean last) {
        this.text = text;
        this.last = last;
    }

    public static RecognitionResult fromJson(String json, boolean last) {
        StringBuilder builder = new StringBuilder();
        try {
            com.veltadex.fanta.feature.xunfei.response.RecognitionResult result =
                    new Gson().fromJson(json, com.veltadex.fanta.feature.xunfei.response.RecognitionResult.class);
            if (result != null && result.getWords() != null) {
                for (RecognizedSegment segment : result.getWords()) {
                    // Segments that are null or have no candidates add nothing, so segments
                    // [["a","b"],[],["c"]] give "ac" rather than failing.
                    if (segment != null && segment.getCharacters() != null && !segment.getCharacters().isEmpty()) {
                        RecognizedWord word = segment.getCharacters().get(0);
                        if (word != null && word.getText() != null) {
                            builder.append(word.getText());
                        }
                    }
                }
            }
        } catch (JsonSyntaxException ignored) {
            // not a result of the engine: no text
        }
        // Parsing finishes before any appending, so malformed JSON reaches here with an empty
        // builder and yields "".
        return new RecognitionResult(builder.toString(), last);
    }

    public String getText() {
        return text;
    }

    public boolean isLast() {
        return last;
    }
}
