package com.app.lib.scan

import androidx.camera.core.ImageAnalysis
import androidx.camera.core.ImageProxy
import com.google.mlkit.vision.barcode.Barcode
import com.google.mlkit.vision.barcode.BarcodeScanning
import com.google.mlkit.vision.common.InputImage

/**
 * Reads each camera frame with ML Kit's barcode scanner and hands the first code found, with the
 * frame's width and height, to [onBarcode]. The frame is closed once the scan ends, so that the
 * camera can deliver the next one.
 */
class BarcodeAnalyser(private val onBarcode: (Barcode, Int, Int) -> Unit) : ImageAnalysis.Analyzer {

    private val scanner = BarcodeScanning.getClient()

    override fun analyze(image: ImageProxy) {
        val input = InputImage.fromBitmap(image.toBitmap(), image.imageInfo.rotationDegrees)
        scanner.process(input)
            .addOnSuccessListener { barcodes ->
                barcodes.firstOrNull()?.let { onBarcode(it, image.width, image.height) }
            }
            .addOnCompleteListener { image.close() }
    }
}
