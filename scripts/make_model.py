#!/usr/bin/python3
"""Writes src/main/assets/insectos.onnx and labels.txt: the plainest working model. Input [1,224,224,3]
floats (channels scaled to -1..1), their mean colour, one Gemm score a label, Softmax. Each score is
minus the squared distance to the insect's typical colour (less the same |x|^2 for all), so the
nearest colour wins. Needs Debian's python3-onnx."""
import os
from onnx import TensorProto, checker, helper, save

INSECTS = [  # label, typical colour (R, G, B)
    ("mariquita", (200, 30, 30)),
    ("abeja", (230, 170, 30)),
    ("saltamontes", (70, 160, 50)),
    ("morfo", (30, 90, 210)),
    ("mosca", (45, 45, 45)),
    ("mariposa_blanca", (240, 240, 230)),
    ("hormiga", (120, 60, 30)),
]
SHARPNESS = 10.0

colours = [[(v - 128) / 128.0 for v in rgb] for _, rgb in INSECTS]
weights = [SHARPNESS * 2 * c[ch] for ch in range(3) for c in colours]  # [3, n], row-major
bias = [-SHARPNESS * sum(v * v for v in c) for c in colours]
n = len(INSECTS)
graph = helper.make_graph(
    [helper.make_node("ReduceMean", ["input"], ["mean"], axes=[1, 2], keepdims=0),
     helper.make_node("Gemm", ["mean", "weights", "bias"], ["scores"]),
     helper.make_node("Softmax", ["scores"], ["probabilities"], axis=1)],
    "insectos",
    [helper.make_tensor_value_info("input", TensorProto.FLOAT, [1, 224, 224, 3])],
    [helper.make_tensor_value_info("probabilities", TensorProto.FLOAT, [1, n])],
    [helper.make_tensor("weights", TensorProto.FLOAT, [3, n], weights),
     helper.make_tensor("bias", TensorProto.FLOAT, [n], bias)])
model = helper.make_model(graph, opset_imports=[helper.make_opsetid("", 13)])
checker.check_model(model)
assets = os.path.join(os.path.dirname(os.path.abspath(__file__)), "..", "src", "main", "assets")
save(model, os.path.join(assets, "insectos.onnx"))
with open(os.path.join(assets, "labels.txt"), "w") as labels:
    labels.write("".join(label + "\n" for label, _ in INSECTS))
