/*
 * Runs a back-camera barcode scanner with CameraX and ML Kit, and can also scan a picture picked
 * from the gallery. onCreate wires the views and requests the camera provider, then waits for the
 * overlay's first layout so its size can serve as the analysis target resolution before preview
 * and analysis are bound. The first barcode the analyser reports unbinds the camera, is mapped
 * into overlay coordinates through scaleX and scaleY and highlighted, and after 500 ms its raw
 * value is returned to the caller under SCAN_RESULT. A gallery pick goes through onActivityResult
 * into scanInputImage and joins the same result path.
 */
package com.oblevel.lib.mlkit

import android.annotation.SuppressLint
import android.content.Intent
import android.graphics.Rect
import android.graphics.RectF
import android.os.Bundle
import android.util.Size
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.view.WindowManager
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.appcompat.app.AppCompatActivity
import androidx.camera.core.Camera
import androidx.camera.core.CameraSelector
import androidx.camera.core.ImageAnalysis
import androidx.camera.core.Preview
import androidx.camera.lifecycle.ProcessCameraProvider
import androidx.camera.view.PreviewView
import androidx.core.content.ContextCompat
import androidx.lifecycle.lifecycleScope
import com.app.lib.scan.BarcodeAnalyser
import com.fenvezo.union.util.AdUtil
import com.google.common.util.concurrent.ListenableFuture
import com.google.mlkit.vision.barcode.Barcode
import com.google.mlkit.vision.barcode.BarcodeScanning
import com.google.mlkit.vision.common.InputImage
import com.oblevel.browser.utils.ToastUtils
import com.oblevel.sdk.news.utils.StatusBarUtil
import java.io.IOException
import java.util.concurrent.Executors
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

@SuppressLint("NonConstantResourceId")
class BarcodeScanningActivity : AppCompatActivity(), View.OnClickListener {

    private lateinit var backIcon: ImageView
    private lateinit var flashLightLayout: LinearLayout
    private lateinit var lightImage: ImageView
    private lateinit var albumLayout: LinearLayout

    private lateinit var overlay: ScanOverlay
    private lateinit var previewView: PreviewView

    /**
     * [ProcessCameraProvider]的Future
     */
    private lateinit var cameraProviderFuture: ListenableFuture<ProcessCameraProvider>

    /**
     * 覆盖层布局完成后的监听,回调后即取消监听
     */
    private lateinit var layoutListener: OverlayLayoutListener

