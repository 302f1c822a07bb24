/*
 * Creates an EGL display, context and window surface for the given Surface, builds a shader
 * program that draws one textured quad, and paints each Bitmap with it. The constructor fills the
 * direct vertex and index buffers first, because setupGl copies them into GL buffer objects. It
 * runs setupGl only after eglMakeCurrent, so those GL calls reach the new context. For each frame
 * a caller invokes drawBitmap and then swapBuffers on the thread that holds the context, and calls
 * release once at the end.
 */
package com.quadarix.bobblesdk.stories.domain.musical_image_story

import android.graphics.Bitmap
import android.opengl.EGL14
import android.opengl.EGLConfig
import android.opengl.EGLContext
import android.opengl.EGLDisplay
import android.opengl.EGLSurface
import android.opengl.GLES20
import android.opengl.GLUtils
import android.opengl.Matrix
import android.os.Build
import android.view.Surface
import java.nio.ByteBuffer
import java.nio.ByteOrder
import java.nio.FloatBuffer
import java.nio.IntBuffer

class EglTextureRenderer(private val surface: Surface) {
    private var display: EGLDisplay
    private lateinit var context: EGLContext
    private lateinit var eglSurface: EGLSurface
    private var positionLocation = 0
    private var uvsLocation = 0
    private var mvpLocation = 0
    private var samplerLocation = 0
    private var program = 0
    /**
     * Index 0 names the vertex array buffer and index 1 the element buffer; setupGl fills both
     * once, and drawBitmap rebinds them on every call.
     */
    private val buffers = IntArray(2)
    private val textureIds = IntArray(1)
    /**
     * The attribute and uniform names here and in the fragment shader must match the strings
     * setupGl looks up, or their locations come back as -1.
     */
    private val vertexShaderSource = "precision highp float;\nattribute vec3 vertexPosition;\nattribute vec2 uvs;\nvarying vec2 varUvs;\nuniform mat4 mvp;\n\nvoid main()\n{\n\tvarUvs = uvs;\n\tgl_Position = mvp * vec4(vertexPosition, 1.0);\n}"
    private val fragmentShaderSource = "precision mediump float;\n\nvarying vec2 varUvs;\nuniform sampler2D texSampler;\n\nvoid main()\n{\t\n\tgl_FragColor = texture2D(texSampler, varUvs);\n}"

    // Interleaved per vertex: x, y, z, u, v
    private val vertices = floatArrayOf(
        -1f, -1f, 0f, 0f, 0f,
        -1f, 1f, 0f, 0f, 1f,
        1f, 1f, 0f, 1f, 1f,
        1f, -1f, 0f, 1f, 0f
    )
    /**
     * Two triangles share the diagonal from vertex 0 to vertex 2: (2, 1, 0) is top-right,
     * top-left, bottom-left and (0, 3, 2) is bottom-left, bottom-right, top-right.
     */
    private val indices = intArrayOf(2, 1, 0, 0, 3, 2)
    private var vertexBuffer: FloatBuffer
    private var indexBuffer: IntBuffer

