/*
 * Both transformations draw into a bitmap from Glide's pool at the source's own size; outWidth and
 * outHeight are not used. Each class builds equals, hashCode and updateDiskCacheKey from its class
 * name and radius, and Glide uses these to tell cached results apart. Rounding draws the source
 * once, through a clamped BitmapShader, as a rounded rectangle. Blurring copies the pixels into an
 * array, runs three rounds of a horizontal and then a vertical box pass on that array in place,
 * and writes it back.
 */
package com.dorrenor.widget.glide

import android.graphics.Bitmap
import android.graphics.BitmapShader
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.RectF
import android.graphics.Shader
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation
import java.security.MessageDigest

/** Rounds the corners with a float radius in px. */
open class RoundedCornersFloat(private val radius: Float) : BitmapTransformation() {
    override fun transform(pool: BitmapPool, toTransform: Bitmap, outWidth: Int, outHeight: Int): Bitmap {
        val result = pool.get(toTransform.width, toTransform.height, Bitmap.Config.ARGB_8888)
        val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
            shader = BitmapShader(toTransform, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP)
        }
        Canvas(result).drawRoundRect(
            RectF(0f, 0f, toTransform.width.toFloat(), toTransform.height.toFloat()), radius, radius, paint
        )
        return result
    }

    /**
     * The class check makes RoundedCornersTransformation(4) and RoundedCornersFloat(4f) unequal,
     * so they are cached apart.
     */
    override fun equals(other: Any?) = other is RoundedCornersFloat && other.javaClass == javaClass && other.radius == radius
    override fun hashCode() = javaClass.name.hashCode() * 31 + radius.hashCode()
    override fun updateDiskCacheKey(messageDigest: MessageDigest) {
        messageDigest.update("${javaClass.name}$radius".toByteArray())
    }
}

/** Rounds the corners with an int radius in px. */
class RoundedCornersTransformation(radius: Int) : RoundedCornersFloat(radius.toFloat())

/** Box blur of the given radius in px (three passes come close to a Gaussian blur). */
class BlurTransformation(private val radius: Int) : BitmapTransformation() {
    override fun transform(pool: BitmapPool, toTransform: Bitmap, outWidth: Int, outHeight: Int): Bitmap {
        val w = toTransform.width
        val h = toTransform.height
        val pixels = IntArray(w * h)
        toTransform.getPixels(pixels, 0, w, 0, 0, w, h)
        // Horizontal passes treat each row as a line (step 1, rows w apart). Vertical passes treat
        // each column as a line (step w, columns 1 apart). In both, pixel (x, y) sits at y * w +
        // x.
        repeat(3) {
            blurPass(pixels, w, h, 1, w)
            blurPass(pixels, h, w, w, 1)
        }
        val result = pool.get(w, h, Bitmap.Config.ARGB_8888)
        result.setPixels(pixels, 0, w, 0, 0, w, h)
        return result
    }

    /** Averages each line of [len] pixels (step [step]) over [radius] each side; lines are [lineStep] apart. */
    private fun blurPass(px: IntArray, len: Int, lines: Int, step: Int, lineStep: Int) {
        val line = IntArray(len)
        for (l in 0 until lines) {
            val base = l * lineStep
            // Copying the line first makes every average read pre-pass values, although px is
            // overwritten as the loop runs.
            for (i in 0 until len) line[i] = px[base + i * step]
            for (i in 0 until len) {
                var a = 0; var r = 0; var g = 0; var b = 0
                // The window is clipped at both ends, and n counts only the pixels inside it. With
                // radius 2, i = 0 averages pixels 0..2 (n = 3) and i = 5 averages 3..7 (n = 5).
                // Radius 0 leaves the pixels unchanged.
                val from = maxOf(0, i - radius)
                val to = minOf(len - 1, i + radius)
                for (j in from..to) {
                    val c = line[j]
                    // ushr keeps alpha positive, where shr would sign-extend any alpha above 127.
                    a += c ushr 24; r += (c shr 16) and 0xff; g += (c shr 8) and 0xff; b += c and 0xff
                }
                val n = to - from + 1
                // Integer division truncates each channel: a sum of 10 over n = 3 stores 3.
                px[base + i * step] = (a / n shl 24) or (r / n shl 16) or (g / n shl 8) or (b / n)
            }
        }
    }

    override fun equals(other: Any?) = other is BlurTransformation && other.radius == radius
    override fun hashCode() = javaClass.name.hashCode() * 31 + radius
    override fun updateDiskCacheKey(messageDigest: MessageDigest) {
        messageDigest.update("${javaClass.name}$radius".toByteArray())
    }
}
