package model.classifier.image;

import android.app.Activity;
import android.content.res.AssetFileDescriptor;
import android.graphics.Bitmap;

import org.tensorflow.lite.Interpreter;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.channels.FileChannel;
import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.PriorityQueue;

/**
 * The insect model, its labels and the buffers of one pass. Foto_inicio runs its passes through
 * these fields; classifyFrame runs one for the live video.
 */
public class ImageClassifier {
    public static final String MODEL_PATH = "insectos.onnx";
    public static final String LABEL_PATH = "labels.txt";
    public static final int DIM_IMG_SIZE = 224;
    public static final int RESULTS_TO_SHOW = 5;

    public Interpreter interpreter;
    /** One 224x224 RGB image of floats, in native byte order. */
    public ByteBuffer imageData;
    public int[] pixelValues = new int[DIM_IMG_SIZE * DIM_IMG_SIZE];
    public List<String> labels = new ArrayList<>();
    public float[][] labelProbabilities;
    /** The three filter stages' state, carried from pass to pass. */
    public float[][] filteredLabelProbabilities;
    /** Least probable first, so poll() drops it. */
    public PriorityQueue<Map.Entry<String, Float>> sortedLabels =
            new PriorityQueue<>(RESULTS_TO_SHOW, (first, second) -> first.getValue().compareTo(second.getValue()));

    public ImageClassifier(Activity activity) throws IOException {
        try (AssetFileDescriptor model = activity.getAssets().openFd(MODEL_PATH);
             FileInputStream input = new FileInputStream(model.getFileDescriptor())) {
            // The model is memory-mapped from the asset at its offset and length. openFd works
            // only for assets stored uncompressed.
            interpreter = new Interpreter(input.getChannel().map(FileChannel.MapMode.READ_ONLY,
                    model.getStartOffset(), model.getDeclaredLength()));
        }
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(activity.getAssets().open(LABEL_PATH)))) {
            // One label per line. Their order must match the model's output columns.
            for (String line = reader.readLine(); line != null; line = reader.readLine()) {
                labels.add(line);
            }
        }
        // 4 bytes x 224 x 224 x 3 channels = 602112 bytes.
        imageData = ByteBuffer.allocateDirect(Float.BYTES * DIM_IMG_SIZE * DIM_IMG_SIZE * 3).order(ByteOrder.nativeOrder());
        labelProbabilities = new float[1][labels.size()];
        // Three stages, one value per label each, starting at zero in a new instance.
        filteredLabelProbabilities = new float[3][labels.size()];
    }

    /**
     * One pass over a frame as Foto_inicio.classifyPhoto makes it (channels scaled to -1..1, three
     * filter stages, ranking): the labels of the five most probable, best first.
     */
    public List<String> classifyFrame(Bitmap bitmap) {
        // filter=false scales without smoothing.
        Bitmap scaledBitmap = Bitmap.createScaledBitmap(bitmap, DIM_IMG_SIZE, DIM_IMG_SIZE, false);
        scaledBitmap.getPixels(pixelValues, 0, DIM_IMG_SIZE, 0, 0, DIM_IMG_SIZE, DIM_IMG_SIZE);
        imageData.rewind();
        for (int value : pixelValues) {
            // Alpha is dropped. Each channel maps 0 to -1.0, 128 to 0.0 and 255 to 0.9921875.
            imageData.putFloat((((value >> 16) & 0xFF) - 128) / 128.0F);
            imageData.putFloat((((value >> 8) & 0xFF) - 128) / 128.0F);
            imageData.putFloat(((value & 0xFF) - 128) / 128.0F);
        }
        interpreter.a(imageData, labelProbabilities);
        float[][] filtered = filteredLabelProbabilities;
        for (int j = 0; j < labels.size(); j++) {
            // Three cascaded smoothing stages with factor 0.4, carried across passes. From a fresh
            // instance, a steady 1.0 gives 0.4, 0.16 and 0.064 after the first pass.
            filtered[0][j] = (labelProbabilities[0][j] - filtered[0][j]) * 0.4F + filtered[0][j];
            filtered[1][j] = (filtered[0][j] - filtered[1][j]) * 0.4F + filtered[1][j];
            filtered[2][j] = (filtered[1][j] - filtered[2][j]) * 0.4F + filtered[2][j];
            labelProbabilities[0][j] = filtered[2][j];
        }
        for (int i = 0; i < labels.size(); i++) {
            sortedLabels.add(new AbstractMap.SimpleEntry<>(labels.get(i), labelProbabilities[0][i]));
            // Keeps at most five entries, dropping the least probable.
            if (sortedLabels.size() > RESULTS_TO_SHOW) {
                sortedLabels.poll();
            }
        }
        LinkedList<String> best = new LinkedList<>();
        while (!sortedLabels.isEmpty()) {
            // poll() yields the lowest first, so addFirst puts the best at the head. The queue is
            // left empty for the next pass.
            best.addFirst(sortedLabels.poll().getKey());
        }
        return best;
    }
}
