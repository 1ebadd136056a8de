/*
 * Loads a Map16 tile file into the shared bank0 object by checking a 16-byte signature, reading
 * 0x1000 pairs of collision and graphics bytes, then cutting each tile's 16x16 image from
 * main.vram, which must already be set. Any read failure sets main.forcecrash and returns before
 * tiles are built.
 */
package engine;

import java.awt.image.BufferedImage;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

public class bankd {
	
	public bank0 main;
	
	public bankd(bank0 b) {
		main = b;
	}
	
	public void loadmap16(URL file) {
		// file signature, padded with a zero byte to 16 bytes
		byte[] header = {'s','o','a','p','m','a','n','w','o','r','l','d','m','1','6',0};
		InputStream sf;
		try {
			sf = file.openStream();
			for (int i = 0; i < header.length; i++) {
				// At end of stream read() gives -1, which casts to a byte that matches no
				// signature byte, so a short file fails here.
				byte data = (byte) sf.read();
				if (data != header[i]) {
					sf.close();
					throw new IllegalArgumentException("Found value "+data+" instead of "+header[i]+". The Map16 file is invalid, and the game cannot load.");
				}
			}
			main.tiles = new map16tile[0x1000];
			main.map16gfx = new byte[main.tiles.length];
			main.collisionpointers = new byte[main.tiles.length];
			for (int i = 0; i < main.tiles.length; i++) {
				// Each entry is two bytes, collision first and graphics second.
				main.collisionpointers[i] = (byte) sf.read();
				main.map16gfx[i] = (byte) sf.read();
			}
			sf.close();
		} catch (NullPointerException e) {
			main.forcecrash = true;
			System.out.println("The Map16 file cannot be found. The game cannot load.");
			return;
		} catch (IOException e) {
			main.forcecrash = true;
			System.out.println("The Map16 file cannot be read. The game cannot load.");
			return;
		}  catch (IllegalArgumentException e) {
			main.forcecrash = true;
			System.out.println(e);
			return;
		}
		for (int i = 0; i < main.tiles.length; i++) {
			// The graphics byte indexes an 8-column grid; for example 19 gives column 3, row 2, so
			// pixels (48,32).
			int col = (main.map16gfx[i] & 0xFF) % 8;
			int row = (main.map16gfx[i] & 0xFF) / 8;
			BufferedImage tile = main.vram.getSubimage(col*16, row*16, 16, 16);
			// The byte is sign-extended, so values above 0x7F become negative.
			int actslike = main.collisionpointers[i];
			main.tiles[i] = new map16tile(tile, actslike);
		}
	}
	
	
	/**
	 * stores the info of a 16x16 map16 tile
	 *
	 */
	public class map16tile {
		private BufferedImage tile;
		private int actas;
		
		public map16tile(BufferedImage tile, int actas) {
			this.tile = tile;
			this.actas = actas;
		}
		
		public BufferedImage gettile() {
			return tile;
		}
		
		public int actastype() {
			return actas;
		}
	}
}
