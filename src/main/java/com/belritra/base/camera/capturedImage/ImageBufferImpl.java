package com.belritra.base.camera.capturedImage;

import java.nio.ByteBuffer;

/** Implementation of ImageBuffer. */
public class ImageBufferImpl implements ImageBuffer {
	
	private Format mFormat;
	private int mWidth;
	private int mHeight;
	private ImagePlane[] mPlanes;
	
	public ImageBufferImpl(Format format, int width, int height, ImagePlane[] planes) {
		mFormat = format;
		mWidth = width;
		mHeight = height;
		mPlanes = planes;
	}

	@Override
	public Format getFormat() {
		return mFormat;
	}

	@Override
	public int getWidth() {
		return mWidth;
	}

	@Override
	public int getHeight() {
		return mHeight;
	}

	@Override
	public ImagePlane getPlane(int planeNumber) {
		// An index outside 0 to getPlaneCount() - 1 throws ArrayIndexOutOfBoundsException.
		return getPlanes()[planeNumber];
	}

	@Override
	public int getPlaneCount() {
		return getPlanes().length;
	}
	
	@Override
	public ImagePlane[] getPlanes() {
		return mPlanes;
	}

	/**
	 * Nothing is held here that needs releasing.
	 */
	@Override
	public void release() {
	}

	@Override
	public LegacyRepresentation getLegacyRepresentation() {
		// This implementation never has a legacy representation.
		return null;
	}

	@Override
	public ImageBuffer getCopy() {
		// Copy buffers
		ImagePlane planes[] = getPlanes();
		for (ImagePlane plane : planes) {
			// Each new direct buffer has the source's capacity and receives the source's remaining
			// bytes, and it is set on the same plane objects that the returned copy shares.
			plane.setBuffer(ByteBuffer.allocateDirect(plane.getBuffer().capacity()).put(plane.getBuffer()));
		}
		return new ImageBufferImpl(getFormat(), getWidth(), getHeight(), planes);
	}

}
