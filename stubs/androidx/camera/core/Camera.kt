// Stands in for CameraX's core (androidx.camera:camera-core, not served): the camera handle with its torch, the lens selector, and the Preview and ImageAnalysis use cases, with the members BarcodeScanningActivity and BarcodeAnalyser call. A plain device stand-in: androidx.camera.lifecycle.ProcessCameraProvider hands the bound use cases what the camera sees, the picture file the user gives through the start.
package androidx.camera.core

import android.graphics.Bitmap
import android.util.Size
import androidx.concurrent.futures.ResolvableFuture
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.google.common.util.concurrent.ListenableFuture
import java.util.concurrent.Executor

/** The bound camera: what it reports and what switches its torch. */
class Camera {
    val cameraInfo = CameraInfo()
    val cameraControl = CameraControl(cameraInfo)
}

class CameraInfo {
    /** As CameraX's TorchState: 0 off, 1 on. */
    val torchState: LiveData<Int> = MutableLiveData(0)
}

class CameraControl(private val info: CameraInfo) {
    fun enableTorch(torch: Boolean): ListenableFuture<Void> {
        (info.torchState as MutableLiveData<Int>).value = if (torch) 1 else 0
        return ResolvableFuture.create<Void>().apply { set(null) }
    }
}

/** The device has one camera, so it is the one chosen whatever lens is required. */
class CameraSelector private constructor() {
    class Builder {
        fun requireLensFacing(lensFacing: Int) = this
        fun build() = CameraSelector()
    }

    companion object {
        const val LENS_FACING_BACK = 1
    }
}

abstract class UseCase

class Preview private constructor() : UseCase() {
    var surfaceProvider: SurfaceProvider? = null
        private set

    fun setSurfaceProvider(provider: SurfaceProvider?) {
        surfaceProvider = provider
    }

    /** Where the preview goes; here it is handed the picture the camera sees. */
    fun interface SurfaceProvider {
        fun show(frame: Bitmap)
    }

    class Builder {
        fun build() = Preview()
    }
}

class ImageAnalysis private constructor() : UseCase() {
    var executor: Executor? = null
        private set
    var analyzer: Analyzer? = null
        private set

    fun setAnalyzer(executor: Executor, analyzer: Analyzer) {
        this.executor = executor
        this.analyzer = analyzer
    }

    fun interface Analyzer {
        fun analyze(image: ImageProxy)
    }

    /** The picture file has one size and gives one frame, so neither setting changes what the analyser gets. */
    class Builder {
        fun setTargetResolution(resolution: Size) = this
        fun setBackpressureStrategy(strategy: Int) = this
        fun build() = ImageAnalysis()
    }

    companion object {
        const val STRATEGY_KEEP_ONLY_LATEST = 0
    }
}

/** A frame the camera took: the picture, upright. */
class ImageProxy(private val frame: Bitmap) : AutoCloseable {
    val width get() = frame.width
    val height get() = frame.height
    val imageInfo = ImageInfo(0)

    fun toBitmap(): Bitmap = frame

    override fun close() {}
}

class ImageInfo(val rotationDegrees: Int)
