/*
 * A GL surface that draws through GlRenderer on an OpenGL ES 2.0 context, renders only when
 * requested, keeps its EGL context across pauses and exposes that renderer as a
 * VideoFrameRenderer.
 */
package app.lyrical.ui;

import android.content.Context;
import android.opengl.GLSurfaceView;
import android.util.AttributeSet;

public class VideoSurfaceView extends GLSurfaceView {

    public final GlRenderer renderer;

    public VideoSurfaceView(Context context){
        this(context,null);
    }
    public VideoSurfaceView(Context context, AttributeSet attrs){
        super(context,attrs);
        renderer=new GlRenderer(this);
        setPreserveEGLContextOnPause(true);
        setEGLContextClientVersion(2);
        setRenderer(renderer);
        setRenderMode(GLSurfaceView.RENDERMODE_WHEN_DIRTY);

    }
    public VideoFrameRenderer getVideoDecoderOutputBufferRenderer(){
        return renderer;
    }

}
