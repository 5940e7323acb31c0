package com.bralevex.library.takephoto.util

object Constants {
    /** The largest picture sent on: the screen size, set by TpUtil.initScreen. */
    object IMAGE_SIZE {
        /**
         * Until TpUtil.initScreen sets them, 1080 by 1920 applies. Compression keeps halving while
         * the halved picture would still reach these sizes.
         */
        var UPLOAD_MAX_WIDTH = 1080
        var UPLOAD_MAX_HEIGHT = 1920
    }
}

/** How a picture is cropped: the aspect ratio and the output size in pixels. */
class CropOptions private constructor(val aspectX: Int, val aspectY: Int, val outputX: Int, val outputY: Int) {
    /**
     * Fields that are not set stay 0 in the created options.
     */
    class Builder {
        private var aspectX = 0
        private var aspectY = 0
        private var outputX = 0
        private var outputY = 0

        fun setAspectX(aspectX: Int) = apply { this.aspectX = aspectX }

        fun setAspectY(aspectY: Int) = apply { this.aspectY = aspectY }

        fun setOutputX(outputX: Int) = apply { this.outputX = outputX }

        fun setOutputY(outputY: Int) = apply { this.outputY = outputY }

        fun create() = CropOptions(aspectX, aspectY, outputX, outputY)
    }
}
