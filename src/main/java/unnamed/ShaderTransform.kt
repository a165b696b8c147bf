package unnamed

import android.graphics.Matrix
import android.graphics.Shader

/**
 * Reads the shader's local matrix, lets the block edit it, then sets it back.
 */
fun Shader.transform(block: (matrix: Matrix) -> Unit) {
    val matrix = Matrix()
    getLocalMatrix(matrix)
    block(matrix)
    setLocalMatrix(matrix)
}
