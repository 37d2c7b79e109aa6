// Stand-in for the map SDK's tile request (com.autonavi.mapapi, not available to us): asks for the tiles of
// the given coordinates (by quadkey) and reads each answer image as a length and PNG bytes, in order.
package com.autonavi.mapapi;

import java.io.DataInputStream;
import java.io.IOException;
import java.net.Proxy;
import java.util.ArrayList;

final class TileRequest extends BaseRequest<ArrayList<Tile.TileCoordinate>, ArrayList<Tile>> {
	private boolean offline;

	TileRequest(ArrayList<Tile.TileCoordinate> coordinates, Proxy proxy, String host, String product,
			String token, boolean offline) {
		super(coordinates, proxy, host, product, token);
		this.offline = offline;
	}

	@Override
	protected String[] getParams() {
		StringBuilder keys = new StringBuilder();
		for (Tile.TileCoordinate coordinate : task) {
			keys.append(keys.length() > 0 ? "," : "").append(coordinate);
		}
		return new String[] { buildParam("tiles", keys.toString()), buildParam("offline", offline ? "1" : "0") };
	}

	@Override
	protected Object parseResponse(DataInputStream reader) throws IOException {
		ArrayList<Tile> tiles = new ArrayList<Tile>();
		for (Tile.TileCoordinate coordinate : task) {
			byte[] image = new byte[readInt(reader)];
			reader.readFully(image);
			Tile tile = new Tile(coordinate, offline);
			tile.decodeBitmap(image, image.length);
			tiles.add(tile);
		}
		return tiles;
	}
}