    private fun setupGl() {
        val vertexShader = GLES20.glCreateShader(GLES20.GL_VERTEX_SHADER)
        GLES20.glShaderSource(vertexShader, vertexShaderSource)
        GLES20.glCompileShader(vertexShader)
        val fragmentShader = GLES20.glCreateShader(GLES20.GL_FRAGMENT_SHADER)
        GLES20.glShaderSource(fragmentShader, fragmentShaderSource)
        GLES20.glCompileShader(fragmentShader)
        program = GLES20.glCreateProgram()
        GLES20.glAttachShader(program, vertexShader)
        GLES20.glAttachShader(program, fragmentShader)
        GLES20.glLinkProgram(program)
        positionLocation = GLES20.glGetAttribLocation(program, "vertexPosition")
        uvsLocation = GLES20.glGetAttribLocation(program, "uvs")
        mvpLocation = GLES20.glGetUniformLocation(program, "mvp")
        samplerLocation = GLES20.glGetUniformLocation(program, "texSampler")
        GLES20.glGenBuffers(2, buffers, 0)
        GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, buffers[0])
        // Sizes are in bytes: 20 floats times 4 gives 80 here, and 6 ints times 4 gives 24 below;
        // each upload reads from position 0, which init set after the put.
        GLES20.glBufferData(GLES20.GL_ARRAY_BUFFER, 4 * vertices.size, vertexBuffer, GLES20.GL_DYNAMIC_DRAW)
        GLES20.glBindBuffer(GLES20.GL_ELEMENT_ARRAY_BUFFER, buffers[1])
        GLES20.glBufferData(GLES20.GL_ELEMENT_ARRAY_BUFFER, 4 * indices.size, indexBuffer, 35048)
        GLES20.glGenTextures(1, textureIds, 0)
        GLES20.glEnable(3042)
        GLES20.glBlendFunc(770, 771)
    }

    /**
     * eglGetError reports and resets the last EGL error of the calling thread, so each check
     * covers only the calls made since the previous one; the code is shown in hex.
     */
    fun checkEglError(msg: String) {
        val error = EGL14.eglGetError()
        if (error != EGL14.EGL_SUCCESS) {
            throw Exception("$msg: EGL error: 0x${Integer.toHexString(error)}")
        }
    }

    /**
     * Unbinds the context from the thread before destroying it and the surface, then stores the
     * NO_ sentinels; clear() only resets the position and limit of the NIO buffers.
     */
    fun release() {
        EGL14.eglReleaseTexImage(display, eglSurface, textureIds[0])
        EGL14.eglMakeCurrent(
            EGL14.EGL_NO_DISPLAY,
            EGL14.EGL_NO_SURFACE,
            EGL14.EGL_NO_SURFACE,
            EGL14.EGL_NO_CONTEXT
        )
        EGL14.eglDestroyContext(display, context)
        EGL14.eglDestroySurface(display, eglSurface)
        display = EGL14.EGL_NO_DISPLAY
        context = EGL14.EGL_NO_CONTEXT
        eglSurface = EGL14.EGL_NO_SURFACE
        indexBuffer.clear()
        vertexBuffer.clear()
    }

    fun drawBitmap(bitmap: Bitmap) {
        val matrix = FloatArray(16)
        Matrix.setIdentityM(matrix, 0)
        // Flipping y maps the vertex at (-1, -1) with uv (0, 0) to the top-left of clip space, so
        // the first bitmap row uploaded by texImage2D is drawn at the top.
        Matrix.scaleM(matrix, 0, 1f, -1f, 1f)
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT or GLES20.GL_DEPTH_BUFFER_BIT)
        GLES20.glClearColor(0f, 0f, 0f, 0f)
        // The viewport follows the bitmap size, so a bitmap smaller than the surface fills only
        // its lower-left part, measured in surface pixels.
        GLES20.glViewport(0, 0, bitmap.width, bitmap.height)
        GLES20.glUseProgram(program)
        GLES20.glUniformMatrix4fv(mvpLocation, 1, false, matrix, 0)
        GLES20.glActiveTexture(33984)
        GLES20.glBindTexture(3553, textureIds[0])
        GLES20.glPixelStorei(3317, 1)
        // The bitmap is uploaded again on every call, which also resizes the texture storage to
        // the new bitmap.
        GLUtils.texImage2D(3553, 0, bitmap, 0)
        GLES20.glTexParameteri(3553, 10241, 9728)
        GLES20.glTexParameteri(3553, 10240, 9728)
        GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, buffers[0])
        GLES20.glBindBuffer(GLES20.GL_ELEMENT_ARRAY_BUFFER, buffers[1])
        GLES20.glEnableVertexAttribArray(positionLocation)
        // The stride is 5 floats, 20 bytes; positions read 3 floats from offset 0 and uvs read 2
        // floats from offset 12, matching the x, y, z, u, v layout.
        GLES20.glVertexAttribPointer(positionLocation, 3, 5126, false, 5 * 4, 0)
        GLES20.glEnableVertexAttribArray(uvsLocation)
        GLES20.glVertexAttribPointer(uvsLocation, 2, 5126, false, 5 * 4, 3 * 4)
        GLES20.glDrawElements(4, indices.size, 5125, 0)
        checkEglError("render")
    }

    fun swapBuffers() {
        EGL14.eglSwapBuffers(display, eglSurface)
        checkEglError("swapBuffer")
    }

    /**
     * Each EGL step throws a RuntimeException when it fails, so construction either finishes with
     * the context current on this thread or does not finish.
     */
    init {
        vertexBuffer = ByteBuffer.allocateDirect(vertices.size * 4).run {
            order(ByteOrder.nativeOrder())
            asFloatBuffer()
        }.apply {
            put(vertices)
            position(0)
        }
        indexBuffer = ByteBuffer.allocateDirect(indices.size * 4).run {
            order(ByteOrder.nativeOrder())
            asIntBuffer()
        }.apply {
            put(indices)
            position(0)
        }
        display = EGL14.eglGetDisplay(0)
        if (display == EGL14.EGL_NO_DISPLAY) {
            throw RuntimeException("eglDisplay == EGL14.EGL_NO_DISPLAY: ${GLUtils.getEGLErrorString(EGL14.eglGetError())}")
        }
        val version = IntArray(2)
        if (!EGL14.eglInitialize(display, version, 0, version, 1)) {
            throw RuntimeException("eglInitialize(): ${GLUtils.getEGLErrorString(EGL14.eglGetError())}")
        }
        // Both lists are key-value pairs that end with 12344; from SDK 26 up, one more pair, 12610
        // with 1, is added before the terminator.
        val attribList = if (Build.VERSION.SDK_INT >= 26) intArrayOf(
            12324,
            8,
            12323,
            8,
            12322,
            8,
            12321,
            8,
            12352,
            4,
            12610,
            1,
            12344
        ) else intArrayOf(
            12324,
            8,
            12323,
            8,
            12322,
            8,
            12321,
            8,
            12352,
            4,
            12344
        )
        val configs = arrayOfNulls<EGLConfig>(1)
        val num_config = IntArray(1)
        // At most one config is requested; configs[0] is then shared by the context and the window
        // surface.
        EGL14.eglChooseConfig(display, attribList, 0, configs, 0, configs.size, num_config, 0)
        val eglError = EGL14.eglGetError()
        if (eglError != 12288) {
            throw RuntimeException(GLUtils.getEGLErrorString(eglError))
        }
        context = EGL14.eglCreateContext(display, configs[0], EGL14.EGL_NO_CONTEXT, intArrayOf(12440, 2, 12344), 0)
        val eglError2 = EGL14.eglGetError()
        if (eglError2 != 12288) {
            throw RuntimeException(GLUtils.getEGLErrorString(eglError2))
        }
        eglSurface = EGL14.eglCreateWindowSurface(display, configs[0], surface, intArrayOf(12344), 0)
        val eglError3 = EGL14.eglGetError()
        if (eglError3 != 12288) {
            throw RuntimeException(GLUtils.getEGLErrorString(eglError3))
        }
        if (!EGL14.eglMakeCurrent(display, eglSurface, eglSurface, context)) {
            throw RuntimeException("eglMakeCurrent(): ${GLUtils.getEGLErrorString(EGL14.eglGetError())}")
        }
        setupGl()
    }
}
