// Stands in for CameraX's PreviewView (androidx.camera:camera-view, not served): a plain view that shows what the camera stand-in sees, stretched to its size.
package androidx.camera.view

import android.content.Context
import android.graphics.drawable.BitmapDrawable
import android.util.AttributeSet
import android.widget.FrameLayout
import androidx.camera.core.Preview

class PreviewView(context: Context, attrs: AttributeSet?) : FrameLayout(context, attrs) {
    val surfaceProvider = Preview.SurfaceProvider { frame -> background = BitmapDrawable(resources, frame) }
}
