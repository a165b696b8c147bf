// Stand-in for ML Kit's TextRecognizer (its models need native code and Play services): recognises the
// bitmap with Debian's Tesseract command line, whose TSV rows give the blocks, lines and boxes.
package com.google.mlkit.vision.text;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import com.google.android.gms.tasks.Task;
import com.google.mlkit.vision.common.InputImage;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

public class TextRecognizer {
    private final String languages;

    public TextRecognizer(String languages) {
        this.languages = languages;
    }

    public Task<Text> process(InputImage image) {
        return new Task<>(() -> recognize(image.getBitmap()));
    }

    /**
     * An extra public method absent from ML Kit. It needs a tesseract executable on the path with
     * the named language data, and throws IOException when the run fails.
     */
    public Text recognize(Bitmap bitmap) throws IOException, InterruptedException {
        // transparent pixels would read as black: lay the picture on white
        Bitmap opaque = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(opaque);
        canvas.drawColor(Color.WHITE);
        canvas.drawBitmap(bitmap, 0, 0, null);
        ProcessBuilder builder = new ProcessBuilder("tesseract", "stdin", "-", "-l", languages, "--psm", "3",
                "-c", "preserve_interword_spaces=1", "-c", "debug_file=/dev/null", "tsv")
                .redirectError(ProcessBuilder.Redirect.DISCARD);
        builder.environment().put("OMP_THREAD_LIMIT", "1");
        Process process = builder.start();
        try (OutputStream in = process.getOutputStream()) {
            opaque.compress(Bitmap.CompressFormat.PNG, 100, in);
        } catch (IOException e) {
            // Tesseract quit before reading (e.g. no data for a language): its exit code tells
        }
        List<Text.TextBlock> blocks = new ArrayList<>();
        Text.TextBlock block = null;
        Text.Line line = null;
        try (BufferedReader out = new BufferedReader(new InputStreamReader(process.getInputStream(), StandardCharsets.UTF_8))) {
            out.readLine(); // the column names
            for (String row; (row = out.readLine()) != null; ) {
                // level page block paragraph line word left top width height confidence text
                String[] f = row.split("\t", -1);
                if (f.length < 12) continue;
                int left = Integer.parseInt(f[6]);
                int top = Integer.parseInt(f[7]);
                Rect box = new Rect(left, top, left + Integer.parseInt(f[8]), top + Integer.parseInt(f[9]));
                switch (f[0]) {
                    case "2": blocks.add(block = new Text.TextBlock(box)); break;
                    case "4": block.getLines().add(line = new Text.Line(box)); break;
                    case "5": if (!f[11].trim().isEmpty()) line.append(f[11].trim()); break;
                    default: break;
                }
            }
        }
        if (process.waitFor() != 0) throw new IOException("Tesseract could not read the image with " + languages);
        for (Text.TextBlock b : blocks) b.getLines().removeIf(l -> l.getText().isEmpty());
        blocks.removeIf(b -> b.getLines().isEmpty());
        return new Text(blocks);
    }
}
