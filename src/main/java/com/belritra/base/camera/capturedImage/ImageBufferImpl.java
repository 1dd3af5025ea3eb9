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
		ImagePlane planes[] = new ImagePlane[getPlaneCount()];
		for (int i = 0; i < planes.length; i++) {
			// Each new direct buffer has the source's capacity and receives the source's remaining
			// bytes, read through a duplicate so the source keeps its position, and is flipped for
			// reading. The copy gets planes of its own.
			ByteBuffer source = getPlane(i).getBuffer().duplicate();
			ByteBuffer buffer = ByteBuffer.allocateDirect(source.capacity());
			buffer.put(source);
			buffer.flip();
			planes[i] = new ImagePlane(buffer);
		}
		return new ImageBufferImpl(getFormat(), getWidth(), getHeight(), planes);
	}

}
