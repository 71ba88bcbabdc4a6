/*
 * Renders text into a W×H RGBA byte array through AndroidNativeAdapter.createTextBitmap, then
 * reads alpha and colour bytes to check alignment, wrapping, the line limit, the shadow drawn for
 * sizes above 100, and inline colour codes. The helpers find the bounding box of the ink, the
 * height of a bold line, whether any ink is coloured, and whether any ink is pure in one channel.
 */
package com.quadetia.engine.android;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.Paint;
import android.graphics.Typeface;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class TextBitmapTest {
	private static final int W = 256;
	private static final int H = 128;
	private static final int TOP_LEFT = 0x11, TOP_RIGHT = 0x12, TOP_CENTER = 0x13;

	/**
	 * Width and height bound the text area inside the fixed W×H bitmap, and the font name is left
	 * empty.
	 */
	private static byte[] text(String content, int width, int height, int alignment, int size) {
		return AndroidNativeAdapter.createTextBitmap(content, width, height, W, H, alignment, "", size);
	}

	/** The ink's bounds {minX, maxX, minY, maxY} in rows from fromRow on, the RGBA pixels' alpha read. */
	private static int[] ink(byte[] pixels, int fromRow) {
		// The box starts inverted, so a bitmap with no ink returns a min above its max.
		int[] box = { W, -1, H, -1 };
		for ( int y = fromRow; y < H; y++ ) {
			for ( int x = 0; x < W; x++ ) {
				// Alpha is the fourth byte of each four-byte pixel, with pixels stored row by row.
				if ( pixels[(y * W + x) * 4 + 3] != 0 ) {
					box[0] = Math.min(box[0], x);
					box[1] = Math.max(box[1], x);
					box[2] = Math.min(box[2], y);
					box[3] = Math.max(box[3], y);
				}
			}
		}
		return box;
	}

	private static int lineHeight(int size) {
		Paint paint = new Paint();
		paint.setTextSize(size);
		paint.setTypeface(Typeface.DEFAULT_BOLD);
		Paint.FontMetricsInt fm = paint.getFontMetricsInt();
		// This matches the bold default typeface, so ink whose bottom row is below this value fits
		// in one line.
		return fm.bottom - fm.top;
	}

	private static boolean coloured(byte[] pixels) {
		for ( int i = 0; i < pixels.length; i += 4 ) {
			// Ink whose red, green and blue bytes differ counts as coloured; plain text is drawn
			// in grey-scale.
			if ( pixels[i + 3] != 0 && (pixels[i] != pixels[i + 1] || pixels[i + 1] != pixels[i + 2]) ) {
				return true;
			}
		}
		return false;
	}

	@Test
	public void alignmentPutsTheInk() {
		int[] left = ink(text("Hi", 200, 60, TOP_LEFT, 30), 0);
		assertTrue(left[0] < 8);
		int[] right = ink(text("Hi", 200, 60, TOP_RIGHT, 30), 0);
		// Right-aligned ink ends within the last 8 pixels of the 200-pixel area.
		assertTrue(right[1] <= 200 && right[1] > 192);
		int[] centre = ink(text("Hi", 200, 60, TOP_CENTER, 30), 0);
		// Centred ink has its midpoint at 100, half the width, give or take 4 pixels.
		assertEquals(100, (centre[0] + centre[1]) / 2, 4);
	}

	@Test
	public void widthWrapsAndHeightLimitsTheLines() {
		int line = lineHeight(30);
		// Height 0 sets no line limit; at width 200 "Hi Hi" fits on one line, while at width 60 it
		// wraps below the first line.
		assertTrue(ink(text("Hi Hi", 200, 0, TOP_LEFT, 30), 0)[3] < line);
		assertTrue(ink(text("Hi Hi", 60, 0, TOP_LEFT, 30), 0)[3] > line);
		// A height of one line plus 10 pixels leaves room for the first line only, so the later
		// lines add nothing to the bitmap.
		assertArrayEquals(text("a", 0, line + 10, TOP_LEFT, 30), text("a\nb\nc", 0, line + 10, TOP_LEFT, 30));
	}

	@Test
	public void sizesAbove100DrawAShadowAtSizeLess100() {
		byte[] plain = text("Hi", 200, 60, TOP_LEFT, 30);
		byte[] shadowed = text("Hi", 200, 60, TOP_LEFT, 130);
		assertFalse(coloured(plain));
		assertTrue(coloured(shadowed));
		// At size 130 the ink ends where size 30 ends, within 2 pixels, so the glyphs are drawn at
		// 130 - 100; the coloured shadow adds ink below them.
		assertEquals(ink(plain, 0)[1], ink(shadowed, 0)[1], 2);
		assertTrue(ink(shadowed, 0)[3] > ink(plain, 0)[3]);
	}

	/** Whether some ink is only the given channel (0 red, 1 green, 2 blue) of the RGBA pixels. */
	private static boolean inkOf(byte[] pixels, int channel) {
		for ( int i = 0; i < pixels.length; i += 4 ) {
			// (channel + 1) % 3 and (channel + 2) % 3 are the two other colour bytes and must be
			// zero; for channel 2 that means bytes 0 and 1.
			if ( pixels[i + 3] != 0 && pixels[i + channel] != 0
					&& pixels[i + (channel + 1) % 3] == 0 && pixels[i + (channel + 2) % 3] == 0 ) {
				return true;
			}
		}
		return false;
	}

	@Test
	public void colourCodesColourTheTextAfterThem() {
		// A code at the end of the text has nothing to colour, so it draws nothing.
		assertArrayEquals(text("x", 200, 0, TOP_LEFT, 30), text("x#FF0000", 200, 0, TOP_LEFT, 30));
		byte[] plain = text("Get red", 200, 0, TOP_LEFT, 30);
		assertFalse(inkOf(plain, 0));
		byte[] pixels = text("Get #FF0000red#0000FFblue", 0, 0, TOP_LEFT, 30);
		assertTrue(inkOf(pixels, 0));
		assertTrue(inkOf(pixels, 2));
		// Scanning from the second line's first row, the ink there starts at the left edge, so a
		// code on the first line does not shift the next one.
		int[] secondLine = ink(text("ab#FF0000cd\nef", 200, 0, TOP_LEFT, 30), lineHeight(30));
		assertTrue(secondLine[0] < 8);
		for ( int alignment : new int[] { TOP_CENTER, TOP_RIGHT } ) {
			int[] coded = ink(text("ab#FF0000cdef", 250, 0, alignment, 30), 0);
			int[] uncoded = ink(text("abcdef", 250, 0, alignment, 30), 0);
			// Codes take no width: centred or right-aligned, the coded text's ink spans the same
			// columns as the plain text, within a pixel.
			assertEquals(uncoded[0], coded[0], 1);
			assertEquals(uncoded[1], coded[1], 1);
		}
	}
}
