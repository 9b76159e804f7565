/*
 * setOutputBuffer stores a bitmap under the object's lock and asks for a render. onSurfaceCreated
 * builds the shader program and one texture. onDrawFrame reads the stored bitmap under that same
 * lock, uploads it only when it is a different object from the last upload, and draws a textured
 * quad over the viewport. GLSurfaceView calls the three surface callbacks on its GL thread.
 */
package app.lyrical.ui;

import android.graphics.Bitmap;
import android.opengl.GLES20;
import android.opengl.GLSurfaceView;
import android.opengl.GLUtils;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

/**
 * Draws the latest video frame handed to it over the whole surface, with OpenGL ES 2. A frame
 * handed in from any thread asks the surface for one render; the frame is uploaded as a texture
 * on the GL thread.
 */
public class GlRenderer implements GLSurfaceView.Renderer, VideoFrameRenderer {
    /**
     * Passes the clip-space position through unchanged and hands the texture coordinate on to the
     * fragment shader.
     */
    static final String VERTEX_SHADER = "attribute vec4 position;\n"
            + "attribute vec2 texCoord;\n"
            + "varying vec2 v_texCoord;\n"
            + "void main() {\n"
            + "  gl_Position = position;\n"
            + "  v_texCoord = texCoord;\n"
            + "}\n";
    /**
     * Samples the texture on the unit that the uniform "frame" names, which onDrawFrame sets to 0.
     */
    static final String FRAGMENT_SHADER = "precision mediump float;\n"
            + "varying vec2 v_texCoord;\n"
            + "uniform sampler2D frame;\n"
            + "void main() {\n"
            + "  gl_FragColor = texture2D(frame, v_texCoord);\n"
            + "}\n";
    // x, y, u, v for a strip of two triangles over the surface; v runs down as bitmap rows do.
    static final float[] QUAD = {-1f, -1f, 0f, 1f, 1f, -1f, 1f, 1f, -1f, 1f, 0f, 0f, 1f, 1f, 1f, 0f};

    public final GLSurfaceView surfaceView;
    public final FloatBuffer quad;
    /**
     * Written by setOutputBuffer and read by onDrawFrame, both inside synchronized(this).
     */
    public Bitmap pendingFrame;
    /**
     * Used only on the GL thread. It is compared by reference, so a frame that was already
     * uploaded is not uploaded again on each redraw.
     */
    public Bitmap uploadedFrame;
    public int program;
    public int texture;

    public GlRenderer(GLSurfaceView surfaceView) {
        this.surfaceView = surfaceView;
        // A direct buffer in native byte order, as glVertexAttribPointer needs for client-side
        // arrays: 16 floats times 4 bytes is 64 bytes.
        quad = ByteBuffer.allocateDirect(QUAD.length * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
        // Rewinds to position 0 after put, so later reads start at the first vertex.
        quad.put(QUAD).position(0);
    }

    @Override
    public void setOutputBuffer(Bitmap frame) {
        synchronized (this) {
            pendingFrame = frame;
        }
        // Called outside the lock, so the caller does not hold it while the render is requested.
        surfaceView.requestRender();
    }

    @Override
    public void onSurfaceCreated(GL10 unused, EGLConfig config) {
        program = GLES20.glCreateProgram();
        GLES20.glAttachShader(program, compile(GLES20.GL_VERTEX_SHADER, VERTEX_SHADER));
        GLES20.glAttachShader(program, compile(GLES20.GL_FRAGMENT_SHADER, FRAGMENT_SHADER));
        GLES20.glLinkProgram(program);
        // The texture uses linear filtering, no mipmaps and edge clamping, which lets OpenGL ES 2
        // sample a bitmap whose sides are not powers of two.
        int[] textures = new int[1];
        GLES20.glGenTextures(1, textures, 0);
        texture = textures[0];
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, texture);
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);
        GLES20.glClearColor(0f, 0f, 0f, 1f);
        // A new surface has no texture yet: the last frame is uploaded again.
        uploadedFrame = null;
    }

    @Override
    public void onSurfaceChanged(GL10 unused, int width, int height) {
        // The viewport covers the whole surface, so the quad from -1 to 1 fills it and the frame
        // stretches to the surface's aspect ratio.
        GLES20.glViewport(0, 0, width, height);
    }

    @Override
    public void onDrawFrame(GL10 unused) {
        Bitmap frame;
        // Only the reference is read under the lock; the upload and draw run without it, so
        // setOutputBuffer never waits on GL work.
        synchronized (this) {
            frame = pendingFrame;
        }
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
        // Until a frame arrives, each draw only clears to black.
        if (frame == null) {
            return;
        }
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, texture);
        // A recycled bitmap is not uploaded. The texture keeps the previous frame, which is drawn
        // again.
        if (frame != uploadedFrame && !frame.isRecycled()) {
            GLUtils.texImage2D(GLES20.GL_TEXTURE_2D, 0, frame, 0);
            uploadedFrame = frame;
        }
        GLES20.glUseProgram(program);
        int position = GLES20.glGetAttribLocation(program, "position");
        int texCoord = GLES20.glGetAttribLocation(program, "texCoord");
        quad.position(0);
        // A stride of 16 bytes is four floats per vertex: position starts at float 0 of each
        // vertex and texCoord at float 2.
        GLES20.glVertexAttribPointer(position, 2, GLES20.GL_FLOAT, false, 16, quad);
        GLES20.glEnableVertexAttribArray(position);
        quad.position(2);
        GLES20.glVertexAttribPointer(texCoord, 2, GLES20.GL_FLOAT, false, 16, quad);
        GLES20.glEnableVertexAttribArray(texCoord);
        GLES20.glUniform1i(GLES20.glGetUniformLocation(program, "frame"), 0);
        // Four vertices drawn as a strip make two triangles that cover the viewport.
        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
    }

    static int compile(int type, String source) {
        int shader = GLES20.glCreateShader(type);
        GLES20.glShaderSource(shader, source);
        GLES20.glCompileShader(shader);
        return shader;
    }
}
