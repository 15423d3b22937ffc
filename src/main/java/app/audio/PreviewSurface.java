package app.audio;

import android.view.SurfaceView;

/**
 * A SurfaceView subclass whose only constructor is protected and passes a null context.
 */
public class PreviewSurface extends SurfaceView {
	protected PreviewSurface() { super(null); }
}