    /**
     * Null until onCameraProviderReady binds the use cases, so torch taps before that do nothing.
     */
    private var camera: Camera? = null


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_barcode_scanning)
        backIcon = findViewById(R.id.back_icon)
        backIcon.setOnClickListener(this)
        flashLightLayout = findViewById(R.id.flash_light_layout)
        flashLightLayout.setOnClickListener(this)
        lightImage = findViewById(R.id.light_image)
        albumLayout = findViewById(R.id.album_layout)
        albumLayout.setOnClickListener(this)

        // The back icon's top margin is set to the status bar height so it is not drawn under the
        // status bar; the params are changed in place before the first layout pass.
        val statusBarHeight: Int = StatusBarUtil.getStatusBarHeight(this)
        val layoutParams = backIcon.layoutParams as ViewGroup.MarginLayoutParams
        layoutParams.topMargin = statusBarHeight

        overlay = findViewById(R.id.overlay)
        previewView = findViewById(R.id.preview_view)
        // Requested here but only read inside OverlayLayoutListener, once the overlay has a size.
        cameraProviderFuture = ProcessCameraProvider.getInstance(this)

        // 添加布局监听
        layoutListener = OverlayLayoutListener()
        overlay.viewTreeObserver.addOnGlobalLayoutListener(layoutListener)
        // Keeps the screen awake for as long as this window shows the scanner.
        window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
    }

    /**
     * 覆盖层布局完成后的监听
     */
    internal inner class OverlayLayoutListener : ViewTreeObserver.OnGlobalLayoutListener {

        /**
         * Runs on the overlay's first global layout, when width and height are known; removing
         * itself right after means the provider listener and the camera binding are set up only
         * once.
         */
        override fun onGlobalLayout() {
            cameraProviderFuture.addListener(
                {
                    // get() returns without waiting here because the listener only runs after the
                    // future has completed.
                    val cameraProvider = cameraProviderFuture.get()
                    onCameraProviderReady(cameraProvider, overlay.width, overlay.height)
                }, ContextCompat.getMainExecutor(this@BarcodeScanningActivity)
            )
            overlay.viewTreeObserver
                .removeOnGlobalLayoutListener(layoutListener)
        }
    }

    @SuppressLint("UnsafeExperimentalUsageError")
    private fun onCameraProviderReady(cameraProvider: ProcessCameraProvider, width: Int, height: Int) {
        val preview = Preview.Builder().build()
        preview.setSurfaceProvider(previewView.surfaceProvider)

        // 选择后置摄像头
        val cameraSelector: CameraSelector = CameraSelector.Builder()
            .requireLensFacing(CameraSelector.LENS_FACING_BACK).build()

        // The overlay size is the target resolution; STRATEGY_KEEP_ONLY_LATEST drops frames that
        // arrive while the analyser is busy, so detection always works on the newest frame.
        val imageAnalysis: ImageAnalysis = ImageAnalysis.Builder()
            .setTargetResolution(Size(width, height))
            .setBackpressureStrategy(ImageAnalysis.STRATEGY_KEEP_ONLY_LATEST).build()
        // On a barcode reported by the analyser, all use cases are unbound so the camera stops,
        // the scales are recomputed from the frame size the analyser passes back, and the bounding
        // box, if any, is mapped and highlighted before the result is handed on.
        imageAnalysis.setAnalyzer(
            Executors.newSingleThreadExecutor(),
            BarcodeAnalyser { barcode: Barcode, newWidth: Int, newHeight: Int ->
                cameraProvider.unbindAll()

                updateScaleFromActivity(newWidth, newHeight)

                // 高亮显示二维码/条形码
                barcode.boundingBox?.let {
                    val newRect = mapRect(it)
                    overlay.highlightRect(newRect)
                }
                handleBarcodeDetected(barcode)
            }
        )

        // 绑定到生命周期
        camera = cameraProvider
            .bindToLifecycle(this, cameraSelector, imageAnalysis, preview)
    }

    /**
     * 横坐标缩放
     */
    private var scaleX = 0f

    /**
     * 纵坐标缩放
     */
    private var scaleY = 0f

    /**
     * 计算缩放值
     */
    private fun updateScaleFromActivity(sourceWidth: Int, sourceHeight: Int) {
        // 根据屏幕方向决定源图宽高与覆盖层宽高的对应关系
        if (AdUtil.isPortrait(this)) {
            // In portrait the code pairs the frame's width with the overlay's height. Example: a
            // 1280x720 frame on a 1080x1920 overlay gives scaleY = 1920 / 1280 = 1.5 and scaleX =
            // 1080 / 720 = 1.5.
            scaleY = overlay.height / sourceWidth.toFloat()
            scaleX = overlay.width / sourceHeight.toFloat()
        } else {
            // In landscape each axis is matched directly, so each scale is the overlay size over
            // the same frame dimension.
            scaleY = overlay.height / sourceHeight.toFloat()
            scaleX = overlay.width / sourceWidth.toFloat()
        }
    }

    /**
     * 处理反馈回来的条形码
     */
    private fun handleBarcodeDetected(barcode: Barcode) {
        /**
         * 延时之后再返回结果
         *
         * 使用[lifecycleScope]启动协程,好处是在页面关闭的时候自动取消任务
         */
        lifecycleScope.launch(Dispatchers.IO) {
            /**
             * 等待500毫秒的时间后再去执行操作(同时不会阻塞线程),简单来说挂起了协程,直到时间到了才继续进行.
             */
            delay(500)
            // 回到主线程,将结果返回给调用者
            withContext(Dispatchers.Main) {
                val barcodeIntent = Intent()
                // rawValue can be null, in which case the extra holds null.
                barcodeIntent.putExtra(SCAN_RESULT, barcode.rawValue)
                setResult(RESULT_OK, barcodeIntent)
                // setResult comes before finish so the caller receives RESULT_OK with the barcode
                // text.
                finish()
            }
        }
    }

    /**
     * 将识别到的条码映射到覆盖层
     */
    private fun mapRect(rawRect: Rect): RectF {
        // Each edge is multiplied by its axis scale; with both scales at 1.5, a box (100, 200,
        // 300, 400) becomes (150, 300, 450, 600).
        return RectF(
            scaleX(rawRect.left.toFloat()), scaleY(rawRect.top.toFloat()),
            scaleX(rawRect.right.toFloat()), scaleY(rawRect.bottom.toFloat())
        )
    }

    private fun scaleX(horizontal: Float): Float = horizontal * scaleX

    private fun scaleY(vertical: Float): Float = vertical * scaleY

    companion object {
        /**
         * Intent extra key under which the barcode's raw value is returned.
         */
        const val SCAN_RESULT = "BarcodeScanningActivity.scan_result"

        /**
         * Request code for the gallery pick started from onClick and checked in onActivityResult.
         */
        const val REQUEST_CODE_FOR_ALBUM = 10
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only a successful pick for this request code is scanned; a cancelled pick or a missing
        // Uri does nothing.
        if (requestCode == REQUEST_CODE_FOR_ALBUM && resultCode == RESULT_OK) {
            data?.data?.let {
                // 在相册里面选取了图片
                // An unreadable picture gets the same hint as one without a code.
                val image = try {
                    InputImage.fromFilePath(this, it)
                } catch (e: IOException) {
                    ToastUtils.showToast(R.string.change_picture)
                    // Leaves onActivityResult without scanning after the hint is shown.
                    return
                }
                scanInputImage(image)
            }
        }
    }

    private fun scanInputImage(image: InputImage) {
        // A new ML Kit client is created for each picked image.
        val barcodeScanner = BarcodeScanning.getClient()
        barcodeScanner.process(image).apply {
            addOnSuccessListener { barcodes ->
                if (barcodes.size > 0) {
                    handleBarcodeDetected(barcodes[0])
                    barcodeScanner.close()
                } else {
                    // 没有识别到条码,提示更换图片
                    ToastUtils.showToast(R.string.change_picture)
                }
            }
            // A failed ML Kit task shows the same change-picture hint as a picture with no code.
            addOnFailureListener { ToastUtils.showToast(R.string.change_picture) }
        }
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.back_icon -> finish()
            R.id.flash_light_layout -> {
                camera?.let {
                    val cameraInfo = it.cameraInfo
                    // torchState is a LiveData whose value 0 is TorchState.OFF, so a tap turns the
                    // torch on when it is off and off in every other case, including when no value
                    // is set yet.
                    val torchState = cameraInfo.torchState.value
                    val next = torchState == 0
                    it.cameraControl.enableTorch(next)
                    // The icon follows the requested state rather than waiting for the camera to
                    // report it.
                    lightImage.setImageResource(if (next) R.mipmap.scan_light_on else R.mipmap.scan_light)
                }
            }
            R.id.album_layout -> {
                val intent = Intent().apply {
                    action = Intent.ACTION_PICK
                    type = "image/*"
                }
                try {
                    // The picker activity may be absent on a device, so the launch is guarded and
                    // a hint shown instead.
                    startActivityForResult(intent, REQUEST_CODE_FOR_ALBUM)
                } catch (e: Exception) {
                    ToastUtils.showToast(R.string.picture_no)
                    e.printStackTrace()
                }
            }
        }
    }
}
