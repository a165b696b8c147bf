// Stand-in for ML Kit's Text: the recognised text as blocks of lines, each with its box.
package com.google.mlkit.vision.text;

import android.graphics.Rect;
import android.text.TextUtils;
import java.util.ArrayList;
import java.util.List;

public class Text {
    private final List<TextBlock> textBlocks;

    public Text(List<TextBlock> textBlocks) {
        this.textBlocks = textBlocks;
    }

    public String getText() {
        List<String> texts = new ArrayList<>();
        for (TextBlock block : textBlocks) texts.add(block.getText());
        return TextUtils.join("\n", texts);
    }

    public List<TextBlock> getTextBlocks() {
        return textBlocks;
    }

    public static class TextBlock {
        private final Rect boundingBox;
        private final List<Line> lines = new ArrayList<>();

        public TextBlock(Rect boundingBox) {
            this.boundingBox = boundingBox;
        }

        public String getText() {
            List<String> texts = new ArrayList<>();
            for (Line line : lines) texts.add(line.getText());
            return TextUtils.join("\n", texts);
        }

        public Rect getBoundingBox() {
            return boundingBox;
        }

        public List<Line> getLines() {
            return lines;
        }
    }

    /**
     * ML Kit's Line also lists its words as elements; this one keeps only the joined text and its
     * box.
     */
    public static class Line {
        private final Rect boundingBox;
        private final StringBuilder text = new StringBuilder();

        public Line(Rect boundingBox) {
            this.boundingBox = boundingBox;
        }

        public String getText() {
            return text.toString();
        }

        public Rect getBoundingBox() {
            return boundingBox;
        }

        /** adds a word: a space parts words, but not two CJK ones */
        void append(String word) {
            if (text.length() > 0 && (text.codePointBefore(text.length()) < 0x2E80 || word.codePointAt(0) < 0x2E80)) text.append(' ');
            text.append(word);
        }
    }
}
