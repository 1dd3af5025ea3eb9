// Stand-in for the barcode scanner SDK's ImageBuffer (com.belritra.base.camera.capturedImage): a
// camera frame as planes of bytes, with the types it is made of.
package com.belritra.base.camera.capturedImage;

import java.nio.ByteBuffer;

public interface ImageBuffer {

    enum Format { NV21, YUV_420_888 }

    /** The frame in the form of the old camera API, where an implementation keeps one. */
    interface LegacyRepresentation {
    }

    class ImagePlane {
        private ByteBuffer buffer;

        public ImagePlane(ByteBuffer buffer) {
            this.buffer = buffer;
        }

        public ByteBuffer getBuffer() {
            return buffer;
        }

        public void setBuffer(ByteBuffer buffer) {
            this.buffer = buffer;
        }
    }

    Format getFormat();

    int getWidth();

    int getHeight();

    ImagePlane getPlane(int planeNumber);

    int getPlaneCount();

    ImagePlane[] getPlanes();

    void release();

    LegacyRepresentation getLegacyRepresentation();

    ImageBuffer getCopy();
}
