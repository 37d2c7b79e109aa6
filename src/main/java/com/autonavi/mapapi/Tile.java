/*
 * Holds one 128-pixel map tile: its column, row and zoom plus a bitmap that starts as a shared
 * placeholder until real image bytes decode. Static helpers list the tile coordinates covering a
 * view, ordered outward from the center tile. A coordinate also renders as a quadtree key string.
 */
package com.autonavi.mapapi;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Point;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

final class Tile  {
	public TileCoordinate coordinate;
	public Bitmap bitmap;
	boolean fromCache = false;

	@Override
	public final Object clone() throws CloneNotSupportedException {
		// Copies field by field, so the clone shares the same coordinate and bitmap objects.
		return new Tile(this);
	}

	private Tile(Tile tile) {
		this.coordinate = tile.coordinate;
		this.bitmap = tile.bitmap;
		this.fromCache = tile.fromCache;
	}

	public Tile(TileCoordinate coord, boolean fromCache) {
		this.coordinate = coord;
		// Every new tile points at the same placeholder bitmap; isPlaceholder relies on this by
		// comparing references.
		this.bitmap = ConfigableConst.bitmaps[ConfigableConst.ENUM_ID.enomap.ordinal()];
		this.fromCache = fromCache;
	}

	public Tile(TileCoordinate coordinate) {
		this(coordinate, false);
	}

	/**
	 * If decoding throws or returns null, the tile keeps its current bitmap, so a failed decode
	 * leaves the placeholder in place.
	 */
	final public void decodeBitmap(byte[] buffer, int size) {
		Bitmap bitmap = null;
		try {
			bitmap = BitmapFactory.decodeByteArray(buffer, 0, size);
		} catch (Exception e) {
			;
		}
		if (bitmap != null) {
			this.bitmap = bitmap;
		}
	}

	final public byte[] toPngBytes() {
		ByteArrayOutputStream stream = new ByteArrayOutputStream();
		Bitmap.CompressFormat format = Bitmap.CompressFormat.PNG;
		// PNG is lossless, so the quality value of 100 has no effect.
		bitmap.compress(format, 100, stream);
		try {
			stream.flush();
		} catch (IOException e) {
			;
		}
		return stream.toByteArray();
	}

	final public Point toScreenPoint(MapView mapView) {
		Projection projection = mapView.getProjection();

		int X = this.coordinate.X;
		int Y = this.coordinate.Y;
		// Tile index times 128 gives the pixel position at the tile's zoom, and the further shift
		// scales it to zoom 18; e.g. X=3 at zoom 16 gives 384, then 1536.
		X = X << 7;
		Y = Y << 7;
		X = X << (18 - this.coordinate.Zoom);
		Y = Y << (18 - this.coordinate.Zoom);

		GeoPoint geo = new GeoPoint(Y, X, true);

		return projection.toPixels(geo, null);
	}

	/**
	 * Reference comparison: true only while the bitmap is still the shared placeholder.
	 */
	final public boolean isPlaceholder() {
		return (bitmap == ConfigableConst.bitmaps[ConfigableConst.ENUM_ID.enomap.ordinal()]);
	}

	/**
	 * Works in pixel coordinates at the given zoom: the view box around the center is divided by
	 * the tile size to get the tile range.
	 */
	public static TileCoordinate[] getTilesCovering(GeoPoint center, int zoom, int w, int h) {
		int cx = center.getLonInZoom(zoom);
		int cy = center.getLatInZoom(zoom);

		int left = cx - w / 2;
		int top = cy - h / 2;
		int right = cx + w / 2;
		int bottom = cy + h / 2;

		// tiles are 128 pixels wide and high
		int minX = left / 128;
		int maxX = right / 128;
		int minY = top / 128;
		int maxY = bottom / 128;

		// Example: cx=1000, cy=600, w=320, h=240 gives columns 6..9 and rows 3..5, so 12 tiles
		// with the center tile (7,4) first.
		TileCoordinate[] ret = new TileCoordinate[(maxX - minX + 1)
				* (maxY - minY + 1)];
		ret[0] = new TileCoordinate(cx / 128, cy / 128,
				zoom);


		int centerColumn = ret[0].X;
		int centerRow = ret[0].Y;

		// fill the remaining tiles ring by ring around the center tile
		for (int i = 1, r = 1; i < ret.length; ++r) {
			for (int j = -r; j <= r; ++j) {
				if (isInRange(centerColumn + j, minX, maxX)) {
					if (isInRange(centerRow - r, minY, maxY))
						ret[i++] = new TileCoordinate(centerColumn + j, centerRow - r, zoom);
					if (isInRange(centerRow + r, minY, maxY))
						ret[i++] = new TileCoordinate(centerColumn + j, centerRow + r, zoom);
				}
			}

			for (int j = -r + 1; j <= r - 1; ++j) {
				if (isInRange(centerRow + j, minY, maxY)) {
					if (isInRange(centerColumn - r, minX, maxX))
						ret[i++] = new TileCoordinate(centerColumn - r, centerRow + j, zoom);
					if (isInRange(centerColumn + r, minX, maxX))
						ret[i++] = new TileCoordinate(centerColumn + r, centerRow + j, zoom);
				}
			}
		}

		return ret;
	}

	private static boolean isInRange(int i, int lower, int upper) {
		return (i >= lower) && (i <= upper);
	}

	public static class TileCoordinate {
		public final int X;
		public final int Y;
		public final int Zoom;

		public TileCoordinate(int x, int y, int zoom) {
			X = x;
			Y = y;
			Zoom = zoom;
		}

		@Override
		public boolean equals(Object obj) {
			if (obj == null)
				return false;
			if (obj.getClass() != this.getClass())
				return false;

			TileCoordinate o = (TileCoordinate) obj;
			return (X == o.X) && (Y == o.Y) && (Zoom == o.Zoom);
		}

		@Override
		public int hashCode() {
			// Combines the fields with weights 7, 11 and 13; equal coordinates always hash alike.
			return X * 0x0007 + Y * 0x000B + Zoom * 0x000D;
		}

		/**
		 * One mask per bit, 21 entries, so toString supports Zoom up to 21.
		 */
		private static final int[] bitMasks = new int[] { 0x01, 0x02, 0x04,
				0x08, 0x10, 0x20, 0x40, 0x80, 0x100, 0x200, 0x400, 0x800,
				0x1000, 0x2000, 0x4000, 0x8000, 0x10000, 0x20000, 0x40000,
				0x80000, 0x100000, };

		@Override
		public String toString() {
			String code = "";
			// Goes from the highest bit down, each digit being the x bit plus twice the y bit;
			// e.g. X=5, Y=3, Zoom=3 gives "123". Zoom 0 gives an empty string.
			for (int i = Zoom - 1; i >= 0; --i) {
				int x = ((bitMasks[i] & X) != 0) ? 1 : 0;
				int y = ((bitMasks[i] & Y) != 0) ? 2 : 0;
				int c = x + y;
				code += c;
			}
			return code;
		}
	}
}
