// Replacement for TensorFlow Lite's Interpreter, whose native library loads only on Android
// devices: it runs the model with ONNX Runtime.
package org.tensorflow.lite;

import java.nio.ByteBuffer;
import java.util.Collections;

import ai.onnxruntime.NodeInfo;
import ai.onnxruntime.OnnxTensor;
import ai.onnxruntime.OrtEnvironment;
import ai.onnxruntime.OrtException;
import ai.onnxruntime.OrtSession;
import ai.onnxruntime.TensorInfo;

public class Interpreter {
    private final OrtEnvironment environment = OrtEnvironment.getEnvironment();
    private final OrtSession session;
    private final NodeInfo modelInput;

    public Interpreter(ByteBuffer model) {
        // TensorFlow Lite rejects a model buffer neither direct nor mapped; this copies any
        // buffer.
        byte[] bytes = new byte[model.remaining()];
        model.duplicate().get(bytes);
        try {
            session = environment.createSession(bytes);
            modelInput = session.getInputInfo().values().iterator().next();
        } catch (OrtException e) {
            throw new IllegalArgumentException(e);
        }
    }

    /** One pass: input is a buffer of floats read from its start, output a float[1][n]. */
    public void a(Object input, Object output) {
        ByteBuffer data = (ByteBuffer) input;
        data = data.duplicate().order(data.order());
        data.clear();
        try (OnnxTensor tensor = OnnxTensor.createTensor(environment, data.asFloatBuffer(),
                ((TensorInfo) modelInput.getInfo()).getShape());
             OrtSession.Result result = session.run(Collections.singletonMap(modelInput.getName(), tensor))) {
            // Only the first output's first row is filled; TensorFlow Lite fills any output shape.
            float[] scores = ((float[][]) result.get(0).getValue())[0];
            System.arraycopy(scores, 0, ((float[][]) output)[0], 0, scores.length);
        } catch (OrtException e) {
            throw new IllegalStateException(e);
        }
    }

    public void close() {
        try {
            session.close();
        } catch (OrtException e) {
            throw new IllegalStateException(e);
        }
    }
}
