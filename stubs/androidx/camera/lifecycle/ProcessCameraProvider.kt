// Stands in for CameraX's ProcessCameraProvider (androidx.camera:camera-lifecycle, not served): the device's one camera. What it sees is the picture file the user gives through the start (device.DeviceInputs.pictureFile): binding shows it on the bound Preview and hands it as a frame to the bound ImageAnalysis's analyser; with no picture the camera sees nothing and no frame comes. unbindAll stops the frames not yet analysed.
package androidx.camera.lifecycle

import android.content.Context
import androidx.camera.core.Camera
import androidx.camera.core.CameraSelector
import androidx.camera.core.ImageAnalysis
import androidx.camera.core.ImageProxy
import androidx.camera.core.Preview
import androidx.camera.core.UseCase
import androidx.concurrent.futures.ResolvableFuture
import androidx.lifecycle.LifecycleOwner
import com.google.common.util.concurrent.ListenableFuture
import device.DeviceInputs
import java.util.concurrent.CopyOnWriteArrayList

class ProcessCameraProvider private constructor() {
    private val bound = CopyOnWriteArrayList<UseCase>()

    fun bindToLifecycle(owner: LifecycleOwner, selector: CameraSelector, vararg useCases: UseCase): Camera {
        bound.addAll(useCases)
        val frame = DeviceInputs.picture()
        if (frame != null) for (useCase in useCases) when (useCase) {
            is Preview -> useCase.surfaceProvider?.show(frame)
            is ImageAnalysis -> useCase.executor?.execute {
                if (useCase in bound) useCase.analyzer?.analyze(ImageProxy(frame))
            }
        }
        return Camera()
    }

    fun unbindAll() {
        bound.clear()
    }

    companion object {
        private val instance by lazy { ProcessCameraProvider() }

        fun getInstance(context: Context): ListenableFuture<ProcessCameraProvider> =
            ResolvableFuture.create<ProcessCameraProvider>().apply { set(instance) }
    }
}
